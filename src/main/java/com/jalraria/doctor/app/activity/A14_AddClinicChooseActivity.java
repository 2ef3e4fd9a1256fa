/*
 * Offers three ways to add a clinic: QR scan, joining by doctor id (A16) and joining by password
 * (A15). A scan starts in startScanner, which asks PermissionHelper for the camera and then
 * launches CaptureActivity with request code 400; onActivityResult passes the scanned code to
 * bindClinicCode. That request (6142) fills clinicInfo through ClinicApi.bindClinicByQrcode, and
 * on success loadClinics syncs the list (152). The second success makes the session clinic with
 * clinicInfo's id current and closes the screen. onRequestPermissionsResult forwards the system's
 * permission answer to the helper so its callback can fire.
 */
package com.jalraria.doctor.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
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
import com.jalraria.doctor.app.utils.PermissionHelper;
import com.jalraria.doctor.app.utils.RoundingUtils;
import com.jalraria.doctor.app.utils.PermissionRequester;

/**
 * 诊所设置-添加诊所
 */
public class A14_AddClinicChooseActivity extends BaseActivity implements View.OnClickListener, ResponseResultInterface{
    private TextView titleView;
    private LinearLayout associateByDentalIdLayout;
    private LinearLayout createClinicLayout;
    private LinearLayout scanLayout;

    /**
     * Passed to ClinicApi.bindClinicByQrcode and read after the sync to find the new clinic by id,
     * so the same object must live across both requests.
     */
    private ClinicInfo clinicInfo;  // 扫描二维码后绑定的诊所
    private DialogHelper progressDialog;

    /**
     * Created on the first scan and kept so permission results can be forwarded to it; set back to
     * null in onDestroy.
     */
    PermissionHelper scanHelper = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_addclinic_choose);
        clinicInfo = new ClinicInfo();
        progressDialog = new DialogHelper(activity);
        initView();
    }

    private void initView() {
        findViewById(R.id.head_actionBtn).setVisibility(View.GONE);
        titleView = (TextView) findViewById(R.id.head_titleText);
        titleView.setText(getString(R.string.clinic_add_title));
        associateByDentalIdLayout = (LinearLayout) findViewById(R.id.layout_set_add);
        createClinicLayout = (LinearLayout)findViewById(R.id.layout_clinic_create_new);
        scanLayout = (LinearLayout)findViewById(R.id.a14_layout_scan);
        createClinicLayout.setOnClickListener(this);
        associateByDentalIdLayout.setOnClickListener(this);
        scanLayout.setOnClickListener(this);
        findViewById(R.id.a14_layout_create).setVisibility(View.GONE);
    }

    /**
     * 扫描获取的json绑定诊所
     */
    private void bindClinicCode( final String code) {
        progressDialog.showLoadingWithText(getString(R.string.loadingdata));
        // Request code 6142 makes OnResponseResults sync the list next instead of switching
        // clinics.
        new RequestTask(context, 6142, this) {
            @Override
            public Object executeRunnableRequestData() {
                return ClinicApi.bindClinicByQrcode(context, code, clinicInfo);
            }
        };
    }

    /**
     * 点击扫码加入
     */
    private void onScanRequested(){
        startScanner();
    }

    /**
     * 刷新我的诊所列表
     */
    private void loadClinics() {
        // 152 falls into the else branch of OnResponseResults, which is where clinicInfo is read.
        new RequestTask(context, 152, this) {
            @Override
            public Object executeRunnableRequestData() {
                return ClinicApi.syncClinicList(context);
            }
        };
    }

    @Override
    public void onClick(View v) {
        if(RoundingUtils.isRapidRepeatTwoHundredMs()){
            return;
        }
        switch (v.getId()) {
            case R.id.a14_layout_scan://扫描加入
                onScanRequested();
                break;
            case R.id.layout_set_add:   // 根据诊所Id加入
                Intent intent1 = new Intent();
                intent1.setClass(context, A16_AssociateClinicByDentalidActivity.class);
                startActivity(intent1);
                break;
            case R.id.layout_clinic_create_new:
                Intent intentBind = new Intent();
                intentBind.setClass(context, A15_AssociateClinicByPwdActivity.class);
                startActivity(intentBind);
                break;
            default:
                break;
        }
    }

    @Override
    public void OnResponseResults(int reqCode, Object result) {
        // Runs for every result, so a null or failed bind still clears the loading dialog.
        progressDialog.dismissQuietly();
        if (result == null) {
            return;
        }
        // A false result ends silently; each request must return a Boolean for this cast.
        if((boolean) result){
            if (reqCode == 6142) {    //扫码绑定后刷新诊所列表
                // The bind reply only starts a sync; the new clinic can be looked up in the
                // session once that sync has answered.
                loadClinics();
            }  else {
                // 绑定或者切换成功
                if(!TextUtils.isEmpty(clinicInfo.getClinicid())){
                    // With a clinic id present, the session entry with that id becomes current, a
                    // toast confirms it and this screen closes; with an empty id a not-found toast
                    // is shown and the screen stays open.
                    UserSession.switchCurrentClinic(context, UserSession.getClinicById(clinicInfo.getClinicid()));
                    ToastUtils.show(context, getString(R.string.clinic_scan_bind_success), Toast.LENGTH_LONG);
                    finish();
                } else {
                    ToastUtils.show(context, getString(R.string.clinic_not_find), Toast.LENGTH_LONG);
                }
            }
        }
    }

    /**
     * 启动二维码扫描器
     */
    public void startScanner() {
        // The helper is created once and reused by later scans.
        if(scanHelper == null) {
            scanHelper = PermissionHelper.newInstance();
        }
        boolean canAsk = false;
        scanHelper.requestCamera((Activity) context, null, canAsk, new PermissionRequester.PermissionCallback() {
            @Override
            public void onGranted() {
                Intent intent = new Intent();
                intent.setClass(context, CaptureActivity.class);
                // Request code 400 is the one matched in onActivityResult.
                startActivityForResult(intent, 400);
            }

            @Override
            public void onDenied() {}
        });
    }

    /**
     * 接收扫描二维码成功返回
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == 400){
            // -1 is Activity.RESULT_OK; a cancelled scan or a missing intent leaves the screen
            // unchanged.
            if(resultCode == -1 && data != null){
                String searialNumber = data.getStringExtra("code");
                // An empty or absent "code" extra shows a scan-failed toast and sends no request.
                if(TextUtils.isEmpty(searialNumber)){
                    ToastUtils.show(context,getResources().getString(R.string.qr_scan_failed), Toast.LENGTH_LONG);
                    return;
                }
                bindClinicCode(searialNumber);
            }
        }
        // The superclass still receives every result, including code 400.
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(scanHelper!=null) {
            scanHelper = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(scanHelper!=null) {
            // The helper gets the results after the superclass has seen them; without this
            // forwarding it never learns the user's answer to the camera request.
            scanHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
