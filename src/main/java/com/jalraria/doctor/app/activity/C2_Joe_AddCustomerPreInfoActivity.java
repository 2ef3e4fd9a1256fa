/*
 * Collects a new patient's details before creation, editing a C2_CustomerInfoBean taken from the
 * intent or, if none was passed, a fresh one. onCreate resolves the clinic and the bean first,
 * then binds the views and hides rows according to the clinic's flagship flag and
 * getIsprofessional value, then copies the bean into the text views. Each row click opens an
 * editor or picker activity under its own request code, and onActivityResult writes the returned
 * value into both the bean and the matching view, so screen and bean stay in step. Back and
 * confirm return the bean with result code 54. Submit sends it through CustomerApi2.addCustomer
 * and returns it with RESULT_OK only when the response is true.
 */
package com.jalraria.doctor.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.res.util.ToastUtils;

import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.CustomerApi2;
import com.jalraria.doctor.app.basedata.AppConst;
import com.jalraria.doctor.core.task.AsyncRequestTask;
import com.jalraria.doctor.app.bean.BasicTemplateBean;
import com.jalraria.doctor.app.bean.C2_CustomerInfoBean;
import com.jalraria.doctor.app.bean.ClinicInfo;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Date;

/**
 * 创建患者-创建患者前的信息采集界面
 */
public class C2_Joe_AddCustomerPreInfoActivity extends BaseActivity implements View.OnClickListener, ResponseResultInterface {

    //修改信息控件
    private TextView titleView;//头部标题
    private TextView idNoView;//身份证
    private TextView counselorView;//咨询师
    private TextView insuranceView;//商保
    private TextView insuranceNumberView;//商保流水号
    private TextView comeFromView;//就诊方式
    private TextView introducerView;//介绍人
    private TextView developerView;//接待人
    private TextView firstCounselorView;//初诊咨询师
    private TextView treatmentView;//就诊目的（患者类别）
    private TextView brushTypeView;//牙刷类型
    private TextView visitHistoryView;//首次来访沟通
    private TextView allergyHistoryView;//过敏史
    private TextView diseaseHistoryView;//疾病史
    private TextView patientRequireView;//患者要求
    private TextView firstDoctorView;//初诊医生
    private TextView firstDateView;//初诊时间
    private TextView referralDoctorView;//转诊医生
    private TextView referralDateView;//转诊时间
    private TextView impressionView;//印象
    private TextView insuranceClaimsView;//商保理赔
    private LinearLayout idNoLayout;//身份证
    private LinearLayout insuranceLayout;// 商保
    private LinearLayout insuranceClaimLayout;// 商保理赔
    private LinearLayout insuranceNumberLayout;// 商保流水号
    private LinearLayout counselorLayout;//咨询师
    private LinearLayout comeFromLayout;//就诊方式
    private LinearLayout introducerLayout;//介绍人
    private LinearLayout firstCounselorLayout;//初诊咨询师
    private LinearLayout treatmentLayout;//就诊目的
    private LinearLayout brushTypeLayout;//牙刷类型
    private LinearLayout visitHistoryLayout;//首次来访沟通
    private LinearLayout firstDoctorLayout;//初诊医生
    private LinearLayout firstDateLayout;//初诊时间
    private LinearLayout referralDoctorLayout;//转诊医生
    private LinearLayout referralDateLayout;//转诊时间
    private LinearLayout impressionLayout;//印象
    private RelativeLayout extraRelativeLayout;//额外信息
    private RelativeLayout optionalRelativeLayout;//选填信息
    private RelativeLayout patientRequireLayout;//患者要求
    private LinearLayout allergyLayout;//过敏史
    private LinearLayout diseaseHistoryLayout;//疾病史
    private LinearLayout expertLayout;
    private LinearLayout expertDetailLayout;
    private LinearLayout secondaryLayout;
    private LinearLayout standardLayout;//接待人，旗舰版显示
    private RelativeLayout flagshipLayout;//旗舰版布局
    private TextView epidemiologyView;//流行病学筛查
    private Button extraButton;//右侧按钮
    private Button submitButton;// 提交创建
    private Button confirmButton;// 确认信息

    //其他对象
    private String clinicId;// 当前诊所ID
    /**
     * Set only when request 63 returns both an id and a name. Until then it is null, so the
     * developer selector opens with no preselection, because the bean keeps only the developer's
     * name.
     */
    private String developerId;// 接待人-医生或咨询师ID
    /**
     * Semicolon-separated list handed unchanged to ChangeInfoListAty for the treatment row; filled
     * in loadInitialData.
     */
    private String patientKindList = "";// 诊所配置的就诊目的
    private DialogHelper loadingDialog;// 进度条
    /**
     * The single working copy that every editor result mutates and every exit path returns to the
     * caller.
     */
    private C2_CustomerInfoBean customerInfo;// 用户数据
    /**
     * Drives which rows are shown and which clinic id the pickers and the create call use.
     */
    private ClinicInfo clinicInfo;// 当前诊所数据
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c2_customer_preinfo_add_aty);
        // Order matters: initView reads clinicInfo, so loadInitialData must run first, and
        // fillFields writes into views that only exist after initView.
        loadInitialData();//加载初始数据
        initView();// 初始化布局
        fillFields();//填充数据至布局字段
    }
    /**
     * 加载初始数据
     */
    private void loadInitialData() {
        clinicId=getIntent().getStringExtra("group_current_clinicid");
        // A missing extra is replaced by an empty bean so fillFields and the result handlers never
        // dereference a null customer.
        customerInfo = (C2_CustomerInfoBean) getIntent().getSerializableExtra("customer");
        if(customerInfo==null){
            customerInfo=new C2_CustomerInfoBean();
        }
        loadingDialog = new DialogHelper(activity);
        // An empty or unknown clinic id falls back to the current session clinic.
        if (!TextUtils.isEmpty(clinicId)) {
            clinicInfo = UserSession.getClinicById(clinicId);
        }
        if(clinicInfo==null){
            clinicInfo = UserSession.getCurrentClinic();
        }
        // clinicId is overwritten with the resolved clinic's own id, so pickers and addCustomer
        // use the same clinic that decides the layout, even when the intent carried no id.
        clinicId = clinicInfo.getClinicid();
        patientKindList=clinicInfo.getPatientkindlist();//就诊目的设置
        // With no clinic configuration, the treatment list falls back to a built-in list of seven
        // semicolon-separated entries.
        if(TextUtils.isEmpty(patientKindList)){
            patientKindList="治疗;修复;种植;正畸;检查;洗牙;其他";
        }
    }
    /**
     * 初始化布局
     */
    private void initView() {
        titleView = (TextView) findViewById(R.id.topnav_title);
        extraButton = (Button) findViewById(R.id.btn_right);
        // The shared top bar's right button has no use here and is hidden.
        extraButton.setVisibility(View.GONE);
        titleView.setText(R.string.c2_customer_add_add_title);
        submitButton=(Button)findViewById(R.id.btn_add_next);
        confirmButton=(Button)findViewById(R.id.btn_add_save);
        submitButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        //旗舰版显示隐藏
        standardLayout=(LinearLayout)findViewById(R.id.linland_clinic_customer_part2_info_wrapper);
        flagshipLayout=(RelativeLayout)findViewById(R.id.rlay_clinic_customer_part1_info_wrapper);
        epidemiologyView=(TextView)findViewById(R.id.epidemiology_tv);
        boolean isFlagshipVersion=clinicInfo.isFlagshipVersion();
        // Both flagship sections share one switch; the developer row is the whole standardLayout
        // and is handled under its layout id in onClick.
        flagshipLayout.setVisibility(isFlagshipVersion?View.VISIBLE:View.GONE);
        standardLayout.setVisibility(isFlagshipVersion?View.VISIBLE:View.GONE);
        epidemiologyView.setOnClickListener(this);
        standardLayout.setOnClickListener(this);

        idNoView=(TextView)findViewById(R.id.add_customer_idno);
        insuranceClaimsView = (TextView) findViewById(R.id.c2_customer_add_insurance_claims);
        insuranceView = (TextView) findViewById(R.id.c2_customer_add_insurance);
        insuranceNumberView = (TextView) findViewById(R.id.c2_customer_add_insurance_number);
        counselorView = (TextView) findViewById(R.id.c2_customer_add_salesperson);
        comeFromView = (TextView) findViewById(R.id.add_customer_comefrom);
        introducerView = (TextView) findViewById(R.id.add_customer_introducer);
        developerView = (TextView) findViewById(R.id.c2_customer_add_developer);
        firstCounselorView = (TextView) findViewById(R.id.add_customer_firtstcounselor);
        treatmentView = (TextView) findViewById(R.id.add_customer_treatment);
        brushTypeView = (TextView) findViewById(R.id.add_customer_brushtype);
        visitHistoryView = (TextView) findViewById(R.id.add_customer_visithistory);
        allergyHistoryView = (TextView) findViewById(R.id.add_customer_allergichistory);
        diseaseHistoryView = (TextView) findViewById(R.id.add_customer_diseasehistory);
        patientRequireView = (TextView) findViewById(R.id.add_customer_patrequire);
        firstDoctorView = (TextView) findViewById(R.id.add_customer_firstdoct);
        firstDateView = (TextView) findViewById(R.id.add_customer_firstdate);
        referralDoctorView = (TextView) findViewById(R.id.add_customer_referraldoct);
        referralDateView = (TextView) findViewById(R.id.add_customer_referraldate);
        impressionView = (TextView) findViewById(R.id.add_customer_impression);

        idNoLayout = (LinearLayout) findViewById(R.id.c2_customer_add_info_idno);
        insuranceLayout = (LinearLayout) findViewById(R.id.c2_customer_add_info_insurance);
        insuranceClaimLayout = (LinearLayout) findViewById(R.id.c2_customer_add_info_insurance_claims);
        insuranceNumberLayout = (LinearLayout) findViewById(R.id.c2_customer_add_info_insurance_number);
        counselorLayout = (LinearLayout) findViewById(R.id.add_customer_salesperson_part);
        comeFromLayout = (LinearLayout) findViewById(R.id.add_customer_comefrom_part);
        // The come-from row is always hidden here, although fillFields still fills it and a
        // listener is still attached.
        comeFromLayout.setVisibility(View.GONE);
        introducerLayout = (LinearLayout) findViewById(R.id.add_customer_introducer_part);
        firstCounselorLayout = (LinearLayout) findViewById(R.id.add_customer_firstcounselor_part);
        treatmentLayout = (LinearLayout) findViewById(R.id.add_customer_treatment_part);
        // The treatment row is likewise always hidden, so patientKindList is only reachable if
        // this visibility is changed.
        treatmentLayout.setVisibility(View.GONE);
        brushTypeLayout = (LinearLayout) findViewById(R.id.add_customer_brushtype_part);
        visitHistoryLayout = (LinearLayout) findViewById(R.id.add_customer_visithistory_part);
        extraRelativeLayout = (RelativeLayout) findViewById(R.id.rlay_clinic_customer_part3_info_wrapper);
        optionalRelativeLayout = (RelativeLayout) findViewById(R.id.rlay_clinic_customer_part2_info_wrapper);
        patientRequireLayout = (RelativeLayout) findViewById(R.id.c2_patient_customer_pat_require_wrapper);

        firstDoctorLayout = (LinearLayout) findViewById(R.id.add_customer_firstdoct_part);
        firstDateLayout = (LinearLayout) findViewById(R.id.add_customer_firstdate_part);
        referralDoctorLayout = (LinearLayout) findViewById(R.id.add_customer_referraldoct_part);
        referralDateLayout = (LinearLayout) findViewById(R.id.add_customer_referraldate_part);
        impressionLayout = (LinearLayout) findViewById(R.id.add_customer_impression_part);
        expertLayout = (LinearLayout) findViewById(R.id.clinic_customer_add_expert_part);
        expertDetailLayout = (LinearLayout) findViewById(R.id.clinic_customer_add_expert_detail_part);
        secondaryLayout = (LinearLayout) findViewById(R.id.clinic_customer_add_part);

        // Any value other than 1 hides the expert sections, the id card, insurance and claim rows
        // with their dividers, and swaps the name hint text; value 2 also hides the first
        // counselor, impression, counselor and introducer rows. Example: 1 keeps every row, 0
        // hides only the common set, 2 hides both sets.
        if(clinicInfo.getIsprofessional()!=1){
            findViewById(R.id.clinic_customer_add_expert_part).setVisibility(View.GONE);//专家门诊
            // findViewById returns null for an id not in the inflated layout, so these two
            // optional views are checked before use.
            if(expertDetailLayout!=null){
                expertDetailLayout.setVisibility(View.GONE);
            }
            TextView yixueTipText=(TextView)findViewById(R.id.C2_AddCustomerPreInfoNameText);
            if(yixueTipText!=null){
                yixueTipText.setText(getString(R.string.add_customer_yixue_name));
            }
            if(clinicInfo.getIsprofessional()==2){
                firstCounselorLayout.setVisibility(View.GONE);//初诊咨询师
                findViewById(R.id.add_customer_firstcounselor_part_divider).setVisibility(View.GONE);
                impressionLayout.setVisibility(View.GONE);//印象
                findViewById(R.id.add_customer_impression_part_divider).setVisibility(View.GONE);
                counselorLayout.setVisibility(View.GONE);//咨询师
                findViewById(R.id.add_customer_salesperson_part_divider).setVisibility(View.GONE);
                introducerLayout.setVisibility(View.GONE);//介绍人
            }
            idNoLayout.setVisibility(View.GONE);//身份证
            findViewById(R.id.add_customer_idno_part_divider).setVisibility(View.GONE);
            insuranceLayout.setVisibility(View.GONE);//商保
            findViewById(R.id.add_customer_insurance_part_divider).setVisibility(View.GONE);
            insuranceClaimLayout.setVisibility(View.GONE);//商保理赔
            findViewById(R.id.add_customer_insurance_claims_part_divider).setVisibility(View.GONE);
        }
        allergyLayout = (LinearLayout) findViewById(R.id.linland_clinic_customer_allergy_history_wrapper);
        diseaseHistoryLayout = (LinearLayout) findViewById(R.id.linland_clinic_customer_disease_history_wrapper);
        // Listeners are attached even to rows hidden above; a GONE view receives no taps, so this
        // is harmless and lets later visibility changes work without rebinding.
        idNoLayout.setOnClickListener(this);
        insuranceClaimLayout.setOnClickListener(this);
        insuranceLayout.setOnClickListener(this);
        // Only this row is null-checked, so it is the one layout tolerated as absent.
        if (insuranceNumberLayout != null) {
            insuranceNumberLayout.setOnClickListener(this);
        }
        counselorLayout.setOnClickListener(this);
        comeFromLayout.setOnClickListener(this);
        introducerLayout.setOnClickListener(this);
        firstCounselorLayout.setOnClickListener(this);
        treatmentLayout.setOnClickListener(this);
        brushTypeLayout.setOnClickListener(this);
        visitHistoryLayout.setOnClickListener(this);
        firstDoctorLayout.setOnClickListener(this);
        firstDateLayout.setOnClickListener(this);
        referralDoctorLayout.setOnClickListener(this);
        referralDateLayout.setOnClickListener(this);
        impressionLayout.setOnClickListener(this);
        patientRequireLayout.setOnClickListener(this);
        // Both the history text views and their wrappers get listeners. A tap on the text opens
        // free-text input (408/409); a tap elsewhere in the wrapper opens the multi-choice picker
        // (53/51). Both write the same bean field, and the later result wins.
        allergyHistoryView.setOnClickListener(this);
        diseaseHistoryView.setOnClickListener(this);
        allergyLayout.setOnClickListener(this);
        diseaseHistoryLayout.setOnClickListener(this);
    }
    /**
     * 填充数据至布局字段
     */
    private void fillFields() {
        // Bean fields go straight into the views; a null field shows as empty text.
        insuranceNumberView.setText(customerInfo.insurancenumber);
        counselorView.setText(customerInfo.counselor);
        comeFromView.setText(customerInfo.comefrom);
        introducerView.setText(customerInfo.introducer);
        developerView.setText(customerInfo.developer);
        firstCounselorView.setText(customerInfo.firtstcounselor);
        treatmentView.setText(customerInfo.treatment);
        brushTypeView.setText(customerInfo.brushtype);
        visitHistoryView.setText(customerInfo.visithistory);
        allergyHistoryView.setText(customerInfo.allergichistory);
        diseaseHistoryView.setText(customerInfo.diseasehistory);
        // Dates stay in the bean as raw strings and are only parsed and formatted for display; the
        // raw string is what openDateSelector later receives.
        firstDateView.setText(CommonUtils.formatDate(CommonUtils.parseDateTime(customerInfo.firstdate)));
        referralDateView.setText(CommonUtils.formatDate(CommonUtils.parseDateTime(customerInfo.referraldate)));
        firstDoctorView.setText(customerInfo.firstdoct);
        referralDoctorView.setText(customerInfo.referraldoct);
        patientRequireView.setText(customerInfo.patrequire);
        impressionView.setText(customerInfo.getImpressioninfo());
        idNoView.setText(customerInfo.idno);
        epidemiologyView.setText(customerInfo.emrepidemiology);
        insuranceView.setText(customerInfo.getInsurance());
        // 如果商保为空则隐藏理赔信息
        if (clinicInfo.getIsprofessional() == 1 && !TextUtils.isEmpty(customerInfo.comminsurance)) {
            insuranceClaimLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.add_customer_insurance_claims_part_divider).setVisibility(View.VISIBLE);
            insuranceClaimsView.setText(customerInfo.getInsuranceClaims());
        } else {
            insuranceClaimLayout.setVisibility(View.GONE);
            findViewById(R.id.add_customer_insurance_claims_part_divider).setVisibility(View.GONE);
        }
    }
    @Override
    public void on_btn_back(View view) {
        // The top-bar back routes through onBackPressed so both back paths record the result
        // first.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // The result must be set before super.onBackPressed finishes the activity, or the caller
        // would get no data. Edits therefore survive leaving without submitting, under result code
        // 54.
        setCustomerResult();//设置处理结果
        super.onBackPressed();
    }
    @Override
    public void onClick(View view) {
        // Taps that CommonUtils.isRapidRepeatTwoHundredMs reports as rapid repeats are dropped, so
        // a double tap cannot launch two editors.
        if (CommonUtils.isRapidRepeatTwoHundredMs()) {
            return;
        }
        String text;
        // Each case opens an editor pre-filled with the current value, under a request code that
        // onActivityResult matches to the bean field it updates.
        switch (view.getId()) {
            case R.id.add_customer_brushtype_part://牙刷类型
                text = brushTypeView.getText().toString().trim();
                // The title switches between the add and update wording depending on whether a
                // brush type is already shown.
                openTextInput(TextUtils.isEmpty(text) ? getString(R.string.customer_brushtype_default_add) : getString(R.string.customer_brushtype_default_update),
                        text, Boolean.TRUE, 434);
                break;
            case R.id.add_customer_salesperson_part://咨询师
                // The counselor and first counselor searches share one screen and differ only in
                // the key_2 value (6 or 5) and the request code (429 or 433).
                openExpertSearch(6, 429);
                break;
            case R.id.add_customer_impression_part://印象
                chooseImpression();
                break;
            case R.id.add_customer_comefrom_part: //来源
                chooseComeFrom();
                break;
            case R.id.add_customer_firstcounselor_part://初诊咨询师
                openExpertSearch(5, 433);
                break;
            case R.id.linland_clinic_customer_part2_info_wrapper://接待人
                text = developerView.getText().toString().trim();
                openDeveloperSelector(getString(R.string.add_customer_developer), text, 63);
                break;
            case R.id.add_customer_treatment_part://患者类别
                text = treatmentView.getText().toString().trim();
                openListInput(getString(R.string.customer_treatment),
                        text, patientKindList, 410);
                break;
            case R.id.add_customer_firstdate_part://初诊时间
                // Date and doctor rows pass the bean's raw value, a date string or a doctor id,
                // not the displayed text, because the view holds only a formatted date or a name.
                text = customerInfo.firstdate;
                openDateSelector(text,
                        getString(R.string.customer_firstdate), 437);
                break;
            case R.id.add_customer_firstdoct_part://初诊医生
                text = customerInfo.firstdoctidentity;
                openDoctorSelector(text, getString(R.string.customer_firstdoct), 440);
                break;
            case R.id.c2_customer_add_info_idno://身份证
                text = idNoView.getText().toString().trim();
                openTextInput(getString(TextUtils.isEmpty(text) ? R.string.add_title_prefix : R.string.update_title_prefix)
                        + getString(R.string.customer_idno), text, Boolean.TRUE, 448);
                break;
            case R.id.c2_customer_add_info_insurance_claims://商保理赔
                openInsuranceClaim();
                break;
            case R.id.c2_customer_add_info_insurance_number://商保流水号
                text = insuranceNumberView.getText().toString().trim();
                openTextInput(getString(TextUtils.isEmpty(text) ? R.string.add_customer_insurance_number : R.string.update_customer_insurance_number),
                        text, Boolean.TRUE, 428);
                break;
            case R.id.c2_customer_add_info_insurance://商保
                chooseInsurance();
                break;
            case R.id.add_customer_introducer_part://介绍人
                text = introducerView.getText().toString().trim();
                openTextInput(getString(TextUtils.isEmpty(text) ? R.string.add_customer_introducer : R.string.update_customer_introducer),
                        text, Boolean.TRUE, 432);
                break;
            case R.id.c2_customer_add_referral_doctor_part://转诊医生
                text = customerInfo.referraldoctidentity;
                openDoctorSelector(text, getString(R.string.customer_referral_doctor), 430);
                break;
            case R.id.add_customer_referraldate_part://转诊时间
                text = customerInfo.referraldate;
                openDateSelector(text,
                        getString(R.string.customer_referraldate), 438);
                break;
            case R.id.add_customer_referraldoct_part://转诊医生
                text = customerInfo.referraldoctidentity;
                openDoctorSelector(text, getString(R.string.customer_referraldoct), 441);
                break;
            case R.id.add_customer_visithistory_part://首次来访沟通
                text = visitHistoryView.getText().toString().trim();
                if (!TextUtils.isEmpty(text)) {
                    //目前是编辑
                } else {
                    //目前是添加
                }
                openTextInput(getString(R.string.customer_visithistory),
                        text, Boolean.TRUE, 435);
                break;
            case R.id.c2_patient_customer_pat_require_wrapper://患者要求
                text = patientRequireView.getText().toString().trim();
                // Patient requirement, the two histories and epidemiology open the input in
                // multi-line mode (FALSE); the other text rows are single-line.
                openTextInput(getString(R.string.customer_patrequire),
                        text, Boolean.FALSE, 436);
                break;
            case R.id.btn_add_save://确认保存信息
                // Confirm keeps the data without creating anything: it returns the bean with code
                // 54, the same as back.
                confirmAndClose();//确认并退出
                break;
            case R.id.btn_add_next://提交创建信息
                // Submit is the only path that calls the server.
                submitCustomer();//提交数据创建
                break;
            case R.id.linland_clinic_customer_allergy_history_wrapper://过敏史
                chooseAllergyHistory();
                break;
            case R.id.linland_clinic_customer_disease_history_wrapper://疾病史
                chooseDiseaseHistory();
                break;
            case R.id.add_customer_allergichistory://过敏史
                openTextInput(getString(R.string.customer_allergichistory),
                        allergyHistoryView.getText().toString().trim(), Boolean.FALSE, 408);
                break;
            case R.id.add_customer_diseasehistory://疾病史
                openTextInput(getString(R.string.customer_diseasehistory),
                        diseaseHistoryView.getText().toString().trim(), Boolean.FALSE, 409);
                break;
            case R.id.epidemiology_tv: //流行病学筛查
                openTextInput(getString(R.string.clinic_customer_epidemiologic_follow_up_title),
                        epidemiologyView.getText().toString().trim(),Boolean.FALSE, 453);
                break;
            default:
                break;
        }
    }

    /**
     * 打开日期选择界面
     */
    private void openDateSelector(String dateString, String title, int requstCode) {
        Intent intent = new Intent();
        intent.setClass(context, LoopViewDateSelectorActivity.class);
        // Date's deprecated getters count years from 1900 and months from 0, hence the offsets.
        // Example: getMonth() 0 is sent as month 1. When parsing fails, no date extras are sent
        // and the selector uses its own default.
        Date date = CommonUtils.parseDateTime(dateString);
        if (date != null) {
            intent.putExtra("year", date.getYear() + 1900);
            intent.putExtra("month", date.getMonth() + 1);
            intent.putExtra("day", date.getDate());
        }
        intent.putExtra("type", 2);
        intent.putExtra("title", title);
        startActivityForResult(intent, requstCode);
        overridePendingTransition(R.anim.transfer_leftin, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Null data, as a cancelled picker usually gives, is ignored. resultCode is not checked,
        // so any returned data is applied.
        if (data == null) {
            return;
        }
        // The developer is updated only when both id and name are non-empty. It returns early
        // because no other branch applies.
        if (requestCode == 63) {//接待人
            String doctorId = data.getStringExtra("doctorId");
            String doctorName = data.getStringExtra("doctorName");
            if (!TextUtils.isEmpty(doctorId) && !TextUtils.isEmpty(doctorName)) {
                developerId = doctorId;
                developerView.setText(doctorName);
                customerInfo.developer = doctorName;
            }
            return;
        }
        if (requestCode == 51) {
            // 51 and 53 come from the multi-choice pickers and carry their value under
            // "text_temp"; the free-text inputs use "text".
            String result = data.getStringExtra("text_temp");
            customerInfo.diseasehistory = result;
            diseaseHistoryView.setText(result);
        } else if (requestCode == 53) {
            String result = data.getStringExtra("text_temp");
            customerInfo.allergichistory = result;
            allergyHistoryView.setText(result);
        } else if (requestCode == 443) {//选择印象
            String result = data.getStringExtra("text_temp");
            impressionView.setText(result);
            customerInfo.setImpressioninfo(result);
            // On flagship clinics the impression text is also stored as the dictionary name, and
            // the dictionary id is set to empty.
            if(clinicInfo.isFlagshipVersion()){//旗舰版
                if(data.hasExtra("dictionaryid")){
                    data.getStringExtra("dictionaryid");
                }
                customerInfo.setDictionaryname(result);
                customerInfo.setDictionaryid("");
            }
        } else if (requestCode == 46) {//选择来源
            String result = data.getStringExtra("visit_mode");
            comeFromView.setText(result);
            customerInfo.comefrom = result;
        } else if (requestCode == 429) {//选择咨询师
            @SuppressWarnings("unchecked")
            ArrayList<BasicTemplateBean> result = (ArrayList<BasicTemplateBean>) data.getSerializableExtra("text");
            if (result.size() > 0) {
                customerInfo.counselor = result.get(0).getDictionaryname();
                counselorView.setText( customerInfo.counselor);
            }
        } else if (requestCode == 408) {
            String result = data.getStringExtra("text");
            customerInfo.allergichistory = result;
            allergyHistoryView.setText(result);
        } else if (requestCode == 409) {
            String result = data.getStringExtra("text");
            customerInfo.diseasehistory = result;
            diseaseHistoryView.setText(result);
        } else if (requestCode == 410) {//就诊目的
            String result = data.getStringExtra("text");
            customerInfo.treatment = result;
            treatmentView.setText(result);
        } else if (requestCode == 453) {
            String result = data.getStringExtra("text");
            customerInfo.emrepidemiology = result;
            epidemiologyView.setText(result);
        } else if (requestCode == 448) {
            String result = data.getStringExtra("text");
            customerInfo.idno = result;
            idNoView.setText(result);
        } else if (requestCode == 449) {
            String result = data.getStringExtra("visit_mode");
            // 商保名称与ID以空格拼接
            String[] split = result.split(" ");
            if (split.length >= 2) {
                customerInfo.comminsurance = split[0];
                customerInfo.comminsuranceid = split[1];
            } else {
                customerInfo.comminsurance = "";
                customerInfo.comminsuranceid = "";
            }
            insuranceView.setText(result);
            // 如果商保为空则隐藏理赔信息
            if (!TextUtils.isEmpty(result)) {
                insuranceClaimLayout.setVisibility(View.VISIBLE);
                findViewById(R.id.add_customer_insurance_claims_part_divider).setVisibility(View.VISIBLE);
                insuranceClaimsView.setText(customerInfo.getInsuranceClaims());
            } else {
                insuranceClaimLayout.setVisibility(View.GONE);
                findViewById(R.id.add_customer_insurance_claims_part_divider).setVisibility(View.GONE);
            }
        } else if (requestCode == AppConst.CHANGE_INSURANCECLAIM) {
            // Each ratio defaults to 100 when the claim screen omits its key; the keys mirror
            // those sent by openInsuranceClaim.
            customerInfo.comminsuranceratio = data.getIntExtra("key_1", 100);
            customerInfo.comminsuranceratio1 = data.getIntExtra("key_2", 100);
            customerInfo.comminsuranceratio2 = data.getIntExtra("key_3", 100);
            insuranceClaimsView.setText(customerInfo.getInsuranceClaims());
        } else if (requestCode == 428) {
            String result = data.getStringExtra("text");
            customerInfo.insurancenumber = result;
            insuranceNumberView.setText(result);
        } else if (requestCode == 432) {
            String result = data.getStringExtra("text");
            customerInfo.introducer = result;
            introducerView.setText(result);
        } else if (requestCode == 433) {//初诊咨询师
            @SuppressWarnings("unchecked")
            ArrayList<BasicTemplateBean> result = (ArrayList<BasicTemplateBean>) data.getSerializableExtra("text");
            if (result.size() > 0) {
                customerInfo.firtstcounselor = result.get(0).getDictionaryname();
                firstCounselorView.setText(customerInfo.firtstcounselor);
            }
        } else if (requestCode == 434) {//牙刷类型
            String result = data.getStringExtra("text");
            customerInfo.brushtype = result;
            brushTypeView.setText(result);
        } else if (requestCode == 435) {//首次来访沟通
            String result = data.getStringExtra("text");
            customerInfo.visithistory = result;
            visitHistoryView.setText(result);
        } else if (requestCode == 436) {//患者要求
            String result = data.getStringExtra("text");
            customerInfo.patrequire = result;
            patientRequireView.setText(result);
        } else if (requestCode == 440) {//初诊医生
            // Doctor results store both id and name without an emptiness check, so a missing extra
            // clears the field.
            String result = data.getStringExtra("doctorId");
            customerInfo.firstdoctidentity = result;
            String doctorName = data.getStringExtra("doctorName");
            firstDoctorView.setText(doctorName);
            customerInfo.firstdoct = doctorName;
        } else if (requestCode == 441) {//转诊医生
            String result = data.getStringExtra("doctorId");
            customerInfo.referraldoctidentity = result;
            String doctorName = data.getStringExtra("doctorName");
            referralDoctorView.setText(doctorName);
            customerInfo.referraldoct = doctorName;
        } else if (requestCode == 437) {//初诊时间
            // The raw returned string goes into the bean and a parsed, formatted copy into the
            // view, matching fillFields.
            String resultDate = data.getStringExtra("date");
            firstDateView.setText(CommonUtils.formatDate(CommonUtils.parseDateTime(resultDate)));
            customerInfo.firstdate = resultDate;
        } else if (requestCode == 438) {//转诊时间
            String resultDate = data.getStringExtra("date");
            referralDateView.setText(CommonUtils.formatDate(CommonUtils.parseDateTime(resultDate)));
            customerInfo.referraldate = resultDate;
        }
    }

    /**
     * 调用网络进行创建准患者
     */
    private void submitCustomer() {
        if (customerInfo == null) {
            return;
        }
        // No row here edits the name, so it must arrive in the incoming bean; without it a toast
        // asks for the name and nothing is sent.
        if (TextUtils.isEmpty(customerInfo.name)) {
            ToastUtils.show(context, getString(R.string.add_customer_name_input_tip), Toast.LENGTH_SHORT);
            return;
        }
        // The loading dialog stays up until OnResponseResults dismisses it.
        loadingDialog.showLoading();

        //调用网络创建患者
        new AsyncRequestTask(context, 3573, this) {
            @Override
            public Object executeRunnableRequestData() {
                // The qualified context refers to the activity, because this is inside the
                // anonymous task subclass.
                return CustomerApi2.addCustomer(C2_Joe_AddCustomerPreInfoActivity.this.context, clinicId, customerInfo);
            }
        };
    }

    /**
     * 打开输入界面
     */
    private void openTextInput(String title, String text,Boolean isSingleLine, int requestCode) {
        Intent intent = new Intent();
        intent.putExtra("title", title);
        intent.putExtra("text", text);
        // The request code is sent as the "requst" extra as well as being the result code key; the
        // input screen's reply is read from "text".
        intent.putExtra("issingline", isSingleLine);
        intent.putExtra("requst", requestCode);
        intent.setClass(context, ChangeInfoInputAty.class);
        startActivityForResult(intent, requestCode);
    }
    /**
     * 打开列表选择界面
     */
    private void openListInput(String title, String text,String listString, int requestCode) {
        Intent intent = new Intent();
        intent.putExtra("title", title);
        intent.putExtra("text", text);
        // The list string is passed whole, still semicolon-separated.
        intent.putExtra("list", listString);
        intent.putExtra("requst", requestCode);
        intent.setClass(context, ChangeInfoListAty.class);
        startActivityForResult(intent, requestCode);
    }


    /**
     * 处理网络任务结果
     */
    @Override
    public void OnResponseResults(int requestCode, Object responseResult) {
        // The dialog is dismissed on every response. Only a true result reports success and closes
        // the screen with RESULT_OK and the bean; false or null keeps the form open so the user
        // can retry.
        loadingDialog.dismissQuietly();
        Boolean resultBoolean = (Boolean) responseResult;
        if (resultBoolean != null && resultBoolean) {//创建成功
            ToastUtils.show(context,getString(R.string.add_customer_create_true), Toast.LENGTH_SHORT);
            Intent intent = new Intent();
            intent.putExtra("customer", customerInfo);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    /**
     * 选择来源方式-就诊方式
     */
    public void chooseComeFrom() {
        Intent intent = new Intent();
        intent.setClass(context, C3_VisitChooseModeActivity.class);
        // Every C3_VisitChooseModeActivity call sends the resolved clinic id, and choose_mode
        // selects what to list; come-from replies under "visit_mode" with request 46.
        intent.putExtra("clinic_id", clinicId);
        // 选择模式
        intent.putExtra("choose_mode", 3);
        // 传递当前内容
        intent.putExtra("text", comeFromView.getText().toString().trim());
        startActivityForResult(intent, 46);

    }

    /**
     * 选择商保
     */
    public void chooseInsurance() {
        Intent intent = new Intent();
        intent.setClass(context, C3_VisitChooseModeActivity.class);
        intent.putExtra("clinic_id", clinicId);
        // 选择模式
        intent.putExtra("choose_mode", 16);
        // 传递当前内容
        intent.putExtra("text", insuranceView.getText().toString());
        startActivityForResult(intent, 449);

    }

    /**
     * 打开商保理赔编辑界面
     */
    public void openInsuranceClaim() {
        Intent intent = new Intent();
        intent.setClass(context, C3_ChangeInsuranceClaimActivity.class);
        // The three claim ratios go out as key_1 to key_3 and come back under the same keys at
        // AppConst.CHANGE_INSURANCECLAIM.
        intent.putExtra("key_1", customerInfo.comminsuranceratio);
        intent.putExtra("key_2", customerInfo.comminsuranceratio1);
        intent.putExtra("key_3", customerInfo.comminsuranceratio2);
        startActivityForResult(intent, AppConst.CHANGE_INSURANCECLAIM);

    }

    /**
     * 选择过敏史
     */
    public void chooseAllergyHistory() {
        Intent intent = new Intent();
        intent.setClass(context, C3_VisitChooseModeActivity.class);
        intent.putExtra("clinic_id", clinicId);
        // 选择模式
        intent.putExtra("choose_mode", 4);
        // 多选
        intent.putExtra("is_mul_choose", true);
        intent.putExtra("text", allergyHistoryView.getText().toString());
        startActivityForResult(intent, 53);

    }

    /**
     * 选择印象
     */
    public void chooseImpression() {
        Intent intent = new Intent();
        intent.setClass(context, C3_VisitChooseModeActivity.class);
        intent.putExtra("clinic_id", clinicId);
        // 选择模式
        intent.putExtra("choose_mode", 13);
        // 多选
        intent.putExtra("is_mul_choose", true);
        intent.putExtra("text", impressionView.getText().toString());
        startActivityForResult(intent, 443);

    }

    /**
     * 选择疾病史
     */
    public void chooseDiseaseHistory() {
        Intent intent = new Intent();
        intent.setClass(context, C3_VisitChooseModeActivity.class);
        intent.putExtra("clinic_id", clinicId);
        // 选择模式
        intent.putExtra("choose_mode", 5);
        // 多选
        intent.putExtra("is_mul_choose", true);
        intent.putExtra("text", diseaseHistoryView.getText().toString());
        startActivityForResult(intent, 51);

    }
    /**
     * 开启咨询师或者电网咨询列表
     */
    private void openExpertSearch(int request, int requstCode) {
        Intent intent = new Intent();
        intent.setClass(context, ChangeInfoExpertListSearchActivity.class);
        // limit_num 1 restricts the search to one pick, and key_2 carries the caller's value
        // telling the two counselor lookups apart.
        intent.putExtra("limit_num", 1);
        intent.putExtra("key_2", request);
        startActivityForResult(intent, requstCode);
    }
    /**
     * 选择接待人
     */
    private void openDeveloperSelector(String selectedTitle, String selectedName, int requstCode) {
        Intent intent = new Intent(context, EmployeeActivity.class);
        intent.putExtra("title", selectedTitle);
        intent.putExtra("select", true);
        // Preselection uses developerId, which stays null until a developer is chosen here; the
        // passed name and title only label the screen.
        intent.putExtra("doctorId", developerId);
        intent.putExtra("is_no_doc", false);
        startActivityForResult(intent, requstCode);
    }
    /**
     * 选择医生
     */
    private void openDoctorSelector(String doctorId,String selectedTitle, int requstCode) {
        // The same EmployeeActivity serves first and referral doctors, preselected by the stored
        // doctor id and answering with doctorId and doctorName.
        Intent intent = new Intent();
        intent.putExtra("doctorId", doctorId);
        intent.putExtra("title",selectedTitle);
        intent.putExtra("select", true);
        intent.putExtra("rt_code", 10001);
        intent.setClass(context, EmployeeActivity.class);
        startActivityForResult(intent, requstCode);
    }
    /**
     * 选择完成或者返回-关闭当前界面
     */
    private void confirmAndClose() {
        // The result must be set before finish() so the caller receives the bean.
        setCustomerResult();
        finish();
    }
    /**
     * 设置界面返回数据
     */
    private void setCustomerResult() {
        Intent intent = new Intent();
        intent.putExtra("customer", customerInfo);
        // Code 54, not RESULT_OK, lets the caller tell data returned without creation apart from a
        // successful create in OnResponseResults.
        setResult(54, intent);
    }

}
