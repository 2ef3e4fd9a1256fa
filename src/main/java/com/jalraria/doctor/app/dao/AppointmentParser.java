/*
 * Turns server JSON into Appointment beans, calendar markers and "预" marks on time slots or
 * calendar days. parseAppointments and parseAppointmentList build new Appointment objects and sort
 * them by start time unless notOrder is true. parseAppointments also moves cancelled or invalid
 * records into a second list. fillAppointmentBrief and fillAppointmentDetail overwrite fields of
 * an existing Appointment. markAppointedTimes and markAppointedDays first clear the marks on
 * caller-owned lists and then set "预" where valid records match. Every method is static
 * synchronized, so calls run one at a time on the class lock, including their use of the shared
 * AppConstants.dateTimeFormat.
 */
package com.jalraria.doctor.app.dao;

import android.text.TextUtils;

import com.jalraria.doctor.app.bean.CustomerBean;
import com.jalraria.doctor.app.bean.AppointeTime;
import com.jalraria.doctor.app.bean.Appointment;
import com.jalraria.doctor.app.bean.AppointmentDate;
import com.jalraria.doctor.app.bean.CalDate;
import com.jalraria.doctor.app.bean.CalendarMarkers;
import com.jalraria.doctor.app.bean.DoctorInfo;
import com.jalraria.doctor.app.bean.ItemsBean;
import com.jalraria.doctor.app.utils.AppConstants;
import com.jalraria.doctor.app.utils.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppointmentParser {

    /**
     * Orders appointments by the start time string's compareTo, so the order is lexical and
     * matches time order only while every start time has the same fixed-width format.
     */
    public static Comparator<Appointment> startTimeComparator
            = new Comparator<Appointment>() {

        public int compare(Appointment appointment1, Appointment appointment2) {
            // If either start time is null the pair compares as equal, so Collections.sort leaves
            // their relative order as it was.
            if ((appointment2.getStarttime() != null) && (appointment1.getStarttime() != null))
                return appointment1.getStarttime().compareTo(appointment2.getStarttime());
            return 0;
        }

    };

    /**
     * The map is cleared before the input is checked, so a null or empty array leaves it empty.
     * Entries are keyed by getDay(), so when two records share a day the later one replaces the
     * earlier.
     */
    public synchronized static void fillCalendarMarkers(JSONArray jsonArray,
                                                                    HashMap<String, CalendarMarkers> calendarMarkers) throws JSONException {
        calendarMarkers.clear();
        if ((jsonArray == null) || (jsonArray.length() == 0)) {
            return;
        }

        int len = jsonArray.length();
        JSONObject jsonObj;
        CalendarMarkers markers;
        for (int index = 0; index < len; ++index) {
            jsonObj = jsonArray.getJSONObject(index);
            markers = new CalendarMarkers();
            markers.fromJson(jsonObj);
            calendarMarkers.put(markers.getDay(), markers);
        }

    }

    /**
     * Returns null, not an empty list, for a null or empty array, so callers must check for null.
     * cancelAppointmentList is only appended to, never cleared, and it must be non-null whenever a
     * record is routed to it.
     */
    public synchronized static ArrayList<Appointment> parseAppointments(JSONArray jsonArray,
                                                                        int atype, ArrayList<Appointment> cancelAppointmentList, boolean notOrder) throws JSONException {
        if ((jsonArray == null) || (jsonArray.length() == 0)) {
            return null;
        }
        ArrayList<Appointment> appointmentList = new ArrayList<Appointment>(jsonArray.length());
        int len = jsonArray.length();
        JSONObject jsonObj;

        for (int index = 0; index < len; ++index) {
            jsonObj = jsonArray.getJSONObject(index);

            // optInt yields 0 when "status" is missing, so such a record counts as not cancelled
            // in the routing below.
            int status =jsonObj.optInt("status");
            Appointment appointment = new Appointment();
            appointment.setScheduleidentity(jsonObj.optString("scheduleidentity"));
            appointment.setStarttime(jsonObj.optString("starttime"));
            appointment.setEndtime(jsonObj.optString("endtime"));
            appointment.setStatus(status);
            appointment.setVisitstatus(jsonObj.optInt("visitstatus"));
            appointment.setUnsureschstu(jsonObj.optInt("unsureschstu"));
            appointment.setRemark(jsonObj.optString("remark"));
            appointment.setScserverid(jsonObj.optInt("scserverid"));

            CustomerBean customer = appointment.getCustomer();
            customer.setCustomerid(jsonObj.optString("customerid"));
            customer.setName(jsonObj.optString("customername"));
            if(jsonObj.has("ismy")){
                appointment.setIsmy(jsonObj.optString("ismy"));
                customer.setIsmy(jsonObj.optString("ismy"));
            }
            String itemstrs = jsonObj.optString("items");
            appointment.setItemsStr(jsonObj.optString("items"));
            // Splitting "" gives the one-element array [""], so the length check always passes. A
            // record with no items still gets one ItemsBean with an empty item, and "a,b" gives
            // two.
            String itemArray[] = itemstrs.split(",");
            if(itemArray.length > 0) {
                List<ItemsBean> list = appointment.getItems();
                for (String item : itemArray) {
                    ItemsBean itemsBean =  new ItemsBean();
                    itemsBean.setScheduleitem(item);
                    list.add(itemsBean);
                }
            }
            appointment.getClinic().setClinicid(jsonObj.optString("clinicid"));
            appointment.getClinic().setName(jsonObj.optString("clinicname"));

            DoctorInfo doctor = appointment.getDoctor();
            doctor.setDoctorname(jsonObj.optString("doctorname"));
            if (jsonObj.has("doctorid"))
                doctor.setDoctorid(jsonObj.optString("doctorid"));
            if (jsonObj.has("duty")) {
                doctor.setDuty(jsonObj.optString("duty"));
            }
            if (jsonObj.has("thirappno"))
                appointment.setThirappno(jsonObj.optInt("thirappno"));
            // Both derived values are computed from the start and end times, so these calls must
            // come after setStarttime and setEndtime.
            appointment.setTimebucket(appointment.getStarttime(), appointment.getEndtime());
            appointment.setDuration(appointment.getStarttime(), appointment.getEndtime());
            // Routing rules: datastatus 1 with status 4 or 5 goes to the cancel list; datastatus 1
            // with any other status is kept. Any other datastatus value goes to the cancel list.
            // With no datastatus, status alone decides. For example, datastatus 0 with status 1 is
            // cancelled.
            if (jsonObj.has("datastatus")){
                if (1 == jsonObj.getInt("datastatus")){ //有效预约
                    if ((4 == status)|| (5 == status))
                        cancelAppointmentList.add(appointment);
                    else
                        appointmentList.add(appointment);
                }else{ //无效预约
                    cancelAppointmentList.add(appointment);
                }
            }else{ //无数据状态码，不知道是否有效
                if ((4 == status)|| (5 == status))
                    cancelAppointmentList.add(appointment);
                else
                    appointmentList.add(appointment);
            }
        }
        //在notOrder为true时，由调用端负责排序
        if (!notOrder)
            Collections.sort(appointmentList, startTimeComparator);
        return appointmentList;
    }

    /**
     * content must contain a "records" key or getJSONArray throws. With empty records the method
     * returns before clearing, so the slots keep their previous marks.
     */
    public synchronized static void markAppointedTimes(String doctorid, String content, List<AppointeTime> timeList) throws JSONException{
        JSONObject jsonObj = new JSONObject(content);
        JSONArray jsonArray = jsonObj.getJSONArray("records");
        if ((jsonArray == null) || (jsonArray.length() == 0)) {
            return;
        }
        for(AppointeTime time : timeList){
            time.setMarkAppointment("");
        }
        Calendar cal = Calendar.getInstance();
        int len = jsonArray.length();
        SimpleDateFormat dateTimeFmt = AppConstants.dateTimeFormat;
        for(int index = 0 ; index < len ; index++){
            jsonObj = jsonArray.getJSONObject(index);
            //数据状态所示是有效预约
            int datastatus = jsonObj.optInt("datastatus");
            boolean isvaliddata = true;
            // Only 0 and 1 are checked. Any other datastatus value, such as 2, counts as valid
            // whatever its status.
            if (0 == datastatus){ //无效预约
                isvaliddata = false;
            }else if (1 == datastatus){ //有效预约
                int status =jsonObj.optInt("status");
                if ((4 == status)|| (5 == status))
                    isvaliddata = false;
            }
            if (!isvaliddata){  //无效预约
                Logger.warnTagged("", "解析预约数据，无效预约");
                continue;
            }
            // doctorid must be non-null, because equals is called on it. A record without
            // "doctorid" gives "" and is skipped.
            if (!doctorid.equals(jsonObj.optString("doctorid"))){   //医生id与登录医生不符
                Logger.warnTagged("", "解析预约数据错误，医生id不匹配！");
                continue;
            }

            // These stay 0 if parsing fails. A bad start time leaves the range [0,0], which marks
            // only a slot at minute 0. A bad end time with a good start gives end < start, which
            // marks nothing.
            int appStartTimeInMins = 0, appEndTimeInMins = 0;

            String starttime = jsonObj.optString("starttime");
            String endtime = jsonObj.optString("endtime");
            try{
                cal.setTime(dateTimeFmt.parse(starttime));
                // Only the hour and minute are kept, so the record's date is ignored. Start 09:30
                // and end 10:00 give 570 and 600.
                appStartTimeInMins = cal.get(Calendar.HOUR_OF_DAY)*60+cal.get(Calendar.MINUTE);
                cal.setTime(dateTimeFmt.parse(endtime));
                appEndTimeInMins = cal.get(Calendar.HOUR_OF_DAY)*60+cal.get(Calendar.MINUTE);
            }catch (ParseException pee){
                pee.printStackTrace();
            }

            long timeInMin;
            for(AppointeTime time : timeList){
                timeInMin = time.getTimeInMin();
                // Both ends are inclusive. With the range 570–600, slots at 570 and 600 are both
                // marked, and a slot at 601 is not.
                if ((timeInMin >= appStartTimeInMins) && (timeInMin <= appEndTimeInMins)){
                    time.setMarkAppointment("预");
                }
            }
        }
    }

    /**
     * Returns false for a null or empty array. Otherwise every record is appended, whatever its
     * status, to the caller's list, which is not cleared. The sort then covers the entries that
     * were already there.
     */
    public synchronized static boolean parseAppointmentList(JSONArray jsonArray,
                                                         List<Appointment> appointmentList, boolean notOrder) throws JSONException {
        if ((jsonArray == null) || (jsonArray.length() == 0))
            return false;
        int len = jsonArray.length();
        JSONObject jsonObj;
        Appointment appointment;
        CustomerBean customer;
        DoctorInfo doctor;
        for (int index = 0; index < len; ++index) {
            jsonObj = jsonArray.getJSONObject(index);
            appointment = new Appointment();
            appointment.setScheduleidentity(jsonObj.optString("scheduleidentity"));
            appointment.setStarttime(jsonObj.optString("starttime"));
            appointment.setEndtime(jsonObj.optString("endtime"));
            appointment.setStatus(jsonObj.optInt("status"));
            appointment.setRemark(jsonObj.optString("remark"));
            // "WX" and "微信" both become "微信", an empty value becomes "", and any other value
            // passes through. When the key is absent, setFrom is not called.
            if (jsonObj.has("datasource")) {
                String from = jsonObj.optString("datasource");
                if (TextUtils.isEmpty(from))
                    from = "";
                else if(from.equals("WX")||from.equals("微信")){
                    from = "微信";
                }
                appointment.setFrom(from);
            }
            if (jsonObj.has("thirappno"))
                appointment.setThirappno(jsonObj.optInt("thirappno"));
            // getInt throws when the key is missing or not numeric. The exception is swallowed, so
            // scserverid keeps its default.
            try {
                appointment.setScserverid(jsonObj.getInt("scserverid"));
            } catch (Exception e) {
            }
            customer = appointment.getCustomer();
            try {
                appointment.setIsmy(jsonObj.optString("ismy"));
            } catch (Exception e) {
            }
            customer.setCustomerid(jsonObj.optString("customerid"));
            customer.setName(jsonObj.optString("customername"));
            customer.setPhone(jsonObj.optString("mobile"));
            customer.setOpenid(jsonObj.optString("openid"));
            if (jsonObj.has("patientid"))
                customer.setPatientid(jsonObj.optString("patientid"));

            // A non-empty patientid overrides any visit state and sets the appointment to visited
            // with unsureschstu 0.
            if (!TextUtils.isEmpty(customer.getPatientid())) {
                appointment.setVisitstatus(1);//将该预约设置为已就诊状态
                appointment.setUnsureschstu(0);

            }

            // As in parseAppointments, an empty "items" value still adds one ItemsBean with an
            // empty item.
            String[] items = jsonObj.optString("items").split(",");
            if (items != null && (items.length > 0)) {
                int itemslength = items.length;
                List<ItemsBean> list = appointment.getItems();
                for (int i = 0; i < itemslength; ++i) {
                    ItemsBean itemsBean = new ItemsBean();
                    itemsBean.setScheduleitem(items[i]);
                    list.add(itemsBean);
                }
            }
            // The clinic id is read from "clinicuniqueid" here, while parseAppointments reads
            // "clinicid".
            appointment.getClinic().setClinicid(jsonObj.optString("clinicuniqueid"));
            doctor = appointment.getDoctor();
            doctor.setDoctorname(jsonObj.optString("doctorname"));
            doctor.setDoctorid(jsonObj.optString("doctorid"));
            appointment.setTimebucket(appointment.getStarttime(), appointment.getEndtime());
            appointment.setDuration(appointment.getStarttime(), appointment.getEndtime());
            appointmentList.add(appointment);
        }
        //在notOrder为true时，由调用端负责排序
        if (!notOrder)
            Collections.sort(appointmentList, startTimeComparator);
        return true;
    }

    /**
     * A null or empty array returns before clearing, so existing day marks stay. Otherwise every
     * day is cleared, then each record with totalcount > 0 marks the CalDate whose
     * getMillisecond() equals the parsed day's milliseconds exactly.
     */
    public synchronized static void markAppointedDays(JSONArray obj_appDays, List<AppointmentDate> appointmentDateList)
            throws JSONException {

        if ((obj_appDays == null) || (obj_appDays.length() == 0))
            return;
        for(AppointmentDate data : appointmentDateList){
            List<CalDate> calDateList = data.getDays();
            for(CalDate date : calDateList){
                date.setMarkAppointment("");
            }
        }

        long dayMilli = -1;
        Calendar cal = Calendar.getInstance();
        cal.clear();
        int len = obj_appDays.length();
        JSONObject jsonObj;
        int day_totalcount;
        String day;

        SimpleDateFormat dateTimeFmt = AppConstants.dateTimeFormat;
        for (int index = 0; index < len; ++index) {
            jsonObj = obj_appDays.getJSONObject(index);
            // getInt throws when totalcount is missing or not numeric, which aborts the method
            // after the clearing and any earlier marks.
            day_totalcount = jsonObj.getInt("totalcount");
            day = jsonObj.optString("day");
            // Reset for each record so that a day that fails to parse cannot reuse the previous
            // record's value. -1 can then only match a CalDate whose milliseconds are -1.
            dayMilli = -1;
            try{
                cal.setTime(dateTimeFmt.parse(day));
                dayMilli = cal.getTimeInMillis();
            }catch (ParseException pee){
                pee.printStackTrace();
            }
            for(AppointmentDate data : appointmentDateList){
                List<CalDate> calDateList = data.getDays();
                for(CalDate date : calDateList){
                    if ((dayMilli == date.getMillisecond())&&(day_totalcount > 0)){
                        date.setMarkAppointment("预");
                        // The break leaves only the current AppointmentDate's days, so a matching
                        // day in another AppointmentDate group is marked too.
                        break;
                    }
                }
            }
        }
    }

    /**
     * Only these three fields are overwritten. A missing key sets the field to "" through
     * optString.
     */
    public synchronized static void fillAppointmentBrief(JSONObject jsonObj, Appointment appointment)
            throws JSONException {
        appointment.setScheduleidentity(jsonObj.optString("scheduleidentity"));
        appointment.setUpdatetime(jsonObj.optString("updatetime"));
        appointment.setDate(jsonObj.optString("date"));
    }

    /**
     * 加载预约记录详细信息，填充到appointment中
     */
        public synchronized static void fillAppointmentDetail(JSONObject jsonObj, Appointment appointment)throws JSONException{
        // With a null object the appointment is left unchanged.
        if (null == jsonObj)
            return;
        appointment.setDate(jsonObj.optString("date"));
        appointment.setStarttime(jsonObj.optString("starttime"));
        appointment.setEndtime(jsonObj.optString("endtime"));
            appointment.setTimebucket(appointment.getStarttime(), appointment.getEndtime());
            appointment.setDuration(appointment.getStarttime(), appointment.getEndtime());
        // -100 stands for "no status": it is used when "status" is missing or empty. A present
        // non-numeric value reaches optInt, which returns 0 rather than throwing.
        int status = -100;
        try {
            if (!TextUtils.isEmpty(jsonObj.optString("status")))
                status = jsonObj.optInt("status");
        } catch (NumberFormatException nbe) {
            nbe.printStackTrace();
        }
        appointment.setStatus(status);
        appointment.setRemark(jsonObj.optString("remark"));
        appointment.setVisitstatus(jsonObj.optInt("visitstatus"));
        appointment.setUnsureschstu(jsonObj.optInt("unsureschstu"));
        // scserverid is overwritten only when present, so an earlier value survives a response
        // that omits it.
        if (jsonObj.has("scserverid")) {
            appointment.setScserverid(jsonObj.optInt("scserverid"));
        }
        CustomerBean customer = appointment.getCustomer();
        customer.setCustomerid(jsonObj.optString("customerid"));
        customer.setName(jsonObj.optString("customername"));
        customer.setIsweixin(jsonObj.optString("isweixin")); //是否微信端预约
        customer.setPicture(jsonObj.optString("customerpicture")); //患者头像地址
        customer.setSex(jsonObj.optString("sex"));
        customer.setAge(jsonObj.optString("age"));
        customer.setIsfirstvisit(jsonObj.optString("isfirstvisit"));
        customer.setImg(jsonObj.optString("img"));
        customer.setTreatment(jsonObj.optString("treatment"));
        customer.setDebts(jsonObj.optString("debts"));
        customer.setAdvancepay(jsonObj.optString("advancepay"));
        customer.setPayment(jsonObj.optString("payment"));
        customer.setAllergichistory(jsonObj.optString("allergichistory"));
        customer.setDiseasehistory(jsonObj.optString("diseasehistory"));
        customer.setDictdescribe(jsonObj.optString("dictdescribe"));
        customer.setPhone(jsonObj.optString("phone"));
        customer.setPhonevestee(jsonObj.optString("phonevestee"));
        customer.setPhone1(jsonObj.optString("phone1"));
        customer.setPhonevestee1(jsonObj.optString("phonevestee1"));
        customer.setOpenid(jsonObj.optString("openid"));
        customer.setVip(jsonObj.optString("vip"));
        customer.setVipcardid(jsonObj.optString("vipcardid"));
        customer.setClinicuniqueid(jsonObj.optString("clinicuniqueid"));
        if (jsonObj.has("patientid"))
            customer.setPatientid(jsonObj.optString("patientid"));
        if (jsonObj.has("patientstar"))
            customer.setPatientstar(jsonObj.optInt("patientstar"));
        String[] items = jsonObj.optString("items").split(",");
        if (items != null && (items.length > 0)) {
            int itemslength = items.length;
            List<ItemsBean> list = appointment.getItems();
            // The item list is cleared before refilling because this method fills an existing
            // appointment that may already hold items.
            list.clear();
            for (int i = 0; i < itemslength; ++i) {
                ItemsBean itemsBean = new ItemsBean();
                itemsBean.setScheduleitem(items[i]);
                list.add(itemsBean);
            }
        }
        DoctorInfo doctor = appointment.getDoctor();
        doctor.setDoctorname(jsonObj.optString("doctorname")); //主治医生姓名
        doctor.setPicture(jsonObj.optString("doctorpicture"));//主治医生头像
        doctor.setDoctorid(jsonObj.optString("doctorid"));//主治医生ID
        // With an exam doctor name, a separate DoctorInfo is built from "doctoridexam" and
        // "examdoct". Otherwise the exam doctor is set to the same object returned by getDoctor().
        if (!TextUtils.isEmpty(jsonObj.optString("examdoct"))) {//检查医生姓名
            doctor = new DoctorInfo();
            doctor.setDoctorid(jsonObj.optString("doctoridexam"));
            doctor.setDoctorname(jsonObj.optString("examdoct"));
        }
        appointment.setExamdoctor(doctor);
    }
}
