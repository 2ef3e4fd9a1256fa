/*
 * Serializable list entry for search, keyed by a card id and matched on card name. It also holds
 * use, checked and enable flags, a layout view type, a long sort order and a list position. It
 * keeps its own view type field instead of extending BaseBean. New instances start enabled with
 * order 0.
 */
package com.base.bean;

import java.io.Serializable;

/**
 * 列表收索实体
 */
public class MutilBean implements Serializable {
    //卡包Id
    private String cardid;
    // 搜索字段
    private String cardname;
    // 是否启用
    private boolean isUse;
    // 列表类型
    private int layoutViewType;
    // 是否选中
    private boolean isChecked;
    // 是否可用
    private boolean enable = true;
    // 排序
    private long order = 0L;
    private int itemPosition;

    public String getCardid() {
        // A null id is turned into an empty string and kept, so later reads and comparisons never
        // see null.
        if (cardid == null) {
            cardid = "";
        }
        return cardid;
    }

    public String getCardname() {
        return cardname;
    }

    public int getItemPosition() {
        return itemPosition;
    }

    public int getLayoutViewType() {
        return layoutViewType;
    }

    public long getOrder() {
        return order;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public boolean isEnable() {
        return enable;
    }

    public boolean isUse() {
        return isUse;
    }

    public void setCardid(String cardid) {
        this.cardid = cardid;
    }

    public void setCardname(String cardname) {
        this.cardname = cardname;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setItemPosition(int itemPosition) {
        this.itemPosition = itemPosition;
    }

    public void setLayoutViewType(int layoutViewType) {
        this.layoutViewType = layoutViewType;
    }

    public void setOrder(long order) {
        this.order = order;
    }

    public void setUse(boolean use) {
        isUse = use;
    }

    @Override
    public String toString() {
        // Only the checked, enable, order and card name fields are printed; the id, use flag, view
        // type and position are left out.
        return "MutilBean{" +
                "isChecked=" + isChecked +
                ", enable=" + enable +
                ", order=" + order +
                ", cardname='" + cardname + '\'' +
                '}';
    }
}
