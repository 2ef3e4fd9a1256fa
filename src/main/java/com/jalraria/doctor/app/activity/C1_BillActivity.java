/*
 * Shows a clinic's bills as a paged list, with a grid of bill statistics and, when the
 * "show_customer" extra is true, a customer card above it. onCreate reads the intent extras into
 * fields, builds the list and its headers, then starts the first bill request. Pull-to-refresh
 * sets pageIndex to 1 and scrolling to the end adds one; both then call loadBills, whose
 * RequestTask reports back through OnResponseResults. On success that callback replaces the rows
 * (page 1) or appends them, then decides whether more pages exist. The filter popup switches
 * filterState between "1" and empty, reloads from page 1 and undoes the switch if the reload
 * fails.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import app.res.util.ToastUtils;

import com.jalraria.doctor.app.bean.CustomerBean;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.BillSummary;
import com.jalraria.doctor.api.CustomerService;
import com.jalraria.doctor.task.RequestTask;
import com.jalraria.doctor.app.adapter.C1_BillStatisticsAdapter;
import com.jalraria.doctor.app.adapter.C1_Joe_BillListAdapter;
import com.jalraria.doctor.app.basedata.ApiInterface;
import com.jalraria.doctor.app.basedata.ClinicPrivilegeChecks;
import com.jalraria.doctor.app.bean.BillStatistics;
import com.jalraria.doctor.app.bean.C1_BillBean;
import com.jalraria.doctor.app.bean.ClinicInfo;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.glide.ImageLoader;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.utils.Logger;
import com.jalraria.doctor.app.view.RefreshLayout3;
import com.jalraria.doctor.app.view.RoundRectImageView;
import com.jalraria.doctor.app.view.SwipeFooterView;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 主要用于医生的我的收费单
 */
public class C1_BillActivity extends BaseActivity implements View.OnClickListener,
        ResponseResultInterface, C1_Joe_BillListAdapter.OnBillListener {

    private TextView headerText;
    private LinearLayout hiddenLayout, searchLayout;
    private ImageView backIcon, genderIcon;
    private Button filterButton;

    private PopupWindow filterPopup;
    private CheckBox hideCancelledBox, showCancelledBox;
    /**
     * Set when a popup checkbox changes filterState; OnResponseResults clears it after the reload,
     * showing a toast on success or reverting filterState on failure.
     */
    private boolean cancelledToggled;

    /**
     * bills holds every row loaded so far and is what the adapter shows; allBills gathers
     * billService.getValidBills() over the same pages. Both are cleared only when a page-1
     * response succeeds.
     */
    public List<C1_BillBean> bills, allBills;
    public C1_Joe_BillListAdapter billListAdapter;
    public RefreshLayout3 refreshLayout;
    public ListView listView;

    //statistics grid in header
    private View statisticsHeader;
    private GridView statisticsGrid;
    private C1_BillStatisticsAdapter statisticsAdapter;
    /**
     * The same list instance is passed to fetchFilteredStatistics on every bill request and to the
     * grid adapter, and the grid header is shown only when it is non-empty after a successful
     * response.
     */
    private List<BillStatistics> statistics = new ArrayList<BillStatistics>(7);
    public String isMy = "";

    private ClinicInfo clinicInfo;
    public String clinicId;
    public String customerId;
    private boolean selectMode = false;
    private BillSummary billService;
    /**
     * These three statics are overwritten by each instance's readIntentExtras, so any reader sees
     * the values of the most recently created screen.
     */
    public static String debts;
    public static String payment;
    public static double advancePay;

    /**
     * 1-based page number read by the request task; set to 1 by refresh, activity result and
     * filter changes, raised by one on load-more, and lowered again when a later page fails.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * Either "1" (the hide-cancelled box is checked) or empty; passed unchanged to
     * fetchFilteredStatistics.
     */
    private String filterState = "";
    public View emptyView;
    private View customerHeader;
    private RoundRectImageView customerAvatar;
    private LinearLayout customerBadgeLayout, customerTagLayout;
    private View billsDivider;
    private TextView customerName;
    /**
     * When false, customerHeader, billsDivider and the other customer views stay null, so every
     * use of them is guarded by this flag.
     */
    private boolean showCustomer = false;
    private CustomerService customerController;
    /**
     * Receives the customer request started by loadCustomer; requestValue must be a Boolean, and
     * the card is bound only when it is true.
     */
    private ResponseResultInterface customerCallback = new ResponseResultInterface() {
        @Override
        public void OnResponseResults(int requestTaskType, Object requestValue) {
            boolean result = (Boolean) requestValue;
            if (result) {
                CustomerBean customer = customerController.getCustomer();
                bindCustomerInfo(customer);
            }
        }
    };
    private SwipeFooterView footerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initData runs first because initView attaches billListAdapter to the list, and loadBills
        // needs refreshLayout, which initView assigns.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_c1_bill);
        initData();
        initView();
        loadBills();
        if (showCustomer) {
            loadCustomer();
        }
    }

    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads whatever the result code is, starting again from the first page so the
        // response replaces the list.
        pageIndex = 1;
        loadBills();
    }

    public void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            clinicId = intent.getStringExtra("clinic_id");
            advancePay = intent.getDoubleExtra("advancepay", 0);
            customerId = intent.getStringExtra("customer_id");
            debts = intent.getStringExtra("debts");
            payment = intent.getStringExtra("payment");
            isMy = intent.getStringExtra("is_my");
            showCustomer = intent.getBooleanExtra("show_customer", false);
            selectMode = intent.getBooleanExtra("key_1", false);

            // Looked up before the emptiness check, so a missing clinic_id still yields a clinic,
            // whose id then fills clinicId.
            clinicInfo = UserSession.getClinicOrCurrent(clinicId);
            if (TextUtils.isEmpty(clinicId)) {
                clinicId = clinicInfo.getClinicid();
            }
        }
    }

    public void initData() {
        readIntentExtras();
        billService = new BillSummary();
        bills = new ArrayList<C1_BillBean>();
        allBills = new ArrayList<C1_BillBean>();
        // Built after readIntentExtras so it gets the resolved clinicId; this activity serves as
        // both the context and the OnBillListener that receives onBillApplyLoan.
        billListAdapter = new C1_Joe_BillListAdapter(this, clinicId, this, selectMode);
        billListAdapter.setCustomerId(customerId);

        if (showCustomer) {
            // Created only in this branch (or later in onBillApplyLoan), which is why loadCustomer
            // and openCustomerDetail run only when showCustomer is true.
            customerController = new CustomerService();
            loadCustomer();
        }
    }

    public void initView() {
        initHeaderViews();
        emptyView = findViewById(R.id.layout_empty);
        refreshLayout = (RefreshLayout3) findViewById(R.id.refreshlayout);
        listView = (ListView) findViewById(R.id.listView);

        if (showCustomer) {
            // Added before the statistics header, so the customer card sits at the top of the
            // list.
            customerHeader = getLayoutInflater().inflate(R.layout.header_c1_customer, null);
            listView.addHeaderView(customerHeader);
            customerHeader.findViewById(R.id.customer_layout).setOnClickListener(this);
            customerAvatar = (RoundRectImageView) customerHeader.findViewById(R.id.image_customer);
            customerTagLayout = (LinearLayout) customerHeader.findViewById(R.id.layout_star);
            customerName = (TextView) customerHeader.findViewById(R.id.name_customer_tx);
            genderIcon = (ImageView) customerHeader.findViewById(R.id.icon_gender);
            customerBadgeLayout = (LinearLayout) customerHeader.findViewById(R.id.tag_layout);
            billsDivider = customerHeader.findViewById(R.id.bills_divider);
            // Hidden until the first successful bill response makes it visible.
            customerHeader.setVisibility(View.GONE);
        }

        statisticsHeader = LayoutInflater.from(context).inflate(R.layout.column_headerview_c1_bill, null);
        statisticsGrid = (GridView) statisticsHeader.findViewById(R.id.m2_bill_gridView);
        listView.addHeaderView(statisticsHeader);
        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light,
                android.R.color.holo_blue_bright, android.R.color.holo_orange_light);
        // The same footer view is given to both the refresh layout and the list.
        footerView = new SwipeFooterView(context);
        refreshLayout.setChildView(listView);
        refreshLayout.setFooterView(footerView);
        listView.addFooterView(footerView);
        // All headers and the footer are added before setAdapter; older Android releases reject
        // addHeaderView once an adapter is set.
        listView.setAdapter(billListAdapter);

        //下拉刷新监听器
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                loadBills();
            }
        });
        // 分页加载监听器
        refreshLayout.setOnLoadListener(new RefreshLayout3.OnLoadListener() {
            @Override
            public void onLoad() {
                // Raised before the request; OnResponseResults lowers it again if this page fails.
                pageIndex = pageIndex + 1;
                loadBills();
            }
        });
    }

    public void loadBills() {
        // Without the privilege no request is sent: a toast is shown and the spinner is stopped,
        // leaving the current rows in place.
        if (!ClinicPrivilegeChecks.hasPrivilege10201(clinicInfo)) {
            ToastUtils.show(context, getString(R.string.mgr_has_no_privilege_of_bills), Toast.LENGTH_LONG);
            refreshLayout.setRefreshing(false);
            return;
        } else {
            refreshLayout.setRefreshing(true);
        }
        // The task body reads pageIndex, filterState and the user id when it runs, not when it is
        // created, so callers must set pageIndex before calling loadBills.
        new RequestTask(context, 800921, this) {
            @Override
            public Object executeRunnableRequestData() {
                String userid = UserSession.getUserInfo().getUserid();
                return billService.fetchFilteredStatistics(context,
                        clinicId,
                        userid,
                        customerId,
                        null,
                        null,
                        null,
                        null,
                        pageIndex,
                        pageSize,
                        statistics,
                        filterState);
            }

        };
    }

    @Override
    public void OnResponseResults(int requestTaskType, Object requestValue) {
        // requestValue must be a Boolean; any other type throws ClassCastException in the cast
        // below.
        refreshLayout.setRefreshing(false);
        boolean result = (Boolean) requestValue;
        if (result) {
            emptyView.setVisibility(View.GONE);
            if (statistics.size() > 0) {
                statisticsHeader.setVisibility(View.VISIBLE);
            } else {
                statisticsHeader.setVisibility(View.GONE);
            }
            updateStatisticsList();
            // A page-1 result replaces both lists; later pages append to them.
            if (pageIndex == 1) {
                bills.clear();
                allBills.clear();
            }
            bills.addAll(billService.getBills());
            allBills.addAll(billService.getValidBills());
            if (bills.size() > 0) {
                if (showCustomer) {
                    billsDivider.setVisibility(View.VISIBLE);
                }
            } else {
                if (showCustomer) {
                    billsDivider.setVisibility(View.GONE);
                }
            }
            // Fewer rows than pages times size means the last page was short: page 2 with pageSize
            // 10 and 17 rows gives 17 < 20, so no more; exactly 20 rows still reports more, and
            // the next empty page then ends it.
            if (bills.size() < pageIndex * pageSize) {
                refreshLayout.updateHasMore(false);
            } else {
                refreshLayout.updateHasMore(true);
            }
            billListAdapter.updateList(bills);
            if (showCustomer) {
                customerHeader.setVisibility(View.VISIBLE);
            }

            if (cancelledToggled) {
                cancelledToggled = false;

                // The toast text follows the new filterState, and 5000 is passed as the toast
                // duration.
                String showText = "1".equals(filterState) ? "已隐藏作废单" : "已显示作废单";
                ToastUtils.show(context, showText, 5000);
            }
        } else {
            // On failure the old rows stay in the adapter, and a failed later page is requested
            // again by the next load. The empty view shows only when no rows are left.
            if (pageIndex > 1) {
                pageIndex = pageIndex - 1;
            }
            if (bills.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
            }
            statisticsHeader.setVisibility(View.GONE);

            if (cancelledToggled) {
                cancelledToggled = false;
                // Undoes the switch that triggered this load, so filterState again matches the
                // rows shown; the popup's checkboxes are rebuilt from it the next time it opens.
                filterState = "1".equals(filterState) ? "" : "1";
            }
        }
    }

    private void initHeaderViews() {
        TextView titleText = (TextView) findViewById(R.id.title_text);
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(getString(R.string.my_bills));
        headerText = (TextView) findViewById(R.id.header_text);

        // When IS_Malong is 1 the search area is hidden and filterButton is left unassigned.
        if (ApiInterface.IS_Malong == 1) {
            searchLayout = (LinearLayout) findViewById(R.id.searchLayout);
            searchLayout.setVisibility(View.GONE);
        } else {
            filterButton = (Button) findViewById(R.id.filter_button);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) filterButton.getLayoutParams();
            layoutParams.width = (int) getResources().getDimension(R.dimen.common_filter_width);
            layoutParams.height = (int) getResources().getDimension(R.dimen.dp_40);
            filterButton.setLayoutParams(layoutParams);
            filterButton.setText("");
            // The tag holds an Integer 1 or 0 that onClick flips together with the background; it
            // starts at 1 with the "on" selector.
            filterButton.setTag(1);
            filterButton.setBackgroundResource(R.drawable.btn_filter_on_selector);
            filterButton.setOnClickListener(this);
        }

        hiddenLayout = (LinearLayout) findViewById(R.id.hidden_layout);
        hiddenLayout.setVisibility(View.GONE);
        backIcon = (ImageView) findViewById(R.id.left_icon);
        headerText.setText(getString(R.string.common_more));
    }

    private void showFilterPopup() {
        // A new view and popup are built on each open, and the checkboxes are set from
        // filterState, so exactly one of them is checked.
        View filterView = LayoutInflater.from(context).inflate(R.layout.check_plan_filter_layout, null);
        hideCancelledBox = (CheckBox) filterView.findViewById(R.id.hide_cancelled_box);
        showCancelledBox = (CheckBox) filterView.findViewById(R.id.show_cancelled_box);

        hideCancelledBox.setChecked("1".equals(filterState));
        showCancelledBox.setChecked(!"1".equals(filterState));

        filterPopup = new PopupWindow(filterView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        hideCancelledBox.setOnClickListener(this);
        showCancelledBox.setOnClickListener(this);
        filterPopup.setTouchable(true);
        filterPopup.setFocusable(true);
        filterPopup.setOutsideTouchable(true);
        ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
        // A background drawable is set because older Android releases only dismiss a PopupWindow
        // on an outside touch when it has one.
        filterPopup.setBackgroundDrawable(cd);
        filterPopup.showAsDropDown(filterButton, 0, 0);
    }

    private void bindCustomerInfo(CustomerBean customer) {
        if (null == customer) {
            return;
        }

        String avatar = customer.getPicture();
        String gender = customer.getSex();
        // 1 for the male string, 2 for the female string, otherwise 0; the value is passed to
        // ImageLoader.loadPatientAvatar with the picture.
        int type = 0;
        if (!TextUtils.isEmpty(gender)) {
            genderIcon.setVisibility(View.VISIBLE);
            if (gender.equals(getString(R.string.common_male))) {
                genderIcon.setImageResource(R.drawable.custom_male_icon);
                type = 1;
            } else if (gender.equals(getString(R.string.common_female))) {
                genderIcon.setImageResource(R.drawable.custom_female_icon);
                type = 2;
            } else {
                genderIcon.setVisibility(View.GONE);
                type = 0;
            }
        } else {
            genderIcon.setVisibility(View.GONE);
        }

        ImageLoader.loadPatientAvatar(context, avatar, type, customerAvatar);
        CommonUtils.showStarIcons(context, customerTagLayout, customer.getPatientstar());
        String custName = customer.getName();
        if (!TextUtils.isEmpty(custName)) {
            customerName.setText(custName);
        } else {
            customerName.setText("");
        }

        // Cleared first so each bind rebuilds the badge row from scratch; all badges share one
        // params object: 40dp square with a 15dp left margin.
        customerBadgeLayout.removeAllViews();


        boolean isShow = false;//customerid、attendeddoctor、businesssource、weixinId、socialsecurity、售粉计划名称、客户等级是否一项都没有
        Resources resources = getResources();
        int size = resources.getDimensionPixelSize(R.dimen.dp_40);
        int margin = resources.getDimensionPixelSize(R.dimen.dp_15);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.width = size;
        params.height = size;
        params.setMargins(margin, 0, 0, 0);
        //是否有客户编号
        if (!TextUtils.isEmpty(customer.getPatientid())) {
            ImageView imageView = new ImageView(context);
            imageView.setLayoutParams(params);
            imageView.setImageResource(R.drawable.custom_code_icon);
            customerBadgeLayout.addView(imageView);
            isShow = true;
        }
        //判断病人的专属负责人
        if (!TextUtils.isEmpty(customer.getIsmy()) && customer.getIsmy().equals("1")) {
            ImageView imageView = new ImageView(context);
            imageView.setLayoutParams(params);
            imageView.setImageResource(R.drawable.custom_my_icon);
            customerBadgeLayout.addView(imageView);
            isShow = true;
        }
        //是否有业务来源
        if (!TextUtils.isEmpty(customer.getDebts()) && Double.parseDouble(customer.getDebts()) > 0) {
            ImageView imageView = new ImageView(context);
            imageView.setLayoutParams(params);
            imageView.setImageResource(R.drawable.custom_business_icon);
            customerBadgeLayout.addView(imageView);
            isShow = true;
        }
        if (!TextUtils.isEmpty(customer.getAdvancepay()) && Double.parseDouble(customer.getAdvancepay()) > 0) {
            ImageView imageView = new ImageView(context);
            imageView.setLayoutParams(params);
            imageView.setImageResource(R.drawable.ic_attendeddoctor_black);
            customerBadgeLayout.addView(imageView);
            isShow = true;
        }

        //是否有微信号或医保信息
        if (!TextUtils.isEmpty(customer.getOpenid()) || !TextUtils.isEmpty(customer.getDiseasehistory())) {
            ImageView imageView = new ImageView(context);
            imageView.setLayoutParams(params);
            imageView.setImageResource(R.drawable.custom_weixin_icon);
            customerBadgeLayout.addView(imageView);
            isShow = true;
        }

        //判断客户等级
        if (!TextUtils.isEmpty(customer.getVip())) {
            ImageView imageView = new ImageView(context);
            imageView.setLayoutParams(params);
            CommonUtils.setCustomerLevelIcon(imageView, customer);
            customerBadgeLayout.addView(imageView);
            isShow = true;
        }
        //判断是否为粉丝计划
        String weixinbinding = getString(R.string.weixin_binding);
        if (!TextUtils.isEmpty(customer.getComefrom()) && weixinbinding.equals(customer.getComefrom())) {
            ImageView imageView = new ImageView(context);
            imageView.setLayoutParams(params);
            imageView.setImageResource(R.drawable.custom_fan_icon);
            customerBadgeLayout.addView(imageView);
            isShow = true;
        }
        //客户分层
        String patientLevelStr = customer.getTreatment();
        ImageView imageView = null;
        if (patientLevelStr.contains(getString(R.string.S))) {
            imageView = new ImageView(context);
            imageView.setImageResource(R.drawable.add_b_icon);
        } else if (patientLevelStr.contains(getString(R.string.A))) {
            imageView = new ImageView(context);
            imageView.setImageResource(R.drawable.add_s_icon);
        } else if (patientLevelStr.contains(getString(R.string.B))) {
            imageView = new ImageView(context);
            imageView.setImageResource(R.drawable.add_r_icon);
        }

        if (null != imageView) {
            imageView.setLayoutParams(params);
            customerBadgeLayout.addView(imageView);
            isShow = true;
        }

        // The badge row is hidden when none of the checks above added an icon.
        if (isShow) {
            customerBadgeLayout.setVisibility(View.VISIBLE);
        } else {
            customerBadgeLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.filter_button:
                // The tag flips on every press and the popup opens each time, whatever the tag
                // was.
                int checkedFilterIndex = (Integer) filterButton.getTag();
                if (checkedFilterIndex == 0) {
                    filterButton.setBackgroundResource(R.drawable.btn_filter_on_selector);
                    filterButton.setTag(1);
                } else {
                    filterButton.setBackgroundResource(R.drawable.btn_filter_off_selector);
                    filterButton.setTag(0);
                }
                showFilterPopup();
                break;
            case R.id.hide_cancelled_box:
                hideCancelledBox.setChecked(true);
                showCancelledBox.setChecked(false);
                // Choosing the state that is already active returns early, without reloading or
                // dismissing the popup.
                if ("1".equals(filterState)) {
                    return;
                }
                filterState = "1";
                cancelledToggled = true;
                pageIndex = 1;
                loadBills();
                if (filterPopup != null) {
                    filterPopup.dismiss();
                }
                break;
            case R.id.show_cancelled_box:
                showCancelledBox.setChecked(true);
                hideCancelledBox.setChecked(false);
                if (!"1".equals(filterState)) {
                    return;
                }
                filterState = "";
                cancelledToggled = true;
                pageIndex = 1;
                loadBills();
                if (filterPopup != null) {
                    filterPopup.dismiss();
                }
                break;
            // This id exists only in the customer header, which is added only when showCustomer is
            // true, so customerController has been created.
            case R.id.customer_layout:
                // 跳转到病人页面
                openCustomerDetail();
                break;
            default:
                break;
        }
    }

    private void openCustomerDetail() {
        CustomerBean customer = customerController.getCustomer();
        Intent intent = new Intent();
        intent.setClass(context, C1_CustomerDetailActivity.class);
        intent.putExtra("is_hide_add", true);
        intent.putExtra("clinic_id", clinicId);
        intent.putExtra("customer_id", customer.getCustomerid());
        startActivity(intent);
    }

    public void updateStatisticsList() {
        // The grid adapter is created on the first successful response; after that the same
        // statistics list is pushed again with updateDatas.
        if (statisticsAdapter != null) {
            statisticsAdapter.updateDatas(statistics);
        } else {
            statisticsAdapter = new C1_BillStatisticsAdapter(context, statistics);
            statisticsGrid.setAdapter(statisticsAdapter);
        }
    }

    private void loadCustomer() {
        new RequestTask(context,
                10311, customerCallback) {
            @Override
            public Object executeRunnableRequestData() {
                // Relies on customerController being non-null, so this is only called when
                // showCustomer is true.
                return customerController.loadFloatCustomer(context, customerId, clinicId);
            }
        };
    }

    @Override
    public void onBillApplyLoan(final C1_BillBean bill) {
        // With no entecode a browser page is opened, its URL built from the user's jfxurl and the
        // clinic's dentalid; otherwise the product list opens with the bill and the customer.
        if (TextUtils.isEmpty(clinicInfo.getEntecode())) {
            String url = UserSession.getUserInfo().getJfxurl() + "?dentalid=" + clinicInfo.getDentalid();
            Intent intent = new Intent(context, BrowseActivity.class);
            intent.putExtra("title", "看牙无忧");
            intent.putExtra("isback", false);
            intent.putExtra("isShare", false);
            intent.putExtra("url", url);
            startActivity(intent);
        } else {
            // Created here when the customer card was never enabled.
            if (customerController == null) {
                customerController = new CustomerService();
            }
            CustomerBean customer = customerController.getCustomer();
            // customerId from this screen's intent is written into the customer object before it
            // is passed on; an empty name is only logged and does not stop the launch.
            customer.setCustomerid(customerId);
            if (TextUtils.isEmpty(customer.getName())) {
                Logger.debugTagged(simpleName, "患者姓名为空");
            }

            Intent intent = new Intent(context, M3_ProductListActivity.class);
            intent.putExtra("key_1", bill);
            intent.putExtra("key_2", customer);
            startActivity(intent);
        }
    }

}
