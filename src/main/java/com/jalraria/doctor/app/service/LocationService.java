/*
 * Service shell that can be both bound and started and logs each lifecycle callback. On API 28 and
 * later, onCreate enters the foreground with a low-importance notification and then cancels that
 * notification by its id. Each bind returns a new LocationBinder, which declares no methods.
 * cleanup runs after super.onDestroy and has no body.
 */
package com.jalraria.doctor.app.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import com.jalraria.doctor.app.utils.Logger;

public class LocationService extends Service {

    private int flags = 0;
    /**
     * Shared by startForeground and cancel in onCreate so both refer to the same notification.
     */
    private int notificationId = 100246;

    public Notification buildNotification() {
        String channelId = "notification_id";
        String channelName = "notification_name";
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        // Channels are required only from API 26; the channel id matches DownloadService's.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            builder.setChannelId(channelId);
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(notificationChannel);
        }
        Notification notification = builder.build();
        return  notification;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Logger.debugTagged("LoctionService","onBind()");
        // A fresh binder per bind; clients get nothing beyond the base Binder.
        return  new LocationBinder();
    }

    public class LocationBinder extends Binder{
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= 28){
            startForeground(notificationId, buildNotification());
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancel(notificationId);
        }
        Logger.debugTagged("LoctionService", "onCreate()");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.debugTagged("LoctionService", "onStartCommand()");
        // No work is done per start; the superclass decides the restart behaviour.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        Logger.debugTagged("LoctionService", "onDestroy()");
        super.onDestroy();
        cleanup();
    }

    private void cleanup() {
    }
}
