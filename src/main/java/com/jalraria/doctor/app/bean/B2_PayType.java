/*
 * Holds one payment method and the fee taken through it, sortable from largest fee to smallest.
 */
package com.jalraria.doctor.app.bean;

import android.text.TextUtils;

public class B2_PayType implements Comparable<B2_PayType>{
	private String feestyle;// "银行卡"
	private String payfee;//收费
	public String getFeestyle() {
		return feestyle;
	}
	public String getPayfee() {
		return payfee;
	}
	public void setFeestyle(String feestyle) {
		this.feestyle = feestyle;
	}
	
	public void setPayfee(String payfee) {
		this.payfee = payfee;
	}
	@Override
	public String toString() {
		return "B2_PayType [feestyle=" + feestyle + ", payfee=" + payfee + "]";
	}
	@Override
	public int compareTo(B2_PayType another) {
		// An empty fee on either side counts as equal.
		if(TextUtils.isEmpty(payfee)||TextUtils.isEmpty(another.getPayfee())){
			return 0;
		}
        double a=0;
        double p=0;
        // If payfee fails to parse, both values stay 0; if only the other fails, it compares as 0,
        // so "12.5" against "abc" puts 12.5 first.
        try{
            a=Double.valueOf(payfee);
            p=Double.valueOf(another.getPayfee());
        }catch(NumberFormatException e){
            e.printStackTrace();
        }
		// Fees are compared as doubles, so fractional differences keep their order.
		return Double.compare(p, a);//降序排列
	}
}
