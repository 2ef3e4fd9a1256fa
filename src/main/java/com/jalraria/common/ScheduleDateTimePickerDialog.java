/*
 * Shows a scheduling dialog that lets the user pick a day on a month calendar and a 24-hour time,
 * or a plain platform date or time picker, and hands the result as a formatted string to a
 * MyUtil.onListener. For the combined type, the calendar's data-refresh callback runs getArrange,
 * which asks g_user for schedule and attendance records over the calendar's visible range. The two
 * result listeners place each record on the day cell whose 24-hour window holds its start or end
 * time. A cell click fills the side list for that day through updateDayArrange, and each cell
 * click or time change rebuilds dateTime and the dialog title. The public activity field must be
 * set before dateTimePicKDialog is called.
 */
package com.jalraria.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.jalraria.doctor.R;
import com.quaretor.base.MySimpleAdapter;
import com.quaretor.base.MyUtil;
import com.quaretor.base.calendar.DateWidgetDayCell;
import com.quaretor.base.calendar.MyCalendar;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ScheduleDateTimePickerDialog implements DatePicker.OnDateChangedListener, TimePicker.OnTimeChangedListener
{
    private LinearLayout llCalendar;
	private DatePicker datePicker;
    private TimePicker timePicker;
    private AlertDialog ad;
    /**
     * Last composed selection; it is both the dialog title text and the string handed to the
     * caller's listener, so it must be rebuilt before either is used.
     */
    private String dateTime;
    private String initDateTime;
    public Activity activity;
    public static final int TYPE_DATETIME = 0; 
    public static final int TYPE_DATE = 1; 
    public static final int TYPE_TIME = 2; 
    
	private FSApplication				m_app = null;	
	private MyCalendar 					m_calendar;
	/**
	 * Raw schedule result keyed by String, kept so updateAppointmentToArrange can spread it over
	 * the calendar's day cells.
	 */
	private HashMap<String, HashMap<String, String>> m_mapSchedule = null;
	private HashMap<String, HashMap<String, String>> m_mapAttendance = null;
	private TextView					m_tvArrange;
	private ListView					m_lvArrange;
	/**
	 * Backing list of the arrange adapter; it is cleared and refilled in place, because the
	 * adapter keeps this same list object.
	 */
	private List<HashMap<String, String>>		m_listArrange = new ArrayList<HashMap<String, String>>();
	private SimpleAdapter				m_adapterArrange;

    /**
     * 日期控制函数
     */
    public void init(DatePicker datePicker , TimePicker timePicker)
    {
        // Seeds both pickers and the initial title with the current moment.
        Calendar calendar = Calendar.getInstance();
        
        initDateTime=calendar.get(Calendar.YEAR)+"-"+ calendar.get(Calendar.MONTH)+"-"+
        		calendar.get(Calendar.DAY_OF_MONTH)+" "+calendar.get(Calendar.HOUR_OF_DAY)+":"+calendar.get(Calendar.MINUTE)+calendar.get(Calendar.SECOND);
    	// Passing this registers onDateChanged for the hidden date picker.
    	datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH),this);
        int nHour = calendar.get(Calendar.HOUR_OF_DAY);
        timePicker.setCurrentHour(nHour);
        timePicker.getCurrentHour();
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
    }

        /**
         * 弹出日期时间选择框方法
         * @param type 选择框类型：TYPE_DATETIME、TYPE_DATE 或 TYPE_TIME
         * @param listener 选择结果回调
         * @return 日期时间对话框；日期或时间类型返回 null
         */
        public AlertDialog dateTimePicKDialog(int type, final MyUtil.onListener listener)
        {
        	final Calendar c = Calendar.getInstance();
        	switch (type) 
        	{
			case TYPE_DATETIME:
			default:
				// TYPE_DATETIME and any unknown type share this branch; it is the only one that
				// builds and returns ad.
				LinearLayout dateTimeLayout = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.control_datetime, null);
				llCalendar = (LinearLayout)dateTimeLayout.findViewById(R.id.llCalendar);
				m_tvArrange = (TextView)dateTimeLayout.findViewById(R.id.tvArrange);
				m_lvArrange = (ListView)dateTimeLayout.findViewById(R.id.lvArrange);
				m_calendar = new MyCalendar(activity, 0, 0);
				llCalendar.addView(m_calendar.getView());
				
				datePicker = (DatePicker) dateTimeLayout.findViewById(R.id.datepicker);
				// The date picker is kept only for its values; the day is chosen on the MyCalendar
				// view added above.
				datePicker.setVisibility(View.GONE);
		        timePicker = (TimePicker) dateTimeLayout.findViewById(R.id.timepicker);
		        timePicker.setIs24HourView(true);
		        init(datePicker,timePicker);
		        // Registered after init, so the values init sets do not call onDateChangedCalendar
		        // while ad is still null.
		        timePicker.setOnTimeChangedListener(this);
		        m_calendar.m_CellOnClicklistener = new MyUtil.onListener() 
		        {
		        	public void onResult(Object objResult) 
		        	{
		        		// A cell click first refreshes the side list for the chosen day, then
		        		// rebuilds dateTime and the title from that day and the picker's time.
		        		updateDayArrange(m_calendar.m_nSelectedDay);
		        		onDateChangedCalendar(null, 0, 0, 0);
		        	}
				};				
				m_calendar.m_refreshDatalistener = new MyUtil.onListener() 
				{	
					public void onResult(Object objResult) 
					{
						// Fetches records for the calendar's current range; the results arrive
						// through the two listener classes below.
						getArrange();
					}
				};
				
				SimpleAdapter.ViewBinder viewBinder = new SimpleAdapter.ViewBinder()
				{
					public boolean setViewValue(View view, Object data, String textRepresentation)
					{
						boolean bProcessed = true;
						// Maps the numeric string in data to a label: "0" and "1" get text, and
						// any other number leaves the view as it is. A null or non-numeric value
						// makes Integer.valueOf throw NumberFormatException.
						if (view.getId() == R.id.tvType) 
						{
							String strStart = (String)data;
							TextView tvType = (TextView)view;
							int nStart = Integer.valueOf(strStart);
							if (nStart == 0) {
								tvType.setText("新增的预约");
							}
							else if (1 == nStart) {
								tvType.setText("确定的预约");
							}										
						}
						else if (view.getId() == R.id.vCell) 
						{
							String strStatus = (String)data;
							int nStatus = Integer.valueOf(strStatus);
							if (nStatus == 0) {
								view.setBackgroundColor(activity.getResources().getColor(R.color.wp7_orange));
								
							}
							else if (1 == nStatus) {
								view.setBackgroundColor(activity.getResources().getColor(R.color.wp7_blue));
							}										
						}
						else {
							// Under SimpleAdapter's contract, returning false lets the adapter
							// bind this view by default.
							bProcessed = false;
						}
						return bProcessed;
					}
				};
				// Binds each entry's name, timefrom, timeto and status keys, in that order, to the
				// row views; updateDayArrange adds the first three.
				m_adapterArrange = new MySimpleAdapter(activity, m_listArrange, R.layout.cell_arrange_small, new String[]{"name", "timefrom", "timeto", "status"}, new int[]{R.id.tvName, R.id.tvTimeFrom, R.id.tvTimeTo, R.id.vCell}, viewBinder);
				m_lvArrange.setAdapter(m_adapterArrange);
		        
		        ad = new AlertDialog.Builder(activity).setTitle(initDateTime).setView(dateTimeLayout).setNegativeButton("确认", new DialogInterface.OnClickListener()
		                {
		                    @Override
		                    public void onClick(DialogInterface dialog, int whichButton)
		                    {
		                    	// The chosen dateTime is compared with the current time; only a
		                    	// positive result passes it to the listener, otherwise a toast
		                    	// asks for a later time.
		                    	if(MyUtil.dateCompare(dateTime, new Date(), 0L) > 0){
			                        //如果日期合法，关闭对话框
			                        try
									{
			                        	// Setting the Dialog superclass's mShowing back to true
			                        	// undoes the false left by an earlier rejected confirm.
			                        	Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
			                        	field.setAccessible(true);
			                        	field.set(dialog, true);
									} 
									catch (Exception e)
									{
										e.printStackTrace();
									}
			                        if(listener!=null)
			                        {
			                        	listener.onResult(dateTime);
			                        }
		                    	}else{
		                    		//如果日期不合法，保持对话框不关闭
			                        try
									{
			                        	// With mShowing false, the dialog's own dismissal after
			                        	// this click finds it already not showing, so the dialog
			                        	// stays open for another choice.
			                        	Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
			                        	field.setAccessible(true);
			                        	field.set(dialog, false);
									} 
									catch (Exception e)
									{
										e.printStackTrace();
									}
		                    		Toast.makeText(activity, "请选择以后的时间", Toast.LENGTH_LONG).show();
		                    	}
		                    }
		                }).setPositiveButton("取消", new DialogInterface.OnClickListener() 
		                {
		                    @Override
		                    public void onClick(DialogInterface dialog, int whichButton)
		                    {
				        		try
								{
		                        	// Restores mShowing so this button closes the dialog even
		                        	// after a rejected confirm.
		                        	Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
		                        	field.setAccessible(true);
		                        	field.set(dialog, true);
								} 
								catch (Exception e)
								{
									e.printStackTrace();
								}
		                    }
		                }).setOnCancelListener(new DialogInterface.OnCancelListener()
		                {
		                    @Override
		                    public void onCancel(DialogInterface dialog)
		                    {
				        		try
								{
		                        	// Sets mShowing back to true so back or an outside tap closes
		                        	// the dialog even after a rejected confirm left the flag false.
		                        	Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
		                        	field.setAccessible(true);
		                        	field.set(dialog, true);
								} 
								catch (Exception e)
								{
									e.printStackTrace();
								}
				        		dialog.dismiss();
		                    }
		                }).show();
		        // Runs only after ad is assigned, because onDateChangedCalendar writes the title
		        // through ad.
		        onDateChangedCalendar(null, 0, 0, 0);
				break;
			case TYPE_DATE:
				new DatePickerDialog(activity,new DatePickerDialog.OnDateSetListener()
	            {
					@Override
					public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth)
					{
                        Calendar calendar = Calendar.getInstance();
                        // The date comes from the picker, while the time fields keep the current
                        // moment, which the yyyy-MM-dd pattern drops anyway.
                        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        dateTime=sdf.format(calendar.getTime());
	                    if(listener!=null)
	                    {
	                    	listener.onResult(dateTime);
	                    }
					}
	            	}
                ,c.get(Calendar.YEAR) , c.get(Calendar.MONTH) , c.get(Calendar.DAY_OF_MONTH)).show();
				// Date and time types give their result only through the listener; there is no
				// dialog to return.
				return null;
			case TYPE_TIME:
				new TimePickerDialog(activity,new TimePickerDialog.OnTimeSetListener() 
	            {
					@Override
					public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) 
					{
						 Calendar calendar = Calendar.getInstance();
		                 // Only the time part is formatted, so the fixed date does not matter.
		                 // Seconds are set to 0: picking 9:05 gives "09:05:00".
		                 calendar.set(1, 2, 5, timePicker.getCurrentHour(),timePicker.getCurrentMinute(),0);
		                 SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		                 dateTime=sdf.format(calendar.getTime());
			             if(listener!=null)
			             {
			             	listener.onResult(dateTime);
			             }
					}
                },c.get(Calendar.HOUR_OF_DAY) , c.get(Calendar.MINUTE),true).show();
				return null;
			}
			return ad;
        }
        
        @Override
        public void onTimeChanged(TimePicker view, int hourOfDay, int minute)
        {
        	// Any time change recomposes dateTime from the selected calendar day and the new time.
        	onDateChangedCalendar(null, 0, 0, 0);
        }
        
        private void getArrange()
        {
        	// activity is only assigned after construction, so the application is looked up here
        	if (m_app == null)
        	{
        		m_app = (FSApplication) activity.getApplication();
        	}
        	// Empties the per-cell buckets first, so records from a previous range do not stay on
        	// the cells when the two new results arrive.
        	m_calendar.m_mapSchedule.clear();
        	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        	// The request range is the calendar's own start and end dates, formatted with seconds.
        	String strStartDate = sdf.format(m_calendar.calStartDate.getTime());
        	String strEndDate = sdf.format(m_calendar.calEndDate.getTime());
        	m_app.g_user.getSchedule(m_app.g_user, strStartDate, strEndDate, new getScheduleOnListener());
        	m_app.g_user.getAttendance(m_app.g_user, strStartDate, strEndDate, new getAttendanceOnListener());
        }
        
        /** 
         * 日期改变的监听事件 
         */  
        public void onDateChanged(DatePicker view, int year, int monthOfYear,
                int dayOfMonth) 
        {
            Calendar calendar = Calendar.getInstance();
            // This five-argument set leaves the seconds as they were in getInstance, so the
            // current second appears in dateTime.
            calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),timePicker.getCurrentHour(),timePicker.getCurrentMinute());
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            dateTime=sdf.format(calendar.getTime());
            ad.setTitle(dateTime);
        }
      
        public void onDateChangedCalendar(DatePicker view, int year, int monthOfYear,
                int dayOfMonth) 
        {
            Calendar calendar = Calendar.getInstance();
            Date dateSeleted = m_calendar.calSelected.getTime();
            // Date.getYear counts from 1900, so 1900 is added back; getMonth is already zero-based
            // as Calendar.set expects, and the seconds are forced to 0.
            calendar.set(dateSeleted.getYear()+1900, dateSeleted.getMonth(), dateSeleted.getDate(),timePicker.getCurrentHour(),timePicker.getCurrentMinute(),0);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            dateTime=sdf.format(calendar.getTime());
            ad.setTitle("预约时间："+dateTime);
        }

	    /**
	     * Places each schedule record into the bucket of one day cell, keyed by its
	     * scheduleidentity, so a repeated identity on the same cell replaces the earlier record.
	     */
	    private void updateAppointmentToArrange() 
	    {
	    	if (m_mapSchedule != null) 
	    	{
		    	for (Iterator<String> iter = m_mapSchedule.keySet().iterator(); iter.hasNext();)
		    	{
		    		String key = iter.next();
		    		HashMap<String, String>map = m_mapSchedule.get(key);
		    		if (map != null)
		    		{
		    			String strStartTime = map.get("starttime");
		    			String strEndTime = map.get("endtime");
		    			for (int i = 0; i < m_calendar.m_days.size(); i++) 
		    			{
		    				DateWidgetDayCell item = m_calendar.m_days.get(i);
		    				Date dateTodayStart = item.getDate().getTime();
		    				// Each cell covers the 24-hour window from its start time:
		    				// 24*3600*1000 is 86,400,000 ms, which still fits in an int.
		    				Date dateTodayEnd = new Date(item.getDate().getTime().getTime() + 24*3600*1000);
		    				// A record matches when its start or its end falls in the window; a
		    				// record whose start and end both lie outside every cell's window is
		    				// not placed.
		    				if ((MyUtil.dateCompare(strStartTime, dateTodayStart, 0L) >= 0 && MyUtil.dateCompare(strStartTime, dateTodayEnd, 0L) < 0) || 
		    					(MyUtil.dateCompare(strEndTime, dateTodayStart, 0L) >= 0 && MyUtil.dateCompare(strEndTime, dateTodayEnd, 0L) < 0))
		    				{
		    					HashMap<String, HashMap<String, String>> mapSchedule = m_calendar.m_mapSchedule.get(i);
		    					// The first record for a cell creates its bucket; later ones are
		    					// added to the same map.
		    					if (mapSchedule == null) {
		    						mapSchedule = new HashMap<String, HashMap<String, String>>();
		    					}
	    						mapSchedule.put(map.get("scheduleidentity"), map);
		    					m_calendar.m_mapSchedule.put(i, mapSchedule);
		    					// Stops at the first matching cell, so a record spanning two days
		    					// appears only on the day of its start.
		    					break;
		    				}
		    			}
		    		}
		    	}
		    	// Redraws the calendar once after all records are placed.
		    	m_calendar.updateCalendar();
			}
	    }
	    
	    /**
	     * Same placement as updateAppointmentToArrange, but for attendance records keyed by
	     * attendanceidentity; they share the calendar's bucket map with the schedule records.
	     */
	    private void updateAttendanceToArrange() 
	    {
	    	if (m_mapAttendance != null) {				
		    	for (Iterator<String> iter = m_mapAttendance.keySet().iterator(); iter.hasNext();)
		    	{
		    		String key = iter.next();
		    		HashMap<String, String>map = m_mapAttendance.get(key);
		    		if (map != null)
		    		{
		    			String strStartTime = map.get("starttime");
		    			String strEndTime = map.get("endtime");
		    			for (int i = 0; i < m_calendar.m_days.size(); i++) 
		    			{
		    				DateWidgetDayCell item = m_calendar.m_days.get(i);
		    				Date dateTodayStart = item.getDate().getTime();
		    				Date dateTodayEnd = new Date(item.getDate().getTime().getTime() + 24*3600*1000);
		    				if ((MyUtil.dateCompare(strStartTime, dateTodayStart, 0L) >= 0 && MyUtil.dateCompare(strStartTime, dateTodayEnd, 0L) < 0) || 
		    					(MyUtil.dateCompare(strEndTime, dateTodayStart, 0L) >= 0 && MyUtil.dateCompare(strEndTime, dateTodayEnd, 0L) < 0))
		    				{
		    					HashMap<String, HashMap<String, String>> mapArrange = m_calendar.m_mapSchedule.get(i);
		    					if (mapArrange == null) {
		    						mapArrange = new HashMap<String, HashMap<String, String>>();
		    					}
	    						mapArrange.put(map.get("attendanceidentity"), map);
		    					m_calendar.m_mapSchedule.put(i, mapArrange);
		    					break;
		    				}
		    			}
		    		}
		    	}
		    	m_calendar.updateCalendar();
			}
	    }
	    
	    class getScheduleOnListener implements MyUtil.onListener	
	    {
			public void onResult(Object object) 
			{
				if (object != null) 
				{
					// A null result is ignored, which leaves the previous map and placement in
					// place.
					m_mapSchedule = (HashMap<String, HashMap<String, String>>)object;
					updateAppointmentToArrange();
				}
			}        		
	    }
	    
	    class getAttendanceOnListener implements MyUtil.onListener	
	    {
			public void onResult(Object object) 
			{
				if (object != null) 
				{
					// The object is cast unchecked; any other type raises ClassCastException here.
					m_mapAttendance = (HashMap<String, HashMap<String, String>>)object;
					updateAttendanceToArrange();
				}
			}        		
	    }	
	    
	    public void updateDayArrange(int day)
	    {
	    	// Cleared first, so a day with no bucket shows the empty-day text over an empty list.
	    	m_listArrange.clear();
	    	
	    	// day is used directly as the bucket key, as the cell click passes m_nSelectedDay.
	    	HashMap<String, HashMap<String, String>> mapSchedule = m_calendar.m_mapSchedule.get(day);
			if (mapSchedule != null) 
			{
				m_tvArrange.setVisibility(View.GONE);
				m_lvArrange.setVisibility(View.VISIBLE);
				
				// Flattens the day's bucket, which may mix schedule and attendance records, into
				// the adapter's list.
				MyUtil.map2List(mapSchedule, m_listArrange);

				for(int i = 0; i < m_listArrange.size(); i++)
				{
					HashMap<String, String> mapItem = m_listArrange.get(i);
					if (mapItem != null)
					{
						// The adapter shows the name key, so it is copied from the record's items
						// field.
						mapItem.put("name", mapItem.get("items"));
						String starttime = mapItem.get("starttime");
						if (starttime != null && starttime.length() > 0) 
						{
							// Splits a "date time" string at its first space: the part before
							// becomes workdate, the part after becomes the time.
							String workdate = starttime.substring(0, starttime.indexOf(" "));
							mapItem.put("workdate", workdate);
							
							String timefrom = starttime.substring(starttime.indexOf(" ") + 1, starttime.length());
							// Drops the seconds by cutting at the last colon, so "09:30:00"
							// becomes "09:30".
							timefrom = timefrom.substring(0, timefrom.lastIndexOf(":"));
							mapItem.put("timefrom", timefrom);
						}
						String endtime = mapItem.get("endtime");
						if (endtime != null && endtime.length() > 0) 
						{
							String timeto = endtime.substring(endtime.indexOf(" ") + 1, endtime.length());
							// The end time is cut the same way, giving timeto in the same
							// hour-and-minute form.
							timeto = timeto.substring(0, timeto.lastIndexOf(":"));
							mapItem.put("timeto", timeto);
						}
					}
				}					
				// Sorts the rows by their updatetime field before the adapter is notified.
				MyUtil.sortList(m_listArrange, "updatetime", 0);
			}
			else {
				m_tvArrange.setVisibility(View.VISIBLE);
				m_lvArrange.setVisibility(View.GONE);
				m_tvArrange.setText("今日无安排");
			}  	
	    	// Runs on both paths, so the list view always reflects the cleared or refilled backing
	    	// list.
	    	m_adapterArrange.notifyDataSetChanged();
	    }
}
