/*
 * Shows one employee's profile from the serialized DoctorInfo in the "doctor_info" extra, and
 * offers a larger avatar, a performance page, chat or SMS, dialing, and a referral-notice toggle.
 * onCreate calls readIntentExtras, initView and initToggle in that order, and the last two
 * dereference doctorInfo. The contact rows depend on whether a phone number exists, on the stopped
 * flag and on the clinic's isprofessional value of 2. The performance row depends on the
 * "read_bill" extra, on whether the doctor's id equals the clinic's koalaid, and on privileges.
 * Flipping the toggle sends request 3723 or 3721, and OnResponseResults restores the toggle on
 * failure; a demo clinic is blocked from the toggle, chat and call.
 */
package com.jalraria.doctor.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.res.util.ToastUtils;

import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.app.basedata.CurrentClinicPrivileges;
import com.jalraria.doctor.app.bean.DoctorInfo;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.dao.ChatItemCache;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.glide.GlideRequestFactory;
import com.jalraria.doctor.app.sql.ChatItem;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.utils.PermissionHelper;
import com.jalraria.doctor.app.utils.PermissionRequester;
import com.jalraria.doctor.app.view.MyToggleButton;
import com.jalraria.doctor.app.view.RoundImageView;
import com.jalraria.doctor.api.DoctorApi;
import com.jalraria.doctor.task.RequestTask;

/**
 * Handles taps on the avatar, performance, chat and call rows, and receives results of the toggle
 * requests.
 */
public class EmployeeInfoAcitivity extends BaseActivity implements View.OnClickListener, ResponseResultInterface {

    private TextView nameText;
    private TextView gradeText;
    private TextView phoneText;
    private TextView statusText;
    private TextView sexText;
    private TextView ageText;
    private TextView areaText;
    private TextView signatureText;
    private RelativeLayout performanceLayout;
    private RoundImageView avatarView;
    private LinearLayout chatLayout;
    private LinearLayout callLayout;
    private DoctorInfo doctorInfo;
    private DoctorApi doctorApi;
    private DialogHelper loadingDialog;
    private LinearLayout toggleContainer;
    private MyToggleButton senderToggle;
    /**
     * From the "read_bill" extra, default true. When false, the performance row is always hidden.
     */
    private boolean showBill = true;
    /**
     * From the "isshownurse" extra. initToggle forces it false when the doctor's id equals the
     * clinic's koalaid.
     */
    private boolean showNurse = false;
    /**
     * Created on the first SMS request and used to route permission results back to its callback.
     */
    private PermissionHelper permissionHelper;
    private TextView headerTitleText;
    private TextView headerSubtitleText;
    private LinearLayout titleBarLayout;
    private Button actionButton;
    private LinearLayout headerLayout;

    /**
     * Fills the profile fields, then sets which rows and arrows are visible. doctorInfo must
     * already be set by readIntentExtras.
     */
    private void initView() {

        initTitleBar();
        nameText = (TextView) findViewById(R.id.tv_doctorinfo_name);
        gradeText = (TextView) findViewById(R.id.tv_doctorinfo_grade);
        phoneText = (TextView) findViewById(R.id.tv_doctorinfo_phone);
        statusText = (TextView) findViewById(R.id.tv_doctorinfo_status);
        sexText = (TextView) findViewById(R.id.tv_doctorinfo_sex);
        ageText = (TextView) findViewById(R.id.tv_doctorinfo_age);
        areaText = (TextView) findViewById(R.id.tv_doctorinfo_area);
        signatureText = (TextView) findViewById(R.id.tv_doctorinfo_signature);
        performanceLayout = (RelativeLayout) findViewById(R.id.rl_doctorinfo_performance);
        avatarView = (RoundImageView) findViewById(R.id.riv_doctorinfo_headphoto);
        chatLayout = (LinearLayout) findViewById(R.id.ll_doctorinfo_chat);
        callLayout = (LinearLayout) findViewById(R.id.ll_doctorinfo_call);

        performanceLayout.setOnClickListener(this);
        chatLayout.setOnClickListener(this);
        callLayout.setOnClickListener(this);

        nameText.setText(doctorInfo.getDoctorname());
        gradeText.setText(doctorInfo.getDocgrade());
        phoneText.setText(doctorInfo.getDoctorphone());
        if (doctorInfo.getStopped() == 0) {
            statusText.setText(getString(R.string.using));
        } else {
            statusText.setText(getString(R.string.stopping));
        }
        // Prefixing "" turns the sex value into text whatever its type.
        sexText.setText("" + doctorInfo.getSex());
        int age = 0;
        try {
            // Example: "0", "abc" or null all leave age at 0, since parseInt throws on the last
            // two, so the age field keeps its layout text.
            age = Integer.parseInt(doctorInfo.getAge());
        } catch (Exception e) {
            // 年龄无法解析时保持为0
        }
        if (age != 0) {
            ageText.setText(doctorInfo.getAge());
        }
        areaText.setText(doctorInfo.getArea());
        signatureText.setText(doctorInfo.getSignature());
        if (!TextUtils.isEmpty(doctorInfo.getPicture())) {
            // A grade containing "护士" picks the nurse images; any other grade, or none, picks the
            // default head photo.
            if (!TextUtils.isEmpty(doctorInfo.getDocgrade()) && doctorInfo.getDocgrade().contains("护士")) {
                GlideRequestFactory.with(getApplicationContext()).load(doctorInfo.getPicture()).placeholder(R.drawable.nurseicon_bg)
                        .into(avatarView);
            } else {
                GlideRequestFactory.with(getApplicationContext()).load(doctorInfo.getPicture()).placeholder(R.drawable.defaultheadphoto_bg)
                        .into(avatarView);
            }
            // Only a doctor with a picture URL gets a clickable avatar. Without one the press
            // effect is turned off.
            avatarView.setOnClickListener(this);
        } else {
            if (!TextUtils.isEmpty(doctorInfo.getDocgrade()) && doctorInfo.getDocgrade().contains("护士")) {
                avatarView.setImageResource(R.drawable.nurseicon);
            } else {
                avatarView.setImageResource(R.drawable.defaultheadphoto_bg);
            }
            avatarView.setIsNeedOnpress(false);
        }

        // Example: no phone and stopped hides only the two arrows. No phone and not stopped hides
        // the arrows when isprofessional is 2, and otherwise the call row and divider. A phone and
        // stopped hides the chat row and divider. A phone and not stopped hides nothing.
        if (TextUtils.isEmpty(doctorInfo.getDoctorphone()) && doctorInfo.getStopped() == 1) {
            findViewById(R.id.ll_doctorinfo_call_arrow).setVisibility(View.GONE);
            findViewById(R.id.ll_doctorinfo_chat_arrow).setVisibility(View.GONE);
        } else if (TextUtils.isEmpty(doctorInfo.getDoctorphone())) {

            if (UserSession.getCurrentClinic().getIsprofessional() == 2) {
                findViewById(R.id.ll_doctorinfo_call_arrow).setVisibility(View.GONE);
                findViewById(R.id.ll_doctorinfo_chat_arrow).setVisibility(View.GONE);
            } else {
                callLayout.setVisibility(View.GONE);
                findViewById(R.id.divider_doctorinfo_contact).setVisibility(View.GONE);
            }
        } else if (doctorInfo.getStopped() == 1) {
            chatLayout.setVisibility(View.GONE);
            findViewById(R.id.divider_doctorinfo_contact).setVisibility(View.GONE);
        }
        // If the doctor's id equals the clinic's koalaid, privilege 10801 decides; for any other
        // doctor, 10803 decides.
        if (showBill) {
            if (doctorInfo.getDoctorid().equals(UserSession.getCurrentClinic().getKoalaid())) {
                if (CurrentClinicPrivileges.hasPrivilege10801()) {
                    performanceLayout.setVisibility(View.VISIBLE);
                    findViewById(R.id.ll_doctorinfo_performance_arrow).setVisibility(View.VISIBLE);
                } else {
                    performanceLayout.setVisibility(View.GONE);
                    findViewById(R.id.ll_doctorinfo_performance_arrow).setVisibility(View.GONE);
                }
            } else {
                if (CurrentClinicPrivileges.hasPrivilege10803()) {
                    performanceLayout.setVisibility(View.VISIBLE);
                    findViewById(R.id.ll_doctorinfo_performance_arrow).setVisibility(View.VISIBLE);
                } else {
                    performanceLayout.setVisibility(View.GONE);
                    findViewById(R.id.ll_doctorinfo_performance_arrow).setVisibility(View.GONE);
                }
            }

        } else {
            performanceLayout.setVisibility(View.GONE);
        }

        // Applied after the privilege checks, so isprofessional 2 hides the row whatever they
        // allowed.
        if (UserSession.getCurrentClinic().getIsprofessional() == 2) {
            performanceLayout.setVisibility(View.GONE);
        }

        // These four statistics rows are hidden in every case.
        findViewById(R.id.ll_doctorinfo_views).setVisibility(View.GONE);
        findViewById(R.id.ll_doctorinfo_lovers).setVisibility(View.GONE);
        findViewById(R.id.ll_doctorinfo_comments).setVisibility(View.GONE);
        findViewById(R.id.ll_doctorinfo_assists).setVisibility(View.GONE);
    }

    /**
     * Does nothing when the phone is empty. ACTION_DIAL opens the dialer with the number filled in
     * but does not place the call, and the canHandleIntent check shows a toast instead when no app
     * can take it.
     */
    private void dialPhone() {
        if (!TextUtils.isEmpty(doctorInfo.getDoctorphone())) {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.setData(Uri.parse("tel:" + doctorInfo.getDoctorphone()));
            if (CommonUtils.canHandleIntent(context, intent)) {
                startActivityForResult(intent, 13);
            } else {
                ToastUtils.show(context, getString(R.string.attempt_call_error), Toast.LENGTH_SHORT);
            }

        }
    }

    /**
     * Sets the defaults of read_bill (true) and isshownurse (false), and creates doctorApi and
     * loadingDialog only when an intent is present.
     */
    private void readIntentExtras() {
        Intent intent = this.getIntent();
        if (intent != null) {
            showBill = intent.getBooleanExtra("read_bill", true);
            showNurse = intent.getBooleanExtra("isshownurse", false);
            doctorInfo = (DoctorInfo) intent.getSerializableExtra("doctor_info");
            doctorApi = new DoctorApi();
            loadingDialog = new DialogHelper(this);
        } else {
            this.finish();
            return;
        }
    }

    /**
     * Hides the header and the title bar, and sets the subtitle and title text.
     */
    protected void initTitleBar() {

        headerTitleText = (TextView) findViewById(R.id.top_title);
        headerTitleText.setText(getString(R.string.title_select_doctor));

        headerSubtitleText = (TextView) findViewById(R.id.top_sub_title);
        titleBarLayout = (LinearLayout) findViewById(R.id.title_bar);
        actionButton = (Button) findViewById(R.id.btn_action);
        headerLayout = (LinearLayout) findViewById(R.id.ll_header);

        headerLayout.setVisibility(View.GONE);
        titleBarLayout.setVisibility(View.GONE);

        headerSubtitleText.setText(getString(R.string.employee_info_title));
        findViewById(R.id.iv_top_title_arrow).setVisibility(View.GONE);

    }

    /**
     * The toggle row appears only when showNurse is true and the doctor's id differs from the
     * clinic's koalaid. The toggle starts on when the doctor's senderid contains the koalaid, e.g.
     * koalaid "34" and senderid "12,34".
     */
    private void initToggle() {

        toggleContainer = (LinearLayout) findViewById(R.id.ll_doctor_toggle_container);
        senderToggle = (MyToggleButton) findViewById(R.id.mtb_toggle);

        if (doctorInfo.getDoctorid().equals(UserSession.getCurrentClinic().getKoalaid())) {
            showNurse = false;
        }

        if (showNurse) {
            toggleContainer.setVisibility(View.VISIBLE);
        } else {
            toggleContainer.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(doctorInfo.getSenderid()) && doctorInfo.getSenderid().contains(UserSession.getCurrentClinic().getKoalaid())) {
            senderToggle.setOpened(true);
        } else {
            senderToggle.setOpened(false);
        }

        senderToggle.setOnStateChangedListener(new MyToggleButton.OnStateChangedListener() {
            @Override
            public void onToggleOn(View v) {
                // In a demo clinic, a message is shown and the toggle is set back from senderid,
                // undoing the flip without a request.
                if (UserSession.isDemoClinic()) {

                    UserSession.showDemoClinicUnavailable(context);

                    if (!TextUtils.isEmpty(doctorInfo.getSenderid()) && doctorInfo.getSenderid().contains(UserSession.getCurrentClinic().getKoalaid())) {
                        senderToggle.setOpened(true);
                    } else {
                        senderToggle.setOpened(false);
                    }
                    return;
                }
                // The dialog is dismissed in OnResponseResults.
                loadingDialog.showLoadingWithText("正在修改中");
                sendOpenRequest();
            }

            @Override
            public void onToggleOff(View v) {
                if (UserSession.isDemoClinic()) {

                    UserSession.showDemoClinicUnavailable(context);

                    if (!TextUtils.isEmpty(doctorInfo.getSenderid()) && doctorInfo.getSenderid().contains(UserSession.getCurrentClinic().getKoalaid())) {
                        senderToggle.setOpened(true);
                    } else {
                        senderToggle.setOpened(false);
                    }
                    return;
                }
                loadingDialog.showLoadingWithText("正在修改中");
                sendCloseRequest();
            }
        });

    }

    /**
     * This handles both 3723 (open) and 3721 (close). Success shows a toast. Failure shows an error
     * toast and puts the toggle back to its position before the user's flip.
     */
    @Override
    public void OnResponseResults(int taskCode, Object result) {
        loadingDialog.dismissQuietly();
        boolean success = (Boolean) result;
        if (success) {
            ToastUtils.show(context, "修改成功", Toast.LENGTH_SHORT);
        } else {
            ToastUtils.show(context, "修改失败", Toast.LENGTH_SHORT);
            // Example: a failed 3723 (open) sets the toggle off, and a failed 3721 (close) sets it
            // on.
            senderToggle.setOpened(taskCode != 3723);
        }
    }

    /**
     * 转诊通知责任人
     */
    public void sendOpenRequest() {
        new RequestTask(context, 3723, this) {
            public Object executeRunnableRequestData() {
                // Sends the clinic id, the clinic's koalaid and this doctor's id. cancelNotice
                // below takes the same three values.
                return doctorApi.sendNotice(context, UserSession.getCurrentClinic().getClinicid(), UserSession.getCurrentClinic().getKoalaid(), doctorInfo.getDoctorid());
            }
        };
    }

    /**
     * 取消转诊通知责任人
     */
    public void sendCloseRequest() {
        new RequestTask(context, 3721, this) {
            public Object executeRunnableRequestData() {
                return doctorApi.cancelNotice(EmployeeInfoAcitivity.this.context, UserSession.getCurrentClinic().getClinicid(), UserSession.getCurrentClinic().getKoalaid(), doctorInfo.getDoctorid());
            }
        };
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.riv_doctorinfo_headphoto: {
                openHeadPhoto(doctorInfo.getPicture());
                break;
            }
            case R.id.rl_doctorinfo_performance: {
                openPerformance();
                break;
            }
            case R.id.ll_doctorinfo_chat: {

                // Chat and call both stop here in a demo clinic; returning leaves the switch and
                // the method together.
                if (UserSession.isDemoClinic()) {

                    UserSession.showDemoClinicUnavailable(context);

                    return;
                }
                startChat();
                break;
            }
            case R.id.ll_doctorinfo_call: {

                if (UserSession.isDemoClinic()) {

                    UserSession.showDemoClinicUnavailable(context);

                    return;
                }

                dialPhone();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Opens the performance page for this doctor object, with the fixed extras type 0 and info
     * false.
     */
    private void openPerformance() {
        Intent intent = new Intent();
        intent.setClass(context, B4_DoctorPerformanceActivity.class);
        intent.putExtra("doctor", doctorInfo);
        intent.putExtra("type", 0);
        intent.putExtra("info", false);
        startActivity(intent);
    }

    /**
     * Opens the avatar viewer for the URL, with download allowed.
     */
    private void openHeadPhoto(String webUrl) {
        Intent intent = new Intent();
        intent.setClass(context, C3_CustomerHeadviewActivity.class);
        intent.putExtra("url", webUrl);
        intent.putExtra("is_download_able", true);// true可下载;false不可下载
        startActivity(intent);
    }

    /**
     * When isprofessional is 2, contact is by SMS, only if a phone exists and only after the
     * send-SMS permission is granted; a denial does nothing. Otherwise it opens the chat screen
     * with the cached clinic chat item, or builds a group-chat item keyed by the doctor's clinic
     * id.
     */
    private void startChat() {
        if (UserSession.getCurrentClinic().getIsprofessional() == 2) {
            if (!TextUtils.isEmpty(doctorInfo.getDoctorphone())) {
                if (permissionHelper == null) {
                    permissionHelper = PermissionHelper.newInstance();
                }
                permissionHelper.requestSendSms((Activity) context, null, false, new PermissionRequester.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        sendSms();
                    }
                    @Override
                    public void onDenied() {
                    }
                });
            }
        } else {

            ChatItem cacheItem = ChatItemCache.findClinicItem();

            Intent i = new Intent();
            i.setClass(context, D11_ChattingAty.class);
            if (cacheItem == null) {
                cacheItem = new ChatItem();
                cacheItem.setClinicid(doctorInfo.getClinicid());
                cacheItem.setOpenid(doctorInfo.getClinicid());
                // Names the new group chat as the current clinic's name followed by "群聊".
                cacheItem.setCustomername(UserSession.getCurrentClinic().getName() + "群聊");
                cacheItem.setCanim("1");
                cacheItem.setMsgsource(1);
                cacheItem.setToken(doctorInfo.getClinicid());
            }

            i.putExtra("chat", cacheItem);
            i.putExtra("iscustomer", false);

            startActivity(i);
        }
    }

    private void sendSms() {
        // An smsto URI with ACTION_SENDTO opens a message composer addressed to the doctor's
        // phone.
        Uri smsToUri = Uri.parse("smsto:" + doctorInfo.getDoctorphone());
        Intent mIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
        if (CommonUtils.canHandleIntent(this, mIntent)) {
            startActivity(mIntent);
        } else {
            ToastUtils.show(context, "尝试发送短信失败...", Toast.LENGTH_LONG);
        }
    }

    /**
     * The order matters: readIntentExtras sets doctorInfo, which initView and initToggle read.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employee_info);

        readIntentExtras();

        initView();

        initToggle();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the results so requestSendSms can call onGranted or onDenied. The helper is
        // still null if no SMS was ever requested.
        if (permissionHelper != null) {
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
