/*
 * Generic selectable list entry built on BaseBean, so it also carries a view type. It holds
 * selected and enabled flags, a title, a text color and an item of type T, and both flags start
 * false.
 */
package com.base.bean;

import android.content.res.ColorStateList;

public class ListSelectorBean<T> extends BaseBean {
    private boolean selected;
    private boolean enabled;
    private ColorStateList textColor;
    private String title;
    private T item;

    public T getItem() {
        return item;
    }

    public String getTitle() {
        // A null title is replaced by an empty string and stored, so this getter never returns
        // null.
        if (title == null) {
            title = "";
        }
        return title;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setItem(T item) {
        this.item = item;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setTextColor(ColorStateList textColor) {
        this.textColor = textColor;
    }
}
