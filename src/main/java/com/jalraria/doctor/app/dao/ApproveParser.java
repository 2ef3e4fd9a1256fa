/*
 * Parses approval responses, whose JSON holds a "records" array, into ApproveBean objects through
 * one lazily created shared instance. parseApprove builds one bean from the first record with the
 * bean's own fromJson. parseApproveList maps every record with the application's Gson instance,
 * then has each bean read its content list from the raw record.
 */
package com.jalraria.doctor.app.dao;

import android.content.Context;

import com.jalraria.doctor.app.basedata.MyApplication;
import com.jalraria.doctor.app.bean.ApproveBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApproveParser {
    private static ApproveParser instance;

    private ApproveParser() {
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static ApproveParser getInstance() {
        if (instance == null) {
            synchronized (ApproveParser.class) {
                if (instance == null) {
                    instance = new ApproveParser();
                }
            }
        }
        return instance;
    }

    public ApproveBean parseApprove(String wholeJson, String id, String sctype) throws JSONException {
        JSONObject obj = new JSONObject(wholeJson);
        JSONArray array = obj.getJSONArray("records");
        // An empty records array makes getJSONObject(0) throw JSONException, and any records after
        // the first are ignored.
        JSONObject object = array.getJSONObject(0);
        ApproveBean bean = new ApproveBean();
        bean.fromJson(object, sctype);
        return bean;
    }

    public List<ApproveBean> parseApproveList(Context context, String wholeJson, String sctype, int pagenow, int pagesize) throws JSONException {
        JSONObject obj = new JSONObject(wholeJson);
        JSONArray array = obj.getJSONArray("records");
        int len = array.length();
        List<ApproveBean> beanList = new ArrayList<ApproveBean>();
        JSONObject object;
        for (int i = 0; i < len; i++) {
            object = array.getJSONObject(i);
            ApproveBean bean = new ApproveBean();
            bean = MyApplication.mgson.fromJson(object.toString(), ApproveBean.class);
            // This runs after Gson has filled the bean, so it reads its content list from the same
            // record object.
            bean.setContentListByself(object);
            beanList.add(bean);
        }
        return beanList;
    }
}
