/*
 * Shows one doctor's revenue figures and chart for a day, month or year. onCreate reads the date,
 * period type, doctor and info flag from the arguments and moves the date to the start of the
 * period. onCreateView binds the views, and onActivityCreated fills the titles and the
 * startTime/endTime strings before a delayed message starts the first load. The request result
 * comes back through OnResponseResults, and showBusiness groups the keyed values into chart points
 * and fills the amount fields. The click handlers open other screens using the same time range,
 * the doctor and the last loaded Business.
 */
package com.jalraria.doctor.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.api.BusinessRequest;
import com.jalraria.doctor.task.RequestTask;
import com.jalraria.doctor.app.activity.B5_DoctorPerformanceListActivity;
import com.jalraria.doctor.app.activity.B7_TotalPeriodActivity;
import com.jalraria.doctor.app.activity.EmployeeInfoAcitivity;
import com.jalraria.doctor.app.bean.Business;
import com.jalraria.doctor.app.bean.ClinicInfo;
import com.jalraria.doctor.app.bean.DoctorInfo;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.utils.chart.PolylineChartView;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 医生绩效。
 */
public class DoctorPerformanceFragment extends BaseFragment implements
		SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, ResponseResultInterface {
	/**
	 * 视图初始化相关
	 */
	private Context context; // Context

	private TextView titleText; // 实收业绩
	private TextView dateText; // 时间
	private TextView revenueLabel; // 实收业绩
	private TextView payLabel; // 回收款
	private TextView countLabel; // 总患者人数

	private TextView amountLabel; // 实收业绩
	private TextView payFeeText; // 回收款
	private TextView returnNumText; // 退单数
	private TextView totalFeeText; // 实收业绩
	private TextView discountFeeText; // 优惠金额
	private TextView debtsText; // 欠款
	private TextView firstNumText; // 新开单数

	private RelativeLayout beginDebtsLayout; // 期初欠款
	private TextView beginDebtsText; // 期初欠款
	private RelativeLayout endDebtsLayout; // 期末欠款
	private TextView endDebtsText; // 期末欠款

	private RelativeLayout infoLayout; // 点击头像信息跳转

	private PolylineChartView chart; // 图表
	private SwipeRefreshLayout refreshLayout; // 刷新View

	private DoctorInfo doctor;// 医生信息
	private Date startDate; // 开始时间
	/**
	 * Replaced in updateTitles for types 0, 1 and 2; any other type keeps this default and leaves
	 * periodType null.
	 */
	private String periodLabel = "当前";// 日期文本

	private String endTime; // 结束时间
	private String periodType; // 时间类型，区分day,month,year
	private String title; // 详情标题
	private boolean professional = false; // 当前诊所是否为专业版

	/**
	 * 0 is day, 1 is month and 2 is year; read from the "type" argument, and it picks the title
	 * branch, the chart grouping and the date adjustment in onCreate.
	 */
	private int type = 0; // 根据类型显示日，月，年
	/**
	 * Shows the spinner itself before loading, because only a user swipe turns it on
	 * automatically; it is bound to the looper of the thread that creates the fragment.
	 */
	private Handler refreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			refreshLayout.setRefreshing(true);
			loadData();
		}
	};
	private Business business; // 数据类
	private boolean showInfo = true; // 是否显示诊所信息部分
	private String startTime; // 开始时间

	/**
	 * 打开经营明细
	 */
	private void openDetail() {
		// Looks the doctor up again in the session by id, so the detail screen gets the session's
		// copy rather than the argument object.
		DoctorInfo doctorInfo = UserSession.getDoctorById(doctor.getDoctorid());
		Intent intent = new Intent();
		intent.setClass(context, B5_DoctorPerformanceListActivity.class);
		intent.putExtra("starttime", startTime);
		intent.putExtra("endtime", endTime);
		intent.putExtra("doctor", doctorInfo);
		intent.putExtra("type", type);
		intent.putExtra("title", title);
		startActivity(intent);
	}

	/**
	 * Called on a user swipe, when the layout already shows its spinner, so it only reloads.
	 */
	@Override
	public void onRefresh() {
		this.loadData();
	}

	/**
	 * 从服务器上获取数据
	 */
	@SuppressWarnings("unused")
	private void loadData() {
		// flag 0 and this as callback route the result to OnResponseResults; no method is called
		// on the created task here.
		new RequestTask(context, 0, this) {

			@Override
			public Object executeRunnableRequestData() {
				// The clinic is read when the request is built, so the query uses whichever clinic
				// is current at that moment, along with its professional flag.
				ClinicInfo clinic = UserSession.getCurrentClinic();
				String doctorId = doctor.getDoctorid();
				return BusinessRequest.getDoctorPerformance(context,
						clinic.getClinicid(), doctorId, periodType, startTime,
						endTime, clinic.getIsprofessional());
			}

		};
	}

	/**
	 * 根据{@link #type}来更新相应标题
	 */
	private void updateTitles() {
		Resources resources = getResources();

		ClinicInfo currentClicn = UserSession.getCurrentClinic();

		// Only ever set to true, so once a professional clinic is seen the flag stays true for
		// this fragment.
		if (currentClicn.getIsprofessional() == 1) {
			professional = true;
		}

		// 标题
		StringBuffer title = new StringBuffer();

		// 获取开始时间
		startTime = CommonUtils.formatDateTime(startDate);
		String countTitle;
		String revenueTitle;
		String amountTitle;
		// Each branch sets periodType, periodLabel and endTime from startDate, which onCreate has
		// already moved to the period start for month and year.
		switch (type) {
		case 0: // 日
			beginDebtsLayout.setVisibility(View.GONE);
			endDebtsLayout.setVisibility(View.GONE);
			periodType = "day";

			if (CommonUtils.isSameDay(startDate, new Date())) {
				periodLabel = "今日";
			} else {
				periodLabel = "当日";
			}
			endTime = CommonUtils.formatDateTime(CommonUtils.endOfDay(startDate));

			// getYear is the year minus 1900 on both sides, so the comparison still works; in the
			// current year only month and day show, e.g. month index 2 and date 5 give "3月5日".
			if (startDate.getYear() == (new Date()).getYear())
				dateText.setText((startDate.getMonth() + 1) + "月"
						+ startDate.getDate() + "日");
			else {
				dateText.setText(CommonUtils
						.formatChineseYearMonthDay(startDate));
			}

			revenueTitle = periodLabel;
			if (professional)
				revenueTitle += resources.getString(R.string.income);
			else
				revenueTitle += resources.getString(R.string.salesper);
			break;
		case 1: // 月
			beginDebtsLayout.setVisibility(View.GONE);
			endDebtsLayout.setVisibility(View.GONE);
			periodType = "month";

			// Chooses between the "current" and the "selected" period label by comparing against
			// now.
			if (CommonUtils.isSameMonth(startDate, new Date())) {
				periodLabel = resources.getString(R.string.current_period)
						+ resources.getString(R.string.month);
			} else {
				periodLabel = resources.getString(R.string.selected_period)
						+ resources.getString(R.string.month);
			}
			endTime = CommonUtils
					.formatDateTime(CommonUtils.endOfMonth(startDate));
			// Evaluation goes left to right, so getYear() + 1900 is added as numbers before "年"
			// turns the expression into a string, giving the full year.
			dateText.setText(startDate.getYear() + 1900 + "年"
					+ (startDate.getMonth() + 1) + "月");
			break;
		case 2: // 年
			beginDebtsLayout.setVisibility(View.GONE);
			endDebtsLayout.setVisibility(View.GONE);
			periodType = "year";

			if (CommonUtils.isSameYear(startDate, new Date())) {
				periodLabel = resources.getString(R.string.current_period)
						+ resources.getString(R.string.year);
			} else {
				periodLabel = resources.getString(R.string.selected_period)
						+ resources.getString(R.string.year);
			}
			endTime = CommonUtils
					.formatDateTime(CommonUtils.endOfYear(startDate));
			dateText.setText(startDate.getYear() + 1900 + "年");
			break;
		}
		// The title is the period label, then the doctor name when there is one, then the same
		// suffix in both branches.
		title.append(periodLabel);// 实收业绩、
		amountTitle = periodLabel + resources.getString(R.string.expensecost); // 支出成本
		String payTitle = periodLabel + resources.getString(R.string.payfee);
		countTitle = periodLabel + resources.getString(R.string.patientnum);
		// Recomputed here for every type, so the label depends on periodLabel and the clinic's
		// professional flag.
		if (professional)
			revenueTitle = periodLabel + resources.getString(R.string.income);
		else
			revenueTitle = periodLabel
					+ resources.getString(R.string.salesper);
		amountTitle = periodLabel + resources.getString(R.string.expensecost);
		if (doctor != null && !TextUtils.isEmpty(doctor.getDoctorname())) {
			title.append(doctor.getDoctorname());

			title.append("的实收业绩(元)");
		} else {
			title.append("的实收业绩(元)");
		}
		// 详情标题
		this.title = periodLabel + "实收业绩明细";
		// These views exist only after initViews, so this method must not run before onCreateView.
		titleText.setText(title.toString());
		amountLabel.setText(amountTitle);
		payLabel.setText(payTitle);
		countLabel.setText(countTitle);
		revenueLabel.setText(revenueTitle);

	}

	/**
	 * 初始化View
	 * 
	 * @param view
	 */
	private void initViews(View view) {
		// Called from onCreateView, which runs before onActivityCreated, so every view that
		// updateTitles and showBusiness write to is bound first.
		dateText = (TextView) view.findViewById(R.id.dashboard_date_text);
		refreshLayout = (SwipeRefreshLayout) view
				.findViewById(R.id.refresh_layout);
		refreshLayout.setColorSchemeResources(
				android.R.color.holo_red_light,
				android.R.color.holo_green_light,
				android.R.color.holo_blue_bright,
				android.R.color.holo_orange_light);
		refreshLayout.setOnRefreshListener(this);

		chart = (PolylineChartView) view
				.findViewById(R.id.dashboard_chart_linechart);

		revenueLabel = (TextView) view
				.findViewById(R.id.paramount_salesper_label);
		titleText = (TextView) view.findViewById(R.id.paramount_salesper_title);
		amountLabel = (TextView) view
				.findViewById(R.id.paramount_currentcash_label); // 实收业绩
		payLabel = (TextView) view.findViewById(R.id.paymount_payfee_label);
		countLabel = (TextView) view.findViewById(R.id.patientcount_label); // 总患者人数

		discountFeeText = (TextView) view
				.findViewById(R.id.paramount_discountfee_text);
		payFeeText = (TextView) view.findViewById(R.id.paymount_payfee_text); // 回收款
		totalFeeText = (TextView) view
				.findViewById(R.id.paramount_currentcash_text);
		debtsText = (TextView) view.findViewById(R.id.paramount_debts_text); // 欠款
		firstNumText = (TextView) view.findViewById(R.id.paymount_firstnum_text); // 新开单数
		returnNumText = (TextView) view.findViewById(R.id.patientcount_text); // 退单数

		infoLayout = (RelativeLayout) view
				.findViewById(R.id.dashboard_clinic_avatar_layout);
		// showInfo comes from the "info" argument; the avatar block gets a click listener only
		// when it is shown.
		if (showInfo) {
			infoLayout.setVisibility(View.VISIBLE);
			infoLayout.setOnClickListener(this);
		} else {
			infoLayout.setVisibility(View.GONE);
		}
		view.findViewById(R.id.dashboard_detail_btn).setOnClickListener(this);

		beginDebtsLayout = (RelativeLayout) view
				.findViewById(R.id.dashboard_begin_debts_layout);
		beginDebtsText = (TextView) view
				.findViewById(R.id.dashboard_begin_debts_text);
		endDebtsLayout = (RelativeLayout) view
				.findViewById(R.id.dashboard_end_debts_layout);
		endDebtsText = (TextView) view
				.findViewById(R.id.dashboard_end_debts_text);
		// Of the two debt rows, only the end-of-period row is clickable; it opens the period
		// totals screen.
		endDebtsLayout.setOnClickListener(this);

	}

	/**
	 * 打开经营总况详情
	 */
	private void openTotalPeriod() {
		Intent intent = new Intent();
		intent.setClass(context, B7_TotalPeriodActivity.class);
		// Before the first response this is the empty Business created in onCreate; afterwards it
		// is the last one shown.
		intent.putExtra("business", business);
		intent.putExtra("doctorId", doctor.getDoctorid());
		intent.putExtra("starttime", startTime);
		intent.putExtra("endtime", endTime);
		startActivity(intent);
	}

	/**
	 * 将一天结果分组计算结果
	 * 
	 * @param dayValues
	 * @return
	 */
	private List<Double> bucketDayValues(HashMap<Integer, Double> dayValues) {
		// 将一天结果分组计算结果
		Double[] data = new Double[8];
		// The Double array starts as nulls and += would unbox null and throw, so each slot is
		// zeroed first; a null map throws at keySet, because this method has no null check.
		for (int i = 0; i < 8; i++) {
			data[i] = 0.00;
		}
		// Eight two-wide bands: keys below 8, then 8–9, 10–11 and so on up to 18–19, and 20 or
		// more; e.g. keys 9 → 3.0 and 21 → 5.0 give data[1] = 3.0 and data[7] = 5.0.
		for (Integer count : dayValues.keySet()) {
			Double value = dayValues.get(count).doubleValue();
			if (count >= 20) {
				data[7] += value;
			} else if (count >= 18) {
				data[6] += value;
			} else if (count >= 16) {
				data[5] += value;
			} else if (count >= 14) {
				data[4] += value;
			} else if (count >= 12) {
				data[3] += value;
			} else if (count >= 10) {
				data[2] += value;
			} else if (count >= 8) {
				data[1] += value;
			} else {
				data[0] += value;
			}
		}
		// Arrays.asList returns a fixed-size list backed by the array, so the chart gets all eight
		// values, including zeros.
		return Arrays.asList(data);
	}

	/**
	 * 将月结果分组计算结果
	 * 
	 * @param monthValues
	 * @return
	 */
	private List<Double> bucketMonthValues(HashMap<Integer, Double> monthValues) {
		// 将月结果分组计算结果
		if (monthValues != null && !monthValues.isEmpty()) {
			// Returns null for a null or empty map instead of six zeros, and that null is passed
			// straight to the chart; keys fall into bands of five, below 5, 5–9 and so on up to 25
			// or more, e.g. key 31 → data[5].
			Double[] data = new Double[6];
			for (int i = 0; i < 6; i++) {
				data[i] = 0.00;
			}
			for (Integer count : monthValues.keySet()) {
				Double value = monthValues.get(count).doubleValue();
				if (count >= 25) {
					data[5] += value;
				} else if (count >= 20) {
					data[4] += value;
				} else if (count >= 15) {
					data[3] += value;
				} else if (count >= 10) {
					data[2] += value;
				} else if (count >= 5) {
					data[1] += value;
				} else {
					data[0] += value;
				}
			}
			return Arrays.asList(data);
		} else {
			return null;
		}
	}

	/**
	 * 将年结果数据分组统计
	 * 
	 * @param yearValues
	 * @return
	 */
	private List<Double> bucketYearValues(HashMap<Integer, Double> yearValues) {
		// 将年结果数据分组统计
		if (yearValues != null && !yearValues.isEmpty()) {
			// As for months, an empty map gives null; keys below 3 go to data[0], then two-wide
			// bands, and 11 or more go to data[5], e.g. key 12 → data[5] and key 4 → data[1].
			Double[] data = new Double[6];
			for (int i = 0; i < 6; i++) {
				data[i] = 0.00;
			}
			for (Integer count : yearValues.keySet()) {
				Double value = yearValues.get(count).doubleValue();
				if (count >= 11) {
					data[5] += value;
				} else if (count >= 9) {
					data[4] += value;
				} else if (count >= 7) {
					data[3] += value;
				} else if (count >= 5) {
					data[2] += value;
				} else if (count >= 3) {
					data[1] += value;
				} else {
					data[0] += value;
				}
			}
			return Arrays.asList(data);
		} else {
			return null;
		}
	}

	/**
	 * 显示经营情况至图标与表格
	 * 
	 * @param business
	 */
	private void showBusiness(Business business) {
		// Kept so openTotalPeriod can pass the most recently shown data.
		this.business = business;
		switch (type) {
		case 0: { // 日
			List<Double> daySumList = bucketDayValues(business.getValues());
			chart.setXLabels(new String[] { "08:00", "22:00" });
			chart.setDayValues(daySumList);
		}
			break;
		case 1: { // 月
			List<Double> monthSumList = bucketMonthValues(business.getValues());
			// The right-hand axis label is the month's last day, e.g. 30 gives "30日".
			int maxDay = chart.daysInMonth(startDate);

			chart.setXLabels(new String[] { "01日", maxDay + "日" });
			chart.setMonthValues(monthSumList, startDate);
		}
			break;
		case 2: // 年
		// default shares the year branch, so any type other than 0 or 1 is plotted by year.
		default: {
			List<Double> monthSumList = bucketYearValues(business.getValues());
			chart.setXLabels(new String[] { "1月", "12月" });
			chart.setYearValues(monthSumList, startDate);
		}
			break;
		}

		// TextUtils.isEmpty is true for both null and "", so a missing amount shows "0.00" and a
		// missing count shows "0".
		if (!TextUtils.isEmpty(business.getPayfee())) {
			payFeeText.setText(business.getPayfee());
		} else
			payFeeText.setText("0.00");

		if (!TextUtils.isEmpty(business.getDebts())) {
			debtsText.setText(business.getDebts());
		} else
			debtsText.setText("0.00");

		if (!TextUtils.isEmpty(business.getTotalfee())) {
			totalFeeText.setText(business.getTotalfee());
		} else
			totalFeeText.setText("0.00");

		if (!TextUtils.isEmpty(business.getDiscountfee())) {
			discountFeeText.setText(business.getDiscountfee());
		} else
			discountFeeText.setText("0.00");

		if (!TextUtils.isEmpty(business.getFirstnum())) {
			firstNumText.setText(business.getFirstnum());
		} else
			firstNumText.setText("0");

		if (!TextUtils.isEmpty(business.getReturnnum())) {
			returnNumText.setText(business.getReturnnum());
		} else
			returnNumText.setText("0");

		// 显示期初欠款
		beginDebtsText.setText(this.business.getBegindebts());
		// 显示期末欠款
		endDebtsText.setText(this.business.getEnddebts());
	}

	@Override
	public void OnResponseResults(int flag, Object result) {
		// The spinner is stopped even when the result is null; a null result leaves the previous
		// figures on screen.
		if (refreshLayout.isRefreshing())
			refreshLayout.setRefreshing(false);
		// The cast assumes the request always yields a Business or null.
		Business bus = (Business) result;
		if (bus != null) {
			// 显示Business
			showBusiness(bus);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 在onCreate结束后load数据，更新界面
		updateTitles();
		refreshHandler.sendMessageDelayed(refreshHandler.obtainMessage(), 300);
	}

	@Override
	public void onClick(View v) {
		// Returns early when the utility reports a rapid repeat, so a double tap does not open two
		// screens.
		if (CommonUtils.isRapidRepeatTwoHundredMs()) {
			return;
		}
		switch (v.getId()) {
		case R.id.dashboard_detail_btn: { // 点击访问明细
			this.openDetail();
			break;
		}

		case R.id.dashboard_clinic_avatar_layout: {// 点击头像信息访问
			DoctorInfo doctorInfo = UserSession.getDoctorById(doctor
					.getDoctorid());
			Intent intent = new Intent();
			intent.setClass(context, EmployeeInfoAcitivity.class);
			intent.putExtra("doctor_info", doctorInfo);
			intent.putExtra("read_bill", false);
			startActivity(intent);
			break;
		}

		case R.id.dashboard_end_debts_layout: // 期末欠款
			this.openTotalPeriod();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		business = new Business();
		Bundle args = this.getArguments();
		// The Date from the arguments is changed in place; a missing argument Bundle throws here,
		// a missing "type" reads as 0 (day) and a missing "info" reads as false.
		startDate = (Date) args.getSerializable("startdate");
		type = args.getInt("type");
		doctor = (DoctorInfo) args.getSerializable("doctor");
		showInfo = args.getBoolean("info");

		// Moving to day 1 for months and to day 1 of January for years makes startDate the period
		// start that updateTitles formats; the time of day is left as it was.
		if (type == 1) {
			startDate.setDate(1);
		} else if (type == 2) {
			startDate.setDate(1);
			startDate.setMonth(0);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// Kept for the request task and for the intents built in the click handlers.
		context = getActivity();

		// Inflating with a null parent means the root's layout parameters from the XML are not
		// applied here.
		View view = inflater.inflate(R.layout.fragment_dashboard_view, null);
		initViews(view);
		return view;
	}

}
