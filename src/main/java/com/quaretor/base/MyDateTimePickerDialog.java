/*
 * Chains two framework dialogs over one Calendar. The date dialog opens on today, and its callback
 * sets the date and opens a 24-hour time dialog at the current hour and minute. That dialog's
 * callback sets the hour and minute, then passes the formatted text to the listener.
 */
package com.quaretor.base;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Asks for a date and then a time, starting from now, and hands the listener the choice as
 * "yyyy-MM-dd HH:mm:ss".
 */
public class MyDateTimePickerDialog
{
	public static final int TYPE_DATETIME = 0;

	private Activity m_activity;

	public MyDateTimePickerDialog(Activity activity)
	{
		m_activity = activity;
	}

	/**
	 * nType is TYPE_DATETIME, the one kind there is.
	 */
	public void dateTimePicKDialog(int nType, final MyUtil.onListener listener)
	{
		// Declared final because both nested callbacks write to it in turn, date first and then
		// time.
		final Calendar calendar = Calendar.getInstance();
		// Seconds are zeroed so the result ends in :00; milliseconds stay set, but the output
		// format doesn't show them.
		calendar.set(Calendar.SECOND, 0);
		new DatePickerDialog(m_activity, new DatePickerDialog.OnDateSetListener()
		{
			public void onDateSet(DatePicker dp, int nYear, int nMonth, int nDay)
			{
				calendar.set(nYear, nMonth, nDay);
				new TimePickerDialog(m_activity, new TimePickerDialog.OnTimeSetListener()
				{
					public void onTimeSet(TimePicker tp, int nHour, int nMinute)
					{
						calendar.set(Calendar.HOUR_OF_DAY, nHour);
						calendar.set(Calendar.MINUTE, nMinute);
						if (listener != null)
							listener.onResult(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(calendar.getTime()));
					}
				}, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
	}
}
