/*
 * Binds a WeChat account taken from the launching intent as the withdrawal account after SMS
 * verification, and can set a six-digit withdrawal password in the same request. onCreate reads
 * the extras and closes at once when the openid is empty. Otherwise it chooses which TextWatcher
 * gates the submit button and registers an SMS receiver that fills the code box. requestSmsCode
 * starts a 60-second countdown on the resend button and sends the code request, and submitCashPwd
 * checks the password fields and sends the bind request. OnResponseResults handles both replies by
 * flag, and after a successful bind it either returns the account to the caller or opens the
 * withdraw page, then finishes.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.api.CourseApi;
import com.jalraria.doctor.task.RequestTask;
import com.jalraria.doctor.app.bean.WXAccount;
import com.jalraria.doctor.app.broadcast.SMSBroadcastReceiver;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.utils.Logger;
import com.jalraria.doctor.wxapi.WXUser;

/**
 * 绑定微信提现账户并设置提现密码页面
 */
public class J14_SetCashPwdActivity extends BaseActivity implements ResponseResultInterface, View.OnClickListener {

    private CourseApi withdrawApi;
    private TextView tv_mobile;
    private Button btn_submit;
    private EditText et_smsCode;
    private EditText et_newPwd;
    private EditText et_confirmPwd;
    private TextView tv_wxName;
    private Button zhsj_21_btn_SetSMSCode_to_30;
    /**
     * Read from extra key_3, default true. It decides whether the password block is shown, which
     * watcher enables submit, and whether the bind sends a newly hashed password or the one
     * already in UserSession.
     */
    private boolean needSetCashPwd; //是否需要设置提现密码
    private WXUser wxUser;
    /**
     * Read from extra key_1, default 0. It is only passed on to J13_WithdrawCashActivity after a
     * successful bind.
     */
    private double cash24Money;

    private final int passwordLength = 6; //密码位数：6位
    private boolean fromAccountsActivity = false; //为true时以结果返回绑定的账户，为false时跳转到提现页面
    /**
     * 倒计时handler
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * 倒计时,均单位为：秒
     */
    private int countdownSeconds = 60;
    /**
     * Registered in onCreate and unregistered in onDestroy. It stays null when onCreate returned
     * early because the openid was empty, and that is why onDestroy checks it.
     */
    private SMSBroadcastReceiver smsReceiver;

    @Override
    public void OnResponseResults(int flag, Object msg) {
        // Both replies are read as a boolean success flag. Flag 6332 is the bind request sent by
        // submitCashPwd, and 6326 is the SMS request sent by requestSmsCode.
        boolean b = (boolean) msg;
        if (6332 == flag) {
            if (b) {
                //绑定微信成功
                WXAccount account = new WXAccount();
                account.setOpenid(wxUser.getOpenId());
                account.setName(wxUser.getNickname());
                account.setPicture(wxUser.getHeadImgUrl());

                Intent intent = new Intent();
                // When key_4 was set, the new account goes back to the caller as the result.
                // Otherwise the withdraw page opens with the amount as key_1 and the account as
                // key_2. Either way this page finishes.
                if (fromAccountsActivity) {
                    intent.putExtra("key_1", account);
                    setResult(RESULT_OK, intent);
                } else {
                    intent.setClass(context, J13_WithdrawCashActivity.class);
                    intent.putExtra("key_1", cash24Money);
                    intent.putExtra("key_2", account);
                    startActivity(intent);
                }
                finish();
            } else {
                showToast("绑定微信失败");
                // submitCashPwd disabled the button to block a second bind while one is pending,
                // so only a failure re-enables it; a success finishes the page.
                btn_submit.setEnabled(true);
            }
        } else if (6326 == flag) {
            if (b) {
                showToast("已发送验证码");
            } else {
                showToast("获取验证码失败");
                // Removes the pending countdown tick so it cannot later overwrite the button text,
                // then lets the user ask for a code again right away.
                handler.removeCallbacksAndMessages(null);
                zhsj_21_btn_SetSMSCode_to_30.setEnabled(true);
                zhsj_21_btn_SetSMSCode_to_30.setText(R.string.A22_text4_reGetVerify);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Taps that CommonUtils reports as a rapid repeat are ignored, so a double tap does not
        // send two requests.
        if(CommonUtils.isRapidRepeatTwoHundredMs()) return;
        switch (view.getId()) {
        case R.id.zhsj_21_btn_SetCashPwd_to_30:
            submitCashPwd();
            break;
        case R.id.zhsj_21_btn_SetSMSCode_to_30:
            requestSmsCode();
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zhsj_21_setcashpwd_30);

        Intent intent = getIntent();
        cash24Money = intent.getDoubleExtra("key_1", 0);
        wxUser = (WXUser) intent.getSerializableExtra("key_2");
        if (wxUser == null) {
            wxUser = new WXUser();
        }
        needSetCashPwd = intent.getBooleanExtra("key_3", true);
        fromAccountsActivity = intent.getBooleanExtra("key_4", false);
        
        // Without an openid there is nothing to bind, so the page closes before views, watchers or
        // the receiver are set up.
        if (TextUtils.isEmpty(wxUser.getOpenId())) {
            showToast("openid为空");
            finish();
            return;
        }

        initViews();

        // When a password must be set, submit needs all three fields to be non-empty; otherwise it
        // needs only the SMS code. Length and match are checked later, in submitCashPwd.
        if (needSetCashPwd) {
            et_newPwd.addTextChangedListener(twoTextWacther);
            et_confirmPwd.addTextChangedListener(twoTextWacther);
            et_smsCode.addTextChangedListener(twoTextWacther);
        } else {
            et_smsCode.addTextChangedListener(oneTextWatcher);
        }

        titleBar.titleView.setText(R.string.fh16_cash24_setCashPwd);

        smsReceiver = new SMSBroadcastReceiver();//自定义类继承BroadcastReceiver
        smsReceiver.setListener(smsListener);//实现监听接口
        // Listens for the platform's incoming-SMS broadcast, and smsListener writes the digits of
        // the message into the code box.
        IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");//定义一个过滤器
        registerReceiver(smsReceiver, filter);//注册短信广播接收器
        
        withdrawApi = new CourseApi(context);
    }

    /** 短信验证码监听回调接口 */
    private SMSBroadcastReceiver.SmsListener smsListener = new SMSBroadcastReceiver.SmsListener() {
        @Override
        public void onSmsReceived(String message) {
            // The digits returned by keepDigits replace the code box text, and that change also
            // fires the watcher that gates submit.
            String number = CommonUtils.keepDigits(message);
            et_smsCode.setText(number);
        }
    };

    @Override
    protected void onDestroy() {
        // Drops any pending countdown tick so it does not touch views after the page is gone. A
        // failed unregister is only logged.
        handler.removeCallbacksAndMessages(null);
        try {
            if (smsReceiver != null) {
                unregisterReceiver(smsReceiver);
            }
        } catch (Exception e) {
            Logger.warnTagged(simpleName, e.toString());
        }
        super.onDestroy();
    }
    
    private void initViews() {
        tv_wxName = (TextView) findViewById(R.id.zhsj_21_tv_wxName_to_30);
        btn_submit = (Button) findViewById(R.id.zhsj_21_btn_SetCashPwd_to_30);
        et_smsCode = (EditText) findViewById(R.id.zhsj_21_et_SMSCode_to_30);
        et_newPwd = (EditText) findViewById(R.id.zhsj_21_tv_inputPwd1_to_30);
        et_confirmPwd = (EditText) findViewById(R.id.zhsj_21_tv_inputPwd2_to_30);
        tv_mobile = (TextView) findViewById(R.id.zhsj_21_tv_mobile_to_30);
        zhsj_21_btn_SetSMSCode_to_30 = (Button) findViewById(R.id.zhsj_21_btn_SetSMSCode_to_30);

        btn_submit.setOnClickListener(this);
        zhsj_21_btn_SetSMSCode_to_30.setOnClickListener(this);

        String mobile = UserSession.getUserInfo().getBindmobile();
        // Shows the bound mobile masked; requestSmsCode sends the code to this same number.
        tv_mobile.setText(CommonUtils.maskMiddleDigits(mobile));
        tv_wxName.setText(getString(R.string.zhsj_21_wxname_result, wxUser.getNickname()));
        
        initTitleBar();

        //需要输入密码
        if (needSetCashPwd) {
            // ll_2 holds the password fields and is hidden when no password has to be set.
            findViewById(R.id.ll_2).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.ll_2).setVisibility(View.GONE);
        }
    }

    private void submitCashPwd() {
        final String verifySmsCode = et_smsCode.getText().toString().trim();
        final String newPwd = et_newPwd.getText().toString().trim();
        String confirmPwd = et_confirmPwd.getText().toString().trim();
        if (needSetCashPwd) {
            // Values are trimmed first. For example, "12345" fails the length check, and "123456"
            // confirmed as "123465" fails the match check. The SMS code gets no check here beyond
            // the watcher's non-empty rule.
            if (newPwd.length() != passwordLength) {
                showToast("请设置" + passwordLength + "位密码");
                return;
            }
            if (!newPwd.equals(confirmPwd)) {
                showToast("2次输入的密码不一致");
                return;
            }
        }

        btn_submit.setEnabled(false);

        new RequestTask(context, 6332, this) {
            
            @Override
            public Object executeRunnableRequestData() {
                //把微信号与账户绑定
                String withdrawPwd = "";
                // A new password is sent as the digest from CommonUtils.md5Hex; otherwise the
                // value already held in UserSession is sent as it is.
                if (needSetCashPwd) {
                    withdrawPwd = CommonUtils.md5Hex(newPwd);
                } else {
                    withdrawPwd = UserSession.getUserInfo().getWithdrawalpw();
                }
                return withdrawApi.bindWechatAccount(verifySmsCode, wxUser, withdrawPwd);
            }
        };
    }

    private void requestSmsCode() {
        String mobile = UserSession.getUserInfo().getBindmobile();
        if (TextUtils.isEmpty(mobile)) {
            showToast("当前账号未关联电话号码");
            return;
        }

        // The button stays disabled until the countdown ends or the SMS request fails.
        zhsj_21_btn_SetSMSCode_to_30.setEnabled(false);
        // 开启倒计时
        countdownSeconds = 60;
        startCountdown();

        //获取验证码
        new RequestTask(context, 6326, this) {
            @Override
            public Object executeRunnableRequestData() {
                return withdrawApi.sendSmsCode(6332, mobile);
            }
        };
    }

    /**
     * 倒计时
     */
    private void startCountdown() {
        // Each tick reschedules itself one second later. The button reads "59秒后" down to "1秒后",
        // and the 60th tick, about a minute after the request, re-enables it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                countdownSeconds--;
                if (countdownSeconds > 0) {
                    zhsj_21_btn_SetSMSCode_to_30.setText(countdownSeconds + "秒后");
                    startCountdown();
                } else {
                    zhsj_21_btn_SetSMSCode_to_30.setEnabled(true);
                    zhsj_21_btn_SetSMSCode_to_30.setText(R.string.A22_text4_reGetVerify);
                }
            }
        }, 1000);
    }

    /**
     * Used only when a password must be set. A change in any of the three fields rechecks all
     * three.
     */
    private TextWatcher twoTextWacther = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (et_newPwd.getText().toString().length() > 0 && et_confirmPwd.getText().toString().length() > 0
                    && et_smsCode.getText().toString().length() > 0) {
                btn_submit.setEnabled(true);
            } else {
                btn_submit.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    /**
     * Used when no password is needed, so the SMS code alone decides whether submit is enabled.
     */
    private TextWatcher oneTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (et_smsCode.getText().toString().length() > 0) {
                btn_submit.setEnabled(true);
            } else {
                btn_submit.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}
