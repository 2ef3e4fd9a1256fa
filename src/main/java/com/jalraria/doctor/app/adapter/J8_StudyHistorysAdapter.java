/*
 * Binds a list of Course records into swipeable history rows, each showing a cover image sized to
 * its slot, the title, the teacher's name and a learning-status label. The label shows a live
 * marker for status 1. Otherwise it shows a percentage computed from timestamp and totaltimestamp,
 * or a finished marker at exactly 100. Each row is a SwipeMenuLayout pairing the item layout with
 * a menu layout. Its delete button closes the menu and hands the Course at the clicked position to
 * the OnMenusListener given to the constructor.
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
import com.jalraria.doctor.app.callinterface.TaggedClickListener;
import com.jalraria.doctor.app.glide.GlideRequestFactory;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.view.SwipeMenuLayout;

import java.util.List;

public class J8_StudyHistorysAdapter extends BaseListAdapter2<Course,J8_StudyHistorysAdapter.ViewHolder> {

    /**
     * Label colours by status: index 0 for live, 1 for finished, 2 for partial progress.
     */
    private int[] colors={R.color.study_state_first,R.color.text_gray_light,R.color.course_bought};
    private OnMenusListener listener;
    private int widht , height;
    private final Resources resources;
    public J8_StudyHistorysAdapter(Context context, List<Course> listDatas, OnMenusListener listener) {
        super(context, listDatas);
        this.listener = listener;
        // Slot size in pixels, passed to CommonUtils.appendWadoParams on every bind so the cover
        // URL carries this width and height.
        widht = (int) (context.getResources().getDimension(R.dimen.x214));
        height = (int) (context.getResources().getDimension(R.dimen.x120));
        resources = context.getResources();
    }

    @Override
    protected void onBindData(ViewHolder holder, Course course,int position) {
            //封面传入宽高
            String picture = CommonUtils.appendWadoParams(course.getPicture(),widht,height);
            GlideRequestFactory.with2(context.getApplicationContext()).load(picture).placeholder(R.mipmap.img_load_error)
                    .centerCrop().into(holder.iv_picture);
            // Status 1 marks a live course and takes precedence over any progress values.
            if (course.getStatus() == 1) {
                //直播中
                holder.tv_learn_status.setText("直播中");
                holder.tv_learn_status.setTextColor(resources.getColor(colors[0]));
            } else {
                //timestamp学习进度 totaltimestamp总时长  计算公式  timestamp/totaltimestamp*100，保留整数
                double timestamp = course.getTimestamp();//学习进度
                double totaltimestamp = course.getTotaltimestamp();

                // A zero total is skipped to avoid dividing by zero; zero progress also leaves the
                // label empty.
                if (totaltimestamp == 0 || timestamp == 0) {
                    holder.tv_learn_status.setText("");
                } else {
                    // The cast truncates: 300 of 600 gives 50, and 599 of 600 gives 99.83, shown
                    // as 99%, so the finished label needs full progress.
                    int i = (int) (timestamp / totaltimestamp * 100);
                    String s = i + "%";

                    // Equivalent to i == 100.
                    if (s.equals("100%")) {
                        holder.tv_learn_status.setText("已学完");
                        holder.tv_learn_status.setTextColor(resources.getColor(colors[1]));
                    } else {
                        holder.tv_learn_status.setText(s);
                        holder.tv_learn_status.setTextColor(resources.getColor(colors[2]));
                    }
                }
            }
            holder.tv_title.setText(course.getName());
            // getTeacher() must be non-null for every Course.
            holder.tv_learn_num.setText(course.getTeacher().getDoctorname());
    }

    @Override
    protected ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View contentView = inflate(R.layout.j8_study_history_item, parent, false);
        View menuView =  inflate(R.layout.j8_study_history_menu, parent, false);
        SwipeMenuLayout convertView = new SwipeMenuLayout(contentView, menuView, null, null);
        ViewHolder holder = new ViewHolder(convertView);
        // Set once per created holder; binding never hides it again.
        holder.tv_learn_status.setVisibility(View.VISIBLE);
        holder.tv_delete.setOnClickListener(new TaggedClickListener(convertView,convertView.getId()) {
            @Override
            public void onClickCallBack(View v, View view, int... selectedPoss) {
                convertView.closeMenu();
                // The first tagged position is used as an index into listDatas and must be in
                // range.
                int pos = selectedPoss[0];
                Course historyRecord = listDatas.get(pos);
                if(listener!=null){
                    listener.onDeleteHistoryRecord(historyRecord);
                }
            }
        });
        return holder;
    }

    public static class ViewHolder extends BaseListAdapter2.BaseViewHolder {
        public ImageView iv_picture;//图片
        public TextView tv_learn_num;//老师名字
        public TextView tv_title;//标题
        public TextView tv_learn_status;//学习进度
        public TextView tv_delete;


        public ViewHolder(View itemView) {
            super(itemView);

        }
    }

    public interface OnMenusListener{
        void onDeleteHistoryRecord(Course course);
    }
}
