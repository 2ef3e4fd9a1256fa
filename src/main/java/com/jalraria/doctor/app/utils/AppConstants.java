/*
 * Shared date-time formats and string key names for the rest of the app.
 */
package com.jalraria.doctor.app.utils;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class AppConstants {
    /**
     * Each format is built once, at class load, with the device's default locale. Output is
     * zero-padded on a 24-hour clock, so this full pattern always formats to 19 characters and the
     * minute pattern to 16.
     */
    public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());//yyyy-MM-dd HH:mm:ss
    public static final SimpleDateFormat minuteFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    public static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
    // 消息ID
    public static String messageIdKey = "messageid";
    // 轮询更新时间
    public static String pollingUpdateTimeKey = "pollingUpdatetime";

    // 是否显示视频引导
    public static String showVideoGuiderKey = "show_video_guider";
}
