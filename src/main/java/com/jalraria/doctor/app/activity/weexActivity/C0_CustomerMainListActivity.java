/*
 * Shows a clinic's customers and lets the user open, pick, call, message, regroup, delete or
 * remove them. The grouped view puts customer groups in an expandable list and fetches a group's
 * customers when it is opened; list mode, started with the "getCustomerList" extra, and any active
 * filter show a paged flat list instead. Each server call is a RequestTask tagged with a request
 * type, and OnResponseResults routes each type to a handler that reads the data back from
 * customerDataSource. The loaders and actions share the filter strings, pageIndex, isLoadMore,
 * isFiltered and selectedCustomer, and onCreate reads its extras before it builds views and then
 * data.
 */
package com.jalraria.doctor.app.activity.weexActivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.res.util.ToastUtils;

import com.jalraria.doctor.app.bean.CustomerBean;
import com.base.bean.StringFieldsBean;
import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.CustomerApi;
import com.jalraria.doctor.api.CustomerService;
import com.jalraria.doctor.task.RequestTask;
import com.jalraria.doctor.app.activity.BaseActivity;
import com.jalraria.doctor.app.activity.C1_CustomerDetailActivity;
import com.jalraria.doctor.app.activity.C1_SearchCustomerActivity;
import com.jalraria.doctor.app.activity.C2_CustomerEditGroupActivity;
import com.jalraria.doctor.app.activity.C2_Joe_AddCustomerBaseInfoActivity;
import com.jalraria.doctor.app.activity.C3_CustomerQRActivity;
import com.jalraria.doctor.app.activity.D11_ChattingAty;
import com.jalraria.doctor.app.activity.DoctorAdviceActivity;
import com.jalraria.doctor.app.activity.I1_AddOrEditVisitActivity;
import com.jalraria.doctor.app.adapter.C0_Joe_CustomerExpandableAdapter;
import com.jalraria.doctor.app.adapter.C1_SearchCustomerAdapter;
import com.jalraria.doctor.app.adapter.TextFilterListAdapter;
import com.jalraria.doctor.app.basedata.CurrentClinicPrivileges;
import com.jalraria.doctor.app.bean.ClinicInfo;
import com.jalraria.doctor.app.bean.CustomerGroupBean;
import com.jalraria.doctor.app.bean.CustomerListBean;
import com.jalraria.doctor.app.callinterface.CustomerCallback;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.sql.ChatItem;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.utils.Logger;
import com.jalraria.doctor.app.utils.PermissionHelper;
import com.jalraria.doctor.app.utils.PermissionRequester.PermissionCallback;
import com.jalraria.doctor.app.view.SwipeExpandableListView;
import com.jalraria.doctor.app.view.SwipeListView;
import com.jalraria.doctor.app.view.VerticalSwipeRefreshLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles its own toolbar and filter clicks, receives finished requests through
 * ResponseResultInterface, and receives row actions such as call, message, edit group, QR, delete
 * and remove through CustomerCallback. Both list adapters are built with this activity as their
 * callback.
 */
public class C0_CustomerMainListActivity extends BaseActivity implements OnClickListener, ResponseResultInterface, CustomerCallback {
    /**
     * True while the flat list shows filter or list-mode results. Refresh, the reload after a
     * detail screen and onResume read it to choose between loadFilteredCustomers and
     * loadCustomerGroups. loadCustomerGroups clears it, and loadFilteredCustomers sets it once any
     * filter is non-empty.
     */
    public boolean isFiltered = false;
    public boolean hasLoaded = false;
    /**
     * Request code for the detail and edit-group screens. onActivityResult reloads the current
     * view for this code whatever the result code is.
     */
    private final int detailRequestCode = 1000;
    /**
     * Snapshot of the session clinic taken by loadClinicInfo. onActivityResult compares its id
     * with the session's to detect that the clinic has changed.
     */
    private ClinicInfo clinicInfo;
    /**
     * Makes the load requests and keeps their results. After OnResponseResults fires, the handlers
     * read the groups, the group customers, the page and the record count back from this object.
     */
    private CustomerApi customerDataSource;
    /**
     * Used both for the loading dialog and for the confirmation alerts of call, delete and remove.
     */
    private DialogHelper loadingDialog;
    private CustomerService customerRemoteApi;
    /**
     * Customer the row actions work on. Only onCustomerSelected sets it; the item-click handlers
     * declare a local of the same name, so a plain tap leaves this field as it was.
     */
    private CustomerBean selectedCustomer;
    private TextView titleText;
    private ImageView addIcon;
    private ImageView searchIcon;
    private ImageView menuIcon;
    private SwipeExpandableListView expandableListView;
    private C0_Joe_CustomerExpandableAdapter expandableAdapter;
    /**
     * Position of the group to expand after its customers arrive. It is kept across reloads,
     * clamped to 0 when the new group list is shorter, and reset to 0 when the clinic changes.
     */
    private int selectedGroupIndex = 0;
    private C1_SearchCustomerAdapter searchAdapter;
    private View loadingView;
    private VerticalSwipeRefreshLayout refreshLayout;
    /**
     * Read from the "isChooseCustomer" extra. A tap returns the customer to the caller instead of
     * opening details, and swipe actions are turned off on both lists.
     */
    private boolean isChooseMode = false;
    /**
     * Read from "is_need_ensure". In choose mode, a confirmation dialog naming the customer must
     * be accepted before the result is returned.
     */
    private boolean isNeedEnsure = false;

    private boolean hasPrivileges = false;
    private boolean isCustomerRestricted = false;
    /**
     * When true, the grouped view opens details with request code 11115, and the detail screen's
     * "customer" extra is forwarded as this screen's result.
     */
    private boolean needCustomerResult = false; // 是否需要返回结果
    public RelativeLayout dateFilterLayout;
    public RelativeLayout kindFilterLayout;
    public RelativeLayout vipFilterLayout;
    public RelativeLayout channelFilterLayout;
    public LinearLayout groupLayout;
    public ImageView dateArrow;
    public ImageView kindArrow;
    public ImageView vipArrow;
    public ImageView channelArrow;
    public TextView dateText;
    public TextView kindText;
    public TextView vipText;
    public TextView channelText;
    public ImageView dateDropIcon;
    public ImageView kindDropIcon;
    public ImageView vipDropIcon;
    public ImageView channelDropIcon;
    /**
     * An empty string means no filter on that axis; when all four are empty, loadFilteredCustomers
     * falls back to the grouped view. dateFilter takes "day", "week" or "month", channelFilter
     * takes one of five fixed codes, and kindFilter and vipFilter hold the text of a chosen list
     * entry.
     */
    public String dateFilter = "";
    public String kindFilter = "";
    public String vipFilter = "";
    public String channelFilter = "";
    public SwipeListView searchAdapterList;
    public VerticalSwipeRefreshLayout customerRefreshLayout;
    public TextView resultCountText;
    public RelativeLayout resultLayout;
    /**
     * One-shot flag. When true, the next flat-list load skips the loading dialog and clears the
     * flag; load-more sets it, and so do the reload paths that want a silent refresh.
     */
    public boolean isLoadMore = false;
    /**
     * One-based page of the flat list. Page 1 replaces customerList and any higher page is
     * appended to it. Every filter option and the flat list's pull-to-refresh reset it to 1.
     */
    public int pageIndex = 1;
    /**
     * Customer ids that choose mode refuses to return, read from the "customer_relations" extra.
     * They are checked only for taps in the grouped view.
     */
    private String[] customerRelations;
    /**
     * Label for the kind filter bar when no kind is chosen; onCreate picks it from the clinic's
     * getIsprofessional() value.
     */
    private String defaultTitle;
    private boolean isFirstLoad = true;
    /**
     * Collects the flat-list pages shown by searchAdapter; onCreate makes it a synchronized list.
     */
    public List<CustomerBean> customerList;
    /**
     * Set from the "getCustomerList" extra. In this mode, loads are routed to loadGroupCustomers
     * with the group parameters below, the grouped list has no adapter attached, and paging is
     * turned on.
     */
    private boolean isCustomerListMode;
    /**
     * Group parameters copied from the intent in list mode and passed unchanged to
     * searchCustomers.
     */
    private String groupId = "";
    private String autoCondition = "";
    /**
     * Groups shown by the expandable list, each paired with its loaded customers. The same list
     * object is handed to expandableAdapter, so it is cleared and refilled in place.
     */
    private List<CustomerListBean> groupList;
    private int customerNum;
    private int groupType;

    /**
     * Reloads the grouped view. It first posts a visibility swap that shows the grouped list and
     * hides the flat one, then clears isFiltered and starts one request. The request type is
     * 800400 when isFlagshipVersion() is true and 3574 otherwise, and OnResponseResults sends both
     * types to onGroupListLoaded.
     */
    private synchronized void loadCustomerGroups() {
        handler.post(new Runnable() {
            public void run() {
                refreshLayout.setVisibility(View.VISIBLE);
                customerRefreshLayout.setVisibility(View.GONE);
                searchAdapterList.setVisibility(View.GONE);
            }
        });
        isFiltered = false;
        hideEmpty();
        // requestType is a field because the anonymous task below reads it when the request runs.
        // It is also the type reported back to OnResponseResults.
        requestType = UserSession.getClinic().isFlagshipVersion() ? 800400 : 3574;
        new RequestTask(context, requestType, this) {
            @Override
            public Object executeRunnableRequestData() {
                StringFieldsBean stringFields = null;
                // Only request type 800400 carries the four filters, packed first to fourth as
                // date, kind, VIP and channel. For 3574, null is passed and the filters are not
                // sent.
                if(requestType == 800400) {
                    stringFields = new StringFieldsBean();
                    stringFields.setFirst(dateFilter);
                    stringFields.setSecond(kindFilter);
                    stringFields.setThird(vipFilter);
                    stringFields.setFourth(channelFilter);
                }
                return customerDataSource.loadByFilter(C0_CustomerMainListActivity.this, "1", stringFields,
                        clinicInfo.getType(), requestType, clinicInfo.getKoalaid(), clinicInfo.getClinicid());
            }
        };
    }

    /**
     * Loads one page of the list-mode group with request type 800401. It passes the group
     * parameters, all four filters and pageIndex, and OnResponseResults hands the result to
     * onCustomersLoaded. It shows the flat list and hides the grouped one.
     */
    private void loadGroupCustomers() {
        handler.post(new Runnable() {
            public void run() {
                refreshLayout.setVisibility(View.GONE);
                customerRefreshLayout.setVisibility(View.VISIBLE);
                searchAdapterList.setVisibility(View.VISIBLE);
            }
        });
        // A load-more or silent reload uses up the flag and shows no dialog. Any other call shows
        // the loading dialog, which onCustomersLoaded or showEmpty later dismisses.
        if (isLoadMore) {
            isLoadMore = false;
        } else {
            loadingDialog.showLoadingWithText(getString(R.string.customer_List_Loading));
        }
        new RequestTask(context, 800401, this) {
            @Override
            public Object executeRunnableRequestData() {
                return customerDataSource.searchCustomers(C0_CustomerMainListActivity.this, clinicInfo.getKoalaid(),
                        clinicInfo.getClinicid(), groupId, autoCondition,
                        clinicInfo.getHabit(), clinicInfo.getType(),
                        dateFilter, kindFilter, vipFilter,
                        channelFilter, pageIndex, customerNum, groupType);
            }
        };
    }

    /**
     * Central loader for refresh, paging and filter changes. List mode always goes to
     * loadGroupCustomers. Otherwise, all-empty filters return to the grouped view, and any
     * non-empty filter fetches a flat page with request type 3577, which ends in
     * onCustomersLoaded.
     */
    private void loadFilteredCustomers() {
        if(isCustomerListMode) {
            loadGroupCustomers();
            return;
        }
        
        // 筛选
        if (TextUtils.isEmpty(dateFilter) && TextUtils.isEmpty(kindFilter) && TextUtils.isEmpty(vipFilter) && TextUtils.isEmpty(channelFilter)) {
            // The dialog is shown only when leaving a filtered view, for example after choosing
            // "all" on the last active filter. loadCustomerGroups shows none itself, and onCreate
            // shows its own.
            if (isFiltered) {
                loadingDialog.showLoading();
            }
            loadCustomerGroups();
            return;
        }
        
        handler.post(new Runnable() {
            public void run() {
                refreshLayout.setVisibility(View.GONE);
                customerRefreshLayout.setVisibility(View.VISIBLE);
                searchAdapterList.setVisibility(View.VISIBLE);
            }
        });
        if (isLoadMore) {
            isLoadMore = false;
        } else {
            loadingDialog.showLoadingWithText(getString(R.string.customer_List_Loading));
        }
        // Marks the view as filtered so that refresh, the reload after a detail screen and
        // onResume come back through this method.
        isFiltered = true;

        new RequestTask(context, 3577, this) {
            @Override
            public Object executeRunnableRequestData() {
                return customerDataSource.loadCustomers(C0_CustomerMainListActivity.this, 3577, clinicInfo.getKoalaid(),
                        clinicInfo.getClinicid(), clinicInfo.getHabit(),
                        clinicInfo.getType(), dateFilter, kindFilter,
                        vipFilter, channelFilter, pageIndex);
            }
        };
    }

    /**
     * Pull-to-refresh on the flat list. It restarts at page 1 with the dialog allowed, so
     * onCustomersLoaded replaces the rows instead of appending.
     */
    public SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            isLoadMore = false;
            pageIndex = 1;
            loadFilteredCustomers();
        }
    };

    /**
     * Paging on the flat list; each call asks for the next page without a dialog. For example,
     * with pageIndex 2 it requests page 3, and onCustomersLoaded appends the new rows after the
     * two pages already shown.
     */
    public VerticalSwipeRefreshLayout.LoadMoreListener onLoadListener = new VerticalSwipeRefreshLayout.LoadMoreListener() {
        @Override
        public void onLoadMore() {
            isLoadMore = true;
            pageIndex++;
            loadFilteredCustomers();
        }
    };

    /**
     * Request code 54 makes onActivityResult clear all filters and reload once the add screen
     * returns RESULT_OK.
     */
    private void openAddCustomer() {
        Intent intent = new Intent();
        intent.setClass(this, C2_Joe_AddCustomerBaseInfoActivity.class);
        startActivityForResult(intent, 54);
    }

    /**
     * Shows the QR screen for selectedCustomer, so it must be reached through onCustomerSelected.
     */
    private void openCustomerQr() {
        Intent intent = new Intent();
        intent.putExtra("customerData", selectedCustomer);
        intent.setClass(this, C3_CustomerQRActivity.class);
        startActivity(intent);
    }


    /**
     * Created while the activity is constructed, so posted runnables run on the main thread's
     * looper. The loaders use it to change view visibility.
     */
    Handler handler = new Handler();

    /**
     * Fetches one group's customers with request type 3575, honouring isCustomerRestricted;
     * onGroupCustomersLoaded then attaches them to the matching group. It returns at once when
     * isFlagshipVersion() is true, because those groups already carry their children.
     */
    private void requestGroupDetail(CustomerGroupBean group) {
        if (UserSession.getClinic().isFlagshipVersion()) { // 总部包不走这块点击逻辑
            return;
        }

        new RequestTask(context, 3575, this) {
            @Override
            public Object executeRunnableRequestData() {
                return customerDataSource.loadGroupCustomers(C0_CustomerMainListActivity.this, clinicInfo.getKoalaid(), clinicInfo.getClinicid(),
                        group.getDictionaryidentity(), clinicInfo.getHabit(), isCustomerRestricted);
            }
        };
    }


    /**
     * Refreshes clinicInfo from the session and derives isCustomerRestricted from privilege 10006.
     * An empty privilege string returns early and leaves both flags at their previous values.
     */
    private void loadClinicInfo() {
        clinicInfo = UserSession.getClinic();
        if (TextUtils.isEmpty(clinicInfo.getPrivileges())) {
            return;
        }
        hasPrivileges = true;
        if (CurrentClinicPrivileges.lacksPrivilege10006()) {
            isCustomerRestricted = true;
        } else {
            isCustomerRestricted = false;
        }
    }

    /**
     * Binds all views and wires the toolbar and the filter bars. initData relies on this having
     * run, because it uses titleText and both lists. The flat list gets a header row that shows
     * the result count.
     */
    private void initView() {
        customerRefreshLayout = (VerticalSwipeRefreshLayout) findViewById(R.id.customerRefreshLayout);
        searchAdapterList = (SwipeListView) findViewById(R.id.searchAdapterList);
        
        groupLayout = (LinearLayout) findViewById(R.id.groupLayout);
        // When isFlagshipVersion() is true, the grouped view hides the group bar; list-mode
        // screens keep it.
        if(!isCustomerListMode && UserSession.getClinic().isFlagshipVersion()) {
            groupLayout.setVisibility(View.GONE);
        }
        View headView = getLayoutInflater().inflate(R.layout.view_searchresult, null);
        resultCountText = (TextView) headView.findViewById(R.id.resultCountText);
        resultLayout = (RelativeLayout) headView.findViewById(R.id.resultLayout);

        customerRefreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light,
                android.R.color.holo_blue_bright, android.R.color.holo_orange_light);
        customerRefreshLayout.setOnRefreshListener(onRefreshListener);
        // Choose mode turns swipe actions off while a customer is being picked; the grouped list
        // does the same below.
        searchAdapterList.setSwipeEnable(!isChooseMode);

        dateFilterLayout = (RelativeLayout) findViewById(R.id.dateFilterLayout);
        kindFilterLayout = (RelativeLayout) findViewById(R.id.kindFilterLayout);
        vipFilterLayout = (RelativeLayout) findViewById(R.id.vipFilterLayout);
        channelFilterLayout = (RelativeLayout) findViewById(R.id.channelFilterLayout);

        dateArrow = (ImageView) findViewById(R.id.dateArrow);
        kindArrow = (ImageView) findViewById(R.id.kindArrow);
        vipArrow = (ImageView) findViewById(R.id.vipArrow);
        channelArrow = (ImageView) findViewById(R.id.channelArrow);

        dateText = (TextView) findViewById(R.id.dateText);
        kindText = (TextView) findViewById(R.id.kindText);
        vipText = (TextView) findViewById(R.id.vipText);
        channelText = (TextView) findViewById(R.id.channelText);

        dateDropIcon = (ImageView) findViewById(R.id.dateDropIcon);
        kindDropIcon = (ImageView) findViewById(R.id.kindDropIcon);
        vipDropIcon = (ImageView) findViewById(R.id.vipDropIcon);
        channelDropIcon = (ImageView) findViewById(R.id.channelDropIcon);

        dateArrow.setBackgroundResource(R.drawable.down_icon);
        kindArrow.setBackgroundResource(R.drawable.down_icon);
        vipArrow.setBackgroundResource(R.drawable.down_icon);
        channelArrow.setBackgroundResource(R.drawable.down_icon);

        titleText = (TextView) findViewById(R.id.titleText);
        menuIcon = (ImageView) findViewById(R.id.menuIcon);
        menuIcon.setVisibility(View.GONE);
        searchIcon = (ImageView) findViewById(R.id.searchIcon);
        searchIcon.setVisibility(View.VISIBLE);
        addIcon = (ImageView) findViewById(R.id.add_icon);

        // The add icon appears only for clinics with privilege 10002 or 10005.
        if (CurrentClinicPrivileges.hasPrivilege10002Or10005()) {
            addIcon.setVisibility(View.VISIBLE);
        } else {
            addIcon.setVisibility(View.GONE);
        }
        searchIcon.setOnClickListener(this);
        menuIcon.setOnClickListener(this);
        addIcon.setOnClickListener(this);

        expandableListView = (SwipeExpandableListView) findViewById(R.id.expandableListView);
        expandableListView.setSwipeEnable(!isChooseMode);
        expandableListView.setGroupIndicator(null);

        loadingView = findViewById(R.id.loadingView);

        refreshLayout = (VerticalSwipeRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light,
                android.R.color.holo_blue_bright, android.R.color.holo_orange_light);
        // List mode starts on the flat list with paging enabled and keeps the grouped list hidden.
        if (isCustomerListMode) {
            customerRefreshLayout.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
            customerRefreshLayout.setOnLoadListener(onLoadListener);
        }
        searchAdapterList.addHeaderView(headView);
        searchAdapterList.setAdapter(searchAdapter);
        // Pulling the grouped list reloads through whichever path produced the current data.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (isFiltered) {
                    loadFilteredCustomers();
                } else {
                    loadCustomerGroups();
                }
            }
        });

        dateFilterLayout.setOnClickListener(this);
        kindFilterLayout.setOnClickListener(this);
        vipFilterLayout.setOnClickListener(this);
        channelFilterLayout.setOnClickListener(this);

        kindText.setText(defaultTitle);
    }

    /**
     * Creates the data sources, loads clinic info and wires the item handlers. In the grouped view
     * it attaches expandableAdapter and three listeners; in list mode it enables paging instead.
     * It then shows the loading dialog that the first result dismisses.
     */
    private void initData() {
        customerDataSource = new CustomerApi();
        customerRemoteApi = new CustomerService();

        loadClinicInfo();
        titleText.setText(clinicInfo.getName());
        loadingDialog = new DialogHelper(this);
        expandableAdapter = new C0_Joe_CustomerExpandableAdapter(this, groupList, this);
        expandableAdapter.setShowSipeItem(false);
        if (!isCustomerListMode) {
            expandableListView.setAdapter(expandableAdapter);

            // Child tap in the grouped view. It takes the tapped customer from the group's loaded
            // list, then, in this order, opens a list-mode screen when isFlagshipVersion() is
            // true, returns the customer in choose mode, or opens the detail screen.
            expandableListView.setOnChildClickListener(new OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView parent, View v,
                                            final int groupPosition, final int childPosition, long id) {
                    expandableAdapter.setSelectedIndex(groupPosition, childPosition);
                    // 会员点击事件

                    final List<CustomerBean> m_list = expandableAdapter.getAdapterList().get(groupPosition).getCustomerlist();

                    CustomerGroupBean group = expandableAdapter.getAdapterList().get(groupPosition).getGroup();

                    // Local count of the tapped group, passed to the list-mode screen; it is 0
                    // when the group entry is null.
                    int customerNum = 0;
                    if (group != null) {
                        customerNum = group.getCustomerNum();
                    }
                    // A group whose customers have not arrived yet has no rows to select, so the
                    // tap is consumed and nothing happens.
                    if (m_list == null || m_list.size() == 0) {
                        Logger.infoTagged("zouxu", "m_list ==null || m_list.size()==0");
                        return true;
                    }

                    final CustomerBean selectedCustomer = m_list.get(childPosition);

                    // Here the child row stands for a subgroup. A new instance of this activity
                    // starts in list mode with the row's group id, auto condition and group type;
                    // for example, a child with groupid G opens a screen that calls
                    // searchCustomers with groupId G.
                    if(UserSession.getClinic().isFlagshipVersion()) {
                        Intent intent = new Intent();
                        intent.putExtra("getCustomerList", true);
                        intent.putExtra("customer_num", customerNum);
                        intent.putExtra("groupId", selectedCustomer.getGroupid());
                        intent.putExtra("auto_condition", selectedCustomer.getAutocondition());
                        intent.putExtra("grouptype", selectedCustomer.getGrouptype());
                        intent.setClass(C0_CustomerMainListActivity.this, C0_CustomerMainListActivity.class);
                        startActivity(intent);
                        return true;
                    }
                    // 带回数据
                    if (isChooseMode) {
                        // 检查是否在不允许选择的客户列表中
                        if (customerRelations != null && customerRelations.length > 0) {
                            // A customer whose id is in customerRelations is refused with an alert
                            // whose buttons only close it, and the tap is consumed.
                            if (isExcludedCustomer(selectedCustomer)) {
                                new DialogHelper(activity).showAlert(getString(R.string.customer_title), getString(R.string.data_illegal), new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                }, new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                });
                                return true;
                            }
                        }
                        // With confirmation on, the result is set and the activity finished only
                        // from the positive button. Cancelling leaves the screen open.
                        if (isNeedEnsure) {
                            new DialogHelper(activity).showAlert(getString(R.string.customer_title),
                                    getString(R.string.sure_change_customer, selectedCustomer.getName()),
                                    new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent();
                                            intent.putExtra("customer", selectedCustomer);
                                            intent.putExtra("customername", selectedCustomer.getName());
                                            intent.putExtra("customerid", selectedCustomer.getCustomerid());

                                            setResult(Activity.RESULT_OK, intent);
                                            finish();
                                        }
                                    }, new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                        }
                                    });
                        } else {
                            Intent intent = new Intent();
                            intent.putExtra("customer", selectedCustomer);
                            intent.putExtra("customername", selectedCustomer.getName());
                            intent.putExtra("customerid", selectedCustomer.getCustomerid());
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        }
                        return true;
                    }

                    // The default path opens the detail screen. needCustomerResult switches the
                    // request code to 11115, so onActivityResult forwards the chosen customer
                    // instead of reloading.
                    Intent intent = new Intent();
                    intent.putExtra("customerData", selectedCustomer);
                    intent.putExtra("current_group", selectedCustomer.getPatgroup());
                    if (needCustomerResult) {
                        intent.putExtra("isGetCustomer", true);
                    }
                    intent.setClass(C0_CustomerMainListActivity.this, C1_CustomerDetailActivity.class); // 详情
                    if (needCustomerResult) {
                        startActivityForResult(intent, 11115);
                    } else {
                        startActivityForResult(intent, detailRequestCode);
                    }

                    return true;
                }
            });

            // Returning false lets ExpandableListView still expand or collapse the group after
            // this work. Tapping the group that is already selected skips the work unless
            // isFlagshipVersion() is true.
            expandableListView.setOnGroupClickListener(new OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    boolean isHead = UserSession.getClinic().isFlagshipVersion();
                    if (selectedGroupIndex == groupPosition && !isHead) {
                        return false;
                    }
                    selectedGroupIndex = groupPosition;
                    CustomerGroupBean group = groupList.get(groupPosition).getGroup();
                    // Under isFlagshipVersion(), a group with category 2 opens its own list-mode
                    // screen instead of loading children here.
                    if(isHead && group.getGroupcategory()==2) {
                        Intent intent = new Intent();
                        intent.putExtra("customer_num", group.getCustomerNum());
                        intent.putExtra("groupId", group.getDictionaryidentity());
                        intent.putExtra("auto_condition", group.getAutocondition());
                        intent.putExtra("grouptype", group.getGrouptype());
                        intent.putExtra("getCustomerList", true);
                        intent.setClass(C0_CustomerMainListActivity.this, C0_CustomerMainListActivity.class);
                        startActivity(intent);
                    } else {
                        // Children are fetched only when the loaded count differs from the group's
                        // customer count. For example, a group that reports 12 customers with 0
                        // loaded triggers request 3575, while one with all 12 loaded does not.
                        int size = groupList.get(groupPosition).getCustomerlist().size();
                        if (group.getCustomerNum() != size) {
                            requestGroupDetail(groupList.get(groupPosition).getGroup());
                        }
                    }
                    return false;
                }
            });

            // 正在被展开
            expandableListView.setOnGroupExpandListener(new OnGroupExpandListener() {
                // Outside isFlagshipVersion(), keeps at most one group open: expanding a group
                // records it as selected and collapses every other position.
                @Override
                public void onGroupExpand(int groupPosition) {
                    boolean isHead = UserSession.getClinic().isFlagshipVersion();
                    if (!isHead) {
                        selectedGroupIndex = groupPosition;

                        //每次展开一个组的时候，收起其它所有的组
                        int collapseGroups = groupList.size();
                        for (int index2 = 0; index2 < collapseGroups; index2++) {
                            if (index2 != groupPosition) {
                                expandableListView.collapseGroup(index2);
                            }
                        }
                    }
                }
            });
        } else {
            customerRefreshLayout.setOnLoadListener(onLoadListener);
        }

        // Dismissed by hideLoading once the first request's result is handled.
        loadingDialog.showLoading();
        // Tap on a flat-list row. In choose mode it returns the customer with the same optional
        // confirmation as the grouped view, but without the customerRelations check. Otherwise it
        // opens details with detailRequestCode, so returning reloads the list.
        searchAdapterList.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // 点击事件
                if (searchAdapter.getList() == null || searchAdapter.getList().size() == 0 || position <= 0) {
                    Logger.infoTagged("zouxu", "m_list ==null || m_list.size()==0");
                    return;
                }
                // The search result header inflated in initView sits at list position 0, so data
                // row n is at position n + 1 and the customer index is position - 1. The guard
                // above rejects position 0, which is the header tap.
                CustomerBean selectedCustomer = searchAdapter.getList().get(position - 1);
                // 带回数据
                if (isChooseMode) {
                    if (isNeedEnsure) {
                        new DialogHelper(activity).showAlert(getString(R.string.customer_title),
                                getString(R.string.sure_change_customer, selectedCustomer.getName()),
                                new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent();
                                        intent.putExtra("customer", selectedCustomer);
                                        intent.putExtra("customername", selectedCustomer.getName());
                                        intent.putExtra("customerid", selectedCustomer.getCustomerid());

                                        setResult(Activity.RESULT_OK, intent);
                                        finish();
                                    }
                                }, new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                });
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("customer", selectedCustomer);
                        intent.putExtra("customername", selectedCustomer.getName());
                        intent.putExtra("customerid", selectedCustomer.getCustomerid());
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                    return;
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("customerData", selectedCustomer);
                    intent.putExtra("current_group", selectedCustomer.getPatgroup());
                    intent.setClass(C0_CustomerMainListActivity.this, C1_CustomerDetailActivity.class);
                    startActivityForResult(intent, detailRequestCode);
                }
            }
        });
    }

    /**
     * Handles a flat-list page from request 3577 or 800401. It stops the paging spinner, replaces
     * or appends rows according to pageIndex, and pushes the whole list to searchAdapter.
     */
    private void onCustomersLoaded() {
        if (customerRefreshLayout != null) {
            customerRefreshLayout.setLoading(false);
        }
        // Page 1 means a fresh query, so earlier pages are dropped. For example, a refresh after
        // two pages of 20 rows leaves only the new first page.
        if (pageIndex == 1) {
            customerList.clear();
        }
        customerList.addAll(customerDataSource.getCustomerList());
        searchAdapter.updateList(customerList);
        if (customerList.size() > 0) {
            resultLayout.setVisibility(View.VISIBLE);
            // The header shows the server's record count, not the number of rows loaded so far, so
            // it stays the same while paging.
            resultCountText.setText(getString(R.string.msg_ResultCount, customerDataSource.getRecordCount()));
            hideEmpty();
            hideLoading();
        } else {
            resultLayout.setVisibility(View.GONE);
            // showEmpty also dismisses the dialog, so both branches end with loading hidden.
            showEmpty();
        }
    }

    /**
     * Handles a group's customers from request 3575. The loaded list carries no group id of its
     * own, so it is matched by comparing its first customer's patgroup with each group's
     * dictionary identity. The matched list is sorted and stored in that group, then the adapter
     * is refreshed and the selected group expanded.
     */
    private void onGroupCustomersLoaded() {
        if (groupList == null) {
            return;
        }
        int groupSize = groupList.size();
        if (groupSize <= 0) {
            return;
        }
        for (int i = 0; i < groupSize; i++) {
            String identity = groupList.get(i).getGroup().getDictionaryidentity();
            // An empty result leaves every group unchanged but still falls through to refresh the
            // adapter and dismiss the dialog.
            if (customerDataSource.getGroupCustomers().size() <= 0) {
                break;
            }
            List<CustomerBean> list1 = customerDataSource.getGroupCustomers();
            if (list1 != null && list1.size() > 0
                    && identity.equals(list1.get(0).getPatgroup())) {
                // The sort order follows the clinic habit: "1" sorts by group then time, "3" by
                // name then time, and any other value by time then name. Lists of 0 or 1 entries
                // are not sorted.
                if (clinicInfo.getHabit().equals("1") && list1.size() > 1) {
                    Collections.sort(list1, new CommonUtils.CustomerGroupThenTimeComparator());
                } else if (clinicInfo.getHabit().equals("3") && list1.size() > 1) {
                    Collections.sort(list1, new CommonUtils.CustomerNameThenTimeComparator());
                } else if (list1.size() > 1) {
                    Collections.sort(list1, new CommonUtils.CustomerTimeThenNameComparator());
                }
                groupList.get(i).setCustomerlist(list1);
            }
        }

        // Expanding fires the expand listener, which outside isFlagshipVersion() collapses every
        // other group.
        expandableAdapter.update(groupList);
        expandableListView.expandGroup(selectedGroupIndex);

        hideLoading();
    }

    /**
     * Handles the group list from request 3574 or 800400. It rebuilds groupList from the data
     * source, shows the empty view when no groups came back, and otherwise asks for the selected
     * group's customers.
     */
    private synchronized void onGroupListLoaded() {
        boolean isHead = UserSession.getClinic().isFlagshipVersion();
        isFirstLoad = false;
        customerRefreshLayout.setVisibility(View.GONE);
        if(!isCustomerListMode && isHead) {
            groupLayout.setVisibility(View.GONE);
        } else {
            groupLayout.setVisibility(View.VISIBLE);
        }
        List<CustomerGroupBean> groups = customerDataSource.getCustomerGroups();
        if (customerDataSource.getCustomerGroups().size() <= 0) {
            showEmpty();
        } else {
            groupList.clear();
            for (CustomerGroupBean customerGroupBean : groups) {
                CustomerListBean l = new CustomerListBean();
                l.setGroup(customerGroupBean);
                // Under isFlagshipVersion(), each group arrives with its children, so they are
                // attached now. Otherwise the customer lists stay empty until requestGroupDetail
                // fills them.
                if(isHead) {
                    l.setCustomerlist(customerGroupBean.getChilds());
                }
                groupList.add(l);
            }
            hideEmpty();

            if (groupList.size() == 0) {
                return;
            }

            // Sorting happens before the selected index is used, so selectedGroupIndex refers to
            // positions in the sorted order.
            if (groupList.size() > 1 && !isHead) {
                Collections.sort(groupList, new CommonUtils.CustomerGroupComparator());
            }

            // The old index may be past the end of a shorter new list; for example, index 3 with 2
            // groups falls back to 0.
            if (groupList.size() <= selectedGroupIndex) {
                selectedGroupIndex = 0;
            }
            // Outside isFlagshipVersion(), the adapter is refreshed later by
            // onGroupCustomersLoaded. Under it, requestGroupDetail returns at once, so the adapter
            // is refreshed and the dialog dismissed right here.
            requestGroupDetail(groupList.get(selectedGroupIndex).getGroup());
            if(isHead) {
                expandableAdapter.update(groupList);
                hideLoading();
            }
        }
    }


    /**
     * Opens the search screen with request code 47. It passes the current groups taken from the
     * adapter and the choose-mode flags, and a RESULT_OK from that screen is handed straight back
     * to this screen's caller.
     */
    public void openSearch() {
        Intent intent = new Intent();
        intent.setClass(this, C1_SearchCustomerActivity.class);
        ArrayList<CustomerGroupBean> list = new ArrayList();
        int size = expandableAdapter.getAdapterList().size();
        for (int i = 0; i < size; i++) {
            CustomerGroupBean group = expandableAdapter.getAdapterList().get(i).getGroup();
            list.add(group);
        }
        intent.putExtra("customer_group_list", list);
        intent.putExtra("isChooseCustomer", isChooseMode);
        intent.putExtra("is_need_ensure", isNeedEnsure);
        startActivityForResult(intent, 47);
    }


    /**
     * Message action for selectedCustomer. When getIsweixin() is "1", it opens a chat screen with
     * a ChatItem built from the customer. Otherwise it needs privilege 10009 and opens the message
     * screen for one of the customer's phone numbers.
     */
    private void openChat() {
        if (selectedCustomer.getIsweixin().equals("1")) {
            Intent intent = new Intent();
            intent.setClass(context, D11_ChattingAty.class);

            ChatItem item = new ChatItem();
            item.setClinicid(selectedCustomer.getClinicuniqueid());
            item.setOpenid(selectedCustomer.getOpenid());
            item.setCustomername(selectedCustomer.getName());
            item.setCustomerid(selectedCustomer.getCustomerid());
            item.setCanim("0");
            item.setMsgsource(1);
            item.setToken(selectedCustomer.getClinicuniqueid());
            item.setHeadimgurl(selectedCustomer.getPicture());
            item.setSex(selectedCustomer.getSex());
            intent.putExtra("chat", item);
            intent.putExtra("iscustomer", true);
            intent.putExtra("is_hide_customer", true);
            startActivity(intent);
        } else {
            if (!CurrentClinicPrivileges.hasPrivilege10009()) {
                ToastUtils.show(context, getString(R.string.msg_NoPrivileges), 1);
                return;
            }
            final String name = selectedCustomer.getName();
            String phone1 = selectedCustomer.getPhone();
            String phone2 = selectedCustomer.getPhone1();

            if (!TextUtils.isEmpty(phone1) && !TextUtils.isEmpty(phone2)) {
                // phoneList is shared with dialCustomerPhone and read by the dialog's adapter, so
                // it is cleared and refilled each time before the dialog opens.
                phoneList.clear();
                Map<String, String> map1 = new HashMap<String, String>();
                map1.put("phone", selectedCustomer.getPhone());
                map1.put("phonevestee", selectedCustomer.getPhonevestee());
                phoneList.add(map1);

                Map<String, String> map2 = new HashMap<String, String>();
                map2.put("phone", selectedCustomer.getPhone1());
                map2.put("phonevestee", selectedCustomer.getPhonevestee1());
                phoneList.add(map2);

                // Action 0 makes each phone row open the message screen instead of dialling.
                showPhoneDialog(0);
            } else if (!TextUtils.isEmpty(phone1)) {
                sendSms(phone1, name);
            } else if (!TextUtils.isEmpty(phone2)) {
                sendSms(phone2, name);
            } else {
                Toast.makeText(this, getString(R.string.data_illegal1), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Removes the customer's binding with request type 1909. OnResponseResults then reloads the
     * current view the same way it does after a delete.
     */
    private void removeFromClinic() {
        loadingDialog.showLoadingWithText(getString(R.string.tip_Deleting));
        new RequestTask(context, 1909, this) {
            @Override
            public Object executeRunnableRequestData() {
                return CustomerService.bindUserType(context, selectedCustomer.getCustomerid(), selectedCustomer.getClinicuniqueid(), selectedCustomer.getOpenid());
            }
        };
    }

    /**
     * Opens the message screen for the given number and passes selectedCustomer as the message
     * entity.
     */
    private void sendSms(String num, String name) {
        Intent intent = new Intent();
        intent.setClass(this, DoctorAdviceActivity.class);
        if (selectedCustomer != null) {
            intent.putExtra("customerid", selectedCustomer.getCustomerid());
        }
        intent.putExtra("message_entity", selectedCustomer);
        intent.putExtra("number", num);
        intent.putExtra("customername", name);
        startActivity(intent);
    }

    /**
     * loadingView serves as the empty-state view; hiding it uncovers the list.
     */
    private void hideEmpty() {
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Shows the empty view, empties the grouped adapter and dismisses every loading indicator. It
     * is used both for an empty group list and for an empty flat page.
     */
    private void showEmpty() {
        loadingView.setVisibility(View.VISIBLE);
        expandableAdapter.clear();
        hideLoading();
    }

    /**
     * Stops the grouped list's refresh spinner and dismisses the dialog. Any exception thrown by
     * the dismissal is caught and ignored.
     */
    private void hideLoading() {
        refreshLayout.setRefreshing(false);
        try {
            loadingDialog.dismissQuietly();
        } catch (Exception e) {
        }
    }

    /**
     * Asks for confirmation, naming selectedCustomer and the phone owner label, then opens the
     * dialer with request code 13. isDialing is set only when an app can handle the intent, so
     * onResume can open the visit form after the call. An empty or null number shows a toast
     * instead.
     */
    public void callPhone(final String numberStr, final String phoneOwner) {
        if (numberStr != null && numberStr.length() > 0) {
            final String name = selectedCustomer.getName();
            loadingDialog.showAlert(getString(R.string.permission_Call_title),
                    getString(R.string.call_Phone_Confirm, name, phoneOwner),
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            // NO_HISTORY keeps the dialer out of the back stack, so leaving it
                            // returns here.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            intent.setData(Uri.parse("tel:" + numberStr));
                            if (CommonUtils.canHandleIntent(context, intent)) {
                                startActivityForResult(intent, 13);
                                isDialing = true;
                            } else {
                                ToastUtils.show(C0_CustomerMainListActivity.this, getString(R.string.msg_NoPhone), 0);
                            }
                        }
                    }, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
        } else {
            Toast.makeText(this, getString(R.string.data_illegal1), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Deletes selectedCustomer with request type 252; the response reloads the current view.
     */
    public void deleteCustomer() {
        loadingDialog.showLoadingWithText(getString(R.string.tip_Deleting));
        new RequestTask(context, 252, this) {
            @Override
            public Object executeRunnableRequestData() {
                return customerRemoteApi.deleteCustomer(context, selectedCustomer.getCustomerid(), selectedCustomer.getClinicuniqueid());
            }
        };
    }

    /**
     * Opens group editing for selectedCustomer with detailRequestCode, so the list reloads on
     * return.
     */
    public void openEditGroup() {
        Intent intent = new Intent();
        intent.setClass(this, C2_CustomerEditGroupActivity.class);
        // In list mode and in the grouped view the customer's group comes from patgroup.
        intent.putExtra("current_group", selectedCustomer.getPatgroup());
        intent.putExtra("customerid", selectedCustomer.getCustomerid());
        intent.putExtra("clinicid", selectedCustomer.getClinicuniqueid());
        startActivityForResult(intent, detailRequestCode);
    }

    private void openVisitList() {



    }

    /**
     * Rows of the phone picker dialog, one per map with "phone" and "phonevestee" keys. actionType
     * 0 opens the message screen and 1 asks to call; any other value only closes the dialog.
     */
    class PhoneListAdapter extends BaseAdapter {
        List<Map<String, String>> items;
        int actionType = 0;

        PhoneListAdapter(List<Map<String, String>> items, int type) {
            this.items = items;
            this.actionType = type;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Map<String, String> item = items.get(position);
            PhoneViewHolder holder;
            if (convertView == null) {
                // Each row view is inflated once, and its children are cached in a holder stored
                // as the tag, so recycled rows skip the lookups.
                convertView = LayoutInflater.from(context).inflate(R.layout.item_phonedialog, null);
                holder = new PhoneViewHolder();
                holder.rootLayout = (LinearLayout) convertView.findViewById(R.id.rootLayout);
                holder.phoneView = (TextView) convertView.findViewById(R.id.phoneText);
                holder.phoneveteeView = (TextView) convertView.findViewById(R.id.phoneTypeText);
                convertView.setTag(holder);
            } else {
                holder = (PhoneViewHolder) convertView.getTag();
            }
            holder.phoneView.setText(item.get("phone"));
            holder.phoneveteeView.setText(item.get("phonevestee"));

            // The last row gets a separate bottom background drawable.
            if (position == items.size() - 1) {
                holder.rootLayout.setBackgroundResource(R.drawable.c_bottom_bg);
            }
            holder.rootLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionType == 0) {
                        sendSms(item.get("phone"), selectedCustomer.getName());
                    } else if (actionType == 1) {
                        callPhone(item.get("phone"), item.get("phonevestee"));
                    }
                    // Dismisses through the phoneDialog field, which holds the most recently shown
                    // picker.
                    phoneDialog.dismiss();
                }
            });
            return convertView;
        }

        class PhoneViewHolder {
            LinearLayout rootLayout;
            TextView phoneView;
            TextView phoneveteeView;
        }
    }

    /**
     * Entries for the phone picker, filled by openChat and dialCustomerPhone.
     */
    List<Map<String, String>> phoneList = new ArrayList<Map<String, String>>();

    private Dialog phoneDialog = null;

    /**
     * Builds a full-width dialog that lists phoneList. actionType is handed to the adapter and
     * decides what a row tap does, and the dialog is stored before it is shown so that a row can
     * dismiss it.
     */
    private void showPhoneDialog(int actionType) {
        LayoutInflater inflater = LayoutInflater.from(this);
        @SuppressLint("InflateParams")
        final View view = inflater.inflate(R.layout.phone_edit, null);

        final Dialog dialog = new Dialog(this, R.style.MMThemeDialog);
        Window window = dialog.getWindow();
        LayoutParams lp = new LayoutParams();
        lp.width = getWindowManager().getDefaultDisplay().getWidth();
        ListView list = (ListView) view.findViewById(R.id.phoneList);
        ((TextView) view.findViewById(R.id.titleText)).setText(getString(R.string.select_call_title));
        list.setAdapter(new PhoneListAdapter(phoneList, actionType));
        CommonUtils.applyDialogWindowStyle(window);
        dialog.addContentView(view, lp);

        this.phoneDialog = dialog;
        dialog.show();
        dialog.setCanceledOnTouchOutside(true); //点外部取消
    }

    /**
     * Popup menu with search and add entries, filling the screen and centred on the add icon's
     * window. Without privilege 10002 or 10005, the add entry and its divider are hidden and the
     * search row takes the top-only background.
     */
    private void showAddMenu() {
        LayoutInflater inflater = LayoutInflater.from(this);
        @SuppressLint("InflateParams") final View view = inflater.inflate(R.layout.view_home_title_menu, null);
        final RelativeLayout payRegisterLayoutView = (RelativeLayout) view.findViewById(R.id.payRegisterLayout);
        final RelativeLayout searchLayoutView = (RelativeLayout) view.findViewById(R.id.searchLayout);
        final RelativeLayout addLayoutView = (RelativeLayout) view.findViewById(R.id.addLayout);
        final View splitLineView = view.findViewById(R.id.splitLine);

        final ImageView searchIconView = (ImageView) view.findViewById(R.id.menuSearchIcon);
        final TextView searchTextView = (TextView) view.findViewById(R.id.searchText);
        final ImageView addIconView = (ImageView) view.findViewById(R.id.addIcon);
        final TextView addTextView = (TextView) view.findViewById(R.id.addText);
        searchIconView.setImageResource(R.drawable.bg_search_high);
        searchTextView.setText(getString(R.string.modules_Search));
        addIconView.setImageResource(R.drawable.bg_add);
        addTextView.setText(getString(R.string.tip_addCustomer));

        if (CurrentClinicPrivileges.hasPrivilege10002Or10005()) {
            addLayoutView.setVisibility(View.VISIBLE);
        } else {
            splitLineView.setVisibility(View.GONE);
            addLayoutView.setVisibility(View.GONE);
            searchLayoutView.setBackgroundResource(R.drawable.bg_top_only);
        }
        final PopupWindow popup = new PopupWindow(view, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT, true);
        searchLayoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSearch();
                popup.dismiss();
            }
        });
        addLayoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The demo clinic cannot add customers; the menu stays open after the notice.
                if (UserSession.isDemoClinic()) {
                    UserSession.showDemoClinicUnavailable(context);
                    return;
                }
                openAddCustomer();
                popup.dismiss();
            }
        });

        popup.setTouchable(true);
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
        // The transparent background drawable, together with the touch settings above, lets a tap
        // outside the popup dismiss it.
        popup.setBackgroundDrawable(new ColorDrawable(0x0000));
        popup.showAtLocation(addIcon, Gravity.CENTER, 0, 0);

        payRegisterLayoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        popup.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
    }

    /**
     * Receives every finished request by its type. It first stops the flat list's refresh spinner,
     * and it ignores request types not listed here.
     */
    @Override
    public void OnResponseResults(int type, Object data) {
        customerRefreshLayout.setRefreshing(false);
        switch (type) {
            // A delete (252) or a removal (1909) reloads whatever the screen shows: the filtered
            // flat list from page 1, the list-mode group, or the groups.
            case 252:
            case 1909: {
                loadingDialog.dismissQuietly();
                // Setting isLoadMore here only suppresses the loading dialog for the reload.
                // pageIndex is reset to 1, so onCustomersLoaded replaces the list.
                if (isFiltered) { // 筛选条件下的刷新
                    isLoadMore = true;
                    pageIndex = 1;
                    loadFilteredCustomers();
                } else if (isCustomerListMode) {
                    loadGroupCustomers();
                } else {
                    loadCustomerGroups();
                }
            }
            break;

            // Both group-list request types share one handler, which reads the groups from
            // customerDataSource.
            case 3574:
                onGroupListLoaded();
                break;

            case 800400:
                onGroupListLoaded();
                break;

            // Flat-list pages from the filtered query and from list mode end in the same handler.
            case 3577:
            case 800401:
                onCustomersLoaded();
                break;

            case 3575:
                onGroupCustomersLoaded();
                break;
        }
    }

    /**
     * Handles what child screens return: a clinic switch, a new customer, a search pick, a return
     * from details or group editing, and a detail pick that must be forwarded.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 4 with result code 3. When the session clinic now differs from clinicInfo,
        // everything is reset for the new clinic: filters and labels are cleared and group 0 is
        // selected. With the same clinic, only the privilege flags are refreshed.
        if (requestCode == 4 && resultCode == 3) {
            if (!clinicInfo.getClinicid().equals(UserSession.getClinic().getClinicid())) {
                selectedGroupIndex = 0;
                loadClinicInfo();
                titleText.setText(clinicInfo.getName());
                loadingDialog.showLoading();

                dateFilter = "";
                kindFilter = "";
                vipFilter = "";
                channelFilter = "";
                dateText.setText(getString(R.string.appointmentTime));
                kindText.setText(defaultTitle);
                vipText.setText(getString(R.string.vipType));
                channelText.setText(getString(R.string.sourceCustomer));

                if (isCustomerListMode) {
                    loadGroupCustomers();
                } else {
                    loadCustomerGroups();
                }
            } else {
                loadClinicInfo();
            }
        } else if (54 == requestCode && resultCode == Activity.RESULT_OK) {
            // 刷新列表 清空筛选项
            dateFilter = "";
            // A new customer was added, so all filters and their labels are cleared and the screen
            // reloads from scratch.
            kindFilter = "";
            vipFilter = "";
            channelFilter = "";

            dateText.setText(getString(R.string.dateFilter));
            kindText.setText(defaultTitle);
            vipText.setText(getString(R.string.vipType));
            channelText.setText(getString(R.string.sourceCustomer));
            if (isCustomerListMode) {
                loadGroupCustomers();
            } else {
                loadCustomerGroups();
            }
        } else if (47 == requestCode && resultCode == Activity.RESULT_OK) {
            // The search screen has already picked a customer, so its result is passed through and
            // this screen closes.
            setResult(Activity.RESULT_OK, data);
            finish();
        } else if (requestCode == detailRequestCode) {
            // Reloads after details or group editing whatever the result code is; isLoadMore makes
            // the filtered reload silent.
            if (isFiltered) { // 筛选条件下的刷新
                isLoadMore = true;
                pageIndex = 1;
                loadFilteredCustomers();
            } else if (isCustomerListMode) {
                loadGroupCustomers();
            } else {
                loadCustomerGroups();
            }
        } else if (requestCode == 11115) {
            // Returns RESULT_OK with only the "customer" extra copied from the detail screen. When
            // data is missing, the result carries no extras.
            Intent intent = new Intent();

            Bundle b = new Bundle();
            if (data != null) {
                Serializable sc = data.getSerializableExtra("customer");
                if (sc != null) {
                    b.putSerializable("customer", sc);
                    intent.putExtras(b);
                }
            }
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Toolbar and filter bar clicks. Clicks that the helper reports as rapid repeats are dropped,
     * so a double tap opens one screen or popup.
     */
    @Override
    public void onClick(View v) {
        if(CommonUtils.isRapidRepeatTwoHundredMs()) {
            return;
        }
        switch (v.getId()) {
            case R.id.add_icon:
                openAddCustomer();
                break;
            case R.id.menuIcon:
                showAddMenu();
                break;
            case R.id.searchIcon:
                openSearch();
                break;

            case R.id.dateFilterLayout:
                showDateFilter();
                break;
            case R.id.kindFilterLayout:
                showKindFilter();
                break;
            case R.id.vipFilterLayout:
                showVipFilter();
                break;
            case R.id.channelFilterLayout:
                showChannelFilter();
                break;
        }
    }

    /**
     * Reads the intent extras first because initView and initData use the mode flags, then builds
     * views and data and starts the first load for the mode.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_customer_myallview);
        isChooseMode = getIntent().getBooleanExtra("isChooseCustomer", false);
        customerRelations = getIntent().getStringArrayExtra("customer_relations");
        isNeedEnsure = getIntent().getBooleanExtra("is_need_ensure", false);
        needCustomerResult = getIntent().getBooleanExtra("key_1", false); // 是否需要返回结果
        // Both lists are synchronized wrappers, and groupList is the same object the grouped
        // adapter receives in initData.
        groupList = Collections.synchronizedList(new ArrayList<CustomerListBean>());
        customerList = Collections.synchronizedList(new ArrayList<CustomerBean>());
        searchAdapter = new C1_SearchCustomerAdapter(this, this);

        if (UserSession.getClinic().getIsprofessional() == 1) { // 专业版
            defaultTitle = getString(R.string.tip_customerAll);
        } else {
            defaultTitle = getString(R.string.tip_customerPerson);
        }
        if(getIntent()!=null) {
            isCustomerListMode = getIntent().getBooleanExtra("getCustomerList", false);
            // List mode marks the view as filtered, so refresh and reload paths go through
            // loadFilteredCustomers, which passes list mode on to loadGroupCustomers.
            if(isCustomerListMode) {
                isFiltered = true;
                groupId = getIntent().getStringExtra("groupId");
                autoCondition = getIntent().getStringExtra("auto_condition");
                customerNum = getIntent().getIntExtra("customer_num", 0);
                groupType = getIntent().getIntExtra("grouptype", 0);
            }
        }
        initView();
        initData();
        if(isCustomerListMode) {
            loadGroupCustomers();
        } else {
            loadCustomerGroups();
        }
    }

    /**
     * While a call or message permission request is pending, its result is forwarded to the helper
     * that issued it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionHelper != null) {
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * After returning from the dialer, users with privilege 10703 or 10706 are taken to a new
     * visit record for the called customer with request code 20. isDialing is cleared, so this
     * happens once per call. In the filtered view, the next reload is made silent.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (selectedCustomer != null && isDialing && CurrentClinicPrivileges.hasPrivilege10703Or10706()) {
            Intent intent = new Intent();
            intent.setClass(this, I1_AddOrEditVisitActivity.class);
            intent.putExtra("is_edit_visit", false);
            intent.putExtra("is_my", selectedCustomer.getIsmy());
            intent.putExtra("customerid", selectedCustomer.getCustomerid());
            intent.putExtra("customername", selectedCustomer.getName());
            this.startActivityForResult(intent, 20);
            isDialing = false;
        }
        if (isFiltered) {
            isLoadMore = true;
        }
    }
    /**
     * Returns true when the customer's id equals any entry of customerRelations, and false for a
     * null or empty array. For example, ids ["A", "B"] exclude a customer whose id is "B".
     */
    private boolean isExcludedCustomer(CustomerBean customer) {
        if (customerRelations != null && customerRelations.length > 0) {
            String relation = customer.getCustomerid();
            for (int i = 0; i < customerRelations.length; i++) {
                if (relation.equals(customerRelations[i])) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void on_btn_back(View v) {
        onBackPressed();
    }

    /**
     * Type of the last group-list request; every loadCustomerGroups call overwrites it.
     */
    private int requestType = 800400;
    /**
     * Set when the dialer is launched; onResume reads it and clears it.
     */
    private boolean isDialing = false;
    /**
     * Created lazily for each permission request and cleared on grant, so the next request builds
     * a fresh one; onRequestPermissionsResult forwards to it.
     */
    private PermissionHelper permissionHelper;

    /**
     * Row action callback from both adapters. The demo clinic is refused before anything else.
     * Otherwise the customer becomes selectedCustomer, and type picks the action: 2 call, 3
     * message, 4 edit group, 5 QR code, 6 delete, 9 remove from clinic, and 1 goes to
     * openVisitList.
     */
    @Override
    public void onCustomerSelected(CustomerBean customerBean, int type) {
        if (UserSession.isDemoClinic()) {
            UserSession.showDemoClinicUnavailable(context);
            return;
        }
        selectedCustomer = customerBean;
        switch (type) {
            case 1: {
                openVisitList();
            }
            break;
            // 电话
            case 2: {
                // Calling needs privilege 10009 and the phone permission, and the call flow starts
                // only once the permission is granted.
                if (CurrentClinicPrivileges.hasPrivilege10009()) {
                    if (permissionHelper == null) {
                        permissionHelper = PermissionHelper.newInstance();
                    }
                    permissionHelper.requestCallPhone((Activity) context, null, false, new PermissionCallback() {
                        @Override
                        public void onGranted() {
                            permissionHelper = null;
                            dialCustomerPhone();
                        }

                        @Override
                        public void onDenied() {
                        }
                    });
                } else {
                    ToastUtils.show(context, getString(R.string.msg_NoPrivileges), 1);
                }
                break;
            }
            // 消息
            case 3: {
                if (permissionHelper == null) {
                    permissionHelper = PermissionHelper.newInstance();
                }
                // Messaging asks only for the SMS permission here; openChat checks privilege 10009
                // itself on its non-chat path.
                permissionHelper.requestSendSms((Activity) context, null, false, new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        permissionHelper = null;
                        openChat();
                    }

                    @Override
                    public void onDenied() {
                    }
                });
                break;
            }
            case 9: {
                // 移除客户
                showDeleteConfirm();
            }
            break;

            // 编辑分组
            case 4:
                openEditGroup();
                break;
            // 客户二维码
            case 5:
                openCustomerQr();
                break;
            // 删除
            case 6: {
                // Deleting needs privilege 10008 or 10004, checked against this customer.
                if (CurrentClinicPrivileges.hasPrivilege10008Or10004(customerBean)) {
                    confirmDeleteCustomer();
                } else {
                    ToastUtils.show(context, getString(R.string.msg_NoPrivileges), 1);
                }
                break;
            }
        }

    }

    /**
     * Asks before deleting and names selectedCustomer; only the positive button calls
     * deleteCustomer.
     */
    public void confirmDeleteCustomer() {
        loadingDialog.showAlert(getString(R.string.msg_delete), getString(R.string.customer_delete_confirm) + selectedCustomer.getName() + "?",
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteCustomer();
                    }
                }, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
    }

    /**
     * Chooses the number to call. With two numbers it shows the picker in call mode (action 1),
     * with one it asks to call it directly with its owner label, and with none it shows a toast.
     */
    public void dialCustomerPhone() {
        String phone1 = selectedCustomer.getPhone();
        String phone2 = selectedCustomer.getPhone1();

        if (!TextUtils.isEmpty(phone1) && !TextUtils.isEmpty(phone2)) {
            phoneList.clear();
            Map<String, String> map1 = new HashMap<String, String>();
            map1.put("phone", selectedCustomer.getPhone());
            map1.put("phonevestee", selectedCustomer.getPhonevestee());
            phoneList.add(map1);

            Map<String, String> map2 = new HashMap<String, String>();
            map2.put("phone", selectedCustomer.getPhone1());
            map2.put("phonevestee", selectedCustomer.getPhonevestee1());
            phoneList.add(map2);

            showPhoneDialog(1);
        } else if (!TextUtils.isEmpty(phone1)) {
            callPhone(phone1, selectedCustomer.getPhonevestee());
        } else if (!TextUtils.isEmpty(phone2)) {
            callPhone(phone2, selectedCustomer.getPhonevestee1());
        } else {
            Toast.makeText(this, getString(R.string.data_illegal1), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Date filter popup shown below the date bar, with the current choice marked. Each option sets
     * dateFilter, restarts at page 1, dismisses the popup and then loads. Dismissing first lets
     * the dismiss listener update the bar's label from the chosen option's text before the request
     * starts.
     */
    public void showDateFilter() {
        dateArrow.setBackgroundResource(R.drawable.up_icon);
        dateDropIcon.setVisibility(View.VISIBLE);

        LayoutInflater inflater = LayoutInflater.from(this);
        @SuppressLint("InflateParams") final View view = inflater.inflate(R.layout.view_date_filter_view, null);
        final RelativeLayout allLayout = (RelativeLayout) view.findViewById(R.id.dateAllLayout);
        final TextView dayText = (TextView) view.findViewById(R.id.dayText);
        final RelativeLayout dayLayout = (RelativeLayout) view.findViewById(R.id.dayLayout);
        final TextView weekText = (TextView) view.findViewById(R.id.weekText);
        final RelativeLayout weekLayout = (RelativeLayout) view.findViewById(R.id.weekLayout);
        final TextView monthText = (TextView) view.findViewById(R.id.monthText);
        final RelativeLayout monthLayout = (RelativeLayout) view.findViewById(R.id.monthLayout);
        final ImageView allIcon = (ImageView) view.findViewById(R.id.dateAllIcon);
        final ImageView dayIcon = (ImageView) view.findViewById(R.id.dayIcon);
        final ImageView weekIcon = (ImageView) view.findViewById(R.id.weekIcon);
        final ImageView monthIcon = (ImageView) view.findViewById(R.id.monthIcon);

        // Any value other than the three known ones, including empty, marks "all".
        if (dateFilter.equals("day")) {
            allIcon.setVisibility(View.INVISIBLE);
            dayIcon.setVisibility(View.VISIBLE);
            weekIcon.setVisibility(View.INVISIBLE);
            monthIcon.setVisibility(View.INVISIBLE);
        } else if (dateFilter.equals("week")) {
            allIcon.setVisibility(View.INVISIBLE);
            dayIcon.setVisibility(View.INVISIBLE);
            weekIcon.setVisibility(View.VISIBLE);
            monthIcon.setVisibility(View.INVISIBLE);
        } else if (dateFilter.equals("month")) {
            allIcon.setVisibility(View.INVISIBLE);
            dayIcon.setVisibility(View.INVISIBLE);
            weekIcon.setVisibility(View.INVISIBLE);
            monthIcon.setVisibility(View.VISIBLE);
        } else {
            allIcon.setVisibility(View.VISIBLE);
            dayIcon.setVisibility(View.INVISIBLE);
            weekIcon.setVisibility(View.INVISIBLE);
            monthIcon.setVisibility(View.INVISIBLE);
        }
        final PopupWindow popup = new PopupWindow(view, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT, true);
        View upView = view.findViewById(R.id.dateDropLayout);
        upView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        popup.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                dateArrow.setBackgroundResource(R.drawable.down_icon);
                dateDropIcon.setVisibility(View.GONE);
                // A known value shows its option's text, an unknown non-empty value is shown as it
                // is, and empty restores the default label.
                if (dateFilter.length() > 0) {
                    if (dateFilter.equals("day")) {
                        dateText.setText(dayText.getText().toString());
                    } else if (dateFilter.equals("week")) {
                        dateText.setText(weekText.getText().toString());
                    } else if (dateFilter.equals("month")) {
                        dateText.setText(monthText.getText().toString());
                    } else {
                        dateText.setText(dateFilter);
                    }
                } else {
                    dateText.setText("就诊时间");
                }
            }
        });

        popup.setTouchable(true);
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
        popup.setBackgroundDrawable(new ColorDrawable(0x0000));
        popup.showAsDropDown(dateFilterLayout, 0, 0);

        allLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing "all" clears the date filter; if the other three are empty too, the
                // screen returns to the grouped view.
                pageIndex = 1;
                dateFilter = "";
                popup.dismiss();
                loadFilteredCustomers();
            }
        });

        dayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateFilter = "day";
                pageIndex = 1;
                popup.dismiss();
                loadFilteredCustomers();
            }
        });

        weekLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateFilter = "week";
                pageIndex = 1;
                popup.dismiss();
                loadFilteredCustomers();
            }
        });


        monthLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateFilter = "month";
                pageIndex = 1;
                popup.dismiss();
                loadFilteredCustomers();
            }
        });
    }

    /**
     * Kind filter popup. Position 0 is always the "all kinds" entry and the clinic's kinds follow,
     * with a built-in default list when the clinic has none. For example, a clinic list "A;B"
     * gives the entries all, A and B, and tapping position 2 sets kindFilter to "B".
     */
    public void showKindFilter() {
        kindArrow.setBackgroundResource(R.drawable.up_icon);
        kindDropIcon.setVisibility(View.VISIBLE);

        final List<String> typeList = new ArrayList<String>();
        typeList.add(getString(R.string.allKinds));
        String patientkindlist = clinicInfo.getPatientkindlist();
        if (TextUtils.isEmpty(patientkindlist)) {
            patientkindlist = "治疗;修复;种植;正畸;检查;洗牙;其他";
        }
        // The escaped semicolon is a literal separator. String.split drops trailing empty entries,
        // so a list ending in ";" adds no blank row.
        String[] mArray = patientkindlist.split("\\;");
        for (String item : mArray) {
            typeList.add(item);
        }

        final TextFilterListAdapter adapter = new TextFilterListAdapter(this, typeList);
        // Highlights the current kind in the list by its text.
        adapter.setSelect(kindFilter);
        LayoutInflater inflater = LayoutInflater.from(this);
        final View view = inflater.inflate(R.layout.view_kind_filter_view, null);
        ListView list = (ListView) view.findViewById(R.id.kindList);
        list.setAdapter(adapter);
        final PopupWindow popup = new PopupWindow(view, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT, true);
        View upView = view.findViewById(R.id.kindDropLayout);
        upView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        popup.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                kindArrow.setBackgroundResource(R.drawable.down_icon);
                kindDropIcon.setVisibility(View.GONE);
                if (kindFilter.length() > 0) {
                    kindText.setText(kindFilter);
                } else {
                    kindText.setText(defaultTitle);
                }
            }
        });

        popup.setTouchable(true);
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
        popup.setBackgroundDrawable(new ColorDrawable(0x0000));
        popup.showAsDropDown(kindFilterLayout, 0, 0);

        list.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Position 0 means no filter. Any other position stores that entry's text, which
                // is sent as the filter and later shown on the bar.
                if (position == 0) {
                    kindFilter = "";
                } else {
                    kindFilter = typeList.get(position);
                }
                pageIndex = 1;
                popup.dismiss();
                loadFilteredCustomers();
            }
        });
    }

    /**
     * VIP filter popup built like the kind filter: an "all kinds" entry at position 0, then the
     * clinic's VIP types or a built-in default list.
     */
    public void showVipFilter() {
        vipArrow.setBackgroundResource(R.drawable.up_icon);
        vipDropIcon.setVisibility(View.VISIBLE);

        final List<String> typeList = new ArrayList<String>();
        typeList.add(getString(R.string.allKinds));
        String viptypelist = clinicInfo.getViptypelist();
        if (TextUtils.isEmpty(viptypelist)) {
            viptypelist = "金卡会员;银卡会员;铜卡会员";
        }
        String[] mArray = viptypelist.split("\\;");
        for (String item : mArray) {
            typeList.add(item);
        }

        final TextFilterListAdapter adapter = new TextFilterListAdapter(this, typeList);
        LayoutInflater inflater = LayoutInflater.from(this);
        final View view = inflater.inflate(R.layout.view_vip_filter_view, null);
        ListView list = (ListView) view.findViewById(R.id.vipList);
        adapter.setSelect(vipFilter);
        list.setAdapter(adapter);
        final PopupWindow popup = new PopupWindow(view, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT, true);
        View upView = view.findViewById(R.id.vipDropLayout);
        upView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        popup.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                vipArrow.setBackgroundResource(R.drawable.down_icon);
                vipDropIcon.setVisibility(View.GONE);
                if (vipFilter.length() > 0) {
                    vipText.setText(vipFilter);
                } else {
                    vipText.setText(getString(R.string.vipType));
                }
            }
        });

        popup.setTouchable(true);
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
        popup.setBackgroundDrawable(new ColorDrawable(0x0000));
        popup.showAsDropDown(kindFilterLayout, 0, 0);

        list.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Position 0 clears the VIP filter; any other position stores the entry's text.
                if (position == 0) {
                    vipFilter = "";
                } else {
                    vipFilter = typeList.get(position);
                }
                pageIndex = 1;
                popup.dismiss();
                loadFilteredCustomers();
            }
        });

    }

    /**
     * Channel filter popup with an "all" row and five fixed rows. Each row maps to a short code
     * that is stored in channelFilter and sent with the query.
     */
    public void showChannelFilter() {
        channelArrow.setBackgroundResource(R.drawable.up_icon);
        channelDropIcon.setVisibility(View.VISIBLE);

        LayoutInflater inflater = LayoutInflater.from(this);
        final View view = inflater.inflate(R.layout.view_channel_filter_view, null);
        final RelativeLayout allLayout = (RelativeLayout) view.findViewById(R.id.channelAllLayout);
        final RelativeLayout  layout1 = (RelativeLayout) view.findViewById(R.id.layout1);
        final TextView wxText = (TextView) view.findViewById(R.id.wx_text);
        final RelativeLayout  layout2 = (RelativeLayout) view.findViewById(R.id.layout2);
        final TextView ybsText = (TextView) view.findViewById(R.id.ybs_text);
        final RelativeLayout layout3 = (RelativeLayout) view.findViewById(R.id.layout3);
        final TextView yyxText = (TextView) view.findViewById(R.id.yyx_text);
        final RelativeLayout layout4 = (RelativeLayout) view.findViewById(R.id.layout4);
        final TextView qkText = (TextView) view.findViewById(R.id.qk_text);
        final RelativeLayout layout5 = (RelativeLayout) view.findViewById(R.id.layout5);
        final TextView yfText = (TextView) view.findViewById(R.id.yf_text);
        final ImageView allIcon = (ImageView) view.findViewById(R.id.channelAllIcon);
        final ImageView wxIcon = (ImageView) view.findViewById(R.id.wxIcon);
        final ImageView ybsIcon = (ImageView) view.findViewById(R.id.ybsIcon);
        final ImageView yyxIcon = (ImageView) view.findViewById(R.id.yyxIcon);
        final ImageView qkIcon = (ImageView) view.findViewById(R.id.qkIcon);
        final ImageView yfIcon = (ImageView) view.findViewById(R.id.yfIcon);

        // The current code decides which check icon shows; any other value, including empty, marks
        // "all".
        if (channelFilter.equals("wx")) {
            allIcon.setVisibility(View.INVISIBLE);
            wxIcon.setVisibility(View.VISIBLE);
            ybsIcon.setVisibility(View.INVISIBLE);
            yyxIcon.setVisibility(View.INVISIBLE);
            qkIcon.setVisibility(View.INVISIBLE);
            yfIcon.setVisibility(View.INVISIBLE);
        } else if (channelFilter.equals("ybs")) {
            allIcon.setVisibility(View.INVISIBLE);
            wxIcon.setVisibility(View.INVISIBLE);
            ybsIcon.setVisibility(View.VISIBLE);
            yyxIcon.setVisibility(View.INVISIBLE);
            qkIcon.setVisibility(View.INVISIBLE);
            yfIcon.setVisibility(View.INVISIBLE);
        } else if (channelFilter.equals("yyx")) {
            allIcon.setVisibility(View.INVISIBLE);
            wxIcon.setVisibility(View.INVISIBLE);
            ybsIcon.setVisibility(View.INVISIBLE);
            yyxIcon.setVisibility(View.VISIBLE);
            qkIcon.setVisibility(View.INVISIBLE);
            yfIcon.setVisibility(View.INVISIBLE);
        } else if (channelFilter.equals("qk")) {
            allIcon.setVisibility(View.INVISIBLE);
            wxIcon.setVisibility(View.INVISIBLE);
            ybsIcon.setVisibility(View.INVISIBLE);
            yyxIcon.setVisibility(View.INVISIBLE);
            qkIcon.setVisibility(View.VISIBLE);
            yfIcon.setVisibility(View.INVISIBLE);
        } else if (channelFilter.equals("yf")) {
            allIcon.setVisibility(View.INVISIBLE);
            wxIcon.setVisibility(View.INVISIBLE);
            ybsIcon.setVisibility(View.INVISIBLE);
            yyxIcon.setVisibility(View.INVISIBLE);
            qkIcon.setVisibility(View.INVISIBLE);
            yfIcon.setVisibility(View.VISIBLE);
        } else {
            allIcon.setVisibility(View.VISIBLE);
            wxIcon.setVisibility(View.INVISIBLE);
            ybsIcon.setVisibility(View.INVISIBLE);
            yyxIcon.setVisibility(View.INVISIBLE);
            qkIcon.setVisibility(View.INVISIBLE);
            yfIcon.setVisibility(View.INVISIBLE);
        }
        final PopupWindow popup = new PopupWindow(view, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT, true);
        View upView = view.findViewById(R.id.channelDropLayout);
        upView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        popup.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                channelArrow.setBackgroundResource(R.drawable.down_icon);
                channelDropIcon.setVisibility(View.GONE);
                // Known codes show their row's text, an unknown non-empty code is shown as it is,
                // and empty restores the default label.
                if (channelFilter.length() > 0) {
                    if (channelFilter.equals("wx")) {
                        channelText.setText(wxText.getText().toString());
                    } else  if (channelFilter.equals("ybs")) {
                        channelText.setText(ybsText.getText().toString());
                    } else  if (channelFilter.equals("yyx")) {
                        channelText.setText(yyxText.getText().toString());
                    } else  if (channelFilter.equals("qk")) {
                        channelText.setText(qkText.getText().toString());
                    } else  if (channelFilter.equals("yf")) {
                        channelText.setText(yfText.getText().toString());
                    } else {
                        channelText.setText(channelFilter);
                    }
                } else {
                    channelText.setText(getString(R.string.sourceCustomer));
                }
            }
        });

        popup.setTouchable(true);
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
        popup.setBackgroundDrawable(new ColorDrawable(0x0000));
        popup.showAsDropDown(channelFilterLayout, 0, 0);

        allLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the channel may leave all filters empty, and then loadFilteredCustomers
                // returns to the grouped view.
                channelFilter = "";
                popup.dismiss();
                pageIndex = 1;
                loadFilteredCustomers();
            }
        });

        layout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                channelFilter = "wx";
                pageIndex = 1;
                popup.dismiss();
                loadFilteredCustomers();
            }
        });

        layout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                channelFilter = "ybs";
                pageIndex = 1;
                popup.dismiss();
                loadFilteredCustomers();
            }
        });

        layout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                channelFilter = "yyx";
                pageIndex = 1;
                popup.dismiss();
                loadFilteredCustomers();
            }
        });

        layout4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                channelFilter = "qk";
                pageIndex = 1;
                popup.dismiss();
                loadFilteredCustomers();
            }
        });

        layout5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                channelFilter = "yf";
                pageIndex = 1;
                popup.dismiss();
                loadFilteredCustomers();
            }
        });
    }

    /**
     * Asks before removing selectedCustomer from the clinic; only the positive button calls
     * removeFromClinic.
     */
    public void showDeleteConfirm() {
        loadingDialog.showAlert(getString(R.string.removeFromClinicTitle), getString(R.string.removeFromClinicMessage), new OnClickListener() {
            @Override
            public void onClick(View v) {
                removeFromClinic();
            }
        }, new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }
}
