/*
 * Shows one image per StorageBean, loading each bean's goods picture into the row's image view.
 * Items are read by position from the base class's data list. Every row uses the same header item
 * layout, and the stored context is what the image loading uses.
 */
package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.StorageBean;
import com.jalraria.doctor.app.utils.recyclerutil.ItemContainerLayout;
import com.jalraria.doctor.app.utils.recyclerutil.HeaderFooterRecyclerAdapter;
import com.jalraria.doctor.app.utils.recyclerutil.MultiViewHolder;

import java.util.List;

public class StorageHeaderAdapter extends HeaderFooterRecyclerAdapter<StorageBean> {

    private Context context;

    public StorageHeaderAdapter(Context context, List<StorageBean> items) {
        super(context, items);
        this.context = context;
    }

    @Override
    public void bindData(@NonNull MultiViewHolder multiViewHolder, int i) {
        StorageBean storageBean = getData().get(i);
        // The picture value is handed to loadImage unchanged, with no substitution for null.
        multiViewHolder.loadImage(context,R.id.img_add_goods,storageBean.getGoodsPicture());
    }

    @Override
    protected ItemContainerLayout getHolderView(Context context, int layoutViewType, View headerView, View footerView) {
        return new ItemContainerLayout(context,layoutViewType,headerView, footerView) {
            @Override
            public int getItemLayoutId() {
                // Every row uses one fixed layout whatever the view type.
                return R.layout.new_store_header_item;
            }
        };
    }
}
