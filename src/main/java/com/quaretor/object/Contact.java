/*
 * Holds a signed-in user's chat identity and contact list on top of User, with chat credentials, a
 * chat connection object and per-contact info maps. login and getInfo wrap the parent calls and
 * pick chat fields out of the reply, and login also starts the chat connection. getContact
 * rebuilds m_mapContact from the local t_contact table, then asks the web service for changes and
 * merges them on a worker thread while holding m_mapContact's lock. saveContact writes each
 * contact's info map back to that table. addContact and delContact change the list through the web
 * service and update the map only from its reply.
 */
package com.quaretor.object;

import android.os.Handler;
import android.os.Message;

import com.quaretor.base.MyApplication;
import com.quaretor.base.MyUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Contact extends User
{
	/**
	 * Both are filled from the first login record.
	 */
	public String m_strChatUserID;		// 聊天账号(用户ID，密码)
	public String m_strChatUserPassword;

	/**
	 * Starts empty and is set by login, by getInfo from "chatid", or from a list record's
	 * "contactchatid".
	 */
	public String m_strChatID = "";	// 聊天ID(联系人数字ID，字符串ID)
	public String m_strChatPassword = "";

	/**
	 * Named per-contact fields such as contactname, contactpicture, recentinfo and unread;
	 * saveContact writes the whole map to t_contact as one row.
	 */
	public HashMap<String, String> m_mapContactInfo = new HashMap<String, String>();			// 联系人身份
	/**
	 * Keyed by contact ID; getContact, its merge thread and saveContact all lock on this map.
	 */
	public HashMap<String, Contact> m_mapContact = new HashMap<String, Contact>();				// 联系人map
	public REChat m_chat = new REChat();                // 通讯连接
	/**
	 * Connection state of one contact; addContact sets m_nStatus to 1 on the contact it adds.
	 */
	public class ChatStatus
	{
		public int m_nStatus = 0;
		public int m_nConnMode = 0;
		public int m_nIP = 0;
		public int m_nPort = 0;
		public boolean m_bConnect = false;
	}
	public ChatStatus m_chatStatus = new ChatStatus();		// 通讯状态

	// 聊天账号与本地标识映射
	public HashMap<String, String> m_mapChatID2UserID = new HashMap<String, String>();			// 本地标识

	public Contact(MyApplication app, String strUserID)
	{
		super(app, strUserID);

		// 设置数据
		if(m_chat != null) {
			m_chat.m_app = m_app;
			m_chat.m_user = this;
		}
	}

	// 重置数据
	public void resetData() {
		// 父类数据
		super.resetData();

		// 联系人数据
		m_mapContactInfo.clear();
		m_mapChatID2UserID.clear();
		resetContact();
	}

	// 重置联系人
	public boolean resetContact() {
		m_mapContact.clear();

		return true;
	}

	// 获取信息
	public boolean getInfo(final MyUtil.onListener listener) {
		// Before the caller's listener gets the parent's result unchanged, m_strChatID is
		// refreshed from the "chatid" entry of m_mapInfo; true is returned whatever the outcome.
		super.getInfo(new MyUtil.onListener() {
			public void onResult(Object objResult) {
				m_strChatID = m_mapInfo.get("chatid");
				if(listener != null) {
					listener.onResult(objResult);
				}
			}
		});

		return true;
	}

	// 登录账号
	public boolean login(String strUsername, String strPassword, int nRole, String strCode, final MyUtil.onListener listener) {
		// On a reply with code 1, the first record supplies both credential pairs. A non-empty
		// "chat" value then starts the connection in this order: server address, local contacts,
		// login. A parse failure sets m_Status to 0. The caller's listener always gets the raw
		// reply, even null.
		return super.login(strUsername, strPassword, nRole, strCode, new MyUtil.onListener() {
			public void onResult(Object objResult) {
				if(objResult != null) {
					try {
						JSONObject jsonResult = (JSONObject) objResult;
						int code = jsonResult.getInt("code");
						if (1 == code)
						{
							JSONObject jsonData = jsonResult.getJSONObject("data");
							JSONArray jsonRecords = jsonData.getJSONArray("records");
							// getJSONObject(0) throws JSONException on an empty records array,
							// which the catch below handles.
							JSONObject jsonRecord = jsonRecords.getJSONObject(0);

							m_strChatUserID = jsonRecord.getString("chatuserid");
							m_strChatUserPassword = jsonRecord.getString("chatuserpassword");
							m_strChatID = jsonRecord.getString("chatid");
							m_strChatPassword = jsonRecord.getString("chatpassword");
							m_mapContactInfo.put("contactname", getName());
							if(m_chat != null) {
								String strChat = jsonRecord.getString("chat");
								if (strChat != null && strChat.length() > 0) {
									m_chat.SERVER_IP = strChat;
									m_chat.getLocalContact();
									m_chat.sendLogin();
								}
							}
						}
					} catch (JSONException e) {
						m_Status = 0;
						e.printStackTrace();
					} catch (Exception e) {
						m_Status = 0;
						e.printStackTrace();
					}
				}

				if(listener != null) {
					listener.onResult(objResult);
				}
			}
		});
	}
	/**
	 * Contacts are cleared and the chat logout is sent before the parent logout, whose result is
	 * returned.
	 */
	public boolean logout(MyUtil.onListener listener) {
		resetContact();
		if(m_chat != null) {
			m_chat.sendLogout();
		}

		return super.logout(listener);
	}

	// 获取联系人名字
	public String getContactName() {
		// Falls back through contactname, username, userid and finally m_strUserID, skipping null
		// and empty values; with contactname "" and username "u1" the result is "u1".
		String strName = m_mapContactInfo.get("contactname");
		if(strName == null || strName.length() == 0) {
			strName = m_mapContactInfo.get("username");
		}
		if(strName == null || strName.length() == 0) {
			strName = m_mapContactInfo.get("userid");
		}
		if(strName == null || strName.length() == 0) {
			strName = m_strUserID;
		}

		return strName;
	}

	// 添加联系人
	public void addContact(String strContactID, final MyUtil.onListener listener) {
		// The listener always gets the raw reply. On code 1 only the first record is used: an
		// existing map entry is reused, or a new Contact is added and fetches its own info. Its
		// info map is then overwritten from the record, marked as a new contact dated now, and
		// given chat status 1.
		m_app.g_MyWebService.chatContactAdd(m_strSession, m_strUserID, strContactID, new MyUtil.onListener(){
			public void onResult(final Object objResult) {
				if (objResult != null) {
					try {
						JSONObject jsonResult = (JSONObject) objResult;
						int code = jsonResult.getInt("code");
						if (1 == code) {
							JSONObject jsonData = jsonResult.getJSONObject("data");
							JSONArray jsonRecords = jsonData.getJSONArray("records");
							if(jsonRecords.length() > 0) {
								JSONObject jsonRecord = jsonRecords.getJSONObject(0);
								if (jsonRecord != null) {
									String strContactID = jsonRecord.getString("contactid");
									if (strContactID != null) {
										Contact userContact = m_mapContact.get(strContactID);
										if(userContact == null) {
											userContact = new Contact(m_app, strContactID);
											m_mapContact.put(strContactID, userContact);
											userContact.getInfo(null);
										}
										userContact.m_mapContactInfo.put("contactidentity", jsonRecord.getString("contactidentity"));
										// userid comes from m_app.g_user, not from this object's
										// m_strUserID.
										userContact.m_mapContactInfo.put("userid", m_app.g_user.m_strUserID);
										userContact.m_mapContactInfo.put("contactid", strContactID);
										userContact.m_mapContactInfo.put("contactname", jsonRecord.getString("contactname"));
										userContact.m_mapContactInfo.put("contactpicture", jsonRecord.getString("contactpicture"));
										userContact.m_mapContactInfo.put("recentinfo", "新联系人");
										userContact.m_mapContactInfo.put("recentdate", m_app.g_formatter.format(new Date()));
										userContact.m_chatStatus.m_nStatus = 1;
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

				if (listener != null) {
					listener.onResult(objResult);
				}
			}
		});
	}

	// 删除联系人
	public void delContact(String strContactID, final MyUtil.onListener listener) {
		// 取消远程
		m_app.g_MyWebService.chatContactDel(m_strSession, m_strUserID, strContactID, new MyUtil.onListener(){
			public void onResult(final Object objResult) {
				if (objResult != null) {
					try {
						JSONObject jsonResult = (JSONObject) objResult;
						int code = jsonResult.getInt("code");
						if (1 == code) {
							JSONObject jsonData = jsonResult.getJSONObject("data");
							JSONArray jsonRecords = jsonData.getJSONArray("records");
							// Only records with datastatus 0 are removed. The listener is called
							// only for a reply with code 1 that parses fully, so a failed delete
							// never reaches the caller.
							for (int i = 0; i < jsonRecords.length(); i++) {
								JSONObject jsonRecord = jsonRecords.getJSONObject(i);
								String strContactID = jsonRecord.getString("contactid");
								int nDataStatus = jsonRecord.getInt("datastatus");
								if (strContactID != null) {
									if (nDataStatus == 0) {
										m_mapContact.remove(strContactID);
									}
								}
							}

							if (listener != null) {
								listener.onResult(objResult);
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

	// 获取联系人
	public void getContact(String strContactID, final MyUtil.onListener listener) {
		// Holding the lock keeps the merge thread and saveContact from interleaving with this
		// rebuild.
		synchronized (m_mapContact)
		{
			// The list, or the one requested contact, is rebuilt from the local t_contact table. The
			// string returned by that read is passed to chatContactGet as its update time.
			if (strContactID != null) {
				m_mapContact.remove(strContactID);
			} else {
				m_mapContact.clear();
			}
			HashMap<String, HashMap<String, String>> mapContact = new HashMap<String, HashMap<String, String>>();
			String strCondition = String.format("userid='%1$s'", m_strUserID);
			if (strContactID != null) {
				// 转义单引号，避免拼接条件被破坏
				strCondition = String.format("%1$s AND contactid='%2$s'", strCondition, strContactID.replace("'", "''"));
			}
			String strUpdatetime = m_app.g_database.read("t_contact", "contactidentity", strCondition, mapContact);
			Iterator<String> iterClinic = mapContact.keySet().iterator();
			while (iterClinic.hasNext()) {
				String strContactIdentity = iterClinic.next();
				HashMap<String, String> mapContactInfo = mapContact.get(strContactIdentity);
				String strMapContactID = mapContactInfo.get("contactid");
				// Rows come back keyed by contactidentity and are skipped without a contactid.
				// Each row becomes a Group when contactrole is "5" and a Contact otherwise, and
				// its chat ID is indexed in m_mapChatID2UserID.
				if (strMapContactID != null) {
					Contact userContact;	// 创建对应新用户
					if ("5".equals(mapContactInfo.get("contactrole"))) {
						userContact = new Group(m_app, strMapContactID);
					} else {
						userContact = new Contact(m_app, strMapContactID);
					}

					userContact.m_strChatID = mapContactInfo.get("contactchatid");
					userContact.m_mapContactInfo.put("contactrole", mapContactInfo.get("contactrole"));
					userContact.m_mapContactInfo.put("contactname", mapContactInfo.get("contactname"));
					userContact.m_mapContactInfo.put("contactpicture", mapContactInfo.get("contactpicture"));
					userContact.m_mapContactInfo.put("contactid", mapContactInfo.get("contactid"));
					userContact.m_mapContactInfo.put("chatid", mapContactInfo.get("contactchatid"));
					userContact.m_mapContactInfo.put("recentdate", mapContactInfo.get("recentdate"));
					userContact.m_mapContactInfo.put("recentinfo", mapContactInfo.get("recentinfo"));
					userContact.m_mapContactInfo.put("unread", mapContactInfo.get("unread"));

					m_mapContact.put(strMapContactID, userContact);
					m_mapChatID2UserID.put(userContact.m_strChatID, strMapContactID);
				}
			}

			m_app.g_MyWebService.chatContactGet(m_strSession, m_strUserID, strContactID, strUpdatetime, 0, new MyUtil.onListener(){
				public void onResult(final Object objResult) {
					boolean bMerging = false;
					if(objResult != null) {
						try {
							JSONObject jsonResult = (JSONObject) objResult;
							int code = jsonResult.getInt("code");
							if (1 == code) {
								// A Handler built with no arguments binds to the Looper of the
								// thread running this callback, so the caller is answered on that
								// thread rather than on the worker thread below.
								final Handler handler = new Handler() {
									@Override
									public void handleMessage(Message msg) {
										if (listener != null) {
											listener.onResult(msg.obj);
										}
									}
								};

								final JSONObject jsonData = jsonResult.getJSONObject("data");
								new Thread(new Runnable() {
									public void run() {
										try {
											JSONArray jsonRecords = jsonData.getJSONArray("records");
											synchronized (m_mapContact) {
											// A record with datastatus 0 removes its contact. Any
											// other record creates the contact if it is missing (a
											// Group for role "5"), then overwrites its role, name,
											// picture, IDs and chat ID.
											for (int i = 0; i < jsonRecords.length(); i++) {
												JSONObject jsonRecord = jsonRecords.getJSONObject(i);
												String strContactID = jsonRecord.getString("contactid");
												String strChatID = jsonRecord.getString("contactchatid");
												int nDataStatus = jsonRecord.getInt("datastatus");
												if (strContactID != null) {
													if (nDataStatus == 0) {
														m_mapContact.remove(strContactID);
													} else {
														Contact userContact = m_mapContact.get(strContactID);
														if (userContact == null) {
															// 创建对应新用户
															if ("5".equals(jsonRecord.getString("contactrole"))) {
																userContact = new Group(m_app, strContactID);
															} else {
																userContact = new Contact(m_app, strContactID);
															}

															// 建立映射
															m_mapChatID2UserID.put(strChatID, strContactID);

															// 数据赋值
															m_mapContact.put(strContactID, userContact);
															// A contact found only on the server gets empty
															// recent fields and unread "0" here; those loaded
															// from t_contact keep their stored values.
															userContact.m_mapContactInfo.put("recentdate", "");
															userContact.m_mapContactInfo.put("recentinfo", "");
															userContact.m_mapContactInfo.put("unread", "0");
														}
														userContact.m_strChatID = strChatID;
														userContact.m_mapContactInfo.put("contactrole", jsonRecord.getString("contactrole"));
														userContact.m_mapContactInfo.put("contactname", jsonRecord.getString("contactname"));
														userContact.m_mapContactInfo.put("contactpicture", jsonRecord.getString("contactpicture"));
														userContact.m_mapContactInfo.put("contactid", jsonRecord.getString("contactid"));
														userContact.m_mapContactInfo.put("chatid", strChatID);
													}
												}
											}
											}

											if (listener != null) {
												Message msg = handler.obtainMessage();
												msg.obj = m_mapContact;
												handler.sendMessage(msg);
											}
										} catch (JSONException e) {
											e.printStackTrace();
											// A parse failure mid-merge still posts the partly
											// merged map; handleMessage checks the listener
											// itself.
											handler.sendMessage(handler.obtainMessage(0, m_mapContact));
										}
									}
								}).start();
								bMerging = true;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// bMerging is set only after the worker thread starts, so the direct call here
					// covers a null, non-1 or unparsable reply and hands back the locally rebuilt
					// map.
					if (!bMerging && listener != null) {
						listener.onResult(m_mapContact);
					}
				}
			});
		}
	}

	// 保存联系人
	public void saveContact() {
		// Writes each non-null contact's info map as a t_contact row keyed on contactidentity.
		synchronized (m_mapContact) {
		Iterator<String> iter = m_mapContact.keySet().iterator();
		while (iter.hasNext()) {
			String strUserID = iter.next();
			Contact userContact = m_mapContact.get(strUserID);
			if(userContact != null) {
				m_app.g_database.write(userContact.m_mapContactInfo, "t_contact", "contactidentity");
			}
		}
		}
	}

	// 发消息
	public String sendMsg(Contact userContact, String strText, String strPicture, String strAudio, String strVideo) {
		// Delegates to the chat connection and returns its result.
		return m_chat.sendMsg(userContact, strText, strPicture, strAudio, strVideo);
	}
}
