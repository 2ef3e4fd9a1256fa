/*
 * Drives the user's profile page: name, title, avatar, app name, an update dot and, for anchors,
 * an income panel that is inflated on demand. onResume hides the college entries when
 * ApiInterface.IS_COLLEGE_VISIABLE is false; otherwise it schedules the income request. In both
 * cases it then redraws the profile from UserSession. Income arrives through RequestTask tag 6314
 * into the shared income bean, and a manual update check uses tag 4, guarded by checkingUpdate.
 * Both answers come back to OnResponseResults, which also ends the pull-to-refresh spinner.
 * onClick maps each entry view to its screen and skips fast double taps.
 */
package com.jalraria.doctor.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.res.util.ToastUtils;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.activity.A10_MyClinicActivity;
import com.jalraria.doctor.app.activity.A1_UserInfoActivity;
import com.jalraria.doctor.app.activity.A3_SettingActivity;
import com.jalraria.doctor.app.activity.A6_AboutUsActivity;
import com.jalraria.doctor.app.activity.A9_FeedBackActivity;
import com.jalraria.doctor.app.activity.C3_CustomerHeadviewActivity;
import com.jalraria.doctor.app.activity.J10_MyLiveCourseActivity;
import com.jalraria.doctor.app.activity.J11_LiveIncomeActivity;
import com.jalraria.doctor.app.activity.J3_BlacklistActivity;
import com.jalraria.doctor.app.activity.J7_MyAttentionActivity;
import com.jalraria.doctor.app.activity.J8_PurchaseHistoryActivity;
import com.jalraria.doctor.app.activity.J8_StudyHistoryActivity;
import com.jalraria.doctor.app.activity.J9_MyFansActivity;
import com.jalraria.doctor.app.activity.weexActivity.WeexActivity;
import com.jalraria.doctor.app.basedata.ApiInterface;
import com.jalraria.doctor.app.basedata.MyApplication;
import com.jalraria.doctor.app.bean.AnchorIncome;
import com.jalraria.doctor.app.bean.UserInfo;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.dao.AppUpdateParser;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.glide.GlideRequestFactory;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.view.RoundImageView;
import com.jalraria.doctor.api.AppVersionApi;
import com.jalraria.doctor.api.CourseApi;
import com.jalraria.doctor.task.RequestTask;

public class MineFragment extends BaseFragment implements View.OnClickListener, ResponseResultInterface, SwipeRefreshLayout.OnRefreshListener {

    private TextView nameText, appNameText, gradeText;
    private RoundImageView avatar;
    private String avatarUrl;
    /**
     * True while a manual update check is running, so repeated taps on the version entry start no
     * second request. It is cleared when the tag 4 response arrives.
     */
    private boolean checkingUpdate = false;
    /**
     * Passed to loadAnchorIncomeDetail and read back after the tag 6314 response. Its getIsanchor
     * value decides both whether the income panel appears and the key_1 extra sent to
     * A3_SettingActivity.
     */
    private AnchorIncome income = new AnchorIncome();
    private SwipeRefreshLayout refreshLayout;
    private ImageView updateDot;
    /**
     * Both stay null until the anchor ViewStub is inflated, and that null check is how
     * OnResponseResults knows whether inflation is still needed.
     */
    private TextView totalIncomeText, yesterdayIncomeText;
    /**
     * Kept from onCreateView so that later callbacks can find views, including those inflated from
     * the stub.
     */
    private View rootView;

    private void initViews(View rootView) {
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refresh_layout);
        rootView.findViewById(R.id.btn_user_info).setOnClickListener(this);
        avatar = (RoundImageView) rootView.findViewById(R.id.iv_avatar);
        nameText = (TextView) rootView.findViewById(R.id.txt_name);
        gradeText = (TextView) rootView.findViewById(R.id.txt_grade);
        rootView.findViewById(R.id.btn_modify_pwd).setOnClickListener(this);

        rootView.findViewById(R.id.btn_setting).setOnClickListener(this);
        rootView.findViewById(R.id.btn_company).setOnClickListener(this);
        avatar.setOnClickListener(this);
        rootView.findViewById(R.id.btn_my_focus).setOnClickListener(this);
        rootView.findViewById(R.id.btn_my_junior_msg).setOnClickListener(this);    // 我的评论
        rootView.findViewById(R.id.btn_my_history).setOnClickListener(this);
        rootView.findViewById(R.id.btn_my_order).setOnClickListener(this);
        rootView.findViewById(R.id.btn_version).setOnClickListener(this);
        LinearLayout aboutUsBtn = (LinearLayout) rootView.findViewById(R.id.btn_about_us);
        aboutUsBtn.setOnClickListener(this);
        appNameText = (TextView) rootView.findViewById(R.id.txt_app_name);
        updateDot = (ImageView) rootView.findViewById(R.id.img_update_status);
        // Hidden right after its listener is set, so the manual update check in onClick can be
        // reached only while this view is visible.
        rootView.findViewById(R.id.btn_version).setVisibility(View.GONE);
    }

    private void loadIncome() {

        // Tag 6314 sends the result to the income branch of OnResponseResults, which unboxes it as
        // a boolean.
        new RequestTask(getActivity(), 6314, this) {

            @Override
            public Object executeRunnableRequestData() {


                return new CourseApi(MineFragment.this.context).loadAnchorIncomeDetail(income);
            }
        };
    }

    /**
     * Opens the full avatar view with download enabled; onClick calls this only for a non-empty
     * avatarUrl.
     */
    private void openCustomerHeadview(String avatar2) {
        Intent intent = new Intent();
        intent.setClass(getContext(), C3_CustomerHeadviewActivity.class);
        intent.putExtra("url", avatar2);
        intent.putExtra("is_download_able", true);
        startActivity(intent);
    }

    private void refreshUserInfo() {
        UserInfo myInfo = UserSession.getUserInfo();

        // Falls back to the bound mobile number when no name is set, and to the clinic's docduty
        // when grade is empty.
        if (!TextUtils.isEmpty(myInfo.getName())) {
            nameText.setText(myInfo.getName());
        } else {
            nameText.setText(myInfo.bindmobile);
        }
        String graden = myInfo.grade;
        if (TextUtils.isEmpty(graden)) {
            graden = UserSession.getCurrentClinic().getDocduty();
        }
        gradeText.setText(graden);

        String pic = myInfo.getPicture();
        // avatarUrl is kept for the avatar click. With no picture, the press effect is turned off,
        // and onClick also ignores the tap.
        avatarUrl = pic;
        if (TextUtils.isEmpty(pic)) {
            avatar.setIsNeedOnpress(false);
        } else {
            avatar.setIsNeedOnpress(true);
        }

        GlideRequestFactory.with(getActivity().getApplicationContext()).load(pic).placeholder(R.mipmap.default_ic_headpic).into(avatar);

        appNameText.setText(MyApplication.APP_NAME);

        // The dot shows only when the stored update info has a higher versionCode than the
        // installed app. For example, stored 12 against installed 11 shows it, while 11 against 11
        // hides it.
        if (AppUpdateParser.getAppUpdateInfo().getVersionCode() <= CommonUtils.getVersionCode(getContext())) {
            updateDot.setVisibility(View.GONE);
        } else {
            updateDot.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void OnResponseResults(int tag, Object result) {

        // isAdded guards getContext and getString, which need the fragment to be attached. The
        // up-to-date toast appears only when nothing newer was found, and checkingUpdate is reset
        // whatever the outcome.
        if (tag == 4 && isAdded()) {
            // 检查应用更新结束
            if (AppUpdateParser.getAppUpdateInfo().getVersionCode() <= CommonUtils.getVersionCode(getContext())) {
                ToastUtils.showWithDuration(getContext(), getString(R.string.version_is_new), Toast.LENGTH_LONG);
            }

            checkingUpdate = false;
        } else if (6314 == tag) {
            // 获取主播收入
            Activity act = getActivity();
            // Returns early when the activity is gone or finishing. That also skips the spinner
            // reset at the end of this method.
            if (act == null || act.isFinishing()) {
                return;
            }

            // With a false result or getIsanchor 0, the panel is neither inflated nor updated, and
            // the profile is not redrawn here.
            boolean isSuccess = (boolean) result;
            if (isSuccess && income.getIsanchor() != 0) {
                // A ViewStub can be inflated only once, so inflation happens only while the income
                // views are still null; later responses reuse the views already found.
                if (totalIncomeText == null || yesterdayIncomeText == null) {
                    ViewStub stub = (ViewStub) rootView.findViewById(R.id.anchor_stub);
                    stub.inflate();

                    totalIncomeText = (TextView) rootView.findViewById(R.id.txt_total_income);
                    yesterdayIncomeText = (TextView) rootView.findViewById(R.id.txt_yestoday_income);

                    rootView.findViewById(R.id.btn_my_live_course).setOnClickListener(this);

                    rootView.findViewById(R.id.btn_anchor_fans).setOnClickListener(this);

                    rootView.findViewById(R.id.btn_junior_talk).setOnClickListener(this);

                    rootView.findViewById(R.id.btn_live_income).setOnClickListener(this);


                }


                String totalIncomeStr = CommonUtils.formatMoney(income.getTotal());
                SpannableString totalIncomeSpStr = CommonUtils.spanWithDefaultSize(context, totalIncomeStr);
                totalIncomeText.setText(totalIncomeSpStr);

                String yesterdayIncomeStr = CommonUtils.formatMoney(income.getYestodayTotal());
                SpannableString yesterdayIncomeSpStr = CommonUtils.spanWithDefaultSize(context, yesterdayIncomeStr);
                yesterdayIncomeText.setText(yesterdayIncomeSpStr);


                // The profile is redrawn after each successful anchor response, so refreshUserInfo
                // runs here as well as in onResume.
                refreshUserInfo();
            }
        }

        // Reached for every tag unless the income branch returned early. It ends either a
        // pull-to-refresh or the spinner started in onResume.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light, android.R.color.holo_blue_bright, android.R.color.holo_orange_light);

        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onClick(View v) {
        // Taps that CommonUtils.isFastDoubleClick flags are dropped before any view is handled.
        if (CommonUtils.isFastDoubleClick()) {
            return;
        }
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.btn_user_info:
                intent.setClass(getContext(), A1_UserInfoActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_avatar:
                if (!TextUtils.isEmpty(avatarUrl)) {
                    openCustomerHeadview(avatarUrl);
                }
                break;
            case R.id.btn_company:
                // The demo clinic gets only a toast. Otherwise, the target depends on
                // ApiInterface.IS_Malong: A9_FeedBackActivity when it equals 1, and WeexActivity
                // with recivePermission false for any other value.
                if (UserSession.isDemoClinic()) {
                    ToastUtils.show(context, "请您绑定正式诊所使用，如您还不是牙医管家正式用户，请联系客服。");
                } else {
                    if (ApiInterface.IS_Malong != 1) {
                        intent.setClass(getContext(), WeexActivity.class);
                        intent.putExtra("recivePermission", false);
                    } else {
                        intent.setClass(getContext(), A9_FeedBackActivity.class);
                    }


                    startActivity(intent);
                }

                break;
            case R.id.btn_modify_pwd:
                intent.setClass(getContext(), A10_MyClinicActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_setting:
                intent.setClass(getContext(), A3_SettingActivity.class);
                // key_1 tells the settings screen whether the income bean currently has a non-zero
                // isanchor. Before any income response, this comes from the freshly constructed
                // bean.
                intent.putExtra("key_1", income.getIsanchor() != 0);
                startActivity(intent);
                break;
            case R.id.btn_about_us:
                intent.setClass(getContext(), A6_AboutUsActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_my_focus:
                intent.setClass(getContext(), J7_MyAttentionActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_my_junior_msg:
                // This entry only shows a toast; it opens no screen.
                ToastUtils.showWithDuration(context, "我的评论", Toast.LENGTH_SHORT);
                break;
            case R.id.btn_my_order:
                intent.setClass(getContext(), J8_PurchaseHistoryActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_my_history:
                intent.setClass(getContext(), J8_StudyHistoryActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_anchor_fans:
                intent.setClass(getContext(), J9_MyFansActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_junior_talk:
                intent.setClass(getContext(), J3_BlacklistActivity.class);
                intent.putExtra("title", "黑名单");
                intent.putExtra("customername", "解除黑名单");
                intent.putExtra("key_1", 1);
                startActivity(intent);
                break;
            case R.id.btn_live_income:
                intent.setClass(getContext(), J11_LiveIncomeActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_my_live_course:
                intent.setClass(getContext(), J10_MyLiveCourseActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_version:
                // The flag is set from the request body and cleared by the tag 4 branch of
                // OnResponseResults.
                if (!checkingUpdate) {
                    // 手动去检查应用更新
                    new RequestTask(getContext(),
                            4, this) {

                        @Override
                        public Object executeRunnableRequestData() {
                            checkingUpdate = true;
                            return AppVersionApi.checkAppVersion(
                                    MineFragment.this.getContext(), true);
                        }
                    };
                }

            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_mine,
                container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onRefresh() {
        // When IS_COLLEGE_VISIABLE is false, nothing is requested, so the spinner is stopped here.
        // Otherwise OnResponseResults stops it.
        if (!ApiInterface.IS_COLLEGE_VISIABLE) {
            refreshLayout.setRefreshing(false);
            return ;
        }
        loadIncome();
    }



    @Override
    public void onResume() {
        super.onResume();

        if (!ApiInterface.IS_COLLEGE_VISIABLE) {
            rootView.findViewById(R.id.btn_my_focus).setVisibility(View.GONE);
            rootView.findViewById(R.id.btn_my_junior_msg).setVisibility(View.GONE);
            rootView.findViewById(R.id.btn_my_history).setVisibility(View.GONE);
            rootView.findViewById(R.id.btn_my_order).setVisibility(View.GONE);

        } else {
            // Whenever the feature is on, each resume shows the spinner and reloads income after a
            // 20 ms delay on the main looper.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(true);

                    loadIncome();
                }
            }, 20);
        }
        // Redraws the profile from UserSession on every resume, in both branches.
        refreshUserInfo();
    }
}
