/*
 * Lists payment types for the current clinic in a pull-to-refresh ListView. onCreate reads the
 * time range from the arguments, onActivityCreated starts the first request, and onRefresh starts
 * another from page 0. Each request builds its parameters from UserSession's current clinic and
 * calls BusinessRequest.getPayTypes. OnResponseResults uses loadMode to stop the right indicator
 * and clear old rows, showPayTypes then appends the returned list or creates the adapter around
 * it, and the empty view appears when no rows remain.
 */
package com.jalraria.doctor.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.api.BusinessRequest;
import com.jalraria.doctor.task.RequestTask;
import com.jalraria.doctor.app.adapter.B2_IncomeTypeAdapter;
import com.jalraria.doctor.app.basedata.CurrentClinicPrivileges;
import com.jalraria.doctor.app.bean.B2_PayType;
import com.jalraria.doctor.app.bean.ClinicInfo;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.view.RefreshLayout;

import java.util.List;

/**
 * 支付方式列表
 *
 */
public class IncomeTypeFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,ResponseResultInterface {

    private RefreshLayout refreshLayout;
    private ListView listView;
    private View emptyView;
    private B2_IncomeTypeAdapter adapter;
    private Context activityContext;

    private int pageIndex;
    /**
     * onRefresh sets this to 1, and it goes back to 0 once the matching response has been handled.
     */
    private int loadMode=0;//0:新加        1下啦刷新      2上啦加载
    private String startTime;
    private String endTime;


    public IncomeTypeFragment(){
        this.pageIndex = 0;
    }

    private void loadIncomeTypes(){
        new RequestTask(activityContext,0,this) {
            @Override
            public Object executeRunnableRequestData() {
                ClinicInfo clibasicinfo =UserSession.getCurrentClinic();
                clibasicinfo.getRttype();
                String courseType=null;
                // courseType carries the clinic's getKoalaid value only when hasPrivilege10802
                // returns false; otherwise it stays null.
                boolean iscontainkoala=CurrentClinicPrivileges.hasPrivilege10802()?false:true;
                if(iscontainkoala)
                    courseType=clibasicinfo.getKoalaid();
                // The page index and the time range from the arguments are sent along with the
                // clinic id and its isprofessional value.
                return  BusinessRequest.getPayTypes(activityContext,clibasicinfo.getClinicid(),courseType, null,startTime,endTime,pageIndex,clibasicinfo.getIsprofessional());
            }
        };
    }

    private void bindViews(View rootView) {
        emptyView = (View) rootView.findViewById(R.id.income_type_emptyview);

        listView = (ListView) rootView.findViewById(R.id.income_type_listview);
        refreshLayout = (RefreshLayout) rootView.findViewById(R.id.income_type_refreshlayout);

        /* 设置刷新组件的颜色变换 */
        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light,
                android.R.color.holo_blue_bright, android.R.color.holo_orange_light);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setChildView(listView);
    }

    private void showPayTypes(List<B2_PayType> payTypes){
        // An existing adapter has the new rows appended to it, so a refresh has to clear it first.
        if(adapter!=null){
            adapter.addDataSet(payTypes);
        }else{
            adapter=new B2_IncomeTypeAdapter(activityContext,payTypes);
            listView.setAdapter(adapter);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts the first load once the view has been created.
        loadIncomeTypes();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activityContext = getActivity();
        // Arguments must be set before onCreate, because getString is called on them directly.
        Bundle bundle = getArguments();
        bundle.getInt("type");

    startTime = bundle.getString("starttime");
    endTime = bundle.getString("endtime");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_income_type, null);
        bindViews(rootView);
        // Each new view gets a fresh adapter: the first response after this point builds one bound
        // to the new ListView.
        adapter = null;
        return rootView;
    }

    @Override
    public void onRefresh() {
        loadMode=1;
        // Starts again from page 0, which is the first page here, unlike the 1-based course lists.
        this.pageIndex = 0;
        loadIncomeTypes();
    }

    @Override
    public void OnResponseResults(int requestCode, Object reObj) {
        if(loadMode==1) {
            loadMode=0;
            refreshLayout.setRefreshing(false);
            // Clearing before showPayTypes makes the refreshed page replace the old rows instead
            // of being appended to them.
            if(adapter!=null)
                adapter.clearDataset();
        }
        else if(loadMode==2)
        {
            loadMode=0;
            refreshLayout.setLoading(false);
            // A null result from a load-more steps pageIndex back.
            if(reObj==null)
                this.pageIndex--;
        }
        showPayTypes((List<B2_PayType>)reObj);
        // The empty view is shown when there is no adapter or when its data set is null or empty.
        if(adapter!=null&&adapter.getDataSet()!=null&& adapter.getDataSet().size()>0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }
}
