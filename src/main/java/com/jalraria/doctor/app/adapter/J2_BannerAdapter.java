/*
 * Binds CollegeBanner items into banner rows of a BaseListAdapter3. onCreateViewHolder inflates
 * the row and passes the click listener to the holder, and bindData loads the banner picture into
 * it. The image size is read from dimension resources once in the constructor.
 */
package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.CollegeBanner;
import com.jalraria.doctor.app.glide.GlideRequestFactory;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.utils.recyclerutil.BaseListAdapter3;
import com.jalraria.doctor.app.utils.recyclerutil.ItemClickListener;

import java.util.List;

/**
 * Banner适配器
 */

public class J2_BannerAdapter extends BaseListAdapter3<CollegeBanner> {

    private int width = 0;
    private int height = 0;
    private ItemClickListener listener;

    public J2_BannerAdapter(Context context, List<CollegeBanner> data, ItemClickListener listener) {
        super(context, data);
        this.listener = listener;
        Resources res = context.getResources();
        // The pixel sizes from R.dimen.x640 and R.dimen.x360 are added to each picture URL.
        width = (int) res.getDimension(R.dimen.x640);
        height = (int) res.getDimension(R.dimen.x360);
    }

    @Override
    protected void bindData(BaseItemHolder baseHolder, CollegeBanner item) {
        // The cast holds because onCreateViewHolder creates only this ViewHolder type.
        ViewHolder holder = (ViewHolder) baseHolder;
        String imageUrl = CommonUtils.appendWadoParams(item.getPicture(), width, height);
        // centerCrop fills the ImageView and crops any part of the image that does not match its
        // shape. The load uses the application context.
        GlideRequestFactory.with(context.getApplicationContext()).load(imageUrl).centerCrop()
                .placeholder(R.mipmap.img_load_error).into(holder.iv_picture);
    }

    @Override
    public BaseItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflate(R.layout.j2_banner_item, parent, false);
        ViewHolder holder = new ViewHolder(view, listener);
        return holder;
    }

    private static class ViewHolder extends BaseItemHolder {

        public ImageView iv_picture;

        protected ViewHolder(View contentView, ItemClickListener listener) {
            super(contentView, listener);
            setViewToFiled();
        }
    }

}
