/*
 * Shows a customer's treatment records in a pull-to-refresh list and handles the actions the
 * adapter raises on each row: editing, voice recording, playback, re-upload, consent images,
 * prescriptions and charging. A refresh first requests the EMR lock status, and only in that
 * callback downloads the list, passing the records list that is also given to the adapter.
 * OnResponseResults then redraws the list and shows or hides the empty view. Actions that open
 * another screen first store the target record in pendingRecord or editingRecord, and
 * onActivityResult reads that field when the screen returns. Voice uploads go through the
 * UploadManager singleton, which calls onUploadItem while this activity is registered, from
 * onCreate until onDestroy.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.res.util.ToastUtils;

import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.MedicalRecordRequest;
import com.jalraria.doctor.task.RequestTask;
import com.jalraria.doctor.app.adapter.CB0_DisposeRecordAdapter;
import com.jalraria.doctor.app.basedata.ApiInterface;
import com.jalraria.doctor.app.basedata.ClinicPrivilegeChecks;
import com.jalraria.doctor.app.bean.ClinicInfo;
import com.jalraria.doctor.app.bean.DisposeRecord;
import com.jalraria.doctor.app.bean.Prescription;
import com.jalraria.doctor.app.bean.Recording;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.callinterface.UploadItemCallback;
import com.jalraria.doctor.app.dao.DisposeCache;
import com.jalraria.doctor.app.dao.UploadManager;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.sql.UploadItem;
import com.jalraria.doctor.app.utils.AppActionUtils;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.utils.Logger;
import com.jalraria.doctor.app.utils.media.AudioPlayer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The activity is its own listener for clicks, task replies, pull refresh, adapter row actions,
 * playback completion and progress, and upload results, so each of these events arrives at a
 * method of this class.
 */
public class CB0_DisposeRecordsActivity extends BaseActivity implements View.OnClickListener, ResponseResultInterface, SwipeRefreshLayout.OnRefreshListener,
        CB0_DisposeRecordAdapter.OnDisposeRecordListener, MediaPlayer.OnCompletionListener, AudioPlayer.PlayerCallback , UploadItemCallback{

    private SwipeRefreshLayout refreshLayout;
    public ListView listView;
    private View emptyView;

    private TextView titleView;
    private TextView actionView;
    private LinearLayout addButtonLayout;

    private ClinicInfo clinicInfo;
    /**
     * If the intent has no clinic id, clinicId takes the id of the clinic found in the session;
     * billId goes unchanged to the list download.
     */
    private String customerId, clinicId, billId;
    /**
     * Set on each refresh from the lock-status reply. It is true only when icdstatus is 1 and the
     * clinic is flagship, and it keeps its old value when the reply lacks that key.
     */
    private boolean isIcdFlagship;
    private boolean isZhifubao;

    private MedicalRecordRequest disposeService;
    private AudioPlayer audioPlayer;
    /**
     * pendingRecord is the target of recording add, delete and re-upload; editingRecord is the
     * target of consent-image and prescription edits. onActivityResult relies on these still
     * pointing at the record when the started screen returns.
     */
    private DisposeRecord pendingRecord, editingRecord;

    private DialogHelper confirmDialog; //提醒重录

    private CB0_DisposeRecordAdapter recordAdapter;
    private DialogHelper loadingDialog;

    /**
     * Request codes for startActivityForResult. requestDelete is instead the task code of the
     * record update sent after a recording is deleted, and OnResponseResults matches it there.
     */
    private final int requestRecord = 1;
    private final int requestEdit = 2;
    private final int requestCharging = 3;
    private final int requestDelete = -101;

    boolean imageListChanged = false;
    /**
     * Passed both to the adapter and to downloadRecords; OnResponseResults checks its size to
     * decide whether the empty view shows.
     */
    private List<DisposeRecord> records = new ArrayList<>(20);

    /**
     * True when the intent's key_2 flag is set or ApiInterface.IS_Malong equals 1; it hides the
     * add button and is passed to the adapter.
     */
    private boolean isSpecialMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dispoze_records);

        // Extras are read first because initViews checks isZhifubao and initPlayerAndAdapter needs
        // clinicInfo and isSpecialMode.
        readIntentExtras();
        initViews();

        initPlayerAndAdapter();

        loadingDialog = new DialogHelper(activity);
        // The loading dialog stays up until OnResponseResults dismisses it on the list reply.
        loadingDialog.showLoadingWithText(getString(R.string.string_loading));
        onRefresh();

        // Registers for upload results; onDestroy removes this listener again.
        UploadManager.getInstance().listeners.add(this);
    }

    private void initViews() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swp_refresh);
        listView = (ListView) findViewById(R.id.lv_customer);
        emptyView = findViewById(R.id.emptyview);

        titleView = (TextView) findViewById(R.id.tv_title);
        actionView = (TextView) findViewById(R.id.tv_action);
        addButtonLayout = (LinearLayout) findViewById(R.id.ll_add);

        // With the zhifubao flag off, the title bar icon is set to the add symbol; with it on, the
        // add layout is hidden and disabled.
        if (!isZhifubao){
            ImageView stateImageView = (ImageView)findViewById(R.id.iv_right);
            stateImageView.setImageResource(R.drawable.titlebar_icon_add_selector);
        }else{
            addButtonLayout.setVisibility(View.GONE);
            addButtonLayout.setEnabled(false);
        }

        findViewById(R.id.iv_back).setVisibility(View.GONE);
    }

    private void initPlayerAndAdapter() {
        audioPlayer = new AudioPlayer();
        audioPlayer.setCompletionListener(this);
        audioPlayer.setCallback(this);
        disposeService = new MedicalRecordRequest(context);

        setupRefreshAndTitles();

        // Built only once and reused for both the re-record warning and the delete confirmation.
        if (confirmDialog == null){
            confirmDialog = new DialogHelper(activity);
        }
        // The adapter gets the records list; after a download fills it, OnResponseResults calls
        // notifyDataSetChanged.
        recordAdapter = new CB0_DisposeRecordAdapter(context, clinicInfo.getClinicid(), records, isSpecialMode);
        listView.setAdapter(recordAdapter);
        recordAdapter.setOnDisposeRecordListener(this);
    }

    private void setupRefreshAndTitles() {
        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light, android.R.color.holo_blue_bright, android.R.color.holo_orange_light);
        refreshLayout.setOnRefreshListener(this);

        titleView.setVisibility(View.VISIBLE);
        titleView.setText(getString(R.string.subhead_disposerecord));
        actionView.setText(getString(R.string.manage));

        findViewById(R.id.iv_back).setVisibility(View.GONE);
        addButtonLayout.setOnClickListener(this);

        // This runs after initViews, so the visibility set here replaces any set there. The button
        // shows only when the clinic's privilege list contains the code 10102 and special mode is
        // off.
        String privilegeKey = String.valueOf(10102);
        if (clinicInfo.getPrivileges().contains(privilegeKey) && !isSpecialMode){
            addButtonLayout.setVisibility(View.VISIBLE);
        }else {
            addButtonLayout.setVisibility(View.GONE);
        }
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        isZhifubao = intent.getBooleanExtra("is_zhifubao", false);

        customerId = intent.getStringExtra("customerid");
        clinicId = intent.getStringExtra("clinic");
        billId = intent.getStringExtra("bill");

        isSpecialMode = intent.getBooleanExtra("key_2", false);
        // IS_Malong equal to 1 forces special mode whatever the intent extra says.
        if(ApiInterface.IS_Malong  == 1) {
            isSpecialMode = true;
        }

        // If the clinic extra was empty, clinicId then takes the id of the clinic that was found.
        clinicInfo = UserSession.getClinicOrCurrent(clinicId);
        if (TextUtils.isEmpty(clinicId)){
            clinicId = clinicInfo.getClinicid();
        }
    }

    @Override
    public void onUploadItem(UploadItem upitem) {
        // Only upload type 2 for this clinic and customer is handled, and uploadRecording submits
        // voice with exactly that type.
        if (upitem.getUploadtype() == 2) {
            if (upitem.getClinicid().equals(clinicId) && upitem.getCustomerid().equals(customerId)) {
                Logger.error("处置录音上传--结束" + upitem.getGuid() + "状态" + upitem.getLocalsendstatus());
                final List<DisposeRecord> datas = recordAdapter.getDatas();
                if (datas != null && !datas.isEmpty()) {
                    // A Handler created without a looper uses the calling thread's looper, so the
                    // row update runs after the current callback returns.
                    final Handler handler = new Handler();
                    handler.post(new Runnable() {
                        @Override
                        public void run(){
                            for (DisposeRecord disposeRecord : datas) {
                                // The upload guid is the record identity, as uploadRecording
                                // passes it. The first matching record gets the new upload state,
                                // its row is redrawn, and the loop stops.
                                if (upitem.getGuid().equals(disposeRecord.getIdentity())){
                                    disposeRecord.getRecording().setUploadState(upitem.getLocalsendstatus());
                                    CB0_DisposeRecordAdapter disposeRecordAdapter = (CB0_DisposeRecordAdapter) listView.getAdapter();
                                    disposeRecordAdapter.updateOneView(disposeRecord);
                                    break;
                                }

                            }
                        }
                    });

                }
            }
        }
    }

    public void uploadRecording(DisposeRecord disposeRecord) {//上传录音
        // Passes the record identity as the upload id, the local path and length of its recording,
        // and type 2, which onUploadItem filters on.
        UploadManager.getInstance().uploadVoice(context, disposeRecord.getIdentity(), clinicId, customerId, disposeRecord.getRecording().getLocalpath(), disposeRecord.getRecording().getLength(), 2);
    }

    //region ------------------------------------------------------------处置相关UI显示

    private void openAddDispose() {
        CB0_DisposeRecordAdapter adapter = (CB0_DisposeRecordAdapter) listView.getAdapter();
        // hasdata is 1 when the adapter already holds any record and 0 otherwise. It is sent as
        // key_2 along with an empty key_1 list.
        int hasdata = adapter != null && adapter.getDatas()!=null && adapter.getDatas().size() > 0 ? 1 : 0;
        Intent addIntent = new Intent(context, CB18_AddDisposeActiviry.class);
        addIntent.putParcelableArrayListExtra("key_1", new ArrayList<>(1));
        addIntent.putExtra("key_2", hasdata);
        addIntent.putExtra("customerid", customerId);
        addIntent.putExtra("clinicid", clinicInfo.getClinicid());
        // Uses requestEdit, so a RESULT_OK return triggers onRefresh.
        startActivityForResult(addIntent, requestEdit);
    }

    private void requestUpdateRecord() {
        // Sends pendingRecord, whose recording was just set to null, to the server. The reply
        // arrives under requestDelete; a failure shows a toast and reloads the list.
        new RequestTask(context, requestDelete, this) {
            @Override
            public Object executeRunnableRequestData() {
                return disposeService.uploadRecord(customerId, pendingRecord);
            }
        };
    }

    /**
     * 请求处置列表
     */
    private void fetchDisposeList() {

        // 800920 is the task code that OnResponseResults matches for the list reply.
        new RequestTask(context, 800920, this) {

            @Override
            public Object executeRunnableRequestData() {
                // Passes the records list and the isIcdFlagship value set by the preceding status
                // request; the Boolean reply drives the list redraw.
                return disposeService.downloadRecords(clinicId, customerId, billId, records, true,isIcdFlagship);
            }
        };
    }

    //endregion

    private void openRecording(boolean isAppend) {
        // key_2 tells the recorder whether an existing recording is being replaced, and key_3
        // passes 1800. The result returns under requestRecord.
        Intent recordIntent = new Intent(context, CM_RecordingActivity.class);
        recordIntent.putExtra("key_1", "处置语音");
        recordIntent.putExtra("key_2", isAppend);
        recordIntent.putExtra("key_3", 1800);
        startActivityForResult(recordIntent, requestRecord);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The consent-image result (request 115) is handled before the RESULT_OK check, so it runs
        // for any result code whenever data is present.
        if (115 == requestCode && data != null){
            imageListChanged = false;
            // ischange defaults to true, so a reply without that extra still replaces the image
            // list.
            boolean changed = data.getBooleanExtra("ischange", true);
            if (changed){
                ArrayList imglist = (ArrayList) data.getSerializableExtra("list");
                // The image list of editingRecord is replaced in place and the record is saved; a
                // successful save reply (3555) refreshes the list.
                editingRecord.getImglist().clear();
                editingRecord.getImglist().addAll(imglist);
                new RequestTask(context, 3555, this) {
                    @Override
                    public Object executeRunnableRequestData() {
                        return disposeService.saveRecord(customerId, editingRecord);
                    }
                };
            }
        }

        if (RESULT_OK != resultCode) {
            return;
        }

        if (requestEdit == requestCode) {
            onRefresh();
        } else if (requestRecord == requestCode && data != null) {
            // The returned recording is marked type 2 and upload state 1, and its parent is set to
            // pendingRecord. It is then copied into that record's recording object, uploaded, and
            // the row is redrawn.
            Recording recording = (Recording) data.getSerializableExtra("key_1");
            recording.setType(2);
            recording.setUploadState(1);
            recording.setParentid(pendingRecord.getIdentity());
            pendingRecord.getRecording().copy(recording);
            uploadRecording(pendingRecord);
            recordAdapter.updateOneView(pendingRecord);
        } else if (111 == requestCode && data != null){
            // Prescription result (request 111): each returned item is merged by name into
            // editingRecord's prescriptions, and a null list counts as empty.
            ArrayList<Prescription> prsclist = data.getExtras().getParcelableArrayList("key_1");
            if (prsclist == null){
                prsclist = new ArrayList<>(1);
            }

            ArrayList<Prescription> records = editingRecord.getPrescriptions();
            // Example: existing [A count 1] and returned [A count 3, B count 2] give A with count
            // 3 and the returned price, plus B appended with a null identity and data status 1.
            for (Prescription item : prsclist) {
                String itemname = item.getName();
                boolean addnew = true;
                for (Prescription old : records) {
                    if (old.getName().equals(itemname)) {
                        old.setCounts(item.getCounts());
                        old.setPrice(item.getPrice());
                        addnew = false;
                        break;
                    }
                }
                if (addnew){
                    item.setIdentity(null);
                    item.setDatastatus(1);
                    records.add(item);
                }
            }

            // The submit dialog is dismissed when the save reply reaches OnResponseResults.
            loadingDialog.showLoadingWithText(getString(R.string.string_submit));
            new RequestTask(context, 3555, this) {
                @Override
                public Object executeRunnableRequestData() {
                    return disposeService.saveRecord(customerId, editingRecord);
                }
            };
        } else if(3 == requestCode) {
            onRefresh();
        }
    }

    //region ---------------------------------------------------------监听同步返回

    @Override
    public void OnResponseResults(int requestCode, Object response) {
        // Every task that uses this activity as its listener has to reply with a non-null Boolean
        // for this unboxing cast.
        boolean isSucceed = (Boolean) response;
        if (requestDelete == requestCode) {
            Logger.error("处置记录删除录音id，isSucceed:" + isSucceed);
            // Only a failure is acted on: a toast is shown and the list is reloaded from the
            // server.
            if (!isSucceed) {
                ToastUtils.showToast(context, "删除处置录音失败,请稍后重试", Toast.LENGTH_SHORT);
                onRefresh();
            }
        } else if (800920 == requestCode) {
            if (isSucceed) {
                recordAdapter.notifyDataSetChanged();
            } else {
                Logger.warn("获取处置列表失败");
                ToastUtils.showToast(context, "获取处置列表失败", Toast.LENGTH_SHORT);
            }

            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
            // The empty view shows whenever records is empty after the reply, including after a
            // failed download.
            if (records.size() == 0) {
                if (emptyView.getVisibility() != View.VISIBLE) {
                    emptyView.setVisibility(View.VISIBLE);
                }
            } else {
                if (emptyView.getVisibility() == View.VISIBLE) {
                    emptyView.setVisibility(View.GONE);
                }
            }
        } else if (3555 == requestCode && isSucceed){
            onRefresh();
        }
        // Dismissed after a reply under any request code.
        loadingDialog.dismiss2();
    }
    //endregion

    //region -----------------------------------------------------------对象监听事件

    /**
     * 监听接口
     */
    @Override
    public void onDisposeEdit(DisposeRecord disposeRecord) {
        // The checks run in order: edit privilege, then server id 100, then demo clinic. The edit
        // screen opens under requestEdit only when all of them pass.
        String doctorid = disposeRecord.getDoctor().getDoctorid();
        String clinicid = disposeRecord.getClinicid();

        if (!ClinicPrivilegeChecks.hasEditPrivilege(clinicid, doctorid)){
            ToastUtils.showToast(context, "无权限编辑" , Toast.LENGTH_SHORT);
            return;
        }
        else if (100 == disposeRecord.getServerid()){
            ToastUtils.showToast(context, "平安项目不可编辑。" , Toast.LENGTH_SHORT);
        } else if(UserSession.isDemoClinic()) {
            UserSession.showDemoClinicUnavailable(context);
        } else {
            Intent editIntent = new Intent(context, CB19_ModifyDisposeActivity.class);
            editIntent.putExtra("key_1", disposeRecord);
            editIntent.putExtra("customerid", customerId);
            editIntent.putExtra("clinicid", clinicid);
            startActivityForResult(editIntent, requestEdit);
        }
    }

    @Override
    public void onRecordingAdd(DisposeRecord disposeRecord) { //添加处置录音
        pendingRecord = disposeRecord; //记录操作对象
        Recording recording = disposeRecord.getRecording();
        // When a voice URL already exists, the warning dialog appears only while no flag is stored
        // under this class's simple name. The flag is written before the dialog shows, so later
        // calls go straight to recording in replace mode, even if the first dialog was cancelled.
        if (!TextUtils.isEmpty(recording.getVoiceUrl())){
            String spkey = getClass().getSimpleName();
            String note = CommonUtils.getInfoConfigString(context, spkey);
            if (TextUtils.isEmpty(note)){
                CommonUtils.putInfoConfigString(context, spkey, "1");
                confirmDialog.showAlert("提示","当前处置已有录音，若继续录音会丢弃原录音，确定继续录音吗？", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openRecording(true);
                    }
                }, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }else {
                openRecording(true);
            }
        } else {
            openRecording(false);
        }
    }

    @Override
    public void onRecordingDel(DisposeRecord disposeRecord) { //删除处置录音
        pendingRecord = disposeRecord; //记录操作对象
        // Confirming stops playback, deletes the local file, clears the record's recording,
        // redraws its row and sends the update; cancelling does nothing.
        confirmDialog.showAlert("提示", "确定删除当前录音吗？", new OnClickListener() {
            @Override
            public void onClick(View v) {
                audioPlayer.stopPlayback();
                CommonUtils.deleteLocalFile(pendingRecord.getRecording().getLocalpath());
                pendingRecord.setRecording(null);
                recordAdapter.updateOneView(pendingRecord);
                requestUpdateRecord();
            }
        }, new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * playingView is the icon of the row tapped last for playback and receives the progress
     * frames; previousPlayingView is the icon tapped before it.
     */
    private ImageView playingView;
    private ImageView previousPlayingView;

    @Override
    public void onRecordingPlay(ImageView view, Recording recording) {
        //播放操作
        if (previousPlayingView != null){
            previousPlayingView.setImageLevel(2);
        }
        previousPlayingView = playingView;
        playingView = view;

        String playurl = recording.getVoiceUrl();
        if (TextUtils.isEmpty(playurl)) {
            return;
        }
        // States handled below: 1 or 2 pause, 3 resumes, 5 replays, and any other state starts
        // this URL fresh.
        int state = audioPlayer.getPlayState();
        String cururl = audioPlayer.getCurrentUrl();
        // With no current URL, control falls through to the state checks below for this URL.
        if(TextUtils.isEmpty(cururl)) {
            //继续
        } else if (!playurl.equals(cururl)){
            //不同url,切换
            Logger.info("播放新URL：" + playurl);
            // A different URL pauses any active playback, resets the previous icon to level 0 and
            // starts the new URL.
            if (state == 1 || state == 2){
                audioPlayer.pausePlayback();
            }

            previousPlayingView.setImageLevel(0);
            audioPlayer.playUrl(playurl);
            return;
        }

        if (state == 1 || state == 2){
            view.setImageLevel(0);
            audioPlayer.pausePlayback();
        } else if (state == 5){
            Logger.info("重播");
            audioPlayer.replay2();
        } else if (state == 3){
            Logger.info("继续播放");
            audioPlayer.startPlayback();
        } else {
            Logger.info("开始播放："+playurl);
            audioPlayer.playUrl(playurl);
        }
    }

    @Override
    public void onRecordingReUpload(DisposeRecord disposeRecord) {
        pendingRecord = disposeRecord;
        // Upload state 1 is the same state set after a fresh recording; the record is then
        // resubmitted and its row redrawn.
        disposeRecord.getRecording().setUploadState(1);
        recordAdapter.notifyDataSetChanged();
        uploadRecording(pendingRecord);
        recordAdapter.updateOneView(pendingRecord);
    }

    @Override
    public void onInformendConsentEdit(DisposeRecord disposeRecord, boolean select) {
        editingRecord = disposeRecord;
        Intent intent = new Intent();
        intent.setClass(context, CB8_InformendConsentActivity.class);
        intent.putExtra("list", (Serializable) editingRecord.getImglist());
        // The consent screen gets the inverse of select, and its result comes back under 115.
        intent.putExtra("select", !select);
        intent.putExtra("clinicid", editingRecord.getClinicid());
        intent.putExtra("customerid", customerId);
        startActivityForResult(intent, 115);
    }

    @Override
    public void onCharging(DisposeRecord pdisposeRecord) {
        // Professional or flagship clinics open the pro charging screen. Otherwise a clinic with
        // isprofessional 0 opens the standard one, and any other clinic opens nothing.
        if (clinicInfo.isProfessionVersionOrFlagShipVersion()){ //收费
            Intent intentM = new Intent(context, N0_ChargingProActivity.class);
            intentM.putExtra("key_1", pdisposeRecord);
            intentM.putExtra("customerid", customerId);
            startActivityForResult(intentM, requestCharging);
        }else if (clinicInfo.getIsprofessional() == 0){
            Intent intentM = new Intent(context, N1_ChargingStdActivity.class);
            intentM.putExtra("customerid", customerId);
            intentM.putExtra("key_1", pdisposeRecord);
            startActivityForResult(intentM, requestCharging);
        }
    }

    @Override
    public void onClick(View v) {
        // A tap is dropped when the rapid-repeat check flags it, when the clinic is a demo clinic,
        // or when the access check fails; only after that is it dispatched by view id.
        if (CommonUtils.isRapidRepeatTwoHundredMs()){
            return;
        }

        if(UserSession.isDemoClinic()) {
            UserSession.showDemoClinicUnavailable(context);
            return;
        }

        if (!AppActionUtils.checkAccess(context, clinicInfo.getClinicid(), "新增处置")){
            return;
        }

        switch (v.getId()) {
            case R.id.ll_add:
                openAddDispose();
                break;
        }
    }

    /**
     * 音频播放完毕
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        // When playback ends, the playing icon goes back to level 0 and the player stops.
        if(playingView != null) playingView.setImageLevel(0);
        if (audioPlayer != null) audioPlayer.stopPlayback();
    }

    /**
     * 播放帧动画
     */
    private int animationFrame = -1;
    @Override
    public void onPrepared2(MediaPlayer mp) {
    }

    @Override
    public void onProgress(MediaPlayer mp, int progress, int total) {
        // Each progress callback advances the frame through 0, 1, 2, 0 and so on; starting from
        // -1, the first callback shows frame 0.
        animationFrame++;
        if(animationFrame > 2) animationFrame = 0;
        if (playingView != null) playingView.setImageLevel(animationFrame);
    }

    //endregion

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onRefresh() {
        // A refresh is always two requests in sequence: the lock status first, then the list
        // download started in its callback.
        fetchIcdStatus();

    }

    public void fetchIcdStatus() {
        new RequestTask(context, 0, new ResponseResultInterface() {
            @Override
            public void OnResponseResults(int requestCode, Object response) {
                // mode stays -1 when the reply is null or lacks icdstatus, and isIcdFlagship then
                // keeps its earlier value; the list is fetched in every case.
                int mode = -1;
                if (null != response) {
                    HashMap<String, Object> map = (HashMap<String, Object>) response;
                    if (map.containsKey("icdstatus")) {
                        mode = (int) map.get("icdstatus");
                    }
                }
                if (mode != -1) {
                    isIcdFlagship = mode == 1 && clinicInfo.isFlagshipVersion();
                }
                fetchDisposeList();
            }
        }) {
            @Override
            public Object executeRunnableRequestData() {
                return disposeService.getEmrLockInfo(clinicInfo.getClinicid());
            }
        };
    }

    @Override
    protected void onPause() {//退出当前页面暂停播放资源
        super.onPause();
        // Pauses only in states 1 and 2, the same states that onRecordingPlay treats as playing.
        int state = audioPlayer.getPlayState();
        if (state == 1 ||
                state == 2) {
            audioPlayer.pausePlayback();
        }
    }

    @Override
    protected void onDestroy() {
        // The cache is cleared and released, playback is stopped, and the upload listener is
        // removed so that UploadManager stops calling into this finished activity.
        DisposeCache.getInstance().clearAll();
        audioPlayer.stopPlayback();
        if(confirmDialog != null && confirmDialog.isShowing()) confirmDialog.dismiss2();
        DisposeCache.getInstance().release();
        UploadManager.getInstance().listeners.remove(this);
        super.onDestroy();
    }
}
