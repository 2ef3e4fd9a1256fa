/*
 * Runs the clinic home screen: a looping banner pager of IncomeFragment pages, a workbench grid,
 * counters for today's work, tomorrow's schedule and historic debt, a sub-advert strip, a clinic
 * switcher and an add menu. Each RequestTask is built with a numeric code and a listener, and
 * OnResponseResults switches on that code to update views. refreshClinic is the central reload: it
 * resets the counters, reloads workbench items and doctors, then requests banner data. Hiding or
 * showing figures and opening reports sit behind a gesture check, and onActivityResult resumes the
 * action from its request code. onActivityCreated must run initLists before refreshClinic, which
 * reads pendingClinic.
 */
package com.jalraria.doctor.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.res.util.ToastUtils;

import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.AppointmentApi;
import com.jalraria.doctor.api.BusinessRequest;
import com.jalraria.doctor.api.ClinicApi;
import com.jalraria.doctor.api.DoctorApi;
import com.jalraria.doctor.api.WorkbenchItemManager;
import com.jalraria.doctor.task.RequestTask;
import com.jalraria.doctor.app.activity.A19_PwdGestureDrawActivity;
import com.jalraria.doctor.app.activity.A2_QRCardActivity;
import com.jalraria.doctor.app.activity.A8_VerifyUserActivity;
import com.jalraria.doctor.app.activity.AA0_ActiveListActivity;
import com.jalraria.doctor.app.activity.B0_BusinessDetailActivity;
import com.jalraria.doctor.app.activity.B1_WorkSettingActivity;
import com.jalraria.doctor.app.activity.B2_TodayWorkActivity;
import com.jalraria.doctor.app.activity.B6_HistoryDebtActivity;
import com.jalraria.doctor.app.activity.BrowseActivity;
import com.jalraria.doctor.app.activity.C0_CustomerMainActivity;
import com.jalraria.doctor.app.activity.C2_Joe_AddCustomerBaseInfoActivity;
import com.jalraria.doctor.app.activity.CaptureActivity;
import com.jalraria.doctor.app.activity.D12_ChatVideoActivity;
import com.jalraria.doctor.app.activity.D9_ApproveAcitivity;
import com.jalraria.doctor.app.activity.DoctorMainActivity;
import com.jalraria.doctor.app.activity.E0_MarketActivity;
import com.jalraria.doctor.app.activity.EmployeeActivity;
import com.jalraria.doctor.app.activity.H0_AppointmentActivity;
import com.jalraria.doctor.app.activity.H0_AppointmentListActivity;
import com.jalraria.doctor.app.activity.H1_AppointmentAddActivity;
import com.jalraria.doctor.app.activity.I1_AddOrEditVisitActivity;
import com.jalraria.doctor.app.activity.I2_ReVisitActivity;
import com.jalraria.doctor.app.activity.K0_ArrangeActivity;
import com.jalraria.doctor.app.activity.L0_PunchSignActivity;
import com.jalraria.doctor.app.activity.M0_InstallmentActivity;
import com.jalraria.doctor.app.activity.MvasActivity;
import com.jalraria.doctor.app.activity.PCDescActivity;
import com.jalraria.doctor.app.activity.PriceListActivity;
import com.jalraria.doctor.app.activity.R0_PermissionsGradeListAty;
import com.jalraria.doctor.app.activity.StorageHomeActivity;
import com.jalraria.doctor.app.adapter.B01_BannerPagerAdapter;
import com.jalraria.doctor.app.adapter.B0_WorkBenchAdapter;
import com.jalraria.doctor.app.adapter.TextFilterClinicListAdapter;
import com.jalraria.doctor.app.basedata.ApiInterface;
import com.jalraria.doctor.app.basedata.CurrentClinicPrivileges;
import com.jalraria.doctor.app.basedata.MyApplication;
import com.jalraria.doctor.app.bean.AdvertisBean;
import com.jalraria.doctor.app.bean.Appointment;
import com.jalraria.doctor.app.bean.B0_Banner;
import com.jalraria.doctor.app.bean.ClinicInfo;
import com.jalraria.doctor.app.bean.UserInfo;
import com.jalraria.doctor.app.bean.WorkBenchItem;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.glide.GlideRequestFactory;
import com.jalraria.doctor.app.glide.ImageLoader;
import com.jalraria.doctor.app.utils.AppActionUtils;
import com.jalraria.doctor.app.utils.BottomDialog;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.utils.Logger;
import com.jalraria.doctor.app.utils.PermissionHelper;
import com.jalraria.doctor.app.utils.PermissionRequester;
import com.jalraria.doctor.app.utils.SharedPrefUtils;
import com.jalraria.doctor.app.view.B0viewpager;
import com.jalraria.doctor.app.view.MyGridView;
import com.jalraria.doctor.app.view.RefreshLayout3;
import com.jalraria.doctor.app.view.RoundImageView;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 诊所
 */

public class ClinicFragment extends BaseFragment implements View.OnClickListener, ResponseResultInterface,
                                                            SwipeRefreshLayout.OnRefreshListener,
                                                            IncomeFragment.OnToggleListener, AdapterView.OnItemClickListener, IWXRenderListener {
    /**
     * Activity captured in onCreateView; it is null before then, and intents, preference reads and
     * most requests are built on it.
     */
    private Context hostContext;
    private MyGridView  workBenchGrid;
    private            B0_WorkBenchAdapter workBenchAdapter;
    /**
     * Cached current clinic, reassigned from UserSession by refreshClinic, refreshPermissionViews
     * and onActivityCreated; onHiddenChanged compares it with the session clinic to detect a
     * switch made elsewhere.
     */
    private            ClinicInfo          clinicInfo;
    private            B0viewpager         bannerPager;  //viewpager
    private            B01_BannerPagerAdapter bannerAdapter;
    /**
     * Its spinner is stopped when banner answer 800501 arrives, which ends a pull-to-refresh
     * started through onRefresh.
     */
    public             RefreshLayout3      refreshLayout;
    private            FrameLayout         weexContainer;
    private            TextView            clinicName;
    private            TextView            workCount;
    private            TextView            scheduleCount;
    private            TextView            debtCount;
    private            LinearLayout        clinicSwitchLayout;
    private            View                anchorView;
    private            LinearLayout        todayWorkLayout;
    private            LinearLayout        moreLayout;
    private            LinearLayout        historyDebtLayout;
    private            RelativeLayout      bannerLayout;
    private            ImageView           bannerImage;
    private            B0_Banner           banner;
    private            PopupWindow         menuPopup;
    private            RadioButton         radioLeft;
    private            RadioButton         radioMiddle;
    private            RadioButton         radioRight;
    private            RoundImageView      avatar;
    /**
     * Items with isshow 1 that the grid displays; filled by the workbench loader and rebuilt from
     * the settings screen's result.
     */
    private            List<WorkBenchItem> workItems;
    /**
     * Items not shown in the grid, kept only for flagship clinics; the -1000 answer and the
     * settings result empty or skip it otherwise.
     */
    private            List<WorkBenchItem> flagshipItems;
    private            DialogHelper        loadingDialog;
    /**
     * Passed to bindClinicByQrcode; when refreshClinic later finds a non-empty clinic id here it
     * switches the session to that clinic and clears the id, so each bind causes one switch.
     */
    private            ClinicInfo          pendingClinic;
    /**
     * Id of the clinic this screen last rendered; onResume compares it with the session clinic to
     * choose between a full refreshClinic and a plain banner reload.
     */
    private            String              clinicId;
    private            LinearLayout        pcLayout;
    private            BottomDialog        guideDialog;
    /**
     * Mirrors the visibility refreshClinic gives pcLayout; showGuideDialog reads it only when it
     * first builds the dialog.
     */
    private            boolean             guideVisible = true;
    /**
     * Logical banner page: 1..pageCount after any selection, and 0 until the first selection
     * arrives.
     */
    private            int                 currentPage;
    /**
     * 3 pages normally and 2 when isprofessional is 2; a change seen in answer 800501 rebuilds the
     * banner adapter.
     */
    private            int                 pageCount;
    /**
     * Set in onAttach and cleared in onDetach; OnResponseResults and openBrowse return early while
     * it is false, so late answers do not touch a detached fragment.
     */
    boolean attached;
    /**
     * 页面切换后需要在滑动停止时修正当前页
     */
    private             boolean               pageChanging        = false;
    private             ImageView             clinicArrow;
    /**
     * Request code 101 shared by openWorkSetting and the matching case in onActivityResult.
     */
    private final int   workSettingRequestCode = 101;
    /**
     * Month's appointment count from answer 800903, shown as the badge on the "预约" item and passed
     * to the appointment screen as key_1.
     */
    private             int                   appointNum = 0;
    /**
     * True shows a -1 badge value on the "商城" item; false, after the mall was opened today, shows
     * 0.
     */
    private             boolean               shopVisible = true;
    private             PermissionHelper      permissionHelper = null;
    /**
     * Set when the appointment screen is opened, and consumed by onResume to request the monthly
     * count again.
     */
    private             boolean               needRefresh;
    /**
     * Holds the "微官网" item removed by toggleWeixinItem so a later call can put the same object
     * back.
     */
    private             WorkBenchItem         officialSiteItem = null;
    /**
     * Keeps the banner looping: off-range positions map back into 1..pageCount, and the pager
     * jumps there once scrolling stops.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {
            // State 0 is the pager's idle state; the jump is made without animation and only after
            // a selection, so the user does not see the position reset.
            if (state == 0 && pageChanging) {
                pageChanging = false;
                bannerPager.setCurrentItem(currentPage, false);
            }
        }

        @Override
        public void onPageSelected(int position) {
            pageChanging = true;
            // With pageCount 3, selecting position 4 gives currentPage 1 and position 0 gives
            // currentPage 3; positions 1..3 map to themselves.
            if (position > pageCount) {
                currentPage = 1;
            } else if (position < 1) {
                currentPage = pageCount;
            } else {
                currentPage = position;
            }
            // Three-page layout: positions 1 and 4 check the left button, 0 and 3 the right, 2 the
            // middle. Two-page layout: 1 and 3 check the left button, anything else the middle.
            if (clinicInfo.getIsprofessional() != 2) {
                if (1 == position || 4 == position) {
                    radioLeft.setChecked(true);
                } else if (0 == position || 3 == position) {
                    radioRight.setChecked(true);
                } else {
                    radioMiddle.setChecked(true);
                }
            } else if (1 == position || 3 == position) {
                radioLeft.setChecked(true);
            } else {
                radioMiddle.setChecked(true);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }
    };

    /**
     * Shows the sub-advert strip only for a usable advert of the current clinic, and loads its
     * picture into bannerImage.
     */
    private void refreshSubAdvert() {
        AdvertisBean adv = clinicInfo.getSubadv();
        if (adv == null) {
            bannerLayout.setVisibility(View.GONE);
            return;
        }

        final String adStatus = adv.getStatus();
        String picurl = adv.getPicurl();
        // The strip is hidden when the picture url is empty, the status is missing or not exactly
        // "1", or isDead() is true; the close button sets the status to "0", which lands here.
        if (TextUtils.isEmpty(picurl) || adStatus == null || !adStatus.equals("1") || adv.isDead()) {
            bannerLayout.setVisibility(View.GONE);
            return;
        }
        bannerLayout.setVisibility(View.VISIBLE);
        ImageLoader.loadImage(hostContext, picurl, bannerImage);
    }
    private void updateBannerFragments(B0_Banner banner) {
        // Walks every IncomeFragment the adapter holds in its SparseArray, refreshing the title
        // and handing over the new banner data; pages the adapter holds no entry for are not
        // touched.
        SparseArray<IncomeFragment> fragmentArray = bannerAdapter.getFragments();
        int count = fragmentArray.size();
        for (int i=0;i<count;i++) {

            IncomeFragment fg = fragmentArray.valueAt(i);
            fg.updateIncomeTitle();
            fg.updateBanner(banner);
        }
    }
    private void refreshPermissionViews(){
        clinicInfo = UserSession.getCurrentClinic();
        // The history-debt tile depends on privilege string "10201" in the current clinic's
        // privileges.
        if(clinicInfo.getPrivileges().contains("10201")){//有权限时显示历史欠款
            historyDebtLayout.setVisibility(View.VISIBLE);
        }else {
            historyDebtLayout.setVisibility(View.GONE);
        }
        // Clinics with isprofessional 2 hide the today-work tile; they also get the two-page
        // banner and the web report.
        if(clinicInfo.getIsprofessional()==2){
            todayWorkLayout.setVisibility(View.GONE);
        }else {
            todayWorkLayout.setVisibility(View.VISIBLE);
        }
    }

    private void toggleBannerSeen() {//设置业绩查看标记
        boolean newStatus = false;
        // An empty value or "1" under "banner_see" + userid + clinicid means the figures are
        // shown, and this flips it. A missing value flips to "0", in line with onToggle,
        // which treats a missing value as shown.
        String status = CommonUtils.getInfoConfigString(hostContext, "banner_see"+UserSession.getUserInfo().getUserid()+UserSession.getCurrentClinic().getClinicid());
        if(!TextUtils.isEmpty(status) && !status.equals("1")){
            //当前处于关闭状态（点击打开眼睛）
            newStatus = true;
        }
        if(newStatus){
            //打开查看
            CommonUtils.putInfoConfigString(hostContext,"banner_see"+UserSession.getUserInfo().getUserid()+UserSession.getCurrentClinic().getClinicid(),"1");
        }else{
            //关闭查看
            CommonUtils.putInfoConfigString(hostContext,"banner_see"+UserSession.getUserInfo().getUserid()+UserSession.getCurrentClinic().getClinicid(),"0");
        }
        // Applies the new state to every banner page through setBannerSeen, which writes the same
        // preference key.
        setBannerSeen(newStatus);
    }

    private void refreshWorkBench(){
        //如果adapter是空则创建，否则只通知数据变更
        workBenchAdapter = (B0_WorkBenchAdapter)workBenchGrid.getAdapter();
        if(workBenchAdapter!=null) {
            workBenchAdapter.updateDatas(workItems);
            workBenchAdapter.setAppointNum(appointNum,"预约");
            // Both badges are set each time: appointNum on "预约", and -1 or 0 on "商城" depending on
            // shopVisible.
            workBenchAdapter.setAppointNumWithNotify(shopVisible ? -1 : 0,"商城");

        }else {
            workBenchAdapter = new B0_WorkBenchAdapter(hostContext, workItems);
            workBenchGrid.setAdapter(workBenchAdapter);
            workBenchAdapter.setAppointNum(appointNum,"预约");
            workBenchAdapter.setAppointNumWithNotify(shopVisible ? -1 : 0,"商城");
        }
    }
    /**
     * 工作台设置入口
     */
    private void openWorkSetting(){
        Intent intent = new Intent();
        intent.setClass(hostContext, B1_WorkSettingActivity.class);
        ArrayList<WorkBenchItem>items = new ArrayList<>();
        // The settings screen gets the shown items plus, for flagship clinics only, the hidden
        // ones, sorted together by order.
        if(workItems.size()>0){
            items.addAll(workItems);
        }
        if(UserSession.getCurrentClinic().isFlagshipVersion() && flagshipItems.size()>0){
            //旗舰版增加工作台项目
            items.addAll(flagshipItems);
        }

        //>>>>>按顺序排序
        WorkbenchItemManager.sortByOrder(items);
        // The edited list returns under the same "items" extra and is split again by isshow in
        // onActivityResult.
        intent.putParcelableArrayListExtra("items",items);
        startActivityForResult(intent, workSettingRequestCode);
    }
/**
 * 添加预约
 */
private void openAddAppointment(){
    // Either privilege 10603 or 10606 is enough; without both, a toast is shown and the add menu
    // stays open.
    if (!CurrentClinicPrivileges.hasPrivilege10603() && !CurrentClinicPrivileges.hasPrivilege10606()) {
        ToastUtils.show(hostContext,getString(R.string.fix_no_add_appointment_permission),Toast.LENGTH_SHORT);
        return;
    }
    Intent intent = new Intent();
    intent.setClass(hostContext, H1_AppointmentAddActivity.class);

    // A blank appointment with visitstatus 0 and type 1 opens the add screen rather than an edit.
    Appointment appointment = new Appointment();
    appointment.setVisitstatus(0);

    intent.putExtra("appointment",appointment);
    intent.putExtra("type", 1);


    startActivity(intent);
    // Only reachable from the add menu, so menuPopup has been created by showMoreMenu by this
    // point.
    menuPopup.dismiss();
}
    /**
     * 打开添加客户
     */
    private void openAddCustomer(){
        Intent intent = new Intent();
        intent.setClass(hostContext, C2_Joe_AddCustomerBaseInfoActivity.class);
        startActivity(intent);
        menuPopup.dismiss();
    }

    /**
     * 打开添加回访
     */
    private void openAddVisit(){
        // Privilege 10703 or 10706 allows adding a return visit; without either, a toast is shown
        // and the menu stays open.
        if (CurrentClinicPrivileges.hasPrivilege10703() || CurrentClinicPrivileges.hasPrivilege10706()) {
            Intent intent = new Intent();
            intent.setClass(hostContext, I1_AddOrEditVisitActivity.class);
            startActivity(intent);
            menuPopup.dismiss();
        } else {
            ToastUtils.show(hostContext,"没有添加回访的权限！",Toast.LENGTH_SHORT);
        }
    }
    private void openPcDesc(){
        Intent intent = new Intent();
        intent.setClass(hostContext, PCDescActivity.class);
        intent.putExtra("title",getString(R.string.product_what_is_pc_client));
        // Demo clinics pass the extra ishasadd true to the PC description screen.
        if(UserSession.isDemoClinic())intent.putExtra("ishasadd",true);
        startActivity(intent);
    }

    /**
     * 查询广告
     */
    private void requestNoticeData() {
		// Advert request; answer 10213 only triggers refreshSubAdvert.
		new RequestTask(hostContext, 10213, this) {
            @Override
            public Object executeRunnableRequestData() {
                final String userid = UserSession.getUserInfo().getUserid();
                final String clinicid = clinicInfo.getClinicid();
                return ClinicApi.loadAdvertisements(hostContext,userid,clinicid);
            }
        };
    }
    /**
     * 同步链式诊所
     */
    private void loadWorkItems(){
        // Loads the chain clinic list into UserSession's selected clinics. The list is cleared
        // first, so a null or empty answer leaves it empty.
        new RequestTask(hostContext, 801001, new ResponseResultInterface() {
            @Override
            public void OnResponseResults(int requestCode, Object outObj) {
                UserSession.getSelectedClinics().clear();
                if(outObj!=null){
                    List list = (List)outObj;
                    if(list.size()>0){
                        UserSession.setSelectedClinics(list);
                    }
                }
            }
        }) {
            @Override
            public Object executeRunnableRequestData() {
                 return  ClinicApi.getChainClinics(hostContext);
            }
        };
    }
    private void loadFlagshipInfo(){
        // Only flagship clinics sync the clinic list here; others reach answer 152 only after a
        // QR-code binding.
        if (!UserSession.getCurrentClinic().isFlagshipVersion()) {
            return;
        }
        syncClinicList();
    }
    private void syncClinicList(){
        // Answer 152 dismisses the loading dialog and runs refreshClinic, which also completes a
        // pending QR-code switch.
        new RequestTask(hostContext, 152, this) {

            @Override
            public Object executeRunnableRequestData() {
                return ClinicApi.syncClinicList(hostContext);
            }
        };
    }
    /**
     * 同步医生
     */
    private void loadDoctorStats(){
        // Fills the doctor cache for the current clinic; OnResponseResults has no case for 3532,
        // so nothing else happens on the answer.
        new RequestTask(hostContext, 3532, this) {

            @Override
            public Object executeRunnableRequestData() {
                return DoctorApi.syncDoctorsToCache(hostContext,UserSession.getCurrentClinic().getClinicid());
            }
        };
    }
/**
 * 获取报表地址
 */
private String getReportUrl(String url){
	// productversion 3 or 1 replaces the given url with a fixed report login address; any other
	// version keeps the url from the user info.
	ClinicInfo info = UserSession.getCurrentClinic();
    int productversion = info.getProductversion();

    if(productversion == 3){
        url = "https://ec-portal.example/report/mobile/applogin";
    }else if(productversion == 1){
        url = "https://cloud-portal.example/report/mobile/applogin";
    }
    return url;
}
    private void openGestureVerify(int requestCode){
        boolean isInThreeHours = false;
        // Reads the last verify time stored under userid + "verify_time"; an empty or unparsable
        // value counts as not within three hours.
        String lastVerify = CommonUtils.getInfoConfigString(hostContext,UserSession.getUserInfo().getUserid()  + "verify_time");
        if(!TextUtils.isEmpty(lastVerify)){
            //最近验证过，判断时间，是否是近三小时
            Date newD = new Date();
            Date oldD = CommonUtils.parseDateTime(lastVerify);
            if(oldD!=null){
                long time = newD.getTime() - oldD.getTime();
                long count = Math.abs(time);
                // 3 * 60 * 60 * 1000 = 10,800,000 ms; the absolute difference is used, so a stored
                // time in the future also counts as recent.
                if(count<=(3 * 60 * 60 * 1000)){
                    isInThreeHours = true;
                }
            }
        }
        Intent intent = new Intent();
        // A recent verification opens the user-verify screen, otherwise the gesture-draw screen;
        // both get pwd_gesture_type 1002, and the answer comes back under the caller's
        // requestCode.
        if(isInThreeHours){
            intent.setClass(hostContext, A8_VerifyUserActivity.class);
            intent.putExtra("is_next",false);
            intent.putExtra("pwd_gesture",true);
            intent.putExtra("pwd_gesture_type",1002);
        }else{
            intent.setClass(hostContext, A19_PwdGestureDrawActivity.class);
            intent.putExtra("pwd_gesture_type",1002);
            intent.putExtra("title","解锁手势");
        }
        startActivityForResult(intent, requestCode);
    }


    /**
     * 打开广告
     */
    private void openSubAdvert(){
        // Hands the current clinic's sub-advert to AppActionUtils with false as its last argument.
        AdvertisBean subAdv = clinicInfo.getSubadv();
        AppActionUtils.openAdvert(hostContext,subAdv,false);
    }

    /**
     * 打开浏览
     */
    private void openBrowse(Intent intent,String url){
        // Does nothing once the fragment is detached, so a late caller does not start an activity
        // from it.
        if(!attached)return;
        intent.setClass(hostContext, BrowseActivity.class);
        intent.putExtra("isShare", false);
        intent.putExtra("is_return_ensure", true);
        intent.putExtra("url", url);
        intent.putExtra("code",1);
        intent.putExtra("title","商城");
        startActivity(intent);
    }

    private void initLists(){
        // Synchronized wrappers, so each single call on them is synchronized;
        // requestWorkBenchData's loader fills these same instances that the grid and settings code
        // read.
        workItems = Collections.synchronizedList(new ArrayList<WorkBenchItem>(20));
        flagshipItems = Collections.synchronizedList(new ArrayList<WorkBenchItem>(20));
        pendingClinic = new ClinicInfo();
        // The loading dialog backs the QR-code bind in submitScanCode and is released in
        // onDestroy.
        loadingDialog = new DialogHelper(activity);

    }
    /**
     * 读取商城点击时间
     */
    private void loadShopClickTime(){
        shopVisible = true;
        // Time in ms of the last mall click; 0 or less means none is stored and the badge stays
        // visible.
        long shopTime = SharedPrefUtils.getLong("shopCenterClikedTime");
        if(shopTime>0){
            Calendar toCal = Calendar.getInstance();
            toCal.setTime(new Date(shopTime));
            int toDay = toCal.get(Calendar.DAY_OF_MONTH);

            Calendar curCal = Calendar.getInstance();
            int curDay = curCal.get(Calendar.DAY_OF_MONTH);
            // Only the day-of-month of the stored time and of now are compared; a match hides the
            // badge, and any other day clears the stored time to 0 so later checks skip it.
            if(curDay==toDay){
                shopVisible = false;
            }else {
                SharedPrefUtils.putLong("shopCenterClikedTime",0L);
            }
        }
    }
    /**
     * Finds every view this screen uses and routes taps on the tiles, the clinic name, the banner
     * image and its close button to onClick.
     */
    private void bindViews(View view){

        workBenchGrid = (MyGridView)view.findViewById(R.id.my_work_gridview);
        bannerPager = (B0viewpager)view.findViewById(R.id.pager);
        refreshLayout = (RefreshLayout3)view.findViewById(R.id.refresh_layout);
        // Pull-to-refresh calls onRefresh.
        refreshLayout.setOnRefreshListener(this);  // 添加刷新监听
        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light,
                android.R.color.holo_blue_bright, android.R.color.holo_orange_light);
        refreshLayout.setChildView(null);

        weexContainer = (FrameLayout) view.findViewById(R.id.weex_view);
        radioLeft = (RadioButton)view.findViewById(R.id.radio_left);
        radioMiddle = (RadioButton)view.findViewById(R.id.radio_middle);
        radioRight = (RadioButton)view.findViewById(R.id.radio_right);
        avatar = (RoundImageView)view.findViewById(R.id.avatar);
        anchorView = view.findViewById(R.id.anchor_view);
        clinicSwitchLayout = (LinearLayout) view.findViewById(R.id.layout_clinic_switch);
        clinicSwitchLayout.setOnClickListener(this);
        moreLayout = (LinearLayout) view.findViewById(R.id.layout_add);
        moreLayout.setOnClickListener(this);
        todayWorkLayout = (LinearLayout) view.findViewById(R.id.layout_today_work);
        todayWorkLayout.setOnClickListener(this);
        LinearLayout tomorrowLayout = (LinearLayout) view.findViewById(R.id.layout_tomorrow_schedule);
        tomorrowLayout.setOnClickListener(this);
        historyDebtLayout = (LinearLayout) view.findViewById(R.id.layout_history_owe);
        historyDebtLayout.setOnClickListener(this);
        LinearLayout periodLayout = (LinearLayout) view.findViewById(R.id.layout_fee);
        periodLayout.setOnClickListener(this);
        clinicName = (TextView)view.findViewById(R.id.tv_clinic_name);
        workCount = (TextView)view.findViewById(R.id.tv_work_count);
        scheduleCount = (TextView)view.findViewById(R.id.tv_schedule_count);
        debtCount = (TextView)view.findViewById(R.id.tv_debt_count);
        clinicName.setFocusable(true);
        clinicName.setFocusableInTouchMode(true);
        // Focus goes to the clinic name.
        clinicName.requestFocus();
        pcLayout = (LinearLayout) view.findViewById(R.id.layout_download_pc);
        pcLayout.setOnClickListener(this);

        clinicName.setOnClickListener(this);
        clinicArrow = (ImageView) view.findViewById(R.id.iv_clinic_state);
        bannerLayout = (RelativeLayout) view.findViewById(R.id.rl_notice);
        bannerImage = (ImageView) view.findViewById(R.id.iv_top_banner);
        ImageView btnClose = (ImageView) view.findViewById(R.id.iv_delete);
        bannerImage.setOnClickListener(this);
        btnClose.setOnClickListener(this);
    }

    private void requestWorkBenchData(){

        // Code -1000: WorkbenchItemManager fills workItems and flagshipItems in place, and the
        // answer, just true, makes OnResponseResults rebuild the grid.
        new RequestTask(context, -1000, this) {
            @Override
            public Object executeRunnableRequestData() {

                WorkbenchItemManager mgr = new WorkbenchItemManager(context);
                mgr.loadItems(workItems,flagshipItems);
                return true;
            }
        };

    }

    private boolean openGestureSetupIfNeeded(int requestCode) {
        // Offers gesture setup only when neither the "is_firstpwd_gesture" flag nor the user's
        // gesture password is set, and returns true so the caller stops and waits for the result.
        String isFirstGesturePwd = CommonUtils.getInfoConfigString(hostContext, "is_firstpwd_gesture");
        //数据库中无手势密码
        if (TextUtils.isEmpty(isFirstGesturePwd) && TextUtils.isEmpty(UserSession.getUserInfo().getGesturepassword())) {
            Intent intent = new Intent();
            intent.setClass(hostContext, A19_PwdGestureDrawActivity.class);
            intent.putExtra("is_first", true);
            intent.putExtra("pwd_gesture_type", 1000);
            intent.putExtra("title", "设置手势密码");
            startActivityForResult(intent, requestCode);
            // The flag is written when the setup screen is launched, so it is offered once even if
            // it is cancelled; the setup request codes 1113, 1114 and 2002 continue the action
            // whatever the result code.
            CommonUtils.putInfoConfigString(context, "is_firstpwd_gesture", "1");
            return true;
        }
        return false;
    }

    private boolean needGestureVerify() {
        //判断是否是近15分钟
        if (!TextUtils.isEmpty(UserSession.getUserInfo().getGesturepassword())) {
            String lastVerify = CommonUtils.getInfoConfigString(hostContext, UserSession.getUserInfo().getUserid() + "gesture_pwd_right_verify_time");
            if (!TextUtils.isEmpty(lastVerify)) {
                //最近验证过，判断时间，是否是近15分钟
                Date newD = new Date();
                Date oldD = CommonUtils.parseDateTime(lastVerify);
                if (oldD != null) {
                    long time = newD.getTime() - oldD.getTime();
                    long count = Math.abs(time);
                    // 15 * 60 * 1000 = 900,000 ms; a successful check within that window, in
                    // either direction, skips verification.
                    if (count <= (15 * 60 * 1000)) {
                        return false;
                    }
                }
            }
            // A missing or unparsable verify time also forces verification.
            return true;
        }
        return false;
    }

    private void openBusinessReport() {
        // The three-page layout opens the native detail screen. Example: currentPage 0 or 3 gives
        // type 2, 1 or 4 gives type 0, and 2 gives type 1. Before any selection currentPage is 0,
        // so type 2 is sent.
        if(clinicInfo.getIsprofessional()!=2){
            int type = 0;

            if (0 == currentPage || 3 == currentPage) {
                type = 2;
            } else if (1 != currentPage && 4 != currentPage) {
                type = 1;
            }
            Intent intent = new Intent();
            intent.setClass(hostContext, B0_BusinessDetailActivity.class);
            intent.putExtra("chartA_data", banner);
            intent.putExtra("type", type);
            startActivity(intent);
        }else{
            //打开web详情
            ClinicInfo clinic = UserSession.getCurrentClinic();
            String session = UserSession.getUserInfo().getSession();
            String param = "";
            String url;
            // In the two-page web report, page 2 adds "&type=month" to the query; page 1 sends no
            // type.
            if(currentPage==2){
                param = "&type=month";
            }
            // Debug builds use the test report host, release builds the production one; both carry
            // clinic id, koalaid as doctorid and the session.
            if (ApiInterface.IS_DEBUG) {//测试环境
                url = "http://report-test.example/PhoneReport/www/index.php?m=Bill&clinicid="
                        + clinic.getClinicid() +"&doctorid="
                        + clinic.getKoalaid() + "&session="
                        + session + param;
            }else{
                url = "https://report.example/PhoneReport/www/index.php?m=Bill&clinicid="
                        + clinic.getClinicid() +"&doctorid="
                        + clinic.getKoalaid() + "&session="
                        + session + param;
            }
            Intent intent = new Intent();
            intent.setClass(hostContext, BrowseActivity.class);
            intent.putExtra("isShare", false);
            intent.putExtra("url", url);
            intent.putExtra("title", clinic.getName());
            startActivity(intent);
        }
    }

    /**
     * 打开数据分析
     */
    private void openReportWebsite() {
        String url;
        UserInfo userInfo = UserSession.getUserInfo();

        // Starts from the user's report url, which getReportUrl may replace by product version.
        url = userInfo.getReporturl();
        url = getReportUrl(url);

        StringBuilder params = new StringBuilder();
        // Example: clinic id "7" and user id "9" give "?clinicid=7&userid=9".
        params.append("?").append("clinicid=").append(UserSession.getCurrentClinic().getClinicid())
                .append("&userid=").append(UserSession.getCurrentClinic().getUserid());

        String newUrl = url + params.toString();
        // Debug builds ignore the chosen base and use the test portal with the same parameters.
        if (ApiInterface.IS_DEBUG) {
            newUrl = "http://test-portal.example:8181/report/mobile/applogin" +  params.toString();
        }

        Intent intent = new Intent();
        intent.putExtra("url", newUrl);
        intent.putExtra("key_1", 1);
        intent.putExtra("isShare",false);
        intent.putExtra("title", UserSession.getCurrentClinic().getName());
        intent.putExtra("is_no_topview",true);
        intent.setClass(hostContext, BrowseActivity.class);
        startActivity(intent);
    }
/**
 * 提交扫码
 */
    private void submitScanCode(final String code){
        // The dialog stays up until answer 6142 is null or false, or, after a successful bind,
        // until clinic-list answer 152 arrives.
        loadingDialog.showLoadingWithText("信息提交中");
        new RequestTask(hostContext,6142, this) {

            @Override
            public Object executeRunnableRequestData() {
                // pendingClinic is passed to the bind call; refreshClinic later switches the
                // session when its clinic id is non-empty.
                return ClinicApi.bindClinicByQrcode(hostContext,code,pendingClinic);
            }
        };
    }

    private void setBannerSeen(boolean seen) {
        // Returns before the adapter exists, which is set up in onActivityCreated.
        if (bannerAdapter == null) {
            return;
        }

        if (seen) {
            CommonUtils.putInfoConfigString(context, "banner_see" + UserSession.getUserInfo().getUserid() + UserSession.getCurrentClinic().getClinicid(), "1");
        } else {
            CommonUtils.putInfoConfigString(context, "banner_see" + UserSession.getUserInfo().getUserid() + UserSession.getCurrentClinic().getClinicid(), "0");
        }
        // Pushes the eye state to each banner page so they all show or mask the figures the same
        // way.
        SparseArray<IncomeFragment> fragmentArray = bannerAdapter.getFragments();
        int count = fragmentArray.size();
        for (int i=0;i<count;i++) {
            IncomeFragment fg = fragmentArray.valueAt(i);
            fg.setEyeState(seen);
        }
    }

    /**
     * Builds the mall address for debug or release builds and opens it in the browser screen.
     */
    private void openMallWeb(Intent intent){
        UserInfo userInfo = UserSession.getUserInfo();
        String token = userInfo.getStoreToken();
        String userId = userInfo.getMallUserid();
        String url;

        if (ApiInterface.IS_DEBUG) {//测试环境
            url = "https://shop-test.example/#/?";
        } else {
            url = "https://shop.example/#/?";
        }
        // Token, userId and mobile are appended only when both token and mall user id are
        // non-empty; otherwise the bare address is opened.
        if(!TextUtils.isEmpty(token) && !TextUtils.isEmpty(userId)){
            url = url+"token="+token+"&userId="+userId+"&mobile="+ userInfo.getMobile();
            openBrowse(intent,url);
        }else{
            openBrowse(intent,url);
        }
    }

    //****************************** Public Method ********************************
    public void refreshClinic(){
        //优先进行免刷新切换
        if(!TextUtils.isEmpty(pendingClinic.getClinicid())){
            // Switches to the clinic bound by QR code, then clears the id so the next refresh does
            // not switch again.
            UserSession.switchCurrentClinic(hostContext,UserSession.getClinicById(pendingClinic.getClinicid()));
            pendingClinic.setClinicid(null);
            ((DoctorMainActivity)hostContext).reloadChatList();
        }

        // The avatar loads with a placeholder and only while context and the view both exist.
        String userLogo = UserSession.getUserInfo().getPicture();
        if(context != null && avatar != null){
            GlideRequestFactory.with(context.getApplicationContext()).load(userLogo).placeholder(R.drawable.user_photo_nomal).into(avatar);
        }
        // Without a current clinic or clinic id the rest of the reload is skipped and the screen
        // keeps its old state.
        clinicInfo = UserSession.getCurrentClinic();
        if(clinicInfo!=null && !TextUtils.isEmpty(clinicInfo.getClinicid())) {
            clinicId = clinicInfo.getClinicid();
            clinicSwitchLayout.setEnabled(true);
            clinicName.setClickable(true);
            clinicArrow.setVisibility(View.VISIBLE);

            // Counters drop to "0" until banner answer 800501 brings the new clinic's values.
            workCount.setText("0");
            scheduleCount.setText("0");
            debtCount.setText("0");

            clinicName.setText(clinicInfo.getName());
            // Debug builds with IS_Malong 0 append the test IP, or a test marker, to the clinic
            // name.
            if(ApiInterface.IS_DEBUG && ApiInterface.IS_Malong == 0){
                if(ApiInterface.IS_CONFIG_IP){
                    clinicName.append("(IP:"+ApiInterface.TEST_IP+")");
                }else {
                    clinicName.append("(内测)");
                }
            }
            // The PC-download tile shows only when no clinic has the PC client, this one has not
            // installed it and IS_Malong is 0; guideVisible follows the same choice.
            if (UserSession.noClinicHasPc() && clinicInfo.getInstalledpc()!=1 && ApiInterface.IS_Malong == 0) {
                //无PC版，并且当前未安装
                pcLayout.setVisibility(View.VISIBLE);
                guideVisible = true;
            } else {
                pcLayout.setVisibility(View.GONE);
                guideVisible = false;
            }
            // Workbench, doctors and permission tiles reload before the banner, so
            // refreshPermissionViews sees the clinic just assigned.
            requestWorkBenchData();
            loadDoctorStats();
            refreshPermissionViews();

            // The right radio button stands for the third banner page, which two-page clinics do
            // not have.
            if(clinicInfo.getIsprofessional()==2){
                radioRight.setVisibility(View.GONE);
            }else {
                radioRight.setVisibility(View.VISIBLE);
            }
            // A blank banner clears the pages so the old clinic's figures are not shown while
            // loadBannerData runs.
            updateBannerFragments(new B0_Banner());

            loadBannerData();
        }
    }

    public void loadBannerData(){
        // Code 800501: the answer sets the counters and, if the page count changed, rebuilds the
        // pager.
        new RequestTask(hostContext, 800501, this) {
            @Override
            public Object executeRunnableRequestData() {
                ClinicInfo info = UserSession.getCurrentClinic();
                String doctorId = info.getKoalaid();
                // With privilege 10802 the doctor id is sent as null instead of the clinic's
                // koalaid.
                if (CurrentClinicPrivileges.hasPrivilege10802()) {
                    doctorId = null;
                }
                String escortId = info.getKoalaid();
                String senderId = info.getSenderid();
                // Example: koalaid "12" and senderid "34" give escortId "12,34"; an empty or null
                // senderid leaves "12".
                if (senderId != null && senderId.length() > 0) {
                    escortId = info.getKoalaid() + "," + senderId;
                }
                return BusinessRequest.getBannerInfo(hostContext,info.getClinicid(),doctorId,escortId,info.getIsprofessional());
            }
        };
    }

    /**
     * 统计本月预约数量
     */
    public void requestAppointStats(){
        // Code 800903: the answer sets appointNum and falls through to a workbench refresh.
        new RequestTask(context,800903,this) {
            @Override
            public Object executeRunnableRequestData() {
                ClinicInfo info = UserSession.getCurrentClinic();
                return AppointmentApi.countMonthAppointments(context,info.getClinicid());
            }
        };
    }

    private void showClinicSwitcher() {
        // The arrow points up while the list is open and the dismiss listener points it down
        // again.
        clinicArrow.setBackgroundResource(R.drawable.clinic_up);
        TextFilterClinicListAdapter adapter = new TextFilterClinicListAdapter(hostContext, UserSession.getClinicList());
        View contentView = LayoutInflater.from(hostContext).inflate(R.layout.view_text_clinic_list, null);
        ListView listView = (ListView) contentView.findViewById(R.id.listview_clinic);
        // Marks the current clinic as selected in the list.
        adapter.setSelect(UserSession.getCurrentClinic());
        listView.setAdapter(adapter);

        // A focusable popup with outside touch enabled closes on a tap outside it; the transparent
        // background lets outside touches reach it.
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        contentView.findViewById(R.id.layout_bg_clinic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                clinicArrow.setBackgroundResource(R.drawable.clinic_down);
            }
        });
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        popupWindow.setBackgroundDrawable(dw);

        popupWindow.showAsDropDown(anchorView,0,0);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ArrayList<ClinicInfo> list = UserSession.getClinicList();
                // The position is checked against the session's clinic list, so an out-of-range
                // tap does nothing.
                if (list != null && list.size() > position) {
                    ClinicInfo info = list.get(position);

                    // After the switch, chain clinics, the notice, the sub-advert, the host
                    // activity's refreshAll and the appointment count reload for the new clinic.
                    UserSession.switchCurrentClinic(hostContext, info);
                    loadWorkItems();
                    popupWindow.dismiss();
                    requestNoticeData();
                    refreshSubAdvert();
                    ((DoctorMainActivity) hostContext).refreshAll();
                    requestAppointStats();
                }
            }
        });
    }

    private void showGuideDialog() {
        // The dialog is built once and kept; the tile visibility is fixed at build time, and the
        // cancel and setup taps null it so a later call builds it again.
        if (guideDialog == null) {
            View mDialogView = LayoutInflater.from(hostContext).inflate(R.layout.activity_b7_gesture_password2, null);
            mDialogView.findViewById(R.id.tv_cancel).setOnClickListener(this);
            mDialogView.findViewById(R.id.tv_gesture_password).setOnClickListener(this);
            if (guideVisible) {
                mDialogView.findViewById(R.id.layout_down).setVisibility(View.VISIBLE);
            } else {
                mDialogView.findViewById(R.id.layout_down).setVisibility(View.GONE);
            }
            guideDialog = new BottomDialog(hostContext);
            guideDialog.setContentView(mDialogView);
            guideDialog.setSize(-1, -1);
        }
        guideDialog.show();
    }

    private void showMoreMenu() {
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.activity_a0_add_layout2, null);
        RelativeLayout addCustomerLayout = (RelativeLayout) view.findViewById(R.id.btn_add_customer);
        RelativeLayout addAppointLayout = (RelativeLayout) view.findViewById(R.id.btn_add_appointment);
        RelativeLayout addVisitLayout = (RelativeLayout) view.findViewById(R.id.btn_add_return_visit);
        RelativeLayout phoneCardLayout = (RelativeLayout) view.findViewById(R.id.btn_phone_card);
        RelativeLayout scanLayout = (RelativeLayout) view.findViewById(R.id.btn_scan);
        // Each menu row depends on a privilege: add customer on 10002 or 10005, appointment on
        // 10606 or 10603, visit on 10703 or 10706.
        boolean hasPrivilege = CurrentClinicPrivileges.hasPrivilege10002Or10005();
        boolean hasSecond = CurrentClinicPrivileges.hasPrivilege10606() || CurrentClinicPrivileges.hasPrivilege10603();
        boolean hasThird = CurrentClinicPrivileges.hasPrivilege10703Or10706();

        if (!hasPrivilege) {//添加客户按钮权限
            view.findViewById(R.id.line_customer).setVisibility(View.GONE);
            addCustomerLayout.setVisibility(View.GONE);
        } else {
            hasPrivilege = true;
        }

        if (!hasSecond) {//添加预约
            view.findViewById(R.id.line_appoint).setVisibility(View.GONE);
            addAppointLayout.setVisibility(View.GONE);
        }else if(!hasPrivilege){
            addAppointLayout.setBackgroundResource(R.drawable.add_clinic_bottom);
        }

        if (!hasThird) {//添加回访
            view.findViewById(R.id.line_visit).setVisibility(View.GONE);
            addVisitLayout.setVisibility(View.GONE);
        }else if(!hasPrivilege){
            addVisitLayout.setBackgroundResource(R.drawable.add_clinic_bottom);
        }

        if(!hasPrivilege){//没有添加客户权限
            phoneCardLayout.setBackgroundResource(R.drawable.add_clinic_bottom);
        }

        // Rows are wired to onClick, which dismisses this popup after starting its screen.
        menuPopup = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        addCustomerLayout.setOnClickListener(this);
        addAppointLayout.setOnClickListener(this);
        addVisitLayout.setOnClickListener(this);
        phoneCardLayout.setOnClickListener(this);
        scanLayout.setOnClickListener(this);

        menuPopup.setTouchable(true);
        menuPopup.setFocusable(true);
        menuPopup.setOutsideTouchable(true);

        ColorDrawable dw = new ColorDrawable(0x00000000);
        menuPopup.setBackgroundDrawable(dw);
        // Shown just under the add button, 10 px higher; the window fades in, and the dismiss
        // listener fades it out.
        menuPopup.showAsDropDown(moreLayout, 0, -10);
        CommonUtils.fadeInWindow(activity);
        menuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                CommonUtils.fadeOutWindow(activity);
            }
        });
    }

    //****************************** Interface ********************************
    @Override
    public void OnResponseResults(int resultsAction, Object outObj) {
        // Answers arriving after detach are dropped.
        if (!attached) return;
        switch (resultsAction) {
            case 10213:
            {
                // Only the advert refresh matters here; the boolean in the answer is unused.
                boolean readStatus = (Boolean) outObj;
                refreshSubAdvert();
            }
                break;
            // No break: after the count is stored, the -1000 branch runs, so the badge appears
            // with the rebuilt grid.
            case 800903:
                appointNum = (Integer)outObj;
                // 继续刷新工作台
            case -1000:
                //同步工作台
                if (!UserSession.getCurrentClinic().isFlagshipVersion()) {
                    flagshipItems.clear();
                }
                refreshWorkBench();
            break;
            case 800501:
                // Ends a pull-to-refresh spinner started by onRefresh.
                refreshLayout.setRefreshing(false);
                banner = (B0_Banner) outObj;
                // Example: isprofessional 2 gives 2 pages, anything else 3; only a change from the
                // stored pageCount rebuilds the adapter and returns to page 1.
                int currentPageCount = 2;
                if(clinicInfo.getIsprofessional()!=2) {
                    currentPageCount = 3;
                }
                // When the count is unchanged, the pages built earlier are kept and only given the
                // new figures.
                if (currentPageCount != pageCount) {
                    pageCount = currentPageCount;
                    if (bannerPager != null) {
                        bannerPager.addOnPageChangeListener(pageChangeListener);
                        bannerPager.setOffscreenPageLimit(2);
                        bannerAdapter = new B01_BannerPagerAdapter(currentPageCount, this.getChildFragmentManager(), this);
                        bannerPager.setAdapter(bannerAdapter);
                        bannerPager.setCurrentItem(1);
                    }
                }else {//只需要更新首页数值
                    updateBannerFragments(banner);
                }

                // Empty work or debt strings show "0"; the schedule value is shown as it is.
                if (!TextUtils.isEmpty(banner.getWork())) {
                    workCount.setText(banner.getWork());
                } else {
                    workCount.setText(String.valueOf("0"));
                }

                scheduleCount.setText(String.valueOf(banner.getSchedule()));

                if (!TextUtils.isEmpty(banner.getHistorydebts())) {
                    debtCount.setText(banner.getHistorydebts());
                } else {
                    debtCount.setText("0");
                }
            break;
            case 152:
                // Logs the current clinic's info after the list sync.
                Logger.errorTagged("tag", "--currentClicnic=" + UserSession.getCurrentClinic().getClinicInfo());
                if (loadingDialog != null) {
                    loadingDialog.dismissQuietly();
                }
                // Reloads with the synced list; a pending QR-code clinic is switched to here.
                refreshClinic();
                break;
            case 6142:
                // A null answer ends the bind with the dialog closed.
                if(null==outObj){loadingDialog.dismissQuietly();return;}
                boolean flag = (boolean)outObj;
                // true keeps the dialog open and syncs the clinic list, whose answer 152 dismisses
                // it; false closes it at once.
                if(flag){
                    syncClinicList();
                }else {
                    loadingDialog.dismissQuietly();
                }
            break;
        }

    }

    @Override
    public void onToggle() {
        // An empty or "1" value means the figures are shown: hiding them needs no gesture, showing
        // them runs the gesture checks.
        boolean show = false;
        String status = CommonUtils.getInfoConfigString(hostContext, "banner_see" + UserSession.getUserInfo().getUserid() + UserSession.getCurrentClinic().getClinicid());
        if(TextUtils.isEmpty(status) || status.equals("1")){
            //查看的眼睛处于开启状态（点击关闭眼睛）
            show = true;
        }
        if (show) {
            toggleBannerSeen();
        } else {//根据手势密码是否验证过判断是否需要进行手势密码验证
            // If setup is launched, result 1113 toggles once the screen returns, whatever its
            // result.
            if (openGestureSetupIfNeeded(1113)) {
                return;
            }

            if (needGestureVerify()) {
                openGestureVerify(113);
            } else {
                toggleBannerSeen();
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: the pager and adapter come first, initLists then creates pendingClinic,
        // which refreshClinic reads.
        clinicInfo = UserSession.getCurrentClinic();
        clinicId = clinicInfo.getClinicid();
        workBenchGrid.setOnItemClickListener(this);

        // Sets pageCount before the first banner answer, so that answer rebuilds the pager only if
        // the page count differs.
        pageCount = 3;
        if(clinicInfo.getIsprofessional()==2) {
            pageCount = 2;
        }
        bannerPager.addOnPageChangeListener(pageChangeListener);
        bannerPager.setOffscreenPageLimit(2);

        bannerAdapter = new B01_BannerPagerAdapter(pageCount, this.getChildFragmentManager(), this);
        bannerPager.setAdapter(bannerAdapter);

        // Starts on logical page 1; currentPage stays 0 until a selection is reported.
        bannerPager.setCurrentItem(1);

        initLists();

        requestNoticeData();

        refreshClinic();

        int lastVersion = CommonUtils.getVersionCode(hostContext);
        // The guide shows once, only when the version code is 3301 and its per-version flag is
        // empty; the flag is stored before showing.
        if (lastVersion == 3301 && TextUtils.isEmpty(CommonUtils.getInfoConfigString(hostContext, "guide_select_gesturepassword_" + lastVersion))) {
            CommonUtils.putInfoConfigString(hostContext, "guide_select_gesturepassword_" + lastVersion, "true");
            showGuideDialog();
        }
    }

    /**
     * Resumes the actions the gesture screens stood in front of; verify codes act only on
     * RESULT_OK and record the verify time, setup codes act on any result.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // A scan with an empty code shows a failure toast; a code goes to submitScanCode.
            case 400://扫码
                if (Activity.RESULT_OK == resultCode && data != null) {
                    final String code = data.getStringExtra("code");
                    if (TextUtils.isEmpty(code)) {
                        ToastUtils.show(hostContext, getResources().getString(R.string.scan_fail), Toast.LENGTH_LONG);
                    } else {
                        submitScanCode(code);
                    }
                }
                break;
            // The stored time under userid + "gesture_pwd_right_verify_time" lets
            // needGestureVerify skip the next 15 minutes.
            case 114://解锁手势后打开数据分析
                if (Activity.RESULT_OK == resultCode) {
                    openReportWebsite();
                    CommonUtils.putInfoConfigString(hostContext, UserSession.getUserInfo().getUserid() + "gesture_pwd_right_verify_time", CommonUtils.formatDateTime(new Date()));
                }
                break;

            // Follows the first-time setup screen; opens data analysis whatever the result.
            case 1114:
                openReportWebsite();
                break;

            // Verified toggle of the figure visibility; the stored time again opens the 15-minute
            // window.
            case 113:
                if (Activity.RESULT_OK == resultCode) {
                    toggleBannerSeen();
                    CommonUtils.putInfoConfigString(hostContext, UserSession.getUserInfo().getUserid() + "gesture_pwd_right_verify_time", CommonUtils.formatDateTime(new Date()));
                }
                break;

            // Follows setup launched from onToggle; toggles whatever the result.
            case 1113:
                toggleBannerSeen();
                break;
            // Verified opening of the business report, with the verify time recorded.
            case 1002:
                if (Activity.RESULT_OK == resultCode) {
                    openBusinessReport();
                    CommonUtils.putInfoConfigString(hostContext, UserSession.getUserInfo().getUserid() + "gesture_pwd_right_verify_time", CommonUtils.formatDateTime(new Date()));
                }
                break;
            // Follows setup launched from the detail tap; opens the report whatever the result.
            case 2002:
                openBusinessReport();
                break;
            // Only RESULT_OK with data replaces the lists; cancelling keeps the current workbench.
            case workSettingRequestCode://返回更新数据
                if ( Activity.RESULT_OK==resultCode && data != null) {
                    ArrayList<WorkBenchItem>items = data.getParcelableArrayListExtra("items");
                    workItems.clear();
                    flagshipItems.clear();
                    // The whole returned list, shown and hidden items alike, is serialized as the
                    // cache before splitting.
                    String cache = MyApplication.mgson.toJson(items);
                    if(items!=null&&items.size()>0){
                        for(WorkBenchItem item :items){
                            // isshow 1 goes to the grid; other items are kept only for flagship
                            // clinics and dropped otherwise.
                            if(item.getIsshow()==1){
                                workItems.add(item);
                            }else {
                                if(UserSession.getCurrentClinic().isFlagshipVersion())
                                 flagshipItems.add(item);
                            }
                        }
                    }
                    String visibles = "";
                    String invisibles = "";
                    for (int i=0;i<workItems.size();i++){
                        visibles += workItems.get(i).getStrname()+"  ";
                    }
                    for (int j=0;j<flagshipItems.size();j++){
                        invisibles += flagshipItems.get(j).getStrname()+"  ";
                    }
                    Context ctx = hostContext;
                    // Saves the cache under the key WorkbenchItemManager builds for this context.
                    String cacheKey = WorkbenchItemManager.buildCacheKey(ctx);
                    CommonUtils.putInfoConfigString(ctx,cacheKey,cache);


                    refreshWorkBench();
                }
                break;
            // RESULT_OK from the permission grade screen reloads the whole clinic view.
            case 121:
                if(Activity.RESULT_OK==resultCode){
                    //权限修改，刷新
                    refreshClinic();
                }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Responses and browser launches check this flag before acting.
        attached = true;
    }

    @Override
    public void onClick(View view) {
        // 防抖动
        if (CommonUtils.isRapidRepeatTwoHundredMs()) {
            return;
        }
        Intent intent;
        switch (view.getId()) {
            case R.id.tv_cancel:
                // Cancel closes the guide and nulls it so the next showGuideDialog builds a fresh
                // dialog.
                if (guideDialog != null && guideDialog.isShowing()) {
                    guideDialog.dismiss();
                    guideDialog = null;
                }
                break;

            case R.id.tv_gesture_password:
                if (guideDialog != null && guideDialog.isShowing()) {
                    guideDialog.dismiss();
                    guideDialog = null;
                }
                // Opens gesture setup as a first-time setup, type 1000, without waiting for a
                // result.
                intent = new Intent();
                intent.setClass(hostContext, A19_PwdGestureDrawActivity.class);
                intent.putExtra("is_first", true);
                intent.putExtra("pwd_gesture_type", 1000);
                intent.putExtra("title", "设置手势密码");
                startActivity(intent);
                break;

            case R.id.layout_clinic_switch:
            case R.id.tv_clinic_name:
                showClinicSwitcher();
                break;

            case R.id.layout_add:
                showMoreMenu();
                break;

            case R.id.layout_download_pc:
                openPcDesc();
                break;

            // Demo clinics get a notice instead of any add action, and the menu stays open.
            case R.id.btn_add_customer:
                if (UserSession.isDemoClinic()) {
                    UserSession.showDemoClinicUnavailable(hostContext);
                    return;
                }
                openAddCustomer();
                break;

            case R.id.btn_add_appointment:
                if (UserSession.isDemoClinic()) {
                    UserSession.showDemoClinicUnavailable(hostContext);
                    return;
                }
                openAddAppointment();
                break;

            case R.id.btn_add_return_visit:
                if (UserSession.isDemoClinic()) {
                    UserSession.showDemoClinicUnavailable(hostContext);
                    return;
                }
                openAddVisit();
                break;

            case R.id.btn_phone_card:
                if (UserSession.isDemoClinic()) {
                    UserSession.showDemoClinicUnavailable(hostContext);
                    return;
                }
                intent = new Intent();
                intent.setClass(hostContext, A2_QRCardActivity.class);
                startActivity(intent);
                menuPopup.dismiss();
                break;

            case R.id.btn_scan:
                // The menu closes before the camera permission request, whose grant opens the
                // scanner for request 400.
                menuPopup.dismiss();
                checkCameraThenScan();
                break;

            //今日工作
            case R.id.layout_today_work:
                intent = new Intent();
                intent.setClass(hostContext, B2_TodayWorkActivity.class);
                startActivity(intent);
                break;
            //明日日程
            case R.id.layout_tomorrow_schedule:
                intent = new Intent();
                intent.setClass(hostContext, H0_AppointmentListActivity.class);
                intent.putExtra("appointment_flag", "tomorrow");
                startActivity(intent);
                break;
            //历史欠款
            case R.id.layout_history_owe:
                intent = new Intent();
                intent.setClass(hostContext, B6_HistoryDebtActivity.class);
                startActivity(intent);
                break;
            //工作台设置
            case R.id.layout_fee:
                openWorkSetting();
                break;

            //详细
            case R.id.layout_btn_info:
                // Setup returns under 2002, verification under 1002, and each resumes in
                // onActivityResult.
                if (openGestureSetupIfNeeded(2002)) {
                    return;
                }

                if (needGestureVerify()) {//需要进行手势密码验证
                    openGestureVerify(1002);
                } else {
                    openBusinessReport();
                }
                break;

            case R.id.iv_top_banner:
                openSubAdvert();
                break;
            case R.id.iv_delete:
                // Hiding sets the in-memory status to "0", so refreshSubAdvert keeps the strip
                // hidden, and stores "0" under userid, clinic id, advert id, type and "adstatus".
                bannerLayout.setVisibility(View.GONE);
                clinicInfo.getSubadv().setStatus("0");
                CommonUtils.putInfoConfigString(hostContext, UserSession.getUserInfo().getUserid() +clinicInfo.getClinicid()+clinicInfo.getSubadv().getAdvertisid()+clinicInfo.getSubadv().getType()+ "adstatus","0");
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // hostContext must be set before the requests below, which all build on it.
        hostContext = getActivity();
        // Reads the shop click day before the grid exists; refreshWorkBench applies it.
        loadShopClickTime();
        View view = inflater.inflate(R.layout.fragment_b0_clinic, container, false);
        bindViews(view);
        // Clinic sync and the flagship list sync run before onActivityCreated builds the pager.
        loadWorkItems();//同步链式诊所
        loadFlagshipInfo();//旗舰版同步诊所
        requestAppointStats();

        return view;
    }

    @Override
    public void onDestroy() {
        // The dialog is released here; a later bind answer would find it null.
        if(loadingDialog != null) {
            loadingDialog.dismissQuietly();
            loadingDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // From here on, answers are ignored.
        attached = false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger.error("onHiddenChanged:B0_ClinicFragment");
        String clinicid = UserSession.getCurrentClinic().getClinicid();
        // Reloads only when both ids are non-empty and differ, meaning the session clinic changed
        // while this fragment was hidden.
        if ((!TextUtils.isEmpty(clinicid) && !TextUtils.isEmpty(clinicInfo.getClinicid())) && !clinicInfo.getClinicid().equals(clinicid)) {
            //如果原来登陆的就是当前诊所，不需要刷新
            refreshClinic();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Checks the adapter and the index before reading the item, so a stale position is
        // ignored.
        B0_WorkBenchAdapter mAdapter = (B0_WorkBenchAdapter) parent.getAdapter();
        if (mAdapter == null) {
            return;
        }

        ArrayList<WorkBenchItem> items = mAdapter.getDatas();
        if (items == null || items.size()<=position) {
            return;
        }
        WorkBenchItem item = mAdapter.getDatas().get(position);

        // 防抖动
        if (CommonUtils.isRapidRepeatTwoHundredMs()) {
            return;
        }

        Intent intent = new Intent();
        switch (item.getId()) {
            //客户
            case 0:
                intent.setClass(getActivity(), C0_CustomerMainActivity.class);
                intent.putExtra("show_switch_grooup",true);
                startActivity(intent);
                break;
                //预约
            case 1:
                // Returning from appointments makes onResume re-request the month's count.
                needRefresh = true;
                intent.setClass(hostContext, H0_AppointmentActivity.class);
                intent.putExtra("appointment_flag", "day");
                intent.putExtra("key_1",appointNum);
                startActivity(intent);
                break;
                //回访
            case 2:

                intent.setClass(hostContext, I2_ReVisitActivity.class);
                startActivity(intent);
                break;
                //员工管理
            case 3:
                intent.setClass(hostContext, EmployeeActivity.class);
                startActivity(intent);
                break;
                //安排
            case 4:
                intent.setClass(hostContext, K0_ArrangeActivity.class);
                intent.putExtra("appointment_flag", "day");
                startActivity(intent);
                break;
                //微官网
            case 5:
                if (UserSession.isDemoClinic()) {
                    UserSession.showDemoClinicUnavailable(hostContext);
                    return;
                }
                // Example: website "w" and clinic id "5" give "w?ClinicId=5"; with no website the
                // url is just the clinic id.
                StringBuffer url;
                String websiteUrl = UserSession.getUserInfo().getWesite();
                if (!TextUtils.isEmpty(websiteUrl)) {
                    url = new StringBuffer(UserSession.getUserInfo().getWesite() + "?ClinicId=");
                } else {
                    url =  new StringBuffer();
                }
                url.append(UserSession.getCurrentClinic().getClinicid());
                intent.setClass(hostContext, BrowseActivity.class);
                intent.putExtra("isShare", false);
                intent.putExtra("url", url.toString());

                intent.putExtra("title", UserSession.getCurrentClinic().getName());
                startActivity(intent);
                break;
                //市场部
            case 6:
                intent.setClass(hostContext, E0_MarketActivity.class);
                startActivity(intent);
                break;
                //活动管理
            case 7:
                intent.setClass(hostContext, AA0_ActiveListActivity.class);
                startActivity(intent);
                break;
                //数据分析
            case 8:
                // Same gate as the detail tap, with 1114 for setup and 114 for verification.
                if (openGestureSetupIfNeeded(1114)) {
                    break;
                }

                if (needGestureVerify()) {//需要进行手势密码验证
                    openGestureVerify(114);
                } else {
                    openReportWebsite();
                }

                break;
                //考勤打卡
            case 9:
                intent.setClass(hostContext, L0_PunchSignActivity.class);
                startActivity(intent);
                break;
                //商城
            case 10:
                if (UserSession.isDemoClinic()) {
                    UserSession.showDemoClinicUnavailable(hostContext);
                    return;
                }

                // Storing the click time hides the badge until another day; the adapter updates at
                // once.
                SharedPrefUtils.putLong("shopCenterClikedTime",new Date().getTime());
                shopVisible = false;
                mAdapter.setAppointNumWithNotify(0,"商城");

                openMallWeb(intent);
                break;
                //视频聊天
            case 11:
                intent.setClass(hostContext, D12_ChatVideoActivity.class);
                intent.putExtra("key_1", false);
                startActivity(intent);
                break;
            // Result 121 with RESULT_OK reloads the clinic after a permission change.
            case 12:
                intent.setClass(hostContext, R0_PermissionsGradeListAty.class) ;
                startActivityForResult(intent,121);
                break;
            case 13:
                String newUrl;
                // Only builds with IS_Malong 0, the ones whose workbench shows this item, handle it.
                if(ApiInterface.IS_Malong != 0){
                    new HashMap<String, String>().put("data", "www");
                    break;
                }
                // A clinic with an entecode opens the installment screen; otherwise the browser
                // opens the user's jfx url with the clinic's dentalid.
                ClinicInfo info = UserSession.getCurrentClinic();
                if (!TextUtils.isEmpty(info.getEntecode())){
                    intent.setClass(hostContext, M0_InstallmentActivity.class);
                }else{
                    newUrl = UserSession.getUserInfo().getJfxurl()+"?dentalid="+info.getDentalid();
                    intent.setClass(hostContext, BrowseActivity.class);
                    intent.putExtra("title","看牙无忧");
                    intent.putExtra("isback",false);
                    intent.putExtra("isShare", false);
                    intent.putExtra("url",newUrl);
                }
                startActivity(intent);
                break;
            case 14:
                intent.setClass(hostContext, D9_ApproveAcitivity.class);
                intent.putExtra("clinicid",UserSession.getCurrentClinic().getClinicid());
                intent.putExtra("doctorId",UserSession.getCurrentClinic().getKoalaid());
                startActivity(intent);
                break;
            case 17:
                intent.setClass(hostContext,PriceListActivity.class);
                startActivity(intent);
                break;
            case 18:
                intent.setClass(hostContext,MvasActivity.class);
                startActivity(intent);
                break;
            case 19:
                intent.setClass(hostContext, StorageHomeActivity.class);
                startActivity(intent);
                break;
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRefresh() {
        loadWorkItems();//同步链式诊所
        loadFlagshipInfo();//同步旗舰店工作台
        ((DoctorMainActivity)hostContext).reloadChatList();
        refreshClinic();
        requestNoticeData();
        refreshSubAdvert();
        requestAppointStats();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(permissionHelper!=null){
            permissionHelper.onRequestPermissionsResult(requestCode,permissions, grantResults);
        }
    }

    @Override
    public void onResume() {

        // The count is re-requested before the super call, and only after the appointment screen
        // was opened.
        if(needRefresh){
            needRefresh = false;
            requestAppointStats();//刷新本月预约数量
        }

        super.onResume();

        String clinicid = UserSession.getCurrentClinic().getClinicid();
        // A changed session clinic takes the full reload; the same clinic only reloads banner
        // figures.
        if (!TextUtils.isEmpty(clinicid) && !clinicId.equals(clinicid)) {
            //如果原来登陆的就是当前诊所，不需要刷新
            refreshClinic();
        } else {
            loadBannerData();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }
    /*
     * 是否显示微官网
	 */
    public void toggleWeixinItem(boolean show) {
        // Finds the first shown "微官网" item: hiding removes it but remembers it, and showing
        // re-adds the remembered item when none is shown.
        boolean isVisibleWeixin = false;
        for (WorkBenchItem item : workItems) {
            if ("微官网".equals(item.getStrname()) && item.getIsshow() == 1) {
                isVisibleWeixin = true;
                this.officialSiteItem = item;
                if (!show) {//将要隐藏
                    // The loop breaks right after the removal, so the list is not iterated after
                    // it changes.
                    workItems.remove(item);
                }
                break;
            }
        }
        //设置限制如下 isShow表示需要展示，isVisibleWeixin表示原本就已经展示
        if (show && !isVisibleWeixin) {
            // Example: hide, then show, puts the same object back at the end of the list.
            if(officialSiteItem!=null){
                workItems.add(officialSiteItem);
            }
        }
        //刷新页面
        if(officialSiteItem!=null){
            // The grid refreshes only when a remembered or found item exists.
            if (workBenchAdapter != null) {
                workBenchAdapter.updateDatas(workItems);
            }
        }
        // After showing, the memory is cleared; after hiding, it is kept for the next show.
        if(show && officialSiteItem!=null){
            officialSiteItem = null;
        }
    }
    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        // The rendered view replaces whatever the container held, so the container holds one
        // rendered view at a time.
        if( weexContainer != null ){
            if (weexContainer.getChildCount() > 0) {
                weexContainer.removeAllViews();
            }
            weexContainer.addView(view);
        }
    }
    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {

    }
    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {

    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {

    }
    public void checkCameraThenScan(){
        // The helper is created once and kept so onRequestPermissionsResult can forward the system
        // answer to it.
        if(permissionHelper==null) {
            permissionHelper = PermissionHelper.newInstance();
        }

        // Once the camera is granted, the scanner's code returns under request 400, which submits
        // it for binding.
        permissionHelper.requestCamera(null,
                this, false, new PermissionRequester.PermissionCallback() {
            @Override
            public void onGranted() {
                Intent intent = new Intent();
                intent.setClass(hostContext, CaptureActivity.class);
                startActivityForResult(intent, 400);
            }

            // Denial does nothing, so the menu stays closed and no scan starts.
            @Override
            public void onDenied() {

            }
        });
    }

}
