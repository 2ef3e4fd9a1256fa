/*
 * Listens to its own scrolling: each onScroll reports the group and child of the first visible
 * row, then invalidates. dispatchDraw draws the rows, then, when pinning is on, draws that group's
 * header on top. The header view comes from the adapter and is reused while the same group stays
 * on top. It is fetched again only when the top group changes.
 */
package com.jalraria.doctor.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * ExpandableListView that reports the group and child at the top while scrolling and, with
 * setCanPinned(true), keeps the top group's header pinned at the top until the next header pushes
 * it away.
 */
public class PinnedListView extends ExpandableListView implements AbsListView.OnScrollListener {

    public interface OnPinnedScrollListener {
        void onPinnedScroll(int groupPosition, int childPosition);
    }

    private boolean canPinned;
    private OnPinnedScrollListener pinnedScrollListener;
    private View pinnedHeader;
    /**
     * -1 means no header has been fetched yet, so the first pinned draw always asks the adapter.
     */
    private int pinnedGroup = -1;

    public PinnedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The view is its own scroll listener, so setting another one replaces it and stops both
        // the reports and the redraws.
        setOnScrollListener(this);
    }

    public void setCanPinned(boolean canPinned) {
        this.canPinned = canPinned;
        invalidate();
    }

    public void setOnPinnedListViewScrollListener(OnPinnedScrollListener listener) {
        this.pinnedScrollListener = listener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        long position = getExpandableListPosition(firstVisibleItem);
        int group = getPackedPositionGroup(position);
        if (group >= 0 && pinnedScrollListener != null) {
            // The child is -1 when the first visible row is the group header itself.
            pinnedScrollListener.onPinnedScroll(group, getPackedPositionChild(position));
        }
        // Invalidates so that dispatchDraw redraws the pinned header for the new scroll position.
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        ExpandableListAdapter adapter = getExpandableListAdapter();
        if (!canPinned || adapter == null || getChildCount() == 0) {
            return;
        }
        int group = getPackedPositionGroup(getExpandableListPosition(getFirstVisiblePosition()));
        // Collapsed groups get no pinned header; their header row scrolls away as usual.
        if (group < 0 || !isGroupExpanded(group)) {
            return;
        }
        if (group != pinnedGroup) {
            // Passing the previous header as the convertView lets the adapter reuse it.
            pinnedHeader = adapter.getGroupView(group, true, pinnedHeader, this);
            pinnedGroup = group;
        }
        // The header is not a child, so no layout pass sizes it; it is measured here at full width
        // with free height, then placed at the top.
        pinnedHeader.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        pinnedHeader.layout(0, 0, getWidth(), pinnedHeader.getMeasuredHeight());
        // The next group's header, once it reaches the pinned one, pushes it up.
        int offset = 0;
        int nextFlat = getFlatListPosition(getPackedPositionForGroup(group + 1));
        if (nextFlat >= getFirstVisiblePosition() && nextFlat <= getLastVisiblePosition()) {
            int nextTop = getChildAt(nextFlat - getFirstVisiblePosition()).getTop();
            // Example: a 60 px header with the next header's top at 40 gives an offset of -20,
            // lifting the pinned header 20 px; once that top is at 60 or below, the offset stays
            // 0.
            offset = Math.min(0, nextTop - pinnedHeader.getMeasuredHeight());
        }
        // save and restore keep the translation from reaching any later drawing on this canvas.
        canvas.save();
        canvas.translate(0, offset);
        pinnedHeader.draw(canvas);
        canvas.restore();
    }
}
