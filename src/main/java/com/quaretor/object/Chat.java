/*
 * Runs the client side of a JSON chat protocol in which every frame is {"chat":{"funcid":n,...}}:
 * it builds outgoing frames, sends them through MySocket connections kept in m_mapSocket, and
 * hands each received frame to a pool thread that dispatches it by funcid. Outgoing frames of any
 * type other than TYPE_NULL are tracked in m_mapMsg by msgid until an ack removes them, while the
 * repeating TaskCheckMsg resends stale entries up to a limit and expires old received ids used to
 * spot duplicates. sendLogin has to run first, because it resets the sockets and starts the check
 * and save timers; the login ack then starts the heartbeat timer. Chat lines wait in m_mapMsgBuf
 * and, together with the contact table, are written to the database once a minute, while UI
 * changes go out as message codes on three optional Handlers.
 */
package com.quaretor.object;

import android.content.DialogInterface;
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

public class Chat {
    /**
     * Values carried in the "funcid" key: the 200x codes mark chat operations and the 100x codes
     * mark connection control. parse dispatches only some of them, and 1006 (ack) is handled
     * before the duplicate filter in recv.
     */
    public static final int FUNC_ID_CHAT_MSG = 2001;
    public static final int FUNC_ID_CHAT_PROXY = 2002;
    public static final int FUNC_ID_CHAT_ADD_REQUEST = 2003;
    public static final int FUNC_ID_CHAT_ADD_RESPONSE = 2004;
    public static final int FUNC_ID_CHAT_DEL_REQUEST = 2005;
    public static final int FUNC_ID_CHAT_DEL_RESPONSE = 2006;
    public static final int FUNC_ID_CHAT_NOTIFY = 2007;
    public static final int FUNC_ID_CONNECT_HEARTBEAT = 1005;
    public static final int FUNC_ID_CONNECT_LOGOUT = 1003;
    public static final int FUNC_ID_CONNECT_LOGIN = 1001;
    public static final int FUNC_ID_CONNECT_LOGIN_ACK = 1002;
    public static final int FUNC_ID_CONNECT_BUSY = 1004;
    public static final int FUNC_ID_CONNECT_REQUEST_SERVER = 1008;
    public static final int FUNC_ID_CONNECT_REQUEST_USER = 1007;
    public static final int FUNC_ID_CONNECT_RESPONSE = 1009;
    public static final int FUNC_ID_CONNECT_CONNECT = 1010;
    public static final int FUNC_ID_CONNECT_USER_STATUS = 1012;
    public static final int FUNC_ID_CONNECT_ACK = 1006;

    /**
     * Key names used both inside wire frames and as column names in the contact info maps that are
     * written to t_contact; CHAT_KEY_CONTACTIDENTITY is the key column passed to every contact
     * write.
     */
    public static final String CHAT_KEY_FUNCID = "funcid";
    public static final String CHAT_KEY_FROM = "from";
    public static final String CHAT_KEY_TO = "to";
    public static final String CHAT_KEY_INFO = "info";
    public static final String CHAT_KEY_MSG = "msg";
    public static final String CHAT_KEY_MSGID = "msgid";
    public static final String CHAT_KEY_MEDIA = "media";
    public static final String CHAT_KEY_STATUS = "status";
    public static final String CHAT_KEY_TEXT = "text";
    public static final String CHAT_KEY_PICTURE = "picture";
    public static final String CHAT_KEY_CONTACTNAME = "contactname";
    public static final String CHAT_KEY_CONTACTUPDATETIME = "contactupdatetime";
    public static final String CHAT_KEY_CONTACTID = "contactid";
    public static final String CHAT_KEY_CONTACT = "contact";
    public static final String CHAT_KEY_USERID = "userid";
    public static final String CHAT_KEY_DATASTATUS = "datastatus";
    public static final String CHAT_KEY_CONTACTIDENTITY = "contactidentity";
    public static final String CHAT_KEY_IP = "ip";
    public static final String CHAT_KEY_PORT = "port";
    public static final String CHAT_KEY_NET = "net";
    public static final String CHAT_KEY_CONTACTPICTURE = "contactpicture";
    public static final String CHAT_KEY_CONTACTROLE = "contactrole";
    public static final String CHAT_KEY_TOKEN = "token";
    public static final String CHAT_KEY_ACK = "ack";
    public static final String CHAT_KEY_CHAT = "chat";

    /**
     * Values of a contact's m_nConnMode that sendMsg chooses between: proxy sends through the
     * server socket, P2P sends to the contact's own ip and port under the socket key "ip_port".
     */
    public static final int CONN_MODE_PROXY = 0;
    public static final int CONN_MODE_P2P = 1;

    /**
     * Read from the "type" key in recvNotify: 1 and 3 both raise HOME_NOTIFY_MESSAGE on
     * m_handlerMain, and 2 raises SCHEDULE_NOTIFY_MESSAGE.
     */
    public static final int NOTIFY_INFO = 1;
    public static final int NOTIFY_SCHEDULE = 2;
    public static final int NOTIFY_ZONE = 3;

    /**
     * The "what" codes sent to the three Handlers. TYPE_CONN (4) is also sent to m_handlerChat as
     * a what code, and it differs from every value here.
     */
    public static final int CHAT_NOTIFY_MESSAGE = 19;
    public static final int UI_UPDATE_STATUS_MESSAGE = 21;
    public static final int CHAT_INSTALL_CONTACT_MESSAGE = 16;
    public static final int SEND_FAIL_MESSAGE = 20;
    public static final int RECV_MESSAGE_MESSAGE = 23;
    public static final int SEND_SUCCESS_MESSAGE = 22;

    public static final int HOME_NOTIFY_MESSAGE = 17;
    public static final int SCHEDULE_NOTIFY_MESSAGE = 18;

    /**
     * Supplies the database, web service, sound, vibration, notifications and the date formatter;
     * most paths use it without a null check, so it must be assigned before login or before any
     * frame arrives.
     */
    public MyApplication m_app = null;

    /**
     * Host for every socket stored under SERVER_NAME. The field is public, so a change affects
     * only sockets created afterwards, not one already held in m_mapSocket.
     */
    public String SERVER_IP = "203.0.113.10";
    public static final int SERVER_TCP_PORT = 16002;

    /**
     * Key of the server socket in m_mapSocket and the contact id that send receives for
     * server-bound frames; peer sockets are keyed "ip_port" instead.
     */
    private static final String SERVER_NAME = "chatServer";

    /**
     * Tracking types passed to send. TYPE_NULL frames (acks, logout, connect responses) are sent
     * once and never recorded; the other types are recorded and TaskCheckMsg applies a
     * type-specific resend rule to each.
     */
    private static final int TYPE_NULL = 0;
    private static final int TYPE_CONTROL = 1;
    private static final int TYPE_MESSAGE = 2;
    private static final int TYPE_HEARTBEAT = 3;
    private static final int TYPE_CONN = 4;

    /**
     * An entry starts with number 1 and is resent while number < 3, so control, heartbeat and
     * message frames go out at most three times in all (the first send plus two resends) before
     * the entry is dropped.
     */
    private static final int MAX_CHECK_NUMBER = 3;

    /**
     * Periods in milliseconds: heartbeat and saving every 60 s, and the check pass every 5.8 s
     * (5500 + 300). A sent entry counts as stale once it is older than 5.8 s, and a received id is
     * kept until it is older than 17.4 s (three times that).
     */
    private static final int HEARTBEAT_DELAY_TIME = 60000;
    private static final int SAVE_MSG_DELAY_TIME = 60000;
    private static final int CHECK_MSG_DELAY_TIME = 5500 + 300;

    /**
     * Open sockets keyed by SERVER_NAME for the server and by "ip_port" for peers and ack targets;
     * sendLogin and stop close and clear all of them.
     */
    HashMap<String, MySocket> m_mapSocket = new HashMap<String, MySocket>();

    private Timer m_timerHeartbeat;
    private Timer m_timerSaveMsg;

    /**
     * Created by sendLogin only if absent and nulled by stop, so a repeated login never starts a
     * second check timer.
     */
    private Timer m_timerCheckMsg;
    /**
     * Holds both pending outgoing frames (direction "send" with ip, port, message JSON, type,
     * number, time and contact_id) and recently seen incoming msgids (direction "recv" with only a
     * time). It is touched only from the synchronized send, recv and recvAck and from
     * TaskCheckMsg, which locks Chat.this.
     */
    private HashMap<String,HashMap<String,Object>> m_mapMsg = new HashMap<String,HashMap<String,Object>>();

    /**
     * The logged-in user. Its m_Status must be 1 for login and heartbeat to send anything, and its
     * m_mapContact is the contact table that every receive handler reads and updates.
     */
    public Contact m_user = null;

    /**
     * The contact whose conversation is open. recvMsg forwards live lines to m_handlerMsg only for
     * this contact and skips unread counting for it unless a system notification was shown.
     */
    public Contact m_curContact = null;

    public Handler m_handlerMain = null;
    public Handler m_handlerChat = null;
    public Handler m_handlerMsg = null;

    /**
     * Chat lines waiting to be saved, keyed by msgid. Access is synchronized on the map itself
     * because addMsgItem runs on pool threads and on the caller's thread while saveMsgAll runs on
     * the save timer thread.
     */
    public HashMap<String, HashMap<String,String>> m_mapMsgBuf = new HashMap<String, HashMap<String,String>>();



    /**
     * Decodes one received frame on a pool thread. The ip and port are those of the socket the
     * frame arrived on, and recv uses them to address its ack.
     */
    private class JsonParseRunnable implements Runnable {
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
                // A frame without a "chat" object or a numeric funcid throws here and goes to the
                // catch below.
                JSONObject jsonChat = new JSONObject(m_strMessage).getJSONObject(CHAT_KEY_CHAT);
                int nFuncID = jsonChat.getInt(CHAT_KEY_FUNCID);
                // Acks skip recv, so they are not acknowledged in turn and their msgid is matched
                // against pending sends instead of being recorded as received.
                if (FUNC_ID_CONNECT_ACK == nFuncID) {
                    recvAck(jsonChat);
                } else {
                    // recv returns false when the msgid was already received or when msgid or from
                    // is missing; such a frame is dropped without dispatch.
                    if (recv(jsonChat, m_ip, m_port)) {
                        // Funcids not listed here, such as proxy, delete request or busy, are
                        // still acknowledged and recorded by recv but otherwise ignored.
                        if (FUNC_ID_CONNECT_LOGIN_ACK == nFuncID) {
                            //登录应答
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
                }
            } catch (Exception e) {
                // unparsable data: rebuild the server socket and log in again
                MySocket socket = m_mapSocket.get(SERVER_NAME);
                // Only the server socket is replaced here; when none exists nothing is created,
                // and sendLogin below builds one if the user status is 1.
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
     * Returns the frame's msgid, or null when an argument is missing or anything throws. The frame
     * must already hold a msgid key (org.json getString throws otherwise), and an empty one is
     * replaced by a generated id. The method is synchronized on the Chat instance, which it shares
     * with recv, recvAck and the check task.
     */
    public synchronized String send(MySocket socket, String strContactID, JSONObject jsonMessage, int type) {
        String strMsgID = null;
        String message = null;
        try {
            if (null == socket || null == strContactID || strContactID.length() == 0 || null == jsonMessage) {
                return strMsgID;
            }
            String ip = socket.m_strIP;
            int port = socket.m_nPort;
            message = jsonMessage.toString();
            JSONObject jsonChat = jsonMessage.getJSONObject(CHAT_KEY_CHAT);
            strMsgID = jsonChat.getString(CHAT_KEY_MSGID);
            if (null == strMsgID || strMsgID.length() == 0) {
                // The generated id hashes "ip_port_contact_json_millis" with MyUtil.getMD516Str.
                // The JSON text and the current millisecond both feed the hash, so two identical
                // texts sent at different times get different ids.
                strMsgID = MyUtil.getMD516Str(String.format("%1$s_%2$d_%3$s_%4$s_%5$d", ip, port, strContactID, message, new Date().getTime()));
                jsonChat.put(CHAT_KEY_MSGID, strMsgID);
            }
            // Non-null types are tracked so that TaskCheckMsg can resend them and recvAck can
            // clear them.
            if (TYPE_NULL != type) {
                HashMap<String,Object> messageItem = m_mapMsg.get(strMsgID);
                // An existing entry is left unchanged: resends from TaskCheckMsg pass the same
                // JSON with its stored msgid, so number and time stay as the task set them.
                // Because time is never refreshed, a stale entry is resent on every check pass
                // until its count runs out.
                if (null == messageItem) {
                    messageItem = new HashMap<String,Object>();
                    messageItem.put("msgid",strMsgID);
                    messageItem.put("ip", ip);
                    messageItem.put("port", port);
                    messageItem.put("message", jsonMessage);
                    messageItem.put("type", type);
                    messageItem.put("direction", "send");
                    messageItem.put("number", 1);
                    messageItem.put("time", System.currentTimeMillis());
                    messageItem.put("contact_id", strContactID);
                    m_mapMsg.put(strMsgID, messageItem);
                }
            }
            // Serialised again because the generated msgid may just have been written into the
            // JSON.
            message = jsonMessage.toString();
            socket.send(message);

        } catch (Exception e) {
            strMsgID = null;
        }
        return strMsgID;
    }

    /**
     * Sends only when m_user.m_Status is 1, and returns true in every case. It closes and drops
     * every socket first, so parse (on an unreadable frame) and the check task (after failed
     * heartbeats) also use it to reconnect. Timers are created only when absent.
     */
    public boolean sendLogin() {
        if (1 == m_user.m_Status) {
            try {
                {
                    for (MySocket oldSocket : m_mapSocket.values()) {
                        oldSocket.close();
                    }
                    m_mapSocket.clear();
                    // The map was just cleared, so this lookup always returns null and a new
                    // server socket is created.
                    MySocket socket = m_mapSocket.get(SERVER_NAME);
                    if (null == socket) {
                        socket = new MySocket(0, SERVER_IP, SERVER_TCP_PORT, m_recvListener);
                        m_mapSocket.put(SERVER_NAME, socket);
                    }
                    if (null == m_timerCheckMsg) {
                        m_timerCheckMsg = new Timer();
                        TimerTask timerTask = new TaskCheckMsg();
                        m_timerCheckMsg.schedule(timerTask, CHECK_MSG_DELAY_TIME, CHECK_MSG_DELAY_TIME);
                    }
                    // The first save runs 60 s after login; it flushes the buffered chat lines
                    // first and then all contacts.
                    if (null == m_timerSaveMsg) {
                        m_timerSaveMsg = new Timer();
                        TimerTask timerTaskSaveMsg = new TimerTask() {
                            @Override
                            public void run() {
                                saveMsgAll();
                                saveContact();
                            }
                        };
                        m_timerSaveMsg.schedule(timerTaskSaveMsg, SAVE_MSG_DELAY_TIME, SAVE_MSG_DELAY_TIME);
                    }
                    JSONObject jsonMsg = new JSONObject();
                    JSONObject jsonChat = new JSONObject();
                    jsonChat.put(CHAT_KEY_FUNCID, FUNC_ID_CONNECT_LOGIN);
                    // The empty msgid makes send generate one, and TYPE_CONTROL has the login sent
                    // up to three times until it is acked.
                    jsonChat.put(CHAT_KEY_MSGID, "");
                    jsonChat.put(CHAT_KEY_FROM, m_user.m_strUserID);
                    jsonChat.put(CHAT_KEY_TOKEN, "");
                    jsonChat.put(CHAT_KEY_CONTACTNAME, m_user.m_mapInfo.get("name"));
                    jsonChat.put(CHAT_KEY_CONTACTPICTURE, m_user.m_mapInfo.get("picture"));
                    jsonChat.put(CHAT_KEY_CONTACTROLE,m_user.m_role);
                    // Present only after getLocalContact has read a value from t_contact.
                    if (null != m_strContactUpdatetime) {
                        jsonChat.put(CHAT_KEY_CONTACTUPDATETIME, m_strContactUpdatetime);
                    }
                    jsonMsg.put(CHAT_KEY_CHAT, jsonChat);
                    send(socket, SERVER_NAME, jsonMsg, TYPE_CONTROL);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Ignores acks addressed to another user (returns false). Otherwise it starts the heartbeat
     * timer once, with the first beat after 60 s, and then reads the ack body as a contact status
     * list. It returns true even if parsing fails.
     */
    public boolean recvLoginAck(JSONObject jsonChat) {
        try {
            {
                String strUserIDTo = jsonChat.getString(CHAT_KEY_TO);
                if (!strUserIDTo.equals(m_user.m_strUserID)) {
                    return false;
                }
                if (null == m_timerHeartbeat) {
                    m_timerHeartbeat = new Timer();
                    TimerTask timerTask = new TaskHeartbeat();
                    m_timerHeartbeat.schedule(timerTask, HEARTBEAT_DELAY_TIME, HEARTBEAT_DELAY_TIME);
                }
                recvUserStatus(jsonChat);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * The server's "userid" in each entry names the contact, so it is moved to "contactid" and
     * "userid" becomes the local user: an entry {userid:"B"} received by user A becomes
     * {userid:"A", contactid:"B"}. If an entry lacks one of the numeric fields read below, the
     * exception ends the loop there and skips the database write and the UI refresh.
     */
    public boolean recvUserStatus(JSONObject jsonChat) {
        try {
            {
                String strUserIDTo = jsonChat.getString(CHAT_KEY_TO);
                if (!strUserIDTo.equals(m_user.m_strUserID)) {
                    return false;
                }
                JSONArray jsonContacts = jsonChat.getJSONArray(CHAT_KEY_CONTACT);
                for (int i = 0; i < jsonContacts.length(); ++i) {
                    JSONObject jsonContactInfo = jsonContacts.getJSONObject(i);
                    String strContactID = jsonContactInfo.getString(CHAT_KEY_USERID);
                    jsonContactInfo.put(CHAT_KEY_USERID, m_user.m_strUserID);
                    jsonContactInfo.put(CHAT_KEY_CONTACTID, strContactID);
                    int nStatus = jsonContactInfo.getInt(CHAT_KEY_STATUS);
                    int nConnMode = jsonContactInfo.getInt(CHAT_KEY_NET);
                    int nIP = jsonContactInfo.getInt(CHAT_KEY_IP);
                    int nPort = jsonContactInfo.getInt(CHAT_KEY_PORT);
                    int nDataStatus = jsonContactInfo.getInt(CHAT_KEY_DATASTATUS);
                    int nContactRole = jsonContactInfo.getInt(CHAT_KEY_CONTACTROLE);
                    // datastatus 0 marks a removal, applied only when the stored contactidentity
                    // ends with the incoming one; any other value adds or updates the contact.
                    if (0 == nDataStatus) {
                        Contact userDelete = m_user.m_mapContact.get(strContactID);
                        if (null != userDelete) {
                            String strContactIdentity = userDelete.m_mapInfo.get(CHAT_KEY_CONTACTIDENTITY);
                            String strContactIdentityNew = jsonContactInfo.getString(CHAT_KEY_CONTACTIDENTITY);
                            if (strContactIdentity.endsWith(strContactIdentityNew)) {
                                m_user.m_mapContact.remove(strContactID);
                            }
                        }
                    } else {
                        Contact userContact = m_user.m_mapContact.get(strContactID);
                        if (null == userContact) {
                            userContact = new Contact(m_app, strContactID);
                            m_user.m_mapContact.put(strContactID, userContact);
                        }
                        userContact.m_role = nContactRole;
                        userContact.m_chatStatus.m_nStatus = nStatus;
                        userContact.m_chatStatus.m_nConnMode = nConnMode;
                        userContact.m_chatStatus.m_nIP = nIP;
                        userContact.m_chatStatus.m_nPort = nPort;
                        // Every key of the entry is copied in string form and overwrites the same
                        // key, so for example status 1 is stored as "1".
                        Iterator<?> it = jsonContactInfo.keys();
                        while (it.hasNext()) {
                            String name = it.next().toString();
                            String value = jsonContactInfo.getString(name);
                            userContact.m_mapContactInfo.put(name, value);//same name override
                        }
                    }
                }
                // The whole array, removal entries included, is handed to writeToDatabase with
                // contactidentity as the key column.
                JSONObject jsonData = new JSONObject();
                jsonData.put("records", jsonContacts);
                m_app.g_MyWebService.writeToDatabase(jsonData, "t_contact", CHAT_KEY_CONTACTIDENTITY);
                if (null != m_handlerChat) {
                    m_handlerChat.sendEmptyMessage(CHAT_INSTALL_CONTACT_MESSAGE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * The server relays a peer's connect request. A known sender is marked online at the given ip
     * and port, a direct connect (TYPE_CONN) is sent to it, and an acceptance goes back through
     * the server. Unknown senders are ignored and false is returned.
     */
    public boolean recvConnRequestServer(JSONObject jsonChat) {
        boolean bRet = false;
        try {
            String strUserIDTo = jsonChat.getString(CHAT_KEY_TO);
            if (strUserIDTo.equals(m_user.m_strUserID)) {
                String strUserIDFrom = jsonChat.getString(CHAT_KEY_FROM);
                int nIP = jsonChat.getInt(CHAT_KEY_IP);
                int nPort = jsonChat.getInt(CHAT_KEY_PORT);
                Contact contact = m_user.m_mapContact.get(strUserIDFrom);
                if (null != contact) {
                    contact.m_chatStatus.m_nStatus = 1;
                    contact.m_chatStatus.m_nIP = nIP;
                    contact.m_chatStatus.m_nPort = nPort;
                    contact.m_chatStatus.m_bConnect = true;
                    sendConnect(contact);
                    sendConnResponse(strUserIDFrom);
                    bRet = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bRet;
    }

    /**
     * Copies the peer's status and address to the contact and refreshes both screens; a direct
     * connect is attempted only when the status is 1. Returns false for another recipient or an
     * unknown sender.
     */
    public boolean recvConnResponse(JSONObject jsonChat) {
        boolean bRet = false;
        try {
            String strUserIDTo = jsonChat.getString(CHAT_KEY_TO);
            if (strUserIDTo.equals(m_user.m_strUserID)) {
                int nStatus = jsonChat.getInt(CHAT_KEY_STATUS);
                String strUserIDFrom = jsonChat.getString(CHAT_KEY_FROM);
                Contact contact = m_user.m_mapContact.get(strUserIDFrom);
                if (null != contact) {
                    int nIP = jsonChat.getInt(CHAT_KEY_IP);
                    int nPort = jsonChat.getInt(CHAT_KEY_PORT);
                    contact.m_chatStatus.m_bConnect = true;
                    contact.m_chatStatus.m_nStatus = nStatus;
                    contact.m_chatStatus.m_nIP = nIP;
                    contact.m_chatStatus.m_nPort = nPort;
                    if (null != m_handlerMsg) {
                        m_handlerMsg.sendEmptyMessage(UI_UPDATE_STATUS_MESSAGE);
                    }
                    if (null != m_handlerChat) {
                        // TYPE_CONN is used as the what code for m_handlerChat here, in recvMsg
                        // and in sendMsg.
                        m_handlerChat.sendEmptyMessage(TYPE_CONN);
                    }
                    if (1 == nStatus) {
                        sendConnect(contact);
                    }
                    bRet = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bRet;
    }

    /**
     * A direct connect frame needs nothing beyond what recv already did, which is acknowledging it
     * to the sender.
     */
    public boolean recvConnnect(JSONObject jsonChat) {
        return true;
    }

    /**
     * Shows a system notification when the app is in the background and always opens a dialog; OK
     * answers ack 1 and cancel answers ack 0 through sendAddContactResponse. The dialog needs
     * MyActivity.s_activityCur; if that call throws, the exception is caught and true is still
     * returned.
     */
    public boolean recvAddContentRequest(JSONObject jsonChat) {
        boolean bRet = false;
        try {
            String strUserIDTo = jsonChat.getString(CHAT_KEY_TO);
            if (!strUserIDTo.equals(m_user.m_strUserID)) {
                return bRet;
            }
            final String strUserIDFrom = jsonChat.getString(CHAT_KEY_FROM);
            // strUserIDFrom is final so that both dialog listeners can capture it.
            String strInfo = String.format("\"%1$s\"请求添加为联系人", strUserIDFrom);
            if (null != m_app && !m_app.isAppOnForeground()) {
                int icon = 16;
                m_app.showNotification(m_app.NOTIFY_ID_APP,icon,strInfo, m_app.m_classNotify);
            }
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
            MyActivity.showAlertDialog(strInfo, String.format("要加为联系人吗?", strUserIDFrom), MyActivity.s_activityCur.m_handler, onOKlistener, onCancellistener);
            if (null != m_handlerMain) {
                m_handlerMain.sendEmptyMessage(CHAT_NOTIFY_MESSAGE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * ack 1 means accepted, 0 refused (with an optional info text, defaulting to a fixed string)
     * and 2 offline. Returns false only for another recipient or a contact already present,
     * otherwise true. On acceptance the contact is added at once, and its details are filled later
     * by the getInfo callback.
     */
    public boolean recvAddContentResponse(JSONObject jsonChat) {
        try {
            boolean bRet = false;
            String strUserIDTo = jsonChat.getString(CHAT_KEY_TO);
            if (!strUserIDTo.equals(m_user.m_strUserID)) {
                return bRet;
            }
            int nAck = jsonChat.getInt(CHAT_KEY_ACK);
            final String strUserIDFrom = jsonChat.getString(CHAT_KEY_FROM);
            if (1 == nAck) {
                Contact contact = m_user.m_mapContact.get(strUserIDFrom);
                if (null != contact) {
                    return bRet;
                }
                final Contact newContact = new Contact(m_app, strUserIDFrom);
                newContact.m_mapInfo.put(CHAT_KEY_CONTACTID, strUserIDFrom);
                m_user.m_mapContact.put(strUserIDFrom, newContact);
                newContact.getInfo(new MyUtil.onListener() {
                    @Override
                    public void onResult(Object objResult) {
                        if (null != objResult) {
                            try {
                                JSONObject jsonResult = (JSONObject)objResult;
                                if (null != jsonResult) {
                                    int code = jsonResult.getInt("code");
                                    if (1 == code) {
                                        JSONObject jsonData = jsonResult.getJSONObject("data");
                                        JSONArray jsonRecords = jsonData.getJSONArray("records");
                                        if (jsonRecords.length() > 0) {
                                            JSONObject jsonRecord = jsonRecords.getJSONObject(0);
                                            if (null != jsonRecord) {
                                                String strContactID = jsonRecord.getString(CHAT_KEY_USERID);
                                                // The callback looks the contact up by the userid in
                                                // the returned record, so it updates nothing if that
                                                // id differs from the map key used above.
                                                Contact userContact = m_user.m_mapContact.get(strContactID);
                                                if (null != userContact) {
                                                    // The identity is the 32-character MD5 of "<own
                                                    // id>_<contact id>", the same formula used in
                                                    // recvMsg and sendMsg, so every path produces the
                                                    // same t_contact key for a pair of users.
                                                    userContact.m_mapContactInfo.put(CHAT_KEY_CONTACTIDENTITY, MyUtil.getMD532Str(m_app.g_user.m_strUserID + "_" + strContactID));
                                                    userContact.m_mapContactInfo.put(CHAT_KEY_USERID, m_app.g_user.m_strUserID);
                                                    userContact.m_mapContactInfo.put(CHAT_KEY_CONTACTID, strContactID);
                                                    userContact.m_mapContactInfo.put(CHAT_KEY_CONTACTNAME, userContact.getName());
                                                    userContact.m_mapContactInfo.put(CHAT_KEY_CONTACTPICTURE, jsonRecord.getString(CHAT_KEY_PICTURE));
                                                    userContact.m_mapContactInfo.put("recentinfo", "新联系人");
                                                    userContact.m_mapContactInfo.put("recentdate", m_app.g_formatter.format(new Date()));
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
                // Set right after getInfo returns. The callback may run later, so the status
                // change, the list refresh and the toast do not wait for the details.
                newContact.m_chatStatus.m_nStatus = 1;
                if (null != m_handlerChat) {
                    m_handlerChat.sendEmptyMessage(CHAT_INSTALL_CONTACT_MESSAGE);
                }
                MyActivity.showToast(String.format("添加联系人\"%1$s\",成功", strUserIDFrom), MyActivity.s_activityCur.m_handler);
            } else if (0 == nAck) {
                String info = jsonChat.getString(CHAT_KEY_INFO);
                if (null == info || info.length() == 0) {
                    info = "拒绝";
                }
                MyActivity.showToast(String.format("%1$s,%2$s", strUserIDFrom, info), MyActivity.s_activityCur.m_handler);
            } else if (2 == nAck) {
                String info = jsonChat.getString(CHAT_KEY_INFO);
                if (null == info || info.length() == 0) {
                    info = "";
                }
                MyActivity.showToast(String.format("%1$s,当前不在线", strUserIDFrom), MyActivity.s_activityCur.m_handler);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Uses the contact's name when the contact is known and the id otherwise. On ack 1 the contact
     * is removed and, only when m_handlerChat exists, the list is refreshed and a success toast
     * shown; any other ack shows a failure toast. Returns true whenever the frame is addressed to
     * this user.
     */
    public boolean recvDelContentResponse(JSONObject jsonChat) {
        boolean bRet = false;
        try {
            String strUserIDTo = jsonChat.getString(CHAT_KEY_TO);
            if (strUserIDTo.equals(m_user.m_strUserID)) {
                String strUserIDFrom = jsonChat.getString(CHAT_KEY_FROM);
                String strUserName = strUserIDFrom;
                Contact userContact = m_user.m_mapContact.get(strUserIDFrom);
                if (null != userContact) {
                    strUserName = userContact.getName();
                }
                int nAck = jsonChat.getInt(CHAT_KEY_ACK);
                if (1 == nAck) {
                    m_user.m_mapContact.remove(strUserIDFrom);
                    if (null != m_handlerChat) {
                        m_handlerChat.sendEmptyMessage(CHAT_INSTALL_CONTACT_MESSAGE);
                        MyActivity.showToast(String.format("删除联系人\"%1$s\"被成功删除", strUserName), MyActivity.s_activityCur.m_handler);
                    }
                } else {
                    MyActivity.showToast(String.format("删除联系人\"%1$s\",失败", strUserName), MyActivity.s_activityCur.m_handler);
                }
                bRet = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bRet;
    }

    /**
     * Acks every frame that has a msgid and a non-empty from back to the address it came from,
     * duplicates included, so a sender whose ack was lost stops resending. A msgid matching a
     * pending TYPE_CONN send marks that contact connected. A msgid seen before as "recv" is a
     * duplicate and returns false; an unseen one is recorded with its time.
     */
    public synchronized boolean recv(JSONObject jsonChat, String strIP, int nPort) {
        boolean bRet = false;
        try {
            String msgid = jsonChat.getString(CHAT_KEY_MSGID);
            if (null != msgid) {
                String strUserIDFrom = jsonChat.getString(CHAT_KEY_FROM);
                if (null != strUserIDFrom && strUserIDFrom.length() > 0) {
                    // sendAck goes through the synchronized send, which this thread may enter
                    // again because it already holds the same lock.
                    sendAck(msgid, 1, strUserIDFrom, strIP, nPort);
                }
                HashMap<String,Object> messageItem = m_mapMsg.get(msgid);
                if (null != messageItem) {
                    int type = (Integer)messageItem.get("type");
                    if (TYPE_CONN == type) {
                        String contact_id = (String)messageItem.get("contact_id");
                        if (null != contact_id && contact_id.length() > 0) {
                            Contact contact = m_user.m_mapContact.get(contact_id);
                            if (null != contact) {
                                contact.m_chatStatus.m_bConnect = true;
                            }
                        }
                    }
                    String direction = (String)messageItem.get("direction");
                    if (null != direction) {
                        // duplicate of an already received message
                        if (direction.equals("recv")) {
                            Log.e("LOST", msgid);
                            return bRet;
                        }
                    }
                } else {
                    // Recorded ids expire in TaskCheckMsg after more than 17.4 s, so a duplicate
                    // arriving later than that passes again.
                    messageItem = new HashMap<String,Object>();
                    messageItem.put("msgid", msgid);
                    messageItem.put("direction", "recv");
                    long ms = new Date(System.currentTimeMillis()).getTime();
                    messageItem.put("time", ms);
                    m_mapMsg.put(msgid, messageItem);
                }
            }
            bRet = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bRet;
    }

    /**
     * Removing the entry stops its resends. For a TYPE_MESSAGE frame, m_handlerMsg also gets
     * SEND_SUCCESS_MESSAGE with the msgid so the UI can mark the line. Unknown msgids are ignored
     * and still return true.
     */
    public synchronized boolean recvAck(JSONObject jsonChat) {
        boolean bRet = false;
        try {
            String msgid = jsonChat.getString(CHAT_KEY_MSGID);
            if (null != msgid) {
                HashMap<String,Object> msg = m_mapMsg.get(msgid);
                if (null != msg) {
                    int type = (Integer)msg.get("type");
                    if (TYPE_MESSAGE == type) {
                        if (null != m_handlerMsg) {
                            Message message = m_handlerMsg.obtainMessage();
                            message.what = SEND_SUCCESS_MESSAGE;
                            Bundle bundle = new Bundle();
                            bundle.putString(CHAT_KEY_MSGID, msgid);
                            message.setData(bundle);
                            m_handlerMsg.sendMessage(message);
                        }
                    }
                    m_mapMsg.remove(msgid);
                }
            }
            bRet = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bRet;
    }

    /**
     * A sender missing from the contact table gets a placeholder contact (name equal to its id,
     * status 0, role 0), and the list is refreshed. The line is buffered for saving, forwarded
     * live if its conversation is open, and counted as unread otherwise. The device vibrates for
     * every accepted line.
     */
    public boolean recvMsg(JSONObject jsonChat) {
        boolean bRet = false;
        try {
            String strUserIDTo = jsonChat.getString(CHAT_KEY_TO);
            if (!strUserIDTo.equals(m_user.m_strUserID)) {
                return bRet;
            }
            String strUserIDFrom = jsonChat.getString(CHAT_KEY_FROM);
            Contact userContact = m_user.m_mapContact.get(strUserIDFrom);
            if (null == userContact) {//unsystem contact
                String strContactID = strUserIDFrom;
                userContact = new Contact(m_app,strContactID);
                userContact.m_chatStatus.m_nStatus = 0;
                userContact.m_role = 0;
                userContact.m_mapContactInfo.put(CHAT_KEY_CONTACTIDENTITY, MyUtil.getMD532Str(m_app.g_user.m_strUserID + "_" + strContactID));
                userContact.m_mapContactInfo.put(CHAT_KEY_USERID, m_app.g_user.m_strUserID);
                userContact.m_mapContactInfo.put(CHAT_KEY_CONTACTID, strContactID);
                userContact.m_mapContactInfo.put(CHAT_KEY_CONTACTNAME, strContactID);
                userContact.m_mapContactInfo.put(CHAT_KEY_CONTACTPICTURE, "");
                userContact.m_mapContactInfo.put("recentinfo", "收到新对话");
                userContact.m_mapContactInfo.put("recentdate", m_app.g_formatter.format(new Date()));
                m_app.g_user.m_mapContact.put(strContactID, userContact);
                if (null != m_app.g_user.m_chat.m_handlerChat) {
                    m_app.g_user.m_chat.m_handlerChat.sendEmptyMessage(CHAT_INSTALL_CONTACT_MESSAGE);
                }
            }
            // Always true here, because a missing contact was created just above.
            if (null != userContact) {
                JSONObject jsonMsg = jsonChat.getJSONObject(CHAT_KEY_MSG);
                String strMsg = jsonMsg.getString(CHAT_KEY_TEXT);
                addMsgItem(strUserIDFrom, jsonChat.getString(CHAT_KEY_MSGID), "recv", strMsg);
                if (null != m_handlerMsg && null != m_curContact && strUserIDFrom.equals(m_curContact.m_strUserID)){//is same contact
                    Message message = m_handlerMsg.obtainMessage();
                    message.what = RECV_MESSAGE_MESSAGE;
                    Bundle bundle = new Bundle();
                    bundle.putString(CHAT_KEY_USERID, strUserIDFrom);
                    bundle.putString(CHAT_KEY_MSGID, jsonChat.getString(CHAT_KEY_MSGID));
                    bundle.putString("direction", "recv");
                    bundle.putString("msg", strMsg);
                    message.setData(bundle);
                    m_handlerMsg.sendMessage(message);
                }
                boolean bNotify = false;
                if (null != m_app && !m_app.isAppOnForeground()) {
                    int icon = 16;
                    m_app.showNotification(m_app.NOTIFY_ID_APP,icon,"有新消息", m_app.m_classNotify);
                    bNotify = true;
                }
                userContact.m_mapContactInfo.put("recentdate", m_app.g_formatter.format(new Date()));
                userContact.m_mapContactInfo.put("recentinfo",strMsg);
                // Example: the app is in the foreground with the conversation of B open. A line
                // from B changes no counter; a line from C moves C's "unread" from "2" to "3",
                // raises m_nUnread by one and plays sound 1. When a notification was shown, the
                // count rises even for B and no sound is played.
                if (bNotify || null == m_curContact || !m_curContact.m_strUserID.equals(strUserIDFrom)) {
                    String unread = userContact.m_mapContactInfo.get("unread");
                    int nUnread = 0;
                    if (null != unread && unread.length() > 0) {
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
                    if (!bNotify) {
                        m_app.g_sound.playSounds(1, 0);
                    }
                }
                m_app.shock();
            }
            bRet = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bRet;
    }

    /**
     * Shows a system notification in the background and a dialog in the foreground, then routes by
     * "type" to m_handlerMain. A missing "type" throws after the alert has been shown, and false
     * is returned.
     */
    public boolean recvNotify(JSONObject jsonChat) {
        boolean bRet = false;
        try {
            String strUserIDTo = jsonChat.getString(CHAT_KEY_TO);
            if (strUserIDTo.equals(m_user.m_strUserID)) {
                String strInfo = jsonChat.getString(CHAT_KEY_INFO);
                if (null != m_app && !m_app.isAppOnForeground()) {
                    int icon = 16;
                    m_app.showNotification(m_app.NOTIFY_ID_APP,icon,strInfo, m_app.m_classNotify);
                } else {
                    MyActivity.showAlertDialog("通知", strInfo, MyActivity.s_activityCur.m_handler);
                }
                int nType = jsonChat.getInt("type");
                if (NOTIFY_INFO == nType || NOTIFY_ZONE == nType) {
                    if (null != m_handlerMain) {
                        m_handlerMain.sendEmptyMessage(HOME_NOTIFY_MESSAGE);
                    }
                }
                else if (NOTIFY_SCHEDULE == nType) {
                    if (null != m_handlerMain) {
                        m_handlerMain.sendEmptyMessage(SCHEDULE_NOTIFY_MESSAGE);
                    }
                }
                bRet = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bRet;
    }

    /**
     * Sent as TYPE_NULL, so it is not tracked or resent; stop runs even when no server socket
     * exists.
     */
    public void sendLogout() {
        try {
            {
                JSONObject jsonMsg = new JSONObject();
                JSONObject jsonChat = new JSONObject();
                jsonChat.put(CHAT_KEY_FUNCID, FUNC_ID_CONNECT_LOGOUT);
                jsonChat.put(CHAT_KEY_MSGID, "");
                jsonChat.put(CHAT_KEY_FROM, m_user.m_strUserID);
                jsonMsg.put(CHAT_KEY_CHAT, jsonChat);
                MySocket socket = m_mapSocket.get(SERVER_NAME);
                if (null != socket) {
                    send(socket, SERVER_NAME, jsonMsg, TYPE_NULL);
                }
                stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels and nulls all three timers so that sendLogin and recvLoginAck can create them again,
     * then closes and clears every socket. m_mapMsg and m_mapMsgBuf are left as they are.
     */
    public void stop() {
        if (null != m_timerHeartbeat) {
            m_timerHeartbeat.cancel();
            m_timerHeartbeat = null;
        }
        if (null != m_timerCheckMsg) {
            m_timerCheckMsg.cancel();
            m_timerCheckMsg = null;
        }
        if (null != m_timerSaveMsg) {
            m_timerSaveMsg.cancel();
            m_timerSaveMsg = null;
        }
        Iterator<String> iter = m_mapSocket.keySet().iterator();
        while (iter.hasNext()) {
            String key = iter.next();
            MySocket mySocket = m_mapSocket.get(key);
            mySocket.close();
        }
        m_mapSocket.clear();
    }

    /**
     * Returns true only when a beat was sent, which requires status 1, and creates a server socket
     * if none exists. Sent as TYPE_HEARTBEAT, so three unacked sends make the check task log in
     * again.
     */
    public boolean sendHeartbeat() {
        try {
            if (1 == m_user.m_Status) {
                JSONObject jsonMsg = new JSONObject();
                JSONObject jsonChat = new JSONObject();
                jsonChat.put(CHAT_KEY_FUNCID, FUNC_ID_CONNECT_HEARTBEAT);
                jsonChat.put(CHAT_KEY_MSGID, "");
                jsonChat.put(CHAT_KEY_FROM, m_user.m_strUserID);
                jsonMsg.put(CHAT_KEY_CHAT, jsonChat);
                MySocket socket = m_mapSocket.get(SERVER_NAME);
                if (null == socket) {
                    socket = new MySocket(0, SERVER_IP, SERVER_TCP_PORT, m_recvListener);
                    m_mapSocket.put(SERVER_NAME, socket);
                }
                send(socket, SERVER_NAME, jsonMsg, TYPE_HEARTBEAT);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Reuses the received msgid, which send keeps because it is not empty. The ack goes to the ip
     * and port the frame came from, reusing or creating the socket for that key. Since TYPE_NULL
     * is not tracked, the contact id only has to pass send's null and empty check.
     */
    public boolean sendAck(String strMsgID, int nStatus, String strContactID, String strIP, int nPort) {
        boolean bRet = false;
        try {
            JSONObject jsonMsg = new JSONObject();
            JSONObject jsonChat = new JSONObject();
            jsonChat.put(CHAT_KEY_FUNCID, FUNC_ID_CONNECT_ACK);
            jsonChat.put(CHAT_KEY_MSGID, strMsgID);
            jsonChat.put(CHAT_KEY_STATUS, nStatus);
            jsonMsg.put(CHAT_KEY_CHAT, jsonChat);
            MySocket socket = m_mapSocket.get(strIP + "_" + nPort);
            if (null == socket) {
                socket = new MySocket(0, strIP, nPort, m_recvListener);
                m_mapSocket.put(strIP + "_" + nPort, socket);
            }
            send(socket, strContactID, jsonMsg, TYPE_NULL);
            bRet = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bRet;
    }

    /**
     * MyUtil.ipIntToString turns the contact's stored integer address into text, and the socket is
     * keyed "ip_port". As TYPE_CONN, the frame gets one resend; on the next stale pass the
     * contact's info gets net "0" and connect "success" and the entry is dropped.
     */
    public boolean sendConnect(Contact userTo) {
        boolean bRet = false;
        try {
            JSONObject jsonMsg = new JSONObject();
            JSONObject jsonChat = new JSONObject();
            jsonChat.put(CHAT_KEY_FUNCID, FUNC_ID_CONNECT_CONNECT);
            jsonChat.put(CHAT_KEY_MSGID, "");
            jsonChat.put(CHAT_KEY_FROM, m_user.m_strUserID);
            jsonChat.put(CHAT_KEY_TO, userTo.m_strUserID);
            jsonMsg.put(CHAT_KEY_CHAT, jsonChat);
            String strIP = MyUtil.ipIntToString(userTo.m_chatStatus.m_nIP);
            int nPort = userTo.m_chatStatus.m_nPort;
            MySocket socket = m_mapSocket.get(strIP + "_" + nPort);
            if (null == socket) {
                socket = new MySocket(0, strIP, nPort, m_recvListener);
                m_mapSocket.put(strIP + "_" + nPort, socket);
            }
            send(socket, userTo.m_strUserID, jsonMsg, TYPE_CONN);
            bRet = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bRet;
    }

    /**
     * Always answers with acceptance (status 1), sent once through the server socket and not
     * tracked. Returns false only if building or sending throws.
     */
    public boolean sendConnResponse(String strContactID) {
        boolean bRet = true;
        try {
            JSONObject jsonMsg = new JSONObject();
            JSONObject jsonChat = new JSONObject();
            jsonChat.put(CHAT_KEY_FUNCID, FUNC_ID_CONNECT_RESPONSE);
            jsonChat.put(CHAT_KEY_MSGID, "");
            jsonChat.put(CHAT_KEY_FROM, m_user.m_strUserID);
            jsonChat.put(CHAT_KEY_TO, strContactID);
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
            bRet = false;
        }
        return bRet;
    }

    /**
     * The toast reports whether send produced a msgid. Returns false only when an exception is
     * thrown, for example when no current activity exists for the toast.
     */
    public boolean sendAddContactRequest(String strContactID) {
        boolean bRet = true;
        try {
            JSONObject jsonMsg = new JSONObject();
            JSONObject jsonChat = new JSONObject();
            jsonChat.put(CHAT_KEY_FUNCID, FUNC_ID_CHAT_ADD_REQUEST);
            jsonChat.put(CHAT_KEY_MSGID, "");
            jsonChat.put(CHAT_KEY_FROM, m_user.m_strUserID);
            jsonChat.put(CHAT_KEY_TO, strContactID);
            jsonMsg.put(CHAT_KEY_CHAT, jsonChat);
            MySocket socket = m_mapSocket.get(SERVER_NAME);
            if (null == socket) {
                socket = new MySocket(0, SERVER_IP, SERVER_TCP_PORT, m_recvListener);
                m_mapSocket.put(SERVER_NAME, socket);
            }
            String strMsgID = send(socket, SERVER_NAME, jsonMsg, TYPE_CONTROL);
            if (null != strMsgID) {
                MyActivity.showToast("请求已发送", MyActivity.s_activityCur.m_handler);
            } else {
                MyActivity.showToast("请求发送失败", MyActivity.s_activityCur.m_handler);
            }
        } catch (Exception e) {
            e.printStackTrace();
            bRet = false;
        }
        return bRet;
    }

    /**
     * nAck 1 adds info "ok", 0 adds "refuse", and any other value sends no info key. Sent as
     * TYPE_CONTROL, so it is resent until acked.
     */
    public boolean sendAddContactResponse(String strContactID, int nAck) {
        try {
            {
                JSONObject jsonMsg = new JSONObject();
                JSONObject jsonChat = new JSONObject();
                jsonChat.put(CHAT_KEY_FUNCID, FUNC_ID_CHAT_ADD_RESPONSE);
                jsonChat.put(CHAT_KEY_MSGID, "");
                jsonChat.put(CHAT_KEY_FROM, m_user.m_strUserID);
                jsonChat.put(CHAT_KEY_TO, strContactID);
                jsonChat.put(CHAT_KEY_ACK, nAck);
                if (1 == nAck) {
                    jsonChat.put(CHAT_KEY_INFO,"ok");
                } else if (0 == nAck) {
                    jsonChat.put(CHAT_KEY_INFO,"refuse");
                }
                jsonMsg.put(CHAT_KEY_CHAT, jsonChat);
                MySocket socket = m_mapSocket.get(SERVER_NAME);
                if (null == socket) {
                    socket = new MySocket(0, SERVER_IP, SERVER_TCP_PORT, m_recvListener);
                    m_mapSocket.put(SERVER_NAME, socket);
                }
                send(socket, SERVER_NAME, jsonMsg, TYPE_CONTROL);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * An unknown id sends nothing and still returns true. For a known contact the request is sent,
     * the toast shows the contact name (or the contact id when the name is empty) only if
     * m_handlerChat exists, and the contact is removed locally right away rather than in
     * recvDelContentResponse.
     */
    public boolean sendDelContactRequest(String strContactID) {
        try {
            Contact userContact = m_user.m_mapContact.get(strContactID);
            if (null != userContact) {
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
                send(socket, SERVER_NAME, jsonMsg, TYPE_CONTROL);
                if (null != m_handlerChat) {
                    m_handlerChat.sendEmptyMessage(CHAT_INSTALL_CONTACT_MESSAGE);
                    String strName = userContact.m_mapContactInfo.get(CHAT_KEY_CONTACTNAME);
                    if (null == strName || strName.length() == 0) {
                        strName = userContact.m_mapContactInfo.get(CHAT_KEY_CONTACTID);
                    }
                    MyActivity.showToast(String.format("删除联系人\"%1$s\",成功", strName), MyActivity.s_activityCur.m_handler);
                }
                m_user.m_mapContact.remove(strContactID);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Returns the msgid, or null for an empty contact id, empty text or a failed send. Traffic
     * goes through the server unless the contact is online (status 1), connected and in P2P mode.
     * Example: for status 1, m_bConnect true and mode 1 with port 5000, the socket key is
     * "<ip>_5000" and the contact id becomes send's contact argument.
     */
    public String sendMsg(String strContactID, String strMsg) {
        String strMsgID = null;
        if (null == strContactID || strContactID.length() == 0 ) {
            return strMsgID;
        }
        if (null == strMsg || strMsg.length() == 0) {
            return strMsgID;
        }

        try {
            String strName = SERVER_NAME;
            String strIP = SERVER_IP;
            int nPort = SERVER_TCP_PORT;
            String strSocketKey = SERVER_NAME;
            Contact userContact = m_user.m_mapContact.get(strContactID);
            if (null != userContact) {
                int nConnMode = CONN_MODE_PROXY;
                if (1 == userContact.m_chatStatus.m_nStatus && userContact.m_chatStatus.m_bConnect) {
                    nConnMode = userContact.m_chatStatus.m_nConnMode;
                }
                if (CONN_MODE_PROXY == nConnMode) {
                    strName = SERVER_NAME;
                    strIP = SERVER_IP;
                    nPort = SERVER_TCP_PORT;
                    strSocketKey = SERVER_NAME;
                } else if (CONN_MODE_P2P == nConnMode) {
                    strName = strContactID;
                    strIP = MyUtil.ipIntToString(userContact.m_chatStatus.m_nIP);
                    nPort = userContact.m_chatStatus.m_nPort;
                    strSocketKey = strIP + "_" + nPort;
                }
            }
            JSONObject jsonMsg = new JSONObject();
            JSONObject jsonChat = new JSONObject();
            jsonChat.put(CHAT_KEY_FUNCID, FUNC_ID_CHAT_MSG);
            jsonChat.put(CHAT_KEY_MSGID, "");
            jsonChat.put(CHAT_KEY_FROM, m_user.m_strUserID);
            jsonChat.put(CHAT_KEY_TO, strContactID);
            JSONObject jsonContent = new JSONObject();
            jsonContent.put(CHAT_KEY_TEXT, strMsg);
            jsonChat.put(CHAT_KEY_MSG, jsonContent);
            jsonMsg.put(CHAT_KEY_CHAT, jsonChat);
            MySocket socket = m_mapSocket.get(strSocketKey);
            if (null == socket) {
                socket = new MySocket(0, strIP, nPort, m_recvListener);
                m_mapSocket.put(strSocketKey, socket);
            }
            // On success the line is buffered as "send" with status "wait", sound 2 is played and
            // the device vibrates. An unknown recipient then gets a placeholder contact with
            // datastatus "1".
            strMsgID = send(socket, strName, jsonMsg, TYPE_MESSAGE);
            if (null != strMsgID) {
                addMsgItem(strContactID, strMsgID, "send", strMsg);
                m_app.g_sound.playSounds(2,0);
                m_app.shock();
                if (null == userContact) {
                    Contact newContact = new Contact(m_app,strContactID);
                    newContact.m_chatStatus.m_nStatus = 0;
                    newContact.m_role = 0;
                    newContact.m_mapContactInfo.put(CHAT_KEY_CONTACTIDENTITY, MyUtil.getMD532Str(m_app.g_user.m_strUserID + "_" + strContactID));
                    newContact.m_mapContactInfo.put(CHAT_KEY_USERID, m_app.g_user.m_strUserID);
                    newContact.m_mapContactInfo.put(CHAT_KEY_CONTACTID, strContactID);
                    newContact.m_mapContactInfo.put(CHAT_KEY_CONTACTNAME, strContactID);
                    newContact.m_mapContactInfo.put(CHAT_KEY_CONTACTPICTURE, "");
                    newContact.m_mapContactInfo.put("recentinfo", strMsg);
                    newContact.m_mapContactInfo.put("recentdate", m_app.g_formatter.format(new Date()));
                    newContact.m_mapContactInfo.put(CHAT_KEY_DATASTATUS, "1");
                    m_app.g_user.m_mapContact.put(strContactID, newContact);
                    if (null != m_app.g_user.m_chat.m_handlerChat) {
                        m_app.g_user.m_chat.m_handlerChat.sendEmptyMessage(CHAT_INSTALL_CONTACT_MESSAGE);
                    }
                } else {
                    userContact.m_mapContactInfo.put("recentinfo", strMsg);
                    userContact.m_mapContactInfo.put("recentdate", m_app.g_formatter.format(new Date()));
                    if (null != m_handlerChat) {
                        m_handlerChat.sendEmptyMessage(TYPE_CONN);
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            strMsgID = null;
        }
        return strMsgID;
    }

    /**
     * Sent lines start with status "wait" and received lines with an empty status; a repeated
     * msgid replaces the buffered line. direction must not be null.
     */
    public void addMsgItem(String strContactID, String strMsgID, String direction, String content) {
        HashMap<String,String> msg = new HashMap<String,String>();
        if (null != msg) {
            msg.put(CHAT_KEY_MSGID, strMsgID);
            msg.put(CHAT_KEY_CONTACTID, strContactID);
            msg.put("direction", direction);
            if (direction.equals("send")) {
                msg.put(CHAT_KEY_STATUS, "wait");
            } else {
                msg.put(CHAT_KEY_STATUS, "");
            }
            Date date = new Date();
            msg.put("date", m_app.g_formatter.format(date));
            msg.put(CHAT_KEY_MSG, content);
            synchronized (m_mapMsgBuf) {
                m_mapMsgBuf.put(strMsgID, msg);
            }
        }
    }

    /**
     * The buffer is copied and cleared under the lock, so the inserts run without blocking
     * addMsgItem. Each buffered line becomes one INSERT into t_msg under the current user's id.
     */
    public void saveMsgAll() {
        HashMap<String, HashMap<String,String>> buf;
        synchronized (m_mapMsgBuf) {
            buf = new HashMap<String, HashMap<String,String>>(m_mapMsgBuf);
            m_mapMsgBuf.clear();
        }
        Iterator<String> iter = buf.keySet().iterator();
        while (iter.hasNext()) {
            String key = iter.next();
            HashMap<String,String> msgItem = buf.get(key);
            if (null != msgItem) {
                String strSQL = "INSERT INTO t_msg(msgid,userid,contactid,date,msg,direction,status) VALUES(?,?,?,?,?,?,?);";
                m_app.g_database.m_DB.execSQL(strSQL, new Object[] {
                        msgItem.get(CHAT_KEY_MSGID)
                        , m_user.m_strUserID
                        , msgItem.get(CHAT_KEY_CONTACTID)
                        , msgItem.get("date")
                        , msgItem.get(CHAT_KEY_MSG)
                        , msgItem.get("direction")
                        , msgItem.get(CHAT_KEY_STATUS)
                });
            }
        }
    }

    /**
     * Writes each contact's info map to t_contact with contactidentity as the key, while holding
     * the contact map's lock.
     */
    public void saveContact() {
        synchronized (m_user.m_mapContact) {
        Iterator<String> iter = m_user.m_mapContact.keySet().iterator();
        while (iter.hasNext()) {
            String strUserID = iter.next();
            Contact userContact = m_user.m_mapContact.get(strUserID);
            if (null != userContact) {
                m_app.g_database.write(userContact.m_mapContactInfo,"t_contact",CHAT_KEY_CONTACTIDENTITY);
            }
        }
        }
    }

    /**
     * Total unread lines over all contacts, reset and summed in getLocalContact and raised in
     * recvMsg.
     */
    public int m_nUnread = 0;
    /**
     * The value returned by the database read in getLocalContact; sendLogin includes it in the
     * login frame when it is not null.
     */
    public String m_strContactUpdatetime = null;
    /**
     * Rebuilds the contact table from the t_contact rows of the current user, with every contact
     * offline (status 0) until a status list arrives. Each row needs a numeric contactrole, or
     * parseInt throws out of the method. Unread values are summed, so rows with "2" and "3" give
     * m_nUnread 5.
     */
    public String getLocalContact() {
        m_user.resetContact();
        HashMap<String,HashMap<String,String>> mapContact = new HashMap<>();
        String strCondition = String.format("userid='%1$s'", m_user.m_strUserID);
        m_strContactUpdatetime = m_app.g_database.read("t_contact", "contactidentity", strCondition, mapContact);
        m_nUnread = 0;
        Iterator<String> iter = mapContact.keySet().iterator();
        while (iter.hasNext()) {
            String strContactIdentity = iter.next();
            HashMap<String, String> mapContactInfo = mapContact.get(strContactIdentity);
            if (null != mapContactInfo) {
                String strContactID = mapContactInfo.get(CHAT_KEY_CONTACTID);
                Contact userContact = new Contact(m_app, strContactID);
                userContact.m_role = Integer.parseInt(mapContactInfo.get(CHAT_KEY_CONTACTROLE));
                userContact.m_chatStatus.m_nStatus = 0;
                String strUnread = mapContactInfo.get("unread");
                if (null != strUnread && strUnread.length() > 0) {
                    int nUnread = Integer.parseInt(strUnread);
                    m_nUnread += nUnread;
                }
                Iterator<String> iterInfo = mapContactInfo.keySet().iterator();
                while (iterInfo.hasNext()) {
                    String strKey = iterInfo.next();
                    String strValue = mapContactInfo.get(strKey);
                    // Null keys or values are skipped so that the contact keeps only real columns.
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
     * The collaborators are public fields assigned after construction; m_app and m_user must be
     * set before sendLogin or the arrival of any frame.
     */
    public Chat() {
    }

    /**
     * Shared by every socket created here. Each received item is handed to the thread pool, so
     * parsing runs off the socket thread and several frames may be handled at once; send, recv and
     * recvAck serialize on the Chat instance.
     */
    private OnRecvListener m_recvListener = new OnRecvListener();
    class OnRecvListener implements MyUtil.onListener {
        @Override
        public void onResult(Object objResult) {
            if (null != objResult) {
                MySocket.RecvItem recvItem = (MySocket.RecvItem)objResult;
                MyThreadPoolUtils.execute(new JsonParseRunnable(recvItem.strIP, recvItem.nPort, recvItem.strMessage));
            }
        }
    }

    /**
     * Holds the Chat lock for a whole pass, so receive handlers and sends wait. Ids to delete are
     * collected and removed after the loop, because removing while iterating the key set would
     * break the iterator; the sends inside only find existing entries and add no keys.
     */
    private class TaskCheckMsg extends TimerTask {
        public void run() {
            synchronized (Chat.this) {
            try {
                long time = System.currentTimeMillis();
                List<String> listDelMsgID = new ArrayList<>();
                boolean bRelogin = false;
                Iterator<String> iter = m_mapMsg.keySet().iterator();
                while (iter.hasNext()) {
                    String strMsgID = iter.next();
                    HashMap<String,Object> messageItem = m_mapMsg.get(strMsgID);
                    if (null != messageItem) {
                        long msgTime = (Long)messageItem.get("time");
                        // Example: an entry sent at t=1000 is skipped by the pass at 5800 (age
                        // 4800), resent at 11600 (number 2) and at 17400 (number 3), and dropped
                        // at 23200.
                        if (time - msgTime > CHECK_MSG_DELAY_TIME) {
                            String direction = (String)messageItem.get("direction");
                            if (null != direction) {
                                if (direction.equals("send")) {
                                    int number = (Integer)messageItem.get("number");
                                    int type = (Integer)messageItem.get("type");
                                    String ip = (String)messageItem.get("ip");
                                    int port = (Integer)messageItem.get("port");
                                    JSONObject message = (JSONObject)messageItem.get("message");
                                    String contact_id = (String)messageItem.get("contact_id");
                                    if (TYPE_CONTROL == type) {
                                        if (number < MAX_CHECK_NUMBER) {
                                            number++;
                                            messageItem.put("number", number);
                                            MySocket socket = m_mapSocket.get(SERVER_NAME);
                                            if (null == socket) {
                                                socket = new MySocket(0, SERVER_IP, SERVER_TCP_PORT, m_recvListener);
                                                m_mapSocket.put(SERVER_NAME, socket);
                                            }
                                            Log.e("RESND", "1 " + String.valueOf(number));
                                            // Control frames are resent through the server socket
                                            // with the stored contact id.
                                            send(socket, contact_id, message, type);
                                        } else {
                                            listDelMsgID.add(strMsgID);
                                        }
                                    } else if (TYPE_HEARTBEAT == type) {
                                        if (number < MAX_CHECK_NUMBER) {
                                            number++;
                                            messageItem.put("number", number);
                                            {
                                                MySocket socket = m_mapSocket.get(SERVER_NAME);
                                                if (null == socket) {
                                                    socket = new MySocket(0, SERVER_IP, SERVER_TCP_PORT, m_recvListener);
                                                    m_mapSocket.put(SERVER_NAME, socket);
                                                }
                                                Log.e("RESND", "3 " + String.valueOf(number));
                                                send(socket, contact_id, message, type);
                                            }
                                        } else {
                                            // After three unacked heartbeats the entry is dropped
                                            // and the user logs in again once the loop has
                                            // finished.
                                            Log.e("RELOGIN", "3 " + String.valueOf(number));
                                            bRelogin = true;
                                            listDelMsgID.add(strMsgID);
                                        }
                                    } else if (TYPE_MESSAGE == type) {
                                        if (number < MAX_CHECK_NUMBER) {
                                            number++;
                                            messageItem.put("number", number);
                                            {
                                                // Message frames are resent through the server
                                                // socket whichever route sendMsg used first.
                                                MySocket socket = m_mapSocket.get(SERVER_NAME);
                                                if (null == socket) {
                                                    socket = new MySocket(0, SERVER_IP, SERVER_TCP_PORT, m_recvListener);
                                                    m_mapSocket.put(SERVER_NAME, socket);
                                                }
                                                Log.e("RESND", "2 " + String.valueOf(number));
                                                send(socket, contact_id, message, type);
                                            }
                                        } else {
                                            // The UI gets SEND_FAIL_MESSAGE with the msgid when
                                            // the third send has gone unacked.
                                            if (null != m_handlerMsg) {
                                                Message msg = m_handlerMsg.obtainMessage();
                                                msg.what = SEND_FAIL_MESSAGE;
                                                Bundle bundle = new Bundle();
                                                bundle.putString(CHAT_KEY_MSGID, strMsgID);
                                                msg.setData(bundle);
                                                m_handlerMsg.sendMessage(msg);
                                            }
                                            listDelMsgID.add(strMsgID);
                                        }
                                    } else if (TYPE_CONN == type) {
                                        // A connect attempt gets one resend to the stored peer
                                        // address; on the next stale pass the contact is marked
                                        // net "0" and connect "success" in its info, and the entry
                                        // is dropped.
                                        if (1 == number) {
                                            number++;
                                            messageItem.put("number", number);
                                            MySocket socket = m_mapSocket.get(ip + "_" + port);
                                            if (null == socket) {
                                                socket = new MySocket(0, ip, port, m_recvListener);
                                                m_mapSocket.put(ip + "_" + port, socket);
                                            }
                                            Log.e("RESND","4 " + String.valueOf(number));
                                            send(socket, contact_id, message, type);
                                        } else if (2 == number) {
                                            Contact contact = m_user.m_mapContact.get(contact_id);
                                            if (null != contact) {
                                                contact.m_mapContactInfo.put("net", "0");
                                                contact.m_mapContactInfo.put("connect", "success");
                                            }
                                            listDelMsgID.add(strMsgID);
                                        }
                                    }
                                } else if (direction.equals("recv")) {
                                    // Received ids are kept three check periods (more than 17.4 s)
                                    // for duplicate detection before they are dropped.
                                    if (time - msgTime > CHECK_MSG_DELAY_TIME * 3) {
                                        listDelMsgID.add(strMsgID);
                                    }
                                }
                            }
                        }
                    }
                }
                for (int i = 0; i < listDelMsgID.size(); ++i) {
                    m_mapMsg.remove(listDelMsgID.get(i));
                }
                // Runs after the deletions and still inside the lock; sendLogin closes and
                // rebuilds every socket.
                if (bRelogin) {
                    sendLogin();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            }
        }
    }

    /**
     * Fires every 60 s from the login ack onward; sendHeartbeat sends nothing while the user
     * status is not 1.
     */
    private class TaskHeartbeat extends TimerTask {
        public void run() {
            sendHeartbeat();
        }
    }
}
