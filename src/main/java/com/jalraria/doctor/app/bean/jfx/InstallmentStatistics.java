/*
 * Holds per-product installment totals, a count and a money amount read from JSON, plus an order
 * value that compareTo sorts by.
 */
package com.jalraria.doctor.app.bean.jfx;

import android.support.annotation.NonNull;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class InstallmentStatistics implements Serializable, Comparable<InstallmentStatistics> {

    private Product product;

    private String identity;

    private int counts;

    private double money;

    private int order;

    /**
     * All four keys are required, and a missing one ends parsing there. For example, without num
     * the product is filled but counts and money keep their previous values. identity and order
     * are not read here.
     */
    public void fromJson(JSONObject js) {
        try {
            Product p = this.getProduct();
            p.setIdentity(js.getString("productid"));
            p.setName(js.getString("productname"));
            counts = js.getInt("num");
            money = js.getDouble("amount");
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

    public Product getProduct() {
        if (product == null) {
            product = new Product();
        }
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

    public void setProduct(Product product) {
        this.product = product;
    }

    /**
     * Sorts ascending by order: orders 2 and 5 give a negative result, so 2 comes first.
     * Integer.compare avoids the overflow that subtracting the two values could hit.
     */
    @Override
    public int compareTo(@NonNull InstallmentStatistics another) {
        return Integer.compare(order, another.getOrder());
    }
}
