/*
 * Carries one stock batch entry: an in-stock count and seven text fields such as price, dates and
 * identities. fromJson fills them from a JSON object. Every string getter turns a null field into
 * "", so callers never receive null.
 */
package com.jalraria.doctor.app.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class StorageBatchBean implements Serializable {
    private int innum;
    private String inprice;
    private String licensenum;
    private String productiondate;
    private String stockidentity;
    private String stockitembatch;
    private String stockitemidentity;
    private String stockvalidity;

    /**
     * A null js returns without changing anything. innum uses optInt, which gives 0 when the key
     * is missing or not numeric. The rest use optString, which gives "" for a missing key and the
     * text form of other values, so {"inprice":12.5} stores "12.5".
     */
    public void fromJson(JSONObject js) {
        if (js == null) {
            return;
        }
        setInnum(js.optInt("innum"));
        setInprice(js.optString("inprice"));
        setLicensenum(js.optString("licensenum"));
        setProductiondate(js.optString("productiondate"));
        setStockidentity(js.optString("stockidentity"));
        setStockitembatch(js.optString("stockitembatch"));
        setStockitemidentity(js.optString("stockitemidentity"));
        setStockvalidity(js.optString("stockvalidity"));
    }

    public int getInnum() {

        return innum;
    }

    public String getInprice() {
        // Returns "" without storing it, unlike the lazy getters in other beans here. The same
        // holds for the six string getters below.
        return inprice == null ? "" : inprice;
    }

    public String getLicensenum() {
        return licensenum == null ? "" : licensenum;
    }

    public String getProductiondate() {
        return productiondate == null ? "" : productiondate;
    }

    public String getStockidentity() {
        return stockidentity == null ? "" : stockidentity;
    }

    public String getStockitembatch() {
        return stockitembatch == null ? "" : stockitembatch;
    }

    public String getStockitemidentity() {
        return stockitemidentity == null ? "" : stockitemidentity;
    }

    public String getStockvalidity() {
        return stockvalidity == null ? "" : stockvalidity;
    }

    public void setInnum(int innum) {
        this.innum = innum;
    }

    public void setInprice(String inprice) {
        this.inprice = inprice;
    }

    public void setLicensenum(String licensenum) {
        this.licensenum = licensenum;
    }

    public void setProductiondate(String productiondate) {
        this.productiondate = productiondate;
    }

    public void setStockidentity(String stockidentity) {
        this.stockidentity = stockidentity;
    }

    public void setStockitembatch(String stockitembatch) {
        this.stockitembatch = stockitembatch;
    }

    public void setStockitemidentity(String stockitemidentity) {
        this.stockitemidentity = stockitemidentity;
    }

    public void setStockvalidity(String stockvalidity) {
        this.stockvalidity = stockvalidity;
    }
}
