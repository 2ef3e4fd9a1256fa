/*
 * Reads patient records for the current clinic from the app's local SQLite database into two
 * collections owned by the caller, then signals a BusinessResponse. getCustomerGroupCount runs on
 * the calling thread and rebuilds group_info_list with one entry per class name and its row count.
 * getCustomer starts a worker thread that walks that list and fills m_list_customer with each
 * group's records, so it depends on the group list being built first. getCustomerByGroup does the
 * same for one named group without using the list. Every callback passes null, null and 0, so
 * results reach the listener only through the shared collections.
 */
package com.jalraria.model;

import android.database.Cursor;
import android.os.Handler;
import android.os.Message;

import com.jalraria.basedata.MyApplication;
import com.jalraria.protocol.CLINIC;
import com.jalraria.protocol.C_CustomerInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class C0_GetCustomerFormDB {

    public MyApplication m_app;
    public CLINIC mCurrentClinic;

    /**
     * Shared with the caller. Each map holds string values under group_name, count, index and
     * page. getCustomerGroupCount clears and refills it, and the worker thread in getCustomer
     * reads it.
     */
    public List<HashMap<String, String>> group_info_list;
    /**
     * Keyed by group name, either from group_info_list or from the group argument. Each value is a
     * whole list, replaced on each load and written from worker threads.
     */
    public HashMap<String, List<C_CustomerInfo>> m_list_customer;

    /**
     * The caller's collections are stored by reference, so filling them here is how results become
     * visible to the caller.
     */
    public C0_GetCustomerFormDB(MyApplication app,
                                CLINIC currentClinic,
                                List<HashMap<String, String>> group_info_list,
                                HashMap<String, List<C_CustomerInfo>> m_list_customer) {

        this.group_info_list = group_info_list;
        this.m_list_customer = m_list_customer;
        m_app = app;
        mCurrentClinic = currentClinic;
    }


    /**
     * 获取病历分类信息
     */
    public void getCustomerGroupCount(BusinessResponse mBusinessResponse) {
        // group_info_list is cleared before the query runs, so a failed query leaves it empty or
        // partly filled instead of holding earlier groups.
        String group_name;
        String count;
        //病历分类
        group_info_list.clear();
        String sql;
        // Clinic type 1 counts every record in the clinic. Any other type also limits doctorid to
        // the logged-in user's id or the clinic's dataid. Rows with datastatus 0 are left out
        // either way.
        if (mCurrentClinic.type == 1) {
            // Blank and NULL class names form one group shown as 最近患者, counted with count(*).
            sql = "select (case ifnull(class,'') when '' then '最近患者' else class end) class, count(*) count from  t_customer " +
                    "where clinicid='" + mCurrentClinic.clinicid + "' and " + "datastatus!='" + 0 + "' " +
                    "group by ifnull(class,'') order by class asc";
        } else {
            sql = "select (case ifnull(class,'') when '' then '最近患者' else class end) class, count(*) count from  t_customer " +
                    "where clinicid='" + mCurrentClinic.clinicid + "' and " + "datastatus!='" + 0 + "' and " +
                    "doctorid in('" + MyApplication.m_user.userid + "','" + mCurrentClinic.dataid + "') " +
                    "group by ifnull(class,'') order by class asc";
        }

        // index is the 0-based position of each group in query order. For example, the third row
        // returned gets "2".
        int index = 0;
        Cursor cursor = null;
        try {
            cursor = m_app.g_database.m_DB.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // count is read as text from the count(*) column, and every group starts at
                    // page 1.
                    group_name = cursor.getString(cursor
                            .getColumnIndex("class"));
                    count = cursor.getString(cursor.getColumnIndex("count"));
                    HashMap<String, String> group_info = new HashMap<>();
                    group_info.put("group_name", group_name);
                    group_info.put("count", count);
                    group_info.put("index", "" + index);
                    group_info.put("page", "" + 1);

                    group_info_list.add(group_info);
                    index += 1;
                } while (cursor.moveToNext());

                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block also closes the cursor when reading throws partway through.
            if (cursor != null) {
                cursor.close();
            }
        }

        // The listener is called on the calling thread with null arguments even after a query
        // error, so it must read group_info_list itself.
        if(mBusinessResponse!=null) {
            try {
                mBusinessResponse.OnMessageResponse(null, null, 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * page sets how many of the newest rows each group gets (page*20) unless isAll is true. A
     * non-null key adds a substring search on top of the group filter.
     */
    public void getCustomer(final int page, final boolean isAll, final String key, BusinessResponse mBusinessResponse) {
        final BusinessResponse mCallBack = mBusinessResponse;

        // new Handler() binds to the calling thread's Looper. This method must therefore be called
        // from a thread that has one, and the listener runs on that thread, not on the worker.
        final Handler m_hanlder = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if(mCallBack!=null){
                    try {
                        mCallBack.OnMessageResponse(null, null, 0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        // The worker reads group_info_list and writes m_list_customer without any locking. It
        // relies on the caller leaving both alone until the listener fires.
        Thread thread = new Thread() {
            @Override
            public void run() {
                String group;
                for (int i = 0; i < group_info_list.size(); i++) {
                    group = group_info_list.get(i).get("group_name");
                    HashMap<String, HashMap<String, String>> mapCustomer = new HashMap<>();

                    String strCondition;
                    // Here clinic type 0 limits rows to the doctorid equal to the clinic's dataid,
                    // and any other type takes the whole clinic. This test is the opposite way
                    // round from the type check in getCustomerGroupCount.
                    if (mCurrentClinic.type == 0) {
                        strCondition = "doctorid='" + mCurrentClinic.dataid + "' ";
                        strCondition = String.format(
                                "%1$s AND clinicid='%2$s' AND datastatus!=%3$d", strCondition,
                                mCurrentClinic.clinicid, 0);

                    } else {
                        strCondition = String.format(
                                "clinicid='%1$s' AND datastatus!=%2$d", mCurrentClinic.clinicid,
                                0);
                    }

                    // Both the label 最近患者 and an empty name select rows whose class is NULL,
                    // empty, the text 'null' or 最近患者. This matches how the count query labels NULL
                    // and blank classes.
                    if ("最近患者".equals(group) || "".equals(group)) {
                        strCondition = String.format(
                                "%1$s AND (class is null OR class='' OR class='null' OR class='最近患者') ",
                                strCondition);
                    } else if (group != null && group.length() > 0) {
                        // Any other non-empty name is matched exactly, with single quotes doubled,
                        // so O'Hara becomes O''Hara. A null group adds no class filter at all.
                        strCondition = String.format(
                                "%1$s AND class = '%2$s' ", strCondition, group.replace("'", "''"));
                    }

                    if (key != null) {
                        // quotes in the search text are escaped for the SQL literal
                        String safeKey = key.replace("'", "''");
                        // Each %% in the format gives a literal %, so the key ab becomes LIKE
                        // '%ab%' on six columns, and a row matches if any one of them does.
                        strCondition = String
                                .format("%1$s AND (name LIKE'%%%2$s%%' OR recentinfo LIKE'%%%3$s%%' OR phone LIKE'%%%4$s%%' OR namepinyin LIKE'%%%5$s%%' OR patientid LIKE'%%%6$s%%' OR vipcardid LIKE'%%%7$s%%' )",
                                        strCondition, safeKey, safeKey, safeKey, safeKey, safeKey, safeKey);
                    }

                    // 加上分页
                    if (!isAll) {
                        // Rows are ordered newest first by updatetime. Page 3 gives LIMIT 0,60, so
                        // each larger page reloads all earlier rows as well. With isAll set there
                        // is no limit and no ordering.
                        strCondition = String.format(
                                "%1$s ORDER BY updatetime DESC LIMIT 0,%2$s ",
                                strCondition, page * 20);
                    }
                    // The same condition string is passed to g_database.read and then run here as
                    // a full SELECT.
                    final String sql = "SELECT * FROM t_customer WHERE "
                            + strCondition;
                    m_app.g_database.read(
                            "t_customer", "customerid",
                            strCondition, mapCustomer);

                    C_CustomerInfo m_cust;
                    List<C_CustomerInfo> customer_list;
                    customer_list = new ArrayList<>();
                    Cursor cursor = null;
                    try {
                        cursor = m_app.g_database.m_DB
                                .rawQuery(sql, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            do {
                                m_cust = new C_CustomerInfo();
                                m_cust.ownerdoctorname = cursor.getString(cursor
                                        .getColumnIndex("ownerdoctorname"));
                                m_cust.phone = cursor.getString(cursor
                                        .getColumnIndex("phone"));
                                m_cust.sex = cursor.getString(cursor
                                        .getColumnIndex("sex"));
                                m_cust.remark = cursor.getString(cursor
                                        .getColumnIndex("remark"));
                                m_cust.treatment = cursor.getString(cursor
                                        .getColumnIndex("treatment"));
                                m_cust.recentinfo = cursor.getString(cursor
                                        .getColumnIndex("recentinfo"));
                                m_cust.occupation = cursor.getString(cursor
                                        .getColumnIndex("occupation"));
                                m_cust.vipcardid = cursor.getString(cursor
                                        .getColumnIndex("vipcardid"));
                                m_cust.namepinyin = cursor.getString(cursor
                                        .getColumnIndex("namepinyin"));
                                m_cust.name = cursor.getString(cursor
                                        .getColumnIndex("name"));
                                // debts, advancepay, img and datastatus are read as ints, and
                                // every other column as a string.
                                m_cust.debts = cursor.getInt(cursor
                                        .getColumnIndex("debts"));
                                m_cust.advancepay = cursor.getInt(cursor
                                        .getColumnIndex("advancepay"));
                                m_cust.insurancenumber = cursor
                                        .getString(cursor
                                                .getColumnIndex("insurancenumber"));

                                m_cust.idnumber = cursor.getString(cursor
                                        .getColumnIndex("idnumber"));

                                m_cust.blood = cursor.getString(cursor
                                        .getColumnIndex("blood"));
                                m_cust.allergichistory = cursor.getString(cursor
                                        .getColumnIndex("allergichistory"));
                                m_cust.picture = cursor.getString(cursor
                                        .getColumnIndex("picture"));
                                m_cust.address = cursor.getString(cursor
                                        .getColumnIndex("address"));
                                m_cust.patientid = cursor.getString(cursor
                                        .getColumnIndex("patientid"));
                                m_cust.email = cursor.getString(cursor
                                        .getColumnIndex("email"));
                                m_cust.diseasehistory = cursor
                                        .getString(cursor
                                                .getColumnIndex("diseasehistory"));
                                m_cust.mobile = cursor.getString(cursor
                                        .getColumnIndex("mobile"));
                                m_cust.updatetime = cursor.getString(cursor
                                        .getColumnIndex("updatetime"));
                                m_cust.vip = cursor.getString(cursor
                                        .getColumnIndex("vip"));
                                m_cust.customerid = cursor.getString(cursor.getColumnIndex("customerid"));
                                m_cust.birthday = cursor.getString(cursor.getColumnIndex("birthday"));
                                m_cust.img = cursor.getInt(cursor.getColumnIndex("img"));
                                m_cust.datastatus = cursor.getInt(cursor.getColumnIndex("datastatus"));

                                // Only rows with datastatus 1 are kept, which is narrower than the
                                // SQL filter datastatus!=0. getCustomerByGroup keeps every row the
                                // query returns.
                                if (m_cust.datastatus == 1) {
                                    customer_list.add(m_cust);
                                }

                            } while (cursor.moveToNext());

                            cursor.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }

                    // Each group's list replaces any earlier one under that key, even when the
                    // query failed and the list is empty.
                    m_list_customer.put(group, customer_list);
                }

                // One message is sent after every group has been loaded, and the listener then
                // runs through the handler on the thread that called getCustomer.
                m_hanlder.sendEmptyMessage(0);
            }
        };

        thread.start();
    }


    /**
     * Loads one group with the same clinic, class, search and paging filters as getCustomer, and
     * stores only that group's list.
     */
    public void getCustomerByGroup(final int page, final boolean isAll, final String key,
                                   final String group, BusinessResponse mBusinessResponse) {

        final BusinessResponse mCallBack = mBusinessResponse;

        final Handler m_hanlder = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if(mCallBack!=null){
                    try {
                        mCallBack.OnMessageResponse(null, null, 0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        Thread thread = new Thread() {
            @Override
            public void run() {
                HashMap<String, HashMap<String, String>> mapCustomer= new HashMap<>();

                String strCondition;
                if (mCurrentClinic.type == 0) {
                    strCondition = "doctorid='" + mCurrentClinic.dataid + "' ";
                    strCondition = String.format(
                            "%1$s AND clinicid='%2$s' AND datastatus!=%3$d", strCondition,
                            mCurrentClinic.clinicid, 0);

                } else {
                    strCondition = String.format(
                            "clinicid='%1$s' AND datastatus!=%2$d", mCurrentClinic.clinicid,
                            0);
                }

                if ("最近患者".equals(group) || "".equals(group)) {
                    strCondition = String.format(
                            "%1$s AND (class is null OR class='' OR class='null' OR class='最近患者') ",
                            strCondition);
                } else if (group != null && group.length() > 0) {
                    strCondition = String.format(
                            "%1$s AND class = '%2$s' ", strCondition, group.replace("'", "''"));
                }

                if (key != null) {
                    // quotes in the search text are escaped for the SQL literal
                    String safeKey = key.replace("'", "''");
                    strCondition = String
                            .format("%1$s AND (name LIKE'%%%2$s%%' OR recentinfo LIKE'%%%3$s%%' OR phone LIKE'%%%4$s%%' OR namepinyin LIKE'%%%5$s%%' OR patientid LIKE'%%%6$s%%' OR vipcardid LIKE'%%%7$s%%' )",
                                    strCondition, safeKey, safeKey, safeKey, safeKey, safeKey, safeKey);
                }

                // 加上分页
                if (!isAll) {
                    strCondition = String.format(
                            "%1$s ORDER BY updatetime DESC LIMIT 0,%2$s ",
                            strCondition, page * 20);
                }
                final String sql = "SELECT * FROM t_customer WHERE "
                        + strCondition;

                C_CustomerInfo m_cust;
                List<C_CustomerInfo> customer_list;
                customer_list = new ArrayList<>();
                Cursor cursor = null;
                try {
                    cursor = m_app.g_database.m_DB
                            .rawQuery(sql, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        do {
                            m_cust = new C_CustomerInfo();
                            m_cust.ownerdoctorname = cursor.getString(cursor
                                    .getColumnIndex("ownerdoctorname"));
                            m_cust.phone = cursor.getString(cursor
                                    .getColumnIndex("phone"));
                            m_cust.sex = cursor.getString(cursor
                                    .getColumnIndex("sex"));
                            m_cust.remark = cursor.getString(cursor
                                    .getColumnIndex("remark"));
                            m_cust.treatment = cursor.getString(cursor
                                    .getColumnIndex("treatment"));
                            m_cust.recentinfo = cursor.getString(cursor
                                    .getColumnIndex("recentinfo"));
                            m_cust.occupation = cursor.getString(cursor
                                    .getColumnIndex("occupation"));
                            m_cust.vipcardid = cursor.getString(cursor
                                    .getColumnIndex("vipcardid"));
                            m_cust.namepinyin = cursor.getString(cursor
                                    .getColumnIndex("namepinyin"));
                            m_cust.name = cursor.getString(cursor
                                    .getColumnIndex("name"));
                            m_cust.debts = cursor.getInt(cursor
                                    .getColumnIndex("debts"));
                            m_cust.advancepay = cursor.getInt(cursor
                                    .getColumnIndex("advancepay"));
                            m_cust.insurancenumber = cursor
                                    .getString(cursor
                                            .getColumnIndex("insurancenumber"));

                            m_cust.idnumber = cursor.getString(cursor
                                    .getColumnIndex("idnumber"));

                            m_cust.blood = cursor.getString(cursor
                                    .getColumnIndex("blood"));
                            m_cust.allergichistory = cursor.getString(cursor
                                    .getColumnIndex("allergichistory"));
                            m_cust.picture = cursor.getString(cursor
                                    .getColumnIndex("picture"));
                            m_cust.address = cursor.getString(cursor
                                    .getColumnIndex("address"));
                            m_cust.patientid = cursor.getString(cursor
                                    .getColumnIndex("patientid"));
                            m_cust.email = cursor.getString(cursor
                                    .getColumnIndex("email"));
                            m_cust.diseasehistory = cursor
                                    .getString(cursor
                                            .getColumnIndex("diseasehistory"));
                            m_cust.mobile = cursor.getString(cursor
                                    .getColumnIndex("mobile"));
                            m_cust.updatetime = cursor.getString(cursor
                                    .getColumnIndex("updatetime"));
                            m_cust.vip = cursor.getString(cursor
                                    .getColumnIndex("vip"));
                            m_cust.customerid = cursor.getString(cursor.getColumnIndex("customerid"));
                            m_cust.birthday = cursor.getString(cursor.getColumnIndex("birthday"));
                            m_cust.img = cursor.getInt(cursor.getColumnIndex("img"));
                            m_cust.datastatus = cursor.getInt(cursor.getColumnIndex("datastatus"));
                            // Unlike getCustomer, each returned row is added whatever its
                            // datastatus, beyond the SQL filter of not 0.
                            customer_list.add(m_cust);
                        } while (cursor.moveToNext());

                        cursor.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }

                // A null group is stored under the null key, which HashMap allows.
                m_list_customer.put(group, customer_list);

                // The listener runs on the calling thread's Looper once the single group is
                // stored, including after a query error.
                m_hanlder.sendEmptyMessage(0);
            }
        };

        thread.start();
    }

}
