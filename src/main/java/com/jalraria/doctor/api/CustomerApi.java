/*
 * Loads patient lists and patient groups from the server and keeps the latest results in instance
 * lists that callers read through getters after a load returns. Each load method builds a JSON
 * request and posts it through ConnectManager to either the main API URL or the store base URL. It
 * then turns every element of the response's "records" array into a bean and stores the returned
 * count. The date filters "day", "week" and "month" become start and end timestamps through today
 * and the first/last-day helpers. The load methods are synchronized on the instance, so one load
 * at a time clears and refills the shared lists, and the getters hand out those same live lists.
 */
package com.jalraria.doctor.api;

import android.content.Context;
import android.text.TextUtils;

import com.jalraria.doctor.app.bean.CustomerBean;
import com.base.bean.StringFieldsBean;
import com.jalraria.doctor.app.basedata.ApiInterface;
import com.jalraria.doctor.app.basedata.CurrentClinicPrivileges;
import com.jalraria.doctor.app.bean.CustomerGroupBean;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.net.ConnectManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 患者列表等接口的统一访问入口
 */
public class CustomerApi {

    /**
     * Result list of loadStoreCustomers; cleared when that method's flag is false and appended to
     * otherwise, so pages accumulate.
     */
    private List<CustomerBean> filteredCustomers = new Vector<CustomerBean>();
    /**
     * Filled by loadCustomerGroups, and by loadByFilter through it, and cleared at the start of
     * each call; it is public, so callers can also reach it directly.
     */
    public List<CustomerGroupBean> customerGroups = new Vector<CustomerGroupBean>();
    /**
     * Result list of loadGroupCustomers, cleared at the start of every call.
     */
    private List<CustomerBean> patGroupCustomers = new Vector<CustomerBean>();
    /**
     * Shared by loadCustomers and searchCustomers: both clear it first, so whichever ran last
     * decides its contents.
     */
    private List<CustomerBean> customerList = new Vector<CustomerBean>();
    /**
     * "count" from the latest loadCustomers or searchCustomers response; searchCustomers stores ""
     * when the response has no count.
     */
    private String recordCount;
    private int pageOffset = 0;
    /**
     * "count" from the latest loadStoreCustomers response, kept apart from recordCount.
     */
    private String storeRecordCount;

    /**
     * Loads one page of patients into customerList with function id funcId. dateGroup, project,
     * VIP and source must not be null, since each is dereferenced; an empty or unknown value
     * simply sends no filter. Returns true as soon as a non-null response arrives, even if parsing
     * then fails; in that case the records read before the failure stay in the list and
     * recordCount keeps its old value.
     */
    public synchronized boolean loadCustomers(Context context, int funcId, String doctorId, String clinicId,
                                              String habit, int custGroupId, String dateGroup, String project, String VIP,
                                              String source, int page) {

        boolean flag = false;
        // Cleared before the request, so a failed request leaves the list empty rather than
        // showing the previous page.
        customerList.clear();
        try {
            JSONObject jsonObject = new JSONObject();
            String starttime = null;
            String endtime = null;

            // Example: for "week" on a Wednesday the range runs from that week's Monday 00:00:00
            // to its Sunday 23:59:59; any other value leaves both times null.
            if (dateGroup.equals("day")) {
                starttime = today() + " 00:00:00";
                endtime = today() + " 23:59:59";
            } else if (dateGroup.equals("week")) {
                starttime = firstDayOfWeek() + " 00:00:00";
                endtime = lastDayOfWeek() + " 23:59:59";
            } else if (dateGroup.equals("month")) {
                starttime = firstDayOfMonth() + " 00:00:00";
                endtime = lastDayOfMonth() + " 23:59:59";
            }
            // An empty project or VIP string maps to null, and JSONObject.put with a null value
            // removes the key, so unused filters are left out of the request.
            String treatment = null;
            if (project.length() > 0) {
                treatment = project;
            }
            String vip = null;
            if (VIP.length() > 0) {
                vip = VIP;
            }
            String isweixin = null;
            String img = null;
            String diseasehistory = null;
            String debts = null;
            String advancepay = null;
            // At most one source flag is set to "1", chosen by the source code string; any other
            // value sets none.
            if (source.equals("wx")) {
                isweixin = "1";
            } else if (source.equals("ybs")) {
                diseasehistory = "1";
            } else if (source.equals("yyx")) {
                img = "1";
            } else if (source.equals("qk")) {
                debts = "1";
            } else if (source.equals("yf")) {
                advancepay = "1";
            }

            jsonObject.put("funcid", funcId);
            jsonObject.put("clinicid", clinicId);
            // The doctor id is added only when the clinic lacks privilege 10006; otherwise the
            // request carries no doctor id.
            if (CurrentClinicPrivileges.lacksPrivilege10006()) {
                CommonUtils.putDoctorId(jsonObject, doctorId);
            }
            jsonObject.put("session", UserSession.getUserInfo().getSession());
            jsonObject.put("habit", habit);
            jsonObject.put("clinicid", clinicId);
            jsonObject.put("treatment", treatment);
            jsonObject.put("vip", vip);
            jsonObject.put("starttime", starttime);
            jsonObject.put("endtime", endtime);
            jsonObject.put("isweixin", isweixin);
            jsonObject.put("img", img);
            jsonObject.put("diseasehistory", diseasehistory);
            jsonObject.put("debts", debts);
            jsonObject.put("advancepay", advancepay);
            jsonObject.put("type", custGroupId);
            jsonObject.put("page", page);
            String api_response = ConnectManager.postJson(context, ApiInterface.getURL(),
                    jsonObject, true);// true向API发送请求，获取响应
            if (api_response != null) {// 如果响应数据不为空，判断获取数据是否正确
                flag = true;

                JSONObject jsobj1 = new JSONObject(api_response);// 生成JSONObject对象
                // getJSONArray throws when "records" is missing, which ends parsing with flag
                // already true and the list empty.
                JSONArray jsonarr1 = jsobj1.getJSONArray("records");// 获取Json子对象的数组

                for (int i = 0; i < jsonarr1.length(); i++) {// 遍历子对象数组
                    JSONObject j = jsonarr1.getJSONObject(i);// 获取指定下标的子对象
                    CustomerBean customerBean = new CustomerBean();
                    customerBean.fromJson(j);
                    // The numeric id is parsed from the customerid string through parseLongSafe.
                    customerBean.setId(
                            CommonUtils.parseLongSafe(customerBean.getCustomerid()));
                    // Records with an empty patgroup are given "990001", so every bean in the list
                    // carries a group value.
                    if (customerBean.getPatgroup().equals("")) {
                        customerBean.setPatgroup("990001");
                    }
                    customerList.add(customerBean);
                }

                // Read after the loop, so a missing "count" throws only after all records are
                // added and leaves recordCount unchanged.
                recordCount = jsobj1.getString("count");
            }

        } catch (JSONException ex) {
        }
        return flag;
    }

    public List<CustomerBean> getCustomerList() {
        return customerList;
    }

    /**
     * Loads every patient of group PatGroup into patGroupCustomers with function id 3575 on the
     * main API URL, with type fixed at 0 and no paging or date filters. As in loadCustomers, the
     * list is cleared before the request, and a non-null response makes the method return true
     * even if the body later fails to parse.
     */
    public synchronized boolean loadGroupCustomers(Context context, String doctorId, String clinicId,
                                                   String PatGroup, String habit, boolean fromaccount) {
        patGroupCustomers.clear();
        boolean flag = false;
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("funcid", 3575);
            jsonObject.put("clinicid", clinicId);
            if (CurrentClinicPrivileges
                    .lacksPrivilege10006()) {
                CommonUtils.putDoctorId(
                        jsonObject, doctorId);
            }
            jsonObject.put("session", UserSession
                    .getUserInfo().getSession());
            jsonObject.put("PatGroup", PatGroup);
            jsonObject.put("habit", habit);
            jsonObject.put("type", 0);
            jsonObject.put("isfloat", "isfloat");
            String api_response = ConnectManager.postJson(context,
                    ApiInterface.getURL(), jsonObject,
                    true);
            if (api_response != null) {
                flag = true;
                JSONObject jsobj1 = new JSONObject(api_response);
                JSONArray jsonarr1 = jsobj1
                        .getJSONArray("records");
                for (int i = 0; i < jsonarr1.length(); i++) {
                    JSONObject j = jsonarr1.getJSONObject(i);
                    CustomerBean customerBean = new CustomerBean();
                    customerBean.fromJson(j);
                    customerBean.setId(
                            CommonUtils.parseLongSafe(customerBean.getCustomerid()));
                    if (customerBean.getPatgroup().equals("")) {
                        customerBean.setPatgroup("990001");
                    }
                    patGroupCustomers.add(customerBean);
                }

            }

        } catch (JSONException ex) {
        }
        return flag;
    }

    public List<CustomerBean> getGroupCustomers() {
        return patGroupCustomers;
    }

    /**
     * 查询患者分组信息
     *
     * @param context
     * @param onlyHandleGroup
     * @param isParam
     * @param param
     * @param FuncId          接口号，为 800400 时使用门店地址
     * @param doctorId        医生ID
     * @param clinicId        诊所ID
     */
    public synchronized boolean loadCustomerGroups(Context context, String onlyHandleGroup, boolean isParam, JSONObject param,
                                                   int FuncId, String doctorId, String clinicId) {
        // Returns true for any non-null response; customerGroups is cleared first, so a failed
        // request leaves it empty.
        boolean flag = false;
        customerGroups.clear();

        try {
            // The caller's param object itself is filled in, not a copy, so its funcid, clinicid
            // and session entries are overwritten by this call.
            JSONObject jsonObject = param;
            if (jsonObject == null) {
                jsonObject = new JSONObject();

            }

            jsonObject.put("funcid", FuncId);
            jsonObject.put("clinicid", clinicId);
            if (CurrentClinicPrivileges.lacksPrivilege10006()) {
                CommonUtils.putDoctorId(jsonObject, doctorId);
            }
            jsonObject.put("session", UserSession.getUserInfo().getSession());
            String url = ApiInterface.getURL();
            // Only function id 800400 switches to the store base URL, and only then can isParam
            // add onlyhandlegroup; other ids go to the main API URL and never send it.
            if (FuncId == 800400) {
                url = ApiInterface.getStoreBaseURL();
                if (isParam) {
                    jsonObject.put("onlyhandlegroup", onlyHandleGroup);
                }
            }

            String api_response = ConnectManager.postJson(context, url,
                    jsonObject, true);
            if (api_response != null) {
                flag = true;

                JSONObject jsobj1 = new JSONObject(api_response);
                // Read before the habit and type fields, so a response without "records" updates
                // neither of them.
                JSONArray jsonarr1 = jsobj1.getJSONArray("records");
                // 患者分组信息
                if (jsobj1.has("habit")) {
                    // Optional "habit" and "type" in the response update the current clinic in
                    // UserSession; habit is stored as a string, so 2 becomes "2".
                    int habit = jsobj1.optInt("habit");
                    UserSession.getCurrentClinic()
                            .setHabit(habit + "");

                }

                if (jsobj1.has("type")) {
                    int type = jsobj1.optInt("type");
                    UserSession.getCurrentClinic()
                            .setType(type);
                }

                for (int i = 0; i < jsonarr1.length(); i++) {
                    JSONObject j = jsonarr1.getJSONObject(i);
                    CustomerGroupBean cb = new CustomerGroupBean();
                    cb.fromJson(j);
                    // Each group's id comes from its dictionaryuniqueid, parsed with
                    // parseLongSafe.
                    cb.setId(CommonUtils
                            .parseLongSafe(cb.getDictionaryuniqueid()));
                    customerGroups.add(cb);
                }
            }

        } catch (JSONException e) {
        }

        return flag;

    }

    /**
     * Builds a filter object from filters (first is the date group, second the project, third VIP,
     * fourth the source) and delegates to loadCustomerGroups with isParam false, so
     * onlyHandleGroup is never sent from here. With filters null the object stays empty and only
     * the base fields are posted. When filters is given, all four of its parts must be non-null.
     */
    public synchronized boolean loadByFilter(Context context, String onlyHandleGroup,
                                             StringFieldsBean filters, int ischeck, int FuncId, String doctorId, String clinicId) {
        JSONObject jsonobj = new JSONObject();
        if (filters != null) {

            String starttime = null;
            String endtime = null;

            String dateGroup = filters.getFirst();
            String project = filters.getSecond();
            String VIP = filters.getThird();
            String source = filters.getFourth();

            if (dateGroup.equals("day")) {
                starttime = today() + " 00:00:00";
                endtime = today() + " 23:59:59";
            } else if (dateGroup.equals("week")) {
                starttime = firstDayOfWeek() + " 00:00:00";
                endtime = lastDayOfWeek() + " 23:59:59";
            } else if (dateGroup.equals("month")) {
                starttime = firstDayOfMonth() + " 00:00:00";
                endtime = lastDayOfMonth() + " 23:59:59";
            }
            String treatment = null;
            if (project.length() > 0) {
                treatment = project;
            }
            String vip = null;
            if (VIP.length() > 0) {
                vip = VIP;
            }
            String isweixin = null;
            String img = null;
            String diseasehistory = null;
            String debts = null;
            String advancepay = null;
            // Unlike loadCustomers, the "ybs", "qk" and "yf" sources send the field name itself as
            // the value, while "wx" and "yyx" send "1".
            if (source.equals("wx")) {
                isweixin = "1";
            } else if (source.equals("ybs")) {
                diseasehistory = "diseasehistory";
            } else if (source.equals("yyx")) {
                img = "1";
            } else if (source.equals("qk")) {
                debts = "debts";
            } else if (source.equals("yf")) {
                advancepay = "advancepay";
            }
            try {
                jsonobj.put("treatment", treatment);
                jsonobj.put("vip", vip);
                jsonobj.put("starttime", starttime);
                jsonobj.put("endtime", endtime);
                jsonobj.put("isweixin", isweixin);
                jsonobj.put("img", img);
                jsonobj.put("diseasehistory", diseasehistory);
                jsonobj.put("debts", debts);
                jsonobj.put("advancepay", advancepay);
                // ischeck goes out as the request's type.
                jsonobj.put("type", ischeck);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        // For function id 3574 the filters are dropped: passing null makes loadCustomerGroups
        // start from a fresh empty object.
        if (FuncId == 3574) {
            jsonobj = null;
        }
        return loadCustomerGroups(context, onlyHandleGroup, false, jsonobj, FuncId,
                doctorId, clinicId);

    }

    /**
     * 查询门店患者信息
     *
     * @param context
     * @param DoctorId             医生ID
     * @param ClinicId             诊所ID
     * @param condition            查询条件
     * @param type                 habit 参数
     * @param patGroup             分组信息
     * @param BeginDate            开始日期
     * @param EndDate              结束日期
     * @param ReferralDoctIdentity referraldoctidentity 参数
     * @param page                 页码
     * @param num                  每页数量
     * @param flag                 false 时清空已有列表
     * @param isRegistered         true 时使用 801002 接口并附带所选诊所
     */
    public synchronized boolean loadStoreCustomers(Context context, String DoctorId, String ClinicId,
                                                   String condition, String type, String patGroup, String BeginDate, String EndDate,
                                                   String ReferralDoctIdentity, int page, int num, boolean flag, boolean isRegistered) {
        // Pages through store patients on the store base URL. With flag false it starts a new
        // result set; with flag true it appends the next page to filteredCustomers. Returns true
        // for any non-null response.
        boolean result = false;
        // With flag false the offset and list are reset before the request; with flag true earlier
        // pages are kept.
        if (!flag) {
            pageOffset = 0;
            filteredCustomers.clear();
        }
        try {
            // 创建JSONObject对象
            JSONObject jsonObject = new JSONObject();
            // Example: isRegistered true sends function id 801002 plus the selected clinic ids,
            // while false sends 800402 without clinicids.
            jsonObject.put("funcid", isRegistered ? 801002 : 800402);
            if (CurrentClinicPrivileges.lacksPrivilege10006()) {
                CommonUtils.putDoctorId(jsonObject, DoctorId);
            }
            if (isRegistered) {
                jsonObject.put("clinicids",
                        UserSession.getSelectedClinicIds());
            }
            jsonObject.put("clinicid", ClinicId);
            jsonObject.put("condition", condition);
            jsonObject.put("habit", type);
            jsonObject.put("type", 0);
            jsonObject.put("isfloat", "isfloat");
            jsonObject.put("referraldoctidentity", ReferralDoctIdentity);
            jsonObject.put("patgroup", patGroup);
            jsonObject.put("begindate", BeginDate);
            jsonObject.put("enddate", EndDate);
            // page and num are sent as strings, so page 2 becomes "2".
            jsonObject.put("page", page + "");
            jsonObject.put("num", num + "");
            // 建立post请求连接，返回字符串
            String api_response = ConnectManager.postJson(context,
                    ApiInterface.getStoreBaseURL(), jsonObject,
                    true);
            if (api_response != null) {
                result = true;
                JSONObject jsobj1 = new JSONObject(api_response);
                JSONArray jsonarr1 = jsobj1.getJSONArray("records");
                for (int i = 0; i < jsonarr1.length(); i++) {
                    JSONObject j = jsonarr1.getJSONObject(i);
                    CustomerBean customerBean = new CustomerBean();
                    customerBean.fromJson(j);
                    // 只保留状态为 1 的患者
                    if (customerBean.getDatastatus().equals("1")) {
                        // The requested date range is copied onto each kept bean only when both
                        // dates are non-empty.
                        if (!TextUtils.isEmpty(BeginDate)
                                && !TextUtils.isEmpty(EndDate)) {
                            customerBean.setDateRange(
                                    BeginDate, EndDate);
                        }
                        filteredCustomers.add(customerBean);
                    }
                }

                // Read after the loop, so a missing "count" throws while keeping the records
                // already added, and storeRecordCount stays unchanged.
                storeRecordCount = jsobj1
                        .getString("count");
            }

        } catch (JSONException ex) {
        }
        return result;
    }

    public String getRecordCount() {
        return recordCount;
    }

    /**
     * Returns the first day of the current month as yyyy-MM-dd in the default time zone; the 17th
     * of a month gives that month's 01.
     */
    public String firstDayOfMonth() {

        DateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, 0);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return format1.format(calendar.getTime());
    }

    public List<CustomerGroupBean> getCustomerGroups() {

        return customerGroups;
    }

    /**
     * getActualMaximum gives the real month length, so February yields its 28th or 29th and April
     * its 30th.
     */
    public String lastDayOfMonth() {

        DateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH,
                calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return format1.format(calendar.getTime());

    }

    /**
     * Calendar counts Sunday as 1 and Saturday as 7. Subtracting 1 and mapping Sunday's 0 to 7
     * numbers Monday 1 through Sunday 7, so stepping back week - 1 days lands on Monday. Example:
     * Wednesday is 4, week becomes 3, and adding -2 gives Monday; on Sunday week is 7 and adding
     * -6 gives the Monday before.
     */
    public String firstDayOfWeek() {

        DateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        int week = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        if (week == 0) {
            week = 7;
        }
        calendar.add(Calendar.DATE, -week + 1);
        return format1.format(calendar.getTime());

    }

    /**
     * 查询患者
     *
     * @param context
     * @param DoctorId      医生ID
     * @param ClinicId      诊所ID
     * @param patGroup      当前分组
     * @param autoCondition 搜索关键字
     * @param count         仅在没有任何筛选条件时传给服务端
     * @param issearch      为 1 时按云端搜索方式传参
     */
    public synchronized boolean searchCustomers(Context context, String DoctorId, String ClinicId, String patGroup, String autoCondition,
                                                String type, int custGroupId, String dateGroup, String project, String VIP,
                                                String source, int page, int count, int issearch) {

        // Searches store patients with function id 800401 into customerList, sharing that list and
        // recordCount with loadCustomers. Unlike that method, it accepts a response without
        // "records" or "count": the list stays empty and recordCount becomes "". dateGroup,
        // project, VIP and source must be non-null.
        boolean flag = false;
        customerList.clear();
        try {
            JSONObject jsonObject = new JSONObject();
            String starttime = null;
            String endtime = null;
            // 没有任何筛选条件时才传 count
            boolean sendCount = false;

            if (dateGroup.equals("day")) {
                starttime = today() + " 00:00:00";
                endtime = today() + " 23:59:59";
            } else if (dateGroup.equals("week")) {
                starttime = firstDayOfWeek() + " 00:00:00";
                endtime = lastDayOfWeek() + " 23:59:59";
            } else if (dateGroup.equals("month")) {
                starttime = firstDayOfMonth() + " 00:00:00";
                endtime = lastDayOfMonth() + " 23:59:59";
            } else {
                // sendCount becomes true only when no date group matched, and every later filter
                // clears it again. Example: dateGroup "", project "", VIP "" and source "" send
                // count, while adding VIP "1" or dateGroup "day" drops it.
                sendCount = true;
            }
            String treatment = null;
            if (project.length() > 0) {
                treatment = project;
                sendCount = false;
            }
            String vip = null;
            if (VIP.length() > 0) {
                vip = VIP;
                sendCount = false;
            }
            String isweixin = null;
            String img = null;
            String diseasehistory = null;
            String debts = null;
            String advancepay = null;
            if (source.equals("wx")) {
                isweixin = "1";
                sendCount = false;
            } else if (source.equals("ybs")) {
                diseasehistory = "1";
                sendCount = false;
            } else if (source.equals("yyx")) {
                img = "1";
                sendCount = false;
            } else if (source.equals("qk")) {
                debts = "1";
                sendCount = false;
            } else if (source.equals("yf")) {
                advancepay = "1";
                sendCount = false;
            }

            jsonObject.put("funcid", 800401);
            jsonObject.put("clinicid", ClinicId);
            if (CurrentClinicPrivileges
                    .lacksPrivilege10006()) {
                CommonUtils.putDoctorId(
                        jsonObject, DoctorId);
            }
            // 当前分组
            jsonObject.put("PatGroup", patGroup);

            // 如果是云端搜索
            String search_url = ApiInterface.getStoreBaseURL();
            // issearch 1 switches to the cloud-search parameters: the keyword, newest-first sort,
            // the group as autogroupid, a fixed page size of 100 and page as pageno. Otherwise the
            // group goes out as patgroupid; page is sent as "page" in both cases.
            if (issearch == 1) {
                jsonObject.put("autocondition", autoCondition);
                jsonObject.put("createtimesort", "desc");
                jsonObject.put("autogroupid", patGroup);
                // 是否云端搜索
                jsonObject.put("advanced_search", 1);
                jsonObject.put("pagesize", 100);
                jsonObject.put("pageno", page);
            } else {
                jsonObject.put("patgroupid", patGroup);
            }

            jsonObject.put("isfloat", "isfloat");
            jsonObject.put("session", UserSession
                    .getUserInfo().getSession());
            jsonObject.put("habit", type);
            jsonObject.put("clinicid", ClinicId);
            jsonObject.put("treatment", treatment);
            jsonObject.put("vip", vip);
            jsonObject.put("starttime", starttime);
            jsonObject.put("endtime", endtime);
            jsonObject.put("isweixin", isweixin);
            jsonObject.put("img", img);
            jsonObject.put("diseasehistory", diseasehistory);
            jsonObject.put("debts", debts);
            jsonObject.put("advancepay", advancepay);
            // custGroupId goes out as type, while the type parameter went out above as habit.
            jsonObject.put("type", custGroupId);
            jsonObject.put("page", page);
            if (sendCount) {
                jsonObject.put("count", count);
            }
            String api_response = ConnectManager.postJson(context, search_url,
                    jsonObject, true);// true向API发送请求，获取响应
            if (api_response != null) {// 如果响应数据不为空，判断获取数据是否正确
                flag = true;

                JSONObject jsobj1 = new JSONObject(api_response);// 生成JSONObject对象
                JSONArray records = jsobj1.optJSONArray("records");// 获取Json子对象的数组

                // optJSONArray returns null for a missing or non-array "records", so this check
                // takes the place of the exception the other loaders rely on.
                if (records != null) {
                    for (int i = 0; i < records.length(); i++) {// 遍历子对象数组
                        JSONObject obj = records.optJSONObject(i);// 获取指定下标的子对象
                        CustomerBean customerBean = new CustomerBean();
                        customerBean.fromJson(obj);
                        customerBean.setId(
                                CommonUtils
                                        .parseLongSafe(customerBean
                                                .getCustomerid()));
                        if (customerBean.getPatgroup().equals("")) {
                            customerBean.setPatgroup("990001");
                        }
                        customerList.add(customerBean);
                    }
                }

                // optString yields "" when "count" is absent, so recordCount is overwritten on
                // every non-null response.
                recordCount = jsobj1.optString("count");
            }
        } catch (JSONException ex) {
        }
        return flag;

    }

    public String getStoreRecordCount() {
        return storeRecordCount;
    }

    public List<CustomerBean> getFilteredCustomers() {
        // Returns the live list, which the next loadStoreCustomers call with flag false clears.
        return filteredCustomers;
    }

    /**
     * Uses the same Monday-based numbering as firstDayOfWeek; adding 7 - week days lands on
     * Sunday, so Wednesday (week 3) adds 4 and Sunday itself adds 0.
     */
    public String lastDayOfWeek() {
        DateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        int week = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        if (week == 0) {
            week = 7;
        }
        calendar.add(Calendar.DATE, -week + 7);
        return format1.format(calendar.getTime());

    }

    /**
     * Formats the current time as yyyy-MM-dd in the default time zone; the date helpers each build
     * a new SimpleDateFormat per call.
     */
    public String today() {

        Date date = new Date();
        DateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
        return format1.format(date);

    }
}
