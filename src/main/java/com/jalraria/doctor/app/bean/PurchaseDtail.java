/*
 * Holds one line of a stock purchase, with every value kept as the string taken from JSON.
 * fromJson reads all fifteen keys with optString, so a missing key becomes an empty string, and a
 * null argument throws NullPointerException. Only price, quantity, total and supplier have
 * setters.
 */
package com.jalraria.doctor.app.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class PurchaseDtail implements Serializable {

	private String price; // 单价
	private String purchasenum; //采购数量
	/**
	 * Stored as sent, never computed from price and purchasenum here.
	 */
	private String purchasetotal;  //采购总额
	private String stockitemcode; //项目编码
	private String stockitemname; //项目名称
	private String stockpurdetailid; //记录标识
	private String remark; //备注
	private String stockitemspec; //项目规格
	private String stockpurchaseid; //采购主表标识
	private String stockitemtype; //项目类型
	private String stockitemidentity; //项目标识
	private String stockitemmodel; //项目型号
	private String supplier; // 供应商标识
	private String stockbarcode; // 条码
	private String stockitembrand; // 产品品牌

	/**
	 * Overwrites every field on each call, so reusing an instance keeps nothing from the previous
	 * record.
	 */
	public void fromJson(JSONObject jsonDetail) {
		price = jsonDetail.optString("price");
		purchasenum = jsonDetail.optString("purchasenum");
		purchasetotal = jsonDetail.optString("purchasetotal");
		stockitemcode = jsonDetail.optString("stockitemcode");
		stockitemname = jsonDetail.optString("stockitemname");
		stockpurdetailid = jsonDetail.optString("stockpurdetailid");
		stockitemmodel = jsonDetail.optString("stockitemmodel");
		remark = jsonDetail.optString("remark");
		stockitemspec = jsonDetail.optString("stockitemspec");
		stockpurchaseid = jsonDetail.optString("stockpurchaseid");
		stockitemtype = jsonDetail.optString("stockitemtype");
		stockitemidentity = jsonDetail.optString("stockitemidentity");
		supplier = jsonDetail.optString("supplier");
		stockbarcode = jsonDetail.optString("stockbarcode");
		stockitembrand = jsonDetail.optString("stockitembrand");
	}

	/**
	 * Numbers are kept as text, so callers parse values such as "12.50" themselves.
	 */
	public String getPrice() {
		return price;
	}

	public String getPurchasenum() {
		return purchasenum;
	}

	public String getPurchasetotal() {
		return purchasetotal;
	}

	public String getRemark() {
		return remark;
	}

	public String getStockbarcode() {
		return stockbarcode;
	}

	public String getStockitembrand() {
		return stockitembrand;
	}

	public String getStockitemcode() {
		return stockitemcode;
	}

	public String getStockitemidentity() {
		return stockitemidentity;
	}

	public String getStockitemmodel() {
		return stockitemmodel;
	}

	public String getStockitemname() {
		return stockitemname;
	}

	public String getStockitemspec() {
		return stockitemspec;
	}

	public String getStockitemtype() {
		return stockitemtype;
	}

	public String getStockpurchaseid() {
		return stockpurchaseid;
	}

	public String getStockpurdetailid() {
		return stockpurdetailid;
	}

	public String getSupplier() {
		return supplier;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setPurchasenum(String purchasenum) {
		this.purchasenum = purchasenum;
	}

	public void setPurchasetotal(String purchasetotal) {
		this.purchasetotal = purchasetotal;
	}

	public void setSupplier(String supplier) {
		this.supplier = supplier;
	}

}
