/*
 * Measures how long the app and each activity stay open, keeps running millisecond totals in
 * PreferencesUtil, and reports device details and the previous day's app total to a server. A
 * single instance holds an in-memory map of start timestamps; intoApp/exitApp and
 * accessActivity/exitActivity open and close these intervals and add each closed interval to a
 * stored total. init checks the stored date against today and, on a new day, calls submitInfo
 * before wiping preferences. initInfo caches model and OS version, starts LocationService and sets
 * the device identifier that submitInfo later sends.
 */
package com.jalraria.doctor.app.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.jalraria.doctor.app.bean.LocationInfo;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.request.AnalysisRequest;
import com.jalraria.doctor.app.service.LocationService;
import com.jalraria.doctor.task.RequestTask;

import java.util.Date;
import java.util.HashMap;

public class AnalysisUtils implements ResponseResultInterface {

	/**
	 * Prefix keeps per-activity keys apart from KEY_TOTAL_TIME and the other keys, both in the map
	 * and in preferences.
	 */
	private final String PRE_ACTIVITY_NAME = "activity_";
	private final String TAG = AnalysisUtils.class.getSimpleName();
	
	
	public  static final String KEY_TOTAL_TIME="total_time";//总时间 long
	public final String KEY_MOBILE_TYPE="mobile_type";//手机类型 string
	public final String KEY_SYSTEM_VERSION="system_version";//系统版本 String
	public  final static String KEY_LOCATION="location";//上次位置信息  LocationInfo
	public final String KEY_SAVE_DATE="date";//保存的日期
	
	/**
	 * Start times in milliseconds of open intervals, keyed by KEY_TOTAL_TIME for the app session
	 * or by prefix plus name for an activity; an entry is removed when its interval is closed.
	 */
	private HashMap<String, Long> mapAccessActivityTime;
	private static AnalysisUtils instence=null;
	private Context context;
	/**
	 * Double-checked lazy creation; only the context from the first call is kept, and later
	 * arguments are ignored.
	 */
	public static AnalysisUtils getInstance(Context context) {
		if (instence==null) {
			synchronized (AnalysisUtils.class) {
				if (instence==null) {
					instence=new AnalysisUtils(context);
				}
			}
		}
		return instence;
	}
	
	private AnalysisUtils(Context context) {
		mapAccessActivityTime=new HashMap<String, Long>(10);
		this.context=context;
	}
	
	/**
	 * Dates are compared as strings from CommonUtils.formatDate; the first run only records
	 * today's date.
	 */
	public final void init(){
		String currDate=CommonUtils.formatDate(new Date());
		String beforeDate=(String) PreferencesUtil.get(KEY_SAVE_DATE, String.class);
		if (!TextUtils.isEmpty(beforeDate)) {
			if (!beforeDate.equals(currDate)) {
				// Runs before the wipe so it still reads the previous day's total and date.
				submitInfo();
				//清空数据
				PreferencesUtil.clear();
				//重新保存数据
				PreferencesUtil.save(KEY_SAVE_DATE, currDate, String.class);
				// The total restarts at zero, saved as a string with a Long type tag, the same
				// form exitApp writes.
				PreferencesUtil.save(KEY_TOTAL_TIME, String.valueOf(0), Long.class);
			}
		}else{
			Logger.infoTagged(TAG, "第一次进入App!");
			PreferencesUtil.save(KEY_SAVE_DATE, currDate, String.class);
		}
		
	}
	
	
	public final void intoApp(){
		mapAccessActivityTime.put(KEY_TOTAL_TIME, System.currentTimeMillis());
	}
	
	/**
	 * Needs a prior intoApp. Example: start 1,000 and exit 61,000 give a stay of 60,000 ms; a
	 * stored total of 120,000 becomes 180,000, which is saved and returned.
	 */
	public final long exitApp(){
		long currTime=System.currentTimeMillis();
		long startTime=mapAccessActivityTime.get(KEY_TOTAL_TIME);
		// Removing the start time means each session is added to the total only once.
		mapAccessActivityTime.remove(KEY_TOTAL_TIME);
		long stayTime = currTime-startTime;
		
		long savedDate=(Long) PreferencesUtil.get(KEY_TOTAL_TIME, Long.class);
		savedDate+=stayTime;
		//重新保存总时间
		PreferencesUtil.save(KEY_TOTAL_TIME, String.valueOf(savedDate), Long.class);
		return savedDate;
	}
	
	private String getMobileType(){
		return android.os.Build.MODEL;
	}
	
	private String getSystemVersion(){
		return android.os.Build.VERSION.RELEASE;
	}
	
	
	 public  void initInfo(){
		 //获取unique id  imei
		if (TextUtils.isEmpty((String) PreferencesUtil.get(KEY_MOBILE_TYPE, String.class)))
			PreferencesUtil.save(KEY_MOBILE_TYPE, getMobileType(), String.class);
		if (TextUtils.isEmpty((String) PreferencesUtil.get(KEY_SYSTEM_VERSION, String.class)))
			PreferencesUtil.save(KEY_SYSTEM_VERSION, getSystemVersion(), String.class);
		
		Intent intent = new Intent(context,
				LocationService.class);
		// submitInfo does not ask this service for a location; it reads the last one stored under
		// KEY_LOCATION.
		context.startService(intent);
		 
		// Any exception from the device-id lookup is swallowed, so the fallback below takes over.
		try {
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			str_imei = telephonyManager.getDeviceId();
		} catch (Exception e) {

		}
		 
		// The fallback is a fixed prefix followed by thirteen digits, one per Build field, each
		// being that field's length mod 10; a MODEL of 12 characters adds the digit 2.
		if (TextUtils.isEmpty(str_imei)) {
			// 获取android设备唯一标识
			String m_szDevIDShort = "35"
					+ (android.os.Build.BOARD.length() % 10)
					+ (android.os.Build.BRAND.length() % 10)
					+ (android.os.Build.CPU_ABI.length() % 10)
					+ (android.os.Build.DEVICE.length() % 10)
					+ (android.os.Build.DISPLAY.length() % 10)
					+ (android.os.Build.HOST.length() % 10)
					+ (android.os.Build.ID.length() % 10)
					+ (android.os.Build.MANUFACTURER.length() % 10)
					+ (android.os.Build.MODEL.length() % 10)
					+ (android.os.Build.PRODUCT.length() % 10)
					+ (android.os.Build.TAGS.length() % 10)
					+ (android.os.Build.TYPE.length() % 10)
					+ (android.os.Build.USER.length() % 10);

			str_imei = m_szDevIDShort;

		}
		 
	 }
	
	
	
	/**
	 * These fields are set by initInfo and submitInfo and read by the upload request when its body
	 * runs.
	 */
	private String strMobileType;
	private String strSystemVersion;
	private LocationInfo locationinfo;
	
	private String logintime;

	private String str_imei; //设备唯一表示码
	/**
	 * Logs the stored total and device details, then sends them with the user id from UserSession.
	 */
	public void submitInfo(){
		long time=(Long) PreferencesUtil.get(KEY_TOTAL_TIME, Long.class);
		String beforeDate=(String) PreferencesUtil.get(KEY_SAVE_DATE, String.class);
		
		Logger.infoTagged(TAG, beforeDate+"使用App的时间为"+time+"毫秒");
		
		Logger.infoTagged(TAG, "------------ 手机信息 -------------------");
		strMobileType=(String) PreferencesUtil.get(KEY_MOBILE_TYPE, String.class);
		if (TextUtils.isEmpty(strMobileType))
			strMobileType="";
		
		// Below API 21 the old CPU_ABI field is logged; otherwise the first entry of
		// SUPPORTED_ABIS is used.
		Logger.error("cpu arch = " + (Build.VERSION.SDK_INT < 21 ? Build.CPU_ABI
				: Build.SUPPORTED_ABIS[0]));
		
		strSystemVersion=(String) PreferencesUtil.get(KEY_SYSTEM_VERSION, String.class);
		if (TextUtils.isEmpty(strSystemVersion))
			strSystemVersion="";
		LocationInfo location =null;
		// A failed read is printed and treated as no stored location.
		try {
			location = (LocationInfo) PreferencesUtil.getObjectFromSp(LocationInfo.class,KEY_LOCATION);
		} catch (Exception e) {
			e.printStackTrace();
		}
		StringBuffer sb=new StringBuffer();
		
		sb.append("手机型号：").append(strMobileType).append("\n");
		sb.append("系统版本：").append(strSystemVersion).append("\n");
		sb.append("上次定位信息：").append("\n");
		if (location==null) {
			sb.append("没有定位信息");
			// An empty LocationInfo is sent when none is stored, so the request never gets null
			// here.
			locationinfo = new LocationInfo();
		}
		else { 
			sb.append(location.toString());
			locationinfo = location;
		}
		
		sb.append("IMEI：").append(str_imei).append("\n");
		
		
		Logger.infoTagged(TAG, sb.toString());
		
		
		// Example: 95,500 ms on date D gives "95;D", since integer division drops the 500 ms; a
		// total of zero or less sends null and leaves preferences as they are.
		if (time<=0) {
			logintime=null;				
		}else{
			logintime=(time/1000)+";"+beforeDate;
			//清空数据
			PreferencesUtil.clear();
		}
		
		// The task is tagged 3530 and reports back to this instance.
		new RequestTask(context, 3530, this) {
			@Override
			public Object executeRunnableRequestData() {
				return AnalysisRequest.uploadLoginAnalysis(
						AnalysisUtils.this.context, 
						UserSession.getUserInfo().getUserid(), 
						AnalysisUtils.this.logintime, 
						AnalysisUtils.this.locationinfo, 
						AnalysisUtils.this.str_imei,
						AnalysisUtils.this.strMobileType, 
						AnalysisUtils.this.strSystemVersion);
			}
		};
		
		
	}
	@Override
	public void OnResponseResults(int task_id, Object result) {

	}
	
	 public final void accessActivity(String acitvityName){
		// Calling this again before exitActivity overwrites the earlier start time.
		mapAccessActivityTime.put(PRE_ACTIVITY_NAME+acitvityName, System.currentTimeMillis());
	}
	
	/**
	 * Returns 0 when no matching accessActivity is open; otherwise adds the interval to that
	 * activity's stored total and returns the new total.
	 */
	public final long exitActivity(String acitvityName){
		long currTime=System.currentTimeMillis();
		Long startTime=mapAccessActivityTime.get(PRE_ACTIVITY_NAME+acitvityName);
		if (startTime==null) {
			return 0;
		}
		mapAccessActivityTime.remove(PRE_ACTIVITY_NAME+acitvityName);
		
		long stayTime = currTime-startTime;
		Logger.infoTagged(TAG,"停留在"+acitvityName+"时间是"+stayTime+"毫秒");
		long savedDate=(Long) PreferencesUtil.get(PRE_ACTIVITY_NAME+acitvityName, Long.class);
		savedDate+=stayTime;
		//重新保存这个页面的累计停留时间
		
		PreferencesUtil.save(PRE_ACTIVITY_NAME+acitvityName, String.valueOf(savedDate), Long.class);
		return savedDate;
	}
	
	
}
