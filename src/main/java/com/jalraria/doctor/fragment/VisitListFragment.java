/*
 * Shows one day's revisit records in a pull-to-refresh, load-more list and lets the user edit,
 * delete and play the voice recording of each record. A change of date, search text or filter
 * resets paging, clears the shared visits list and calls requestVisitList. That call's background
 * result comes back in OnResponseResults, which redraws the adapter and sets the footer and
 * empty-view state. The adapter reports row taps through voiceCallback: one opens a detail screen,
 * one opens a remark editor, one asks to confirm deletion, and the voice icon runs a URL lookup
 * (checkVoice, then fetchVoice) before MediaPlayer playback. Views are bound in onCreateView and
 * the adapter in onActivityCreated, so the methods that use adapter or refreshLayout without a
 * null check need both to have run.
 */
package com.jalraria.doctor.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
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
import com.jalraria.doctor.app.bean.ReVisit;
import com.jalraria.doctor.app.callinterface.ReVisitListener;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.utils.Logger;
import com.jalraria.doctor.app.utils.AppConstants;
import com.jalraria.doctor.app.view.RefreshLayout;
import com.jalraria.doctor.app.view.SwipeFooterView;
import com.jalraria.doctor.task.RequestTask;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 回访
 */
public class VisitListFragment extends BaseFragment implements ResponseResultInterface, SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener, AdapterView.OnItemClickListener {

    private VisitRequests visitService;//回访server
    private String filterKey;//搜索字段
    private long selectedTime;//回访时间
    private RefreshLayout refreshLayout;//刷新布局
    private ListView listView;//回访列表
    private I0_VisitListAdapter adapter;//回访适配器
    private Dialog deleteDialog;//删除回访记录的弹窗

    /**
     * Set by onEdit and onDelete before they start a screen for result, then read in
     * onActivityResult to find the row the result belongs to; it is only an index, so the list may
     * have changed in between.
     */
    private int clickedPosition;// 正在操作的回访的位置
    private String startTime;//搜索开始时间
    private String endTime;//搜索结束时间
    private final int firstPage = 1;//第一页的页数
    /**
     * The one list shared by the adapter, the load request and every edit or delete path; it is
     * cleared in place and never replaced, so the adapter and getVisits always see the same
     * object.
     */
    private ArrayList<ReVisit> visits = new ArrayList<>(20);//回访列表
    private View emptyView;//空列表
    /**
     * Sent unchanged to loadVisits together with filterKey, startTime, endTime and page;
     * setFilterMode and setVisitData are the only places that change it.
     */
    private int filterMode = -100;//回访类型
    private int page = 1;//当前加载页数
    /**
     * Only the value 2 is tested: when a load-more request returns no data, page is stepped back.
     * onRefresh sets 1 and onLoad sets 2; the other reset paths leave it as it was.
     */
    private int loadMode = 0;//加载模式：0（打开界面）、1（刷新界面）、2（加载更多）
    /**
     * Created on the first playback attempt and reused; the voice error paths, onPrepared and
     * onPause all dismiss it.
     */
    private DialogHelper loadingDialog;//语音获取时加载文件的进度条

    /**
     * Runs on the main thread, and any message it gets shows the spinner and reloads the list.
     * Callers post message 1 with a 300 ms delay after removing pending ones, so several quick
     * resets make only one request.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            refreshLayout.setRefreshing(true);
            requestVisitList();
        }
    };

    /**
     * Handles the list request (800911) and the delete request (800914); the delete result is only
     * logged. The empty view is updated after either one.
     */
    @Override
    public void OnResponseResults(int requestCode, Object retobj) {
        if (requestCode == 800914) {
            Logger.infoTagged(VisitListFragment.class.getName(), "删除回访," + retobj);
        } else if (requestCode == 800911) {
            boolean hasData = (boolean) retobj;
            refreshList();
            if (hasData) {
                // A full set of pages holds page * 10 rows; fewer means the server ran out. For
                // example, on page 2 with 15 rows, 15 < 20, so the footer is switched to no more.
                if (visits.size() < page * 10) {
                    refreshLayout.updateHasMore(false);
                } else {
                    // With a full page the footer is reset to accept another load, delayed 500 ms
                    // so the list has redrawn first.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.refreshFooterState();
                        }
                    }, 500);
                }
            } else {
                // An empty load-more page is not kept, so page goes back to the last page that had
                // data and the next onLoad asks for the same page again.
                if (loadMode == 2) {
                    page--;
                }
                refreshLayout.updateHasMore(false);
            }

            // Only one of the two spinners is active at a time: pull-to-refresh or the footer
            // loader. Whichever is showing is stopped.
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            } else if (refreshLayout.isLoading()) {
                refreshLayout.setLoading(false);
            }
        }

        // The empty view is recomputed from the list after every response, including a delete.
        if (visits.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Footer load-more: it moves to the next page and appends to the current rows without clearing
     * them, unlike the reset paths.
     */
    @Override
    public void onLoad() {
        page++;
        loadMode = 2;
        requestVisitList();
    }

    /**
     * Returns the live list, not a copy, so changes made by the caller show in the adapter on its
     * next redraw.
     */
    public List<ReVisit> getVisits() {
        return visits;
    }

    public long getSelectedTime() {
        return selectedTime;
    }

    public int getPage() {
        return page;
    }

    /**
     * A new search starts again from page 1 with an empty list; the list is redrawn empty first so
     * old rows don't stay visible while the request runs.
     */
    public void search(String text) {
        filterKey = text;
        page = 1;
        visits.clear();
        refreshList();
        refreshLayout.setRefreshing(true);
        requestVisitList();
    }

    private void refreshList() {
        adapter.updateList(visits);
    }

    /**
     * Restores state such as the getters return: filter, date and page are taken as given. The
     * date is widened to the whole local day, so a time of 14:30 gives a startTime at 00:00:00 and
     * an endTime at 23:59:59 of that same day.
     */
    public void setVisitData(List<ReVisit> backlist, String filterKey, int filterMode, long selectedTime, int currentPage) {
        this.filterKey = filterKey;
        this.filterMode = filterMode;
        this.selectedTime = selectedTime;
        this.page = currentPage;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(selectedTime);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        startTime = AppConstants.dateTimeFormat.format(calendar.getTime());
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        endTime = AppConstants.dateTimeFormat.format(calendar.getTime());

        // A null or empty backlist counts as nothing to restore, and a delayed reload through the
        // handler is scheduled instead; otherwise the given rows are shown without a request.
        visits.clear();
        if (backlist == null || backlist.isEmpty()) {
            handler.removeMessages(1);
            handler.sendMessageDelayed(handler.obtainMessage(1), 300);
        } else {
            visits.addAll(backlist);
            emptyView.setVisibility(View.GONE);
        }

        adapter.updateList(visits);
    }

    /**
     * Runs after onCreateView, so refreshLayout and listView already exist here. The footer is
     * added to the list and also handed to refreshLayout, which switches it between loading and
     * no-more states.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        SwipeFooterView footerView = new SwipeFooterView(context);
        listView.addFooterView(footerView);
        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light, android.R.color.holo_blue_bright, android.R.color.holo_orange_light);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
        refreshLayout.setFooterView(footerView);
        refreshLayout.setChildView(listView);

        // The adapter wraps the same visits list and sends its row and icon taps to voiceCallback.
        visitService = new VisitRequests(context);
        adapter = new I0_VisitListAdapter(context, visits, voiceCallback);
        adapter.setLayoutId(R.layout.item_visit_list_item);
        listView.setAdapter(adapter);
    }

    /**
     * Ignores cancelled results and results without data. Request 41 returns edited remark text,
     * and request 82 returns from the detail screen with either a delete flag or an updated
     * record.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null || resultCode != Activity.RESULT_OK)
            return;
        if (requestCode == 41) {//编辑备注后
            // The list may have shrunk while the other screen was open, for example after a
            // refresh, so an out-of-range index is dropped instead of throwing.
            if (clickedPosition >= visits.size()) {
                return;
            }
            String text = data.getStringExtra("text");
            ReVisit visit = visits.get(clickedPosition);
            visit.setRemark(text);
            adapter.updateList(visits);
            // The remark is changed locally and redrawn first, then sent to the server in the
            // background.
            saveRemark(visit);
        } else if (82 == requestCode) {
            boolean isDel = data.getBooleanExtra("visit_del", false);
            if (clickedPosition >= visits.size()) {
                return;
            }

            // The detail screen deleted the record, so it is only removed here; no delete request
            // is sent from this method.
            if (isDel) {
                visits.remove(clickedPosition);
                if (visits.isEmpty()) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
            } else {
                ReVisit visit = visits.get(clickedPosition);
                ReVisit bean = (ReVisit) data.getSerializableExtra("visit");
                // The list shows one day. If the edit moved the record to a different day it no
                // longer belongs here and is removed; otherwise the row takes the new values
                // through copy.
                Date date1 = CommonUtils.parseDateTime(bean.getDate());
                Date date2 = CommonUtils.parseDateTime(visit.getDate());
                if (CommonUtils.isSameDay(date1, date2)) {
                    visit.copy(bean);
                } else {
                    visits.remove(clickedPosition);
                    if (visits.isEmpty()) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                }
            }

            refreshList();
        }
    }

    /**
     * Binds the refresh layout, list and empty view; the empty view starts visible until a
     * response or restored data proves the list has rows.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ui_visit_aty, null);
        refreshLayout = (RefreshLayout) view.findViewById(R.id.i3_list_refreshlayout);
        listView = (ListView) view.findViewById(R.id.i3_list_listview);
        emptyView = view.findViewById(R.id.list_empty_layout);
        emptyView.setVisibility(View.VISIBLE);
        return view;
    }

    /**
     * Leaving the screen stops and releases any player and dismisses the loading dialog; playing
     * is left unchanged.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            if (loadingDialog != null)
                loadingDialog.dismissQuietly();
        }
    }

    /**
     * The delete request is tagged 800914, so its result goes to OnResponseResults, which only
     * logs it. The row has already been removed locally by the caller.
     */
    private void deleteVisitRecord(final String identity, final CustomerBean customer) {
        new RequestTask(context, 800914, VisitListFragment.this) {

            public Object executeRunnableRequestData() {
                // With no customer, an empty customer id is sent together with the record
                // identity.
                String customerIdentity = "";
                if (customer != null) {
                    customerIdentity = customer.getCustomerid();
                }
                return VisitRequests.removeCustomerVisit(context, customerIdentity, identity);
            }
        };
    }

    /**
     * visitService is created lazily because setDateAndRefresh and resetByDate can run before
     * onActivityCreated has set it.
     */
    private void requestVisitList() {
        if (visitService == null) {
            visitService = new VisitRequests(context);
        }
        new RequestTask(context, 800911, VisitListFragment.this) {

            public Object executeRunnableRequestData() {
                // Runs in the background with the current filter, day range and page; the list is
                // passed in, and the result arrives as request 800911.
                return visitService.loadVisits(filterKey, filterMode, startTime, endTime, page, visits);
            }
        };
    }

    /**
     * Pull-to-refresh: it stops any playing voice, because the rows are about to be rebuilt, then
     * reloads from the first page.
     */
    @Override
    public void onRefresh() {
        stopVoice();
        page = firstPage;
        loadMode = 1;
        visits.clear();
        requestVisitList();
    }

    /**
     * Can be called before the views exist: adapter and refreshLayout are null-checked, and the
     * request is still made. It computes the same 00:00:00 to 23:59:59 range as setVisitData.
     */
    public void setDateAndRefresh(long time) {
        selectedTime = time;
        page = firstPage;
        visits.clear();
        if (adapter != null)
            refreshList();

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(selectedTime);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        startTime = AppConstants.dateTimeFormat.format(calendar.getTime());
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        endTime = AppConstants.dateTimeFormat.format(calendar.getTime());

        if (refreshLayout != null)
            refreshLayout.setRefreshing(true);
        requestVisitList();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
    }

    public int getFilterMode() {
        return filterMode;
    }

    public String getFilterKey() {
        return filterKey;
    }

    /**
     * Like setDateAndRefresh, but it reloads through the delayed handler message, so several quick
     * date changes coalesce into one request; adapter must already exist, because refreshList is
     * called without a check.
     */
    public void resetByDate(long time) {
        selectedTime = time;
        page = firstPage;
        visits.clear();
        refreshList();

        Calendar calendar = Calendar.getInstance();
        if (calendar == null) {
            return;
        }

        calendar.setTimeInMillis(selectedTime);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        startTime = AppConstants.dateTimeFormat.format(calendar.getTime());
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        endTime = AppConstants.dateTimeFormat.format(calendar.getTime());

        handler.removeMessages(1);
        handler.sendMessageDelayed(handler.obtainMessage(1), 300);
    }

    /**
     * 回访语音相关
     **/
    private boolean playing = false; // 是否正在播放
    /**
     * The record whose clip was last started; a second tap on the same record while it is playing
     * stops it.
     */
    private ReVisit playingVisit; // 正在播放的回访
    private MediaPlayer mediaPlayer = null;
    /**
     * The icon from the most recent tap, set even when playback does not start; the completion and
     * error listeners reset this icon.
     */
    private ImageView playingIcon; // 最近点击的语音图标
    /**
     * The icon whose animation belongs to the clip that was last started, used to stop that
     * animation when another clip starts or on refresh.
     */
    private ImageView playingIconRef; // 正在播放的图标
    private AnimationDrawable voiceAnimation;

    /**
     * Marks the record as checking (state 1) so more taps are ignored, then looks up its voice
     * URL. An empty or "-1" answer marks it unavailable (2) and falls back to fetchVoice by
     * recording identity.
     */
    private void checkVoice(final ReVisit visit) {
        updateVoiceState(visit.getIdentity(), visit.getRecording().getUrl(), 1);
        new RequestTask(context, 800915, new ResponseResultInterface() {

            @Override
            public void OnResponseResults(int type, Object obj) {
                String backurl = (String) obj;
                Logger.errorTagged("tag", "-----CheckVisitVoice------backurl=" + backurl);
                if (TextUtils.isEmpty(backurl) || "-1".equals(backurl)) {
                    visit.getRecording().setVoicestate(2);
                    updateVoiceState(visit.getIdentity(), visit.getRecording().getUrl(), 2);
                    fetchVoice(visit);
                } else {
                    if (loadingDialog != null) {
                        loadingDialog.dismissQuietly();
                    }
                    // On success the url and state 3 are stored and the tapped icon plays it, as
                    // fetchVoice does.
                    visit.getRecording().setVoicestate(3);
                    visit.getRecording().setUrl(backurl);
                    updateVoiceState(visit.getIdentity(), backurl, 3);
                    if (voiceCallback != null)
                        voiceCallback.onImageClick(visit, playingIcon);
                }
            }
        }) {

            // This lookup passes the recording's voice URL and an empty identity; fetchVoice does
            // the reverse.
            public Object executeRunnableRequestData() {
                return VisitRequests.getFileUrl(
                        "CheckVisitVoice", context,
                        visit.getRecording().getVoiceUrl(), "");
            }
        };
    }

    /**
     * Only acts while a clip is actually playing; the animation reset is posted to the main
     * thread, while the player is stopped and released at once.
     */
    private void stopVoice() {
        if (playingVisit != null && playing && mediaPlayer != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    voiceAnimation.stop();
                    // setBackgroundResource skips a resource id equal to the current one, so
                    // switching through blank first makes the icon load a new, stopped copy of the
                    // sound animation.
                    playingIconRef.setBackgroundResource(R.drawable.blank);
                    playingIconRef.setBackgroundResource(R.drawable.notin_sound_animation);
                }
            });
            playing = false;
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * A second lookup by recording identity; without an identity it fails at once with a toast and
     * dismisses the loader.
     */
    private void fetchVoice(final ReVisit visit) {
        Logger.errorTagged("tag",
                "-----GetVisitVoice------recordidentity="
                        + visit.getRecording().getIdentity());
        final String recordIdentity = visit.getRecording().getIdentity();
        if (TextUtils.isEmpty(recordIdentity)) {
            ToastUtils.show(context, getString(R.string.voice_error), Toast.LENGTH_LONG);
            if (loadingDialog != null) {
                loadingDialog.dismissQuietly();
            }
            return;
        }

        new RequestTask(context, 800915, new ResponseResultInterface() {

            @Override
            public void OnResponseResults(int type, Object obj) {
                String backurl = (String) obj;
                Logger.errorTagged("tag", "----GetVisitVoice-------backurl=" + backurl);
                // An empty answer marks the record unavailable (2), so later taps show the
                // unavailable toast instead of asking again.
                if (TextUtils.isEmpty(backurl)) {
                    visit.getRecording().setVoicestate(2);
                    updateVoiceState(visit.getIdentity(), visit.getRecording().getUrl(), 2);
                    if (loadingDialog != null) {
                        loadingDialog.dismissQuietly();
                    }
                    ToastUtils.show(context, getString(R.string.voice_error), Toast.LENGTH_LONG);
                } else {
                    visit.getRecording().setVoicestate(3);
                    visit.getRecording().setUrl(backurl);
                    updateVoiceState(visit.getIdentity(), backurl, 3);
                    if (voiceCallback != null)
                        voiceCallback.onImageClick(visit, playingIcon);
                }
            }
        }) {

            public Object executeRunnableRequestData() {
                // Called as the fallback from checkVoice, so a record reaches here only after the
                // first lookup failed.
                return VisitRequests.getFileUrl(
                        "GetVisitVoice", context, "",
                        recordIdentity);
            }
        };
    }

    /**
     * Finds the row by record identity and stores the URL and state; it is skipped when either
     * string is empty, and only the first match changes.
     */
    public void updateVoiceState(String recordIdentity, String url, int voiceState) {
        if (TextUtils.isEmpty(recordIdentity) || TextUtils.isEmpty(url)) {
            return;
        }

        int size = visits.size();
        for (int i = 0; i < size; i++) {
            ReVisit visit = visits.get(i);
            String identity = visit.getIdentity();
            if (recordIdentity.equals(identity)) {
                visit.getRecording().setUrl(url);
                visit.getRecording().setVoicestate(voiceState);
                break;
            }
        }
    }

    /**
     * Row callbacks from the adapter. The icon tap handles playback, onEdit opens the detail
     * screen (82), onDelete opens the remark editor (41), and onStatusChange asks to confirm
     * deletion.
     */
    private ReVisitListener voiceCallback = new ReVisitListener() {

        @Override
        public void onImageClick(final ReVisit visit, final ImageView iv) {
            // Stored first so the lookups in checkVoice and fetchVoice can call back into this
            // method with the same icon once a URL arrives.
            playingIcon = iv;
            Logger.errorTagged("tag",
                    "----playVoice---localpath="
                            + visit.getRecording().getLocalpath() + " voicestate="
                            + visit.getRecording().getVoicestate());
            // A record with a local path skips the state checks and goes straight to the playback
            // logic below.
            if (!TextUtils.isEmpty(visit.getRecording().getLocalpath())) {

            } else {
                int voiceState = visit.getRecording().getVoicestate();
                // State 1 means a lookup is already running, so the tap is ignored; any state
                // below 2 has never been looked up and starts checkVoice. State 2 is a failed
                // lookup and shows a toast, and any higher state falls through to playback.
                if (voiceState == 1) {
                    return;
                } else if (voiceState < 2) {
                    checkVoice(visit);
                    return;
                } else if (voiceState == 2) {
                    if (loadingDialog != null) {
                        loadingDialog.dismissQuietly();
                    }
                    ToastUtils.show(context, getString(R.string.voice_unavailable), Toast.LENGTH_LONG);
                    return;
                }
            }

            // The icon's background must be an AnimationDrawable; it is started when the clip
            // plays and stopped when playback ends.
            final AnimationDrawable animation = (AnimationDrawable) iv.getBackground();
            // A tap on the record that is playing acts as stop. playing turns true only in
            // onPrepared, so a tap while the clip is still preparing takes the else branch and
            // prepares it again.
            if (playingVisit != null && playingVisit.getIdentity().equals(visit.getIdentity()) && playing && mediaPlayer != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        voiceAnimation.stop();
                        animation.stop();
                        playingIconRef.setBackgroundResource(R.drawable.blank);
                        playingIconRef.setBackgroundResource(R.drawable.notin_sound_animation);

                        playingIcon.setBackgroundResource(R.drawable.blank);
                        playingIcon.setBackgroundResource(R.drawable.notin_sound_animation);
                    }
                });
                playing = false;
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            } else {
                // Before a different clip starts, the animation of the previous clip is stopped
                // and its icon reset.
                if (playingIconRef != null && playing) {
                    voiceAnimation.stop();
                    playingIconRef.setBackgroundResource(R.drawable.blank);
                    playingIconRef.setBackgroundResource(R.drawable.notin_sound_animation);
                }

                if (TextUtils.isEmpty(visit.getRecording().getVoiceUrl())) {
                    ToastUtils.show(context, getString(R.string.voice_unavailable), Toast.LENGTH_LONG);
                    playing = false;
                    animation.stop();
                } else {
                    Logger.error("---playVoice----url="
                            + visit.getRecording().getVoiceUrl());
                    // These three fields are taken over only when playback actually starts, so
                    // stopVoice and a later tap refer to this clip.
                    playingVisit = visit;
                    playingIconRef = iv;
                    voiceAnimation = animation;
                    try {
                        if (mediaPlayer == null) {
                            mediaPlayer = new MediaPlayer();
                        }
                        // reset lets a reused player accept a new data source; prepareAsync
                        // returns at once, and the loading dialog stays up until onPrepared or an
                        // error.
                        mediaPlayer.reset();
                        mediaPlayer.setDataSource(visit.getRecording().getVoiceUrl());
                        mediaPlayer.prepareAsync();

                        if (loadingDialog == null) {
                            loadingDialog = new DialogHelper(activity);
                        }
                        loadingDialog.showLoadingWithText(getString(R.string.voice_text));

                        // The listeners are set after prepareAsync; they still take effect because
                        // the player reports back later, after this method has returned.
                        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                Logger.error("voice_play_onPrepared  duration=" + mediaPlayer.getDuration());
                                loadingDialog.dismissQuietly();
                                mediaPlayer.start();
                                animation.start();
                                playing = true;
                            }
                        });

                        // When playback ends the player is released and cleared, so the next tap
                        // builds a new one.
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                Logger.error("voice_play_end");
                                animation.stop();
                                playingIcon.setBackgroundResource(R.drawable.blank);
                                playingIcon.setBackgroundResource(R.drawable.notin_sound_animation);
                                if (mediaPlayer != null) {
                                    mediaPlayer.release();
                                    mediaPlayer = null;
                                }
                                playing = false;
                            }
                        });

                        // Resets the tapped icon, releases the player and returns false, so the
                        // error is not reported as handled.
                        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                            @Override
                            public boolean onError(MediaPlayer mp, int what,
                                                   int extra) {
                                ToastUtils.show(context, getString(R.string.voice_error), Toast.LENGTH_LONG);
                                if (loadingDialog != null) {
                                    loadingDialog.dismissQuietly();
                                }
                                Logger.error("voice_play_onError" + "  extra=" + extra);
                                animation.stop();
                                playingIcon.setBackgroundResource(R.drawable.blank);
                                playingIcon.setBackgroundResource(R.drawable.notin_sound_animation);
                                if (mediaPlayer != null) {
                                    mediaPlayer.release();
                                    mediaPlayer = null;
                                }
                                playing = false;
                                return false;
                            }
                        });
                    } catch (Exception e) {
                        // setDataSource or prepareAsync can throw, for example for a bad URL; the
                        // same cleanup as onError runs here on the icon passed to this call.
                        Logger.error("voice_play_error " + e.toString());
                        if (loadingDialog != null) {
                            loadingDialog.dismissQuietly();
                        }
                        ToastUtils.show(context, getString(R.string.voice_error), Toast.LENGTH_LONG);
                        animation.stop();
                        iv.setBackgroundResource(R.drawable.blank);
                        iv.setBackgroundResource(R.drawable.notin_sound_animation);
                        if (mediaPlayer != null) {
                            mediaPlayer.release();
                            mediaPlayer = null;
                        }
                        playing = false;
                    }
                }
            }
        }

        // Opens the detail screen with the record; the result comes back as request 82 and is
        // matched to the row through clickedPosition.
        @Override
        public void onEdit(ReVisit visit, int position) {
            clickedPosition = position;
            Intent intent = new Intent();
            intent.setClass(context, I3_ReVisitDetailActivity.class);
            intent.putExtra("revisit", visit);
            startActivityForResult(intent, 82);
        }

        // Opens a multi-line text editor with the current remark, which may be left empty; the
        // edited text comes back as request 41.
        @Override
        public void onDelete(ReVisit visit, int position) {
            clickedPosition = position;
            Intent intent = new Intent();
            intent.putExtra("title", "编辑回访结果");
            intent.putExtra("text", visit.getRemark());
            intent.putExtra("issingline", false);
            intent.putExtra("requst", 41);
            intent.putExtra("iscanempty", true);
            intent.setClass(context, ChangeInfoInputAty.class);
            startActivityForResult(intent, 41);
        }

        // Passes only the position, so the confirm button looks the row up again when pressed.
        @Override
        public void onStatusChange(ReVisit visit, int position) {
            showDeleteDialog(position);
        }
    };

    /**
     * Sends the changed remark as request 800913; OnResponseResults has no branch for this code
     * and only updates the empty view.
     */
    private void saveRemark(final ReVisit bean) {
        //save remark
        new RequestTask(context, 800913, this) {
            @Override
            public Object executeRunnableRequestData() {
                return VisitRequests.updateVisit(context, bean);
            }
        };
    }

    /**
     * Builds a new confirmation dialog on each call. The delete runs only from the commit button,
     * and cancel or a touch outside just closes it.
     */
    protected void showDeleteDialog(final int position) {
        View deleteView = LayoutInflater.from(context).inflate(R.layout.delete_dialog_layout, null);
        deleteDialog = new Dialog(context, R.style.more_dialog);
        Window window = deleteDialog.getWindow();
        window.setGravity(Gravity.CENTER);//设置对话框出现的位置
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        int[] screenSize = CommonUtils.getScreenSize((Activity) context);
        // The dialog is three quarters of the screen width, for example 810 px on a 1080 px wide
        // screen.
        lp.width = (int) (screenSize[0] * 0.75);

        View cancleButton = deleteView.findViewById(R.id.btn_cancle);
        cancleButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });

        View commitButton = deleteView.findViewById(R.id.btn_commit);
        commitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The list may have changed since the dialog opened, for example after a refresh,
                // so an out-of-range position is ignored.
                if (position >= visits.size()) {
                    return;
                }

                ReVisit visit = visits.get(position);
                // The server delete is sent first, and the row is removed from the list at once
                // without waiting for the reply.
                deleteVisitRecord(visit.getIdentity(), visit.getCustomer());
                visits.remove(position);
                adapter.updateList(visits);
                deleteDialog.dismiss();

                if (visits.isEmpty()) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
            }
        });

        View view = deleteView.findViewById(R.id.delete_mid_line);
        view.setVisibility(View.GONE);

        TextView tv = (TextView) deleteView.findViewById(R.id.tv_title);
        tv.setText(getResources().getString(R.string.star));

        tv = (TextView) deleteView.findViewById(R.id.tv_info);
        tv.setText("您确定删除此条回访记录？");

        CommonUtils.applyDialogWindowStyle(window);

        deleteDialog.setCanceledOnTouchOutside(true);
        deleteDialog.addContentView(deleteView, lp);
        deleteDialog.show();
    }

    /**
     * Changing the filter starts again from page 1 with an empty list and the spinner showing; it
     * needs the views and adapter to exist.
     */
    public void setFilterMode(int filterMode) {
        this.filterMode = filterMode;
        page = 1;
        visits.clear();
        refreshList();
        refreshLayout.setRefreshing(true);
        requestVisitList();
    }
}
