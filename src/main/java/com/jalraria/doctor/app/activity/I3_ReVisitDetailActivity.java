/*
 * Shows one customer revisit record and offers actions on it: open the customer, call or message
 * them, edit or delete the record, and play or re-upload its voice clip. onCreate reads the
 * ReVisit from the intent and draws it at once, then asks the server for the full detail; the
 * answer comes back through OnResponseResults, which redraws from the same revisit object. All
 * screen updates go through refreshVisitInfo and refreshVoiceView, which read only from revisit,
 * so any change to that object must be followed by one of them. The voice clip moves through a
 * state value on the recording: 0 unresolved, 1 lookup pending, 2 unusable and 3 URL known. Upload
 * progress arrives from the shared UploadManager through onUploadItem.
 */
package com.jalraria.doctor.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.res.util.ToastUtils;

import com.jalraria.doctor.app.bean.CustomerBean;
import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.VisitRequests;
import com.jalraria.doctor.app.basedata.CurrentClinicPrivileges;
import com.jalraria.doctor.app.bean.ClinicInfo;
import com.jalraria.doctor.app.bean.DoctorInfo;
import com.jalraria.doctor.app.bean.ReVisit;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.callinterface.UploadItemCallback;
import com.jalraria.doctor.app.dao.UploadManager;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.glide.GlideRequestFactory;
import com.jalraria.doctor.app.glide.ImageLoader;
import com.jalraria.doctor.app.sql.ChatItem;
import com.jalraria.doctor.app.sql.UploadItem;
import com.jalraria.doctor.app.utils.AppActionUtils;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.utils.Logger;
import com.jalraria.doctor.app.utils.PermissionHelper;
import com.jalraria.doctor.app.utils.PermissionRequester;
import com.jalraria.doctor.app.view.RoundImageView;
import com.jalraria.doctor.app.view.RoundRectImageView;
import com.jalraria.doctor.task.RequestTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click listener for each tappable view and as the result receiver for the delete
 * and detail requests. It is also an upload listener, registered with UploadManager between
 * onCreate and onDestroy.
 */
public class I3_ReVisitDetailActivity extends BaseActivity implements OnClickListener,ResponseResultInterface,UploadItemCallback {
    private TextView titleText,customerNameText,dateText,doctorNameText,visitorNameText,stateText,recordText,remarkText;
    private Button deleteButton;
    private RelativeLayout detailLayout;
    private ImageView customerDetailIcon,sexIcon;
    private LinearLayout phoneLayout,chatLayout,editLayout,iconLayout;
    private ImageView stateIcon;
    private RoundImageView doctorAvatar,visitorAvatar;
    private RoundRectImageView customerAvatar;
    private TextView typeText;
    private LinearLayout customerTagLayout;
    /**
     * Created lazily in callPhone on first use and reused for every later call prompt.
     */
    private DialogHelper callDialog;
    /**
     * Holds the two numbers offered by the phone chooser. Each map has the keys phone and
     * phonevestee. callCustomer and contactCustomer clear and refill it right before
     * showPhoneListDialog, and PhoneListAdapter reads this same list, so it must not change while
     * that dialog is open.
     */
    private List<Map<String, String>> phoneList = new ArrayList<Map<String, String>>(2);
    /**
     * phoneDialog is the chooser shown last, and PhoneListAdapter rows close it through this
     * field. deleteDialog is rebuilt on each showDeleteDialog.
     */
    private Dialog phoneDialog = null, deleteDialog;
    /**
     * The record on screen. readIntentData makes sure it is non-null before any view is drawn.
     * Later updates (detail request, edit result, upload state) change this object in place and
     * then redraw.
     */
    private ReVisit revisit;
    /**
     * Becomes false when the caller passes customer_detail false. The arrow icon is then hidden
     * and the header stops taking clicks.
     */
    private boolean showCustomerDetail = true;
    /**
     * Clinic in which the record was created. It falls back to the current session clinic and is
     * checked against the record's clinic before a delete may go ahead.
     */
    private String createClinicId;
    /**
     * Set once in bindListeners from the session privileges. It gates the phone button and the
     * non-chat branch of contactCustomer.
     */
    private boolean hasDoctorRights = false;
    /**
     * Created on the first phone tap and kept, so onRequestPermissionsResult can hand the system
     * answer back to it.
     */
    private PermissionHelper permissionHelper;

    /**
     * True only from onPrepared until completion, error, a stop tap or onPause. While a clip is
     * still preparing it stays false.
     */
    private boolean isVoicePlaying = false;
    private RelativeLayout voiceLayout;
    private ImageView voiceBar,playButton,reuploadIcon;
    private TextView durationText,uploadStatusText;
    /**
     * Built while the activity is constructed on the main thread, so posted work runs on the UI
     * thread.
     */
    private Handler handler = new Handler();
    /**
     * At most one player exists at a time. Every stop path releases it and sets this field to
     * null, and toggleVoicePlayback creates a fresh one when needed.
     */
    private MediaPlayer mediaPlayer = null;
    /**
     * Spinner shown while a clip prepares. It is dismissed on prepare, error, lookup failure,
     * pause and destroy.
     */
    private DialogHelper loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The steps below must keep their order: the dialog helper first, then the intent data,
        // views, listeners and first draw, and only then the server request.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.visit_detail);

        // Created first, so every later path that shows or dismisses it finds it set.
        loadingDialog = new DialogHelper(activity);
        // Must run before bindListeners, which reads the revisit's visitor to decide privileges
        // and then draws the record.
        readIntentData();
        // The views must exist before bindListeners attaches listeners and fills them.
        findViews();
        bindListeners();
        // The record is already drawn from the intent copy. This request refreshes it with server
        // data and answers under code 3583.
        requestVisitDetail();
        // Registering lets onUploadItem receive re-upload progress. onDestroy removes this
        // listener again, so the manager stops calling a finished screen.
        UploadManager.getInstance().listeners.add(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops and frees any player still held, since its callbacks touch this screen's views and
        // loading dialog.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if(loadingDialog!=null)
            loadingDialog.dismissQuietly();
        UploadManager.getInstance().listeners.remove(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen ends playback rather than pausing it. A later tap starts the clip
        // from the beginning with a new player.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            if(loadingDialog!=null)
                loadingDialog.dismissQuietly();
            // The button goes back to its static frame, so no running animation is left showing
            // when the user returns.
            if(playButton!=null) {
                AnimationDrawable voiceAnimation = (AnimationDrawable) playButton.getBackground();
                voiceAnimation.stop();
                playButton.setBackgroundResource(R.anim.audio_play);
                playButton.setBackgroundResource(R.drawable.common_play_3);
            }
            isVoicePlaying = false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards the system answer so the pending call-phone request can run its onGranted or
        // onDenied callback.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (null != permissionHelper) {
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void on_btn_back(View v) {
        // Back button in the title bar; it follows the same path as the hardware back key.
        this.onBackPressed();
    }

    private void readIntentData(){
        Intent intent = getIntent();
        if (intent != null) {
            // A missing or empty create_clinicid means the record counts as belonging to the
            // clinic the session is in.
            createClinicId = intent.getStringExtra("create_clinicid");
            if (TextUtils.isEmpty(createClinicId)) {
                createClinicId = UserSession.getCurrentClinic().getClinicid();
            }
            revisit = (ReVisit) intent.getSerializableExtra("revisit");
            if (revisit != null) {
                // The voice state is reset to 0, so a recording carried over from the list page
                // starts unresolved and the first tap on the bar looks up its URL.
                revisit.getRecording().setVoicestate(0);
            }
            showCustomerDetail = intent.getBooleanExtra("customer_detail", true);
        }

        // Covers both a missing intent and a missing revisit extra, so later code never sees a
        // null revisit.
        if (revisit == null)
            revisit = new ReVisit();

    }

    private void findViews(){
        typeText = (TextView) findViewById(R.id.typeText);
        detailLayout = (RelativeLayout) findViewById(R.id.detailLayout);

        customerDetailIcon = (ImageView) findViewById(R.id.customerDetailIcon);
        customerAvatar = (RoundRectImageView) findViewById(R.id.customerAvatur);
        customerTagLayout = (LinearLayout) findViewById(R.id.customerTagLayout);
        sexIcon = (ImageView)findViewById(R.id.sexIcon);
        customerNameText = (TextView) findViewById(R.id.customerNameText);
        iconLayout = (LinearLayout) findViewById(R.id.iconLayout);
        dateText = (TextView) findViewById(R.id.dateText);

        doctorAvatar = (RoundImageView)findViewById(R.id.doctorAvatar);
        visitorAvatar = (RoundImageView)findViewById(R.id.visitorAvatar);

        doctorNameText = (TextView) findViewById(R.id.doctorNameText);
        visitorNameText = (TextView) findViewById(R.id.visitorNameText);
        stateText = (TextView) findViewById(R.id.stateText);
        recordText = (TextView) findViewById(R.id.recordText);
        remarkText = (TextView) findViewById(R.id.remarkText);
        stateIcon = (ImageView) findViewById(R.id.stateIcon);
        chatLayout = (LinearLayout) findViewById(R.id.chatLayout);
        phoneLayout = (LinearLayout) findViewById(R.id.phoneLayout);
        editLayout = (LinearLayout) findViewById(R.id.editLayout);
        titleText = (TextView) findViewById(R.id.titleText);
        deleteButton = (Button) findViewById(R.id.deleteButton);

        voiceLayout = (RelativeLayout) findViewById(R.id.voiceLayout);
        voiceBar = (ImageView) findViewById(R.id.voiceBar);
        durationText = (TextView) findViewById(R.id.durationText);
        playButton = (ImageView) findViewById(R.id.playButton);
        reuploadIcon = (ImageView)findViewById(R.id.reuploadIcon);
        uploadStatusText = (TextView) findViewById(R.id.uploadStatusText);

        // The second call replaces the first, so the button starts on the static play frame.
        playButton.setBackgroundResource(R.anim.audio_play);
        playButton.setBackgroundResource(R.drawable.common_play_3);
        // The voice bar gets its listener here rather than in bindListeners. onClick then routes
        // it through the voice state checks.
        voiceBar.setOnClickListener(this);
    }

    private void bindListeners(){
        detailLayout.setOnClickListener(this);
        chatLayout.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        editLayout.setOnClickListener(this);

        titleText.setText(R.string.revisit_detail);
        deleteButton.setText(R.string.delete);
        deleteButton.setOnClickListener(this);

        //根据当前doctor在当前clinic的权限
        String doctorId = revisit.getVisitor().getDoctorid();
        // Edit and delete rights are checked with the record's visitor doctor id, not the
        // logged-in doctor's.
        boolean canDel = CurrentClinicPrivileges.hasPrivilege10707Or10704(doctorId);
        boolean canEdit = CurrentClinicPrivileges.hasPrivilege10706Or10703(doctorId);
        // Without edit rights, the edit entry and its divider are removed from the layout, not
        // just disabled.
        if(!canEdit) {
            findViewById(R.id.divider_revisit_dt).setVisibility(View.GONE);
            this.editLayout.setVisibility(View.GONE);
        }

        // Delete rights both show and enable the button; without them it is gone and not
        // clickable.
        if (canDel) {
            deleteButton.setClickable(true);
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            deleteButton.setClickable(false);
            deleteButton.setVisibility(View.GONE);
        }

        if (!showCustomerDetail) {
            customerDetailIcon.setVisibility(View.GONE);
            detailLayout.setClickable(false);
        }

        // Read only here, so a privilege change during the screen's life is not picked up.
        hasDoctorRights = CurrentClinicPrivileges.hasPrivilege10009();

        // First draw, from the intent copy, before the detail request answers.
        refreshVisitInfo();
    }

    @Override
    public void onUploadItem(UploadItem uploadItem) {
        // Only uploads of type 4, the type uploadVoice passes, for this record's clinic and
        // customer are considered. The guid must then match the recording's parentid before any
        // state is copied.
        if(uploadItem.getUploadtype().intValue()==4&&uploadItem.getClinicid().equals(revisit.getClinic().getClinicid())&&uploadItem.getCustomerid().equals(revisit.getCustomer().getCustomerid())){
            Logger.error("回访上传--结束" + uploadItem.getGuid()+"状态"+uploadItem.getLocalsendstatus());
            if(uploadItem.getGuid().equals(revisit.getRecording().getParentid())){
                // The manager's local send status becomes the recording's upload state.
                // refreshVoiceView maps it to a label: 1 in progress, 2 failed with retry, any
                // other value the device label.
                revisit.getRecording().setUploadState(uploadItem.getLocalsendstatus());
                refreshVoiceView();
            }
        }
    }

    /**
     * 刷新回访信息
     */
    private void refreshVisitInfo(){
        // Only a clinic whose isprofessional value is 1 shows the visit type. For any other clinic
        // the type row divider is hidden.
        if(1==UserSession.getCurrentClinic().getIsprofessional()){
            typeText.setText(revisit.getType());
            findViewById(R.id.divider_revisit_type).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.divider_revisit_type).setVisibility(View.GONE);
        }
        //设置病人头像
        CustomerBean customer = revisit.getCustomer();
        String imageUrl = customer.getPicture();
        String sex = customer.getSex();
        // 1 男, 2 女, 0 未知
        int sexType;
        // The sex text is compared with the localized male and female strings. Any other non-empty
        // value hides the icon just as an empty one does, and 0 is passed to the avatar loader.
        if (!TextUtils.isEmpty(sex)) {
            sexIcon.setVisibility(View.VISIBLE);
            if (sex.equals(getString(R.string.male))) {
                sexIcon.setImageResource(R.drawable.icon_male);
                sexType = 1;
            } else if (sex.equals(getString(R.string.female))) {
                sexIcon.setImageResource(R.drawable.icon_female);
                sexType = 2;
            } else {
                sexIcon.setVisibility(View.GONE);
                sexType = 0;
            }
        }else{
            sexIcon.setVisibility(View.GONE);
            sexType = 0;
        }
        // Example: a sex equal to the female string gives the female icon and sexType 2 for the
        // avatar.
        ImageLoader.loadPatientAvatar(context, imageUrl, sexType, customerAvatar);

        //爲病人名称添加vip 收费大小圖標
        LinearLayout customerNameLay = customerTagLayout;
        CommonUtils.showStarIcons(context, customerNameLay, customer.getPatientstar());

        //设置客户名称
        String name = customer.getName();
        if (!TextUtils.isEmpty(name)) {
            customerNameText.setText(name);
        } else {
            customerNameText.setText("");
        }

        // Tracks whether any status icon was added, so the row can be hidden when it would be
        // empty.
        boolean hasIcon = false;

        // Cleared first because this method runs again after the detail request and after an edit.
        // Without the clear, the icons would be added a second time.
        iconLayout.removeAllViews();
        Resources resources = this.getResources();
        int height = resources.getDimensionPixelSize(R.dimen.visit_item_icon_height);
        int spacing = resources.getDimensionPixelSize(R.dimen.space_half);
        // One LayoutParams object is shared by every icon below: a square of
        // visit_item_icon_height with space_half to its right.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.width = height;
        params.height = height;
        params.setMargins(0, 0, spacing, 0);

        String weixinId = customer.getIsweixin();
        // Any non-empty isweixin value shows the chat icon, while contactCustomer opens chat only
        // for the exact value 1.
        if (!TextUtils.isEmpty(weixinId)) {
            ImageView weixinIcon = new ImageView(context);
            weixinIcon.setLayoutParams(params);
            weixinIcon.setImageResource(R.drawable.common_mini_wechat);
            iconLayout.addView(weixinIcon);
            hasIcon = true;
        }

        if (!TextUtils.isEmpty(customer.getImg()) && customer.getImg().equals("1")) {
            ImageView loveIcon = new ImageView(context);
            loveIcon.setLayoutParams(params);
            loveIcon.setImageResource(R.drawable.common_mini_love);
            iconLayout.addView(loveIcon);
            hasIcon = true;
        }

        // Debts and advance pay are parsed as decimals and show their icon only when above zero.
        // For example, 0 or 0.00 adds nothing, while 12.5 adds the icon.
        if (!TextUtils.isEmpty(customer.getDebts()) && Double.parseDouble(customer.getDebts()) > 0) {
            ImageView dueIcon = new ImageView(context);
            dueIcon.setLayoutParams(params);
            dueIcon.setImageResource(R.drawable.common_mini_plan);
            iconLayout.addView(dueIcon);
            hasIcon = true;
        }

        if (!TextUtils.isEmpty(customer.getAdvancepay()) && Double.parseDouble(customer.getAdvancepay()) > 0) {
            ImageView redPlanIcon = new ImageView(context);
            redPlanIcon.setLayoutParams(params);
            redPlanIcon.setImageResource(R.drawable.common_mini_redplan);
            iconLayout.addView(redPlanIcon);
            hasIcon = true;
        }

        // Either history being non-empty adds a single attachment icon.
        if (!TextUtils.isEmpty(customer.getAllergichistory()) || !TextUtils.isEmpty(customer.getDiseasehistory())) {
            ImageView accessoryIcon = new ImageView(context);
            accessoryIcon.setLayoutParams(params);
            accessoryIcon.setImageResource(R.drawable.common_mini_attachment);
            iconLayout.addView(accessoryIcon);
            hasIcon = true;
        }

        //根据病人个人信息，爲病人名称添加 费用等级图標
        if (!TextUtils.isEmpty(customer.getVip())) { // 费用等级
            // Reached for any non-empty vip value. CommonUtils picks this fee-level icon's image
            // from the customer.
            ImageView feeLevel = new ImageView(context);
            feeLevel.setLayoutParams(params);
            CommonUtils.setCustomerLevelIcon(feeLevel, customer);

            iconLayout.addView(feeLevel);
            hasIcon = true;
        }
        //根据病人个人信息，爲病人名称添加 VIP病人图標
        String vipLevel = getString(R.string.common_level_vip);
        // A vip value equal to the localized VIP level adds a second icon, so such a customer
        // shows both the fee-level icon and the VIP icon.
        if (!TextUtils.isEmpty(customer.getVip()) && vipLevel.equals(customer.getVip())) { // vip病人
            ImageView vipLevelIcon = new ImageView(context);
            vipLevelIcon.setLayoutParams(params);
            vipLevelIcon.setImageResource(R.drawable.common_mini_vip);
            iconLayout.addView(vipLevelIcon);
            hasIcon = true;
        }

        //设置患者分类icon
        String cateGory = customer.getTreatment();
        // The checks run in the order normal, retry, first and stop at the first match. At most
        // one category icon is added, even if the treatment text contains several of these words.
        if(cateGory.contains(getString(R.string.category_normal))){
            ImageView categoryIcon = new ImageView(context);
            categoryIcon.setImageResource(R.drawable.icon_cat_normal);
            categoryIcon.setLayoutParams(params);
            iconLayout.addView(categoryIcon);
            hasIcon = true;
        }else if(cateGory.contains(getString(R.string.category_retry))){
            ImageView categoryIcon = new ImageView(context);
            categoryIcon.setImageResource(R.drawable.icon_cat_revisit);
            categoryIcon.setLayoutParams(params);
            iconLayout.addView(categoryIcon);
            hasIcon = true;
        }else if(cateGory.contains(getString(R.string.category_first))){
            ImageView categoryIcon = new ImageView(context);
            categoryIcon.setImageResource(R.drawable.icon_cat_first);
            categoryIcon.setLayoutParams(params);
            iconLayout.addView(categoryIcon);
            hasIcon = true;
        }

        if(!hasIcon){
            this.iconLayout.setVisibility(View.GONE);
        }else {
            this.iconLayout.setVisibility(View.VISIBLE);
        }

        // The stored date text is parsed and shown to the minute. An empty date clears the field.
        String timestamp = revisit.getDate();
        if (!TextUtils.isEmpty(timestamp)) {

            dateText.setText(CommonUtils.formatDateMinute(CommonUtils.parseDateTime(timestamp)));
        } else {
            dateText.setText("");
        }

        DoctorInfo recorder = revisit.getDoctor();
        String doctorName = recorder.getDoctorname();
        // With no recorder name, the divider under the recorder row is hidden and the recorder
        // avatar's visibility is left unchanged.
        if (!TextUtils.isEmpty(doctorName)) {
            doctorNameText.setText(doctorName);

            //设置头像
            String doctorPortraitUrl = recorder.getPicture();
            if (!TextUtils.isEmpty(doctorPortraitUrl)) {
                doctorAvatar.setVisibility(View.VISIBLE);
                // The recorder photo loads with this activity as the Glide scope and with a
                // placeholder, unlike the visitor photo below.
                GlideRequestFactory.with(this).load(doctorPortraitUrl).placeholder(R.drawable.common_head_portrait_big).
                        into(doctorAvatar);
            } else {
                doctorAvatar.setVisibility(View.GONE);
            }
        } else {
            doctorNameText.setText("");
            findViewById(R.id.divider_visit_doctor).setVisibility(View.GONE);
        }

        //设置回访接待人信息
        DoctorInfo visitor = revisit.getVisitor();
        String visitorName = visitor.getDoctorname();
        if (!TextUtils.isEmpty(visitorName)) {
            visitorNameText.setText(visitorName);
            String visitorPortraitUrl = visitor.getPicture();
            if (!TextUtils.isEmpty(visitorPortraitUrl)) {
                visitorAvatar.setVisibility(View.VISIBLE);
                // The visitor photo loads through the application context, with no placeholder.
                GlideRequestFactory.withContext(context.getApplicationContext()).load(visitorPortraitUrl).
                        into(visitorAvatar);
            } else {
                visitorAvatar.setVisibility(View.GONE);
            }
        } else {
            // An empty visitor shows the remain-to-select hint instead of a name.
            visitorNameText.setText("");
            visitorNameText.setHint(getString(R.string.remain_to_select));
        }

        // The icon defaults to the follow drawable, which the trace cases keep.
        String state = "";
        int icon = R.drawable.follow;
        int currentState = revisit.getState();
        // States 0 to 2 and 3 to 5 map to the same three labels: 0 and 3 plan, 1 and 4 trace, 2
        // and 5 finished. Any other value leaves the label empty with the follow icon.
        switch (currentState) {
            case 0: //计划
                state = getResources().getString(R.string.plan);
                icon = R.drawable.informal;
                break;
            case 1: //跟踪
                state = getResources().getString(R.string.trace);
                break;
            case 2: //完成
                state = getResources().getString(R.string.finsh);
                icon = R.drawable.finish;
                break;
            case 3:
                state = getResources().getString(R.string.plan);
                icon = R.drawable.informal;
                break;
            case 4:
                state = getResources().getString(R.string.trace);
                break;
            case 5:
                state = getResources().getString(R.string.finsh);
                icon = R.drawable.finish;
                break;
            default: {
            }
        }
        stateText.setText(state);
        stateIcon.setBackgroundResource(icon);

        String record = revisit.getRecord();
        if (!TextUtils.isEmpty(record)) {
            recordText.setText(record);
        } else {
            recordText.setText("");
        }

        String remark = revisit.getRemark();
        if (!TextUtils.isEmpty(remark)) {
            remarkText.setText(remark);
        } else {
            remarkText.setText("");
        }

        // The voice row is redrawn last, from the same revisit.
        refreshVoiceView();
    }
    /**
     * Shows the voice row only for a recording that has both a URL and a positive length. It keeps
     * the upload label and the retry action in step with the recording's upload state.
     */
    private void refreshVoiceView(){
        String voiceUrl = revisit.getRecording().getVoiceUrl();
        // The cast to int drops any fraction, so a length below 1 gives 0 and hides the row.
        int duration = (int) revisit.getRecording().getLength();

        if (!TextUtils.isEmpty(voiceUrl) && duration > 0) {
            voiceLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.line_voice_rl).setVisibility(View.VISIBLE);
            uploadStatusText.setVisibility(View.VISIBLE);
            int deviceUploadState = revisit.getRecording().getUploadState();
            // Upload state 1 shows a grey, disabled in-progress label. State 2 shows a blue,
            // enabled retry label with its icon. Any other value shows a grey, disabled label.
            switch (deviceUploadState) {
                case 1: {
                    uploadStatusText.setText("上传中");
                    uploadStatusText.setTextColor(getResources().getColor(R.color.gray_999));
                    uploadStatusText.setEnabled(false);
                    reuploadIcon.setVisibility(View.GONE);
                    break;
                }
                case 2: {
                    //语音上传失败时，显示重新上传
                    uploadStatusText.setEnabled(true);
                    uploadStatusText.setText("重新上传");
                    uploadStatusText.setTextColor(getResources().getColor(R.color.blue));
                    reuploadIcon.setVisibility(View.VISIBLE);
                    break;
                }
                default: {
                    // Recordings with device 1 or 2 show no label. Any other device value shows
                    // the phone-recording label.
                    if (revisit.getRecording().getDevice() == 1 || revisit.getRecording().getDevice() == 2) {
                        uploadStatusText.setText("");
                    } else
                        uploadStatusText.setText("电话录音");
                    uploadStatusText.setTextColor(getResources().getColor(R.color.gray_999));
                    uploadStatusText.setEnabled(false);
                    reuploadIcon.setVisibility(View.GONE);
                    break;
                }
            }
            // Set again on each redraw, replacing the previous listener. It reads the upload state
            // at tap time, so only a failed upload (state 2) reacts.
            uploadStatusText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(CommonUtils.isRapidRepeatTwoHundredMs())
                        return;
                    switch (revisit.getRecording().getUploadState()){
                        case 2:
                        {
                            Logger.error("重新上传--" + revisit.getRecording().getLocalpath());
                            // The state moves to 1 before the upload starts, so a second tap finds
                            // no case to act on. The label is updated by hand here rather than
                            // through refreshVoiceView.
                            revisit.getRecording().setUploadState(1);
                            uploadStatusText.setText("上传中");
                            uploadStatusText.setTextColor(getResources().getColor(R.color.gray_999));
                            uploadStatusText.setEnabled(false);
                            reuploadIcon.setVisibility(View.GONE);
                            // The outcome comes back later through onUploadItem, which redraws
                            // this row.
                            uploadVoice();
                            break;
                        }
                    }
                }
            });
            durationText.setText(CommonUtils.formatSeconds(duration));

            // The bar width grows linearly with length up to 150 and is capped at the maximum.
            // Example with minWidth 60 and maxWidth 210: a duration of 75 gives 60 + 150 * 0.5 =
            // 135, and a duration of 300 gives 360, cut to 210.
            ViewGroup.LayoutParams params = voiceBar.getLayoutParams();
            int maxWidth = this.getResources().getDimensionPixelSize(R.dimen.voice_play_bar_width);
            int minWidth = this.getResources().getDimensionPixelSize(R.dimen.voice_duration_min_width);
            // Dividing by 150d keeps the division in floating point. Integer division would give 0
            // for any length below 150 and pin every short clip at the minimum width.
            params.width = minWidth + (int)((maxWidth - minWidth) * (duration / 150d));
            if (params.width > maxWidth) {
                params.width = maxWidth;
            }
            voiceBar.setLayoutParams(params);

        } else {
            // Without a playable clip, both the row and its separator line are hidden.
            voiceLayout.setVisibility(View.GONE);
            findViewById(R.id.line_voice_rl).setVisibility(View.GONE);
        }
    }

    /**
     * Opens C1_CustomerDetailActivity for the record's own clinic, which can differ from the
     * session clinic, with is_hide_add set to true.
     */
    private void openCustomerDetail() {
        CustomerBean customer = revisit.getCustomer();
        ClinicInfo clinic = revisit.getClinic();

        Intent intent = new Intent();
        intent.setClass(context, C1_CustomerDetailActivity.class);
        intent.putExtra("is_hide_add", true);
        intent.putExtra("clinic_id", clinic.getClinicid());
        intent.putExtra("customer_id", customer.getCustomerid());
        startActivity(intent);
    }

    /**
     * Chooses how to dial. With both numbers, a chooser of type 1 is shown. With one, that number
     * goes straight to callPhone with its matching label. With none, a toast is shown.
     */
    public void callCustomer() {
        final CustomerBean customer = revisit.getCustomer();
        String phone = customer.getPhone();
        String phone2 = customer.getPhone1();
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(phone2)) {
            // Cleared first, so the chooser never shows numbers from an earlier tap.
            phoneList.clear();

            Map<String,String> map1=new HashMap<String, String>();
            map1.put("phone",customer.getPhone());
            map1.put("phonevestee",customer.getPhonevestee());
            phoneList.add(map1);

            Map<String,String> map2=new HashMap<String, String>();
            map2.put("phone",customer.getPhone1());
            map2.put("phonevestee",customer.getPhonevestee1());
            phoneList.add(map2);
            // 1: 拨打电话
            showPhoneListDialog(1, getString(R.string.call_customer));
        } else {
            if (!TextUtils.isEmpty(phone)) {
                callPhone(phone,customer.getPhonevestee());
            } else if (!TextUtils.isEmpty(phone2)) {
               callPhone(phone2,customer.getPhonevestee1());
            } else {
                Toast.makeText(this, getString(R.string.no_phone_call_customer), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void contactCustomer() {
        CustomerBean customer = revisit.getCustomer();
        // Chat opens only when isweixin is exactly 1. Any other customer is reached through
        // DoctorAdviceActivity, which needs hasDoctorRights and a phone number.
        if (customer.getIsweixin().equals("1")) {
            ChatItem item = new ChatItem();
            Intent chatIntent = new Intent();
            chatIntent.setClass(context, D11_ChattingAty.class);
            ChatItem chatItem = new ChatItem();
            // The chat item is keyed by the record's clinic, and the same clinic id is also stored
            // as its token.
            chatItem.setClinicid(revisit.getClinic().getClinicid());
            chatItem.setOpenid(customer.getOpenid());
            chatItem.setCustomername(customer.getName());
            chatItem.setCustomerid(customer.getCustomerid());
            chatItem.setCanim("0");
            chatItem.setMsgsource(1);
            chatItem.setToken(revisit.getClinic().getClinicid());
            chatItem.setHeadimgurl(customer.getPicture());
            chatItem.setSex(customer.getSex());
            chatIntent.putExtra("chat", chatItem);
            chatIntent.putExtra("iscustomer", true);
            startActivity(chatIntent);
        } else {
            if (!hasDoctorRights) {
                ToastUtils.show(context, getString(R.string.FunctionCurrentIsPro),Toast.LENGTH_LONG);
                return;
            }
            String name = customer.getName();
            String phone = customer.getPhone();
            String phone2 = customer.getPhone1();
            // Same number choice as callCustomer, but list type 0 makes the rows call
            // openDoctorAdvice instead of dialling.
            if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(phone2)) {
                phoneList.clear();
                Map<String,String> map1=new HashMap<String, String>();
                map1.put("phone",customer.getPhone());
                map1.put("phonevestee",customer.getPhonevestee());
                phoneList.add(map1);

                Map<String,String> map2=new HashMap<String, String>();
                map2.put("phone",customer.getPhone1());
                map2.put("phonevestee",customer.getPhonevestee1());
                phoneList.add(map2);
                // 0: 发送消息
                showPhoneListDialog(0, getString(R.string.sms_customer));
            } else {
                if (!TextUtils.isEmpty(phone)) {
                    openDoctorAdvice(phone,name,customer);
                } else if (!TextUtils.isEmpty(phone2)) {
                    openDoctorAdvice(phone2,name,customer);
                } else {
                    Toast.makeText(this, getString(R.string.no_phone_can_sms_customer), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    private void openEditVisit() {
        // A second check, separate from the visitor-based canEdit in bindListeners. It looks for
        // the text 10703 or 10706 in the session clinic's privilege string.
        String privilege = UserSession.getCurrentClinic().getPrivileges();
        if (!privilege.contains(String.valueOf(10703)) &&
                !privilege.contains(String.valueOf(10706))) {
            ToastUtils.show(context, getString(R.string.remind_no_permis),Toast.LENGTH_SHORT);
            return;
        }

        Intent intent = new Intent();
        intent.setClass(context, I1_AddOrEditVisitActivity.class);
        intent.putExtra("visit", revisit);
        // Request code 23 is matched in onActivityResult, which copies the edited record back.
        startActivityForResult(intent, 23);
    }

    //点击播放录音
    private void toggleVoicePlayback() {
        // The button background is read once here and reused by every callback below.
        final AnimationDrawable voiceAnimation= (AnimationDrawable) playButton.getBackground();
        // Takes the stop branch only once playback has actually started. A tap while the clip is
        // still preparing goes to the start branch and resets the same player.
        if (isVoicePlaying && mediaPlayer != null) {
            // The animation reset is posted to the handler, while the player is stopped and
            // released right away.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    voiceAnimation.stop();
                    playButton.setBackgroundResource(R.anim.audio_play);
                    playButton.setBackgroundResource(R.drawable.common_play_3);
                }
            });
            isVoicePlaying = false;
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        } else {

            // An empty URL ends here with a toast, before any player is made.
            if (TextUtils.isEmpty(revisit.getRecording().getVoiceUrl())) {
                ToastUtils.show(context, getString(R.string.common_no_voice), Toast.LENGTH_LONG);
                isVoicePlaying = false;
                voiceAnimation.stop();
                return;
            }

            try {
                // A held player is reused and reset, so it accepts a new data source.
                if (mediaPlayer == null) {
                    mediaPlayer = new MediaPlayer();
                }
                mediaPlayer.reset();
                mediaPlayer.setDataSource(revisit.getRecording().getVoiceUrl());
                // Preparation is asynchronous. The loading dialog stays up until onPrepared or
                // onError dismisses it.
                mediaPlayer.prepareAsync();
                loadingDialog.showLoadingWithText(getString(R.string.common_loading));
                //准备成功
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer arg0) {
                        Logger.error("voice_play_onPrepared  duration=" + mediaPlayer.getDuration());
                        loadingDialog.dismissQuietly();
                        mediaPlayer.start();
                        voiceAnimation.start();
                        // The flag becomes true only here, once sound actually starts.
                        isVoicePlaying = true;
                    }

                });
                //播放完成
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        Logger.error("voice_play_end");
                        voiceAnimation.stop();
                        playButton.setBackgroundResource(R.anim.audio_play);
                        playButton.setBackgroundResource(R.drawable.common_play_3);
                        // Released here because a finished player is not reused; the next tap
                        // builds a new one.
                        if (mediaPlayer != null) {
                            mediaPlayer.release();
                            mediaPlayer = null;
                        }
                        isVoicePlaying = false;
                    }
                });
                //错误
                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
                        Logger.error("voice_play_onError");
                        loadingDialog.dismissQuietly();
                        ToastUtils.show(context, getString(R.string.cannot_play_voice),Toast.LENGTH_LONG);
                        voiceAnimation.stop();
                        playButton.setBackgroundResource(R.anim.audio_play);
                        playButton.setBackgroundResource(R.drawable.common_play_3);
                        if (mediaPlayer != null) {
                            mediaPlayer.release();
                            mediaPlayer = null;
                        }
                        isVoicePlaying = false;
                        // Returning false reports the error as not handled by this listener.
                        return false;
                    }
                });
            } catch (Exception e) {
                // Failures from setDataSource or prepareAsync land here and get the same cleanup
                // as onError.
                Logger.error("voice_play_error");
                loadingDialog.dismissQuietly();
                ToastUtils.show(context, getString(R.string.cannot_play_voice),Toast.LENGTH_LONG);
                voiceAnimation.stop();
                playButton.setBackgroundResource(R.anim.audio_play);
                playButton.setBackgroundResource(R.drawable.common_play_3);
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                isVoicePlaying = false;
            }
        }
    }

    /**
     * Lists the numbers in phoneList for the chooser dialog. listType decides what a row tap does:
     * 0 opens DoctorAdviceActivity, 1 asks to dial.
     */
    class PhoneListAdapter extends BaseAdapter {
        int listType = 0;
        List<Map<String, String>> phoneMaps;

        PhoneListAdapter(List<Map<String, String>> ph,int listType) {
            phoneMaps = ph;
            this.listType=listType;
        }

        @Override
        public int getCount() {
            return phoneMaps.size();
        }

        @Override
        public Object getItem(int position) {
            return phoneMaps.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            final Map<String, String> phoneMap = phoneMaps.get(position);
            PhoneViewHolder holder;
            // Row views are recycled through the holder stored in the view tag.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.dialog_tip_list_find, null);
                holder = new PhoneViewHolder();
                holder.itemLayout = (LinearLayout) view.findViewById(R.id.item_tipfind);
                holder.phoneText = (TextView) view.findViewById(R.id.phoneNoText);
                holder.vesteeText = (TextView) view.findViewById(R.id.phoneLabelText);

                view.setTag(holder);
            } else {
                holder = (PhoneViewHolder) view.getTag();
            }

            holder.phoneText.setText(phoneMap.get("phone"));
            holder.vesteeText.setText(phoneMap.get("phonevestee"));

            // Only the last row gets the special background.
            if (position == phoneMaps.size() - 1) {
                holder.itemLayout.setBackgroundResource(R.drawable.common_alertdialog_bg_special);

            }

            // The listener is set on each bind, so it captures the map for this position.
            holder.itemLayout.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                switch (listType){
                                    case 0:{
                                        openDoctorAdvice(phoneMap.get("phone"),revisit.getCustomer().getName(),revisit.getCustomer());
                                        break;
                                    }
                                    case 1:
                                    {
                                        callPhone(phoneMap.get("phone"),phoneMap.get("phonevestee"));
                                        break;
                                    }
                                }
                                // Dismisses the dialog held in the activity field, which is the
                                // one showPhoneListDialog built for this adapter.
                                phoneDialog.dismiss();
                            }
                        }
            );

            return view;
        }

        class PhoneViewHolder {
            LinearLayout itemLayout;
            TextView phoneText;
            TextView vesteeText;
        }
    }

    /**
     * Passes the chosen number, the given name and the whole customer object. customerid is added
     * only when the customer is non-null.
     */
    private void openDoctorAdvice(String number,String outcontactname,CustomerBean customerBean) {

        Intent intent=new Intent();
        intent.setClass(this, DoctorAdviceActivity.class);
        if(customerBean!=null){
            intent.putExtra("customerid",customerBean.getCustomerid());
        }
        intent.putExtra("message_entity",customerBean);
        intent.putExtra("number",number);
        intent.putExtra("customername",outcontactname);

        this.startActivity(intent);
    }

    /**
     * Request code 800914 routes the answer to OnResponseResults, which reads it as a Boolean
     * success flag.
     */
    private void deleteVisit() {
        new RequestTask(context, 800914, this) {

            @Override
            public Object executeRunnableRequestData() {
                String clinicId = revisit.getClinic().getClinicid();
                String visitId = revisit.getIdentity();
                String customerId = revisit.getCustomer().getCustomerid();
                // The request needs the record's clinic, its customer and its own identity.
                return VisitRequests.deleteVisit(context, clinicId, customerId, visitId);
            }

        };
    }

    /**
     * 请求回访详情
     */
    private void requestVisitDetail(){
        new RequestTask(context, 3583, this) {

            @Override
            public Object executeRunnableRequestData() {
                // Returns null. OnResponseResults then redraws from revisit, the object handed to
                // loadVisitDetail.
                String visitId=revisit.getIdentity();
                String clinicId=revisit.getClinic().getClinicid();
                VisitRequests.loadVisitDetail(context, clinicId,visitId,revisit);
                return null;
            }
        };
    }

    /**
     * Handles the two codes this activity registered itself for. Voice lookups use their own
     * callbacks instead.
     */
    @Override
    public void OnResponseResults(int vscode, Object data) {
        if (800914 == vscode) {
            boolean success = (Boolean) data;
            // On a failed delete nothing happens: no toast, and the screen stays open.
            if (success) {
                ToastUtils.show(context, getString(R.string.revisitsucessdel),Toast.LENGTH_SHORT);

                // call back to outerpage removeItem
                Intent intent = new Intent();
                // visit_del true with RESULT_OK tells the caller to drop this record from its list
                // before this screen closes.
                intent.putExtra("visit_del", true);
                this.setResult(RESULT_OK, intent);
                this.finish();
            }
        } else if (3583 == vscode) { //返回回访详情
           refreshVisitInfo();
        }
    }

    /**
     * Builds a fresh confirmation dialog each time, centered and 75 percent of the display width.
     */
    private void showDeleteDialog() {
        LayoutInflater inflater=LayoutInflater.from(I3_ReVisitDetailActivity.this);
        View tagView= inflater.inflate(R.layout.dialog_common, null);
        deleteDialog = new Dialog(I3_ReVisitDetailActivity.this, R.style.dialog_info);
        Window window = deleteDialog.getWindow();
        window.setGravity(Gravity.CENTER);//设置在中间出现
        WindowManager.LayoutParams lp1 = new WindowManager.LayoutParams();
        lp1.width = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.75);

        //设置标题点击完成的监听事件
        View completeBtn = tagView.findViewById(R.id.completeBtn);
        // completeBtn only closes the dialog.
        completeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });
        View contentBtn = tagView.findViewById(R.id.cancleBtn);
        // The view with id cancleBtn is the one that starts the delete request and then closes the
        // dialog.
        contentBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteVisit();
                deleteDialog.dismiss();
            }
        });
        // The middle button is hidden, so only two choices remain.
        View centerBtn = tagView.findViewById(R.id.centerBtn);
        centerBtn.setVisibility(View.GONE);
        TextView contentTv = (TextView) tagView.findViewById(R.id.title_tv);
        contentTv.setText(getResources().getString(R.string.whether_to_delete));

        TextView ok = (TextView) tagView.findViewById(R.id.ok_tv);
        ok.setText(getString(R.string.common_str_ok));

        CommonUtils.applyDialogWindowStyle(window);
        deleteDialog.setCanceledOnTouchOutside(true);
        deleteDialog.addContentView(tagView, lp1);
        deleteDialog.show();
    }

    /**
     * Shows phoneList, which the caller has just filled, in a full-width dialog. The dialog is
     * stored in phoneDialog so adapter rows can close it.
     */
    private void showPhoneListDialog( final int listType,String title){
        LayoutInflater inflater=LayoutInflater.from(I3_ReVisitDetailActivity.this);
        View tagView= inflater.inflate(R.layout.dialog_call_phone, null);
        phoneDialog = new Dialog(I3_ReVisitDetailActivity.this, R.style.dialog_info);
        Window window = phoneDialog.getWindow();

        WindowManager.LayoutParams lp1 = new WindowManager.LayoutParams();
        lp1.width = getWindowManager().getDefaultDisplay().getWidth();
        ListView phoneListView = (ListView) tagView.findViewById(R.id.phoneListView);
        TextView titleText = (TextView) tagView.findViewById(R.id.titleText);
        titleText.setText(title);
        PhoneListAdapter adapter;
        // The adapter keeps a reference to phoneList itself, not a copy.
        adapter = new PhoneListAdapter(phoneList, listType);
        phoneListView.setAdapter(adapter);
        CommonUtils.applyDialogWindowStyle(window);
        phoneDialog.addContentView(tagView, lp1);
        phoneDialog.show();
        phoneDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Sends the recording's local file with type 4. onUploadItem listens for that same type to
     * update the label.
     */
    public void uploadVoice(){
        UploadManager.getInstance().uploadVoice(context,revisit.getIdentity(),revisit.getClinic().getClinicid(),
                revisit.getCustomer().getCustomerid(),revisit.getRecording().getLocalpath(),revisit.getRecording().getLength(),4);
    }

    private void requestVoiceUrl(){
        // State 1 marks the lookup as pending, so voiceBar taps are ignored until the answer sets
        // state 2 or 3.
        revisit.getRecording().setVoicestate(1);
        new RequestTask(context, 800915, new ResponseResultInterface() {
            @Override
            public void OnResponseResults(int svCode, Object data) {
                String result =(String)data;
                // An empty answer or "-1" marks the voice as unusable (state 2) and falls back to
                // a lookup by the recording's identity. Any other answer stores the URL, sets
                // state 3 and starts playback.
                if(TextUtils.isEmpty(result)||"-1".equals(result)){
                    revisit.getRecording().setVoicestate(2);
                    //刷新trueUrl
                    fetchVoiceByIdentity();
                }else{
                    revisit.getRecording().setUrl(result);
                    revisit.getRecording().setVoicestate(3);
                    toggleVoicePlayback();
                }
            }
        }){
            @Override
            public Object executeRunnableRequestData() {
                // Checks the stored voice URL with the CheckVisitVoice action and an empty
                // identity.
                return VisitRequests.getFileUrl("CheckVisitVoice", context, revisit.getRecording().getVoiceUrl(),"");
            }
        };
    }

    private void fetchVoiceByIdentity(){
        String identity=revisit.getRecording().getIdentity();
        // Without an identity nothing more is tried and the state stays 2, so later taps only show
        // the no-voice toast.
        if(TextUtils.isEmpty(identity)){
           return;
        }
        new RequestTask(context, 800915, new ResponseResultInterface() {
            @Override
            public void OnResponseResults(int svCode, Object data) {
                String result =(String)data;
                // Failure leaves state 2 and closes any loading dialog still showing.
                if(TextUtils.isEmpty(result)){
                    revisit.getRecording().setVoicestate(2);
                    if(loadingDialog!=null)
                        loadingDialog.dismissQuietly();
                    ToastUtils.show(context, getString(R.string.cannot_play_voice), Toast.LENGTH_LONG);
                    return;
                }
                // The identity lookup plays the clip right away, as requestVoiceUrl does.
                revisit.getRecording().setVoicestate(3);
                revisit.getRecording().setUrl(result);
                toggleVoicePlayback();
            }
        }) {
            @Override
            public Object executeRunnableRequestData() {
                // Asks with GetVisitVoice and the recording's identity, leaving the URL argument
                // empty.
                return VisitRequests.getFileUrl("GetVisitVoice", context, "", revisit.getRecording().getIdentity());
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode){
            case 23:
            {
                // Only the edit screen's request code 23 is handled. The dial request 13 from
                // callPhone has no case here.
                if (resultCode == Activity.RESULT_OK) {
                    ReVisit tempRevsit=(ReVisit)data.getSerializableExtra("visit");
                    // Copies into the existing revisit rather than replacing it, so the code that
                    // reads this field keeps working with one object.
                    revisit.copy(tempRevsit);
                    refreshVisitInfo();

                    // The edited record is also set as this screen's result, so the caller
                    // receives it when this screen closes.
                    Intent intent = new Intent();
                    intent.putExtra("visit", revisit);
                    setResult(RESULT_OK, intent);
                }
                break;
            }
        }
    }

    @Override
    public void onBackPressed(){
       // Finishes directly. A result set earlier by an edit is delivered with it.
       finish();
    }

    @Override
    public void onClick(View v) {
        // Taps the helper reports as repeated are dropped, for every button.
        if(CommonUtils.isRapidRepeatTwoHundredMs())
            return;
        // In a demo clinic, every action except opening the customer detail is blocked.
        switch (v.getId()) {
            case R.id.detailLayout: {
                openCustomerDetail();
                break;
            }
            case R.id.editLayout: {
                if(UserSession.isDemoClinic()) {
                    UserSession.showDemoClinicUnavailable(context);
                    return;
                }
                openEditVisit();
                break;
            }
            case R.id.phoneLayout: {
                if(UserSession.isDemoClinic()) {
                    UserSession.showDemoClinicUnavailable(context);
                    return;
                }
                // Needs hasDoctorRights first, then the runtime call-phone permission.
                // callCustomer runs only in onGranted, and a denial does nothing more.
                if (hasDoctorRights) {
                    if (null == permissionHelper) {
                        permissionHelper = PermissionHelper.newInstance();
                    }
                    permissionHelper.requestCallPhone((Activity)context, null, false, new PermissionRequester.PermissionCallback() {
                        @Override
                        public void onGranted() {
                            callCustomer();
                        }

                        @Override
                        public void onDenied() {
                        }
                    });

                }else  ToastUtils.show(context, getString(R.string.FunctionCurrentIsPro),Toast.LENGTH_LONG);
                break;
            }
            case R.id.chatLayout: {
                if(UserSession.isDemoClinic()) {
                    UserSession.showDemoClinicUnavailable(context);
                    return;
                }
                contactCustomer();
                break;
            }
            case R.id.deleteButton:{
                if(UserSession.isDemoClinic()) {
                    UserSession.showDemoClinicUnavailable(context);
                    return;
                }
                // The delete goes ahead only when checkRecordAction accepts the record's clinic
                // against createClinicId.
                if (AppActionUtils.checkRecordAction(context,createClinicId,revisit.getClinic().getClinicid(),"onClick-删除回访")) {
                    showDeleteDialog();
                }
                break;
            }
            case R.id.voiceBar: {
                if(UserSession.isDemoClinic()) {
                    UserSession.showDemoClinicUnavailable(context);
                    return;
                }
                // A recording with a local file plays straight away; otherwise the voice state
                // decides.
                if (TextUtils.isEmpty(revisit.getRecording().getLocalpath())) {
                    //语音服务中...
                    int voiceState = revisit.getRecording().getVoicestate();
                    // A lookup already in flight ignores the tap.
                    if (voiceState == 1) return;
                    //此处localVoicePath为空
                    if(voiceState<2)
                    {
                        // States 0 and 1 reach here, but 1 has already returned above, so only the
                        // initial state starts a lookup. Playback starts once the lookup answers.
                        requestVoiceUrl();
                        return;
                    }
                    //无效语音
                    if (voiceState == 2) {
                        ToastUtils.show(context, getString(R.string.common_no_voice), Toast.LENGTH_LONG);
                        return;
                    }
                    // State 3 means the URL is already known, so playback toggles without a new
                    // lookup.
                    if (voiceState == 3) {
                        toggleVoicePlayback();
                    }

                }else{
                    toggleVoicePlayback();
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Asks before dialling. The prompt shows the record's customer name followed by the second
     * argument, which callers pass as the number's label.
     */
    public void callPhone(final String telphone,final String customerName){
      if (telphone == null || telphone.length() <= 0) {
            ToastUtils.show(this, getString(R.string.no_phone_number),Toast.LENGTH_SHORT);
            return;
      } else{
            String name=revisit.getCustomer().getName();
            if (callDialog == null) {
                callDialog = new DialogHelper(activity);
            }
            callDialog.showAlert(getString(R.string.call),"您要拨打\""+name+" "+customerName+"\"的电话吗?",new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_DIAL opens the dialer with the number filled in and does not place
                    // the call itself.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    // NO_HISTORY keeps the dialer out of the back stack once the user leaves it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    intent.setData(Uri.parse("tel:" + telphone));
                    // Devices with no app for the tel URI get a failure toast instead of an
                    // unhandled start.
                    if (CommonUtils.canHandleIntent(context, intent)) {
                        startActivityForResult(intent, 13);
                    } else {
                        ToastUtils.show(I3_ReVisitDetailActivity.this,getString(R.string.tip_call_failure),Toast.LENGTH_SHORT);
                    }
                }

            },new OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }
}
