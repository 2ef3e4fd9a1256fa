/*
 * Base screen for editing a treatment record: it shows the record's teeth and their solutions in
 * an expandable list, with a header for status, doctor, date and diagnosis and a footer for
 * prescriptions, totals, consent images and a voice recording. Most edits open a picker screen
 * with startActivityForResult, and onActivityResult writes the returned data into the shared
 * disposeRecord and refreshes the matching view. Deleting, adding, re-toothing and editing
 * solutions, submitting and charging are passed to abstract hooks that a subclass implements.
 * createRecord must supply the record first, because onCreate reads it at once and every view
 * built afterwards depends on it. Diagnoses are stored on the record as a string and shown either
 * as ICD item chips or as truncated text, based on a flag an async request loads; one bottom
 * dialog is shared by the status chooser and the date picker.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.MedicalRecordRequest;
import com.jalraria.doctor.core.task.AsyncRequestTask;
import com.jalraria.doctor.app.adapter.CB18_TeethSolutionsAdapter;
import com.jalraria.doctor.app.adapter.CB3_PrecriptionsAdapter;
import com.jalraria.doctor.app.bean.C1_CustomerImgBean;
import com.jalraria.doctor.app.bean.ClinicInfo;
import com.jalraria.doctor.app.bean.Dispose;
import com.jalraria.doctor.app.bean.DisposeRecord;
import com.jalraria.doctor.app.bean.DoctorInfo;
import com.jalraria.doctor.app.bean.IcdItem;
import com.jalraria.doctor.app.bean.Prescription;
import com.jalraria.doctor.app.bean.Recording;
import com.jalraria.doctor.app.bean.Solution;
import com.jalraria.doctor.app.bean.Tooth;
import com.jalraria.doctor.app.callinterface.ImageLoadListener;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.dao.DisposeCache;
import com.jalraria.doctor.app.dao.UploadManager;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.glide.CircleTransform;
import com.jalraria.doctor.app.glide.GlideRequestFactory;
import com.jalraria.doctor.app.glide.ImageLoader;
import com.jalraria.doctor.app.utils.AppActionUtils;
import com.jalraria.doctor.app.utils.BottomDialog;
import com.jalraria.doctor.app.utils.Logger;
import com.jalraria.doctor.app.utils.RoundingUtils;
import com.jalraria.doctor.app.utils.media.AudioPlayer;
import com.jalraria.doctor.app.view.FillListView;
import com.jalraria.doctor.app.view.VariableItemsLayout;
import com.jalraria.doctor.app.view.datepicker.DatePickerHelper;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处置单编辑基类
 */
public abstract class BaseDisposeActivity extends BaseActivity implements
        View.OnClickListener,
        ResponseResultInterface,
        RadioGroup.OnCheckedChangeListener,
        CB18_TeethSolutionsAdapter.OnSolutionListener,
        MediaPlayer.OnCompletionListener, AudioPlayer.PlayerCallback {

    /**
     * Inflated in initHeaderAndFooter and attached to solutionsList in setupListViews, so the
     * header form, the solutions and the footer scroll as one list.
     */
    protected View headerView;
    protected View footerView;
    /**
     * Inflated on the first call to showStatusDialog and reused on later calls.
     */
    private View statusDialogView;
    protected CB18_TeethSolutionsAdapter solutionsAdapter;

    protected TextView titleView;
    protected ImageView doctorAvatarView;
    protected TextView doctorView;
    private TextView expectDoctorView;
    protected TextView dateView;
    protected TextView icdView;
    protected TextView treatStatusView;
    protected ImageView recordView;
    protected TextView recordPlaceholder;
    protected ImageView playIcon;
    protected TextView durationView;
    protected TextView recordHintView;
    protected ImageView deleteButton;

    protected ExpandableListView solutionsList;
    protected FillListView prescriptionListView;

    private TextView countView;
    private TextView priceView;

    protected RelativeLayout imageLayout;
    protected View solutionsEmptyView;

    /**
     * These are assigned only when the status dialog is first inflated, so onCheckedChanged, which
     * reads their ids, works only after showStatusDialog has run.
     */
    private RadioButton radioPending;
    private RadioButton radioTreating;
    private RadioButton radioDone;

    /**
     * 底部弹出框
     */
    protected BottomDialog progressDialog;
    private LayoutInflater inflater;

    /**
     * 当前点击的牙位
     *
     * @link #onModifyTooth(Tooth)
     */
    private Tooth selectedTooth;

    /**
     * 当前点击的方案
     */
    private Tooth editingTooth;
    /**
     * Together with editingTooth, this is set by onModifySolution and the doctor, nurse and
     * assistant pickers, and read when request 112, 6, 7 or 8 returns, so it always refers to the
     * solution whose editor was opened last.
     */
    private Solution editingSolution;

    /**
     * 处置记录
     */
    protected DisposeRecord disposeRecord;

    /**
     * The four consent image slots that refreshImages fills in order; a fifth or later image in
     * the list is not displayed.
     */
    protected ImageView photoView1;
    protected ImageView photoView2;
    protected ImageView photoView3;
    protected ImageView photoView4;
    /**
     * A third of the screen width in pixels, computed in onCreate and sent as the Columns
     * parameter of remote image URLs; on a 1080-pixel-wide screen it is 360.
     */
    private int imageWidth;
    private AudioPlayer audioPlayer;
    public ClinicInfo clinicInfo;
    /**
     * Created on the first delete request and reused for later confirmations.
     */
    private DialogHelper deleteDialog;
    protected DialogHelper dialogHelper;
    private DialogHelper recordDialog;
    protected DialogHelper responseDialog;
    private DatePickerHelper datePicker;
    /**
     * Created lazily inside the background request in loadIcdStatus and kept for later calls,
     * separate from clinicQueryDao.
     */
    private MedicalRecordRequest clinicDao;
    public String clinicId;
    protected MedicalRecordRequest clinicQueryDao;
    protected String customerId;

    /**
     * Read from the intent extra "key_3"; when true, the counselor entry becomes clickable, the
     * "done" status option can appear on flagship clinics, and the date entry gets no arrow or
     * click handler.
     */
    private boolean isCounselorMode;
    private static Handler handler = new Handler();

    /**
     * Set to true only after loadIcdStatus receives a usable icdstatus; until then each onResume
     * refreshes the ICD views again.
     */
    private boolean icdLoaded;
    /**
     * 处置诊断
     */
    private static final int REQUST_CODE_ICD = 451;

    /**
     * 处方
     */
    protected final int typeFirst = 1;
    /**
     * 修改牙位
     */
    private final int typeSecond = 2;
    /**
     * 录音
     */
    protected final int typeFourth = 4;
    /**
     * 添加方案
     */
    protected final int typeFifth = 5;
    /**
     * 方案医生
     */
    protected final int typeSixth = 6;

    /**
     * 方案护士
     */
    protected final int typeSeventh = 7;
    /**
     * 方案助理
     */
    protected final int typeEighth = 8;
    /**
     * 选择咨询师
     */
    protected final int typeNinth = 9;


    protected SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

    /**
     * Copied from the record in onCreate; when true, the add-solution button, the prescription and
     * appointment entries and the charge button are hidden.
     */
    private boolean isAlipay;
    private View chargeView;

    /**
     * Starts as the record's own flag and is overwritten when loadIcdStatus gets a response, after
     * which it decides between chips and plain text.
     */
    public boolean isIcdOpen;
    /**
     * The chips shown when ICD is open; rebuilt from JSON by updateIcdDisplay, shortened by
     * removeIcdItem and sent back out through icdItemsToJson.
     */
    private List<IcdItem> icdItems = new LinkedList<>();
    private VariableItemsLayout icdItemsLayout;

    /**
     * 诊断文字省略号后面的字符串
     */
    private String omittedIcdStr = "";

    public BaseDisposeActivity() {
        super();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initHeaderAndFooter, which looks up the list and title bar
        // views in it.
        setContentView(R.layout.cb_activity_base_dispose);
        // The record has to exist before anything else, since the lines below and every view setup
        // method read it; the base createRecord returns null, so a subclass override must return a
        // record.
        disposeRecord = createRecord();
        isIcdOpen = disposeRecord.isOpenicd();
        isAlipay = disposeRecord.isZhifubao();
        imageWidth = RoundingUtils.getScreenSize(this)[0] / 3;
        Intent intent = getIntent();
        // Each extra is copied only when present, and the string extras only when non-empty, so an
        // absent or empty extra leaves the record's own value in place.
        if (intent.hasExtra("key_3")) {
            isCounselorMode = intent.getBooleanExtra("key_3", false);
        }
        if (intent.hasExtra("key_5")) {
            String counselor = intent.getStringExtra("key_5");
            if (!TextUtils.isEmpty(counselor)) {
                disposeRecord.setCounselor(counselor);
            }
        }
        if (intent.hasExtra("key_6")) {
            String scheduleIdentity = intent.getStringExtra("key_6");
            if (!TextUtils.isEmpty(scheduleIdentity)) {
                disposeRecord.setScheduleidentity(scheduleIdentity);
            }
        }
        if (intent.hasExtra("key_7")) {
            String identity = intent.getStringExtra("key_7");
            if (!TextUtils.isEmpty(identity)) {
                disposeRecord.setIdentity(identity);
            }
        }
        if (intent.hasExtra("clinicid")) {
            // clinicId stays null if the extra is missing, and that value is passed unchanged to
            // the session lookup and to every picker screen opened later.
            clinicId = intent.getStringExtra("clinicid");
        }
        clinicInfo = UserSession.getClinicOrCurrent(clinicId);
        customerId = intent.getStringExtra("customerid");
        clinicQueryDao = new MedicalRecordRequest(context);
        dialogHelper = new DialogHelper(activity);
        responseDialog = new DialogHelper(activity);
        inflater = LayoutInflater.from(context);
        // Header and footer must be built before setupListViews attaches them and before the ICD
        // status response can update icdView and icdItemsLayout.
        initHeaderAndFooter();
        setupListViews();
        loadIcdStatus();
        audioPlayer = new AudioPlayer();
        audioPlayer.setCompletionListener(this);
        audioPlayer.setCallback(this);
        // This runs after setupListViews has set chargeView from isCharged, so in Alipay mode the
        // charge button ends up hidden either way.
        if (isAlipay) {
            hideChargeView();
        }
    }

    protected void openSolutionSelect() {
        // The selected solutions come back under request code typeFifth and are handed to
        // onSolutionsAdded.
        Intent intent = new Intent(context, CB2_SelectSolutionsActivity.class);
        intent.putExtra("clinicid", clinicId);
        startActivityForResult(intent, typeFifth);
    }

    protected void openPrescriptionEdit() {
        // The record's current prescriptions are sent to the editor; the edited list returns under
        // typeFirst and replaces them.
        ArrayList<Prescription> prescriptions = disposeRecord.getPrescriptions();
        Intent intent = new Intent(context, CB4_SetRPActivity.class);
        intent.putParcelableArrayListExtra("key_1", prescriptions);
        intent.putExtra("clinicid", clinicId);
        startActivityForResult(intent, typeFirst);
    }

    /**
     * 隐藏收费
     * 开启了支付宝时隐藏收费按钮
     */
    protected void hideChargeView() {
        // In Alipay mode the button is set to GONE; otherwise its current visibility is written
        // back, which leaves it unchanged.
        chargeView.setVisibility(isAlipay ? View.GONE : chargeView.getVisibility());
    }

    /**
     * 统计方案和处方的数量及金额
     */
    protected void updateTotals(DisposeRecord disposeRecord) {
        // Sums counts and count times price over every solution of every tooth plus every
        // prescription; for example solutions 2 × 150.0 and a prescription 1 × 20.0 give "(共3个)"
        // and ¥ followed by the formatted 320.
        List<Tooth> teeth = disposeRecord.getTeeth();
        List<Solution> solutions;
        int solutionsCount = 0;
        double solutionMoney = 0;
        for (Tooth tooth : teeth) {
            solutions = tooth.getSolutions();
            for (Solution solution : solutions) {
                // 跳过 datastatus 为 0 的项
                if (0 == solution.getDatastatus()) {
                    continue;
                }
                int counts = solution.getCounts();
                double price = solution.getPrice();
                double moneyCount = counts * price;
                solutionsCount += counts;
                solutionMoney += moneyCount;
            }
        }
        List<Prescription> prescriptions = disposeRecord.getPrescriptions();
        for (Prescription solution : prescriptions) {
            // 跳过 datastatus 为 0 的项
            if (0 == solution.getDatastatus()) {
                continue;
            }
            int counts = solution.getCounts();
            double price = solution.getPrice();
            double moneyCount = counts * price;
            solutionsCount += counts;
            solutionMoney += moneyCount;
        }
        // countView shows the combined item count and priceView the amount formatted by
        // RoundingUtils.formatMoney with a yuan sign in front.
        String countStr = "(共" + solutionsCount + "个)";
        StringBuilder str = new StringBuilder();
        str.append("¥");
        str.append(RoundingUtils.formatMoney(solutionMoney));
        countView.setText(countStr);
        priceView.setText(str.toString());
    }

    /**
     * 打开录音界面
     **/
    private void openRecording(boolean fromExist) {
        // The result comes back under typeFourth; fromExist tells the recorder whether a recording
        // already exists and is being replaced.
        Intent intent = new Intent(context, CM_RecordingActivity.class);
        intent.putExtra("key_1", "处置语音");
        intent.putExtra("key_2", fromExist);
        intent.putExtra("key_3", 1800);
        startActivityForResult(intent, typeFourth);
    }

    private void setupIcdButton() {
        // The choose-diagnosis button is shown only for flagship clinics.
        View chooseIcdView = headerView.findViewById(R.id.radioButton_icd_choose);
        chooseIcdView.setVisibility(clinicInfo.isFlagshipVersion() ? View.VISIBLE : View.GONE);
        chooseIcdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the initClinicDiagnosis permission the click does nothing.
                if (!AppActionUtils.checkAccess(context, clinicId, "initClinicDiagnosis")) {
                    return;
                }
                // With ICD open, the current chips are sent as JSON to the ICD search screen;
                // otherwise the plain text goes to the generic input screen; both return under
                // REQUST_CODE_ICD.
                if (isIcdOpen) {
                    Intent intent = new Intent();
                    intent.setClass(context, ChangeInfoExpertListSearchActivity.class);
                    intent.putExtra("text", icdItemsToJson());
                    intent.putExtra("key_2", 1);
                    startActivityForResult(intent, REQUST_CODE_ICD);
                } else {
                    String diagnosis = icdView.getText().toString().trim();
                    // updateIcdDisplay shortens long text to 18 characters plus "..." and keeps
                    // the rest in omittedIcdStr; here the full text is rebuilt from the first
                    // "..." onward, so a 25-character diagnosis is edited whole, not as the 21
                    // characters shown.
                    if (!TextUtils.isEmpty(omittedIcdStr) && diagnosis.endsWith("...")) {
                        int ellipsisIndex = diagnosis.indexOf("...");
                        if (ellipsisIndex != -1) {
                            diagnosis = diagnosis.substring(0, ellipsisIndex) + omittedIcdStr;
                        }
                        // Kept until updateIcdDisplay sets it again when the edited text comes
                        // back.
                    }
                    openInputActivity(getString(R.string.edit_clinic_dianosis), diagnosis, false, REQUST_CODE_ICD);
                }
            }
        });
    }

    /**
     * 初始化头部和尾部布局
     */
    private void initHeaderAndFooter() {
        // 处置单头部
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent because it is attached later as a list header.
        headerView = inflater.inflate(R.layout.cb14_jh_edit_disposedetail_header, null);
        treatStatusView = (TextView) headerView.findViewById(R.id.tv_jh_edit_disposedetail_hander_title);
        doctorView = (TextView) headerView.findViewById(R.id.tv_jh_edit_disposedetail_doctor_name);
        expectDoctorView = (TextView) headerView.findViewById(R.id.tv_jh_edit_disposedetail_expect_doctor_name);
        // Shows the record's expected doctor name as given when the screen opens; choosing a
        // counselor later replaces it.
        expectDoctorView.setText(disposeRecord.getExpectdocname());
        View rightArrowView = headerView.findViewById(R.id.iv_header_right_arrow);
        View doctorChooseGroup = headerView.findViewById(R.id.rl_jh_edit_disposedetail_doctor_name_entry);
        doctorChooseGroup.setVisibility(clinicInfo.isFlagshipVersion() ? View.VISIBLE : View.GONE);
        // INVISIBLE rather than GONE keeps the arrow's space in the row when not in counselor
        // mode.
        rightArrowView.setVisibility(isCounselorMode ? View.VISIBLE : View.INVISIBLE);
        if (isCounselorMode) {
            doctorChooseGroup.setOnClickListener(this);
        }
        dateView = (TextView) headerView.findViewById(R.id.tv_jh_edit_disposedetail_date);
        // 诊断
        icdView = (TextView) headerView.findViewById(R.id.tv_dcur_hander_icd_details);

        icdItemsLayout = (VariableItemsLayout) headerView.findViewById(R.id.icd_items_layout);
        // Removing a chip only has an effect while ICD is open; item clicks do nothing.
        icdItemsLayout.setOnItemClickListener(new VariableItemsLayout.ItemActionListener() {
            @Override
            public <T> void onItemClick(View view, T data) {

            }

            @Override
            public <T> void onDeleteItem(View view, T data) {
                if (isIcdOpen) {
                    IcdItem icdItem = (IcdItem) data;
                    removeIcdItem(icdItem);
                }
            }
        });
        setupIcdButton();

        doctorAvatarView = (ImageView) headerView.findViewById(R.id.iv_jh_edit_disposedetail_doctor_image);


        // 处方集合
        footerView = inflater.inflate(R.layout.cb13_edit_disposedetail_cases, null);
        // Its adapter is created on the first prescription result in onActivityResult and updated
        // on later results.
        prescriptionListView = (FillListView) footerView.findViewById(R.id.flv_jh_edit_disposedetail);
        countView = (TextView) footerView.findViewById(R.id.tv_jh_edit_disposedetail_counts);
        priceView = (TextView) footerView.findViewById(R.id.tv_jh_edit_disposedetail_total_price);
        imageLayout = (RelativeLayout) footerView.findViewById(R.id.rl_cb14_edit_imgsizechangeable);
        // 4个图片
        photoView1 = (ImageView) footerView.findViewById(R.id.iv_cb14_edit_images_one);
        photoView2 = (ImageView) footerView.findViewById(R.id.iv_cb14_edit_images_two);
        photoView3 = (ImageView) footerView.findViewById(R.id.iv_cb14_edit_images_three);
        photoView4 = (ImageView) footerView.findViewById(R.id.iv_cb14_edit_images_four);


        // Tapping the image area opens the consent screen through onClick.
        imageLayout.setOnClickListener(this);
        // 没有方案
        solutionsEmptyView = footerView.findViewById(R.id.tv_dcut_no_data_for_bt);
        // 录音条
        recordView = (ImageView) footerView.findViewById(R.id.iv_cb14_footer_voice_record);
        recordPlaceholder = (TextView) footerView.findViewById(R.id.tv_cb14_footer_voice_record_placeholder);
        // 播放 停止
        playIcon = (ImageView) footerView.findViewById(R.id.iv_cb14_footer_voice_record_btn);
        // 长度
        durationView = (TextView) footerView.findViewById(R.id.tv_cb14_footer_voice_time_tip);
        // 说明
        recordHintView = (TextView) footerView.findViewById(R.id.tv_cb14_footer_voice_delete);
        // 删除
        deleteButton = (ImageView) footerView.findViewById(R.id.iv_cb14_footer_delete);

        // The record bar touch area starts recording through onRecordClick, recordView toggles
        // playback and deleteButton asks before deleting; all go through onClick.
        footerView.findViewById(R.id.cb14_footer_recordbar_touch).setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        recordView.setOnClickListener(this);
        // 列表
        solutionsList = (ExpandableListView) findViewById(R.id.elv_jh_edit_disposedetail_solutionlist);
        titleView = (TextView) findViewById(R.id.tv_title_bar_title);
        titleView.setText(getString(R.string.solution_details));
        Button saveButton = (Button) findViewById(R.id.btn_title_bar_right);
        if (!isAlipay) {
            saveButton.setText("添加方案");
            saveButton.setOnClickListener(this);
        } else {
            // 隐藏添加方案
            saveButton.setVisibility(View.GONE);
        }

        // Sets the recording bar's initial state from the record before the list is shown.
        refreshRecordView();

    }

    /**
     * 状态选择框
     *
     * @see #onClick(View)
     */
    private void showStatusDialog() {
        if (null == statusDialogView) {
            // Inflated once; the radio buttons and the group listener are wired up here the first
            // time only.
            statusDialogView = inflater.inflate(R.layout.view_cb14_status_choice_dialog, null);
            // 取消
            View cancelBtn = statusDialogView.findViewById(R.id.bt_cb14_status_choice_cancel);
            cancelBtn.setOnClickListener(this);
            RadioGroup radioGroup = (RadioGroup) statusDialogView.findViewById(R.id.rg_cb14_status_choice);
            // 待治疗
            radioPending = (RadioButton) statusDialogView.findViewById(R.id.rb_cb14_status_choice_pending);
            // 治疗中
            radioTreating = (RadioButton) statusDialogView.findViewById(R.id.rb_cb14_status_choice_treating);
            // 已完成
            radioDone = (RadioButton) statusDialogView.findViewById(R.id.rb_cb14_status_choice_done);
            // The "done" option appears only in counselor mode on a flagship clinic.
            radioDone.setVisibility(isCounselorMode && clinicInfo.isFlagshipVersion() ? View.VISIBLE : View.GONE);

            radioGroup.setOnCheckedChangeListener(this);
        }
        // progressDialog is shared with the date picker. Whichever content is passed to
        // setContentLayout is shown, and dismissStatusDialog closes either.
        if (null == progressDialog) {
            progressDialog = new BottomDialog(context, R.style.StyleActionSheetDialog);
            progressDialog.setCanceledOnTouchOutside(true);
        }
        // The current status is read back from treatStatusView's text, not from the record; if the
        // text matches none of the three labels, type stays 0 and no button is checked.
        String currentStatus = getString(R.string.item_pending);
        String currentStatus2 = getString(R.string.item_treating);
        String currentStatus3 = getString(R.string.item_done);
        String textStr = treatStatusView.getText().toString();
        int type = 0;
        if (currentStatus.equals(textStr)) {
            type = 0;
            // setChecked can fire onCheckedChanged, which stores the same status and calls
            // dismissStatusDialog before the dialog is shown below.
            radioPending.setChecked(true);
        } else if (currentStatus2.equals(textStr)) {
            type = 1;
            radioTreating.setChecked(true);
        } else if (currentStatus3.equals(textStr)) {
            type = 2;
            radioDone.setChecked(true);
        }
        // The record's status is rewritten from the visible label each time the dialog opens, even
        // if the user then cancels.
        disposeRecord.setTreatStatus(type);
        // 设置显示动画
        progressDialog.setContentLayout(statusDialogView, Gravity.BOTTOM, R.style.cd_dialog_anim_out);
        progressDialog.show();
    }

    /**
     * 关闭底部弹出框
     */
    private void dismissStatusDialog() {
        // Closes the shared bottom dialog whichever content it holds, and does nothing if it was
        // never created or is not showing.
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 设置列表头尾及点击事件
     */
    private void setupListViews() {
        // Header and footer are added here, before updateSolutions sets any adapter on the list.
        solutionsList.addHeaderView(headerView);
        solutionsList.addFooterView(footerView);
        View prescButton = footerView.findViewById(R.id.rl_jh_edit_disposedetail_prescription_entry);
        View appointView = footerView.findViewById(R.id.rl_cb14_footer_appoint_entry);
        if (!isAlipay) {
            // Setting each entry to its own current visibility leaves them as the layout declares
            // them; only the Alipay branch hides them.
            appointView.setVisibility(appointView.getVisibility());
            prescButton.setVisibility(prescButton.getVisibility());
            prescButton.setOnClickListener(this);

        } else {
            prescButton.setVisibility(View.GONE);
            appointView.setVisibility(View.GONE);
        }

        // 保存
        findViewById(R.id.tv_jh_edit_disposedetail_save).setOnClickListener(this);
        chargeView = findViewById(R.id.bt_cb14_free_charge);
        chargeView.setOnClickListener(this);
        // The charge button is hidden once the record is marked charged.
        chargeView.setVisibility(disposeRecord.isCharged() ? View.GONE : View.VISIBLE);

        int productVersion = clinicInfo.getProductversion();

        // Rows become editable only when productVersion is 0, or is 3 in counselor mode; for
        // example version 2 takes the first branch and its rows stay white with no click handlers,
        // while version 3 in counselor mode takes the else branch.
        if (productVersion != 0 && (!isCounselorMode || productVersion != 3)) {
            headerView.findViewById(R.id.rl_fixedStatus).setBackgroundColor(Color.WHITE);
            headerView.findViewById(R.id.rl_row2).setBackgroundColor(Color.WHITE);
            headerView.findViewById(R.id.rl_jh_edit_disposedetail_date).setBackgroundColor(Color.WHITE);
        } else {
            Resources resources = getResources();
            int width = resources.getDimensionPixelSize(R.dimen.icon24);
            int height = resources.getDimensionPixelSize(R.dimen.length_44_875x);

            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.arrow_order_right);
            // setCompoundDrawables uses the drawable's own bounds, so they are set to the icon
            // size first or the arrow would not be sized.
            drawable.setBounds(0, 0, width, height);
            treatStatusView.setCompoundDrawables(null, null, drawable, null);

            int type = disposeRecord.getStatus();
            // For a record status other than 0 or 3, only the status row stays clickable; status 0
            // or 3 also makes the doctor row, and outside counselor mode the date row, editable.
            if (3 != type && 0 != type) {
                headerView.findViewById(R.id.rl_row2).setBackgroundColor(Color.WHITE);
                headerView.findViewById(R.id.rl_jh_edit_disposedetail_date).setBackgroundColor(Color.WHITE);
            } else {
                // A fresh drawable is fetched for each view so every TextView gets its own
                // drawable object.
                drawable = ContextCompat.getDrawable(context, R.drawable.arrow_order_right);
                drawable.setBounds(0, 0, width, height);
                doctorView.setCompoundDrawables(null, null, drawable, null);

                drawable = ContextCompat.getDrawable(context, R.drawable.arrow_order_right);
                drawable.setBounds(0, 0, width, height);
                headerView.findViewById(R.id.rl_row2).setOnClickListener(this);
                if (!isCounselorMode) {
                    dateView.setCompoundDrawables(null, null, drawable, null);
                    headerView.findViewById(R.id.rl_jh_edit_disposedetail_date).setOnClickListener(this);
                }
            }

            // The status row is clickable in every case of this branch, whatever the record
            // status.
            headerView.findViewById(R.id.rl_fixedStatus).setOnClickListener(this);
        }

    }

    /**
     * 更新处置单时调用此方法
     */
    protected void updateSolutions(ArrayList<Tooth> teeth) {
        // On later calls the existing adapter is reused; on the first call the adapter is created
        // and every group expanded.
        if (null != solutionsAdapter) {
            ArrayList<Tooth> oldTeeth = (ArrayList<Tooth>) solutionsAdapter.getDatas();
            // 在修改方案情况下，修改前的相同方案，保留identity等，其他方案清空
            int origSize = teeth.size();
            for (int i = 0; i < origSize; i++) {
                Tooth tooth = teeth.get(i);
                List<Solution> solutions = tooth.getSolutions();
                int solutionsSize = solutions.size();
                for (int j = 0; j < solutionsSize; j++) {
                    if (!containsSolution(oldTeeth, tooth.getId(), solutions.get(j).getIdentity())) {
                        solutions.get(j).setIdentity("");
                    }
                }
            }
            solutionsAdapter.setZhifubao(isAlipay);
            solutionsAdapter.updateDatas(teeth);
        } else {
            // The study status is set from the record only when the adapter is first created;
            // later calls leave it as it was.
            solutionsAdapter = new CB18_TeethSolutionsAdapter(context, teeth, this);
            solutionsAdapter.setZhifubao(isAlipay);
            // 设置状态
            solutionsAdapter.setStudyStatus(disposeRecord.getStatus());
            solutionsList.setAdapter(solutionsAdapter);
            // Groups are expanded once here; onActivityResult expands them again after a solution
            // edit.
            int origSize = solutionsAdapter.getGroupCount();
            for (int i = 0; i < origSize; i++) {
                solutionsList.expandGroup(i);
            }
        }
        // The empty-solutions hint shows exactly when the list passed in is empty.
        if (teeth.isEmpty()) {
            solutionsEmptyView.setVisibility(View.VISIBLE);
        } else {
            solutionsEmptyView.setVisibility(View.GONE);
        }
    }

    /**
     * 是否已经包含了同identity的tooth id及方案
     *
     * @param teeth    老数据
     * @param id       牙位
     * @param identity 新方案的identity
     * @return true:包含；false不包含
     */
    public boolean containsSolution(ArrayList<Tooth> teeth, double id, String identity) {
        // An empty identity never matches. The tooth id is compared as a double, and a tooth with
        // no solutions cannot match because the check runs per solution.
        if (TextUtils.isEmpty(identity)) {
            return false;
        }
        Tooth tooth;
        int origSize = teeth.size();
        for (int i = 0; i < origSize; i++) {
            tooth = teeth.get(i);
            List<Solution> solutions = tooth.getSolutions();
            int solutionsSize = solutions.size();
            for (int j = 0; j < solutionsSize; j++) {
                if (id == tooth.getId() && identity.equals(solutions.get(j).getIdentity())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 刷新录音视图
     */
    protected void refreshRecordView() {
        // The bar is shown if the recording has either a remote URL or a local path; otherwise the
        // placeholder replaces it and the play, duration, hint and delete views are hidden.
        if (null != disposeRecord && (!TextUtils.isEmpty(disposeRecord.getRecording().getUrl()) || !TextUtils
                .isEmpty(disposeRecord.getRecording().getLocalpath()))) {
            recordView.setVisibility(View.VISIBLE);
            recordPlaceholder.setVisibility(View.GONE);
            // 播放状态
            playIcon.setVisibility(View.VISIBLE);
            durationView.setVisibility(View.VISIBLE);
            durationView.setText(RoundingUtils.formatSeconds(disposeRecord.getRecording().getLength()));
            // 隐藏提示
            recordHintView.setVisibility(View.GONE);
            // 显示删除按钮
            deleteButton.setVisibility(View.VISIBLE);
            // 录音条宽度随时长变化，不超过最大宽度
            ViewGroup.LayoutParams layoutParams = recordView.getLayoutParams();
            int maxRecordBarWidth = getResources().getDimensionPixelSize(R.dimen.screen_width_minus_84x);
            int minRecordBarWidth = getResources().getDimensionPixelSize(R.dimen.record_item_min_padding_length);
            // The width grows linearly from the minimum at 0 seconds to the maximum at 150 seconds
            // and is capped there; with a minimum of 100 px and a maximum of 600 px, 75 seconds
            // gives 100 + 500 × 0.5 = 350 px.
            int width = (int) ((maxRecordBarWidth - minRecordBarWidth) * (disposeRecord.getRecording().getLength()
                    / 150.0)) + minRecordBarWidth;
            layoutParams.width = width > maxRecordBarWidth ? maxRecordBarWidth : width;
            recordView.setLayoutParams(layoutParams);
        } else {
            // 空的就gone
            recordView.setVisibility(View.GONE);
            recordPlaceholder.setVisibility(View.VISIBLE);
            playIcon.setVisibility(View.GONE);
            durationView.setVisibility(View.GONE);
            recordHintView.setVisibility(View.GONE);
            // 隐藏删除按钮
            deleteButton.setVisibility(View.GONE);
        }
    }

    protected void maybeUploadRecording() {
        // Upload happens only when the record already has an identity, a local recording file
        // exists and it has no URL yet, such as a new recording on a record saved before.
        if (!TextUtils.isEmpty(disposeRecord.getIdentity()) && !TextUtils.isEmpty(disposeRecord.getRecording()
                .getLocalpath()) && TextUtils.isEmpty(disposeRecord.getRecording().getUrl())) {
            uploadRecording();
        }
    }

    /**
     * 上传录音
     *
     * @see #maybeUploadRecording()
     */
    protected void uploadRecording() {
        // Passes the record identity, clinic, customer, local path and length in seconds to the
        // shared UploadManager instance.
        UploadManager.getInstance()
                .uploadVoice(context, disposeRecord.getIdentity(), clinicInfo.getClinicid(),
                        customerId, disposeRecord.getRecording().getLocalpath(), disposeRecord
                                .getRecording().getLength(), 2);
    }

    /**
     * 选择日期
     */
    protected void showDatePicker() {
        // The picker is created once; its start date is taken from dateView only at that point, so
        // later opens keep the picker's own last state.
        if (datePicker == null) {
            datePicker = new DatePickerHelper(context);
            String date = dateView.getText().toString();
            if (!TextUtils.isEmpty(date)) {
                datePicker.setDate(date);
            }
            // Picker clicks are sent to this activity's onClick, where the tv_state_dialog_done
            // case calls onDateSelected.
            datePicker.setOnConfirmListener(this);
            datePicker.setOnCancelListener(this);
        }

        if (progressDialog == null) {
            progressDialog = new BottomDialog(context, R.style.StyleActionSheetDialog);
            progressDialog.setCanceledOnTouchOutside(true);
        }
        View view = datePicker.getView();
        // The same bottom dialog as the status chooser is reused, with the picker's view as its
        // content.
        progressDialog.setContentLayout(view, Gravity.BOTTOM, R.style.cd_dialog_anim_out);
        progressDialog.show();
    }

    /**
     * 选择牙位
     */
    @Override
    public void onModifyTooth(Tooth tooth) {
        // Remembered so the typeSecond result can find which tooth to rename.
        selectedTooth = tooth;
        // 跳转到牙位图界面
        final ArrayList<String> toothCheckList = new ArrayList<>(3);
        String teeth = tooth.getName().trim();
        if (!TextUtils.isEmpty(teeth)) {
            // A name such as "11,12" is split into "11" and "12"; a name without commas is sent as
            // one entry and an empty name as an empty list.
            if (teeth.contains(",")) {
                Collections.addAll(toothCheckList, TextUtils.split(teeth, ","));
            } else {
                toothCheckList.add(teeth);
            }
        }
        // 牙位
        Intent intent = new Intent(context, CB12_TeethOnlySelectActivity.class);
        intent.putStringArrayListExtra("tooth", toothCheckList);
        intent.putExtra("title", "修改牙位");
        startActivityForResult(intent, typeSecond);
    }

    /**
     * 删除方案
     */
    @Override
    public void onDeleteToothAndSolution(final int visiblePosition, final Tooth tooth) {
        // The dialog is created once and reused; the tooth is removed only after the user
        // confirms.
        if (null == deleteDialog) {
            deleteDialog = new DialogHelper(activity);
        }
        deleteDialog.showAlert("提示", "确定删除该处置吗？",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The subclass decides how the tooth and its solutions are removed.
                        onDeleteConfirmed(visiblePosition, tooth);
                    }
                }, null);
    }

    /**
     * 删除方案确认
     */
    protected abstract void onDeleteConfirmed(int visiblePosition, Tooth tooth);

    /**
     * 修改方案
     *
     * @param tooth    所属牙位
     * @param solution 选中的方案
     */
    @Override
    public void onModifySolution(Tooth tooth, Solution solution) {
        // Remembered for the result under request 112, which passes both to onSolutionUpdated.
        this.editingTooth = tooth;
        this.editingSolution = solution;
        Intent intent = new Intent(context, CB6_EditSolutionActivity.class);
        // The solution is sent whole together with its doctor, nurse and record status; 112 has no
        // named constant and must match the branch in onActivityResult.
        intent.putExtra("key_1", (Serializable) solution);
        intent.putExtra("key_2", solution.getDoctor());
        intent.putExtra("key_3", solution.getNurse());
        intent.putExtra("key_4", disposeRecord.getStatus());
        intent.putExtra("clinicid", clinicId);
        startActivityForResult(intent, 112);
    }

    /**
     * 修改方案医生
     */
    @Override
    public void onModifySolutionDoctor(Tooth solutions, Solution solution) {
        // The tooth and solution are kept so the picked doctor can be set on this solution when
        // typeSixth returns.
        this.editingTooth = solutions;
        this.editingSolution = solution;
        Intent intent = new Intent(context, EmployeeActivity.class);
        intent.putExtra("title", "选择医生");
        intent.putExtra("select", true);
        // The solution's current doctor id marks the preselected entry, so the solution must carry
        // a doctor object.
        intent.putExtra("doctorId", solution.getDoctor().getDoctorid());
        intent.putExtra("rt_type", 300);
        intent.putExtra("is_no_doc", false);
        intent.putExtra("group_current_clinicid", clinicId);
        startActivityForResult(intent, typeSixth);
    }

    /**
     * 修改方案护士
     */
    @Override
    public void onModifySolutionNurse(Tooth solutions, Solution solution) {
        // Same flow as the doctor picker, but the result under typeSeventh sets the nurse.
        this.editingTooth = solutions;
        this.editingSolution = solution;
        Intent intent = new Intent(context, EmployeeActivity.class);
        intent.putExtra("title", "选择护士");
        intent.putExtra("select", true);
        intent.putExtra("doctorId", solution.getNurse().getDoctorid());
        intent.putExtra("rt_type", 500);
        intent.putExtra("is_no_doc", true);
        intent.putExtra("group_current_clinicid", clinicId);
        startActivityForResult(intent, typeSeventh);

    }

    /**
     * 修改方案助理
     */
    @Override
    public void onModifySolutionAssistant(Tooth solutions, Solution solution) {
        // Same flow again; the result under typeEighth sets the assistant.
        this.editingTooth = solutions;
        this.editingSolution = solution;
        Logger.errorTagged("CB17_BaseDisposectivity  onModifySolutionAssistant", "----------getNurse-------");
        Intent intent = new Intent(context, EmployeeActivity.class);
        intent.putExtra("title", "选择助理");
        intent.putExtra("select", true);
        intent.putExtra("doctorId", solution.getAssitant().getDoctorid());
        intent.putExtra("rt_type", 800);
        intent.putExtra("is_no_doc", true);
        intent.putExtra("group_current_clinicid", clinicId);
        startActivityForResult(intent, typeEighth);
    }

    @Override
    public void onClick(View v) {
        // A second click within 200 ms is ignored.
        if (RoundingUtils.isRapidRepeatTwoHundredMs()) {
            return;
        }
        // Every click except playback on the recording bar needs the handle_onClick permission.
        if (v.getId() != R.id.iv_cb14_footer_voice_record) {
            if (!AppActionUtils.checkAccess(context, clinicId, "handle_onClick")) {
                return;
            }
        }
        switch (v.getId()) {
            // 收费
            case R.id.bt_cb14_free_charge:
                onChargeClicked();
                break;
            case R.id.bt_cb14_status_choice_cancel:
            case R.id.cb14_btn_jh_edit_disposedetail_save_cancel:
                // 隐藏
                dismissStatusDialog();
                break;
            case R.id.tv_jh_edit_disposedetail_save:
                // 保存
                checkAndSave();
                break;
            case R.id.btn_title_bar_right://添加方案
                openSolutionSelect();
                break;
            // 录音
            case R.id.iv_cb14_footer_voice_record:
                // 切换暂停和播放状态
                String url = disposeRecord.getRecording().getVoiceUrl();
                if (TextUtils.isEmpty(url)) {
                    break;
                }
                // States 1 and 2 pause; state 5 replays and state 3 resumes, but only if the
                // player holds this same URL; any other state, or a different URL, starts the URL
                // from the beginning.
                int state = audioPlayer.getPlayState();
                if (state == 1 || state == 2) {
                    audioPlayer.pausePlayback();
                    Logger.info("暂停");
                } else if (state == 5 && url.equals(audioPlayer.getCurrentUrl())) {
                    Logger.info("重播");
                    audioPlayer.replay2();
                } else if (state == 3 && url.equals(audioPlayer.getCurrentUrl())) {
                    Logger.info("继续播放");
                    audioPlayer.startPlayback();
                } else {
                    Logger.info("播放：" + url);
                    audioPlayer.playUrl(url);
                }
                break;
            // 删除
            case R.id.iv_cb14_footer_delete:
                // 确定删除？
                dialogHelper.showAlert("提示", "确定删除当前录音吗？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 先停止播放
                        audioPlayer.stopPlayback();
                        // 删除文件必须写在删除回调的前面
                        deleteRecordingFile();
                        // 删除录音
                        disposeRecord.setRecording(null);
                        refreshRecordView();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                break;
            case R.id.cb14_footer_recordbar_touch:
                onRecordClick();
                break;
            // 选择咨询师
            case R.id.rl_jh_edit_disposedetail_doctor_name_entry:
                openDoctorSelect();
                break;
            // 选择医生
            case R.id.rl_row2:
                openNurseSelect();
                break;

            case R.id.rl_cb14_edit_imgsizechangeable:
                openConsent();
                break;

            case R.id.rl_fixedStatus:
                showStatusDialog();
                break;
            // 处方
            case R.id.rl_jh_edit_disposedetail_prescription_entry:
                // The prescription entry is hidden in Alipay mode; this check keeps the click from
                // opening the editor there as well.
                if (!isAlipay) {
                    openPrescriptionEdit();
                }
                break;
            case R.id.tv_state_dialog_done:
                // Reached when the shared date picker's confirm view sends its click to this
                // listener.
                onDateSelected();
                break;
            case R.id.rl_jh_edit_disposedetail_date:
                showDatePicker();
                break;
            default:
                break;
        }

    }

    @Override
    public void OnResponseResults(int code, Object data) {
        // Any response reported to this activity closes the response dialog.
        responseDialog.dismiss2();
    }

    /**
     * 方案状态
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The codes 0, 1 and 2 match the order used in showStatusDialog; each choice updates both
        // the label and the record and closes the dialog.
        if (checkedId == radioPending.getId()) {
            treatStatusView.setText(getString(R.string.item_pending));
            disposeRecord.setTreatStatus(0);
        } else if (checkedId == radioTreating.getId()) {
            treatStatusView.setText(getString(R.string.item_treating));
            disposeRecord.setTreatStatus(1);
        } else if (checkedId == radioDone.getId()) {
            treatStatusView.setText(getString(R.string.item_done));
            disposeRecord.setTreatStatus(2);
        }
        dismissStatusDialog();
    }

    /**
     * 选择咨询师
     */
    private void openDoctorSelect() {
        // Request code 9 is written as a literal equal to typeNinth; the chosen person becomes the
        // record's counselor, expected doctor and doctor.
        Intent intent = new Intent(context, EmployeeActivity.class);
        intent.putExtra("title", "选择咨询师");
        intent.putExtra("select", true);
        intent.putExtra("doctorId", disposeRecord.getDoctor().getDoctorid());
        intent.putExtra("group_current_clinicid", clinicId);
        intent.putExtra("rt_code", 10502);
        intent.putExtra("is_no_doc", false);
        startActivityForResult(intent, 9);
    }

    /**
     * 选择处置医生
     */
    protected void openNurseSelect() {
        // The chosen person comes back under request 49 and becomes the record's doctor, with name
        // and avatar updated.
        Intent intent = new Intent(context, EmployeeActivity.class);
        intent.putExtra("doctorId", disposeRecord.getDoctor().getDoctorid());
        intent.putExtra("title", getString(R.string.title_checked_nursing_assistant));
        intent.putExtra("select", true);
        intent.putExtra("rt_code", 10001);
        intent.putExtra("group_current_clinicid", clinicId);
        startActivityForResult(intent, 49);
    }

    /**
     * 选择知情同意书
     */
    protected void openConsent() {
        Intent intent = new Intent();
        intent.setClass(context, CB8_InformendConsentActivity.class);
        // The current image list goes to the consent screen; the full edited list comes back under
        // request 115 and replaces it.
        intent.putExtra("list", (Serializable) disposeRecord.getImglist());
        intent.putExtra("customerid", customerId);
        intent.putExtra("clinicid", clinicId);
        startActivityForResult(intent, 115);
    }

    /**
     * 刷新图片
     */
    protected void refreshImages() {
        // Shows one slot per image up to four, hiding the rest.
        if (null == disposeRecord) {
            return;
        }
        List<C1_CustomerImgBean> datas = disposeRecord.getImglist();
        if (datas.isEmpty()) {
            photoView1.setVisibility(View.GONE);
            photoView2.setVisibility(View.GONE);
            photoView3.setVisibility(View.GONE);
            photoView4.setVisibility(View.GONE);
        } else {
            int count = datas.size();
            // The default case covers four or more images; for six images only the first four are
            // displayed.
            switch (count) {
                default:
                    photoView1.setVisibility(View.VISIBLE);
                    loadImage(datas.get(0), photoView1);
                    photoView2.setVisibility(View.VISIBLE);
                    loadImage(datas.get(1), photoView2);
                    photoView3.setVisibility(View.VISIBLE);
                    loadImage(datas.get(2), photoView3);
                    photoView4.setVisibility(View.VISIBLE);
                    loadImage(datas.get(3), photoView4);
                    break;
                case 3:
                    photoView1.setVisibility(View.VISIBLE);
                    loadImage(datas.get(0), photoView1);
                    photoView2.setVisibility(View.VISIBLE);
                    loadImage(datas.get(1), photoView2);
                    photoView3.setVisibility(View.VISIBLE);
                    loadImage(datas.get(2), photoView3);
                    photoView4.setVisibility(View.GONE);
                    break;
                case 2:
                    photoView1.setVisibility(View.VISIBLE);
                    loadImage(datas.get(0), photoView1);
                    photoView2.setVisibility(View.VISIBLE);
                    loadImage(datas.get(1), photoView2);
                    photoView3.setVisibility(View.GONE);
                    photoView4.setVisibility(View.GONE);
                    break;
                case 1:
                    photoView1.setVisibility(View.VISIBLE);
                    loadImage(datas.get(0), photoView1);
                    photoView2.setVisibility(View.GONE);
                    photoView3.setVisibility(View.GONE);
                    photoView4.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * 加载图片
     *
     * @param imgBean 图片数据
     */
    private void loadImage(C1_CustomerImgBean imgBean, ImageView imageView) {
        // A local file path is loaded directly; otherwise the remote URL is loaded with a width
        // parameter.
        if (!TextUtils.isEmpty(imgBean.local_path)) {
            GlideRequestFactory.with(BaseDisposeActivity.this)
                    .load("file://" + imgBean.local_path)
                    .placeholder(R.mipmap.default_icon).error(R.mipmap.icon_load_failed)
                    .fallback(R.mipmap.ic_account_fragment_icon_change)
                    .into(imageView);
        } else {
            UserSession.getUserInfo().getImage();
            String imageUrl = imgBean.getUrl();
            // For a URL ending in a query string and a 360-pixel imageWidth, the request gets
            // "&Columns=360" appended.
            String url = imageUrl + "&Columns=" + imageWidth;
            Boolean showPlaceHolder = Boolean.TRUE;
            ImageLoadListener callback = new ImageLoadListener(this, handler, imageView, url);
            ImageLoader.loadWithOptions(this, url, imageView, showPlaceHolder, showPlaceHolder, callback);
        }
    }

    /**
     * When playback ends, the icon goes back to level 0 and the player is stopped.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        // 播放完成后，显示停止
        playIcon.setImageLevel(0);
        audioPlayer.stopPlayback();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only states 1 and 2 are paused; other states are left as they are.
        int state = audioPlayer.getPlayState();
        // 暂停播放
        if (state == 1 || state == 2) {
            audioPlayer.pausePlayback();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The first matching branch handles the result. The ICD, add-solution, tooth, doctor and
        // staff branches need RESULT_OK, while 115, 112, the prescription and recording branches
        // only need non-null data.
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode && requestCode == REQUST_CODE_ICD && data != null) {
            // 处置诊断
            String handleDiagnoses = data.getStringExtra("text");
            // One trailing ASCII or full-width comma is dropped, so "A,B," is stored as "A,B".
            if (!TextUtils.isEmpty(handleDiagnoses) && (handleDiagnoses.endsWith(",") || handleDiagnoses
                    .endsWith("\uff0c"))) {
                handleDiagnoses = handleDiagnoses.substring(0, handleDiagnoses.length() - 1);
            }
            // With ICD open the returned text is stored as given; otherwise it is turned into a
            // JSON array of key/val pairs before saving, then both paths redisplay the original
            // text.
            saveDiagnoses(isIcdOpen ? handleDiagnoses : toIcdJsonArray(handleDiagnoses));
            updateIcdDisplay("onActivityResult", handleDiagnoses);
        } else if (RESULT_OK == resultCode && requestCode == typeFifth && data != null) {
            // 勾选的方案
            Tooth oneTooth = (Tooth) data.getSerializableExtra("key_1");
            // The same doctor, nurse and assistant objects are assigned to every returned
            // solution.
            DoctorInfo doctors = (DoctorInfo) data.getSerializableExtra("key_2");
            DoctorInfo nurses = (DoctorInfo) data.getSerializableExtra("key_3");
            DoctorInfo assistants = (DoctorInfo) data.getSerializableExtra("key_4");

            ArrayList<Solution> addDatas = oneTooth.getSolutions();
            String teethString = oneTooth.getName();
            for (Solution addData : addDatas) {
                Solution solution = addData;
                solution.setTeeth(teethString);
                solution.setDoctor(doctors);
                solution.setNurse(nurses);
                solution.setAssitant(assistants);
            }
            // Each solution is wrapped in its own Tooth with the shared tooth name; three
            // solutions for "11,12" become three Tooth entries each named "11,12" with one
            // solution.
            int size = addDatas.size();
            ArrayList<Tooth> data2 = new ArrayList<>(size);
            for (Solution solution : addDatas) {
                Tooth toothObject = new Tooth();
                toothObject.setName(teethString);
                toothObject.getSolutions(typeFirst).add(solution);
                data2.add(toothObject);
            }
            onSolutionsAdded(data2);
        } else if (RESULT_OK == resultCode && requestCode == typeSecond && data != null) {
            // 修改牙位
            ArrayList<String> checkValues = data.getStringArrayListExtra("key_1");
            // The chosen teeth are joined with commas and the trailing comma removed; an empty
            // selection gives an empty name.
            StringBuffer toothBuffer = new StringBuffer();
            for (String checkValue : checkValues) {
                toothBuffer.append(checkValue);
                toothBuffer.append(",");
            }
            if (toothBuffer.length() > 0) {
                toothBuffer.delete(toothBuffer.length() - 1, toothBuffer.length());
            }
            String teethText = toothBuffer.toString();

            // 更改原牙位，（方案内）
            ArrayList<Tooth> teeth = disposeRecord.getTeeth();
            // Only the first tooth whose id matches selectedTooth is renamed, along with each of
            // its solutions; the loop stops there.
            for (Tooth tooth : teeth) {
                // 找到对应的记录
                if (tooth.getId() != selectedTooth.getId()) {
                    continue;
                }
                tooth.setName(teethText);
                List<Solution> solutions = tooth.getSolutions();
                for (Solution solution : solutions) {
                    solution.setTeeth(teethText);
                }
                break;
            }
            // 更新UI
            onTeethUpdated(teeth);

        } else if (requestCode == 115 && data != null) {
            // The list is cleared and refilled in place, so any code sharing the image list object
            // sees the new contents.
            ArrayList<C1_CustomerImgBean> list = (ArrayList<C1_CustomerImgBean>) data.getSerializableExtra("list");
            disposeRecord.getImglist().clear();
            disposeRecord.getImglist().addAll(list);
            refreshImages();
        } else if (RESULT_OK == resultCode && requestCode == 49 && data != null) {
            // The record's doctor, the name shown and the round avatar are updated together.
            DoctorInfo doctorInfos = (DoctorInfo) data.getSerializableExtra("doctor");
            disposeRecord.setDoctor(doctorInfos);
            doctorView.setText(doctorInfos.getDoctorname());
            GlideRequestFactory.with2(context.getApplicationContext())
                    .load(doctorInfos.getPicture())
                    .centerCrop()
                    .placeholder(R.mipmap.avatar_tmp_female)
                    .transform(new CircleTransform(context))
                    .into(doctorAvatarView);
        } else if (RESULT_OK == resultCode && 9 == requestCode && data != null) {
            DoctorInfo doctorInfos = (DoctorInfo) data.getSerializableExtra("doctor");
            // A missing doctor in the result leaves the record unchanged.
            if (doctorInfos != null) {
                disposeRecord.setCounselor(doctorInfos.getDoctorname());
                // 预约医生名称
                disposeRecord.setExpectdoctor(doctorInfos.getDoctorname(), doctorInfos.getDoctorid());
                disposeRecord.setDoctor(doctorInfos);
                if (expectDoctorView != null) {
                    expectDoctorView.setText(doctorInfos.getDoctorname());
                }
            }
        } else if (requestCode == 112 && data != null) {
            // The returned solution gets the staff returned with it and keeps the tooth text of
            // the solution that was edited; the subclass then swaps old for new.
            Solution solution = (Solution) data.getSerializableExtra("key_1");
            DoctorInfo doctors = (DoctorInfo) data.getSerializableExtra("key_2");
            DoctorInfo nurses = (DoctorInfo) data.getSerializableExtra("key_3");
            DoctorInfo assistants = (DoctorInfo) data.getSerializableExtra("key_4");
            solution.setDoctor(doctors);
            solution.setNurse(nurses);
            solution.setAssitant(assistants);
            solution.setTeeth(editingSolution.getTeeth());
            onSolutionUpdated(editingTooth, editingSolution, solution);
            // Groups are expanded again and totals recomputed after the subclass has applied the
            // change.
            int size = solutionsAdapter.getGroupCount();
            for (int i = 0; i < size; i++) {
                solutionsList.expandGroup(i);
            }
            updateTotals(disposeRecord);
        } else if (requestCode == typeFirst && data != null) {
            // All returned prescriptions are stored on the record, but only those with datastatus
            // 1 are listed in the footer.
            ArrayList<Prescription> prescriptions = data.getExtras().getParcelableArrayList("key_1");
            if (prescriptions == null) {
                return;
            }
            disposeRecord.setPrescriptions(prescriptions);
            // 处方
            ArrayList<Prescription> badData = new ArrayList<>(prescriptions.size());
            for (Dispose dispose : prescriptions) {
                if (dispose.getDatastatus() == 1) {
                    badData.add((Prescription) dispose);
                }
            }
            // The footer list's adapter is created on the first result and updated afterwards.
            CB3_PrecriptionsAdapter adapter = (CB3_PrecriptionsAdapter) prescriptionListView.getAdapter();
            if (null != adapter) {
                adapter.updateDatas(badData);
            } else {
                CB3_PrecriptionsAdapter cb13_precriptionsAdapters = new CB3_PrecriptionsAdapter(context, badData);
                prescriptionListView.setAdapter(cb13_precriptionsAdapters);
            }
            updateTotals(disposeRecord);
        } else if (typeFourth == requestCode && data != null) {
            // 录音
            Recording recording = (Recording) data.getSerializableExtra("key_1");
            // The URL is cleared so the new recording counts as not uploaded and
            // maybeUploadRecording will send it.
            recording.setUrl("");

            disposeRecord.setRecording(recording);

            // 获取时长
            int duration = audioPlayer.getDuration2(recording.getLocalpath()) / 1000;
            // The duration is divided by 1000 and stored as whole seconds, so 95,400 becomes 95.
            disposeRecord.getRecording().setLength(duration);

            refreshRecordView();
        }
        // 修改方案医生
        else if (RESULT_OK == resultCode && 6 == requestCode && data != null) {
            // Request codes 6, 7 and 8 are written as literals equal to typeSixth, typeSeventh and
            // typeEighth; each sets one role on editingSolution and redraws the list.
            DoctorInfo doctorInfos = (DoctorInfo) data.getSerializableExtra("doctor");
            editingSolution.setDoctor(doctorInfos);
            solutionsAdapter.notifyDataSetChanged();
        }
        // 修改方案护士
        else if (RESULT_OK == resultCode && 7 == requestCode && data != null) {
            DoctorInfo doctorInfos = (DoctorInfo) data.getSerializableExtra("doctor");
            editingSolution.setNurse(doctorInfos);
            solutionsAdapter.notifyDataSetChanged();
        }
        // 修改方案助理
        else if (RESULT_OK == resultCode && 8 == requestCode && data != null) {
            DoctorInfo doctorInfos = (DoctorInfo) data.getSerializableExtra("doctor");
            editingSolution.setAssitant(doctorInfos);
            solutionsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 修改牙位后回调
     */
    protected abstract void onTeethUpdated(ArrayList<Tooth> teeth);

    /**
     * 添加方案回调
     *
     * @param teeth 选择的方案列表
     */
    protected abstract void onSolutionsAdded(ArrayList<Tooth> teeth);

    /**
     * 修改方案回调
     *
     * @param oldSolution 修改前的方案
     * @param newSolution 修改后的方案
     */
    protected abstract void onSolutionUpdated(Tooth tooth, Solution oldSolution, Solution newSolution);

    /**
     * 处置单提交
     *
     * @param disposeRecord 处置记录
     */
    protected abstract void onSubmit(DisposeRecord disposeRecord);

    /**
     * 收费回调
     */
    protected abstract void onChargeClicked();


    @Override
    public void onProgress(MediaPlayer mp, int position, int length) {
        // Each progress tick moves the icon level through 0, 1, 2 and back to 0, starting from 0
        // on the first tick.
        Logger.info("onPlaying()   " + position + "/" + length);
        // 声音波动
        playLevel++;
        if (playLevel > 2) {
            playLevel = 0;
        }
        playIcon.setImageLevel(playLevel);
    }

    /**
     * Starts at -1 so the first tick shows level 0; it is not reset when playback completes.
     */
    private int playLevel = -1;


    @Override
    protected void onResume() {
        // Keeps retrying the ICD view refresh until loadIcdStatus has stored a result.
        super.onResume();
        // ICD 状态尚未加载时刷新
        if (!icdLoaded) {
            refreshIcdView();
        }
    }


    /**
     * 查询 ICD 开启状态
     */
    public void loadIcdStatus() {
        new AsyncRequestTask(context, 0,
                new ResponseResultInterface() {
                    @Override
                    public void OnResponseResults(int code, Object data) {
                        // A missing response or a response without icdstatus leaves -1, which
                        // changes nothing and keeps icdLoaded false.
                        int state = -1;
                        if (data != null) {
                            HashMap<String, Integer> dataContainer = (HashMap<String, Integer>) data;
                            if (dataContainer.containsKey("icdstatus")) {
                                state = dataContainer.get("icdstatus");
                            }
                        }
                        if (state != -1) {
                            // ICD counts as open only when the status is 1 and the clinic is
                            // flagship; status 1 on a non-flagship clinic gives false.
                            isIcdOpen = (1 == state) && clinicInfo.isFlagshipVersion();
                            if (disposeRecord != null) {
                                disposeRecord.setOpenicd(isIcdOpen);
                            }
                            icdLoaded = true;
                            refreshIcdView();
                        }
                    }
                }) {
            @Override
            public Object executeRunnableRequestData() {
                // Runs as the task's request; the request object is created on the first call and
                // reused.
                if (null == clinicDao) {
                    clinicDao = new MedicalRecordRequest(context);
                }
                return clinicDao.getEmrLockInfo(clinicInfo.getClinicid());
            }
        };
    }

    // 将icdItems转为Json
    private String icdItemsToJson() {
        // Each chip's JSON becomes one array element in list order; an item whose JSON cannot be
        // parsed prints the error and the loop moves on.
        int i = 0;
        Iterator<IcdItem> iterator = icdItems.iterator();
        JSONArray icdItemsArray = new JSONArray();

        while (iterator.hasNext()) {
            try {
                IcdItem icdItem = iterator.next();
                icdItemsArray.put(i++, new JSONObject(icdItem.getJson(true)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return icdItemsArray.toString();
    }

    private void removeIcdItem(IcdItem icdItem) {
        // Only the first chip with the same icdidentity is removed; then the layout is redrawn and
        // the remaining chips are saved back to the record as JSON.
        Iterator<IcdItem> iterator = icdItems.iterator();
        IcdItem tempItem;
        while (iterator.hasNext()) {
            tempItem = iterator.next();
            if (tempItem.getIcdidentity().equals(icdItem.getIcdidentity())) {
                iterator.remove();
                break;
            }
        }
        icdItemsLayout.setIcdItems(icdItems);
        saveDiagnoses(icdItemsToJson());
    }

    private void onDateSelected() {
        // The picked date is shown and written to the record, then the shared dialog is closed.
        String value = datePicker.getSelectedDate();
        dateView.setText(value);
        disposeRecord.setDate(value);
        dismissStatusDialog();
    }


    // 需要保存诊断值的时候调用该方法
    private void saveDiagnoses(String handlediagnoses) {
        // A null diagnosis is stored as an empty string; without a record nothing is stored.
        if (handlediagnoses == null) {
            handlediagnoses = "";
        }
        if (disposeRecord == null) {
            return;
        }
        disposeRecord.setHandlediagnoses(handlediagnoses);
    }

    /**
     * Splits free text on ASCII and full-width commas into a JSON array of objects whose key and
     * val are both the segment; empty text gives an empty array.
     */
    private String toIcdJsonArray(String handleDiagnoses) {
        String jsonArrayStr = "";
        if (handleDiagnoses == null) {
            handleDiagnoses = "";
        }
        JSONArray icdJsonArray = new JSONArray();
        // Text without commas becomes a single element, or an empty array if the text is empty.
        if (!handleDiagnoses.contains("\uff0c") && !handleDiagnoses.contains(",")) {
            try {
                JSONObject jsonDate = buildKeyValueJson(handleDiagnoses);
                if (jsonDate != null) {
                    icdJsonArray.put(jsonDate);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            jsonArrayStr = icdJsonArray.toString();
            return jsonArrayStr;
        }

        int i = 0;
        try {
            // For "A,B，C": the first comma is at 1, so "A" is added and "B，C" remains; next only
            // the full-width comma exists, so "B" is added and "C" remains, which has no comma and
            // is added as the third element.
            while ((handleDiagnoses.indexOf(",") != -1) || (handleDiagnoses.indexOf("\uff0c") != -1)) {
                int n = handleDiagnoses.indexOf(",");
                int n2 = handleDiagnoses.indexOf("\uff0c");
                // When one kind of comma is missing, min returns -1, so the index of the comma
                // that does exist is used instead.
                int m = Math.min(n, n2);
                // 只有一种逗号时取存在的那个位置
                if (m == -1) {
                    if (m == n) {
                        n = n2;
                    }
                    m = n;
                }
                String msubstr = handleDiagnoses.substring(0, m);
                int len = handleDiagnoses.length();
                // Empty segments, as in "A,,B", are skipped without using up an array index.
                if (!TextUtils.isEmpty(msubstr)) {
                    //填充json对象
                    JSONObject jsonDate = buildKeyValueJson(msubstr);
                    if (jsonDate != null) {
                        icdJsonArray.put(i, jsonDate);
                        i++;
                    }
                }
                handleDiagnoses = handleDiagnoses.substring(m + 1, len);
                // The last segment is added when no comma is left, and that also ends the loop.
                if (!handleDiagnoses.contains("\uff0c") && !handleDiagnoses.contains(",")) {
                    if (!TextUtils.isEmpty(handleDiagnoses)) {
                        JSONObject jsonDate = buildKeyValueJson(handleDiagnoses);
                        if (jsonDate != null) {
                            icdJsonArray.put(i, jsonDate);
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        jsonArrayStr = icdJsonArray.toString();
        return jsonArrayStr;
    }

    private JSONObject buildKeyValueJson(String value) {
        // Empty text yields null, which callers skip instead of adding an element.
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        JSONObject jsonDate = new JSONObject();
        try {
            jsonDate.put("key", value);
            jsonDate.put("val", value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonDate;
    }


    /**
     * 判断json字符串中的key，并拼接key
     *
     * @param json 待判断处理的json字符串
     * @return 拼接得到的key
     */
    private String joinKeys(String json) {
        // Text that is not JSON is returned unchanged; a JSON array becomes its objects' key
        // values joined by commas, so [{"key":"A"},{"key":"B"}] gives "A,B".
        if (json == null) {
            json = "";
        }
        if (!RoundingUtils.isJsonString(json)) {
            return json;
        }
        StringBuffer keyBuffer = new StringBuffer();
        try {
            JSONArray array = new JSONArray(json);
            int arrayLength = array.length();
            for (int i = 0; i < arrayLength; i++) {
                JSONObject object = array.optJSONObject(i);
                if (null != object && object.has("key")) {
                    keyBuffer.append(object.optString("key"));
                }
                // A comma follows every element but the last, even one without a key, so such an
                // element leaves an empty slot between commas.
                if (i != arrayLength - 1) {
                    keyBuffer.append(",");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return keyBuffer.toString();
    }


    /**
     * 此方法将值显示给用户
     *
     * @param from    调用来源
     * @param jsonStr 诊断内容
     */
    public void updateIcdDisplay(String from, String jsonStr) {
        // Nothing is shown until the header views exist.
        if (icdView == null || icdItemsLayout == null) {
            return;
        }
        // Cleared on every call so a tail kept from an earlier long text is not attached to a
        // shorter one.
        omittedIcdStr = "";
        if (jsonStr == null) {
            jsonStr = "";
        }
        // With ICD open the string is parsed into chips; otherwise the key text is shown in
        // icdView.
        if (isIcdOpen) {
            // icdView设置不可见
            icdView.setVisibility(View.GONE);
            icdItems.clear();
            parseIcdItems(jsonStr);
            icdItemsLayout.setVisibility(View.VISIBLE);
            icdItemsLayout.setIcdItems(icdItems);
        } else {
            String keys = joinKeys(jsonStr);
            if (icdView != null) {
                icdView.setVisibility(View.VISIBLE);
            }
            if (keys == null) {
                keys = "";
            }
            // More than 18 characters are cut to 18 plus "..." and the rest is kept; a
            // 25-character text keeps its last 7 characters in omittedIcdStr.
            if (keys.length() > 18) {
                omittedIcdStr = keys.substring(18);
                keys = keys.substring(0, 18) + "...";
            }
            icdView.setText(keys);
            if (icdItemsLayout != null) {
                icdItemsLayout.setVisibility(View.GONE);
            }
        }
    }


    private void openInputActivity(String title, String text, Boolean isSingLine, int requst) {
        // The edited text comes back under the same request code that was passed in.
        Intent intent = new Intent();
        intent.putExtra("title", title);
        intent.putExtra("text", text);
        intent.putExtra("issingline", isSingLine);
        intent.putExtra("isLimitedNum", false);
        intent.putExtra("requst", requst);
        intent.putExtra("group_current_clinicid", clinicInfo.getClinicid());

        intent.setClass(context, ChangeInfoInputAty.class);
        startActivityForResult(intent, requst);
    }


    /**
     * 旗舰版下根据 ICD 是否开启切换诊断文本和 ICD 列表
     */
    private void refreshIcdView() {
        // On non-flagship clinics the diagnosis views are left as they are.
        if (!clinicInfo.isFlagshipVersion()) {
            return;
        }
        if (icdView != null) {
            icdView.setVisibility(isIcdOpen ? View.GONE : View.VISIBLE);
        }
        if (icdItemsLayout != null) {
            icdItemsLayout.setVisibility(isIcdOpen ? View.VISIBLE : View.GONE);
        }
        // Redraws the record's current diagnosis in whichever form isIcdOpen now selects.
        updateIcdDisplay("setOpenICD", disposeRecord.getHandlediagnoses());
    }


    /**
     * Appends to icdItems without clearing it; updateIcdDisplay clears the list before calling
     * this.
     */
    private void parseIcdItems(String handlediagnoses) {
        if (handlediagnoses == null && !RoundingUtils.isJsonString(handlediagnoses)) {
            return;
        }
        try {
            // Text that is not a JSON array raises JSONException, which is printed and leaves
            // icdItems as built so far.
            JSONArray jsonArray = new JSONArray(handlediagnoses);
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                IcdItem icdItem = new IcdItem();
                icdItem.fromJson(jsonArray.optJSONObject(i));
                icdItems.add(icdItem);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        //清除缓存
        DisposeCache.getInstance().clearAll();
        audioPlayer.stopPlayback();
        super.onDestroy();
    }

    protected DisposeRecord createRecord() {
        // Subclasses override this to supply the record; onCreate needs a non-null result.
        return null;
    }

    /**
     * 删除当前录音的文件
     */
    protected void deleteRecordingFile() {
        // Deletes the local recording file only when a path is set and the file exists.
        String localPath = disposeRecord.getRecording().getLocalpath();
        if (!TextUtils.isEmpty(localPath)) {
            File file = new File(localPath);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    private void checkAndSave() {
        // Non-flagship clinics need a doctor and a date before submitting; flagship clinics skip
        // both checks.
        if (!clinicInfo.isFlagshipVersion()) {

            if (TextUtils.isEmpty(disposeRecord.getDoctor().getDoctorid())) {
                dialogHelper.showAlertWithButtons("提示", "请选择医生", "我知道了", null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismissing the alert scrolls back to the header, where the doctor and
                        // date rows are.
                        solutionsList.smoothScrollToPositionFromTop(0, 0, 10);
                    }
                });
                return;
            }

            if (TextUtils.isEmpty(disposeRecord.getDate())) {
                dialogHelper.showAlertWithButtons("提示", "请选择日期", "我知道了", null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        solutionsList.smoothScrollToPositionFromTop(0, 0, 10);
                    }
                });
                return;
            }
        }
        // Only after the checks pass does the subclass receive the record to submit.
        onSubmit(disposeRecord);
    }

    /**
     * 录音点击
     */
    protected void onRecordClick() {
        // With an existing recording, the warning about replacing it is shown once per activity
        // class; later taps open the recorder straight away.
        if (!TextUtils.isEmpty(disposeRecord.getRecording().getVoiceUrl())) {
            if (null == recordDialog) {
                recordDialog = new DialogHelper(activity);
            }
            // The class's simple name is the config key, and storing "1" there marks the warning
            // as shown.
            String editNoticeKey = getClass().getSimpleName();
            String configValue = RoundingUtils.getInfoConfigString(context, editNoticeKey);
            if (TextUtils.isEmpty(configValue)) {
                RoundingUtils.putInfoConfigString(context, editNoticeKey, "1");
                recordDialog.showAlert("提示", "当前处置已有录音，若继续录音会丢弃原录音，确定继续录音吗？",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openRecording(true);
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });
            } else {
                openRecording(true);
            }

        } else {
            // With no recording yet, the recorder opens in fresh mode.
            openRecording(false);
        }
    }


}
