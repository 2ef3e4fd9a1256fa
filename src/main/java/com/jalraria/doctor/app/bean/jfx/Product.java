/*
 * Describes an installment product built from a server JSON object with four nested sections: info
 * for identity, names, codes and picture; prolob for the descriptive text; rate for a Rate; and
 * sort for a ProductSort. fromJson reads them in that order into this object and into its
 * children, which are created on first use. Its string getters turn null into an empty string and
 * store it.
 */
package com.jalraria.doctor.app.bean.jfx;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Product implements Serializable {

    private String identity;

    private String name;

    private String description;

    private String intro;

    private String enteCode;

    private String busiCode;

    private String condition;
    
    private String period;
    
    private String risk;

    private String picture;

    private Rate rate;

    private ProductSort sort;

    /**
     * fromJson does not read this flag and the class has no setter for it, so getNewTag returns
     * the initial 1 for every object this class builds.
     */
    private int isNew=1;//0不是新品  1 是新品

    /**
     * Each section and key is required, and the first missing one ends the method. A Product
     * lacking prolob keeps the info values but gets no description, period, condition, risk, rate
     * or sort. Rate.fromJson appends to its existing list, so parsing twice into the same Product
     * adds the rate details twice.
     */
    public void fromJson(JSONObject json) {
        try {
            JSONObject info = json.getJSONObject("info");
            this.setIdentity(info.getString("productid"));
            // The display name comes from productfullname here, whereas InstallmantApply and
            // InstallmentStatistics set a Product's name from productname.
            this.setName(info.getString("productfullname"));
            this.setIntro(info.getString("productintr"));
            this.setEnteCode(info.getString("entecode"));
            this.setBusiCode(info.getString("busicode"));
            this.setPicture(info.getString("imgurl"));
            JSONObject prolob = json.getJSONObject("prolob");
            this.setDescription(prolob.getString("prodesc"));
            this.setPeriod(prolob.getString("period"));
            this.setCondition(prolob.getString("condition"));
            this.setRisk(prolob.getString("risk"));
            JSONObject rate = json.getJSONObject("rate");
            this.getRate().fromJson(rate);
            JSONObject sort = json.getJSONObject("sort");
            this.getSort().fromJson(sort);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getBusiCode() {
        if (busiCode == null) {
            busiCode = "";
        }
        return busiCode;
    }

    public String getCondition() {
        if (condition == null) {
            condition = "";
        }
        return condition;
    }

    public String getDescription() {
        if (description == null) {
            description = "";
        }
        return description;
    }

    public String getEnteCode() {
        if (enteCode == null) {
            enteCode = "";
        }
        return enteCode;
    }

    public String getIdentity() {
        if (identity == null) {
            identity = "";
        }
        return identity;
    }

    public String getIntro() {
        if (intro == null) {
            intro = "";
        }
        return intro;
    }

    public String getName() {
        if (name == null) {
            name = "";
        }
        return name;
    }

    public int getNewTag(){
        return isNew;
    }

    public String getPeriod() {
        if (period == null) {
            period = "";
        }
        return period;
    }

    public String getPicture() {
        if (picture == null) {
            picture = "";
        }
        return picture;
    }

    /**
     * Created on first use so fromJson can parse into it; later calls reuse the same instance.
     */
    public Rate getRate() {
        if (rate == null) {
            rate = new Rate();
        }
        return rate;
    }

    public String getRisk() {
        if (risk == null) {
            risk = "";
        }
        return risk;
    }

    /**
     * Like getRate, created on first use and then reused, so each ProductSort.fromJson call
     * overwrites the fields it reaches.
     */
    public ProductSort getSort() {
        if (sort == null) {
            sort = new ProductSort();
        }
        return sort;
    }

    public void setBusiCode(String busiCode) {
        this.busiCode = busiCode;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEnteCode(String enteCode) {
        this.enteCode = enteCode;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setRate(Rate rate) {
        this.rate = rate;
    }

    public void setRisk(String risk) {
        this.risk = risk;
    }

    public void setSort(ProductSort sort) {
        this.sort = sort;
    }
}
