/*
 * Drives the appointment calendar screen: a week strip, a month calendar that slides over an
 * overlay, and a three-page ViewPager of day lists where page 1 is the chosen day and pages 0 and
 * 2 are the days either side. Calendar listeners keep the activity's title, the today button and
 * the header's selected-day display in step. Each month change recomputes a 42-day query range in
 * appointParams and refetches counts, which come back through OnResponseResults as markers on both
 * calendars. A settled swipe to page 0 or 2 moves the week strip one day, and when the week strip
 * reports its cells, syncPagerFragments shifts data between the pages and snaps back to page 1.
 * The host must be H0_AppointmentActivity, whose calendarExpanded flag decides which animation
 * runs.
 */
package com.jalraria.doctor.fragment;

import android.animation.AnimatorInflater;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.activity.H0_AppointmentActivity;
import com.jalraria.doctor.app.adapter.H0_AppointmentPagerAdapter;
import com.jalraria.doctor.app.adapter.TextFilterMapListAdapter;
import com.jalraria.doctor.app.bean.Appointment;
import com.jalraria.doctor.app.bean.CalendarMarkers;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.AppConstants;
import com.jalraria.doctor.app.view.calendar.CalendarBase;
import com.jalraria.doctor.app.view.calendar.CalendarHeaderView;
import com.jalraria.doctor.app.view.calendar.MonthCalendar;
import com.jalraria.doctor.app.view.calendar.WeekCalendar;
import com.jalraria.doctor.app.view.calendar.listener.CalendarCell;
import com.jalraria.doctor.app.view.calendar.listener.MonthDataListener;
import com.jalraria.doctor.api.AppointmentApi;
import com.jalraria.doctor.task.RequestTask;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppointmentCalendarFragment extends BaseFragment implements ResponseResultInterface, View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Marker data keyed by string, handed to fetchAppointmentCounts and then read by
     * OnResponseResults, so fetched counts reach both calendars through this one shared map.
     */
    private HashMap<String, CalendarMarkers> appointmentCounts = new HashMap<>(32);
    /**
     * Day passed to both calendars in setupPager; taken from the "dayelected" argument, -1 when
     * absent.
     */
    private int selectedDay;
    /**
     * Last year and month shown by either calendar; while -1, showMonthView leaves the month
     * calendar on whatever page it already shows.
     */
    private int mYearShowed = -1;
    private int mMonthShowed = -1;
    private MonthCalendar monthCalendar;
    private WeekCalendar weekCalendar;
    private RelativeLayout overlayLayout;
    /**
     * Passed to the pager adapter; defaults to true when the argument is missing.
     */
    private boolean is_customer_detail = true;
    private ViewPager cl_pager;
    private H0_AppointmentPagerAdapter pageAdapter;
    /**
     * Pager position from onPageSelected; syncPagerFragments reads it to know the swipe direction
     * and then resets it to -1.
     */
    private int currentPage;
    private H0_AppointmentActivity appointmentActivity;
    private RelativeLayout filterLayout;
    /**
     * Query for appointment counts from the "mAppointmentCountsParams" argument; updateDateRange
     * rewrites its start and end, while onResume and onActivityResultHandled refetch with whatever
     * range it last held.
     */
    private Appointment appointParams;
    private AppointmentApi manager;
    private ListView lvFilter;
    /**
     * Last chosen status and doctor filter entries, kept between selections and exposed through
     * getCustomerFilterMap and getDoctorFilterMap.
     */
    private Map<String, String> sendcusfilterdata;
    private Map<String, String> senddocfilterdata;
    private CalendarHeaderView headerView;
    private String allTitle;
    /**
     * Month label such as "3月"; onCreateView seeds it with the current month and each calendar
     * callback rewrites it.
     */
    private String monthTitle = "";

    public static AppointmentCalendarFragment newInstance(Bundle args) {
        AppointmentCalendarFragment fragment = new AppointmentCalendarFragment();
        if(args != null){
            fragment.setArguments(args);
        }
        return fragment;
    }

    public Map<String, String> getDoctorFilterMap(){
        return senddocfilterdata;
    }

    public Map<String, String> getCustomerFilterMap(){
        return sendcusfilterdata;
    }

    public ListView getListView(){
        return lvFilter;
    }

    public String getMonthLabel(){
        // Null is replaced so callers always get a string.
        if(monthTitle == null)
            monthTitle = "";
        return monthTitle;
    }

    public RelativeLayout getFilterLayout(){
        return filterLayout;
    }

    /**
     * Opens month mode: applies the month-mode today button and header flags, makes the overlay
     * visible before the slide-in so its fade can show, and returns the month calendar to the last
     * shown month. toggleMonthCalendar sets calendarExpanded true before calling this, which
     * animationListener relies on.
     */
    private void showMonthView() {
        appointmentActivity.setTodayButtonVisible(dayNotSelected);
        headerView.setSelectedDayDisplay(monthDaySelected);
        overlayLayout.setVisibility(View.VISIBLE);
        monthCalendar.setVisibility(View.VISIBLE);
        if (mYearShowed != -1) {
            monthCalendar.showYearMonth(mYearShowed, mMonthShowed);
        }
        appointmentActivity.showMonthMode();
        expandMonthCalendar();
    }

    /**
     * Colour fades of the overlay (ArgbEvaluator interpolates colour values), created on first use
     * and reused afterwards.
     */
    private ObjectAnimator show;
    private ObjectAnimator hide;

    /**
     * Slide animations for the month calendar; fillAfter keeps it at its end position, and both
     * share animationListener, which starts the matching fade.
     */
    private Animation showLayout;
    private Animation hideLayout;

    private void expandMonthCalendar() {
        if (show == null) {
            show = (ObjectAnimator) AnimatorInflater.loadAnimator(appointmentActivity, R.animator.layout_month_fadein);
            show.setEvaluator(new ArgbEvaluator());
            show.setTarget(overlayLayout);
        }

        if (showLayout == null) {
        showLayout = AnimationUtils.loadAnimation(appointmentActivity, R.anim.slide_in_from_top);
        showLayout.setFillAfter(true);
        showLayout.setAnimationListener(animationListener);
        }

        monthCalendar.startAnimation(showLayout);
    }

    /**
     * Returns to day mode: restores the week-mode today button and header flags, then slides the
     * month calendar up. Callers clear calendarExpanded first so animationListener starts the
     * fade-out and hides the overlay at the end.
     */
    private void collapseMonthCalendar() {
        appointmentActivity.setTodayButtonVisible(monthOnlyTitle);
        headerView.setSelectedDayDisplay(weekDaySelected);
        appointmentActivity.showDayMode();
        if (hide == null) {
            hide = (ObjectAnimator) AnimatorInflater.loadAnimator(appointmentActivity,
                    R.animator.layout_month_fadeout);
            hide.setEvaluator(new ArgbEvaluator());
            hide.setTarget(overlayLayout);
        }

        if (hideLayout == null) {
            hideLayout = AnimationUtils.loadAnimation(appointmentActivity, R.anim.slide_out_to_top);
            hideLayout.setFillAfter(true);
            hideLayout.setAnimationListener(animationListener);
        }
        monthCalendar.startAnimation(hideLayout);
    }

    /**
     * Fetches marker counts for the range currently in appointParams; the task gets this fragment
     * as its result callback and request code 0, so the outcome lands in OnResponseResults.
     */
    private void loadAppointmentCounts(){

        if(manager == null){
            manager = new AppointmentApi(appointmentActivity);
        }

        new RequestTask(appointmentActivity,0,this){
            @Override
            public Object executeRunnableRequestData() {
                return manager.fetchAppointmentCounts(appointParams,appointmentCounts);
            }
        };
    }

    public void showNextMonth(){
        if(monthCalendar != null){
            monthCalendar.nextPage();
        }
    }

    public void showPreviousMonth(){
        if(monthCalendar != null){
            monthCalendar.prevPage();
        }
    }

    /**
     * Mode flags: dayNotSelected and monthDaySelected are applied on entering month mode,
     * monthOnlyTitle and weekDaySelected on returning to day mode, so each mode restores what its
     * own listener last computed.
     */
    private boolean dayNotSelected = false;
    private boolean weekDaySelected = true;
    private boolean monthDaySelected = true;

    private boolean monthOnlyTitle = false;

    private MonthDataListener weekCalendarListener = new MonthDataListener(){

        @Override
        public void onCellListLoaded(List<CalendarCell> cellList) {
            // A fragment that is not the visible one stops here, so it neither rewrites the
            // activity's title nor re-centres the pager.
            if (cellList.isEmpty() || !getUserVisibleHint()) {
                return;
            }
            // The first cell supplies the date; months here are 1-based.
            CalendarCell cell = cellList.get(0);
            int year = cell.getYear();
            int month = cell.getMonth();
            int day = cell.getDay();
            mYearShowed = year;
            mMonthShowed = month;
            monthTitle = month + "月";
            monthDaySelected = true;
            weekDaySelected = true;
            headerView.setSelectedDayDisplay(true);
            headerView.setDate(year, month, day);
            monthCalendar.setDate(year, month, day);
            // On the current date the title is the month alone for flagship clinics and allTitle
            // otherwise, and the today button hides; on another date the button shows and the
            // title adds the year outside the current year, e.g. month 3 gives "3月" this year and
            // year+"年3月" in another.
            if (monthCalendar.isCurrentDate(year, month, day)) {
                String titleText = UserSession.getCurrentClinic().isFlagshipVersion() ? (month + "月") : allTitle;
                appointmentActivity.setMonthTitle(titleText, false);
                appointmentActivity.setTodayButtonVisible(false);
                monthOnlyTitle = false;
            } else {
                appointmentActivity.setTodayButtonVisible(true);
                monthOnlyTitle = true;
                String monthDisplay;
                if (monthCalendar.isCurrentYear(year)) {
                    monthDisplay = month + "月";
                } else {
                    monthDisplay = year + "年" + month + "月";
                }
                appointmentActivity.setMonthTitle(monthDisplay, false);
            }
            // Moves the three day pages so the centre page holds this date.
            syncPagerFragments(year, month, day);
        }

        @Override
        public void onDateChanged(int year, int month) {
            // A month change in the week strip moves the query range and refetches counts.
            monthTitle = month+"月";
            appointmentActivity.onMonthChanged(year, month, weekCalendar.isCurrentYear(year));
            updateDateRange(year, month);
        }

        @Override
        public void onWeekLoaded(CalendarCell[] cellList) {
            // 空实现 { }
        }
    };

    private WeekCalendar.OnWeekListener weekListener = new WeekCalendar.OnWeekListener(){

        @Override
        public void onWeekChanged(int year, int month, int day) {
            // Keeps the month calendar on the week's month so opening it shows the same month.
            mYearShowed = year;
            mMonthShowed = month;
            monthTitle = month+"月";
            monthCalendar.showYearMonth(year, month);
            // isSameWeek decides the today button and monthOnlyTitle; isMarkedInWeek decides
            // weekDaySelected and the header's selected-day display.
            if (weekCalendar.isSameWeek(year, month, day)) {
                appointmentActivity.setTodayButtonVisible(false);
                monthOnlyTitle = false;
            } else {
                appointmentActivity.setTodayButtonVisible(true);
                monthOnlyTitle = true;
            }
            if (weekCalendar.isMarkedInWeek(year, month, day)) {
                weekDaySelected = true;
                headerView.setSelectedDayDisplay(true);
            } else {
                weekDaySelected = false;
                headerView.setSelectedDayDisplay(false);
            }
        }

        @Override
        public void onScrollStopped() {
            appointmentActivity.disallowPagerIntercept();
        }
    };

    private MonthDataListener monthCalendarListener = new MonthDataListener(){

        @Override
        public void onDateChanged(int year, int month) {
            // The today button is wanted only when the month is not the current one, and the
            // selected-day display only when containsYearMonth holds; both results are stored for
            // showMonthView.
            boolean currentMonth = monthCalendar.isCurrentMonth(year, month);
            monthTitle = month + "月";
            appointmentActivity.onMonthShown(year, month, currentMonth);
            if (currentMonth) {
                dayNotSelected = false;
            } else {
                dayNotSelected = true;
            }
            if (monthCalendar.containsYearMonth(year, month)) {
                headerView.setSelectedDayDisplay(true);
                monthDaySelected = true;
            } else {
                headerView.setSelectedDayDisplay(false);
                monthDaySelected = false;
            }

            // The 42-day query range then follows the new month.
            updateDateRange(year,month);
        }

        @Override
        public void onCellListLoaded(List<CalendarCell> cellList) {
            if (!cellList.isEmpty()) {
                CalendarCell cell = cellList.get(0);
                int year = cell.getYear();
                int month = cell.getMonth();
                int day = cell.getDay();
                monthTitle = month+"月";
                headerView.setDate(year, month, day);
                // A loaded cell while expanded collapses the month view and moves the week strip
                // to that day; clearing calendarExpanded first makes animationListener run the
                // fade-out.
                if (appointmentActivity.calendarExpanded) {
                    appointmentActivity.calendarExpanded = false;
                    weekCalendar.setDate(year, month, day);
                    collapseMonthCalendar();
                }
            }
        }

        @Override
        public void onWeekLoaded(CalendarCell[] cellList) {
            // 空实现 { }
        }
    };

    // Range covers the 42-day grid starting on the Monday on or before the 1st of the month
    private void updateDateRange(int year, int month) {
        Calendar candidate = Calendar.getInstance();
        // Calendar months are 0-based while the calendars here pass 1-based months.
        candidate.set(year, month-1, 1);
        candidate.set(Calendar.HOUR_OF_DAY, 0);
        candidate.set(Calendar.MINUTE, 0);
        candidate.set(Calendar.SECOND, 0);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 2 gives days since
        // Monday and Sunday's -1 becomes 6. A 1st on Wednesday (4) steps back 2 days; a 1st on
        // Sunday steps back 6.
        int weekMark = candidate.get(Calendar.DAY_OF_WEEK);
        int daysBehindMonday = weekMark-2;
        if (daysBehindMonday < 0) {
            daysBehindMonday = 6;
        }
        candidate.add(Calendar.DAY_OF_MONTH, -daysBehindMonday);
        SimpleDateFormat formater = AppConstants.dateTimeFormat;
        String startTime = formater.format(candidate.getTime());
        appointParams.setStarttime(startTime);

        // The end is 41 days after the start Monday at 23:59:59, so the range spans 42 full days,
        // six weeks.
        candidate.set(Calendar.HOUR_OF_DAY, 23);
        candidate.set(Calendar.MINUTE, 59);
        candidate.set(Calendar.SECOND, 59);
        candidate.add(Calendar.DAY_OF_MONTH, 41);
        String endTime = formater.format(candidate.getTime());
        appointParams.setEndtime(endTime);
        loadAppointmentCounts();
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        private Calendar calendar = Calendar.getInstance();

        @Override
        public void onPageScrollStateChanged(int state) {
            // Acts only when a swipe has settled on page 0 or 2; page 1 needs nothing.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                if (currentPage == 1) {
                } else {

                    AppointmentListFragment fragment = pageAdapter.getFragment(1);
                    // Without a centre fragment there is no date to step from.
                    if (fragment == null) {
                        return;
                    }
                    // The week strip moves one day back (page 0) or forward (page 2) from the
                    // centre page's date; Calendar.MONTH is 0-based, hence the +1.
                    long timeInMills = fragment.getSelectedDate();
                    int showYear,showMonth,showDay;
                    if (currentPage == 0) {
                        calendar.setTimeInMillis(timeInMills);
                        calendar.add(Calendar.DAY_OF_MONTH, -1);
                        showYear = calendar.get(Calendar.YEAR);
                        showMonth = calendar.get(Calendar.MONTH) + 1;
                        showDay = calendar.get(Calendar.DAY_OF_MONTH);
                        weekCalendar.setDate(showYear, showMonth, showDay);
                    } else if (2 == currentPage) {
                        calendar.setTimeInMillis(timeInMills);
                        calendar.add(Calendar.DAY_OF_MONTH, 1);
                        showYear = calendar.get(Calendar.YEAR);
                        showMonth = calendar.get(Calendar.MONTH) + 1;
                        showDay = calendar.get(Calendar.DAY_OF_MONTH);
                        weekCalendar.setDate(showYear, showMonth, showDay);
                    }
                }
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            currentPage = position;
        }
    };

    /**
     * Starts on page 1 so a day exists on each side, and an offscreen limit of 2 keeps all three
     * pages alive for getFragment. startTimeMillis of -1 means no preset day. Every view field is
     * used here, so bindViews must run first.
     */
    public void setupPager(){
        pageAdapter = new H0_AppointmentPagerAdapter(getChildFragmentManager());

        if(appointmentActivity.startTimeMillis != -1)  {
            pageAdapter.setSelectedDate(appointmentActivity.startTimeMillis);
        }

        pageAdapter.setCustomerDetail(is_customer_detail);
        cl_pager.addOnPageChangeListener(pageChangeListener);
        cl_pager.setOffscreenPageLimit(2);
        cl_pager.setAdapter(pageAdapter);
        cl_pager.setCurrentItem(1);

        weekCalendar.setDate(appointmentActivity.displayYear, appointmentActivity.displayMonth, selectedDay);
        monthCalendar.setDate(appointmentActivity.displayYear, appointmentActivity.displayMonth, selectedDay);

        // The overlay starts hidden and is shown only while the month calendar is open.
        overlayLayout.setVisibility(View.GONE);
        overlayLayout.setOnClickListener(this);
        filterLayout.setOnClickListener(this);

        lvFilter.setOnItemClickListener(this);

        appointmentActivity.updateTitle(weekCalendar);
    }

    /**
     * Looks up the views and attaches the calendar listeners; must run before setupPager.
     */
    public void bindViews(View view) {
        cl_pager = (ViewPager) view.findViewById(R.id.cl_pager);
        lvFilter = (ListView)view.findViewById(R.id.lvFilter);
        filterLayout = (RelativeLayout) view.findViewById(R.id.filter_layout);
        overlayLayout = (RelativeLayout) view.findViewById(R.id.rlCalendar);
        monthCalendar = (MonthCalendar) view.findViewById(R.id.custom_calendar);
        monthCalendar.setOnCalendarListener(monthCalendarListener);
        headerView = (CalendarHeaderView) view.findViewById(R.id.top_bar);
        weekCalendar = (WeekCalendar) view.findViewById(R.id.custom_week_calendar);
        weekCalendar.setOnCalendarListener(weekCalendarListener);
        weekCalendar.setOnWeekListener(weekListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing keys fall back to -1 for the day, year and month and to true for customer
        // detail.
        if (getArguments() != null) {
            selectedDay = getArguments().getInt("dayelected", -1);
            mYearShowed = getArguments().getInt("mYearShowed", -1);
            mMonthShowed = getArguments().getInt("mMonthShowed", -1);
            is_customer_detail = getArguments().getBoolean("isCustomerDetail", true);
            appointParams = (Appointment) getArguments().getSerializable("mAppointmentCountsParams");
        }
    }

    /**
     * Month mode restores the month calendar's own selection; day mode moves the week strip to the
     * given date.
     */
    public void refreshCalendarDate(boolean isMonthMode, int year, int monthOfYear, int dayOfMonth) {
        if (isMonthMode) {
            monthCalendar.restoreSelection();
        } else {
            weekCalendar.setDate(year, monthOfYear, dayOfMonth);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        allTitle = getString(R.string.statistics_region_all);
        appointmentActivity = ((H0_AppointmentActivity) getActivity());
        View view = inflater.inflate(R.layout.cl_calendar_page, container, false);
        // Calendar.MONTH is 0-based, so 1 is added before seeding the label.
        Calendar c = Calendar.getInstance();
        int currMonth = c.get(Calendar.MONTH) + 1;
        monthTitle = currMonth+"月";
        // bindViews must precede setupPager, which uses the bound views.
        bindViews(view);
        setupPager();
        return view;
    }


    /**
     * Request 1 with data refreshes the centre day and the counts; request 3 writes the returned
     * remark into the centre page at the returned position (-1 when absent).
     */
    public void onActivityResultHandled(int requestCode, Intent data){
        if (1 == requestCode && null != data) {
            AppointmentListFragment fragment = pageAdapter.getFragment(1);
            if (null != fragment) {
                fragment.onRefresh(); //刷新数据
            }
            loadAppointmentCounts();
        } else if (3 == requestCode && null != data) {
            int handlePosition = data.getIntExtra("position", -1);
            String remark = data.getStringExtra("remark");
            AppointmentListFragment fragment = pageAdapter.getFragment(1);
            fragment.setRemark(handlePosition, remark);
        }
    }

    /**
     * Each filter is pushed to all three pages so neighbouring days match when swiped to; pages
     * not yet created are skipped.
     */
    public void applyMarkerFilter(int marked) {
        AppointmentListFragment fragment0 = pageAdapter.getFragment(0);
        AppointmentListFragment fragment1 = pageAdapter.getFragment(1);
        AppointmentListFragment fragment2 = pageAdapter.getFragment(2);

        if (null != fragment0) {
            fragment0.setSortOrder(marked);
        }
        if (null != fragment1) {
            fragment1.setSortOrder(marked);
        }
        if (null != fragment2) {
            fragment2.setSortOrder(marked);
        }
    }

    public void applyDoctorFilter(String docId) {
        AppointmentListFragment fragment0 = pageAdapter.getFragment(0);
        AppointmentListFragment fragment1 = pageAdapter.getFragment(1);
        AppointmentListFragment fragment2 = pageAdapter.getFragment(2);

        if (null != fragment0) {
            fragment0.setDoctorId(docId);
        }
        if (null != fragment1) {
            fragment1.setDoctorId(docId);
        }
        if (null != fragment2) {
            fragment2.setDoctorId(docId);
        }
    }

    public void setFilterLayoutVisible(boolean visible){
        if(filterLayout != null){
            filterLayout.setVisibility(visible?View.VISIBLE:View.GONE);
        }
    }

    private void applyStatusFilter(int status) {
        AppointmentListFragment fragment0 = pageAdapter.getFragment(0);
        AppointmentListFragment fragment1 = pageAdapter.getFragment(1);
        AppointmentListFragment fragment2 = pageAdapter.getFragment(2);

        if (null != fragment0) fragment0.setAppointmentStatus(status);
        if (null != fragment1) fragment1.setAppointmentStatus(status);
        if (null != fragment2) fragment2.setAppointmentStatus(status);
    }

    private Animation.AnimationListener animationListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
            // Starts the overlay fade matching the new state, so calendarExpanded must be set
            // before the slide starts; show and hide exist because each is created alongside the
            // slide that uses this listener.
            if (appointmentActivity.calendarExpanded) {
                show.start();
            } else {
                hide.start();
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // update the visibility of the overlay
            if (!appointmentActivity.calendarExpanded) {
                overlayLayout.setVisibility(View.GONE);
            }
            overlayLayout.setClickable(true);
        }
    };

    public void toggleMonthCalendar() {
        // Overlay taps are blocked until the slide ends, so a second tap cannot start the opposite
        // animation midway.
        overlayLayout.setClickable(false);
        if (appointmentActivity.calendarExpanded) {
            appointmentActivity.calendarExpanded = false;
            collapseMonthCalendar();
        } else {
            appointmentActivity.calendarExpanded = true;
            showMonthView();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the overlay toggles the month view; tapping the filter background unchecks
            // the active filter box.
            case R.id.rlCalendar:
                toggleMonthCalendar();
                break;
            case R.id.filter_layout:
                CheckBox checkBox = appointmentActivity.getActiveCheckBox();
                if (null != checkBox) {
                    checkBox.setChecked(false);
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        loadAppointmentCounts();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only taps in the filter list count, and nothing happens without an adapter.
        if(parent.getId() == R.id.lvFilter){
            if(lvFilter == null) return;
            // The list's tag tells which filter is showing: the id of the check box that opened it
            // (H0_AppointmentActivity.showFilterList), R.id.statusCheckBox or R.id.doctorCheckBox.
            int currentTag = (Integer) lvFilter.getTag();
            TextFilterMapListAdapter adapter = (TextFilterMapListAdapter)lvFilter.getAdapter();
            if(adapter == null) return;
            if(currentTag == R.id.statusCheckBox) { //是患者筛选
                List<Map<String,String>> filterList = adapter.filter_list;
                // The row id serves as the index; when it is out of range the previous selection
                // is kept and applied again.
                if(filterList != null && filterList.size() > id)
                    sendcusfilterdata = adapter.filter_list.get((int)id);
                if(sendcusfilterdata == null) return;
                // -100 is passed when the entry has no data, blank data or data that fails to
                // parse.
                int statusNumber = -100; //预约状态
                try{
                    String data__ = sendcusfilterdata.get("data");
                    if(data__ != null && !TextUtils.isEmpty(data__.trim()))
                        statusNumber = Integer.valueOf(data__);
                } catch (NumberFormatException e){}
                applyStatusFilter(statusNumber);
                String titleText = sendcusfilterdata.get("title");
                if(titleText == null) titleText = "";
                // A title equal to "全部" passes true and the placeholder label instead of the
                // title.
                boolean emptyTitle = titleText.equals("全部");
                appointmentActivity.setStatusFilterLabel(emptyTitle,emptyTitle?"状态":titleText);
            } else if(currentTag == R.id.doctorCheckBox){ //是医生筛选
                List<Map<String,String>> filterList = adapter.filter_list;
                if(filterList != null && filterList.size() > id)
                    senddocfilterdata = adapter.filter_list.get((int)id);
                if(senddocfilterdata == null) return;
                String doctorId = senddocfilterdata.get("data");
                // A missing doctor id becomes an empty string before being pushed to the pages.
                if(doctorId == null) doctorId = "";
                applyDoctorFilter(doctorId);
                String titleText = senddocfilterdata.get("title");
                if(titleText == null) titleText = "";
                boolean emptyTitle = titleText.equals("全部");
                appointmentActivity.setDoctorFilterLabel(emptyTitle,emptyTitle?"医生":titleText);
            }
            // After either filter the active box is unchecked.
            CheckBox checkBox = appointmentActivity.getActiveCheckBox();

            if (null != checkBox) {
                checkBox.setChecked(false);
            }
        }
    }

    @Override
    public void OnResponseResults(int requestCode, Object data) {
        // The boolean says whether appointmentCounts holds fresh data; on false both calendars
        // keep their current markers.
        boolean ok = (boolean) data;
        if(ok){
            monthCalendar.loadMarkers(appointmentCounts);
            weekCalendar.loadMarkers(appointmentCounts);
        }
    }

    /**
     * Re-centres the three day pages after a swipe. The chosen day is stored at local midnight
     * (clear() also zeroes milliseconds) in appointmentActivity.startTimeMillis even when a page fragment is
     * missing, so the pager picks it up when rebuilt.
     */
    private void syncPagerFragments(int displayYear,int displayMonth,int selectedDay){

        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(displayYear,displayMonth-1,selectedDay,0,0,0);
        appointmentActivity.startTimeMillis = calendar.getTimeInMillis();

        // With any page missing, only startTimeMillis is updated.
        AppointmentListFragment frag0  = pageAdapter.getFragment(0);
        AppointmentListFragment frag1  = pageAdapter.getFragment(1);
        AppointmentListFragment frag2 = pageAdapter.getFragment(2);
        if (null == frag0 || null == frag1 || null == frag2) {
            return ;
        }
        // Page 0 (swiped back): the old centre data moves to page 2 as day+1, the old page 0 data
        // becomes the centre at the chosen day, and page 0 gets day-1 fresh. Chosen day 10 gives
        // pages 9, 10, 11, with 10 and 11 reusing loaded lists.
        if(currentPage == 0){
            calendar.add(Calendar.DAY_OF_MONTH,1);
            long startTime = calendar.getTimeInMillis();
            frag2.setDataSet(frag1.getDataSet(),frag1.getPageIndex(),startTime);
            calendar.add(Calendar.DAY_OF_MONTH,-1);
            startTime = calendar.getTimeInMillis();
            frag1.setDataSet(frag0.getDataSet(), frag0.getPageIndex(), startTime);
            calendar.add(Calendar.DAY_OF_MONTH, -1);
            startTime = calendar.getTimeInMillis();
            frag0.setDate(startTime);
        } else if(2 == currentPage){
            calendar.add(Calendar.DAY_OF_MONTH,-1);
            long startTime = calendar.getTimeInMillis();
            frag0.setDataSet(frag1.getDataSet(),frag1.getPageIndex(),startTime);
            calendar.add(Calendar.DAY_OF_MONTH,1);
            startTime = calendar.getTimeInMillis();
            frag1.setDataSet(frag2.getDataSet(), frag2.getPageIndex(), startTime);
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            startTime = calendar.getTimeInMillis();
            frag2.setDate(startTime);
        } else {
            calendar.add(Calendar.DAY_OF_MONTH,-1);
            long startTime = calendar.getTimeInMillis();
        frag0.setDate(startTime);
            calendar.add(Calendar.DAY_OF_MONTH,1);
            startTime = calendar.getTimeInMillis();
        frag1.setDate(startTime);
            calendar.add(Calendar.DAY_OF_MONTH,1);
            startTime = calendar.getTimeInMillis();
        frag2.setDate(startTime);
        }
        // Jumps back to the centre without animation so the visible list stays put; currentPage is
        // then -1, so a later sync with no new page selection takes the fresh-date branch.
        cl_pager.setCurrentItem(1,false);
        currentPage = -1;
    }

    @Override
    public void onDestroy(){

        if(weekCalendar != null){
            // Clears the week calendar's cache before the fragment is destroyed.
            weekCalendar.clearCalendarCache();
        }
        super.onDestroy();
    }
}
