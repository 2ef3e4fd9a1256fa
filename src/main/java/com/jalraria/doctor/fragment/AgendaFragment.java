/*
 * Shows a clinic's agenda items and appointments in a timeline, either one day at a time with a
 * scrolling day strip (dayType 0) or a seven-day week (dayType 1). Every date change from the
 * strip or the timeline turns into a startTime/endTime text range, which refreshData uses to fetch
 * agendas and appointments in parallel into a fresh list, and onLoadFinished swaps that list into
 * the shared events list the timeline reads through loadEvents. Dragging an event updates the list
 * at once and saves it on the server, and each save triggers another refresh. Adding and editing
 * happen in other activities, and their results can scroll the timeline to the new item's time.
 */
package com.jalraria.doctor.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import app.res.util.ToastUtils;

import com.jalraria.doctor.app.bean.CustomerBean;
import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.agenda.WeekView;
import com.jalraria.doctor.agenda.MonthDataProvider;
import com.jalraria.doctor.agenda.WeekViewEvent;
import com.jalraria.doctor.api.AppointmentApi;
import com.jalraria.doctor.app.activity.AgendaDetailActivity;
import com.jalraria.doctor.app.activity.AgendaEditOrAddActivity;
import com.jalraria.doctor.app.activity.H0_AppointmentActivity;
import com.jalraria.doctor.app.activity.H1_AppointmentAddActivity;
import com.jalraria.doctor.app.activity.H3_AppointmentDetailActivity;
import com.jalraria.doctor.app.basedata.CurrentClinicPrivileges;
import com.jalraria.doctor.app.bean.Agent;
import com.jalraria.doctor.app.bean.Appointment;
import com.jalraria.doctor.app.bean.ClinicInfo;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.AppConstants;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.view.calendar.CalendarHeaderView;
import com.jalraria.doctor.app.view.calendar.WeekCalendar;
import com.jalraria.doctor.app.view.calendar.listener.CalendarCell;
import com.jalraria.doctor.app.view.calendar.listener.MonthDataListener;
import com.jalraria.doctor.task.RequestTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Timeline callbacks (event source, drag and click, range and day changes) all arrive here, so the
 * timeline talks to nothing else on this page.
 */
public class AgendaFragment extends BaseFragment implements MonthDataProvider.EventSource, WeekView.EventActionListener, WeekView.RangeListener, WeekView.CalendarActionListener {
    /**
     * Returns 1 when the slot lies before now on the same day, or falls on an earlier day, and 0
     * otherwise. The result is sent as the appointment status when a
     * dragged appointment is saved.
     */
    private int getSlotStatus(Calendar calendar) {
        Calendar now = Calendar.getInstance();
        int status = 0;
        if (calendar.get(Calendar.YEAR) == now.get(Calendar.YEAR) && calendar.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR)) {
            int nowMinute = minutesOfDay(now);
            int targetMinute = minutesOfDay(calendar);
            if (targetMinute < nowMinute) status = 1;
        } else if (calendar.get(Calendar.YEAR) < now.get(Calendar.YEAR)
                || (calendar.get(Calendar.YEAR) == now.get(Calendar.YEAR) && calendar.get(Calendar.DAY_OF_YEAR) < now.get(Calendar.DAY_OF_YEAR))) {
            status = 1;
        }
        return status;
    }

    /**
     * Used only by getSlotStatus, where both calendars are on the same day of the year, so the
     * DAY_OF_YEAR term is equal on both sides and the comparison rests on hour and minute. A null
     * calendar counts as 0.
     */
    private int minutesOfDay(Calendar calendar) {
        if (calendar == null) return 0;
        return calendar.get(Calendar.DAY_OF_YEAR) + calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
    }
    public WeekView weekView;
    private CalendarHeaderView calendarHeader;
    private WeekCalendar weekCalendar;
    private Dialog dialog;
    /**
     * Query bounds in "year-month-day hh:mm:ss" form, with months 1-based and no zero padding.
     * refreshData does nothing while either one is null or empty.
     */
    private String startTime;
    private String endTime;
    /**
     * Mirrors the pager's visibility hint. refreshData stays silent while it is false.
     */
    private boolean userVisible;
    private DialogHelper loadingDialog;
    private H0_AppointmentActivity appointmentActivity;
    /**
     * Latch of the most recent refreshData. onLoadFinished compares against it to throw away the
     * results of older refreshes.
     */
    private CountDownLatch loadLatch;
    /**
     * Appointment status filter, where -1 means no filter and is sent to the server as -100.
     */
    private int status = -1;
    /**
     * Empty means no explicit doctor filter, so buildAppointment falls back to the privilege-based
     * doctor list.
     */
    private String doctorId = "";
    private boolean suppressDaySelect;
    /**
     * Set from the "param1" argument: 0 gives a one-day view with the day strip, 1 gives a
     * seven-day view with its own header.
     */
    private int dayType = 0;
    /**
     * Creates the dialog once per fragment and dismisses any dialog already showing first, so
     * repeated refreshes never stack spinners.
     */
    private void showLoading(String from) {
        if (loadingDialog == null) {
            loadingDialog = new DialogHelper(appointmentActivity);
        }
        loadingDialog.dismiss2();
        loadingDialog.showLoading();
    }
    /**
     * The day strip and its header exist only in day mode. Day mode also seeds today's range here,
     * because refreshData needs a range before it loads anything. Calendar.MONTH is 0-based, hence
     * the +1.
     */
    private void initHeaderView(View view) {
        calendarHeader = (CalendarHeaderView) view.findViewById(R.id.calendar_top_bar);
        weekCalendar = (WeekCalendar) view.findViewById(R.id.calendar);
        weekCalendar.setOnCalendarListener(calendarListener);
        weekCalendar.setOnWeekListener(weekListener);
        weekCalendar.setVisibility(dayType == 0 ? View.VISIBLE : View.GONE);
        weekCalendar.setDrawMark(false);
        calendarHeader.setVisibility(dayType == 0 ? View.VISIBLE : View.GONE);
        if (dayType == 0) {
            Calendar calendar = Calendar.getInstance();
            setDayRange("initHeaderView", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
        }
    }
    /**
     * The timeline reads this same list object. It is synchronized because onLoadFinished and
     * onEventDropped change it while the view may be iterating over it.
     */
    public List<WeekViewEvent> events = Collections.synchronizedList(new ArrayList<>());
    public int eventYear = 0, eventMonth = 0;

    /**
     * Records the requested year and month but always returns the whole loaded list, since each
     * refresh loads only the visible day or week anyway.
     */
    @Override
    public List<? extends WeekViewEvent> loadEvents(int newYear, int newMonth) {
        eventYear = newYear;
        eventMonth = newMonth;
        return events;
    }

    private int pendingScrollId = -1;
    public void scrollToTime(int dayType, int minuteOfDay) {
        // Acts only when openAddAppointment or openAddAgenda armed it for the same dayType, and disarms it so one
        // result scrolls only once.
        if (pendingScrollId != dayType) return;
        pendingScrollId = -1;
        if (weekView != null) {
            // The timeline's scroll offset counts from the clinic's opening minute, not from
            // midnight.
            weekView.scrollToMinute(minuteOfDay - UserSession.getClinicInfo().getIntStartMinute());
        }
    }
    /**
     * Sort numbers continue from whatever pendingEvents holds at that moment. For example, if 3
     * agendas were already added, two appointments get 3 and 4.
     */
    private void addAppointments(List<Appointment> result, List<WeekViewEvent> pendingEvents) {
        if (result == null) return;
        int size = result.size();
        int sortNo = pendingEvents.size();
        for (int i = 0; i < size; i++) {
            WeekViewEvent event = AppointmentApi.appointmentToCalendarEvent(result.get(i), sortNo + i, dayType);
            pendingEvents.add(event);
        }
    }

    private String monthLabel = "";
    private Calendar selectedDate = null;
    /**
     * selectedDate starts at now and monthLabel carries the month number with its "月" suffix,
     * which getMonthLabel hands out for the title.
     */
    private void initWeekView(View view) {
        selectedDate = Calendar.getInstance();
        int month = selectedDate.get(Calendar.MONTH);
        monthLabel = "" + (month + 1) + "月";
        weekView = (WeekView) view.findViewById(R.id.weekView);
        weekView.setMonthChangeListener(this);
        weekView.setEventLongPressListener(this);
        weekView.setOnEventClickListener(this);
        weekView.setNumberOfVisibleDays(dayType == 0 ? 1 : 7);
        weekView.setOverlappingEventGap(dayType == 0 ? 8 : 5);
        weekView.setHeaderColumnPadding(dayType == 0 ? 10 : 0);
        // Column gap and text sizes are converted from dp/sp to pixels here, because the setters
        // take pixel values.
        weekView.setColumnGap((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dayType == 0 ? 20 : 1, getResources().getDisplayMetrics()));
        weekView.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        weekView.setHearderTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
        weekView.setEventTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, dayType == 0 ? 12 : 10, getResources().getDisplayMetrics()));
        weekView.setViewTouchListener(() -> onViewTouched());
        weekView.setDateChangeListener(this);
        weekView.setShowHeader(dayType == 1);
        // Slot granularity and visible hours come from the clinic settings, so the grid matches
        // what openAddAppointment rounds to.
        weekView.setmMixMinute(UserSession.getClinicInfo().getIntTimeuom());
        weekView.setTimeRange(UserSession.getClinicInfo().getIntStartMinute(), UserSession.getClinicInfo().getIntEndMinute());
        // Day mode opens at the current time, measured from the clinic's opening minute. Week mode
        // opens on the current week and loads its range.
        if (dayType == 0) {
            Calendar time = Calendar.getInstance();
            // Example: at 14:30 this is 870. With a clinic opening at 480 (08:00) the view scrolls
            // 390 minutes down.
            int minuteOfDay = time.get(Calendar.HOUR_OF_DAY) * 60 + time.get(Calendar.MINUTE);
            weekView.scrollToMinute(minuteOfDay - UserSession.getClinicInfo().getIntStartMinute());
        } else {
            // Element 0 is the first day and element 1 the last day of the current week, and
            // setWeekRange stamps them as 00:00:00 and 23:59:59.
            Calendar[] week = weekView.getThisWeek();
            setWeekRange("initWeekView", week[0], week[1]);
            weekView.invalidate();
        }
    }
    /**
     * Starts true so the first onResume loads. filterDoctors and filterStatus set it to false, and
     * a finished load sets it back to true.
     */
    private boolean needsRefresh = true;
    public void onRefresh() {
        refreshData("onRefresh", true);
    }
    private void onLoadFinished(CountDownLatch latch, List<WeekViewEvent> pendingEvents) {
        // Runs once per refreshData. If the wait was interrupted before both loads counted down,
        // the count is still above zero and the old events stay on screen; so they do when a
        // newer refreshData has started since, whose own results replace them.
        if (latch != loadLatch || latch.getCount() != 0) return;
        // Refills the list in place rather than replacing it, because the timeline already holds a
        // reference to this object.
        events.clear();
        events.addAll(pendingEvents);
        // Setting this back to true makes onResume reload again, and setUserVisibleHint stop
        // reloading, until filterDoctors or filterStatus clears it.
        needsRefresh = true;
        if (loadingDialog != null) {
            loadingDialog.dismiss2();
        }
        // The cached layout is dropped before the notify, so the view rebuilds from the new list
        // instead of showing stale positions.
        weekView.clearEventCache();
        refreshWeekView();
    }

    @Override
    public void onEventDropped(WeekViewEvent event) {
        List<WeekViewEvent> events = this.events;
        Iterator<WeekViewEvent> iter = events.iterator();
        while (iter.hasNext()) {
            WeekViewEvent evt = iter.next();
            // Ids are unique per event, so the loop stops at the first match. An event missing
            // from the list is simply appended.
            if (evt.getEventId() == event.getEventId()) {
                iter.remove();
                break;
            }
        }
        events.add(event);
        weekView.notifyEventsChanged();
        if (event.getEventType() == 0) {
            saveAppointment(event);
        } else if (event.getEventType() == 1) {
            saveAgenda(event);
        }
    }
    private void onViewTouched() {
        // Touches on the timeline ask the host activity to keep its pager from taking the gesture,
        // so drags and scrolls stay inside the timeline.
        appointmentActivity.disallowPagerIntercept();
    }
    private AppointmentApi appointmentHelper = null;
    /**
     * Both save callbacks ignore the result and reload the current range without a loading dialog.
     */
    private void onAgendaSaved(int requestId, Object result) {
        refreshData("updateAgenda", false);
    }
    private void onAppointmentSaved(int requestId, Object result) {
        refreshData("updateAppointment", false);
    }
    private void saveAgenda(WeekViewEvent event) {
        new RequestTask(appointmentActivity, 0, this::onAgendaSaved) {
            @Override
            public Object executeRunnableRequestData() {
                // The full agenda is fetched first and only its date, start and end are
                // overwritten, so its other fields go back to the server as they were.
                Agent agend = AppointmentApi.fetchAgenda(appointmentActivity, event.getClinicId(), event.getAgendaId());
                agend.setAgendadate(event.formatDate());
                agend.setStarttime(event.formatStartTime());
                agend.setEndtime(event.formatEndTime());
                return AppointmentApi.saveAgenda(appointmentActivity, agend, false);
            }
        };
    }
    private void saveAppointment(WeekViewEvent event) {
        new RequestTask(appointmentActivity, 0, this::onAppointmentSaved) {
            @Override
            public Object executeRunnableRequestData() {
                // The helper is created lazily on the worker thread and reused by later saves.
                if (appointmentHelper == null) {
                    appointmentHelper = new AppointmentApi(appointmentActivity);
                }
                return appointmentHelper.updateAppointmentFromEvent(appointmentActivity, event,
                        event.getClinicId(),
                        event.getScheduleId(),
                        event.formatStartTime(),
                        event.formatEndTime(),
                        getSlotStatus(event.getStartTime())
                );
            }
        };
    }
    private void setDayRange(String from, int year, int monthOfYear, int datOfMonth) {
        // Ignored outside day mode so that week mode's range is not overwritten. monthOfYear must
        // already be 1-based.
        if (dayType != 0) return;
        startTime = year + "-" + monthOfYear + "-" + datOfMonth + " 00:00:00";
        endTime = year + "-" + monthOfYear + "-" + datOfMonth + " 23:59:59";
    }
    private void setWeekRange(String from, Calendar start, Calendar end) {
        // Ignored outside week mode. A null bound becomes an empty string, and refreshData then
        // skips loading until a full range is set.
        if (dayType != 1) return;
        startTime = start == null ? "" : start.get(Calendar.YEAR) + "-" + (start.get(Calendar.MONTH) + 1) + "-" + start.get(Calendar.DAY_OF_MONTH) + " 00:00:00";
        endTime = end == null ? "" : end.get(Calendar.YEAR) + "-" + (end.get(Calendar.MONTH) + 1) + "-" + end.get(Calendar.DAY_OF_MONTH) + " 23:59:59";
    }
    public void refreshWeekView() {
        // Safe to call before onCreateView, when there is no view yet.
        if (weekView == null) return;
        weekView.notifyEventsChanged();
    }

    private void openAddAgenda(long day) {
        // Either privilege 10603 or 10606 allows adding. Without them a toast is shown and nothing
        // opens.
        if (!(CurrentClinicPrivileges.hasPrivilege10603() || CurrentClinicPrivileges.hasPrivilege10606())) {
            ToastUtils.showToast(appointmentActivity, getString(R.string.permission_no_appointment_add_agenda), Toast.LENGTH_SHORT);
            return;
        }
        Intent intent = new Intent(appointmentActivity, AgendaEditOrAddActivity.class);
        intent.putExtra("starttimeInMills", day);
        intent.putExtra("actionType", 0);
        // Arms scrollToTime for this view mode. The result arrives in onActivityResult under
        // request code 151.
        pendingScrollId = dayType;
        startActivityForResult(intent, 151);
    }
    /**
     * Builds a draft appointment starting at the next slot boundary and opens the add screen with
     * it, under request code 150.
     */
    private void openAddAppointment(final CustomerBean customer, long startTimeInMill, Calendar endTime) {
        if (!(CurrentClinicPrivileges.hasPrivilege10603() || CurrentClinicPrivileges.hasPrivilege10606())) {
            ToastUtils.showToast(appointmentActivity, getString(R.string.permission_no_appointment_add_agenda), Toast.LENGTH_SHORT);
            return;
        }
        Intent intent = new Intent();
        intent.setClass(appointmentActivity, H1_AppointmentAddActivity.class);
        Appointment appointment = new Appointment();
        appointment.setVisitstatus(0);
        appointment.setUnsureschstu(0);

        if (customer != null) appointment.setCustomer(customer);

        Calendar calendar = Calendar.getInstance();
        // Uses the given start when an end is also given (a range drawn on the timeline) or the
        // start lies in the future. Otherwise the draft starts from now, so tapping a past slot
        // without a range proposes the current time.
        if (endTime != null || calendar.getTimeInMillis() < startTimeInMill) {
            calendar.setTimeInMillis(startTimeInMill);
        }
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get(Calendar.MINUTE);
        ClinicInfo clinic = UserSession.getClinicInfo();
        int uom = 60;
        try {
            // Clinic code 2 means 30-minute slots and 4 means 15, while any other value, including
            // text that is not a number or null, leaves 60.
            uom = Integer.valueOf(clinic.getTimeuom());
            if (2 == uom) uom = 30;
            else if (4 == uom) uom = 15;
            else uom = 60;
        } catch (NumberFormatException ignored) {
        }
        // Rounds the minute up to the next slot. Example: 10:07 with 15-minute slots gives 15, so
        // 10:15. With 60-minute slots, 7 becomes 60 and is carried below into 11:00.
        if (min % uom != 0) {
            min = (min / uom + 1) * uom;
        }
        // At 23:xx the hour becomes 24, which a Calendar in its default lenient mode carries into
        // the next day.
        if (min == 60) {
            hour++;
            min = 0;
        } else if (min > 60) {
            hour += 2;
            min = 0;
        }
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, min);
        calendar.set(Calendar.SECOND, 0);
        pendingScrollId = dayType;
        SimpleDateFormat formatter = AppConstants.dateTimeFormat;
        appointment.setStarttime(formatter.format(calendar.getTime()));
        // Only a range drawn on the timeline sends an end. Otherwise the add screen decides the
        // end time.
        if (endTime != null) {
            appointment.setEndtime(formatter.format(endTime.getTime()));
        }
        intent.putExtra("appointment", appointment);
        intent.putExtra("type", 1);
        startActivityForResult(intent, 150);
    }
    /**
     * Adds agenda items to the caller's list and always counts down the caller's latch after the
     * fetch, even when the fetch returns an empty list or null. The range is read from the fields
     * at run time.
     */
    private void loadAgendas(String from, final Context context, final String doctorId, final CountDownLatch loadLatch, final List<WeekViewEvent> pendingEvents) {
        new RequestTask(context, 0, (requestId, result) -> {

        }) {
            @Override
            public Object executeRunnableRequestData() {
                List<WeekViewEvent> result = AppointmentApi.fetchAgendaList(context, startTime, endTime, doctorId, dayType);
                if (result != null && result.size() > 0) {
                    pendingEvents.addAll(result);
                }
                loadLatch.countDown();
                return result;
            }
        };
    }
    /**
     * Fetches the appointments that match a template built from the range, status and doctor
     * filters, and appends them after the items already in pendingEvents.
     */
    private void loadAppointments(final Context context, final int status, final String doctorId, final CountDownLatch loadLatch, final List<WeekViewEvent> pendingEvents) {
        new RequestTask(context, 0, (requestId, result) -> {
        }) {
            private Appointment buildAppointment(int status, String doctorId) {
                Appointment matcher = new Appointment();
                matcher.setClinic(UserSession.getClinicInfo());
                // Without privilege 10605 the query is limited to the user's own id, plus the
                // comma-separated sender ids when there are any.
                if (!CurrentClinicPrivileges.hasPrivilege10605()) {
                    String senderIds = UserSession.getClinicInfo().getSenderid();
                    String doctorIds;
                    if (TextUtils.isEmpty(senderIds))
                        doctorIds = UserSession.getClinicInfo().getKoalaid();
                    else
                        doctorIds = UserSession.getClinicInfo().getKoalaid() + "," + senderIds;
                    if (doctorIds != null)
                        matcher.getDoctor().setDoctorid(doctorIds);
                }
                // An explicit doctor filter replaces the privilege-based list set just above.
                if (!TextUtils.isEmpty(doctorId)) {
                    matcher.getDoctor().setDoctorid(doctorId);
                }
                matcher.setStatus(-100);
                matcher.setStarttime(startTime);
                matcher.setEndtime(endTime);
                // -1 means all statuses and is sent as -100.
                matcher.setStatus(status == -1 ? -100 : status);
                return matcher;
            }

            @Override
            public Object executeRunnableRequestData() {
                Appointment matcher = buildAppointment(status, doctorId);
                ArrayList<Appointment> result = new AppointmentApi(appointmentActivity).fetchAppointments(matcher, -1);
                if (result != null) {
                    addAppointments(result, pendingEvents);
                }
                loadLatch.countDown();
                return result;
            }
        };
    }
    private MonthDataListener calendarListener = new MonthDataListener() {
        @Override
        public void onDateChanged(int year, int month) {
            appointmentActivity.onMonthChanged(year, month, weekCalendar.isCurrentYear(year));
        }
        @Override
        public void onCellListLoaded(List<CalendarCell> cellList) {
            // Reacts only when this page is visible, so a hidden sibling page does not move its
            // timeline or start a load. The first cell is taken as the newly selected day, and its
            // month is 1-based as setDayRange expects.
            if (cellList.isEmpty()) {
                return;
            }
            if (!getUserVisibleHint()) {
                return;
            }
            CalendarCell cell = cellList.get(0);
            int selectedYear = cell.getYear();
            int selectedMonth = cell.getMonth();
            int dayViewAdapter = cell.getDay();
            calendarHeader.setSelectedDayDisplay(true);
            monthLabel = "" + selectedMonth + "月";
            selectedDate = cell.getCalendar();
            if (weekView != null) {
                weekView.goToDate(selectedYear, selectedMonth, dayViewAdapter);
                weekView.refreshSelectedDay();
            }
            setDayRange("mWeekListener_onDaySelected", selectedYear, selectedMonth, dayViewAdapter);
            boolean isCurrentDate = weekCalendar.isToday(cell);
            appointmentActivity.onDateRangeChanged(cell.getYear(), cell.getMonth(), weekCalendar.isCurrentYear(cell.getYear()), isCurrentDate);
            refreshData("mWeekListener onDaySelected", true);
        }
        @Override
        public void onWeekLoaded(CalendarCell[] weekCells) {

        }
    };
    private WeekCalendar.OnWeekListener weekListener = new WeekCalendar.OnWeekListener() {
        @Override
        public void onWeekChanged(int year, int month, int day) {
            // The header shows its selected-day state only when the marked day lies inside the
            // week now shown.
            if (weekCalendar.isMarkedInWeek(year, month, day)) {
                calendarHeader.setSelectedDayDisplay(true);
            } else {
                calendarHeader.setSelectedDayDisplay(false);
            }
        }
        @Override
        public void onScrollStopped() {
            // Same pager handling as onViewTouched, applied when the strip stops scrolling.
            appointmentActivity.disallowPagerIntercept();
        }
    };
    @Override
    public boolean canEditEvent(WeekViewEvent event, RectF event1) {
        // Appointments with status 3 or 8 cannot be moved, and the toast names which of the two
        // they are. Agendas skip this check.
        if (event.getEventType() == 0) {
            if (event.getStatus() == 3 || event.getStatus() == 8) {
                String status = event.getStatus() == 3 ? "已到达" : "已流失";
                ToastUtils.showText(appointmentActivity, status + "的预约不可修改");
                return false;
            }
        }
        // The privilege check uses the event's remark and applies to both types, with a separate
        // message for each.
        if (!CurrentClinicPrivileges.hasPrivilege10607Or10604(event.getRemark())) {
            ToastUtils.showText(appointmentActivity, event.getEventType() == 0 ? "没有权限无法操作" : "您没有编辑日程的权限");
            return false;
        }
        return true;
    }

    @Override
    public void onNewEventRequested(Calendar startTime, Calendar endTime) {
        long timeInMillis = startTime.getTimeInMillis();
        openAddAppointment(null, timeInMillis, endTime);
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be H0_AppointmentActivity, or this cast fails. Most callbacks go through
        // this reference.
        appointmentActivity = (H0_AppointmentActivity) getActivity();
    }
    public void showAddDialog(final CustomerBean customer, final long startTimeInMill) {
        // Only one chooser at a time. A second call while it is showing does nothing.
        if (dialog != null && dialog.isShowing()) return;
        View rootView = LayoutInflater.from(appointmentActivity).inflate(R.layout.layout_appointment_add, null);
        dialog = new Dialog(appointmentActivity, R.style.Theme_AppCompat_Dialog);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        //设置dialog宽度与屏幕宽度一致
        lp.width = appointmentActivity.getWindowManager().getDefaultDisplay().getWidth();
        Button appointment = rootView.findViewById(R.id.bt_appointment);
        Button agenda = rootView.findViewById(R.id.bt_agenda);
        appointment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes no end time, so a start that is already past is replaced by now in
                // openAddAppointment.
                openAddAppointment(customer, startTimeInMill, null);
                dialog.cancel();
            }
        });
        agenda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAddAgenda(startTimeInMill);
                dialog.cancel();
            }
        });
        CommonUtils.applyDialogWindowStyle(window);
        dialog.setCanceledOnTouchOutside(true);
        dialog.addContentView(rootView, lp);
        dialog.show();
    }
    /**
     * Moves the selected time to the clinic's opening time when it lies outside opening hours.
     * Example: with an opening minute of 480, a selected 06:10 becomes 08:00. The returned object
     * is selectedDate itself, not a copy.
     */
    public Calendar getSelectedCalendar() {
        int oldTime = 0;
        ClinicInfo application = UserSession.getClinicInfo();
        int startMinute = application.getIntStartMinute();
        int endMinute = application.getIntEndMinute();
        oldTime = selectedDate.get(Calendar.HOUR_OF_DAY) * 60;
        oldTime += selectedDate.get(Calendar.MINUTE);
        if (oldTime < startMinute || oldTime > endMinute) {
            int hour = startMinute / 60;
            int mins = startMinute - hour * 60;
            selectedDate.set(Calendar.HOUR_OF_DAY, hour);
            selectedDate.set(Calendar.MINUTE, mins);
        }
        selectedDate.set(Calendar.SECOND, 0);
        return selectedDate;
    }
    @Override
    public void onEventClick(WeekViewEvent event, RectF event1) {
        // Ignores clicks after the fragment is detached, since starting an activity then would
        // fail.
        if (!isAdded()) return;
        if (event.getEventType() == 0) {
            Intent intent = new Intent(appointmentActivity, H3_AppointmentDetailActivity.class);
            intent.putExtra("scheduleidentity", event.getScheduleId());
            intent.putExtra("clinicid", event.getClinicId());
            intent.putExtra("ismy", event.getMineFlag());
            // Detail screens use request codes 0 and 1, which onActivityResult does not handle, so
            // returning from them scrolls nowhere.
            startActivityForResult(intent, 0);
        } else if (event.getEventType() == 1) {
            Intent intent = new Intent(appointmentActivity, AgendaDetailActivity.class);
            intent.putExtra("agendaidentity", event.getAgendaId());
            intent.putExtra("clinicid", event.getClinicId());
            startActivityForResult(intent, 1);
        }
    }
    /**
     * Loads the current range into a fresh list and shows it once both loads are done. showLoading
     * only decides whether a spinner appears.
     */
    public void refreshData(String from, boolean showLoading) {
        if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
            return;
        }
        if (!userVisible) {
            return;
        }
        if (showLoading) {
            showLoading("getNetData");
        }
        // Two countdowns are expected, one from loadAgendas and one from loadAppointments. The
        // latch is created before either task starts because both count it down from their worker
        // threads. Each refresh has its own latch and list, so that two refreshes in flight (the
        // page's onResume and the doctor filter's) neither count down nor empty each other's.
        final CountDownLatch latch = loadLatch = new CountDownLatch(2);
        final List<WeekViewEvent> pendingEvents = Collections.synchronizedList(new ArrayList<>());
        // The outer task blocks on the latch in its worker, so its callback, and therefore
        // onLoadFinished, runs only after both inner loads have counted down or the wait was
        // interrupted.
        new RequestTask(appointmentActivity, 0, (requestId, result) -> {
            onLoadFinished(latch, pendingEvents);
        }) {
            @Override
            public Object executeRunnableRequestData() {
                loadAgendas(from, appointmentActivity, doctorId, latch, pendingEvents);
                loadAppointments(appointmentActivity, status, doctorId, latch, pendingEvents);
                try {
                    latch.await();
                } catch (InterruptedException e) {
                }
                return true;
            }
        };
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            dayType = getArguments().getInt("param1");
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_agenda, container, false);
        // The header must come first: in day mode it sets the range that the later refreshes need,
        // while initWeekView sets the week range itself.
        initHeaderView(view);
        initWeekView(view);
        return view;
    }
    @Override
    public void onDestroy() {
        if (loadingDialog != null) {
            loadingDialog.dismiss2();
        }
        if (weekView != null) {
            // Lets the timeline free its resources before the fragment goes away.
            weekView.release();
        }
        super.onDestroy();
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        // Reloads on a visibility change only while a filter change has not yet been followed by a
        // finished load. Turning invisible makes refreshData return early, and a spinner is shown
        // only when turning visible.
        if (!needsRefresh) {
            refreshData("setUserVisibleHint", isVisibleToUser);
        }
    }
    public String getMonthLabel() {
        // Never returns null, so callers can use the label directly as a title.
        if (monthLabel == null) {
            monthLabel = "";
        }
        return monthLabel;
    }
    @Override
    public void onWeekChanged(Calendar calendarStart, Calendar calendarEnd) {
        // Only the visible page updates its range and title.
        if (!getUserVisibleHint()) {
            return;
        }
        // The month reported to the activity comes from the week's last day, but the label comes
        // from its first day, so a week spanning two months reports the later month with the
        // earlier label.
        int monthOfYear = calendarEnd.get(Calendar.MONTH);
        monthOfYear++;
        int year = calendarEnd.get(Calendar.YEAR);
        setWeekRange("onWeekChanged", calendarStart, calendarEnd);
        selectedDate = calendarStart;
        monthLabel = "" + (calendarStart.get(Calendar.MONTH) + 1) + "月";
        Calendar[] currentWeek = weekView.getThisWeek();
        // For the current week only the title changes. Any other week also reports its date range
        // to the activity.
        if (currentWeek[0] != null && currentWeek[1] != null && calendarStart.get(Calendar.DAY_OF_YEAR) == currentWeek[0].get(Calendar.DAY_OF_YEAR)
                && calendarEnd.get(Calendar.DAY_OF_YEAR) == currentWeek[1].get(Calendar.DAY_OF_YEAR)) {
            appointmentActivity.setTitleText(monthLabel);
        } else {
            boolean isCurrentDate = weekCalendar.isCurrentDateMillis(calendarStart.getTimeInMillis());
            appointmentActivity.onDateRangeChanged(year, monthOfYear, weekCalendar.isCurrentYear(year), isCurrentDate);
        }
        refreshData("onWeekChanged", true);
    }
    @Override
    public void onDaySelected(boolean isFastClick, boolean isLoadEvent, Calendar calendar) {
        // When the flag is set, exactly one day selection is swallowed and the flag is cleared.
        if (suppressDaySelect) {
            suppressDaySelect = false;
            return;
        }
        int year = calendar.get(Calendar.YEAR);
        int monthOfYear = calendar.get(Calendar.MONTH) + 1;
        int dayOfYear = calendar.get(Calendar.DAY_OF_MONTH);
        monthLabel = "" + monthOfYear + "月";
        selectedDate = calendar;
        // Months are 1-based here, matching setDayRange. The final false is passed on to the
        // strip's setDateAndNotify.
        weekCalendar.setDateAndNotify(year, monthOfYear, dayOfYear, false);
        calendarHeader.setSelectedDayDisplay(weekCalendar.isCurrentWeekMarked());
        setDayRange("onDaySelected", year, monthOfYear, dayOfYear);
        if (isLoadEvent) {
            // isFastClick doubles as the showLoading flag, and with isLoadEvent false the range is
            // updated but not loaded.
            refreshData("onDaySelected", isFastClick);
        }
        boolean isCurrentDate = weekCalendar.isCurrentDateMillis(calendar.getTimeInMillis());
        appointmentActivity.onDateRangeChanged(year, monthOfYear, weekCalendar.isCurrentYear(year), isCurrentDate);
    }
    @Override
    public boolean canSelectDate(String tag, int newDayOfMonth, Calendar calendar, boolean fastClick) {
        return true;
    }
    /**
     * Passes 0 for the day view or 1 for the week view, read back in onCreate.
     */
    public static AgendaFragment newInstance(int dayType) {
        AgendaFragment fragment = new AgendaFragment();
        Bundle args = new Bundle();
        args.putInt("param1", dayType);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The add screen returns the saved appointment, and the view scrolls to its start time.
        if (requestCode == 150 && data != null) {
            Appointment appointment = (Appointment) data.getSerializableExtra("appointment");
            if (appointment == null || appointment.getStartCalendar() == null) return;

            Calendar time = appointment.getStartCalendar();
            int minuteOfDay = time.get(Calendar.HOUR_OF_DAY) * 60 + time.get(Calendar.MINUTE);
            scrollToTime(this.dayType, minuteOfDay);
        } else if (requestCode == 151 && data != null) {
            // The agenda screen returns the minute of day under "key_1", where -1 means nothing to
            // scroll to.
            int minuteOfDay = data.getIntExtra("key_1", -1);
            if (minuteOfDay == -1) return;
            scrollToTime(this.dayType, minuteOfDay);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on each resume without a spinner, except between a filter change and the end of
        // its load.
        if (needsRefresh) {
            refreshData("onResume", false);
        }
    }
    public void filterDoctors(String from, String doctorId) {
        this.doctorId = doctorId;
        // Clearing needsRefresh stops onResume from starting another load while this one runs. The
        // long text only identifies the caller.
        needsRefresh = false;
        refreshData("  setDoctorId" + from + "  strDoctorId=" + doctorId + "  dayType=" + dayType, true);
    }
    public void filterStatus(int status) {
        // -1 clears the status filter (see buildAppointment).
        needsRefresh = false;
        this.status = status;
        refreshData("setStatus", true);
    }
}
