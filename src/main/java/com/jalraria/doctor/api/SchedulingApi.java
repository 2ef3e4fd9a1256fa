/*
 * Sends scheduling requests for the clinic held in UserSession to the ApiInterface URL and hands
 * the replies to ScheduleDao. Each request is a JSON body with a funcid and the clinic id, posted
 * through AsyncRequestTask.postJson. A null reply counts as failure, and a JSONException is
 * printed and also gives false or null. Shift types are saved and disabled with one funcid and
 * read with another; date-range schedules are read with a third and written in bulk by
 * uploadArranges. Most methods are synchronized on the class; fetchSchedules,
 * fetchSchedulesForDoctor, fetchAppointmentDates, uploadArranges and findSchedulingType are not.
 */
package com.jalraria.doctor.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.jalraria.doctor.core.task.AsyncRequestTask;
import com.jalraria.doctor.app.basedata.ApiInterface;
import com.jalraria.doctor.app.bean.AppointeTime;
import com.jalraria.doctor.app.bean.AppointmentDate;
import com.jalraria.doctor.app.bean.Arrange;
import com.jalraria.doctor.app.bean.ClinicInfo;
import com.jalraria.doctor.app.bean.MyMonth;
import com.jalraria.doctor.app.bean.Scheduling;
import com.jalraria.doctor.app.bean.SchedulingType;
import com.jalraria.doctor.app.dao.ScheduleDao;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.Logger;

import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchedulingApi {

    /**
     * 排班类别
     * 功能：同步修改或新增排班类别状态
     * 关键参数：无
     *
     */
    public synchronized static boolean saveSchedulingType(Context ctx, SchedulingType st) {
        // The result of UserSession.getCurrentClinic() is used with no null check, so a current
        // clinic must be set before any of these request methods runs.
        String clinicid = UserSession.getCurrentClinic().getClinicid();
        String url = ApiInterface.getURL();
        JSONObject json = new JSONObject();
        try {
            json.put("funcid", 3663);
            json.put("clinicid", clinicid);

            JSONArray group = new JSONArray();
            JSONObject item = new JSONObject();

            // A type with an empty identity is sent without workshiftidentity, so the same request
            // covers the add case the Javadoc names as well as the change case.
            if (!TextUtils.isEmpty(st.getIdentity())) {
                item.put("workshiftidentity", st.getIdentity());
            }
            item.put("workshiftname", st.getName());
            item.put("workshiftcolor", st.getColordec());
            // The value "0" is the same worktype the three load methods filter on, so a type saved
            // here matches what they request.
            item.put("worktype", "0");
            if (!TextUtils.isEmpty(st.getStarttime())) {
                item.put("workstarttime", st.getStarttime());
            }
            if (!TextUtils.isEmpty(st.getEndtime())) {
                item.put("workendtime", st.getEndtime());
            }
            // datastatus 1 marks the type active here; deleteSchedulingType sends the same funcid
            // with datastatus 0 and only the identity.
            item.put("datastatus", 1);
            group.put(item);
            json.put("group", group);

            String result = AsyncRequestTask.postJson(ctx, url, json, true);

            // Any non-null reply counts as success; the reply body is not parsed.
            if (result != null) {
                return true;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 修改或新增排班类别状态
     * 关键参数：datastatus，0停用
     *
     */
    public synchronized static boolean deleteSchedulingType(Context ctx, SchedulingType st) {
        String clinicid = UserSession.getCurrentClinic().getClinicid();
        String url = ApiInterface.getURL();
        JSONObject json = new JSONObject();
        try {
            json.put("funcid", 3663);
            json.put("clinicid", clinicid);

            JSONArray group = new JSONArray();
            JSONObject item = new JSONObject();

            // Only the identity and status are sent, so the server-side name, colour and times are
            // not part of this request.
            item.put("workshiftidentity", st.getIdentity());
            item.put("datastatus", 0);
            group.put(item);
            json.put("group", group);

            String result = AsyncRequestTask.postJson(ctx, url, json, true);

            if (result != null) {
                return true;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 加载排班类别
     * 功能：获取一个诊所内所有排班设置
     *
     */
    public synchronized static boolean loadSchedulingTypes(Context ctx) {
        final String clinicid = UserSession.getCurrentClinic().getClinicid();
        String url = ApiInterface.getURL();

        final JSONObject json = new JSONObject();
        try {
            json.put("funcid", 3662);
            json.put("clinicid", clinicid);
            json.put("worktype", "0");

            String result = AsyncRequestTask.postJson(ctx, url, json, true);
            if (result == null) {
                return false;
            }
            JSONObject j = new JSONObject(result);
            JSONArray records = j.getJSONArray("records");
            // An empty records array returns true without calling ScheduleDao, so "no types"
            // counts as success here, whereas fetchSchedulesForDoctor returns false for the same
            // case.
            if (records == null || records.length() == 0) {
                return true;
            }
            ScheduleDao.loadSchedulingTypes(clinicid,records);
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 加载排班类别
     * 功能：获取一个诊所内所有排班设置
     *
     */
    public synchronized static boolean loadSchedulingTypesAndTimes(Context ctx, Scheduling scheduling, List<AppointeTime> appointeTimeList) {
        final String clinicid = UserSession.getCurrentClinic().getClinicid();
        String url = ApiInterface.getURL();

        final JSONObject json = new JSONObject();
        try {
            json.put("funcid", 3662);
            json.put("clinicid", clinicid);
            json.put("worktype", "0");

            String result = AsyncRequestTask.postJson(ctx, url, json, true);
            if (result == null) {
                return false;
            }
            JSONObject j = new JSONObject(result);
            JSONArray records = j.getJSONArray("records");
            if (records == null || records.length() == 0) {
                return true;
            }
            // The results go into the caller's scheduling and appointeTimeList objects; the
            // boolean only says whether the request and the reply parsing worked.
            ScheduleDao.markAppointeTimes(clinicid,records, scheduling,appointeTimeList);
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
    /**
     * 加载排班类别
     * 功能：获取一个诊所内所有排班设置
     *
     */
    public synchronized static boolean fetchSchedulingTypes(Context ctx, List<SchedulingType> list) {
        String clinicid = UserSession.getCurrentClinic().getClinicid();
        String url = ApiInterface.getURL();

        JSONObject json = new JSONObject();
        try {
            json.put("funcid", 3662);
            json.put("clinicid", clinicid);
            json.put("worktype", "0");

            String result = AsyncRequestTask.postJson(ctx, url, json, true);
            if (result == null) {
                return false;
            }
            // Here the raw reply string goes to ScheduleDao, so this method does not check records
            // itself, and an empty result still returns true.
            ScheduleDao.parseSchedulingTypes(result, list);
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
    public static boolean fetchSchedules(Context ctx,String starttime,String endtime){
        // A null doctorid makes fetchSchedulesForDoctor leave the doctorid field out of the
        // request body.
        return fetchSchedulesForDoctor(ctx,starttime,endtime,null);
    }
    public static boolean fetchSchedulesForDoctor(Context ctx,String starttime,String endtime,String doctorid){
        final String clinicid = UserSession.getCurrentClinic().getClinicid();
        final String url = ApiInterface.getURL();

        final JSONObject json = new JSONObject();
        try {
            json.put("funcid", 3661);
            json.put("clinicid", clinicid);

            json.put("starttime",starttime);
            json.put("endtime",endtime);
            if (!TextUtils.isEmpty(doctorid)) {
                json.put("doctorid", doctorid);
            }

            // The method returns only a flag; the parsed arranges are kept by
            // ScheduleDao.parseArranges, not handed back to the caller.
            String result = AsyncRequestTask.postJson(ctx, url, json, true);

            if (result == null) {
                return false;
            }
            JSONObject j = new JSONObject(result);
            JSONArray records = j.getJSONArray("records");
            // Unlike loadSchedulingTypes, an empty records array gives false, so callers cannot
            // tell "no schedules in range" from a failed request.
            if (records == null || records.length() == 0) {
                return false;
            }
            ScheduleDao.parseArranges(records);
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
    /**
     * 查询排班日期
     * 功能：获取当前月排班情况
     * 关键参数：doctorid
     *
     */
    public synchronized static boolean fetchMonthArranges(Context ctx,String doctorid,String mstart, String mendtime,List<MyMonth> months) {
        String clinicid = UserSession.getCurrentClinic().getClinicid();
        String url = ApiInterface.getURL();

        JSONObject json = new JSONObject();
        try {
            json.put("funcid", 3661);
            json.put("clinicid", clinicid);

            String todoctorid;
            // The doctor id is used as given, with no fallback; org.json's put with a null value
            // removes the key, so a null id sends no doctorid at all.
            todoctorid = doctorid;

            json.put("doctorid", todoctorid);
            json.put("starttime",mstart);
            json.put("endtime",mendtime);

            Logger.infoTagged("获取排班",json.toString());
            String result = AsyncRequestTask.postJson(ctx, url, json, true);
            Logger.infoTagged("获取排班","返回 "+result);
            if (result == null) {
                return false;
            }

            // markMonthDays receives the whole reply string and marks the caller's months list, so
            // a reply with no records still returns true.
            ScheduleDao.markMonthDays(result,months);
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
    /**
     * 查询排班日期
     * 功能：获取当前月排班情况
     * 关键参数：doctorid
     *
     */
    public synchronized static boolean fetchMonthArrangesForSelf(Context ctx,String mstart, String mendtime,List<MyMonth> months) {
        // The current clinic's koalaid serves as the doctor id, the same value fetchScheduling
        // falls back to. The nested call re-enters the same class monitor, which Java allows for
        // synchronized methods.
        String mdoctorid = UserSession.getCurrentClinic().getKoalaid();
        return fetchMonthArranges(ctx,mdoctorid, mstart, mendtime,months);
    }
    /**
     * 查询排班日期
     * 功能：获取当前月排班情况
     * 关键参数：doctorid
     *
     */
    public synchronized static Scheduling fetchScheduling(Context ctx,String doctorid,String mstart, String mendtime) {
        ClinicInfo clinicInfo = UserSession.getCurrentClinic();
        String clinicid = clinicInfo.getClinicid();
        String url = ApiInterface.getURL();

        JSONObject json = new JSONObject();
        try {
            json.put("funcid", 3661);
            json.put("clinicid", clinicid);

            String todoctorid;
            if (TextUtils.isEmpty(doctorid)) {
                todoctorid = clinicInfo.getKoalaid();
            } else {
                todoctorid = doctorid;
            }

            json.put("doctorid", todoctorid);
            json.put("starttime",mstart);
            json.put("endtime",mendtime);

            Logger.infoTagged("获取排班",json.toString());
            String result = AsyncRequestTask.postJson(ctx, url, json, true);
            Logger.infoTagged("获取排班","返回 "+result);
            if (result == null) {
                return null;
            }

            JSONObject j = new JSONObject(result);
            JSONArray records = j.getJSONArray("records");
            // A null return covers a null reply, a JSON error and an empty records array alike.
            if (records == null || records.length() == 0) {
                return null;
            }
            // A new Scheduling is built only when records exist, and ScheduleDao fills it from the
            // records.
            Scheduling scheduling = new Scheduling();
            ScheduleDao.applyDoctorShiftName(todoctorid, records,scheduling);
            return scheduling;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * 查询排班日期
     * 功能：获取当前月排班情况
     * 关键参数：doctorid
     *
     */
    public static boolean fetchAppointmentDates(Context ctx,String doctorid,String mstart, String mendtime,Vector<AppointmentDate> appointmentDates){
        // Builds the same request as fetchScheduling, with the same koalaid fallback, but is not
        // synchronized and fills the caller's Vector instead of returning an object.
        ClinicInfo clinicInfo = UserSession.getCurrentClinic();
        String clinicid = clinicInfo.getClinicid();
        String url = ApiInterface.getURL();

        JSONObject json = new JSONObject();
        try {
            json.put("funcid", 3661);
            json.put("clinicid", clinicid);

            String todoctorid;
            if (TextUtils.isEmpty(doctorid)) {
                todoctorid = clinicInfo.getKoalaid();
            } else {
                todoctorid = doctorid;
            }

            json.put("doctorid", todoctorid);
            json.put("starttime",mstart);
            json.put("endtime",mendtime);

            Logger.infoTagged("获取排班",json.toString());
            String result = AsyncRequestTask.postJson(ctx, url, json, true);
            Logger.infoTagged("获取排班","返回 "+result);
            if (result == null) {
                return false;
            }

            JSONObject j = new JSONObject(result);
            JSONArray records = j.getJSONArray("records");
            if (records == null || records.length() == 0) {
                return false;
            }

            // The appointmentDates Vector belongs to the caller; ScheduleDao marks it using the
            // resolved doctor id.
            ScheduleDao.markAppointmentDays(todoctorid, records,appointmentDates);
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
    /**
     * 提交排班情况
     * 功能：提交所有排班修改或新增
     * 关键参数：修改workshiftdoctoridentity,workshiftidentity
     *          新增doctoridentity,workshiftdate,workshiftidentity
     *
     */
    public static boolean uploadArranges(Context ctx, String clinicid,List<Arrange> arrangeList) {
        // This is the only request method that takes the clinic id as an argument instead of
        // reading it from UserSession.
        JSONObject json = new JSONObject();
        try {
            json.put("funcid", 3660);

            JSONArray ja = new JSONArray();
            for (Arrange arrange : arrangeList) {
                // A SparseArray is walked by index: keyAt(i) gives the key at position i, and
                // get(key) returns that position's value.
                SparseArray<Scheduling> schedulings = arrange.getListScheduling();
                int size = schedulings.size();
                for (int i = 0; i < size; i++) {
                    int key = schedulings.keyAt(i);
                    Scheduling scheduling = schedulings.get(key);
                    if (scheduling == null) {
                        continue;
                    }
                    String scheduleid = scheduling.getIdentity();
                    // getType() is used without a null check, so every non-null Scheduling needs a
                    // type. When both the shift identity and the schedule identity are empty there
                    // is nothing to add or change, and the entry is skipped.
                    if (TextUtils.isEmpty(scheduling.getType().getIdentity())
                            && TextUtils.isEmpty(scheduleid)) {
                        continue;
                    }

                    String shiftid = scheduling.getType().getIdentity();

                    JSONObject item = new JSONObject();
                    // Worked cases: no schedule identity with shift "A" sends doctoridentity,
                    // workshiftdate and workshiftidentity "A", which is a new entry. Schedule
                    // identity "S1" with shift "A" sends workshiftdoctoridentity "S1" and
                    // workshiftidentity "A".
                    if (TextUtils.isEmpty(scheduleid)) {
                        String doctorid = arrange.getDoctor().getDoctorid();
                        String date = scheduling.getDate();
                        item.put("doctoridentity", doctorid);
                        item.put("workshiftdate", date);
                    } else {
                        item.put("workshiftdoctoridentity", scheduleid);
                    }
                    // A null or empty shift identity sends datastatus 0 instead of a shift. Reaching this
                    // line with no shift needs a non-empty schedule identity, because the
                    // both-empty case was skipped above.
                    if (TextUtils.isEmpty(shiftid)) {
                        item.put("datastatus", 0);
                    } else {
                        item.put("workshiftidentity", shiftid);
                    }
                    ja.put(item);
                }
            }
            // All arranges go out in one request; if arrangeList yields nothing, the workshift
            // array is sent empty.
            json.put("clinicid", clinicid);
            json.put("workshift", ja);

            String url = ApiInterface.getURL();
            String result = AsyncRequestTask.postJson(ctx, url, json, true);
            // Any non-null reply is success. Because the catch is for Exception, a runtime error
            // while building the body also ends in false.
            if (result != null) {
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    public static SchedulingType findSchedulingType(String shiftDoctorId,String name){
        // No request is made; this reads ScheduleDao's map by shiftDoctorId and returns the first
        // type whose name equals name. name must not be null, because equals is called on it.
        List<SchedulingType> types = ScheduleDao.getSchedulingTypeMap().get(shiftDoctorId);
        if (types!=null){
            for (SchedulingType type : types) {
                if (name.equals(type.getName())) {
                    return type;
                }
            }
        }
        return null;
    }
}
