/*
 * Runs a two-stage change of the withdrawal password: the mode extra chooses whether the screen
 * first checks the old password or goes straight to setting a new one. Each six-digit entry in the
 * grid view is turned into an MD5 hex string in savedPassword; stage 0 sends it for checking under
 * request code 6329, and success switches the screen to stage 1. Stage 1 takes the new password
 * twice, enables the confirm button only when both hashes match, and the button submits the hash
 * under code 6328. Both results come back through OnResponseResults, which closes the loading
 * dialog and branches on the code.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import app.res.util.ToastUtils;

import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.utils.Logger;
import com.jalraria.doctor.app.view.gridpasswordview.GridPasswordView;
import com.jalraria.doctor.api.WithdrawalPasswordApi;
import com.jalraria.doctor.task.RequestTask;

public class A25_ChangePwdCashActivity extends BaseActivity implements View.OnClickListener, ResponseResultInterface {

    private TextView titleText, tipText;
    private Button rightButton, confirmButton;
    private GridPasswordView passwordView;
    /**
     * Holds the MD5 hex of the latest accepted entry, never the raw digits; the same field feeds
     * the old-password check, the second-entry comparison, the final submit and the copy stored in
     * the session.
     */
    private String savedPassword;
    /**
     * Only used in stage 1: true while waiting for the first entry of the new password, false
     * while waiting for its confirmation.
     */
    private boolean isFirstInput = true;
    // 0：验证旧密码，1：设置新密码
    private int mode = 0;
    private DialogHelper dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The mode must be set before setupPasswordInput runs further down, since that method
        // picks the title, the tip text and the listener branch from it.
        loadModeFromIntent();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a25__change_pwd_cash);
        dialog = new DialogHelper(this);
        initView();
        setupPasswordInput();
    }

    private void initView() {
        titleText = (TextView) findViewById(R.id.tv_viewtitle);
        rightButton = (Button) findViewById(R.id.btn_right);
        passwordView = (GridPasswordView) findViewById(R.id.pswView);
        tipText = (TextView) findViewById(R.id.tv_tip);
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);

    }

    private void loadModeFromIntent() {
        Intent intent = getIntent();
        // A missing "key_1" extra yields 0, so the screen starts by checking the old password.
        mode = intent.getIntExtra("key_1",0);
    }

    private void submitPassword() {
        dialog.showLoadingWithText(getString(R.string.btn_submit_txt));
        // Constructing the task issues the request; the Boolean it returns comes back through
        // OnResponseResults under code 6328.
        new RequestTask(this, 6328, this) {
            @Override
            public Object executeRunnableRequestData() {
                return WithdrawalPasswordApi.saveWithdrawalPassword(context, savedPassword);
            }
        };
    }

    private void setupPasswordInput() {
        if (mode == 0) {
            // 判断并验证旧密码
            titleText.setText(getString(R.string.slide_one_label));
            tipText.setText(getString(R.string.tv_input_cash_pwd));
        } else if (mode == 1) {
            titleText.setText(getString(R.string.tv_setting_cash_pwd));
            tipText.setText(getString(R.string.tv_set_cash_pwd));
        }
        // Both buttons start hidden; stage 1 shows the confirm button only after the first full
        // entry.
        rightButton.setVisibility(View.GONE);
        confirmButton.setVisibility(View.GONE);
        passwordView.setFocusable(true);
        passwordView.setFocusableInTouchMode(true);
        passwordView.requestFocus();
        passwordView.requestFocusFromTouch();
        CommonUtils.showKeyboard(passwordView);
        passwordView.setOnPasswordChangedListener(new GridPasswordView.PasswordListener() {

            @Override
            public void onPasswordChanged(String text) {
                // Entries shorter than six characters fall through every branch below, so only a
                // full six-digit grid takes any action.
                if (mode == 0) {
                    if (text.length() == 6) {
                        savedPassword = CommonUtils.md5Hex(text);

                        verifyOldPassword();
                    }

                } else {
                    if (text.length() == 6 && isFirstInput) {
                        // The grid is emptied so the same view can take the confirmation entry;
                        // the hash of the first entry is kept in savedPassword.
                        passwordView.clearPassword();// 清除之前输入，因为第一次已经保留输入
                        isFirstInput = false;

                        savedPassword = CommonUtils.md5Hex(text);
                        tipText.setText(getString(R.string.tv_input_again));
                        confirmButton.setVisibility(View.VISIBLE);
                        // The confirm button appears disabled until a matching second entry
                        // enables it.
                        confirmButton.setBackgroundResource(R.drawable.btn_dis_bg);
                        confirmButton.setClickable(false);
                    } else if (text.length() == 6 && !isFirstInput) {
                        // Compares hashes: a confirmation of 123456 after a first entry of 123456
                        // gives equal hex strings and enables the button; any other six digits
                        // reset the flow.
                        if (CommonUtils.md5Hex(text).equals(savedPassword)) {// 两次输入相同
                            Logger.error("The password is confirmed");
                            // 激活确认按钮
                            confirmButton.setBackgroundResource(R.drawable.btn_nor_bg);
                            confirmButton.setClickable(true);

                        } else {
                            Logger.error("password doesn't match the previous one, try again!");
                            passwordView.clearPassword();// 清除密码输入
                            // Resetting the flag means the next six digits count as a new first
                            // entry, and the confirm button is disabled again.
                            isFirstInput = true;
                            ToastUtils.showToast(context, "两次输入密码不一致", Toast.LENGTH_LONG);
                            confirmButton.setBackgroundResource(R.drawable.btn_dis_bg);
                            confirmButton.setClickable(false);
                        }
                    }
                }
            }

            @Override
            public void onPasswordComplete(String text) {

            }

        });
    }

    private void verifyOldPassword() {
        dialog.showLoadingWithText(getString(R.string.btn_submit_txt));
        // Sends the hash of the old password; the Boolean result returns under code 6329.
        new RequestTask(this, 6329, this) {
            @Override
            public Object executeRunnableRequestData() {
                return WithdrawalPasswordApi.checkWithdrawalPassword(context, savedPassword);
            }
        };
    }

    @Override
    public void OnResponseResults(int requestCode, Object resultObj) {
        // The loading dialog is dismissed before branching, for both request codes.
        dialog.dismissQuietly();
        // Both request codes deliver a Boolean, which is unboxed here.
        boolean result = (Boolean) resultObj;
        switch (requestCode) {
            case 6329:
                if (result) {
                    passwordView.clearPassword();// 清除密码输入
                    titleText.setText(getString(R.string.tv_setting_cash_pwd));
                    tipText.setText(getString(R.string.tv_set_cash_pwd));

                    // Moving to mode 1 makes the next entries go through the new-password branch
                    // of the listener.
                    mode = 1;
                } else {
                    Logger.error("password doesn't match the previous one, try again!");
                    passwordView.clearPassword();// 清除密码输入
                    // The second listener opens the mobile verification screen and closes this
                    // one; the first does nothing, which leaves the user here to retry.
                    dialog.showAlertWithButtons(getString(R.string.hint), "提现密码错误,是否确定重试", "忘记密码", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent getcashintent = new Intent();
                            getcashintent.setClass(context, A24_VerifyMobileActivity.class);
                            startActivity(getcashintent);
                            A25_ChangePwdCashActivity.this.finish();
                        }
                    });
                }
                break;
            case 6328:
                if (result) {
                    // The new hash is stored in the in-memory user info before the screen closes;
                    // a false result leaves the screen open.
                    UserSession.getUserInfo().setWithdrawalpw(savedPassword);
                    ToastUtils.showTip(context, "修改提现密码成功");
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back is handled only through this dialog and super is not called, so leaving requires
        // the first listener, which finishes the activity.
        dialog.showAlertWithButtons(getString(R.string.hint), "是否确定放弃修改提现密码", getString(R.string.tv_cancel), new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                A25_ChangePwdCashActivity.this.finish();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // A tap that isRapidRepeatTwoHundredMs reports as a repeat is ignored, so one confirm tap
        // sends one submit.
        if (CommonUtils.isRapidRepeatTwoHundredMs()) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn_confirm:
                submitPassword();
                break;
            default:
                break;
        }

    }
}
