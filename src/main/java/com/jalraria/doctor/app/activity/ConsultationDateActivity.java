/*
 * Lets the user pick one of seven consultation days and a time span, then opens
 * AppointConsultationActivity with the choice or returns it as a result. A row of seven week
 * labels and day views mirrors a pager of per-day fragments. Tapping a day or swiping to its page
 * selects that index, loads the professor's meeting data for the date and pushes it into that
 * day's fragment. The fragment reports the chosen span through onValue as "label##milliseconds".
 * Setup must run in this order: parseIntent builds the date list, initView finds the views, and
 * refreshUi binds them and selects the first or preset day.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.res.util.ToastUtils;

import com.base.bean.ProfessorBean;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.ConsultOrderApi;
import com.jalraria.doctor.task.RequestTask;
import com.jalraria.doctor.app.adapter.ConsultDateAdater;
import com.jalraria.doctor.app.bean.ConsultantionBean;
import com.jalraria.doctor.app.bean.ProfessorMeetingBean;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.callinterface.ValueCallback;
import com.jalraria.doctor.app.utils.RoundingUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

// 预约日期
public class ConsultationDateActivity extends BaseActivity implements ValueCallback<String> {
    private ViewPager datePager;
    private TextView tvAction;
    private TextView tvMonth;
    private LinearLayout weekLayout;
    private LinearLayout dayLayout;

    /**
     * From extra key_1, default 1; it is passed to the date adapter.
     */
    private int mode = 1;
    /**
     * Counts buildNextDates calls, starting from 1, and stops the list at seven entries.
     */
    private int dayCount = 1;
    /**
     * Holds seven maps with "month", "day" and "week" keys; index 0 is the date given to the first
     * buildNextDates call.
     */
    private ArrayList<Map<String, String>> dateList = new ArrayList<>(7);
    /**
     * Holds "MM-dd（weekday）"; for example, month 3 and day 7 give "03-07（" + week + "）".
     */
    private String selectedDate = "";
    /**
     * Holds the last non-empty onValue result in the form "label##milliseconds"; an empty value
     * means no span has been chosen.
     */
    private String duration = "";
    /**
     * Taken from the professor extra, otherwise from the consultation's professor; an empty id
     * stops loadMeeting.
     */
    private String doctorId = "";
    private ProfessorMeetingBean meeting;
    private ConsultantionBean consultation;
    private ProfessorBean professor;
    /**
     * When true, the chosen date and duration go back as the activity result.
     */
    private boolean needFeedback;
    private String presetDate;
    /**
     * Set only when extra key_2 is present. The OK button then reads "下一步" and opens the booking
     * screen.
     */
    private boolean canBook;
    /**
     * The index of the day view shown as selected (disabled). It starts at 0 to match the view
     * that setupDayViews disables.
     */
    private int selectedIndex;
    /**
     * Set just before a programmatic page change, so onPageSelected does not click the day view
     * again.
     */
    private boolean isClickTwice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        swipeBackEnabled = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.consultation_zxyy);
        parseIntent();
        initView();
        refreshUi();
        setBackClickListener(v -> onBackClick(v));
    }

    private void parseIntent() {
        meeting = new ProfessorMeetingBean();
        // The dates are built before anything else so refreshUi has a list; they start from the
        // current time.
        buildNextDates(Calendar.getInstance().getTime());//初始化日期列表
        Intent intent = getIntent();
        if (intent == null) return;
        consultation = (ConsultantionBean) intent.getSerializableExtra("ConsultantionBean");
        professor = (ProfessorBean) intent.getSerializableExtra("professor");
        if (professor != null) {
            doctorId = professor.getUserIdString();
        } else if (consultation != null) {
            ProfessorBean proBean = consultation.getProfessor();
            if (proBean != null) {
                doctorId = proBean.getUserId();
            }
        }
        needFeedback = intent.getBooleanExtra("needFeedback", false);
        mode = intent.getIntExtra("key_1", 1);

        canBook = false;
        if (intent.hasExtra("key_2")) {
            canBook = true;
            presetDate = intent.getStringExtra("key_2");
        }
    }

    private void refreshUi() {
        tvAction.setText(needFeedback ? "修改时间" : "预约会诊");
        setupDayViews();
        setupPager();
        // With no preset date the first day is selected. Otherwise the day view at the preset
        // index is clicked, which runs onDayClick.
        boolean bClickFirstday = TextUtils.isEmpty(presetDate);
        if (bClickFirstday && dateList.size() > 0) {
            selectDate(0);
        }
        if (!bClickFirstday && dayLayout != null) {
            int presetPosition = findPresetIndex();
            // An index of -1 passes this check, and getChildAt then returns null, so nothing is
            // clicked.
            if (presetPosition > 0 && presetPosition >= dayLayout.getChildCount()) return;
            View presetView = dayLayout.getChildAt(presetPosition);
            if (presetView != null) {
                presetView.performClick();
            }
        }
    }

    /**
     * Splits presetDate on "-" and compares its second part, with one leading zero removed,
     * against each entry's "day" (so "07" matches "7"). It returns the first matching index, or -1
     * when none matches.
     */
    private int findPresetIndex() {
        String[] split = presetDate.split("-");
        if (split != null && split[1] != null) {
            int count = dateList.size();
            for (int i = 0; i < count; i++) {
                String day = dateList.get(i).get("day");
                if (split[1].startsWith("0"))
                    split[1] = split[1].substring(1);
                if (split[1].equals(day)) {
                    return i;
                }
            }
        }
        return -1;
    }

    private void setupPager() {
        ConsultDateAdater adapter = new ConsultDateAdater(getSupportFragmentManager(), mode, meeting, this);
        datePager.setAdapter(adapter);
        datePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // A user swipe clicks the matching day view, so the row selection and the loaded
                // data follow the page.
                if (!isClickTwice && dayLayout != null) {
                    View childAt = dayLayout.getChildAt(position);
                    if (childAt != null)
                        childAt.performClick();
                }
                isClickTwice = false;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void setupDayViews() {
        int count = dateList.size();

        // Binding needs one week view and one day view per date; if the counts differ, nothing is
        // labelled or made clickable.
        if (count != weekLayout.getChildCount()) return;
        if (count != dayLayout.getChildCount()) return;
        for (int i = 0; i < count; i++) {
            Map<String, String> map = dateList.get(i);
            TextView weekView = (TextView) weekLayout.getChildAt(i);
            TextView dayView = (TextView) dayLayout.getChildAt(i);
            if (weekView != null) weekView.setText(map.get("week"));
            if (dayView != null) dayView.setText(map.get("day"));
            // The tag holds the index that onDayClick reads.
            dayView.setTag(i);
            // Day 0 starts disabled because disabled marks the selected day.
            if (i == 0) {
                dayView.setEnabled(false);
                weekView.setEnabled(false);
            }
            dayView.setOnClickListener(v -> onDayClick(v));
        }
    }

    private void initView() {
        bindClickListener(R.id.layout_consult_back);
        bindClickListener(R.id.layout_consult_close);
        final int id_ok = R.id.layout_consult_ok;
        bindClickListener(id_ok);
        TextView tvOk = findViewById(id_ok);
        tvOk.setText(canBook ? "下一步" : "确定");
        weekLayout = findViewById(R.id.lay_weeks);
        dayLayout = findViewById(R.id.lay_days);
        tvMonth = findViewById(R.id.tv_month);
        datePager = findViewById(R.id.vp_dates);
        tvAction = findViewById(R.id.tv_action);
    }

    private void bindClickListener(int id) {
        findViewById(id).setOnClickListener(v -> onButtonClick(id, v));
    }

    /**
     * Each call increments dayCount, appends the date's month, day and weekday, and recurses on
     * RoundingUtils.endOfDay(date) while dayCount <= 7. Starting from 1, the calls run at dayCount
     * 2 through 8, which gives seven entries. Only the first call (dayCount 2) sets selectedDate.
     */
    private void buildNextDates(Date date) {
        if (date == null) return;
        dayCount++;
        String week = RoundingUtils.getWeekdayCn(date);
        int month = date.getMonth() + 1;
        int day = date.getDate();
        if (dayCount == 2) {
            selectedDate = (month <= 9 ? "0" + month : "" + month) + "-" + (day <= 9 ? "0" + day : "" + day) + "（" + week + "）";
        }

        Map<String, String> map = new HashMap<String, String>(3);
        map.put("month", month + "");
        map.put("day", day + "");
        map.put("week", week);
        dateList.add(map);
        if (dayCount <= 7) {
            date = RoundingUtils.endOfDay(date);
            buildNextDates(date);
        }
    }

    private void onButtonClick(int viewId, View v) {
        if (viewId == R.id.layout_consult_ok) {
            if (canBook) {
                // Both a span and a date are required before booking.
                if (TextUtils.isEmpty(duration)) {
                    ToastUtils.show(context, "请选择预约时间段");
                    return;
                }
                if (TextUtils.isEmpty(selectedDate)) {
                    ToastUtils.show(context, "请选择预约日期");
                    return;
                }
                ConsultantionBean orderInfo = new ConsultantionBean(professor);
                if (!TextUtils.isEmpty(selectedDate)) {
                    orderInfo.setAppointDate(selectedDate);
                }
                if (!TextUtils.isEmpty(duration)) {
                    String[] arrays = duration.split("##");
                    if (arrays != null && !TextUtils.isEmpty(arrays[1])) {
                        // arrays[1] is in milliseconds, and num counts 15-minute units. Example:
                        // "…##5400000" is 90 minutes, giving num 6 and a span text ending
                        // "（共1小时30分钟）".
                        long resultDuration = Long.parseLong(arrays[1]);
                        long num = (resultDuration / 1000) / 60 / 15;
                        orderInfo.setNum(num);
                        if (!TextUtils.isEmpty(arrays[0])) {
                            orderInfo.setAppointDuration(arrays[0] + "（共" + formatDuration(resultDuration) + "）");
                        }
                    }
                }
                Intent intent = new Intent(context, AppointConsultationActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("consultBean", orderInfo);
                intent.putExtras(bundle);
                startActivity(intent);
                // The booking screen is started before this one closes through finishWithResult.
                finishWithResult();
            } else {
                finishWithResult();
            }
        } else {
            finishWithResult();
        }
    }

    /**
     * Splits milliseconds into whole hours and leftover minutes and leaves out zero parts. Seconds
     * are dropped, so 2700000 gives "45分钟" and anything under a minute gives "".
     */
    private String formatDuration(long duration) {
        long hour = duration / (60 * 60 * 1000);
        long minute = (duration - hour * (60 * 60 * 1000)) / (60 * 1000);

        StringBuilder sb = new StringBuilder("");
        if (hour > 0) {
            sb.append(hour + "小时");
        }
        if (minute > 0) {
            sb.append(minute + "分钟");
        }
        return sb.toString();
    }

    private void onDayClick(View v) {
        int index = (Integer) v.getTag();
        selectDate(index);

        // The previously selected views are re-enabled and the tapped ones disabled. selectDate
        // has already run for the same index.
        if (null != weekLayout) weekLayout.getChildAt(selectedIndex).setEnabled(true);
        if (null != dayLayout) dayLayout.getChildAt(selectedIndex).setEnabled(true);

        selectedIndex = (Integer) v.getTag();
        if (null != weekLayout) weekLayout.getChildAt(selectedIndex).setEnabled(false);
        if (null != dayLayout) dayLayout.getChildAt(selectedIndex).setEnabled(false);
    }

    private void selectDate(int index) {//index>=0 && index<dateList.size()
        // Indexes past the end of the list are ignored.
        if (dateList.size() <= index) return;
        Map<String, String> map = dateList.get(index);
        String week = map.get("week");
        String day = map.get("day");
        String month = map.get("month");
        if (null != tvMonth) tvMonth.setText(month + "月");
        // Month and day are padded to two digits for both selectedDate and the request key.
        day = Integer.parseInt(day) <= 9 ? "0" + day : day;
        month = Integer.parseInt(month) <= 9 ? "0" + month : month;
        selectedDate = month + "-" + day + "（" + week + "）";
        // The pager moves only when it shows another page, and the flag suppresses the echo click
        // in onPageSelected.
        if (datePager != null && datePager.getCurrentItem() != index) {
            isClickTwice = true;
            datePager.setCurrentItem(index);
        }
        String date = buildDateKey(month, day);
        loadMeeting(date, index);
    }

    private String buildDateKey(String month, String day) {
        // Uses the current year, or the next one for a month before the current month: "yyyy-MM-dd".
        return RoundingUtils.getYearOfComingMonth(Integer.parseInt(month)) + "-" + month + "-" + day;
    }

    private void onBackClick(View v) {
        finishWithResult();
    }

    public void finishWithResult() {
        // Without needFeedback, no result is set.
        if (!needFeedback) {
            finish();
            return;
        }
        Intent result = new Intent();
        result.putExtra("date", selectedDate);
        result.putExtra("duration", duration);
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    public void onValue(String value) {
        // Empty values are ignored, so an earlier span is kept.
        if (TextUtils.isEmpty(value)) return;
        duration = value;
    }

    private void loadMeeting(String date, int index) {
        if (TextUtils.isEmpty(doctorId)) return;
        new RequestTask(context, 0, new ResponseResultInterface() {
            @Override
            public void OnResponseResults(int taskid, Object data) {
                // Any other response is dropped. A meeting result replaces the field and is handed
                // to the fragment at the index the request was made for.
                if (data != null && data instanceof ProfessorMeetingBean) {
                    meeting = (ProfessorMeetingBean) data;
                    refreshDayFragment(index);
                }
            }
        }) {
            @Override
            public Object executeRunnableRequestData() {
                return ConsultOrderApi.loadProfessorMeeting(context, doctorId, date);
            }
        };
    }

    private void refreshDayFragment(int index) {
        // Nothing is pushed before the pager has its adapter.
        if (datePager == null || datePager.getAdapter() == null) return;
        ConsultDateAdater consultDateAdater = (ConsultDateAdater) datePager.getAdapter();
        consultDateAdater.setFragmentData(index, meeting);
    }

}
