/*
 * Lists an appointment list for the month held in the hosting H0_AppointmentActivity's todayDate,
 * filtered by status, paged and drawn from the shared appointments list. onCreateView binds the
 * views, selects the unconfirmed filter and loads page 1. loadAppointments and cancelAppointment
 * start RequestTasks whose results return to OnResponseResults, tagged 800903 and 3671. The
 * adapter's row callbacks record the row index and either ask to cancel (onSucceeded) or open the
 * edit screen (onFailed, request 103). Their results then patch that row locally instead of
 * reloading. After every response, refreshNetIcon asks for a month count and posts it through
 * EventBus for the activity's icon.
 */
package com.jalraria.doctor.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import app.res.util.ToastUtils;

import com.jalraria.doctor.app.bean.EventBusBean;
import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.AppointmentApi;
import com.jalraria.doctor.app.activity.H0_AppointmentActivity;
import com.jalraria.doctor.app.activity.H1_AppointmentAddActivity;
import com.jalraria.doctor.app.adapter.H5_NewAppointmentListAdapter;
import com.jalraria.doctor.app.adapter.TextFilterListAdapter;
import com.jalraria.doctor.app.basedata.CurrentClinicPrivileges;
import com.jalraria.doctor.app.bean.Appointment;
import com.jalraria.doctor.app.callinterface.ObjectCallback;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.Logger;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.view.RefreshLayout;
import com.jalraria.doctor.app.view.SwipeFooterView;
import com.jalraria.doctor.task.RequestTask;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 网络预约的Fragment
 */
public class NetPageFragment extends BaseFragment implements ResponseResultInterface, ObjectCallback,
        SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener {

    /**
     * Set by a cast in onCreateView, so the fragment must be hosted in H0_AppointmentActivity; its
     * todayDate is both read for the query and written by the time filter.
     */
    private H0_AppointmentActivity appointmentActivity;
    /**
     * Built lazily on the first loadAppointments, so cancelAppointment checks it for null.
     */
    private DialogHelper loadingDialog;

    /**
     * The list the adapter shows through refreshEmptyState; it is handed to fetchAppointmentPage
     * together with pageNo, and is cleared here only when a filter is chosen.
     */
    private List<Appointment> appointments;
    private int pageNo = 1;

    private View emptyView;
    private RefreshLayout refreshLayout;
    private H5_NewAppointmentListAdapter adapter;
    private SwipeFooterView footerView;
    private View anchorView;
    private ListView listView;
    /**
     * Empty means no status filter; otherwise it holds a popup option text that is matched against
     * string resources with contains.
     */
    private String statusFilter = "";
    /**
     * Set by onSucceeded for the cancel flow; clickedIndex is the row to patch when mode 3671
     * returns true.
     */
    private Appointment selectedAppointment;
    private int clickedIndex;
    /**
     * Row recorded by onFailed and patched when request 103 returns; the size checks keep a stale
     * index from going out of range.
     */
    private int pendingIndex;
    private Dialog cancelDialog = null;

    /**
     * Result mode 3671 routes the outcome to the cancel branch of OnResponseResults; the loading
     * text is shown only if a load has already created the dialog.
     */
    private void cancelAppointment(final String scheduleId,final String thirdNo){
        if(loadingDialog != null ){
            loadingDialog.showLoadingWithText("预约取消中");
        }
        new RequestTask(context,3671,this){
            @Override
            public Object executeRunnableRequestData() {
                return AppointmentApi.reportCharging(NetPageFragment.this.context, UserSession.getCurrentClinic().getClinicid(), scheduleId,thirdNo);
            }
        };
    }

    /**
     * A null bundle leaves the fragment without arguments.
     */
    public static NetPageFragment newInstance(Bundle par) {
        NetPageFragment newFragment = new NetPageFragment();
        if(null != par){
            newFragment.setArguments(par);
        }
        return newFragment;
    }

    private void loadAppointments(final boolean showLoading) {
        if (loadingDialog == null) {
            loadingDialog = new DialogHelper(context);
        }
        // Any dialog still showing is dismissed first so a new load never stacks a second one.
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss2();
        }

        if(showLoading) {
            loadingDialog.showLoadingWithText(getSafeString(R.string.loading_hint));
        }

        new RequestTask(context,800903,this){
            @Override
            public Object executeRunnableRequestData() {
                // A detached fragment skips the query; the false result reads as "no more pages"
                // in OnResponseResults.
                if (NetPageFragment.this.isDetached()) {
                    return false;
                }
                // Builds the month range: if todayDate parses to the first of a month at 00:00:00,
                // adding a month and taking away 1000 ms gives that month's last second (March 1
                // 00:00:00 gives March 31 23:59:59). Date.setMonth rolls month 12 over into
                // January of the next year.
                Date date = CommonUtils.parseYearMonth(appointmentActivity.todayDate);
                Date endDate = new Date(date.getTime());
                endDate.setMonth(date.getMonth() + 1);
                endDate.setTime(endDate.getTime() - 1000);
                String starttime = CommonUtils.formatDateTime(date);
                String endtime = CommonUtils.formatDateTime(endDate);

                Logger.error("starttime" + starttime + "\n endtime" + endtime);
                //筛选
                String statusStr = null;
                // The filter is tested against unconfirmed, then confirmed, then cancelled, and
                // the first match gives codes "0", "2" or "3"; no match or an empty filter leaves
                // statusStr null.
                if(!TextUtils.isEmpty(statusFilter)){
                    if(statusFilter.contains(NetPageFragment.this.getSafeString(R.string.h0_unconfirm))){
                        statusStr = "0";
                    }else if(statusFilter.contains(NetPageFragment.this.getSafeString(R.string.h0_confirmed))){
                        statusStr = "2";
                    }else if(statusFilter.contains(NetPageFragment.this.getSafeString(R.string.h0_cancelled))){
                        statusStr = "3";
                    }
                }
                return AppointmentApi.fetchAppointmentPage(NetPageFragment.this.context, UserSession.getCurrentClinic().getClinicid(), starttime, endtime,statusStr,pageNo,appointments);
            }
        };
    }

    private void initList() {
        appointments = new ArrayList<Appointment>();
    }

    /**
     * The adapter is made once here; later data reaches it only through updateList in
     * refreshEmptyState.
     */
    private void bindViews(View view) {
        footerView = new SwipeFooterView(context);
        emptyView = view.findViewById(R.id.netappointment_empty_view);
        anchorView = view.findViewById(R.id.top_layout);
        refreshLayout = (RefreshLayout) view.findViewById(R.id.pull_refresh_layout);
        listView = (ListView) view.findViewById(R.id.intelligencelist_listview);
        //添加脚View
        listView.addFooterView(footerView);
        adapter = new H5_NewAppointmentListAdapter(getActivity(), this);
        listView.setAdapter(adapter);

        //refreshLayout
        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light, android.R.color.holo_blue_bright, android.R.color.holo_orange_light);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
        refreshLayout.setFooterView(footerView);
        refreshLayout.setChildView(listView);
    }

    public void showStatusFilter(View view,ImageView imageIcon, ImageView checkIcon, TextView textView){
        // Passing the status title as the last argument puts showFilterPopup in status mode, where
        // the first option clears the filter.
        showFilterPopup(view,imageIcon,checkIcon,textView,"全部;待确认;已确认;已取消",statusFilter, getSafeString(R.string.h5_net_status));
    }


    public void showTimeFilter(final View view, final ImageView imageIcon, final ImageView checkIcon, final TextView textView,String str) {
        // A null last argument puts showFilterPopup in time mode, where the chosen option is
        // written to the activity's todayDate.
        showFilterPopup(view,imageIcon,checkIcon,textView,str,this.appointmentActivity.todayDate,null);
    }

    //延迟刷新预约网络图标
    public void refreshNetIcon(){
        if(null!=listView){
            // After a 2-second delay, fetches this month's count with its own callback, so the
            // result never reaches this fragment's OnResponseResults. The count is cast to int and
            // posted with target "H0_AppointmentActivity" and key "updateNetAppointmentIcon".
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    new RequestTask(context,800903,new ResponseResultInterface() {
                        @Override
                        public void OnResponseResults(int mode, Object results) {
                            EventBus.getDefault().post(new EventBusBean<>("H0_AppointmentActivity","updateNetAppointmentIcon",(int)results));
                        }
                    }){
                        @Override
                        public Object executeRunnableRequestData() {
                            return AppointmentApi.countMonthAppointments(NetPageFragment.this.context,UserSession.getCurrentClinic().getClinicid());
                        }
                    };
                }
            },2000);
        }
    }

    /**
     * Falls back to the activity when context has not been set yet, and returns an empty string
     * while detached so callers need not check.
     */
    public String getSafeString(int resId) {
        if(context==null){
            context = getActivity();
        }
        if(context!=null) {
            return context.getString(resId);
        }else {
            return "";
        }
    }

    /**
     * Every result mode schedules an icon count refresh, stops both refresh indicators and hides
     * the loading dialog, even when a different request reported it.
     */
    @Override
    public void OnResponseResults(int mode, Object results) {
        // 刷新日历预约数标记
        refreshNetIcon();
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoading(false);
        if(loadingDialog!=null)
            loadingDialog.dismissQuietly();

        if(this.emptyView != null){
            this.emptyView.setVisibility((this.appointments != null && this.appointments.size() > 0) ? View.GONE : View.VISIBLE);
        }
        if(mode == 800903){
            refreshEmptyState();
            // For page loads the result is a Boolean "has more"; the footer is rechecked 500 ms
            // later so the list can lay out first.
            Boolean hasMore = (Boolean) results;
            if (!hasMore) {
                refreshLayout.updateHasMore(false);
            }else{
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.refreshFooterState();
                    }
                }, 500);
            }
        }else if(mode == 3671){
            // A successful cancel removes the row under the unconfirmed filter, since it no longer
            // matches. With no filter the row stays and is marked status 3. Under the other
            // filters the list is left unchanged.
            if(results!= null && (Boolean)results && selectedAppointment != null) {
                if(!TextUtils.isEmpty(statusFilter)) {
                    if (statusFilter.contains(getSafeString(R.string.h0_unconfirm))) {
                        if (this.appointments.size() > this.clickedIndex) {
                            this.appointments.remove(this.clickedIndex);
                        }
                    }
                }else{
                    if (this.appointments.size() > this.clickedIndex) {
                        appointments.get(clickedIndex).setStatus(3);
                    }
                }
                refreshEmptyState();
            }
        }else{
            // Any other result mode reloads page 1 without the loading dialog.
            pageNo = 1;
            loadAppointments(false);
        }
    }

    /**
     * Adapter row callback for cancelling; demo clinics are refused before anything is recorded.
     */
    @Override
    public void onSucceeded(Object o, int position) {
        if (UserSession.isDemoClinic()) {
            UserSession.showDemoClinicUnavailable(context);
            return;
        }
        selectedAppointment = (Appointment) o;
        clickedIndex = position;
        showCancelDialog(selectedAppointment);
    }

    /**
     * 显示筛选的Popup，并处理相关的逻辑
     *
     * @param view             锚点 popup滑动的位置
     * @param arrowView        popup下拉的箭头
     * @param iconView         checkBox
     * @param title            标题
     * @param filters          popup 选择的字符串列表
     * @param selected         选择的字符串
     */
    public void showFilterPopup(final View view, final ImageView arrowView, final ImageView iconView,
                                final TextView title, String filters, String selected,
                                final String other) {
        arrowView.setBackgroundResource(R.drawable.h0_rili_down);
        iconView.setVisibility(View.VISIBLE);
        final List<String> list = new ArrayList<String>();
        String[] strs = filters.split("\\;");
        for (String s : strs) {
            list.add(s);
        }
        final TextFilterListAdapter adapter = new TextFilterListAdapter(context, list);
        View popupView = LayoutInflater.from(context).inflate(R.layout.c12_social_popup, null);
        ListView listView = (ListView) popupView.findViewById(R.id.person_info_list);
        adapter.setSelect(selected);
        listView.setAdapter(adapter);
        int width = anchorView.getMeasuredWidth();
        int height = anchorView.getMeasuredHeight();
        final PopupWindow popupWindow = new PopupWindow(popupView, width, height, true);

        View maskView = popupView.findViewById(R.id.mask_view);
        maskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                arrowView.setBackgroundResource(R.drawable.h0_rili_up);
                iconView.setVisibility(View.GONE);
            }
        });
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.showAsDropDown(view, 0, 0);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
                if(!TextUtils.isEmpty(other)){
                    String filter = "";
                    // In status mode the first row means "no filter": the title returns to the
                    // label passed in and statusFilter becomes empty.
                    if(position == 0){
                        title.setText(other);
                        filter = "";
                    }else{
                        filter = list.get(position);
                        title.setText(filter);
                    }
                    statusFilter = filter;
                }else{
                    String filter = list.get(position);
                    title.setText(filter);
                    appointmentActivity.todayDate = filter;
                }
                popupWindow.dismiss();
                pageNo = 1;
                appointments.clear();
                refreshEmptyState();
                loadAppointments(true);
            }
        });
    }


    protected void showCancelDialog(final Appointment appointment) {

        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.l3_customer_dialog, null);
        cancelDialog = new Dialog(context, R.style.list_item_dialog_style);
        Window window = cancelDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
        //获取屏幕宽度
        int width = (int) (((Activity) context).getWindowManager().getDefaultDisplay().getWidth() * 0.75);

        windowParams.width = width;
        View cancelButton = dialogView.findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelDialog.dismiss();
            }
        });
        View deleteButton = dialogView.findViewById(R.id.delete_button);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The third-party number is concatenated into a String before it is sent with the
                // schedule identity.
                cancelAppointment(appointment.getScheduleidentity(),"" + appointment.getThirappno());
                cancelDialog.dismiss();
            }
        });
        View lineLayout = dialogView.findViewById(R.id.line_layout);
        lineLayout.setVisibility(View.GONE);
        TextView titleView = (TextView)dialogView.findViewById(R.id.title_view);
        titleView.setText(getSafeString(R.string.label_alert_title));
        TextView messageView = (TextView)dialogView.findViewById(R.id.message_view);
        messageView.setText("您确定要取消此条预约吗？");
        CommonUtils.applyDialogWindowStyle(window);
        cancelDialog.setCanceledOnTouchOutside(true);
        cancelDialog.addContentView(dialogView, windowParams);
        cancelDialog.show();
    }

    /**
     * Call after every change to appointments: it syncs the empty view and pushes the list to the
     * adapter.
     */
    public void refreshEmptyState() {
        if(this.emptyView != null){
            this.emptyView.setVisibility((appointments != null && appointments.size() > 0) ? View.GONE : View.VISIBLE);
        }

        if(this.adapter != null){
            adapter.updateList(this.appointments);
        }
    }


    @Override
    public void onLoad() {
        // pageNo is raised before the request, so fetchAppointmentPage receives the next page
        // number.
        pageNo++;
        loadAppointments(true);
    }

    @Override
    public void onProgress(Object o, int position) {
        //没用到
    }

    @Override
    public void onFailed(Object o, int position) {
        // Opening the edit screen needs privilege 10603 or 10606; demo clinics are refused first.
        if (UserSession.isDemoClinic()) {
            UserSession.showDemoClinicUnavailable(context);
            return;
        }
        if(!CurrentClinicPrivileges.hasPrivilege10603() && !CurrentClinicPrivileges.hasPrivilege10606()){
            ToastUtils.show(context, getSafeString(R.string.error_appointment_update_priviledge_absent), Toast.LENGTH_SHORT);
            return;
        }

        pendingIndex = position;
        Appointment appointment = (Appointment)o;
        Intent intent = new Intent();
        intent.putExtra("appointment",appointment);
        // Opens the add/edit screen with type 4 and key_1 true, and its result comes back under
        // request code 103.
        intent.putExtra("key_1",true);
        intent.putExtra("type",4);
        intent.setClass(this.context, H1_AppointmentAddActivity.class);
        startActivityForResult(intent,103);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data is ignored.
        if(null != data && Activity.RESULT_OK == resultCode){
            if(103 == requestCode){
                // 刷新日历预约数标记
                refreshNetIcon();
                // A confirmed edit removes the row under the unconfirmed filter, and with no
                // filter marks it status 2. Other filters leave the list as is.
                if (!TextUtils.isEmpty(statusFilter)) {
                    if (statusFilter.contains(getSafeString(R.string.h0_unconfirm)) &&  appointments.size() > pendingIndex) {
                        appointments.remove(pendingIndex);
                    }
                }else{
                    if ( appointments.size() > pendingIndex) {
                        Appointment appointment = appointments.get(pendingIndex);
                        if(null != appointment){
                            appointment.setStatus(2);
                        }
                    }
                }
                refreshEmptyState();
            }
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Order matters: the views and the list must exist before the first load, whose response
        // touches refreshLayout and appointments.
        appointmentActivity = (H0_AppointmentActivity) getActivity();
        View v = inflater.inflate(R.layout.h0_netappointment_listview, container, false);
        bindViews(v);
        initList();
        // The first load shows only unconfirmed appointments until another status is chosen.
        statusFilter = getSafeString(R.string.h0_unconfirm);
        loadAppointments(false);
        return v;
    }

    @Override
    public void onRefresh() {
        // Pull refresh starts again at page 1 with the loading dialog; the list itself is not
        // cleared here.
        pageNo = 1;
        loadAppointments(true);
    }

}
