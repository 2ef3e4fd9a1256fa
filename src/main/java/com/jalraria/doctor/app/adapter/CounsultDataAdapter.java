/*
 * Shows a row of week and date items in a RecyclerView, marks one as selected, and reports the
 * selected index through a ValueCallback when the user taps an item. Selection lives in
 * selectedPosition. A tap updates it, redraws every row so the old choice clears, then notifies
 * the callback.
 */
package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.FrameLayout;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.callinterface.ValueCallback;
import com.jalraria.doctor.app.utils.recyclerutil.ItemContainerLayout;
import com.jalraria.doctor.app.utils.recyclerutil.HeaderFooterRecyclerAdapter;
import com.jalraria.doctor.app.utils.recyclerutil.MultiViewHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CounsultDataAdapter extends HeaderFooterRecyclerAdapter<Map<String, String>>{
    private Context mContext;
    private ValueCallback listener;
    /**
     * Starts at 0, so the first item appears selected before any tap.
     */
    private int selectedPosition = 0;

    public CounsultDataAdapter(Context context, List<Map<String, String>> list, ValueCallback<Integer> listener) {
        super(context, list, -1);
        this.mContext = context;
        this.listener = listener;
    }

    @Override
    protected ItemContainerLayout getHolderView(Context context, int type, View headerView, View footerView) {
        return new ItemContainerLayout(context, type, headerView, footerView) {

            @Override
            public int getItemLayoutId() {
                return R.layout.item_layout_data;
            }

            @Override
            public FrameLayout.LayoutParams getItemLayoutParams() {
                return new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            }
        };
    }

    @Override
    public void bindData(@NonNull MultiViewHolder viewHolder, int position) {
        // Each element must be a HashMap, since it is cast to one here; its "week" and "date" keys
        // supply the two texts.
        HashMap<String, String> map = (HashMap<String, String>) getData().get(position);
        if(map == null) return;
        boolean select = selectedPosition == position;
        // On every bind the selected row's views are disabled and all others enabled, so a
        // recycled row never keeps an old selection state.
        viewHolder.findView(R.id.ivImg_select).setEnabled(!select);
        viewHolder.findView(R.id.item_week).setEnabled(!select);
        viewHolder.findView(R.id.item_date).setEnabled(!select);
        viewHolder.setText2(R.id.item_week, map.get("week")).setText2(R.id.item_date, map.get("date"));
        viewHolder.setItemClick(view -> {
            // The position is read back from the clicked view's tag, which must hold an Integer
            // for this cast.
            selectedPosition = (Integer) view.getTag();
            notifyDataSetChanged();
            if(listener != null){
                listener.onValue(selectedPosition);
            }
        }, position);
    }

    @Override
    public void bindHeaderData(@NonNull MultiViewHolder viewHolder) {
    }
}
