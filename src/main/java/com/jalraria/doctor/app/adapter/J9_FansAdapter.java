/*
 * Binds DoctorInfo records into rows showing a circular avatar and a display name, with a fallback
 * name when none is set.
 */
package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.DoctorInfo;
import com.jalraria.doctor.app.glide.CircleTransform;
import com.jalraria.doctor.app.glide.GlideRequestFactory;
import com.jalraria.doctor.app.utils.CommonUtils;

import java.util.List;

public class J9_FansAdapter extends BaseListAdapter2<DoctorInfo, J9_FansAdapter.ViewHolder> {


    public J9_FansAdapter(Context context, List<DoctorInfo> listDatas) {
        super(context, listDatas);
    }

    @Override
    protected void onBindData(ViewHolder holder, DoctorInfo doctorInfo, int position) {
        // The avatar is centre-cropped and then cut to a circle by CircleTransform; the
        // default-avatar placeholder shows until the image loads.
        GlideRequestFactory.with2(context).load(doctorInfo.getPicture()).placeholder(R.mipmap.fans_avatar_default).centerCrop().transform(new CircleTransform(context)).into(holder.iv_avatar);
        String doctorname = doctorInfo.getDoctorname();
        if (TextUtils.isEmpty(doctorname)) {
            // An empty name falls back to a fixed prefix followed by CommonUtils.lastFourChars of
            // the user id.
            doctorname = "用户" + CommonUtils.lastFourChars(doctorInfo.getUserid());
        }
        holder.tv_name.setText(doctorname);
    }

    @Override
    protected ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = inflate(R.layout.j9_fans_item, parent, false);
        ViewHolder holder = new ViewHolder(convertView);
        // Hidden once when the row is created; binding never shows it, so no row in this list
        // offers unfollow.
        holder.ll_unfollow.setVisibility(View.GONE);
        return holder;
    }

    public static class ViewHolder extends BaseListAdapter2.BaseViewHolder {
        public ImageView iv_avatar;
        public TextView tv_name;
        public View ll_unfollow;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

}
