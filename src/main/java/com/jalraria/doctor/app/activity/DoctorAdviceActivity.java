/*
 * Shows message templates in an expandable list and turns a tapped template into text for the
 * current patient. onCreate must run initState first: it reads the intent into phone, name,
 * customer and clinic fields and creates the adapter. initView then attaches that adapter and
 * picks the title from isSmsMode. Templates appear from the cache at once and then from a network
 * load; the latest appointment loads in parallel, and both results come back through
 * OnResponseResults by tag. A tapped template has its placeholders filled from the appointment and
 * patient name, then is either returned to the caller or sent by SMS once permission is granted.
 */
package com.jalraria.doctor.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.res.util.ToastUtils;

import com.jalraria.doctor.app.basedata.AppConst;
import com.jalraria.doctor.app.bean.CustomerBean;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.SmsTemplateStore;
import com.jalraria.doctor.task.RequestTask;
import com.jalraria.doctor.app.adapter.DoctorAdviceExpendListViewAdapter;
import com.jalraria.doctor.app.bean.ClinicInfo;
import com.jalraria.doctor.app.bean.RecodAppointment;
import com.jalraria.doctor.app.bean.SMStemplateBean;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.PermissionHelper;
import com.jalraria.doctor.app.utils.RoundingUtils;
import com.jalraria.doctor.app.utils.PermissionRequester;
import com.jalraria.doctor.app.view.SwipeExpandableListView;
import com.jalraria.doctor.app.view.VerticalSwipeRefreshLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DoctorAdviceActivity extends BaseActivity implements OnClickListener, ResponseResultInterface {
	private LinearLayout introLayout;
	private LinearLayout backLayout;
	private LinearLayout emptyLayout;
	private TextView titleView;

	private RelativeLayout rootLayout;
	private ImageView iconView;
	private SwipeExpandableListView expandableList;
	private DoctorAdviceExpendListViewAdapter expandAdapter;
	private VerticalSwipeRefreshLayout refreshLayout;

	/**
	 * Holds the template groups; both the cache load and the network load fill it, and
	 * refreshAdviceList reads getGroups from it.
	 */
	private SmsTemplateStore adviceService;
	private String phoneNumber;   // 患者电话号码
	private String customerName;  // 患者姓名
	private String customerId;
	private String scheduleId;
	private String clinicId;
	/**
	 * Set from the "key_1" extra and passed to both the cached and network template loads.
	 */
	private boolean fromHistory = false;
	/**
	 * Becomes true only when the intent carries "message_entity"; it selects the screen title.
	 */
	private boolean isSmsMode = false;

	//For send sms
	private Dialog dialog;
	/**
	 * Filled by the tag 800904 result and null until then, so a template tapped earlier keeps its
	 * appointment placeholders unreplaced.
	 */
	private RecodAppointment appointment;
	/**
	 * Either the CustomerBean from the intent or one built in readIntent; openMessageChooser
	 * overwrites its phone before passing it on.
	 */
	private CustomerBean customer;
	private ClinicInfo clinicInfo;
	/**
	 * Created lazily on the first template tap; until then permission results are not forwarded.
	 */
	private PermissionHelper permissionHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sms_template_activity);
		adviceService = new SmsTemplateStore(this);
		initState();
		initView();
		bindListeners();
		initData();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[]
			grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if(null!=permissionHelper) {
			permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	/**
	 * Shows cached templates right away when loadCachedTemplates returns true, then always
	 * requests a fresh list whose result arrives under tag 3731.
	 */
	private void initData() {
		boolean bool = adviceService.loadCachedTemplates(fromHistory);
		if (bool) {
			refreshAdviceList();
		}
		loadAdviceList();
	}

	/**
	 * readIntent must run before clinicId is read from clinicInfo; the appointment is requested
	 * only when a customer id was passed, otherwise appointment stays null.
	 */
	private void initState() {
		readIntent();
		this.clinicId = this.clinicInfo.getClinicid();
		expandAdapter = new DoctorAdviceExpendListViewAdapter(this);
		if (!TextUtils.isEmpty(customerId))
			loadAppointment();
	}

	/**
	 * Needs the launching intent to have carried "message_entity"; otherwise a toast says the
	 * patient does not exist and nothing opens.
	 */
	private void openMessageChooser(String message) {
		if (customer == null) {
			return;
		}

		Intent intent = new Intent(context, MsgChooseActivity.class);
		Intent sendIntent = getIntent();
		if (sendIntent == null ||
				!sendIntent.hasExtra("message_entity")) {
			ToastUtils.show(context, "该患者不存在");
			return;
		}

		this.customer.setPhone(this.phoneNumber);

		intent.putExtra("message_entity", this.customer);
		intent.putExtra("msg_content", message);
		intent.putExtra("msg_number", this.phoneNumber);
		startActivity(intent);
	}

	/**
	 * Opens the system SMS composer for phoneNumber with the text in "sms_body"; if no app can
	 * handle the intent or starting it throws, a failure toast is shown instead.
	 */
	private void sendSms(String text) {
		Uri smsToUri = Uri.parse("smsto:" + phoneNumber);
		Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
		intent.putExtra("sms_body", text);
		try {
			if (RoundingUtils.canHandleIntent(context, intent)) {
				startActivity(intent);
			} else {
				ToastUtils.showWithDuration(context, "尝试发送短信失败...", 1);
			}
		} catch (Exception e) {
			ToastUtils.showWithDuration(context, "尝试发送短信失败...", 1);
		}
	}

	private void bindListeners() {
		backLayout.setOnClickListener(this);
		// Disable swipe Back
		expandableList.setSwipeEnable(false);
		// Keeps at most one group open by collapsing every other group whenever one expands.
		expandableList.setOnGroupExpandListener(new OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				int length = expandAdapter.getList().size();
				for (int i = 0; i < length; i++) {
					if (i != groupPosition) {
						expandableList.collapseGroup(i);
					}
				}
			}
		});
		// Returning true replaces the default click behaviour; the group toggles here and expands
		// without animation.
		expandableList.setOnGroupClickListener(new OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				if (parent.isGroupExpanded(groupPosition)) {
					parent.collapseGroup(groupPosition);
				} else {
					parent.expandGroup(groupPosition, false);
				}
				return true;
			}
		});
		expandableList.setOnChildClickListener(new OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				SMStemplateBean adviceBean = expandAdapter.getList().get(groupPosition).getList().get
						(childPosition);
				String adviceStr = adviceBean.getContent();
				if (appointment != null) {
					// The array holds year, month, day, weekday and start time in slots 0 to 4; it
					// always has five slots, so every length guard below passes.
					String[] dateStrs = parseDateParts(appointment.getStarttime());
					String doctorName = appointment.getDoctorname();
					if (dateStrs != null && dateStrs.length > 0) {
						if (!TextUtils.isEmpty(doctorName))
							adviceStr = adviceStr.replace("【就诊医生】", doctorName);

						if (dateStrs.length >= 1)
							adviceStr = adviceStr.replace("【预约月】", dateStrs[0] + "年" + dateStrs[1]);

						if (dateStrs.length >= 1)
							adviceStr = adviceStr.replace("【预约日】", dateStrs[2]);

						if (dateStrs.length >= 2)
							adviceStr = adviceStr.replace("【预约周】", dateStrs[3]);

						if (dateStrs.length >= 3)
							adviceStr = adviceStr.replace("【预约开始时间】", dateStrs[4]);
					}
				}
				// The patient name is filled in whether or not an appointment was loaded.
				if (!TextUtils.isEmpty(customerName))
					adviceStr = adviceStr.replace("【患者姓名】", customerName);

				// With no phone number the screen acts as a picker: it returns the filled text
				// under "text" with RESULT_CHOOSE_DOCTOR_ADVICE and closes.
				if (TextUtils.isEmpty(phoneNumber)) {
					Intent intent = new Intent();
					intent.putExtra("text", adviceStr);
					setResult(AppConst.RESULT_CHOOSE_DOCTOR_ADVICE, intent);
					finish();
					return false;
				}
				final String message = adviceStr;

				// 发送短信前先申请权限
				if(null==permissionHelper){
					permissionHelper=PermissionHelper.newInstance();
				}
				// Sending waits for SMS permission; on grant, flagship clinics get the choice
				// dialog and others go straight to the system SMS app, while denial does nothing.
				permissionHelper.requestSendSms((Activity) context, null, false, new PermissionRequester
						.PermissionCallback() {
					@Override
					public void onGranted() {
						if (clinicInfo.isFlagshipVersion()) {
							showSendDialog(message);
						} else {
							sendSms(message);
						}
					}

					@Override
					public void onDenied() {

					}
				});


				return false;
			}
		});
	}

	/**
	 * The guard stops a second dialog stacking on one already showing. The bottom dialog spans the
	 * display width; "诊所短信" opens the in-app chooser, "个人短信" uses the system SMS app, and each
	 * cancels the dialog after acting.
	 */
	private void showSendDialog(final String sendMessage) {
		if (dialog != null && dialog.isShowing())
			return;

		View view = LayoutInflater.from(context).inflate(R.layout.layout_sms_template_choose_dialog, null);
		dialog = new Dialog(context, R.style.dialog);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
		layoutParams.width = getWindowManager().getDefaultDisplay().getWidth();


		Button cancelButton = (Button) view.findViewById(R.id.cancel_btn);
		Button smsButton = (Button) view.findViewById(R.id.locate_pic_btn);
		Button takePictureButton = (Button) view.findViewById(R.id.takepicture_btn);

		smsButton.setText("诊所短信");
		takePictureButton.setText("个人短信");
		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		smsButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openMessageChooser(sendMessage);
				dialog.cancel();
			}
		});
		takePictureButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sendSms(sendMessage);
				dialog.cancel();
			}
		});

		RoundingUtils.applyDialogWindowStyle(window);
		dialog.setCanceledOnTouchOutside(true);
		dialog.addContentView(view, layoutParams);
		dialog.show();
	}

	/**
	 * Expects "yyyy-MM-dd HH:mm:ss": the date part splits on dashes, the weekday comes from the
	 * full string, and the time drops the seconds after the last colon, e.g. "14:05:00" becomes
	 * "14:05".
	 */
	private String[] parseDateParts(String starttime) {
		String[] splits = starttime.split(" ");
		String[] dateStr = new String[5];
		if (splits != null) {
			SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String dateTime = splits[0];
			String[] dateSplits = dateTime.split("-");
			if (dateSplits != null) {
				if (dateSplits.length > 0) {
					dateStr[0] = dateSplits[0];
					dateStr[1] = dateSplits[1];
					dateStr[2] = dateSplits[2];
				}
			}
			dateStr[3] = getWeekday(starttime, sf);
			int lastColon = splits[1].lastIndexOf(":");
			if (lastColon != -1) {
				String timeStr = splits[1].substring(0, lastColon);
				dateStr[4] = timeStr;
			}
		}
		return dateStr;
	}

	/**
	 * Hides the header help and back buttons; the title reads isSmsMode, so readIntent must
	 * already have run.
	 */
	private void initView() {
		titleView = (TextView) findViewById(R.id.home_header_titleTextView);
		introLayout = (LinearLayout) findViewById(R.id.advice_help_btn);
		backLayout = (LinearLayout) findViewById(R.id.home_header_back_btn);
		rootLayout = (RelativeLayout) findViewById(R.id.advice_root_layout);
		iconView = (ImageView) findViewById(R.id.home_header_logo);
		emptyLayout = (LinearLayout) findViewById(R.id.consultation_note_no_data);

		introLayout.setVisibility(View.GONE);
		backLayout.setVisibility(View.GONE);
		rootLayout.setBackgroundColor(getResources().getColor(R.color.tag));
		iconView.setBackgroundResource(R.drawable.popular_phrase_icon);

		titleView.setText(this.isSmsMode ? "短信模板" : "医嘱消息模板");
		expandableList = (SwipeExpandableListView) findViewById(R.id.advice_expand_listview);
		expandableList.setGroupIndicator(null);
		refreshLayout = (VerticalSwipeRefreshLayout) findViewById(R.id.home_swip_refresher_header);

		refreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light,
				android.R.color.holo_blue_bright, android.R.color.holo_orange_light);
		refreshLayout.setOnRefreshListener(refreshListener);
		expandableList.setAdapter(expandAdapter);
	}

	/**
	 * Pull-down requests the template list again; the spinner is stopped in OnResponseResults.
	 */
	public OnRefreshListener refreshListener = new OnRefreshListener() {
		@Override
		public void onRefresh() {
			loadAdviceList();
		}
	};

	/**
	 * DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes weeks, e.g.
	 * Wednesday (4) gives index 3, "周三". If parsing fails the calendar keeps the current time and
	 * today's weekday is returned.
	 */
	public static String getWeekday(String date, SimpleDateFormat sf) {
		String[] weeks = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
		Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(sf.parse(date));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		int i = calendar.get(Calendar.DAY_OF_WEEK) - 1;

		return weeks[i < 0 ? 0 : i];
	}

	/**
	 * The "clinicid" extra overrides the clinic found from the customer's clinic id, and the
	 * session's current clinic is the fallback. Without "message_entity" a CustomerBean is built
	 * from the id and name extras.
	 */
	private void readIntent() {
		Intent intent = getIntent();
		if (intent == null) {
			return;
		}
		phoneNumber = intent.getStringExtra("number");
		customerName = intent.getStringExtra("customername");
		customerId = intent.getStringExtra("customerid");
		scheduleId = intent.getStringExtra("schdulidentity");

		//For send sms
		if (intent.hasExtra("message_entity")) {
			this.isSmsMode = true;
			customer = (CustomerBean) intent.getSerializableExtra("message_entity");
			if (customer != null && !TextUtils.isEmpty(customer.getClinicuniqueid())) {
				clinicInfo = UserSession.resolveClinic(customer.getClinicuniqueid());
			}
		}
		if (intent.hasExtra("clinicid")) {

			clinicInfo = UserSession.resolveClinic(intent.getStringExtra("clinicid"));
		}
		if (clinicInfo == null) {
			clinicInfo = UserSession.getCurrentClinic();
		}
		if (customer == null) {
			customer = new CustomerBean();
			customer.setClinicuniqueid(clinicInfo.getClinicid());
			customer.setCustomerid(customerId);
			customer.setName(customerName);
		}

		fromHistory = intent.getBooleanExtra("key_1", false);
	}

	/**
	 * Opening group 0 also collapses any other open group through the expand listener.
	 */
	public void refreshAdviceList() {
		expandAdapter.updateList(adviceService.getGroups());
		if (adviceService.getGroups().size() > 0) {
			expandableList.expandGroup(0);
		}
	}

	/**
	 * Tag 800904 carries the appointment; any other tag is treated as the template load with a
	 * Boolean result, which stops the spinner and redraws the list only when true.
	 */
	@Override
	public void OnResponseResults(int taskTag, Object resultObject) {
		if (taskTag == 800904) {
			appointment = (RecodAppointment) resultObject;
		} else {
			Boolean bool = (Boolean) resultObject;
			refreshLayout.setRefreshing(false);
			if (bool) {
				refreshAdviceList();
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.home_header_back_btn) {
			finish();
		}

	}

	@Override
	public void on_btn_back(View v) {
		onBackPressed();
	}

	/**
	 * 读取最近的预约
	 */
	public void loadAppointment() {
		// The callback is this activity under tag 800904, the tag OnResponseResults matches to
		// store the appointment.
		new RequestTask(this, 800904, this) {
			@Override
			public Object executeRunnableRequestData() {
				return adviceService.loadLatestAppointment(clinicId, customerId, scheduleId);
			}
		};
	}

	/*
	 * 获取短信模板列表
	 */
	public void loadAdviceList() {
		// Tag 3731 falls into the template-list branch of OnResponseResults.
		new RequestTask(this, 3731, this) {
			@Override
			public Object executeRunnableRequestData() {
				return adviceService.loadTemplates(clinicId, fromHistory);
			}
		};
	}

}
