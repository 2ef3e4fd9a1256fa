/*
 * Runs a form screen that collects a new customer's base details for one clinic and submits them
 * through CustomerApi2.addCustomer. onCreate resolves the clinic and a blank C2_CustomerInfoBean
 * in initData, sets up and configures the rows in initView, and then starts loading area data.
 * Most row clicks in onClick open a picker activity under its own request code, or a bottom
 * dialog. onActivityResult and the dialog listeners copy each chosen value into both the row's
 * TextView and the shared customerInfo bean, so the bean, not the views, is what gets saved. A
 * successful save, reported to OnResponseResults under code 3573, returns the new customer id to
 * the caller and finishes; the cancel button instead hands the bean on to
 * C2_Joe_AddCustomerPreInfoActivity.
 */
package com.jalraria.doctor.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.res.util.ToastUtils;

import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.CustomerApi2;
import com.jalraria.doctor.api.CustomerService;
import com.jalraria.doctor.task.RequestTask;
import com.jalraria.doctor.app.basedata.ApiInterface;
import com.jalraria.doctor.app.basedata.CurrentClinicPrivileges;
import com.jalraria.doctor.app.bean.C2_CustomerInfoBean;
import com.jalraria.doctor.app.bean.ClinicInfo;
import com.jalraria.doctor.app.bean.Contact;
import com.jalraria.doctor.app.bean.DoctorInfo;
import com.jalraria.doctor.app.bean.SourceBean;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.utils.PermissionHelper;
import com.jalraria.doctor.app.utils.PermissionRequester;
import com.jalraria.doctor.app.view.SourcePickerView;
import com.jalraria.doctor.app.view.area.Area;
import com.jalraria.doctor.app.view.area.AreaPicker;
import com.jalraria.doctor.app.view.area.AreaUtil;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Acts as the OnClickListener for every form row and for the star dialog options, and as the
 * ResponseResultInterface for the save request and for the area loading started in onCreate.
 */
public class C2_Joe_AddCustomerBaseInfoActivity extends BaseActivity implements OnClickListener, ResponseResultInterface {
    /**
     * Loading indicator shown while the add-customer request runs; OnResponseResults dismisses it
     * quietly whatever the result is.
     */
    private DialogHelper loadingDialog;
    /**
     * Clinic whose settings shape the form. initData sets it from the intent's clinic id or,
     * failing that, from the session's current clinic, and every later use dereferences it without
     * a check.
     */
    private ClinicInfo clinicInfo;
    /**
     * Id of clinicInfo, sent with both the add-customer request and the come-from dictionary
     * request.
     */
    private String clinicId;

    private TextView titleText;
    private Button rightButton;
    private LinearLayout backLayout;
    private ImageView backIcon;
    private Button saveButton;
    private Button cancelButton;

    private LinearLayout comeFromLayout;
    private LinearLayout referralLayout;
    private LinearLayout patientLayout;
    private LinearLayout firstDoctorLayout;
    private LinearLayout firstDateLayout;
    private LinearLayout referralDoctorNameLayout;
    private LinearLayout referralDateLayout;
    private LinearLayout referralDoctorLayout;
    private LinearLayout treatmentLayout;

    private RelativeLayout headerLayout;
    private RelativeLayout defaultPatientLayout;
    private LinearLayout nameLayout;
    private LinearLayout starLayout;
    private LinearLayout sexLayout;
    private LinearLayout ageLayout;
    private LinearLayout birthdayLayout;
    private LinearLayout occupationLayout;
    private LinearLayout educationLayout;
    private LinearLayout behaviourLayout;
    private LinearLayout economyLayout;
    private LinearLayout emailLayout;
    private LinearLayout qqLayout;
    private LinearLayout areaLayout;
    private RelativeLayout remarkLayout;
    private LinearLayout vipLayout;
    private LinearLayout vipCardLayout;

    private TextView nameText;
    private TextView starText;
    private TextView patientIdText;
    private TextView sexText;
    private TextView ageText;
    private TextView birthdayText;
    private TextView occupationText;
    private TextView educationText;
    private TextView behaviourText;
    private TextView economyText;
    private TextView emailText;
    private TextView qqText;
    private TextView phone1Text;
    private TextView phone1OwnerText;
    private TextView phone2Text;
    private TextView phone2OwnerText;
    private TextView addressText;
    private TextView areaText;
    private TextView referralDoctorText;
    private TextView firstDoctorText;
    private TextView firstDateText;
    private TextView referralDoctorNameText;
    private TextView referralDateText;//复诊日期
    private TextView remarkText;
    private TextView vipText;
    private TextView vipCardText;
    private TextView comeFromText;
    private TextView treatmentHintText;
    private TextView treatmentText;


    private ImageView starIcon1;
    private ImageView starIcon2;
    private ImageView starIcon3;
    private ImageView starIcon4;
    private ImageView starIcon5;

    /**
     * Ticked means the customer gets the default patient id string instead of an empty id; the
     * choice is remembered for each user and clinic under temporaryKey.
     */
    private CheckBox temporaryPatientCheckBox;


    /**
     * Last area text built by the area listener, shown again in the dialog header when the area
     * picker is reopened.
     */
    private String areaString;
    private boolean areaSelected;
    /**
     * sexCode is the raw sex value from the intent, of which only "1" and "2" are mapped.
     * patientKindList is the choice list for the treatment kind row; its fallback is
     * semicolon-separated.
     */
    private String sexCode, patientKindList;

    /**
     * Clinic mode copied from clinicInfo in initData. Any value other than 1 prefills the doctors,
     * shows the patient id row and makes a referral doctor mandatory on save; 2 also hides
     * occupation.
     */
    private int isProfessional = 1;

    /**
     * Set to true only when the user lacks privilege 10005 but the clinic has sender doctors; it
     * is forwarded to EmployeeActivity as is_sendid.
     */
    private boolean sendIdFlag = false;

    /**
     * Shared by the sex, star and source bottom dialogs; each new one replaces the previous
     * reference. The star options and tv_cancel in onClick dismiss whatever it holds, and
     * showSourcePicker checks it so a second dialog is not stacked.
     */
    private Dialog dialog;
    /**
     * Created while the activity is constructed, so runnables posted to it run on the UI thread;
     * the area listener uses it to update views.
     */
    private Handler handler = new Handler();
    /**
     * Choice list from the clinic, shared by both phone-owner rows.
     */
    private String phoneOwnerList;
    /**
     * Preferences key made of the user id, the clinic id and a fixed suffix, so the
     * temporary-patient choice is stored separately for each user and clinic pair.
     */
    private String temporaryKey;
    private boolean pendingFlag = false;
    /**
     * Turns the area row back on whenever any message reaches it on the main looper.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            areaLayout.setEnabled(true);
        }
    };


    /**
     * The single record the form edits and submits. It is created empty in initData and replaced
     * as a whole when the pre-info screen returns one under request 54.
     */
    private C2_CustomerInfoBean customerInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initData must run before initView, because initView reads clinicInfo, customerInfo and
        // temporaryKey, which initData sets.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_c2_customer_info_new);
        initData();
        initView();
        // Area data is loaded only once. The bean's province, city and town are passed as the
        // starting selection, together with areaCodes and areaItems, which showAreaPicker later
        // hands to each new picker; this activity is passed as the callback.
        if (areaItems == null) {
            areaItems = new ArrayList<Area>(34);
            String[] initCodeStrings = {customerInfo.getProvince(), customerInfo.getCity(), customerInfo.getTown()};
            AreaUtil.loadAreas(initCodeStrings, areaCodes, areaItems,mContext,this);
        }
        // Both phones start with the same owner label. These lines come after initView so that the
        // owner TextViews exist; a contact imported under request 109 that has a phone overrides
        // phone 1's owner.
        customerInfo.phonevestee1 = "本人";
        customerInfo.phonevestee2 = "本人";
        phone1OwnerText.setText("本人");
        phone2OwnerText.setText("本人");
    }

    private void initData() {
        // A clinic id from the intent takes priority. When it is absent, or UserSession does not
        // know it, the current clinic is used, and the result must be non-null because the lines
        // after the fallback dereference it.
        String clinicid =getIntent().getStringExtra("group_current_clinicid");
        if(!TextUtils.isEmpty(clinicid)) {
            clinicInfo = UserSession.getClinicById(clinicid);
        }

        if(clinicInfo== null)
            clinicInfo = UserSession.getCurrentClinic();

        isProfessional = clinicInfo.getIsprofessional();
        customerInfo = new C2_CustomerInfoBean();
        patientKindList = clinicInfo.getPatientkindlist();
        // A clinic with no list of its own falls back to a fixed semicolon-separated set of
        // treatment kinds.
        if (TextUtils.isEmpty(patientKindList)) {
            patientKindList = "治疗;修复;种植;正畸;检查;洗牙;其他";
        }
        // The name, picture, openid and sex code arrive as intent extras and seed the blank bean
        // before any view is filled.
        customerInfo.name = getIntent().getStringExtra("str_name");
        customerInfo.picture = getIntent().getStringExtra("head_url");
        customerInfo.openid = getIntent().getStringExtra("openid");
        sexCode = getIntent().getStringExtra("str_sex");
        loadingDialog = new DialogHelper(activity);
        clinicId = clinicInfo.getClinicid();

        phoneOwnerList = clinicInfo.getPhonevesteelist();

        // Needs a logged-in user, since the user id becomes the prefix of the temporary-patient
        // preferences key.
        String userid = UserSession.getUserInfo().getUserid();
        temporaryKey = userid+clinicId+"key_temporary_patient";
    }


    private void initView() {
        titleText = (TextView) findViewById(R.id.top_title);
        rightButton = (Button) findViewById(R.id.iv_right);
        backLayout = (LinearLayout) findViewById(R.id.back_title);
        backIcon = (ImageView) findViewById(R.id.iv_left);

        // Reuses the shared title bar: its right button is hidden and the back area is shown. Its
        // click goes to onClick's back_title branch, which opens the contact importer rather than
        // leaving the screen.
        rightButton.setVisibility(View.GONE);
        titleText.setText(R.string.customer_info_title);
        backIcon.setImageResource(R.drawable.ic_back);
        backLayout.setOnClickListener(this);
        backLayout.setVisibility(View.VISIBLE);


        saveButton = (Button) findViewById(R.id.btn_save);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        saveButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        nameText = (TextView) findViewById(R.id.tv_name);
        starText = (TextView) findViewById(R.id.tv_star);
        referralDoctorText = (TextView) findViewById(R.id.tv_referral_doctor);
        firstDoctorText = (TextView) findViewById(R.id.tv_first_doctor);
        firstDateText = (TextView) findViewById(R.id.tv_first_date);
        referralDoctorNameText = (TextView) findViewById(R.id.tv_referral_doctor_name);
        referralDateText = (TextView) findViewById(R.id.tv_referral_date);


        patientIdText = (TextView) findViewById(R.id.tv_patentNum);
        sexText = (TextView) findViewById(R.id.tv_sex);
        ageText = (TextView) findViewById(R.id.tv_age);
        treatmentHintText = (TextView) findViewById(R.id.tv_patient_kind_comment);
        treatmentText = (TextView) findViewById(R.id.tv_treatment_kind);
        birthdayText = (TextView) findViewById(R.id.tv_birthday);
        occupationText = (TextView) findViewById(R.id.tv_occupation);
        educationText = (TextView) findViewById(R.id.tv_education);
        behaviourText = (TextView) findViewById(R.id.tv_behaviour);
        economyText = (TextView) findViewById(R.id.tv_economy);
        emailText = (TextView) findViewById(R.id.tv_email);
        qqText = (TextView) findViewById(R.id.tv_qq);
        phone1Text = (TextView) findViewById(R.id.tv_phone1);
        phone1OwnerText = (TextView) findViewById(R.id.tv_phone1_owner);
        phone2Text = (TextView) findViewById(R.id.tv_phone2);
        phone2OwnerText = (TextView) findViewById(R.id.tv_phone2_owner);
        addressText = (TextView) findViewById(R.id.tv_address);
        areaText = (TextView) findViewById(R.id.tv_area);
        remarkText = (TextView) findViewById(R.id.tv_remark);
        vipText = (TextView) findViewById(R.id.tv_vip);
        vipCardText = (TextView) findViewById(R.id.tv_vip_card);
        comeFromText = (TextView) findViewById(R.id.tv_comefrom);
        nameLayout = (LinearLayout) findViewById(R.id.rl_name);
        starLayout = (LinearLayout) findViewById(R.id.rl_star);
        referralDoctorLayout = (LinearLayout) findViewById(R.id.rl_referral_doctor);
        firstDoctorLayout = (LinearLayout) findViewById(R.id.rl_first_doctor);
        firstDateLayout = (LinearLayout) findViewById(R.id.rl_first_date);
        referralDoctorNameLayout = (LinearLayout) findViewById(R.id.rl_referral_doctor_name);
        referralDateLayout = (LinearLayout) findViewById(R.id.rl_referral_date);
        sexLayout = (LinearLayout) findViewById(R.id.rl_sex);
        ageLayout = (LinearLayout) findViewById(R.id.rl_age);
        birthdayLayout = (LinearLayout) findViewById(R.id.rl_birthday);
        occupationLayout = (LinearLayout) findViewById(R.id.rl_occupation);
        educationLayout = (LinearLayout) findViewById(R.id.rl_education);
        behaviourLayout = (LinearLayout) findViewById(R.id.rl_behaviour);
        economyLayout = (LinearLayout) findViewById(R.id.rl_economy);
        emailLayout = (LinearLayout) findViewById(R.id.rl_email);
        qqLayout = (LinearLayout) findViewById(R.id.rl_qq);
        headerLayout = (RelativeLayout) findViewById(R.id.rl_top_header);
        areaLayout = (LinearLayout) findViewById(R.id.rl_area);
        remarkLayout = (RelativeLayout) findViewById(R.id.rl_remark);
        vipLayout = (LinearLayout) findViewById(R.id.rl_vip);
        vipCardLayout = (LinearLayout) findViewById(R.id.rl_vip_card);
        referralLayout = (LinearLayout) findViewById(R.id.rl_comefrom);
        patientLayout = (LinearLayout) findViewById(R.id.rl_patientid);
        comeFromLayout= (LinearLayout) findViewById(R.id.rl_comefrom_new);
        treatmentLayout = (LinearLayout) findViewById(R.id.rl_treatment_kind);
        defaultPatientLayout = (RelativeLayout) findViewById(R.id.rl_default_patientid);
        temporaryPatientCheckBox = (CheckBox) findViewById(R.id.cb_temporary_patient);

        // Checking stores an empty preference value and puts the default patient id string into
        // both the label and the bean. Unchecking stores "111" and clears the id, so an empty
        // stored value means ticked on the next visit.
        temporaryPatientCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    String decString = getString(R.string.customer_info_patientid_default);
                    patientIdText.setText(decString);
                    customerInfo.patientid = decString;

                    CommonUtils.putInfoConfigString(mContext, temporaryKey, "");
                }else {
                    customerInfo.patientid = "";
                    patientIdText.setText(customerInfo.patientid);

                    CommonUtils.putInfoConfigString(mContext, temporaryKey, "111");
                }
            }
        });
        // Restores the last choice for this user and clinic; no stored value, as on a first visit,
        // means ticked. The listener is already registered, so setChecked also runs it whenever
        // the box's state actually changes, which updates patientIdText as well.
        String state =CommonUtils.getInfoConfigString(mContext, temporaryKey);
        if(TextUtils.isEmpty(state)) {
            temporaryPatientCheckBox.setChecked(true);
            String decString = getString(R.string.customer_info_patientid_default);
            customerInfo.patientid = decString;
        }else {
            customerInfo.patientid = "";
            temporaryPatientCheckBox.setChecked(false);
        }

        nameLayout.setOnClickListener(this);
        starLayout.setOnClickListener(this);
        referralDoctorLayout.setOnClickListener(this);
        firstDoctorLayout.setOnClickListener(this);
        firstDateLayout.setOnClickListener(this);
        referralDoctorNameLayout.setOnClickListener(this);
        referralDateLayout.setOnClickListener(this);
        sexLayout.setOnClickListener(this);
        ageLayout.setOnClickListener(this);
        birthdayLayout.setOnClickListener(this);
        occupationLayout.setOnClickListener(this);
        educationLayout.setOnClickListener(this);
        behaviourLayout.setOnClickListener(this);
        economyLayout.setOnClickListener(this);
        vipLayout.setOnClickListener(this);
        vipCardLayout.setOnClickListener(this);
        emailLayout.setOnClickListener(this);
        qqLayout.setOnClickListener(this);
        addressText.setOnClickListener(this);
        phone1Text.setOnClickListener(this);
        phone2Text.setOnClickListener(this);
        phone1OwnerText.setOnClickListener(this);
        phone2OwnerText.setOnClickListener(this);
        areaLayout.setOnClickListener(this);
        remarkLayout.setOnClickListener(this);
        comeFromLayout.setOnClickListener(this);
        treatmentLayout.setOnClickListener(this);


        starIcon1 = (ImageView) findViewById(R.id.iv_star1);
        starIcon2 = (ImageView) findViewById(R.id.iv_star2);
        starIcon3 = (ImageView) findViewById(R.id.iv_star3);
        starIcon4 = (ImageView) findViewById(R.id.iv_star4);
        starIcon5 = (ImageView) findViewById(R.id.iv_star5);


        // Picks the default referral doctor. Unrestricted users get the clinic's own getDocname
        // and getKoalaid values; other users get the clinic's sender doctor when UserSession finds
        // it with privilege 10001; otherwise both stay empty. These defaults are applied only when
        // isProfessional is not 1.
        String doctorName = "";
        String doctorId = "";
        if(CurrentClinicPrivileges.isUnrestricted()) {
            doctorName = clinicInfo.getDocname();
            doctorId = clinicInfo.getKoalaid();
        }else {
            if(!TextUtils.isEmpty(clinicInfo.getSenderid())) {
                DoctorInfo senderDoctor = UserSession.findDoctorByIdAndPrivilege(clinicInfo.getSenderid(), 10001);
                if(senderDoctor!=null){
                    doctorName = senderDoctor.getDoctorname();
                    doctorId = senderDoctor.getDoctorid();
                }
            }
        }

        // The patient type row and its companion view are hidden, and the patient id title is
        // greyed.
        findViewById(R.id.rl_patient_type).setVisibility(View.GONE);
        findViewById(R.id.iv_cb_customer_info_a10).setVisibility(View.GONE);
        TextView tvListTile = (TextView) findViewById(R.id.tv_patient_id);
        tvListTile.setTextColor(getResources().getColor(R.color.color_7F7F7F));

        // Only codes "1" and "2" map to the localized male and female strings; any other non-empty
        // code leaves customerInfo.sex as it was before it is displayed.
        if (!TextUtils.isEmpty(sexCode)) {
            if (sexCode.equals("1")) {
                customerInfo.sex = getString(R.string.write_customer_male);
            } else if (sexCode.equals("2")) {
                customerInfo.sex = getString(R.string.write_customer_female);
            }
            sexText.setText(customerInfo.sex);
        }
        nameText.setText(customerInfo.name);
        comeFromText.setText(customerInfo.comefrom);

        // The doctor rows become clickable, with their star icons shown, when the user has
        // privilege 10005 or the clinic has at least one sender doctor with privilege 10001. In
        // the second case sendIdFlag is set so the employee list is informed. Otherwise the rows
        // are greyed and made unclickable.
        if (CurrentClinicPrivileges.hasPrivilege10005()) {
            referralDoctorLayout.setClickable(true);
            starIcon1.setVisibility(View.VISIBLE);
            firstDoctorLayout.setClickable(true);
            starIcon2.setVisibility(View.VISIBLE);
            referralDoctorNameLayout.setClickable(true);
            starIcon4.setVisibility(View.VISIBLE);
        }else {
            ArrayList<DoctorInfo> clinicSalemans = UserSession.getDoctorsInList(clinicInfo.getSenderid(), 10001);
            if(clinicSalemans.size()>0) {
                referralDoctorLayout.setClickable(true);
                starIcon1.setVisibility(View.VISIBLE);
                firstDoctorLayout.setClickable(true);
                starIcon2.setVisibility(View.VISIBLE);
                referralDoctorNameLayout.setClickable(true);
                starIcon4.setVisibility(View.VISIBLE);
                sendIdFlag = true;
            }else {
                referralDoctorLayout.setBackgroundColor(getResources().getColor(R.color.color_eeeeee));
                referralDoctorLayout.setClickable(false);
                starIcon1.setVisibility(View.GONE);
                firstDoctorLayout.setBackgroundColor(getResources().getColor(R.color.color_eeeeee));
                firstDoctorLayout.setClickable(false);
                starIcon2.setVisibility(View.GONE);
                referralDoctorNameLayout.setBackgroundColor(getResources().getColor(R.color.color_eeeeee));
                referralDoctorNameLayout.setClickable(false);
                starIcon4.setVisibility(View.GONE);

            }
        }
        // For any mode other than 1, the referral and first doctors are prefilled with the default
        // doctor, which can satisfy the save check requiring a referral doctor id and name. The
        // rl_comefrom row is hidden, the patient id row is shown and the area text is made
        // invisible; mode 2 also hides occupation.
        if (isProfessional != 1) {
            referralDoctorText.setText(doctorName);
            customerInfo.referraldoctidentity = doctorId;
            customerInfo.referraldoct = doctorName;
            firstDoctorText.setText(doctorName);
            referralDoctorNameText.setText(doctorName);
            customerInfo.firstdoctidentity = doctorId;
            customerInfo.firstdoct = doctorName;
            findViewById(R.id.rl_comefrom).setVisibility(View.GONE);
            if (isProfessional == 2) {
                occupationLayout.setVisibility(View.GONE);
                findViewById(R.id.iv_cb_customer_info_a7).setVisibility(View.GONE);
            }
            patientLayout.setVisibility(View.VISIBLE);
            areaText.setVisibility(View.INVISIBLE);
        }else {
            patientLayout.setVisibility(View.GONE);
        }

        // The first doctor, first date, referral doctor name and referral date rows are hidden in
        // every mode, so their handlers for codes 440, 437, 441 and 438 are reached only if these
        // rows are shown again.
        firstDoctorLayout.setVisibility(View.GONE);
        findViewById(R.id.iv_cb_customer_info_a6).setVisibility(View.GONE);
        firstDateLayout.setVisibility(View.GONE);
        findViewById(R.id.iv_cb_customer_info_a5).setVisibility(View.GONE);
        referralDoctorNameLayout.setVisibility(View.GONE);
        findViewById(R.id.iv_cb_customer_info_a8).setVisibility(View.GONE);
        referralDateLayout.setVisibility(View.GONE);
        findViewById(R.id.iv_cb_customer_info_a11).setVisibility(View.GONE);

        // enabled again once the area data is available
        areaLayout.setEnabled(false);

        // When ApiInterface.IS_Malong is 1, the occupation and education rows and their companion
        // views are hidden as well.
        if(ApiInterface.IS_Malong==1) {
            occupationLayout.setVisibility(View.GONE);
            findViewById(R.id.iv_cb_customer_info_a7).setVisibility(View.GONE);
            findViewById(R.id.rl_education).setVisibility(View.GONE);
            findViewById(R.id.iv_cb_customer_info_a13).setVisibility(View.GONE);
        }
    }


    @Override
    public void on_btn_back(View v) {
        // Delegates to onBackPressed, so any back button wired to on_btn_back behaves like the
        // system back key.
        onBackPressed();
    }

    @Override
    public void OnResponseResults(int rtcode, Object values) {
        // Code 3573 belongs to the add-customer request started by the save button; its values is
        // cast to Boolean.
        if (3573 == rtcode) {
            loadingDialog.dismissQuietly();
            Boolean results = (Boolean) values;
            // A null or false result only dismisses the loading dialog and leaves the form open
            // for another try. A true result puts the bean's customerid into the result intent as
            // customer_id, shows a success toast and finishes.
            if (results == null || !results.booleanValue()) {

            }else{
                Intent intent = new Intent();
                intent.putExtra("customer_id", customerInfo.customerid);
                setResult(RESULT_OK, intent);
                ToastUtils.showToast(mContext, getString(R.string.add_yuyue_success), Toast.LENGTH_SHORT);
                finish();
            }
        }else if(rtcode == -10001){
            if (clinicInfo.getIsprofessional() == 1){
                areaLayout.setEnabled(true);
                areaLayout.setClickable(true);
            }
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no data, such as a picker closed without a choice, changes nothing.
        if(data==null) return;
        // 410 carries the treatment kind chosen from ChangeInfoListAty and returns before the
        // shared text extra is read.
        if(requestCode == 410){
            String treatment = data.getStringExtra("text");
            treatmentText.setText(treatment);
            customerInfo.treatment = treatment;
            return;
        }else if(requestCode == 54){
            customerInfo = (C2_CustomerInfoBean) data.getSerializableExtra("customer");
            if (resultCode == RESULT_OK) {
                Intent intent = new Intent();
                intent.putExtra("customer_id", customerInfo.customerid);
                setResult(RESULT_OK, intent);
                finish();
                return;
            }
        }

        // Most editors return their value under the text extra. The date pickers use date, the
        // doctor pickers doctorId and doctorName, and the choose-mode pickers visit_mode.
        String text = data.getStringExtra("text");

        // 109 imports a Contact from ContactListActivity: its name, phone, address and remark
        // overwrite the bean and the labels. Phone 1's owner switches to the other-owner string
        // only when the contact has a phone.
        if(requestCode == 109){
            Contact contact = (Contact) data.getSerializableExtra("key_1");
            customerInfo.name = contact.getName();
            customerInfo.phone1 = contact.getPhone();
            customerInfo.address = contact.getAddress();
            customerInfo.remark = contact.getRemarks();
            if(!TextUtils.isEmpty(contact.getPhone())) {
                customerInfo.phonevestee1 = getString(R.string.customer_deteil_other);
                phone1OwnerText.setText(customerInfo.phonevestee1);
            }
            nameText.setText(customerInfo.name);
            phone1Text.setText(customerInfo.phone1);
            addressText.setText(customerInfo.address);
            remarkText.setText(customerInfo.remark);
        }else if (requestCode == 401) {
            nameText.setText(text);
            customerInfo.name = text;
        } else if (requestCode == 402) {
            phone1Text.setText(text);
            customerInfo.phone1 = text;
        } else if (requestCode == 403) {
            phone1OwnerText.setText(text);
            customerInfo.phonevestee1 = text;
        } else if (requestCode == 404) {
            phone2Text.setText(text);
            customerInfo.phone2 = text;
        } else if (requestCode == 405) {
            phone2OwnerText.setText(text);
            customerInfo.phonevestee2 = text;
        } else if (requestCode == 406) {
            // A new age recomputes the birthday only when a birthday was already set; otherwise
            // only the age is stored.
            ageText.setText(text);
            customerInfo.age = text;
            if (!TextUtils.isEmpty(customerInfo.birthday)) {
                updateBirthdayByAge(customerInfo.age);
            }
        } else if (requestCode == 407) {
            addressText.setText(text);
            customerInfo.address = text;
        } else if (requestCode == 412) {
            // A picked birthday is stored in the picker's own format, shown as a date only, and
            // used to recompute the age through updateAgeByBirthday.
            String dateString = data.getStringExtra("date");
            birthdayText.setText(CommonUtils.formatDate(CommonUtils.parseDateTime(dateString)));
            customerInfo.birthday = dateString;
            updateAgeByBirthday(dateString);


        } else if (requestCode == 416) {
            // Education and occupation come from C3_VisitChooseModeActivity under the visit_mode
            // extra rather than text.
            String educationString = data.getStringExtra("visit_mode");
            educationText.setText(educationString);
            customerInfo.education = educationString;
        } else if (requestCode == 423) {
            remarkText.setText(text);
            customerInfo.remark = text;
        } else if (requestCode == 424) {
            String mode = data.getStringExtra("visit_mode");
            occupationText.setText(mode);
            customerInfo.occupation = mode;
        } else if (requestCode == 425) {
            behaviourText.setText(text);
            customerInfo.behaviour = text;
        } else if (requestCode == 426) {
            economyText.setText(text);
            customerInfo.economy = text;
        } else if (requestCode == 427) {
            qqText.setText(text);
            customerInfo.qq = text;
        } else if (requestCode == 430) {
            String doctorId = data.getStringExtra("doctorId");
            customerInfo.referraldoctidentity = doctorId;
            String doctorName = data.getStringExtra("doctorName");
            referralDoctorText.setText(doctorName);
            customerInfo.referraldoct = doctorName;
        } else if (requestCode == 437) {
            // When either isStartAfter check returns true, a toast is shown and neither the label
            // nor the bean changes. The first check compares the picked first-visit date with the
            // stored referral date; the second compares it with the current time formatted by
            // formatDateTime, so both sides share one format.
            String dateString = data.getStringExtra("date");
            if (CommonUtils.isStartAfter(dateString, customerInfo.referraldate)) {
                ToastUtils.showToast(mContext, "初诊日期不能大于复诊日期", Toast.LENGTH_LONG);
            } else if (CommonUtils.isStartAfter(dateString, CommonUtils.formatDateTime(new Date()))) {
                ToastUtils.showToast(mContext, "初诊日期不能大于今天", Toast.LENGTH_LONG);
            } else {
                firstDateText.setText(CommonUtils.formatDate(CommonUtils.parseDateTime(dateString)));
                customerInfo.firstdate = dateString;
            }
        } else if (requestCode == 438) {
            String dateString = data.getStringExtra("date");
            // The reverse check of 437: the stored first date is compared against the picked
            // referral date, and the picked date is compared against the current time. A rejected
            // date leaves the previous value in place.
            if (CommonUtils.isStartAfter(customerInfo.firstdate, dateString)) {
                ToastUtils.showToast(mContext, "初诊日期不能大于复诊日期", Toast.LENGTH_LONG);
            } else if (CommonUtils.isStartAfter(dateString, CommonUtils.formatDateTime(new Date()))) {
                ToastUtils.showToast(mContext, "复诊日期不能大于今天", Toast.LENGTH_LONG);
            } else {
                referralDateText.setText(CommonUtils.formatDate(CommonUtils.parseDateTime(dateString)));
                customerInfo.referraldate = dateString;
            }
        } else if (requestCode == 440) {
            // 440 and 441 both return doctorId and doctorName. 440 fills the first doctor, while
            // 441 and 430 both write the referral doctor fields, so the later choice wins.
            String doctorId = data.getStringExtra("doctorId");
            customerInfo.firstdoctidentity = doctorId;
            String doctorName = data.getStringExtra("doctorName");
            firstDoctorText.setText(doctorName);
            customerInfo.firstdoct = doctorName;
        } else if (requestCode == 441) {
            String doctorId = data.getStringExtra("doctorId");
            customerInfo.referraldoctidentity = doctorId;
            String doctorName = data.getStringExtra("doctorName");
            referralDoctorNameText.setText(doctorName);
            customerInfo.referraldoct = doctorName;
        } else if (requestCode == 445) {
            emailText.setText(text);
            customerInfo.email = text;
        } else if (requestCode == 446) {
            // The VIP level chosen here is only displayed; it is copied into customerInfo.vip when
            // a card number is entered under 447.
            String vipString = data.getStringExtra("visit_mode");
            vipText.setText(vipString);
        } else if (requestCode == 447) {
            vipCardText.setText(text);
            customerInfo.vipcardid = text;
            // Takes the VIP level from whatever vipText shows at the moment the card number is
            // saved.
            customerInfo.vip = vipText.getText().toString();
        }
    }

    @Override
    public void onClick(View v) {
        // The one-second repeat guard covers every click routed here, including the star options
        // from showStarDialog; a second tap within that window is ignored.
        if(CommonUtils.isRapidRepeatOneSecond()) return;
        switch (v.getId()) {
            // The back area opens the contact importer through showAvatarPicker, which first asks
            // for contacts permission.
            case R.id.back_title:
                showAvatarPicker();
                break;
            case R.id.btn_save:
                // Saving needs a name. For any mode other than 1 it also needs both a referral
                // doctor id and a referral doctor name; mode 1 saves with just a name.
                if (customerInfo == null) return;
                if (TextUtils.isEmpty(customerInfo.name)) {
                    ToastUtils.showToast(mContext, getString(R.string.nickname_null_hint), Toast.LENGTH_SHORT);
                    return;
                }
                if(isProfessional == 1 || (!TextUtils.isEmpty(customerInfo.referraldoctidentity)&&!TextUtils.isEmpty(customerInfo.referraldoct))) {
                    loadingDialog.showLoading();
                    // The anonymous RequestTask sends the current bean with clinicId. Its result
                    // comes back to this activity's OnResponseResults under 3573, where the
                    // loading dialog shown just before is dismissed.
                    new RequestTask(mContext, 3573,this) {
                        @Override
                        public Object executeRunnableRequestData() {
                            return CustomerApi2.addCustomer(mContext,clinicId,customerInfo);
                        }
                    };

                }else {
                    ToastUtils.showToast(mContext, getString(R.string.referral_doctor_null_hint),Toast.LENGTH_SHORT);
                }
                break;
            // Cancel does not discard the input: it passes the bean on to the pre-info screen
            // under 54.
            case R.id.btn_cancel:
                startCustomerPreInfo();
                break;
            case R.id.rl_name:
                // The name editor is the only text editor opened with the key_1 extra set.
                String strName = nameText.getText().toString().trim();
                startChangeInfoInputWithFlag(getString(R.string.customer_info_name), strName, true, 401,true);
                break;
            case R.id.rl_star:
                showStarDialog();
                break;
            case R.id.rl_referral_doctor:
                startEmployeeActivity(customerInfo.referraldoctidentity, getString(R.string.customer_info_referral_doctor), 430);
                break;
            case R.id.rl_first_doctor:
                startEmployeeActivity(customerInfo.firstdoctidentity, getString(R.string.customer_info_first_doctor), 440);
                break;
            case R.id.rl_first_date:
                openDateSelector(customerInfo.firstdate, getString(R.string.customer_info_first_date), 437);
                break;
            case R.id.rl_referral_doctor_name:
                startEmployeeActivity(customerInfo.referraldoctidentity, getString(R.string.customer_info_referral_doctor_name), 441);
                break;
            case R.id.rl_referral_date:
                openDateSelector(customerInfo.referraldate, getString(R.string.customer_info_referral_date), 438);
                break;
            case R.id.rl_sex:
                showSexDialog();
                break;
            case R.id.rl_age:
                String strAge = ageText.getText().toString().trim();
                // Each optional field's editor gets its hint title while the field is empty and
                // its edit title once the field has a value.
                String titleAge = getString(TextUtils.isEmpty(strAge) ? R.string.customer_info_age_hint : R.string.customer_info_age);
                startChangeInfoInput(titleAge, strAge, false, 406);
                break;
            case R.id.rl_birthday:
                openBirthdaySelector();
                break;
            case R.id.rl_occupation:
                startVisitModeOccupation();
                break;
            case R.id.rl_education:
                startVisitModeEducation();
                break;
            case R.id.rl_behaviour:
                String strBehaviour = behaviourText.getText().toString().trim();
                String titleBehaviour = getString(TextUtils.isEmpty(strBehaviour) ? R.string.customer_info_behaviour_hint : R.string.customer_info_behaviour);
                startChangeInfoInput(titleBehaviour, strBehaviour, true, 425);
                break;
            case R.id.rl_economy:
                String strEconomy = economyText.getText().toString().trim();
                String titleEconomy = getString(TextUtils.isEmpty(strEconomy) ? R.string.customer_info_economy_hint : R.string.customer_info_economy);
                startChangeInfoInput(titleEconomy, strEconomy, true, 426);
                break;
            case R.id.rl_email:
                String strEmail = emailText.getText().toString().trim();
                String titeEmail = getString(TextUtils.isEmpty(strEmail) ? R.string.customer_info_email_hint : R.string.customer_info_email);
                startChangeInfoInput(titeEmail, strEmail, true, 445);
                break;
            case R.id.rl_qq:
                String strQq = qqText.getText().toString().trim();
                String titQq = getString(TextUtils.isEmpty(strQq) ? R.string.customer_info_qq_hint : R.string.customer_info_qq);
                startChangeInfoInput(titQq, strQq, true, 427);
                break;
            case R.id.tv_address:
                String strAddress = addressText.getText().toString().trim();
                startChangeInfoInput(getString(R.string.customer_info_address), strAddress, false, 407);
                break;
            case R.id.tv_phone1:
                String strPhone1 = phone1Text.getText().toString().trim();
                startChangeInfoInput(TextUtils.isEmpty(strPhone1) ? "添加电话1" : "修改电话1", strPhone1, true, 402);
                break;
            case R.id.tv_phone1_owner:
                String strPhone1Owner = phone1OwnerText.getText().toString().trim();
                // Phone-owner titles depend on whether the matching phone number is filled, not on
                // the owner text; the choices come from the clinic's phone owner list.
                startChangeInfoList(TextUtils.isEmpty(phone1Text.getText().toString().trim()) ? "添加电话1归属人" : "修改电话1归属人", strPhone1Owner, phoneOwnerList, 403);
                break;
            case R.id.tv_phone2:
                String strPhone2 = phone2Text.getText().toString().trim();
                startChangeInfoInput(TextUtils.isEmpty(strPhone2) ? "添加电话2" : "修改电话2", strPhone2, true, 404);
                break;
            case R.id.tv_phone2_owner:
                String strPhone2Owner = phone2OwnerText.getText().toString().trim();
                startChangeInfoList(TextUtils.isEmpty(phone2Text.getText().toString().trim()) ? "添加电话2归属人" : "修改电话2归属人", strPhone2Owner, phoneOwnerList, 405);
                break;
            // The area row stays disabled until the area data arrives, so this branch is reached
            // only after that.
            case R.id.rl_area:
                showAreaPicker();
                break;
            case R.id.rl_remark:
                String strRemark = remarkText.getText().toString().trim();
                startChangeInfoInput(getString(R.string.customer_info_remark), strRemark, false, 423);
                break;
            case R.id.rl_vip:
                startVisitModeTreatment();
                break;
            case R.id.rl_vip_card:
                String strVipCard = vipCardText.getText().toString().trim();
                startChangeInfoInput(getString(R.string.customer_info_vip_num), strVipCard, true, 447);
                break;
            case R.id.rl_comefrom_new:
                requestComeFromSources();
                break;
            // These ids belong to the star dialog from showStarDialog. Each sets a star count from
            // 0 to 5 and its label, then closes the shared dialog.
            case R.id.tv_star0:
                starText.setText("");
                customerInfo.patientstar = 0;
                dialog.dismiss();
                break;
            case R.id.tv_star1:
                starText.setText("一星");
                customerInfo.patientstar = 1;
                dialog.dismiss();
                break;
            case R.id.tv_star2:
                starText.setText("二星");
                customerInfo.patientstar = 2;
                dialog.dismiss();
                break;
            case R.id.tv_star3:
                starText.setText("三星");
                customerInfo.patientstar = 3;
                dialog.dismiss();
                break;
            case R.id.tv_star4:
                starText.setText("四星");
                customerInfo.patientstar = 4;
                dialog.dismiss();
                break;
            case R.id.tv_star5:
                starText.setText("五星");
                customerInfo.patientstar = 5;
                dialog.dismiss();
                break;
            case R.id.tv_cancel:
                dialog.dismiss();
                break;
            case R.id.rl_treatment_kind:
                // The treatment kind is chosen from patientKindList and returns under 410.
                startChangeInfoList(getString(R.string.customer_info_paitient_kind), treatmentText.getText().toString().trim(), patientKindList, 410);
                break;
        }
    }

    private void startCustomerPreInfo(){
        // Sends the whole bean as the customer extra together with the clinic id. The same key is
        // read back with getSerializableExtra under 54, so C2_CustomerInfoBean must stay
        // Serializable.
        Intent intent = new Intent();
        intent.putExtra("customer", customerInfo);
        intent.putExtra("group_current_clinicid",clinicInfo.getClinicid());
        intent.setClass(mContext, C2_Joe_AddCustomerPreInfoActivity.class);
        startActivityForResult(intent,54);
    }

    private void startContactList(){
        // Opens the contact list under 109; onActivityResult expects the chosen Contact as the
        // key_1 extra.
        Intent intent = new Intent();
        intent.setClass(mContext, ContactListActivity.class);
        startActivityForResult(intent,109);
    }

    private void startEmployeeActivity(String doctorId, String title, int requestCode) {
        // Opens EmployeeActivity in selection mode with the currently chosen doctor id, the fixed
        // rt_code 10001, sendIdFlag and the clinic id. The choice comes back as doctorId and
        // doctorName under requestCode.
        Intent intent = new Intent();
        intent.putExtra("doctorId", doctorId);
        intent.putExtra("title", title);
        intent.putExtra("select", true);
        intent.putExtra("rt_code", 10001);
        intent.putExtra("is_sendid", sendIdFlag);
        intent.putExtra("group_current_clinicid",clinicInfo.getClinicid());
        intent.setClass(mContext, EmployeeActivity.class);
        startActivityForResult(intent, requestCode);
    }

    private void startChangeInfoInput(String title, String text, Boolean isSingleLine, int requestCode) {
        // Opens ChangeInfoInputAty with a title, the current text and a single-line flag. The
        // request code is also sent as the requst extra, and the edited value returns under text.
        Intent intent = new Intent();
        intent.putExtra("title", title);
        intent.putExtra("text", text);
        intent.putExtra("issingline", isSingleLine);
        intent.putExtra("group_current_clinicid",clinicInfo.getClinicid());
        intent.putExtra("requst", requestCode);
        intent.setClass(mContext, ChangeInfoInputAty.class);
        startActivityForResult(intent, requestCode);
    }


    private void startChangeInfoInputWithFlag(String title, String text, Boolean isSingleLine, int requestCode,boolean key1) {
        // Same as startChangeInfoInput plus the boolean key_1 extra; it is used only for the name
        // row.
        Intent intent = new Intent();
        intent.putExtra("key_1",key1);
        intent.putExtra("title", title);
        intent.putExtra("text", text);
        intent.putExtra("issingline", isSingleLine);
        intent.putExtra("group_current_clinicid",clinicInfo.getClinicid());
        intent.putExtra("requst", requestCode);
        intent.setClass(mContext, ChangeInfoInputAty.class);
        startActivityForResult(intent, requestCode);
    }

    private void startChangeInfoList(String title, String text, String list, int requestCode) {
        // Opens ChangeInfoListAty to pick from list with the current value as text; the pick
        // returns under text for requestCode.
        Intent intent = new Intent();
        intent.putExtra("title", title);
        intent.putExtra("text", text);
        intent.putExtra("list", list);
        intent.putExtra("group_current_clinicid",clinicInfo.getClinicid());
        intent.putExtra("requst", requestCode);
        intent.setClass(mContext, ChangeInfoListAty.class);
        startActivityForResult(intent, requestCode);
    }

    //性别选择界面
    private void showSexDialog() {
        // Builds a bottom dialog as wide as the default display and stores it in the shared dialog
        // field. Cancel, male and female each have their own guarded listener; male and female
        // write the localized sex string into both the label and the bean before cancelling the
        // dialog.
        LayoutInflater inflater = LayoutInflater.from(this);
        View v = inflater.inflate(R.layout.dialog_sex_select, null);
        Window window;
        dialog = new Dialog(this, R.style.bottom_dialog_showPop);
        window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);

        android.view.WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        int width = getWindowManager().getDefaultDisplay().getWidth();
        lp.width = width;
        Button cancel = (Button) v.findViewById(R.id.btn_sex_cancel);
        RelativeLayout woman = (RelativeLayout) v.findViewById(R.id.tv_woman);
        RelativeLayout man = (RelativeLayout) v.findViewById(R.id.tv_man);
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(CommonUtils.isRapidRepeatOneSecond()) return;
                dialog.cancel();
            }
        });
        man.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(CommonUtils.isRapidRepeatOneSecond()) return;
                sexText.setText(getResources().getString(R.string.write_customer_male));
                customerInfo.sex = getResources().getString(R.string.write_customer_male);
                dialog.cancel();
            }
        });
        woman.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(CommonUtils.isRapidRepeatOneSecond()) return;
                sexText.setText(getResources().getString(R.string.write_customer_female));
                customerInfo.sex = getResources().getString(R.string.write_customer_female);
                dialog.cancel();
            }
        });

        CommonUtils.applyDialogWindowStyle(window);
        dialog.setCanceledOnTouchOutside(true);
        dialog.addContentView(v, lp);
        dialog.show();
    }

    //年龄变化更新出生日期
    private void updateBirthdayByAge(String ageString) {
        // Works on java.util.Date's year field, which counts from 1900, so subtracting the age
        // from the current year field gives the birth year directly. The month and day of the
        // stored birthday are kept, and if that date would still be ahead of now, one more year is
        // subtracted. Example: age 30 with a stored birthday in a later month than today gives the
        // current year minus 31. ageString must be a whole number, or parseInt throws.
        Date birthday = new Date();
        Date cmpdate = CommonUtils.parseDateTime(customerInfo.birthday);
        int year = new Date().getYear() - Integer.parseInt(ageString);
        birthday.setYear(year);
        if(cmpdate != null){
            cmpdate.setYear(year);
            if (birthday.getTime() < cmpdate.getTime()){
                cmpdate.setYear(year-1);
            }
            // Without a parsable stored birthday, today's month and day with the shifted year are
            // used instead.
            birthday = cmpdate;
        }
        customerInfo.birthday = CommonUtils.formatDateTime(birthday);
        birthdayText.setText(CommonUtils.formatDate(birthday));
    }

    //出生日期变化更新年龄
    private void updateAgeByBirthday(String birthdayString) {

        // Age is the difference of the two year fields, minus one when this year's birthday, made
        // by moving the birthday into the current year, is still ahead of now. Example: a year
        // difference of 34 with the birthday later this year gives 33. The string must parse,
        // because the result is dereferenced at once.
        Date birthday = CommonUtils.parseDateTime(birthdayString);
        Date today = new Date();
        int year = today.getYear() - birthday.getYear();
        birthday.setYear(today.getYear());
        if (today.getTime() < birthday.getTime()) {
            year = year - 1;
        }
        // Results of 0 or less, such as a birthday in the future or within the past year, are
        // shown as 1.
        if (year <= 0) {
            year = 1;
        }
        customerInfo.age = "" + year;
        ageText.setText("" + year);
    }

    private void openDateSelector(String dateString, String title, int requestCode) {
        // Converts the stored date for the selector: Date years count from 1900 and months from 0,
        // so 1900 and 1 are added. An empty or unparsable date sends no year, month or day; these
        // dates use type 2, while the birthday uses type 1.
        Intent intent = new Intent();
        intent.setClass(mContext, LoopViewDateSelectorActivity.class);
        Date birthday = CommonUtils.parseDateTime(dateString);
        if (birthday != null) {
            intent.putExtra("year", birthday.getYear() + 1900);
            intent.putExtra("month", birthday.getMonth() + 1);
            intent.putExtra("day", birthday.getDate());
        }
        intent.putExtra("type", 2);
        intent.putExtra("title", title);
        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.anim_date_select_pop_in, 0);
    }

    private void openBirthdaySelector() {
        // Same conversion as openDateSelector, applied to the stored birthday, with type 1 and the
        // fixed request code 412 that onActivityResult handles.
        Intent intent = new Intent();
        intent.setClass(mContext, LoopViewDateSelectorActivity.class);
        Date birthday = CommonUtils.parseDateTime(customerInfo.birthday);
        if (birthday != null) {
            intent.putExtra("year", birthday.getYear() + 1900);
            intent.putExtra("month", birthday.getMonth() + 1);
            intent.putExtra("day", birthday.getDate());
        }
        intent.putExtra("type", 1);
        intent.putExtra("title", getString(R.string.customer_info_birthday));
        startActivityForResult(intent, 412);
        overridePendingTransition(R.anim.anim_date_select_pop_in, 0);
    }


    private void showStarDialog() {
        // Unlike the sex dialog, the options here are routed to this activity's onClick by view
        // id, so tv_star0 to tv_star5 and tv_cancel must not clash with ids of other views the
        // activity listens to.
        LayoutInflater inflater = LayoutInflater.from(this);
        View v = inflater.inflate(R.layout.dialog_star_select, null);
        Window window;
        dialog = new Dialog(this, R.style.bottom_dialog_showPop);
        window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        android.view.WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        int width = getWindowManager().getDefaultDisplay().getWidth();
        lp.width = width;
        View cancel = v.findViewById(R.id.tv_cancel);
        View star0 = v.findViewById(R.id.tv_star0);
        TextView star1 = (TextView) v.findViewById(R.id.tv_star1);
        TextView star2 = (TextView) v.findViewById(R.id.tv_star2);
        TextView star3 = (TextView) v.findViewById(R.id.tv_star3);
        TextView star4 = (TextView) v.findViewById(R.id.tv_star4);
        TextView star5 = (TextView) v.findViewById(R.id.tv_star5);
        cancel.setOnClickListener(this);
        star0.setOnClickListener(this);
        star1.setOnClickListener(this);
        star2.setOnClickListener(this);
        star3.setOnClickListener(this);
        star4.setOnClickListener(this);
        star5.setOnClickListener(this);

        // Highlights the option that matches the current star count, and in most cases refreshes
        // starText from that count too.
        TextView starLevel = null;
        switch (customerInfo.patientstar) {
            case 1:
                starLevel = star1;
                break;
            case 2:
                starLevel = star2;
                starText.setText("二星");
                break;
            case 3:
                starLevel = star3;
                starText.setText("三星");
                break;
            case 4:
                starLevel = star4;
                starText.setText("四星");
                break;
            case 5:
                starLevel = star5;
                starText.setText("五星");
                break;
            case 0:
                starText.setText("");
                break;
        }
        if(starLevel!=null){
            starLevel.setTextColor(getResources().getColor(R.color.choose_background));
        }
        CommonUtils.applyDialogWindowStyle(window);
        dialog.setCanceledOnTouchOutside(true);
        dialog.addContentView(v, lp);
        dialog.show();
    }

    public void startVisitModeTreatment() {
        // Opens C3_VisitChooseModeActivity in choose_mode 15 with the current VIP text; the
        // selection returns as visit_mode under 446.
        Intent intent = new Intent();
        intent.setClass(mContext, C3_VisitChooseModeActivity.class);
        intent.putExtra("clinic_id", clinicInfo.getClinicid());
        intent.putExtra("choose_mode", 15);
        intent.putExtra("text", vipText.getText().toString());
        startActivityForResult(intent, 446);
    }

    public void startVisitModeEducation() {
        // Same chooser in choose_mode 8 for education, returning under 416.
        Intent intent = new Intent();
        intent.setClass(mContext, C3_VisitChooseModeActivity.class);
        intent.putExtra("clinic_id", clinicInfo.getClinicid());
        intent.putExtra("choose_mode", 8);
        intent.putExtra("text", educationText.getText().toString());
        startActivityForResult(intent, 416);
    }

    public void startVisitModeOccupation() {
        // Same chooser in choose_mode 6 for occupation, returning under 424.
        Intent intent = new Intent();
        intent.setClass(mContext, C3_VisitChooseModeActivity.class);
        intent.putExtra("clinic_id", clinicInfo.getClinicid());
        intent.putExtra("choose_mode", 6);
        intent.putExtra("text", occupationText.getText().toString());
        startActivityForResult(intent, 424);
    }

    public void requestComeFromSources() {
        // The loading dialog and the CustomerService instance are created on first use and reused
        // for later taps.
        if(requestDialog==null){
            requestDialog = new DialogHelper(mContext);
        }
        requestDialog.showLoading();
        if(comeFromParser==null){
            comeFromParser = new CustomerService();
        }
        // Request 6005 loads the clinic's comefrom dictionary. A non-null result is cast to
        // JSONArray, parsed into SourceBean items and shown in the picker; a parse failure is only
        // printed, and a null result shows a network error toast.
        new RequestTask(mContext, 6005, new ResponseResultInterface() {
            @Override
            public void OnResponseResults(int arg0, Object arg1) {
                if (requestDialog.isShowing())
                    requestDialog.dismiss2();
                if (arg1 != null) {
                    try {
                        showSourcePicker(CustomerService.parseSources((JSONArray) arg1));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtils.showMessage(mContext, "请求网络错误");
                }
            }
        }) {
            @Override
            public Object executeRunnableRequestData() {
                return comeFromParser.loadDictionaryRecords(mContext, "comefrom", clinicId);
            }
        };
    }

    private DialogHelper requestDialog;
    private CustomerService comeFromParser;

    /**
     * Kept so onRequestPermissionsResult can forward the system's answer to it; onDestroy clears
     * it.
     */
    private PermissionHelper imagePicker = null;

    public void showAvatarPicker() {
        // Asks for contacts access through PermissionHelper and opens ContactListActivity under
        // 109 once it is granted; a denial does nothing.
        if(imagePicker == null)
            imagePicker = PermissionHelper.newInstance();
        imagePicker.requestContacts((Activity) mContext, null, false, new PermissionRequester.PermissionCallback() {
            @Override
            public void onGranted() {
                startContactList();
            }

            @Override
            public void onDenied() {

            }
        });
    }

    public void showSourcePicker(ArrayList<SourceBean> sources) {
        // Returns early when nothing was parsed or another shared dialog is still showing, so
        // repeated taps do not stack pickers.
        if (sources == null) return;
        if (dialog != null && dialog.isShowing()) return;
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_area_picker, null, false);
        final SourcePickerView sourcePicker = (SourcePickerView) view.findViewById(R.id.sp_source_parent);
        sourcePicker.setData(sources);
        sourcePicker.setButtonListeners(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) dialog.dismiss();
            }
        }, new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker's final content is read as three levels. The second- and third-level
                // names are paired with entries 0 and 1 of CustomerService.selectedDictionaryIds,
                // a static array, as their parent ids.
                String[] source = sourcePicker.getFinalContent();
                customerInfo.comefrom = source[0];

                customerInfo.comefrom2 = source[1];
                customerInfo.comefrom2pid = CustomerService.selectedDictionaryIds[0];
                customerInfo.comefrom3 = source[2];
                customerInfo.comefrom3pid = CustomerService.selectedDictionaryIds[1];

                // The row shows the combined text from getAllComeFrom rather than only the first
                // level.
                if(comeFromText!=null)
                    comeFromText.setText(customerInfo.getAllComeFrom());
                if (dialog != null)
                    dialog.dismiss();
            }
        });
        // The picker dialog spans the full display width and half its height, and it replaces the
        // shared dialog reference.
        dialog = new Dialog(mContext, R.style.bottom_dialog_showPop);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        android.view.WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Display display = getWindowManager().getDefaultDisplay();
        lp.width = display.getWidth();
        lp.height = display.getHeight() / 2;
        CommonUtils.applyDialogWindowStyle(window);
        dialog.setCanceledOnTouchOutside(true);
        dialog.addContentView(view, lp);
        dialog.show();
    }

    /******************************
     * 地区选择器相关
     **************************/
    private TextView areaDialogText;
    /**
     * Selected province, city and district codes. The area listener writes them, and the next
     * picker opens at these positions.
     */
    private int[] areaCodes = new int[3];
    /**
     * Area list loaded once in onCreate and handed to each new AreaPicker.
     */
    private ArrayList<Area> areaItems;


    /**
     * 显示地区选择对话框
     */
    private void showAreaPicker() {
        // Builds a new AreaPicker each time inside a local bottom dialog, which is not kept in the
        // shared dialog field. The header shows the last chosen area text, if there is one.
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_area, null);
        areaDialogText = (TextView) view.findViewById(R.id.tv_dialog_area);
        if(!TextUtils.isEmpty(areaString))
            areaDialogText.setText(areaString);
        FrameLayout parent = (FrameLayout) view.findViewById(R.id.fl_parent);
        AreaPicker areaPicker = new AreaPicker(mContext);
        areaPicker.setAreaData(areaItems);

        areaPicker.setPositionsFromArray(areaCodes);
        areaPicker.setOnAreaSelectedListener(areaPickerListener);
        parent.addView(areaPicker.getView());
        Dialog areaDialog = new Dialog(mContext, R.style.bottom_dialog_showPop);
        areaDialog.setContentView(view);
        Window window = areaDialog.getWindow();
        window.setWindowAnimations(R.style.BottomInOutAnimation);
        window.setGravity(Gravity.BOTTOM);
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = areaDialog.getWindow().getAttributes();
        lp.width = display.getWidth();
        CommonUtils.applyDialogWindowStyle(window);
        areaDialog.getWindow().setAttributes(lp);
        areaDialog.show();
        areaDialog.setCanceledOnTouchOutside(true);
    }

    private AreaPicker.OnAreaSelectedListener areaPickerListener = new AreaPicker.OnAreaSelectedListener() {
        @Override
        public void onAreaSelected(final String province, final String city, final String district, int[] codes) {
            // Copies all three codes and joins the non-null names with no separator, so a
            // province, city and district become one string. Views and bean are updated in a
            // runnable posted to handler, which also sets a fixed nation and marks the area as
            // selected.
            areaCodes[0] = codes[0];
            areaCodes[1] = codes[1];
            areaCodes[2] = codes[2];
            StringBuilder b = new StringBuilder();
            if (province != null) {
                b.append(province);
            }
            if (city != null) {
                b.append(city);
            }
            if (district != null) {
                b.append(district);
            }
            areaString = b.toString();

            handler.post(new Runnable() {
                @Override
                public void run() {
                    areaText.setText(areaString);
                    areaDialogText.setText(areaString);
                    customerInfo.province = province;
                    customerInfo.city = city;
                    customerInfo.town = district;
                    customerInfo.nation = "中国";
                    areaSelected = true;
                }
            });
        }
    };

    @Override
    protected void onDestroy() {
        // Dismisses any loading or shared dialog still open, so no dialog window outlives the
        // activity.
        super.onDestroy();
        if(requestDialog!=null && requestDialog.isShowing()){
            requestDialog.dismiss2();
        }
        if(dialog!=null && dialog.isShowing()){
            dialog.dismiss();
        }
        if(imagePicker!=null){
            imagePicker = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(imagePicker!=null){
            imagePicker.onRequestPermissionsResult(requestCode,permissions,grantResults);
        }
    }
}
