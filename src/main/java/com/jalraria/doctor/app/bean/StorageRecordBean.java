/*
 * Holds one stock movement record parsed from JSON and takes its direction from the prefix of
 * stockno: "SI" counts as inbound and "SOU" as outbound. fromJson appends an in or out suffix to
 * the type text, and getTextClor uses the same prefix test to pick one of three preset colours.
 */
package com.jalraria.doctor.app.bean;

import android.graphics.Color;
import android.text.TextUtils;

import org.json.JSONObject;

public class StorageRecordBean {

	private String datatype;
	private String innum;
	private String inputcount;
	private String outnum;
	private String outputcount;
	private String stockno;
	private String updatedate;
	private final int color_333333 = Color.parseColor("#333333");
	private final int color_4C82B9 = Color.parseColor("#4C82B9");
	private final int color_E04A4A = Color.parseColor("#E04A4A");

	/**
	 * json解析
	 */
	public void fromJson(JSONObject jo) {
		setUpdatedate(jo.optString("updatedate"));
		setInnum(jo.optString("innum"));
		setOutnum(jo.optString("outnum"));
		setStockno(jo.optString("stockno"));
		// stockno must be set before this line because isInput reads it; e.g. stockno "SI0012"
		// with datatype "进货" gives "进货入库". Any other prefix, even one that is neither SI nor SOU,
		// gets "出库".
		setDatatype(jo.optString("datatype") + (isInput() ? "入库" : "出库"));
	}

	public String getDatatype() {
		if (TextUtils.isEmpty(datatype)) {
			datatype = "";
		}
		return datatype;
	}

	public String getInnum() {
		if (TextUtils.isEmpty(innum)) {
			innum = "";
		}
		return innum;
	}

	/**
	 * fromJson never fills inputcount or outputcount, so both read "0" unless set through their
	 * setters.
	 */
	public String getInputcount() {
		if (TextUtils.isEmpty(inputcount)) {
			inputcount = "0";
		}
		return inputcount;
	}

	public String getOutnum() {
		if (outnum == null) {
			outnum = "";
		}
		return outnum;
	}

	public String getOutputcount() {
		if (TextUtils.isEmpty(outputcount)) {
			outputcount = "0";
		}
		return outputcount;
	}

	public String getStockno() {
		if (stockno == null) {
			stockno = "";
		}
		return stockno;
	}

	public int getTextClor() {
		// A stockno with neither prefix, including an empty one, keeps the 333333 colour.
		int clor = color_333333;
		if (isInput()) {
			clor = color_4C82B9;
		} else if (isOutput()) {
			clor = color_E04A4A;
		}
		return clor;
	}

	public String getUpdatedate() {
		if (TextUtils.isEmpty(updatedate)) {
			updatedate = "";
		}
		return updatedate;
	}

	/**
	 * 判断是否增加
	 * 
	 * @return true 入库增加 false 为出库减少
	 */
	public boolean isInput() {
		return getStockno().startsWith("SI");
	}

	/**
	 * 判断是否为出库
	 * 
	 * @return true 为出库
	 */
	public boolean isOutput() {
		return getStockno().startsWith("SOU");
	}

	public void setDatatype(String datatype) {
		this.datatype = datatype;
	}

	public void setInnum(String innum) {
		this.innum = innum;
	}

	public void setInputcount(String inputcount) {
		this.inputcount = inputcount;
	}

	public void setOutnum(String outnum) {
		this.outnum = outnum;
	}

	public void setOutputcount(String outputcount) {
		this.outputcount = outputcount;
	}

	public void setStockno(String stockno) {
		this.stockno = stockno;
	}

	public void setUpdatedate(String updatedate) {
		this.updatedate = updatedate;
	}

}
