/*
 * Lists followed doctors with a round avatar, name and an unfollow control. onCreateViewHolder
 * makes the unfollow control visible and gives it one click listener per holder. onBindData stores
 * the row position on the item view under its own id every time, and the listener reads it back as
 * param[0]. That lets a recycled holder report the doctor it currently shows to onAnchorUnfollow.
 * No list change happens here; the listener decides what unfollowing does.
 */
package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.DoctorInfo;
import com.jalraria.doctor.app.callinterface.TaggedClickListener;
import com.jalraria.doctor.app.glide.GlideRequestFactory;
import com.jalraria.doctor.app.glide.CircleTransform;

import java.util.List;

public class J7_AttentionAdapter extends BaseListAdapter2<DoctorInfo,J7_AttentionAdapter.ViewHolder> {
    public interface OnAnchorListener {
        void onAnchorUnfollow(DoctorInfo info);
    }
    private OnAnchorListener listener;

    public J7_AttentionAdapter(Context context, List<DoctorInfo> data,OnAnchorListener listener) {
        super(context, data);
        this.listener=listener;
    }


    @Override
    protected void onBindData(ViewHolder holder, DoctorInfo data, int position) {
        View item = holder.getItemView();
        // Must run on every bind, because the unfollow listener was created once per holder and
        // resolves its row only through this tag.
        item.setTag(item.getId(), position);

        GlideRequestFactory.with2(context)
                .load(data.getPicture())
                .placeholder(R.drawable.default_head_img)
                .centerCrop()
                .transform(new CircleTransform(context))
                .into(holder.iv_avatar);
        holder.tv_name.setText(data.getDoctorname());
    }

    @Override
    protected ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflate(R.layout.item_j7_attention, parent, false);
        ViewHolder vh = new ViewHolder(itemView);
        // The unfollow control is forced visible once at creation, since binding never changes it.
        vh.ll_unfollow.setVisibility(View.VISIBLE);
        vh.ll_unfollow.setOnClickListener(new TaggedClickListener(itemView,itemView.getId()) {
            @Override
            public void onClickCallBack(View v, View itemView, int... param) {
                int position = param[0];
                DoctorInfo info = listDatas.get(position);
                if (listener!=null){
                    listener.onAnchorUnfollow(info);
                }
            }
        });
        return vh;
    }

    public static class ViewHolder extends BaseViewHolder{
        public ImageView iv_avatar;
        public TextView tv_name;
        public View ll_unfollow;

        public ViewHolder(View baseView) {
            super(baseView);
        }
    }
}
