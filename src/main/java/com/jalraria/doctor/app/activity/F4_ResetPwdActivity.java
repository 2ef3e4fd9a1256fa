/*
 * Drives a password-reset screen where the user enters a phone number, an SMS verification code
 * and a new password, then submits them through PasswordApi. Asking for a code hands the phone to
 * AppActionUtils.requestSmsCode, and a result for request 111 either starts a 60-second countdown
 * that locks the send button and phone field or unlocks them again. A TimerTask posts ticks to a
 * main-thread Handler, which owns all button updates and resets secondsLeft to 60 whenever the
 * countdown stops. Submission validates locally, shows a loading dialog and runs a RequestTask,
 * whose outcome arrives in OnResponseResults under id 6109. A text watcher gates the submit
 * button, and an SMS receiver, once registered, copies the digits of incoming messages into the
 * code field.
 */
package com.jalraria.doctor.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import app.res.util.ToastUtils;

import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.PasswordApi;
import com.jalraria.doctor.task.RequestTask;
import com.jalraria.doctor.app.broadcast.SMSBroadcastReceiver;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.utils.AppActionUtils;
import com.jalraria.doctor.app.utils.CommonUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 修改密码
 */
public class F4_ResetPwdActivity extends BaseActivity implements View.OnClickListener, ResponseResultInterface {
    /**
     * 手机号
     */
    private EditText phoneEdit;
    /**
     * 输入密码
     */
    private EditText passwordEdit;
    /**
     * 输入验证码
     */
    private EditText codeEdit;
    /**
     * 完成, 发送验证码
     */
    private Button submitButton, sendCodeButton;
    /**
     * 是否显示密码
     */
    private CheckBox passwordVisibleCheckBox;
    /**
     * 验证码60s 倒计时
     */
    private int secondsLeft = 60;
    /**
     * Recreated on each startCountdown and nulled when the countdown stops, so a null timer means
     * no countdown is running.
     */
    private CountdownTask countdownTask;
    private Timer countdownTimer;

    private DialogHelper loadingDialog;

    /**
     * 重置密码服务
     */
    private PasswordApi resetPasswordService;
    /**
     * 手机号
     */
    private String phone;
    /**
     * 验证码
     */
    private String verifyCode;
    /**
     * 密码
     */
    private String newPassword;

    /**
     * Created and registered only on the first valid send, so later sends reuse it; onDestroy
     * unregisters it only if it exists.
     */
    private SMSBroadcastReceiver smsReceiver;


    /**
     * The platform broadcast action for an incoming SMS, used as the receiver's intent filter.
     */
    private final String smsReceivedAction = "android.provider.Telephony.SMS_RECEIVED";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the value is already in place while BaseActivity's onCreate
        // runs.
        needLogin = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f4_password_activity);
        initView();
        initServices();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        phoneEdit = (EditText) findViewById(R.id.phone);
        passwordEdit = (EditText) findViewById(R.id.new_password);
        codeEdit = (EditText) findViewById(R.id.verify_code);
        submitButton = (Button) findViewById(R.id.finish);
        submitButton.setOnClickListener(this);
        submitButton.setEnabled(false);
        sendCodeButton = (Button) findViewById(R.id.verify);
        sendCodeButton.setOnClickListener(this);
        passwordVisibleCheckBox = (CheckBox) findViewById(R.id.visible_check_box);
        // Checked before the listener is attached, so this initial state fires no callback and the
        // field keeps its layout input type until the first toggle.
        passwordVisibleCheckBox.setChecked(true);
        passwordVisibleCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    // Changing the input type can move the cursor, so it is put back at the end of
                    // the text.
                    passwordEdit.setSelection(passwordEdit.getText().toString().length());
                    passwordVisibleCheckBox.setBackgroundResource(R.mipmap.f4_password_eye);
                } else {
                    passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    passwordVisibleCheckBox.setBackgroundResource(R.drawable.f4_password_eye_delete);
                    passwordEdit.setSelection(passwordEdit.getText().toString().length());
                }
            }
        });
        // One watcher serves all three fields, so an edit to any of them re-evaluates the submit
        // button.
        codeEdit.addTextChangedListener(inputWatcher);
        phoneEdit.addTextChangedListener(inputWatcher);
        passwordEdit.addTextChangedListener(inputWatcher);
    }

    /**
     * 启动倒计时
     */
    private void startCountdown() {
        //开始启动
        countdownTimer = new Timer(true);
        countdownTask = new CountdownTask();
        // First tick after one second, then one per second. The timer runs on its own daemon
        // thread, so ticks only post messages and the views are changed on the Handler.
        countdownTimer.schedule(countdownTask, 1000, 1000);
        //修改文字和按钮背景
        sendCodeButton.setBackgroundResource(R.drawable.shape_rectangle_border_disable_btn);
        sendCodeButton.setTextColor(getResources().getColor(R.color.text_two_color));
        // Shows the current secondsLeft, 60 on a fresh start, and the first tick then lowers it to
        // 59.
        sendCodeButton.setText(getResources().getString(R.string.f4_again_verification, secondsLeft));
        sendCodeButton.setClickable(false);
        // Locking the phone field keeps the number fixed while a sent code may still arrive.
        phoneEdit.setEnabled(false);
    }

    /**
     * 点击发送验证码
     */
    private void sendVerifyCode() {
        phone = phoneEdit.getText().toString();
        // Empty or non-matching numbers get an error toast and no request or receiver
        // registration.
        if (!TextUtils.isEmpty(phone) && CommonUtils.isChinaMobile(phone)) {
            //注册广播, 获取验证码
            if (smsReceiver == null) {
                smsReceiver = new SMSBroadcastReceiver();
                IntentFilter intentFilter = new IntentFilter(smsReceivedAction);
                // Registered with the highest priority so this receiver is ordered ahead of
                // lower-priority receivers for the same broadcast.
                intentFilter.setPriority(Integer.MAX_VALUE);
                registerReceiver(smsReceiver, intentFilter);
                smsReceiver.setListener(new SMSBroadcastReceiver.SmsListener() {
                    @Override
                    public void onSmsReceived(String smsContent) {
                        //这里收到验证码,保留数字就行了
                        String verifyCode = CommonUtils.keepDigits(smsContent);
                        // Filling the field fires inputWatcher, which may enable the submit
                        // button.
                        codeEdit.setText(verifyCode);
                    }
                });
            }
            // Does not start the countdown; that happens only when onActivityResult gets request
            // 111 with RESULT_OK.
            AppActionUtils.requestSmsCode((Activity) context, phone, 6109);
        } else {
            ToastUtils.show(context, getResources().getString(R.string.errore_phone_num), Toast.LENGTH_LONG);
            return;
        }
    }

    /**
     * 初始化服务
     */
    private void initServices() {
        resetPasswordService = new PasswordApi(context);
        loadingDialog = new DialogHelper(activity);
    }

    /**
     * 提交重置密码
     */
    private void submitResetPassword() {
        phone = phoneEdit.getText().toString().trim();
        verifyCode = codeEdit.getText().toString().trim();//验证码
        newPassword = passwordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone) || !CommonUtils.isChinaMobile(phone)) {
            ToastUtils.show(context, getString(R.string.errore_phone_num), Toast.LENGTH_LONG);
            return;
        }
        if (TextUtils.isEmpty(verifyCode)) {
            ToastUtils.show(context, getString(R.string.f4_login_code_empty), Toast.LENGTH_LONG);
            return;
        }
        //密码为空
        if (TextUtils.isEmpty(newPassword) || newPassword != null && newPassword.length() < 8) {
            ToastUtils.show(context, getString(R.string.f4_login_password_empty), Toast.LENGTH_LONG);
            return;
        }
        // The lookaheads reject passwords with no symbol, no uppercase letter, no lowercase letter
        // or no digit, and only letters, digits and non-word characters are allowed. For example,
        // "Abcdef1!" passes, while "abcdef1!" fails because it has no uppercase letter.
        if (!newPassword.matches("^(?![A-Za-z0-9]+$)(?![a-z0-9\\W]+$)(?![A-Za-z\\W]+$)(?![A-Z0-9\\W]+$)[a-zA-Z0-9\\W]{8,}$")) {
            ToastUtils.show(context, getString(R.string.password_format_invalid), Toast.LENGTH_LONG);
            return;
        }

        loadingDialog.showLoadingWithText(getString(R.string.submitting));
        //提交修改密码
        new RequestTask(this, 6109, this) {
            @Override
            public Object executeRunnableRequestData() {
                if (TextUtils.isEmpty(newPassword)) {
                    return resetPasswordService.resetPassword(phone, verifyCode, "");
                }
                return resetPasswordService.resetPassword(phone, verifyCode, newPassword);
            }
        };
    }

    class CountdownTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the timer thread, so it only queues MSG_TICK for the main-thread Handler.
            Message msg = handler.obtainMessage(MSG_TICK);
            handler.sendMessage(msg);
        }
    }

    /**
     * Values of Message.what understood by handler.
     */
    private final int MSG_TICK = 1, MSG_ENABLE_SEND_CODE = 2, MSG_FINISH = 3;

    /**
     * Created with the activity, so it uses the main looper, and every countdown and button change
     * goes through it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TICK:
                    // Decremented once per tick. Starting from 60, the 60th tick reaches 0 and
                    // restores the send button.
                    secondsLeft--;
                    if (secondsLeft == 0) {
                        if (countdownTimer != null) {
                            countdownTimer.cancel();
                            countdownTask.cancel();
                            countdownTimer = null;
                        }
                        countdownTask = null;
                        //允许再次发送验证码
                        sendCodeButton.setText(getResources().getString(R.string.f4_forget_send_code));
                        sendCodeButton.setTextColor(getResources().getColorStateList(R.color.f4_forget_send_code_color));
                        sendCodeButton.setBackgroundResource(R.drawable.f4_forget_send_code_state);
                        sendCodeButton.setClickable(true);
                        phoneEdit.setEnabled(true);
                        // Restoring 60 lets the next startCountdown begin a full minute again.
                        secondsLeft = 60;
                    } else {
                        //更新倒计时
                        sendCodeButton.setText(getResources().getString(R.string.f4_again_verification, secondsLeft));
                    }
                    break;
                case MSG_FINISH:
                    finish();
                    break;
                case MSG_ENABLE_SEND_CODE:
                    //允许再次发送验证码
                    sendCodeButton.setText(getResources().getString(R.string.f4_forget_send_code));
                    sendCodeButton.setTextColor(getResources().getColorStateList(R.color.f4_forget_send_code_color));
                    sendCodeButton.setBackgroundResource(R.drawable.f4_forget_send_code_state);
                    sendCodeButton.setClickable(true);
                    phoneEdit.setEnabled(true);
                    //停止
                    if (countdownTimer != null) {
                        countdownTimer.cancel();
                        countdownTask.cancel();
                        countdownTimer = null;
                    }
                    countdownTask = null;
                    // Same reset as the zero-reached case, used when a code request fails or is
                    // refused.
                    secondsLeft = 60;
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 111 is handled. Any result other than RESULT_OK is routed through
        // OnResponseResults as a failed 144 request, which unlocks the send button.
        if (requestCode == 111) {
            if (resultCode == Activity.RESULT_OK) {
                startCountdown();
            } else {
                OnResponseResults(144, false);
            }
        }
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        // Drops the click when CommonUtils.isRapidRepeatTwoHundredMs reports true.
        if (CommonUtils.isRapidRepeatTwoHundredMs()) {
            return;
        }
        switch (v.getId()) {
            case R.id.verify:
                sendVerifyCode();
                break;
            case R.id.finish:
                //完成
                submitResetPassword();
                break;
        }
    }

    @Override
    public void OnResponseResults(int requestId, Object response) {
        // Dismissed first so the dialog closes on every outcome, including the early returns
        // below.
        loadingDialog.dismissQuietly();
        if (response == null) {
            return;
        }
        if (requestId == 0) {
            return;
        }
        // For any id other than 0, a non-null response must be a Boolean or this cast throws.
        boolean bresult = (boolean) response;
        if (requestId == 144) {
            if (bresult) {
                ToastUtils.show(context, getString(R.string.forget_get_verification_code_success), Toast.LENGTH_LONG);
            } else {
                // A failed code request stops any countdown and unlocks the send button and phone
                // field through the Handler.
                Message msg = handler.obtainMessage(MSG_ENABLE_SEND_CODE);
                handler.sendMessage(msg);
            }
        } else if (requestId == 6109) {
            //提交成功
            if (bresult) {
                ToastUtils.show(context, getString(R.string.submitted), Toast.LENGTH_LONG);
                Intent intent = new Intent();
                // Success returns RESULT_OK with "complete" set to true to the caller. A false
                // result only leaves the dialog dismissed and keeps the screen open.
                intent.putExtra("complete", true);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        // Clearing queued messages keeps a pending tick from touching views after destruction.
        handler.removeCallbacksAndMessages(null);
        //注销广播
        try {
            // Guarded by try because unregisterReceiver throws if the receiver is not registered.
            if (smsReceiver != null) {
                unregisterReceiver(smsReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    //    手机号, 输入密码, 验证码监听
    TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String code = codeEdit.getText().toString(), phone = phoneEdit.getText().toString(), password = passwordEdit.getText().toString();
            // Needs a non-empty code and phone and a password of at least 6 characters. Submit
            // still applies the stricter length and format checks.
            if (code.length() != 0 && phone.length() != 0 && password.length() >= 6) {
                submitButton.setEnabled(true);
                submitButton.setBackgroundResource(R.drawable.f4_button_select);
            } else {
                submitButton.setEnabled(false);
                submitButton.setBackgroundResource(R.drawable.f4_button_beforespout);
            }
        }
    };

    /**
     * 点击返回
     */
    @Override
    public void on_btn_back(View view) {
        onBackPressed();
    }

    //隐藏键盘
    public void on_layout_click(View v) {
        if (v == null) {
            return;
        }
        // Hides the soft keyboard using the clicked view's window token.
        InputMethodManager imm = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
        IBinder ibinder = v.getWindowToken();
        // A view that is not attached to a window has no token, and then nothing is done.
        if (ibinder != null) {
            imm.hideSoftInputFromWindow(ibinder, 0);
        }
    }
}
