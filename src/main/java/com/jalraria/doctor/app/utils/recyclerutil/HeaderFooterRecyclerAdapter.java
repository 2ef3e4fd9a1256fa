/*
 * Wraps a data list with an optional header row at position 0 and an optional footer row at the
 * end. Every row is built through the subclass's getHolderView, and binding goes to
 * bindHeaderData, bindFooterData or bindData with a data index. When the list is empty, the header
 * and footer count as rows only if their "anyway" flags are set. Row types come either from a
 * fixed constructor value or, when it is -1, from items that implement MutilBean. When the footer
 * is a SwipeFooterView, setLoadState stores a state and rebinds, so the footer shows loading,
 * more, or no more.
 */
package com.jalraria.doctor.app.utils.recyclerutil;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.view.ViewGroup;

import com.base.bean.MutilBean;
import com.jalraria.doctor.app.view.SwipeFooterView;

import java.util.ArrayList;
import java.util.List;

/**
 * 快速适配多布局样式
 *
 * @param <T>
 */

public abstract class HeaderFooterRecyclerAdapter<T> extends RecyclerView.Adapter<MultiViewHolder> {
    private List<T> data;
    private View Header;
    private View Footer;
    private Context context;
    private boolean hasFooter;
    private boolean hasHeader;
    /**
     * -1 asks for per-item types from MutilBean. getItemViewType overwrites this field with the
     * last type it resolved, so later items that are not MutilBean reuse that type.
     */
    private int layoutViewType = -1;
    private boolean showHeaderAnyway = false;//是否总是显示header
    private boolean showFoterAnyway = false;//总是显示footer

    protected View.OnClickListener mChildListener;
    protected View.OnClickListener mItemListener;
    private boolean useEntityType;

    /**
     * These are the accepted values for setLoadState. They are instance constants, so callers read
     * them through an adapter instance.
     */
    public final int LOADING = 1;
    public final int LOADING_COMPLETE = 2;
    public final int LOADING_END = 3;
    private int loadState = LOADING_COMPLETE;

    protected abstract ItemContainerLayout getHolderView(Context context, int layoutViewType, View headerView, View footerView);

    public abstract void bindData(@NonNull MultiViewHolder holder, int position);

    public void bindHeaderData(@NonNull MultiViewHolder holder) {
    }

    public void bindFooterData(@NonNull MultiViewHolder holder, int dataPosition) {
    }

    /**
     * @param context            上下文
     * @param data               数据
     */
    public HeaderFooterRecyclerAdapter(Context context, List<T> data) {
        // useEntityType stays false here, so MutilBean items resolve to layoutViewType, which
        // starts at -1, instead of their own type.
        this.context = context;
        this.data = data;
    }

    /**
     * @param context         上下文
     * @param data            数据
     * @param layoutViewType: 为-1时使用实体类设置的类型 实体类必须实现 MutilBean对象
     *                        否则使用此参数的类型
     */
    public HeaderFooterRecyclerAdapter(Context context, List<T> data, int layoutViewType) {
        this.context = context;
        this.data = data;
        if (layoutViewType == -1) {
            useEntityType = true;
        }
        this.layoutViewType = layoutViewType;
    }

    /**
     * 使用此适配器
     * 必须用此方法获取数据集合
     *
     * @return
     */
    public List<T> getData() {
        // Creates an empty list on first use, so callers can always add to the result. The adapter
        // and the caller then share this same list object.
        if (data == null) {
            data = new ArrayList<T>(1);
        }
        return data;
    }

    /**
     * 添加头
     *
     * @return
     */
    public void addHeader(View headerView) {
        // No notify call is made, so the header row only appears after the caller refreshes the
        // adapter.
        hasHeader = true;
        this.Header = headerView;
    }

    public void addFooter(View footView) {
        hasFooter = true;
        this.Footer = footView;
    }

    public boolean isHasHeader() {
        return hasHeader;
    }

    @Override
    public int getItemCount() {
        // For example, 5 items with a header and a footer give 7 rows. An empty list with both a
        // header and a footer, but only showFooterAnyway set, gives 1 row.
        int result = 0;
        if (data == null || data.size() == 0) {
            result += (hasHeader && showHeaderAnyway) ? 1 : 0;
            result += (hasFooter && showFoterAnyway) ? 1 : 0;
        } else {
            result += data.size();
            result += hasHeader ? 1 : 0;
            result += hasFooter ? 1 : 0;
        }
        return result;
    }

    @NonNull
    @Override
    public MultiViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // viewType is whatever getItemViewType returned. The same Header and Footer views are
        // passed for every type.
        return new MultiViewHolder(getHolderView(context, viewType, Header, Footer));
    }

    /**
     * Holds the row count from the previous LOADING_COMPLETE footer bind; it is compared with the
     * current count to tell whether new rows arrived.
     */
    int itemCount = 0;

    @Override
    public void onBindViewHolder(@NonNull MultiViewHolder holder, int position) {
        // The footer check runs before the header check, so when a footer row is shown, the last
        // position always binds as the footer.
        if (hasFooter && position == getItemCount() - 1 && (showFoterAnyway || (data != null && data.size() > 0))) {
            // The footer's data index is its position minus one, clamped to 0. For example, 3
            // items with no header put the footer at position 3, which gives index 2.
            int dataPosition = position - 1;
            bindFooterData(holder, dataPosition < 0 ? 0 : dataPosition);
            if (Footer != null && Footer instanceof SwipeFooterView) {
                SwipeFooterView view = (SwipeFooterView) Footer;
                if (view == null) return;
                switch (loadState) {
                    case LOADING:
                        view.showLoading("MutilRecyclerAdapter onBindViewHolder");
                        break;
                    case LOADING_END:
                        view.reset();
                        break;
                    case LOADING_COMPLETE:
                        // Example: the first bind with 12 rows finds itemCount 0 and shows "more",
                        // then stores 12. A later bind that still has 12 rows shows "no more".
                        // With fewer than 10 rows, the footer is reset whatever was shown.
                        if (itemCount > 0) {
                            if (itemCount == getItemCount()) {
                                view.showNoMore();
                            } else {
                                view.showMore();
                            }
                        } else {
                            view.showMore();
                        }
                        if (getItemCount() < 10) {
                            view.reset();
                        }
                        itemCount = getItemCount();
                        break;

                }
            }
        } else if (hasHeader && position == 0) {
            bindHeaderData(holder);
        } else {
            // Subtracts one to skip the header row when there is one.
            int dataPosition = hasHeader ? position - 1 : position;
            if (dataPosition >= 0) {
                bindData(holder, dataPosition);
            } else {
                StringBuilder sb = new StringBuilder();
                sb.append("--------------onBindViewHolder-------");
                sb.append("适配器数据为空  position=" + position);
                sb.append("  size=" + (getData() != null ? getData().size() : ""));

            }
        }


    }

    @Override
    public int getItemViewType(int position) {
        final int normalType = 1;//正常数据类别
        final int headerType = 2;//头部
        final int footerType = 3;//脚步
        int result = normalType;

        // The header gets its own type only when the list has items or showHeaderAnyway is set.
        if (hasHeader && position == 0 && (showHeaderAnyway || (data != null && data.size() > 0))) {
            result = headerType;
        } else {
            // With a footer, the last position is the footer type. When the data is empty, every
            // position that is not a header is also the footer type.
            if (hasFooter) {
                if (position == getItemCount() - 1) {
                    result = footerType;
                } else if (data == null || data.size() == 0) {
                    result = footerType;
                }
            }
        }

        if (result != normalType) {
            return result;
        }
        // Converts the row position to a data index, then either takes the item's own type or
        // keeps the fixed type, and stores the result in layoutViewType.
        if (data != null && data.size() > 0) {
            int dataPosition = hasHeader ? position - 1 : position;
            int viewType = layoutViewType;
            T t = data.get(dataPosition);
            if (t instanceof MutilBean) {
                MutilBean bean = (MutilBean) t;
                viewType = useEntityType ? bean.getLayoutViewType() : layoutViewType;
                this.layoutViewType = viewType;
            } else {
                viewType = this.layoutViewType;
            }
            return viewType;
        } else if (data != null && data.size() == 0) {
            // An empty list with no header or footer type still returns the current
            // layoutViewType.
            return layoutViewType;
        } else {
            return super.getItemViewType(position);
        }
    }


    public View getFooter() {
        return Footer;
    }


    public View getHeader() {
        return Header;
    }


    public boolean isHasFooter() {
        return hasFooter;
    }

    public void setItemCLickListener(View.OnClickListener newListener) {
        this.mItemListener = newListener;
    }

    public void setViewCLickListener(View.OnClickListener newListener) {
        this.mChildListener = newListener;
    }


    /**
     * Sets all animation durations to zero and turns off change animations. The animator must be a
     * SimpleItemAnimator, or the cast throws ClassCastException.
     */
    public void removeUpdateAnimation(RecyclerView.ItemAnimator itemAnimator) {
        itemAnimator.setAddDuration(0);
        itemAnimator.setChangeDuration(0);
        itemAnimator.setMoveDuration(0);
        itemAnimator.setRemoveDuration(0);
        ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
    }

    public void showHeaderAnyway(boolean showHeaderAnyway) {
        this.showHeaderAnyway = showHeaderAnyway;
    }


    public void showFooterAnyway(boolean showFooterAnyway) {
        this.showFoterAnyway = showFooterAnyway;
    }

    /**
     * notifyDataSetChanged rebinds every row, including the footer, which reads loadState in
     * onBindViewHolder.
     */
    public void setLoadState(int loadState) {
        this.loadState = loadState;
        this.notifyDataSetChanged();
    }
}
