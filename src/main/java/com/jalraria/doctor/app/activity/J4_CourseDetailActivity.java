/*
 * Shows the detail screen for one course. It takes a Course from the launching intent, then runs
 * background RequestTasks for the user's access role and for the full course detail. Their replies
 * come back through OnResponseResults, keyed by method code, and bind the price, status, teacher,
 * intro pictures, related list and bottom action bar. Bar clicks lead to playback (an access
 * re-check that then opens the live room), a coupon dialog and WeChat order, or offline enrolment;
 * the WeChat pay callback marks the course bought and schedules a refresh. Fields such as course,
 * accessFlag, courseType, pendingLive and couponBean carry state between these callbacks, and
 * preview mode shrinks the screen into a bottom-sheet window.
 */
package com.jalraria.doctor.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import base.common.util.SystemBarUtils;
import app.res.util.ToastUtils;

import com.base.view.DialogHelper;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.CourseApi;
import com.jalraria.doctor.api.DoctorRemote;
import com.jalraria.doctor.task.RequestTask;
import com.jalraria.doctor.app.adapter.J2_CourseAdapter;
import com.jalraria.doctor.app.bean.CollegeIntropic;
import com.jalraria.doctor.app.bean.CouponPayBean;
import com.jalraria.doctor.app.bean.Course;
import com.jalraria.doctor.app.bean.DoctorInfo;
import com.jalraria.doctor.app.bean.OfflineCourse;
import com.jalraria.doctor.app.bean.WXOrder;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.glide.CircleTransform;
import com.jalraria.doctor.app.glide.GlideRequestFactory;
import com.jalraria.doctor.app.sql.ChatItem;
import com.jalraria.doctor.app.utils.AppConstants;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.utils.CountDownHelper;
import com.jalraria.doctor.app.utils.Logger;
import com.jalraria.doctor.app.utils.ShareHelper;
import com.jalraria.doctor.app.view.FollowToast;
import com.jalraria.doctor.app.view.MutiSizeTextView;
import com.jalraria.doctor.wxapi.WXStatusListener;
import com.jalraria.doctor.wxapi.WXUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

/**
 * The activity is its own listener for related-course taps, view clicks, pull-to-refresh, request
 * replies and WeChat pay status, so all of these share the fields below.
 */
public class J4_CourseDetailActivity extends BaseActivity implements J2_CourseAdapter.OnItemClickListener, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, ResponseResultInterface, WXStatusListener {

    private View footerView;
    /**
     * Stays -1 unless the launching intent carries key_4. onBackPressed returns it with result
     * code 11112 only after a purchase made on this screen.
     */
    private int position = -1;
    private boolean fromWelcome;
    /**
     * Synchronized because the same list is handed to the detail request in loadCourseDetail to be
     * filled, is cleared in onRefresh, and is read by the related-course adapter.
     */
    private List<Course> courses = Collections.synchronizedList(new ArrayList<Course>(10));
    private CourseApi courseService;
    private Course course;
    private String courseIdentity;
    /**
     * Read from extra key_2. setupOfflineCourse overwrites it with 3, and getCourseTypeName
     * returns an empty string for that value.
     */
    private int courseType;    // 0、1 单课程，2 系列课，3 线下课
    /**
     * Filled by courseService.createOrder in createWxOrder; the 6322 reply then sets its product
     * name and money before it is handed to WXUtils.
     */
    private WXOrder wxOrder = new WXOrder();
    /**
     * Set by onActivityResult for every result code. Nothing in this class resets it, so from then
     * on each onResume calls onRefresh.
     */
    private boolean resultPending;
    /**
     * Starts true and becomes false when the detail request returns null; while false, the
     * title-bar subscribe click does nothing.
     */
    private boolean followEnabled;
    private boolean isPreview;
    /**
     * Bottom-sheet height in pixels for preview mode; 0 makes setupPreviewWindow work it out from
     * the screen height.
     */
    private int dialogHeight;
    /**
     * Set true inside the background work of each consult request and cleared when a step of the
     * chain ends; while true, the consult button ignores taps.
     */
    private boolean loading = false;
    private J2_CourseAdapter courseAdapter;
    private String shareUrl = "";
    private String shareName = "";
    private String shareDesc = "";
    private String sharePicture = "";
    //分享
    private ShareHelper shareHelper;
    /**
     * 加载的进度框
     */
    private DialogHelper loadingDialog, progressDialog = null;
    /**
     * 提示消息
     */
    private FollowToast followToast;
    // 简介图
    private LinearLayout introPicContainer;
    private int horizontalMargin;
    /**
     * Role string from the 6366 reply. An empty reply is stored as "0", and isAccessGranted
     * accepts only the exact value "1".
     */
    private String accessFlag;// 访问权限："1" 表示有权限
    /**
     * senderId and receiverId are set by checkChatPermission and read by its background binding
     * request.
     */
    String senderId = "";
    String receiverId = "";
    private ListView relatedListView;
    private final int initialType = 0;
    /**
     * Built lazily on first use by showCouponDialog and reused afterwards, so its child views stay
     * reachable through the coupon fields.
     */
    private Dialog couponDialog = null;
    /**
     * Set from the coupon-input result. At order time, a bean with a non-zero total fee replaces
     * the course's needfee with its own needfee.
     */
    private CouponPayBean couponBean = null;
    /**
     * False only between openVideo and the next access reply; that reply then opens the live room
     * and sets this back to true.
     */
    private boolean pendingLive = false;
    /**
     * Set only by onStatusEnded after payment; it changes enterCourse and onBackPressed.
     */
    private boolean purchased = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        setContentView(R.layout.activity_j4_course_detail);
        // Must be true before the first requestAccess so its reply binds data instead of opening
        // the live room.
        pendingLive = true;
        followEnabled = true;
        // Side margin used to size each intro picture to the screen width.
        horizontalMargin = (int) getResources().getDimension(R.dimen.more_horizontal_margin);
        // Colours are read once here: the first two for the countdown spans, the last three for
        // the offline enroll button states.
        highlightColor=getResources().getColor(R.color.count_down_text);
        accentColor=getResources().getColor(R.color.orange);
        enrolledColor=getResources().getColor(R.color.offline_bar_enrolled);
        enrollColor=getResources().getColor(R.color.offline_bar_enroll);
        fullColor=getResources().getColor(R.color.offline_bar_full);
        if (intent.hasExtra("isWelcomAct")) {
            fromWelcome = intent.getBooleanExtra("isWelcomAct", false);
        }
        if (intent.hasExtra("key_5")) {
            isPreview = intent.getBooleanExtra("key_5", false);
        }
        if (intent.hasExtra("key_6")) {
            dialogHeight = intent.getIntExtra("key_6", 0);
        }
        if (intent.hasExtra("key_4")) {
            position = intent.getIntExtra("key_4", -1);
        }
        // The course is dereferenced on the next line, so the launching intent must carry key_1.
        course = (Course) intent.getSerializableExtra("key_1");

        courseIdentity = course.getIdentity();
        courseService = new CourseApi(context);
        loadingDialog = new DialogHelper(context);
        // An early access request; onRefresh below sends another, and each reply goes through the
        // 6366 branch.
        requestAccess();
        // The offline detail reply goes to an empty callback, so it does not change the screen.
        if (course.isOfflineCourse()) {
            loadOfflineDetail();
        }
        courseType = intent.getIntExtra("key_2", 0);
        // Views are looked up here; setupUi and everything it calls use the fields this fills, so
        // the order bindViews, setupUi, onRefresh matters.
        bindViews();
        setupUi();
        // Starts the spinner and sends the access and detail requests whose replies fill the
        // screen.
        onRefresh();
        if (!followEnabled) {
            setFollowVisible(false);
            bottomBar.setVisibility(View.GONE);
        }
        // Preview mode hides the navigation controls and shows a preview button that reopens the
        // screen in full mode.
        findViewById(R.id.activity_j4_course_detail_left).setVisibility(isPreview ? View.GONE : View.VISIBLE);
        findViewById(R.id.activity_j4_course_detail_right).setVisibility(isPreview ? View.GONE : View.VISIBLE);

        findViewById(R.id.activity_t2_preview).setVisibility(isPreview ? View.VISIBLE : View.GONE);
        findViewById(R.id.activity_t2_preview).setOnClickListener(this);
        if (followBox != null) {
            followBox.setVisibility(isPreview ? View.GONE : View.VISIBLE);
        }
        if (isPreview) {
            // Runs after the layout is set, so the window it resizes already has content.
            setupPreviewWindow();
        }

        findViewById(R.id.activity_j4_course_detail_sacn).setVisibility(isPreview ? View.GONE : View.VISIBLE);
        findViewById(R.id.activity_j4_course_detail_right_view).setVisibility(isPreview ? View.VISIBLE : View.GONE);
    }

    /**
     * 预览模式下以底部弹窗的形式显示
     */
    private void setupPreviewWindow() {
        // Example: screen 1920 px, more_margin24 of 48 px, status bar 72 px gives 1920 - 48 - 36 =
        // 1836 px of sheet height.
        if (dialogHeight == 0) {
            dialogHeight = CommonUtils.getScreenHeight((Activity) context)
                    - context.getResources().getDimensionPixelSize(R.dimen.more_margin24)
                    - SystemBarUtils.getStatusBarHeight(activity) / 2;
        }
        Window window = getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.dialog_anim_bottom);
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.height = dialogHeight;
            window.setAttributes(attributes);
            window.setBackgroundDrawableResource(R.color.transparent);
            // NOT_TOUCH_MODAL lets touches outside the sheet reach the windows behind it;
            // WATCH_OUTSIDE_TOUCH delivers them here as ACTION_OUTSIDE, which onTouchEvent turns
            // into finish.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
            // The status-bar tint is switched off so the transparent window background shows
            // through.
            statusBarTint.setTintEnabled(false);
            statusBarTint.setTintColor(R.color.transparent);
        }
    }

    @Override
    public void onItemClick(int itemposition, final Course course) {
        if (course == null) {
            return;
        } else {
            // A datastatus of 2 shows an alert and opens nothing; any other value opens a new
            // detail screen for the tapped course with its own class type as key_2.
            if (course.getDatastatus() == 2) {
                DialogHelper dialog = new DialogHelper(context);
                dialog.showAlertWithButtons("提示", "该课程已经下架", "知道了", null, null);
                return;
            }
            Intent intent = new Intent(context, J4_CourseDetailActivity.class);
            intent.putExtra("key_1", course);
            intent.putExtra("key_2", course.getClasstype());
            intent.putExtra("key_3", false);
            startActivity(intent);
            return;
        }
    }

    @Override
    public void onClick(View v) {
        // Taps reported as rapid repeats by the CommonUtils check are dropped before any branch
        // runs.
        if (CommonUtils.isRapidRepeatTwoHundredMs()) {
            return;
        }
        switch (v.getId()) {
            // Reopens this screen without key_5, so the new instance is not in preview mode, and
            // closes the sheet.
            case R.id.activity_t2_preview:
                Intent intent = new Intent(context, J4_CourseDetailActivity.class);
                intent.putExtra("key_1", course);
                intent.putExtra("key_2", courseType);
                intent.putExtra("key_3", false);
                startActivity(intent);
                finish();
                break;
            case R.id.fragment_j2_pager_activity_top_title_share:
                if (shareHelper != null) {
                    shareHelper.show();
                }
                break;
            case R.id.base_title_bar_rightTxt: // the subscribe button that bindCourseInfo puts in the title bar
                if (followEnabled) {
                    // Subscribes when issub is 0 and unsubscribes otherwise; the type name from
                    // getCourseTypeName goes as the range argument.
                    updateSubscription(courseIdentity, getCourseTypeName(), course.getSubid(), course.getIssub() == 0);
                }
                break;
            case R.id.bottombar_currency_btn:
                // Every setOnClickListener on actionButton in this class is paired with setTag, so
                // the tag is set when this runs. Tags: 1 full access, 2 bought (the teacher gets
                // full play, others the preview call), 3 free, 4 purchase flow.
                int videoCanPlay = (Integer) actionButton.getTag();
                switch (videoCanPlay) {
                    case 1:
                        openVideo("1");
                        break;
                    case 2:
                        String doctorId = UserSession.getUserInfo().getUserid();
                        if (course.getTeacher().getUserid().equals(doctorId))
                            openVideo("1");
                        else
                            playPreview();
                        break;
                    case 3:
                        playPreview();
                        break;
                    case 4:
                        enterCourse();
                        break;
                }
                break;
            // This id opens the teacher page with the teacher and the current follow flag.
            case R.id.activity_j4_course_detail_action_checkbox:
                Intent openTeacherIntent = new Intent(context, J6_TeacherActivity.class);
                openTeacherIntent.putExtra("key_1", course.getTeacher());
                openTeacherIntent.putExtra("key_2", course.getIsfollow());
                startActivity(openTeacherIntent);
                break;
            case R.id.dialog_j21_buy_now:
                createWxOrder();
                break;
            // The live-room and series buttons both open the coupon list.
            case R.id.bottombar_live_btn:
            case R.id.bottom_bar_series:
                openCouponList();
                break;
            case R.id.dialog_j21_enter_coupon:
                // Request code 0 is handled in onActivityResult, which stores the returned coupon
                // and updates the dialog.
                Intent inCoupon = new Intent(context, J21_InputCouponActivity.class);
                inCoupon.putExtra("key_1", course);
                startActivityForResult(inCoupon, 0);
                break;
            case R.id.dialog_j21_close:
                if (couponDialog != null) {
                    couponDialog.dismiss();
                }
                break;
            default:
                break;
        }
    }

    private void setupUi() {
        // 下拉刷新
        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light,
                android.R.color.holo_blue_bright, android.R.color.holo_orange_light);
        refreshLayout.setOnRefreshListener(this);
        // Series courses relabel the related list as their lesson list.
        if (courseType == 2) {
            listTitleText.setText(" 课程列表");
        }
        // The offline bar starts hidden; setupOfflineBar only attaches its click handler, and
        // setupOfflineCourse shows it.
        offlineBottomBar.setVisibility(View.GONE);
        if (course.isOfflineCourse()) {
            setupOfflineBar();
        }
        // Hidden until updateActionButtons picks a layout from the detail reply.
        bottomBar.setVisibility(View.GONE);
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.checkbox_bg);
        final int btwh = getResources().getDimensionPixelSize(R.dimen.more_margin23);
        // setCompoundDrawables draws only within the drawable's bounds, so they are set here to a
        // square of more_margin23.
        drawable.setBounds(0, 0, btwh, btwh);
        followBox.setCompoundDrawables(drawable, null, null, null);
        followBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox cb = (CheckBox) v;
                if (CommonUtils.isRapidRepeatTwoHundredMs()) {
                    return;
                }
                // By this point the click has already toggled the box. isfollow 0 sends a follow
                // (6306), anything else an unfollow (6307), and the reply branch restores the box
                // on failure.
                if (course.getIsfollow() == 0)
                    requestFollow(false);
                else
                    requestFollow(true);
            }
        });
        //右上角分享按钮
        if (!isPreview) {
            titleBar.setRightIcon(R.drawable.icon_j5_title_share, this);
        }
        // Binds the course from the intent straight away so the screen is filled before the detail
        // reply arrives.
        bindCourseInfo();//设置课程的其他信息
    }


    private void setupOfflineBar() {
        // Called from setupUi and again on each offline detail reply, replacing the handler each
        // time.
        findViewById(R.id.bottom_bar_enroll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With access the coupon list opens; without it, only a course with isbuy 0 opens
                // the WeChat order screen, and a bought course does nothing.
                if (isAccessGranted()) {
                    openCouponList();
                } else {
                    if (course.getIsbuy() == 0)
                        openWechatOrder();
                }
            }
        });
    }

    private MutiSizeTextView priceView;
    private MutiSizeTextView disfeeView;
    private TextView titleText;
    private ImageView coverImage;
    private TextView statusText;
    private ImageView teacherAvatar;
    private TextView teacherNameText;
    private TextView descriptionText;
    private CheckBox followBox;
    private TextView learnNumText;
    private TextView listTitleText;
    private SwipeRefreshLayout refreshLayout;
    private LinearLayout bottomBar;
    private TextView boughtText;
    private TextView actionText;// 立即学习/购买课程/进入直播间
    private TextView feeText;  //价格
    /**
     * actionButton carries an Integer tag that onClick switches on; priceContainer and boughtText
     * are alternated by updateActionButtons.
     */
    private LinearLayout actionButton, liveRoomButton, priceContainer;
    private View seriesButton;
    private View offlineBottomBar;
    private ImageView statusIcon; //课程的状态
    private TextView dateText; // 课程的时间
    //优惠券Dialog相关
    private TextView couponTitleText, couponAmountText, discountFeeText;
    private View couponDiscountLayout;
    private TextView countdownText;//倒计时
    private View consultButton;//立即咨询按钮
    private View priceHeaderView;//免费课程隐藏该区域

    private View limitPriceView, statusHint, timeLimitView, startHintView;//限时降价容器
    private View offlineLayout;

    /**
     * 绑定控件
     */
    private void bindViews() {

        // Hidden by updatePriceView for free courses and shown again for priced ones.
        priceHeaderView = findViewById(R.id.activity_j4_course_discount_starthint);
        footerView= findViewById(R.id.activity_j4_course_detail_footer);

        // The footer is hidden in preview mode.
        footerView.setVisibility(isPreview ? View.GONE : View.VISIBLE);
        disfeeView = (MutiSizeTextView) findViewById(R.id.fragment_course_disfee);
        consultButton = findViewById(R.id.activity_j4_course_detail_label_touw);
        consultButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap is ignored with no course, while a consult chain is running, or when the
                // course has no consult id.
                if (course == null || loading || TextUtils.isEmpty(course.getConsultid())) {
                    return;
                }
                startConsult(course.getConsultid());
            }
        });
        findViewById(R.id.activity_j4_course_detail_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        statusIcon = (ImageView) findViewById(R.id.fragment_j4_course_detail_status_icon);
        priceView = (MutiSizeTextView) findViewById(R.id.fragment_course_detail_price);
        dateText = (TextView) findViewById(R.id.fragment_course_detail_date);
        countdownText = (TextView) findViewById(R.id.course_adapter_count_down);
        offlineLayout = findViewById(R.id.activity_j4_course_detail_offline_area);

        startHintView = findViewById(R.id.activity_j4_course_detail_discount_starthint);
        limitPriceView = findViewById(R.id.activity_j4_course_detail_limit);
        timeLimitView = findViewById(R.id.activity_j4_course_detail_time_limit);
        statusHint = findViewById(R.id.activity_j4_course_detail_status_hint);

        findViewOf(R.id.activity_j4_course_detail_action_checkbox).setOnClickListener(this);
        introPicContainer = (LinearLayout) findViewOf(R.id.fragment_course_intro_pic);
        listTitleText = (TextView) findViewOf(R.id.related_course_list_title);

        teacherAvatar = (ImageView) findViewOf(R.id.activity_j4_course_detail_doctor_icon);
        followBox = (CheckBox) findViewOf(R.id.activity_j4_course_detail_follow);
        refreshLayout = (SwipeRefreshLayout) findViewOf(R.id.activity_j4_course_scrollview_layout);
        coverImage = (ImageView) findViewOf(R.id.fragment_j2_course_item_pic);
        titleText = (TextView) findViewOf(R.id.fragment_course_detail_title);
        statusText = (TextView) findViewOf(R.id.fragment_j4_course_detail_status_text);
        learnNumText = (TextView) findViewOf(R.id.fragment_course_detail_learn_num);
        teacherNameText = (TextView) findViewOf(R.id.activity_j4_course_detail_dotor_name);
        descriptionText = (TextView) findViewOf(R.id.fragment_course_detail_description);
        relatedListView = (ListView) findViewOf(R.id.fragent_course_related_list);
        seriesButton = findViewById(R.id.bottom_bar_series);
        bottomBar = (LinearLayout) findViewById(R.id.bottom_bar);
        offlineBottomBar = findViewById(R.id.bottom_bar_enroll);
        priceContainer = (LinearLayout) findViewById(R.id.bottombar_price);
        liveRoomButton = (LinearLayout) findViewById(R.id.bottombar_live_btn);
        feeText = (TextView) findViewById(R.id.bottom_bar_fee_text);
        actionButton = (LinearLayout) findViewById(R.id.bottombar_currency_btn);
        actionText = (TextView) findViewById(R.id.bottombar_currency_text);
        boughtText = (TextView) findViewById(R.id.bottom_bar_buy_text);
        // The title bar must be set up before its title view is written below.
        initTitleBar();
        titleBar.titleView.setText("课程详情");
        if (isPreview) {
            titleBar.setTitle("课程详情");
        }

    }

    /**
     * Created and filled by the background part of startConsult, then read in its callback.
     */
    private DoctorInfo doctorInfo;

    /**
     * 立即咨询，选择并跳转到聊天
     *
     * @param consultId
     */
    private void startConsult(String consultId) {
        // A showing dialog is dismissed before showLoading is called again; otherwise one is
        // created on first use.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss2();
        } else if (progressDialog == null) {
            progressDialog = new DialogHelper(context);
        }
        progressDialog.showLoading();
        // Step one of the consult chain: look up the consultant. A true reply with a doctorInfo
        // moves on with the doctor's name; any other reply only dismisses the dialog.
        new RequestTask(0, new ResponseResultInterface() {
            @Override
            public void OnResponseResults(int method, Object response) {
                if ((Boolean) response && doctorInfo != null) {
                    checkConsultantAndChat(consultId, doctorInfo.getDoctorname());
                } else if (progressDialog != null) {
                    progressDialog.dismiss2();
                }
            }
        }) {

            @Override
            public Object executeRunnableRequestData() {
                doctorInfo = new DoctorInfo();
                return DoctorRemote.searchDoctorById(context, consultId, doctorInfo);
            }
        };
    }


    /**
     * 加载订阅状态，师生关系
     */
    private void checkConsultantAndChat(final String openId, final String name) {
        // Step two: fetch the relation with the consultant. Type 1 opens the chat straight away;
        // any other type goes to checkChatPermission, which binds the pair first.
        new RequestTask(10209, new ResponseResultInterface() {
            @Override
            public void OnResponseResults(int method, Object response) {
                int type = (Integer) response;
                if (type == 1) {
                    if (progressDialog != null) {
                        progressDialog.dismiss2();
                    }
                    loading = false;
                    openChat(openId, name);
                    return;
                }
                checkChatPermission(openId, type);
            }
        }) {

            @Override
            public Object executeRunnableRequestData() {
                // Marked here so the consult button ignores taps until a later step clears it.
                loading = true;
                return DoctorRemote.getRelationStatus(context, openId);
            }
        };
    }

    /**
     * 根据关系类型建立聊天关系后进入聊天
     */
    private void checkChatPermission(final String openId, final int type) {
        // Types 0 and 3 bind the current user as sender to openId; type 2 reverses them. Example:
        // type 2, openId "A", user "B" gives sender "A", receiver "B". Other types keep the
        // previous senderId.
        receiverId = openId;
        if (type == 0) {
            receiverId = openId;
            senderId = UserSession.getCurrentUser().getUserid();
        } else if (type == 2) {
            receiverId = UserSession.getCurrentUser().getUserid();
            senderId = openId;
        } else if (type == 3) {
            receiverId = openId;
            senderId = UserSession.getCurrentUser().getUserid();
        }
        if (TextUtils.isEmpty(openId)) {
            return;
        }
        // For types other than 0, 2 and 3 the task returns null, and Boolean.TRUE.equals(null) is
        // false, so the dialog is dismissed and no chat opens.
        new RequestTask(10215, new ResponseResultInterface() {
            @Override
            public void OnResponseResults(int method, Object response) {
                Boolean isOk = (Boolean) response;
                if (Boolean.TRUE.equals(isOk)) {
                    // Type 3 needs a further friend binding in checkSubscribeAndChat; other types
                    // open the chat titled with shareName, the course name from the detail reply.
                    if (type == 3) {
                        checkSubscribeAndChat(openId);
                    } else {
                        if (progressDialog != null) {
                            progressDialog.dismiss2();
                        }
                        loading = false;
                        openChat(openId, shareName);
                    }
                } else {
                    if (progressDialog != null) {
                        progressDialog.dismiss2();
                    }
                    loading = false;
                }
            }
        }) {

            @Override
            public Object executeRunnableRequestData() {
                loading = true;
                if (type == 0 || type == 2 || type == 3) {
                    return DoctorRemote.bindDoctorForUserPair(context, senderId, receiverId);
                } else {
                    return null;
                }
            }
        };
    }

    /**
     * 添加好友后进入聊天
     */
    private void checkSubscribeAndChat(final String openId) {
        if (TextUtils.isEmpty(openId)) {
            return;
        }
        new RequestTask(10216, new ResponseResultInterface() {
            @Override
            public void OnResponseResults(int method, Object response) {
                // The dialog and loading flag are cleared whatever the reply; the chat opens only
                // on true.
                if (progressDialog != null) {
                    progressDialog.dismiss2();
                }
                loading = false;
                if ((Boolean) response) {
                    openChat(openId, shareName);
                }
            }
        }) {

            @Override
            public Object executeRunnableRequestData() {
                loading = true;
                return DoctorRemote.bindDoctorForUser(context, openId, UserSession.getCurrentUser().getUserid());
            }
        };
    }

    @Override
    protected void onDestroy() {
        // The countdown is finished so it no longer writes to countdownText.
        if (countdownTimer != null) {
            countdownTimer.finish();
            countdownTimer = null;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss2();
        }
        // Removes this activity from the WeChat pay listeners added in the 6322 branch.
        WXUtils.removeStatusListener(this);
        super.onDestroy();
        progressDialog = null;
    }

    @Override
    protected void onResume() {
        // Re-evaluated on every resume so the enroll button reflects changes made on other
        // screens.
        setupOfflineCourse();
        if (resultPending) {
            onRefresh();
        }
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // From the welcome screen, the main screen is started before this one closes.
        if (fromWelcome) {
            Intent intent = new Intent();
            intent.setClass(context, DoctorMainActivity.class);
            startActivity(intent);
        } else if (purchased && position != -1) {
            Intent intent = new Intent();
            intent.putExtra("position", position);
            setResult(11112, intent);
            finish();
        }
        super.onBackPressed();
    }

    @Override
    public void on_btn_back(View v) {
        if (fromWelcome) {
            Intent intent = new Intent();
            intent.setClass(context, DoctorMainActivity.class);
            startActivity(intent);
        }
        super.on_btn_back(v);
    }

    public boolean isAccessGranted() {
        // Null or empty means no access; only the exact string "1" grants it.
        if (TextUtils.isEmpty(accessFlag)) {
            return false;
        }
        return accessFlag.equals("1");
    }

    private void updatePriceView() {
        priceHeaderView.setVisibility(View.VISIBLE);
        // A negative disfee means no discount price, so the discount view is hidden.
        disfeeView.setVisibility(course.getDisfee() >= 0 ? View.VISIBLE : View.GONE);
        priceView.setVisibility(View.VISIBLE);
        // Example: isbuy 1 shows green "已购买"; price 99 with disfee 49 shows both amounts; price 0
        // with disfee -1 shows "免费" and hides the price header. A disfee of exactly 0 takes the
        // priced branch.
        if (course.getIsbuy() == 1) {// 已购买
            priceView.setText("已购买");
            priceView.setTextColor(context.getResources().getColor(R.color.base_app_green));
            priceView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.course_detail_font_big));
        } else if (course.getPrice() > 0 || (course.getDisfee() >= 0)) {
            String ypf = CommonUtils.formatMoney(course.getPrice());
            String yhf = CommonUtils.formatMoney(course.getDisfee());
            // With a discount, disfeeView holds the discount amount and priceView the original
            // price, whose final setSplitText flag is true.
            if (course.getDisfee() >= 0) {
                disfeeView.setSplitText("¥ " + yhf, R.style.font_big2, R.style.font_big2, disfeeView, false);
                priceView.setSplitText("¥ " + ypf, R.style.font_big1, R.style.font_big1, priceView, true);
                priceView.setTextColor(getResources().getColor(R.color.priceTypeColor));
            } else {
                priceView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.course_detail_font_bigx));
                priceView.setTextColor(getResources().getColor(R.color.text_enable));
                priceView.setSplitText("¥ " + ypf, R.style.font_big1, R.style.font_big1, priceView, false);
            }
        } else {// 免费开课
            priceView.setTextColor(getResources().getColor(R.color.frag_item_orange));
            priceView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.course_detail_font_bigx));
            priceView.setText("免费");
            priceHeaderView.setVisibility(View.GONE);
        }
    }

    /**
     * 报名并支付
     */
    private void openWechatOrder() {
        // Uses request code 1202, and a RESULT_OK for it calls onRefresh in onActivityResult.
        Intent openOrderIntent = new Intent(context, WexinOrderActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("key_1", courseType);
        bundle.putSerializable("course", course);
        openOrderIntent.putExtras(bundle);
        startActivityForResult(openOrderIntent, 1202);
    }

    /**
     * 根据课程类型不同，显示对应按钮的“立即购买/立即学习/进入直播间"按钮
     */
    private void updateActionButtons() {
        String curDoctorid = UserSession.getCurrentUser().getUserid();
        boolean isTeacher = (course.getTeacher().getUserid().equals(curDoctorid)) ? true : false;
        // The ternary binds looser than ||, so this is simply teacher or access "1".
        isTeacher = isTeacher || (!TextUtils.isEmpty(accessFlag) && accessFlag.equals("1")) ? true : false;
        // Series: teacher or access shows the series button (coupon list); a positive needfee
        // shows the price and buy tag 4; a free series hides the bar.
        if (2 == courseType) {//系列课逻辑
            if (isTeacher) {//如果是医生直讲
                bottomBar.setVisibility(View.VISIBLE);
                seriesButton.setVisibility(View.VISIBLE);
                seriesButton.setOnClickListener(this);
                priceContainer.setVisibility(View.GONE);
                boughtText.setVisibility(View.GONE);
                liveRoomButton.setVisibility(View.GONE);
                actionButton.setVisibility(View.GONE);
            } else if (course.getNeedfee() > 0) {//付费
                boughtText.setVisibility(View.GONE);
                priceContainer.setVisibility(View.VISIBLE);
                seriesButton.setVisibility(View.GONE);
                String needfee = CommonUtils.formatMoney(course.getNeedfee());
                SpannableString fee = CommonUtils.spanWithDimenSize(context, needfee, R.dimen.font_mini);
                feeText.setText(fee);
                liveRoomButton.setVisibility(View.GONE);
                actionButton.setOnClickListener(this);
                actionButton.setTag(4);
                actionText.setText("购买课程");
                bottomBar.setVisibility(View.VISIBLE);

            } else {//免费
                bottomBar.setVisibility(View.GONE);
            }
        } else {//单页面
            // Besides teacher or access "1", any non-empty accessFlag other than "0" also takes
            // this branch. Only a teacher or "1" holder gets the live-room button; tag 1 means
            // full play.
            if (isTeacher || !(TextUtils.isEmpty(accessFlag) || accessFlag.equals("0"))) {
                priceContainer.setVisibility(View.GONE);
                boughtText.setVisibility(View.GONE);
                seriesButton.setVisibility(View.GONE);
                if (isTeacher) {
                    liveRoomButton.setVisibility(View.VISIBLE);
                    liveRoomButton.setOnClickListener(this);
                } else {
                    liveRoomButton.setVisibility(View.GONE);
                }
                actionButton.setOnClickListener(this);
                actionText.setText("进入直播间");//进入房间
                actionButton.setTag(1);
                bottomBar.setVisibility(View.VISIBLE);

            } else if ((course.getIsbuy() == 1)) {
                priceContainer.setVisibility(View.GONE);
                boughtText.setVisibility(View.VISIBLE);
                seriesButton.setVisibility(View.GONE);
                boughtText.setText("已购买");
                actionText.setText("立即学习");
                liveRoomButton.setVisibility(View.GONE);
                actionButton.setOnClickListener(this);
                actionButton.setTag(2);
                bottomBar.setVisibility(View.VISIBLE);
            } else if (course.getPrice() == 0 || course.getDisfee() == 0) {
                priceContainer.setVisibility(View.GONE);
                boughtText.setVisibility(View.VISIBLE);
                seriesButton.setVisibility(View.GONE);
                boughtText.setText("免费");
                liveRoomButton.setVisibility(View.GONE);
                actionButton.setOnClickListener(this);
                actionText.setText("立即学习");
                actionButton.setTag(3);
                bottomBar.setVisibility(View.VISIBLE);
            } else {
                boughtText.setVisibility(View.GONE);
                priceContainer.setVisibility(View.VISIBLE);
                seriesButton.setVisibility(View.GONE);
                double disfee = course.getDisfee();
                String needfee = CommonUtils.formatMoney(disfee >= 0 ? course.getDisfee() : course.getNeedfee());
                SpannableString fee = CommonUtils.spanWithDimenSize(context, needfee, R.dimen.font_mini);
                feeText.setText(fee);
                liveRoomButton.setVisibility(View.GONE);
                actionButton.setOnClickListener(this);
                actionButton.setTag(4);
                actionText.setText("购买课程");
                bottomBar.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setPriceText(TextView textView, double price) {
        String priceText = CommonUtils.formatMoney(price);
        // formatMoney gives the text, and spanWithDimenSize applies the font_normal size.
        SpannableString span = CommonUtils.spanWithDimenSize(context, priceText, R.dimen.font_normal);
        textView.setText(span);
    }

    private void bindCourseInfo() {
        updatePriceView();//计算价格
        // Pushes the current related list, which the detail request fills, into the adapter.
        refreshCourseList();//加载相关课程列表
        if (!isPreview) {
            // Any non-zero issub counts as subscribed.
            titleBar.setSubscribeState(null, course.getIssub() == 0 ? false : true, this);
        }
        // 关注显示
        if (TextUtils.isEmpty(course.getTeacher().getUserid())) {
            if (followBox.getVisibility() == View.VISIBLE) {//医生不存在的时候
                setFollowVisible(false);
            }
        } else {
            if (followBox.getVisibility() != View.VISIBLE) {
                setFollowVisible(true);
            }
            if (course.getIsfollow() == 1) {
                followBox.setChecked(true);
            } else {
                followBox.setChecked(false);
            }
        }
        // 头像
        if (!isActivityAlive()) {
            GlideRequestFactory.with(context.getApplicationContext()).load(course.getTeacher().getPicture()).centerCrop().
                    placeholder(R.drawable.icon_default_doctor_male).transform(new CircleTransform(getApplicationContext())).into(teacherAvatar);
        }
        teacherNameText.setText(course.getTeacher().getDoctorname());
        String disp = course.getDiscription();
        // An empty description shows "无".
        if (TextUtils.isEmpty(disp)) {
            disp = "无";
        }
        descriptionText.setText(disp);

        learnNumText.setText(course.getLearnnum() + "次学习");
        // An empty start time gives "" here, which hides the status icon, status text and date
        // area.
        String startDateString =formatStartTime(course.getStarttime());
        if (TextUtils.isEmpty(startDateString)) {
            statusIcon.setVisibility(View.GONE);
            statusText.setVisibility(View.GONE);
            findViewById(R.id.fragment_course_item_date_area).setVisibility(View.GONE);
        } else {
            statusText.setTextColor(ContextCompat.getColor(context, R.color.text_waring));
            int status = course.getStatus();
            // Example: status 1 sets image level 1 and "直播中". Status 0 and 2 map to levels 2 and
            // 0; other statuses keep the formatted date and hide the icon.
            if (status == 0) {
                statusIcon.setImageLevel(2);
                statusIcon.setVisibility(View.VISIBLE);
                startDateString = "即将开始";
            } else if (status == 1) {
                statusIcon.setImageLevel(1);
                statusIcon.setVisibility(View.VISIBLE);
                startDateString = "直播中";
            } else if (status == 2) {
                statusIcon.setImageLevel(0);
                statusIcon.setVisibility(View.VISIBLE);
                startDateString = "已结束";
            } else {
                statusIcon.setVisibility(View.GONE);
            }
            statusText.setText(startDateString);
            statusText.setVisibility(View.VISIBLE);
            findViewById(R.id.fragment_course_item_date_area).setVisibility(View.VISIBLE);//课程开始状态容器
        }
        /*------------------------不同类型的开课时间和状态控制------------------------------*/
        int visibleFlag = 1;//0是隐藏，1是显示
        // visibleFlag becomes 0 for series courses, whose time areas are never shown.
        visibleFlag = course.getClasstype() == 2 ? 0 : 1;//系列课不做显示
        // For non-series courses the time-limit area shows when the course is offline, has a
        // time-limited price, or has not started.
        timeLimitView.setVisibility(visibleFlag != 0 && (course.isOfflineCourse() || course.isTimeLimitLowerPrice() || course.getStatus() == 0) ? View.VISIBLE : View.GONE);
        limitPriceView.setVisibility(visibleFlag != 0 && course.isTimeLimitLowerPrice() ? View.VISIBLE : View.GONE);
        // Example: class type 1 with status 0 keeps 1, showing the start hints and, below, the
        // date; status 2 gives 0 and hides them.
        visibleFlag = (visibleFlag == 0 || (course.getStatus() != 0)) ? 0 : 1;//开始状态为未开始（状态为0）时才需要显示该内容
        startHintView.setVisibility(visibleFlag == 0 ? View.GONE : View.VISIBLE);
        statusHint.setVisibility(visibleFlag == 0 ? View.GONE : View.VISIBLE);//隐藏状态
        if (course.isTimeLimitLowerPrice()) {//限时降价
            // Each bind starts a new timer, so the previous one is finished first to avoid two
            // timers writing the same view.
            if (countdownTimer != null) {
                countdownTimer.finish();
            }
            long countTime = course.getLowerPriceTime();//倒计时开始
            countdownTimer = new CountDownHelper(countTime);
            countdownTimer.setListener(new CountDownHelper.TimeListener() {
                @NonNull
                private SpannableString formatRemaining(int day, int hour, int minute, int second, Formatter formatter, StringBuilder builder) {
                    String dayText = day + "天  ";
                    String hourText = " " + hour + " ";
                    if (hour < 10) {
                        hourText = " 0" + hour + " ";
                    }
                    String minuteText = " " + minute + " ";
                    if (minute < 10) {
                        minuteText = " 0" + minute + " ";
                    }
                    String secondText = " " + second + " ";
                    if (second < 10) {
                        secondText = " 0" + second + " ";
                    }
                    String remaining = dayText + hourText + ":" + minuteText + ":" + secondText;
                    SpannableString spannableString = new SpannableString(remaining);
                    // The foreground colour spans the whole string; the three backgrounds below
                    // are offset from the measured part lengths, so a two-digit day count still
                    // lines up.
                    spannableString.setSpan(new ForegroundColorSpan(highlightColor), 0, remaining.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new BackgroundColorSpan(accentColor), dayText.length(), dayText.length() + hourText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new BackgroundColorSpan(accentColor), dayText.length() + hourText.length() + 1, dayText.length() + hourText.length() + 1 + minuteText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new BackgroundColorSpan(accentColor), dayText.length() + hourText.length() + 1 + minuteText.length() + 1, remaining.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    return spannableString;
                }

                @Override
                public void onfinish(Object arg) {
                }

                @Override
                public void updateTime(int day, int hour, int minute, int second, Formatter formatter, StringBuilder builder) {
                    countdownText.setText(formatRemaining(day, hour, minute, second, formatter, builder));
                }
            });
            countdownTimer.start();
        }
        // The date text is set only for non-series courses that have not started.
        if (visibleFlag != 0 && (course.getStatus() == 0))
            dateText.setText(course.getDateUI());
        titleText.setText(course.getName());
        String picUrl = course.getPicture();
        if (!isActivityAlive()) {
            if (!TextUtils.isEmpty(picUrl)) {
                GlideRequestFactory.with(getApplicationContext()).load(picUrl).placeholder(R.drawable.default_pic).into(coverImage);
            }
        }
    }

    /**
     * Replaced on each bind of a time-limited course and finished in onDestroy.
     */
    private CountDownHelper countdownTimer;
    private int highlightColor;
    private int accentColor;
    private int enrolledColor;  //已报名按钮
    private int enrollColor;  //立即报名按钮
    private int fullColor;  //报名人数已满/截止

    /**
     * 格式化开课时间
     *
     * @return
     */
    private String formatStartTime(String startDateString) {
        // Parses with AppConstants.dateTimeFormat and re-formats as "MM月dd日 HH:mm" in the default
        // locale. Empty input gives "", and a parse failure returns the course's raw start time
        // after logging.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM月dd日 HH:mm", Locale.getDefault());
        try {
            if (!TextUtils.isEmpty(startDateString)) {
                Date mDate = AppConstants.dateTimeFormat.parse(startDateString);
                startDateString = simpleDateFormat.format(mDate);
            } else {
                startDateString = "";
            }
        } catch (Exception e) {
            startDateString = course.getStarttime();
            Logger.errorTagged(getClass().getSimpleName(), "getStarttime() " + e.toString());
        }
        return  startDateString;
    }

    /**
     * 刷新相关课程列表
     */
    private void refreshCourseList() {
        // The adapter is built once, and the series flag is applied only then; later calls hand it
        // the shared list again.
        if (courseAdapter != null) {
            courseAdapter.updateDatas(courses);
        } else {
            courseAdapter = new J2_CourseAdapter(context, courses, 0, this);
            if (courseType == 2) {
                courseAdapter.setIsSerialItem(true);
            }
            relatedListView.setAdapter(courseAdapter);
        }
    }

    /**
     * 设置关注按钮是否显示
     *
     * @param show
     */
    private void setFollowVisible(boolean show) {
        if (followBox != null) {
            // INVISIBLE keeps the box's layout space; in preview mode it is forced to GONE.
            followBox.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
            if (isPreview) {
                followBox.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 订阅/取消订阅课程
     */
    public void updateSubscription(String subscriberid, String range, String pk, final boolean sub) {
        // The reply is a Boolean; the course's issub is changed only after the server accepts.
        new RequestTask(context, 0, new ResponseResultInterface() {
            @Override
            public void OnResponseResults(int method, Object response) {
                Boolean bok = (Boolean) response;
                // A failed request keeps issub as it was. The toast shows only for a successful
                // request and says "已关注" for a subscribe.
                if (bok) {
                    course.setIssub(sub ? 1 : 0);
                    showFollowToast(sub);
                }
            }
        }) {
            @Override
            public Object executeRunnableRequestData() {
                return courseService.updateCourseClass(subscriberid, range, pk, sub);
            }
        };
    }

    /**
     * The toast view is created on first use and reused.
     */
    private void showFollowToast(boolean ok) {
        if (followToast == null) {
            followToast = new FollowToast(this);
        }
        followToast.show(1000, ok ? "已关注" : "已取消", ok);
    }

    /**
     * 手动刷新
     */
    @Override
    public void onRefresh() {
        if (null != refreshLayout) {
            // The spinner is stopped in the 6303 branch of OnResponseResults once the detail
            // arrives.
            refreshLayout.setRefreshing(true);
        }
        // Cleared first so the detail request refills the related list without duplicates.
        courses.clear();
        requestAccess();   //获得访问权限
        loadCourseDetail();
    }

    @Override
    public void OnResponseResults(int method, Object response) {
        // Access reply. An offline course only refreshes its enroll bar; otherwise the live room
        // opens only when openVideo has set pendingLive to false.
        if (method == 6366) {// 访问权限
            accessFlag = (String) response;
            // An empty role becomes "0", so updateActionButtons treats it as no access.
            if (TextUtils.isEmpty(accessFlag)) {
                accessFlag = "0";
            }
            if (course != null && course.isOfflineCourse()) {
                setupOfflineCourse();
            } else if (pendingLive == false && course != null) {
                reportStatus();
                if (loadingDialog != null) loadingDialog.dismissQuietly();
                // Set back before opening the live room so later access replies, such as those
                // from onRefresh, do not open it again.
                pendingLive = true;
                updateActionButtons();
                Intent liveroomIntent = new Intent(context, J2_LiveRoomActivity.class);
                liveroomIntent.putExtra("key_1", course);
                liveroomIntent.putExtra("key_2", accessFlag);
                // Request code 1201; a RESULT_OK for it triggers onRefresh.
                startActivityForResult(liveroomIntent, 1201);
            }
            return;
        } else if (method == 6303) {// 课程详情
            // A null reply keeps the previous course. The screen is still bound from it, but
            // follow, subscribe and the bottom bar are then turned off.
            if (response != null) {
                course = (Course) response;
            }
            // Offline courses get the enroll handler again each time the detail arrives.
            if (course.isOfflineCourse()) {
                setupOfflineBar();
            }
            ArrayList<CollegeIntropic> introPics = course.getIntropics(20);
            showIntroPics(introPics);
            bindCourseInfo();
            if (response == null) {
                setFollowVisible(false);
                followEnabled = false;
                bottomBar.setVisibility(View.GONE);
            } else {
                // The consult button shows only outside preview mode and when the course has a
                // consult id.
                consultButton.setVisibility(isPreview ? View.GONE : (TextUtils.isEmpty(course.getConsultid()) ? (View.GONE) : (View.VISIBLE)));
                if (course.isOfflineCourse()) {
                    setupOfflineCourse();
                } else {
                    updateActionButtons();
                }
                shareUrl = course.getShareurl();
                shareName = course.getName();
                shareDesc = course.getDiscription();
                sharePicture = course.getSharedPicture();
                // Rebuilt on each reply, so the share icon does nothing until the first detail has
                // arrived.
                shareHelper = new ShareHelper(this, shareUrl, shareName, shareDesc, sharePicture);
            }
            // The related-list title is hidden when the detail request added no courses.
            if (courses.size() == 0) {
                listTitleText.setVisibility(View.GONE);
            } else {
                listTitleText.setVisibility(View.VISIBLE);
            }
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
            return;
        }
        // Every other reply handled here is a Boolean.
        boolean isOk = (Boolean) response;
        // The follow state is set first and rolled back on failure. Example: a failed follow
        // resets isfollow to 0, unchecks the box and shows "关注失败".
        if (method == 6306) {// 关注
            course.setIsfollow(1);
            if (!isOk) {
                followBox.setChecked(false);
                course.setIsfollow(0);
                ToastUtils.show(context, "关注失败", Toast.LENGTH_SHORT);
            }
            return;
        } else if (method == 6307) {// 取消关注
            course.setIsfollow(0);
            if (!isOk) {
                followBox.setChecked(true);
                ToastUtils.show(context, "取消关注失败", Toast.LENGTH_SHORT);
                course.setIsfollow(1);
            }
            return;
        } else if (method == 6322) {// 创建订单
            if (isOk) {
                wxOrder.setProductName(course.getName());
                // Example: needfee 99 and a coupon with totalfee 99 and needfee 0 gives an amount
                // of 0, which skips WeChat and completes the purchase at once.
                double actfee = course.getNeedfee();
                if (couponBean != null && couponBean.getTotalfee() != 0) {
                    actfee = couponBean.getNeedfee();
                }
                wxOrder.setMoney(actfee);
                if (actfee == 0) {
                    onStatusEnded();
                } else {
                    boolean wxInstalled = WXUtils.isWeChatInstalled();
                    if (!wxInstalled) {
                        this.showToast(this.getString(R.string.wxnotinstall));
                    } else {
                        // The order and listener are registered before the pay request so the
                        // status callbacks reach this activity.
                        WXUtils.setPendingOrder(wxOrder);
                        WXUtils.addStatusListener(this);
                        WXUtils.sendPayRequest(wxOrder);
                    }
                }
            }
            // Loading is dismissed after every order reply, failed or not.
            dismissLoading();
            return;
        }
    }

    public void requestAccess() {
        // The role string comes back through the 6366 branch of OnResponseResults.
        new RequestTask(context, 6366, this) {
            @Override
            public Object executeRunnableRequestData() {
                return courseService.getRoleType(courseIdentity);
            }
        };
    }

    /**
     * 关注或取消关注（true 为取消关注）
     *
     * @param checked
     */
    private void requestFollow(final boolean checked) {
        // true (already followed) sends an unfollow as 6307; false sends a follow as 6306.
        int method = checked ? 6307 : 6306;
        new RequestTask(context, method, this) {
            @Override
            public Object executeRunnableRequestData() {
                return courseService.updateAnchorFollow(course.getTeacher().getUserid(), checked);
            }
        };
    }

    /**
     * 加载课程详情
     */
    private void loadCourseDetail() {
        new RequestTask(context, 6303, this) {
            @Override
            public Object executeRunnableRequestData() {
                // Series courses load through getCourseBySeries; both calls fill the shared
                // courses list, and their return value becomes the course in the 6303 branch when
                // it is not null.
                if (courseType == 2) {
                    return courseService.getCourseBySeries(courseIdentity, courses);
                }
                if (course.isOfflineCourse() && !(course instanceof OfflineCourse)) {
                    // setupOfflineCourse casts course to OfflineCourse, so an offline course passed
                    // as a plain Course is replaced by that type here. The request itself only needs
                    // courseIdentity and courses.
                    course = new OfflineCourse();
                }
                return courseService.getCourseBySingleId(courseIdentity, courses);
            }
        };
    }

    /**
     * 展示课程的宣传图
     *
     * @param pics
     */
    private void showIntroPics(ArrayList<CollegeIntropic> pics) {
        // A null list keeps the current pictures; any other list, even an empty one, first removes
        // them all.
        if (pics == null) {
            return;
        }
        int size = pics.size();

        introPicContainer.removeAllViews();
        // One ImageView per picture, added in list order before its load starts, so the order on
        // screen matches the list.
        for (int i = 0; i < size; i++) {
            final ImageView topPic = new ImageView(context);
            topPic.setScaleType(ImageView.ScaleType.FIT_XY);
            introPicContainer.addView(topPic);
            loadIntroPic(topPic, pics.get(i).getUrl());
        }
    }

    public void loadIntroPic(final ImageView topPic, String url) {
        // An empty URL shows the default picture and starts no request.
        if (TextUtils.isEmpty(url)) {//默认图片
            setPlaceholder(topPic, R.drawable.default_pic);
        }
        if (!isActivityAlive()) {
            if (!TextUtils.isEmpty(url)) {
                // Loads a bitmap in ARGB_8888 so its size is known before the view is laid out.
                GlideRequestFactory.with(context.getApplicationContext())
                        .asBitmap()
                        .format(DecodeFormat.PREFER_ARGB_8888)
                        .load(url)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onLoadStarted(@Nullable Drawable placeholder) {//默认图片
                                setPlaceholder(topPic, R.drawable.default_pic);
                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {//请求失败后的填充图
                                setPlaceholder(topPic, R.drawable.default_cant_show);
                            }

                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                if (isActivityAlive()) {
                                    return;
                                }
                                LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                lp1.width = CommonUtils.getScreenWidth(context) - horizontalMargin * 2;
                                lp1.setMargins(horizontalMargin, 0, horizontalMargin, 0);
                                // Keeps the picture's aspect ratio and multiplies before dividing
                                // for integer precision. Example: screen 1080 px, margin 30 px
                                // gives width 1020; a 800x600 bitmap gets height 600*1020/800 =
                                // 765.
                                lp1.height = (resource.getHeight() * lp1.width / resource.getWidth());
                                topPic.setLayoutParams(lp1);
                                topPic.setImageBitmap(resource);
                            }
                        });
            }
        }
    }

    public void setPlaceholder(ImageView topPic, int drawableId) {
        if (isActivityAlive()) {
            return;
        }
        // Same width and margins as a loaded picture, but the height wraps the drawable.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.width = CommonUtils.getScreenWidth(context) - horizontalMargin * 2;
        lp.setMargins(horizontalMargin, 0, horizontalMargin, 0);
        topPic.setLayoutParams(lp);
        topPic.setImageResource(drawableId);
    }

    /**
     * 开课后访问视频权限
     *
     * @param isBuy
     */
    private void openVideo(String isBuy) {
        if (!course.isLiveCource()) {
            // A course that is not live needs at least one video whose first URL is not empty.
            if (course.getVideos().size() == 0 || (course.getVideos().size() > 0 && TextUtils.isEmpty(course.getVideos().get(0).getUrl()))) {
                showToast("播放地址为空");
                return;
            }
        }
        if (loadingDialog != null)
            loadingDialog.showLoading();
        // 判断权限
        pendingLive = false;
        requestAccess();

    }

    /**
     * 离线课
     */
    private void loadOfflineDetail() {
        // The service is created here if it does not exist yet.
        if (courseService == null)
            courseService = new CourseApi(context);
        new RequestTask(context, 0, new ResponseResultInterface() {
            @Override
            public void OnResponseResults(int method, Object response) {
            }
        }) {
            @Override
            public Object executeRunnableRequestData() {
                return courseService.requestSingle(6334, courseIdentity);
            }
        };
    }

    private void playPreview() {
        // Same path as openVideo with "0".
        openVideo("0");
    }

    /**
     *  上报课程状态
     */
    private void reportStatus() {
        if (courseService == null)
            courseService = new CourseApi(context);
        new RequestTask(context, 0, new ResponseResultInterface() {
            @Override
            public void OnResponseResults(int method, Object response) {
            }
        }) {
            @Override
            public Object executeRunnableRequestData() {
                // Sends the course's current status as a string; the reply goes to an empty
                // callback.
                return courseService.setSingleState(courseIdentity, "" + course.getStatus());
            }
        };
    }

    /**
     * 离线课
     */
    public void setupOfflineCourse() {
        // Only lessenType 1 switches to the offline layout, which also sets courseType to 3.
        if (course != null && course.getLessenType() == 1) {
            courseType = 3;
            offlineLayout.setVisibility(View.GONE);
            startHintView.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
            findViewById(R.id.activity_j4_course_detail_base_area).setVisibility(View.VISIBLE);
            offlineBottomBar.setVisibility(View.VISIBLE);
            Button wxEnter = (Button) findViewById(R.id.bottom_bar_enroll);
            wxEnter.setVisibility(View.VISIBLE);
            // The cast needs course to be an OfflineCourse, which loadCourseDetail arranges for
            // offline courses.
            OfflineCourse ofc = (OfflineCourse) course;
            TextView willNum = (TextView) findViewById(R.id.course_adapter_will_num);
            willNum.setVisibility(View.VISIBLE);
            willNum.setText(ofc.getWillnum() + "人浏览");
            // Teacher, time and location rows are hidden when their text is empty.
            findViewById(R.id.activity_j4_teacher_intro).setVisibility(TextUtils.isEmpty(ofc.getTeachername()) ? View.GONE : View.VISIBLE);
            findViewById(R.id.activity_j4_course_detail_limittime).setVisibility(TextUtils.isEmpty(ofc.getOfflineTime()) ? View.GONE : View.VISIBLE);
            findViewById(R.id.activity_j4_course_detail_location).setVisibility(TextUtils.isEmpty(ofc.getDetailHostAdress()) ? View.GONE : View.VISIBLE);
            //设置文本
            setTextById(R.id.activity_j4_offline_teacher_intro, ofc.getTeachername());
            setTextById(R.id.activity_j4_offline_time, ofc.getOfflineTime());
            setTextById(R.id.activity_j4_offline_location, ofc.getDetailHostAdress());
            // Disabled by default. Checked in order: access "1" shows the coupon button, bought
            // shows a confirmation, full or over shows a closed notice, and only the last case
            // opens enrolment.
            wxEnter.setEnabled(false);
            if (isAccessGranted()) {
                wxEnter.setEnabled(true);
                wxEnter.setText("优惠码");
                wxEnter.setBackgroundColor(enrolledColor);
            } else if (ofc.getIsbuy() == 1) {//已购买
                wxEnter.setText("报名成功，准时上课哦");
                wxEnter.setBackgroundColor(enrolledColor);
            } else if ((ofc.getMaxenroll() >= 0 && ofc.getBuynum()>= ofc.getMaxenroll()) || ofc.isOfflineCourceOver()) {
                wxEnter.setText(ofc.isOfflineCourceOver()?"很遗憾，报名结束了":"有点遗憾，报名人数已满");
                wxEnter.setBackgroundColor(fullColor);
            } else {
                wxEnter.setEnabled(true);
                wxEnter.setText("报名并支付");
                wxEnter.setBackgroundColor(enrollColor);
            }
        }
    }

    private void setTextById(int textId, String rString) {
        // A missing view or one that is not a TextView is skipped.
        View parentView = findViewById(textId);
        if (parentView == null)
            return;
        if (parentView instanceof TextView) {
            ((TextView) parentView).setText(rString);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Set for every result, including cancels; onResume, which runs after this, then
        // refreshes.
        resultPending = true;
        if (Activity.RESULT_OK == resultCode) {
            // Coupon-input result: the bean is stored for the order. Dialog views are updated only
            // when the dialog has already been built, since those fields are null before.
            if (requestCode == 0 && data != null) {//输入优惠券返回
                couponBean = (CouponPayBean) data.getSerializableExtra("key_1");
                if (couponTitleText != null) {
                    couponTitleText.setText("已优惠金额");
                }
                if (couponDiscountLayout != null) {
                    couponDiscountLayout.setVisibility(View.VISIBLE);
                }
                String disfee = CommonUtils.formatMoney(couponBean.getDiscountfee());
                SpannableString span = CommonUtils.spanWithDefaultSize(context, disfee);
                if (discountFeeText != null) {
                    discountFeeText.setText(span);
                }
                setPriceText(couponAmountText, couponBean.getNeedfee());

            } else if (1201 == requestCode || 1202 == requestCode) {
                this.onRefresh();
            }
        }
    }

    /**
     * 进入课程
     */
    private void enterCourse() {
        // After a purchase on this screen, non-series courses play; a preview opens another
        // preview screen with key_5; otherwise the coupon dialog opens.
        if (purchased && 2 != courseType) {
            playPreview();
        } else if (isPreview) {
            Intent detailIntent = new Intent(this, J4_CourseDetailActivity.class);
            detailIntent.putExtra("key_5", true);
            detailIntent.putExtra("key_1", course);
            startActivity(detailIntent);
        } else {
            showCouponDialog();
        }

    }

    private void showCouponDialog() {
        // The dialog and its views are built once; the coupon fields keep them so onActivityResult
        // can update them later.
        if (couponDialog == null) {
            View content = LayoutInflater.from(context).inflate(R.layout.dialog_j21_course_enter, null);
            couponTitleText = (TextView) content.findViewById(R.id.dialog_j21_coupon_title);
            content.findViewById(R.id.dialog_j21_enter_coupon).setOnClickListener(this);//输入优惠券
            content.findViewById(R.id.dialog_j21_buy_now).setOnClickListener(this);//立即报名并支付
            content.findViewById(R.id.dialog_j21_close).setOnClickListener(this);//关闭弹框
            couponAmountText = (TextView) content.findViewById(R.id.dialog_j21_coupon_amount);
            couponDiscountLayout = content.findViewById(R.id.dialog_j21_coupon_discount_area);
            discountFeeText = (TextView) content.findViewById(R.id.dialog_j21_discount_fee);

            couponDialog = new Dialog(context, R.style.dialog_from_bottom);
            Window window = couponDialog.getWindow();
            if (window != null) {
                window.setGravity(Gravity.CENTER);
            }
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            // 0.9375 of the display width; example: 1080 px gives 1012.5, cast down to 1012.
            lp.width = (int) (0.9375 * getWindowManager().getDefaultDisplay().getWidth());
            CommonUtils.applyDialogWindowStyle(window);
            couponDialog.setCanceledOnTouchOutside(true);
            couponDialog.addContentView(content, lp);
        }
        // Without a coupon, the dialog hides the discount row and shows the course's needfee; with
        // one, it shows the discount and the coupon's needfee.
        if (couponBean == null) {
            couponTitleText.setText("优惠劵");
            couponDiscountLayout.setVisibility(View.GONE);//优惠金额
            setPriceText(couponAmountText, course.getNeedfee());
        } else {
            couponTitleText.setText("已优惠金额");
            couponDiscountLayout.setVisibility(View.VISIBLE);
            String disfee = CommonUtils.formatMoney(couponBean.getDiscountfee());
            SpannableString span = CommonUtils.spanWithDefaultSize(context, disfee);
            discountFeeText.setText(span);
            setPriceText(couponAmountText, couponBean.getNeedfee());
        }
        couponDialog.show();
    }

    private void openCouponList() {  //我的优惠券
        Intent couponListIntent = new Intent();
        couponListIntent.setClass(context, J18_CouponListActivity.class);
        // The coupon list gets the course id, name and type name.
        couponListIntent.putExtra("key_1", courseIdentity);
        couponListIntent.putExtra("key_2", course.getName());
        couponListIntent.putExtra("key_3", getCourseTypeName());
        startActivity(couponListIntent);
    }

    private String getCourseTypeName() {
        String courseTypeName = "";
        // Values 0 and 1 share one name; 3 and any other value give an empty string.
        switch (courseType) {
            case 0:
            case 1:
                courseTypeName = "单课程";
                break;
            case 2:
                courseTypeName = "系列课";
                break;
        }
        return courseTypeName;
    }

    private void createWxOrder() {
        // Loading stays up until the 6322 reply calls dismissLoading.
        showLoading("获取订单...");
        new RequestTask(context, 6322, this) {
            @Override
            public Object executeRunnableRequestData() {
                String name = 2 == courseType ? "系列课" : "单课程";
                String coupontype = "";
                String couponcode = "";
                // The coupon type and code are sent only when the coupon has a non-empty code;
                // otherwise both stay empty.
                if (couponBean != null && !TextUtils.isEmpty(couponBean.getCode())) {
                    coupontype = "兑换码";
                    couponcode = couponBean.getCode();
                }
                return courseService.createOrder(courseIdentity, name, "微信", coupontype, couponcode, "", "", null, null, null, wxOrder);
            }
        };
    }

    /**
     * Called by WeChat pay and directly by the 6322 branch for a zero amount. It marks the course
     * bought so the bar and enterCourse change at once.
     */
    @Override
    public void onStatusEnded() {
        purchased = true;
        course.setIsbuy(1);
        if (course.isOfflineCourse()) {
            setupOfflineCourse();
        } else {
            if (couponDialog != null) {
                couponDialog.dismiss();
            }
            if (2 == courseType) {
                bottomBar.setVisibility(View.GONE);
            } else {
                priceContainer.setVisibility(View.GONE);
                boughtText.setVisibility(View.VISIBLE);
                boughtText.setText("已购买");
                actionText.setText("立即学习");
                liveRoomButton.setVisibility(View.GONE);
                actionButton.setOnClickListener(this);
                actionButton.setTag(2);
                bottomBar.setVisibility(View.GONE);
            }
        }
        // 延时刷新界面
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        }, 500);
        if (couponDialog != null && couponDialog.isShowing()) {
            couponDialog.dismiss();
        }
    }

    @Override
    public void onStatusStarted() {
        // Closes the coupon dialog once payment starts.
        if (couponDialog != null && couponDialog.isShowing()) {
            couponDialog.dismiss();
        }
    }


    @Override
    public void finish() {
        super.finish();
        // A preview sheet gets its own exit animation, set just after finish as the platform
        // requires.
        if (isPreview) {
            overridePendingTransition(0, R.anim.yule_zhibo);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isPreview) {
            return super.onTouchEvent(event);
        }
        // Outside touches reach here only in preview, via the WATCH_OUTSIDE_TOUCH flag set in
        // setupPreviewWindow, and close the sheet.
        if (MotionEvent.ACTION_OUTSIDE == event.getAction()) {
            finish();
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 开启聊天作为回调
     *
     * @param openId
     * @param homePageName
     */
    public void openChat(String openId, String homePageName) {
        Intent intent = new Intent();
        ChatItem chat = new ChatItem();
        intent.setClass(context, D11_ChattingAty.class);
        // openId serves as both the open id and the token, and the course name goes to the chat
        // screen as an extra.
        chat.setClinicid(UserSession.getUserInfo().getUserid());
        chat.setOpenid(openId);
        chat.setToken(openId);
        chat.setOpenidtype(2);
        chat.setCustomername(homePageName);
        chat.setCanim("1");
        chat.setMsgsource(2);
        intent.putExtra("chat", chat);
        intent.putExtra("iscustomer", false);
        intent.putExtra("courseName", course.getName());
        startActivity(intent);
    }

}
