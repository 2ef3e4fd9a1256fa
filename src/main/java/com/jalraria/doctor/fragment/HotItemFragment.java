/*
 * Shows a fee-ranked list of items for the current clinic over the type and period given in the
 * fragment's arguments. onActivityCreated wires the pull-to-refresh list and starts the first load
 * at once. onRefresh runs BusinessRequest.loadPersonAndFee in a RequestTask. When that task
 * answers, OnResponseResults stops the spinner, and refreshList shows the ranking that
 * ReportJsonParser holds, with the empty view toggled by its size.
 */
package com.jalraria.doctor.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.api.BusinessRequest;
import com.jalraria.doctor.app.adapter.B2_HotItemAdapter;
import com.jalraria.doctor.app.basedata.CurrentClinicPrivileges;
import com.jalraria.doctor.app.bean.ClinicInfo;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.dao.ReportJsonParser;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.view.RefreshLayout;
import com.jalraria.doctor.task.RequestTask;

/**
 *
 * @说明:
 * 历史爆品（按照金额）
 */
public class HotItemFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, ResponseResultInterface {

    private View rootView;
    private RefreshLayout refreshLayout;
    private View emptyView;
    private B2_HotItemAdapter adapter;
    private int type;
    private String startTime;
    private String endTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be set before the fragment is created, because getArguments returns null
        // otherwise. The keys read are type, starttime and endtime; a missing string key leaves
        // that time null.
        Bundle args = getArguments();
        type = args.getInt("type");
        startTime = args.getString("starttime");
        endTime = args.getString("endtime");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_report_list, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter starts with no list passed in; refreshList supplies the rows once a load
        // answers.
        adapter = new B2_HotItemAdapter(activity, null, 1);
        refreshLayout = (RefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        ListView listView = (ListView) rootView.findViewById(R.id.listview);
        emptyView = rootView.findViewById(R.id.empty_view);
        listView.setAdapter(adapter);
        refreshLayout.setChildView(listView);
        // setRefreshing(true) only shows the spinner, and SwipeRefreshLayout does not call
        // onRefresh for it, so the first load is started by hand on the next line.
        refreshLayout.setRefreshing(true);
        onRefresh();
    }

    public void refreshList() {
        // The fee-ranked items that loadPersonAndFee leaves in ReportJsonParser.
        emptyView.setVisibility(ReportJsonParser.getHotItemsByFee().size() > 0 ? View.GONE : View.VISIBLE);
        adapter.updateList(ReportJsonParser.getHotItemsByFee());
    }

    @Override
    public void OnResponseResults(int intRequestCode, Object bundleResult) {
        // The code and result are ignored and the spinner stops whatever the outcome; the list is
        // rebuilt from what ReportJsonParser holds at that moment rather than from bundleResult.
        refreshLayout.setRefreshing(false);
        refreshList();
    }

    @Override
    public void onRefresh() {
        new RequestTask(activity, 800507, this) {
            @Override
            public Object executeRunnableRequestData() {
                // Runs off the main thread; the clinic is read afresh on each refresh, so a clinic
                // switch between refreshes is picked up.
                ClinicInfo currentClinic = UserSession.getCurrentClinic();
                // As in HotItemStatFragment: without hasPrivilege10802 only the doctor's own items.
                String doctorId = CurrentClinicPrivileges.hasPrivilege10802() ? null : currentClinic.getKoalaid();
                return BusinessRequest.loadPersonAndFee(activity, currentClinic.getClinicid(), doctorId, null, startTime, endTime, type, currentClinic.getIsprofessional());
            }
        };
    }
}
