/*
 * Turns a connectivity broadcast into one of three listener callbacks. Wi-Fi is checked first,
 * then mobile data, and if neither reports connected the listener is told the network is down. The
 * listener is optional and set separately; with none set, broadcasts are still received but
 * nothing is reported.
 */
package com.jalraria.doctor.app.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态监听广播接收器
 */
public class NetStateReceiver extends BroadcastReceiver {

    private NetworkStateListener listener;

    public void setListener(NetworkStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager conMgr =  (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo mobNetInfo = conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiNetInfo = conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        // Wi-Fi is tested first, so when both Wi-Fi and mobile are connected only onWifiConnected
        // fires.
        if (wifiNetInfo.isConnected()) {
            if (listener != null) {
                listener.onWifiConnected();
            }
        }else if (mobNetInfo != null && mobNetInfo.isConnected()) {
            if (listener != null) {
                listener.onMobileConnected();
            }
        }else {
            if (listener != null) {
                listener.onDisconnected();
            }
        }
    }

    public interface NetworkStateListener {
        /**
         * wifi已连接
         */
        void onWifiConnected();
        /**
         * 移动网络连接成功
         */
        void onMobileConnected();
        /**
         * 网络已断开
         */
        void onDisconnected();
    }
}
