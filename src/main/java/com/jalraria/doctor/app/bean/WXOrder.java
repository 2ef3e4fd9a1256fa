/*
 * Carries the parameters a client needs to start a WeChat payment for one order: ids, the prepay
 * session, nonce, timestamp, package string and signature, plus amount and display fields.
 * fromJson fills the server-supplied fields, while extData, productName and payType are set only
 * through setters. Most string getters turn a null field into a default and store it, so once a
 * getter has run the field is no longer null.
 */
package com.jalraria.doctor.app.bean;

import org.json.JSONObject;

public class WXOrder {
    private String orderid;
    /**
     * 公众账号ID
     */
    private String appid;
    /**
     * 商户号
     */
    private String partnerid;
    /**
     * 预支付交易会话ID
     */
    private String prepayid;
    /**
     * 随机字符串
     */
    private String noncestr;
    /**
     * 时间戳
     */
    private String timestamp;
    /**
     * 扩展字符串
     */
    private String _package;
    /**
     * 签名
     */
    private String sign;
    /**
     * 额外的参数
     */
    private String extData;
    /**
     * 收款方名称
     */
    private String toaccount;
    /**
     * 商品的名字
     */
    private String productName;
    /**
     * 金额
     */
    private double money;

    private String paystyle;
    /**
     * Not read by fromJson and not included in toString; it stays 0 until setPayType is called.
     */
    private int payType;

    /**
     * Each field is assigned only when its key is present, leaving the others untouched, and the
     * method returns true in every case. The JSON key package is stored in _package because
     * package is a reserved word in Java. money stays 0 when absent, and optDouble on a present
     * value that is not numeric gives NaN.
     */
    public boolean fromJson(JSONObject jsonObject) {
        if (jsonObject.has("orderid"))
            orderid = jsonObject.optString("orderid");
        if (jsonObject.has("appid"))
            appid = jsonObject.optString("appid");
        if (jsonObject.has("partnerid"))
            partnerid = jsonObject.optString("partnerid");
        if (jsonObject.has("prepayid"))
            prepayid = jsonObject.optString("prepayid");
        if (jsonObject.has("noncestr"))
            noncestr = jsonObject.optString("noncestr");
        if (jsonObject.has("timestamp"))
            timestamp = jsonObject.optString("timestamp");
        if (jsonObject.has("package"))
            _package = jsonObject.optString("package");
        if (jsonObject.has("sign"))
            sign = jsonObject.optString("sign");
        if (jsonObject.has("toaccount"))
            toaccount = jsonObject.optString("toaccount");
        if (jsonObject.has("money"))
            money = jsonObject.optDouble("money");
        if (jsonObject.has("paystyle"))
            paystyle = jsonObject.optString("paystyle");
        return true;
    }

    public String getAppid() {
        if (appid == null) {
            appid = "";
        }
        return appid;
    }

    public String getExtData() {
        if (extData == null) {
            extData = "";
        }
        return extData;
    }

    public String getNoncestr() {
        if (noncestr == null) {
            noncestr = "";
        }
        return noncestr;
    }

    /**
     * Unlike most other string getters, this has no null default, so it returns null when the JSON
     * had no orderid and no setter ran.
     */
    public String getOrderid() {
        return orderid;
    }

    public String getPartnerid() {
        if (partnerid == null) {
            partnerid = "";
        }
        return partnerid;
    }

    public int getPayType() {
        return this.payType;
    }

    public String getPaystyle() {
        if (paystyle == null) {
            paystyle = "";
        }
        return paystyle;
    }

    public String getPrepayid() {
        if (prepayid == null) {
            prepayid = "";
        }
        return prepayid;
    }

    public String getProductName() {
        if (productName == null) {
            productName = "";
        }
        return productName;
    }

    public String getSign() {
        if (sign == null) {
            sign = "";
        }
        return sign;
    }

    public String getTimestamp() {
        if (timestamp == null) {
            timestamp = "";
        }
        return timestamp;
    }

    /**
     * Unlike the other getters, a null recipient name falls back to a fixed non-empty default
     * instead of an empty string, and that default is then stored.
     */
    public String getToaccount() {
        if (toaccount == null) {
            toaccount = "示例商户";
        }
        return toaccount;
    }

    public String get_package() {
        if (_package == null) {
            _package = "";
        }
        return _package;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setExtData(String extData) {
        this.extData = extData;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public void setPaystyle(String paystyle) {
        this.paystyle = paystyle;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setToaccount(String toaccount) {
        this.toaccount = toaccount;
    }

    public void set_package(String _package) {
        this._package = _package;
    }

    @Override
    public String toString() {
        // Reads the fields directly, so a field that has never passed through its getter prints as
        // null here even though the getter would return a default; payType is not part of the
        // output.
        return "WXOrder{" +
                "orderid='" + orderid + '\'' +
                ", appid='" + appid + '\'' +
                ", partnerid='" + partnerid + '\'' +
                ", prepayid='" + prepayid + '\'' +
                ", noncestr='" + noncestr + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", _package='" + _package + '\'' +
                ", sign='" + sign + '\'' +
                ", extData='" + extData + '\'' +
                ", toaccount='" + toaccount + '\'' +
                ", productName='" + productName + '\'' +
                ", money=" + money +
                ", paystyle='" + paystyle + '\'' +
                '}';
    }
}
