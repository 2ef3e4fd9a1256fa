/*
 * A RecyclerView divider decoration that places each divider along the right edge of its item, so
 * the dividers run vertically between columns. computeDividerOffset reserves the divider's width
 * to the right of every item unless the divider sits inside the item. computeDividerRect spans the
 * child's height and follows its translation. For drawable and space dividers, the rect's top and
 * bottom are inset by MarginProvider values when isTopItem or isBottomItem places the item in the
 * first or last row, for grid, staggered-grid and linear layout managers. The divider size comes
 * from the paint provider first, then the size provider, then the drawable provider.
 */
package com.jalraria.doctor.app.utils.recyclerutil;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

public class ItemDividerDecoration extends FlexibleDividerDecoration {

    /**
     * Taken from the builder's zeroMarginProvider, which returns 0 for both margins, so the top
     * and bottom insets add nothing unless that provider is replaced.
     */
    private MarginProvider marginProvider;


    /**
     * Instantiates the decoration from the builder.
     *
     * @param builder the builder instance.
     */
    protected ItemDividerDecoration(DividerBuilder builder) {
        super(builder);
        this.marginProvider = builder.zeroMarginProvider;
    }

    /**
     * Reports whether the item lies in the row drawn last on screen. Only the bottom-row item's
     * divider gets a bottom inset.
     */
    private boolean isBottomItem(RecyclerView parent, int itemPosition) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        boolean result = false;

        if (lm instanceof GridLayoutManager) {
            GridLayoutManager glm = (GridLayoutManager) lm;
            GridLayoutManager.SpanSizeLookup lookup = glm.getSpanSizeLookup();
            int spanCount = glm.getSpanCount();
            int itemCount = parent.getAdapter().getItemCount();

            if (glm.getOrientation() == GridLayoutManager.VERTICAL) {
                // In a reversed vertical grid, span group 0 is drawn at the bottom.
                if (glm.getReverseLayout()) {
                    int groupIndex = lookup.getSpanGroupIndex(itemPosition, spanCount);
                    return groupIndex == 0;
                } else {
                    // Scans backwards for the last position that starts a row (span index 0).
                    // Every position from there on is in the last row. Example: 7 items with span
                    // count 3 and size 1 each give lastIndex 6, so only item 6 is at the bottom.
                    int lastIndex = 0;
                    for (int x = itemCount - 1; x >= 0; x--) {
                        if (lookup.getSpanIndex(x, spanCount) == 0) {
                            lastIndex = x;
                            break;
                        }
                    }
                    return itemPosition >= lastIndex;
                }
            } else {
                // In a horizontal grid, the "bottom" item is the one whose span ends at spanCount,
                // that is, the last span.
                int spanEnd = getSpanEnd(glm, itemPosition);
                return spanEnd == spanCount;
            }

        } else if (lm instanceof StaggeredGridLayoutManager) {
            // findViewByPosition returns a view only for an item that is currently laid out; for
            // any other item, getLayoutParams is called on null.
            StaggeredGridLayoutManager.LayoutParams param = (StaggeredGridLayoutManager.LayoutParams)
                    lm.findViewByPosition(itemPosition).getLayoutParams();
            StaggeredGridLayoutManager lsm = ((StaggeredGridLayoutManager) lm);
            int spanCount = lsm.getSpanCount();
            int spanIndex = param.getSpanIndex();

            if (lsm.getOrientation() == StaggeredGridLayoutManager.VERTICAL) {
                if (lsm.getReverseLayout()) {
                    // A reversed vertical staggered grid treats its first spanCount positions as
                    // the bottom row.
                    return itemPosition < spanCount;
                } else {
                    // The item counts as bottom unless another last-visible position sits in the
                    // same span, so the answer depends on which items are visible.
                    int[] lastPositions = lsm.findLastVisibleItemPositions(null);
                    for (int position : lastPositions) {
                        if (position != itemPosition && position != RecyclerView.NO_POSITION) {
                            StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams)
                                    lm.findViewByPosition(position).getLayoutParams();
                            if (p.getSpanIndex() == spanIndex) {
                                return false;
                            }
                        }
                    }
                    return true;
                }
            } else {
                return spanIndex == spanCount - 1;
            }

        } else if (lm instanceof LinearLayoutManager) {
            // A plain LinearLayoutManager counts every item as both top and bottom, so both insets
            // apply to every divider.
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    private boolean isTopItem(RecyclerView parent, int itemPosition) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        boolean result = false;

        if (lm instanceof GridLayoutManager) {
            GridLayoutManager glm = (GridLayoutManager) lm;
            GridLayoutManager.SpanSizeLookup lookup = glm.getSpanSizeLookup();
            int spanCount = glm.getSpanCount();

            if (glm.getOrientation() == GridLayoutManager.VERTICAL) {
                if (glm.getReverseLayout()) {
                    // In a reversed vertical grid, the top row is the last span group.
                    int lastIndex = lookup.getSpanGroupIndex(parent.getAdapter().getItemCount() - 1, spanCount);
                    int groupIndex = lookup.getSpanGroupIndex(itemPosition, spanCount);
                    return groupIndex == lastIndex;
                } else {
                    int groupIndex = lookup.getSpanGroupIndex(itemPosition, spanCount);
                    return groupIndex == 0;
                }
            } else {
                // In a horizontal grid, an item is at the top when it occupies span index 0.
                int spanIndex = lookup.getSpanIndex(itemPosition, spanCount);
                return spanIndex == 0;
            }

        } else if (lm instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager.LayoutParams param = (StaggeredGridLayoutManager.LayoutParams)
                    lm.findViewByPosition(itemPosition).getLayoutParams();
            StaggeredGridLayoutManager lsm = ((StaggeredGridLayoutManager) lm);
            int spanCount = lsm.getSpanCount();
            int spanIndex = param.getSpanIndex();

            if (lsm.getOrientation() == StaggeredGridLayoutManager.VERTICAL) {
                if (lsm.getReverseLayout()) {
                    // This mirrors the non-reversed bottom test in isBottomItem: the item counts
                    // as top unless another last-visible item shares its span.
                    int[] lastPositions = lsm.findLastVisibleItemPositions(null);
                    for (int position : lastPositions) {
                        if (position != itemPosition && position != RecyclerView.NO_POSITION) {
                            StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams)
                                    lm.findViewByPosition(position).getLayoutParams();
                            if (p.getSpanIndex() == spanIndex) {
                                return false;
                            }
                        }
                    }
                    return true;
                } else {
                    return itemPosition < spanCount;
                }
            } else {
                StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) param;
                return lp.getSpanIndex() == 0;
            }

        } else if (lm instanceof LinearLayoutManager) {
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    /**
     * The paint's stroke width is truncated to an int. The drawable's intrinsic width is -1 when
     * it has none. When no provider is set, a RuntimeException is thrown.
     */
    private int getDividerSize(int position, RecyclerView parent) {
        if (paintProvider != null) {
            return (int) paintProvider.dividerPaint(position, parent).getStrokeWidth();
        }
        if (sizeProvider != null) {
            return sizeProvider.dividerSize(position, parent);
        }
        if (drawableProvider != null) {
            return drawableProvider.dividerDrawable(position, parent).getIntrinsicWidth();
        }
        throw new RuntimeException("failed to getWindowParams size");
    }


    @Override
    protected Rect computeDividerRect(int position, RecyclerView parent, View child) {
        Rect rect = new Rect(0, 0, 0, 0);
        // Adding the translation keeps dividers attached to items while they animate.
        final int translationX = (int) ViewCompat.getTranslationX(child);
        final int translationY = (int) ViewCompat.getTranslationY(child);
        final RecyclerView.LayoutParams parentLayoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
        int marginTop = 0;
        int marginBottom = 0;
        rect.top = child.getTop() + translationY;
        rect.bottom = child.getBottom() + translationY;
        int dividerSize = getDividerSize(position, parent);
        boolean firstItem = false;
        boolean lastItem = false;
        // Drawable and space dividers get a strip dividerSize wide, starting after the child's
        // right margin. Example: right edge 300, rightMargin 8, size 4 and no translation give
        // left 308 and right 312.
        if (this.dividerType == DividerType.DRAWABLE || this.dividerType == DividerType.SPACE) {
            firstItem = isTopItem(parent, position);
            if (firstItem) {
                marginTop = marginProvider.getTopMargin(position, parent);
                rect.top += marginTop;
            }
            lastItem = isBottomItem(parent, position);
            if (lastItem) {
                marginBottom = marginProvider.getBottomMargin(position, parent);
                rect.bottom -= marginBottom;
            }
            rect.left = child.getRight() + parentLayoutParams.rightMargin + translationX;
            rect.right = rect.left + dividerSize;
        } else {
            // Other divider types get a zero-width line at the middle of the gap, which the
            // paint's stroke spreads around. With the same numbers, left and right are both 300 +
            // 8 + 2 = 310.
            int halfSize = dividerSize / 2;
            rect.left = child.getRight() + parentLayoutParams.rightMargin + halfSize + translationX;
            rect.right = rect.left;
        }
        // Divider drawn inside the item: shift it back by its own size.
        if (this.positionInsideItem) {
            // With rightMargin 0, the 300..304 example becomes 296..300, which lies over the
            // item's own rightmost pixels.
            rect.left = rect.left - dividerSize;
            rect.right = rect.right - dividerSize;
        }

        return rect;
    }

    @Override
    protected void computeDividerOffset(Rect offset, int position, RecyclerView parent) {
        // A divider drawn inside the item needs no extra space around it.
        if(this.positionInsideItem){
            offset.set(0, 0, 0, 0);
            return;
        }
       // Only the right side is offset, matching where computeDividerRect places the divider.
       offset.set(0,0,getDividerSize(position,parent),0);
    }

    public static class DividerBuilder extends FlexibleDividerDecoration.Builder<DividerBuilder> {
        /**
         * Default provider: no inset at either end.
         */
        private MarginProvider zeroMarginProvider = new MarginProvider() {
            @Override
            public int getTopMargin(int position, RecyclerView parent) {
                return 0;
            }

            @Override
            public int getBottomMargin(int position, RecyclerView parent) {
                return 0;
            }
        };

        public DividerBuilder(Context context) {
            super(context);
        }

        public ItemDividerDecoration build() {
            // Builder parameters are checked before the decoration is created.
            checkBuilderParams();
            return new ItemDividerDecoration(this);
        }
    }

    /**
     * Supplies pixel insets: the top value is applied to dividers of top-row items and the bottom
     * value to dividers of bottom-row items.
     */
    public interface MarginProvider {
        int getTopMargin(int position, RecyclerView parent);

        int getBottomMargin(int position, RecyclerView parent);
    }

}
