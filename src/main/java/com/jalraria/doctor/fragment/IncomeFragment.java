/*
 * Shows one income card (year, day or month, chosen by the "position" argument) with a paid-fee
 * figure, an eye toggle that hides or shows that figure, and a smoothed line chart for clinics
 * whose getIsprofessional() is not 2. The lifecycle order matters: onAttach reads the position,
 * onCreateView binds the views, and onActivityCreated calls updateIncomeTitle before updateBanner,
 * because updateBanner does nothing until updateIncomeTitle finds privilege 10801 or 10802 and
 * sets bannerShown. Tapping the verify area runs a gesture-password gate, which can be first-time
 * setup, a 15-minute grace period or a verify screen, and its results come back through
 * onActivityResult and end in openReport. Professional clinics get a web report; all others get
 * the native detail screen fed with the cached banner.
 */
package com.jalraria.doctor.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.activity.A19_PwdGestureDrawActivity;
import com.jalraria.doctor.app.activity.A8_VerifyUserActivity;
import com.jalraria.doctor.app.activity.B0_BusinessDetailActivity;
import com.jalraria.doctor.app.activity.BrowseActivity;
import com.jalraria.doctor.app.basedata.ApiInterface;
import com.jalraria.doctor.app.basedata.CurrentClinicPrivileges;
import com.jalraria.doctor.app.bean.B0_Banner;
import com.jalraria.doctor.app.bean.Business;
import com.jalraria.doctor.app.bean.ClinicInfo;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.utils.chart.CubeLineChart;

import java.util.Date;

public class IncomeFragment extends BaseFragment implements View.OnClickListener {

    private FrameLayout chartContainer;

    private TextView incomeText;
    private TextView payfeeText;

    private ImageView eyeOpenIcon;
    private ImageView eyeToggleIcon;

    private View verifyView;

    private int position;
    /**
     * Starts as an empty banner so openReport and onActivityCreated always have an object to pass;
     * only updateBanner replaces it, and only while bannerShown is true.
     */
    private B0_Banner banner = new B0_Banner();
    /**
     * Set only by updateIncomeTitle, from the 10801/10802 privileges; while false, updateBanner
     * returns at once and neither stores nor draws the banner.
     */
    private boolean bannerShown = false;

    /**
     * Must be set through setToggleListener before the eye icon can be tapped, since onClick calls
     * it without a null check.
     */
    private OnToggleListener toggleListener;

    /**
     * Returns true only when the user has a gesture password and no stored verify time lies within
     * 15 minutes of now (15*60*1000 = 900,000 ms). Because of Math.abs, a stored time 10 minutes
     * in the future also counts as fresh. A user with no gesture password gets false, so
     * checkGestureVerify opens the report directly.
     */
    private boolean needGestureVerify() {
        String gesturePwd = UserSession.getCurrentUser().getGesturepassword();
        if (!TextUtils.isEmpty(gesturePwd)) {
            String gvTime = CommonUtils.getInfoConfigString(context, UserSession.getCurrentUser().getUserid() + "gesture_pwd_right_verify_time");
            if (!TextUtils.isEmpty(gvTime)) {
                Date now = new Date();
                Date d = CommonUtils.parseDate(gvTime);
                long deltaTime = Math.abs(d.getTime() - now.getTime());
                if (deltaTime <= 15 * 60 * 1000) {      //验证有效，不需要再进行手势密码校验
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Order matters: first-time setup is checked before the grace period, so a new user without a
     * gesture password is sent to setup, and the report opens later from onActivityResult with
     * request code 2002.
     */
    private void checkGestureVerify() {
        //是否需要显示手势密码
        if (showGestureSetupIfNeeded(2002)) {
            return;
        }

        //是否需要原手势密码验证
        if(!needGestureVerify()) {  //验证有效，不需要再进行手势密码校验
            openReport();
        } else {
            startVerify(1002);
        }
    }

    /**
     * Uses a second window of 3*60*60*1000 = 10,800,000 ms (three hours) on the per-user
     * "verify_time" value. Inside that window it opens A8_VerifyUserActivity; otherwise, or when
     * no time is stored, it opens the gesture drawing screen. Both intents carry pwd_gesture_type
     * 1002. The request code is the resultcode argument, and the only caller passes 1002, which
     * onActivityResult handles.
     */
    private void startVerify(int resultcode){
        boolean is_verify_user = false;
        String verify_time = CommonUtils.getInfoConfigString(context,UserSession.getCurrentUser().getUserid()+"verify_time" );
        if (!TextUtils.isEmpty(verify_time)){
            Date now = new Date();
            Date dt = CommonUtils.parseDate(verify_time);
            long deltaTime = Math.abs(dt.getTime() - now.getTime());
            if (deltaTime <= 3*60*60*1000) {
                is_verify_user=true;
            }
        }
        Intent intent = new Intent();
        if (is_verify_user){
            //验证密码
            intent.setClass(context,A8_VerifyUserActivity.class);
            intent.putExtra("is_next",false);
            intent.putExtra("pwd_gesture",true);
            intent.putExtra("pwd_gesture_type", 1002);
        }else {
            intent.setClass(context,A19_PwdGestureDrawActivity.class);
            intent.putExtra("pwd_gesture_type", 1002);
            intent.putExtra("title","解锁手势");
        }
        startActivityForResult(intent,resultcode);
    }

    @Override
    public void onClick(View v) {
        // Drops taps that isFastClick treats as too close together, so a double tap cannot start
        // two verify screens.
        if (CommonUtils.isFastClick()){
            return;
        }
        switch (v.getId()){
            case R.id.chart_verify:
                checkGestureVerify();
                break;
            case R.id.pay_fee_switch://眼睛
                toggleListener.onToggle();
                break;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        Bundle bundle = getArguments();
        // getArguments() must be non-null here; a missing "position" key falls back to 0, which
        // the non-professional code treats as the year card.
        position = bundle.getInt("position", 0);
    }

    private void openReport() {
        ClinicInfo ci = UserSession.getCurrentClinic();
        // A clinic with getIsprofessional() == 2 gets the browser report; any other value gets the
        // native detail screen.
        if (ci.getIsprofessional() == 2) {
            String session = UserSession.getCurrentUser().getSession();
            String url = "";
            String date = "";
            // Only position 2 adds the month parameter; every other position sends the report URL
            // without a type.
            if(position == 2){
                date = "&type=month";
            }
            // ApiInterface.IS_DEBUG picks the debug or the release report host; the query
            // parameters are the same in both.
            if(ApiInterface.IS_DEBUG) {
                url = "http://debug.report.example/PhoneReport/www/index.php?m=Bill&clinicid="+ci.getClinicid()+"&doctorid="+
                        ci.getKoalaid()+"&session="+session+date;
            }else{
                url = "https://report.example/PhoneReport/www/index.php?m=Bill&clinicid="+ci.getClinicid()+"&doctorid="
                        +ci.getKoalaid()+"&session="+session+date;
            }
            Intent intent = new Intent();
            intent.setClass(context,BrowseActivity.class);
            intent.putExtra("isShare",false);
            intent.putExtra("url",url);
            intent.putExtra("title",ci.getName());
            startActivity(intent);
        } else {
            // Uses the same position groups as updateBanner: position 0 or 3 gives type 2 (the
            // year card), 1 or 4 gives type 0 (the day card), and anything else, such as 2, gives
            // type 1 (the month card).
            int type = 0;
            if (position == 0 || 3 == position) {
                type = 2;
            } else if (1 == position || 4 == position) {
                type = 0;
            } else {
                type = 1;
            }
            Intent intent = new Intent(context, B0_BusinessDetailActivity.class);
            // Passes whatever banner updateBanner last stored, which is still the empty initial
            // banner if no data has arrived yet.
            intent.putExtra("chartA_data", banner);
            intent.putExtra("type", type);
            startActivity(intent);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null root means the layout_* attributes on the XML root are ignored,
        // and the view is not attached here.
        View view = inflater.inflate(R.layout.income_chart, null);
        bindViews(view);
        return view;
    }

    /**
     * Open shows the fee text, hides eyeOpenIcon and sets the toggle image to level 0; closed does
     * the reverse with level 1. The visibility checks skip set calls when nothing would change.
     */
    public void setEyeState(boolean open) {
        if (open) {
            if (payfeeText.getVisibility() != View.VISIBLE) {
                payfeeText.setVisibility(View.VISIBLE);
            }
            if (eyeOpenIcon.getVisibility() == View.VISIBLE) {
                eyeOpenIcon.setVisibility(View.GONE);
            }
            eyeToggleIcon.setImageLevel(0);
        } else {
            if (payfeeText.getVisibility() == View.VISIBLE) {
                payfeeText.setVisibility(View.GONE);
            }
            if (eyeOpenIcon.getVisibility() != View.VISIBLE) {
                eyeOpenIcon.setVisibility(View.VISIBLE);
            }
            eyeToggleIcon.setImageLevel(1);
        }
    }

    public interface OnToggleListener {
        void onToggle();
    }

    public void setToggleListener(OnToggleListener toggleListener) {
        this.toggleListener = toggleListener;
    }

    private void bindViews(View view) {
        chartContainer = (FrameLayout) view.findViewById(R.id.chart_container);
        incomeText = (TextView) view.findViewById(R.id.income_title);
        payfeeText = (TextView) view.findViewById(R.id.pay_fee_text);
        eyeOpenIcon = (ImageView) view.findViewById(R.id.pay_fee_open);
        eyeToggleIcon = (ImageView) view.findViewById(R.id.pay_fee_switch);
        verifyView = view.findViewById(R.id.chart_verify);
    }

    /**
     * Runs only when the per-user "is_first" flag is empty and the user has no gesture password.
     * It launches setup with pwd_gesture_type 1000 and then writes "1" to the flag right away, so
     * setup is offered at most once per user even if it is cancelled. Returning true stops
     * checkGestureVerify, and onActivityResult opens the report for request code 2002 whatever the
     * result.
     */
    private boolean showGestureSetupIfNeeded(int resultCode) {
        //添加判断，是否是第一次登陆，如果是第一次登陆需要弹出设置手势的界面
        String is_first = CommonUtils.getInfoConfigString(context, UserSession.getCurrentUser().getUserid() + "is_first");
        if (TextUtils.isEmpty(is_first)) {
            String gesturepassword = UserSession.getCurrentUser().getGesturepassword();
            if (TextUtils.isEmpty(gesturepassword)) {
                //设置手势密码
                Intent intent = new Intent();
                intent.setClass(context, A19_PwdGestureDrawActivity.class);
                intent.putExtra("is_first", true);
                intent.putExtra("pwd_gesture_type", 1000);
                intent.putExtra("title", "设置手势密码");
                startActivityForResult(intent, resultCode);
                CommonUtils.putInfoConfigString(context, UserSession.getCurrentUser().getUserid() + "is_first", "1");
                return true;
            }
        }
        return false;
    }

    public void updateBanner(B0_Banner banner) {
        if (!bannerShown) {
            return;
        }
        this.banner = banner;
        //设置眼睛状态为闭眼
        setEyeState(false);

        // Non-professional clinics get a chart and the year, day or month fee; professional
        // clinics get only the fee text.
        if (UserSession.getCurrentClinic().getIsprofessional() != 2) {   //专业版不显示图表
            CubeLineChart chart = new CubeLineChart(context);
            chart.setDisplayFlags(false, false, false, false, false, true, true);
            //设置曲线平滑度
            chart.setCubeDepth(0.5f);
            if (position == 0 || 3 == position) {
                //今年
                Business b = banner.getYear();
                //坐标轴值
                chart.setValues(b.getValues());
                // Year and day charts both use label counts (5, 12), while the month branch uses
                // (5, 15); an empty payfee is shown as "0.00" in every branch.
                chart.setLabelCounts(5, 12);
                if (!TextUtils.isEmpty(b.getPayfee())) {
                    payfeeText.setText(b.getPayfee());
                } else {
                    payfeeText.setText("0.00");
                }
            } else if (1 == position || 4 == position) {
                //本日
                Business b = banner.getDay();
                chart.setValues(b.getValues());
                chart.setLabelCounts(5, 12);
                if (!TextUtils.isEmpty(b.getPayfee())) {
                    payfeeText.setText(b.getPayfee());
                } else {
                    payfeeText.setText("0.00");
                }
            } else {
                //本月
                Business b = banner.getMonth();
                chart.setValues(b.getValues());
                chart.setLabelCounts(5, 15);
                if (!TextUtils.isEmpty(b.getPayfee())) {
                    payfeeText.setText(b.getPayfee());
                } else {
                    payfeeText.setText("0.00");
                }
            }
            // Clears the container first, so each updateBanner call replaces the chart instead of
            // stacking a new one on top.
            chartContainer.removeAllViews();
            chartContainer.addView(chart.createChartView());
        } else {
            // The professional mapping differs from the chart branch: position 1 or 3 shows the
            // day figure and every other position, 0 included, shows the month figure.
            if (1 == position || 3 == position) {
                //本日
                Business b = banner.getDay();
                if (!TextUtils.isEmpty(b.getPayfee())) {
                    payfeeText.setText(b.getPayfee());
                } else {
                    payfeeText.setText("0.00");
                }
            } else {
                //本月
                Business b = banner.getMonth();
                if (!TextUtils.isEmpty(b.getPayfee())) {
                    payfeeText.setText(b.getPayfee());
                } else {
                    payfeeText.setText("0.00");
                }
            }
        }

        // The key joins "banner_see", the user id and the clinic id, so each user and clinic pair
        // keeps its own eye state. An empty value or "1" means open; any other value means closed.
        String s = CommonUtils.getInfoConfigString(context, "banner_see" + UserSession.getCurrentUser().getUserid() + UserSession.getCurrentClinic().getClinicid());
        if (TextUtils.isEmpty(s) || s.equals("1")) {
            setEyeState(true);
        } else {
            setEyeState(false);
        }
    }

    public void updateIncomeTitle() {
        // Without both privileges the verify area is hidden and bannerShown is cleared; with
        // either one the area is shown and starts taking clicks.
        if (!CurrentClinicPrivileges.hasPrivilege10801() && !CurrentClinicPrivileges.hasPrivilege10802()) {
            bannerShown = false;
            verifyView.setVisibility(View.GONE);
        } else {
            bannerShown = true;
            verifyView.setVisibility(View.VISIBLE);
            verifyView.setOnClickListener(this);
        }

        if (UserSession.getCurrentClinic().getIsprofessional() != 2) {   //专业版不显示图表
            StringBuffer strTemp = new StringBuffer();
            if (0 == position || 3 == position) {
                strTemp.append(context.getString(R.string.a0_current_year));
            } else if (1 == position || 4 == position) {
                strTemp.append(context.getString(R.string.a0_current_day));
            } else {
                strTemp.append(context.getString(R.string.a0_current_month));
            }

            // Only 10802 decides the suffix, so a user who has just 10801 sees the verify area but
            // a title ending with the a0_no_see text.
            if (CurrentClinicPrivileges.hasPrivilege10802()) {
                strTemp.append(context.getString(R.string.a8_collected_fee));
            } else {
                strTemp.append(context.getString(R.string.a0_no_see));
            }
            incomeText.setText(strTemp.toString());
        } else {
            // Professional titles are fixed strings, with the day wording for position 1 or 3,
            // matching the figure that updateBanner picks.
            if (1 == position || 3 == position) {
                incomeText.setText("今日实收合计(元)");
            } else {
                incomeText.setText("本月实收合计(元)");
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The eye state is applied here and again inside updateBanner; the second call matters
        // only when bannerShown is true, since otherwise updateBanner returns early.
        eyeToggleIcon.setOnClickListener(this);
        updateIncomeTitle();
        String s = CommonUtils.getInfoConfigString(context, "banner_see" + UserSession.getCurrentUser().getUserid() + UserSession.getCurrentClinic().getClinicid());
        if (TextUtils.isEmpty(s) || s.equals("1")) { //默认睁眼
            setEyeState(true);
        } else {
            setEyeState(false);
        }
        // Calls updateBanner with the field's current value, which is the empty initial banner
        // unless updateBanner has already stored one.
        updateBanner(banner);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The setup screen (request 2002) leads to the report whatever resultCode it returns.
        if(requestCode == 2002) {
            openReport();
        }else if (1002 == requestCode) {
            // Only a RESULT_OK verify saves the time and opens the report; the saved time starts
            // the 15-minute window that needGestureVerify checks.
            if (Activity.RESULT_OK == resultCode) {
                //验证完成，保存验证时间
                CommonUtils.putInfoConfigString(context, UserSession.getCurrentUser().getUserid() + "gesture_pwd_right_verify_time", CommonUtils.formatDate(new Date()));
                //跳转到详情
                openReport();
            }
        } else if (113 == requestCode) {
            // Request 113 only refreshes the saved verify time and opens nothing.
            if (Activity.RESULT_OK == resultCode) {
                //验证完成，保存验证时间
                CommonUtils.putInfoConfigString(context, UserSession.getCurrentUser().getUserid() + "gesture_pwd_right_verify_time", CommonUtils.formatDate(new Date()));
            }
        }
    }
}
