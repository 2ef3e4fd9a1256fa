/*
 * Holds one phone-book contact. Identity and name are fixed by the constructor and have no
 * setters, while phone, avatar, address and remarks stay null until set. Being Serializable, a
 * contact can travel in an Intent or Bundle extra.
 */
package com.jalraria.doctor.app.bean;

import java.io.Serializable;

/**
 * 手机通讯录中的联系人：id、姓名、电话、头像 uri、地址与备注
 */
public class Contact implements Serializable {
    private final String identity;
    private final String name;
    private String phone;
    private String avatar;
    private String address;
    private String remarks;

    /**
     * Either argument may be null; nothing here checks them.
     */
    public Contact(String identity, String name) {
        this.identity = identity;
        this.name = name;
    }

    public String getIdentity() {
        return identity;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
