/*
 * Turns a membership card's JSON into a three-level bean: Vip holds the card fields, each
 * Handle_list holds one item of the card's handle list, and each HandleType holds the amounts for
 * one entry of that item's handletype array. Vip.fromJson drives the parse and builds Handle_list
 * objects, which in turn build their HandleType children, so one call fills the whole tree. Both
 * nested classes are inner rather than static, so each instance keeps a reference to its enclosing
 * object, and serializing a child carries its parent along.
 */
package com.jalraria.doctor.app.bean;

import com.base.bean.MutilBean;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Vip extends MutilBean implements Serializable {

    protected int cardtype;
    protected ArrayList<Handle_list> handle_lists;
    protected String expirydate;

    public void fromJson(JSONObject jsonObject){
        if (jsonObject == null){
            return;
        }
        // Sets the layout view type inherited from MutilBean to 16 before any JSON field is read.
        setLayoutViewType(16);
        setCardid(jsonObject.optString("cardid"));
        setCardname(jsonObject.optString("cardname"));
        cardtype = jsonObject.optInt("cardtype");
        // The handle list is replaced only when the key exists and holds an array; otherwise the
        // existing list is kept, which is null on a fresh object, so hasHandleList returns false.
        if(jsonObject.has("handle_list")) {
            JSONArray jsonArray = jsonObject.optJSONArray("handle_list");
            if(jsonArray != null) {
                ArrayList<Handle_list> temp = new ArrayList<Handle_list>(jsonArray.length());
                for (int index = 0; index < jsonArray.length(); index++) {
                    JSONObject item = jsonArray.optJSONObject(index);
                    // Entries that are not JSON objects are skipped, so the list can be shorter
                    // than the array: an array of three items with one string yields two
                    // Handle_list objects.
                    if(item != null) {
                        Handle_list vip = new Handle_list();
                        vip.fromJson(item);
                        temp.add(vip);
                    }
                }
                setHandle_lists(temp);
            }
        }
        // optString gives an empty string when the key is absent, so expirydate is not null after
        // fromJson runs on a non-null object.
        expirydate = jsonObject.optString("expirydate");
    }

    public int getCardtype() {
        return cardtype;
    }

    public String getExpirydate() {
        return expirydate;
    }

    public ArrayList<Handle_list> getHandle_lists() {
        return handle_lists;
    }

    /**
     * True only when the list is non-null and has at least one item; an empty array in the JSON
     * still gives false.
     */
    public boolean hasHandleList(){
        if(handle_lists != null && handle_lists.size() > 0){
            return true;
        }
        return false;
    }

    public void setCardtype(int cardtype) {
        this.cardtype = cardtype;
    }

    public void setExpirydate(String expirydate) {
        this.expirydate = expirydate;
    }

    public void setHandle_lists(ArrayList<Handle_list> handle_lists) {
        this.handle_lists = handle_lists;
    }

    /**
     * One item of the handle list; its own fromJson reads the ids and builds the HandleType
     * children.
     */
    public class Handle_list implements Serializable {
        protected String feetypeid;
        protected String handleid;
        protected double  discount;
        protected ArrayList<HandleType> handleTypes;

        public void fromJson(JSONObject jsonObject){
            if (jsonObject == null){
                return;
            }
            feetypeid = jsonObject.optString("feetypeid");
            handleid = jsonObject.optString("handleid");
            // As with Vip's list, handleTypes is set only from a present array, and entries that
            // are not objects are dropped.
            if(jsonObject.has("handletype")) {
                JSONArray jsonArray = jsonObject.optJSONArray("handletype");
                if(jsonArray != null) {
                    ArrayList<HandleType> temp = new ArrayList<HandleType>(jsonArray.length());
                    for (int index = 0; index < jsonArray.length(); index++) {
                        JSONObject item = jsonArray.optJSONObject(index);
                        if(item != null) {
                            HandleType vip = new HandleType();
                            vip.fromJson(item);
                            temp.add(vip);
                        }
                    }
                    setHandleTypes(temp);
                }
            }
        }

        public double getDiscount() {
            return discount;
        }

        public String getFeetypeid() {
            return feetypeid;
        }

        public ArrayList<HandleType> getHandleTypes() {
            return handleTypes;
        }

        public String getHandleid() {
            return handleid;
        }

        public void setDiscount(double discount) {
            this.discount = discount;
        }

        public void setFeetypeid(String feetypeid) {
            this.feetypeid = feetypeid;
        }

        public void setHandleTypes(ArrayList<HandleType> handleTypes) {
            this.handleTypes = handleTypes;
        }

        public void setHandleid(String handleid) {
            this.handleid = handleid;
        }

        /**
         * Amounts for one handle type; type is derived in fromJson rather than read from the JSON.
         */
        public class HandleType implements Serializable {
            protected double discoutamount;
            protected double giftdiscount;
            protected int giftprjtype;
            protected int gifttype;
            protected int remcount;
            /**
             * 2：有折扣金额 1：有赠送折扣 0：都没有
             */
            protected int type;

            /**
             * Protected, yet Handle_list can still call it because both live in the same top-level
             * class.
             */
            protected void fromJson(JSONObject jsonObject){
                if (jsonObject == null){
                    return;
                }
                // optDouble returns NaN for a missing key, and NaN > 0 is false, so an absent
                // amount never selects a type; optInt below gives 0 when a key is missing.
                discoutamount = jsonObject.optDouble("discoutamount");
                giftdiscount = jsonObject.optDouble("giftdiscount");
                giftprjtype = jsonObject.optInt("giftprjtype");
                gifttype = jsonObject.optInt("gifttype");
                remcount = jsonObject.optInt("remcount");
                // The discount amount wins over the gift discount: discoutamount 5 with
                // giftdiscount 0.8 gives type 2, and discoutamount 0 with giftdiscount 0.8 gives
                // 1. If neither is positive, type keeps its current value, which is 0 on a new
                // object.
                if(discoutamount > 0){
                    type = 2;
                }else if(giftdiscount > 0){
                    type = 1;
                }
            }

            public double getDiscoutamount() {
                return discoutamount;
            }

            public double getGiftdiscount() {
                return giftdiscount;
            }

            public int getGiftprjtype() {
                return giftprjtype;
            }

            public int getGifttype() {
                return gifttype;
            }

            public int getRemcount() {
                return remcount;
            }

            public int getType() {
                return type;
            }

            public void setDiscoutamount(double discoutamount) {
                this.discoutamount = discoutamount;
            }

            public void setGiftdiscount(double giftdiscount) {
                this.giftdiscount = giftdiscount;
            }

            public void setGiftprjtype(int giftprjtype) {
                this.giftprjtype = giftprjtype;
            }

            public void setGifttype(int gifttype) {
                this.gifttype = gifttype;
            }

            public void setRemcount(int remcount) {
                this.remcount = remcount;
            }

            public void setType(int type) {
                this.type = type;
            }
        }
    }

}
