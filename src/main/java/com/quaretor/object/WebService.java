/*
 * Builds JSON requests for a remote service and sends them through MyUtil.get, each shaped as
 * {"params": {...}} with a numeric "funcid" taken from the constants below. Each public request
 * method checks its required arguments (where it has any), fills the params object, and registers
 * a listener that passes the raw result on to the caller's listener. Requests sent through the
 * instance get method also watch for response code 2 while the user's status is 1; in that case
 * they clear the user's local state and show a dialog whose buttons post TO_LOGIN_MESSAGE or
 * TO_MAIN_MESSAGE to m_handlerMain. The relationship and contact fetches also copy successful
 * (code 1) results into local tables through writeToDatabase, which also deletes rows listed in a
 * "cache" array.
 */
package com.quaretor.object;

import android.content.DialogInterface;
import android.os.Handler;

import com.quaretor.base.MyActivity;
import com.quaretor.base.MyApplication;
import com.quaretor.base.MyUtil;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the application object, the service URL and an optional main-thread handler; every request
 * method reads m_strURL, so the instance must be built with the URL before any call.
 */
public class WebService
{
    /**
     * Base from which module IDs are counted; because it is 0, the system module's function IDs
     * are plain 1, 2, 4 and 5.
     */
    public static final int  FUNC_ID_BEGIN   = 0;
    /**
     * Width of each module's block of function IDs; the IDs below use the same 100 as a literal
     * multiplier, so a module's functions run from module*100+1 upward.
     */
    public static final int  MODULE_FUNC_NUM = 100;
    public static final int  MODULE_ID_SYSTEM   = FUNC_ID_BEGIN;                 // 系统模块
    /**
     * System functions: 0*100+1 = 1 (location), 2 (upload confirm), 4 (upgrade) and 5 (report); 3
     * is not assigned.
     */
    public static final int  FUNC_ID_SYSTEN_LOCATION   = MODULE_ID_SYSTEM * 100 + 1;
    public static final int  FUNC_ID_SYSTEM_UPLOAD_CONFIRM = MODULE_ID_SYSTEM * 100 + 2;
    public static final int  FUNC_ID_SYSTEM_UPGRADE    = MODULE_ID_SYSTEM * 100 + 4;
    public static final int  FUNC_ID_SYSTEM_REPORT     = MODULE_ID_SYSTEM * 100 + 5;

    /**
     * User module 1, so its function IDs are 100+n, for example FUNC_ID_USER_LOGIN = 1*100+2 = 102
     * and FUNC_ID_USER_APPLY = 116; 108, 112 and 113 are not assigned here.
     */
    public static final int  MODULE_ID_USER     = MODULE_ID_SYSTEM + 1;          // 用户模块
    public static final int  FUNC_ID_USER_REGISTER     = MODULE_ID_USER * 100 + 1;
    public static final int  FUNC_ID_USER_LOGIN        = MODULE_ID_USER * 100 + 2;
    public static final int  FUNC_ID_USER_LOGOUT       = MODULE_ID_USER * 100 + 3;
    public static final int  FUNC_ID_USER_CHECK_SESSION = MODULE_ID_USER * 100 + 4;
    public static final int  FUNC_ID_USER_MODIFY_PASSWORD = MODULE_ID_USER * 100 + 5;
    public static final int  FUNC_ID_USER_GET_DETAIL   = MODULE_ID_USER * 100 + 6;
    public static final int  FUNC_ID_USER_MOD_DETAIL   = MODULE_ID_USER * 100 + 7;
    public static final int  FUNC_ID_USER_RELATIONSHIP_GET
                                                       = MODULE_ID_USER * 100 + 9;
    public static final int  FUNC_ID_USER_GET_BASE     = MODULE_ID_USER * 100 + 10;
    public static final int  FUNC_ID_USER_SEARCH       = MODULE_ID_USER * 100 + 11;

    public static final int  FUNC_ID_USER_RESET_PW_REQUEST = MODULE_ID_USER * 100 + 14;
    public static final int  FUNC_ID_USER_RESET_PW_SUBMIT   = MODULE_ID_USER * 100 + 15;
    public static final int  FUNC_ID_USER_APPLY             = MODULE_ID_USER * 100 + 16;

    /**
     * Chat module ID is 1+4 = 5, so its functions are 501 (add contact) through 504 (group contact
     * fetch).
     */
    public static final int  MODULE_ID_CHAT     = MODULE_ID_USER + 4;            // 即时聊天模块
    public static final int  FUNC_ID_CHAT_CONTACT_ADD  = MODULE_ID_CHAT * 100 + 1;
    public static final int  FUNC_ID_CHAT_CONTACT_DEL  = MODULE_ID_CHAT * 100 + 2;
    public static final int  FUNC_ID_CHAT_CONTACT_GET  = MODULE_ID_CHAT * 100 + 3;
    public static final int  FUNC_ID_CHAT_GROUP_CONTACT_GET
                                                       = MODULE_ID_CHAT * 100 + 4;

    /**
     * Message codes that sendLoginResponse posts to m_handlerMain after the "logged in elsewhere"
     * dialog: 24 for the cancel button, 25 for the OK button.
     */
    public static final int  TO_MAIN_MESSAGE  = 24;
    public static final int  TO_LOGIN_MESSAGE = 25;
    /**
     * Source of the shared g_database used by writeToDatabase and of g_user, whose status, chat
     * and data get reset when a code 2 response arrives.
     */
    public MyApplication m_app    = null;
    /**
     * Stays null until set from outside; while it is null, the dialog buttons in get post nothing.
     */
    public Handler m_handlerMain = null;
    /**
     * Endpoint passed to every request; each request method passes this field to get or
     * MyUtil.get.
     */
    public String  m_strURL      = null;

    /**
     * Only stores the two arguments; no request is sent and m_handlerMain is left null.
     */
    public WebService(MyApplication app, String strURL)
    {
        m_app    = app;
        m_strURL = strURL;
    }

    /**
     * Copies a server "data" object into a local table: each element of the "records" array
     * becomes one string map handed to g_database.write with the table name and its index column,
     * and then each "cache" entry with datastatus 0 deletes one matching row. Returns false on the
     * first JSON error; rows already written or deleted before that error stay in place.
     */
    @SuppressWarnings("unchecked")
    public boolean writeToDatabase(JSONObject jsonData, String table, String index)
    {
        try
        {
            // getJSONArray throws when "records" is missing or not an array, so such data returns
            // false before anything is written.
            JSONArray jsonRecords = jsonData.getJSONArray("records");
            for(int i = 0; i < jsonRecords.length(); i++)
            {
                JSONObject jsonRecord = jsonRecords.getJSONObject(i);
                // A fresh map per record, so keys from one record never carry into the next.
                HashMap<String, String> mapResult = new HashMap<String, String>();
                Iterator<String> iter = jsonRecord.keys();
                while(iter.hasNext())
                {
                    String name  = iter.next().toString();
                    // getString converts non-string values, so a record {"id":5} reaches the
                    // database as the map {"id":"5"}.
                    String value = jsonRecord.getString(name);
                    mapResult.put(name, value);
                }
                // With no database open, records are skipped one by one, and the method still goes
                // on to the cache section and can return true.
                if(m_app.g_database != null)
                {
                    m_app.g_database.write(mapResult, table, index);
                }
            }
            // The "cache" array is optional; without it the method returns true once all records
            // are handled.
            if(jsonData.has("cache"))
            {
                JSONArray jsonCache = jsonData.getJSONArray("cache");
                for(int i = 0; i < jsonCache.length(); i++)
                {
                    JSONObject jsonCacheItem = jsonCache.getJSONObject(i);
                    // datastatus is read before the database null check, so a cache item lacking
                    // it fails with a JSONException even when no database is open.
                    int nDataStatus = jsonCacheItem.getInt("datastatus");
                    // Only entries with datastatus 0 trigger a delete; entries with any other
                    // value are read and ignored.
                    if(m_app.g_database != null && 0 == nDataStatus)
                    {
                        String strTable    = jsonCacheItem.getString("table");
                        String strKeyName  = jsonCacheItem.getString("keyname");
                        String strKeyValue = jsonCacheItem.getString("keyvalue");
                        // Table and column names go through quoteIdentifier and the key value is
                        // bound as a parameter; for example, table t_contact, keyname
                        // contactidentity and keyvalue 42 give DELETE FROM "t_contact" WHERE
                        // "contactidentity"=?; with 42 bound.
                        String strSQL      = String.format("DELETE FROM %1$s WHERE %2$s=?;",
                                                           quoteIdentifier(strTable),
                                                           quoteIdentifier(strKeyName));
                        m_app.g_database.m_DB.execSQL(strSQL, new Object[] { strKeyValue });
                    }
                }
                // Both branches return true, so a true result does not say whether a cache section
                // was present.
                return true;
            }
            else
            {
                return true;
            }
        }
        catch (JSONException e)
        {
            // Any JSON parsing failure ends the loop at that point and reports false to the
            // caller.
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Wraps a name in double quotes and doubles any quote inside it, so my"tab becomes "my""tab"
     * and is read as one SQL identifier.
     */
    private static String quoteIdentifier(String name)
    {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    /**
     * Shortcut that sends with a timeout value of 10000; the parameter named m_strURL hides the
     * field of the same name, so the URL used is the one passed in.
     */
    public boolean get(String m_strURL, JSONObject json, MyUtil.onListener listener)
    {
        return get(m_strURL, json, 10000, listener);
    }

    /**
     * Sends json through MyUtil.get with a wrapping listener that first checks the response for a
     * forced-logout signal and only then forwards it. Returns true when MyUtil.get returns without
     * throwing, and false when it throws; the server's answer is never reflected in this value.
     */
    public boolean get(String m_strURL, JSONObject json, int nTimeout, final MyUtil.onListener listener)
    {
        boolean fResult = false;
        try
        {
            MyUtil.get(m_strURL, json, nTimeout, new MyUtil.onListener()
            {
                @Override
                public void onResult(Object objResult)
                {
                    // A null result skips the code check and is passed straight to the caller's
                    // listener.
                    if(objResult != null)
                    {
                        try
                        {
                            JSONObject jsonResult = (JSONObject) objResult;
                            int code = jsonResult.getInt("code");
                            // Code 2 is treated as "session taken over" only while g_user.m_Status
                            // is 1; in every other case the response goes through untouched.
                            if(2 == code && 1 == m_app.g_user.m_Status)
                            {
                                // Status drops to 0 before the dialog appears, so a second code 2
                                // response arriving afterwards fails the status test and does not
                                // open another dialog.
                                m_app.g_user.m_Status = 0;
                                m_app.g_user.m_chat.stop();
                                m_app.g_user.resetData();

                                // The OK button passes 1, which sendLoginResponse maps to
                                // TO_LOGIN_MESSAGE; the cancel button passes 0, which maps to
                                // TO_MAIN_MESSAGE.
                                DialogInterface.OnClickListener onOKlistener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        sendLoginResponse("重新登录", 1);
                                    }
                                };
                                DialogInterface.OnClickListener onCancellistener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        sendLoginResponse("我知道了", 0);
                                    }
                                };

                                // The dialog is shown through the handler of
                                // MyActivity.s_activityCur, the activity registered as current
                                // when the response arrives.
                                MyActivity.showAlertDialog("系统消息",
                                        "该账户已在其它地方登录，点击确定重新登录",
                                        MyActivity.s_activityCur.m_handler, onOKlistener, onCancellistener);
                                // In the forced-logout case the caller's listener is never called,
                                // so callers waiting on this response receive nothing.
                                return;
                            }
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                            // A response without an integer "code" also stops here, so the
                            // caller's listener is not called for it.
                            return;
                        }
                    }

                    if(listener != null)
                    {
                        listener.onResult(objResult);
                    }
                }
            });
            // Set only after MyUtil.get returns normally, which happens before the response
            // callback has necessarily run.
            fResult = true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return fResult;
    }

    /**
     * Maps the dialog choice to a handler message: 0 sends TO_MAIN_MESSAGE and 1 sends
     * TO_LOGIN_MESSAGE; any other value sends nothing, and only which decides what is sent.
     */
    private void sendLoginResponse(String text, int which)
    {
        if(which == 0)
        {
            if(m_handlerMain != null)
                m_handlerMain.sendEmptyMessage(TO_MAIN_MESSAGE);
        }
        else if(1 == which)
        {
            if(m_handlerMain != null)
                m_handlerMain.sendEmptyMessage(TO_LOGIN_MESSAGE);
        }
    }

    /**
     * Sends the location request (funcid 1) with no other parameters and forwards the raw result
     * to the listener.
     */
    public boolean systemGetLocation(final MyUtil.onListener listener)
    {
        // Starts as true and turns false only if building the JSON fails; the boolean returned by
        // get is not read, so a failed send still reports true.
        boolean fResult = true;
        try
        {
            JSONObject json      = new JSONObject();
            JSONObject jsonParams = new JSONObject();

            jsonParams.put("funcid", FUNC_ID_SYSTEN_LOCATION);
            // Every request nests its fields under "params", giving {"params":{"funcid":1}} here.
            json.put("params", jsonParams);

            get(m_strURL, json, new MyUtil.onListener()
            {
                @Override
                public void onResult(Object objResult)
                {
                    if(listener != null)
                    {
                        listener.onResult(objResult);
                    }
                }
            });
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            fResult = false;
        }
        return fResult;
    }

    /**
     * Sends the four version strings and the platform name as the upgrade request (funcid 4);
     * returns true once get has been called and false if building the JSON fails.
     */
    public boolean systemUpgrade(String system, String ver1, String ver2, String ver3, String ver4,
            String strUserID, final MyUtil.onListener listener)
    {
        try
        {
            JSONObject json      = new JSONObject();
            JSONObject jsonParams = new JSONObject();

            jsonParams.put("funcid", FUNC_ID_SYSTEM_UPGRADE);
            jsonParams.put("system", system);
            jsonParams.put("ver1"  , ver1);
            jsonParams.put("ver2"  , ver2);
            jsonParams.put("ver3"  , ver3);
            jsonParams.put("ver4"  , ver4);
            // userid is sent only when given, so the request can be made before anyone logs in.
            if(null != strUserID)
            {
                jsonParams.put("userid", strUserID);
            }
            json.put("params", jsonParams);

            get(m_strURL, json, new MyUtil.onListener()
            {
                @Override
                public void onResult(Object objResult)
                {
                    if(listener != null)
                    {
                        listener.onResult(objResult);
                    }
                }
            });
            return true;
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Registers a user (funcid 101) with username, password and role plus any extra fields from
     * mapInfo. Returns false without sending when the username or password is null.
     */
    public boolean userRegister(int role, String strUsername, String password,
            HashMap<String, String> mapInfo, final MyUtil.onListener listener)
    {
        boolean fResult = false;
        if(null != strUsername && null != password)
        {
            try
            {
                JSONObject json      = new JSONObject();
                JSONObject jsonParams = new JSONObject();

                jsonParams.put("funcid", FUNC_ID_USER_REGISTER);
                jsonParams.put("username", strUsername);
                jsonParams.put("password", password);
                jsonParams.put("role", role);
                // Extra fields are written after the fixed ones, so a mapInfo key such as "role"
                // or "funcid" replaces the value set above; a null map just sends the fixed
                // fields.
                if(mapInfo != null)
                {
                    Iterator<String> iter = mapInfo.keySet().iterator();
                    while(iter.hasNext())
                    {
                        String key    = iter.next();
                        String val = mapInfo.get(key);
                        jsonParams.put(key, val);
                    }
                }
                json.put("params", jsonParams);

                get(m_strURL, json, new MyUtil.onListener()
                {
                    @Override
                    public void onResult(Object objResult)
                    {
                        if(listener != null)
                        {
                            listener.onResult(objResult);
                        }
                    }
                });
                fResult = true;
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        return fResult;
    }

    /**
     * Sends the login request (funcid 102); only the username is required, and password, version
     * and code are each added only when non-null, so the same call covers a password login and a
     * code login.
     */
    public boolean userLogin(String strUsername, String strPassword, int nRole, String strVersion,
            String strCode, final MyUtil.onListener listener)
    {
        boolean fResult = false;
        if(null != strUsername)
        {
            try
            {
                JSONObject json      = new JSONObject();
                JSONObject jsonParams = new JSONObject();

                jsonParams.put("funcid", FUNC_ID_USER_LOGIN);
                jsonParams.put("username", strUsername);
                if(null != strPassword)
                {
                    jsonParams.put("password", strPassword);
                }
                // Role is always sent, even when the optional fields are left out.
                jsonParams.put("role", nRole);
                if(null != strVersion)
                {
                    jsonParams.put("version", strVersion);
                }
                if(null != strCode)
                {
                    jsonParams.put("code", strCode);
                }
                json.put("params", jsonParams);

                get(m_strURL, json, new MyUtil.onListener()
                {
                    @Override
                    public void onResult(Object objResult)
                    {
                        if(listener != null)
                        {
                            listener.onResult(objResult);
                        }
                    }
                });
                fResult = true;
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        return fResult;
    }

    /**
     * Sends the logout request (funcid 103); both the user ID and the session must be non-null,
     * otherwise it returns false without sending.
     */
    public boolean userLogout(String userid, String session, final MyUtil.onListener listener)
    {
        boolean fResult = false;
        if(userid != null && session != null)
        {
            try
            {
                JSONObject json      = new JSONObject();
                JSONObject jsonParams = new JSONObject();

                jsonParams.put("funcid", FUNC_ID_USER_LOGOUT);
                jsonParams.put("userid", userid);
                jsonParams.put("session", session);
                json.put("params", jsonParams);

                get(m_strURL, json, new MyUtil.onListener()
                {
                    @Override
                    public void onResult(Object objResult)
                    {
                        if(listener != null)
                        {
                            listener.onResult(objResult);
                        }
                    }
                });
                fResult = true;
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        return fResult;
    }

    /**
     * Sends the credential-change request (funcid 105). It needs the current username and password
     * and at least one of the new username or new password; if both new values are null it returns
     * false without sending.
     */
    public boolean userPasseordModify(String strUsername, int nRole, String strPassword,
            String strUsernameNew, String strPasswordNew, final MyUtil.onListener listener)
    {
        boolean fResult = false;
        if(null != strUsername && null != strPassword)
        {
            if(strUsernameNew != null || strPasswordNew != null)
            {
                try
                {
                    JSONObject json      = new JSONObject();
                    JSONObject jsonParams = new JSONObject();

                    jsonParams.put("funcid", FUNC_ID_USER_MODIFY_PASSWORD);
                    jsonParams.put("username", strUsername);
                    jsonParams.put("role", nRole);
                    jsonParams.put("password", strPassword);
                    // Both new fields are put unconditionally, so the one the caller left null is
                    // passed to JSONObject.put as null.
                    jsonParams.put("usernamenew", strUsernameNew);
                    jsonParams.put("passwordnew", strPasswordNew);
                    json.put("params", jsonParams);

                    get(m_strURL, json, new MyUtil.onListener()
                    {
                        @Override
                        public void onResult(Object objResult)
                        {
                            if(listener != null)
                            {
                                listener.onResult(objResult);
                            }
                        }
                    });
                    fResult = true;
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return fResult;
    }

    /**
     * Fetches the user's detail (funcid 106); only userid is required, and updatetime is sent only
     * when given.
     */
    public boolean userGetDetail(String session, String userid, String updatetime,
            final MyUtil.onListener listener)
    {
        boolean fResult = false;
        if(null != userid)
        {
            try
            {
                JSONObject json      = new JSONObject();
                JSONObject jsonParams = new JSONObject();

                jsonParams.put("funcid", FUNC_ID_USER_GET_DETAIL);
                // The session is put without a null check, unlike userid.
                jsonParams.put("session", session);
                jsonParams.put("userid", userid);
                if(updatetime != null)
                {
                    jsonParams.put("updatetime", updatetime);
                }
                json.put("params", jsonParams);

                get(m_strURL, json, new MyUtil.onListener()
                {
                    @Override
                    public void onResult(Object objResult)
                    {
                        if(listener != null)
                        {
                            listener.onResult(objResult);
                        }
                    }
                });
                fResult = true;
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        return fResult;
    }

    /**
     * Fetches the user's base record (funcid 110) by userid, adding updatetime only when it is
     * non-null.
     */
    public boolean userGetBase(String userid, String strUpdatetime, final MyUtil.onListener listener)
    {
        boolean fResult = false;
        if(userid != null)
        {
            try
            {
                JSONObject json      = new JSONObject();
                JSONObject jsonParams = new JSONObject();

                jsonParams.put("funcid", FUNC_ID_USER_GET_BASE);
                jsonParams.put("userid", userid);
                if(strUpdatetime != null)
                {
                    jsonParams.put("updatetime", strUpdatetime);
                }
                json.put("params", jsonParams);

                get(m_strURL, json, new MyUtil.onListener()
                {
                    @Override
                    public void onResult(Object objResult)
                    {
                        if(listener != null)
                        {
                            listener.onResult(objResult);
                        }
                    }
                });
                fResult = true;
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        return fResult;
    }

    /**
     * Sends a detail update (funcid 107) with session, userid and every entry of mapDetail; all
     * three must be non-null or it returns false without sending.
     */
    public boolean userModDetail(String session, String userid,
            HashMap<String, String> mapDetail, final MyUtil.onListener listener)
    {
        boolean fResult = false;
        if(session != null && userid != null && mapDetail != null)
        {
            try
            {
                JSONObject json        = new JSONObject();
                JSONObject jsonParams = new JSONObject();

                jsonParams.put("funcid", FUNC_ID_USER_MOD_DETAIL);
                jsonParams.put("session", session);
                jsonParams.put("userid", userid);
                // Map entries are added after session and userid, so a mapDetail key with either
                // name replaces that value.
                Iterator<String> iter = mapDetail.keySet().iterator();
                while(iter.hasNext())
                {
                    String key = iter.next();
                    String value = mapDetail.get(key);
                    jsonParams.put(key, value);
                }
                json.put("params", jsonParams);

                // Uses MyUtil.get directly, so the code 2 forced-logout handling in the instance
                // get method does not apply to this response.
                MyUtil.get(m_strURL, json, new MyUtil.onListener()
                {
                    @Override
                    public void onResult(Object objResult)
                    {
                        if(listener != null)
                        {
                            listener.onResult(objResult);
                        }
                    }
                });
                return true;
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        return fResult;
    }

    /**
     * Fetches user relationships (funcid 109) and, on a code 1 response, stores its "data" in
     * t_user_relationship keyed by relationshipid. Sent through MyUtil.get directly, so without
     * the forced-logout check.
     */
    public boolean userRelationshipGet(String session, String userid,
            int type, String updatetime, final MyUtil.onListener listener)
    {
        boolean result = false;
        // Requires a session and a type from 0 to 6; for example type 7 or -1 returns false
        // without sending.
        if(null == session || type < 0 || type > 6)
        {
            return  false;
        }

        try
        {
            JSONObject json = new JSONObject();
            JSONObject jsonParams = new JSONObject();

            jsonParams.put("funcid", FUNC_ID_USER_RELATIONSHIP_GET);
            jsonParams.put("session", session);
            // userid is put without a null check, so it may be left out of the request.
            jsonParams.put("userid", userid);
            jsonParams.put("type", type);
            if (null != updatetime)
            {
                jsonParams.put("updatetime", updatetime);
            }

            json.put("params", jsonParams);

            MyUtil.get(m_strURL, json, new MyUtil.onListener()
            {
                @Override
                public void onResult(Object objResult)
                {
                    // The caller's listener runs before the database write below, so it cannot yet
                    // read the rows that this response brings.
                    if (listener != null) {
                        listener.onResult(objResult);
                    }
                    if(objResult != null)
                    {
                        try
                        {
                            JSONObject jsonResult = (JSONObject) objResult;
                            int code = jsonResult.getInt("code");

                            // Only code 1 responses are stored; any other code reaches the
                            // listener only.
                            if (1 == code)
                            {
                                JSONObject jsonData = jsonResult.getJSONObject("data");
                                writeToDatabase(jsonData, "t_user_relationship", "relationshipid");
                            }
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
            });
            result = true;
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Searches users (funcid 111) by key and page number; role must be 0 to 4, otherwise it
     * returns false without sending.
     */
    public boolean userSearch(int role, String strKey, int page, final MyUtil.onListener listener)
    {
        boolean fResult = false;
        if(0 <= role && 4 >= role)
        {
            try
            {
                JSONObject json     = new JSONObject();
                JSONObject jsonParams = new JSONObject();

                jsonParams.put("funcid", FUNC_ID_USER_SEARCH);
                jsonParams.put("role", role);
                jsonParams.put("key", strKey);
                jsonParams.put("page", page);
                json.put("params", jsonParams);

                MyUtil.get(m_strURL, json, new MyUtil.onListener()
                {
                    @Override
                    public void onResult(Object objResult)
                    {
                        if(listener != null)
                        {
                            listener.onResult(objResult);
                        }
                    }
                });
                fResult = true;
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        return fResult;
    }

    /**
     * Asks for a password reset (funcid 114); usernames shorter than 6 characters return false
     * without sending.
     */
    public boolean resetPasswordRequest(String strUsername, int nRole, final MyUtil.onListener listener)
    {
        boolean fResult = false;
        if(strUsername.length() >= 6)
        {
            try
            {
                JSONObject json     = new JSONObject();
                JSONObject jsonParams = new JSONObject();

                jsonParams.put("funcid", FUNC_ID_USER_RESET_PW_REQUEST);
                jsonParams.put("username", strUsername);
                jsonParams.put("role", nRole);
                json.put("params", jsonParams);

                MyUtil.get(m_strURL, json, new MyUtil.onListener()
                {
                    @Override
                    public void onResult(Object objResult)
                    {
                        if(listener != null)
                        {
                            listener.onResult(objResult);
                        }
                    }
                });
                fResult = true;
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        return fResult;
    }

    /**
     * Submits the reset code with the new password (funcid 115); the username must be at least 6
     * characters, the same length rule as resetPasswordRequest.
     */
    public boolean resetPasswordSubmit(String strUsername, int nRole, String strCode,
            String strPasswordNew, final MyUtil.onListener listener)
    {
        boolean fResult = false;
        if(strUsername.length() >= 6)
        {
            try
            {
                JSONObject json     = new JSONObject();
                JSONObject jsonParams = new JSONObject();


                jsonParams.put("funcid", FUNC_ID_USER_RESET_PW_SUBMIT);
                jsonParams.put("username", strUsername);
                jsonParams.put("role", nRole);
                // Code and new password are put without null checks; only the username is tested.
                jsonParams.put("code", strCode);
                jsonParams.put("passwordnew", strPasswordNew);
                json.put("params", jsonParams);

                MyUtil.get(m_strURL, json, new MyUtil.onListener()
                {
                    @Override
                    public void onResult(Object objResult)
                    {
                        if(listener != null)
                        {
                            listener.onResult(objResult);
                        }
                    }
                });
                fResult = true;
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        return fResult;
    }

    /**
     * Sends an application (funcid 116) with session and role, adding name and mobile only when
     * given; it checks no argument for null.
     */
    public boolean userApply(String strSession, int nRole, String strName,
            String strMobile, final MyUtil.onListener listener)
    {
        boolean fResult = false;
        try
        {
            JSONObject json      = new JSONObject();
            JSONObject jsonParams = new JSONObject();

            jsonParams.put("funcid", FUNC_ID_USER_APPLY);
            jsonParams.put("session", strSession);
            jsonParams.put("role", nRole);
            if(null != strName)
            {
                jsonParams.put("name", strName);
            }
            if(null != strMobile)
            {
                jsonParams.put("mobile", strMobile);
            }
            json.put("params", jsonParams);

            get(m_strURL, json, new MyUtil.onListener()
            {
                @Override
                public void onResult(Object objResult)
                {
                    if(listener != null)
                    {
                        listener.onResult(objResult);
                    }
                }
            });
            fResult = true;
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return fResult;
    }

    /**
     * Adds a chat contact (funcid 501); session, user ID and contact ID must all be non-null,
     * otherwise it returns false without sending.
     */
    public boolean chatContactAdd(String strSession, String strUserID, String strContactID,
            final MyUtil.onListener listener)
    {
        boolean fResult = false;
        if(null != strSession && null != strUserID && null != strContactID)
        {
            try
            {
                JSONObject json      = new JSONObject();
                JSONObject jsonParams = new JSONObject();

                jsonParams.put("funcid", FUNC_ID_CHAT_CONTACT_ADD);
                jsonParams.put("session", strSession);
                jsonParams.put("userid", strUserID);
                jsonParams.put("contactid", strContactID);
                json.put("params", jsonParams);

                MyUtil.get(m_strURL, json, new MyUtil.onListener()
                {
                    @Override
                    public void onResult(Object objResult)
                    {
                        if(listener != null)
                        {
                            listener.onResult(objResult);
                        }
                    }
                });
                fResult = true;
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        return fResult;
    }

    /**
     * Removes a chat contact (funcid 502), with the same three required arguments as
     * chatContactAdd.
     */
    public boolean chatContactDel(String strSession, String strUserID,
            String strContactID, final MyUtil.onListener listener)
    {
        boolean fResult = false;
        if(null != strSession && null != strUserID && null != strContactID)
        {
            try
            {
                JSONObject json      = new JSONObject();
                JSONObject jsonParams = new JSONObject();

                jsonParams.put("funcid", FUNC_ID_CHAT_CONTACT_DEL);
                jsonParams.put("session", strSession);
                jsonParams.put("userid", strUserID);
                jsonParams.put("contactid", strContactID);
                json.put("params", jsonParams);

                MyUtil.get(m_strURL, json, new MyUtil.onListener()
                {
                    @Override
                    public void onResult(Object objResult)
                    {
                        if(listener != null)
                        {
                            listener.onResult(objResult);
                        }
                    }
                });
                fResult = true;
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        return fResult;
    }

    /**
     * Fetches chat contacts (funcid 503) and stores a code 1 response's "data" in t_contact keyed
     * by contactidentity; session and user ID are required.
     */
    public boolean chatContactGet(String strSession, String strUserID, String strContactID,
            String strUpdatetime, int page, final MyUtil.onListener listener)
    {
        boolean fResult = false;
        if(null != strSession && null != strUserID)
        {
            try
            {
                JSONObject json      = new JSONObject();
                JSONObject jsonParams = new JSONObject();

                jsonParams.put("funcid", FUNC_ID_CHAT_CONTACT_GET);
                jsonParams.put("session", strSession);
                jsonParams.put("userid", strUserID);
                // Without a contact ID the request carries no contactid field, and updatetime is
                // likewise added only when given.
                if(null != strContactID)
                {
                    jsonParams.put("contactid", strContactID);
                }
                if(null != strUpdatetime)
                {
                    jsonParams.put("updatetime", strUpdatetime);
                }
                // The page number is always sent, including 0 or negative values, since no range
                // check is made.
                jsonParams.put("page", page);
                json.put("params", jsonParams);

                MyUtil.get(m_strURL, json, new MyUtil.onListener()
                {
                    @Override
                    public void onResult(Object objResult)
                    {
                        // The listener is called first and the table is written afterwards, in the
                        // same order as userRelationshipGet.
                        if (listener != null)
                        {
                            listener.onResult(objResult);
                        }

                        if(objResult != null)
                        {
                            try
                            {
                                JSONObject jsonResult = (JSONObject) objResult;
                                int code = jsonResult.getInt("code");

                                if (1 == code)
                                {
                                    JSONObject jsonData = jsonResult.getJSONObject("data");
                                    writeToDatabase(jsonData, "t_contact", "contactidentity");
                                }
                            }
                            catch (JSONException e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                fResult = true;
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        return fResult;
    }

    /**
     * Fetches a group's contacts (funcid 504) by group ID and, on code 1, stores the "data" in
     * t_group_contact keyed by groupcontactidentity; session and group ID are required.
     */
    public boolean chatContactGroupGet(String strSession, String strGroupID,
            String strContactID, String strUpdatetime, int page, final MyUtil.onListener listener)
    {
        boolean fResult = false;
        if(null != strSession && null != strGroupID)
        {
            try
            {
                JSONObject json      = new JSONObject();
                JSONObject jsonParams = new JSONObject();

                jsonParams.put("funcid", FUNC_ID_CHAT_GROUP_CONTACT_GET);
                jsonParams.put("session", strSession);
                jsonParams.put("groupid", strGroupID);
                if(null != strContactID)
                {
                    jsonParams.put("contactid", strContactID);
                }
                if(null != strUpdatetime)
                {
                    jsonParams.put("updatetime", strUpdatetime);
                }
                jsonParams.put("page", page);
                json.put("params", jsonParams);

                MyUtil.get(m_strURL, json, new MyUtil.onListener()
                {
                    @Override
                    public void onResult(Object objResult)
                    {
                        if(listener != null)
                        {
                            listener.onResult(objResult);
                        }

                        if(objResult != null)
                        {
                            try
                            {
                                JSONObject jsonResult = (JSONObject) objResult;
                                int code = jsonResult.getInt("code");

                                if (1 == code)
                                {
                                    JSONObject jsonData = jsonResult.getJSONObject("data");
                                    // writeToDatabase's boolean is ignored here, so a malformed
                                    // "data" object is only reported by its stack trace and the
                                    // listener has already seen the result.
                                    writeToDatabase(jsonData, "t_group_contact", "groupcontactidentity");
                                }
                            }
                            catch (JSONException e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                fResult = true;
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        return fResult;
    }
}
