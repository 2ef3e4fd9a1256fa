/*
 * Carries the first banner of the business statistics: day, month and year Business totals, plus
 * yesterday's completion rate, today's schedule count and historical debts, with numeric-looking
 * text fields defaulting to "0".
 */
package com.jalraria.doctor.app.bean;

import com.jalraria.doctor.app.dao.ReportJsonParser;

import java.io.Serializable;

/** 经营，统计第一个标题的实体类
 * */
public class B0_Banner implements Serializable {
	private static final long serialVersionUID = 1L;
	
	//经营日统计 key:时 value统计
	private Business day=new Business();
	//经营月统计 key:几号 value统计
	private Business month=new Business();
	//经营年统计 key:月 value统计
	private Business year=new Business();
	/**昨日工作完成率*/
	private String work="0";
	/**今日排班数*/
	private int schedule=0;
	/**历史欠款*/
	private String historydebts="0";
	
	
	/**
	 * Pre-fills every bucket with 0.0 so each hour, day and month has an entry before any data
	 * arrives: hours 0 to 23, days 1 up to the value of ReportJsonParser.getLastDayOfMonth (30
	 * gives keys 1 to 30), and months 1 to 12.
	 */
	public B0_Banner(){
		//日统计
		for(int i=0;i<24;i++){
        	day.getValues().put(i, 0.0);
        }
        //月统计
        int maxDate=ReportJsonParser.getLastDayOfMonth();
        for(int i=1;i<=maxDate;i++){
        	month.getValues().put(i, 0.0);
        }
       //年统计
		for(int i=1;i<=12;i++){
			year.getValues().put(i, 0.0);
		}
	}
	public Business getDay() {
		return day;
	}
	
	/** 获取历史欠款*/
	public String getHistorydebts() {
		return historydebts;
	}
	public Business getMonth() {
		return month;
	}
	/**获取今日排班数*/
	public int getSchedule() {
		return schedule;
	}
	/** 获取昨日完成率
	 */
	public String getWork() {
		return work;
	}
	public Business getYear() {
		return year;
	}
	public void setDay(Business day) {
		this.day = day;
	}
	
	public void setHistorydebts(String historydebts) {
		this.historydebts = historydebts;
	}
	public void setMonth(Business month) {
		this.month = month;
	}
	public void setSchedule(int schedule) {
		this.schedule = schedule;
	}
	public void setWork(String work) {
		this.work = work;
	}
	public void setYear(Business year) {
		this.year = year;
	}
	@Override
	public String toString() {
		return "B0_Banner [day=" + day + ", month=" + month + ", year=" + year
				+ ", work=" + work + ", schedule=" + schedule
				+ ", historydebts=" + historydebts + "]";
	}
	
	/**
	 * Static accessor for the serialization version constant.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
}
