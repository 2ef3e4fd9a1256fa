/*
 * Drives a password screen with two flows: resetting by SMS code for a typed username, and
 * changing the password of the user already saved in the app's config. onCreate picks the starting
 * flow from the launching intent and wires the submit button, whose click listener is swapped as
 * the flow advances. In the reset flow, onGetCode validates the username and getCode asks the
 * server for a code; only a success reply rebinds submit to checkInput followed by onSubmit.
 * Server replies arrive through MyUtil.onListener as JSON objects where code 1 means success and
 * the info text is shown otherwise.
 */
package com.jalraria.common;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.quaretor.base.MyActivity;
import com.quaretor.base.MyUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PasswordActivity extends MyActivity {
    private View m_vPassword;
    private View m_vPasswordOld;
    private View m_vUserLine;
    private View m_vUsername;
    private FSApplication m_app = null;
    /**
     * Value the launching intent puts under the "mode" extra to open straight into the change
     * flow.
     */
    public static final int MODE_UPDATE = 20;
    /**
     * Stays 0 when the activity is started without extras.
     */
    private int m_nMode;
    private Button m_btSubmit;
    private View m_vCode;
    private EditText m_etUsername;
    private EditText m_etCode;
    private EditText m_etPassword2;
    private EditText m_etPassword1;
    /**
     * Passed to every dialog and toast helper in this class, and also handles error message 17
     * defined below.
     */
    private LoginHandler m_handler = new LoginHandler();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_password);

        m_app = (FSApplication) getApplication();

        m_vBack = findViewById(R.id.back);
        m_tvTitle = (TextView) findViewById(R.id.title);
        m_btnOperator = (Button) findViewById(R.id.buttonOperator);

        m_vUserLine = findViewById(R.id.vUserLine);
        m_vUsername = findViewById(R.id.vUsername);
        m_vPassword = findViewById(R.id.vPassword);
        m_vPasswordOld = findViewById(R.id.vPasswordOld);
        m_vCode = findViewById(R.id.vCode);
        m_btSubmit = (Button) findViewById(R.id.btSubmit);

        m_etUsername = (EditText) findViewById(R.id.etUsername);
        m_etPassword1 = (EditText) findViewById(R.id.etPassword1);
        m_etPassword2 = (EditText) findViewById(R.id.etPassword2);
        m_etCode = (EditText) findViewById(R.id.etCode);

        m_vBack.setVisibility(View.VISIBLE);
        m_vBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        m_tvTitle.setText("重置密码");

        // The operator button starts hidden with the change-password label, so if it is ever
        // shown, its first tap leads to change mode.
        m_btnOperator.setText("修改密码");
        m_btnOperator.setVisibility(View.GONE);
        // The listener keys off the button's own label: when it reads 重置密码 (reset) the screen
        // switches to the reset layout, otherwise to the change layout, and each switch flips the
        // label to name the other flow.
        m_btnOperator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switch between "change mode" and "reset mode"
                if (m_btnOperator.getText().toString().equals("重置密码")) {
                    // switch to reset mode
                    m_tvTitle.setText("重置密码");
                    m_btnOperator.setText("修改密码");
                    m_vPassword.setVisibility(View.GONE);
                    m_vPasswordOld.setVisibility(View.GONE);
                    m_vCode.setVisibility(View.VISIBLE);
                    m_btSubmit.setText("短信获取重置验证码(5分钟有效)");
                    m_btSubmit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onGetCode();
                        }
                    });
                } else {
                    // switch to change mode
                    m_tvTitle.setText("修改密码");
                    m_btnOperator.setText("重置密码");
                    m_vPassword.setVisibility(View.VISIBLE);
                    m_vPasswordOld.setVisibility(View.VISIBLE);
                    m_vCode.setVisibility(View.GONE);
                    m_btSubmit.setText("修改密码");
                    m_btSubmit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onChange();
                        }
                    });
                }
            }
        });
        // Three possible starts: no extras gives the reset flow; mode 20 gives the change flow
        // with username and old password hidden, since onChange reads both from config; any other
        // mode keeps the layout's default visibility and sets no submit listener here.
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            m_nMode = bundle.getInt("mode");
            if (MODE_UPDATE == m_nMode) {
                m_tvTitle.setText("修改密码");
                m_vPassword.setVisibility(View.VISIBLE);
                m_vPasswordOld.setVisibility(View.GONE);
                m_vCode.setVisibility(View.GONE);
                m_vUsername.setVisibility(View.GONE);
                m_vUserLine.setVisibility(View.GONE);
                m_btSubmit.setText("修改密码");
                m_btSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onChange();
                    }
                });
            }
        }else{
            m_vPassword.setVisibility(View.GONE);
            m_vPasswordOld.setVisibility(View.GONE);
            m_vCode.setVisibility(View.VISIBLE);
            m_btSubmit.setText("短信获取重置验证码(5分钟有效)");
            m_btSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onGetCode();
                }
            });
        }
    }

    /**
     * 通过已保存的用户名+老密码+新密码修改密码
     */
    private void onChange() {
        // The username and old password come from the saved config entries user/id and user/pw,
        // not from the form, so this flow depends on credentials already stored by an earlier
        // login.
        String strUsername = m_app.g_conf.getValue("user", "id", null);
        String strPasswordOld = m_app.g_conf.getValue("user", "pw", null);
        String strPassword = m_etPassword1.getText().toString();
        String strPassword2 = m_etPassword2.getText().toString();
        // Six to 32 ASCII letters or digits: "abc123" passes, while "abc12" (five characters) and
        // "abc_123" (underscore) fail.
        String strMatch = "[a-zA-Z0-9]{6,32}";

        // Checks run in order and stop at the first failure, so only one alert appears; the new
        // password must differ from the old one before its format is even checked.
        if (!strUsername.matches(strMatch)) {
            showAlertDialog("修改密码", "用户名为6-32位数字或字符", m_handler);
        } else if (!strPasswordOld.matches(strMatch)) {
            showAlertDialog("修改密码", "原密码为6-16位数字或字符", m_handler);
        } else if (strPasswordOld.equals(strPassword)) {
            showAlertDialog("修改密码", "新旧密码不能一致",m_handler);
        } else if (!strPassword.matches(strMatch)) {
            showAlertDialog("修改密码", "新密码为6-16位数字或字符", m_handler);
        } else if (!strPassword.equals(strPassword2)) {
            showAlertDialog("修改密码", "请重新确认密码", m_handler);
        } else {
            showProcessDialog(null, "正在修改密码",m_handler);
            m_app.g_user.passwordModify(strUsername, strPasswordOld, null,
                    strPassword, new MyUtil.onListener() {
                        @Override
                        public void onResult(Object objResult) {
                            cancelProcessDialog(m_handler);
                            // A null result only dismisses the progress dialog, with no message
                            // shown to the user.
                            if (null != objResult) {
                                try {
                                    JSONObject jsonResult = (JSONObject) objResult;
                                    int code = jsonResult.getInt("code");
                                    if (1 == code) {
                                        showToast("密码修改成功", m_handler);
                                        // The stored password is updated only after the server
                                        // confirms, keeping user/pw in step with the server for
                                        // the next change.
                                        m_app.g_conf.setValue("user", "pw",
                                                strPassword);
                                        m_app.g_conf.save();
                                        finish();
                                    } else {
                                        showAlertDialog("修改密码", jsonResult.getString("info"), m_handler);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    showAlertDialog("修改密码", "服务器返回数据异常", m_handler);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * 获取重置密码的验证码
     */
    private void onGetCode() {
        final String strUsername = m_etUsername.getText().toString();
        String strMatch = "[a-zA-Z0-9]{6,32}";

        // Only the username is needed to request a code; the password fields are not checked until
        // the code has been sent.
        if (!strUsername.matches(strMatch)) {
            showAlertDialog("重置密码", "用户名为6-32位数字或字符", m_handler);
        } else {
            getCode(strUsername);
        }
    }

    /**
     * 通过用户名+验证码重置密码
     */
    private void onSubmit() {
        String strUsername = m_etUsername.getText().toString();
        String strCode = m_etCode.getText().toString();
        final String strPasswordNew = m_etPassword1.getText().toString();

        // No validation happens here; onSubmit is reached only through the listener getCode
        // installs, which runs checkInput first. Only the first password field is sent, since the
        // confirmation was already compared there.
        showProcessDialog(null, "正在重置密码",m_handler);
        m_app.g_user.resetPasswordSubmit(strUsername, strCode, strPasswordNew,
                new MyUtil.onListener() {
                    @Override
                    public void onResult(Object result) {
                        cancelProcessDialog(m_handler);
                        if (null != result) {
                            try {
                                JSONObject jsonResult = (JSONObject) result;
                                int code = jsonResult.getInt("code");
                                if (1 == code) {
                                    showToast("密码重置成功", m_handler);
                                    // Unlike the change flow, nothing is written to config on
                                    // success.
                                    finish();
                                } else {
                                    showAlertDialog("重置密码", jsonResult.getString("info"), m_handler);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                showAlertDialog("重置密码", "服务器返回数据异常", m_handler);
                            }
                        }
                    }
                });
    }

    /**
     * Determines whether the input data is valid
     * @return true if the username and passwords are valid
     */
    public boolean checkInput() {
        // Shows an alert for the first failing rule, in the same order as onChange, and returns
        // false; returns true only when all three rules pass.
        boolean valid = false;
        String strUsername = m_etUsername.getText().toString();
        String strPassword = m_etPassword1.getText().toString();
        String strPassword2 = m_etPassword2.getText().toString();
        String strMatch = "[a-zA-Z0-9]{6,32}";

        if (!strUsername.matches(strMatch)) {
            showAlertDialog("重置密码", "用户名为6-32位数字或字符", m_handler);
        } else if (!strPassword.matches(strMatch)) {
            showAlertDialog("重置密码", "密码为6-16位数字或字符", m_handler);
        } else if (!strPassword.equals(strPassword2)) {
            showAlertDialog("重置密码", "请重新确认密码", m_handler);
        } else {
            valid = true;
        }

        return valid;
    }

    /**
     * Request the reset code from the server
     * @param strUsername  用户名
     */
    public void getCode(String strUsername) {
        // The request shows no progress dialog, so the screen gives no feedback until the reply
        // arrives.
        m_app.g_user.resetPasswordRequest(strUsername, new MyUtil.onListener() {
            @Override
            public void onResult(Object result) {
                if (null != result) {
                    try {
                        JSONObject jsonResult = (JSONObject) result;
                        int code = jsonResult.getInt("code");
                        if (1 == code) {
                            // On success the password fields appear, focus moves to the code
                            // field, and the username is locked so the later submit carries the
                            // same name the code was sent for.
                            m_vPassword.setVisibility(View.VISIBLE);
                            m_etCode.requestFocus();
                            String strInfo = jsonResult.getString("info");
                            showAlertDialog("重置密码", strInfo, m_handler);
                            m_etUsername.setEnabled(false);
                            m_btSubmit.setText("重置密码");
                            // Rebinding replaces the get-code listener, so further taps submit the
                            // reset instead of requesting another code.
                            m_btSubmit.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (checkInput())
                                        onSubmit();
                                }
                            });
                        } else {
                            // A refused request shows a toast and keeps the get-code listener, so
                            // the user can edit the name and retry.
                            showToast(jsonResult.getString("info"), m_handler);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showAlertDialog("重置密码", "服务器返回数据异常", m_handler);
                    }
                }
            }
        });
    }

    /**
     * Adds one error message on top of the base handler that this screen's dialog and toast
     * helpers are given.
     */
    public class LoginHandler extends MyActivity.MyHandler {
        public static final int LOGIN_ERROR_MESSAGE = 17;

        @Override
        public void dispatchMessage(Message msg) {
            // The base dispatch runs first for every message; then message 17 closes any progress
            // dialog and shows the info string from the message's bundle under a login title.
            super.dispatchMessage(msg);

            switch (msg.what) {
                case LOGIN_ERROR_MESSAGE:
                    cancelProcessDialog(m_handler);
                    showAlertDialog("用户登录", msg.getData().getString("info"),m_handler);
                    break;
            }
        }
    }
}
