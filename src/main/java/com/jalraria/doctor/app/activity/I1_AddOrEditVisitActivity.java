/*
 * Adds a new follow-up visit or edits an existing one, with an optional voice recording that can
 * be played back. The ReVisit passed in the intent is the one model that the form shows, that each
 * picker result updates, and that is sent on save. Pickers are other screens started with
 * startActivityForResult, and onActivityResult applies their replies by request code. Saving
 * validates the form, then calls addVisit or updateVisit depending on whether the visit has an
 * identity. OnResponseResults may start a voice upload and then returns the visit to the caller.
 */
package com.jalraria.doctor.app.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.jalraria.doctor.app.bean.CustomerBean;
import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.VisitRequests;
import com.jalraria.doctor.core.task.AsyncRequestTask;
import com.jalraria.doctor.app.basedata.CurrentClinicPrivileges;
import com.jalraria.doctor.app.bean.DoctorInfo;
import com.jalraria.doctor.app.bean.ReVisit;
import com.jalraria.doctor.app.bean.Recording;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.dao.UploadManager;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.AppConstants;
import com.jalraria.doctor.app.utils.RoundingUtils;
import com.jalraria.doctor.app.utils.media.AudioPlayer;
import com.jalraria.doctor.app.utils.Logger;
import app.res.util.ToastUtils;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Handles clicks, radio changes, playback completion and progress, and request results itself, so
 * one instance holds all the form state.
 */
public class I1_AddOrEditVisitActivity extends BaseActivity implements View.OnClickListener, ResponseResultInterface, RadioGroup.OnCheckedChangeListener, MediaPlayer.OnCompletionListener, AudioPlayer.PlayerCallback {

    public LinearLayout recordQuickLayout;
    public LinearLayout remarkQuickLayout;
    private ImageView voiceImage, voiceIcon, deleteVoiceImage;
    private LinearLayout customerLayout, dateLayout, visitorLayout;
    private RadioButton onTimeButton, overtimeButton, friendButton;
    private ImageView visitorArrow;
    private TextView doctorText, visitTypeText, recordText, remarkText, visitorText, dateText, voiceStateText, voiceLengthText, customerText, phoneRecordingText;
    private TextView titleLeftText;

    /**
     * Every picker result writes into this object, and it is sent as it stands on save. Later code
     * calls its customer, doctor, visitor, clinic and recording getters without null checks.
     */
    private ReVisit visit;
    public DialogHelper dialogHelper;// 对话框
    private long startTime = -1;// 从日历添加时传入的时间（毫秒）
    private boolean isSendId = false;// 通过代理医生获得回访权限时为true，选择医生时需带上sendid

    private View doctorLayout, visitTypeLayout;

    /**
     * Created in initView, stopped and set to null in onDestroy.
     */
    private AudioPlayer audioPlayer;

    private boolean playing = true;// 为false表示已暂停播放
    /**
     * Starts at -1 so the first onProgress call raises it to level 0.
     */
    private int voiceLevel = -1;// 播放动画的图片等级


    /**
     * Set the content layout and initialize the views
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_add_edit_visit);
        // The order matters: initIntentData sets visit and startTime, initView binds the widgets,
        // and initViewData reads both. Running initViewData earlier would dereference null fields.
        initIntentData();
        initDialog();
        initView();
        initViewData();
    }

    public void initIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            // When no visit extra is present, a fresh ReVisit is used instead, so later code
            // always has an object to fill.
            visit = (ReVisit) intent.getSerializableExtra("visit");
            if (visit == null) {
                visit = new ReVisit();
            }

            // -1 is the sentinel for not opened from the calendar; initViewData tests it to decide
            // whether to move the default date.
            startTime = intent.getLongExtra("starttime", -1);

            String customerId = intent.getStringExtra("customerid");
            // A preset customer id is written into the visit. In add mode, initViewData then shows
            // that name and locks the customer row.
            if (!TextUtils.isEmpty(customerId)) {
                CustomerBean customer = visit.getCustomer();
                customer.setCustomerid(customerId);
                customer.setName(intent.getStringExtra("customername"));
            }
        }
    }

    private void initDialog() {
        dialogHelper = new DialogHelper(this);
    }

    public void initView() {
        doctorText = (TextView) findViewById(R.id.add_visit_doctor_texted);
        doctorLayout = findViewById(R.id.add_visit_doctor_rl);
        visitTypeLayout = findViewById(R.id.add_visit_mode_rl);
        visitTypeText = (TextView) findViewById(R.id.add_visit_mode_ted);

        // Must run before initViewData, which sets the text and focus of titleLeftText that is
        // assigned here.
        initTitleBar();

        customerLayout = (LinearLayout) findViewById(R.id.add_visit_customer_rl);
        customerText = (TextView) findViewById(R.id.add_visit_customer_ted);

        dateLayout = (LinearLayout) findViewById(R.id.add_visit_date_rl);
        dateText = (TextView) findViewById(R.id.add_visit_date);

        visitorLayout = (LinearLayout) findViewById(R.id.add_visit_recept_rl);
        visitorText = (TextView) findViewById(R.id.add_visit_recept_texted);
        visitorArrow = (ImageView) findViewById(R.id.add_visit_recept_iv);

        // The three buttons map to visit states 4, 3 and 5 in onCheckedChanged.
        RadioGroup rg = (RadioGroup) findViewById(R.id.rg);
        rg.setOnCheckedChangeListener(this);
        onTimeButton = (RadioButton) findViewById(R.id.rb_normal);
        overtimeButton = (RadioButton) findViewById(R.id.rb_overtime);
        friendButton = (RadioButton) findViewById(R.id.rb_friend);

        // 回访记录-记录添加快捷选择
        recordText = (TextView) findViewById(R.id.visit_mood_and_content_ted);
        // 回访备注--备注快捷选择
        remarkText = (TextView) findViewById(R.id.visit_mark_ted);

        recordQuickLayout = (LinearLayout) findViewById(R.id.visit_record_quick_answer_ll);
        remarkQuickLayout = (LinearLayout) findViewById(R.id.visit_mark_quick_answer_ll);

        voiceImage = (ImageView) findViewById(R.id.visit_record_voice_iv);
        voiceStateText = (TextView) findViewById(R.id.visit_record_voice_state_ted);
        voiceIcon = (ImageView) findViewById(R.id.visit_record_voice_icon);
        voiceLengthText = (TextView) findViewById(R.id.visit_record_voice_cost_ted);
        phoneRecordingText = (TextView) findViewById(R.id.visit_record_voice_dire_import);// 电话录音
        deleteVoiceImage = (ImageView) findViewById(R.id.visit_add_voide_iv);

        findViewById(R.id.add_or_edit_voice_rl).setOnClickListener(this);
        voiceImage.setOnClickListener(this);
        deleteVoiceImage.setOnClickListener(this);

        // This activity is registered for completion and progress so it can reset and animate
        // voiceIcon.
        audioPlayer = new AudioPlayer();
        audioPlayer.setCompletionListener(this);
        audioPlayer.setCallback(this);
    }

    /**
     * 初始化nav_bar中的控件
     */
    protected void initTitleBar() {
        TextView activityTitle = (TextView) findViewById(R.id.title_name_ted);
        activityTitle.setVisibility(View.VISIBLE);
        activityTitle.setText(getString(R.string.incdecstore_visit_title));
        titleLeftText = (TextView) findViewById(R.id.title_left_ib);
        // The save button goes through onClick to saveVisit.
        Button customerDetailEditButton = (Button) findViewById(R.id.save_btn);
        customerDetailEditButton.setText(getString(R.string.save));
        customerDetailEditButton.setOnClickListener(this);
    }

    private void initViewData() {
        // A value of 1 shows only the visit type row and 0 shows only the doctor row; any other
        // value hides both.
        int professional = UserSession.getCurrentClinic().getIsprofessional();

        if (professional == 1) {
            visitTypeLayout.setVisibility(View.VISIBLE);
            visitTypeLayout.setOnClickListener(this);

            String visitMode = visit.getType();
            visitTypeText.setText(visitMode);
        } else {
            visitTypeLayout.setVisibility(View.GONE);
        }

        if (professional == 0) {
            doctorLayout.setVisibility(View.VISIBLE);
            doctorLayout.setOnClickListener(this);

            String doctorName = visit.getDoctor().getDoctorname();
            doctorText.setText(doctorName);
        } else {
            doctorLayout.setVisibility(View.GONE);
        }

        customerLayout.setOnClickListener(this);
        dateLayout.setOnClickListener(this);
        visitorLayout.setOnClickListener(this);
        recordQuickLayout.setOnClickListener(this);
        remarkQuickLayout.setOnClickListener(this);
        recordText.setOnClickListener(this);
        remarkText.setOnClickListener(this);

        // Gives the initial focus to the title text rather than to any form field.
        titleLeftText.setFocusable(true);
        titleLeftText.setFocusableInTouchMode(true);
        titleLeftText.requestFocus();

        // With privilege 10706 the visitor row is always selectable. Without it, the row is
        // selectable only if the sender's doctor list for 10701 is not empty, and then isSendId is
        // set so both doctor pickers pass is_sendid true.
        if (CurrentClinicPrivileges.hasPrivilege10706()) {
            visitorLayout.setClickable(true);
            visitorArrow.setVisibility(View.VISIBLE);
        } else {
            List<DoctorInfo> doctors = UserSession.getDoctorsInList(UserSession.getCurrentClinic().getSenderid(), 10701);
            if (doctors.size() > 0) {
                visitorLayout.setClickable(true);
                isSendId = true;
                visitorArrow.setVisibility(View.VISIBLE);
            } else {
                visitorLayout.setClickable(false);
                visitorArrow.setVisibility(View.GONE);
            }
        }


        // An empty identity means add mode; otherwise the visit already exists and is being
        // edited.
        if (TextUtils.isEmpty(visit.getIdentity())) {
            // 添加

            titleLeftText.setText(getString(R.string.cancel));

            Calendar calendar = Calendar.getInstance();

            // Example: startTime is midnight of a chosen day and the current time is 14:35, so the
            // date becomes that day at 14:35. The seconds come from startTime.
            if (startTime != -1) {// 从日历中过来，时分保持为当前时间
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int minute = calendar.get(Calendar.MINUTE);
                calendar.setTimeInMillis(startTime);
                calendar.set(Calendar.HOUR_OF_DAY, hour);
                calendar.set(Calendar.MINUTE, minute);
            }

            // The visit keeps the full date-time string, while the label shows it only to the
            // minute.
            visit.setDate(RoundingUtils.formatDateTime(calendar.getTime()));
            dateText.setText(RoundingUtils.formatDateMinute(calendar.getTime()));

            String doctorName = "";
            String doctorId = "";

            /**
             * 有回访排班权限，则直接取当前登录医生 无回访排班权限，
             * 1、则查找proxylist，查到回访排班还可以
             * 2、再次没找到，则直接为空，让医生选择接收医生
             **/
            if (CurrentClinicPrivileges.hasPrivilege10701()) {
                // The logged-in doctor becomes the default visitor.
                doctorName = UserSession.getCurrentClinic().getDocname();
                doctorId = UserSession.getCurrentClinic().getKoalaid();
            } else {
                String senderId = UserSession.getCurrentClinic().getSenderid();
                if (!TextUtils.isEmpty(senderId)) {
                    DoctorInfo doctorInfo = UserSession.findDoctorByIdAndPrivilege(senderId, 10701);
                    if (doctorInfo != null) {
                        doctorName = doctorInfo.getDoctorname();
                        doctorId = doctorInfo.getDoctorid();
                    }
                }
            }
            // Both values stay empty when no doctor is found, leaving the visitor for the user to
            // pick.
            visitorText.setText(doctorName);
            visit.getVisitor().setDoctorname(doctorName);
            visit.getVisitor().setDoctorid(doctorId);

            // The state is also set directly, because setChecked fires no change event if the
            // button is already checked.
            onTimeButton.setChecked(true);
            visit.setState(4);// 默认是准时
            // This clinic id is later passed to the phrase and type pickers and to uploadVoice.
            visit.getClinic().setClinicid(UserSession.getCurrentClinic().getClinicid());

            // A customer preset from the intent cannot be changed here: the row is disabled and
            // its arrow hidden.
            if (!TextUtils.isEmpty(visit.getCustomer().getCustomerid())) {
                customerText.setText(visit.getCustomer().getName());
                customerLayout.setEnabled(false);
                findViewById(R.id.add_visit_customer_iv).setVisibility(View.GONE);
            }
        } else {
            // 编辑
            titleLeftText.setText(getString(R.string.edit));

            // Only states 5 and 3 check a button. Any other state leaves the radio group as
            // inflated, and visit.state unchanged unless a change event fires.
            switch (visit.getState()) {
                case 5:
                    friendButton.setChecked(true);
                    break;
                case 3:
                    overtimeButton.setChecked(true);
                    break;
            }

            customerText.setText(visit.getCustomer().getName());
            customerLayout.setEnabled(false);
            findViewById(R.id.add_visit_customer_iv).setVisibility(View.GONE);

            visitorText.setText(visit.getVisitor().getDoctorname());
            // The stored date-time string is parsed and reformatted so the label shows minutes,
            // the same way add mode shows it.
            dateText.setText(RoundingUtils.formatDateMinute(RoundingUtils.parseDateTime(visit.getDate())));
            recordText.setText(visit.getRecord());
            remarkText.setText(visit.getRemark());
        }

        refreshVoiceView();

    }

    /**
     * With no voice URL only the state text is shown. Otherwise it shows the player, the formatted
     * length and either the delete icon or the phone-recording label, with the player width scaled
     * to the length.
     */
    private void refreshVoiceView() {
        if (TextUtils.isEmpty(visit.getRecording().getVoiceUrl())) {
            voiceImage.setVisibility(View.GONE);
            voiceStateText.setVisibility(View.VISIBLE);
            voiceIcon.setVisibility(View.GONE);
            voiceLengthText.setVisibility(View.GONE);
            phoneRecordingText.setVisibility(View.GONE);
            deleteVoiceImage.setVisibility(View.GONE);


        } else {
            voiceImage.setVisibility(View.VISIBLE);
            voiceStateText.setVisibility(View.GONE);
            voiceIcon.setVisibility(View.VISIBLE);
            voiceLengthText.setVisibility(View.VISIBLE);

            voiceLengthText.setText(RoundingUtils.formatSeconds(visit.getRecording().getLength()));

            // 根据录音时间调整大体宽度
            {
                ViewGroup.LayoutParams params = voiceImage.getLayoutParams();

                int max = getResources().getDimensionPixelSize(R.dimen.length_174px);
                int min = getResources().getDimensionPixelSize(R.dimen.length_57px);
                // Example: a 75-second recording gives add = (max - min) * 0.5, so the width is
                // halfway between min and max. At 150 seconds or more the width is clamped to max.
                int add = (int) ((max - min) * (visit.getRecording().getLength() / 150.0));

                params.width = min + add;
                if (params.width > max) {
                    params.width = max;
                }

                voiceImage.setLayoutParams(params);
            }

            // 设备为1或2时是本应用录制的录音，否则为电话录音
            if (visit.getRecording().getDevice() == 1
                    || visit.getRecording().getDevice() == 2) {
                // Only recordings made in the app can be deleted here; other recordings show a
                // label instead of the delete icon.
                phoneRecordingText.setVisibility(View.GONE);
                deleteVoiceImage.setVisibility(View.VISIBLE);
            } else {
                phoneRecordingText.setVisibility(View.VISIBLE);
                deleteVoiceImage.setVisibility(View.GONE);
                phoneRecordingText.setText("电话录音");
            }

        }

    }

    @Override
    public void onClick(View v) {
        // Returns early when RoundingUtils.isRapidRepeatTwoHundredMs reports a repeat, so a quick
        // double tap runs no action twice.
        if (RoundingUtils.isRapidRepeatTwoHundredMs()) return;

        switch (v.getId()) {
            case R.id.add_or_edit_voice_rl:
                startRecordVoice();
                break;
            case R.id.save_btn:
                saveVisit();
                break;
            case R.id.add_visit_customer_rl:// 选择顾客
            {
                chooseCustomer();
            }
            break;
            case R.id.add_visit_date_rl:
                chooseVisitDate();
                break;
            case R.id.add_visit_doctor_rl:
                chooseDoctor();
                break;
            case R.id.add_visit_recept_rl:
                chooseVisitor();
                break;
            case R.id.add_visit_mode_rl:
                chooseVisitType();
                break;
            case R.id.visit_mood_and_content_ted:
                editRecord();
                break;
            case R.id.visit_mark_ted:
                editRemark();
                break;
            case R.id.visit_record_quick_answer_ll:// 回访记录快捷添加
            {
                // Request 26 sends the current record text. The chosen phrase is appended to
                // recordText in onActivityResult.
                Intent intent = new Intent();
                intent.setClass(I1_AddOrEditVisitActivity.this, C3_VisitChooseModeActivity.class);
                intent.putExtra("clinic_id", visit.getClinic().getClinicid());
                intent.putExtra("is_choose_visit_content", true);
                intent.putExtra("choose_mode", 1);// 心情语录
                intent.putExtra("text", recordText.getText().toString().trim());
                startActivityForResult(intent, 26);
            }
            break;
            case R.id.visit_mark_quick_answer_ll:// 回访备注快捷添加
            {
                // Request 27 works the same way for the remark text.
                Intent intent = new Intent();
                intent.setClass(I1_AddOrEditVisitActivity.this, C3_VisitChooseModeActivity.class);
                intent.putExtra("clinic_id", visit.getClinic().getClinicid());
                intent.putExtra("is_choose_visit_content", false);
                intent.putExtra("choose_mode", 2);// 回访备注
                intent.putExtra("text", remarkText.getText().toString().trim());
                startActivityForResult(intent, 27);
            }
            break;
            case R.id.visit_record_voice_iv:// 录音试听
            {
                playOrPauseVoice();
            }
            break;
            case R.id.visit_add_voide_iv: {
                confirmDeleteVoice();
            }
            break;
            default:
                break;
        }
    }

    /**
     * On confirm, playback stops and the recording is replaced by an empty Recording, so
     * refreshVoiceView hides the player. Only the in-memory visit changes here. Cancel does
     * nothing.
     */
    private void confirmDeleteVoice() {
        dialogHelper.showAlert("提示", "确定删除当前录音吗？",
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        audioPlayer.stopPlayback();
                        visit.setRecording(new Recording());
                        refreshVoiceView();
                    }
                },
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                    }
                });
    }

    /**
     * Does nothing without a voice URL. Player states 1 and 2 count as playing and are paused.
     * State 5 with the same URL replays, and state 3 with the same URL resumes. Every other case
     * loads the URL afresh, for example after a new recording replaces the old one.
     */
    private void playOrPauseVoice() {
        String currentUrl = visit.getRecording().getVoiceUrl();
        if (!TextUtils.isEmpty(currentUrl)) {
            playing = true;

            int state = audioPlayer.getPlayState();
            if (state == 1 || state == 2) {// 播放状态
                playing = false;

                // 暂停播放
                audioPlayer.pausePlayback();
                Logger.info("暂停");
            } else {
                if (state == 5 && currentUrl.equals(audioPlayer.getCurrentUrl())) {// 同一url重新播放
                    Logger.info("重播");
                    audioPlayer.replay2();
                } else if (state == 3 && currentUrl.equals(audioPlayer.getCurrentUrl())) {
                    // 继续播放
                    Logger.info("继续播放");
                    audioPlayer.startPlayback();
                } else {
                    Logger.info("播放：" + currentUrl);
                    audioPlayer.playUrl(currentUrl);
                }
            }
        }
    }

    @Override
    public void onPrepared2(MediaPlayer mp) {

    }

    /**
     * Cycles the icon through levels 0, 1, 2, 0… on each progress callback to animate the voice
     * icon.
     */
    @Override
    public void onProgress(MediaPlayer mp, int percent, int duration) {
        voiceLevel++;
        if (voiceLevel > 2) {
            voiceLevel = 0;
        }
        voiceIcon.setImageLevel(voiceLevel);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Resets the icon to its first level and stops the player once the clip ends.
        voiceIcon.setImageLevel(0);

        audioPlayer.stopPlayback();
    }

    @Override
    protected void onDestroy() {
        // Stops playback before dropping the reference, so audio does not outlive the screen.
        audioPlayer.stopPlayback();
        audioPlayer = null;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses only when the player is in state 1 or 2, so nothing keeps playing while the
        // screen is hidden.
        int state = audioPlayer.getPlayState();
        if (state == 1 || state == 2) {
            audioPlayer.pausePlayback();
        }
    }

    /**
     * Opens the employee picker preselected with the visit's doctor and filtered by code 10701.
     * The reply comes back as request 50.
     */
    private void chooseDoctor() {
        Intent intent = new Intent(mContext, EmployeeActivity.class);
        intent.putExtra("doctorId", visit.getDoctor().getDoctorid());
        intent.putExtra("title", getString(R.string.choose_doctor));
        intent.putExtra("select", true);
        intent.putExtra("rt_code", 10701);
        intent.putExtra("is_sendid", isSendId);
        startActivityForResult(intent, 50);
    }

    /**
     * Mode 14 asks the picker for visit types, prefilled with the current type; the reply comes
     * back as request 118.
     */
    private void chooseVisitType() {
        Intent intent = new Intent();
        intent.setClass(I1_AddOrEditVisitActivity.this, C3_VisitChooseModeActivity.class);
        intent.putExtra("clinic_id", visit.getClinic().getClinicid());
        intent.putExtra("choose_mode", 14);// 回访类型
        intent.putExtra("text", visitTypeText.getText().toString().trim());
        startActivityForResult(intent, 118);
    }

    /**
     * Applies each picker's reply by request code. A missing data intent, such as a cancelled
     * picker that returns none, is ignored. resultCode is not checked, so any returned intent is
     * applied.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case 15:
                CustomerBean customer = visit.getCustomer();
                customer.setName(data.getStringExtra("customername"));
                customer.setCustomerid(data.getStringExtra("customerid"));
                customerText.setText(customer.getName());
                break;
            case 27:
                String quickModeMark = data.getStringExtra("visit_mode");

                // Phrases are joined with commas. Example: remark "A" plus the chosen "B" gives
                // "A,B", while an empty remark gives just "B".
                if (!TextUtils.isEmpty(remarkText.getText().toString())) {
                    remarkText.append(",");
                }

                remarkText.append(quickModeMark);
                break;
            case 26:
                String quickMode = data.getStringExtra("visit_mode");

                if (!TextUtils.isEmpty(recordText.getText().toString())) {
                    recordText.append(",");
                }

                recordText.append(quickMode);
                break;
            case 118:
                String visitMode = data.getStringExtra("visit_mode");
                visit.setType(visitMode);
                visitTypeText.setText(visitMode);
                break;
            case 60:
                String date = data.getStringExtra("date");
                visit.setDate(date);
                // The picker returns a full date-time string; it is stored as it is and the label
                // is reformatted to minutes.
                dateText.setText(RoundingUtils.formatDateMinute(RoundingUtils.parseDateTime(visit.getDate())));
                break;
            case 122:
                // The URL is cleared so OnResponseResults sees a local path without a URL and
                // uploads it. The length comes from the local file in milliseconds, divided with
                // integer division: 12500 ms becomes 12 seconds.
                Recording recording = (Recording) data.getSerializableExtra("key_1");
                recording.setUrl("");
                visit.setRecording(recording);

                int duration = audioPlayer.getDuration2(recording.getLocalpath()) / 1000;// 更新长度

                visit.getRecording().setLength(duration);
                refreshVoiceView();
                break;
            case 41:
                String remark = data.getStringExtra("text");
                remarkText.setText(remark);
                break;
            case 40:
                String record = data.getStringExtra("text");
                recordText.setText(record);
                break;
            case 50: {
                String doctorId = data.getStringExtra("doctorId");
                // An empty id means nothing was picked, so the current doctor is kept.
                if (TextUtils.isEmpty(doctorId)) {
                    return;
                }

                String doctorName = data.getStringExtra("doctorName");
                doctorText.setText(doctorName);
                visit.getDoctor().setDoctorname(doctorName);
                visit.getDoctor().setDoctorid(doctorId);
            }
            break;
            case 49: {
                // Same rule for the visitor: without an id the current visitor is kept.
                String doctorId = data.getStringExtra("doctorId");
                if (TextUtils.isEmpty(doctorId)) {
                    return;
                }

                String doctorName = data.getStringExtra("doctorName");
                visitorText.setText(doctorName);
                visit.getVisitor().setDoctorname(doctorName);
                visit.getVisitor().setDoctorid(doctorId);
            }
            break;
        }
    }

    /**
     * Uses the same picker and filters as chooseDoctor, but preselects the visitor and replies as
     * request 49.
     */
    private void chooseVisitor() {
        Intent intent = new Intent();
        intent.putExtra("doctorId", visit.getVisitor().getDoctorid());
        intent.putExtra("title", getString(R.string.choose_doctor));
        intent.putExtra("select", true);
        intent.putExtra("rt_code", 10701);
        intent.putExtra("is_sendid", isSendId);
        intent.setClass(mContext, EmployeeActivity.class);
        startActivityForResult(intent, 49);
    }

    /**
     * 选择客户
     */
    private void chooseCustomer() {
        // The customer list opens in choose mode; the name and id come back as request 15.
        Intent intent = new Intent();
        intent.setClass(mContext, C0_CustomerMainActivity.class);
        intent.putExtra("isChooseCustomer", true);
        startActivityForResult(intent, 15);
    }

    @TargetApi(Build.VERSION_CODES.ECLAIR)
    private void chooseVisitDate() {
        Intent intent = new Intent();
        intent.setClass(mContext, LoopViewDateSelectorActivity.class);
        Date date = RoundingUtils.parseDateTime(visit.getDate());
        if (date != null) {
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH) + 1;
            int day = c.get(Calendar.DAY_OF_MONTH);

            intent.putExtra("year", year);
            intent.putExtra("month", month);
            intent.putExtra("day", day);
            intent.putExtra("hour", c.get(Calendar.HOUR_OF_DAY));
            intent.putExtra("min", c.get(Calendar.MINUTE));
        }

        intent.putExtra("title", getString(R.string.select_visit_date));
        this.startActivityForResult(intent, 60);
        overridePendingTransition(R.anim.slide_bottom_in, 0);
    }

    /**
     * The record is opened with iscanempty false, which matches saveVisit rejecting a blank
     * record. The reply comes back as request 40.
     */
    public void editRecord() {
        Intent intent = new Intent();
        intent.putExtra("title", getString(R.string.visit_record));
        intent.putExtra("text", recordText.getText().toString());
        intent.putExtra("issingline", false);
        intent.putExtra("requst", 40);// 标识
        intent.putExtra("iscanempty", false);
        intent.setClass(mContext, ChangeInfoInputAty.class);
        startActivityForResult(intent, 40);
    }

    /**
     * The remark may be empty, so iscanempty is true. The reply comes back as request 41.
     */
    public void editRemark() {
        Intent intent = new Intent();
        intent.putExtra("title", getString(R.string.visit_mark));
        intent.putExtra("text", remarkText.getText().toString());
        intent.putExtra("issingline", false);
        intent.putExtra("requst", 41);// 标识
        intent.putExtra("iscanempty", true);
        intent.setClass(mContext, ChangeInfoInputAty.class);
        startActivityForResult(intent, 41);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == onTimeButton.getId()) {// 准时
            visit.setState(4);
        } else if (checkedId == overtimeButton.getId()) {// 超时
            visit.setState(3);
        } else if (checkedId == friendButton.getId()) {// 朋友帮回
            visit.setState(5);
        }
    }

    /**
     * 开始回访录音，已有录音时先提示
     */
    private void startRecordVoice() {
        // If the visit has no voice yet, the recorder opens directly. An app recording is
        // confirmed before being replaced, but only the first time, tracked by a config flag. A
        // phone recording cannot be replaced, and only a message is shown.
        Recording recording = visit.getRecording();

        if (!TextUtils.isEmpty(recording.getVoiceUrl())) {
            if (recording.getDevice() == 1
                    || recording.getDevice() == 2) {
                // The flag key is this class's simple name. It is written as "1" before the dialog
                // shows, so even cancelling counts as seen and the next attempt opens the recorder
                // without asking.
                String key = getClass().getSimpleName();
                String infoConfigString = RoundingUtils.getInfoConfigString(mContext, key);
                if (TextUtils.isEmpty(infoConfigString)) {
                    RoundingUtils.putInfoConfigString(mContext, key, "1");
                    dialogHelper
                            .showAlert("提示", "当前回访已有录音，若继续录音会丢弃原录音，确定继续录音吗？",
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
                dialogHelper
                        .showAlertWithButtons(getString(R.string.customer_export_title),
                                "当前回访已有电话录音,不能重复覆盖录音.", "我知道了", null,
                                null);
            }
        } else {
            openRecording(false);
        }
    }

    /**
     * hasVoice is passed as key_2 and the new Recording comes back as request 122.
     */
    private void openRecording(boolean hasVoice) {
        Intent intent = new Intent(mContext, CM_RecordingActivity.class);
        intent.putExtra("key_1", "回访录音");
        intent.putExtra("key_2", hasVoice);
        startActivityForResult(intent, 122);
    }

    /**
     * 更新回访信息
     */
    private void updateVisit() {
        // The loading dialog shows until OnResponseResults dismisses it. Response id 0 tells that
        // method this was an update.
        dialogHelper.showLoadingWithText(getString(R.string.request_updating));

        new AsyncRequestTask(mContext, 0, this) {

            @Override
            public Object executeRunnableRequestData() {
                I1_AddOrEditVisitActivity activity = I1_AddOrEditVisitActivity.this;
                return VisitRequests.updateVisit(activity.mContext, activity.visit);
            }
        };
    }

    /**
     * Checks run in this order: a customer is required, then the state and date rule, then a
     * non-blank record. The first failure shows a toast and stops. Record and remark are copied
     * from the labels before the blank check.
     */
    private void saveVisit() {
        if (TextUtils.isEmpty(visit.getCustomer().getCustomerid())) {
            ToastUtils.show(mContext, getString(R.string.customer_no_blank), Toast.LENGTH_LONG);
            return;
        }

        // Example: a visit dated today with overtime or friend checked is rejected; only on time
        // passes.
        if (isNotAfterToday(visit.getDate())) {// 回访日期不晚于今天，则预约方式只能为准时
            String message = null;
            if (overtimeButton.isChecked()) {
                message = getString(R.string.request_date_and_arrive_ontime);
            } else if (friendButton.isChecked()) {
                message = getString(R.string.request_date_and_arrive_friend);
            }
            if (!TextUtils.isEmpty(message)) {
                ToastUtils.show(mContext, message, Toast.LENGTH_LONG);
                return;
            }
        }

        visit.setRecord(recordText.getText().toString());
        visit.setRemark(remarkText.getText().toString());

        if (TextUtils.isEmpty(visit.getRecord())) {
            ToastUtils.show(mContext, getString(R.string.visit_record_cant_be_blank), Toast.LENGTH_LONG);
            return;
        }

        if (TextUtils.isEmpty(visit.getIdentity())) {// 添加回访
            addVisit();
        } else {// 编辑回访
            updateVisit();
        }
    }

    /**
     * 新增回访信息
     */
    public void addVisit() {
        dialogHelper.showLoadingWithText(getString(R.string.request_adding));
        // Response id 800913 marks an add in OnResponseResults.
        new AsyncRequestTask(mContext, 800913, this) {

            @Override
            public Object executeRunnableRequestData() {
                I1_AddOrEditVisitActivity activity = I1_AddOrEditVisitActivity.this;
                return VisitRequests.addVisit(activity.mContext, activity.visit);
            }
        };
    }

    // 验证给定的时间是否不晚于今天结束，解析失败时也返回true
    private boolean isNotAfterToday(String dateTimeString) {
        // The cutoff is today at 23:59:59; milliseconds keep the current value. Example: at 10:15
        // today, a visit tomorrow at 09:00 is later and gives false.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        long currentTime = calendar.getTimeInMillis();

        //解析给定时间
        try {
            // A parse failure falls through to the final return, so an unreadable date counts as
            // not after today.
            Date date = AppConstants.dateTimeFormat.parse(dateTimeString);
            if (date.getTime() > currentTime) {//晚于今天
                return false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return true;
    }

    @Override
    public void OnResponseResults(int responseId, Object obj) {
        // The dialog is dismissed before the result check, so it also closes on failure. A false
        // result returns with the screen still open, keeping the form for another try.
        dialogHelper.dismissQuietly();
        if (!(Boolean) obj)
            return;

        if (responseId == 800913) {
            ToastUtils.show(mContext, getString(R.string.request_add_success), Toast.LENGTH_SHORT);
        } else {
            ToastUtils.show(mContext, getString(R.string.request_update_success), Toast.LENGTH_SHORT);
        }


        // Starts an upload only when the identity is set when the response arrives and the
        // recording has a local path but no URL, as set at request 122.
        if (!TextUtils.isEmpty(visit.getIdentity())) {
            if (!TextUtils.isEmpty(visit.getRecording().getLocalpath())
                    && TextUtils.isEmpty(visit.getRecording().getUrl())) {
                uploadVoice();
            }
        }

        // The updated visit goes back to the caller with RESULT_OK before the screen closes.
        Intent intent = new Intent();
        intent.putExtra("visit", visit);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Sends the visit identity, clinic, customer, local file path and length to UploadManager,
     * plus the fixed value 4.
     */
    public void uploadVoice() {
        UploadManager.getInstance().uploadVoice(mContext,
                visit.getIdentity(),
                visit.getClinic().getClinicid(),
                visit.getCustomer().getCustomerid(),
                visit.getRecording().getLocalpath(),
                visit.getRecording().getLength(),
                4);
    }
}
