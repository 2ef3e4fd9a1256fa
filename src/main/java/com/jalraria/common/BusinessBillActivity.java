/*
 * Shows a clinic's account statement (income, discounts, cash and card takings, expenses and
 * receivables) for one day, one week or one month, and lets the user move between periods. The
 * three tab views, the pickers and horizontal flings all work the same way: they set m_nType and
 * the shared bounds m_caTimeFrom/m_caTimeTo, refresh a tab label, then call getBill with the
 * formatted bounds. getBill clears m_mapInfo and sends the request; its callback fills the map
 * from the JSON reply and posts SEND_UI_UPDATE to m_handler, whose dispatchMessage calls updateUI
 * to copy the map into the text views. The bounds must therefore describe the period of the
 * current m_nType before any call that shifts them.
 */
package com.jalraria.common;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.quaretor.base.MyActivity;
import com.quaretor.base.MyUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnGestureListener itself so the detector built in onCreate reports gestures back to
 * this activity; only onFling does any work.
 */
public class BusinessBillActivity extends MyActivity implements GestureDetector.OnGestureListener {
	/**
	 * These values equal the request type codes getBill sends (0, 1, 2), and m_nType holds one of
	 * them to choose which shift methods a fling calls.
	 */
	private static final int TYPE_DAY = 0;		/// 按天订单
	private static final int TYPE_WEEK = 1;		/// 按周订单
	private static final int TYPE_MONTH = 2;	/// 按月订单
	ImageView  m_ivDay;
	ImageView  m_ivMonth;
	ImageView  m_ivWeek;
	TextView   m_tvDay;
	TextView   m_tvMonth;
	TextView   m_tvWeek;
	View	   m_vDay;
	View	   m_vMonth;
	View       m_vWeek;
	TextView m_tvDiscount;/*优惠*/
	TextView m_tvIncome;/*收入*/
	TextView m_tvCash;/*现金*/
	TextView m_tvCade;/*刷卡*/
	TextView m_tvSecurity;/*抵扣金额*/
	TextView m_tvSpendCash;/*支出现金*/
	TextView m_tvSpendCade;/*支出刷卡*/
	TextView m_tvMoneyneedrecv;/*未收欠款*/
	TextView m_tvMoneyprerecv;/*预收款金额*/
	LinearLayout layoutContent;
	private FSApplication			m_app		= null;
	private String m_strClinicID = null;
	/**
	 * Selects both the request type in getBill and the previous/next methods in onFling, so it
	 * must match the period held in the two bounds.
	 */
	int 		   m_nType		= TYPE_DAY;
	/**
	 * Inclusive bounds of the shown period, start at 00:00:00 and end at 23:59:59. The get*
	 * methods replace them and the pre/next methods shift them in place.
	 */
	Calendar	   m_caTimeFrom = Calendar.getInstance();
	Calendar 	   m_caTimeTo   = Calendar.getInstance();
	/**
	 * getBill empties this map before each request and the callback fills it; updateUI reads it by
	 * the same keys.
	 */
	protected HashMap<String, Object> m_mapInfo  = new HashMap<String, Object>();/*存放返回的对账单*/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_bill);

		m_app = (FSApplication)getApplication();
		m_vBack = findViewById(R.id.back);
		m_tvTitle = (TextView)findViewById(R.id.title);
		///本层控件
		m_vDay = findViewById(R.id.vToday);
		m_vWeek = findViewById(R.id.vWeek);
		m_vMonth = findViewById(R.id.vMonth);
		m_tvDay = (TextView)findViewById(R.id.tvToday);
		m_tvWeek = (TextView)findViewById(R.id.tvWeek);
    	m_tvMonth = (TextView)findViewById(R.id.tvMonth);
    	m_ivDay = (ImageView)findViewById(R.id.ivToday);
    	m_ivWeek = (ImageView)findViewById(R.id.ivWeek);
    	m_ivMonth = (ImageView)findViewById(R.id.ivMonth);
    	m_tvDiscount=(TextView)findViewById(R.id.tvDiscount);
    	m_tvIncome=(TextView)findViewById(R.id.tvIncome);
    	m_tvCash=(TextView)findViewById(R.id.tvCash);
    	m_tvCade=(TextView)findViewById(R.id.tvCade);
    	m_tvSecurity=(TextView)findViewById(R.id.tvSecurity);
    	m_tvSpendCash=(TextView)findViewById(R.id.tvSpendCash);
    	m_tvSpendCade=(TextView)findViewById(R.id.tvSpendCade);
    	m_tvMoneyneedrecv=(TextView)findViewById(R.id.tvMoneyneedrecv);
    	m_tvMoneyprerecv=(TextView)findViewById(R.id.tvMoneyprerecv);
    	layoutContent = (LinearLayout)findViewById(R.id.layoutContent);
    	m_tvTitle.setText("对账单");
    	// The detector is not attached to a view; dispatchTouchEvent feeds it every touch event of
    	// the activity.
    	m_gestureDetector = new GestureDetector(this);
    	m_vBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) { finish(); }
		});
		// Without a "clinicid" extra m_strClinicID stays null, and getBill then sends no request,
		// so the figures never load.
		Bundle bundle = this.getIntent().getExtras();
		if(bundle!=null){
			m_strClinicID = bundle.getString("clinicid");
		}
		// A tap on a tab that is not active switches to the current period of that tab and marks
		// the other two as not active. A tap on the active tab opens a picker instead.
		m_vDay.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) {
				if(isFirstSelectDay){//第一次选择点击按钮的时候走正常逻辑
					isFirstSelectDay=false;
					isFirstSelectWeek=true;
					isFirstSelectMonth=true;
					getToday();
				}else{//以后单机按钮的时候需要打开选择框进行选择
					showTodaySelectDialog();
				}
			}
		});
		m_vWeek.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) {
				if(isFirstSelectWeek){
					isFirstSelectDay=true;
					isFirstSelectWeek=false;
					isFirstSelectMonth=true;
					getWeek();
				}else{
					showWeekSelectDialog();
				}
			}
		});
		m_vMonth.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) {
				if(isFirstSelectMonth){
					isFirstSelectDay=true;
					isFirstSelectWeek=true;
					isFirstSelectMonth=false;
					getMonth();
				}else{
					showMonthSelectDialog();
				}
			}
		});
		// Starts on today's statement, which is why isFirstSelectDay starts false: the first tap
		// on the day tab opens the picker.
		getToday();
	}
	
/**
 * 获取日视图的对账单	
 */
	private void showTodaySelectDialog() {
		DateTimePickerDialog dateTimePicKDialog = new DateTimePickerDialog(this);
		dateTimePicKDialog.createWeekOrDayDialog(2,new MyUtil.onListener(){
			@Override
			public void onResult(Object objResult) {
				// A null result is ignored, so the period and labels stay as they were.
				String result=(String)objResult;
				if(result!=null){
					getTodayData(result);
				}
			}
		});
	}
	/**
	 * 获取日视图对账单的数据
	 */
	private void getTodayData(String result) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat df_dayUI = new SimpleDateFormat("MM月dd日");
		Date date = null;
		try {
			// The picker result is expected as "yyyy-MM-dd HH:mm:ss". If parsing fails, date stays
			// null and the method changes nothing.
			date = df.parse(result);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if(date!=null){
			// The chosen day becomes 00:00:00 to 23:59:59 of that date, with the label showing
			// month and day.
			m_caTimeFrom = Calendar.getInstance();
			m_caTimeFrom.setTime(date);
			m_caTimeFrom.set(Calendar.HOUR_OF_DAY, 0);
			m_caTimeFrom.set(Calendar.MINUTE, 0);
			m_caTimeFrom.set(Calendar.SECOND, 0);
			m_caTimeTo = Calendar.getInstance();
			m_caTimeTo.setTime(date);
			m_caTimeTo.set(Calendar.HOUR_OF_DAY, 23);
			m_caTimeTo.set(Calendar.MINUTE, 59);
			m_caTimeTo.set(Calendar.SECOND, 59);
			String strTimeFrom = m_app.g_formatter.format(m_caTimeFrom.getTime());
			String strTimeTo = m_app.g_formatter.format(m_caTimeTo.getTime());
			String strShowDay = df_dayUI.format(m_caTimeFrom.getTime());
			m_tvDay.setText(strShowDay);
			getBill(strTimeFrom,strTimeTo);
		}
	}
/**
 * 获取周视图的对账单	
 */
	private void showWeekSelectDialog() {
		DateTimePickerDialog dateTimePicKDialog = new DateTimePickerDialog(this);
		dateTimePicKDialog.createWeekOrDayDialog(1,new MyUtil.onListener(){
			@Override
			public void onResult(Object objResult) {
				String result=(String)objResult;
				if(result!=null){
					// Sets the week icon and resets the month label before computing the range, so
					// the tab state matches the data that follows.
					m_ivWeek.setVisibility(View.VISIBLE);
					m_ivMonth.setVisibility(View.GONE);
					m_tvMonth.setText("本月");
					m_nType = TYPE_WEEK;
					getWeekData(result);
				}
			}
		});
	}
	/**
	 * 获取周视图对账单的数据
	 */
	private void getWeekData(String result) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat df_2 = new SimpleDateFormat("MM-dd");
		Date date = null;
		try {
			date = df.parse(result);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if(date!=null){
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			// DAY_OF_WEEK runs from Sunday=1 to Saturday=7. After the decrement, Monday is 1 and
			// Sunday wraps from 0 to 7. On a Wednesday (4 → 3), the start moves back 2 days to
			// Monday and the end moves forward 4 days to Sunday.
			int dateOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
			if (--dateOfWeek <= 0)
				dateOfWeek = 7;
			m_caTimeFrom = Calendar.getInstance();
			m_caTimeFrom.setTime(date);
			m_caTimeFrom.set(Calendar.HOUR_OF_DAY, 0);
			m_caTimeFrom.set(Calendar.MINUTE, 0);
			m_caTimeFrom.set(Calendar.SECOND, 0);
			m_caTimeFrom.add(Calendar.DAY_OF_MONTH, 1 - dateOfWeek);
	
			m_caTimeTo = Calendar.getInstance();
			m_caTimeTo.setTime(date);
			m_caTimeTo.set(Calendar.HOUR_OF_DAY, 23);
			m_caTimeTo.set(Calendar.MINUTE, 59);
			m_caTimeTo.set(Calendar.SECOND, 59);
			m_caTimeTo.add(Calendar.DAY_OF_MONTH, 7 - dateOfWeek);
	
			String strTimeFrom = m_app.g_formatter.format(m_caTimeFrom.getTime());
			String strTimeTo = m_app.g_formatter.format(m_caTimeTo.getTime());
			String strBegin = df_2.format(m_caTimeFrom.getTime());
			String strEnd = df_2.format(m_caTimeTo.getTime());
			m_tvWeek.setText(strBegin+"~"+strEnd);
			getBill(strTimeFrom,strTimeTo);
		}
	}
/**
 * 获取月视图对账单	
 */
	private void showMonthSelectDialog() {
		DateTimePickerDialog dateTimePicKDialog = new DateTimePickerDialog(this);
		dateTimePicKDialog.createMonthDialog(new MyUtil.onListener(){
			@Override
			public void onResult(Object objResult) {
				String result=(String)objResult;
				if(result!=null){
					m_ivDay.setVisibility(View.GONE);
					m_ivWeek.setVisibility(View.GONE);
					m_ivMonth.setVisibility(View.VISIBLE);
					m_tvDay.setText("当天");
					m_tvWeek.setText("本周");
					m_nType = TYPE_MONTH;
					getMonthData(result);
				}
			}
		});
	}
	/**
	 * 获取月视图对账单的数据
	 */
	private void getMonthData(String result) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat df_2 = new SimpleDateFormat("yyyy年MM月");
		Date date = null;
		try {
			date = df.parse(result);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if(date==null){
			return;
		}
		m_caTimeFrom = Calendar.getInstance();
		m_caTimeFrom.setTime(date);
		m_caTimeFrom.set(Calendar.HOUR_OF_DAY, 0);
		m_caTimeFrom.set(Calendar.MINUTE, 0);
		m_caTimeFrom.set(Calendar.SECOND, 0);
		// The time of day is set first, then the day is moved to the first day of the chosen
		// month. getActualMinimum gives that first day.
		m_caTimeFrom.set(Calendar.DAY_OF_MONTH, m_caTimeFrom.getActualMinimum(Calendar.DAY_OF_MONTH)); 
		m_caTimeTo = Calendar.getInstance();
		m_caTimeTo.setTime(date);
		m_caTimeTo.set(Calendar.HOUR_OF_DAY, 23);
		m_caTimeTo.set(Calendar.MINUTE, 59);
		m_caTimeTo.set(Calendar.SECOND, 59);	
		// getActualMaximum uses the length of the chosen month, so a 30-day month ends on day 30
		// at 23:59:59.
		m_caTimeTo.set(Calendar.DAY_OF_MONTH, m_caTimeTo.getActualMaximum(Calendar.DAY_OF_MONTH)); 
		// These bounds are formatted with the same pattern used to parse the picker result, not
		// with m_app.g_formatter as the other methods do.
		String strTimeFrom  = df.format(m_caTimeFrom.getTime());
		String strTimeTo    = df.format(m_caTimeTo.getTime());
		m_tvMonth.setText(df_2.format(m_caTimeFrom.getTime()));
		getBill(strTimeFrom,strTimeTo);
	}
	void getPreMonth() {
		// Both bounds shift together, and the end is set to the last day of the new month.
		m_caTimeFrom.add(Calendar.MONTH, -1);
		m_caTimeTo.add(Calendar.MONTH, -1);
		// Calendar clamps the day when months differ in length: an end on the 31st moved back into
		// a 30-day month lands on the 30th. Setting the actual maximum afterwards keeps the end on
		// the true last day. The start stays valid because it is always day 1.
		m_caTimeTo.set(Calendar.DAY_OF_MONTH, m_caTimeTo.getActualMaximum(Calendar.DAY_OF_MONTH));
		SimpleDateFormat formatter = new SimpleDateFormat("y年M月");
		m_tvMonth.setText(formatter.format(m_caTimeFrom.getTime()));
		String strTimeFrom  = m_app.g_formatter.format(m_caTimeFrom.getTime());
		String strTimeTo    = m_app.g_formatter.format(m_caTimeTo.getTime());
		///请求数据
		getBill(strTimeFrom,strTimeTo);///覆盖上面的数据
	}
	void getNextMonth() {
		m_caTimeFrom.add(Calendar.MONTH, 1);
		m_caTimeTo.add(Calendar.MONTH, 1);
		// Moving forward, an end on day 30 lands on day 30 of the next month. For a 31-day month
		// this set raises it to 31.
		m_caTimeTo.set(Calendar.DAY_OF_MONTH, m_caTimeTo.getActualMaximum(Calendar.DAY_OF_MONTH));
		
		SimpleDateFormat formatter = new SimpleDateFormat("y年M月");
		m_tvMonth.setText(formatter.format(m_caTimeFrom.getTime()));
		String strTimeFrom  = m_app.g_formatter.format(m_caTimeFrom.getTime());
		String strTimeTo    = m_app.g_formatter.format(m_caTimeTo.getTime());
		getBill(strTimeFrom,strTimeTo);///覆盖上面的数据
	}
	
	/**
	 * Resets all three tab labels, highlights the month tab, and requests the whole current month
	 * from day 1 at 00:00:00 to its last day at 23:59:59.
	 */
	private void getMonth() {
		m_nType = TYPE_MONTH;
		m_tvDay.setText("当天");
		m_tvWeek.setText("本周");
		m_tvMonth.setText("本月");
		
		m_ivDay.setVisibility(View.GONE);
		m_ivWeek.setVisibility(View.GONE);
		m_ivMonth.setVisibility(View.VISIBLE);
		
		m_tvDay.setTextColor(getResources().getColor(R.color.text_gray));
		m_tvWeek.setTextColor(getResources().getColor(R.color.text_gray));
		m_tvMonth.setTextColor(getResources().getColor(R.color.text_blue));
		
		m_caTimeFrom = Calendar.getInstance();
		m_caTimeFrom.set(Calendar.HOUR_OF_DAY, 0);
		m_caTimeFrom.set(Calendar.MINUTE, 0);
		m_caTimeFrom.set(Calendar.SECOND, 0);
		m_caTimeFrom.set(Calendar.DAY_OF_MONTH, m_caTimeFrom.getActualMinimum(Calendar.DAY_OF_MONTH)); 
		m_caTimeTo = Calendar.getInstance();
		m_caTimeTo.set(Calendar.HOUR_OF_DAY, 23);
		m_caTimeTo.set(Calendar.MINUTE, 59);
		m_caTimeTo.set(Calendar.SECOND, 59);
		m_caTimeTo.set(Calendar.DAY_OF_MONTH, m_caTimeTo.getActualMaximum(Calendar.DAY_OF_MONTH)); 
		String strTimeFrom  = m_app.g_formatter.format(m_caTimeFrom.getTime());
		String strTimeTo    = m_app.g_formatter.format(m_caTimeTo.getTime());
		///请求数据///
		getBill(strTimeFrom,strTimeTo);
	}
	/**
	 * 获取上一周
	 */
	void getPreWeek() {
		// Both bounds move by exactly 7 days, so a Monday–Sunday range stays aligned. The label
		// shows both ends.
		m_caTimeFrom.add(Calendar.DATE, -7);
		m_caTimeTo.add(Calendar.DATE, -7);
		
		SimpleDateFormat formatter = new SimpleDateFormat("M月dd日");
		m_tvWeek.setText(formatter.format(m_caTimeFrom.getTime())+"～"+formatter.format(m_caTimeTo.getTime()));
		
		String strTimeFrom  = m_app.g_formatter.format(m_caTimeFrom.getTime());
		String strTimeTo    = m_app.g_formatter.format(m_caTimeTo.getTime());
		///请求
		getBill(strTimeFrom,strTimeTo);///覆盖上面的数据
	}
	
	void getNextWeek() {
		m_caTimeFrom.add(Calendar.DATE, 7);
		m_caTimeTo.add(Calendar.DATE, 7);
		
		SimpleDateFormat formatter = new SimpleDateFormat("M月dd日");
		m_tvWeek.setText(formatter.format(m_caTimeFrom.getTime())+"～"+formatter.format(m_caTimeTo.getTime()));
		String strTimeFrom  = m_app.g_formatter.format(m_caTimeFrom.getTime());
		String strTimeTo    = m_app.g_formatter.format(m_caTimeTo.getTime());
		///请求数据
		getBill(strTimeFrom,strTimeTo);///覆盖上面的数据
	}
	
	/**
	 * Resets the tab labels, highlights the week tab, and requests the Monday–Sunday week that
	 * contains today.
	 */
	private void getWeek() {
		m_nType = TYPE_WEEK;
		m_tvDay.setText("当天");
		m_tvWeek.setText("本周");
		m_tvMonth.setText("本月");
		m_ivDay.setVisibility(View.GONE);
		m_ivWeek.setVisibility(View.VISIBLE);
		m_ivMonth.setVisibility(View.GONE);
		
		m_tvDay.setTextColor(getResources().getColor(R.color.text_gray));
		m_tvWeek.setTextColor(getResources().getColor(R.color.text_blue));
		m_tvMonth.setTextColor(getResources().getColor(R.color.text_gray));
		
		m_caTimeFrom = Calendar.getInstance();
		m_caTimeFrom.set(Calendar.HOUR_OF_DAY, 0);
		m_caTimeFrom.set(Calendar.MINUTE, 0);
		m_caTimeFrom.set(Calendar.SECOND, 0);
		int nDayOfWeek = m_caTimeFrom.get(Calendar.DAY_OF_WEEK);
		if (nDayOfWeek == Calendar.SUNDAY)
			nDayOfWeek = 8;
		// The offset is 2-nDayOfWeek with raw Calendar numbering, Sunday taken as 8: on a
		// Wednesday (4) the start moves back two days to Monday.
		m_caTimeFrom.add(Calendar.DAY_OF_MONTH, 1-nDayOfWeek+1);
		
		m_caTimeTo = Calendar.getInstance();
		m_caTimeTo.set(Calendar.HOUR_OF_DAY, 23);
		m_caTimeTo.set(Calendar.MINUTE, 59);
		m_caTimeTo.set(Calendar.SECOND, 59);
		// The end offset is 8-nDayOfWeek. On a Wednesday (4) the end moves forward 4 days to
		// Sunday. On a Sunday (8) it stays on the same day, while the start goes back 6 days.
		m_caTimeTo.add(Calendar.DAY_OF_MONTH, 7-nDayOfWeek+1);
		String strTimeFrom  = m_app.g_formatter.format(m_caTimeFrom.getTime());
		String strTimeTo    = m_app.g_formatter.format(m_caTimeTo.getTime());
		///请求数据///
		getBill(strTimeFrom,strTimeTo);
	}
	/**
	 * Day shifts move both bounds by one date, so the range stays one whole day. The label shows
	 * only the new day.
	 */
	void getPreDay() {
		m_caTimeFrom.add(Calendar.DATE, -1);
		m_caTimeTo.add(Calendar.DATE, -1);
		SimpleDateFormat formatter = new SimpleDateFormat("M月dd日"); 
		String strDay = formatter.format(m_caTimeFrom.getTime());
		m_tvDay.setText(strDay);
		String strTimeFrom  = m_app.g_formatter.format(m_caTimeFrom.getTime());
		String strTimeTo    = m_app.g_formatter.format(m_caTimeTo.getTime());
		///请求
		getBill(strTimeFrom,strTimeTo);///覆盖上面的数据
	}
	
	void getNextDay() {
		m_caTimeFrom.add(Calendar.DATE, 1);
		m_caTimeTo.add(Calendar.DATE, 1);
		SimpleDateFormat formatter = new SimpleDateFormat("M月dd日"); 
		String strDay = formatter.format(m_caTimeFrom.getTime());
		m_tvDay.setText(strDay);
		String strTimeFrom  = m_app.g_formatter.format(m_caTimeFrom.getTime());
		String strTimeTo    = m_app.g_formatter.format(m_caTimeTo.getTime());
		///请求数据
		getBill(strTimeFrom,strTimeTo);///覆盖上面的数据
	}
	/**
	 * Resets all tab labels, highlights the day tab, and requests today from 00:00:00 to 23:59:59.
	 * onCreate calls this, as does the first tap on the day tab.
	 */
	private void getToday() {
		m_nType = TYPE_DAY;
		m_tvDay.setText("当天");
		m_tvWeek.setText("本周");
		m_tvMonth.setText("本月");
		
		m_ivDay.setVisibility(View.VISIBLE);
		m_ivWeek.setVisibility(View.GONE);
		m_ivMonth.setVisibility(View.GONE);
		
		m_tvDay.setTextColor(getResources().getColor(R.color.text_blue));
		m_tvWeek.setTextColor(getResources().getColor(R.color.text_gray));
		m_tvMonth.setTextColor(getResources().getColor(R.color.text_gray));
		
		m_caTimeFrom = Calendar.getInstance();
		m_caTimeFrom.set(Calendar.HOUR_OF_DAY, 0);
		m_caTimeFrom.set(Calendar.MINUTE, 0);
		m_caTimeFrom.set(Calendar.SECOND, 0);
		
		m_caTimeTo = Calendar.getInstance();
		m_caTimeTo.set(Calendar.HOUR_OF_DAY, 23);
		m_caTimeTo.set(Calendar.MINUTE, 59);
		m_caTimeTo.set(Calendar.SECOND, 59);
		
		String strTimeFrom  = m_app.g_formatter.format(m_caTimeFrom.getTime());
		String strTimeTo    = m_app.g_formatter.format(m_caTimeTo.getTime());
		///请求数据///
		getBill(strTimeFrom,strTimeTo);
	}

	/**
	 * Sends one statement request for the given formatted bounds. The reply is applied
	 * asynchronously through the listener, not returned.
	 */
	private void getBill(String strTimeFrom, String strTimeTo) {
		int type=0;
		// Cleared before the request, so values from an earlier period are not left in the map
		// once a reply is applied.
		m_mapInfo.clear();
		if(TYPE_WEEK == m_nType){
			type=1;
		}else if(TYPE_MONTH == m_nType){
			type=2;
		}else if(TYPE_DAY==m_nType){
			type=0;
		}
		if(m_strClinicID!=null){
			// When the stored type for this clinic is "0", the query is limited to the current
			// user's ID. For any other value, including a missing entry, doctorid is null.
			String localType=m_app.g_user.m_mapClinicType.get(m_strClinicID);//"0"时按当前医生查询
			String doctorid=null;
			if("0".equals(localType)){
				doctorid =m_app.g_user.m_strUserID;
			}
			m_app.g_user.getIndex(m_app.g_user, type, m_strClinicID, doctorid, strTimeFrom, strTimeTo,new MyUtil.onListener(){
				@Override
				public void onResult(Object objResult) {
					try {
						JSONObject jsonResult=(JSONObject)objResult;
						if(jsonResult!=null){
							// Only code 1 is applied. Other codes, or a null result, leave the map
							// empty and the views unchanged.
							int code=jsonResult.getInt("code");
							if(1==code){
								JSONObject jsonData=jsonResult.getJSONObject("data");
								JSONArray jsonRecords=jsonData.getJSONArray("records");
								// Every record writes the same keys, so with several records the
								// map ends up holding the last record's values.
								for(int i=0;i<jsonRecords.length();i++){
									JSONObject jsonRecord=jsonRecords.getJSONObject(i);
									String income=jsonRecord.getString("income");
									// "income" and "expend" are read as strings and parsed again
									// as JSON objects, so each must hold JSON text.
									JSONObject jsonIncome=new JSONObject(income);
									String cash=jsonIncome.getString("cash");
									String total=jsonIncome.getString("total");
									String card=jsonIncome.getString("card");
									String security=jsonIncome.getString("security");
									String discount=jsonIncome.getString("discount");
									String moneyneedrecv=jsonIncome.getString("moneyneedrecv");
									String moneyprerecv=jsonIncome.getString("moneyprerecv");
									m_mapInfo.put("cash", cash);
									m_mapInfo.put("total", total);
									m_mapInfo.put("card", card);
									m_mapInfo.put("security", security);
									m_mapInfo.put("discount", discount);
									m_mapInfo.put("moneyneedrecv", moneyneedrecv);
									m_mapInfo.put("moneyprerecv", moneyprerecv);
									
									String expend=jsonRecord.getString("expend");
									JSONObject jsonExpend=new JSONObject(expend);
									String expendCash=jsonExpend.getString("cash");
									String expendCard=jsonExpend.getString("card");
									m_mapInfo.put("expendCash", expendCash);
									m_mapInfo.put("expendCard", expendCard);
								}
								// The views are refreshed through m_handler, not directly in this
								// callback. Because this is only reached when the whole reply
								// parsed, a missing key skips the update.
								m_handler.sendEmptyMessage(SEND_UI_UPDATE);
							}

						}
					} catch (JSONException e) {
						// A JSONException from any missing or mistyped field stops parsing at that
						// point; the map may be partly filled, and no update message is sent.
						e.printStackTrace();
					}
				}
			});
		}
	}
	/**
	 * Message code that BusinessBillHandler answers by calling updateUI.
	 */
	private static final int SEND_UI_UPDATE = 30;
	/**
	 * Runs the base dispatch first, then handles SEND_UI_UPDATE. Other message codes get no extra
	 * handling here.
	 */
	public class BusinessBillHandler extends MyHandler {
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case SEND_UI_UPDATE:
				updateUI();
				break;
			}
		}
	}
	
    /**
     * Copies the nine map values into their text views, turning each value into text by
     * concatenating it with an empty string.
     */
    private void updateUI(){
    	m_tvDiscount.setText(m_mapInfo.get("discount")+"");
    	m_tvIncome.setText(m_mapInfo.get("total")+"");
    	m_tvCash.setText(m_mapInfo.get("cash")+"");
    	m_tvCade.setText(m_mapInfo.get("card")+"");
    	m_tvSecurity.setText(m_mapInfo.get("security")+"");
    	m_tvSpendCash.setText(m_mapInfo.get("expendCash")+"");
    	m_tvSpendCade.setText(m_mapInfo.get("expendCard")+"");
    	m_tvMoneyneedrecv.setText(m_mapInfo.get("moneyneedrecv")+"");
    	m_tvMoneyprerecv.setText(m_mapInfo.get("moneyprerecv")+"");
    }
    //手势识别，滑动
  	public GestureDetector m_gestureDetector;		/// 滑动识别
  	/**
  	 * Created when the activity is constructed, so it exists before any getBill callback can post
  	 * to it.
  	 */
  	public BusinessBillHandler m_handler = new BusinessBillHandler();
  	
  	/**
  	 * These callbacks do nothing and return false, leaving the events to normal dispatch.
  	 */
  	@Override public boolean onDown(MotionEvent e) { return false; }
  	@Override public void onLongPress(MotionEvent e) {  }
  	@Override public void onShowPress(MotionEvent e) {  }
  	@Override public boolean onSingleTapUp(MotionEvent e) { return false; }
  	@Override public boolean onScroll(MotionEvent e1, MotionEvent e2,float distanceX, float distanceY) { return false; }
  	/**
  	 * Reacts only to mostly horizontal flings of more than 50 pixels; shorter or mostly vertical
  	 * flings change nothing.
  	 */
  	@Override
  	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,float velocityY) {
  		float nX = e2.getX() - e1.getX();
  		float nY = e2.getY() - e1.getY();
  		if (Math.abs(nX) > Math.abs(nY)) {    
  			// A swipe to the right (positive dx) goes to the previous period, and a swipe to the
  			// left goes to the next. The method is chosen by m_nType.
  			if (nX > 50) {
  				if(m_nType == TYPE_DAY)  
  					getPreDay();
  				else if(TYPE_WEEK == m_nType)
  					getPreWeek();
  				else if(TYPE_MONTH == m_nType)
  					getPreMonth();
  				// The content slides in from the left for an earlier period and from the right for
  				// a later one.
  				turnPage(1);
  			} else if (nX < -50) {
  				if(m_nType == TYPE_DAY)  
  					getNextDay();
  				else if(TYPE_WEEK == m_nType)
  					getNextWeek();
  				else if(TYPE_MONTH == m_nType)
  					getNextMonth();
  				turnPage(-1);
  			}
  		} 
  		// Returns false even after handling, so the detector does not report the fling as
  		// consumed.
  		return false;
  	}
	/**
	 * Plays a 400 ms horizontal slide of the content layout. -1 starts it one screen width to the
	 * right and 1 one width to the left, ending in place. onFling passes only these two values.
	 */
	private void turnPage(int type) {
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int screenWidth = wm.getDefaultDisplay().getWidth();
		int duration = 400;
		TranslateAnimation anim_in = null;
		switch (type) {
			case -1:
				anim_in = new TranslateAnimation(screenWidth, 0, 0, 0);
				break;
			case 1:
				anim_in = new TranslateAnimation(-screenWidth, 0, 0, 0);
				break;
		}
		anim_in.setDuration(duration);
		layoutContent.startAnimation(anim_in);
	}
  	/**
  	 * Every touch reaches the detector before any child view, so flings are seen even over the
  	 * content. Events the detector reports as handled go no further; all others take normal
  	 * dispatch.
  	 */
  	@Override
  	public boolean dispatchTouchEvent(MotionEvent event) {
  		if (m_gestureDetector.onTouchEvent(event)) {
  			return false;
  		} else {
  			return super.dispatchTouchEvent(event);
  		}
  	}
  	/**
  	 * true means the tab is not active, so its next tap switches to the current period; false
  	 * means it is active, so a tap opens its picker. The click listeners keep exactly one flag
  	 * false.
  	 */
  	private boolean isFirstSelectDay=false;
  	private boolean isFirstSelectWeek=true;
  	private boolean isFirstSelectMonth=true;
}
