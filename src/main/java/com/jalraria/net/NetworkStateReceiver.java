/*
 * Logs the device's connectivity whenever the broadcast arrives. It checks Wi-Fi and then the
 * mobile network and prints a line for each one that is connected, or a disconnected line when
 * neither is.
 */
package com.jalraria.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;

public class NetworkStateReceiver extends BroadcastReceiver {

	
    @Override
    public void onReceive(Context context, Intent intent) {
        // Either check can set this flag; it stays false only when neither Wi-Fi nor mobile
        // reports CONNECTED.
        boolean success = false;

        // 获得网络连接服务

        ConnectivityManager connManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo info = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // getNetworkInfo can return null when the device lacks that network type. The state then
        // falls back to null, which never equals CONNECTED.
        State state = info != null ? info.getState() : null;
        if (State.CONNECTED == state) { // 判断是否wifi连上
        	 System.out.println("xxxxxxxxxxxxxxxxxxx wifi");
            success = true;

        }
        // Mobile is checked on its own, so both lines print when both networks are up.
        info = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        state = info != null ? info.getState() : null;
        if (State.CONNECTED == state) { // 判断是否GPRS连上
        
        	 System.out.println("xxxxxxxxxxxxxxxxxxxxxxxxxx GPRS");
            success = true;
            
        }
        if (!success) { // 没有连上网络
            
            
            System.out.println("xxxxxxxxxxxxxxxxxxxxxxxxxxx   断开");
        }

    }

}
