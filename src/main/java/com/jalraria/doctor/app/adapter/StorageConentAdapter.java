/*
 * Shows StorageBean content labels as a list. Each row sets its label text from getContent and
 * attaches a click handler to the right-hand name view that shows a fixed toast message. Items are
 * read by position from the base class's data list. The context is kept only so the handler can
 * show that toast.
 */
package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import app.res.util.ToastUtils;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.StorageBean;
import com.jalraria.doctor.app.utils.recyclerutil.ItemContainerLayout;
import com.jalraria.doctor.app.utils.recyclerutil.HeaderFooterRecyclerAdapter;
import com.jalraria.doctor.app.utils.recyclerutil.MultiViewHolder;

import java.util.List;

public class StorageConentAdapter extends HeaderFooterRecyclerAdapter<StorageBean> {

    private Context context;

    public StorageConentAdapter(Context context, List<StorageBean> items) {
        super(context, items);
        // Kept so the click handler can show a toast after binding has finished.
        this.context = context;
    }

    @Override
    public void bindData(@NonNull MultiViewHolder multiViewHolder, int i) {
        StorageBean storageBean = getData().get(i);
        multiViewHolder.setText2(R.id.tv_label_content,storageBean.getContent());
        // A new listener is created on every bind. It ignores the row position, so every row shows
        // the same message.
        multiViewHolder.setClickListener(R.id.tv_right_name,new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                ToastUtils.showToast(context,"点击了第五个位置");
            }
        });
    }

    @Override
    protected ItemContainerLayout getHolderView(Context context, int layoutViewType, View headerView, View footerView) {
        return new ItemContainerLayout(context,layoutViewType, headerView,footerView) {
            @Override
            public int getItemLayoutId() {
                // Every row uses the same item layout whatever the view type.
                return R.layout.bottom_label_content_item;
            }
        };
    }

}
