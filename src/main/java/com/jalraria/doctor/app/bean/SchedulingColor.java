/*
 * Holds a named color given both as a hex int and a decimal int, plus an order number that alone
 * decides how colors sort.
 */
package com.jalraria.doctor.app.bean;

import java.io.Serializable;

/**排班类型颜色的bean
 * 
 *
 */
public class SchedulingColor implements Serializable, Comparable<SchedulingColor> {
	private String name;
	private int hex;
	private int decimal;
	private int order;
	public int getDecimal() {
		return decimal;
	}
	public int getHex() {
		return hex;
	}
	public String getName() {
		return name;
	}
	public int getOrder() {
		return order;
	}
	public void setDecimal(int decimal) {
		this.decimal = decimal;
	}
	public void setHex(int hex) {
		this.hex = hex;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setOrder(int order) {
		this.order = order;
	}
	/**
	 * Sorts ascending by order: order 2 against 5 gives 2 - 5 = -3, so 2 comes first.
	 */
	@Override
	public int compareTo(SchedulingColor another) {
		return this.order-another.getOrder();
	}
	
}
