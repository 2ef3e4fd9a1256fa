/*
 * Parses one coupon card from a JSON object and hands its values back through getters, several of
 * which replace null or NaN. fromJson fills the state the getters read: it sets the inherited
 * layout type, card id and name, derives sortType from cardtype, turns non-numeric amounts into 0
 * and builds the Handle_list entries. getHandle_list returns those entries as parsed, or for card
 * type 3 expanded to one entry per unit of number. getInExpirydate converts expirydate into
 * milliseconds.
 */
package com.jalraria.doctor.app.bean;

import android.text.TextUtils;

import com.base.bean.MutilBean;
import com.jalraria.doctor.app.utils.AppConstants;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CouponList extends MutilBean implements Serializable {

    private String marketcardid;
    private String handlelist;
    private int flag;
    private String effectivedate;
    private String expirydate;
    private double satisfymoney;
    private String discouttypehandle;
    private String discouttypelist;
    private String giftamount;
    private int cardtype;//卡类型 1 代金券，2 折扣券，3 套餐券
    private String handleprice;//单项目金额
    private String multiple; //代金券倍率
    private double price;//代金券价格
    private double discount;
    private String id;
    private ArrayList<Handle_list> handle_list;

    /**
     * Returns the rank fromJson derives from cardtype. It is -1 when fromJson has not run or
     * returned early on a null object.
     */
    public int getSortType() {
        return sortType;
    }

    private int sortType = -1;

    public void fromJson(JSONObject json) {

        if (json == null) {
            return;
        }
        // setLayoutViewType, setCardid and setCardname come from MutilBean. Every coupon that gets
        // past the null check carries view type 15.
        setLayoutViewType(15);
        setCardid(json.optString("cardid"));
        setCardname(json.optString("cardname"));
        cardtype = json.optInt("cardtype");
        // Maps cardtype 2 to rank 1 and cardtype 3 to rank 3. Cardtype 1 and any other value get
        // rank 2; for example, cardtype 7 gives 2.
        sortType = cardtype == 3 ? 3 : (cardtype == 2 ? 1 : 2);

        // optDouble yields NaN when the key is missing or not numeric, so NaN becomes 0 here, as
        // it does for tempDiscount, satisfymoney and price below.
        discount = json.optDouble("discount");
        if (Double.isNaN(discount)) {
            discount = 0;
        }

        // Stores the same server value a second time. setTempDiscount can later change it while
        // discount keeps the parsed value.
        tempDiscount = json.optDouble("discount");
        if (Double.isNaN(tempDiscount)) {
            tempDiscount = 0;
        }
        discouttypehandle = json.optString("discouttypehandle");

        discouttypelist = json.optString("discouttypelist");
        effectivedate = json.optString("effectivedate");//有效起日期
        expirydate = json.optString("expirydate");//有效止日期
        flag = json.optInt("flag");
        giftamount = json.optString("giftamount");

        satisfymoney = json.optDouble("satisfymoney");
        if (Double.isNaN(satisfymoney)) {
            satisfymoney = 0;
        }

        // The stored list is replaced only when handle_list is present and is an array; otherwise
        // a list from an earlier call stays. Array slots that are not objects are skipped, so the
        // list can be shorter than the array.
        if (json.has("handle_list")) {
            JSONArray hJsonArray = json.optJSONArray("handle_list");
            if (hJsonArray != null) {
                ArrayList<Handle_list> listHandle = new ArrayList<>(hJsonArray.length());
                for (int i = 0; i < hJsonArray.length(); i++) {
                    Handle_list handle_list = new Handle_list();
                    JSONObject hJsonObject = hJsonArray.optJSONObject(i);
                    if (hJsonObject != null) {
                        handle_list.fromJson(hJsonObject);
                        listHandle.add(handle_list);
                    }
                }
                this.handle_list = listHandle;
            }
        }

        handleprice = json.optString("handleprice");//单项目金额
        handlelist = json.optString("handlelist");
        id = json.optString("id");
        marketcardid = json.optString("marketcardid");//所属营销卡
        multiple = json.optString("multiple");
        price = json.optDouble("price");
        if (Double.isNaN(price)) {
            price = 0;
        }
    }

    public int getCardtype() {
        return cardtype;
    }

    public String getCardtypeStr() {

        switch (cardtype) {
            case 1:
                return "代金券";
            case 2:
                return "折扣券";
            case 3:
                return "套餐券";
        }
        return "";
    }

    public double getDiscount() {
        if (Double.isNaN(discount)) {
            discount = 0;
        }
        return discount;
    }

    /**
     * Like the other String getters with a null check, this replaces a null field with "" and
     * keeps it, so later calls see the same empty string.
     */
    public String getDiscouttypehandle() {
        if (discouttypehandle == null) {
            discouttypehandle = "";
        }
        return discouttypehandle;
    }

    public String getDiscouttypelist() {
        if (discouttypelist == null) {
            discouttypelist = "";
        }
        return discouttypelist;
    }

    public String getEffectivedate() {
        if (effectivedate == null) {
            effectivedate = "";
        }
        return effectivedate;
    }

    public String getExpirydate() {
        if (expirydate == null) {
            expirydate = "";
        }
        return expirydate;
    }

    public int getFlag() {
        return flag;
    }

    public String getGiftamount() {
        if (giftamount == null) {
            giftamount = "";
        }

        return giftamount;
    }

    /**
     * Returns an empty list that is not stored when nothing was parsed. For card types other than
     * 3 it returns the stored list itself, so changes to it change this bean. For card type 3,
     * each entry is copied number times with number set to 1: A with number 2 and B with number 1
     * give A, A, B. An entry with number 0 or less adds nothing, and the result is a fresh list on
     * each call.
     */
    public ArrayList<Handle_list> getHandle_list() {
        if (this.handle_list == null) {
            return new ArrayList<>();
        }
        if (cardtype != 3) {
            return this.handle_list;
        }

        int originalSize = this.handle_list.size();// 原始size
        // 复制一份出来，每个项目按次数展开为单次
        ArrayList<Handle_list> tempHandle = new ArrayList<>();
        for (int i = 0; i < originalSize; i++) {
            int needSize = this.handle_list.get(i).getNumber();
            for (int n = 0; n < needSize; n++) {
                Handle_list newHandleList = new Handle_list();
                newHandleList.copy(this.handle_list.get(i));
                newHandleList.setNumber(1);
                tempHandle.add(newHandleList);
            }
        }
        return tempHandle;
    }

    public String getHandlelist() {
        return handlelist;
    }

    public String getHandleprice() {
        return handleprice;
    }

    public String getId() {
        return id;
    }

    /**
     * Returns the expiry in epoch milliseconds, parsed with AppConstants.dateTimeFormat. The
     * result is 0 both for a missing expirydate and for one that fails to parse.
     */
    public long getInExpirydate() {
        long expiryLong = 0;
        if (TextUtils.isEmpty(expirydate))
            //没有结束时间
            return 0;
        try {
            expiryLong = AppConstants.dateTimeFormat.parse(expirydate).getTime();// 到期时间
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return expiryLong;
    }

    public String getMarketcardid() {
        return marketcardid;
    }

    public String getMultiple() {
        return multiple;
    }

    public double getPrice() {
        return price;
    }

    public double getSatisfymoney() {
        return satisfymoney;
    }

    public double getTempDiscount() {
        return tempDiscount;
    }

    private double tempDiscount;

    public void setTempDiscount(double tempDiscount) {
        this.tempDiscount = tempDiscount;
    }

    public void setSatisfymoney(double satisfymoney) {
        this.satisfymoney = satisfymoney;
    }

    /**
     * An inner, non-static class, so each entry is tied to the CouponList that created it.
     * Serializing an entry also serializes that CouponList.
     */
    public class Handle_list implements Serializable {

        protected String handleid;
        protected int number;
        protected int payfee;

        /**
         * Copies all three fields from another entry. The source's getHandleid turns a null id
         * into "" in that source as well.
         */
        public void copy(Handle_list handle) {
            handleid = handle.getHandleid();
            number = handle.getNumber();
            payfee = handle.getPayfee();
        }

        /**
         * Missing keys leave handleid as "" and number and payfee as 0, the defaults of optString
         * and optInt.
         */
        public void fromJson(JSONObject json) {
            if (json == null) {
                return;
            }
            handleid = json.optString("handleid");//项目ID
            number = json.optInt("number");//次数
            payfee = json.optInt("payfee");//金额
        }

        public String getHandleid() {
            if (handleid == null) {
                handleid = "";
            }
            return handleid;
        }

        public int getNumber() {
            return number;
        }

        public int getPayfee() {
            return payfee;
        }

        public void setNumber(int number) {
            this.number = number;
        }
    }
}
