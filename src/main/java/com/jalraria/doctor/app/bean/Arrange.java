/*
 * Groups one doctor's shifts at one clinic. Each shift's Scheduling can be held in listScheduling,
 * keyed by quarter index, or in mapScheduling, keyed by time text, and lists of Arrange sort by
 * the doctor's display order.
 */
package com.jalraria.doctor.app.bean;

import android.util.SparseArray;

import java.util.HashMap;

/**
 * 排班信息
 */
public class Arrange implements Comparable<Arrange> {
	/**医生信息*/
	private DoctorInfo doctor=new DoctorInfo();
	/**门店信息*/
	private ClinicInfo clinic=new ClinicInfo();
	/** 通过Quarter(1-42)获取每个班次的状态(0=未排班，1=门店等)*/
	private SparseArray<Scheduling> listScheduling=new SparseArray<>();
	/** 通过时间设置每个班次的状态(例如 08:00)*/
	private HashMap<String, Scheduling> mapScheduling=new HashMap<>(42);
	
	public ClinicInfo getClinic() {
		return clinic;
	}
	public DoctorInfo getDoctor() {
		return doctor;
	}
	
	/**
	 * Getters hand out the live containers, so callers fill shifts in place; both start empty and
	 * are filled separately.
	 */
	public SparseArray<Scheduling> getListScheduling() {
		return listScheduling;
	}
	public HashMap<String,Scheduling> getMapScheduling() {
		return mapScheduling;
	}
	public void setClinic(ClinicInfo clinic) {
		this.clinic = clinic;
	}
	public void setDoctor(DoctorInfo doctor) {
		this.doctor = doctor;
	}
	public void setListScheduling(SparseArray<Scheduling> listScheduling) {
		this.listScheduling = listScheduling;
	}
	
	
	public void setMapScheduling(HashMap<String, Scheduling> mapScheduling) {
		this.mapScheduling = mapScheduling;
	}
	@Override
	public String toString() {
		return "Arrange [doctor=" + doctor + ", clinic=" + clinic
				+ ", listScheduling=" + listScheduling + "]";
	}
	
	/**
	 * Subtracting display orders sorts ascending: orders 2 and 5 give -3, so the doctor with order
	 * 2 comes first.
	 */
	@Override
	public int compareTo(Arrange another) {
		//升序排列
		return doctor.getDisplayorder()-another.getDoctor().getDisplayorder();
	}
	
}
