/*
 * Turns a Builder's settings into a divider kind and runs the decoration's two passes.
 * getItemOffsets asks the subclass how much room to leave beside each item. onDraw asks the
 * subclass where each visible item's divider goes, then draws it. Providers hand out the paint or
 * size for each adapter position, so subclasses read the divider from them rather than from the
 * builder. Views without an adapter position are skipped in both passes.
 */
package com.jalraria.doctor.app.utils.recyclerutil;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Base of the RecyclerView dividers built by a Builder. A divider is a line drawn with a paint
 * (when a colour is set) or an empty space of the given size. Subclasses place each divider
 * (computeDividerRect) and reserve room for it beside the item (computeDividerOffset).
 */
public abstract class FlexibleDividerDecoration extends RecyclerView.ItemDecoration {

    /**
     * onDraw draws a line for PAINT, a drawable for DRAWABLE and nothing for SPACE, where only the
     * offset leaves a gap.
     */
    protected enum DividerType {
        DRAWABLE, PAINT, SPACE
    }

    protected DividerType dividerType;
    /**
     * Only the provider that matches dividerType is set; the others stay null and must not be read
     * for that type.
     */
    protected PaintProvider paintProvider;
    protected SizeProvider sizeProvider;
    protected DrawableProvider drawableProvider;
    /** true: the divider is drawn over the item's own edge and takes no room beside it */
    protected boolean positionInsideItem;

    /**
     * A colour set on the builder makes a painted line whose stroke width is the size; otherwise
     * the size is empty space only. Each provider returns the same value for every position.
     */
    protected FlexibleDividerDecoration(Builder builder) {
        final int size = builder.size;
        if (builder.hasColor) {
            dividerType = DividerType.PAINT;
            final Paint paint = new Paint();
            paint.setColor(builder.color);
            paint.setStrokeWidth(size);
            paintProvider = new PaintProvider() {
                @Override
                public Paint dividerPaint(int position, RecyclerView parent) {
                    return paint;
                }
            };
        } else {
            dividerType = DividerType.SPACE;
            sizeProvider = new SizeProvider() {
                @Override
                public int dividerSize(int position, RecyclerView parent) {
                    return size;
                }
            };
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Only attached children are visited, so dividers are drawn just for items on screen.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            Rect rect = computeDividerRect(position, parent, child);
            if (dividerType == DividerType.PAINT) {
                // The rect is read as a line from its top-left to its bottom-right corner, so a
                // horizontal divider needs top equal to bottom and a vertical one left equal to
                // right.
                c.drawLine(rect.left, rect.top, rect.right, rect.bottom, paintProvider.dividerPaint(position, parent));
            } else if (dividerType == DividerType.DRAWABLE) {
                Drawable drawable = drawableProvider.dividerDrawable(position, parent);
                // setBounds stretches the drawable to fill the whole rect.
                drawable.setBounds(rect);
                drawable.draw(c);
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            // Zeroing keeps a view that has no adapter position from holding room left by an
            // earlier pass.
            outRect.set(0, 0, 0, 0);
            return;
        }
        computeDividerOffset(outRect, position, parent);
    }

    /**
     * The span after the item's last span: spanCount when the item ends its row.
     */
    protected int getSpanEnd(GridLayoutManager glm, int position) {
        // Example: with 3 spans, an item at span index 1 with span size 2 gives 1 + 2 = 3, equal
        // to spanCount, so it ends its row.
        GridLayoutManager.SpanSizeLookup lookup = glm.getSpanSizeLookup();
        return lookup.getSpanIndex(position, glm.getSpanCount()) + lookup.getSpanSize(position);
    }

    protected abstract Rect computeDividerRect(int position, RecyclerView parent, View child);

    protected abstract void computeDividerOffset(Rect offset, int position, RecyclerView parent);

    public interface PaintProvider {
        Paint dividerPaint(int position, RecyclerView parent);
    }

    public interface SizeProvider {
        int dividerSize(int position, RecyclerView parent);
    }

    public interface DrawableProvider {
        Drawable dividerDrawable(int position, RecyclerView parent);
    }

    public static class Builder<T extends Builder> {
        private final Resources resources;
        private boolean hasColor;
        private int color;
        /**
         * Size in px used when setSizeRes is never called.
         */
        private int size = 2;

        public Builder(Context context) {
            resources = context.getResources();
        }

        /**
         * The unchecked cast returns the subclass builder type, so chained calls keep access to
         * the subclass's own setters.
         */
        @SuppressWarnings("unchecked")
        public T setColor(int color) {
            this.color = color;
            hasColor = true;
            return (T) this;
        }

        @SuppressWarnings("unchecked")
        public T setSizeRes(int sizeId) {
            // Converts the dimension resource to whole pixels for the current display.
            size = resources.getDimensionPixelSize(sizeId);
            return (T) this;
        }

        /**
         * Rejects only negative sizes; a size of zero passes and leaves a divider with no
         * thickness.
         */
        protected void checkBuilderParams() {
            if (size < 0) {
                throw new IllegalArgumentException("divider size must not be negative");
            }
        }
    }
}
