/*
 * Drives a home-screen calendar widget whose picture and caption follow the current month. On a
 * regular widget update, onUpdate builds the views from the device clock. The caption is the year
 * plus a zero-padded month, the image is one drawable per month, and a tap opens FSMainActivity. A
 * broadcast with the custom calendar action instead goes to onReceive. It shows the bitmap held in
 * ScheduleActivity's static field and the "date" extra, then pushes those views to every instance
 * of this provider.
 */
package com.jalraria.base.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;

import com.jalraria.common.ScheduleActivity;
import com.jalraria.doctor.FSMainActivity;
import com.jalraria.doctor.R;

import java.util.Calendar;

/**
 * 日历的widget，按当前月份显示图片
 *
 */
public class CalendarWidgetProvider extends AppWidgetProvider{

	/**
	 * Rebuilt on every onUpdate; updateCalendarWidget builds its own local views and does not use
	 * this field.
	 */
	RemoteViews remoteView;
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		
		Log.d("CalendarWidgetProvider","----onUpdate-----");
		
		//1.Intent
		Intent intent = new Intent(context,FSMainActivity.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
		
		//2.RemoteViews
		remoteView = new RemoteViews(context.getPackageName(), R.layout.layout_widget_calendar);
		//更新图片
		String today = getCurDay();
		remoteView.setTextViewText(R.id.tv_time, today);
		// The image depends only on the month, so the same twelve drawables repeat every year.
		int srcId = getImageViewSrcId();
		remoteView.setImageViewResource(R.id.iv_calendar, srcId);
		remoteView.setOnClickPendingIntent(R.id.iv_calendar, pendingIntent);
		
		// Applies the one RemoteViews to every widget id the system passed in, so all instances
		// show the same month.
		appWidgetManager.updateAppWidget(appWidgetIds, remoteView);
	}
	

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
		Log.d("CalendarWidgetProvider","----onDeleted------");
	}
	
	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
		Log.d("CalendarWidgetProvider","--onEnabled----");
	}
	
	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
		Log.d("CalendarWidgetProvider","---onDisabled--");
	}

	/**
	 * 根据当前时间获取日历图片资源id 
	 * @return
	 */
	private int getImageViewSrcId() {
		Calendar cal = Calendar.getInstance();
		// Calendar.MONTH is zero-based, so adding one yields 1 to 12; e.g. a MONTH of 2 gives 3
		// and selects p201503.
		int month = cal.get(Calendar.MONTH)+1;
		int calendarSrcId;
		switch (month) {
			case 1:
				calendarSrcId = R.drawable.p201501;
				break;
			case 2:
				calendarSrcId = R.drawable.p201502;
				break;
			case 3:
				calendarSrcId = R.drawable.p201503;
				break;
			case 4:
				calendarSrcId = R.drawable.p201504;
				break;
			case 5:
				calendarSrcId = R.drawable.p201505;
				break;
			case 6:
				calendarSrcId = R.drawable.p201506;
				break;
			case 7:
				calendarSrcId = R.drawable.p201507;
				break;
			case 8:
				calendarSrcId = R.drawable.p201508;
				break;
			case 9:
				calendarSrcId = R.drawable.p201509;
				break;
			case 10:
				calendarSrcId = R.drawable.p201510;
				break;
			case 11:
				calendarSrcId = R.drawable.p201511;
				break;
			case 12:
				calendarSrcId = R.drawable.p201512;
				break;
			// Any value outside 1 to 12 falls back to the first month's image.
			default:
				calendarSrcId = R.drawable.p201501;
				break;
		}
		return calendarSrcId;
	}

	/**
	 * 获取当天时间，以便在widget上显示。 
	 * @return  xxxx年xx月
	 */
	private String getCurDay() {
		Calendar c = Calendar.getInstance();// 获得系统日历类
		int year = c.get(Calendar.YEAR);
		// The month is padded to two digits: MONTH 8 becomes 9 and then "09", giving the year
		// followed by 年09月.
		int month = c.get(Calendar.MONTH) + 1;
		String strMonth = String.valueOf(month);
		if(month<10){
			strMonth = "0"+month;
		}else{
			strMonth = String.valueOf(month);
		}
		return new StringBuilder().append(year).append("年")
				.append(strMonth).append("月").toString();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The base class still dispatches the standard widget broadcasts, such as updates, to
		// onUpdate and the other callbacks before the custom action is checked.
		super.onReceive(context, intent);
		Log.i("CalendarWidgetProvider","onReceive");
		
		// Only broadcasts with this exact action string redraw the widget from the schedule
		// screen's data; any other broadcast stops after the logging.
		if (intent.getAction().equals("com.jalraria.base.calendar.action")) {
			Log.d("onReceive","action=com.jalraria.base.calendar.action");
			updateCalendarWidget(context, intent);
		}
	}

	/**
	 * 更新日历桌面小控件。
	 * @param context 
	 * @param intent 通过Intent传过来的日期 date
	 */
	private void updateCalendarWidget(Context context, Intent intent) {
		RemoteViews rv = new RemoteViews(context.getPackageName(),
				R.layout.layout_widget_calendar);  
		//calendarBitmap是小日历的bitmap，此处使用的是ScheduleActivity中保存图片的静态变量。
		if (ScheduleActivity.calendarBitmap!=null) {
			rv.setImageViewBitmap(R.id.iv_calendar, ScheduleActivity.calendarBitmap);
		}
		// The caption is whatever text the sender put under "date", not a value computed here.
		String date = intent.getStringExtra("date");
		rv.setTextViewText(R.id.tv_time, date);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, new Intent(context, FSMainActivity.class), PendingIntent.FLAG_IMMUTABLE);
		rv.setOnClickPendingIntent(R.id.iv_calendar, pendingIntent);
		AppWidgetManager am = AppWidgetManager.getInstance(context);
		ComponentName componentName = new ComponentName(context, CalendarWidgetProvider.class);
		// Looks up every placed instance of this provider, since this custom broadcast is not
		// handed any widget ids.
		int[] appWidgetIds = am.getAppWidgetIds(componentName);
		am.updateAppWidget(appWidgetIds, rv);
	}
}
