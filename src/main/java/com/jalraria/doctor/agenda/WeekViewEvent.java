/*
 * Holds one agenda appointment: its time span, customer details, item list and display flags.
 * Besides plain accessors, it splits multi-day spans into per-day pieces and formats times as text
 * for display and logging. Equality and hashing rest on the event id alone. The constructors and
 * setters store the Calendar, array and list objects they are given, so a caller that later
 * changes a start or end Calendar also changes the event.
 */
package com.jalraria.doctor.agenda;

import android.text.TextUtils;

import com.jalraria.doctor.app.bean.ItemsBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class WeekViewEvent {
    private boolean allDay;
    private String customerId;
    private String customerName;
    private String customerPhone;
    private String description;
    private String eventId;
    /**
     * A value of 1 makes formatDateTime print the time only; any other value adds the date.
     */
    private int eventType = 0;
    public boolean isEditable;
    public boolean isReadOnly;
    private List<ItemsBean> items;
    private Calendar endTime;
    private String[] names;
    /**
     * Stays -1 unless setIndex is called.
     */
    private int index = -1;
    public String mineFlag;
    private String clinicId;
    private int sortOrder;
    private int color;
    private int position;
    private String agendaId;
    private Calendar startTime;
    private int visitStatus;
    private int status;
    private String remark;
    private String memo;
    private String scheduleId;
    private int unsureScheduled;

    public WeekViewEvent() {
    }

    /**
     * Stores every argument as given, without copies or checks. Fields not passed here, such as
     * color, index, sortOrder, the ids and the statuses, keep their defaults.
     */
    public WeekViewEvent(String id, int eventPosition, String[] names, String description, Calendar start, Calendar end, int eventType, boolean allDay, String customerId, String customerName, String customerPhone, int unsureScheduled, List<ItemsBean> items, String remark, String memo) {
        this.eventId = id;
        this.names = names;
        this.description = description;
        this.startTime = start;
        this.endTime = end;
        this.allDay = allDay;
        this.position = eventPosition;
        this.eventType = eventType;
        this.customerId = customerId;
        this.customerName = customerName;
        this.customerPhone = customerPhone;
        this.items = items;
        this.unsureScheduled = unsureScheduled;
        this.remark = remark;
        this.memo = memo;
    }

    /**
     * Same as the full constructor, with allDay false.
     */
    public WeekViewEvent(String id, int eventPosition, String[] names, String description, Calendar start, Calendar end, int eventType, String customerId, String customerName, String customerPhone, int unsureScheduled, List<ItemsBean> items, String remark, String memo) {
        this(id, eventPosition, names, description, start, end, eventType, false, customerId, customerName, customerPhone, unsureScheduled, items, remark, memo);
    }

    /**
     * Same as the full constructor, with no description and allDay false.
     */
    public WeekViewEvent(String id, int eventPosition, String[] names, Calendar start, Calendar end, int eventType, String customerId, String customerName, String customerPhone, int unsureScheduled, List<ItemsBean> items, String remark, String memo) {
        this(id, eventPosition, names, null, start, end, eventType, customerId, customerName, customerPhone, unsureScheduled, items, remark, memo);
    }

    /**
     * Copies field by field through setters that assign references. Both events therefore share
     * the same start and end Calendars, names array and items list, and changing one event's
     * Calendar moves the other's time too.
     */
    public WeekViewEvent(WeekViewEvent copy) {
        setEventId(copy.eventId);
        setStartTime(copy.startTime);
        setEndTime(copy.endTime);
        setNames(copy.names);
        setSortOrder(copy.sortOrder);
        setColor(copy.color);
        setIndex(copy.index);
        setAllDay(copy.allDay);
        setPosition(copy.position);
        setDescription(copy.description);
        setAgendaId(copy.getAgendaId());
        setClinicId(copy.getClinicId());
        setScheduleId(copy.getScheduleId());
        setVisitStatus(copy.getVisitStatus());
        setStatus(copy.getStatus());
        setMineFlag(copy.getMineFlag());
        setEventType(copy.eventType);
        setReadOnly(copy.isReadOnly);
        setEditable(copy.isEditable);
        setCustomerPhone(copy.getCustomerPhone());
        setCustomerId(copy.getCustomerId());
        setCustomerName(copy.getCustomerName());
        setUnsureScheduled(copy.getUnsureScheduled());
        setItems(copy.getItems());
        setRemark(copy.getRemark());
        setMemo(copy.getMemo());
    }

    public boolean isAllDay() {
        return this.allDay;
    }

    public void setAgendaId(String clinicid) {
        this.agendaId = clinicid;
    }

    public String getAgendaId() {
        return this.agendaId;
    }

    public String getMineFlag() {
        return this.mineFlag;
    }

    public void setAllDay(boolean isAllDay) {
        this.allDay = isAllDay;
    }

    public void setClinicId(String clinicid) {
        this.clinicId = clinicid;
    }

    public String getClinicId() {
        return this.clinicId;
    }

    public void setCustomerId(String customerid) {
        this.customerId = customerid;
    }

    public String getCustomerId() {
        return this.customerId;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setCustomerPhone(String customerphone) {
        this.customerPhone = customerphone;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setMineFlag(String mineFlag) {
        this.mineFlag = mineFlag;
    }

    public void setReadOnly(boolean isReadOnly) {
        this.isReadOnly = isReadOnly;
    }

    public void setEditable(boolean isEditable) {
        this.isEditable = isEditable;
    }

    public void setEndTime(Calendar endTime) {
        this.endTime = endTime;
    }

    public Calendar getEndTime() {
        return this.endTime;
    }

    /**
     * Formatting follows formatDateTime; with no end time set, this throws.
     */
    public String formatEndTime() {
        return formatDateTime(getEndTime());
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public int getEventType() {
        return this.eventType;
    }

    public void setScheduleId(String scheduleid) {
        this.scheduleId = scheduleid;
    }

    public String getScheduleId() {
        return this.scheduleId;
    }

    public String getEventId() {
        return this.eventId;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return this.index;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    public List<ItemsBean> getItems() {
        return this.items;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return this.description;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return this.position;
    }

    public void setStartTime(Calendar startTime) {
        this.startTime = startTime;
    }

    public void setVisitStatus(int visitStatus) {
        this.visitStatus = visitStatus;
    }

    public int getVisitStatus() {
        return this.visitStatus;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return this.status;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public int getSortOrder() {
        return this.sortOrder;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return this.color;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRemark() {
        return this.remark;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getMemo() {
        return this.memo;
    }

    public void setUnsureScheduled(int unsureScheduled) {
        this.unsureScheduled = unsureScheduled;
    }

    public int getUnsureScheduled() {
        return this.unsureScheduled;
    }

    public Calendar getStartTime() {
        return this.startTime;
    }

    public String getCustomerPhone() {
        return this.customerPhone;
    }

    public String getCustomerName() {
        return this.customerName;
    }

    public void setNames(String[] names) {
        this.names = names;
    }

    public String[] getNames() {
        return this.names;
    }

    public String formatStartTime() {
        return formatDateTime(getStartTime());
    }

    /**
     * Splits a multi-day event into one event per day. The end is exclusive (1 ms is taken off),
     * so 09:00 Monday to 00:00 Tuesday stays whole and the list holds
     * this object itself, not a copy. Expects start before end.
     */
    public List<WeekViewEvent> splitByDay() {
        List<WeekViewEvent> events = new ArrayList();
        // Cloned so that stepping back 1 ms leaves this event's own end time untouched.
        Calendar endTime = (Calendar) getEndTime().clone();
        endTime.add(Calendar.MILLISECOND, -1);
        if (CalendarUtils.isSameDay(getStartTime(), endTime)) {
            events.add(this);
            return events;
        }
        // First piece: original start to 23:59 of the start day; seconds and milliseconds are kept
        // from the start time.
        Calendar endTime1 = (Calendar) getStartTime().clone();
        endTime1.set(Calendar.HOUR_OF_DAY, 23);
        endTime1.set(Calendar.MINUTE, 59);
        // The first piece reuses this event's start Calendar object and keeps the description. In
        // every piece, sortOrder is the only field carried over beyond the constructor arguments,
        // so color, index, the ids and the statuses start at their defaults.
        WeekViewEvent event = new WeekViewEvent(getEventId(), getPosition(), getNames(), getDescription(), getStartTime(), endTime1, eventType, isAllDay(), getCustomerId(), getCustomerName(), getCustomerPhone(), getUnsureScheduled(), getItems(), getRemark(), getMemo());
        event.setSortOrder(getSortOrder());
        events.add(event);
        // nextDay walks one calendar day at a time from the day after the start. The loop emits a
        // full-day piece for each day strictly between the start day and the day holding end minus
        // 1 ms.
        Calendar nextDay = (Calendar) getStartTime().clone();
        nextDay.add(Calendar.DATE, 1);
        // For example, Monday 09:00 to Wednesday 11:00 yields Monday 09:00-23:59, Tuesday
        // 00:00-23:59 and Wednesday 00:00-11:00.
        while (!CalendarUtils.isSameDay(nextDay, endTime)) {
            Calendar startTime = (Calendar) nextDay.clone();
            // Only the hour and minute are reset, so middle pieces keep the seconds and
            // milliseconds of the start time.
            startTime.set(Calendar.HOUR_OF_DAY, 0);
            startTime.set(Calendar.MINUTE, 0);
            Calendar endTime2 = (Calendar) startTime.clone();
            endTime2.set(Calendar.HOUR_OF_DAY, 23);
            endTime2.set(Calendar.MINUTE, 59);
            // Middle pieces carry no description; the first and last pieces keep it.
            WeekViewEvent event2 = new WeekViewEvent(getEventId(), getPosition(), getNames(), null, startTime, endTime2, eventType, isAllDay(), getCustomerId(), getCustomerName(), getCustomerPhone(), getUnsureScheduled(), getItems(), getRemark(), getMemo());
            event2.setSortOrder(getSortOrder());
            events.add(event2);
            nextDay.add(Calendar.DATE, 1);
        }
        // The last piece starts at 00:00 on the day of end minus 1 ms, keeps the end's seconds and
        // milliseconds, and ends at this event's own end Calendar.
        Calendar startTime2 = (Calendar) getEndTime().clone();
        // Taking the date from the adjusted end moves the clone back a day when the end is exactly
        // midnight. For example, Monday 09:00 to Wednesday 00:00 gives Monday 09:00-23:59 and
        // Tuesday 00:00 to Wednesday 00:00, with no middle piece.
        startTime2.set(endTime.get(Calendar.YEAR), endTime.get(Calendar.MONTH), endTime.get(Calendar.DATE));
        startTime2.set(Calendar.HOUR_OF_DAY, 0);
        startTime2.set(Calendar.MINUTE, 0);
        WeekViewEvent event3 = new WeekViewEvent(getEventId(), getPosition(), getNames(), getDescription(), startTime2, getEndTime(), eventType, isAllDay(), getCustomerId(), getCustomerName(), getCustomerPhone(), getUnsureScheduled(), getItems(), getRemark(), getMemo());
        event3.setSortOrder(getSortOrder());
        events.add(event3);
        return events;
    }

    /**
     * Builds a zero-padded string in which the seconds are always written as 00, whatever the
     * Calendar holds. For example, hour 9 and minute 7 give "09:07:00" when eventType is 1;
     * otherwise the year-month-day date comes first.
     */
    private String formatDateTime(Calendar c) {
        Object day;
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int min = c.get(Calendar.MINUTE);
        StringBuilder stringBuilder = new StringBuilder();
        if (getEventType() == 1) {
            day = hour < 10 ? "0" + hour : Integer.valueOf(hour);
            // "0" + 0 is string concatenation, giving the literal "00".
            return stringBuilder.append(day).append(":").append(min < 10 ? "0" + min : Integer.valueOf(min)).append(":").append("0" + 0).toString();
        } else {
            day = c.get(Calendar.YEAR);
            // Calendar months are zero-based, hence the +1: MONTH 2 and DATE 5 print as "03-05".
            int month = c.get(Calendar.MONTH) + 1;
            int date = c.get(Calendar.DATE);
            return stringBuilder.append(day).append("-").append(month < 10 ? "0" + month : Integer.valueOf(month)).append("-").append(date < 10 ? "0" + date : Integer.valueOf(date)).append(" ").append(hour < 10 ? "0" + hour : Integer.valueOf(hour)).append(":").append(min < 10 ? "0" + min : Integer.valueOf(min)).append(":").append("0" + 0).toString();
        }
    }

    /**
     * Reads the start time only and gives year-month-day with a two-digit month and day. For
     * example, YEAR 2024, MONTH 11, DATE 9 gives "2024-12-09"; with no start time set, this
     * throws.
     */
    public String formatDate() {
        Calendar c = getStartTime();
        StringBuilder sb = new StringBuilder();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH) + 1;
        int date = c.get(Calendar.DATE);
        String separator = "-";
        sb.append(year).append(separator).append(month > 9 ? Integer.valueOf(month) : "0" + month).append(separator).append(date > 9 ? Integer.valueOf(date) : "0" + date);
        return sb.toString();
    }

    /**
     * Adds day of year, hour times 60 and minute into one number rather than joining them. For
     * example, day 32 at 09:30 gives 32 + 540 + 30 = "602". Returns an empty string when no start
     * time is set.
     */
    public String getTimeKey() {
        Calendar startTime = getStartTime();
        return startTime == null ? "" : (startTime.get(Calendar.DAY_OF_YEAR) + (startTime.get(Calendar.HOUR_OF_DAY) * 60) + startTime.get(Calendar.MINUTE)) + "";
    }

    /**
     * Hashes the numeric value of eventId, so events equal by id hash alike. A null or empty id is
     * replaced by "0" in the field itself, and an id that does not parse as a long hashes as 0.
     * The long is folded by XOR of its high and low halves, so "42" hashes to 42.
     */
    public int hashCode() {
        long value = 0;
        if (TextUtils.isEmpty(this.eventId)) {
            this.eventId = "0";
        }
        try {
            value = Long.parseLong(this.eventId);
        } catch (Exception e) {
        }
        return (int) (value ^ (value >>> 32));
    }

    /**
     * Compares only the exact class and eventId; TextUtils.equals treats two nulls as equal.
     * Times, customer and items are ignored, so the pieces returned by splitByDay all equal their
     * source event.
     */
    public boolean equals(Object obj) {
        boolean isEqual = true;
        if (this == obj) {
            return true;
        }
        if (obj == null || WeekViewEvent.class != obj.getClass()) {
            return false;
        }
        if (!TextUtils.equals(this.eventId, ((WeekViewEvent) obj).eventId)) {
            isEqual = false;
        }
        return isEqual;
    }

    /**
     * Debug text of ids, times and customer fields. It formats both times, so it needs start and
     * end set, and items use the list's own toString.
     */
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("WeekViewEvent{mId='")
                .append(this.eventId)
                .append('\'')
                .append(", eventType=")
                .append(this.eventType)
                .append(", position=")
                .append(this.position)
                .append(", mStartTime=")
                .append(formatStartTime())
                .append(", mEndTime=")
                .append(formatEndTime())
                .append(", mName=")
                .append(Arrays.toString(this.names))
                .append(", clinicid='")
                .append(this.clinicId)
                .append('\'')
                .append(", agendaidentity='")
                .append(this.agendaId)
                .append('\'')
                .append(", scheduleidentity='")
                .append(this.scheduleId)
                .append('\'')
                .append(", visitstatus=")
                .append(this.visitStatus)
                .append(", status=")
                .append(this.status)
                .append(", ismy='")
                .append(this.mineFlag)
                .append('\'')
                .append(", unsureschstu=")
                .append(this.unsureScheduled)
                .append(", customerid=")
                .append("'")
                .append(this.customerId)
                .append("'")
                .append(", customername=")
                .append("'")
                .append(this.customerName)
                .append("'")
                .append(", customerphone=")
                .append("'")
                .append(this.customerPhone)
                .append("'")
                .append(", items=");
        if (this.items != null) {
            stringBuilder.append(this.items.toString());
        } else {
            stringBuilder.append("null");
        }
        stringBuilder.append('}');
        return stringBuilder.toString();
    }
}
