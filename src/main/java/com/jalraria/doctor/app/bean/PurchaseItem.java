/*
 * Models a purchasable commodity or service with quantity, prices, discount and a selection flag,
 * filled from JSON. getCenterContent builds a quantity label whose unit depends on commoditytype.
 * getCurrTotalPrice multiplies curprice by commoditynum and rounds the product through
 * CommonUtils. String getters replace null with an empty string and store it.
 */
package com.jalraria.doctor.app.bean;

import com.jalraria.doctor.app.utils.CommonUtils;

import org.json.JSONObject;

public class PurchaseItem {

	private int commoditycode;// 编号
	private String commoditydesc;// 描述｜该项目的介绍
	private String commodityidentity;// 物品｜服务项目的标识
	private String commodityname = "";// 物品｜服务项目的名称
	private int commoditynum;// 数量
	/**
	 * Only 1 and 2 get a unit label in getCenterContent.
	 */
	private int commoditytype;// 类别｜1：条，2：年
	private double curprice;// 价格｜项目的标准价格
	private double discount;// 折扣｜项目的折扣比例
	private int discstatus;// 折扣状态

	private int giveawaysnum;// 次数｜赠送次数
	private int itemnum;// 项目数量｜所选中的项目数量
	private double orgprice;// 原价
	/**
	 * UI state only; fromJson never sets it.
	 */
	private boolean isSelect;// 是否被选择
	private String pinyin = "";// 拼音

	/**
	 * Missing keys fall back to the optInt, optString and optDouble defaults: 0, "" and NaN. An
	 * absent price therefore becomes NaN rather than 0. isSelect is left as it was.
	 */
	public void fromJson(JSONObject jsonObject) {
		if (jsonObject == null) {
			return;
		}

		setCommoditycode(jsonObject.optInt("commoditycode"));
		setCommoditydesc(jsonObject.optString("commoditydesc"));
		setCommodityidentity(jsonObject.optString("commodityidentity"));
		setCommodityname(jsonObject.optString("commodityname"));
		setCommoditynum(jsonObject.optInt("commoditynum"));
		setCommoditytype(jsonObject.optInt("commoditytype"));
		setCurprice(jsonObject.optDouble("curprice"));
		setDiscount(jsonObject.optDouble("discount"));
		setDiscstatus(jsonObject.optInt("discstatus"));
		setGiveawaysnum(jsonObject.optInt("giveawaysnum"));
		setItemnum(jsonObject.optInt("itemnum"));
		setOrgprice(jsonObject.optDouble("orgprice"));
		setPinyin(jsonObject.optString("pinyin"));
	}

	/**
	 * Uses itemnum, not commoditynum. Type 2 with itemnum 3 gives "3年", and any type other than 1
	 * or 2 gives an empty string.
	 */
	public String getCenterContent() {
		String itemNum = "";
		if (commoditytype == 1) {
			itemNum = itemnum + "条";
		} else if (commoditytype == 2) {
			itemNum = itemnum + "年";
		}

		return itemNum;
	}

	public int getCommoditycode() {
		return commoditycode;
	}

	public String getCommoditydesc() {
		if (null == commoditydesc) {
			commoditydesc = "";
		}
		return commoditydesc;
	}

	public String getCommodityidentity() {
		if (null == commodityidentity) {
			commodityidentity = "";
		}
		return commodityidentity;
	}

	public String getCommodityname() {
		if (null == commodityname) {
			commodityname = "";
		}
		return commodityname;
	}

	public int getCommoditynum() {
		return commoditynum;
	}

	public int getCommoditytype() {
		return commoditytype;
	}

	public double getCurprice() {
		return curprice;
	}

	/**
	 * For example, curprice 19.99 and commoditynum 3 give about 59.97, which is passed to
	 * roundToScale with scale 2.
	 */
	public double getCurrTotalPrice() {
		return CommonUtils.roundToScale(curprice * commoditynum, 2);
	}

	public double getDiscount() {
		return discount;
	}

	public int getDiscstatus() {
		return discstatus;
	}

	public int getGiveawaysnum() {
		return giveawaysnum;
	}

	public int getItemnum() {
		return itemnum;
	}

	public double getOrgprice() {
		return orgprice;
	}

	public String getPinyin() {
		if (null == pinyin) {
			pinyin = "";
		}
		return pinyin;
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void setCommoditycode(int commoditycode) {
		this.commoditycode = commoditycode;
	}

	public void setCommoditydesc(String commoditydesc) {
		this.commoditydesc = commoditydesc;
	}

	public void setCommodityidentity(String commodityidentity) {
		this.commodityidentity = commodityidentity;
	}

	public void setCommodityname(String commodityname) {
		this.commodityname = commodityname;
	}

	public void setCommoditynum(int commoditynum) {
		this.commoditynum = commoditynum;
	}

	public void setCommoditytype(int commoditytype) {
		this.commoditytype = commoditytype;
	}

	public void setCurprice(double curprice) {
		this.curprice = curprice;
	}

	public void setDiscount(double discount) {
		this.discount = discount;
	}

	public void setDiscstatus(int discstatus) {
		this.discstatus = discstatus;
	}

	public void setGiveawaysnum(int giveawaysnum) {
		this.giveawaysnum = giveawaysnum;
	}

	public void setItemnum(int itemnum) {
		this.itemnum = itemnum;
	}

	public void setOrgprice(double orgprice) {
		this.orgprice = orgprice;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	

}
