/*
 * Binds each Course into a live-course list row: the base adapter inflates the row through
 * onCreateViewHolder, and onBindData fills in the cover image, title, start time and a status
 * label. The cover size is read once from dimension resources in the constructor and reused for
 * every bind. For offline courses, the status label text is replaced by the deadline string after
 * the status switch has run.
 */
package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.Course;
import com.jalraria.doctor.app.bean.OfflineCourse;
import com.jalraria.doctor.app.glide.GlideRequestFactory;
import com.jalraria.doctor.app.utils.CommonUtils;

import java.util.List;

/**
 * 直播课列表Adapter
 */

public class J10_MyLiveCourseAdapter extends BaseListAdapter2<Course, J10_MyLiveCourseAdapter.ViewHolder> {
    /**
     * Target cover width in pixels, from R.dimen.x214. It is sent inside the image URL rather than
     * applied to the view.
     */
    private int widht = 0;
    private int height = 0;

    public J10_MyLiveCourseAdapter(Context context, List<Course> datas) {
        super(context, datas);
        Resources res = context.getResources();
        widht = (int) res.getDimension(R.dimen.x214);
        height = (int) res.getDimension(R.dimen.x120);
    }

    @Override
    protected ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = inflate(R.layout.j10_my_live_course_item, parent, false);
        ViewHolder holder = new ViewHolder(convertView);
        return holder;
    }

    @Override
    protected void onBindData(ViewHolder baseHolder, Course item, int position) {
        //图片
        String imageUrl = CommonUtils.appendWadoParams(item.getPicture(), widht, height);
        // The URL carries the target size so the image is requested at that size. The
        // img_load_error placeholder shows while the image loads.
        GlideRequestFactory.with(context).load(imageUrl)
                .placeholder(R.mipmap.img_load_error).into(baseHolder.iv_picture);
        //标题
        baseHolder.tv_title.setText(item.getName());
        //开始时间
        String starttime = item.getStarttime();
        baseHolder.tv_date.setText(starttime);

        //状态
        switch (item.getStatus()) {
            // Status codes 0 to 3 each set their own text and color. Any other value clears the
            // text but leaves the text color as it was.
            case 0:
                //直播未开始
                baseHolder.tv_state.setText("直播未开始");
                baseHolder.tv_state.setTextColor(context.getResources().getColor(R.color.live_not_started));
                break;
            case 1:
                //直播中
                baseHolder.tv_state.setText("直播中");
                baseHolder.tv_state.setTextColor(context.getResources().getColor(R.color.live_living));
                break;
            case 2:
                //直播结束
                baseHolder.tv_state.setText("直播已结束");
                baseHolder.tv_state.setTextColor(context.getResources().getColor(R.color.text_gray_light));
                break;
            case 3:
                //禁止直播
                baseHolder.tv_state.setText("禁止直播");
                baseHolder.tv_state.setTextColor(context.getResources().getColor(R.color.live_forbidden));
                break;
            default:
                baseHolder.tv_state.setText("");
                break;
        }

        //线下课程显示截止时间
        if (item.isOfflineCourse()) {
            // Only the text is replaced, so the color chosen in the switch stays. For example, an
            // offline course with status 1 shows its deadline in the live_living color. The cast
            // needs isOfflineCourse() to be true only for OfflineCourse instances.
            OfflineCourse offlineCourse = (OfflineCourse)item;
            baseHolder.tv_state.setText(offlineCourse.getDeadlineStr());
        }
    }


    public static class ViewHolder extends BaseViewHolder {
        public ImageView iv_picture;
        public TextView tv_title;
        public TextView tv_date;
        public TextView tv_state;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
