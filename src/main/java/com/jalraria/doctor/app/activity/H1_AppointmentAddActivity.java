/*
 * Drives one screen that creates a new appointment, edits an existing one, or makes a quick one,
 * with the mode taken from the intent's "type" extra (1 new, 2 edit, 4 quick). The intent data is
 * read first, then the views are bound, then they are filled, and each step relies on the one
 * before it. Each row opens a picker via startActivityForResult; onActivityResult writes the
 * picked values into appointment and, in edit mode, also into scheduledAppointment. The submit
 * button runs the checks for the current mode and starts a RequestTask. OnResponseResults then
 * shows the outcome, may send the SMS notice, and returns the appointment to the caller.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalraria.doctor.app.bean.CustomerBean;
import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.AppointmentApi;
import com.jalraria.doctor.task.RequestTask;
import com.jalraria.doctor.app.basedata.CurrentClinicPrivileges;
import com.jalraria.doctor.app.bean.Appointment;
import com.jalraria.doctor.app.bean.ClinicInfo;
import com.jalraria.doctor.app.bean.DoctorInfo;
import com.jalraria.doctor.app.bean.ItemsBean;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.AppConstants;
import com.jalraria.doctor.app.utils.SharedPrefUtils;
import com.jalraria.doctor.app.utils.CommonUtils;
import app.res.util.ToastUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 添加预约界面
 */
public class H1_AppointmentAddActivity extends BaseActivity implements View.OnClickListener, ResponseResultInterface {

	/**
	 * Cached in onCreate before any other setup, because initView and fillData read strings and
	 * dimensions through it.
	 */
	private Resources resources;

	/**
	 * Working appointment shown on screen. In new and quick modes it is the object submitted; in
	 * edit mode it mirrors the screen while scheduledAppointment is sent. The caller always gets
	 * this object back on success.
	 */
	private Appointment appointment;

	/**
	 * Assigned only in edit mode, where it is the object passed to addAppointment. It stays null
	 * in the other modes, so handlers that can run in any mode must null-check it.
	 */
	private Appointment scheduledAppointment;

	private TextView titleText;

	/* 以下为页面控件 */
	// 时间
	private TextView dateText;
	/**
	 * Holds "HH:mm~HH:mm(duration)". submitNewAppointment rejects the form while this text is
	 * empty, so in new mode the time picker must be used.
	 */
	private TextView durationText;
	// 项目
	private TextView itemsText;
	// 医生
	private TextView doctorNameText;
	// 状态
	private RadioButton radioVisitStatus0;
	/**
	 * Hidden in fillData when the clinic's isprofessional value is 2.
	 */
	private RadioButton radioVisitStatus1;
	/**
	 * Shown only when the clinic's isprofessional value is 1.
	 */
	private RadioButton radioVisitStatus2;

	/**
	 * Ends up hidden in every mode, because fillData hides it unconditionally.
	 */
	private RelativeLayout professionalLayout;

	// 备注
	private TextView remarkText;

	/**
	 * Shows the chosen customer's name; blank until a customer is picked or one arrives in the
	 * intent.
	 */
	private TextView customerNameText;

	/**
	 * Checked after a customer pick when that customer's treatment equals the home_page_mycustomer
	 * string. If it is checked at submit, that string is written into the customer's treatment.
	 */
	private CheckBox customerCheckBox;

	/** 预约发送通知短信的布局 */
	private RelativeLayout unsureLayout;

	// 预约发送通知短信
	private CheckBox sendMsgCheckBox;

	// view
	private View customerView;

	/**
	 * Created in fillData; the submit paths and OnResponseResults assume fillData has already run.
	 */
	private DialogHelper loadingDialog;

	/**
	 * Created in fillData together with loadingDialog. It is used from inside RequestTask bodies
	 * for insert, edit and SMS calls.
	 */
	private AppointmentApi appointmentApi;

	/**
	 * Disabled, with its arrow hidden, when the clinic is restricted and has no doctors holding
	 * privilege 10601.
	 */
	private RelativeLayout doctorLayout;

	/**
	 * Row label views that get a square left icon in applyVisitIcons.
	 */
	private TextView iconTextCustomer, iconTextDate, iconTextItems, iconTextDoctor, iconTextTime, iconTextRemark;

	/** 是否来自第三方软件的预约 */
	private boolean isFromThirdPart;
	private boolean isFromCalendar;

	/** 原开始结束时间 */
	private String originalStarttime = "", originalEndtime = "";
	/** 时长开始时间 (HH:mm) */
	private String startHour;
	/** 时长结束时间 (HH:mm) */
	private String endHour;

	/**
	 * Display format for the date row. onActivityResult builds its own formatter with the same
	 * pattern instead of sharing this one.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());
	/**
	 * Mode 1 (new) has no constant and is compared as a literal. Any other type falls through to
	 * the schedule title in fillData, and the submit button has no branch for it.
	 */
	private final int modeEdit = 2, modeSchedule = 3, modeQuick = 4;
	/**
	 * Defaults to new mode when the intent carries no "type" extra.
	 */
	private int appointmentType = 1;

	/**
	 * getDataFromIntent has to run before initView, which reads appointment and
	 * scheduledAppointment. initView has to run before fillData, which writes into the views it
	 * binds.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.h1_layout_fragment_appointment_add);
		resources = this.getResources();
		getDataFromIntent();
		initView();
		fillData();
	}

	/**
	 * 获取页面传入数据及初始化数据
	 */
	private void getDataFromIntent() {
		Intent data = getIntent();
		if (data != null) {
			appointment = (Appointment) data.getSerializableExtra("appointment");
			// Taken from the incoming appointment only; an appointment created below as a
			// replacement always counts as not third-party.
			isFromThirdPart = appointment == null ? false : appointment.isFromThirdPart();
			appointmentType = data.getIntExtra("type", 1);
			if (data.hasExtra("key_1")) {
				isFromCalendar = data.getBooleanExtra("key_1", false);
			}

			// Substitutes an empty Appointment, so the code below can call getters on appointment
			// without a null check on appointment itself.
			if (appointment == null) {
				appointment = new Appointment();
			}

			if (appointmentType == modeEdit) {
				try {
					// Edit mode works on a deep copy, so picker changes can be compared against
					// the untouched original times. If cloning throws, the exception is swallowed
					// and scheduledAppointment is built from the original's key fields instead.
					scheduledAppointment = cloneAppointment(appointment);
				} catch (Exception e) {
				}
				// Fallback copy holding only the schedule id, unsure flag, visit status, clinic
				// id, doctor and customer. Items and remark are filled in later by
				// saveEditedAppointment, and times by the date and time pickers.
				if (scheduledAppointment == null) {
					scheduledAppointment = new Appointment();
					scheduledAppointment.setScheduleidentity(appointment.getScheduleidentity());
					scheduledAppointment.setUnsureschstu(appointment.getUnsureschstu());
					scheduledAppointment.setVisitstatus(appointment.getVisitstatus());
					String studioid = appointment.getClinic().getClinicid();
					scheduledAppointment.getClinic().setClinicid(studioid);
					scheduledAppointment.setDoctor(appointment.getDoctor());
					scheduledAppointment.setCustomer(appointment.getCustomer());
				}
			} else if (appointmentType == 1) {
				ClinicInfo currentClinic = UserSession.getCurrentClinic();
				appointment.setClinic(currentClinic);
				if (TextUtils.isEmpty(appointment.getDoctor().getDoctorid())) {
					DoctorInfo defaultDoctor = UserSession.getDoctorById(currentClinic.getKoalaid());
					appointment.setDoctor(defaultDoctor);
				}
			} else if (appointmentType == modeQuick) {// 快速预约
				ClinicInfo currentClinic = UserSession.getCurrentClinic();
				appointment.setClinic(currentClinic);
				DoctorInfo doctor = appointment.getDoctor();
				if (CurrentClinicPrivileges.isUnrestricted()) {// 不限制
					doctor.setDoctorname(getString(R.string.h1_appointment_no_constraint));
					doctor.setDoctorid("0");
				} else {
					List<DoctorInfo> list = UserSession.getDoctorsInList(UserSession.getCurrentClinic().getSenderid(), 10601);
					if (list.size() > 0) {
						doctor.setDoctorname(list.get(0).getDoctorname());
						doctor.setDoctorid(list.get(0).getDoctorid());
					}
				}
				// Clears the customer's treatment so the quick appointment does not carry over the
				// incoming customer tag.
				appointment.getCustomer().setTreatment(null);
			}
		}

		// Covers the case where getIntent returned null and the block above was skipped.
		if (appointment == null) {
			appointment = new Appointment();
		}

		// Snapshot of the times before any picker runs. saveEditedAppointment compares against it
		// to tell the server whether the time changed.
		this.originalStarttime = appointment.getStarttime();
		this.originalEndtime = appointment.getEndtime();

		// Takes the text between the first space and the last colon. A start whose time part is
		// 09:30:00 gives "09:30"; a value with no seconds, such as "... 09:30", gives only "09".
		// The guards leave startHour null when the space or colon is missing, or when they touch.
		String appointStarttime = appointment.getStarttime();
		if (!TextUtils.isEmpty(appointStarttime)) {
			int firstBlankIndex = appointStarttime.indexOf(" ");
			int lastFlagIndex = appointStarttime.lastIndexOf(":");
			if (firstBlankIndex >= 0 && lastFlagIndex >= 0) {
				if (firstBlankIndex + 1 < lastFlagIndex) {
					this.startHour = appointStarttime.substring(firstBlankIndex + 1, lastFlagIndex);
				}
			}
		}
		// Same extraction as for the start, producing endHour in HH:mm form for use when the date
		// is picked again.
		String appointEndtime = appointment.getEndtime();
		if (!TextUtils.isEmpty(appointEndtime)) {
			int firstBlankIndex = appointEndtime.indexOf(" ");
			int lastFlagIndex = appointEndtime.lastIndexOf(":");
			if (firstBlankIndex >= 0 && lastFlagIndex >= 0) {
				if (firstBlankIndex + 1 < lastFlagIndex) {
					this.endHour = appointEndtime.substring(firstBlankIndex + 1, lastFlagIndex);
				}
			}
		}
	}

	private void fillData() {
		loadingDialog = new DialogHelper(activity);
		appointmentApi = new AppointmentApi(context);
		// isprofessional 1 adds the third visit status. Value 2 removes the second status and the
		// professional row. Any other value keeps the first two statuses.
		int isprofessional = UserSession.getCurrentClinic().getIsprofessional();
		if (1 == isprofessional) {
			radioVisitStatus2.setVisibility(View.VISIBLE);
		} else {
			radioVisitStatus2.setVisibility(View.GONE);
		}
		if (isprofessional == 2) {
			radioVisitStatus1.setVisibility(View.GONE);
			professionalLayout.setVisibility(View.GONE);
		}
		professionalLayout.setVisibility(View.GONE);

		// Needs the icon TextViews bound in initView and the cached resources.
		applyVisitIcons();

		String customerName = appointment.getCustomer().getName();
		if (!TextUtils.isEmpty(customerName)) {// 是否有客户姓名
			customerNameText.setText(customerName);
		} else {
			customerNameText.setText("");
		}

		String starttime = appointment.getStarttime();
		if (!TextUtils.isEmpty(starttime)) {// 是否有开始时间
			String selectData;
			try {
				// Reduces the stored datetime to a date-only label. If parsing fails, the date row
				// stays blank instead of showing raw text.
				Date date = AppConstants.dateTimeFormat.parse(starttime);
				Calendar calendar = Calendar.getInstance();
				calendar.clear();
				calendar.setTime(date);
				selectData = sdf.format(calendar.getTime());
			} catch (ParseException e) {
				e.printStackTrace();
				selectData = "";
			}
			dateText.setText(selectData);
		} else {
			dateText.setText("");
		}

		StringBuilder duration = new StringBuilder();

		Calendar startCal = appointment.getStartCalendar();
		Calendar endCal = appointment.getEndCalendar();
		// With a start but no end, the default end is the start plus the clinic's time unit in
		// minutes; for example 09:30 plus 30 gives 10:00. This also guarantees endCal is non-null
		// inside the next block.
		if (endCal == null && startCal != null) {
			endCal = (Calendar) startCal.clone();
			// 设置默认就诊时间
			endCal.add(Calendar.MINUTE, UserSession.getCurrentClinic().getIntTimeuom());
		}
		if (startCal != null) {
			int startHour = startCal.get(Calendar.HOUR_OF_DAY);
			int startMinute = startCal.get(Calendar.MINUTE);

			int endHour = endCal.get(Calendar.HOUR_OF_DAY);
			int endMinute = endCal.get(Calendar.MINUTE);

			// Zero-pads each field by hand: hour 9 becomes "09", hour 10 stays "10". The local
			// startHour and endHour ints shadow the HH:mm string fields.
			duration.append(startHour > 9 ? startHour : "0" + startHour);
			duration.append(":");
			duration.append(startMinute > 9 ? startMinute : "0" + startMinute);
			duration.append("~");
			duration.append(endHour > 9 ? endHour : "0" + endHour);
			duration.append(":");
			duration.append(endMinute > 9 ? endMinute : "0" + endMinute);
		}

		String endTime = appointment.getEndtime();
		// The returned value is treated as minutes. For example, 45 appends "(45分钟)", 90 appends
		// "(1小时30分钟)", 120 appends "(2小时)", and 0 appends nothing.
		int durationTime = appointment.setDuration(starttime, endTime);

		if (durationTime > 0 && durationTime < 60) {
			duration.append("(");
			duration.append(durationTime);
			duration.append("分钟");
			duration.append(")");
		} else if (durationTime != 0) {
			int hour = durationTime / 60;
			int minute = durationTime % 60;
			duration.append("(");
			duration.append(hour);
			duration.append("小时");
			if (minute != 0) {
				duration.append(minute);
				duration.append("分钟");
			}
			duration.append(")");
		}

		// New mode never fills the duration row here, so the user must pick a time there before
		// submitNewAppointment passes its duration check.
		if (appointmentType != 1) {
			durationText.setText(duration.toString());
		}

		// Joins item names with " | " and trims the trailing separator. For example, items A and B
		// give "A | B".
		List<ItemsBean> items = appointment.getItems();
		if (!items.isEmpty()) {
			StringBuilder temp = new StringBuilder();
			for (ItemsBean bean : items) {
				temp.append(bean.getScheduleitem());
				temp.append(" | ");
			}
			temp = new StringBuilder(temp.toString().substring(0, temp.length() - 3));
			itemsText.setText(temp.toString());
		} else {
			itemsText.setText("");
		}

		String doctorname = appointment.getDoctor().getDoctorname();
		// Without privilege 10601 the doctor row stays blank even when a doctor is set.
		doctorNameText.setText(CurrentClinicPrivileges.hasPrivilege10601() ? doctorname : "");

		// Edit mode reads the status from the copy being saved. setChecked fires the group
		// listener, which writes the same status back into both objects. A status outside 0 to 2
		// checks no button.
		int status = appointment.getVisitstatus();
		if (appointmentType == modeEdit) {
			if (null != scheduledAppointment) {
				status = scheduledAppointment.getVisitstatus();
			}
		}
		if (status == 0) {
			radioVisitStatus0.setChecked(true);
		} else if (status == 1) {
			radioVisitStatus1.setChecked(true);
		} else if (status == 2) {
			radioVisitStatus2.setChecked(true);
		}

		String remark = appointment.getRemark();
		if (!TextUtils.isEmpty(remark)) {// 是否有备注
			remarkText.setText(remark);
		} else {
			remarkText.setText("");
		}

		// Unrestricted clinics can always change the doctor. Restricted ones can change it only
		// when at least one doctor holds privilege 10601 for the clinic's senderid.
		if (CurrentClinicPrivileges.isUnrestricted()) {
			doctorLayout.setEnabled(true);
		} else {
			if (UserSession.getDoctorsInList(UserSession.getCurrentClinic().getSenderid(), 10601).size() > 0) {
				doctorLayout.setEnabled(true);
			} else {
				doctorLayout.setEnabled(false);
				findViewById(R.id.imageView_doctor_arrow).setVisibility(View.GONE);
			}
		}

		// An edited appointment keeps its customer: the row stops responding to clicks and its
		// arrow is hidden.
		if (appointmentType == modeEdit) {
			titleText.setText(resources.getString(R.string.edit_reservation));
			customerView.setClickable(false);
			findViewById(R.id.customer_arrow_icon).setVisibility(View.GONE);
			professionalLayout.setVisibility(View.GONE);
		} else if (appointmentType == 1 || appointmentType == modeQuick) {
			titleText.setText(resources.getString(R.string.scheduling));
			if (!TextUtils.isEmpty(customerName)) {
				customerView.setClickable(false);
				findViewById(R.id.customer_arrow_icon).setVisibility(View.GONE);
			}
		} else {
			titleText.setText(getString(R.string.h1_appointment_schedule));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled pickers change nothing; each branch is keyed by the request code its opener
		// used.
		if (resultCode == RESULT_OK) {
			if (requestCode == 49) {
				if (data != null) {
					// Doctor picker result. In edit mode it is stored on both objects; an empty
					// name keeps the previous label.
					DoctorInfo doctor = (DoctorInfo) data.getSerializableExtra("doctor");
					if (appointmentType == modeEdit) {
						scheduledAppointment.setDoctor(doctor);
					}
					appointment.setDoctor(doctor);
					String doctorname = doctor.getDoctorname();
					if (!TextUtils.isEmpty(doctorname)) {
						doctorNameText.setText(doctorname);
					}
				}
			} else if (requestCode == 2) {
				if (data != null) {// 修改项目
					// Marks the items as changed so saveEditedAppointment copies them into
					// scheduledAppointment. The lists are refilled in place rather than replaced.
					isItemsChanged = true;
					ArrayList<ItemsBean> list = data.getParcelableArrayListExtra("item");
					if (appointmentType == modeEdit) {
						List<ItemsBean> oldItems = scheduledAppointment.getItems();
						oldItems.clear();
						oldItems.addAll(list);
					}

					List<ItemsBean> items = appointment.getItems();
					items.clear();
					items.addAll(list);

					StringBuilder temp = new StringBuilder();
					for (ItemsBean bean : list) {
						temp.append(bean.getScheduleitem());
						temp.append(" | ");
					}
					temp = new StringBuilder(temp.toString().substring(0, temp.length() - 3));
					itemsText.setText(temp.toString());
				}
			} else if (requestCode == 15) {
				if (data != null) { // 客户信息
					// The customer id and name come from separate extras, while the treatment and
					// colours come from the CustomerBean. Only the id and name are mirrored into
					// scheduledAppointment.
					CustomerBean customer = (CustomerBean) data.getSerializableExtra("customer");
					if (customer != null) {
						String tag = customer.getTreatment();
						String customerid = data.getStringExtra("customerid");
						String customername = data.getStringExtra("customername");

						if (appointmentType == modeEdit) {
							scheduledAppointment.getCustomer().setCustomerid(customerid);
							scheduledAppointment.getCustomer().setName(customername);
						}
						appointment.getCustomer().setCustomerid(customerid);
						appointment.getCustomer().setName(customername);

						appointment.getCustomer().setTreatment(tag);
						appointment.getCustomer().setColor_start(customer.getColor_start());
						appointment.getCustomer().setColor_end(customer.getColor_end());

						customerNameText.setText(TextUtils.isEmpty(customername) ? "" : customername);
						customerCheckBox.setChecked(!TextUtils.isEmpty(tag) && tag.equals(getString(R.string.home_page_mycustomer)) ? true : false);

					}
				}
			} else if (83 == requestCode && data != null) { // 备注信息
				// Only the label changes here; each submit path reads the remark back from
				// remarkText.
				String text = data.getStringExtra("text");
				remarkText.setText(text);
			} else if (3 == requestCode) {// 日期
				if (data != null) {
					// The picked day in millis; 0 if the extra is missing. It is combined with the
					// last chosen startHour and endHour. If that gives a future start, both ends
					// take the picked day at those hours.
					long time = data.getLongExtra("key_1", 0);
					Calendar calendar = Calendar.getInstance();
					calendar.clear();
					calendar.setTimeInMillis(time);
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());
					String selectData = sdf.format(calendar.getTime());
					dateText.setText(selectData);

					String selectDatetime = AppConstants.dateTimeFormat.format(calendar.getTime());
					String[] datetimes = new String[] { "", "" };
					if (computeTimeRange(selectDatetime, startHour, endHour, datetimes)) {
						appointment.setEndtime(datetimes[1]);
						appointment.setStarttime(datetimes[0]);
						if (appointmentType == modeEdit) {
							scheduledAppointment.setEndtime(datetimes[1]);
							scheduledAppointment.setStarttime(datetimes[0]);
						}
					} else {
						// Without a usable future range, start and end both become the picked
						// instant and the duration is cleared. In new mode this equal start and
						// end is rejected until a time is picked again.
						appointment.setEndtime(selectDatetime);
						appointment.setStarttime(selectDatetime);
						if (appointmentType == modeEdit) {
							scheduledAppointment.setEndtime(selectDatetime);
							scheduledAppointment.setStarttime(selectDatetime);
						}
						appointment.setDuration("");
						durationText.setText("");
					}
				}
			} else if (4 == requestCode) {
				if (data != null) {// 时间
					// The time picker returns HH:mm start and end strings and the length in
					// minutes; for example, 90 is shown as "1小时30分钟".
					startHour = data.getStringExtra("key_1");
					endHour = data.getStringExtra("key_2");

					long durationtime = data.getLongExtra("key_3", 0);

					String durationString = formatDuration(durationtime);

					durationText.setText(startHour + "~" + endHour + " (" + durationString + ")");

					String absoluteStarttime = appointment.getStarttime();
					// With no date chosen yet, today at 00:00:00 is used as the date to attach the
					// picked hours to.
					if (TextUtils.isEmpty(absoluteStarttime)) {
						Calendar calendar = Calendar.getInstance();
						calendar.set(Calendar.HOUR_OF_DAY, 0);
						calendar.set(Calendar.MINUTE, 0);
						calendar.set(Calendar.SECOND, 0);
						calendar.set(Calendar.MILLISECOND, 0);
						absoluteStarttime = AppConstants.dateTimeFormat.format(calendar.getTime());
					}
					String absoluteEndtime = appointment.getEndtime();
					if (TextUtils.isEmpty(absoluteEndtime)) {
						absoluteEndtime = absoluteStarttime;
					}
					// Replaces everything after the first space with the picked time plus ":00".
					// For example, a start ending in 00:00:00 with startHour "09:30" becomes the
					// same date at 09:30:00.
					String dateDetailString = absoluteStarttime.substring(absoluteStarttime.indexOf(" ") + 1, absoluteStarttime.length());
					absoluteStarttime = absoluteStarttime.replace(dateDetailString, startHour + ":00");

					dateDetailString = absoluteEndtime.substring(absoluteEndtime.indexOf(" ") + 1, absoluteStarttime.length());
					absoluteEndtime = absoluteEndtime.replace(dateDetailString, endHour + ":00");

					appointment.setEndtime(absoluteEndtime);
					appointment.setStarttime(absoluteStarttime);
					if (appointmentType == modeEdit) {
						scheduledAppointment.setEndtime(absoluteEndtime);
						scheduledAppointment.setStarttime(absoluteStarttime);
					}
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back always returns RESULT_CANCELED, even after fields were changed.
		cancelAndClose();
	}

	@Override
	public void onClick(View v) {
		// Clicks that CommonUtils.isRapidRepeatTwoHundredMs flags are dropped, so a double tap
		// cannot submit twice.
		if (CommonUtils.isRapidRepeatTwoHundredMs()) {
			return;
		}
		switch (v.getId()) {
			case R.id.h1_customer_relativeLayout :
				openCustomerPicker();
				break;
			case R.id.time_relative :// 日期
				openDatePicker();
				break;
			case R.id.project_relative :// 时间
				openTimePicker();
				break;
			case R.id.h1_doctor_relativeLayout :
				openDoctorPicker();
				break;
			case R.id.project_relative_add :
				openItemsPicker();
				break;
			case R.id.remark_relative :// 备注
				openRemarkEditor();
				break;
			case R.id.ib_userId :// 提交按钮
				// Checking the box sets the treatment, but an unchecked box leaves any existing
				// treatment unchanged.
				if (customerCheckBox.isChecked()) {
					appointment.getCustomer().setTreatment(getString(R.string.home_page_mycustomer));
				}
				// Mode 3 has no branch here, so pressing submit in that mode does nothing.
				if (appointmentType == 1) {
					submitNewAppointment();
				} else if (appointmentType == modeEdit) {
					saveEditedAppointment();
				} else if (appointmentType == modeQuick) {
					submitQuickAppointment();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 选择客户
	 */
	private void openCustomerPicker() {
		// Opens the customer list in choose mode with request code 15. onActivityResult expects
		// "customer", "customerid" and "customername" back.
		Intent intent = new Intent();
		intent.setClass(context, C0_CustomerMainActivity.class);
		intent.putExtra("isChooseCustomer", true);
		startActivityForResult(intent, 15);
	}

	/**
	 * 选择预约日期
	 */
	private void openDatePicker() {
		// Sends the current start reduced to 00:00:00 of its day, or 0 when there is no start or
		// it cannot be parsed, along with the doctor id.
		String starttime = appointment.getStarttime();
		long time = 0;
		if (!TextUtils.isEmpty(starttime)) {
			try {
				Date date = AppConstants.dateTimeFormat.parse(starttime);
				Calendar calendar = Calendar.getInstance();
				calendar.clear();
				calendar.setTime(date);
				calendar.set(Calendar.HOUR_OF_DAY, 0);
				calendar.set(Calendar.MINUTE, 0);
				calendar.set(Calendar.SECOND, 0);
				time = calendar.getTimeInMillis();
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		Intent intent = new Intent();
		intent.setClass(context, H8_DateActivity.class);
		intent.putExtra("key_1", time);
		intent.putExtra("key_2", appointment.getDoctor().getDoctorid());
		startActivityForResult(intent, 3);
	}

	/**
	 * 选择预约时长
	 */
	private void openTimePicker() {
		// Sends the raw start and end strings and the doctor id. The reply carries key_1 and key_2
		// as HH:mm and key_3 as minutes.
		String starttime = appointment.getStarttime();
		String endtime = appointment.getEndtime();
		Intent intent = new Intent(context, H9_TimeActivity.class);
		intent.putExtra("key_1", starttime);
		intent.putExtra("key_2", endtime);
		intent.putExtra("key_3", appointment.getDoctor().getDoctorid());
		startActivityForResult(intent, 4);
	}

	/**
	 * 选择预约项目
	 */
	private void openItemsPicker() {
		Intent intent = new Intent();
		intent.setClass(context, H2_AppointmentItemsActivity.class);

		// The cast relies on getItems returning an ArrayList. The extra is left out when there are
		// no items, so the picker opens with nothing preselected.
		ArrayList<ItemsBean> list = (ArrayList<ItemsBean>) appointment.getItems();
		if (list.size() > 0) {
			intent.putParcelableArrayListExtra("item", list);
		}

		startActivityForResult(intent, 2);
	}

	/**
	 * 选择医生
	 */
	private void openDoctorPicker() {
		// is_sendid is true only for restricted clinics that have doctors with privilege 10601,
		// matching the rule that enables the doctor row.
		boolean is_sendid = !CurrentClinicPrivileges.isUnrestricted()
				&& UserSession.getDoctorsInList(UserSession.getCurrentClinic().getSenderid(), 10601).size() > 0;
		Intent intent = new Intent();
		intent.putExtra("doctorId", appointment.getDoctor().getDoctorid());
		intent.putExtra("title", getString(R.string.select_doctor));
		intent.putExtra("select", true);
		intent.putExtra("rt_code", 10601);
		intent.putExtra("is_sendid", is_sendid);
		intent.putExtra("is_no_doc", CurrentClinicPrivileges.isUnrestricted());
		intent.setClass(context, EmployeeActivity.class);
		startActivityForResult(intent, 49);
	}

	/**
	 * 发送预约消息
	 */
	private void sendConfirmMessage() {
		// A phone number rejected by isChinaMobile stops the notice with a toast; the appointment
		// itself has already been saved.
		String phone = appointment.getCustomer().getPhone();
		if (!CommonUtils.isChinaMobile(phone)) {
			ToastUtils.show(context, getString(R.string.h1_phone_number_is_illegal), Toast.LENGTH_LONG);
			return;
		}
		// Request code 0 and a null callback, so no result from the SMS call reaches
		// OnResponseResults.
		new RequestTask(context, 0, null) {

			@Override
			public Object executeRunnableRequestData() {
				return appointmentApi.sendSmsNotice(appointment, false);
			}
		};
	}

	/**
	 * 时间点是否在当前时间之后
	 */
	private boolean isAfterNow(String date) {
		// Strictly later than now. An unparsable value returns false, so callers reject it as a
		// past time.
		Calendar current = Calendar.getInstance();
		try {
			Date d = AppConstants.dateTimeFormat.parse(date);
			long time = d.getTime();
			if (time > current.getTimeInMillis()) {
				return true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 寻找页面控件
	 */
	private void initView() {
		((RadioGroup) findViewById(R.id.h1_visit_status_radioGroup)).setOnCheckedChangeListener(onCheckedChangeListener);

		// Only flagship clinics bind the SMS checkbox, the confirm group and unsureLayout.
		// Elsewhere those fields stay null and the rows are hidden.
		boolean isFlagship = UserSession.getCurrentClinic().isFlagshipVersion();
		boolean isSchedule = true;
		if (isFlagship) {// 旗舰版

			sendMsgCheckBox = (CheckBox) findViewById(R.id.h1_addappoint_toCustomer_checkbox);

			// The SMS choice persists under "H1_issendmsg", defaults to true, and is stored on the
			// appointment as 1 or 0.
			boolean isSendMsg = SharedPrefUtils.getBoolean(context, "H1_issendmsg", true);
			int sendmsg_1_yes = isSendMsg ? 1 : 0;
			appointment.setSendmsg(sendmsg_1_yes);
			sendMsgCheckBox.setChecked(isSendMsg);

			RadioGroup confirmGroup = (RadioGroup) findViewById(R.id.h1_appoint_schedule_confirm_rg);
			// The listener is attached before the type buttons are checked below, so that checking
			// fires it and writes unsureschstu into the objects.
			confirmGroup.setOnCheckedChangeListener(onCheckedChangeListener);

			unsureLayout = (RelativeLayout) findViewById(R.id.h1_addappoint_toCustomer_layout);
			// Tapping the row toggles the checkbox and updates both sendmsg and the saved
			// preference, so the next appointment starts with the same choice.
			unsureLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sendMsgCheckBox.setChecked(!sendMsgCheckBox.isChecked());
					int sendmsg_1_yes = sendMsgCheckBox.isChecked() ? 1 : 0;
					appointment.setSendmsg(sendmsg_1_yes);
					SharedPrefUtils.putValue("H1_issendmsg", "" + sendMsgCheckBox.isChecked(), Boolean.class);
				}
			});
		}

		radioVisitStatus0 = (RadioButton) findViewById(R.id.h1_status0_radioButton);
		radioVisitStatus1 = (RadioButton) findViewById(R.id.h1_status1_radioButton);
		radioVisitStatus2 = (RadioButton) findViewById(R.id.h1_status2_radioButton);

		// The row label reads "预约类型" unless the clinic is flagship, where it becomes "就诊类型".
		String typeString = "预约类型";
		if (isFlagship) {// 旗舰版
			// In edit mode, unsureschstu 0 selects the scheduled type and any other value selects
			// the unsure type. New and quick modes always start as scheduled.
			if (appointmentType == modeEdit && null != scheduledAppointment) {
				isSchedule = scheduledAppointment.getUnsureschstu() == 0 ? true : false;
			}
			((RadioButton) findViewById(R.id.h1_appoint_radioButton1)).setChecked(isSchedule);
			((RadioButton) findViewById(R.id.h1_appoint_radioButton2)).setChecked(!isSchedule);
			typeString = "就诊类型";
		}
		TextView tipNameTextView = (TextView) findViewById(R.id.h1_tip_name_text_view);
		tipNameTextView.setText(typeString);

		customerView = findViewById(R.id.h1_customer_relativeLayout);
		findViewById(R.id.time_relative).setOnClickListener(this);
		findViewById(R.id.project_relative).setOnClickListener(this);
		// Third-party appointments get no click listener on the items row, so their items cannot
		// be changed here.
		if (!isFromThirdPart) {
			findViewById(R.id.project_relative_add).setOnClickListener(this);
		}
		doctorLayout = (RelativeLayout) findViewById(R.id.h1_doctor_relativeLayout);
		doctorLayout.setOnClickListener(this);

		customerView.setOnClickListener(this);
		findViewById(R.id.h1_appoint_schedule_confirm_layout).setVisibility(isFlagship ? View.VISIBLE : View.GONE);
		// The SMS row shows only for the scheduled type in a flagship clinic with privilege 10009,
		// the same rule the type listener applies.
		findViewById(R.id.h1_addappoint_toCustomer_layout).setVisibility(isSchedule && isFlagship && CurrentClinicPrivileges.hasPrivilege10009() ? View.VISIBLE : View.GONE);

		customerNameText = (TextView) findViewById(R.id.customer_name_text);
		dateText = (TextView) findViewById(R.id.date_text);
		durationText = (TextView) findViewById(R.id.time_text);
		itemsText = (TextView) findViewById(R.id.items_text);
		doctorNameText = (TextView) findViewById(R.id.health_plan_doctor_text);
		remarkText = (TextView) findViewById(R.id.customer_remark_text);

		findViewById(R.id.remark_relative).setOnClickListener(this);

		iconTextCustomer = (TextView) findViewById(R.id.customer_icon_text);
		iconTextDate = (TextView) findViewById(R.id.date_icon_text);
		iconTextItems = (TextView) findViewById(R.id.items_icon_text);
		iconTextTime = ((TextView) findViewById(R.id.duration_icon_text));
		iconTextDoctor = ((TextView) findViewById(R.id.doctor_icon_text));
		iconTextRemark = ((TextView) findViewById(R.id.note_icon_text_view));

		titleText = (TextView) findViewById(R.id.tv_title);
		// The title-bar button is the submit button; onClick routes it by appointmentType.
		Button rightBtn = (Button) findViewById(R.id.ib_userId);
		rightBtn.setText(resources.getString(R.string.submit));
		rightBtn.setOnClickListener(this);

		professionalLayout = (RelativeLayout) findViewById(R.id.health_plan_profession_relative);
		customerCheckBox = (CheckBox) findViewById(R.id.health_plan_chart);
	}

	/**
	 * Shared by the visit-status group and the flagship confirm group. Status ids update
	 * visitstatus, mirrored into scheduledAppointment in edit mode. The type ids set unsureschstu
	 * 0 or 1 and show or hide the SMS row. unsureLayout is touched only from type ids, which
	 * belong to the flagship-only group where it is bound.
	 */
	private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (checkedId == R.id.h1_status0_radioButton) {
				if (appointmentType == modeEdit) {
					scheduledAppointment.setVisitstatus(0);
				}
				appointment.setVisitstatus(0);
			} else if (checkedId == R.id.h1_status1_radioButton) {
				if (appointmentType == modeEdit) {
					scheduledAppointment.setVisitstatus(1);
				}
				appointment.setVisitstatus(1);
			} else if (checkedId == R.id.h1_status2_radioButton) {
				if (appointmentType == modeEdit) {
					scheduledAppointment.setVisitstatus(2);
				}
				appointment.setVisitstatus(2);
			} else if (checkedId == R.id.h1_appoint_radioButton1) {
				unsureLayout.setVisibility(CurrentClinicPrivileges.hasPrivilege10009() ? View.VISIBLE : View.GONE);
				appointment.setUnsureschstu(0);
				if (null != scheduledAppointment) {
					scheduledAppointment.setUnsureschstu(0);
				}
			} else if (checkedId == R.id.h1_appoint_radioButton2) {
				unsureLayout.setVisibility(View.GONE);
				appointment.setUnsureschstu(1);
				if (null != scheduledAppointment) {
					scheduledAppointment.setUnsureschstu(1);
				}
			}
		}
	};

	/**
	 * 提交新加预约
	 */
	private void submitNewAppointment() {
		// Checks run in order and the first failure shows its toast and stops: customer, start,
		// duration label, future start, end present and different from start, both inside business
		// hours, at least one item, and a doctor.
		if (TextUtils.isEmpty(appointment.getCustomer().getCustomerid())) {
			ToastUtils.show(context, getString(R.string.tip_plase_choose_customer), Toast.LENGTH_SHORT);
			return;
		}
		String starttime = appointment.getStarttime();
		if (TextUtils.isEmpty(starttime)) {
			ToastUtils.show(context, "请选择就诊时间", Toast.LENGTH_SHORT);
			return;
		}
		String duration = durationText.getText().toString().trim();
		if (TextUtils.isEmpty(duration)) {
			ToastUtils.show(context, "请选择就诊时长", Toast.LENGTH_SHORT);
			return;
		}
		if (!isAfterNow(starttime)) {
			ToastUtils.show(context, getString(R.string.h1_appointment_status_pastdate), Toast.LENGTH_SHORT);
			return;
		}
		String endtime = appointment.getEndtime();
		if (TextUtils.isEmpty(endtime)) {
			ToastUtils.show(context, "请选择就诊时长", Toast.LENGTH_SHORT);
			return;
		}
		if (endtime.equals(starttime)) {
			ToastUtils.show(context, "请选择就诊时长", Toast.LENGTH_SHORT);
			return;
		}
		if (!(isWithinBusinessHours(starttime) && isWithinBusinessHours(endtime))) {
			ToastUtils.show(context, "预约时间不在营业时间内", Toast.LENGTH_SHORT);
			return;
		}
		if (appointment.getItems().size() == 0) {
			ToastUtils.show(context, getString(R.string.h1_appoint_item_hint), Toast.LENGTH_SHORT);
			return;
		}
		if (TextUtils.isEmpty(appointment.getDoctor().getDoctorid())) {
			ToastUtils.show(context, getString(R.string.h1_appointment_doctor_invalid), Toast.LENGTH_SHORT);
			return;
		}

		// The remark is taken from the label at submit time, since the remark editor only updates
		// the label.
		String message = remarkText.getText().toString().trim();
		appointment.setRemark(message);

		loadingDialog.showLoading("信息提交中");

		// APPOINT_ADD_FINISHED routes the reply to the add branch of OnResponseResults, which may
		// also send the SMS notice.
		new RequestTask(context, APPOINT_ADD_FINISHED, this) {
			@Override
			public Object executeRunnableRequestData() {
				return appointmentApi.insertAppointment(appointment);
			}
		};
	}
	/**
	 * 提交快速预约
	 */
	private void submitQuickAppointment() {
		// Quick mode needs no customer and skips the business-hours and equal-times checks that
		// new mode applies.
		if (TextUtils.isEmpty(appointment.getStarttime())) {
			ToastUtils.show(context, "请选择预约时间", Toast.LENGTH_SHORT);
			return;
		}
		if (!isAfterNow(appointment.getStarttime())) {
			ToastUtils.show(context, getString(R.string.h1_appointment_status_pastdate), Toast.LENGTH_SHORT);
			return;
		}
		String duration = appointment.getEndtime();
		if (TextUtils.isEmpty(duration)) {
			ToastUtils.show(context, "请选择就诊时长", Toast.LENGTH_SHORT);
			return;
		}
		if (appointment.getItems().size() == 0) {
			ToastUtils.show(context, getString(R.string.h1_appoint_item_hint), Toast.LENGTH_SHORT);
			return;
		}
		if (TextUtils.isEmpty(appointment.getDoctor().getDoctorid())) {
			ToastUtils.show(context, getString(R.string.h1_appointment_doctor_invalid), Toast.LENGTH_SHORT);
			return;
		}

		String message = remarkText.getText().toString().trim();
		appointment.setRemark(message);
		loadingDialog.showLoading("信息提交中");

		saveNewAppointment();
	}
	/**
	 * 保存新预约
	 */
	private void saveNewAppointment() {
		// Code 400 is handled like a successful add in OnResponseResults but never triggers the
		// SMS notice.
		new RequestTask(context, 400, this) {
			@Override
			public Object executeRunnableRequestData() {
				return AppointmentApi.createNetAppointment(H1_AppointmentAddActivity.this.context, appointment);
			}
		};
	}

	/**
	 * 修改备注
	 */
	private void openRemarkEditor() {
		// Request code 83. Empty text is allowed, and the returned "text" overwrites the remark
		// label.
		Intent intent = new Intent();
		intent.putExtra("title", getString(R.string.h1_remark_hint));
		String mRemarkText = remarkText.getText().toString();
		intent.putExtra("text", mRemarkText);
		intent.putExtra("issingline", false);
		intent.putExtra("requst", 83);
		intent.putExtra("iscanempty", true);
		intent.setClass(context, ChangeInfoInputAty.class);
		startActivityForResult(intent, 83);
	}

	private void applyVisitIcons() {
		// setCompoundDrawables uses each drawable's existing bounds, so every icon is given the
		// square size from R.dimen.r52 first.
		int iconSize = resources.getDimensionPixelSize(R.dimen.r52);
		Drawable customerDrawable = ContextCompat.getDrawable(context, R.drawable.drawabel_salesvisit_icon4);
		customerDrawable.setBounds(0, 0, iconSize, iconSize);
		iconTextCustomer.setCompoundDrawables(customerDrawable, null, null, null);

		Drawable dateDrawable = ContextCompat.getDrawable(context, R.drawable.drawabel_icon_date);
		dateDrawable.setBounds(0, 0, iconSize, iconSize);
		iconTextDate.setCompoundDrawables(dateDrawable, null, null, null);

		Drawable itemsDrawable = ContextCompat.getDrawable(context, R.drawable.drawabel_icon_items);
		itemsDrawable.setBounds(0, 0, iconSize, iconSize);
		iconTextItems.setCompoundDrawables(itemsDrawable, null, null, null);

		Drawable timeDrawable = ContextCompat.getDrawable(context, R.drawable.drawabel_icon_time);
		timeDrawable.setBounds(0, 0, iconSize, iconSize);
		iconTextTime.setCompoundDrawables(timeDrawable, null, null, null);

		Drawable doctorDrawable = ContextCompat.getDrawable(context, R.drawable.drawabel_icon_doctor);
		doctorDrawable.setBounds(0, 0, iconSize, iconSize);
		iconTextDoctor.setCompoundDrawables(doctorDrawable, null, null, null);

		Drawable remarkDrawable = ContextCompat.getDrawable(context, R.drawable.drawabel_icon_remark);
		remarkDrawable.setBounds(0, 0, iconSize, iconSize);
		iconTextRemark.setCompoundDrawables(remarkDrawable, null, null, null);
	}
	// ****************************** 数据转换和加载判断 ****************************** //

	/**
	 * 将分钟数格式化为就诊时长
	 */
	private String formatDuration(long mm) {
		// Splits minutes into hours and minutes and drops zero parts: 90 gives "1小时30分钟", 60 gives
		// "1小时", 45 gives "45分钟", and 0 gives "0分钟".
		long hourLeft = mm / 60;
		long minuteLeft = mm % 60;

		StringBuilder builder = new StringBuilder();
		if (0 == hourLeft && minuteLeft == 0) {
			builder.append("0分钟");
		} else {
			if (hourLeft != 0) {
				builder.append(hourLeft);
				builder.append("小时");
			}
			if (minuteLeft != 0) {
				builder.append(minuteLeft);
				builder.append("分钟");
			}
		}
		return builder.toString();
	}
	/**
	 * Deep copy through Java serialization; every object reachable from the appointment must be
	 * Serializable, or the write throws and edit mode falls back to a partial copy.
	 */
	private Appointment cloneAppointment(Appointment target) throws IOException, ClassNotFoundException {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		ObjectOutputStream oos = new ObjectOutputStream(bo);

		oos.writeObject(target);

		ByteArrayInputStream bi = new ByteArrayInputStream(bo.toByteArray());
		ObjectInputStream ois = new ObjectInputStream(bi);

		return (Appointment) ois.readObject();
	}
	/**
	 * 新增预约
	 */
	private static final int APPOINT_ADD_FINISHED = 3592;
	/** 修改预约 */
	private static final int APPOINT_EDIT_FINISHED = 3593;

	/** 项目是否有修改 */
	private boolean isItemsChanged = false;
	/**
	 * Closes the loading dialog first, then expects a Boolean result. A successful add or edit
	 * sends the SMS notice when the checkbox exists and is checked. A successful add or quick
	 * create returns appointment and finishes, while failures keep the screen open.
	 */
	@Override
	public void OnResponseResults(int requestCode, Object result) {

		loadingDialog.dismiss();
		boolean success = (Boolean) result;

		if (APPOINT_ADD_FINISHED == requestCode || requestCode == APPOINT_EDIT_FINISHED) {
			if (success) {
				if (null != sendMsgCheckBox && sendMsgCheckBox.isChecked()) {
					sendConfirmMessage();
				}
			}
		}

		if (APPOINT_ADD_FINISHED == requestCode || requestCode == 400) {
			if (success) {
				ToastUtils.show(context, "新增预约成功", Toast.LENGTH_SHORT);
				Intent intent = new Intent();
				intent.putExtra("appointment", appointment);
				// The caller receives the final appointment.
				setResult(RESULT_OK, intent);
				finish();
			} else {
				ToastUtils.show(context, getString(R.string.tip_new_appointment_fail), Toast.LENGTH_SHORT);
			}
		} else if (requestCode == APPOINT_EDIT_FINISHED) {
			// Edit success returns appointment, not scheduledAppointment, to the caller.
			if (success) {
				ToastUtils.show(context, getString(R.string.h1_modify_appointment_success), Toast.LENGTH_SHORT);
				Intent intent = new Intent();
				intent.putExtra("appointment", appointment);
				setResult(RESULT_OK, intent);
				finish();
			} else {
				ToastUtils.show(context, getString(R.string.h1_modify_appointment_fail), Toast.LENGTH_SHORT);
			}
		}
	}

	private boolean isWithinBusinessHours(String date) {
		Calendar current = Calendar.getInstance();
		Date d = null;
		int calendarTime = 0;

		try {
			d = AppConstants.dateTimeFormat.parse(date);
			current.setTime(d);
			// Minutes since midnight; a parse failure leaves 0, which is checked as midnight.
			calendarTime = current.get(Calendar.HOUR_OF_DAY) * 60 + current.get(Calendar.MINUTE);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		ClinicInfo clinicInfo = UserSession.getCurrentClinic();
		String startHour = clinicInfo.getStarthour();
		String startMinutes = clinicInfo.getStartminute();
		String endHour = clinicInfo.getEndhour();
		String endMinutes = clinicInfo.getEndminute();
		// If any opening-hour field is empty, every time counts as within hours.
		if (TextUtils.isEmpty(startHour) || TextUtils.isEmpty(startMinutes) || TextUtils.isEmpty(endHour) || TextUtils.isEmpty(endMinutes)) {
			return true;
		}
		// Bounds are inclusive: hours of 08:30 to 18:00 give 510 to 1080, so 18:00 passes and
		// 18:01 fails.
		int start = Integer.valueOf(startHour) * 60 + Integer.valueOf(startMinutes);
		int end = Integer.valueOf(endHour) * 60 + Integer.valueOf(endMinutes);
		if (calendarTime >= start && calendarTime <= end) {
			return true;
		}

		return false;
	}

	/**
	 * 计算时间区间 starttime和endtime的值
	 * @param selectDatetime 目标时间点
	 * @param startHour 区间的开始时间
	 * @param endHour 区间的结束时间
	 * @param datetime 输出的开始和结束时间
	 * @return 开始时间是否在当前时间之后
	 */
	private boolean computeTimeRange(String selectDatetime, String startHour, String endHour, String[] datetime) {
		// Both output slots start as the picked datetime. A false return leaves them that way, and
		// the caller then uses the picked datetime directly.
		if (TextUtils.isEmpty(selectDatetime)) {
			return false;
		}
		datetime[0] = selectDatetime;
		datetime[1] = selectDatetime;
		if (TextUtils.isEmpty(startHour) || TextUtils.isEmpty(endHour)) {
			return false;
		}
		// Puts each HH:mm after the date with ":00" appended; for example, a picked day with
		// startHour "09:30" gives that day at 09:30:00. Only a start strictly after now is
		// accepted.
		String dateDetailString = selectDatetime.substring(selectDatetime.indexOf(" ") + 1, selectDatetime.length());
		String starttime = selectDatetime.replace(dateDetailString, startHour + ":00");
		String endtime = selectDatetime.replace(dateDetailString, endHour + ":00");

		Date date = null;
		try {
			date = AppConstants.dateTimeFormat.parse(starttime);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			if (calendar.getTimeInMillis() > Calendar.getInstance().getTimeInMillis()) {
				datetime[0] = starttime;
				datetime[1] = endtime;
				return true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return false;
	}
	// ****************************** 保存编辑预约 ****************************** //
	/**
	 * 保存修改预约
	 */
	private void saveEditedAppointment() {
		// Takes the remark from the label, and copies the items only when a picker changed them,
		// then resets the flag for the next save.
		String message = remarkText.getText().toString().trim();
		scheduledAppointment.setRemark(message);

		if (isItemsChanged) {
			isItemsChanged = false;
			scheduledAppointment.setItems(appointment.getItems());
		}

		loadingDialog.showLoading("信息提交中");

		new RequestTask(context, APPOINT_EDIT_FINISHED, this) {

			@Override
			public Object executeRunnableRequestData() {
				// 是否修改了开始时间或结束时间
				boolean isChanged = !TextUtils.isEmpty(scheduledAppointment.getStarttime())
						&& !originalStarttime.equals(scheduledAppointment.getStarttime())
						|| !TextUtils.isEmpty(scheduledAppointment.getEndtime())
						&& !originalEndtime.equals(scheduledAppointment.getEndtime());
				// The time counts as changed when either end is non-empty and differs from the
				// snapshot taken in getDataFromIntent; && binds tighter than || in the expression
				// above.
				return appointmentApi.addAppointment(scheduledAppointment, isChanged);
			}
		};
	}

	private void cancelAndClose() {
		// RESULT_CANCELED carries no intent, so the caller gets no appointment back.
		setResult(RESULT_CANCELED);
		finish();
	}
}
