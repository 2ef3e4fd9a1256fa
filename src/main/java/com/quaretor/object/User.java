/*
 * Holds one account's client-side state (login status, session, role, profile map, location and
 * per-user share settings) and wraps the account calls of m_app.g_MyWebService around it.
 * Passwords pass through MyUtil.getMD532Str before sending. passwordModify, the password-reset
 * pair and register only relay the answer to the caller's listener without touching this object's
 * fields. login sets m_strSession and m_Status, which logout then uses. getInfo's choice of
 * request depends on the app-wide m_app.g_user being logged in. The share flags live in
 * m_app.g_conf under the user id; the setters write them and login rereads them.
 */
package com.quaretor.object;

import com.quaretor.base.MyApplication;
import com.quaretor.base.MyUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class User {

    /**
     * Values of m_Status; login sets LOGIN or LOGOUT, while logout and resetData set LOGOUT.
     */
    public static final int STATUS_LOGOUT = 0;
    public static final int STATUS_LOGIN = 1;
    public static final int STATUS_EXIT = 2;
    
    /**
     * Key names under which the share switches are stored in m_app.g_conf, scoped by user id.
     */
    public static final String SETINGS_AUTO_SHARE_ZONE_TAG = "auto_share_zone";
    public static final String SETINGS_AUTO_SHARE_WEIXIN_TAG = "auto_share_weixin";
        
    /**
     * Shared by every User instance, so resetData on any user clears it for all.
     */
    public static HashMap<String, User> s_mapCache  = new HashMap<String, User>();
    
    /**
     * Sent as the role in login and password requests. login rejects a server account whose role
     * differs, and getInfo overwrites it from the profile's role field.
     */
    public int                      m_role          = 0;                    //userType

    public boolean                  m_bAutoLogin    = false;
    public int                      m_Status        = STATUS_LOGOUT;
    /**
     * Both default to true and are reloaded from m_app.g_conf on each successful login.
     */
    public boolean                  m_bAutoShareZone = true;
    public boolean                  m_bAutoShareWeiXin = true;
    
    public Date                     m_dateLoginTime;

    public String                   m_strUserID     = "";
    public String                   m_strUsername   = "";
    public String                   m_strPassword   = "";
    /**
     * Set by login from the server record and sent by logout; resetData empties it.
     */
    public String                   m_strSession    = "";
    public String                   m_strBindMobile;

    public String                   m_strCountry;
    public String                   m_strProvince;
    public String                   m_strCity;
    
    /**
     * Profile fields as strings; login and getInfo copy every server record key into it,
     * overwriting same-named entries.
     */
    public HashMap<String, String>  m_mapInfo       = new HashMap<String, String>();

    public MyApplication            m_app   = null;
    
    /**
     * Seeds m_mapInfo with userid so name fallbacks have a value before any profile is fetched.
     */
    public User(MyApplication app, String strUserID) {
        m_app           = app;
        m_strUserID     = strUserID;
        m_mapInfo.put("userid", m_strUserID);        
    }

    /**
     * Clears identity and session and sets the status to logout (0). It leaves m_role,
     * m_strUsername, the share flags and the location unchanged, and also empties the static
     * cache.
     */
    public void resetData() {
        m_strUserID     = "";
        m_strPassword   = "";
        m_strSession    = "";
        m_Status        = 0;
        m_mapInfo.clear();
        s_mapCache.clear();
    }
    
    /**
     * Both the current and the new password are hashed here, so callers pass plain text. The
     * result goes to the listener unparsed, and the return value is whatever the web service call
     * returns.
     */
    public boolean passwordModify(String strUsername, String strPassword, String strUsernameNew, String strPasswordNew, final MyUtil.onListener listener) {
        return m_app.g_MyWebService.userPasseordModify(strUsername, m_role, MyUtil.getMD532Str(strPassword), strUsernameNew, MyUtil.getMD532Str(strPasswordNew), new MyUtil.onListener() {
            @Override
            public void onResult(Object objResult) {
                if (listener != null) {
                    listener.onResult(objResult);
                }
            }
        });
    }

    /**
     * First step of a password reset: asks the server for a code for this username and m_role;
     * resetPasswordSubmit sends that code back with the new password.
     */
    public boolean resetPasswordRequest(String strUsername, MyUtil.onListener listener) {
        return m_app.g_MyWebService.resetPasswordRequest(strUsername, m_role, new MyUtil.onListener() {
            @Override
            public void onResult(Object objResult) {
                if (listener != null) {
                    listener.onResult(objResult);
                }
            }
        });
    }


    /**
     * Second step: strCode is the value obtained after resetPasswordRequest, and the new password
     * is hashed as in passwordModify.
     */
    public boolean resetPasswordSubmit(String strUsername, String strCode, String strPasswordNew, final MyUtil.onListener listener) {
        return m_app.g_MyWebService.resetPasswordSubmit(strUsername, m_role, strCode, MyUtil.getMD532Str(strPasswordNew), new MyUtil.onListener() {
            @Override
            public void onResult(Object objResult) {
                if (listener != null) {
                    listener.onResult(objResult);
                }
            }
        });
    }    
    
    /**
     * Fills m_mapInfo for m_strUserID and calls the listener with that map itself, and only once
     * some request answers code 1. The branch follows the app-wide m_app.g_user status, not this
     * object's, so a logged-in viewer gets the detail request under their own session. Returns
     * true in every case.
     */
    public boolean getInfo(MyUtil.onListener listener) {
        if (User.STATUS_LOGIN == m_app.g_user.m_Status) {
            m_app.g_MyWebService.userGetDetail(m_app.g_user.m_strSession, m_strUserID, null, new MyUtil.onListener() {
                @Override
                public void onResult(Object objResult) {
                    try {
                        if (objResult != null) {
                            JSONObject jsonResult = (JSONObject)objResult;
                            int code = jsonResult.getInt("code");
                            if (1 == code) {
                                // userid is set first so the name fallback below has it even if
                                // the record lacks one; a userid in the record then overwrites it.
                                m_mapInfo.put("userid", m_strUserID);
                                JSONObject jsonData = jsonResult.getJSONObject("data");
                                JSONArray jsonRecords = jsonData.getJSONArray("records");
                                if (jsonRecords.length() > 0) {
                                    JSONObject jsonRecord = jsonRecords.getJSONObject(0);
                                    if (jsonRecord != null) {
                                        // Each value is read with getString, so numbers and
                                        // booleans are stored in their string form.
                                        Iterator<?> it = jsonRecord.keys();
                                        while (it.hasNext()) {
                                            String name = it.next().toString();
                                            String value = jsonRecord.getString(name);
                                            m_mapInfo.put(name, value);
                                        }
                                        String strRole = m_mapInfo.get("role");
                                        if (strRole != null) {
                                            // Integer.valueOf needs a numeric string; a
                                            // non-numeric role throws NumberFormatException, which
                                            // this path catches with the generic Exception
                                            // handler.
                                            m_role = Integer.valueOf(strRole);
                                        }
                                    }
                                }
                                
                                // The display name falls back from name to username to userid to
                                // the id field. Unlike getName, only a missing key counts, so an
                                // empty name is kept. Example: a record with username amy and no
                                // name stores name amy.
                                String strName      = m_mapInfo.get("name");
                                String strUsername  = m_mapInfo.get("username");
                                String strUserid    = m_mapInfo.get("userid");                                
                                if (strName != null) {
                                    m_mapInfo.put("name", strName);
                                }
                                else if (strUsername != null) {
                                    m_mapInfo.put("name", strUsername);
                                }
                                else if (strUserid != null) {
                                    m_mapInfo.put("name", strUserid);
                                }
                                else {
                                    m_mapInfo.put("name", m_strUserID);
                                }
                                if (listener != null) {
                                    listener.onResult(m_mapInfo);
                                }
                            }
                            else {
                                // A non-1 answer to the detail request falls back to the base
                                // profile, which is requested without a session.
                                m_app.g_MyWebService.userGetBase(m_strUserID, null, new MyUtil.onListener() {
                                    @Override
                                    public void onResult(Object objResult) {
                                        try {
                                            if (objResult != null) {
                                                JSONObject jsonResult = (JSONObject)objResult;
                                                int code = jsonResult.getInt("code");
                                                if (1 == code) {
                                                    m_mapInfo.put("userid", m_strUserID);
                                                    JSONArray jsonRecords = jsonResult.getJSONObject("data").getJSONArray("records");
                                                    if (jsonRecords.length() > 0) {
                                                        JSONObject jsonRecord = jsonRecords.getJSONObject(0);
                                                        if (jsonRecord != null) {
                                                            Iterator<?> it = jsonRecord.keys();
                                                            while (it.hasNext()) {
                                                                String name = it.next().toString();
                                                                String value = jsonRecord.getString(name);
                                                                m_mapInfo.put(name, value);
                                                            }
                                                            String strRole = m_mapInfo.get("role");
                                                            if (strRole != null) {
                                                                m_role = Integer.valueOf(strRole);
                                                            }
                                                        }
                                                    }
                                                    
                                                    String strName      = m_mapInfo.get("name");
                                                    String strUsername  = m_mapInfo.get("username");
                                                    String strUserid    = m_mapInfo.get("userid");                                
                                                    if (strName != null) {
                                                        m_mapInfo.put("name", strName);
                                                    }
                                                    else if (strUsername != null) {
                                                        m_mapInfo.put("name", strUsername);
                                                    }
                                                    else if (strUserid != null) {
                                                        m_mapInfo.put("name", strUserid);
                                                    }
                                                    else {
                                                        m_mapInfo.put("name", m_strUserID);
                                                    }
                  
                                                    if (listener != null) {
                                                        listener.onResult(m_mapInfo);
                                                    }       
                                                }
                                            }
                                        }
                                        catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });                                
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
        else {
            // Without a logged-in app user only the base profile is requested, parsed the same way
            // as above.
            m_app.g_MyWebService.userGetBase(m_strUserID, null, new MyUtil.onListener() {
                @Override
                public void onResult(Object objResult) {
                    try {
                        if (objResult != null) {
                            JSONObject jsonResult = (JSONObject)objResult;
                            int code = jsonResult.getInt("code");
                            if (1 == code) {
                                m_mapInfo.put("userid", m_strUserID);
                                JSONArray jsonRecords = jsonResult.getJSONObject("data").getJSONArray("records");
                                if (jsonRecords.length() > 0) {
                                    JSONObject jsonRecord = jsonRecords.getJSONObject(0);
                                    if (jsonRecord != null) {
                                        Iterator<?> it = jsonRecord.keys();
                                        while (it.hasNext()) {
                                            String name = it.next().toString();
                                            String value = jsonRecord.getString(name);
                                            m_mapInfo.put(name, value);
                                        }
                                        String strRole = m_mapInfo.get("role");
                                        if (strRole != null) {
                                            m_role = Integer.valueOf(strRole);
                                        }
                                    }
                                }
                                
                                String strName      = m_mapInfo.get("name");
                                String strUsername  = m_mapInfo.get("username");
                                String strUserid    = m_mapInfo.get("userid");                                
                                if (strName != null) {
                                    m_mapInfo.put("name", strName);
                                }
                                else if (strUsername != null) {
                                    m_mapInfo.put("name", strUsername);
                                }
                                else if (strUserid != null) {
                                    m_mapInfo.put("name", strUserid);
                                }
                                else {
                                    m_mapInfo.put("name", m_strUserID);
                                }
  
                                if (listener != null) {
                                    listener.onResult(m_mapInfo);
                                }       
                            }
                        }
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        return true;
    }
    
    /**
     * Sends the changes with the given session. On code 1 it copies each mapDetail entry into
     * m_mapInfo so local state matches what was saved. The listener gets the raw result in every
     * case, null included.
     */
    public boolean modInfo(String strSession, final HashMap<String, String> mapDetail, final MyUtil.onListener listener) {
        return  m_app.g_MyWebService.userModDetail(strSession, m_strUserID, mapDetail, new MyUtil.onListener() {
            @Override
            public void onResult(Object objResult) {
                if (objResult != null) {
                    try {
                        JSONObject jsonResult = (JSONObject)objResult;
                        int code = jsonResult.getInt("code");
                        if (1 == code) {
                            Iterator<String> iter = mapDetail.keySet().iterator();
                            while(iter.hasNext()) {
                                String key      = iter.next();
                                String value    = mapDetail.get(key);
                                m_mapInfo.put(key, value);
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
                if (listener != null) {
                    listener.onResult(objResult);
                }                       
            }
        });                            
    }
    
    /**
     * Creates an account on the server with the given role and a hashed password; this object's
     * fields are not changed by it.
     */
    public boolean register(int role, String strUsername, String strPassword, final HashMap<String, String> mapInfo, final MyUtil.onListener listener) {
        return  m_app.g_MyWebService.userRegister(role, strUsername, MyUtil.getMD532Str(strPassword), mapInfo, new MyUtil.onListener() {
            @Override
            public void onResult(Object objResult) {
                if (listener != null) {
                    listener.onResult(objResult);
                }
            }
        });
    }   
    
    public boolean login(final String strUsername, final String strPassword, final int nRole, String strCode, final MyUtil.onListener listener) {
        String strVersion   = m_app.getVersionName();
        // Null or empty passwords are sent as is; a plain one such as abc123 is hashed first.
        String strPasswordHash  = strPassword;
        String strMatch     = "[a-fA-F0-9]{32}";
        // A 32-digit hex string is taken as an already hashed password
        if (strPassword != null && strPassword.length() > 0 && !strPassword.matches(strMatch)) {
            strPasswordHash = MyUtil.getMD532Str(strPassword);
        }
        return  m_app.g_MyWebService.userLogin(strUsername, strPasswordHash, m_role, strVersion, strCode, new MyUtil.onListener() {
            @Override
            public void onResult(Object objResult) {               
                if (objResult != null) {
                    try {                    
                        JSONObject jsonResult = (JSONObject)objResult;
                        int code = jsonResult.getInt("code");
                        if (1 == code) {
                            // Only the first record is used; a missing data, records or field
                            // throws JSONException and ends in logout status.
                            JSONObject jsonRecord = jsonResult.getJSONObject("data").getJSONArray("records").getJSONObject(0);
                            String strFS = jsonRecord.getString("fs");
                            if (strFS != null) {
                                // The upload URL is app-wide, so each login replaces it with the
                                // server's fs value.
                                m_app.g_strUploadURL = strFS;
                            }
                            // m_strUserID is replaced before the role check, so it holds the
                            // server's id even when the login is then refused.
                            m_strUserID = jsonRecord.getString("userid");                            
                            // The share flags are loaded here because they are stored under the
                            // user id just obtained; a missing setting defaults to true.
                            m_bAutoShareZone     = Boolean.valueOf(m_app.g_conf.getValue(m_strUserID, SETINGS_AUTO_SHARE_ZONE_TAG, "true"));
                            m_bAutoShareWeiXin   = Boolean.valueOf(m_app.g_conf.getValue(m_strUserID, SETINGS_AUTO_SHARE_WEIXIN_TAG, "true"));
                            
                            int nRole = jsonRecord.getInt("role");
                            // An account of another role is refused on the client. The listener
                            // gets a built code 0 reply with a fixed message instead of the
                            // server's answer, and the early return keeps it from also receiving
                            // the raw result below.
                            if (m_role != nRole) {
                                String strResult = String.format("{\"code\":0, \"info\":\"%1$s\"}", "用户类型与终端不匹配");
                                listener.onResult(new JSONObject(strResult));
                                m_Status = STATUS_LOGOUT;
                                return;
                            }
                            m_Status = STATUS_LOGIN;
                            m_strUsername   = jsonRecord.getString("username");
                            m_strPassword   = jsonRecord.getString("password");
                            m_strSession    = jsonRecord.getString("session");
                            m_strBindMobile = jsonRecord.getString("bindmobile");
                            
                            // The whole record, session and password included, is also copied into
                            // m_mapInfo as strings.
                            Iterator<?> iterRecord = jsonRecord.keys();
                            while (iterRecord.hasNext()) {
                                String strKey = iterRecord.next().toString();
                                String strValue = jsonRecord.getString(strKey);
                                if (strKey != null && strValue != null) {
                                    m_mapInfo.put(strKey, strValue);
                                }
                            }
                        }
                        else {
                            // Any non-1 code, and any exception below, leaves the status logged
                            // out; the listener still gets the raw result.
                            m_Status = STATUS_LOGOUT;
                        }
                    }
                    catch (JSONException e) {
                        m_Status = STATUS_LOGOUT;
                        e.printStackTrace();
                    }
                    catch (Exception e) {
                        m_Status = STATUS_LOGOUT;
                        e.printStackTrace();
                    }
                }
                // A null result reaches the listener without changing m_Status.
                if (listener != null) {
                    listener.onResult(objResult);
                }
            }
        });
    }
    
    /**
     * The status flips to logout before the request, so the client counts as logged out even if
     * the server call fails. The listener gets a String: "true" for code 1, the server's info for
     * another code, a fixed error message when parsing fails, and "false" for a null result.
     */
    public boolean logout(final MyUtil.onListener listener) {
        m_Status        = STATUS_LOGOUT;
        return m_app.g_MyWebService.userLogout(m_strUserID, m_strSession, new MyUtil.onListener() {
            @Override
            public void onResult(Object objResult) {
                String strReturn = String.valueOf(false);
                if (objResult != null) {
                    try {
                        JSONObject jsonResult = (JSONObject)objResult;
                        int code = jsonResult.getInt("code");
                        if (1 == code) {
                            strReturn = String.valueOf(true);
                        }
                        else {
                            strReturn = jsonResult.getString("info");
                        }
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                        strReturn = "登出异常";
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        strReturn  = "登出异常";
                    }
                }
                if (listener != null) {
                    listener.onResult(strReturn);
                }
            }
        });
    }
    
    public void statusCheck(MyUtil.onListener listener) {
           
    }
    
    /**
     * Fills country, province and city from the first record on code 1. There is no listener, so
     * callers must read the fields after the answer arrives; on failure they stay unchanged.
     */
    public void getLocation() {
        m_app.g_MyWebService.systemGetLocation(new MyUtil.onListener() {
            @Override
            public void onResult(Object objResult) {
                if (objResult != null) {
                    try {
                        JSONObject jsonResult = (JSONObject)objResult;
                        int code = jsonResult.getInt("code");
                        if (1 == code) {
                            JSONObject jsonRecord = jsonResult.getJSONObject("data").getJSONArray("records").getJSONObject(0);
                            m_strCountry   = jsonRecord.getString("country");
                            m_strProvince   = jsonRecord.getString("province");
                            m_strCity       = jsonRecord.getString("city");
                        }
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
    
    /**
     * Merges entries into m_mapInfo without removing existing ones; null keys or values are
     * skipped, which HashMap would otherwise store.
     */
    public void setInfo( HashMap<String, String> mapInfo) {
        Iterator<String> iterInfo = mapInfo.keySet().iterator();
        while (iterInfo.hasNext()) {
            String strKey = iterInfo.next();
            String strValue = mapInfo.get(strKey);
            if (strKey != null && strValue != null) {
                m_mapInfo.put(strKey, strValue);
            }
        }
    }
    
    /**
     * Same fallback order as getInfo, but here an empty string also counts as missing. Example:
     * name "" with username bob returns bob.
     */
    public String getName() {
        String strName = m_mapInfo.get("name");
        if (strName == null || strName.length() == 0) {
            strName = m_mapInfo.get("username");
        }
        if (strName == null || strName.length() == 0) {
            strName = m_mapInfo.get("userid");
        }
        if (strName == null || strName.length() == 0) {
            strName = m_strUserID;
        }
        return strName;
    }    
    
    /**
     * Updates the flag and saves it at once under whatever m_strUserID holds now, so login reloads
     * this value only for that same id. Returns true in every case.
     */
    public boolean setAutoShareZone(boolean bSwitch) {
        m_bAutoShareZone = bSwitch;
        m_app.g_conf.setValue(m_strUserID, SETINGS_AUTO_SHARE_ZONE_TAG, String.valueOf(m_bAutoShareZone));
        m_app.g_conf.save();
        return true;
    }

    /**
     * Same as setAutoShareZone, for the other flag.
     */
    public boolean setAutoShareWeiXin(boolean bSwitch) {
        m_bAutoShareWeiXin = bSwitch;
        m_app.g_conf.setValue(m_strUserID, SETINGS_AUTO_SHARE_WEIXIN_TAG, String.valueOf(m_bAutoShareWeiXin));
        m_app.g_conf.save();
        return true;
    }    
}
