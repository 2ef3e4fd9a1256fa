/*
 * Shows the current WeChat withdrawal account and lets the user replace it. onCreate loads the
 * stored account with flag 6330, and that reply enables the change button. Tapping the button
 * opens J14_SetCashPwdActivity directly when no withdrawal password exists; otherwise the password
 * typed into a PayPasswordDialog is checked first with flag 6329. After a passed check, WeChat
 * authorization runs, onAuthSuccess stores the token and openid, and user info is fetched with
 * flag -1001, with at most one token refresh (flag -1002) before a retry. Once user info has been
 * requested, each path of that chain ends by opening J14_SetCashPwdActivity with the amount, the
 * new WeChat user and whether a password still has to be set.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.CourseApi;
import com.jalraria.doctor.api.WithdrawalPasswordApi;
import com.jalraria.doctor.task.RequestTask;
import com.jalraria.doctor.app.bean.WXAccount;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.utils.Logger;
import com.jalraria.doctor.app.view.gridpasswordview.GridPasswordView;
import com.jalraria.doctor.wxapi.WXAccessToken;
import com.jalraria.doctor.wxapi.WXAuthListener;
import com.jalraria.doctor.wxapi.WXUser;
import com.jalraria.doctor.wxapi.WXUtils;
import com.jalraria.doctor.wxapi.PayPasswordDialog;

public class J16_AccountsActivity extends BaseActivity implements ResponseResultInterface, View.OnClickListener, WXAuthListener {
    private TextView tvAccountName;
    private Button btnBind;
    private ImageView ivWechat;

    private double cashMoney;
    private PayPasswordDialog passwordDialog;
    private DialogHelper loadingDialog;
    /**
     * Filled by loadWxAccount and shown by showAccountName. Its name is the only field this page
     * reads.
     */
    private WXAccount wxAccount = new WXAccount(); //数据库查询的账号
    /**
     * Gets its openid in onAuthSuccess and its profile from fetchUserInfo, then goes to
     * J14_SetCashPwdActivity as key_2.
     */
    private WXUser wxUser = new WXUser(); //新的账号
    // -1001 -- 首次请求微信的userinfo
    // -1002 -- 40001之后，首次请求微信的refreshToken
    private WXAccessToken wxAccountInfo;
    /** 是否需要再refresh token：全程只需要refresh一次 */
    private boolean topOfWXRequest = true;


    /** 输入密码回调 */
    private GridPasswordView.PasswordListener passwordListener = new GridPasswordView.PasswordListener() {

        @Override
        public void onPasswordChanged(String password) {
            Logger.infoTagged("输入密码", "psw:  ***");
        }

        /**
         * 输入完成后验证密码
         */
        @Override
        public void onPasswordComplete(String encryptPwd) {
            passwordDialog.dismissDialog();
            // The completed input goes to verifyPassword, which hashes it before the check.
            verifyPassword(encryptPwd);
        }
    };

    @Override
    public void onAuthSuccess(WXAccessToken account) {
        // Without an openid the chain stops here with a toast, and nothing is fetched.
        if (TextUtils.isEmpty(account.getOpenId())) {
            showToast("openid为空");
            return;
        }
        // Kept because both the user-info request and the token refresh read it.
        wxAccountInfo = account;
        wxUser.setOpenId(account.getOpenId());
        requestWxUserInfo(); //获取微信用户信息
    }

    @Override
    public void onAuthFailed(int code) {
    }

    private void loadWxAccount() {
        new RequestTask(context, 6330, this) {
            @Override
            public Object executeRunnableRequestData() {
                return new CourseApi(context).loadWxAccount(wxAccount);
            }
        };
    }

    private void requestWxUserInfo() {
        new RequestTask(context, -1001, this) {
            @Override
            public Object executeRunnableRequestData() {
                return WXUtils.fetchUserInfo(context, wxAccountInfo.getAccessToken(), 
                        wxAccountInfo.getOpenId(), wxUser);
            }
        };
    }

    private void refreshWxUser() {
        new RequestTask(context, -1002, this) {
            @Override
            public Object executeRunnableRequestData() {
                return WXUtils.refreshAccessToken(context, wxAccountInfo);
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zhsj_21_accounts_30);
        cashMoney = getIntent().getDoubleExtra("key_1", 0);
        initViews();

        btnBind.setOnClickListener(this);
        // Stays disabled until the stored-account reply arrives.
        btnBind.setEnabled(false);
        showAccountName();

        titleBar.titleView.setText("更改提现账户");
        loadWxAccount();

        // Registered here and removed in onDestroy, so authorization results reach this page only
        // while it exists.
        WXUtils.addAuthListener(this);
    }

    private void initViews() {
        btnBind = (Button) findViewById(R.id.btn_change_account);
        ivWechat = (ImageView) findViewById(R.id.zhsj_22_iv_wechat_to_30);
        tvAccountName = (TextView) findViewById(R.id.zhsj_21_tv_wxName_to_30);

        findViewById(R.id.ll_new_account).setVisibility(View.GONE); //"新的账户：某某"，隐藏第一个布局
        initTitleBar();
    }

    @Override
    public void OnResponseResults(int flag, Object msg) {
        boolean b = (boolean) msg;
        if (6330 == flag) {
            // The button is enabled and the name is redrawn whatever the load's result was; on
            // failure the name shown is whatever wxAccount already holds.
            btnBind.setEnabled(true);
            showAccountName();
        } else if (6329 == flag) {
            // On a failed check only the loading dialog closes, and the button stays enabled for
            // another try.
            loadingDialog.dismiss2();
            if (b) {
                //验证提现密码成功，现重新进行微信验证
                WXUtils.sendOnlyOpenIdAuth();
            }
        } else if (-1001 == flag) {
            // Only the first error code 40001 triggers a refresh. Clearing topOfWXRequest means a
            // second 40001 after the refresh goes on to the next page instead of looping.
            if (wxUser.getErrCode() == 40001 && topOfWXRequest) {
                topOfWXRequest = false;
                refreshWxUser(); //刷新token
            } else {
                Intent intent = new Intent(context, J14_SetCashPwdActivity.class);
                intent.putExtra("key_1", cashMoney);
                intent.putExtra("key_2", wxUser);
                // key_3 is true when the session has no withdrawal password, which makes J14 show
                // the password fields and send a new password.
                intent.putExtra("key_3", TextUtils.isEmpty(UserSession.getUserInfo().getWithdrawalpw()));
                startActivity(intent);
            }
        } else if (-1002 == flag) {
            // After a refresh with error code 0, user info is fetched again. Any other code goes
            // straight to the next page with whatever wxUser holds.
            if (wxAccountInfo.getErrCode() == 0) {
                requestWxUserInfo();
            } else {
                Intent intent = new Intent(context, J14_SetCashPwdActivity.class);
                intent.putExtra("key_1", cashMoney);
                intent.putExtra("key_2", wxUser);
                intent.putExtra("key_3", TextUtils.isEmpty(UserSession.getUserInfo().getWithdrawalpw()));
                startActivity(intent);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if(CommonUtils.isRapidRepeatTwoHundredMs()) return;
        switch (view.getId()) {
        case R.id.btn_change_account:
            // With no stored withdrawal password there is nothing to verify, so J14 opens directly
            // and key_3 is always true on this path.
            if (TextUtils.isEmpty(UserSession.getUserInfo().getWithdrawalpw())) {
                Intent intent = new Intent(context, J14_SetCashPwdActivity.class);
                intent.putExtra("key_1", cashMoney);
                intent.putExtra("key_2", wxUser);
                intent.putExtra("key_3", TextUtils.isEmpty(UserSession.getUserInfo().getWithdrawalpw()));
                startActivity(intent);
            } else {
                showPasswordDialog();// 提现密码弹窗
            }
            break;
        default:
            break;
        }
    }

    /**
     * 显示支付密码弹窗
     */
    private void showPasswordDialog() {
        // A new dialog is built on each tap. Its listener dismisses the dialog and starts
        // verification once the input is complete.
        passwordDialog = new PayPasswordDialog(context, passwordListener);
        passwordDialog.showDialog();
    }

    private void showAccountName() {
        tvAccountName.setText(wxAccount.getName());
    }

    /**
     * 验证提现密码
     */
    private void verifyPassword(final String encryptPwd) {
        // Created once and reused on later attempts; the 6329 reply dismisses it.
        if (loadingDialog == null) {
            loadingDialog = new DialogHelper(context);
        }
        loadingDialog.showLoadingWithText("正在验证密码...");

        new RequestTask(context, 6329, this) {

            @Override
            public Object executeRunnableRequestData() {
                // 提现密码要加密
                String psw = CommonUtils.md5Hex(encryptPwd);
                // The dialog value is hashed with md5Hex before the check, the same hashing
                // J14_SetCashPwdActivity applies when it sets a new password.
                return WithdrawalPasswordApi.checkWithdrawalPassword(context, psw);
            }
        };
    }

    @Override
    protected void onDestroy() {
        WXUtils.removeAuthListener(this);
        super.onDestroy();
    }
}
