/*
 * Drives a RecyclerView list where each row is a titled item with a checkbox, in single-choice or
 * multi-choice mode. bindData fills each row from a ListSelectorBean and attaches a click handler.
 * The handler toggles the item, clears the others in single mode, refreshes, and then calls the
 * optional outside listener. Selection lives in the beans themselves; the getters read it back as
 * a list or a comma-joined string. In multi mode, reading also clears it. Only bindData checks the
 * item type; every other method casts each item to ListSelectorBean.
 */
package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.base.bean.ListSelectorBean;
import com.jalraria.doctor.R;
import com.jalraria.doctor.app.utils.recyclerutil.HeaderFooterRecyclerAdapter;
import com.jalraria.doctor.app.utils.recyclerutil.ItemContainerLayout;
import com.jalraria.doctor.app.utils.recyclerutil.MultiViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ListSelectorAdapter<T> extends HeaderFooterRecyclerAdapter<T> {

    /**
     * This flag is always true here, so a click always clears the other items; the multi-choice
     * branches run only if it is changed.
     */
    private boolean single = true;
    private View.OnClickListener listener;
    /**
     * The default value is replaced in the constructor with the theme's blue text colour.
     */
    private int textColor = -1;
    /**
     * This is the title to highlight. An empty value means no row is highlighted.
     */
    private String seletedName = "";
    /**
     * The row text's own colours, kept at the first bind; rows that are not highlighted get
     * them back.
     */
    private ColorStateList normalColors;

    public ListSelectorAdapter(Context context, List<T> data) {
        super(context, data);
        textColor = context.getResources().getColor(R.color.text_color_blue);
    }

    @Override
    protected ItemContainerLayout getHolderView(Context context, int position, View headerView, View footerView) {
        return new ItemContainerLayout(context, position, headerView, footerView) {
            @Override
            public int getItemLayoutId() {
                return R.layout.fs_list_selector_item;
            }
        };
    }

    @Override
    public void bindData(@NonNull MultiViewHolder holder, int position) {
        // Items that are not ListSelectorBean are left unbound.
        T t = getData().get(position);
        if (t instanceof ListSelectorBean) {
            final ListSelectorBean bean = (ListSelectorBean) t;
            TextView content = (TextView) holder.findView(R.id.tv_content);
            // The first bound row's text colours are kept once and reused to undo the highlight on
            // every later row.
            if (normalColors == null) {
                normalColors = content.getTextColors();
            }
            // The highlight color is applied only when the title equals the name set through
            // setSelectedItem; a reused row of another title gets the normal colours back.
            if (!TextUtils.isEmpty(seletedName) && bean.getTitle().equals(seletedName)) {
                holder.setTextColor2(R.id.tv_content, textColor);
            } else {
                content.setTextColor(normalColors);
            }

            holder.setText2(R.id.tv_content, bean.getTitle())
                    .setVisible(R.id.checkbox, bean.isEnabled())
                    .setChecked2(R.id.tv_content, bean.isSelected())
                    .setChecked2(R.id.checkbox, bean.isSelected())
                    .setItemClick(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The row's tag holds the adapter position passed to setItemClick.
                            int position = (int) v.getTag();
                            ListSelectorBean bean = (ListSelectorBean) getData().get(position);
                            bean.setSelected(!bean.isSelected());
                            // In single mode, all other items are cleared and the whole list is
                            // redrawn, because any row may have changed. Otherwise only the
                            // clicked row changes.
                            if (single) {
                                updateCheckState(position);
                                notifyDataSetChanged();
                            } else {
                                //只刷新当前项
                                notifyItemChanged(position);
                            }
                            if (listener != null) {
                                listener.onClick(v);
                            }
                        }
                    }, position);

        }
    }

    /**
     * The given name replaces the highlight target; it takes effect on the next bind.
     */
    public void setSelectedItem(String seletedName) {
        if (seletedName == null) {
            this.seletedName = "";
        }
        this.seletedName = seletedName;
    }

    public void setSelectedTextColor(@ColorInt int color) {
        this.textColor = color;
    }

    /**
     * 获取checkbox所有选中的数据 ArrayList
     */
    public ArrayList getListSelectorBean() {
        // Collects the selected beans in list order. In multi mode, each returned bean is also
        // deselected, so a second call returns an empty list.
        ArrayList<ListSelectorBean> list = new ArrayList<>();
        int size = getData().size();
        for (int i = 0; i < size; i++) {
            ListSelectorBean bean = (ListSelectorBean) getData().get(i);
            if (bean.isSelected()) {
                list.add(bean);
                if (!single) {
                    bean.setSelected(false);
                }
            }
        }
        return list;
    }

    /**
     * 获取checkbox所有选中的数据 字符串 ,号隔开
     */
    public String getListSelectorBeanStr() {

        int size = getData().size();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < size; i++) {
            ListSelectorBean bean = (ListSelectorBean) getData().get(i);
            if (bean.isSelected()) {
                // A comma follows every selected title except one at the last index. For example,
                // with A, B and C where A and B are selected, this builds "A,B,".
                builder.append(bean.getTitle());
                if (i != (size - 1)) {
                    builder.append(",");
                }
                if (!single) {
                    bean.setSelected(false);
                }
            }
        }
        String s = builder.toString();
        // The trailing comma is cut off, so "A,B," becomes "A,B". A list with no selection returns
        // "".
        if (s.endsWith(",")) {
            int length = s.length();
            s = s.substring(0, (length - 1));//去掉最后一个 , 逗号
        }
        return s;
    }

    /**
     * 清除所有选中状态
     */
    public void resetStatus() {
        int size = getData().size();
        for (int i = 0; i < size; i++) {
            ListSelectorBean bean = (ListSelectorBean) getData().get(i);
            bean.setSelected(false);
        }
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    /**
     * 取消除指定项以外所有项的选中
     */
    public void updateCheckState(int select) {
        // Every item except the one at index select is deselected. The chosen item keeps whatever
        // state it already has.
        int size = getData().size();
        for (int i = 0; i < size; i++) {
            if (select != i) {
                ListSelectorBean bean = (ListSelectorBean) getData().get(i);
                bean.setSelected(false);
            }
        }
    }

}
