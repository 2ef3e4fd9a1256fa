/*
 * Holds one row for the reconciliation or debt lists: customer, doctor, treatment, debt, fee, pay
 * date and identifying ids. Its sort order puts the latest pay date first and entries without a
 * date last.
 */
package com.jalraria.doctor.app.bean;

import android.text.TextUtils;

/**
 * 对账途B2:待接收、欠款途B3:欠款顾客  实体类
 */
public class B2_Charge implements Comparable<B2_Charge>{
	private String customername;
	private String doctorname;
	/**疗程*/
	private String treatment;
	/**欠款*/
	private String debts;
	private String payfee;
	/**对账时间*/
	private String paydate;
	/**空数据时的年月*/
	private String payDateText;
	private String customerid;
	private String clinicid;
	/**完成时间和患者ID*/
	private String billidentity;
	
	public String getBillidentity() {
		return billidentity;
	}
	public String getClinicid() {
		return clinicid;
	}
	public String getCustomerid() {
		return customerid;
	}
	public String getCustomername() {
		return customername;
	}
	
	public String getDebts() {
		return debts;
	}
	public String getDoctorname() {
		return doctorname;
	}
	public String getPayDateText() {
		return payDateText;
	}
	public String getPaydate() {
		return paydate;
	}
	public String getPayfee() {
		return payfee;
	}
	public String getTreatment() {
		return treatment;
	}
	
	public void setBillidentity(String billidentity) {
		this.billidentity = billidentity;
	}
	public void setClinicid(String clinicid) {
		this.clinicid = clinicid;
	}
	
	public void setCustomerid(String customerid) {
		this.customerid = customerid;
	}
	public void setCustomername(String customername) {
		this.customername = customername;
	}
	
	public void setDebts(String debts) {
		this.debts = debts;
	}
	public void setDoctorname(String doctorname) {
		this.doctorname = doctorname;
	}
	public void setPayDateText(String payDateText) {
		this.payDateText = payDateText;
	}
	public void setPaydate(String paydate) {
		this.paydate = paydate;
	}
	public void setPayfee(String payfee) {
		this.payfee = payfee;
	}
	public void setTreatment(String treatment) {
		this.treatment = treatment;
	}
	
	@Override
	public String toString() {
		return "BusinessItem [customername=" + customername + ", doctorname="
                + doctorname + ", treatment=" + treatment + ", debts=" + debts
                + ", payfee=" + payfee + ", paydate=" + paydate + "]";
	}
	/**
	 * Empty pay dates sort last: when only this date is empty the result is 1 - 0 = 1, when only
	 * the other is empty it is 0 - 1 = -1, and two empty dates give 0.
	 */
	@Override
	public int compareTo(B2_Charge another) {
        //降序排列
        if(TextUtils.isEmpty(another.getPaydate())||TextUtils.isEmpty(paydate)){
            return (TextUtils.isEmpty(paydate) ? 1 : 0) - (TextUtils.isEmpty(another.getPaydate()) ? 1 : 0);
        }
		// Dates compare as plain strings with the operands reversed, so the larger string comes
		// first; this gives newest-first only while every paydate uses the same fixed-width
		// format.
		return another.getPaydate().compareTo(paydate);
	}

}
