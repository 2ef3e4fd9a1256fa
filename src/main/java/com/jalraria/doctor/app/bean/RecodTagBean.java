/*
 * Dictionary tag entry with a display name, a pinyin form, and clinic, type, value, id and lock
 * fields. It is built from a name alone or from JSON, and its pinyin getter falls back to
 * converting the name when no pinyin was stored.
 */
package com.jalraria.doctor.app.bean;

import android.text.TextUtils;

import app.res.util.PinyinUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class RecodTagBean implements Serializable{

    private String clinicid;
    private String dictionarypy;
    private String dicname;
    private String dictionarytype;
    private String dictvalue;
    private String id;
    private String locked;
	
	public RecodTagBean(String dicname){
		this.dicname=dicname;
	}
	public RecodTagBean(){}

    /**
     * optString yields "" for missing keys, so after this call the fields are non-null. A null
     * object changes nothing.
     */
    public void fromJson(JSONObject object) {
		if(object==null){
			return;
		}
		setClinicid(object.optString("clinicid"));
		setDicname(object.optString("dicname"));
		setDictionarypy(object.optString("dictionarypy"));
		setDictionarytype(object.optString("dictionarytype"));
		setDictvalue(object.optString("dictvalue"));
		setId(object.optString("id"));
		setLocked(object.optString("locked"));
	}
	
	
	public String getClinicid() {
		return clinicid;
	}
	public String getDicname() {
		return dicname;
	}
	/**
	 * A null value is stored as "". When it is empty and dicname is not, the pinyin of dicname is
	 * computed on every call and is not stored. Otherwise the stored value is returned, even if
	 * dicname has since changed.
	 */
	public String getDictionarypy() {
		if(dictionarypy==null){
			dictionarypy="";
		}
		if(TextUtils.isEmpty(dictionarypy) && !TextUtils.isEmpty(dicname)){
			return PinyinUtils.toPinyin(dicname);
		}
		return dictionarypy;
	}
	public String getDictionarytype() {
		return dictionarytype;
	}
	public String getDictvalue() {
		return dictvalue;
	}
	public String getId() {
		return id;
	}
	public String getLocked() {
		return locked;
	}
	public void setClinicid(String clinicid) {
		this.clinicid = clinicid;
	}
	public void setDicname(String dicname) {
		this.dicname = dicname;
	}
	public void setDictionarypy(String dictionarypy) {
		this.dictionarypy = dictionarypy;
	}
	public void setDictionarytype(String dictionarytype) {
		this.dictionarytype = dictionarytype;
	}
	public void setDictvalue(String dictvalue) {
		this.dictvalue = dictvalue;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setLocked(String locked) {
		this.locked = locked;
	}

	
    
    
}
