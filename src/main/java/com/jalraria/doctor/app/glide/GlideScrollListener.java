/*
 * Pauses image requests while a list flings and resumes them once it stops, through the request
 * manager for the given context.
 */
package com.jalraria.doctor.app.glide;

import android.content.Context;
import android.widget.AbsListView;

public class GlideScrollListener implements AbsListView.OnScrollListener{
	
	private Context context;
	public GlideScrollListener(Context context) {
		this.context = context;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
		/* 快速滑动时暂停请求, 停留时恢复请求 */
		try {
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
	
				GlideRequestFactory.with2(context).pauseRequests();
				break;
	
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
	
				GlideRequestFactory.with2(context).resumeRequests();
				break;
	
			// Touch scrolling falls through to here and leaves requests in whatever state they
			// were in.
			default:
				break;
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}

}
