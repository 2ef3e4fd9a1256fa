/*
 * Counts the application's started activities and reports the transitions to one callback. On
 * pause it may also show a toast saying the app has gone to the background. register must run
 * before events flow: it stores the callback, creates the handler on the calling thread's looper
 * and hooks the lifecycle callbacks; unregister detaches them and clears the handler. Below
 * Android 6.0 the toast check runs at once on pause. From 6.0 it runs 3 seconds later, only for
 * three named screens, and compares state shared in BaseActivity and MyApplication.
 */
package com.jalraria.doctor.app.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.jalraria.doctor.core.task.AsyncRequestTask;
import app.res.util.ToastUtils;

import com.jalraria.doctor.app.activity.BaseActivity;
import com.jalraria.doctor.app.basedata.ApplicationProxy;
import com.jalraria.doctor.app.basedata.MyApplication;
import com.jalraria.doctor.app.dao.UserSession;

public class ForegroundWatcher {
    private ForegroundCallback callback;
    /**
     * Static, so it is shared by every watcher instance; a later register or unregister on any
     * instance replaces or clears it.
     */
    private static Handler handler;

    public void register(Application application, ForegroundCallback callback) {
        this.callback = callback;
        handler = new Handler();
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    public void unregister(Application application) {
        handler = null;
        application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    public interface ForegroundCallback {
        void onForeground();
        void onBackground(Activity activity, boolean isForce);
    }

    private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {

        // Number of activities started and not yet stopped. When switching screens, the next
        // activity starts before the previous one stops, so the count stays above zero.
        private int startedCount = 0;
        private String currentClassName = "";//当前暂停页面的类名，仅用于android 6.0及以上

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            startedCount++;
            // Fires only on the 0 to 1 step: going from 0 to 1 calls onForeground, but going from
            // 1 to 2 does not.
            if (startedCount == 1) {
                if(callback != null){
                    callback.onForeground();
                }
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {
            // No toast logic runs when ApplicationProxy.canLoadLibray rejects this activity.
            if (!ApplicationProxy.canLoadLibray(activity)) {
                return;
            }
            // android 6.0以下直接检查并提示
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                // Below 6.0 the check is skipped while the session's user id is empty.
                if (TextUtils.isEmpty(UserSession.getUserInfo().getUserid())) {
                    return;
                }
                if(!AsyncRequestTask.isAppInForeground(activity.getApplicationContext())){
                    ToastUtils.showWithDuration(activity.getApplicationContext(), "温馨提示：牙医管家已切换到后台运行!", 1000);
                }
            } else {
                //android 6.0及以上
                currentClassName = "";
                // The shared field is reset and then refilled from the paused activity, so a
                // delayed check posted earlier compares against the most recently paused name.
                if (activity != null) {
                    currentClassName = activity.getLocalClassName();
                    if (currentClassName == null) {
                        currentClassName = "";
                    }
                }
                if (handler != null && (currentClassName.contains("F1_LoginActivity")
                        || currentClassName.contains("F2_RegisterActivity") || currentClassName.contains("F0_GuideActivity"))) {

                    // After 3000 ms, showBackgroundTip re-reads the focus and flag state. Nothing
                    // is posted once unregister has nulled the handler.
                    handler.postDelayed(() -> showBackgroundTip(activity), 3000);
                }
            }
        }

        private void showBackgroundTip(Activity activity){
            // These early returns also leave BaseActivity.backPressedFlag untouched.
            if(MyApplication.requestPermissioning || activity == null || !(activity instanceof BaseActivity)){
                return;
            }
            BaseActivity aty = (BaseActivity) activity;
            String afterClassName = BaseActivity.currentClassName;
            if(afterClassName == null){
                afterClassName = "";
            }
            boolean afterWindowFocus = BaseActivity.windowFocused;
            int afterBackPressedFlag = BaseActivity.backPressedFlag;
            boolean atyhasWindowFocus = aty.hasWindowFocus();
            // The toast shows only if all of these hold: the screen BaseActivity records as
            // current is still the one paused 3 seconds earlier; neither it nor this activity has
            // window focus; the back-press flag is not 1; and the app-level background, destroyed
            // and exit flags are all false.
            if (afterClassName.equals(currentClassName) && !afterWindowFocus && !atyhasWindowFocus && afterBackPressedFlag != 1
                    && !MyApplication.appInbackground && !activity.isDestroyed()
                    && !MyApplication.exit) {
                ToastUtils.showWithDuration(activity.getApplicationContext(), "温馨提示：牙医管家已切换到后台运行!", 1000);
            }
            // Reset after every check that gets this far, so one back press affects only the next
            // decision.
            BaseActivity.backPressedFlag = 0;
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            startedCount--;
            // The 1 to 0 step means no activity is started any more; this path always passes
            // isForce as false.
            if (startedCount == 0) {
                if(callback != null){
                    callback.onBackground(activity, false);
                }
            }
        }


        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };
}
