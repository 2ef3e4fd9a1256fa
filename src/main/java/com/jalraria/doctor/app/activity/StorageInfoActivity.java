/*
 * Shows one of five storage views, chosen by the "code" intent extra: current stock, warning
 * items, stock-in orders, stock-out orders, or a stock check with three tabs. onCreate reads the
 * mode, builds the views and the list adapter for that mode, and loads the store list. Once stores
 * arrive, loadData fetches page 1 through StorageApi inside a RequestTask, and onDataLoaded
 * appends the rows to the list the adapter holds. The selected store, the filter, pageNo and
 * storageType are shared state that loadData reads; the popups and picker results change that
 * state and then reload from page 1.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.res.util.ToastUtils;

import com.base.bean.ListSelectorBean;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.StorageApi;
import com.jalraria.doctor.task.RequestTask;
import com.jalraria.doctor.app.adapter.ListSelectorAdapter;
import com.jalraria.doctor.app.adapter.StorageAdapter;
import com.jalraria.doctor.app.adapter.StorageOrderAdapter;
import com.jalraria.doctor.app.basedata.CurrentClinicPrivileges;
import com.jalraria.doctor.app.bean.DoctorInfo;
import com.jalraria.doctor.app.bean.MyStore;
import com.jalraria.doctor.app.bean.StorageBean;
import com.jalraria.doctor.app.bean.StorageFilter;
import com.jalraria.doctor.app.bean.StorageOrder;
import com.jalraria.doctor.app.bean.SupplierBean;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.utils.recyclerutil.CusLinearLayoutManager;
import com.jalraria.doctor.app.utils.recyclerutil.HeaderFooterRecyclerAdapter;
import com.jalraria.doctor.app.view.GridSpacingDecoration;
import com.jalraria.doctor.app.view.RefreshLayout3;
import com.jalraria.doctor.app.view.SwipeFooterView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**库存
 * 使用recyclerview实现下拉刷新和上拉加载
 * */
public class StorageInfoActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, RefreshLayout3.OnLoadListener {

    /**
     * Header texts; countText and amountText are written by onDataLoaded (zeroed when the list is
     * empty) and by updateTotals.
     */
    private TextView storeNameText, countText, amountText;
    private TextView tabTextView0, tabTextView1, tabTextView2;
    private View tabIndicatorView;
    private ImageView storeArrowView, filterArrowView;

    // 缓存数据
    private ArrayList<StorageBean> storeBeans;
    /**
     * Backs StorageOrderAdapter in modes 1, 2 and 3, while storeBeans backs StorageAdapter in
     * modes 0 and 4; setupList creates only one of the two and getCurrentList picks the matching
     * one.
     */
    private ArrayList<StorageOrder> storeOrders;
    /**
     * addButtonView is routed through onClick to the filter popup, not the add popup, which opens
     * from the title bar's right button instead.
     */
    private View emptyView, filterAnchorView, addButtonView;
    private RecyclerView recyclerView;
    /**
     * Assigned only in setupList, and only when mode is one of the five known modes.
     */
    private HeaderFooterRecyclerAdapter listAdapter;
    private RefreshLayout3 refreshLayout;
    private SwipeFooterView footerView;

    // 仓库选择框
    private PopupWindow storePopup;
    // 筛选框
    private PopupWindow filterPopup;
    // 添加框
    private PopupWindow addPopup;

    /**
     * Rebound to fresh views on every bindFilterView call, so picker results in onActivityResult
     * land on the boxes of the most recently inflated filter popup.
     */
    private CheckBox showEmptyBox, beginDateBox, endDateBox, inStockBox, outStockBox, staffBox, employerBox, supplierBox;
    /**
     * Filled with keys 0 to 6 only in stock-in and stock-out modes; it persists across popups, so
     * each bindFilterView replaces the previous entries with new views.
     */
    private SparseArray<CheckBox> typeBoxes = new SparseArray<CheckBox>(1);

    // 网络请求
    private StorageApi dataService;
    // 日历
    private Calendar beginCalendar, endCalendar, pickedCalendar;
    // 请求码
    private final int requestDate = 10001, requestUser = 10002, requestSupplier = 10003, requestEmployer = 10004, requestRecipient = 10005, requestOrderDetail = 10006;
    /**
     * mode comes from the "code" extra; datePickTarget is 1 for the begin date and any other value
     * for the end date, set just before the date picker opens.
     */
    private int mode, datePickTarget;
    // storageType：0:初盘；1：盘亏；2：盘盈
    private int tabWidth, storageType = -1, normalTabColor, selectedTabColor;

    // 请求数据
    private MyStore store = new MyStore();
    /**
     * Holds the criteria passed to every list request; reset() through btn_reset restores its
     * defaults without reloading.
     */
    private StorageFilter filter;
    /**
     * Shown in storeNameText when the store popup closes; an empty name falls back to the same
     * default text.
     */
    private String storeName = "所有仓库";

    // 仓库列表
    private ArrayList<ListSelectorBean> storeList = new ArrayList<ListSelectorBean>(1);

    // 分页
    private int pageNo = 1, pageSize = 20;


    /**
     * A null intent returns before dataService and filter are created, leaving mode at its int
     * default 0, the current-stock mode.
     */
    private void initParams(Intent intent) {
        if (intent == null) {
            return;
        }
        dataService = new StorageApi(context);
        // A missing "code" extra yields -1, which matches none of the mode constants, so no title,
        // adapter or request branch applies.
        mode = intent.getIntExtra("code", -1);
        // Stock-check mode starts on the first-count tab, so the first loadData checks that tab's
        // privilege.
        if (mode == Mode_RoomCheck)
            storageType = StorageInfoActivity.TabIndex_FirstPlate;

        filter = new StorageFilter();
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -7);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initParams runs before initViews because initViews reads mode; setupList comes after
        // initViews because it needs recyclerView and the footerView created there.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storage_info);
        initParams(getIntent());
        initViews();
        setupList();
        // The spinner is started here and stopped in onStoresLoaded, which starts the first page
        // load only when the server returned stores.
        refreshLayout.setRefreshing(true);
        loadStores();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked; each picker case instead treats a null intent as a
        // cancel and unchecks the box that opened it.
        switch (requestCode) {
            case requestDate:
                if (data != null) {
                    // The picked time arrives as milliseconds under key_1 (0 if absent) and is
                    // formatted as yyyy-MM-dd for both the box text and the filter.
                    long date = data.getLongExtra("key_1", 0);
                    pickedCalendar = Calendar.getInstance();
                    pickedCalendar.clear();
                    pickedCalendar.setTimeInMillis(date);
                    SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                    String text = ft.format(pickedCalendar.getTime());
                    if (text == null) {
                        text = "";
                    }
                    // datePickTarget 1 targets the begin box, anything else the end box; the
                    // calendar is kept so the picker reopens on the same day.
                    CheckBox dateBox = (datePickTarget == 1) ? beginDateBox : endDateBox;
                    dateBox.setText(text);
                    if (datePickTarget == 1) {
                        filter.setBegintime(text);
                        beginCalendar = pickedCalendar;
                    } else {
                        filter.setEndtime(text);
                        endCalendar = pickedCalendar;
                    }

                    if (TextUtils.isEmpty(text)) {
                        CheckBox box = (datePickTarget == 1) ? beginDateBox : endDateBox;
                        box.setChecked(false);
                    }
                } else {
                    CheckBox box = (datePickTarget == 1) ? beginDateBox : endDateBox;
                    box.setChecked(false);
                }
                break;
            case requestUser:
                if (data != null) {
                    // In stock-check mode the staff name goes to a different filter field per tab:
                    // first count writes newPanStaff, loss writes the whole user, gain writes
                    // winPanStaff. syncFilterUi reads back the same fields.
                    DoctorInfo doc = (DoctorInfo) data
                            .getSerializableExtra("doctor");
                    staffBox.setText(doc.getDoctorname());
                    if (mode == Mode_RoomCheck)
                        if (storageType == 0) {
                            filter.setNewPanStaff(doc.getDoctorname());
                        } else if (storageType == 1) {
                            filter.setUser(doc);
                        } else {
                            filter.setWinPanStaff(doc.getDoctorname());
                        }
                    else
                        filter.setUser(doc);
                    if (TextUtils.isEmpty(doc.getDoctorname()))
                        staffBox.setChecked(false);
                } else
                    staffBox.setChecked(false);
                break;
            case requestSupplier:
                if (data != null) {
                    // The supplier picker returns a list under key_1; only the first entry's item
                    // is used, and a null or empty list clears the supplier filter and unchecks
                    // the box.
                    ArrayList<ListSelectorBean> list = (ArrayList<ListSelectorBean>) data
                            .getSerializableExtra("key_1");
                    SupplierBean supplier = null;
                    if (list != null) {
                        if (list.size() > 0) {
                            supplier = (SupplierBean) list.get(0).getItem();
                        }
                    }
                    supplierBox.setText(supplier == null ? "" : supplier.getSuppliername());
                    if (supplier == null || TextUtils.isEmpty(supplier.getSuppliername()))
                        supplierBox.setChecked(false);
                    filter.setSupplier(supplier);
                } else
                    supplierBox.setChecked(false);
                break;
            // The employer pick fills employerBox and filter.employerman; a blank name unchecks
            // the box but is still stored.
            case requestEmployer:
                if (data != null) {
                    DoctorInfo doc = (DoctorInfo) data
                            .getSerializableExtra("doctor");
                    employerBox.setText(doc.getDoctorname());
                    if (TextUtils.isEmpty(doc.getDoctorname()))
                        employerBox.setChecked(false);
                    filter.setEmployerman(doc.getDoctorname());
                } else
                    employerBox.setChecked(false);
                break;
            // Reuses supplierBox because in stock-out mode bindFilterView relabels that box as the
            // handler field; the name goes to filter.recipientman.
            case requestRecipient:
                if (data != null) {
                    DoctorInfo doc = (DoctorInfo) data
                            .getSerializableExtra("doctor");
                    supplierBox.setText(doc.getDoctorname());
                    if (TextUtils.isEmpty(doc.getDoctorname()))
                        supplierBox.setChecked(false);
                    filter.setRecipientman(doc.getDoctorname());
                } else
                    supplierBox.setChecked(false);
                break;
            // After returning from an order detail, the spinner shows at once and refreshData
            // reloads page 1 after 1000 ms.
            case requestOrderDetail: {
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(true);
                    refreshLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshData();
                        }
                    }, 1000);
                }
                break;
            }
            default:
                break;
        }
    }

    private void initViews() {

        initTitleBar();
        // getTitleText needs mode, which initParams has already set.
        titleBar.titleView.setText(getTitleText(mode));
        setupRightButton();

        storeArrowView = (ImageView) findViewById(R.id.iv_store_arrow);
        filterArrowView = (ImageView) findViewById(R.id.iv_filter_arrow);
        storeNameText = (TextView) findViewById(R.id.tv_purchase_create_date);
        countText = (TextView) findViewById(R.id.tv_purchase_tips);
        amountText = (TextView) findViewById(R.id.tv_store_time);
        emptyView = findViewById(R.id.ll_nodata_view);

        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        refreshLayout = (RefreshLayout3) findViewById(R.id.swipe_container);

        // This row is visible only in current-stock mode.
        findViewById(R.id.ll_outstore_noview).setVisibility(mode == Mode_CurrentStorage ? View.VISIBLE : View.GONE);
        addButtonView = findViewById(R.id.btn_add);

        filterAnchorView = findViewById(R.id.fl_top);//筛选框锚点
        // 标签颜色
        normalTabColor = getResources().getColor(R.color.text_color_gray);
        selectedTabColor = getResources().getColor(R.color.text_color_blue);

        FrameLayout tabFrame = (FrameLayout) findViewById(R.id.fl_tab);
        // The three-tab strip exists only in stock-check mode; addTabs inflates it and registers
        // this activity as the tab click listener.
        tabFrame.setVisibility(mode == Mode_RoomCheck ? View.VISIBLE : View.GONE);
        if (mode == Mode_RoomCheck) {
            addTabs(tabFrame);
        }

        // Tapping the top bar opens the store popup through onClick; the same view is later the
        // anchor for both popups.
        findViewById(R.id.fl_top).setOnClickListener(this);
        if (mode == Mode_StorePreWarming) {
            findViewById(R.id.fl_right_more).setVisibility(View.GONE);
        }

        addButtonView.setOnClickListener(this);

        refreshLayout.setColorSchemeResources(R.color.app_blue, R.color.app_blue, R.color.app_blue, R.color.app_blue);

        // Created here so setupList can add it as the adapter footer and refreshLayout can drive
        // it for load-more.
        footerView = new SwipeFooterView(context);

        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
        refreshLayout.setChildView(recyclerView);
        refreshLayout.setFooterView(footerView);
    }

    /**
     * Modes 1 and 2 are matched through the TabIndex_StockIn and TabIndex_StockOut constants,
     * which share those values; any other mode gets an empty title.
     */
    private String getTitleText(int mode) {
        String titleText = "";
        switch (mode) {
            case Mode_CurrentStorage:
                titleText = "当前库存";
                break;
            case TabIndex_StockIn:
                titleText = "入库单";
                break;
            case TabIndex_StockOut:
                titleText = "出库单";
                break;
            case Mode_RoomCheck:
                titleText = "盘点";
                break;
            case Mode_StorePreWarming:
                titleText = "预警物品";
                break;
        }
        return titleText;
    }

    /**
     * Only modes 0, 1 and 2 get a right button: a search icon for current stock and an add icon
     * for stock-in and stock-out. Stock check and warning items get none.
     */
    private void setupRightButton() {
        if (mode == Mode_CurrentStorage || mode == TabIndex_StockIn || mode == TabIndex_StockOut) {
            int iconId = mode == Mode_CurrentStorage ? R.mipmap.what_to_search : R.mipmap.add_purchase;
            titleBar.setRightImage(iconId, view -> onRightButtonClick(view));
        }
    }

    private void onRightButtonClick(View view) {
        if (mode == Mode_CurrentStorage) {
            openGoodsSearch();
        } else {
            showAddPopup();
        }
    }

    private void refreshData() {
        onRefresh();
    }

    /*添加*/
    private void showAddPopup() {

        // A second tap on the right button while the popup is open only closes it.
        if (addPopup != null && addPopup.isShowing()) {
            addPopup.dismiss();
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(context);
        View popupView = inflater.inflate(R.layout.add_purchase_layout, null);

        View.OnClickListener listener = v -> onAddItemClick(v);

        // 设置显示内容
        CheckBox addBox = (CheckBox) popupView.findViewById(R.id.cb_add);
        CheckBox retreatBox = (CheckBox) popupView.findViewById(R.id.cb_return);
        addBox.setChecked(false);
        // Only stock-out shows the third option, tagged 3, which onAddItemClick maps to order type
        // 5.
        if (mode == TabIndex_StockOut) {
            popupView.findViewById(R.id.ll_statement_loss).setVisibility(View.VISIBLE);
            CheckBox brushSellingBox = (CheckBox) popupView.findViewById(R.id.cb_brushselling);
            brushSellingBox.setTag(3);//RuKu_ChongXiao
            brushSellingBox.setText("冲销入库");
            brushSellingBox.setOnClickListener(listener);
        }

        // In stock-in mode the two labels are new purchase and new return-of-issue; in stock-out
        // they are new issue and new return-to-supplier.
        addBox.setText(mode == TabIndex_StockIn ? "新增进货" : mode == TabIndex_StockOut ? "新增领用" : "");
        retreatBox.setText(mode == TabIndex_StockIn ? "新增退领" : mode == TabIndex_StockOut ? "新增退货" : "");
        addPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        // These tags, plus tag 3 above, are read back in onAddItemClick to choose the order type.
        addBox.setTag(0);//JinHuo
        retreatBox.setTag(1);//TuiLing

        addBox.setOnClickListener(listener);
        retreatBox.setOnClickListener(listener);

        //设置触摸以外的点关闭
        addPopup.setTouchable(true);
        addPopup.setFocusable(true);
        addPopup.setOutsideTouchable(true);
        // A background drawable is set so that setOutsideTouchable can dismiss the popup on older
        // Android versions, which ignore outside touches without one.
        addPopup.setBackgroundDrawable(new ColorDrawable(0));

        addPopup.showAsDropDown(titleBar.getRightView(), 0, 0);
    }


    /**
     * Maps the page mode and the tapped option's tag to an order type from 1 to 5. In stock-in,
     * tag 0 gives 1 and any other tag gives 2. In stock-out, tag 0 gives 3, tag 1 gives 4 and tag
     * 3 gives 5. Types 1–2 are checked against privilege group A and types 3–5 against group C; a
     * denial closes the popup and shows a toast.
     */
    private void onAddItemClick(View view) {
        // This local shadows the field; it holds the option tag, while this.mode is the page mode.
        int mode = (int) view.getTag();

        int type = 0;//1:进货 2:退领 3:领用 4:退货 5:冲销入库

        if (this.mode == TabIndex_StockIn) {
            type = mode == 0 ? 1 : 2;
        } else if (this.mode == TabIndex_StockOut) {
            if (mode == 0) {
                type = 3;
            } else if (mode == 1) {
                type = 4;
            } else {
                type = 5;
            }
        }

        // 检查权限
        if (type == 1 || type == 2) {
            if (!CurrentClinicPrivileges.hasPrivilegeGroupA(type)) {
                addPopup.dismiss();
                ToastUtils.show(context, "你没有" + (type == 1 ? "新增进货权限" : "新增退领权限"));
                return;
            }
        } else if (type == 3 || type == 4 || type == 5) {
            if (!CurrentClinicPrivileges.hasPrivilegeGroupC(type)) {
                addPopup.dismiss();
                ToastUtils.show(context, "你没有" + (type == 3 ? "新增领用权限" : type == 4 ? "新增退货权限" : "冲销入库权限"));
                return;
            }
        }

        // The chosen type goes to AddStorageActivity as key_1, and the popup closes after the
        // activity is started.
        Intent i = new Intent(context, AddStorageActivity.class);
        i.putExtra("key_1", type);
        startActivity(i);
        addPopup.dismiss();
    }

    /*初始化仓库列表*/
    private void loadStores() {
        // RequestTask passes whatever executeRunnableRequestData returns to the callback, here
        // onStoresLoaded with method id 0.
        new RequestTask(context, 0, (method, result) -> onStoresLoaded(method, result)) {

            @Override
            public Object executeRunnableRequestData() {
                return dataService.listStoreSelectors();
            }
        };
    }

    /**
     * Builds storeList as an "all" entry, whose item is an empty MyStore, followed by the server's
     * stores. A null result leaves storeList unchanged and loads nothing. An empty server list
     * leaves only the "all" entry, skips the data load and stops the spinner.
     */
    private void onStoresLoaded(int method, Object result) {
        refreshLayout.setRefreshing(false);
        if (result != null) {
            ArrayList<ListSelectorBean> list = (ArrayList<ListSelectorBean>) result;
            storeList.clear();
            ListSelectorBean defaultStore = new ListSelectorBean<>();
            defaultStore.setTitle("全部");
            defaultStore.setItem(new MyStore());
            storeList.add(defaultStore);
            if (list.size() > 0) {
                storeList.addAll(list);
                // The first page load starts here, before the loop below marks index 0 selected
                // and sets every entry's enabled flag and text colours for the store popup.
                loadData(true);
                int len = storeList.size();
                ColorStateList storeStateList = getResources().getColorStateList(R.color.selector_text);
                ListSelectorBean bean;
                for (int i = 0; i < len; i++) {
                    bean = storeList.get(i);
                    bean.setSelected(i == 0);
                    bean.setEnabled(false);
                    bean.setTextColor(storeStateList);
                }
            }
        }
    }

    /*搜索药品*/
    private void openGoodsSearch() {
        // key_1 is 1 for current stock and 2 for stock-in/out; key_2 is the selected store id,
        // taken from the empty MyStore while "all" is selected; key_4 carries the mode only for
        // stock-in/out.
        Intent i = new Intent(context, StorageGoodsSearchActivity.class);
        i.putExtra("key_1", mode == Mode_CurrentStorage ? 1 : (mode == TabIndex_StockIn || mode == TabIndex_StockOut) ? 2 : -1);
        i.putExtra("key_2", store.getStoreid());
        i.putExtra("key_3", true);
        if (mode == TabIndex_StockIn || mode == TabIndex_StockOut)
            i.putExtra("key_4", mode);

        startActivity(i);
    }

    /**
     * Returns the list that backs the adapter in this mode; the default branch returns a new list
     * that no adapter shows.
     */
    private ArrayList getCurrentList() {
        ArrayList list;
        switch (mode) {
            case Mode_CurrentStorage:
            case Mode_StorePreWarming:
                list = storeBeans;
                break;
            case TabIndex_StockIn:
            case TabIndex_StockOut:
            case Mode_RoomCheck:
                list = storeOrders;
                break;
            default:
                list = new ArrayList(1);
                break;
        }
        return list;
    }

    /**
     * In stock-check mode, a missing privilege for the current tab stops here with a toast and no
     * request. Otherwise the request calls the StorageApi method for the mode, sending pageNo and
     * pageSize as strings; page 2 of 20 sends "2" and "20". A stock-check tab outside 0 to 2
     * returns null from the request.
     */
    private void loadData(boolean resetList) {
        // 检查权限
        if (mode == Mode_RoomCheck && !checkPermission(storageType))
            return;

        if (!refreshLayout.isRefreshing())
            refreshLayout.setRefreshing(true);

        // resetList is captured in the callback so onDataLoaded knows whether to replace the list
        // or append to it.
        new RequestTask(context, 0, (method, result) -> onDataLoaded(resetList, method, result)) {
            @Override
            public Object executeRunnableRequestData() {
                if (mode == Mode_CurrentStorage) {
                    return dataService.searchStockItemsWithTotals(context, pageNo + "", pageSize + "", "",
                            store.getStoreid(), filter.isShowEmptyGoods(), "");
                }
                if (mode == TabIndex_StockIn) {
                    return dataService.listStockInOrders(context, pageNo + "", pageSize + "", filter, store.getStoreid());
                }
                if (mode == TabIndex_StockOut) {
                    // Unlike the stock-in and stock-check calls, the stock-out call passes no
                    // store id.
                    return dataService.listStockOutOrders(context, pageNo + "", pageSize + "", "", filter);
                }
                if (mode == Mode_RoomCheck) {
                    if (storageType == 0) {//初盘
                        return dataService.listPanOrders(context, pageNo + "", pageSize + "", filter, store.getStoreid());
                    }
                    if (storageType == 1) {//盘亏
                        return dataService.listDeficitPanOrders(context, pageNo + "", pageSize + "", filter, store.getStoreid());
                    }
                    if (storageType == 2) {//盘盈
                        return dataService.listSurplusPanOrders(context, pageNo + "", pageSize + "", filter, store.getStoreid());
                    }
                } else if (mode == Mode_StorePreWarming) {
                    return dataService.listStockItemsByRoom(context, store.getStoreid(), pageNo + "", pageSize + "");
                }
                return null;
            }
        };
    }

    /**
     * For a non-null result, a refresh clears the list first, then the page is appended and the
     * adapter notified. A null result during load-more decrements pageNo so the next pull-up asks
     * for the same page again. A null result on refresh leaves the old rows in place.
     */
    private void onDataLoaded(boolean resetList, int method, Object result) {
        // 加载数据
        ArrayList list = getCurrentList();
        if (result != null) {
            if (resetList) list.clear();
            ArrayList addList = (ArrayList) result;
            if (addList.size() > 0) {
                list.addAll(addList);
                // updateTotals is posted only for a non-empty page, so it runs after this method,
                // including the notifyDataSetChanged below, has finished.
                refreshLayout.post(() -> updateTotals(list));
            }

            listAdapter.notifyDataSetChanged();
        } else if (!resetList) {
            pageNo--;
        }
        // An empty list, including one cleared by a refresh that returned no rows, shows the empty
        // view and zero totals.
        if (emptyView != null) {
            emptyView.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
        }
        if (list.size() <= 0) {
            amountText.setText("¥ 0.00");
            countText.setText("0");
        }
        refreshLayout.setRefreshing(false);
    }

    /**
     * Decides whether more pages exist from the list length. On page 2 of 20, 35 rows is fewer
     * than 40, so the footer is reset and load-more ends; 40 rows keeps load-more on. The totals
     * come from the StorageApi instance rather than from the list.
     */
    private void updateTotals(ArrayList list) {

        // 加载更多状态
        if (list.size() < pageNo * pageSize) {
            refreshLayout.resetFooter();
        } else {
            refreshLayout.updateHasMore(true);
        }

        // 统计
        amountText.setText("¥ " + dataService.getStockTotal());
        countText.setText(dataService.getStockNum());

        // 查看页面已经滑动到底
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // 类从0开始，因此，末尾的类location应该是-1
        int lastIndex = manager.findLastVisibleItemPosition();
        // lastIndex equals itemCount - 1 when the last row, the footer, is visible, that is, when
        // every row fits on screen. In that case the footer is reset.
        int itemCount = manager.getItemCount();
        if (lastIndex == itemCount - 1) {
            refreshLayout.resetFooter();
        }
    }

    /**
     * Stock views use StorageAdapter with type 1 (current, marked as a new store) or type 4
     * (warning items). Order views use StorageOrderAdapter with the mode as type, which switchTab
     * later replaces with 3, 4 or 5 in stock-check mode. In both, the tapped view's tag holds the
     * row position.
     */
    private void setupList() {
        if (mode == Mode_CurrentStorage || mode == Mode_StorePreWarming) {
            storeBeans = new ArrayList<>(1);
            StorageAdapter adapter = new StorageAdapter(context, storeBeans);
            adapter.setType(mode == Mode_CurrentStorage ? 1 : 4);
            if (mode == Mode_CurrentStorage)
                adapter.setIsNewStore(true);
            listAdapter = adapter;
            adapter.setItemCLickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int index = (int) view.getTag();
                    StorageBean bean = storeBeans.get(index);
                    // A null row is ignored rather than opening an empty detail page.
                    if (bean == null) {
                        return;
                    }
                    Intent i = new Intent(context, StorageGoodsDetailActivity.class);
                    i.putExtra("key_1", bean);
                    startActivity(i);
                }
            });

        } else if (mode == TabIndex_StockIn || mode == TabIndex_StockOut || mode == Mode_RoomCheck) {
            storeOrders = new ArrayList<StorageOrder>(1);
            StorageOrderAdapter orderAdapter = new StorageOrderAdapter(context, storeOrders);
            orderAdapter.setType(mode);
            listAdapter = orderAdapter;
            orderAdapter.setOnItemCLickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int location = (int) view.getTag();
                    // Positions at or past the end of the list, for example a tag not backed by an
                    // order, are ignored.
                    if (location >= storeOrders.size())
                        return;
                    StorageOrder order = storeOrders.get(location);
                    Intent i = new Intent(context, StorageOrderDetialActivity.class);

                    // 详情类型：3:初盘；6:盘亏；5:盘盈
                    int type;
                    // The detail type differs from the list type for loss: the list uses 4 but the
                    // detail gets 6. For example, the loss tab opens detail type 6, while stock-in
                    // opens type 1. Opening for a result triggers the delayed refresh in
                    // onActivityResult on return.
                    if (mode == Mode_RoomCheck) {
                        if (storageType == TabIndex_FirstPlate) {
                            type = 3;
                        } else if (storageType == TabIndex_CheckLoss) {
                            type = 6;
                        } else if (storageType == TabIndex_CheckWin) {
                            type = 5;
                        } else {
                            type = mode;
                        }
                    } else {
                        type = mode;
                    }

                    i.putExtra("key_1", type);
                    i.putExtra("key_3", order);
                    startActivityForResult(i, requestOrderDetail);
                }
            });
        }

        // The footer is added before the adapter is attached, and the layout manager is set
        // afterwards.
        listAdapter.addFooter(footerView);
        recyclerView.setAdapter(listAdapter);
        recyclerView.setLayoutManager(new CusLinearLayoutManager(context, OrientationHelper.VERTICAL, false));
        recyclerView.addItemDecoration(new GridSpacingDecoration(1, Color.parseColor("#E4E4E4")));
    }

    /*下拉刷新*/
    @Override
    public void onRefresh() {

        // A refresh always restarts at page 1, re-enables load-more and replaces the list.
        pageNo = 1;

        refreshLayout.updateHasMore(true);


        loadData(true);
    }

    /*上拉加载*/
    @Override
    public void onLoad() {
        // pageNo is advanced before the request; onDataLoaded steps it back if the page fails to
        // load.
        pageNo++;
        loadData(false);
    }

    @Override
    public void onClick(View v) {
        // Tab ids reach here only in stock-check mode, where addTabs registered them; btn_add
        // opens the filter popup.
        switch (v.getId()) {
            case R.id.fl_top:
                showStorePopup();
                break;
            case R.id.tv_run_info_tab0:
                switchTab(0);
                break;
            case R.id.tv_run_info_tab1:
                switchTab(1);
                break;
            case R.id.tv_run_info_tab2:
                switchTab(2);
                break;
            case R.id.btn_add:
                showFilterPopup();
                break;
            default:
                break;
        }
    }

    //全部仓库选择弹框
    public void showStorePopup() {
        // Toggles: a tap while the popup is open closes it, and its dismiss listener resets the
        // arrow and the store label.
        if (storePopup != null && storePopup.isShowing()) {
            storePopup.dismiss();
            return;
        }
        storeArrowView.setBackgroundResource(R.mipmap.arrow_up);
        LayoutInflater inflater = LayoutInflater.from(this);
        View popupView = inflater.inflate(R.layout.all_warehouse_layout, null);

        // 设置列表
        RecyclerView listView = (RecyclerView) popupView.findViewById(R.id.list_filter_selector);
        // A new list view and adapter are built on every call over the shared storeList; the
        // PopupWindow itself is created on the first call and reused after that.
        ListSelectorAdapter selectorAdapter = new ListSelectorAdapter<>(context, storeList);
        listView.setAdapter(selectorAdapter);
        listView.addItemDecoration(new GridSpacingDecoration(1, Color.parseColor("#E4E4E4")));
        listView.setLayoutManager(new CusLinearLayoutManager(context, OrientationHelper.VERTICAL, false));

        if (storePopup == null) {
            storePopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        }

        popupView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                storePopup.dismiss();
            }
        });
        selectorAdapter.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first bean the adapter reports as selected becomes the store; the list then
                // reloads from page 1 whether or not that changed anything.
                ArrayList<ListSelectorBean> list = selectorAdapter.getListSelectorBean();
                if (list.size() > 0) {
                    store = (MyStore) list.get(0).getItem();
                    storeName = store.getStorename();
                }
                pageNo = 1;
                loadData(true);
                storePopup.dismiss();
            }
        });
        storePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                storeArrowView.setBackgroundResource(R.mipmap.arrow_down);
                storeNameText.setText(TextUtils.isEmpty(storeName) ? "所有仓库" : storeName);
            }
        });

        // 设置触摸以外的点关闭
        storePopup.setTouchable(true);
        storePopup.setFocusable(true);
        storePopup.setOutsideTouchable(true);
        storePopup.setBackgroundDrawable(new ColorDrawable(0));
        storePopup.showAsDropDown(filterAnchorView, 0, 0);
    }

    //时间选择、状态选择、类型选择、经手人弹框。。
    public void showFilterPopup() {
        // Unlike the store popup, a new PopupWindow is built on every open, and bindFilterView
        // refills the fresh widgets from filter, so criteria survive closing and reopening.
        if (filterPopup != null && filterPopup.isShowing()) {
            filterPopup.dismiss();
            return;
        }
        filterArrowView.setBackgroundResource(R.mipmap.arrow_up);
        LayoutInflater inflater = LayoutInflater.from(this);
        View popupView = inflater.inflate(R.layout.filter_popupwindow_layout, null);

        bindFilterView(popupView);

        filterPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                filterArrowView.setBackgroundResource(R.mipmap.arrow_down);
            }
        });

        // 设置触摸以外的点关闭
        filterPopup.setTouchable(true);
        filterPopup.setFocusable(true);
        filterPopup.setOutsideTouchable(true);
        filterPopup.setBackgroundDrawable(new ColorDrawable(0));
        filterPopup.showAsDropDown(filterAnchorView, 0, 0);
    }

    /**
     * Binds the new popup's widgets and adapts labels and visible rows to the mode. Stock-out has
     * 7 type names and shows boxes 5 and 6; stock-in has 5 names and hides those two. In
     * stock-check mode, mode never equals TabIndex_StockOut, so the system-generated, employer and
     * order-type rows are hidden. The method ends with syncFilterUi and the listener wiring.
     */
    private void bindFilterView(View popupView) {

        // 初始化所有输入
        beginDateBox = (CheckBox) popupView.findViewById(R.id.cb_begin_date);
        endDateBox = (CheckBox) popupView.findViewById(R.id.cb_end_date);
        inStockBox = (CheckBox) popupView.findViewById(R.id.cb_instore);
        outStockBox = (CheckBox) popupView.findViewById(R.id.cb_outstore);
        staffBox = (CheckBox) popupView.findViewById(R.id.cb_staff);
        employerBox = (CheckBox) popupView.findViewById(R.id.cb_employer);
        supplierBox = (CheckBox) popupView.findViewById(R.id.cb_supplier);

        showEmptyBox = (CheckBox) popupView.findViewById(R.id.cb_show_emptygoods);
        if (mode == TabIndex_StockIn || mode == TabIndex_StockOut) {
            typeBoxes.put(0, (CheckBox) popupView.findViewById(R.id.cb_order_type0));
            typeBoxes.put(1, (CheckBox) popupView.findViewById(R.id.cb_order_type1));
            typeBoxes.put(2, (CheckBox) popupView.findViewById(R.id.cb_order_type2));
            typeBoxes.put(3, (CheckBox) popupView.findViewById(R.id.cb_order_type3));
            typeBoxes.put(4, (CheckBox) popupView.findViewById(R.id.cb_order_type4));
            typeBoxes.put(5, (CheckBox) popupView.findViewById(R.id.cb_order_type5));
            typeBoxes.put(6, (CheckBox) popupView.findViewById(R.id.cb_order_type6));

            ((TextView) popupView.findViewById(R.id.tv_begin_date)).setText(mode == TabIndex_StockIn ? "入库日期" : "出库日期");
            ((TextView) popupView.findViewById(R.id.tv_staff)).setText(mode == TabIndex_StockIn ? "入库人员" : "出库人员");
            ((TextView) popupView.findViewById(R.id.tv_order_type)).setText(mode == TabIndex_StockIn ? "入库类型" : "出库类型");
            ((TextView) popupView.findViewById(R.id.tv_employer)).setText(mode == TabIndex_StockIn ? "供应商" : "经手人");
            // In stock-out mode supplierBox works as the handler picker, and onActivityResult
            // routes its result as requestRecipient.
            supplierBox.setHint(mode == TabIndex_StockIn ? "选择供应商" : "选择经手人");
            staffBox.setHint(mode == TabIndex_StockIn ? "选择入库人员" : "选择出库人员");
            popupView.findViewById(R.id.ll_employer).setVisibility(mode == TabIndex_StockOut ? View.VISIBLE : View.GONE);
            String[] typeNames;
            if (mode == TabIndex_StockOut)
                typeNames = new String[]{"领用", "处方", "退货", "盘亏", "零售", "调拨", "冲销入库"};
            else
                typeNames = new String[]{"进货", "退领", "盘盈", "调拨", "采购"};

            // 冲销入库
            typeBoxes.get(5).setVisibility(mode == TabIndex_StockOut ? View.VISIBLE : View.GONE);
            typeBoxes.get(6).setVisibility(mode == TabIndex_StockOut ? View.VISIBLE : View.GONE);
            // 设置标签
            for (int i = 0, len = typeNames.length; i < len; i++) {
                typeBoxes.get(i).setTag(i);
                typeBoxes.get(i).setText(typeNames[i]);
                typeBoxes.get(i).setOnClickListener(typeBoxListener);
            }
            outStockBox.setText(mode == TabIndex_StockIn ? "已入库" : "已出库");
        } else if (mode == Mode_RoomCheck) {
            ((TextView) popupView.findViewById(R.id.tv_begin_date)).setText(storageType == TabIndex_FirstPlate ? "初盘日期" : storageType == TabIndex_CheckLoss ? "盘亏日期" : "盘盈日期");
            ((TextView) popupView.findViewById(R.id.tv_staff)).setText(storageType == TabIndex_FirstPlate ? "初盘人员" : storageType == TabIndex_CheckLoss ? "出库人员" : "盘盈人员");
            staffBox.setHint(storageType == TabIndex_FirstPlate ? "选择初盘人员" : storageType == TabIndex_CheckLoss ? "选择出库人员" : "选择盘盈人员");
            popupView.findViewById(R.id.ll_system_generated).setVisibility(mode == TabIndex_StockOut ? View.VISIBLE : View.GONE);
            popupView.findViewById(R.id.ll_employer).setVisibility(mode == TabIndex_StockOut ? View.VISIBLE : View.GONE);
            popupView.findViewById(R.id.ll_order_type).setVisibility(mode == TabIndex_StockOut ? View.VISIBLE : View.GONE);
            outStockBox.setText("已生成");
        }
        // Runs after the labels are set because syncFilterUi matches type boxes by their label
        // text.
        syncFilterUi();
        popupView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (filterPopup != null)
                    filterPopup.dismiss();
            }
        });

        // The "more" section shows only for the order modes; the show-empty-goods toggle button
        // shows only for the two stock modes.
        popupView.findViewById(R.id.fl_more).setVisibility(mode == Mode_CurrentStorage || mode == Mode_StorePreWarming ? View.GONE : View.VISIBLE);

        popupView.findViewById(R.id.btn_clear_keyword).setVisibility(mode == Mode_CurrentStorage || mode == Mode_StorePreWarming ? View.VISIBLE : View.GONE);
        // 设置高度
        RelativeLayout contentLayout = (RelativeLayout) popupView.findViewById(R.id.scrollview_filter_content);
        ViewGroup.LayoutParams layoutParams = contentLayout.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.height = (int) (mode == Mode_CurrentStorage || mode == Mode_StorePreWarming ? getResources().getDimension(R.dimen.dp_240) : getResources().getDimension(R.dimen.dp_500));
        }

        popupView.findViewById(R.id.btn_reset).setOnClickListener(actionClickListener);
        popupView.findViewById(R.id.btn_confirm).setOnClickListener(actionClickListener);
        inStockBox.setOnClickListener(actionClickListener);
        outStockBox.setOnClickListener(actionClickListener);
        staffBox.setOnClickListener(actionClickListener);
        employerBox.setOnClickListener(actionClickListener);
        supplierBox.setOnClickListener(actionClickListener);
        popupView.findViewById(R.id.btn_clear_keyword).setOnClickListener(actionClickListener);
        beginDateBox.setOnClickListener(actionClickListener);
        endDateBox.setOnClickListener(actionClickListener);
    }

    /**
     * Keeps at most one type selected and stores its label in filter.type. For example, in
     * stock-out, checking box 2 while 0 is selected sets the index to 2, the type to that box's
     * label, and unchecks every other box. Unchecking the selected box clears the type to "".
     * Other combinations change nothing.
     */
    private View.OnClickListener typeBoxListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int index = (int) v.getTag();
            CheckBox box = (CheckBox) v;
            if (!box.isChecked() && selectedTypeIndex == index) {
                selectedTypeIndex = -1;
                filter.setType("");
            } else if (box.isChecked() && selectedTypeIndex != index) {
                selectedTypeIndex = index;
                filter.setType(box.getText().toString());
                // 取消其它选项
                for (int i = 0, len = typeBoxes.size(); i < len; i++) {
                    if (i != index)
                        typeBoxes.get(i).setChecked(false);
                }
            }
        }
    };
    /**
     * -1 means no type is selected; btn_reset restores it, and typeBoxListener keeps it in step
     * with the boxes.
     */
    private int selectedTypeIndex = -1;

    private View.OnClickListener actionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_confirm:
                    // Order modes need both dates or neither. Equal values, including both empty,
                    // or both non-empty values pass; exactly one set shows a toast naming the
                    // missing date for the mode. When both are set, a begin later than the end is
                    // rejected, and a date that fails to parse counts as 0.
                    if (mode != Mode_CurrentStorage && mode != Mode_StorePreWarming) {
                        if (filter.getBegintime().equals(filter.getEndtime()) || (!TextUtils.isEmpty(filter.getBegintime()) && !TextUtils.isEmpty(filter.getEndtime()))) {
                            // 检查结束时间是否小于开始时间
                            if (!TextUtils.isEmpty(filter.getEndtime()) && !TextUtils.isEmpty(filter.getBegintime())) {
                                Date beginTime = CommonUtils.parseChineseDate(filter.getBegintime());
                                Date endTime = CommonUtils.parseChineseDate(filter.getEndtime());
                                long beginTimeLong = beginTime != null ? beginTime.getTime() : 0;
                                long endTimeLong = endTime != null ? endTime.getTime() : 0;
                                if (beginTimeLong > endTimeLong) {
                                    ToastUtils.show(context, "开始时间不能大于结束时间");
                                    return;
                                }
                            }

                        } else {
                            String date = "";
                            date = mode == TabIndex_StockIn ? "入库日期" : mode == TabIndex_StockOut ? "出库日期" : mode == Mode_RoomCheck ? storageType == TabIndex_FirstPlate ? "初盘日期" : storageType == TabIndex_CheckLoss ? "盘亏日期" : "盘盈日期" : "";
                            ToastUtils.show(context, "请填写完整" + date);
                            return;
                        }
                    }
                    // Confirm is the only filter action that reloads; it restarts at page 1 and
                    // closes the popup.
                    pageNo = 1;
                    loadData(true);
                    filterPopup.dismiss();
                    break;
                case R.id.btn_reset:
                    // Reset clears the criteria and redraws the boxes but does not reload; the
                    // cleared filter takes effect on the next confirm or refresh.
                    filter.reset();//重置筛选框以及条件
                    selectedTypeIndex = -1;
                    syncFilterUi();
                    break;
                case R.id.btn_clear_keyword:
                    // Toggles the show-empty-goods flag in filter only; current-stock requests
                    // send it through searchStockItemsWithTotals on the next load.
                    showEmptyBox.setChecked(!showEmptyBox.isChecked());
                    filter.setShowEmptyGoods(showEmptyBox.isChecked());
                    break;
                case R.id.cb_begin_date:
                    // datePickTarget is set before the picker opens so the requestDate result is
                    // written to the matching box and filter field.
                    datePickTarget = 1;
                    openDatePicker();
                    break;
                case R.id.cb_end_date:
                    datePickTarget = 2;
                    openDatePicker();
                    break;
                case R.id.cb_supplier:
                    // Checking the box opens a picker whose cancel unchecks it again; unchecking
                    // clears the text and the filter field at once. Stock-in picks a supplier,
                    // other modes pick a handler.
                    if (mode == TabIndex_StockIn) {
                        if (supplierBox.isChecked()) {
                            openSupplierPicker();
                        } else {
                            supplierBox.setText("");
                            filter.setSupplier(null);
                        }
                    } else {
                        if (supplierBox.isChecked()) {
                            openEmployeePicker(requestRecipient);
                        } else {
                            supplierBox.setText("");
                            filter.setRecipientman("");
                        }
                    }
                    break;
                case R.id.cb_staff:
                    if (staffBox.isChecked()) {
                        openEmployeePicker(requestUser);
                    } else {
                        staffBox.setText("");
                        filter.setUser(null);
                    }
                    break;
                case R.id.cb_employer:
                    if (employerBox.isChecked()) {
                        openEmployeePicker(requestEmployer);
                    } else {
                        employerBox.setText("");
                        filter.setEmployerman("");
                    }
                    break;
                // The in-stock and out-stock boxes exclude each other; the status is 2 for out, 1
                // for in and 0 for neither. Checking out clears in and sets 2, and then unchecking
                // out sets 0.
                case R.id.cb_outstore: {
                    CheckBox cb = (CheckBox) v;
                    if (cb.isChecked()) {
                        inStockBox.setChecked(false);
                    }
                    filter.setStockinstatus(cb.isChecked() ? 2 : 0);
                    break;
                }
                case R.id.cb_instore: {
                    CheckBox cb = (CheckBox) v;
                    if (cb.isChecked()) {
                        outStockBox.setChecked(false);
                    }
                    filter.setStockinstatus(cb.isChecked() ? 1 : 0);
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * The picker opens on the previously chosen date for that box, or on 0 when none has been
     * picked yet; the result returns under requestDate.
     */
    private void openDatePicker() {
        long date = datePickTarget == 1 ? beginCalendar == null ? 0 : beginCalendar.getTimeInMillis() : endCalendar == null ? 0 : endCalendar.getTimeInMillis();
        Intent intent = new Intent();
        intent.setClass(context, H8_DateActivity.class);
        intent.putExtra("key_1", date);
        intent.putExtra("key_2", "");
        intent.putExtra("key_3", true);
        intent.putExtra("key_4", 1);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivityForResult(intent, requestDate);
    }

    /**
     * The title depends on the request code. Staff titles follow the mode or the stock-check tab;
     * the employer request asks for the recipient and the recipient request asks for the handler.
     * The picker returns a DoctorInfo under "doctor".
     */
    private void openEmployeePicker(int requestCode) {
        String title = "";
        if (requestCode == requestUser) {
            if (mode == TabIndex_StockIn) {
                title = "选择入库人员";
            } else if (mode == TabIndex_StockOut) {
                title = "选择出库人员";
            } else if (mode == Mode_RoomCheck) {
                if (storageType == TabIndex_FirstPlate)
                    title = "选择初盘人员";
                else if (storageType == TabIndex_CheckLoss)
                    title = "选择出库人员";
                else
                    title = "选择入库人员";
            }
        }
        if (requestCode == requestEmployer) {
            title = "选择领用人";
        }
        if (requestCode == requestRecipient) {
            title = "选择经手人";
        }
        Intent intent = new Intent(context, EmployeeActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("select", true);
        intent.putExtra("rt_type", 800);
        intent.putExtra("is_no_doc", false);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivityForResult(intent, requestCode);
    }


    private void openSupplierPicker() {
        Intent intent = new Intent(context, ListSelctorActivity.class);
        intent.putExtra("key_1", 1);
        // Passes the supplier already in the filter as key_2, or "" when there is no filter.
        intent.putExtra("key_2", filter == null ? "" : filter.getSupplier());
        intent.putExtra("tittle", "选择供应商");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivityForResult(intent, requestSupplier);
    }

    /**
     * Pushes the filter into the currently bound widgets, so it must run after bindFilterView has
     * assigned them. In order modes it expects filter.getUser() and getType() to be non-null. Type
     * boxes are checked by comparing their label text with filter.type.
     */
    private void syncFilterUi() {

        beginDateBox.setChecked(!TextUtils.isEmpty(filter.getBegintime()));
        beginDateBox.setText(filter.getBegintime());
        endDateBox.setChecked(!TextUtils.isEmpty(filter.getEndtime()));
        endDateBox.setText(filter.getEndtime());
        inStockBox.setChecked(filter.getStockinstatus() == 1);
        outStockBox.setChecked(filter.getStockinstatus() == 2);
        showEmptyBox.setChecked(filter.isShowEmptyGoods());

        if (mode == TabIndex_StockIn || mode == TabIndex_StockOut) {
            staffBox.setChecked(!TextUtils.isEmpty(filter.getUser().getDoctorname()));
            staffBox.setText(filter.getUser().getDoctorname());
            // 按筛选类型勾选
            int len = typeBoxes.size();
            CheckBox box;
            for (int i = 0; i < len; i++) {
                box = typeBoxes.get(i);
                box.setChecked(filter.getType().equals(box.getText().toString()));
            }

            if (mode == TabIndex_StockOut) {
                employerBox.setChecked(!TextUtils.isEmpty(filter.getEmployerman()));
                employerBox.setText(filter.getEmployerman());
            }
            String supplier = mode == TabIndex_StockIn ? filter.getSupplier() : filter.getRecipientman();
            supplierBox.setChecked(!TextUtils.isEmpty(supplier));
            supplierBox.setText(supplier);
        } else if (mode == Mode_RoomCheck) {
            // Reads staff from the same per-tab field onActivityResult writes: newPanStaff for
            // first count, the user's name for loss, and winPanStaff for gain.
            String staff = storageType == TabIndex_FirstPlate ? filter.getNewPanStaff() : storageType == TabIndex_CheckLoss ? filter.getUser().getDoctorname() : filter.getWinPanStaff();
            staffBox.setChecked(!TextUtils.isEmpty(staff));
            staffBox.setText(staff);

        }
    }

    /**
     * Types 0, 1 and 2 each require their own privilege, and the toast names the denied tab; any
     * other value passes unchecked.
     */
    private boolean checkPermission(int type) {
        if ((type == 0 && !CurrentClinicPrivileges.hasPrivilege11917()) || (type == 1 && !CurrentClinicPrivileges.hasPrivilege11921()) || (type == 2 && !CurrentClinicPrivileges.hasPrivilege11923())) {
            ToastUtils.show(context, "你没有查看" + (type == 0 ? "库存初盘" : type == 1 ? "复盘盘亏" : "复盘盘盈") + "的权限");
            return false;
        }
        return true;
    }

    /**
     * Tab indices and mode values overlap; for example, 1 is both the loss tab and the stock-in
     * mode, so compare each with the matching field.
     */
    private static final int TabIndex_FirstPlate = 0;//初盘
    private static final int TabIndex_CheckLoss = 1;//盘亏
    private static final int TabIndex_CheckWin = 2;//盘盈
    private static final int Mode_CurrentStorage = 0;// 当前库存
    private static final int Mode_StorePreWarming = 4;// 预警物品
    private static final int Mode_RoomCheck = 3;// 盘点
    // 订单模式
    private static final int TabIndex_StockIn = 1;// 入库单
    private static final int TabIndex_StockOut = 2;// 出库单

    /**
     * Inflates the three tabs and sizes the indicator to a third of the screen width. On a 1080-px
     * screen it is 360 px wide, and switchTab moves it by 360 × index.
     */
    private void addTabs(FrameLayout tabFrame) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View tabView = inflater.inflate(R.layout.run_info_summary, null, false);
        tabTextView0 = (TextView) tabView.findViewById(R.id.tv_run_info_tab0);
        tabTextView1 = (TextView) tabView.findViewById(R.id.tv_run_info_tab1);
        tabTextView2 = (TextView) tabView.findViewById(R.id.tv_run_info_tab2);
        tabIndicatorView = tabView.findViewById(R.id.view_run_info_type_move);
        tabTextView0.setText(R.string.tab0_text);
        tabTextView1.setText(R.string.tab1_text);
        tabTextView2.setText(R.string.tab2_text);

        tabTextView0.setOnClickListener(this);
        tabTextView1.setOnClickListener(this);
        tabTextView2.setOnClickListener(this);

        tabFrame.addView(tabView);

        int screenWidth = CommonUtils.getScreenWidth(context);
        ViewGroup.LayoutParams params = tabIndicatorView.getLayoutParams();
        tabWidth = screenWidth / 3;
        params.width = tabWidth;
        tabIndicatorView.setLayoutParams(params);
    }

    /**
     * The privilege is checked before any state changes, so a denied tab leaves the current tab,
     * list and indicator unchanged. storageType is updated before loadData, whose own privilege
     * check then passes. Old rows stay on screen until the new response replaces them.
     */
    private void switchTab(int index) {
        if (!checkPermission(index))
            return;
        storageType = index;
        // 列表类型：3:初盘；4:盘亏；5:盘盈
        if (listAdapter != null && listAdapter instanceof StorageOrderAdapter) {
            ((StorageOrderAdapter) listAdapter).setType(index == TabIndex_FirstPlate ? 3
                    : index == TabIndex_CheckLoss ? 4
                    : index == TabIndex_CheckWin ? 5 : mode);
        }
        // 指示器
        tabIndicatorView.setTranslationX(tabWidth * index);
        tabTextView0.setTextColor(index == 0 ? selectedTabColor : normalTabColor);
        tabTextView1.setTextColor(index == 1 ? selectedTabColor : normalTabColor);
        tabTextView2.setTextColor(index == 2 ? selectedTabColor : normalTabColor);

        pageNo = 1;
        loadData(true);
    }

}
