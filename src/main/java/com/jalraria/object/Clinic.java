/*
 * A clinic user keeping three caches, doctors, customers and schedule items, each keyed by ID and
 * filled from the local SQLite cache. getScheduleItem and getDoctor report the cache to the
 * listener at once, then ask the server for rows newer than the cache's update time and report
 * again when rows arrive. getTopCustomer queries the cache on a new thread and posts the result
 * back through a Handler, while getCustomer and getPhoneAndName read on the calling thread; all
 * three use m_mapCustomer under its own lock. resetData clears every cache, and setUserID calls it
 * before switching IDs.
 */
package com.jalraria.object;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.jalraria.common.FSApplication;
import com.quaretor.base.MyUtil;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Clinic extends FSUser
{
	/**
	 * Doctors keyed by doctorid; getDoctor rebuilds it and removes entries the server marks with
	 * datastatus 0.
	 */
	public HashMap<String, Doctor> m_mapDoctor = new HashMap<String, Doctor>();
	/**
	 * Customers keyed by customerid; code that reads or rebuilds it locks on the map itself.
	 */
	public HashMap<String, Customer> m_mapCustomer = new HashMap<String, Customer>();
	/**
	 * Schedule item rows keyed by scheduleitemidentity, cleared and refilled by getScheduleItem.
	 */
	public HashMap<String, HashMap<String, String>> m_mapScheduleItem = new HashMap<String, HashMap<String,String>>();
	
	/**
	 * Update time from the last t_customer cache read, which getCustomer sends to the server.
	 */
	public String m_strUpdatetimeCustomer;
	public int m_nDBCustomerNum = 0;
	
	/**
	 * Doubles single quotes so a value fits inside a '...' SQL literal: O'Neil becomes O''Neil;
	 * null stays null.
	 */
	private static String escapeSql(String strValue)
	{
		return strValue == null ? null : strValue.replace("'", "''");
	}
	
	public Clinic(FSApplication app, String strUserID) 
	{
		super(app, strUserID);
		
		m_role = 2;
		m_app = app;

	}
	
	@Override
	public void resetData()
	{
		super.resetData();
		
		m_mapCustomer.clear();
		m_mapScheduleItem.clear();
		m_mapDoctor.clear();
	}
	
	@Override
	public void setUserID(String strUserID)
	{
		// Caches are cleared before the ID changes so no rows of the previous clinic remain under
		// the new one.
		resetData();
		m_strUserID = strUserID;
	}
	
	public void addCustomer(Doctor doctor,String strCustomerID,HashMap<String,String> mapCustomerInfo,final MyUtil.onListener listener)
	{
		// Sends the doctor's session and ID with this clinic's ID; the reply is forwarded
		// unchanged and no local cache is updated.
		m_app.g_FSWebService.clinicAddCustomer(doctor.m_strSession, m_strUserID, 
				doctor.m_strUserID, strCustomerID,mapCustomerInfo, new MyUtil.onListener() {
			
			@Override
			public void onResult(Object result) {
				if(listener != null)
					listener.onResult(result);
			}
		});
	}
	
	public void getScheduleItem(final MyUtil.onListener listener)
	{
		// Clearing first means the map holds only this clinic's rows from the cache read below.
		m_mapScheduleItem.clear();
		
		String strCondition = String.format("clinicid='%1$s'", escapeSql(m_strUserID));
		String strUpdatetime = m_app.g_database.read("t_scheduleitem", "scheduleitemidentity", strCondition, m_mapScheduleItem);
		if(listener != null)
			listener.onResult(m_mapScheduleItem);
		
		// The server returns rows newer than the cache's update time; they are merged into the
		// same map, replacing rows with the same identity, and the listener is called again only
		// if records arrived.
		m_app.g_FSWebService.clinicGetScheduleItem(m_strUserID, null,  strUpdatetime, 0, new MyUtil.onListener() {
			
			@Override
			public void onResult(Object objResult) 
			{
				if(objResult == null)
					return;
				
				try {					
					JSONObject json = (JSONObject) objResult;
					int nRet = json.getInt("code");
			
					if (1 == nRet) 
					{												
						JSONArray jsonRecords = json.getJSONObject("data")
								.getJSONArray("records");
						
						for (int i = 0; i < jsonRecords.length(); i++)
						{
							JSONObject jsonRecord = jsonRecords.getJSONObject(i);
							HashMap<String,String> mapInfo = new HashMap<String, String>();
							
							for (Iterator<?> iter = jsonRecord.keys(); iter.hasNext();) 
							{
								String strColumnName = iter.next().toString();
								String strValue = jsonRecord.getString(strColumnName);
								
								mapInfo.put(strColumnName, strValue);
							}	
							
							m_mapScheduleItem.put(mapInfo.get("scheduleitemidentity"), mapInfo);
						}
						
						if(jsonRecords.length() > 0 && listener != null)
							listener.onResult(m_mapScheduleItem);  
					}
				}
				catch (JSONException e) {
					e.printStackTrace();
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/*
	 * 取出某人的电话，用于通讯录匹配
	 * @param clinicId 数据库中t_customer 的 clinicid 字段
	 * @param doctorId 数据库中t_customer 的 doctorid 字段
	 * @return 姓名与手机号的map，出错时为null
	 */
	public HashMap<String,String> getPhoneAndName(String clinicId ,String doctorId) {
		
		// Keyed by name, so two customers with the same name keep only the last phone seen.
		HashMap<String,String> phoneNumberAndName = new HashMap<String,String>(10);
		
		// 如果m_mapCustomer里面有值，就不必去查询数据库了
		if (!m_mapCustomer.isEmpty()) {
			// When customers are already loaded they answer the query whatever clinicId and
			// doctorId are, skipping entries with a blank name or phone.
			synchronized (m_mapCustomer) {
				for (Customer customer : m_mapCustomer.values()) {
					String name = customer.m_mapInfo.get("name");
					String phone = customer.m_mapInfo.get("phone");
					if (name != null && phone != null && !TextUtils.isEmpty(name.trim()) && !TextUtils.isEmpty(phone.trim())) {
						phoneNumberAndName.put(name, phone);
					}
				}
			}
			return phoneNumberAndName;
		}
		
		Cursor cursor = null;
		try {
			String query = "select * from t_customer where clinicid=? and doctorid=?";
			SQLiteDatabase match_bookDB = m_app.g_database.m_DB;
			// Null IDs give an empty map; null is returned only when the query throws.
			if (clinicId == null || doctorId == null) {
				return phoneNumberAndName;
			}
			cursor = match_bookDB.rawQuery(query, new String[]{clinicId,doctorId});
			
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String name = cursor.getString(cursor.getColumnIndex("name"));
					String phone = cursor.getString(cursor.getColumnIndex("phone"));
					if (phone == null || TextUtils.isEmpty(phone.trim())) {
						continue;
					}
					if (name == null || TextUtils.isEmpty(name.trim())) {
						continue;
					}
					phoneNumberAndName.put(name, phone);
				}
				cursor.close();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return phoneNumberAndName;
	}	
	
	public void getTopCustomer(final Doctor doctor,final String strRecentDate,final int nIndex,final boolean bIsAll,final String key,final MyUtil.onListener listener)
	{
		synchronized (m_mapCustomer)
		{
			// The Handler binds to the calling thread's Looper, so the listener runs on that
			// thread, not the worker, and the caller needs a Looper.
			final Handler handler = new Handler() {
				public void handleMessage(Message msg) {
					if(listener != null)
						listener.onResult(msg.obj);

				}
			};
			
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					// The worker holds the lock for the whole rebuild, so other lock holders never
					// see a half-filled map; the outer lock only covers creating the Handler and
					// starting the thread.
					synchronized (m_mapCustomer) {
					m_mapCustomer.clear();
					
					HashMap<String,HashMap<String,String>> mapCustomer = new HashMap<String,HashMap<String,String>>();

			        // Example: doctor d1, clinic c1 whose data ID in the logged-in user's map is x
			        // gives (doctorid='d1' OR doctorid='x') AND clinicid='c1' AND datastatus!=0.
			        String strCondition = String.format("(doctorid='%1$s'", escapeSql(doctor.m_strUserID));
	
			        Iterator<String> itr = m_app.g_user.m_mapClinicDataID.keySet().iterator();  
			        while (itr.hasNext()) 
			        {  
			        	String strClinicID = itr.next();
			        	
			            // Only the entry keyed by this clinic's ID matches, so at most one OR term
			            // is added.
			            if(strClinicID.equals(m_strUserID))
				        {
			            	String strDataID = m_app.g_user.m_mapClinicDataID.get(strClinicID);
			            	
			            	strCondition += String.format(" OR doctorid='%1$s'",escapeSql(strDataID));
				        }
			        }
			        strCondition +=")";
			        
					strCondition = String.format("%1$s AND clinicid='%2$s' AND datastatus!=0", strCondition,escapeSql(m_strUserID));
					if(key != null)
					{
						// 转义单引号，避免搜索词破坏SQL条件
						String strKey = key.replace("'", "''");
						// The same key is matched with LIKE '%key%' against five columns.
						strCondition = String.format("%1$s AND (name LIKE'%%%2$s%%' OR recentinfo LIKE'%%%3$s%%' OR phone LIKE'%%%4$s%%' OR namepinyin LIKE'%%%5$s%%' OR patientid LIKE'%%%6$s%%')", strCondition,strKey,strKey,strKey,strKey,strKey);
					}
		
					// The window grows from the start: nIndex 1 gives LIMIT 0,50, nIndex 3 gives
					// LIMIT 0,150, nIndex 0 returns no rows; bIsAll drops ordering and limit.
					if(!bIsAll)
						strCondition = String.format("%1$s ORDER BY recentdate DESC LIMIT 0,%2$s ", strCondition,nIndex * 50);  
					
					m_strUpdatetimeCustomer = m_app.g_database.read("t_customer", "customerid", strCondition, mapCustomer);
					
					Iterator<String> itrCustomer = mapCustomer.keySet().iterator();  
			        while (itrCustomer.hasNext()) 
					{
			        	String strCustomerID = itrCustomer.next();
			        	HashMap<String,String> mapCustomerInfo = mapCustomer.get(strCustomerID);
			        	
					    if(mapCustomerInfo != null)
					    {
					    	// Each row becomes a Customer owned by this clinic; null column names
					    	// or values are not copied.
					    	Customer customer = new Customer(m_app,strCustomerID);
					    	customer.m_strOwnerClinicID = m_strUserID;
					    	   	
					    	for (Iterator<?> iter = mapCustomerInfo.keySet().iterator(); iter.hasNext();) 
							{
								String strColumnName = iter.next().toString();
								String strValue = mapCustomerInfo.get(strColumnName);
								if(strColumnName != null && strValue != null)
								{
									customer.m_mapInfo.put(strColumnName, strValue);
								}
							}		    	
					    	
						    m_mapCustomer.put(strCustomerID,customer);
					    }	
					}
			        
			        if(listener != null)
					{
						Message msg = handler.obtainMessage();
						// The message carries the shared map itself, so the listener sees whatever
						// the map holds when it reads it.
						msg.obj = m_mapCustomer;
						handler.sendMessage(msg);
					}
					}
				}
			}).start();
		}
	}
	
	public void getCustomer(Doctor doctor,final MyUtil.onListener listener)
	{
		synchronized (m_mapCustomer)
		{		
			// The cache read fills a local map; only its update time is kept and sent to the
			// server.
			m_mapCustomer.clear();
			
			HashMap<String,HashMap<String,String>> mapCustomer = new HashMap<String,HashMap<String,String>>();
	
	        String strCondition = String.format("(doctorid='%1$s'", escapeSql(doctor.m_strUserID));
			
	        Iterator<String> itr = m_app.g_user.m_mapClinicDataID.keySet().iterator();  
	        while (itr.hasNext()) 
	        {  
	        	String strClinicID = itr.next();
	        	
	            if(strClinicID.equals(m_strUserID))
		        {
	            	String strDataID = m_app.g_user.m_mapClinicDataID.get(strClinicID);
	            	
	            	strCondition += String.format(" OR doctorid='%1$s'",escapeSql(strDataID));
		        }
	        }
	        strCondition +=")";
			
			strCondition = String.format("%1$s AND clinicid='%2$s' AND datastatus!=0",strCondition,escapeSql(m_strUserID));
			m_strUpdatetimeCustomer = m_app.g_database.read("t_customer", "customerid", strCondition, mapCustomer);	     
			
			m_app.g_FSWebService.clinicGetCustomer(doctor.m_strSession, m_strUserID, doctor.m_strUserID, null,  m_strUpdatetimeCustomer, 0, new MyUtil.onListener() {
				
				@Override
				public void onResult(Object objResult) 
				{
					if(objResult == null)
						return;
					
					try {					
						JSONObject json = (JSONObject) objResult;
						int nRet = json.getInt("code");
	
						if (1 == nRet)
						{
							// On code 1 an install_customer flag keyed by app version, logged-in
							// user ID and clinic ID is saved before the listener is called; other
							// codes and null replies call nothing.
							m_app.g_conf.setValue(m_app.getVersionName() + "_" + m_app.g_user.m_strUserID + "_" + m_strUserID, "install_customer", String.valueOf(true));
							m_app.g_conf.save();
							
							if(listener != null)
								listener.onResult(m_mapCustomer);
						}
					}
					catch (JSONException e) {
						e.printStackTrace();
					}			
					catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	// listener返回(HashMap)m_mapDoctor
	public void getDoctor(FSUser userHost,final MyUtil.onListener listener)
	{	
		m_mapDoctor.clear();
		
		HashMap<String,HashMap<String,String>> mapDoctor = new HashMap<String,HashMap<String,String>>();

		String strCondition = String.format("clinicid='%1$s'", escapeSql(m_strUserID));
		String strUpdatetime = m_app.g_database.read("t_doctor", "doctorid", strCondition, mapDoctor);
		
		Iterator<String> itrClinic = mapDoctor.keySet().iterator();  
        while (itrClinic.hasNext()) 
        {  
        	String strRelationshipID = itrClinic.next();
        	HashMap<String,String> mapDoctorInfo = mapDoctor.get(strRelationshipID);
        	
        	// Cache rows are re-keyed by their doctorid value; rows without one are left out.
        	String strDoctorID = mapDoctorInfo.get("doctorid");
	    	if(strDoctorID != null)
	    	{
	    		Doctor doctor = new Doctor(m_app, strDoctorID);
	    		
				for (Iterator<?> iter = mapDoctorInfo.keySet().iterator(); iter.hasNext();) 
				{
					String strColumnName = iter.next().toString();
					String strValue = mapDoctorInfo.get(strColumnName);
					doctor.m_mapInfo.put(strColumnName, strValue);
				}
				
				m_mapDoctor.put(strDoctorID, doctor);
	    	}       	
        }
	    
	    // This first call carries cached doctors only, before the server request is made.
	    if(listener != null)
			listener.onResult(m_mapDoctor);
	    
	    m_app.g_FSWebService.clinicGetDoctor(userHost.m_strSession, m_strUserID, null, strUpdatetime, 0, new MyUtil.onListener() {
			
			@Override
			public void onResult(Object objResult) 
			{
				try {
					JSONObject json = (JSONObject) objResult;
					if (json != null) {
						int nRet = json.getInt("code");
						
						if (1 == nRet) 
						{
							JSONArray jsonRecords = json.getJSONObject("data")
									.getJSONArray("records");
	
							for (int i = 0; i < jsonRecords.length(); i++)
							{
								JSONObject jsonRecord = jsonRecords.getJSONObject(i);
								
								String strDoctorID = jsonRecord.getString("doctorid");
								// A record without datastatus throws here, ending the loop in the
								// catch and skipping the final listener call for that reply.
								int nDataStatus = jsonRecord.getInt("datastatus");
							    	if(strDoctorID != null)
							    	{
							    		// datastatus 0 removes the doctor; other values replace it
							    		// with a new Doctor holding the record's columns.
							    		if(nDataStatus != 0)
							    		{
							    			Doctor doctor = new Doctor(m_app, strDoctorID);
							    			
											for (Iterator<?> iter = jsonRecord.keys(); iter.hasNext();) 
											{
												String strColumnName = iter.next().toString();
												String strValue = jsonRecord.getString(strColumnName);
												doctor.m_mapInfo.put(strColumnName, strValue);
											}
											
											m_mapDoctor.put(strDoctorID, doctor);
							    		}
							    		else
							    			m_mapDoctor.remove(strDoctorID);
							    	}  
							}		
									
							if(listener != null && jsonRecords.length() > 0)
								listener.onResult(m_mapDoctor); 
						}				
					}
				}
				catch (JSONException e) {
					e.printStackTrace();
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		});	    
	}
}
