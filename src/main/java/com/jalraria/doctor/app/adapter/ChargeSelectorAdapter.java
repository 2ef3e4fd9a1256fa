/*
 * Single-choice list of charge options: each row shows its content and a checkbox bound to the
 * item's selected flag. Tapping a row records its position, marks only that item selected, clears
 * the rest and redraws; getSelected returns the tapped position.
 */
package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.ChargeItem;
import com.jalraria.doctor.app.utils.recyclerutil.HeaderFooterRecyclerAdapter;
import com.jalraria.doctor.app.utils.recyclerutil.ItemContainerLayout;
import com.jalraria.doctor.app.utils.recyclerutil.MultiViewHolder;

import java.util.List;

public class ChargeSelectorAdapter extends HeaderFooterRecyclerAdapter<ChargeItem> {

    /**
     * Position last tapped, -1 until the first tap; items that arrive already marked selected are
     * not reflected here.
     */
    private int selected = -1;

    public ChargeSelectorAdapter(Context context, List datas) {
        super(context, datas, -1);
    }

    @Override
    protected ItemContainerLayout getHolderView(Context context, int viewType, View headerOrFooterView, View item) {
        return new ItemContainerLayout(context, viewType, headerOrFooterView, item) {
            @Override
            public int getItemLayoutId() {
                return R.layout.item_list_charge_choose;
            }
        };
    }

    @Override
    public void bindData(@NonNull MultiViewHolder multiViewHolder, int position) {
        ChargeItem item = getData().get(position);
        multiViewHolder.setText2(R.id.tv_item_charge_choose, item.getContent())
                .setChecked2(R.id.ck_item_charge_choose, item.isSelected())
                .setClickListenerWithTag(R.id.rl_item_charge_choose, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = (int) v.getTag();
                        // Tapping the chosen row again returns early, so it cannot be unchecked.
                        if (selected == position) return;
                        selected = position;
                        resetSelected(selected);
                    }
                }, position);
    }

    private void resetSelected(int position) {
        List<ChargeItem> datas = getData();
        int size = datas.size();
        for (int i = 0; i < size; i++) {
            // Rewrites every item's flag, e.g. position 2 in a list of 4 leaves only item 2 true.
            datas.get(i).setSelected(position == i);
        }
        notifyDataSetChanged();
    }

    public int getSelected() {
        return selected;
    }
}
