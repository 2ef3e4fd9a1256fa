/*
 * Answers connectivity questions by reading the active network from the system connectivity
 * service on every call, so no state is cached between calls. activeNetwork fetches the network,
 * and isNetworkAvailable and isWifiConnected test it. isConnected, isNetworkConnected and refresh
 * are other names for isNetworkAvailable, and isWifi is another name for isWifiConnected.
 * checkNetwork hands the work to ConnectManager.
 */
package com.jalraria.doctor.app.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jalraria.doctor.net.ConnectManager;

/**
 * 网络连接状态查询
 */
public class NetworkUtils {

    /**
     * Returns null when the service cannot be obtained or no network is active; both callers below
     * treat null as offline.
     */
    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    /** 重新读取网络状态, 返回是否联网 */
    public static boolean refresh(Context context) {
        return isNetworkAvailable(context);
    }

    /** 未联网时提示网络异常 */
    public static boolean checkNetwork(Context context) {
        return ConnectManager.checkNetwork(context);
    }

    /**
     * True only for a connected active network of Wi-Fi type, so a connected mobile network gives
     * false.
     */
    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isWifi(Context context) {
        return isWifiConnected(context);
    }
}
