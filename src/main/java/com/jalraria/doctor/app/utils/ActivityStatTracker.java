/*
 * Lazily created, process-wide singleton that keeps a map of activity-keyed timestamps.
 * recordActivity is the only member that writes the map. Keys are the activity name with the
 * "activity_" prefix, so recording the same name again overwrites the earlier time.
 */
package com.jalraria.doctor.app.utils;

import android.content.Context;

import com.jalraria.doctor.app.callinterface.ResponseResultInterface;

import java.util.HashMap;

public class ActivityStatTracker implements ResponseResultInterface {
    private static ActivityStatTracker instance;
    private final String className = ActivityStatTracker.class.getSimpleName();
    private Context context;
    public final String mobileTypeKey = "mobile_type";
    public final String systemVersionKey = "system_version";
    public final String dateKey = "date";
    private final String activityPrefix = "activity_";
    /**
     * The initial capacity of 10 only sizes the map at the start; it grows as more names are
     * recorded.
     */
    private HashMap<String, Long> timestamps = new HashMap<>(10);

    private ActivityStatTracker(Context context) {
        this.context = context;
    }

    public final long getActivityDuration(String activityName) {
        return 0L;
    }

    /**
     * Stores wall-clock milliseconds under the prefixed key; for example, the name "Main" is
     * stored under "activity_Main".
     */
    public final void recordActivity(String activityName) {
        String key = this.activityPrefix + activityName;
        timestamps.put(key, System.currentTimeMillis());
    }

    public void onResume() {
    }

    public final void onPause() {
    }

    public void onStop() {
    }

    @Override
    public void OnResponseResults(int RequestCode, Object TagObject) {
    }

    /**
     * Double-checked locking. The outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from building two instances. The context
     * from the first call is kept, and later arguments are ignored.
     */
    public static ActivityStatTracker getInstance(Context context) {
        if (instance == null) {
            synchronized (ActivityStatTracker.class) {
                if (instance == null) {
                    instance = new ActivityStatTracker(context);
                }
            }
        }
        return instance;
    }
}
