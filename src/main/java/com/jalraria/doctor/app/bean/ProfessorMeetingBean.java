/*
 * Turns a professor's schedule data from JSON into bookable slots. durationCheckSumString is a
 * check table with one character per 15-minute cell starting at 9:00. fromJson fills the three
 * strings. getTimeList walks a cell range and builds a slot label and availability from each cell:
 * '0' means rest, '2' means booked, and anything else can be selected. getRemainNum counts the '1'
 * cells in the morning, afternoon and evening segments. The public range getters only choose a
 * start time and cell bounds for getTimeList.
 */
package com.jalraria.doctor.app.bean;

import android.graphics.Color;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class ProfessorMeetingBean implements Serializable{

    public ProfessorMeetingBean() {}

    private String meetedDurationSting;             //	登陆者在此区间约了哪几个班次
    private String scheduleString;                  //	排班表
    private String durationCheckSumString;          //	班次按15分钟一格分解得到的检查表。其中：0-休息，2-已预约
    /**
     * Sixty cells of 15 minutes cover 9:00 to 24:00.
     */
    private static final int durationCheckSumStringLenght = 60; //表格格数（从9:00起，每格15分钟）
    private int remainNum;//剩余次数
    private int timeType;

    /**
     * Only keys present in the JSON overwrite fields, and a null object leaves everything
     * unchanged. remainNum and timeType are not touched here.
     */
    public void fromJson(JSONObject jsonObject){
        if (jsonObject == null) {
            return;
        }
        if (jsonObject.has("meetedDurationSting")) {
            setMeetedDurationSting(jsonObject.optString("meetedDurationSting"));
        }
        if (jsonObject.has("scheduleString")) {
            setScheduleString(jsonObject.optString("scheduleString"));
        }
        if (jsonObject.has("durationCheckSumString")) {
            setDurationCheckSumString(jsonObject.optString("durationCheckSumString"));
        }
    }

    /**
     * Builds one AppointeTime per cell in [systemBegin, sytemEnd), starting at startTimeStr and
     * advancing 15 minutes each step. For example, 12:00 with cells 12 to 36 gives 24 slots, from
     * 12:00-12:15 to 17:45-18:00. If sytemEnd exceeds 61 the loop condition fails at once and the
     * list is empty.
     */
    private ArrayList<AppointeTime> getTimeList(String startTimeStr, int systemBegin, int sytemEnd, boolean isMark) {
        int colorInt = Color.parseColor("#4d3bb7ac");
        ArrayList<AppointeTime> timeInfoList = new ArrayList<>();
        // Milliseconds since midnight, for example 32400000 for 09:00.
        long startTime = stringToLong(startTimeStr);

        boolean isStrNull = TextUtils.isEmpty(durationCheckSumString);
        for (int i = systemBegin; i < sytemEnd && sytemEnd <= durationCheckSumStringLenght +1; i++) {   //sytemEnd为开区间
            String startTimeStr0 = longToString(startTime);
            long time = startTime + 15 * 60 * 1000;
            String endTimeStr = longToString(time);
            AppointeTime timeInfo = new AppointeTime();
            // The stored value is milliseconds since midnight, not minutes.
            timeInfo.setTimeInMin((int) startTime);
            timeInfo.setText(startTimeStr0 + "-" + endTimeStr);
            timeInfo.setMarkArrangeColor(colorInt);
            // With no check table, or when isMark is set, every slot is selectable and carries no
            // marks.
            if (isStrNull || isMark) {
                timeInfo.setMarkAppointment("");
                timeInfo.setMarkArrange("");
                timeInfo.setAvailable(true);
            } else {
                // Needs the table to be at least sytemEnd characters long, or charAt throws
                // StringIndexOutOfBoundsException.
                String tempStr = "" + durationCheckSumString.charAt(i);  //检查表：0-休息，2-已预约
                timeInfo.setMarkAppointment("2".equals(tempStr) ? "已预约" : "");
                timeInfo.setMarkArrange("0".equals(tempStr) ? "休息" : "");
                // Any other character, such as '1', leaves the slot selectable.
                timeInfo.setAvailable(!"2".equals(tempStr) && !"0".equals(tempStr)); //设置是否可选中
            }
            timeInfoList.add(timeInfo);
            startTime = time;
        }
        return timeInfoList;
    }

    /**
     * Formats milliseconds since midnight as H:mm with no padding on the hour. For example,
     * 34200000 gives 9 hours and 30 minutes, so "9:30".
     */
    private String longToString(long time) {
        long h = time / (1000 * 60 * 60);
        long min = (time - (h * 60 * 60 * 1000)) / (1000 * 60);
        if(min < 10){
            return h + ":0" + (min);
        }
        return h + ":" + (min);
    }

    /**
     * Parses "H:mm" to milliseconds since midnight, so "12:00" gives 43200000. Input without ':'
     * throws ArrayIndexOutOfBoundsException.
     */
    private long stringToLong(String time) {
        String st[] = time.split(":");
        if(st==null){
            return 0L;
        }
        return ((Integer.parseInt(st[0]) * 60 + Integer.parseInt(st[1]))  * 60 * 1000);
    }

    /**
     * Cells 0 to 11, which is 9:00 to 12:00.
     */
    public ArrayList<AppointeTime> getAppointAmTime( boolean isMarkedTime) {
        return getTimeList("09:00", 0, 12, isMarkedTime);
    }

    /**
     * Cells 36 to 59, which is 18:00 to 24:00.
     */
    public ArrayList<AppointeTime> getAppointNightTime(boolean isMarkedTime) {
        return getTimeList("18:00", 4 * 9, durationCheckSumStringLenght, isMarkedTime);  //18点以后
    }

    public ArrayList<AppointeTime> getAppointTime(boolean isMarkedTime) {
        return getTimeList("9:00", 0, durationCheckSumStringLenght, isMarkedTime);  //9点起的全部时段
    }

    public ArrayList<AppointeTime> getAppointpmTime( boolean isMarkedTime) {
        return getTimeList("12:00", 3 * 4, 4 * 9, isMarkedTime); //中午12点到18点的
    }

    public String getDurationCheckSumString() {
        return durationCheckSumString;
    }

    public String getMeetedDurationSting() {
        return meetedDurationSting;
    }

    /**
     * Returns null for an empty or null table. A 60-character table yields three counts, split at
     * cells 12 and 36. A table of 12 characters or fewer yields a single count. The remainNum
     * field is not read.
     */
    public ArrayList<Integer> getRemainNum() {
        if(TextUtils.isEmpty(durationCheckSumString)){
            return  null;
        }
        ArrayList<Integer> remainNumList = new ArrayList<>();
        int lenght = durationCheckSumString.length();
        int num = 0;
        for(int i = 0;i < lenght;i++ ){
            // The running count is closed before the boundary cell itself is counted, so cell 12
            // belongs to the afternoon.
            if(i == 3 * 4 || i == 4 * 9 ){ //分段统计
                remainNumList.add(num);
                num = 0;
            }
            String tempStr = "" + durationCheckSumString.charAt(i);  //统计值为"1"的格子
            if("1".equals(tempStr)){
                num ++;
            }
        }
        remainNumList.add(num);
        return remainNumList;
    }

    public String getScheduleString() {
        return scheduleString;
    }

    public int getTimeType() {
        return timeType;
    }

    public void setDurationCheckSumString(String durationCheckSumString) {
        this.durationCheckSumString = durationCheckSumString;
    }

    public void setMeetedDurationSting(String meetedDurationSting) {
        this.meetedDurationSting = meetedDurationSting;
    }

    public void setScheduleString(String scheduleString) {
        this.scheduleString = scheduleString;
    }

    public void setTimeType(int timeType) {
        this.timeType = timeType;
    }

    @Override
    public String toString() {
        return "ProfessorMeetingBean{" +
                         "timeType=" + timeType +
                         ", meetedDurationSting='" + meetedDurationSting + '\'' +
                         ", scheduleString='" + scheduleString + '\'' +
                         ", durationCheckSumString='" + durationCheckSumString + '\'' +
                         '}';
    }
}
