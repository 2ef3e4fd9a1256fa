/*
 * Drives a visit screen in which a calendar selects a day and a three-page pager shows visit lists
 * for the day before, the selected day and the day after. Two filter lists of title/data maps are
 * built: visit status codes, and visitors whose entries depend on clinic privilege 10705. Filter
 * changes and date picks are pushed to all three VisitListFragment pages, and the pager always
 * snaps back to the middle page. Month markers load through revisitPresenter in a RequestTask, so
 * onCreate must create it before onResume calls onMonthShown. The previous and next callbacks open
 * the add/edit screen (request 20, whose OK result reloads the pages) or the search screen, each
 * given selectedTimeMillis.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import app.res.util.ToastUtils;

import com.jalraria.doctor.R;
import com.jalraria.doctor.api.VisitRequests;
import com.jalraria.doctor.app.adapter.HI_PagerAdapter;
import com.jalraria.doctor.app.basedata.CurrentClinicPrivileges;
import com.jalraria.doctor.app.bean.DoctorInfo;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.view.calendar.listener.CalendarCell;
import com.jalraria.doctor.fragment.VisitListFragment;
import com.jalraria.doctor.task.RequestTask;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 回访管理
 */
public class I2_ReVisitActivity  extends FilterCalendarActivity{

	/**
	 * Stays null until onCreate assigns it; onMonthShown's task is its only reader.
	 */
	private VisitRequests revisitPresenter;
	@Override
	protected String getDefaultTitle() {
		return getString(R.string.visit);
	}

	/**
	 * Fills the visitor filter with an "all" entry followed by one entry per doctor, using the
	 * doctor id as data. With privilege 10705, doctors come from the privilege-10701 list and
	 * "all" carries null data. Otherwise doctors are looked up by the current clinic's sender id,
	 * and "all" carries the clinic's all-doctor id string.
	 */
	@Override
	protected void bindSecondFilter(List<Map<String, String>> list) {
		HashMap<String, String> map = new HashMap<String,String>(2);
		map.put("title", getString(R.string.all));
		
		ArrayList<DoctorInfo> doctors;
		if (CurrentClinicPrivileges.hasPrivilege10705()) {
			doctors = UserSession.getDoctorsByPrivilege(10701);
			map.put("data", null);
		} else {
			doctors = UserSession.getDoctorsInList(UserSession.getCurrentClinic().getSenderid(), 10701);
			map.put("data", UserSession.getCurrentClinic().getALLdoctorid());
		}
		// "all" is added before the loop, so it is always at position 0.
		list.add(map);
		for (DoctorInfo info : doctors) {
			map = new HashMap<String,String>(2);
			map.put("title", info.getDoctorname());
			map.put("data", info.getDoctorid());
			list.add(map);
		}
	}

	/**
	 * Status filter entries in display order: all (null data), visited "4", not visited "3", and
	 * plan "5". The data string is the status code that is later passed to onFirstFilterChanged.
	 */
	@Override
	protected void bindFirstFilter(List<Map<String, String>> list) {
		Map<String, String> map = new HashMap<String,String>(2);
    	map.put("title", getString(R.string.all));
    	map.put("data", null);
    	list.add(map);
    	map = new HashMap<String,String>(2);
    	map.put("title", getString(R.string.visited));
    	map.put("data", "4");
		list.add(map);
		map = new HashMap<String,String>(2);
    	map.put("title", getString(R.string.not_visit));
    	map.put("data", "3");
		list.add(map);
		map = new HashMap<String,String>(2);
    	map.put("title", getString(R.string.visit_plan));
    	map.put("data", "5");
		list.add(map);
	}

	@Override
	public void onScrollStopped() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// 增加成功后刷新
    	if (resultCode == RESULT_OK && requestCode == 20) {
    		// Request code 20 is the add/edit screen started in onPreviousClicked; other results
    		// leave the pages as they are.
    		refreshPagerDates();
    	}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		secondFilterLabel.setText("回访人");
		pagerAdapter = new HI_PagerAdapter(getSupportFragmentManager(),HI_PagerAdapter.Mode.REVISIT);
        pager.setAdapter(pagerAdapter);
        // Item 1 is the middle page, so the selected day has one page on either side.
        pager.setCurrentItem(1);
        // onResume runs after this and starts onMonthShown, which reads revisitPresenter in a
        // background task.
        revisitPresenter= new VisitRequests(context);
		
        refreshPagerDates();
	}

	
	/**
	 * The work is posted 50 ms later on this thread's looper, which gives the adapter time to
	 * create its pages. If page 2 still doesn't exist when the post runs, the method returns and
	 * none of the three pages is refreshed.
	 */
	@SuppressWarnings("deprecation")
	private void refreshPagerDates() {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
		    	Calendar calendar = Calendar.getInstance();
		    	calendar.setTimeInMillis(selectedTimeMillis);
				
		    	VisitListFragment leftFragment = (VisitListFragment) pagerAdapter.getFragment(0);
		        VisitListFragment centerFragment = (VisitListFragment) pagerAdapter.getFragment(1);
		    	VisitListFragment rightFragment = (VisitListFragment) pagerAdapter.getFragment(2);
		    	
		    	if(rightFragment == null) {
		    		return;
		    	}
		    	
		    	// The middle page keeps the exact selected time; only the side pages get shifted
		    	// times.
		    	centerFragment.setDateAndRefresh(selectedTimeMillis);
		    	
		    	// Going -1 day and then +2 days gives the days either side of selectedTimeMillis. For
		    	// example, a selectedTimeMillis on the 10th gives the 9th for the left page and the 11th
		    	// for the right page.
		    	calendar.add(Calendar.DATE, -1);
		    	leftFragment.setDateAndRefresh(calendar.getTimeInMillis());
		    	
		    	calendar.add(Calendar.DATE, 2);
		    	rightFragment.setDateAndRefresh(calendar.getTimeInMillis());
			}
		}, 50);
	}
	
	@Override
	protected void onResume() {
		super.onResume();

    	Calendar calendar = Calendar.getInstance();
    	calendar.setTimeInMillis(selectedTimeMillis);
		
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so 1 is added: a time in March gives 2, and onMonthShown
		// receives 3.
		int month = calendar.get(Calendar.MONTH) + 1;
		onMonthShown(year, month);
	}

	/**
	 * The text is sent to all three pages so a swipe lands on data under the same filter. A
	 * missing right page skips the whole update.
	 */
	@Override
	protected void onSecondFilterChanged(String text) {
    	VisitListFragment leftFragment = (VisitListFragment) pagerAdapter.getFragment(0);
        VisitListFragment centerFragment = (VisitListFragment) pagerAdapter.getFragment(1);
    	VisitListFragment rightFragment = (VisitListFragment) pagerAdapter.getFragment(2);
    	
    	if(rightFragment == null) {
    		return;
    	}
    	
    	centerFragment.search(text);

    	leftFragment.search(text);

    	rightFragment.search(text);
	}

	/**
	 * The status code from bindFirstFilter (null entry, "4", "3" or "5") reaches each page as
	 * setFilterMode(status).
	 */
	@Override
	protected void onFirstFilterChanged(int status) {
    	VisitListFragment leftFragment = (VisitListFragment) pagerAdapter.getFragment(0);
        VisitListFragment centerFragment = (VisitListFragment) pagerAdapter.getFragment(1);
    	VisitListFragment rightFragment = (VisitListFragment) pagerAdapter.getFragment(2);
    	
    	if(rightFragment == null) {
    		return;
    	}
    	
    	centerFragment.setFilterMode(status);
    	leftFragment.setFilterMode(status);
    	rightFragment.setFilterMode(status);
	}

	/**
	 * clear() zeroes the time fields before set(), so the calendar holds midnight of the chosen
	 * day; month arrives 1-based and is converted. pageIndex 0 or 2 means a swipe of one day, so
	 * page data is rotated and only one page reloads. Any other value reloads all three pages.
	 */
	@Override
	protected void onDateSelected(int year, int month, int day) {
    	Calendar calendar = Calendar.getInstance();
    	calendar.clear();
    	calendar.set(year, month - 1, day);

		VisitListFragment leftFragment = (VisitListFragment) pagerAdapter.getFragment(0);
		VisitListFragment centerFragment = (VisitListFragment) pagerAdapter.getFragment(1);
		VisitListFragment rightFragment = (VisitListFragment) pagerAdapter.getFragment(2);
		
		// pageIndex 0 shifts every page one day later in place: center's data moves to the
		// right page, left's moves to center, and only the left page is reloaded for the day
		// before. The right page must be copied before center is overwritten, or it would receive
		// left's data.
		if(pageIndex == 0) {
			if(rightFragment != null && centerFragment != null) {
				rightFragment.setVisitData(centerFragment.getVisits(),
						centerFragment.getFilterKey(),
						centerFragment.getFilterMode(),
						centerFragment.getSelectedTime(),
						centerFragment.getPage());
			}
			
			if(centerFragment != null && leftFragment != null) {
				centerFragment.setVisitData(leftFragment.getVisits(),
						leftFragment.getFilterKey(),
						leftFragment.getFilterMode(),
						leftFragment.getSelectedTime(),
						leftFragment.getPage());
			}
			// For a selected 10th, the left page is reset to the 9th.
			calendar.add(Calendar.DATE, -1);
			if(leftFragment != null) {
				leftFragment.resetByDate(calendar.getTimeInMillis());
			}
		} else if (2 == pageIndex) {
			// This mirrors the pageIndex 0 case. Center's data is copied to the left page before
			// center takes the right page's data, and only the right page is reloaded.
			if(leftFragment != null && centerFragment != null) {
				leftFragment.setVisitData(centerFragment.getVisits(),
						centerFragment.getFilterKey(),
						centerFragment.getFilterMode(),
						centerFragment.getSelectedTime(),
						centerFragment.getPage());
			}
			if(rightFragment != null && centerFragment != null) {
				centerFragment.setVisitData(rightFragment.getVisits(),
						rightFragment.getFilterKey(),
						rightFragment.getFilterMode(),
						rightFragment.getSelectedTime(),
						rightFragment.getPage());
			}
			// For a selected 10th, the right page is reset to the 11th.
			calendar.add(Calendar.DATE, 1);
			if(rightFragment != null) {
				rightFragment.resetByDate(calendar.getTimeInMillis());
			}
			
		} else {
			// The steps -1, +1, +1 give day-1, day and day+1; for a selected 10th that is the 9th,
			// 10th and 11th.
			calendar.add(Calendar.DATE, -1);
			if(leftFragment != null) {
				leftFragment.resetByDate(calendar.getTimeInMillis());
			}
			
			calendar.add(Calendar.DATE, 1);
			if(centerFragment != null) {
				centerFragment.resetByDate(calendar.getTimeInMillis());
			}
			
			calendar.add(Calendar.DATE, 1);
			if(rightFragment != null) {
				rightFragment.resetByDate(calendar.getTimeInMillis());
			}
		}
		// false jumps without animation. The pages already hold the shifted content, so the jump
		// back to the middle shows the selected day.
		pager.setCurrentItem(1, false);
	}

	@Override
	protected void onMonthShown(int year, int month) {
		// Markers are requested for the first day of the shown month with the current markers,
		// under task tag 800910.
		final Calendar shownMonth = Calendar.getInstance();
		// clear() drops the current time, so set() with day 1 gives midnight on the first of the
		// month; month is 1-based and is converted.
		shownMonth.clear();
		shownMonth.set(year, month - 1, 1);
		new RequestTask(context, 800910,this){

			@Override
			public Object executeRunnableRequestData() {
				return revisitPresenter.loadMonthVisitMarkers(shownMonth.getTimeInMillis(), markers);
			}
		};
	}

	@Override
	protected void onPreviousClicked() {
		// Demo clinics get the unavailable notice and never reach the privilege check.
		if (UserSession.isDemoClinic()) {
			UserSession.showDemoClinicUnavailable(context);
			return;
		}
		// Adding requires privilege 10703 or 10706; having either one is enough.
		if(!CurrentClinicPrivileges.hasPrivilege10703() && !CurrentClinicPrivileges.hasPrivilege10706()){
			ToastUtils.show(context, getString(R.string.no_privilege_add_revisit), Toast.LENGTH_SHORT);
			return;
		}
		Intent intent = new Intent();
		intent.setClass(this, I1_AddOrEditVisitActivity.class);
		intent.putExtra("starttime", selectedTimeMillis);
		// The result comes back to onActivityResult, where code 20 with RESULT_OK refreshes the
		// pages.
		startActivityForResult(intent, 20);
	}

	@Override
	protected void onNextClicked() {
		// The search screen starts without a result and reads "starttime" as the start of its
		// one-month range.
		Intent intent = new Intent();
		intent.setClass(this,I4_SearchVisitActivity.class);
		intent.putExtra("starttime", selectedTimeMillis);
		startActivity(intent);
	}

	@Override
	public void onWeekLoaded (CalendarCell[] cells){}
}
