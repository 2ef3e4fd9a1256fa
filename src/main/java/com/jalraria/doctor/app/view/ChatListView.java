/*
 * A ListView that passes each onOverScrolled callback to one optional listener, after the normal
 * ListView handling has run.
 */
package com.jalraria.doctor.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 自定义聊天界面内容显示列表
 */
public class ChatListView extends ListView {
    private OnOverScrollListener overScrollListener;

    public ChatListView(Context context, AttributeSet attr) {
        // Delegates with a default style of 0.
        this(context, attr, 0);
    }

    public ChatListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX,
                                  boolean clampedY) {
        // The list handles the overscroll first, so the listener sees state that is already
        // updated.
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        if (overScrollListener != null) {
            overScrollListener.onOverScrolledChanged(scrollX, scrollY, clampedX, clampedY);
        }
    }

    /**
     * Replaces any earlier listener; null turns forwarding off.
     */
    public void setOverScrolledListener(OnOverScrollListener l) {
        this.overScrollListener = l;
    }

    /**
     * Receives the same four values that onOverScrolled got.
     */
    public interface OnOverScrollListener {
        void onOverScrolledChanged(int scrollX, int scrollY, boolean clampedX,
                                   boolean clampedY);
    }

}
