/*
 * Pages through income fragments one date at a time. Each page's date is derived from its distance
 * to currentPage, added to the anchor date startDate. The pager opens in the middle of its range,
 * so the user can swipe both back and forward. Each page selection moves the anchor and
 * currentPage to the page now shown and reports the date to the host, which the code casts to
 * B0_BusinessDetailActivity.
 */
package com.jalraria.doctor.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.activity.B0_BusinessDetailActivity;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.utils.Logger;

import java.util.Calendar;
import java.util.Date;

public class DayPagerFragment extends BaseFragment {
	private Date startDate;

	private int type;

	/**
	 * Defaults only; onCreate replaces both for types 0, 1 and 2.
	 */
	private int currentPage = 500;

	private int pageCount = 1000;

	private ViewPager viewPager;

	private DayPagerAdapter pagerAdapter;

	private Context hostContext;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		initData();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		// Arguments are required; the start date is optional and falls back to now.
		startDate = (Date) bundle.getSerializable("startdate");
		if (startDate != null) {
			// Cuts the date to midnight by formatting its day and parsing it back with a zero
			// time.
			String day = CommonUtils.formatDate(startDate) + " 00:00:00";
			startDate = CommonUtils.parseDateTime(day);
		} else {
			startDate = new Date();
		}
		type = bundle.getInt("type", 0);
		// Types 0 and 1 get 1200 pages starting at 600, and type 2 gets 100 starting at 50. Any
		// other type keeps 1000 and 500.
		if (type == 0) {
			currentPage = 600;
			pageCount = 1200;
		} else if (type == 1) {
			currentPage = 600;
			pageCount = 1200;
		} else if (type == 2) {
			currentPage = 50;
			pageCount = 100;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		hostContext = getActivity();
		View view = inflater.inflate(R.layout.day_pager_fragment_layout, null);
		initViewPager(view);
		return view;
	}

	private void initData() {
	}

	private void initViewPager(View v) {
		viewPager = (ViewPager) v.findViewById(R.id.viewpager);
		viewPager.addOnPageChangeListener(pageChangeListener);
		pagerAdapter = new DayPagerAdapter(getActivity()
				.getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOffscreenPageLimit(-1);
		viewPager.setCurrentItem(currentPage);
	}

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int dis) {
			Logger.error("onPageSelected:" + dis);
			// Re-anchors the date. With currentPage 600 on March 10 and type 0, selecting 601
			// gives March 11, and 601 becomes the new origin.
			startDate = dateForPosition(dis);
			currentPage = dis;
			((B0_BusinessDetailActivity)hostContext).updateTodayButtonVisibility(startDate);
		}
	};

	// Pages step by day for type 0, by month for type 1 and by year otherwise.
	private synchronized Date dateForPosition(int position) {
		// Today at midnight, returned as is when there is no anchor.
		Date startDay = new Date();
		startDay.setSeconds(0);
		startDay.setHours(0);
		startDay.setMinutes(0);
		if (startDate == null) {
			return startDay;
		}
		// Signed number of pages between the requested page and the anchored page.
		int cutDistance = position - currentPage;
		if (type == 0) {
			// Days are added on the calendar, so days of 23 or 25 hours keep the time of day.
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(startDate);
			calendar.add(Calendar.DAY_OF_MONTH, cutDistance);
			startDay.setTime(calendar.getTimeInMillis());
		} else if (type == 1) {
			Calendar calendar = Calendar.getInstance();
			int year = startDate.getYear() + 1900;
			// The month may leave 0–11. The lenient Calendar rolls it over, so November plus 3
			// becomes February of the next year.
			int month = startDate.getMonth() + cutDistance;
			int dayOfMonth = startDate.getDate();
			calendar.clear();
			// Day 1 is used first, so building the month cannot overflow into the next one before
			// its length is known.
			calendar.set(year, month, 1, 0, 0, 0);
			startDay.setTime(calendar.getTimeInMillis());
			int days = CommonUtils.getDaysInMonth(startDay);
			// Clamps to the month's last day: an anchor of January 31 moved forward one month
			// gives February 28, or 29 in a leap year.
			if (days < startDate.getDate()) {
				startDay.setDate(days);
			} else {
				startDay.setDate(dayOfMonth);
			}
		} else {
			Calendar calendar = Calendar.getInstance();
			// The same clamping applies by year: February 29 maps to February 28 in years that are
			// not leap years.
			int year = startDate.getYear() + 1900 + cutDistance;
			int month = startDate.getMonth();
			int dayOfMonth = startDate.getDate();
			calendar.clear();
			calendar.set(year, month, 1, 0, 0, 0);
			startDay.setTime(calendar.getTimeInMillis());
			int days = CommonUtils.getDaysInMonth(startDay);
			if (days < startDate.getDate()) {
				startDay.setDate(days);
			} else {
				startDay.setDate(dayOfMonth);
			}
		}
		return startDay;
	}

	/**
	 * Needs onCreateView to have run, so that viewPager exists.
	 */
	public void reloadWithDate(Date startDate, FragmentManager manager) {
		this.startDate = startDate;
		// Re-centres the pager, then passes the new date through the page mapping at offset zero
		// so it matches what a page would hold.
		currentPage = pageCount / 2;
		this.startDate = dateForPosition(currentPage);
		// A fresh adapter drops the pages built for the old date; the switch to the middle page is
		// made without animation.
		pagerAdapter = new DayPagerAdapter(manager);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(currentPage, false);
	}

	class DayPagerAdapter extends FragmentStatePagerAdapter {
		public DayPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return pageCount;
		}

		@Override
		public Fragment getItem(int position) {
			// Pages are built on demand, each with its own date computed from the current anchor.
			Logger.error("getDate:" + position);
			Date dis = dateForPosition(position);
			IncomeFragment2 fragment = new IncomeFragment2();
			Bundle data = new Bundle();
			data.putInt("type", type);
			data.putSerializable("startdate", dis);
			fragment.setArguments(data);
			return fragment;
		}
	}
}
