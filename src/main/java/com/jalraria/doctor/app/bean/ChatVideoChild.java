/*
 * Holds one entry under a video group, with an identity, a name, a group id and a sort order;
 * getName turns a null name into "", and instances compare by order ascending, so orders 2 and 5
 * give -3 and a list of them can be sorted directly.
 */
package com.jalraria.doctor.app.bean;

import android.support.annotation.NonNull;

public class ChatVideoChild implements Comparable<ChatVideoChild> {
    private String identity;
    private String name;
    private String groupid;
    private int    order;


    public String getGroupid() {
        return groupid;
    }

    public String getIdentity() {
        return identity;
    }

    public String getName() {
        if (name == null) {
            name = "";
        }
        return name;
    }

    public int getOrder() {
        return order;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    @Override
    public int compareTo(@NonNull ChatVideoChild another) {
        return order - another.getOrder();
    }
}
