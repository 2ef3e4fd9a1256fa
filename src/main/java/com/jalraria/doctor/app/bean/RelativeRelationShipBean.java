/*
 * Family relation record for a patient: the relative's name, sex and picture, relation ids and
 * type, VIP data and a relation description. It is filled from one JSON object and then read
 * through getters or directly from its public fields.
 */
package com.jalraria.doctor.app.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class RelativeRelationShipBean implements Serializable {
	 /**
	  * Fields are public, so any code can change them without going through a setter.
	  */
	 public String picture;//家人头像
	 public String sex;//性别
	 public String name;//姓名
	 public String prelationidentity;
	 public String prelationtype;
	 public String updatetime;
	 public String pcupdatetime;
	 public String clinicuniqueid;
	 public String ppatrelationidentity;// 家人关联的唯一标识
	 public String datastatus;
	 public String prelationclinicid;
	 public String lastoperator;
	 public String ppatientidentity;
	 public String prelationmark;

	 public String vip;
	 public String vipcardid;

	 public String dictdescribe;//表示关系

	/**
	 * A null object leaves everything unchanged.
	 */
	public void fromJson(JSONObject object) {
		if(object==null){
			return;
		}
		// getString throws on the first missing key and the catch only prints it, so that key and
		// every key after it keep their previous values. The order of reads therefore decides
		// which fields get filled. For example, a missing "name" leaves name, sex, picture, vip,
		// vipcardid and dictdescribe unchanged.
		try {
			prelationclinicid=object.getString("prelationclinicid");
			clinicuniqueid=object.getString("clinicuniqueid");
			prelationidentity=object.getString("prelationidentity");
			ppatientidentity=object.getString("ppatientidentity");
			ppatrelationidentity=object.getString("ppatrelationidentity");
			prelationtype=object.getString("prelationtype");
			prelationmark=object.getString("prelationmark");
			updatetime=object.getString("updatetime");
			datastatus=object.getString("datastatus");
			lastoperator=object.getString("lastoperator");
			pcupdatetime=object.getString("pcupdatetime");

			name=object.getString("name");
			sex=object.getString("sex");
			picture=object.getString("picture");

			vip=object.getString("vip");
			vipcardid=object.getString("vipcardid");
			dictdescribe=object.getString("dictdescribe");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

	public String getClinicuniqueid() {
		return clinicuniqueid;
	}

	public String getDatastatus() {
		return datastatus;
	}

	public String getDictdescribe() {
		return dictdescribe;
	}

	public String getLastoperator() {
		return lastoperator;
	}

	public String getName() {
		return name;
	}

	public String getPcupdatetime() {
		return pcupdatetime;
	}

	public String getPicture() {
		return picture;
	}

	public String getPpatientidentity() {
		return ppatientidentity;
	}

	public String getPpatrelationidentity() {
		return ppatrelationidentity;
	}

	public String getPrelationclinicid() {
		return prelationclinicid;
	}

	public String getPrelationidentity() {
		return prelationidentity;
	}

	public String getPrelationmark() {
		return prelationmark;
	}

	public String getPrelationtype() {
		return prelationtype;
	}

	public String getSex() {
		return sex;
	}

	public String getUpdatetime() {
		return updatetime;
	}

	public String getVip() {
		return vip;
	}

	public String getVipcardid() {
		return vipcardid;
	}

}
