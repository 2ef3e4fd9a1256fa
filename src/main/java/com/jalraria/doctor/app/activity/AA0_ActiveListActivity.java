/*
 * Shows a paged, pull-to-refresh list of Active items held in the shared ActiveManager.
 * requestActives runs activeApi.loadActivePage for currentPage inside a RequestTask. The Boolean
 * result only signals success, and on success the rows are reread from ActiveManager into the
 * adapter. Pulling down resets to page 1 after clearing the stored list, while load-more advances
 * the page and steps it back if that load fails. The stored list is released in onDestroy.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.ActiveRemote;
import com.jalraria.doctor.app.adapter.AA0_ExtentionListAdapter;
import com.jalraria.doctor.app.bean.Active;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.dao.ActiveManager;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.view.RefreshLayout3;
import com.jalraria.doctor.app.view.SwipeFooterView;
import com.jalraria.doctor.task.RequestTask;

import java.util.ArrayList;

public class AA0_ActiveListActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener, RefreshLayout3.OnLoadListener, ResponseResultInterface {

    private ListView listView;
    private RefreshLayout3 refreshLayout;
    /**
     * The 1-based page to fetch next; onLoad advances it before requesting, and a failed load-more
     * undoes that.
     */
    private int currentPage = 1;
    private DialogHelper progressDialog;
    private View emptyView;
    private ActiveRemote activeApi;

    private void requestActives() {
        // Task id 0 is passed, but OnResponseResults treats every result the same way, whatever
        // its id.
        new RequestTask(context, 0, this) {

            @Override
            public Object executeRunnableRequestData() {
                return activeApi.loadActivePage(currentPage);
            }
        };
    }

    /**
     * Must run after initViews, since it wires listView and refreshLayout and uses the titleBar
     * set up there. The loading dialog shown here is dismissed only by a response that arrives
     * while neither refresh nor load-more is in progress.
     */
    private void initData() {
        progressDialog = new DialogHelper(this.activity);
        progressDialog.showLoadingWithText(getString(R.string.prompt_data_loading));

        listView.setOnItemClickListener(this);
        SwipeFooterView footerView = new SwipeFooterView(context);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
        refreshLayout.setChildView(listView);
        refreshLayout.setFooterView(footerView);
        
        titleBar.titleView.setText(getString(R.string.title_active));
        titleBar.showRightButton();
        titleBar.rightButton.setText(getString(R.string.actices));
        titleBar.rightButton.setOnClickListener(this);

        // The remote must exist before requestActives fetches the first page.
        activeApi= new ActiveRemote(context);
        requestActives();
    }

    private void initViews() {
        emptyView=this.findViewById(R.id.list_empty);
        listView = (ListView) this.findViewById(R.id.listView1);
        refreshLayout = (RefreshLayout3) findViewById(R.id.refreshLayout);
        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light,
                android.R.color.holo_green_light, android.R.color.holo_blue_bright,
                android.R.color.holo_orange_light);
        initTitleBar();
    }

    /**
     * Reuses the existing adapter with new data, creating and attaching one only on the first
     * successful load.
     */
    private void refreshList() {
        ArrayList<Active> actives = ActiveManager.getInstance().getActives();
        AA0_ExtentionListAdapter adapter = (AA0_ExtentionListAdapter) listView.getAdapter();
        if (adapter != null) {
            adapter.updateDatas(actives);
        } else {
            adapter = new AA0_ExtentionListAdapter(context, actives);
            listView.setAdapter(adapter);
        }
    }

    @Override
    public void OnResponseResults(int taskId, Object response) {
        // The response is unboxed as a Boolean success flag.
        Boolean result = (Boolean) response;
        if (result) {
            this.refreshList();
        } else {
            // Example: after page 2 has loaded, a load-more bumps currentPage to 3; if that fails
            // it drops back to 2, so the next load-more retries page 3.
            if (refreshLayout.isLoading()) {
                currentPage--;
            }
        }
        // The empty view shows when no adapter is attached yet, because no load has succeeded, or
        // when the adapter holds no rows; otherwise it hides.
        AA0_ExtentionListAdapter adapter=(AA0_ExtentionListAdapter)listView.getAdapter();
        if(adapter!=null){
            if(adapter.getDatas().size()==0){
                if(emptyView.getVisibility()!=View.VISIBLE){
                    emptyView.setVisibility(View.VISIBLE);
                }
            }else{
                if(emptyView.getVisibility()==View.VISIBLE){
                    emptyView.setVisibility(View.GONE);
                }
            }

        }else{
            if(emptyView.getVisibility()!=View.VISIBLE){
                emptyView.setVisibility(View.VISIBLE);
            }
        }
        // Stops whichever indicator started this request; if neither was active, this was the
        // initial load, so the dialog is dismissed.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        } else if (refreshLayout.isLoading()) {
            refreshLayout.setLoading(false);
        } else {
            progressDialog.dismiss2();
        }
    }

    @Override
    public void onLoad() {
        currentPage++;
        this.requestActives();
    }

    @Override
    public void onClick(View v) {
        if(CommonUtils.isRapidRepeatTwoHundredMs()){
            return;
        }
        if (v.getId() == titleBar.rightButton.getId()) {
            Intent intent = new Intent(this, AA22_ExtentionResultActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.layout_active_listview);
        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared instance so a later visit starts with an empty list.
        ActiveManager.clearInstance();
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
        // Negative ids are ignored; otherwise the id indexes the adapter's data list directly to
        // pick the item passed to the detail screen.
        if (id >= 0) {
            ArrayList<Active> actives = ((AA0_ExtentionListAdapter) listView.getAdapter()).getDatas();
            Active active = actives.get((int) id);
            Intent intent = new Intent(context, AA1_ActiveDetailActivity.class);
            intent.putExtra("key_1", active);
            startActivity(intent);
        }
    }

    @Override
    public void onRefresh() {
        // Clears the stored list before refetching page 1 so old rows are not kept alongside the
        // new ones.
        currentPage = 1;
        ArrayList<Active> actives = ActiveManager.getInstance().getActives();
        actives.clear();
        this.requestActives();
    }

}
