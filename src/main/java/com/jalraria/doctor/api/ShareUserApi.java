/*
 * Manages the people a clinic shares with: adding one by mobile number, removing one, and listing
 * the current ones. Every call posts a JSON request to ApiInterface.getChargingURL() with the
 * current clinic id from UserSession, so a clinic must be selected first.
 */
package com.jalraria.doctor.api;

import android.content.Context;

import com.jalraria.doctor.app.basedata.ApiInterface;
import com.jalraria.doctor.app.bean.ShareUser;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.net.ConnectManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareUserApi {
    /**
     * 新增分享人
     * 
     * @param mobile 分享人手机号
     * @return true增加成功，false增加失败
     */
    public static boolean addShareUser(Context context, String mobile) {
        try {
            JSONObject jsonObject=new JSONObject();
            jsonObject.put("funcid", 10025);
            jsonObject.put("clinicid", UserSession.getCurrentClinic().getClinicid());
            jsonObject.put("mobile", mobile);
            String response=ConnectManager.postJson(context, ApiInterface.getChargingURL(),
                    jsonObject,true);
            // Success is any non-null response; a JSONException gives false.
            return  (response != null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 移除分享人
     * 
     * @return true移除成功，false移除失败
     */
    public static boolean removeShareUser(Context context,String mobile) {
        try {
            JSONObject jsonObject=new JSONObject();
            jsonObject.put("funcid", 10026);
            jsonObject.put("clinicid", UserSession.getCurrentClinic().getClinicid());
            jsonObject.put("mobile", mobile);
            String response=ConnectManager.postJson(context, ApiInterface.getChargingURL(),
                    jsonObject,true);
            return (response!=null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Sends the logged-in user's mobile with the clinic id and returns only entries whose
     * datastatus is 1. It never returns null. A null response or a missing records array yields an
     * empty list, and a JSONException mid-loop yields the entries gathered so far.
     */
    public static  ArrayList<ShareUser> listShareUsers(Context context) {
        ArrayList<ShareUser>shareUsers=new ArrayList<>();
        try {
            JSONObject jsonObject=new JSONObject();
            jsonObject.put("funcid", 10027);
            jsonObject.put("clinicid", UserSession.getCurrentClinic().getClinicid());
            jsonObject.put("mobile", UserSession.getUserInfo().getMobile());
            String response=ConnectManager.postJson(context, ApiInterface.getChargingURL(),
                    jsonObject,true);
            if (response!=null) {
                JSONObject jo = new JSONObject(response);
                JSONArray ja = jo.getJSONArray("records");
                if (ja != null) {
                    for (int i = 0, size = ja.length(); i < size; i++) {
                        // optJSONObject returns null for an element that is not an object, and
                        // that null is passed to ShareUser.fromJson as is.
                        JSONObject shareJo = ja.optJSONObject(i);
                        ShareUser shareuser = new ShareUser();
                        shareuser.fromJson(shareJo);
                        if (shareuser.getDatastatus() == 1) {
                            shareUsers.add(shareuser);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return shareUsers;
    }
}
