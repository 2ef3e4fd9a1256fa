/*
 * Asks for the login password before a gesture-password change or a mobile rebind. Whether the
 * vipPsd extra is present picks the mode. With it, the title button reads "finish", and if
 * checkpsd is true the input's md5Hex digest is compared with the passed digest. Without it, the
 * pwd_gesture, is_next and pwd_gesture_type extras set up the gesture flow, and the input is
 * checked against the stored user password digest. A match opens gesture drawing, opens mobile
 * rebinding, or sends the gesture update request with code 6119 and waits for OnResponseResults.
 * Success is reported to the caller with setResult(RESULT_OK).
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.res.util.ToastUtils;

import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.UserProfileApi;
import com.jalraria.doctor.core.task.AsyncRequestTask;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.RoundingUtils;

/**校验登录密码，修改手势密码
 */
public class A8_VerifyUserActivity extends BaseActivity implements View.OnClickListener, ResponseResultInterface {
    /**标题文本
     */
    private TextView titleText;
    /**描述文本
     */
    private TextView descText;
    /**密码输入框
     */
    private EditText pwdInput;
    /**是否可见
     */
    private CheckBox showPwdBox;
    /**确认按钮
     */
    private Button confirmButton;
    /**输入密码
     */
    private String inputPwd;
    /**等待框
     */
    private DialogHelper loadingDialog;
    /**是否来自手势密码
     */
    private boolean fromPwdGesture = false;
    /**手势类型
     */
    private int gestureType = -1;
    /**是否下一步
     */
    private boolean isNext = true;
    /**待比对的密码摘要
     */
    private String vipPsd = "";

    /**是否只校验传入的密码
     */
    private boolean isVipCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_a8_verify_user);
        loadingDialog = new DialogHelper(activity);
        // Without vipPsd the gesture extras are read. With it, isNext is forced to false and the
        // passed digest and checkpsd flag are stored instead.
        if(!getIntent().hasExtra("vipPsd")) {
            fromPwdGesture = getIntent().getBooleanExtra("pwd_gesture", false);
            isNext = getIntent().getBooleanExtra("is_next", true);
            gestureType = getIntent().getIntExtra("pwd_gesture_type", -1);
        }else {
            isNext = false;
            vipPsd = getIntent().getStringExtra("vipPsd");
            isVipCheck = getIntent().getBooleanExtra("checkpsd",false);
        }
        initView();
    }

    /**
     * 界面的所有组件的注册/绑定或修改
     */
    private void initView() {
        // The title bar's right text acts as the confirm button. It is labelled confirm when
        // isNext is true and finish otherwise.
        confirmButton = findViewById(R.id.title_right_text);
        if(isNext) {
            confirmButton.setText(getString(R.string.dialog_confirm));
        }else {
            confirmButton.setText(getString(R.string.str_finish));
        }
        confirmButton.setOnClickListener(this);
        titleText = findViewById(R.id.title_text);
        titleText.setText(getString(R.string.label_verify_user_activity));
        descText = findViewById(R.id.desc_text);
        descText.setText(getString(R.string.label_about_us_desc));

        pwdInput = findViewById(R.id.verify_pwd_input);
        showPwdBox = findViewById(R.id.verify_pwd_visible_checkbox);
        showPwdBox.setChecked(false);
        // Toggles between a visible and a masked password, swaps the checkbox icon to match, and
        // keeps the cursor at the end of the text.
        showPwdBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    pwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    pwdInput.setSelection(pwdInput.getText().toString().length());
                    showPwdBox.setBackgroundResource(R.mipmap.icon_pwd_visible);
                } else {
                    pwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    showPwdBox.setBackgroundResource(R.drawable.icon_pwd_invisible);
                    pwdInput.setSelection(pwdInput.getText().toString().length());
                }
            }
        });
        // The keyboard opens straight away, so the user can type without tapping the field first.
        RoundingUtils.showKeyboard(pwdInput);
    }

    /**
     * 接口返回处理
     * @param reqCode 请求码
     * @param resObj 结果对象
     */
    @Override
    public void OnResponseResults(int reqCode, Object resObj) {
        // The dialog is dismissed first. A null or false result shows the failure toast and leaves
        // the screen open.
        loadingDialog.dismissQuietly();
        if (resObj == null || !(Boolean) resObj) {
            ToastUtils.d(context, getString(R.string.input_setting_gesture_failed), Toast.LENGTH_LONG);
            return;
        }
        ToastUtils.d(context, getString(R.string.set_gesture_success), Toast.LENGTH_LONG);
        // The config keys are built by prefixing the user id; for example, user id "42" gives
        // "42is_open_gesture_trail". The first key is set to "1" and "42verify_time" is emptied.
        // Any open gesture-draw screens are then closed before returning RESULT_OK.
        RoundingUtils.putInfoConfigString(context, UserSession.getUserInfo().getUserid() + "is_open_gesture_trail", "1");
        finishActivitiesNamed(A19_PwdGestureDrawActivity.class.getSimpleName());
        RoundingUtils.putInfoConfigString(context, UserSession.getUserInfo().getUserid() + "verify_time", "");
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onClick(View view) {
        if (RoundingUtils.isRapidRepeatTwoHundredMs()) {
            return;
        }
        int id = view.getId();
        // Only the title button is handled. When vipPsd was passed but checkpsd is false,
        // isVipCheck is false, so verifyPwdAndNext runs with fromPwdGesture false and leads to
        // mobile rebinding.
        if (id == R.id.title_right_text) {
            if(isVipCheck){
                verifyVipPsd();
            }else {
                verifyPwdAndNext();
            }
        }
    }

    /**将输入密码的摘要与传入的密码比对
     */
    private void verifyVipPsd() {
        inputPwd = pwdInput.getText().toString();

        // An empty input is rejected before hashing and leaves the screen open.
        if (TextUtils.isEmpty(inputPwd)) {
            ToastUtils.d(context, "密码不能为空", Toast.LENGTH_LONG);
            return;
        }
        // Compares the md5Hex digest of the input with the passed digest. A match closes the
        // screen with RESULT_OK; a mismatch shows a toast and stays.
        if (vipPsd.equals(RoundingUtils.md5Hex(inputPwd))) {
            setResult(RESULT_OK);
            finish();
        } else {
            ToastUtils.d(context, getString(R.string.input_pwd_error_tip), Toast.LENGTH_LONG);
        }
    }

    /**发起手势密码更新请求
     */
    private void sendVerifyCode() {
        loadingDialog.showLoadingWithText(getString(R.string.str_toast_update_data));
        // Request code 6119 is passed with this as the callback, so the result reaches
        // OnResponseResults; the API is called with an empty string.
        new AsyncRequestTask(context, 6119, this) {
            @Override
            public Object executeRunnableRequestData() {
                return UserProfileApi.updateGesturePassword(context, "");
            }
        };
    }

    /**验证密码，可以下一步刚开始验证的话，会直接跳到修改页
     */
    private void verifyPwdAndNext() {
        inputPwd = pwdInput.getText().toString();
        String password = UserSession.getUserInfo().getPassword();
        // Accepts when both the stored password and the input are empty, or when the stored value
        // equals the md5Hex digest of the input. For example, a stored "" and an input "" pass
        // through the first clause.
        if ((TextUtils.isEmpty(password) && TextUtils.isEmpty(inputPwd)) || password.equals(RoundingUtils.md5Hex(inputPwd))) {
            if (fromPwdGesture) {
                Intent intent = new Intent();
                switch (gestureType) {
                    case 1003:
                        // 等待请求结果后再关闭页面
                        sendVerifyCode();
                        // Returns early, so neither setResult nor finish runs here;
                        // OnResponseResults closes the screen only after the request succeeds.
                        return;
                    case 1004:
                        // Type 1004 opens the gesture-draw screen with type 1000 and a title, and
                        // asks the user for the old gesture.
                        intent.setClass(context, A19_PwdGestureDrawActivity.class);
                        intent.putExtra("pwd_gesture_type", 1000);
                        intent.putExtra("title", getString(R.string.str_pwd_gesture_draw_yesterday));
                        startActivity(intent);
                        ToastUtils.d(context, getString(R.string.input_old_gesture_tip), Toast.LENGTH_LONG);
                        break;
                    case 1001:
                        // Type 1001 first closes any gesture-draw screens already open, then opens
                        // a fresh one the same way as 1004.
                        finishActivitiesNamed(A19_PwdGestureDrawActivity.class.getSimpleName());
                        intent.setClass(context, A19_PwdGestureDrawActivity.class);
                        intent.putExtra("pwd_gesture_type", 1000);
                        intent.putExtra("title", getString(R.string.str_pwd_gesture_draw_yesterday));
                        startActivity(intent);
                        ToastUtils.d(context, getString(R.string.input_old_gesture_tip), Toast.LENGTH_LONG);
                        break;
                    default:
                        break;
                }
                // Set for every gesture type except 1003, including unknown types, which only
                // return RESULT_OK and close.
                setResult(RESULT_OK);
            } else {
                Intent intent = new Intent();
                intent.setClass(context, A5_BindMobileActivity.class);
                // Outside the gesture flow, a correct password opens A5_BindMobileActivity with
                // isrebind set to true.
                intent.putExtra("isrebind", true);
                startActivity(intent);
            }
            finish();
        } else {
            // A wrong password shows a toast and keeps the screen open for another try.
            ToastUtils.d(context, getString(R.string.input_pwd_error_tip), Toast.LENGTH_LONG);
        }
    }

}
