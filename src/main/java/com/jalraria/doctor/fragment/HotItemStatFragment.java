/*
 * Shows a pull-to-refresh hot-item statistics list for the current clinic over the type, start
 * time and end time given in its arguments. onCreate reads the arguments, and onCreateView
 * inflates the layout and records the host activity. onActivityCreated then creates the adapter,
 * binds the views and starts the first refresh. onRefresh calls loadPersonAndFee under request
 * code 800507. OnResponseResults ignores the code and the result, and rebuilds the list and the
 * empty view from ReportJsonParser.getHotItemsByNum().
 */
package com.jalraria.doctor.fragment;

import android.app.Activity;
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
import com.jalraria.doctor.app.bean.HotItemBean;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.dao.ReportJsonParser;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.view.RefreshLayout;
import com.jalraria.doctor.task.RequestTask;

import java.util.ArrayList;

/**
 *
 * @说明:
 * 历史爆品（按照销量）
 */
public class HotItemStatFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, ResponseResultInterface {

    private View rootView;
    private RefreshLayout refreshLayout;
    private ListView listView;
    private View emptyView;
    private B2_HotItemAdapter adapter;
    private String clinicId;
    private Activity hostActivity;
    private int type;
    private String startTime;
    private String endTime;

    public HotItemStatFragment() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initAdapter();
        // initAdapter runs first, because initViews binds the adapter and onRefresh sends
        // clinicId.
        initViews();
    }

    private void initAdapter() {
        // Starts with no rows; refreshList supplies them after each response.
        adapter = new B2_HotItemAdapter(hostActivity, null, 0);
        clinicId = UserSession.getCurrentClinic().getClinicid();
    }

    private void initViews() {
        refreshLayout = (RefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setOnRefreshListener(HotItemStatFragment.this);
        refreshLayout.setColorSchemeResources(
                android.R.color.holo_red_light, android.R.color.holo_green_light,
                android.R.color.holo_blue_bright, android.R.color.holo_orange_light);

        listView = (ListView) rootView.findViewById(R.id.listview);
        emptyView = rootView.findViewById(R.id.empty_view);
        listView.setAdapter(adapter);
        refreshLayout.setChildView(listView);
        refreshLayout.setRefreshing(true);
        onRefresh();
    }

    public void refreshList() {
        // The list is read once and used for both the empty check and the adapter, so the two
        // always agree.
        ArrayList<HotItemBean> datas = ReportJsonParser.getHotItemsByNum();
        if (null != emptyView) {
            emptyView.setVisibility(datas.size() > 0 ? View.GONE : View.VISIBLE);
        }
        if (adapter != null) {
            adapter.updateList(datas);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // A missing type argument reads as 0; missing arguments as a whole fail at the line above.
        type = args.getInt("type");
        startTime = args.getString("starttime");
        endTime = args.getString("endtime");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        hostActivity = getActivity();
        rootView = inflater.inflate(R.layout.fragment_report_list, container, false);
        return rootView;
    }

    @Override
    public void OnResponseResults(int intRequestCode, Object bundleResult) {
        // Stops the spinner and rereads the parser, whatever the request code.
        refreshLayout.setRefreshing(false);
        refreshList();
    }

    @Override
    public void onRefresh() {
        new RequestTask(hostActivity, 800507, this) {
            @Override
            public Object executeRunnableRequestData() {
                ClinicInfo currentClinic = UserSession.getCurrentClinic();
                // houseId is always sent as null.
                String houseId = null;
                String doctorId = null;
                // Without privilege 10802, doctorId is set to the current clinic's koalaid; with
                // it, doctorId stays null.
                if (!CurrentClinicPrivileges.hasPrivilege10802()) {
                    doctorId = currentClinic.getKoalaid();
                }
            	return BusinessRequest.loadPersonAndFee(hostActivity,clinicId,doctorId,houseId,startTime,endTime,type,currentClinic.getIsprofessional());
            }
        };

    }
}
