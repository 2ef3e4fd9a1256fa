/*
 * Holds schedule data shared across screens in two static fields and fills them from server JSON.
 * Shift types are kept per clinic id in a map, and doctor schedules are kept in a list of Arrange.
 * The load and parse methods refill these same collections in place, so a list obtained earlier
 * through a getter sees the new contents. The remaining methods store nothing themselves. They
 * copy shift names and colors from JSON onto caller-owned day, month and time-slot objects,
 * matching by doctor id, by midnight timestamp or by minutes since midnight. Server colors are
 * decimal strings passed through CommonUtils.intColorToRgb, with 0 used when a string is not a
 * number.
 */
package com.jalraria.doctor.app.dao;

import android.text.TextUtils;
import android.util.SparseArray;

import com.jalraria.doctor.app.bean.AppointeTime;
import com.jalraria.doctor.app.bean.AppointmentDate;
import com.jalraria.doctor.app.bean.Arrange;
import com.jalraria.doctor.app.bean.CalDate;
import com.jalraria.doctor.app.bean.ClinicInfo;
import com.jalraria.doctor.app.bean.DoctorInfo;
import com.jalraria.doctor.app.bean.MyMonth;
import com.jalraria.doctor.app.bean.Scheduling;
import com.jalraria.doctor.app.bean.SchedulingColor;
import com.jalraria.doctor.app.bean.SchedulingType;
import com.jalraria.doctor.app.bean.SelectDate;
import com.jalraria.doctor.app.utils.AppConstants;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.utils.Logger;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleDao {
	/**
	 * Shift types keyed by clinic id. loadSchedulingTypes creates each list once, and later calls
	 * clear and refill it rather than replace it.
	 */
	private static Map<String, List<SchedulingType>> schedulingTypeMap = new HashMap<String, List<SchedulingType>>();
	/**
	 * Every doctor's schedule for the whole organization as last parsed. parseArranges clears and
	 * refills this same instance, and the getters hand it out directly.
	 */
	private static List<Arrange> arrangeList = new ArrayList<Arrange>();

	public static void clearArrangeList() {
		arrangeList.clear();
	}
	/**
	 * 如果列表不为空，则全部清除
	 */
	public static void clearArrangeListIfSet() {
		if (!arrangeList.isEmpty()) {
			arrangeList.clear();
		}
	}
	/**
	 * 获得已设置      整个机构的出诊排班列表（所有的医生）
	 * @return
	 */
	public static List<Arrange> getArrangeList() {
		return arrangeList;
	}
	/**
	 * 按职务获得排班列表
	 * @param docduty	医生职务
	 * @return 返回该科室的医生排班，如果科室所包含的医生没有一个设置过排班，则返回空列表
	 */
	public static List<Arrange> getArrangesByDuty(String docduty) {
		// An empty duty or "全部" returns the shared list itself, not a copy, so a caller who
		// changes it changes arrangeList. Any other value builds a new list.
		if(TextUtils.isEmpty(docduty) || "全部".equals(docduty)){
			return arrangeList;
		}
		List<Arrange> retlist = new ArrayList<>();
		List<Arrange> list = getArrangeList();
		for(int i=0;i<list.size();i++){
			String duty = list.get(i).getDoctor().getDocduty();
			// Doctors with no duty never match a specific duty. With no matches the result is an
			// empty list, not null.
			if(!TextUtils.isEmpty(duty) && duty.equals(docduty)){
				retlist.add(list.get(i));
			}
		}
		return retlist;
	}

	/**
	 * 按门店标识符获取出诊信息
	 * 
	 * @param clinicIdentity
	 *            门店标识
	 */
	public static List<SchedulingType> getSchedulingTypes(String clinicIdentity) {
		// Returns null for a clinic id that loadSchedulingTypes has never been called with.
		return schedulingTypeMap.get(clinicIdentity);
	}

	/**
	 * 获取合并的出诊列表，包含各个机构标识的出诊列表
	 * 
	 * @return
	 */
	public static Map<String, List<SchedulingType>> getSchedulingTypeMap() {
		return schedulingTypeMap;
	}
	
	/**
	 * 设置颜色列表的颜色名和颜色值
	 * @param colors 要设置的颜色列表，需要实例化好
	 */
	public final static void fillSchedulingColors(List<SchedulingColor> colors) {
		// Each of the eight entries gets its decimal from a fixed constant passed through
		// applyAlphaToColor with alpha 0x00, and its hex from intColorToRgb of that result. Orders
		// run 1 to 8 in the order added. Entries are appended to the caller's list without
		// clearing it.
		SchedulingColor sccolor = new SchedulingColor();
		int red = CommonUtils.applyAlphaToColor(-34457, 0x00);
		int colorhex = CommonUtils.intColorToRgb(red);
		sccolor.setName("红色");
		sccolor.setHex(colorhex);
		sccolor.setDecimal(red);
		sccolor.setOrder(1);
		
		colors.add(sccolor);
		
		red = CommonUtils.applyAlphaToColor(-9260827, 0x00);
		sccolor = new SchedulingColor();
		sccolor.setName("蓝色");
		sccolor.setHex(CommonUtils.intColorToRgb(red));
		sccolor.setDecimal(red);
		sccolor.setOrder(2);
		
		colors.add(sccolor);       
		
		red = CommonUtils.applyAlphaToColor(-7555015, 0x00);
		sccolor = new SchedulingColor();
		sccolor.setName("绿色");
		sccolor.setHex(-7555015);
		// This second setHex replaces the raw constant set just above, so the stored hex is
		// derived the same way as for the first two entries.
		sccolor.setHex(CommonUtils.intColorToRgb(red));
		sccolor.setDecimal(red);
		sccolor.setOrder(3);
		
		colors.add(sccolor);
		
		red = CommonUtils.applyAlphaToColor(-205533, 0x00);
		sccolor = new SchedulingColor();
		sccolor.setName("黄色");
		sccolor.setHex(-205533);
		sccolor.setDecimal(red);
		sccolor.setHex(CommonUtils.intColorToRgb(red));
		sccolor.setOrder(4);
		
		colors.add(sccolor);
		
		red = CommonUtils.applyAlphaToColor(-940750, 0x00);
		sccolor = new SchedulingColor();
		sccolor.setName("橙色");
		sccolor.setHex(-940750);
		sccolor.setDecimal(red);
		sccolor.setHex(CommonUtils.intColorToRgb(red));
		sccolor.setOrder(5);
		
		colors.add(sccolor);

		red = CommonUtils.applyAlphaToColor(-1408572, 0x00);
		sccolor = new SchedulingColor();
		sccolor.setName("紫色");
		sccolor.setHex(-1408572);
		sccolor.setDecimal(red);
		sccolor.setHex(CommonUtils.intColorToRgb(red));
		sccolor.setOrder(6);
		
		colors.add(sccolor);
		
		red = CommonUtils.applyAlphaToColor(-1776412, 0x00);
		sccolor = new SchedulingColor();
		sccolor.setName("灰色");
		sccolor.setHex(-1776412);
		sccolor.setDecimal(red);
		sccolor.setHex(CommonUtils.intColorToRgb(red));
		sccolor.setOrder(7);
		
		colors.add(sccolor);
		
		red = CommonUtils.applyAlphaToColor(-7829368, 0x00);
		sccolor = new SchedulingColor();
		sccolor.setName("黑色");
		sccolor.setHex(-7829368);
		sccolor.setDecimal(red);
		sccolor.setHex(CommonUtils.intColorToRgb(red));
		sccolor.setOrder(8);
		
		colors.add(sccolor);

	}
	/**
	 * 解析服务器返回的排班类型
	 * @param response 服务器返回的字符串
	 * @param types 解析结果存入的列表
	 * @throws JSONException
	 */
	public final static void parseSchedulingTypes(String response,List<SchedulingType> types) throws JSONException {
		JSONObject object;
		JSONArray worklist;
		int size;
		
		// A missing "records" key makes getJSONArray throw JSONException. An empty array returns
		// early and leaves types unchanged and unsorted.
		object = new JSONObject(response);
		worklist = object.getJSONArray("records");
		if (worklist == null || worklist.length() == 0) {
			return;
		}
		//解析排班类型信息
		size = worklist.length();

		for (int ix=0; ix < size; ++ix) {
			JSONObject worktype = worklist.getJSONObject(ix);
			/* 排班的类型 */
			SchedulingType schedulingtype = new SchedulingType();
			schedulingtype.setIdentity(worktype
					.getString("workshiftidentity"));
			schedulingtype.setName(worktype.getString("workshiftname"));
			// A non-numeric color leaves color at 0 and colordec unset, and the type is still
			// added.
			try {
				int colordec = Integer.valueOf(worktype.getString("workshiftcolor"));
				schedulingtype.setColor(CommonUtils.intColorToRgb(colordec));
				schedulingtype.setColordec(colordec);
			} catch (NumberFormatException e) {
				schedulingtype.setColor(0);
				e.printStackTrace();
			}

			schedulingtype.setStarttime(worktype.getString("workstarttime"));
			schedulingtype.setEndtime(worktype.getString("workendtime"));
			schedulingtype.setDisplayorder(worktype.getString("displayorder"));
			schedulingtype.setWorktype(worktype.getString("worktype"));

			// Appends to the caller's list without clearing it, so repeated calls accumulate
			// entries.
			types.add(schedulingtype);
		}
		// The sort uses SchedulingType's natural ordering and covers old and new entries together.
		Collections.sort(types);

	}
	/**
	 * 解析医生排班时的排班类型信息
	 * @param clinicsid		门店ID
	 * @param worklist  排班JSONArray
	 * @throws JSONException
	 */
	public final static void loadSchedulingTypes(String clinicsid,JSONArray worklist) throws JSONException {
		JSONObject worktype;

		/* 排班的类型 */
		SchedulingType schedulingtype;

		int size;
		// The first call for a clinic creates and registers the list. Later calls clear that same
		// list object, so references taken earlier stay valid.
		List<SchedulingType> typelist = schedulingTypeMap.get(clinicsid);
		if (typelist == null) {
			typelist = new ArrayList<SchedulingType>();
			schedulingTypeMap.put(clinicsid, typelist);
		} else {
			typelist.clear();
		}
		//解析排班类型信息
		size = worklist.length();

		for (int ix=0; ix < size; ++ix) {
			worktype = worklist.getJSONObject(ix);
			/* 排班的类型 */
			schedulingtype = new SchedulingType();
			schedulingtype.setIdentity(worktype
					.getString("workshiftidentity"));
			schedulingtype.setName(worktype.getString("workshiftname"));
			// Unlike parseSchedulingTypes, only the RGB color is stored here; colordec is not set.
			try {
				int colordec = Integer.valueOf(worktype
						.getString("workshiftcolor"));
				schedulingtype.setColor(CommonUtils.intColorToRgb(colordec));
			} catch (NumberFormatException e) {
				schedulingtype.setColor(0);
				e.printStackTrace();
			}

			schedulingtype.setStarttime(worktype.getString("workstarttime"));
			schedulingtype.setEndtime(worktype.getString("workendtime"));
			schedulingtype.setDisplayorder(worktype.getString("displayorder"));
			schedulingtype.setWorktype(worktype.getString("worktype"));

			typelist.add(schedulingtype);
		}
		/* 添加 撤销 项 */
		schedulingtype = new SchedulingType();
		schedulingtype.setIdentity(null);
		schedulingtype.setName("撤销");
		schedulingtype.setColor(0);
		schedulingtype.setStarttime(null);
		schedulingtype.setEndtime(null);
		schedulingtype.setDisplayorder("100");
		schedulingtype.setWorktype(null);
		typelist.add(schedulingtype);
		
		Collections.sort(typelist);
	}
	
	/**
	 * 标记开放时间段的排班信息
	 * 
	 * @param clinicsid
	 *            门店ID
	 * @param workShiftList  所有排班
	 * @param scheduling  要对比的排班
	 * @param timelist    排班时间
	 * @throws JSONException
	 */
	public final static void markAppointeTimes(String clinicsid,JSONArray workShiftList,Scheduling scheduling,List<AppointeTime> timelist) throws JSONException {
		// A null or empty shift list leaves every slot's marks untouched.
		if(workShiftList == null || workShiftList.length() == 0){
			return;
		}
		//当前排班
		SchedulingType type = scheduling.getType();
		String workshiftname = type.getName();
		if(TextUtils.isEmpty(workshiftname)){
			return;
		}
	    // One Calendar is reused for the start and end time of every matching shift.
	    Calendar calendar = Calendar.getInstance();
	    
	    int singleCount = workShiftList.length();
	    for (int ix = 0; ix < singleCount; ++ix) {
	    	JSONObject json = workShiftList.getJSONObject(ix);
	        // Only shifts whose name equals the scheduling's type name are applied. Each matching
	        // entry is applied in turn, so where ranges overlap, the later entry's name and color
	        // win.
	        if(!workshiftname.equals(json.getString("workshiftname"))){
	        	//班次名称不一样
	        	continue;
	        }
	        String startTime = json.getString("workstarttime");
	        String endTime = json.getString("workendtime");
	        if(!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)){
	        	int startTimeInMin = 0;
	        	int endTimeInMin = 0;
	        	Date startDate;
				
				try {
					startDate = AppConstants.dateTimeFormat.parse(startTime);
					calendar.setTime(startDate);
					// Times become minutes since midnight. For example, a start at 08:30 gives
					// 8*60+30 = 510, and an end at 12:00 gives 720.
					startTimeInMin = calendar.get(Calendar.HOUR_OF_DAY)*60+calendar.get(Calendar.MINUTE);
		        	Date endDate = AppConstants.dateTimeFormat.parse(endTime);
		        	calendar.setTime(endDate);
		        	endTimeInMin = calendar.get(Calendar.HOUR_OF_DAY)*60+calendar.get(Calendar.MINUTE);
				} catch (ParseException e) {
					e.printStackTrace();
				}
	        	//班次时间在此范围内将被标记
				String urlWorkshiftname = json.getString("workshiftname");
				int color = 0;
				// color stays 0 when workshiftcolor is not a number.
				try {
					color = Integer.valueOf(json.getString("workshiftcolor"));
					color = CommonUtils.intColorToRgb(color);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
	        	for(AppointeTime appt : timelist){
	        		long timeInmin = appt.getTimeInMin();
	        		// Both bounds are inclusive. With 510 and 720, slots at 510, 600 and 720 are
	        		// marked but 730 is not. A range whose end is below its start marks nothing.
	        		if(timeInmin >= startTimeInMin && timeInmin <= endTimeInMin){
	        			appt.setMarkArrange(urlWorkshiftname);
	        			appt.setMarkArrangeColor(color);
	        		}
	        	}
	        }else{
	        	Logger.infoTagged("解析排班类型", "排班时间为空");
	        }
	    }
	}

	/**
	 * 解析返回的医生出诊列表结果,并将出诊列表保存在arrangeList
	 * @throws JSONException
	 */
	public final synchronized static void parseArranges(JSONArray doctors)
			throws JSONException {

		Scheduling worktable;
		/* 排班的类型 */
		SchedulingType schedulingtype;

		Arrange arrangedata;

		DoctorInfo doctor;
		ClinicInfo clinic;
		SparseArray<Scheduling> worklist;
		Map<String, Scheduling> worktalbemap;
		JSONArray dayworkshiftlist;
		JSONObject doctordata, dayworkshift;
		int size, worksize;

		String str;
		int date20ix;

		// Clearing first means each call replaces the whole result with only the doctors in this
		// array.
		arrangeList.clear();
		size = doctors.length();

		for (int ix = 0; ix < size; ++ix) {
			doctordata = doctors.getJSONObject(ix);
			if (doctordata == null) {
				continue;
			}
			arrangedata = new Arrange();
			arrangeList.add(arrangedata);
			doctor = arrangedata.getDoctor();
			doctor.setDoctorid(doctordata.getString("doctorid"));
			if(doctordata.has("duty")) {
				doctor.setDocduty(doctordata.optString("duty"));
			}
			// 获得医生姓名
			doctor.setDoctorname(doctordata.getString("doctorname"));
			// displayorder is set only when the key exists. A non-numeric value stores 0, and a
			// missing key leaves the doctor's existing order.
			if(doctordata.has("displayorder")){
				int displayorder = 0;
				// A missing or non-numeric value leaves the order at 0.
				try {
					displayorder = Integer.valueOf(doctordata.getString("displayorder"));
				} catch (JSONException | NumberFormatException e) {
					e.printStackTrace();
				}
				doctor.setDisplayorder(displayorder);
			}
			
			clinic = arrangedata.getClinic();
			// The clinic id from JSON is written only while the Arrange's clinic has none.
			if(TextUtils.isEmpty(clinic.getClinicid())){
				clinic.setClinicid(doctordata.getString("clinicid"));
			}

			/** 该医生的排班信息,键为日期中的日减一 */
			worklist = arrangedata.getListScheduling();
			/** 键为排班日期字符串 */
			worktalbemap = arrangedata.getMapScheduling();

			/** 该医生的每日排班信息 */
			dayworkshiftlist = doctordata.getJSONArray("subrecords");
			worksize = dayworkshiftlist.length();

			for (int iy = 0; iy < worksize; ++iy) {
				dayworkshift = dayworkshiftlist.getJSONObject(iy);
				if (dayworkshift == null) {
					continue;
				}

				worktable = new Scheduling();

				worktable.setIdentity(dayworkshift
						.getString("workshiftdoctoridentity"));
				str = dayworkshift.getString("workshiftdate");
				worktable.setDate(str);
				/* 排班类型 */
				schedulingtype = worktable.getType();
				try {
					int colordec = Integer.valueOf(dayworkshift
							.getString("workshiftcolor"));
					schedulingtype.setColor(CommonUtils.intColorToRgb(colordec));
				} catch (NumberFormatException e) {
					schedulingtype.setColor(0);
				}
				schedulingtype.setName(dayworkshift.getString("workshiftname"));
				schedulingtype.setWorktype(dayworkshift.getString("dworktype"));

				// Every shift is stored under its full date string, and a later shift with the
				// same string replaces the earlier one.
				worktalbemap.put(str, worktable);
				// 截取日期字符串中的日作为下标
				if (!TextUtils.isEmpty(str)) {
					try {
						date20ix = str.lastIndexOf("-");
						// The day index is the text between the last '-' and the first space: "05"
						// in "...-05 08:00" gives key 4. A string with no space or a non-numeric
						// day throws, is caught, and leaves the shift only in the map.
						str = str.substring(date20ix + 1, str.indexOf(" "));
						worklist.put(Integer.valueOf(str) - 1, worktable);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}
		}
		// Doctors are ordered by Arrange's natural ordering once all are parsed.
		Collections.sort(arrangeList);
	}

	/***
	 * 解析返回的选择时间后返回的出诊信息
	 * @param doctorid
	 * @param doctorshiftlist
	 * @param worktable
	 * @throws JSONException
	 */
	public final static void applyDoctorShiftName(String doctorid,
			JSONArray doctorshiftlist, Scheduling worktable)
			throws JSONException {
		JSONObject doctordata, shift;
		JSONArray worktypelist;

		String docid;
		/* 排班的类型 */
		SchedulingType schedulingtype;

		/* 从网络获取后数据的大小 */
		int size, worksize;

		// An empty array returns early and leaves worktable's name unchanged.
		size = doctorshiftlist.length();
		if (size == 0) {
			return;
		}
		for (int ix = 0; ix < size; ++ix) {
			doctordata = doctorshiftlist.getJSONObject(ix);
			if (doctordata == null) {
				continue;
			}
			docid = doctordata.getString("doctorid");
			// Only the first non-null subrecord of a matching doctor is used. If several entries
			// share the doctor id, the last one processed sets the name.
			if (doctorid.equals(docid)) {
				worktypelist = doctordata.getJSONArray("subrecords");
				worksize = worktypelist.length();
				for (int iy = 0; iy < worksize; ++iy) {
					shift = worktypelist.getJSONObject(iy);
					if (shift != null) {
						schedulingtype = worktable.getType();
						schedulingtype.setName(shift.getString("workshiftname"));

						break;
					}
				}
			} else {
				Logger.infoTagged("解析医生的排班", "src doctorid:" + doctorid
						+ "  返回数据的doctorid:" + docid + ",医生id不匹配！");
			}
		}
	}

	/***
	 * 标记月份list，并填写标记的颜色和文字内容<br>
	 * @param response  服务器返回的排班表
	 * @param monthlist  系统生成月列表
	 * @throws JSONException 
	 */
	public synchronized static void markMonthDays(String response,List<MyMonth> monthlist) throws JSONException{
		//先将上次的全部清空
		for(MyMonth mymonth : monthlist){
			// Every day in every month loses its old mark before parsing. An empty response or a
			// later exception still leaves the previous marks cleared.
			for(SelectDate selectdate : mymonth.getDays()){
				selectdate.setMark("");
				selectdate.setMarkColor(0);
			}
		}
		
		//解析服务器返回的排班信息
		JSONObject object = new JSONObject(response);
		JSONArray workdata = object.getJSONArray("records");
		if (workdata == null || workdata.length() == 0) {
			return;
		}
		//解析排班信息
		JSONArray worklist = workdata.getJSONObject(0).getJSONArray("subrecords");
		JSONObject workitem;
		
		String workshiftdate,workshiftname;
		Date workshiftDate;
		int workshiftcolor;
		long workdatetime;
		int worksize = worklist.length();
		Calendar calendar = Calendar.getInstance();
		//解析日期并设置选中状态
		for (int ix = 0; ix < worksize; ++ix) {
			workitem = worklist.getJSONObject(ix);
			workshiftdate = workitem.getString("workshiftdate");
			try {
				workshiftDate = AppConstants.dateTimeFormat.parse(workshiftdate);
				calendar.setTime(workshiftDate);
			} catch (ParseException e) {
				// An unparseable date is skipped and marks no day.
				e.printStackTrace();
				continue;
			}
			calendar.setTime(workshiftDate);
			// Truncating to midnight in the default time zone gives the value compared with
			// SelectDate.getMillisecond. A day whose millisecond value is not that midnight will
			// not match.
			calendar.set(Calendar.HOUR_OF_DAY, 0);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.MILLISECOND, 0);
			calendar.set(Calendar.SECOND, 0);
			workdatetime = calendar.getTimeInMillis();
			workshiftname = workitem.getString("workshiftname");//班次名称
			// The mark is only the first character of the shift name. An empty or one-character
			// name is kept as is.
			if (!TextUtils.isEmpty(workshiftname) && workshiftname.length() > 1) {
				workshiftname = workshiftname.substring(0, 1); 
			}
			// The color is reset for each item, so a bad value gives 0 rather than the previous
			// item's color.
			workshiftcolor = 0;
			try {
				workshiftcolor = Integer.valueOf(workitem.getString("workshiftcolor"));
				workshiftcolor = CommonUtils.intColorToRgb(workshiftcolor);
			} catch (NumberFormatException e) {
				Logger.debugTagged("解析医生排班信息", "排班颜色异常,"+e.toString());
				e.printStackTrace();
			}
			
			for(MyMonth mymonth : monthlist){
				for(SelectDate selectdate : mymonth.getDays()){
					if(selectdate.getMillisecond() == workdatetime){
						selectdate.setMark(workshiftname);
						selectdate.setMarkColor(workshiftcolor);
						// break ends the search in this month only. Other months are still
						// checked, so a day present in two months is marked in both.
						break;
					}
				}
			}
		}
	}
	
	/**
	 * 解析医生出诊记录，并标记预约日期的排班信息
	 * 
	 * @param srcdoctorid
	 *            要解析的doctorid
	 * @param doctorshiftlist
	 *            医生出诊列表
	 * @param day20Doctor09clendar  需要被标记的预约日期列表
	 * @throws JSONException
	 */
	public final static void markAppointmentDays(String srcdoctorid,JSONArray doctorshiftlist,Vector<AppointmentDate> day20Doctor09clendar) throws JSONException {
		/* 从网络获取后数据的大小 */
		int size = doctorshiftlist.length();
		// With an empty array, this returns before the reset below, so the old marks stay.
		if (size == 0) {
			return;
		}
		// Maps each day's millisecond value to its CalDate, so each shift needs one lookup instead
		// of a scan. Days sharing a value are all cleared, but only the last one stays reachable.
		Map<Long,CalDate> mapTimeCal = new HashMap<Long,CalDate>();
		//先对所有预约项初始化一遍
		for(AppointmentDate am : day20Doctor09clendar){
			for(CalDate selectdate : am.getDays()){
				selectdate.setMarkArrange("");
				selectdate.setMarkArrangeColor(0);
				mapTimeCal.put(selectdate.getMillisecond(), selectdate);
			}
		}
		
		Calendar calendar = Calendar.getInstance();
		
		for (int ix = 0; ix < size; ++ix) {
			JSONObject workshiftitem = doctorshiftlist.getJSONObject(ix);
			if (workshiftitem == null) {
				continue;
			}
			String docid = workshiftitem.getString("doctorid");
			if (srcdoctorid.equals(docid)) {
				JSONArray worktypelist = workshiftitem.getJSONArray("subrecords");
				int worksize = worktypelist.length();
				String workshiftdate;
				Date workshiftDate;
				for (int iy = 0; iy < worksize; ++iy) {
					JSONObject itempart = worktypelist.getJSONObject(iy);
					if (itempart != null) {
						workshiftdate = itempart.getString("workshiftdate");
						if(TextUtils.isEmpty(workshiftdate)){
							continue;
						}
						try {
							workshiftDate = AppConstants.dateTimeFormat.parse(workshiftdate);
						} catch (ParseException e) {
							Logger.debugTagged("解析医生排班信息", "排班日期解析异常,"+e.toString());
							e.printStackTrace();
							workshiftDate = null;
						}
						if(workshiftDate == null){
							continue;
						}
						calendar.setTime(workshiftDate);
						calendar.set(Calendar.HOUR_OF_DAY, 0);
						calendar.set(Calendar.MINUTE, 0);
						calendar.set(Calendar.SECOND, 0);
						// Hour, minute and second are zeroed before the lookup. A shift with no
						// CalDate at that value is skipped.
						CalDate caldate = mapTimeCal.get(calendar.getTimeInMillis());
						if(caldate != null){
							int workshiftcolor = 0;
							try {
								workshiftcolor = Integer.valueOf(itempart .getString("workshiftcolor"));
								workshiftcolor = CommonUtils.intColorToRgb(workshiftcolor);
							} catch (NumberFormatException e) {
								Logger.debugTagged("解析医生排班信息", "排班颜色异常,"+e.toString());
								e.printStackTrace();
							}
							// The color falls back to 0 when workshiftcolor is not a number, and
							// it is still written.
							caldate.setMarkArrangeColor(workshiftcolor);
							String workshiftname = itempart.getString("workshiftname");//班次名称
							// Non-empty names are cut to their first character; an empty name is
							// stored unchanged.
							if (!TextUtils.isEmpty(workshiftname)) {
								workshiftname = workshiftname.substring(0, 1); 
							}
							caldate.setMarkArrange(workshiftname);
						}
					}
				}
			}else{
				// Entries for other doctors are logged and skipped without raising an error.
				Logger.infoTagged("解析医生的排班", "src doctorid:" + srcdoctorid + "  返回数据的doctorid:" + docid + ",医生id不匹配！");
			}
		}
	}
}
