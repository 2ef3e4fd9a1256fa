/*
 * Holds a festival card offer parsed from JSON: discount settings, date range, price, rules,
 * clinic and the handle entries it covers. fromJson uses opt* reads, so missing keys give "", 0 or
 * NaN instead of failing. It also sets the card id, card name and layout view type on the
 * MutilBean base. The handle_list key comes in two shapes: raw text in handleidlist when
 * festivaltype is 1, otherwise an array of Handle_list entries. getHandleList and getHandle_lists
 * expose these two shapes.
 */
package com.jalraria.doctor.app.bean;

import android.text.TextUtils;

import com.base.bean.MutilBean;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Festival extends MutilBean implements Serializable {
    protected double discount;
    protected int discounttype;
    protected int festivaltype;
    protected int flag;
    protected int status;
    protected int cardtype;

    protected String startdate;
    protected String enddate;

    protected String handleidlist;//对应的项目idlist
    protected String handlename;//对应的项目的名称
    protected String handlesetguid;//对应的项目设置GUID
    protected String handletype;
    protected String handletypename;
    protected String name;//节日卡名称
    protected String payfee;//支付金额
    protected String rules;
    protected String clinicname;
    protected String clinicuniqueid;
    protected String festivalid;
    protected String expirydate;//失效日期


    /*****************************************补充-解析*************************************************************************************/
    protected void fromJson(JSONObject json) {
        // A null object returns before anything is set, including the layout view type.
        if (json == null) {
            return;
        }
        // Sets the base-class layout view type to 17 before any field; the card id and name are
        // stored in the base class as well.
        setLayoutViewType(17);
        setCardid(json.optString("cardid"));
        setCardname(json.optString("cardname"));
        cardtype = json.optInt("cardtype");
        clinicname = json.optString("clinicname");
        clinicuniqueid = json.optString("clinicuniqueid");
        // optDouble yields NaN rather than 0 when discount is absent.
        discount = json.optDouble("discount");
        discounttype = json.optInt("discounttype");
        startdate = json.optString("startdate");
        enddate = json.optString("enddate");
        expirydate = json.optString("expirydate");
        festivalid = json.optString("festivalid");
        festivaltype = json.optInt("festivaltype");
        handlesetguid = json.optString("handlesetguid");
        handlename = json.optString("handlename");
        handletype = json.optString("handletype");
        handletypename = json.optString("handletypename");
        // For festivaltype 1 the value is kept as text and handle_lists is left alone. For any
        // other type it must be a JSON array, and a non-array value leaves both fields as they
        // were.
        if (festivaltype == 1 && json.has("handle_list")) {
            handleidlist = json.optString("handle_list");
        } else if (json.has("handle_list")) {
            JSONArray array = json.optJSONArray("handle_list");
            if (array != null) {
                int size = array.length();
                ArrayList<Handle_list> values = new ArrayList<>(size);
                for (int i = 0; i < size; i++) {
                    Handle_list temp = new Handle_list();
                    // A non-object entry gives null here, so its Handle_list keeps default fields
                    // but is still added, keeping list positions aligned with the JSON array.
                    temp.fromJson(array.optJSONObject(i));
                    values.add(temp);
                }
                // Replaces any list set earlier; an empty array yields an empty list.
                setHandle_lists(values);
            }
        }
        flag = json.optInt("flag");
        name = json.optString("name");
        payfee = json.optString("payfee");
        rules = json.optString("rules");
        status = json.optInt("status");
    }
    /*****************************************补充-解析*************************************************************************************/


    public class Handle_list implements Serializable {
        private String handleid;
        private int number;
        private double payfee;

        /**
         * Missing keys give an empty handleid, number 0 and payfee NaN; a null object leaves the
         * entry's defaults.
         */
        public void fromJson(JSONObject json) {
            if (json == null) {
                return;
            }
            setHandleid(json.optString("handleid"));
            setNumber(json.optInt("number"));
            setPayfee(json.optDouble("payfee"));
        }

        public String getHandleid() {
            return handleid;
        }

        public int getNumber() {
            return number;
        }

        public double getPayfee() {
            return payfee;
        }

        public void setHandleid(String handleid) {
            this.handleid = handleid;
        }

        public void setNumber(int number) {
            this.number = number;
        }

        public void setPayfee(double payfee) {
            this.payfee = payfee;
        }
    }

    public int getCardtype() {
        return cardtype;
    }

    public String getClinicname() {
        return clinicname;
    }

    public String getClinicuniqueid() {
        return clinicuniqueid;
    }

    public double getDiscount() {
        return discount;
    }

    public int getDiscounttype() {
        return discounttype;
    }

    /**
     * Parses the payfee string; null, empty or unparseable text gives 0.0, e.g. "12.5" gives 12.5
     * and "abc" gives 0.0.
     */
    public double getDoublePayfee() {
        if (TextUtils.isEmpty(payfee)) {
            return 0.0;
        } else {
            try {
                return Double.parseDouble(payfee);
            } catch (Exception e) {
                return 0.0;
            }
        }
    }

    public String getEnddate() {
        return enddate;
    }

    public String getExpirydate() {
        return expirydate;
    }

    public String getFestivalid() {
        return festivalid;
    }

    public int getFestivaltype() {
        return festivaltype;
    }

    public int getFlag() {
        return flag;
    }

    public String getHandleList() {
        // Stores "" when empty; the field is filled only for festivaltype 1 in fromJson or through
        // setHandlelist.
        if (TextUtils.isEmpty(handleidlist)) {
            handleidlist = "";
        }
        return handleidlist;
    }

    /**
     * Array form of handle_list, filled by fromJson for festival types other than 1.
     */
    protected ArrayList<Handle_list> handle_lists;

    public ArrayList<Handle_list> getHandle_lists() {
        // When unset, returns a new empty list on each call without storing it, so adding to that
        // list does not change this object; setHandle_lists must be used instead.
        if (handle_lists == null) {
            return new ArrayList<>(1);
        }
        return handle_lists;
    }

    public String getHandlename() {
        return handlename;
    }

    public String getHandlesetguid() {
        return handlesetguid;
    }

    public String getHandletype() {
        return handletype;
    }

    public String getHandletypename() {
        return handletypename;
    }

    public String getName() {
        return name;
    }

    public String getPayfee() {
        return payfee;
    }

    public String getRules() {
        return rules;
    }

    public String getStartdate() {
        return startdate;
    }

    public int getStatus() {
        return status;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public void setDiscounttype(int discounttype) {
        this.discounttype = discounttype;
    }

    public void setExpirydate(String expirydate) {
        this.expirydate = expirydate;
    }

    public void setFestivaltype(int festivaltype) {
        this.festivaltype = festivaltype;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setHandle_lists(ArrayList<Handle_list> handle_lists) {
        this.handle_lists = handle_lists;
    }

    /**
     * Writes handleidlist, the text form returned by getHandleList.
     */
    public void setHandlelist(String handlelist) {
        this.handleidlist = handlelist;
    }
}
