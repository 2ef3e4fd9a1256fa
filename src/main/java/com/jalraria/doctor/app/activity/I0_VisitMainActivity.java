/*
 * Shows a paged list of one clinic's follow-up visits, either for the whole clinic with date,
 * status and doctor filter popups, or for the single customer passed in the intent, where the
 * filter bar is hidden. Filter popups and pull-to-refresh reset pageIndex to 1 and call
 * loadVisits, and load-more increments it; loadVisits turns the chosen filter text into query
 * codes and tags the request 800911. Responses come back to OnResponseResults, which refills the
 * shared visits list, decides whether more pages exist and refreshes the adapter. Voice recordings
 * are resolved through checkVisitVoice and then fetchVisitVoice, which record a per-visit voice
 * state and replay the tap through onImageClick on one shared MediaPlayer. Adding, editing,
 * changing the remark and deleting go through other screens or a dialog, and their results return
 * in onActivityResult, keyed by request codes and selectedPosition.
 */
package com.jalraria.doctor.app.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.res.util.ToastUtils;

import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.VisitRequests;
import com.jalraria.doctor.core.task.AsyncRequestTask;
import com.jalraria.doctor.app.adapter.I0_VisitListAdapter;
import com.jalraria.doctor.app.adapter.TextFilterListAdapter;
import com.jalraria.doctor.app.adapter.TextFilterMapListAdapter;
import com.jalraria.doctor.app.basedata.ClinicPrivilegeChecks;
import com.jalraria.doctor.app.bean.ClinicInfo;
import com.jalraria.doctor.app.bean.DoctorInfo;
import com.jalraria.doctor.app.bean.ReVisit;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.callinterface.ReVisitListener;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.AppActionUtils;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.utils.Logger;
import com.jalraria.doctor.app.view.RefreshLayout;
import com.jalraria.doctor.app.view.SwipeFooterView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 回访列表
 */
public class I0_VisitMainActivity extends BaseActivity implements
        View.OnClickListener, ResponseResultInterface,
        ReVisitListener, SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener {
    /**
     * Runs the list query, and also holds the list that OnResponseResults copies through getVisits
     * after a 800911 response.
     */
    public VisitRequests visitRepository;// 回访接口
    public DialogHelper loadingView;
    // 顶部标题
    private TextView titleView;
    private TextView actionText;
    private LinearLayout headerLayout;
    private LinearLayout addLayout;
    private ImageView backImage;
    private Button rightButton;

    // filter
    private RelativeLayout dateFilterLayout, statusFilterLayout,
            doctorFilterLayout;
    private ImageView dateArrow, statusArrow, doctorArrow;
    private ImageView dateBackground, statusBackground, doctorBackground;
    private TextView dateText, statusText, doctorText;
    // 医生列表
    private ArrayList<Map<String, String>> doctorFilterList;
    /**
     * selectedDoctor starts as the first "all" entry of doctorFilterList, whose data is "";
     * showDoctorFilter replaces it with the row tapped, so the popup can highlight it next time.
     */
    private Map<String, String> selectedDoctor;
    // 查询的条件
    private String dateFilter = "";// 最近访问
    private String statusFilter = "";// 状态
    private String customerId = null; // 明细时根据病人主键过滤
    private String customerName = null; // 病人名称，新增回访时传递
    /**
     * Stays null until a doctor row is picked; picking the "all" row sets it to "" instead of
     * null.
     */
    private String doctorId = null;// 根据医生过滤
    private String keyword = null;// 根据关键字过滤
    private String clinicId;

    private ClinicInfo clinicInfo;
    /** 语音动画 */
    private AnimationDrawable voiceAnimation;
    /** 正在播放的数据 */
    private ReVisit playingVisit;
    /** 正在播放 */
    private ImageView playingImage;

    /** 获取录音地址后用于播放的按钮 */
    private ImageView pendingImage;
    /**
     * Backs the adapter, so its indices match the list rows that selectedPosition and
     * showDeleteDialog use.
     */
    public List<ReVisit> visits;
    public I0_VisitListAdapter visitAdapter;
    public View emptyView;

    private SwipeFooterView footerView;// 加载更多
    public RefreshLayout refreshLayout;
    public ListView listView;
    /**
     * One-based page number; OnResponseResults assumes 20 visits per page when it checks for more
     * pages.
     */
    private int pageIndex = 1;

    private Dialog deleteDialog = null;
    /**
     * Set by onEdit and onDelete before they launch another screen, and read in onActivityResult
     * to find the row to update or remove.
     */
    private int selectedPosition;// 当前选中的编辑删除

    // 语音播放
    private boolean isPlaying = false;// 是否正在播放
    /**
     * Created on the activity's thread, so posted runnables update the play icons on the UI
     * thread.
     */
    private Handler handler = new Handler();
    /**
     * One shared player for every row, null while idle; each stop, completion, error and failure
     * path releases it and sets it back to null.
     */
    private MediaPlayer mediaPlayer = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.i0_visitmain);
        // initData must run first, because initView reads customerId, clinicInfo and visitAdapter,
        // which initData sets.
        initData();
        initView();

        // The spinner shown here is closed by OnResponseResults, or at once by loadVisits when the
        // clinic lacks query rights.
        loadingView.showLoadingWithText(getString(R.string.loading));
        loadVisits();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Releasing the player here stops audio when the screen leaves the foreground; the next
        // tap builds a new player.
        if (null != mediaPlayer) {// 界面暂停时，停止播放并释放资源
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void initData() {
        // A non-empty customerid switches the screen into single-customer mode: filters are hidden
        // and every query and new visit is tied to that customer.
        clinicId = getIntent().getStringExtra("clinicid");
        customerId = getIntent().getStringExtra("customerid");
        customerName = getIntent().getStringExtra("customername");

        clinicInfo = UserSession.getClinicOrCurrent(clinicId);
        visitRepository = new VisitRequests(context);
        visits = new ArrayList<>();
        visitAdapter = new I0_VisitListAdapter(this, this);
        loadingView = new DialogHelper(this);

        // The first filter entry stands for "all doctors", with data "", and it is also the
        // starting selection.
        selectedDoctor = new HashMap<>();
        doctorFilterList = new ArrayList<>();
        selectedDoctor.put("title", getString(R.string.common_all));
        selectedDoctor.put("data", "");
        doctorFilterList.add(selectedDoctor);
        // Doctors returned for privilege code 10701 follow, each mapped to title = doctor name and
        // data = doctor id, the keys showDoctorFilter reads.
        List<DoctorInfo> doctorList = UserSession.getDoctorsByPrivilege(10701);
        for (DoctorInfo info : doctorList) {
            Map<String, String> map = new HashMap<>();
            map.put("title", info.getDoctorname());
            map.put("data", info.getDoctorid());
            doctorFilterList.add(map);
        }
    }

    protected void initTitleBar() {
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(R.string.follow_up_management);
        titleView.setVisibility(View.VISIBLE);

        actionText = (TextView) findViewById(R.id.tv_age);
        headerLayout = (LinearLayout) findViewById(R.id.btn_title);
        headerLayout.setVisibility(View.VISIBLE);

        addLayout = (LinearLayout) findViewById(R.id.ll_right);
        addLayout.setOnClickListener(this);
        addLayout.setVisibility(View.VISIBLE);

        backImage = (ImageView) findViewById(R.id.iv_accessory);
        backImage.setBackgroundResource(R.drawable.sel_title_back);
        backImage.setVisibility(View.VISIBLE);

        rightButton = (Button) findViewById(R.id.title_button_right_text);
        rightButton.setText(this.getString(R.string.edit));
        // The right-hand text button is set up but hidden; only addLayout handles taps on this
        // title bar.
        rightButton.setVisibility(View.GONE);

        actionText.setText(getString(R.string.today_retro));
    }

    private void initView() {
        initTitleBar();
        footerView = new SwipeFooterView(context);
        emptyView = findViewById(R.id.lr_noContent);
        refreshLayout = (RefreshLayout) findViewById(R.id.refresh_layout);
        listView = (ListView) findViewById(R.id.lv_visit);
        // The footer is added before setAdapter, and it is also handed to refreshLayout for its
        // load-more state.
        listView.addFooterView(footerView);
        listView.setAdapter(visitAdapter);
        // 设置下拉刷新的按钮的颜色
        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light,
                android.R.color.holo_green_light,
                android.R.color.holo_blue_bright,
                android.R.color.holo_orange_light);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
        refreshLayout.setFooterView(footerView);
        refreshLayout.setChildView(listView);// 设置AdapterView

        // 过滤条件
        if (TextUtils.isEmpty(customerId)) {
            // The filter views are looked up only in clinic-wide mode; with a customerId they stay
            // null and the whole filter container is hidden.
            dateFilterLayout = (RelativeLayout) findViewById(R.id.rl_date);
            dateFilterLayout.setOnClickListener(this);

            statusFilterLayout = (RelativeLayout) findViewById(R.id.rl_status);
            statusFilterLayout.setOnClickListener(this);

            doctorFilterLayout = (RelativeLayout) findViewById(R.id.rl_doctor);
            doctorFilterLayout.setOnClickListener(this);

            dateArrow = (ImageView) findViewById(R.id.iv_date_arrow);
            statusArrow = (ImageView) findViewById(R.id.iv_status_arrow);
            doctorArrow = (ImageView) findViewById(R.id.iv_doctor_arrow);

            dateBackground = (ImageView) findViewById(R.id.iv_bg_date);
            statusBackground = (ImageView) findViewById(R.id.iv_bg_status);
            doctorBackground = (ImageView) findViewById(R.id.iv_bg_doctor);

            dateText = (TextView) findViewById(R.id.tv_date);
            statusText = (TextView) findViewById(R.id.tv_status);
            doctorText = (TextView) findViewById(R.id.tv_doctor);
            // The date filter starts with the re_today_access text, so the first load uses
            // whatever code loadVisits derives from that text.
            dateFilter = getString(R.string.re_today_access);
            dateText.setText(dateFilter);
        } else {
            findViewById(R.id.rl_filter_container).setVisibility(View.GONE);
        }
        // The add entry is hidden when the clinic has neither privilege checked by
        // hasPrivilege10703Or10706.
        if (!ClinicPrivilegeChecks.hasPrivilege10703Or10706(clinicInfo)) {
            addLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the add/edit screen for the current customer, or for none in clinic-wide mode, with
     * request code 20, which onActivityResult answers with a reload from page 1.
     */
    public void addVisit() {
        //检查权限
        String privileges = clinicInfo.getPrivileges();
        // This is a substring test on the privileges string, so any string containing "10703" or
        // "10706" anywhere passes.
        if (privileges.contains(String.valueOf(10703))
                || privileges.contains(String.valueOf(10706))) {
            Intent intent = new Intent();
            intent.putExtra("customerid", customerId);
            intent.putExtra("customername", customerName);
            intent.setClass(I0_VisitMainActivity.this, I1_AddOrEditVisitActivity.class);
            startActivityForResult(intent, 20);
        } else {
            ToastUtils.show(context, getString(R.string.account_noprivilege), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Sends the edited remark with request id 800913; OnResponseResults treats that id like any
     * non-list, non-delete reply and reloads page 1.
     */
    private void updateRemark(final ReVisit visit) {
        AsyncRequestTask task = new AsyncRequestTask(context,
                800913, this) {
            @Override
            public Object executeRunnableRequestData() {
                return VisitRequests.updateVisit(context, visit);
            }
        };
    }

    /** 删除回访 */
    private void deleteVisit(final String visitid) {
        // Sends a delete with request id 800914; OnResponseResults skips the reload for this id
        // because the row was already removed from visits locally.
        AsyncRequestTask task = new AsyncRequestTask(context,
                800914, this) {
            @Override
            public Object executeRunnableRequestData() {
                return VisitRequests.deleteVisit(context, clinicId, customerId,
                        visitid);
            }
        };
    }

    /** 异步加载数据 */
    private void loadVisits() {
        // Without query rights nothing is requested, so the spinners are cleared here, since
        // OnResponseResults will not run to clear them.
        if (!ClinicPrivilegeChecks.canQueryVisits(clinicInfo)) {
            loadingView.dismissQuietly();
            refreshLayout.setRefreshing(false);
            refreshLayout.setLoading(false);
            return;
        }
        // The body below runs as the request, and its result comes back to this activity's
        // OnResponseResults tagged 800911.
        AsyncRequestTask task = new AsyncRequestTask(context,
                800911, this) {
            @Override
            public Object executeRunnableRequestData() {
                // The first matching check wins, so text containing the today string maps to "day"
                // even if it also contains the month or year string; text that matches none stays
                // null and is sent as no date filter.
                String _dateFilter = null;
                if (!TextUtils.isEmpty(dateFilter)) {
                    if (dateFilter
                            .contains(getString(R.string.common_today))) {// 今日
                        _dateFilter = "day";
                    } else if (dateFilter
                            .contains(getString(R.string.common_thismonth))) {// 本月
                        _dateFilter = "month";
                    } else if (dateFilter
                            .contains(getString(R.string.common_thisyear))) {// 本年
                        _dateFilter = "year";
                    }
                }
                // Status text maps to "3", "4" or "5" in the order checked; "" or unmatched text
                // leaves it null, which means no status filter.
                String _statusFilter = null;
                if (!TextUtils.isEmpty(statusFilter)) {
                    if (statusFilter
                            .contains(getString(R.string.common_visited))) {// 已回访
                        _statusFilter = "3";
                    } else if (statusFilter
                            .contains(getString(R.string.followup_staus_00))) {// 未回访
                        _statusFilter = "4";
                    } else if (statusFilter
                            .contains(getString(R.string.prepare_offset))) {// 待跟进
                        _statusFilter = "5";
                    }
                }
                // Sends customerId (null in clinic-wide mode), keyword (never set here, so null),
                // doctorId and pageIndex with the derived codes.
                return visitRepository.queryCustomerVisits(context, clinicId,
                        customerId, keyword, doctorId, _statusFilter,
                        _dateFilter, null, pageIndex, true);
            }
        };
    }

    /**
     * Handles every request tagged with this activity as listener; it clears all three loading
     * indicators first, so none stays stuck whatever the outcome.
     */
    @Override
    public void OnResponseResults(int brn, Object result) {
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoading(false);
        loadingView.dismissQuietly();

        // The list is replaced with the repository's whole list rather than appended to, so the
        // repository decides what pages 1 to pageIndex contain.
        if (800911 == brn) {
            visits.clear();
            visits.addAll(visitRepository.getVisits());
            visitAdapter.updateList(visits);
            // More pages are assumed only on a true result with at least pageIndex*20 rows, e.g.
            // page 2 with 40 rows shows the load-more footer after 500 ms, while 35 rows marks the
            // end.
            if ((Boolean) result && visits.size() >= pageIndex * 20) {// 页大小20
                handler.postDelayed(new Runnable() {// 延迟500毫秒触发自动加载
                    @Override
                    public void run() {
                        refreshLayout.refreshFooterState();
                    }
                }, 500);
            } else {
                refreshLayout.updateHasMore(false);
            }
        } else if (brn != 800914) {
            // Any other id except the delete, such as the 800913 remark update, reloads from page
            // 1 so the list shows the server's copy.
            pageIndex = 1;
            loadVisits();
        }
        // Checked after every response, including a delete, so removing the last row shows the
        // empty view.
        if (visits.size() > 0) {// 有数据
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 更新列表中对应回访的录音地址和状态
     */
    public void updateVoiceState(String identity, String url, int status) {
        // Empty identity or empty url changes nothing, so a caller passing a recording with no url
        // yet updates no row.
        if (TextUtils.isEmpty(identity) || TextUtils.isEmpty(url)) {
            return;
        }
        int len = visits.size();
        for (int i = 0; i < len; i++) {
            ReVisit data = visits.get(i);
            // Only the first visit whose identity matches is updated, and the loop stops there.
            if (identity.equals(data.getIdentity())) {
                data.getRecording().setUrl(url);
                data.getRecording().setVoicestate(status);
                return;
            }
        }
    }

    /**
     * Plays or stops a visit's recording on tap; when the recording has no local path its voice
     * state decides the step: 1 (fetching) ignores the tap, below 2 starts checkVisitVoice, 2
     * (failed) shows a toast, and 3 or more goes on to play.
     */
    @Override
    public void onImageClick(final ReVisit item, final ImageView btn_voice) {
        Logger.errorTagged("tag", "----playVoice---localpath="
                + item.getRecording().getLocalpath() + " voicestate="
                + item.getRecording().getVoicestate());
        // Kept so that checkVisitVoice and fetchVisitVoice can replay on the same button once the
        // server returns a url.
        pendingImage = btn_voice;
        // A recording with a local path skips the voice-state checks entirely and goes straight to
        // playback.
        if (TextUtils.isEmpty(item.getRecording().getLocalpath())) {
            int voicestate = item.getRecording().getVoicestate();
            if (voicestate == 1) {// 获取中
                return;
            } else if (voicestate < 2) {// 没更新过先检测
                checkVisitVoice(item);
                return;
            } else if (voicestate == 2) {// 获取失败
                if (null != loadingView) {
                    loadingView.dismissQuietly();
                }
                ToastUtils.show(context, getString(R.string.customer_call_lable42), Toast.LENGTH_LONG);
                return;
            }
        }

        // The button's background must be an AnimationDrawable, or this cast throws.
        final AnimationDrawable animationDrawable = (AnimationDrawable) btn_voice
                .getBackground();
        // Tapping the row that is playing acts as stop: icons are reset on the handler, the player
        // is released and the method returns without restarting.
        if (playingVisit != null
                && playingVisit.getIdentity().equals(item.getIdentity())) {// 点击的当前正在播放的
            if (isPlaying && null != mediaPlayer) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        voiceAnimation.stop();
                        animationDrawable.stop();
                        playingImage.setBackgroundResource(R.drawable.play16);
                        playingImage.setBackgroundResource(R.drawable.sjd_third_play_bf);
                        btn_voice.setBackgroundResource(R.drawable.play16);
                        btn_voice.setBackgroundResource(R.drawable.sjd_third_play_bf);
                    }
                });
                isPlaying = false;
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
                return;
            }
        }

        // 暂停正在播放的
        if (playingImage != null && isPlaying) {
            // Starting a different row first stops the previous row's animation and icon; the old
            // player is reset and reused below rather than released.
            voiceAnimation.stop();
            playingImage.setBackgroundResource(R.drawable.play16);
            playingImage.setBackgroundResource(R.drawable.sjd_third_play_bf);
        }
        animationDrawable.start();
        isPlaying = true;
        // An empty voice url undoes the animation and isPlaying set just above, and playingVisit
        // stays unchanged.
        String url = item.getRecording().getVoiceUrl();
        if (TextUtils.isEmpty(url)) {
            //播放失败
            ToastUtils.show(context, getString(R.string.customer_call_lable42), Toast.LENGTH_LONG);

            isPlaying = false;
            animationDrawable.stop();
            return;
        }
        // These three fields are what stopVoice and the next tap use to find and reset the playing
        // row.
        playingVisit = item;// 正在播放
        this.playingImage = btn_voice;
        this.voiceAnimation = animationDrawable;
        try {
            if (null == mediaPlayer) {
                mediaPlayer = new MediaPlayer();
            }
            // reset clears any earlier source, so a player reused from another row can take the
            // new url.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(url);
            // 网络播放使用异步准备
            mediaPlayer.prepareAsync();
            // Playback begins only in onPrepared, which prepareAsync triggers once the network
            // source is ready.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {// 准备
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            Logger.error("voice_play_onPrepared  duration="
                                    + mediaPlayer.getDuration());
                            mediaPlayer.start();// 开始播放
                            animationDrawable.start();// 开始动画
                            isPlaying = true;
                        }
                    });
            // On normal completion the player is released and nulled, so the next tap on any row
            // builds a new one.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {// 正常播放完成
                        @Override
                        public void onCompletion(MediaPlayer arg0) {
                            Logger.error("voice_play_end");
                            animationDrawable.stop();
                            btn_voice.setBackgroundResource(R.drawable.play16);
                            btn_voice.setBackgroundResource(R.drawable.sjd_third_play_bf);
                            if (null != mediaPlayer) {
                                mediaPlayer.release();
                                mediaPlayer = null;
                            }
                            isPlaying = false;
                        }
                    });
            // Returning false lets MediaPlayer go on with its own error handling after this
            // cleanup.
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Logger.error("voice_play_onError");
                    ToastUtils.show(context, getString(R.string.customer_call_lable45), Toast.LENGTH_LONG);

                    animationDrawable.stop();
                    btn_voice.setBackgroundResource(R.drawable.play16);
                    btn_voice.setBackgroundResource(R.drawable.sjd_third_play_bf);
                    if (null != mediaPlayer) {// 资源释放
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                    isPlaying = false;
                    return false;
                }
            });
        } catch (Exception e) {
            // Failures while setting the source or listeners take the same cleanup as the error
            // listener: stop the animation, reset the icon and release the player.
            Logger.error("voice_play_error");
            //播放失败
            ToastUtils.show(context, getString(R.string.customer_call_lable42), Toast.LENGTH_LONG);
            animationDrawable.stop();
            btn_voice.setBackgroundResource(R.drawable.play16);
            btn_voice.setBackgroundResource(R.drawable.sjd_third_play_bf);
            if (null != mediaPlayer) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            isPlaying = false;
        }

    }


    /**
     * Shows the doctor list as a full-screen drop-down below the filter bar; the arrow points up
     * and the dim background shows until the popup is dismissed, whether by a pick or by a tap on
     * the backdrop.
     */
    @SuppressWarnings("unchecked")
    public void showDoctorFilter(final RelativeLayout relativeLayout,
                                 final ImageView arrowImage,
                                 final ImageView backgroundImage, final TextView textView,
                                 final List<Map<String, String>> data,
                                 Map<String, String> item, String originTitle) {
        arrowImage.setBackgroundResource(R.drawable.sjd_listfilter_up);
        backgroundImage.setVisibility(View.VISIBLE);
        final TextFilterMapListAdapter adapter = new TextFilterMapListAdapter(
                context, data);
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.sjd_common_popupwindow_for_filterlistdialog, null);
        ListView list = (ListView) contentView.findViewById(R.id.lv_filterlist);
        adapter.setSelect(item);
        list.setAdapter(adapter);
        // The popup is created focusable, and with the transparent background and outside touch
        // enabled below, a tap outside it closes it.
        final PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        contentView.findViewById(R.id.iv_full).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                arrowImage.setBackgroundResource(R.drawable.sjd_listfilter_down);
                backgroundImage.setVisibility(View.GONE);
            }
        });
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.showAsDropDown(relativeLayout, 0, 0);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Row 0 is the "all" entry, so its label goes back to originTitle, while any other
                // row shows the doctor's name.
                selectedDoctor = data.get(position);
                if (position == 0) {
                    textView.setText(originTitle);
                } else {
                    textView.setText(selectedDoctor.get("title"));
                }
                // The picked row's data becomes the doctor filter, "" for row 0, and the list
                // reloads from page 1.
                doctorId = selectedDoctor.get("data");
                popupWindow.dismiss();
                pageIndex = 1;
                loadingView.showLoading();
                loadVisits();
            }
        });
    }

    /**
     * Same popup as showDoctorFilter, but its rows come from a ";"-separated string and the pick
     * is stored as text in dateFilter or statusFilter.
     */
    public void showListFilter(final RelativeLayout relativeLayout,
                               final ImageView arrowImage,
                               final ImageView backgroundImage, final TextView textView,
                               String src, String item, final String originTitle) {
        arrowImage.setBackgroundResource(R.drawable.sjd_listfilter_up);
        backgroundImage.setVisibility(View.VISIBLE);
        final List<String> temp = new ArrayList<String>();
        // For example "a;b;c" gives rows a, b and c at positions 0 to 2; position 0 is always
        // treated as "all".
        String[] items = src.split("\\;");
        for (String str : items) {
            temp.add(str);
        }
        final TextFilterListAdapter adapter = new TextFilterListAdapter(this,
                temp);
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.sjd_common_popupwindow_for_filterlistdialog, null);
        ListView list = (ListView) contentView.findViewById(R.id.lv_filterlist);
        adapter.setSelect(item);
        list.setAdapter(adapter);
        final PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        contentView.findViewById(R.id.iv_full).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                arrowImage.setBackgroundResource(R.drawable.sjd_listfilter_down);
                backgroundImage.setVisibility(View.GONE);
            }
        });
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.showAsDropDown(relativeLayout, 0, 0);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Position 0 clears the filter to ""; any other position stores the row text
                // itself, which loadVisits later matches against string resources.
                String tempId = "";
                if (position == 0) {
                    textView.setText(originTitle);
                    tempId = "";
                } else {
                    tempId = temp.get(position);
                    textView.setText(tempId);
                }

                // The target field is picked by comparing originTitle to two string resources; any
                // other title changes no filter but still reloads.
                if (originTitle.equals(getString(R.string.customer_next_track_date))) {
                    dateFilter = tempId;
                } else if (originTitle.equals(getString(R.string.return_access_status))) {
                    statusFilter = tempId;
                }

                popupWindow.dismiss();
                pageIndex = 1;
                loadingView.showLoading();
                loadVisits();
            }
        });
    }

    /**
     * Pull-to-refresh stops any playing voice before reloading page 1, since the rows holding the
     * play buttons will be rebuilt.
     */
    @Override
    public void onRefresh() {
        stopVoice();

        pageIndex = 1;
        loadVisits();
    }

    /**
     * Load-more asks for the next page; OnResponseResults then replaces visits with the
     * repository's list.
     */
    @Override
    public void onLoad() {
        pageIndex++;
        loadVisits();
    }

    /**
     * Opens the visit detail with request code 82; onActivityResult then removes or updates the
     * row at selectedPosition depending on "visit_del".
     */
    @Override
    public void onEdit(ReVisit item, int pos) {
        selectedPosition = pos;
        Intent intent = new Intent();
        intent.setClass(context, I3_ReVisitDetailActivity.class);
        intent.putExtra("create_clinicid", clinicInfo.getClinicid());
        intent.putExtra("revisit", item);
        intent.putExtra("customer_detail", false);
        startActivityForResult(intent, 82);
    }

    /**
     * Opens a multi-line text input prefilled with the visit's remark, allowing empty text, with
     * request code 41; onActivityResult saves the result through updateRemark.
     */
    @Override
    public void onDelete(final ReVisit item, int pos) {
        selectedPosition = pos;
        Intent intent = new Intent();
        intent.putExtra("title",
                getString(R.string.retrive_lable6));
        intent.putExtra("text", item.getRemark());
        intent.putExtra("issingline", false);
        intent.putExtra("group_current_clinicid", clinicInfo.getClinicid());
        intent.putExtra("requst", 41);
        intent.putExtra("iscanempty", true);// 可以为空
        intent.setClass(context, ChangeInfoInputAty.class);
        startActivityForResult(intent, 41);
    }

    /**
     * Goes on to the delete dialog only when checkRecordAction allows the current clinic to act on
     * a record owned by the visit's clinic.
     */
    @Override
    public void onStatusChange(ReVisit item, int pos) {
        if (!AppActionUtils.checkRecordAction(context, clinicInfo.getClinicid(), item.getClinic().getClinicid(),
                "deleteData-删除回访")) {
            return;
        }
        showDeleteDialog(pos);
    }

    // 删除
    protected void showDeleteDialog(final int position) {
        // Builds a centered confirm dialog whose width is 0.75 of the display width, e.g. 1080 px
        // gives 810 px.
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.sjd_common_dialog_for_alert_yesno, null);
        deleteDialog = new Dialog(this, R.style.common_dialog);
        Window window = deleteDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.width = (int) (0.75 * this.getWindowManager().getDefaultDisplay()
                .getWidth()); // 宽度为窗口宽度的0.75
        // Tapping rl_pay_item only closes the dialog.
        contentView.findViewById(R.id.rl_pay_item).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteDialog.dismiss();
                    }
                });
        // rl_cancel performs the delete: it sends the request, then removes the row locally at
        // once, so the list does not wait for the server.
        contentView.findViewById(R.id.rl_cancel).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ReVisit item = visits.get(position);
                        deleteVisit(item.getIdentity());
                        visits.remove(position);
                        visitAdapter.updateList(visits);
                        deleteDialog.dismiss();
                    }
                });
        // The rl_save view is hidden, which leaves only the two views wired above.
        contentView.findViewById(R.id.rl_save).setVisibility(View.GONE);// 设置确认不显示
        TextView titleView = (TextView) contentView
                .findViewById(R.id.tv_category);
        titleView.setText(getResources().getString(R.string.followup_delete));// 删除
        TextView confirmView = (TextView) contentView
                .findViewById(R.id.tv_confirm);
        confirmView.setText(getString(R.string.common_delete));// 删除
        CommonUtils.applyDialogWindowStyle(window);
        deleteDialog.setCanceledOnTouchOutside(true);
        deleteDialog.addContentView(contentView, lp);
        deleteDialog.show();
    }

    /**
     * Taps repeated within the debounce window and taps the access check rejects are dropped
     * before any routing.
     */
    @Override
    public void onClick(View v) {
        if (CommonUtils.isRapidRepeatTwoHundredMs()) {
            return;
        }
        if (!AppActionUtils.checkAccess(context, clinicInfo.getClinicid(), "onClick")) {
            return;
        }
        switch (v.getId()) {
            case R.id.ll_right:
                // Demo clinics get a notice instead of the add screen.
                if (UserSession.isDemoClinic()) {
                    UserSession.showDemoClinicUnavailable(context);
                } else {
                    addVisit();
                }
                break;
            case R.id.rl_date: {// 日期
                // Each filter popup gets its option string, the current value to highlight and its
                // title; showListFilter routes the pick by that title.
                showListFilter(dateFilterLayout, dateArrow, dateBackground,
                        dateText, "全部;本日回访;本月回访;本年回访", dateFilter,
                        getString(R.string.customer_next_track_date));
                break;
            }
            case R.id.rl_status: {// 状态
                showListFilter(statusFilterLayout, statusArrow, statusBackground,
                        statusText, "全部;已回访;未回访;待跟进", statusFilter,
                        getString(R.string.return_access_status));
                break;
            }
            case R.id.rl_doctor: {// 医生
                showDoctorFilter(doctorFilterLayout, doctorArrow,
                        doctorBackground, doctorText, doctorFilterList,
                        selectedDoctor, getString(R.string.common_all_doctor));
                break;
            }
            default:
                break;
        }
    }

    // 停止正在播放的语音
    private void stopVoice() {
        // Acts only while a row is actually playing; the icon reset is posted to the handler while
        // the player is released immediately.
        if (playingVisit != null && isPlaying && null != mediaPlayer) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    voiceAnimation.stop();
                    playingImage.setBackgroundResource(R.drawable.play16);
                    playingImage.setBackgroundResource(R.drawable.sjd_third_play_bf);
                }
            });
            isPlaying = false;
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    //检测音频是否上传成功
    private void checkVisitVoice(final ReVisit item) {
        // 音频状态：1为获取中；2为获取失败；3为获取成功
        updateVoiceState(item.getIdentity(), item.getRecording().getUrl(), 1);

        // Marks the matching row as fetching (1) when its recording has a url, so further taps are
        // ignored, then asks the server whether the voice file exists, using the listener below
        // instead of this activity.
        AsyncRequestTask task = new AsyncRequestTask(context,
                800915, new ResponseResultInterface() {
            @Override
            public void OnResponseResults(int brn, Object result) {
                String backurl = (String) result;
                Logger.errorTagged("tag", "-----CheckVisitVoice------backurl=" + backurl);
                // An empty reply or "-1" means no file: the state becomes 2 and fetchVisitVoice
                // tries again by recording identity.
                if (TextUtils.isEmpty(backurl) || "-1".equals(backurl)) {//文件不存在(默认的-1)或内容为空
                    item.getRecording().setVoicestate(2);
                    updateVoiceState(item.getIdentity(), item.getRecording().getUrl(), 2);
                    fetchVisitVoice(item);
                } else {
                    if (null != loadingView){
                        loadingView.dismissQuietly();
                    }
                    // On success the url is stored with state 3 and the saved button plays it, as
                    // fetchVisitVoice does.
                    item.getRecording().setVoicestate(3);
                    item.getRecording().setUrl(backurl);
                    updateVoiceState(item.getIdentity(), backurl, 3);
                    // With state 3 and the url stored, replaying the tap on pendingImage skips the
                    // state checks and starts playback.
                    onImageClick(item, pendingImage);
                }
            }
        }) {
            @Override
            public Object executeRunnableRequestData() {
                return VisitRequests.getFileUrl("CheckVisitVoice",
                        context, item.getRecording().getVoiceUrl(), "");
            }
        };
    }

    //请求服务器返回音频地址
    private void fetchVisitVoice(final ReVisit item) {
        // Second lookup, by the recording's identity instead of its url; its result decides
        // between failure (2) and playback (3).
        Logger.errorTagged("tag", "-----GetVisitVoice------recordidentity=" + item.getRecording().getIdentity());
        final String recordid = item.getRecording().getIdentity();
        // Without a recording identity nothing can be requested, so the spinner is closed and a
        // failure toast is shown.
        if (TextUtils.isEmpty(recordid)) {
            ToastUtils.show(context, getString(R.string.customer_call_lable45), Toast.LENGTH_LONG);
            if (null != loadingView) {
                loadingView.dismissQuietly();
            }
            return;
        }

        AsyncRequestTask task = new AsyncRequestTask(context,
                800915, new ResponseResultInterface() {
            @Override
            public void OnResponseResults(int brn, Object result) {
                String backurl = (String) result;
                Logger.errorTagged("tag", "----GetVisitVoice-------backurl=" + backurl);
                // 音频状态：2为获取失败；3为获取成功
                if (TextUtils.isEmpty(backurl)) {
                    item.getRecording().setVoicestate(2);
                    updateVoiceState(item.getIdentity(), item.getRecording().getUrl(), 2);
                    if (null != loadingView) {
                        loadingView.dismissQuietly();
                    }
                    ToastUtils.show(context, getString(R.string.customer_call_lable45), Toast.LENGTH_LONG);
                } else {
                    item.getRecording().setVoicestate(3);
                    item.getRecording().setUrl(backurl);
                    updateVoiceState(item.getIdentity(), backurl, 3);
                    onImageClick(item, pendingImage);
                }
            }
        }) {
            @Override
            public Object executeRunnableRequestData() {
                // Only the recording id is sent here; the url argument is left as "".
                return VisitRequests.getFileUrl("GetVisitVoice",
                        context, "", recordid);
            }
        };
    }

    /**
     * Handles results of the screens launched here, and only when they return RESULT_OK with a
     * non-null intent; anything else is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (null == data) {
            return;
        }
        if (RESULT_OK != resultCode) {
            return;
        }
        // Code 41 writes the new remark into the row at once and then sends it to the server,
        // whose reply triggers a reload from page 1.
        if (requestCode == 41 && resultCode == RESULT_OK) {// 备注信息更新
            String remark = data.getStringExtra("text");
            ReVisit item = visits.get(selectedPosition);
            item.setRemark(remark);
            visitAdapter.updateList(visits);
            updateRemark(item);// 更新到后台
        } else if (requestCode == 23 && resultCode == RESULT_OK) {
            //更新列表元素
            ReVisit visit = (ReVisit) data.getSerializableExtra("visit");
            ReVisit item = visits.get(selectedPosition);
            item.copy(visit);
            visitAdapter.updateList(visits);
        } else if (requestCode == 20) {// 刷新
            // Code 20 comes back from adding a visit and reloads from page 1, so the new visit is
            // fetched from the server.
            pageIndex = 1;
            loadVisits();
        } else if (resultCode == RESULT_OK && 82 == requestCode) {
            // A detail screen reporting deletion removes the row and toggles the empty view here,
            // since no server reply follows; otherwise the returned visit is copied into the
            // existing row.
            boolean isDel = data.getBooleanExtra("visit_del", false);
            if (isDel) {
                visits.remove(selectedPosition);
                visitAdapter.updateList(visits);
                if (visits.isEmpty()) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
            } else {
                ReVisit visit = (ReVisit) data.getSerializableExtra("visit");
                ReVisit item = visits.get(selectedPosition);
                item.copy(visit);
                visitAdapter.updateList(visits);
            }
        }

    }
}
