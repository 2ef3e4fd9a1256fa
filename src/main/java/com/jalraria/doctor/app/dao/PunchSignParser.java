/*
 * Turns JSON attendance responses into bean lists. parsePunchSigns builds one PunchSign per entry
 * in "records", and parsePunchSignHistory builds one PunchSignHistory per day with a formatted
 * date, a weekday label and an early-to-latest time range. Both methods append to a list the
 * caller supplies, without clearing it, and then sort the whole list with the beans' natural
 * ordering. getChineseWeekdayName maps Calendar weekday numbers to labels for the history entries.
 */
package com.jalraria.doctor.app.dao;

import android.text.TextUtils;

import com.jalraria.doctor.app.bean.PunchSign;
import com.jalraria.doctor.app.bean.PunchSignHistory;
import com.jalraria.doctor.app.utils.AppConstants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PunchSignParser {
    /**
     * 解析签到签退记录
     */
    public static void parsePunchSigns(String responseBody,
            ArrayList<PunchSign> signList) throws JSONException {
        JSONObject jsonObject = new JSONObject(responseBody);
        JSONArray recordsArray = jsonObject.getJSONArray("records");
        // getJSONArray throws when "records" is missing, so a response without it fails with
        // JSONException. An empty array returns early, leaving the caller's list unsorted and
        // unchanged.
        if (recordsArray != null && recordsArray.length() == 0) {
            return;
        }
        int len = recordsArray.length();
        for (int i = 0; i < len; i++) {
            JSONObject item = recordsArray.getJSONObject(i);
            PunchSign punchSign = new PunchSign();
            punchSign.setDate(item.getString("attendancedate"));
            punchSign.setAddress(item.getString("attendanceaddr"));
            String isvalid = item.getString("isvalid");
            // Only the exact string "1" counts as valid; "0", "" or any other value marks the sign
            // invalid.
            if (!TextUtils.isEmpty(isvalid) && isvalid.equals("1")) {
                punchSign.setValidity(true);
            } else {
                punchSign.setValidity(false);
            }
            signList.add(punchSign);
        }
        // Sorts every element of signList, including any that were in it before this call.
        Collections.sort(signList);
    }

    /**
     * 解析签到签退历史
     */
    public static void parsePunchSignHistory(
            String responseBody, ArrayList<PunchSignHistory> historyList)
                    throws JSONException {
        JSONObject jsonObject = new JSONObject(responseBody);
        JSONArray recordsArray = jsonObject.getJSONArray("records");
        if (recordsArray != null && recordsArray.length() == 0) {
            return;
        }
        // Both formatters are created on each call and only used inside it; the incoming
        // timestamps are parsed with the shared AppConstants.dateTimeFormat.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日",
                Locale.getDefault());
        SimpleDateFormat hmFormat = new SimpleDateFormat("HH:mm",
                Locale.getDefault());
        // One Calendar is reused across records; setTime resets it for each attendance date.
        Calendar cal = Calendar.getInstance();
        int len = recordsArray.length();
        for (int i = 0; i < len; i++) {
            JSONObject item = recordsArray.getJSONObject(i);
            String earlydate = item.getString("earlydate");
            String latestdate = item.getString("latestdate");
            String earlyisvalid = item.getString("earlyisvalid");
            String latestisvalid = item.getString("latestisvalid");
            String attendancedate = item.getString("attendancedate");

            PunchSignHistory punchSignHistory = new PunchSignHistory();
            // 格式化日期
            try {
                // If any of the three timestamps fails to parse, the catch skips the rest of this
                // block. The record is still added with its validity, but the date, weekday or
                // description may be left unset.
                Date tempDate = AppConstants.dateTimeFormat.parse(attendancedate);
                punchSignHistory.setDate(dateFormat.format(tempDate)); // 表格日期
                cal.setTime(tempDate);
                int bufferDate = cal.get(Calendar.DAY_OF_WEEK);
                String dayOfWeek = getChineseWeekdayName(bufferDate);
                punchSignHistory.setDayOfWeek("(" + dayOfWeek + ")");
                // 设置签到签退详细信息
                String earlyTime = "";
                // An empty early or latest time gives an empty side of the range. For example, no
                // early sign and a latest sign at 18:05 gives "-18:05".
                if (!TextUtils.isEmpty(earlydate)) {
                    Date tempEarlyDate = AppConstants.dateTimeFormat.parse(earlydate);
                    earlyTime = hmFormat.format(tempEarlyDate);
                }
                String latestTime = "";
                if (!TextUtils.isEmpty(latestdate)) {
                    Date tempLatestDate = AppConstants.dateTimeFormat.parse(latestdate);
                    latestTime = hmFormat.format(tempLatestDate);
                }
                punchSignHistory.setDescription(earlyTime + "-" + latestTime);

            } catch (ParseException e) {
                e.printStackTrace();
            }
            // A day counts as valid when either its early or its latest sign is marked "1".
            if ((!TextUtils.isEmpty(earlyisvalid) 
                    && earlyisvalid.equals("1"))
                    ||
                    (!TextUtils.isEmpty(latestisvalid) 
                            && latestisvalid.equals("1"))) {
                punchSignHistory.setValid(true);
            } else {
                punchSignHistory.setValid(false);
            }
            historyList.add(punchSignHistory);
        }
        Collections.sort(historyList);
    }

    /**
     * Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, which gives the order of the
     * cases. Any other number returns an empty string.
     */
    private static String getChineseWeekdayName(int bufferDate) {
        String dayOfWeek = "";
        switch (bufferDate) {
        case 1:
            dayOfWeek = "星期日";
            break;
        case 2:
            dayOfWeek = "星期一";
            break;
        case 3:
            dayOfWeek = "星期二";
            break;
        case 4:
            dayOfWeek = "星期三";
            break;
        case 5:
            dayOfWeek = "星期四";
            break;
        case 6:
            dayOfWeek = "星期五";
            break;
        case 7:
            dayOfWeek = "星期六";
            break;
        default:
            break;
        }
        return dayOfWeek;
    }
}
