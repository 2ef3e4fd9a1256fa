/*
 * Shows each shared user as one row holding only the mobile number, using the header/footer
 * recycler adapter and the adapter_shareuser_item layout.
 */
package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.ShareUser;
import com.jalraria.doctor.app.utils.recyclerutil.ItemContainerLayout;
import com.jalraria.doctor.app.utils.recyclerutil.HeaderFooterRecyclerAdapter;
import com.jalraria.doctor.app.utils.recyclerutil.MultiViewHolder;

import java.util.List;

public class ShareUserAdapter extends HeaderFooterRecyclerAdapter<ShareUser> {

    public ShareUserAdapter(Context context, List<ShareUser> data) {
        // Uses the two-argument base constructor, unlike the other adapters in this package, which
        // pass -1 as a third argument.
        super(context, data);
    }

    @Override
    public void bindData(@NonNull MultiViewHolder holder, int position) {
        // There is no null check here, so every entry in the list must be non-null.
        ShareUser item = getData().get(position);
        holder.setText2(R.id.tv_shareuser_mobile, item.getMobile());
    }

    @Override
    protected ItemContainerLayout getHolderView(Context context, int viewType, View headerView, View footerView) {
        return new ItemContainerLayout(context, viewType, headerView, footerView) {
            @Override
            public int getItemLayoutId() {
                return R.layout.adapter_shareuser_item;
            }
        };
    }
}
