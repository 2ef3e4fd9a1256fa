/*
 * Shows a month calendar for choosing a visit date. Each title update fetches the user's own
 * schedule for the visible span in a RequestTask, and the calendar is redrawn when the result is
 * true.
 */
package com.jalraria.doctor.app.activity;

import android.os.Bundle;

import com.jalraria.doctor.api.SchedulingApi;
import com.jalraria.doctor.app.bean.MyMonth;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.utils.AppConstants;
import com.jalraria.doctor.task.RequestTask;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Vector;

public class I6_SelectDateActivity extends MonthCalendarActivity implements ResponseResultInterface {

	@Override
	public void OnResponseResults(int taskTag, Object results) {
		Boolean isSucc = (Boolean)results; 
		if(isSucc) refreshAdapter();
	}

	@Override
	protected void updateTitle(long start, final Vector<MyMonth> months) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(start);
		
		SimpleDateFormat format = AppConstants.dateTimeFormat;
		final String startText = format.format(calendar.getTime());
		
		// The end is start plus visibleWindowSize + 1 months, minus one second. For a start of 1
		// March 00:00:00 and a visibleWindowSize of 2, this gives 31 May 23:59:59.
		calendar.add(Calendar.MONTH, visibleWindowSize + 1);
		calendar.add(Calendar.SECOND, -1);
		final String endText = format.format(calendar.getTime());
		
		// Tag 0, with this activity passed as the callback that receives the result in
		// OnResponseResults.
		new RequestTask(context, 0, this) {
			@Override
			public Object executeRunnableRequestData() {
				return SchedulingApi.fetchMonthArrangesForSelf(I6_SelectDateActivity.this.context, startText, endText, months);
			}
		};
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		titleBar.titleView.setText("回访日期");
	}

}
