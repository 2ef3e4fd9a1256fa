/*
 * Lists the clinic's bills page by page so the user can pick one, which is returned to the caller
 * as "key_1" with RESULT_OK. onRefresh sets pageIndex to 1 and onLoad adds one; both call
 * loadBills, whose task passes selectKey, the page, the refresh flag and the bills list to
 * fetchClinicBills. OnResponseResults builds or updates the adapter, stops whichever spinner is
 * running and decides whether more pages exist. Tapping a row selects it, or clears it if it was
 * already selected, and the title bar's right button is enabled only while a bill is selected.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.api.BillSummary;
import com.jalraria.doctor.task.RequestTask;
import com.jalraria.doctor.app.adapter.C1_BillsAdapter;
import com.jalraria.doctor.app.adapter.C1_BillsProAdapter;
import com.jalraria.doctor.app.adapter.C1_BillsStandardAdapter;
import com.jalraria.doctor.app.bean.C1_BillBean;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.view.RefreshLayout;
import com.jalraria.doctor.app.view.SwipeFooterView;

import java.util.ArrayList;
import java.util.List;

public class C1_BillSelectActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        RefreshLayout.OnLoadListener, ResponseResultInterface, View.OnClickListener,
        AdapterView.OnItemClickListener {

    private RefreshLayout refreshLayout;
    private ListView listView;
    private View emptyView;
    private C1_BillsAdapter billsAdapter;

    private BillSummary billService;
    private int pageIndex = 1;

    private String selectKey;
    /**
     * The same list is handed to fetchClinicBills on every request and to the adapter, which shows
     * its rows.
     */
    private List<C1_BillBean> bills = new ArrayList<C1_BillBean>(20);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bills_select);

        selectKey = getIntent().getStringExtra("key_1");
        initViews();

        listView.setOnItemClickListener(this);
        SwipeFooterView footerView = new SwipeFooterView(context);
        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light,
                android.R.color.holo_blue_bright, android.R.color.holo_orange_light);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
        refreshLayout.setChildView(listView);
        refreshLayout.setFooterView(footerView);
        listView.addFooterView(footerView);

        billService = new BillSummary(context);
        // The spinner is turned on by hand because calling onRefresh directly does not start it.
        refreshLayout.setRefreshing(true);
        onRefresh();

        titleBar.titleView.setText("选择收费单");
        titleBar.setRightButton("完成", this);
        // Stays disabled until onItemClick selects a bill.
        titleBar.rightButton.setEnabled(false);
    }

    private void loadBills(final boolean refresh) {


        new RequestTask(context, 800921, this) {

            @Override
            public Object executeRunnableRequestData() {
                // pageIndex is read when the task runs, so onRefresh and onLoad set it before
                // calling loadBills.
                return billService.fetchClinicBills(selectKey, pageIndex, refresh, bills);
            }

        };

    }

    private void initViews() {
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshlayout_bills);
        listView = (ListView) findViewById(R.id.listview_bills);
        emptyView = findViewById(R.id.layout_empty);
        initTitleBar();

    }

    private void returnSelectedBill() {
        C1_BillBean bill = billsAdapter.getSelectedBill();
        Intent intent = new Intent();
        intent.putExtra("key_1", bill);
        setResult(RESULT_OK, intent);
        finish();

    }

    private void updateAdapter() {
        if (billsAdapter != null) {
            billsAdapter.updateDatas(bills);

        } else {
            // The adapter class is chosen only once, from the current clinic's isprofessional
            // value at the first response; later responses only update its data.
            boolean isProLevel = UserSession.getCurrentClinic().getIsprofessional() == 1;
            if (isProLevel) {
                billsAdapter = new C1_BillsProAdapter(context, bills, selectKey);
            } else {
                billsAdapter = new C1_BillsStandardAdapter(context, bills);
            }
            listView.setAdapter(billsAdapter);
        }

    }

    @Override
    public void OnResponseResults(int requestTaskType, Object requestValue) {
        boolean success = (Boolean) requestValue;

        // The adapter is updated before the success check, so a failed load still shows whatever
        // rows the list holds.
        updateAdapter();

        // Captured before setLoading(false) clears the flag; the failure branch uses it to undo
        // the increment from onLoad.
        boolean wasLoading = refreshLayout.isLoading();
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        } else if (refreshLayout.isLoading()) {
            refreshLayout.setLoading(false);
        }
        if (success) {
            int currPageSize = billService.getPageSize();
            int totalSize = bills.size();
            // More pages are assumed only when the rows fill every page exactly: page 2 with a
            // page size of 20 and 40 rows gives true, while 35 rows gives false.
            if (pageIndex * currPageSize == totalSize) {
                refreshLayout.updateHasMore(true);
            } else {
                refreshLayout.updateHasMore(false);
            }

        } else{
            if(wasLoading){
                pageIndex -- ;
            }

        }

        if (bills.size() > 0) {
            if (emptyView.getVisibility() == View.VISIBLE) {
                emptyView.setVisibility(View.GONE);
            }
        } else {
            if (emptyView.getVisibility() != View.VISIBLE) {
                emptyView.setVisibility(View.VISIBLE);
            }

        }

    }

    @Override
    public void onLoad() {
        pageIndex = pageIndex + 1;

        loadBills(false);
    }

    @Override
    public void onClick(View v) {
        if (CommonUtils.isRapidRepeatTwoHundredMs()) {
            return;
        }

        int id = v.getId();
        if (id == R.id.base_title_bar_rightTxt) {
            returnSelectedBill();
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (CommonUtils.isRapidRepeatTwoHundredMs()) {
            return;
        }

        List<C1_BillBean> tmpList = billsAdapter.getDatas();
        // A tap on the footer arrives with id -1 from ListView's header/footer wrapper, and it and
        // any out-of-range id are ignored; otherwise the id is used as the row index.
        if (id < 0 || id >= tmpList.size()) {
            return;
        }
        int idx = (int) id;
        C1_BillBean selectedBill = tmpList.get(idx);

        C1_BillBean oldBill = billsAdapter.getSelectedBill();
        // Compared by identity, so tapping the selected bill again clears the selection and
        // disables the right button.
        if (oldBill == selectedBill) {
            billsAdapter.setSelectedBill(null);
            titleBar.rightButton.setEnabled(false);
        } else {
            billsAdapter.setSelectedBill(selectedBill);
            titleBar.rightButton.setEnabled(true);

        }

    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        loadBills(true);
    }
}
