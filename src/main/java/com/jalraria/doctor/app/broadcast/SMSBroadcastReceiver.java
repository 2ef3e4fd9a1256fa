/*
 * Scans incoming SMS for messages whose body contains the app's name. Each matching body is passed
 * to the registered listener, and abortBroadcast is then called. Each PDU in the intent's "pdus"
 * extra is parsed and checked on its own, so a multi-part SMS is examined part by part.
 */
package com.jalraria.doctor.app.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsMessage;
import android.text.TextUtils;

import com.jalraria.doctor.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 短信广播接收器
 */
public class SMSBroadcastReceiver extends BroadcastReceiver {
	
    private SmsListener listener;

    public void setListener(SmsListener listener) {
    	this.listener = listener;
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
            Object[] objects = null;
            try {
            	// Any failure while reading the extras leaves objects null, and the method then
            	// returns without doing anything.
            	objects = (Object[]) intent.getExtras().get("pdus");
			} catch (Exception e) {} 

            if (objects == null) return;

            for (Object object : objects) {
                SmsMessage message = SmsMessage.createFromPdu((byte[]) object);
                String address = message.getDisplayOriginatingAddress();
                String fullMessage = message.getDisplayMessageBody();
                long fullMillis = message.getTimestampMillis();
                Date date = new Date(fullMillis);
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String fulltime = format.format(date);
                // The match uses the app_name string resource, so a message passes only if it
                // contains that exact text; empty bodies are skipped.
                if (!TextUtils.isEmpty(fullMessage) && fullMessage.contains(context.getString(R.string.app_name))) {
                    listener.onSmsReceived(fullMessage);
                    abortBroadcast();
                }
            }
        }
    }

    /**
     * 短信回调接口
     */
    public interface SmsListener {
        /**
         * 短信回调方法
         *
         * @param message
         */
        void onSmsReceived(String message);
    }
}
