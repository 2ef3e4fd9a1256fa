/*
 * Builds the daily usage report as one JSON request and posts it to the API address through
 * ConnectManager. Missing inputs become empty strings or zero coordinates, so the server gets the
 * same keys. The exceptions are mobiletype and systemversion, which are put as given, and org.json
 * drops a key whose value is null. The method is static and synchronized on the class, so
 * concurrent uploads run one after another.
 */
package com.jalraria.doctor.app.request;

import android.content.Context;

import com.jalraria.doctor.app.basedata.ApiInterface;
import com.jalraria.doctor.app.bean.LocationInfo;
import com.jalraria.doctor.net.ConnectManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传使用统计: 前一天的使用时长、上次定位与手机信息
 */
public class AnalysisRequest {

    /**
     * logintime is "seconds;date", or null when nothing was recorded. Returns the server's reply,
     * or null on failure.
     */
    public static synchronized String uploadLoginAnalysis(Context context, String userid, String logintime,
            LocationInfo location, String imei, String mobileType, String systemVersion) {
        JSONObject json = new JSONObject();
        try {
            json.put("funcid", 3531);
            json.put("userid", userid);
            // An empty string, not a missing key, marks a day with no recorded time.
            json.put("logintime", logintime == null ? "" : logintime);
            json.put("address", location == null || location.getDetailAddress() == null ? "" : location.getDetailAddress());
            json.put("latitude", location == null ? 0 : location.getLatitude());
            json.put("longitude", location == null ? 0 : location.getLongitude());
            json.put("imei", imei == null ? "" : imei);
            json.put("mobiletype", mobileType);
            json.put("systemversion", systemVersion);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return ConnectManager.postJsonFlagged(context, ApiInterface.getURL(), json, false, false);
    }
}
