/*
 * Shows one period's appointment slots in a grid and reports the chosen range through a shared
 * static callback. newInstance packs the period type and a ProfessorMeetingBean into the arguments
 * and stores the callback. onCreate unpacks them and stamps the type onto the bean, and
 * onCreateView builds the adapter from buildTimeList. Each tap on an available slot is handed to
 * the adapter, and buildSelectedText turns the adapter's appointed list into the
 * "start-end##value" string sent to the callback. setMeetingBean swaps in new data later while
 * keeping the same period type.
 */
package com.jalraria.doctor.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.AppointeTime;
import com.jalraria.doctor.app.bean.ConsultSelectedTimeAdapter;
import com.jalraria.doctor.app.bean.ProfessorMeetingBean;
import com.jalraria.doctor.app.callinterface.ValueCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择预约时间的fragment
 */

public class AppointTimeFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private GridView gridView;
    //Fragment类型
    private int timeType = 1;
    private ProfessorMeetingBean meetingBean;
    private ConsultSelectedTimeAdapter timeAdapter;
    /**
     * Handed to every adapter this fragment builds; onItemClick only fires the callback while this
     * list holds at least one entry.
     */
    private ArrayList<AppointeTime> selectedTimes = new ArrayList<AppointeTime>();
    /**
     * The callback is static, so all instances share it. Each newInstance call replaces it, and
     * it is cleared once the last created instance is destroyed.
     */
    private static ValueCallback<String> callback;
    /**
     * Counts instances between onCreate and onDestroy across all fragments of this class, so the
     * shared callback is dropped only when none are left.
     */
    private static int liveCount = 0;
    /**
     * Grid position of the last accepted tap; -1 means nothing has been chosen, and
     * buildSelectedText then returns an empty string.
     */
    private int selectedPosition = -1;


    //每一个Fragment对应显示不同的列表数据
    private ArrayList<AppointeTime> buildTimeList() {
        ArrayList<AppointeTime> appointeTimes = new ArrayList<AppointeTime>();
        // The type was copied onto the bean in onCreate or setMeetingBean, so 1 to 4 pick the
        // getAppointAmTime, getAppointpmTime, getAppointNightTime or getAppointTime list; any
        // other value yields an empty list.
        switch (meetingBean.getTimeType()) {
            case 1:
                appointeTimes.addAll(meetingBean.getAppointAmTime(false));
                break;
            case 2:
                appointeTimes.addAll(meetingBean.getAppointpmTime(false));
                break;
            case 3:
                appointeTimes.addAll(meetingBean.getAppointNightTime(false));
                break;
            case 4:
                appointeTimes.addAll(meetingBean.getAppointTime(false));
                break;
            default:
                break;
        }
        return appointeTimes;
    }

    private String buildSelectedText(ConsultSelectedTimeAdapter adapter) {
        // Also returns empty when a data update has shrunk the adapter below the remembered
        // position.
        if (selectedPosition == -1 || adapter == null || selectedPosition >= adapter.getCount()) {
            return "";
        }
        List<AppointeTime> appointeTimes = adapter.getAppointedTime();
        String startTime = "";
        String endtime = "";
        String seconds = "";
        int size = appointeTimes.size();
        if (size == 1) {
            startTime = appointeTimes.get(0).getText();
            endtime = "";
            seconds = "900000";
        } else if (size > 1) {
            String startTimeInfo = appointeTimes.get(0).getText();
            String endTimeInfo = appointeTimes.get(size - 1).getText();
            if(!TextUtils.isEmpty(startTimeInfo)&& startTimeInfo.contains("-")){
                startTime = startTimeInfo.substring(0, startTimeInfo.indexOf("-"));
            }
            if(!TextUtils.isEmpty(endTimeInfo) && endTimeInfo.contains("-")){
                endtime = endTimeInfo.substring(endTimeInfo.indexOf("-") + 1);
            }
            // The span is the last slot's getTimeInMin minus the first's, plus the same 900000
            // used for a single slot, so getTimeInMin values 540 and 630 give "900090".
            long timeInMin = appointeTimes.get(size - 1).getTimeInMin() - appointeTimes.get(0).getTimeInMin();
            seconds = timeInMin + 900000L + "";
        }
        StringBuilder stringBuilder = new StringBuilder("");
        // One slot yields "text##900000", several yield "start-end##value", and an empty appointed
        // list yields "".
        if(size == 1){
            stringBuilder.append(startTime + "##" + seconds);
        }else if(size > 1){
            stringBuilder.append(startTime + "-" + endtime + "##" + seconds);
        }
        return stringBuilder.toString();
    }

    /**
     * 创建Fragment
     * @param formType 时间段类型
     */
    public static AppointTimeFragment newInstance(int formType, ProfessorMeetingBean meetingBean, ValueCallback<String> callback1) {
        AppointTimeFragment appointTimeFragment = new AppointTimeFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("tittle", formType);
        bundle.putSerializable("date", meetingBean);
        appointTimeFragment.setArguments(bundle);
        callback = callback1;

        return appointTimeFragment;
    }

    //fragment第一次启动在这里
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Counted here rather than in newInstance, so a fragment recreated without newInstance
        // still takes part in the count.
        liveCount++;
        if (getArguments() != null) {
            timeType = getArguments().getInt("tittle");
            meetingBean = (ProfessorMeetingBean) getArguments().getSerializable("date");
            // buildTimeList reads the type from the bean, not from timeType, so it must be set
            // before onCreateView runs.
            meetingBean.setTimeType(timeType);
        }
    }

    //GirdView第一次加载出来在此
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_appoint_time_view, container, false);
        gridView = (GridView) view.findViewById(R.id.grid_view);
        // context is a BaseFragment field; a view built again later gets a fresh adapter but keeps
        // the same selectedTimes list.
        timeAdapter = new ConsultSelectedTimeAdapter(context, buildTimeList(), selectedTimes, false);
        gridView.setAdapter(timeAdapter);
        gridView.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        liveCount--;
        if(liveCount <= 0 && callback != null){
            callback = null;
        }
    }

    // 选择时间
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ConsultSelectedTimeAdapter timeAdapter = (ConsultSelectedTimeAdapter) parent.getAdapter();
        if (timeAdapter == null) {
            return;
        }
        // Indexes the data by id rather than by position; the selectedPosition saved below is the
        // position.
        AppointeTime appointeTime = timeAdapter.getDatas().get((int) id);
        // Taps on unavailable slots are ignored and leave selectedPosition, the adapter and the
        // callback untouched.
        if (!appointeTime.isAvailable()) {
            return;
        }
        timeAdapter.addAppointedTime(appointeTime);
        selectedPosition = position;
        if (selectedTimes.size() >= 1) {
            if (callback != null) {
                // Sends the text built from the adapter's appointed list after this tap has been
                // added to it.
                callback.onValue(buildSelectedText(timeAdapter));
            }
        }
    }


    /**
     * 更新页面的预约时间数据
     *
     * @param meetingBean 专家会议数据
     */
    public void setMeetingBean(ProfessorMeetingBean meetingBean) {
        // A null bean is ignored, so the grid keeps its current slots.
        if(meetingBean == null){
            return;
        }
        this.meetingBean = meetingBean;
        this.meetingBean.setTimeType(timeType);
        // Before onCreateView there is no adapter yet; the stored bean is then read when the view
        // is built.
        if (timeAdapter != null) {
            timeAdapter.updateDatas(buildTimeList());
        }
    }
}
