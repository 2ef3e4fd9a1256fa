/*
 * Shows one customer's consultation records for a clinic in a pull-to-refresh list, lets permitted
 * users add or edit entries through C2_AddOrEditConsultationActivity, and plays each entry's voice
 * recording. onCreate reads clinic, customer and privilege data from the intent and session,
 * builds the views, then starts request 3641, whose result reaches the adapter in
 * OnResponseResults. Editor results (request code 90 for add, 91 for edit) patch consultationList
 * locally, trigger a reload and queue any unsent recording with UploadManager; upload callbacks
 * then update the matching row's upload state. A single MediaPlayer, together with the playing
 * row's bean, icon and animation, is shared by loadInto, onPause and onRefresh, and the last two
 * stop and release it before the page pauses or reloads.
 */
package com.jalraria.doctor.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.res.util.ToastUtils;

import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.ConsultationApi;
import com.jalraria.doctor.core.task.AsyncRequestTask;
import com.jalraria.doctor.app.adapter.C2_ConsultationListAdapter;
import com.jalraria.doctor.app.basedata.CurrentClinicPrivileges;
import com.jalraria.doctor.app.bean.C2_ConsultationBean;
import com.jalraria.doctor.app.bean.Recording;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.callinterface.ImageViewLoader;
import com.jalraria.doctor.app.callinterface.UploadItemCallback;
import com.jalraria.doctor.app.dao.UploadManager;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.sql.UploadItem;
import com.jalraria.doctor.app.utils.AppActionUtils;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 咨询列表
 *
 */
public class C1_ConsultationActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener, ResponseResultInterface,
        SwipeRefreshLayout.OnRefreshListener, ImageViewLoader, UploadItemCallback {

    /**
     * Hidden when the adapter has rows and shown otherwise; the check runs after every response.
     */
    private View emptyView ;

    private SwipeRefreshLayout swipeRefreshLayout;

    public ListView listView;

    /**
     * Set once in initData from the launching intent; the customer fields are handed to the editor
     * and adapter, and customerId with clinicId also filters upload callbacks.
     */
    private String customerId = null;
    private String customerName = null;
    private String customerPicture = null;
    private String sex = null;
    private String clinicId;

    /**
     * The same list instance is handed to the adapter, to the load request and to
     * onActivityResult, which edits it in place before calling updateList.
     */
    private List<C2_ConsultationBean> consultationList;
    private C2_ConsultationListAdapter adapter;

    /**
     * Row index of the last item opened for editing, read back by onActivityResult for request
     * code 91; stays -1 until a row is clicked.
     */
    private int selectedPosition = -1;

    private LinearLayout headerLayout;
    private TextView titleText;
    private LinearLayout addLayout;
    private ImageView iconView;
    private Button actionButton;

    /**
     * These three flags are set in initData and read while initView builds the views and the
     * adapter, so later changes do not alter the views already built.
     */
    private boolean isShowAddButton_10502 = false; // 是否显示添加咨询
    private boolean showRecord_10503 = false; // 是否能查看录音
    private boolean editItemEnabled_10504 = false; // 是否能使用查看详情
    /**
     * Created in initData, shown in onCreate before the first load, and dismissed on every
     * response.
     */
    private DialogHelper loadingDialog;

    @Override
    public void onUploadItem(final UploadItem uploadItem) {
        // Only type 5 uploads for this clinic and customer are handled; type 5 is what
        // uploadRecording enqueues.
        if (uploadItem.getUploadtype() == 5
                && uploadItem.getClinicid().equals(clinicId)
                && uploadItem.getCustomerid().equals(customerId)) {

            Logger.error("咨询上传--结束" + uploadItem.getGuid() + "状态" + uploadItem.getLocalsendstatus());

            // The list update is posted through handler, which was created with the activity, so
            // the adapter is touched from that thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    List<C2_ConsultationBean> list = adapter.getList();
                    for (C2_ConsultationBean model : list) {
                        // The upload guid is matched against faceconsultidentity, the id
                        // uploadRecording passes; only the first matching row is updated.
                        if (uploadItem.getGuid().equals(model.getFaceconsultidentity())) {
                            model.getRecording().setUploadState(uploadItem.getLocalsendstatus());
                            adapter.updateOneView(model);
                            break;
                        }
                    }
                }
            });
        }
    }


    @Override
    public void OnResponseResults(int requestcode, Object X) {
        // The spinner and loading dialog are stopped for any request code, so a refresh never
        // stays spinning.
        swipeRefreshLayout.setRefreshing(false);
        loadingDialog.dismissQuietly();
        switch (requestcode) {
            case 3641:
                adapter.updateList(consultationList);
                break;
        }
        // Emptiness is judged from the adapter after the switch, so rows already shown stay
        // counted when no new list is bound.
        if (adapter.getCount() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 开始新增咨询
     */
    public void startAddConsultation() {
        Intent intent = new Intent();
        intent.putExtra("customerid", customerId);
        intent.putExtra("customername", customerName);
        intent.setClass(this, C2_AddOrEditConsultationActivity.class);
        // Request code 90 routes the editor's result to the append branch of onActivityResult.
        this.startActivityForResult(intent, 90);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //取消
        if (data == null || resultCode != Activity.RESULT_OK) {
            return;
        }

        C2_ConsultationBean consultationBean = (C2_ConsultationBean) data.getSerializableExtra("consultation");
        if (consultationBean == null) {
            return;
        }

        // Read before branching because the upload check at the end needs it whichever request
        // code arrived.
        Recording recording = consultationBean.getRecording();
        if (requestCode == 91) {
            // An edit that comes back with an empty faceconsultidentity is treated as a deletion:
            // for example, if row 2 was opened, consultationList.remove(2) runs; otherwise row 2
            // copies the returned fields.
            if (TextUtils.isEmpty(consultationBean.getFaceconsultidentity())) {
                consultationList.remove(selectedPosition);
            } else {
                C2_ConsultationBean model = consultationList.get(selectedPosition);
                model.copy(consultationBean);
            }
            adapter.updateList(consultationList);
        } else if (requestCode == 90) {
            consultationList.add(consultationBean);
            adapter.updateList(consultationList);
        }
        // The local patch shows the change immediately, and the reload then fetches the list again
        // through request 3641.
        loadConsultations();

        //存在录音需要上传 入队上传
        if (!TextUtils.isEmpty(consultationBean.getFaceconsultidentity())
                && !TextUtils.isEmpty(recording.getLocalpath())
                && TextUtils.isEmpty(recording.getUrl())) {
            // All three conditions must hold. For example, a newly recorded clip that has a local
            // path but an empty url is queued, while a clip that already has a url, or an entry
            // without an identity, is not.
            uploadRecording(consultationBean);
        }
    }

    @Override
    public void onClick(View v) {
        // Taps that the helper reports as rapid repeats are dropped before any checks run.
        if (CommonUtils.isRapidRepeatTwoHundredMs()) {
            return;
        }
        switch (v.getId()) {
            case R.id.lay_add:
                // A demo clinic or a failed access check stops here, before the editor opens.
                if (UserSession.isDemoClinic()) {
                    UserSession.showDemoClinicUnavailable(context);
                    return;
                }
                if (!AppActionUtils.checkAccess(context, clinicId, "onClick-新增咨询")) {
                    return;
                }
                startAddConsultation();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c1_activity_consultation);

        // initData has to run first, because initView builds the adapter from clinicId, the list
        // and the privilege flags.
        initData();
        initView();

        loadingDialog.showLoadingWithText(getString(R.string.str_loading));
        loadConsultations();
        // Registered after the first load starts; onDestroy removes it so the shared UploadManager
        // instance stops calling back into a finished activity.
        UploadManager.getInstance().listeners.add(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UploadManager.getInstance().listeners.remove(this);
    }


    private void initData() {
        clinicId = this.getIntent().getStringExtra("clinicid");
        customerId = this.getIntent().getStringExtra("customerid");
        customerName = this.getIntent().getStringExtra("customername");
        sex = this.getIntent().getStringExtra("sex");
        customerPicture = this.getIntent().getStringExtra("customerpicture");

        // An empty or missing intent value falls back to the session's current clinic.
        if (TextUtils.isEmpty(clinicId)) {
            clinicId = UserSession.getCurrentClinic().getClinicid();
        }
        consultationList = new ArrayList<C2_ConsultationBean>();


        loadingDialog = new DialogHelper(this);
        //进入该页面获取权限判定
        if (CurrentClinicPrivileges.hasPrivilege10502()) {
            editItemEnabled_10504 = true;
            isShowAddButton_10502 = true;
        }
        //收听录音权限
        if (CurrentClinicPrivileges.hasPrivilege10503()) {
            showRecord_10503 = true;
        }
    }

    private void initView() {
        // bindViews must run before the visibility block below, since it looks up addLayout and
        // makes it visible first.
        bindViews();
        emptyView = findViewById(R.id.no_data_tip);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh);
        listView = (ListView) findViewById(R.id.list);

        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light,
                android.R.color.holo_blue_bright, android.R.color.holo_orange_light);
        swipeRefreshLayout.setOnRefreshListener(this);

        adapter = new C2_ConsultationListAdapter(activity, clinicId, consultationList, customerName, customerPicture, sex, showRecord_10503, this);
        listView.setAdapter(adapter);

        if (!isShowAddButton_10502) {
            addLayout.setVisibility(View.GONE);
        } else {
            addLayout.setVisibility(View.VISIBLE);
        }
        // Without this listener, rows cannot be opened for editing.
        if (editItemEnabled_10504) {
            listView.setOnItemClickListener(this);
        }
    }

    /**
     * 绑定视图
     */
    private void bindViews() {
        titleText = (TextView) findViewById(R.id.title_text);
        headerLayout = (LinearLayout) findViewById(R.id.title_back);
        headerLayout.setVisibility(View.VISIBLE);

        addLayout = (LinearLayout) findViewById(R.id.lay_add);
        addLayout.setOnClickListener(this);
        // Made visible here, then hidden again in initView when the add privilege is missing.
        addLayout.setVisibility(View.VISIBLE);

        iconView = (ImageView) findViewById(R.id.iv_icon);
        iconView.setBackgroundResource(R.mipmap.right_icon_consultation);
        iconView.setVisibility(View.VISIBLE);

        actionButton = (Button) findViewById(R.id.btn_right);
        actionButton.setText(getString(R.string.str_history_no_printer));
        // The right-hand button is given text but stays hidden on this page.
        actionButton.setVisibility(View.GONE);

        titleText.setText(getString(R.string.str_consultation));
    }

    private void loadConsultations() {
        // Only the task is constructed here; its result arrives in OnResponseResults with code
        // 3641.
        new AsyncRequestTask(context, 3641, this) {
            @Override
            public Object executeRunnableRequestData() {
                // The shared consultationList is passed to the API together with the clinic and
                // customer ids.
                return ConsultationApi.loadConsultations(context, clinicId, customerId, consultationList);
            }
        };
    }

    @Override
    public void onItemClick(AdapterView<?> adpView, View view, int arg2, long id) {
        if (UserSession.isDemoClinic()) {
            UserSession.showDemoClinicUnavailable(context);
            return;
        }
        // The row id is used as an index into the adapter's list and is kept for onActivityResult.
        selectedPosition = (int) id;
        C2_ConsultationBean model = adapter.getList().get(selectedPosition);
        // The permission check is made against the entry's own clinicuniqueid, not only the
        // current clinic.
        if (!AppActionUtils.checkRecordAction(context, clinicId, model.getClinicuniqueid(), "onItemClick -编辑咨询")) {
            return;
        }
        Intent intent = new Intent();
        // Unlike startAddConsultation, this passes key_1, the selected bean and request code 91.
        intent.putExtra("key_1", true);
        intent.putExtra("customerid", customerId);
        intent.putExtra("customername", customerName);
        intent.putExtra("consultation", model);
        intent.setClass(this, C2_AddOrEditConsultationActivity.class);
        this.startActivityForResult(intent, 91);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //页面暂停时停止播放
        if (mediaPlayer != null) {
            // The icon is reset before isPlaying is cleared, because resetPlayingState acts only
            // while isPlaying is true.
            resetPlayingState();

            isPlaying = false;
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onRefresh() {
        // Runs the same teardown as onPause, so no playback continues while the rows are reloaded.
        if (mediaPlayer != null) {
            resetPlayingState();

            isPlaying = false;
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        loadConsultations();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    //region 录音上传与播放


    //录音列表播放器 单例
    private Handler handler = new Handler();
    /**
     * True only from onPrepared until stop, completion or error; both resetPlayingState and the
     * stop-toggle in loadInto depend on it.
     */
    private boolean isPlaying = false;
    private AnimationDrawable animationDrawable;
    private ImageView imageView;
    /**
     * Bean of the row whose playback was last started; its recording identity tells whether a tap
     * is on the same row.
     */
    private C2_ConsultationBean model;
    /**
     * One player is reused across rows and is null whenever none is loaded or playing.
     */
    private MediaPlayer mediaPlayer = null;

    /**
     * 添加本地录音至上传队列
     */
    public void uploadRecording(C2_ConsultationBean consultation) {
        // The consultation identity becomes the upload guid, and type 5 is the value onUploadItem
        // filters on.
        UploadManager.getInstance().uploadVoice(context, consultation.getFaceconsultidentity(),
                clinicId, customerId,
                consultation.getRecording().getLocalpath(), consultation.getRecording().getLength(), 5);
    }

    /**
     * 重置播放动画
     */
    private void resetPlayingState() {
        // Only acts while something is playing; of the two background calls, the second leaves the
        // start image in place.
        if (imageView != null && isPlaying) {
            animationDrawable.stop();
            imageView.setBackgroundResource(R.drawable.anim_playing_list);
            imageView.setBackgroundResource(R.mipmap.anim_playing_start);
        }
    }

    @Override
    public void loadInto(Object object, ImageView view) {
        final AnimationDrawable animationDrawable = (AnimationDrawable) view.getBackground();
        final C2_ConsultationBean model = (C2_ConsultationBean) object;
        final ImageView imageView = view;
        // A tap on the row that is currently playing stops it. The tap counts only once isPlaying
        // is true, so a tap while the clip is still preparing falls to the else branch and starts
        // again.
        if (this.model != null && this.model.getRecording().getIdentity().equals(model.getRecording().getIdentity()) && isPlaying && mediaPlayer != null) {
            // The animation and icon changes are posted through handler, while the player itself
            // is stopped and released right away below.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    C1_ConsultationActivity.this.animationDrawable.stop();
                    animationDrawable.stop();
                    C1_ConsultationActivity.this.imageView.setBackgroundResource(R.drawable.anim_playing_list);
                    C1_ConsultationActivity.this.imageView.setBackgroundResource(R.mipmap.anim_playing_start);
                    imageView.setBackgroundResource(R.drawable.anim_playing_list);
                    imageView.setBackgroundResource(R.mipmap.anim_playing_start);
                }
            });
            isPlaying = false;
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        } else {
            // Clears the previously playing row's animation before a new clip starts.
            resetPlayingState();

            String url = model.getRecording().getVoiceUrl();
            // With no url, a toast is shown and no playback state is stored, so the previous model
            // stays current.
            if (TextUtils.isEmpty(url)) {
                ToastUtils.show(context, getString(R.string.err_invalid_recording_url), Toast.LENGTH_LONG);
                isPlaying = false;
                animationDrawable.stop();
                return;
            }
            this.model = model;
            this.imageView = imageView;
            this.animationDrawable = animationDrawable;
            // Remains false until onPrepared, so stop requests during preparation do not match.
            isPlaying = false;

            try {
                if (mediaPlayer == null) {
                    mediaPlayer = new MediaPlayer();
                }

                // reset clears any earlier data source so the same player can load the new url.
                mediaPlayer.reset();
                Logger.error("setDataSource---" + url);
                mediaPlayer.setDataSource(url);
                // prepareAsync returns at once; the listener set next starts the player and the
                // row animation once preparation finishes.
                mediaPlayer.prepareAsync(); //prepare之后自动播放
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        Logger.error("voice_play_onPrepared  duration=" + C1_ConsultationActivity.this.mediaPlayer.getDuration());
                        C1_ConsultationActivity.this.mediaPlayer.start();
                        animationDrawable.start();
                        isPlaying = true;
                    }
                });

                // On completion the player is released and nulled, so the next tap creates a new
                // one.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        Logger.error("voice_play_end");
                        animationDrawable.stop();
                        imageView.setBackgroundResource(R.drawable.anim_playing_list);
                        imageView.setBackgroundResource(R.mipmap.anim_playing_start);
                        C1_ConsultationActivity.this.mediaPlayer.release();
                        C1_ConsultationActivity.this.mediaPlayer = null;
                        isPlaying = false;
                    }
                });
                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp,
                                           int what, int extra) {
                        Logger.error("voice_play_onError");
                        ToastUtils.show(context, getString(R.string.invalid_voice_unable_play1), Toast.LENGTH_LONG);
                        animationDrawable.stop();
                        imageView.setBackgroundResource(R.drawable.anim_playing_list);
                        imageView.setBackgroundResource(R.mipmap.anim_playing_start);
                        if (mediaPlayer != null) {
                            C1_ConsultationActivity.this.mediaPlayer.release();
                            C1_ConsultationActivity.this.mediaPlayer = null;
                        }
                        isPlaying = false;
                        // Returning false does not mark the error as handled.
                        return false;
                    }
                });
            } catch (Exception e) {
                // Failures from setDataSource or prepareAsync end here: the icon is restored, a
                // toast is shown and the player is released.
                Logger.error("voice_play_error");

                animationDrawable.stop();
                imageView.setBackgroundResource(R.drawable.anim_playing_list);
                imageView.setBackgroundResource(R.mipmap.anim_playing_start);
                ToastUtils.show(context, getString(R.string.err_invalid_recording_url), Toast.LENGTH_LONG);
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                isPlaying = false;
            }
        }
    }
    //endregion


}
