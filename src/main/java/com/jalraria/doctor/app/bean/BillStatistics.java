/*
 * Plain holder with a setter for each field; money is kept as text, so any arithmetic on it needs
 * parsing first.
 */
package com.jalraria.doctor.app.bean;

/**
 * 账单统计的一项：名称、金额与类型
 */
public class BillStatistics {
    private String name;
    private String money;
    private int type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
