/*
 * SMS template for the current clinic. fromJson reads a template and substitutes the clinic's
 * name, phone and address into its text, while the other constructors set fields directly. Only
 * the no-argument constructor reads the clinic name and phone from UserSession, so beans built any
 * other way leave those two tokens in place.
 */
package com.jalraria.doctor.app.bean;

import android.text.TextUtils;

import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SMStemplateBean {
	private String clinicid;//诊所id
	private String phone_num;//诊所电话
	private String clnic_name = "";//诊所名称
	private String updatetime;
	private String smstemplateidentity;
	private String type;
	private String datastatus;
	private String content;
	private Long id;

	/**
	 * Reads the session's current clinic once, at construction. A later change of clinic does not
	 * update the name and phone held here.
	 */
	public SMStemplateBean(){
		this.clnic_name = UserSession.getCurrentClinic().getName();
		this.phone_num = UserSession.getCurrentClinic().getPhone();
	}

	public void fromJson(JSONObject object) {
		if(object==null){
			return;
		}
		// getString throws on a missing key and the catch only prints it, so every later step,
		// including setting id, is skipped.
		try {
			setDatastatus(object.getString("datastatus"));
			setSmstemplateidentity(object.getString("smstemplateidentity"));
			setType(object.getString("smstemplatetype"));
			String text=object.getString("smstemplatecontent");
			// Each token is replaced only when the matching value is non-empty; an empty value
			// leaves the token in the text. Unlike name and phone, the address is read from the
			// session on every call.
			if(!TextUtils.isEmpty(clnic_name)) {
				text=text.replace("\u3010\u8bca\u6240\u540d\u79f0\u3011", clnic_name);
			}
			if(!TextUtils.isEmpty(phone_num)) {
				text=text.replace("\u3010\u8bca\u6240\u7535\u8bdd\u3011", phone_num);
			}
			String addr=UserSession.getCurrentClinic().getAddress();
			if(!TextUtils.isEmpty(addr)) {
				text=text.replace("\u3010\u8bca\u6240\u5730\u5740\u3011", addr);
			}
			setContent(text);
			setUpdatetime(object.getString("updatetime"));
			// id is derived from smstemplateidentity rather than read from its own JSON key.
			id=CommonUtils.parseLongSafe(smstemplateidentity);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	public SMStemplateBean(Long id) {
        super();
        this.id = id;
    }
	public SMStemplateBean(Long id, String datastatus,
            String smstemplateidentity, String type, String content,
            String updatetime,String clinicid) {
        super();
        this.id = id;
        this.datastatus = datastatus;
        this.smstemplateidentity = smstemplateidentity;
        this.type = type;
        this.content = content;
        this.updatetime=updatetime;
        this.clinicid=clinicid;
	}

	public String getClinicid() {
		return clinicid;
	}

	public String getContent() {
		return content;
	}

	public String getDatastatus() {
		return datastatus;
	}

	public Long getId() {
		return id;
	}



	public String getSmstemplateidentity() {
		return smstemplateidentity;
	}



	public String getType() {
		return type;
	}

	public String getUpdatetime() {
		return updatetime;
	}

	public void setClinicid(String clinicid) {
		this.clinicid = clinicid;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setDatastatus(String datastatus) {
		this.datastatus = datastatus;
	}


	public void setId(Long id) {
		this.id = id;
	}


	public void setSmstemplateidentity(String smstemplateidentity) {
		this.smstemplateidentity = smstemplateidentity;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}

}
