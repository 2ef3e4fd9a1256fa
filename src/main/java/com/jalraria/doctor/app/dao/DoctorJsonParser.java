/*
 * Turns a JSON array of doctors into DoctorInfo objects tagged with a clinic id, then sorts them
 * by fee, highest first. parseDoctorList drives the loop, parseDoctor fills each object and
 * PayfeeComparator orders the result.
 */
package com.jalraria.doctor.app.dao;

import android.text.TextUtils;

import com.jalraria.doctor.app.bean.DoctorInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 医生JSON解析
 */
public class DoctorJsonParser {

    public static synchronized void parseDoctor(JSONObject obj, DoctorInfo di, int status) {
        try {
            // All five keys are required, and the first missing one throws. Fields before it stay
            // set and later ones stay empty: with no payfee, name and grade are set but id and
            // picture are not. The duty key goes into docgrade.
            di.setDoctorname(obj.getString("doctorname"));
            di.setDocgrade(obj.getString("duty"));
            di.setPayfee(obj.getString("payfee"));
            di.setDoctorid(obj.getString("doctorid"));
            di.setPicture(obj.getString("picture"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static synchronized ArrayList<DoctorInfo> parseDoctorList(JSONArray data, int status, String clinicid) throws JSONException {
        ArrayList<DoctorInfo> list = new ArrayList<DoctorInfo>();
        if (data == null || data.length() == 0) {
            return list;
        }
        int len = data.length();
        for (int i = 0; i < len; i++) {
            // A non-object element throws JSONException out of the method, and the partly built
            // list is discarded.
            JSONObject obj = data.getJSONObject(i);
            DoctorInfo di = new DoctorInfo();
            di.setClinicid(clinicid);
            parseDoctor(obj, di, status);
            list.add(di);
        }
        if (list.size() != 0) {
            Collections.sort(list, new PayfeeComparator());
        }
        return list;
    }

    public static class PayfeeComparator implements Comparator<DoctorInfo> {

        @Override
        public int compare(DoctorInfo lhs, DoctorInfo rhs) {
            if (!TextUtils.isEmpty(lhs.getPayfee()) && !TextUtils.isEmpty(rhs.getPayfee())) {
                double lhsPayfee = 0;
                double rhslPayfee = 0;
                try {
                lhsPayfee = Double.valueOf(lhs.getPayfee());
                rhslPayfee = Double.valueOf(rhs.getPayfee());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // The arguments are swapped to sort in descending order, so fees "50" and "120"
                // put 120 first. If either fee is empty, the pair compares equal.
                return Double.compare(rhslPayfee, lhsPayfee);
            }
            return 0;
        }
    }
}
