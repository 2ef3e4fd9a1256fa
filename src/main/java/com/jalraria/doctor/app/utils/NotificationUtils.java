/*
 * Checks whether the app may post notifications and whether the channel "com.jalraria.doctor" has
 * been switched off, and opens the matching system settings screens. checkNotificationStatus
 * reports through a listener, while refreshNotificationState records the result in the static
 * notificationEnabled flag. When the channel is off, both methods show the same confirm dialog,
 * whose positive button calls openChannelSettings.
 */
package com.jalraria.doctor.app.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationManagerCompat;
import android.view.View;

import com.base.view.DialogHelper;

public class NotificationUtils {
    /**
     * Starts false; refreshNotificationState sets it to the channel's current state.
     */
    public static boolean notificationEnabled = false;

    public interface NotificationStateListener {
        void onEnabled();

        void onDisabled();
    }

    /**
     * 检查推送开关状态
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public static void checkNotificationStatus(Context context, NotificationStateListener listener) {
        if (listener == null) {
            return;
        }
        // Three outcomes. App-wide off calls onDisabled, and an enabled channel calls onEnabled. A
        // disabled channel only shows the dialog and calls neither listener method, so the caller
        // gets no result in that case.
        if (!isNotificationEnabled(context)) {
            listener.onDisabled();
        } else if (isChannelEnabled(context, "com.jalraria.doctor")) {
            listener.onEnabled();
        } else {
            final DialogHelper dialog = new DialogHelper(context);
            dialog.dismiss2();
            dialog.showConfirm("提示", "打开问诊消息的(允许通知/悬浮/顶部预览/锁屏)开关，否则聊天消息无法正常接收.",
                    "去设置", "取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // openChannelSettings acts only when the channel's importance is NONE,
                            // which is exactly when isChannelEnabled returned false, so this
                            // button does reach the settings page.
                            NotificationUtils.openChannelSettings(context, "com.jalraria.doctor");
                            dialog.dismiss2();
                        }
                    }, null);
        }
    }

    /**
     * 刷新通知弹窗
     */
    public static void refreshNotificationState(Context context) {
        if (!isChannelEnabled(context, "com.jalraria.doctor")) {
            notificationEnabled = false;
            final DialogHelper dialog = new DialogHelper(context);
            dialog.dismiss2();
            dialog.showConfirm("提示", "打开问诊消息的(允许通知/悬浮/顶部预览/锁屏)开关，否则聊天消息无法正常接收.",
                    "去设置", "取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NotificationUtils.openChannelSettings(context, "com.jalraria.doctor");
                            dialog.dismiss2();
                        }
                    }, null);
        } else {
            notificationEnabled = true;
        }
    }

    /**
     * 判断用户是否打开了允许弹窗开关
     */
    public static boolean isNotificationEnabled(Context context) {
        // Below KitKat this returns true without asking the system.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            return NotificationManagerCompat.from(context).areNotificationsEnabled();
        }
        return true;
    }

    /**
     * 判断用户是否打开了某个推送渠道
     */
    public static boolean isChannelEnabled(Context context, String channelId) {
        boolean channelEnabled = true;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = manager.getNotificationChannel(channelId);
            // Only an existing channel with importance NONE counts as disabled. A missing channel,
            // any higher importance, or any device below Android 8.0 gives true.
            if (channel != null && channel.getImportance() == NotificationManager.IMPORTANCE_NONE) {
                channelEnabled = false;
            }
        }
        return channelEnabled;
    }

    /**
     * 跳转到应用通知设置
     */
    public static void openAppNotificationSettings(Context context) {
        Intent intent = new Intent();
        // From 8.0 the package goes in the standard extra. On 5.0 to 7.1 it is passed as
        // "app_package" plus the app uid. Older versions open the app details page instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra("app_package", context.getPackageName());
            intent.putExtra("app_uid", context.getApplicationInfo().uid);
        } else {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        }
        // NEW_TASK lets a non-activity context start the screen. A failed start, such as no
        // activity handling the action, is swallowed.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * 跳转到某个推送渠道的设置
     */
    public static void openChannelSettings(Context context, String channelId) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = manager.getNotificationChannel(channelId);
            // Does nothing below Android 8.0 or when the channel's importance is anything other
            // than NONE.
            if (notificationChannel.getImportance() == NotificationManager.IMPORTANCE_NONE) {
                Intent intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
                intent.putExtra(Settings.EXTRA_CHANNEL_ID, notificationChannel.getId());
                context.startActivity(intent);
            }
        }
    }
}
