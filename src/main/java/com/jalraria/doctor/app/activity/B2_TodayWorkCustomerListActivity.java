/*
 * Shows the current clinic's customer list in one of several list modes, chosen by the "flag"
 * intent extra, and routes row actions such as triage, calling, messaging, grouping, QR display,
 * deletion and appointment arrival. onCreate runs initData, then initView, then the first load.
 * List loads, deletions and message sends each go through a RequestTask whose action number (3602,
 * 6203 or 6047) comes back to OnResponseResults, which stops the spinner and loading dialog before
 * acting. The adapter reports row actions through onCustomerSelected, which stores the row in
 * currentCustomer; the call, message, group and QR paths then read that field instead of taking a
 * parameter. Every screen started for a result returns through onActivityResult, which reloads the
 * list.
 */
package com.jalraria.doctor.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.res.util.ToastUtils;

import com.jalraria.doctor.app.basedata.AppConst;
import com.jalraria.doctor.app.bean.CustomerBean;
import com.jalraria.doctor.app.bean.Tooth;
import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.BusinessRequest;
import com.jalraria.doctor.api.ChatMessageSync;
import com.jalraria.doctor.api.CustomerService;
import com.jalraria.doctor.api.VisitRequests;
import com.jalraria.doctor.app.adapter.B2_CustomerListAdapter;
import com.jalraria.doctor.app.basedata.CurrentClinicPrivileges;
import com.jalraria.doctor.app.bean.DoctorInfo;
import com.jalraria.doctor.app.callinterface.CustomerCallback;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.sql.ChatItem;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.utils.Logger;
import com.jalraria.doctor.app.utils.PermissionHelper;
import com.jalraria.doctor.app.utils.PermissionRequester;
import com.jalraria.doctor.app.view.SwipeListView;
import com.jalraria.doctor.app.view.VerticalSwipeRefreshLayout;
import com.jalraria.doctor.task.RequestTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class B2_TodayWorkCustomerListActivity extends BaseActivity
        implements ResponseResultInterface, SwipeRefreshLayout.OnRefreshListener, CustomerCallback, View.OnClickListener
{

    //安卓控件常量
    private TextView headerTextView;
    private TextView titleTextView;
    /**
     * Header button. initTitleBarViews hides it, and initView shows it with the appointment label
     * only in list mode 1 at a clinic whose professional type is not 1.
     */
    private Button actionButton;
    public View emptyView;
    /**
     * Shared with the background load: this same list is handed to
     * BusinessRequest.loadCustomerList and then read in OnResponseResults. Rows are also removed
     * from it by currentCustomer after a delete or an appointment arrival.
     */
    public List<CustomerBean> customerList;
    public B2_CustomerListAdapter adapter;
    public VerticalSwipeRefreshLayout refreshLayout;
    public SwipeListView listView;

    //定义变量
    private int listMode;
    /**
     * Copied from the clinic's getIsprofessional(). A value of 0 configures the adapter per mode
     * and enables the appointment-arrival screen; 1 changes the delete prompt and hides the
     * appointment entry.
     */
    private int professionalType;
    private String title;
    /**
     * Passed to the load request together with customerList. onActivityResult joins the ids it
     * holds when a message comes back under request code 78.
     */
    private ArrayList<CustomerBean> selectedCustomers;
    private String clinicId;
    /**
     * Stays null unless the clinic lacks privilege 10006. In that case it holds the clinic's
     * getKoalaid(), followed by its sender ids when there are any.
     */
    private String koalaIds;

    //定义私有成员

    public VisitRequests clinicDataHelper;
    public DialogHelper progressDialog;
    private CustomerService localStore;
    /**
     * The row the latest action applies to. It is set by onCustomerSelected, confirmDelete and
     * openAppointmentArrive, and read by the call, message, group, QR and removal paths, which all
     * dereference it.
     */
    private CustomerBean currentCustomer;
    /**
     * Comes from privilege 10009. It gates the call action and the phone branch of
     * contactCustomer, but not the chat branch.
     */
    private boolean chatEnabled = false;

    /**
     * Created lazily for each permission request and cleared once permission is granted. While
     * non-null it receives onRequestPermissionsResult; after a denial the same instance is reused
     * by the next request.
     */
    private PermissionHelper permissionHelper;
    /**
     * A two-entry list of phone/phonevestee maps, rebuilt by callCustomer or contactCustomer just
     * before showPhoneDialog. The dialog's adapter holds this same list.
     */
    List<Map<String, String>> phoneEntries = new ArrayList<>();
    /**
     * The dialog most recently built by showPhoneDialog. Row clicks in PhoneListAdapter dismiss
     * it.
     */
    private Dialog phoneDialog = null;

    //private方法
    private void initData()
    {
        //获取登录账户相关信息
        if (CurrentClinicPrivileges.lacksPrivilege10006()) {
            // Example: getKoalaid() "k" with sender ids "s1,s2" gives koalaIds "k,s1,s2"; with no
            // sender ids it is just "k".
            String senderIds = UserSession.getCurrentClinic().getSenderid();
            if (TextUtils.isEmpty(senderIds)) {
                koalaIds = UserSession.getCurrentClinic().getKoalaid();
            } else {
                koalaIds = UserSession.getCurrentClinic().getKoalaid() + "," + senderIds;
            }
        }
        clinicId = UserSession.getCurrentClinic().getClinicid();
        professionalType = UserSession.getCurrentClinic().getIsprofessional();

        clinicDataHelper = new VisitRequests(mContext);
        selectedCustomers = new ArrayList<>();
        customerList = new ArrayList<>();
        progressDialog = new DialogHelper(this);

        // Without a "flag" extra the screen opens in mode 1. initView distinguishes modes 0 to 3,
        // and the item and header clicks treat mode 1 specially.
        listMode = getIntent().getIntExtra("flag", 1);
        // Read here so that initTitleBarViews, called later from initView, can show it. It may be
        // null.
        title = getIntent().getStringExtra("title");
        localStore = new CustomerService();
        // 是否有聊天权限
        chatEnabled = CurrentClinicPrivileges.hasPrivilege10009();
    }

    /**
     * Needs initData to have run first, because it reads title, listMode and professionalType.
     */
    private void initView()
    {
        // Runs first because the appointment-button setup at the end of this method uses
        // actionButton, which this call looks up.
        initTitleBarViews();
        emptyView = findViewById(R.id.ui_no_result_include);
        refreshLayout = findViewById(R.id.activity_b2_customer_list_content);
        listView = findViewById(R.id.activity_b2_customer_list_content_list);
        adapter = new B2_CustomerListAdapter(mContext, this, listMode);
        // Only clinics with professional type 0 adjust the adapter. Mode 0 passes one flag set to
        // setRT and modes 2 and 3 share another; mode 1 or any other value leaves the adapter as
        // constructed.
        if (professionalType == 0) {
            switch (listMode) {
                case 0:
                    adapter.setRT(false, false, true, false);
                    break;
                case 1:
                    break;
                case 2:
                    adapter.setRT(false, false, false, true);
                    break;
                case 3:
                    adapter.setRT(false, false, false, true);
                    break;
            }
        }
        listView.setAdapter(adapter);

        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light,
                android.R.color.holo_blue_bright, android.R.color.holo_orange_light);
        //给下拉刷新控件注册一个监听器
        refreshLayout.setOnRefreshListener(this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                CustomerBean customer = (CustomerBean) adapter.getList().get(position);
                // A row with an empty getCustomerid() has no detail screen. In mode 1 at a non-professional
                // clinic it opens the appointment screen instead; otherwise the tap does nothing.
                if (!TextUtils.isEmpty(customer.getCustomerid())) {
                    //跳转至客户详情
                    Intent intent = new Intent();
                    intent.putExtra("customerData", customer);
                    // The detail screen gets the whole row plus its group under "current_group",
                    // the same key editCustomerGroup uses.
                    intent.putExtra("current_group", customer.getPatgroup());
                    intent.setClass(B2_TodayWorkCustomerListActivity.this, C1_CustomerDetailActivity.class);
                    startActivity(intent);
                } else {
                    if (listMode == 1 && professionalType != 1) {
                        Intent intent = new Intent();
                        intent.setClass(mContext, H0_AppointmentActivity.class);
                        startActivity(intent);
                    }
                }
            }
        });
        // Uses the same condition as the empty-row tap: list mode 1 at a clinic whose professional
        // type is not 1 gets an appointment shortcut, and onClick handles the press.
        if (listMode == 1 && professionalType != 1) {
            actionButton.setText(getString(R.string.appointment));
            actionButton.setVisibility(View.VISIBLE);
        }
    }

    private void loadCustomerList()
    {
        // The request receives customerList and selectedCustomers by reference. The 3602 branch of
        // OnResponseResults ignores the returned object and reads customerList instead.
        new RequestTask(mContext, 3602, this)
        {
            @Override
            public Object executeRunnableRequestData()
            {
                return BusinessRequest.loadCustomerList(B2_TodayWorkCustomerListActivity.this.mContext, clinicId, koalaIds, listMode, professionalType, customerList, selectedCustomers);
            }
        };
    }

    /**
     * Entry point for row actions from the adapter, keyed by kind: 0 triage, 2 call, 3 message or
     * chat, 4 move group, 5 QR code, 6 delete, 7 appointment arrival, 8 finish prompt. Kind 1 and
     * unknown kinds do nothing. Demo clinics are stopped first, before currentCustomer changes.
     */
    @Override
    public void onCustomerSelected(CustomerBean customer, int kind)
    {
        //演示模式弹框
        if (UserSession.isDemoClinic()) {
            UserSession.showDemoClinicUnavailable(mContext);
            return;
        }
        // Set before the getScserverid() check, so even a rejected tap changes which customer the call,
        // message, group and QR actions work on.
        currentCustomer = customer;
        // A getScserverid() of 100 blocks every action kind with a toast.
        if (customer.getScserverid() == 100) {
            ToastUtils.d(mContext, "平安项目相关内容请前往PC操作", 1);
            return;
        }
        switch (kind) {
            case 0:
                // 分诊
                openAddDispose(customer);
                break;
            case 2:
                // Calling requires the chat privilege. Once the permission is granted,
                // callCustomer runs on the currentCustomer set above; a denial does nothing.
                if (chatEnabled) {
                    if (permissionHelper == null) {
                        permissionHelper = PermissionHelper.newInstance();
                    }
                    permissionHelper.requestCallPhone(((Activity) mContext), null, false, new PermissionRequester.PermissionCallback()
                    {
                        @Override
                        public void onGranted()
                        {
                            // Cleared so that onRequestPermissionsResult stops forwarding and the
                            // next action creates a fresh helper.
                            permissionHelper = null;
                            callCustomer();
                        }

                        @Override
                        public void onDenied()
                        {
                        }
                    });

                } else {
                    ToastUtils.d(mContext, getString(R.string.no_authority_of_chat), 1);
                }
                break;
            case 3:
                // Unlike kind 2, there is no chatEnabled check here; contactCustomer checks it
                // itself, except for customers who go to the chat screen.
                if (permissionHelper == null) {
                    permissionHelper = PermissionHelper.newInstance();
                }
                permissionHelper.requestSendSms(((Activity) mContext), null, false, new PermissionRequester.PermissionCallback()
                {
                    @Override
                    public void onGranted()
                    {
                        permissionHelper = null;
                        contactCustomer();
                    }

                    @Override
                    public void onDenied()
                    {
                    }
                });
                break;
            case 4:
                // 移动分组
                editCustomerGroup();
                break;
            case 5:
                //客户二维码
                openCustomerQr();
                break;
            case 6:
                //删除带诊
                confirmDelete(customer);
                break;
            case 7:
                //预约到店
                openAppointmentArrive(customer);
                break;
            case 8:
                //今日操作
                //停止治疗
                confirmFinishTreatment();
                break;
        }
    }

    /**
     * Starts the triage screen with request code 132; a null customer is ignored. The customer's
     * counselor, schedule and study identities and id go in under their own keys, and an empty
     * Tooth list goes in as key_1.
     */
    private void openAddDispose(CustomerBean customer)
    {
        if (customer == null) {
            return;
        }
        Intent intent = new Intent(mContext, CB18_AddDisposeActiviry.class);
        ArrayList<Tooth> tempCustomerList = new ArrayList<>(1);
        intent.putParcelableArrayListExtra("key_1", tempCustomerList);
        // Stays 0 when getIsfirstvisit() is empty or not an integer: "2" gives 2, and "x" gives 0.
        int disposeMode = 0;
        if (!TextUtils.isEmpty(customer.getIsfirstvisit())) {
            try {
                disposeMode = Integer.parseInt(customer.getIsfirstvisit());
            } catch (Exception e) {
            }
        }
        Logger.errorTagged("B2_TodayWorkCustomerListActivity gotoFenZhenActivity", "------customer.getCounselor()()=" + customer.getCounselor()
                + "  scheduleidentity=" + customer.getScheduleidentity() + "  studyidentity=" + customer.getStudyidentity() + "  customerid=" + customer.getCustomerid());
        intent.putExtra("key_2", disposeMode);
        intent.putExtra("key_3", true);
        intent.putExtra("key_5", customer.getCounselor());
        intent.putExtra("key_6", customer.getScheduleidentity());
        intent.putExtra("key_7", customer.getStudyidentity());
        intent.putExtra("customerid", customer.getCustomerid());
        // Request 132 has no branch of its own in onActivityResult, so returning from this screen
        // only triggers the common reload.
        startActivityForResult(intent, 132);
    }

    /**
     * Does nothing unless professionalType is 0. Otherwise it records the customer as
     * currentCustomer, so that a RESULT_OK return for request 6202 can remove that row before the
     * reload.
     */
    private void openAppointmentArrive(CustomerBean customer)
    {
        if (professionalType == 0) {
            currentCustomer = customer;
            Intent intent = new Intent();
            intent.setClass(mContext, H12_AppointmentArriveActivity.class);
            intent.putExtra("key_1", customer.getScheduleidentity());
            intent.putExtra("key_2", customer);
            // The scheduled doctor is wrapped in a new DoctorInfo that holds only its name and id.
            DoctorInfo doctorInfo = new DoctorInfo();
            doctorInfo.setDoctorname(customer.getScheduledoct());
            doctorInfo.setDoctorid(customer.getScheduledoctidentity());
            intent.putExtra("key_3", doctorInfo);
            // As in openAddDispose, an empty or non-integer getIsfirstvisit() gives 0.
            int firstVisit = 0;
            if (!TextUtils.isEmpty(customer.getIsfirstvisit())) {
                try {
                    firstVisit = Integer.parseInt(customer.getIsfirstvisit());
                } catch (NumberFormatException e) {
                }
            }
            intent.putExtra("key_4", firstVisit);
            startActivityForResult(intent, 6202);
        }
    }

    private void openCustomerQr()
    {
        // Uses currentCustomer, which onCustomerSelected sets just before kind 5 dispatches here.
        Intent intent = new Intent();
        intent.putExtra("customerData", currentCustomer);
        intent.setClass(this, C3_CustomerQRActivity.class);
        startActivity(intent);
    }

    //弹出确认框确认操作
    private void confirmDelete(final CustomerBean customer)
    {
        // Stored so that a successful 6203 response removes this row from customerList.
        currentCustomer = customer;
        String content = "是否删除本次检查";
        // Professional clinics (type 1) get the registration wording; all others get the
        // examination wording.
        if (professionalType == 1) {
            content = "是否确认删除此次挂号?";
        }
        progressDialog.showAlert(getString(R.string.dialog_title_confirm_delete), content, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Confirming starts the delete request; cancelling does nothing.
                deleteCustomerRecord(customer);
            }
        }, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

            }
        });
    }

    private void confirmFinishTreatment()
    {
        progressDialog.showAlert(getString(R.string.dialog_title_confirm_delete), "是否确认将此患者标记为已完成?", new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ToastUtils.d(mContext, "停止治疗", 1);
            }
        }, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

            }
        });
    }

    @Override
    public void onRefresh()
    {
        // Pull-to-refresh reuses the same 3602 load, and OnResponseResults stops the spinner.
        loadCustomerList();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Assigned before super.onCreate so the value is already in place when the base class's
        // onCreate runs.
        needLogin = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_b2_customer_list);
        initData();
        initView();
        // The loading dialog opened here is dismissed by the first response of any action that
        // reaches OnResponseResults.
        progressDialog.showLoading();
        loadCustomerList();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    public void OnResponseResults(int action, Object booleanValue)
    {
        // Every action clears the refresh spinner and the loading dialog before its own branch
        // runs, so a 6047 or 6203 reply also ends a loading state started by a list load.
        refreshLayout.setRefreshing(false);
        progressDialog.dismissQuietly();
        switch (action) {
            case 3602:
                // An empty list shows the no-result view; in both cases the adapter is given the
                // current list.
                if (customerList.size() > 0) {
                    emptyView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
                adapter.updateList(customerList);
                break;
            case 6047:
                //消息同步提醒结果
                if ((Boolean) booleanValue) {
                    ToastUtils.d(mContext, getString(R.string.message_sps_succed), 1);
                }
                break;
            case 6203:
                if ((Boolean) booleanValue) {
                    // Removes the row at once, then issues a fresh 3602 load.
                    customerList.remove(currentCustomer);
                    adapter.updateList(customerList);
                    loadCustomerList();
                }
                break;
        }
    }

    /**
     * The right button starts hidden; initView shows it only for the appointment case, and this
     * activity handles its clicks in onClick.
     */
    private void initTitleBarViews()
    {
        headerTextView = (TextView) findViewById(R.id.title_bar3_back_text);
        headerTextView.setText(R.string.back);
        headerTextView.setVisibility(View.VISIBLE);
        titleTextView = (TextView) findViewById(R.id.title_bar3_center_text);
        titleTextView.setText(title);
        actionButton = (Button) findViewById(R.id.header_right_button);
        actionButton.setVisibility(View.GONE);
        actionButton.setOnClickListener(this);
    }

    /**
     * Asks for confirmation, then opens the dialer with a tel: URI; ACTION_DIAL only fills in the
     * number and leaves dialling to the user. A null or empty phone only shows the invalid-phone
     * toast. The prompt uses currentCustomer's name with the given label, so currentCustomer must
     * be set.
     */
    public void dialPhone(final String phone, String phonevestee)
    {
        if (phone != null && phone.length() > 0) {
            String customerName = currentCustomer.getName();
            progressDialog.showAlert(getString(R.string.dialog_call_title), getString(R.string.dialog_call_content, customerName, phonevestee),
                    new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            intent.setData(Uri.parse("tel:" + phone));
                            if (CommonUtils.canHandleIntent(mContext, intent)) {
                                // Request 13 has no branch in onActivityResult, so coming back
                                // from the dialer just reloads the list.
                                startActivityForResult(intent, 13);
                            } else {
                                ToastUtils.d(B2_TodayWorkCustomerListActivity.this, getString(R.string.no_phone), Toast.LENGTH_SHORT);
                            }
                        }
                    }, new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {

                        }
                    });
        } else {
            Toast.makeText(this, getString(R.string.phone_invalid), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * With both numbers present it fills phoneEntries and opens the chooser in mode 1, whose rows
     * call dialPhone with that row's label. With one number it dials that number directly, and
     * with neither it shows the invalid-phone toast.
     */
    public void callCustomer()
    {
        // Each number has its own label: getPhone() pairs with getPhonevestee(), and getPhone1() pairs with getPhonevestee1().
        String phone = currentCustomer.getPhone();
        String phoneBack = currentCustomer.getPhone1();
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(phoneBack)) {
            phoneEntries.clear();
            Map<String, String> item = new HashMap<String, String>();
            item.put("phone", currentCustomer.getPhone());
            item.put("phonevestee", currentCustomer.getPhonevestee());
            phoneEntries.add(item);

            item = new HashMap<String, String>();
            item.put("phone", currentCustomer.getPhone1());
            item.put("phonevestee", currentCustomer.getPhonevestee1());
            phoneEntries.add(item);
            showPhoneDialog(1);
        } else if (!TextUtils.isEmpty(phone)) {
            dialPhone(phone, currentCustomer.getPhonevestee());
        } else if (!TextUtils.isEmpty(phoneBack)) {
            dialPhone(phoneBack, currentCustomer.getPhonevestee1());
        } else {
            Toast.makeText(this, getString(R.string.phone_invalid), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the deletion as BusinessRequest.saveStudy with the customer's id and study identity;
     * the 6203 reply removes currentCustomer and reloads. The customer passed in is the one
     * confirmDelete stored, so both refer to the same row.
     */
    public void deleteCustomerRecord(final CustomerBean customer)
    {
        progressDialog.showLoadingWithText(getString(R.string.progress_executing));
        new RequestTask(mContext, 6203, this)
        {
            @Override
            public Object executeRunnableRequestData()
            {
                return BusinessRequest.saveStudy(B2_TodayWorkCustomerListActivity.this.mContext, customer.getCustomerid(), clinicId, customer.getStudyidentity());
            }
        };
    }

    public void editCustomerGroup()
    {
        Intent intent = new Intent();
        intent.setClass(this, C2_CustomerEditGroupActivity.class);
        // Every version keeps the current group in patgroup.
        intent.putExtra("current_group", currentCustomer.getPatgroup());
        intent.putExtra("customerid", currentCustomer.getCustomerid());
        intent.putExtra("clinicid", currentCustomer.getClinicuniqueid());
        // The result returns with AppConst.REQUEST_SET_CUSTOMER_GROUP, which onActivityResult
        // handles only by reloading.
        this.startActivityForResult(intent, AppConst.REQUEST_SET_CUSTOMER_GROUP);
    }

    /**
     * The customer id extra is skipped when currentCustomer is null, but message_entity is written
     * either way. customername carries whatever label the caller passes, and every caller here
     * passes the customer's name.
     */
    private void openDoctorAdvice(String phone, String phoneVestee)
    {
        Intent intent = new Intent();
        intent.setClass(this, DoctorAdviceActivity.class);
        if (currentCustomer != null) {
            intent.putExtra("customerid", currentCustomer.getCustomerid());
        }
        intent.putExtra("message_entity", currentCustomer);
        intent.putExtra("number", phone);
        intent.putExtra("customername", phoneVestee);
        startActivity(intent);
    }

    /**
     * 联系客户响应方法
     */
    private void contactCustomer()
    {
        // getIsweixin() must be non-null. "1" opens the chat screen and skips the chatEnabled check;
        // anything else goes the phone route.
        if (currentCustomer.getIsweixin().equals("1")) {
            //跳转至聊天
            Intent intent = new Intent();
            // The chat item is built from the customer row, with the clinic unique id used as both
            // the clinic id and the token.
            intent.setClass(mContext, D11_ChattingAty.class);
            ChatItem item = new ChatItem();
            item.setClinicid(currentCustomer.getClinicuniqueid());
            item.setOpenid(currentCustomer.getOpenid());
            item.setCustomername(currentCustomer.getName());
            item.setCustomerid(currentCustomer.getCustomerid());
            item.setCanim("0");
            item.setMsgsource(1);
            item.setToken(currentCustomer.getClinicuniqueid());
            item.setHeadimgurl(currentCustomer.getPicture());
            item.setSex(currentCustomer.getSex());
            intent.putExtra("chat", item);
            intent.putExtra("iscustomer", true);
            intent.putExtra("is_hide_customer", true);
            startActivity(intent);
        } else {
            if (!chatEnabled) {
                ToastUtils.d(mContext, getString(R.string.no_authority_of_chat), 1);
                return;
            }
            String phoneVestee = currentCustomer.getName();
            String phone = currentCustomer.getPhone();
            String phoneBack = currentCustomer.getPhone1();
            if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(phoneBack)) {
                //两个号码都有
                phoneEntries.clear();
                Map<String, String> item = new HashMap<String, String>();
                item.put("phone", currentCustomer.getPhone());
                item.put("phonevestee", currentCustomer.getPhonevestee());
                phoneEntries.add(item);

                item = new HashMap<String, String>();
                item.put("phone", currentCustomer.getPhone1());
                item.put("phonevestee", currentCustomer.getPhonevestee1());
                phoneEntries.add(item);
                // Mode 0 makes each dialog row open the doctor-advice screen, labelled with the
                // customer's name.
                showPhoneDialog(0);
            } else if (!TextUtils.isEmpty(phone)) {
                // With one number, the customer's name getName() is the label, not the number's own getPhonevestee()
                // or getPhonevestee1() label.
                openDoctorAdvice(phone, phoneVestee);
            } else if (!TextUtils.isEmpty(phoneBack)) {
                openDoctorAdvice(phoneBack, phoneVestee);
            } else {
                Toast.makeText(this, getString(R.string.phone_invalid), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 78 is the message-compose result: its "text" goes to every selected customer.
        if (requestCode == 78) {
            // 发送消息的回调
            if (resultCode == RESULT_OK && data != null) {
                String msg = data.getStringExtra("text");
                // Uses only the clinic's getKoalaid(), not the sender-id list that initData may
                // append to the koalaIds field.
                String koalaIds = UserSession.getCurrentClinic().getKoalaid();
                String customerIds = "";
                for (CustomerBean customerBean : selectedCustomers) {
                    // Joins the ids with commas: ids "a", "b" and "c" give "a,b,c", and an empty
                    // selection gives an empty string.
                    customerIds = customerIds.isEmpty() ? customerBean.getCustomerid() : customerIds + "," + customerBean.getCustomerid();
                }
                // The 6047 reply dismisses the loading dialog shown next and shows a toast on
                // success.
                sendMessageToCustomers(clinicId, koalaIds, customerIds, msg);
                progressDialog.showLoadingWithText(getString(R.string.sending_message));
            }
        } else if (requestCode == 6202 && resultCode == RESULT_OK) {
            // An appointment arrival was confirmed, so the row stored by openAppointmentArrive is
            // dropped before the reload.
            customerList.remove(currentCustomer);
            adapter.updateList(customerList);
        }
        // Runs for every request code and result, including cancellations.
        loadCustomerList();
    }

    /**
     * 向多个客户发消息
     */
    private void sendMessageToCustomers(String clinicid, String senderid, String wxids, String msg)
    {
        // Posts msg under action 6047. The wxids argument receives the comma-joined customer ids
        // and senderid receives the clinic's koala id.
        new RequestTask(mContext, 6047, this)
        {
            @Override
            public Object executeRunnableRequestData()
            {
                return ChatMessageSync.sendDoctorNote(B2_TodayWorkCustomerListActivity.this.mContext, clinicid, senderid, wxids, msg);
            }
        };
    }

    @Override
    public void onClick(View v)
    {
        // Presses that come closer together than CommonUtils.isRapidRepeatTwoHundredMs() allows
        // are dropped.
        if (CommonUtils.isRapidRepeatTwoHundredMs()) {return;}
        switch (v.getId()) {
            case R.id.header_right_button: {
                Intent intent = new Intent();
                // Only list mode 1 opens the appointment screen; initView shows the button only in
                // that mode.
                if (listMode == 1) {
                    intent.setClass(mContext, H0_AppointmentActivity.class);
                    startActivity(intent);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Builds a new dialog on each call from phoneEntries, as wide as the display, and passes mode
     * to the adapter: 0 opens doctor advice and 1 dials.
     */
    private void showPhoneDialog(int mode)
    {
        LayoutInflater inflater = LayoutInflater.from(this);
        View contentView = inflater.inflate(R.layout.dialog_go_to_chat, null);
        phoneDialog = new Dialog(this, R.style.DialogStyle_NoTitle_White);
        Window window = phoneDialog.getWindow();
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        int width = getWindowManager().getDefaultDisplay().getWidth();
        layoutParams.width = width;

        ListView mListView = (ListView) contentView.findViewById(R.id.dialog_go_to_chat_listview);
        ((TextView) contentView.findViewById(R.id.title_bar3_center_text)).setText(getString(R.string.choose_one_phone));
        mListView.setAdapter(new PhoneListAdapter(phoneEntries, mode));
        CommonUtils.applyDialogWindowStyle(window);
        phoneDialog.addContentView(contentView, layoutParams);
        phoneDialog.show();
        phoneDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Forwards the result to the helper only while a request is pending; after a grant the helper
     * is null and later results are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionHelper != null) {
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Lists the phone entries for the chooser. Each row shows the number and its label, and a tap
     * acts on that row's number, then dismisses phoneDialog.
     */
    class PhoneListAdapter extends BaseAdapter
    {
        List<Map<String, String>> entries;
        int mode = 0;//0:拨号聊天，1：仅拨号

        PhoneListAdapter(List<Map<String, String>> entries, int mode)
        {
            this.entries = entries;
            this.mode = mode;
        }

        @Override
        public int getCount()
        {
            return entries.size();
        }

        @Override
        public Object getItem(int position)
        {
            return entries.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            final Map<String, String> entry = entries.get(position);
            PhoneViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_customer, null);
                holder = new PhoneViewHolder();
                holder.container = (LinearLayout) convertView.findViewById(R.id.customer_list_item_toggle);
                holder.phoneView = (TextView) convertView.findViewById(R.id.customer_list_item_name);
                holder.vesteeView = (TextView) convertView.findViewById(R.id.customer_list_item_state);
                convertView.setTag(holder);
            } else {
                holder = (PhoneViewHolder) convertView.getTag();
            }
            holder.phoneView.setText(entry.get("phone"));
            holder.vesteeView.setText(entry.get("phonevestee"));
            // The last row gets the dialog-bottom background.
            if (position == entries.size() - 1) {
                holder.container.setBackgroundResource(R.drawable.boder_dialog_bottom_selector);
            }
            //点击
            holder.container.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Mode 0 labels the advice screen with the customer's name, not the row's
                    // label; mode 1 passes the row's own label to dialPhone.
                    if (mode == 0) {
                        //拨号聊天
                        getOuter().openDoctorAdvice(entry.get("phone"), getOuter().currentCustomer.getName());
                    } else if (mode == 1) {
                        //拨号
                        getOuter().dialPhone(entry.get("phone"), entry.get("phonevestee"));
                    }
                    phoneDialog.dismiss();
                }
            });
            return convertView;
        }

        /**
         * Gives the row click handler access to the enclosing activity's private methods and its
         * currentCustomer.
         */
        final B2_TodayWorkCustomerListActivity getOuter()
        {
            return B2_TodayWorkCustomerListActivity.this;
        }

        class PhoneViewHolder
        {
            LinearLayout container;
            TextView phoneView, vesteeView;
        }
    }
}
