/*
 * Phone-number registration screen: the user enters a phone number, an SMS verification code and a
 * password, ticks the agreement box, and submits. Text watchers and the agreement box keep the
 * register button's enabled state in step with the inputs, and clear icons empty single fields.
 * Asking for a code checks the phone number, calls AppActionUtils.requestSmsCode, and registers an
 * SMS receiver once so it can fill the code field. A RESULT_OK for request 111 in onActivityResult
 * starts a one-second Timer whose ticks reach the main-thread handler and drive a 60-second
 * countdown on the code button. Registration runs in a RequestTask that calls
 * AccountApi.registerUser, and OnResponseResults handles both the code outcome and the
 * registration outcome.
 */
package com.jalraria.doctor.app.activity;

import android.app.Activity;
import android.content.Context;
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
import android.widget.ImageView;
import android.widget.Toast;

import app.res.util.ToastUtils;

import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.AccountApi;
import com.jalraria.doctor.task.RequestTask;
import com.jalraria.doctor.app.broadcast.SMSBroadcastReceiver;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.AppActionUtils;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.utils.Logger;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 用户注册页面
 */
public class F2_RegisterActivity extends BaseActivity implements View.OnClickListener ,
        ResponseResultInterface{

    private EditText mEtPhone;
    private EditText mEtPassword;
    private EditText mEtVerifyCode;
    private Button mBtRegister;
    private Button mBtCode;
    private CheckBox mCb;
    private CheckBox mCbShowPassword;
    private ImageView mIvClearPhone;
    private ImageView mIvClearPassword;
    private ImageView mIvClearVerifyCode;
    /**
     * Values last read from the inputs. register() fills all three after trimming, and the
     * RequestTask reads these fields when it runs. requestVerifyCode overwrites phone with the
     * untrimmed text.
     */
    private String phone ;
    private String code;
    private String password;
    /**
     * The countdown task and its timer exist only while a countdown runs. Both are set to null
     * when the count reaches zero or on MSG_RESET, so a non-null value means the code button is
     * locked.
     */
    private CountdownTask countdownTask;
    private Timer countdownTimer;
    /**
     * Seconds left on the code-button countdown. It starts at 60, drops by one on each MSG_TICK,
     * and goes back to 60 whenever the countdown ends or is reset.
     */
    private int countdown = 60;
    /**
     * Created on the first code request and kept for the activity's whole life, so repeated
     * requests never register a second receiver.
     */
    private SMSBroadcastReceiver smsReceiver;
    private final String SMS_RECEIVED_ACTION = "android.provider.Telephony.SMS_RECEIVED";
    private final int MSG_TICK = 1; // 一秒计时更新消息
    private final int MSG_RESET = 2; // 重置按钮消息
    private final int MSG_FINISH = 3; // 关闭页面消息

    private com.base.view.DialogHelper loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Cleared before super.onCreate runs, so the value is already in place for anything the
        // base class does during creation.
        super.needLogin = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f2_activity_register);
        initView();
        // register() and OnResponseResults both use the dialog without a null check, so it has to
        // exist before any click can reach them.
        initLoadingDialog();
    }

    /**
     * 初始化加载提示控件
     */
    private void initLoadingDialog() {
        loadingDialog = new DialogHelper(activity);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer drops its task too.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        // Drops queued MSG_TICK and MSG_RESET messages, so the handler does not touch the button
        // after destruction. A tick the timer thread posted just before cancel would otherwise
        // still arrive.
        handler.removeCallbacksAndMessages(null);
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered. The catch lets destruction finish in that case.
        try {
            // 取消验证码广播接收者注册销毁操作
            if (smsReceiver != null) {
                F2_RegisterActivity.this.unregisterReceiver(smsReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        mEtPhone = (EditText) findViewById(R.id.et_phone);
        mEtPassword = (EditText) findViewById(R.id.et_pswd);
        mEtVerifyCode = (EditText) findViewById(R.id.et_verify_code);
        mBtRegister = (Button) findViewById(R.id.btn_register);
        mBtRegister.setOnClickListener(this);
        // Starts disabled. Only updateRegisterButton and the agreement-box listener turn it on.
        mBtRegister.setEnabled(false);
        mBtCode = (Button) findViewById(R.id.btn_send_verify_code);
        mBtCode.setOnClickListener(this);
        mCb = (CheckBox) findViewById(R.id.cb_agree_protocol);
        mCbShowPassword = (CheckBox) findViewById(R.id.cb_show_password);
        // The box is checked before the listener below is attached, so this initial state does not
        // run the listener. The password field keeps its layout input type until the user toggles
        // the box.
        mCbShowPassword.setChecked(true);
        mCbShowPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    // Checked means the visible-password variation is added, so the typed
                    // characters are shown. Unchecked leaves only the masked password variation.
                    mEtPassword.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD
                            | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    // After each input type change the cursor is put back after the last
                    // character, so typing continues at the end.
                    mEtPassword.setSelection(mEtPassword.getText().toString().length());
                    mCbShowPassword.setBackgroundResource(R.mipmap.show_pwd_selector);
                } else {
                    mEtPassword.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    mCbShowPassword.setBackgroundResource(R.drawable.pwd_see_selector);
                    mEtPassword.setSelection(mEtPassword.getText().toString().length());
                }
            }
        });


        mCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unlike updateRegisterButton, this checks only the box, the phone and the code
                // and ignores password length. The password is checked again when the button is
                // pressed, in register().
                if (!isChecked || mEtPhone.getText().toString().length() == 0
                        || mEtVerifyCode.getText().toString().length() == 0) {
                    mBtRegister.setEnabled(false);
                    mBtRegister.setBackgroundResource(R.drawable.btn_blue_unpress_coner_bg);
                } else {
                    mBtRegister.setEnabled(true);
                    mBtRegister.setBackgroundResource(R.drawable.btn_blue_conner_selector);
                }
            }
        });

        mIvClearPhone = (ImageView) findViewById(R.id.iv_clear_phone);
        mIvClearVerifyCode = (ImageView) findViewById(R.id.iv_clear_verify_code);
        mIvClearPassword = (ImageView) findViewById(R.id.iv_clear_password);

        mIvClearPhone.setOnClickListener(this);
        mIvClearPassword.setOnClickListener(this);
        mIvClearVerifyCode.setOnClickListener(this);

        mEtPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The clear icon shows only while the field has focus and holds text. On losing
                // focus it is removed with GONE, while the text watchers below hide it with
                // INVISIBLE and keep its space.
                if (hasFocus && mEtPhone.getText().toString().length() > 0) {
                    mIvClearPhone.setVisibility(View.VISIBLE);
                } else {
                    mIvClearPhone.setVisibility(View.GONE);
                }
            }
        });

        mEtPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus && mEtPassword.getText().toString().length() > 0) {
                            mIvClearPassword.setVisibility(View.VISIBLE);
                        } else {
                            mIvClearPassword.setVisibility(View.GONE);
                        }
                    }
                });

        mEtVerifyCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && mEtVerifyCode.getText().toString().length() > 0) {
                    mIvClearVerifyCode.setVisibility(View.VISIBLE);
                } else {
                    mIvClearVerifyCode.setVisibility(View.GONE);
                }
            }
        });

        mEtVerifyCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit of the code field, including setText from the SMS listener
                // and from the clear icon, so the button state always follows the current text.
                updateRegisterButton();
                // Emptying the field hides the icon even while focused. Text that arrives while
                // another field has focus, such as an SMS autofill, also leaves the icon hidden.
                if (s.length() == 0) {
                    mIvClearVerifyCode.setVisibility(View.INVISIBLE);
                } else if (mEtVerifyCode.hasFocus()) {
                    mIvClearVerifyCode.setVisibility(View.VISIBLE);
                } else {
                    mIvClearVerifyCode.setVisibility(View.INVISIBLE);
                }
            }
        });

        mEtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same rule as the code field: the button is re-evaluated first, then the phone
                // clear icon shows only for non-empty text in a focused field.
                updateRegisterButton();
                if (s.length() == 0) {
                    mIvClearPhone.setVisibility(View.INVISIBLE);
                } else if (mEtPhone.hasFocus()) {
                    mIvClearPhone.setVisibility(View.VISIBLE);
                } else {
                    mIvClearPhone.setVisibility(View.INVISIBLE);
                }
            }
        });

        mEtPassword.addTextChangedListener(new TextWatcher() {


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-evaluating here is what applies the six-character password minimum while the
                // user types.
                updateRegisterButton();
                if (s.length() == 0) {
                    mIvClearPassword.setVisibility(View.INVISIBLE);
                } else if (mEtPassword.hasFocus()) {
                    mIvClearPassword.setVisibility(View.VISIBLE);
                } else {
                    mIvClearPassword.setVisibility(View.INVISIBLE);
                }
            }
        });

    }

    TextWatcher clearIconWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (mEtPassword.hasFocus()) {
                if (s.length() == 0) {
                    mIvClearPhone.setVisibility(View.INVISIBLE);
                } else {
                    mIvClearPhone.setVisibility(View.VISIBLE);
                }
            } else if (mEtVerifyCode.hasFocus()) {
                if (s.length() == 0) {
                    mIvClearVerifyCode.setVisibility(View.INVISIBLE);
                } else {
                    mIvClearVerifyCode.setVisibility(View.VISIBLE);
                }
            } else if (mEtPhone.hasFocus()) {
                if (s.length() == 0) {
                    mIvClearPassword.setVisibility(View.INVISIBLE);
                } else {
                    mIvClearPassword.setVisibility(View.VISIBLE);
                }
            }

        }
    };

    /**
     * Enables the button only when the code and phone are non-empty, the agreement box is ticked,
     * and the password has at least 6 characters. For example, with a phone number, code "1234",
     * the box ticked and password "abc12" (5 characters), the button stays disabled; one more
     * character enables it.
     */
    private void updateRegisterButton() {
        if (mEtVerifyCode.getText().toString().length() == 0
                || mEtPhone.getText().toString().length() == 0
                || !mCb.isChecked()
                || mEtPassword.getText().toString().length() < 6) {
            mBtRegister.setEnabled(false);
            mBtRegister.setBackgroundResource(R.drawable.btn_blue_unpress_coner_bg);
        } else {
            mBtRegister.setEnabled(true);
            mBtRegister.setBackgroundResource(R.drawable.btn_blue_conner_selector);
        }
    }

    @Override
    public void onClick(View v) {
        // A click that CommonUtils reports as a rapid repeat is dropped before any branch runs.
        // This keeps a double tap from sending two code requests or two registrations.
        if (CommonUtils.isRapidRepeatTwoHundredMs()) { return; }
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.iv_clear_phone:
                mEtPhone.setText("");
                break;
            case R.id.iv_clear_verify_code:
                mEtVerifyCode.setText("");
                break;
            case R.id.iv_clear_password:
                mEtPassword.setText("");
                break;
            case R.id.btn_send_verify_code:
                requestVerifyCode();
                break;
            case R.id.btn_register:
                register();
                break;
            default:
                break;
        }
    }

    /**
     * Validates the raw text without trimming. An empty or rejected number only shows a toast and
     * sends nothing.
     */
    private void requestVerifyCode() {
        phone = mEtPhone.getText().toString();
        if (TextUtils.isEmpty(phone) || !CommonUtils.isChinaMobile(phone)) {
            ToastUtils.show(context, getResources().getString(R.string.please_input_right_phone), Toast.LENGTH_LONG);
            return;
        }
        // 申请获取短信验证码操作
        AppActionUtils.requestSmsCode((Activity) context, phone, 6102);
        // 开启监听短信
        if (smsReceiver == null) {
            // The SMS receiver is registered only once, at the highest priority an IntentFilter
            // accepts, and stays active until onDestroy unregisters it.
            smsReceiver = new SMSBroadcastReceiver();
            IntentFilter filter = new IntentFilter(SMS_RECEIVED_ACTION);
            filter.setPriority(Integer.MAX_VALUE);
            F2_RegisterActivity.this.registerReceiver(smsReceiver, filter);
            smsReceiver.setListener(new SMSBroadcastReceiver.SmsListener() {
                @Override
                public void onSmsReceived(String content) {
                    Logger.info(content);
                    // Every received SMS body passes through CommonUtils.keepDigits. The result
                    // replaces whatever is in the code field, and that setText also fires the code
                    // watcher and updateRegisterButton.
                    String code = CommonUtils.keepDigits(content);
                    mEtVerifyCode.setText(code);
                }
            });
        }
    }

    // 注册
    private void register() {

        // Values are trimmed here, so leading or trailing spaces in any field do not count toward
        // the checks below.
        phone = mEtPhone.getText().toString().trim();
        code = mEtVerifyCode.getText().toString().trim();
        password = mEtPassword.getText().toString().trim();

        // Checks run in a fixed order and each stops at the first failure with a toast: phone,
        // code, empty password, password pattern, agreement box.
        if (TextUtils.isEmpty(phone) || !CommonUtils.isChinaMobile(phone)) {
            ToastUtils.show(context, getString(R.string.please_input_right_phone), Toast.LENGTH_LONG);
            return;
        }

        if (TextUtils.isEmpty(code)) {
            ToastUtils.show(context, getString(R.string.please_input_verify_code), Toast.LENGTH_LONG);
            return;
        }
        if(TextUtils.isEmpty(password)){
            ToastUtils.show(context,"密码不能为空",Toast.LENGTH_LONG);
            return;
        }
        // The pattern needs at least 8 characters. The four lookaheads reject text with no
        // non-word character, no uppercase letter, no digit or no lowercase letter. "Abcdef1!"
        // passes, "abcdef1!" fails for lacking an uppercase letter, and "Abc1!" fails for being
        // too short. A 6- or 7-character password therefore enables the button but is stopped
        // here.
        if(!password.matches("^(?![A-Za-z0-9]+$)(?![a-z0-9\\W]+$)(?![A-Za-z\\W]+$)(?![A-Z0-9\\W]+$)[a-zA-Z0-9\\W]{8,}$")){
            ToastUtils.show(context,getString(R.string.please_input_regex_pwd),Toast.LENGTH_LONG);
            return;
        }
        if (!mCb.isChecked()) {
            ToastUtils.show(context, getString(R.string.please_read_agree_procotol), Toast.LENGTH_LONG);
            return;
        }
        // The dialog stays up until OnResponseResults dismisses it.
        loadingDialog.showLoadingWithText(getString(R.string.register_process));
        // This activity is both the context and the ResponseResultInterface callback. The result
        // comes back tagged with request code 6102.
        new RequestTask(this, 6102, this) {
            @Override
            public Object executeRunnableRequestData() {

                // Reads the phone, code and password fields when the task runs, not values
                // captured at the click.
                return AccountApi.registerUser(context, phone, code, password);
            }
        };
    }

    @Override
    public void OnResponseResults(int requestCode, Object obj) {
        // The dialog is dismissed before any early return, so a null result or request code 0
        // still clears it.
        loadingDialog.dismissQuietly();
        if (obj == null || requestCode == 0) {
            return;
        }
        // Unboxes the result, so obj must be a Boolean for any non-zero request code.
        boolean result = (boolean) obj;
        // Code 144 carries the verification-code outcome. A failure unlocks the code button
        // through MSG_RESET on the handler, which also stops any running countdown.
        if (requestCode == 144) {
            if (result) {
                ToastUtils.show(context, getString(R.string.get_verify_code_ok), Toast.LENGTH_LONG);
            } else {
                Message msg = handler.obtainMessage(MSG_RESET);
                handler.sendMessage(msg);
            }
        } else if (requestCode == 6102 && result) {
            // 注册成功后跳转
            Intent intent = UserSession.getLoginRequiredIntent(context);
            // UserSession supplies an intent when one is pending. Without one, the app goes to
            // DoctorMainActivity.
            if (null == intent) {
                intent = new Intent();
                intent.setClass(context, DoctorMainActivity.class);
            }
            // All activities are finished before the next screen starts, so after a successful
            // registration back navigation cannot return to this page.
            exitAllActivities(); // 结束所有页面
            startActivity(intent);
        }
    }

    // 一秒计时
    class CountdownTask extends TimerTask {
        @Override
        public void run() {
            // TimerTask.run executes on the Timer's background thread. Posting MSG_TICK moves the
            // button update onto the thread that owns the handler.
            Message msg = handler.obtainMessage(MSG_TICK);
            handler.sendMessage(msg);
        }
    }

    private void startCountdown() {
        // A daemon timer: its thread does not keep the process alive. The first tick comes after
        // 1000 ms, then one every 1000 ms.
        countdownTimer = new Timer(true);
        countdownTask = new CountdownTask();
        countdownTimer.schedule(countdownTask, 1000, 1000);
        mBtCode.setBackgroundResource(R.drawable.btn_verify_gray_coner_bg);
        mBtCode.setTextColor(getResources().getColor(R.color.text_gray_light));
        // The label shows the full starting value, for example 60, and the handler shows 59 on the
        // first tick.
        mBtCode.setText(getResources().getString(R.string.wait_time, countdown));
        // With the button not clickable, onClick cannot start a second request or countdown until
        // the handler unlocks it.
        mBtCode.setClickable(false);
    }

    /**
     * The handler is created while the activity is being built on the main thread, so
     * handleMessage runs there and may touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what)
            {
                case MSG_TICK:
                    // From 60, the 60th tick reaches 0. Both timer objects are then cancelled and
                    // cleared, the button is restored, and the count goes back to 60 for the next
                    // request.
                    countdown--;
                    if (countdown == 0) {
                        if (countdownTimer != null) {
                            countdownTimer.cancel();
                        }
                        if (countdownTask != null) {
                            countdownTask.cancel();
                        }
                        countdownTimer = null;
                        countdownTask = null;
                        mBtCode.setText(getResources().getString(R.string.get_verify_code));
                        mBtCode.setTextColor(getResources().getColorStateList(R.color.text_send_code_selector));
                        mBtCode.setBackgroundResource(R.drawable.btn_verify_green_coner_selecter);
                        mBtCode.setClickable(true);
                        countdown = 60;
                    } else {
                        mBtCode.setText(getResources().getString(R.string.wait_time,
                                countdown));
                    }
                    break;
                // Restores the button and clears all countdown state the same way the zero branch
                // does, whatever the count was.
                case MSG_RESET:
                    mBtCode.setText(getResources().getString(R.string.get_verify_code));
                    mBtCode.setTextColor(getResources().getColorStateList(R.color.text_send_code_selector));
                    mBtCode.setBackgroundResource(R.drawable.btn_verify_green_coner_selecter);
                    mBtCode.setClickable(true);
                    if (countdownTimer != null) {
                        countdownTimer.cancel();
                    }
                    if (countdownTask != null) {
                        countdownTask.cancel();
                    }
                    countdownTimer = null;
                    countdownTask = null;
                    countdown = 60;
                    break;
                case MSG_FINISH:
                    finish();
                    break;
            }
        }
    };
    /**
     * Opens the service agreement page in BrowseActivity with sharing off.
     * btn_look_private_protocol does the same for the privacy page.
     */
    public void btn_look_dental_service_protocol(View view) {
        String protocolUrl = "https://help.clinic-portal.example/android_policy/";
        Intent intent = new Intent();
        intent.setClass(activity, BrowseActivity.class);
        intent.putExtra("isShare", false);
        intent.putExtra("is_return_ensure", false);
        intent.putExtra("url", protocolUrl);
        activity.startActivity(intent);
    }
    public void btn_look_private_protocol(View view) {
        //隐私协议
        String privateUrl = "https://help.clinic-portal.example/android_privacy/";
        Intent intent = new Intent();
        intent.setClass(activity, BrowseActivity.class);
        intent.putExtra("isShare", false);
        intent.putExtra("is_return_ensure", false);
        intent.putExtra("url", privateUrl);
        activity.startActivity(intent);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 111 is handled here. RESULT_OK starts the countdown, and any other result
        // goes through the same path as a failed code request.
        if (requestCode == 111) {
            if (resultCode == Activity.RESULT_OK) {
                startCountdown();
            } else {
                // Passing false takes the 144 failure branch: the dialog is dismissed and
                // MSG_RESET unlocks the code button.
                OnResponseResults(144, false);
            }
        }
    }

    /**
     * 触摸空白处键盘消失
     */
    public void on_layout_click(View view){
        if(view == null){ return; }

        // The keyboard is hidden only when the view is attached to a window. Without a window
        // token there is nothing to hide from.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        IBinder windowToken = view.getWindowToken();
        if(windowToken != null) {
            imm.hideSoftInputFromWindow(windowToken, 0);
        }
    }

    @Override
    public void on_btn_back(View view){
        // The back button uses the same path as the system back key.
        onBackPressed();
    }

}
