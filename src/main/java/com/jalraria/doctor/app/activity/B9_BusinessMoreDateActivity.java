/*
 * Shows a business summary (income, payout, fees, patient count, debts and a line chart) for a
 * time range passed in by the launching Intent. onCreate runs readIntentArgs, initView,
 * updateTitles and reload in that order: the first fixes the range and request type, the third
 * derives dateType, and loadBusinessData sends all of them to BusinessRequest.getBusinessSummary.
 * The result comes back through OnResponseResults, which stores it in businessData and redraws the
 * views. Clicks open detail activities, each given the same startTime and endTime strings. A swipe
 * refresh repeats the request.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.BusinessRequest;
import com.jalraria.doctor.core.task.AsyncRequestTask;
import com.jalraria.doctor.app.basedata.ApiInterface;
import com.jalraria.doctor.app.basedata.CurrentClinicPrivileges;
import com.jalraria.doctor.app.bean.Business;
import com.jalraria.doctor.app.bean.ClinicInfo;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.utils.chart.CubeLineChart;

import java.util.Calendar;
import java.util.Date;

/**
 * 模块:获取财务统计概要 */
public class B9_BusinessMoreDateActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
		View.OnClickListener, ResponseResultInterface {

	/**
	 * 支出 */
	private TextView payoutView;
	private TextView advancePayView;
	private TextView vipFeeView;
	private TextView periodView;
	private TextView subtitleView;
	/**
	 * 曲线图区域 */
	private FrameLayout chartContainer;
	private TextView startLabel;
	/**
	 * 时间范围 */
	private TextView dateRangeView;
	private SwipeRefreshLayout refreshLayout;
	private TextView rankTitleView;
	private View professionalView;
	/**
	 * 列表标题 */
	private TextView incomeTitleView, expendTitleView;
	private TextView payFeeView;
	/**
	 * 优惠折扣 */
	private TextView discountFeeView;
	private TextView totalFeeView;
	/**
	 * 病人数量 */
	private TextView patientCountView;
	/**
	 * 开始欠款，结算欠款 */
	private TextView beginDebtsView, endDebtsView;
	private TextView doctorIdView;
	/**
	 * 病人数量分组 */
	private View patientGroup;
	private TextView sideLabel;
	private TextView extraLabel;
	/**
	 * 标题 */
	private TextView titleView;
	private TextView detailLabel;
	private TextView periodHeaderView;
	private String periodTitle;

	/**
	 * Stays null unless hasPrivilege10901 is false, in which case loadBusinessData sets it to the
	 * clinic's koalaid; it is sent with the summary request and passed on to
	 * B7_TotalPeriodActivity.
	 */
	private String doctorid = null;
	/**
	 * Starts as an empty Business in readIntentArgs and is replaced by each response, so
	 * openShareBrowser and openTotalPeriod can read it before the first response arrives.
	 */
	private Business businessData;
	/**
	 * Strings made by CommonUtils.formatDateTime in readIntentArgs, after being widened to whole
	 * months or years for types 1 and 2; updateTitles parses them back.
	 */
	private String startTime, endTime;
	/**
	 * 打开类型 0:当日,1:当月,2:当年,3:时间段 */
	private int openType = 0;
	/**
	 * 请求业绩的类型 3:日,4:月,5:年 */
	private int requesttype = 3;
	/**
	 * 日期范围查询的类型 mutilday 多日或时间段，mutilmonth 多月，mutilyear 多年 */
	private String dateType;
	/**
	 * Created in readIntentArgs, so reload must not run before it.
	 */
	private DialogHelper loadingDialog;
	private RelativeLayout dayRowLayout, detailRowLayout;

	private void initView() {
		// The expend row gets its listener here even though the privilege check below may hide it.
		findViewById(R.id.ly_expend).setOnClickListener(this);
		findViewById(R.id.btn_more).setVisibility(View.VISIBLE);

		// 具有详情权限
		if (CurrentClinicPrivileges.hasPrivilege10901()) {
			findViewById(R.id.ly_expend).setVisibility(View.VISIBLE);
			findViewById(R.id.group_expend).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.ly_expend).setVisibility(View.GONE);
			findViewById(R.id.group_expend).setVisibility(View.GONE);
		}

		professionalView = findViewById(R.id.include1);
		incomeTitleView = (TextView) findViewById(R.id.tv_income_title);
		expendTitleView = (TextView) findViewById(R.id.tv_expend_title);
		rankTitleView = (TextView) findViewById(R.id.tv_rank_title);
		payoutView = (TextView) findViewById(R.id.tv_payout);
		advancePayView = (TextView) findViewById(R.id.tv_advance_pay);
		vipFeeView = (TextView) findViewById(R.id.tv_earn_vipfee);
		// The begin-debts row is always hidden on this screen, though beginDebtsView is still
		// filled in bindBusinessData.
		findViewById(R.id.ly_begin_debts).setVisibility(View.GONE);
		periodView = (TextView) findViewById(R.id.tv_period);
		subtitleView = (TextView) findViewById(R.id.tv_subtitle);
		chartContainer = (FrameLayout) findViewById(R.id.ly_chart);
		startLabel = (TextView) findViewById(R.id.tv_side);
		dateRangeView = (TextView) findViewById(R.id.tv_dateRange);
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_swipe_refresh_widget);
		refreshLayout.setColorSchemeResources(
				android.R.color.holo_red_light,
				android.R.color.holo_green_light,
				android.R.color.holo_blue_bright,
				android.R.color.holo_orange_light);
		refreshLayout.setOnRefreshListener(this);

		findViewById(R.id.ly_income).setOnClickListener(this);
		findViewById(R.id.ly_patient_detail).setOnClickListener(this);
		findViewById(R.id.ly_doctor_rank).setOnClickListener(this);
		View itemsGroupView = findViewById(R.id.ly_hot_items);
		itemsGroupView.setOnClickListener(this);
		// The hot-items group is both hidden and disabled without hasPrivilege10802; onClick
		// checks the privilege again before opening it.
		boolean isDoctor = CurrentClinicPrivileges.hasPrivilege10802();
		findViewById(R.id.ly_p_items).setVisibility(isDoctor ? View.VISIBLE : View.GONE);
		itemsGroupView.setEnabled(isDoctor);
		discountFeeView = (TextView) findViewById(R.id.tv_discountfee);
		payFeeView = (TextView) findViewById(R.id.tv_payfee);
		totalFeeView = (TextView) findViewById(R.id.tv_totalfee);
		patientCountView = (TextView) findViewById(R.id.tv_hasvisited);
		periodHeaderView = (TextView) findViewById(R.id.tv_time);
		patientGroup = findViewById(R.id.ly_p);
		extraLabel = (TextView) findViewById(R.id.tv_p);
		titleView = (TextView) findViewById(R.id.tv_opentimes);
		detailLabel = (TextView) findViewById(R.id.tv_patient);
		sideLabel = (TextView) findViewById(R.id.tv_doctorid);
		doctorIdView = (TextView) findViewById(R.id.tv_side_title);
		dayRowLayout = (RelativeLayout) findViewById(R.id.ly_day);
		beginDebtsView = (TextView) findViewById(R.id.tv_begin_debts);
		detailRowLayout = (RelativeLayout) findViewById(R.id.ly_total_period);
		endDebtsView = (TextView) findViewById(R.id.tv_end_debts);
		// This row is hidden by every branch of updateTitles, so the listener only takes effect if
		// that changes.
		detailRowLayout.setOnClickListener(this);
	}

	/**
	 * 支出
	 */
	private void openExpendList() {
		Intent intent = new Intent(this.context,
				B01_ExpendListActivity.class);
		intent.putExtra("title", this.getString(R.string.activity_hospital)
				+ this.getString(R.string.expend));
		intent.putExtra("starttime", this.startTime);
		intent.putExtra("endtime", this.endTime);
		startActivity(intent);
	}

    //获取财务统计概要
	private void loadBusinessData() {
        // Request id 0 and this activity as the ResponseResultInterface are handed to the task;
        // the returned Business is handled in OnResponseResults.
        new AsyncRequestTask(context, 0, this){

            @Override
            public Object executeRunnableRequestData() {
                ClinicInfo clinicInfo = UserSession.getClinicInfo();
                clinicInfo.getRttype();
                // 非管理员用户
                if (!CurrentClinicPrivileges.hasPrivilege10901()) {
                    doctorid = clinicInfo.getKoalaid();
                }
                // dateType comes from updateTitles, so that method must run before the first
                // request or it is sent as null.
                return BusinessRequest.getBusinessSummary(B9_BusinessMoreDateActivity.this.context,
                        clinicInfo.getClinicid(), doctorid, startTime, endTime, dateType, clinicInfo.getIsprofessional(), requesttype);

            }

        };

	}

	/**
	 * 加载数据
	 */
	private void reload() {
		// The dialog is shown only on this path; onRefresh skips it because the swipe indicator
		// already shows progress, and OnResponseResults closes both.
		loadingDialog.showLoading();
		// 加载后端数据
		loadBusinessData();
	}

	/**
	 * 获取参数
	 */
	private void readIntentArgs() {
		String starttimestr = getIntent().getStringExtra("starttime");
		String endtimestr = getIntent().getStringExtra("endtime");
		// A missing "type" extra defaults to 3, which leaves requesttype at its initial 3, the
		// same day-level request as type 0.
		openType = getIntent().getIntExtra("type", 3);
		Date starttime = CommonUtils.parseDateTime(starttimestr);
		Date endtime = CommonUtils.parseDateTime(endtimestr);
		Calendar calendar = Calendar.getInstance();
		if (openType == 0) {
			requesttype = 3;

		} else if (openType == 1) {
			requesttype = 4;

			// clear() zeroes every field, including milliseconds, so the later set calls leave no
			// leftover time from the current moment. Date.getYear() counts from 1900, hence the
			// +1900, and Date.getMonth() is zero-based like Calendar's month.
			calendar.clear();
			// Example: a start on the 17th of a month becomes the 1st of that month at 00:00:00.
			calendar.set(starttime.getYear() + 1900, starttime.getMonth(), 1,
					0, 0, 0);
			starttime.setTime(calendar.getTimeInMillis());

			// The end moves to the day from CommonUtils.getDaysInMonth at 23:59:59, so the range
			// covers whole months. For types 1 and 2 both extras must parse to a date, because the
			// results are dereferenced here.
			calendar.set(endtime.getYear() + 1900, endtime.getMonth(),
					CommonUtils.getDaysInMonth(CommonUtils
							.parseDateTime(endtimestr)), 23, 59, 59);
			endtime.setTime(calendar.getTimeInMillis());

		} else if (openType == 2) {
			requesttype = 5;

			// Calendar months are zero-based, so 0 is January and 11 is December: the start moves
			// to the first second of its year and the end to the last second of its year.
			calendar.clear();
			calendar.set(starttime.getYear() + 1900, 0, 1, 0, 0, 0);
			starttime.setTime(calendar.getTimeInMillis());

			calendar.set(endtime.getYear() + 1900, 11, 31, 23, 59, 59);
			endtime.setTime(calendar.getTimeInMillis());

		}

		// For types 0 and 3 the parsed dates are reformatted unchanged, so the strings keep
		// whatever time of day the caller sent.
		startTime = CommonUtils.formatDateTime(starttime);
		endTime = CommonUtils.formatDateTime(endtime);

		businessData = new Business();

		loadingDialog = new DialogHelper(activity);

	}

	//各时间段业绩
	private void openTotalPeriod() {
		Intent intent = new Intent();
		intent.setClass(context, B7_TotalPeriodActivity.class);
		// The full Business object from the last response is passed, together with doctorid, which
		// may be null.
		intent.putExtra("business", businessData);
		intent.putExtra("doctorId", this.doctorid);
		intent.putExtra("starttime", this.startTime);
		intent.putExtra("endtime", this.endTime);
		startActivity(intent);

	}

	private void openDoctorRank() {
		Intent intent = new Intent();
		intent.setClass(context, B3_DoctorRankActivity.class);
		intent.putExtra("title", this.getString(R.string.activity_hospital));
		intent.putExtra("type", this.openType);
		// The rank screen is opened with clicking turned off and receives openType, not
		// requesttype.
		intent.putExtra("is_canclick", false);
		intent.putExtra("starttime", this.startTime);
		intent.putExtra("endtime", this.endTime);
		startActivity(intent);
	}

	/**
	 * 热点分析
	 */
	private void openHotItems() {
		Intent intent = new Intent();
		intent.putExtra("title", this.getString(R.string.activity_hospital));
		intent.setClass(this.context, B2_HotItemActivity.class);
		intent.putExtra("type", openType);
		intent.putExtra("starttime", this.startTime);
		intent.putExtra("endtime", this.endTime);
		startActivity(intent);
	}

	private void openShareBrowser() {
		// Nothing opens while the patient count is zero; this matches bindBusinessData, which
		// keeps the patient group invisible in that case.
		if (businessData.getIntPatient() == 0) {
			return;
		}
		String shareUrl;

		ClinicInfo clinicInfo = UserSession.getClinicInfo();
		String doctorId = null;
		// 非管理员用户
		boolean isAdmin = CurrentClinicPrivileges.hasPrivilege10901();
		if (!isAdmin) {
			doctorId = clinicInfo.getKoalaid();
		}

		// ApiInterface.IS_DEBUG picks between two hosts; the query string is built the same way
		// for both.
		if (ApiInterface.IS_DEBUG) {
			shareUrl = "https://debug.clinic-app.example/AppCall/index.php?clinicid="
					+ clinicInfo.getClinicid() + "&starttime="
					+ this.startTime + "&endtime=" + this.endTime + "&"
					+ "doctorid=" + doctorId;
		} else {
			shareUrl = "https://clinic-app.example/FlyBear/AppCall/index.php?clinicid="
					+ clinicInfo.getClinicid() + "&starttime="
					+ this.startTime + "&endtime=" + this.endTime + "&"
					+ "doctorid=" + doctorId;

		}

		Intent intent1 = new Intent();
		intent1.setClass(context, BrowseActivity.class);
		intent1.putExtra("isShare", false);
		intent1.putExtra("url", shareUrl);
		// The page title is taken from whatever text titleView is showing at the time of the
		// click.
		intent1.putExtra("title", titleView.getText());
		intent1.putExtra("description", "");
		startActivity(intent1);
	}

	private void openRealIncome() {
		Intent intent = new Intent();
		intent.putExtra("title", this.getString(R.string.activity_hospital));
		intent.setClass(this.context, B2_RealIncomeDetailActivity.class);
		intent.putExtra("type", openType);
		intent.putExtra("starttime", this.startTime);
		intent.putExtra("endtime", this.endTime);
		startActivity(intent);
	}

	private void updateTitles() {
		ClinicInfo clinicInfo = UserSession.getClinicInfo();
		clinicInfo.getRttype();
		String doctorStr = "";
		// Clinics with isprofessional equal to 1 get the profit label; all others get the
		// doctor-rank label.
		if (clinicInfo.getIsprofessional() == 1) {
			doctorStr = this.getString(R.string.activity_hospital)
					+ this.getString(R.string.profit);
		} else {
			doctorStr = this.getString(R.string.activity_doctor_rank);
		}
		String finTime = this.getString(R.string.activity_hospital)
				+ this.getString(R.string.finaince_time);

		// 非管理员用户
		if (!CurrentClinicPrivileges.hasPrivilege10901()) {
			finTime = this.getString(R.string.activity_hospital)
					+ this.getString(R.string.finaince_doctor);
		}

		// readIntentArgs only ever sets requesttype to 3, 4 or 5, so one of these cases always
		// runs and always sets dateType.
		switch (this.requesttype) {
		case 3:

			this.periodTitle = this.getString(R.string.day);
			Date chosedDate = CommonUtils.parseDateTime(startTime);
			Date lastDate = CommonUtils.parseDateTime(endTime);
			Date currentDate = new Date();

			// When both ends parse and fall in the current year, the year is left out. Otherwise,
			// including when a parse returns null, the full year-month-day form is used.
			if (chosedDate != null && lastDate != null && 
				currentDate.getYear() == chosedDate.getYear()
					&& currentDate.getYear() == lastDate.getYear()) {
				dateRangeView.setText(CommonUtils.formatChineseMonthDay(chosedDate)
						+ "~" + CommonUtils.formatChineseMonthDay(lastDate));
			} else {
					dateRangeView
						.setText(CommonUtils.formatChineseYearMonthDay(chosedDate)
								+ "~"
								+ CommonUtils.formatChineseYearMonthDay(lastDate));
			}

			// All three cases hide the day and total-period rows, so these rows are never shown
			// from here.
			dayRowLayout.setVisibility(View.GONE);
			detailRowLayout.setVisibility(View.GONE);
			this.dateType = "mutilday";

			break;
		case 4:
			this.periodTitle = this.getString(R.string.month);
			dateRangeView.setText(CommonUtils.formatChineseYearMonth(CommonUtils
					.parseDateTime(startTime))
					+ "~"
					+ CommonUtils.formatChineseYearMonth(CommonUtils
							.parseDateTime(endTime)));

			this.dayRowLayout.setVisibility(View.GONE);
			this.detailRowLayout.setVisibility(View.GONE);
			this.dateType = "mutilmonth";
			break;
		case 5:
			this.periodTitle = this.getString(R.string.year);
			dateRangeView.setText(CommonUtils.formatChineseYear(CommonUtils
					.parseDateTime(startTime))
					+ "~"
					+ CommonUtils.formatChineseYear(CommonUtils.parseDateTime(endTime)));
			this.dayRowLayout.setVisibility(View.GONE);
			this.detailRowLayout.setVisibility(View.GONE);
			this.dateType = "mutilyear";
			break;
		default:
			break;
		}

		periodHeaderView.setText(finTime);
		doctorIdView.setText(doctorStr);
		// periodTitle is set by the switch above; it would stay null only in the default case,
		// which cannot be reached.
		periodView.setText(this.periodTitle + this.getString(R.string.ly_h));

		String introduceStr = this.getString(R.string.activity_hospital);

			this.incomeTitleView.setText(introduceStr
					+ this.getString(R.string.all_profit));
			this.expendTitleView.setText(introduceStr
					+ this.getString(R.string.all_expend));
			this.rankTitleView.setText(introduceStr
					+ this.getString(R.string.all_doctor_rank));

	}

	private void bindBusinessData() {
		// Every field is copied as text from the Business getters; an empty Business from
		// OnResponseResults fills all of them with its default values.
		payoutView.setText(businessData.getPayout());
		advancePayView.setText(businessData.getAdvancepay());
		vipFeeView.setText(businessData.getVipfee());
		discountFeeView.setText(businessData.getDiscountfee());
		payFeeView.setText(businessData.getPayfee());
		totalFeeView.setText(businessData.getTotalfee());
		patientCountView.setText(businessData.getPatient());
		if (businessData.getIntPatient() > 0) {
			patientGroup.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the group's space in the layout, so rows below it do not move when
			// the count drops to zero.
			patientGroup.setVisibility(View.INVISIBLE);
		}

		beginDebtsView.setText(businessData.getBegindebts());
		endDebtsView.setText(businessData.getEnddebts());

		// 折线图
		chartContainer.removeAllViews();
		CubeLineChart lineChart = new CubeLineChart(this.context);
		lineChart.setLineColor(0xFF60C6A3);
		lineChart.setFillColor(0xFF60C6A3);
		lineChart.setDisplayFlags(false, false, false, false, false, true,
				true);
		lineChart.setCubeDepth(0.50f);
		lineChart.setValues(businessData.getValues());
		// The first label count equals the number of data points, giving one label per value; 10
		// is passed as the second count.
		lineChart.setLabelCounts(businessData.getValues().size(), 10);

		View chartView = lineChart.createChartView();
		chartContainer.addView(chartView);
	}

	@Override
	public void OnResponseResults(int requestid, Object result) {
		// dismissQuietly is used because a swipe refresh does not show the dialog, yet every
		// response comes here.
		loadingDialog.dismissQuietly();
		if (refreshLayout != null && refreshLayout.isRefreshing()) {
			refreshLayout.setRefreshing(false);
		}

		// The cast relies on getBusinessSummary returning a Business or null for request id 0, the
		// only id used here.
		businessData = (Business) result;
		if (businessData == null) {
			businessData = new Business(); // 构造对象，避免下文出现空指针NPE。
		}
		bindBusinessData();
	}

	@Override
	public void onClick(View view) {
		// Taps that come too soon after the previous one are dropped, so a double tap does not
		// open two screens.
		if (CommonUtils.isRapidRepeatTwoHundredMs()) {
			return;
		}
		switch (view.getId()) {
		case R.id.ly_total_period:
			this.openTotalPeriod();
			break;
		case R.id.ly_patient_detail:
			this.openShareBrowser();
			break;
		case R.id.ly_doctor_rank:
			openDoctorRank();
			break;
		case R.id.ly_expend:
			openExpendList();
			break;
		case R.id.ly_income:
			openRealIncome();
			break;
		case R.id.ly_hot_items:
			// The privilege is checked again here as well as in initView, so the hot-item screen
			// never opens without it.
			if (CurrentClinicPrivileges.hasPrivilege10802()) {
				this.openHotItems();
			}
			break;
		default:
			break;
		}
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_business_date_more);
		this.readIntentArgs();
		this.initView();
		this.updateTitles();
		// reload must come after updateTitles, which sets dateType, and after readIntentArgs,
		// which creates loadingDialog.
		this.reload();
		ClinicInfo clinicInfo = UserSession.getClinicInfo();
		// 专业版显示该布局
		if (1 == clinicInfo.getIsprofessional()) {
			this.professionalView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onRefresh() {
		// Uses the same startTime, endTime and dateType as the first load; the range set from the
		// Intent cannot change on this screen.
		loadBusinessData();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
