/*
 * Shows a scrollable list of month grids from which the user picks one day, and returns it to the
 * caller under "key_1" as a midnight millisecond value before finishing. onCreate reads the
 * selected, minimum and start dates from the intent, builds the first batch of months and binds
 * them to the list through MyMonthAdapter. Two Calendar cursors share the month list: loadCalendar
 * marks the earliest loaded month and grows the list backwards, and forwardCalendar sits in the
 * month after the latest one and grows it forwards, six months at a time. When scrolling stops,
 * the months handed to the abstract updateTitle are refreshed and more months are loaded at either
 * end.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.adapter.MyMonthAdapter;
import com.jalraria.doctor.app.adapter.SelectDateAdapter;
import com.jalraria.doctor.app.bean.MyMonth;
import com.jalraria.doctor.app.bean.SelectDate;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.view.calendar.CalendarHeaderView;
import com.jalraria.doctor.app.view.calendar.listener.MonthGridCache;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Vector;

/**
 * 单月月历选择(自带6个月的缓冲月历)
 */

public abstract class MonthCalendarActivity extends BaseActivity implements OnItemClickListener,OnScrollListener, OnClickListener {
	// 滚动的listview
	private ListView monthListView;

	// 选中的日期
	private long selectedMillis = -1;

	// 最小可选日期
	private long minEnableMillis = -1;

	// 月历开始时间,-1则表示从正常月历加载
	private long listStartMillis = -1;
	
	/**
	 * Both start at the current moment; after setup loadCalendar sits on the first day of the
	 * earliest loaded month and forwardCalendar in the month after the latest one, so each later
	 * load continues where the previous one stopped.
	 */
	private Calendar loadCalendar=Calendar.getInstance(),forwardCalendar=Calendar.getInstance();	// 辅助处理日期Calendar对象
	/**
	 * Number of months added by each appendMonths or prependMonths call, and also the list
	 * position restored after a prepend.
	 */
	private int monthsPerPage=6;		// 每页显示月份个数
	private List<MyMonth> months=new ArrayList<>(monthsPerPage);	// 加载的月历信息
	
	/**
	 * These three hold the latest onScroll arguments and are read when scrolling stops to detect
	 * the top or bottom of the list.
	 */
	private int firstVisibleItem; // List滑动到顶端的元素索引, 调用onScroll方法才会赋值
	private int visibleItemCount;// List中内容满屏时元素个数
	private int totalItemCount;// List中总共的元素个数
	
	/**
	 * Top visible month at the last title update; the title is refreshed only when the first
	 * visible item differs from it.
	 */
	private int currentMonthIndex=0;	// 当前顶部可见月份索引
	/**
	 * Months passed to updateTitle: up to visibleWindowSize entries starting at the top visible
	 * month, fewer near the end of the list.
	 */
	private Vector<MyMonth> visibleMonths=new Vector<MyMonth>(2);
	/**日历窗口显示日期范围(范围应该大于月视图可见日期范围)*/
	protected int visibleWindowSize=2;

	/**
	 * 读取传递的最小日期，开始日期和选中日期
	 */
	private void readIntentDates() {
		// Each extra defaults to -1 when absent, which the class treats as no selection, no lower
		// limit, or the default range around the current month.
		Intent intent=getIntent();
		selectedMillis =intent.getLongExtra("key_1",-1);
		minEnableMillis=intent.getLongExtra("key_2",-1);
		listStartMillis=intent.getLongExtra("key_3",-1);
		
		// 格式化开始，结束，选中日期
		Calendar cal=Calendar.getInstance();
		// Truncating to midnight lets these values compare directly with the day cells, whose
		// times are also midnight; a selected time of 15:42 becomes 00:00 of the same day.
		if(selectedMillis!=-1){
			cal.setTimeInMillis(selectedMillis);
			cal.set(Calendar.HOUR_OF_DAY,0);
			cal.set(Calendar.MINUTE,0);
			cal.set(Calendar.SECOND,0);
			cal.set(Calendar.MILLISECOND,0);
			selectedMillis =cal.getTimeInMillis();
		}
		
		if(minEnableMillis!=-1){
			cal.setTimeInMillis(minEnableMillis);
			cal.set(Calendar.HOUR_OF_DAY,0);
			cal.set(Calendar.MINUTE,0);
			cal.set(Calendar.SECOND,0);
			cal.set(Calendar.MILLISECOND,0);
			minEnableMillis=cal.getTimeInMillis();
		}
		
		if(listStartMillis!=-1){
			cal.setTimeInMillis(listStartMillis);
			cal.set(Calendar.HOUR_OF_DAY,0);
			cal.set(Calendar.MINUTE,0);
			cal.set(Calendar.SECOND,0);
			cal.set(Calendar.MILLISECOND,0);
			listStartMillis=cal.getTimeInMillis();
		}
	}

	/**
	 * 查找指定年份和月份在月份list中的索引
	 *@param year 年份
	 *@param month 月份
	 *@return 索引
	 */
	private int findMonthIndex(int year,int month){
		// Falls back to 0 when no loaded month matches, so an unknown month scrolls to the top of
		// the list.
		int index=0;
		MyMonth loopMonth;
		for(int i=0, monthSize=months.size();i<monthSize;i++){
			loopMonth=months.get(i);
			if(year==loopMonth.getYear()&&month==loopMonth.getMonth()){// 找到指定月份
				index=i;
				break;
			}
		}
		return index;
	}

	/**
	 * 设置日历
	 */
	private void setupCalendar(){
		// 设置辅助Calendar的开始时间
		loadCalendar.set(Calendar.HOUR_OF_DAY,0);
		loadCalendar.set(Calendar.MINUTE,0);
		loadCalendar.set(Calendar.SECOND,0);
		loadCalendar.set(Calendar.MILLISECOND,0);
		forwardCalendar.set(Calendar.HOUR_OF_DAY,0);
		forwardCalendar.set(Calendar.MINUTE,0);
		forwardCalendar.set(Calendar.SECOND,0);
		forwardCalendar.set(Calendar.MILLISECOND,0);
		// Without a start date, the six months before the current month are loaded, then the
		// current month and the five after it, leaving the current month at index 6. With a start
		// date, only that month and the five following ones are loaded, so the list begins at
		// index 0.
		if(listStartMillis==-1){// 无开始时间，向前和向后加载月份
			prependMonths();
			appendMonths();
		}else{
			loadCalendar.setTimeInMillis(listStartMillis);
			forwardCalendar.setTimeInMillis(listStartMillis);
			appendMonths();
		}
		
		/** 构建listView */
		MyMonthAdapter adapter=new MyMonthAdapter(context,months,selectedMillis,this);
		monthListView.setOnScrollListener(this);
		monthListView.setAdapter(adapter);
		// This local shadows the field; with a start date the field keeps its initial 0, matching
		// the first row.
		int currentMonthIndex=listStartMillis==-1?findCurrentMonthIndex():0;
		// 当前无开始时间
		if(listStartMillis==-1){
			monthListView.setSelection(currentMonthIndex);
			this.currentMonthIndex=currentMonthIndex;
		}

		// 添加顶部的月份
		int endIndex=currentMonthIndex+visibleWindowSize;
		if(endIndex> months.size()){
			endIndex= months.size();
		}
		List<MyMonth> visiblePanes= months.subList(currentMonthIndex,endIndex);
		for (MyMonth visiblePane:visiblePanes) {
			visibleMonths.add(visiblePane);
		}

		// The title gets midnight on the first of the current month, whether or not a start date
		// was given.
		Calendar calendar=Calendar.getInstance();
		calendar.set(Calendar.DAY_OF_MONTH,1);
		calendar.set(Calendar.HOUR_OF_DAY,0);
		calendar.set(Calendar.MINUTE,0);
		calendar.set(Calendar.SECOND,0);
		calendar.set(Calendar.MILLISECOND,0);
		// 更新头部
		updateTitle(calendar.getTimeInMillis(),visibleMonths);
		// 设置今日选择
		titleBar.showRightButton();
		// The right title button returns today's date at once; onClick handles it.
		titleBar.rightButton.setText("今日");
		titleBar.rightButton.setOnClickListener(this);
	}

	/**
	 * 加载头部
	 */
	private void initHeader() {
		// Must run before setupCalendar, which attaches the adapter and scroll listener to this
		// list.
		monthListView = (ListView) findViewById(R.id.listview_monthSelect);
		CalendarHeaderView headerView= (CalendarHeaderView) findViewById(R.id.view_monthGridHeader);
		headerView.setBackgroudColor(Color.WHITE);
		headerView.setTextCenterVertical(true);
		headerView.setTextColor(ContextCompat.getColor(context,R.color.txt_gray2));
		headerView.setTextSize(getResources().getDimensionPixelSize(R.dimen.txt_n));
		headerView.setSelectedDayDisplay(false);
		initTitleBar();
	}

	/**
	 * 向后添加月份
	 */
	private void appendMonths() {
		// Each pass builds one month: blank disabled cells for the weekdays before day 1 in a
		// Monday-first grid, then one cell per day holding its midnight time, enabled only when it
		// is not before minEnableMillis.
		for(int i=0,monthP=monthsPerPage;i<monthP;i++){
			// Day 1 is set first so the weekday lookup below refers to the first of the month.
			forwardCalendar.set(Calendar.DAY_OF_MONTH,1);
			int month,year;
			year = forwardCalendar.get(Calendar.YEAR);
			month = forwardCalendar.get(Calendar.MONTH) + 1;
			MyMonth myMonth=new MyMonth();
			myMonth.setYear(year);
			myMonth.setMonth(month);
			myMonth.setText(year+"年"+month+"月");
			List<SelectDate> dates=myMonth.getDays();
			// 获取日期所属月份的开始填充空数据
			int weekDay = forwardCalendar.get(Calendar.DAY_OF_WEEK) - 1;
			if (weekDay == 0) weekDay = 7;
			SelectDate dayBean;
			// The number of disabled blanks is DAY_OF_WEEK minus 2, or six for Sunday. A month
			// starting on a Wednesday (DAY_OF_WEEK 4) gets two blanks before day 1.
			while (weekDay > 1) {
				dayBean = new SelectDate();
				dayBean.setEnable(false);
				dates.add(dayBean);
				weekDay--;
			}
			int daysInMonth=MonthGridCache.daysInMonth(year,month);
			long curTimeMillis;
			for (int day = 1; day <= daysInMonth; day++) {
				forwardCalendar.set(Calendar.DAY_OF_MONTH, day);
				curTimeMillis=forwardCalendar.getTimeInMillis();
				dayBean = new SelectDate();
				dayBean.setMillisecond(curTimeMillis);
				dayBean.setText(String.valueOf(day));
				// With minEnableMillis at -1, every real day is enabled.
				if(curTimeMillis>=minEnableMillis){
					dayBean.setEnable(true);
				}else{
					dayBean.setEnable(false);
				}
				dates.add(dayBean);
			}
			months.add(myMonth);
			// 计算下一个月
			forwardCalendar.add(Calendar.MONTH,1);
		}
	}

	/**
	 * 在月份List头部添加6个月的数据
	 */
	private void prependMonths() {
		// 保存新插入的月份,以便通知adapter数据改变
		List<MyMonth> newMonths=new ArrayList<>(monthsPerPage);
		// 先减到开头上一个月
		loadCalendar.add(Calendar.MONTH, -(monthsPerPage));
		// Starts six months before loadCalendar and walks forward, so the new months come out
		// oldest first and can be inserted at the head as one block.
		for (int i = 0,monthP=monthsPerPage; i < monthP; i++) {
			loadCalendar.set(Calendar.DAY_OF_MONTH, 1);
			// A month whose first day lies before listStartMillis ends the loop; with no start
			// date (-1) this never happens.
			if(loadCalendar.getTimeInMillis()<listStartMillis){// 超过开始月份
				break;
			}
			int month, year;
			year = loadCalendar.get(Calendar.YEAR);
			month = loadCalendar.get(Calendar.MONTH) + 1;
			MyMonth myMonth=new MyMonth();
			myMonth.setYear(year);
			myMonth.setMonth(month);
			myMonth.setText(year+"年"+month+"月");
			List<SelectDate> dates=myMonth.getDays();
			// 获取日期所属月份的开始填充空数据
			int weekDay = loadCalendar.get(Calendar.DAY_OF_WEEK) - 1;
			// Same Monday-first blank padding as in appendMonths.
			if (weekDay == 0) weekDay = 7;
			SelectDate dayBean;
			while (weekDay > 1) {
				dayBean = new SelectDate();
				dayBean.setEnable(false);
				dates.add(dayBean);
				weekDay--;
			}
			int daysInMonth=MonthGridCache.daysInMonth(year,month);
			long curTimeMillis;
			for (int day = 1; day <= daysInMonth; day++) {
				loadCalendar.set(Calendar.DAY_OF_MONTH, day);
				curTimeMillis=loadCalendar.getTimeInMillis();
				if(curTimeMillis<listStartMillis){// 数据超过开始日期
					break;
				}
				dayBean = new SelectDate();
				dayBean.setMillisecond(curTimeMillis);
				dayBean.setText(String.valueOf(day));
				if(curTimeMillis>=minEnableMillis){
					dayBean.setEnable(true);
				}else{
					dayBean.setEnable(false);
				}
				dates.add(dayBean);
			}
			newMonths.add(myMonth);
			// 计算下一个月
			loadCalendar.add(Calendar.MONTH,1);
		}
		// 插入到头部
		months.addAll(0,newMonths);
		// 恢复calendar的开始时间
		loadCalendar.set(Calendar.DAY_OF_MONTH, 1);
		// After six full passes loadCalendar is back in the month where it began; stepping back
		// six more leaves it on the first day of the earliest loaded month, which
		// onScrollStateChanged compares with listStartMillis.
		loadCalendar.add(Calendar.MONTH,-(monthsPerPage));
	}
	
	/**
	 * 查找获取当前显示月份的index
	 */
	private int findCurrentMonthIndex(){
		// Uses the 1-based month, the same numbering MyMonth gets from Calendar.MONTH + 1.
		Calendar calendar=Calendar.getInstance();
		int year =calendar.get(Calendar.YEAR);
		int month=calendar.get(Calendar.MONTH)+1;
		return findMonthIndex(year,month);
	}
	
	/**
	 * 刷新数据
	 */
	protected void refreshAdapter(){
		// Does nothing while no adapter is set, that is, before setupCalendar runs.
		MyMonthAdapter adapter= (MyMonthAdapter) monthListView.getAdapter();
		if(null!=adapter){
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 修改标题
	 * @param firstDay 首日
	 * @param visibleMonths 可见月份
	 */
	protected abstract void updateTitle(long firstDay,Vector<MyMonth> visibleMonths);

	@Override
	public void onClick(View v) {
		if(CommonUtils.isRapidRepeatTwoHundredMs()){return;}
		switch (v.getId()){
			case R.id.base_title_bar_rightTxt:
				// 获取当前时间毫秒数
				Calendar calendar=Calendar.getInstance();
				// Today is truncated to midnight so the result has the same form as a day picked
				// in onItemClick.
				calendar.set(Calendar.HOUR_OF_DAY,0);
				calendar.set(Calendar.MINUTE,0);
				calendar.set(Calendar.SECOND,0);
				calendar.set(Calendar.MILLISECOND,0);
				long timeMillis=calendar.getTimeInMillis();
				// 返回结果
				Intent resultIntent=new Intent();
				resultIntent.putExtra("key_1", timeMillis);
				setResult(RESULT_OK,resultIntent);
				finish();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_month_calendar);
		// Order matters: the dates must be read before setupCalendar uses them, and initHeader
		// finds the list that setupCalendar fills.
		readIntentDates();
		initHeader();
		setupCalendar();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		// The parent is one month's day grid, and the row id is used as the index into its cells,
		// blanks included; blank cells and days before the minimum fail the enabled check and are
		// ignored.
		SelectDateAdapter adapter= (SelectDateAdapter) parent.getAdapter();
		List<SelectDate> dates= ((List<SelectDate>) adapter.getDatas());
		SelectDate selectDate=dates.get((int) id);
		if(!selectDate.isEnable()){return;}

		long millisecond=selectDate.getMillisecond();
		// 返回结果
		Intent resultIntent=new Intent();
		resultIntent.putExtra("key_1", millisecond);
		setResult(RESULT_OK,resultIntent);
		finish();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
						 int totalItemCount) {
		this.firstVisibleItem=firstVisibleItem;
		this.visibleItemCount=visibleItemCount;
		this.totalItemCount=totalItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Work happens only once scrolling stops, and the title is refreshed only when the top row
		// changed since the last refresh.
		if(scrollState== SCROLL_STATE_IDLE&&currentMonthIndex!=firstVisibleItem){
			// 更新顶部的月份
			int endIndex=firstVisibleItem+ visibleWindowSize;
			if(endIndex> months.size()){
				endIndex= months.size();
			}
			visibleMonths.clear();
			List<MyMonth> visiblePanes= months.subList(firstVisibleItem,endIndex);
			for (MyMonth visiblePane:visiblePanes) {
				visibleMonths.add(visiblePane);
			}

			Calendar calendar=Calendar.getInstance();
			// clear() zeroes the time fields, so the title receives midnight on the first of the
			// top month.
			calendar.clear();
			MyMonth firstMonth=visibleMonths.get(0);
			calendar.set(Calendar.YEAR,firstMonth.getYear());
			calendar.set(Calendar.MONTH,firstMonth.getMonth()-1);
			calendar.set(Calendar.DAY_OF_MONTH,1);

			// 更新主标题
			updateTitle(calendar.getTimeInMillis(),visibleMonths);

			currentMonthIndex=firstVisibleItem;
		}

		// 列表滑到底部或顶部，需要加载新月份
		if(scrollState== SCROLL_STATE_IDLE){
			// 启动加载，记录当前日历状态和adapter中记录时间
			MyMonthAdapter adapter= (MyMonthAdapter) monthListView.getAdapter();
			// The bottom counts as reached when the last row is among the visible ones; for
			// example, a first visible item of 8 plus 4 visible rows equals a total of 12.
			if(totalItemCount==(firstVisibleItem+ visibleItemCount)){// 滑到底部
				appendMonths();// 向后追加6个月
				adapter.updateDatas(months);
			}else if((firstVisibleItem ==0)&&listStartMillis<loadCalendar.getTimeInMillis()){// 滑到顶部,且当前用户所选开始日期小于顶部月份
				prependMonths();// 加载上6个月
				adapter.updateDatas(months);
				// The six new months push the old top month to index 6, and selecting it keeps
				// that month at the top instead of jumping to the oldest one.
				monthListView.setSelection(monthsPerPage);
			}
		}
	}
}
