/*
 * Holds a user's profile, account, chat, clinic, wallet and link fields as one serializable
 * object, mostly through plain getters and setters. Some getters turn a null field into an empty
 * string and store it, so reading a field can change the object's state. getMobile and
 * getBindmobile each fall back to the other field. clearUserInfo resets nearly every instance
 * field in place. Two static fields hold mall and store access values that every instance shares,
 * and Java serialization does not write static fields.
 */
package com.jalraria.doctor.app.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class UserInfo implements Serializable {
	
	private String doctorid;
	private String name;
	/**
	 * Starts as an empty string, so getPicture, which has no null check, returns "" on a new
	 * object. A setter or clearUserInfo can replace it, and setPicture(null) still makes the
	 * getter return null.
	 */
	private String picture = "";
	private String type;
	private String sex;
	private String age;
	private String birthday;
	private String phone;
	private String mobile;
	private String role;// 科主任、课讲师，
	public String grade;
	private String department;// 部门
	public String bindmobile; // 绑定的手机 用于联系我们
	private int anchor;//0代表非主播  1 是主播

	private String email;
	private String expert;// 擅长，如：牙齿美白脱毛,结扎假体
	private String overview;
	private String education;// 学历，如：本科以上
	private String workyear;// 工作年限，如：3到5年
	private String degree;// 学位，如：学士以上
	private String idnumber;// 身份证号码
	private String stopped;// 是否允许评论，如：是，否
	private String stopedcomments;// 停止评论提示语，显示
	private String expdate;// V认证过期日期
	private String workstatus;
	private String startfreetime;
	private String experience;

	private String cerstatus;// 认证状态，如：已认证，未认证
	private String fansnum;// 粉丝数量
	private String commentgood;// 好评率，如：55
	private String commentcommon;// 中评率，如：22
	private String commentbad;// 差评率，如：23
	private String chatid;// 环信ID
	private String openid;// openid，客户端不需要使用

	private String device;// iPhone，android，AppleTV，pad或手机编号，客户端不需要使用。

	private String chatuserid;// 环信ID，如：
	private String chatuserpassword;// 环信密码
	private String chatpassword;
	private String video1;// 专家视频介绍url

	private String video;
	private String videothumb;// 专家视频介绍缩略图
	/** 地址 */
	private String area;
	private int status;
	private String updatetime;

	private String uploadimage;
	private String fs;
	private String image;

	private String session;// 会话，用于用户认证

	private String userid;// 用户ID，账户登录用户名， 如：doctor

	private String password;// 用户账号密码
	private String originalpassword;// 用户账号原始密码
	private String username;// 用户名，doctor
	private String datastatus;// 数据状态

	private String dentalid;
	private String duty;// 职务
	private String signature;// 签名
	private String openticket;// 融云openticket

	private String privileges; // "privileges": "57"
	
	private String workbenchstr;

	/** 是否是专家身份 */
	private boolean isexpert;
	/** 默认工作台ID */
	private String defaultclinicid;
	private String defaultclinicname;

	private String roomName;
	private String roomPicture;

	private int hassimulate;// 是否开启模拟体验
	/** 钱包余额 */
	private String walletsurplus = "0.00";// 钱包余额
	/** 用户主站地址 */
	private String mainip;
	/** 用户当前状态 1是正常，2是禁用 */
	private int userstatus;// 用户当前状态 1是正常，2是禁用
	/** 绑定邮件 */
	private String bindemail;// 绑定邮件。用于找回
	/**
	 * 重置密码 1已经重置过得，0第一次登陆，没有重置,2 重置过字符密码，需要登录前重置手势密码
	 */
	private int resetpassword;
	/** 手势密码 */
	private String gesturepassword;
	/** 报告的URL */
	private String reporturl;
	private String collegeshareurl;
	private String wesite;
	private String wecollege;
	private String collegedescribe;
	private String collegetitle;
	private String collegepicture;
	private String jfxurl;// 经分析网址
	private String priceurl;// 价格百科网址
	/** 导出报表时的 提现密码 */
	private String withdrawalpw;
	private int maxdiscount;
	/** 商城接口访问 */
	public static String mallUserId;
	/**
	 * Shared static value returned by both getStoreToken and getCloudUserid. It is set by
	 * setStoreToken or by direct assignment to this public field, and like mallUserId it survives
	 * clearUserInfo and is not serialized.
	 */
	public static String storeToken;
	
	public static String getMallUserid() {
		return mallUserId;
	}
	/**
	 * Returns the same storeToken value as getStoreToken, so the two getters always agree.
	 */
	public static String getCloudUserid() {
		return storeToken;
	}
	
	public static String getStoreToken() {
		return storeToken;
	}
	public static void setStoreToken(String token) {
		storeToken = token;
	}

	/**
	 * An instance method that writes the static field, so calling it on any one object changes the
	 * value that every other instance and getMallUserid see.
	 */
	public void setMallUserid(String mallUserId) {
		UserInfo.mallUserId = mallUserId;
	}
	

	/**
	 * Resets this object in place rather than replacing it, so every holder of the reference sees
	 * the cleared values. Strings become "" rather than null, so the null-guarding getters have
	 * nothing left to fix, and the int flags status, userstatus, resetpassword, hassimulate and
	 * anchor become 0. isexpert, maxdiscount and the static mallUserId and storeToken keep their
	 * values.
	 */
	public void clearUserInfo(){
		doctorid ="";
		name="";
		roomName="";
		roomPicture="";
		type="";
		picture="";
		sex="";
		age="";
		birthday="";
		phone="";
		mobile="";
		duty="";
		grade="";
		department="";
		email="";
		expert="";
		overview="";
		education="";
		workyear="";
		degree="";
		idnumber="";
		stopped="";
		stopedcomments="";
		expdate="";
		workstatus="";
		startfreetime="";
		experience="";
		datastatus="";
		updatetime="";
		signature="";
		openticket="";
		defaultclinicid="";
		defaultclinicname="";
		dentalid="";
		cerstatus="";
		fansnum="";
		commentgood="";
		commentcommon="";
		commentbad="";
		chatid="";
		session="";
		userid="";
		
		password = "";
		originalpassword = "";
		username = "";
		role="";
		status=0;
		openid="";
		device="";
		bindmobile="";
		bindemail="";
		chatuserid="";
		chatuserpassword="";
		chatpassword="";
		video1="";
		 video="";
		videothumb="";
		 privileges="";
		 area = "";
		 uploadimage="";
		 fs = "";
		 image = "";
			 hassimulate=0;// 是否开启模拟体验
			/** 钱包余额 */
			walletsurplus = "";// 钱包余额
			/** 用户主站地址 */
			mainip="";
			/** 用户当前状态 1是正常，2是禁用 */
			userstatus=0;// 用户当前状态 1是正常，2是禁用
			/** 重置密码 1已经重置过得，0第一次登陆，没有重置 */
			resetpassword=0;
			/** 手势密码 */
			gesturepassword="";
			/** 报告的URL */
			reporturl="";
			workbenchstr="";
			wecollege="";
			collegeshareurl="";
			collegetitle="";
			collegedescribe="";
			collegepicture="";
			wesite="";
			jfxurl="";
			priceurl="";
			withdrawalpw="";
			// With anchor back at 0, isAnchor returns false after a clear.
			anchor=0;
	}

	public String getDoctorid() {
		return doctorid;
	}

	public void setAnchor(int anchor) {
	
	}
	public int getAnchor() {
		return anchor;
	}

	public void setDoctorid(String doctorid) {
		this.doctorid = doctorid;
	}

	/**
	 * Replaces a null name with "" and stores it, so callers never get null here. After the first
	 * read the field itself is no longer null, and a serialized copy made later carries "".
	 */
	public String getName() {
		if (name == null) {
			name = "";
		}
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Same null-to-empty write-back as getName, so an unset sex reads as "".
	 */
	public String getSex() {
		if (sex == null) {
			sex = "";
		}
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	/**
	 * Falls back to bindmobile when mobile is null or empty, since TextUtils.isEmpty treats both
	 * alike. For example, mobile "" with bindmobile "123" returns "123". When both are empty,
	 * bindmobile itself is returned, which may be null.
	 */
	public String getMobile() {
		return TextUtils.isEmpty(mobile) ? bindmobile : mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getDuty() {
		return duty;
	}

	public void setDuty(String duty) {
		this.duty = duty;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getExpert() {
		return expert;
	}

	public void setExpert(String expert) {
		this.expert = expert;
	}

	public String getOverview() {
		return overview;
	}

	public void setOverview(String overview) {
		this.overview = overview;
	}

	public String getEducation() {
		return education;
	}

	public void setEducation(String education) {
		this.education = education;
	}

	public String getWorkyear() {
		return workyear;
	}

	public void setWorkyear(String workyear) {
		this.workyear = workyear;
	}

	public String getDegree() {
		return degree;
	}

	public void setDegree(String degree) {
		this.degree = degree;
	}

	public String getIdnumber() {
		return idnumber;
	}

	public void setIdnumber(String idnumber) {
		this.idnumber = idnumber;
	}

	public String getStopped() {
		return stopped;
	}

	public void setStopped(String stopped) {
		this.stopped = stopped;
	}

	public String getStopedcomments() {
		return stopedcomments;
	}

	public void setStopedcomments(String stopedcomments) {
		this.stopedcomments = stopedcomments;
	}

	public String getExpdate() {
		return expdate;
	}

	public void setExpdate(String expdate) {
		this.expdate = expdate;
	}

	public String getWorkstatus() {
		return workstatus;
	}

	public void setWorkstatus(String workstatus) {
		this.workstatus = workstatus;
	}

	public String getStartfreetime() {
		return startfreetime;
	}

	public void setStartfreetime(String startfreetime) {
		this.startfreetime = startfreetime;
	}

	public String getExperience() {
		return experience;
	}

	public void setExperience(String experience) {
		this.experience = experience;
	}

	public String getDatastatus() {
		return datastatus;
	}

	public void setDatastatus(String datastatus) {
		this.datastatus = datastatus;
	}

	public String getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getOpenticket() {
		return openticket;
	}

	public void setOpenticket(String openticket) {
		this.openticket = openticket;
	}

	public String getDefaultclinicid() {
		return defaultclinicid;
	}

	public void setDefaultclinicid(String defaultclinicid) {
		this.defaultclinicid = defaultclinicid;
	}

	public String getDefaultclinicname() {
		return defaultclinicname;
	}

	public void setDefaultclinicname(String defaultclinicname) {
		this.defaultclinicname = defaultclinicname;
	}

	public String getDentalid() {
		return dentalid;
	}

	public void setDentalid(String dentalid) {
		this.dentalid = dentalid;
	}

	public String getCerstatus() {
		return cerstatus;
	}

	public void setCerstatus(String cerstatus) {
		this.cerstatus = cerstatus;
	}

	public String getFansnum() {
		return fansnum;
	}

	public void setFansnum(String fansnum) {
		this.fansnum = fansnum;
	}

	public String getCommentgood() {
		return commentgood;
	}

	public void setCommentgood(String commentgood) {
		this.commentgood = commentgood;
	}

	public String getCommentcommon() {
		return commentcommon;
	}

	public void setCommentcommon(String commentcommon) {
		this.commentcommon = commentcommon;
	}

	public String getCommentbad() {
		return commentbad;
	}

	public void setCommentbad(String commentbad) {
		this.commentbad = commentbad;
	}

	public String getChatid() {
		return chatid;
	}

	public void setChatid(String chatid) {
		this.chatid = chatid;
	}

	public String getSession() {
		return session;
	}

	public void setSession(String session) {
		this.session = session;
	}

	/**
	 * Same null-to-empty write-back as getName. An unset user id reads as "", while getSession and
	 * getPassword have no guard and can return null.
	 */
	public String getUserid() {
		if (userid == null) {
			userid = "";
		}
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getOriginalpassword() {
		return originalpassword;
	}

	public void setOriginalpassword(String originalpassword) {
		this.originalpassword = originalpassword;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public boolean isIsexpert() {
		return isexpert;
	}

	public void setIsexpert(boolean isexpert) {
		this.isexpert = isexpert;
	}

	/**
	 * Same null-to-empty write-back as getName. getRoomPicture, getArea, getPriceurl and getJfxurl
	 * below follow the same pattern.
	 */
	public String getRoomName() {
		if (roomName == null) {
			roomName = "";
		}
		return roomName;
	}

	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}

	public String getRoomPicture() {

		if (roomPicture == null) {
			roomPicture = "";
		}

		return roomPicture;
	}

	public void setRoomPicture(String roomPicture) {
		this.roomPicture = roomPicture;
	}

	public int getHassimulate() {
		return hassimulate;
	}

	public void setHassimulate(int hassimulate) {
		this.hassimulate = hassimulate;
	}

	public String getArea() {
		if (area == null) {
			area = "";
		}
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getCollegetitle() {
		return collegetitle;
	}

	public void setCollegetitle(String collegetitle) {
		this.collegetitle = collegetitle;
	}

	public String getCollegepicture() {
		return collegepicture;
	}

	public void setCollegepicture(String collegepicture) {
		this.collegepicture = collegepicture;
	}

	public String getChatuserid() {
		return chatuserid;
	}

	public void setChatuserid(String chatuserid) {
		this.chatuserid = chatuserid;
	}

	public String getChatuserpassword() {
		return chatuserpassword;
	}

	public void setChatuserpassword(String chatuserpassword) {
		this.chatuserpassword = chatuserpassword;
	}

	public String getChatpassword() {
		return chatpassword;
	}

	public void setChatpassword(String chatpassword) {
		this.chatpassword = chatpassword;
	}

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public String getDevice() {
		return device;
	}

	public void setDevice(String device) {
		this.device = device;
	}

	public String getBindemail() {
		return bindemail;
	}

	public void setBindemail(String bindemail) {
		this.bindemail = bindemail;
	}

	/**
	 * The reverse of getMobile: returns mobile when bindmobile is null or empty. When exactly one
	 * of the two fields is non-empty, both getters return that value. When both are set, each
	 * getter returns its own field. When both are empty, each returns the other field, so one
	 * getter may give null and the other "".
	 */
	public String getBindmobile() {

		return TextUtils.isEmpty(bindmobile) ? mobile : bindmobile;
	}

	public void setBindmobile(String tempmobile) {

		this.bindmobile = tempmobile;
	}

	public String getVideo() {
		return video;
	}

	public void setVideo(String video) {
		this.video = video;
	}

	public String getPrivileges() {
		return privileges;
	}

	public void setPrivileges(String privileges) {
		this.privileges = privileges;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public String getUploadimage() {
		return uploadimage;
	}

	public void setUploadimage(String uploadimage) {
		this.uploadimage = uploadimage;
	}

	public String getFs() {
		return fs;
	}

	public void setFs(String fs) {
		this.fs = fs;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	/**
	 * Reads "0.00" on a new object but "" after clearUserInfo. Code that parses the balance as a
	 * number gets an empty string after a clear.
	 */
	public String getWalletsurplus() {
		return this.walletsurplus;
	}

	public void setWalletsurplus(String walletsurplus) {

		this.walletsurplus = walletsurplus;
	}

	public void setMainip(String mainip) {
		this.mainip = mainip;
	}

	public String getMainip() {
		return mainip;
	}

	public int getUserstatus() {
		return userstatus;
	}

	public void setUserstatus(int userstatus) {
		this.userstatus = userstatus;
	}

	/**
	 * Returns 0 on a new object and after clearUserInfo, the value the field doc gives for a first
	 * login with no reset yet. Values 1 and 2 come only from setResetpassword.
	 */
	public int getResetpassword() {
		return resetpassword;
	}

	public void setResetpassword(int resetpassword) {
		this.resetpassword = resetpassword;
	}

	/**
	 * Uses TextUtils.isEmpty rather than a plain null check, so null and "" both come back as "".
	 * The only real change it makes is to store "" in place of null.
	 */
	public String getGesturepassword() {
		if (TextUtils.isEmpty(gesturepassword)) {
			gesturepassword = "";
		}
		return gesturepassword;
	}

	public void setGesturepassword(String gesturepassword) {
		this.gesturepassword = gesturepassword;
	}

	public String getReporturl() {
		return reporturl;
	}

	public void setReporturl(String reporturl) {
		this.reporturl = reporturl;
	}

	public String getWorkbenchstr() {
		return workbenchstr;
	}

	public void setWorkbenchstr(String workbenchstr) {
		this.workbenchstr = workbenchstr;
	}
	public String getPriceurl() {
		if (priceurl == null) {
			priceurl = "";
		}
		return priceurl;
	}

	public void setPriceurl(String priceurl) {
		this.priceurl = priceurl;
	}

	public String getJfxurl() {
		if (jfxurl == null) {
			jfxurl = "";
		}
		return jfxurl;
	}

	public void setJfxurl(String jfxurl) {
		this.jfxurl = jfxurl;
	}

	public String getCollegeshareurl() {
		return collegeshareurl;
	}

	public void setCollegeshareurl(String collegeshareurl) {
		this.collegeshareurl = collegeshareurl;
	}

	public String getWesite() {
		return wesite;
	}

	public void setWesite(String wesite) {
		this.wesite = wesite;
	}

	public String getWecollege() {
		return wecollege;
	}

	public void setWecollege(String wecollege) {
		this.wecollege = wecollege;
	}

	public String getCollegedescribe() {
		return collegedescribe;
	}

	public void setCollegedescribe(String collegedescribe) {
		this.collegedescribe = collegedescribe;
	}

	public String getVideo1() {
		return video1;
	}

	public void setVideo1(String video1) {
		this.video1 = video1;
	}

	public String getVideothumb() {
		return videothumb;
	}

	public void setVideothumb(String videothumb) {
		this.videothumb = videothumb;
	}

	public String getWithdrawalpw() {
		return withdrawalpw;
	}

	public void setWithdrawalpw(String withdrawalpw) {
		this.withdrawalpw = withdrawalpw;
	}

	/**
	 * Defaults to 0 and, unlike most fields, keeps its value through clearUserInfo.
	 */
	public int getMaxdiscount() {
		return maxdiscount;
	}

	public void setMaxdiscount(int maxdiscount) {
		this.maxdiscount = maxdiscount;
	}

	/**
	 * True only when anchor equals 1; 0 and every other value read as false. anchor starts at 0,
	 * and clearUserInfo sets it back to 0.
	 */
	public boolean isAnchor() {
		return anchor == 1;
	}


}
