/*
 * Shows the bill history for the clinic and bill identity passed in the intent, loaded once on
 * creation behind a loading dialog and again on each pull-to-refresh. loadBills runs the request
 * through RequestTask under event code 800921 with this activity as listener, and
 * OnResponseResults reads the outcome, stops both busy indicators and fills the list from
 * billManager or shows the empty view.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.BillManager;
import com.jalraria.doctor.task.RequestTask;
import com.jalraria.doctor.app.adapter.C2_Joe_BillHistoryAdapter;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.dao.UserSession;

/**
 * 历史账单
 */
public class C2_Joe_BillHistoryActivity extends BaseActivity implements ResponseResultInterface {

    private TextView titleView, rightTitleView;
    private LinearLayout leftLayout, rightLayout;
    private SwipeRefreshLayout refreshLayout;
    private ListView listView;
    private C2_Joe_BillHistoryAdapter adapter;
    private View emptyView;
    private DialogHelper dialogHelper;

    private BillManager billManager;
    private String clinicId;
    private String billIdentity;


    /**
     * Both extras stay null if the intent lacks them; they are passed unchanged to
     * loadBillHistory.
     */
    private void readIntent(){
        Intent intent=getIntent();
        if (null!=intent){
            clinicId=intent.getStringExtra("clinic_id");
            billIdentity=intent.getStringExtra("billidentity");
        }
    }
    private void initView() {
        initTitleBar();
        refreshLayout = findViewById(R.id.swipe_refresh_widget);
        refreshLayout.setColorScheme(android.R.color.holo_red_light,
                android.R.color.holo_green_light,
                android.R.color.holo_blue_bright,
                android.R.color.holo_orange_light);
        listView = findViewById(R.id.list_view);
        emptyView = findViewById(R.id.ll_empty);
        // The adapter must already exist here, which is why onCreate calls initObjects before
        // initView.
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadBills();
            }
        });
    }

    //初始化变量的方法
    private void initObjects() {
        adapter = new C2_Joe_BillHistoryAdapter(context);
        dialogHelper = new DialogHelper(this);
        billManager = new BillManager();
    }

    //设置头部的方法
    protected void initTitleBar() {
        titleView = findViewById(R.id.txt_title);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(getString(R.string.zhangdanxiangqing));//账单详情
        rightTitleView = findViewById(R.id.txt_right_title);
        leftLayout = findViewById(R.id.left_Layout);
        // Both side areas of the title bar are hidden on this screen.
        leftLayout.setVisibility(View.GONE);
        rightLayout = findViewById(R.id.right_Layout);
        rightLayout.setVisibility(View.GONE);
        rightTitleView.setText(getString(R.string.edit_2));//编辑

    }

    @Override
    public void OnResponseResults(int eventCode, Object data) {
        // Both indicators are cleared on every response, so the same handler serves the first load
        // and a refresh.
        refreshLayout.setRefreshing(false);
        dialogHelper.dismissQuietly();
        // data must be a non-null Boolean; false shows the empty view and leaves the list as it
        // was.
        boolean isSuccess = (Boolean) data;
        if (!isSuccess) {
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        // On success the empty view shows only when the loaded history is empty, e.g. three bills
        // hide it and zero bills show it.
        if (billManager.getBillHistories().size()>0){
            emptyView.setVisibility(View.GONE);
        }else {
            emptyView.setVisibility(View.VISIBLE);
        }
        adapter.updateList(billManager.getBillHistories());
    }
    //加载账单的方法
    public void loadBills() {
        new RequestTask(context, 800921, this) {
            @Override
            public Object executeRunnableRequestData() {
                // The doctor id comes from the signed-in user at request time, not from the
                // intent.
                String doctorId = UserSession.getUserInfo().getUserid();
                return billManager.loadBillHistory(context, doctorId, clinicId,billIdentity);
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_history);
        readIntent();
        initObjects();
        initView();
        dialogHelper.showLoadingWithText(getString(R.string.loading_wait));
        loadBills();
    }
}
