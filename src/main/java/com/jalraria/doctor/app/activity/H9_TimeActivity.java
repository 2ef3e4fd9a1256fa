/*
 * Lets the user pick a start and end slot on one day's appointment grid and sends the choice back
 * to the caller. onCreate reads the day, an optional preselected range and the clinic id from the
 * intent, then builds fixed-interval slots from the current clinic's hours. Slots that are already
 * past are marked unavailable, and the range summary is shown. Two request chains then refresh the
 * grid: one fetches appointment marks, the other fetches the day's scheduling and then its types
 * and times, and OnResponseResults answers each by tag. Each tap on an available cell rebuilds the
 * start, end and duration labels, and the confirm button returns the start label, the end label
 * and the duration in minutes.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import app.res.util.ToastUtils;

import com.jalraria.doctor.R;
import com.jalraria.doctor.api.AppointmentApi;
import com.jalraria.doctor.api.SchedulingApi;
import com.jalraria.doctor.app.adapter.H9_TimeAdapter;
import com.jalraria.doctor.app.bean.AppointeTime;
import com.jalraria.doctor.app.bean.ClinicInfo;
import com.jalraria.doctor.app.bean.Scheduling;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.AppConstants;
import com.jalraria.doctor.app.utils.Logger;
import com.jalraria.doctor.task.RequestTask;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
 * 功能：选择预约就诊的时间段
 */
public class H9_TimeActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener ,ResponseResultInterface{
    // 已选诊所
    private String clinicId;
    // 时间段选择列表视图
    private GridView timeGrid;
    // 所选时间段起始时间
    private TextView startTimeView;
    // 所选时间段结束时间
    private TextView endTimeView;
    // 所选时间段就诊时长
    private TextView durationView;
    // 日期格式化
    private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm",
            Locale.getDefault());
    // 时间段集合
    private Vector<AppointeTime> allTimeSlots = new Vector<>(8);
    // 所选时间段集合
    private ArrayList<AppointeTime> selectedSlots = new ArrayList<>(8);
    // 可选的最早时间（分钟）
    private long minAvailableMinute;
    // 所选时间段起点
    private long selectedStartMinute;
    // 所选时间段终点
    private long selectedEndMinute;
    // 搜索时间日期起点
    private String startDateTime;
    // 搜索时间日期终点
    private String endDateTime;
    // 时间段标记Api
    private AppointmentApi timeMarkApi;



    // 根据排班获取已有预约类型
    private void loadSchedulingState(final Scheduling scheduling){
        // This is the second step of the scheduling chain. It starts from OnResponseResults once
        // tag 3661 returns a non-null Scheduling, and it is handed allTimeSlots. Its Boolean
        // result comes back under tag 3662, where true redraws the adapter from allTimeSlots.
        new RequestTask(mContext,3662,this){
            @Override
            public Object executeRunnableRequestData(){
                  return SchedulingApi.loadSchedulingTypesAndTimes(H9_TimeActivity.this.mContext,scheduling,allTimeSlots);
            }
        };
    }
    // 获取当前时间预约标记
    private void loadTimeMarks() {
        // Skips the request when the clinic id or either day boundary is missing. readIntentArgs
        // leaves both boundaries null when key_1 is absent or fails to parse.
        if (TextUtils.isEmpty(clinicId)) {
            return;
        }
        if (TextUtils.isEmpty(startDateTime) || TextUtils.isEmpty(endDateTime)) {
            return;
        }
        Logger.error("获取预约标记，starttime：  " + startDateTime+ "  endtime:"+endDateTime);
        // timeMarkApi must already exist here, and initTimeGrid creates it just before calling
        // this method. A true result under tag 800901 makes OnResponseResults redraw the grid from
        // allTimeSlots.
        new RequestTask(mContext, 800901, this) {
            @Override
            public Object executeRunnableRequestData() {
                return timeMarkApi.fetchAppointmentTimes(clinicId,startDateTime, endDateTime, allTimeSlots);
            }
        };
    }

    // 获取所选日期的排班
    private void loadAppointmentsByDate() {
        if (TextUtils.isEmpty(clinicId)) {
            return;
        }
        if (TextUtils.isEmpty(startDateTime) || TextUtils.isEmpty(endDateTime)) {
            return;
        }
        // Fetches the Scheduling for the selected day window, and OnResponseResults passes a
        // non-null result on to loadSchedulingState.
        new RequestTask(mContext,3661 , this) {
            @Override
            public Object executeRunnableRequestData() {
                return SchedulingApi.fetchScheduling(H9_TimeActivity.this.mContext, clinicId, startDateTime, endDateTime);
            }
        };
    }


    // 读取意图参数
    private void readIntentArgs() {
        // 获取开始时间和结束时间
        String date1 = this.getIntent().getStringExtra("key_1");
        String date2 = this.getIntent().getStringExtra("key_2");
        // 获取诊所id
        this.clinicId = this.getIntent().getStringExtra("key_3");
        // Everything below depends on key_1 parsing as yyyy-MM-dd HH:mm. When it is missing or
        // fails to parse, minAvailableMinute and the selected range stay 0 and the day window
        // stays unset.
        if (!TextUtils.isEmpty(date1)) {
            try {
                Date startDate = dateTimeFormat.parse(date1);
                // One calendar is used first for now and then for the chosen date, so the current
                // hour and minute are read before it is reset to midnight.
                Calendar calendar = Calendar.getInstance(); // 当前时间
                int hour1 = calendar.get(Calendar.HOUR_OF_DAY);
                int minute1 = calendar.get(Calendar.MINUTE);// 根据Calendar取得当前时间
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                long time1 = calendar.getTimeInMillis(); // 今天零点的时间戳

                calendar.setTime(startDate);
                int hour2 = calendar.get(Calendar.HOUR_OF_DAY);
                int minute2 = calendar.get(Calendar.MINUTE); // 根据Calendar取得所选开始时间
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                long time2 = calendar.getTimeInMillis(); // 所选日期零点的时间戳

                // Example: picking today at 10:17 gives 617, so with the default 08:00 start and a
                // 60-minute interval, every slot up to 10:00 is unavailable and 11:00 is the first
                // selectable one. A future date leaves the cutoff at 0, which keeps every slot
                // available.
                if (time1 == time2) { // 今天：当前时间之前的时间段不可选
                    minAvailableMinute = hour1 * 60 + minute1;
                } else if (time2 < time1) { // 过去的日期：全部不可选
                    // 1440 lies past any slot up to 23:59, so every slot on a past day is marked
                    // unavailable.
                    minAvailableMinute = 24 * 60;
                }

                SimpleDateFormat fullFormat = AppConstants.dateTimeFormat;
                // The calendar still holds the chosen date at midnight here, so the search window
                // runs from 00:00:00 to 23:59:59 of that day, in the AppConstants format.
                startDateTime = fullFormat.format(calendar.getTime()); // 所选日期零点
                calendar.set(Calendar.HOUR_OF_DAY, 23);
                calendar.set(Calendar.MINUTE, 59);
                calendar.set(Calendar.SECOND, 59); // Calendar重新set为23:59:59

                endDateTime = fullFormat.format(calendar.getTime());
                // A preselected range is read only when key_2 is given and differs from key_1.
                // Otherwise both ends stay 0, and only a slot at 00:00 could fall in that range.
                if (!TextUtils.isEmpty(date2)) {
                    if (!date1.equals(date2)) {
                        // Both ends are minutes since midnight. For example, key_1 at 09:00 and
                        // key_2 at 11:30 give 540 and 690, and buildTimeSlots then preselects
                        // 09:00, 10:00 and 11:00 at a 60-minute interval.
                        selectedStartMinute = hour2 * 60 + minute2;
                        calendar.setTime(dateTimeFormat.parse(date2));
                        selectedEndMinute = calendar.get(Calendar.HOUR_OF_DAY) * 60
                                + calendar.get(Calendar.MINUTE);
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Splits a minute count into hours and minutes text and drops a zero part: 90 gives 1小时30分钟,
     * 120 gives 2小时, and 0 gives 0分钟.
     */
    private String formatDuration(long time) {
        long hour = time / 60;
        long minute = time % 60;
        StringBuilder period = new StringBuilder();
        if (0 == hour && minute == 0) {
            period.append("0分钟");
        } else {
            if (hour != 0) {
                period.append(hour).append("小时");
            }
            if (minute != 0) {
                period.append(minute).append("分钟");
            }
        }
        return period.toString();
    }
    private void initTimeGrid() {
        // The slots must exist before the adapter is built, because the adapter is given
        // allTimeSlots and selectedSlots directly.
        this.buildTimeSlots();
        H9_TimeAdapter timeAdapter = new H9_TimeAdapter(this.mContext, this.allTimeSlots, this.selectedSlots);
        this.timeGrid.setAdapter(timeAdapter);
        this.timeGrid.setOnItemClickListener(this);
        String startTime = "";
        String durationTime = "" + 0 + "分钟";
        // Shows the preselected range from readIntentArgs. One slot sets only the start label. Two
        // or more set start, end and the gap between the first and last slot, so 540 to 660 shows
        // 2小时.
        int selectCount = this.selectedSlots.size();
        String endTime = "";
        if (selectCount == 1) {
            startTime = this.selectedSlots.get(0).getText();
        } else if (selectCount > 1) {
            startTime = this.selectedSlots.get(0).getText();
            endTime = this.selectedSlots.get(selectCount - 1).getText();
            long startPeriod = this.selectedSlots.get(0).getTimeInMin();
            long endPeriod = this.selectedSlots.get(selectCount - 1).getTimeInMin();
            durationTime = this.formatDuration(endPeriod - startPeriod);
        }
        this.startTimeView.setText(startTime);
        this.endTimeView.setText(endTime);
        this.durationView.setText(durationTime);
        // The API object is created before loadTimeMarks, which uses it inside its request.
        this.timeMarkApi = new AppointmentApi(this.mContext);
        this.loadTimeMarks();
        this.loadAppointmentsByDate();
    }
    //构建时间片
    private void buildTimeSlots() {
        // The defaults of 08:00 to 22:00 apply unless all four clinic hour fields are non-empty.
        ClinicInfo clinic = UserSession.getCurrentClinic();
        int startHour = 8;
        int startMinute = 0;
        int endHour = 22;
        int endMinute = 0;
        if (!TextUtils.isEmpty(clinic.getStarthour()) && !TextUtils.isEmpty(clinic.getStartminute())
                && !TextUtils.isEmpty(clinic.getEndhour()) && !TextUtils.isEmpty(clinic.getEndminute())) {
            try {
                // The end is parsed first. A NumberFormatException stops the assignments where it
                // occurs, so fields parsed before it keep clinic values and the rest keep their
                // defaults.
                endHour = Integer.valueOf(clinic.getEndhour());
                endMinute = Integer.valueOf(clinic.getEndminute());
                startHour = Integer.valueOf(clinic.getStarthour());
                startMinute = Integer.valueOf(clinic.getStartminute());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        // Slot length in minutes: a timeuom of 2 gives 30, 4 gives 15, and any other number, an
        // empty value or a parse failure gives 60.
        int interval = 60;
        if (!TextUtils.isEmpty(clinic.getTimeuom())) {
            try {
                int timeuom = Integer.valueOf(clinic.getTimeuom());
                if (timeuom == 2) {
                    interval = 30;
                } else if (timeuom == 4) {
                    interval = 15;
                } else {
                    interval = 60;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                interval = 60;
            }
        }
        int endTimeInMin = endHour * 60 + endMinute;
        int resultStartTime = startHour * 60 + startMinute;
        // The end time is inclusive, so 08:00 to 22:00 every 60 minutes yields 15 slots, the last
        // one at 22:00.
        while (resultStartTime <= endTimeInMin) {
            AppointeTime slot = new AppointeTime();
            slot.setTimeInMin(resultStartTime);

            // Labels are zero-padded as HH:mm, so 545 minutes gives hour 9 and minute 5, shown as
            // 09:05.
            int hour = resultStartTime / 60;
            int minute = resultStartTime % 60;
            StringBuffer timeText = new StringBuffer();
            if (hour < 10) {
                timeText.append("0");
            }
            timeText.append(hour).append(":");
            if (minute < 10) {
                timeText.append("0");
            }
            timeText.append(minute);
            slot.setText(timeText.toString());

            // A slot exactly at minAvailableMinute stays selectable; only earlier slots are marked
            // unavailable.
            if (resultStartTime < this.minAvailableMinute) {
                slot.setAvailable(false);
            }
            // Preselected slots are added in ascending time order, so wherever selectedSlots is
            // read, index 0 is the start and the last index is the end.
            if (this.selectedStartMinute <= resultStartTime && resultStartTime <= this.selectedEndMinute) {
                slot.setSelected(true);
                this.selectedSlots.add(slot);
            }
            this.allTimeSlots.add(slot);
            resultStartTime += interval;
        }
        // Pads with blank, unavailable cells up to a multiple of 6. Example: 15 slots get 3 blanks, making 18.
        // Blank cells have no text and are ignored on click.
        int remain = this.allTimeSlots.size() % 6;
        if (remain != 0) {
            int i = 0;
            while (i < 6 - remain) {
                AppointeTime temp = new AppointeTime();
                temp.setAvailable(false);
                this.allTimeSlots.add(temp);
                i++;
            }
        }
    }
    // initview
    private void initViews(){
        this.timeGrid = (GridView) this.findViewById(R.id.gv_hospital);
        this.startTimeView = (TextView) this.findViewById(R.id.tv_time_start);
        this.endTimeView = (TextView)this.findViewById(R.id.tv_time_end);
        this.durationView = (TextView) this.findViewById(R.id.tv_time_length);
        // The title bar is set up before its title and right button are used. key_4, when present
        // and non-empty, replaces the default title.
        this.initTitleBar();
        String title = "";
        if(this.getIntent().hasExtra("key_4")){
            title = this.getIntent().getStringExtra("key_4");
        }
        if(TextUtils.isEmpty(title)){
            title = "就诊时长";
        }
        this.titleBar.titleView.setText(title);
        this.titleBar.initRightButton();
        this.titleBar.rightButton.setText("确定");
        // Clicks on the right button reach onClick, which matches it by
        // R.id.base_title_bar_rightTxt.
        this.titleBar.rightButton.setOnClickListener(this);
    }
    // 确认时间段选择
    private void confirmSelection() {
        // Validation reads the labels rather than a list. An empty end label means the last
        // summary had fewer than two selected slots.
        String startTimeStr = this.startTimeView.getText().toString();
        if (TextUtils.isEmpty(startTimeStr)) {
            ToastUtils.show(this.mContext, "请选择开始时间", Toast.LENGTH_SHORT);
            return;
        }
        String endTimeStr = this.endTimeView.getText().toString();
        if (TextUtils.isEmpty(endTimeStr)) {
            ToastUtils.show(this.mContext, "请选择结束时间", Toast.LENGTH_SHORT);
            return;
        }
        H9_TimeAdapter adapter = (H9_TimeAdapter) timeGrid.getAdapter();
        List<AppointeTime> selectedSlotsTemp = adapter.getAppointedTime();
        // The duration is the last slot's minute minus the first, so 09:00 to 11:30 gives 150. It
        // is returned as a long under key_3, with the start and end labels under key_1 and key_2.
        long startInMin = selectedSlotsTemp.get(0).getTimeInMin();
        long endInMin = selectedSlotsTemp.get(selectedSlotsTemp.size() - 1).getTimeInMin();
        long duration = endInMin - startInMin;

        Intent result = new Intent();
        result.putExtra("key_1",startTimeStr);
        result.putExtra("key_2",endTimeStr);
        result.putExtra("key_3", duration);
         setResult(RESULT_OK,result);
        this.finish();
    }
    //  Interface callback
    @Override
    public void OnResponseResults(int tag, Object responseObj) {
        // Each case matches a tag passed to a RequestTask above. The Boolean results of 800901 and
        // 3662 redraw the grid only when they are true.
        switch (tag){
            case 800901:
                boolean isOk = (boolean) responseObj;
                if(isOk){
                    H9_TimeAdapter adapter = (H9_TimeAdapter) this.timeGrid.getAdapter();
                    adapter.updateDatas(this.allTimeSlots);
                }
                break;
            case 3661:
                // A null Scheduling ends the chain, so no request for types and times is made.
                Scheduling scheduling = (Scheduling)responseObj;
                if(scheduling!=null){
                    this.loadSchedulingState(scheduling);
                }
                break;
            case 3662:
                boolean ok = (boolean) responseObj;
                if(ok){
                    H9_TimeAdapter mAdapter = (H9_TimeAdapter) this.timeGrid.getAdapter();
                    mAdapter.updateDatas(this.allTimeSlots);
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id){
            case R.id.base_title_bar_rightTxt://确认
                this.confirmSelection();
                break;
        }
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row id is used as the index into the adapter's data. The padding cells from
        // buildTimeSlots are unavailable, so taps on them return here.
        H9_TimeAdapter adapter = (H9_TimeAdapter) parent.getAdapter();
        int curIndex = (int) id;
        AppointeTime slot = adapter.getDatas().get(curIndex);
        if (!slot.isAvailable()) {
            return; // 时间段不可用时不能选择
        }
        String startTime = "";
        String endTime = "";
        String duration = "0" + "分钟";
        // The adapter updates its own selection with this slot. The labels are then rebuilt from
        // its list the same way initTimeGrid does, with the first and last entries giving start,
        // end and duration.
        adapter.addAppointedTime(slot);
        List<AppointeTime> selectedSlots = adapter.getAppointedTime();
        int selectCount = selectedSlots.size();
        if (selectCount == 1) {
            startTime = selectedSlots.get(0).getText();
        } else if (selectCount > 1) {
            startTime = selectedSlots.get(0).getText();
            endTime = selectedSlots.get(selectCount - 1).getText();
            long startPeriod = selectedSlots.get(0).getTimeInMin();
            long endPeriod = selectedSlots.get(selectCount - 1).getTimeInMin();
            duration = this.formatDuration(endPeriod - startPeriod);
        }
        this.startTimeView.setText(startTime);
        this.endTimeView.setText(endTime);
        this.durationView.setText(duration);
    }
    // 生命周期
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // readIntentArgs runs first because buildTimeSlots reads the cutoff and preselected range
        // it sets. initViews comes before initTimeGrid, which uses the grid and the labels.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.h9_activity_time);
        this.readIntentArgs();
        this.initViews();
        this.initTimeGrid();
    }
}
