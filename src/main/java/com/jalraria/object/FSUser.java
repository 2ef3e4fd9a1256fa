/*
 * Models an app user on top of Contact, merging rows from the local database (m_app.g_database)
 * with replies from the web service (m_app.g_FSWebService). Most fetch methods follow one pattern:
 * read the cached rows for this user, hand them to the listener at once, then ask the server with
 * the cached update time and hand over the merged result again when records come back. Server
 * replies are JSON objects where "code" 1 means success and "data.records" holds the rows, and a
 * "datastatus" of 0 marks a deleted row. Zones and blogs are kept in m_mapZone and m_mapBlog,
 * which resetData and setUserID clear.
 */
package com.jalraria.object;

import android.database.Cursor;

import com.jalraria.common.FSApplication;
import com.quaretor.base.MyUtil;
import com.quaretor.object.Contact;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Inherits m_strUserID, m_strSession, m_role, m_mapInfo, m_Status, m_chat and the base getInfo and
 * login calls that the methods here wrap.
 */
public class FSUser extends Contact {
	//角色权限
	static public final int ROLE_SYSTEM = 1; //系统管理员
	static public final int ROLE_CLINIC = 2; //诊所管理员
	static public final int ROLE_DOCTOR = 3; //医生
	/**
	 * getInfo treats only 2 to 4 as known roles, so any other value, ROLE_SYSTEM included, makes
	 * it look the role up through getRole.
	 */
	static public final int ROLE_CUSTOMER = 4; //用户
	
	static public final String SETINGS_INSTALL_CUSTOMER_TAG = "install_customer";
	static public final String SETINGS_SCHEDULE_TIME = "schedule_time";

	/**
	 * Gives access to the database, the web service and g_conf that the methods here go through.
	 */
	public FSApplication m_app= null;

	/**
	 * Keyed by zone id and cleared at the start of every getZone call, so it holds only the last
	 * requested page plus server changes.
	 */
	public HashMap<String,Zone> m_mapZone = new HashMap<String, Zone>();
	/**
	 * Keyed by blog id; getBlog, addBlog and forwardBlog add entries, while delBlog and deleted
	 * server records remove them.
	 */
	public HashMap<String,Blog> m_mapBlog = new HashMap<String, Blog>();
	
	/**
	 * Set from the "count" field of the last successful server reply in getBlog; the local read
	 * does not change it.
	 */
	public int m_nBlogCount = 0;
	/**
	 * Filled by getSubUser; resetData does not clear it, so repeated calls only add or replace
	 * doctors.
	 */
	public HashMap<String,FSUser> m_mapSubUser = new HashMap<String, FSUser>();
	
	/**
	 * The id goes to Contact and is also stored in m_strUserID here.
	 */
	public FSUser(FSApplication app, String strUserID)
	{
		super(app, strUserID);
		m_app = app;
		m_strUserID = strUserID;
	}
	
	/**
	 * Clears the base data and then the zone and blog caches; m_mapSubUser and m_nBlogCount keep
	 * their values.
	 */
	public void resetData()
	{
		super.resetData();
		m_mapZone.clear();
		m_mapBlog.clear();
	}
	
	/**
	 * Resets before switching id so that zones and blogs of the previous id do not show up in
	 * results for the new one.
	 */
	public void setUserID(String strUserID)
	{
		resetData();
		m_strUserID = strUserID;
	}
	
	/**
	 * Tries t_doctor, then t_customer, then t_clinic, stops at the first table that returns any
	 * row, and parses that row's "role" column as an int. It returns 0 when no table has the user,
	 * the column is empty, or any exception is thrown, for example on a non-numeric role. A doctor
	 * row with role "3" returns 3 without reading the other tables.
	 */
	public int getRole() {
		int nRole = 0;
		try {
			HashMap<String, HashMap<String, String>> mapUser = new HashMap<String, HashMap<String, String>>();
			// Single quotes are doubled, so an id like O'Neil becomes O''Neil inside the quoted
			// condition.
			String strCondition = String.format("doctorid='%1$s'", escapeSql(m_strUserID));
			m_app.g_database.read("t_doctor", "doctorid", strCondition, mapUser);
			if (mapUser.size() == 0) {
				strCondition = String.format("customerid='%1$s'", escapeSql(m_strUserID));
				m_app.g_database.read("t_customer", "customerid", strCondition,
						mapUser);
				if (mapUser.size() == 0) {
					strCondition = String.format("clinicid='%1$s'",
							escapeSql(m_strUserID));
					m_app.g_database.read("t_clinic", "clinicid", strCondition,
							mapUser);
				}
			}
			// The map is looked up by the user id, matching the key column passed to read, so this
			// works whichever table filled it.
			HashMap<String, String> mapUserItem = mapUser.get(m_strUserID);
			if (mapUserItem != null) {
				String strRole = mapUserItem.get("role");
				if (strRole != null && strRole.length() > 0) {
					nRole = Integer.valueOf(strRole);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return nRole;
	}
	
	/**
	 * Passes the inherited m_role, so a role outside 2 to 4 is resolved through getRole.
	 */
	public boolean getInfo(final MyUtil.onListener listener)
	{   
		//获取用户基本信息
    	return getInfo(m_role, listener);
    }
	
	/**
	 * Loads the cached row for the role into m_mapInfo, then calls Contact.getInfo; its callback
	 * hands m_mapInfo to the listener and, when the base call gave a result, writes m_mapInfo back
	 * to the local table through writeToDatabase. Returns true whatever happens.
	 */
	public boolean getInfo(int role, final MyUtil.onListener listener) { // 获取诊所或医生或客户信息
		HashMap<String, HashMap<String, String>> mapUser = new HashMap<String, HashMap<String, String>>();
		// For example, role 0 or 1 is replaced by the value of getRole, while role 3 is used as
		// given.
		if (role < ROLE_CLINIC || role > ROLE_CUSTOMER) { // 从数据库获取角色
			role = getRole();
		}
		if (role == ROLE_CLINIC) {
			String strCondition = String.format("clinicid='%1$s'", escapeSql(m_strUserID));
			m_app.g_database.read("t_clinic", "clinicid", strCondition,	mapUser);
		} else if (role == ROLE_DOCTOR) {
			// Doctor and customer rows only match when their clinicid column is an empty string.
			String strCondition = String.format(
					"clinicid='' AND doctorid='%1$s'", escapeSql(m_strUserID));
			m_app.g_database.read("t_doctor", "doctorid",
					strCondition, mapUser);
		} else if (role == ROLE_CUSTOMER) {
			String strCondition = String.format(
					"clinicid='' AND customerid='%1$s'", escapeSql(m_strUserID));
			m_app.g_database.read("t_customer", "customerid",
					strCondition, mapUser);
		}
		// When no row is found, m_mapInfo is not replaced and keeps its earlier contents.
		HashMap<String, String> mapUserInfo = mapUser.get(m_strUserID);
		if (mapUserInfo != null) {
			m_mapInfo = mapUserInfo;
			// Adds "userid" so the callback can copy it into the id column of the target table.
			m_mapInfo.put("userid", m_strUserID);
		}
		super.getInfo(new MyUtil.onListener() {
			@Override
			public void onResult(Object objResult) {
				// The listener receives m_mapInfo rather than objResult, and is called before the
				// write-back, even when objResult is null.
				if (listener != null) {
					listener.onResult(m_mapInfo);
				}
				try {
					// Every entry of m_mapInfo becomes one field of a single record, wrapped as
					// {"records":[record]}, the same shape as the server replies.
					if (objResult != null) {
						// 插入数据
						JSONObject jsonRecord = new JSONObject();
						Iterator<String> iter = m_mapInfo.keySet().iterator();

						while (iter.hasNext()) {
							String key = iter.next();
							String val = m_mapInfo.get(key);
							jsonRecord.put(key, val);
						}
						JSONObject jsonData = new JSONObject();
						JSONArray jsonRecords = new JSONArray();
						jsonRecords.put(jsonRecord);
						jsonData.put("records", jsonRecords);
						// The table is chosen by the inherited m_role; when it is outside 2 to 4
						// nothing is written.
						if (FSUser.ROLE_CLINIC == m_role) {
							// The table's id column is filled from "userid" so writeToDatabase can
							// key the row by it.
							jsonRecord.put("clinicid",
									jsonRecord.getString("userid"));
							m_app.g_FSWebService.writeToDatabase(jsonData,
									"t_clinic", "clinicid");
						}else if (FSUser.ROLE_DOCTOR ==  m_role)
						{
							jsonRecord.put("doctorid",
									jsonRecord.getString("userid"));
							m_app.g_FSWebService.writeToDatabase(jsonData,
									"t_doctor", "doctorid");
						}else if (FSUser.ROLE_CUSTOMER ==  m_role)
						{
							jsonRecord.put("customerid",
									jsonRecord.getString("userid"));
							m_app.g_FSWebService.writeToDatabase(jsonData,
									"t_customer", "customerid");
						}
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		return true;
	}
	
	//登录
	public boolean login(String strUsername,String strPassword,int nRole,String strCode,final MyUtil.onListener listener)
    {
		// On code 1 this stores the image server address from the first record, builds a new Chat
		// bound to this user and loads contacts. Any other code or a parse error sets m_Status to
		// 0, while a null reply leaves m_Status untouched. The caller's listener always receives
		// the raw reply.
		return super.login(strUsername,strPassword,nRole,strCode,new MyUtil.onListener() {
			@Override
			public void onResult(Object objResult) {
				if (objResult != null) {
					try {
						JSONObject jsonResult = (JSONObject) objResult;
						int code = jsonResult.getInt("code");
						if (1 == code) {
							JSONObject jsonData = jsonResult.getJSONObject("data");
							JSONArray jsonRecords = jsonData.getJSONArray("records");
							if (jsonRecords.length() > 0) {
								JSONObject jsonRecord = jsonRecords.getJSONObject(0);
								m_app.g_FSWebService.m_strImageServer = jsonRecord.getString("image");//获取文件服务器地址
							}
							// Each successful login replaces any earlier Chat with a new one.
							m_chat = new Chat();
							m_chat.m_app = m_app;
							m_chat.m_user = FSUser.this;
						    m_chat.init();
						    getContact(null, null);
						}
						else
						{
							m_Status = 0;
						}
					} catch (JSONException e) {
						m_Status = 0;
						e.printStackTrace();
					} catch (Exception e) {
						m_Status = 0;
						e.printStackTrace();
					}
				}
				if (listener != null)
				{
					listener.onResult(objResult);
				}
			}
		});
    }
	
	/**
	 * Turns the zone map from getZone into a quoted, comma-separated id list and passes it to
	 * Zone.getInfo with the wrapped listener. Keys a and b give 'a','b', in HashMap iteration
	 * order. Entries with a null Zone are skipped, and if none remain strZones stays null. Because
	 * getZone can report twice, Zone.getInfo can run twice.
	 */
	class getZoneIndexOnListener implements MyUtil.onListener{
		
		MyUtil.onListener m_listener;
		
		getZoneIndexOnListener(MyUtil.onListener listener)
		{
			m_listener = listener;
		}

		@Override
		public void onResult(Object objResult) {
			if (objResult != null) {
				HashMap<String, Zone> mapZoneIndex = (HashMap<String, Zone>) objResult;
				String strZones = null;
				Iterator<String> iterZone = mapZoneIndex.keySet().iterator();
				while (iterZone.hasNext()) {
					String key = iterZone.next();
					Zone zone = mapZoneIndex.get(key);
					if (zone != null) {
						String strZoneID = escapeSql(key);
						if (strZones == null) {
							strZones = "'" + strZoneID + "'";
						} else {
							strZones += "," + "'" + strZoneID + "'";
						}
					}
				}
				Zone.getInfo(m_app, strZones, m_listener);
			}
		}
		
	}
	
	public boolean getZoneInfo(int page,final MyUtil.onListener listener)
	{
		// getZone's reports go through getZoneIndexOnListener, so the caller gets zone info rather
		// than bare Zone objects.
		return getZone(page, new getZoneIndexOnListener(listener));
	}
	
	/**
	 * Page 0 reads all of this user's rows; page n above 0 reads 10 rows starting at (n-1)*10, so
	 * page 3 gives LIMIT 20,10. Returns what serverZoneUserGet returns.
	 */
	public boolean getZone(int page,final MyUtil.onListener listener)
    {
    	m_mapZone.clear();
    	HashMap<String, HashMap<String, String>> mapZoneIndex = new HashMap<String, HashMap<String, String>>();
    	String strCondition = null;
		if (page == 0) {
			strCondition = String.format(
					"userid='%1$s' ORDER BY updatetime DESC", escapeSql(m_strUserID));
		} else {
			strCondition = String
					.format("userid='%1$s' ORDER BY updatetime DESC LIMIT %2$d,10",
							escapeSql(m_strUserID), (page - 1) * 10);
		}
        // Rows are keyed by zoneuserid, so the zone id comes from each row's zoneid column, and
        // several rows for one zone end up as a single entry.
        String strUpdatetime = m_app.g_database.read("t_zone_user", "zoneuserid",strCondition, mapZoneIndex);
        Iterator<String> iterZone = mapZoneIndex.keySet().iterator();
		while (iterZone.hasNext()) {
			String key = iterZone.next();
			String strZoneID = mapZoneIndex.get(key).get("zoneid");
			if (m_mapZone.get(strZoneID) == null) {
				Zone zone = new Zone(m_app, strZoneID);
				m_mapZone.put(strZoneID, zone);
			}
		}
		// The cached zones are reported before the server request, even when the map is empty.
		if (listener != null) {
			listener.onResult(m_mapZone);
		}
        return m_app.g_FSWebService.serverZoneUserGet(m_strSession, m_strUserID, strUpdatetime, page, new MyUtil.onListener() {
			@Override
			public void onResult(Object objResult) {
				try
				{
					if (objResult!=null)
					{
						JSONObject jsonResult = (JSONObject)objResult;
						int code = jsonResult.getInt("code");
						if (1==code)
						{
							JSONObject jsonData = jsonResult.getJSONObject("data");
							JSONArray jsonRecords = jsonData.getJSONArray("records");
							for (int i = 0; i < jsonRecords.length(); i++)
							{
								JSONObject jsonRecord = jsonRecords.getJSONObject(i);
								HashMap<String, String> mapResult = new HashMap<String, String>();
								Iterator<?> iter = jsonRecord.keys();  
								while(iter.hasNext()){
									String name   = iter.next().toString();
									String value  = jsonRecord.getString(name);
									mapResult.put(name, value);
								}
								int nDataStatus = jsonRecord.getInt("datastatus");
								String strZoneID = mapResult.get("zoneid");
								// Any datastatus other than 0 adds the zone or replaces it with a
								// new Zone object.
								if (nDataStatus == 0) {//删除
                                    m_mapZone.remove(strZoneID);
								} else {
									Zone zone = new Zone(m_app, strZoneID);
									m_mapZone.put(strZoneID, zone);
								}
							}
							// A second report happens only when the server sent at least one
							// record, so an unchanged page is reported once.
							if (jsonRecords.length() > 0 && listener != null)
							{
								listener.onResult(m_mapZone);
							}
						}
					}
				}catch(JSONException e) {   
					e.printStackTrace();
				}catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		});
    }
	
	public boolean addBlog(String strContent, String strTitle, final MyUtil.onListener listener) 
	{
		// On success the new blog id goes into m_mapBlog as a Blog whose info map is not set here.
		// The listener always gets the raw reply, including on failure.
		return m_app.g_FSWebService.serverBlogAdd(m_strSession, strContent, strTitle, new MyUtil.onListener() {
			@Override
			public void onResult(Object objResult) {
				if (objResult != null) {
					try {
						JSONObject jsonResult = (JSONObject) objResult;
						int code = jsonResult.getInt("code");
						if (1 == code) {
							JSONObject jsonData = jsonResult.getJSONObject("data");
							JSONArray jsonRecords = jsonData.getJSONArray("records");
							if (jsonRecords.length() > 0) {
								JSONObject jsonRecord = jsonRecords.getJSONObject(0);
								String strBlogID = jsonRecord.getString("blogid");
								Blog blog = new Blog(m_app, strBlogID);
								m_mapBlog.put(strBlogID, blog);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (listener != null) {
					listener.onResult(objResult);
				}
			}
		});
	}
	
	public boolean getUnbindCode(String strMobile,String userId,final MyUtil.onListener listener)
	{
		// Passes the given user id and a fixed 1 to unBindRequest; the listener gets the reply
		// unchanged.
		return m_app.g_FSWebService.unBindRequest(m_strSession, userId, 1, strMobile,new MyUtil.onListener() {
			@Override
			public void onResult(Object objResult) {
				if (listener != null) {
					listener.onResult(objResult);
				}
			}
		});
	}
	
	public boolean submitUnbindCode(String strCode,String userid,final MyUtil.onListener listener)
	{
		// Pass-through like getUnbindCode; the code and user id go to unBindingSubmit as given.
		return m_app.g_FSWebService.unBindingSubmit(m_strSession, userid, strCode, new MyUtil.onListener() {
			@Override
			public void onResult(Object objResult) {
				if (listener != null) {
					listener.onResult(objResult);
				}
			}
		});
	}
	
	public boolean getCode(String strMobile,final MyUtil.onListener listener)
	{
		// Same pass-through pattern as getUnbindCode, but with no user id argument.
		return m_app.g_FSWebService.bindingRequest(m_strSession, 1, strMobile, new MyUtil.onListener() {
			@Override
			public void onResult(Object objResult) {
				if (listener != null) {
					listener.onResult(objResult);
				}
			}
		});
	}
	
	public boolean submitCode(String strCode,final MyUtil.onListener listener)
	{
		// Forwards the code to bindingSubmit and relays the reply unchanged.
		return m_app.g_FSWebService.bindingSubmit(m_strSession, strCode, new MyUtil.onListener() {
			@Override
			public void onResult(Object objResult) {
				if (listener != null) {
					listener.onResult(objResult);
				}
			}
		});
	}
	
	public boolean forwardBlog(String strTitle, String strURL,
			final MyUtil.onListener listener) {
		// Handles the reply the same way as addBlog: a returned blog id is added to m_mapBlog and
		// the raw reply goes to the listener.
		return m_app.g_FSWebService.serverBlogForward(m_strSession, strTitle, strURL,
				new MyUtil.onListener() {
					@Override
					public void onResult(Object objResult) {
						if (objResult != null) {
							try {
								JSONObject jsonResult = (JSONObject) objResult;
								int code = jsonResult.getInt("code");
								if (1 == code) {
									JSONObject jsonData = jsonResult
											.getJSONObject("data");
									JSONArray jsonRecords = jsonData
											.getJSONArray("records");
									if (jsonRecords.length() > 0) {
										JSONObject jsonRecord = jsonRecords
												.getJSONObject(0);
										String strBlogID = jsonRecord
												.getString("blogid");
										Blog blog = new Blog(m_app, strBlogID);
										m_mapBlog.put(strBlogID, blog);
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						if (listener != null) {
							listener.onResult(objResult);
						}
					}
				});
	}
	
	/**
	 * Uses the same paging rule as getZone, but m_mapBlog is not cleared first, so blogs from
	 * earlier pages or calls stay in the map that is reported.
	 */
	public boolean getBlog(int page,final MyUtil.onListener listener) 
	{
		HashMap<String, HashMap<String, String>> mapBlog = new HashMap<String, HashMap<String, String>>();
		String strCondition = null;
		if (page == 0)
		{
			strCondition = String.format("userid='%1$s' ORDER BY updatetime DESC", escapeSql(m_strUserID));
		}
		else
		{
			strCondition = String.format("userid='%1$s' ORDER BY updatetime DESC LIMIT %2$d,10", escapeSql(m_strUserID), (page-1)*10);
		}
		String strUpdatetime = m_app.g_database.read("t_blog", "blogid", strCondition, mapBlog);
		Iterator<String> iterBlog = mapBlog.keySet().iterator();
		while(iterBlog.hasNext()) 
		{
			String strBlogID = iterBlog.next();
			// Existing Blog objects are kept, so a local row only fills in ids that are not yet
			// cached.
			if(m_mapBlog.get(strBlogID) == null)
			{
				Blog blog = new Blog(m_app,strBlogID);
				blog.m_mapInfo = mapBlog.get(strBlogID);
				m_mapBlog.put(strBlogID, blog);
			}
		} 
		if (listener != null) {
			listener.onResult(m_mapBlog);
		}
		return m_app.g_FSWebService.serverBlogGet(null, m_strUserID, strUpdatetime, page, new MyUtil.onListener() {
			@Override
			public void onResult(Object objResult) {
				try
				{
					if (objResult!=null)
					{
						JSONObject jsonResult = (JSONObject)objResult;
						int code = jsonResult.getInt("code");
						if (1==code)
						{
							JSONObject jsonData = jsonResult.getJSONObject("data");
							JSONArray jsonRecords = jsonData.getJSONArray("records");
							// If the reply lacks "count", getInt throws, the error is caught, and
							// no record of that reply is applied.
							m_nBlogCount = jsonData.getInt("count");
							for (int i = 0; i < jsonRecords.length(); i++)
							{
								JSONObject jsonRecord = jsonRecords.getJSONObject(i);
								HashMap<String, String> mapResult = new HashMap<String, String>();
								Iterator<?> iter = jsonRecord.keys();  
								while(iter.hasNext()){
									String name   = iter.next().toString();
									String value  = jsonRecord.getString(name);
									mapResult.put(name, value);
								}
								int nDataStatus = jsonRecord.getInt("datastatus");
								String strBlogID = mapResult.get("blogid");
								if (nDataStatus == 0) {//删除
                                    m_mapBlog.remove(strBlogID);
								} else {
									// A server row always replaces any cached Blog with a new
									// object that holds the server fields.
									Blog blog = new Blog(m_app,strBlogID);
									blog.m_mapInfo = mapResult;
									m_mapBlog.put(strBlogID, blog);
								}
							}
							if (jsonRecords.length() > 0 && listener != null)
							{
								listener.onResult(m_mapBlog);
							}
						}
					}
				}catch(JSONException e) {   
					e.printStackTrace();
				}catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		});
	}
	
	public boolean delBlog(String strBlogID,final MyUtil.onListener listener)
	{
		// On success each returned blogid is removed and the listener gets m_mapBlog; on a failure
		// code, a parse error or a null reply it gets null.
		return m_app.g_FSWebService.serverBlogDel(m_strSession, strBlogID, new MyUtil.onListener() {
			@Override
			public void onResult(Object objResult) {
				HashMap<String, Blog> mapRet = null;
				if (objResult != null) {
					try {
						JSONObject jsonResult = (JSONObject) objResult;
						int code = jsonResult.getInt("code");
						if (1 == code) {
							JSONObject jsonData = jsonResult.getJSONObject("data");
							JSONArray jsonRecords = jsonData.getJSONArray("records");
							for (int i = 0; i < jsonRecords.length(); i++)
							{
								JSONObject jsonRecord = jsonRecords.getJSONObject(i);
								String strBlogID = jsonRecord.getString("blogid");
								m_mapBlog.remove(strBlogID);
							}
							mapRet = m_mapBlog;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (listener != null)
				{
					listener.onResult(mapRet);
				}
			}
		});
	}
	
	/**
	 * Reports the cached schedule row if there is one, then asks the server, passing the cached
	 * update time and the number of cached rows (1 or 0), and reports the first returned record,
	 * so the listener can fire twice. An empty records array makes getJSONObject(0) throw; the
	 * error is caught and no second report follows.
	 */
	public void getScheduleInfo(String strScheduleID,final MyUtil.onListener listener)
	{
		String strCondition = String.format("scheduleidentity='%1$s'", escapeSql(strScheduleID));
		HashMap<String,HashMap<String, String>> mapSchedule = new HashMap<String, HashMap<String,String>>();
		String strUpdatetime = m_app.g_database.read("t_schedule", "scheduleidentity", strCondition, mapSchedule);
		HashMap<String, String> mapScheduleInfo = mapSchedule.get(strScheduleID);
		if (mapScheduleInfo != null && listener != null)
		{
			listener.onResult(mapScheduleInfo);
		}
		m_app.g_FSWebService.clinicGetSchedule(m_strSession, null, null, null, strScheduleID, 
				null, null, null, null, strUpdatetime, 0, mapSchedule.size(), new MyUtil.onListener() {
					@Override
					public void onResult(Object objResult) {
						if (objResult != null) {
							try {
								JSONObject jsonResult = (JSONObject) objResult;
								int code = jsonResult.getInt("code");
								if (1 == code) {
									JSONObject jsonData = jsonResult.getJSONObject("data");
									JSONArray jsonRecords = jsonData.getJSONArray("records");
									JSONObject jsonRecord = jsonRecords.getJSONObject(0);
									if (jsonRecord != null)
							        {
										HashMap<String, String> mapScheduleInfo = new HashMap<String, String>();
										Iterator<?> iter = jsonRecord.keys();  
										while(iter.hasNext()){
											String name   = iter.next().toString();
											String value  = jsonRecord.getString(name);
											mapScheduleInfo.put(name, value);
										}
										if (listener != null)
										{
											listener.onResult(mapScheduleInfo);
										}
							        }
								}
							} catch (JSONException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				});
	}
	
	public void getSubUser(final MyUtil.onListener listener)
	{
		// Keeps only role 3 records, as Doctor objects marked online with the session from the
		// reply. The listener gets m_mapSubUser in every case, including on failure, when it holds
		// whatever was there before.
		m_app.g_FSWebService.userGetSubUser(m_strSession, m_strUserID, new MyUtil.onListener() {
			
			@Override
			public void onResult(Object objResult) {
				if (objResult != null) {
					try {
						JSONObject jsonResult = (JSONObject) objResult;
						int code = jsonResult.getInt("code");
						if (1 == code) {
							JSONObject jsonData = jsonResult.getJSONObject("data");
							JSONArray jsonRecords = jsonData.getJSONArray("records");
							for (int i = 0; i < jsonRecords.length(); i++)
							{
								JSONObject jsonRecord = jsonRecords.getJSONObject(i);
								int nRole = jsonRecord.getInt("role");
								if (ROLE_DOCTOR == nRole)
								{
									String strUserID = jsonRecord.getString("userid");
									Doctor doctor = new Doctor(m_app, strUserID);
									doctor.m_Status = 1;//在线
									doctor.m_strSession = jsonRecord.getString("session");
									m_mapSubUser.put(strUserID, doctor);
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (listener != null)
				{
					listener.onResult(m_mapSubUser);
				}
			}
		});
	}
	
	
	/**
	 * The identity is built by MyUtil.getMD532Str from userid, module and key joined with
	 * underscores. Values are bound as parameters rather than pasted into the SQL. Returns true
	 * whatever happens.
	 */
	public boolean addSearchKey(String strModule, String strKey)
	{
		String strKeyIdentity = MyUtil.getMD532Str(m_strUserID+"_"+strModule+"_"+strKey);
		String strSQL = "INSERT INTO t_searchkey(keyidentity,userid,module,key) VALUES(?,?,?,?);";
		m_app.g_database.m_DB.execSQL(strSQL, new Object[]{strKeyIdentity, m_strUserID, strModule, strKey});
		return true;
	}
	
	/**
	 * Deletes only rows that match all three columns exactly, and returns true whatever happens.
	 */
	public boolean delSearchKey(String strModule, String strKey)
	{
		String strSQL = "DELETE FROM t_searchkey WHERE userid=? AND module=? AND key=?;";
		m_app.g_database.m_DB.execSQL(strSQL, new Object[]{m_strUserID, strModule, strKey});
		return true;
	}
	
	/**
	 * Returns at most 20 keys of this user and module that contain strKey anywhere, each keyed by
	 * its text and holding a one-entry map. For strKey "ab" the condition ends in key LIKE '%ab%'.
	 * When there is no match the cursor is empty and an empty map comes back.
	 */
	public HashMap<String, HashMap<String, String>> getSearchKey(String strModule, String strKey)
	{
		HashMap<String, HashMap<String, String>> mapSearchKey = new HashMap<String, HashMap<String,String>>();
		// 转义单引号，避免搜索词破坏查询条件
		String strSafeKey = escapeSql(strKey);
		// In String.format, %% writes a literal percent sign, which gives the LIKE wildcards
		// around the key.
		String strCondition = String.format("userid='%1$s' AND module='%2$s' AND key LIKE '%%%3$s%%' LIMIT 0,20", escapeSql(m_strUserID), escapeSql(strModule), strSafeKey);
		Cursor cursor = m_app.g_database.m_DB.query("t_searchkey", new String[]{"key"}, strCondition, null, null, null, null);
		if (cursor.moveToFirst())
		{
			do {
				HashMap<String, String> mapKey = new HashMap<String, String>();
				String key = cursor.getString(cursor.getColumnIndex("key"));
				mapKey.put("key", key);
				mapSearchKey.put(key, mapKey);
			}while (cursor.moveToNext());
		}
		cursor.close();
		return mapSearchKey;
	}
	
	/**
	 * Doubles single quotes so a value stays inside its quoted SQL literal; null stays null, which
	 * String.format then prints as "null".
	 */
	private static String escapeSql(String strValue) {
		return strValue == null ? null : strValue.replace("'", "''");
	}
	
	/**
	 * Stores all values in the "user" section, with bAuto written to both "auto" and "remember",
	 * and calls save() once after the four values are set.
	 */
	public void saveConf(boolean bAuto,String strID,String strPassword) {
		m_app.g_conf.setValue("user", "auto",String.valueOf(bAuto));
		m_app.g_conf.setValue("user", "remember",String.valueOf(bAuto));
		m_app.g_conf.setValue("user", "id", strID);
		m_app.g_conf.setValue("user", "pw", strPassword);
		m_app.g_conf.save();
	}
}
