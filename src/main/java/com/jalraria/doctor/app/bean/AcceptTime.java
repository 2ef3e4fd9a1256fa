/*
 * Holds one weekday's hourly slots from 9 to 24 for a user, each slot kept as an int value paired
 * with a boolean flag. fromJson fills userid, weekday and the slot values through the underscore
 * setters, which leave every flag false. Only the set9to10-style setters raise a flag, and no
 * method lowers one. getAppointedJsonTime writes out just the flagged slots, so the usual order is
 * to load or create the object, call the flag-raising setters for the chosen slots, and then read
 * the JSON.
 */
package com.jalraria.doctor.app.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class AcceptTime {

	private String userid;
	private int weekday;
	/**
	 * Each _XtoY int holds a slot's value, and the matching _XtoY_ flag decides whether that slot
	 * is written by getAppointedJsonTime.
	 */
	private int _9to10;
	private boolean _9to10_;
	private int _10to11;
	private boolean _10to11_;
	private int _11to12;
	private boolean _11to12_;
	private int _12to13;
	private boolean _12to13_;
	private int _13to14;
	private boolean _13to14_;
	private int _14to15;
	private boolean _14to15_;
	private int _15to16;
	private boolean _15to16_;
	private int _16to17;
	private boolean _16to17_;
	private int _17to18;
	private boolean _17to18_;
	private int _18to19;
	private boolean _18to19_;
	private int _19to20;
	private boolean _19to20_;
	private int _20to21;
	private boolean _20to21_;
	private int _21to22;
	private boolean _21to22_;
	private int _22to23;
	private boolean _22to23_;
	private int _23to24;
	private boolean _23to24_;


	/**
	 * Copies only the keys present in json, and absent keys leave their fields as they were. A key
	 * that is present but not numeric becomes 0 through optInt. Slot flags are not touched, so
	 * slots loaded here are not written by getAppointedJsonTime.
	 */
	public void fromJson(JSONObject json){
		if(json == null){
			return;
		}
		if(json.has("userid")){
			setUserid(json.optString("userid"));
		}
		if(json.has("weekday")){
			setWeekday(json.optInt("weekday"));
		}
		if(json.has("9to10")){
			set_9to10(json.optInt("9to10"));
		}
		if(json.has("10to11")){
			set_10to11(json.optInt("10to11"));
		}
		if(json.has("11to12")){
			set_11to12(json.optInt("11to12"));
		}
		if(json.has("12to13")){
			set_12to13(json.optInt("12to13"));
		}
		if(json.has("13to14")){
			set_13to14(json.optInt("13to14"));
		}
		if(json.has("14to15")){
			set_14to15(json.optInt("14to15"));
		}
		if(json.has("15to16")){
			set_15to16(json.optInt("15to16"));
		}
		if(json.has("16to17")){
			set_16to17(json.optInt("16to17"));
		}
		if(json.has("17to18")){
			set_17to18(json.optInt("17to18"));
		}
		if(json.has("18to19")){
			set_18to19(json.optInt("18to19"));
		}
		if(json.has("19to20")){
			set_19to20(json.optInt("19to20"));
		}
		if(json.has("20to21")){
			set_20to21(json.optInt("20to21"));
		}
		if(json.has("21to22")){
			set_21to22(json.optInt("21to22"));
		}
		if(json.has("22to23")){
			set_22to23(json.optInt("22to23"));
		}
		if(json.has("23to24")){
			set_23to24(json.optInt("23to24"));
		}
	}
	/**
	 * Builds the outgoing JSON from flagged slots only, with every value written as a string. For
	 * example, weekday 3 after set9to10(2) and set14to15(1) gives
	 * {"weekday":"3","9to10":"2","14to15":"1"}. With no flag set the object stays empty and null
	 * is returned, so callers must handle null.
	 */
	public JSONObject getAppointedJsonTime(){
		JSONObject json = new JSONObject();
		try {
			// weekday is written only when at least one slot is flagged, so it never appears on
			// its own.
			if(_9to10_||_10to11_||_11to12_||_12to13_||_13to14_||_14to15_||_15to16_||_16to17_||_17to18_||_18to19_||
					_19to20_||_20to21_||_21to22_||_22to23_||_23to24_){
				json.put("weekday",weekday+"");
			}
			if(_9to10_){
				json.put("9to10",_9to10+"");
			}
			if(_10to11_){
				json.put("10to11",_10to11+"");
			}
			if(_11to12_){
				json.put("11to12",_11to12+"");
			}
			if(_12to13_){
				json.put("12to13",_12to13+"");
			}
			if(_13to14_){
				json.put("13to14",_13to14+"");
			}
			if(_14to15_){
				json.put("14to15",_14to15+"");
			}
			if(_15to16_){
				json.put("15to16",_15to16+"");
			}
			if(_16to17_){
				json.put("16to17",_16to17+"");
			}
			if(_17to18_){
				json.put("17to18",_17to18+"");
			}
			if(_18to19_){
				json.put("18to19",_18to19+"");
			}
			if(_19to20_){
				json.put("19to20",_19to20+"");
			}
			if(_20to21_){
				json.put("20to21",_20to21+"");
			}
			if(_21to22_){
				json.put("21to22",_21to22+"");
			}
			if(_22to23_){
				json.put("22to23",_22to23+"");
			}
			if(_23to24_){
				json.put("23to24",_23to24+"");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// A failed put drops the whole result rather than returning a partial object.
			return null;
		}
		if(json==null||json.length() == 0){
			return null;
		};
		return json;
	}
	public String getUserid() {
		return userid;
	}


	public int getWeekday() {
		return weekday;
	}


	public int get_10to11() {
		return _10to11;
	}


	public int get_11to12() {
		return _11to12;
	}


	public int get_12to13() {
		return _12to13;
	}


	public int get_13to14() {
		return _13to14;
	}


	public int get_14to15() {
		return _14to15;
	}


	public int get_15to16() {
		return _15to16;
	}


	public int get_16to17() {
		return _16to17;
	}


	public int get_17to18() {
		return _17to18;
	}


	public int get_18to19() {
		return _18to19;
	}


	public int get_19to20() {
		return _19to20;
	}


	public int get_20to21() {
		return _20to21;
	}


	public int get_21to22() {
		return _21to22;
	}


	public int get_22to23() {
		return _22to23;
	}


	public int get_23to24() {
		return _23to24;
	}


	public int get_9to10() {
		return _9to10;
	}


	/**
	 * Setters without the leading underscore raise the slot's flag before storing the value, and
	 * that flag stays true for the life of the object.
	 */
	public void set10to11(int _10to11) {
		this._10to11_ = true;
		set_10to11(_10to11);
	}


	public void set11to12(int _11to12) {
		this._11to12_ = true;
		set_11to12(_11to12);
	}


	public void set12to13(int _12to13) {
		this._12to13_ = true;
		set_12to13(_12to13);
	}


	public void set13to14(int _13to14) {
		this._13to14_ = true;
		set_13to14(_13to14);
	}


	public void set14to15(int _14to15) {
		this._14to15_ = true;
		set_14to15(_14to15);
	}


	public void set15to16(int _15to16) {
		this._15to16_ = true;
		set_15to16(_15to16);
	}


	public void set16to17(int _16to17) {
		this._16to17_ = true;
		set_16to17(_16to17);
	}


	public void set17to18(int _17to18) {
		this._17to18_ = true;
		set_17to18(_17to18);
	}


	public void set18to19(int _18to19) {
		this._18to19_ = true;
		set_18to19(_18to19);
	}


	public void set19to20(int _19to20) {
		this._19to20_ = true;
		set_19to20(_19to20);
	}


	public void set20to21(int _20to21) {
		this._20to21_ = true;
		set_20to21(_20to21);
	}


	public void set21to22(int _21to22) {
		this._21to22_ = true;
		set_21to22(_21to22);
	}


	public void set22to23(int _22to23) {
		this._22to23_ = true;
		set_22to23(_22to23);
	}


	public void set23to24(int _23to24) {
		this._23to24_ = true;
		set_23to24(_23to24);
	}


	public void set9to10(int _9to10) {
		this._9to10_ = true;
		set_9to10(_9to10);
	}


	public void setUserid(String userid) {
		this.userid = userid;
	}


	public void setWeekday(int weekday) {
		this.weekday = weekday;
	}


	/**
	 * Underscore setters store the value only and leave the flag as it is; fromJson relies on
	 * them.
	 */
	public void set_10to11(int _10to11) {
		this._10to11 = _10to11;
	}


	public void set_11to12(int _11to12) {
		this._11to12 = _11to12;
	}


	public void set_12to13(int _12to13) {
		this._12to13 = _12to13;
	}


	public void set_13to14(int _13to14) {
		this._13to14 = _13to14;
	}


	public void set_14to15(int _14to15) {
		this._14to15 = _14to15;
	}


	public void set_15to16(int _15to16) {
		this._15to16 = _15to16;
	}


	public void set_16to17(int _16to17) {
		this._16to17 = _16to17;
	}


	public void set_17to18(int _17to18) {
		this._17to18 = _17to18;
	}


	public void set_18to19(int _18to19) {
		this._18to19 = _18to19;
	}


	public void set_19to20(int _19to20) {
		this._19to20 = _19to20;
	}


	public void set_20to21(int _20to21) {
		this._20to21 = _20to21;
	}


	public void set_21to22(int _21to22) {
		this._21to22 = _21to22;
	}


	public void set_22to23(int _22to23) {
		this._22to23 = _22to23;
	}


	public void set_23to24(int _23to24) {
		this._23to24 = _23to24;
	}


	public void set_9to10(int _9to10) {
		this._9to10 = _9to10;
	}


	/**
	 * Lists weekday and the slot values; userid and the flags are left out.
	 */
	@Override
	public String toString() {
		return "AcceptTime{" +
				"weekday=" + weekday +
				", _9to10=" + _9to10 +
				", _10to11=" + _10to11 +
				", _11to12=" + _11to12 +
				", _12to13=" + _12to13 +
				", _13to14=" + _13to14 +
				", _14to15=" + _14to15 +
				", _15to16=" + _15to16 +
				", _16to17=" + _16to17 +
				", _17to18=" + _17to18 +
				", _18to19=" + _18to19 +
				", _19to20=" + _19to20 +
				", _20to21=" + _20to21 +
				", _21to22=" + _21to22 +
				", _22to23=" + _22to23 +
				", _23to24=" + _23to24 +
				'}';
	}
}
