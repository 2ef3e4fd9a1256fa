/*
 * Parses one supplier from JSON into pinyin, identity and name, and returns each field with null
 * turned into an empty string.
 */
package com.jalraria.doctor.app.bean;

import com.base.bean.BaseBean;

import org.json.JSONObject;

public class SupplierBean extends BaseBean {

	private String pinyin;
	private String supplieridentity;
	private String suppliername;

	public void fromJson(JSONObject jo) {
		// A null object is ignored. Absent keys become "" through optString, so the getters' null
		// defaults matter only for beans filled through setters.
		if (jo == null)
			return;
		setPinyin(jo.optString("pinyin"));
		setSupplieridentity(jo.optString("supplieridentity"));
		setSuppliername(jo.optString("suppliername"));
	}

	public String getPinyin() {
		if (pinyin == null) {
			pinyin = "";
		}
		return pinyin;
	}

	public String getSupplieridentity() {
		if (supplieridentity == null) {
			supplieridentity = "";
		}
		return supplieridentity;
	}

	public String getSuppliername() {
		if (suppliername == null) {
			suppliername = "";
		}
		return suppliername;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public void setSupplieridentity(String supplieridentity) {
		this.supplieridentity = supplieridentity;
	}

	public void setSuppliername(String suppliername) {
		this.suppliername = suppliername;
	}

}
