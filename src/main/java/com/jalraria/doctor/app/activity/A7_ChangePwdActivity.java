/*
 * Lets the user change their password or, when the is_reset_pwd extra is true, set a new one
 * without entering the old one. All three fields share pwdWatcher, which enables submit only when
 * the new and confirm values are non-empty, equal and at least 6 characters long. Each field also
 * has its own watcher and focus listener, which show its clear icon only while it is focused and
 * non-empty. Submit runs UserProfileApi.changePassword through AsyncRequestTask with request code
 * 6137, and OnResponseResults acts on the Boolean it returns. In reset mode, Back needs two
 * presses within 2 seconds to log out, and a successful reset leads on to adding a clinic or to
 * the main screen.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.os.Bundle;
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

import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.LoginManager;
import com.jalraria.doctor.api.UserProfileApi;
import com.jalraria.doctor.core.task.AsyncRequestTask;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.RoundingUtils;

/**修改用户密码
 *
 */
public class A7_ChangePwdActivity extends BaseActivity implements View.OnClickListener,ResponseResultInterface {

    /**标题文本
     */
    private TextView titleText;
    /**提交按钮
     */
    private Button submitButton;
    /**旧密码输入框
     */
    private EditText oldPwdInput;
    /**新密码输入框
     */
    private EditText newPwdInput;
    /**确认新密码输入框
     */
    private EditText confirmPwdInput;
    /**
     * 清空按钮
     */
    private ImageView clearOldPwdIcon;
    /**
     * 清空按钮
     */
    private ImageView clearNewPwdIcon;
    /**
     * 清空按钮
     */
    private ImageView clearConfirmPwdIcon;
    /**旧密码是否可见
     */
    private CheckBox oldPwdVisibleBox;
    /**新密码是否可见
     */
    private CheckBox newPwdVisibleBox;
    /**确认新密码是否可见
     */
    private CheckBox confirmPwdVisibleBox;
    /**旧密码
     */
    private String oldPwd;
    /**新密码
     */
    private String newPwd;
    /**确认新密码
     */
    private String confirmPwd;
    /**等待框
     */
    private DialogHelper loadingDialog;

    /**标记是否重置密码
     */
    private boolean isResetPwd = false;
    /**忘记密码
     */
    private TextView forgotPwdText;
    /**上次按返回键的时间
     */
    private long lastBackTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so needLogin is already false when BaseActivity's onCreate
        // runs.
        isResetPwd = getIntent().getBooleanExtra("is_reset_pwd",false);
        if(isResetPwd){
            needLogin = false;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_a7_change_pwd);
        // Created once here; submitPwdChange shows it and OnResponseResults dismisses it.
        loadingDialog = new DialogHelper(activity);
        initView();
    }

    /**
     * 界面的所有组件的注册/绑定或修改
     */
    private void initView() {
        findViewById(R.id.title_right_text).setVisibility(View.GONE);
        titleText = findViewById(R.id.title_text);
        titleText.setText(getString(R.string.label_change_pwd_activity));

        forgotPwdText = findViewById(R.id.pwd_forgot);
        forgotPwdText.setOnClickListener(this);

        oldPwdInput = findViewById(R.id.oldpwd_input);
        newPwdInput = findViewById(R.id.pwd_input);
        confirmPwdInput = findViewById(R.id.confirm_oldpwd_input);

        // One shared watcher on all three fields, so an edit in any field re-evaluates the submit
        // button.
        oldPwdInput.addTextChangedListener(pwdWatcher);
        newPwdInput.addTextChangedListener(pwdWatcher);
        confirmPwdInput.addTextChangedListener(pwdWatcher);

        oldPwdVisibleBox = findViewById(R.id.oldpwd_visible_checkbox);
        // Each box starts unchecked, so every field begins masked.
        oldPwdVisibleBox.setChecked(false);
        oldPwdVisibleBox.setOnCheckedChangeListener(visibleToggleListener);
        newPwdVisibleBox = findViewById(R.id.pwd_visible_checkbox);
        newPwdVisibleBox.setChecked(false);
        newPwdVisibleBox.setOnCheckedChangeListener(visibleToggleListener);
        confirmPwdVisibleBox = findViewById(R.id.confirm_oldpwd_visible_checkbox);
        confirmPwdVisibleBox.setChecked(false);
        confirmPwdVisibleBox.setOnCheckedChangeListener(visibleToggleListener);

        // Reset mode replaces the title and hides the old-password row, its divider and the forgot
        // link. The skip button is shown only when the session already has at least one clinic.
        if(isResetPwd){
            titleText.setText(getString(R.string.str_reset_pwd_title));
            findViewById(R.id.change_pwd_old_layout).setVisibility(View.GONE);
            findViewById(R.id.change_pwd_old_2_line).setVisibility(View.GONE);
            findViewById(R.id.change_pwd_forgot_layout).setVisibility(View.GONE);
            if (UserSession.getClinicList().size() > 0) {
                findViewById(R.id.btn_skip).setVisibility(View.VISIBLE);
            }
        }

        submitButton = findViewById(R.id.submit_button);
        submitButton.setOnClickListener(this);

        clearOldPwdIcon = findViewById(R.id.old_pwd_clear_icon);
        clearNewPwdIcon = findViewById(R.id.new_pwd_clear_icon);
        clearConfirmPwdIcon = findViewById(R.id.confirm_pwd_clear_icon);

        clearOldPwdIcon.setOnClickListener(this);
        clearNewPwdIcon.setOnClickListener(this);
        clearConfirmPwdIcon.setOnClickListener(this);
        // Only toggles the clear icon: it is hidden when the field is empty and shown only while
        // the field has focus. For example, typing "a" while focused shows it, and moving focus
        // away hides it again through the focus listener, even though the text remains.
        oldPwdInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    clearOldPwdIcon.setVisibility(View.GONE);
                } else {
                    if (oldPwdInput.hasFocus()) {
                        clearOldPwdIcon.setVisibility(View.VISIBLE);
                    } else {
                        clearOldPwdIcon.setVisibility(View.GONE);
                    }
                }
            }
        });

        oldPwdInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && oldPwdInput.getText().toString().length() > 0) {
                    clearOldPwdIcon.setVisibility(View.VISIBLE);
                } else {
                    clearOldPwdIcon.setVisibility(View.GONE);
                }
            }
        });


        // Same clear-icon rule as the old-password field, applied to the new-password field.
        newPwdInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    clearNewPwdIcon.setVisibility(View.GONE);
                } else {
                    if (newPwdInput.hasFocus()) {
                        clearNewPwdIcon.setVisibility(View.VISIBLE);
                    } else {
                        clearNewPwdIcon.setVisibility(View.GONE);
                    }
                }
            }
        });

        newPwdInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && newPwdInput.getText().toString().length() > 0) {
                    clearNewPwdIcon.setVisibility(View.VISIBLE);
                } else {
                    clearNewPwdIcon.setVisibility(View.GONE);
                }
            }
        });

        // Same clear-icon rule again, for the confirm field.
        confirmPwdInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    clearConfirmPwdIcon.setVisibility(View.GONE);
                } else {
                    if (confirmPwdInput.hasFocus()) {
                        clearConfirmPwdIcon.setVisibility(View.VISIBLE);
                    } else {
                        clearConfirmPwdIcon.setVisibility(View.GONE);
                    }
                }
            }
        });

        confirmPwdInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && confirmPwdInput.getText().toString().length() > 0) {
                    clearConfirmPwdIcon.setVisibility(View.VISIBLE);
                } else {
                    clearConfirmPwdIcon.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 提交密码修改
     */
    private void submitPwdChange() {
        // The loading dialog is shown before the request. Both values are re-read from the fields
        // at submit time; in reset mode the old field is hidden, so oldPwd is whatever text it
        // still holds. isResetPwd is passed along so the API call can tell the two modes apart.
        loadingDialog.showLoadingWithText(getString(R.string.str_toast_update_data));
        oldPwd = oldPwdInput.getText().toString();
        newPwd = newPwdInput.getText().toString();
        // The API result returned here comes back through OnResponseResults with reqCode 6137,
        // which is how the response is matched to this request.
        new AsyncRequestTask(context, 6137, this) {
            @Override
            public Object executeRunnableRequestData() {
                return UserProfileApi.changePassword(context, oldPwd, newPwd, isResetPwd);
            }
        };

    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped, so one double tap cannot submit twice.
        if (RoundingUtils.isRapidRepeatTwoHundredMs()) {
            return;
        }
        switch (v.getId()) {
            case R.id.submit_button:
                submitPwdChange();
                break;
            case R.id.old_pwd_clear_icon:
                // Setting empty text fires the watchers, which hides the clear icon and disables
                // submit again.
                oldPwdInput.setText("");
                break;
            case R.id.new_pwd_clear_icon:
                newPwdInput.setText("");
                break;
            case R.id.confirm_pwd_clear_icon:
                confirmPwdInput.setText("");
                break;
            case R.id.pwd_forgot:
                // Request code 1004 is what onActivityResult checks to know the reset screen has
                // returned.
                Intent intent = new Intent(context, F4_ResetPwdActivity.class);
                startActivityForResult(intent, 1004);
                break;
            default:
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no data leaves this screen open; it closes only when the returned
        // "complete" extra is true.
        if (requestCode == 1004) {
            if(data == null){
                return;
            }
            boolean isComplete = data.getBooleanExtra("complete",false);
            if(isComplete){
                finish();
            }
        }
    }
    /**
     * 接口返回处理
     * @param reqCode 请求码
     * @param resObj 结果对象
     */
    @Override
    public void OnResponseResults(int reqCode, Object resObj) {
        // The dialog is dismissed before the null check, so it never stays up. A null result shows
        // nothing else.
        loadingDialog.dismissQuietly();
        if (resObj == null) {
            return;
        }
        // The result is treated as a Boolean.
        boolean isOk = (Boolean) resObj;
        if (reqCode == 6137) {
            if (isOk) {
                Toast.makeText(this, getResources().getString(R.string.str_toast_update_passwd), Toast.LENGTH_LONG).show();
                // finish only marks this screen to close, so the routing below still runs. With no
                // clinics, every activity is closed and F7_AddClinicActivity opens with
                // is_can_back false. Otherwise DoctorMainActivity is started only when it is not
                // already on top.
                finish();
                if(isResetPwd){
                    Intent intent = new Intent();
                    if (UserSession.getClinicList().size() == 0) {
                        intent.setClass(context, F7_AddClinicActivity.class);
                        intent.putExtra("is_can_back", false);
                        exitAllActivities();
                        startActivity(intent);
                    } else {
                        if(!isDoctorMainOnTop()){
                            intent.setClass(context, DoctorMainActivity.class);
                            startActivity(intent);
                        }
                    }
                }
            }
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only Back in reset mode is handled here. lastBackTime starts at 0, so the first press
        // always shows the tip. Example: a press at 10000 ms stores that time; a press at 11500 ms
        // (1500 apart) logs out; a press at 12500 ms instead (2500 apart) only restarts the
        // window.
        if (keyCode == KeyEvent.KEYCODE_BACK && isResetPwd) {
            if (System.currentTimeMillis() - lastBackTime > 2000) {
                lastBackTime = System.currentTimeMillis();
                Toast.makeText(getApplicationContext(), getString(R.string.logout_tip), Toast.LENGTH_LONG).show();
            } else {//两次调用退出设计，清除 session 等数据
                // Clears the session and saved credentials, closes every activity, then opens the
                // guide screen.
                UserSession.clearSession(context);
                new LoginManager(context).clearCredentials();
                exitAllActivities();
                Intent intent = new Intent();
                intent.setClass(context, F0_GuideActivity.class);
                startActivity(intent);
            }
            // Returning true consumes Back, so this screen does not close on the first press.
            return true;
        }
        // Other keys, and Back outside reset mode, keep the default handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * One listener serves all three boxes and picks the field by checkbox id; any id other than
     * the first two maps to the confirm field. After switching between visible and masked input,
     * setSelection puts the cursor back at the end of the text.
     */
    CompoundButton.OnCheckedChangeListener visibleToggleListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            EditText inputEditText = null;
            if (buttonView.getId() == R.id.oldpwd_visible_checkbox) {
                inputEditText = oldPwdInput;
            } else if (buttonView.getId() == R.id.pwd_visible_checkbox) {
                inputEditText = newPwdInput;
            } else {
                inputEditText = confirmPwdInput;
            }
            if (isChecked) {
                inputEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                inputEditText.setSelection(inputEditText.getText().toString().length());
                return;
            }
            inputEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            inputEditText.setSelection(inputEditText.getText().toString().length());
        }
    };

    /**
     * The submit rule is checked on every keystroke in any field. For example, "abc12" and "abc12"
     * stay disabled (length 5), "abc123" and "abc123" enable submit, and "abc123" and "abc124"
     * stay disabled. The old password is not checked, so an empty old field does not block submit.
     */
    TextWatcher pwdWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // These cached values are refreshed on each change, though submitPwdChange reads the
            // fields again before sending.
            oldPwd = oldPwdInput.getText().toString();
            newPwd = newPwdInput.getText().toString();
            confirmPwd = confirmPwdInput.getText().toString();
            if (TextUtils.isEmpty(newPwd) || TextUtils.isEmpty(confirmPwd) || !newPwd.equals(confirmPwd) || newPwd.length() < 6) {
                submitButton.setBackgroundResource(R.drawable.corner_button_disabled);
                submitButton.setEnabled(false);
            } else {
                submitButton.setEnabled(true);
                submitButton.setBackgroundResource(R.drawable.corner_button_bg_03);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
