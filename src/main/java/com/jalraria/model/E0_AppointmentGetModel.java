/*
 * Loads appointments for one clinic and time range in two stages. A worker thread reads matching
 * local rows into a temporary map along with an update time, then a Handler merges those rows into
 * mapAppointments, calls OnMessageResponse and posts a network request that carries that update
 * time. Each returned record gets display fields derived, has its status moved to 2 if it started
 * in the past while still 0 or 1, and is added to or removed from mapAppointments by its
 * datastatus and status. The same records then go to a background writer that applies the same
 * keep-or-delete rule to the local table.
 */
package com.jalraria.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;

import com.jalraria.doctor.app.basedata.ApiInterface;
import com.jalraria.doctor.app.basedata.AppConst;
import com.jalraria.basedata.MyApplication;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import org.apache.http.Header;
import com.loopj.android.http.RequestParams;
import com.jalraria.protocol.BASESTATUS;
import com.jalraria.protocol.E0_APPOINTMENT;
import com.jalraria.protocol.request.e0_AppointmentGetRequest_3500;
import com.jalraria.sql.AppointmentDB;
import com.jalraria.doctor.app.utils.Logger;

import java.text.ParseException;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**   
 *
 * 获取预约列表
 */
public class E0_AppointmentGetModel extends BaseModel{
	/**
	 * Tag used when logging response parsing errors.
	 */
	private final String THIS_FILE = E0_AppointmentGetModel.class.getSimpleName();
	
	/**
	 * Replaced by every getAppointmentsFromNet call; the response callbacks read its funcid, so
	 * they see whichever request was built last.
	 */
	private e0_AppointmentGetRequest_3500 request;
	public BASESTATUS responsestatus;
	
	/**
	 * Keyed by scheduleidentity. It is filled on the main thread from rows a worker thread reads
	 * from the local database, and network results then add or remove entries.
	 */
	private HashMap<String,E0_APPOINTMENT> mapAppointments = new HashMap<String,E0_APPOINTMENT>();

	/**
	 * Compares starttime as plain strings, so the order is chronological only if all values share
	 * one zero-padded format; a null on either side counts as equal.
	 */
	public Comparator<E0_APPOINTMENT> starttimeAscSort = new Comparator<E0_APPOINTMENT>() {
		public int compare(E0_APPOINTMENT a, E0_APPOINTMENT b) {
			if(a.starttime != null && b.starttime != null ) {
				return a.starttime.compareTo(b.starttime);
			} else {
				return 0;
			}
		}
	};
	private AppointmentDB appointmentDB;
	
	

	/**
	 * Only wraps the given database; this model never opens or closes it.
	 */
	public E0_AppointmentGetModel(Context context,SQLiteDatabase sqLiteDatabase) {
		super(context);
		appointmentDB = new AppointmentDB(sqLiteDatabase);
	}

	/**
	 * 先读取本地预约数据，再按本地返回的 updatetime 从网络获取更新
	 */
	public void getAppointments(final String session,final String userid,final String clinicid,final String dataid,final String starttime,final String endtime,final String condition){
		// Emptied before the local rows are put back in, so callers never see rows left over from an
		// earlier range.
		mapAppointments.clear();
		// Written only by the worker thread below and read only in handleMessage, which runs after
		// the worker has sent its message.
		final HashMap<String,E0_APPOINTMENT> mapLocal = new HashMap<String,E0_APPOINTMENT>();
		
		/** 异步加载本地数据，并返回updatetime */
		final Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				
				// Local rows go in before the network request, so later records with the same
				// scheduleidentity overwrite or remove them.
				mapAppointments.putAll(mapLocal);
				try {
					// Reports the local result with a null response object; any exception from the
					// listener is swallowed so the network request still goes out.
					OnMessageResponse(ApiInterface.getURL(), null, new e0_AppointmentGetRequest_3500().funcid);
				} catch (Exception e) {
				}
				String strUpdatetime = (String) msg.obj;
				// clinicid is passed as the clinic and userid as the doctor; customer, schedule
				// and status filters stay null and page is 0.
				getAppointmentsFromNet(session,clinicid, userid, null, null, null, starttime,endtime, strUpdatetime, 0);
				
			}
		};
		
		new Thread(){
			@Override
			public void run() {
				// Builds the WHERE clause: the clinic always, the doctor only when the user's role
				// is not 1, and starttime within the inclusive range. For role 1 with clinic C
				// this gives the clinic test plus the two starttime bounds, with no doctor test.
				String selection = "";
				selection += String.format(appointmentDB.CLINICID+"='%1$s'",clinicid);
				final int role_assistant = Integer.valueOf(MyApplication.m_user.role);
				if(1 != role_assistant) {
					selection += " AND ";
					selection += String.format(appointmentDB.DOCTORID+"='%1$s'",dataid);
				}
				selection += " AND ";
				selection += String.format(appointmentDB.STARTTIME+">='%1$s'",starttime);
				selection += " AND ";
				selection += String.format(appointmentDB.STARTTIME+"<='%1$s'",endtime);
				String strUpdatetime = appointmentDB.queryAppointments(selection, mapLocal);
				// Sent only after queryAppointments has filled mapLocal, so the handler
				// reads a complete map.
				handler.sendMessage(handler.obtainMessage(0, strUpdatetime));
			}
		}.start();
		
		
	}
	
	/**
	 * Wraps the request JSON as a one-element array [{"params": ...}], sends it as form field
	 * "param" to ApiInterface.getURL(), and creates a new client each call.
	 */
	public void getAppointmentsFromNet(final String session,final String clinicid,final String doctorid,final String customerid,final String scheduleidentity,final String status,final String timebegin,final String timeend,final String updatetime,final int page){
		request = new e0_AppointmentGetRequest_3500();
		request.session = session;
		request.clinicid = clinicid;
		request.doctorid = doctorid;
		request.customerid = customerid;
		request.scheduleidentity = scheduleidentity;
		request.status = status;
		request.timebegin = timebegin;
		request.timeend = timeend;
		request.updatetime = updatetime;
		request.page = page;
		
		JSONObject params = new JSONObject();
		JSONArray param = new JSONArray();
		try {
			params.put("params", request.toJson());
			param.put(params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		RequestParams mRequestParams = new RequestParams();
		mRequestParams.put("param", param.toString());
		Logger.infoTagged("获取预约列表>>", mRequestParams.toString());
		AsyncHttpClient client = new AsyncHttpClient();
		try {
			client.post(mContext,ApiInterface.getURL(), mRequestParams, new TextHttpResponseHandler(){

				@Override
				public void onStart() {
				}

				@Override
				public void onFinish() {
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, String result) {
					// Stays null if the body is not a JSON array, so the finally block then
					// reports null.
					JSONObject jo = null;
					try {
						Logger.infoTagged("获取预约返回", result);
						JSONArray jsonArray = new JSONArray(result);
						jo = jsonArray.getJSONObject(0);
						
						callback(ApiInterface.getURL(), jo, request.funcid);
						responsestatus = new BASESTATUS();
						responsestatus.fromJson(jo);
						// Only code 1 reads data.records; any other code leaves mapAppointments as
						// the local rows left it.
						if(jo!=null&&responsestatus.code == 1){
							
							JSONArray records = responsestatus.data.getJSONArray("records");
							updateAppointments(records);
						}
					} catch (Exception e) {
						Logger.errorTagged(THIS_FILE,"异常："+ e.toString());
					} finally {
						// Runs whether parsing succeeded or threw, and after updateAppointments
						// has changed the map.
						try {
							OnMessageResponse(ApiInterface.getURL(), jo, request.funcid);
						} catch (Exception e) {
						}
					}
					
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers, String content, Throwable error) {
					// A failed request reports a null result before showing the error toast.
					try {
						OnMessageResponse(ApiInterface.getURL(), null, request.funcid);
					} catch (Exception e) {
					}
					ToastErr();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void updateAppointments(JSONArray records) throws JSONException {
		if(records == null || records.length() <= 0) {
			return;
		}
		// Taken once, so every record in this batch is compared with the same instant.
		final Date nowDate = new Date();
		Date dateApp = null;
		int length = records.length();
		// Keyed by scheduleidentity, so if a batch repeats an id only the last record reaches the
		// writer.
		HashMap<String, E0_APPOINTMENT> mapNewAppointment = new HashMap<String, E0_APPOINTMENT>(length);
		for (int i = 0; i < length; i++) {
			JSONObject jsonItem = records.getJSONObject(i);
			if(jsonItem !=null){
				
				E0_APPOINTMENT appointment = new E0_APPOINTMENT();
				appointment.fromJson(jsonItem);
				String items = appointment.items;
				if(items != null) {
					// 去掉末尾多余的逗号
					int indexLast = items.lastIndexOf(",");
					// Strips only one trailing comma: "a,b," becomes "a,b", but "a,b,," becomes
					// "a,b,".
					if (indexLast >= 0 && indexLast == items.length() -1) {
						items = items.substring(0,indexLast);
						appointment.items = items;
					}
				}
				String starttime = appointment.starttime;
				String endtime = appointment.endtime;
				// Keeps the text between the first space and the last colon, so a value of a date
				// part, a space and 09:30:00 becomes 09:30; without a space or colon the full
				// string stays.
				if(starttime != null) {
					int indexFirst = starttime.indexOf(" ");
					int indexColon = starttime.lastIndexOf(":");
					if(indexFirst > 0 && indexColon > 0 && indexColon > indexFirst) {
						starttime = starttime.substring(indexFirst + 1, indexColon);
					}
				}
				if(endtime != null) {
					int indexFirst = endtime.indexOf(" ");
					int indexColon = endtime.lastIndexOf(":");
					if(indexFirst > 0 && indexColon > 0 && indexColon > indexFirst) {
						endtime = endtime.substring(indexFirst + 1, indexColon);
					}
				}
				
				// For example 09:30~10:00; a null start or end time appears as the text "null".
				appointment.duration = starttime + "~" + endtime;
				
				String statusString = appointment.status;
				if(statusString != null) {
					try{
						// A non-numeric status leaves nStatus at whatever fromJson set.
						appointment.nStatus = Integer.valueOf(statusString);
					}catch(NumberFormatException e) {
					}
				}
				
				
				// Stays -1 when datastatus is null or not numeric, so neither branch below runs
				// and the record is ignored here and by the writer.
				int datastatus = -1;
				try{
					datastatus = Integer.valueOf(appointment.datastatus);
				}catch(NumberFormatException e) {
				}
				
				dateApp = null;
				try {
					// Parses the untrimmed starttime; if parsing fails, dateApp stays null and the
					// status is not changed.
					dateApp = AppConst.sdf.parse(appointment.starttime);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// 开始时间已过且状态仍为 0 或 1 的预约改为状态 2
				if(dateApp != null && dateApp.getTime() < nowDate.getTime() && (appointment.nStatus == 0
						|| appointment.nStatus == 1)) {
					appointment.nStatus = 2;
					appointment.status = "2";
				}
				
				if(datastatus == 0) {
					mapAppointments.remove(appointment.scheduleidentity);
				}else if(1 == datastatus ) {
					if(appointment.nStatus != 4 && appointment.nStatus != 5) {
						mapAppointments.put(appointment.scheduleidentity, appointment);
					}else {
						mapAppointments.remove(appointment.scheduleidentity);
					}
				}
				
				// Rows with status 4 or 5 also reach the writer, which deletes their local rows
				// instead of storing them.
				mapNewAppointment.put(appointment.scheduleidentity, appointment);
			}
		}
		// The write runs on a single background thread in arrival order, so this returns before
		// any rows are stored.
		writeToDataBase(mapNewAppointment);
		
	}

	private void writeToDataBase(HashMap<String, E0_APPOINTMENT> mapNewData) {
		DB_WRITER.execute(new Write2DBRunnable(mapNewData));
	}
	
	/**
	 * For each record, datastatus 0 deletes the local row; 1 deletes any existing row and then
	 * inserts the record unless its status is 4 or 5; any other value leaves the table unchanged.
	 */
	public class Write2DBRunnable implements Runnable{

		private HashMap<String, E0_APPOINTMENT> mapNewData;

		public Write2DBRunnable(HashMap<String, E0_APPOINTMENT> mapNewData) {
			this.mapNewData = mapNewData;
		}

		@Override
		public void run() {
			if(mapNewData == null || mapNewData.isEmpty()) {
				return;
			}
			int line;
			Set<String> keySet = mapNewData.keySet();
			for (Iterator<String> iterator = keySet.iterator(); iterator.hasNext();) {
				String key = iterator.next();
				E0_APPOINTMENT appointment = mapNewData.get(key);
				
				int datastatus = -1;
				try{
					datastatus = Integer.valueOf(appointment.datastatus);
				}catch(NumberFormatException e) {
					e.printStackTrace();
				}
				
				if(datastatus == 0) {
					line = appointmentDB.deleteById(appointment.scheduleidentity);
					Logger.errorTagged("删除本地数据", "删除行  line="+line);
				}else if(1 == datastatus ) {
					
					// The lookup followed by a delete makes the insert below act as a replace for
					// an existing scheduleidentity.
					E0_APPOINTMENT appointmentResult = appointmentDB.queryById(appointment.scheduleidentity);
					if(appointmentResult != null ) {
						line = appointmentDB.deleteById(appointment.scheduleidentity);
						Logger.errorTagged("Write2DBRunnable","执行deleteById() 删除行数："+line);
					}
					if(appointment.nStatus != 4 && appointment.nStatus != 5) {
						appointmentDB.insertAppointment(appointment);
					}
					
				}
			}
			
		}
	}
	

	/**
	 * Returns the live map, which the handler and response callbacks keep changing after this
	 * returns.
	 */
	public HashMap<String,E0_APPOINTMENT> getAppointments() {
		return mapAppointments;
	}

}
