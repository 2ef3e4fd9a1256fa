/*
 * Shows a paged list of bills with pull-to-refresh and load-more. A delayed post in
 * onActivityCreated starts the first refresh. onRefresh resets to page 1 and clears bills, and
 * onLoad advances the page; both go through requestBills, whose background call works on the
 * shared bills list unless localOnly is set. OnResponseResults then rebinds the adapter and
 * toggles the empty view. It also steps page back after a load-more that returned false, decides
 * whether more pages exist, and stops whichever spinner is running.
 */
package com.jalraria.doctor.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.adapter.J12_ExpenseBillAdapter;
import com.jalraria.doctor.app.bean.CollegeBill;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.view.RefreshLayout;
import com.jalraria.doctor.app.view.SwipeFooterView;
import com.jalraria.doctor.api.CourseApi;
import com.jalraria.doctor.task.RequestTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 消费账单
 *
 */
public class ExpenseBillFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener, ResponseResultInterface {

    private RefreshLayout refreshLayout;
    private ListView listView;
    private View emptyView;

    private J12_ExpenseBillAdapter adapter;
    private CourseApi billApi;

    /**
     * When true, requestBills skips the API and returns true, so the list just redraws the bills
     * already held.
     */
    private boolean localOnly;
    private List<CollegeBill> bills = new ArrayList<>();
    /**
     * 1-based page number, reset to 1 by onRefresh and raised by onLoad; page times pageSize is
     * how many bills a full set of pages would hold.
     */
    private int page = 1;
    private int pageSize = 20;

    //请求账单列表数据
    private void requestBills(){

        // 6333 is the task id that comes back as taskId in OnResponseResults, which does not check
        // it.
        new RequestTask(getActivity(), 6333, this) {
            @Override
            public Object executeRunnableRequestData() {

                // OnResponseResults casts the result to boolean, so both branches must yield a
                // Boolean.
                if(localOnly){
                    return true;
                }else{
                    // bills is passed in and never reassigned, so the list given to this call is
                    // the same one that refreshList and the hasMore check read afterwards.
                    return billApi.loadCollegeBills(page, pageSize, bills);
                }

            }
        };
    }

    /**
     * Reuses the adapter when one exists; onCreateView nulls it, so a recreated view gets a fresh
     * adapter bound to its new ListView.
     */
    private void refreshList(){
        if(adapter != null){
            adapter.updateDatas(bills);
        }else{
            adapter = new J12_ExpenseBillAdapter(context, bills);
            listView.setAdapter(adapter);
        }
    }

    public void setLocalOnly(boolean localOnly) {
        this.localOnly = localOnly;
    }

    @Override
    public void OnResponseResults(int taskId, Object data) {
        // This local shadows the field and holds the request's return value, not the localOnly
        // setting.
        boolean localOnly = (boolean)data;
        refreshList();

        int showSize = bills.size();
        if(showSize == 0 ){
            emptyView.setVisibility(View.VISIBLE);
        }else{
            if(emptyView.getVisibility() == View.VISIBLE){
                emptyView.setVisibility(View.GONE);
            }
        }

        //页码纠正
        if(!localOnly && refreshLayout.isLoading()){
            // A load-more that returned false undoes onLoad's increment, so the next pull asks for
            // the same page again; for example, a false result for page 3 sets page back to 2.
            page--;
        }

        //判断是否还有更多
        boolean hasMore = true;
        // More pages are assumed only when every requested page came back full: with pageSize 20
        // on page 2, 40 or more bills keeps load-more on, while 35 turns it off.
        if(showSize >= page * pageSize){
            hasMore = true;
        }else{
            hasMore = false;
        }

        refreshLayout.updateHasMore(hasMore);

        // Only one indicator is cleared, and a running refresh takes precedence over a load-more.
        if(refreshLayout.isRefreshing()){
            refreshLayout.setRefreshing(false);
        }else{
            if(refreshLayout.isLoading()){
                refreshLayout.setLoading(false);
            }
        }
    }

    @Override
    public void onLoad() {
        page++;
        requestBills();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        emptyView.setVisibility(View.GONE);

        SwipeFooterView listFooter = new SwipeFooterView(context);

        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light, android.R.color.holo_blue_bright, android.R.color.holo_orange_light);
        refreshLayout.setOnRefreshListener(this);

        refreshLayout.setOnLoadListener(this);
        // The ListView is both the refresh layout's child and the host of the footer, which is
        // also added to the list below.
        refreshLayout.setChildView(listView);
        refreshLayout.setFooterView(listFooter);

        //上拉加载更多的底部布局
        listView.addFooterView(listFooter);

        billApi = new CourseApi(context);

        //延迟20毫秒显示下拉刷新动画
        Handler handler = new Handler(Looper.getMainLooper());
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                //开始刷新
                refreshLayout.setRefreshing(true);
                onRefresh();
            }
        };

        // The first refresh runs on the main thread 20 ms later. It turns the spinner on before
        // calling onRefresh, so OnResponseResults finds isRefreshing true and clears it.
        handler.postDelayed(runnable, 20);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View nativeView = inflater.inflate(R.layout.fragment_expense_bill, container, false);
        emptyView = nativeView.findViewById(R.id.student_expense_bill_id_empty_view);
        refreshLayout = (RefreshLayout) nativeView.findViewById(R.id.student_expense_bill_id_refreshlayout);
        listView = (ListView) nativeView.findViewById(R.id.student_expense_bill_id_listview);
        adapter = null;
        return nativeView;
    }


    @Override
    public void onRefresh() {
        //刷新重置页码
        page = 1;
        // Clearing here means the hasMore check for page 1 counts only bills gathered by this
        // request.
        bills.clear();
        requestBills();
    }
}
