/*
 * Parses a membership card type and its list of handling items from JSON. Cardtype.fromJson reads
 * the card fields with the opt getters and stores cardid and cardname through setters inherited
 * from MutilBean. It also marks the bean with layout view type 15 and builds one inner Handle_list
 * for each object in "handle_list". Missing keys never throw: strings become "", ints 0 and
 * doubles NaN. For that reason getDiscount maps NaN to 0, while getHandle_list guards against a
 * list that was never parsed.
 */
package com.jalraria.doctor.app.bean;

import com.base.bean.MutilBean;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 会员卡类型
 */
public class Cardtype extends MutilBean implements Serializable {
    protected int bindstatus;
    protected double bonus;
    protected int flag;
    protected String cardno;
    protected int cardstatus;
    protected int cardtype;
    protected String chainid;
    protected String clinicuniqueid;
    protected String createdate;
    protected String customerid;
    protected int datastatus;
    protected String effectivedate;
    protected String expirydate;
    /**
     * Stays null until a parse finds a "handle_list" array; getHandle_list hides that null from
     * callers.
     */
    protected ArrayList<Handle_list> handle_list;
    protected String marketcardid;
    protected String marketcardname;
    protected String marketcardtypeid;
    protected int onceuse;
    protected String remark;
    protected int usecardbyno;
    protected int usetype;

    public Cardtype() {
        super();
    }

    /**
     * Overwrites every scalar field on each call, but replaces handle_list only when the key holds
     * an array. A bean reused for a record without that array therefore keeps its previous list.
     */
    public void fromJson(JSONObject data) {
        if (data == null) {
            return;
        }
        // Set before any key is read, so every non-null object yields view type 15, even one with
        // no keys.
        this.setLayoutViewType(15);
        bindstatus = data.optInt("bindstatus");
        // optDouble gives NaN for a missing or non-numeric bonus, and getBonus returns that NaN
        // unchanged.
        bonus = data.optDouble("bonus");
        flag = data.optInt("flag");
        // cardid and cardname are not fields of this class; they go through setters declared in
        // MutilBean.
        setCardid(data.optString("cardid"));
        setCardname(data.optString("cardname"));
        cardno = data.optString("cardno");
        cardstatus = data.optInt("cardstatus");
        cardtype = data.optInt("cardtype");
        chainid = data.optString("chainid");
        clinicuniqueid = data.optString("clinicuniqueid");
        createdate = data.optString("createdate");
        customerid = data.optString("customerid");
        datastatus = data.optInt("datastatus");
        effectivedate = data.optString("effectivedate");
        expirydate = data.optString("expirydate");
        // has() can be true while the value is not an array, for example a string or null.
        // optJSONArray then returns null, and the old list is kept.
        if (data.has("handle_list")) {
            JSONArray jsonArray = data.optJSONArray("handle_list");
            if (jsonArray != null) {
                // The capacity is preset to the array length, which is an upper bound because
                // non-object elements are dropped below.
                ArrayList<Handle_list> handle_lists = new ArrayList<>(jsonArray.length());
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject item = jsonArray.optJSONObject(i);
                    // Elements that are not objects are skipped, so [{...}, 5, {...}] yields two
                    // items.
                    if (item != null) {
                        // Handle_list is an inner class, so this instance is bound to the Cardtype
                        // being parsed.
                        Handle_list handleList = new Handle_list();
                        handleList.fromJson(item);
                        handle_lists.add(handleList);
                    }
                }
                // Assigned only after the loop, so the field never holds a half-built list.
                handle_list = handle_lists;
            }

        }
        marketcardid = data.optString("marketcardid");
        marketcardname = data.optString("marketcardname");
        marketcardtypeid = data.optString("marketcardtypeid");
        onceuse = data.optInt("onceuse");
        remark = data.optString("remark");
        usecardbyno = data.optInt("usecardbyno");
        usetype = data.optInt("usetype");
    }


    public int getBindstatus() {
        return bindstatus;
    }


    /**
     * Returns NaN when bonus was missing, unlike Handle_list.getDiscount, which maps NaN to 0.
     */
    public double getBonus() {
        return bonus;
    }


    public String getCardno() {
        return cardno;
    }

    public int getCardstatus() {
        return cardstatus;
    }

    public int getCardtype() {
        return cardtype;
    }

    public String getChainid() {
        return chainid;
    }

    public String getClinicuniqueid() {
        return clinicuniqueid;
    }

    public String getCreatedate() {
        return createdate;
    }

    public String getCustomerid() {
        return customerid;
    }

    public int getDatastatus() {
        return datastatus;
    }

    public String getEffectivedate() {
        return effectivedate;
    }


    public String getExpirydate() {
        return expirydate;
    }

    public int getFlag() {
        return flag;
    }

    /**
     * When the field is null, a fresh empty list is returned without being stored, so items added
     * to it do not reach the bean. Once the field is set, the real list is returned and changes to
     * it show in the bean.
     */
    public ArrayList<Handle_list> getHandle_list() {
        return handle_list == null ? new ArrayList<Handle_list>() : handle_list;
    }

    public String getMarketcardid() {
        return marketcardid;
    }

    public String getMarketcardname() {
        return marketcardname;
    }

    public String getMarketcardtypeid() {
        return marketcardtypeid;
    }

    public int getOnceuse() {
        return onceuse;
    }

    public String getRemark() {
        return remark;
    }

    public int getUsecardbyno() {
        return usecardbyno;
    }

    public int getUsetype() {
        return usetype;
    }

    /**
     * Among the fields declared in Cardtype, flag is the only one with a setter, so it can be
     * changed after parsing without a new fromJson call.
     */
    public void setFlag(int flag) {
        this.flag = flag;
    }

    /**
     * Each instance of this non-static inner class holds a reference to its enclosing Cardtype, so
     * it can only be created through an outer instance, and serializing it also writes that
     * Cardtype. Inside its methods, its own flag, chainid, clinicuniqueid, datastatus and
     * marketcardtypeid hide the outer fields of the same names.
     */
    public class Handle_list implements Serializable {

        protected double discount;
        protected double discoutamount;
        protected int discouttype;
        protected int flag;
        protected double giftamount;
        protected int giftcount;
        protected int remcount;
        protected int allcount;
        protected String handname;
        protected int handtype;
        protected int prjtype;

        protected String addhandid;
        protected int applyto;
        protected String chainid;
        protected String clinicuniqueid;
        protected int cycletype;
        protected int datastatus;
        protected String effdate;
        protected int limittimes;
        protected String marketcardtypeid;
        protected String validdate;
        protected String viplevelcardid;
        protected String handleid;
        protected String handleprjidentity;
        protected String viplevelid;

        public Handle_list() {
            super();
        }

        /**
         * Follows the same opt rules as the outer parser: missing strings become "", ints 0, and
         * discount, discoutamount and giftamount become NaN. Nothing here throws, so every field
         * is written on each call.
         */
        public void fromJson(JSONObject data) {
            if (data == null) {
                return;
            }
            addhandid = data.optString("addhandid");
            applyto = data.optInt("applyto");
            chainid = data.optString("chainid");
            clinicuniqueid = data.optString("clinicuniqueid");
            cycletype = data.optInt("cycletype");
            datastatus = data.optInt("datastatus");
            discount = data.optDouble("discount");
            discoutamount = data.optDouble("discoutamount");
            discouttype = data.optInt("discouttype");
            handleid = data.optString("handleid");
            effdate = data.optString("effdate");
            flag = data.optInt("flag");

            remcount = data.optInt("remcount");
            allcount = data.optInt("allcount");
            giftamount = data.optDouble("giftamount");
            giftcount = data.optInt("giftcount");
            handleprjidentity = data.optString("handleprjidentity");
            handname = data.optString("handname");
            handtype = data.optInt("handtype");
            limittimes = data.optInt("limittimes");
            marketcardtypeid = data.optString("marketcardtypeid");
            prjtype = data.optInt("prjtype");
            validdate = data.optString("validdate");
            viplevelcardid = data.optString("viplevelcardid");
            viplevelid = data.optString("viplevelid");
        }

        public String getAddhandid() {
            return addhandid;
        }

        public int getAllcount() {
            return allcount;
        }

        public int getApplyto() {
            return applyto;
        }

        public String getChainid() {
            return chainid;
        }

        public String getClinicuniqueid() {
            return clinicuniqueid;
        }

        public int getCycletype() {
            return cycletype;
        }

        public int getDatastatus() {
            return datastatus;
        }

        public double getDiscount() {
            // NaN is replaced by 0 and written back, so a missing discount reads as 0 from then
            // on.
            if (Double.isNaN(discount)) {
                discount = 0;
            }
            return discount;
        }

        /**
         * Unlike getDiscount, this returns NaN unchanged when the amount was missing.
         */
        public double getDiscoutamount() {
            return discoutamount;
        }

        public int getDiscouttype() {
            return discouttype;
        }

        public String getEffdate() {
            return effdate;
        }

        public int getFlag() {
            return flag;
        }

        /**
         * Also returns NaN unchanged when giftamount was missing.
         */
        public double getGiftamount() {
            return giftamount;
        }

        public int getGiftcount() {
            return giftcount;
        }

        public String getHandleid() {
            return handleid;
        }

        public String getHandleprjidentity() {
            return handleprjidentity;
        }

        public String getHandname() {
            return handname;
        }

        public int getHandtype() {
            return handtype;
        }

        public int getLimittimes() {
            return limittimes;
        }

        public String getMarketcardtypeid() {
            return marketcardtypeid;
        }

        public int getPrjtype() {
            return prjtype;
        }

        public int getRemcount() {
            return remcount;
        }

        public String getValiddate() {
            return validdate;
        }

        public String getViplevelcardid() {
            return viplevelcardid;
        }

        public String getViplevelid() {
            return viplevelid;
        }

        public void setAddhandid(String addhandid) {
            this.addhandid = addhandid;
        }

        /**
         * Setters store values as given with no range checks; a negative count, for example, is
         * kept.
         */
        public void setAllcount(int allcount) {
            this.allcount = allcount;
        }

        public void setApplyto(int applyto) {
            this.applyto = applyto;
        }

        public void setChainid(String chainid) {
            this.chainid = chainid;
        }

        public void setClinicuniqueid(String clinicuniqueid) {
            this.clinicuniqueid = clinicuniqueid;
        }

        public void setCycletype(int cycletype) {
            this.cycletype = cycletype;
        }

        public void setDatastatus(int datastatus) {
            this.datastatus = datastatus;
        }

        /**
         * Stores any value, including NaN, which getDiscount turns into 0 on its next read.
         */
        public void setDiscount(double discount) {
            this.discount = discount;
        }

        public void setDiscoutamount(double discoutamount) {
            this.discoutamount = discoutamount;
        }

        public void setDiscouttype(int discouttype) {
            this.discouttype = discouttype;
        }

        public void setEffdate(String effdate) {
            this.effdate = effdate;
        }

        public void setFlag(int flag) {
            this.flag = flag;
        }

        public void setGiftamount(double giftamount) {
            this.giftamount = giftamount;
        }

        public void setGiftcount(int giftcount) {
            this.giftcount = giftcount;
        }

        public void setHandleid(String handleid) {
            this.handleid = handleid;
        }

        public void setHandleprjidentity(String handleprjidentity) {
            this.handleprjidentity = handleprjidentity;
        }

        public void setHandname(String handname) {
            this.handname = handname;
        }

        public void setHandtype(int handtype) {
            this.handtype = handtype;
        }

        public void setLimittimes(int limittimes) {
            this.limittimes = limittimes;
        }

        public void setMarketcardtypeid(String marketcardtypeid) {
            this.marketcardtypeid = marketcardtypeid;
        }

        public void setPrjtype(int prjtype) {
            this.prjtype = prjtype;
        }

        public void setRemcount(int remcount) {
            this.remcount = remcount;
        }

        public void setValiddate(String validdate) {
            this.validdate = validdate;
        }

        public void setViplevelcardid(String viplevelcardid) {
            this.viplevelcardid = viplevelcardid;
        }

        public void setViplevelid(String viplevelid) {
            this.viplevelid = viplevelid;
        }

        /**
         * The text lists only the discount, count, name and type fields; ids, dates and the other
         * identifiers are left out.
         */
        @Override
        public String toString() {
            return "Handle_list{" +
                    "discount=" + discount +
                    ", discoutamount=" + discoutamount +
                    ", discouttype=" + discouttype +
                    ", flag=" + flag +
                    ", giftamount=" + giftamount +
                    ", giftcount=" + giftcount +
                    ", remcount=" + remcount +
                    ", allcount=" + allcount +
                    ", handname='" + handname + '\'' +
                    ", handtype=" + handtype +
                    ", prjtype=" + prjtype +
                    '}';
        }
    }
}
