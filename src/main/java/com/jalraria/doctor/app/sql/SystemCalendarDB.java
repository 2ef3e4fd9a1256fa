/*
 * Mirrors appointments into the device's system calendar through the Android calendar content
 * provider. A SystemCalendarDB instance holds one ContentResolver taken from the Context, and its
 * methods work through the calendars, events and reminders URIs chosen once in the static block.
 * getCalendarId supplies the calendar id that insertEvent and both deleteEvent methods put in
 * CALENDAR_ID. insertEvent writes the appointment's schedule identity into the event's EXDATE
 * column and then adds a reminder for the new row. getCalendarEventId reads that column back and
 * maps each identity to its local event id, which is the value modifyEvent expects as strid.
 */
package com.jalraria.doctor.app.sql;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Calendars;
import android.text.format.Time;

import com.jalraria.doctor.app.bean.Appointment;
import com.jalraria.doctor.app.bean.ItemsBean;
import com.jalraria.doctor.app.utils.AppConstants;
import com.jalraria.doctor.app.utils.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class SystemCalendarDB {
    /**
     * Content URIs for the calendars, events and reminders tables, assigned in the static block
     * and parsed again with Uri.parse at each use.
     */
    private static final String uri;
    private static final String eventUri;
    private static final String reminderUri;

    /**
     * Taken once in the constructor; most methods check it for null before any provider call and
     * then only log or return an empty result.
     */
    private ContentResolver contentResolver;

    static {
        // Build.VERSION.SDK is the API level as a string; at level 8 and above the provider
        // authority is com.android.calendar, below that the older calendar authority, and all
        // three URIs switch together.
        uri = Integer.parseInt(Build.VERSION.SDK) >= 8 ? "content://com.android.calendar/calendars" : "content://calendar/calendars";
        eventUri = Integer.parseInt(Build.VERSION.SDK) >= 8 ? "content://com.android.calendar/events" : "content://calendar/events";
        reminderUri = Integer.parseInt(Build.VERSION.SDK) >= 8 ? "content://com.android.calendar/reminders" : "content://calendar/reminders";
    }

    public SystemCalendarDB(Context context) {
        this.contentResolver = context.getContentResolver();
    }

    /***
     * 获取本地日历中对应的事件的id
     * <p>
     * HashMap中，key值為事件的id,value为对应的本地日历事件id
     * @return
     */
    public HashMap<String, String> getCalendarEventId(){
        // Keyed by the EXDATE column, where insertEvent and modifyEvent store the appointment's
        // schedule identity, with the event row's _id as the value. Events from every calendar are
        // read, a later row with the same EXDATE overwrites an earlier one, and the map comes back
        // empty, or holding the rows read so far, on a null resolver, a null cursor or any
        // exception.
        HashMap<String, String> hashMap = new HashMap<>();
        if (contentResolver == null){
            return hashMap;
        }
        Uri eventUriTemp = Uri.parse(eventUri);
        Cursor cursor = null;
        try{
            // A null projection returns all columns, so both columns looked up by name below are
            // present.
            cursor = contentResolver.query(eventUriTemp, null, null, null, null);
            if(cursor != null && cursor.moveToFirst()){
                do {
                    hashMap.put(cursor.getString(cursor.getColumnIndex(CalendarContract.Events.EXDATE)),
                            cursor.getString(cursor.getColumnIndex(CalendarContract.Calendars._ID)));
                }while (cursor.moveToNext());
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }
        return hashMap;
    }


    public String getCalendarId() {
        // Returns the _id of the first row the calendars provider gives back, with no selection or
        // sort, so the calendar picked follows the provider's row order; null when the resolver is
        // null, no calendar exists or the query throws.
        String calId = null;
        if (contentResolver == null)
            return calId;
        String[] calendarProjection = new String[]{Calendars._ID, Calendars.NAME};
        Uri uriTemp = Uri.parse(uri);
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(uriTemp, calendarProjection, null, null, null);
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                calId = cursor.getString(cursor.getColumnIndex("_id"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return calId;
    }

    /**
     * Status labels indexed by Appointment.getStatus(); entries 6 and 7 are empty, and a status
     * outside 0 to 8 gets an empty label in insertEvent and modifyEvent.
     */
    public static final String[] STATUS_NAME = {"预约", "确认", "失约", "到达", "取消", "删除", "", "", "流失"};

    /***
     * 在本地日历中插入对应的事件对象
     * @param schedule
     * @param calendarId
     * @throws Exception
     */
    public void insertEvent(Appointment schedule, String calendarId) throws Exception {
        // With a null resolver this only logs and inserts nothing.
        if (contentResolver == null)
            Logger.errorTagged("SystemCalendarDB", "contentResolver =null");
        else {
            ContentValues values = new ContentValues();
            values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
            values.put(CalendarContract.Events.TITLE, schedule.getCustomer().getName() + "预约了" + schedule.getDoctor().getDoctorname());

            // Item names are joined with commas and no trailing separator: items A, B and C give
            // "A,B,C", one item gives just its name, and an empty list gives an empty string.
            List<ItemsBean> items = schedule.getItems();
            int areaSize = items.size();
            StringBuffer area = new StringBuffer();
            for (int i = 0; i < areaSize; i++) {
                area.append(items.get(i).getScheduleitem());
                if (i != areaSize - 1) {
                    area.append(",");
                }
            }

            int status = schedule.getStatus();
            // The description has two lines, the status label and the items; status 1 with items A
            // and B gives 状态：确认 and then 事项：A,B.
            if (status >= 0 && status < STATUS_NAME.length) {
                values.put(CalendarContract.Events.DESCRIPTION, "状态：" + STATUS_NAME[status] + "\n事项：" + area.toString());
            } else {
                values.put(CalendarContract.Events.DESCRIPTION, "状态：" + "" + "\n事项：" + area.toString());
            }

            String _starttime = schedule.getStarttime();
            String _endtime = schedule.getEndtime();
            SimpleDateFormat sdftime = AppConstants.dateTimeFormat;
            // Both times must match AppConstants.dateTimeFormat; a ParseException leaves the
            // method before anything is inserted. DTSTART and DTEND then take the parsed dates as
            // epoch milliseconds.
            Date start = sdftime.parse(_starttime);
            Date end = sdftime.parse(_endtime);
            values.put(CalendarContract.Events.DTSTART, start.getTime());
            values.put(CalendarContract.Events.DTEND, end.getTime());
            // The timezone stored is the device's current zone at insert time.
            values.put(CalendarContract.Events.EVENT_TIMEZONE, Time.getCurrentTimezone());
            values.put(CalendarContract.Events.HAS_ALARM, 1);
            values.put(CalendarContract.Events.EXDATE, schedule.getScheduleidentity());//用户给预约排的唯一标识符
            Uri uriTemp = Uri.parse(eventUri);
            // insert returns the new event's URI, which ends in its row id; insertReminder parses
            // that id to link the reminder, matching the HAS_ALARM flag set above.
            Uri uriTemp2 = contentResolver.insert(uriTemp, values);
            // 添加提醒，开始之前10分钟提醒
            insertReminder(uriTemp2);
        }
    }

    /***
     * 根据事件的id删除本地日历中对应id的事件
     * @param scheduleId
     * @param calendarId
     */
    public void deleteEvent(long scheduleId, String calendarId){
        // Builds the selection as text: calendarId 1 and scheduleId 42 give calendar_id=1 and
        // exdate= '42', so only events of that calendar carrying that identity are removed.
        StringBuffer buffer = new StringBuffer(CalendarContract.Events.CALENDAR_ID + "=" + calendarId);
        buffer.append(" and " + CalendarContract.Events.EXDATE + "= '" + scheduleId + "'");
        Uri uri = Uri.parse(eventUri);
        contentResolver.delete(uri, buffer.toString(), null);
    }

    /***
     * 更新本地日历中对应id的事件
     * @param strid
     * @param schedule
     * @throws Exception
     */
    public void modifyEvent(String strid, Appointment schedule) throws Exception {
        if (contentResolver == null)
            Logger.errorTagged("SystemCalendarDB", "modifyEvent()-->contentResolver =null");
        else {
            // strid is the event's row id, as held in the values of getCalendarEventId; a
            // non-numeric string throws NumberFormatException before any update.
            long id = Long.valueOf(strid);
            // Only title, description, start, end and EXDATE are rewritten; calendar, timezone and
            // alarm keep their stored values.
            ContentValues values = new ContentValues();
            values.put(CalendarContract.Events.TITLE, schedule.getCustomer().getName() + "预约了" + schedule.getDoctor().getDoctorname());

            List<ItemsBean> items = schedule.getItems();
            int areaSize = items.size();
            StringBuffer area = new StringBuffer();
            for (int i = 0; i < areaSize; i++) {
                area.append(items.get(i).getScheduleitem());
                if (i != areaSize - 1) {
                    area.append(",");
                }
            }

            int status = schedule.getStatus();
            if (status >= 0 && status < STATUS_NAME.length) {
                values.put(CalendarContract.Events.DESCRIPTION, "状态：" + STATUS_NAME[status] + "\n事项：" + area.toString());
            } else {
                values.put(CalendarContract.Events.DESCRIPTION, "状态：" + "" + "\n事项：" + area.toString());
            }

            String _starttime = schedule.getStarttime();
            String _endtime = schedule.getEndtime();
            SimpleDateFormat sdftime = AppConstants.dateTimeFormat;
            Date start = sdftime.parse(_starttime);
            Date end = sdftime.parse(_endtime);
            values.put(CalendarContract.Events.DTSTART, start.getTime());
            values.put(CalendarContract.Events.DTEND, end.getTime());
            values.put(CalendarContract.Events.EXDATE, schedule.getScheduleidentity());
            Uri uriTemp = Uri.parse(eventUri);
            // The row is addressed by appending the id to the events URI, so update gets no
            // selection.
            Uri updateUri = ContentUris.withAppendedId(uriTemp, id);
            contentResolver.update(updateUri, values, null, null);
        }
    }


    /**
     * 根据scheduleidentity删除对应的本地日历事件
     *
     * @param calendarId
     */
    public void deleteEvent(ArrayList<Appointment> scheduleidentityList, String calendarId) {
        // Logs and deletes nothing when the resolver is null or the list is null or empty.
        if (contentResolver == null || scheduleidentityList == null || scheduleidentityList.isEmpty())
            Logger.errorTagged("SystemCalendarDB", "contentResolver =null");
        else {
            Appointment appointment = scheduleidentityList.get(0);
            // If the first identity is not a number, scheduleId stays 0 and the clause matches the
            // identity '0'.
            long scheduleId = 0;
            try {
                scheduleId = Long.valueOf(appointment.getScheduleidentity());
            } catch (NumberFormatException e) {
            }
            StringBuffer buffer = new StringBuffer(CalendarContract.Events.CALENDAR_ID + "=" + calendarId);
            buffer.append(" and (" + CalendarContract.Events.EXDATE + "= '" + scheduleId + "'");

            // Each further identity is OR-ed inside the parentheses, and the first non-numeric one
            // ends the loop, dropping it and all after it. Identities 5, 7, x and 9 in calendar 1
            // give calendar_id=1 and (exdate= '5' or exdate='7').
            for (int i = 1, size = scheduleidentityList.size(); i < size; i++) {
                try {
                    appointment = scheduleidentityList.get(i);
                    scheduleId = Long.valueOf(appointment.getScheduleidentity());
                    buffer.append(" or " + CalendarContract.Events.EXDATE + "='" + scheduleId + "'");
                } catch (NumberFormatException e) {
                    break;
                }
            }
            buffer.append(")");
            // Any exception from the delete is caught and discarded, so the caller cannot tell
            // whether rows were removed.
            try {
                Uri uri = Uri.parse(eventUri);
                contentResolver.delete(uri, buffer.toString(), null);
            } catch (Exception er) {
                er.toString();
            }
        }
    }

    public void insertReminder(Uri uri) {
        // The event id is the last path segment of the URI returned by the events insert; a URI
        // ending in /events/57 gives 57.
        long eventId = Long.parseLong(uri.getLastPathSegment());
        ContentValues values = new ContentValues(); // 提醒相关
        values.put(CalendarContract.Reminders.EVENT_ID, eventId);

        values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        values.put(CalendarContract.Reminders.MINUTES, 10); // 提前10分钟有提醒
        contentResolver.insert(Uri.parse(reminderUri), values);

    }

    /**
     * Eight confirmation labels at indexes 0 to 7; index 7 repeats the label at index 1 of
     * STATUS_NAME.
     */
    public static final String[] CONFIRM_NAME = {"待确认", "顾客已确认", "医生已确认", "医生和顾客已确认", "诊所已确认", "诊所和顾客已确认", "诊所和医生已确认", "确认"};

}
