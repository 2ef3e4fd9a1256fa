/*
 * Shows a paged, filterable appointment list inside H7_AppointmentSearchActivity, which
 * requestAppointments casts its context to in order to hide that activity's search keyboard.
 * onCreate reads the arguments, onCreateView binds the views, and onActivityCreated captures the
 * context and runs setupViews, which fills the shared filterAppointment and creates the
 * repository; no request can run before that. Every filter, refresh or load-more path changes
 * filterAppointment, keyword, pageNo or refreshMode and then calls requestAppointments. That
 * method starts a RequestTask with this fragment as its result callback. OnResponseResults reads
 * refreshMode to decide whether to clear or append rows, then resets refreshMode to 0.
 */
package com.jalraria.doctor.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.api.AppointmentApi;
import com.jalraria.doctor.app.activity.H3_AppointmentDetailActivity;
import com.jalraria.doctor.app.activity.H4_AppointmentRemarkersActivity;
import com.jalraria.doctor.app.activity.H7_AppointmentSearchActivity;
import com.jalraria.doctor.app.adapter.H0_AppointmentListAdapter;
import com.jalraria.doctor.app.basedata.CurrentClinicPrivileges;
import com.jalraria.doctor.app.bean.Appointment;
import com.jalraria.doctor.app.bean.ClinicInfo;
import com.jalraria.doctor.app.callinterface.ObjectCallback;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.utils.PermissionHelper;
import com.jalraria.doctor.app.utils.PermissionRequester;
import com.jalraria.doctor.app.view.RefreshLayout;
import com.jalraria.doctor.app.view.SwipeFooterView;
import com.jalraria.doctor.task.RequestTask;

import java.util.ArrayList;

/**
 * 预约列表的Fragment
 */
public class AppointmentListFragment2 extends Fragment implements AdapterView.OnItemClickListener, ResponseResultInterface, SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener, ObjectCallback {

    /**
     * Created in setupViews, so it stays null until onActivityCreated has run.
     */
    private AppointmentApi repository;

    private final int requestMode = 2;
    private Context context;

    private ListView listView;                      //ListView：显示预约列表
    private View emptyView;                         // 空界面显示
    private H0_AppointmentListAdapter adapter;      //预约显示列表的适配器


    private RefreshLayout refreshLayout;
    private SwipeFooterView footerView;

    /**
     * Sent unchanged with every query; filterByKeyword sets it and reloads, setKeyword only stores
     * it.
     */
    private String keyword;
    // 1=下拉刷新,2=加载更多
    private int refreshMode = 0;

    /**
     * The single search-criteria object: setupViews seeds it and the filter methods mutate it in
     * place, and each request reads its state at that moment.
     */
    private Appointment filterAppointment = new Appointment();

    /**
     * Read from the "customer_detail" argument (default true) and forwarded to the detail screen.
     */
    private boolean customerDetail = true;

    // 页码
    private int pageNo = 1;

    /**
     * Taken from the arguments and copied into filterAppointment only once, in setupViews;
     * filterByTime writes the filter directly and leaves these fields alone.
     */
    private String startTime;
    private String endTime;

    /**
     * Passed both to the query and to the adapter; nothing in this fragment changes it from false.
     */
    private boolean hasRemark = false;

    /**
     * Becomes true once the calendar permission is granted, which stops onResume from asking
     * again.
     */
    private boolean customerLoaded;
    PermissionHelper permissionHelper;

    /**
     * Always a first-page style request: the pull-refresh spinner is shown instead of the footer
     * progress.
     */
    private void loadData(){
        requestAppointments(false);
    }

    private void setupViews(){
        // 设置预约的诊所
        ClinicInfo clinicInfo = UserSession.getCurrentClinic();
        filterAppointment.setClinic(clinicInfo);

        // Without privilege 10605 the list is limited to the current clinic's own doctor id. If a
        // sender id exists it is comma-joined to it, so koalaid "A" with senderid "B" gives "A,B".
        if(!CurrentClinicPrivileges.hasPrivilege10605()) {
            // 设置预约的主治医生
            String senderid = UserSession.getCurrentClinic().getSenderid();
            String mainDoctorId;
            if (TextUtils.isEmpty(senderid)) {
                mainDoctorId = UserSession.getCurrentClinic().getKoalaid();
            } else {
                mainDoctorId = UserSession.getCurrentClinic().getKoalaid() + "," + senderid;
            }
            filterAppointment.getDoctor().setDoctorid(mainDoctorId);
        }
        // 设置预约的状态
        filterAppointment.setStatus(-100);
        filterAppointment.setStarttime(startTime);
        filterAppointment.setEndtime(endTime);

        // footerview
        footerView = new SwipeFooterView(context);
        footerView.setLayoutBg(R.color.list_item_bg_normal);
        footerView.reset();

        listView.setOnItemClickListener(this);
        //添加脚View
        listView.addFooterView(footerView);

        //refreshLayout
        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light, android.R.color.holo_blue_bright, android.R.color.holo_orange_light);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
        // The refresh layout needs both the footer and the list it wraps before it can drive
        // load-more.
        refreshLayout.setFooterView(footerView);
        refreshLayout.setChildView(listView);

        repository = new AppointmentApi(context);
    }

    /**
     * Must run in onCreateView, before setupViews uses these views.
     */
    private void bindViews(View view){
        refreshLayout = (RefreshLayout) view.findViewById(R.id.pull_refresh_layout);                    // 下拉刷新控件
        listView = (ListView) view.findViewById(R.id.lv_appointmentlist_unom);                          // 预约列表
        emptyView = view.findViewById(R.id.appointmentlist_unom_empty_view);                            // 空view
    }

    /**
     * The first batch creates the adapter with the clinic id, hasRemark and this fragment as its
     * row callback; later batches are appended. Any clearing for a refresh has already happened in
     * OnResponseResults.
     */
    private void showAppointments(ArrayList<Appointment> appointmentList){
        if(this.adapter != null){
            this.adapter.addDataSet(appointmentList);
        }else {
            this.adapter = new H0_AppointmentListAdapter(this.context, UserSession.getCurrentClinic().getClinicid(), appointmentList, R.layout.h0_appointment_item_unom, this.hasRemark,this,true);
            this.listView.setAdapter(this.adapter);
            this.adapter.notifyDataSetChanged();
        }
    }
    /**
     * 加载预约列表信息
     * @param isLoading 入参： true为加载更多，不显示下拉刷新进度；false显示下拉刷新进度
     */
    public void requestAppointments(final boolean isLoading){
        // 隐藏键盘
        CommonUtils.hideKeyboard(((H7_AppointmentSearchActivity)context).searchEdit);
        // Load-more (isLoading true) shows the footer's progress, so the top spinner is started
        // only for full reloads.
        if(!isLoading) {
            refreshLayout.setRefreshing(true);
        }

        // Uses result mode 0; the query reads filterAppointment, pageNo, hasRemark and keyword
        // when the task runs, not when it is created.
        new RequestTask(context,0,this){

            @Override
            public Object executeRunnableRequestData() {
                return repository.queryAppointmentsByCondition(filterAppointment,pageNo,hasRemark,keyword);
            }
        };
    }

    /** 按关键字筛选 */
    public void filterByKeyword(String keyword){
        // Rows are cleared at once so stale results vanish while the new query runs; pageNo
        // returns to 1 and refreshMode is left at 0, so the response takes the reset branch.
        if(adapter != null) {
            adapter.clearDataSet();
            adapter.notifyDataSetChanged();
        }

        this.keyword = keyword;
        this.pageNo = 1;
        loadData();
    }

    /** 筛选时间 */
    public void filterByTime(String startTime,String endTime){
        if(adapter != null) {
            adapter.clearDataSet();
            adapter.notifyDataSetChanged();
        }

        // Only the filter object changes; the startTime and endTime fields keep their argument
        // values.
        filterAppointment.setStarttime(startTime);
        filterAppointment.setEndtime(endTime);

        this.pageNo = 1;
        loadData();
    }

    /** 筛选医生 */
    public void filterByDoctor(String doctorId){
        if(adapter != null) {
            adapter.clearDataSet();
            adapter.notifyDataSetChanged();
        }

        // Replaces the privilege-based doctor id chosen in setupViews.
        filterAppointment.getDoctor().setDoctorid(doctorId);
        this.pageNo = 1;
        loadData();
    }

    public void setKeyword(String keyword){
        this.keyword = keyword;
    }

    /**
     * Status -100 is the starting value set in setupViews; any other status narrows the query the
     * same way as the other filters.
     */
    public void filterByStatus(int status){
        if(adapter != null) {
            adapter.clearDataSet();
            adapter.notifyDataSetChanged();
        }

        filterAppointment.setStatus(status);
        this.pageNo = 1;
        loadData();
    }

    /**
     * refreshMode 1 (pull refresh) and 0 (filter or initial load) clear the rows before showing
     * the new ones, and mode 2 (load more) appends them. For example, if page 3 returns null,
     * pageNo drops back to 2, so the next onLoad asks for page 3 again.
     */
    @Override
    public void OnResponseResults(int mode, Object results) {

        //mode=1表示是刷新数据，需要根据adapter的数据是否为null来判断是否要清空数据
        if(1 == this.refreshMode){
            if(null != this.adapter){
                this.adapter.clearDataSet();
            }

            this.refreshLayout.setRefreshing(false);
            this.refreshLayout.updateHasMore(false);

            // 将标志位恢复默认状态
            this.refreshMode = 0;
        //mode=2表示是加载更多
        }else if(2 == this.refreshMode){
            // 将标志位恢复默认状态
            this.refreshMode = 0;
            this.refreshLayout.setLoading(false);
            // 当返回结果为空的时候，就把当前的页码减一，同时更新footer为没有更多数据状态
            if(null == results) {
                this.pageNo --;
                this.refreshLayout.updateHasMore(false);
            }
        //mode=0时代表之前筛选的pageNo重置为1
        }else{
            this.refreshLayout.setRefreshing(false);

            //清空数据
            if(null != this.adapter) {
                this.adapter.clearDataSet();
            }
        }

        ArrayList<Appointment> appointmentList = (ArrayList<Appointment>)results;

        this.showAppointments(appointmentList);

        // Emptiness is judged on the adapter's whole data set, not just this batch, so a null
        // load-more page leaves earlier rows visible.
        if(null == adapter.getDataSet() || adapter.getDataSet().size() <= 0){
            emptyView.setVisibility(View.VISIBLE);
        }else{
            emptyView.setVisibility(View.GONE);
        }

        // A non-null page lets the layout recheck its footer after 500 ms, once the list has laid
        // out the new rows.
        if(appointmentList == null) {
            this.refreshLayout.updateHasMore(false);
        }else{
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.refreshFooterState();
                }
            }, 500);
        }
    }

    /**
     * Reloads only when the message's String tag equals the filter's current start time, so
     * messages for any other start time are ignored.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            String tag = (String)msg.obj;
            if(tag.equals(filterAppointment.getStarttime())) {
                refreshLayout.setRefreshing(true);
                //加载数据
                loadData();
            }
        }
    };


    /**
     * Row callback from the adapter; it only syncs the empty view with the adapter's count after a
     * row changes.
     */
    @Override
    public void onSucceeded(Object o, int position) {

        if(adapter.getCount() <= 0){
            emptyView.setVisibility(View.VISIBLE);
        }else{
            emptyView.setVisibility(View.GONE);
        }

    }

    /**
     * pageNo is raised and refreshMode set to 2 before the request, so the query fetches the next
     * page and the response is appended.
     */
    @Override
    public void onLoad() {
        pageNo ++;
        refreshMode = 2;
        requestAppointments(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set here rather than in onCreate, so anything using context must wait for
        // onActivityCreated.
        context = getActivity();

        setupViews();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 2 comes from the detail page and reloads from page 1;
        // code 3 comes from the remark page opened in onProgress.
        if(Activity.RESULT_OK == resultCode){
            if(2 == requestCode && data != null){
                onRefresh();
            }else //备注操作
                if(3 == requestCode && data != null){
                // The -1 default fails the range check; a valid position has its remark updated in
                // place without reloading.
                int positon = data.getIntExtra("position",-1);
                String remark = data.getStringExtra("remark");
                ArrayList<Appointment> dataSet = adapter.getDataSet();
                if(positon>=0&&positon <dataSet.size() ){
                    dataSet.get(positon).setRemark(remark);
                    adapter.notifyDataSetChanged();
                }
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // getArguments() is dereferenced directly, so the fragment must be created with an
        // arguments bundle.
        customerDetail = bundle.getBoolean("customer_detail",true);
        startTime = bundle.getString("starttime");
        endTime = bundle.getString("endtime");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.h0_appointment_list_unom, null);
        bindViews(view);
        return view;
    }

    /**
     * 点击事件：打开预约详情
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        ArrayList<Appointment> dataSet = adapter.getDataSet();
        // The row is looked up by id rather than position, and an id outside the data set is
        // ignored. The detail screen opens with request code 2, which triggers onRefresh when it
        // returns OK with data.
        if(null != dataSet && id >= 0 && id < dataSet.size()){
            Appointment appointment = dataSet.get((int)id);
            Intent intent = new Intent();
            intent.setClass(this.context, H3_AppointmentDetailActivity.class);
            intent.putExtra("appointment",appointment);
            intent.putExtra("customer_detail", customerDetail);
            startActivityForResult(intent,2);
        }
    }

    @Override
    public void onRefresh() {
        // Pull refresh and the detail-screen result both start again from page 1 in mode 1.
        this.pageNo = 1;
        this.refreshMode = 1;
        loadData();
    }

    @Override
    public void onFailed(Object o, int position) {

    }

    /**
     * Forwards results so the helper can invoke the callback passed in onResume.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(permissionHelper != null){
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Asks for the calendar permission on every resume until it has been granted once.
        if (!customerLoaded) {
            if (permissionHelper == null) {
                permissionHelper = PermissionHelper.newInstance();
            }
            permissionHelper.requestCalendar(null, this, false, new PermissionRequester.PermissionCallback() {
                @Override
                public void onGranted() {
                    customerLoaded = true;
                }

                @Override
                public void onDenied() {
                    customerLoaded = false;
                }
            });
        }
    }

    /**
     * Row callback that opens the remark editor, passing the row position so onActivityResult can
     * patch that row.
     */
    @Override
    public void onProgress(Object model, int position) {
        Intent intent = new Intent();
        Appointment appointment = (Appointment) model;
        intent.setClass(this.context, H4_AppointmentRemarkersActivity.class);
        intent.putExtra("position",position);
        intent.putExtra("appointment",appointment);
        startActivityForResult(intent,3);
    }
}
