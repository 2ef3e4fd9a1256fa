/*
 * Runs the login screen, where the user signs in with an account and password or with a phone
 * number and an SMS code, and both modes share one input field. Text watchers keep the clear
 * icons, the login button background and the canLogin flag in step with what is typed, and every
 * login path checks the agreement box first. doLogin starts an AsyncRequestTask whose result comes
 * back through OnResponseResults, which also handles the result of an SMS-code request. A Timer
 * posts to a main-thread Handler to count down on the get-code button, and an SMS receiver fills
 * in incoming codes.
 */
package com.jalraria.doctor.app.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.res.util.ToastUtils;

import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.LoginManager;
import com.jalraria.doctor.core.task.AsyncRequestTask;
import com.jalraria.doctor.app.basedata.ApiInterface;
import com.jalraria.doctor.app.broadcast.SMSBroadcastReceiver;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.SharedPrefUtils;
import com.jalraria.doctor.app.utils.AppActionUtils;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.utils.Logger;
import com.jalraria.doctor.wxapi.WXUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 登录界面
 */

public class F1_LoginActivity extends BaseActivity implements View.OnClickListener, ResponseResultInterface {
    private Button btn_getCode, btn_loginMethod;// 验证码按钮、更换登录方式按钮
    /**
     * username and password are refreshed from the input fields by doLogin just before the request
     * task reads them.
     */
    private String phoneNumber, username, password;
    private LoginManager loginService;
    private ImageView iv_clearPhoneNum, iv_clearPwd;
    private EditText et_phoneNumber, et_password;
    private Button loginBtn, forgetBtn;
    private ImageView loginTypeLogo, loginTypeIcon;
    private CheckBox showPwdCheckBox, agreeCheckBox;
    private Timer mTimer;
    private Handler handler;
    private View serverAutoLayout;
    private CheckBox serverAutoCheckBox;
    private TextView serverAutoText;
    private CountdownTask countdownTask;
    private TextView appNameText;
    private SMSBroadcastReceiver smsBroadcastReceiver;

    /**
     * Intent action for incoming SMS, used for the receiver registered in startSmsListening.
     */
    private final String SMS_RECEIVE_ACTION = "android.provider.Telephony.SMS_RECEIVED";

    /**
     * The three message codes handled by the Handler: one countdown tick, a reset of the get-code
     * button, and closing the activity.
     */
    private final int MSG_COUNTDOWN = 0x01;
    private final int MSG_RESET_CODE = 0x02;
    private final int MSG_FINISH = 0x03;
    private DialogHelper loadingDialog;
    /**
     * Seconds left on the get-code button. It starts at 60, drops by one per tick, and is set back
     * to 60 whenever the countdown ends or is reset.
     */
    private int timerNumber = 60;

    /**
     * True while the phone/account field is non-empty. The login button and the keyboard action
     * only call doLogin when it is set, so an empty password alone does not block it.
     */
    private boolean canLogin = false;

    /**
     * Holds the mode the next on_btn_changeLogin_method call switches to: true means the next call
     * shows password login. It does not describe the mode now on screen.
     */
    private boolean isPwdLogin = true;

    //初始化handler
    {
        // The Handler is built in an instance initializer, so it exists before onCreate and is
        // ready when the TimerTask first posts to it.
        handler = new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                    case MSG_COUNTDOWN:
                        // Example: the countdown starts showing 60, the first tick lowers it to 59
                        // and shows that, and the sixtieth tick reaches 0 and restores the button.
                        timerNumber--;
                        // At zero the timer and task are cancelled and cleared, so a later
                        // startCountdown creates fresh ones and no extra ticks keep lowering the
                        // counter.
                        if (timerNumber == 0) {
                            if (null != mTimer) {
                                mTimer.cancel();
                            }
                            if (null != countdownTask) {
                                countdownTask.cancel();
                            }
                            mTimer = null;
                            countdownTask = null;
                            btn_getCode.setText(getResources().getString(R.string.get_verify_code));
                            btn_getCode.setTextColor(getResources().getColorStateList(R.color.text_send_code_selector));
                            btn_getCode.setBackgroundResource(R.drawable.btn_verify_green_coner_selecter);
                            btn_getCode.setClickable(true);
                            timerNumber = 60;
                        } else {
                            btn_getCode.setText(getResources().getString(R.string.wait_time, timerNumber));
                        }
                        break;
                    // Sent when the SMS-code request fails. It puts the button back in its
                    // clickable state at once and stops any running countdown.
                    case MSG_RESET_CODE: {
                        btn_getCode.setText(getResources().getString(R.string.get_verify_code));
                        btn_getCode.setTextColor(getResources().getColorStateList(R.color.text_send_code_selector));
                        btn_getCode.setBackgroundResource(R.drawable.btn_verify_green_coner_selecter);
                        btn_getCode.setClickable(true);
                        if (null != mTimer) {
                            mTimer.cancel();
                        }
                        if (null != countdownTask) {
                            countdownTask.cancel();
                        }
                        mTimer = null;
                        countdownTask = null;
                        timerNumber = 60;
                        break;
                    }
                    // Ends the activity. There is no break, but this is the last case, so nothing
                    // falls through.
                    case MSG_FINISH:
                        finish();
                }
            }
        };
    }

    /**
     * The Timer is a daemon thread. Its first tick comes after one second and then one per second.
     * The button is greyed out and made unclickable until the Handler restores it.
     */
    private void startCountdown() {
        mTimer = new Timer(true);
        countdownTask = new CountdownTask();
        mTimer.schedule(countdownTask, 1000, 1000);
        btn_getCode.setBackgroundResource(R.drawable.btn_verify_gray_coner_bg);
        btn_getCode.setTextColor(getResources().getColor(R.color.text_gray_light));
        btn_getCode.setText(getResources().getString(R.string.wait_time, timerNumber));
        btn_getCode.setClickable(false);
    }

    /**
     * Runs on the Timer's thread, so it only posts a message and leaves all view changes to the
     * main-thread Handler.
     */
    class CountdownTask extends TimerTask {
        //实际的倒计时执行方法
        @Override
        public void run() {
            Message message = handler.obtainMessage(MSG_COUNTDOWN);
            handler.sendMessage(message);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see com.jalraria.doctor.app.activity.BaseActivity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the flag is already false while the base class's onCreate
        // runs.
        needLogin = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f1_activity_login);
        initView();
        initData();

        // Loads the stored flag and then toggles once. The stored value is the inverse of
        // isPwdLogin after the last toggle, so the screen reopens in the mode last shown. The
        // default false opens the code-login mode.
        isPwdLogin = SharedPrefUtils.getBoolean(getApplicationContext(),"loginType",false);
        // Also sets the tag on btn_loginMethod, which doLogin casts to int, so it must run before
        // any login attempt.
        on_btn_changeLogin_method(null);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer drops its task too.
        if (null != mTimer) {
            mTimer.cancel();
        }
        // Drops countdown ticks already queued, so the Handler does not touch the button after the
        // activity is destroyed.
        handler.removeMessages(MSG_COUNTDOWN);
        // The receiver is only registered once a code request succeeds, and unregister problems
        // are printed rather than thrown.
        try {
            if (smsBroadcastReceiver != null) {
                unregisterReceiver(smsBroadcastReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /*
     * 数据获取
     */
    private void initData() {
        loginService = new LoginManager(F1_LoginActivity.this);
        loadingDialog = new DialogHelper(activity);

        // The saved user name is the default. A non-empty "username" extra in the launching intent
        // replaces it, and the cursor is placed after the text.
        username = loginService.getUserName();
        String t_name = getIntent().getStringExtra("username");
        if (!TextUtils.isEmpty(t_name)) {
            username = t_name;
        }
        if (!TextUtils.isEmpty(username)) {
            et_phoneNumber.setText(username);
            et_phoneNumber.setSelection(username.length());
        }
    }

    private boolean isWeChatInstalled() {
        return WXUtils.api.isWXAppInstalled();
    }

    private void onAgreeChecked(View view) {
        // The second argument is not read by updateLoginButton, which only looks at the two input
        // fields.
        updateLoginButton((CheckBox) view, true);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        agreeCheckBox = findViewById(R.id.agreeBox);
        serverAutoLayout = findViewById(R.id.serverAutoLayout);
        serverAutoCheckBox = findViewById(R.id.serverAutoCheck);
        serverAutoText = findViewById(R.id.serverAutoText);
        appNameText = findViewById(R.id.appNameText);
        findViewById(R.id.ice1).setOnClickListener(this);
        btn_getCode = findViewById(R.id.btn_getcode);
        loginTypeIcon = findViewById(R.id.loginTypeIcon);
        loginTypeLogo = findViewById(R.id.loginTypeLogo);
        btn_loginMethod = findViewById(R.id.bt_changeLogin_method);

        et_phoneNumber = findViewById(R.id.et_phoneNumber);
        et_password = findViewById(R.id.et_password);
        loginBtn = findViewById(R.id.btn_login);
        loginBtn.setOnClickListener(this);
        forgetBtn = findViewById(R.id.tv_forget);
        forgetBtn.setOnClickListener(this);
        showPwdCheckBox = findViewById(R.id.cb_showPass);
        showPwdCheckBox.setChecked(false);

        // When the server switch is shown, the checked state means production. IS_DEBUG is the
        // inverse of the box, and in debug mode the title gets a test-build suffix.
        serverAutoLayout.setVisibility(ApiInterface.IS_SERVER_SWITCH_VISABLE ? View.VISIBLE : View.GONE);//设置是否可切换线上和测试环境
        if (!ApiInterface.IS_SERVER_SWITCH_VISABLE) {
            appNameText.setText(getString(R.string.login));
        } else {
            serverAutoCheckBox.setChecked(!ApiInterface.IS_DEBUG);
            serverAutoText.setText(ApiInterface.IS_DEBUG ? "测试" : "正式");
            appNameText.setText(ApiInterface.IS_DEBUG ? getString(R.string.login) + "(内测)" : getString(R.string.login));
        }
        agreeCheckBox.setOnClickListener(v -> onAgreeChecked(v));
        findViewById(R.id.tv_user_protocol).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPolicyPage();
            }
        });
        findViewById(R.id.tv_user_privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPrivacyPage();
            }
        });
        // Each URL flag is read from preferences into ApiInterface at startup, and each click
        // writes the box state back as a string with Boolean as the type.
        boolean tb1 = SharedPrefUtils.getBoolean(context, "IS_New_C_URL", false);
        ((CheckBox) findViewById(R.id.cb_use_new_c_url)).setChecked(tb1);
        ApiInterface.IS_New_C_URL = tb1;
        findViewById(R.id.cb_use_new_c_url).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox cb = (CheckBox) v;
                ApiInterface.IS_New_C_URL = cb.isChecked();
                SharedPrefUtils.putValue("IS_New_C_URL", ApiInterface.IS_New_C_URL + "", Boolean.class);
            }
        });
        boolean tb2 = SharedPrefUtils.getBoolean(context, "IS_New_E_URL", false);
        // 新C地址开启时不使用新E地址
        if (tb1) {
            // At startup the C flag takes precedence and forces the E flag off. Later clicks on
            // either box do not change the other one.
            tb2 = false;
        }
        ((CheckBox) findViewById(R.id.cb_use_new_e_url)).setChecked(tb2);
        ApiInterface.IS_New_E_URL = tb2;
        findViewById(R.id.cb_use_new_e_url).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox cb = (CheckBox) v;
                ApiInterface.IS_New_E_URL = cb.isChecked();
                SharedPrefUtils.putValue("IS_New_E_URL", ApiInterface.IS_New_E_URL + "", Boolean.class);
            }
        });
        // 隐藏/显示密码
        showPwdCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Switching the input type is followed by moving the cursor to the end of the
                    // text, so the user can keep typing after the toggle.
                    et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    et_password.setSelection(et_password.getText().toString().length());
                    showPwdCheckBox.setBackgroundResource(R.mipmap.show_pwd_selector);
                } else {
                    et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    showPwdCheckBox.setBackgroundResource(R.drawable.pwd_see_selector);
                    et_password.setSelection(et_password.getText().toString().length());
                }
            }
        });
        et_phoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty phone field disables the get-code button and clears canLogin. Otherwise
                // the clear icon shows only while the field has focus.
                if (s.length() == 0) {
                    btn_getCode.setEnabled(false);
                    canLogin = false;
                    iv_clearPhoneNum.setVisibility(View.GONE);
                } else {
                    btn_getCode.setEnabled(true);
                    canLogin = true;
                    if (et_phoneNumber.hasFocus()) {
                        iv_clearPhoneNum.setVisibility(View.VISIBLE);
                    } else {
                        iv_clearPhoneNum.setVisibility(View.GONE);
                    }
                }
                updateLoginButton(agreeCheckBox, false);
            }
        });
        et_password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                //防抖
                Logger.error("onEditorAction---" + SystemClock.elapsedRealtime());
                // Ignores keyboard actions that repeat within the throttle window. Returning false
                // on every path leaves the editor's default handling in place.
                if (CommonUtils.isRapidRepeatTwoHundredMs()) {
                    return false;
                }
                if (!agreeCheckBox.isChecked()) {
                    ToastUtils.show(context, "请勾选同意后再进行登入");
                    return false;
                }
                if (canLogin) {
                    CommonUtils.hideKeyboard(v);
                    doLogin();
                }
                return false;
            }
        });

        // 手机号与密码右侧的清除按钮
        iv_clearPhoneNum = findViewById(R.id.iv_clearPhoneNum);
        // The clear icons are set up after the text watchers are added. This works because the
        // watchers only run on later edits.
        iv_clearPwd = findViewById(R.id.iv_clearPwd);
        iv_clearPhoneNum.setOnClickListener(this);
        iv_clearPwd.setOnClickListener(this);
        et_phoneNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Each clear icon is shown only when its field both has focus and holds text,
                // matching the rule in the text watchers.
                if (hasFocus && ((EditText) v).getText().toString().length() > 0) {
                    iv_clearPhoneNum.setVisibility(View.VISIBLE);
                } else {
                    iv_clearPhoneNum.setVisibility(View.GONE);
                }

            }
        });

        et_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && ((EditText) v).getText().toString().length() > 0) {
                    iv_clearPwd.setVisibility(View.VISIBLE);
                } else {
                    iv_clearPwd.setVisibility(View.GONE);
                }
            }
        });

        //    监听密码文本框变化，若密码不为空则清除按钮显示，否则不显示
        et_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    iv_clearPwd.setVisibility(View.GONE);
                } else {
                    if (et_password.hasFocus()) {
                        iv_clearPwd.setVisibility(View.VISIBLE);
                    } else {
                        iv_clearPwd.setVisibility(View.GONE);
                    }
                }
                updateLoginButton(agreeCheckBox, false);
            }
        });
        // Clicking the server box changes ApiInterface.IS_DEBUG at once for this process. Only the
        // title and the label are updated here.
        serverAutoCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isCheck = ((CheckBox) v).isChecked();
                ApiInterface.IS_DEBUG = !isCheck;
                appNameText.setText(!isCheck ? getString(R.string.login) + "(内测)" : getString(R.string.login));
                if (isCheck) {
                    serverAutoText.setText("正式");
                } else {
                    serverAutoText.setText("测试");
                }
            }
        });
    }

    /**
     * Both policy pages open BrowseActivity with sharing and the return-confirm option turned off.
     * Only the fixed address differs.
     */
    public void openPrivacyPage() {
        Intent intent = new Intent();
        intent.setClass(activity, BrowseActivity.class);
        intent.putExtra("isShare", false);
        intent.putExtra("is_return_ensure", false);
        intent.putExtra("url", "https://help.clinic-docs.example/android_privacy/");
        activity.startActivity(intent);
    }

    public void openPolicyPage() {
        Intent intent = new Intent();
        intent.setClass(activity, BrowseActivity.class);
        intent.putExtra("isShare", false);
        intent.putExtra("is_return_ensure", false);
        intent.putExtra("url", "https://help.clinic-docs.example/android_policy/");
        activity.startActivity(intent);
    }

    /**
     * Starts the countdown on every call but registers the SMS receiver only once, at the highest
     * priority. It stays registered until onDestroy.
     */
    public void startSmsListening() {
        startCountdown();
        if (smsBroadcastReceiver == null) {
            smsBroadcastReceiver = new SMSBroadcastReceiver();
            IntentFilter intentFilter = new IntentFilter(SMS_RECEIVE_ACTION);
            intentFilter.setPriority(Integer.MAX_VALUE);
            registerReceiver(smsBroadcastReceiver, intentFilter);
            smsBroadcastReceiver.setListener(new SMSBroadcastReceiver.SmsListener() {
                @Override
                public void onSmsReceived(String s) {
                    // Only the digits of the message are kept, and they are placed in the code
                    // input field.
                    String tl = CommonUtils.keepDigits(s);
                    et_password.setText(tl);
                }
            });
        }
    }

    /**
     * 异步请求的回调方法
     *
     * @param requestType 请求类型
     * @param result      传递结果
     */
    @Override
    public void OnResponseResults(int requestType, Object result) {
        // The loading dialog is closed for every result, as long as the activity is not finishing.
        if (!isFinishing()) {
            if (null != loadingDialog) {
                loadingDialog.dismissQuietly();
            }
        }
        // A null result or type 0 is treated as a failed login, whichever request produced it.
        if (result == null || requestType == 0) {
            ToastUtils.showWithDuration(context, "登录失败，请稍后重试", Toast.LENGTH_LONG);
            return;
        }
        // 144 is the SMS-code request result. On false the get-code button is reset through the
        // Handler instead of being changed directly.
        if (requestType == 144) {
            if ((Boolean) result) {//短信验证码获取成功
                ToastUtils.showWithDuration(context, getString(R.string.get_verify_code_ok), Toast.LENGTH_LONG);
            } else {//获取失败
                if (handler != null) {
                    android.os.Message message = handler.obtainMessage(MSG_RESET_CODE);
                    handler.sendMessage(message);
                }
            }
            return;
        }

        //登录的回调
        if ((Boolean) result) {
            // A successful reply still counts as a failure if the session has no user id.
            if (TextUtils.isEmpty(UserSession.getCurrentUser().getUserid())) {
                ToastUtils.showWithDuration(context, "登录失败，请稍后重试", Toast.LENGTH_LONG);
                return;
            }
            if (handler != null) {
                // After 100 ms it opens the screen that required login, or DoctorMainActivity if
                // there is none, and then closes every activity, this one included.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (context != null) {
                            Intent i_loginIntent = UserSession.getLoginRequiredIntent(context);
                            if (i_loginIntent == null) {
                                i_loginIntent = new Intent();
                                i_loginIntent.setClass(context, DoctorMainActivity.class);
                            }
                            startActivity(i_loginIntent);
                            exitAllActivities();
                        }
                    }
                }, 100);
            }
        }
    }

    public void goToWeixinLogin(View view) {
        // WeChat login needs the agreement box checked, like the other login paths, and the WeChat
        // app installed before the auth request is sent.
        if (!agreeCheckBox.isChecked()) {
            ToastUtils.showWithDuration(context, "请确认是否同意《牙医管家服务》和《隐私服务》", Toast.LENGTH_LONG);
            return;
        }
        if (isWeChatInstalled()) {
            WXUtils.sendLoginAuth();
        } else {
            ToastUtils.showWithDuration(context, getResources().getString(R.string.no_weichat), Toast.LENGTH_LONG);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request 111, OK starts the countdown and the SMS listener. Any other result goes
        // through the failed-code path, which resets the get-code button.
        if (requestCode == 111) {
            if (resultCode == Activity.RESULT_OK) {
                startSmsListening();
            } else {
                OnResponseResults(144, false);
            }
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        //防抖
        if (CommonUtils.isRapidRepeatTwoHundredMs()) {
            return;
        }

        // All click handling below runs only after the shared throttle check has passed.
        switch (v.getId()) {
            case R.id.iv_clearPhoneNum:
                et_phoneNumber.setText("");
                break;
            case R.id.iv_clearPwd:
                et_password.setText("");
                break;
            case R.id.btn_login:
                CommonUtils.hideKeyboardForActivity(activity);
                if (!agreeCheckBox.isChecked()) {
                    ToastUtils.show(context, "请勾选同意后再进行登入");
                    // Shakes the agreement box sideways by 5 pixels each way over 600 ms to draw
                    // the user's attention to it.
                    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(agreeCheckBox, "translationX", new float[]{5f, 0f, -5f, 0f, -5f, 0f});
                    objectAnimator.setDuration(600);
                    objectAnimator.start();
                    return;
                }
                if (canLogin) {
                    doLogin();
                }
                break;
            case R.id.tv_forget:
                Intent intent = new Intent();
                intent.setClass(context, F4_ResetPwdActivity.class);
                startActivity(intent);
                break;
            case R.id.ice1:
                // Tapping ice1 resets the shared throttle, so the next tap is not taken as a rapid
                // repeat, and hides the keyboard.
                CommonUtils.resetThrottle();
                CommonUtils.hideKeyboard(v);
                break;
        }
    }

    private void doLogin() {
        // The tag is 0 for code login and 1 for password login, set by on_btn_changeLogin_method.
        // Only code login rejects an empty second field.
        int type = (int) btn_loginMethod.getTag();//0，验证码登录，1，密码登录
        username = et_phoneNumber.getText().toString().trim();
        password = et_password.getText().toString().trim();
        if (type == 0 && TextUtils.isEmpty(password)) {
            ToastUtils.show(context, "验证不能为空");
            return;
        }

        // The dialog is closed in OnResponseResults once the request reports back.
        loadingDialog.showLoadingWithText(getString(R.string.login_process));
        //登录
        if (type == 1) {
            //密码登录
            new AsyncRequestTask(F1_LoginActivity.this, 6100, F1_LoginActivity.this) {
                @Override
                public Object executeRunnableRequestData() {
                    if (TextUtils.isEmpty(password)) {
                        return loginService.loginWithUserName(username, "", "");
                    } else {
                        return loginService.loginWithUserName(username, CommonUtils.md5Hex(password), password);
                    }
                }
            };
        } else {
            //短信登录
            new AsyncRequestTask(F1_LoginActivity.this, 148, F1_LoginActivity.this) {
                @Override
                public Object executeRunnableRequestData() {
                    return loginService.loginByCode(username, password);
                }
            };
        }
    }

    /*
     * 切换登录方式
     */
    public void on_btn_changeLogin_method(View v) {
        String phoneNumber = et_phoneNumber.getText().toString().trim();
        String password = et_password.getText().toString().trim();
        // The second field is always cleared, because it holds a password in one mode and an SMS
        // code in the other. The hints are set only for fields that were empty before the switch.
        et_password.setText("");
        if (isPwdLogin) {
            loginTypeIcon.setImageResource(R.mipmap.login_type_pwd_icon);
            loginTypeLogo.setImageResource(R.mipmap.login_type_pwd_logo);
            showPwdCheckBox.setVisibility(View.VISIBLE);
            btn_getCode.setVisibility(View.GONE);
            btn_loginMethod.setTag(1);
            btn_loginMethod.setText("手机验证码登录");
            if (TextUtils.isEmpty(phoneNumber)) {
                et_phoneNumber.setHint("请输入账号");
            }
            if (TextUtils.isEmpty(password)) {
                et_password.setHint("请输入密码");
            }
            et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            isPwdLogin = false;

        } else {
            loginTypeIcon.setImageResource(R.mipmap.login_type_code_icon);
            loginTypeLogo.setImageResource(R.mipmap.login_type_code_logo);
            showPwdCheckBox.setVisibility(View.GONE);
            btn_getCode.setVisibility(View.VISIBLE);
            btn_loginMethod.setText("账号和密码登录");
            btn_loginMethod.setTag(0);
            if (TextUtils.isEmpty(phoneNumber)) {
                et_phoneNumber.setHint("请输入手机号");
            }
            if (TextUtils.isEmpty(password)) {
                et_password.setHint("请输入验证码");
            }
            // In code mode the field uses the visible-password variation without a class, so the
            // code stays readable.
            et_password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            isPwdLogin = true;
        }
        // Stores the inverse of the new flag, which equals the flag value before this switch, so
        // onCreate's load and single toggle bring back this same mode.
        SharedPrefUtils.putBoolean(getApplicationContext(), "loginType", !isPwdLogin);
    }

    /*
    * 登录按钮状态变化
    * */
    private void updateLoginButton(final CheckBox cb, final boolean isSuccessLoginChange) {
        String accont = et_phoneNumber.getText().toString().trim();
        String pwd = et_password.getText().toString().trim();
        // The login button is never disabled here. It only gets the active background when both
        // trimmed fields are non-empty.
        boolean btnState = !TextUtils.isEmpty(pwd) && !TextUtils.isEmpty(accont);
        loginBtn.setBackgroundResource(btnState ? R.drawable.btn_blue_conner_selector : R.drawable.btn_blue_unpress_coner_bg);
    }

    @Override
    public void on_btn_back(View view) {
        onBackPressed();
    }

    /*
     * 获取手机验证码
     */
    public void onbtn_getCode(View v) {
        phoneNumber = et_phoneNumber.getText().toString();
        // A code is requested only for a non-empty number that passes the isChinaMobile check.
        // Otherwise a toast asks for a correct phone number.
        if (!TextUtils.isEmpty(phoneNumber) && CommonUtils.isChinaMobile(phoneNumber)) {
            //短信登录
            AppActionUtils.requestSmsCode((Activity) context, phoneNumber, 148);
        } else {
            ToastUtils.showWithDuration(context, getResources().getString(R.string.please_input_right_phone), Toast.LENGTH_LONG);
        }
    }
}
