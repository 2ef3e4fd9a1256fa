/*
 * Adapts one of three lists for a ListView of search results, with the mode fixed at construction
 * by viewType: 0 or 2 shows courses, 3 shows anchors and 4 shows invitation strings. getCount,
 * getItem and getView each branch on the same viewType, so only the list that matches it is read.
 * getView inflates the mode's row layout once per recycled view and caches its widgets in a shared
 * ViewHolder through an init method. A bind method then fills those widgets for the position.
 */
package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.AnchorSearchBean;
import com.jalraria.doctor.app.bean.Course;
import com.jalraria.doctor.app.glide.ImageLoader;
import com.jalraria.doctor.app.view.RoundImageView;

import java.util.ArrayList;

public class HomeListResultAdapter extends BaseAdapter {
    /**
     * Lists that a constructor does not replace stay as these empty instances.
     */
    private ArrayList<Course> courses = new ArrayList<>();
    private ArrayList<AnchorSearchBean> anchorBeans = new ArrayList<>();
    private ArrayList<String> invitBeans = new ArrayList<>();
    /**
     * Mode code: the invitation constructor keeps this default of 4, the anchor constructor forces
     * 3, and the course constructor stores whatever it is given.
     */
    private int viewType = 4;

    private Context context;
    private LayoutInflater inflater;

    /**
     * Course mode keeps the caller's viewType as given, and only 0 and 2 reach the course list in
     * the branches below, so any other value gives a count of zero.
     */
    public HomeListResultAdapter(Context context, int viewType, ArrayList<Course> courses) {
        this.context = context;
        this.courses = courses;
        this.viewType = viewType;
    }

    /**
     * The extra String parameter keeps this signature distinct from the invitation constructor,
     * since both list types erase to ArrayList.
     */
    public HomeListResultAdapter(Context context, ArrayList<AnchorSearchBean> anchorBeans,
                                 String flag) {
        this.context = context;
        this.anchorBeans = anchorBeans;
        viewType = 3;
    }

    public HomeListResultAdapter(Context context, ArrayList<String> invitBeans) {
        this.context = context;
        this.invitBeans = invitBeans;
        viewType = 4;
    }

    @Override
    public int getCount() {
        // Example: an adapter built with viewType 2 and five courses reports 5, and one built with
        // viewType 1 reports 0.
        if (viewType == 4) {
            return invitBeans.size();
        } else if (viewType == 3) {
            return anchorBeans.size();
        } else if (viewType == 2 || viewType == 0) {
            return courses.size();
        }
        return 0;

    }

    /**
     * Uses the same lookup as getItem but returns null instead of an empty string when the mode
     * matches no list. An index outside the chosen list throws IndexOutOfBoundsException from
     * ArrayList.get.
     */
    public Object getCurrentData(int i) {
        if (viewType == 4) {
            return invitBeans.get(i);
        } else if (viewType == 3) {
            return anchorBeans.get(i);
        } else if (viewType == 2 || viewType == 0) {
            return courses.get(i);
        }
        return null;
    }

    @Override
    public Object getItem(int i) {
        if (viewType == 4) {
            return invitBeans.get(i);
        } else if (viewType == 3) {
            return anchorBeans.get(i);
        } else if (viewType == 2 || viewType == 0) {
            return courses.get(i);
        }
        return "";
    }

    @Override
    public long getItemId(int i) {
        // Positions double as ids, so an id stays tied to a position and not to an item when the
        // data changes.
        return i;
    }

    @SuppressWarnings("ResourceType")
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view == null) {
            // The inflater is created on the first view that has to be inflated and is reused
            // after that.
            if (inflater == null) {
                inflater = LayoutInflater.from(context);
            }
            holder = new ViewHolder();
            // Layout and widget lookup are chosen by the same mode code as the bind step below, so
            // a recycled view always carries a holder filled for the current mode.
            switch (viewType) {
                case 0:
                case 2:
                    view = inflater.inflate(R.layout.list_home_result_course, null);
                    initCourseLayout(holder, view);
                    break;
                case 3:
                    view = inflater.inflate(R.layout.list_home_result_anchor, null);
                    initAnchorLayout(holder, view);
                    break;
                case 4:
                    view = inflater.inflate(R.layout.list_home_result_invitation, null);
                    initInvitationLayout(holder, view);
                    break;
            }
            // The holder rides on the view's tag, so later calls with a recycled view skip
            // findViewById.
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Binding runs for both fresh and recycled views, overwriting what the previous row set.
        switch (viewType) {
            case 0:
            case 2:
                bindCourseWidgets(holder, i);
                break;
            case 3:
                bindAnchorWidgets(holder, i);
                break;
            case 4:
                bindInvitationWidgets(holder, i);
                break;
        }
        return view;
    }


    private void initCourseLayout(ViewHolder holder, View view) {
        holder.search_courseIcon = (ImageView) view.findViewById(R.id.iv_search_course_icon);
        holder.search_courseTittle = (TextView) view.findViewById(R.id.tv_search_course_tittle);
        holder.search_courseSubtittle = (TextView) view.findViewById(R.id.tv_search_course_subtittle);
        holder.search_courseStatus = (TextView) view.findViewById(R.id.tv_search_course_status);

    }


    @SuppressWarnings("deprecation")
    private void bindCourseWidgets(ViewHolder holder, int i) {
        Course course = courses.get(i);
        ImageLoader.loadThumbnail(context, course.getPicture(), holder
                .search_courseIcon);
        holder.search_courseTittle.setText(course.getName());
        String roomname = course.getRoomname();
        // Offline courses with a non-empty room name get the organizer label prefixed, and an
        // empty or null name is shown as is. Example: an offline course with room "A" shows
        // "主办方：A".
        if (course.isOfflineCourse()) {
            if (!TextUtils.isEmpty(roomname)) {
                roomname = "主办方：" + roomname;
            }
        }
        holder.search_courseSubtittle.setText(roomname);
        // The status view is hidden on every course row.
        holder.search_courseStatus.setVisibility(View.GONE);

    }


    private void initAnchorLayout(ViewHolder holder, View view) {
        holder.anchorAvater = (RoundImageView) view.findViewById(R.id.home_list_result_iv_anchor_avater);
        holder.anchorName = (TextView) view.findViewById(R.id.tv_anchor_name);
    }


    private void bindAnchorWidgets(ViewHolder holder, int i) {
        AnchorSearchBean anchorBean = anchorBeans.get(i);
        String anchorNameStr = anchorBean.getName();
        String anchorAvaterStr = anchorBean.getPicture();
        // Clearing the drawable when the picture is missing keeps a recycled row from showing the
        // previous anchor's avatar, and the empty-string branch for the name does the same for the
        // text.
        if (!TextUtils.isEmpty(anchorAvaterStr)) {
            ImageLoader.loadThumbnail(context, anchorAvaterStr, holder
                    .anchorAvater);
        } else {
            holder.anchorAvater.setImageDrawable(null);
        }

        if (!TextUtils.isEmpty(anchorNameStr)) {
            holder.anchorName.setText(anchorNameStr);
        } else {
            holder.anchorName.setText("");
        }
    }


    private void initInvitationLayout(ViewHolder holder, View view) {
        holder.search_person_avater = (ImageView) view.findViewById(R.id.iv_search_person_avater);
        holder.search_personName = (TextView) view.findViewById(R.id.tv_search_person_name);
        holder.search_personJob = (TextView) view.findViewById(R.id.tv_search_person_job);
    }


    private void bindInvitationWidgets(ViewHolder holder, int i) {
        String inviStr = invitBeans.get(i);
    }


    static class ViewHolder {
        //标题图片
        ImageView search_courseIcon;
        //标题
        TextView search_courseTittle;
        //副标题
        TextView search_courseSubtittle;
        TextView search_courseStatus;

        RoundImageView anchorAvater;
        TextView anchorName;


        ImageView search_person_avater;
        TextView search_personName;
        TextView search_personJob;

    }

}
