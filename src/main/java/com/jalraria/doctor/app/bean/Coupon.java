/*
 * Holds a coupon's card id, template id, name, type (0 means normal), and start and end dates, as
 * private fields with no methods.
 */
package com.jalraria.doctor.app.bean;

public class Coupon {
    /**
     * 表面现金券编号
     */
    private String cardid;

    /**
     * 模板编号
     */
    private String marketcardid;

    /**
     * 名称
     */
    private String cardname;

    /**
     * 0:正常
     */
    private int cardtype;

    /**
     * 生效日期
     */
    private String effectivedate;

    /**
     * 截至日期
     */
    private String expirydate;
}
