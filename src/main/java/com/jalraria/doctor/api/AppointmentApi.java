/*
 * Builds JSON requests for appointment, agenda, doctor and SMS-notice operations. It posts them
 * through ConnectManager and turns the replies into booleans, beans, lists or WeekViewEvent
 * objects for the calendar view. The current clinic comes from UserSession, and read paths first
 * check CurrentClinicPrivileges. After a successful delete or query, it can mirror appointments
 * into the device calendar through SystemCalendarDB, but only when the boolean "appointment" in
 * the "calendar" shared preferences is true. Synchronized instance methods lock the instance and
 * synchronized static methods lock the class, so the two groups do not block each other.
 */
package com.jalraria.doctor.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.TextUtils;

import com.jalraria.doctor.app.bean.CustomerBean;
import com.jalraria.doctor.net.ConnectManager;
import com.jalraria.doctor.agenda.WeekViewEvent;
import com.jalraria.doctor.app.basedata.ApiInterface;
import com.jalraria.doctor.app.basedata.CurrentClinicPrivileges;
import com.jalraria.doctor.app.bean.Agent;
import com.jalraria.doctor.app.bean.AppointeTime;
import com.jalraria.doctor.app.bean.Appointment;
import com.jalraria.doctor.app.bean.AppointmentDate;
import com.jalraria.doctor.app.bean.CalendarMarkers;
import com.jalraria.doctor.app.bean.ClinicInfo;
import com.jalraria.doctor.app.bean.DoctorInfo;
import com.jalraria.doctor.app.bean.ItemsBean;
import com.jalraria.doctor.app.dao.AppointmentParser;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.sql.SystemCalendarDB;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.utils.Logger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only the Context used by the instance methods; the static methods take a Context argument,
 * so they can be called without an instance.
 */
public class AppointmentApi
{
  
  /**
   * Used as the log tag by instance methods; the static deleteCalendarEvent cannot reach it and
   * passes its own literal tag.
   */
  private final String logTag = AppointmentApi.class.getSimpleName();
  private Context context;
  
  public AppointmentApi(Context c) {
    this.context = c;
  }
  
  /**
   * Shared by updateStatus, markArrived and markLost to change an appointment's visit status on
   * the server. Optional fields are added only when present, and success means only that some
   * reply came back.
   */
  private synchronized boolean updateVisitStatus(String scheduleid, int visitstatus, int nowIsFirstVisit, String doctorid, String doctorname, String markcontent, String logContent)
  {
    int isprofessional = UserSession.getCurrentClinic().getIsprofessional();
    // The function id depends on the clinic flag: isprofessional 1 gives 6201, and any other
    // value, including 0, gives 6202.
    int funcid = 6202;
    if (isprofessional == 1) {
      funcid = 6201;
    }
    String clinicid = UserSession.getCurrentClinic().getClinicid();
    JSONObject jsonRequest = new JSONObject();
    try {
      jsonRequest.put("funcid", funcid);
      jsonRequest.put("clinicid", clinicid);
      jsonRequest.put("scheduleidentity", scheduleid);
      // Only professional clinics get the status label. Every caller passes a label as logContent,
      // for example the one markArrived passes for status 3.
      if (UserSession.getCurrentClinic().getIsprofessional() == 1) {
        jsonRequest.put("statusname", logContent);
      }      
      jsonRequest.put("status", String.valueOf(visitstatus));
      // A negative value leaves the first-visit flag out of the request; updateStatus and markLost
      // pass -100 for this.
      if (nowIsFirstVisit >= 0) {
        jsonRequest.put("isfirstvisit", String.valueOf(nowIsFirstVisit));
      }
      if (!TextUtils.isEmpty(doctorid)) {
        jsonRequest.put("doctoridexam", doctorid);
      }
      if (!TextUtils.isEmpty(doctorname)) {
        jsonRequest.put("examdoct", doctorname);
      }
      if (!TextUtils.isEmpty(markcontent)) {
        jsonRequest.put("lostmemo", markcontent);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    String response = ConnectManager.postJson(this.context, ApiInterface.getURL(), jsonRequest, true);
    // The reply body is not read, so any non-null response counts as success, even one reporting
    // an error.
    return response != null;
  }
  
  /**
   * Posts funcid 401 with the clinic, schedule and thirappno to the charging URL. It returns true
   * whenever any reply comes back, without reading its content.
   */
  public static synchronized boolean reportCharging(Context context, String clinicid, String scheduleidentity, String thirappno)
  {
    boolean isSuccess = false;
    try {
      JSONObject jsonRequest = new JSONObject();
      jsonRequest.put("funcid", 401);
      jsonRequest.put("clinicid", clinicid);
      jsonRequest.put("thirappno", thirappno);
      jsonRequest.put("scheduleidentity", scheduleidentity);
      String result = ConnectManager.postJson(context, ApiInterface.getChargingURL(), jsonRequest, true);
      if (result != null) {
        isSuccess = true;
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return isSuccess;
  }
  
  /**
   * Deletes an appointment on the server and, only after the server confirms, removes the matching
   * event from the system calendar. It is reached through the public deleteAppointment.
   */
  private static synchronized boolean deleteRemoteAppointment(Context context, String scheduleid, String clinicid, int thirappno)
  {
    boolean isSuccess=false;
    try {
      JSONObject jsonRequest = new JSONObject();
      jsonRequest.put("funcid", 800905);
      jsonRequest.put("clinicid", clinicid);
      // A negative thirappno is left out; otherwise it is sent as a string, so 5 becomes "5".
      if (thirappno>=0) {
        jsonRequest.put("thirappno", thirappno+"");
      }
      jsonRequest.put("scheduleidentity", scheduleid);

      String response = ConnectManager.postJsonDefault(context, ApiInterface.getChargingURL(), jsonRequest, true, true, false);
      if (response != null) {
        // The reply must be a JSON array whose first object has "code" equal to 1. An empty array,
        // a missing code or any other code leaves isSuccess false, and a parse error also gives
        // false.
        JSONArray jsonArray = new JSONArray(response);
        if (jsonArray.length() > 0) {
          JSONObject jsonObject = jsonArray.getJSONObject(0);
          if ((jsonObject != null) && (jsonObject.has("code"))) {
            if (jsonObject.optInt("code") == 1)
              isSuccess = true;
          }
        }
      }
    }catch (JSONException e) { isSuccess = false;
      e.printStackTrace();
    }
    // Calendar cleanup needs both a confirmed server delete and the preference flag, which
    // defaults to false, so nothing local is touched until the user enables syncing.
    if (isSuccess) {
      SharedPreferences systemSP = context.getSharedPreferences("calendar", Context.MODE_PRIVATE);
      boolean canSyncCalendar = systemSP.getBoolean("appointment", false);
      if (canSyncCalendar) {
        // The schedule identity itself is parsed as a long and used as the calendar event id here.
        deleteCalendarEvent(context, Long.valueOf(scheduleid).longValue());
      }
    }
    
    return isSuccess;
  }
  
  /**
   * Creates an appointment through funcid 400 on the charging URL. It returns true only when the
   * first reply object has code 1, and it may store the server's schedule identity on the passed
   * appointment.
   */
  public static synchronized boolean createNetAppointment(Context context, Appointment appointment)
  {
    JSONObject jsonRequest = new JSONObject();
    try
    {
      jsonRequest.put("funcid", 400);
      jsonRequest.put("clinicid", appointment.getClinic().getClinicid());
      
      // Joins item names with commas. For items A, B, C the loop appends "A," and "B,", and the
      // last item is added without a comma, giving "A,B,C". The last-item read needs at least one
      // item.
      StringBuffer buffer = new StringBuffer();
      int itemSize = appointment.getItems().size();
      for (int i = 0; i < itemSize - 1; i++) {
        buffer.append(appointment.getItems().get(i).getScheduleitem());
        buffer.append(",");
      }
      buffer.append(appointment.getItems().get(itemSize - 1).getScheduleitem());
      jsonRequest.put("items", buffer.toString());
      
      // Unlike the delete path, thirappno is always sent here, including negative values.
      jsonRequest.put("thirappno", appointment.getThirappno()+"");
      jsonRequest.put("starttime", appointment.getStarttime());
      jsonRequest.put("endtime", appointment.getEndtime());
      
      DoctorInfo doctor = appointment.getDoctor();
      jsonRequest.put("doctorid", doctor.getDoctorid());
      jsonRequest.put("doctorname", doctor.getDoctorname());
      
      CustomerBean cus = appointment.getCustomer();
      jsonRequest.put("mobile", cus.getPhone());
      jsonRequest.put("customername", cus.getName());
      
      jsonRequest.put("visitstatus", appointment.getVisitstatus());
      jsonRequest.put("remark", appointment.getRemark());
      jsonRequest.put("scheduleidentity", appointment.getScheduleidentity());
      
      String response = ConnectManager.postJsonDefault(context, ApiInterface.getChargingURL(), jsonRequest, true, true, false);
      if (response == null)
        return false;
      JSONArray jsonArray;
      jsonArray = new JSONArray(response);
      // The server's schedule identity is copied onto the appointment before the code is checked,
      // so it is set even when the code is not 1.
      if (jsonArray.length() > 0) {
        JSONObject jsonObject = jsonArray.getJSONObject(0);
        if (jsonObject.has("records")) {
          JSONArray records = jsonObject.getJSONArray("records");
          if ((records != null) && (records.length() > 0)) {
            JSONObject record = records.getJSONObject(0);
            if ((record != null) && (record.has("scheduleidentity"))) {
              appointment.setNetScheduleidentity(record.getString("scheduleidentity"));
            }
          }
        }
        // Code 1 gives true and any other code gives false. A first object without "code" also
        // gives false, as does an empty array through the final return.
        if (jsonObject.has("code")) {
          return jsonObject.optInt("code") == 1 ? true : false;
        }
        return false;
      }
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
    return false;
  }
  
  /**
   * Creates or updates an agenda entry through funcid 800908. The isCreateAgenda flag decides
   * whether the existing agenda identity is sent, which lets the server tell an update from a
   * create.
   */
  public static boolean saveAgenda(Context context, Agent agent, boolean isCreateAgenda)
  {
    JSONObject jsonRequest = new JSONObject();
    try {
      boolean isSuccess = false;
      jsonRequest.put("funcid", 800908);
      jsonRequest.put("clinicid", agent.getClinicuniqueid());
      jsonRequest.put("agendadate", agent.getAgendadate());
      
      jsonRequest.put("starttime", agent.getStarttime());
      jsonRequest.put("endtime", agent.getEndtime());
      jsonRequest.put("agendaitem", agent.getAgendaitem());
      jsonRequest.put("importance", agent.getImportance());
      
      jsonRequest.put("remark", agent.getRemark());
      // On an update the existing identity is added. On a create it is left out, so the server has
      // no entry to match.
      if (!isCreateAgenda) {
        jsonRequest.put("agendaidentity", agent.getAgendaidentity());
      }
      jsonRequest.put("agendadoct", agent.getAgendadoct());
      jsonRequest.put("doctorid", agent.getDoctorid());
      String response = ConnectManager.postJsonDefault(context, ApiInterface.getChargingURL(), jsonRequest, true, true, false);
      if (response != null) {
        JSONArray jsonArray = new JSONArray(response);
        if (jsonArray.length() > 0) {
          JSONObject jsonObject = jsonArray.optJSONObject(0);
          if (jsonObject.has("code")) {
            // The code is compared as text; optString turns a numeric 1 into "1", so a numeric or
            // a string code both count.
            isSuccess = "1".equals(jsonObject.optString("code")); 
          }
          return isSuccess;
        }
      }
    }catch (JSONException e) {
      e.printStackTrace();
    } 
    return false;
  }
  
  /**
   * Writes each appointment into the system calendar, updating events it already knows and
   * inserting the rest. It returns false for an empty list, a missing calendar or any exception.
   */
  private synchronized boolean syncToSystemCalendar(Context context, ArrayList<Appointment> appointments)
  {
    if ((appointments == null) || (appointments.isEmpty())) {
      Logger.infoTagged(this.logTag, "更新系统日历--没有新的数据");
      return false;
    }
    
    SystemCalendarDB systemCalendarDB = new SystemCalendarDB(context);
    // The map is keyed by schedule identity and holds existing calendar event ids. A missing or
    // empty id means the appointment is new to the calendar.
    HashMap<String, String> systemCalendarEventIdMap = systemCalendarDB.getCalendarEventId();
    String calendarId = systemCalendarDB.getCalendarId();
    // With no calendar id, no event is written and the method returns false.
    if (calendarId == null) {
      Logger.errorTagged(this.logTag, "系统日历--没有gmail账户");
      return false;
    }
    try {
      for (Appointment appointment : appointments) {
        String calendarEventId = systemCalendarEventIdMap.get(appointment.getScheduleidentity());
        if (TextUtils.isEmpty(calendarEventId)) {
          systemCalendarDB.insertEvent(appointment, calendarId);
        } else {
          systemCalendarDB.modifyEvent(calendarEventId, appointment);
        }
      }
    } catch (Exception e) {
      Logger.error("~~ 同步系统日历 :" + e.toString());
      return false;
    }
    return true;
  }
  
  /**
   * Deletes an agenda entry through funcid 800909, sending the clinic and agenda identity. It
   * returns true only for code 1 in the first object of the reply array.
   */
  public static boolean deleteAgenda(Context context, String clinicid, String agendaidentity, String doctorid)
  {
    JSONObject jsonRequest = new JSONObject();
    try {
      jsonRequest.put("funcid", 800909);
      jsonRequest.put("clinicid", clinicid);
      jsonRequest.put("agendaidentity", agendaidentity);
      String response = ConnectManager.postJsonDefault(context, ApiInterface.getChargingURL(), jsonRequest, true, true, false);
      if (response != null) {
        JSONArray jsonArray = new JSONArray(response);
        if (jsonArray.length() > 0) {
          JSONObject jsonObject = jsonArray.optJSONObject(0);
          if (jsonObject.has("code")) {
            return jsonObject.optInt("code") == 1 ? true : false;
          }
        }
      }
    }catch (JSONException e) {
      e.printStackTrace();
    } 
    return false;
  }
  
  /**
   * Public entry point for deleting an appointment; the server call and calendar cleanup happen in
   * deleteRemoteAppointment.
   */
  public static synchronized boolean deleteAppointment(Context context, String scheduleidentity, String clinicid, int thirappno)
  {
		return deleteRemoteAppointment(context, scheduleidentity, clinicid, thirappno);
  }
  
  /**
   * Removes one event from the system calendar. It returns false without deleting when no calendar
   * id is found.
   */
  private static synchronized boolean deleteCalendarEvent(Context context, long eventId)
  {
    SystemCalendarDB systemCalendarDB = new SystemCalendarDB(context);
    String calendarId = systemCalendarDB.getCalendarId();
    
    if (calendarId == null) {
      Logger.errorTagged("H_AppointmentRequest", "系统日历--没有gmail账户");
      return false;
    }
    
    systemCalendarDB.deleteEvent(eventId, calendarId);
    return true;
  }
  
  /**
   * Removes a batch of events, fed with the deleted entries that the query methods get from the
   * parser. A null or empty list returns false before the calendar database is opened.
   */
  private synchronized boolean deleteCalendarEvents(Context context, ArrayList<Appointment> appointments)
  {
    if ((appointments != null) && (!appointments.isEmpty())) {
      SystemCalendarDB systemCalendarDB = new SystemCalendarDB(context);
      String calendarId = systemCalendarDB.getCalendarId();
      if (TextUtils.isEmpty(calendarId)) {
        Logger.errorTagged(this.logTag, "系统日历--没有gmail账户");
        return false;
      }
      // A calendar id made only of spaces passes the empty check above but is rejected here.
      if (TextUtils.isEmpty(calendarId.trim()))
        return false;
      systemCalendarDB.deleteEvent(appointments, calendarId);
      return true;
    }
    return false;
  }
  
  /**
   * Loads one agenda entry. Unlike the write paths, the reply is parsed as a JSON object with a
   * "records" array, and only the first record is used. It returns null for a missing reply,
   * missing records, an empty array or a parse error.
   */
  public static Agent fetchAgenda(Context context, String clinicid, String agendaidentity)
  {
    JSONObject jsonRequest = new JSONObject();
    Agent agent = null;
    try {
      jsonRequest.put("funcid", 10012);
      jsonRequest.put("clinicid", clinicid);
      jsonRequest.put("agendaidentity", agendaidentity);
      String response = ConnectManager.postJsonDefault(context, ApiInterface.getChargingURL(), jsonRequest, true, true, true);
      if (response != null) {
        JSONObject jsonObject = new JSONObject(response);
        if (!jsonObject.has("records")) {
          return null;
        }
        JSONArray jsonArray = jsonObject.optJSONArray("records");
        if (jsonArray.length() > 0) {
          agent = new Agent();
          agent.fromJson(jsonArray.getJSONObject(0));
        }
      }
    }
    catch (JSONException e) {
      e.printStackTrace();
    }
    return agent;
  }
  
  /**
   * Converts an agenda entry into a grey WeekViewEvent for the week view. It returns null for a
   * null agent or when isSameTime() reports true.
   */
  private static WeekViewEvent agentToCalendarEvent(Agent agent, int eventId, int calenderMod)
  {
    if ((agent == null) || (agent.isSameTime())) {
      return null;
    }
    Calendar start = agent.getStartCalendar();
    Calendar end = agent.getEndCalendar();
    // A missing start or end is replaced with the current time, so the event still gets a
    // position.
    if (start == null) {
      start = Calendar.getInstance();
    }
    if (end == null) {
      end = Calendar.getInstance();
    }
    String agentName = agent.getAgendaitem();
    // In mode 1 the title keeps only its first two characters; "ABCD" becomes "AB", and titles of
    // one or two characters stay as they are.
    if ((calenderMod == 1) && (!TextUtils.isEmpty(agentName)) && (agentName.length() > 2)) {
      agentName = agentName.substring(0, 2);
    }
    
    WeekViewEvent weekViewEvent = new WeekViewEvent(agent.getAgendaidentity(), eventId, new String[] { agentName }, start, end, 1, "", "", "", 0, new ArrayList(1), "", "");
    weekViewEvent.setSortOrder(Color.parseColor("#F6F6F6"));
    weekViewEvent.setColor(Color.parseColor("#C8C8C8"));
    weekViewEvent.setClinicId(agent.getClinicuniqueid());
    weekViewEvent.setAgendaId(agent.getAgendaidentity());
    
    return weekViewEvent;
  }
  
  /**
   * Loads agenda entries for a date range and doctor through funcid 800907 and converts each into
   * a WeekViewEvent. The event id is the record's index, and entries that agentToCalendarEvent
   * rejects are added as null, so callers must allow null elements.
   */
  public static synchronized List<WeekViewEvent> fetchAgendaList(Context context, String dateFrom, String dateTo, String doctorId, int calenderMod)
  {
    List<WeekViewEvent> result = new ArrayList();
    try
    {
      JSONObject jsonRequest = new JSONObject();
      jsonRequest.put("funcid", 800907);
      jsonRequest.put("clinicid", UserSession.getCurrentClinic().getClinicid());
      jsonRequest.put("begindate", dateFrom);
      jsonRequest.put("enddate", dateTo);
      jsonRequest.put("doctorid", doctorId);
      String response = ConnectManager.postJsonDefault(context, ApiInterface.getChargingURL(), jsonRequest, false, true, true);
      if (response != null) {
        JSONObject jsonObject = new JSONObject(response);
        if (jsonObject.has("records")) {
          JSONArray jsonArray = jsonObject.optJSONArray("records");
          // A "records" value that is not an array gives an empty list rather than an error.
          if (jsonArray == null)
            return result;
          int len = jsonArray.length();
          for (int i = 0; i < len; i++) {
            Agent e = new Agent();
            e.fromJson(jsonArray.optJSONObject(i));
            result.add(agentToCalendarEvent(e, i, calenderMod));
          }
        }
      }
    }
    catch (JSONException e) {
      e.printStackTrace();
    }
    return result;
  }
  
  /**
   * Converts an appointment into a WeekViewEvent. The labels depend on the mode, the colour
   * depends on the status, and the customer and doctor details are copied onto the event.
   */
  public static WeekViewEvent appointmentToCalendarEvent(Appointment appointment, int eventId, int calenderMod)
  {
    if (appointment == null) {
      return null;
    }
    
    Calendar startTime = appointment.getStartCalendar();
    Calendar endTime = appointment.getEndCalendar();
    if (startTime == null) {
      startTime = Calendar.getInstance();
    }
    if (endTime == null) {
      endTime = Calendar.getInstance();
    }
    
    CustomerBean cus = appointment.getCustomer();
    ClinicInfo clinic = appointment.getClinic();
    String customerName = cus != null ? cus.getName() : "";
    
    // Texts longer than six characters keep their first seven. An 8-character name becomes 7
    // characters, and a 7-character name passes through unchanged.
    if (customerName.length() > 6) {
      customerName = customerName.substring(0, 7);
    }
    DoctorInfo doctor = appointment.getDoctor();
    String[] names;
    // Mode 0 shows four lines: customer, doctor, items and remark. Any other mode shows only the
    // customer name.
    if (calenderMod == 0) {
      
      String doctorName = doctor != null ? doctor.getDoctorname() : "";
      if (doctorName.length() > 6) {
        doctorName = doctorName.substring(0, 7);
      }
      String items = appointment.getItemsStr();
      if (items.length() > 6) {
        items = items.substring(0, 7);
      }
      String remark = appointment.getRemark();
      if (remark.length() > 6) {
        remark = remark.substring(0, 7);
      }
      names = new String[] { customerName, doctorName, items, remark };
    } else {
      names = new String[] { customerName };
    }
    WeekViewEvent weekViewEvent = new WeekViewEvent(appointment.getScheduleidentity(), eventId, names, startTime, endTime, 0, cus.getCustomerid(), cus.getName(), cus.getPhone(), appointment.getUnsureschstu(), appointment.getItems(), doctor.getDoctorid(), doctor.getDoctorname());
    
    // The colour comes from the appointment status through statusColor, while the sort order uses
    // one fixed colour for every appointment.
    weekViewEvent.setColor(statusColor(appointment.getStatus()));
    weekViewEvent.setClinicId(clinic.getClinicid());
    weekViewEvent.setScheduleId(appointment.getScheduleidentity());
    weekViewEvent.setVisitStatus(appointment.getVisitstatus());
    weekViewEvent.setStatus(appointment.getStatus());
    weekViewEvent.setSortOrder(Color.parseColor("#F3FBFF"));
    weekViewEvent.setMineFlag(appointment.getIsmy());
    return weekViewEvent;
  }
  
  /**
   * Maps a status to a colour: 3, 8, 0, 1 and 2 each have their own colour, and any other status
   * falls back to the colour used for 0.
   */
  private static int statusColor(int status)
  {
    String color;
    switch (status) {
    case 3:
      color = "#20a5f0";
      break;
    case 8:
      color = "#FF5F5F";
      break;
    case 0:
      color = "#87D179";
      break;
    case 1:
      color = "#EC71FF";
      break;
    case 2:
      color = "#FF9F3A";
      break;
    default:
      color = "#87D179";
    }
    
    return Color.parseColor(color);
  }
  

  /**
   * Lists doctors through funcid 800300 on the store base URL. Only the "doctorid" and "name"
   * fields of each record are copied, and an empty list is returned on any failure.
   */
  public static synchronized ArrayList<DoctorInfo> fetchDoctors(Context context, String clinicid, String clinicdocid)
  {
    ArrayList<DoctorInfo> list = new ArrayList();
    try {
      JSONObject jsonRequest = new JSONObject();
      jsonRequest.put("funcid", 800300);
      jsonRequest.put("clinicid", clinicid);
      jsonRequest.put("clinicdocid", clinicdocid);
      String response = ConnectManager.postJson(context, ApiInterface.getStoreBaseURL(), jsonRequest, true);
      if (response != null) {
        JSONObject jsonObject = new JSONObject(response);
        if (jsonObject.has("records")) {
          JSONArray jsonArray = jsonObject.optJSONArray("records");
          if (jsonArray != null) {
            int len = jsonArray.length();
            JSONObject o = null;
            DoctorInfo e = null;
            for (int i = 0; i < len; i++) {
              o = jsonArray.optJSONObject(i);
              e = new DoctorInfo();
              e.setDoctorid(o.optString("doctorid"));
              e.setDoctorname(o.optString("name"));
              list.add(e);
            }
          }
        }
      }
    } catch (JSONException e) {
      e.printStackTrace();
    } 
    return list;
  }
  
  /**
   * Fetches one page of appointments for a time range and status through funcid 800903. Page 1
   * replaces the caller's list and later pages append to it. It returns false when the privilege
   * is missing.
   */
  public static synchronized boolean fetchAppointmentPage(Context context, String clinicId, String starttime, String endtime, String status, int page, List<Appointment> appointments)
  {
		if (!CurrentClinicPrivileges.hasPrivilege10602Or10605()) {
			return false;
		}
		boolean isSucc = false;

		try {

			JSONObject jsonRequest = new JSONObject();
			jsonRequest.put("funcid", 800903);

			jsonRequest.put("clinicid", clinicId);
			jsonRequest.put("starttime", starttime);
			jsonRequest.put("endtime", endtime);
			jsonRequest.put("status", status);
			jsonRequest.put("page", page);

			String json = ConnectManager.postJsonToServer(context, jsonRequest,
					true, 3);
			if (json != null) {

				// The list is cleared only after a reply arrives, so a failed first-page request
				// leaves the old entries in place.
				if (page == 1) {
					appointments.clear();
				}

				JSONObject response = new JSONObject(json);

				// A reply without "records" throws here; the exception is caught and the method
				// returns false.
				JSONArray array = response.getJSONArray("records");

				isSucc = AppointmentParser
						.parseAppointmentList(array, appointments,false);

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return isSucc;
  }
  
  /**
   * Counts this month's appointments with status "0" through funcid 800903, reading the server's
   * "count" field. It returns 0 when the month text is empty, the privilege is missing, or the
   * request fails.
   */
  public static synchronized int countMonthAppointments(Context context, String clinicId)
  {
    String monthStr = CommonUtils.formatYearMonthDash(new Date());
    if (TextUtils.isEmpty(monthStr)) {
      return 0;
    }
    
    Date monthDate = CommonUtils.parseYearMonth(monthStr);
    // The range runs from the parsed month start to one second before the same instant one month
    // later. If the month start is midnight on 1 March, the end is 23:59:59 on 31 March; Date
    // normalises month 12, so December rolls into the next January.
    Date beginDate = new Date(monthDate.getTime());
    monthDate.setMonth(1 + monthDate.getMonth());
    monthDate.setTime(monthDate.getTime() - 1000L);
    Date endDate = monthDate;
    
    String starttime = CommonUtils.formatDateTime(beginDate);
    String endtime = CommonUtils.formatDateTime(endDate);
    String status = "0";
    
		// The privilege check comes after the range is computed but before any network call.
		if (!CurrentClinicPrivileges.hasPrivilege10602Or10605()) {
			return 0;
		}

		int count = 0;
		try {
			JSONObject jsonRequest = new JSONObject();
			jsonRequest.put("funcid", 800903);

			jsonRequest.put("clinicid", clinicId);
			jsonRequest.put("starttime", starttime);
			jsonRequest.put("endtime", endtime);
			jsonRequest.put("status", status);
			// Page 0 is sent, and only the total count is read from the reply, not the records.
			jsonRequest.put("page", 0);

			String json = ConnectManager.postJsonToServer(context, jsonRequest,
					true, 3);
			if (json != null) {
				JSONObject response = new JSONObject(json);
				if (response.has("count"))
					count = response.getInt("count");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return count;
  }
  
  /**
   * Delegates to createAppointment with this instance's Context.
   */
  public synchronized boolean addAppointment(Appointment appointment, boolean fromVoice) {
    return createAppointment(this.context, appointment, fromVoice);
  }
  
  /**
   * Changes the status through updateVisitStatus, attaching a label for statuses 0, 1, 3 and 8.
   * Any other status, such as 2, sends an empty label.
   */
  public synchronized boolean updateStatus(String scheduleidentity, int status)
  {
    String markcontent = "";
    switch (status) {
    case 0:
      markcontent = "预约";
      break;
    case 1:
      markcontent = "确认";
      break;
    case 3:
      markcontent = "到达";
      break;
    case 8:
      markcontent = "流失";
    }
    
    // -100 keeps the first-visit flag out of the request, and the null arguments leave out the
    // doctor and memo fields.
    return updateVisitStatus(scheduleidentity, status, -100, null, null, null, markcontent);
  }
  
  /**
   * Sends an appointment through funcid 800904 and, on any non-null reply, requests an SMS notice.
   * The notice's result does not affect the returned value.
   */
  public synchronized boolean createAppointment(Context context, Appointment appointment, boolean fromVoice)
  {
    boolean redsucc=false;
    try {
      JSONObject jsonRequest = new JSONObject();
      jsonRequest.put("funcid", 800904);
      jsonRequest.put("doctorid", appointment.getDoctor().getDoctorid());
      jsonRequest.put("doctorname", appointment.getDoctor().getDoctorname());
      jsonRequest.put("starttime", appointment.getStarttime());
      
      if (appointment.getThirappno()>=0) {
    	  jsonRequest.put("thirappno", appointment.getThirappno()+"");
      }
      jsonRequest.put("endtime", appointment.getEndtime());
      jsonRequest.put("userid", UserSession.getUserInfo().getUserid());
      jsonRequest.put("clinicid", UserSession.getCurrentClinic().getClinicid());
      jsonRequest.put("remark", appointment.getRemark());
      jsonRequest.put("unsureschstu", appointment.getUnsureschstu());
      jsonRequest.put("scserverid", appointment.getScserverid());
      
      List<ItemsBean> itemlist = appointment.getItems();
      StringBuilder sb = new StringBuilder("");
      int len = itemlist.size();
      // The join puts a comma between items only, so [A, B] gives "A,B". An empty list gives "".
      for (int i = 0; i < len; i++)
        if (i == len - 1) {
          sb.append(itemlist.get(i).getScheduleitem());
        } else
          sb.append(itemlist.get(i).getScheduleitem() + ",");
      jsonRequest.put("items", sb.toString());

      jsonRequest.put("scheduleidentity", appointment.getScheduleidentity());
      jsonRequest.put("doctorid", appointment.getDoctor().getDoctorid());
      jsonRequest.put("visitstatus", appointment.getVisitstatus());
      String json = ConnectManager.postJson(context, ApiInterface.getChargingURL(), jsonRequest, true);
      
      if (json != null)
      {
        sendSmsNotice(appointment, true);
        redsucc=true;
      }
    } catch (JSONException e) 
    { e.printStackTrace();
    }
    return redsucc;
  }
  
  /**
   * Posts an appointment notice request to the store base URL, using the created or updated
   * funcid. It returns false when a guard fails, and false again after sending.
   */
  public synchronized boolean sendSmsNotice(Appointment appointment, boolean isCreated)
  {
    String mobile = appointment.getCustomer().getPhone();
    // The guard blocks the send when privilege 10009 is missing, when a new appointment has no
    // schedule identity, or when a non-empty phone fails isChinaMobile. An empty phone passes this
    // check.
    if ((!CurrentClinicPrivileges.hasPrivilege10009())
    		|| (isCreated && TextUtils.isEmpty(appointment.getScheduleidentity())) 
    		|| ((!TextUtils.isEmpty(mobile)) && (!CommonUtils.isChinaMobile(mobile)))) {
      Logger.errorTagged("tag", "---发送预约短信失败，可能是没有发送短信权限或者按配置发送短信预约id为空！");
      return false;
    }
    String starttime = appointment.getStarttime();
    String endtime = appointment.getEndtime();
    // The date comes from the start value and both times lose their seconds; a start of "<date>
    // 09:30:00" and an end of "<date> 10:00:00" give times "09:30" and "10:00".
    String[] remarks = splitDateTime(starttime);
    String[] dates = splitDateTime(endtime);
    String datestr = remarks[0];
    starttime = remarks[1];
    endtime = dates[1];
    JSONObject jsonRequest = new JSONObject();
    try {
      jsonRequest.put("funcid", isCreated ? 800930 : 800301);
      jsonRequest.put("chainusername", UserSession.getCurrentClinic().getDocname());
      jsonRequest.put("unsureschstu", appointment.getUnsureschstu());
      jsonRequest.put("phone", appointment.getCustomer().getPhone());
      jsonRequest.put("name", appointment.getCustomer().getName());
      jsonRequest.put("customerid", appointment.getCustomer().getCustomerid());
      jsonRequest.put("clinicid", UserSession.getCurrentClinic().getClinicid());
      JSONObject js = new JSONObject();
      js.put("datestr", datestr);
      js.put("starttime", starttime);
      js.put("endtime", endtime);
      if (isCreated)
        js.put("scheduleidentity", appointment.getScheduleidentity());
      StringBuffer sb = new StringBuffer();
      int len = appointment.getItems().size();
      // Empty item names are skipped but their commas stay, so A, empty, C gives "A,,C".
      for (int i = 0; i < len; i++) {
        String item = appointment.getItems().get(i).getScheduleitem();
        if (!TextUtils.isEmpty(item)) {
          sb.append(item);
        }
        if (i != len - 1) {
          sb.append(",");
        }
      }
      
      js.put("items", sb.toString());
      js.put("doctorid", appointment.getDoctor().getDoctorid());
      js.put("doctorname", appointment.getDoctor().getDoctorname());
      
      jsonRequest.put("schedule", js);
    } catch (JSONException e) {
      e.printStackTrace(); }
    // Created notices go through postJsonDefault and others through postJson; in both cases the
    // reply is ignored.
    if (isCreated) {
      ConnectManager.postJsonDefault(this.context, ApiInterface.getStoreBaseURL(), jsonRequest, false, true, false);
    }
    else {
      ConnectManager.postJson(this.context, ApiInterface.getStoreBaseURL(), jsonRequest, true);
    }
    // the response of the send does not change the result
    return false;
  }
  
  /**
   * Posts a new time range, and optionally a status, for an appointment dragged or edited in the
   * week view. It then rebuilds enough of an Appointment from the event to request an SMS notice.
   */
  public synchronized boolean updateAppointmentFromEvent(Context context, WeekViewEvent event, String clinicid, String scheduleid, String startTime, String endTime, int status)
  {
    boolean isSuccess = true;
    try {
      JSONObject jsonRequest = new JSONObject();
      jsonRequest.put("funcid", 800904);
      jsonRequest.put("starttime", startTime);
      jsonRequest.put("endtime", endTime);
      jsonRequest.put("userid", UserSession.getUserInfo().getUserid());
      jsonRequest.put("clinicid", clinicid);
      // -1 leaves the status out, so only the times change.
      if (status != -1) {
        jsonRequest.put("status", status + "");
      }
      
      jsonRequest.put("scheduleidentity", scheduleid);
      String json = ConnectManager.postJson(context, ApiInterface.getChargingURL(), jsonRequest, true);
      // A null reply returns false before any notice is sent; otherwise the method returns true
      // unless a JSON error occurs.
      if (json == null) {
        return false;
      }
      Appointment appointment = new Appointment();
      
      appointment.setStarttime(startTime);
      appointment.setEndtime(endTime);
      appointment.setUnsureschstu(event.getUnsureScheduled());
      
      CustomerBean bean = new CustomerBean();
      bean.setName(event.getCustomerName());
      bean.setCustomerid(event.getCustomerId());
      bean.setPhone(event.getCustomerPhone());
      appointment.setCustomer(bean);
      
      appointment.setScheduleidentity(event.getScheduleId());
      appointment.setItems(event.getItems());
      
      // The doctor id and name are read from the event's remark and memo getters.
      DoctorInfo linshiDoc = new DoctorInfo();
      linshiDoc.setDoctorid(event.getRemark());
      linshiDoc.setDoctorname(event.getMemo());
      appointment.setDoctor(linshiDoc);
      
      sendSmsNotice(appointment, true);
    } catch (JSONException e) 
    { 
    	isSuccess = false;
    	e.printStackTrace();
    }
    return isSuccess;
  }
  
  /**
   * Inserts an appointment through funcid 3592 on the main URL. It then fills the passed
   * appointment from the first returned record and requests an SMS notice, returning true only
   * when a reply was parsed.
   */
  public synchronized boolean insertAppointment(Appointment appointment)
  {
    JSONObject jsonRequest = new JSONObject();
    try {
      jsonRequest.put("funcid", 3592);
      jsonRequest.put("clinicid", appointment.getClinic().getClinicid());
      
      StringBuffer buffer = new StringBuffer();
      int itemSize = appointment.getItems().size();
      for (int i = 0; i < itemSize - 1; i++) {
        buffer.append(appointment.getItems().get(i).getScheduleitem());
        buffer.append(",");
      }
      // As in createNetAppointment, at least one item is required for the last-item read.
      buffer.append(appointment.getItems().get(itemSize - 1).getScheduleitem());
      jsonRequest.put("items", buffer.toString());
      
      jsonRequest.put("starttime", appointment.getStarttime());
      jsonRequest.put("endtime", appointment.getEndtime());
      jsonRequest.put("unsureschstu", appointment.getUnsureschstu());
      
      DoctorInfo doctor = appointment.getDoctor();
      jsonRequest.put("doctorid", doctor.getDoctorid());
      jsonRequest.put("doctorname", doctor.getDoctorname());
      
      CustomerBean cus = appointment.getCustomer();
      jsonRequest.put("customerid", cus.getCustomerid());
      jsonRequest.put("customername", cus.getName());
      
      jsonRequest.put("visitstatus", String.valueOf(appointment.getVisitstatus()));
      if (!TextUtils.isEmpty(appointment.getRemark())) {
        jsonRequest.put("remark", appointment.getRemark());
      }
      if (!TextUtils.isEmpty(appointment.getScheduleidentity())) {
        jsonRequest.put("scheduleidentity", appointment.getScheduleidentity());
      }
      
      // If the joined items contain the given label, scserverid is 100; otherwise it is 0.
      if (buffer.toString().contains("平安项目")) {
        jsonRequest.put("scserverid", Integer.valueOf(100));
      } else {
        jsonRequest.put("scserverid", Integer.valueOf(0));
      }
      Logger.infoTagged(this.logTag, "新增预约>> " + jsonRequest.toString());
      
      String json = ConnectManager.postJson(this.context, ApiInterface.getURL(), jsonRequest, true);
      Logger.infoTagged(this.logTag, "新增预约<< " + json);
      
      if (json != null) {
        JSONObject response = new JSONObject(json);
        // A reply without records, or with an empty records array, throws here; the exception is
        // caught and the method returns false.
        JSONArray array = response.getJSONArray("records");
        JSONObject record = array.getJSONObject(0);
        
        AppointmentParser.fillAppointmentBrief(record, appointment);
        sendSmsNotice(appointment, true);
        return true;
      }
      return false;
    } catch (JSONException e) { e.printStackTrace(); }
    return false;
  }
  
  /**
   * Sets status 3 and can record the first-visit flag and the handling doctor.
   */
  public synchronized boolean markArrived(String scheduleidentity, int nowIsFirstVisit, String nowProcessDocId, String nowProcessDoctorName)
  {
    return updateVisitStatus(scheduleidentity, 3, nowIsFirstVisit, nowProcessDocId, nowProcessDoctorName, null, "到达");
  }
  
  /**
   * Sets status 8 and sends markcontent as the lost memo.
   */
  public synchronized boolean markLost(String scheduleidentity, String markcontent)
  {
    return updateVisitStatus(scheduleidentity, 8, -100, null, null, markcontent, "流失");
  }
  
  /**
   * Loads appointment counts for a range through funcid 800900 into the markers map, which
   * fillCalendarMarkers fills. The clinic, range and doctor come from the param appointment.
   */
  public synchronized boolean fetchAppointmentCounts(Appointment param, HashMap<String, CalendarMarkers> markers)
  {
		if (!CurrentClinicPrivileges.hasPrivilege10602Or10605()) {
			return false;
		}
		String clinicid = param.getClinic().getClinicid();
		String starttime = param.getStarttime();
		String endtime = param.getEndtime();
		String doctorid = param.getDoctor().getDoctorid();

		JSONObject jsonRequest = new JSONObject();
		try {

			jsonRequest.put("funcid", 800900);
			jsonRequest.put("clinicid", clinicid);
			jsonRequest.put("starttime", starttime);
			jsonRequest.put("endtime", endtime);
			// An empty doctor id is left out of the request.
			if (!TextUtils.isEmpty(doctorid))
				jsonRequest.put("doctorid", doctorid);

			Logger.infoTagged(this.logTag, "预约数量>> "
					+ jsonRequest.toString());

			String json = ConnectManager.postJsonToServer(this.context,
					jsonRequest, true, 3);

			Logger.infoTagged(this.logTag, "预约数量<< " + json);

			if (json != null) {
				JSONObject response = new JSONObject(json);
				JSONArray arr = response.getJSONArray("records");
				AppointmentParser.fillCalendarMarkers(arr, markers);
				return true;
			}
			return false;

		} catch (JSONException e) {
			e.printStackTrace();
		}
    return false;
  }
  
  /**
   * Same request as fetchAppointmentCounts, but the doctor defaults to the clinic's koalaid when
   * empty, and the records mark days in the given list.
   */
  public synchronized boolean fetchAppointmentCountsByDate(String doctorId, String starttime, String endtime, List<AppointmentDate> list)
  {
    ClinicInfo clinic = UserSession.getCurrentClinic();
    String clinicid = clinic.getClinicid();
    doctorId = TextUtils.isEmpty(doctorId) ? clinic.getKoalaid() : doctorId;
    
    JSONObject jsonRequest = new JSONObject();
    try {
      jsonRequest.put("funcid", 800900);
      jsonRequest.put("clinicid", clinicid);
      jsonRequest.put("doctorid", doctorId);
      jsonRequest.put("starttime", starttime);
      jsonRequest.put("endtime", endtime);
      Logger.infoTagged(this.logTag, "预约数量>> " + jsonRequest.toString());
      String json = ConnectManager.postJsonToServer(this.context, jsonRequest, true, 3);
      Logger.infoTagged(this.logTag, "预约数量<< " + json);
      if (json != null) {
        JSONObject response = new JSONObject(json);
        JSONArray arr = response.getJSONArray("records");
        AppointmentParser.markAppointedDays(arr, list);
        return true;
      }
      return false;
    } catch (JSONException e) { e.printStackTrace(); }
    return false;
  }
  
  /**
   * Fills the passed appointment in place through funcid 3591. On a missing privilege, a null
   * reply, an empty records array or a parse error, it leaves the appointment unchanged and
   * reports nothing to the caller.
   */
  public synchronized void fetchAppointmentDetail(String clinicId, String sid, Appointment appointment)
  {
		if (!CurrentClinicPrivileges.hasPrivilege10602Or10605()) {
			return;
		}
		JSONObject jsonRequest = new JSONObject();
		try {
			jsonRequest.put("funcid", 3591);
			jsonRequest.put("scheduleidentity", sid);
			jsonRequest.put("clinicid", clinicId);

			String json = ConnectManager.postJson(this.context,
					ApiInterface.getURL(), jsonRequest, true);
			if (json == null) {
				return;
			}
			JSONObject response = new JSONObject(json);
			JSONArray array = response.getJSONArray("records");
			if ((array == null) || (array.length() == 0)) {
				return;
			}
			JSONObject record = array.getJSONObject(0);
			AppointmentParser.fillAppointmentDetail(record, appointment);
		} catch (JSONException e) {
			Logger.error("~~~~~~~~  获取预约详情：" + e.toString());
		}
  }
  
  /**
   * Loads the doctor's booked times for a range through funcid 800901. The raw reply text goes to
   * markAppointedTimes, which fills the list, and an empty doctor id defaults to the clinic's
   * koalaid.
   */
  public synchronized boolean fetchAppointmentTimes(String doctorid, String starttime, String endtime, List<AppointeTime> appointmenttimes)
  {
	  
    ClinicInfo clinic = UserSession.getCurrentClinic();
    String clinicid = clinic.getClinicid();
    doctorid = TextUtils.isEmpty(doctorid) ? clinic.getKoalaid() : doctorid;
    JSONObject jsonRequest = new JSONObject();
    try {
      jsonRequest.put("funcid", 800901);
      jsonRequest.put("clinicid", clinicid);
      jsonRequest.put("doctorid", doctorid);
      jsonRequest.put("starttime", starttime);
      jsonRequest.put("endtime", endtime);
      jsonRequest.put("page", 0);
      Logger.infoTagged(this.logTag, "获取预约>> " + jsonRequest.toString());
      
      String json = ConnectManager.postJsonToServer(this.context, jsonRequest, true, 3);
      
      Logger.infoTagged(this.logTag, "获取预约<< " + json);
      
      if (json != null) {
        AppointmentParser.markAppointedTimes(doctorid, json, appointmenttimes);
        return true;
      }
      return false;
    }
    catch (JSONException e) {
      e.printStackTrace();
      Logger.error("~~~~~~~~~  获取预约 JSONException： " + e.toString());
      return false;
    }
  }
  
  /**
   * Unsorted shorthand: sort 0 and no flag.
   */
  public synchronized ArrayList<Appointment> fetchAppointments(Appointment appointment, int page) {
    return fetchAppointmentsSorted(appointment, page, false);
  }
  
  public synchronized ArrayList<Appointment> fetchAppointmentsSorted(Appointment appointment, int page, boolean order) {
    return queryAppointments(appointment, null, page, order);
  }
  
  /**
   * Queries appointments through funcid 800901 using the non-null fields of param as filters. It
   * removes deleted entries from the system calendar and may then sync the results into it. It
   * returns null on a missing privilege, a null reply or a parse error.
   */
  public synchronized ArrayList<Appointment> queryAppointments(Appointment param, String flag, int page, boolean order)
  {
	  
  	if (!CurrentClinicPrivileges.hasPrivilege10602Or10605()) {
  			return null;
  	}
    JSONObject jsonRequest = new JSONObject();
    
    String clinicid = param.getClinic().getClinicid();
    String customerid = param.getCustomer().getCustomerid();
    String doctorid = param.getDoctor().getDoctorid();
    int status = param.getStatus();
    String starttime = param.getStarttime();
    String endtime = param.getEndtime();
    String scheid = param.getScheduleidentity();
    try {
      jsonRequest.put("funcid", 800901);
      jsonRequest.put("clinicid", clinicid);
      // Sentinels keep fields out of the request: page -1 and status -100 are not sent.
      if (page != -1) {
        jsonRequest.put("page", page);
      }
      // With org.json, putting a null value removes the key, so a null schedule identity is simply
      // absent.
      jsonRequest.put("scheduleidentity", scheid);
      
      if (!TextUtils.isEmpty(customerid)) {
        jsonRequest.put("customerid", customerid);
      }
      // Only a null doctor id is left out; an empty string is still sent.
      if (doctorid != null) {
        jsonRequest.put("doctorid", doctorid);
      }
      if (status != -100) {
        jsonRequest.put("status", String.valueOf(status));
      }
      
      if (flag != null) {
        jsonRequest.put("flag", flag);
      }
      if (starttime != null) {
        jsonRequest.put("starttime", starttime);
      }
      if (endtime != null) {
        jsonRequest.put("endtime", endtime);
      }
      if (order) {
        jsonRequest.put("sort", 1);
      } else {
        jsonRequest.put("sort", 0);
      }
      Logger.infoTagged(this.logTag, "获取预约>> " + jsonRequest.toString());
      
      String json = ConnectManager.postJsonToServer(this.context, jsonRequest, true, 3);
      
      Logger.infoTagged(this.logTag, "获取预约<< " + json);
      
      if (json != null) {
        JSONObject response = new JSONObject(json);
        JSONArray array = response.getJSONArray("records");
        
        ArrayList<Appointment> deletedList = new ArrayList();
        
        // The parser moves deleted records into deletedList, and their calendar events are removed
        // before any sync.
        ArrayList<Appointment> appointments = AppointmentParser.parseAppointments(array, status, deletedList, order);
        if (deletedList.size() > 0) {
          deleteCalendarEvents(this.context, deletedList);
        }
        
        // An empty page parses to null and syncs nothing.
        int size = appointments == null ? 0 : appointments.size();
        
        // The current doctor is identified by the clinic's koalaid, which each appointment's
        // doctor id is compared against.
        String doctorid1 = UserSession.getCurrentClinic().getKoalaid();
        String nDate = null;
        Calendar nCal = Calendar.getInstance();
        // MONTH is zero-based, hence the +1. The result is zero-padded, so month 3, day 7 ends in
        // "-03-07".
        int nYear = nCal.get(Calendar.YEAR);
        int nMonth = nCal.get(Calendar.MONTH) + 1;
        int nDay = nCal.get(Calendar.DAY_OF_MONTH);
        nDate = nYear + "";
        if (nMonth > 9) {
          nDate = nDate + "-" + nMonth;
        } else {
          nDate = nDate + "-0" + nMonth;
        }
        if (nDay > 9) {
          nDate = nDate + "-" + nDay;
        } else {
          nDate = nDate + "-0" + nDay;
        }
        if (size > 0)
        {
          // only sync when the current doctor has appointments from today on
          List<Appointment> tmpResults = new ArrayList(1);
          for (int i = 0; i < size; i++) {
            Appointment temp = appointments.get(i);
            long diffTime = CommonUtils.daysBetween(nDate, temp.getStarttime());
            if ((diffTime >= 0L) && (doctorid1.equals(temp.getDoctor().getDoctorid()))) {
              tmpResults.add(temp);
            }
          }
          if (tmpResults.size() > 0) {
          SharedPreferences systemSP = this.context.getSharedPreferences("calendar", Context.MODE_PRIVATE);
            boolean canSyncCalendar = systemSP.getBoolean("appointment", false);
            if (canSyncCalendar) {
              // Once at least one matching appointment exists, the whole result list is synced,
              // not only the matching entries.
              syncToSystemCalendar(this.context, appointments);
            }
          }
        }
        return appointments;
      }
      return null;
    } catch (JSONException e) {
      e.printStackTrace();
      Logger.error("~~~~~~~~~  获取预约 JSONException： " + e.toString());
    }return null;
  }
  
  /**
   * Same flow as queryAppointments but with funcid 800902, a condition string and an always-sent
   * page. It does not send a schedule identity or flag.
   */
  public synchronized ArrayList<Appointment> queryAppointmentsByCondition(Appointment param, int page, boolean order, String condition)
  {
    if (!CurrentClinicPrivileges.hasPrivilege10602Or10605()) {
      return null;
    }
    JSONObject jsonRequest = new JSONObject();
    
    String clinicid = param.getClinic().getClinicid();
    String customerid = param.getCustomer().getCustomerid();
    String doctorid = param.getDoctor().getDoctorid();
    int status = param.getStatus();
    String starttime = param.getStarttime();
    String endtime = param.getEndtime();
    try
    {
      jsonRequest.put("funcid", 800902);
      jsonRequest.put("clinicid", clinicid);
      jsonRequest.put("page", page);
      jsonRequest.put("condition", condition);
      if (!TextUtils.isEmpty(customerid)) {
        jsonRequest.put("customerid", customerid);
      }
      if (doctorid != null) {
        jsonRequest.put("doctorid", doctorid);
      }
      if (status != -100) {
        jsonRequest.put("status", String.valueOf(status));
      }
      
      if (starttime != null) {
        jsonRequest.put("starttime", starttime);
      }
      if (endtime != null) {
        jsonRequest.put("endtime", endtime);
      }
      if (order) {
        jsonRequest.put("sort", 1);
      } else {
        jsonRequest.put("sort", 0);
      }
      Logger.infoTagged(this.logTag, "获取预约>> " + jsonRequest.toString());
      
      String json = ConnectManager.postJsonToServer(this.context, jsonRequest, true, 3);
      
      Logger.infoTagged(this.logTag, "获取预约<< " + json);
      
      if (json != null) {
        JSONObject response = new JSONObject(json);
        JSONArray array = response.getJSONArray("records");
        
        ArrayList<Appointment> deletedList = new ArrayList();
        
        ArrayList<Appointment> appointments = AppointmentParser.parseAppointments(array, status, deletedList, order);
        if (deletedList.size() > 0) {
          deleteCalendarEvents(this.context, deletedList);
        }
        
        // An empty page parses to null and syncs nothing.
        int size = appointments == null ? 0 : appointments.size();
        
        String doctorid1 = UserSession.getCurrentClinic().getKoalaid();
        String nDate = null;
        Calendar nCal = Calendar.getInstance();
        int nYear = nCal.get(Calendar.YEAR);
        int nMonth = nCal.get(Calendar.MONTH) + 1;
        int nDay = nCal.get(Calendar.DAY_OF_MONTH);
        nDate = nYear + "";
        if (nMonth > 9) {
          nDate = nDate + "-" + nMonth;
        } else {
          nDate = nDate + "-0" + nMonth;
        }
        if (nDay > 9) {
          nDate = nDate + "-" + nDay;
        } else {
          nDate = nDate + "-0" + nDay;
        }
        if (size > 0)
        {
          List<Appointment> tmpResults = new ArrayList(1);
          for (int i = 0; i < size; i++) {
            Appointment temp = appointments.get(i);
            long diffTime = CommonUtils.daysBetween(nDate, temp.getStarttime());
            // Logs each comparison of today's date with a start time and the resulting day
            // difference.
            Logger.errorTagged("tag", "-------ndate=" + nDate + " i=" + i + " start=" + temp.getStarttime() + " diffTime=" + diffTime);
            if ((diffTime >= 0L) && (doctorid1.equals(temp.getDoctor().getDoctorid()))) {
              tmpResults.add(temp);
            }
          }
          if (tmpResults.size() > 0) {
          SharedPreferences systemSP = this.context.getSharedPreferences("calendar", Context.MODE_PRIVATE);
            boolean canSyncCalendar = systemSP.getBoolean("appointment", false);
            if (canSyncCalendar) {
              syncToSystemCalendar(this.context, appointments);
            }
          }
        }
        return appointments;
      }
      return null;
    } catch (JSONException e) {
      e.printStackTrace();
      Logger.error("~~~~~~~~~  获取预约 JSONException： " + e.toString());
    }
    return null;
  }
  
  /**
   * Splits "date time" on the first space group into [date, time without seconds]; "<date>
   * 09:30:00" gives time "09:30". Input without a space, or with a time lacking a colon, leaves
   * the second element null.
   */
  public String[] splitDateTime(String dateTime)
  {
    String datetime = dateTime;
    String[] datetimes = datetime.split(" ");
    String[] splitdates = new String[2];
    if ((datetimes != null) && (datetimes.length > 0)) {
      splitdates[0] = datetimes[0];
      if ((datetimes.length > 1) && (datetimes[1].contains(":"))) {
        splitdates[1] = datetimes[1].substring(0, datetimes[1].lastIndexOf(":"));
      }
    }
    
    return splitdates;
  }
}
