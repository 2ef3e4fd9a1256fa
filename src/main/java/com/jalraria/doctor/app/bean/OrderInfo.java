/*
 * Describes a payment order: product id, purpose text, total, quantity and description. Both
 * factories fix the quantity at 1 and set the purpose to one of the two constants. getProductkind
 * turns that purpose into 0 for a recharge or 1 for anything else.
 */
package com.jalraria.doctor.app.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class OrderInfo implements Serializable {
    /**
     * 订单商品id
     */
    private String product_id;
    /**
     * 交易目的
     */
    private String dealpurpose;
    /**
     * 总金额
     */
    private double total_fee;
    /**
     * 商品数目
     */
    private int goodsnum;
    /**
     * 商品描述
     */
    private String body;

    public String getDealpurpose() {
        return dealpurpose;
    }

    public void setDealpurpose(String dealpurpose) {
        this.dealpurpose = dealpurpose;
    }

    public double getTotal_fee() {
        return total_fee;
    }

    public void setTotal_fee(double total_fee) {
        this.total_fee = total_fee;
    }

    public int getGoodsnum() {
        return goodsnum;
    }

    public void setGoodsnum(int goodsnum) {
        this.goodsnum = goodsnum;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    /**
     * Kept fixed so that previously serialized instances still deserialize. It only needs changing
     * if the serialized fields change incompatibly.
     */
    private static final long serialVersionUID = 465465L;

    public OrderInfo(String product_id, String dealpurpose, double total_fee, int goodsnum, String body) {
        this.product_id = product_id;
        this.dealpurpose = dealpurpose;
        this.total_fee = total_fee;
        this.goodsnum = goodsnum;
        this.body = body;
    }

    public static final String BUYVIDEO_TYPE = "购买";
    public static final String RECHARGE_TYPE = "充值";

    public int getProductkind() {
        // Calls equals on the constant, so a null purpose gives 1 rather than a
        // NullPointerException.
        return RECHARGE_TYPE.equals(getDealpurpose()) ? 0 : 1;
    }

    public static OrderInfo createBuyVideoOrder(String videoId, double total_fee, String body) {
        // A null or empty id throws at once instead of building an order with no product.
        if (TextUtils.isEmpty(videoId)) {
            throw new RuntimeException("videoID不能为空");
        }
        return new OrderInfo(videoId, BUYVIDEO_TYPE, total_fee, 1, body);
    }

    /**
     * Unlike createBuyVideoOrder, this accepts a null or empty id without any check.
     */
    public static OrderInfo createRechargeOrder(String videoId, double total_fee, String body) {
        return new OrderInfo(videoId, RECHARGE_TYPE, total_fee, 1, body);
    }
}
