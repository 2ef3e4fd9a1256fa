/*
 * Lists a customer's prepaid deposit records and offers an add button that opens
 * C2_PrepaidActivity for the same customer. The records are loaded from onResume, so the first
 * load and each return to this screen both fetch the list again. A pull-to-refresh fetches it too.
 * CustomerDeposit holds the loaded records; OnResponseResults reads them from that service, not
 * from the request result, and toggles the empty view. The add button appears only for clinics
 * with the right privilege that are not marked professional, and it is blocked for the demo
 * clinic.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.CustomerDeposit;
import com.jalraria.doctor.task.RequestTask;
import com.jalraria.doctor.app.adapter.C3_PrePaidListAdapter;
import com.jalraria.doctor.app.basedata.CurrentClinicPrivileges;
import com.jalraria.doctor.app.bean.ClinicInfo;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.CommonUtils;

/**
 * 充值列表
 *
 */
public class C3_PrePaidListActivity extends BaseActivity implements ResponseResultInterface {

    //标题文本
    private TextView titleView;
    //标题栏操作按钮
    private TextView actionText;
    //底部操作栏视图
    private LinearLayout footerLayout;

    //充值按钮容器
    private LinearLayout prePaidLayout;

    //充值图标
    private ImageView addIcon;

    //无数据视图
    private View emptyView;

    //业务逻辑类
    private CustomerDeposit prePaidService;

    //消息提示框
    public DialogHelper loadingHelper;

    //下拉刷新布局容器
    private SwipeRefreshLayout refreshLayout;

    //充值记录列表视图
    private ListView listView;

    //充值列表适配器
    private C3_PrePaidListAdapter adapter;

    /**
     * Read from the "customerid" extra; it is used both for loading records and for the add
     * screen.
     */
    private String customerId;
    /**
     * Found once from the "clinicid" extra through UserSession.getClinicOrCurrent and reused for
     * every load.
     */
    private ClinicInfo clinicInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prepaid_list);

        readArgsAndInit();
        initView();

        // No load starts here: onResume always runs after onCreate and starts the first request.
        // OnResponseResults closes this dialog.
        loadingHelper.showLoading();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Runs again whenever the screen comes back to the front, for example after
        // C2_PrepaidActivity closes, so a new deposit shows up in the list.
        loadPrePaidList();
    }

    /**
     * @Description: 获取传参，初始化
     */
    private void readArgsAndInit()
    {
        Intent intent = getIntent();
        String clinicId;
        if (null != intent)
        {
            customerId = intent.getStringExtra("customerid");
            clinicId = intent.getStringExtra("clinicid");
        }
        else
        {
            clinicId = "";
        }

        clinicInfo = UserSession.getClinicOrCurrent(clinicId);

        prePaidService = new CustomerDeposit();

        loadingHelper = new DialogHelper(this);

        // Created before initView, so listView.setAdapter is given a ready adapter and later
        // responses only update its rows.
        adapter = new C3_PrePaidListAdapter(this);
    }

    /**
     * @Description: 初始化View
     */
    private void initView()
    {
        initTitleBarViews();

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.prepaid_refresh_layout);
        listView = (ListView) findViewById(R.id.prepaid_list_view);

        emptyView = findViewById(R.id.empty_layout);
        listView.setAdapter(adapter);
        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light,
                android.R.color.holo_blue_bright, android.R.color.holo_orange_light);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh()
            {
                loadPrePaidList();
            }

        });
    }

    /**
     * @Description: 初始化标题栏
     */
    private void initTitleBarViews()
    {
        titleView = (TextView) findViewById(R.id.title_text);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(getString(R.string.TotalMemCard));
        actionText = (TextView) findViewById(R.id.action_text);
        actionText.setText(getString(R.string.addPrepaid));
        footerLayout = (LinearLayout) findViewById(R.id.footer_layout);
        footerLayout.setVisibility(View.GONE);
        prePaidLayout = (LinearLayout) findViewById(R.id.add_layout);

        addIcon = (ImageView) findViewById(R.id.add_icon);
        addIcon.setImageResource(R.drawable.topbar_btn_extra_add);

        prePaidLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0)
            {
                // Returns early when CommonUtils reports a rapid repeat tap, so one double tap
                // does not open the deposit screen twice.
                if (CommonUtils.isRapidRepeatTwoHundredMs())
                {
                    return;
                }

                // The demo clinic gets a notice instead of the deposit screen.
                if (UserSession.isDemoClinic())
                {
                    UserSession.showDemoClinicUnavailable(context);
                    return;
                }

                Intent intent = new Intent();
                // Forwards this screen's customer, so the new deposit is made for the customer
                // whose list is shown.
                intent.putExtra("customerid", customerId);
                intent.setClass(C3_PrePaidListActivity.this, C2_PrepaidActivity.class);
                startActivity(intent);
            }
        });

        // The add button is shown only when the clinic has flagship or basic privilege and
        // getIsprofessional returns 0. In every other case it is hidden.
        if (CurrentClinicPrivileges.hasFlagshipOrBasicPrivilege()
                && 0 == UserSession.getCurrentClinic().getIsprofessional())
        {
            prePaidLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            prePaidLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void OnResponseResults(int requestCode, Object result)
    {
        loadingHelper.dismissQuietly();
        refreshLayout.setRefreshing(false);

        boolean res = (Boolean) result;
        // The rows come from prePaidService, which the loadPrePaids call in loadPrePaidList fills.
        adapter.updateList(prePaidService.getPrePaids());

        // The empty view shows exactly when the service holds zero records.
        if (prePaidService.getPrePaids().size() > 0)
        {
            emptyView.setVisibility(View.GONE);
        }
        else
        {
            emptyView.setVisibility(View.VISIBLE);
        }
    }


    public void loadPrePaidList(){
        new RequestTask(context,3631,this) {

            @Override
            public Object executeRunnableRequestData() {
                // clinicInfo and customerId are fixed when the activity is created, so every
                // reload asks for the same clinic and customer.
                return prePaidService.loadPrePaids(context, clinicInfo, customerId);
            }
        };
    }
}
