/*
 * Shows one appointment's details and lets the user change its status, edit or delete it, or reach
 * the customer by message or phone. onCreate reads the appointment from the launching Intent,
 * binds views and sets privilege-driven visibility, then requests fresh details under code 3591;
 * OnResponseResults then re-renders from the appointment field. Status changes go through a popup
 * of AppointmentState options built by createStateOptions. pendingState holds the tapped option
 * until a server reply (code 3593) or a child activity result confirms it into selectedState. A
 * confirmed change sets resultOperation to 2 and a delete sets it to 3, and finishWithResult or
 * deleteCallback returns the appointment to the caller.
 */
package com.jalraria.doctor.app.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.res.util.ToastUtils;

import com.jalraria.doctor.app.bean.CustomerBean;
import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.AppointmentApi;
import com.jalraria.doctor.task.RequestTask;
import com.jalraria.doctor.app.adapter.H3_DialogAdapter;
import com.jalraria.doctor.app.basedata.CurrentClinicPrivileges;
import com.jalraria.doctor.app.bean.Appointment;
import com.jalraria.doctor.app.bean.AppointmentState;
import com.jalraria.doctor.app.bean.ClinicInfo;
import com.jalraria.doctor.app.bean.DoctorInfo;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.glide.GlideRequestFactory;
import com.jalraria.doctor.app.glide.ImageLoader;
import com.jalraria.doctor.app.sql.ChatItem;
import com.jalraria.doctor.app.utils.AppActionUtils;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.utils.PermissionHelper;
import com.jalraria.doctor.app.utils.PermissionRequester;
import com.jalraria.doctor.app.view.RoundImageView;
import com.jalraria.doctor.app.view.RoundRectImageView;
import com.jalraria.doctor.app.view.VariableItemsLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One instance handles view clicks, RequestTask replies for codes 3591 and 3593, and taps in the
 * status popup list, because the class implements all three listener interfaces.
 */
public class H3_AppointmentDetailActivity extends BaseActivity implements View.OnClickListener,
        ResponseResultInterface, AdapterView.OnItemClickListener
{
	private RoundRectImageView customerAvatar;
	private TextView customerNameText;
	private TextView customerAgeText;
	private LinearLayout customerTagsLayout;
	private ImageView visitStatusImage;
	private TextView startTimeText;
	private TextView timeBucketText;
	private TextView statusText;
	private ImageView statusImage;

	private RoundImageView doctorPhoto;
	private TextView doctorNameText;

	private TextView remarkText;

	private VariableItemsLayout appointmentItemsLayout;
	private ImageView genderImage;
	private LinearLayout customerTagContainer;
	private ImageView customerArrowImage;
	
	private Resources resources;
	/**
	 * The appointment being shown. Every render reads from it, an edit result replaces it
	 * wholesale, and it is placed in the result Intent on finish.
	 */
	private Appointment appointment;
	private LayoutInflater layoutInflater;

	private AppointmentApi appointmentApi;
	/**
	 * callDialog is created lazily in dialPhone and reused for later calls. progressDialog is
	 * shown while a status update runs and is dismissed in the 3593 branch of OnResponseResults.
	 */
	private DialogHelper callDialog;
	private DialogHelper progressDialog;
	private PopupWindow statusPopup;
	private H3_DialogAdapter statusAdapter;

	/**
	 * The status treated as current. createStateOptions rewrites its state and name, and
	 * showStatusPopup gives it to the adapter to mark the current row.
	 */
	private AppointmentState selectedState;
	/**
	 * Set only while a permission request is in flight, so that onRequestPermissionsResult can
	 * forward the result to it. It is cleared again when permission is granted.
	 */
	private PermissionHelper actionDialogHelper;
	/**
	 * The option tapped last in the status popup. It becomes selectedState only after the server
	 * or a child activity confirms the change.
	 */
	private AppointmentState pendingState;
	private RelativeLayout customerSection;
	/**
	 * Anchors the status popup and is the target of the dim and restore animations. It is looked
	 * up only in the standard-or-flagship branch of initView and stays null otherwise.
	 */
	private View statusAnchorView;

	/**
	 * Request codes for startActivityForResult, matched in onActivityResult. They must stay
	 * distinct from each other.
	 */
	private final int requestEdit = 1;
	private final int requestArrive = 2;
	private final int requestLoss = 3;
	/**
	 * Holds whichever Dialog was built last, either the phone chooser or the delete confirmation,
	 * so that their click handlers and deleteCallback can dismiss it.
	 */
	private Dialog dialog;
	/**
	 * 0 means nothing changed, 2 means the appointment was modified and 3 means it was deleted.
	 * finishWithResult sends RESULT_OK only for 2.
	 */
	private int resultOperation;
	/**
	 * Rows for the phone chooser, each a map with the keys "phone" and "phonevestee". The list is
	 * cleared and refilled with two entries before each chooser is shown.
	 */
	private List<Map<String, String>> phoneEntries;
	/**
	 * Comes from the "customer_detail" extra and defaults to true. When false, the customer
	 * section is never made clickable.
	 */
	private boolean customerDetailEnabled;
	/**
	 * Read from hasPrivilege10009 in initCustomerActions. It gates both the phone button and the
	 * SMS path in contactCustomer.
	 */
	private boolean canContactCustomer;

	/**
	 * Empty until the popup is first shown. After each confirmed change it is rebuilt for the new
	 * status, and showStatusPopup pushes it into the adapter when the popup is reopened.
	 */
	private List<AppointmentState> stateOptions;
    
    /**
     * Sets field defaults before onCreate. The chooser list is sized for the two phone numbers a
     * customer can hold.
     */
    public H3_AppointmentDetailActivity()
    {
    	dialog = null;
    	resultOperation = 0;
    	phoneEntries = new ArrayList<>(2);
    	customerDetailEnabled = true;
    	canContactCustomer = false;
		stateOptions = new ArrayList<AppointmentState>(6);
    }
    
	/**
	 * The call order matters. initView reads appointment.getDoctor(), so the Intent must be read
	 * first. initCustomerActions creates appointmentApi and renders into views that initView
	 * bound. refreshAppointment uses appointmentApi.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.h3_activity_appointment_detail);
		resources = getResources();
		layoutInflater = LayoutInflater.from(context);
		progressDialog = new DialogHelper(activity);
		loadAppointmentFromIntent();
        initView();
        initCustomerActions();
        refreshAppointment();
	}

	private void initView()
	{
		genderImage = (ImageView)findViewById(R.id.layout_gender_icon);
		appointmentItemsLayout = (VariableItemsLayout)findViewById(R.id.layout_item_principal);
		customerArrowImage = (ImageView)findViewById(R.id.layout_icon_arrow);

		findViewById(R.id.layout_book_msg).setOnClickListener(this);
		findViewById(R.id.layout_book_phone).setOnClickListener(this);
		findViewById(R.id.layout_book_edit).setOnClickListener(this);
		customerSection = (RelativeLayout)findViewById(R.id.appointment_detail_layout_customer);
		customerAvatar = (RoundRectImageView)findViewById(R.id.appointment_detail_image_patient_avatar);
		customerNameText = (TextView)findViewById(R.id.appointment_detail_text_patient_name);
		customerAgeText = (TextView)findViewById(R.id.appointment_detail_text_patient_age);
		customerTagsLayout = (LinearLayout)findViewById(R.id.id_appointment_detail_tags_layout);
		visitStatusImage = (ImageView)findViewById(R.id.appointment_detail_image_visit_status);
		startTimeText = (TextView)findViewById(R.id.appointment_detail_text_start_time);
		timeBucketText = (TextView)findViewById(R.id.appointment_detail_text_time_bucket);
		statusText = (TextView)findViewById(R.id.appointment_detail_text_appointment_status);
		statusImage = (ImageView)findViewById(R.id.appointment_detail_image_appointment_status);
		doctorPhoto = (RoundImageView)findViewById(R.id.appointment_detail_image_doctor_avatar);
		doctorNameText = (TextView)findViewById(R.id.appointment_detail_text_doctor_name);
		remarkText = (TextView)findViewById(R.id.appointment_detail_text_remark);
		customerTagContainer = (LinearLayout)findViewById(R.id.id_star_layout);

        ((TextView)findViewById(R.id.id_common_text)).setText(resources.getString(R.string.detail_title));

        // Standard or flagship clinics get the status popup anchor. Other clinics get a single
        // button whose click opens the delete confirmation.
        if (UserSession.getCurrentClinic().isStanderOrFlagShipVersion()){
			statusAnchorView = findViewById(R.id.id_detail_action_text);
			statusAnchorView.setVisibility(View.VISIBLE);
			statusAnchorView.setOnClickListener(this);
			// The anchor stays unclickable until the first 3591 reply, so the popup is never built
			// from the partial data passed in the Intent.
			statusAnchorView.setClickable(false);
			ImageView statusArrow = (ImageView) findViewById(R.id.img_btn_triage_menu);
			statusArrow.setImageResource(R.drawable.h3_icon_tirage_btnarrow);
			findViewById(R.id.id_detail_triage_btn).setVisibility(View.GONE);
		}else{
			Button triageButton = (Button) findViewById(R.id.id_detail_triage_btn);
			triageButton.setText(resources.getString(R.string.detail_join_text));
			triageButton.setOnClickListener(this);

			// The button is shown and enabled only when hasPrivilege10607Or10604 passes for the
			// appointment's doctor.
			if (CurrentClinicPrivileges.hasPrivilege10607Or10604(appointment.getDoctor().getDoctorid())){
				triageButton.setVisibility(View.VISIBLE);
				triageButton.setEnabled(true);
			}else{
				triageButton.setVisibility(View.GONE);
				triageButton.setEnabled(false);
			}
		}

		// Without hasPrivilege10606Or10603 for this doctor, both the edit icon and its label are
		// hidden. openEditAppointment checks the same privilege again.
		if (!CurrentClinicPrivileges.hasPrivilege10606Or10603(appointment.getDoctor().getDoctorid()))
		{
			findViewById(R.id.layout_book_edit).setVisibility(View.GONE);
			findViewById(R.id.layout_book_edit_text).setVisibility(View.GONE);
		}
    }

	/**
	 * Creates the API client that refreshAppointment and the status calls need. It then decides
	 * whether the customer section opens the customer detail, and finishes with the first render
	 * from the Intent's data.
	 */
	private void initCustomerActions()
	{
		appointmentApi = new AppointmentApi(context);
		customerSection.setOnClickListener(this);
		// With hasPrivilege10605, only customerDetailEnabled decides. Without it, the appointment
		// must also have ismy equal to "1".
		if (CurrentClinicPrivileges.hasPrivilege10605())
		{
			if (customerDetailEnabled)
			{
				customerArrowImage.setVisibility(View.VISIBLE);
				customerSection.setClickable(true);
			}
			else
			{
				customerArrowImage.setVisibility(View.GONE);
				customerSection.setClickable(false);
			}
		}
		else
		{
			if (appointment.getIsmy().equals("1") && customerDetailEnabled)
			{
				customerArrowImage.setVisibility(View.VISIBLE);
				customerSection.setClickable(true);
			}
			else
			{
				customerArrowImage.setVisibility(View.GONE);
				customerSection.setClickable(false);
			}
		}

		// This is read once here. Later privilege changes are not seen until the activity is
		// recreated.
		canContactCustomer = CurrentClinicPrivileges.hasPrivilege10009();
		refreshDetailViews();
	}

	/**
	 * Builds the appointment from the launching Intent. A serialized "appointment" extra is used
	 * as is; otherwise a blank Appointment is made, carrying only "ismy" when that extra is
	 * non-empty.
	 */
	private void loadAppointmentFromIntent()
	{
		Intent intent = getIntent();
		if (intent != null)
		{
			appointment = (Appointment)intent.getSerializableExtra("appointment");
			String isMyAppointment = intent.getStringExtra("ismy");
			if (appointment == null)
			{
				appointment = new Appointment();
				if (!TextUtils.isEmpty(isMyAppointment))
				{
					appointment.setIsmy(isMyAppointment);
				}
			}

			// The "clinicid" and "scheduleidentity" extras overwrite the matching appointment
			// fields even when a serialized appointment was given. These two values are what
			// refreshAppointment sends.
			if (intent.hasExtra("clinicid"))
			{
				ClinicInfo clinicInfo = new ClinicInfo();
				clinicInfo.setClinicid(intent.getStringExtra("clinicid"));
				appointment.setClinic(clinicInfo);
			}

			if (intent.hasExtra("scheduleidentity"))
			{
				appointment.setScheduleidentity(intent.getStringExtra("scheduleidentity"));
			}

			// A missing extra counts as true.
			customerDetailEnabled = intent.getBooleanExtra("customer_detail", true);
		}
	}

	/**
	 * Starts a detail request under code 3591 with this activity as the callback. The task returns
	 * null, so OnResponseResults re-renders from the appointment field that was handed to
	 * fetchAppointmentDetail, not from the returned value.
	 */
	private void refreshAppointment()
	{
		new RequestTask(context, 3591, this) {
			@Override
			public Object executeRunnableRequestData() {
				String scheduleid = appointment.getScheduleidentity();
				String clinicid = appointment.getClinic().getClinicid();

				appointmentApi.fetchAppointmentDetail(clinicid, scheduleid, appointment);
				return null;
			}
		};
	}

	/**
	 * Rebuilds every detail view from the appointment field. It is called on creation, after the
	 * 3591 reply and after an edit result, so each view is set in both branches to clear stale
	 * values.
	 */
	private void refreshDetailViews()
	{
		String customerGender = appointment.getCustomer().getSex();
		// Maps the sex text to the code that loadPatientAvatar receives: 1 for the male string, 2
		// for the female string, and 0 for empty or anything else. With 0 the gender icon is also
		// hidden.
		int genderValue = 0;
		if (!TextUtils.isEmpty(customerGender))
		{
			genderImage.setVisibility(View.VISIBLE);
			if (customerGender.equals(getString(R.string.male)))
			{
				genderImage.setImageResource(R.drawable.h3_img_male);
				genderValue = 1;
			}
			else if (customerGender.equals(getString(R.string.female)))
			{
				genderImage.setImageResource(R.drawable.h3_img_female);
				genderValue = 2;
			}
			else
			{
				genderImage.setVisibility(View.GONE);
				genderValue = 0;
			}
		}
		else
		{
			genderImage.setVisibility(View.GONE);
			genderValue = 0;
		}

		ImageLoader.loadPatientAvatar(context, appointment.getCustomer().getPicture(), genderValue, customerAvatar);

		String customerName = appointment.getCustomer().getName();
		if (!TextUtils.isEmpty(customerName))
		{
			customerNameText.setText(customerName);
		}
		else
		{
			customerNameText.setText("");
		}

		// A non-empty age gets a unit suffix appended, for example "30" becomes "30岁". An empty
		// age shows as blank.
		String age = appointment.getCustomer().getAge();
		if (!TextUtils.isEmpty(age))
		{
			age += "岁";
		}
		else
		{
			age = "";
		}

		customerAgeText.setText(age);

		// Tags are rebuilt from nothing on each render. All of them share one LayoutParams:
		// 18-dimension width and height with an 8-dimension right margin.
		customerTagsLayout.removeAllViews();
		Resources resources = getResources();
		int tagWidth = resources.getDimensionPixelSize(R.dimen.h3_size_18);
		int tagHeight = resources.getDimensionPixelSize(R.dimen.h3_size_18);
		int tagMargin = resources.getDimensionPixelSize(R.dimen.h3_size_8);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
		params.width = tagWidth;
		params.height = tagHeight;
		params.setMargins(0, 0, tagMargin, 0);
		// Set by each tag that is added. It decides at the end whether the tag row is shown at
		// all.
		boolean tagsAdded = false;
		CustomerBean customerBean = appointment.getCustomer();

		/** 微信 */
		if (!TextUtils.isEmpty(customerBean.getIsweixin()))
		{
			tagsAdded = true;
			ImageView tag = new ImageView(context);
			tag.setLayoutParams(params);
			tag.setImageResource(R.drawable.h3_img_wx_icon);
			customerTagsLayout.addView(tag);
		}
		
		// The message tag appears only when getImg is exactly "1".
		if (!TextUtils.isEmpty(customerBean.getImg()) && customerBean.getImg().equals("1"))
		{
			tagsAdded = true;
			ImageView tag = new ImageView(context);
			tag.setLayoutParams(params);
			tag.setImageResource(R.drawable.h3_img_message);
			customerTagsLayout.addView(tag);
		}

		// A scserverid of 100 adds the ingoing icon.
		if (appointment.getScserverid() == 100)
		{
			tagsAdded = true;
			ImageView tag = new ImageView(context);
			tag.setLayoutParams(params);
			tag.setImageResource(R.drawable.item_pic_ingoing);
			customerTagsLayout.addView(tag);
		}

		// Star icons go into their own container and do not count toward tagsAdded.
		CommonUtils.showStarIcons(context, customerTagContainer, customerBean.getPatientstar());

		String unsettledAmount = customerBean.getDebts();
		// Debt and advance-payment strings are parsed as doubles and need a value above zero.
		// "0.00" adds no tag, while "12.5" adds one.
		if (!TextUtils.isEmpty(unsettledAmount) && Double.parseDouble(unsettledAmount) > 0)
		{
			tagsAdded = true;
			ImageView tag = new ImageView(context);
			tag.setLayoutParams(params);
			tag.setImageResource(R.drawable.icon_ingoing_1);
			customerTagsLayout.addView(tag);
		}

		String balance = customerBean.getAdvancepay();
		if (!TextUtils.isEmpty(balance) && Double.parseDouble(balance) > 0)
		{
			tagsAdded = true;
			ImageView tag = new ImageView(context);
			tag.setLayoutParams(params);
			tag.setImageResource(R.drawable.h3_img_zhekou);
			customerTagsLayout.addView(tag);
		}

		String tendency = customerBean.getAllergichistory();
		String tendencyPercent = customerBean.getDiseasehistory();
		// One tag stands for both histories; either non-empty field is enough.
		if (!TextUtils.isEmpty(tendency) || !TextUtils.isEmpty(tendencyPercent))
		{
			tagsAdded = true;
			ImageView tag = new ImageView(context);
			tag.setLayoutParams(params);
			tag.setImageResource(R.drawable.h3_img_toufu);
			customerTagsLayout.addView(tag);
		}

		if (!TextUtils.isEmpty(customerBean.getVip()))
		{
			tagsAdded = true;
			ImageView tag = new ImageView(context);
			tag.setLayoutParams(params);
			CommonUtils.setCustomerLevelIcon(tag, customerBean);
			customerTagsLayout.addView(tag);
		}

		String visitedText = getString(R.string.arrived);
		// The patient id is compared with the "arrived" string resource, and the go icon is added
		// only on an exact match.
		if (!TextUtils.isEmpty(customerBean.getPatientid()) && visitedText.equals(customerBean.getPatientid()))
		{
			tagsAdded = true;
			ImageView tag = new ImageView(context);
			tag.setLayoutParams(params);
			tag.setImageResource(R.drawable.h3_img_indicator_go_2);
			customerTagsLayout.addView(tag);
		}
		//点亮标签
		ImageView tag = null;
		String tendType = customerBean.getTreatment();
		// Only the first matching tendency is used, checked in the order positive, neutral,
		// negative. If none matches, tag stays null and nothing is added.
		if (tendType.contains(getString(R.string.str_pos_tend)))
		{
			tag = new ImageView(context);
			tag.setImageResource(R.drawable.h3_img_tend_positive);
		}
		else if (tendType.contains(getString(R.string.str_neu_tend)))
		{
			tag = new ImageView(context);
			tag.setImageResource(R.drawable.h3_img_tend_mid);
		}
		else if (tendType.contains(getString(R.string.str_neg_tend)))
		{
			tag = new ImageView(context);
			tag.setImageResource(R.drawable.h3_img_tend_low);
		}

		if (null != tag)
		{
			tag.setLayoutParams(params);
			customerTagsLayout.addView(tag);
			tagsAdded = true;
		}
		
		// Hides the row when no tag was added. This keeps an empty row from taking space, because
		// removeAllViews alone leaves it visible.
		if (!tagsAdded)
		{
			customerTagsLayout.setVisibility(View.GONE);
		}
		else
		{
			customerTagsLayout.setVisibility(View.VISIBLE);
		}

		// The visit status and appointment status codes are used directly as image levels, so the
		// drawables must define a level for each code.
		visitStatusImage.setImageLevel(appointment.getVisitstatus());

		//预约时间
		String launchDate = appointment.getStarttime();
		if (!TextUtils.isEmpty(launchDate))
		{
			// For a start time shaped "yyyy-MM-dd HH:mm", the text between the first hyphen and
			// the first space is "MM-dd". The next line turns its hyphen into the month string and
			// appends the day string.
			String timeText = launchDate.substring(launchDate.indexOf("-") + 1, launchDate.indexOf(" ")); // 08-16
			timeText = timeText.replace("-", getString(R.string.month)) + getString(R.string.day);
			startTimeText.setText(timeText);

			//时段
			String timeBucket = appointment.getTimebucket();
			timeBucketText.setText(timeBucket);
		}
		else
		{
			startTimeText.setText("");
			timeBucketText.setText("");
		}

		//预约状态
		int appointmentStatus = appointment.getStatus();
		statusImage.setImageLevel(appointmentStatus);
		// Status codes without a case here, such as 6 or 7, leave the previous label in place
		// while the image level still changes.
		switch (appointmentStatus)
		{
		case 0: // 预约
			statusText.setText(getString(R.string.appointment));
			break;
		case 1: // 确认
			statusText.setText(getString(R.string.verified));
			break;
		case 2: // 过期
			statusText.setText(getString(R.string.expired));
			break;
		case 3: // 到达
			statusText.setText(getString(R.string.arrivel));
			break;
		case 4:
			statusText.setText(getString(R.string.seeing_doctor));
			break;
		case 5:
			statusText.setText(getString(R.string.see_doctor_complete));
			break;
		case 8: // 流失
			statusText.setText(getString(R.string.lost));
			break;
		}

		appointmentItemsLayout.setAppointmentItems(appointment.getItems());

		//医生头像
		String headImageUrl=appointment.getDoctor().getPicture();
		// The doctor photo is loaded only while the hosting activity is not finishing. The request
		// uses the application context.
		if(null!=context&&!((Activity)context).isFinishing()){
			GlideRequestFactory.with(context.getApplicationContext()).load(appointment.getDoctor().getPicture()).placeholder(R.drawable.hiv_icon_doctor).into(doctorPhoto);
		}

		//医生姓名
		String doctorName = appointment.getDoctor().getDoctorname();
		// An empty doctor name shows the "none" string instead of a blank.
		if (!TextUtils.isEmpty(doctorName))
		{
			doctorNameText.setText(doctorName);
		}
		else
		{
			doctorNameText.setText(getString(R.string.none));
		}

		//预约备注
		if (!TextUtils.isEmpty(appointment.getRemark()))
		{
			remarkText.setText(appointment.getRemark());
		}
		else
		{
			remarkText.setText("");
		}
	}
 
	/**
	 * Code 3591 is the detail reply: it unlocks the status anchor and re-renders. Code 3593 is any
	 * status change, whether a plain update or a loss with a reason, and data must be a Boolean
	 * there.
	 */
	@Override
	public void OnResponseResults(int requestCode, Object data)
	{
		if (3591 == requestCode)
		{
			if (statusAnchorView != null)
			{
				statusAnchorView.setClickable(true);
			}
			refreshDetailViews();
		}
		else if (3593 == requestCode)
		{
			// The progress dialog is dismissed before the result is examined, so it closes on
			// failure too.
			boolean success = (Boolean)data;
			progressDialog.dismissLoading();
			String text;
			if (success)
			{
				// On success the pending option becomes current, and the option list is rebuilt
				// for the new status so the next popup enables the right rows. For example, moving
				// to 1 disables the confirm row. The status views are then updated in place
				// without a full re-render.
				selectedState = pendingState;
				resultOperation = 2;
				stateOptions.clear();
				List<AppointmentState> newOptions = buildStateOptions(selectedState.getState());
				stateOptions.addAll(newOptions);
				int updatedStatus = selectedState.getState();
				appointment.setStatus(updatedStatus);
				statusImage.setImageLevel(updatedStatus);
				switch (updatedStatus)
				{
				case 0: // 预约
					statusText.setText(getString(R.string.appointment));
					break;
				case 1: // 确认
					statusText.setText(getString(R.string.verified));
					break;
				case 2: // 过期
					statusText.setText(getString(R.string.expired));
					break;
				case 3: // 到达
					statusText.setText(getString(R.string.arrivel));
					break;
				case 4:
					statusText.setText(getString(R.string.seeing_doctor));
					break;
				case 5:
					statusText.setText(getString(R.string.see_doctor_complete));
					break;
				case 8: // 流失
					statusText.setText(getString(R.string.lost));
					break;
				}
				text = "修改预约状态成功";
			}
			else
			{
				text = "修改预约状态失败";
			}
			ToastUtils.show(context, text, Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Only RESULT_OK is handled. Cancelled edits, arrivals and loss inputs leave the appointment
	 * and resultOperation unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (RESULT_OK == resultCode)
		{
			if (requestEdit == requestCode && data != null)
			{ // 编辑预约，刷新详情
				// The edit screen returns the whole updated appointment, which replaces the local
				// one.
				appointment = (Appointment)data.getSerializableExtra("appointment");
				refreshDetailViews();
				// The time bucket is recomputed from the new start and end times after the render,
				// and the server refresh that follows renders again.
				appointment.setTimebucket(appointment.getStarttime(), appointment.getEndtime());
				resultOperation = 2;
				refreshAppointment();
			}
			else if (requestArrive == requestCode)
			{ // 到达，更新预约状态
				// The arrival screen has already recorded the arrival, so the option tapped in the
				// popup (state 3) is applied locally and the options are rebuilt. The server
				// detail is then fetched again.
				selectedState = pendingState;
				int arrivedStatus = selectedState.getState();
				appointment.setStatus(arrivedStatus);
				List<AppointmentState> updatedOptions = buildStateOptions(arrivedStatus);
				stateOptions.clear();
				stateOptions.addAll(updatedOptions);
				resultOperation = 2;
				refreshAppointment();
			}
			else if (requestLoss == requestCode && data != null)
			{ // 流失，更新预约状态
				// The reason typed on the input screen is sent through updateStatusWithReason. Its
				// reply arrives as 3593 and takes the same success path, which makes pendingState
				// (the loss option) current.
				String lossReason = data.getStringExtra("text");
				updateStatusWithReason(lossReason);
			}
		}
	}

	/**
	 * Back goes through finishWithResult, so the caller still learns about changes.
	 */
	@Override
	public void onBackPressed()
	{
		finishWithResult();
	}

	@Override
	public void onClick(View v)
	{
		// Any tap is ignored when CommonUtils.isRapidRepeatTwoHundredMs returns true.
		if (CommonUtils.isRapidRepeatTwoHundredMs())
		{
			return;
		}
		
		switch (v.getId())
		{
		case R.id.appointment_detail_layout_customer: // 查看患者详情
			openCustomerDetail();
			break;
		case R.id.layout_book_msg: // 发短信或微信
			if (UserSession.isDemoClinic())
			{
				UserSession.showDemoClinicUnavailable(context);
			}
			else
			{
				// 发送短信
				final CustomerBean customer = appointment.getCustomer();
				// Customers with isweixin "1" open the chat screen. Everyone else goes through the
				// SMS permission request and then contactCustomer.
				if (customer.getIsweixin().equals("1"))
				{
					ChatItem chatItem = new ChatItem();
					Intent intent = new Intent();
					intent.setClass(context, D11_ChattingAty.class);
					chatItem.setClinicid(appointment.getClinic().getClinicid());
					chatItem.setOpenid(customer.getOpenid());
					chatItem.setCustomername(customer.getName());
					chatItem.setCustomerid(customer.getCustomerid());
					chatItem.setCanim("0");
					chatItem.setMsgsource(1);
					chatItem.setToken(appointment.getClinic().getClinicid());
					chatItem.setHeadimgurl(customer.getPicture());
					chatItem.setSex(customer.getSex());
					intent.putExtra("chat", chatItem);
					intent.putExtra("iscustomer", true);
					startActivity(intent);
				}
				else
				{
					// Created lazily and kept until permission is granted. The denial callback
					// does nothing and leaves the helper in place for the next tap.
					if (actionDialogHelper == null)
					{
						actionDialogHelper = PermissionHelper.newInstance();
					}
					actionDialogHelper.requestSendSms((Activity) context, null, false,
							new PermissionRequester.PermissionCallback() {
								@Override
								public void onGranted() {
									// Clearing the helper before acting stops later permission
									// results from being forwarded to it.
									actionDialogHelper = null;
									contactCustomer(customer);
								}

								@Override
								public void onDenied() {
								}
							});
				}
			}
			break;
		case R.id.layout_book_phone: // 打电话
			if (UserSession.isDemoClinic())
			{
				UserSession.showDemoClinicUnavailable(context);
			}
			else
			{

				// The privilege is checked before permission is asked for, so users without the
				// privilege only see a toast.
				if (canContactCustomer)
				{
					if (actionDialogHelper == null) {
						actionDialogHelper = PermissionHelper.newInstance();
					}
					actionDialogHelper.requestCallPhone((Activity) context, null, false,
							new PermissionRequester.PermissionCallback() {
								@Override
								public void onGranted() {
									actionDialogHelper = null;
									contactByPhone();
								}

								@Override
								public void onDenied() {
								}
							});
				}
				else
				{
					ToastUtils.show(context, getString(R.string.has_no_privilege_to_call), Toast.LENGTH_LONG);
				}
			}
			break;
		case R.id.layout_book_edit: // 修改预约
			if (UserSession.isDemoClinic())
			{
				UserSession.showDemoClinicUnavailable(context);
			}
			else
			{
				openEditAppointment();
			}
			break;
		// The triage button shown to clinics outside the standard-or-flagship tier opens the
		// delete confirmation.
		case R.id.id_detail_triage_btn:
			if (UserSession.isDemoClinic()){
				UserSession.showDemoClinicUnavailable(context);
			}else{
				showDeleteDialog();
			}
			break;
		// The popup anchor only becomes clickable after the first detail reply.
		case R.id.id_detail_action_text:
			showStatusPopup();
			break;
		}
	}

	/**
	 * Opens the edit screen with type 2 under requestEdit, after three guards: the doctor edit
	 * privilege, arrived appointments being locked when getIsprofessional is 1, and
	 * AppActionUtils.checkAccess for this clinic.
	 */
	private void openEditAppointment()
	{
		if (!CurrentClinicPrivileges.hasPrivilege10606Or10603(appointment.getDoctor().getDoctorid()))
		{
			ToastUtils.show(context, getString(R.string.no_change_apment_privilege), Toast.LENGTH_SHORT);
			return;
		}

		// Status 3 is arrived. The lock applies only when the current clinic's getIsprofessional
		// value is 1.
		if (3 == appointment.getStatus() && UserSession.getCurrentClinic().getIsprofessional() == 1)
		{
			ToastUtils.show(context, getString(R.string.has_visited_edit_disable), Toast.LENGTH_LONG);
			return;
		}

		if (!AppActionUtils.checkAccess(context, appointment.getClinic().getClinicid(), "修改预约"))
		{
			return;
		}

		Intent intent = new Intent();
		intent.setClass(context, H1_AppointmentAddActivity.class);
		intent.putExtra("appointment", appointment);
		intent.putExtra("type", 2);
		startActivityForResult(intent, requestEdit);
	}

	/**
	 * Opens the customer detail for this clinic and customer, passing "is_hide_add" as true.
	 */
	private void openCustomerDetail()
	{
		final CustomerBean customer = appointment.getCustomer();
		final ClinicInfo info = appointment.getClinic();
		Intent intent = new Intent();
		intent.setClass(context, C1_CustomerDetailActivity.class);
		intent.putExtra("is_hide_add", true);
		intent.putExtra("clinic_id", info.getClinicid());
		intent.putExtra("customer_id", customer.getCustomerid());
		startActivity(intent);
	}

	/**
	 * 调用拨打电话功能
	 */
	public void contactByPhone()
	{
		// Offers a call. When both numbers exist, it fills phoneEntries and shows the chooser in
		// call mode (type 1). When one exists, it goes straight to the confirmation in dialPhone
		// with that number's vestee. When neither exists, it shows a toast.
		CustomerBean customerBean = appointment.getCustomer();
		String primaryPhone = customerBean.getPhone();
		String secondaryPhone = customerBean.getPhone1();
		if (!TextUtils.isEmpty(primaryPhone) && !TextUtils.isEmpty(secondaryPhone))
		{
			phoneEntries.clear();
			HashMap<String, String> primaryEntry = new HashMap<String, String>();
			primaryEntry.put("phone", customerBean.getPhone());
			primaryEntry.put("phonevestee", customerBean.getPhonevestee());
			phoneEntries.add(primaryEntry);
			HashMap<String, String> secondaryEntry = new HashMap<String, String>();
			secondaryEntry.put("phone", customerBean.getPhone1());
			secondaryEntry.put("phonevestee", customerBean.getPhonevestee1());
			phoneEntries.add(secondaryEntry);
			showPhoneChooser(1, getString(R.string.call_phone));
		}
		else if (!TextUtils.isEmpty(primaryPhone))
		{
			dialPhone(primaryPhone, customerBean.getPhonevestee());
		}
		else if (!TextUtils.isEmpty(secondaryPhone))
		{
			dialPhone(secondaryPhone, customerBean.getPhonevestee1());
		}
		else
		{
			Toast.makeText(this, getString(R.string.no_call_number), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The SMS counterpart of contactByPhone. With two numbers it shows the chooser in type 0; with
	 * one it opens DoctorAdviceActivity directly. The privilege is checked again here because this
	 * path is reached from the message button without the earlier check.
	 */
	private void contactCustomer(final CustomerBean customerBean)
	{
		if (!canContactCustomer)
		{
			ToastUtils.show(context, getString(R.string.has_no_privilege_to_call), Toast.LENGTH_LONG);
			return;
		}

		String customerName = customerBean.getName();
		String primaryPhone = customerBean.getPhone();
		String secondaryPhone = customerBean.getPhone1();
		if (!TextUtils.isEmpty(primaryPhone) && !TextUtils.isEmpty(secondaryPhone))
		{
			phoneEntries.clear();
			HashMap<String, String> primaryEntry = new HashMap<String, String>();
			primaryEntry.put("phone", customerBean.getPhone());
			primaryEntry.put("phonevestee", customerBean.getPhonevestee());
			phoneEntries.add(primaryEntry);
			HashMap<String, String> secondaryEntry = new HashMap<String, String>();
			secondaryEntry.put("phone", customerBean.getPhone1());
			secondaryEntry.put("phonevestee", customerBean.getPhonevestee1());
			phoneEntries.add(secondaryEntry);
			showPhoneChooser(0, getString(R.string.po_sms));
		}
		else if (!TextUtils.isEmpty(primaryPhone))
		{
			openDoctorAdvice(primaryPhone, customerName, customerBean);
		}
		else if (!TextUtils.isEmpty(secondaryPhone))
		{
			openDoctorAdvice(secondaryPhone, customerName, customerBean);
		}
		else
		{
			Toast.makeText(this, getString(R.string.no_call_number), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Opens DoctorAdviceActivity with the number and customer name. The customer id and the whole
	 * bean are also passed, along with the schedule identity when it is non-empty.
	 */
	private void openDoctorAdvice(String phoneNumber, String customerName, CustomerBean customerBean)
	{
		Intent intent = new Intent();
		intent.setClass(this, DoctorAdviceActivity.class);
		intent.putExtra("number", phoneNumber);
		if (customerBean != null) {
			intent.putExtra("customerid", customerBean.getCustomerid());
		}
		// The extra key is spelled "schdulidentity", and the receiving screen must read that exact
		// key.
		if (appointment!=null && !TextUtils.isEmpty(appointment.getScheduleidentity())){
			intent.putExtra("schdulidentity",appointment.getScheduleidentity());
		}
		intent.putExtra("message_entity", customerBean);
		intent.putExtra("customername", customerName);
		startActivity(intent);
	}

	/**
	 * Reports a change only when resultOperation is 2. Deletions finish through deleteCallback
	 * instead, and every other case ends as RESULT_CANCELED.
	 */
	private void finishWithResult()
	{
		if (resultOperation == 2)
		{
			Intent intent = new Intent();
			intent.putExtra("operation", resultOperation);
			intent.putExtra("appointment", appointment);
			setResult(RESULT_OK, intent);
			finish();
		}
		else
		{
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	/**
	 * @param type 0:短信，1:电话
	 */
	private void showPhoneChooser(int type, String dialogTitle)
	{
		// Builds the number chooser over phoneEntries, using the full display width. Each dialog
		// replaces the one in the shared dialog field, and the adapter dismisses that field after
		// a tap.
		View popView = LayoutInflater.from(this).inflate(R.layout.h3_pop_phone_list, null);
        dialog = new Dialog(this, R.style.custom_dialog);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.width = getWindowManager().getDefaultDisplay().getWidth();
		ListView listView = (ListView)popView.findViewById(R.id.pop_phone_list_listView);
		TextView titleTextView = (TextView)popView.findViewById(R.id.id_common_text);
		titleTextView.setText(dialogTitle);
		listView.setAdapter(new PhoneListAdapter(phoneEntries, type));
		CommonUtils.applyDialogWindowStyle(dialogWindow);
		dialog.addContentView(popView,params);
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
	}

	/**
	 * Forwards the permission result to the helper that asked for it. After a grant the helper is
	 * null, so later results are not forwarded.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (actionDialogHelper != null){
			actionDialogHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	/**
	 * Lists the chooser's numbers. A tap sends that number to openDoctorAdvice for type 0 or to
	 * dialPhone for type 1, and then dismisses the dialog.
	 */
	private class PhoneListAdapter extends BaseAdapter
	{
		List<Map<String, String>> phoneEntries;
		int actionType = 0; // 0: 短信，1：电话

		PhoneListAdapter(List<Map<String, String>> phoneEntries, int type)
		{
			// Keeps the list it was given, the activity's phoneEntries, and does not copy it.
			this.phoneEntries = phoneEntries;
			actionType = type;
		}

		@Override
		public int getCount()
		{
			return phoneEntries.size();
		}

		@Override
		public Object getItem(int position)
		{
			return phoneEntries.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			final Map<String, String> entry = phoneEntries.get(position);
			PhoneItemHolder holder;
			if (convertView == null)
			{
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_dialog_phone_list, parent, false);
				holder = new PhoneItemHolder();
				holder.container = (LinearLayout)convertView.findViewById(R.id.item_dialog_phone_list_container);
				holder.phoneView = (TextView)convertView.findViewById(R.id.item_dialog_phone_list_number);
				holder.veView = (TextView)convertView.findViewById(R.id.item_dialog_phone_list_vestee);
				convertView.setTag(holder);
			}
			else
			{
				holder = (PhoneItemHolder)convertView.getTag();
			}

			holder.phoneView.setText(entry.get("phone"));
			holder.veView.setText(entry.get("phonevestee"));
			// The last row gets the item background selector drawable.
			if (position == phoneEntries.size() - 1)
			{
				holder.container.setBackgroundResource(R.drawable.c_selector_item_bg_comsumer_cnt);
			}

			holder.container.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Type 0 passes the appointment's customer name and bean, not the row's
					// vestee. Type 1 passes the row's vestee to the call confirmation.
					if (actionType == 0)
					{
						outerActivity().openDoctorAdvice(entry.get("phone"), appointment.getCustomer().getName(), appointment.getCustomer());
					}
					else if (actionType == 1)
					{
						outerActivity().dialPhone(entry.get("phone"), entry.get("phonevestee"));
					}
					dialog.dismiss();
				}
			});

			return convertView;
		}
		
		class PhoneItemHolder
		{
			LinearLayout container;
			TextView phoneView;
			TextView veView;
		}

		/**
		 * Returns the enclosing activity so the row listener can call its methods.
		 */
		final H3_AppointmentDetailActivity outerActivity() {
			return H3_AppointmentDetailActivity.this;
		}
	}

	/**
	 * Asks for confirmation and then opens the dialer with the number filled in. ACTION_DIAL does
	 * not place the call itself. A null or empty number shows a toast instead.
	 */
	public void dialPhone(final String phone, String vestee)
	{
		if (phone != null && phone.length() > 0)
		{
			String title = "拨打电话";
			final String customerName = appointment.getCustomer().getName();
			// The message names the customer and the vestee. A null vestee appears as the text
			// "null".
			CharSequence message = "您要拨打\"" + customerName + " " + vestee+"\"的电话吗?";
			if (callDialog == null) {
				callDialog = new DialogHelper(activity);
			}
			callDialog.showAlert(title, message.toString(), new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent(Intent.ACTION_DIAL);
					// NO_HISTORY keeps the dialer activity out of the back stack once the user
					// leaves it.
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					intent.setData(Uri.parse("tel:" + phone));
					// Starts the dialer only if some activity can handle the Intent; otherwise it
					// shows a toast.
					if (CommonUtils.canHandleIntent(context, intent))
					{
						startActivity(intent);
					}
					else
					{
						ToastUtils.show(context, "您无法拨打电话", Toast.LENGTH_SHORT);
					}
				}
			}, new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});
		}
		else
		{
			Toast.makeText(this, "该患者没有添加此电话号码", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The title bar's back button ends the same way as the system back key.
	 */
	@Override
	public void on_btn_back(View v)
	{
		finishWithResult();
	}

	/**
	 * Sends the loss status with its reason under code 3593, so OnResponseResults handles the
	 * reply exactly like a plain status update.
	 */
	private void updateStatusWithReason(String reason)
	{
		progressDialog.showLoadingWithText("正在修改预约状态...");
		new RequestTask(context, 3593, this)
		{
			@Override
			public Object executeRunnableRequestData() {
				String scheduleid = appointment.getScheduleidentity();
				return appointmentApi.markLost(scheduleid,reason);
			}
		};
	}

	/**
	 * Refuses deletion for arrived (3) and lost (8) appointments. Otherwise it shows a centered
	 * confirmation at 75 percent of the display width, so a 1080-pixel display gives 810.
	 */
	private void showDeleteDialog(){
		if (appointment.getStatus() == 3){
			ToastUtils.show(context, "患者已到达,不可删除", Toast.LENGTH_LONG);
			return;
		}

		if (appointment.getStatus() == 8){
			ToastUtils.show(context, "患者已流失,不可删除", Toast.LENGTH_LONG);
			return;
		}

		View popView = layoutInflater.inflate(R.layout.h3_layout_alter, null);
		dialog = new Dialog(context, R.style.custom_dialog);
		Window dialogWindow = dialog.getWindow();
		if (dialogWindow!=null){
			dialogWindow.setGravity(Gravity.CENTER);
		}
		WindowManager.LayoutParams layout = new WindowManager.LayoutParams();
		layout.width = (int)(((Activity)context).getWindowManager().getDefaultDisplay().getWidth() * 0.75);

		popView.findViewById(R.id.id_btn_cancle_alter_dialog).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		popView.findViewById(R.id.id_btn_ok_alter_dialog).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirming sends the delete under code 6108 to deleteCallback. The dialog stays
				// open until the reply reports success.
				new RequestTask(context, 6108, deleteCallback)
				{
					@Override
					public Object executeRunnableRequestData() {
						String scheduleid = appointment.getScheduleidentity();
						String clinicid = appointment.getClinic().getClinicid();
						int thirappno = appointment.getThirappno();
						return AppointmentApi.deleteAppointment(context, scheduleid, clinicid, thirappno);
					}
				};
			}
		});

		popView.findViewById(R.id.layout_ok_cancel_title_icon).setVisibility(View.GONE);
		((TextView)popView.findViewById(R.id.layout_ok_cancel_title_text)).setText(context.getResources().getString(R.string.delete_appointment));
		((TextView)popView.findViewById(R.id.id_text_ok_alter_dialog)).setText(getString(R.string.confirm_del_2));

		CommonUtils.applyDialogWindowStyle(dialogWindow);
		dialog.setCanceledOnTouchOutside(true);
		dialog.addContentView(popView, layout);
		dialog.show();
	}

	/**
	 * Handles the delete reply, where data must be a Boolean. On success it dismisses the dialog,
	 * returns RESULT_OK with operation 3 and the appointment, and finishes without going through
	 * finishWithResult.
	 */
	private ResponseResultInterface deleteCallback = new ResponseResultInterface() {
		@Override
		public void OnResponseResults(int requestCode, Object data) {
			boolean isDelete = (Boolean) data;

			if (isDelete) {
				ToastUtils.show(context, "删除预约成功", Toast.LENGTH_SHORT);
				if (dialog != null && dialog.isShowing()){
					dialog.dismiss();
				}

				resultOperation = 3;

				Intent intent = new Intent();
				intent.putExtra("operation", resultOperation);
				intent.putExtra("appointment", appointment);
				setResult(RESULT_OK, intent);
				finish();

			} else {
				ToastUtils.show(context, "删除预约失败 ", Toast.LENGTH_SHORT);
			}


		}
	};

	/**
	 * Runs a 300 ms animation of the anchor's alpha from 1.0 to 0.8. Each frame copies the
	 * animated value into the window's alpha, which dims the whole screen while the popup is open.
	 */
	public void dimBackground()
	{
		ObjectAnimator alpha = ObjectAnimator.ofFloat(statusAnchorView, "alpha", 1.0f, 0.8f).setDuration(300);
		alpha.start();
		alpha.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float alpha = (Float) animation.getAnimatedValue();
				WindowManager.LayoutParams wLP = ((Activity) context).getWindow().getAttributes();
				wLP.alpha = alpha;
				((Activity) context).getWindow().setAttributes(wLP);
			}
		});
	}

	/**
	 * Reverses dimBackground over the same 300 ms, from 0.8 back to 1.0. It runs from the popup's
	 * dismiss listener.
	 */
	public void restoreBackground()
	{
		ObjectAnimator alpha = ObjectAnimator.ofFloat(statusAnchorView, "alpha", 0.8f, 1.0f).setDuration(300);
		alpha.start();
		alpha.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float alpha = (Float) animation.getAnimatedValue();
				WindowManager.LayoutParams wLP = ((Activity) context).getWindow().getAttributes();
				wLP.alpha = alpha;
				((Activity) context).getWindow().setAttributes(wLP);
			}
		});
	}

	/**
	 * Builds the popup and its adapter on the first call only. Later calls reuse them and swap in
	 * stateOptions, which the confirmed-change paths keep current.
	 */
	private void showStatusPopup()
	{
		if (statusPopup == null)
		{
			View storageContentView = LayoutInflater.from(context).inflate(
                    R.layout.h3_popwindow_triage, null);

			ListView listView = (ListView) storageContentView.findViewById(R.id.pop_triage_listView);
			listView.setOnItemClickListener(this);

			// On the first showing the options are built from the appointment's current status and
			// also copied into stateOptions, so later updates start from a filled list.
			List<AppointmentState> newOptions = buildStateOptions(appointment.getStatus());
			stateOptions.addAll(newOptions);

			statusAdapter = new H3_DialogAdapter(context, newOptions);
			listView.setAdapter(statusAdapter);

			int popupWidth = getResources().getDimensionPixelSize(R.dimen.h3_size_136);
			statusPopup = new PopupWindow(storageContentView, popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);

			statusPopup.setContentView(storageContentView);
			statusPopup.setTouchable(true);
			statusPopup.setFocusable(true);
			statusPopup.setOutsideTouchable(true);
			ColorDrawable background = new ColorDrawable(Color.TRANSPARENT);
			statusPopup.setBackgroundDrawable(background);

			statusPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					restoreBackground();
				}
			});
		}else {
			// Reopening shows the list rebuilt after the last confirmed change, not the one from
			// the first showing.
			statusAdapter.updateDatas(stateOptions);
		}

		statusAdapter.setSelectedState(selectedState);
		// The offsets shift the popup 20 pixels left and 10 pixels up from the anchor's
		// bottom-left corner.
		statusPopup.showAsDropDown(statusAnchorView,-20,-10);
		dimBackground();
	}

	/**
	 * Does nothing when the popup was never created or is already hidden.
	 */
	private void dismissStatusPopup()
	{
		if (statusPopup != null && statusPopup.isShowing())
		{
			statusPopup.dismiss();
		}
	}

	/**
	 * Opens the arrival screen under requestArrive. When the exam doctor has no name, it takes the
	 * current clinic's doctor name.
	 */
	private void startArrive()
	{
		DoctorInfo missedDoctor = appointment.getExamdoctor();
		if (TextUtils.isEmpty(missedDoctor.getDoctorname()))
		{
			missedDoctor.setDoctorname(UserSession.getCurrentClinic().getDocname());
		}
		Intent intent = new Intent(context, H12_AppointmentArriveActivity.class);
		intent.putExtra("key_1", appointment.getScheduleidentity());
		intent.putExtra("key_2", appointment.getCustomer());
		intent.putExtra("key_3", missedDoctor);
		intent.putExtra("key_4", appointment.getVisitstatus());
		startActivityForResult(intent, requestArrive);
	}

	/**
	 * Acts on a tapped status option. Disabled rows, demo clinics and a failed access check stop
	 * the flow before the popup is dismissed. Otherwise the target state picks triage, delete,
	 * arrival, loss input or a direct update.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The row id is used as an index into the adapter's data, so the adapter's ids must match
		// list positions.
		int itemIndex = (int)id;
		List<AppointmentState> options = statusAdapter.getDatas();
		AppointmentState clickedState = options.get(itemIndex);
		// pendingState is recorded before the enabled check, so a tap on a disabled row still
		// replaces it.
		pendingState = clickedState;
		if (!clickedState.isEnable())
		{
			return;
		}

		if (UserSession.isDemoClinic()) {
			UserSession.showDemoClinicUnavailable(context);
			return;
		}

		if (!AppActionUtils.checkAccess(context, appointment.getClinic().getClinicid(), "修改预约状态!"))
		{
			return;
		}

		dismissStatusPopup();

		int targetStatus = clickedState.getState();
		// State 10 opens triage and marks that option current right away, without a server call.
		if (targetStatus == 10)
		{    // triage
			selectedState = clickedState;
			Intent intent = new Intent(context, H10_TriageActivity.class);
			intent.putExtra("key_1", appointment);
			startActivity(intent);
		}
		else if (targetStatus == 5)
		{    // call to delete
			// State 5 is the delete option that createStateOptions adds; here it leads to the
			// delete confirmation.
			showDeleteDialog();
		}
		else if (targetStatus == 3)
		{
			startArrive();
		}
		else if (targetStatus == 8)
		{
			// State 8 asks for a loss reason first. Its result arrives under requestLoss and then
			// goes to updateStatusWithReason.
			Intent intent = new Intent(context, ChangeInfoInputAty.class);
			intent.putExtra("title", "流失原因");
			intent.putExtra("issingline", false);
			startActivityForResult(intent, requestLoss);
		}
		else
		{
			// Every other state, such as 0, 1 or 2, is sent directly, and the reply arrives as
			// code 3593.
			progressDialog.showLoadingWithText("正在修改预约状态...");
			requestStateChange();
		}
	}

	private void requestStateChange()
	{
		new RequestTask(context, 3593, this)
		{
			@Override
			public Object executeRunnableRequestData() {
				String scheduleid = appointment.getScheduleidentity();
				// pendingState is read when the task runs. A later tap in between would change
				// which state is sent.
				return appointmentApi.updateStatus(scheduleid, pendingState.getState());
			}
		};
	}

	/**
	 * Returns the popup options for a status by delegating to createStateOptions.
	 */
	private List<AppointmentState> buildStateOptions(int currentStatus)
	{
		UserSession.getCurrentClinic().getIsprofessional();
		return createStateOptions(currentStatus);
	}

	/**
	 * Builds the options in the order book (or expired), confirm, arrive, lose, and then delete
	 * when hasPrivilege10607Or10604 passes. It also sets selectedState to the given status, and
	 * the edit privilege decides which of the first four rows are enabled.
	 */
	private List<AppointmentState> createStateOptions(int currentStatus)
	{
		// 操作项排布:预约(或过期),确认,到达,流失,删除
		List<AppointmentState> states = new ArrayList<AppointmentState>(6);
		AppointmentState bookState = new AppointmentState();
		// The first row shows expired (2) only when the current status is 2; otherwise it is the
		// book row (0).
		if (currentStatus == 2)
		{
			bookState.setState(2);
			bookState.setName("过期");
		}
		else
		{
			bookState.setState(0);
			bookState.setName("预约");
		}
		states.add(bookState);
		AppointmentState confirmState = new AppointmentState();
		confirmState.setState(1);
		confirmState.setName("确认");
		states.add(confirmState);

		AppointmentState arrivalState = new AppointmentState();
		arrivalState.setState(3);
		arrivalState.setName("到达");
		states.add(arrivalState);

		AppointmentState lossState = new AppointmentState();
		lossState.setState(8);
		lossState.setName("流失");
		states.add(lossState);

		// The delete row is always enabled when present, whatever the current status or edit
		// privilege.
		if (CurrentClinicPrivileges.hasPrivilege10607Or10604(appointment.getDoctor().getDoctorid())){
			AppointmentState operationState = new AppointmentState();
			operationState.setState(5);
			operationState.setName("删除预约");
			operationState.setEnable(true);
			states.add(operationState);
		}



		// selectedState is created on the first build and overwritten later, and both render paths
		// rely on it being non-null.
		if(selectedState==null){
			selectedState = new AppointmentState();
		}
		selectedState.setState(currentStatus);

		// With the edit privilege, the row matching the current status is disabled and the rest
		// are enabled. For example, status 3 disables only the arrive row. Statuses outside 0, 1,
		// 2, 3 and 8 enable all four rows and give selectedState an empty name.
		if (CurrentClinicPrivileges.hasPrivilege10606Or10603(appointment.getDoctor().getDoctorid())) {
			switch (currentStatus) {
				case 2:
					selectedState.setName("过期");
					bookState.setEnable(false);
					confirmState.setEnable(true);
					arrivalState.setEnable(true);
					lossState.setEnable(true);
					break;
				case 8:
					selectedState.setName("流失");
					bookState.setEnable(true);
					confirmState.setEnable(true);
					arrivalState.setEnable(true);
					lossState.setEnable(false);
					break;
				case 3:
					selectedState.setName("到达");
					bookState.setEnable(true);
					confirmState.setEnable(true);
					arrivalState.setEnable(false);
					lossState.setEnable(true);
					break;
				case 0:
					selectedState.setName("预约");
					bookState.setEnable(false);
					confirmState.setEnable(true);
					arrivalState.setEnable(true);
					lossState.setEnable(true);
					break;
				case 1:
					selectedState.setName("确认");
					bookState.setEnable(true);
					confirmState.setEnable(false);
					arrivalState.setEnable(true);
					lossState.setEnable(true);
					break;
				default:
					selectedState.setName("");
					bookState.setEnable(true);
					confirmState.setEnable(true);
					arrivalState.setEnable(true);
					lossState.setEnable(true);
					break;
			}
		}else{
			bookState.setEnable(false);
			confirmState.setEnable(false);
			arrivalState.setEnable(false);
			lossState.setEnable(false);
		}


		return states;
	}

}
