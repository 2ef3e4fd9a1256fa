package com.jalraria.doctor.app.service;

import android.app.Activity;
import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.jalraria.doctor.api.LoginManager;
import com.jalraria.doctor.app.activity.DoctorMainActivity;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.sql.ChatMessageItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个推推送的处理服务。extra "clientid" 带来推送的 clientId, 登录时等待中的别名随即绑定;
 * extra "chatMsgItem" 带来一条聊天消息: 计入未读数, 通知 pendingMessages 中的页面 (10221, 有新消息),
 * 没有聊天页在前台时按提醒设置在通知栏显示, 点击回到 DoctorMainActivity 的聊天页。
 */
public class PushIntentService extends IntentService {

	private static final String CHANNEL_ID = "push_message";
	private static final int NOTIFY_ID = 100247;

	public static String clientId;
	/** 已请求初始化推送, 收到 clientId 后需要绑定当前用户 */
	public static boolean clientIdPending;
	/** 消息提醒: "0" 提醒, "1" 不提醒 */
	public static String notifyMode = "0";
	public static boolean soundEnabled = true;
	public static boolean vibrateEnabled = true;
	public static int badgeCount;
	/** 打开中的聊天页, 此时不在通知栏提醒 */
	public static List<Activity> foregroundTasks = new ArrayList<Activity>();
	/** 等待新消息通知的页面 */
	public static List<ResponseResultInterface> pendingMessages = new ArrayList<ResponseResultInterface>();
	/** 每个会话 (对方 openid) 的未读数 */
	private static final Map<String, Integer> unreadCounts = new HashMap<String, Integer>();

	public PushIntentService() {
		super("PushIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent == null) {
			return;
		}
		if (intent.hasExtra("clientid")) {
			clientId = intent.getStringExtra("clientid");
			if (clientIdPending && !TextUtils.isEmpty(clientId)) {
				clientIdPending = false;
				LoginManager.initPush("PushIntentService");
			}
		}
		final ChatMessageItem item = (ChatMessageItem) intent.getSerializableExtra("chatMsgItem");
		if (item == null) {
			return;
		}
		String openid = item.getFromopenid();
		synchronized (unreadCounts) {
			Integer count = unreadCounts.get(openid);
			unreadCounts.put(openid, count == null ? 1 : count + 1);
			badgeCount++;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (ResponseResultInterface page : new ArrayList<ResponseResultInterface>(pendingMessages)) {
					page.OnResponseResults(10221, true);
				}
			}
		});
		if (foregroundTasks.isEmpty()) {
			showNotification(item);
		}
	}

	private void showNotification(ChatMessageItem item) {
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "消息", NotificationManager.IMPORTANCE_HIGH));
		}
		Intent open = new Intent(this, DoctorMainActivity.class);
		open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		open.putExtra("notification", true);
		open.putExtra("clinicid", item.getClinicid());
		open.putExtra("chatMsgItem", item);
		String title = item.getFromusername();
		String text = item.getContent();
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
				.setSmallIcon(getApplicationInfo().icon)
				.setContentTitle(TextUtils.isEmpty(title) ? "新消息" : title)
				.setContentText(TextUtils.isEmpty(text) ? "您有一条新消息" : text)
				.setNumber(badgeCount)
				.setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(this, item.getFromopenid() == null ? 0 : item.getFromopenid().hashCode(),
						open, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		if ("0".equals(notifyMode)) {
			if (soundEnabled) {
				builder.setSound(getNotificationSound(this));
			}
			if (vibrateEnabled) {
				builder.setVibrate(getVibrationPattern());
			}
		}
		manager.notify(item.getFromopenid(), NOTIFY_ID, builder.build());
	}

	/** 清除某个会话的通知 */
	public static void cancelNotification(Context context, String openid) {
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(openid, NOTIFY_ID);
	}

	public static void clearAllNotifications(Context context) {
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		synchronized (unreadCounts) {
			unreadCounts.clear();
			badgeCount = 0;
		}
	}

	/** 从通知打开会话时, 去掉该会话计入的未读数 */
	public static void resetUnreadCount(ChatMessageItem item) {
		if (item == null) {
			return;
		}
		synchronized (unreadCounts) {
			Integer count = unreadCounts.remove(item.getFromopenid());
			if (count != null) {
				badgeCount = Math.max(0, badgeCount - count);
			}
		}
	}

	public static long[] getVibrationPattern() {
		return new long[]{0, 300, 200, 300};
	}

	public static Uri getNotificationSound(Context context) {
		return RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
	}
}
