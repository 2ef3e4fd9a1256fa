/*
 * Holds the appointment count for one day, filled from either of two JSON shapes. fromJson reads
 * "day" and "totalcount", while fromVisitJson reads "date" and "count" into the same fields. Both
 * pass any JSONException on to the caller instead of swallowing it.
 */
package com.jalraria.doctor.app.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class CalendarMarkers {
    private String day;//有预约的日期，格式yyyyMMdd
    private int totalcount;//预约数量


    public CalendarMarkers() {
        super();
    }

    public void fromJson(JSONObject data) throws JSONException {
        if (data == null) {
            return;
        }

        // If "day" parses but "totalcount" fails, day has already been overwritten by the time the
        // exception reaches the caller.
        day = data.getString("day");
        totalcount = data.getInt("totalcount");
    }

    //就诊日历专用
    public void fromVisitJson(JSONObject data) throws JSONException {
        if (data == null) {
            return;
        }
        // Fills the same fields as fromJson, so code reading getDay and getTotalcount need not
        // know which parser filled the bean.
        day = data.getString("date");
        totalcount = data.getInt("count");
    }

    public String getDay() {
        return day;
    }


    public int getTotalcount() {
        return totalcount;
    }


    public void setDay(String day) {
        this.day = day;
    }


    public void setTotalcount(int totalcount) {
        this.totalcount = totalcount;
    }

    @Override
    public String toString() {
        return "A0_CalendarMarkers [day=" + day + ", totalcount=" + totalcount + "]";
    }


}
