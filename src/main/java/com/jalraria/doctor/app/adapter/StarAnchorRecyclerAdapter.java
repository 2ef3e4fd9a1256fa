/*
 * Lists AnchorInfo entries through the shared HeaderFooterRecyclerAdapter base and reads items by
 * position from the list given at construction. Each bound row loads the anchor's picture and
 * fills in the name, the introduction and the fan count. It then attaches the click listener set
 * through setItemViewClickListener together with the row position. Header binding does nothing.
 */
package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.AnchorInfo;
import com.jalraria.doctor.app.utils.recyclerutil.ItemContainerLayout;
import com.jalraria.doctor.app.utils.recyclerutil.HeaderFooterRecyclerAdapter;
import com.jalraria.doctor.app.utils.recyclerutil.MultiViewHolder;

import java.util.List;

/**
 * 主播列表
 *
 */

public class StarAnchorRecyclerAdapter extends HeaderFooterRecyclerAdapter<AnchorInfo> {
    private List<AnchorInfo> data;
    private Context contexts;
    private View.OnClickListener listener;

    public StarAnchorRecyclerAdapter(Context context, List<AnchorInfo> arrayList, int angelId) {
        super(context, arrayList,4);
        // This is the same list object the base receives, so bindData reads the caller's list
        // directly.
        data = arrayList;
        contexts = context;
    }

    @Override
    public void bindHeaderData(@NonNull MultiViewHolder multiViewHolder) {

    }

    @Override
    public void bindData(@NonNull MultiViewHolder multiViewHolder, int i) {
        AnchorInfo anchorInfo = data.get(i);
        if (anchorInfo == null) {
            return;
        }
        String picture = anchorInfo.getPicture();
        // A null picture becomes an empty string before it is handed to loadImage.
        picture = picture==null?"":picture;
        multiViewHolder.loadImage(contexts, R.id.anchor_head,picture)
                .setText2(R.id.tv_anchor_name, anchorInfo.getName())
                .setText2(R.id.tv_anchor_des,anchorInfo.getIntroduce())
                .setText2(R.id.tv_anchor_focus,anchorInfo.getFansnum()+"粉丝");
        // The listener passed is whichever was set last, and it is null if
        // setItemViewClickListener was never called.
        multiViewHolder.setItemClick(listener,i);
    }

    /**
     * Rows bound before this call keep the previous listener until they are bound again.
     */
    public void setItemViewClickListener(View.OnClickListener listener){

        this.listener = listener;
    }
    @Override
    protected ItemContainerLayout getHolderView(Context context, int layoutViewType, View headerView, View footerView) {
        return new ItemContainerLayout(context,layoutViewType, headerView,footerView) {
            @Override
            public int getItemLayoutId() {
                return 0;
            }
        };
    }
}
