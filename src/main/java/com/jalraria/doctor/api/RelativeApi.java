/*
 * Per-instance client for a patient's relatives: loadRelatives clears and refills the relations
 * list from the server, and getRelations hands out that same list object. The add, update and
 * delete calls take clinic id and user id from the session's current clinic plus the session
 * token, and count a reply as success when it is the literal "1" or a JSON object whose "code" is
 * "1". The methods that talk to the server are synchronized on the instance, so one RelativeApi
 * runs one request at a time; getRelations is not synchronized.
 */
package com.jalraria.doctor.api;

import android.content.Context;

import com.jalraria.doctor.app.basedata.ApiInterface;
import com.jalraria.doctor.app.bean.ClinicInfo;
import com.jalraria.doctor.app.bean.RelativeRelationShipBean;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.core.task.AsyncRequestTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RelativeApi {
     /**
      * Holds only the relatives with datastatus "1" from the last loadRelatives call.
      */
     private ArrayList<RelativeRelationShipBean> relations = new ArrayList<RelativeRelationShipBean>();

    /** 根据用户身份证获取亲属列表；请求成功后即使解析失败也返回true */
    public synchronized boolean loadRelatives(Context context, String patrelationidentity,
            ClinicInfo clinicInfo){
        boolean result = false;
        JSONObject jsonParam = new JSONObject();
        // Cleared before the request, so a null reply or failed parse leaves it empty or partly
        // filled.
        relations.clear();
        try {
            jsonParam.put("funcid", 0x18d2);
            // Ids come from the clinicInfo argument, not from the session's current clinic as in
            // the other calls; its userid is sent as userid.
            String clinicid = clinicInfo.getClinicid();
            String doctorid = clinicInfo.getUserid();
            String session = UserSession.getUserInfo().getSession();
            jsonParam.put("clinicid", clinicid);
            jsonParam.put("userid", doctorid);
            jsonParam.put("session", session);
            jsonParam.put("ppatientidentity", patrelationidentity);
            String jsonResult = AsyncRequestTask.postJson(context,
                    ApiInterface.getURL(), jsonParam, true);
            if (jsonResult != null) {
                // Set before parsing, which is why parse failures still return true.
                result = true;
                JSONObject jsonObject = new JSONObject(jsonResult);
                JSONArray jsonArray = jsonObject.getJSONArray("records");
                for (int i = 0; i < jsonArray.length(); i++) {
                    RelativeRelationShipBean relative = new RelativeRelationShipBean();
                    relative.fromJson(jsonArray.getJSONObject(i));
                    // Filter example: records with datastatus "1", "0", "1" leave two entries.
                    if (relative.datastatus.equals("1")) {
                        relations.add(relative);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns the live field, not a copy; a later loadRelatives clears what the caller holds.
     */
    public ArrayList<RelativeRelationShipBean> getRelations() {
        return relations;
    }

    /** 添加亲属关系 */
    public synchronized boolean addRelative(Context context, String ppatientIdentity,
            String ppatrelationidentity,
            String prelationtype, String prelationmark){
        boolean result = false;
        JSONObject jsonParam = new JSONObject();
        try {
            jsonParam.put("funcid", 0x18d3);
            // Requires a current clinic and a user in the session.
            String clinicid = UserSession.getCurrentClinic().getClinicid();
            String doctorid = UserSession.getCurrentClinic().getUserid();
            String session = UserSession.getUserInfo().getSession();
            jsonParam.put("clinicid", clinicid);
            jsonParam.put("userid", doctorid);
            jsonParam.put("session", session);
            jsonParam.put("ppatientidentity", ppatientIdentity);
            jsonParam.put("ppatrelationidentity", ppatrelationidentity);
            jsonParam.put("prelationtype", prelationtype);
            jsonParam.put("prelationmark", prelationmark);
            String jsonResult = AsyncRequestTask.postJson(context, ApiInterface.getURL(),
                    jsonParam, true);
            if (jsonResult != null) {
                // A bare "1" body is accepted before parsing, since new JSONObject would throw on
                // it.
                if (jsonResult.equals("1")) {
                    return true;
                }
                JSONObject jsonObject = new JSONObject(jsonResult);
                // A missing "code" throws and ends in false; any value other than "1" is false.
                result = jsonObject.getString("code").equals("1") ? true: false;

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /** 修改亲属关系信息 */
    public synchronized boolean updateRelative(Context context, String ppatientIdentity,
            String oldRelativeIDCard, String newRelativeIDCard,
            String newRelationship, String newRelativeName){
        boolean result = false;
        JSONObject jsonParam = new JSONObject();
        try {
            jsonParam.put("funcid", 0x18d4);
            String clinicid = UserSession.getCurrentClinic().getClinicid();
            String doctorid = UserSession.getCurrentClinic().getUserid();
            String session = UserSession.getUserInfo().getSession();
            jsonParam.put("clinicid", clinicid);
            jsonParam.put("userid", doctorid);
            jsonParam.put("session", session);
            jsonParam.put("ppatientidentity", ppatientIdentity);
            // The new relative id goes under ppatrelationidentitynew and the old one under
            // ppatrelationidentity; the new name is sent as prelationmark.
            jsonParam.put("ppatrelationidentitynew", newRelativeIDCard);
            jsonParam.put("ppatrelationidentity", oldRelativeIDCard);
            jsonParam.put("prelationtype", newRelationship);
            jsonParam.put("prelationmark", newRelativeName);
            String jsonResult = AsyncRequestTask.postJson(context, ApiInterface.getURL(),
                    jsonParam, true);
            if (jsonResult != null) {
                if (jsonResult.equals("1")) {
                    return true;
                }
                JSONObject jsonObject = new JSONObject(jsonResult);
                result = jsonObject.getString("code").equals("1") ? true: false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /** 删除亲属关系 */
    public synchronized boolean deleteRelative(Context context, String ppatientIdentity,
            String ppatrelationidentity){
        boolean result = false;
        JSONObject jsonParam = new JSONObject();
        try {
            // Sends only the two identities; success rules match addRelative.
            jsonParam.put("funcid", 0x18d5);
            String clinicid = UserSession.getCurrentClinic().getClinicid();
            String doctorid = UserSession.getCurrentClinic().getUserid();
            String session = UserSession.getUserInfo().getSession();
            jsonParam.put("clinicid", clinicid);
            jsonParam.put("userid", doctorid);
            jsonParam.put("session", session);
            jsonParam.put("ppatientidentity", ppatientIdentity);
            jsonParam.put("ppatrelationidentity", ppatrelationidentity);
            String jsonResult = AsyncRequestTask.postJson(context, ApiInterface.getURL(),
                    jsonParam, true);
            if (jsonResult != null) {
                if (jsonResult.equals("1")) {
                    return true;
                }
                JSONObject jsonObject = new JSONObject(jsonResult);
                result = jsonObject.getString("code").equals("1") ? true: false;

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

}
