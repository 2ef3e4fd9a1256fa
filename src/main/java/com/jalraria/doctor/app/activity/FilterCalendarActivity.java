/*
 * An abstract calendar screen that combines two drop-down filter lists, a week strip that can
 * expand into a month calendar, and a three-page ViewPager. The filters are CheckBoxes. Checking
 * one slides its list down over a fading mask, and picking a row stores the selection, updates the
 * label and tells the subclass. The calendar views report back through onDateChanged,
 * onWeekChanged and onCellListLoaded. These share `selectedTimeMillis` and `monthMode`, which
 * choose between week-mode title text and month-panel text and decide which fade runs. Subclasses
 * fill the filter data, react to filter and date changes, page with previous and next, and fill
 * `markers`; a response with code 800910 and a true result pushes `markers` into both calendars.
 */
package com.jalraria.doctor.app.activity;

import android.animation.AnimatorInflater;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.adapter.HI_PagerAdapter;
import com.jalraria.doctor.app.adapter.TextFilterMapListAdapter;
import com.jalraria.doctor.app.bean.CalendarMarkers;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.view.calendar.CalendarHeaderView;
import com.jalraria.doctor.app.view.calendar.MonthCalendar;
import com.jalraria.doctor.app.view.calendar.WeekCalendar;
import com.jalraria.doctor.app.view.calendar.listener.CalendarCell;
import com.jalraria.doctor.app.view.calendar.listener.MonthDataListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class FilterCalendarActivity extends BaseActivity implements View.OnClickListener, Animation.AnimationListener,
		MonthDataListener, WeekCalendar.OnWeekListener, CompoundButton.OnCheckedChangeListener, AdapterView.OnItemClickListener,
		ViewPager.OnPageChangeListener, ResponseResultInterface {

	private Button todayButton;
	private View monthPanel;
	private TextView yearText;
	private TextView monthText;
	private Button backToCurrentButton;
	/**
	 * True while a filter list is open. onCheckedChanged uses it to decide between closing and
	 * opening, and the filter animation listener uses it to choose fade-in or fade-out and whether
	 * to hide the mask.
	 */
	private boolean filterChecked = false;
	/**
	 * Holds the row map last picked for each filter. When a list is reopened, its adapter
	 * re-highlights this row.
	 */
	private Map<String, String> firstFilterSelection;
	private Map<String, String> secondFilterSelection;
	private List<Map<String, String>> firstFilterData = new ArrayList<Map<String, String>>(10);
	private List<Map<String, String>> secondFilterData = new ArrayList<Map<String, String>>(10);

	private View filterMask;
	private ListView filterList;
	private CheckBox firstFilterBox;
	private CheckBox secondFilterBox;
	/**
	 * The box whose change last opened or closed the list. A mask tap and a row pick both uncheck
	 * it, and that unchecking flows through onCheckedChanged to hide the list.
	 */
	private CheckBox activeFilterBox;
	private TextView firstFilterLabel;
	protected TextView secondFilterLabel;
	private View firstFilterClear;
	private View secondFilterClear;

	private ObjectAnimator filterShowAnimator;
	private ObjectAnimator filterHideAnimator;
	private Animation filterShowAnim;
	private Animation filterHideAnim;
	private WeekCalendar weekCalendar;
	private MonthCalendar monthCalendar;
	private CalendarHeaderView calendarHeader;
	private View calendarMask;
	private ObjectAnimator calendarShowAnimator;
	private ObjectAnimator calendarHideAnimator;
	private Animation calendarShowAnim;
	private Animation calendarHideAnim;
	/**
	 * True while the month panel is shown. It switches onDateChanged between panel text and the
	 * title, picks the fade direction in onAnimationStart, and makes a date pick in
	 * onCellListLoaded collapse back to week mode.
	 */
	private boolean monthMode = false;
	private View weekPanel;
	/** 当前选中日期的时间戳 */
	protected long selectedTimeMillis;
	/**当前页索引*/
	protected int pageIndex=1;
	/*日历标记*/
	protected HashMap<String, CalendarMarkers> markers = new HashMap<String, CalendarMarkers>(31);

	/**周/月左右切换加载适配器 */
	protected HI_PagerAdapter pagerAdapter;
	/**左右切换页面 */
	protected ViewPager pager;

    /**
     * Used as the title at startup and whenever the selected day in week mode is today.
     */
    protected String getDefaultTitle(){

    	return "title";
    }
	protected abstract void bindFirstFilter(List<Map<String, String>> filterList);

	protected abstract void bindSecondFilter(List<Map<String, String>> filterList);

	protected abstract void onFirstFilterChanged(int dataId);

	protected abstract void onSecondFilterChanged(String dataValue);

	protected abstract void onDateSelected(int year, int month, int day);
	/***
	 * 日历显示的年月变化
	 * @param year
	 * @param month
	 */
	protected abstract void onMonthShown(int year, int month);

	@Override
	public void onClick(View v) {

		// Every button here is ignored on a fast double tap.
		if(CommonUtils.isFastDoubleClick()){
			return;
		}
		switch (v.getId()) {
		// Toggling the box here does not change any view directly. The change reaches
		// onCheckedChanged, which shows or hides the list.
		case R.id.filtercal_first_layout:
			if (firstFilterBox.isChecked()) {
				firstFilterBox.setChecked(false);
			} else {
				firstFilterBox.setChecked(true);
			}
			break;
		case R.id.filtercal_second_layout:
			if (secondFilterBox.isChecked()) {
				secondFilterBox.setChecked(false);
			} else {
				secondFilterBox.setChecked(true);
			}
			break;
		case R.id.filtercal_panel_mask:
			activeFilterBox.setChecked(false);
			break;
		case R.id.cal_title_prev:
			onPreviousClicked();
			break;
		case R.id.cal_title_next:
			onNextClicked();
			break;
		case R.id.cal_title_back_today:
			goToToday();
			break;
		case R.id.calendar_show_wheel:
			showMonthPicker();
			break;
		case R.id.calendar_mask:
		// A mask tap and OK both collapse the month panel with async false, so the week strip
		// keeps the date it already had.
		case R.id.calendar_month_ok:
			showWeekMode(false);
			break;
		case R.id.calendar_prev_year:
			monthCalendar.previousYear();
			break;
		case R.id.calendar_next_year:
			monthCalendar.nextYear();
			break;
		case R.id.calendar_back_today:
			monthCalendar.goToToday();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Cleared before super.onCreate, so the value is already false while the base class's
		// onCreate runs.
		swipeBackEnabled=false;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_filtercal);
		bindViews();
		// Must run after bindViews, because it uses the bound views.
		initListeners();
	}

	private void bindViews(){
		
		  findViewById(R.id.cal_title_prev).setOnClickListener(this);
		  findViewById(R.id.cal_title_next).setOnClickListener(this);
		  pager=(ViewPager)findViewById(R.id.pager);
		  firstFilterClear = findViewById(R.id.filtercal_first_clear);
		  secondFilterClear = findViewById(R.id.filtercal_second_clear);
		  filterList = (ListView) findViewById(R.id.filtercal_list);
		  filterMask = findViewById(R.id.filtercal_panel_mask);
		  firstFilterLabel = (TextView) findViewById(R.id.filtercal_first_label);
		  secondFilterLabel = (TextView) findViewById(R.id.filtercal_second_label);
		  firstFilterBox = (CheckBox) findViewById(R.id.filtercal_first);
		  secondFilterBox = (CheckBox) findViewById(R.id.filtercal_second);

		  findViewById(R.id.filtercal_first_layout).setOnClickListener(this);
		  findViewById(R.id.filtercal_second_layout).setOnClickListener(this);
		  weekCalendar = (WeekCalendar) findViewById(R.id.calendar_weekly);
		  calendarHeader = (CalendarHeaderView) findViewById(R.id.calendar_header);
		  monthCalendar = (MonthCalendar) findViewById(R.id.calendar);
		  calendarMask = findViewById(R.id.calendar_mask);
		  weekPanel = findViewById(R.id.calendar_show_weekly);

		  findViewById(R.id.calendar_show_wheel).setOnClickListener(this);
		  initTitleBar();
		  todayButton = (Button) findViewById(R.id.cal_title_back_today);
		  todayButton.setOnClickListener(this);
		  monthPanel = findViewById(R.id.calendar_show_month);
		  yearText = (TextView) findViewById(R.id.calendar_current_year);
		  monthText = (TextView) findViewById(R.id.calendar_current_month);

		  backToCurrentButton = (Button) findViewById(R.id.calendar_back_today);
		  backToCurrentButton.setOnClickListener(this);
		  findViewById(R.id.calendar_month_ok).setOnClickListener(this);
		  findViewById(R.id.calendar_prev_year).setOnClickListener(this);
		  findViewById(R.id.calendar_next_year).setOnClickListener(this);
	}
	private void initListeners() {
		
		/**滑页加载周信息*/
		pager.addOnPageChangeListener(this);
		// A limit of 2 keeps all three pages (0, 1, 2) alive. The page-change handling treats 1 as
		// the middle page.
		pager.setOffscreenPageLimit(2);

		// Subclasses fill these lists in place. The same list objects are later handed to the list
		// adapters.
		bindFirstFilter(firstFilterData);
		bindSecondFilter(secondFilterData);
		firstFilterBox.setOnCheckedChangeListener(this);
		secondFilterBox.setOnCheckedChangeListener(this);
		filterList.setOnItemClickListener(this);
		filterMask.setOnClickListener(this);
		monthCalendar.setOnCalendarListener(this);
		weekCalendar.setOnCalendarListener(this);
		weekCalendar.setOnWeekListener(this);
		// The selected date starts at today's local midnight, the same form onCellListLoaded
		// produces.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		selectedTimeMillis = calendar.getTimeInMillis();
		weekPanel.setVisibility(View.VISIBLE);
		monthPanel.setVisibility(View.GONE);
		calendarMask.setVisibility(View.GONE);
		calendarMask.setOnClickListener(this);

		titleBar.titleView.setText(getDefaultTitle());
	}
	/**
	 * Builds a new adapter on each opening and preselects the saved row for the filter being
	 * opened. It then tags the list with the box id, so onItemClick knows which filter the row
	 * belongs to. The mask fade is started from filterAnimationListener when the slide begins.
	 */
	private void showFilterList(int filterId, List<Map<String, String>> data) {
		filterMask.setVisibility(View.VISIBLE);
		TextFilterMapListAdapter adapter = new TextFilterMapListAdapter(context, data);
		if (filterId == firstFilterBox.getId()) {
			if (firstFilterSelection != null) {
				adapter.setSelect(firstFilterSelection);
			}
		} else if (filterId == secondFilterBox.getId()) {
			if (secondFilterSelection != null) {
				adapter.setSelect(secondFilterSelection);
			}
		}
		filterList.setTag(filterId);
		filterList.setAdapter(adapter);

		if (filterShowAnimator == null) {
			filterShowAnimator = (ObjectAnimator) AnimatorInflater.loadAnimator(context, R.animator.fade_in);
			// The animator values are interpolated as ARGB colours on the mask. Each animator is
			// loaded once and reused.
			filterShowAnimator.setEvaluator(new ArgbEvaluator());
			filterShowAnimator.setTarget(filterMask);
		}
		if (filterShowAnim == null) {
			filterShowAnim = AnimationUtils.loadAnimation(context, R.anim.slide_down);
			filterShowAnim.setFillAfter(true);
			filterShowAnim.setAnimationListener(filterAnimationListener);
		}

		filterList.startAnimation(filterShowAnim);
	}

	/**
	 * The mask stays visible here. filterAnimationListener hides it when the slide-up ends,
	 * because filterChecked is false by then.
	 */
	private void hideFilterList() {
		if (filterHideAnimator == null) {
			filterHideAnimator = (ObjectAnimator) AnimatorInflater.loadAnimator(context, R.animator.fade_out);
			filterHideAnimator.setEvaluator(new ArgbEvaluator());
			filterHideAnimator.setTarget(filterMask);
		}
		if (filterHideAnim == null) {
			filterHideAnim = AnimationUtils.loadAnimation(context, R.anim.slide_up);
			filterHideAnim.setFillAfter(true);
			filterHideAnim.setAnimationListener(filterAnimationListener);
		}

		filterList.startAnimation(filterHideAnim);
	}

	private void showCalendarPanel() {
		if (calendarShowAnimator == null) {
			calendarShowAnimator = (ObjectAnimator) AnimatorInflater.loadAnimator(context, R.animator.fade_in);
			calendarShowAnimator.setEvaluator(new ArgbEvaluator());
			calendarShowAnimator.setTarget(calendarMask);
		}
		if (calendarShowAnim == null) {
			calendarShowAnim = AnimationUtils.loadAnimation(context, R.anim.slide_down_partial);
			calendarShowAnim.setFillAfter(true);
			// The calendar animations report to this activity's own listener methods, not to
			// filterAnimationListener.
			calendarShowAnim.setAnimationListener(this);
		}

		monthCalendar.startAnimation(calendarShowAnim);
	}

	private void hideCalendarPanel() {
		if (calendarHideAnimator == null) {
			calendarHideAnimator = (ObjectAnimator) AnimatorInflater.loadAnimator(context, R.animator.fade_out);
			calendarHideAnimator.setEvaluator(new ArgbEvaluator());
			calendarHideAnimator.setTarget(calendarMask);
		}
		if (calendarHideAnim == null) {
			calendarHideAnim = AnimationUtils.loadAnimation(context, R.anim.slide_up_partial);
			calendarHideAnim.setFillAfter(true);
			calendarHideAnim.setAnimationListener(this);
		}

		monthCalendar.startAnimation(calendarHideAnim);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (!monthMode) {
			calendarMask.setVisibility(View.GONE);
		}
		calendarMask.setClickable(true);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {
		// monthMode is set before the animation starts, so an expand fades the mask in and a
		// collapse fades it out. Each animator is created by the matching show or hide method.
		if (monthMode) {
			calendarShowAnimator.start();
		} else {
			calendarHideAnimator.start();
		}
	}

	@Override
	public void onDateChanged(int year, int month) {
		if (monthMode) {
			yearText.setText(String.valueOf(year));
			String localMonth = month + getString(R.string.unit_month);
			monthText.setText(localMonth);
			if (isCurrentMonth(year, month)) {
				if (backToCurrentButton.getVisibility() == View.VISIBLE) {
					backToCurrentButton.setVisibility(View.GONE);
				}
			} else {
				if (backToCurrentButton.getVisibility() != View.VISIBLE) {
					backToCurrentButton.setVisibility(View.VISIBLE);
				}
			}
			if (isSelectedMonth(year, month)) {
				calendarHeader.setSelectedDayDisplay(true);
			} else {
				calendarHeader.setSelectedDayDisplay(false);
			}
		} else {
			String localDate = "";
			if (weekCalendar.isCurrentYear(year)) {
				localDate = month + getString(R.string.unit_month);
			} else {
				localDate = year + getString(R.string.unit_year) + month + getString(R.string.unit_month);
			}
			titleBar.titleView.setText(localDate);
		}
		onMonthShown(year, month);
	}

	private boolean isSelectedMonth(int year, int month) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(selectedTimeMillis);
		int sYear = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so 1 is added to match the one-based months the calendar
		// views use.
		int sMonth = calendar.get(Calendar.MONTH) + 1;
		return sYear == year && sMonth == month;
	}

	private boolean isCurrentMonth(int year, int month) {
		Calendar calendar = Calendar.getInstance();
		int nowYear = calendar.get(Calendar.YEAR);
		int nowMonth = calendar.get(Calendar.MONTH) + 1;

		return nowYear == year && nowMonth == month;
	}

	private boolean isToday(int year, int month, int day) {
		Calendar calendar = Calendar.getInstance();
		int nowYear = calendar.get(Calendar.YEAR);
		int nowMonth = calendar.get(Calendar.MONTH) + 1;
		int nowDay = calendar.get(Calendar.DAY_OF_MONTH);
		return nowYear == year && nowMonth == month && nowDay == day;
	}

	@Override
	public void onWeekChanged(int year, int month, int weekOfMonth) {
		// The header highlights the selected day only while the visible week contains the marked
		// date.
		if (weekCalendar.isMarkedInWeek(year, month, weekOfMonth)) {
			calendarHeader.setSelectedDayDisplay(true);
		} else {
			calendarHeader.setSelectedDayDisplay(false);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Any change while a list is open closes it, so tapping the other box closes the list
		// instead of switching. Unchecking a box here re-enters this listener while filterChecked
		// is still true, so those nested calls take this branch as well. In the end both boxes are
		// unchecked, the list is hidden, and filterChecked is false.
		if (filterChecked) {
			// already displayed a list of conditions, hide it firstly
			firstFilterBox.setChecked(false);
			secondFilterBox.setChecked(false);
			hideFilterList();
			filterChecked = false;
		} else {
			// The new checked state is recorded before the list animation starts, because
			// filterAnimationListener reads filterChecked to pick the fade.
			filterChecked = isChecked;
			activeFilterBox = (CheckBox) buttonView;
			if (buttonView.getId() == firstFilterBox.getId()) {
				if (isChecked) {
					showFilterList(firstFilterBox.getId(), firstFilterData);
				} else {
					hideFilterList();
				}
			} else if (buttonView.getId() == secondFilterBox.getId()) {
				if (isChecked) {
					showFilterList(secondFilterBox.getId(), secondFilterData);
				} else {
					hideFilterList();
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tag was set in showFilterList, and the row id is used directly as an index into the
		// adapter's filter_list.
		int filterId = (Integer) parent.getTag();
		TextFilterMapListAdapter adapter = (TextFilterMapListAdapter) parent.getAdapter();
		if (filterId == firstFilterBox.getId()) {
			firstFilterSelection = adapter.filter_list.get((int) id);
			// A "data" value that is not a number gives -100. A missing key does too, because
			// Integer.valueOf(null) throws NumberFormatException.
			int dataId = -100;
			try {
				dataId = Integer.valueOf(firstFilterSelection.get("data"));
			} catch (NumberFormatException ex) {
			}
			onFirstFilterChanged(dataId);
			String title = firstFilterSelection.get("title");
			// Picking the row whose title equals the "all" string shows the all-doctors label and
			// hides the clear control. Any other row shows its own title and the clear control.
			if (title.equals(getString(R.string.all))) {
				firstFilterLabel.setText(getString(R.string.hr_all_doctor));
				firstFilterClear.setVisibility(View.GONE);
			} else {
				firstFilterLabel.setText(title);
				firstFilterClear.setVisibility(View.VISIBLE);
			}
		} else if (filterId == secondFilterBox.getId()) {
			secondFilterSelection = adapter.filter_list.get((int) id);
			onSecondFilterChanged(secondFilterSelection.get("data"));
			String title = secondFilterSelection.get("title");
			if (title.equals(getString(R.string.all))) {
				secondFilterLabel.setText(getString(R.string.hr_all_employee));
				secondFilterClear.setVisibility(View.GONE);
			} else {
				secondFilterLabel.setText(title);
				secondFilterClear.setVisibility(View.VISIBLE);
			}
		}
		// Unchecking the active box runs onCheckedChanged, which takes the open-list branch and
		// hides the list.
		activeFilterBox.setChecked(false);
	}

	/**
	 * Shared by the filter show and hide slides. Which fade runs, and whether the mask is hidden
	 * at the end, depends on filterChecked when the slide starts and ends.
	 */
	private Animation.AnimationListener filterAnimationListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
			if (filterChecked) {
				filterShowAnimator.start();
			} else {
				filterHideAnimator.start();
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			if (!filterChecked) {
				filterMask.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * Fills the panel from the selected date, then swaps the week panel for the month panel. The
	 * mask is shown but not clickable until onAnimationEnd. monthMode is set before
	 * showCalendarPanel, so onAnimationStart picks the fade-in.
	 */
	private void showMonthPicker() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(selectedTimeMillis);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		yearText.setText(String.valueOf(year));
		String localMonth = month + getString(R.string.unit_month);
		monthText.setText(localMonth);

		if (isCurrentMonth(year, month)) {
			if (backToCurrentButton.getVisibility() == View.VISIBLE) {
				backToCurrentButton.setVisibility(View.GONE);
			}
		} else {
			if (backToCurrentButton.getVisibility() != View.VISIBLE) {
				backToCurrentButton.setVisibility(View.VISIBLE);
			}
		}
		if (isSelectedMonth(year, month)) {
			calendarHeader.setSelectedDayDisplay(true);
		} else {
			calendarHeader.setSelectedDayDisplay(false);
		}
		weekPanel.setVisibility(View.GONE);
		monthPanel.setVisibility(View.VISIBLE);
		calendarMask.setClickable(false);
		calendarMask.setVisibility(View.VISIBLE);
		monthMode = true;
		monthCalendar.setDateAndNotify(year, month, day, false);
		showCalendarPanel();
	}

	/**
	 * With async true, the week strip is first moved to the selected date. monthMode is cleared
	 * before hideCalendarPanel, so the collapse fades the mask out and onAnimationEnd hides it.
	 */
	private void showWeekMode(boolean async) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(selectedTimeMillis);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		monthMode = false;
		if (async) {
			weekCalendar.setDate(year, month, day);
		}
		weekPanel.setVisibility(View.VISIBLE);
		monthPanel.setVisibility(View.GONE);
		hideCalendarPanel();
	}

	private void goToToday() {
		// Hides the button and moves the week strip to today's date.
		todayButton.setVisibility(View.GONE);
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		weekCalendar.setDate(year, month, day);
	}

	protected abstract void onPreviousClicked();

	protected abstract void onNextClicked();

	@Override
	public void onCellListLoaded(List<CalendarCell> cellList) {

		if (cellList.isEmpty()) {
			return;
		}

		CalendarCell firstCell = cellList.get(0);
		int year = firstCell.getYear();
		int month = firstCell.getMonth();
		int day = firstCell.getDay();

		Calendar calendar = Calendar.getInstance();
		// clear() resets the hour, minute, second and millisecond fields, so selectedTimeMillis
		// stays at midnight, as set in initListeners. Months are passed as month - 1 because
		// Calendar.MONTH is zero-based.
		calendar.clear();
		calendar.set(year, month - 1, day);
		selectedTimeMillis = calendar.getTimeInMillis();

		calendarHeader.setDate(year, month, day);
		calendarHeader.setSelectedDayDisplay(true);

		// A pick made in month mode updates the panel text and collapses to week mode, moving the
		// week strip to this date. In week mode, the title and the today button depend on whether
		// the date is today.
		if (monthMode) {
			yearText.setText(String.valueOf(year));
			String localMonth = month + getString(R.string.unit_month);
			monthText.setText(localMonth);
			showWeekMode(true);
		} else {
			if (isToday(year, month, day)) {
				titleBar.titleView.setText(getDefaultTitle());
				if (todayButton.getVisibility() == View.VISIBLE) {
					todayButton.setVisibility(View.GONE);
				}
			} else {
				if (todayButton.getVisibility() != View.VISIBLE) {
					todayButton.setVisibility(View.VISIBLE);
				}
				String localDate = "";
				if (weekCalendar.isCurrentYear(year)) {
					localDate = month + getString(R.string.unit_month);
				} else {
					localDate = year + getString(R.string.unit_year) + month + getString(R.string.unit_month);
				}
				titleBar.titleView.setText(localDate);
			}

		}
		onDateSelected(year, month, day);
	}
	@Override
	public void onPageSelected(int position) {
		
		// Only records the page. The week update waits until the scroll settles, in
		// onPageScrollStateChanged.
		pageIndex=position;
	}
	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
		/**如果是第二页不处理,若状态为停止滑动且当前页不是中页，
		 * 刷新相应的周信息*/
		if(state==ViewPager.SCROLL_STATE_IDLE&&pageIndex!=1){
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(selectedTimeMillis);
			switch(pageIndex){
			case 0:
				calendar.add(Calendar.DATE, -1);
				int year=calendar.get(Calendar.YEAR);
				int month=calendar.get(Calendar.MONTH)+1;
				int day=calendar.get(Calendar.DAY_OF_MONTH);
				weekCalendar.setDate(year, 
						month, 
						day);
				break;
			case 2:
				calendar.add(Calendar.DATE, 1);
				int year2=calendar.get(Calendar.YEAR);
				int month2=calendar.get(Calendar.MONTH)+1;
				int day2=calendar.get(Calendar.DAY_OF_MONTH);
				weekCalendar.setDate(year2, 
						month2, 
						day2);	
				break;
			}
			
		}
	}

	@Override
	public void OnResponseResults(int refresh, Object result) {
		// The result must be a Boolean. Only request code 800910 with a true result reloads
		// `markers` into the week strip and the month calendar.
		boolean fromRemote = (Boolean) result;
		if (refresh == 800910) {
			if (fromRemote) {
				weekCalendar.loadMarkers(markers);
				// 更新日历标签
				if (monthCalendar != null) {
					monthCalendar.loadMarkers(markers);
				}
			}
		}

	}
}
