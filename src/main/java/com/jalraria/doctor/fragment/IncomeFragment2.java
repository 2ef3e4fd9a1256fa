/*
 * Shows one period's income summary (day, month or year) with a trend chart and links to detail
 * screens. onCreate reads the business, start date and period type from the arguments, then moves
 * the start date to the first day of its month or year. onActivityCreated sets the titles and
 * computes startTime, endTime and periodType, then posts a delayed message that starts the summary
 * request. The result arrives in OnResponseResults, which replaces business and refills the chart
 * and figures. The click handlers open other screens with the same startTime and endTime, so they
 * rely on updateDateLabels having run first.
 */
package com.jalraria.doctor.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.api.BusinessRequest;
import com.jalraria.doctor.core.task.AsyncRequestTask;
import com.jalraria.doctor.app.activity.B01_ExpendListActivity;
import com.jalraria.doctor.app.activity.B2_HotItemActivity;
import com.jalraria.doctor.app.activity.B2_RealIncomeDetailActivity;
import com.jalraria.doctor.app.activity.B3_DoctorRankActivity;
import com.jalraria.doctor.app.activity.B7_TotalPeriodActivity;
import com.jalraria.doctor.app.activity.BrowseActivity;
import com.jalraria.doctor.app.basedata.ApiInterface;
import com.jalraria.doctor.app.basedata.CurrentClinicPrivileges;
import com.jalraria.doctor.app.bean.Business;
import com.jalraria.doctor.app.bean.ClinicInfo;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.utils.chart.PolylineChartView;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class IncomeFragment2 extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
		View.OnClickListener, ResponseResultInterface {

	private View professionalView;
	private TextView prepaidLabel;
	private TextView memberChargeLabel;
	private TextView expenseLabel;
	private TextView payoutText; // 支出
	private TextView advancePayText; // 预交
	private TextView vipFeeText; // 会员充值

	private PolylineChartView chartView;

	private TextView patientCountText; // 就诊人次
	private TextView incomeTitle;
	private TextView dateText;

	private SwipeRefreshLayout refreshLayout;

	private TextView discountFeeText; // 折后收入
	private TextView payFeeText; // 实际收入
	private TextView totalFeeText; // 治疗总额

	private int periodMode = 0; // 0: day; 1: month; 2: year

	private View patientIndicator;
	private TextView incomeLabel;
	private TextView treatmentLabel;
	private TextView consumeLabel;
	private TextView refundLabel;
	private TextView debtLabel;
	private TextView professionalLabel;
	private RelativeLayout periodSwitchLayout;
	private TextView beginDebtsText;
	private RelativeLayout totalPeriodLayout;
	private TextView endDebtsText;

	private Business business;
	private String startTime;
	private String endTime;

	/**
	 * Start of the shown period. After onCreate it is the 1st of its month in month mode and
	 * January 1st in year mode, and updateDateLabels derives startTime and endTime from it.
	 */
	private Date startDate;

	/**
	 * Period prefix put in front of every label and sent as the title extra. updateDateLabels
	 * replaces it with a today/that-day wording, or a current/selected month or year wording.
	 */
	private String title = "当";

	/**
	 * Stays null unless loadData runs without privilege 10802. In that case it holds the clinic's
	 * koalaid, which openDoctorPeriod also sends.
	 */
	private String doctorId = null;
	/**
	 * Period name sent with the summary request: "day", "month" or "year", set by
	 * updateDateLabels.
	 */
	private String periodType;

	private Context hostContext;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			 Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.c08_2_income_sketch_pager_item, null);
		initViews(v);
		return v;
	}

	private void initViews(View view) {
		view.findViewById(R.id.c08_2_payout_button).setOnClickListener(this);
		view.findViewById(R.id.c08_2_income_detail_label_bar_layout).setVisibility(View.VISIBLE);
		
		if (CurrentClinicPrivileges.hasPrivilege10802() == false) { // 判断权益
			// 无10802权益时隐藏支出明细入口
			view.findViewById(R.id.c08_2_payout_button).setVisibility(View.GONE);
			view.findViewById(R.id.c08_2_expense_detail_layout).setVisibility(View.GONE);
		} else {	
			view.findViewById(R.id.c08_2_payout_button).setVisibility(View.VISIBLE);
			view.findViewById(R.id.c08_2_expense_detail_layout).setVisibility(View.VISIBLE);
		}
		
		professionalView = view.findViewById(R.id.c08_2_income_type_2_layout);

		prepaidLabel = (TextView) view.findViewById(R.id.c08_2_prepaid_label_text_view);
		memberChargeLabel = (TextView) view.findViewById(R.id.c08_2_member_charge_label_text_view);
		expenseLabel = (TextView) view.findViewById(R.id.c08_2_expense_label_text_view);
		payoutText = (TextView) view.findViewById(R.id.c08_2_payout_text_view);
		advancePayText = (TextView) view.findViewById(R.id.c08_2_advance_pay_text_view);
		vipFeeText = (TextView) view.findViewById(R.id.c08_2_member_charge_text_view);

		chartView = (PolylineChartView) view.findViewById(R.id.c08_2_polyline_chart_view);

		incomeTitle = (TextView) view.findViewById(R.id.c08_2_income_title_text_view);
		dateText = (TextView) view.findViewById(R.id.c08_2_date_text_view);
		refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.c08_2_income_swipe_layout);
		refreshLayout.setColorSchemeResources(android.R.color.holo_red_light,
				android.R.color.holo_green_light,
				android.R.color.holo_blue_bright,
				android.R.color.holo_orange_light);
		refreshLayout.setOnRefreshListener(this);

		view.findViewById(R.id.c08_2_income_detail_button).setOnClickListener(this);
		view.findViewById(R.id.c08_2_treatment_detail_button).setOnClickListener(this);
		View rankView = view.findViewById(R.id.c08_2_doctor_ranking_button);

		// On flagship clinics the ranking button is enabled only with the 10803 list privilege,
		// and its icon is removed when it is disabled. A disabled view gets no clicks even though
		// the listener below is still attached. On other clinics the button stays as laid out.
		if (UserSession.getCurrentClinic().isFlagshipVersion()) {
			boolean enable = CurrentClinicPrivileges.hasPrivilege10803List();
			rankView.setEnabled(enable);
			View imageView = view.findViewById(R.id.c08_2_doctor_ranking_icon_image_view);
			int visibility = enable ? View.VISIBLE : View.GONE;
			imageView.setVisibility(visibility);
		}

		rankView.setOnClickListener(this);
		view.findViewById(R.id.c08_2_hot_item_button).setOnClickListener(this);

		discountFeeText = (TextView) view.findViewById(R.id.c08_2_real_fee_text_view);
		payFeeText = (TextView) view.findViewById(R.id.c08_2_pay_fee_text_view);
		totalFeeText = (TextView) view.findViewById(R.id.c08_2_total_fee_text_view);
		patientCountText = (TextView) view.findViewById(R.id.c08_2_patient_count_text_view);

		incomeLabel = (TextView) view.findViewById(R.id.c08_2_income_label_text_view);
		patientIndicator = view.findViewById(R.id.c08_2_patient_detail_indicator_image_view);

		treatmentLabel = (TextView) view.findViewById(R.id.c08_2_treatment_label_text_view);
		consumeLabel = (TextView) view.findViewById(R.id.c08_2_consume_label_text_view);
		refundLabel = (TextView) view.findViewById(R.id.c08_2_refund_label_text_view);
		debtLabel = (TextView) view.findViewById(R.id.c08_2_debt_label_text_view);

		professionalLabel = (TextView) view.findViewById(R.id.c08_2_real_fee_label_text_view);

		periodSwitchLayout = (RelativeLayout) view.findViewById(R.id.c08_2_income_period_month_layout);
		beginDebtsText = (TextView) view.findViewById(R.id.c08_2_income_period_begin_debt_text_view);

		totalPeriodLayout = (RelativeLayout) view.findViewById(R.id.c08_2_income_total_period_layout);
		endDebtsText = (TextView) view.findViewById(R.id.c08_2_income_period_end_debt_text_view);

		// This layout is hidden in day mode by updateDateLabels, so the doctor period screen can
		// only be opened for month and year.
		totalPeriodLayout.setOnClickListener(this);
	}

	/**
	 * Opens the expense list with the period-prefixed title and the current time range, so
	 * startTime and endTime must already be set.
	 */
	private void openExpenseDetail() {
		Intent intent = new Intent(hostContext, B01_ExpendListActivity.class);
		intent.putExtra("title", title + "支出明细");
		intent.putExtra("starttime", startTime);
		intent.putExtra("endtime", endTime);
		startActivity(intent);
	}

	/**
	 * Passes the summary object currently held. Before the first response this is the one from the
	 * arguments, or an empty Business.
	 */
	private void openDoctorPeriod() {
		Intent intent = new Intent();
		intent.setClass(hostContext, B7_TotalPeriodActivity.class);
		intent.putExtra("business", business);
		intent.putExtra("doctorId", doctorId);
		intent.putExtra("starttime", startTime);
		intent.putExtra("endtime", endTime);
		startActivity(intent);
	}

	private void openDoctorRank() {
		Intent intent = new Intent();
		intent.setClass(hostContext, B3_DoctorRankActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("type", periodMode);
		intent.putExtra("starttime", startTime);
		intent.putExtra("endtime", endTime);
		startActivity(intent);
	}

	/**
	 * Sends the same title, type and range extras as openDoctorRank and openDetail, with
	 * periodMode as the type.
	 */
	private void openHotItems() {
		Intent intent = new Intent();
		intent.putExtra("title", title);
		intent.setClass(hostContext, B2_HotItemActivity.class);
		intent.putExtra("type", periodMode);
		intent.putExtra("starttime", startTime);
		intent.putExtra("endtime", endTime);
		startActivity(intent);
	}

	/**
	 * Nothing opens when the patient count is zero, matching updateSummary, which hides the
	 * indicator in that case.
	 */
	private void openWebPage() {
		if (business.getIntPatient() == 0)
			return;

		ClinicInfo clinic = UserSession.getCurrentClinic();

		// This local variable, not the field, goes into the URL. It holds the clinic's koalaid
		// only when privilege 10802 is missing.
		String doctorId = null;
		if (!CurrentClinicPrivileges.hasPrivilege10802()) {
			doctorId = clinic.getKoalaid();
		}

		String url = null;
		// The host is chosen by the ApiInterface flags, and IS_Malong equal to 1 takes precedence
		// over IS_DEBUG. The query carries the clinic id, the time range and the doctor id.
		if (ApiInterface.IS_Malong == 1) {
			url = "https://partner.example/AppCall/index.php?clinicid="
					+ clinic.getClinicid() + "&starttime="+ startTime + "&endtime=" + endTime + "&doctorid="+ doctorId;
		} else if (ApiInterface.IS_DEBUG) {
			url = "https://debug.example/AppCall/index.php?clinicid="
					+ clinic.getClinicid() + "&starttime=" + startTime
					+ "&endtime=" + endTime + "&doctorid=" + doctorId;
		} else {
			url = "https://service.example/AppCall/index.php?clinicid="
					+ clinic.getClinicid() + "&starttime=" + startTime
					+ "&endtime=" + endTime + "&doctorid=" + doctorId;
		}

		Intent intent = new Intent();
		intent.setClass(hostContext, BrowseActivity.class);
		intent.putExtra("isShare", false);
		intent.putExtra("url", url);
		// The browse screen title reuses whatever text consumeLabel currently shows.
		intent.putExtra("title", consumeLabel.getText());
		intent.putExtra("description", "");
		startActivity(intent);
	}

	private void openDetail() {
		Intent intent = new Intent();
		intent.putExtra("title", title);
		intent.setClass(hostContext, B2_RealIncomeDetailActivity.class);
		intent.putExtra("type", periodMode);
		intent.putExtra("starttime", startTime);
		intent.putExtra("endtime", endTime);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		// A click that comes too soon after the previous one is dropped, so a double tap does not
		// open a screen twice.
		if (CommonUtils.isRapidRepeatTwoHundredMs()) {
			return;
		}

		switch (v.getId()) {
		case R.id.c08_2_payout_button:
			openExpenseDetail();
			break;
		case R.id.c08_2_income_total_period_layout:
			openDoctorPeriod();
			break;
		case R.id.c08_2_doctor_ranking_button:
			openDoctorRank();
			break;
		case R.id.c08_2_hot_item_button:
			openHotItems();
			break;
		case R.id.c08_2_income_detail_button: // 收益明细
			openDetail();
			break;
		case R.id.c08_2_treatment_detail_button: // 就诊人次详情
			openWebPage();
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		// A pull-to-refresh repeats the request with the same time range, because only
		// updateDateLabels changes that range.
		loadData();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hostContext = this.getActivity();
		Bundle args = getArguments();
		// getArguments must not be null. A missing business falls back to an empty Business, so
		// the later getters still have an object.
		business = (Business) args.getSerializable("business");

		if (business == null) {
			business = new Business();
		}

		startDate = (Date) args.getSerializable("startdate");
		// getInt returns 0 when "type" is missing, so the default is the day view. For example, a
		// start date on the 17th becomes the 1st of that month in month mode; in year mode it also
		// moves to January.
		periodMode = args.getInt("type");
		if (periodMode == 1) { // 月统计：日期设为当月一号
			startDate.setDate(1);
		} else if (periodMode == 2) { // 年统计：日期设为当年一月一号
			startDate.setDate(1);
			startDate.setMonth(0);
		}
	}

	/**
	 * Runs once after the delay posted by onActivityCreated. It shows the refresh spinner and
	 * starts loadData; OnResponseResults later stops the spinner.
	 */
	private Handler refreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			refreshLayout.setRefreshing(true);
			loadData();
		}
	};

	private void loadData() {
		// The task id is handed back to OnResponseResults, which does not check it. The object
		// returned below becomes the result passed there.
		new AsyncRequestTask(hostContext, 800501, this) {
			@Override
			public Object executeRunnableRequestData() {
				ClinicInfo clinic = UserSession.getCurrentClinic();
				clinic.getRttype();
				if (CurrentClinicPrivileges.hasPrivilege10802() == false) {
					doctorId = clinic.getKoalaid();
				}
				return BusinessRequest.getBusinessSummary(hostContext, clinic.getClinicid(), doctorId, startTime,
						endTime, periodType, clinic.getIsprofessional(), periodMode);
			}
		};
	}

	@Override
	public void OnResponseResults(int taskId, Object result) {
		if (refreshLayout != null && refreshLayout.isRefreshing()) {
			refreshLayout.setRefreshing(false); 
		}
		// The cast expects a Business. A null result becomes an empty Business, so updateSummary
		// and openWebPage can still call its getters.
		business = (Business) result;
		if (business == null) {
			business = new Business();
		}

		updateSummary();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// updateTitles must run first because it sets the startTime, endTime and periodType that
		// the request reads. The request itself starts 300 ms later through refreshHandler.
		updateTitles();
		Message message = refreshHandler.obtainMessage();
		refreshHandler.sendMessageDelayed(message, 300);
	}

	/**
	 * Each mode groups the raw values into buckets and labels only the two ends of the x axis. In
	 * month mode the right label comes from the month's length, so a 30-day month gives "01日" and
	 * "30日". Any other periodMode leaves the chart untouched.
	 */
	private void updateChart() {
		List<Double> values = null;
		switch (periodMode) {
		case 0:
			values = buildDayValues(business.getValues());
			chartView.setXLabels(new String[] { "08:00", "22:00" });
			chartView.setDayValues(values);
			break;
		case 1:
			values = buildMonthValues(business.getValues());
			int days = chartView.daysInMonth(startDate);
			chartView.setXLabels(new String[] { "01日", days + "日" });
			chartView.setMonthValues(values, startDate);
			break;
		case 2:
			values = buildYearValues(business.getValues());
			chartView.setXLabels(new String[] { "1月", "12月" });

			chartView.setYearValues(values, startDate);
			break;
		}
	}

	private void updateTitles() {
		if (CurrentClinicPrivileges.hasPrivilege10802() == false) { // 判断权益
			incomeTitle.setText("我的实收业绩(元)"); // 无10802权益时显示“我的”实收业绩
		} else {
			incomeTitle.setText("诊所实收业绩(元)"); // 有10802权益时显示“诊所”实收业绩
		}

		// The professional section is only ever made visible here, when getIsprofessional returns
		// 1; otherwise it keeps the layout's visibility.
		int professional = UserSession.getCurrentClinic().getIsprofessional();
		if (1 == professional) {
			professionalView.setVisibility(View.VISIBLE);
		}

		updateDateLabels();
	}

	/**
	 * Sums hourly values into eight two-hour buckets. Bucket 0 takes hours before 8, buckets 1 to
	 * 6 take 8–9 through 18–19, and bucket 7 takes 20 and later. Example: {9: 100.0, 21: 50.0, 3:
	 * 10.0} gives 10, 100, 0, 0, 0, 0, 0, 50. Unlike the month and year versions, an empty map
	 * yields eight zeros rather than null.
	 */
	private List<Double> buildDayValues(HashMap<Integer, Double> values) {
		Double[] result = new Double[8];
		for (int i = 0; i < 8; i++) {
			result[i] = 0.;
		}

		for (Integer hour : values.keySet()) {
			double v = values.get(hour);
			if (hour >= 20) {
				result[7] += v;
			} else if (hour >= 18) {
				result[6] += v;
			} else if (hour >= 16) {
				result[5] += v;
			} else if (hour >= 14) {
				result[4] += v;
			} else if (hour >= 12) {
				result[3] += v;
			} else if (hour >= 10) {
				result[2] += v;
			} else if (hour >= 8) {
				result[1] += v;
			} else {
				result[0] += v;
			}
		}
		return Arrays.asList(result);
	}

	/**
	 * Sums daily values into six buckets: days below 5, 5–9, 10–14, 15–19, 20–24, and 25 onward.
	 * For example, day 7 goes to bucket 1 and day 31 to bucket 5. A null or empty map returns null
	 * instead of a list.
	 */
	private List<Double> buildMonthValues(HashMap<Integer, Double> values) {
		if (values == null || values.isEmpty()) {
			return null;
		}

		Double[] result = new Double[6];
		for (int i = 0; i < 6; i++) {
			result[i] = 0.;
		}

		for (Integer day : values.keySet()) {
			double v = values.get(day);
			if (day >= 25) {
				result[5] += v;
			} else if (day >= 20) {
				result[4] += v;
			} else if (day >= 15) {
				result[3] += v;
			} else if (day >= 10) {
				result[2] += v;
			} else if (day >= 5) {
				result[1] += v;
			} else {
				result[0] += v;
			}
		}
		return Arrays.asList(result);
	}

	/**
	 * Sums month values into six buckets: keys below 3, 3–4, 5–6, 7–8, 9–10, and 11 onward. So
	 * month 4 lands in bucket 1 and month 12 in bucket 5. A null or empty map returns null.
	 */
	private List<Double> buildYearValues(HashMap<Integer, Double> values) {
		if (values == null || values.isEmpty()) {
			return null;
		}

		Double[] result = new Double[6];
		for (int i = 0; i < 6; i++) {
			result[i] = 0.;
		}

		for (Integer month : values.keySet()) {
			double v = values.get(month);
			if (month >= 11) {
				result[5] += v;
			} else if (month >= 9) {
				result[4] += v;
			} else if (month >= 7) {
				result[3] += v;
			} else if (month >= 5) {
				result[2] += v;
			} else if (month >= 3) {
				result[1] += v;
			} else {
				result[0] += v;
			}
		}
		return Arrays.asList(result);
	}

	private void updateDateLabels() {
		ClinicInfo clinic = UserSession.getCurrentClinic();
		clinic.getRttype();

		// startTime is always the formatted startDate. endTime is the end of that day, month or
		// year, depending on periodMode.
		startTime = CommonUtils.formatDateTime(startDate);

		switch (periodMode) {
		case 0: // day
			periodSwitchLayout.setVisibility(View.GONE);
			totalPeriodLayout.setVisibility(View.GONE);
			periodType = "day";
			if (CommonUtils.isSameDay(startDate, new Date())) {
				title = "今日";
			} else {
				title = "当日";
			}
			endTime = CommonUtils.formatDateTime(CommonUtils.endOfDay(startDate));

			// Within the current year only the month and day are shown. The ints are added before
			// the strings are joined, so a getMonth of 2 with a date of 5 gives "3月5日".
			if (startDate.getYear() == new Date().getYear()) { // 表示：是同一年
				dateText.setText(startDate.getMonth() + 1 + "月"+ startDate.getDate() + "日");
			} else {
				dateText.setText(CommonUtils.formatChineseYearMonthDay(startDate));
			}
			break;
		case 1: // month
			periodSwitchLayout.setVisibility(View.VISIBLE);
			totalPeriodLayout.setVisibility(View.VISIBLE);
			periodType = "month";
			if (CommonUtils.isSameMonth(startDate, new Date())) {
				title = getString(R.string.c08_2_current) + getString(R.string.c08_2_month);
			} else {
				title = getString(R.string.c08_2_selected) + getString(R.string.c08_2_month);
			}
			endTime = CommonUtils.formatDateTime(CommonUtils.endOfMonth(startDate));
			// getYear counts years from 1900 and getMonth counts from 0, hence the +1900 and +1
			// here and in the year case.
			dateText.setText(startDate.getYear() + 1900 + "年" + (startDate.getMonth() + 1) + "月");
			break;
		case 2: // year
			periodSwitchLayout.setVisibility(View.VISIBLE);
			totalPeriodLayout.setVisibility(View.VISIBLE);
			periodType = "year";
			if (CommonUtils.isSameYear(startDate, new Date())) {
				title = getString(R.string.c08_2_current) + getString(R.string.c08_2_year);
			} else {
				title = getString(R.string.c08_2_selected) + getString(R.string.c08_2_year);
			}
			endTime = CommonUtils.formatDateTime(CommonUtils.endOfYear(startDate));
			dateText.setText(startDate.getYear() + 1900 + "年");
			break;
		}

		// Each label is the period title plus a string resource. Without privilege 10802, the
		// total income label uses the personal income string instead.
		String totalIncomeTitle = title + getString(R.string.c08_1_real_fee);
		if (CurrentClinicPrivileges.hasPrivilege10802() == false) { // 判断权益
			// 无10802权益时显示个人实收业绩
			totalIncomeTitle = title + getString(R.string.c08_2_person_income);
		}

		String incomeLabel = title + getString(R.string.c08_2_income);
		String treatmentLabel = title + getString(R.string.c08_2_treatment);
		String consumeLabel = title + getString(R.string.c08_2_consume_detail);
		String refundLabel = title + getString(R.string.c08_2_total_refund);

		// For professional clinics (getIsprofessional equal to 1), the c08_2_translate string
		// replaces c08_2_professioner.
		String professioner = title+ getString(R.string.c08_2_professioner);
		// 是专业人士
		if (clinic.getIsprofessional() == 1) { 
			professioner = title + getString(R.string.c08_2_translate);
		}

		prepaidLabel.setText(title + "预交款");
		memberChargeLabel.setText(title + "会员充值");
		expenseLabel.setText(title + "支出(元)");
		// The local strings above shadow the fields of the same names, so the fields are reached
		// through this.
		this.incomeLabel.setText(totalIncomeTitle);
		this.treatmentLabel.setText(incomeLabel);
		this.consumeLabel.setText(treatmentLabel);
		this.refundLabel.setText(consumeLabel);
		this.debtLabel.setText(refundLabel);
		professionalLabel.setText(professioner);
	}

	/**
	 * Refills the chart and every figure from business. It runs after each response, including
	 * when an empty Business has replaced a null result.
	 */
	private void updateSummary() {
		updateChart();

		String payout = business.getPayout();
		payoutText.setText(payout);
		advancePayText.setText(business.getAdvancepay());
		vipFeeText.setText(business.getVipfee());

		discountFeeText.setText(business.getDiscountfee());
		payFeeText.setText(business.getPayfee());
		totalFeeText.setText(business.getTotalfee());

		patientCountText.setText(business.getPatient());
		// The indicator only appears when the count is above zero, the same condition openWebPage
		// needs before it opens anything.
		patientIndicator.setVisibility(business.getIntPatient() > 0 ? View.VISIBLE : View.INVISIBLE);

		beginDebtsText.setText(business.getBegindebts());
		endDebtsText.setText(business.getEnddebts());
	}
}
