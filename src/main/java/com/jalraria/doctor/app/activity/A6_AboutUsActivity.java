/*
 * Shows an about screen that sets its title and description, displays a dashed service number and
 * routes taps on its rows. The policy, privacy and update rows each open BrowseActivity with a
 * help-page URL, and with the isShare and is_return_ensure extras set to false. The chat row
 * launches an mqqwpa chat URI carrying the same number, and shows a toast if nothing can handle
 * it. The phone row asks for call permission through a PermissionHelper that is created on first
 * use, and dials only when permission is granted. onRequestPermissionsResult passes the system's
 * answer back to that helper, which is how its grant callback is reached.
 */
package com.jalraria.doctor.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.utils.PermissionHelper;
import com.jalraria.doctor.app.utils.PermissionRequester;
import com.jalraria.doctor.app.utils.RoundingUtils;

/**关于我们
 *
 */
public class A6_AboutUsActivity extends BaseActivity implements View.OnClickListener {

    /**标题文本
     */
    private TextView titleText;
    /**描述文本
     */
    private TextView descText;
    /**隐私协议布局
     */
    private LinearLayout policyLayout;
    /**QQ布局
     */
    private LinearLayout qqLayout;
    /**升级布局
     */
    private LinearLayout updateLayout;
    /**电话布局
     */
    private LinearLayout phoneLayout;

    /**电话号
     */
    private final String phoneNumber = "4000000000";
    /**电话号
     */
    private final String serviceNumber = phoneNumber;
    /**电话号
     */
    private String displayPhone = "400-000-0000";
    /**电话文本
     */
    private TextView phoneText;
    /**拨号权限请求
     */
    private PermissionHelper permissionHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because initView looks up every view in this
        // layout.
        setContentView(R.layout.activity_a6_about_us);
        prepareState();
        initView();
        loadData();
    }

    private void prepareState() {

    }

    /**
     * 界面的所有组件的注册/绑定或修改
     */
    private void initView() {
        // Hides the shared title bar's right text, because this screen attaches no handler to it.
        findViewById(R.id.title_right_text).setVisibility(View.GONE);
        titleText = findViewById(R.id.title_text);
        titleText.setText(getString(R.string.label_about_us_activity));
        descText = findViewById(R.id.desc_text);
        descText.setText(getString(R.string.label_about_us_desc));

        policyLayout = findViewById(R.id.private_policy_layout);
        // The name text and the whole policy layout are both clickable and reach different cases
        // in onClick. The name opens the privacy page and the surrounding layout opens the policy
        // page.
        findViewById(R.id.private_policy_name).setOnClickListener(this);
        policyLayout.setOnClickListener(this);
        qqLayout = findViewById(R.id.qq_layout);
        qqLayout.setOnClickListener(this);
        updateLayout = findViewById(R.id.update_layout);
        updateLayout.setOnClickListener(this);
        phoneLayout = findViewById(R.id.phone_layout);
        phoneLayout.setOnClickListener(this);

        phoneText = findViewById(R.id.phone_num);
        // Only the dashed form is shown; the chat URI and dialing use the undashed phoneNumber.
        phoneText.setText(displayPhone);
    }

    private void loadData() {

    }

    @Override
    public void onClick(View v) {
        // Taps that RoundingUtils.isRapidRepeatTwoHundredMs reports as rapid repeats are ignored,
        // so a double tap does not open two pages or start two requests.
        if (RoundingUtils.isRapidRepeatTwoHundredMs()) {
            return;
        }
        Intent intent;
        switch (v.getId()) {
            case R.id.private_policy_layout:
                intent = new Intent();
                intent.setClass(activity, BrowseActivity.class);
                intent.putExtra("isShare", false);
                intent.putExtra("is_return_ensure", false);
                intent.putExtra("url", "https://help.doctor-app.example/android_policy/");
                activity.startActivity(intent);
                break;
            case R.id.qq_layout:
                try {
                    // The number is passed as the uin parameter. If no installed app handles this
                    // scheme, startActivity throws, and the catch below turns that into a long
                    // toast instead of a crash.
                    String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + phoneNumber;
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    Toast.makeText(this, getResources().getString(R.string.str_toast_install_QQ), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.update_layout:
                intent = new Intent();
                intent.setClass(activity, BrowseActivity.class);
                intent.putExtra("isShare", false);
                intent.putExtra("is_return_ensure", false);
                intent.putExtra("url", "https://help.doctor-app.example/updating_android/");
                activity.startActivity(intent);
                break;
            case R.id.phone_layout:
                // Created on the first phone tap and kept in the field, so
                // onRequestPermissionsResult can forward results to the same instance that made
                // the request.
                if (permissionHelper == null) {
                    permissionHelper = PermissionHelper.newInstance();
                }
                // The inherited context is cast to Activity for the request. onDenied has an empty
                // body, so a denial leaves the screen as it was.
                permissionHelper.requestCallPhone((Activity) context, null, false, new PermissionRequester.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        // serviceNumber holds the same value as phoneNumber, so the dialed number
                        // matches the chat uin.
                        RoundingUtils.dialPhone(context, serviceNumber);
                    }

                    @Override
                    public void onDenied() {

                    }
                });
                break;
            case R.id.private_policy_name:
                intent = new Intent();
                intent.setClass(activity, BrowseActivity.class);
                intent.putExtra("isShare", false);
                intent.putExtra("is_return_ensure", false);
                intent.putExtra("url", "https://help.doctor-app.example/android_privacy/");
                activity.startActivity(intent);
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwarding is skipped when the phone row was never tapped, because then no helper exists
        // and no request of its own is pending.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionHelper != null) {
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
