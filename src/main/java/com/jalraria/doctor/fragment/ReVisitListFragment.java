/*
 * Shows a paged list of revisit records with pull-to-refresh, load-more, filters, remark editing,
 * deletion and voice-recording playback. loadVisits starts a request with task id 800912 that
 * hands the shared visits list and current filters to VisitRequests. OnResponseResults routes each
 * task id back to list, footer and empty-view updates. Row callbacks arrive through listener:
 * playback keeps one MediaPlayer and the playing row's icon and animation in fields shared with
 * stopVoice and onPause, and may first fetch a voice URL and then re-enter onImageClick. onCreate
 * reads the date arguments, onCreateView binds views and onActivityCreated builds the adapter, so
 * the filter methods must only be called after that.
 */
package com.jalraria.doctor.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.res.util.ToastUtils;

import com.jalraria.doctor.app.bean.CustomerBean;
import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.VisitRequests;
import com.jalraria.doctor.app.activity.ChangeInfoInputAty;
import com.jalraria.doctor.app.activity.I3_ReVisitDetailActivity;
import com.jalraria.doctor.app.adapter.I0_VisitListAdapter;
import com.jalraria.doctor.app.basedata.CurrentClinicPrivileges;
import com.jalraria.doctor.app.bean.ClinicInfo;
import com.jalraria.doctor.app.bean.ReVisit;
import com.jalraria.doctor.app.callinterface.ReVisitListener;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.utils.Logger;
import com.jalraria.doctor.app.view.RefreshLayout;
import com.jalraria.doctor.app.view.SwipeFooterView;
import com.jalraria.doctor.task.RequestTask;

import java.util.ArrayList;

/**
 * 回访列表
 */
public class ReVisitListFragment extends Fragment implements ResponseResultInterface, SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener,
        AdapterView.OnItemClickListener {
    /**
     * Built in initView over the same visits instance; refreshList pushes that list back to it
     * after changes.
     */
    private I0_VisitListAdapter adapter;
    /**
     * One list for the fragment's life: it is passed into every page request, and edits and
     * deletes change it in place.
     */
    private ArrayList<ReVisit> visits;
    private RefreshLayout refreshLayout;
    private SwipeFooterView footerView ;
    private ListView listView;
    /**
     * Row index stored by onEdit and onDelete and read in onActivityResult to find the row that
     * was opened.
     */
    private int clickedIndex;
    private VisitRequests service;
    /**
     * Filter template sent with each page request; state, doctor and clinic are set here and
     * changed by the filter methods.
     */
    private ReVisit queryVisit;
    private String startTime;
    private String endTime;
    private Context context;
    private View emptyView;

    private String keyword;
    /**
     * Confirmation dialog for deleting a row, rebuilt on each showDeleteDialog call.
     */
    private Dialog dialog=null;

    /**
     * 0 默认
     * 1 下拉刷新 
     * 2 上拉加载
     */
    private int refreshMode = 0;
    /**
     * Page number starting at 1; the response handler assumes 10 rows per page.
     */
    private int pageIndex = 1;

    /**
     * Used to post icon and animation resets when playback is stopped from a row tap or stopVoice.
     */
    private Handler handler = new Handler();

    /**
     * True only between onPrepared and completion, error or stop; a player still preparing has
     * playing false.
     */
    private boolean playing = false;
    private MediaPlayer mediaPlayer = null;
    private AnimationDrawable voiceAnimation;

    /**
     * Row whose recording was last started; compared by identity to tell a repeat tap on the same
     * row.
     */
    private ReVisit playingVisit;

    private ImageView playingIcon;

    /**
     * Created lazily and shown while a recording prepares; every error path dismisses it quietly.
     */
    private DialogHelper loadingDialog;

    /**
     * Handed to the adapter so each row's voice, edit, remark and status actions come here with
     * the row and its index.
     */
    private ReVisitListener listener = new ReVisitListener() {
        @Override
        public void onImageClick(final ReVisit visit, final ImageView imageView) {
            // With no local file, voicestate decides: 1 means a fetch is already running, below 2
            // starts a fetch, 2 marks an earlier failure, and any higher value (3 after a fetch
            // succeeds) falls through to playback.
            if (TextUtils.isEmpty(visit.getRecording().getLocalpath())) {
                int voicestate = visit.getRecording().getVoicestate();
                if (voicestate == 1) {
                    return;// 正在下载
                } else if (voicestate < 2) {
                    fetchVoiceUrl(visit, imageView);
                    return;
                } else if (voicestate == 2) {
                    if (loadingDialog != null) {
                        loadingDialog.dismissQuietly();
                    }
                    ToastUtils.show(context, getString(R.string.app_cvtn), Toast.LENGTH_LONG);
                    return;
                }
            }
            // The row image must have an AnimationDrawable background, or this cast throws.
            final AnimationDrawable animation = (AnimationDrawable) imageView.getBackground();
            // Tapping the row that is playing stops it: the player is released at once and the
            // icon reset is posted to the handler.
            if (playingVisit != null && playingVisit.getIdentity().equals(visit.getIdentity())) {
                if (playing) {
                    if (mediaPlayer != null) {
                        handler.post(new Runnable() {
                            public void run() {
                                voiceAnimation.stop();
                                animation.stop();
                                playingIcon.setBackgroundResource(R.mipmap.revisit_voice_play);
                                playingIcon.setBackgroundResource(R.drawable.i0_visit_record_play);
                                imageView.setBackgroundResource(R.mipmap.revisit_voice_play);
                                imageView.setBackgroundResource(R.drawable.i0_visit_record_play);
                            }
                        });
                        playing = false;
                        mediaPlayer.stop();
                        mediaPlayer.release();
                        mediaPlayer = null;
                        return;
                    }
                }
            }

            // Another row was playing, so its animation and icon are reset; its player is reused
            // below after reset().
            if (playingIcon != null && playing) {
                voiceAnimation.stop();
                playingIcon.setBackgroundResource(R.mipmap.revisit_voice_play);
                playingIcon.setBackgroundResource(R.drawable.i0_visit_record_play);

            }
            // Playback needs voiceUrl; without it a toast shows and the tapped row's animation is
            // stopped.
            if (!TextUtils.isEmpty(visit.getRecording().getVoiceUrl())) {
                playingVisit = visit;
                playingIcon = imageView;
                voiceAnimation = animation;
                try {
                    if (mediaPlayer == null) {
                        mediaPlayer = new MediaPlayer();
                    }
                    // reset() returns a reused player to the idle state, which setDataSource
                    // requires.
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(visit.getRecording().getVoiceUrl());
                    // prepareAsync returns at once; playback starts later in onPrepared, and the
                    // loading dialog covers the wait.
                    mediaPlayer.prepareAsync();

                    if (loadingDialog == null)
                        loadingDialog = new DialogHelper(getActivity());

                    loadingDialog.showLoadingWithText(getString(R.string.app_dwtn));
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            Logger.error("voice_play_onPrepared" + "  duration=" + mediaPlayer.getDuration());
                            loadingDialog.dismissQuietly();// 隐藏转圈
                            // The animation and the playing flag start only once audio is ready,
                            // so the tap is a no-op toggle until then.
                            mediaPlayer.start();
                            animation.start();
                            playing = true;
                        }
                    });
                    // Completion releases and clears the player, so the next tap builds a new one.
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            // 释放mediaPlayer
                            Logger.error("voice_play_end");
                            animation.stop();
                            imageView.setBackgroundResource(R.mipmap.revisit_voice_play);
                            imageView.setBackgroundResource(R.drawable.i0_visit_record_play);

                            if (mediaPlayer != null) {
                                mediaPlayer.release();
                                mediaPlayer = null;
                            }
                            playing = false;
                        }
                    });

                    // Returning false tells MediaPlayer the error was not handled, so
                    // OnCompletionListener is also called; its null check covers the player
                    // already released here.
                    mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                        @Override
                        public boolean onError(MediaPlayer mp, int what, int extra) {
                            Logger.error("voice_play_onError");
                            loadingDialog.dismissQuietly();
                            ToastUtils.show(context, getString(R.string.app_cvwt), Toast.LENGTH_LONG);
                            animation.stop();
                            imageView.setBackgroundResource(R.mipmap.revisit_voice_play);
                            imageView.setBackgroundResource(R.drawable.i0_visit_record_play);
                            if (mediaPlayer != null) {
                                mediaPlayer.release();
                                mediaPlayer = null;
                            }
                            playing = false;
                            return false;
                        }
                    });
                } catch (Exception e) {
                    Logger.error("voice_play_error");
                    if (loadingDialog != null) {
                        loadingDialog.dismissQuietly();
                    }
                    ToastUtils.show(context, getString(R.string.app_cvwt), Toast.LENGTH_LONG);
                    animation.stop();
                    imageView.setBackgroundResource(R.mipmap.revisit_voice_play);
                    imageView.setBackgroundResource(R.drawable.i0_visit_record_play);
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                    playing = false;
                }
            } else {
                ToastUtils.show(context, getString(R.string.app_cvtn), Toast.LENGTH_LONG);
                // 动画界面还原
                playing = false;
                animation.stop();
            }
        }

        @Override
        public void onEdit(ReVisit visit, int position) {
            // Opens the detail screen with request code 82; the result is handled in
            // onActivityResult.
            clickedIndex = position;
            Intent intent = new Intent();
            intent.setClass(context, I3_ReVisitDetailActivity.class);
            intent.putExtra("revisit", visit);
            startActivityForResult(intent, 82);
        }

        // Despite the callback name, this opens the remark editor with request code 41 and the
        // current remark; the edited text comes back in onActivityResult.
        @Override
        public void onDelete(ReVisit visit, int position) {
            clickedIndex = position;
            Intent intent = new Intent();
            intent.putExtra("title", "编辑回访结果");
            intent.putExtra("text", visit.getRemark());
            intent.putExtra("issingline", false);
            intent.putExtra("requst", 41);
            intent.putExtra("iscanempty", true);
            intent.setClass(context, ChangeInfoInputAty.class);
            startActivityForResult(intent, 41);
        }

        // The status callback is what asks to delete the row at this position.
        @Override
        public void onStatusChange(final ReVisit visit, int position) {
            showDeleteDialog(position);
        }
    };

    /**
     * 从云端删除回访记录
     *
     * @param visitid 回访id
     */
    private void deleteVisitOnServer(final String visitid, final CustomerBean customer) {
        // The result comes back as task 800914 in OnResponseResults, and false triggers a full
        // reload. A null clinic returns false without a request. A null customer sends an empty
        // customer id.
        new RequestTask(this.context, 800914, this) {
            @Override
            public Object executeRunnableRequestData() {
                ClinicInfo clinicInfo = queryVisit.getClinic();
                if (clinicInfo == null) {
                    return false;
                }
                String customerid = "";
                if (customer != null){
                    customerid = customer.getCustomerid();
                }
                return VisitRequests.deleteVisit(context, clinicInfo.getClinicid(), customerid, visitid);
            }
        };
    }

    /**
     * 加载当前页列表
     */
    private void reloadVisits() {
        // Passes false so the top refresh bar shows while the page loads.
        loadVisits(false);
    }

    private void initView() {
        visits = new ArrayList<ReVisit>(20);
        queryVisit = new ReVisit();
        // Starts with state -100 until filterByState sets a different one.
        queryVisit.setState(-100);
        // With privilege 10705 the doctor filter is emptied, which the existing comment marks as
        // everyone; otherwise it is set from the current clinic's doctor id.
        if (CurrentClinicPrivileges.hasPrivilege10705()){
            queryVisit.getVisitor().setDoctorid("");//全部
        }else{
            queryVisit.getVisitor().setDoctorid(UserSession.getCurrentClinic().getALLdoctorid());//自己
        }

        ClinicInfo clinicInfo = UserSession.getCurrentClinic();
        queryVisit.getClinic().setClinicid(clinicInfo.getClinicid());

        footerView = new SwipeFooterView(context);
        // The footer is added before setAdapter, which older ListView versions require.
        listView.addFooterView(footerView);
        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light,
                android.R.color.holo_green_light,
                android.R.color.holo_blue_bright,
                android.R.color.holo_orange_light);

        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
        refreshLayout.setFooterView(footerView);
        // The refresh layout drives the footer and watches this list for load-more.
        refreshLayout.setChildView(listView);//设置要操作的子控件
        adapter = new I0_VisitListAdapter(context, visits, listener);
        adapter.setLayoutId(R.layout.item_operation);
        listView.setAdapter(adapter);

        // Used by loadVisits; the remark, delete and voice requests call static VisitRequests
        // methods instead.
        service = new VisitRequests(context);

    }

    private void bindViews(View parent) {
        refreshLayout = (RefreshLayout) parent.findViewById(R.id.swipe_refresh_layout);
        listView = (ListView) parent.findViewById(R.id.lv_revisits);
        emptyView = parent.findViewById(R.id.lv_empty_hits);
    }

    /**
     * 保存回访结果
     *
     * @param visit 回访记录
     */
    private void saveRemark(final ReVisit visit) {
        // The result returns as task 800913; anything but TRUE reloads the list from the server,
        // so the local remark edit is replaced by server data.
        new RequestTask(this.context, 800913, this) {
            @Override
            public Object executeRunnableRequestData() {
                return VisitRequests.updateVisit(context, visit);
            }
        };
    }

    /**
     * @param visit     目标数据
     * @param imageView 要在上面播放声音动画的ImageView
     */
    private void fetchVoiceUrl(final ReVisit visit, final ImageView imageView) {
        // Marking state 1 before the request makes further taps on this row return early until a
        // reply comes.
        updateVoiceState(visit.getIdentity(), visit.getRecording().getUrl(), 1);

        new RequestTask(context, 800915, new ResponseResultInterface() {

            @Override
            public void OnResponseResults(int task, Object result) {
                String backurl = (String) result;
                // An empty reply or "-1" counts as a failure: the state becomes 2 and playVoice
                // tries a second lookup by the recording's identity.
                if (TextUtils.isEmpty(backurl) || "-1".equals(backurl)) {// 从后台下载URL失败
                    visit.getRecording().setVoicestate(2);
                    updateVoiceState(visit.getIdentity(), visit.getRecording().getUrl(), 2);
                    playVoice(visit, imageView);// 去数据中心获取该声音的URL连接
                } else {// 下载成功 更新状态到本地
                    if (loadingDialog != null)
                        loadingDialog.dismissQuietly();
                    // On success the state becomes 3 with the returned url, and onImageClick is
                    // called again; it now passes the state checks and plays.
                    visit.getRecording().setVoicestate(3);
                    visit.getRecording().setUrl(backurl);
                    updateVoiceState(visit.getIdentity(), backurl, 3);
                    if (listener != null) {
                        listener.onImageClick(visit, imageView);
                    }
                }
            }
        }) {

            @Override
            public Object executeRunnableRequestData() {
                // This first lookup goes by the recording's voiceUrl; playVoice looks up by its
                // identity instead.
                return VisitRequests.getFileUrl("CheckVisitVoice", context, visit.getRecording().getVoiceUrl(), "");
            }

        };
    }

    /**
     * @param visit     目标数据
     * @param imageView 要在上面播放声音动画的ImageView
     */
    private void playVoice(final ReVisit visit, final ImageView imageView) {
        // Uses the recording's own identity, not the visit's, and makes no request when it is
        // empty.
        final String identity = visit.getRecording().getIdentity();
        if (TextUtils.isEmpty(identity)) {
            ToastUtils.show(context, getString(R.string.app_cvwt), Toast.LENGTH_LONG);
            if (loadingDialog != null){
                loadingDialog.dismissQuietly();
            }
            return;
        }

        new RequestTask(context, 800915, new ResponseResultInterface() {

            @Override
            public void OnResponseResults(int task, Object result) {
                String backurl = (String) result;
                Logger.debugTagged("tag", "----GetVisitVoice-------backurl=" + backurl);
                // Only an empty reply is a failure here: the stored url is cleared, the state set
                // to 2 and a toast shown.
                if (TextUtils.isEmpty(backurl)) {// 从后台下载 失败
                    visit.getRecording().setVoicestate(2);
                    visit.getRecording().setUrl("");
                    updateVoiceState(visit.getIdentity(), visit.getRecording().getUrl(), 2);
                    if (loadingDialog != null)
                        loadingDialog.dismissQuietly();
                    ToastUtils.show(context, getString(R.string.app_cvwt), Toast.LENGTH_LONG);
                } else {// 下载成功 更新状态到本地
                    visit.getRecording().setVoicestate(3);
                    visit.getRecording().setUrl(backurl);
                    updateVoiceState(visit.getIdentity(), backurl, 3);
                    // Same re-entry as fetchVoiceUrl: with state 3 set, onImageClick goes on to
                    // playback.
                    if (listener != null) {
                        listener.onImageClick(visit, imageView);
                    }
                }
            }
        }) {

            @Override
            public Object executeRunnableRequestData() {
                return VisitRequests.getFileUrl("GetVisitVoice", context, "", identity);
            }

        };
    }

    private void refreshList() {
        adapter.updateList(visits);
    }

    @Override
    public void OnResponseResults(int task, Object result) {
        // 800914 is the delete request; the row is already gone locally, so a false result reloads
        // from page 1. The Boolean cast expects a non-null result.
        if (task == 800914) {
            boolean response = (Boolean) result;
            if (!response) {
                onRefresh();
            }
        } else if (task == 800913) {
            // Comparing with Boolean.TRUE makes a null result count as failure too.
            if (!Boolean.TRUE.equals(result)) {
                onRefresh();
            }
        } else if (task == 800912) {
            boolean response = (Boolean) result;
            refreshLayout.setLoading(false);
            refreshLayout.setRefreshing(false);
            refreshList();
            if (response) {
                // Example: on page 2 with 17 rows, 17 < 20 ends load-more; with 20 rows the footer
                // is refreshed after 500 ms.
                if (visits.size() < pageIndex * 10) {
                    refreshLayout.updateHasMore(false);
                } else {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.refreshFooterState();
                        }
                    }, 500L);
                }
            } else {
                // Only a failed load-more undoes the page increment made in onLoad.
                if (2 == refreshMode) {// 不成功时重置pageindex
                    pageIndex--;
                }
                refreshLayout.updateHasMore(false);
            }
            refreshMode = 0;
        }
        // Runs after every task id, so the empty hint also follows local deletes and failed
        // reloads.
        if (visits.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoad() {
        // Moves to the next page; rows from earlier pages stay in visits.
        pageIndex++;
        refreshMode = 2;
        reloadVisits();
    }

    public void clearList() {
        // An already empty list skips the adapter update.
        if (!visits.isEmpty()) {
            visits.clear();
            refreshList();
        }
    }

    /**
     * @param showAnimation false 时显示上方刷新条
     */
    public void loadVisits(boolean showAnimation) {
        // onRefresh passes true because the swipe gesture already shows the bar.
        if (!showAnimation) {
            refreshLayout.setRefreshing(true);
        }
        new RequestTask(context, 800912, this) {

            @Override
            public Object executeRunnableRequestData() {
                // Sends the current filters, page and keyword, with visits passed in for the new
                // rows.
                return service.requestVisitList(queryVisit, startTime, endTime, null, pageIndex, visits, keyword);
            }
        };
    }

    public void stopVoice() {
        // The posted UI reset needs a known row, playing true and a player.
        if (playingVisit != null) {
            if (playing) {
                if (mediaPlayer != null) {
                    if (handler != null) {
                        handler.post(new Runnable() {
                            public void run() {
                                if (voiceAnimation != null) {
                                    voiceAnimation.stop();
                                }
                                if (playingIcon != null) {
                                    playingIcon.setBackgroundResource(R.mipmap.revisit_voice_play);
                                    playingIcon.setBackgroundResource(R.drawable.i0_visit_record_play);
                                }
                            }
                        });
                    }
                }
            }
        }
        playing = false;
        // The player is stopped and released only while it reports isPlaying; a player still
        // preparing is left as it is.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * 过滤出含有keyword的列表
     *
     * @param filterKeyword 关键字
     */
    public void filterByKeyword(String filterKeyword) {
        // Each filter method clears the list first, sets its one filter, goes back to page 1 and
        // reloads with the top bar; the other filters keep their values.
        clearList();
        keyword = filterKeyword;
        pageIndex = 1;
        reloadVisits();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // context must be set before initView, which uses it for the footer, adapter and service.
        this.context = getActivity();
        initView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled screens or missing data change nothing.
        if (data == null || resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 41 && resultCode == Activity.RESULT_OK) {// 编辑回访结果
            String remark = data.getStringExtra("text");
            // Checks clickedIndex against the list in case it changed while the editor was open.
            if (visits == null || clickedIndex < 0 || clickedIndex >= visits.size()) {
                return;
            }
            ReVisit visit = visits.get(clickedIndex);
            visit.setRemark(remark);
            // The remark is shown locally at once and then saved; a failed save reloads the list.
            adapter.updateList(visits);

            saveRemark(visit);
        } else if (resultCode == Activity.RESULT_OK && 82 == requestCode) {
            // The detail screen reports a deletion through "visit_del", and that row is removed
            // from the list.
            boolean flag_del = data.getBooleanExtra("visit_del", false);
            if (flag_del){
                visits.remove(clickedIndex);

                if (visits.isEmpty()) {//为空加载为空
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
            }else{
                if (visits != null && clickedIndex >= 0 && clickedIndex < visits.size()) {
                    ReVisit visit = visits.get(clickedIndex);
                    ReVisit repVisit = (ReVisit) data.getSerializableExtra("visit");

                    // 判断是否是同一天
                    boolean isSame = CommonUtils.isSameDay(CommonUtils.parseDateTime(repVisit.getDate()),
                            CommonUtils.parseDateTime(visit.getDate()));
                    // An edit that keeps the same day is copied into the existing row; a different
                    // day drops the row from this list.
                    if (isSame){
                        visit.copy(repVisit);
                    }else{
                        visits.remove(clickedIndex);
                        if (visits.isEmpty()) {//为空加载为空
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                        }
                    }
                }
            }
            // Runs for both request codes, after any removal or copy.
            refreshList();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // The fragment must be created with arguments; these two values are the initial date
        // filter.
        startTime = arguments.getString("starttime");
        endTime = arguments.getString("endtime");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, like the other list fragment.
        View contentView = inflater.inflate(R.layout.vp_refreshlistview, null);
        bindViews(contentView);
        return contentView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, final long id) {
        // Uses the row id as the index into visits and checks it against the list size first.
        if (visits != null && id >= 0 && id < visits.size()) {
            final ReVisit visit = visits.get((int) id);
            Intent intent = new Intent();
            intent.setClass(context, I3_ReVisitDetailActivity.class);
            intent.putExtra("revisit", visit);
            startActivityForResult(intent, 82);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen always releases the player, and resets the loading dialog and the
        // playing row's icon and animation.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            if (loadingDialog != null)
                loadingDialog.dismissQuietly();
            if (playingIcon != null) {
                // voiceAnimation is set together with playingIcon, so it is present whenever the
                // icon is.
                voiceAnimation.stop();
                playingIcon.setBackgroundResource(R.mipmap.revisit_voice_play);
                playingIcon.setBackgroundResource(R.drawable.i0_visit_record_play);
            }
            playing = false;
        }
    }

    @Override
    public void onRefresh() {
        // Stops any playback first, because the row objects holding the played icon are cleared
        // next.
        stopVoice();
        pageIndex = 1;
        refreshMode = 1;
        visits.clear();
        // The swipe itself shows the top bar, so true is passed to avoid showing it again.
        loadVisits(true);
    }

    /**
     * 过滤出符合日期要求的列表
     *
     * @param starttime 开始时间
     * @param endtime   结束时间
     */
    public void filterByDate(String starttime, String endtime) {
        clearList();
        startTime = starttime;
        this.endTime = endtime;
        pageIndex = 1;
        reloadVisits();
    }

    /**
     * 过滤出所有者为doctorid要求的列表
     *
     * @param doctorid 医生id
     */
    public void filterByDoctor(String doctorid) {
        clearList();
        queryVisit.getVisitor().setDoctorid(doctorid);
        pageIndex = 1;
        reloadVisits();
    }

    /**
     * Only stores the keyword; it is used by the next page load, unlike filterByKeyword, which
     * also reloads.
     */
    public void setKeyword(String filterKeyword) {
        keyword = filterKeyword;
    }

    /**
     * 过滤出符合回访状态要求的列表
     *
     * @param state 回访状态
     */
    public void filterByState(int state) {
        clearList();
        queryVisit.setState(state);
        pageIndex = 1;
        reloadVisits();
    }

    /**
     * @param visitId 回访id
     * @param url     语音地址
     * @param state   语音状态
     */
    public void updateVoiceState(String visitId, String url, int state) {
        // Empty ids or urls are ignored. The scan stops at the first row whose identity matches
        // and updates its recording in place.
        if (TextUtils.isEmpty(visitId) || TextUtils.isEmpty(url)) {
            return;
        }
        int size = visits.size();
        for (int i = 0; i < size; i++) {
            ReVisit visit = visits.get(i);
            if (visitId.equals(visit.getIdentity())) {
                visit.getRecording().setUrl(url);
                visit.getRecording().setVoicestate(state);
                return;
            }
        }
    }

    protected void showDeleteDialog(final int position) {

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_operationcomment, null);

        // A new Dialog is built each time; the field keeps the latest one for the button handlers.
        dialog = new Dialog(context, R.style.translucent_background_dialog);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // The dialog is 75% of the display width, for example 810 pixels on a 1080-pixel-wide
        // display.
        lp.width = (int) (((Activity) context).getWindowManager().getDefaultDisplay().getWidth() * 0.75);

        view.findViewById(R.id.btn_neutral).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.btn_positive).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // position is the index captured when the dialog opened.
                ReVisit visit = visits.get(position);

                deleteVisitOnServer(visit.getIdentity(), visit.getCustomer());
                // The row is removed locally without waiting for the server; a false reply from
                // the delete task reloads the list.
                visits.remove(position);
                adapter.updateList(visits);
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.btn_negative).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.tv_title)).setText(getResources().getString(R.string.app_dhydlb));
        ((TextView) view.findViewById(R.id.tv_message)).setText("您确定删除此条回访记录？");
        // The window style is applied before the content view is added and the dialog shown.
        CommonUtils.applyDialogWindowStyle(window);

        // Touching outside closes the dialog the same way as the neutral button.
        dialog.setCanceledOnTouchOutside(true);
        dialog.addContentView(view, lp);
        dialog.show();
    }

}
