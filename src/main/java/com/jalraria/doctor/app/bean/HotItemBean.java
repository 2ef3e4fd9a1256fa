/*
 * Holds one popular treatment entry: its name, its fee and a count. payfee is a boxed Double, so
 * it stays null until it is set.
 */
package com.jalraria.doctor.app.bean;

/**
 * 热门治疗项目
 */
public class HotItemBean {

	private String treatment;
	private Double payfee;
	private int num;

	public int getNum() {
		return num;
	}

	public Double getPayfee() {
		return payfee;
	}

	public String getTreatment() {
		return treatment;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public void setPayfee(Double payfee) {
		this.payfee = payfee;
	}

	public void setTreatment(String treatment) {
		this.treatment = treatment;
	}
	
}
