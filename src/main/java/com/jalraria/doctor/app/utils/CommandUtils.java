/*
 * Helpers for command messages: reading one key from a message's JSON extra string, and building a
 * command message and handing it to MsgKit for a college send. The send can be made directly on
 * the caller's thread, or from inside a RequestTask.
 */
package com.jalraria.doctor.app.utils;

import android.content.Context;
import android.text.TextUtils;

import com.jalraria.doctor.im.MsgKit;
import com.jalraria.doctor.im.entry.CommandMessage;
import com.jalraria.doctor.im.entry.Message;
import com.jalraria.doctor.task.RequestTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * command message 工具类
 */
public class CommandUtils{
	
	/**
	 * 取扩展字段值
	 */
	public static String getParam(CommandMessage message, String key){
		String extra = message.getExtra();
		// Null is returned when extra is empty, when the key is absent, or when extra is not valid
		// JSON (that error is only printed).
		if(TextUtils.isEmpty(extra)){
			return null;
		}
		String value = null;
		try {
			JSONObject json = new JSONObject(extra);
			if (json.has(key)) {
				// optString turns a non-string value into its string form, for example a number 5
				// becomes "5".
				value = json.optString(key);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return value;
	}
	
	/**
	 * 发送命令消息（异步方式）
	 * @param context	Context
	 * @param cmd		命令
	 * @param callback	回调
	 */
	public static void sendCollegeCommandAsync(final Context context, final String cmd, final String uid, final String target, final MsgKit.CollegeMsgCallback callback){
		// The message is built on the calling thread, before the task exists. Only the send itself
		// is done inside executeRunnableRequestData.
		final Message message = MsgKit.buildCammandMessage(cmd, uid);
		// Only the task object is created here. No further call is made on it, and its result of
		// null is not used.
		new RequestTask(0, null) {
			@Override
			public Object executeRunnableRequestData() {
				MsgKit.sendCollegeMessage(context, target, message, callback);
				return null;
			}
		};
	}
	/**
	 * 发送命令消息（同步方式）
	 * @param context	Context
	 * @param cmd		命令
	 * @param callback	回调
	 */
	public static void sendCollegeCommand(final Context context, final String cmd, final String id, final String target, final MsgKit.CollegeMsgCallback callback){
		// Runs on the caller's thread. The result reaches the caller only through callback.
		MsgKit.sendCollegeMessage(context, target, MsgKit.buildCammandMessage(cmd, id), callback);
	}
	
}
