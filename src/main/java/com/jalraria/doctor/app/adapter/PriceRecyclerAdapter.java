/*
 * Binds a list of Medicine items into rows that show each item's name, category name and price.
 * HeaderFooterRecyclerAdapter handles the list itself, and the header is left empty.
 */
package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.Medicine;
import com.jalraria.doctor.app.utils.recyclerutil.HeaderFooterRecyclerAdapter;
import com.jalraria.doctor.app.utils.recyclerutil.ItemContainerLayout;
import com.jalraria.doctor.app.utils.recyclerutil.MultiViewHolder;

import java.util.List;

public class PriceRecyclerAdapter extends HeaderFooterRecyclerAdapter<Medicine> {
    private Context context;
    public PriceRecyclerAdapter(Context context, List<Medicine> list) {
        super(context, list, 6);
        this.context = context;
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
        List<Medicine> datas = getData();

        // A null data list leaves the row as it was. Each bind overwrites all three texts, so a
        // recycled row shows nothing left over from its previous item.
        if (datas !=null){
            // position must be within the list, since get is called without a bounds check.
            Medicine item = datas.get(position);
            holder.setText2(R.id.tv_item_name, item.getName())
            .setText2(R.id.tv_item_item, item.getCatogoryName())
            .setText2(R.id.tv_item_price, item.getPrice());
        }
    }
}
