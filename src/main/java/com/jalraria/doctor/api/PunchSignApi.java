/*
 * Sends attendance punch requests for the current clinic through BaseRequest.requestUrl. Funcid 38
 * fetches punch history and 39 fetches punch records for a time range; both pass the response to
 * PunchSignParser to fill a list the caller supplies. Funcid 37 submits a punch with an address
 * and coordinates. getTodayPunchSigns builds today's 00:00:00 to 23:59:59 range and calls
 * getPunchSigns with it.
 */
package com.jalraria.doctor.api;

import android.content.Context;
import android.text.TextUtils;

import com.jalraria.doctor.app.bean.PunchSign;
import com.jalraria.doctor.app.bean.PunchSignHistory;
import com.jalraria.doctor.app.dao.PunchSignParser;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.AppConstants;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class PunchSignApi extends BaseRequest {

    public PunchSignApi(Context context) {
        super(context);
    }

    /**
     * Returns false for an empty response or a JSONException from building params or parsing.
     * Otherwise it returns true once the parser finishes, even if no records were added.
     */
    public boolean getPunchSignHistory(String starttime, String endtime, ArrayList<PunchSignHistory> punchSignHistoryList) {

        String responseString;

        String clinicid = UserSession.getCurrentClinic().getClinicid();

        int funcid = 38;

        JSONObject params = new JSONObject();
        try {
            params.put("funcid", funcid);
            params.put("clinicid", clinicid);
            params.put("starttime", starttime);
            params.put("endtime", endtime);

            responseString = requestUrl(params);

            if (TextUtils.isEmpty(responseString)) {
                return false;
            }
            PunchSignParser.parsePunchSignHistory(responseString, punchSignHistoryList);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    public boolean getPunchSigns(String startTime, String endTime, ArrayList<PunchSign> punchSignList) {

        String responseString;

        String clinicid = UserSession.getCurrentClinic().getClinicid();

        int funcid = 39;

        JSONObject params = new JSONObject();
        try {
            params.put("funcid", funcid);
            params.put("clinicid", clinicid);
            params.put("starttime", startTime);
            params.put("endtime", endTime);

            responseString = requestUrl(params);
            if (TextUtils.isEmpty(responseString)) {
                return false;
            }
            PunchSignParser.parsePunchSigns(responseString, punchSignList);
        } catch (JSONException e) {
            e.printStackTrace();

            return false;
        }

        return true;
    }

    /**
     * The same Calendar is changed in place, so the start time must be formatted before the fields
     * move to 23:59:59. For example, a call at 14:30 yields that day's 00:00:00 and 23:59:59.
     */
    public boolean getTodayPunchSigns(ArrayList<PunchSign> punchSignList) {

        //当天考勤签到和签退记录
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);//得到凌晨
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        SimpleDateFormat format = AppConstants.dateTimeFormat;
        String startTime = format.format(calendar.getTime());
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        String endTime = format.format(calendar.getTime());

        return getPunchSigns(startTime, endTime, punchSignList);
    }

    /**
     * isvalid is always 1. A JSONException is only logged, and the request is still sent with
     * whatever was already put. Any non-null response counts as success, including an empty
     * string, unlike the getters, which reject empty responses.
     */
    public boolean submitPunchSign(String address, double longitude, double latitude) {

        String responseString;

        String clinicid = UserSession.getCurrentClinic().getClinicid();

        int funcid = 37;

        JSONObject params = new JSONObject();
        try {
            params.put("funcid", funcid);
            params.put("clinicid", clinicid);

            params.put("attendanceaddr", address);
            params.put("longitude", longitude);
            params.put("latitude", latitude);
            params.put("isvalid", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        responseString = requestUrl(params);
        return responseString != null;
    }

}
