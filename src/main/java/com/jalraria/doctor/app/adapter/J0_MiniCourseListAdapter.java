/*
 * Shows mini-course videos as rows of title and creation date, and a tap on a row opens
 * J1_CourseVideoPlayerActivity with the tapped MiniCourseBean. The adapter keeps its own copy of
 * the list, which updateList replaces before notifying the ListView. Only the last row shows its
 * divider line.
 */
package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.activity.J1_CourseVideoPlayerActivity;
import com.jalraria.doctor.app.bean.MiniCourseBean;
import com.jalraria.doctor.app.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 微课列表
 */
public class J0_MiniCourseListAdapter extends BaseAdapter {

    private Context mcontext;
    private LayoutInflater mInflater;
    /**
     * Filled on construction and in updateList, and getList returns this live list.
     */
    private List<MiniCourseBean> mlist = new ArrayList<MiniCourseBean>();


    public J0_MiniCourseListAdapter(Context context,
                                    ArrayList<MiniCourseBean> mlist) {
        // A null or empty argument leaves the adapter empty.
        if (mlist != null && mlist.size() > 0) {
            this.mlist.addAll(mlist);
        }
        mInflater = LayoutInflater.from(context);
        mcontext = context;
    }

    @Override
    public int getCount() {
        return mlist.size();
    }

    @Override
    public Object getItem(int i) {
        return mlist.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        final MiniCourseBean bean = mlist.get(i);
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.j0_mini_course_item, null);
            holder = new ViewHolder();
            holder.LL_layout = (LinearLayout) convertView.findViewById(R.id.ll_change_rela);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            holder.line = convertView.findViewById(R.id.line);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tv_title.setText(bean.getClasstitle());
        // The stored date string is parsed and cut down to month and day for display.
        Date date = CommonUtils.parseDateTime(bean.getCreatedate());
        String dateStr = CommonUtils.formatMonthDay(date);
        holder.tv_date.setText(dateStr);
        // A new listener is set on every bind, so a recycled row opens the course now at its
        // position.
        holder.LL_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps that CommonUtils reports as rapid repeats are dropped, so one quick double
                // tap does not start the player twice.
                if (CommonUtils.isRapidRepeatTwoHundredMs()) {
                    return;
                }
                /**
                 * 进入微课视频
                 */
                Intent intent = new Intent();
                intent.setClass(mcontext, J1_CourseVideoPlayerActivity.class);
                // The whole bean goes along as the "key_1" extra, which compiles only because
                // MiniCourseBean is a type that Intent.putExtra accepts, Serializable or
                // Parcelable.
                intent.putExtra("key_1", bean);
                mcontext.startActivity(intent);
            }
        });
        // Example: with five courses only position 4 shows the line and positions 0 to 3 hide it.
        // Visibility is set in both branches because views are recycled.
        if (i == getCount() - 1) {
            holder.line.setVisibility(View.VISIBLE);
        } else {
            holder.line.setVisibility(View.GONE);
        }
        return convertView;
    }

    public List<MiniCourseBean> getList() {
        return mlist;
    }

    /**
     * Replaces the contents in place, so a list obtained from getList stays the one the adapter
     * draws from.
     */
    public void updateList(List<MiniCourseBean> plist) {
        mlist.clear();
        if (plist != null && plist.size() > 0) {
            mlist.addAll(plist);
        }
        notifyDataSetChanged();
    }

    class ViewHolder {
        LinearLayout LL_layout;
        TextView tv_title;
        TextView tv_date;
        View line;
    }
}
