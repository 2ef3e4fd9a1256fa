/*
 * Links the doctor to a clinic from a doctor id, a clinic id and a clinic password. inputWatcher
 * keeps the confirm button disabled until all three fields hold text, and the button runs
 * submitAssociation, which sends the trimmed values to ClinicApi.loadClinicByDoctor (6132) and
 * fills clinicInfo. On success loadClinicList syncs the session list (152), and that reply looks
 * up clinicInfo's id in the session, makes it current, closes A14 and F7 and opens
 * DoctorMainActivity when it is not on top. The show-password check box switches the password
 * field between hidden and visible text.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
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
import com.jalraria.doctor.api.ClinicApi;
import com.jalraria.doctor.task.RequestTask;
import com.jalraria.doctor.app.bean.ClinicInfo;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.RoundingUtils;

/**
 * 通过密码关联诊所
 */
public class A15_AssociateClinicByPwdActivity extends BaseActivity implements View.OnClickListener, ResponseResultInterface{
    private TextView titleView;

    private TextView subtitleView;
    private EditText dentalIdEdit;  //医生Id
    private EditText clinicIdEdit;  //诊所Id
    private EditText passwordEdit;  //诊所密码
    private CheckBox showPasswordCheck;
    private Button submitButton;
    /**
     * Created lazily inside the request and filled by ClinicApi; the second reply reads its id, so
     * it must survive between the two requests.
     */
    private ClinicInfo clinicInfo;
    private DialogHelper progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_addclinic_bypwd);
        initView();
        // Created after initView; none of the listeners set up there can reach it before the user
        // clicks.
        progressDialog = new DialogHelper(activity);
    }

    private void initView() {
        findViewById(R.id.head_actionBtn).setVisibility(View.GONE);
        titleView = (TextView) findViewById(R.id.head_titleText);
        titleView.setText(getString(R.string.clinic_associate_title));

        subtitleView = (TextView) findViewById(R.id.a15_tx);
        subtitleView.setText(getString(R.string.associated_clinic_notice));

        dentalIdEdit = (EditText) findViewById(R.id.a15_edit_dentalid);
        clinicIdEdit = (EditText) findViewById(R.id.a15_edit_clinicid);
        passwordEdit = (EditText) findViewById(R.id.a15_edit_password);

        submitButton = (Button) findViewById(R.id.a15_btn_confirm);
        submitButton.setOnClickListener(this);

        // All three fields share one watcher, so a change in any of them re-checks every field.
        dentalIdEdit.addTextChangedListener(inputWatcher);
        clinicIdEdit.addTextChangedListener(inputWatcher);
        passwordEdit.addTextChangedListener(inputWatcher);

        showPasswordCheck = (CheckBox) findViewById(R.id.a15_show_check);
        showPasswordCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Changing the input type moves the cursor, so setSelection puts it back at
                    // the end of the text; with 6 characters typed it lands at position 6.
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    passwordEdit.setSelection(passwordEdit.getText().toString().length());
                    showPasswordCheck.setBackgroundResource(R.mipmap.icon_smile);
                } else {
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    showPasswordCheck.setBackgroundResource(R.drawable.icon_cry);
                    passwordEdit.setSelection(passwordEdit.getText().toString().length());
                }
            }
        });
        // Starts unchecked so the password field opens hidden.
        showPasswordCheck.setChecked(false);
    }

    @Override
    public void onClick(View v) {
        if(RoundingUtils.isRapidRepeatTwoHundredMs()){
            return;
        }
        switch (v.getId()){
            case R.id.a15_btn_confirm:  //确定按钮
             // Reachable only after inputWatcher has enabled the button.
             submitAssociation();
                break;
            default:
                break;
        }
    }

    /**
     * 判断医生id,诊所id,和诊所密码是否为空
     *按钮可否使用
     */
    TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Tests raw length before any trim; the button stays disabled until every field has at
            // least one character.
            if(dentalIdEdit.getText().toString().length()==0 || clinicIdEdit.getText().toString().length()==0 || passwordEdit.getText().toString().length()==0){
                submitButton.setEnabled(false);
                submitButton.setBackgroundResource(R.drawable.bg_red_radius_gray);
            }else {
                submitButton.setEnabled(true);
                submitButton.setBackgroundResource(R.drawable.bg_transparent_red_selector);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
    /**
     * 刷新我的诊所列表
     */
    private void loadClinicList() {
        new RequestTask(context, 152, this) {
            @Override
            public Object executeRunnableRequestData() {
                return ClinicApi.syncClinicList(context);
            }
        };
    }

    private void submitAssociation() {
        progressDialog.showLoadingWithText(getString(R.string.loadingdata));
        // Request code 6132 makes OnResponseResults sync the list next.
        new RequestTask(this, 6132, this) {
            @Override
            public Object executeRunnableRequestData() {
                String dentalId = dentalIdEdit.getText().toString().trim();
                String clinicId = clinicIdEdit.getText().toString().trim();
                String clinicpassword = passwordEdit.getText().toString().trim();
                // Created only on the first submit; later submits refill the same object.
                if (clinicInfo==null) {
                    clinicInfo = new ClinicInfo();
                }
                return ClinicApi.loadClinicByDoctor(context, dentalId, clinicId, clinicpassword, clinicInfo);
            }
        };
    }

    @Override
    public void OnResponseResults(int reqCode, Object result) {
        progressDialog.dismissQuietly();
        if (result == null) {
            return;
        }
        if((boolean) result){
            // The bind reply only triggers a sync; after that sync (152) the new clinic is in the
            // session and can be looked up.
            if (reqCode == 6132) {
                loadClinicList();   //绑定成功后刷新我的诊所列表
            }else { //诊所列表刷新后切换到新诊所
                ClinicInfo tmpinfo = UserSession.getClinicById(clinicInfo.getClinicid());
                if (tmpinfo != null){
                    // The add-clinic screens are closed by class name so back does not lead to
                    // them; DoctorMainActivity is started only when it is not already on top.
                    UserSession.switchCurrentClinic(context, tmpinfo);
                    //关闭添加诊所相关界面
                    finishActivitiesNamed(A14_AddClinicChooseActivity.class.getSimpleName());
                    finishActivitiesNamed(F7_AddClinicActivity.class.getSimpleName());

                    if (!isDoctorMainOnTop()) {
                        Intent intent = new Intent();
                        intent.setClass(context, DoctorMainActivity.class);
                        startActivity(intent);
                    }
                    finish();
                } else {
                    // A sync that does not contain the id leaves this screen open with a not-found
                    // toast.
                    ToastUtils.show(context, getString(R.string.clinic_not_find), Toast.LENGTH_LONG);
                }
            }
        }else{
            progressDialog.dismissQuietly();
        }
    }
}
