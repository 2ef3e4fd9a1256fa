/*
 * Fetches the clinic's doctor list with function id 3532 and sends or cancels reminders between
 * staff through the main API URL. fetchDoctors returns a fresh list, while syncDoctorsToCache
 * writes the same kind of result into UserSession's doctor list and sort-letter map and then saves
 * it. Both keep only employees whose datastatus is 1, and both sort with SortLetterComparator when
 * there is more than one entry. Every method is static synchronized, so calls run one at a time on
 * the class lock.
 */
package com.jalraria.doctor.api;

import android.content.Context;
import android.text.TextUtils;

import com.jalraria.doctor.app.basedata.ApiInterface;
import com.jalraria.doctor.app.bean.DoctorInfo;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.SortLetterComparator;
import com.jalraria.doctor.net.ConnectManager;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 医生列表、发送/取消提醒等接口统一访问入口
 */
public class DoctorApi {

    /**
     * 获取诊所医生
     */
    public static synchronized ArrayList<DoctorInfo> fetchDoctors(Context context, String clinicid) {
        // Starts with capacity 1; an empty clinicid returns this empty list without sending any
        // request.
        ArrayList<DoctorInfo> list = new ArrayList<DoctorInfo>(1);
        if (TextUtils.isEmpty(clinicid)) {
            return list;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("funcid", 3532);
            jsonObject.put("clinicid", clinicid);

            String str = ConnectManager.postJson(context, ApiInterface.getURL(), jsonObject,
                    true);
            // On a null response or a JSONException the list is returned as built so far, unsorted
            // if parsing stopped midway.
            if (str != null) {
                JSONObject jsonobj1 = new JSONObject(str);// 生成JSONObject对象
                JSONArray jsonarr1 = jsonobj1.getJSONArray("records");// 获取Json子对象的数组
                int size = jsonarr1.length();// 子对象数组数量
                for (int i = 0; i < size; i++) {// 遍历子对象数组
                    JSONObject j = jsonarr1.getJSONObject(i);// 获取指定下标的子对象
                    DoctorInfo dr = new DoctorInfo();
                    dr.fromEmployeeListJson(j);
                    // 只保留 datastatus 为 1 的员工
                    if (dr.getDatastatus() == 1) {
                        list.add(dr);
                    }
                }
                // 按字母排序
                if (list.size() > 1) {
                    // Sorting is skipped for zero or one entry, where the order cannot change.
                    Collections.sort(list, new SortLetterComparator());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 发起提醒
     */
    public static synchronized boolean sendNotice(Context context, String clinicid, String senderid, String reciverid) {
        // Returns true for any non-null response to function id 3721; the body is not inspected.
        boolean flag = false;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("funcid", 3721);
            jsonObject.put("clinicid", clinicid);
            jsonObject.put("senderid", senderid);
            jsonObject.put("reciverid", reciverid);
            if (ConnectManager.postJson(context, ApiInterface.getURL(), jsonObject, true) != null) {
                flag = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return flag;
    }

    /**
     * 取消提醒
     */
    public static synchronized boolean cancelNotice(Context context, String clinicid, String senderid, String reciverid) {
        // Same request and result rule as sendNotice, but with function id 3723.
        boolean flag = false;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("funcid", 3723);
            jsonObject.put("clinicid", clinicid);
            jsonObject.put("senderid", senderid);
            jsonObject.put("reciverid", reciverid);

            if (ConnectManager.postJson(context, ApiInterface.getURL(), jsonObject, true) != null) {
                flag = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return flag;
    }

    /**
     * 从网络获取诊所医生并写入缓存/UserSession
     *
     * @return true 表示已成功解析并写入缓存
     */
    public static synchronized boolean syncDoctorsToCache(Context context, String clinicid) {
        // An empty clinicid returns false without touching the cache or the network.
        if (TextUtils.isEmpty(clinicid)) {
            return false;
        }
        JSONObject jsonObject = new JSONObject();
        boolean retCode = false;
        try {
            jsonObject.put("funcid", 3532);
            jsonObject.put("clinicid", clinicid);
            String str = ConnectManager.postJson(context, ApiInterface.getURL(), jsonObject, true);
            if (str != null) {
                // The cache is cleared only after the whole body has been parsed, so a failed
                // request or an unparsable body keeps the old list, nothing is saved and false
                // is returned.
                JSONObject jsonobj1 = new JSONObject(str);
                JSONArray jsonarr1 = jsonobj1.getJSONArray("records");
                ArrayList<DoctorInfo> fetched = new ArrayList<DoctorInfo>();
                int size = jsonarr1.length();
                for (int i = 0; i < size; i++) {
                    JSONObject j = jsonarr1.getJSONObject(i);
                    DoctorInfo dr = new DoctorInfo();
                    dr.fromEmployeeListJson(j);
                    if (dr.getDatastatus() == 1) {
                        fetched.add(dr);
                    }
                }
                UserSession.getDoctorList().clear();
                UserSession.getSortLettersMap().clear();
                // The map uses each sort letter as both key and value, so doctors sharing a letter
                // collapse to one entry.
                for (DoctorInfo dr : fetched) {
                    UserSession.getDoctorList().add(dr);
                    // Only letters of kept records go into the map.
                    UserSession.getSortLettersMap().put(
                            dr.getSortLetters(), dr.getSortLetters());
                }
                // 按字母排序
                if (UserSession.getDoctorList().size() > 1) {
                    Collections.sort(UserSession.getDoctorList(), new SortLetterComparator());
                }
                // Saving happens after sorting, so the stored list has the same order as
                // UserSession's; retCode turns true only once the save call returns.
                UserSession.saveDoctorList(context);
                retCode = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return retCode;
    }
}
