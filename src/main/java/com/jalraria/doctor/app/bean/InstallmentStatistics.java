/*
 * Holds per-product instalment statistics: an id, a product name, a count, a loan amount and a
 * sort order. fromJson reads these in that order from the JSON object, and compareTo sorts
 * ascending by order.
 */
package com.jalraria.doctor.app.bean;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.jalraria.doctor.app.bean.jfx.ProductSort;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 佳分期：分期统计
 *
 */
public class InstallmentStatistics implements Serializable, Comparable<InstallmentStatistics> {

    /**
     * 产品ID
     */
    private String identity;
    /**
     * 名称
     */
    private ProductSort product;
    /**
     * 数量
     */
    private int counts;
    /**
     * 贷款额度
     */
    private double money;
    /**
     * 排序用
     */
    private int order;


    /**
     * Each numeric value arrives as text and is parsed separately. Blank text gives 0, and text
     * that does not parse also gives 0, so "12" gives counts 12 while "12a" gives 0. A
     * JSONException from any lookup ends parsing and leaves the later fields with their previous
     * values.
     */
    public void fromJson(JSONObject json){
        try {
            identity = json.getString("");
            // getProduct creates the ProductSort on demand, so setName is never called on null.
            getProduct().setName(json.getString(""));
            String text = json.getString("");
            if(!TextUtils.isEmpty(text)) {
                try {
                    counts = Integer.valueOf(text);
                } catch (NumberFormatException e) {
                    counts = 0;
                    e.printStackTrace();
                }
            }else {
                counts = 0;
            }
            text = json.getString("");
            if(!TextUtils.isEmpty(text)) {
                try {
                    money = Double.valueOf(text);
                } catch (NumberFormatException e) {
                    money = 0;
                    e.printStackTrace();
                }
            }else {
                money = 0;
            }
            text = json.getString("");
            if(!TextUtils.isEmpty(text)) {
                try {
                    order = Integer.valueOf(text);
                } catch (NumberFormatException e) {
                    order = 0;
                    e.printStackTrace();
                }
            }else {
                order = 0;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getCounts() {
        return counts;
    }

    public String getIdentity() {
        return identity;
    }

    public double getMoney() {
        return money;
    }

    public int getOrder() {
        return order;
    }

    /**
     * Lazily creates and keeps an empty ProductSort, so fromJson and other callers always get a
     * non-null product.
     */
    public ProductSort getProduct() {
        if(product == null)product = new ProductSort();
        return product;
    }

    public void setCounts(int counts) {
        this.counts = counts;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setProduct(ProductSort product) {
        this.product = product;
    }

    @Override
    public int compareTo(@NonNull InstallmentStatistics o) {
        return order - o.getOrder();
    }
}
