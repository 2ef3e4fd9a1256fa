/*
 * Shows one customer's extra profile fields for a clinic and saves each edit to the server as soon
 * as the user picks a new value. onCreateView inflates the layout, and then onActivityCreated
 * reads the arguments and clinic settings and wires every row in bindViews; bindCustomerInfo later
 * fills the rows from a bean. A row click opens a picker activity under a request code.
 * onActivityResult shows the picked value at once, backs up the old text and starts a save task.
 * OnResponseResults then hands the result to handleSaveResult, which uses pendingRequestCode to
 * either commit the new value into customerInfo or put the old text back.
 */
package com.jalraria.doctor.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.res.util.ToastUtils;

import com.jalraria.doctor.R;
import com.jalraria.doctor.api.CustomerApi2;
import com.jalraria.doctor.task.RequestTask;
import com.jalraria.doctor.app.activity.C2_Joe_CustomerInfoActivity;
import com.jalraria.doctor.app.activity.C3_ChangeInsuranceClaimActivity;
import com.jalraria.doctor.app.activity.C3_VisitChooseModeActivity;
import com.jalraria.doctor.app.activity.ChangeInfoExpertListSearchActivity;
import com.jalraria.doctor.app.activity.ChangeInfoInputAty;
import com.jalraria.doctor.app.activity.ChangeInfoListAty;
import com.jalraria.doctor.app.activity.EmployeeActivity;
import com.jalraria.doctor.app.activity.LoopViewDateSelectorActivity;
import com.jalraria.doctor.app.basedata.AppConst;
import com.jalraria.doctor.app.bean.BasicTemplateBean;
import com.jalraria.doctor.app.bean.C2_CustomerInfoBean;
import com.jalraria.doctor.app.bean.ClinicInfo;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.AppActionUtils;
import com.jalraria.doctor.app.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Date;

/**
 * Acts as the click listener for every editable row and as the callback for each RequestTask it
 * starts, so both user input and server replies come back into this one object.
 */
public class CustomerInfoEditFragment extends BaseFragment implements ResponseResultInterface, View.OnClickListener {
	/**
	 * Set in onCreateView and used as the Context for every Intent, RequestTask and toast this
	 * fragment creates.
	 */
	private Activity hostActivity;
	private View rootView;
	private ClinicInfo clinicInfo;
	/**
	 * Read from the arguments bundle. Each is an empty string when its key is missing, and null
	 * when the fragment has no arguments at all.
	 */
	private String clinicId, customerId;
	/**
	 * Decides whether rows are clickable and show arrows. onClick also checks it and shows a
	 * permission toast when it is false.
	 */
	private boolean editable = false;
	/**
	 * A single instance serves both saves and reloads; after a reload succeeds, the loaded bean is
	 * read back from it through getCustomerInfo.
	 */
	private CustomerApi2 customerService;
	/**
	 * The local copy of the customer. It is replaced as a whole by bindCustomerInfo or a reload,
	 * and handleSaveResult updates one field of it after each successful save.
	 */
	private C2_CustomerInfoBean customerInfo;
	/**
	 * Semicolon-separated options offered by the treatment list screen; initArguments fills it
	 * from the clinic or from a default.
	 */
	private String patientKindList = "";
	private SwipeRefreshLayout swipeRefresh;
	private TextView tvIdNo, tvInsuranceClaims, tvCommInsurance, tvInsuranceNumber, tvCounselor, tvComeFrom,
			tvPatientRequire, tvFirstCounselor, tvDeveloper, tvTreatment, tvBrushType, tvVisitHistory, tvAllergy,
			tvEpidemiology, tvDiseaseHistory, tvIntroducer, tvFirstDoctor, tvFirstDate, tvReferralDoctor,
			tvReferralDate, tvImpression;
	/** 身份证号 */
	private LinearLayout layoutIdNo;
	/** 保险 */
	private LinearLayout layoutInsurance;
	/** 理赔比例 */
	private LinearLayout layoutInsuranceClaim;
	/** 保险卡号 */
	private LinearLayout layoutInsuranceNumber;
	/** 顾问 */
	private LinearLayout layoutCounselor;
	/** 来源 */
	private LinearLayout layoutComeFrom;
	/** 介绍人 */
	private LinearLayout layoutIntroducer;
	/** 开发人 */
	private LinearLayout layoutDeveloper;
	/** 初诊顾问 */
	private LinearLayout layoutFirstCounselor;
	/** 治疗安排 */
	private LinearLayout layoutTreatment;
	/** 牙刷类型 */
	private LinearLayout layoutBrushType;
	/** 就诊史 */
	private LinearLayout layoutVisitHistory;
	/** 初诊医生 */
	private LinearLayout layoutFirstDoctor;
	/** 首次就诊 */
	private LinearLayout layoutFirstDate;
	/** 转介人 */
	private LinearLayout layoutReferralDoctor;
	/** 转介日期 */
	private LinearLayout layoutReferralDate;
	/**
	 * The impression row. It opens a multi-choice picker, and bindViews hides it when the clinic's
	 * isprofessional value is 2.
	 */
	private LinearLayout layoutImpressionRow;
	/**
	 * layoutFlagship is visible only for flagship clinics. layoutExtraOne and layoutExtraTwo only
	 * have their clickable flag toggled here and get no click listener.
	 */
	private RelativeLayout layoutExtraOne, layoutExtraTwo, layoutFlagship, layoutPatientRequire;
	/** 过敏史 */
	private LinearLayout layoutAllergy;
	/** 疾病史 */
	private LinearLayout layoutDisease;
	/** 身份证号箭头 */
	private ImageView arrowIdNo;
	/** 保险卡号箭头 */
	private ImageView arrowInsuranceNumber;
	/** 顾问箭头 */
	private ImageView arrowCounselor;
	/** 初诊顾问箭头 */
	private ImageView arrowFirstCounselor;
	/** 来源箭头 */
	private ImageView arrowComeFrom;
	/** 介绍人箭头 */
	private ImageView arrowIntroducer;
	/** 开发人箭头 */
	private ImageView arrowDeveloper;
	/** 治疗安排箭头 */
	private ImageView arrowTreatment;
	/** 牙刷类型箭头 */
	private ImageView arrowBrushType;
	/** 就诊史箭头 */
	private ImageView arrowVisitHistory;
	/** 初诊医生箭头 */
	private ImageView arrowFirstDoctor;
	/** 转介人箭头 */
	private ImageView arrowReferralDoctor;
	/** 首次就诊箭头 */
	private ImageView arrowFirstDate;
	/** 转介日期箭头 */
	private ImageView arrowReferralDate;
	/** 印象箭头 */
	private ImageView arrowImpression;
	/** 病人要求箭头 */
	private ImageView arrowPatientRequire;
	/** 理赔比例箭头 */
	private ImageView arrowInsuranceClaim;
	/**
	 * Joins the three claim ratios into newValues[0] for code 450 so handleSaveResult can split
	 * them back. For example, ratios 80, 100 and 50 are stored as "80##100##50".
	 */
	private String insuranceSeparator = "##";
	/**
	 * 请求对应的位置，也是当前正在编辑的栏目
	 */
	private int pendingRequestCode = -1;
	/**
	 * Two slots per pick. Slot 0 holds the main text. For codes 440 and 441, newValues holds the
	 * id in slot 0 and the name in slot 1. For code 449, oldValues[1] holds the previous
	 * claim-ratio text.
	 */
	private String[] oldValues, newValues;

	/**
	 * Must run before bindViews, which reads clinicInfo, editable and patientKindList.
	 * customerInfo starts as an empty bean so the date and doctor pickers can read it before any
	 * data is bound.
	 */
	private void initArguments() {
		this.customerInfo = new C2_CustomerInfoBean();
		// A missing bundle gives null ids, while a bundle without the key gives "". Code further
		// on may treat these two cases differently.
		clinicId = getArguments() != null ? getArguments().getString("clinic_id", "") : null;
		customerId = getArguments() != null ? getArguments().getString("customer_id", "") : null;
		editable = getArguments() != null ? getArguments().getBoolean("is_editable", false) : false;
		customerService = new CustomerApi2();

		// clinicInfo is looked up through UserSession for clinicId. bindViews reads its flagship
		// and isprofessional settings, so it must be set before the views are wired.
		clinicInfo = UserSession.getClinicOrCurrent(clinicId);
		patientKindList = clinicInfo.getPatientkindlist();
		// When the clinic supplies no list, a built-in default of seven semicolon-separated
		// entries is used for the treatment picker.
		if (TextUtils.isEmpty(patientKindList)) {
			patientKindList = "治疗;修复;种植;正畸;检查;洗牙;其他";
		}
	}

	/**
	 * 创建新实例： 通过参数传递的形式，进行参数的初始化
	 * 
	 * @param clinicId 该数据对应的诊所id
	 * @param customerId 该数据对应的病人id
	 * @param is_editable 该数据是否可编辑
	 * @return 新实例
	 */
	public static CustomerInfoEditFragment newInstance(String clinicId, String customerId, boolean is_editable) {
		CustomerInfoEditFragment fragment = new CustomerInfoEditFragment();

		// The keys written here must match the ones initArguments reads back; a mismatch silently
		// gives the defaults ("" ids, not editable).
		Bundle args = new Bundle();
		args.putString("clinic_id", clinicId);
		args.putString("customer_id", customerId);
		args.putBoolean("is_editable", is_editable);
		fragment.setArguments(args);

		return fragment;
	}

	/**
	 * 打开日期选择页面
	 * 
	 * @param date 当前日期
	 * @param title 标题
	 * @param request 请求码
	 */
	private void openDatePicker(String date, String title, int request) {
		// The selected date comes back in the "date" extra and is handled by case 437 or 438 of
		// onActivityResult.
		Intent intent = new Intent();
		intent.setClass(hostActivity, LoopViewDateSelectorActivity.class);
		Date parsed = CommonUtils.parseDateTime(date);
		// java.util.Date.getYear counts from 1900 and getMonth counts from 0, which is why 1900
		// and 1 are added. For example, a getMonth of 0 is sent as month 1. When the stored string
		// cannot be parsed, the three date extras are left out.
		if (parsed != null) {
			intent.putExtra("year", parsed.getYear() + 1900);
			intent.putExtra("month", parsed.getMonth() + 1);
			intent.putExtra("day", parsed.getDate());
		}
		intent.putExtra("type", 2);
		intent.putExtra("title", title);
		startActivityForResult(intent, request);
		// Goes through getActivity rather than hostActivity so the slide-in animation is applied
		// to the activity that started the picker.
		getActivity().overridePendingTransition(R.anim.slide_in_from_bottom, 0);
	}

	/**
	 * 打开员工选择页面
	 * 
	 * @param title 标题
	 * @param keyContent 当前选中员工的id
	 * @param REQUEST_CODE 请求码
	 */
	private void openEmployeePicker(String title, String keyContent, int REQUEST_CODE) {
		// Sends the current employee id so the picker can mark it. Cases 440 and 441 of
		// onActivityResult read the chosen "doctorId" and "doctorName".
		Intent intent = new Intent();
		intent.putExtra("doctorId", keyContent);
		intent.putExtra("title", title);
		intent.putExtra("select", true);
		intent.setClass(hostActivity, EmployeeActivity.class);
		startActivityForResult(intent, REQUEST_CODE);
	}

	/**
	 * 打开顾问搜索页面（单选）
	 * 
	 * @param role 顾问类型
	 * @param request 请求码
	 */
	private void openExpertSearch(int role, int request) {
		// limit_num 1 makes the search single-choice. The result comes back as a serializable list
		// of BasicTemplateBean under "text", and only its first item's dictionary name is used
		// (cases 429 and 433).
		Intent intent = new Intent();
		intent.setClass(hostActivity, ChangeInfoExpertListSearchActivity.class);
		intent.putExtra("limit_num", 1);
		intent.putExtra("key_2", role);
		startActivityForResult(intent, request);
	}

	/**
	 * Unlike openEmployeePicker, this passes the current employee name rather than an id. Case 63
	 * reads the chosen "doctorName" back.
	 */
	private void openDeveloperPicker(String title, String keyContent, int REQUEST_CODE) {
		Intent intent = new Intent(hostActivity, EmployeeActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("select", true);
		intent.putExtra("doctorName", keyContent);
		intent.putExtra("is_no_doc", false);
		startActivityForResult(intent, REQUEST_CODE);
	}

	/**
	 * 
	 * 打开输入页面
	 * 
	 * @param title 标题
	 * @param text 点击编辑带出来的文本
	 * @param issigline 是否单行
	 * @param request 请求码
	 * 
	 */
	private void openInputActivity(String title, String text, Boolean issigline, int request) {
		// The request code is sent both as an extra and as the result code. The edited text comes
		// back in the "text" extra that onActivityResult reads by default.
		Intent intent = new Intent();
		intent.putExtra("title", title);
		intent.putExtra("text", text);
		intent.putExtra("issingline", issigline);
		intent.putExtra("requst", request);
		intent.setClass(hostActivity, ChangeInfoInputAty.class);
		startActivityForResult(intent, request);
	}

	/**
	 * 
	 * 打开列表页面
	 * 
	 * @param title 标题
	 * @param text 点击编辑带出来的文本
	 * @param list 通过英文分号隔开的列表
	 * @param request 请求码
	 * 
	 */
	private void openListScreen(String title, String text, String list, int request) {
		// Used only for the treatment row (code 410). The list is the semicolon-separated
		// patientKindList, and the current text is passed so the screen can pre-select it.
		Intent intent = new Intent();
		intent.putExtra("title", title);
		intent.putExtra("text", text);
		intent.putExtra("list", list);
		intent.putExtra("requst", request);
		intent.setClass(hostActivity, ChangeInfoListAty.class);
		startActivityForResult(intent, request);
	}

	/**
	 * Saves one key/value pair. The unused slots of saveFields are passed as null.
	 */
	private void saveField(final String key1, final String value1) {
		saveFields(key1, value1, null, null, null, null);
	}

	/**
	 * Saves two related keys in one request, such as an employee id together with its name, so
	 * both change together.
	 */
	private void saveFieldPair(final String key1, final String value1, final String key2, final String value2) {
		saveFields(key1, value1, key2, value2, null, null);
	}

	/**
	 * Every save uses request code 800923 with this fragment as the callback, so OnResponseResults
	 * handles every save through the same branch. Nothing is called on the task after it is built,
	 * and the parameters are final so the anonymous class can read them.
	 */
	private void saveFields(final String key1, final String value1, final String key2, final String value2,
			final String key3, final String value3) {
		new RequestTask(this.hostActivity, 800923, this) {
			@Override
			public Object executeRunnableRequestData() {
				return customerService.queryInfo(hostActivity, clinicId, customerId, key1, value1, key2, value2, key3,
						value3);
			}
		};
	}

	/**
	 * Same as saveFields but with parallel key and value arrays of any length; only the flagship
	 * impression save in case 443 uses it.
	 */
	private void saveFieldArrays(final String[] keys, final String[] values) {
		new RequestTask(this.hostActivity, 800923, this) {
			@Override
			public Object executeRunnableRequestData() {
				return customerService.queryInfoByKeys(hostActivity, clinicId, customerId, keys, values);
			}
		};
	}

	/**
	 * Opens the multi-choice chooser seeded with the current allergy text. Case 53 reads the
	 * joined result from "text_temp".
	 */
	public void openAllergyChooser() {
		final Intent intent = new Intent();
		intent.setClass(this.hostActivity, C3_VisitChooseModeActivity.class);
		intent.putExtra("clinic_id", clinicId);
		intent.putExtra("choose_mode", 4);
		intent.putExtra("is_mul_choose", true);
		intent.putExtra("text", this.tvAllergy.getText().toString());
		this.startActivityForResult(intent, 53);
	}

	/**
	 * Also passes the bean's dictionary ids so the chooser can pre-select entries. Case 443 reads
	 * both "text_temp" and, for flagship clinics, "dictionaryid".
	 */
	public void openImpressionChooser() {
		final Intent intent = new Intent();
		intent.setClass(this.hostActivity, C3_VisitChooseModeActivity.class);
		intent.putExtra("clinic_id", clinicId);
		intent.putExtra("choose_mode", 13);
		intent.putExtra("is_mul_choose", true);
		intent.putExtra("text", this.tvImpression.getText().toString());
		intent.putExtra("dictionaryid", this.customerInfo.getDictionaryid());
		this.startActivityForResult(intent, 443);
	}

	/**
	 * Opens the chooser in single-choice mode, since no is_mul_choose extra is sent. Case 46 reads
	 * the pick from "visit_mode".
	 */
	public void openComeFromChooser() {
		final Intent intent = new Intent();
		intent.setClass(this.hostActivity, C3_VisitChooseModeActivity.class);
		intent.putExtra("clinic_id", clinicId);
		intent.putExtra("choose_mode", 3);
		intent.putExtra("text", this.tvComeFrom.getText().toString().trim());
		this.startActivityForResult(intent, 46);
	}

	/**
	 * Opens the disease-history chooser in multi-choice mode. Case 51 reads the joined text from
	 * "text_temp".
	 */
	public void openDiseaseChooser() {
		final Intent intent = new Intent();
		intent.setClass(this.hostActivity, C3_VisitChooseModeActivity.class);
		intent.putExtra("clinic_id", clinicId);
		intent.putExtra("choose_mode", 5);
		intent.putExtra("is_mul_choose", true);
		intent.putExtra("text", this.tvDiseaseHistory.getText().toString());
		this.startActivityForResult(intent, 51);
	}

	/**
	 * Passes the three stored ratios as key_1 to key_3. The returned ratios are read only in the
	 * 450 branch of onActivityResult.
	 */
	public void openInsuranceRatio() {
		final Intent intent = new Intent();
		intent.setClass(this.hostActivity, C3_ChangeInsuranceClaimActivity.class);
		intent.putExtra("key_1", this.customerInfo.comminsuranceratio);
		intent.putExtra("key_2", this.customerInfo.comminsuranceratio1);
		intent.putExtra("key_3", this.customerInfo.comminsuranceratio2);
		this.startActivityForResult(intent, AppConst.CHANGE_INSURANCECLAIM);
	}

	/**
	 * The pick comes back in "visit_mode" as a name and an id separated by a space, which case 449
	 * splits apart.
	 */
	public void openInsuranceClaimChooser() {
		final Intent intent = new Intent();
		intent.setClass(this.hostActivity, C3_VisitChooseModeActivity.class);
		intent.putExtra("clinic_id", clinicId);
		intent.putExtra("choose_mode", 16);
		intent.putExtra("text", tvCommInsurance.getText().toString());
		this.startActivityForResult(intent, 449);
	}

	/**
	 * Runs under request code 3570. On success, OnResponseResults hands the loaded bean to the
	 * host activity rather than binding it here directly.
	 */
	public void reloadCustomerInfo() {
		new RequestTask(this.hostActivity, 3570, this) {
			@Override
			public Object executeRunnableRequestData() {
				return customerService.loadCustomer(hostActivity, customerId, clinicId);
			}
		};
	}

	/**
	 * Needs rootView from onCreateView and clinicInfo and editable from initArguments. Visibility
	 * is set in this order: flagship, then editable, then professional level, and the later steps
	 * can hide rows that earlier steps showed.
	 */
	public void bindViews() {
		swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh);
		swipeRefresh.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light,
				android.R.color.holo_blue_bright, android.R.color.holo_orange_light);
		// A pull-to-refresh reloads the customer. The spinner stops in OnResponseResults, which
		// stops it for any reply.
		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				reloadCustomerInfo();
			}
		});

		tvIdNo = (TextView) rootView.findViewById(R.id.tv_id_no);
		tvInsuranceClaims = (TextView) rootView.findViewById(R.id.tv_insurance_claim_ratio);
		tvCommInsurance = (TextView) rootView.findViewById(R.id.tv_communal_insurance);
		tvInsuranceNumber = (TextView) rootView.findViewById(R.id.tv_insurance_number);
		tvCounselor = (TextView) rootView.findViewById(R.id.tv_counselor);
		tvComeFrom = (TextView) rootView.findViewById(R.id.tv_come_from);
		tvIntroducer = (TextView) rootView.findViewById(R.id.tv_introducer);
		tvFirstCounselor = (TextView) rootView.findViewById(R.id.tv_first_counselor);
		tvDeveloper = (TextView) rootView.findViewById(R.id.tv_developer);
		tvTreatment = (TextView) rootView.findViewById(R.id.tv_treatment);
		tvBrushType = (TextView) rootView.findViewById(R.id.tv_brush_type);
		tvVisitHistory = (TextView) rootView.findViewById(R.id.tv_visit_history);
		tvAllergy = (TextView) rootView.findViewById(R.id.tv_allergy_history);
		tvEpidemiology = (TextView) rootView.findViewById(R.id.tv_epidemiology);
		tvDiseaseHistory = (TextView) rootView.findViewById(R.id.tv_disease_history);
		tvPatientRequire = (TextView) rootView.findViewById(R.id.tv_patient_require);
		tvFirstDoctor = (TextView) rootView.findViewById(R.id.tv_first_doctor);
		tvFirstDate = (TextView) rootView.findViewById(R.id.tv_first_date);
		tvReferralDoctor = (TextView) rootView.findViewById(R.id.tv_referral_doctor);
		tvReferralDate = (TextView) rootView.findViewById(R.id.tv_referral_date);
		tvImpression = (TextView) rootView.findViewById(R.id.tv_impression);

		layoutIdNo = (LinearLayout) rootView.findViewById(R.id.layout_id_no);
		layoutInsurance = (LinearLayout) rootView.findViewById(R.id.layout_communal_insurance);
		layoutInsuranceClaim = (LinearLayout) rootView.findViewById(R.id.layout_insurance_claim);
		layoutInsuranceNumber = (LinearLayout) rootView.findViewById(R.id.layout_insurance_number);
		layoutCounselor = (LinearLayout) rootView.findViewById(R.id.layout_counselor);
		layoutComeFrom = (LinearLayout) rootView.findViewById(R.id.layout_come_from);
		// The come-from row starts hidden, but it is still bound and given a listener like the
		// other rows.
		layoutComeFrom.setVisibility(View.GONE);
		layoutIntroducer = (LinearLayout) rootView.findViewById(R.id.layout_introducer);
		layoutDeveloper = (LinearLayout) rootView.findViewById(R.id.layout_developer);
		layoutFirstCounselor = (LinearLayout) rootView.findViewById(R.id.layout_first_counselor);
		layoutTreatment = (LinearLayout) rootView.findViewById(R.id.layout_treatment);
		// The treatment row starts hidden in the same way and keeps its listener and list picker.
		layoutTreatment.setVisibility(View.GONE);
		layoutBrushType = (LinearLayout) rootView.findViewById(R.id.layout_brush_type);
		layoutVisitHistory = (LinearLayout) rootView.findViewById(R.id.layout_visit_history);
		layoutExtraOne = (RelativeLayout) rootView.findViewById(R.id.layout_extra_one);
		layoutExtraTwo = (RelativeLayout) rootView.findViewById(R.id.layout_extra_two);
		layoutFlagship = (RelativeLayout) rootView.findViewById(R.id.layout_flagship);
		layoutPatientRequire = (RelativeLayout) rootView.findViewById(R.id.layout_patient_require);
		layoutFirstDoctor = (LinearLayout) rootView.findViewById(R.id.layout_first_doctor);
		layoutFirstDate = (LinearLayout) rootView.findViewById(R.id.layout_first_date);
		layoutReferralDoctor = (LinearLayout) rootView.findViewById(R.id.layout_referral_doctor);
		layoutReferralDate = (LinearLayout) rootView.findViewById(R.id.layout_referral_date);
		layoutImpressionRow = (LinearLayout) rootView.findViewById(R.id.layout_impression_row);
		// 设置箭头
		arrowIdNo = (ImageView) rootView.findViewById(R.id.arrow_id_no);
		arrowInsuranceNumber = (ImageView) rootView.findViewById(R.id.arrow_insurance_number);
		arrowCounselor = (ImageView) rootView.findViewById(R.id.arrow_counselor);
		arrowFirstCounselor = (ImageView) rootView.findViewById(R.id.arrow_first_counselor);
		arrowComeFrom = (ImageView) rootView.findViewById(R.id.arrow_come_from);
		arrowIntroducer = (ImageView) rootView.findViewById(R.id.arrow_introducer);
		arrowDeveloper = (ImageView) rootView.findViewById(R.id.arrow_developer);
		arrowTreatment = (ImageView) rootView.findViewById(R.id.arrow_treatment);
		arrowBrushType = (ImageView) rootView.findViewById(R.id.arrow_brush_type);
		arrowVisitHistory = (ImageView) rootView.findViewById(R.id.arrow_visit_history);
		arrowFirstDoctor = (ImageView) rootView.findViewById(R.id.arrow_first_doctor);
		layoutAllergy = (LinearLayout) rootView.findViewById(R.id.layout_allergy_history);
		layoutDisease = (LinearLayout) rootView.findViewById(R.id.layout_disease_history);
		arrowInsuranceClaim = (ImageView) rootView.findViewById(R.id.arrow_insurance_claim_ratio);
		arrowReferralDoctor = (ImageView) rootView.findViewById(R.id.arrow_referral_doctor);
		arrowFirstDate = (ImageView) rootView.findViewById(R.id.arrow_first_date);
		arrowReferralDate = (ImageView) rootView.findViewById(R.id.arrow_referral_date);
		arrowImpression = (ImageView) rootView.findViewById(R.id.arrow_impression);
		arrowPatientRequire = (ImageView) rootView.findViewById(R.id.arrow_patient_require);

		// The developer row is shown only for flagship clinics.
		if (!clinicInfo.isFlagshipVersion()) {
			layoutDeveloper.setVisibility(View.GONE);
		} else {
			layoutDeveloper.setVisibility(View.VISIBLE);
		}

		// View.setOnClickListener also makes a view clickable, so these calls must stay before the
		// setClickable(false) calls below, or read-only rows would become clickable again.
		layoutIdNo.setOnClickListener(this);
		layoutInsuranceClaim.setOnClickListener(this);
		layoutInsurance.setOnClickListener(this);
		layoutInsuranceNumber.setOnClickListener(this);
		layoutCounselor.setOnClickListener(this);
		layoutComeFrom.setOnClickListener(this);
		layoutIntroducer.setOnClickListener(this);
		layoutDeveloper.setOnClickListener(this);
		layoutFirstCounselor.setOnClickListener(this);
		layoutTreatment.setOnClickListener(this);
		layoutBrushType.setOnClickListener(this);
		layoutVisitHistory.setOnClickListener(this);
		layoutFirstDoctor.setOnClickListener(this);
		layoutFirstDate.setOnClickListener(this);
		layoutReferralDoctor.setOnClickListener(this);
		layoutReferralDate.setOnClickListener(this);
		layoutImpressionRow.setOnClickListener(this);
		tvAllergy.setOnClickListener(this);
		tvEpidemiology.setOnClickListener(this);
		tvDiseaseHistory.setOnClickListener(this);
		layoutAllergy.setOnClickListener(this);
		layoutDisease.setOnClickListener(this);
		layoutPatientRequire.setOnClickListener(this);

		if (this.clinicInfo.isFlagshipVersion()) {
			layoutFlagship.setVisibility(View.VISIBLE);
		} else {
			layoutFlagship.setVisibility(View.GONE);
		}

		// In edit mode, each row is clickable, shows its arrow, and the allergy and disease
		// chooser rows are visible. The text views inside them open free-text input instead of a
		// chooser.
		if (editable) {// 可编辑
			layoutIdNo.setClickable(true);
			layoutInsuranceClaim.setClickable(true);
			layoutInsurance.setClickable(true);
			layoutInsuranceNumber.setClickable(true);
			layoutCounselor.setClickable(true);
			layoutComeFrom.setClickable(true);
			layoutIntroducer.setClickable(true);
			layoutFirstCounselor.setClickable(true);
			layoutTreatment.setClickable(true);
			layoutBrushType.setClickable(true);
			layoutVisitHistory.setClickable(true);
			layoutFirstDoctor.setClickable(true);
			layoutFirstDate.setClickable(true);
			layoutReferralDoctor.setClickable(true);
			layoutReferralDate.setClickable(true);
			layoutImpressionRow.setClickable(true);
			layoutExtraOne.setClickable(true);
			layoutExtraTwo.setClickable(true);
			layoutFlagship.setClickable(true);
			layoutPatientRequire.setClickable(true);

			tvAllergy.setClickable(true);
			tvEpidemiology.setClickable(true);
			tvDiseaseHistory.setClickable(true);
			arrowIdNo.setVisibility(View.VISIBLE);
			arrowInsuranceNumber.setVisibility(View.VISIBLE);
			arrowCounselor.setVisibility(View.VISIBLE);
			arrowFirstCounselor.setVisibility(View.VISIBLE);
			arrowComeFrom.setVisibility(View.VISIBLE);
			arrowIntroducer.setVisibility(View.VISIBLE);
			arrowDeveloper.setVisibility(View.VISIBLE);
			arrowTreatment.setVisibility(View.VISIBLE);
			arrowVisitHistory.setVisibility(View.VISIBLE);
			arrowFirstDoctor.setVisibility(View.VISIBLE);
			arrowReferralDoctor.setVisibility(View.VISIBLE);
			arrowFirstDate.setVisibility(View.VISIBLE);
			arrowReferralDate.setVisibility(View.VISIBLE);
			arrowImpression.setVisibility(View.VISIBLE);
			arrowPatientRequire.setVisibility(View.VISIBLE);

			layoutAllergy.setVisibility(View.VISIBLE);
			layoutDisease.setVisibility(View.VISIBLE);
			arrowBrushType.setVisibility(View.VISIBLE);
		} else {// 不可编辑
			layoutIdNo.setClickable(false);
			layoutInsurance.setClickable(false);
			layoutInsuranceClaim.setClickable(false);
			layoutInsuranceNumber.setClickable(false);
			layoutCounselor.setClickable(false);
			layoutComeFrom.setClickable(false);
			layoutIntroducer.setClickable(false);
			layoutFirstCounselor.setClickable(false);
			layoutTreatment.setClickable(false);
			layoutBrushType.setClickable(false);
			layoutVisitHistory.setClickable(false);
			layoutFirstDoctor.setClickable(false);
			layoutFirstDate.setClickable(false);
			layoutReferralDoctor.setClickable(false);
			layoutReferralDate.setClickable(false);
			layoutImpressionRow.setClickable(false);
			layoutExtraOne.setClickable(false);
			layoutExtraTwo.setClickable(false);
			layoutFlagship.setClickable(false);
			layoutPatientRequire.setClickable(false);

			tvEpidemiology.setClickable(false);
			tvAllergy.setClickable(false);
			tvDiseaseHistory.setClickable(false);
			arrowIdNo.setVisibility(View.GONE);
			arrowInsuranceNumber.setVisibility(View.GONE);
			arrowCounselor.setVisibility(View.GONE);
			arrowFirstCounselor.setVisibility(View.GONE);
			arrowComeFrom.setVisibility(View.GONE);
			arrowIntroducer.setVisibility(View.GONE);
			arrowDeveloper.setVisibility(View.GONE);
			arrowTreatment.setVisibility(View.GONE);
			arrowVisitHistory.setVisibility(View.GONE);
			arrowFirstDoctor.setVisibility(View.GONE);
			arrowReferralDoctor.setVisibility(View.GONE);
			arrowFirstDate.setVisibility(View.GONE);
			arrowReferralDate.setVisibility(View.GONE);
			arrowImpression.setVisibility(View.GONE);
			arrowPatientRequire.setVisibility(View.GONE);

			layoutAllergy.setVisibility(View.GONE);
			layoutDisease.setVisibility(View.GONE);
			arrowBrushType.setVisibility(View.GONE);
		}

		// For any isprofessional value other than 1, the ID number and both insurance rows are
		// hidden with their divider lines, and the section title is replaced.
		if (clinicInfo.getIsprofessional() != 1) {
			rootView.findViewById(R.id.view_line_shebao_gap).setVisibility(View.GONE);
			rootView.findViewById(R.id.view_line_shebao_gap1).setVisibility(View.GONE);
			((TextView) rootView.findViewById(R.id.tv_temp_inner_probleming)).setText(getString(R.string.other_info));
			{
				// Value 2 also hides the first-counselor and impression rows and turns off the
				// counselor and introducer rows, whatever the editable flag set above.
				if (clinicInfo.getIsprofessional() == 2) {
					layoutFirstCounselor.setVisibility(View.GONE);
					rootView.findViewById(R.id.view_line_first_counselor).setVisibility(View.GONE);
					layoutImpressionRow.setVisibility(View.GONE);
					rootView.findViewById(R.id.view_line_impression).setVisibility(View.GONE);

					rootView.findViewById(R.id.arrow_come_from).setVisibility(View.GONE);
					layoutCounselor.setClickable(false);
					layoutCounselor.setEnabled(false);
					rootView.findViewById(R.id.arrow_developer).setVisibility(View.GONE);
					layoutIntroducer.setClickable(false);
					layoutIntroducer.setEnabled(false);
				}
			}

			// These rows stay hidden even if bindCustomerInfo later finds an insurance name,
			// because only the claim-ratio row is made visible again there.
			layoutIdNo.setVisibility(View.GONE);
			rootView.findViewById(R.id.view_line_id_no).setVisibility(View.GONE);
			layoutInsurance.setVisibility(View.GONE);
			rootView.findViewById(R.id.view_line_communal_insurance).setVisibility(View.GONE);
			layoutInsuranceClaim.setVisibility(View.GONE);
			rootView.findViewById(R.id.view_line_insurance).setVisibility(View.GONE);

		}
	}

	@Override
	public void OnResponseResults(int REQUEST_CODE, Object result) {
		// Any reply, whether a save or a reload, stops the refresh spinner.
		this.swipeRefresh.setRefreshing(false);
		// All saves share request code 800923. The field they belong to comes from
		// pendingRequestCode, not from the response. A String result is the server's error
		// message; null means the save went through.
		if (REQUEST_CODE == 800923) {// 保存成功或失败
			handleSaveResult(!(result instanceof String));
			return;
		}

		// Replies other than saves are expected to carry a Boolean, so the cast fails if a task
		// returns something else.
		boolean isSuc = (Boolean) result;
		if (!isSuc) {
			return;
		}
		// Only the reload code 3570 is handled; any other successful code is ignored.
		switch (REQUEST_CODE) {
		case 3570:// 刷新
			customerInfo = customerService.getCustomerInfo();
			notifyActivity();
			break;
		}
	}

	/** 通知activity */
	public void notifyActivity() {
		// The host must be C2_Joe_CustomerInfoActivity, because the cast throws for any other
		// host. The null check covers a fragment that has already been detached.
		C2_Joe_CustomerInfoActivity activity = (C2_Joe_CustomerInfoActivity) getActivity();
		if (activity != null) {
			activity.updateCustomerInfo(customerInfo);
		}
	}

	/**
	 * A failure shows a toast. The code then either puts the backed-up text back into the view or
	 * copies newValues into customerInfo, depending on which field was being edited.
	 */
	public void handleSaveResult(boolean isSuc) {
		if (!isSuc) {
			ToastUtils.show(hostActivity, "修改失败");
		}
		// Nothing to settle when no pick is pending, which happens after a result arrives without
		// an Intent.
		if (pendingRequestCode == -1 || newValues == null || newValues.length <= 0) {
			return;
		}
		switch (pendingRequestCode) {
		case 46:
			if (tvComeFrom != null && (!isSuc)) {
				tvComeFrom.setText(oldValues[0]);
			}
			if (isSuc) {
				customerInfo.comefrom = newValues[0];
			}
			break;
		case 140:
			if (tvEpidemiology != null && (!isSuc)) {
				tvEpidemiology.setText(oldValues[0]);
			}
			if (isSuc) {
				customerInfo.emrepidemiology = newValues[0];
			}
			break;
		case 432:
			if (tvIntroducer != null && (!isSuc)) {
				tvIntroducer.setText(oldValues[0]);
			}
			if (isSuc) {
				customerInfo.introducer = newValues[0];
			}
			break;
		case 433:
			if (tvFirstCounselor != null && (!isSuc)) {
				tvFirstCounselor.setText(oldValues[0]);
			}
			if (isSuc) {
				customerInfo.firtstcounselor = newValues[0];
			}
			break;
		case 434:
			if (tvBrushType != null && (!isSuc)) {
				tvBrushType.setText(oldValues[0]);
			}
			if (isSuc) {
				customerInfo.brushtype = newValues[0];
			}
			break;
		case 435:
			if (tvVisitHistory != null && (!isSuc)) {
				tvVisitHistory.setText(oldValues[0]);
			}
			if (isSuc) {
				customerInfo.visithistory = newValues[0];
			}
			break;
		case 436:
			if (tvPatientRequire != null && (!isSuc)) {
				tvPatientRequire.setText(oldValues[0]);
			}
			if (isSuc) {
				customerInfo.patrequire = newValues[0];
			}
			break;
		case 437:
			if (tvFirstDate != null && (!isSuc)) {
				tvFirstDate.setText(oldValues[0]);
			}
			if (isSuc) {
				customerInfo.firstdate = newValues[0];
			}
			break;
		case 438:
			if (tvReferralDate != null && (!isSuc)) {
				tvReferralDate.setText(oldValues[0]);
			}
			if (isSuc) {
				customerInfo.referraldate = newValues[0];
			}
			break;
		case 440:
			if (tvFirstDoctor != null && (!isSuc)) {
				tvFirstDoctor.setText(oldValues[0]);
			}
			if (isSuc) {
				// Slot 0 is the employee id and slot 1 the display name, matching how case 440 of
				// onActivityResult filled them.
				customerInfo.firstdoctidentity = newValues[0];
				customerInfo.firstdoct = newValues[1];
			}
			break;
		case 441:
			if (tvReferralDoctor != null && (!isSuc)) {
				tvReferralDoctor.setText(oldValues[0]);
			}
			if (isSuc) {
				customerInfo.referraldoctidentity = newValues[0];
				customerInfo.referraldoct = newValues[1];
			}
			break;
		case 443:
			if (tvImpression != null && (!isSuc)) {
				tvImpression.setText(oldValues[0]);
			}
			if (isSuc) {
				customerInfo.setImpressioninfo(newValues[0]);
			}
			break;
		case 448:
			if (tvIdNo != null && (!isSuc)) {// 回滚
				tvIdNo.setText(oldValues[0]);
			}
			if (isSuc) {
				customerInfo.idno = newValues[0];
			}
			break;
		// On success, "Name 7" is split on the space into comminsurance "Name" and comminsuranceid
		// "7". Fewer than two parts clears both fields. On failure, both the insurance text and
		// the claim-ratio text are restored; oldValues[1] is filled only when the new insurance
		// had a name.
		case 449:
			if (isSuc) {
				String germentName = newValues[0];
				String[] split = germentName.split(" ");
				if (split.length >= 2) {
					customerInfo.comminsurance = split[0];
					customerInfo.comminsuranceid = split[1];
				} else {
					customerInfo.comminsurance = "";
					customerInfo.comminsuranceid = "";
				}
			} else {
				if (tvCommInsurance != null) {
					tvCommInsurance.setText(oldValues[0]);
				}
				if (tvInsuranceClaims != null) {
					tvInsuranceClaims.setText(oldValues[1]);
				}
			}
			break;
		// "80##100##50" is split back into three integers. If parsing throws part way through, the
		// exception is swallowed, and the ratios already assigned keep their new values while the
		// rest keep their old ones.
		case 450:

			if (isSuc) {
				String string = newValues[0];
				String[] split = string.split(insuranceSeparator);
				try {
					customerInfo.comminsuranceratio = Integer.parseInt(split[0]);
					customerInfo.comminsuranceratio1 = Integer.parseInt(split[1]);
					customerInfo.comminsuranceratio2 = Integer.parseInt(split[2]);
				} catch (Exception e) {
					e.toString();
				}
			} else {
				if (tvInsuranceClaims != null) {
					tvInsuranceClaims.setText(oldValues[0]);
				}
			}
			break;
		case 428:
			if (tvInsuranceNumber != null && (!isSuc)) {
				tvInsuranceNumber.setText(oldValues[0]);
			}
			if (isSuc) {
				customerInfo.insurancenumber = newValues[0];
			}
			break;
		case 429:
			if (tvCounselor != null && (!isSuc)) {
				tvCounselor.setText(oldValues[0]);
			}
			if (isSuc) {
				customerInfo.counselor = newValues[0];
			}
			break;
		// Shares its field with code 140; the two codes differ only in which picker produced the
		// text.
		case 453:
			if (tvEpidemiology != null && (!isSuc)) {
				tvEpidemiology.setText(oldValues[0]);
			}
			if (isSuc) {
				customerInfo.emrepidemiology = newValues[0];
			}
			break;
		case 51:
			if (tvDiseaseHistory != null && (!isSuc)) {
				tvDiseaseHistory.setText(oldValues[0]);
			}
			if (isSuc) {
				customerInfo.diseasehistory = newValues[0];
			}
			break;
		case 53:
			if (tvAllergy != null && (!isSuc)) {
				tvAllergy.setText(oldValues[0]);
			}
			if (isSuc) {
				customerInfo.allergichistory = newValues[0];
			}
			break;
		// Shares the allergy field with code 53: the free-text input uses 408, and the chooser
		// uses 53.
		case 408:
			if (tvAllergy != null && (!isSuc)) {
				tvAllergy.setText(oldValues[0]);
			}
			if (isSuc) {
				customerInfo.allergichistory = newValues[0];
			}
			break;
		case 409:
			if (tvDiseaseHistory != null && (!isSuc)) {
				tvDiseaseHistory.setText(oldValues[0]);
			}
			if (isSuc) {
				customerInfo.diseasehistory = newValues[0];
			}
			break;
		case 410:
			if (tvTreatment != null && (!isSuc)) {
				tvTreatment.setText(oldValues[0]);
			}
			if (isSuc) {
				customerInfo.treatment = newValues[0];
			}
			break;
		}
	}

	/**
	 * A null bean is ignored. Each view is null-checked so this can be called before bindViews; in
	 * that case only customerInfo is stored.
	 */
	public void bindCustomerInfo(C2_CustomerInfoBean info) {
		if (info == null) {
			return;
		}
		this.customerInfo = info;
		if (tvInsuranceNumber != null) {
			tvInsuranceNumber.setText(customerInfo.insurancenumber);
		}
		if (tvCounselor != null) {
			tvCounselor.setText(customerInfo.counselor);
		}
		if (tvComeFrom != null) {
			tvComeFrom.setText(customerInfo.comefrom);
		}
		if (tvIntroducer != null) {
			tvIntroducer.setText(customerInfo.introducer);
		}
		if (tvDeveloper != null) {
			tvDeveloper.setText(customerInfo.developer);
		}

		if (tvFirstCounselor != null) {
			tvFirstCounselor.setText(customerInfo.firtstcounselor);
		}
		if (tvTreatment != null) {
			tvTreatment.setText(customerInfo.treatment);
		}
		if (tvBrushType != null) {
			tvBrushType.setText(customerInfo.brushtype);
		}
		if (tvVisitHistory != null) {
			tvVisitHistory.setText(customerInfo.visithistory);
		}
		if (tvAllergy != null) {
			tvAllergy.setText(customerInfo.allergichistory);
		}
		if (tvDiseaseHistory != null) {
			tvDiseaseHistory.setText(customerInfo.diseasehistory);
		}
		if (tvFirstDate != null) {
			// The stored date string is parsed and then reformatted for display, while the bean
			// keeps the raw server string that openDatePicker parses later.
			tvFirstDate.setText(CommonUtils.formatDate(CommonUtils.parseDateTime(customerInfo.firstdate)));
		}
		if (tvReferralDate != null) {
			tvReferralDate.setText(CommonUtils.formatDate(CommonUtils.parseDateTime(customerInfo.referraldate)));
		}
		if (tvFirstDoctor != null) {
			tvFirstDoctor.setText(customerInfo.firstdoct);
		}
		if (tvReferralDoctor != null) {
			tvReferralDoctor.setText(customerInfo.referraldoct);
		}
		if (tvPatientRequire != null) {
			tvPatientRequire.setText(customerInfo.patrequire);
		}
		if (tvImpression != null) {
			tvImpression.setText(customerInfo.getImpressioninfo());
		}
		if (tvEpidemiology != null) {
			tvEpidemiology.setText(customerInfo.getEmrepidemiology());
		}
		if (tvIdNo != null) {
			tvIdNo.setText(customerInfo.idno);
		}
		if (tvCommInsurance != null) {
			tvCommInsurance.setText(customerInfo.getInsurance());
		}
		// The claim-ratio row and its divider appear only when an insurance name is set; otherwise
		// they are hidden and the ratio text is left as it was.
		if (!TextUtils.isEmpty(customerInfo.comminsurance)) {
			if (layoutInsuranceClaim != null) {
				layoutInsuranceClaim.setVisibility(View.VISIBLE);
			}
			if (rootView != null) {
				rootView.findViewById(R.id.view_line_insurance).setVisibility(View.VISIBLE);
			}
			if (tvInsuranceClaims != null) {
				tvInsuranceClaims.setText(customerInfo.getInsuranceClaims());
			}
		} else {
			if (layoutInsuranceClaim != null) {
				layoutInsuranceClaim.setVisibility(View.GONE);
			}
			if (rootView != null) {
				rootView.findViewById(R.id.view_line_insurance).setVisibility(View.GONE);
			}
		}
	}

	/**
	 * initArguments must come first, because bindViews reads the clinic settings and the editable
	 * flag it sets.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initArguments();
		bindViews();
	}

	/**
	 * resultCode is not read, so any result that carries an Intent is applied and saved. A result
	 * without one leaves pendingRequestCode at -1, so a late save reply cannot roll anything back.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		pendingRequestCode = -1;
		if (data == null) {
			return;
		}
		// The default source for the new text is the "text" extra; branches whose picker returns
		// "visit_mode", "text_temp" or other keys overwrite it.
		String text = data.getStringExtra("text");
		ArrayList<BasicTemplateBean> bb;

		pendingRequestCode = requestCode;
		// Fresh arrays for every pick keep values from an earlier pick from leaking into this one.
		newValues = new String[2];
		oldValues = new String[2];
		switch (requestCode) {// 判断请求码
		case 448:
			oldValues[0] = tvIdNo.getText().toString().trim();
			tvIdNo.setText(text);
			newValues[0] = text;
			saveField("idno", text);
			break;
		case 428:
			oldValues[0] = tvInsuranceNumber.getText().toString().trim();// 备份旧值
			tvInsuranceNumber.setText(text);
			newValues[0] = text;
			saveField("insurancenumber", text);
			break;
		case 429:
			// An empty selection skips the save, but pendingRequestCode is still set to 429.
			bb = (ArrayList<BasicTemplateBean>) data.getSerializableExtra("text");
			if (bb.size() > 0) {
				oldValues[0] = tvCounselor.getText().toString().trim();
				text = bb.get(0).getDictionaryname();
				tvCounselor.setText(text);
				newValues[0] = text;
				saveField("counselor", text);
			}
			break;
		case 46:
			text = data.getStringExtra("visit_mode");
			oldValues[0] = tvComeFrom.getText().toString().trim();
			tvComeFrom.setText(text);
			newValues[0] = text;
			saveField("comefrom", text);
			break;
		case 63:
			oldValues[0] = tvDeveloper.getText().toString().trim();
			text = data.getStringExtra("doctorName");
			tvDeveloper.setText(text);
			newValues[0] = text;
			saveField("developer", text);
			break;
		case 432:
			oldValues[0] = tvIntroducer.getText().toString().trim();
			tvIntroducer.setText(text);
			newValues[0] = text;
			saveField("introducer", text);
			break;
		case 433:
			bb = (ArrayList<BasicTemplateBean>) data.getSerializableExtra("text");
			if (bb.size() > 0) {
				oldValues[0] = tvFirstCounselor.getText().toString().trim();
				text = bb.get(0).getDictionaryname();
				tvFirstCounselor.setText(text);
				newValues[0] = text;
				saveField("firtstcounselor", text);
			}
			break;
		case 434:
			oldValues[0] = tvBrushType.getText().toString().trim();
			tvBrushType.setText(text);
			newValues[0] = text;
			saveField("brushtype", text);
			break;
		case 435:
			oldValues[0] = tvVisitHistory.getText().toString().trim();
			tvVisitHistory.setText(text);
			newValues[0] = text;
			saveField("visithistory", text);
			break;
		case 436:
			oldValues[0] = tvPatientRequire.getText().toString().trim();
			tvPatientRequire.setText(text);
			newValues[0] = text;
			saveField("patrequire", text);
			break;
		case 437:
			// The view shows the formatted date, while the bean and the server receive the raw
			// string from the picker.
			String getDate = data.getStringExtra("date");
			oldValues[0] = tvFirstDate.getText().toString().trim();
			tvFirstDate.setText(CommonUtils.formatDate(CommonUtils.parseDateTime(getDate)));
			newValues[0] = getDate;
			saveField("firstdate", getDate);
			break;
		case 438:
			String getDate1 = data.getStringExtra("date");
			oldValues[0] = tvReferralDate.getText().toString().trim();
			tvReferralDate.setText(CommonUtils.formatDate(CommonUtils.parseDateTime(getDate1)));
			newValues[0] = getDate1;
			saveField("referraldate", getDate1);
			break;
		case 440:
			// Both the id and the name are saved in one request so they change together.
			String doctorId = data.getStringExtra("doctorId");
			newValues[0] = doctorId;
			String doctorName2 = data.getStringExtra("doctorName");
			oldValues[0] = tvFirstDoctor.getText().toString().trim();
			tvFirstDoctor.setText(doctorName2);
			newValues[1] = doctorName2;
			saveFieldPair("firstdoctidentity", doctorId, "firstdoct", doctorName2);
			break;
		case 441:
			String referralDoctorId = data.getStringExtra("doctorId");
			newValues[0] = referralDoctorId;
			String referralDoctorName = data.getStringExtra("doctorName");
			oldValues[0] = tvReferralDoctor.getText().toString().trim();
			tvReferralDoctor.setText(referralDoctorName);
			newValues[1] = referralDoctorName;
			saveFieldPair("referraldoctidentity", referralDoctorId, "referraldoct", referralDoctorName);
			break;
		case 443:// 印象
			// newValues[0] records the raw pick, possibly null, before the fallback to the stored
			// impression text used for saving.
			String text2 = data.getStringExtra("text_temp");
			oldValues[0] = tvImpression.getText().toString().trim();
			tvImpression.setText(text2);
			newValues[0] = text2;
			if (text2 == null) {
				text2 = customerInfo.impressioninfo;
			}
			// 旗舰版连同印象字典一起保存
			if (clinicInfo.isFlagshipVersion()) {
				if (data.hasExtra("dictionaryid")) {
					String dictionaryid = data.getStringExtra("dictionaryid");
					if (TextUtils.isEmpty(dictionaryid)) {
						dictionaryid = "[]";
					}
					customerInfo.dictionaryid = dictionaryid;
				}
				saveFieldArrays(new String[] { "dictionarytype", "dictionaryid", "dictionaryname", "impressioninfo" },
						new String[] { "impressiontype", customerInfo.getArray(customerInfo.dictionaryid),
								customerInfo.getArray(text2), text2.replace(",", "^") });
			} else {

				saveField("impressioninfo", text2.replace(",", "^"));
			}

			break;
		case 450:
			// A missing extra defaults to 100 for each ratio.
			int key_1 = data.getIntExtra("key_1", 100);
			int key_2 = data.getIntExtra("key_2", 100);
			int key_3 = data.getIntExtra("key_3", 100);
			// For example, ratios 80, 100 and 50 give "80##100##50", which handleSaveResult splits
			// back after a successful save.
			newValues[0] = key_1 + insuranceSeparator + key_2 + insuranceSeparator + key_3;
			oldValues[0] = tvInsuranceClaims.getText().toString().trim();
			tvInsuranceClaims.setText(customerInfo.getInsuranceClaims(key_1, key_2, key_3));
			saveFields("comminsuranceratio", key_1 + "", "comminsuranceratio1", key_2 + "", "comminsuranceratio2",
					key_3 + "");
			break;
		case 449:
			// "Name 7" shows the claim row. " 7" splits into an empty name and "7", which hides
			// the claim row. A null pick becomes "", which splits to a single empty part, so the
			// row is left unchanged and empty values are saved.
			text = data.getStringExtra("visit_mode");

			newValues[0] = text;
			String germentName = text != null ? text : "";
			String[] split = germentName.split(" ");
			oldValues[0] = tvCommInsurance.getText().toString().trim();
			tvCommInsurance.setText(germentName);
			if (split.length >= 2 && (!TextUtils.isEmpty(split[0]))) {
				layoutInsuranceClaim.setVisibility(View.VISIBLE);
				rootView.findViewById(R.id.view_line_insurance).setVisibility(View.VISIBLE);
				oldValues[1] = tvInsuranceClaims.getText().toString().trim();
				tvInsuranceClaims.setText(customerInfo.getInsuranceClaims(split[0]));
			} else if (split.length >= 2) {
				layoutInsuranceClaim.setVisibility(View.GONE);
				rootView.findViewById(R.id.view_line_insurance).setVisibility(View.GONE);
			}
			// Missing parts are sent as empty strings, so a pick without an id clears
			// comminsuranceid on the server.
			saveFieldPair("comminsurance", split.length <= 0 ? "" : split[0], "comminsuranceid",
					split.length <= 1 ? "" : split[1]);
			break;
		// Reads "text_temp", unlike code 453, which comes from the free-text input and reads
		// "text".
		case 140:
			text = data.getStringExtra("text_temp");
			newValues[0] = text;

			oldValues[0] = tvEpidemiology.getText().toString().trim();
			tvEpidemiology.setText(text);
			saveField("epidemiology", text);
			break;
		case 453:
			oldValues[0] = tvEpidemiology.getText().toString().trim();
			tvEpidemiology.setText(text);
			newValues[0] = text;
			saveField("epidemiology", text);
			break;
		case 53:
			text = data.getStringExtra("text_temp");
			newValues[0] = text;

			oldValues[0] = tvAllergy.getText().toString().trim();
			tvAllergy.setText(text);
			saveField("allergichistory", text);
			break;
		case 51:
			text = data.getStringExtra("text_temp");
			newValues[0] = text;

			oldValues[0] = tvDiseaseHistory.getText().toString().trim();
			tvDiseaseHistory.setText(text);
			saveField("diseasehistory", text);
			break;
		case 408:// 过敏史
			oldValues[0] = tvAllergy.getText().toString().trim();
			tvAllergy.setText(text);
			newValues[0] = text;
			saveField("allergichistory", text);
			break;
		case 409:// 疾病史
			oldValues[0] = tvDiseaseHistory.getText().toString().trim();
			tvDiseaseHistory.setText(text);
			newValues[0] = text;
			saveField("diseasehistory", text);
			break;
		case 410:// 治疗安排
			oldValues[0] = tvTreatment.getText().toString().trim();
			tvTreatment.setText(text);
			newValues[0] = text;
			saveField("treatment", text);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Checks run in order: demo clinic, then edit permission, then a guard against rapid
		// repeat taps, then the access check. Any failure stops before a picker opens.
		if(UserSession.isDemoClinic()){
			UserSession.showDemoClinicUnavailable(hostActivity);
			return;
		}
		if (!editable) {// 判断病人是否可编辑
			ToastUtils.show(hostActivity, "您没有修改此患者信息的权限!");
			return;
		}
		if (CommonUtils.isRapidRepeatTwoHundredMs()) {
			return;
		}
		if (!AppActionUtils.checkAccess(hostActivity, clinicId, "onClick(View v)")) {
			return;
		}

		// Each row maps to one picker and one request code. onActivityResult must use the same
		// code to apply and save the value.
		switch (v.getId()) {
		case R.id.layout_insurance_number: {// 保险卡号
			openInputActivity(getString(R.string.insurance_number),
					tvInsuranceNumber.getText().toString().trim(), true, 428);
			break;
		}
		case R.id.layout_counselor: {// 顾问
			// Counselor and first counselor both use the single-choice expert search, with
			// different role values passed as key_2.
			openExpertSearch(6, 429);
			break;
		}

		case R.id.layout_come_from: {// 来源
			openComeFromChooser();
			break;
		}

		case R.id.layout_developer: {// 开发人
			openDeveloperPicker(getString(R.string.developer), tvDeveloper.getText().toString().trim(), 63);
			break;
		}

		case R.id.layout_first_counselor: {// 初诊顾问
			openExpertSearch(5, 433);
			break;
		}

		case R.id.layout_introducer: {// 介绍人
			String text = tvIntroducer.getText().toString().trim();
			// The title switches between the edit and add strings depending on whether the
			// introducer field already has text.
			String inputTitle = !TextUtils.isEmpty(text) ? getString(R.string.introducer_edit) : getString(R.string.introducer_add);
			openInputActivity(inputTitle,// 介绍人
					text, true, 432);
			break;
		}

		case R.id.layout_treatment: {// 治疗安排
			openListScreen(getString(R.string.treatment), tvTreatment.getText().toString()
					.trim(), patientKindList, 410);
			break;
		}

		case R.id.layout_brush_type: {// 牙刷类型
			String text = tvBrushType.getText().toString().trim();
			String inputTitle = !TextUtils.isEmpty(text) ? getString(R.string.brush_type_edit) : getString(R.string.brush_type_add);
			openInputActivity(inputTitle,// 牙刷类型
					text, true, 434);
			break;
		}

		case R.id.layout_visit_history: {// 就诊史
			String text = tvVisitHistory.getText().toString().trim();
			String inputTitle = !TextUtils.isEmpty(text) ? getString(R.string.visit_history_edit) : getString(R.string.visit_history_add);
			openInputActivity(inputTitle, // 就诊史
					text, true, 435);
			break;
		}

		case R.id.layout_first_date: {// 首次就诊日期
			// The date picker is seeded from the bean's raw date string rather than the formatted
			// text shown in the view.
			String date = customerInfo.firstdate;
			openDatePicker(date, getString(R.string.first_date), 437);
			break;
		}

		case R.id.layout_first_doctor: {// 初诊医生
			// The picker is seeded with the stored employee id, not the name shown in the view.
			String tempKey = customerInfo.firstdoctidentity;
			openEmployeePicker(getString(R.string.first_doctor), tempKey, 440);
			break;
		}

		case R.id.layout_referral_date: {// 转介日期
			String date = customerInfo.referraldate;
			openDatePicker(date, getString(R.string.referral_date), 438);
			break;
		}

		case R.id.layout_referral_doctor: {// 转介人
			String tempKey = customerInfo.referraldoctidentity;
			openEmployeePicker(getString(R.string.referral_doctor), tempKey, 441);
			break;
		}
		case R.id.layout_id_no: {// 身份证
			// The title is built by joining the certificate-type string with the edit suffix.
			String idnoString = getString(R.string.cert_type);
			String editNo = tvIdNo.getText().toString().trim();
			String idContent = editNo;
			openInputActivity(idnoString + getString(R.string.text_edit), idContent, true, 448);
			break;
		}
		// The three text views open multi-line free-text input (codes 453, 408 and 409). The rows
		// around allergy and disease open the multi-choice choosers instead.
		case R.id.tv_epidemiology: {
			String requestContent = tvEpidemiology.getText().toString().trim();
			String titleName = getString(R.string.epidemiology);
			openInputActivity(titleName, requestContent, false, 453);
			break;
		}
		case R.id.tv_allergy_history: {// 过敏史
			final String currentValue2 = tvAllergy.getText().toString().trim();
			final String titleName3 = getString(R.string.allergic_history);
			openInputActivity(titleName3, currentValue2, false, 408);
			break;
		}
		case R.id.tv_disease_history: {// 疾病史
			final String currentValue = tvDiseaseHistory.getText().toString().trim();
			final String titleName2 = getString(R.string.disease_history);
			openInputActivity(titleName2, currentValue, false, 409);
			break;
		}
		case R.id.layout_disease_history:
			openDiseaseChooser();
			break;
		case R.id.layout_allergy_history:
			openAllergyChooser();
			break;
		case R.id.layout_communal_insurance:
			openInsuranceClaimChooser();
			break;

		case R.id.layout_insurance_claim: {// 理赔比例
			openInsuranceRatio();
			break;
		}

		case R.id.layout_impression_row:// 印象
			openImpressionChooser();
			break;
		case R.id.layout_patient_require: {
			String text = tvPatientRequire.getText().toString().trim();
			openInputActivity(getString(R.string.patient_require),// 病人要求
					text, false, 436);
			break;
		}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// hostActivity and rootView are set here and used by every picker and by bindViews. Nothing
		// else in this class may run before onCreateView.
		hostActivity = this.getActivity();
		// attachToRoot is false because the fragment manager adds the returned view to its
		// container itself.
		rootView = inflater.inflate(R.layout.c23_act_customer_info_2, container, false);
		return rootView;
	}
}
