/*
 * Holds one revisit entry: text fields, an int state, and links to a customer, two DoctorInfo
 * roles, a clinic and a Recording. The reference getters create and keep an empty object the first
 * time they are called, so callers never get null from them. Entries sort by their date string.
 */
package com.jalraria.doctor.app.bean;

import com.jalraria.doctor.app.bean.CustomerBean;

import java.io.Serializable;

public class ReVisit implements Serializable, Comparable<ReVisit>{
	private static final long serialVersionUID = 1L;
	private String identity;
	private String date;
	/**
	 * -100 stays until setState or copy assigns another value; nothing else in the class changes
	 * it.
	 */
	private int state=-100;
	private String remark;
	private String record;
	private String type;
	
	private CustomerBean customer;
	private DoctorInfo visitor;
	private DoctorInfo doctor;
	private ClinicInfo clinic;
	private Recording recording;
	/**
	 * Reads through the getters, so the linked objects become non-null both here and in re, and
	 * the two instances then share the same object references rather than separate copies. type
	 * becomes "" if re had none; re must not be null.
	 */
	public void copy(ReVisit re){
		this.identity=re.getIdentity();
		this.date=re.getDate();
		this.state=re.getState();
		this.remark=re.getRemark();
		this.record=re.getRecord();
		this.clinic=re.getClinic();
		this.customer=re.getCustomer();
		this.visitor=re.getVisitor();
		this.doctor=re.getDoctor();
		this.type=re.getType();
		this.recording=re.getRecording();
	}
	public ClinicInfo getClinic() {
		if(clinic==null){
			clinic=new ClinicInfo();
		}
		return clinic;
	}
	public CustomerBean getCustomer() {
		if(customer==null){
			customer=new CustomerBean();
		}
		return customer;
	}
	public String getDate() {
		return date;
	}
	public DoctorInfo getDoctor() {
		if(doctor==null){
			doctor=new DoctorInfo();
		}
		return doctor;
	}
	public String getIdentity() {
		return identity;
	}
	public String getRecord() {
		return record;
	}
	public Recording getRecording() {
		if(recording==null){
			recording=new Recording();
		}
		return recording;
	}
	public String getRemark() {
		return remark;
	}
	public int getState() {
		return state;
	}

	/**
	 * null is replaced by "" and stored, so this never returns null.
	 */
	public String getType() {
		if(type==null){
			type="";
		}
		return type;
	}
	public DoctorInfo getVisitor() {
		if(visitor==null){
			visitor=new DoctorInfo();
		}
		return visitor;
	}
	public void setClinic(ClinicInfo clinic) {
		this.clinic = clinic;
	}
	public void setCustomer(CustomerBean customer) {
		this.customer = customer;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public void setDoctor(DoctorInfo doctor) {
		this.doctor = doctor;
	}
	public void setIdentity(String identity) {
		this.identity = identity;
	}
	public void setRecord(String record) {
		this.record = record;
	}
	public void setRecording(Recording recording) {
		this.recording = recording;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public void setState(int state) {
		this.state = state;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setVisitor(DoctorInfo visitor) {
		this.visitor = visitor;
	}
	@Override
	public String toString() {
		return "ReVisit [identity=" + identity + ", date=" + date + ", state="
				+ state + ", remark=" + remark + ", record=" + record
				+ ", customer=" + customer + ", visitor=" + visitor
				+ ", doctor=" + doctor + "]";
	}
	/**
	 * Dates are compared as plain text, character by character. A null date on either side makes
	 * the pair compare equal.
	 */
	@Override
	public int compareTo(ReVisit another) {
		if(date==null || another.getDate()==null){
			return 0;
		}
		return date.compareTo(another.getDate());
	}
	
}
