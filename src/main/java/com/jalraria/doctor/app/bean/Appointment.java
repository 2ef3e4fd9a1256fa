/*
 * Holds one booked appointment: its start and end times, status values, customer, doctor, clinic
 * and items, and it is Serializable so the whole object can be passed along. Times are kept as
 * "yyyy-MM-dd HH:mm:ss" strings. getStartCalendar and getEndCalendar parse them into Calendar
 * objects, and setTimebucket and setDuration(String, String) derive the display range and the
 * length from them. Getters for nested objects and several strings replace null with an empty
 * value when read, so callers rarely see null. compareTo orders by start time, newest first, and
 * the copy constructor builds a partly independent copy.
 */
package com.jalraria.doctor.app.bean;

import android.text.TextUtils;

import com.jalraria.doctor.app.bean.CustomerBean;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class Appointment implements Serializable, Comparable<Appointment> {
	private static final long serialVersionUID = 1L;
	
	private String itemsStr;
	private String duration;//预约时长
	/**
	 * starttime and endtime are expected as "yyyy-MM-dd HH:mm:ss"; the calendar, timebucket and
	 * duration methods all split or parse that shape.
	 */
	private String date,starttime,endtime, remark,timebucket, updatetime, netScheduleidentity, scheduleidentity;
	private int count, status, visitstatus, unsureschstu, sendmsg, scserverid;
	private String ismy, from;
	private String datastatus;
	private DoctorInfo examdoctor;
	private ArrayList<ItemsBean> items; //预约项目
	private CustomerBean customer; //患者信息
	
	/**
	 * The default of -1 makes isFromThirdPart return false until a code is set.
	 */
	private int thirappno = -1;	//第三方预约返回码
	/**
	 * Nested objects are created up front so getters return non-null values even before parsing;
	 * status starts at -100 rather than 0.
	 */
	public Appointment() {
		clinic = new ClinicInfo();
		doctor = new DoctorInfo();
		customer = new CustomerBean();
		items = new ArrayList<ItemsBean>(2);
		status=-100;
		visitstatus=0;
		unsureschstu = 0;
		sendmsg = 0;
		ismy = "";
		from = "";
		scserverid=0;
	}
	/**
	 * Creates the clinic lazily because the copy constructor or setClinic(null) can leave it null.
	 */
	public ClinicInfo getClinic() {
		if (clinic==null) {
			clinic = new ClinicInfo();
		}
		return clinic;
	}
	public int getCount() {
		return count;
	}
	
	public CustomerBean getCustomer() {
		if (customer == null) {
			customer = new CustomerBean();
		}
		return customer;
	}
	
	public String getDatastatus() {
		return datastatus;
	}
	
	public String getDate() {
		return date;
	}
	public DoctorInfo getDoctor() {
		if (doctor == null)
			doctor = new DoctorInfo();
		return doctor;
	}
	/**
	 * 获取预约时长
	 * @return
	 */
	public String getDuration() {
		// An empty or null duration is stored back as "0", so later reads see the same value.
		if (TextUtils.isEmpty(duration))
			duration = "0";
		return duration;
	}
	/**
	 * 获取预约结束时间
	 * @return
	 */
	public Calendar getEndCalendar() {
        // Unlike getStartCalendar, an empty end time yields null rather than the current time, so
        // callers must check for null.
        String end_time = getEndtime();
        if (TextUtils.isEmpty(end_time)) {
			return null;
		}
        
        int year = 0;
        int month = 0;
        int day = 0;
        int hour = 0;
        int minute = 0;
        int seconds = 0;
		try {
			// For example, "2014-04-04 11:30:00" gives year 2014, month 3 (Calendar months start
			// at 0), day 4, hour 11, minute 30, second 0. Missing parts stay 0.
			String[] full_array = end_time.split(" ");
	        if (full_array.length > 0) {
				String[] date_array = full_array[0].split("-");
				if (date_array != null) {
					if (date_array.length > 0) {
						year = Integer.parseInt(date_array[0]);
					}
					if (date_array.length > 1) {
						month = Integer.parseInt(date_array[1]) - 1;//月份,0开始
					}
					if (date_array.length > 2) {
						day = Integer.parseInt(date_array[2]);
					}
				}
			}
	        if (full_array.length > 1) {
            	String[] time_array = full_array[1].split(":");
            	if (time_array != null) {
            		if (time_array.length > 0) {
            			hour = Integer.parseInt(time_array[0]);
    				}
    				if (time_array.length > 1) {
    					minute = Integer.parseInt(time_array[1]);
    				}
    				if (time_array.length > 2) {
    					seconds = Integer.parseInt(time_array[2]);
    				}
            	}
			}
	        // Only the fields below are set, so milliseconds carry over from the current time. A
	        // day of 0 rolls back to the last day of the previous month under the default lenient
	        // Calendar.
	        Calendar calendar = Calendar.getInstance();
	        calendar.set(Calendar.YEAR, year);
	        calendar.set(Calendar.MONTH, month);
	        calendar.set(Calendar.DAY_OF_MONTH, day);
	        calendar.set(Calendar.HOUR_OF_DAY, hour);
	        calendar.set(Calendar.MINUTE, minute);
	        calendar.set(Calendar.SECOND, seconds);
			
			return calendar;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 获取预约结束时间
	 * @return
	 */
	public String getEndtime() {
		if (endtime == null) {
			endtime = "";
		}
		return endtime;
	}
	public DoctorInfo getExamdoctor() {
		if (examdoctor == null)
			examdoctor =new DoctorInfo();
		return examdoctor;
	}
	public String getFrom() {
		if (from == null)
			from = "";
		return from;
	}
	public String getIsmy() {
		return ismy;
	}
	public List<ItemsBean> getItems() {
		if (items == null) {
			items = new ArrayList<ItemsBean>();
		}
		return items;
	}
	/**
	 * 获取预约项目
	 * @return
	 */
	public String getItemsStr() {
		if (itemsStr == null) {
			itemsStr = "";
		}
		// Commas are replaced by "、" and the result is stored back. Repeated calls give the same
		// text.
		itemsStr = itemsStr.replaceAll(",", "、");
		return itemsStr;
	}
	
	public String getNetScheduleidentity() {
		if (netScheduleidentity==null) {
			netScheduleidentity = "";
		}
		return netScheduleidentity;
	}
	
	public String getRemark() {
		return remark;
	}
	public String getScheduleidentity() {
		return scheduleidentity;
	}
	
	public int getScserverid() {
		return scserverid;
	}
	public int getSendmsg() {
		return sendmsg;
	}
	/**
	 * 获取预约开始时间
	 * @return
	 */
	public Calendar getStartCalendar() {
        // Parsed the same way as getEndCalendar, e.g. "2014-04-04 10:00:0" gives 10:00:00 on 4
        // April 2014.
        String start_time = getStarttime();//2014-04-04 10:00:0
        if (TextUtils.isEmpty(start_time)) {
        	// An empty start time falls back to the current moment instead of null.
        	return Calendar.getInstance();
		}
        
        int year = 0;
        int month = 0;
        int day = 0;
        int hour = 0;
        int minute = 0;
        int seconds = 0;
		try {
        String[] full_array = start_time.split(" ");
        if (full_array.length > 0) {
			String[] date_array = full_array[0].split("-");
			if (date_array != null) {
				if (date_array.length > 0) {
					year = Integer.parseInt(date_array[0]);
				}
				if (date_array.length > 1) {
					month = Integer.parseInt(date_array[1]) - 1;//月份,0开始
				}
				if (date_array.length > 2) {
					day = Integer.parseInt(date_array[2]);
				}
			}
		}
        if (full_array.length > 1) {
        	String[] time_array = full_array[1].split(":");
        	if (time_array != null) {
        		if (time_array.length > 0) {
        			hour = Integer.parseInt(time_array[0]);
				}
				if (time_array.length > 1) {
					minute = Integer.parseInt(time_array[1]);
				}
				if (time_array.length > 2) {
					seconds = Integer.parseInt(time_array[2]);
				}
        	}
		}
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, seconds);
		return calendar;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 获取预约开始时间
	 * @return
	 */
	public String getStarttime() {
		if (starttime == null) {
			starttime = "";
		}
		return starttime;
	}
	
	/**
	 * 获取预约状态
	 * @return
	 */
	public int getStatus() {
	
        return status;
    }
	
	/**
	 * 获得第三方预约返回码
	 * @return
	 */
	public int getThirappno() {
		return thirappno;
	}
	
	/**
	 * 获得见面时间段显示内容
	 * @return
	 */
	public String getTimebucket(){
		return timebucket;
	}

	public int getUnsureschstu() {
		return unsureschstu;
	}
	
	public String getUpdatetime() {
		return updatetime;
	}
	
	/**
	 * 获取预约是否完成
	 * @return
	 */
	public int getVisitstatus() {
		return visitstatus;
	}
	public boolean isFromThirdPart(){
		if (from == null) {
			from = "";
		}
		// true only when a code other than -1 is set, and the code is non-zero or from is
		// non-blank, excluding the case from "微信" with code 0. For example, code 0 with from ""
		// gives false, code 0 with "微信" gives false, and code 3 gives true.
		if (thirappno != -1 && (thirappno != 0 || !TextUtils.isEmpty(from.trim())) && !("微信".equals(from.trim()) && thirappno == 0)) {
			return true;
		}
		return false;
	}
	public void setClinic(ClinicInfo clinicInfo) {
		this.clinic = clinicInfo;
	}

	public void setCount(int count) {
		this.count = count;
	}
	
	public void setCustomer(CustomerBean cb) {
		this.customer = cb;
	}
	public void setDatastatus(String datastatus) {
		this.datastatus = datastatus;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public void setDoctor(DoctorInfo doctorinfo) {
		this.doctor = doctorinfo;
	}
	public void setDuration(String duration) {
		this.duration = duration;
	}
	/**
	 * 设置预约结束时间
	 * @param endtime
	 */
	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}
	
	public void setExamdoctor(DoctorInfo examdoctor) {
		this.examdoctor = examdoctor;
	}
	public void setFrom(String from) {
		this.from = from;
	}
	public void setIsmy(String ismy) {
		this.ismy = ismy;
	}
	public void setItems(List<ItemsBean> items){
		// The list must be an ArrayList, or the cast throws ClassCastException. The list is stored
		// by reference, not copied.
		this.items=(ArrayList<ItemsBean>)items;
	}
	
	/**
	 * 设置预约项目
	 * @param itemsStr
	 */
	public void setItemsStr(String itemsStr) {
		this.itemsStr = itemsStr;
	}
	public void setNetScheduleidentity(String netScheduleidentity) {
		this.netScheduleidentity = netScheduleidentity;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public void setScheduleidentity(String scheduleidentity) {
		this.scheduleidentity = scheduleidentity;
	}
	
	public void setScserverid(int scserverid) {
		this.scserverid = scserverid;
	}
	public void setSendmsg(int sendmsg) {
		this.sendmsg = sendmsg;
	}
	/**
	 * 设置预约开始时间
	 * @param starttime
	 */
	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}
	public void setStatus(int status){
		   this.status=status;
	   }
	
	/**
	 * 设置第三方预约返回码
	 * @param thirappno
	 */
	public void setThirappno(int thirappno) {
		this.thirappno = thirappno;
	}
	/**
	 * 由开始、结束时间生成时间段显示内容（取空格之后、最后一个冒号之前的部分，用“~”连接）
	 * @param starttime
	 * @param endtime
	 */
	public void setTimebucket(String starttime, String endtime) {
		// If either time is empty, or lacks a space or a colon, timebucket keeps its previous
		// value.
		if (!TextUtils.isEmpty(starttime) && !TextUtils.isEmpty(endtime)) {
			int star_index = starttime.indexOf(" ");
			int star_index2 = starttime.lastIndexOf(":");
			int end_index = endtime.indexOf(" ");
			int end_index2 = endtime.lastIndexOf(":");
			if (star_index>-1 && star_index2>-1 
					&& end_index>-1 && end_index2>-1) {
				// For example, "2014-04-04 10:00:00" and "2014-04-04 11:30:00" give "10:00~11:30".
				timebucket=starttime.substring(star_index+1, star_index2)+"~"+endtime.substring(end_index+1, end_index2);
			}
		} 
	}
	public void setUnsureschstu(int unsureschstu) {
		this.unsureschstu = unsureschstu;
	}
	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}
	
	/**
	 * 设置预约是否完成
	 * @param visitstatus
	 */
	public void setVisitstatus(int visitstatus){
		   this.visitstatus=visitstatus;
	   }
	
	/**
	 * doctor and clinic are created in the no-arg constructor and lazily in their getters.
	 */
	private DoctorInfo doctor;
	private ClinicInfo clinic;
	
	@Override
	public int compareTo(Appointment another) {
		// Compares other to this, so a list sorts by start time descending. String comparison
		// matches time order only because the fixed-width format puts year first. A null starttime
		// field compares equal to anything, while another's getter never returns null.
		if (starttime != null && another.getStarttime() != null) {
			return another.getStarttime().compareTo(starttime);
		}
		return 0;
	}
	/**
	 * 计算并设置时长（小时），返回分钟数
	 * @param startdate 2014-04-04 10:00:0
	 * @param enddate 2014-04-04 10:00:0
	 * 精确到分钟
	 */
	public int setDuration(String startdate, String enddate) {
		int time = 0;
		
		if (!TextUtils.isEmpty(startdate) && !TextUtils.isEmpty(enddate)) {
			try {
				// its own format: a request thread (AppointmentParser) and the main thread
				// (H1_AppointmentAddActivity) may call this at once
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date startDate = dateFormat.parse(startdate);
				Date endDate = dateFormat.parse(enddate);
				// Milliseconds are divided by 60000 and truncated, e.g. 10:00:00 to 11:30:00 gives
				// 90 minutes. An end before the start gives a negative count.
				time = (int)((endDate.getTime() - startDate.getTime()) / 60000f);//分钟数
				// Stores hours as a float string, so 90 minutes becomes "1.5". On a
				// ParseException, duration is left unchanged and 0 is returned.
				duration = String.valueOf(time/60f);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return time;
	}
	
	/**
	 * Does not call the no-arg constructor. count, itemsStr, updatetime, datastatus, the schedule
	 * identities and doctor keep Java defaults, and thirappno keeps -1 from its initializer.
	 */
	public Appointment(Appointment appointment) {
		// The clinic object is shared with the source, not copied.
		clinic = appointment.getClinic();
		visitstatus = appointment.getVisitstatus();
		unsureschstu = appointment.getUnsureschstu();
		sendmsg = appointment.getSendmsg();
		ismy = appointment.getIsmy();
		from = appointment.getFrom();
		date = appointment.getDate();
		starttime = appointment.getStarttime();
		endtime = appointment.getEndtime();
		// These two calls compute timebucket and duration for this copy from its start and end
		// times.
		setTimebucket(getStarttime(), getEndtime());
		setDuration(getStarttime(), getEndtime());
		status = appointment.getStatus();
		remark = appointment.getRemark();
		scserverid = appointment.getScserverid();
		
		// The customer is copied field by field into a new CustomerBean, so setters on the copy do
		// not change the source's customer.
		CustomerBean customer = new CustomerBean();
		CustomerBean customerTemp = appointment.getCustomer();
		customer.setCustomerid(customerTemp.getCustomerid());
		customer.setName(customerTemp.getName());
		customer.setIsweixin(customerTemp.getIsweixin());
		customer.setPicture(customerTemp.getPicture());
		customer.setSex(customerTemp.getSex());
		customer.setAge(customerTemp.getAge());
		customer.setIsfirstvisit(customerTemp.getIsfirstvisit());
		customer.setImg(customerTemp.getImg());
		customer.setTreatment(customerTemp.getTreatment());
		customer.setDebts(customerTemp.getDebts());
		customer.setAdvancepay(customerTemp.getAdvancepay());
		customer.setPayment(customerTemp.getPayment());
		customer.setAllergichistory(customerTemp.getAllergichistory());
		customer.setDiseasehistory(customerTemp.getDiseasehistory());
		customer.setDictdescribe(customerTemp.getDictdescribe());
		customer.setPhone(customerTemp.getPhone());
		customer.setPhonevestee(customerTemp.getPhonevestee());
		customer.setPhone1(customerTemp.getPhone1());
		customer.setPhonevestee1(customerTemp.getPhonevestee1());
		customer.setOpenid(customerTemp.getOpenid());
		customer.setVip(customerTemp.getVip());
		customer.setVipcardid(customerTemp.getVipcardid());
		customer.setPatientid(customerTemp.getPatientid());
		customer.setPatientstar(customerTemp.getPatientstar());
		setCustomer(customer);
		
		// A new list is built, but the ItemsBean elements are the same objects as in the source.
		List<ItemsBean> listItems = new ArrayList<ItemsBean>();
		List<ItemsBean> temp = appointment.getItems();
		if (temp != null && temp.size() > 0) {
			listItems.addAll(temp);
		}
		setItems(listItems);
		
		// The source's doctor name, picture and id become this copy's examdoctor. doctor itself
		// stays null until getDoctor creates an empty one.
		DoctorInfo info = new DoctorInfo();
		DoctorInfo doctorinfo = appointment.getDoctor();
		info.setDoctorname(doctorinfo.getDoctorname());
		info.setPicture(doctorinfo.getPicture());
		info.setDoctorid(doctorinfo.getDoctorid());
		setExamdoctor(info);
	}

}
