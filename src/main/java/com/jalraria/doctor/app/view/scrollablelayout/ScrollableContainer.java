package com.jalraria.doctor.app.view.scrollablelayout;

import android.view.View;

/**
 * Tracks which page's scrollable view a ScrollableLayout currently hands the vertical scroll to.
 */
public class ScrollableContainer {

    /** A page (fragment) whose list scrolls under the layout's header. */
    public interface ScrollableChild {
        View getScrollableView();
    }

    private ScrollableChild current;

    public void setCurrentScrollableContainer(ScrollableChild child) {
        current = child;
    }

    /** True when the current page's view is scrolled to its top (or there is none). */
    public boolean isTop() {
        View view = current == null ? null : current.getScrollableView();
        return view == null || !view.canScrollVertically(-1);
    }
}
