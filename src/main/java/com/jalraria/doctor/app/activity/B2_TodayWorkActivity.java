/*
 * Lists today's work items for the current clinic, with pull-to-refresh. onCreate sets up the
 * empty list, a loading dialog and the optional user filter, then binds the views. Every onResume
 * and every swipe refresh starts a request that is given the shared workList and the filter.
 * OnResponseResults then closes the dialog, stops the refresh spinner, shows the empty view when
 * workList has no items and hands workList to the adapter.
 */
package com.jalraria.doctor.app.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.BusinessRequest;
import com.jalraria.doctor.task.RequestTask;
import com.jalraria.doctor.app.adapter.B2_TodayWorkListAdapter;
import com.jalraria.doctor.app.basedata.CurrentClinicPrivileges;
import com.jalraria.doctor.app.bean.TodayWorkBean;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.dao.UserSession;

import java.util.ArrayList;
import java.util.List;

/**
 * 今日工作-列表页
 */
public class B2_TodayWorkActivity extends BaseActivity implements ResponseResultInterface, SwipeRefreshLayout.OnRefreshListener {
    private ListView listView;

    /**
     * This list is created once and passed to every request. It is what the response handler
     * reads.
     */
    private List<TodayWorkBean> workList;
    private B2_TodayWorkListAdapter adapter;

    private DialogHelper progressDialog;

    /**
     * A comma-separated id filter passed to the request. It is only set when the clinic lacks
     * privilege 10006 and stays null otherwise.
     */
    private String userIds;

    private View emptyView;

    private TextView titleView, subTitleClinicName;             
    
    private SwipeRefreshLayout refreshLayout;

    @Override
    public void OnResponseResults(int taskId, Object result) {
        progressDialog.dismissQuietly();//加载失败也直接关闭加载框
        refreshLayout.setRefreshing(false);
        // The response reads the shared workList rather than the result argument, so the empty
        // view reflects whatever the request left in that list.
        if (workList.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
        adapter.updateList(workList);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.b_2_today_list);
        initData();
        initView();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, including the first one after onCreate, so the list reloads
        // whenever the screen comes back to the front.
        loadRemoteData();
    }

    private void initData() {
        workList = new ArrayList<TodayWorkBean>();
        progressDialog = new DialogHelper(activity);
        // The dialog is shown once here and closed by the first response.
        progressDialog.showLoading();
        if(CurrentClinicPrivileges.lacksPrivilege10006()) {
            String senderId = UserSession.getCurrentClinic().getSenderid();
            // Without a sender id, only the koala id is used. With one, the two are joined, so
            // "k1" and "s2" give "k1,s2".
            if(TextUtils.isEmpty(senderId)) {
                userIds = UserSession.getCurrentClinic().getKoalaid();
            } else {
                userIds = UserSession.getCurrentClinic().getKoalaid() + "," + senderId;
            }
        }
    }

    private void initView() {
    	this.findViewById(R.id.dateconditionparent).setVisibility(View.GONE);
        titleView = (TextView) this.findViewById(R.id.title_view);
        titleView.setText(this.getString(R.string.b_2_title_today_work));    // 更改标题
        subTitleClinicName = (TextView) this.findViewById(R.id.clinic_name);
        subTitleClinicName.setText(this.getString(R.string.b_2_clinic_name_xxx));
        
        refreshLayout = (SwipeRefreshLayout) this.findViewById(R.id.swipe_container);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light, 
        		android.R.color.holo_blue_bright, android.R.color.holo_orange_light);
        emptyView = this.findViewById(R.id.empty_view);
        listView = (ListView) this.findViewById(R.id.appoint_list_view);
        adapter = new B2_TodayWorkListAdapter(context);
        listView.setAdapter(adapter);
    }
    
    
    private void loadRemoteData() {
        // The anonymous subclass provides the request body. It passes the clinic id, the shared
        // workList and the current userIds value.
        new RequestTask(context, 3601, this) {
            @Override
            public Object executeRunnableRequestData() {
                return BusinessRequest.loadTodayWorkList(B2_TodayWorkActivity.this.context,
                		UserSession.getCurrentClinic().getClinicid(),
                		workList, userIds);
            }

        };
    }

	@Override
	public void onRefresh() {
		// A pull-to-refresh reuses the same load as onResume. Its response turns the spinner off.
		loadRemoteData();
	}
}
