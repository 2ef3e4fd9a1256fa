/*
 * Builds JSON requests for a remote service and routes the replies. Most public methods check
 * their arguments and put them, with a numeric function id, into an inner "params" object wrapped
 * as {"params": {...}}. They hand that object to the inherited get, addressed to m_strURL, with a
 * callback that first passes the raw reply to the caller's listener. Many read methods then check
 * the reply's "code"; when it is 1 they pass its "data" object to the inherited writeToDatabase
 * with a table name and a key column, so local tables mirror what was fetched. A true return only
 * means the request was built and handed off; the server's answer arrives later through the
 * listener. clinicIPGet and getImage address m_strImageServer instead, and clinicIPTest uses an
 * address the caller supplies.
 */
package com.jalraria.object;

import com.jalraria.base.PinyinTool;
import com.jalraria.common.FSApplication;
import com.quaretor.base.MyUtil;
import com.quaretor.base.MyUtil.onListener;
import com.quaretor.object.WebService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds a catalogue of function ids to the inherited request machinery, with one method per remote
 * action. Besides the inherited state it holds the application object, read only by getFormatData,
 * and the image-server base address. The request methods share one shape: validate the arguments,
 * fill the params, call get, and optionally cache a code-1 reply, so a new action follows that
 * shape with its own function id and, if cached, its table and key column.
 */
public class FSWebService extends WebService {
	/**
	 * These two ids are sent only by clinicIPGet and clinicIPTest, which go to m_strImageServer or
	 * a caller-given address rather than m_strURL. Their values 112 and 113 equal
	 * FUNC_ID_USER_RELATIONSHIP_ADD and FUNC_ID_USER_RELATIONSHIP_DEL, which are sent to m_strURL
	 * instead.
	 */
	public static final int KOALA_FUNC_ID_CLINIC_IP_GET					= 112;
	public static final int KOALA_FUNC_ID_CLINIC_IP_TEST				= 113;

	/**
	 * Ids in this module and the next two are the module id times 100 plus an action offset. For
	 * example, FUNC_ID_SCHEDULE_ITEM_GET is 2 * 100 + 4 = 204. Offsets must stay between 1 and 99,
	 * because an offset of 100 here would give 300, the start of MODULE_ID_HISTORY's range.
	 */
	public static final int MODULE_ID_CLINIC							= 2;
	public static final int FUNC_ID_SCHEDULE_ITEM_ADD					= MODULE_ID_CLINIC * 100 + 1;
	public static final int FUNC_ID_SCHEDULE_ITEM_DEL					= MODULE_ID_CLINIC * 100 + 2;
	public static final int FUNC_ID_SCHEDULE_ITEM_MOD					= MODULE_ID_CLINIC * 100 + 3;
	public static final int FUNC_ID_SCHEDULE_ITEM_GET					= MODULE_ID_CLINIC * 100 + 4;
	public static final int FUNC_ID_SCHEDULE_ADD						= MODULE_ID_CLINIC * 100 + 5;
	public static final int FUNC_ID_SCHEDULE_MOD						= MODULE_ID_CLINIC * 100 + 6;
	/**
	 * 207 is the id clinicGetSchedule sends; confirm (208) and cancel (209) follow at the next
	 * offsets.
	 */
	public static final int FUNC_ID_SCHEDULE_GET						= MODULE_ID_CLINIC * 100 + 7;
	public static final int FUNC_ID_SCHEDULE_CONFIRM					= MODULE_ID_CLINIC * 100 + 8;
	public static final int FUNC_ID_SCHEDULE_CANCEL						= MODULE_ID_CLINIC * 100 + 9;
	
	/**
	 * Attendance actions use offsets 21 to 24, giving 221 to 224. They keep the add, del, mod, get
	 * order of the schedule item offsets 1 to 4.
	 */
	public static final int FUNC_ID_CLINIC_ATTENDANCE_ADD				= MODULE_ID_CLINIC * 100 + 21;
	public static final int FUNC_ID_CLINIC_ATTENDANCE_DEL				= MODULE_ID_CLINIC * 100 + 22;
	public static final int FUNC_ID_CLINIC_ATTENDANCE_MOD				= MODULE_ID_CLINIC * 100 + 23;
	public static final int FUNC_ID_CLINIC_ATTENDANCE_GET				= MODULE_ID_CLINIC * 100 + 24;
	
	/**
	 * The clinic user group repeats the pattern at 31 to 34, giving 231 to 234.
	 */
	public static final int FUNC_ID_CLINIC_USER_ADD						= MODULE_ID_CLINIC * 100 + 31;
	public static final int FUNC_ID_CLINIC_USER_DEL						= MODULE_ID_CLINIC * 100 + 32;
	public static final int FUNC_ID_CLINIC_USER_MOD						= MODULE_ID_CLINIC * 100 + 33;
	public static final int FUNC_ID_CLINIC_USER_GET						= MODULE_ID_CLINIC * 100 + 34;
	
	/**
	 * Doctor actions keep the add = +1, get = +4 pattern from a base of 40, giving 241 and 244.
	 * These are sent by clinicDoctorAdd and clinicGetDoctor.
	 */
	public static final int FUNC_ID_CLINIC_DOCTOR_ADD					= MODULE_ID_CLINIC * 100 + 41;
	public static final int FUNC_ID_CLINIC_DOCTOR_GET					= MODULE_ID_CLINIC * 100 + 44;

	/**
	 * Customer actions are 251, 253 and 254. The favorite flag takes offset 55, just after the
	 * get, and is sent by cliniCustomerFavorite.
	 */
	public static final int FUNC_ID_CLINIC_CUSTOMER_ADD					= MODULE_ID_CLINIC * 100 + 51;
	public static final int FUNC_ID_CLINIC_CUSTOMER_MOD					= MODULE_ID_CLINIC * 100 + 53;
	public static final int FUNC_ID_CLINIC_CUSTOMER_GET					= MODULE_ID_CLINIC * 100 + 54;
	public static final int FUNC_ID_CLINIC_CUSTOMER_FAVORITE			= MODULE_ID_CLINIC * 100 + 55;

	/**
	 * History module ids start at 300, so FUNC_ID_HISTORY_STUDY_GET is 3 * 100 + 4 = 304, which
	 * historyGetStudy sends.
	 */
	public static final int MODULE_ID_HISTORY							= 3;
	public static final int FUNC_ID_HISTORY_STUDY_ADD					= MODULE_ID_HISTORY * 100 + 1;
	public static final int FUNC_ID_HISTORY_STUDY_DEL					= MODULE_ID_HISTORY * 100 + 2;
	public static final int FUNC_ID_HISTORY_STUDY_MOD					= MODULE_ID_HISTORY * 100 + 3;
	public static final int FUNC_ID_HISTORY_STUDY_GET					= MODULE_ID_HISTORY * 100 + 4;

	/**
	 * The media-record group occupies 311 to 314; historyGetMediarecord sends 314.
	 */
	public static final int FUNC_ID_HISTORY_MEDIARECORD_ADD				= MODULE_ID_HISTORY * 100 + 11;
	public static final int FUNC_ID_HISTORY_MEDIARECORD_DEL				= MODULE_ID_HISTORY * 100 + 12;
	public static final int FUNC_ID_HISTORY_MEDIARECORD_MOD				= MODULE_ID_HISTORY * 100 + 13;
	public static final int FUNC_ID_HISTORY_MEDIARECORD_GET				= MODULE_ID_HISTORY * 100 + 14;

	/**
	 * Bill ids 331 to 334 are declared before the visit ids 321 to 324. Declaration order has no
	 * effect; only the computed values are sent.
	 */
	public static final int FUNC_ID_HISTORY_BILL_ADD					= MODULE_ID_HISTORY * 100 + 31;
	public static final int FUNC_ID_HISTORY_BILL_DEL					= MODULE_ID_HISTORY * 100 + 32;
	public static final int FUNC_ID_HISTORY_BILL_MOD					= MODULE_ID_HISTORY * 100 + 33;
	public static final int FUNC_ID_HISTORY_BILL_GET					= MODULE_ID_HISTORY * 100 + 34;
	
	public static final int FUNC_ID_HISTORY_VISIT_ADD					= MODULE_ID_HISTORY * 100 + 21;
	public static final int FUNC_ID_HISTORY_VISIT_DEL					= MODULE_ID_HISTORY * 100 + 22;
	public static final int FUNC_ID_HISTORY_VISIT_MOD					= MODULE_ID_HISTORY * 100 + 23;
	public static final int FUNC_ID_HISTORY_VISIT_GET					= MODULE_ID_HISTORY * 100 + 24;
	
	/**
	 * 344 is sent by historyGetHandle; no other handle action has an id here.
	 */
	public static final int FUNC_ID_HISTORY_HANDLE_GET					= MODULE_ID_HISTORY * 100 + 44;
	
	/**
	 * Image add is 351 and get is 354, sent by historyAddImage and historyGetImage.
	 */
	public static final int FUNC_ID_HISTORY_IMAGE_ADD					= MODULE_ID_HISTORY * 100 + 51;
	public static final int FUNC_ID_HISTORY_IMAGE_GET					= MODULE_ID_HISTORY * 100 + 54;
	
	/**
	 * Despite its different name prefix, this id is built from MODULE_ID_HISTORY: 3 * 100 + 61 =
	 * 361, which houseKeeperIndexGet sends.
	 */
	public static final int FUNC_ID_HOUSEKEEPER_INDEX_GET				= MODULE_ID_HISTORY * 100 + 61;
	
	

	/**
	 * Server module ids start at 400, and the offsets within a group do not follow the clinic
	 * order. In the HR info group DEL is +4 and GET is +5, so 405 is the get, and an id cannot be
	 * inferred from the action name alone.
	 */
	public static final int MODULE_ID_SERVER									= 4;
	public static final int FUNC_ID_SERVER_HRINFO_ADD							= MODULE_ID_SERVER * 100 + 1;
	public static final int FUNC_ID_SERVER_HRINFO_CONFIRM						= MODULE_ID_SERVER * 100 + 2;
	public static final int FUNC_ID_SERVER_HRINFO_MOD							= MODULE_ID_SERVER * 100 + 3;
	public static final int FUNC_ID_SERVER_HRINFO_DEL							= MODULE_ID_SERVER * 100 + 4;
	public static final int FUNC_ID_SERVER_HRINFO_GET							= MODULE_ID_SERVER * 100 + 5;

	/**
	 * The info group mirrors the HR group at 411 to 415; serverInfoGet sends 415.
	 */
	public static final int FUNC_ID_SERVER_INFO_ADD							= MODULE_ID_SERVER * 100 + 11;
	public static final int FUNC_ID_SERVER_INFO_CONFIRM							= MODULE_ID_SERVER * 100 + 12;
	public static final int FUNC_ID_SERVER_INFO_MOD								= MODULE_ID_SERVER * 100 + 13;
	public static final int FUNC_ID_SERVER_INFO_DEL								= MODULE_ID_SERVER * 100 + 14;
	public static final int FUNC_ID_SERVER_INFO_GET								= MODULE_ID_SERVER * 100 + 15;

	/**
	 * For blogs, MOD is 422 and DEL is 423, the reverse of the clinic modules' del-then-mod order.
	 * FORWARD takes 425.
	 */
	public static final int FUNC_ID_SERVER_BLOG_ADD								= MODULE_ID_SERVER * 100 + 21;
	public static final int FUNC_ID_SERVER_BLOG_MOD								= MODULE_ID_SERVER * 100 + 22;
	public static final int FUNC_ID_SERVER_BLOG_DEL								= MODULE_ID_SERVER * 100 + 23;
	public static final int FUNC_ID_SERVER_BLOG_GET								= MODULE_ID_SERVER * 100 + 24;
	public static final int FUNC_ID_SERVER_BLOG_FORWARD							= MODULE_ID_SERVER * 100 + 25;

	/**
	 * Zone actions run from 431 to 440. GET_MEMBER takes offset 40, giving 440, right after
	 * ZONE_USER_GET at 439.
	 */
	public static final int FUNC_ID_SERVER_ZONE_ADD								= MODULE_ID_SERVER * 100 + 31;
	public static final int FUNC_ID_SERVER_ZONE_MOD								= MODULE_ID_SERVER * 100 + 32;
	public static final int FUNC_ID_SERVER_ZONE_JOIN							= MODULE_ID_SERVER * 100 + 33;
	public static final int FUNC_ID_SERVER_ZONE_EXIT							= MODULE_ID_SERVER * 100 + 34;
	public static final int FUNC_ID_SERVER_ZONE_GET								= MODULE_ID_SERVER * 100 + 35;
	public static final int FUNC_ID_SERVER_ZONE_ADD_BLOG						= MODULE_ID_SERVER * 100 + 36;
	public static final int FUNC_ID_SERVER_ZONE_DEL_BLOG						= MODULE_ID_SERVER * 100 + 37;
	public static final int FUNC_ID_SERVER_ZONE_GET_BLOG						= MODULE_ID_SERVER * 100 + 38;
	public static final int FUNC_ID_SERVER_ZONE_USER_GET						= MODULE_ID_SERVER * 100 + 39;
	public static final int FUNC_ID_SERVER_ZONE_GET_MEMBER						= MODULE_ID_SERVER * 100 + 40;

	/**
	 * Communicate add (471) and get (475) keep the +1/+5 pattern of the HR and info groups. The
	 * count id 461 sits in its own slot.
	 */
	public static final int FUNC_ID_SERVER_COMMUNICATE_ADD						= MODULE_ID_SERVER * 100 + 71;
	public static final int FUNC_ID_SERVER_COMMUNICATE_GET						= MODULE_ID_SERVER * 100 + 75;
	public static final int FUNC_ID_SERVER_COUNT         						= MODULE_ID_SERVER * 100 + 61;
	
	/**
	 * SMS add is 455 and the template get is 453, so the get sorts below the add here.
	 */
	public static final int FUNC_ID_SERVER_SMS_ADD         						= MODULE_ID_SERVER * 100 + 55;
	public static final int FUNC_ID_SERVER_SMS_GET         						= MODULE_ID_SERVER * 100 + 53;

	/**
	 * The user ids below are literal numbers in the 100s rather than module-based values. They
	 * share that range with the inline ids written directly in the methods: 103 in userLogout, 107
	 * in userModDetail, 109 in userRelationshipGet, 111 in userSearch, and 114 and 115 in the
	 * password methods.
	 */
	public static final int FUNC_ID_USER_RELATIONSHIP_ADD						= 112;
	public static final int FUNC_ID_USER_RELATIONSHIP_DEL						= 113;
	public static final int FUNC_ID_USER_RELATIONSHIP_GET_DC					= 125;
	public static final int FUNC_ID_USER_SUBUSER_GET							= 121;

	/**
	 * bindUserData sends 122 and unBindUserData sends 123; the two methods differ only in this id.
	 */
	public static final int FUNC_ID_USER_BIND_DATA								= 122;
	public static final int FUNC_ID_USER_UNBIND_DATA							= 123;

	/**
	 * Registration ids are 129 (tourist), 128 (mobile) and 131 (mobile with clinic). The binding
	 * pairs are 117/118 and 132/133, where the request carries the number and the submit carries
	 * the code.
	 */
	public static final int FUNC_ID_USER_TOURIST_REGISTER						= 129;
	public static final int FUNC_ID_USER_MOBILE_REGISTER						= 128;
	public static final int FUNC_ID_USER_MOBILE_SCAN_REGISTER					= 131;
	public static final int FUNC_ID_USER_BINDING_MB_REQUEST						= 117;
	public static final int FUNC_ID_USER_BINDING_MB_SUBMIT						= 118;
	public static final int FUNC_ID_USER_UNBIND_REQUEST							= 132;	
	public static final int FUNC_ID_USER_UNBIND_SUBMIT							= 133;	
	
	/**
	 * Base address placed before "/func.php" in clinicIPGet and before "/WADO.php" in getImage. It
	 * starts as null and is not assigned anywhere in this class, so it must be set before those
	 * calls; otherwise string concatenation makes the URL begin with the text "null".
	 */
	public String				m_strImageServer = null;
	/**
	 * Read only in getFormatData, which takes the current user's id from app.g_user.m_strUserID as
	 * the hostid of every converted record.
	 */
	FSApplication app;
	/**
	 * Keeps its own FSApplication reference because getFormatData needs the g_user field of that
	 * type; the superclass receives the same object and the service address.
	 */
	public FSWebService(FSApplication app, String strURL) {
		super(app, strURL);
		this.app = app;
	}
	
	/**
	 * Sends function 103 with userid and session. Both must be non-null, or nothing is sent and
	 * false is returned. The wrapper callback only forwards the reply, so nothing is cached.
	 */
	@Override
	public boolean userLogout(String userid, String session, final onListener listener) {
		boolean				bResult = false;
		if (userid != null && session != null) {
			try {
				JSONObject json = new JSONObject();
				JSONObject jsonParams = new JSONObject();
				jsonParams.put("funcid", 103);
				jsonParams.put("userid", userid);
				jsonParams.put("session", session);
				json.put("params", jsonParams);
				
				get(m_strURL, json, new onListener() {
					@Override
					public void onResult(Object objResult) {
						if (listener != null) {
							listener.onResult(objResult);
						}
					}
				});
				bResult = true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return bResult;
	}
	/**
	 * Delegates the request itself to the superclass and only wraps the listener, returning
	 * whatever the superclass returns. After the caller's listener runs, a code-1 reply has its
	 * data stored locally in a table chosen by the first record's "role". The listener receives
	 * the same JSONObject, so a reference it keeps will later also carry the id key added below.
	 */
	@Override
	public boolean userGetDetail(String session, String userid, String updatetime, final onListener listener) {
		boolean				bResult = super.userGetDetail(session, userid, updatetime, 
			new onListener() {
				@Override
				public void onResult(Object objResult) {
					if (listener != null) {
						listener.onResult(objResult);
					}
					
					try {
						if (objResult != null) {
							JSONObject		jsonResult = (JSONObject) objResult;
							int		nCode = jsonResult.getInt("code");
							// Role 2 goes to t_clinic, role 3 to t_doctor and role 4 to
							// t_customer; any other role is neither copied nor cached. For
							// example, a record with role 3 and userid "u1" gains doctorid "u1",
							// and the data object is then written to t_doctor keyed by doctorid.
							if (1 == nCode) {
								JSONObject		jsonData = jsonResult.getJSONObject("data");
								JSONArray		jsonRecords = jsonData.getJSONArray("records");
								if (0 < jsonRecords.length()) {
									JSONObject		jsonRecord = jsonRecords.getJSONObject(0);
									int		nRole = jsonRecord.getInt("role");
									if (2 == nRole) {
										// The userid is copied under the same name that
										// writeToDatabase receives as the key column, so the
										// record carries a value under that name. Only record 0
										// gets the copy, although the whole data object, with all
										// its records, is passed on.
										jsonRecord.put("clinicid", jsonRecord.getString("userid"));
										writeToDatabase(jsonData, "t_clinic", "clinicid");
									} else if (3 == nRole) {
										jsonRecord.put("doctorid", jsonRecord.getString("userid"));
										writeToDatabase(jsonData, "t_doctor", "doctorid");
									} else if (4 == nRole) {
										jsonRecord.put("customerid", jsonRecord.getString("userid"));
										writeToDatabase(jsonData, "t_customer", "customerid");
									}
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		return bResult;
	}

	/**
	 * Sends function 107 with session and userid, followed by every entry of mapDetail. Map
	 * entries are put after the fixed fields, so a map key named "funcid", "session" or "userid"
	 * replaces the fixed value. An entry whose value is null removes that key, because org.json
	 * drops a name put with null. An empty map still sends the request.
	 */
	@Override
	public boolean userModDetail(String session, String userid, HashMap<String, String> mapDetail, final onListener listener) {
		boolean				bResult = false;
		if (session != null && userid != null && mapDetail != null) {
			try {
				JSONObject json = new JSONObject();
				JSONObject jsonParams = new JSONObject();
				jsonParams.put("funcid", 107);
				jsonParams.put("session", session);
				jsonParams.put("userid", userid);
				
				// HashMap iteration order is unspecified, but that does not matter here: each key
				// is put once, and a JSON object keeps no order.
				Iterator<String>		iter = mapDetail.keySet().iterator();
				while (iter.hasNext()) {
					String		key = iter.next();
					String		value = mapDetail.get(key);
					jsonParams.put(key, value);
				}
				json.put("params", jsonParams);
				
				get(m_strURL, json, new onListener() {
					@Override
					public void onResult(Object objResult) {
						if (listener != null) {
							listener.onResult(objResult);
						}
					}
				});
				bResult = true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return bResult;
	}

	/**
	 * Accepts type 0 to 6 only; for example, type 7 or -1 returns false without a request. userid
	 * is not checked, so a null userid simply leaves that field out. updatetime is added only when
	 * given.
	 */
	@Override
	public boolean userRelationshipGet(String session, String userid, int type, String updatetime, final onListener listener) {
		boolean				bResult = false;
		if (session != null && 0 <= type && 6 >= type) {
			try {
				JSONObject json = new JSONObject();
				JSONObject jsonParams = new JSONObject();
				jsonParams.put("funcid", 109);
				jsonParams.put("session", session);
				jsonParams.put("userid", userid);
				jsonParams.put("type", type);
				if (updatetime != null)
					jsonParams.put("updatetime", updatetime);
				json.put("params", jsonParams);
				
				get(m_strURL, json, new onListener() {
					@Override
					public void onResult(Object objResult) {
						if (listener != null) {
							listener.onResult(objResult);
						}
						// This caching step recurs in the other read methods. It runs after the
						// caller's listener returns, so a listener that reads t_user_relationship
						// synchronously still sees the rows from before this reply. A null reply
						// or a code other than 1 writes nothing. The cast assumes get delivers
						// either a JSONObject or null.
						if (null != objResult) {
							try {
								JSONObject jsonResult = (JSONObject) objResult;
								int code = jsonResult.getInt("code");
								if (1 == code) {
									JSONObject jsonData = jsonResult.getJSONObject("data");
									writeToDatabase(jsonData, "t_user_relationship", "relationshipid");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
				bResult = true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return bResult;
	}

	/**
	 * role must be 0 to 4. Function 111 is sent with key and page; a null strKey drops the key
	 * field, and page is sent without a bound check. Nothing is cached.
	 */
	@Override
	public boolean userSearch(int role, String strKey, int page, final onListener listener) {
		boolean				bResult = false;
		if (0 <= role && 4 >= role) {
			try {	
				JSONObject json = new JSONObject();
				JSONObject jsonParams = new JSONObject();
				jsonParams.put("funcid", 111);
				jsonParams.put("role", role);
				jsonParams.put("key", strKey);
				jsonParams.put("page", page);
				json.put("params", jsonParams);
				
				get(m_strURL, json, new onListener() {
					@Override
					public void onResult(Object objResult) {
						if (listener != null) {
							listener.onResult(objResult);
						}
					}
				});
				bResult = true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return bResult;
	}
	
	//获取子用户信息    <strUserID>用户编号
	public boolean userGetSubUser(String strSession, String strUserID, final onListener listener){
		// Requires a session and a user id of at least 6 characters; for example, "12345" returns
		// false and sends nothing. Sends FUNC_ID_USER_SUBUSER_GET (121), and the reply is only
		// forwarded.
		boolean				bResult = false;
		if (strSession != null && strUserID != null && strUserID.length() >= 6) {
			try {	
				JSONObject json = new JSONObject();
				JSONObject jsonParams = new JSONObject();
				jsonParams.put("funcid", FUNC_ID_USER_SUBUSER_GET);
				jsonParams.put("session", strSession);
				jsonParams.put("userid", strUserID);
				json.put("params", jsonParams);
				
				get(m_strURL, json, new onListener() {
					@Override
					public void onResult(Object objResult) {
						if (listener != null) {
							listener.onResult(objResult);
						}
					}
				});
				bResult = true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return bResult;
	}
	
	// 请求绑定用户
	public boolean bindUserData(String strSession, String strUserID, String strClinicId, String strkoalaId, final onListener listener){
		// All four strings must be non-null. Sends function 122 with session, userid, clinicid and
		// koalaid; the reply is only forwarded.
		boolean				bResult = false;
		if (strSession != null && strUserID != null && strClinicId != null && strkoalaId != null) {
			try {
				JSONObject json = new JSONObject();
				JSONObject jsonParams = new JSONObject();
				jsonParams.put("funcid", FUNC_ID_USER_BIND_DATA);
				jsonParams.put("session", strSession);
				jsonParams.put("userid", strUserID);
				jsonParams.put("clinicid", strClinicId);
				jsonParams.put("koalaid", strkoalaId);
				json.put("params", jsonParams);
				
				get(m_strURL, json, new onListener() {
					@Override
					public void onResult(Object objResult) {
						if (listener != null) {
							listener.onResult(objResult);
						}
					}
				});
				bResult = true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return bResult;
	}

	// 请求解绑用户
	public boolean unBindUserData(String strSession, String strUserID, String strClinicId, String strkoalaId, final onListener listener){
		// Same payload and checks as bindUserData, differing only in the function id, 123 instead
		// of 122.
		boolean				bResult = false;
		if (strSession != null && strUserID != null && strClinicId != null && strkoalaId != null) {
			try {
				JSONObject json = new JSONObject();
				JSONObject jsonParams = new JSONObject();
				jsonParams.put("funcid", FUNC_ID_USER_UNBIND_DATA);
				jsonParams.put("session", strSession);
				jsonParams.put("userid", strUserID);
				jsonParams.put("clinicid", strClinicId);
				jsonParams.put("koalaid", strkoalaId);
				json.put("params", jsonParams);
				
				get(m_strURL, json, new onListener() {
					@Override
					public void onResult(Object objResult) {
						if (listener != null) {
							listener.onResult(objResult);
						}
					}
				});
				bResult = true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return bResult;
	}
	
	/**
	 * 请求重设密码
	 * @param strUserID	用户编号
	 * @param listener
	 */
	public boolean resetPasswordRequest(String strUserID, final onListener listener) {
		// Sends function 114 with only userid; no session is involved. The only check is a length
		// of at least 6, so a shorter id returns false. strUserID must not be null, because
		// length() is called on it directly.
		boolean				bResult = false;
		if (strUserID.length() >= 6) {
			try {
				JSONObject json = new JSONObject();
				JSONObject jsonParams = new JSONObject();
				jsonParams.put("funcid", 114);
				jsonParams.put("userid", strUserID);
				json.put("params", jsonParams);
				
				get(m_strURL, json, new onListener() {
					@Override
					public void onResult(Object objResult) {
						if (listener != null) {
							listener.onResult(objResult);
						}
					}
				});
				bResult = true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return bResult;
	}

	/**
	 * 提交重设密码
	 * @param strUserID	用户编号
	 * @param strCode	验证码
	 * @param strPasswordNew	新密码
	 * @param listener
	 */
	public boolean resetPasswordSubmit(String strUserID, String strCode, String strPasswordNew, final onListener listener) {
		// Second step after resetPasswordRequest: function 115 with userid, code and passwordnew.
		// Only the user id length is checked, so a null code or password is dropped from the
		// params rather than rejected.
		boolean				bResult = false;
		if (strUserID.length() >= 6) {
			try {
				JSONObject json = new JSONObject();
				JSONObject jsonParams = new JSONObject();
				jsonParams.put("funcid", 115);
				jsonParams.put("userid", strUserID);
				jsonParams.put("code", strCode);
				jsonParams.put("passwordnew", strPasswordNew);
				json.put("params", jsonParams);
				
				get(m_strURL, json, new onListener() {
					@Override
					public void onResult(Object objResult) {
						if (listener != null) {
							listener.onResult(objResult);
						}
					}
				});
				bResult = true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return bResult;
	}

	// 绑定邮箱或手机请求
	public boolean bindingRequest(String session, int nType, String strNumber, final onListener listener) {
		// No argument checks: bResult starts true and turns false only if building the JSON
		// throws. Sends function 117 with session, type and number, where a null session or number
		// is simply omitted. bindingSubmit is the matching second call, with id 118.
		boolean bResult = true;
		try {
			JSONObject json = new JSONObject();
			JSONObject jsonParams = new JSONObject();
			jsonParams.put("funcid", FUNC_ID_USER_BINDING_MB_REQUEST);
			jsonParams.put("session", session);
			jsonParams.put("type", nType);
			jsonParams.put("number", strNumber);
			json.put("params", jsonParams);
			
			get(m_strURL, json, new onListener() {
				@Override
				public void onResult(Object objResult) {
					if (listener != null) {
						listener.onResult(objResult);
					}
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
			bResult = false;
		}
		return bResult;
	}

	// 绑定邮箱或手机验证提交请求
	public boolean bindingSubmit(String session, String strCode, final onListener listener) {
		// Like bindingRequest, this returns true unless JSON building throws. It sends function
		// 118 with session and code only, without the type or number of the request.
		boolean bResult = true;
		try {
			JSONObject json = new JSONObject();
			JSONObject jsonParams = new JSONObject();
			jsonParams.put("funcid", FUNC_ID_USER_BINDING_MB_SUBMIT);
			jsonParams.put("session", session);
			jsonParams.put("code", strCode);
			json.put("params", jsonParams);
			
			get(m_strURL, json, new onListener() {
				@Override
				public void onResult(Object objResult) {
					if (listener != null) {
						listener.onResult(objResult);
					}
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
			bResult = false;
		}
		return bResult;
	}

	/**
	 * Same shape as bindingRequest plus an explicit userid, sent as function 132. No argument is
	 * checked, and a JSON error is the only way to get false.
	 */
	public boolean unBindRequest(String session, String userId, int nType, String strNumber, final onListener listener) {
		boolean bResult = true;
		try {
			JSONObject json = new JSONObject();
			JSONObject jsonParams = new JSONObject();
			jsonParams.put("funcid", FUNC_ID_USER_UNBIND_REQUEST);
			jsonParams.put("session", session);
			jsonParams.put("userid", userId);
			jsonParams.put("type", nType);
			jsonParams.put("number", strNumber);
			json.put("params", jsonParams);
			
			get(m_strURL, json, new onListener() {
				@Override
				public void onResult(Object objResult) {
					if (listener != null) {
						listener.onResult(objResult);
					}
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
			bResult = false;
		}
		return bResult;
	}

	// 解绑邮箱或手机验证提交请求
	public boolean unBindingSubmit(String session, String userid, String strCode, final onListener listener) {
		// Completes unBindRequest with function 133, carrying session, userid and code. Like the
		// other binding calls, it returns false only if JSON building fails.
		boolean bResult = true;
		try {
			JSONObject json = new JSONObject();
			JSONObject jsonParams = new JSONObject();
			jsonParams.put("funcid", FUNC_ID_USER_UNBIND_SUBMIT);
			jsonParams.put("session", session);
			jsonParams.put("userid", userid);
			jsonParams.put("code", strCode);
			json.put("params", jsonParams);
			
			get(m_strURL, json, new onListener() {
				@Override
				public void onResult(Object objResult) {
					if (listener != null) {
						listener.onResult(objResult);
					}
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
			bResult = false;
		}
		return bResult;
	}

	/**
	 * Narrower than userRelationshipGet: type must be 1 to 3 (the get allows 0 to 6), and both
	 * user ids need at least 6 characters. Both ids must be non-null, because length() is called
	 * on them. Sends function 112 to m_strURL and caches a code-1 reply into t_user_relationship
	 * by relationshipid, like the get.
	 */
	public boolean userRelationshipAdd(String session, int type, String userid1, String userid2, final onListener listener) {
		boolean				bResult = false;
		if (session != null && 0 < type && 3 >= type && 6 <= userid1.length() && 6 <= userid2.length()) {
			try {
				JSONObject json = new JSONObject();
				JSONObject jsonParams = new JSONObject();
				jsonParams.put("funcid", FUNC_ID_USER_RELATIONSHIP_ADD);
				jsonParams.put("session", session);
				jsonParams.put("type", type);
				jsonParams.put("userid1", userid1);
				jsonParams.put("userid2", userid2);
				json.put("params", jsonParams);
				
				get(m_strURL, json, new onListener() {
					@Override
					public void onResult(Object objResult) {
						if (listener != null) {
							listener.onResult(objResult);
						}
						if (null != objResult) {
							try {
								JSONObject jsonResult = (JSONObject) objResult;
								int code = jsonResult.getInt("code");
								if (1 == code) {
									JSONObject jsonData = jsonResult.getJSONObject("data");
									writeToDatabase(jsonData, "t_user_relationship", "relationshipid");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
				bResult = true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return bResult;
	}

	/**
	 * Same checks and params as userRelationshipAdd, but with function 113. Its code-1 reply data
	 * is also handed to writeToDatabase for t_user_relationship, so what happens to local rows
	 * depends on that data and on writeToDatabase.
	 */
	public boolean userRelationshipDel(String session, int type, String userid1, String userid2, final onListener listener) {
		boolean				bResult = false;
		if (session != null && 0 < type && 3 >= type && 6 <= userid1.length() && 6 <= userid2.length()) {
			try {
				JSONObject json = new JSONObject();
				JSONObject jsonParams = new JSONObject();
				jsonParams.put("funcid", FUNC_ID_USER_RELATIONSHIP_DEL);
				jsonParams.put("session", session);
				jsonParams.put("type", type);
				jsonParams.put("userid1", userid1);
				jsonParams.put("userid2", userid2);
				json.put("params", jsonParams);
				
				get(m_strURL, json, new onListener() {
					@Override
					public void onResult(Object objResult) {
						if (listener != null) {
							listener.onResult(objResult);
						}
						if (null != objResult) {
							try {
								JSONObject jsonResult = (JSONObject) objResult;
								int code = jsonResult.getInt("code");
								if (1 == code) {
									JSONObject jsonData = jsonResult.getJSONObject("data");
									writeToDatabase(jsonData, "t_user_relationship", "relationshipid");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
				bResult = true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return bResult;
	}

	/**
	 * Only the session is required; a null strClinicID leaves clinicid out. Sends function 125 and
	 * caches a code-1 reply into the same table, with the same key, as userRelationshipGet.
	 */
	public boolean userGetUserRelationshipDC(String session, String strClinicID, String updatetime, final onListener listener) {
		boolean				bResult = false;
		if (session != null) {
			try {
				JSONObject json = new JSONObject();
				JSONObject jsonParams = new JSONObject();
				jsonParams.put("funcid", FUNC_ID_USER_RELATIONSHIP_GET_DC);
				jsonParams.put("session", session);
				jsonParams.put("clinicid", strClinicID);
				if (updatetime != null)
					jsonParams.put("updatetime", updatetime);
				json.put("params", jsonParams);
				
				get(m_strURL, json, new onListener() {
					@Override
					public void onResult(Object objResult) {
						if (listener != null) {
							listener.onResult(objResult);
						}
						if (objResult != null) {
							try {
								JSONObject jsonResult = (JSONObject) objResult;
								int code = jsonResult.getInt("code");
								if (1 == code) {
									JSONObject jsonData = jsonResult.getJSONObject("data");
									writeToDatabase(jsonData, "t_user_relationship", "relationshipid");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
				bResult = true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return bResult;
	}

	/**
	 * Only role 3 is accepted; any other value returns false with no request. The role is still
	 * sent as a field, although it can only be 3. Sends function 129, with no session.
	 */
	public boolean guestRegister(int nRole, final onListener listener) {
		boolean				bResult = false;
		if (3 == nRole) {
			try {		
				JSONObject json = new JSONObject();
				JSONObject jsonParams = new JSONObject();
				jsonParams.put("funcid", FUNC_ID_USER_TOURIST_REGISTER);
				jsonParams.put("role", nRole);
				json.put("params", jsonParams);
				
				get(m_strURL, json, new onListener() {
					@Override
					public void onResult(Object objResult) {
						if (listener != null) {
							listener.onResult(objResult);
						}
					}
				});
				bResult = true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return bResult;
	}

	/**
	 * Requires a mobile number and a role from 1 to 4; role 0 is rejected here but allowed by
	 * userRegisterForMobile. Sends function 131 with role, mobile and clinicid, and a null
	 * clinicid drops that field.
	 */
	public boolean registerAndJionClinic(int nRole, String strMobile, String strClinicid, final onListener listener) {
		boolean				bResult = false;
		if (null != strMobile && 1 <= nRole && 4 >= nRole) {
			try {
				JSONObject json = new JSONObject();
				JSONObject jsonParams = new JSONObject();
				jsonParams.put("funcid", FUNC_ID_USER_MOBILE_SCAN_REGISTER);
				jsonParams.put("role", nRole);
				jsonParams.put("mobile", strMobile);
				jsonParams.put("clinicid", strClinicid);
				json.put("params", jsonParams);
				
				get(m_strURL, json, new onListener() {
					@Override
					public void onResult(Object objResult) {
						if (listener != null) {
							listener.onResult(objResult);
						}
					}
				});
				bResult = true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return bResult;
	}

	/**
	 * username must be non-null and role must be 0 to 4. Sends function 128; the reply is only
	 * forwarded.
	 */
	public boolean userRegisterForMobile(String strUserName, int nRole, final onListener listener) {
		boolean				bResult = false;
		if (strUserName != null && 0 <= nRole && 4 >= nRole) {
			try {		
				JSONObject json = new JSONObject();
				JSONObject jsonParams = new JSONObject();
				jsonParams.put("funcid", FUNC_ID_USER_MOBILE_REGISTER);
				jsonParams.put("username", strUserName);
				jsonParams.put("role", nRole);
				json.put("params", jsonParams);
				
				get(m_strURL, json, new onListener() {
					@Override
					public void onResult(Object objResult) {
						if (listener != null) {
							listener.onResult(objResult);
						}
					}
				});
				bResult = true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return bResult;
	}
	
	/**
	 * Sends function 113 with a text field to the address the caller passes, not to m_strURL. Both
	 * strings must be non-null.
	 */
	public boolean clinicIPTest(String strText, String strURL, final onListener listener) {
		boolean				bResult = false;
		if (strText != null && strURL != null) {
			try {
				JSONObject json = new JSONObject();
				JSONObject jsonParams = new JSONObject();
				jsonParams.put("funcid", KOALA_FUNC_ID_CLINIC_IP_TEST);		// 下载器地址测试
				jsonParams.put("text", strText);
				json.put("params", jsonParams);
				
				// The parameters travel in the query string. For a base B the request becomes B +
				// "/func.php?param=[" + serialized json + "]". The JSON is wrapped in square
				// brackets and left unencoded, unlike in clinicIPGet. get then receives null as
				// its JSON argument and 2000 as an extra argument used only by this call.
				String		strRequest = strURL + "/func.php?param=[" + json.toString() + "]";
				get(strRequest, null, 2000, new onListener() {
					@Override
					public void onResult(Object objResult) {
						if (listener != null) {
							listener.onResult(objResult);
						}
					}
				});
				bResult = true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return bResult;
	}
	
	/**
	 * Asks the server at m_strImageServer, not m_strURL, for function 112, with the id sent under
	 * the key "ClinicGUID". Only clinicid is checked.
	 */
	public boolean clinicIPGet(String clinicid, final onListener listener) {
		boolean				bResult = false;
		if (clinicid != null) {
			try {
				JSONObject json = new JSONObject();
				JSONObject jsonParams = new JSONObject();
				jsonParams.put("funcid", KOALA_FUNC_ID_CLINIC_IP_GET);
				jsonParams.put("ClinicGUID", clinicid);
				json.put("params", jsonParams);
				
				String	jsonResult = null;
				
				try {
					// URL-encodes the JSON as UTF-8 so that braces, quotes and colons survive in
					// the query string: '{' becomes %7B, '"' becomes %22 and ':' becomes %3A.
					// UTF-8 is a charset every Java platform must support.
					jsonResult = URLEncoder.encode(json.toString(), "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				
				// Unlike clinicIPTest, the encoded parameter is not wrapped in square brackets.
				String		strRequest = m_strImageServer + "/func.php?param=" + jsonResult;
				get(strRequest, null, new onListener() {
					@Override
					public void onResult(Object objResult) {
						if (listener != null) {
							listener.onResult(objResult);
						}
					}
				});
				bResult = true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return bResult;
	}
	
	/**
	 * 获取日程项
	 * @param clinicid
	 * @param scheduleitemidentity
	 * @param updatetime
	 * @param page
	 * @param listener
	 * @return
	 */
	public boolean clinicGetScheduleItem(String clinicid, String scheduleitemidentity, String updatetime, int page, final onListener listener) {
		// No session is sent, and only clinicid is required. scheduleitemidentity and updatetime
		// narrow the query when given, and page is always sent. A code-1 reply is cached into
		// t_scheduleitem, with scheduleitemidentity as both the optional filter and the key
		// column.
		boolean				bResult = false;
		if (clinicid != null) {
			try {
				JSONObject json = new JSONObject();
				JSONObject jsonParams = new JSONObject();
				jsonParams.put("funcid", FUNC_ID_SCHEDULE_ITEM_GET);
				jsonParams.put("clinicid", clinicid);
				if (scheduleitemidentity != null)
					jsonParams.put("scheduleitemidentity", scheduleitemidentity);
				if (updatetime != null)
					jsonParams.put("updatetime", updatetime);
				jsonParams.put("page", page);
				json.put("params", jsonParams);
				
				get(m_strURL, json, new onListener() {
					@Override
					public void onResult(Object objResult) {
						if (listener != null) {
							listener.onResult(objResult);
						}
						if (objResult != null) {
							try {
								JSONObject jsonResult = (JSONObject) objResult;
								int code = jsonResult.getInt("code");
								if (1 == code) {
									JSONObject jsonData = jsonResult.getJSONObject("data");
									writeToDatabase(jsonData, "t_scheduleitem", "scheduleitemidentity");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
				bResult = true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return bResult;
	}
	
	/**
	 * 增加日程
	 * @param session
	 * @param listener
	 * @return
	 */
	public boolean clinicAddSchedule(String session, 
									String clinicid, 
									String doctorid, 
									String customerid,
									String strCustomerName,
									String items, 
									String remark, 
									String starttime, 
									String endtime, 
									String scheduleidentity,
									final onListener listener) {
		// session, clinicid, doctorid, items, starttime and endtime are required. customerid is
		// put unconditionally, so a null one is omitted by org.json rather than rejected.
		// customername, scheduleidentity and remark are added only when non-null. Sends function
		// 205, and nothing is cached.
		boolean				bResult = true;
		if (session != null && clinicid != null && doctorid != null && 
				items != null && starttime != null && endtime != null) {
			try {
				JSONObject json = new JSONObject();
				JSONObject jsonParams = new JSONObject();
				jsonParams.put("funcid", FUNC_ID_SCHEDULE_ADD);
				jsonParams.put("session", session);
				jsonParams.put("clinicid", clinicid);
				jsonParams.put("doctorid", doctorid);
				jsonParams.put("customerid", customerid);
				if (strCustomerName != null)
					jsonParams.put("customername", strCustomerName);
				jsonParams.put("items", items);
				jsonParams.put("starttime", starttime);
				jsonParams.put("endtime", endtime);
				if (scheduleidentity != null)
					jsonParams.put("scheduleidentity", scheduleidentity);
				if (remark != null)
					jsonParams.put("remark", remark);
				json.put("params", jsonParams);
				
				get(m_strURL, json, new onListener() {
					@Override
					public void onResult(Object objResult) {
						if (listener != null) {
							listener.onResult(objResult);
						}
					}
				});
			} catch (JSONException e) {
				e.printStackTrace();
				bResult = false;
			}
		} else {
			bResult = false;
		}
		return bResult;
	}

	/**
	 * Only session, clinicid and scheduleidentity are required; every other field is sent only
	 * when set, so a partial update names just the fields to change. Pass null strings, or an
	 * out-of-range status or confirm, to leave those fields out.
	 */
	public boolean clinicModSchedule(String session, 
			String clinicid, 
			String scheduleidentity, 
			int status,
			int confirm,
			String items, 
			String remark, 
			String starttime, 
			String endtime, 
			String arrivetime,
			final onListener listener) {
		boolean				bResult = true;
		if (session != null && clinicid != null && scheduleidentity != null) {
			try {
				JSONObject json = new JSONObject();
				JSONObject jsonParams = new JSONObject();
				jsonParams.put("funcid", FUNC_ID_SCHEDULE_MOD);
				jsonParams.put("session", session);
				jsonParams.put("clinicid", clinicid);
				jsonParams.put("scheduleidentity", scheduleidentity);
				// status is sent only for 0 to 4, and confirm only for 0 to 7, so a sentinel such
				// as -1 omits them. For example, status 5 is dropped rather than rejected, and the
				// call still returns true.
				if (0 <= status && 4 >= status)
					jsonParams.put("status", status);
				if (0 <= confirm && 7 >= confirm)
					jsonParams.put("confirm", confirm);
				if (items != null)
					jsonParams.put("items", items);
				if (starttime != null)
					jsonParams.put("starttime", starttime);
				if (endtime != null)
					jsonParams.put("endtime", endtime);
				if (arrivetime != null)
					jsonParams.put("arrivetime", arrivetime);
				if (remark != null)
					jsonParams.put("remark", remark);
				json.put("params", jsonParams);
				
				get(m_strURL, json, new onListener() {
					@Override
					public void onResult(Object objResult) {
						if (listener != null) {
							listener.onResult(objResult);
						}
					}
				});
			} catch (JSONException e) {
				e.printStackTrace();
				bResult = false;
			}
		} else {
			bResult = false;
		}
		return bResult;
	}

	/**
	 * /clinic/doctor/add
	 * @param strClinicID	诊所编号
	 * @param strDoctorID	医生编号
	 * @param mapInfo		医生信息
	 * @param listener
	 */
	public boolean clinicDoctorAdd(String session, String strClinicID, String strDoctorID, HashMap<String, String> mapInfo, final onListener listener) {
		// Sends function 241 with session, clinicid, doctorid and the optional mapInfo fields.
		// Nothing is cached.
		boolean bResult = false;
		if (session != null && strClinicID != null && strDoctorID != null) {
			try {
				JSONObject json = new JSONObject();
				JSONObject jsonParams = new JSONObject();
				jsonParams.put("funcid", FUNC_ID_CLINIC_DOCTOR_ADD);
				jsonParams.put("session", session);
				jsonParams.put("clinicid", strClinicID);
				jsonParams.put("doctorid", strDoctorID);
				if (mapInfo != null) {
					Iterator<String>	iter = mapInfo.keySet().iterator();
					while (iter.hasNext()) {
						String	key = iter.next();
						String	val = mapInfo.get(key);
						// Map entries named clinicid or doctorid are skipped, so the explicit
						// arguments win. Other keys, including session and funcid, still replace
						// the fixed values when present in the map. For example,
						// {"doctorid":"d2","name":"n"} keeps doctorid from strDoctorID and adds
						// name "n".
						if (!"clinicid".equals(key) && !"doctorid".equals(key)) {
							jsonParams.put(key, val);
						}
					}
				}
				json.put("params", jsonParams);
				
				get(m_strURL, json, new onListener() {
					@Override
					public void onResult(Object objResult) {
						if (listener != null) {
							listener.onResult(objResult);
						}
					}
				});
				bResult = true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return bResult;
	}

	/**
	 * /clinic/doctor/get
	 * @param session
	 * @param strClinicID	诊所编号
	 * @param strDoctorID	医生编号
	 * @param strUpdatetime	最后更新时间
	 * @param page			页号
	 * @param listener
	 */
	public boolean clinicGetDoctor(String session, String strClinicID, String strDoctorID, String strUpdatetime, int page, final onListener listener) {
		// session and clinicid are required; doctorid and updatetime are optional filters. A
		// code-1 reply is cached into t_doctor by doctorid, the same table userGetDetail fills for
		// role 3.
		boolean bResult = false;
		if (session != null && strClinicID != null) {
			try {
				JSONObject json = new JSONObject();
				JSONObject jsonParams = new JSONObject();
				jsonParams.put("funcid", FUNC_ID_CLINIC_DOCTOR_GET);
				jsonParams.put("session", session);
				jsonParams.put("clinicid", strClinicID);
				if (strDoctorID != null)
					jsonParams.put("doctorid", strDoctorID);
				if (strUpdatetime != null)
					jsonParams.put("updatetime", strUpdatetime);
				jsonParams.put("page", page);
				json.put("params", jsonParams);
				
				get(m_strURL, json, new onListener() {
					@Override
					public void onResult(Object objResult) {
						if (listener != null) {
							listener.onResult(objResult);
						}
						
						if (objResult != null) {
							try {
								JSONObject jsonResult = (JSONObject) objResult;
								int code = jsonResult.getInt("code");
								if (1 == code) {
									JSONObject jsonData = jsonResult.getJSONObject("data");
									writeToDatabase(jsonData, "t_doctor", "doctorid");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
				bResult = true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return bResult;
	}
	
	/**
	 * /clinic/customer/add
	 * @param strClinicID	诊所编号
	 * @param strDoctorID	医生编号
	 * @param strCustomerID	用户编号
	 * @param mapInfo		用户信息
	 * @param listener
	 */
	public boolean clinicAddCustomer(String session, String strClinicID, String strDoctorID, String strCustomerID, HashMap<String, String> mapInfo, final onListener listener) {
		// Unlike most methods, this returns directly from inside the try: true once the request is
		// handed off, and false on failed checks or a JSONException. doctorid is optional in
		// effect, because a null value is dropped by put. mapInfo entries are copied without
		// filtering, so a map key equal to a fixed field replaces it.
		if (session != null && strClinicID != null && strCustomerID != null) {
			try {
				JSONObject json = new JSONObject();
				JSONObject jsonParams = new JSONObject();
				jsonParams.put("funcid", FUNC_ID_CLINIC_CUSTOMER_ADD);
				jsonParams.put("session", session);
				jsonParams.put("clinicid", strClinicID);
				jsonParams.put("customerid", strCustomerID);
				jsonParams.put("doctorid", strDoctorID);
				if (mapInfo != null) {
					Iterator<String>	iter = mapInfo.keySet().iterator();
					while (iter.hasNext()) {
						String	key = iter.next();
						String	value = mapInfo.get(key);
						jsonParams.put(key, value);
					}
				}
				json.put("params", jsonParams);
				
				get(m_strURL, json, new onListener() {
					@Override
					public void onResult(Object objResult) {
						if (listener != null) {
							listener.onResult(objResult);
						}
					}
				});
				return true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	
	/**
	 * /clinic/customer/mod
	 * @param strClinicID	诊所编号
	 * @param strCustomerID	用户编号
	 * @param mapInfo		用户信息
	 * @param listener
	 */
	public boolean customerModInfo(String session, String strClinicID, String strCustomerID, HashMap<String, String> mapInfo, final onListener listener) {
		// Sends function 253 with session, clinicid, customerid and all mapInfo entries, which
		// overwrite any same-named fixed field. Nothing is cached.
		boolean bResult = false;
		if (session != null && strClinicID != null && strCustomerID != null) {
			try {
				JSONObject json = new JSONObject();
				JSONObject jsonParams = new JSONObject();
				jsonParams.put("funcid", FUNC_ID_CLINIC_CUSTOMER_MOD);
				jsonParams.put("session", session);
				jsonParams.put("clinicid", strClinicID);
				jsonParams.put("customerid", strCustomerID);
				if (mapInfo != null) {
					Iterator<String>	iter = mapInfo.keySet().iterator();
					while (iter.hasNext()) {
						String	key = iter.next();
						String	val = mapInfo.get(key);
						jsonParams.put(key, val);
					}
				}
				json.put("params", jsonParams);
				
				get(m_strURL, json, new onListener() {
					@Override
					public void onResult(Object objResult) {
						if (listener != null) {
							listener.onResult(objResult);
						}
					}
				});
				bResult = true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return bResult;
	}
	
	/**
	 * 获取病人信息列表
	 * @param listener
	 * @return
	 */
	public boolean clinicGetCustomer(String session, String strClinicID, String strDoctorID, String strCustomerID, String strUpdatetime, int page, final onListener listener) {
		// Sends function 254. Before a code-1 reply is cached into t_customer by customerid, each
		// record with a non-empty name gains a "namepinyin" field built from that name, so the
		// stored rows carry it next to the name.
		boolean		bResult = false;
		if (session != null && strClinicID != null) {
			try {
				JSONObject json = new JSONObject();
				JSONObject jsonParams = new JSONObject();
				jsonParams.put("funcid", FUNC_ID_CLINIC_CUSTOMER_GET);
				jsonParams.put("session", session);
				jsonParams.put("clinicid", strClinicID);
				if (strDoctorID != null)
					jsonParams.put("doctorid", strDoctorID);
				if (strCustomerID != null)
					jsonParams.put("customerid", strCustomerID);
				if (strUpdatetime != null)
					jsonParams.put("updatetime", strUpdatetime);
				jsonParams.put("page", page);
				json.put("params", jsonParams);
				
				get(m_strURL, json, new onListener() {
					@Override
					public void onResult(Object objResult) {
						if (listener != null) {
							listener.onResult(objResult);
						}
						
						try {
							if (objResult != null) {
								JSONObject jsonResult = (JSONObject) objResult;
								int code = jsonResult.getInt("code");
								if (1 == code) {
									JSONObject jsonData = jsonResult.getJSONObject("data");
									// One PinyinTool serves every record of this reply, and it is
									// created only when the reply succeeded.
									PinyinTool tool = new PinyinTool();
									JSONArray jsonRecords = jsonData.getJSONArray("records");
									for (int i = 0; i < jsonRecords.length(); i++) {
										JSONObject jsonRecord = jsonRecords.getJSONObject(i);
										if (jsonRecord.has("name")) {
											String strName = jsonRecord.getString("name");
											if (strName != null && strName.length() > 0) {
												try {
													char[] name = strName.toCharArray();
													String strSingleName = "";
													// Builds the initials by converting each character
													// on its own and keeping only the first letter of
													// the result. A character whose conversion yields
													// null or an empty string adds nothing.
													for (int j = 0; j < name.length; j++) {
														String singlename = String.valueOf(name[j]);
														String strSingleNamePinYinUP = tool.toPinYin(singlename,
																"", PinyinTool.Type.LOWERCASE);
														if (strSingleNamePinYinUP != null && 
																strSingleNamePinYinUP.length() > 0) {
															char[] charName = strSingleNamePinYinUP.toCharArray();
															strSingleName = strSingleName + String.valueOf(charName[0]);
														}
													}
													// The whole name is then converted at once with an
													// empty separator. If that returns null, the record
													// gets no namepinyin even when initials were found.
													String strNamePinYinUP = tool.toPinYin(strName,
															"", PinyinTool.Type.LOWERCASE);
													if (strNamePinYinUP != null) {
														// Stored as initials, an underscore, then the full
														// form. For example, if the two characters convert
														// to "li" and "ming" and the whole name to "liming",
														// the field becomes "lm_liming".
														jsonRecord.put("namepinyin", strSingleName + "_" + strNamePinYinUP);
													}
												} catch (BadHanyuPinyinOutputFormatCombination e) {
													e.printStackTrace();
												}
											}
										}
									}
									// Runs after the loop, so the enriched records are written
									// rather than the raw ones. The caller's listener ran earlier
									// on the same objects and saw the records before namepinyin
									// was added.
									writeToDatabase(jsonData, "t_customer", "customerid");
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
				bResult = true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return bResult;
	}

	/**
	 * @param strClinicID	诊所编号
	 * @param strDoctorID	医生编号
	 * @param strCustomerID	用户编号
	 * @param nFavorite		关注信息
	 * @param listener
	 */
	public boolean cliniCustomerFavorite(String session, String strClinicID, String strDoctorID, String strCustomerID, int nFavorite, final onListener listener) {
		// All four ids are required. nFavorite is sent as given with function 255, with no range
		// check; the reply is only forwarded.
		boolean bResult = false;
		if (session != null && strClinicID != null && strDoctorID != null && strCustomerID != null) {
			try {
				JSONObject json = new JSONObject();
				JSONObject jsonParams = new JSONObject();
				jsonParams.put("funcid", FUNC_ID_CLINIC_CUSTOMER_FAVORITE);
				jsonParams.put("session", session);
				jsonParams.put("clinicid", strClinicID);
				jsonParams.put("doctorid", strDoctorID);
				jsonParams.put("customerid", strCustomerID);
				jsonParams.put("favorite", nFavorite);
				json.put("params", jsonParams);
				
				get(m_strURL, json, new onListener() {
					@Override
					public void onResult(Object objResult) {
						if (listener != null) {
							listener.onResult(objResult);
						}
					}
				});
				bResult = true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return bResult;
	}
	
	/**
	 * 获取日程列表
	 * @param listener
	 * @return
	 */
	public boolean clinicGetSchedule(String session, String clinicid, String doctorid, String customerid, 
									String scheduleidentity, String timebegin, 
									String timeend, String status, String confirm, String strUpdatetime, int page, int nLocalNum, final onListener listener) {
		// Requires a session and at least one of clinicid, doctorid and customerid; only
		// customerid set is enough. status and confirm are strings here, unlike the ints in
		// clinicModSchedule. Unlike clinicGetScheduleItem and clinicGetAttendance, the reply is
		// not cached.
		boolean				bResult = true;
		if (session != null && (clinicid != null || doctorid != null || customerid != null)) {
			try {
				JSONObject json = new JSONObject();
				JSONObject jsonParams = new JSONObject();
				jsonParams.put("funcid", FUNC_ID_SCHEDULE_GET);
				jsonParams.put("session", session);
				if (clinicid != null)
					jsonParams.put("clinicid", clinicid);
				if (doctorid != null)
					jsonParams.put("doctorid", doctorid);
				if (customerid != null)
					jsonParams.put("customerid", customerid);
				if (scheduleidentity != null)
					jsonParams.put("scheduleidentity", scheduleidentity);
				if (timebegin != null)
					jsonParams.put("timebegin", timebegin);
				if (timeend != null)
					jsonParams.put("timeend", timeend);
				if (status != null)
					jsonParams.put("status", status);
				if (confirm != null) {
					jsonParams.put("confirm", confirm);
				}
				if (strUpdatetime != null)
					jsonParams.put("updatetime", strUpdatetime);
				jsonParams.put("page", page);
				// localnum is sent only when positive, so 0 or a negative count leaves it out.
				if (0 < nLocalNum) {
					jsonParams.put("localnum", nLocalNum);
				}
				json.put("params", jsonParams);
				
				get(m_strURL, json, new onListener() {
					@Override
					public void onResult(Object objResult) {
						if (listener != null) {
							listener.onResult(objResult);
						}
					}
				});
			} catch (JSONException e) {
				e.printStackTrace();
				bResult = false;
			}
		} else {
			bResult = false;
		}
		return bResult;
	}

	/**
	 * 诊所确认日程
	 * @param session
	 * @param clinicid
	 * @param scheduleidentity
	 * @param listener
	 * @return
	 */
	public boolean clinicConfirmSchedule(String session, String clinicid, String scheduleidentity, final onListener listener) {
		// Sends function 208 with session, clinicid and scheduleidentity, all required, and no
		// other field.
		boolean				bResult = false;
		if (session != null && clinicid != null && scheduleidentity != null) {
			try {
				JSONObject json = new JSONObject();
				JSONObject jsonParams = new JSONObject();
				jsonParams.put("funcid", FUNC_ID_SCHEDULE_CONFIRM);
				jsonParams.put("session", session);
				jsonParams.put("clinicid", clinicid);
				jsonParams.put("scheduleidentity", scheduleidentity);
				json.put("params", jsonParams);
				
				get(m_strURL, json, new onListener() {
					@Override
					public void onResult(Object objResult) {
						if (listener != null) {
							listener.onResult(objResult);
						}
					}
				});
				bResult = true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return bResult;
	}
	
	/**
	 * 诊所取消日程
	 * @param session
	 * @param clinicid
	 * @param scheduleidentity
	 * @param listener
	 * @return
	 */
	public boolean clinicCancelSchedule(String session, String clinicid, String scheduleidentity, final onListener listener) {
		// Same fields and checks as clinicConfirmSchedule, but with function 209.
		boolean				bResult = false;
		if (session != null && clinicid != null && scheduleidentity != null) {
			try {
				JSONObject json = new JSONObject();
				JSONObject jsonParams = new JSONObject();
				jsonParams.put("funcid", FUNC_ID_SCHEDULE_CANCEL);
				jsonParams.put("session", session);
				jsonParams.put("clinicid", clinicid);
				jsonParams.put("scheduleidentity", scheduleidentity);
				json.put("params", jsonParams);
				
				get(m_strURL, json, new onListener() {
					@Override
					public void onResult(Object objResult) {
						if (listener != null) {
							listener.onResult(objResult);
						}
					}
				});
				bResult = true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return bResult;
	}
	
	/**
	 * 诊所考勤列表
	 * @param session
	 * @param clinicid
	 * @param doctorid
	 * @param attendanceidentity
	 * @param timebegin
	 * @param timeend
	 * @param strType
	 * @param strUpdatetime
	 * @param page
	 * @param nLocalNum
	 * @param listener
	 * @return
	 */
	public boolean clinicGetAttendance(String session, String clinicid, String doctorid, String attendanceidentity, String timebegin, String timeend, String strType, String strUpdatetime, int page, int nLocalNum, final onListener listener) {
		// Requires session plus clinicid or doctorid; strType is sent under the key "type". Code-1
		// replies are cached into t_attendance by attendanceidentity.
		boolean				bResult = true;
		if (session != null && (clinicid != null || doctorid != null)) {
			try {
				JSONObject json = new JSONObject();
				JSONObject jsonParams = new JSONObject();
				jsonParams.put("funcid", FUNC_ID_CLINIC_ATTENDANCE_GET);
				jsonParams.put("session", session);
				if (clinicid != null)
					jsonParams.put("clinicid", clinicid);
				if (doctorid != null)
					jsonParams.put("doctorid", doctorid);
				if (attendanceidentity != null)
					jsonParams.put("attendanceidentity", attendanceidentity);
				if (timebegin != null)
					jsonParams.put("timebegin", timebegin);
				if (timeend != null)
					jsonParams.put("timeend", timeend);
				if (strType != null)
					jsonParams.put("type", strType);
				if (strUpdatetime != null)
					jsonParams.put("updatetime", strUpdatetime);
				jsonParams.put("page", page);
				if (0 < nLocalNum) {
					jsonParams.put("localnum", nLocalNum);
				}
				json.put("params", jsonParams);
				
				get(m_strURL, json, new onListener() {
					@Override
					public void onResult(Object objResult) {
						if (listener != null) {
							listener.onResult(objResult);
						}
						if (null != objResult) {
							try {
								JSONObject jsonResult = (JSONObject) objResult;
								int code = jsonResult.getInt("code");
								if (1 == code) {
									JSONObject jsonData = jsonResult.getJSONObject("data");
									writeToDatabase(jsonData, "t_attendance", "attendanceidentity");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
			} catch (JSONException e) {
				e.printStackTrace();
				bResult = false;
			}
		} else {
			bResult = false;
		}
		return bResult;
	}
	
	/**
	 * 获取检查列表
	 * @param listener
	 * @return
	 */
	public boolean historyGetStudy(String session, String clinicid, String doctorid, String customerid, 
			String studyidentity, String timebegin, String timeend, String strUpdatetime, int page, int nLocalNum, final onListener listener) {
		// Same filter rules as clinicGetSchedule (session plus one of three ids), including the
		// optional positive localnum. Here, though, a code-1 reply is cached into t_study by
		// studyidentity.
		boolean				bResult = true;
		if (session != null && (clinicid != null || doctorid != null || customerid != null)) {
			try {
				JSONObject json = new JSONObject();
				JSONObject jsonParams = new JSONObject();
				jsonParams.put("funcid", FUNC_ID_HISTORY_STUDY_GET);
				jsonParams.put("session", session);
				if (clinicid != null)
					jsonParams.put("clinicid", clinicid);
				if (doctorid != null)
					jsonParams.put("doctorid", doctorid);
				if (customerid != null)
					jsonParams.put("customerid", customerid);
				if (studyidentity != null)
					jsonParams.put("studyidentity", studyidentity);
				if (timebegin != null)
					jsonParams.put("timebegin", timebegin);
				if (timeend != null)
					jsonParams.put("timeend", timeend);
				if (strUpdatetime != null)
					jsonParams.put("updatetime", strUpdatetime);
				jsonParams.put("page", page);
				if (0 < nLocalNum) {
					jsonParams.put("localnum", nLocalNum);
				}
				json.put("params", jsonParams);
				
				get(m_strURL, json, new onListener() {
					@Override
					public void onResult(Object objResult) {
						if (listener != null) {
							listener.onResult(objResult);
						}
						if (null != objResult) {
							try {
								JSONObject jsonResult = (JSONObject) objResult;
								int code = jsonResult.getInt("code");
								if (1 == code) {
									JSONObject jsonData = jsonResult.getJSONObject("data");
									writeToDatabase(jsonData, "t_study", "studyidentity");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
			} catch (JSONException e) {
				e.printStackTrace();
				bResult = false;
			}
		} else {
			bResult = false;
		}
		return bResult;
	}
	/**
	 * 获取病历本图片下载地址
	 * @param strStudyUID
	 * @param listener
	 * @return
	 */
	public boolean getImage(String strStudyUID, final onListener listener) {
		// Not a JSON request: it fetches the study by UID from m_strImageServer through
		// MyUtil.getData. The listener receives a String or null, not a JSONObject. Returns false
		// only for a null UID.
		boolean			bResult = true;
		if (null == strStudyUID) {
			bResult = false;
		} else {
			// The UID is appended without URL encoding, so it must not contain characters that
			// need escaping in a query string.
			String			strURL = m_strImageServer + "/WADO.php?action=LoadStudy&StudyUID=" + strStudyUID;
			MyUtil.getData(strURL, null, null, new onListener() {
				@Override
				public void onResult(Object objResult) {
					if (null != listener) {
						if (null != objResult) {
							// The bytes are decoded with the platform default charset, because
							// none is given. The listener gets null when the fetch returned
							// nothing.
							String		strResult = new String((byte[]) objResult);
							listener.onResult(strResult);
						} else {
							listener.onResult(null);
						}
					}
				}
			});
		}
		return bResult;
	}

	/**
	 * Same shape as historyGetStudy, but without localnum. Caches into t_handle by handleidentity.
	 */
	public boolean historyGetHandle(String session, String clinicid, String doctorid, String customerid, 
			String handleidentity, String timebegin, String timeend, String strUpdatetime, int page, final onListener listener) {
		boolean				bResult = true;
		if (session != null && (clinicid != null || doctorid != null || customerid != null)) {
			try {
				JSONObject json = new JSONObject();
				JSONObject jsonParams = new JSONObject();
				jsonParams.put("funcid", FUNC_ID_HISTORY_HANDLE_GET);
				jsonParams.put("session", session);
				if (clinicid != null)
					jsonParams.put("clinicid", clinicid);
				if (doctorid != null)
					jsonParams.put("doctorid", doctorid);
				if (customerid != null)
					jsonParams.put("customerid", customerid);
				if (handleidentity != null)
					jsonParams.put("handleidentity", handleidentity);
				if (timebegin != null)
					jsonParams.put("timebegin", timebegin);
				if (timeend != null)
					jsonParams.put("timeend", timeend);
				if (strUpdatetime != null)
					jsonParams.put("updatetime", strUpdatetime);
				jsonParams.put("page", page);
				json.put("params", jsonParams);
				
				get(m_strURL, json, new onListener() {
					@Override
					public void onResult(Object objResult) {
						if (listener != null) {
							listener.onResult(objResult);
						}
						if (null != objResult) {
							try {
								JSONObject jsonResult = (JSONObject) objResult;
								int code = jsonResult.getInt("code");
								if (1 == code) {
									JSONObject jsonData = jsonResult.getJSONObject("data");
									writeToDatabase(jsonData, "t_handle", "handleidentity");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
			} catch (JSONException e) {
				e.printStackTrace();
				bResult = false;
			}
		} else {
			bResult = false;
		}
		return bResult;
	}
	

	/**
	 * Same filters as historyGetHandle. Caches into t_mediarecord by mediarecordidentity.
	 */
	public boolean historyGetMediarecord(String session, String clinicid, String doctorid, String customerid, 
			String mediarecordidentity, String timebegin, String timeend, String strUpdatetime, int page, final onListener listener) {
		boolean				bResult = true;
		if (session != null && (clinicid != null || doctorid != null || customerid != null)) {
			try {
				JSONObject json = new JSONObject();
				JSONObject jsonParams = new JSONObject();
				jsonParams.put("funcid", FUNC_ID_HISTORY_MEDIARECORD_GET);
				jsonParams.put("session", session);
				if (clinicid != null)
					jsonParams.put("clinicid", clinicid);
				if (doctorid != null)
					jsonParams.put("doctorid", doctorid);
				if (customerid != null)
					jsonParams.put("customerid", customerid);
				if (mediarecordidentity != null)
					jsonParams.put("mediarecordidentity", mediarecordidentity);
				if (timebegin != null)
					jsonParams.put("timebegin", timebegin);
				if (timeend != null)
					jsonParams.put("timeend", timeend);
				if (strUpdatetime != null)
					jsonParams.put("updatetime", strUpdatetime);
				jsonParams.put("page", page);
				json.put("params", jsonParams);
				
				get(m_strURL, json, new onListener() {
					@Override
					public void onResult(Object objResult) {
						if (listener != null) {
							listener.onResult(objResult);
						}
						if (null != objResult) {
							try {
								JSONObject jsonResult = (JSONObject) objResult;
								int code = jsonResult.getInt("code");
								if (1 == code) {
									JSONObject jsonData = jsonResult.getJSONObject("data");
									writeToDatabase(jsonData, "t_mediarecord", "mediarecordidentity");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
			} catch (JSONException e) {
				e.printStackTrace();
				bResult = false;
			}
		} else {
			bResult = false;
		}
		return bResult;
	}
	
		
	/**
	 * Same filters plus the optional positive localnum; the order in which ids are put makes no
	 * difference to the JSON. Caches into t_bill by billidentity.
	 */
	public boolean historyGetBill(String session, String clinicid, String doctorid, String customerid, 
			String billidentity, String timebegin, String timeend, String strUpdatetime, int page, int nLocalNum, final onListener listener) {
		boolean				bResult = true;
		if (session != null && (clinicid != null || doctorid != null || customerid != null)) {
			try {
				JSONObject json = new JSONObject();
				JSONObject jsonParams = new JSONObject();
				jsonParams.put("funcid", FUNC_ID_HISTORY_BILL_GET);
				jsonParams.put("session", session);
				if (doctorid != null)
					jsonParams.put("doctorid", doctorid);
				if (customerid != null)
					jsonParams.put("customerid", customerid);
				if (clinicid != null)
					jsonParams.put("clinicid", clinicid);
				if (billidentity != null)
					jsonParams.put("billidentity", billidentity);
				if (timebegin != null)
					jsonParams.put("timebegin", timebegin);
				if (timeend != null)
					jsonParams.put("timeend", timeend);
				if (strUpdatetime != null)
					jsonParams.put("updatetime", strUpdatetime);
				jsonParams.put("page", page);
				if (0 < nLocalNum) {
					jsonParams.put("localnum", nLocalNum);
				}
				json.put("params", jsonParams);
				
				get(m_strURL, json, new onListener() {
					@Override
					public void onResult(Object objResult) {
						if (listener != null) {
							listener.onResult(objResult);
						}
						if (null != objResult) {
							try {
								JSONObject jsonResult = (JSONObject) objResult;
								int code = jsonResult.getInt("code");
								if (1 == code) {
									JSONObject jsonData = jsonResult.getJSONObject("data");
									writeToDatabase(jsonData, "t_bill", "billidentity");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
			} catch (JSONException e) {
				e.printStackTrace();
				bResult = false;
			}
		} else {
			bResult = false;
		}
		return bResult;
	}
	
	
	/**
	 * session, clinicid and visitidentity are required. Every mapInfo entry is sent and overrides
	 * a same-named fixed field. Sends function 323.
	 */
	public boolean modVisit(String session, String clinicid, String visitidentity, HashMap<String, String> mapInfo, final onListener listener) {
		boolean				bResult = false;
		if (session != null && clinicid != null && visitidentity != null) {
			try {
				JSONObject json = new JSONObject();
				JSONObject jsonParams = new JSONObject();
				jsonParams.put("funcid", FUNC_ID_HISTORY_VISIT_MOD);
				jsonParams.put("session", session);
				jsonParams.put("clinicid", clinicid);
				jsonParams.put("visitidentity", visitidentity);
				if (mapInfo != null) {
					Iterator<String>	iter = mapInfo.keySet().iterator();
					while (iter.hasNext()) {
						String	key = iter.next();
						String	val = mapInfo.get(key);
						jsonParams.put(key, val);
					}
				}
				json.put("params", jsonParams);
				
				get(m_strURL, json, new onListener() {
					@Override
					public void onResult(Object objResult) {
						if (listener != null) {
							listener.onResult(objResult);
						}
					}
				});
				bResult = true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return bResult;
		
	}
	
/**
 * All four ids are required. mapInfo entries are added after them and can replace them. Sends
 * function 321, and nothing is cached.
 */
public boolean addVisit(String session, String clinicid, String doctorid, String customerid, HashMap<String, String> mapInfo, final onListener listener) {
	boolean				bResult = false;
	if (session != null && clinicid != null && doctorid != null && customerid != null) {
		try {
			JSONObject json = new JSONObject();
			JSONObject jsonParams = new JSONObject();
			jsonParams.put("funcid", FUNC_ID_HISTORY_VISIT_ADD);
			jsonParams.put("session", session);
			jsonParams.put("clinicid", clinicid);
			jsonParams.put("doctorid", doctorid);
			jsonParams.put("customerid", customerid);
			if (mapInfo != null) {
				Iterator<String>	iter = mapInfo.keySet().iterator();
				while (iter.hasNext()) {
					String	key = iter.next();
					String	val = mapInfo.get(key);
					jsonParams.put(key, val);
				}
			}
			json.put("params", jsonParams);
			
			get(m_strURL, json, new onListener() {
				@Override
				public void onResult(Object objResult) {
					if (listener != null) {
						listener.onResult(objResult);
					}
				}
			});
			bResult = true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	return bResult;
}
	
	/**
	 * Same filters as historyGetHandle. Caches into t_visit by visitidentity.
	 */
	public boolean historyGetVisit(String session, String clinicid, String doctorid, String customerid, 
									String visitidentity, String timebegin, String timeend, String strUpdatetime, int page, final onListener listener) {
		boolean				bResult = true;
		if (session != null && (clinicid != null || doctorid != null || customerid != null)) {
			try {
				JSONObject json = new JSONObject();
				JSONObject jsonParams = new JSONObject();
				jsonParams.put("funcid", FUNC_ID_HISTORY_VISIT_GET);
				jsonParams.put("session", session);
				if (doctorid != null)
					jsonParams.put("doctorid", doctorid);
				if (customerid != null)
					jsonParams.put("customerid", customerid);
				if (clinicid != null)
					jsonParams.put("clinicid", clinicid);
				if (visitidentity != null)
					jsonParams.put("visitidentity", visitidentity);
				if (timebegin != null)
					jsonParams.put("timebegin", timebegin);
				if (timeend != null)
					jsonParams.put("timeend", timeend);
				if (strUpdatetime != null)
					jsonParams.put("updatetime", strUpdatetime);
				jsonParams.put("page", page);
				json.put("params", jsonParams);
				
				get(m_strURL, json, new onListener() {
					@Override
					public void onResult(Object objResult) {
						if (listener != null) {
							listener.onResult(objResult);
						}
						if (null != objResult) {
							try {
								JSONObject jsonResult = (JSONObject) objResult;
								int code = jsonResult.getInt("code");
								if (1 == code) {
									JSONObject jsonData = jsonResult.getJSONObject("data");
									writeToDatabase(jsonData, "t_visit", "visitidentity");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
			} catch (JSONException e) {
				e.printStackTrace();
				bResult = false;
			}
		} else {
			bResult = false;
		}
		return bResult;
	}
	
	/**
	 * 管家获取业务索引数据
	 * @param session
	 * @param type
	 * @param clinicid
	 * @param doctorid
	 * @param timebegin
	 * @param timeend
	 * @param strUpdatetime
	 * @param listener
	 * @return
	 */
	public boolean houseKeeperIndexGet(String session, int type, String clinicid, String doctorid, String timebegin, String timeend, String strUpdatetime, final onListener listener) {
		// Requires session, clinicid, timebegin and timeend; type and updatetime are always put,
		// and doctorid only when given. Unlike the other reads, the reply is reshaped by
		// getFormatData before it is cached into t_business by businessidentity.
		boolean				bResult = false;
		if (session != null && (0 <= type || 3 >= type)&& clinicid != null && timebegin != null && timeend != null) {
			try {
				JSONObject json = new JSONObject();
				JSONObject jsonParams = new JSONObject();
				jsonParams.put("funcid", FUNC_ID_HOUSEKEEPER_INDEX_GET);
				jsonParams.put("session", session);
				jsonParams.put("type", type);
				jsonParams.put("clinicid", clinicid);
				if (doctorid != null)
					jsonParams.put("doctorid", doctorid);
				jsonParams.put("timebegin", timebegin);
				jsonParams.put("timeend", timeend);
				// Put unconditionally, but a null strUpdatetime still leaves no key, because
				// org.json drops a name put with a null value.
				jsonParams.put("updatetime", strUpdatetime);
				json.put("params", jsonParams);		
				
				get(m_strURL, json, new onListener() {
					@Override
					public void onResult(Object objResult) {
						if (listener != null) {
							listener.onResult(objResult);
						}
						if (null != objResult) {
							try {
								JSONObject jsonResult = (JSONObject) objResult;
								int code = jsonResult.getInt("code");
								if (1 == code) {
									// The flattened object from getFormatData is cached in place
									// of the reply's data. If the conversion stops partway, that
									// object has no records key.
									JSONObject jsonData = getFormatData(jsonResult);
									writeToDatabase(jsonData, "t_business", "businessidentity");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});	
				bResult = true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		
		} 
		return bResult;
	}

	/**
	 * Flattens each nested record of data.records into a single-level record whose field names
	 * join the group and the field, suitable for a flat table. Values are read with get,
	 * getJSONObject and getJSONArray, which throw when a key is missing. Every listed key must
	 * therefore be present, including the index, income, expend and customer objects and their
	 * fields; a missing one ends the conversion. Output keeps the source order.
	 */
	private JSONObject getFormatData(JSONObject jsonResult) {
		JSONObject          formatData = new JSONObject();
		JSONArray           formatDataArr = new JSONArray();
		Date                date = new Date();
		// SimpleDateFormat uses the default time zone, so "now" is local time. The pattern is
		// zero-padded, which lets the string comparison below order times correctly when datetime
		// uses the same pattern.
		SimpleDateFormat    formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String              currDate = formatter.format(date);	
		try {
			JSONObject data = jsonResult.getJSONObject("data");
			JSONArray srcDataArr = data.getJSONArray("records");
			for (int i = 0; i < srcDataArr.length(); i++) {
				JSONObject recordIndex = srcDataArr.getJSONObject(i);
				// Output names join group and field, with the pos variants placing "pos" after
				// "index". For example, index.dental becomes dentalindex, index.dentalpos becomes
				// dentalindexpos, income.cash becomes incomecash, expend.cash becomes expendcash
				// and customer.visitrate becomes customervisitrate. hostid is not read from the
				// record; it is set to the current user's id from app.
				JSONObject formatRecordIndex = new JSONObject();
				//bussinessid
				String datetime = (String)recordIndex.get("datetime");
				// businessidentity is copied only when datetime sorts strictly before the current
				// time. For example, if now ends in 12:00:00 on the same day, a record ending in
				// 11:59:59 keeps its identity, while one at 12:00:00 or later is written without
				// it.
				if (datetime.compareTo(currDate) < 0) {
					formatRecordIndex.put("businessidentity", recordIndex.get("businessidentity"));
				}
				//userid
				if (recordIndex.get("userid") != null) {
					formatRecordIndex.put("userid", recordIndex.get("userid"));
				}
				//hostid
				formatRecordIndex.put("hostid", app.g_user.m_strUserID);
				//role
				formatRecordIndex.put("role", recordIndex.get("role"));
				//type
				formatRecordIndex.put("type", recordIndex.get("type"));
				//datetime
				formatRecordIndex.put("datetime", recordIndex.get("datetime"));
				//index
				JSONObject indexJson = recordIndex.getJSONObject("index");
				//index dental
				formatRecordIndex.put("dentalindex", indexJson.get("dental"));
				//index averagefee
				formatRecordIndex.put("averagefeeindex", indexJson.get("averagefee"));
				//index schedule
				formatRecordIndex.put("scheduleindex", indexJson.get("schedule"));
				//index visit
				formatRecordIndex.put("visitindex", indexJson.get("visit"));
				//index restudy
				formatRecordIndex.put("restudyindex", indexJson.get("restudy"));
				//index dentalpos
				formatRecordIndex.put("dentalindexpos", indexJson.get("dentalpos"));
				//index averagefeepos
				formatRecordIndex.put("averagefeeindexpos", indexJson.get("averagefeepos"));
				//index schedulepos
				formatRecordIndex.put("scheduleindexpos", indexJson.get("schedulepos"));
				//index visitpos
				formatRecordIndex.put("visitindexpos", indexJson.get("visitpos"));
				//index restudypos
				formatRecordIndex.put("restudyindexpos", indexJson.get("restudypos"));
				//income
				JSONObject incomeJson = recordIndex.getJSONObject("income");
				//income moneyneedrecv
				formatRecordIndex.put("incomemoneyneedrecv", incomeJson.get("moneyneedrecv"));
				//income moneyprerecv
				formatRecordIndex.put("incomemoneyprerecv", incomeJson.get("moneyprerecv"));
				//income total
				formatRecordIndex.put("incometotal", incomeJson.get("total"));
				//income cash
				formatRecordIndex.put("incomecash", incomeJson.get("cash"));
				//income card
				formatRecordIndex.put("incomecard", incomeJson.get("card"));
				//income security
				formatRecordIndex.put("incomesecurity", incomeJson.get("security"));
				//income discount
				formatRecordIndex.put("incomediscount", incomeJson.get("discount"));
				// The income type and doctor arrays are stored as their JSON text rather than as
				// nested arrays, so incometype and incomedoctor hold strings such as "[...]".
				JSONArray typeJson = incomeJson.getJSONArray("type");
				String strTypeJson = typeJson.toString();
				formatRecordIndex.put("incometype", strTypeJson);
				JSONArray doctorJson = incomeJson.getJSONArray("doctor");
				String strDoctorJson = doctorJson.toString();
				formatRecordIndex.put("incomedoctor", strDoctorJson);
				//expend
				JSONObject expendJson = recordIndex.getJSONObject("expend");
				//cash
				formatRecordIndex.put("expendcash", expendJson.get("cash"));
				//card
				formatRecordIndex.put("expendcard", expendJson.get("card"));
				//customer
				JSONObject customerJson = recordIndex.getJSONObject("customer");
				//averagefee
				formatRecordIndex.put("customeraveragefee", customerJson.get("averagefee"));
				//schedulenum
				formatRecordIndex.put("customerschedulenum", customerJson.get("schedulenum"));
				//studynum
				formatRecordIndex.put("customerstudynum", customerJson.get("studynum"));
				//restudynum
				formatRecordIndex.put("customerrestudynum", customerJson.get("restudynum"));
				//visitnum
				formatRecordIndex.put("customervisitnum", customerJson.get("visitnum"));
				//schedulerate
				formatRecordIndex.put("customerschedulerate", customerJson.get("schedulerate"));
				//restudyrate
				formatRecordIndex.put("customerrestudyrate", customerJson.get("restudyrate"));
				//visitrate
				formatRecordIndex.put("customervisitrate", customerJson.get("visitrate"));
				//datastatus
				formatRecordIndex.put("datastatus", recordIndex.get("datastatus"));
				//updatetime
				formatRecordIndex.put("updatetime", recordIndex.get("updatetime"));
                // Placed at index i, so each output position matches its source record.
                formatDataArr.put(i, formatRecordIndex);
			}
            // "records" is added only after every record has converted. An exception earlier skips
            // this line, and the method returns formatData without the key.
            formatData.put("records", formatDataArr);
			return formatData;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached only after a JSONException, with formatData holding no records.
		return formatData;
	}

	/**
	 * session, clinicid, customerid and studyuid are required, plus any mapInfo entries, which
	 * override same-named fields. A JSONException leaves bResult false without printing anything.
	 * Sends function 351.
	 */
	public boolean historyAddImage(String session, String clinicid, String customerid, String studyuid, HashMap<String, String> mapInfo, final onListener listener) {
		boolean				bResult = false;
		if (session != null && clinicid != null && customerid != null && studyuid != null) {
			try {
				JSONObject json = new JSONObject();
				JSONObject jsonParams = new JSONObject();
				jsonParams.put("funcid", FUNC_ID_HISTORY_IMAGE_ADD);
				jsonParams.put("session", session);
				jsonParams.put("clinicid", clinicid);
				jsonParams.put("customerid", customerid);
				jsonParams.put("studyuid", studyuid);
				if (mapInfo != null) {
					Iterator<String>	iter = mapInfo.keySet().iterator();
					while (iter.hasNext()) {
						String	key = iter.next();
						String	val = mapInfo.get(key);
						jsonParams.put(key, val);
					}
				}
				json.put("params", jsonParams);
				
				get(m_strURL, json, new onListener() {
					@Override
					public void onResult(Object objResult) {
						if (listener != null) {
							listener.onResult(objResult);
						}
					}
				});
				bResult = true;
			} catch (JSONException e) {
			}
		}
		return bResult;
	}
	
	/**
	 * Requires session plus clinicid or customerid; there is no doctorid filter here.
	 * strImageIdentity goes out as "imageidentity". Code-1 replies are cached into t_image by
	 * imageidentity.
	 */
	public boolean historyGetImage(String session, String clinicid, String customerid, 
				String strImageIdentity, String timebegin, String timeend, String strUpdatetime, int page, final onListener listener) {
		boolean bResult = false;
		if (session != null && (clinicid != null || customerid != null)) {
			try {
				JSONObject json = new JSONObject();
				JSONObject jsonParams = new JSONObject();
				jsonParams.put("funcid", FUNC_ID_HISTORY_IMAGE_GET);
				jsonParams.put("session", session);
				if (clinicid != null)
					jsonParams.put("clinicid", clinicid);
				if (customerid != null)
					jsonParams.put("customerid", customerid);
				if (strImageIdentity != null)
					jsonParams.put("imageidentity", strImageIdentity);
				if (timebegin != null)
					jsonParams.put("timebegin", timebegin);
				if (timeend != null)
					jsonParams.put("timeend", timeend);
				if (strUpdatetime != null)
					jsonParams.put("updatetime", strUpdatetime);
				jsonParams.put("page", page);
				json.put("params", jsonParams);
				
				get(m_strURL, json, new onListener() {
					@Override
					public void onResult(Object objResult) {
						if (listener != null) {
							listener.onResult(objResult);
						}
						if (null != objResult) {
							try {
								JSONObject jsonResult = (JSONObject) objResult;
								int code = jsonResult.getInt("code");
								if (1 == code) {
									JSONObject jsonData = jsonResult.getJSONObject("data");
									writeToDatabase(jsonData, "t_image", "imageidentity");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
				bResult = true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return bResult;
	}
	
	/**
	 * No session and no required argument: every filter is optional and page is always sent, so
	 * with all filters null it asks for that page unfiltered. Returns false only if JSON building
	 * throws. Caches into t_info by infoid.
	 */
	public boolean serverInfoGet(String strInfoID, String strType, String strClass, String strProvince, String strCity, String strUpdatetime, int page, final onListener listener) {
		boolean				bResult = true;
		try {
			JSONObject json = new JSONObject();
			JSONObject jsonParams = new JSONObject();
			jsonParams.put("funcid", FUNC_ID_SERVER_INFO_GET);
			if (strInfoID != null)
				jsonParams.put("infoid", strInfoID);
			if (strType != null)
				jsonParams.put("type", strType);
			if (strClass != null)
				jsonParams.put("class", strClass);
			if (strProvince != null)
				jsonParams.put("province", strProvince);
			if (strCity != null)
				jsonParams.put("city", strCity);
			if (strUpdatetime != null)
				jsonParams.put("updatetime", strUpdatetime);
			jsonParams.put("page", page);
			json.put("params", jsonParams);
			
			get(m_strURL, json, new onListener() {
				@Override
				public void onResult(Object objResult) {
					if (listener != null) {
						listener.onResult(objResult);
					}
					if (null != objResult) {
						try {
							JSONObject jsonResult = (JSONObject) objResult;
							int code = jsonResult.getInt("code");
							if (1 == code) {
								JSONObject jsonData = jsonResult.getJSONObject("data");
								writeToDatabase(jsonData, "t_info", "infoid");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
			bResult = false;
		}
		return bResult;
	}

	/**
	 * session and content are required, title is optional. Sends function 421; nothing is cached.
	 */
	public boolean serverBlogAdd(String session, String strContent, String strTitle, final onListener listener) {
		boolean bResult = false;
		if (session != null && strContent != null) {
			try {
				JSONObject json = new JSONObject();
				JSONObject jsonParams = new JSONObject();
				jsonParams.put("funcid", FUNC_ID_SERVER_BLOG_ADD);
				jsonParams.put("session", session);
				jsonParams.put("content", strContent);
				if (strTitle != null)
					jsonParams.put("title", strTitle);
				json.put("params", jsonParams);
				
				get(m_strURL, json, new onListener() {
					@Override
					public void onResult(Object objResult) {
						if (listener != null) {
							listener.onResult(objResult);
						}
					}
				});
				bResult = true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return bResult;
	}
	
	/**
	 * Sends function 423 with session and blogid. No local rows are touched here.
	 */
	public boolean serverBlogDel(String session, String strBlogID, final onListener listener) {
		boolean bResult = false;
		if (session != null && strBlogID != null) {
			try {
				JSONObject json = new JSONObject();
				JSONObject jsonParams = new JSONObject();
				jsonParams.put("funcid", FUNC_ID_SERVER_BLOG_DEL);
				jsonParams.put("session", session);
				jsonParams.put("blogid", strBlogID);
				json.put("params", jsonParams);
				
				get(m_strURL, json, new onListener() {
					@Override
					public void onResult(Object objResult) {
						if (listener != null) {
							listener.onResult(objResult);
						}
					}
				});
				bResult = true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return bResult;
	}
	
	/**
	 * No session. blogid, userid and updatetime are optional filters, and page is always sent.
	 * Caches into t_blog by blogid.
	 */
	public boolean serverBlogGet(String strBlogID, String strUserID, String strUpdatetime, int page, final onListener listener) {
		boolean				bResult = true;
		try {
			JSONObject json = new JSONObject();
			JSONObject jsonParams = new JSONObject();
			jsonParams.put("funcid", FUNC_ID_SERVER_BLOG_GET);
			if (strBlogID != null)
				jsonParams.put("blogid", strBlogID);
			if (strUserID != null)
				jsonParams.put("userid", strUserID);
			if (strUpdatetime != null)
				jsonParams.put("updatetime", strUpdatetime);
			jsonParams.put("page", page);
			json.put("params", jsonParams);
			
			get(m_strURL, json, new onListener() {
				@Override
				public void onResult(Object objResult) {
					if (listener != null) {
						listener.onResult(objResult);
					}
					if (null != objResult) {
						try {
							JSONObject jsonResult = (JSONObject) objResult;
							int code = jsonResult.getInt("code");
							if (1 == code) {
								JSONObject jsonData = jsonResult.getJSONObject("data");
								writeToDatabase(jsonData, "t_blog", "blogid");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
			bResult = false;
		}
		return bResult;
	}
	
	/**
	 * session, title and url are all required. Sends function 425, and the reply is only
	 * forwarded.
	 */
	public boolean serverBlogForward(String session, String strTitle, String strURL, final onListener listener) {
		boolean				bResult = false;
		if (session != null && strTitle != null && strURL != null) {
			try {
				JSONObject json = new JSONObject();
				JSONObject jsonParams = new JSONObject();
				jsonParams.put("funcid", FUNC_ID_SERVER_BLOG_FORWARD);
				jsonParams.put("session", session);
				jsonParams.put("title", strTitle);
				jsonParams.put("url", strURL);
				json.put("params", jsonParams);
				
				get(m_strURL, json, new onListener() {
					@Override
					public void onResult(Object objResult) {
						if (listener != null) {
							listener.onResult(objResult);
						}
					}
				});
				bResult = true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return bResult;
	}
		
	/**
	 * Takes userid before zoneid, the reverse of serverZoneExit's parameter order, so argument
	 * order at call sites matters. Sends function 433.
	 */
	public boolean serverZoneJoin(String session, String userid, String zoneid, final onListener listener) {
		boolean				bResult = false;
		if (session != null && userid != null && zoneid != null) {
			try {
				JSONObject json = new JSONObject();
				JSONObject jsonParams = new JSONObject();
				jsonParams.put("funcid", FUNC_ID_SERVER_ZONE_JOIN);
				jsonParams.put("session", session);
				jsonParams.put("userid", userid);
				jsonParams.put("zoneid", zoneid);
				json.put("params", jsonParams);
				
				get(m_strURL, json, new onListener() {
					@Override
					public void onResult(Object objResult) {
						if (listener != null) {
							listener.onResult(objResult);
						}
					}
				});
				bResult = true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return bResult;
	}
	
	/**
	 * Parameters are (session, zoneid, userid), and both ids are required. Sends function 434.
	 */
	public boolean serverZoneExit(String session, String zoneid, String userid, final onListener listener) {
		boolean bResult = false;
		if (session != null && zoneid != null && userid != null) {
			try {
				JSONObject json = new JSONObject();
				JSONObject jsonParams = new JSONObject();
				jsonParams.put("funcid", FUNC_ID_SERVER_ZONE_EXIT);
				jsonParams.put("session", session);
				jsonParams.put("zoneid", zoneid);
				jsonParams.put("userid", userid);
				json.put("params", jsonParams);
				
				get(m_strURL, json, new onListener() {
					@Override
					public void onResult(Object objResult) {
						if (listener != null) {
							listener.onResult(objResult);
						}
					}
				});
				bResult = true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return bResult;
	}
	
	/**
	 * No session, and every filter is optional, as in serverInfoGet. Caches into t_zone by zoneid.
	 */
	public boolean serverZoneGet(String zoneid, String strType, String strName, String strProvince, String strCity, String strUpdatetime, int page, final onListener listener) {
		boolean				bResult = true;
		try {
			JSONObject json = new JSONObject();
			JSONObject jsonParams = new JSONObject();
			jsonParams.put("funcid", FUNC_ID_SERVER_ZONE_GET);
			if (zoneid != null)
				jsonParams.put("zoneid", zoneid);
			if (strType != null)
				jsonParams.put("type", strType);
			if (strName != null)
				jsonParams.put("name", strName);
			if (strProvince != null)
				jsonParams.put("province", strProvince);
			if (strCity != null)
				jsonParams.put("city", strCity);
			if (strUpdatetime != null)
				jsonParams.put("updatetime", strUpdatetime);
			jsonParams.put("page", page);
			json.put("params", jsonParams);
			
			get(m_strURL, json, new onListener() {
				@Override
				public void onResult(Object objResult) {
					if (listener != null) {
						listener.onResult(objResult);
					}
					if (null != objResult) {
						try {
							JSONObject jsonResult = (JSONObject) objResult;
							int code = jsonResult.getInt("code");
							if (1 == code) {
								JSONObject jsonData = jsonResult.getJSONObject("data");
								writeToDatabase(jsonData, "t_zone", "zoneid");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
			bResult = false;
		}
		return bResult;
	}
	
	/**
	 * All three strings are required. Sends function 436, and the reply is only forwarded.
	 */
	public boolean serverZoneAddBlog(String strSession, String strZoneID, String strBlogID, final onListener listener) {
		boolean				bResult = false;
		if (strSession != null && strZoneID != null && strBlogID != null) {
			try {
				JSONObject json = new JSONObject();
				JSONObject jsonParams = new JSONObject();
				jsonParams.put("funcid", FUNC_ID_SERVER_ZONE_ADD_BLOG);
				jsonParams.put("session", strSession);
				jsonParams.put("zoneid", strZoneID);
				jsonParams.put("blogid", strBlogID);
				json.put("params", jsonParams);
				
				get(m_strURL, json, new onListener() {
					@Override
					public void onResult(Object objResult) {
						if (listener != null) {
							listener.onResult(objResult);
						}
					}
				});
				bResult = true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return bResult;
	}

	/**
	 * Same fields and checks as serverZoneAddBlog, with function 437.
	 */
	public boolean serverZoneDelBlog(String strSession, String strZoneID, String strBlogID, final onListener listener) {
		boolean bResult = false;
		if (strSession != null && strZoneID != null && strBlogID != null) {
			try {
				JSONObject json = new JSONObject();
				JSONObject jsonParams = new JSONObject();
				jsonParams.put("funcid", FUNC_ID_SERVER_ZONE_DEL_BLOG);
				jsonParams.put("session", strSession);
				jsonParams.put("zoneid", strZoneID);
				jsonParams.put("blogid", strBlogID);
				json.put("params", jsonParams);
				
				get(m_strURL, json, new onListener() {
					@Override
					public void onResult(Object objResult) {
						if (listener != null) {
							listener.onResult(objResult);
						}
					}
				});
				bResult = true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return bResult;
	}
	
	/**
	 * Only strZoneID is required, and no session is sent. Caches into t_zone_blog by zoneblogid.
	 */
	public boolean serverZoneGetBlog(String strZoneID, String strUpdatetime, int page, final onListener listener) {
		boolean bResult = false;
		if (strZoneID != null) {
			try {
				JSONObject json = new JSONObject();
				JSONObject jsonParams = new JSONObject();
				jsonParams.put("funcid", FUNC_ID_SERVER_ZONE_GET_BLOG);
				jsonParams.put("zoneid", strZoneID);
				if (strUpdatetime != null)
					jsonParams.put("updatetime", strUpdatetime);
				jsonParams.put("page", page);
				json.put("params", jsonParams);
				
				get(m_strURL, json, new onListener() {
					@Override
					public void onResult(Object objResult) {
						if (listener != null) {
							listener.onResult(objResult);
						}
						if (null != objResult) {
							try {
								JSONObject jsonResult = (JSONObject) objResult;
								int code = jsonResult.getInt("code");
								if (1 == code) {
									JSONObject jsonData = jsonResult.getJSONObject("data");
									writeToDatabase(jsonData, "t_zone_blog", "zoneblogid");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
				bResult = true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return bResult;
	}
	/**
	 * session and the user id are required. Caches into t_zone_user by zoneuserid, the same table
	 * and key that serverZoneGetMember writes.
	 */
	public boolean serverZoneUserGet(String session, String strUserID, String strUpdatetime, int page, final onListener listener) {
		boolean bResult = false;
		if (session != null && strUserID != null) {
			try {
				JSONObject json = new JSONObject();
				JSONObject jsonParams = new JSONObject();
				jsonParams.put("funcid", FUNC_ID_SERVER_ZONE_USER_GET);
				jsonParams.put("session", session);
				jsonParams.put("userid", strUserID);
				if (strUpdatetime != null)
					jsonParams.put("updatetime", strUpdatetime);
				jsonParams.put("page", page);
				json.put("params", jsonParams);
				
				get(m_strURL, json, new onListener() {
					@Override
					public void onResult(Object objResult) {
						if (listener != null) {
							listener.onResult(objResult);
						}
						if (objResult != null) {
							try {
								JSONObject jsonResult = (JSONObject) objResult;
								int code = jsonResult.getInt("code");
								if (1 == code) {
									JSONObject jsonData = jsonResult.getJSONObject("data");
									writeToDatabase(jsonData, "t_zone_user", "zoneuserid");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
				bResult = true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return bResult;
	}
	
	/**
	 * Ten of the strings must be non-null; only communicateidentity is optional. Sends function
	 * 471. Returns false on a failed check or a JSON error and true otherwise; nothing is cached.
	 */
	public boolean communicateAdd(String session, String userid, String type, String class1, String class2, String name, String info, 
			String picture, String url, String share, String communicateidentity, final onListener listener) {
		boolean				bResult = true;
		if (session != null && userid != null && type != null && class1 != null && class2 != null && 
				name != null && picture != null && info != null && url != null && share != null) {
			try {
				JSONObject json = new JSONObject();
				JSONObject jsonParams = new JSONObject();
				jsonParams.put("funcid", FUNC_ID_SERVER_COMMUNICATE_ADD);
				jsonParams.put("session", session);
				jsonParams.put("userid", userid);
				jsonParams.put("type", type);
				jsonParams.put("class1", class1);
				jsonParams.put("class2", class2);
				jsonParams.put("name", name);
				jsonParams.put("info", info);
				jsonParams.put("picture", picture);
				jsonParams.put("url", url);
				jsonParams.put("share", share);
				if (communicateidentity != null)
					jsonParams.put("communicateidentity", communicateidentity);
				
				json.put("params", jsonParams);
				
				get(m_strURL, json, new onListener() {
					@Override
					public void onResult(Object objResult) {
						if (listener != null) {
							listener.onResult(objResult);
						}
					}
				});
			} catch (JSONException e) {
				e.printStackTrace();
				bResult = false;
			}
		} else {
			bResult = false;
		}
		return bResult;
	}
	
	/**
	 * session and userid are required, and communicateidentity and updatetime are optional. Caches
	 * into t_communicate by communicateidentity.
	 */
	public boolean communicateGet(String session, String userid, String communicateidentity, String updatetime, int page, final onListener listener) {
		boolean				bResult = false;
		if (session != null && userid != null) {
			try {
				JSONObject json = new JSONObject();
				JSONObject jsonParams = new JSONObject();
				jsonParams.put("funcid", FUNC_ID_SERVER_COMMUNICATE_GET);
				jsonParams.put("session", session);
				jsonParams.put("userid", userid);
				if (communicateidentity != null)
					jsonParams.put("communicateidentity", communicateidentity);
				if (updatetime != null)
					jsonParams.put("updatetime", updatetime);
				jsonParams.put("page", page);
				
				json.put("params", jsonParams);
				
				get(m_strURL, json, new onListener() {
					@Override
					public void onResult(Object objResult) {
						if (listener != null) {
							listener.onResult(objResult);
						}
						if (null != objResult) {
							try {
								JSONObject jsonResult = (JSONObject) objResult;
								int code = jsonResult.getInt("code");
								if (1 == code) {
									JSONObject jsonData = jsonResult.getJSONObject("data");
									writeToDatabase(jsonData, "t_communicate", "communicateidentity");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
				bResult = true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return bResult;
	}
	
	/**
	 * session, userid and func are required. clinicid, doctorid and customerid are put
	 * unconditionally, so any null among them is omitted. Sends function 461.
	 */
	public boolean serviceCount(String session, String userid, String func, String clinicid, String doctorid, String customerid, final onListener listener) {
		boolean				bResult = false;
		if (session != null && userid != null && func != null) {
			try {
				JSONObject json = new JSONObject();
				JSONObject jsonParams = new JSONObject();
				jsonParams.put("funcid", FUNC_ID_SERVER_COUNT);
				jsonParams.put("session", session);
				jsonParams.put("userid", userid);
				jsonParams.put("func", func);
				jsonParams.put("clinicid", clinicid);
				jsonParams.put("doctorid", doctorid);
				jsonParams.put("customerid", customerid);
				json.put("params", jsonParams);
				
				get(m_strURL, json, new onListener() {
					@Override
					public void onResult(Object objResult) {
						if (listener != null) {
							listener.onResult(objResult);
						}
					}
				});
				bResult = true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return bResult;
	}
	
	/**
	 * All five strings are required. Sends function 455 with the template id, mobile and content;
	 * the reply is only forwarded.
	 */
	public boolean smsAdd(String session, String userid, String smstemplateidentity, String mobile, String content, final onListener listener) {
		boolean bResult = false;
		if (session != null && userid != null && smstemplateidentity != null && mobile != null && content != null) {
			try {
				JSONObject json = new JSONObject();
				JSONObject jsonParams = new JSONObject();
				jsonParams.put("funcid", FUNC_ID_SERVER_SMS_ADD);
				jsonParams.put("session", session);
				jsonParams.put("userid", userid);
				jsonParams.put("smstemplateidentity", smstemplateidentity);
				jsonParams.put("mobile", mobile);
				jsonParams.put("content", content);
				json.put("params", jsonParams);
				
				get(m_strURL, json, new onListener() {
					@Override
					public void onResult(Object objResult) {
						if (listener != null) {
							listener.onResult(objResult);
						}
					}
				});
				bResult = true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return bResult;
	}
	
	/**
	 * session and userid are required. Sends function 453 with an optional template id, type and
	 * updatetime, and caches into t_sms_template by smstemplateidentity.
	 */
	public boolean smsTemplateGet(String session, String userid, String smstemplateidentity, String type, String updatetime, int page, final onListener listener) {
		boolean				bResult = false;
		if (session != null && userid != null) {
			try {
				JSONObject json = new JSONObject();
				JSONObject jsonParams = new JSONObject();
				jsonParams.put("funcid", FUNC_ID_SERVER_SMS_GET);
				jsonParams.put("session", session);
				jsonParams.put("userid", userid);
				if (smstemplateidentity != null)
					jsonParams.put("smstemplateidentity", smstemplateidentity);
				if (type != null)
					jsonParams.put("type", type);
				if (updatetime != null)
					jsonParams.put("updatetime", updatetime);
				jsonParams.put("page", page);
				json.put("params", jsonParams);
				
				get(m_strURL, json, new onListener() {
					@Override
					public void onResult(Object objResult) {
						if (listener != null) {
							listener.onResult(objResult);
						}
						if (null != objResult) {
							try {
								JSONObject jsonResult = (JSONObject) objResult;
								int code = jsonResult.getInt("code");
								if (1 == code) {
									JSONObject jsonData = jsonResult.getJSONObject("data");
									writeToDatabase(jsonData, "t_sms_template", "smstemplateidentity");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
				bResult = true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return bResult;
	}
	
	
	/**
	 * Only the zone id is checked, and no session is sent. Sends function 440 and writes a code-1
	 * reply to t_zone_user by zoneuserid, like serverZoneUserGet.
	 */
	public boolean serverZoneGetMember(String strZoneID, String strUpdatetime, int page, final onListener listener) {
		boolean				bResult = false;
		if (strZoneID != null) {
			try {
				JSONObject json = new JSONObject();
				JSONObject jsonParams = new JSONObject();
				jsonParams.put("funcid", FUNC_ID_SERVER_ZONE_GET_MEMBER);
				jsonParams.put("zoneid", strZoneID);
				if (strUpdatetime != null)
					jsonParams.put("updatetime", strUpdatetime);
				jsonParams.put("page", page);
				json.put("params", jsonParams);
				
				get(m_strURL, json, new onListener() {
					@Override
					public void onResult(Object objResult) {
						if (listener != null) {
							listener.onResult(objResult);
						}
						
						if (objResult != null) {
							try {
								JSONObject jsonResult = (JSONObject) objResult;
								int code = jsonResult.getInt("code");
								if (1 == code) {
									JSONObject jsonData = jsonResult.getJSONObject("data");
									writeToDatabase(jsonData, "t_zone_user", "zoneuserid");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
				bResult = true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return bResult;
	}


}
