/*
 * Shows the current clinic's doctors ranked over the time window and rank type given in the
 * intent, with a title and a click flag that is passed on to the adapter. onCreate sets a default
 * title, reads the extras (which may replace it), looks up the views and starts the first load.
 * Each load is a RequestTask with action 800507 that hands the shared doctors list to
 * BusinessRequest.loadDoctorList. OnResponseResults then stops the spinner and the dialog and
 * redraws from doctors.
 */
package com.jalraria.doctor.app.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.BusinessRequest;
import com.jalraria.doctor.app.adapter.B3_DoctorRankListAdapter;
import com.jalraria.doctor.app.bean.ClinicInfo;
import com.jalraria.doctor.app.bean.DoctorInfo;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.view.RefreshLayout;
import com.jalraria.doctor.task.RequestTask;

import java.util.ArrayList;

public class B3_DoctorRankActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        ResponseResultInterface
{

    //安卓控件常量
    private TextView titleView;
    private TextView headerView;
    private ListView listView;
    private View emptyView;
    private RefreshLayout refreshLayout;

    //定义变量
    private int rankType = 0;
    private String clinicId;
    private String startTime;
    private String endTime;
    private ArrayList<DoctorInfo> doctors;
    /**
     * From "is_canclick", true if absent; it is only passed to the adapter.
     */
    private boolean canClick = true;
    private String title;


    //定义私有成员
    private DialogHelper loadingDialog;
    private B3_DoctorRankListAdapter rankAdapter;


    //private方法

    //初始化view
    private void initView()
    {
        findViewById(R.id.header_right_button).setVisibility(View.GONE);
        titleView = (TextView) findViewById(R.id.title_bar3_center_text);
        headerView = (TextView) findViewById(R.id.title_bar3_back_text);
        headerView.setText(getString(R.string.back));
        listView = (ListView) findViewById(R.id.act_doctor_rank_listview);
        emptyView = findViewById(R.id.ui_no_result_include);
        refreshLayout = (RefreshLayout) findViewById(R.id.doctor_rank_view_refresh);
        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light,
                android.R.color.holo_blue_bright, android.R.color.holo_orange_light);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setChildView(listView);
    }

    //加载排行列表
    private void loadDoctorRank()
    {
        // Action 800507 is the only one this activity issues, so OnResponseResults does not check
        // the action number.
        new RequestTask(mContext, 800507, this)
        {
            @Override
            public Object executeRunnableRequestData()
            {
                ClinicInfo clinicInfo = UserSession.getCurrentClinic();
                return BusinessRequest.loadDoctorList(B3_DoctorRankActivity.this.mContext, clinicId, null,
                        startTime, endTime, rankType, clinicInfo.getIsprofessional(), doctors);
            }
        };

    }

    //取出intent数据
    private void readIntentExtras()
    {
        rankType = getIntent().getIntExtra("type", 0);
        startTime = getIntent().getStringExtra("starttime");
        endTime = getIntent().getStringExtra("endtime");
        // A missing "title" extra keeps the default set in onCreate.
        if (getIntent().getStringExtra("title") != null) {
            title = getIntent().getStringExtra("title");
        }
        canClick = getIntent().getBooleanExtra("is_canclick", true);
        // Created here, so bindData, which shows it, must run after this method.
        loadingDialog = new DialogHelper(activity);
        doctors = new ArrayList<DoctorInfo>();
        clinicId = UserSession.getCurrentClinic().getClinicid();
    }

    //加载数据
    private void bindData()
    {
        // The title is the intent or default title followed by the doctor-rank suffix.
        titleView.setText(title + getString(R.string.doctor_rank_title));
        loadingDialog.showLoading();
        loadDoctorRank();
    }

    private void refreshRankList()
    {
        // An empty or null result shows the no-result view and leaves any existing adapter
        // untouched.
        if (doctors == null || doctors.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        emptyView.setVisibility(View.GONE);

        // The adapter is built once, with its date parsed from startTime at that moment; later
        // loads only update its list.
        if (rankAdapter == null) {
            rankAdapter = new B3_DoctorRankListAdapter(doctors, mContext, rankType, canClick);
            rankAdapter.setMdate(CommonUtils.parseDateTime(startTime));
            listView.setAdapter(rankAdapter);
        } else {
            rankAdapter.updateList(doctors);
        }
    }
    //public项目

    @Override
    public void onRefresh()
    {
        loadDoctorRank();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_rank);
        // Default title, replaced in readIntentExtras when the intent carries one.
        title = getString(R.string.customer_count);
        readIntentExtras();
        initView();
        bindData();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    public void OnResponseResults(int action, Object booleanValue)
    {
        // Runs for any reply, so both the pull-to-refresh spinner and the initial loading dialog
        // end here.
        refreshLayout.setRefreshing(false);
        loadingDialog.dismissQuietly();
        refreshRankList();
    }
}
