/*
 * Shows one customer's medical records in a paged list with pull-to-refresh. It plays each
 * record's voice clip and sends each row action (open under a lock check, delete, sign, edit
 * consent images) to another screen or a background request. onCreate reads the intent, builds the
 * adapter and views, then loads page 1. List loads, deletions and image saves all report back
 * through OnResponseResults, which rebuilds the visible list from the manager's filtered records.
 * In choose mode the screen returns the picked record to its caller instead. One AudioPlayer
 * serves every row, and the activity stays registered with the UploadManager singleton from
 * onCreate to onDestroy so upload-state changes refresh the matching row.
 */
package com.jalraria.doctor.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.CustomerImageUploader;
import com.jalraria.doctor.api.MediaRecordManager;
import com.jalraria.doctor.api.MedicalRecordRequest;
import com.jalraria.doctor.task.RequestTask;
import com.jalraria.doctor.app.adapter.C1_Joe_RecordListAdapter;
import com.jalraria.doctor.app.basedata.AppConst;
import com.jalraria.doctor.app.basedata.ClinicPrivilegeChecks;
import com.jalraria.doctor.app.bean.C1_MediaRecordBean;
import com.jalraria.doctor.app.bean.ClinicInfo;
import com.jalraria.doctor.app.bean.Recording;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.callinterface.ItemChangeCallback;
import com.jalraria.doctor.app.callinterface.UploadItemCallback;
import com.jalraria.doctor.app.dao.DisposeCache;
import com.jalraria.doctor.app.dao.UploadManager;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.sql.UploadItem;
import com.jalraria.doctor.app.utils.AppActionUtils;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.utils.Logger;
import com.jalraria.doctor.app.utils.media.AudioPlayer;
import com.jalraria.doctor.app.view.RefreshLayout3;
import com.jalraria.doctor.app.view.SwipeFooterView;
import app.res.util.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the adapter's row callback, the player's listener and the upload listener, so the
 * adapter, AudioPlayer and UploadManager all call straight back into this activity.
 */
public class C1_RecordActivity extends BaseActivity implements View.OnClickListener, ResponseResultInterface, ItemChangeCallback,
        C1_Joe_RecordListAdapter.OnRecordingListener, MediaPlayer.OnCompletionListener, AudioPlayer.PlayerCallback, UploadItemCallback {

    private RefreshLayout3 refreshLayout ;
    public ListView recordListView ;
    private SwipeFooterView footerView;
    private View emptyView;

    private LinearLayout headerLayout;
    private LinearLayout addLayout;

    private TextView titleText;
    private TextView tipText;

    private ImageView backImage;
    private Button confirmButton;

    private AudioPlayer audioPlayer;
    private DialogHelper loadingDialog;
    private DialogHelper lockDialog;

    private MedicalRecordRequest recordService;
    private MediaRecordManager recordManager;
    private C1_Joe_RecordListAdapter recordAdapter;
    private List<C1_MediaRecordBean> recordList;

    private ClinicInfo clinicInfo;

    private String customerId;
    private String clinicId;

    /**
     * Replaced by the "is_my" extra whenever an intent exists, so it becomes null if that extra is
     * absent; it is only passed to the add-privilege check.
     */
    private String isMy = "";
    /**
     * Row position handed to the signature flow; openSignature sets it just before launching that
     * screen.
     */
    private int signingIndex = -1;
    /**
     * Read from "is_choose_record"; when true, initButtons shows the header and confirm button and
     * hides add, and the value is also passed to the adapter and to every page load.
     */
    private boolean isChooseRecord = false;
    private boolean fromChatting = false;
    private boolean isAllergyLocked = false;

    private String doctorId;
    private String allergy;
    private String disease;
    private String doctorName;

    /**
     * Pages start at 1: onCreate and pull-to-refresh reset to 1 and load-more increments.
     * OnResponseResults compares the total loaded records against pageSize * pageNo to decide
     * whether more pages exist.
     */
    private int pageNo = 0;
    private int pageSize = 20;

    /**
     * The row whose consent images are being edited; it must survive the request-116 round trip so
     * the returned image list can be written into it.
     */
    private C1_MediaRecordBean editingRecord;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_c1_record);

        // The field defaults to 0, and the first request must ask for page 1.
        pageNo = 1;

        // initData must run first: initButtons reads isChooseRecord, clinicInfo and recordAdapter,
        // and initView configures recordManager, all of which initData sets up.
        initData();
        initView();

        // Dismissed in OnResponseResults when the first page request reports back.
        loadingDialog.showLoadingWithText(getString(R.string.loading));
        loadRecords();

        // Only openRecord's lock lookup uses this, and that needs a user tap, so creating it after
        // the load starts is enough.
        recordService = new MedicalRecordRequest(mContext);

        audioPlayer = new AudioPlayer();
        audioPlayer.setCompletionListener(this);
        audioPlayer.setCallback(this);

        // Paired with the removal in onDestroy, so the singleton's list stops holding this
        // activity once the screen is gone.
        UploadManager.getInstance().listeners.add(this);
	}

    @Override
    protected void onDestroy() {

        DisposeCache.getInstance().clearAll();

        audioPlayer.stopPlayback();

        UploadManager.getInstance().listeners.remove(this);

        super.onDestroy();

    }

    /**
     * Animation frame used as the playing icon's image level; it cycles 0, 1, 2 and starts at -1
     * so the first progress tick shows level 0.
     */
    private int playFrame = -1;

    private ImageView playingImage;

    @Override
    public void onProgress(MediaPlayer mp, int duration, int progress) {
        playFrame++;
        if (playFrame > 2) {
            playFrame = 0;
        }
        playingImage.setImageLevel(playFrame);
    }


    /**
     * Icon of the row tapped before the current one, reset to frame 0 when another row is tapped.
     */
    private ImageView lastPlayingImage;

    @Override
    public void onRecordingPlay(ImageView playImage, Recording recording) {
        if (lastPlayingImage != null) {
            lastPlayingImage.setImageLevel(0);
        }

        // The icons shift before the URL check, so a row without a usable URL still becomes the
        // current playingImage.
        lastPlayingImage = playingImage; //记录上个播放
        playingImage = playImage; //记录当前播放

        String newPlayUrl = recording.getVoiceUrl();
        if (TextUtils.isEmpty(newPlayUrl)) {
            return; //URL不可用
        }

        // play states: 1 and 2 playing, 3 paused, 5 finished
        int oldPlayState = audioPlayer.getPlayState();
        // True only when a clip is already loaded and it is not the one just tapped.
        if (!TextUtils.isEmpty(audioPlayer.getCurrentUrl())
                && (!newPlayUrl.equals(audioPlayer.getCurrentUrl()))) {

            Logger.info("播放新URL：" + newPlayUrl);

            if (oldPlayState == 1
                    || oldPlayState == 2) {
                audioPlayer.pausePlayback();
            }
            // Resets the previous row's icon so only the new row animates once progress ticks
            // arrive.
            lastPlayingImage.setImageLevel(0);
            audioPlayer.playUrl(newPlayUrl);
        } else {

            if (oldPlayState == 1
                    || oldPlayState == 2) {
                // A tap on the row that is already playing pauses it and shows the idle frame.
                playImage.setImageLevel(0);
                audioPlayer.pausePlayback();
            } else if (oldPlayState == 5) {

                Logger.info("重播");
                audioPlayer.replay2();

            } else if (oldPlayState == 3) {

                Logger.info("继续播放");
                audioPlayer.startPlayback();

            } else {

                Logger.info("开始播放：" + newPlayUrl);
                audioPlayer.playUrl(newPlayUrl);
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {

        super.onPause();

        // Leaving the screen pauses audio only while it is actually playing; onResume does not
        // restart it, so the user resumes with a tap, which the paused branch handles.
        int playState = audioPlayer.getPlayState();
        if (playState == 1
                || playState == 2) {
            audioPlayer.pausePlayback();
        }
    }


    /**
     * The intent must be read before the adapter is built, because its constructor takes
     * isChooseRecord, customerId, isAllergyLocked and key2.
     */
    private void initData() {

        readIntentArgs();

        recordList = new ArrayList<>();

        recordAdapter = new C1_Joe_RecordListAdapter(this, this, isChooseRecord, customerId, isAllergyLocked, key2);
        recordAdapter.setOnRecordingListener(this);

        loadingDialog = new DialogHelper(this);

        recordManager = new MediaRecordManager();
    }


    /**
     * Sets up the title bar for one of two modes: choose mode shows a confirm button, and browse
     * mode shows an add button when it is allowed.
     */
    private void initButtons() {

        titleText = (TextView) findViewById(R.id.base_joeTitleTV);
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(getString(R.string.medicalRecord));

        tipText = (TextView) findViewById(R.id.base_titleRightTV);

        headerLayout = (LinearLayout) findViewById(R.id.rl_head_present);
        confirmButton = (Button) findViewById(R.id.btn_submit);
        addLayout = (LinearLayout) findViewById(R.id.base_rightLayout);
        backImage = (ImageView) findViewById(R.id.base_back);
        backImage.setBackgroundResource(R.drawable.back_seletar_selector);


        if (isChooseRecord) {
            confirmButton.setText(getString(R.string.ensure));
            headerLayout.setVisibility(View.VISIBLE);
            addLayout.setVisibility(View.GONE);
            tipText.setText(getString(R.string.record_item));
            // In choose mode, confirm starts disabled until the adapter reports a chosen item that
            // has an identity.
            refreshSignButton();
        } else {
            headerLayout.setVisibility(View.GONE);
            tipText.setText(getString(R.string.tip_let_me_know_what_you_have_doing_recently));

            // Add is offered only when the clinic privilege check passes for this clinic and isMy,
            // and the "key_1" flag is false.
            if (ClinicPrivilegeChecks.hasRecordAddPrivilege(clinicInfo, isMy) && !isAllergyLocked) {
                addLayout.setVisibility(View.VISIBLE);
            } else {
                addLayout.setVisibility(View.GONE);
            }
        }

        confirmButton.setOnClickListener(this);
        addLayout.setOnClickListener(this);
    }

    /**
     * Enables confirm only when the adapter's chosen item exists and has a non-empty
     * mediarecordidentity. It runs at setup and again from onItemUpdated after each selection
     * change.
     */
    private void refreshSignButton(){

        C1_MediaRecordBean recordBean = recordAdapter.getChooseItem();
        if (recordBean != null && !TextUtils.isEmpty(recordBean.getMediarecordidentity())) {
            confirmButton.setEnabled(true);
            confirmButton.setTextColor(getResources().getColor(R.color.white));
        } else {
            confirmButton.setEnabled(false);
            confirmButton.setTextColor(getResources().getColor(R.color.btn_white_text_disenable));
        }

    }

    private void initView() {

        initButtons();

        emptyView = findViewById(R.id.record_list_empty_view);

        refreshLayout = (RefreshLayout3) findViewById(R.id.record_list_swiperefresh);
        recordListView = (ListView) findViewById(R.id.record_list_listview);

        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light,
                android.R.color.holo_blue_bright, android.R.color.holo_orange_light);

        recordManager.setUseCache(true);

        footerView = new SwipeFooterView(mContext);

        // The same footer is registered with the refresh layout, which drives load-more, and with
        // the list, which displays it.
        refreshLayout.setChildView(recordListView);
        refreshLayout.setFooterView(footerView);
        recordListView.addFooterView(footerView);
        //记录列表
        recordListView.setDivider(getResources().getDrawable(R.drawable.drawable_f1_line)); //画分割线
        recordListView.setAdapter(recordAdapter);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh always restarts from the first page.
                pageNo = 1;
                loadRecords();
            }
        });

        refreshLayout.setOnLoadListener(new RefreshLayout3.OnLoadListener() {
            @Override
            public void onLoad() {
                // The page is incremented before the request, and loadRecords reads pageNo when
                // its task runs. For example, after page 1, a load-more asks for page 2.
                pageNo++;
                loadRecords();
            }
        });

    }

    /**
     * Reached only through the confirm button, which refreshSignButton enables only when
     * getChooseItem() is non-null. It returns both the chat JSON of the chosen record and the bean
     * itself.
     */
    private void returnChosenRecord() {

        Intent returnIntent = new Intent();
        String content = recordAdapter.getChooseItem().toChatJson();
        returnIntent.putExtra("content", content);
        returnIntent.putExtra("customer_record", recordAdapter.getChooseItem());

        setResult(Activity.RESULT_OK, returnIntent);

        finish();
    }

    /**
     * Copies launch extras into fields; missing extras leave the defaults, except that
     * getStringExtra yields null for absent string keys.
     */
    private void readIntentArgs() {

        Intent intent = getIntent();
        if (intent != null) {
            clinicId = intent.getStringExtra("clinic_id");
            customerId = intent.getStringExtra("customer_id");
            isMy = intent.getStringExtra("is_my");

            doctorId = intent.getStringExtra("doctor_id");
            allergy = intent.getStringExtra("allergy");
            disease = intent.getStringExtra("disease");
            doctorName = intent.getStringExtra("doc_name");

            isChooseRecord = intent.getBooleanExtra("is_choose_record", false);
            fromChatting = intent.getBooleanExtra("fromChatting", false);
            isAllergyLocked = intent.getBooleanExtra("key_1", false);
            key2 = intent.getStringExtra("key_2");
        }

        // Resolves the clinic from the given id; when no id was passed, the id is then taken from
        // the resolved clinic.
        clinicInfo = UserSession.getClinicOrCurrent(clinicId);

        if (TextUtils.isEmpty(clinicId)) {
            clinicId = clinicInfo.getClinicid();
        }
    }

    /**
     * Opens the consent-image screen for a row after the demo and action checks; the result
     * returns under request code 116.
     */
    @Override
    public void onItemChanged(Object item, int position) {

        if (UserSession.isDemoClinic()) {
            UserSession.showDemoClinicUnavailable(mContext);
            return;
        }

        editingRecord = (C1_MediaRecordBean) item;

        if (!AppActionUtils.checkRecordAction(mContext, editingRecord.getClinicid(),
                editingRecord.getClinicuniqueid(),
                "onImgEdit")) {

            return;
        }

        boolean isOk = ClinicPrivilegeChecks.canEditDoctorRecord(
                editingRecord.getClinicid(), editingRecord.getDoctorid());
        // Select mode is used in choose mode or without edit rights. For example, browse mode with
        // edit rights gives false || !true = false, which means edit mode.
        boolean canSelect = isChooseRecord || !isOk;

        Intent intent = new Intent();
        intent.setClass(mContext, CB8_InformendConsentActivity.class);
        intent.putExtra("list", (Serializable) editingRecord.getImglist());
        intent.putExtra("select", canSelect); // 是否需要选中，true：选中模式，false：编辑模式
        intent.putExtra("is", false);
        intent.putExtra("customerid", customerId); // 客户ID
        intent.putExtra("clinicid", editingRecord.getClinicid()); // 诊所ID
        startActivityForResult(intent, 116);

    }

    /**
     * Starts signing for the row after an action check; the record id is kept in a field because
     * the background request reads it.
     */
    @Override
    public void onItemInserted(int position) {

        C1_MediaRecordBean recordItem = recordAdapter.getList().get(position);
        if (!AppActionUtils.checkRecordAction(mContext, recordItem.getClinicid(),
                recordItem.getClinicuniqueid(), "onSign")) {

            return;
        }

        mediaRecordId = recordItem.getMediarecordidentity();
        fetchTemplatesAndSign(position, recordItem.getClinicid());
    }

    private String mediaRecordId;
    private String[] templateNames;
    private CustomerImageUploader templateService;


    /**
     * Creates the uploader on first use, shows a fresh loading dialog, then fetches the signature
     * template names. A non-null String[] opens the signature screen; null shows a toast.
     */
    public void fetchTemplatesAndSign(final int position, final String clinicId) {

        if (templateService == null) {
            templateService = new CustomerImageUploader();
        }

        if (loadingDialog != null) {
            loadingDialog.dismiss2();
            loadingDialog.showLoading();
        }

        new RequestTask(0, new ResponseResultInterface() {
            @Override
            public void OnResponseResults(int flag, Object result) {

                if (loadingDialog != null) {
                    loadingDialog.dismiss2();
                }

                if (result != null) {
                    templateNames = (String[]) result;
                    openSignature(position);
                } else {
                    ToastUtils.show(mContext, "模板记录不存在");
                }

            }

        }) {
            @Override
            public Object executeRunnableRequestData() {
                // Reads the mediaRecordId field when the task runs, so it uses the id stored by
                // the latest onItemInserted.
                return templateService.fetchElecSignUrls(mContext, mediaRecordId, clinicId);
            }
        };
    }


    /**
     * Records the row position and passes the template names with their count as "type"; for
     * example, three names give type 3.
     */
    private void openSignature(int position) {

        signingIndex = position;

        Intent intent = new Intent(mContext, ElectronicSignatureActivity.class);
        intent.putExtra("customerid", customerId);
        intent.putExtra("mediarecordidentity", mediaRecordId);
        intent.putExtra("electsign", templateNames == null ? "" : templateNames);
        intent.putExtra("type", templateNames == null ? 0 : templateNames.length);
        startActivityForResult(intent, 11111);

    }

    /**
     * Applies the doctor-only filter from fromChatting before every request, then loads the
     * current pageNo with no extra filters. The 800922 result ends in OnResponseResults.
     */
    public void loadRecords() {

        if(recordManager != null){
            recordManager.setDoctorOnly(fromChatting);
        }

        // 800922: record list request
        new RequestTask(mContext, 800922, this) {
            @Override
            public Object executeRunnableRequestData() {
                // The user id is read from the session each time the task runs, not cached.
                String userId = UserSession.getUserInfo().getUserid();

                return recordManager.loadRecordPage(mContext, clinicId, userId, customerId, null, null, null, null, pageNo, pageSize, isChooseRecord);
            }
        };
    }

    /**
     * Read from "key_2" and passed only to the adapter.
     */
    private String key2;

    /**
     * Asks the server for the clinic's unlock time before opening a record. A record created
     * before that time shows a lock alert; otherwise the record opens in the edit screen under
     * REQUEST_MOD_RECORD. For example, with unlocktime 1000, createTime 900 is locked and 1200
     * opens.
     */
    public void openRecord(final int position) {

        C1_MediaRecordBean bean = (C1_MediaRecordBean) recordAdapter.getList().get(position);
        if (!AppActionUtils.checkRecordAction(mContext, recordAdapter.getList().get(position).getClinicid(),
                recordAdapter.getList().get(position).getClinicuniqueid(),
                "getRecordLockTime")) {

            return;
        }

        new RequestTask(mContext, 0, new ResponseResultInterface() {
            @Override
            public void OnResponseResults(int requestTag, Object result) {

                // Stays -1 when the response has no "unlocktime" key, which skips the lock check
                // entirely.
                long unlocktime = -1;
                HashMap<String, Object> resultmap = (HashMap<String, Object>) result;
                if (resultmap.containsKey("unlocktime")) {
                    unlocktime = (Long) resultmap.get("unlocktime");
                }

                if (unlocktime != -1) {
                    if (bean.getLongCreateTime() < unlocktime) {

                        // Created once and reused; dismiss2 runs first so a repeated tap does not
                        // stack alerts.
                        if (lockDialog == null) {
                            lockDialog = new DialogHelper(mContext);
                        }

                        lockDialog.dismiss2();

                        lockDialog.showAlertWithButtons(
                                "提示", "当前病历已锁定不能编辑，如需编辑可在电脑端申请授权。", "确认", null, view -> onLockConfirm(view));

                        return;
                    }
                }

                String data = bean.toJson().toString();
                Intent intent = new Intent();
                intent.setClass(C1_RecordActivity.this, C2_ModRecordActivity.class);
                intent.putExtra("data", data);
                intent.putExtra("clinic_tag", bean.getRecordBean());
                intent.putExtra("epidemiological", bean.getEmrepidemiology());
                intent.putExtra("clinic_id", bean.getClinicid());
                intent.putExtra("customer_id", customerId);
                intent.putExtra("studyid", bean.getStudyidentity());
                intent.putExtra("isEditable", true);
                startActivityForResult(intent, AppConst.REQUEST_MOD_RECORD);
            }

            private void onLockConfirm(View view) {
                lockDialog.dismiss2();
            }
        }) {
            @Override
            public Object executeRunnableRequestData() {
                return recordService.getEmrLockInfo(bean.getClinicid());
            }
        };
    }

    /**
     * Passes the latest allergy and disease, which onActivityResult refreshes after each add or
     * edit.
     */
    public void openAddRecord() {

        Intent intent = new Intent();
        intent.putExtra("clinic_id", clinicId);
        intent.putExtra("customer_id", customerId);
        intent.putExtra("allergy", allergy);
        intent.putExtra("disease", disease);
        intent.setClass(this, C2_AddRecordActivity.class);
        startActivityForResult(intent, AppConst.REQUEST_ADD_RECORD);
    }

    /**
     * Adding and editing both copy back disease and allergy and reload from page 1. A
     * consent-image result saves the changed images with request tag 3552.
     */
    @Override
    protected void onActivityResult(int requesCode, int resultCode, Intent data) {

        super.onActivityResult(requesCode, resultCode, data);

        // 28: record added
        if (requesCode == AppConst.REQUEST_ADD_RECORD && resultCode == AppConst.RESAULT_ADD_RECORD) {

            if (data != null) {
                disease = data.getStringExtra("disease");
                allergy = data.getStringExtra("allergy");
            }

            pageNo = 1;

            loadRecords();

        // 37 / 38: record edited
        } else if (requesCode == AppConst.REQUEST_MOD_RECORD
                && resultCode == AppConst.RESAULT_MOD_RECORD) {

            if (data != null) {
                disease = data.getStringExtra("disease");
                allergy = data.getStringExtra("allergy");
            }

            pageNo = 1;

            loadRecords();

        // 116: consent images edited
        } else if (requesCode == 116 && data != null) {

            // Defaults to true, so a result without "ischange" is treated as changed and saved.
            boolean change = data.getBooleanExtra("ischange", true);
            if (change) { //改变了需要保存

                ArrayList imgList = (ArrayList) data.getSerializableExtra("list");

                // The images are replaced in place inside editingRecord's list, so the row object
                // the adapter handed over carries the new images before the save is sent.
                editingRecord.getImglist().clear();
                editingRecord.getImglist().addAll(imgList);

                new RequestTask(mContext, 3552, this) {
                    @Override
                    public Object executeRunnableRequestData() {

                        return recordManager.submitRecordBasic(mContext, clinicId, editingRecord, customerId);
                    }
                };
            }

        }
    }

    @Override
    public void onClick(View v) {

        // Ignores a second tap within the repeat window so the same screen or result is not
        // triggered twice.
        if (CommonUtils.isRapidRepeatTwoHundredMs()) {
            return;
        }

        switch (v.getId()) {
            case R.id.base_rightLayout: // LL_img_right

                if (UserSession.isDemoClinic()) {
                    UserSession.showDemoClinicUnavailable(mContext);
                    return;
                }

                // The access check uses the resolved clinic's id, not a row's clinic.
                if (!AppActionUtils.checkAccess(mContext, clinicInfo.getClinicid(), "LL_img_right")) {
                    return;
                }
                openAddRecord();
                break;
            case R.id.btn_submit:

                if (UserSession.isDemoClinic()) {
                    UserSession.showDemoClinicUnavailable(mContext);
                    return;
                }

                returnChosenRecord();
                break;
            default:
                break;
        }
    }

    /**
     * Shared by the page load (800922), delete (3525) and image save (3552). Each result stops the
     * spinners, then copies the manager's filtered records into recordList and pushes them to the
     * adapter.
     */
    @Override
    public void OnResponseResults(int requestTag, Object result) {

        loadingDialog.dismissQuietly();

        refreshLayout.setRefreshing(false);

        // Every request routed here must return a Boolean, because the result is cast without a
        // check.
        boolean isOk = (Boolean) result;
        if (!isOk) {
            if (recordList.size() > 0) {
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
        }
        // 3525: record deleted, reload from the first page
        if (requestTag == 3525) {

            // After a delete a fresh page-1 load starts, and the code below still redraws from the
            // manager's current records meanwhile.
            pageNo = 1;
            loadRecords();
        }

        recordList.clear();
        List<C1_MediaRecordBean> list = recordManager.getFilteredRecords();
        recordList.addAll(list);

        if (recordList.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }

        // For example, with pageSize 20 on page 2, 40 loaded records give true and 33 give false.
        refreshLayout.updateHasMore(recordManager.getAllRecords().size() >= pageSize * pageNo);

        // A first page shorter than pageSize means nothing more exists, so the footer is reset.
        if (pageNo == 1 && recordManager.getAllRecords().size() < pageSize * pageNo) {
            refreshLayout.resetFooter();
        }

        recordAdapter.updateList(recordList);
    }

    /**
     * Takes the id and clinic from the bean before the request; the result arrives with tag 3525,
     * which triggers the reload.
     */
    public void deleteRecord(final C1_MediaRecordBean recordBean) {

        final String guid = ((C1_MediaRecordBean) recordBean).getMediarecordidentity();
        final String clinic = ((C1_MediaRecordBean) recordBean).getClinicid();
        loadingDialog.showLoading();
        new RequestTask(mContext, 3525, this) {

            @Override
            public Object executeRunnableRequestData() {
                return recordManager.deleteRecord(C1_RecordActivity.this, customerId, clinic, guid);
            }
        };
    }

    /**
     * Opens the row through the lock-checked openRecord after the demo check.
     */
    @Override
    public void onItemRemoved(final int position) {

        if (UserSession.isDemoClinic()) {
            UserSession.showDemoClinicUnavailable(mContext);
            return;
        }

        openRecord(position);
    }

    /**
     * Asks for confirmation before deleting a row; the second button's listener does nothing.
     */
    @Override
    public void onItemSelected(final int position) {

        if (UserSession.isDemoClinic()) {
            UserSession.showDemoClinicUnavailable(mContext);
            return;
        }

        if (!AppActionUtils.checkRecordAction(mContext, recordAdapter.getList().get(position).getClinicid(),
                recordAdapter.getList().get(position).getClinicuniqueid(),
                "deleteData")) {

            return;
        }

        loadingDialog.showAlert(getString(R.string.tip_3),
                getString(R.string.recover_delete_record), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The row is looked up again at confirm time from the adapter's current
                        // list.
                        deleteRecord(recordAdapter.getList().get(position));
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Shows the idle frame on the finished row and stops the player.
        playingImage.setImageLevel(0);
        audioPlayer.stopPlayback();
    }

    @Override
    public void onPrepared2(MediaPlayer mp) {
    }

    /**
     * Handles only upload type 3 for this screen's clinic and customer. It finds the row whose
     * identity matches the upload guid, stores the new upload state and redraws that one row,
     * stopping at the first match.
     */
    @Override
    public void onUploadItem(UploadItem item) {

        if (item.getUploadtype() == 3) {

            if (item.getClinicid().equals(clinicId) && item.getCustomerid().equals(customerId)) {
                Logger.error("病历上传--结束" + item.getGuid() + "状态" + item.getLocalsendstatus());
                // new Handler() binds to the calling thread's looper, so the row update runs later
                // on that thread's message queue.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        List<C1_MediaRecordBean> list = recordAdapter.getList();
                        for (C1_MediaRecordBean recordBean : list) {
                            if (item.getGuid().equals(recordBean.getMediarecordidentity())) {
                                recordBean.getRecording().setUploadState(item.getLocalsendstatus());
                                recordAdapter.updateOneView(recordBean);
                                break;
                            }
                        }
                    }
                });
            }
        }

    }

    /**
     * A selection change in the adapter can change the chosen item, so the confirm button is
     * recomputed.
     */
    @Override
    public void onItemUpdated(Object item, int position) {
        refreshSignButton();
    }


}
