/*
 * Keeps a doctor's clinics, schedules, attendance, visits, studies, bills, messages and SMS
 * templates in keyed maps, and keeps them in step with the local database and the web service.
 * Loaders such as getAttendance, getSchedule, getStudy and getBill first clear their map and build
 * a WHERE condition from quoted literals. They then let g_database.read fill the map and return
 * the local update time, give the map to the listener, and ask the server for newer records to
 * merge. login must run first, because it fills the bind-user, clinic-type and clinic-data-id maps
 * that getClinic, refreshClinic and the query builders read. The schedule, attendance and visit
 * merges run on worker threads under each map's own lock, and they report back through a Handler.
 */
package com.jalraria.object;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Handler;
import android.os.Message;

import com.jalraria.common.FSApplication;
import com.jalraria.doctor.HomeActivity;
import com.quaretor.base.MyActivity;
import com.quaretor.base.MyUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Doctor user of role 3. Each data area has its own map, and callers get those map objects
 * themselves rather than copies, so a listener can see later merges in the same map it was given
 * earlier.
 */
@SuppressLint({ "HandlerLeak", "SimpleDateFormat" })
public class Doctor extends FSUser {
	// 60 * 10 * 1000 = 600,000 ms, held as a long.
	public static final long TIME_NOTIFY_BEFORE = 60 * 10 * 1000; // 提前10分钟提醒
	// 1000 * 60 * 30 = 1,800,000 ms, which fits easily in an int.
	public static final int TIME_UPDATE = 1000 * 60 * 30; // 更新时间
	public static final int GET_TODAY_SCHEDULE_MESSAGE = 0X01;// 获取今日日程

	// Clinics keyed by clinic id, which is the userid1 field of a relationship record. getClinic
	// rebuilds it, and the refresh chains and the login completion count read it.
	public HashMap<String, Clinic> m_mapClinic = new HashMap<String, Clinic>();
	// One shared cursor over m_mapClinic's keys. refreshClinic sets it, and every
	// GetCustomerOnListener advances it, so parallel chains never load the same clinic twice.
	public Iterator<String> m_iterClinic = null;
	// Number of clinics whose customer load has finished during login. When it equals
	// m_mapClinic.size(), the login listener receives the login JSON.
	public int m_nClinicInstall = 0;
	// Both resetData and the end of the login clinic load cancel this timer and set it to null.
	// The code checks for null before each later cancel.
	private Timer m_timer = new Timer();

	// Schedule rows keyed by scheduleidentity. getSchedule and getScheduleByDb refill it, and
	// every change and every delivery to a listener synchronizes on the map itself.
	public HashMap<String, HashMap<String, String>> m_mapSchedule = new HashMap<String, HashMap<String, String>>();
	public HashMap<String, HashMap<String, String>> m_mapScheduleToday = new HashMap<String, HashMap<String, String>>();

	// Finished visits (state '3') keyed by visitidentity, guarded by its own lock in the same way
	// as the schedule map.
	public HashMap<String, HashMap<String, String>> m_mapVisit = new HashMap<String, HashMap<String, String>>();
	// Attendance rows keyed by attendanceidentity. getAttendance clears it, fills it from
	// t_attendance, and then merges server records on a worker thread under this map's lock.
	private HashMap<String, HashMap<String, String>> m_mapAttendance = new HashMap<String, HashMap<String, String>>();
	private HashMap<String, HashMap<String, String>> m_mapStudy = new HashMap<String, HashMap<String, String>>();
	private HashMap<String, HashMap<String, String>> m_mapBill = new HashMap<String, HashMap<String, String>>();
	// Rows of t_business keyed by businessidentity. getIndex reshapes them into a server-style
	// JSON response.
	private HashMap<String, HashMap<String, String>> m_mapIndex = new HashMap<String, HashMap<String, String>>(); // 首页
	// Bind-user records from login, keyed by their userid. The session and role in each entry
	// decide which session a clinic uses.
	private HashMap<String, HashMap<String, String>> m_mapBindUser = new HashMap<String, HashMap<String, String>>();

	public HashMap<String, HashMap<String, String>> m_mapCommunicate = new HashMap<String, HashMap<String, String>>();
	// Clinic id to the data id from login. The query builders use this id as another doctorid that
	// belongs to this doctor inside that clinic.
	public HashMap<String, String> m_mapClinicDataID = new HashMap<String, String>();
	// Clinic id to clinic type from login. Type "1" widens schedule and visit queries to every row
	// of the clinic, and any other type keeps only the rows under the clinic's data id.
	public HashMap<String, String> m_mapClinicType = new HashMap<String, String>();

	// SMS templates keyed by smstemplateidentity. getSMSTemplate clears it and fills it from
	// t_sms_template, then from the server.
	public HashMap<String, HashMap<String, String>> mapSMSTemplate = new HashMap<String, HashMap<String, String>>();

	public boolean m_bHasContact = false;

	public Doctor(FSApplication app, String strUserID) {
		super(app, strUserID);
		// Matches the role value 3 that login sends to the server.
		m_role = 3;
		m_app = app;
	}

	// Turns a value into a quoted SQL literal for the hand-built conditions. String.valueOf turns
	// null into the text null, and sqlEscapeString wraps the text in single quotes and doubles any
	// quote inside, so O'Neil becomes 'O''Neil'.
	private static String sqlLiteral(String value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	// Reads from the application's current user (m_app.g_user), not from this object. If the id is
	// not in that map, clinic is null and the next access throws NullPointerException. If the name
	// is missing or empty, the clinic's userid is returned instead.
	public String getClinicName(String clinicid) {
		String strClinicName = "";
		HashMap<String, Clinic> mapClinic = m_app.g_user.m_mapClinic;
		Clinic clinic = mapClinic.get(clinicid);
		strClinicName = clinic.m_mapInfo.get("name");
		if (strClinicName == null || strClinicName.length() == 0)
			strClinicName = clinic.m_mapInfo.get("userid");
		return strClinicName;
	}

	// Clears the per-session data, cancels the timer and sets it to null. The bind-user, index,
	// today-schedule and SMS template maps keep their contents.
	@Override
	public void resetData() {
		super.resetData();
		m_mapClinic.clear();
		m_mapAttendance.clear();
		m_mapSchedule.clear();
		m_mapStudy.clear();
		m_mapBill.clear();
		m_mapClinicDataID.clear();
		m_mapClinicType.clear();
		m_mapVisit.clear();
		m_mapCommunicate.clear();
		if (m_timer != null) {
			m_timer.cancel();
			m_timer = null;
		}

	}

	// Logs in with role 3, then records the bind users, clinic types and data ids from each
	// returned record, and then loads the clinics. The outer listener gets the raw result at the
	// end of the callback whatever the code was. If clinic loading is started, the listener may be
	// called again: with null when no clinic map comes back, or with the login JSON once every
	// clinic's customers have loaded.
	public boolean login(final String strUsername, final String strPassword, final String strCode,
			final MyUtil.onListener listener) {
		return super.login(strUsername, strPassword, 3, strCode, new MyUtil.onListener() {
			@Override
			public void onResult(Object objResult) {
				if (objResult != null) {
					try {
						final JSONObject jsonResult = (JSONObject) objResult;
						int code = jsonResult.getInt("code");
						if (1 == code) {
							JSONObject jsonData = jsonResult.getJSONObject("data");
							JSONArray jsonRecords = jsonData.getJSONArray("records");
							for (int i = 0; i < jsonRecords.length(); i++) {
								JSONObject jsonRecord = jsonRecords.getJSONObject(i);

								JSONArray bindUsers = jsonRecord.getJSONArray("binduser");
								for (int j = 0; j < bindUsers.length(); j++) {
									JSONObject bindUser = bindUsers.getJSONObject(j);

									HashMap<String, String> mapResult = new HashMap<String, String>();
									Iterator<?> it = bindUser.keys();
									while (it.hasNext()) {
										String name = it.next().toString();
										String value = bindUser.getString(name);
										mapResult.put(name, value);
									}
									// Entries are keyed by the binduser's own userid. A duplicate
									// userid replaces the earlier entry, and a record without
									// userid goes under the null key.
									m_mapBindUser.put(mapResult.get("userid"), mapResult);
								}

								JSONArray ja_Clinics = jsonRecord.getJSONArray("clinic");

								for (int j = 0; j < ja_Clinics.length(); j++) {
									JSONObject json_Clinic = ja_Clinics.getJSONObject(j);

									if (json_Clinic != null) {
										String strClinicID = json_Clinic.getString("clinicid");
										String strDataID = json_Clinic.getString("dataid");
										String strType = json_Clinic.getString("type");
										// Duplicate clinic ids across records keep the last type
										// and data id seen.
										m_mapClinicType.put(strClinicID, strType);
										m_mapClinicDataID.put(strClinicID, strDataID);
									}
								}
							}
							// Compares each clinic's server type with the type stored in g_conf
							// under the key clinicid + "type". The default is null, so on the
							// first login the types always differ.
							Iterator<String> iterType = m_mapClinicType.keySet().iterator();
							while (iterType.hasNext()) {
								final String strClinicID = iterType.next();
								String strType = m_mapClinicType.get(strClinicID);
								String localType = m_app.g_conf.getValue("user", strClinicID + "type", null);

								// 诊所类型变化时删除本地该诊所的客户数据，并记录新的类型
								if (!strType.equals(localType)) {
									String sql = "DELETE FROM t_customer WHERE doctorid=? AND clinicid=?";

									if (m_app.g_database != null) {
										// Bound parameters are used here, so no quoting helper is
										// needed. The doctorid comes from the application's
										// current user.
										m_app.g_database.m_DB.execSQL(sql, new Object[] { m_app.g_user.m_strUserID, strClinicID });
									}
									m_app.g_conf.setValue("user", strClinicID + "type", strType);
								}
							}

							// getClinic passes back m_mapClinic itself, so mapClinic and
							// m_mapClinic below are the same object.
							getClinic(new MyUtil.onListener() {
								@Override
								public void onResult(Object objResult) {
									if (objResult == null) {
										if (listener != null) {
											listener.onResult(null);
										}
									} else {
										HashMap<String, Clinic> mapClinic = (HashMap<String, Clinic>) objResult;
										Iterator<String> iter = mapClinic.keySet().iterator();
										// Reset before any customer load is started, so the count
										// for this login starts from zero.
										m_nClinicInstall = 0;

										while (iter.hasNext()) {
											String strClinicID = iter.next();
											final Clinic clinic = mapClinic.get(strClinicID);

											if (clinic != null) {
												if (clinic.m_strUserID != null) {
													HashMap<String, String> mapBindUserInfo = m_mapBindUser.get(clinic.m_strUserID);

													if (mapBindUserInfo != null) {
														String strSession = mapBindUserInfo.get("session");
														String strRole = mapBindUserInfo.get("role");
														// A bind user with role 2 lends its session to the
														// clinic, so later clinic requests use that session.
														// Integer.valueOf throws if the role entry is
														// missing or not a number.
														if (Integer.valueOf(strRole) == 2) {
															clinic.m_strSession = strSession;// role为2时使用绑定用户的session
														}
													}
												}

												// The info, schedule-item and doctor loads are
												// started without listeners. Only the customer load
												// counts toward completion.
												clinic.getInfo(null);
												clinic.getScheduleItem(null);
												clinic.getDoctor(Doctor.this, null);
												clinic.getCustomer(Doctor.this, new MyUtil.onListener() {
													@Override
													public void onResult(Object objResult) {
														m_nClinicInstall++;
														// Example: with three clinics, the third finished
														// customer load makes the count 3. That one cancels
														// the timer and passes the login JSON on.
														if (m_nClinicInstall == m_mapClinic.size()) {
															if (m_timer != null) {
																m_timer.cancel();
															}
															m_timer = null;

															if (listener != null) {
																listener.onResult(jsonResult);
															}
														}
													}
												});
											}
										}

									}
								}
							});

							// 登陆后获取短信模板
							getSMSTemplate(null, null, 0);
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

	/* 诊所相关 */
	public boolean getClinic(final MyUtil.onListener listener) {
		// The lock covers only the clear and the start of the request. The callback body below
		// changes m_mapClinic without taking this lock.
		synchronized (m_mapClinic) {
			m_mapClinic.clear();
			// Relationship type 2 with this doctor as the user. The returned boolean is whatever
			// the web service call reports.
			return m_app.g_FSWebService.userRelationshipGet(m_strSession, m_strUserID, 2, null, new MyUtil.onListener() {
				@Override
				public void onResult(Object objResult) {
					if (objResult != null) {
						try {
							JSONObject jsonResult = (JSONObject) objResult;
							int code = jsonResult.getInt("code");
							if (1 == code) {
								JSONArray jsonRecords = jsonResult.getJSONObject("data").getJSONArray("records");

								for (int i = 0; i < jsonRecords.length(); i++) {
									JSONObject jsonRecord = jsonRecords.getJSONObject(i);
									String strClinidID = jsonRecord.getString("userid1");
									int nDataStatus = jsonRecord.getInt("datastatus");

									if (strClinidID != null) {
										// datastatus 0 marks a removed relationship. Since the map
										// was cleared before the request, this removes only a
										// clinic added earlier in the same response.
										if (nDataStatus == 0) {// 已删除
											m_mapClinic.remove(strClinidID);
										} else {
											// Each new Clinic starts loading its own info at once,
											// without a listener.
											Clinic clinic = new Clinic(m_app, strClinidID);
											clinic.getInfo(null);
											m_mapClinic.put(strClinidID, clinic);
										}
									}
								}

								// When no clinics remain, HomeActivity, if it is registered, is
								// sent BAND_CLINC_MESSAGE on its handler.
								if (m_mapClinic.size() == 0) {
									HomeActivity homeActivity = (HomeActivity) MyActivity.s_mapActivity.get(
											HomeActivity.class);
									if (homeActivity != null)
										homeActivity.m_handler.sendEmptyMessage(HomeActivity.HomeHandler.BAND_CLINC_MESSAGE);
								}

								// The listener is called only when the response has at least one
								// record. A failed request, a non-1 code or an empty list never
								// reaches it, so login's clinic chain does not start in those
								// cases.
								if (jsonRecords.length() > 0) {
									if (listener != null) {
										listener.onResult(m_mapClinic);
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
	}

	public boolean exitClinic(final String strClinicID, final MyUtil.onListener listener) {
		// Deletes the relationship of type 1 between the clinic and this doctor.
		return m_app.g_FSWebService.userRelationshipDel(m_strSession, 1, strClinicID, m_strUserID, new MyUtil.onListener() {
			@Override
			public void onResult(Object objResult) {
				if (objResult != null) {
					try {
						JSONObject jsonResult = (JSONObject) objResult;
						int code = jsonResult.getInt("code");
						if (1 == code) {
							// Removes the clinic named by userid1 of the first returned record,
							// not by the strClinicID argument. The listener always gets the raw
							// result.
							String strClinicID = jsonResult.getJSONObject("data").getJSONArray("records").getJSONObject(0).getString("userid1");
							m_mapClinic.remove(strClinicID);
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

	/* 短信模板 */

	public void getSMSTemplate(String smstemplateidentity, String type, int page) {
		// Starts empty, then takes templates of this user and shared templates whose userid is
		// null or empty, newest update first.
		mapSMSTemplate.clear();

		String strCondition = String.format("(userid=%1$s", sqlLiteral(m_strUserID));
		strCondition += " OR userid is null OR userid='') ORDER BY updatetime DESC";
		// The update time returned by the local read is sent with the server request.
		String strUpdatetime = m_app.g_database.read("t_sms_template", "smstemplateidentity", strCondition, mapSMSTemplate);

		// 以本地短信模板的更新时间向服务器获取更新的短信模板
		m_app.g_FSWebService.smsTemplateGet(m_strSession, m_strUserID, smstemplateidentity, type, strUpdatetime, page,
				new MyUtil.onListener() {
					@Override
					public void onResult(Object objResult) {
						try {
							if (objResult != null) {
								JSONObject jsonResult = (JSONObject) objResult;
								int code = jsonResult.getInt("code");
								if (1 == code) {
									JSONArray jsonRecords = jsonResult.getJSONObject("data").getJSONArray("records");

									for (int i = 0; i < jsonRecords.length(); i++) {
										JSONObject jsonRecord = jsonRecords.getJSONObject(i);
										HashMap<String, String> mapResult = new HashMap<String, String>();
										Iterator<?> it = jsonRecord.keys();
										while (it.hasNext()) {
											String name = it.next().toString();
											String value = jsonRecord.getString(name);
											mapResult.put(name, value);
										}
										// Both status and datastatus decide whether an entry
										// stays. The datastatus check runs second, so it settles
										// the outcome: status 0 with datastatus 1 keeps the
										// template, and status 1 with datastatus 0 drops it.
										int nStatus = Integer.valueOf(mapResult.get("status"));
										if (nStatus == 0) {
											mapSMSTemplate.remove(mapResult.get("smstemplateidentity"));
										} else {
											mapSMSTemplate.put(mapResult.get("smstemplateidentity"), mapResult);
										}

										int nDataStatus = Integer.valueOf(mapResult.get("datastatus"));
										if (nDataStatus == 0) {
											mapSMSTemplate.remove(mapResult.get("smstemplateidentity"));
										} else {
											mapSMSTemplate.put(mapResult.get("smstemplateidentity"), mapResult);
										}
									}

								} else if (-1 == code) {
									// Code -1 shows a toast saying the network access failed.
									// Other non-1 codes are ignored.
									MyActivity.showToast("网络访问异常", null);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/* 考勤相关 */
	public void getAttendance(FSUser userHost, String strStartDate, String strEndDate, final MyUtil.onListener listener) {
		// Cleared under the map's lock, because a worker thread from an earlier call may still be
		// merging into it.
		synchronized (m_mapAttendance) {
			m_mapAttendance.clear();
		}

		// Example with one clinic C1 whose data id is D1, and start S and end E given:
		// (doctorid='me' OR doctorid='D1') AND (clinicid='C1') AND 'S'<=starttime AND
		// endtime<='E'. Rows must lie fully inside the range.
		String strCondition = String.format("(doctorid=%1$s", sqlLiteral(m_strUserID));

		Iterator<String> iter = m_mapClinicDataID.keySet().iterator();
		while (iter.hasNext()) {
			String strClinicID = iter.next();

			String strDataID = m_mapClinicDataID.get(strClinicID);
			strCondition += String.format(" OR doctorid=%1$s", sqlLiteral(strDataID));
		}
		strCondition += ")";

		String strClinicIDs = null;
		Iterator<String> iterClinicID = m_mapClinic.keySet().iterator();
		while (iterClinicID.hasNext()) {
			String strClinicID = iterClinicID.next();
			if (strClinicIDs == null) {
				strClinicIDs = String.format("clinicid=%1$s", sqlLiteral(strClinicID));
			} else {
				strClinicIDs += String.format(" OR clinicid=%1$s", sqlLiteral(strClinicID));
			}
		}

		// With no clinics loaded, the clinic clause is left out, so no clinic filter applies.
		if (strClinicIDs != null) {
			strCondition += String.format(" AND (%1$s)", strClinicIDs);
		}
		if (strStartDate != null) {
			strCondition += String.format(" AND %1$s<=starttime", sqlLiteral(strStartDate));
		}
		if (strEndDate != null) {
			strCondition += String.format(" AND endtime<=%1$s", sqlLiteral(strEndDate));
		}
		// 在本地数据库中获取符合条件的考勤数据。
		strCondition += " ORDER BY updatetime DESC";
		String strUpdatetime;
		synchronized (m_mapAttendance) {
			// The local read and the first delivery happen under the lock, so the listener sees a
			// map that is not being changed.
			strUpdatetime = m_app.g_database.read("t_attendance", "attendanceidentity", strCondition, m_mapAttendance);

			if (listener != null) {
				listener.onResult(m_mapAttendance);
			}
		}
		// 向服务器获取该医生的考勤数据
		m_app.g_FSWebService.clinicGetAttendance(userHost.m_strSession, null, m_strUserID, null, strStartDate, strEndDate, null, strUpdatetime, 0,
				m_mapAttendance.size(), new MyUtil.onListener() {
					@Override
					public void onResult(Object objResult) {
						if (objResult != null) {
							try {
								JSONObject jsonResult = (JSONObject) objResult;
								int code = jsonResult.getInt("code");
								if (1 == code) {
									// 服务返回的code=1,即正确返回服务器数据
									Handler handler = new Handler() {
										@Override
										public void handleMessage(Message msg) {
											if (listener != null) {
												synchronized (m_mapAttendance) {
													listener.onResult(m_mapAttendance);
												}
											}
										};
									};
									final JSONObject jsonData = jsonResult.getJSONObject("data");

									// The merge runs on a new thread and writes into
									// m_mapAttendance, the same map already handed to the
									// listener, so each change holds the map's lock, as each
									// delivery does.
									new Thread(new Runnable() {
										@Override
										public void run() {
											try {
												JSONArray jsonRecords = jsonData.getJSONArray("records");
												for (int i = 0; i < jsonRecords.length(); i++) {
													JSONObject jsonRecord = jsonRecords.getJSONObject(i);

													HashMap<String, String> mapResult = new HashMap<String, String>();
													Iterator<?> it = jsonRecord.keys();
													while (it.hasNext()) {
														String name = it.next().toString();
														String value = jsonRecord.getString(name);
														mapResult.put(name, value);
													}

													int nStatus = Integer.valueOf(mapResult.get("datastatus"));
													synchronized (m_mapAttendance) {
														if (nStatus == 0) {
															m_mapAttendance.remove(mapResult.get("attendanceidentity"));
														} else {
															m_mapAttendance.put(mapResult.get("attendanceidentity"), mapResult);
														}
													}
												}
												/* 通知 */
												if (jsonRecords.length() > 0) {
													Message msg = handler.obtainMessage();
													handler.sendMessage(msg);
												}
											} catch (JSONException e) {
												e.printStackTrace();
											}

										}
									}).start();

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

	// Synchronized on the Doctor object as well as on m_mapVisit. Concurrent getVisit,
	// getScheduleByDb, getSchedule, refreshClinic and getClinicCustomer calls therefore run one at
	// a time.
	public synchronized void getVisit(FSUser userHost, String strStartDate, String strEndDate, final MyUtil.onListener listener) {
		synchronized (m_mapVisit) {
			m_mapVisit.clear();
		}

		String strCondition = String.format("(doctorid=%1$s", sqlLiteral(m_strUserID));

		Iterator<String> iter = m_mapClinicDataID.keySet().iterator();
		while (iter.hasNext()) {
			String strClinicID = iter.next();

			String strType = m_mapClinicType.get(strClinicID);
			String strKoalaID = m_mapClinicDataID.get(strClinicID);

			// Type "1" takes every visit of the clinic. Any other type takes only visits with
			// doctorid equal to the clinic's data id, for example (clinicid='C2' AND
			// doctorid='D2').
			if ("1".equals(strType)) {
				strCondition += String.format(" OR (clinicid=%1$s)", sqlLiteral(strClinicID));
			} else {
				strCondition += String.format(" OR (clinicid=%1$s AND doctorid=%2$s)", sqlLiteral(strClinicID), sqlLiteral(strKoalaID));
			}
		}
		strCondition += ")";

		if (strStartDate != null) {
			strCondition += String.format(" AND %1$s<=date", sqlLiteral(strStartDate));
		}
		if (strEndDate != null) {
			strCondition += String.format(" AND date<=%1$s", sqlLiteral(strEndDate));
		}
		// 于本地数据库中读取符合条件回访的数据
		strCondition += "AND state='3' ORDER BY updatetime DESC";
		String strUpdatetime;
		synchronized (m_mapVisit) {
			strUpdatetime = m_app.g_database.read("t_visit", "visitidentity", strCondition, m_mapVisit);

			if (listener != null) {
				listener.onResult(m_mapVisit);
			}
		}
		// 向服务器获取该医生的回访数据
		m_app.g_FSWebService.historyGetVisit(userHost.m_strSession, null, m_strUserID, null, null, strStartDate, strEndDate, strUpdatetime, 0,
				new MyUtil.onListener() {
					@Override
					public void onResult(Object objResult) {
						if (objResult != null) {
							try {
								JSONObject jsonResult = (JSONObject) objResult;
								int code = jsonResult.getInt("code");
								if (1 == code) {
									// 服务返回的code=1,即正确返回服务器数据
									Handler handler = new Handler() {
										@Override
										public void handleMessage(Message msg) {
											if (listener != null) {
												synchronized (m_mapVisit) {
													listener.onResult(m_mapVisit);
												}
											}
										};
									};
									final JSONObject jsonData = jsonResult.getJSONObject("data");
									new Thread(new Runnable() {
										@Override
										public void run() {
											try {
												JSONArray jsonRecords = jsonData.getJSONArray("records");
												for (int i = 0; i < jsonRecords.length(); i++) {
													JSONObject jsonRecord = jsonRecords.getJSONObject(i);

													// datastatus 0 removes the visit. Any other value
													// stores it only if its state is "3", so a visit
													// whose state changed to something else stays in the
													// map until a removal arrives.
													int nStatus = Integer.valueOf(jsonRecord.getString("datastatus"));
													if (nStatus != 0) {
														HashMap<String, String> mapResult = new HashMap<String, String>();

														Iterator<?> it = jsonRecord.keys();
														while (it.hasNext()) {
															String name = it.next().toString();
															String value = jsonRecord.getString(name);
															mapResult.put(name, value);
														}

														if ("3".equals(mapResult.get("state"))) {
															synchronized (m_mapVisit) {
																m_mapVisit.put(mapResult.get("visitidentity"), mapResult);
															}
														}

													} else {
														synchronized (m_mapVisit) {
															m_mapVisit.remove(jsonRecord.getString("visitidentity"));
														}
													}
												}
											} catch (JSONException e) {
												e.printStackTrace();
											}
											/* 通知 */
											Message msg = handler.obtainMessage();
											handler.sendMessage(msg);
										}
									}).start();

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

	/* 日程相关 */
	public synchronized void getScheduleByDb(FSUser userHost, String strStartDate, String strEndDate,
			final MyUtil.onListener listener) {

		// Reads only the local database, with the same condition rules as getAttendance. The
		// listener gets the map while the lock is still held.
		synchronized (m_mapSchedule) {
			m_mapSchedule.clear();

			String strCondition = String.format("(doctorid=%1$s", sqlLiteral(m_strUserID));

			Iterator<String> iter = m_mapClinicDataID.keySet().iterator();
			while (iter.hasNext()) {
				String strClinicID = iter.next();

				String strDataID = m_mapClinicDataID.get(strClinicID);
				strCondition += String.format(" OR doctorid=%1$s", sqlLiteral(strDataID));
			}
			strCondition += ")";

			String strClinicIDs = null;
			Iterator<String> iterClinicID = m_mapClinic.keySet().iterator();
			while (iterClinicID.hasNext()) {
				String strClinicID = iterClinicID.next();
				if (strClinicIDs == null) {
					strClinicIDs = String.format("clinicid=%1$s", sqlLiteral(strClinicID));
				} else {
					strClinicIDs += String.format(" OR clinicid=%1$s", sqlLiteral(strClinicID));
				}
			}

			if (strClinicIDs != null) {
				strCondition += String.format(" AND (%1$s)", strClinicIDs);
			}
			if (strStartDate != null) {
				strCondition += String.format(" AND %1$s<=starttime", sqlLiteral(strStartDate));
			}
			if (strEndDate != null) {
				strCondition += String.format(" AND endtime<=%1$s", sqlLiteral(strEndDate));
			}

			strCondition += " ORDER BY updatetime DESC";
			// 在本地数据库中读取出符合条件的日程数据
			m_app.g_database.read("t_schedule", "scheduleidentity", strCondition, m_mapSchedule);

			if (listener != null) {
				listener.onResult(m_mapSchedule);
			}
		}

	}

	// Like getScheduleByDb, but it uses getVisit's type-based clinic clause. It then merges server
	// changes, marks future schedules that are new or changed as unread, writes them to t_schedule
	// and applies cached deletions.
	public synchronized void getSchedule(FSUser userHost, String strStartDate, String strEndDate,
			final MyUtil.onListener listener) {

		// The lock is held while reading and issuing the request. The worker thread below fills
		// m_mapSchedule later, taking the same lock for each change, and each delivery to the
		// listener holds it too.
		synchronized (m_mapSchedule) {
			m_mapSchedule.clear();

			String strCondition = String.format("(doctorid=%1$s", sqlLiteral(m_strUserID));

			Iterator<String> iter = m_mapClinicDataID.keySet().iterator();
			while (iter.hasNext()) {
				String strClinicID = iter.next();

				String strType = m_mapClinicType.get(strClinicID);
				String strKoalaID = m_mapClinicDataID.get(strClinicID);

				if ("1".equals(strType)) {
					strCondition += String.format(" OR (clinicid=%1$s)", sqlLiteral(strClinicID));
				} else {
					strCondition += String.format(" OR (clinicid=%1$s AND doctorid=%2$s)", sqlLiteral(strClinicID), sqlLiteral(strKoalaID));
				}
			}
			strCondition += ")";

			if (strStartDate != null) {
				strCondition += String.format(" AND %1$s<=starttime", sqlLiteral(strStartDate));
			}
			if (strEndDate != null) {
				strCondition += String.format(" AND endtime<=%1$s", sqlLiteral(strEndDate));
			}

			strCondition += " ORDER BY updatetime DESC";
			// 在本地数据库将符合条件的日程数据读取出来
			String strUpdatetime = m_app.g_database.read("t_schedule", "scheduleidentity", strCondition, m_mapSchedule);

			// First delivery: the local rows only. A second delivery follows through the Handler
			// after the merge.
			if (listener != null) {
				listener.onResult(m_mapSchedule);
			}
			// 向服务器请求获取日程信息
			m_app.g_FSWebService.clinicGetSchedule(userHost.m_strSession, null, m_strUserID, null, null, strStartDate, strEndDate,
					null, null, strUpdatetime, 0, m_mapSchedule.size(), new MyUtil.onListener() {
						@Override
						public void onResult(Object objResult) {// 获取成功后，在此更新数据库

							if (objResult != null) {
								try {
									final JSONObject jsonResult = (JSONObject) objResult;
									int code = jsonResult.getInt("code");
									if (1 == code) {
										Handler handler = new Handler() {
											@Override
											public void handleMessage(Message msg) {
												if (listener != null) {
													synchronized (m_mapSchedule) {
														listener.onResult(m_mapSchedule);
													}
												}
											};
										};

										final JSONObject jsonData = jsonResult.getJSONObject("data");

										new Thread(new Runnable() {
											@Override
											public void run() {
												try {
													JSONArray jsonRecords = jsonData.getJSONArray("records");
													for (int i = 0; i < jsonRecords.length(); i++) {
														JSONObject jsonRecord = jsonRecords.getJSONObject(i);

														// datastatus 0 removes the schedule from the map.
														// Any other value rebuilds it from the JSON fields.
														int nStatus = Integer.valueOf(jsonRecord.getString("datastatus"));
														if (nStatus != 0) {
															HashMap<String, String> mapResult = new HashMap<String, String>();

															Iterator<?> it = jsonRecord.keys();
															while (it.hasNext()) {
																String name = it.next().toString();
																String value = jsonRecord.getString(name);
																mapResult.put(name, value);
															}

															/* 判断通知 */
															String strStartTime = mapResult.get("starttime");
															// Only schedules that start after now are checked
															// for the unread flag. Past schedules are stored
															// without it.
															if (MyUtil.dateCompare(strStartTime, new Date(), 0) == 1) {// 在当前时间之后的日程才进行提醒
																String strUpdateTime = mapResult.get("updatetime");
																// flag is 1 when the record's updatetime is later
																// than the newest local update time read above.
																int flag = MyUtil.dateCompare(strUpdateTime,
																		strUpdatetime, 0);

																if (m_app.g_database != null) {
																	String scheduleidentity = mapResult
																			.get("scheduleidentity");
																	if (scheduleidentity != null) {
																		// Looks up the row before writeToDatabase runs
																		// below. So "not found" means the schedule is new to
																		// this device.
																		Cursor cursor = m_app.g_database.m_DB
																				.rawQuery(
																						"select * from t_schedule where scheduleidentity=?",
																						new String[] { scheduleidentity });
																		if (cursor != null) {

																			if (cursor.getCount() <= 0
																					|| (cursor.getCount() > 0
																							&& flag == 1)) {// 数据库中没有该条数据，或者有但已被更新，标记为未读
																				mapResult.put("read", "0");
																				jsonRecord.put("read", "0");
																			}
																			cursor.close();
																		}
																	}
																}
															}

															synchronized (m_mapSchedule) {
																m_mapSchedule.put(mapResult.get("scheduleidentity"),
																		mapResult);
															}

														} else {
															synchronized (m_mapSchedule) {
																m_mapSchedule.remove(jsonRecord
																		.getString("scheduleidentity"));
															}
														}
													}
													/* 同步写入数据库 */
													m_app.g_FSWebService.writeToDatabase(jsonData, "t_schedule",
															"scheduleidentity");

													/* 同步数据库操作 */
													if (jsonData.has("cache")) {
														JSONArray jsonCache = jsonData.getJSONArray("cache");
														for (int i = 0; i < jsonCache.length(); i++) {
															JSONObject jsonCacheItem = jsonCache.getJSONObject(i);
															String strTable = jsonCacheItem.getString("table");
															String strKeyName = jsonCacheItem.getString("keyname");
															int nDataStatus = jsonCacheItem.getInt("datastatus");
															// Only cache entries that mark a t_schedule row by
															// scheduleidentity as removed are applied. Entries
															// for other tables, or with a non-zero datastatus,
															// are skipped.
															if (nDataStatus == 0
																	&& strTable.equals("t_schedule")
																	&& strKeyName.equals("scheduleidentity")) {// cache中已删除的日程从列表移除
																String strScheduleIdentity = jsonCacheItem
																		.getString("keyvalue");
																if (strScheduleIdentity != null
																		&& strScheduleIdentity.length() > 0) {
																	synchronized (m_mapSchedule) {
																		m_mapSchedule.remove(strScheduleIdentity);
																	}
																}
															}
														}
													}
												} catch (JSONException e) {
													e.printStackTrace();
												}
												/* 通知 */
												Message msg = handler.obtainMessage();
												handler.sendMessage(msg);
											}
										}).start();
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
	}

	public void searchSchedule(String strStartDate, String strEndDate, final MyUtil.onListener listener) {
		// Server only, with no local read and no shared map. The status list "0,1,2,3,4" and a
		// zero page and count are sent as they are.
		m_app.g_FSWebService.clinicGetSchedule(m_strSession, null, m_strUserID, null, null, strStartDate, strEndDate, "0,1,2,3,4", null, null, 0,
				0, new MyUtil.onListener() {
					@Override
					public void onResult(Object objResult) {
						// A new map for each response, so callers do not share state with
						// m_mapSchedule.
						HashMap<String, HashMap<String, String>> mapSchedule = new HashMap<String, HashMap<String, String>>();

						if (objResult != null) {
							try {
								JSONObject jsonResult = (JSONObject) objResult;
								int code = jsonResult.getInt("code");
								if (1 == code) {
									JSONArray jsonRecords = jsonResult.getJSONObject("data").getJSONArray("records");
									for (int i = 0; i < jsonRecords.length(); i++) {
										JSONObject jsonRecord = jsonRecords.getJSONObject(i);

										HashMap<String, String> mapResult = new HashMap<String, String>();
										Iterator<?> it = jsonRecord.keys();
										while (it.hasNext()) {
											String name = it.next().toString();
											String value = jsonRecord.getString(name);
											mapResult.put(name, value);
										}

										int nStatus = Integer.valueOf(mapResult.get("datastatus"));
										if (nStatus == 0) {
											mapSchedule.remove(mapResult.get("scheduleidentity"));
										} else {
											mapSchedule.put(mapResult.get("scheduleidentity"), mapResult);
										}
									}
								} else if (-1 == code) {
									MyActivity.showToast("网络访问异常", null);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						// Always called, with an empty map when the request fails or the code is
						// not 1.
						if (listener != null) {
							listener.onResult(mapSchedule);
						}
					}
				});
	}

	// 之后三天中没有日程的时间
	public void searchFreeTime(String strStartDate, final int nMinutes, final MyUtil.onListener listener) {
		// Loads schedules from the start date to three days later, then offers 10:00 and 14:00
		// slots of nMinutes length from the next day on. The listener gets the first three free
		// slots. A date that does not parse calls no listener.
		try {
			final Date dateStart = m_app.g_formatter.parse(strStartDate);
			Calendar calendarEnd = Calendar.getInstance();
			calendarEnd.setTime(dateStart);
			calendarEnd.add(Calendar.DAY_OF_YEAR, 3);

			Date dateEnd = calendarEnd.getTime();
			final String strEndDate = m_app.g_formatter.format(dateEnd);

			// getSchedule calls this listener once with local rows and again after the server
			// merge. The free-time list is rebuilt and delivered on each call.
			getSchedule(m_app.g_user, strStartDate, strEndDate, new MyUtil.onListener() {
				@Override
				public void onResult(Object objResult) {
					if (objResult != null) {
						HashMap<String, HashMap<String, String>> mapSchedule = (HashMap<String, HashMap<String, String>>) objResult;

						List<HashMap<String, Object>> listFreeTime = new ArrayList<HashMap<String, Object>>();

						Calendar calendarStart = Calendar.getInstance();
						calendarStart.setTime(dateStart);
						calendarStart.set(Calendar.HOUR_OF_DAY, 0);
						calendarStart.set(Calendar.MINUTE, 0);
						calendarStart.set(Calendar.SECOND, 0);
						int nHour = 0;
						// i counts free slots found. A busy slot does i-- and then i++, so the
						// loop ends only after three free slots.
						for (int i = 1; i <= 3;) {
							// Moves between slots. From 0 or 14 it adds 24 hours and uses 10:00,
							// and from 10 it uses 14:00 the same day. Example: start on day D
							// gives D+1 10:00, D+1 14:00, D+2 10:00, and so on.
							if (10 != nHour) {
								calendarStart.add(Calendar.HOUR, 24);
								nHour = 10;
							} else {
								nHour = 14;
							}
							calendarStart.set(Calendar.HOUR_OF_DAY, nHour);
							Date dateStart = calendarStart.getTime();
							Calendar calendarEnd = (Calendar) calendarStart.clone();
							calendarEnd.add(Calendar.MINUTE, nMinutes);
							Date dateEnd = calendarEnd.getTime();

							boolean bFree = true;

							Iterator<String> iter = mapSchedule.keySet().iterator();
							while (iter.hasNext()) {
								String key = iter.next();
								HashMap<String, String> scheduleItem = mapSchedule.get(key);

								if (scheduleItem == null) {
									continue;
								}
								String strStartTime = scheduleItem.get("starttime");
								String strEndTime = scheduleItem.get("endtime");

								// Busy if a schedule covers the slot start (starts at or before it
								// and ends at or after it).
								if (MyUtil.dateCompare(strStartTime, dateStart, 0) <= 0 && MyUtil.dateCompare(strEndTime, dateStart, 0) >= 0) {
									bFree = false;
									i--;
									break;
								} else {
									// Also busy if a schedule starts inside the slot, from its
									// start up to but not including its end.
									if (MyUtil.dateCompare(strStartTime, dateStart, 0) >= 0 && MyUtil.dateCompare(strStartTime, dateEnd, 0) < 0) {
										bFree = false;
										i--;
										break;
									}
								}
							}
							if (bFree) {
								HashMap<String, Object> mapFreeItem = new HashMap<String, Object>();
								// Each free slot is given as its start only, formatted with the
								// application's formatter.
								mapFreeItem.put("startdate", m_app.g_formatter.format(dateStart));
								listFreeTime.add(mapFreeItem);
							}
							i++;
						}

						if (listener != null) {
							listener.onResult(listFreeTime);
						}
					}
				}
			});
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	public void getStudy(FSUser userHost, String strStartDate, String strEndDate, final MyUtil.onListener listener) {
		// Reads t_study rows where this doctor is doctoridexam and examdate falls in the range. No
		// lock is used, and the server callback changes the same map.
		m_mapStudy.clear();
		// 从本地数据库读取符合条件的study记录
		String strCondition = String.format("doctoridexam=%1$s AND %2$s<=examdate AND examdate<=%3$s ORDER BY updatetime DESC", sqlLiteral(m_strUserID),
				sqlLiteral(strStartDate), sqlLiteral(strEndDate));
		String strUpdatetime = m_app.g_database.read("t_study", "studyidentity", strCondition, m_mapStudy);

		if (listener != null) {
			listener.onResult(m_mapStudy);
		}
		// 向服务器获取相同条件的study记录
		m_app.g_FSWebService.historyGetStudy(userHost.m_strSession, null, m_strUserID, null, null, strStartDate, strEndDate, strUpdatetime, 0,
				m_mapStudy.size(), new MyUtil.onListener() {
					@Override
					public void onResult(Object objResult) {
						try {
							if (objResult != null) {
								JSONObject jsonResult = (JSONObject) objResult;
								int code = jsonResult.getInt("code");
								if (1 == code) {
									JSONArray jsonRecords = jsonResult.getJSONObject("data").getJSONArray("records");
									for (int i = 0; i < jsonRecords.length(); i++) {
										JSONObject jsonRecord = jsonRecords.getJSONObject(i);

										HashMap<String, String> mapResult = new HashMap<String, String>();
										Iterator<?> it = jsonRecord.keys();
										while (it.hasNext()) {
											String name = it.next().toString();
											String value = jsonRecord.getString(name);
											mapResult.put(name, value);
										}

										// datastatus 0 and 1 are both kept, and only values above
										// 1 remove the study, unlike the other loaders here.
										if (Integer.valueOf(mapResult.get("datastatus")) <= 1) {
											m_mapStudy.put(mapResult.get("studyidentity"), mapResult);
										} else {
											m_mapStudy.remove(mapResult.get("studyidentity"));
										}
									}

									// The second delivery happens only when the server returned at
									// least one record.
									if (jsonRecords.length() > 0) {
										if (listener != null) {
											listener.onResult(m_mapStudy);
										}
									}

								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/* 账单管理 */
	public void getBill(FSUser userHost, String strStartDate, String strEndDate, final MyUtil.onListener listener) {
		// Like getStudy, but it reads t_bill by doctorid and date and keys entries by
		// billidentity.
		m_mapBill.clear();

		String strCondition = String.format("doctorid=%1$s AND %2$s<=date AND date<=%3$s ORDER BY updatetime DESC", sqlLiteral(m_strUserID),
				sqlLiteral(strStartDate), sqlLiteral(strEndDate));
		String strUpdatetime = m_app.g_database.read("t_bill", "billidentity", strCondition, m_mapBill);

		if (listener != null) {
			listener.onResult(m_mapBill);
		}

		m_app.g_FSWebService.historyGetBill(userHost.m_strSession, null, m_strUserID, null, null, strStartDate, strEndDate, strUpdatetime, 0,
				m_mapBill.size(), new MyUtil.onListener() {
					@Override
					public void onResult(Object objResult) {
						try {
							if (objResult != null) {
								JSONObject jsonResult = (JSONObject) objResult;
								int code = jsonResult.getInt("code");
								if (1 == code) {
									JSONArray jsonRecords = jsonResult.getJSONObject("data").getJSONArray("records");
									for (int i = 0; i < jsonRecords.length(); i++) {
										JSONObject jsonRecord = jsonRecords.getJSONObject(i);

										HashMap<String, String> mapResult = new HashMap<String, String>();
										Iterator<?> it = jsonRecord.keys();
										while (it.hasNext()) {
											String name = it.next().toString();
											String value = jsonRecord.getString(name);
											mapResult.put(name, value);
										}

										// Same keep rule as getStudy: datastatus up to 1 stays,
										// and higher values remove the bill.
										if (Integer.valueOf(mapResult.get("datastatus")) <= 1) {
											m_mapBill.put(mapResult.get("billidentity"), mapResult);
										} else {
											m_mapBill.remove(mapResult.get("billidentity"));
										}
									}

									if (jsonRecords.length() > 0) {
										if (listener != null) {
											listener.onResult(m_mapBill);
										}
									}

								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	// Chains clinic refreshes. Each finished customer load takes the next clinic from the shared
	// m_iterClinic and starts its load with a new instance, so each chain started by refreshClinic
	// keeps one load running until the iterator runs out.
	private class GetCustomerOnListener implements MyUtil.onListener {
		public MyUtil.onListener m_listener;

		@Override
		public void onResult(Object objResult) {
			// Without an outer listener nothing happens, so the chain stops after this clinic.
			if (m_listener != null) {
				if (m_iterClinic.hasNext()) {
					String strClinicID = m_iterClinic.next();
					Clinic clinic = m_mapClinic.get(strClinicID);
					clinic.getInfo(null);
					clinic.getScheduleItem(null);
					clinic.getDoctor(Doctor.this, null);

					if (clinic.m_strUserID != null) {
						if (m_mapBindUser.get(clinic.m_strUserID) != null) {
							HashMap<String, String> mapResult = m_mapBindUser.get(clinic.m_strUserID);
							String strSession = mapResult.get("session");
							String strRole = mapResult.get("role");
							// Same session rule as in login: a bound user with role 2 lends its
							// session to the clinic.
							if (Integer.valueOf(strRole) == 2) {
								clinic.m_strSession = strSession;
							}
						}
					}
					GetCustomerOnListener getCustomerlistener = new GetCustomerOnListener();
					getCustomerlistener.m_listener = m_listener;
					clinic.getCustomer(Doctor.this, getCustomerlistener);
				}
				// Every finished clinic passes its result on, so the outer listener is called once
				// per clinic rather than once in total.
				m_listener.onResult(objResult);
			}
		}
	}

	// Reloads the clinic list, then starts as many customer-load chains as there are CPU cores
	// minus one, with at least one. Example: 4 cores start 3 chains, and each finished load starts
	// the next clinic.
	public synchronized void refreshClinic(final MyUtil.onListener listener) {
		getClinic(new MyUtil.onListener() {
			@Override
			public void onResult(Object objResult) {
				if (objResult == null) {
					if (listener != null) {
						listener.onResult(null);
					}
				} else {
					try {
						HashMap<String, Clinic> mapClinic = (HashMap<String, Clinic>) objResult;
						// getClinic passed m_mapClinic itself, so this iterator walks the same map
						// as mapClinic.
						m_iterClinic = m_mapClinic.keySet().iterator();

						int nCores = MyUtil.getNumCores() - 1;
						if (nCores < 1) {
							nCores = 1;
						}

						for (int i = 0; i < nCores; i++) {
							if (m_iterClinic.hasNext()) {
								String strClinicID = m_iterClinic.next();
								Clinic clinic = mapClinic.get(strClinicID);
								clinic.getInfo(null);
								clinic.getScheduleItem(null);
								clinic.getDoctor(Doctor.this, null);
								if (clinic.m_strUserID != null) {
									if (m_mapBindUser.get(clinic.m_strUserID) != null) {
										HashMap<String, String> mapResult = m_mapBindUser.get(clinic.m_strUserID);
										String strSession = mapResult.get("session");
										String strRole = mapResult.get("role");
										if (Integer.valueOf(strRole) == 2) {
											clinic.m_strSession = strSession;
										}
									}
								}

								GetCustomerOnListener getCustomerlistener = new GetCustomerOnListener();
								getCustomerlistener.m_listener = listener;
								// Each chain gets its own listener object, and all of them share
								// the outer listener.
								clinic.getCustomer(Doctor.this, getCustomerlistener);
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	// Looks in the application's current user's clinics. A found customer gets clinicid written
	// into its info, so callers can tell where it came from.
	public synchronized Customer getClinicCustomer(String strClinicID, String strCustomerID) {
		Customer customer = null;

		Clinic clinic = m_app.g_user.m_mapClinic.get(strClinicID);
		if (clinic != null) {
			customer = clinic.m_mapCustomer.get(strCustomerID);
			if (customer != null)
				customer.m_mapInfo.put("clinicid", strClinicID);
		}

		return customer;
	}

	// Searches every clinic in memory first. If the customer is not found and the database exists,
	// it builds a Customer from the first t_customer row with that id. With no database it returns
	// null. With no matching row it returns a new Customer whose info was not filled from the
	// table.
	public Customer getCustomer(String strCustomerID) {
		Customer customer = null;

		Iterator<String> iter = m_app.g_user.m_mapClinic.keySet().iterator();
		while (iter.hasNext()) {
			String strClinicID = iter.next();
			Clinic clinic = m_app.g_user.m_mapClinic.get(strClinicID);
			// HashMap order decides which clinic wins when the same customer id is in more than
			// one.
			customer = clinic.m_mapCustomer.get(strCustomerID);
			if (customer != null) {
				customer.m_mapInfo.put("clinicid", strClinicID);
				break;
			}
		}

		if (customer == null) {
			if (m_app.g_database != null) {
				customer = new Customer(m_app, strCustomerID);
				Cursor cursor = m_app.g_database.m_DB.rawQuery("select * from t_customer where customerid=? ", new String[] { strCustomerID });
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						String name = cursor.getString(cursor.getColumnIndex("name"));
						String clinicid = cursor.getString(cursor.getColumnIndex("clinicid"));
						String doctorid = cursor.getString(cursor.getColumnIndex("doctorid"));
						String phone = cursor.getString(cursor.getColumnIndex("phone"));
						String mobile = cursor.getString(cursor.getColumnIndex("mobile"));
						String picture = cursor.getString(cursor.getColumnIndex("picture"));
						String userid = cursor.getString(cursor.getColumnIndex("userid"));
						customer.m_mapInfo.put("name", name);
						customer.m_mapInfo.put("clinicid", clinicid);
						customer.m_mapInfo.put("doctorid", doctorid);
						customer.m_mapInfo.put("phone", phone);
						customer.m_mapInfo.put("mobile", mobile);
						customer.m_mapInfo.put("picture", picture);
						customer.m_mapInfo.put("userid", userid);
						customer.m_mapInfo.put("customerid", strCustomerID);
					}
					cursor.close();
				}
			}
		}

		return customer;
	}

	// Returns the doctor from the first clinic, in HashMap order, whose doctor map has the id. The
	// order is not fixed, so when several clinics hold the id, any one of them may be returned.
	// Returns null if no clinic has it.
	public Doctor getDoctor(String doctorID) {
		Doctor doctor = null;
		Iterator<String> iter = m_app.g_user.m_mapClinic.keySet().iterator();
		while (iter.hasNext()) {
			String strClinicID = iter.next();
			Clinic clinic = m_app.g_user.m_mapClinic.get(strClinicID);

			doctor = clinic.m_mapDoctor.get(doctorID);
			if (doctor != null) {
				break;
			}

		}
		return doctor;
	}

	/* 通用功能 */
	// 通讯
	public void communicateAdd(String type, String class1, String class2, String name, String info, String picture, String url, String share,
			String communicateidentity, final MyUtil.onListener listener) {
		// Passes the server result straight to the listener.
		m_app.g_FSWebService.communicateAdd(m_strSession, m_strUserID, type, class1, class2, name, info, picture, url, share, communicateidentity,
				new MyUtil.onListener() {
					@Override
					public void onResult(Object objResult) {
						listener.onResult(objResult);
					}
				});
	}

	// Reads matching local messages, then merges server changes into m_mapCommunicate.
	public void communicateGet(String communicateidentity, final MyUtil.onListener listener) {
		m_mapCommunicate.clear();
		String strCondition = String.format("userid=%1$s", sqlLiteral(m_strUserID));
		strCondition = String.format("%1$s OR (userid ='%2$s' OR userid is null OR userid='null' AND status!=0)", strCondition, "");
		if (communicateidentity != null && communicateidentity.length() > 0) {
			// When an identity is given, the whole earlier condition is put in parentheses before
			// the identity filter is added.
			strCondition = String.format("(%1$s) AND communicateidentity =%2$s", strCondition, sqlLiteral(communicateidentity));
		}

		// 从本地数据库获取符合条件的消息
		String strUpdatetime = m_app.g_database.read("t_communicate", "communicateidentity", strCondition, m_mapCommunicate);

		m_app.g_FSWebService.communicateGet(m_strSession, m_strUserID, communicateidentity, strUpdatetime, 0,
				new MyUtil.onListener() {
					@Override
					public void onResult(Object objResult) {
						if (objResult != null) {
							try {
								JSONObject jsonResult = (JSONObject) objResult;
								int code = jsonResult.getInt("code");
								if (1 == code) {
									JSONObject jsonDate = jsonResult.getJSONObject("data");
									JSONArray jsonRecords = jsonDate.getJSONArray("records");

									for (int i = 0; i < jsonRecords.length(); i++) {
										JSONObject jsonRecord = jsonRecords.getJSONObject(i);
										String communicateidentity = jsonRecord.getString("communicateidentity");
										int nDataStatus = jsonRecord.getInt("datastatus");
										int nStatus = jsonRecord.getInt("status");
										String strUserid = jsonRecord.getString("userid");
										if (communicateidentity != null) {
											// datastatus 0 removes the message. A live message
											// with status 0 from another user is also removed and
											// not stored.
											if (nDataStatus == 0) {
												m_mapCommunicate.remove(communicateidentity);
											} else {
												if (nStatus == 0 && !m_strUserID.equals(strUserid)) {
													m_mapCommunicate.remove(communicateidentity);
													continue;
												}

												HashMap<String, String> mapResult = new HashMap<String, String>();
												Iterator<?> it = jsonRecord.keys();
												while (it.hasNext()) {
													String name = it.next().toString();
													String value = jsonRecord.getString(name);
													mapResult.put(name, value);
												}
												m_mapCommunicate.put(communicateidentity, mapResult);
											}
										}
									}

									// On code 1 with records, the listener first gets the merged
									// map. It is then always called again with the raw server
									// result, so it must handle both types.
									if (listener != null && jsonRecords.length() > 0) {
										listener.onResult(m_mapCommunicate);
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

	public void serviceCount(String func, String clinicid, String doctorid, String customerid, final MyUtil.onListener listener) {
		// Passes the server result to the listener when one is given. The wrappers below follow
		// the same pattern.
		m_app.g_FSWebService.serviceCount(m_strSession, m_strUserID, func, clinicid, doctorid, customerid, new MyUtil.onListener() {

			@Override
			public void onResult(Object objResult) {
				if (listener != null)
					listener.onResult(objResult);
			}
		});
	}

	public void userApply(String strName, String strMobile, final MyUtil.onListener listener) {
		// Sends the fixed value 4 with the name and mobile number.
		m_app.g_FSWebService.userApply(m_strSession, 4, strName, strMobile, new MyUtil.onListener() {

			@Override
			public void onResult(Object objResult) {
				if (listener != null)
					listener.onResult(objResult);
			}
		});
	}

	/**
	 * 注册并申请加入诊所
	 * 
	 * @param nRole
	 *            角色
	 * @param strMobile
	 *            手机号
	 * @param strClinicid
	 *            clinicid
	 * @param listener
	 */
	public void registerAndJionClinic(int nRole, String strMobile, String strClinicid, final MyUtil.onListener listener) {
		m_app.g_FSWebService.registerAndJionClinic(nRole, strMobile, strClinicid, new MyUtil.onListener() {

			@Override
			public void onResult(Object objResult) {
				if (listener != null)
					listener.onResult(objResult);
			}
		});
	}

	/**
	 * 游客注册
	 * 
	 * @param nRole
	 *            角色
	 * @param listener
	 */
	public void guestRegister(int nRole, final MyUtil.onListener listener) {
		m_app.g_FSWebService.guestRegister(nRole, new MyUtil.onListener() {

			@Override
			public void onResult(Object objResult) {
				if (listener != null)
					listener.onResult(objResult);
			}
		});

	}

	/**
	 * 手机注册
	 * 
	 * @param strUserName
	 *            手机号
	 * @param nRole
	 *            角色
	 * @param listener
	 */
	public void mobileRegister(String strUserName, int nRole, final MyUtil.onListener listener) {

		m_app.g_FSWebService.userRegisterForMobile(strUserName, nRole, new MyUtil.onListener() {

			@Override
			public void onResult(Object objResult) {
				if (listener != null)
					listener.onResult(objResult);
			}
		});
	}

	/**
	 * 获取ip地址
	 * 
	 * @param strClinicID
	 *            clinicid
	 * @param listener
	 */
	public void getClinicIP(String strClinicID, final MyUtil.onListener listener) {

		m_app.g_FSWebService.clinicIPGet(strClinicID, new MyUtil.onListener() {

			@Override
			public void onResult(Object objResult) {
				if (listener != null)
					listener.onResult(objResult);
			}
		});
	}

	/**
	 * ip验证
	 * 
	 * @param strText
	 *            文本
	 * @param strIp
	 *            ip
	 * @param listener
	 */
	public void testClinicIP(String strText, String strIp, final MyUtil.onListener listener) {
		m_app.g_FSWebService.clinicIPTest(strText, strIp, new MyUtil.onListener() {
			@Override
			public void onResult(Object objResult) {
				if (listener != null)
					listener.onResult(objResult);
			}
		});

	}

	/**
	 * 加入诊所
	 * 
	 * @param strClinicID
	 *            clinicid
	 * @param mapInfo
	 *            医生信息
	 * @param listener
	 */
	public void joinClinic(String strClinicID, HashMap<String, String> mapInfo, final MyUtil.onListener listener) {
		m_app.g_FSWebService.clinicDoctorAdd(m_strSession, strClinicID, m_strUserID, mapInfo, new MyUtil.onListener() {

			@Override
			public void onResult(Object objResult) {
				if (listener != null)
					listener.onResult(objResult);
			}
		});
	}

	// Reads t_business rows for this host in the time range. If any exist, it gives the listener a
	// JSON response with code 0 built from them. It then asks the server and gives the listener
	// the raw server result as well.
	public void getIndex(FSUser userHost, final int type, String clinicid, String doctorid, String timebegin, String timeend,
			final MyUtil.onListener listener) {
		m_mapIndex.clear();
		String strCondition = String.format("hostid=%1$s AND %2$s<=datetime AND datetime<=%3$s ORDER BY updatetime DESC", sqlLiteral(m_strUserID),
				sqlLiteral(timebegin), sqlLiteral(timeend));

		String strUpdatetime = m_app.g_database.read("t_business", "businessidentity", strCondition, m_mapIndex);
		// An empty read skips the local response, so the listener hears only from the server.
		if (m_mapIndex != null && !m_mapIndex.isEmpty()) {
			try {
				JSONObject obj = new JSONObject();
				obj.put("code", 0);
				obj.put("info", "ok");
				JSONObject dataObj = new JSONObject();
				dataObj.put("count", m_mapIndex.size());
				dataObj.put("page", 1);
				JSONArray dataArr = new JSONArray();
				// Records follow the HashMap's iteration order, so the ORDER BY of the local read
				// does not carry over.
				Iterator<Map.Entry<String, HashMap<String, String>>> it = m_mapIndex.entrySet().iterator();
				int index = 0;
				while (it.hasNext()) {
					Map.Entry<String, HashMap<String, String>> e = it.next();
					HashMap<String, String> mapItem = e.getValue();
					JSONObject dataJson = new JSONObject();
					// Flat column names are grouped into nested index, income, expend and customer
					// objects. Example: incomecash goes to income.cash and customervisitrate goes
					// to customer.visitrate.
					dataJson.put("userid", mapItem.get("userid"));
					dataJson.put("role", mapItem.get("role"));
					dataJson.put("type", mapItem.get("type"));
					dataJson.put("datetime", mapItem.get("datetime"));
					JSONObject indexJson = new JSONObject();
					indexJson.put("dental", mapItem.get("dentalindex"));
					indexJson.put("averagefee", mapItem.get("averagefeeindex"));
					indexJson.put("schedule", mapItem.get("scheduleindex"));
					indexJson.put("visit", mapItem.get("visitindex"));
					indexJson.put("restudy", mapItem.get("restudyindex"));
					indexJson.put("dentalpos", mapItem.get("dentalindexpos"));
					indexJson.put("averagefeepos", mapItem.get("averagefeeindexpos"));
					indexJson.put("schedulepos", mapItem.get("scheduleindexpos"));
					indexJson.put("visitpos", mapItem.get("visitindexpos"));
					indexJson.put("restudypos", mapItem.get("restudyindexpos"));
					dataJson.put("index", indexJson);
					JSONObject incomeJson = new JSONObject();
					incomeJson.put("moneyneedrecv", mapItem.get("incomemoneyneedrecv"));
					incomeJson.put("moneyprerecv", mapItem.get("incomemoneyprerecv"));
					incomeJson.put("total", mapItem.get("incometotal"));
					incomeJson.put("cash", mapItem.get("incomecash"));
					incomeJson.put("card", mapItem.get("incomecard"));
					incomeJson.put("security", mapItem.get("incomesecurity"));
					incomeJson.put("discount", mapItem.get("incomediscount"));
					// The incometype and incomedoctor columns hold JSON array text. Text that is
					// not an array throws JSONException, which is caught, and then the local
					// response is not sent.
					JSONArray typeArr = new JSONArray(mapItem.get("incometype"));
					incomeJson.put("type", typeArr);
					JSONArray doctorArr = new JSONArray(mapItem.get("incomedoctor"));
					incomeJson.put("doctor", doctorArr);
					dataJson.put("income", incomeJson);
					JSONObject expendJson = new JSONObject();
					expendJson.put("cash", mapItem.get("expendcash"));
					expendJson.put("card", mapItem.get("expendcard"));
					dataJson.put("expend", expendJson);
					JSONObject customerJson = new JSONObject();
					customerJson.put("averagefee", mapItem.get("customeraveragefee"));
					customerJson.put("schedulenum", mapItem.get("customerschedulenum"));
					customerJson.put("studynum", mapItem.get("customerstudynum"));
					customerJson.put("restudynum", mapItem.get("customerrestudynum"));
					customerJson.put("visitnum", mapItem.get("customervisitnum"));
					customerJson.put("schedulerate", mapItem.get("customerschedulerate"));
					customerJson.put("restudyrate", mapItem.get("customerrestudyrate"));
					customerJson.put("visitrate", mapItem.get("customervisitrate"));
					dataJson.put("customer", customerJson);
					dataArr.put(index, dataJson);
					index++;
				}
				dataObj.put("records", dataArr);
				obj.put("data", dataObj);
				if (listener != null)
					listener.onResult(obj);
			} catch (JSONException e1) {
				e1.printStackTrace();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		// The server call is made whether or not a local response was sent.
		m_app.g_FSWebService.houseKeeperIndexGet(userHost.m_strSession, type, clinicid, doctorid, timebegin, timeend, strUpdatetime,
				new MyUtil.onListener() {

					@Override
					public void onResult(Object objResult) {
						if (listener != null)
							listener.onResult(objResult);
					}
				});

	}

	public void getInfoInClinic(FSUser userHost, String strClinicID, final MyUtil.onListener listener) {
		// Clears the inherited m_mapInfo, then reads this doctor's t_doctor row for the clinic
		// into a temporary map keyed by doctorid.
		m_mapInfo.clear();
		HashMap<String, HashMap<String, String>> mapDoctor = new HashMap<String, HashMap<String, String>>();
		String strCondition = String.format("clinicid=%1$s AND doctorid=%2$s", sqlLiteral(strClinicID), sqlLiteral(m_strUserID));
		String strUpdatetime = m_app.g_database.read("t_doctor", "doctorid", strCondition, mapDoctor);

		if (listener != null) {
			if (mapDoctor.get(m_strUserID) != null) {
				// m_mapInfo is replaced by the map that holds the local row, not copied into the
				// existing map.
				m_mapInfo = mapDoctor.get(m_strUserID);
			}
			listener.onResult(m_mapInfo);
		}
		m_app.g_FSWebService.clinicGetDoctor(userHost.m_strSession, strClinicID, m_strUserID, strUpdatetime, 0, new MyUtil.onListener() {
			@Override
			public void onResult(Object objResult) {
				if (objResult != null) {
					try {
						JSONObject jsonResult = (JSONObject) objResult;
						int code = jsonResult.getInt("code");
						if (1 == code) {
							JSONArray jsonRecords = jsonResult.getJSONObject("data").getJSONArray("records");
							if (jsonRecords.length() > 0) {
								// Only the first record is used. A live record replaces
								// m_mapInfo's contents field by field. A record with datastatus 0
								// leaves the local info in place but still calls the listener.
								JSONObject jsonRecord = jsonRecords.getJSONObject(0);

								String strDoctorID = jsonRecord.getString("doctorid");
								int nDataStatus = jsonRecord.getInt("datastatus");

								if (strDoctorID != null) {
									if (nDataStatus != 0) {
										m_mapInfo.clear();
										Iterator<?> it = jsonRecord.keys();
										while (it.hasNext()) {
											String name = it.next().toString();
											String value = jsonRecord.getString(name);
											m_mapInfo.put(name, value);
										}
									}
								}
								if (listener != null)
									listener.onResult(m_mapInfo);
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

}
