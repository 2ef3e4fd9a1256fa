/*
 * Shows the user's income figures and starts a withdrawal once a WX account is bound. onCreate
 * loads the bound account (request 6330) with the withdraw view disabled, and onResume reloads the
 * income (6318) each time the screen comes back; both answers are handled in OnResponseResults by
 * request code. Tapping withdraw goes through checkWithdrawAccount. With no openid the user is
 * asked to bind: the account is reloaded and, if it is still unbound, WX auth starts, user info is
 * fetched (-1001, with at most one token refresh through -1002) and J14_SetCashPwdActivity opens.
 * A bound account goes to J14 when no withdrawal password is stored, otherwise to
 * J13_WithdrawCashActivity, whose returned account replaces wxAccount.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.CourseApi;
import com.jalraria.doctor.task.RequestTask;
import com.jalraria.doctor.app.bean.AnchorIncome;
import com.jalraria.doctor.app.bean.WXAccount;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.utils.Logger;
import com.jalraria.doctor.wxapi.WXAccessToken;
import com.jalraria.doctor.wxapi.WXAuthListener;
import com.jalraria.doctor.wxapi.WXUser;
import com.jalraria.doctor.wxapi.WXUtils;

/**
 * "我的收益"页
 */
public class J11_LiveIncomeActivity extends BaseActivity implements View.OnClickListener, ResponseResultInterface, WXAuthListener {
    private TextView totalView;
    private TextView yesterdayView;
    private TextView incomeFeeView;

    private View hiddenView;
    private View bindAccountView;

    /**
     * The same instance is handed to loadAnchorIncome and read back in the 6318 branch. Its total
     * goes out as key_1 to J13, J14 and J16.
     */
    private AnchorIncome anchorIncome = new AnchorIncome();
    /**
     * Handed to loadWxAccount and read in checkWithdrawAccount and the 6330 branch, where an empty
     * openid means no account is bound. onActivityResult replaces it with the account J13 returns.
     */
    private WXAccount wxAccount = new WXAccount();

    private DialogHelper loadingDialog;
    private CourseApi incomeApi;

    /**
     * Request code for the J13 withdraw screen; onActivityResult takes the returned account only
     * when this code comes back with RESULT_OK.
     */
    private final int defaultCode = 0;
    /**
     * True while the pending 6330 answer is the one started from onCreate, which only re-enables
     * the withdraw view. The bind dialog's confirm button clears it, so the next 6330 answer goes
     * on to auth or withdrawal; nothing sets it back to true.
     */
    private boolean bindPending = true;

    private void initViews() {
        totalView = (TextView) findViewById(R.id.j11_tv_total_income);
        yesterdayView = (TextView) findViewById(R.id.j11_tv_yestoday_income);
        incomeFeeView = (TextView) findViewById(R.id.j11_tv_bill_fee);
        hiddenView = findViewById(R.id.j11_tv_bill_hidden);

        bindAccountView = findViewById(R.id.j11_tv_withdraw_cash);
        bindAccountView.setOnClickListener(this);

        findViewById(R.id.j11_bill_layout).setOnClickListener(this);
        findViewById(R.id.j11_account_list_layout).setOnClickListener(this);
        findViewById(R.id.j11_question_survey_layout).setOnClickListener(this);
        findViewById(R.id.j11_question_recharge_layout).setOnClickListener(this);

        initTitleBar();
    }

    /**
     * Called from onResume, so the figures refresh each time this screen returns to the front, for
     * example after a withdrawal.
     */
    private void loadIncome() {
        new RequestTask(context, 6318, this) {
            @Override
            public Object executeRunnableRequestData() {
                return incomeApi.loadAnchorIncome(anchorIncome);
            }
        };
    }

    private void loadWxAccount() {
        new RequestTask(context, 6330, this) {
            @Override
            public Object executeRunnableRequestData() {
                return incomeApi.loadWxAccount(wxAccount);
            }
        };
    }

    /**
     * Chooses the withdraw path: no openid leads to the bind prompt; bound but no withdrawal
     * password in UserSession opens J14 with key_3 true; bound with a password calls
     * startWithdraw.
     */
    private void checkWithdrawAccount() {
        if (TextUtils.isEmpty(wxAccount.getOpenid())) {
            loadingDialog.showAlert(getString(R.string.alert_dialog_title),
                    "当前尚未绑定微信提现账号,请进行授权绑定",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            bindAccountView.setClickable(false);
                            bindPending = false;
                            loadWxAccount();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
        } else {
            if (TextUtils.isEmpty(UserSession.getUserInfo().getWithdrawalpw())) {
                Intent intent = new Intent(context, J14_SetCashPwdActivity.class);
                intent.putExtra("key_1", anchorIncome.getTotal());
                intent.putExtra("key_2", wxUser);
                intent.putExtra("key_3", true);
                startActivity(intent);
            } else {
                startWithdraw();
            }
        }
    }

    private WXUser wxUser = new WXUser();
    /**
     * Token result stored by onAuthSuccess; loadWxUserInfo and loadAccessToken read it, so they
     * may only run after auth has set it.
     */
    private WXAccessToken wxAuthResult;
    /**
     * Allows one token refresh for the life of the activity when user info fails with error 40001,
     * so the -1001 and -1002 answers cannot keep triggering each other.
     */
    private boolean firstUserInfoTry = true;

    private void loadWxUserInfo() {
        new RequestTask(context, -1001, this) {
            @Override
            public Object executeRunnableRequestData() {
                return WXUtils.fetchUserInfo(context, wxAuthResult.getAccessToken(), wxAuthResult.getOpenId(), wxUser);
            }
        };
    }

    private void loadAccessToken() {
        new RequestTask(context, -1002, this) {
            @Override
            public Object executeRunnableRequestData() {
                return WXUtils.refreshAccessToken(context, wxAuthResult);
            }
        };
    }

    /**
     * The listener is removed first, so each auth started from the 6330 branch is answered once.
     * An empty openid ends the flow with a toast; otherwise the token is kept and the openid is
     * copied into wxUser before user info is fetched.
     */
    @Override public void onAuthSuccess(WXAccessToken result) {
        WXUtils.removeAuthListener(this);
        if (TextUtils.isEmpty(result.getOpenId())) {
            showToast("获取提现账号失败");
        } else {
            wxAuthResult = result;
            wxUser.setOpenId(result.getOpenId());
            loadWxUserInfo();
        }
    }

    @Override public void onAuthFailed(int errorCode) {
        WXUtils.removeAuthListener(this);
        showToast("获取提现账号失败");
    }

    @Override
    public void OnResponseResults(int requestCode, Object resultCode) {
        // Every request code casts its result to Boolean, so each task must deliver one; the -1001
        // and -1002 branches ignore it and branch on the error codes held by wxUser and
        // wxAuthResult.
        boolean result = (Boolean) resultCode;
        switch (requestCode) {
            // After a token refresh, errCode 0 retries user info. Any other value skips the retry
            // and opens J14 with whatever wxUser holds, key_3 telling it whether a withdrawal
            // password is still missing.
            case -1002:
                if (wxAuthResult.getErrCode() == 0) {
                    loadWxUserInfo();
                } else {
                    Logger.error("j11-FUNC_ID_WX_GET_ACCESS_TOKEN");
                    Intent intent = new Intent(context, J14_SetCashPwdActivity.class);
                    intent.putExtra("key_1", anchorIncome.getTotal());
                    intent.putExtra("key_2", wxUser);
                    intent.putExtra("key_3", TextUtils.isEmpty(UserSession.getUserInfo().getWithdrawalpw()));
                    startActivity(intent);
                }
                break;
            // Trace: a first answer with errCode 40001 clears the flag and refreshes the token; a
            // refresh with errCode 0 fetches user info again; that second answer, whatever its
            // code, takes the else branch to J14. Any other errCode, including success, goes
            // straight to J14.
            case -1001:
                Logger.error("j11-FUNC_ID_WX_USER_INFO_GET");
                if (wxUser.getErrCode() == 40001 && firstUserInfoTry) {
                    firstUserInfoTry = false;
                    loadAccessToken();
                } else {
                    Intent intent = new Intent(context, J14_SetCashPwdActivity.class);
                    intent.putExtra("key_1", anchorIncome.getTotal());
                    intent.putExtra("key_2", wxUser);
                    intent.putExtra("key_3", TextUtils.isEmpty(UserSession.getUserInfo().getWithdrawalpw()));
                    startActivity(intent);
                }
                break;
            // Each amount is passed through CommonUtils.formatMoney before display; on failure the
            // old text stays and only a toast shows.
            case 6318:
                if (result) {
                    String incomeFee = CommonUtils.formatMoney(anchorIncome.getIncomefee());
                    incomeFeeView.setText(incomeFee);

                    String totalString = CommonUtils.formatMoney(anchorIncome.getTotal());
                    totalView.setText(totalString);

                    String yesterdayString = CommonUtils.formatMoney(anchorIncome.getYestodayTotal());
                    yesterdayView.setText(yesterdayString);
                } else {
                    showToast("获取数据失败");
                }
                break;
            // The withdraw view is re-enabled on every 6330 answer, success or not, before
            // bindPending is checked.
            case 6330:
                bindAccountView.setClickable(true);
                if (bindPending)
                    return;
                if (result) {
                    // Still no openid after the reload: the auth listener is registered before the
                    // request is sent, so onAuthSuccess or onAuthFailed reaches this activity.
                    if (TextUtils.isEmpty(wxAccount.getOpenid())) {
                        WXUtils.addAuthListener(this);
                        WXUtils.sendOnlyOpenIdAuth();
                    } else {
                        startWithdraw();
                    }
                } else {
                    showToast("获取提现账户失败");
                }
                break;
        }
    }

    /**
     * Sends the total and the current account to J13 for a result; J13 sends back a replacement
     * account in key_1 when the user rebound one there.
     */
    private void startWithdraw() {
        Intent intent = new Intent(context, J13_WithdrawCashActivity.class);
        intent.putExtra("key_1", anchorIncome.getTotal());
        intent.putExtra("key_2", wxAccount);
        startActivityForResult(intent, defaultCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data, or with another code or status, leaves wxAccount as it was.
        if (RESULT_OK == resultCode) {
            if (requestCode == defaultCode) {
                if (null != data) {
                    wxAccount = (WXAccount) data.getSerializableExtra("key_1");
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (CommonUtils.isRapidRepeatTwoHundredMs())
            return;
        Intent intent;
        switch (v.getId()) {
            case R.id.j11_bill_layout:
                intent = new Intent(context, J12_BillListActivity.class);
                startActivity(intent);
                break;

            case R.id.j11_account_list_layout:
                intent = new Intent(context, J16_AccountsActivity.class);
                intent.putExtra("key_1", anchorIncome.getTotal());
                startActivity(intent);
                break;

            case R.id.j11_tv_withdraw_cash:
                checkWithdrawAccount();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.j11_activity_live_income);

        loadingDialog = new DialogHelper(context);

        initViews();

        hiddenView.setVisibility(View.GONE);
        //要先验证是否有绑定的账户,没有不能点击
        bindAccountView.setClickable(false);

        titleBar.titleView.setText("我的收益");

        incomeApi = new CourseApi(context);

        // Only the account is loaded here; the income load comes from onResume, which runs after
        // onCreate.
        loadWxAccount();
    }

    @Override
    protected void onDestroy() {
        // Removes the auth listener in case an auth started from the 6330 branch had not answered
        // before the screen closed.
        WXUtils.removeAuthListener(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadIncome();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
