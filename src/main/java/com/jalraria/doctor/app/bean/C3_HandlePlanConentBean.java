/*
 * Holds one treatment-plan item read from JSON: its name, unit price, fee type, status flags and
 * ordering fields. fromJson fills every field except count and total_fee, which stay at 0 until
 * other code sets them.
 */
package com.jalraria.doctor.app.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class C3_HandlePlanConentBean implements Serializable {

	private static final long serialVersionUID = -7393590303861481123L;

	public int billtype;// 是否计入预存抵用
	public int count;// 数量
	public String feetype;// 财务科目标号
	public String feetypeidentity;// 财务科目标号
	public String handlename;// 项目名称
	public float handleprice;// 单价
	public String handlesetguid;// guid
	public String namepy;// 拼音
	public String remark;// 备注
	public int stopped;// 是否停用
	public String uom;// 单位 好像没用
	public float total_fee;// 小计
	public String handletype;
	public String handletypeidentity;

	public int datastatus;
	public int displayorder;// 关于拖动排序的顺序标识
	public String updatetime;// 更新时间 GUID
	public String handmark;// 添加项目的批量标识

	public C3_HandlePlanConentBean() {
		super();
	}

	/**
	 * Keys are read in a fixed order with the throwing getters. A missing or non-numeric value
	 * aborts the parse at that key, leaves the later fields at their earlier values, and the
	 * exception is only printed.
	 */
	public void fromJson(JSONObject data) {
		if (data == null) {
			return;
		}
		try {
			handlesetguid = data.getString("handlesetguid");
			feetypeidentity = data.getString("feetypeidentity");
			handlename = data.getString("handlename");
			// The JSON number is read as a double and narrowed to float, so a price such as 19.99
			// is kept only to float precision.
			handleprice = (float) data.getDouble("handleprice");
			uom = data.getString("uom");
			stopped = data.getInt("stopped");
			billtype = data.getInt("billtype");
			displayorder = data.getInt("displayorder");
			datastatus = data.getInt("datastatus");
			remark = data.getString("remark");
			namepy = data.getString("namepy");
			feetype = data.getString("feetype");
			updatetime = data.getString("updatetime");
			handmark = data.getString("handmark");
			handletype = data.getString("handletype");
			handletypeidentity = data.getString("handletypeidentity");
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

}
