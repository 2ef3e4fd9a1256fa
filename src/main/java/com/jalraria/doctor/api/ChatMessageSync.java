/*
 * Sends the clinic chat's requests to the server and keeps the local message store in step with
 * the replies. Each request is a JSON object carrying a funcid, posted through AsyncRequestTask to
 * ApiInterface.getURL(). Replies go to ChatMessageCache, ChatItemCache or DBHelper, or are parsed
 * here. The history loaders first read up to 20 rows from DBHelper and report them through
 * ResponseResultInterface. They then ask the server only for messages after the newest confirmed
 * local row. Every send path ends in sendChatMessage, which stores the server's echo of the
 * message in the database with local send status 0, and the methods marked static synchronized
 * take turns on the class lock.
 */
package com.jalraria.doctor.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.jalraria.doctor.core.task.AsyncRequestTask;
import com.jalraria.doctor.app.basedata.ApiInterface;
import com.jalraria.doctor.app.basedata.CurrentClinicPrivileges;
import com.jalraria.doctor.app.basedata.MyApplication;
import com.jalraria.doctor.app.bean.ChatVideo;
import com.jalraria.doctor.app.bean.ChatVideoGroup;
import com.jalraria.doctor.app.bean.GraphicMsgBean;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.dao.ChatItemCache;
import com.jalraria.doctor.app.dao.ChatMessageCache;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.sql.ChatMessageItem;
import com.jalraria.doctor.app.sql.DBHelper;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.utils.Logger;
import com.jalraria.doctor.app.utils.NetworkUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static members, so callers use it without creating an instance; the one piece of
 * mutable state of its own is lastTimestamp.
 */
public class ChatMessageSync {
    /**
     * Highest server timestamp that checkNewMessages has reported as new. Starting at 0 means the
     * first positive timestamp counts as new. Being public and static, it is shared by every
     * caller and can be read or reset from anywhere.
     */
    public static long lastTimestamp = 0l;

    /**
     * 解析服务器返回的消息实体
     */
    private static ChatMessageItem parseChatMessage(String content) throws JSONException {
        // Created before the checks, but discarded whenever the method returns null.
        ChatMessageItem chatmsgitem = new ChatMessageItem();
        JSONObject jsonObject = new JSONObject(content);
        // A reply without "records", or with an empty "records" array, yields null rather than an
        // exception.
        boolean hasInfo = jsonObject.has("records");
        if (!hasInfo) {
            return null;
        }
        JSONArray jsonarray = jsonObject.getJSONArray("records");
        JSONObject jsonrecord = null;
        if (jsonarray.length() > 0) {
            // Only the first record is read; any further records in the reply are ignored.
            jsonrecord = jsonarray.getJSONObject(0);
        }
        if (jsonrecord == null) {
            return null;
        }
        // getString and getInt throw JSONException when a key is missing, so a record lacking any
        // one of these fields makes the whole parse fail and the exception reach the caller.
        String fromopenid = jsonrecord.getString("fromopenid");
        chatmsgitem.setFromopenid(fromopenid);
        String clinicid = jsonrecord.getString("clinicid");
        chatmsgitem.setClinicid(clinicid);
        String fromkuserid = jsonrecord.getString("fromkuserid");
        chatmsgitem.setFromkuserid(fromkuserid);
        String toopenid = jsonrecord.getString("toopenid");
        chatmsgitem.setToopenid(toopenid);
        String chatcontent = jsonrecord.getString("content");
        chatmsgitem.setContent(chatcontent);
        String notifytypedesc = jsonrecord.getString("notifytypedesc");
        chatmsgitem.setNotifytypedesc(notifytypedesc);
        int openidtype = jsonrecord.getInt("openidtype");
        chatmsgitem.setOpenidtype(openidtype);
        String fromusername = jsonrecord.getString("fromusername");
        chatmsgitem.setFromusername(fromusername);
        String msgid = jsonrecord.getString("msgid");
        chatmsgitem.setMsgid(msgid);
        String remark = jsonrecord.getString("remark");
        chatmsgitem.setRemark(remark);
        int msgcode = jsonrecord.getInt("msgcode");
        chatmsgitem.setMsgcode(msgcode);
        String token = jsonrecord.getString("token");
        chatmsgitem.setToken(token);
        String toopenid1 = jsonrecord.getString("toopenid");
        chatmsgitem.setToopenid(toopenid1);
        String fromkuserid1 = jsonrecord.getString("fromkuserid");
        chatmsgitem.setFromkuserid(fromkuserid1);
        String msgtype = jsonrecord.getString("msgtype");
        chatmsgitem.setMsgtype(msgtype);
        String picurl = jsonrecord.getString("picurl");
        chatmsgitem.setPicurl(picurl);
        String mediaid = jsonrecord.getString("mediaid");
        chatmsgitem.setMediaid(mediaid);
        String thumbmediaid = jsonrecord.getString("thumbmediaid");
        chatmsgitem.setThumbmediaid(thumbmediaid);
        String title = jsonrecord.getString("title");
        chatmsgitem.setTitle(title);
        String description = jsonrecord.getString("description");
        chatmsgitem.setDescription(description);
        String url = jsonrecord.getString("url");
        chatmsgitem.setUrl(url);
        String sendstate = jsonrecord.getString("sendstate");
        chatmsgitem.setSendstate(sendstate);
        String datastatus = jsonrecord.getString("datastatus");
        chatmsgitem.setDatastatus(datastatus);
        String updatetime = jsonrecord.getString("updatetime");
        chatmsgitem.setUpdatetime(updatetime);
        String voiceformat = jsonrecord.getString("voiceformat");
        chatmsgitem.setVoiceformat(voiceformat);
        int msgsource = jsonrecord.getInt("msgsource");
        chatmsgitem.setMsgsource(msgsource);
        String voicelength = jsonrecord.getString("voicelength");
        chatmsgitem.setVoicelength(voicelength);
        String voiceurl = jsonrecord.getString("voiceurl");
        chatmsgitem.setVoiceurl(voiceurl);
        String sendtime = jsonrecord.getString("sendtime");
        chatmsgitem.setSendtime(sendtime);
        String submittime = jsonrecord.getString("submittime");
        chatmsgitem.setSubmittime(submittime);
        String label = jsonrecord.getString("label");
        chatmsgitem.setLabel(label);
        String locationx = jsonrecord.getString("location_x");
        chatmsgitem.setLocation_x(locationx);
        String locationy = jsonrecord.getString("location_y");
        chatmsgitem.setLocation_y(locationy);

        String notifycontenturl = jsonrecord.getString("notifycontenturl");
        chatmsgitem.setNotifycontenturl(notifycontenturl);
        String notifyimageurl = jsonrecord.getString("notifyimageurl");
        chatmsgitem.setNotifyimageurl(notifyimageurl);
        String notifytype = jsonrecord.getString("notifytype");
        chatmsgitem.setNotifytype(notifytype);
        String notifyidentity = jsonrecord.getString("notifyidentity");
        chatmsgitem.setNotifyidentity(notifyidentity);
        String headimgurl = jsonrecord.getString("headimgurl");
        chatmsgitem.setHeadimgurl(headimgurl);
        chatmsgitem.setOpenidtype(jsonrecord.getInt("openidtype"));
        String notifytime = jsonrecord.getString("notifytime");
        chatmsgitem.setNotifytime(notifytime);
        chatmsgitem.getMsgtypecode();
        chatmsgitem.getTypeRelase();
        // The numeric id is derived from the msgid string; for example msgid "12345" gives id
        // 12345.
        chatmsgitem.setId(CommonUtils.parseLongSafe(chatmsgitem.getMsgid()));
        return chatmsgitem;
    }

    /**
     * 同步消息列表
     */
    public static synchronized Map<String, Object> syncChatMessages(Context context, int opentype, String clinicid, String openid,
                                                                    String starttime, String startmsgid, String endtime, String endmsgid,
                                                                    int page, ChatMessageCache listCache, ResponseResultInterface responseResultInterface, int openidtype) {
        Map<String, Object> result = new HashMap<String, Object>();
        // Reads at most 20 stored messages for this chat that fall between the given start and end
        // bounds.
        List<ChatMessageItem> localItems = DBHelper.getInstance(context).queryChatMsg(clinicid, openid, starttime, startmsgid, endtime, endmsgid, 20);
        // 直接显示数据库中的消息数据
        if (localItems.size() > 0) {
            for (ChatMessageItem msgdata : localItems) {
                // Moves the start cursor to the newest updatetime among the stored rows. The
                // comparison is on strings, so updatetime values must sort lexically in time
                // order. For example, rows at t1 then t2 with t1 < t2 and an empty starttime leave
                // starttime at t2.
                if (TextUtils.isEmpty(starttime) || msgdata.getUpdatetime().compareTo(starttime) > 0) {
                    // Rows with a nonzero local send status, such as the 2 set while an image is
                    // still uploading, are still shown but do not move the cursor. The server
                    // fetch therefore still covers them.
                    if (msgdata.getLocalsendstatus() == null || msgdata.getLocalsendstatus().intValue() == 0) {
                        starttime = msgdata.getUpdatetime();
                        startmsgid = msgdata.getMsgid();
                    }
                }
                // Keyed by msgid, so a row already cached under the same id is replaced.
                listCache.getCachedMap().put(msgdata.getMsgid(), msgdata);
            }
            Map<String, Object> rmap = new HashMap<String, Object>();
            rmap.put("issend", true);
            rmap.put("isdb", true);
            // The request code for the local-data callback is opentype shifted left by one; for
            // example opentype 3 reports as 6.
            responseResultInterface.OnResponseResults(opentype << 1, rmap);
        }
        // Uses the advanced cursor, so the server is asked only for messages newer than the last
        // confirmed local row. Source 2 is passed through to saveMessages.
        result = fetchMsgList(context, opentype, clinicid, openid, starttime, startmsgid, endtime, endmsgid, page, 2, listCache, openidtype);
        // Lets the caller tell this server-side result apart from the earlier local-data callback,
        // which carried isdb true.
        result.put("isdb", false);
        return result;
    }

    /**
     * 获取消息列表
     */
    public static synchronized Map<String, Object> fetchMsgList(Context context, int opentype, String clinicid, String openid,
                                                                String starttime, String startmsgid, String endtime, String endmsgid, int page, int source, ChatMessageCache listCache,
                                                                int openidtype) {
        Map<String, Object> result = new HashMap<String, Object>();
        // These defaults are what the caller gets back when the request fails, the reply is null
        // or any step throws.
        result.put("issend", false);
        result.put("isdb", false);
        try {
            JSONObject object = new JSONObject();
            object.put("funcid", 10220);
            // Any openidtype other than 2 is sent as 1.
            if (openidtype == 2) {
                object.put("openidtype", openidtype);
            } else {
                object.put("openidtype", 1);
            }
            object.put("clinicid", clinicid);
            object.put("starttime", starttime);
            object.put("startmsgid", startmsgid);
            object.put("endtime", endtime);
            object.put("endmsgid", endmsgid);
            object.put("openid", openid);
            object.put("doctorid", UserSession.getCurrentClinic().getKoalaid());
            // openid 为 clinicid + "1" 的哈希时附加显示标记
            if(openid.equals(CommonUtils.md5Hex(clinicid + "1"))){
                if(CurrentClinicPrivileges.hasPrivilege10608()){
                    object.put("isshowlast3", 1);
                }else{
                    object.put("isshowlast3", 0);
                }
                if(CurrentClinicPrivileges.hasPrivilege10609()){
                    object.put("isshowlast0", 1);
                }else{
                    object.put("isshowlast0", 0);
                }
                object.put("isshowlast2", 0);
                object.put("isshowlast4", 0);
            }
            // These two flags are sent for every chat, whatever the openid.
            object.put("isshowlast11", 0);
            object.put("isshowlast12", 1);

            // Uses the message filter held globally in ChatItemCache, not a parameter.
            object.put("isshowselectmsg", ChatItemCache.getSelectMsgType());
            object.put("page", page);
            String content = AsyncRequestTask.postJson(context, ApiInterface.getURL(), object, false);
            if (content != null) {
                // Messages are saved before canim is read. If canim or openid is missing, the
                // saved messages stay in the cache but the result still reports issend false.
                listCache.saveMessages(content, source);
                JSONObject json = new JSONObject(content);
                String canim = json.getString("canim");
                result.put("openid", json.getString("openid"));
                result.put("canim", canim);
                result.put("issend", true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        }
        return result;
    }

    /**
     * 分页同步消息列表，无网络时从数据库加载
     */

    public static synchronized boolean syncMessagesByPage(Context context, String clinicid, int page,
                                                          int opentype, String selectMsgType) {
        boolean result = false;
        // Offline, the page is loaded from the database and true is returned whatever that load
        // reports.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ChatItemCache.loadChatItemsFromDb(context, clinicid, page, opentype, selectMsgType);
            return true;
        }
        try {
            JSONObject object = new JSONObject();
            object.put("funcid", 10219);
            // Unlike the per-chat fetches, these flags are always sent here, and the message
            // filter comes from the selectMsgType parameter.
            if(CurrentClinicPrivileges.hasPrivilege10608()){
                object.put("isshowlast3", 1);
            }else{
                object.put("isshowlast3", 0);
            }
            if(CurrentClinicPrivileges.hasPrivilege10609()){
                object.put("isshowlast0", 1);
            }else{
                object.put("isshowlast0", 0);
            }
            object.put("isshowlast2", 0);
            object.put("isshowlast4", 0);
            object.put("isshowlast11", 0);
            object.put("isshowlast12", 1);
            object.put("isshowselectmsg", selectMsgType);
            object.put("clinicid", clinicid);
            object.put("doctorid", UserSession.getCurrentClinic().getKoalaid());
            object.put("page", page);
            // A null reply falls back to the database; an exception leaves the result false.
            String content = AsyncRequestTask.postJson(context, ApiInterface.getURL(), object, true);
            if (content != null) {
                result = ChatItemCache.loadChatItems(context, content, clinicid, opentype, selectMsgType);
            } else {
                result = ChatItemCache.loadChatItemsFromDb(context, clinicid, page, opentype, selectMsgType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 通过路径结果集同步视频列表
     */
    public static synchronized boolean fetchChatVideos(Context context, String parentpathid
            , String childpathid, List<ChatVideo> videos, boolean combine) {
        // Only JSONException is caught below, so any other runtime exception from the session or
        // from the parse helpers reaches the caller.
        String clinicid = UserSession.getCurrentClinic().getClinicid();
        JSONObject object = new JSONObject();
        try {
            object.put("funcid", 1984);
            object.put("clinicid", clinicid);
            object.put("parentpathid", parentpathid);
            object.put("childpathid", childpathid);
            String content = AsyncRequestTask.postJson(context, ApiInterface.getURL(), object, true);
            // A null reply returns false and leaves the videos list untouched.
            if (content == null) {
                return false;
            }
            // Fills the caller's list in place, and the combine flag is handed on unchanged. A
            // true return only means a reply arrived and parsed without a JSONException.
            ChatItemCache.parseVideos(content, videos, combine);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 同步视频结果集列表
     */
    public static synchronized boolean fetchChatVideoGroups(Context context, List<ChatVideoGroup> groups) {
        // Same pattern as fetchChatVideos: a null reply gives false, and the caller's groups list
        // is filled in place by ChatItemCache.
        String clinicid = UserSession.getCurrentClinic().getClinicid();
        JSONObject object = new JSONObject();
        try {
            object.put("funcid", 1986);
            object.put("clinicid", clinicid);
            String content = AsyncRequestTask.postJson(context, ApiInterface.getURL(), object, true);
            if (content == null) {
                return false;
            }
            ChatItemCache.parseVideoGroups(content, groups);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 同步图文素材
     */
    public static boolean fetchGraphicMsgs(Context context, String clinicid, int page, List<GraphicMsgBean> graphicMsgBeans) {
        boolean result = false;
        try {
            JSONObject object = new JSONObject();
            object.put("funcid", 1985);
            object.put("clinicid", clinicid);
            object.put("page", page);
            // The offset is page times the page size of 20; for example page 1 sends index 20 and
            // page 2 sends index 40.
            object.put("index", page * 20);
            object.put("limitnum", 20);
            String content = AsyncRequestTask.postJson(context, ApiInterface.getURL(), object, true);
            if (!TextUtils.isEmpty(content)) {
                // Page 1 replaces the list; any other page appends to what the caller already
                // holds.
                if (page == 1)
                    graphicMsgBeans.clear();
                JSONObject object1 = new JSONObject(content);
                JSONArray recordsArray = object1.getJSONArray("records");
                for (int i = 0; i < recordsArray.length(); i++) {
                    JSONObject recordObj = recordsArray.getJSONObject(i);
                    GraphicMsgBean bean = new GraphicMsgBean();
                    bean.fromJson(recordObj);
                    graphicMsgBeans.add(bean);
                }
                // The whole list, old and new entries together, is re-sorted by GraphicMsgBean's
                // natural ordering after each page.
                Collections.sort(graphicMsgBeans);
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * 同步历史消息
     */
    public static synchronized Map<String, Object> loadChatHistory(Context context, int requestCode, String clinicid, String openid,
                                                                   String starttime, String startmsgid, String endtime, String endmsgid,
                                                                   int page, ChatMessageCache listCache, ResponseResultInterface responseResultInterface, int openidtype, int type) {
        Map<String, Object> result = new HashMap<String, Object>();
        // Logs the paging bounds at error level for every call.
        Logger.error("getmsgliststarttime:" + starttime + "startmsgid" + startmsgid + "endtime" + endtime + "endmsgid" + endmsgid + "page" + page);
        // 1、starttime 与 endtime 均为空
        if (TextUtils.isEmpty(starttime) && TextUtils.isEmpty(endtime)) {
            // The local list is cleared before each reload, so it holds only this query's rows;
            // the message map keeps earlier entries.
            listCache.getLocalList().clear();
            List<ChatMessageItem> locallist = DBHelper.getInstance(context).queryChatMsg(clinicid, openid, starttime, startmsgid, endtime, endmsgid, 20, type);
            listCache.getLocalList().addAll(locallist);
            // getnewtype is 1 when the database has nothing for this chat and 2 once local rows
            // exist; it is passed on to ChatMessageCache.updateMessages.
            int getnewtype = 1;
            if (listCache.getLocalList().size() > 0) {
                // In a chat whose openid equals the hash of the current user's id, the cursor is
                // never advanced from local rows. Every server fetch for that chat therefore
                // starts from the original bounds.
                String myopenid = CommonUtils.md5Hex(UserSession.getUserInfo().getUserid());
                getnewtype = 2;
                for (ChatMessageItem msgdata : listCache.getLocalList()) {
                    if (TextUtils.isEmpty(starttime) || CommonUtils.isStartAfter(msgdata.getUpdatetime(), starttime)) {// 如果消息的时间晚于starttime;
                        if ((msgdata.getLocalsendstatus() == null || msgdata.getLocalsendstatus().intValue() == 0) && !openid.equals(myopenid)) {
                            starttime = msgdata.getUpdatetime();
                            startmsgid = msgdata.getMsgid();
                        }
                    }
                    listCache.getMessageMap().put(msgdata.getMsgid(), msgdata);
                }
                Map<String, Object> rmap = new HashMap<String, Object>();
                rmap.put("issend", true);
                rmap.put("isdb", true);
                // Unlike syncChatMessages, the request code is passed through unshifted.
                responseResultInterface.OnResponseResults(requestCode, rmap);// 本地数据加载完毕
            }
            result = fetchMsgListWithNewFlag(context, requestCode, clinicid, openid, starttime, startmsgid, endtime, endmsgid, page, getnewtype, listCache, openidtype);

        }// 2、有 starttime
        else if (!TextUtils.isEmpty(starttime)) {
            // The caller already has a cursor, so the database is skipped and the result is
            // treated as new messages with getnewtype 1.
            result = fetchMsgListWithNewFlag(context, requestCode, clinicid, openid, starttime, startmsgid, endtime, endmsgid, page, 1, listCache, openidtype);
        }// 3、只有 endtime
        else if (!TextUtils.isEmpty(endtime)) {
            listCache.getLocalList().clear();
            List<ChatMessageItem> locallist = DBHelper.getInstance(context).queryChatMsg(clinicid, openid, starttime, startmsgid, endtime, endmsgid, 20, type);
            listCache.getLocalList().addAll(locallist);
            if (listCache.getLocalList().size() > 0) {
                for (ChatMessageItem msgdata : listCache.getLocalList()) {
                    // starttime starts empty here, so the first row with a null or zero send
                    // status sets it. Later rows replace it only when their updatetime string
                    // sorts after it.
                    if (TextUtils.isEmpty(starttime) || msgdata.getUpdatetime().compareTo(starttime) > 0) {
                        if (msgdata.getLocalsendstatus() == null || msgdata.getLocalsendstatus().intValue() == 0) {
                            starttime = msgdata.getUpdatetime();
                            startmsgid = msgdata.getMsgid();
                        }
                    }
                    listCache.getMessageMap().put(msgdata.getMsgid(), msgdata);
                }
                Map<String, Object> rmap = new HashMap<String, Object>();
                rmap.put("issend", true);
                rmap.put("isdb", true);
                responseResultInterface.OnResponseResults(requestCode, rmap);// 本地数据加载完毕
            }
            // Always passes getnewtype 2 for this older-page load, even when no local rows were
            // found.
            result = fetchMsgListWithNewFlag(context, requestCode, clinicid, openid, starttime, startmsgid, endtime, endmsgid, page, 2, listCache, openidtype);
        }

        return result;
    }

    /**
     * 获取消息列表，结果中带有是否有新消息的标记
     */
    public static synchronized Map<String, Object> fetchMsgListWithNewFlag(Context context, int requestCode, String clinicid, String openid,
                                                                           String starttime, String startmsgid, String endtime, String endmsgid, int page, int getnewtype, ChatMessageCache listCache,
                                                                           int openidtype) {
        Map<String, Object> result = new HashMap<String, Object>();
        result.put("issend", false);
        result.put("isdb", false);
        try {
            JSONObject object = new JSONObject();
            object.put("funcid", 10220);
            // Any openidtype other than 2 is sent as 1, as in fetchMsgList.
            if (openidtype == 2) {
                object.put("openidtype", openidtype);
            } else {
                object.put("openidtype", 1);
            }
            object.put("clinicid", clinicid);
            object.put("starttime", starttime);
            object.put("startmsgid", startmsgid);
            object.put("endtime", endtime);
            object.put("endmsgid", endmsgid);

            object.put("openid", openid);
            object.put("doctorid", UserSession.getCurrentClinic().getKoalaid());
            // openid 为 clinicid + "1" 的哈希时附加显示标记
            if (openid.equals(CommonUtils.md5Hex(clinicid + "1"))) {
                if (CurrentClinicPrivileges.hasPrivilege10608()) {
                    object.put("isshowlast3", 1);
                } else {
                    object.put("isshowlast3", 0);
                }
                if (CurrentClinicPrivileges.hasPrivilege10609()) {
                    object.put("isshowlast0", 1);
                } else {
                    object.put("isshowlast0", 0);
                }
                object.put("isshowlast2", 0);
                object.put("isshowlast4", 0);
            }
            object.put("isshowlast11", 0);
            object.put("isshowlast12", 1);

            // Unlike fetchMsgList, no message filter is sent with this request.
            object.put("page", page);
            String content = AsyncRequestTask.postJson(context, ApiInterface.getURL(), object, false);
            if (content != null) {
                // updateMessages merges the reply into the cache and reports whether anything new
                // arrived. If canim or openid is then missing, the merge has already happened but
                // issend stays false.
                boolean hasnewmsg = listCache.updateMessages(content, getnewtype);
                JSONObject json = new JSONObject(content);
                String canim = json.getString("canim");
                result.put("openid", json.getString("openid"));
                result.put("canim", canim);
                result.put("issend", true);
                // The ishasnew key is present only when a reply was received; callers must allow
                // for it being absent.
                result.put("ishasnew", hasnewmsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        }
        return result;
    }

    /**
     * 压缩图片
     */
    private static String compressImage(Context context, String imagePath, String msgid) {
        BitmapFactory.Options bfOptions = new BitmapFactory.Options();
        // The first decode only fills in outWidth and outHeight, without allocating pixels, so the
        // sample size can be chosen before the real decode.
        bfOptions.inJustDecodeBounds = true;
        Bitmap bitmap = null;
        if (imagePath != null) {
            bitmap = BitmapFactory.decodeFile(imagePath, bfOptions);
        }
        bfOptions.inJustDecodeBounds = false;
        int w = bfOptions.outWidth;
        int h = bfOptions.outHeight;
        int max_s = 1024;
        int be = 1;
        // The sample size is the longer side divided by 1024, truncated. For example 3000x2000
        // gives 2, 1500x4000 gives 3, and any image whose longer side is at most 1024 stays at 1.
        // BitmapFactory rounds sample sizes down to a power of two, so 3 decodes as 2.
        if (w >= h && w > max_s) {
            be = (int) (w / (float) max_s);
        } else if (w < h && h > max_s) {
            be = (int) (h / (float) max_s);
        }
        if (be < 0) {
            be = 1;
        }
        bfOptions.inSampleSize = be;
        if (bitmap != null) {
            bitmap.recycle();
        }
        bfOptions.inPurgeable = true;
        // Second decode with the chosen sample size, returning the reduced bitmap that is written
        // out below.
        bitmap = BitmapFactory.decodeFile(imagePath, bfOptions);
        // The output name depends only on msgid, so compressing again for the same msgid
        // overwrites the earlier file.
        String compress_img = CommonUtils.getCachePath(context) + "/" + "upload_img"
                + msgid + ".jpg";
        CommonUtils.overwriteBitmapFile(bitmap, CommonUtils.getCachePath(context) + "/", "upload_img" + msgid + ".jpg");
        if (bitmap != null) {
            bitmap.recycle();
        }
        return compress_img;
    }

    /**
     * 获取最近一条消息
     */
    public synchronized static ChatMessageItem fetchLatestMessage(Context context, String clinicid, String starttime
            , String startmsgid, int page) {
        ChatMessageItem msgItem = null;
        try {
            JSONObject object = new JSONObject();

            object.put("funcid", 10220);
            object.put("clinicid", clinicid);
            object.put("starttime", starttime);
            object.put("startmsgid", startmsgid);
            object.put("doctorid", UserSession.getCurrentClinic().getKoalaid());
            // Always asks for page 1; the page parameter is not used in the request.
            object.put("page", 1);
            object.put("openidtype", 1);
            if(CurrentClinicPrivileges.hasPrivilege10608()){
                object.put("isshowlast3", 1);
            }else{
                object.put("isshowlast3", 0);
            }
            if(CurrentClinicPrivileges.hasPrivilege10609()){
                object.put("isshowlast0", 1);
            }else{
                object.put("isshowlast0", 0);
            }
            object.put("isshowselectmsg", ChatItemCache.getSelectMsgType());
            object.put("isshowlast2", 0);
            object.put("isshowlast4", 0);
            object.put("isshowlast11", 0);
            object.put("isshowlast12", 1);
            String content = AsyncRequestTask.postJson(context, ApiInterface.getURL(), object, false);
            if (content == null){
                return msgItem;
            }
            JSONObject json = new JSONObject(content);
            // A parse failure is swallowed and leaves msgItem null, so the count check below
            // decides what is returned.
            try {
                msgItem = parseChatMessage(content);
            } catch (Exception e) {

            }
            // A missing count is treated as 0, and then the parsed item, or null, is returned as
            // is.
            int count = 0;
            if (json.has("count"))
                count = json.getInt("count");
            if (count > 0) {// 有消息记录
                // With no startmsgid, any count above 0 returns a non-null item. An empty
                // ChatMessageItem stands in when the record could not be parsed.
                if (startmsgid == null) {
                    if (msgItem == null)
                        msgItem = new ChatMessageItem();
                } else {
                    // With a startmsgid, a count of exactly 1 returns null. For example count 1
                    // gives null, while count 3 gives the parsed first record, or an empty item if
                    // parsing failed.
                    if (count > 1) {
                        if (msgItem == null)
                            msgItem = new ChatMessageItem();
                    } else {
                        msgItem = null;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msgItem;
    }

    /**
     * 检查是否有新的消息
     */
    public static synchronized boolean checkNewMessages(Context context) {
        boolean audioListener = false;
        try {
            JSONObject object = new JSONObject();
            object.put("funcid", 10221);
            object.put("userid", UserSession.getUserInfo().getUserid());
            object.put("isshowselectmsg", ChatItemCache.getSelectMsgType());
            object.put("clinicid", UserSession.getCurrentClinic().getClinicid());

            // Uses postJsonDefault rather than postJson, and expects the reply to be a JSON array
            // instead of an object.
            String content = AsyncRequestTask.postJsonDefault(context, ApiInterface.getURL(), object, false, true, false);
            if (!TextUtils.isEmpty(content)) {
                JSONArray array = new JSONArray(content);
                if (array.length() > 0) {
                    // Only the first element is examined.
                    JSONObject object2 = (JSONObject) array.get(0);
                    boolean hasMsg = object2.has("timestamp");
                    if (hasMsg) {
                        long timestamp = object2.getLong("timestamp");
                        // Reports true only for a strictly newer timestamp and only then raises
                        // lastTimestamp. For example, with lastTimestamp 100, a reply of 150
                        // returns true and stores 150; a second reply of 150 returns false.
                        if (timestamp > lastTimestamp) {
                            audioListener = true;
                        }
                        if (audioListener)
                            lastTimestamp = timestamp;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return audioListener;
    }

    /**
     * 发送医生备注
     */
    public synchronized static boolean sendDoctorNote(Context context, String clinicid, String doctorid, String customerid, String content) {
        boolean result = false;
        try {
            JSONObject object = new JSONObject();
            object.put("funcid", 6047);
            object.put("clinicid", clinicid);
            object.put("customerid", customerid);
            object.put("doctorid", doctorid);
            object.put("content", content);

            String resultcontent = AsyncRequestTask.postJson(context, ApiInterface.getURL(), object, true);
            // Any non-empty reply counts as success; its body is not inspected.
            result = !TextUtils.isEmpty(resultcontent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 发送消息
     */
    public static Map<String, Object> sendMessage(Context context, int oppusi, String clinicid, String msgid,
                                                  String openid, String fromkuserid, String msgData, String token, int opentype,
                                                  String username, String msgtype, int chatinfocode, String touserid) {
        // Passes chatinfocode through as the message code, which picks the request branch in
        // sendChatMessage, and fixes isfilterdoctor at 1.
        return sendChatMessage(context, oppusi, clinicid, msgid, openid, fromkuserid,
                msgtype, msgData, null, null, token, chatinfocode, opentype, username, touserid, 1);
    }

    /**
     * 发送患者备注
     */
    public static synchronized boolean sendGuidsRemark(Context context, String clinicid, String kuserid, String customerid,
                                                       String title, String content, String remark) {
        boolean result = false;
        try {
            JSONObject object = new JSONObject();
            object.put("funcid", 6046);
            object.put("clinicid", clinicid);
            object.put("kuserid", kuserid);
            // Sends the customer id under "guids", the title under "count" and the content under
            // "description".
            object.put("guids", customerid);
            object.put("count", title);
            object.put("description", content);
            object.put("remark", remark);

            String resultcontent = AsyncRequestTask.postJson(context, ApiInterface.getURL(), object, false);
            // As with sendDoctorNote, success means only that the reply was non-empty.
            result = !TextUtils.isEmpty(resultcontent);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;

    }

    /**
     * 发送图片消息
     *
     * @param isimage      true:表示链接只是本地文件，需要压缩再发送请求
     */
    public static Map<String, Object> sendImageMessage(Context context, int opentype, String clinicid, String msgid,
                                                       String openid, String fromkuserid, String photoPath, String token, int chatinfocode, String username, boolean isimage,
                                                       ChatMessageItem chatItem, String toUserId, int isfilterdoctor) {
        String photo = photoPath;
        // For a local file, the compressed copy is stored in the database with local send status 2
        // before the upload starts. It therefore shows as pending, and sendChatMessage later
        // copies its file path onto the server's echo.
        if (isimage) {
            photo = compressImage(context, photoPath, msgid);// 压缩图片
            chatItem.setLocalsendstatus(2);
            chatItem.setLocalfilepath(photo);
            DBHelper.getInstance(context).addChatMsgitem(chatItem);
        }

        // Message code 2 selects the multipart upload branch in sendChatMessage, with the
        // compressed path, or the given path when isimage is false, as the file.
        return sendChatMessage(context, opentype, clinicid, msgid, openid, fromkuserid, "image", null, photo, null, token, 2,
                chatinfocode, username, toUserId, isfilterdoctor);
    }

    /**
     * 发送消息
     */
    public static synchronized Map<String, Object> sendChatMessage(Context context, int oppusi, String clinicid, String msgid,
                                                                   String openid, String fromkuserid, String msgtype, String msgData, String picUrl, String voiceLength,
                                                                   String token, int msgcode, int opentype, String username, String touserid, int isfilterdoctor) {
        String content = null;
        Map<String, Object> result = new HashMap<String, Object>();
        // The msgid is always echoed back so the caller can match the result to its pending
        // message.
        result.put("msgid", msgid);
        result.put("issend", false);
        try {
            JSONObject object = new JSONObject();
            // isfilterdoctor 2 or message code 17 sends a request addressed by user ids, with
            // username as the recipient. Every other call addresses the request by fromkuserid and
            // tousername.
            if (isfilterdoctor == 2 || msgcode == 17) {
                object.put("funcid", 10218);
                object.put("fromuserid", UserSession.getUserInfo().getUserid());
                object.put("touserid", username);
            } else {
                object.put("funcid", 10212);
                object.put("fromkuserid", fromkuserid);
                object.put("tousername", username);
            }
            object.put("openid", openid);
            object.put("token", token);
            object.put("msgtype", msgtype);
            object.put("msgcode", msgcode);
            object.put("msgsource", opentype);
            object.put("clinicid", clinicid);
            object.put("msgid", msgid);
            object.put("msgdevice", 1);
            if (!TextUtils.isEmpty(touserid)) {
                object.put("tokuserid", touserid);
            } else {
                // An empty or null touserid is sent as an empty string rather than left out.
                object.put("tokuserid", "");
            }
            // org.json's put drops the key when the value is null, so image and voice messages
            // carry no content and text messages carry no voicelength.
            object.put("content", msgData);
            object.put("voicelength", voiceLength);
            // Codes 2 and 3 upload picUrl as a file; codes 1, 10, 11, 13, 14, 15 and 17 post plain
            // JSON. Any other code sends nothing, so content stays null and issend false is
            // returned.
            switch (msgcode) {
                case 1:
                    content = AsyncRequestTask.postJson(context, ApiInterface.getURL(), object, false);// 发送文字
                    break;
                case 2:
                    content = AsyncRequestTask.postFileMessage(context, ApiInterface.getURL(), object, msgtype, picUrl);// 图片
                    break;
                case 3:
                    content = AsyncRequestTask.postFileMessage(context, ApiInterface.getURL(), object, msgtype, picUrl);// 声音
                    break;
                case 10:
                    content = AsyncRequestTask.postJson(context, ApiInterface.getURL(), object, false);// 发送患者影像
                    break;
                case 11:
                    content = AsyncRequestTask.postJson(context, ApiInterface.getURL(), object, false);// 发送病历
                    break;
                case 17:
                    content = AsyncRequestTask.postJson(context, ApiInterface.getURL(), object, false);
                    break;
                case 13:
                    content = AsyncRequestTask.postJson(context, ApiInterface.getURL(), object, false);
                    break;
                case 14:
                    content = AsyncRequestTask.postJson(context, ApiInterface.getURL(), object, false);
                    break;
                case 15:
                    content = AsyncRequestTask.postJson(context, ApiInterface.getURL(), object, false);
                    break;
                default:
                    break;
            }
            if (TextUtils.isEmpty(content)) {
                return result;
            }
            // issend becomes true as soon as a non-empty reply arrives, even if the records are
            // empty or storing the echo fails below.
            result.put("issend", true);
            ChatMessageItem chatitem = new ChatMessageItem();
            JSONObject json = new JSONObject(content);
            JSONArray jsonarrays = json.getJSONArray("records");
            if (jsonarrays.length() == 0) {
                return result;
            }
            String msgitemdata = jsonarrays.get(0).toString();
            try {
                // The first returned record is mapped onto ChatMessageItem by field name with the
                // shared Gson instance.
                chatitem = MyApplication.mgson.fromJson(msgitemdata, ChatMessageItem.class);
                chatitem.getMsgtypecode();
                chatitem.getTypeRelase();
                chatitem.setId(CommonUtils.parseLongSafe(chatitem.getMsgid()));
                // A stored row with the same clinic and msgid supplies the local file path and
                // read flag, which the server record does not carry. For images, this keeps the
                // compressed file written by sendImageMessage.
                ChatMessageItem localitem = DBHelper.getInstance(context).queryChatMsg(chatitem.getClinicid(), chatitem.getMsgid());
                if (localitem != null) {
                    chatitem.setLocalfilepath(localitem.getLocalfilepath());
                    chatitem.setIsread(localitem.getIsread());
                }
                // Status 0 marks the row as confirmed, so the history loaders may advance their
                // cursor past it.
                chatitem.setLocalsendstatus(0);// 发送成功
                DBHelper.getInstance(context).addChatMsgitem(chatitem);
                // updatetime is present only when the echo was stored; the empty catch below
                // leaves it out on any failure.
                result.put("updatetime", chatitem.getUpdatetime());
            } catch (Exception e) {
            }

        } catch (Exception e) {
            e.printStackTrace();
            return result;
        }
        return result;
    }

    /**
     * Fixed wrapper for message code 11 with type "medicalrecord" and isfilterdoctor 1, always
     * sent as JSON.
     */
    public static Map<String, Object> sendMedicalRecord(Context context, int oppusi, String clinicid, String msgid,
                                                        String openid, String fromkuserid, String msgData, String token, int opentype,
                                                        String username, String touserid) {
        return sendChatMessage(context, oppusi, clinicid, msgid, openid, fromkuserid,
                "medicalrecord", msgData, null, null, token, 11, opentype, username, touserid, 1);
    }

    /**
     * Fixed wrapper for message code 10 with type "patientimage" and isfilterdoctor 1, always sent
     * as JSON.
     */
    public static Map<String, Object> sendPatientImage(Context context, int oppusi, String clinicid, String msgid,
                                                       String openid, String fromkuserid, String msgData, String token, int opentype,
                                                       String username, String touserid) {
        return sendChatMessage(context, oppusi, clinicid, msgid, openid, fromkuserid,
                "patientimage", msgData, null, null, token, 10, opentype, username, touserid, 1);
    }

    /**
     * Message code 1 with type "text"; isfilterdoctor 2 switches the request to user-id
     * addressing.
     */
    public static Map<String, Object> sendTextMessage(Context context, int oppusi, String clinicid, String msgid,
                                                      String openid, String fromkuserid, String msgData, String token, int opentype,
                                                      String username, String touserid, int isfilterdoctor) {
        return sendChatMessage(context, oppusi, clinicid, msgid, openid, fromkuserid,
                "text", msgData, null, null, token, 1, opentype, username, touserid, isfilterdoctor);
    }

    /**
     * Message code 3 with type "voice". The voice file path goes into the upload-file slot and the
     * length into voicelength, while content is left null.
     */
    public static Map<String, Object> sendVoiceMessage(Context context, int oppusi, String clinicid, String msgid,
                                                       String openid, String fromkuserid, String voicefile, String voicelength, String token, int opentype,
                                                       String username, String touserid, int isfilterdoctor) {
        return sendChatMessage(context, oppusi, clinicid, msgid, openid, fromkuserid,
                "voice", null, voicefile, voicelength, token, 3, opentype, username, touserid, isfilterdoctor);
    }
}
