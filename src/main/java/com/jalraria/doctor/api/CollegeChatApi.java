/*
 * Loads, polls and sends chat-room messages against one college chat URL, where each request is a
 * JSON object whose funcid picks the server action: 202 and 207 for history pages, 206 for polling
 * and 205 for sending. The loaders and pollers turn each entry of the response's "records" array
 * into a CollegeMessage, apply its extra JSON, and append it to a list the caller supplies; the
 * sorted variants then reorder that whole list. On the way, total and click counts from responses
 * are posted on the default EventBus for the live-room screen. lastClickNum and lastTotalNum, kept
 * per instance, stop a count from being posted again when it has not changed. sendMessage stamps
 * the message, posts text or command JSON or uploads an image or voice file as multipart, and
 * copies the server's first returned record back into the message.
 */
package com.jalraria.doctor.api;

import android.content.Context;
import android.text.TextUtils;

import com.jalraria.doctor.app.bean.EventBusBean;
import com.jalraria.doctor.net.ConnectManager;
import com.jalraria.doctor.app.basedata.ApiInterface;
import com.jalraria.doctor.app.bean.CollegeMessage;
import com.jalraria.doctor.app.bean.UserInfo;
import com.jalraria.doctor.app.callinterface.UploadProgressListener;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.AppConstants;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.utils.Logger;
import com.jalraria.doctor.im.entry.CommandMessage;
import com.jalraria.doctor.im.entry.ImageMessage;
import com.jalraria.doctor.im.entry.Message;
import com.jalraria.doctor.im.entry.MessageContent;
import com.jalraria.doctor.im.entry.TextMessage;
import com.jalraria.doctor.im.entry.VoiceMessage;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollegeChatApi {
    private String tag;
    private Context context;
    /**
     * Last total count posted by the two poll methods, which are the only ones that read or update
     * it. It starts empty so the first non-empty total is always posted.
     */
    private String lastTotalNum = "";
    /**
     * Last click count posted, shared by all four fetch methods. A click count is posted only when
     * it differs from this value.
     */
    private String lastClickNum = "";

    public CollegeChatApi(Context context) {
        this.tag = CollegeChatApi.class.getSimpleName();
        this.context = context;
    }

    /**
     * Requests a history page with funcid 202 and appends the parsed records to recordlist, which
     * is not cleared first. It then sorts the whole list, including earlier entries. It returns
     * false for an empty response, an empty records array or any exception, and true once the sort
     * finishes.
     */
    private boolean loadSortedRecords(String targetid, String begintime, String endtime, int page, int num, String role, String objectname, List<Message> recordlist) {

        String responseString;
        // This call is outside the try, so anything it throws reaches the caller instead of
        // becoming a false result.
        String clinicid = UserSession.getCurrentClinic().getClinicid();

        int funcid = 202;

        JSONObject params = new JSONObject();
        try {
            params.put("funcid", funcid);
            params.put("clinicid", clinicid);
            params.put("targetid", targetid);
            // objectName, with a capital N, is always this fixed quoted list of the three chat
            // types. The lowercase objectname below is a separate key, added only when the caller
            // filters.
            params.put("objectName", "'EC:TxtMsg','EC:VocMsg','EC:ImgMsg'");
            // (聊天室： EC:TxtMsg, EC:VocMsg, EC:ImgMsg)

            if (!TextUtils.isEmpty(role)) {
                params.put("role", role);
            }

            if (!TextUtils.isEmpty(objectname)) {
                params.put("objectname", objectname);
            }

            if (!TextUtils.isEmpty(begintime)) {
                params.put("begintime", begintime);
            }
            if (!TextUtils.isEmpty(endtime)) {
                params.put("endtime", endtime);
            }

            // A page of 0 or below is left out of the request entirely, while num is always sent.
            if (page > 0) {
                params.put("page", page);
            }
            params.put("num", num);

            String url = ApiInterface.getCollegeChatURL();
            responseString = ConnectManager.postJsonDefault(context, url, params, false, true, true);
            if (TextUtils.isEmpty(responseString)) {
                return false;
            }
            JSONObject json = new JSONObject(responseString);
            // getJSONArray throws when "records" is missing or not an array. The catch turns that
            // into false before any count is posted.
            JSONArray jsonarray = json.getJSONArray("records");

            // The total is posted only when filtering by objectname, and it is not compared with
            // lastTotalNum, so every such load posts it again.
            if (json.has("totalnum") && !TextUtils.isEmpty(objectname)) {
                String totalNum = json.optString("totalnum");
                if (!TextUtils.isEmpty(totalNum) && !"".equals(totalNum)) {
                    EventBus.getDefault().post(new EventBusBean<>("J2_LiveRoomActivity", "updateTotalnum", totalNum));
                }
            }
            // Click counts are posted even when the records array turns out to be empty, because
            // this happens before the emptiness check.
            if (json.has("clicknum")) {
                String clicknum = json.optString("clicknum");
                if (!TextUtils.isEmpty(clicknum) && !lastClickNum.equals(clicknum)) {
                    lastClickNum = clicknum;
                    EventBus.getDefault().post(new EventBusBean<>("J2_LiveRoomActivity", "updateClickNum", clicknum));
                }
            }

            if (jsonarray == null || jsonarray.length() == 0) {
                return false;
            }

            String tempstr;
            String messageid;
            String senttime;
            int jsonCount = jsonarray.length();
            for (int i = 0; i < jsonCount; i++) {
                tempstr = jsonarray.getString(i);
                // Entries whose text CommonUtils.isJsonString rejects are skipped without notice.
                if (!CommonUtils.isJsonString(tempstr)) {
                    continue;
                }

                JSONObject messageObj = jsonarray.getJSONObject(i);

                CollegeMessage message = new CollegeMessage();
                message.fromJson(messageObj);

                messageid = message.getUpdatetime();
                // If fromJson leaves the content null, this line throws and the catch returns
                // false, with the earlier records already added to the list.
                senttime = message.getContent().getExtra();
                if (!TextUtils.isEmpty(senttime)) {
                    // The extra JSON is applied only when it is non-empty, and only after fromJson
                    // has filled the base fields.
                    message.fromExtraJson(senttime);
                }

                recordlist.add(message);
            }

            // Sorts by numeric message id, largest first. Entries with an empty id sort after the
            // rest. A non-numeric id throws, and the load returns false after the list was
            // filled.
            Collections.sort(recordlist, new Comparator<Message>() {
                @Override
                public int compare(Message lhs, Message rhs) {
                    boolean lhsEmpty = TextUtils.isEmpty(lhs.getMessageid());
                    boolean rhsEmpty = TextUtils.isEmpty(rhs.getMessageid());
                    if (lhsEmpty || rhsEmpty) {
                        return lhsEmpty == rhsEmpty ? 0 : (lhsEmpty ? 1 : -1);
                    }
                    // rhs is compared before lhs to get descending order. For example, ids "3" and
                    // "7" give Long.compare(7, 3) = 1, so "7" is placed first.
                    return Long.compare(Long.parseLong(rhs.getMessageid()), Long.parseLong(lhs.getMessageid()));
                }
            });

            return true;

        } catch (Exception e1) {
            e1.printStackTrace();

            return false;
        }

    }

    /**
     * Same request and parsing as loadSortedRecords, but with funcid 207 and no sort. Records are
     * appended in the order the response lists them.
     */
    private boolean loadRecords(String targetid, String begintime, String endtime, int page, int num, String role, String objectname, List<Message> recordlist) {

        String responseString;
        String clinicid = UserSession.getCurrentClinic().getClinicid();

        int funcid = 207;

        JSONObject params = new JSONObject();
        try {
            params.put("funcid", funcid);
            params.put("clinicid", clinicid);
            params.put("targetid", targetid);
            params.put("objectName", "'EC:TxtMsg','EC:VocMsg','EC:ImgMsg'");
            // (聊天室： EC:TxtMsg, EC:VocMsg, EC:ImgMsg)

            if (!TextUtils.isEmpty(role)) {
                params.put("role", role);
            }

            if (!TextUtils.isEmpty(objectname)) {
                params.put("objectname", objectname);
            }

            if (!TextUtils.isEmpty(begintime)) {
                params.put("begintime", begintime);
            }
            if (!TextUtils.isEmpty(endtime)) {
                params.put("endtime", endtime);
            }

            if (page > 0) {
                params.put("page", page);
            }
            params.put("num", num);

            String url = ApiInterface.getCollegeChatURL();
            responseString = ConnectManager.postJsonDefault(context, url, params, false, true, true);
            if (TextUtils.isEmpty(responseString)) {
                return false;
            }
            JSONObject json = new JSONObject(responseString);
            JSONArray jsonarray = json.getJSONArray("records");

            if (json.has("totalnum") && !TextUtils.isEmpty(objectname)) {
                String totalNum = json.optString("totalnum");
                if (!TextUtils.isEmpty(totalNum) && !"".equals(totalNum)) {
                    EventBus.getDefault().post(new EventBusBean<>("J2_LiveRoomActivity", "updateTotalnum", totalNum));
                }
            }
            if (json.has("clicknum")) {
                String clicknum = json.optString("clicknum");
                if (!TextUtils.isEmpty(clicknum) && !lastClickNum.equals(clicknum)) {
                    lastClickNum = clicknum;
                    EventBus.getDefault().post(new EventBusBean<>("J2_LiveRoomActivity", "updateClickNum", clicknum));
                }
            }

            if (jsonarray == null || jsonarray.length() == 0) {
                return false;
            }

            String tempstr;
            String messageid;
            String senttime;
            int jsonCount = jsonarray.length();
            for (int i = 0; i < jsonCount; i++) {
                tempstr = jsonarray.getString(i);
                if (!CommonUtils.isJsonString(tempstr)) {
                    continue;
                }

                JSONObject messageObj = jsonarray.getJSONObject(i);

                CollegeMessage message = new CollegeMessage();

                message.fromJson(messageObj);

                messageid = message.getUpdatetime();
                senttime = message.getContent().getExtra();
                if (!TextUtils.isEmpty(senttime)) {
                    message.fromExtraJson(senttime);
                }

                recordlist.add(message);
            }
            return true;

        } catch (Exception e1) {
            e1.printStackTrace();
            return false;
        }
    }

    /**
     * Expects the send response as a JSON array whose first element holds "code" and optionally
     * "data.records". Malformed text, an empty array or a missing code throws JSONException to the
     * caller.
     */
    private boolean fillMessageFromResponse(String responseString, Message message) throws JSONException {
        if (TextUtils.isEmpty(responseString)) {
            return false;
        }

        JSONArray resruen = new JSONArray(responseString);
        JSONObject firstresobj = resruen.getJSONObject(0);

        int resCode = firstresobj.getInt("code");
        // Only code 1 counts as success; any other value returns false and leaves the message
        // unchanged.
        if (resCode != 1) {
            return false;
        }

        // When there is no "data", the method returns true and the message keeps only the fields
        // set before sending.
        if (firstresobj.has("data")) {
            JSONObject dataobj = firstresobj.getJSONObject("data");
            JSONArray msgjsonarray = dataobj.getJSONArray("records");
            if (msgjsonarray == null || msgjsonarray.length() == 0) {
                return false;
            }

            // Only the first returned record is applied. It overwrites fields stamped locally,
            // such as senttime and messageuid, with the server's values.
            message.fromJson(msgjsonarray.getJSONObject(0));
        }

        return true;
    }

    /**
     * Sorted history filtered only by object name, with no time range or role. A non-empty
     * objectname also makes the load post the total count.
     */
    public boolean loadSortedByObjectName(String targetid, String objectname, int page, int size, List<Message> recordlist) {
        return loadSortedRecords(targetid, null, null, page, size, null, objectname, recordlist);
    }

    /**
     * Unsorted history filtered by object name, using funcid 207.
     */
    public boolean loadByObjectName(String targetid, String objectname, int page, int size, List<Message> recordlist) {
        return loadRecords(targetid, null, null, page, size, null, objectname, recordlist);
    }

    /**
     * Sorted history filtered by role. Because objectname is null here, this path never posts a
     * total count.
     */
    public boolean loadSortedByRole(String targetid, String role, int page, int size, List<Message> recordlist) {
        return loadSortedRecords(targetid, null, null, page, size, role, null, recordlist);
    }

    /**
     * Unsorted history filtered by role, using funcid 207.
     */
    public boolean loadByRole(String targetid, String role, int page, int size, List<Message> recordlist) {
        return loadRecords(targetid, null, null, page, size, role, null, recordlist);
    }

    /**
     * Asks with funcid 206 for messages after the given updatetime or messageid; each is sent only
     * when non-empty. The method is synchronized on the instance, so it and pollNewMessagesSorted
     * never run together on one object, but the loaders are not synchronized. It returns nothing:
     * on failure the list is left unchanged or only partly filled.
     */
    synchronized public void pollNewMessages(String targetid, String messagetime, String messageid,
                                             List<Message> recordlist) {

        String responseString;
        String clinicid = UserSession.getCurrentClinic().getClinicid();

        int FUNID = 206;

        JSONObject params = new JSONObject();
        try {
            params.put("funcid", FUNID);
            params.put("clinicid", clinicid);
            params.put("targetid", targetid);
            if (!TextUtils.isEmpty(messagetime)) {
                params.put("updatetime", messagetime);
            }
            if (!TextUtils.isEmpty(messageid)) {
                params.put("messageid", messageid);
            }

            String url = ApiInterface.getCollegeChatURL();
            responseString = ConnectManager.postJsonDefault(context, url, params, false, true, true);

            if (TextUtils.isEmpty(responseString)) {
                return;
            }

            JSONObject json = new JSONObject(responseString);
            //记录总数
            String totalnum = "";
            String clicknum = "";
            if (json.has("totalnum")) {
                totalnum = json.optString("totalnum");
                // The total is posted only when it changes. For example, "12" followed by "12"
                // posts once.
                if (!TextUtils.isEmpty(totalnum) && !lastTotalNum.equals(totalnum)) {
                    lastTotalNum = totalnum;
                    EventBus.getDefault().post(new EventBusBean<>("J2_LiveRoomActivity", "updateTotalnum", lastTotalNum));
                }
            }
            //点赞数
            if (json.has("clicknum")) {
                clicknum = json.optString("clicknum");
                if (!TextUtils.isEmpty(clicknum) && !lastClickNum.equals(clicknum)) {
                    lastClickNum = clicknum;
                    EventBus.getDefault().post(new EventBusBean<>("J2_LiveRoomActivity", "updateClickNum", clicknum));
                }
            }
            //聊天记录
            JSONArray jsonarray = null;
            // The server may send the string "none" in place of an array. That case, or a missing
            // key, ends the poll with no records added.
            if (json.has("records") && !"none".equals(json.getString("records"))) {
                jsonarray = json.getJSONArray("records");
            }

            if (jsonarray == null || jsonarray.length() == 0) {
                return;
            }

            int jsonCount = jsonarray.length();
            for (int i = 0; i < jsonCount; i++) {
                JSONObject messageObj = jsonarray.getJSONObject(i);

                CollegeMessage message = new CollegeMessage();
                if (!TextUtils.isEmpty(messageObj.toString())) {
                    message.fromJson(messageObj);
                }

                // Records without content are logged under their uid and left out of the list.
                if (message.getContent() == null) {
                    String messageuid = message.getMessageuid();
                    Logger.errorTagged("消息轮询", messageuid + "消息content为null");
                    continue;
                }

                // Unlike the loaders, this applies the extra even when it is empty.
                message.fromExtraJson(message.getContent().getExtra());

                recordlist.add(message);
            }// end for

            // Sorts the whole list in ascending numeric id order. For example, "9" against "10"
            // gives -1, so "9" comes first. A null id on the left, or an empty or non-numeric id,
            // throws into the catch, and the list keeps the added records in whatever order the
            // sort left them.
            if (recordlist.size() > 1) {
                Collections.sort(recordlist, new Comparator<Message>() {
                    @Override
                    public int compare(Message lhs, Message rhs) {
                        if(lhs.getMessageid().equals(rhs.getMessageid())){
                            return 0;
                        }else if(Long.parseLong(lhs.getMessageid()) > Long.parseLong(rhs.getMessageid())){
                            return 1;
                        }else {
                            return -1;
                        }
                    }
                });
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Same funcid 206 poll as pollNewMessages; only the comparator differs.
     */
    synchronized public void pollNewMessagesSorted(String targetid, String messagetime, String messageid, List<Message> recordlist) {

        String responseString;
        String clinicid = UserSession.getCurrentClinic().getClinicid();

        int FUNID = 206;

        JSONObject params = new JSONObject();
        try {
            params.put("funcid", FUNID);
            params.put("clinicid", clinicid);
            params.put("targetid", targetid);
            if (!TextUtils.isEmpty(messagetime)) {
                params.put("updatetime", messagetime);
            }
            if (!TextUtils.isEmpty(messageid)) {
                params.put("messageid", messageid);
            }

            String url = ApiInterface.getCollegeChatURL();
            responseString = ConnectManager.postJsonDefault(context, url, params, false, true, true);

            if (TextUtils.isEmpty(responseString)) {
                return;
            }

            JSONObject json = new JSONObject(responseString);
            String totalnum = "";
            String clicknum = "";
            if (json.has("totalnum")) {
                totalnum = json.optString("totalnum");
                if (!TextUtils.isEmpty(totalnum) && !lastTotalNum.equals(totalnum)) {
                    this.lastTotalNum = totalnum;
                    EventBus.getDefault().post(new EventBusBean<>("J2_LiveRoomActivity", "updateTotalnum", lastTotalNum));
                }
            }
            if (json.has("clicknum")) {
                clicknum = json.optString("clicknum");
                if (!TextUtils.isEmpty(clicknum) && !lastClickNum.equals(clicknum)) {
                    this.lastClickNum = clicknum;
                    EventBus.getDefault().post(new EventBusBean<>("J2_LiveRoomActivity", "updateClickNum", clicknum));
                }
            }
            //聊天记录
            JSONArray jsonarray = null;
            if (json.has("records") && !"none".equals(json.getString("records"))) {
                jsonarray = json.getJSONArray("records");
            }

            if (jsonarray == null || jsonarray.length() == 0) {
                return;
            }


            int jsonCount = jsonarray.length();
            for (int i = 0; i < jsonCount; i++) {
                JSONObject messageObj = jsonarray.getJSONObject(i);

                CollegeMessage message = new CollegeMessage();
                if (!TextUtils.isEmpty(messageObj.toString())) {
                    message.fromJson(messageObj);
                }

                if (message.getContent() == null) {
                    String messageuid = message.getMessageuid();
                    Logger.errorTagged("消息轮询", messageuid + "消息content为null");
                    continue;
                }

                message.fromExtraJson(message.getContent().getExtra());

                recordlist.add(message);
            }// end for

            if (recordlist.size() > 1) {
                Collections.sort(recordlist, new Comparator<Message>() {
                    @Override
                    public int compare(Message lhs, Message rhs) {
                        // Both ids must be non-empty to be compared numerically in ascending
                        // order, so "10" sorts after "9". A pair where either id is empty compares
                        // as equal. A non-numeric id still throws into the catch.
                        if(!TextUtils.isEmpty(rhs.getMessageid()) && !TextUtils.isEmpty(lhs.getMessageid())){
                            return Long.compare(Long.parseLong(lhs.getMessageid()), Long.parseLong(rhs.getMessageid()));
                        }
                        return 0;
                    }
                });
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Changes the message before anything is sent: it sets the user info, senttime as the current
     * time in AppConstants.dateTimeFormat, the CHATROOM type and a fresh uid. These changes stay
     * even if sending fails. The result comes from fillMessageFromResponse, or is false on a
     * JSONException.
     */
    public boolean sendMessage(Message message, UploadProgressListener upLoadListener) {
        MessageContent content = message.getContent();

        UserInfo userinfo = UserSession.getUserInfo();
        content.setUserInfo(userinfo);

        String clinicid = UserSession.getCurrentClinic().getClinicid();
        String userid = userinfo.getUserid();
        String senttime = AppConstants.dateTimeFormat.format(new Date());
        message.setSenttime(senttime);
        message.setConversationtype("CHATROOM");

        // 生成的消息唯一标识
        String messageuid = CommonUtils.generateUuidNumber();
        message.setMessageuid(messageuid);

        JSONObject json = new JSONObject();
        try {
            json.put("funcid", 205);
            json.put("clinicid", clinicid);
            json.put("userid", userid);
            json.put("session", userinfo.getSession());
            json.put("targetid", message.getTargetid());
            json.put("objectname", message.getObjectname());
            json.put("senderuserid", userid);
            json.put("senttime", senttime);
            json.put("messageuid", message.getMessageuid());
            json.put("extra", message.getExtra());
            json.put("role", message.getRole());
            json.put("isshow", 1);
            int issue = message.getIssue();
            // An issue of -1 is sent as an empty string and any other value as its decimal text,
            // so 3 becomes "3".
            if (issue == -1) {
                json.put("issue", "");
            } else {
                json.put("issue", issue + "");
            }
            json.put("conversationtype", message.getConversationtype());

            String uploadUrl = ApiInterface.getCollegeChatURL();

            JSONObject jsonContent = new JSONObject();

            // The content repeats the sender id under "userId", together with the portrait and
            // name, inside senderUserInfo.
            JSONObject userInfo = new JSONObject();
            userInfo.put("userId", userid);
            userInfo.put("portraitUri", userinfo.getPicture());
            userInfo.put("name", userinfo.getName());
            jsonContent.put("senderUserInfo", userInfo);

            String responseString = "";
            // Switching on a null objectname throws NullPointerException, which the JSONException
            // catch does not handle. Any name other than these four sends nothing and leaves
            // responseString empty, so the method returns false.
            switch (message.getObjectname()) {
                case "EC:TxtMsg":
                    // Each cast assumes the content class matches objectname. A mismatch throws
                    // ClassCastException, which is not caught here.
                    TextMessage textmessage = (TextMessage) content;

                    jsonContent.put("extra", textmessage.getExtra());
                    jsonContent.put("text", textmessage.getText());
                    json.put("content", jsonContent);

                    responseString = ConnectManager.postJsonDefault(context, uploadUrl, json, false, false, false);
                    break;
                case "EC:ImgMsg":
                    ImageMessage imageMessage = (ImageMessage) content;

                    String localPath = imageMessage.getLocalPath();
                    // The suffix is the text after the last dot, so "/sdcard/a.jpg" gives "jpg". A
                    // path with no dot gives lastIndexOf -1 and returns the whole path.
                    String fileSuffix = localPath.substring(localPath.lastIndexOf(".") + 1, localPath.length());

                    jsonContent.put("extra", imageMessage.getExtra());

                    json.put("fileType", fileSuffix);
                    json.put("content", jsonContent);

                    // The multipart form has one field, "param", holding a JSON array with a
                    // single {"params": json} object. ConnectManager.uploadFile sends it alongside
                    // the file and reports progress to upLoadListener.
                    HashMap<String, List<ContentBody>> paramMap = new HashMap<>(2);
                    JSONArray paramJsonArray = new JSONArray();
                    JSONObject paramJson = new JSONObject();
                    paramJson.put("params", json);
                    paramJsonArray.put(paramJson);
                    // log the parameters without the session token
                    JSONObject imageLogJson = new JSONObject(json.toString());
                    imageLogJson.remove("session");
                    Logger.infoTagged("图片上传参数", imageLogJson.toString());

                    List<ContentBody> paramList = new ArrayList<>(1);

                    try {
                        paramList.add(new StringBody(paramJsonArray.toString(), Charset.forName("UTF-8")));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    paramMap.put("param", paramList);

                    responseString = ConnectManager.uploadFile(uploadUrl, localPath, fileSuffix, paramMap, upLoadListener);
                    break;
                case "EC:VocMsg":
                    // Voice reuses the localPath and fileSuffix variables declared in the image
                    // case, which share the switch scope. Its content also carries the duration.
                    VoiceMessage voiceMessage = (VoiceMessage) content;
                    localPath = voiceMessage.getLocalPath();
                    fileSuffix = localPath.substring(localPath.lastIndexOf(".") + 1, localPath.length());

                    jsonContent.put("extra", voiceMessage.getExtra());
                    jsonContent.put("duration", voiceMessage.getDuration());
                    json.put("content", jsonContent);

                    json.put("fileType", fileSuffix);

                    HashMap<String, List<ContentBody>> dataParam = new HashMap<>(2);
                    JSONArray jsonArray = new JSONArray();
                    JSONObject contentJson = new JSONObject();
                    contentJson.put("params", json);
                    jsonArray.put(contentJson);
                    // log the parameters without the session token
                    JSONObject voiceLogJson = new JSONObject(json.toString());
                    voiceLogJson.remove("session");
                    Logger.infoTagged("send picture param", voiceLogJson.toString());

                    List<ContentBody> bodyList = new ArrayList<>(1);
                    try {
                        bodyList.add(new StringBody(jsonArray.toString(), Charset.forName("UTF-8")));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    dataParam.put("param", bodyList);

                    responseString = ConnectManager.uploadFile(uploadUrl, localPath, fileSuffix, dataParam, upLoadListener);
                    break;
                case "EC:CmdMsg":
                    // Commands, like text, go as a plain JSON post with no file. The content
                    // carries the command value.
                    CommandMessage cmdmsg = (CommandMessage) content;

                    jsonContent.put("extra", cmdmsg.getExtra());
                    jsonContent.put("command", cmdmsg.getCommand());
                    json.put("content", jsonContent);

                    responseString = ConnectManager.postJsonDefault(context, uploadUrl, json, false, false, false);
                    break;
            }

            // A JSONException thrown while parsing the response is caught below, and the method
            // returns false.
            return fillMessageFromResponse(responseString, message);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;

    }
}
