/*
 * Lets staff triage an appointment. It shows the appointment's scheduled items, lets the user pick
 * a doctor type and a doctor through two picker activities, and on the title-bar button checks
 * both picks and shows a summary toast. Picks arrive in onActivityResult and are stored in the
 * doctorType and doctor fields, which submitTriage reads later. The appointment comes from the
 * launching intent; when it is absent, an empty one is used instead.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import app.res.util.ToastUtils;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.basedata.CurrentClinicPrivileges;
import com.jalraria.doctor.app.bean.Appointment;
import com.jalraria.doctor.app.bean.DoctorInfo;
import com.jalraria.doctor.app.bean.DoctorType;
import com.jalraria.doctor.app.bean.ItemsBean;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.CommonUtils;

import java.util.List;

/**
 * 患者分诊，选择医生类型和诊疗医生。
 */
public class H10_TriageActivity extends BaseActivity implements View.OnClickListener {

	private Appointment appointment;
	/**
	 * Request codes. onActivityResult compares against the literals 1 and 0, so changing these
	 * values also means changing those checks.
	 */
	private final int requestDoctorType = 1;
	private final int requestDoctor = 0;
	private TextView doctorTypeText;
	private TextView doctorNameText;
	private DoctorInfo doctor;
	private DoctorType doctorType;
	private TextView itemsText;
	private RadioButton firstRadio;
	private RadioButton secondRadio;
	private RadioButton thirdRadio;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (RESULT_OK == resultCode) {
			// Doctor-type picker result: H11_SelectDoctorTypeActivity returns the chosen
			// DoctorType under key_1, and a null name is shown as empty text.
			if (1 == requestCode && null != data) {
				// 医生类型
				doctorType = (DoctorType) data.getSerializableExtra("key_1");
				String typeName = "";
				if (doctorType.getName() != null) {
					typeName = doctorType.getName();
				}
				doctorTypeText.setText(typeName);
			} else if (requestCode == 0 && data != null) {
				// 选择的医生
				doctor = (DoctorInfo) data.getSerializableExtra("doctor");
				String doctorName = "";
				if (doctor.getDoctorname() != null) {
					doctorName = doctor.getDoctorname();
				}
				doctorNameText.setText(doctorName);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks that CommonUtils reports as a rapid repeat are dropped, so a quick double tap
		// does not open two pickers or submit twice.
		if (CommonUtils.isRapidRepeatTwoHundredMs()) {
			return;
		}
		switch (v.getId()) {
		case R.id.base_title_bar_rightTxt:
			submitTriage();
			break;
		case R.id.h10_doctortype_layout:
			selectDoctorType();
			break;
		case R.id.h10_doctor_layout:
			selectDoctor();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.h10_activity_triage);
		Intent intent = getIntent();
		if (null != intent) {
			appointment = (Appointment) intent.getSerializableExtra("key_1");
		}
		// Falls back to an empty Appointment so the appointment field itself is not null for the
		// steps that follow.
		if (appointment == null) {
			appointment = new Appointment();
		}
		initViews();
		showAppointment();
	}

	// 显示预约
	private void showAppointment() {
		doctorTypeText.setText("");
		doctorNameText.setText("");
		List<ItemsBean> items = appointment.getItems();
		// Joins item names with '|'. For items A, B and C the loop appends 'A|B|', then the last
		// name is appended alone, giving 'A|B|C'; a single item gives just 'A'.
		if (!items.isEmpty()) {
			int size = items.size();
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < size - 1; i++) {
				sb.append(items.get(i).getScheduleitem());
				sb.append("|");
			}
			sb.append(items.get(size - 1).getScheduleitem());
			itemsText.setText(sb.toString());
		} else {
			itemsText.setText("");
		}
		titleBar.titleView.setText("患者分诊");
		titleBar.showRightButton();
		titleBar.rightButton.setText("完成");
		titleBar.rightButton.setOnClickListener(this);
	}

	// 初始化
	private void initViews() {
		firstRadio = (RadioButton) findViewById(R.id.h10_first_radio);
		secondRadio = (RadioButton) findViewById(R.id.h10_second_radio);
		thirdRadio = (RadioButton) findViewById(R.id.h10_third_radio);
		itemsText = (TextView) findViewById(R.id.h10_items_text);
		doctorTypeText = (TextView) findViewById(R.id.h10_doctortype_text);
		doctorNameText = (TextView) findViewById(R.id.h10_doctor_text);
		findViewById(R.id.h10_doctortype_layout).setOnClickListener(this);
		findViewById(R.id.h10_doctor_layout).setOnClickListener(this);
		initTitleBar();
	}

	// 提交分诊
	private void submitTriage() {
		// The checks run in order, type first and then doctor; the first missing pick stops here
		// with a toast.
		if (doctorType == null) {
			ToastUtils.show(context, "请选择医生类型", Toast.LENGTH_SHORT);
			return;
		}
		if (doctor == null) {
			ToastUtils.show(context, "请选择医生", Toast.LENGTH_SHORT);
			return;
		}
		if (!firstRadio.isChecked() && !secondRadio.isChecked()) {
			thirdRadio.isChecked();
		}
		
		List<ItemsBean> items = appointment.getItems();
		String itemString = "";
		// Same join as showAppointment but with ',' as the separator; an empty item list leaves
		// itemString empty.
		if (!items.isEmpty()) {
			int size = items.size();
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < size - 1; i++) {
				sb.append(items.get(i).getScheduleitem());
				sb.append(",");
			}
			sb.append(items.get(size - 1).getScheduleitem());
			itemString = sb.toString();
		}
		String result = "提交:\n 医生类型：%s\n诊疗医生：%s\n预约事项：%s";
		result = String.format(result, doctorType.getName(), doctor.getDoctorname(), itemString);
		// The summary is only shown as a toast: no request is sent and the activity stays open.
		ToastUtils.show(context, result, Toast.LENGTH_SHORT);
	}

	// 选择诊疗医生
	private void selectDoctor() {
		boolean is_sendid = false;
		// Without privilege 10005, the picker opens in sender-id mode, and only when the current
		// clinic's sender has at least one doctor for code 10001. Otherwise the method returns
		// without opening anything or showing a message.
		if (!CurrentClinicPrivileges.hasPrivilege10005()) {
			is_sendid = true;
			List<DoctorInfo> doctorList = UserSession.getDoctorsInList(UserSession.getCurrentClinic().getSenderid(), 10001);
			if (doctorList.size() <= 0) {
				return;
			}
		}

		Intent intent = new Intent();
		// Passes the appointment's current doctor id and code 10001 to EmployeeActivity; the pick
		// comes back under the doctor extra with requestDoctor.
		intent.putExtra("doctorId", appointment.getDoctor().getDoctorid());
		intent.putExtra("title", getString(R.string.title_employee));
		intent.putExtra("select", true);
		intent.putExtra("rt_code", 10001);
		intent.putExtra("is_sendid", is_sendid);
		intent.setClass(context, EmployeeActivity.class);
		startActivityForResult(intent, requestDoctor);
	}

	// 选择医生类型
	private void selectDoctorType() {
		Intent intent = new Intent(context, H11_SelectDoctorTypeActivity.class);
		startActivityForResult(intent, requestDoctorType);
	}
}
