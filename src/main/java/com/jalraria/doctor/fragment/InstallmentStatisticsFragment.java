/*
 * Shows installment statistics in a pull-to-refresh list whose header displays a loan summary. A
 * refresh starts two background RequestTasks through InstallmentApi: 6224 fills the shared summary
 * bean and 6225 fills the shared statistics list. Both results come back through
 * OnResponseResults, which updates the header or the list. The views from onCreateView and the
 * repository from onActivityCreated must exist before the first refresh. Tapping a row opens
 * M5_ApplyListActivity with that row's statistics item.
 */
package com.jalraria.doctor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.activity.M5_ApplyListActivity;
import com.jalraria.doctor.app.adapter.M0_InstallmentPagerAdapter;
import com.jalraria.doctor.app.adapter.M0_StatisticsAdapter;
import com.jalraria.doctor.app.bean.InstallmentSummaryStatistics;
import com.jalraria.doctor.app.bean.jfx.InstallmentStatistics;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.view.RefreshLayout;
import com.jalraria.doctor.api.InstallmentApi;
import com.jalraria.doctor.task.RequestTask;

import java.util.ArrayList;
import java.util.List;

public class InstallmentStatisticsFragment extends BaseFragment
        implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener,
        ResponseResultInterface {
    private RefreshLayout refreshLayout;
    private ListView listView;
    private M0_InstallmentPagerAdapter.OnInstallmentPagerListener pagerListener;

    private List <InstallmentStatistics> statistics = new ArrayList <>();
    private InstallmentSummaryStatistics summary = new InstallmentSummaryStatistics();
    private InstallmentApi repository;

    private TextView totalLoanView;
    private TextView passCountView;
    private TextView unpassCountView;
    private TextView waitCountView;
    private M0_StatisticsAdapter mAdapter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light,
                android.R.color.holo_green_light,
                android.R.color.holo_blue_bright,
                android.R.color.holo_orange_light);
        refreshLayout.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
        //header
        showSummary();

        repository=new InstallmentApi(context);

        // Calling onRefresh directly does not show the spinner, so it is turned on here and turned
        // off when task 6225 returns.
        refreshLayout.setRefreshing(true);
        onRefresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.frag_m0_statistics, container, false);
        refreshLayout = (RefreshLayout) contentView.findViewById(R.id.frmstc_refreshlayout);
        listView = (ListView) contentView.findViewById(R.id.frmstc_lv_content);

        //listview头部数据
        View headerView = inflater.inflate(R.layout.header_m0_statistics,null);
        // The header is added before any adapter is set, which older ListView versions require.
        listView.addHeaderView(headerView);
        totalLoanView = (TextView) headerView.findViewById(R.id.frmstc_tv_header);
        passCountView = (TextView) headerView.findViewById(R.id.frmstc_tv_pass);
        unpassCountView = (TextView) headerView.findViewById(R.id.frmstc_tv_unpass);
        waitCountView = (TextView) headerView.findViewById(R.id.frmstc_tv_wait);
        return contentView;
    }

    @Override
    public void onItemClick( AdapterView<?> parent, View view, int position, long id) {
        //防止快速重复点击
        if (CommonUtils.isRapidRepeatTwoHundredMs())
            return;
        List<InstallmentStatistics> datas = mAdapter.getDatas();
        // The header row reports a negative id and is rejected here, as is any id past the
        // adapter's data. The id is then used as an index into that list.
        if (datas == null || id < 0 || id >= datas.size())
            return;
        InstallmentStatistics item = datas.get((int) id);
        Intent intent = new Intent(context, M5_ApplyListActivity.class);
        intent.putExtra("key_1", item);
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        // The two tasks run independently and may finish in either order; only the statistics
        // result ends the refresh.
        requestSummary();;
        requestStatistics();

    }

    private void requestSummary() {
        new RequestTask(context, 6224, this) {

            @Override
            public Object executeRunnableRequestData() {
                // Runs off the main thread and fills the shared summary bean, which showSummary
                // reads once the result is back.
                return repository.loadSummaryStatistics(summary);
            }
        };
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The pager listener is told only when the page becomes visible, and only if one was set
        // through setPagerListener.
        if (isVisibleToUser){
            if (pagerListener!=null){
                pagerListener.onPagerVisible(this);
            }
        }
    }

    private void showSummary(){
        String text="¥ "+ CommonUtils.formatMoney(summary.getTotalloan());
        totalLoanView.setText(text);
        passCountView.setText(String.valueOf(summary.getPassnum()));
        unpassCountView.setText(String.valueOf(summary.getUnpassnum()));
        waitCountView.setText(String.valueOf(summary.getWaitnum()));
    }

    @Override
    public void OnResponseResults(int taskId, Object taskResult) {
        // Both tasks return a boolean, so this cast holds for each task id handled here.
        boolean result= (boolean) taskResult;
        switch (taskId){
            case 6224:
                if (result)
                    showSummary();
                break;
            case 6225:
                // The list is redrawn even when loading failed, showing whatever the statistics
                // list holds.
                refreshStatistics();
                if (refreshLayout.isRefreshing())
                    refreshLayout.setRefreshing(false);
                break;
        }
    }

    private void refreshStatistics() {
        // The adapter is built on the first result and updated in place after that.
        if (mAdapter!=null){
            mAdapter.updateDatas(statistics);
        }else{
            mAdapter=new M0_StatisticsAdapter(context, statistics);
            listView.setAdapter(mAdapter);
        }
    }

    private void requestStatistics(){
        new RequestTask(context, 6225, this) {

            @Override
            public Object executeRunnableRequestData() {
                // The shared statistics list is filled on the worker thread; the adapter picks it
                // up in refreshStatistics.
                boolean b=repository.loadStatistics(statistics, true);
                return b;
            }
        };
    }

    public void setPagerListener(M0_InstallmentPagerAdapter.OnInstallmentPagerListener pagerListener) {
        this.pagerListener = pagerListener;
    }

}
