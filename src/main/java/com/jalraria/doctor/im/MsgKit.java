/*
 * Keeps a static table from objectname strings such as "EC:TxtMsg" to BaseMsgView classes, which
 * ChatListAdapter reads to pick a row view. The build methods create Message objects whose content
 * carries a JSON extra with "role" and "issue", plus a nested "reply" object for replies, and tag
 * each with its objectname. The send methods set the target id and hand the message to
 * IMClient.sendMessage. Every send callback is copied into one CollegeMessage per send before it
 * reaches the caller's CollegeMsgCallback. The history and polling methods forward directly to
 * IMClient.
 */
package com.jalraria.doctor.im;

import android.content.Context;
import android.text.TextUtils;

import com.jalraria.doctor.app.bean.CollegeMessage;
import com.jalraria.doctor.app.callinterface.UploadProgressListener;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.im.entry.CommandMessage;
import com.jalraria.doctor.im.entry.ImageMessage;
import com.jalraria.doctor.im.entry.Message;
import com.jalraria.doctor.im.entry.TextMessage;
import com.jalraria.doctor.im.entry.VoiceMessage;
import com.jalraria.doctor.im.message.BaseMsgView;
import com.jalraria.doctor.im.message.HisTextMsgView;
import com.jalraria.doctor.im.message.ImageRevMsgView;
import com.jalraria.doctor.im.message.TextRevMsgView;
import com.jalraria.doctor.im.message.VoiceRevMsgView;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息工具；规范Message 发送、接收、回调、设置、渲染等各种操作；
 */

public class MsgKit {
	/**
	 * Lookups for a name that was never registered return null, and ChatListAdapter then falls
	 * back to UnknownMsgView.
	 */
	private static HashMap<String, Class<? extends BaseMsgView>> mapViews = new HashMap<String, Class<? extends BaseMsgView>>(10);
	/**
	 * Registers four views. "EC:CmdMsg", which buildCammandMessage produces, gets no view here
	 * unless registerMessageView adds one. "EC:TxtMsgHis" is never set by a builder;
	 * ChatListAdapter substitutes it for "EC:TxtMsg" in history mode.
	 */
	public static void init() {
		registerMessageView("EC:TxtMsg", TextRevMsgView.class);
		registerMessageView("EC:ImgMsg", ImageRevMsgView.class);
		registerMessageView("EC:VocMsg", VoiceRevMsgView.class);
		registerMessageView("EC:TxtMsgHis", HisTextMsgView.class);
	}

	/**
	 * 注册消息的 UI 呈现器，系统预定义的消息 ：
	 * <li>Text Message</li>
	 * <li>Image Message</li>
	 * <li>Voice Message</li>
	 *  
	 * @param objectName 消息唯一标示
	 * @param msgViewClass 消息的 UI 呈现器
	 */
	public static void registerMessageView(String objectName, Class<? extends BaseMsgView> msgViewClass) {
		// HashMap.put replaces any class already registered under the same name, so the last
		// registration wins.
		mapViews.put(objectName, msgViewClass);
	}
	
	public static Class<? extends BaseMsgView> getRegisterMessageView(String objectName) {
		return mapViews.get(objectName);
	}
	
	public static void sendCollegeMessage(Context context, String targetid, Message message, CollegeMsgCallback callback) {
		// Callback-only overload; the upload listener passed on to IMClient is null.
		sendCollegeMessage(context, targetid, message, callback, null);
	}

	/**
	 * 发送课程消息
	 * @param message 消息内容
	 * @param listener 发送监听
	 */
	public static void sendCollegeMessage(Context context, String targetid, Message message, UploadProgressListener listener) {
		// No CollegeMsgCallback is given, so send progress and the result only update the internal
		// CollegeMessage copy and reach no caller.
		sendCollegeMessage(context, targetid, message, null, listener);
	}
		
	public static void sendCollegeMessage(Context context, String targetid, Message message, CollegeMsgCallback callback, UploadProgressListener listener) {
		// The target id is written into the caller's Message itself, so the same object passed
		// again keeps the latest target.
		message.setTargetid(targetid);
		
		// A single CollegeMessage is shared by both callbacks of this send: each callback
		// overwrites it with copy() and passes that same instance on, so an object a caller kept
		// from onMsgSending is later updated by onMsgResult.
		CollegeMessage collegeMessage = new CollegeMessage();
		
		// This is an exact class comparison, so only plain TextMessage content seeds collegeMessage from its
		// extra JSON. Other content types start from defaults until copy() runs.
		if (message.getContent().getClass() == TextMessage.class) {
			collegeMessage.fromExtraJson(((TextMessage)message.getContent()).getExtra());			
		}
		// Requires a logged-in user in UserSession; the same sender id is stamped on the
		// CollegeMessage and on the outgoing Message before sending.
		String userid = UserSession.getUserInfo().getUserid();
		collegeMessage.setSenderuserid(userid);
		message.setSenderuserid(userid);
		
		IMClient.sendMessage(context, message, new OnMessageCallback() {
			@Override
			public void onMsgResult(Message message) {
				// copy() runs before the caller is notified, so the callback sees the fields of
				// the Message just reported.
				collegeMessage.copy(message);
				if( callback != null){					
					callback.onMsgResult(collegeMessage);
				}
			}			
			@Override
			public void onMsgSending(Message message) {
				collegeMessage.copy(message);
				if( callback != null)
				callback.onMsgSending(collegeMessage);
			}
		}, listener);
	}
	/**
	 * 向指定的目标发送回复消息；
	 * callback 为发送结果监听，可为空；
	 */
	public static void sendReplyCollegeMessage(Context context, String targetid, Message message, CollegeMsgCallback callback, UploadProgressListener listener) {
		// Unlike sendCollegeMessage, this path neither seeds the CollegeMessage from the text
		// extra nor sets a sender id, so both come only from what copy() takes from the reported
		// Message.
		message.setTargetid(targetid);
		final CollegeMessage collegeMessage = new CollegeMessage();
		IMClient.sendMessage(context, message, new OnMessageCallback() {
			@Override
			public void onMsgResult(Message message) {
				collegeMessage.copy(message);
				if( callback != null){
					callback.onMsgResult(collegeMessage);
				}
			}			
			@Override
			public void onMsgSending(Message message) {
				collegeMessage.copy(message);
				if( callback != null){
					callback.onMsgSending(collegeMessage);
				}
			}
		}, listener);
	}

	/**
	 * 批量获取历史消息；
	 * @param context APK 上下文
	 * @param since 从该索引开始检索数据，作为从上一次停止的地方继续；
	 * @param count 限定获取消息的最大条数；
	 */
	public static void obtainHistoryMessageByObjectname(Context context, String objectNames, int since, int count, String targetId, OnHistoryMsgCallback popo) {
		// Argument order differs from IMClient: MsgKit takes (since, count, targetId) and passes
		// (targetId, since, count).
		IMClient.obtainHistoryMessageByObjectname(context, objectNames, targetId, since, count, popo);
	}
	public static void obtainHistoryMessageByObjectnameInCourceEnd(Context context, String objectNames, int since, int count, String targetId, OnHistoryMsgCallback popo) {
		IMClient.obtainHistoryMessageByObjectnameInCourceEnd(context, objectNames, targetId, since, count, popo);
	}
	
	/**
	 * The lock is MsgKit.class, shared only with isAddToList; the other history methods are not
	 * synchronized.
	 */
	public static synchronized void obtainHistoryMessageByRole(Context context, String role, int since, int count, String targetId, OnHistoryMsgCallback popo) {
		IMClient.obtainHistoryMessageByRole(context, role, targetId, since, count, popo);
	}
	public static void obtainHistoryMessageByRoleInCourceEnd(Context context, String role, int since, int count, String targetId, OnHistoryMsgCallback popo) {
		IMClient.obtainHistoryMessageByRoleInCourceEnd(context, role, targetId, since, count, popo);
	}

	/**
	 * Both methods receive the same CollegeMessage instance for one send.
	 */
	public interface CollegeMsgCallback {
		public void onMsgSending(CollegeMessage message);
		public void onMsgResult(CollegeMessage message);
	}
	/**
	 * 停止/退出 消息轮询；
	 */
	public static void cancelPolling() {
		IMClient.removeAllPollingCallback();
		IMClient.cancelPolling();
	}
	public static void addOnPollingCallback(OnPollingCallback back) {
		IMClient.addOnPollingCallback(back);
	}
	public static void removePollingCallback(OnPollingCallback back) {
		IMClient.removePollingCallback(back);
	}
	public static boolean getOnPause() {
		return IMClient.getOnPause();
	}
	
	/**
	 * The extra is built with issue 0, so it records "issue" as "0" while the Message itself gets
	 * issue -1.
	 */
	public static Message buildImageMessage(String userId, String path) {
		ImageMessage imgMsg = new ImageMessage();
		String extra = buildExtra(userId, 0);
		imgMsg.setExtra(extra);
		imgMsg.setLocalPath(path);
		Message message = new Message();
		message.setContent(imgMsg);
		
		message.setIsshow(1);
		message.setIssue(-1);
		message.setObjectname("EC:ImgMsg");
		return message;
	}
	/**
	 * The voice extra has no "issue" key. A page of -1 leaves out "page" and is still stored as
	 * pptIndex -1, while page 3 gives "page":"3" with the number as a string.
	 */
	public static Message buildVoiceMessage(String userId, String path, double duration, int page) {
		JSONObject extra = new JSONObject();
		try {
			if( !TextUtils.isEmpty(userId)){
				extra.put("role", userId);
			}
			if( page != -1){
				extra.put("page", String.valueOf(page));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		VoiceMessage voice = new VoiceMessage();
		String vocextra = extra.toString();
		voice.setExtra(vocextra);
		voice.setDuration(duration);
		voice.setLocalPath(path);
		voice.setPptIndex(page);
		voice.setShowAnim(false);
		voice.setDownload(true);
		voice.setPlay(true);
		Message message = new Message();
		message.setContent(voice);
		message.setIssue(-1);
		message.setIsshow(1);
		message.setObjectname("EC:VocMsg");
		return message;
	}
	/**
	 * datepart becomes the command and context becomes the raw extra, unchanged. The "EC:CmdMsg"
	 * name has no view registered by init().
	 */
	public static Message buildCammandMessage(String datepart, String context) {
		CommandMessage command = new CommandMessage();
		command.setCommand(datepart);
		command.setExtra(context);
		Message message = new Message();
		message.setContent(command);
		message.setIsshow(1);
		message.setIssue(-1);
		message.setObjectname("EC:CmdMsg");
		return message;
	}
	/**
	 * The issue goes both into the extra as a string and onto the Message as a number; issue 5
	 * yields "issue":"5" and getIssue() 5.
	 */
	public static Message buildTextMessage(int issue, String userId, String context) {
		TextMessage content = new TextMessage();
		content.setText(context);
		String extra = buildExtra(userId, issue);
		content.setExtra(extra);
		Message message = new Message();
		message.setIsshow(1);
		message.setIssue(issue);
		message.setContent(content);
		message.setObjectname("EC:TxtMsg");
		return message;
	}
	/**
	 * The same reply extra is set on the content and on the Message. curIssue becomes the message
	 * issue, while replyIssue is stored only inside the nested "reply" object.
	 */
	public static Message buildReplyMessage(int replyIssue, int curIssue, String userId, String replyContext, String messageuid, String replyUsername, String messagecontent) {
		TextMessage content = new TextMessage();
		content.setText(replyContext);
		String extra = buildExtra(replyIssue, userId, curIssue, messageuid, replyUsername, messagecontent);
		content.setExtra(extra);
		Message message = new Message();
		message.setIsshow(1);
		message.setContent(content);
		message.setExtra(extra);
		message.setIssue(curIssue);
		message.setObjectname("EC:TxtMsg");
		return message;
	}
	
	/**
	 * Returns true when no entry has an equal messageuid, and false for null arguments. Example:
	 * list uids [a, b] with curMessage uid b gives false; uid c gives true. The scan is linear in
	 * the list size.
	 */
	public static synchronized boolean isAddToList(List<CollegeMessage> sourceList, CollegeMessage curMessage) {
		if (sourceList == null || curMessage == null) {
			return false;
		}
		boolean isAdd = true;
		for (CollegeMessage mess : sourceList) {
			if (mess.getMessageuid().equals(curMessage.getMessageuid())) {
				isAdd = false;
				break;
			}
		}
		return isAdd;
	}
	
	/**
	 * Numbers are stored as strings. org.json put() with a null value removes the key, so a null
	 * name, messageuid or messagecontent is simply absent from "reply".
	 */
	public static String buildExtra(int replyIssue, String userId, int curIssue, String messageuid, String replyUsername, String messagecontent) {
		JSONObject extra = new JSONObject();
		try {
			if( !TextUtils.isEmpty(userId)){
				extra.put("role", userId);
			}
			extra.put("issue", ""+curIssue);
			JSONObject reply = new JSONObject();
			reply.put("replyissue", ""+replyIssue);
			reply.put("name", replyUsername);
			reply.put("messageuid", messageuid);
			reply.put("messagecontent", messagecontent);
			extra.put("reply", reply);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return extra.toString();
	}
	/**
	 * TextUtils.isEmpty is true for both null and empty ids, so "role" is written only for a
	 * non-empty userId; "issue" is always written.
	 */
	private static String buildExtra(String userId, int issue) {
		JSONObject extra = new JSONObject();
		try {
			if( !TextUtils.isEmpty(userId)){
				extra.put("role", userId);
			}
			extra.put("issue", ""+issue);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return extra.toString();
	}
	private static String buildExtra(int issue) {
		return buildExtra("", issue);
	}
}
