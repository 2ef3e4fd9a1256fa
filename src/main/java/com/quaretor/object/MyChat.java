/*
 * Runs a JSON-over-TCP chat client. It logs in to a chat server, keeps a heartbeat, sends and
 * acknowledges packets either through the server or directly to a peer, and stores contacts and
 * messages in a local database. Every outgoing packet goes through send(), which assigns a message
 * id and, for any type but TYPE_NULL, records the packet in m_mapMsg. The TaskCheckMsg timer then
 * resends it until recvAck removes the entry. Incoming data arrives through OnRecvListener and is
 * parsed on a pool thread by JsonParseRunnable; recv() acknowledges it and filters repeats, and a
 * recv* handler chosen by function id updates contacts and signals the UI handlers. Sockets are
 * shared in m_mapSocket, and timers are created by init() and recvLoginAck and torn down by
 * stop().
 */
package com.quaretor.object;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.quaretor.base.MyActivity;
import com.quaretor.base.MyApplication;
import com.quaretor.base.MySocket;
import com.quaretor.base.MyThreadPoolUtils;
import com.quaretor.base.MyUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天对象类
 *
 */
@SuppressLint("DefaultLocale")
public class MyChat {
	/**
	 * Application object that supplies the database, notifications, sounds, vibration and date
	 * formatter; the send and receive paths dereference it without null checks in most places.
	 */
	public MyApplication m_app = null;

	/**
	 * Created by recvLoginAck after a login acknowledgement and cancelled and nulled by stop(), so
	 * each login session has at most one heartbeat timer.
	 */
	private Timer m_timerHeartbeat;// 心跳定时器
	/**
	 * Created by init(); its task resends or expires the pending entries in m_mapMsg.
	 */
	private Timer m_timerCheckMsg;// 检查未确认消息定时器
	/**
	 * Also created by init(); every minute it flushes m_mapMsgBuf and saves the user's contacts.
	 */
	public Timer m_timerSaveMsg;// 保存消息定时器
	/**
	 * Address of every socket stored under SERVER_NAME; unlike the port it is a mutable instance
	 * field.
	 */
	public String SERVER_IP = "203.0.113.1";// 后台服务器地址
	public static final int SERVER_TCP_PORT = 16002;// 后台服务器端口
	/**
	 * Key of the server socket in m_mapSocket and the contact id passed to send() for server
	 * traffic, so it is also part of the string hashed into generated message ids.
	 */
	private static final String SERVER_NAME = "chatServer";// 后台服务名称
	/**
	 * 60,000 ms between heartbeats, both for the first run and for the period.
	 */
	private static final int HEARTBEAT_DELAY_TIME = 60 * 1000;// 定时器延迟时间
	public static final int SAVE_MSG_DELAY_TIME = 60 * 1000;// 保存消息定时器延迟时间
	/**
	 * 5,800 ms: the check timer period and also the age a pending entry must exceed before it is
	 * resent, so the first resend happens roughly 5.8 to 11.6 s after sending.
	 */
	private static final int CHECK_MSG_DELAY_TIME = 1000 * 5 + 800;// 定时检查消息延迟时间
	/**
	 * Entries start with a send count of 1, so control, heartbeat and chat packets get at most two
	 * resends (counts 2 and 3) before they are given up; it also scales the expiry of received ids
	 * to 3 × 5,800 = 17,400 ms.
	 */
	private static final int MAX_CHECK_NUMBER = 3;// 最大检查次数
	/**
	 * Keys are SERVER_NAME for the server connection or "ip_port" for peers and acknowledgement
	 * targets; sendLogin and stop close and clear every entry.
	 */
	HashMap<String, MySocket> m_mapSocket = new HashMap<String, MySocket>();// Socket映射表
	/**
	 * Keyed by message id. "send" entries hold ip, port, the JSON packet, type, send count,
	 * first-send time and contact id for resending; "recv" entries hold only id, direction and
	 * time and are used to spot repeated deliveries.
	 */
	public HashMap<String, HashMap<String, Object>> m_mapMsg = new HashMap<>();// 消息映射表,等待确认的消息保存在内

	/**
	 * Logged-in user; its m_Status, m_strUserID and m_mapContact are read by the send and receive
	 * methods, so it must be set before sendLogin.
	 */
	public Contact m_user = null;// 登录用户
	/**
	 * Compared with the sender id in recvMsg to decide whether a message goes to the open chat
	 * window or counts as unread.
	 */
	public Contact m_curContact = null;// 当前聊天联系人
	/**
	 * Receives CHAT_NOTIFY_MESSAGE, HOME_NOTIFY_MESSAGE and SCHEDULE_NOTIFY_MESSAGE; every use
	 * checks it for null first.
	 */
	public Handler m_handlerMain = null;// 接收消息handler
	/**
	 * Receives CHAT_INSTALL_CONTACT_MESSAGE, and also the value TYPE_CONN (4) as a signal to
	 * refresh the contact list.
	 */
	public Handler m_handlerChat = null;// 接收联系人列表消息handler
	/**
	 * Receives UI_UPDATE_STATUS_MESSAGE plus the send-success, send-failure and receive-success
	 * messages, which carry the message id in a Bundle under "msgid".
	 */
	public Handler m_handlerMsg = null;// 消息列表消息handler
	/**
	 * Keyed by "msgid_direction", so a sent copy and a received copy of the same id do not
	 * overwrite each other; saveMsgAll empties it after each write.
	 */
	public HashMap<String, HashMap<String, String>> m_mapMsgBuf = new HashMap<>();// 待保存消息缓存
	/**
	 * One listener is handed to every socket, so all connections share the same parse and dispatch
	 * path.
	 */
	private OnRecvListener m_recvListener = new OnRecvListener();// 接收消息监听器
	// ＣＨＡＴ类型##########################
	public static final String CHAT_KEY_CHAT = "chat";
	public static final String CHAT_KEY_FUNCID = "funcid";
	public static final String CHAT_KEY_MSGID = "msgid";
	public static final String CHAT_KEY_FROM = "from";
	public static final String CHAT_KEY_TOKEN = "token";
	public static final String CHAT_KEY_TO = "to";
	public static final String CHAT_KEY_STATUS = "status";
	public static final String CHAT_KEY_IP = "ip";
	public static final String CHAT_KEY_NET = "net";
	public static final String CHAT_KEY_PORT = "port";
	public static final String CHAT_KEY_DATASTATUS = "datastatus";
	public static final String CHAT_KEY_USERID = "userid";
	public static final String CHAT_KEY_CONTACT = "contact";
	public static final String CHAT_KEY_CONTACTID = "contactid";
	public static final String CHAT_KEY_CONTACTNAME = "contactname";
	public static final String CHAT_KEY_CONTACTPICTURE = "contactpicture";
	public static final String CHAT_KEY_CONTACTIDENTITY = "contactidentity";
	public static final String CHAT_KEY_CONTACTROLE = "contactrole";
	public static final String CHAT_KEY_CONTACTUPDATETIME = "contactupdatetime";
	public static final String CHAT_KEY_ACK = "ack";
	public static final String CHAT_KEY_INFO = "info";
	public static final String CHAT_KEY_MSG = "msg";
	public static final String CHAT_KEY_AUDIO = "audio";
	public static final String CHAT_KEY_PICTURE = "picture";
	public static final String CHAT_KEY_VIDEO = "video";
	public static final String CHAT_KEY_TEXT = "text";
	public static final String CHAT_KEY_FROM_NAME = "fromname";
	// 消息功能ID$##########################
	public static final int FUNC_ID_CONNECT_LOGIN = 1001;// 用户登录功能
	public static final int FUNC_ID_CONNECT_LOGIN_ACK = 1002;// 用户登录确认功能
	public static final int FUNC_ID_CONNECT_LOGOUT = 1003;// 用户登出功能
	public static final int FUNC_ID_CONNECT_BUSY = 1004;// 用户占线功能
	public static final int FUNC_ID_CONNECT_HEARTBEAT = 1005;// 用户心跳功能
	public static final int FUNC_ID_CONNECT_ACK = 1006;// 用户确认功能
	public static final int FUNC_ID_CONNECT_REQUEST_USER = 1007;// 用户请求联系人信息功能
	public static final int FUNC_ID_CONNECT_REQUEST_SERVER = 1008;// 服务器请求联系人信息功能
	public static final int FUNC_ID_CONNECT_RESPONSE = 1009;// 服务器响应功能
	public static final int FUNC_ID_CONNECT_CONNECT = 1010;// 服务器连接功能
	public static final int FUNC_ID_CONNECT_USER_STATUS = 1012;// 服务器用户状态功能
	public static final int FUNC_ID_CHAT_MSG = 2001;// 聊天信息功能
	public static final int FUNC_ID_CHAT_PROXY = 2002;// 聊天转发功能
	public static final int FUNC_ID_CHAT_ADD_REQUEST = 2003;// 聊天添加请求功能
	public static final int FUNC_ID_CHAT_ADD_RESPONSE = 2004;// 聊天添加响应功能
	public static final int FUNC_ID_CHAT_DEL_REQUEST = 2005;// 聊天删除请求功能
	public static final int FUNC_ID_CHAT_DEL_RESPONSE = 2006;// 聊天删除响应功能
	public static final int FUNC_ID_CHAT_NOTIFY = 2007;// 聊天通知功能
	public static final int FUNC_ID_CHAT_GROUPMSG = 2008;// 聊天群消息功能
	// 消息类型$##########################
	public static final int CHAT_INSTALL_CONTACT_MESSAGE = 16;// 聊天联系人列表消息通知
	public static final int HOME_NOTIFY_MESSAGE = 17;// 主页消息通知
	public static final int SCHEDULE_NOTIFY_MESSAGE = 18;// 日程消息通知
	public static final int CHAT_NOTIFY_MESSAGE = 19;// 聊天消息通知
	public static final int SEND_FAIL_MESSAGE = 20;// 发送消息失败通知
	public static final int UI_UPDATE_STATUS_MESSAGE = 21;// UI刷新状态消息通知
	public static final int SEND_SUCCESS_MESSAGE = 22;// 发送消息成功通知
	public static final int RECV_SUCCESS_MESSAGE = 23;// 接收消息成功通知

	/**
	 * Values of the "type" field of a notification: recvNotify maps 1 and 3 to HOME_NOTIFY_MESSAGE
	 * and 2 to SCHEDULE_NOTIFY_MESSAGE.
	 */
	public static final int NOTIFY_INFO = 1;// 通知信息
	public static final int NOTIFY_SCHEDULE = 2;// 通知日程
	public static final int NOTIFY_ZONE = 3;// 通知区域

	/**
	 * Delivery classes for send(): TYPE_NULL is sent once and forgotten, and each other type is
	 * tracked and retried by TaskCheckMsg under its own rule.
	 */
	private static final int TYPE_NULL = 0;// 类型空
	private static final int TYPE_CONTROL = 1;// 类型控制
	private static final int TYPE_MESSAGE = 2;// 类型用户消息
	private static final int TYPE_HEARTBEAT = 3;// 类型心跳
	private static final int TYPE_CONN = 4;// 类型Ｐ２Ｐ

	// 连接模式$##########################
	public static final int CONN_MODE_PROXY = 0;// 服务器转发模式
	public static final int CONN_MODE_P2P = 1;// 点对点模式

	/**
	 * 发送消息
	 * 
	 * @param socket
	 * @param strContactID
	 * @param jsonMessage
	 * @param type
	 * @return strMsgID
	 */
	public synchronized String send(MySocket socket, String strContactID, JSONObject jsonMessage, int type) {
		// Stays null on invalid arguments or any exception, which callers such as sendMsg and
		// sendAddContactRequest treat as failure.
		String strMsgID = null;
		try {
			if (null == socket || null == strContactID || 0 == strContactID.length() || null == jsonMessage) {
				return strMsgID;
			}
			String ip = socket.m_strIP;
			int port = socket.m_nPort;
			String message = jsonMessage.toString();
			// The packet must have a "chat" object with a "msgid" key; if either is missing, the
			// JSONException is caught and null is returned.
			JSONObject jsonChat = jsonMessage.getJSONObject(CHAT_KEY_CHAT);
			strMsgID = jsonChat.getString(CHAT_KEY_MSGID);
			if (null == strMsgID || 0 == strMsgID.length()) {
				strMsgID = MyUtil.getMD516Str(String.format("%1$s_%2$d_%3$s_%4$s_%5$d", ip, port, strContactID, message,
						new Date().getTime()));
				jsonChat.put(CHAT_KEY_MSGID, strMsgID);
			}
			// 可靠传输
			if (TYPE_NULL != type) {
				HashMap<String, Object> messageItem = m_mapMsg.get(strMsgID);
				if (null == messageItem) {
					messageItem = new HashMap<>();
					messageItem.put("msgid", strMsgID);
					messageItem.put("ip", ip);
					messageItem.put("port", port);
					// The JSONObject itself is stored, already carrying the generated id, so
					// TaskCheckMsg resends exactly this packet.
					messageItem.put("message", jsonMessage);
					messageItem.put("type", type);
					messageItem.put("direction", "send");
					messageItem.put("number", 1);
					messageItem.put("time", System.currentTimeMillis());
					messageItem.put("contact_id", strContactID);
					m_mapMsg.put(strMsgID, messageItem);
				}
			}
			// Serialised again because the id may have been inserted after the first toString
			// above.
			message = jsonMessage.toString();
			// The entry is recorded before writing; recvAck locks the same object, so an
			// acknowledgement cannot be handled before the entry exists.
			socket.send(message);
		} catch (Exception e) {
			strMsgID = null;
		}
		return strMsgID;
	}

	/**
	 * 初始化聊天
	 */
	public void init() {
		// 检查消息超时定时器
		if (null == m_timerCheckMsg) {
			// The null checks let sendLogin call init() on every login without creating duplicate
			// timers; only stop() clears them.
			m_timerCheckMsg = new Timer();
			// First run after 5.8 s, then every 5.8 s.
			m_timerCheckMsg.schedule(new TaskCheckMsg(), CHECK_MSG_DELAY_TIME, CHECK_MSG_DELAY_TIME);
		}
		// 保存消息定时器
		if (null == m_timerSaveMsg) {
			m_timerSaveMsg = new Timer();
			TimerTask timerTaskSaveMsg = new TimerTask() {
				public void run() {
					// Runs on the Timer thread: it flushes buffered messages first and then saves
					// contacts, so it needs m_user to be set.
					saveMsgAll();
					m_user.saveContact();
				}
			};
			// First run after one minute, then every minute.
			m_timerSaveMsg.schedule(timerTaskSaveMsg, SAVE_MSG_DELAY_TIME, SAVE_MSG_DELAY_TIME);
		}
	}

	/**
	 * 发送用户登录消息
	 * 
	 * @return
	 */
	public boolean sendLogin() {
		// Nothing is sent unless the user's status is 1, but the method still returns true.
		if (1 == m_user.m_Status) {
			try {
				// Starts the check and save timers if needed; the heartbeat starts only when the
				// login acknowledgement arrives.
				init();
				// Closes and forgets every socket, peer sockets included, so each login starts
				// from a fresh server connection.
				for (MySocket oldSocket : m_mapSocket.values()) {
					oldSocket.close();
				}
				m_mapSocket.clear();
				// After clear() this lookup always finds nothing, so a new server socket is always
				// created here.
				MySocket socket = m_mapSocket.get(SERVER_NAME);
				if (null == socket) {
					socket = new MySocket(0, SERVER_IP, SERVER_TCP_PORT, m_recvListener);
					m_mapSocket.put(SERVER_NAME, socket);
				}
				JSONObject jsonMsg = new JSONObject();

				JSONObject jsonChat = new JSONObject();
				jsonChat.put(CHAT_KEY_FUNCID, FUNC_ID_CONNECT_LOGIN);
				// An empty id makes send() generate one.
				jsonChat.put(CHAT_KEY_MSGID, "");
				jsonChat.put(CHAT_KEY_FROM, m_user.m_strUserID);
				jsonChat.put(CHAT_KEY_TOKEN, "");
				jsonChat.put("contactname", m_user.m_mapInfo.get("name"));
				jsonChat.put("contactpicture", m_user.m_mapInfo.get("picture"));
				jsonChat.put("contactrole", m_user.m_role);
				// Sends the contact update time last read by getLocalContact, if there is one,
				// alongside the user's name, picture and role.
				if (null != m_strContactUpdatetime) {
					jsonChat.put(CHAT_KEY_CONTACTUPDATETIME, m_strContactUpdatetime);
				}
				jsonMsg.put(CHAT_KEY_CHAT, jsonChat);
				// TYPE_CONTROL: TaskCheckMsg resends the login twice if no acknowledgement
				// arrives.
				send(socket, SERVER_NAME, jsonMsg, TYPE_CONTROL);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * 接收用户登录确认消息
	 * 
	 * @param jsonChat
	 * @return
	 */
	public boolean recvLoginAck(JSONObject jsonChat) {
		try {
			// Packets addressed to another user id return false; a missing "to" key throws and is
			// caught.
			String strUserIDTo = jsonChat.getString(CHAT_KEY_TO);
			if (!strUserIDTo.equals(m_user.m_strUserID)) {
				return false;
			}
			// 启动心跳定时器
			if (null == m_timerHeartbeat) {
				// Started once per login session; stop() nulls it so the next login
				// acknowledgement starts it again.
				m_timerHeartbeat = new Timer();
				m_timerHeartbeat.schedule(new TaskHeartbeat(), HEARTBEAT_DELAY_TIME, HEARTBEAT_DELAY_TIME);
			}
			// The login acknowledgement carries the contact list in the same format as a status
			// message, so it is processed by the same method.
			recvUserStatus(jsonChat);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * 接收用户状态消息
	 * 
	 * @param jsonChat
	 * @return
	 */
	public boolean recvUserStatus(JSONObject jsonChat) {

		try {
			String strUserIDTo = jsonChat.getString(CHAT_KEY_TO);
			if (!strUserIDTo.equals(m_user.m_strUserID)) {
				return false;
			}
			// Each element describes one contact as the server sees it, with the contact's id
			// under "userid".
			JSONArray jsonContacts = jsonChat.getJSONArray(CHAT_KEY_CONTACT);
			for (int i = 0; i < jsonContacts.length(); i++) {
				JSONObject jsonContactInfo = jsonContacts.getJSONObject(i);
				String strContactID = jsonContactInfo.getString(CHAT_KEY_USERID);
				// The record is rewritten to the t_contact row layout: the contact id moves to
				// "contactid" and "userid" becomes the local user, before the records are written
				// to the database below.
				jsonContactInfo.put(CHAT_KEY_USERID, m_user.m_strUserID);
				jsonContactInfo.put(CHAT_KEY_CONTACTID, strContactID);

				int nStatus = jsonContactInfo.getInt(CHAT_KEY_STATUS);
				int nConnMode = jsonContactInfo.getInt(CHAT_KEY_NET);
				int nIP = jsonContactInfo.getInt(CHAT_KEY_IP);
				int nPort = jsonContactInfo.getInt(CHAT_KEY_PORT);
				int nDataStatus = jsonContactInfo.getInt(CHAT_KEY_DATASTATUS);
				int nContactRole = jsonContactInfo.getInt(CHAT_KEY_CONTACTROLE);
				// A datastatus of 0 marks a deleted contact; it is removed only if its stored
				// identity ends with the incoming identity. Any other value creates or updates the
				// contact.
				if (0 == nDataStatus) {
					User userDelete = m_user.m_mapContact.get(strContactID);
					if (null != userDelete) {
						String strContactIdentity = userDelete.m_mapInfo.get(CHAT_KEY_CONTACTIDENTITY);
						String strContactIdentityNew = jsonContactInfo.getString(CHAT_KEY_CONTACTIDENTITY);
						if (strContactIdentity.endsWith(strContactIdentityNew)) {
							m_user.m_mapContact.remove(strContactID);
						}
					}
				} else {
					Contact userContact = m_user.m_mapContact.get(strContactID);
					// Unknown contacts are created on the spot, so status updates for newly added
					// contacts are kept.
					if (null == userContact) {
						userContact = new Contact(m_app, strContactID);
						m_user.m_mapContact.put(strContactID, userContact);
					}

					userContact.m_role = nContactRole;
					userContact.m_chatStatus.m_nStatus = nStatus;
					userContact.m_chatStatus.m_nConnMode = nConnMode;
					userContact.m_chatStatus.m_nIP = nIP;
					userContact.m_chatStatus.m_nPort = nPort;
					// Every key of the rewritten record, including status, ip and port as strings,
					// is copied into the contact's info map.
					Iterator<?> itKeys = jsonContactInfo.keys();
					while (itKeys.hasNext()) {
						String name = itKeys.next().toString();
						String value = jsonContactInfo.getString(name);
						userContact.m_mapContactInfo.put(name, value);
					}
				}
			}
			JSONObject jsonData = new JSONObject();
			// The whole array is written, deleted entries included, keyed by contact identity.
			jsonData.put("records", jsonContacts);
			m_app.g_MyWebService.writeToDatabase(jsonData, "t_contact", CHAT_KEY_CONTACTIDENTITY);
			// 更新联系人界面
			if (null != m_handlerChat) {
				// The list refresh is signalled only after both the map and the database are
				// updated.
				m_handlerChat.sendEmptyMessage(CHAT_INSTALL_CONTACT_MESSAGE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * 接收用户连接服务器请求
	 * 
	 * @param jsonChat
	 * @return
	 */
	public boolean recvConnRequestServer(JSONObject jsonChat) {
		boolean bResult = false;
		try {
			String strUserIDTo = jsonChat.getString(CHAT_KEY_TO);
			// Handled only when addressed to this user and the requester is a known contact;
			// otherwise false is returned.
			if (strUserIDTo.equals(m_user.m_strUserID)) {
				String strUserIDFrom = jsonChat.getString(CHAT_KEY_FROM);
				// The peer address arrives as an int; sendConnect turns it back into text with
				// MyUtil.ipIntToString.
				int nIP = jsonChat.getInt(CHAT_KEY_IP);
				int nPort = jsonChat.getInt(CHAT_KEY_PORT);
				Contact contact = m_user.m_mapContact.get(strUserIDFrom);
				if (null != contact) {
					// Marks the requester as online and connected at the address given in the
					// request.
					contact.m_chatStatus.m_nStatus = 1;
					contact.m_chatStatus.m_nIP = nIP;
					contact.m_chatStatus.m_nPort = nPort;
					contact.m_chatStatus.m_bConnect = true;

					// First sends a connect packet straight to the peer (tracked as TYPE_CONN),
					// then answers the server with status 1.
					sendConnect(contact);
					sendConnResponse(strUserIDFrom);
					bResult = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bResult;
	}

	/**
	 * 接收连接服务器响应
	 * 
	 * @param jsonChat
	 * @return
	 */
	public boolean recvConnResponse(JSONObject jsonChat) {
		boolean bResult = false;
		try {
			String strUserIDTo = jsonChat.getString(CHAT_KEY_TO);
			if (strUserIDTo.equals(m_user.m_strUserID)) {
				// The status is copied into the contact; only a status of 1 leads to a direct
				// connect attempt.
				int nStatus = jsonChat.getInt(CHAT_KEY_STATUS);
				String strUserIDFrom = jsonChat.getString(CHAT_KEY_FROM);
				Contact contact = m_user.m_mapContact.get(strUserIDFrom);
				if (null != contact) {
					int nIP = jsonChat.getInt(CHAT_KEY_IP);
					int nPort = jsonChat.getInt(CHAT_KEY_PORT);
					// The connect flag is set whatever the status, so sendMsg uses the peer route
					// only when the status is 1 and the mode is peer.
					contact.m_chatStatus.m_bConnect = true;
					contact.m_chatStatus.m_nStatus = nStatus;
					contact.m_chatStatus.m_nIP = nIP;
					contact.m_chatStatus.m_nPort = nPort;
					if (null != m_handlerMsg) {
						m_handlerMsg.sendEmptyMessage(UI_UPDATE_STATUS_MESSAGE);
					}
					if (null != m_handlerChat) {
						// TYPE_CONN (4) is posted as a contact-list refresh signal.
						m_handlerChat.sendEmptyMessage(TYPE_CONN);
					}
					if (1 == nStatus) {
						sendConnect(contact);
					}
					bResult = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bResult;
	}

	/**
	 * 接收服务器连接消息
	 * 
	 * @param jsonChat
	 * @return
	 */
	public boolean recvConnnect(JSONObject jsonChat) {
		return true;
	}

	/**
	 * 接收添加联系人请求
	 * 
	 * @param jsonChat
	 * @return
	 */
	public boolean recvAddContentRequest(JSONObject jsonChat) {
		boolean bResult = false;
		try {
			String strUserIDTo = jsonChat.getString(CHAT_KEY_TO);
			if (!strUserIDTo.equals(m_user.m_strUserID)) {
				return bResult;
			}
			final String strUserIDFrom = jsonChat.getString(CHAT_KEY_FROM);
			// The same prompt text is used for the system notification and the dialog.
			String strInfo = String.format("\"%1$s\"请求添加为联系人", strUserIDFrom);
			// When the app is in the background a system notification is posted as well; the
			// dialog is shown in both cases.
			if (m_app != null && !m_app.isAppOnForeground()) {
				m_app.showNotification(m_app.NOTIFY_ID_APP, CHAT_INSTALL_CONTACT_MESSAGE, strInfo,
						m_app.m_classNotify);
			}
			// OK answers with ack 1 and cancel with ack 0; the sender id is final so the listeners
			// can capture it.
			DialogInterface.OnClickListener onOKlistener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					sendAddContactResponse(strUserIDFrom, 1);
				}
			};
			DialogInterface.OnClickListener onCancellistener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					sendAddContactResponse(strUserIDFrom, 0);
				}
			};
			// The dialog is posted through the current activity's handler, so
			// MyActivity.s_activityCur must be set; otherwise the exception is caught and the main
			// handler is not notified.
			MyActivity.showAlertDialog(strInfo,
					String.format("要加为联系人吗?", strUserIDFrom),
					MyActivity.s_activityCur.m_handler, onOKlistener, onCancellistener);

			// 更新未读消息
			if (null != m_handlerMain) {
				m_handlerMain.sendEmptyMessage(CHAT_NOTIFY_MESSAGE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns true in every case except a "to" mismatch.
		return true;
	}

	/**
	 * 接收添加联系人响应
	 * 
	 * @param jsonChat
	 * @return
	 */
	public boolean recvAddContentResponse(JSONObject jsonChat) {
		try {
			boolean bResult = false;
			String strUserIDTo = jsonChat.getString(CHAT_KEY_TO);
			if (!strUserIDTo.equals(m_user.m_strUserID)) {
				return bResult;
			}
			// Ack 1 means accepted, 0 refused and 2 offline.
			int nAck = jsonChat.getInt(CHAT_KEY_ACK);
			final String strUserIDFrom = jsonChat.getString(CHAT_KEY_FROM);
			if (1 == nAck) {
				Contact userContact = m_user.m_mapContact.get(strUserIDFrom);
				// If the sender is already a contact, nothing is changed and false is returned.
				if (userContact != null) {
					return bResult;
				}
				userContact = new Contact(m_app, strUserIDFrom);
				// Only m_mapInfo is filled here; m_mapContactInfo is filled later by the
				// asynchronous callback.
				userContact.m_mapInfo.put(CHAT_KEY_CONTACTID, strUserIDFrom);
				m_user.m_mapContact.put(strUserIDFrom, userContact);

				// 异步获取联系人信息
				userContact.getInfo(new MyUtil.onListener() {
					@Override
					public void onResult(Object objResult) {
						if (objResult != null) {
							try {
								JSONObject jsonResult = (JSONObject) objResult;
								if (jsonResult != null) {
									int code = jsonResult.getInt("code");
									// A code of 1 means success, and only the first record of
									// data.records is used.
									if (1 == code) {
										JSONArray jsonRecords = jsonResult.getJSONObject("data").getJSONArray(
												"records");
										if (jsonRecords.length() > 0) {
											JSONObject jsonRecord = jsonRecords.getJSONObject(0);
											if (jsonRecord != null) {
												String strContactID = jsonRecord.getString("userid");
												Contact userContact = m_user.m_mapContact.get(strContactID);
												if (userContact != null) {
													// The identity is the MD5 of "ownerId_contactId"
													// (for example "u1_u2"), the same formula recvMsg
													// uses, so each user pair keeps a single key.
													userContact.m_mapContactInfo.put(CHAT_KEY_CONTACTIDENTITY, MyUtil
															.getMD532Str(m_app.g_user.m_strUserID + "_" + strContactID));
													userContact.m_mapContactInfo.put(CHAT_KEY_USERID,
															m_app.g_user.m_strUserID);
													userContact.m_mapContactInfo.put(CHAT_KEY_CONTACTID, strContactID);
													userContact.m_mapContactInfo.put(CHAT_KEY_CONTACTNAME,
															userContact.getName());
													userContact.m_mapContactInfo.put(CHAT_KEY_CONTACTPICTURE,
															jsonRecord.getString("picture"));
													userContact.m_mapContactInfo.put("recentinfo", "新联系人");
													userContact.m_mapContactInfo.put("recentdate",
															m_app.g_formatter.format(new Date()));
												}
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
					}
				});

				// The contact is shown online straight away, before the callback has run.
				userContact.m_chatStatus.m_nStatus = 1;

				if (null != m_handlerChat) {
					m_handlerChat.sendEmptyMessage(CHAT_INSTALL_CONTACT_MESSAGE);
				}
				MyActivity.showToast(String.format("添加联系人\"%1$s\",成功", strUserIDFrom),
						MyActivity.s_activityCur.m_handler);
			} else if (0 == nAck) {
				// A missing "info" key throws and no toast is shown; an empty value falls back to
				// a fixed refusal text.
				String info = jsonChat.getString(CHAT_KEY_INFO);
				if (null == info || 0 == info.length()) {
					info = "拒绝";
				}
				MyActivity.showToast(String.format("%1$s,%2$s", strUserIDFrom, info),
						MyActivity.s_activityCur.m_handler);
			} else if (2 == nAck) {
				String info = jsonChat.getString(CHAT_KEY_INFO);
				if (null == info || 0 == info.length()) {
					info = "";
				}
				// The offline toast shows only the sender id.
				MyActivity.showToast(String.format("%1$s,当前不在线", strUserIDFrom),
						MyActivity.s_activityCur.m_handler);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * 接收删除联系人响应
	 * 
	 * @param jsonChat
	 * @return
	 */
	public boolean recvDelContentResponse(JSONObject jsonChat) {
		boolean bResult = false;
		try {
			String strUserIDTo = jsonChat.getString(CHAT_KEY_TO);
			if (strUserIDTo.equals(m_user.m_strUserID)) {
				String strUserIDFrom = jsonChat.getString(CHAT_KEY_FROM);
				// Toasts use the contact's name when the contact is known, otherwise the raw id.
				String strUserName = strUserIDFrom;
				User userContact = m_user.m_mapContact.get(strUserIDFrom);
				if (userContact != null) {
					strUserName = userContact.getName();
				}

				int nAck = jsonChat.getInt(CHAT_KEY_ACK);
				// Ack 1 removes the contact; the success toast appears only when the contact-list
				// handler is registered.
				if (1 == nAck) {
					m_user.m_mapContact.remove(strUserIDFrom);
					if (null != m_handlerChat) {
						m_handlerChat.sendEmptyMessage(CHAT_INSTALL_CONTACT_MESSAGE);
						MyActivity.showToast(String.format("删除联系人\"%1$s\"被成功删除", strUserName),
								MyActivity.s_activityCur.m_handler);
					}
				} else {
					MyActivity.showToast(String.format("删除联系人\"%1$s\",失败", strUserName),
							MyActivity.s_activityCur.m_handler);
				}
				// True for any packet addressed to this user, whatever the ack.
				bResult = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bResult;
	}

	/**
	 * 接收消息统一解析
	 * 
	 * @param jsonChat
	 * @return
	 */
	public synchronized boolean recv(JSONObject jsonChat, String strIP, int nPort) {
		// Returns false for a repeated delivery or a parse failure; JsonParseRunnable then skips
		// dispatch.
		boolean bResult = true;
		try {
			// A packet without "msgid" throws and is caught, so it returns false and is not
			// dispatched.
			String msgid = jsonChat.getString(CHAT_KEY_MSGID);
			if (msgid != null) {
				String strUserIDFrom = jsonChat.getString(CHAT_KEY_FROM);
				// 发送接收确认
				if (strUserIDFrom != null && 0 < strUserIDFrom.length()) {
					// Every packet that names a sender is acknowledged, repeats included, to the
					// address it came from, so a sender whose first acknowledgement was lost stops
					// resending.
					sendAck(msgid, 1, strUserIDFrom, strIP, nPort);
				}

				HashMap<String, Object> messageItem = m_mapMsg.get(msgid);
				// On first sight the id is recorded as "recv" so later copies are recognised;
				// TaskCheckMsg expires these entries after 17,400 ms.
				if (null == messageItem) {
					messageItem = new HashMap<>();
					messageItem.put("msgid", msgid);
					messageItem.put("direction", "recv");
					messageItem.put("time", new Date(System.currentTimeMillis()).getTime());
					m_mapMsg.put(msgid, messageItem);
				} else {
					int type = (int) messageItem.get("type");
					// If the id matches a connect packet this client sent, the target contact is
					// marked as directly connected.
					if (TYPE_CONN == type) {
						String contact_id = (String) messageItem.get("contact_id");
						if (null != contact_id && 0 < contact_id.length()) {
							Contact contact = m_user.m_mapContact.get(contact_id);
							if (null != contact) {
								contact.m_chatStatus.m_bConnect = true;
							}
						}
					}
					String direction = (String) messageItem.get("direction");
					// A second arrival of a received id is logged and reported as false, so its
					// handler does not run twice.
					if (null != direction && direction.equals("recv")) {
						Log.e("LOST", msgid);
						bResult = false;
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			bResult = false;
		}
		return bResult;
	}

	/**
	 * 接收数据确认
	 * 
	 * @param jsonChat
	 * @return
	 */
	public synchronized boolean recvAck(JSONObject jsonChat) {
		boolean bResult = true;
		try {
			// Removing the entry stops TaskCheckMsg from resending; ids that are unknown, already
			// acknowledged or expired are ignored.
			String msgid = jsonChat.getString(CHAT_KEY_MSGID);
			if (msgid != null) {
				HashMap<String, Object> msg = m_mapMsg.get(msgid);
				if (null != msg) {
					int type = (Integer) msg.get("type");
					// Only chat messages are reported to the message window as delivered, with the
					// id in the Bundle under "msgid".
					if (TYPE_MESSAGE == type) {
						if (null != m_handlerMsg) {
							Message message = m_handlerMsg.obtainMessage();
							message.what = SEND_SUCCESS_MESSAGE;
							Bundle bundle = new Bundle();
							bundle.putString("msgid", msgid);
							message.setData(bundle);
							m_handlerMsg.sendMessage(message);
						}
					}
					m_mapMsg.remove(msgid);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			bResult = false;
		}
		return bResult;
	}

	/**
	 * 接收消息
	 * 
	 * @param jsonChat
	 * @return
	 */
	public boolean recvMsg(JSONObject jsonChat) {
		boolean bResult = true;
		try {
			String strUserIDTo = jsonChat.getString(CHAT_KEY_TO);
			if (!strUserIDTo.equals(m_user.m_strUserID)) {
				bResult = false;
			} else {
				String strUserIDFrom = jsonChat.getString(CHAT_KEY_FROM);
				Contact userContact = m_user.m_mapContact.get(strUserIDFrom);
				// A message from a stranger creates a placeholder contact: offline, role 0, named
				// by its id, with an identity built from the MD5 of "ownerId_senderId"; the
				// contact list is then refreshed.
				if (userContact == null) {
					final String strContactID = strUserIDFrom;
					userContact = new Contact(m_app, strContactID);
					userContact.m_chatStatus.m_nStatus = 0;
					userContact.m_role = 0;
					userContact.m_mapContactInfo.put(CHAT_KEY_CONTACTIDENTITY, MyUtil
							.getMD532Str(m_app.g_user.m_strUserID + "_" + strContactID));
					userContact.m_mapContactInfo.put(CHAT_KEY_USERID, m_app.g_user.m_strUserID);
					userContact.m_mapContactInfo.put(CHAT_KEY_CONTACTID, strContactID);
					userContact.m_mapContactInfo.put(CHAT_KEY_CONTACTNAME, strContactID);
					userContact.m_mapContactInfo.put(CHAT_KEY_CONTACTPICTURE, "");
					userContact.m_mapContactInfo.put("recentinfo", "收到新对话");
					userContact.m_mapContactInfo.put("recentdate", m_app.g_formatter.format(new Date()));

					// Stored through m_app.g_user's contact map; the rest of the method works on
					// the local userContact reference.
					m_app.g_user.m_mapContact.put(strContactID, userContact);

					if (null != m_app.g_user.m_chat.m_handlerChat) {
						m_app.g_user.m_chat.m_handlerChat
								.sendEmptyMessage(CHAT_INSTALL_CONTACT_MESSAGE);
					}
				}
				if (userContact != null) {
					// Only msg.text is read and stored; a message without it throws and the method
					// returns false.
					JSONObject jsonMsg = jsonChat.getJSONObject(CHAT_KEY_MSG);
					String strMsg = jsonMsg.getString(CHAT_KEY_TEXT);
					// Sender id is used as both group id and contact id; addMsgItem also flushes
					// the buffer to the database at once.
					addMsgItem(strUserIDFrom, strUserIDFrom, userContact.getContactName(),
							jsonChat.getString(CHAT_KEY_MSGID), "recv", strMsg);
					// 如果是正在聊天用户发送来的消息，更新聊天窗口
					if (null != m_handlerMsg && strUserIDFrom.equals(m_curContact.m_strUserID)) {
						Message message = m_handlerMsg.obtainMessage();
						message.what = RECV_SUCCESS_MESSAGE;
						Bundle bundle = new Bundle();
						bundle.putString("userid", strUserIDFrom);
						bundle.putString("msgid", jsonChat.getString(CHAT_KEY_MSGID));
						bundle.putString("direction", "recv");
						bundle.putString("msg", strMsg);
						message.setData(bundle);
						m_handlerMsg.sendMessage(message);
					}
					// 应用在后台时显示通知
					boolean bNotify = false;
					if (m_app != null && !m_app.isAppOnForeground()) {
						m_app.showNotification(m_app.NOTIFY_ID_APP, CHAT_INSTALL_CONTACT_MESSAGE, "有新消息",
								m_app.m_classNotify);
						bNotify = true;
					}
					// 联系人加入最近记录
					userContact.m_mapContactInfo.put("recentdate", m_app.g_formatter.format(new Date()));
					userContact.m_mapContactInfo.put("recentinfo", strMsg);

					// 如果不是当前聊天对象更新未读记录
					if (bNotify || m_curContact == null || !m_curContact.m_strUserID.equals(strUserIDFrom)) {
						String unread = userContact.m_mapContactInfo.get("unread");
						int nUnread = 0;
						if (unread != null && unread.length() > 0) {
							nUnread = Integer.valueOf(unread);
						}
						nUnread++;
						userContact.m_mapContactInfo.put("unread", String.valueOf(nUnread));

						m_nUnread++;
						if (null != m_handlerMain) {
							m_handlerMain.sendEmptyMessage(CHAT_NOTIFY_MESSAGE);
						}
						if (null != m_handlerChat) {
							m_handlerChat.sendEmptyMessage(TYPE_CONN);
						}
						// 未显示通知时，播放消息提示音
						if (!bNotify) {
							m_app.g_sound.playSounds(1, 0);
						}
					}
					// 震动
					m_app.shock();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			bResult = false;
		}
		return bResult;
	}

	/**
	 * 接收通知
	 * 
	 * @param jsonChat
	 * @return
	 */
	public boolean recvNotify(JSONObject jsonChat) {
		boolean bResult = false;
		try {
			String strUserIDTo = jsonChat.getString(CHAT_KEY_TO);
			if (strUserIDTo.equals(m_user.m_strUserID)) {
				// "info" is required; if it is missing the method throws and returns false before
				// any alert.
				String strInfo = jsonChat.getString(CHAT_KEY_INFO);
				// 应用在后台时显示通知，在前台时弹出对话框
				if (!m_app.isAppOnForeground()) {
					m_app.showNotification(m_app.NOTIFY_ID_APP, CHAT_INSTALL_CONTACT_MESSAGE, strInfo,
							m_app.m_classNotify);
				} else {
					MyActivity.showAlertDialog("通知", strInfo, MyActivity.s_activityCur.m_handler);
				}
				// 通知刷新
				int nType = jsonChat.getInt("type");
				if (NOTIFY_INFO == nType || NOTIFY_ZONE == nType) {
					if (null != m_handlerMain) {
						m_handlerMain.sendEmptyMessage(HOME_NOTIFY_MESSAGE);
					}
				} else if (NOTIFY_SCHEDULE == nType) {
					if (null != m_handlerMain) {
						m_handlerMain.sendEmptyMessage(SCHEDULE_NOTIFY_MESSAGE);
					}
				}
				bResult = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bResult;
	}

	/**
	 * 发送用户登出消息
	 */
	public void sendLogout() {
		try {
			JSONObject jsonMsg = new JSONObject();
			JSONObject jsonChat = new JSONObject();
			jsonChat.put(CHAT_KEY_FUNCID, FUNC_ID_CONNECT_LOGOUT);
			// TYPE_NULL keeps the logout untracked, so no resend is attempted after stop() closes
			// the socket.
			jsonChat.put(CHAT_KEY_MSGID, "");
			jsonChat.put(CHAT_KEY_FROM, m_user.m_strUserID);
			jsonMsg.put(CHAT_KEY_CHAT, jsonChat);
			MySocket socket = m_mapSocket.get(SERVER_NAME);
			if (null != socket) {
				send(socket, SERVER_NAME, jsonMsg, TYPE_NULL);
			}
			// stop() runs even when no server socket existed.
			stop();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 停止聊天
	 */
	public void stop() {
		// 取消定时器
		if (null != m_timerHeartbeat) {
			// Nulling the timers lets init() and recvLoginAck create them again on the next login.
			m_timerHeartbeat.cancel();
			m_timerHeartbeat = null;
		}
		// 取消定时器
		if (null != m_timerCheckMsg) {
			m_timerCheckMsg.cancel();
			m_timerCheckMsg = null;
		}
		if (null != m_timerSaveMsg) {
			m_timerSaveMsg.cancel();
			m_timerSaveMsg = null;
		}
		// 删除Socket
		Iterator<String> iter = m_mapSocket.keySet().iterator();
		while (iter.hasNext()) {
			String key = iter.next();
			MySocket mySocket = m_mapSocket.get(key);
			mySocket.close();
		}
		m_mapSocket.clear();
	}

	/**
	 * 发送心跳消息
	 * 
	 * @return boolean
	 */
	public boolean sendHeartbeat() {
		boolean bResult = false;
		try {
			// Sends only while the user's status is 1; otherwise returns false.
			if (1 == m_user.m_Status) {
				JSONObject jsonMsg = new JSONObject();
				JSONObject jsonChat = new JSONObject();
				jsonChat.put(CHAT_KEY_FUNCID, FUNC_ID_CONNECT_HEARTBEAT);
				jsonChat.put(CHAT_KEY_MSGID, "");
				jsonChat.put(CHAT_KEY_FROM, m_user.m_strUserID);
				jsonMsg.put(CHAT_KEY_CHAT, jsonChat);
				MySocket socket = m_mapSocket.get(SERVER_NAME);
				// Recreates the server socket if stop() or a parse failure removed it.
				if (null == socket) {
					socket = new MySocket(0, SERVER_IP, SERVER_TCP_PORT, m_recvListener);
					m_mapSocket.put(SERVER_NAME, socket);
				}
				// TYPE_HEARTBEAT: TaskCheckMsg resends it twice and then calls sendLogin if no
				// acknowledgement arrives.
				send(socket, SERVER_NAME, jsonMsg, TYPE_HEARTBEAT);
				bResult = true;
			}
		} catch (Exception e) {
			bResult = false;
			e.printStackTrace();
		}
		return bResult;
	}

	/**
	 * 发送确认消息
	 * 
	 * @param strMsgID
	 * @param nStatus
	 * @param strContactID
	 * @param strIP
	 * @param nPort
	 * 
	 * @return boolean
	 */
	public boolean sendAck(String strMsgID, int nStatus, String strContactID, String strIP, int nPort) {
		boolean bResult = false;
		try {
			JSONObject jsonMsg = new JSONObject();
			JSONObject jsonChat = new JSONObject();
			// The acknowledgement has no from or to; recvAck on the other side matches it by
			// message id only.
			jsonChat.put(CHAT_KEY_FUNCID, FUNC_ID_CONNECT_ACK);
			jsonChat.put(CHAT_KEY_MSGID, strMsgID);
			jsonChat.put(CHAT_KEY_STATUS, nStatus);
			jsonMsg.put(CHAT_KEY_CHAT, jsonChat);
			// The socket is keyed by the sender's address as "ip_port", never by SERVER_NAME, so
			// even an acknowledgement to the server goes through a separate map entry.
			MySocket socket = m_mapSocket.get(strIP + "_" + nPort);
			if (null == socket) {
				socket = new MySocket(0, strIP, nPort, m_recvListener);
				m_mapSocket.put(strIP + "_" + nPort, socket);
			}
			// The given id is non-empty, so send() keeps it; the contact id here only feeds id
			// generation, and TYPE_NULL means acknowledgements are never retried.
			send(socket, strContactID, jsonMsg, TYPE_NULL);
			bResult = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bResult;
	}

	/**
	 * 发送连接消息
	 * 
	 * @return boolean
	 */
	public boolean sendConnect(Contact userTo) {
		boolean bResult = false;
		try {
			JSONObject jsonMsg = new JSONObject();

			JSONObject jsonChat = new JSONObject();
			jsonChat.put(CHAT_KEY_FUNCID, FUNC_ID_CONNECT_CONNECT);
			jsonChat.put(CHAT_KEY_MSGID, "");
			jsonChat.put(CHAT_KEY_FROM, m_user.m_strUserID);
			jsonChat.put(CHAT_KEY_TO, userTo.m_strUserID);
			jsonMsg.put(CHAT_KEY_CHAT, jsonChat);
			// The peer's int address becomes text, and the socket key is "ip_port".
			String strIP = MyUtil.ipIntToString(userTo.m_chatStatus.m_nIP);
			int nPort = userTo.m_chatStatus.m_nPort;
			MySocket socket = m_mapSocket.get(strIP + "_" + nPort);
			if (null == socket) {
				socket = new MySocket(0, strIP, nPort, m_recvListener);
				m_mapSocket.put(strIP + "_" + nPort, socket);
			}
			// TYPE_CONN: TaskCheckMsg resends once (count 1 to 2); at the next expiry it sets the
			// contact's "net" to "0" and "connect" to "success" and drops the entry.
			send(socket, userTo.m_strUserID, jsonMsg, TYPE_CONN);
			bResult = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bResult;
	}

	/**
	 * 发送连接服务器响应
	 * 
	 * @param strContactID
	 * 
	 * @return boolean
	 */
	public boolean sendConnResponse(String strContactID) {
		// Returns true unless building or sending the packet throws.
		boolean bResult = true;
		try {
			JSONObject jsonMsg = new JSONObject();
			JSONObject jsonChat = new JSONObject();
			jsonChat.put(CHAT_KEY_FUNCID, FUNC_ID_CONNECT_RESPONSE);
			jsonChat.put(CHAT_KEY_MSGID, "");
			jsonChat.put(CHAT_KEY_FROM, m_user.m_strUserID);
			jsonChat.put(CHAT_KEY_TO, strContactID);
			// Always answers with status 1 and empty info, untracked.
			jsonChat.put(CHAT_KEY_STATUS, 1);
			jsonChat.put(CHAT_KEY_INFO, "");
			jsonMsg.put(CHAT_KEY_CHAT, jsonChat);
			MySocket socket = m_mapSocket.get(SERVER_NAME);
			if (null == socket) {
				socket = new MySocket(0, SERVER_IP, SERVER_TCP_PORT, m_recvListener);
				m_mapSocket.put(SERVER_NAME, socket);
			}
			send(socket, SERVER_NAME, jsonMsg, TYPE_NULL);
		} catch (Exception e) {
			e.printStackTrace();
			bResult = false;
		}
		return bResult;
	}

	/**
	 * 发送添加联系人请求
	 * 
	 * @param userContact
	 * 
	 * @return boolean
	 */
	public boolean sendAddContactRequest(User userContact) {
		boolean bResult = false;
		try {
			JSONObject jsonMsg = new JSONObject();
			JSONObject jsonChat = new JSONObject();
			jsonChat.put(CHAT_KEY_FUNCID, FUNC_ID_CHAT_ADD_REQUEST);
			jsonChat.put(CHAT_KEY_MSGID, "");
			jsonChat.put(CHAT_KEY_FROM, m_user.m_strUserID);
			// Only the target's m_strUserID is used.
			jsonChat.put(CHAT_KEY_TO, userContact.m_strUserID);
			jsonMsg.put(CHAT_KEY_CHAT, jsonChat);

			MySocket socket = m_mapSocket.get(SERVER_NAME);
			if (null == socket) {
				socket = new MySocket(0, SERVER_IP, SERVER_TCP_PORT, m_recvListener);
				m_mapSocket.put(SERVER_NAME, socket);
			}
			String strMsgID = this.send(socket, SERVER_NAME, jsonMsg, TYPE_CONTROL);
			// send() returns null on failure, so the toast reports whether send() produced an id.
			if (strMsgID != null) {
				MyActivity.showToast("请求已发送", MyActivity.s_activityCur.m_handler);
			} else {
				MyActivity.showToast("请求发送失败", MyActivity.s_activityCur.m_handler);
			}
			// True even when sending failed; the toast carries the outcome.
			bResult = true;
		} catch (Exception e) {
			e.printStackTrace();
			bResult = false;
		}
		return bResult;
	}

	/**
	 * 发送添加联系人响应
	 * 
	 * @param strContactID
	 * @param nAck
	 * 
	 * @return boolean
	 */
	public boolean sendAddContactResponse(String strContactID, int nAck) {
		boolean bResult = true;
		try {
			JSONObject jsonMsg = new JSONObject();
			JSONObject jsonChat = new JSONObject();
			jsonChat.put(CHAT_KEY_FUNCID, FUNC_ID_CHAT_ADD_RESPONSE);
			jsonChat.put(CHAT_KEY_MSGID, "");
			jsonChat.put(CHAT_KEY_FROM, m_user.m_strUserID);
			jsonChat.put(CHAT_KEY_TO, strContactID);
			jsonChat.put(CHAT_KEY_ACK, nAck);
			// Ack 1 carries "ok", ack 0 carries "refuse", and any other value carries no info.
			if (1 == nAck) {
				jsonChat.put(CHAT_KEY_INFO, "ok");
			} else if (0 == nAck) {
				jsonChat.put(CHAT_KEY_INFO, "refuse");
			}
			jsonMsg.put(CHAT_KEY_CHAT, jsonChat);

			MySocket socket = m_mapSocket.get(SERVER_NAME);
			if (null == socket) {
				socket = new MySocket(0, SERVER_IP, SERVER_TCP_PORT, m_recvListener);
				m_mapSocket.put(SERVER_NAME, socket);
			}
			// TYPE_CONTROL, so the response is resent up to twice without an acknowledgement.
			this.send(socket, SERVER_NAME, jsonMsg, TYPE_CONTROL);
		} catch (Exception e) {
			e.printStackTrace();
			bResult = false;
		}
		return bResult;
	}

	/**
	 * 发送删除联系人请求
	 * 
	 * @param strContactID
	 * 
	 * @return boolean
	 */
	public boolean sendDelContactRequest(String strContactID) {
		try {
			Contact userContact = m_user.m_mapContact.get(strContactID);
			// Unknown contact ids send nothing.
			if (userContact != null) {
				JSONObject jsonMsg = new JSONObject();
				JSONObject jsonChat = new JSONObject();
				jsonChat.put(CHAT_KEY_FUNCID, FUNC_ID_CHAT_DEL_REQUEST);
				jsonChat.put(CHAT_KEY_MSGID, "");
				jsonChat.put(CHAT_KEY_FROM, m_user.m_strUserID);
				jsonChat.put(CHAT_KEY_TO, strContactID);
				jsonMsg.put(CHAT_KEY_CHAT, jsonChat);

				MySocket socket = m_mapSocket.get(SERVER_NAME);
				if (null == socket) {
					socket = new MySocket(0, SERVER_IP, SERVER_TCP_PORT, m_recvListener);
					m_mapSocket.put(SERVER_NAME, socket);
				}
				this.send(socket, SERVER_NAME, jsonMsg, TYPE_CONTROL);
				// Local state changes without waiting for the server's response; the toast is
				// shown only when the contact-list handler is registered, and the name falls back
				// to the contact id.
				if (null != m_handlerChat) {
					m_handlerChat.sendEmptyMessage(CHAT_INSTALL_CONTACT_MESSAGE);
					String strName = userContact.m_mapContactInfo.get(CHAT_KEY_CONTACTNAME);
					if (null == strName || 0 == strName.length()) {
						strName = userContact.m_mapContactInfo.get(CHAT_KEY_CONTACTID);
					}

					MyActivity.showToast(String.format("删除联系人\"%1$s\",成功", strName),
							MyActivity.s_activityCur.m_handler);
				}
				// Removed only after the toast text, which reads the contact's info, has been
				// built.
				m_user.m_mapContact.remove(strContactID);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Always true, even when nothing was sent.
		return true;
	}

	/**
	 * 发送消息
	 * 
	 * @param userContact
	 * @param strText
	 * @param strPicture
	 * @param strAudio
	 * @param strVideo
	 * @return msgID
	 */
	public String sendMsg(Contact userContact, String strText, String strPicture, String strAudio, String strVideo) {
		String strMsgID = null;
		// Requires a contact with user id and chat id plus at least one non-empty payload;
		// otherwise returns null without sending.
		if (userContact != null && userContact.m_strUserID != null && userContact.m_strChatID != null) {
			if ((strText != null && 0 != strText.length()) || (strPicture != null && 0 != strPicture.length())
					|| (strAudio != null && 0 != strAudio.length()) || (strVideo != null && 0 != strVideo.length())) {
				try {
					String strName = SERVER_NAME;
					String strIP = SERVER_IP;
					int nPort = SERVER_TCP_PORT;
					String strSocketKey = SERVER_NAME;
					String strContactName = userContact.getContactName();

					// Defaults to CONN_MODE_PROXY (0) unless the contact is online and connected,
					// so a contact that is offline or unconnected is always reached through the
					// server.
					int peerNet = 0;
					if (1 == userContact.m_chatStatus.m_nStatus && userContact.m_chatStatus.m_bConnect) {
						peerNet = userContact.m_chatStatus.m_nConnMode;
					}
					// 转发模式
					if (CONN_MODE_PROXY == peerNet) {
						strName = SERVER_NAME;
						strIP = SERVER_IP;
						nPort = SERVER_TCP_PORT;
						strSocketKey = SERVER_NAME;
					}
					// P2P模式
					else if (CONN_MODE_P2P == peerNet) {
						// In peer mode the contact's id is passed to send() and the socket is
						// keyed "ip_port".
						strName = userContact.m_strUserID;
						strIP = MyUtil.ipIntToString(userContact.m_chatStatus.m_nIP);
						nPort = userContact.m_chatStatus.m_nPort;
						strSocketKey = strIP + "_" + nPort;
					}

					String strContactID = userContact.m_strUserID;
					JSONObject jsonChat = new JSONObject();
					jsonChat.put(CHAT_KEY_FUNCID, FUNC_ID_CHAT_MSG);
					jsonChat.put(CHAT_KEY_MSGID, "");
					jsonChat.put(CHAT_KEY_FROM, m_user.m_strUserID);
					jsonChat.put(CHAT_KEY_TO, strContactID);
					JSONObject jsonMsg = new JSONObject();
					// Later fields overwrite the summary, so the order is video over audio over
					// picture over text; text plus a picture shows the picture label.
					String strRecentInfo = "";
					if (strText != null && strText.length() > 0) {
						jsonMsg.put(CHAT_KEY_TEXT, strText);
						strRecentInfo = strText;
					}
					if (strPicture != null && strPicture.length() > 0) {
						jsonMsg.put(CHAT_KEY_PICTURE, strPicture);
						strRecentInfo = "图片";
					}
					if (strAudio != null && strAudio.length() > 0) {
						jsonMsg.put(CHAT_KEY_AUDIO, strAudio);
						strRecentInfo = "语音";
					}
					if (strVideo != null && strVideo.length() > 0) {
						jsonMsg.put(CHAT_KEY_VIDEO, strVideo);
						strRecentInfo = "视频";
					}
					jsonChat.put(CHAT_KEY_MSG, jsonMsg);
					// 外层发送包
					JSONObject jsonSend = new JSONObject();
					jsonSend.put(CHAT_KEY_CHAT, jsonChat);

					MySocket socket = m_mapSocket.get(strSocketKey);
					if (null == socket) {
						socket = new MySocket(0, strIP, nPort, m_recvListener);
						m_mapSocket.put(strSocketKey, socket);
					}
					// TYPE_MESSAGE: resends from TaskCheckMsg always use the server socket, even
					// when this first send went to a peer.
					strMsgID = send(socket, strName, jsonSend, TYPE_MESSAGE);
					if (null != strMsgID) {
						// The whole msg JSON is stored as text, and addMsgItem gives it the status
						// "wait".
						addMsgItem(strContactID, strContactID, strContactName, strMsgID, "send",
								jsonMsg.toString());
						// 发消息成功，播放发送消息提示音,并震动
						m_app.g_sound.playSounds(2, 0);
						m_app.shock();
						userContact.m_mapContactInfo.put("recentinfo", strRecentInfo);
						userContact.m_mapContactInfo.put("recentdate", m_app.g_formatter.format(new Date()));
						if (null != m_handlerChat) {
							// TYPE_CONN (4) serves as the contact-list refresh signal.
							m_handlerChat.sendEmptyMessage(TYPE_CONN);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					strMsgID = null;
				}
			}
		}
		return strMsgID;
	}

	// #################数据库操作功能###################

	/**
	 * 添加消息到缓存并保存
	 * 
	 * @param strGroupID
	 * @param strContactID
	 * @param strContactName
	 * @param strMsgID
	 * @param direction
	 * @param strMsg
	 */
	public synchronized void addMsgItem(String strGroupID, String strContactID, String strContactName, String strMsgID,
			String direction, String strMsg) {
		HashMap<String, String> msg = new HashMap<>();
		if (msg != null) {
			// The key adds the direction to the id, for example "abc_send", and becomes the msgid
			// column in t_msg.
			String strMsgKey = strMsgID + "_" + direction;
			msg.put("msgid", strMsgKey);
			msg.put("groupid", strGroupID);
			msg.put("contactid", strContactID);
			msg.put("contactname", strContactName);
			msg.put("direction", direction);
			// Sent messages start as "wait"; received ones have an empty status.
			if (direction.equals("send")) {
				msg.put("status", "wait");
			} else {
				msg.put("status", "");
			}
			Date date = new Date();
			msg.put("date", m_app.g_formatter.format(date));
			msg.put("msg", strMsg);
			m_mapMsgBuf.put(strMsgKey, msg);
		}
		// The whole buffer is written at once, so between calls it usually holds no more than the
		// item just added.
		saveMsgAll();
	}

	/**
	 * 获得消息
	 * 
	 * @param strMsgID
	 * @return
	 */
	public HashMap<String, String> getMsgItem(String strMsgID) {
		// Checks the unsaved buffer first, whose keys have the form "id_direction"; buffered items
		// use "contactname" and lack "userid" and "type", while database rows use "name". Returns
		// null when the id is in neither.
		HashMap<String, String> msgItem = m_app.g_user.m_chat.m_mapMsgBuf.get(strMsgID);
		if (null == msgItem) {
			String strSQL = "SELECT " + "msgid,groupid,userid,"
					+ "contactid,msg,direction,status,date,contactname,type " + "FROM t_msg WHERE msgid=?;";
			Cursor cursor = m_app.g_database.m_DB.rawQuery(strSQL, new String[] { String.valueOf(strMsgID) });
			while (cursor.moveToNext()) {
				msgItem = new HashMap<String, String>();
				if (msgItem != null) {
					msgItem.put("msgid", cursor.getString(cursor.getColumnIndex("msgid")));
					msgItem.put("msg", cursor.getString(cursor.getColumnIndex("msg")));
					msgItem.put("groupid", cursor.getString(cursor.getColumnIndex("groupid")));
					msgItem.put("userid", cursor.getString(cursor.getColumnIndex("userid")));
					msgItem.put("contactid", cursor.getString(cursor.getColumnIndex("contactid")));
					msgItem.put("direction", cursor.getString(cursor.getColumnIndex("direction")));
					msgItem.put("status", cursor.getString(cursor.getColumnIndex("status")));
					msgItem.put("date", cursor.getString(cursor.getColumnIndex("date")));
					msgItem.put("name", cursor.getString(cursor.getColumnIndex("contactname")));
					msgItem.put("type", cursor.getString(cursor.getColumnIndex("type")));
				}
				// Only the first matching row is read.
				break;
			}
			cursor.close();
		}
		return msgItem;
	}

	/**
	 * 保存一条消息
	 */
	public void saveMsgItem(HashMap<String, String> msgItem) {
		if (msgItem != null) {
			String strMsgID = msgItem.get("msgid");
			if (strMsgID != null) {
				// Upsert by msgid: an existing row is updated, otherwise a row is inserted; the
				// userid column is always the current user.
				String strSQL = "SELECT " + "msgid " + "FROM  t_msg WHERE msgid=?";
				Cursor cursor = m_app.g_database.m_DB.rawQuery(strSQL, new String[] { strMsgID });
				if (cursor.moveToNext()) {
					// UPDATE
					strSQL = "UPDATE t_msg SET " + "groupid=?," + "userid=?," + "contactid=?," + "contactname=?,"
							+ "date=?," + "msg=?," + "direction=?," + "status=? " + "WHERE msgid=?;";
					m_app.g_database.m_DB.execSQL(strSQL, new Object[] { msgItem.get("groupid"), m_user.m_strUserID,
							msgItem.get("contactid"), msgItem.get("contactname"), msgItem.get("date"), msgItem.get("msg"),
							msgItem.get("direction"), msgItem.get("status"), strMsgID });
				} else {
					// INSERT
					strSQL = "INSERT INTO t_msg(" + "msgid,groupid,userid," + "contactid,contactname,date,"
							+ "msg,direction,status)VALUES(" + "?,?,?," + "?,?,?," + "?,?,?);";
					m_app.g_database.m_DB.execSQL(strSQL, new Object[] { msgItem.get("msgid"), msgItem.get("groupid"),
							m_user.m_strUserID, msgItem.get("contactid"), msgItem.get("contactname"),
							msgItem.get("date"), msgItem.get("msg"), msgItem.get("direction"), msgItem.get("status") });
				}
				// The cursor is closed only after the write.
				cursor.close();
			}
		}
	}

	/**
	 * 保存所有的消息
	 */
	public synchronized void saveMsgAll() {
		// Synchronized with addMsgItem, so the buffer does not change during iteration; if
		// saveMsgItem throws, clear() is skipped and the items stay for the next run.
		Iterator<String> iter = m_mapMsgBuf.keySet().iterator();
		while (iter.hasNext()) {
			String key = iter.next();
			HashMap<String, String> msgItem = m_mapMsgBuf.get(key);
			if (msgItem != null) {
				saveMsgItem(msgItem);
			}
		}
		m_mapMsgBuf.clear();
	}

	// 用户联系人更新时间
	public String m_strContactUpdatetime = null;
	/**
	 * Total unread count over all contacts: getLocalContact resets it and sums the stored values,
	 * and recvMsg adds one per unread message.
	 */
	public int m_nUnread = 0;

	/**
	 * 获得本地用户联系人
	 * 
	 * @return
	 */
	public String getLocalContact() {
		// Clears the contacts first, so after the reload the map mirrors the t_contact rows.
		m_user.resetContact();
		HashMap<String, HashMap<String, String>> mapContact = new HashMap<>();
		// The condition is built by string formatting from the user's id.
		String strCondition = String.format("userid='%1$s'", m_user.m_strUserID);
		// Fills mapContact keyed by contact identity and returns the stored update time, which
		// sendLogin sends to the server.
		m_strContactUpdatetime = m_app.g_database.read("t_contact", CHAT_KEY_CONTACTIDENTITY,
				strCondition, mapContact);
		m_nUnread = 0;
		Iterator<String> iter = mapContact.keySet().iterator();
		while (iter.hasNext()) {
			String strContactIdentity = iter.next();
			HashMap<String, String> mapContactInfo = mapContact.get(strContactIdentity);
			if (null != mapContactInfo) {
				String strContactID = mapContactInfo.get(CHAT_KEY_CONTACTID);
				Contact userContact = new Contact(m_app, strContactID);
				// contactrole must parse as an int; otherwise NumberFormatException reaches the
				// caller.
				userContact.m_role = Integer.parseInt(mapContactInfo.get(CHAT_KEY_CONTACTROLE));
				// Loaded contacts start offline until the server sends their status.
				userContact.m_chatStatus.m_nStatus = 0;
				String strUnread = mapContactInfo.get("unread");

				// For example, rows with unread "2" and "5" give m_nUnread 7.
				if (strUnread != null && strUnread.length() > 0) {
					int nUnread = Integer.parseInt(strUnread);
					m_nUnread += nUnread;
				}
				Iterator<String> iterInfo = mapContactInfo.keySet().iterator();
				while (iterInfo.hasNext()) {
					String strKey = iterInfo.next();
					String strValue = mapContactInfo.get(strKey);
					if (null != strKey && null != strValue) {
						userContact.m_mapContactInfo.put(strKey, strValue);
					}
				}
				m_user.m_mapContact.put(strContactID, userContact);
			}
		}
		return m_strContactUpdatetime;
	}

	/**
	 * 接收消息监听器
	 */
	class OnRecvListener implements MyUtil.onListener {
		/**
		 * Each socket callback delivers a RecvItem, and parsing then runs on the MyThreadPoolUtils
		 * pool instead of inside the callback.
		 */
		public void onResult(Object objResult) {
			if (null != objResult) {
				MySocket.RecvItem recvItem = (MySocket.RecvItem) objResult;
				MyThreadPoolUtils.execute(new JsonParseRunnable(recvItem.strIP, recvItem.nPort, recvItem.strMessage));
			}
		}
	}

	/**
	 * json解析线程
	 */
	private class JsonParseRunnable implements Runnable {
		/**
		 * The source address is kept so recv() can send the acknowledgement back to it.
		 */
		private String m_ip;
		private int m_port;
		private String m_strMessage;

		public JsonParseRunnable(String ip, int port, String strMessage) {
			m_ip = ip;
			m_port = port;
			m_strMessage = strMessage;
		}

		private void parse() {
			try {
				JSONObject jsonChat = new JSONObject(m_strMessage).getJSONObject(CHAT_KEY_CHAT);
				int nFuncID = jsonChat.getInt(CHAT_KEY_FUNCID);
				// Acknowledgements are handled before recv(), so they are neither acknowledged nor
				// checked for repeats; every other function id passes through recv() first and is
				// dispatched only when it returns true.
				if (FUNC_ID_CONNECT_ACK == nFuncID) {
					recvAck(jsonChat);
				} else if (recv(jsonChat, m_ip, m_port)) {
					if (FUNC_ID_CONNECT_LOGIN_ACK == nFuncID) {
						recvLoginAck(jsonChat);
					} else if (FUNC_ID_CONNECT_REQUEST_SERVER == nFuncID) {
						recvConnRequestServer(jsonChat);
					} else if (FUNC_ID_CONNECT_RESPONSE == nFuncID) {
						recvConnResponse(jsonChat);
					} else if (FUNC_ID_CONNECT_CONNECT == nFuncID) {
						recvConnnect(jsonChat);
					} else if (FUNC_ID_CHAT_ADD_REQUEST == nFuncID) {
						recvAddContentRequest(jsonChat);
					} else if (FUNC_ID_CHAT_ADD_RESPONSE == nFuncID) {
						recvAddContentResponse(jsonChat);
					} else if (FUNC_ID_CHAT_DEL_RESPONSE == nFuncID) {
						recvDelContentResponse(jsonChat);
					} else if (FUNC_ID_CHAT_MSG == nFuncID) {
						recvMsg(jsonChat);
					} else if (FUNC_ID_CHAT_NOTIFY == nFuncID) {
						recvNotify(jsonChat);
					}
				}
			} catch (Exception e) {
				// Reached on malformed JSON or a missing chat or funcid: the server socket is
				// replaced and a login is sent, and sendLogin then closes every socket again and
				// opens its own server socket.
				MySocket socket = m_mapSocket.get(SERVER_NAME);
				if (null != socket) {
					socket.close();
					socket = new MySocket(0, SERVER_IP, SERVER_TCP_PORT, m_recvListener);
					m_mapSocket.put(SERVER_NAME, socket);
				}
				sendLogin();
			}
		}

		public void run() {
			parse();
		}
	}

	/**
	 * 心跳定时器任务
	 */
	private class TaskHeartbeat extends TimerTask {
		/**
		 * Runs on the heartbeat Timer thread every 60 s.
		 */
		public void run() {
			sendHeartbeat();
		}
	}

	/**
	 * 消息检查定时器任务
	 */
	private class TaskCheckMsg extends TimerTask {
		public void run() {
			// Locks the same monitor as send, recv and recvAck so m_mapMsg does not change during
			// the scan; the send() calls made here re-enter that lock.
			synchronized (MyChat.this) {
			try {
				long time = System.currentTimeMillis();
				List<String> listDelMsgID = new ArrayList<>();
				boolean bRelogin = false;
				// Ids to drop are collected in listDelMsgID and removed after the loop, since
				// removing them inside it would break the iterator.
				Iterator<String> iter = m_mapMsg.keySet().iterator();
				while (iter.hasNext()) {
					String strMsgID = iter.next();
					HashMap<String, Object> messageItem = m_mapMsg.get(strMsgID);
					if (null != messageItem) {
						long msgTime = (long) messageItem.get("time");
						long delay = time - msgTime;
						// "time" is not updated on resend, so once an entry is older than 5.8 s it
						// is resent on each tick: count 1 to 2 on the first expired tick, 2 to 3
						// on the next, then dropped on the third.
						if (delay > CHECK_MSG_DELAY_TIME) {
							String direction = (String) messageItem.get("direction");
							if (null != direction && direction.equals("send")) {
								int number = (int) messageItem.get("number");
								int type = (int) messageItem.get("type");
								String ip = (String) messageItem.get("ip");
								int port = (int) messageItem.get("port");
								JSONObject message = (JSONObject) messageItem.get("message");
								String contact_id = (String) messageItem.get("contact_id");

								// Control packets: two resends over the server socket, then
								// dropped without notice.
								if (TYPE_CONTROL == type) {
									if (number < MAX_CHECK_NUMBER) {
										number++;
										messageItem.put("number", number);

										MySocket socket = m_mapSocket.get(SERVER_NAME);
										if (null == socket) {
											socket = new MySocket(0, SERVER_IP, SERVER_TCP_PORT, m_recvListener);
											m_mapSocket.put(SERVER_NAME, socket);
										}
										Log.e("RESND", "1 " + number);
										send(socket, contact_id, message, type);
									} else {
										listDelMsgID.add(strMsgID);
									}
								} else if (TYPE_HEARTBEAT == type) {
									if (number < MAX_CHECK_NUMBER) {
										number++;
										messageItem.put("number", number);

										MySocket socket = m_mapSocket.get(SERVER_NAME);
										if (null == socket) {
											socket = new MySocket(0, SERVER_IP, SERVER_TCP_PORT, m_recvListener);
											m_mapSocket.put(SERVER_NAME, socket);
										}
										Log.e("RESND", "3 " + number);
										send(socket, contact_id, message, type);
									} else {
										Log.e("RELOGIN", "3 " + number);
										bRelogin = true;
										listDelMsgID.add(strMsgID);
									}
								} else if (TYPE_MESSAGE == type) {
									if (number < MAX_CHECK_NUMBER) {
										number++;
										messageItem.put("number", number);

										MySocket socket = m_mapSocket.get(SERVER_NAME);
										if (null == socket) {
											socket = new MySocket(0, SERVER_IP, SERVER_TCP_PORT, m_recvListener);
											m_mapSocket.put(SERVER_NAME, socket);
										}
										Log.e("RESND", "2 " + number);
										send(socket, contact_id, message, type);
									} else {
										if (null != m_handlerMsg) {
											Message msg = m_handlerMsg.obtainMessage();
											msg.what = SEND_FAIL_MESSAGE;
											Bundle bundle = new Bundle();
											bundle.putString("msgid", strMsgID);
											msg.setData(bundle);
											m_handlerMsg.sendMessage(msg);
										}
										listDelMsgID.add(strMsgID);
									}
								} else if (TYPE_CONN == type) {
									// Connect packets: one resend to the peer's address; at the
									// next expiry the contact's info is set to "net" "0" and
									// "connect" "success" and the entry is dropped.
									if (1 == number) {
										number++;
										messageItem.put("number", number);

										MySocket socket = m_mapSocket.get(ip + "_" + port);
										if (null == socket) {
											socket = new MySocket(0, ip, port, m_recvListener);
											m_mapSocket.put(ip + "_" + port, socket);
										}
										Log.e("RESND", "4 " + number);
										send(socket, contact_id, message, type);
									} else if (2 == number) {
										Contact contact = m_user.m_mapContact.get(contact_id);
										if (null != contact) {
											contact.m_mapContactInfo.put(CHAT_KEY_NET, "0");
											contact.m_mapContactInfo.put("connect", "success");
										}
										listDelMsgID.add(strMsgID);
									}
								}
							} else if (null != direction && direction.equals("recv")) {
								// Received ids are kept for 17,400 ms so that repeated deliveries
								// can be detected.
								if (delay > CHECK_MSG_DELAY_TIME * MAX_CHECK_NUMBER) {
									listDelMsgID.add(strMsgID);
								}
							}
						}
					}
				}
				for (int i = 0; i < listDelMsgID.size(); i++) {
					m_mapMsg.remove(listDelMsgID.get(i));
				}
				// The login runs after the removals and while the lock is still held, so no other
				// synchronized call interleaves.
				if (bRelogin) {
					sendLogin();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			}
		}
	}
}
