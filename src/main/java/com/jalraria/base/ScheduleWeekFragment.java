/*
 * Shows the week calendar with the day's two-group list below it, built from the host activity's
 * shared lists, and mirrors tapped days into the month calendar. onCreateView switches the
 * calendar to week mode and builds the grouped adapter once per fragment instance. A tap on a row
 * calls the activity's onSchedule only for an hour later than the current one. The day click
 * leaves the list rebuild to the month fragment's updateData and updateDayArrange, which read the
 * month grid's selection.
 */
package com.jalraria.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.jalraria.base.mycalendar.Cell;
import com.jalraria.base.mycalendar.CellData;
import com.jalraria.base.mycalendar.MyCalendar;
import com.jalraria.common.ScheduleActivity;
import com.jalraria.doctor.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ScheduleWeekFragment extends Fragment {

	private View mWeekView;
	/**
	 * The month fragment null-checks this before moving it or pushing markers.
	 */
	public MyCalendar myCalendar;
	ScheduleActivity mScheduleActivity;

	public ListView m_lvArrange;
	/**
	 * Created on the first onCreateView; later calls reuse it and its two group adapters.
	 */
	public ScheduleActivity.ScheduleListAdapter m_categoryAdapter = null;
	public boolean m_bUpdate = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mWeekView = inflater.inflate(R.layout.schedule_week_page,
				(ViewGroup) getActivity().findViewById(R.id.viewPager), false);
		mScheduleActivity = (ScheduleActivity) getActivity();
		myCalendar = (MyCalendar) mWeekView.findViewById(R.id.myCalendar);
		myCalendar.setMode(MyCalendar.ShowMode.WEEK);
		myCalendar.setDayClickListener(dayClickListener);
		initView();
		if (m_categoryAdapter == null) {
			m_categoryAdapter = mScheduleActivity.new ScheduleListAdapter();
			// Both arrays pair by index: each SimpleAdapter binds the "hour" and "items" keys of
			// one list to tvHour and llItems of cell_arrange.
			mScheduleActivity.m_adapterArrange = new SimpleAdapter[2];
			mScheduleActivity.m_listData = new List[2];
			mScheduleActivity.m_listData[1] = mScheduleActivity.m_listArrange;
			mScheduleActivity.m_listData[0] = new ArrayList<>();
			for (int i = 0; i < mScheduleActivity.m_listData.length; i++) {
				mScheduleActivity.m_adapterArrange[i] = new SimpleAdapter(getActivity(),
						mScheduleActivity.m_listData[i],
						R.layout.cell_arrange,
						new String[] {"hour", "items"}, new int[] { R.id.tvHour,
						R.id.llItems });
				String title = "";
				
				if (i == 0) {
					title = "我的预约";
				} 
				else {
					title = "我的回访";
				}
				// A group with no stored flag starts expanded; an existing flag is kept.
				if( mScheduleActivity.m_mapGroupExpanded.get(i) == null )
				{
					mScheduleActivity.m_mapGroupExpanded.put(i, true);
				}
				
				m_categoryAdapter.addCategory(title,mScheduleActivity.m_adapterArrange[i]);
			}
		}	
		m_lvArrange.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		m_lvArrange.setAdapter(m_categoryAdapter);
		m_lvArrange
		.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The hour is the position plus 5, so position 4 gives 9 o'clock.
				mScheduleActivity.m_nHourSelected = position + 5;
				m_categoryAdapter.notifyDataSetChanged();
				// Cloned so the month grid's selected calendar is not altered.
				Calendar calSelected = (Calendar) mScheduleActivity.monthFragment.calendarView.selectedCalendar
						.clone();
				calSelected.set(Calendar.HOUR_OF_DAY,
						mScheduleActivity.m_nHourSelected);
				calSelected.set(Calendar.MINUTE, 0);
				calSelected.set(Calendar.SECOND, 0);
				calSelected.set(Calendar.MILLISECOND, 0);

				// Now is truncated to the hour, so only a strictly later hour calls onSchedule. At
				// 9:40, a tap giving 9:00 does nothing and one giving 10:00 proceeds.
				Calendar calNow = Calendar.getInstance();
				calNow.set(Calendar.MINUTE, 0);
				calNow.set(Calendar.SECOND, 0);
				calNow.set(Calendar.MILLISECOND, 0);
				if (calSelected.compareTo(calNow) > 0) {
					mScheduleActivity.onSchedule();
				}
			}
		});
		return mWeekView;
	}

	/**
	 * Inside the month grid's shown month, the matching cell is selected directly; otherwise the
	 * grid is moved to the tapped date. Afterwards the month fragment recomputes the markers and
	 * the day list.
	 */
	private MyCalendar.OnDayClickListener dayClickListener = new MyCalendar.OnDayClickListener() {

		@Override
		public void onDayClick(CellData selectedDay) {
			updataTitle(selectedDay);
			if(mScheduleActivity.monthFragment.calendarView != null)
			{	
				int currentMonth = mScheduleActivity.monthFragment.calendarView.getMonth();
				if(currentMonth == selectedDay.month)
				{	
					int selectDay = myCalendar.selectedDay;
					int selectDayOfWeek = myCalendar.selectedDay_DayOfWeek;
					// The row is the week calendar's cell index divided by 7 and the column its
					// day of week; together they address the same cell in the month grid.
					int selectWeek = selectDay / 7;
					Cell selectCell = mScheduleActivity.monthFragment.calendarView.getCell(
							selectWeek, selectDayOfWeek);
					mScheduleActivity.monthFragment.calendarView.setSelectedCell(
							selectCell, selectDayOfWeek, selectDay);
				}
				else
				{
					Calendar selectCalendar = Calendar.getInstance();
					selectCalendar.set(Calendar.YEAR, selectedDay.year);
					selectCalendar.set(Calendar.MONTH, selectedDay.month - 1);
					selectCalendar.set(Calendar.DAY_OF_MONTH, selectedDay.day);
					
					mScheduleActivity.monthFragment.calendarView.setDate(selectCalendar);			
				}
				
				mScheduleActivity.monthFragment.updateData();
				// Uses the month grid's index after the sync, not the week calendar's.
				int selectedDay_0 = mScheduleActivity.monthFragment.calendarView.selectedDay;
				mScheduleActivity.monthFragment.updateDayArrange(selectedDay_0);
			}
			mScheduleActivity.selectRecord =  selectedDay.records;
		}
	};

	/**
	 * Same title format as the month fragment, but the weekday column is read from the week
	 * calendar.
	 */
	private void updataTitle(CellData selectedDay) {

		if (selectedDay.isToday) {
			mScheduleActivity.m_vToday.setVisibility(View.GONE);
		} else {
			mScheduleActivity.m_vToday.setVisibility(View.VISIBLE);
		}
		String[] strWeek = new String[] { "周一", "周二", "周三", "周四", "周五", "周六",
				"周日" };
		int indexDay = myCalendar.getSelectedDayOfWeek();

		if (indexDay >= 0) {
			mScheduleActivity.m_tvWeekend.setText(strWeek[indexDay]);
		}

		String date_month = String.valueOf(selectedDay.month);
		String date_day = String.valueOf(selectedDay.day);
		if (selectedDay.month < 10) {
			date_month = "0" + date_month;
		}
		if (selectedDay.day < 10) {
			date_day = "0" + date_day;
		}
		String date = selectedDay.year + "." + date_month + "." + date_day;
		mScheduleActivity.m_tvDate.setText(date);
	}

	private void initView() {
		m_lvArrange = (ListView) mWeekView.findViewById(R.id.lv_week_Arrange);
	}

}
