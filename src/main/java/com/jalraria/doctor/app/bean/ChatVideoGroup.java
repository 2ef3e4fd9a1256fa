/*
 * Groups video children under an identity, a name and a sort order, and groups compare by order
 * ascending. The child list is created lazily by either getChildren overload and then shared, so
 * once it exists both return the same list.
 */
package com.jalraria.doctor.app.bean;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class ChatVideoGroup implements Comparable<ChatVideoGroup> {
    private String                 identity;
    private String                 name;
    private int                    order;
    private List<ChatVideoChild> children;


    public List<ChatVideoChild> getChildren() {
        if (children == null) {
            children = new ArrayList<ChatVideoChild>(5);
        }
        return children;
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

    public void setChildren(List<ChatVideoChild> children) {
        this.children = children;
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
    public int compareTo(@NonNull ChatVideoGroup another) {
        return order - another.getOrder();
    }

    /**
     * The capacity matters only when the list does not exist yet; after the first call to either
     * overload this returns the existing list and newsize is ignored.
     */
    public List<ChatVideoChild> getChildren(int newsize) {
        if (children == null) {
            children = new ArrayList<ChatVideoChild>(newsize);
        }
        return children;
    }
}
