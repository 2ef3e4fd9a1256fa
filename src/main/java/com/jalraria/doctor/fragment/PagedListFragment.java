/*
 * Adds page-by-page loading on top of ApplyRecordsFragment. onLoad advances pageIndex and fetches
 * that page, while onRefresh fetches page 1 again; both use code 6223 and end in
 * OnResponseResults. There, the size of the shared applyRecords list decides whether more pages
 * exist and whether the empty view shows.
 */
package com.jalraria.doctor.fragment;

import android.os.Bundle;

import com.jalraria.doctor.app.view.RefreshLayout;
import com.jalraria.doctor.app.view.SwipeFooterView;
import com.jalraria.doctor.task.RequestTask;

public class PagedListFragment extends ApplyRecordsFragment implements RefreshLayout.OnLoadListener {
	/**
	 * 默认请求第一页
	 */
	private int     pageIndex   = 1;
    
    /**
     * 加载列表数据
     */
    private void loadData(final boolean isRefresh) {
        // loadApplies fills applyRecords for pageIndex with isRefresh passed through; its boolean
        // result tells OnResponseResults whether the page had data.
        new RequestTask(context, 6223, this){

            @Override
            public Object executeRunnableRequestData() {
                boolean result = applyRecordsRequest.loadApplies(pageIndex, applyRecords, isRefresh);
                return result;
            }};
    }

	@Override
	public void OnResponseResults(int arg0, Object arg1) {
		super.OnResponseResults(arg0, arg1);
		boolean hasData = (Boolean) arg1;
        refreshAdapter();
		if (refreshLayout.isRefreshing()) {
			refreshLayout.setRefreshing(false);
		} else if (refreshLayout.isLoading()) {
			refreshLayout.setLoading(false);
		}
		// onLoad already incremented pageIndex, so an empty page steps it back and the same page
		// is asked for next time.
		if (!hasData && pageIndex > 1) {
			pageIndex -- ;
		}
		// 判断是否还有更多数据
		int pageSize = applyRecordsRequest.getPageSize();
		int dataSize = applyRecords.size();
		// More data is expected only while every loaded page was full; e.g. with pageSize 10 at
		// page 2, 20 records keeps loading on and 15 stops it.
		if (pageIndex * pageSize == dataSize) {
			refreshLayout.updateHasMore(true);
		} else {
			refreshLayout.updateHasMore(false);
		}
	    if (dataSize == 0) {
            updateEmptyView(true);
        } else {
            updateEmptyView(false);
        }
	}

	@Override
	public void onLoad() {
		pageIndex++ ;
		loadData(false);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// init footer view
		SwipeFooterView footerView = new SwipeFooterView(context);
		refreshLayout.setOnLoadListener(this);
		refreshLayout.setChildView(listView);
		refreshLayout.setFooterView(footerView);
		listView.addFooterView(footerView);
	}
	
	@Override
	public void onRefresh() {
		if (pageIndex != 0) {
			pageIndex = 1;
		}
		loadData(true);
	}
}
