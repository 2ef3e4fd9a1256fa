/*
 * Drives a header-plus-list RecyclerView for an expert's page: list rows show a reviewer's avatar
 * or an anonymous placeholder, name, time, text and star rating, while the header shows upcoming
 * dates and three time slots with their remaining counts. bindHeaderData rebuilds the date list
 * and slot states each time the header binds, and updateTimeFrame later stores new counts and
 * pushes them into a header that is already built. Tapping a slot starts ConsultationDateActivity
 * for the professor set through setProfessorBean, passing the selected date and the slot number,
 * unless that professor is the signed-in user.
 */
package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.res.util.ToastUtils;

import com.base.bean.ProfessorBean;
import com.jalraria.doctor.R;
import com.jalraria.doctor.app.activity.ConsultationDateActivity;
import com.jalraria.doctor.app.bean.DoctorEvaluateBean;
import com.jalraria.doctor.app.callinterface.ValueCallback;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.utils.recyclerutil.CusLinearLayoutManager;
import com.jalraria.doctor.app.utils.recyclerutil.HeaderFooterRecyclerAdapter;
import com.jalraria.doctor.app.utils.recyclerutil.ItemContainerLayout;
import com.jalraria.doctor.app.utils.recyclerutil.MultiViewHolder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 评论适配器
 */

public class DoctorEvaluateAdapter extends HeaderFooterRecyclerAdapter<DoctorEvaluateBean> implements View.OnClickListener {
    private Context mContext;
    private ProfessorBean professor;
    /**
     * Date entries for the header, each a map with "date" as MM-dd and "week" from
     * CommonUtils.getWeekdayCn.
     */
    private ArrayList<Map<String, String>> dateDatas = new ArrayList<>(7);

    private final int color_333333, color_cccccc, color_3bb7ac;
    /**
     * Remaining counts for the three time slots, in slot order; a missing entry is shown as 0.
     */
    private ArrayList<Integer> leftNums = new ArrayList<>(3);
    /**
     * Recursion counter for getDateAndWeeks, at 1 between runs.
     */
    private int dateSize = 1;
    private String selectedDate = "";
    private ValueCallback<Integer> listener;
    private CounsultDataAdapter dataAdapter;

    public DoctorEvaluateAdapter(Context context, List<DoctorEvaluateBean> list, ValueCallback<Integer> dataListener) {
        super(context, list, -1);
        mContext = context;
        listener = dataListener;
        color_333333 = context.getResources().getColor(R.color.fontcolor_333);
        color_cccccc = context.getResources().getColor(R.color.font_cccccc);
        color_3bb7ac = context.getResources().getColor(R.color.white_33b7ac);
    }

    /**
     * 获取一周可预约的日期
     */
    private void getDateAndWeeks(Date date) {
        // Each call bumps dateSize before adding its entry and recurses with
        // CommonUtils.endOfDay(date) while dateSize is at most 7: calls raise it to 2, 3, and on
        // to 8, so one run from a non-null date adds up to seven entries and the last step resets
        // it to 1. Date months are zero-based, hence the +1; March 5 gives "03-05".
        if (date == null) return;
        dateSize += 1;
        String week = CommonUtils.getWeekdayCn(date);
        int month = date.getMonth() + 1;
        int day = date.getDate();

        String dateStr = month <= 9 ? "0" + month : month + "";
        dateStr += "-";
        dateStr += day <= 9 ? "0" + day : day;
        Map<String, String> map = new HashMap<>(2);
        map.put("date", dateStr);
        map.put("week", week);
        dateDatas.add(map);
        if (dateSize <= 7) {
            getDateAndWeeks(CommonUtils.endOfDay(date));
        } else {
            dateSize = 1;
        }
    }

    private View getViewById(View contentView, int viewId) {
        if (contentView == null) return null;
        return contentView.findViewById(viewId);
    }

    /**
     * 设置评价的动态星星
     */
    private void setStar(ViewGroup group, int starNum) {
        // A starNum of 0 turns every star off.
        if (group == null) return;
        // A child at index i gets image level 1 when i is at most starNum and level 0 otherwise;
        // with starNum 3, children 1 to 3 are lit. Children that are not images are skipped.
        int childCount = group.getChildCount();
        for (int i = 1; i <= childCount; i++) {
            View childAt = group.getChildAt(i);
            if (childAt == null) continue;
            if (childAt instanceof ImageView) {
                ((ImageView) childAt).setImageLevel(i <= starNum ? 1 : 0);
            }
        }
    }

    /**
     * 设置剩余的时间段
     */
    private void setTimeStatus(ViewGroup parentContainer, int num) {
        // Works only on a container with exactly two children, the label first and the count
        // second; any other child count returns without change.
        if (parentContainer == null || parentContainer.getChildCount() != 2) return;
        TextView textView = (TextView) parentContainer.getChildAt(0);
        TextView textViewNum = (TextView) parentContainer.getChildAt(1);
        if (textView == null || textViewNum == null) {
            throw new RuntimeException("父容器必须得有两个TextView");
        }

        // A positive count enables the slot and colours it; 0 or -1 greys both texts and disables
        // it. The count text reads resting for -1, fully booked for 0, and otherwise the remaining
        // number, so 3 shows 余号3个.
        textView.setTextColor(num > 0 ? color_333333 : color_cccccc);
        textViewNum.setTextColor(num > 0 ? color_3bb7ac : color_cccccc);
        parentContainer.setEnabled(num > 0);
        if (num == -1) {
            textViewNum.setText("休息中");
        } else if (num == 0) {
            textViewNum.setText("约满");
        } else {
            textViewNum.setText("余号" + num + "个");
        }


    }

    @Override
    public void bindData(@NonNull MultiViewHolder holder, int position) {
        DoctorEvaluateBean item = getData().get(position);

        // A null item leaves the recycled row's views unchanged.
        if (item == null) return;

        if (item.isAnonymity()) {
            holder.setImageRes(R.id.moudle_imgIcon, R.drawable.default_doctor)
                    .setText2(R.id.moudle_txtContent_up, "匿名医生");
        } else {
            holder.loadImage(mContext, R.id.moudle_imgIcon, item.getAvaterUrl())
                    .setText2(R.id.moudle_txtContent_up, item.getName());
        }

        holder.setText2(R.id.moudle_txtContent_right, item.getTime())
                .setText2(R.id.moudle_txtContent_down, item.getContent());
        // The rating bar is a ViewGroup of star images updated through setStar.
        ViewGroup viewById = (ViewGroup) holder.findView(R.id.moudle_ratingbar);
        setStar(viewById, item.getStarNum());
    }

    @Override
    public void bindHeaderData(@NonNull MultiViewHolder holder) {
        // The date list is cleared first so each header bind starts from today without duplicates,
        // and a new date adapter is built around it.
        dateDatas.clear();
        getDateAndWeeks(Calendar.getInstance().getTime());
        dataAdapter = new CounsultDataAdapter(mContext, dateDatas, listener);

        // 隐藏的时候就占位，不显示
        holder.findView(R.id.tv_consultion).setVisibility(getData().size() > 0 ? View.VISIBLE : View.INVISIBLE);

        RecyclerView recyclerView = (RecyclerView) holder.findView(R.id.commend_rv);

        ViewGroup a1 = (ViewGroup) holder.findView(R.id.moudle_layout_a1);
        ViewGroup a2 = (ViewGroup) holder.findView(R.id.moudle_layout_a2);
        ViewGroup a3 = (ViewGroup) holder.findView(R.id.moudle_layout_a3);

        a1.setOnClickListener(this);
        a2.setOnClickListener(this);
        a3.setOnClickListener(this);
        // Slots read leftNums at bind time; until updateTimeFrame has supplied counts, all three
        // show as fully booked.
        setTimeStatus(a1, leftNums.size() > 0 ? leftNums.get(0) : 0);
        setTimeStatus(a2, leftNums.size() > 1 ? leftNums.get(1) : 0);
        setTimeStatus(a3, leftNums.size() > 2 ? leftNums.get(2) : 0);

        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        CusLinearLayoutManager linearLayoutManager = new CusLinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false, null);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(dataAdapter);

    }

    /**
     * Returns the date map at the position, or null when the list is empty or too short.
     */
    public Map<String, String> getAvalibleDate(int position) {
        if (dateDatas.size() > 0 && dateDatas.size() > position) {
            return dateDatas.get(position);
        } else {
            return null;
        }
    }

    @Override
    protected ItemContainerLayout getHolderView(final Context context, int position, View item, View type) {
        return new ItemContainerLayout(context, position, item, type) {
            @Override
            public int getItemLayoutId() {
                return R.layout.template__item_eveluate_module_v4;
            }
        };
    }

    @Override
    public void onClick(View v) {
        // Booking oneself is blocked with a toast; professor must be set before any slot is
        // tapped.
        if (professor.getUserId().equals(UserSession.getUserInfo().getUserid())){
            ToastUtils.show(mContext,"只能预约自己以外的专家");
            return;
        }

        Intent intent = new Intent(mContext, ConsultationDateActivity.class);
        intent.putExtra("professor", professor);
        intent.putExtra("key_2", selectedDate);
        // key_1 carries the slot number 1, 2 or 3 for layouts a1, a2 and a3; any other view sends
        // no slot.
        switch (v.getId()) {
            case R.id.moudle_layout_a1:
                intent.putExtra("key_1", 1);
                break;
            case R.id.moudle_layout_a2:
                intent.putExtra("key_1", 2);
                break;
            case R.id.moudle_layout_a3:
                intent.putExtra("key_1", 3);
                break;
        }
        mContext.startActivity(intent);
    }

    public void setProfessorBean(ProfessorBean professor) {
        this.professor = professor;
    }

    public void setSelectedDate(String selectedDate) {
        this.selectedDate = selectedDate;
    }

    /**
     * A null or empty list is ignored and the previous counts stay. Otherwise the counts are
     * stored for later header binds and, when the header and its slot layouts exist, applied at
     * once.
     */
    public void updateTimeFrame(ArrayList<Integer> datas) {
        if (datas != null && datas.size() > 0) {
            leftNums.clear();
            leftNums.addAll(datas);
            View headerLayout = getHeader();
            ViewGroup a1 = (ViewGroup) getViewById(headerLayout, R.id.moudle_layout_a1);
            ViewGroup a2 = (ViewGroup) getViewById(headerLayout, R.id.moudle_layout_a2);
            ViewGroup a3 = (ViewGroup) getViewById(headerLayout, R.id.moudle_layout_a3);

            if (a1 != null) {
                setTimeStatus(a1, leftNums.size() > 0 ? leftNums.get(0) : 0);
            }
            if (a2 != null) {
                setTimeStatus(a2, leftNums.size() > 1 ? leftNums.get(1) : 0);
            }
            if (a3 != null) {
                setTimeStatus(a3, leftNums.size() > 2 ? leftNums.get(2) : 0);
            }
        }
    }
}
