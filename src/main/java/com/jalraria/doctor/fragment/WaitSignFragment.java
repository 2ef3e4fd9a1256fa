/*
 * Loads records into applyRecords through loadVideoApplies on each refresh, with no paging. After
 * each response it redraws the list, stops the refresh spinner, toggles the empty view and reports
 * the record count to an optional listener.
 */
package com.jalraria.doctor.fragment;

import com.jalraria.doctor.app.adapter.M0_RecordsPagerAdapter;
import com.jalraria.doctor.task.RequestTask;

public class WaitSignFragment extends ApplyRecordsFragment {
    /**
     * Optional; while null, the count is not reported.
     */
    private M0_RecordsPagerAdapter.OnApplyRecordsListener listener;
    
    @Override
    public void OnResponseResults(int arg0, Object arg1) {
        refreshAdapter();
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        if (applyRecords.size() == 0) {
            updateEmptyView(true);
        } else {
            updateEmptyView(false);
        }
        if (listener != null) {
            // Runs after the empty view is updated; e.g. an empty result reports 0.
            listener.onWaitSignRecordsChanged(applyRecords.size());
        }
    }
    
    @Override
    public void onRefresh() {
        new RequestTask(context, 6223, this){

            @Override
            public Object executeRunnableRequestData() {
                // loadVideoApplies fills applyRecords. The Boolean it returns is not read in
                // OnResponseResults.
                return applyRecordsRequest.loadVideoApplies(applyRecords);
            }};
    }
    public void setListener(M0_RecordsPagerAdapter.OnApplyRecordsListener listener) {
        this.listener = listener;
    }
}
