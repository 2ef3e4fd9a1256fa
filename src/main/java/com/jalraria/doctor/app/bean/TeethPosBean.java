/*
 * Holds tooth position data in public fields; the constructor sets every string field to "" so
 * none of them starts as null.
 */
package com.jalraria.doctor.app.bean;

import java.io.Serializable;

/**
 * 牙位信息
 */
public class TeethPosBean implements Serializable {
	public int id = 0;
	public String LT;
	public String LB;
	public String RT;
	public String RB;
	public String Text;
	public String name;
	
	 public TeethPosBean(){
		 LT ="";
		 LB="";
		 RT ="";
		 RB = "";
		 Text ="";
		 name ="";
	 }
}
