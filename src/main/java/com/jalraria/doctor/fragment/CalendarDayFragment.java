/*
 * Shows one month of a calendar grid for the current clinic's doctor, with appointment counts and
 * schedule entries laid over its cells. onCreate reads the selected and initial times from the
 * arguments. onActivityCreated then computes a 42-day range starting on a Monday, starts the
 * scheduling-type and appointment requests, and fills the grid from cached month cells.
 * OnResponseResults handles the answers by tag: 3662 triggers the schedule request 3661, whose
 * success pushes schedules into the adapter and reports the selected day's entry to the listener,
 * and 800900 updates the counts.
 */
package com.jalraria.doctor.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.api.AppointmentApi;
import com.jalraria.doctor.api.SchedulingApi;
import com.jalraria.doctor.task.RequestTask;
import com.jalraria.doctor.app.adapter.H6_DatesAdapter;
import com.jalraria.doctor.app.bean.Appointment;
import com.jalraria.doctor.app.bean.Arrange;
import com.jalraria.doctor.app.bean.CalendarMarkers;
import com.jalraria.doctor.app.bean.ClinicInfo;
import com.jalraria.doctor.app.bean.Scheduling;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.dao.ScheduleDao;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.AppConstants;
import com.jalraria.doctor.app.utils.Logger;
import com.jalraria.doctor.app.view.calendar.listener.MonthGridCache;
import com.jalraria.doctor.app.view.calendar.listener.CalendarCell;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class CalendarDayFragment extends Fragment implements ResponseResultInterface
{
	private Calendar calendar = Calendar.getInstance();
	private GridView gridView;
	private String startTime, endTime, doctorId;
	private long initialTime, selectedTime = -1;
	private Context context;
	private CellSelectedListener dateListener;
	private H6_DatesAdapter datesAdapter;
	/**
	 * Passed to the appointment request and then to the adapter; the capacity of 42 matches the
	 * six-week grid.
	 */
	private HashMap<String, CalendarMarkers> appointments = new HashMap<String, CalendarMarkers>(42);
	/**
	 * Day-keyed schedule entries taken from the first Arrange returned. The field stays null until
	 * a schedule load finds at least one Arrange.
	 */
	private HashMap<String, Scheduling> schedulings;
	private MonthGridCache calendarPagerAdapter;
	
	/**
	 * Within this class only onCellSelected is called, after schedules load; the listener is also
	 * handed to the adapter.
	 */
	public interface CellSelectedListener
	{
		void onCellSelected(long time, Scheduling scheduling);
		void onCellChanged(long time, Scheduling scheduling);
	}
	
	private void loadAppointments()
	{
		new RequestTask(context, 800900, this)
		{
			@Override
			public Object executeRunnableRequestData()
			{
				AppointmentApi addmanager = new AppointmentApi(context);
				ClinicInfo loginobj = UserSession.getCurrentClinic();

				Appointment appointment = new Appointment();
				appointment.getClinic().setClinicid(loginobj.getClinicid());
				appointment.getDoctor().setDoctorid(doctorId);
				appointment.setStarttime(startTime);
				appointment.setEndtime(endTime);
				// The shared map is cleared on the background thread before it is passed to
				// fetchAppointmentCounts.
				appointments.clear();
				return addmanager.fetchAppointmentCounts(appointment, appointments);
			}
			
		};
	}
	
	private void loadSchedulingStatus()
	{
		new RequestTask(context, 3662, this)
		{
			@Override
			public Object executeRunnableRequestData()
			{
				return SchedulingApi.loadSchedulingTypes(context);
			}
			
		};
	}
	
	private void loadArranges()
	{
		new RequestTask(context, 3661, this)
		{
			@Override
			public Object executeRunnableRequestData()
			{
				boolean result = SchedulingApi.fetchSchedulesForDoctor(context, startTime, endTime, doctorId);
				List<Arrange> arranges = ScheduleDao.getArrangeList();
				// With no arranges, schedulings keeps its previous value, possibly null; only the
				// first arrange is read.
				if (!arranges.isEmpty())
				{
					Arrange arrange = arranges.get(0);
					schedulings = arrange.getMapScheduling();
				}
				return result;
			}
			
		};
	}
	
	private void computeDateRange()
	{
		Calendar date = Calendar.getInstance();
		if (initialTime != -1)
		{
			date.setTimeInMillis(initialTime);
		}
		date.set(Calendar.DAY_OF_MONTH, 1);
		date.set(Calendar.HOUR_OF_DAY, 0);
		date.set(Calendar.MINUTE, 0);
		date.set(Calendar.SECOND, 0);
		// Step back to the Monday on or before the first of the month
		int field = date.get(Calendar.DAY_OF_WEEK);
		// DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so subtracting 2 gives days since Monday,
		// and Sunday's -1 becomes 6. For a month starting on Wednesday (4), the result is 2, which
		// moves the start back two days to Monday.
		field -= 2;
		if (field < 0)
		{
			field = 6;
		}
		date.add(Calendar.DAY_OF_MONTH, -field);
		startTime = AppConstants.dateTimeFormat.format(date.getTime());
		// The grid covers six weeks (42 days)
		date.set(Calendar.HOUR_OF_DAY, 23);
		date.set(Calendar.MINUTE, 59);
		date.set(Calendar.SECOND, 59);
		// Adding 41 days to the start lands on the grid's 42nd day at 23:59:59.
		date.add(Calendar.DAY_OF_MONTH, 41);
		endTime = AppConstants.dateTimeFormat.format(date.getTime());
	}
	
	private void setupCalendar()
	{
		computeDateRange();
		// Both requests start before the adapter exists. Only the appointment callback checks for
		// a null adapter; the schedule path reaches it after a second request.
		loadSchedulingStatus();
		loadAppointments();
		calendarPagerAdapter = MonthGridCache.getInstance();
		int year = calendar.get(Calendar.YEAR);
		// Calendar months are 0-based, so 1 is added before asking the cache for the month.
		int month = calendar.get(Calendar.MONTH) + 1;
		CalendarCell[][] cellsMonth = calendarPagerAdapter.getMonth(year, month);

		ArrayList<CalendarCell> items = new ArrayList<CalendarCell>(42);
		// Week rows are flattened in order into a single list for the grid.
		for (CalendarCell[] cellsWeek : cellsMonth)
		{
			for (CalendarCell cell : cellsWeek)
			{
				items.add(cell);
			}
		}
		datesAdapter = new H6_DatesAdapter(context, items, selectedTime, dateListener);
		gridView.setAdapter(datesAdapter);
	}
	
	public void setDateListener(CellSelectedListener listener)
	{
		dateListener = listener;
	}
	
	public void setSelectedTime(long time)
	{
		selectedTime = time;
		// Before setupCalendar runs, the time is only stored and reaches the adapter through its
		// constructor.
		if (datesAdapter != null)
		{
			datesAdapter.setSelectedTime(time);
		}
	}

	@Override
	public void OnResponseResults(int requestTag, Object input)
	{
		// Every tag expects a non-null Boolean, which the cast unboxes.
		boolean result = (boolean) input;
		if (3662 == requestTag)
		{
			// Schedules are requested only after the scheduling-type request answers, whatever its
			// result.
			loadArranges();
		}
		else if (3661 == requestTag)
		{
			if (result)
			{
					datesAdapter.updateSchedules(schedulings);
				if (dateListener != null && selectedTime != -1)
				{
					// Truncating to midnight, milliseconds included, makes the key depend only on
					// the day, formatted with the same dateTimeFormat as the range bounds. This
					// overwrites the shared calendar field.
					calendar.setTimeInMillis(selectedTime);
					calendar.set(Calendar.HOUR_OF_DAY, 0);
					calendar.set(Calendar.MINUTE, 0);
					calendar.set(Calendar.SECOND, 0);
					calendar.set(Calendar.MILLISECOND, 0);
					String key = AppConstants.dateTimeFormat.format(calendar.getTime());
					Scheduling scheduling = schedulings != null ? schedulings.get(key) : null;
					if (scheduling != null)
					{
						dateListener.onCellSelected(calendar.getTimeInMillis(), scheduling);
					}
				}
			}
			else
			{
				Logger.error("~~~  获取排班列表失败");
			}
		}
		else if (800900 == requestTag)
		{
			if (result)
			{
				if (datesAdapter != null)
				{
					datesAdapter.updateAppointments(appointments);
				}
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		setupCalendar();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		context = getActivity();

		Bundle bundle = getArguments();
		// getLong returns 0 for a missing key, so callers must pass -1 explicitly to mean no time.
		selectedTime = bundle.getLong("time_selected");
		initialTime = bundle.getLong("time");
		doctorId = UserSession.getCurrentClinic().getKoalaid();
		if (initialTime != -1)
		{
			calendar.setTimeInMillis(initialTime);
		}
		else
		{
			calendar.set(Calendar.HOUR_OF_DAY, 0);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		gridView = (GridView) inflater.inflate(R.layout.h6_fragment_calendar_page, null);

		return gridView;
	}
}
