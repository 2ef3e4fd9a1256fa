/*
 * Runs video downloads as a started service driven by intent actions. Both maps key records by
 * identity; enqueueDownload decides whether a record starts now, waits, or is already known, and
 * posts the record with its state to the default EventBus. It starts a new task only while fewer
 * than five are active; when a task reports completion it is removed and the oldest waiting record
 * is started. State codes used here are 2 waiting, 3 downloading and 5 stopped. On API 28 and
 * later the service enters the foreground on create and then cancels that notification by id.
 */
package com.jalraria.doctor.app.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.jalraria.doctor.app.sql.VideoRecord;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class DownloadService extends Service {

    /**
     * LinkedHashMap keeps insertion order, both here and for the waiting records below.
     */
    private Map<String, VideoDownloadTask> activeTasks = new LinkedHashMap<String, VideoDownloadTask>();
    /**
     * The first key in iteration order is the oldest waiting record and is the next to start.
     */
    private Map<String, VideoRecord> pendingRecords = new LinkedHashMap<String, VideoRecord>();

    private void startDownload(VideoRecord record) {
        VideoDownloadTask task = new VideoDownloadTask(this, record, 1);
        // Registered before prepare so the completion callback can find and remove this entry.
        activeTasks.put(record.getIdentity(), task);
        task.setListener(new VideoDownloadTask.DownloadListener2() {
            @Override
            public void onDownloadComplete(VideoDownloadTask task, String taskId) {
                activeTasks.remove(taskId);
                Iterator<String> taskIdIterator = pendingRecords.keySet().iterator();
                // start the next pending download, if any
                if (taskIdIterator.hasNext()) {
                    String identity = taskIdIterator.next();
                    VideoRecord r = pendingRecords.get(identity);
                    r.setDownloadState(3);
                    // startDownload puts the record in the active map before it leaves the waiting
                    // one, so a concurrent enqueue check sees it as downloading.
                    startDownload(r);
                    // Removed through the map rather than the iterator; the iterator is not
                    // advanced again, so this does not trip concurrent-modification checks.
                    pendingRecords.remove(r.getIdentity());
                    EventBus.getDefault().post(r);
                }
            }
        });
        task.prepare();
    }

    private void enqueueDownload(VideoRecord record) {
        if (record != null) {
            // A repeated request for a known record only reposts its current state and never
            // creates a second task.
            if (activeTasks.get(record.getIdentity()) != null) {
                // downloading
                record.setDownloadState(3);
            } else if (pendingRecords.get(record.getIdentity()) != null) {
                // already in pending list
                record.setDownloadState(2);
            } else {
                // Example: with five tasks running, a sixth record goes to the waiting map with
                // state 2.
                if (activeTasks.size() < 5) {
                    record.setDownloadState(3);
                    startDownload(record);
                } else {
                    pendingRecords.put(record.getIdentity(), record);
                    record.setDownloadState(2);
                }
            }
            // Posted in every branch so listeners see the state even for duplicate requests.
            EventBus.getDefault().post(record);
        }
    }

    public Notification buildNotification() {
        // Same channel id and name as LocationService, so both services use one channel.
        String channelId = "notification_id";
        String channelName = "notification_name";
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        // Notification channels exist only from API 26, and the builder needs the channel id
        // there.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            builder.setChannelId(channelId);
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(notificationChannel);
        }
        Notification notification = builder.build();
        return  notification;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= 28){
            startForeground(100245, buildNotification());
            // Cancels by the same id passed to startForeground just above.
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancel(100245);
        }
    }

    @Override
    public void onDestroy() {
        if (Build.VERSION.SDK_INT >= 28){
            stopForeground(true);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is driven only through onStartCommand.
        return null;
    }

    @SuppressLint("NewApi")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent carries no action or extras, so it is passed straight to the default
        // handling.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        if ("ACTION_STOP_ALL".equals(intent.getAction())) {
            // Each active task saves its record before being cancelled; both maps are then emptied
            // and no state is posted.
            for (String taskId : activeTasks.keySet()) {
                activeTasks.get(taskId).saveRecord();
                activeTasks.get(taskId).cancel();
            }
            activeTasks.clear();
            pendingRecords.clear();
        }
        else if ("ACTION_STARTDOUBLE".equals(intent.getAction())){
            // Each listed record goes through enqueueDownload, so the five-task limit applies:
            // eight records start five and leave three waiting.
            ArrayList<VideoRecord> records = intent.getExtras().getParcelableArrayList("videoRecordInfoList");
            Iterator iterator = records.iterator();
            while (iterator.hasNext()){
                VideoRecord record = (VideoRecord) iterator.next();
                enqueueDownload(record);
            }
        }
        else {
            // ACTION_START and ACTION_STOP both read a single record from this extra.
            VideoRecord record = (VideoRecord) intent.getExtras().get("videoRecordInfo");
            if ("ACTION_START".equals(intent.getAction())) {
                enqueueDownload(record);
            }
            else if ("ACTION_STOP".equals(intent.getAction())) {

                // Stop cancels a running task after saving it, drops a waiting entry, and posts
                // state 5 even if the record was in neither map.
                VideoDownloadTask task = activeTasks.get(record.getIdentity());
                if (task != null) {
                    task.saveRecord();
                    task.cancel();
                }
                if (pendingRecords.get(record.getIdentity()) != null) {
                    pendingRecords.remove(record.getIdentity());
                }
                record.setDownloadState(5);
                EventBus.getDefault().post(record);
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

}
