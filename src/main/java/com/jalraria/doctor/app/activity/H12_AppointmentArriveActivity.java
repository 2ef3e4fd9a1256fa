/*
 * Marks an appointment's patient as arrived. It shows the patient header (avatar, name, age, tag
 * icons, stars), lets the user choose an arrival type by radio button and an attending doctor,
 * then sends the arrival in the background. The appointment id, customer, doctor and preset
 * arrival type come from intent extras key_1 to key_4. The doctor can be replaced through
 * EmployeeActivity with request code 49. submitArrival validates the input and runs
 * AppointmentApi.markArrived on an AsyncRequestTask; OnResponseResults closes the screen with
 * RESULT_OK when the call returns true.
 */
package com.jalraria.doctor.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import app.res.util.ToastUtils;

import com.jalraria.doctor.app.bean.CustomerBean;
import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.AppointmentApi;
import com.jalraria.doctor.app.basedata.CurrentClinicPrivileges;
import com.jalraria.doctor.app.bean.DoctorInfo;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.glide.ImageLoader;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.view.RoundRectImageView;
import com.jalraria.doctor.core.task.AsyncRequestTask;

import java.util.List;

/**
 * 设置患者已到达
 */
public class H12_AppointmentArriveActivity extends BaseActivity implements View.OnClickListener,
		ResponseResultInterface {

	private String appointmentId;
	private CustomerBean customer;
	private DoctorInfo doctor;
	private DialogHelper progressDialog;
	private RadioButton radioDefault;
	private RadioButton radioOne;
	private TextView doctorNameView;
	private RoundRectImageView avatarView;
	private TextView nameView;
	private TextView ageView;
	private LinearLayout tagsLayout;
	private LinearLayout memberLayout;
	private ImageView genderIcon;
	private AppointmentApi arrivePresenter;
	/**
	 * Preset arrival type from the intent, 0 when absent. It only chooses which radio starts
	 * checked; submitArrival takes the sent value from the radios.
	 */
	private int arriveType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.h12_activity_appointment_arrive);
		progressDialog = new DialogHelper(activity);
		Intent intent = getIntent();
		if (null != intent) {
			appointmentId = intent.getStringExtra("key_1");
			customer = (CustomerBean) intent.getSerializableExtra("key_2");
			doctor = (DoctorInfo) intent.getSerializableExtra("key_3");
			arriveType = intent.getIntExtra("key_4", 0);
		}
		initViews();
		arrivePresenter = new AppointmentApi(context);
	}

	// 初始化View
	private void initViews() {
		doctorNameView = (TextView) findViewById(R.id.h12_doctor_text);
		RadioButton radioTwo = (RadioButton) findViewById(R.id.h12_doctor_radio_two);
		boolean isFlagship = UserSession.getCurrentClinic().isFlagshipVersion();
		// The third arrival option exists only for flagship-version clinics; otherwise it is
		// removed from the layout.
		radioTwo.setVisibility(isFlagship ? View.VISIBLE : View.GONE);
		radioOne = (RadioButton) findViewById(R.id.h12_doctor_radio_one);
		radioDefault = (RadioButton) findViewById(R.id.h12_doctor_radio);
		findViewById(R.id.h12_doctor_layout).setOnClickListener(this);
		initTitleBar();
		titleBar.titleView.setText("患者到达");
		titleBar.showRightButton();
		titleBar.rightButton.setText("完成");
		titleBar.rightButton.setOnClickListener(this);
		if (doctor != null) {
			doctorNameView.setText(doctor.getDoctorname());
		}
		// Preset mapping: 1 checks radioOne, 2 checks radioTwo only on a flagship clinic, and
		// anything else checks the default. For example, arriveType 2 on a non-flagship clinic
		// falls back to the default radio.
		if (arriveType == 1) {
			radioOne.setChecked(true);
		} else if (isFlagship && arriveType == 2) {
			radioTwo.setChecked(true);
		} else {
			radioDefault.setChecked(true);
		}
		avatarView = (RoundRectImageView) findViewById(R.id.item_transfering_prefix_img);
		nameView = (TextView) findViewById(R.id.item_transfering_patient_name_text);
		ageView = (TextView) findViewById(R.id.item_transfering_patient_age_text);
		tagsLayout = (LinearLayout) findViewById(R.id.item_transfering_patient_logo_layout);
		memberLayout = (LinearLayout) findViewById(R.id.item_transfering_star_layout);
		genderIcon = (ImageView) findViewById(R.id.item_transfering_patient_sex_img);
		// bindData runs last because it fills the header views looked up just above.
		bindData();
	}

	// 提交到达
	private void submitArrival() {
		if (TextUtils.isEmpty(appointmentId)) {
			ToastUtils.show(context, "预约ID为空,提交失败", Toast.LENGTH_LONG);
			return;
		}
		// This local shadows the field, and the radios decide its value rather than the preset:
		// the default radio gives 0, radioOne gives 1, and any other case (radioTwo checked) gives
		// 2.
		int arriveType = 0;
		if (radioDefault.isChecked())
			arriveType = 0;
		else if (radioOne.isChecked())
			arriveType = 1;
		else
			arriveType = 2;
		// A doctor is required: a null doctor, an empty id or the id '0' each stop here with a
		// toast.
		if (doctor == null || TextUtils.isEmpty(doctor.getDoctorid())
				|| doctor.getDoctorid().equals("0")) {
			ToastUtils.show(context, "请选择主治医生", Toast.LENGTH_SHORT);
			return;
		}
		progressDialog.showLoadingWithText(getString(R.string.data_submitting));
		// The anonymous task can only capture an effectively final local, so the reassigned
		// arriveType is copied here.
		final int selectedType = arriveType;
		// Uses request code 0 with this activity as the callback, so the returned Boolean reaches
		// OnResponseResults.
		new AsyncRequestTask(context, 0, this) {
			@Override
			public Object executeRunnableRequestData() {
				return arrivePresenter.markArrived(appointmentId, selectedType, doctor.getDoctorid(),
						doctor.getDoctorname());
			}
		};
	}

	// 选择到达医生
	private void selectDoctor() {
		boolean is_sendid = false;
		// Without privilege 10001, the picker uses sender-id mode when the current clinic's sender
		// has doctors for code 10601. Unlike the triage screen, the picker still opens when that
		// list is empty.
		if (!CurrentClinicPrivileges.hasPrivilege10001()) {
			List<DoctorInfo> doctorList = UserSession.getDoctorsInList(UserSession.getCurrentClinic().getSenderid(), 10601);
			if (doctorList.size() > 0) {
				is_sendid = true;
			}
		}

		Intent intent = new Intent();
		if (null != doctor) {
			intent.putExtra("doctorId", doctor.getDoctorid());
		}
		intent.putExtra("is_no_doc", false);
		intent.putExtra("title", getString(R.string.title_employee));
		intent.putExtra("select", true);
		intent.putExtra("rt_code", 10601);
		intent.putExtra("is_sendid", is_sendid);
		intent.setClass(context, EmployeeActivity.class);
		// Request code 49 must match the check in onActivityResult.
		startActivityForResult(intent, 49);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (RESULT_OK == resultCode) {
			if (49 == requestCode && null != data) {
				doctor = (DoctorInfo) data.getSerializableExtra("doctor");
				String doctorName = "";
				if (doctor.getDoctorname() != null) {
					doctorName = doctor.getDoctorname();
				}
				doctorNameView.setText(doctorName);
			}
		}
	}

	private void bindData() {
		String sex = customer.getSex();// 性别
		// Gender code for the avatar loader: 1 for the localized male string, 2 for female, and 0
		// when empty or anything else, in which case the gender icon is hidden.
		int sex_num = 0;// 1 男 2女
		if (!TextUtils.isEmpty(sex)) {
			genderIcon.setVisibility(View.VISIBLE);
			if (sex.equals(getString(R.string.male))) {
				genderIcon.setImageResource(R.drawable.sex_male);
				sex_num = 1;
			} else if (sex.equals(getString(R.string.female))) {
				genderIcon.setImageResource(R.drawable.sex_female);
				sex_num = 2;
			} else {
				genderIcon.setVisibility(View.GONE);
			}
		} else {
			genderIcon.setVisibility(View.GONE);
		}
		ImageLoader.loadPatientAvatar(context, customer.getPicture(), sex_num, avatarView);

		
		//名字
		String name = customer.getName();
		if (!TextUtils.isEmpty(name)) {
			nameView.setText(name);
		} else {
			nameView.setText("");
		}
		String ageShow = "";
		//年龄
		String age = customer.getAge();
		if (!TextUtils.isEmpty(age)) {
			ageShow = age + "岁";
		}
		ageView.setText(ageShow);
		
		// Clears icons from any earlier bind so that tags are not duplicated.
		tagsLayout.removeAllViews();
		boolean isImgShow = false;
		Resources res = getResources();
		int imgLayoutWidth = res.getDimensionPixelSize(R.dimen.height_17dp);
		int imgLayoutHeight = res.getDimensionPixelSize(R.dimen.height_17dp);
		int marginRight = res.getDimensionPixelSize(R.dimen.margin_10);
		// A single LayoutParams instance, 17dp square with a 10dp right margin, is shared by every
		// tag icon added below.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.width = imgLayoutWidth;
		params.height = imgLayoutHeight;
		params.setMargins(0, 0, marginRight, 0);
		// region 过敏
		String allergy = customer.getAllergichistory();
		if (!TextUtils.isEmpty(allergy)) {
			ImageView allergyView = new ImageView(context);
			allergyView.setLayoutParams(params);
			allergyView.setImageResource(R.drawable.icon_allergy);
			tagsLayout.addView(allergyView);
			isImgShow = true;
		}// endregion
			// region 传染病
		String isotolog = customer.getImg();
		if (!TextUtils.isEmpty(isotolog)) {
			// The infectious-disease icon appears only when the flag is exactly '1'.
			if (isotolog.equals("1")) {
				ImageView isotologView = new ImageView(context);
				isotologView.setLayoutParams(params);
				isotologView.setImageResource(R.drawable.icon_infectious_disease);
				tagsLayout.addView(isotologView);
				isImgShow = true;
			}
		}// endregion

//		 显示星级
		CommonUtils.showStarIcons(context, memberLayout, customer.getPatientstar());
		
		//region 线下分红
		String temp = customer.getDebts();
		// The string is parsed as a double, and the bonus icon is added only for an amount above
		// zero. The card check below works the same way.
		if (!TextUtils.isEmpty(temp) && Double.parseDouble(temp) > 0) {
			ImageView bonusView = new ImageView(context);
			bonusView.setLayoutParams(params);
			bonusView.setImageResource(R.drawable.icon_bonus);
			tagsLayout.addView(bonusView);
			isImgShow = true;
		}// endregion
			// region 会员卡
		temp = customer.getAdvancepay();
		if (!TextUtils.isEmpty(temp) && Double.parseDouble(temp) > 0) {
			ImageView cardView = new ImageView(context);
			cardView.setLayoutParams(params);
			cardView.setImageResource(R.drawable.icon_card_temp);
			tagsLayout.addView(cardView);
			isImgShow = true;
		}// endregion
			// region 有无微信或会员手机
		temp = customer.getPhone1();
		String wx = customer.getOpenid();
		// Either a phone number or a WeChat open id is enough to add this icon.
		if (!TextUtils.isEmpty(temp) || !TextUtils.isEmpty(wx)) {
			ImageView wxView = new ImageView(context);
			wxView.setLayoutParams(params);
			wxView.setImageResource(R.drawable.icon_wx);
			tagsLayout.addView(wxView);
			isImgShow = true;
		}// endregion
			// region 等级图像
		temp = customer.getLevel();
		if (!TextUtils.isEmpty(temp)) {
			ImageView levelView = new ImageView(context);
			levelView.setLayoutParams(params);
			CommonUtils.setCustomerLevelIcon(levelView, customer);
			tagsLayout.addView(levelView);
			isImgShow = true;
		}// endregion
			// region 星标
		temp = customer.getPatientid();
		String vip = getString(R.string.vip);
		// The VIP icon is added when the patient id equals the vip string resource.
		if (!TextUtils.isEmpty(temp) && vip.equals(temp)) {
			ImageView vipView = new ImageView(context);
			vipView.setLayoutParams(params);
			vipView.setImageResource(R.drawable.icon_vip);
			tagsLayout.addView(vipView);
			isImgShow = true;
		}// endregion
			// region 性格
		temp = customer.getTreatment();
		ImageView characterView = null;
		// The three character checks are exclusive: the first substring found wins, so at most one
		// character icon is added.
		if (temp.contains(getString(R.string.sex_type_action))) {
			characterView = new ImageView(context);
			characterView.setImageResource(R.drawable.icon_sex_type_action);
		} else if (temp.contains(getString(R.string.sex_type_thinking))) {
			characterView = new ImageView(context);
			characterView.setImageResource(R.drawable.icon_sex_type_thinking);
		} else if (temp.contains(getString(R.string.sex_type_sociality))) {
			characterView = new ImageView(context);
			characterView.setImageResource(R.drawable.icon_sex_type_sociality);
		}
		if (null != characterView) {
			characterView.setLayoutParams(params);
			tagsLayout.addView(characterView);
			isImgShow = true;
		}// endregion
		// isImgShow records whether any tag icon was added; if none was, the whole row is hidden.
		if (!isImgShow) {
			tagsLayout.setVisibility(View.GONE);
		} else {
			tagsLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void OnResponseResults(int requestCode, Object result) {
		progressDialog.dismissQuietly();
		// The task result is expected to be a Boolean. True ends the screen with RESULT_OK; false
		// keeps it open and shows a toast.
		boolean ret = (Boolean) result;
		if (ret) {
			setResult(Activity.RESULT_OK);
			finish();
		} else {
			ToastUtils.show(context, "患者到达提交失败", Toast.LENGTH_SHORT);
		}
	}

	@Override
	public void onClick(View v) {
		// Rapid repeats flagged by CommonUtils are ignored, which keeps a double tap from
		// submitting twice.
		if (CommonUtils.isRapidRepeatTwoHundredMs()) {
			return;
		}
		switch (v.getId()) {
		case R.id.h12_doctor_layout:
			selectDoctor();
			break;
		case R.id.base_title_bar_rightTxt:
			submitArrival();
			break;
		default:
			break;
		}
	}
}
