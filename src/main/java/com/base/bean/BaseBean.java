/*
 * Serializable base that holds an int view type for subclasses to inherit; it is 0 until set.
 */
package com.base.bean;

import java.io.Serializable;

public class BaseBean implements Serializable {

    private int layoutViewType;

    public int getLayoutViewType() {
        return layoutViewType;
    }

    public void setLayoutViewType(int layoutViewType) {
        this.layoutViewType = layoutViewType;
    }
}
