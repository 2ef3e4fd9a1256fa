/*
 * Lists transaction records for the current clinic, with pull-to-refresh and paged load-more.
 * onCreate reads the time range from the arguments, onCreateView builds the list, refresh layout
 * and footer, and onActivityCreated shows a loading dialog and fires the first request. Each
 * request runs through a RequestTask that reports back to OnResponseResults. There, requestMode
 * and page decide whether the result replaces the list, is appended to it or rolls back the page.
 * Tapping a record opens a bill screen, chosen by whether the clinic is professional.
 */
package com.jalraria.doctor.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.BusinessRequest;
import com.jalraria.doctor.task.RequestTask;
import com.jalraria.doctor.app.activity.C1_BillActivity;
import com.jalraria.doctor.app.activity.C1_BillNormalActivity;
import com.jalraria.doctor.app.adapter.B2_BusinessListAdapter;
import com.jalraria.doctor.app.basedata.CurrentClinicPrivileges;
import com.jalraria.doctor.app.bean.B2_Charge;
import com.jalraria.doctor.app.bean.ClinicInfo;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.view.RefreshLayout;
import com.jalraria.doctor.app.view.SwipeFooterView;

import java.util.List;

/**
 * 交易流水列表，支持下拉刷新和加载更多
 */
public class BusinessListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        RefreshLayout.OnLoadListener, ResponseResultInterface, AdapterView.OnItemClickListener {
    private Context context;
    private String starttime;
    private String endtime;
    private String dateType;
    private RefreshLayout refreshLayout;
    private ListView listView;
    private SwipeFooterView footerView;
    private View emptyView;
    private B2_BusinessListAdapter adapter;
    /**
     * Page sent with the next request; it starts at 1, onRefresh resets it to 1 and onLoad raises
     * it.
     */
    private int page = 1;
    private int requestMode = 0;// 相应刷新模式，默认是0,1为刷新，2为加载更多
    private DialogHelper loadingDialog;

    private void loadData() {
        // This fragment is passed in as the result listener, so the list returned below arrives in
        // OnResponseResults.
        new RequestTask(context, 0, this) {

            @Override
            public Object executeRunnableRequestData() {
                ClinicInfo info = UserSession.getCurrentClinic();
                String koalaid = null;
                // Without privilege 10802 the request carries the current clinic's koalaid; with
                // it, null is sent instead.
                if (!CurrentClinicPrivileges.hasPrivilege10802()) {
                    koalaid = info.getKoalaid();
                }
                List<B2_Charge> charges = BusinessRequest.getBusinessDetailList(context, info.getClinicid(),
                        koalaid, null, starttime, endtime, page, info.getIsprofessional());
                return charges;
            }
        };
    }

    private void initViews(View view) {
        emptyView = view.findViewById(R.id.layout_empty);
        footerView = new SwipeFooterView(context);
        listView = (ListView) view.findViewById(R.id.listview);
        listView.setOnItemClickListener(this);
        // The footer is added before any adapter is set, because showCharges sets the adapter only
        // after the first response; older ListView versions reject addFooterView after setAdapter.
        listView.addFooterView(footerView);
        refreshLayout = (RefreshLayout) view.findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light,
                android.R.color.holo_blue_bright, android.R.color.holo_orange_light);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
        refreshLayout.setFooterView(footerView);
        refreshLayout.setChildView(listView);
    }

    private void showCharges(List<B2_Charge> charges) {
        // The first response creates the adapter and later ones append to it, so a refresh depends
        // on OnResponseResults clearing the data set before this call.
        if (adapter != null) {
            adapter.addDataSet(charges);
        } else {
            adapter = new B2_BusinessListAdapter(context, charges);
            listView.setAdapter(adapter);
        }
    }

    @Override
    public void OnResponseResults(int responseId, Object data) {
        loadingDialog.dismissQuietly();
        // Old rows are cleared only when the refresh result arrives, so the list keeps showing
        // them while the request runs.
        if (requestMode == 1) {// 刷新
            requestMode = 0;
            if (adapter != null) {
                adapter.clearDataSet();
            }
            refreshLayout.setRefreshing(false);
        } else if (requestMode == 2) {// 加载更多
            requestMode = 0;
            refreshLayout.setLoading(false);
            if (data == null) {
                // A null result undoes onLoad's increment, so the next load-more asks for the same
                // page again; for example, a failed page 3 drops page back to 2.
                page--;
            }
        }
        showCharges((List<B2_Charge>) data);
        // The empty view follows the adapter's whole data set, not just this response, so an empty
        // later page keeps the list visible.
        if (adapter != null && adapter.getDataSet() != null && adapter.getDataSet().size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }

        // A null result marks that no more pages exist; otherwise the footer state is refreshed
        // 500 ms later.
        if (data == null) {
            refreshLayout.updateHasMore(false);
        } else {
            // 延迟刷新底部状态
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.refreshFooterState();
                }
            }, 500);
        }
    }

    @Override
    public void onLoad() {
        // Mode 2 makes OnResponseResults stop the loading indicator and roll back page if nothing
        // comes back.
        requestMode = 2;
        page++;
        loadData();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // activity is a BaseFragment field; the dialog is dismissed at the start of every
        // OnResponseResults call.
        loadingDialog = new DialogHelper(activity);
        loadingDialog.showLoading();
        loadData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        Bundle bundle = getArguments();
        // The arguments are read without a null check, so this fragment must be created with
        // arguments holding type, starttime and endtime.
        int type = bundle.getInt("type");
        starttime = bundle.getString("starttime");
        endtime = bundle.getString("endtime");
        // Types 0, 1 and 2 map to day, month and year; any other value leaves dateType null.
        switch (type) {
            case 0:
                dateType = "day";
                break;
            case 1:
                dateType = "month";
                break;
            case 2:
                dateType = "year";
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.swipe_refresh_layout, null);
        initViews(view);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        List<B2_Charge> dataSet = adapter.getDataSet();
        // The ListView's header/footer wrapping adapter reports id -1 for the footer row, so this
        // range check keeps footer taps from indexing the data set.
        if (id >= 0 && id < dataSet.size()) {
            B2_Charge charge = dataSet.get((int)id);
            ClinicInfo info = UserSession.getCurrentClinic();
            Intent intent = new Intent();
            // An isprofessional value of 1 opens C1_BillActivity; any other value opens
            // C1_BillNormalActivity.
            if(info.getIsprofessional() == 1) {
                intent.setClass(context, C1_BillActivity.class);
            }
            else {
                intent.setClass(context, C1_BillNormalActivity.class);
            }
            intent.putExtra("customer_id", charge.getCustomerid());
            intent.putExtra("clinic_id", info.getClinicid());
            intent.putExtra("billidentity", charge.getBillidentity());
            intent.putExtra("show_customer", true);
            startActivity(intent);
        }
        
    }

    @Override
    public void onRefresh() {
        // Mode 1 with page reset to 1 makes the response replace the list instead of appending to
        // it.
        requestMode = 1;
        page = 1;
        loadData();
    }

}
