/*
 * Shows the details of one appointment passed in by the caller. onCreate takes the serialized
 * appointment from the "appointment" intent extra, looks up the views, and then fills them. The
 * date and a start~end time range come from parsing the start and end times with AppConst.sdf. The
 * clinic name falls back to the app-wide clinic, comma-separated items are shown split by " | ",
 * and the back icon closes the screen.
 */
package com.jalraria.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalraria.doctor.app.basedata.AppConst;
import com.jalraria.basedata.MyApplication;
import com.jalraria.doctor.R;
import com.jalraria.protocol.CLINIC;
import com.jalraria.protocol.E0_APPOINTMENT;
import com.jalraria.view.HeadView;

import java.util.Calendar;
import java.util.Date;

/**
 * 预约详细信息
 */
public class E0_AppointmentViewActivity extends BaseActivity implements
		View.OnClickListener {
	// UI control
	private HeadView mHeadView;
	private TextView tvAppointmentDate; // 预约日期
	private TextView tvAppointmentTime; // 预约时间
	private TextView tvClinic; // 预约诊所
	private TextView tvCustomer; // 预约患者
	private TextView tvItems; // 预约事项
	private EditText etRemark; // 预约备注
	// data
	private Calendar calendar = Calendar.getInstance();
	private E0_APPOINTMENT appointment; // 某一条预约信息

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e0_aty_appointment_view);
		// The order matters: the appointment must be read and the views looked up before initData,
		// because initData reads the appointment and writes into the views.
		getBundleData();
		initView();
		initData();
	}

	private void getBundleData() {
		Intent intent = getIntent();
		if (intent != null) {
			// If the extra is missing, appointment stays null and initData leaves every view as
			// the layout defines it.
			appointment = (E0_APPOINTMENT) intent
					.getSerializableExtra("appointment");
		}	
	}

	private void initData() {
		if (appointment != null) {
			Date startDate = null;
			Date endDate = null;
			// If the start time fails to parse, the end time is never parsed, so both stay null.
			// If only the end time fails, endDate is null. Either way the else branch below clears
			// the date and time views.
			try {
				startDate = AppConst.sdf.parse(appointment.starttime);
				endDate = AppConst.sdf.parse(appointment.endtime);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 预约时间
			if (startDate != null && endDate != null) {
				// 日期
				calendar.setTime(startDate);
				int year = calendar.get(Calendar.YEAR);
				// Calendar.MONTH counts from zero, so March gives 2 and is shown as 3.
				int month = calendar.get(Calendar.MONTH) + 1;
				int day = calendar.get(Calendar.DAY_OF_MONTH);
				// 开始时间
				int sHour = calendar.get(Calendar.HOUR_OF_DAY);
				int sMinute = calendar.get(Calendar.MINUTE);
				// 结束时间
				calendar.setTime(endDate);
				int eHour = calendar.get(Calendar.HOUR_OF_DAY);
				int eMinute = calendar.get(Calendar.MINUTE);
				// 日期控件
				tvAppointmentDate.setText(year + "年" + month + "月" + day + "日");
				// 时间控件
				String strsHour, strsMinute, streHour, streMinute;
				// Each part is zero-padded to two digits, so a start of 9:05 and an end of 10:30
				// show as "09:05~10:30".
				if (sHour < 10) {
					strsHour = "0" + sHour;
				} else {
					strsHour = String.valueOf(sHour);
				}
				if (sMinute < 10) {
					strsMinute = "0" + sMinute;
				} else {
					strsMinute = String.valueOf(sMinute);
				}
				if (eHour < 10) {
					streHour = "0" + eHour;
				} else {
					streHour = String.valueOf(eHour);
				}
				if (eMinute < 10) {
					streMinute = "0" + eMinute;
				} else {
					streMinute = String.valueOf(eMinute);
				}
				tvAppointmentTime.setText(strsHour + ":" + strsMinute + "~"
						+ streHour + ":" + streMinute);
			} else {
				tvAppointmentDate.setText("");
				tvAppointmentTime.setText("");
			}
			// 预约诊所
			if (appointment.clinicname != null) {
				tvClinic.setText(appointment.clinicname);
			} else {
				// When the appointment has no clinic name, the globally held clinic's name is
				// used, and failing that an empty string.
				CLINIC clinic = MyApplication.m_clinic;
				if (clinic != null && (clinic.name != null)) {
					tvClinic.setText(clinic.name);
				} else {
					tvClinic.setText("");
				}
			}
			// 预约患者
			if (appointment.customername != null) {
				tvCustomer.setText(appointment.customername);
			} else {
				tvCustomer.setText("");
			}
			// 预约事项(过滤，分割)
			if (appointment.items != null) {
				// replaceAll takes a regex, but a comma has no special meaning in one, so "A,B"
				// becomes "A | B".
				String strItems = appointment.items.replaceAll(",", " | ");
				tvItems.setText(strItems);
			} else {
				tvItems.setText("");
			}
			// 预约备注
			if (appointment.remark != null) {
				etRemark.setText(appointment.remark);
			} else {
				etRemark.setText("");
			}
		}
	}

	private void initView() {
		tvAppointmentDate = (TextView) findViewById(R.id.tv_appointment_date);
		tvAppointmentTime = (TextView) findViewById(R.id.tv_appointment_time);
		tvClinic = (TextView) findViewById(R.id.tv_clinic);
		tvCustomer = (TextView) findViewById(R.id.tv_customer);
		tvItems = (TextView) findViewById(R.id.tv_items);
		etRemark = (EditText) findViewById(R.id.et_remark);
		// TopBar
		mHeadView = new HeadView(mActivity);
		mHeadView.ivBack.setOnClickListener(this);
		mHeadView.tvTitle.setText("查看预约");
	}

	@Override
	public void onClick(View v) {
		// Any click whose view id is R.id.back closes the screen; other ids are ignored.
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		default:
			break;
		}
	}
}
