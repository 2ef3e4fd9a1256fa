/*
 * Links the doctor to a clinic by a single doctor id, and also serves as a post-login step when
 * started with "islogin" true. The confirm button, enabled once the field has text, runs
 * submitDentalId (6136), which fills clinicInfo through ClinicApi.loadClinicByDentalId. Success
 * syncs the clinic list (152), after which the session switches to the clinic with clinicInfo's id
 * and both A14 and this screen close. In login mode swipe-back and the left header button are off,
 * the header action button runs enterMain, and the back key needs two presses within 2 seconds to
 * clear the session and restart at F0_GuideActivity.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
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
 * 根据医生Id关联诊所
 */
public class A16_AssociateClinicByDentalidActivity extends BaseActivity implements View.OnClickListener,ResponseResultInterface{
    private TextView titleView;
    private TextView subtitleView;
    private Button skipButton;
    private EditText dentalIdEdit;  // 医生Id
    private Button submitButton;
    private ClinicInfo clinicInfo;
    private DialogHelper progressDialog;
    private String dentalId;   //医生Id
    /**
     * Read from the "islogin" extra before super.onCreate runs.
     */
    private boolean fromLogin = false;	//用于判断是否是从登录进入页面

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        fromLogin = intent.getBooleanExtra("islogin", false);
        // Set ahead of super.onCreate so the flag is already false when the base onCreate runs.
        if(fromLogin){
            swipeBackEnabled=false;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_addclinic_bydentalid);
        initView();
        progressDialog = new DialogHelper(activity);
    }

    private void initView() {
        titleView = (TextView) findViewById(R.id.head_titleText);
        titleView.setText(getString(R.string.clinic_associate_title));

        subtitleView = (TextView)findViewById(R.id.a15_tx);
        subtitleView.setText(getString(R.string.associated_clinic_notice));

        skipButton = (Button) findViewById(R.id.head_actionBtn);
        dentalIdEdit = (EditText) findViewById(R.id.a16_edit_dentalid);
        submitButton = (Button) findViewById(R.id.a15_btn_confirm);
        submitButton.setOnClickListener(this);

        dentalIdEdit.addTextChangedListener(inputWatcher);

        // In login mode the back image is hidden and the action button, relabelled with the back
        // string, is the header's exit; otherwise the action button is hidden and gets no
        // listener.
        if(fromLogin){
            findViewById(R.id.head_leftImgBtn).setVisibility(View.GONE);
            skipButton.setText(getString(R.string.back));
            skipButton.setOnClickListener(this);
        }else{
            skipButton.setVisibility(View.GONE);
        }
    }

    /**
     * 判断输入框是否为空，绑定按钮可否使用
     */
    TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // With one field the watcher can test s directly; an empty field disables and greys
            // the button.
            if(s.toString().length()==0){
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

    private void loadClinicList() {
        new RequestTask(context, 152, this) {
            @Override
            public Object executeRunnableRequestData() {
                return ClinicApi.syncClinicList(context);
            }
        };
    }

    private  void enterMain() {
        // Userstatus is 1 only while the login-required intent is fetched and started, then reset
        // to 0.
        UserSession.getCurrentUser().setUserstatus(1);
        Intent intent = UserSession.getLoginRequiredIntent(context);
        // With no pending login intent the main screen is the target.
        if (intent == null) {
            intent = new Intent();
            intent.setClass(context, DoctorMainActivity.class);
        }
        exitAllActivities();
        startActivity(intent);
        UserSession.getCurrentUser().setUserstatus(0);
    }

    private void submitDentalId() {
        progressDialog.showLoadingWithText(getString(R.string.loadingdata));
        // Request code 6136 makes OnResponseResults sync the list next.
        new RequestTask(this, 6136, this) {
            @Override
            public Object executeRunnableRequestData() {
                // The trimmed id is stored in the field as well as sent.
                dentalId = dentalIdEdit.getText().toString().trim();
                if (clinicInfo==null) {
                    clinicInfo = new ClinicInfo();
                }
                return ClinicApi.loadClinicByDentalId(context, dentalId, clinicInfo);
            }
        };
    }

    @Override
    public void OnResponseResults(int reqCode, Object result) {
        // A null result returns at once without a message.
        if (result == null) {
            return;
        }
        if((boolean) result){
            // The id lookup waits for the sync reply, since the new clinic is only in the session
            // after it.
            if (reqCode == 6136) {
                loadClinicList();
            }else { //诊所列表刷新后切换到新诊所
                ClinicInfo tmpinfo = UserSession.getClinicById(clinicInfo.getClinicid());
                if (tmpinfo != null){
                    UserSession.switchCurrentClinic(context, tmpinfo);
                    //关闭添加诊所界面
                    finishActivitiesNamed(A14_AddClinicChooseActivity.class.getSimpleName());
                    // finish runs before the main screen is started; in login mode that screen
                    // takes this one's place.
                    finish();
                    // 如果是从登录进入，跳转到主界面
                    if (fromLogin){
                        Intent intent = new Intent();
                        intent.setClass(context, DoctorMainActivity.class);
                        startActivity(intent);
                    }
                } else {
                    // On a not-found lookup the loading dialog is dismissed and a toast shown, and
                    // the screen stays open.
                    progressDialog.dismissQuietly();
                    ToastUtils.show(context, getString(R.string.clinic_not_find), Toast.LENGTH_LONG);
                }
            }
        }else{
            // A false result from either request only clears the loading dialog.
            progressDialog.dismissQuietly();
        }
    }

    @Override
    public void onClick(View v) {
        if(RoundingUtils.isRapidRepeatTwoHundredMs()){
            return;
        }
        switch (v.getId()){
            case R.id.a15_btn_confirm:
                submitDentalId();
                break;
            // Only wired up in login mode, where it shows the back string.
            case R.id.head_actionBtn:   //跳过按钮
                enterMain();
                break;
            default:
                break;
        }
    }

    /**
     * 手机实体返回键
     */
    private long lastBackPressTime ;
    /**
     * lastBackPressTime holds the time of the press that showed the exit toast; it starts at 0, so
     * the first press always shows the toast.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is intercepted only in login mode; elsewhere the default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && fromLogin) {
            // A press at 10000 ms stores that time; one at 11500 ms gives 1500, not above 2000, so
            // the session is cleared and the guide screen starts.
            if (System.currentTimeMillis() - lastBackPressTime > 2000L) {
                lastBackPressTime = System.currentTimeMillis();
                Toast.makeText(getApplicationContext(),getString(R.string.exit), Toast.LENGTH_LONG).show();
            }else {
                UserSession.clearSession(context);
                exitAllActivities();
                Intent intent = new Intent();
                intent.setClass(context, F0_GuideActivity.class);
                startActivity(intent);
            }
            // Returns true in both branches, so the system never handles back itself in login
            // mode.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
