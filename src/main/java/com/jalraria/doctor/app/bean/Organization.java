/*
 * Plain serializable holder for an organisation's details and its teacher, class and student
 * counts, with only getters, setters and toString.
 */
package com.jalraria.doctor.app.bean;

import java.io.Serializable;

public class Organization implements Serializable{

	/**
	 * A fixed version id: serialized copies stay readable only while field changes remain
	 * compatible with it.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * 机构id
	 */
	private String identity;

	/**
	 * 机构名称
	 */
	private String name;
	/**
	 * 机构logo
	 */
	private String logo;
	
	private String introduction;
	
	/**
	 * 联系电话
	 */
	private String phone;
	/**
	 * 邮箱
	 */
	private String email;
	/**
	 * 地址
	 */
	private String address;
	/**
	 * 老师个数
	 */
	private int teacherNum;
	/**
	 * These counts default to 0 until set, so an unset count reads the same as a real 0.
	 */
	private int classNum;
	private int studentNum;

	/**
	 * Getters return fields as stored, so any string here may be null, unlike the beans that
	 * substitute "".
	 */
	public String getIdentity() {
		return identity;
	}

	public void setIdentity(String identity) {
		this.identity = identity;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getTeacherNum() {
		return teacherNum;
	}

	public void setTeacherNum(int teacherNum) {
		this.teacherNum = teacherNum;
	}

	public int getClassNum() {
		return classNum;
	}

	public void setClassNum(int classNum) {
		this.classNum = classNum;
	}

	public int getStudentNum() {
		return studentNum;
	}

	public void setStudentNum(int studentNum) {
		this.studentNum = studentNum;
	}

	@Override
	public String toString() {
		// Lists all ten fields in declaration order and prints null for any unset string.
		return "Organization [identity=" + identity + ", name=" + name + ", logo=" + logo + ", introduction=" + introduction + ", phone=" + phone
				+ ", email=" + email + ", address=" + address + ", teacherNum=" + teacherNum + ", classNum=" + classNum + ", studentNum="
				+ studentNum + "]";
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}
}
