/*
 * Runs the appointment screen: a ViewPager whose pages depend on the clinic edition, a tab strip
 * with a sliding indicator, a title bar that switches between day and month layouts, and doctor
 * and status filter checkboxes. In the flagship edition the four pages are day agenda, week
 * agenda, calendar list and net appointments; otherwise they are net appointments and calendar
 * list. onCreate starts loading doctor options, reads intent extras, binds views and then computes
 * the date window and builds the pager, and each step relies on fields the earlier ones set.
 * Filter labels are kept per tab slot in doctorLabels and statusLabels, while filterActive is
 * shared by the checkbox listener, tab clicks and the slide animation listener. Hosted fragments
 * call the public methods to update the title, month header and today button, and dialog and
 * add-appointment results come back through onActivityResult.
 */
package com.jalraria.doctor.app.activity;

import android.animation.AnimatorInflater;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.res.util.ToastUtils;

import com.jalraria.doctor.app.bean.CustomerBean;
import com.jalraria.doctor.app.bean.EventBusBean;
import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.app.adapter.MemberInfoAdapter;
import com.jalraria.doctor.app.adapter.TextFilterMapListAdapter;
import com.jalraria.doctor.app.basedata.CurrentClinicPrivileges;
import com.jalraria.doctor.app.bean.Appointment;
import com.jalraria.doctor.app.bean.ClinicInfo;
import com.jalraria.doctor.app.bean.DoctorInfo;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.AppConstants;
import com.jalraria.doctor.app.utils.ColorTransition;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.view.DialogActivity;
import com.jalraria.doctor.app.view.calendar.WeekCalendar;
import com.jalraria.doctor.api.AppointmentApi;
import com.jalraria.doctor.fragment.AgendaFragment;
import com.jalraria.doctor.fragment.AppointmentCalendarFragment;
import com.jalraria.doctor.fragment.NetPageFragment;
import com.jalraria.doctor.task.RequestTask;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 预约日历
 * <p/>
 * 判断版本是否为旗舰版：UserSession.getClinicInfo().isFlagshipVersion();
 */
public class H0_AppointmentActivity extends BaseActivity implements View.OnClickListener {
	//当天的时间点
	public long startTimeMillis = -1;
	/**
	 * Today formatted by CommonUtils.formatYearMonthDash; setupState shows it as the first text of
	 * the net page's start filter.
	 */
	public String todayDate = "";
	/**
	 * Created lazily by loadDoctorList, dismissed when the doctor request answers and again in
	 * onDestroy if still showing.
	 */
	private DialogHelper loadingDialog;
	// title && calendar
	private TextView weekTabText;
	private TextView onlineTabText;
	private TextView listTabText;
	private RelativeLayout endFilterPanel;
	private RelativeLayout startFilterPanel;
	private ImageView startFilterIcon;
	private ImageView endFilterIcon;
	private ImageView nextMonthIcon;
	private LinearLayout monthHeader;
	//筛选
	private CheckBox statusCheckBox;
	/**
	 * Exactly one of these two panels is visible at a time: the doctor panel on the net
	 * appointment page, the status panel on the others.
	 */
	private View doctorFilterPanel;
	private View statusFilterPanel;
	/**
	 * Each slide effect pairs a view Animation, played on the calendar fragment's list view, with
	 * an ObjectAnimator aimed at its filter layout. All four are built on first use, and
	 * slideAnimationListener starts the matching animator.
	 */
	private Animation slideInAnimation;
	private Animation slideOutAnimation;
	private  ObjectAnimator slideInAnimator ;
	private  ObjectAnimator slideOutAnimator;
	private Button todayButton;
	private CheckBox doctorCheckBox;
	//日历视图跟列表视图
	private ViewPager contentPager;
	//预约排序
	private ImageView orderIcon;
	/**
	 * Day of month of the initial date, passed to the calendar fragment under "dayelected".
	 */
	private int selectedDay;
	/**
	 * Month being shown, 1-based like displayMonth; set in setupState and read when building
	 * titles.
	 */
	public int displayYear;
	public int displayMonth;
	/**
	 * Year and 1-based month of today, -1 until setupState fills them; they go to the calendar
	 * fragment's bundle.
	 */
	private int currentYear = -1;
	private int currentMonth = -1;
	//月份范围
	private String monthRange = "";
	/**
	 * Either ORDER_NORMAL or ORDER_ORDERED, persisted under "appointment_order" and pushed to the
	 * calendar page by toggleOrderMode.
	 */
	public int orderMode = 0;
	public boolean calendarExpanded = false;
	/**
	 * True while a filter list or filter dialog is open. The checkbox listener, onTabClicked and
	 * the slide animation listener all branch on it, so it must be updated before any hide or show
	 * animation starts.
	 */
	private boolean filterActive = false;
	/**
	 * Query parameters serialized into the calendar fragment's bundle: clinic id, the allowed
	 * doctor ids when privilege 10605 is missing, and the six-week start and end times from
	 * setupState.
	 */
	private Appointment appointmentFilter = new Appointment();
	private TextView startFilterText;
	private TextView endFilterText;
	private ImageView startFilterArrow;
	private ImageView endFilterArrow;
	/**
	 * Five status entries built by fillStatusOptions; each map holds a display "title" and a
	 * filter "data" value.
	 */
	private ArrayList<Map<String, String>> statusOptions;
	//筛选
	private ArrayList<Map<String, String>> doctorOptions = new ArrayList<Map<String, String>>(1);
	//标志是否正在加载医生数据
	private boolean isLoadingDoctors = false;
	/**
	 * Maps page slot to fragment; setupPager clears it and fills four slots in the flagship
	 * edition or two otherwise.
	 */
	private SparseArray<Fragment> pageFragments = new SparseArray<Fragment>(2);
	private MemberInfoAdapter pagerAdapter;
	private String defaultLabel;
	/**
	 * Title shown on the non-flagship list tab; onMonthChanged, onDateRangeChanged, setMonthTitle
	 * and updateTitle keep it current.
	 */
	private String monthLabel;
	/**
	 * ARGB colors: the first marks the selected tab and applied filters, the second the other
	 * tabs.
	 */
	private int selectedTextColor = 0xFF00C6B4;
	private int unselectedTextColor = 0xFF333333;
	private View tabIndicator;
	private View statusArrow;
	private View doctorArrow;
	/**
	 * Checkbox whose change last passed the filterActive check in filterCheckedListener; fragments
	 * read it through getActiveCheckBox.
	 */
	private CheckBox activeCheckBox;
	private View calendarToolsView;
	private final String MY_TAG = "H0_AppointmentActivity";
	private final int ORDER_NORMAL = 0;
	private final int ORDER_ORDERED = 1;
	private TextView monthTitleText;
	//网络预约数量角标
	private TextView netAppointmentBadge;
	private TextView titleText;
	private CustomerBean customer;
	/**
	 * Request code for the add-appointment screen. Its RESULT_OK result is not one of the flagship
	 * dialog codes 1112 or 1113, so onActivityResult forwards it to the calendar page.
	 */
	private final int addAppointmentRequestCode = 1;
	/**
	 * Screen width divided by page count; it is both the indicator width and the distance moved
	 * per page, e.g. 1080 px over 4 pages gives 270.
	 */
	private int pageWidth;
	/**
	 * Badge count, first from the intent's "key_1" extra and later from EventBus events.
	 */
	private int netAppointmentCount = 0;
	//当前选中的tab
	private int currentTabIndex = 0;
	/**
	 * Compared with 1 and 3 by updateTitle, onMonthChanged and onDateRangeChanged to decide
	 * whether they may rewrite the title.
	 */
	private int calendarMode = 0;
	/**
	 * Four entries, one per tab slot. The placeholder text "医生" or "状态" means no filter is applied
	 * on that slot.
	 */
	protected String[] doctorLabels;
	protected String[] statusLabels;
	private LinearLayout todayPanel;
	private TextView yearText;
	private ImageView todayIcon;

	private void openAddAppointment() {
		// Without privilege 10603 or 10606 only a tips toast is shown and nothing is started.
		if (CurrentClinicPrivileges.hasPrivilege10603() || CurrentClinicPrivileges.hasPrivilege10606()) {

			Intent intent = new Intent();
			intent.setClass(context, H1_AppointmentAddActivity.class);
			Appointment ap = new Appointment();
			// The new appointment starts with visitstatus 0 and unsureschstu 0, plus the customer
			// passed in the intent when there is one.
			ap.setVisitstatus(0);
			ap.setUnsureschstu(0);
			//设置顾客
			if (customer != null) {
				ap.setCustomer(customer);
			}
			//时间
			Calendar c = Calendar.getInstance();
			// setupState moved startTimeMillis to midnight of the chosen day. When that day is in
			// the future, the default time starts from its midnight; when it is today or in the
			// past, it starts from now.
			if (c.getTimeInMillis() < startTimeMillis) {
				c.setTimeInMillis(startTimeMillis);
			}
			/**
			 * minuteStep有三个值：60，30，15，对应为[每隔1小时，每隔30分，每隔15分]
			 */
			int minute = c.get(Calendar.MINUTE);
			int hour = c.get(Calendar.HOUR_OF_DAY);
			//时间间隔
			int minuteStep = 60;//分钟间隔

			ClinicInfo info = UserSession.getClinicInfo();
			try {
				int timeuom = Integer.valueOf(info.getTimeuom());

				if (2 == timeuom) {
					minuteStep = 30;
				} else if (4 == timeuom) {
					minuteStep = 15;
				} else {
					minuteStep = 60;
				}
			} catch (NumberFormatException e) {
				//超出理应范围，以60分间隔为准。
			}
			//分钟向上取整到下一个时间间隔
			if (minute % minuteStep != 0) {
				minute = ((minute / minuteStep) + 1) * minuteStep;
			}
			//考虑时间进位
			if (minute == 60) {
				hour = hour + 1;
				minute = 0;
			} else if (minute > 60) {
				hour = hour + 2;
				minute = 0;
			}
			c.set(Calendar.HOUR_OF_DAY, hour);
			c.set(Calendar.MINUTE, minute);
			c.set(Calendar.SECOND, 0);
			// The start time travels as a string in AppConstants.dateTimeFormat, together with the
			// "type" extra 1, and the result comes back under addAppointmentRequestCode.
			ap.setStarttime(AppConstants.dateTimeFormat.format(c.getTime()));
			intent.putExtra("appointment", ap);
			intent.putExtra("type", 1);
			startActivityForResult(intent, addAppointmentRequestCode);
		} else {
			ToastUtils.showToast(context, getString(R.string.tips), Toast.LENGTH_SHORT);
		}
	}

	//todayButton click event
	private void resetToToday() {
		// The button hides first because the calendar will be back on today; Calendar.MONTH is
		// 0-based, so 1 is added before the refresh.
		todayButton.setVisibility(View.GONE);
		Calendar cal = Calendar.getInstance();
		int y = cal.get(Calendar.YEAR);
		int m = cal.get(Calendar.MONTH) + 1;
		int d = cal.get(Calendar.DAY_OF_MONTH);
		AppointmentCalendarFragment calFrag = getCalendarPage();
		if (calFrag != null) {
			calFrag.refreshCalendarDate(calendarExpanded, y, m, d);
		}
	}

	private void hideFilterPanel() {
		// The animator is built once and aimed at the calendar fragment's filter layout.
		// ArgbEvaluator makes it interpolate its values as ARGB colors. If the fragment has no
		// layout yet, the animator keeps no target.
		if(slideOutAnimator==null){
			slideOutAnimator=(ObjectAnimator) AnimatorInflater.loadAnimator(context, R.animator.slide_out);
			slideOutAnimator.setEvaluator(new ArgbEvaluator());
			RelativeLayout v=getFilterPanel();
			if(v!=null){
				slideOutAnimator.setTarget(v);
			}
		}
		if(slideOutAnimation==null){
			// fillAfter keeps the list in its slid-out position after the animation, and the
			// shared listener hides it once it ends.
			slideOutAnimation=AnimationUtils.loadAnimation(context, R.anim.slide_out);
			slideOutAnimation.setFillAfter(true);
			slideOutAnimation.setAnimationListener(slideAnimationListener);
		}
		ListView listView = getCalendarListView();
		// Without the calendar list view nothing animates, so the listener never fires and the
		// filter list is not hidden.
		if (listView != null) {
			listView.startAnimation(slideOutAnimation);
		}
	}

	/**
	 * Shared by the slide-in and slide-out animations, so it chooses the animator from
	 * filterActive rather than from which animation started. slideInAnimator is built in
	 * showFilterList and slideOutAnimator in hideFilterPanel.
	 */
	private Animation.AnimationListener slideAnimationListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
			if (filterActive) {
				slideInAnimator.start();
			} else {
				slideOutAnimator.start();
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Hiding only at the end keeps the list on screen while it slides out; a slide-in
			// leaves it visible.
			if (!filterActive) {
				//隐藏筛选列表
				setCalendarListVisible(false);
			}
		}
	};

	private void loadDoctorList(String tag) {
		//非旗舰版是本地查询
		if (!UserSession.getClinicInfo().isFlagshipVersion() && !isLoadingDoctors) {
			fillDoctorOptions();
			return;
		}
		// Guards against a second request while one is running; the flag is cleared only when a
		// non-null result arrives.
		if(isLoadingDoctors){
			return;
		}
		if (loadingDialog == null)
			loadingDialog = new DialogHelper(context);
		// Dismissed first so showLoading starts from a hidden dialog.
		loadingDialog.dismiss();
		loadingDialog.showLoading();
		isLoadingDoctors = true;
		//获取门店预约医生列表
		new RequestTask(context, 0, new ResponseResultInterface() {
			@Override
			public void OnResponseResults(int tag, Object resultBean) {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				if (resultBean != null) {
					@SuppressWarnings("unchecked")
					ArrayList<DoctorInfo> apList = (ArrayList<DoctorInfo>) resultBean;
					String ids = "";
					String title = "全部";
					// With privilege 10605 the options become an "all" entry (only if doctors came
					// back), an unassigned entry with data "0", then every doctor. If a doctor's
					// id equals the session's getKoalaid value, that doctor's name becomes the
					// preset label.
					if (CurrentClinicPrivileges.hasPrivilege10605()) {
						if (apList.size() > 0) {
							HashMap<String, String> map = new HashMap<String, String>(2);
							map.put("title", getString(R.string.all));
							map.put("data", "");
							doctorOptions.add(map);
						}
						HashMap<String, String> map = new HashMap<String, String>(2);
						map.put("title", "未指定医生");
						map.put("data", "0");
						doctorOptions.add(map);
						DoctorInfo di;
						String matchedTitle = "全部";
						int size = apList.size();
						for (int index = 0; index < size; index++) {
							di = apList.get(index);

							map = new HashMap<String, String>(2);
							map.put("title", di.getDoctorname());
							map.put("data", di.getDoctorid());
							doctorOptions.add(map);

							if (di.getDoctorid().equals(UserSession.getClinicInfo().getKoalaid())) {
								ids = di.getDoctorid();
								matchedTitle = di.getDoctorname();
							}
						}
						if (ids != "") {
							title = matchedTitle;
						}
					} else if (CurrentClinicPrivileges.hasPrivilege10602()) {
						DoctorInfo di = null;
						int size = apList.size();
						String doctorId = UserSession.getClinicInfo().getKoalaid();
						for (int i = 0; i < size; i++) {
							di = apList.get(i);
							if (di.getDoctorid().equals(doctorId)) {
								ids = di.getDoctorid();
								title = di.getDoctorname();
								HashMap<String, String> map = new HashMap<String, String>(2);
								map.put("title", title);
								map.put("data", ids);
								doctorOptions.add(map);
								break;
							}
						}
					}
					// When a preset exists, or 10605 allows all doctors, the label goes into slots
					// 0 to 2 and the ids go to the day, week and calendar pages. An empty ids
					// string keeps the placeholder label. E.g. a match on id D7 named X labels all
					// three slots X and filters them by D7.
					if (CurrentClinicPrivileges.hasPrivilege10605() || (CurrentClinicPrivileges.hasPrivilege10602() && ids != "")) {
						String _title = ids == "" ? "医生" : title;
						setDoctorLabelAt(ids == "", _title, 0);
						setDoctorLabelAt(ids == "", _title, 1);
						setDoctorLabelAt(ids == "", _title, 2);
						getDayPage(0).filterDoctors("getAppointMentDoctors", ids);
						getDayPage(1).filterDoctors("getAppointMentDoctors", ids);
						getCalendarPage().applyDoctorFilter(ids);
					} else {
						setDoctorFilterLabel(true, "医生");
					}
					isLoadingDoctors = false;
				}
			}
		}) {
			@Override
			public Object executeRunnableRequestData() {
				// Fetches with the clinic id and the getKoalaid value from the session.
				return AppointmentApi.fetchDoctors(H0_AppointmentActivity.this.context,
					UserSession.getClinicInfo().getClinicid(), UserSession.getClinicInfo().getKoalaid());
			}
		};
	}

	private void readIntentExtras() {
		// Each of the four tab slots starts at its placeholder label.
		doctorLabels = new String[]{"医生", "医生", "医生", "医生"};
		statusLabels = new String[]{"状态", "状态", "状态", "状态"};
		Date now = new Date();
		todayDate = CommonUtils.formatYearMonthDash(now);
		StringBuffer buffer = new StringBuffer();
		//上一月、本月、下一月，以分号分隔
		for (int i = -1; i < 2; i++) {
			Date _now = new Date();
			now.setYear(_now.getYear());
			now.setDate(1);
			now.setMonth(_now.getMonth() + i);
			buffer.append(CommonUtils.formatYearMonthDash(now) + ";");
		}
		monthRange = buffer.toString();
		Intent intent = getIntent();
		if (intent != null) {
			customer = (CustomerBean) intent.getSerializableExtra("customer");
			// startTimeMillis stays -1 without "timeInMills"; setupState then uses today. A
			// missing "selectedIndex" gives tab 0.
			startTimeMillis = intent.getLongExtra("timeInMills", -1);
			pendingSelectedIndex = intent.getIntExtra("selectedIndex", 0);
			netAppointmentCount = intent.getIntExtra("key_1", 0);
		}
		// Transition configured from the selected color to the unselected color.
		tabStyler = new ColorTransition();
		tabStyler.setStartColor(selectedTextColor);
		tabStyler.setEndColor(unselectedTextColor);
	}

	private void fillDoctorOptions() {
		// The first map becomes the "all" entry. With privilege 10605 it is added only when
		// doctors exist, with empty data, followed by the unassigned entry with data "0".
		// Otherwise it carries the session's getALLdoctorid value and is always added.
		HashMap<String, String> map = new HashMap<String, String>(2);
		map.put("title", getString(R.string.all));
		ArrayList<DoctorInfo> apList = null;
		if (CurrentClinicPrivileges.hasPrivilege10605()) {
			apList = UserSession.getDoctorsByPrivilege(10601);
			if (apList != null && apList.size() > 0) {
				map.put("data", "");
				doctorOptions.add(map);
				map = new HashMap<String, String>(2);
				map.put("title", "未指定医生");
				map.put("data", "0");
				doctorOptions.add(map);
			}
		} else {
			apList = UserSession.getDoctorsInList(UserSession.getClinicInfo().getSenderid(), 10601);
			map.put("data", UserSession.getClinicInfo().getALLdoctorid());
			doctorOptions.add(map);
		}
		// Each doctor adds one entry with name as title and id as data, after the leading entries.
		for (DoctorInfo di : apList) {
			map = new HashMap<String, String>(2);
			map.put("title", di.getDoctorname());
			map.put("data", di.getDoctorid());
			doctorOptions.add(map);

		}
	}

	/**
	 * Five entries in fixed order. The "all" entry carries empty data; the others carry the codes
	 * that the status filter receives.
	 */
	private void fillStatusOptions() {
		statusOptions = new ArrayList<Map<String, String>>(5);
		Map<String, String> map = new HashMap<String, String>(2);
		map.put("title", getString(R.string.all));
		map.put("data", "");
		statusOptions.add(map);

		map = new HashMap<String, String>(2);
		map.put("title", getString(R.string.order_visited));
		map.put("data", "0");
		statusOptions.add(map);

		map = new HashMap<String, String>(2);
		map.put("title", getString(R.string.order_unvisit));
		map.put("data", "1");
		statusOptions.add(map);

		map = new HashMap<String, String>(2);
		map.put("title", getString(R.string.order_cancel));
		map.put("data", "3");
		statusOptions.add(map);

		map = new HashMap<String, String>(2);
		map.put("title", getString(R.string.order_unSure));
		map.put("data", "8");
		statusOptions.add(map);
	}

	private void setupState() {

		// The net page's start filter shows today's year-month until the user picks another range.
		startFilterText.setText(todayDate);
		endFilterText.setText("待确认");
		titleText.setText("" + (Calendar.getInstance().get(Calendar.MONTH) + 1));

		Resources res = getResources();
		// Both down arrows share one size from dimens. Each checkbox loads its own drawable
		// because a Drawable's bounds and state are per instance.
		int iconWidth = res.getDimensionPixelSize(R.dimen.x60);
		int iconHeight = res.getDimensionPixelSize(R.dimen.y48);

		Drawable downDrawable = res.getDrawable(R.drawable.down_bg_selector);
		downDrawable.setBounds(0, 0, iconWidth, iconHeight);
		statusCheckBox.setCompoundDrawables(null, null, downDrawable, null);

		downDrawable = res.getDrawable(R.drawable.down_bg_selector);
		downDrawable.setBounds(0, 0, iconWidth, iconHeight);
		doctorCheckBox.setCompoundDrawables(null, null, downDrawable, null);

		String clinicId = UserSession.getClinicInfo().getClinicid();

		appointmentFilter.getClinic().setClinicid(clinicId);
		// Without privilege 10605 the query is limited to the user's own getKoalaid id, plus
		// senderId after a comma when it is not empty.
		if (!CurrentClinicPrivileges.hasPrivilege10605()) {
			String senderId = UserSession.getClinicInfo().getSenderid();
			String doctorIds;
			if (TextUtils.isEmpty(senderId)) {
				doctorIds = UserSession.getClinicInfo().getKoalaid();
			} else {
				doctorIds = UserSession.getClinicInfo().getKoalaid() + "," + senderId;
			}
			appointmentFilter.getDoctor().setDoctorid(doctorIds);
		}
		Calendar c = Calendar.getInstance();
		if (startTimeMillis != -1) {
			c.setTimeInMillis(startTimeMillis);
		}
		// After this line startTimeMillis is midnight of the chosen day and is no longer -1.
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		startTimeMillis = c.getTimeInMillis();

		displayYear = c.get(Calendar.YEAR);

		displayMonth = c.get(Calendar.MONTH) + 1;
		selectedDay = c.get(Calendar.DAY_OF_MONTH);
		c.set(Calendar.DAY_OF_MONTH, 1);
		// Calendar numbers Sunday as 1 and Monday as 2. Subtracting 2 gives the days since Monday,
		// and Sunday's -1 becomes 6; e.g. a 1st falling on Wednesday (4) steps back 2 days to
		// Monday.
		int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
		//周一为第一天
		dayOfWeek = dayOfWeek - 2;
		if (dayOfWeek < 0) {
			dayOfWeek = 7 - 1;
		}
		//从本月1号所在周的周一开始，共6周
		c.add(Calendar.DATE, -dayOfWeek);
		SimpleDateFormat df2 = AppConstants.dateTimeFormat;
		String dateString = df2.format(c.getTime());
		appointmentFilter.setStarttime(dateString);
		// The end becomes 23:59:59 of the 42nd day of a six-week grid, so one query covers every
		// cell the month view can show.
		c.set(Calendar.HOUR_OF_DAY, 23);
		c.set(Calendar.MINUTE, 59);
		c.set(Calendar.SECOND, 59);
		c.add(Calendar.DATE, 6 * 7 - 1);
		dateString = df2.format(c.getTime());
		appointmentFilter.setEndtime(dateString);
		// The status options must exist before any filter can open, so they are built here rather
		// than on demand.
		fillStatusOptions();
		//获取今日日期
		Calendar now = Calendar.getInstance();
		currentYear = now.get(Calendar.YEAR);
		currentMonth = now.get(Calendar.MONTH) + 1;

		yearText.setVisibility(View.GONE);
		yearText.setText(String.valueOf(displayYear));
		monthHeader.setVisibility(View.GONE);
		monthTitleText.setText(displayMonth + getString(R.string.monthuom));
		prevMonthIcon.setOnClickListener(this);
		nextMonthIcon.setOnClickListener(this);

		statusCheckBox.setOnCheckedChangeListener(filterCheckedListener);
		doctorCheckBox.setOnCheckedChangeListener(filterCheckedListener);
		todayIcon.setImageResource(R.drawable.ic_time_white);
		todayIcon.setVisibility(View.GONE);
		todayButton.setOnClickListener(this);
		todayButton.setVisibility(View.GONE);
		// Runs last because the calendar fragment's bundle serializes appointmentFilter and the
		// day and month fields computed above.
		setupPager();
	}

	private void setupPager() {
		pageFragments.clear();
		//网络预约的fragment
		Bundle bundle = new Bundle();
		// The net page gets the three-month range; the calendar page gets the initial day, today's
		// year and month, the query filter, and whether a customer with an id was passed.
		bundle.putString("TIME_LIST", monthRange);
		//预约日历
		Bundle bundle2 = new Bundle();
		bundle2.putInt("dayelected", selectedDay);
		bundle2.putInt("mYearShowed", currentYear);
		bundle2.putInt("mMonthShowed", currentMonth);
		bundle2.putSerializable("mAppointmentCountsParams", appointmentFilter);
		bundle2.putBoolean("isCustomerDetail", customer == null || TextUtils.isEmpty(customer.getCustomerid()));
		NetPageFragment netPage = NetPageFragment.newInstance(bundle);
		AppointmentCalendarFragment calendarPage = AppointmentCalendarFragment.newInstance(bundle2);
		// Slot order is what getDayPage, getCalendarPage and getNetPage rely on: flagship is 0
		// day, 1 week, 2 calendar, 3 net; otherwise 0 net, 1 calendar.
		if (UserSession.getClinicInfo().isFlagshipVersion()) {
			AgendaFragment dayPage = AgendaFragment.newInstance(0);
			AgendaFragment weekPage = AgendaFragment.newInstance(1);
			pageFragments.put(0, dayPage);
			pageFragments.put(1, weekPage);
			pageFragments.put(2, calendarPage);
			pageFragments.put(3, netPage);
		} else {
			pageFragments.put(0, netPage);
			pageFragments.put(1, calendarPage);
		}
		pagerAdapter = new MemberInfoAdapter(getSupportFragmentManager(), pageFragments);
		// Tabs are bound here because dayTabText is colored a few lines below.
		setupTabs();

		tabIndicator = findViewById(R.id.tabIndicator);
		pageWidth = CommonUtils.getScreenWidth(context) / pagerAdapter.getCount();
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tabIndicator.getLayoutParams();
		params.width = pageWidth;
		tabIndicator.setLayoutParams(params);
		dayTabText.setTextColor(selectedTextColor);
		// Applied once here and again in onWindowFocusChanged, which then clears it.
		if (pendingSelectedIndex != -1) {
			selectTab(pendingSelectedIndex);
		}
		contentPager.setAdapter(pagerAdapter);
		// The limit covers every other page (3 of 4, or more than the 1 needed for 2 pages), so no
		// page is destroyed while off screen.
		contentPager.setOffscreenPageLimit(UserSession.getClinicInfo().isFlagshipVersion() ? 3 : 2);
		contentPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// The indicator follows the swipe, e.g. 270 * (1 + 0.5) = 405 px halfway from page
				// 1 to page 2. A zero offset leaves it where it is.
				if (positionOffset > 0) {
					float offset = pageWidth * (position + positionOffset);
					tabIndicator.setTranslationX(offset);
				}
			}

			@Override
			public void onPageSelected(int position) {
				if (UserSession.getClinicInfo().isFlagshipVersion()) {
					if (position == 0) {
						//日视图
						currentTabIndex = 0;
						dayTabText.setTextColor(selectedTextColor);
						weekTabText.setTextColor(unselectedTextColor);
						listTabText.setTextColor(unselectedTextColor);
						onlineTabText.setTextColor(unselectedTextColor);
					} else if (position == 1) {
						//周视图
						currentTabIndex = 1;
						dayTabText.setTextColor(unselectedTextColor);
						weekTabText.setTextColor(selectedTextColor);
						listTabText.setTextColor(unselectedTextColor);
						onlineTabText.setTextColor(unselectedTextColor);
					} else if (position == 2) {
						//预约列表
						currentTabIndex = 2;
						dayTabText.setTextColor(unselectedTextColor);
						weekTabText.setTextColor(unselectedTextColor);
						listTabText.setTextColor(selectedTextColor);
						onlineTabText.setTextColor(unselectedTextColor);
					} else if (position == 3) {
						//网络预约
						currentTabIndex = 3;
						dayTabText.setTextColor(unselectedTextColor);
						weekTabText.setTextColor(unselectedTextColor);
						listTabText.setTextColor(unselectedTextColor);
						onlineTabText.setTextColor(selectedTextColor);
					}
					// The checkbox texts are restored from the new slot's saved labels. The
					// setters also write the label back into that slot, which leaves it unchanged.
					if (position >= 0 && position <= 3) {
						boolean isALL = "医生".equals(doctorLabels[position]);
						boolean isAllStatus = "状态".equals(statusLabels[position]);
						setDoctorFilterLabel(isALL, !isALL ? doctorLabels[position] : "医生");
						setStatusFilterLabel(isAllStatus, !isAllStatus ? statusLabels[position] : "状态");
					}
					if (position == 0 || position == 1 || position == 2) {
						doctorFilterPanel.setVisibility(View.GONE);
						statusFilterPanel.setVisibility(View.VISIBLE);
					} else if (position == 3) {
						doctorFilterPanel.setVisibility(View.VISIBLE);
						statusFilterPanel.setVisibility(View.GONE);
					}
				} else {//非旗舰版
					// Non-flagship tabs reuse dayTabText for net appointments and weekTabText for
					// the list, and currentTabIndex maps to label slots 2 and 3.
					dayTabText.setTextColor(position == 0 ? selectedTextColor : unselectedTextColor);
					weekTabText.setTextColor(position == 0 ? unselectedTextColor : selectedTextColor);
					if (position == 0) {
						//网络预约
						currentTabIndex = 2;
						doctorFilterPanel.setVisibility(View.VISIBLE);
						statusFilterPanel.setVisibility(View.GONE);
					} else {
						currentTabIndex = 3;
						doctorFilterPanel.setVisibility(View.GONE);
						statusFilterPanel.setVisibility(View.VISIBLE);
					}
				}
			}
		});
	}

	private void setupTabs() {
		dayTabText = (TextView) findViewById(R.id.dayTabText);
		weekTabText = (TextView) findViewById(R.id.weekTabText);
		listTabText = (TextView) findViewById(R.id.listTabText);
		onlineTabText = (TextView) findViewById(R.id.onlineTabText);
		// The flagship edition shows four tabs. The other edition relabels the first two views as
		// net appointments and list and hides the rest along with the dotted line.
		if (UserSession.getClinicInfo().isFlagshipVersion()) {
			dayTabText.setText("日视图");
			weekTabText.setText("周视图");
			listTabText.setText("预约列表");
			onlineTabText.setText("网络预约");
			dayTabText.setOnClickListener(this);
			weekTabText.setOnClickListener(this);
			listTabText.setOnClickListener(this);
			onlineTabText.setOnClickListener(this);
			findViewById(R.id.dotLine).setVisibility(View.VISIBLE);
			dayTabText.setVisibility(View.VISIBLE);
			weekTabText.setVisibility(View.VISIBLE);
			listTabText.setVisibility(View.VISIBLE);
			onlineTabText.setVisibility(View.VISIBLE);
		} else {
			listTabText.setVisibility(View.GONE);
			onlineTabText.setVisibility(View.GONE);
			dayTabText.setText("网络预约");
			weekTabText.setText("预约列表");
			findViewById(R.id.dotLine).setVisibility(View.GONE);
			dayTabText.setOnClickListener(this);
			weekTabText.setOnClickListener(this);
		}
	}

	/**
	 * Set up in readIntentExtras with the selected color as start and the unselected color as end.
	 */
	private ColorTransition tabStyler;

	private void bindViews() {
		orderIcon = (ImageView) findViewById(R.id.imgTabOrder);
		calendarToolsView = findViewById(R.id.tab_tools_container);
		orderIcon.setOnClickListener(this);
		// The saved sort mode sets the icon state as the screen opens.
		orderMode = CommonUtils.getInfoConfigInt(context, "appointment_order");
		orderIcon.setImageResource(orderMode == ORDER_ORDERED ? R.drawable.ic_order_on : R.drawable.ic_order_off);
		findViewById(R.id.statusFilterButton).setOnClickListener(this);
		findViewById(R.id.doctorFilterButton).setOnClickListener(this);
		findViewById(R.id.searchButton).setOnClickListener(this);
		findViewById(R.id.addAppointmentButton).setOnClickListener(this);
		netAppointmentBadge = (TextView) findViewById(R.id.netAppointmentBadge);

		doctorFilterPanel = findViewById(R.id.doctorFilterPanel);
		statusFilterPanel = findViewById(R.id.statusFilterPanel);
		// The initial panels match the net appointment page; onPageSelected and selectTab change
		// them for other pages.
		doctorFilterPanel.setVisibility(View.VISIBLE);
		statusFilterPanel.setVisibility(View.GONE);
		statusCheckBox = (CheckBox) findViewById(R.id.statusCheckBox);
		doctorCheckBox = (CheckBox) findViewById(R.id.doctorCheckBox);

		contentPager = (ViewPager) findViewById(R.id.contentPager);

		statusArrow = findViewById(R.id.statusImageView);
		doctorArrow = findViewById(R.id.doctorImageView);
		monthHeader = (LinearLayout) findViewById(R.id.monthTitleHeader);
		prevMonthIcon = (ImageView) findViewById(R.id.imgPrevMonth);
		nextMonthIcon = (ImageView) findViewById(R.id.imgNextMonth);
		monthTitleText = (TextView) findViewById(R.id.monthTitleText);

		todayPanel = (LinearLayout) findViewById(R.id.ll_today_panel);
		yearText = (TextView) findViewById(R.id.yearText);
		titleText = (TextView) findViewById(R.id.titleText);
		findViewById(R.id.netAppointmentIcon).setVisibility(View.GONE);
		LinearLayout addBtn = (LinearLayout) findViewById(R.id.btnTitleBarRight);
		addBtn.setVisibility(View.VISIBLE);
		addBtn.setOnClickListener(this);
		todayIcon = (ImageView) findViewById(R.id.todayIcon);
		todayButton = (Button) findViewById(R.id.btn_today);
		//网络预约筛选按钮
		startFilterPanel = (RelativeLayout) findViewById(R.id.rl_start_filter);
		startFilterPanel.setOnClickListener(this);
		startFilterIcon = (ImageView) findViewById(R.id.imgStartFilterStatus);
		endFilterPanel = (RelativeLayout) findViewById(R.id.rl_end_filter);
		endFilterPanel.setOnClickListener(this);
		endFilterIcon = (ImageView) findViewById(R.id.imgEndFilterStatus);
		startFilterArrow = (ImageView) findViewById(R.id.img_start_filter_arrow);
		endFilterArrow = (ImageView) findViewById(R.id.img_end_filter_arrow);
		startFilterText = (TextView) findViewById(R.id.tv_start_filter_status);
		endFilterText = (TextView) findViewById(R.id.tv_end_filter_status);

		// Counts of 100 or more show "+99", e.g. 120 gives "+99" and 42 gives "42"; zero or
		// negative hides the badge.
		netAppointmentBadge.setVisibility(netAppointmentCount <= 0 ? View.GONE : View.VISIBLE);
		netAppointmentBadge.setText(netAppointmentCount >= 100 ? "+99" : ("" + netAppointmentCount));
	}

	private TextView dayTabText;

	/**
	 * onClick calls this for every click, so ids that are not tabs fall through every case. In
	 * each case the title is updated first.
	 */
	private void onTabClicked(View view) {
		if (UserSession.getClinicInfo().isFlagshipVersion()) {
			switch (view.getId()) {
			case R.id.dayTabText:
				AgendaFragment dayPage = getDayPage(0);
				if (dayPage != null) {
					titleText.setText(dayPage.getMonthLabel());
				}
				// While a filter is open, the first tab tap only closes it: performClick unchecks
				// the checked box, and filterCheckedListener's filterActive branch hides
				// everything. The return keeps the page from changing.
				if (filterActive) {
					if (statusCheckBox.isChecked()) {
						statusCheckBox.performClick();
					}
					if (doctorCheckBox.isChecked()) {
						doctorCheckBox.performClick();
					}
					return;
				}
				// Only the calendar list page shows the tools row and the today icon, and only the
				// net page shows the doctor filter panel.
				if (contentPager.getCurrentItem() != 0) {
					calendarToolsView.setVisibility(View.GONE);
					todayIcon.setVisibility(View.GONE);
					contentPager.setCurrentItem(0);
					doctorFilterPanel.setVisibility(View.GONE);
					statusFilterPanel.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.weekTabText:
				AgendaFragment weekPage = getDayPage(1);
				if (weekPage != null) {
					titleText.setText(weekPage.getMonthLabel());
				}
				if (filterActive) {
					if (statusCheckBox.isChecked()) {
						statusCheckBox.performClick();
					}
					if (doctorCheckBox.isChecked()) {
						doctorCheckBox.performClick();
					}
					return;
				}
				if (contentPager.getCurrentItem() != 1) {
					calendarToolsView.setVisibility(View.GONE);
					todayIcon.setVisibility(View.GONE);
					contentPager.setCurrentItem(1);
					doctorFilterPanel.setVisibility(View.GONE);
					statusFilterPanel.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.listTabText:
				AppointmentCalendarFragment calendarPage = getCalendarPage();
				if (calendarPage != null) {
					titleText.setText(calendarPage.getMonthLabel());
				}
				if (filterActive) {
					if (statusCheckBox.isChecked()) {
						statusCheckBox.performClick();
					}

					if (doctorCheckBox.isChecked()) {
						doctorCheckBox.performClick();
					}
					return;
				}
				if (contentPager.getCurrentItem() != 2) {
					calendarToolsView.setVisibility(View.VISIBLE);
					todayIcon.setVisibility(View.VISIBLE);
					contentPager.setCurrentItem(2);
					doctorFilterPanel.setVisibility(View.GONE);
					statusFilterPanel.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.onlineTabText:
				titleText.setText("网络预约");
				if (filterActive) {
					if (statusCheckBox.isChecked()) {
						statusCheckBox.performClick();
					}
					if (doctorCheckBox.isChecked()) {
						doctorCheckBox.performClick();
					}
					return;
				}
				if (contentPager.getCurrentItem() != 3) {
					calendarToolsView.setVisibility(View.GONE);
					todayIcon.setVisibility(View.GONE);
					contentPager.setCurrentItem(3);
					doctorFilterPanel.setVisibility(View.VISIBLE);
					statusFilterPanel.setVisibility(View.GONE);
				}
				break;
			}
		} else {
			switch (view.getId()) {
			case R.id.dayTabText:
				titleText.setText("网络预约");
				if (filterActive) {
					if (statusCheckBox.isChecked()) {
						statusCheckBox.performClick();
					}
					if (doctorCheckBox.isChecked()) {
						doctorCheckBox.performClick();
					}
					return;
				}
				if (contentPager.getCurrentItem() != 0) {
					calendarToolsView.setVisibility(View.GONE);
					todayIcon.setVisibility(View.GONE);
					contentPager.setCurrentItem(0);
					doctorFilterPanel.setVisibility(View.VISIBLE);
					statusFilterPanel.setVisibility(View.GONE);
				}
				break;
			case R.id.weekTabText:
				titleText.setText(monthLabel);
				// In this case the page switch below still runs after an open filter is closed.
				if (filterActive) {
					if (statusCheckBox.isChecked()) {
						statusCheckBox.performClick();
					}
					if (doctorCheckBox.isChecked()) {
						doctorCheckBox.performClick();
					}
				}
				if (contentPager.getCurrentItem() != 1) {
					calendarToolsView.setVisibility(View.VISIBLE);
					todayIcon.setVisibility(View.VISIBLE);
					contentPager.setCurrentItem(1);
					doctorFilterPanel.setVisibility(View.GONE);
					statusFilterPanel.setVisibility(View.VISIBLE);
				}
				break;
			}
		}
	}

	private void toggleOrderMode() {
		// The mode is saved before the calendar page is told, so the choice survives even when
		// that page is absent.
		if (orderMode == ORDER_ORDERED) {
			orderMode = ORDER_NORMAL;
			orderIcon.setImageResource(R.drawable.ic_order_off);
			CommonUtils.putInfoConfigInt(context, "appointment_order", ORDER_NORMAL);
		} else {
			orderMode = ORDER_ORDERED;
			orderIcon.setImageResource(R.drawable.ic_order_on);
			CommonUtils.putInfoConfigInt(context, "appointment_order", ORDER_ORDERED);
		}
		AppointmentCalendarFragment calendarPage = getCalendarPage();
		if (calendarPage != null) {
			calendarPage.applyMarkerFilter(orderMode);
		}
	}

	private void showFilterList(int id, List<Map<String, String>> _maps) {
		//打开筛选列表
		setCalendarListVisible(true);
		TextFilterMapListAdapter adapter = new TextFilterMapListAdapter(context, _maps);

		// The adapter preselects the entry the calendar fragment currently holds for that filter,
		// when it has one.
		if (id == R.id.statusCheckBox) {
			Map<String, String> data = getStatusSelection();
			if (data != null) {
				adapter.setSelect(data);
			}
		} else if (id == R.id.doctorCheckBox) {
			Map<String, String> data = getDoctorSelection();
			if (data != null) {
				adapter.setSelect(data);
			}
		}
		ListView listView = getCalendarListView();
		if (listView != null) {
			// The list keeps the opening checkbox's id as its tag, next to the new adapter.
			listView.setTag(Integer.valueOf(id));
			listView.setAdapter(adapter);
		}
		if(slideInAnimator==null){
			slideInAnimator=(ObjectAnimator) AnimatorInflater.loadAnimator(context, R.animator.slide_in);
			slideInAnimator.setEvaluator(new ArgbEvaluator());
			RelativeLayout v=getFilterPanel();
			if(v!=null){
				slideInAnimator.setTarget(v);
			}
		}
		if(slideInAnimation==null){
			slideInAnimation=AnimationUtils.loadAnimation(context, R.anim.slide_in);
			slideInAnimation.setFillAfter(true);
			slideInAnimation.setAnimationListener(slideAnimationListener);
		}
		if (listView != null) {
			listView.startAnimation(slideInAnimation);
		}
	}

	private void openSearch() {
		Intent intent = new Intent();
		intent.setClass(this, H7_AppointmentSearchActivity.class);
		// Passes the chosen day's midnight, or the time last picked on an agenda page when adding.
		intent.putExtra("starttime", startTimeMillis);
		startActivity(intent);
	}

	/**
	 * -1 means nothing to apply; readIntentExtras replaces it with the intent's "selectedIndex",
	 * which defaults to 0.
	 */
	private int pendingSelectedIndex = -1;

	private void selectTab(int index) {
		if (index == -1) {
			return;
		}
		// Only the chosen tab is colored here; the others keep their current colors.
		if (index == 0) {
			dayTabText.setTextColor(selectedTextColor);
		} else if (index == 1) {
			weekTabText.setTextColor(selectedTextColor);
		} else if (index == 2) {
			listTabText.setTextColor(selectedTextColor);
		} else if (index == 3) {
			onlineTabText.setTextColor(selectedTextColor);
		}
		if (UserSession.getClinicInfo().isFlagshipVersion()) {
			calendarToolsView.setVisibility(index == 2 ? View.VISIBLE : View.GONE);
			todayIcon.setVisibility(index == 2 ? View.VISIBLE : View.GONE);
			contentPager.setCurrentItem(index);
			doctorFilterPanel.setVisibility(index == 3 ? View.VISIBLE : View.GONE);
			statusFilterPanel.setVisibility(index == 3 ? View.GONE : View.VISIBLE);

			// Flagship slots equal page indexes, so the label arrays are read at index directly.
			boolean isALL = "医生".equals(doctorLabels[index]);
			boolean isAllStatus = "状态".equals(statusLabels[index]);
			setDoctorFilterLabel(isALL, !isALL ? doctorLabels[index] : "医生");
			setStatusFilterLabel(isAllStatus, !isAllStatus ? statusLabels[index] : "状态");
		} else {
			calendarToolsView.setVisibility(index == 1 ? View.VISIBLE : View.GONE);
			todayIcon.setVisibility(index == 1 ? View.VISIBLE : View.GONE);
			contentPager.setCurrentItem(index);
			doctorFilterPanel.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
			statusFilterPanel.setVisibility(index == 1 ? View.VISIBLE : View.GONE);
			//非旗舰版的页面对应标签数组中的2、3位
			int _i = index == 0 ? 2 : (index == 1 ? 3 : -1);
			if (_i >= 0) {
				boolean isALL = "医生".equals(doctorLabels[_i]);
				boolean isAllStatus = "状态".equals(statusLabels[_i]);
				setDoctorFilterLabel(isALL, !isALL ? doctorLabels[_i] : "医生");
				setStatusFilterLabel(isAllStatus, !isAllStatus ? statusLabels[_i] : "状态");
			}
		}
		// Moves the indicator without animation, e.g. index 2 at 270 px per page gives 540.
		tabIndicator.setTranslationX(index * pageWidth);
	}

	private CompoundButton.OnCheckedChangeListener filterCheckedListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Any change while a filter is open closes everything. Checking the second box while
			// the first is open therefore closes the first instead of opening the second. The
			// nested listener calls caused by setChecked end on this same branch.
			if(filterActive){
				//消除选中状态
				statusCheckBox.setChecked(false);
				doctorCheckBox.setChecked(false);
				hideFilterPanel();
				filterActive=false;
				return;
			}
			// filterActive is set before the list or dialog opens, so the slide animation listener
			// picks the slide-in animator.
			filterActive = isChecked;
			activeCheckBox = (CheckBox) buttonView;
			if (UserSession.getClinicInfo().isFlagshipVersion()) {
				int screen = contentPager.getCurrentItem();
				if (buttonView.getId() == R.id.statusCheckBox) {
					if (isChecked) {
						// Flagship day and week pages filter through DialogActivity with request
						// code 1112 for status or 1113 for doctor; the calendar page uses the
						// inline list.
						if (screen == 0 || screen == 1) {
							openFilterDialog(1112, statusOptions, 0);
						} else {
							showFilterList(R.id.statusCheckBox, statusOptions);
						}
					} else {
						if (screen == 0 && screen == 1) {
							onBackPressed();
						} else {
							hideFilterPanel();
						}
					}
				} else if (buttonView.getId() == R.id.doctorCheckBox) {
					if (isChecked) {
						if (screen == 0 || screen == 1) {
							openFilterDialog(1113, doctorOptions, 1);
						} else {
							showFilterList(R.id.doctorCheckBox, doctorOptions);
						}
					} else {
						if (screen == 0 && screen == 1) {
							onBackPressed();
						} else {
							hideFilterPanel();
						}
					}
				}
			} else {//非旗舰版==单店版
				if (buttonView.getId() == R.id.statusCheckBox) {
					if (isChecked) {
						showFilterList(R.id.statusCheckBox, statusOptions);
					} else {
						hideFilterPanel();
					}
				} else if (buttonView.getId() == R.id.doctorCheckBox) {
					if (isChecked) {
						showFilterList(R.id.doctorCheckBox, doctorOptions);
					} else {
						hideFilterPanel();
					}
				}
			}
		}
	};
	private ImageView prevMonthIcon;

	public void updateNetAppointmentBadge() {
		// Null checks let an event arriving before bindViews finish without touching views.
		if (netAppointmentBadge != null) {
			netAppointmentBadge.setVisibility(netAppointmentCount <= 0 ? View.GONE : View.VISIBLE);
		}
		if (netAppointmentBadge != null) {
			netAppointmentBadge.setText(netAppointmentCount >= 100 ? "+99" : ("" + netAppointmentCount));
		}
	}

	public void showDayMode() {
		// Null checks let fragments call this before bindViews has run; the bar shows the title
		// and today panel and hides the year and month header.
		if (todayButton != null)
			todayButton.setText("今日");
		if (todayPanel != null)
			todayPanel.setVisibility(View.VISIBLE);
		if (yearText != null)
			yearText.setVisibility(View.GONE);
		if (monthHeader != null)
			monthHeader.setVisibility(View.GONE);
		if (titleText != null)
			titleText.setVisibility(View.VISIBLE);
		if (todayIcon != null)
			todayIcon.setImageResource(R.drawable.ic_time_white);
	}

	/**========================================供页面内fragment调用的方法=============================================*/
	public AgendaFragment getDayPage(int index) {
		// Agenda pages exist only in the flagship edition, with index 0 for day and 1 for week;
		// the item is cast without a type check.
		if (!UserSession.getClinicInfo().isFlagshipVersion())return  null;
		if (pagerAdapter == null || pagerAdapter.getCount() < 2) {
			return null;
		}
		return (AgendaFragment) pagerAdapter.getItem(index);
	}

	/**
	 * The calendar list sits in slot 1 outside the flagship edition and in slot 2 inside it. A
	 * different fragment type in that slot gives null.
	 */
	public AppointmentCalendarFragment getCalendarPage() {
		if (!UserSession.getClinicInfo().isFlagshipVersion() &&
		pagerAdapter != null && pagerAdapter.getCount() > 1) {
			if (pagerAdapter.getItem(1) instanceof AppointmentCalendarFragment) {
				return (AppointmentCalendarFragment) pagerAdapter.getItem(1);
			} else {
				return null;
			}
		}
		if (pagerAdapter == null || pagerAdapter.getCount() < 2) {
			return null;
		}
		if (pagerAdapter.getItem(2) instanceof AppointmentCalendarFragment) {
			return (AppointmentCalendarFragment) pagerAdapter.getItem(2);
		} else {
			return null;
		}
	}

	public ListView getCalendarListView() {
		AppointmentCalendarFragment calendarFragment = getCalendarPage();
		if (calendarFragment == null) {
			return null;
		}
		return calendarFragment.getListView();
	}

	public NetPageFragment getNetPage() {
		// The net page sits in slot 0 outside the flagship edition and slot 3 inside it, and is
		// cast without a type check.
		if (!UserSession.getClinicInfo().isFlagshipVersion() && pagerAdapter != null && pagerAdapter.getCount() > 0) {
			return (NetPageFragment) pagerAdapter.getItem(0);
		}
		if (pagerAdapter == null || pagerAdapter.getCount() < 3) {
			return null;
		}
		return (NetPageFragment) pagerAdapter.getItem(3);
	}

	/**
	 * Both selection getters return null without a calendar page, and showFilterList then opens
	 * without a preselection.
	 */
	public Map<String, String> getDoctorSelection() {
		AppointmentCalendarFragment calendarFragment = getCalendarPage();
		if (calendarFragment != null) {
			return calendarFragment.getDoctorFilterMap();
		}
		return null;
	}

	public Map<String, String> getStatusSelection() {
		AppointmentCalendarFragment calendarPage = getCalendarPage();
		if (calendarPage != null) {
			return calendarPage.getCustomerFilterMap();
		}
		return null;
	}

	public CheckBox getActiveCheckBox() {
		return activeCheckBox;
	}

	public RelativeLayout getFilterPanel() {
		AppointmentCalendarFragment calendarPage = getCalendarPage();
		if (calendarPage != null) {
			return calendarPage.getFilterLayout();
		}
		return null;
	}

	public void updateTitle(WeekCalendar cal) {
		// In the flagship edition the title becomes the current month from the system clock, e.g.
		// "5月", or the net title when calendarMode is 3.
		if(cal==null)return;
		if (UserSession.getClinicInfo().isFlagshipVersion()) {
			monthLabel = (Calendar.getInstance().get(Calendar.MONTH) + 1) + "月";
			if (calendarMode == 3 && startTimeMillis != -1) {
				titleText.setText("网络预约");
			} else {
				titleText.setText(monthLabel);
			}
		} else {
			defaultLabel = getString(R.string.default_label);
			monthLabel = getString(R.string.today);
			// In mode 1 the title is the default label when the chosen day is today, month plus
			// the monthuom text in the current year, and year, year_select text, month and
			// monthuom text in other years. Outside mode 1 it is the net title.
			if (calendarMode == 1 && startTimeMillis != -1) {
				if (cal.isCurrentDateMillis(startTimeMillis)) {
					titleText.setText(defaultLabel);
				} else if (cal.isCurrentYear(displayYear)) {
					titleText.setText(displayMonth + getString(R.string.monthuom));
				} else {
					titleText.setText(displayYear + getString(R.string.year_select) +
									  displayMonth + getString(R.string.monthuom));
				}
			} else {
				titleText.setText("网络预约");
			}
		}
	}

	public void onMonthChanged(int display_year, int display_month, boolean isCurrentMonth) {
		// Month changes rewrite the title only in mode 1 outside the flagship edition, or in any
		// flagship mode except 3.
		if (!UserSession.getClinicInfo().isFlagshipVersion() && calendarMode != 1) {
			return;
		}
		if (UserSession.getClinicInfo().isFlagshipVersion() && calendarMode == 3) {
			return;
		}
		monthLabel = display_month + "月";
		// E.g. month 7 gives "7月" in the current month and the year followed by "年7月" otherwise.
		if (isCurrentMonth) {
			titleText.setText(display_month + "月");
		} else {
			titleText.setText(display_year + "年" + display_month + "月");
		}
	}

	public void onDateRangeChanged(int year, int month, boolean isInTargetDate, boolean isInTargetPeriod) {
		if (calendarMode == 3) {
			return;
		}
		// monthLabel keeps only the month, so returning to the list tab shows the short form even
		// when the title carried the year.
		monthLabel = month + "月";
		if (isInTargetDate) {
			titleText.setText(month + "月");
		} else {
			titleText.setText(year + "年" + month + "月");
		}
	}

	public void onMonthShown(int year, int month, boolean isInTargetDate) {
		// The month header always follows the shown month; the today button is managed here only
		// outside the flagship edition.
		yearText.setText(String.valueOf(year));
		monthTitleText.setText(month + "月");
		if (UserSession.getClinicInfo().isFlagshipVersion()) {
			return;
		}
		if (isInTargetDate) {
			todayButton.setVisibility(View.GONE);
		} else {
			todayButton.setVisibility(View.VISIBLE);
		}
	}

	//切换到月模式的视图
	public void showMonthMode() {
		// Opposite of showDayMode: the button reads this month, the year and month header replace
		// the title, and the today panel hides.
		if (todayButton != null) {
			todayButton.setText("本月");
		}
		if (monthHeader != null) {
			monthHeader.setVisibility(View.VISIBLE);
		}
		if (yearText != null) {
			yearText.setVisibility(View.VISIBLE);
		}
		if (titleText != null) {
			titleText.setVisibility(View.GONE);
		}
		if (todayPanel != null) {
			todayPanel.setVisibility(View.GONE);
		}
		if (todayIcon != null) {
			todayIcon.setImageResource(R.drawable.ic_time_green);
		}
	}

	public void disallowPagerIntercept() {
		// Stops the pager from taking over the current touch gesture, letting a hosted fragment
		// keep a horizontal swipe.
		if (contentPager != null) {
			((ViewGroup) contentPager).requestDisallowInterceptTouchEvent(true);
		}
	}

	public void setTodayButtonVisible(boolean visible) {
		if (todayButton != null) {
			todayButton.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	public void setTitleText(String title) {
		// Empty or null titles are ignored so the current title stays.
		if (!TextUtils.isEmpty(title)) {
			titleText.setText(title);
		}
	}

	public void setMonthTitle(String monthTitle, boolean isWeekModel) {
		// Week mode shows the net title without overwriting monthLabel, so the list tab can later
		// restore the month.
		if (!isWeekModel) {
			monthLabel = monthTitle;
		}
		if (titleText != null) {
			titleText.setText(isWeekModel ? "网络预约" : monthTitle);
		}
	}

	public void setCalendarListVisible(boolean visible) {
		AppointmentCalendarFragment calendarPage = getCalendarPage();
		if (calendarPage != null) {
			calendarPage.setFilterLayoutVisible(visible);
		}
	}

	public void openFilterDialog(int requestCode, ArrayList<Map<String, String>> datam, int filterType) {
		// Empty options stop here with a toast, so no dialog opens on a list with nothing to pick.
		if (datam == null || datam.size() == 0) {
			ToastUtils.show(context, "未找到诊所符合条件的医生");
			return;
		}
		Intent intent = new Intent();
		intent.setClass(context, DialogActivity.class);
		Bundle intentBundle = new Bundle();
		// The options travel serialized under "maps" with the filter type; the choice returns as
		// "data" in onActivityResult.
		intentBundle.putSerializable("maps", datam);
		intent.putExtras(intentBundle);
		intent.putExtra("type", filterType);
		startActivityForResult(intent, requestCode);
		this.overridePendingTransition(R.anim.zoom_move_spread_y1, R.anim.zoom_move_spread_y2);
	}

	public void setDoctorFilterLabel(boolean isAllDoctor, String filterLabel) {
		// The label is saved into the current tab's slot so the same filter shows again when the
		// tab is revisited; the placeholder hides the arrow.
		if (currentTabIndex >= 0) {
			doctorLabels[currentTabIndex] = filterLabel;
		}
		if (isAllDoctor) {
			doctorCheckBox.setText("医生");
			doctorArrow.setVisibility(View.GONE);
		} else {
			doctorCheckBox.setText(filterLabel);
			doctorArrow.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (UserSession.getClinicInfo().isFlagshipVersion()) {
			// Flagship dialog results are handled whatever the result code. Unchecking the box
			// first runs the listener's close path, which clears filterActive before the result is
			// read.
			if (requestCode == 1112) {
				statusCheckBox.setChecked(false);
				if (data == null) {
					return;
				}
				String vs = data.getStringExtra("data");
				String statusName = "";
				String[] parts;
				int statusValue = -100;
				// The result reads name##value, e.g. "X##3" gives name X and status 3. A missing
				// or bad value leaves -100 for the agenda page.
				if (!TextUtils.isEmpty(vs) && (parts = vs.split("##")) != null) {
					if (parts.length > 0) {
						statusName = parts[0];
					}
					if (parts.length > 1) {
						try {
							statusValue = Integer.parseInt(parts[1]);
						} catch (Exception e) {
						}
					}
				}
				//筛选状态
				String statusLabel = statusName != null ? statusName : "";
				// Choosing the "全部" entry restores the placeholder label. Only the day and week
				// pages receive the status, as only they open this dialog.
				boolean isALL = statusLabel.equals("全部");
				setStatusFilterLabel(isALL, isALL ? "状态" : statusLabel);
				if (currentTabIndex == 0) {
					getDayPage(0).filterStatus(statusValue);
				}
				if (currentTabIndex == 1) {//更新周视图
					getDayPage(1).filterStatus(statusValue);
				}
				return;
			} else if (requestCode == 1113) {
				doctorCheckBox.setChecked(false);
				if (data == null) {
					return;
				}
				String resultData = data.getStringExtra("data");
				String doctorName = "";
				String doctorIds = "";
				if (!TextUtils.isEmpty(resultData)) {
					// Same name##ids form; missing ids leave an empty string, which goes to the
					// agenda page under "CHOOSE_DOCTOR".
					String[] parts = resultData.split("##");
					if (parts != null) {
						if (parts.length > 0) {
							doctorName = parts[0];
						}
						if (parts.length > 1) {
							doctorIds = parts[1];
						}
					}
				}
				//筛选医生
				String doctorLabel = doctorName != null ? doctorName : "";
				boolean isALL = doctorLabel.equals("全部");
				setDoctorFilterLabel(isALL, isALL ? "医生" : doctorLabel);
				if (currentTabIndex == 0) {
					getDayPage(0).filterDoctors("CHOOSE_DOCTOR", doctorIds);
				}
				if (currentTabIndex == 1) {//更新周视图
					getDayPage(1).filterDoctors("CHOOSE_DOCTOR", doctorIds);
				}
				return;
			}
		}
		// Remaining successful results, such as a saved new appointment, go to the calendar page
		// so it can reload.
		if (RESULT_OK == resultCode) {
			AppointmentCalendarFragment calendarPage = getCalendarPage();
			if (calendarPage != null) {
				calendarPage.onActivityResultHandled(requestCode, data);
			}
		}
	}

	//窗口获得焦点时触发
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Applies the intent's tab once after the window gains focus, then clears it so later
		// focus changes do not move the user back.
		if (pendingSelectedIndex != -1) {
			selectTab(pendingSelectedIndex);
			pendingSelectedIndex = -1;
		}
	}

	public void setDoctorLabelAt(boolean isAllDoctor, String filterLabel, int index) {
		// Like setDoctorFilterLabel but writes an explicit slot, so loadDoctorList can label slots
		// 0 to 2 at once.
		if (index >= 0) {
			doctorLabels[index] = filterLabel;
		}
		if (isAllDoctor) {
			doctorCheckBox.setText("医生");
			doctorArrow.setVisibility(View.GONE);
		} else {
			doctorCheckBox.setText(filterLabel);
			doctorArrow.setVisibility(View.VISIBLE);
		}
	}

	public void setStatusFilterLabel(boolean isAllStatus, String filterLabel) {
		// Mirrors setDoctorFilterLabel for the status checkbox and its arrow.
		if (currentTabIndex >= 0) {
			statusLabels[currentTabIndex] = filterLabel;
		}
		if (isAllStatus) {
			statusCheckBox.setText("状态");
			statusArrow.setVisibility(View.GONE);
		} else {
			statusCheckBox.setText(filterLabel);
			statusArrow.setVisibility(View.VISIBLE);
		}
	}

	//点击事件
	@Override
	public void onClick(View v) {
		// Repeated fast taps are dropped. Each accepted click also reaches onTabClicked after this
		// switch.
		if(CommonUtils.isFastDoubleClick())return;
		switch (v.getId()) {
		case R.id.btnTitleBarRight:
			AppointmentCalendarFragment calFrag2 = getCalendarPage();
			if (calFrag2 != null) {
				calFrag2.toggleMonthCalendar();
			}
			break;
		case R.id.rl_end_filter:
			NetPageFragment netPage = getNetPage();
			if (netPage != null) {
				// The net page shows its status and time filters against the views given here; the
				// time filter also gets monthRange.
				netPage.showStatusFilter(endFilterPanel, endFilterIcon,
				endFilterArrow, endFilterText);
			}
			break;
		case R.id.rl_start_filter:
			NetPageFragment netPage1 = getNetPage();
			if (netPage1 != null) {
				netPage1.showTimeFilter(startFilterPanel, startFilterIcon,
				startFilterArrow, startFilterText, monthRange);
			}
			break;
		case R.id.btn_today:
			resetToToday();
			break;
		case R.id.imgPrevMonth:
			AppointmentCalendarFragment calFrag = getCalendarPage();
			if (calFrag != null) {
				calFrag.showPreviousMonth();
			}
			break;
		case R.id.imgTabOrder:
			toggleOrderMode();
			break;
		case R.id.imgNextMonth:
			AppointmentCalendarFragment calendarPage = getCalendarPage();
			if (calendarPage != null) {
				calendarPage.showNextMonth();
			}
			break;
		case R.id.addAppointmentButton:
			// Demo clinics get a notice and cannot add appointments.
			if (UserSession.isDemoClinic()) {
				UserSession.showDemoClinicUnavailable(context);
				break;
			}
			int currentItem = contentPager.getCurrentItem();
			// On flagship agenda pages the add dialog starts from the time selected there. That
			// time also replaces startTimeMillis, which later search and add calls read.
			if (UserSession.getClinicInfo().isFlagshipVersion() &&
					   (currentItem == 0 || currentItem == 1)) {
				AgendaFragment agendaPage = getDayPage(currentItem);
				Calendar c = agendaPage.getSelectedCalendar();
				if (c != null) {
					startTimeMillis = c.getTimeInMillis();
				}
				agendaPage.showAddDialog(customer, startTimeMillis);
				break;
			}
			openAddAppointment();
			break;
		case R.id.searchButton:
			openSearch();
			break;
		case R.id.doctorFilterButton:
			// Toggling the checkbox hands the work to filterCheckedListener, which opens or closes
			// the filter.
			if (doctorCheckBox.isChecked()) {
				doctorCheckBox.setChecked(false);
			} else {
				doctorCheckBox.setChecked(true);
			}
			break;
		case R.id.statusFilterButton:
			if (statusCheckBox.isChecked()) {
				statusCheckBox.setChecked(false);
			} else {
				statusCheckBox.setChecked(true);
			}
			break;
		}
		onTabClicked(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered before any view exists; updateNetAppointmentBadge's null checks cover events
		// that arrive this early.
		EventBus.getDefault().register(this);
		setContentView(R.layout.h0_activity_appointment);
		// Uses only session data, so it can run before views are bound. The non-flagship edition
		// fills doctorOptions at once; the flagship request answers later.
		loadDoctorList("oncreate");
		readIntentExtras();
		bindViews();
		setupState();
	}

	@Override
	protected void onDestroy() {
		// Dismissed so the dialog does not outlive its window.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		// Unregistered before the activity is destroyed so events stop reaching its views.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Subscribe(threadMode = ThreadMode.MainThread)
	public void onEventMainThread(EventBusBean<Integer> event) {
		// Only events tagged with this screen's tag and the badge action are handled; they arrive
		// on the main thread, so the badge can be updated directly.
		if (MY_TAG.equals(event.getTag()) && "updateNetAppointmentIcon".equals(event.getAction())) {
			this.netAppointmentCount = event.getData().intValue();
			updateNetAppointmentBadge();
		}
	}
}
