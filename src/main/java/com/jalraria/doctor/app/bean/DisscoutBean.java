/*
 * Bundles a card id and a MutilBean with an amount and an optional expiry value. The class is
 * Serializable, so the MutilBean it holds must be serializable too when this object is serialized.
 */
package com.jalraria.doctor.app.bean;

import com.base.bean.MutilBean;

import java.io.Serializable;

public class DisscoutBean implements Serializable {

    private int dataType;
    private String cardid;
    private MutilBean bean;

    private double dicount;
    private Long expirydate;

    /**
     * The chargeBalance argument is stored as dicount; expirydate is a boxed Long and may be null.
     */
    public DisscoutBean(String id,MutilBean bean, double chargeBalance,Long expirydate) {
        this.cardid = id;
        this.bean = bean;
        this.dicount = chargeBalance;
        this.expirydate = expirydate;
    }

    public MutilBean getBean() {
        return bean;
    }

    public String getCardid() {
        return cardid;
    }

    public double getDicount() {
        return dicount;
    }

    public Long getExpirydate() {
        return expirydate;
    }

    public void setBean(MutilBean bean) {
        this.bean = bean;
    }

    public void setCardid(String cardid) {
        this.cardid = cardid;
    }

    public void setDicount(double dicount) {
        this.dicount = dicount;
    }

    public void setExpirydate(Long expirydate) {
        this.expirydate = expirydate;
    }
}
