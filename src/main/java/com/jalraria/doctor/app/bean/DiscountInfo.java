/*
 * Holds one discount rule read from a JSON object, with getters that smooth over missing data:
 * most string getters turn null or empty into "", and getDiscount reduces the stored discount text
 * to a whole number. fromJson fills every field except lastoperator and pcupdatetime, which only
 * their setters change, and the setters store values as given.
 */
package com.jalraria.doctor.app.bean;

import android.text.TextUtils;

import org.json.JSONObject;

public class DiscountInfo {

    private String addhandid;
    private int applyto;
    private String chainid;
    private String clinicuniqueid;
    private int cycletype;
    private int datastatus;
    private String discount;
    private double discoutamount;
    private int discouttype;
    private String effdate;
    private double giftamount;
    private int giftcount;
    private String handleprjidentity;
    private String handname;
    private int handtype;
    private String lastoperator;
    private int limittimes;
    private String marketcardtypeid;
    private String pcupdatetime;
    private int prjtype;
    private String viplevelcardid;

    /**
     * A null object leaves every field unchanged. Otherwise every listed key is written even when
     * it is absent: org.json gives "" for a missing string, 0 for a missing int and NaN for a
     * missing double, so values left from earlier calls are overwritten.
     */
    public void fromJson(JSONObject json) {
        if (json == null) {
            return;
        }
        setAddhandid(json.optString("addhandid"));
        setApplyto(json.optInt("applyto"));
        setChainid(json.optString("chainid"));
        setClinicuniqueid(json.optString("clinicuniqueid"));
        setCycletype(json.optInt("cycletype"));
        setDatastatus(json.optInt("datastatus"));
        setDiscount(json.optString("discount"));
        // discoutamount and giftamount become NaN rather than 0 when their key is missing or not
        // numeric, so any arithmetic on them also yields NaN.
        setDiscoutamount(json.optDouble("discoutamount"));
        setDiscouttype(json.optInt("discouttype"));
        setEffdate(json.optString("effdate"));
        setGiftamount(json.optDouble("giftamount"));
        setGiftcount(json.optInt("giftcount"));
        setHandleprjidentity(json.optString("handleprjidentity"));
        setHandname(json.optString("handname"));
        setHandtype(json.optInt("handtype"));
        setLimittimes(json.optInt("limittimes"));
        setMarketcardtypeid(json.optString("marketcardtypeid"));
        setPrjtype(json.optInt("prjtype"));
        setViplevelcardid(json.optString("viplevelcardid"));
    }

    public String getAddhandid() {
        // TextUtils.isEmpty covers both null and "", so this getter and the similar string getters
        // below never return null.
        if (TextUtils.isEmpty(addhandid)) {
            return "";
        }
        return addhandid;
    }

    /**
     * Int getters return 0 when fromJson found the key missing or not numeric.
     */
    public int getApplyto() {
        return applyto;
    }

    public String getChainid() {
        if (TextUtils.isEmpty(chainid)) {
            return "";
        }
        return chainid;
    }

    public String getClinicuniqueid() {
        if (TextUtils.isEmpty(clinicuniqueid)) {
            return "";
        }
        return clinicuniqueid;
    }

    public int getCycletype() {
        return cycletype;
    }

    public int getDatastatus() {
        return datastatus;
    }

    /**
     * Parses the stored text as a double, truncates toward zero and returns the result as text:
     * "8.5" gives "8", "-2.7" gives "-2", and null, empty or unparseable text such as "abc" gives
     * "0". The catch turns any NumberFormatException from parsing into that 0.
     */
    public String getDiscount() {
        int result = 0;
        if (!TextUtils.isEmpty(discount)) {
            try {
                result = (int) Double.parseDouble(discount);
            } catch (Exception e) {
                result = 0;
            }
        }
        return result + "";
    }

    public double getDiscoutamount() {
        return discoutamount;
    }

    public int getDiscouttype() {
        return discouttype;
    }

    /**
     * Unlike the other string getters, effdate is returned as stored, so it is null if setEffdate
     * was given null or fromJson never ran.
     */
    public String getEffdate() {
        return effdate;
    }

    public double getGiftamount() {
        return giftamount;
    }

    public int getGiftcount() {
        return giftcount;
    }

    public String getHandleprjidentity() {
        if (TextUtils.isEmpty(handleprjidentity)) {
            return "";
        }
        return handleprjidentity;
    }

    public String getHandname() {
        if (TextUtils.isEmpty(handname)) {
            return "";
        }
        return handname;
    }

    public int getHandtype() {
        return handtype;
    }

    /**
     * fromJson never sets lastoperator, so this returns "" unless setLastoperator stored a
     * non-empty value.
     */
    public String getLastoperator() {
        if (TextUtils.isEmpty(lastoperator)) {
            return "";
        }
        return lastoperator;
    }

    public int getLimittimes() {
        return limittimes;
    }

    public String getMarketcardtypeid() {
        if (TextUtils.isEmpty(marketcardtypeid)) {
            return "";
        }
        return marketcardtypeid;
    }

    /**
     * pcupdatetime is also left alone by fromJson and reaches callers only through
     * setPcupdatetime.
     */
    public String getPcupdatetime() {
        if (TextUtils.isEmpty(pcupdatetime)) {
            return "";
        }
        return pcupdatetime;
    }

    public int getPrjtype() {
        return prjtype;
    }

    public String getViplevelcardid() {
        if (TextUtils.isEmpty(viplevelcardid)) {
            return "";
        }
        return viplevelcardid;
    }

    /**
     * Setters store values without checks; the defaults for empty text are applied only by the
     * getters.
     */
    public void setAddhandid(String addhandid) {
        this.addhandid = addhandid;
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

    public void setDiscount(String discount) {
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

    public void setGiftamount(double giftamount) {
        this.giftamount = giftamount;
    }

    public void setGiftcount(int giftcount) {
        this.giftcount = giftcount;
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

    public void setLastoperator(String lastoperator) {
        this.lastoperator = lastoperator;
    }

    public void setLimittimes(int limittimes) {
        this.limittimes = limittimes;
    }

    public void setMarketcardtypeid(String marketcardtypeid) {
        this.marketcardtypeid = marketcardtypeid;
    }

    public void setPcupdatetime(String pcupdatetime) {
        this.pcupdatetime = pcupdatetime;
    }

    public void setPrjtype(int prjtype) {
        this.prjtype = prjtype;
    }

    public void setViplevelcardid(String viplevelcardid) {
        this.viplevelcardid = viplevelcardid;
    }

}
