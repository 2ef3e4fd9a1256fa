/*
 * Keeps a group's member list in the inherited m_mapContact map. It fills the map first from the
 * local t_group_contact table, then merges changes fetched from the chat web service. getContact
 * does both steps. isContact answers membership queries against whatever the last getContact left
 * in the map. Each read and write of the map holds the map's own monitor, including the merge on
 * the background worker thread, so the two methods can be called from different threads.
 */
package com.quaretor.object;

import android.database.DatabaseUtils;
import android.os.Handler;
import android.os.Message;

import com.quaretor.base.MyApplication;
import com.quaretor.base.MyUtil;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Group extends Contact {

    /**
     * Stores the app and the group id in inherited fields; the group id goes into m_strUserID,
     * which getContact uses as the groupid in both the local query and the web call.
     */
    public Group(MyApplication app, String strGroupID) {
        super(app, strGroupID);
        m_app = app;
        m_strUserID = strGroupID;
    }

    @Override
    public void resetData() {
        super.resetData();
    }    
    
    /**
     * Refreshes one member when strContactID is given, or the whole member list when it is null.
     * The listener receives the shared m_mapContact itself, not a copy. Local rows are loaded
     * right away; the server merge and the listener call happen inside the web service callback.
     */
    public void getContact(User userHost, String strContactID, MyUtil.onListener listener) {
        // Removing the stale entry or entries first means a member gone from the table does not
        // linger in the map after the reload.
        synchronized (m_mapContact) {
            if (strContactID != null) {
                m_mapContact.remove(strContactID);
            } else {
                m_mapContact.clear();
            }
            HashMap<String, HashMap<String, String>> mapContact = new HashMap<String, HashMap<String, String>>();
            // sqlEscapeString quotes and escapes each id, so group g1 with contact u7 gives
            // groupid='g1' AND userid='u7'.
            String strCondition = String.format("groupid=%1$s", DatabaseUtils.sqlEscapeString(m_strUserID));
            if (strContactID != null) {
                strCondition = String.format("%1$s AND userid=%2$s", strCondition, DatabaseUtils.sqlEscapeString(strContactID));
            }
            // Rows come back keyed by groupcontactidentity; the returned string is handed to
            // chatContactGroupGet as its update-time argument.
            String strUpdatetime = m_app.g_database.read("t_group_contact", "groupcontactidentity", strCondition, mapContact);
            Iterator<String> iterContact = mapContact.keySet().iterator();
            while (iterContact.hasNext()) {
                String strGroupContactIdentity = iterContact.next();
                HashMap<String, String> mapContactInfo = mapContact.get(strGroupContactIdentity);
                String strMapContactID = mapContactInfo.get("contactid");
                // Rows without a contactid are skipped, since the contact id is the map key.
                if (strMapContactID != null) {
                    Contact userContact = new Contact(m_app, strMapContactID);
                    userContact.m_strChatID = mapContactInfo.get("contactchatid");
                    userContact.m_mapContactInfo.put("contactrole", mapContactInfo.get("contactrole"));
                    userContact.m_mapContactInfo.put("contactname", mapContactInfo.get("contactname"));
                    userContact.m_mapContactInfo.put("contactpicture", mapContactInfo.get("contactpicture"));
                    userContact.m_mapContactInfo.put("contactid", mapContactInfo.get("contactid"));
                    userContact.m_mapContactInfo.put("chatid", mapContactInfo.get("contactchatid"));
                    userContact.m_mapContactInfo.put("recentdate", mapContactInfo.get("recentdate"));
                    userContact.m_mapContactInfo.put("recentinfo", mapContactInfo.get("recentinfo"));
                    m_mapContact.put(strMapContactID, userContact);
                }
            }
            m_app.g_MyWebService.chatContactGroupGet(userHost.m_strSession, m_strUserID, strContactID, strUpdatetime, 0, new MyUtil.onListener() {
                @Override
                public void onResult(final Object objResult) {
                    // The Handler is built on the thread running this callback and binds to that
                    // thread's Looper, so the listener runs there rather than on the worker below;
                    // Android throws if that thread has no Looper.
                    final Handler handler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            if (listener != null) {
                                listener.onResult(msg.obj);
                            }
                        }
                    };
                    // JSON parsing and merging run on a new worker thread, and the result returns
                    // through the handler.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject jsonResult = (JSONObject) objResult;
                                if (jsonResult != null) {
                                    int code = jsonResult.getInt("code");
                                    // Only code 1 merges records; any other code, or a null
                                    // result, keeps the locally loaded map and still notifies the
                                    // listener.
                                    if (1 == code) {

                                        JSONArray jsonRecords = jsonResult.getJSONObject("data").getJSONArray("records");
                                        synchronized (m_mapContact) {
                                        for (int i = 0; i < jsonRecords.length(); i++) {
                                            JSONObject jsonRecord = jsonRecords.getJSONObject(i);
                                            // This local strContactID shadows the method parameter
                                            // and holds each record's own contact id.
                                            String strContactID = jsonRecord.getString("contactid");
                                            String strChatID = jsonRecord.getString("contactchatid");
                                            int nDataStatus = jsonRecord.getInt("datastatus");
                                            if (strContactID != null) {
                                                // datastatus 0 marks a removed member; any other
                                                // value adds or updates it. Example: a record for u7
                                                // with datastatus 0 drops u7 even if the table had
                                                // just loaded it.
                                                if (nDataStatus == 0) {
                                                    m_mapContact.remove(strContactID);
                                                }
                                                else {
                                                    Contact userContact = m_mapContact.get(strContactID);
                                                    // A member new to the map starts with unread 0 and
                                                    // empty recent fields, which the server record
                                                    // lacks; existing members keep the recent values
                                                    // loaded from the table.
                                                    if (userContact == null) {
                                                        userContact = new Contact(m_app, strContactID);
                                                        m_mapContact.put(strContactID, userContact);
                                                        userContact.m_mapContactInfo.put("unread", "0");
                                                        userContact.m_mapContactInfo.put("recentdate", "");
                                                        userContact.m_mapContactInfo.put("recentinfo", "");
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
                                    }
                                }
                                if (listener != null) {
                                    Message msg = handler.obtainMessage();
                                    msg.obj = m_mapContact;
                                    handler.sendMessage(msg);
                                }
                            }
                            catch (JSONException e) {
                                e.printStackTrace();
                                if (listener != null) {
                                    Message msg = handler.obtainMessage();
                                    msg.obj = m_mapContact;
                                    handler.sendMessage(msg);
                                }
                            }
                        }
                    }).start();
                }
            });
        }
    }

    /**
     * Looks only at the in-memory map, so the answer reflects the last getContact call.
     */
    public boolean isContact(String strUserID) {
        synchronized (m_mapContact) {
            return (m_mapContact.get(strUserID) != null);
        }
    }
}
