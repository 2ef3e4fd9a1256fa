/*
 * Shows a customer's or clinic's bills as an expandable list with a statistics grid above it, and
 * an optional customer header, and sends charge, refund, prepay and pricing actions to other
 * screens. onCreate runs initData, which reads the intent extras and builds the service, lists and
 * adapter, then initView, which wires headers, footer and refresh listeners. Next it calls
 * loadBills, whose RequestTask result comes back to OnResponseResults. That callback refills bills
 * and deadBills from BillSummary, sorts them and expands one group. The bills list is shared with
 * the adapter, the filter checkboxes and the group-expand listener, so it is refilled in place
 * rather than replaced. initData must run before initView because the adapter, showCustomer and
 * priceEnabled are read there.
 */
package com.jalraria.doctor.app.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.res.util.ToastUtils;

import com.jalraria.doctor.app.bean.CustomerBean;
import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.BillSummary;
import com.jalraria.doctor.api.CustomerService;
import com.jalraria.doctor.task.RequestTask;
import com.jalraria.doctor.app.adapter.C1_BillStatisticsAdapter;
import com.jalraria.doctor.app.adapter.C1_Joe_BillNormalListAdapter;
import com.jalraria.doctor.app.basedata.ApiInterface;
import com.jalraria.doctor.app.basedata.CurrentClinicPrivileges;
import com.jalraria.doctor.app.bean.BillStatistics;
import com.jalraria.doctor.app.bean.C1_BillBean;
import com.jalraria.doctor.app.bean.ClinicInfo;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.callinterface.PositionListener;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.glide.ImageLoader;
import com.jalraria.doctor.app.utils.SharedPrefUtils;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.utils.Logger;
import com.jalraria.doctor.app.view.RefreshLayout3;
import com.jalraria.doctor.app.view.RoundRectImageView;
import com.jalraria.doctor.app.view.SwipeFooterView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class C1_BillNormalActivity extends BaseActivity implements View.OnClickListener, ResponseResultInterface, PositionListener, C1_Joe_BillNormalListAdapter.OnBillListener{
	/**
	 * Only this code, used by startCharging, makes onActivityResult reload the bills; results for
	 * codes 86 and 87 are not matched by that check.
	 */
	private final int							requestCode			= 1;
	public String								clinicId;
	public String								customerId;
	public String								isMy				= "";
	/**
	 * These three are static, so the values read from the latest intent are shared by every
	 * instance and visible to other classes.
	 */
	public static String						debts;
	public static String						payment;
	public static double						advancePay;
	/**
	 * When non-empty after a load, the bill with this identity is expanded instead of the first
	 * one; a missing extra makes it null, which TextUtils.isEmpty treats as empty.
	 */
	private String								billIdentity		= "";
	/**
	 * When false, the customer header views are never inflated and stay null, so every use of them
	 * is guarded by this flag.
	 */
	private boolean								showCustomer		= false;
	/**
	 * Set in initData from privilege 10105 and read by initTopBar to decide whether the charge
	 * menu button is shown.
	 */
	private boolean								priceEnabled		= false;
	private CustomerService						customerService;
	/**
	 * Passed into fetchStatistics to be filled and shared by reference with statisticsAdapter; 7
	 * is only the initial capacity.
	 */
	private List<BillStatistics>				statistics			= new ArrayList<BillStatistics>(7);
	private boolean								isFromCustomer		= false;

	private View								customerHeaderView;
	private View								customerDivider;
	private TextView							titleText;
	private TextView							rightText;
	private LinearLayout						chargeButtonLayout;
	private LinearLayout						moreLayout;
	private View								filterButton;
	private View								feeTypeButton;
	private View								priceButton;
	private ImageView							moreIcon;
	public DialogHelper							loadingDialog;
	/**
	 * Filled from billService.getValidBills() and used by the filter checkboxes to remove rows
	 * from bills or add them back.
	 */
	public List<C1_BillBean>					deadBills;
	/**
	 * The list shown by billAdapter; it is cleared and refilled on each successful load, not
	 * reassigned.
	 */
	public List<C1_BillBean>					bills;
	private CheckBox							hideDeadCheckBox;
	private CheckBox							showDeadCheckBox;
	public C1_Joe_BillNormalListAdapter			billAdapter;
	private PopupWindow							filterPopup;
	public RefreshLayout3						refreshLayout;
	public ExpandableListView					billListView;
	private SwipeFooterView						footerView;
	private GridView							statisticsGrid;
	private C1_BillStatisticsAdapter			statisticsAdapter;
	private BillSummary							billService;
	public View									emptyView;

	private View								headerView;

	private RoundRectImageView					customerAvatar;
	private LinearLayout						customerTagsLayout;
	private TextView							customerNameText;
	private ImageView							customerStatusIcon;
	private LinearLayout						customerIconsLayout;

	private int									pageIndexStart		= 0;
	/**
	 * Page number sent to fetchStatistics: reset to 1 on pull-to-refresh and incremented before
	 * each load-more request.
	 */
	private int									pageIndex			= 1;
	/**
	 * Used with pageIndex to decide whether more pages exist; for example, on page 2 the list must
	 * hold at least 20 bills to keep load-more enabled.
	 */
	private int									pageSize			= 10;

	/**
	 * Opens the product list with the tapped bill under key_1 and the loaded customer under key_2,
	 * after stamping this screen's customerId onto that customer. An empty customer name is only
	 * logged; the screen still opens. The service is created here if the header path never created
	 * it.
	 */
	@Override
	public void onBillApplyLoan(C1_BillBean bill) {

		if (customerService == null) {
			customerService = new CustomerService();
		}
		CustomerBean customer = customerService.getCustomer();
		customer.setCustomerid(customerId);
		if (TextUtils.isEmpty(customer.getName())) {
			Logger.errorTagged(simpleName, "患者姓名为空");
		}

		Intent intent = new Intent(context, M3_ProductListActivity.class);
		intent.putExtra("key_1", bill);
		intent.putExtra("key_2", customer);
		startActivity(intent);
	}

	/**
	 * Chooses the screen by the clinic fee type: "0" opens the sub-charge screen and "1" opens the
	 * handle/detail screen. Any other value starts nothing. Both use request code 86.
	 */
	public void startSubCharge() {
		Intent intent = new Intent();
		String fretype = UserSession.getClinicInfo().getFeetype();
		if (fretype.equals("0")) {
			intent.setClass(this, C2_BillChargeSubActivity.class);
			startActivityForResult(intent, 86);
		} else if (fretype.equals("1")) {
			intent.setClass(this, C2_ChargeHandleORDetailActivity.class);
			startActivityForResult(intent, 86);
		}
	}

	/**
	 * Routes a charge by clinic settings. When useprice is not "0", the charge-type screen always
	 * opens. When it is "0", an unpaid bill sends the user to the charge-type screen. Otherwise
	 * fee type "2" with a non-zero debt opens the handle/detail screen with is_pay_debt set to
	 * true, and fee types "0" and "1" open their own screens. Fee type "2" with no debt starts
	 * nothing.
	 */
	public void startCharge() {
		String fretype = UserSession.getClinicInfo().getFeetype();
		String isuseprice = UserSession.getClinicInfo().getUseprice();
		Intent intent = new Intent();
		intent.putExtra("customerid", customerId);
		if (isuseprice.equals("0")) {

			// Checks the adapter's current list, so bills hidden by the filter are not counted.
			if (hasUnpaidBill()) {
				intent.setClass(this, C3_BillChargeTypeActiivty.class);
				startActivityForResult(intent, 86);
			} else {
				if (fretype.equals("2") && hasOwedAmount()) {
					intent.setClass(this, C2_ChargeHandleORDetailActivity.class);
					intent.putExtra("is_pay_debt", true);
					startActivityForResult(intent, 86);
				} else if (fretype.equals("0")) {
					intent.setClass(this, C2_BillChargeSubActivity.class);
					startActivityForResult(intent, 86);
				} else if (fretype.equals("1")) {
					intent.setClass(this, C2_ChargeHandleORDetailActivity.class);
					startActivityForResult(intent, 86);
				}
			}

		} else {
			intent.setClass(this, C3_BillChargeTypeActiivty.class);
			startActivityForResult(intent, 86);
		}

	}

	/**
	 * Passes the debts string from the last bill load under "qiankuan" together with the customer
	 * id, using request code 87.
	 */
	public void startRefund() {
		Intent intent = new Intent();
		intent.setClass(this, C3_TuiFeiActivity.class);
		intent.putExtra("qiankuan", billService.getDebts());
		intent.putExtra("customerid", customerId);
		startActivityForResult(intent, 87);
	}

	/**
	 * Started with startActivity, so no result returns here and the bill list is not reloaded
	 * afterwards.
	 */
	public void startPrepaid() {
		Intent intent = new Intent();
		intent.putExtra("customerid", customerId);
		intent.setClass(this, C2_PrepaidActivity.class);
		startActivity(intent);
	}

	/**
	 * Chargingstyle 1 opens the standard pricing screen and 0 opens the sorted one; any other
	 * value does nothing. Request code 1 makes a RESULT_OK return reload the bills.
	 */
	private void startCharging() {
		int charingstyle = UserSession.getClinicInfo().getChargingstyle();
		Intent intent = new Intent();
		if (charingstyle == 1) {
			intent.setClass(context, N1_ChargingStdActivity.class);
			intent.putExtra("customerid", customerId);
			startActivityForResult(intent, requestCode);
		} else if (charingstyle == 0) {
			intent.setClass(context, N1_ChargingSortStdActivity.class);
			intent.putExtra("customerid", customerId);
			startActivityForResult(intent, requestCode);
		}
	}

	/**
	 * Uses the id from the loaded customer bean rather than the customerId extra, and sets
	 * is_hide_add for the detail screen.
	 */
	private void startCustomerDetail() {
		CustomerBean customer = customerService.getCustomer();
		Intent intent = new Intent();
		intent.setClass(context, C1_CustomerDetailActivity.class);
		intent.putExtra("is_hide_add", true);
		intent.putExtra("clinic_id", clinicId);
		intent.putExtra("customer_id", customer.getCustomerid());
		startActivity(intent);
	}

	/**
	 * Absent string extras become null here, which replaces the "" defaults of isMy and
	 * billIdentity; advancePay falls back to 0 and the two flags fall back to false.
	 */
	public void readIntentExtras() {
		Intent intent = getIntent();
		if (intent != null) {
			clinicId = intent.getStringExtra("clinic_id");
			advancePay = intent.getDoubleExtra("advancepay", 0);
			customerId = intent.getStringExtra("customer_id");
			debts = intent.getStringExtra("debts");
			payment = intent.getStringExtra("payment");
			isMy = intent.getStringExtra("is_my");
			billIdentity = intent.getStringExtra("billidentity");
			showCustomer = intent.getBooleanExtra("show_customer", false);
			isFromCustomer = intent.getBooleanExtra("key_1", false);
		}
	}

	/**
	 * Builds the charge popup anchored under the more icon and decides which rows to show from the
	 * useprice and fee type settings and the bill state.
	 */
	private void showChargeMenu() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.layout_decent_mgr_menu, null);

		RelativeLayout rl_charging = (RelativeLayout) view
				.findViewById(R.id.rl_charging);
		View v_charging = view.findViewById(R.id.v_charging);
		RelativeLayout rl_subcharging = (RelativeLayout) view
				.findViewById(R.id.rl_subcharging);
		View v_subcharging = view.findViewById(R.id.v_subcharging);
		RelativeLayout rl_tuifei = (RelativeLayout) view
				.findViewById(R.id.rl_tuifei);
		RelativeLayout rl_prepaid = (RelativeLayout) view
				.findViewById(R.id.rl_prepaid);

		String fretype = UserSession.getClinicInfo().getFeetype();
		String isuseprice = UserSession.getClinicInfo().getUseprice();
		boolean needChargingMenu = false;
		boolean needChargingSubMenu = false;
		// The charging row starts hidden and is turned on only by the rules below.
		rl_charging.setVisibility(View.GONE);
		v_charging.setVisibility(View.GONE);

		// With useprice "0" the sub-charge row is always hidden, and the charging row appears
		// unless fee type is "2".
		if (isuseprice.equals("0")) {
			rl_subcharging.setVisibility(View.GONE);
			v_subcharging.setVisibility(View.GONE);
			if (!fretype.equals("2")) {
				needChargingMenu = true;
				rl_charging.setVisibility(View.VISIBLE);
				v_charging.setVisibility(View.VISIBLE);
			}

		} else {
			// Otherwise fee types "0" and "1" show the sub-charge row, and the charging row
			// appears only when the list holds an unpaid bill.
			if (fretype.equals("0")) {
				needChargingSubMenu = true;
				rl_subcharging.setVisibility(View.VISIBLE);
				v_subcharging.setVisibility(View.VISIBLE);
			} else if (fretype.equals("1")) {
				needChargingSubMenu = true;
				rl_subcharging.setVisibility(View.VISIBLE);
				v_subcharging.setVisibility(View.VISIBLE);
			} else if (fretype.equals("2")) {
				rl_subcharging.setVisibility(View.GONE);
				v_subcharging.setVisibility(View.GONE);
			}
			if (hasUnpaidBill()) {
				needChargingMenu = true;
				rl_charging.setVisibility(View.VISIBLE);
				v_charging.setVisibility(View.VISIBLE);
			}
		}

		// A non-zero debt forces the charging row on in every configuration.
		if (hasOwedAmount()) {
			needChargingMenu = true;
			rl_charging.setVisibility(View.VISIBLE);
			v_charging.setVisibility(View.VISIBLE);
		}
		
		// Gives the top visible row the wh_decent_mgrmenu background: the sub-charge row when only
		// it is shown, or the refund row when neither charge row is shown.
		if (!needChargingMenu && needChargingSubMenu) {
			rl_subcharging.setBackgroundResource(R.drawable.wh_decent_mgrmenu);
		} else if (!needChargingMenu && !needChargingSubMenu) {
			rl_tuifei.setBackgroundResource(R.drawable.wh_decent_mgrmenu);
		}

		final PopupWindow popupWindow = new PopupWindow(view,
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

		rl_charging.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// In a demo clinic the action is blocked and the method returns before dismiss, so
				// the popup stays open; the other three rows do the same.
				if (UserSession.isDemoClinic()) {
					UserSession.showDemoClinicUnavailable(context);
					return;
				}
				startCharge();
				popupWindow.dismiss();
			}
		});

		rl_subcharging.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (UserSession.isDemoClinic()) {
					UserSession.showDemoClinicUnavailable(context);
					return;
				}
				startSubCharge();
				popupWindow.dismiss();
			}
		});
		rl_tuifei.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (UserSession.isDemoClinic()) {
					UserSession.showDemoClinicUnavailable(context);
					return;
				}
				startRefund();
				popupWindow.dismiss();
			}
		});
		rl_prepaid.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (UserSession.isDemoClinic()) {
					UserSession.showDemoClinicUnavailable(context);
					return;
				}
				startPrepaid();
				popupWindow.dismiss();
			}
		});
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// PopupWindow needs a background drawable for outside touches to dismiss it on older
		// platform versions; a transparent one keeps the layout's look.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.showAsDropDown(moreIcon, 0, 30);

		// The window is dimmed while the popup is open and restored from the dismiss listener.
		dimWindow();
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				restoreWindow();
			}
		});

	}

	/**
	 * 设置页面窗口的透明度
	 */
	public void dimWindow() {

		// Animates moreIcon's alpha from 1.0 to 0.8 over 300 ms and copies each animated value
		// into the window's alpha, so the whole window fades together with the icon. restoreWindow
		// runs the same animation in reverse.
		ObjectAnimator animator = ObjectAnimator.ofFloat(moreIcon, "alpha",
				1.0f, 0.8f).setDuration(300);
		animator.start();
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float val = (Float) animation.getAnimatedValue();
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = val;
				getWindow().setAttributes(lp);
			}
		});

	}

	/**
	 * 显示过滤菜单
	 */
	private void showFilterMenu() {
		// Inflates the filter popup and sets its two checkboxes from the saved "hideDeadBill"
		// preference, so exactly one starts checked. Their clicks are handled in onClick as the
		// cb_1 and cb_2 cases.
		View view = LayoutInflater.from(context).inflate(
				R.layout.joe_layout_bill_filter, null);

		hideDeadCheckBox = (CheckBox) view.findViewById(R.id.cb_1);
		showDeadCheckBox = (CheckBox) view.findViewById(R.id.cb_2);
		boolean hideDead = (Boolean) SharedPrefUtils
				.getValue("hideDeadBill",
						Boolean.class);
		hideDeadCheckBox.setChecked(hideDead);
		showDeadCheckBox.setChecked(!hideDead);
		filterPopup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		hideDeadCheckBox.setOnClickListener(this);
		showDeadCheckBox.setOnClickListener(this);
		filterPopup.setTouchable(true);
		filterPopup.setFocusable(true);
		filterPopup.setOutsideTouchable(true);
		filterPopup.setBackgroundDrawable(new ColorDrawable(0));
		filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				
				// Puts back the normal filter icon; onClick switches it to icon61_2 when the popup
				// opens.
				if (filterButton != null) {
					filterButton.setBackgroundResource(R.drawable.icon61);
				}
			}
		});
		

		filterPopup.showAsDropDown(filterButton, 0, 0);

	}

	/**
	 * Receives the bill load result; data is treated as a Boolean success flag. On failure the
	 * empty view replaces the statistics header. On success the statistics grid is refreshed,
	 * bills and deadBills are refilled from billService, and the list is sorted by date.
	 */
	@Override
	public void OnResponseResults(int requestCode, Object data) {
		refreshLayout.setRefreshing(false);
		final boolean result = (Boolean) data;
		loadingDialog.dismissQuietly();
		if (!result) {
			emptyView.setVisibility(View.VISIBLE);
			headerView.setVisibility(View.GONE);
			return;
		}
		emptyView.setVisibility(View.GONE);
		// The statistics header is shown only when fetchStatistics put at least one entry into
		// statistics.
		if(statistics.size()>0){
			headerView.setVisibility(View.VISIBLE);
		}else{
			headerView.setVisibility(View.GONE);
		}
		refreshStatistics();
		bills.clear();
		bills.addAll(billService.getBills());
		// When IS_Malong is 1, deadBills is left as it was.
		if (ApiInterface.IS_Malong != 1) {
			deadBills.clear();
			deadBills.addAll(billService.getValidBills());
		}

		if (bills.size() > 0) {
			Collections.sort(bills, new CommonUtils.BillDateComparator());
			// Expanding a group triggers the expand listener from initView, which collapses all
			// others, so only the matched or first bill stays open.
			if (!TextUtils.isEmpty(billIdentity)) {
				for (int i = 0; i < bills.size(); i++) {
					if (bills.get(i).billidentity.equals(billIdentity)) {
						billListView.expandGroup(i);
						break;
					}
				}
			} else {
				billListView.expandGroup(0);
			}
			if (showCustomer)
				customerDivider.setVisibility(View.VISIBLE);
		} else {
			if (showCustomer)
				customerDivider.setVisibility(View.GONE);
		}
		// For example, with pageIndex 3 and pageSize 10, load-more stays enabled only when 30 or
		// more bills are held.
		refreshLayout.updateHasMore(bills.size() >= pageIndex * pageSize);
		
		billAdapter.updateList(bills);

		// The customer header is revealed only after a successful bill load; initView keeps it
		// hidden until then.
		if (showCustomer)
			customerHeaderView.setVisibility(View.VISIBLE);
	}

	/**
	 * Reloads only when a pricing screen (request code 1) returns RESULT_OK, and shows the refresh
	 * spinner while the request runs.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (RESULT_OK == resultCode && this.requestCode == requestCode) {
			refreshLayout.setRefreshing(true);
			loadBills();
		}
	}

	/**
	 * The customer header is added before the statistics header, so it sits above it in the list.
	 */
	public void initView() {
		initTopBar();
		emptyView = findViewById(R.id.view_1);
		refreshLayout = (RefreshLayout3) findViewById(R.id.wh_list_view_group);
		billListView = (ExpandableListView) findViewById(R.id.listView);

		if (showCustomer) {
			customerHeaderView = getLayoutInflater().inflate(
					R.layout.joe_layout_bill_customer_header_1, null);
			billListView.addHeaderView(customerHeaderView);
			customerHeaderView.findViewById(R.id.rl_customer_info_1)
					.setOnClickListener(this);
			customerAvatar = (RoundRectImageView) customerHeaderView
					.findViewById(R.id.riv_avatar);
			customerTagsLayout = (LinearLayout) customerHeaderView
					.findViewById(R.id.ll_star_container);
			customerNameText = (TextView) customerHeaderView
					.findViewById(R.id.tv_name);
			customerStatusIcon = (ImageView) customerHeaderView
					.findViewById(R.id.iv_gender);
			customerIconsLayout = (LinearLayout) customerHeaderView
					.findViewById(R.id.ll_images_container);
			customerDivider = customerHeaderView.findViewById(R.id.view_divider);
			// Kept hidden until OnResponseResults shows it after the first successful load.
			customerHeaderView.setVisibility(View.GONE);
		}
		// 添加统计信息头
		headerView = LayoutInflater.from(context).inflate(
				R.layout.joe_layout_bill_header, null);
		// Forces the two rows in the statistics header layout to be visible.
		headerView.findViewById(R.id.ll_qian_kuan).setVisibility(View.VISIBLE);
		headerView.findViewById(R.id.ll_ju_min_bao).setVisibility(
				View.VISIBLE);
		statisticsGrid = (GridView) headerView.findViewById(R.id.statistics_gv);

		billListView.addHeaderView(headerView);
		billListView.setGroupIndicator(null);
		refreshLayout.setColorSchemeResources(
				android.R.color.holo_red_light,
				android.R.color.holo_green_light,
				android.R.color.holo_blue_bright,
				android.R.color.holo_orange_light);
		billListView.setAdapter(billAdapter);
		
		// Keeps the list as an accordion: opening one bill collapses every other group index up to
		// bills.size().
		billListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

			@Override
			public void onGroupExpand(int groupPosition) {
				int count = bills.size();
				for (int i = 0; i < count; i++) {
					if (i != groupPosition) {
						billListView.collapseGroup(i);
					}
				}
			}
		});

		// The footer is given to the refresh layout for load-more handling and also added to the
		// list.
		footerView = new SwipeFooterView(context);
		refreshLayout.setChildView(billListView);
		refreshLayout.setFooterView(footerView);
		
		billListView.addFooterView(footerView);
		// The adapter is set again after the footer is added; on older platform versions header
		// and footer views must be added before setAdapter for them to appear.
		billListView.setAdapter(billAdapter);

		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// A pull-to-refresh starts again from page 1, while a load-more advances the page
				// before requesting.
				pageIndex = 1;
				loadBills();
			}
		});
		refreshLayout.setOnLoadListener(new RefreshLayout3.OnLoadListener(){
			@Override
			public void onLoad() {
				pageIndex++;
				loadBills();
			}
		});
		
		
	}

	/**
	 * readIntentExtras must run first so the adapter receives clinicId, customerId and
	 * isFromCustomer, and priceEnabled must be set before initView calls initTopBar.
	 */
	public void initData() {
		readIntentExtras();
		billService = new BillSummary();
		deadBills = new ArrayList<C1_BillBean>();
		bills = new ArrayList<C1_BillBean>();
		billAdapter = new C1_Joe_BillNormalListAdapter(C1_BillNormalActivity.this,
				this, this,  isFromCustomer);
		billAdapter.setClinicId(this.clinicId);
		billAdapter.setCustomerId(this.customerId);
		
		loadingDialog = new DialogHelper(this);
		
		priceEnabled = CurrentClinicPrivileges.hasPrivilege10105();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.joe_activity_bill);
		initData();
		initView();
		// The loading dialog is dismissed in OnResponseResults or by the privilege check in
		// loadBills.
		loadingDialog.showLoading();
		loadBills();
		// The customer request runs only for the header path and goes to responseCallback,
		// separate from the bill callback.
		if(showCustomer){
			customerService = new CustomerService();
			loadCustomer();
		}
	}

	/**
	 * 读取账单
	 */
	public void loadBills() {
		// Without a flagship or basic privilege nothing is requested; the spinner and dialog are
		// stopped here so the screen does not stay in a loading state.
		if (!CurrentClinicPrivileges.hasFlagshipOrBasicPrivilege()) {
			ToastUtils.show(context, getString(R.string.permission_deny), Toast.LENGTH_LONG);
			refreshLayout.setRefreshing(false);
			loadingDialog.dismissQuietly();
			return;
		}
		// RequestTask receives this activity as callback with request code 800921, and
		// OnResponseResults treats the returned value as the success flag.
		new RequestTask(context, 800921, this){

			@Override
			public Object executeRunnableRequestData() {
				String userId = UserSession.getCurrentUser().getUserid();
				// Sends the current pageIndex and pageSize, leaves the four middle filters null,
				// and hands over statistics for the service to fill.
				return billService.fetchStatistics(C1_BillNormalActivity.this.context, clinicId, userId, customerId, null, null, null, null, pageIndex, pageSize, statistics);
			}
			
		};
	}

	/**
	 * Sets up the top bar in one of two modes chosen by ApiInterface.IS_Malong, then the charge
	 * menu button shared by both.
	 */
	private void initTopBar() {
		titleText = (TextView) findViewById(R.id.tv_bar_title1);
		titleText.setVisibility(View.VISIBLE);
		titleText.setText(getString(R.string.bills));
		rightText = (TextView) findViewById(R.id.tv_bar_3);
		chargeButtonLayout = (LinearLayout) findViewById(R.id.btn_charge);

		if (ApiInterface.IS_Malong == 1) {
			ClinicInfo clinic = UserSession.getClinicInfo();
			boolean isCanChuZhi = clinic.isUseprice();
			int chargetype = clinic.getChargingstyle();

			// The pricing button appears only when useprice is on and chargingstyle is 0 or 1, the
			// only two styles startCharging handles.
			if (isCanChuZhi && (chargetype == 1 || chargetype == 0)) {
				chargeButtonLayout.setVisibility(View.VISIBLE);
				Button btn = (Button) findViewById(R.id.btn_bar_charge);
				btn.setText("划价");
				btn.setOnClickListener(this);
			} else {
				chargeButtonLayout.setVisibility(View.GONE);
			}

		} else {
			chargeButtonLayout.setVisibility(View.GONE);
			feeTypeButton = findViewById(R.id.btn_bar_fee);
			priceButton = findViewById(R.id.btn_bar_price);
			filterButton = findViewById(R.id.menu_bill_filter);
			feeTypeButton.setVisibility(View.VISIBLE);
			filterButton.setVisibility(View.VISIBLE);
			filterButton.setTag(0);

			ClinicInfo clinic = UserSession.getClinicInfo();
			boolean isCanChuZhi = clinic.isUseprice();
			int chargetype = clinic.getChargingstyle();

			if (isCanChuZhi && (chargetype == 1 || chargetype == 0)) {
				priceButton.setVisibility(View.VISIBLE);
				Drawable drawable = getResources().getDrawable(
						R.drawable.icon86);
				// 按图片的原始大小设置边界
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
						drawable.getIntrinsicHeight());
				priceButton.setBackgroundDrawable(drawable);
				priceButton.setOnClickListener(this);
			}

			filterButton.setBackgroundResource(R.drawable.icon61);
			filterButton.setOnClickListener(this);
		}

		moreLayout = (LinearLayout) findViewById(R.id.menu_fee);
		moreIcon = (ImageView) findViewById(R.id.img_menu_fee);
		moreIcon.setBackgroundResource(R.drawable.icon58);
		rightText.setText(getString(R.string.bill));
		moreLayout.setOnClickListener(this);
		// The charge menu button needs both privilege 10105 and CurrentClinicPrivileges.enabled.
		if(priceEnabled && CurrentClinicPrivileges.enabled){
			moreLayout.setVisibility(View.VISIBLE);
		} else{
			moreLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Missing or empty debts count as zero. Any other value passes through roundFloatToTwo, and
	 * any non-zero result, negative values included, counts as owed.
	 */
	private boolean hasOwedAmount() {
		double debt = 0;
		String string = billService.getDebts();
		if (!TextUtils.isEmpty(string)) {
			debt = Float.valueOf(CommonUtils.roundFloatToTwo(Float.parseFloat(string)));
		}
		return debt != 0;
	}

	/**
	 * Scans the adapter's list and stops at the first bill whose billstate is "0"; an empty list
	 * yields false.
	 */
	public boolean hasUnpaidBill() {
		boolean fetchOwecount = false;
		List<C1_BillBean> list = billAdapter.getList();
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).billstate.equals("0")) {
				fetchOwecount = true;
				break;
			}
		}
		return fetchOwecount;
	}

	@Override
	public void onPositionChanged(int position) {
		final C1_BillBean bean = billAdapter.getList().get(position);
		loadingDialog.showAlert("撤单", "确定要撤单该项?", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}

	public void restoreWindow() {

		ObjectAnimator animator = ObjectAnimator.ofFloat(moreIcon, "alpha",
				0.8f, 1.0f).setDuration(300);
		animator.start();
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float val = (Float) animation.getAnimatedValue();
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = val;
				getWindow().setAttributes(lp);
			}
		});

	}

	/**
	 * Handles the clicks for the top bar buttons, the two filter checkboxes, the charge menu
	 * button and the customer header row.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_bar_price:
			startCharging();
			break;
		case R.id.menu_bill_filter:
			filterButton.setBackgroundResource(R.drawable.icon61_2);
			showFilterMenu();
			break;
		// Saves the hide preference, unchecks the opposite box and removes every dead bill from
		// the shown list. If there are no dead bills, it only dismisses the popup and shows the
		// toast.
		case R.id.cb_1:
			SharedPrefUtils.putValue("hideDeadBill", "true", Boolean.class);
			showDeadCheckBox.setChecked(false);
			if (deadBills.size() <= 0){
				filterPopup.dismiss(); 
				ToastUtils.show(context, "已隐藏作废单", 5000);
				return;
			}
			bills.removeAll(deadBills);
			if (bills.size() > 0)
				Collections.sort(bills, new CommonUtils.BillDateComparator());
			billAdapter.updateList(bills);
			filterPopup.dismiss();
			ToastUtils.show(context, "已隐藏作废单", 5000);
			break;
		// Saves the show preference and adds dead bills back only when not all are already
		// present; for example, if all 3 are still listed, nothing is added, which avoids
		// duplicate rows.
		case R.id.cb_2:
			SharedPrefUtils.putValue("hideDeadBill", "false", Boolean.class);
			hideDeadCheckBox.setChecked(false);
			if (deadBills.size() <= 0){
				filterPopup.dismiss(); 
				ToastUtils.show(context, "已显示作废单", 5000);
				return;
			}
			if (!bills.containsAll(deadBills))
				bills.addAll(deadBills);
			if (bills.size() > 0)
				Collections.sort(bills, new CommonUtils.BillDateComparator());
			billAdapter.updateList(bills);
			
			filterPopup.dismiss();
			ToastUtils.show(context, "已显示作废单", 5000);
			break;
		// The bar charge button from the IS_Malong mode and the pricing button both lead to
		// startCharging.
		case R.id.btn_bar_charge:
			startCharging();
			break;
		case R.id.menu_fee:
			showChargeMenu();
			break;
		case R.id.rl_customer_info_1:
			startCustomerDetail();
			break;
		}
	}
	/**
	 * Creates the grid adapter on the first call and afterwards passes it the same statistics list
	 * to redraw.
	 */
	public void refreshStatistics() {
		if (statisticsAdapter != null) {
			statisticsAdapter.updateDatas(statistics);
		} else {
			statisticsAdapter = new C1_BillStatisticsAdapter(context, statistics);
			statisticsGrid.setAdapter(statisticsAdapter);
		}
	}
	/**
	 * Loads the customer for the header with request code 10311; responseCallback binds it only
	 * when the result is true.
	 */
	private void loadCustomer(){
		new RequestTask(context, 10311, responseCallback){

			@Override
			public Object executeRunnableRequestData() {
				return customerService.loadFloatCustomer(C1_BillNormalActivity.this.context, customerId, clinicId);
			}
		};
	}
	private ResponseResultInterface responseCallback = new ResponseResultInterface() {
		
		@Override
		public void OnResponseResults(int requestCode, Object data) {
			boolean result = (Boolean) data;
			if (result) {
				CustomerBean customer = customerService.getCustomer();
				bindCustomer(customer);
			}
		}
	};
	/**
	 * A null customer leaves the header untouched. The gender string is compared with the
	 * localized male and female strings, giving sex code 1 or 2, or 0 with the icon hidden, and
	 * that code is passed to the avatar loader.
	 */
	private void bindCustomer(CustomerBean customer){
		if(customer == null) return;
		String avatar = customer.getPicture();
		String gender = customer.getSex();
		int sex = 0;
		if (!TextUtils.isEmpty(gender)) {
			customerStatusIcon.setVisibility(View.VISIBLE);
			if (gender.equals(getString(R.string.male))) {
				customerStatusIcon.setImageResource(R.drawable.icon2_1);
				sex = 1;
				
			} else if (gender.equals(getString(R.string.female))) {
				sex = 2;
				customerStatusIcon.setImageResource(R.drawable.icon2_2);
			} else {
				customerStatusIcon.setVisibility(View.GONE);
			}
		}else{
			customerStatusIcon.setVisibility(View.GONE);
		}

		ImageLoader.loadPatientAvatar(context, avatar,sex, customerAvatar);

		CommonUtils.showStarIcons(context, customerTagsLayout,customer.getPatientstar());
		
		String customerName = customer.getName();
		if (!TextUtils.isEmpty(customerName)) {
			customerNameText.setText(customerName);
		} else {
			customerNameText.setText("");
		}
		
		// Cleared first so that binding again does not duplicate icons; every icon added below
		// shares the same size and left margin.
		customerIconsLayout.removeAllViews();
		boolean visibility = false;
		Resources res = getResources();
		int size = res.getDimensionPixelSize(R.dimen.wh_common_info_icons_size);
		int paddingLeft = res.getDimensionPixelSize(R.dimen.uaf_dp_8);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.width = size;
		params.height = size;
		params.setMargins(paddingLeft, 0, 0, 0);
		if (!TextUtils.isEmpty(customer.getPatientid())) {
			ImageView image = new ImageView(context);
			image.setLayoutParams(params);
			image.setImageResource(R.drawable.fill_record);
			customerIconsLayout.addView(image);
			visibility = true;
		}
		if (!TextUtils.isEmpty(customer.getImg()) && customer.getImg().equals("1")) {
			ImageView image = new ImageView(context);
			image.setLayoutParams(params);
			image.setImageResource(R.drawable.case_refresh);
			customerIconsLayout.addView(image);
			visibility = true;
		}
		// The debt icon appears only for a positive parsed value, and the prepay icon below
		// follows the same rule.
		if (!TextUtils.isEmpty(customer.getDebts()) && Double.parseDouble(customer.getDebts()) > 0) {
			ImageView image = new ImageView(context);
			image.setLayoutParams(params);
			image.setImageResource(R.drawable.fill_bill);
			customerIconsLayout.addView(image);
			visibility = true;
		}
		if (!TextUtils.isEmpty(customer.getAdvancepay()) && Double.parseDouble(customer.getAdvancepay()) > 0) {
			ImageView image = new ImageView(context);
			image.setLayoutParams(params);
			image.setImageResource(R.drawable.prepay);
			customerIconsLayout.addView(image);
			visibility = true;
		}

		// The discount icon needs either a vip value or a vip card id, while the level icon below
		// needs a vip value.
		if (!TextUtils.isEmpty(customer.getVip()) || !TextUtils.isEmpty(customer.getVipcardid())) {
			ImageView image = new ImageView(context);
			image.setLayoutParams(params);
			image.setImageResource(R.drawable.customer_discount);
			customerIconsLayout.addView(image);
			visibility = true;
		}

		if (!TextUtils.isEmpty(customer.getVip())) {
			ImageView image = new ImageView(context);
			image.setLayoutParams(params);
			CommonUtils.setCustomerLevelIcon(image, customer);
			customerIconsLayout.addView(image);
			visibility = true;
		}

		String vipStr = getString(R.string.vip);
		// The vip icon is added only when the vip field equals the localized vip string.
		if (!TextUtils.isEmpty(customer.getVip()) && vipStr.equals(customer.getVip())) {
			ImageView image = new ImageView(context);
			image.setLayoutParams(params);
			image.setImageResource(R.drawable.vip);
			customerIconsLayout.addView(image);
			visibility = true;
		}

		// The treatment text is matched against three localized strings in order, and only the
		// first match adds an icon.
		String level = customer.getTreatment();
		ImageView levelImage = null;
		if(level.contains(getString(R.string.void_his_common))){
			levelImage = new ImageView(context);
			levelImage.setImageResource(R.drawable.yuhuan_list);
		}else if(level.contains(getString(R.string.void_his_measurement))){
			levelImage = new ImageView(context);
			levelImage.setImageResource(R.drawable.yuhuan_open);
		}else if(level.contains(getString(R.string.void_his_illegal))){
			levelImage = new ImageView(context);
			levelImage.setImageResource(R.drawable.yuhuan_misdemeanor);
		}
		
		if(levelImage != null){
			levelImage.setLayoutParams(params);
			customerIconsLayout.addView(levelImage);
			visibility = true;
		}
		
		// The icon row is hidden when no condition above added an icon.
		if (!visibility) {
			customerIconsLayout.setVisibility(View.GONE);
		} else {
			customerIconsLayout.setVisibility(View.VISIBLE);
		}
		
	}

}
