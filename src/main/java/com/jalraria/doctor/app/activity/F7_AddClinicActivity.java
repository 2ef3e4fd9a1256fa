/*
 * Offers ways to link the user to a clinic: scanning a QR code, an invite-code screen, a
 * description screen, or creating a trial clinic. The scan and trial calls run as RequestTasks; a
 * true result under 6142 or 163 triggers a clinic-list sync under 152. That sync's result counts
 * as success only if UserSession then holds at least one clinic. isRealClinic, set by whichever
 * call started, picks the success toast. fromMain, read from the launching intent, controls the
 * back icon, whether success opens the main screen, and whether back clears the session.
 */
package com.jalraria.doctor.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.res.util.ToastUtils;

import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.ClinicApi;
import com.jalraria.doctor.api.LoginManager;
import com.jalraria.doctor.app.basedata.ApiInterface;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.utils.PermissionHelper;
import com.jalraria.doctor.app.utils.PermissionRequester;
import com.jalraria.doctor.task.RequestTask;

/**
 * 添加诊所页面
 */
public class F7_AddClinicActivity extends BaseActivity implements
        View.OnClickListener, ResponseResultInterface {

    private LinearLayout clinicRow;// 扫码关联诊所
    private LinearLayout demoRow;// 试用模式
    private LinearLayout associateRow;//诊所关联
    private Button actionButton;// 创建试用诊所
    private DialogHelper loadingDialog;// 正在加载中对话框
    private boolean fromMain = false;// 是否从主界面进入
    /**
     * Set by associateClinic or createDemoClinic just before their request, and read only when the
     * later sync result chooses its toast.
     */
    private boolean isRealClinic = true;// 是否是真实诊所
    private TextView titleView, subtitleView;

    /**
     * Created on the first scan tap, kept so permission results can be forwarded to it, and
     * dropped in onDestroy.
     */
    PermissionHelper permissionHelper = null;//权限申请

    /**
     * shopId is the non-empty code read from the scanner result; request code 6142 sends a true
     * result on to fetchClinics.
     */
    private void associateClinic(String shopId) {
        isRealClinic = true;
        // 显示正在加载中对话框
        loadingDialog.showLoadingWithText(getString(R.string.info_sumbiting));

        // 关联诊所
        new RequestTask(context, 6142, this) {

            @Override
            public Object executeRunnableRequestData() {
                return ClinicApi.bindClinicByQrcode(context, shopId, null);
            }
        };
    }

    /**
     *
     * <p>
     * 方法描述：创建试用诊所
     * <p>
     *
     * @return void
     */
    private void createDemoClinic() {
        // Setting the flag before the request makes the later sync result show the trial toast;
        // request code 163 chains the same sync as a scan does.
        isRealClinic = false;
        // 显示正在加载中对话框
        loadingDialog.showLoadingWithText(getString(R.string.info_sumbiting));

        // 开启试用模式
        new RequestTask(context, 163, this) {

            @Override
            public Object executeRunnableRequestData() {
                return ClinicApi.enableSimulateMode(context);
            }
        };
    }

    /**
     *
     * <p>
     * 方法描述：同步诊所列表
     * <p>
     *
     * @return void
     */
    private void fetchClinics() {

        // 同步诊所列表
        new RequestTask(context, 152, this) {

            // Its result under 152 is where OnResponseResults checks UserSession's clinic list and
            // decides success.
            @Override
            public Object executeRunnableRequestData() {
                return ClinicApi.syncClinicList(context);
            }
        };
    }

    /**
     *
     * <p>
     * 方法描述：初始化控制数据
     * <p>
     *
     * @return void
     */
    private void initFlags() {

        // Screens reached before the main one open this with is_can_back false; the account
        // screen gives none.
        fromMain = getIntent().getBooleanExtra("is_can_back", true);
        // 非从主界面进入时关闭该标记
        if (!fromMain) {
            // onCreate calls initFlags before super.onCreate, so this flag is already cleared when
            // the base class's onCreate runs.
            needLogin = false;
        }
    }

    /**
     *
     * <p>
     * 方法描述：初始化 控件 资源加载
     * <p>
     *
     * @return void
     */
    private void initView() {

        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(getString(R.string.add_clinic));
        subtitleView = (TextView) findViewById(R.id.tv_return);
        subtitleView.setText(getString(R.string.text_return));
        clinicRow = (LinearLayout) findViewById(R.id.ll_clinic_row);
        clinicRow.setOnClickListener(this);

        demoRow = (LinearLayout) findViewById(R.id.ll_demo_row);
        demoRow.setOnClickListener(this);

        associateRow = (LinearLayout) findViewById(R.id.ll_associate_row);
        associateRow.setOnClickListener(this);

        actionButton = (Button) findViewById(R.id.btn_action_button);
        actionButton.setText(getString(R.string.jump));
        actionButton.setOnClickListener(this);

        // 根据是否从主界面进入判定是否显示 顶部返回图标
        if (fromMain) {
            // The back icon appears only when the screen was opened with is_can_back true or with
            // no extra.
            findViewById(R.id.btn_title_back).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.btn_title_back).setVisibility(View.GONE);
        }

        findViewById(R.id.btn_demo_clinic).setVisibility(View.GONE);

        // When ApiInterface.IS_Malong is 1, the trial-clinic button is hidden.
        if (ApiInterface.IS_Malong == 1) {
            actionButton.setVisibility(View.GONE);
        } else {
            actionButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 网络返回监听
     */
    @Override
    public void OnResponseResults(int requestCode, Object value) {

        // 返回空
        if (value == null) {
            loadingDialog.dismissQuietly();
            return;
        }

        // Any non-null value must be a Boolean. Both a null and a false result close the loading
        // dialog and leave the screen open.
        boolean returnResult = (Boolean) value;
        // 返回成功
        if (returnResult) {
            // 关联诊所成功
            if (requestCode == 6142
                || requestCode == 163) {
                // 同步诊所列表
                fetchClinics();
            } else if (requestCode == 152) {

                // The dialog is closed before the clinic check, so it is gone whether linking
                // succeeded or not. With no clinics, only a failure toast is shown and the screen
                // stays open.
                loadingDialog.dismissQuietly();

                // 验证是否有诊所信息
                if (UserSession.getClinicList().size() > 0) {

                    // 根据诊所类型提示
                    if (isRealClinic) {
                        ToastUtils.show(context,"\u5173\u8054\u8bca\u6240\u6210\u529f",Toast.LENGTH_LONG);
                    } else {
                        ToastUtils.show(context,"\u5173\u8054\u6f14\u793a\u8bca\u6240\u6210\u529f",Toast.LENGTH_LONG);
                    }

                    // 非主界面进入，跳转至主界面
                    if (!fromMain) {
                        Intent intent = new Intent();
                        intent.setClass(context, DoctorMainActivity.class);
                        startActivity(intent);
                    }

                    // 关闭当前界面
                    finish();
                } else {

                    // 诊所关联失败
                    ToastUtils.show(context,"\u5173\u8054\u8bca\u6240\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5",Toast.LENGTH_LONG);
                }
            }
        } else {
            // 隐藏正在加载中对话框
            loadingDialog.dismissQuietly();
            return;
        }
    }

    /**
     *
     * <p>
     * 方法描述：打开扫描界面
     * <p>
     *
     * @return void
     */
    public void openScanner() {
        // The scanner opens only after camera permission is granted; a denial does nothing.
        if(permissionHelper == null){
            permissionHelper = PermissionHelper.newInstance();
        }
        permissionHelper.requestCamera((Activity) context, null, false, new PermissionRequester.PermissionCallback() {
            @Override
            public void onGranted() {
                Intent intent = new Intent();
                intent.setClass(context, CaptureActivity.class);
                startActivityForResult(intent, 400);
            }

            @Override
            public void onDenied() {

            }
        });
    }

    /**
     * 扫码/返回结果接收
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful scan with result data is handled; an empty "code" extra shows an error
        // toast instead of calling the server.
        if (requestCode == 400
                && resultCode == RESULT_OK && data != null) {
            String code = data.getStringExtra("code");

            // 验证qrcode的有效性
            if (TextUtils.isEmpty(code)) {
                ToastUtils.show(context,getResources().getString(R.string.scan_qr_code_error),Toast.LENGTH_LONG);
                return;
            }

            // 绑定诊所
            associateClinic(code);
        }
    }


    /**
     * 响应返回键
     */
    @Override
    public void onBackPressed() {

        // When not opened from the main screen, going back clears the session and saved
        // credentials and opens the guide screen before the default handling finishes this one.
        if (!fromMain) {
            Intent intent = new Intent();
            UserSession.clearSession(context);
            LoginManager manager = new LoginManager(context);
            manager.clearCredentials();
            intent.setClass(this, F0_GuideActivity.class);
            startActivity(intent);
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {

        if (CommonUtils.isRapidRepeatTwoHundredMs()) {
            return;
        }

        // One intent is shared by the two navigation cases. The demo row only opens the
        // description screen; the trial clinic is created by the action button.
        Intent intent = new Intent();
        // 判断相应的控件
        switch (v.getId()) {
            // 扫码关联诊所
            case R.id.ll_clinic_row:
                openScanner();
                break;

            // 使用演示模式
            case R.id.ll_demo_row:
                intent.setClass(context, PCDescActivity.class);
                intent.putExtra("title", getString(R.string.doctor_pc));
                intent.putExtra("ishasadd", true);
                startActivity(intent);
                break;

            // 输入邀请码关联诊所
            case R.id.ll_associate_row:
                intent.setClass(context, A15_AssociateClinicByPwdActivity.class);
                startActivity(intent);
                break;

            // 创建试用诊所
            case R.id.btn_action_button:
                createDemoClinic();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // 初始化控制数据
        initFlags();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.f7_activity_add_clinic);

        // 加载窗口
        loadingDialog = new DialogHelper(activity);

        initView();

    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Releases the helper so a later permission result is not forwarded to it.
        if(permissionHelper != null){
            permissionHelper = null;
        }
    }

    @Override
    protected void onPause() {

        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are forwarded only if a scan tap created the helper.
        if(permissionHelper != null){
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {

        super.onResume();
    }
}
