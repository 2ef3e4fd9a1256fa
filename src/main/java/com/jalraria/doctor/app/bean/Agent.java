/*
 * Holds one appointment read from a JSON object and turns its raw date and time strings into
 * display text and Calendar values. fromJson fills only keys that are present, and every String
 * getter replaces a null field with an empty string and keeps it, so later reads and the copy
 * constructor never see null. The display helpers read through those getters, and getDoctorName
 * falls back to the clinic held by UserSession. getStartCalendar and getEndCalendar join the
 * dash-separated date with the start or end time and return null when the time cannot be parsed.
 */
package com.jalraria.doctor.app.bean;

import android.text.TextUtils;

import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.AppConstants;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class Agent implements Serializable {

    private String agendadate;//预约日期
    private String agendadoct;//预约的医生名字
    private String agendaidentity;//预约身份
    private String agendaitem;//预约的项目
    private String clinicuniqueid;//分院的id
    private String doctorid;//预约的医生
    /**
     * Stored as read from the duration key; nothing in this class derives it from starttime and
     * endtime.
     */
    private long duration;
    private String endtime;//预约结束时间
    private String importance;//预约的重要性
    private String remark;//备注
    private String starttime;//预约开始时间


    public Agent() {

    }

    /**
     * 把 HH:mm:ss 格式的时间转成 HH:mm
     */
    private String getTime(String time) {
        // Empty input returns an empty string at once; text that does not fit HH:mm:ss fails
        // parsing and also gives an empty string.
        if (TextUtils.isEmpty(time))
            return "";
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
        try {
            Date date = format.parse(time);
            int hour = date.getHours();
            int min = date.getMinutes();
            // Pads single digits by hand: 09:05:00 gives hour 9, which is not above 9, so it
            // becomes 09, and minute 5 becomes 05, returning 09:05 with the seconds dropped.
            return (hour > 9 ? hour : "0" + hour) + ":" + (min > 9 ? min : "0" + min);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * A null object leaves the instance unchanged, and a key missing from the JSON keeps whatever
     * value the field already held.
     */
    public void fromJson(JSONObject json) {
        if (json == null) {
            return;
        }
        if (json.has("agendadate")) {
            setAgendadate(json.optString("agendadate"));
        }
        if (json.has("agendadoct")) {
            setAgendadoct(json.optString("agendadoct"));
        }
        if (json.has("agendaidentity")) {
            setAgendaidentity(json.optString("agendaidentity"));
        }
        if (json.has("agendaitem")) {
            setAgendaitem(json.optString("agendaitem"));
        }
        if (json.has("clinicuniqueid")) {
            setClinicuniqueid(json.optString("clinicuniqueid"));
        }
        if (json.has("doctorid")) {
            setDoctorid(json.optString("doctorid"));
        }
        if (json.has("duration")) {
            setDuration(json.optLong("duration"));
        }
        if (json.has("starttime")) {
            setStarttime(json.optString("starttime"));
        }
        if (json.has("endtime")) {
            setEndtime(json.optString("endtime"));
        }
        if (json.has("importance")) {
            setImportance(json.optString("importance"));
        }
        if (json.has("remark")) {
            setRemark(json.optString("remark"));
        }
    }

    public String getAgendadate() {
        if (agendadate == null)
            agendadate = "";
        return agendadate;
    }

    public String getAgendadoct() {
        if (agendadoct == null)
            agendadoct = "";
        return agendadoct;
    }

    public String getAgendaidentity() {
        if (agendaidentity == null)
            agendaidentity = "";
        return agendaidentity;
    }

    public String getAgendaitem() {
        if (agendaitem == null)
            agendaitem = "";
        return agendaitem;
    }

    /**
     * 用来显示日期
     *
     * @return 已经格式化过的日期  2012-01-03  格式化后为 01月03日
     */
    public String getAgendamonth_day() {
        // Needs exactly three dash-separated parts and adds no padding, so parts year, 11 and 5
        // give 11月5日; any other shape is returned unchanged, and a null date comes back empty.
        if (agendadate == null)
            agendadate = "";
        if (!TextUtils.isEmpty(agendadate)) {
            String[] array = agendadate.split("-");
            StringBuffer buffer = new StringBuffer();
            if (array != null && array.length == 3) {
                buffer.append(array[1]).append("月").append(array[2]).append("日");
                return buffer.toString();
            }
        }
        return agendadate;
    }

    public String getClinicuniqueid() {
        if (clinicuniqueid == null)
            clinicuniqueid = "";
        return clinicuniqueid;
    }

    public String getDoctorName() {
        String doctor = getAgendadoct();
        // The appointment's own doctor name wins; only an empty one falls back to the current
        // clinic's docname.
        if (TextUtils.isEmpty(doctor)) {
            return UserSession.getCurrentClinic().getDocname();
        } else {
            return doctor;
        }
    }

    public String getDoctorid() {
        if (doctorid == null)
            doctorid = "";
        return doctorid;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * 把预约日期和结束时间（时、分、秒）合在一起，例如 2012年12月23日 13:00
     *
     * @return 解析失败时返回 null
     */
    public Calendar getEndCalendar() {
        // Calendar.getInstance starts at the current moment; the calls below overwrite date, hour,
        // minute and second, while milliseconds keep their value from now.
        Calendar calendar = Calendar.getInstance();
        int year = 0;
        int month = 0;
        int date = 0;
        int hour;
        int minute;
        String dateStr = getAgendadate();
        try {
            if (!TextUtils.isEmpty(dateStr)) {
                String[] array = dateStr.split("-");
                if (array != null) {
                    // Each part is parsed only if present, and month is reduced by one because
                    // Calendar months start at 0, so a month part of 12 becomes 11; missing parts
                    // leave their values at 0.
                    year = array.length > 0 ? Integer.parseInt(array[0]) : 0;
                    month = array.length > 1 ? Integer.parseInt(array[1]) - 1 : 0;
                    date = array.length > 2 ? Integer.parseInt(array[2]) : 0;
                }
            }
            // An end time the shared AppConstants.timeFormat cannot parse throws ParseException,
            // and the method returns null.
            Date d = AppConstants.timeFormat.parse(this.getEndtime());
            hour = d.getHours();
            minute = d.getMinutes();
            // Date and time are set in separate calls here, while getStartCalendar sets all six
            // fields in one call; the result is the same.
            calendar.set(year, month, date);
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, minute);
            calendar.set(Calendar.SECOND, d.getSeconds());
            return calendar;
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getEndtime() {
        if (endtime == null)
            endtime = "";
        return endtime;
    }

    public String getImportance() {
        if (importance == null)
            importance = "";
        return importance;
    }

    /**
     * The label is prefixed even when importance is empty.
     */
    public String getImportanceStr() {
        return "重要性：" + getImportance();
    }

    public String getRemark() {
        if (remark == null)
            remark = "";
        return remark;
    }

    /**
     * 把预约日期和开始时间（时、分、秒）合在一起，例如 2012年12月23日 12:30
     *
     * @return 解析失败时返回 null
     */
    public Calendar getStartCalendar() {
        Calendar calendar = Calendar.getInstance();
        int year = 0;
        int month = 0;
        int date = 0;
        int hour;
        int minute;
        String dateStr = getAgendadate();
        try {
            if (!TextUtils.isEmpty(dateStr)) {
                String[] array = dateStr.split("-");
                if (array != null) {
                    year = array.length > 0 ? Integer.parseInt(array[0]) : 0;
                    month = array.length > 1 ? Integer.parseInt(array[1]) - 1 : 0;
                    date = array.length > 2 ? Integer.parseInt(array[2]) : 0;
                }
            }
            // Same steps as getEndCalendar but on starttime: 08:15:00 gives hour 8, minute 15,
            // second 0.
            Date d = AppConstants.timeFormat.parse(this.getStarttime());
            hour = d.getHours();
            minute = d.getMinutes();
            calendar.set(year, month, date, hour, minute, d.getSeconds());
            return calendar;
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getStarttime() {
        if (starttime == null)
            starttime = "";
        return starttime;
    }

    /**
     * 开始时间-结束时间，例如 08:00-09:30
     */
    public String getTimeStr() {
        // Each side is formatted on its own, so an unparsable start gives -09:30 and two empty
        // times give just a dash.
        String tmpST = getTime(getStarttime());
        String tmpET = getTime(getEndtime());
        return tmpST + "-" + tmpET;
    }

    public boolean isSameTime() {
        // Compares the raw strings, so 08:00:00 and 08:00 differ, while two unset times both read
        // as empty and count as the same.
        return getStarttime().equals(getEndtime());
    }

    public void setAgendadate(String agendadate) {
        this.agendadate = agendadate;
    }

    public void setAgendadoct(String agendadoct) {
        this.agendadoct = agendadoct;
    }

    public void setAgendaidentity(String agendaidentity) {
        this.agendaidentity = agendaidentity;
    }

    public void setAgendaitem(String agendaitem) {
        this.agendaitem = agendaitem;
    }

    public void setClinicuniqueid(String clinicuniqueid) {
        this.clinicuniqueid = clinicuniqueid;
    }

    public void setDoctorid(String doctorid) {
        this.doctorid = doctorid;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public void setImportance(String importance) {
        this.importance = importance;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    /**
     * Copies through the getters, so a null String field in the source becomes an empty string in
     * both the source and the copy.
     */
    public Agent(Agent clone) {
        setAgendadate(clone.getAgendadate());
        setAgendadoct(clone.getAgendadoct());
        setAgendaidentity(clone.getAgendaidentity());
        setAgendaitem(clone.getAgendaitem());
        setClinicuniqueid(clone.getClinicuniqueid());
        setDoctorid(clone.getDoctorid());
        setDuration(clone.getDuration());
        setStarttime(clone.getStarttime());
        setEndtime(clone.getEndtime());
        setImportance(clone.getImportance());
        setRemark(clone.getRemark());
    }

}
