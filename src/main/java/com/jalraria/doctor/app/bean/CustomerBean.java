/*
 * Holds one customer record, mostly as strings with a few ints for star, server id, colours, group
 * data and name-search match positions. A record comes either from the long constructor or from an
 * empty constructor followed by fromJson, which merges server keys into the current values, so
 * later fromJson calls add to or overwrite an existing record. Some getters repair null or empty
 * fields on read and store the repaired value. toChatJson turns the record into a short chat
 * payload and reads the current clinic from UserSession at call time.
 */
package com.jalraria.doctor.app.bean;

import android.text.TextUtils;

import com.jalraria.doctor.app.dao.UserSession;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Customer record that is filled either by the long constructor or by fromJson. Most string fields
 * start as "" rather than null. isfirstvisit, studyidentity, scheduleidentity,
 * scheduledoctidentity, scheduledoct, token, counselor and visitstatus start as null.
 */
public class CustomerBean implements Serializable{
	/**
	 * Fixed stream version for Java serialization; a serialized record reads back only while this
	 * value matches the class's.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Boxed so it can be null: the no-arg constructor leaves it null and fromJson never sets it,
	 * so only the other constructors and setId give it a value.
	 */
	private Long id;
	private String clinicuniqueid = "";
	private String customerid = "";
	private String ownerdoctorid = "";
	private String ownerdoctorname = "";
	private String patientid = "";
	private String name = "";
	private String picture = "";
	private String sex = "";
	private String age = "";
	private String birthday = "";
	private String birthday1 = "";
	private String phone = "";
	private String phonevestee = "";
	private String phone1 = "";
	private String phonevestee1 = "";
	private String address = "";
	private String allergichistory = "";
	private String diseasehistory = "";
	private String advancepay = "";
	private String recentdate = "";
	private String recentinfo = "";
	private String datastatus = "";
	private String updatetime = "";
	private String img = "";
	private String vip = "";
	private String vipcardid = "";
	private String treatment = "";
	private String debts = "";
	private String patgroup = "";
	private String firstdate="";
	private String referraldate="";
	private String pinyin="";
	private String payment="";
	private String dictdescribe="";
	private String ismy="";
	private String firstdoctidentity="";
	private String firstdoct="";
	private String referraldoctidentity="";
	private String referraldoct="";
	private String isweixin="";
	private String remark="";
	private String comefrom="";
	private String openid="";
	private String clinicname="";
	private String isfirstvisit;
	/**
	 * Starts at 0; fromJson keeps the current value when the patientstar key holds something that
	 * is not a number.
	 */
	private int patientstar = 0;
	private String studyidentity;
	private String scheduleidentity;
	private String scheduledoctidentity;
	private String scheduledoct;
	/**
	 * Set only by the long constructor or setScserverid; 0 otherwise.
	 */
	private int scserverid;
	/**
	 * The colour pair starts at 0 and changes only through its setters.
	 */
	private int color_start;
	private int color_end;
	
	/**
	 * Set only by the long constructor or setToken, and not part of the chat payload.
	 */
	private String token;
	private String counselor;
	private String visitstatus;
	/**
	 * Like the group fields below, level has a getter but no setter, so fromJson is the only way
	 * to fill it after construction.
	 */
	private String level = "";
	/**
	 * On a flagship clinic a group's child groups are also held as CustomerBean rows; these
	 * fields carry the child group, read by fromJson from the same keys as CustomerGroupBean.
	 */
	private String groupid = "";
	private String groupname = "";
	private String autocondition = "";
	/**
	 * 0 until fromJson reads grouptype, and also 0 when that key holds text that is not a number.
	 */
	private int grouptype;
	/**
	 * Filled from the patsum key, not from a key of its own name.
	 */
	private int customercount;
	/**
	 * Changed only through setSelected; neither a constructor nor fromJson touches it.
	 */
	private boolean selected;
	/**
	 * Where a name search matched inside the name; -1 when the record gives no match.
	 */
	private int matchstart = -1;
	/**
	 * Read together with matchstart; fromJson falls back to -1 when the end is absent.
	 */
	private int matchend = -1;
	/**
	 * Both dates stay null until setDateRange; nothing else in the class assigns them.
	 */
	private String begindate;
	private String enddate;
	/**
	 * Leaves every field at its declared default, so a record built here and then passed to
	 * fromJson keeps those defaults for any key the JSON lacks.
	 */
	public CustomerBean() {
		super();
	}

	/**
	 * Sets only id; every other field keeps its declared default.
	 */
	public CustomerBean(Long id) {
		super();
		this.id = id;
	}

	/**
	 * Copies each argument into its field exactly as given, so a null argument replaces a ""
	 * default with null. Fields without a parameter keep their defaults, among them clinicname,
	 * level, counselor, visitstatus, the group fields, selected, the colours, the match positions
	 * and the dates.
	 */
	public CustomerBean(Long id, String clinicuniqueid, String customerid, String ownerdoctorid, String ownerdoctorname, String patientid, String name, String picture, String sex, String age, String birthday,
			String birthday1, String phone, String phonevestee, String phone1, String phonevestee1, String address, String allergichistory, String diseasehistory, String advancepay, String recentdate,
			String recentinfo, String datastatus, String updatetime, String img, String vip,String vipcardid,
			String treatment, String debts, String patgroup,String firstdate,String referraldate,String pinyin,
			String payment,String dictdescribe,String ismy,String firstdoctidentity,String firstdoct,
			String referraldoctidentity,String referraldoct,String isweixin,String remark,
			String comefrom,String openid,String isfirstvisit,int patientstar,String studyidentity,
			String scheduleidentity,String scheduledoctidentity,String scheduledoct,int scserverid,
			String token) {
		super();
		this.id = id;
		this.clinicuniqueid = clinicuniqueid;
		this.customerid = customerid;
		this.ownerdoctorid = ownerdoctorid;
		this.ownerdoctorname = ownerdoctorname;
		this.patientid = patientid;
		this.name = name;
		this.picture = picture;
		this.sex = sex;
		this.age = age;
		this.birthday = birthday;
		this.birthday1 = birthday1;
		this.phone = phone;
		this.phonevestee = phonevestee;
		this.phone1 = phone1;
		this.phonevestee1 = phonevestee1;
		this.address = address;
		this.allergichistory = allergichistory;
		this.diseasehistory = diseasehistory;
		this.advancepay = advancepay;
		this.recentdate = recentdate;
		this.recentinfo = recentinfo;
		this.datastatus = datastatus;
		this.updatetime = updatetime;
		this.img=img;
		this.vip=vip;
		this.vipcardid=vipcardid;
		this.treatment=treatment;
		this.debts=debts;
		this.patgroup=patgroup;
		this.firstdate=firstdate;
		this.referraldate=referraldate;
		this.pinyin = pinyin;
		this.payment=payment;
		this.dictdescribe=dictdescribe;
		this.ismy=ismy;
		this.firstdoctidentity=firstdoctidentity;
		this.firstdoct=firstdoct;
		this.referraldoctidentity=referraldoctidentity;
		this.referraldoct=referraldoct;
		this.isweixin=isweixin;
		this.remark=remark;
		this.comefrom=comefrom;
		this.openid=openid;
		this.isfirstvisit=isfirstvisit;
		this.patientstar=patientstar;
		this.studyidentity = studyidentity;
		this.scheduleidentity = scheduleidentity;
		this.scheduledoctidentity = scheduledoctidentity;
		this.scheduledoct = scheduledoct;
		this.scserverid = scserverid;
		this.token = token;
	}
	
	
	
	/**
	 * Plain getters like this one return the field unchanged, so they can return null when the
	 * long constructor or a setter stored null.
	 */
	public String getClinicuniqueid() {
		return clinicuniqueid;
	}
	public void setClinicuniqueid(String clinicuniqueid) {
		this.clinicuniqueid = clinicuniqueid;
	}
	public String getCustomerid() {
		return customerid;
	}
	public void setCustomerid(String customerid) {
		this.customerid = customerid;
	}
	public String getOwnerdoctorid() {
		return ownerdoctorid;
	}
	public void setOwnerdoctorid(String ownerdoctorid) {
		this.ownerdoctorid = ownerdoctorid;
	}
	public String getOwnerdoctorname() {
		return ownerdoctorname;
	}
	public void setOwnerdoctorname(String ownerdoctorname) {
		this.ownerdoctorname = ownerdoctorname;
	}
	public String getPatientid() {
		return patientid;
	}
	public void setPatientid(String patientid) {
		this.patientid = patientid;
	}
	public String getName() {
		// A null name is replaced by "" and written back, so callers never see null here and later
		// reads skip the repair.
		if(name == null){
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
	public String getSex() {
		// Same null-to-"" repair as getName, stored in the field.
		if(sex==null){
			sex="";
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
	public String getBirthday1() {
		return birthday1;
	}
	public void setBirthday1(String birthday1) {
		this.birthday1 = birthday1;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getPhonevestee() {
		return phonevestee;
	}
	public void setPhonevestee(String phonevestee) {
		this.phonevestee = phonevestee;
	}
	public String getPhone1() {
		return phone1;
	}
	public void setPhone1(String phone1) {
		this.phone1 = phone1;
	}
	public String getPhonevestee1() {
		return phonevestee1;
	}
	public void setPhonevestee1(String phonevestee1) {
		this.phonevestee1 = phonevestee1;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	
	public String getAllergichistory() {
		// Null becomes "" and is kept, as in getName.
		if(allergichistory==null){
			allergichistory="";
		}
		return allergichistory;
	}
	public void setAllergichistory(String allergichistory) {
		this.allergichistory = allergichistory;
	}
	public String getDiseasehistory() {
		return diseasehistory;
	}
	public void setDiseasehistory(String diseasehistory) {
		this.diseasehistory = diseasehistory;
	}
	public String getAdvancepay() {
		// TextUtils.isEmpty is true for both null and "", and either case is stored back as "0".
		// For example a record whose JSON held "advancepay":"" reads back "0", while "12.5" is
		// returned unchanged.
		if(TextUtils.isEmpty(advancepay)){
			advancepay="0";
		}
		return advancepay;
	}
	public void setAdvancepay(String advancepay) {
		this.advancepay = advancepay;
	}
	public String getRecentdate() {
		return recentdate;
	}
	public void setRecentdate(String recentdate) {
		this.recentdate = recentdate;
	}
	public String getRecentinfo() {
		return recentinfo;
	}
	public void setRecentinfo(String recentinfo) {
		this.recentinfo = recentinfo;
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
	public String getImg() {
		// Null becomes "" and is kept, as in getName.
		if(img==null){
			img="";
		}
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public String getVip() {
		return vip;
	}
	public void setVip(String vip) {
		this.vip = vip;
	}
	
	public String getVipcardid() {
		return vipcardid;
	}
	public void setVipcardid(String vipcardid) {
		this.vipcardid = vipcardid;
	}
	public String getTreatment() {
		return treatment;
	}
	public void setTreatment(String treatment) {
		this.treatment = treatment;
	}
	public String getDebts() {
		// Same rule as getAdvancepay: null or "" becomes "0" and stays in the field.
		if(TextUtils.isEmpty(debts)){
			debts="0";
		}
		return debts;
	}
	public void setDebts(String debts) {
		this.debts = debts;
	}
	public String getPatgroup() {
		return patgroup;
	}
	public void setPatgroup(String patgroup) {
		this.patgroup = patgroup;
	}
	public String getFirstdate() {
		return firstdate;
	}
	public void setFirstdate(String firstdate) {
		this.firstdate = firstdate;
	}
	public String getReferraldate() {
		return referraldate;
	}
	public void setReferraldate(String referraldate) {
		this.referraldate = referraldate;
	}
	public String getPinyin() {
		return pinyin;
	}
	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}
	public String getPayment() {
		return payment;
	}
	public void setPayment(String payment) {
		this.payment = payment;
	}
	public String getDictdescribe() {
		// Null becomes "" and is kept, as in getName.
		if(dictdescribe==null){
			dictdescribe="";
		}
		return dictdescribe;
	}
	public void setDictdescribe(String dictdescribe) {
		this.dictdescribe = dictdescribe;
	}
	public String getIsmy() {
		return ismy;
	}
	public void setIsmy(String ismy) {
		this.ismy = ismy;
	}
	public String getFirstdoctidentity() {
		return firstdoctidentity;
	}
	public void setFirstdoctidentity(String firstdoctidentity) {
		this.firstdoctidentity = firstdoctidentity;
	}
	public String getFirstdoct() {
		return firstdoct;
	}
	public void setFirstdoct(String firstdoct) {
		this.firstdoct = firstdoct;
	}
	public String getReferraldoctidentity() {
		return referraldoctidentity;
	}
	public void setReferraldoctidentity(String referraldoctidentity) {
		this.referraldoctidentity = referraldoctidentity;
	}
	public String getReferraldoct() {
		return referraldoct;
	}
	public void setReferraldoct(String referraldoct) {
		this.referraldoct = referraldoct;
	}
	public String getIsweixin() {
		return isweixin;
	}
	public void setIsweixin(String isweixin) {
		this.isweixin = isweixin;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getComefrom() {
		return comefrom;
	}
	public void setComefrom(String comefrom) {
		this.comefrom = comefrom;
	}
	public String getOpenid() {
		return openid;
	}
	public void setOpenid(String openid) {
		this.openid = openid;
	}
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public String getClinicname() {
		return clinicname;
	}
	public void setClinicname(String clinicname) {
		this.clinicname = clinicname;
	}
	public String getIsfirstvisit() {
		return isfirstvisit;
	}
	public void setIsfirstvisit(String isfirstvisit) {
		this.isfirstvisit = isfirstvisit;
	}
	public int getPatientstar(){
		return patientstar;
	}
	public void setPatientstar(int patientstar){
		this.patientstar=patientstar;
	}
	

	public String getScheduleidentity() {
		return scheduleidentity;
	}

	public void setScheduleidentity(String scheduleidentity) {
		this.scheduleidentity = scheduleidentity;
	}

	public String getScheduledoctidentity() {
		return scheduledoctidentity;
	}

	public void setScheduledoctidentity(String scheduledoctidentity) {
		this.scheduledoctidentity = scheduledoctidentity;
	}

	public String getScheduledoct() {
		return scheduledoct;
	}

	public void setScheduledoct(String scheduledoct) {
		this.scheduledoct = scheduledoct;
	}

	public String getStudyidentity() {
		return studyidentity;
	}

	public void setStudyidentity(String studyidentity) {
		this.studyidentity = studyidentity;
	}

	public int getScserverid() {
		return scserverid;
	}

	public void setScserverid(int scserverid) {
		this.scserverid = scserverid;
	}
	

	public int getColor_start() {
		return color_start;
	}

	public void setColor_start(int color_start) {
		this.color_start = color_start;
	}

	public int getColor_end() {
		return color_end;
	}

	public void setColor_end(int color_end) {
		this.color_end = color_end;
	}
	

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getCounselor() {
		return counselor;
	}

	public void setCounselor(String counselor) {
		this.counselor = counselor;
	}

	public String getVisitstatus() {
		return visitstatus;
	}

	public void setVisitstatus(String visitstatus) {
		this.visitstatus = visitstatus;
	}

	public String getLevel() {
		return level;
	}

	public String getGroupid() {
		return groupid;
	}

	public String getGroupname() {
		return groupname;
	}

	public String getAutocondition() {
		return autocondition;
	}

	public int getGrouptype() {
		return grouptype;
	}

	public int getCustomercount() {
		return customercount;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/**
	 * -1 until fromJson sees a matchstart key, so callers can test for -1 before using the pair.
	 */
	public int getMatchStart() {
		return matchstart;
	}

	public int getMatchEnd() {
		return matchend;
	}

	/**
	 * The filter period the record was found for.
	 */
	public void setDateRange(String begindate, String enddate) {
		this.begindate = begindate;
		this.enddate = enddate;
	}

	/**
	 * Merges rather than replaces. Only keys present in obj overwrite fields, and absent keys
	 * leave the current values as they are. A null obj is a no-op. getString coerces non-string
	 * values, so a number 12 is stored as "12". id, token, isfirstvisit, studyidentity, the
	 * schedule fields, scserverid, counselor, visitstatus and the colours are never read here.
	 */
	public void fromJson(JSONObject obj){
		// Nothing is reset first, so a field keeps its old value whenever obj lacks its key.
		if(obj == null)return;
		try {
			// Keys are read in a fixed order; the order matters only if a read throws, since then
			// every key after it is skipped.
			if(obj.has("clinicuniqueid")){
				clinicuniqueid = obj.getString("clinicuniqueid");
			}
			if(obj.has("customerid")){
				customerid = obj.getString("customerid");
			}
			if(obj.has("ownerdoctorid")){
				ownerdoctorid = obj.getString("ownerdoctorid");
			}
			if(obj.has("ownerdoctorname")){
				ownerdoctorname = obj.getString("ownerdoctorname");
			}
			if(obj.has("patientid")){
				patientid = obj.getString("patientid");
			}
			// There is no fallback here: whatever text the key holds replaces the old name, an
			// empty one included, and getName later repairs only null.
			if(obj.has("name")){
				name = obj.getString("name");
			}
			if(obj.has("picture")){
				picture = obj.getString("picture");
			}
			if(obj.has("sex")){
				sex = obj.getString("sex");
			}
			if(obj.has("age")){
				age = obj.getString("age");
			}
			if(obj.has("birthday")){
				birthday = obj.getString("birthday");
			}
			if(obj.has("birthday1")){
				birthday1 = obj.getString("birthday1");
			}
			if(obj.has("phone")){
				phone = obj.getString("phone");
			}
			if(obj.has("phone1")){
				phone1 = obj.getString("phone1");
			}
			if(obj.has("phonevestee1")){
				phonevestee1 = obj.getString("phonevestee1");
			}
			if(obj.has("phonevestee")){
				phonevestee = obj.getString("phonevestee");
			}
			if(obj.has("address")){
				address = obj.getString("address");
			}
			if(obj.has("allergichistory")){
				allergichistory = obj.getString("allergichistory");
			}
			if(obj.has("diseasehistory")){
				diseasehistory = obj.getString("diseasehistory");
			}
			// An empty advancepay from the server is stored as it is; getAdvancepay later turns it
			// into "0".
			if(obj.has("advancepay")){
				advancepay = obj.getString("advancepay");
			}
			if(obj.has("recentdate")){
				recentdate = obj.getString("recentdate");
			}
			if(obj.has("recentinfo")){
				recentinfo = obj.getString("recentinfo");
			}
			if(obj.has("datastatus")){
				datastatus = obj.getString("datastatus");
			}
			if(obj.has("updatetime")){
				updatetime = obj.getString("updatetime");
			}
			if(obj.has("img")){
				img = obj.getString("img");
			}
			if(obj.has("vip")){
				vip = obj.getString("vip");
			}
			if(obj.has("vipcardid")){
				vipcardid = obj.getString("vipcardid");
			}
			if(obj.has("treatment")){
				treatment = obj.getString("treatment");
			}
			if(obj.has("debts")){
				debts = obj.getString("debts");
			}
			if(obj.has("patgroup")){
				patgroup = obj.getString("patgroup");
			}
			if(obj.has("firstdate")){
				firstdate = obj.getString("firstdate");
			}
			if(obj.has("referraldate")){
				referraldate = obj.getString("referraldate");
			}
			if(obj.has("pinyin")){
				pinyin = obj.getString("pinyin");
			}
			if(obj.has("payment")){
				payment = obj.getString("payment");
			}
			if(obj.has("dictdescribe")){
				dictdescribe = obj.getString("dictdescribe");
			}
			if(obj.has("ismy")){
				ismy = obj.getString("ismy");
			}
			if(obj.has("firstdoctidentity")){
				firstdoctidentity = obj.getString("firstdoctidentity");
			}
			if(obj.has("firstdoct")){
				firstdoct = obj.getString("firstdoct");
			}
			if(obj.has("referraldoctidentity")){
				referraldoctidentity = obj.getString("referraldoctidentity");
			}
			if(obj.has("referraldoct")){
				referraldoct = obj.getString("referraldoct");
			}
			if(obj.has("isweixin")){
				isweixin = obj.getString("isweixin");
			}
			if(obj.has("remark")){
				remark = obj.getString("remark");
			}
			if(obj.has("comefrom")){
				comefrom = obj.getString("comefrom");
			}
			if(obj.has("clinicname")){
				clinicname = obj.getString("clinicname");
			}
			if(obj.has("openid")){
				openid = obj.getString("openid");
			}
			if(obj.has("level")){
				level = obj.getString("level");
			}
			// Key names differ from field names here: dictionaryidentity fills groupid and
			// dictionaryname fills groupname.
			if(obj.has("dictionaryidentity")){
				groupid = obj.getString("dictionaryidentity");
			}
			if(obj.has("dictionaryname")){
				groupname = obj.getString("dictionaryname");
			}
			if(obj.has("autocondition")){
				autocondition = obj.getString("autocondition");
			}
			// optInt also accepts a numeric string such as "3" and keeps the current value when
			// the value cannot be converted, so the keys after it are still read.
			if(obj.has("patientstar")){
				patientstar=obj.optInt("patientstar", patientstar);
			}
			if(obj.has("grouptype")){
				// Without a fallback argument optInt yields 0 for text that is not a number, so
				// grouptype is overwritten with 0 rather than kept, unlike patientstar above; for
				// example "grouptype":"x" gives 0.
				grouptype = obj.optInt("grouptype");
			}
			if(obj.has("patsum")){
				// Same rule as grouptype: "patsum":"12" gives 12, and a non-numeric value gives 0.
				customercount = obj.optInt("patsum");
			}
			if(obj.has("matchstart")){
				// matchend is read only when matchstart is present and falls back to -1 on its
				// own, so {"matchstart":2} yields start 2 and end -1.
				matchstart = obj.optInt("matchstart", -1);
				matchend = obj.optInt("matchend", -1);
			}
		} catch (JSONException e) {
			// A failure only prints the stack trace; fields set before the failing key keep their
			// new values and the rest stay as they were.
			e.printStackTrace();
		}
	}
	//获取患者用于聊天的json
	public String toChatJson(){
		// Sends only a shortened name and ids, not the full record.
		JSONObject obj = new JSONObject();
		try {
			// The name is cut to its first char after the prefix 小, so "Li" becomes "小L"; a null
			// or empty name gives just "小".
			obj.put("name", "小"+(TextUtils.isEmpty(name) ? "" : String.valueOf(name.charAt(0))));
			obj.put("customerid", customerid);
			// The clinic id goes out under the key clinicid, taken from clinicuniqueid.
			obj.put("clinicid", clinicuniqueid);
			// The doctor id comes from the current clinic in UserSession at call time, not from this
			// bean's own fields.
			obj.put("doctorid", UserSession.getCurrentClinic().getKoalaid());
		} catch (JSONException e) {
			// On failure the trace is printed and the keys already put are still returned, at
			// worst "{}".
			e.printStackTrace();
		}
		return obj.toString(); 
	}
	
}
