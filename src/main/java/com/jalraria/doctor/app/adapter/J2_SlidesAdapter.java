/*
 * Recycler adapter for a list of slide image URLs; each row has an image and a loading spinner.
 * The click listener is handed to every holder. Glide loads the picture, and its request listener
 * hides the spinner when the load finishes and shows a toast when it fails.
 */
package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.jalraria.doctor.R;
import com.jalraria.doctor.app.glide.GlideRequestFactory;
import com.jalraria.doctor.app.utils.recyclerutil.BaseListAdapter3;
import com.jalraria.doctor.app.utils.recyclerutil.ItemClickListener;
import app.res.util.ToastUtils;

import java.util.List;

public class J2_SlidesAdapter extends BaseListAdapter3<String>
{
    private ItemClickListener listener;

    public J2_SlidesAdapter(Context context, List<String> listDatas, ItemClickListener listener)
    {
        super(context, listDatas);
        this.listener = listener;
    }

    /**
     * The view fields are left to setViewToFiled in the constructor; bindData uses both without
     * null checks.
     */
    private static class ViewHolder extends BaseListAdapter3.BaseItemHolder{
        public ImageView iv_picture;
        public ProgressBar pb_loading;

        protected ViewHolder(View convertView,ItemClickListener listener)
        {
            super(convertView,listener);
            setViewToFiled();
        }

    }

    @Override
    protected void bindData(BaseItemHolder baseHolder, String url)
    {
        final ViewHolder holder = (ViewHolder) baseHolder;
        // Shown again on each bind, because a recycled row may have hidden it after an earlier
        // load.
        if(holder.pb_loading.getVisibility()!= View.VISIBLE)
        {
            holder.pb_loading.setVisibility(View.VISIBLE);
        }
       GlideRequestFactory.with2(context).load(url).centerCrop().placeholder(R.mipmap.hq_course_button)
               .error(R.mipmap.hq_no_image)
               .listener(new RequestListener<Drawable>()
               {
                   @Override
                   public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource)
                   {
                       // A toast appears for every failed load, including on recycled rows.
                       ToastUtils.showToast(context, "图片加载失败",Toast.LENGTH_SHORT);
                       if(holder.pb_loading.getVisibility()== View.VISIBLE)
                       {
                           holder.pb_loading.setVisibility(View.GONE);
                       }
                       return false;
                   }

                   @Override
                   public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource)
                   {
                       if(holder.pb_loading.getVisibility()== View.VISIBLE)
                       {
                           holder.pb_loading.setVisibility(View.GONE);
                       }
                       return false;
                   }
               }).into(holder.iv_picture);
    }

    @Override
    public BaseItemHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Every view type uses the same layout and holder.
        BaseItemHolder holder=null;
        View rootView=inflate(R.layout.hq_lesson_slide_item,parent,false);
        holder=new ViewHolder(rootView,listener);
        return holder;
    }
}
