package com.jalraria.doctor.app.dao;

import com.jalraria.doctor.app.bean.InformationBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Parses the "records" array of an information list response. Beans are appended to the
 * caller's list in response order.
 */
public class InformationDao {
    public static void parseList(JSONArray records, ArrayList<InformationBean> list) throws JSONException {
        for (int i = 0; i < records.length(); i++) {
            InformationBean bean = new InformationBean();
            bean.fromJson(records.getJSONObject(i));
            list.add(bean);
        }
    }
}
