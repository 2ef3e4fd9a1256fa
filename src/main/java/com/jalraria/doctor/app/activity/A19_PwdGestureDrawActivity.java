/*
 * Runs a gesture-pattern screen that either sets a new pattern or checks the stored one, with the
 * mode taken from the integer extra "pwd_gesture_type": 1000 sets a pattern, 1001 checks and then
 * switches in place to setting a new one, 1002 checks and returns RESULT_OK to the caller, and
 * 1003 checks and then submits an empty pattern. onCreate reads the extras and binds views, and
 * onResume builds a fresh GestureLockView wired to the listener for the mode. New patterns must be
 * drawn twice and match before submitGesturePassword sends them through RequestTask, whose answer
 * arrives in OnResponseResults. The checking listeners share remainingTries and, at zero, store a
 * timestamp under the user id plus "verify_time" that makes later resumes within three hours skip
 * drawing and forward to A8_VerifyUserActivity.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.res.util.ToastUtils;

import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.UserProfileApi;
import com.jalraria.doctor.task.RequestTask;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.glide.GlideRequestFactory;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.utils.Logger;
import com.jalraria.doctor.app.view.RoundImageView;
import com.jalraria.doctor.app.view.gesture.widget.GestureLockCallbacks;
import com.jalraria.doctor.app.view.gesture.widget.GestureLockView;
import com.jalraria.doctor.app.view.gesture.widget.LockIndicator;

import java.util.Date;

/**
 * 手势(滑动九宫格)密码的设置与验证
 */
public class A19_PwdGestureDrawActivity extends BaseActivity implements OnClickListener, ResponseResultInterface {
    /**
     * Preview of the first drawn pattern during setup; setIndicatorPath feeds it, and an empty
     * string clears it.
     */
    private LockIndicator lockIndicator;

    /**
     * Starts as the stored pattern loaded in initGestureMode, then holds whatever is to be
     * submitted: the confirmed new pattern in setup or "" in mode 1003. OnResponseResults reads it
     * again to choose its toast.
     */
    private String gesturePassword;
    /**
     * Replaced on every resume and again whenever a check mode switches into setup, so every
     * listener works on the current instance through this field.
     */
    private GestureLockView lockView;
    private RoundImageView avatarView;
    private RelativeLayout avatarLayout;
    private FrameLayout parentLayout;

    private DialogHelper dialog;
    private TextView titleView, messageView, forgotView, switchAccountView, verifyView;
    private Button actionButton;

    private String title;
    /**
     * Also used as the request code when A8_VerifyUserActivity is started for a result, so
     * onActivityResult can match answers back to the mode; only 1001 and 1002 are handled there.
     */
    private int gestureType;// 1000 设置密码，1001 验证密码，1002 验证后返回结果，1003 取消临时关闭前验证
    /**
     * isFirstStep is true while waiting for the first drawing of a new pattern; setupListener
     * clears it after any valid drawing and the action button sets it back. verifiedRecently is
     * set when a stored failure time falls within three hours. isFirst comes from "is_first" and
     * shows a skip button in mode 1000.
     */
    private boolean isFirstStep = true, verifiedRecently = false, isFirst = false;

    /**
     * Created during field initialisation on the thread building the activity, so the delayed
     * prompt resets are posted to that thread's queue.
     */
    private Handler handler = new Handler();
    /**
     * Kept across the second step so a mismatching retry is compared against the same first
     * drawing until the user restarts setup.
     */
    private String firstPassword = null;// 第一次输入密码
    /**
     * Shared by the three checking listeners: each failure subtracts one and a success resets it
     * to 6. Example: after the second wrong pattern it is 4, and that number goes into the warning
     * text.
     */
    private int remainingTries = 6;//剩余次数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Turned off before the base class's onCreate runs.
        swipeBackEnabled = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_a19);

        // Must come before initView, which puts the title read here into the title view.
        readIntentExtras();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Doing this on every resume means returning from another screen reloads the stored
        // pattern, rebuilds the lock view and re-checks the three-hour window.
        initGestureMode();
    }

    private void readIntentExtras() {
        // This helper serves both the loading indicator in submitGesturePassword and the
        // over-limit alerts.
        dialog = new DialogHelper(activity);
        title = getIntent().getStringExtra("title");
        // With no extra the screen falls back to setup mode 1000.
        gestureType = getIntent().getIntExtra("pwd_gesture_type", 1000);
        isFirst = getIntent().getBooleanExtra("is_first", false);
        // A missing or empty title falls back to the set-pattern string.
        if (TextUtils.isEmpty(title)) {
            title = getString(R.string.set_gesturepassword);
        }
    }

    private void initView() {
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(title);
        setStatusBarColor(R.drawable.tintcolorres);
        messageView = (TextView) findViewById(R.id.tv_message);
        forgotView = (TextView) findViewById(R.id.tv_forgot);
        actionButton = (Button) findViewById(R.id.btn_action);
        switchAccountView = (TextView) findViewById(R.id.tv_switch_account);
        verifyView = (TextView) findViewById(R.id.tv_verify_passcode);
        avatarView = (RoundImageView) findViewById(R.id.iv_avatar);
        avatarLayout = (RelativeLayout) findViewById(R.id.sub_layout);
        lockIndicator = (LockIndicator) findViewById(R.id.locus_pattern);
        parentLayout = (FrameLayout) findViewById(R.id.fl_parent);
        // All four clickable views share onClick, which dispatches on the view id.
        actionButton.setOnClickListener(this);
        forgotView.setOnClickListener(this);
        switchAccountView.setOnClickListener(this);
        verifyView.setOnClickListener(this);
    }

    private void initGestureMode() {
        // Used as the expected pattern by the three checking modes; setup mode passes "" to its
        // lock view instead.
        gesturePassword = UserSession.getUserInfo().getGesturepassword();
        Logger.error("key_pwd_gesture --- " + !TextUtils.isEmpty(gesturePassword));
        // The key is the user id followed by "verify_time"; failure handlers write it when tries
        // run out and OnResponseResults empties it after a successful submit.
        String lastTime = CommonUtils.getInfoConfigString(context, UserSession.getUserInfo().getUserid() + "verify_time");
        if (!TextUtils.isEmpty(lastTime)) {
            Date d = new Date();
            //如果最后一次输入密码在三小时内
            if (Math.abs(CommonUtils.parseDateTime(lastTime).getTime() - d.getTime()) <= 10800000L) {
                verifiedRecently = true;
            }
        }
        // Every optional widget is reset here so each case below only turns on what its mode
        // needs.
        actionButton.setVisibility(View.GONE);
        messageView.setVisibility(View.INVISIBLE);
        avatarView.setVisibility(View.GONE);
        lockIndicator.setVisibility(View.GONE);
        avatarLayout.setVisibility(View.GONE);
        switch (gestureType) {
            case 1000://首次设置密码
                // Only onPatternDrawn of setupListener does any work, so in this mode progress
                // comes from the drawn pattern itself.
                lockView = new GestureLockView(context, false, "", setupListener);
                // When isFirst is false the text becomes cancel but the button stays hidden from
                // the reset above until a first valid pattern is drawn.
                if (isFirst) {
                    actionButton.setText(getString(R.string.without_set));
                    actionButton.setVisibility(View.VISIBLE);
                } else {
                    actionButton.setText(getString(R.string.cancel));
                }
                messageView.setText(getString(R.string.set_gesturepassword_first));
                messageView.setTextColor(getResources().getColor(R.color.text_light_dark));
                messageView.setVisibility(View.VISIBLE);
                lockIndicator.setVisibility(View.VISIBLE);
                forgotView.setVisibility(View.GONE);
                break;
            case 1001://验证密码
                // On success verifyListener turns this same screen into setup mode instead of
                // closing it.
                lockView = new GestureLockView(context, true, gesturePassword, verifyListener);
                actionButton.setText(getString(R.string.cancel));
                messageView.setText(getString(R.string.verify_gesturepassword));
                messageView.setTextColor(getResources().getColor(R.color.text_light_dark));
                messageView.setVisibility(View.VISIBLE);
                lockIndicator.setVisibility(View.INVISIBLE);
                forgotView.setVisibility(View.VISIBLE);
                break;
            case 1002://结果回调
                // On success resultListener closes the screen with RESULT_OK for the caller.
                lockView = new GestureLockView(context, true, gesturePassword, resultListener);
                actionButton.setText(getString(R.string.cancel));
                messageView.setText(getString(R.string.result_gesturepasword_tip));
                messageView.setTextColor(getResources().getColor(R.color.text_light_dark));
                messageView.setVisibility(View.VISIBLE);
                lockIndicator.setVisibility(View.GONE);
                forgotView.setVisibility(View.GONE);
                avatarLayout.setVisibility(View.VISIBLE);
                avatarView.setVisibility(View.VISIBLE);
                String avatarUrl = UserSession.getUserInfo().getPicture();
                // With no picture URL nothing is loaded into the avatar view.
                if (!TextUtils.isEmpty(avatarUrl)) {
                    GlideRequestFactory.with(this)
                            .load(avatarUrl)
                            .placeholder(R.mipmap.ic_default_avatar)
                            .into(avatarView);
                }
                break;
            case 1003://关闭临时时，验证
                // The action button gets no text here and stays hidden from the reset, so this
                // mode offers no cancel button.
                lockView = new GestureLockView(context, true, gesturePassword, trailListener);
                lockIndicator.setVisibility(View.INVISIBLE);
                messageView.setText(getString(R.string.verify_gesturepassword));
                messageView.setTextColor(getResources().getColor(R.color.text_light_dark));
                messageView.setVisibility(View.VISIBLE);
                forgotView.setVisibility(View.VISIBLE);
                break;
        }
        // Runs after the switch so the newly built view is attached whatever the mode.
        lockView.setParentView(parentLayout);
        // The setup preview starts empty on each resume.
        setIndicatorPath("");
        // Setup mode is exempt; every checking mode inside the window goes straight to
        // A8_VerifyUserActivity with "is_next" false.
        if (verifiedRecently && gestureType != 1000) {
            Intent i = new Intent();
            i.setClass(context, A8_VerifyUserActivity.class);
            i.putExtra("is_next", false);
            i.putExtra("pwd_gesture", true);
            i.putExtra("pwd_gesture_type", gestureType);
            // This screen closes, so the verification answers this screen's caller directly.
            i.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            startActivity(i);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes equal the gestureType that onClick or an over-limit dialog passed to
        // startActivityForResult.
        switch (requestCode) {
            case 1001:
                // A confirmed identity from A8_VerifyUserActivity moves the screen into setup
                // mode, much like verifyListener's success path.
                if (resultCode == RESULT_OK) {
                    titleView.setText(getString(R.string.set_gesturepassword_modify));
                    lockIndicator.setVisibility(View.VISIBLE);
                    messageView.setText(getString(R.string.set_gesturepassword_first));
                    messageView.setTextColor(getResources().getColor(R.color.text_light_dark));
                    messageView.setVisibility(View.VISIBLE);
                    // The old view's pattern is cleared before the field is replaced by a
                    // setup-mode view.
                    lockView.clearPattern(0);
                    setIndicatorPath("");

                    lockView = new GestureLockView(context, false, "", setupListener);
                    lockView.setParentView(parentLayout);
                }
                break;
            case 1002:
                // The OK result is passed on to this screen's caller; any other result leaves the
                // screen open for another try.
                if (resultCode == RESULT_OK) {
                    setResult(resultCode);
                    finish();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // A tap the helper reports as a rapid repeat is dropped before any intent is built.
        if (CommonUtils.isRapidRepeatTwoHundredMs()) {
            return;
        }
        // One intent is shared; only the cases that launch A8_VerifyUserActivity fill it.
        Intent i = new Intent();
        switch (v.getId()) {
            case R.id.btn_action:// 忽略/取消
                // In step one the button leaves with RESULT_CANCELED; in step two it restarts
                // setup by hiding itself, clearing the preview and asking for the first pattern,
                // and the next valid drawing overwrites firstPassword.
                if (isFirstStep) {
                    setResult(RESULT_CANCELED);
                    finish();
                } else {
                    actionButton.setVisibility(View.GONE);
                    isFirstStep = true;
                    setIndicatorPath("");
                    messageView.setText(getString(R.string.set_gesturepassword_first));
                    messageView.setTextColor(getResources().getColor(R.color.text_light_dark));
                }
                break;
            case R.id.tv_forgot:// 忘记密码
                i.setClass(context, A8_VerifyUserActivity.class);
                // Only mode 1003 passes "is_next" false from the forgot link; the other modes
                // leave it unset.
                if (gestureType == 1003) {
                    i.putExtra("is_next", false);
                }
                i.putExtra("pwd_gesture", true);
                i.putExtra("pwd_gesture_type", gestureType);
                startActivityForResult(i, gestureType);
                break;
            case R.id.tv_switch_account:// 切换用户
                i.setClass(context, A8_VerifyUserActivity.class);
                i.putExtra("pwd_gesture", true);
                // Sent as type 1004 and started without a request code, so this screen never
                // reacts to its outcome.
                i.putExtra("pwd_gesture_type", 1004);
                startActivity(i);
                break;
            case R.id.tv_verify_passcode:
                i.setClass(context, A8_VerifyUserActivity.class);
                i.putExtra("is_next", false);
                i.putExtra("pwd_gesture", true);
                i.putExtra("pwd_gesture_type", gestureType);
                // Same launch as the forgot link, except "is_next" is false for every mode.
                startActivityForResult(i, gestureType);
                break;
        }
    }

    /**
     * A pattern counts when its string is non-empty with at least four characters; for example
     * "123" fails and "1234" passes.
     */
    private boolean isValidPassword(String password) {
        return !TextUtils.isEmpty(password) && password.length() >= 4;
    }

    /**
     * 首次设置，最后结果输入回调
     */
    private GestureLockCallbacks.Listener setupListener = new GestureLockCallbacks.Listener() {
        @Override
        public void onCheckSuccess() {
        }

        @Override
        public void onCheckFailure() {
        }

        @Override
        public void onPatternDrawn(String password) {
            // Returning before isFirstStep is cleared keeps a too-short first attempt in step one.
            if (!isValidPassword(password)) {
                messageView.setTextColor(getResources().getColor(R.color.btn_red));
                messageView.setText(getString(R.string.password_invalid));
                lockView.clearPattern(0);
                return;
            }

            // Step one keeps the pattern, shows it in the preview and reveals the button that
            // restarts setup.
            if (isFirstStep) {
                firstPassword = password;
                setIndicatorPath(password);
                lockView.clearPattern(0);
                actionButton.setVisibility(View.VISIBLE);
                messageView.setTextColor(getResources().getColor(R.color.text_light_dark));
                messageView.setText(getString(R.string.reset_gesturepasword_tip));
                actionButton.setText(getString(R.string.cancel));
            } else {
                // A match submits the pattern; a mismatch shakes the message and keeps step two,
                // so the user retries against the same first pattern.
                if (password.equals(firstPassword)) {
                    lockView.clearPattern(0);
                    gesturePassword = password;
                    submitGesturePassword();
                } else {
                    messageView.setTextColor(getResources().getColor(R.color.btn_red));
                    messageView.setText(getString(R.string.different_gestrue));
                    Animation shake = AnimationUtils.loadAnimation(context, R.anim.shake);
                    messageView.startAnimation(shake);
                    lockView.clearPattern(1000);
                }
            }
            // Reached after any valid drawing, so every later drawing is treated as the
            // confirmation.
            isFirstStep = false;
        }
    };

    /**
     * 验证通过后返回结果的回调
     */
    private GestureLockCallbacks.Listener resultListener = new GestureLockCallbacks.Listener() {
        @Override
        public void onCheckSuccess() {
            // Tries are reset before the screen closes with RESULT_OK.
            lockView.clearPattern(0);
            setResult(RESULT_OK);
            remainingTries = 6;
            finish();
        }

        @Override
        public void onCheckFailure() {
            lockView.clearPattern(1000);

            //验证失败
            remainingTries--;

            //验证次数已用完时
            if (remainingTries == 0) {
                //记录验证失败时间
                CommonUtils.putInfoConfigString(context, UserSession.getUserInfo().getUserid() + "verify_time", CommonUtils.formatDateTime(new Date()));
                // For modes other than 1002 this screen finishes before launching; in mode 1002 it
                // stays open so onActivityResult can pass RESULT_OK on to the caller.
                dialog.showAlert(getString(R.string.verify_gesturepassword_failed), getString(R.string.verify_gesturepassword_button), null, new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (gestureType != 1002) {
                            finish();
                        }
                        Intent i = new Intent();
                        i.setClass(context, A8_VerifyUserActivity.class);
                        // This listener and trailListener pass "is_next" false, while
                        // verifyListener passes true.
                        i.putExtra("is_next", false);
                        i.putExtra("pwd_gesture", true);
                        i.putExtra("pwd_gesture_type", gestureType);
                        startActivityForResult(i, gestureType);
                    }
                });
                dialog.setMessage(getString(R.string.input_wrong_over_limit));
            } else {
                messageView.setVisibility(View.VISIBLE);
                messageView.setTextColor(getResources().getColor(R.color.btn_red));
                // The warning embeds the remaining count, and 1000 ms later the mode's usual
                // prompt and colour come back. Example: the third failure from 6 shows 3.
                messageView.setText(getString(R.string.verify_gesturepasword_invalid, remainingTries));
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        messageView.setText(getString(R.string.result_gesturepasword_tip));
                        messageView.setTextColor(getResources().getColor(R.color.text_light_dark));
                    }
                }, 1000);
                Animation shake = AnimationUtils.loadAnimation(context, R.anim.shake);
                messageView.startAnimation(shake);
            }
        }

        @Override
        public void onPatternDrawn(String password) {
        }
    };

    /**
     * 验证时，回调
     */
    private GestureLockCallbacks.Listener verifyListener = new GestureLockCallbacks.Listener() {
        @Override
        public void onCheckSuccess() {
            // Switches this screen into setup in place: new title, visible preview and a
            // setup-mode lock view; isFirstStep is still true, so the next drawing is step one.
            lockIndicator.setVisibility(View.VISIBLE);
            titleView.setText(getString(R.string.set_gesturepassword_modify));
            messageView.setText(getString(R.string.set_gesturepassword_first));
            messageView.setTextColor(getResources().getColor(R.color.text_light_dark));
            messageView.setVisibility(View.VISIBLE);
            lockView.clearPattern(0);
            forgotView.setVisibility(View.GONE);
            setIndicatorPath("");

            lockView = new GestureLockView(context, false, "", setupListener);
            lockView.setParentView(parentLayout);

            remainingTries = 6;
            // Sets the user's "gesture_pwd_right_verify_time" entry to an empty string; this file
            // only writes that key.
            CommonUtils.putInfoConfigString(context, UserSession.getUserInfo().getUserid() + "gesture_pwd_right_verify_time", "");
        }

        @Override
        public void onCheckFailure() {
            lockView.clearPattern(1000);

            //验证失败
            remainingTries--;

            //验证次数已用完时
            if (remainingTries == 0) {
                //记录验证失败时间
                CommonUtils.putInfoConfigString(context, UserSession.getUserInfo().getUserid() + "verify_time", CommonUtils.formatDateTime(new Date()));
                dialog.showAlert(getString(R.string.verify_gesturepassword_failed), getString(R.string.verify_gesturepassword_button), null, new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (gestureType != 1002) {
                            finish();
                        }
                        Intent i = new Intent();
                        i.setClass(context, A8_VerifyUserActivity.class);
                        i.putExtra("is_next", true);
                        i.putExtra("pwd_gesture", true);
                        i.putExtra("pwd_gesture_type", gestureType);
                        startActivityForResult(i, gestureType);
                    }
                });
                dialog.setMessage(getString(R.string.input_wrong_over_limit));
            } else {
                messageView.setVisibility(View.VISIBLE);
                messageView.setTextColor(getResources().getColor(R.color.btn_red));
                messageView.setText(getString(R.string.verify_gesturepasword_invalid, remainingTries));
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Restores the check prompt rather than the result prompt used in mode
                        // 1002.
                        messageView.setText(getString(R.string.verify_gesturepassword));
                        messageView.setTextColor(getResources().getColor(R.color.text_light_dark));
                    }
                }, 1000);
                Animation shake = AnimationUtils.loadAnimation(context, R.anim.shake);
                messageView.startAnimation(shake);
            }
        }

        @Override
        public void onPatternDrawn(String password) {

        }
    };

    /**
     * 取消临时关闭时，验证回调
     */
    private GestureLockCallbacks.Listener trailListener = new GestureLockCallbacks.Listener() {
        @Override
        public void onCheckSuccess() {
            lockView.clearPattern(0);
            // Emptying the field makes submitGesturePassword send "" and makes OnResponseResults
            // show the disconnect toast.
            gesturePassword = "";
            // Written before submitting; OnResponseResults writes the same value again after a
            // successful response.
            CommonUtils.putInfoConfigString(context, UserSession.getUserInfo().getUserid() + "is_open_gesture_trail", "1");
            submitGesturePassword();
            remainingTries = 6;
            CommonUtils.putInfoConfigString(context, UserSession.getUserInfo().getUserid() + "gesture_pwd_right_verify_time", "");
        }

        @Override
        public void onCheckFailure() {
            lockView.clearPattern(1000);

            //验证失败
            remainingTries--;

            //验证次数已用完时
            if (remainingTries == 0) {
                //记录验证失败时间
                CommonUtils.putInfoConfigString(context, UserSession.getUserInfo().getUserid() + "verify_time", CommonUtils.formatDateTime(new Date()));
                dialog.showAlert(getString(R.string.verify_gesturepassword_failed), getString(R.string.verify_gesturepassword_button), null, new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (gestureType != 1002) {
                            finish();
                        }
                        Intent i = new Intent();
                        i.setClass(context, A8_VerifyUserActivity.class);
                        i.putExtra("is_next", false);
                        i.putExtra("pwd_gesture", true);
                        i.putExtra("pwd_gesture_type", gestureType);
                        startActivityForResult(i, gestureType);
                    }
                });
                dialog.setMessage(getString(R.string.input_wrong_over_limit));
            } else {
                messageView.setVisibility(View.VISIBLE);
                messageView.setTextColor(getResources().getColor(R.color.btn_red));
                messageView.setText(getString(R.string.verify_gesturepasword_invalid, remainingTries));
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        messageView.setText(getString(R.string.verify_gesturepassword));
                        messageView.setTextColor(getResources().getColor(R.color.text_light_dark));
                    }
                }, 1000);
                Animation shake = AnimationUtils.loadAnimation(context, R.anim.shake);
                messageView.startAnimation(shake);
            }
        }

        @Override
        public void onPatternDrawn(String password) {
        }
    };

    /**
     * 设置密码路线指示
     */
    private void setIndicatorPath(String password) {
        // An empty string clears the preview.
        lockIndicator.setPath(password);
    }

    private void submitGesturePassword() {
        // The loading indicator is dismissed in OnResponseResults whatever the outcome.
        dialog.showLoading(getString(R.string.sumbitting));
        // The task carries request code 6119 and this activity as its ResponseResultInterface, so
        // the answer comes back through OnResponseResults.
        new RequestTask(context, 6119, this) {

            @Override
            public Object executeRunnableRequestData() {
                // Reads the field when the request body runs, so callers set gesturePassword
                // before calling submit.
                return UserProfileApi.updateGesturePassword(context, gesturePassword);
            }
        };
    }

    @Override
    public void OnResponseResults(int requestCode, Object results) {
        dialog.dismissLoading();
        // A null or false result only shows a toast and leaves state as it was, so drawing the
        // pattern again resubmits: in setup the confirmation step repeats, and in mode 1003
        // another successful check submits again.
        if (results != null && (Boolean) results) {
            // A non-empty value means a new pattern was saved; an empty one means mode 1003
            // cleared it.
            if (!TextUtils.isEmpty(gesturePassword)) {
                Toast.makeText(context, getString(R.string.change_gestrue_success), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, getString(R.string.disconnect_gesturepassword_button_hint), Toast.LENGTH_SHORT).show();
            }
            // Emptying the failure time stops the three-hour forward on later visits.
            CommonUtils.putInfoConfigString(context, UserSession.getUserInfo().getUserid() + "verify_time", "");
            CommonUtils.putInfoConfigString(context, UserSession.getUserInfo().getUserid() + "is_open_gesture_trail", "1");
            setResult(RESULT_OK);
            finish();
        } else {
            ToastUtils.showToast(context, getString(R.string.operation_failure), Toast.LENGTH_LONG);
        }
    }
}
