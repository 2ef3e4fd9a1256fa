/*
 * Collects a withdrawal amount for the WX account and balance passed in by J11, checks it and
 * submits it with the user's pay password. When the account's recorded amount plus this one
 * exceeds 5000, J17_WithdrawVerifyActivity must return RESULT_OK before the password dialog opens;
 * the entered password is hashed and sent with the amount (request 6324). A separate path lets the
 * user check the password (6329), run WX auth, fetch user info and pick a new account in J14. That
 * account replaces wxAccount and is handed back to J11 on back. Answers for all four request codes
 * arrive in OnResponseResults.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.res.util.ToastUtils;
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
import com.jalraria.doctor.app.view.gridpasswordview.GridPasswordView.PasswordListener;
import com.jalraria.doctor.wxapi.PayPasswordDialog;
import com.jalraria.doctor.wxapi.WXAccessToken;
import com.jalraria.doctor.wxapi.WXAuthListener;
import com.jalraria.doctor.wxapi.WXUser;
import com.jalraria.doctor.wxapi.WXUtils;

/**
 * 提现(填写金额)
 */
public class J13_WithdrawCashActivity extends BaseActivity implements View.OnClickListener, ResponseResultInterface, WXAuthListener {
    private EditText amountInput;
    private TextView balanceView;
    private TextView accountNameView;

    /**
     * Read from key_2 in onCreate and dereferenced there, so it must be present. It is replaced by
     * the account J14 returns.
     */
    private WXAccount wxAccount;
    private WXUser wxUser = new WXUser();

    /**
     * Balance from key_1 as passed by the caller. It is only forwarded to J14, because
     * submitWithdraw parses its own local balance from the displayed text.
     */
    private double balance;
    private String payPassword;
    /**
     * Kept as a field because requestWithdraw's task and the 6324 branch read it after
     * submitWithdraw returns.
     */
    private double amount = 0;

    private final int verifyRequestCode = 1;
    private final int accountRequestCode = 2;
    /**
     * Set once J14 returns an account; onBackPressed sets a result only when this is true.
     */
    private boolean accountChanged = false;

    private void submitWithdraw() {
        // The checks run in this order: empty account name, amount over balance, below 1, above
        // 20000. Example: balance text "1,234.50" with input 2000 fails the balance check; input
        // 0.5 fails the minimum; empty or unparsable input becomes 0 and also fails the minimum.
        if (TextUtils.isEmpty(accountNameView.getText().toString())) {
            showToast("提现账户不可为空");
            return;
        }

        String amountString = amountInput.getText().toString().trim();
        // Reset on every submit, so a failed parse cannot reuse the previous attempt's amount.
        amount = 0;
        try {
            if (!TextUtils.isEmpty(amountString)) {
                amount = Double.valueOf(amountString);
            }
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
        }

        // The balance is re-read from the displayed text (its thousands separators dropped) rather
        // than the field, and becomes 0 if that text is empty or does not parse.
        String balanceString = balanceView.getText().toString().replace(",", "");

        double balance = 0;
        try {
            if (!TextUtils.isEmpty(balanceString)) {
                balance = Double.valueOf(balanceString);
            }
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
        }

        if (amount > balance) {
            showToast("提现金额不能大于" + balanceString + "元");
        } else if (amount < 1) {
            showToast("提现金额不能小于1元");
        } else if (!(amount >= 1 && amount <= 20000)) {
            showToast("提现金额不能超过20000元");
        } else {
            // The threshold uses the account's recorded amount plus this one. With 4800 recorded,
            // 300 makes 5100, so the verify screen opens and onActivityResult shows the password
            // dialog only on RESULT_OK; 200 makes 5000 and goes straight to the dialog.
            if (wxAccount.getAmount() + amount > 5000) {
                Intent intent = new Intent(context, J17_WithdrawVerifyActivity.class);
                startActivityForResult(intent, verifyRequestCode);
            } else {
                showPasswordDialog(firstPasswordListener);
            }
        }
    }

    private void initViews() {
        accountNameView = (TextView) findViewById(R.id.j13_tv_account);
        balanceView = (TextView) findViewById(R.id.j11_tv_total_income);
        amountInput = (EditText) findViewById(R.id.j13_et_amount);

        findViewById(R.id.j13_btn_all_in).setOnClickListener(this);
        findViewById(R.id.j13_btn_submit).setOnClickListener(this);
        findViewById(R.id.j13_tv_verify).setOnClickListener(this);

        initTitleBar();
        titleBar.titleView.setText("微信提现");
    }

    private void loadWxUserInfo() {
        Logger.error("obtainWXUserInfo");
        new RequestTask(context, -1001, this) {
            @Override
            public Object executeRunnableRequestData() {
                return WXUtils.fetchUserInfo(context, wxAuthResult.getAccessToken(), wxAuthResult.getOpenId(), wxUser);
            }
        };
    }

    private boolean firstUserInfoTry = true;

    private void loadAccessToken() {
        new RequestTask(context, -1002, this) {
            @Override
            public Object executeRunnableRequestData() {
                return WXUtils.refreshAccessToken(context, wxAuthResult);
            }
        };
    }

    /**
     * Creates a new dialog each time and replaces passwordDialog, which the listeners dismiss when
     * input completes.
     */
    private void showPasswordDialog(PasswordListener listener) {
        passwordDialog = new PayPasswordDialog(context, listener);
        passwordDialog.showDialog();
    }

    /**
     * Password for an actual withdrawal: it is stored in payPassword and submitted at once. The
     * change callback logs only a masked placeholder.
     */
    private PasswordListener firstPasswordListener = new PasswordListener() {
        @Override
        public void onPasswordChanged(String psw) {
            Logger.infoTagged("输入密码", "psw:  ***");
        }

        @Override
        public void onPasswordComplete(String psw) {
            passwordDialog.dismissDialog();
            payPassword = psw;
            requestWithdraw();
        }
    };

    private PayPasswordDialog passwordDialog;

    /**
     * loadingDialog is created on first use and dismissed in the 6324 branch. The password is
     * hashed with md5Hex inside the task, and amount is read from the field at that point.
     */
    private void requestWithdraw() {
        if (loadingDialog == null)
            loadingDialog = new DialogHelper(activity);
        loadingDialog.showLoadingWithText("正在提交...");

        new RequestTask(context, 6324, this) {
            @Override
            public Object executeRunnableRequestData() {
                String finalPassword = CommonUtils.md5Hex(payPassword);
                return new CourseApi(context).requestWithdrawal(amount, finalPassword);
            }
        };
    }

    /**
     * Password entered from the verify link: it is checked on its own, and only a passing check
     * starts WX auth.
     */
    private PasswordListener verifyListener = new PasswordListener() {
        @Override
        public void onPasswordChanged(String psw) {
            Logger.infoTagged("输入密码", "psw:  ***");
        }

        @Override
        public void onPasswordComplete(String psw) {
            passwordDialog.dismissDialog();
            verifyPayPassword(psw);
        }
    };

    private DialogHelper loadingDialog;

    private void verifyPayPassword(String password) {
        if (loadingDialog == null)
            loadingDialog = new DialogHelper(context);
        loadingDialog.showLoadingWithText("正在验证密码...");

        new RequestTask(context, 6329, this) {
            @Override
            public Object executeRunnableRequestData() {
                String finalPassword = CommonUtils.md5Hex(password);
                return WithdrawalPasswordApi.checkWithdrawalPassword(context, finalPassword);
            }
        };
    }

    private WXAccessToken wxAuthResult;

    /**
     * The listener stays registered from onCreate to onDestroy, so every auth started by the 6329
     * branch lands here. An empty openid ends with a toast; otherwise the token is stored and user
     * info is fetched.
     */
    @Override public void onAuthSuccess(WXAccessToken result) {
        if (TextUtils.isEmpty(result.getOpenId())) {
            showToast("openid为空");
        } else {
            wxAuthResult = result;
            wxUser.setOpenId(result.getOpenId());
            loadWxUserInfo();
        }
    }

    @Override public void onAuthFailed(int errorCode) {
        ToastUtils.show(context, "获取微信授权失败,请稍候重试");
    }

    @Override
    public void OnResponseResults(int requestCode, Object resultCode) {
        boolean result = (Boolean) resultCode;

        // Success adds the amount to wxAccount's recorded amount, opens J15 and finishes. finish()
        // does not pass through onBackPressed, so no result is set on this path. The loading
        // dialog is dismissed in both outcomes.
        if (6324 == requestCode) {
            if (result) {
                wxAccount.setAmount(wxAccount.getAmount() + amount);
                Intent intent = new Intent(context, J15_WithdrawalFinishActivity.class);
                startActivity(intent);
                finish();
            } else {
                showToast("提现失败");
            }
            loadingDialog.dismiss2();
        } else if (6329 == requestCode) {
            // The verify answer dismisses the loading dialog first; a failed check ends there
            // without a message.
            loadingDialog.dismiss2();
            if (result) {
                WXUtils.sendOnlyOpenIdAuth();
            }
        } else if (-1001 == requestCode) {
            Logger.error("j13-FUNC_ID_WX_USER_INFO_GET");
            // Same single-retry rule as in J11: only the first 40001 triggers a token refresh. J14
            // is opened for a result with key_4 true, so the chosen account comes back through
            // accountRequestCode.
            if (wxUser.getErrCode() == 40001 && firstUserInfoTry) {
                firstUserInfoTry = false;
                loadAccessToken();
            } else {
                Intent intent = new Intent(context, J14_SetCashPwdActivity.class);
                intent.putExtra("key_1", balance);
                intent.putExtra("key_2", wxUser);
                intent.putExtra("key_3", TextUtils.isEmpty(UserSession.getUserInfo().getWithdrawalpw()));
                intent.putExtra("key_4", true);
                startActivityForResult(intent, accountRequestCode);
            }
        } else if (-1002 == requestCode) {
            Logger.error("j13-FUNC_ID_WX_GET_ACCESS_TOKEN");
            // errCode 0 retries user info; any other code opens J14 with the same extras as the
            // branch above.
            if (wxAuthResult.getErrCode() == 0) {
                loadWxUserInfo();
            } else {
                Intent intent = new Intent(context, J14_SetCashPwdActivity.class);
                intent.putExtra("key_1", balance);
                intent.putExtra("key_2", wxUser);
                intent.putExtra("key_3", TextUtils.isEmpty(UserSession.getUserInfo().getWithdrawalpw()));
                intent.putExtra("key_4", true);
                startActivityForResult(intent, accountRequestCode);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK counts. Code 1 (verify passed) opens the password dialog; code 2 takes
        // the new account from key_1, shows its name and marks it changed. A code-2 result without
        // data changes nothing.
        if (RESULT_OK == resultCode) {
            if (verifyRequestCode == requestCode) {
                showPasswordDialog(firstPasswordListener);
            } else if (accountRequestCode == requestCode) {
                if (null != data) {
                    wxAccount = (WXAccount) data.getSerializableExtra("key_1");
                    accountNameView.setText(wxAccount.getName());
                    accountChanged = true;
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        CommonUtils.hideKeyboardForActivity(activity);

        // Hands the changed account back to J11 as key_1, where it is stored under J11's request
        // code 0.
        if (accountChanged) {
            Intent intent = new Intent();
            intent.putExtra("key_1", wxAccount);
            setResult(RESULT_OK, intent);
        }

        super.onBackPressed();
    }

    /**
     * Routes the title-bar back button through onBackPressed so the result is set on that path
     * too.
     */
    @Override public void on_btn_back(View v) {
        onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (CommonUtils.isRapidRepeatTwoHundredMs())
            return;
        switch (v.getId()) {
            case R.id.j13_tv_verify:
                showPasswordDialog(verifyListener);
                break;
            case R.id.j13_btn_all_in:
                // Fills the input with the displayed balance minus separators: "1,234.50" becomes
                // "1234.50", which then passes the balance check.
                amountInput.setText(balanceView.getText().toString().replace(",", ""));
                break;
            case R.id.j13_btn_submit:
                submitWithdraw();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.j13_activity_withdraw_cash);

        Intent intent = getIntent();
        // Balance defaults to 0 if key_1 is missing. key_2 must carry an account, since its name
        // is read below.
        balance = intent.getDoubleExtra("key_1", 0);
        wxAccount = (WXAccount) intent.getSerializableExtra("key_2");
        initViews();
        // The auth listener stays registered for the whole life of the screen and is removed in
        // onDestroy.
        WXUtils.addAuthListener(this);
        accountNameView.setText(wxAccount.getName());
        balanceView.setText(CommonUtils.formatMoney(balance));
    }

    @Override
    protected void onDestroy() {
        WXUtils.removeAuthListener(this);
        super.onDestroy();
    }
}
