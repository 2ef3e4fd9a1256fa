/*
 * Shows fee categories as a single-choice list: the checked item gets the FDFDFE background and
 * unchecked items get the EEEEEF one. A tap unchecks the item at currentPosition, checks the
 * tapped one, records its position and then forwards the click to the listener set by
 * setOnItemClickListener. getCurrentItem and getCurrentPosition let the host read the choice
 * afterwards. With type 1, each row also shows a count badge.
 */
package com.jalraria.doctor.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.CatogoryItem;
import com.jalraria.doctor.app.utils.recyclerutil.HeaderFooterRecyclerAdapter;
import com.jalraria.doctor.app.utils.recyclerutil.ItemContainerLayout;
import com.jalraria.doctor.app.utils.recyclerutil.MultiViewHolder;

import java.lang.ref.WeakReference;
import java.util.List;

public class PriceCatogoryAdapter extends HeaderFooterRecyclerAdapter<CatogoryItem> {
    private final int color_FFFDFDFE;
    private final int color_FFEEEEEF;
    private WeakReference<Activity> refrence;
    private Context context;
    private View.OnClickListener mListener;
    /**
     * Starts at 0, so before any tap getCurrentItem returns the first item when the list is not
     * empty.
     */
    private int currentPosition = 0;
    /**
     * Only the value 1 turns on the badge; any other value leaves the badge view untouched.
     */
    private int type = 0;

    public PriceCatogoryAdapter(Activity context, List<CatogoryItem> list) {
        super(context, list, 7);
        refrence = new WeakReference(context);
        this.context = refrence.get();
        // 左侧列表一级菜单选中背景色
        color_FFEEEEEF = context.getResources().getColor(R.color.color_FFEEEEEF);
        color_FFFDFDFE = context.getResources().getColor(R.color.color_FFFDFDFE);
    }

    @Override
    protected ItemContainerLayout getHolderView(Context context1, int defaultItemLayoutId, View inflateHeaderView, View inflateItemView) {
        ItemContainerLayout headerFooterLayout = new ItemContainerLayout(context1, defaultItemLayoutId, inflateHeaderView, inflateItemView) {
            @Override
            public int getItemLayoutId() {
                return 0;
            }
        };

        return headerFooterLayout;
    }

    @Override
    public void bindHeaderData(@NonNull MultiViewHolder holder) {

    }

    @Override
    public void bindData(@NonNull MultiViewHolder holder, int position) {
        List<CatogoryItem> datas = getData();

        if (datas == null) return;
        CatogoryItem item = datas.get(position);

        if (type == 1) {
            int num = item.getRedIconnum();
            // The badge is shown only when the count is above zero.
            holder.setVisible(R.id.bagde, type == 1 && num > 0)
                    .setText2(R.id.bagde, num > 99 ? "+" + num : num + "");
        }

        // 分类选项卡纯色显示，选中与未选中背景色不同
        holder.getRootView().setBackgroundColor(!item.isChecked() ? color_FFEEEEEF : color_FFFDFDFE);
        holder.setBackgroundRes(R.id.tv_catory_name, R.color.transparent);
        String feeName = item.getFeetype();
        // A null fee type shows as empty text.
        if (feeName == null) feeName = "";
        View.OnClickListener listener1 = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag holds the row position. The old item is unchecked before the new one is
                // checked so that only one stays checked. Only the tapped view is recoloured, and
                // the old row keeps its colour until it is bound again. A list that has shrunk
                // below currentPosition has no old item to uncheck.
                int position = (int) v.getTag();
                if (currentPosition < getData().size()) getData().get(currentPosition).setChecked(false);
                currentPosition = position;
                CatogoryItem currentItem = getData().get(position);

                currentItem.setChecked(true);
                v.setBackgroundColor(color_FFFDFDFE);

                // The host listener runs after the check state has changed, so it can read the new
                // choice through getCurrentItem.
                if (mListener != null) mListener.onClick(v);
            }
        };

        holder.setText2(R.id.tv_catory_name, feeName)
                .setItemClick(listener1, position);
    }

    public CatogoryItem getCurrentItem() {
        // An out-of-range position, which includes an empty list, yields a new placeholder
        // CatogoryItem("") rather than null or an exception.
        if (currentPosition >= getData().size()) {
            return new CatogoryItem("");
        }
        return getData().get(currentPosition);
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        this.mListener = listener;
    }

    public void setType(int type) {
        this.type = type;
    }
}
