/*
 * Schedules a single call to finish on the activity five minutes after construction, on a private
 * executor thread. shutdown cancels that call if it has not yet run and stops the thread; nothing
 * restarts the countdown.
 */
package com.jalraria.doctor.app.view.pullcode.decoding;

import android.app.Activity;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Closes the scanning screen after five minutes, so the camera is not left running.
 */
public class InactivityTimer {
    private static final int INACTIVITY_MINUTES = 5;
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

    public InactivityTimer(final Activity activity) {
        executor.schedule(new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        }, INACTIVITY_MINUTES, TimeUnit.MINUTES);
    }

    public void shutdown() {
        executor.shutdownNow();
    }
}
