/*
 * Shows a list of application records with pull-to-refresh and an empty-state view, and opens a
 * QR-code screen for a chosen record. The views are found in onCreateView, and onActivityCreated
 * then wires the refresh listener, creates the request object and starts a refresh. A refresh also
 * starts whenever the fragment becomes visible. onRefresh and the response callback have empty
 * bodies here. The protected fields and the updateEmptyView and refreshAdapter helpers give
 * subclasses the record list, views and request object to fill in and display.
 */
package com.jalraria.doctor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.api.InstallmentApi;
import com.jalraria.doctor.app.activity.M2_QrCodeActivity;
import com.jalraria.doctor.app.adapter.M0_ApplyRecordsAdapter;
import com.jalraria.doctor.app.bean.jfx.InstallmantApply;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.view.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class ApplyRecordsFragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener, M0_ApplyRecordsAdapter.OnApplyRecordListener,
        ResponseResultInterface {

    protected InstallmentApi applyRecordsRequest;
    /**
     * Starts empty and is shared with the adapter, which receives this same list on creation and
     * on every later update.
     */
    protected List<InstallmantApply> applyRecords = new ArrayList<>();
    protected RefreshLayout refreshLayout;
    protected ListView listView;
    private M0_ApplyRecordsAdapter adapter;
    private View emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_apply_records, container, false);
        emptyView = view.findViewById(R.id.empty);
        refreshLayout = (RefreshLayout) view.findViewById(R.id.swipe_container);
        listView = (ListView) view.findViewById(R.id.list_view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The empty view is shown before any data arrives, so the screen is not blank while the
        // first refresh runs.
        emptyView.setVisibility(View.VISIBLE);
        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light,
                android.R.color.holo_blue_bright, android.R.color.holo_orange_light);
        refreshLayout.setOnRefreshListener(this);
        applyRecordsRequest = new InstallmentApi(context);
        // The spinner is turned on by hand, because calling onRefresh directly does not trigger
        // the swipe gesture's own indicator.
        refreshLayout.setRefreshing(true);
        onRefresh();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // refreshLayout stays null until onCreateView runs, so a visibility hint that arrives
        // before the view exists is ignored rather than dereferencing null.
        if (isVisibleToUser && refreshLayout != null) {
            refreshLayout.setRefreshing(true);
            onRefresh();
        }
    }


    @Override
    public void onRefresh() {

    }


    @Override
    public void OnResponseResults(int requestCode, Object returnData) {

    }

    protected void updateEmptyView(boolean visible) {
        // The visibility is only changed when it differs from the requested state, so repeated
        // calls with the same flag do nothing.
        if (visible && emptyView.getVisibility() != View.VISIBLE) {
            emptyView.setVisibility(View.VISIBLE);
        } else if (!visible && emptyView.getVisibility() == View.VISIBLE) {
            emptyView.setVisibility(View.GONE);
        }
    }

    protected void refreshAdapter() {
        // The adapter is created and attached once, on the first call. Later calls pass the
        // current list to updateDatas instead of setting a new adapter.
        if (adapter != null) {
            adapter.updateDatas(applyRecords);
        } else {
            adapter = new M0_ApplyRecordsAdapter(context, applyRecords, this);
            listView.setAdapter(adapter);
        }
    }

    @Override
    public void onApplySign(InstallmantApply applyRecord) {

    }

    @Override
    public void onQrCodeClick(InstallmantApply applyRecord) {
        Intent intent = new Intent(context, M2_QrCodeActivity.class);
        // The record's identity goes under "key_1", which M2_QrCodeActivity reads from the intent.
        intent.putExtra("key_1", applyRecord.getIdentity());
        startActivity(intent);
    }
}
