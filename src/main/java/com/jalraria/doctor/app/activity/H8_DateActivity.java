/*
 * Shows a scrolling list of calendar months and returns the chosen day's milliseconds to the
 * caller under "key_1". Intent extras set the mode. In select mode, pull-down prepends months and
 * load-more appends them, as pickType allows. Outside it, only load-more works, and each load also
 * requests schedule and appointment-mark data for the two months starting at the first visible
 * one. That request is a chain: the loadSummary response (tag 3661) refreshes the list and then
 * starts loadMarks, whose response (tag 800900) redraws it. The dates list is shared by the
 * adapter, the loaders and getLastMillis, and each new batch is anchored on a month at one end of
 * it.
 */
package com.jalraria.doctor.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.api.AppointmentApi;
import com.jalraria.doctor.api.SchedulingApi;
import com.jalraria.doctor.app.adapter.H81_CalDateAdapter;
import com.jalraria.doctor.app.adapter.H8_DateAdapter;
import com.jalraria.doctor.app.bean.AppointmentDate;
import com.jalraria.doctor.app.bean.CalDate;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.utils.AppConstants;
import com.jalraria.doctor.app.utils.Logger;
import com.jalraria.doctor.app.utils.CalendarHelper;
import com.jalraria.doctor.app.view.RefreshLayout3;
import com.jalraria.doctor.app.view.calendar.CalendarHeaderView;
import com.jalraria.doctor.task.RequestTask;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Vector;

/**
 * 就诊日期选择,按月份展示日历
 */
public class H8_DateActivity extends BaseActivity
        implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
        ResponseResultInterface, SwipeRefreshLayout.OnRefreshListener, RefreshLayout3.OnLoadListener {

    /**
     * onLoad appends at most maxBeforeLoads times, counted by beforeLoadCount. onRefresh prepends
     * at most maxAfterLoads times, counted by afterLoadCount. So the list grows by at most four
     * batches in each direction.
     */
    private final int maxBeforeLoads = 4;// 前置加载最大数
    private final int maxAfterLoads = 4;// 后置加载最大数
    /**
     * One entry per month in display order. The adapter is given this list, and each new batch is
     * anchored on the last day of its first or last month.
     */
    private ArrayList<AppointmentDate> dates = new ArrayList<AppointmentDate>();
    private int beforeLoadCount = 0; // 上拉次数
    private int afterLoadCount = 0; // 下拉次数

    private CalendarHelper dataSource;
    private long startMillis = 0;
    private ListView listView;
    private RefreshLayout3 refreshLayout; // 上下拉刷新
    /**
     * Read from extra "key_3". When true, the network loaders are skipped, past and blank days
     * become selectable in onItemClick, and pull-down is enabled.
     */
    private boolean selectMode;// 显示日期
    /**
     * Read only in select mode, where it decides which of refresh and load are wired and how
     * fetchDates picks months.
     */
    private int pickType;// 1.前置加载 2.后置加载 0.共用
    /**
     * Updated by onScroll. onLoad uses it as the first month of the range to request.
     */
    private int firstVisibleItem;

    private String sourceId;
    private AppointmentApi dateRepository;
    /**
     * The last range sent to loadSummary, reused by the marks request that follows its response.
     */
    private String rangeStart;// 筛选起始时间,非全局
    private String rangeEnd;// 筛选截至时间,非全局
    /**
     * The one or two months passed to both request methods along with the range.
     */
    private Vector<AppointmentDate> visibleDates = new Vector<>(); // 当前显示的日期
    private int monthIndex = 0;
    private int lastScrollIndex = 0; // 上次加载时的首个可见位置

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.h8_activity_date);

        readIntentArgs();
        initViews();
        initList();
    }

    /**
     * 加载预约标记
     *
     * @param dates
     */
    private void loadMarks(String startTime, String endTime, List<AppointmentDate> dates) {
        Logger.error("获取预约标记，starttime：  " + startTime + "  endtime:" + endTime);
        // Marks are skipped in select mode. Outside it, they are requested only from the response
        // to loadSummary.
        if (selectMode) {
            return;
        }
        // Tag 800900 identifies this request in OnResponseResults, which redraws the list on
        // success.
        new RequestTask(context, 800900, this) {

            @Override
            public Object executeRunnableRequestData() {
                // 取数
                return dateRepository.fetchAppointmentCountsByDate(sourceId, startTime, endTime, dates);
            }
        };
    }

    /**
     * 加载排班数据
     *
     * @param startTime
     * @param endTime
     * @param dates
     */
    private void loadSummary(String startTime, String endTime, Vector<AppointmentDate> dates) {
        // With no sourceId nothing is requested, and since marks are requested only from this
        // response, they are not loaded either.
        if (selectMode || TextUtils.isEmpty(sourceId)) {
            return;
        }
        // Tag 3661 is handled in OnResponseResults, which refreshes the list and then calls
        // loadMarks.
        new RequestTask(context, 3661, this) {

            @Override
            public Object executeRunnableRequestData() {
                // 取数
                return SchedulingApi.fetchAppointmentDates(H8_DateActivity.this.context, sourceId,
                        startTime, endTime, dates);
            }
        };
    }

    private void readIntentArgs() {
        // 标签获取
        Intent intent = getIntent();
        // key_1 is the start day in milliseconds (0 if absent), key_2 the source id, key_3 the
        // select mode and key_4 the pickType. They must be read before initViews, which branches
        // on the last two.
        startMillis = intent.getLongExtra("key_1", 0);
        sourceId = intent.getStringExtra("key_2");
        selectMode = intent.getBooleanExtra("key_3", false);
        pickType = intent.getIntExtra("key_4", 0);
    }

    // 取指定月份最后一天的毫秒数
    private long getLastMillis(int index) {
        // Returns -1 when there are no months, the month has no days, or its last day is null.
        // That -1 is then passed to fetchDates as the anchor.
        if (dates.size() > 0) {
            Vector<CalDate> days = dates.get(index).getDays();
            if (days != null && days.size() > 0) {
                CalDate lastDay = days.get(days.size() - 1);
                if (lastDay != null) {
                    return lastDay.getMillisecond();
                }
            }
        }
        return -1;
    }

    private void initList() {
        dataSource = CalendarHelper.getInstance();
        // The first batch uses -1 as its anchor.
        dates.addAll(0, fetchDates(false, -1));
        H8_DateAdapter h8_DateAdapter = new H8_DateAdapter(context, dates, this);
        h8_DateAdapter.setShowSameText(selectMode);
        listView.setAdapter(h8_DateAdapter);
        listView.setOnScrollListener(this);

        if (selectMode) {
            if (pickType == 1) {
                // In select mode with pickType 1, the list starts on its last month.
                listView.setSelection(dates.size() - 1);
            }
        }

        boolean isToday = false;
        // When a start day was passed, the month holding it is found by year and month and
        // scrolled to. Calendar months are 0-based, hence the +1 to match getMonth.
        if (startMillis > 0) {
            java.util.Calendar today = java.util.Calendar.getInstance();
            int year1 = today.get(java.util.Calendar.YEAR);
            int month1 = today.get(java.util.Calendar.MONTH) + 1;
            int day1 = today.get(java.util.Calendar.DATE);

            java.util.Calendar cal = java.util.Calendar.getInstance();
            cal.setTimeInMillis(startMillis);
            int year2 = cal.get(java.util.Calendar.YEAR);
            int month2 = cal.get(java.util.Calendar.MONTH) + 1;
            int day2 = cal.get(java.util.Calendar.DATE);

            isToday = (year1 == year2 && month1 == month2 && day1 == day2);

            int monthSize = dates.size();
            for (int i = 0; i < monthSize; i++) {
                AppointmentDate date = dates.get(i);
                if (year2 == date.getYear() && month2 == date.getMonth()) {
                    monthIndex = i;
                    break;
                }
            }
            if (monthIndex != 0) {
                // The scroll is posted so it runs after the current pass on this thread. A match
                // at index 0 needs no scroll.
                new Handler(Looper.myLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listView.setSelection(monthIndex);
                    }
                });
            }
        }
        titleBar.titleText.setText("就诊日期");
        titleBar.refresh();
        titleBar.rightText.setText("今日");
        titleBar.rightText.setOnClickListener(this);
        // 当前正在显示今天
        if (isToday) {
            // The "今日" button is hidden only when the passed day is today. With no start day it
            // stays visible.
            titleBar.rightText.setVisibility(View.GONE);
        }

        dateRepository = new AppointmentApi(context);
        visibleDates.clear();
        // subList(0, 2) needs the first batch to hold at least two months.
        for (AppointmentDate date : dates.subList(0, 2)) {
            visibleDates.add(date);
        }

        java.util.Calendar calendar = java.util.Calendar.getInstance();
        // clear() drops the time fields, so the range starts at 00:00:00.000.
        calendar.clear();

        AppointmentDate month = visibleDates.get(0);
        calendar.set(Calendar.YEAR, month.getYear());
        calendar.set(Calendar.MONTH, month.getMonth() - 1);
        calendar.set(Calendar.DAY_OF_MONTH, 1);

        rangeStart = AppConstants.dateTimeFormat.format(calendar.getTime());
        // Adding two months and then taking away one second gives the last second of the month
        // after the first. For a first month of 3, the range runs from day 1 of month 3 at
        // 00:00:00 to the last day of month 4 at 23:59:59.
        calendar.add(Calendar.MONTH, 2);
        calendar.add(Calendar.SECOND, -1);
        rangeEnd = AppConstants.dateTimeFormat.format(calendar.getTime());
        loadSummary(rangeStart, rangeEnd, visibleDates);
    }

    public void refreshAdapter(String tag, H8_DateAdapter h8_DateAdapter) {
        if (h8_DateAdapter != null) {
            // The adapter gets the whole dates list again after any additions.
            h8_DateAdapter.updateDatas(dates);
        }
    }

    private void initViews() {
        refreshLayout = (RefreshLayout3) findViewById(R.id.h8_date_listview_refreshLayout);
        listView = (ListView) findViewById(R.id.h8_date_listview);
        // Pull-down is enabled only in select mode.
        if (!selectMode) {
            // 非选择模式下禁用下拉刷新
            refreshLayout.setEnabled(false);
        }

        CalendarHeaderView headerView = (CalendarHeaderView) findViewById(R.id.h8_date_header_view);
        headerView.setBackgroudColor(Color.WHITE);
        headerView.setTextCenterVertical(true);
        headerView.setTextColor(ContextCompat.getColor(context, R.color.color_111111));
        headerView.setTextSize(getResources().getDimensionPixelSize(R.dimen.font_size_24px));
        headerView.setSelectedDayDisplay(false);

        initTitleBar();
        // 设置样式
        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light,
                android.R.color.holo_blue_bright, android.R.color.holo_orange_light);

        if (!selectMode) {
            refreshLayout.setOnLoadListener(this);
        } else {
            // pickType 0 wires both directions, 1 only pull-down and 2 only load-more. Any other
            // value in select mode wires neither.
            if (pickType == 0) {
                refreshLayout.setOnRefreshListener(this);
                refreshLayout.setOnLoadListener(this);
            } else if (pickType == 1) {
                // 设置刷新事件监听
                refreshLayout.setOnRefreshListener(this);
            } else if (pickType == 2) {
                refreshLayout.setOnLoadListener(this);
            }
        }

        refreshLayout.setChildView(listView);

    }

    private void loadMoreDates() {
        H8_DateAdapter h8_DateAdapter = (H8_DateAdapter) listView.getAdapter();
        h8_DateAdapter.setShowSameText(selectMode);
        // 在第一个月之前加载
        ArrayList<AppointmentDate> datas = fetchDates(true, getLastMillis(0));
        dates.addAll(0, datas);
        refreshAdapter("updateList", h8_DateAdapter);
        if (selectMode) {
            // In select mode, the list is placed on the last new month, just above the month that
            // was first before.
            listView.setSelection(datas.size() - 1);
        }
    }

    @Override
    public void OnResponseResults(int tag, Object result) {
        // The result is cast to boolean, so each request here must return a Boolean.
        boolean success = (boolean) result;

        switch (tag) {
            case 800900:
                if (success) {
                    H8_DateAdapter h8_DateAdapter = (H8_DateAdapter) listView.getAdapter();
                    h8_DateAdapter.setShowSameText(selectMode);
                    h8_DateAdapter.notifyDataSetChanged();
                }

                break;
            case 3661:
                // The list is refreshed only on success, but marks are requested either way, over
                // the same range.
                if (success) {
                    H8_DateAdapter h8_DateAdapter = (H8_DateAdapter) listView.getAdapter();
                    h8_DateAdapter.setShowSameText(selectMode);
                    refreshAdapter("排班列表", h8_DateAdapter);
                }
                loadMarks(rangeStart, rangeEnd, visibleDates);
                break;
        }
    }

    @Override
    public void onLoad() {
        if (!selectMode) {
            int fromIndex = firstVisibleItem;
            // toIndex is clamped to the list size. For example, with 6 months and item 5 first
            // visible, subList(5, 6) holds one month, though the range requested still spans two.
            int toIndex = fromIndex + 2;
            if (toIndex > dates.size()) {
                toIndex = dates.size();
            }
            visibleDates.clear();
            for (AppointmentDate date : dates.subList(fromIndex, toIndex)) {
                visibleDates.add(date);
            }

            Calendar calendar = java.util.Calendar.getInstance();
            calendar.clear();
            AppointmentDate month = visibleDates.get(0);
            calendar.set(Calendar.YEAR, month.getYear());
            calendar.set(Calendar.MONTH, month.getMonth() - 1);
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            String startText = AppConstants.dateTimeFormat.format(calendar.getTime());
            calendar.add(Calendar.MONTH, 2);
            calendar.add(Calendar.SECOND, -1);
            String endText = AppConstants.dateTimeFormat.format(calendar.getTime());
            rangeStart = startText;
            rangeEnd = endText;
            lastScrollIndex = firstVisibleItem;
            loadSummary(startText, endText, visibleDates);
        }

        // This reduces to "not select mode, or pickType other than 1", so pickType 1 never
        // appends.
        if ((!selectMode) || (selectMode && pickType != 1)) {
            // Appending stops after maxBeforeLoads calls. Later loads outside select mode still
            // request data for the visible months.
            if (beforeLoadCount < maxBeforeLoads) {
                beforeLoadCount = beforeLoadCount + 1;
                H8_DateAdapter h8_DateAdapter = (H8_DateAdapter) listView.getAdapter();
                h8_DateAdapter.setShowSameText(selectMode);
                // 最后一个月的最后一天后面开始加载
                dates.addAll(fetchDates(false, getLastMillis(dates.size() - 1)));
                refreshAdapter("onLoad", h8_DateAdapter);
            }
        }
    }

    /**
     * 根据事件确定第一次显示日期,结束日期
     *
     * @param isStart
     * @param millis
     */
    public ArrayList<AppointmentDate> fetchDates(boolean isStart, long millis) {
        ArrayList<AppointmentDate> datas = new ArrayList<>(1);
        // millis anchors the months. Only appending in selectMode with a pickType other than 0
        // computes from startMillis alone.
        if (selectMode) {
            if (pickType == 0) {
                if (isStart) {
                    // pickType 0 uses millis as given: getMonthsBefore when prepending,
                    // getMonthsAfter when appending.
                    datas = dataSource.getMonthsBefore(startMillis, millis);
                } else {
                    datas = dataSource.getMonthsAfter(startMillis, millis);
                }
            } else {
                // Any other pickType always calls getMonthsBefore, passing millis when prepending
                // and -1 when appending.
                datas = dataSource.getMonthsBefore(startMillis, isStart ? millis : -1);
            }
        } else {
            // Outside select mode, every batch, the first included, comes from getMonthsAfter.
            datas = dataSource.getMonthsAfter(startMillis, millis);
        }
        return datas;
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        switch (viewId) {
            case R.id.base_title_bar_rightTxt:
                Calendar calendar = Calendar.getInstance();

                // "今日" returns today at midnight, with milliseconds zeroed, under key_1 and
                // closes, just as a day tap does.
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);

                Intent backIntent = new Intent();
                backIntent.putExtra("key_1", calendar.getTimeInMillis());
                setResult(Activity.RESULT_OK, backIntent);
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the CalendarHelper instance taken in initList.
        dataSource.release();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.firstVisibleItem = firstVisibleItem;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
        // 非选择模式下,空白日期和今天之前的日期不可点击
        H81_CalDateAdapter adapter = (H81_CalDateAdapter) parent.getAdapter();
        List<CalDate> mCalDatas = (List<CalDate>) adapter.getDatas();
        CalDate calDate = mCalDatas.get((int) itemId);
        long miliSecond = calDate.getMillisecond();
        if (!selectMode) {
            // Outside select mode, blank cells and days before today are ignored.
            if (TextUtils.isEmpty(calDate.getText()) || miliSecond < dataSource.getTodayMillis()) {
                return;
            }
        }
        Intent intent = new Intent();
        // The chosen day goes back under "key_1", the same key that carries the start day on
        // entry.
        intent.putExtra("key_1", miliSecond);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onRefresh() {
        // Stops the spinner at once. Then, only in select mode, months are prepended, up to
        // maxAfterLoads times.
        refreshLayout.setRefreshing(false);
        if (selectMode) {
            if (afterLoadCount < maxAfterLoads) {
                afterLoadCount = afterLoadCount + 1;
                loadMoreDates();
            }
        }
    }
}
