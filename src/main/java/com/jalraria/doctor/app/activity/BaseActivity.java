/*
 * Shared base for the app's screens. Every instance adds itself to the static activityStack in
 * onCreate and removes itself in onDestroy, and the finish helpers walk that stack, matching
 * activities by simple class name. onCreate also sets up swipe-back, the tinted status bar and
 * debug leak watching, each driven by a flag that a subclass must set before calling
 * super.onCreate. onResume and onWindowFocusChanged reapply the window style every time, and
 * onPause/onResume bracket time tracking only while a user is logged in and DoctorMainActivity is
 * in the stack. onActivityResult handles the session-expired request by clearing the session and,
 * for the left dialog button, sending the user back to the guide screen.
 */
package com.jalraria.doctor.app.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.LoginManager;
import com.jalraria.doctor.app.basedata.ApiInterface;
import com.jalraria.doctor.app.basedata.AppConst;
import com.jalraria.doctor.app.basedata.MyApplication;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.ActivityStatTracker;
import com.jalraria.doctor.app.utils.LeakChecker;
import com.jalraria.doctor.app.utils.Logger;
import com.jalraria.doctor.app.view.SwipeBackLayout;
import com.jalraria.doctor.app.view.StatusBarTint;
import com.jalraria.doctor.app.view.TitleBar;
import com.umeng.analytics.MobclickAgent;

import java.util.Stack;

@SuppressLint("Registered")
public class BaseActivity extends FragmentActivity {
    private final String logTag = "BaseActivity";
    public static volatile boolean isForeground;
    /**
     * Read in onCreate after super.onCreate, so a subclass has to clear it before calling super; a
     * restored bundle carrying a saved "isshowTint" value also turns it off.
     */
    protected boolean tintEnabled = true;
    private DialogHelper loadingDialog;
    /**
     * Static, so it holds the package-relative name of whichever instance last ran onCreate or
     * last gained window focus.
     */
    public static String currentClassName;
    /**
     * Process-wide list of live instances in creation order: onCreate adds each one and onDestroy
     * removes it, and every finish helper below iterates it.
     */
    public static Stack<Activity> activityStack = new Stack<Activity>();
    protected SwipeBackLayout swipeBackLayout;
    /**
     * Read in onCreate, so a subclass must clear it before super.onCreate to keep the swipe-back
     * layout off, as TabPagerActivity does.
     */
    protected boolean swipeBackEnabled = true;
    private String className = "";
    /**
     * Static, so a value set through setFlagSet on one instance is seen by every instance.
     */
    private static boolean flagSet = false;
    /**
     * Last orientation reported to onConfigurationChanged; stays -1 until the first change
     * arrives.
     */
    private int orientation = -1;
    /**
     * Picks which branch applyWindowStyle takes each time it runs.
     */
    protected boolean fullScreen;
    /**
     * Cleared before super.onCreate by screens used before login; ConnectManager then lets their
     * requests go out without a session.
     */
    protected boolean needLogin = true;
    /**
     * Applied to the tint in onCreate, so changing the field only works before super.onCreate;
     * later changes go through setStatusBarColor.
     */
    protected int statusBarColor = R.drawable.tintcolorres;
    /**
     * Only matters when fullScreen is set: false also adds FLAG_NOT_TOUCHABLE and
     * FLAG_NOT_FOCUSABLE to the window.
     */
    protected boolean immersive = true;

    public boolean isLoginRequired() {
        return needLogin;
    }

    public boolean isFlagSet() {
        return flagSet;
    }

    protected StatusBarTint statusBarTint;

    /**
     * No effect below API 21. Full screen hides the navigation bar in immersive mode and lets the
     * layout run past the screen limits; otherwise content is laid out under a transparent status
     * bar that the window draws itself.
     */
    public void applyWindowStyle() {
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            if (fullScreen) {
                int flags = immersive ? WindowManager.LayoutParams.FLAG_FULLSCREEN
                        : WindowManager.LayoutParams.FLAG_FULLSCREEN
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                window.addFlags(flags | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE);
            } else {
                // The translucent flags have to be cleared for setStatusBarColor to take effect,
                // and onCreate may have set FLAG_TRANSLUCENT_STATUS for the tint.
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                        | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                int vis = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                window.getDecorView().setSystemUiVisibility(vis);

                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            }
        }
    }

    /**
     * Static; it holds the result of the most recent focus change of any instance.
     */
    public static boolean windowFocused = true;

    public static int backPressedFlag = 0;// 返回键标记，按下返回键时为1

    /**
     * Unchecked cast: a wrong T still compiles and fails with ClassCastException where the result
     * is assigned.
     */
    protected <T extends View> T findViewOf(int viewId) {
        return (T) findViewById(viewId);
    }

    protected TitleBar titleBar;
    protected Context context, mContext;

    private View.OnClickListener backClickListener;

    public void setBackClickListener(View.OnClickListener listener) {
        backClickListener = listener;
    }

    /**
     * Builds a new TitleBar on each call with a placeholder title; callers set the real text
     * afterwards, as WexinOrderActivity does.
     */
    protected void initTitleBar() {
        titleBar = new TitleBar(this);
        titleBar.titleText.setText("标题");
    }

    /**
     * 结束除开输入的类之外的所有的类
     */
    public void finishAllExcept(String className) {
        Logger.infoTagged(logTag, "finishALLNoone()" + className);
        // Matching is by simple class name, so every instance of the kept class survives. finish()
        // only schedules destruction, and onDestroy removes entries later, outside this loop.
        for (Activity activity : activityStack) {
            if (!activity.getClass().getSimpleName().equals(className)) {
                activity.finish();
            }
        }
    }

    /**
     * Finishes every matching instance, not just the first.
     */
    public void finishActivitiesNamed(String className) {
        for (Activity activity : activityStack) {
            if (activity.getClass().getSimpleName().equals(className)) {
                activity.finish();
            }
        }
    }

    /**
     * Unlike finishActivitiesNamed, it stops at the first match in stack order, which is the
     * oldest such instance, and gives it RESULT_OK with data.
     */
    public void finishWithResult(String className, Intent data) {
        for (Activity activity : activityStack) {
            if (activity.getClass().getSimpleName().equals(className)) {
                activity.setResult(Activity.RESULT_OK, data);
                activity.finish();
                return;
            }
        }
    }

    /**
     * 退出当前app
     */
    public void exitAllActivities() {
        // The application-wide exit flag is set before any activity is finished.
        MyApplication.exit = true;
        for (Activity activity : activityStack) {
            activity.finish();
        }
    }

    /**
     * Despite its name, true means the context is not a live activity: null, finishing or
     * destroyed. Callers read it that way, e.g. "if (isActivityAlive()) return;".
     */
    public boolean isActivityAlive() {
        // notNull is 1 only when context is an activity that is not finishing; from API 17 on,
        // isDestroyed is checked as well, because it only exists from that level.
        int notNull = (context != null && context instanceof Activity && !((Activity) context).isFinishing()) ? 1 : 0;
        if (Build.VERSION.SDK_INT >= 17) {
            if (notNull != 0 && !((Activity) context).isDestroyed()) {
                return false;
            }
        } else {
            if (notNull != 0) {
                return false;
            }
        }
        return true;
    }


    /**
     * True when a DoctorMainActivity instance is anywhere in the stack, not only at the top.
     */
    public boolean isDoctorMainOnTop() {
        for (Activity activity : activityStack) {
            if (activity.getClass().getSimpleName().equals("DoctorMainActivity")) {
                return true;
            }
        }
        return false;
    }
    public void setFlagSet(boolean isflagSet){
        flagSet = isflagSet;
    }

    /**
     * true shows the status bar and false hides it: the live room passes false for landscape.
     */
    protected void setFullScreen(boolean fullscreen) {
        // FLAG_FULLSCREEN is toggled through the window attributes and LAYOUT_NO_LIMITS alongside
        // it, and the tint switches between the normal and full colour resources; the tint step is
        // skipped when tinting was off in onCreate.
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        if (fullscreen) {
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            if (statusBarTint != null) {
                statusBarTint.setTintColor(ContextCompat.getColor(context, R.color.status_bar_color));
            }
        } else {
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            if (statusBarTint != null) {
                statusBarTint.setTintColor(ContextCompat.getColor(context, R.color.status_bar_color_full));
            }
        }
    }
    /**
     * Does nothing when tinting was disabled in onCreate, since statusBarTint then stays null.
     */
    public void setStatusBarColor(int color){
        if(statusBarTint!=null){
            statusBarTint.setStatusColor(color);
        }
    }

    /**
     * One dialog per activity, created lazily on first use; it is built on the activity field,
     * which onCreate sets, so this must run after onCreate.
     */
    protected void showLoading(String text) {
        if (loadingDialog == null) {
            loadingDialog = new DialogHelper(activity);
        }
        loadingDialog.showLoadingWithText(text);
    }

    /**
     * Does nothing if showLoading never ran; onDestroy calls it so that an open dialog is closed
     * along with the activity.
     */
    protected void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss2();
        }
    }

    protected void showToast(String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }


    protected String simpleName;
    protected BaseActivity activity;

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only REQUEST_SESSION_NULL is handled here. An OK result with data always clears the
        // stored session, and only the result_id RESULT_DIALOG_TEXT_LEFT goes on to close all
        // screens, open F0_GuideActivity and clear the saved login credentials. Subclasses that
        // override this must call super to keep that behaviour.
        if (requestCode == AppConst.REQUEST_SESSION_NULL) {
            if (resultCode == RESULT_OK && null != data) {
                int id = data.getIntExtra("result_id", -1);
                UserSession.clearSession(context);
                if (id == AppConst.RESULT_DIALOG_TEXT_LEFT) {
                    exitAllActivities();
                    Intent intent = new Intent();
                    intent.setClass(context, F0_GuideActivity.class);
                    context.startActivity(intent);
                    new LoginManager(context).clearCredentials();
                }
            }
        }
        Logger.infoTagged(logTag, "onActivityResult()" + this.getClass().getSimpleName());
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {

        // Finishes directly instead of calling super, so FragmentActivity never pops a fragment
        // back stack on back.
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig != null) {
            orientation = newConfig.orientation;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentClassName = getLocalClassName();
        // A non-null bundle means the activity was recreated after being killed. It clears the
        // task and starts the welcome screen, but the rest of onCreate still runs for this
        // instance before it finishes.
        if (savedInstanceState != null) {
            // 被系统回收后重建时，从欢迎页重新启动
            Intent intent = new Intent(this,
                    WelcomeAty.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
        // Attached after super.onCreate, so it is in place before any subclass calls
        // setContentView.
        if (swipeBackEnabled) {
            swipeBackLayout = (SwipeBackLayout) LayoutInflater.from(this).inflate(R.layout.layout_swipeback, null);
            swipeBackLayout.attachToActivity(this);
        }
        Logger.infoTagged(logTag, "onCreate()" + "-------" + this.getClass().getSimpleName());
        // Both context fields and activity point at this instance; the helpers in this class read
        // them, so they only work after this line.
        context = mContext = this;
        activity = this;
        activityStack.add(this);//将当前新建的activity加入activityStack(方便统一退出app时完全关闭所有activity)
        Logger.infoTagged(logTag, "activityArrayList" + activityStack.toString());
        simpleName = this.getClass().getSimpleName();

        // Any saved int under "isshowTint" other than -1 disables tinting for the recreated
        // instance.
        if (null != savedInstanceState && savedInstanceState.getInt("isshowTint", -1) != -1) {
            tintEnabled = false;
        }
        if (tintEnabled) {
            // The translucent status flag lets the tint show behind the status bar; on API 21+
            // applyWindowStyle later clears it when the screen is not full screen.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            statusBarTint = new StatusBarTint(this);
            statusBarTint.setTintEnabled(true);
            statusBarTint.setStatusColor(statusBarColor);
        }
        className = getClass().getSimpleName();
        // Debug builds only: onCreate watches the instance, onResume resumes it and onDestroy
        // unwatches it.
        if (ApiInterface.IS_DEBUG) {
            LeakChecker.getWatcher(this).watch(this);
        }
    }


    @Override
    protected void onDestroy() {
        Logger.infoTagged(logTag, "onDestroy()" + this.getClass().getSimpleName());
        // Removing the instance here keeps the finish helpers from reaching destroyed activities;
        // the dialog is dismissed before super tears the window down.
        activityStack.remove(this);
        dismissLoading();
        super.onDestroy();
        if (ApiInterface.IS_DEBUG) {
            LeakChecker.getWatcher(this).unwatch(this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The listener is called with a null view, so implementations must not use their argument.
        // Returning super's result leaves normal back handling, which ends in onBackPressed, in
        // place.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //回调到activity中的返回键
            backPressedFlag = 1;
            if (null != backClickListener) {
                backClickListener.onClick(null);
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onPause() {
        // Logged in means a non-empty user id. The total_time duration is read here and started
        // again in onResume, so both halves only run while DoctorMainActivity is in the stack.
        boolean isLogin = !TextUtils.isEmpty(UserSession.getUserInfo().getUserid());
        if (isLogin && isDoctorMainOnTop()) {
            ActivityStatTracker tracker = ActivityStatTracker.getInstance(getApplicationContext());
            tracker.getActivityDuration("total_time");
        }

        super.onPause();
        // Umeng page statistics need onPause and onResume paired on every activity, which this
        // base class provides.
        MobclickAgent.onPause(this);

    }

    @Override
    protected void onResume() {
        // Runs before super.onResume, so the style is reapplied each time the screen comes back.
        applyWindowStyle();
        boolean isLogin = !TextUtils.isEmpty(UserSession.getUserInfo().getUserid());
        if (isLogin && isDoctorMainOnTop()) {
            ActivityStatTracker tracker = ActivityStatTracker.getInstance(getApplicationContext());
            tracker.recordActivity("total_time");
        }
        super.onResume();
        MobclickAgent.onResume(this);
        if (ApiInterface.IS_DEBUG) {
            LeakChecker.getWatcher(this).resume(this);
        }
    }

    @Override
    protected void onStart() {
        Logger.infoTagged(logTag, "onStart()" + this.getClass().getSimpleName());
        super.onStart();
    }

    @Override
    protected void onStop() {
        Logger.infoTagged(logTag, "onStop() " + this.getClass().getSimpleName());
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        windowFocused = hasFocus;
        // currentClassName follows the focused window, so going back to an older activity updates
        // it without a new onCreate.
        if (hasFocus) {
            currentClassName = this.getLocalClassName();
        }
        applyWindowStyle();
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Its public (View) signature is what android:onClick in XML calls; it goes straight to
     * onBackPressed, so backClickListener is not notified.
     */
    public void on_btn_back(View source) {
        onBackPressed();

    }
}
