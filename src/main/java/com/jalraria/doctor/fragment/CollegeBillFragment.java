/*
 * Shows bills grouped by month in an expandable list with pull-to-refresh. A refresh clears the
 * shared groups list and runs a task (message 6319) that fills it from ConsultOrderApi or
 * CourseApi, depending on offline. When that task answers, the adapter is rebuilt and the empty
 * view toggled. Clicking a collapsed group turns its name into a month range and runs a second
 * task (6320) that fills that group's bill list. expandedGroups holds the positions whose load is
 * still pending, so repeat clicks on them are ignored. setOffline has to be called before a
 * refresh for that refresh to use the chosen source.
 */
package com.jalraria.doctor.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.api.ConsultOrderApi;
import com.jalraria.doctor.api.CourseApi;
import com.jalraria.doctor.app.adapter.J12_CollegeBillAdapter;
import com.jalraria.doctor.app.bean.CollegeBill;
import com.jalraria.doctor.app.bean.CollegeBillGroup;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.utils.AppConstants;
import com.jalraria.doctor.app.view.PinnedListView;
import com.jalraria.doctor.app.view.RefreshLayout;
import com.jalraria.doctor.task.RequestTask;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CollegeBillFragment extends BaseFragment implements ResponseResultInterface, ExpandableListView.OnGroupClickListener, SwipeRefreshLayout.OnRefreshListener{
    private PinnedListView listView;
    private RefreshLayout refreshLayout;
    private View emptyView;
    /**
     * Shared with the group loaders, which receive it as an argument. The response handlers ignore
     * the returned result and redisplay this list instead.
     */
    private List<CollegeBillGroup> groups=new ArrayList<>(20);
    private J12_CollegeBillAdapter adapter;
    private CourseApi billService;
    /**
     * When true, the static ConsultOrderApi loaders are used; otherwise billService is used. It is
     * read each time a task runs its request.
     */
    private boolean offline;
    /**
     * Despite the name, holds the positions of groups whose bill request was started and has not
     * answered yet. onGroupClick refuses to start a second request for these.
     */
    private List<Integer> expandedGroups=new ArrayList<>(5);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.j12_fragment_college_bill2, container, false);
        listView=view.findViewById(R.id.bill_list);
        refreshLayout=view.findViewById(R.id.bill_list_refresh);
        emptyView=view.findViewById(R.id.empty_layout);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light,
                android.R.color.holo_green_light,
                android.R.color.holo_blue_bright,
                android.R.color.holo_orange_light);
        refreshLayout.setOnRefreshListener(this);
        listView.setOnGroupClickListener(this);
        billService=new CourseApi(context);
        // The first load is posted to the main thread 50 ms later instead of running inline. It
        // turns the refresh spinner on itself, because this load does not come from a swipe.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                onRefresh();
            }
        }, 50);
        emptyView.setVisibility(View.GONE);
    }

    private void loadGroupBills(final int groupIndex, final String startDate, final String endDate, final List<CollegeBill> bills){
        // Message type 6320 is not matched in OnResponseResults, so this separate callback does
        // the follow-up. It clears the pending mark for the group and redraws whatever bills were
        // added to its list.
        new RequestTask(getActivity(), 6320, new ResponseResultInterface() {
            @Override
            public void OnResponseResults(int messageType, Object result) {
                // Integer.valueOf forces List.remove(Object); passing the int would remove by
                // index instead.
                expandedGroups.remove(Integer.valueOf(groupIndex));
                refreshAdapter();
            }
        }){
            @Override
            public Object executeRunnableRequestData() {
                if(offline){
                    return ConsultOrderApi.loadCollegeBills(context, startDate, endDate, bills);
                }
                return billService.loadBillsInRange(startDate, endDate, bills);
            }
        };
    }

    private void loadGroups(){
        new RequestTask(getActivity(), 6319, this) {
            @Override
            public Object executeRunnableRequestData() {
                if(offline){
                    return ConsultOrderApi.loadCollegeBillGroups(context, groups);
                }
                return billService.loadBillGroups(groups);
            }
        };
    }

    /**
     * The adapter is created on the first response and reused after that, so later loads only push
     * the updated list.
     */
    private void refreshAdapter(){
        if(adapter != null){
            adapter.updateList(groups);
        }else{
            adapter=new J12_CollegeBillAdapter(context, groups);
            listView.setAdapter(adapter);
        }
    }

    public void setOffline(boolean offline) {
        this.offline = offline;
    }

    @Override
    public void OnResponseResults(int messageType, Object result) {
        // Only the group load is handled here. A new group list makes old positions meaningless,
        // so all pending marks are dropped.
        if(6319 == messageType){
            expandedGroups.clear();
            refreshAdapter();
            if(groups.size() == 0){
                emptyView.setVisibility(View.VISIBLE);
            }else{
                emptyView.setVisibility(View.GONE);
            }
            if(refreshLayout.isRefreshing()){
                refreshLayout.setRefreshing(false);
            }
        }
    }

    @Override
    public boolean onGroupClick(ExpandableListView arg0, View arg1,
                                int groupPosition, long arg3) {
        // Returning false lets ExpandableListView expand or collapse as usual, and true consumes
        // the click. An open group collapses without any request.
        if(listView.isGroupExpanded(groupPosition)){
            return false;
        }
        //仍在请求数据
        if(expandedGroups.contains(groupPosition)){
            return true;
        }
        // Reads the adapter's list; the local name shadows the field.
        List<CollegeBillGroup> groups = adapter.getDatas();
        List<CollegeBill> bills = groups.get(groupPosition).getBills();
        String yearMonth = groups.get(groupPosition).getName();
        String startDate = null, endDate = null;
        // A group with no name cannot be turned into a range, so the click is consumed and the
        // group stays closed.
        if (TextUtils.isEmpty(yearMonth)) {
            return true;
        }
        // Emptied before the request, so the loader fills it from scratch and the group does not
        // show its previous bills.
        bills.clear();

        // Names must match year, 年, month, 月. On a ParseException the dates stay null, and the
        // check below consumes the click.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月", Locale.getDefault());
        try {
            Date date = simpleDateFormat.parse(yearMonth);

            Calendar cale = Calendar.getInstance();
            cale.setTime(date);
            // Start is day 1 of the parsed month at 00:00:00. Adding one month and subtracting one
            // second gives the last day at 23:59:59, so 28-, 30- and 31-day months need no special
            // case.
            cale.set(Calendar.DAY_OF_MONTH, 1);
            cale.set(Calendar.HOUR_OF_DAY, 0);
            cale.set(Calendar.MINUTE, 0);
            cale.set(Calendar.SECOND, 0);
            startDate = AppConstants.dateTimeFormat.format(cale.getTime());

            cale.add(Calendar.MONTH, 1);
            cale.add(Calendar.SECOND, -1);
            endDate = AppConstants.dateTimeFormat.format(cale.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if(!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)){
            // Marked pending before the request starts. Returning false then opens the group at
            // once while its bills load.
            expandedGroups.add(groupPosition);
            loadGroupBills(groupPosition, startDate, endDate, bills);
            return false;
        }

        return true;
    }

    @Override
    public void onRefresh() {
        // Cleared first because the loader writes into this same list.
        groups.clear();
        loadGroups();
    }
}
