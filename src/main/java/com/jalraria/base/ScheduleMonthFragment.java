/*
 * Shows the month calendar of the host schedule screen, loads appointment and visit records for
 * the visible date range, and keeps the week calendar and the day's list in step with it. The
 * calendar's refresh callback calls getCalendarArrange. Its two request callbacks each copy the
 * result on a new thread, file every record under a day index counted from the first visible day,
 * and post a calendar update to the activity's handler. A day click rebuilds that day's list
 * through updateDayArrange, moves the week calendar to the same date and pushes the selected
 * week's markers to it through updateData. All state is shared with the host ScheduleActivity and
 * the week fragment it holds.
 */
package com.jalraria.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalraria.base.mycalendar.CalendarControlView;
import com.jalraria.base.mycalendar.CellData;
import com.jalraria.base.mycalendar.MyCalendar;
import com.jalraria.common.ScheduleActivity;
import com.jalraria.doctor.R;
import com.quaretor.base.MyUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ScheduleMonthFragment extends Fragment {

	/**
	 * Host activity, cast in onCreateView; every callback here reads or writes its lists, flags,
	 * views, handler and week fragment.
	 */
	private ScheduleActivity mScheduleActivity;
	private View monthView;
	/**
	 * Month grid taken from layoutCalendar; the week fragment reads its selection and calls its
	 * setDate, getCell and setSelectedCell.
	 */
	public MyCalendar calendarView;
	public CalendarControlView layoutCalendar;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The pager supplies the layout parameters, but the view is not attached here (false)
		// because the fragment framework attaches the returned view.
		monthView = inflater.inflate(R.layout.schedule_month_page,
				(ViewGroup) getActivity().findViewById(R.id.viewPager), false);
		mScheduleActivity = (ScheduleActivity) getActivity();
		initView();
		return monthView;
	}

	private void initView() {
		layoutCalendar = (CalendarControlView) monthView
				.findViewById(R.id.layoutCalendar);
		calendarView = layoutCalendar.getCalendarView();

		// Listeners are registered only after mScheduleActivity is stored, since each of them
		// dereferences it.
		calendarView.setDayClickListener(dayClickListener);
		calendarView.setRefreshDataListener(refreshDataListener);
		calendarView.setMonthChangeListener(monthChangeListener);

	}

	/**
	 * On a day click the title bar is refreshed and that day's list rebuilt. If the week calendar
	 * exists, both calendars are aligned to the clicked date and the week markers are pushed.
	 */
	private MyCalendar.OnDayClickListener dayClickListener = new MyCalendar.OnDayClickListener() {

		@Override
		public void onDayClick(CellData selectedDay) {
			updataTitle(selectedDay);
			mScheduleActivity.isToWeek = true;
			// selectedDay is the grid's cell index, not the day of the month; it keys
			// m_mapSchedule and m_mapVisit.
			int selectDay = calendarView.selectedDay;
			updateDayArrange(selectDay);
			if (mScheduleActivity.weekFragment.myCalendar != null) {
				Calendar selectCalendar = Calendar.getInstance();
				selectCalendar.set(Calendar.YEAR, selectedDay.year);
				// CellData months count from 1 while Calendar.MONTH counts from 0, so month 3
				// becomes 2.
				selectCalendar.set(Calendar.MONTH, selectedDay.month - 1);
				selectCalendar.set(Calendar.DAY_OF_MONTH, selectedDay.day);
			
				int currentMonth = calendarView.getMonth();
				// Clicking a cell that belongs to another month moves the month grid to that
				// month; a click inside the shown month leaves the grid as is.
				if(currentMonth !=selectedDay.month)
				{
					calendarView.setDate(selectCalendar);
				}
				if (mScheduleActivity.weekFragment.myCalendar != null) {
					mScheduleActivity.weekFragment.myCalendar.setDate(selectCalendar);
				}
				// Runs after both calendars are moved, so the week markers are read from the grid
				// as it now stands.
				updateData();
			}
			mScheduleActivity.selectRecord =  selectedDay.records;	
		}
	};

	/**
	 * 日历控件月份改变事件触发
	 */
	private MyCalendar.OnMonthChangeListener monthChangeListener = new MyCalendar.OnMonthChangeListener() {
		@Override
		public void onMonthChanged(CellData selectedDay) {// 日历控件月份改变，更新周视图日历
			updataTitle(selectedDay);
			// The week calendar is moved to the same date only when the week fragment and its
			// calendar exist; otherwise only the title changes.
			if (mScheduleActivity.weekFragment != null) {
				if (mScheduleActivity.weekFragment.myCalendar != null) {
					int year = selectedDay.year;
					int month = selectedDay.month - 1;
					int day = selectedDay.day;
					Calendar selectCalendar = Calendar.getInstance();
					selectCalendar.set(Calendar.YEAR, year);
					selectCalendar.set(Calendar.MONTH, month);
					selectCalendar.set(Calendar.DAY_OF_MONTH, day);
					mScheduleActivity.weekFragment.myCalendar
							.setDate(selectCalendar);
				}
			}
		}
	};

	/**
	 * 日历控件数据刷新
	 */
	private MyCalendar.RefreshDataListener refreshDataListener = new MyCalendar.RefreshDataListener() {
		@Override
		public void onRefreshData() {// 数据刷新和网络数据的获取
			getCalendarArrange();
		}
	};

	/**
	 * Empties both day-indexed maps before requesting, so the previous range's records are gone
	 * until the new responses are filed. Both requests span the first to the last visible day,
	 * formatted with the app's shared formatter, which later also parses the returned times.
	 */
	public void getCalendarArrange() {
		calendarView.m_mapSchedule.clear();
		calendarView.m_mapVisit.clear();
		Calendar firstDayCalendar = calendarView.getFirstDay();
		Calendar endDayCalendar = calendarView.getEndDay();
		String strStartDate = mScheduleActivity.m_app.g_formatter
				.format(firstDayCalendar.getTime());
		String strEndDate = mScheduleActivity.m_app.g_formatter
				.format(endDayCalendar.getTime());
		Log.i("getCalendarArrange", "strStartDate="+strStartDate);
		Log.i("getCalendarArrange", "strEndDate="+strEndDate);
		// The appointment and visit requests are handled by separate callbacks, and each one posts
		// its own calendar update.
		mScheduleActivity.m_app.g_user.getSchedule(
				mScheduleActivity.m_app.g_user, strStartDate, strEndDate,
				new getScheduleOnListener());
		mScheduleActivity.m_app.g_user.getVisit(
				mScheduleActivity.m_app.g_user, strStartDate, strEndDate,
				new getVisitOnListener());
	}

	/**
	 * Fills the host's title bar. The today shortcut is hidden when the selection is today, the
	 * weekday label comes from the selected column, and the date is written as year.MM.dd.
	 */
	private void updataTitle(CellData selectedDay) {

		if (selectedDay.isToday) {
			mScheduleActivity.m_vToday.setVisibility(View.GONE);
		} else {
			mScheduleActivity.m_vToday.setVisibility(View.VISIBLE);
		}
		String[] strWeek = new String[] { "周一", "周二", "周三", "周四", "周五", "周六",
				"周日" };
		int indexDay = calendarView.getSelectedDayOfWeek();

		// A negative index leaves the previous weekday label in place.
		if (indexDay >= 0) {
			mScheduleActivity.m_tvWeekend.setText(strWeek[indexDay]);
		}

		String date_month = String.valueOf(selectedDay.month);
		String date_day = String.valueOf(selectedDay.day);
		// Pads to two digits: month 3 and day 7 give ".03.07" after the year.
		if (selectedDay.month < 10) {
			date_month = "0" + date_month;
		}
		if (selectedDay.day < 10) {
			date_day = "0" + date_day;
		}
		String date = selectedDay.year + "." + date_month + "." + date_day;
		mScheduleActivity.m_tvDate.setText(date);
	}

	/**
	 * Copies the drawing flags and record counts of the selected row's cells into four 7-element
	 * arrays, then hands them with the row number to the week calendar.
	 */
	public void updateData()// 月视图中圆点处理
	{
		boolean[] hasSchedule = new boolean[7];
		boolean[] hasVisit = new boolean[7];
		boolean[] isNew = new boolean[7];
		int[] record = new int[7];
		CellData[][] datas = calendarView.datas;
		// Seven cells per row, so cell index 15 lies in row 2 (15 / 7).
		int selectWeek = calendarView.selectedDay / 7;
		CellData[] dataWeeks = datas[selectWeek];
		for (int i = 0; i < dataWeeks.length; i++) {
			hasSchedule[i] = dataWeeks[i].drawCircle;
			hasVisit[i] = dataWeeks[i].hasReVisit;
			isNew[i] = dataWeeks[i].isNew;
			record[i] = dataWeeks[i].records;
		}
		if (mScheduleActivity.weekFragment.myCalendar != null) {
			mScheduleActivity.weekFragment.myCalendar.updateNetData(hasSchedule,
					hasVisit,isNew, selectWeek,record);
		}
	}

	/**
	 * Rebuilds the two lists for one cell index. List 0 receives that day's visits, and list 1 is
	 * the shared hourly list m_listArrange, into which that day's appointments are placed. It then
	 * chooses the focus row and the two counts and asks the handler to redraw. Synchronized so two
	 * callers on this fragment cannot interleave.
	 */
	public synchronized void updateDayArrange(int nSelectedDayIndex) {
		// Focus row 5 is the default when neither list yields anything.
		mScheduleActivity.m_nListArrangeFocus = 5;
		mScheduleActivity.m_listData = new List[2];
		// List 1 is the same object as m_listArrange, so appointments added below land in the
		// activity's own list.
		mScheduleActivity.m_listData[1] = mScheduleActivity.m_listArrange;
		mScheduleActivity.m_listData[0] = new ArrayList<>();
		mScheduleActivity.m_nScheduleSize = 0;
		mScheduleActivity.m_nVisitSize = 0;
		mScheduleActivity.installArrange();
		try {
			// The group 0 flag decides whether visits are listed; a collapsed group leaves list 0
			// empty.
			if (mScheduleActivity.m_mapGroupExpanded.get(0))			
			{
				if( mScheduleActivity.m_listData[0].size() > 0 )
				{
					mScheduleActivity.m_listData[0].clear();
				}
				HashMap<String, HashMap<String, String>> mapVisit = calendarView.m_mapVisit.get(nSelectedDayIndex);
				if (mapVisit != null) {
					String keyVisit;
					Iterator<String> iterVisit = mapVisit.keySet().iterator();
					while (iterVisit.hasNext()) {
						keyVisit = iterVisit.next();
						HashMap<String, String> mapVisitItem = mapVisit
								.get(keyVisit);
						// Each visit is wrapped with type "visit" and its field map under "items",
						// a key the list adapters bind.
						HashMap<String, Object> mapVisitListItem = new HashMap<String, Object>();
						mapVisitListItem.put("items", mapVisitItem);
						mapVisitListItem.put("type", "visit");
						mScheduleActivity.m_listData[0].add(mapVisitListItem);
					}	
					
				}		
				// Focus moves to row 0 when at least one visit is listed.
				if( mScheduleActivity.m_listData[0].size() > 0)
				{
					mScheduleActivity.m_nListArrangeFocus = 0;
				}
			}
			else
			{
				mScheduleActivity.m_listData[0].clear();
			}
			if (mScheduleActivity.m_mapGroupExpanded.get(1))		
			{
				HashMap<String, HashMap<String, String>> mapSchedule = calendarView.m_mapSchedule.get(nSelectedDayIndex);
				if (mapSchedule != null) {
					if ( mScheduleActivity.weekFragment.m_lvArrange != null ) {
						mScheduleActivity.weekFragment.m_lvArrange.setVisibility(View.VISIBLE);
					}
					HashMap<String, String> mapScheduleItem;
					String key;
					String strStartTime;
					Date date;
					int nHour;
					Iterator<String> iter = mapSchedule.keySet().iterator();
					while (iter.hasNext()) {
						key = iter.next();
						mapScheduleItem = mapSchedule.get(key);
						strStartTime = mapScheduleItem.get("starttime");
						try {
							date = mScheduleActivity.m_app.g_formatter
									.parse(strStartTime);
							// The start hour picks the slot with an offset of 7, so a start at
							// 9:30 goes to slot 2.
							nHour = date.getHours();
							HashMap<String, Object> mapArrangeItem = new HashMap<String, Object>();
							// If this lookup throws, the fresh map without "items" remains. The
							// put below then fails and is caught, so that appointment is skipped.
							try {
								mapArrangeItem = mScheduleActivity.m_listArrange
										.get(nHour - 7);
							} catch (Exception e) {
								e.printStackTrace();
							}

							if (mapArrangeItem != null) {
								HashMap<String, Object> mapItems = (HashMap<String, Object>) mapArrangeItem
										.get("items");
								// Keyed by scheduleidentity, so a repeated identity replaces the
								// earlier entry in its slot.
								mapItems.put(mapScheduleItem.get("scheduleidentity"),
										mapScheduleItem);
							}
						} catch (ParseException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}	
				// With no visits listed, focus goes to the first hourly slot holding an
				// appointment; if none holds one, it stays at 5.
				if( mScheduleActivity.m_listData[0].size() == 0)
				{
					for(int i = 0; i < mScheduleActivity.m_listArrange.size(); i++ )
					{
						HashMap<String, Object> mapArrangeItem = new HashMap<String, Object>();
						try {
								mapArrangeItem = mScheduleActivity.m_listArrange
										.get(i);
							} catch (Exception e) {
								e.printStackTrace();
							}
						if( mapArrangeItem != null )
						{
							HashMap<String, Object> mapItems = (HashMap<String, Object>) mapArrangeItem
									.get("items");
							if( mapItems.size() > 0 )
							{
								mScheduleActivity.m_nListArrangeFocus = i;
								break;
							}
						}
					}					
				}
			}
			else
			{
				mScheduleActivity.m_listData[1].clear();
			}
		
			// Counts come from the maps rather than the lists, so they are set even when a group
			// is collapsed.
			if( calendarView.m_mapSchedule.get(nSelectedDayIndex) != null )
			{
				mScheduleActivity.m_nScheduleSize = calendarView.m_mapSchedule.get(nSelectedDayIndex).size();
			}
			if( calendarView.m_mapVisit.get(nSelectedDayIndex) != null )
			{
				mScheduleActivity.m_nVisitSize = calendarView.m_mapVisit.get(nSelectedDayIndex).size();
			}
			mScheduleActivity.m_handler
			.sendEmptyMessage(ScheduleActivity.ScheduleHandler.UI_UPDATE_ARRANGE_MESSAGE);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 请求预约网络数据
	private class getScheduleOnListener implements MyUtil.onListener {

		@Override
		public void onResult(Object objResult) {


			if (objResult != null) {
				final HashMap<String, HashMap<String, String>> mapSchedule = (HashMap<String, HashMap<String, String>>) objResult;
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {// 将请求到的数据放进一个新的hashmap中

							HashMap<String, HashMap<String, String>> mapScheduleTemp = new HashMap<String, HashMap<String, String>>();
							mapScheduleTemp.putAll(mapSchedule);
							// 放至列表
							updateScheduleToArrange(mapScheduleTemp);

							// Phone-calendar sync runs only when "isChecked" in the "setCalendar"
							// preferences is true, and only after the calendar update has already
							// been posted.
							SharedPreferences sp = mScheduleActivity
									.getSharedPreferences("setCalendar", Context.MODE_PRIVATE);
							boolean isChecked = sp.getBoolean("isChecked",
									false);
							if (isChecked) {
								mScheduleActivity
										.updateMobileCalendar(mapScheduleTemp);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					// Files each appointment under its day index relative to the first visible
					// cell. An entry with a null key, a null map or a null scheduleidentity is
					// skipped.
					private void updateScheduleToArrange(
							HashMap<String, HashMap<String, String>> mapSchedule) {
						Date dateFirstStart = calendarView.getFirstDay()
								.getTime();
						String key;

						Iterator<String> iter = mapSchedule.keySet().iterator();
						while (iter.hasNext()) {
							key = iter.next();
							if (key == null) {
								continue;
							}
							HashMap<String, String> mapScheduleItem = mapSchedule
									.get(key);
							if (mapScheduleItem == null) {
								continue;
							}
							String strScheduleIdentity = mapScheduleItem
									.get("scheduleidentity");
							if (strScheduleIdentity == null) {
								continue;
							}
							String strStartTime = mapScheduleItem
									.get("starttime");
							try {
								Date dateScheduleStart = mScheduleActivity.m_app.g_formatter
										.parse(strStartTime);

								// Both times go through ScheduleActivity.localMillis and are
								// reduced to whole seconds before subtracting.
								long lTimeInterval = (ScheduleActivity.localMillis(dateScheduleStart) / 1000
										- ScheduleActivity.localMillis(dateFirstStart) / 1000);
								// Division truncates toward zero, so the decrement moves earlier
								// times to negative indices. For example, 3 days 10 hours after
								// the first day (295200 s) gives 3, while 1 hour before it (-3600
								// s) gives 0 and then becomes -1.
								int pos = (int) (lTimeInterval / (24 * 60 * 60));
								if (lTimeInterval < 0) {
									pos--;
								}
								HashMap<String, HashMap<String, String>> mapSchedulePos = calendarView.m_mapSchedule
										.get(pos);
								if (mapSchedulePos == null) {
									mapSchedulePos = new HashMap<String, HashMap<String, String>>();
									calendarView.m_mapSchedule.put(pos,
											mapSchedulePos);
								}
								mapSchedulePos.put(strScheduleIdentity,
										mapScheduleItem);
							} catch (ParseException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// Posted once after the loop, even if every entry was skipped.
						mScheduleActivity.m_handler.sendEmptyMessage(ScheduleActivity.ScheduleHandler.UI_UPDATE_CALENDAR_MESSAGE);
					}

				}).start();
			}
		}

	}

	/**
	 * Handles the visit response the same way as appointments, keyed by "visitidentity".
	 */
	private class getVisitOnListener implements MyUtil.onListener {

		@Override
		public void onResult(Object objResult) {

			if (objResult != null) {
				final HashMap<String, HashMap<String, String>> mapVisit = (HashMap<String, HashMap<String, String>>) objResult;

				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							final HashMap<String, HashMap<String, String>> mapVisitTemp = new HashMap<String, HashMap<String, String>>();
							mapVisitTemp.putAll(mapVisit);
							updateVisitToArrange(mapVisitTemp);

						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					synchronized public void updateVisitToArrange(
							HashMap<String, HashMap<String, String>> mapVisit) {

						String key;
						try {
							if (mapVisit == null) {
								return;
							}
							Date dateFirstStart = calendarView.getFirstDay()
									.getTime();

							Iterator<String> iter = mapVisit.keySet()
									.iterator();
							while (iter.hasNext()) {
								key = iter.next();
								if (key == null) {
									continue;
								}
								HashMap<String, String> mapVisitItem = mapVisit
										.get(key);
								if (mapVisitItem == null) {
									continue;
								}
								String strVisitidentity = mapVisitItem
										.get("visitidentity");
								if (strVisitidentity == null) {
									continue;
								}
								// Visits keep their time under "date"; it is parsed with the same
								// formatter and filed with the same day arithmetic as
								// appointments.
								String strStartTime = mapVisitItem.get("date");

								try {
									Date dateScheduleStart = mScheduleActivity.m_app.g_formatter
											.parse(strStartTime);

									long lTimeInterval = (ScheduleActivity.localMillis(dateScheduleStart) / 1000
											- ScheduleActivity.localMillis(dateFirstStart) / 1000);
									int pos = (int) (lTimeInterval / (24 * 60 * 60));
									if (lTimeInterval < 0) {
										pos--;
									}
									HashMap<String, HashMap<String, String>> mapVisitPos = calendarView.m_mapVisit
											.get(pos);
									if (mapVisitPos == null) {
										mapVisitPos = new HashMap<String, HashMap<String, String>>();
										calendarView.m_mapVisit.put(pos,
												mapVisitPos);
									}
									mapVisitPos.put(strVisitidentity,
											mapVisitItem);

								} catch (ParseException e) {
									e.printStackTrace();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							// One calendar update per response, posted after all visits are filed.
							mScheduleActivity.m_handler.sendEmptyMessage(ScheduleActivity.ScheduleHandler.UI_UPDATE_CALENDAR_MESSAGE);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();
			}
		}
	}
}
