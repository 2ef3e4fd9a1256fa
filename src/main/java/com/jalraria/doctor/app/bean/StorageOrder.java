/*
 * Holds one stock bill, either inbound or outbound, filled by fromJson from a JSON object whose
 * in-side and out-side keys write into the same fields. Most string getters replace a null field
 * with a default and store it back, so after the first read the field itself is no longer null.
 * Both bill kinds share the status field: fromJson stores out status 2 as 3 so it stays apart from
 * in status 2, and the display helpers turn the raw value into a label, text colour and
 * background. The type strings drive getAddType, getOrderType and showBottomOrderState.
 */
package com.jalraria.doctor.app.bean;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.utils.AppConstants;
import com.jalraria.doctor.app.utils.CommonUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 库存单据
 */
public class StorageOrder implements Serializable {
	private String BillIdentity;
	private String claimno;
	private String confirmstaff;
	private String costtotal;
	private String deliveryno;
	private String employerman;
	private String employermanid;
	private String inventoryientity;
	private String isdeleted;
	private String outtype;
	private String purchaseno;
	private String sentnum;
	private String stbackman;
	private String stockclaimidentity;
	private String stockdeliverydetailid;
	private String stockoutidentity;
	private String stockoutman;
	private String stockoutno;
	private String stockoutnum;
	private String stockoutremark;
	private String stockouttotal;
	private String stockpurchaseid;
	private String stockroomid;
	private String stockdeliveryid;
	private String stockindate;
	private String stockinidentity;
	private String stockinman;
	private String stockinno;
	private String stockinnoGPO;
	private String stockinnum;
	private String stockinremark;
	/**
	 * Shared by both bill kinds: fromJson stores stockinstatus as given but stores stockoutstatus
	 * 2 as 3. The colour and label helpers read this raw value, while getStockStatus reports it
	 * differently.
	 */
	private int stockstatus;
	private String stockintotal;
	private String stockintype;
	private String stockname;
	private String stsuppier;
	private String stsupplierid;
	private String tottolnum;
	private String stockoutdate;
	private PanBean panBean;
	private String updateTime;

	/**
	 * fromJson fills this from the "suppierno" key; SupplierCode below is set only through its
	 * setter.
	 */
	private String SuppierNo;// 供应商编号
	private String SupplierCode;// 供应商代码

	public String getSuppierNo() {
		return SuppierNo;
	}

	public void setSuppierNo(String suppierNo) {
		SuppierNo = suppierNo;
	}

	public String getSupplierCode() {
		return SupplierCode;
	}

	public void setSupplierCode(String supplierCode) {
		SupplierCode = supplierCode;
	}

	public void setStockStatus(int stockstatus) {
		this.stockstatus = stockstatus;
	}

	/**
	 * No method here reads or writes this apart from its own getter and setter; fromJson leaves it
	 * untouched.
	 */
	private int type;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getStockStatus() {
		// Folds the stored out-side 3 back to 2, so finished in and out bills report the same
		// value; e.g. stockoutstatus 2 is stored as 3 and returned as 2, while 1 passes through
		// unchanged.
		if (stockstatus == 3) {
			return 2;
		}
		return stockstatus;
	}

	public String getStockInPrefix() {
		// getStockinno never returns null, so replaceAll always has a string to work on; e.g.
		// "SI0042" gives "0042", and an empty number gives an empty string.
		String no = getStockinno();
		no = no.replaceAll("[^0-9]", "");
		return no;
	}

	public int getOrderStateColor(Resources resources) {
		// Only status 1 gets the in-state colour; 2, 3 and any other value share the other colour.
		// This reads the raw field, not getStockStatus.
		return resources.getColor(stockstatus == 1 ? R.color.storage_state_in : R.color.storage_state_other);
	}

	public Drawable getStateBackgrundColor(Context context) {
		int stateBackground = 0;
		// Statuses 2 and 3 use a plain colour resource, which getDrawable returns as a colour
		// drawable. Every other value, including 1 and an unset 0, gets the rounded shape
		// drawable.
		switch (stockstatus) {
		case 2:
		case 3:
			stateBackground = R.color.storage_state_done_bg;
			break;
		default:
			stateBackground = R.drawable.shape_f0f0f0_retangle_cornor3;
			break;
		}
		return context.getResources().getDrawable(stateBackground);
	}

	public int getStateTextColor(Context context) {
		int stateTextColor = 0;
		// Mirrors the background choice: white text on the status 2 and 3 fill, and the state text
		// colour otherwise.
		switch (stockstatus) {
		case 2:
		case 3:
			stateTextColor = R.color.white;
			break;
		default:
			stateTextColor = R.color.storage_state_text;
			break;
		}
		return context.getResources().getColor(stateTextColor);
	}

	public String getOlderStateStr() {
		String str = "";
		// Any value other than 1 or 2 gets the out label. That includes the stored 3 for finished
		// out bills and 0 when no status key was parsed.
		if (stockstatus == 1) {
			str = "录单（待审核）";
		} else if (stockstatus == 2) {
			str = "已入库";
		} else {
			str = "已出库";
		}
		return str;
	}

	public int getAddType() {
		int addType = -1;
		// getStockintype returns "" rather than null, so this string switch cannot throw; an empty
		// or unknown type leaves -1.
		switch (getStockintype()) {
		case "进货":
			addType = 1;
			break;
		case "采购":
			addType = 4;
			break;
		case "退领":
			addType = 2;
			break;
		case "盘盈":
			addType = 6;
			break;
		default:
			break;
		}
		// "采购入库" matches no case above and is mapped to 4 here, the same code as "采购".
		if (getStockintype().equals("采购入库")) {
			addType = 4;
		}
		return addType;
	}

	public String getBillIdentity() {
		return BillIdentity;
	}

	public String getClaimno() {
		if (claimno == null) {
			claimno = "";
		}
		return claimno;
	}

	public String getConfirmstaff() {
		if (confirmstaff == null) {
			confirmstaff = "";
		}
		return confirmstaff;
	}

	public String getCosttotal() {
		if (costtotal == null) {
			// A null total reads as "0.00". After fromJson, though, an absent key leaves "" here,
			// because optString returns an empty string for missing keys.
			costtotal = "0.00";
		}
		return costtotal;
	}

	public String getDeliveryno() {
		// TextUtils.isEmpty also covers null, so the field ends as "" either way; the same holds
		// for purchaseno and stockinno.
		if (TextUtils.isEmpty(deliveryno)) {
			deliveryno = "";
		}
		return deliveryno;
	}

	public String getEmployerman() {
		if (employerman == null) {
			employerman = "";
		}
		return employerman;
	}

	public String getEmployermanid() {
		return employermanid == null ? "" : employermanid;
	}

	public int getIntStockinnum() {
		// The int cast drops any fraction of the value parsed by CommonUtils.parseMoney;
		// getStockinnum supplies "0" when the field is null.
		return (int) CommonUtils.parseMoney(getStockinnum());
	}

	/**
	 * Unlike the in count, a null out count reaches parseMoney as "" rather than "0".
	 */
	public int getIntStockoutnum() {
		return (int) CommonUtils.parseMoney(getStockoutnum());
	}

	public String getInventoryientity() {
		return inventoryientity;
	}

	public String getIsdeleted() {
		if (isdeleted == null) {
			isdeleted = "0";
		}
		return isdeleted;
	}

	public String getOuttype() {
		if (outtype == null) {
			outtype = "";
		}
		return outtype;
	}

	public int getOrderType() {
		// The in-type is tested first, so a bill whose in-type is "进货" or "退领" yields 3 or 4
		// whatever its out-type; out-types are checked only when the in-type matches neither.
		// These codes differ from getAddType, where "进货" gives 1.
		String type = getStockintype();
		String outtype = getOuttype();
		int orderType;
		if ("进货".equals(type)) {
			orderType = 3;
		} else if ("退领".equals(type)) {
			orderType = 4;
		} else if ("领用".equals(outtype)) {
			orderType = 5;
		} else if ("退货".equals(outtype)) {
			orderType = 6;
		} else if ("冲销入库".equals(outtype)) {
			orderType = 7;
		} else {
			orderType = -1;
		}
		return orderType;
	}

	public PanBean getPanBean() {
		return panBean;
	}

	public String getPurchaseno() {
		if (TextUtils.isEmpty(purchaseno)) {
			purchaseno = "";
		}
		return purchaseno;
	}

	public String getSentnum() {
		if (sentnum == null) {
			sentnum = "";
		}
		return sentnum;
	}

	public String getStbackman() {
		if (stbackman == null) {
			stbackman = "";
		}
		return stbackman;
	}

	public String getStockclaimidentity() {
		if (stockclaimidentity == null) {
			stockclaimidentity = "";
		}
		return stockclaimidentity;
	}

	public String getStockdeliverydetailid() {
		if (stockdeliverydetailid == null) {
			stockdeliverydetailid = "";
		}
		return stockdeliverydetailid;
	}

	public String getStockdeliveryid() {
		return stockdeliveryid;
	}

	public String getStockindate() {
		if (stockindate == null) {
			stockindate = "";
		}
		return stockindate;
	}

	public String getStockinidentity() {
		if (stockinidentity == null) {
			stockinidentity = "";
		}
		return stockinidentity;
	}

	public String getStockinman() {
		if (stockinman == null) {
			stockinman = "";
		}
		return stockinman;
	}

	public String getStockinno() {
		if (TextUtils.isEmpty(stockinno)) {
			stockinno = "";
		}
		return stockinno;
	}

	public String getStockinnoGPO() {
		return stockinnoGPO;
	}

	public String getStockinnum() {
		if (stockinnum == null) {
			stockinnum = "0";
		}
		return stockinnum;
	}

	public String getStockinremark() {
		if (stockinremark == null) {
			stockinremark = "";
		}
		return stockinremark;
	}

	public String getStockintotal() {
		// Unlike the other getters, this one recomputes on every read. The stored text goes
		// through CommonUtils.parseMoney and the numeric result is turned back into a string.
		return CommonUtils.parseMoney(stockintotal) + "";
	}

	public String getStockintype() {
		if (stockintype == null) {
			stockintype = "";
		}
		return stockintype;
	}

	public String getStockname() {
		if (stockname == null) {
			stockname = "";
		}
		return stockname;
	}

	public String getStockoutdate() {
		if (stockoutdate == null) {
			stockoutdate = "";
		}
		return stockoutdate;
	}

	public String getStockoutidentity() {
		if (stockoutidentity == null) {
			stockoutidentity = "";
		}
		return stockoutidentity;
	}

	public String getStockoutman() {
		return stockoutman;
	}

	public String getStockoutno() {
		if (stockoutno == null) {
			stockoutno = "";
		}
		return stockoutno;
	}

	public String getStockoutnum() {
		if (stockoutnum == null) {
			stockoutnum = "";
		}
		return stockoutnum;
	}

	public String getStockoutremark() {
		if (stockoutremark == null) {
			stockoutremark = "";
		}
		return stockoutremark;
	}

	public String getStockouttotal() {
		if (stockouttotal == null) {
			stockouttotal = "";
		}
		return stockouttotal;
	}

	public String getStockpurchaseid() {
		return stockpurchaseid;
	}

	public String getStockroomid() {
		if (stockroomid == null) {
			stockroomid = "";
		}
		return stockroomid;
	}

	public String getStsuppier() {
		if (stsuppier == null) {
			stsuppier = "";
		}
		return stsuppier;
	}

	public String getStsupplierid() {
		if (stsupplierid == null) {
			stsupplierid = "";
		}
		return stsupplierid;
	}

	public String getTottolnum() {
		if (tottolnum == null) {
			tottolnum = "";
		}
		return tottolnum;
	}

	public void setBillIdentity(String billIdentity) {
		BillIdentity = billIdentity;
	}

	public void setClaimno(String claimno) {
		this.claimno = claimno;
	}

	public void setConfirmstaff(String confirmstaff) {
		this.confirmstaff = confirmstaff;
	}

	public void setCosttotal(String costtotal) {
		this.costtotal = costtotal;
	}

	public void setDeliveryno(String deliveryno) {
		this.deliveryno = deliveryno;
	}

	public void setEmployerman(String employerman) {
		this.employerman = employerman;
	}

	public void setEmployermanid(String employermanid) {
		this.employermanid = employermanid;
	}

	public void setInventoryientity(String inventoryientity) {
		this.inventoryientity = inventoryientity;
	}

	public void setIsdeleted(String isdeleted) {
		this.isdeleted = isdeleted;
	}

	public void setOuttype(String outtype) {
		this.outtype = outtype;
	}

	public void setPanBean(PanBean panBean) {
		this.panBean = panBean;
	}

	public void setPurchaseno(String purchaseno) {
		this.purchaseno = purchaseno;
	}

	public void setSentnum(String sentnum) {
		this.sentnum = sentnum;
	}

	public void setStbackman(String stbackman) {
		this.stbackman = stbackman;
	}

	public void setStockclaimidentity(String stockclaimidentity) {
		this.stockclaimidentity = stockclaimidentity;
	}

	public void setStockdeliverydetailid(String stockdeliverydetailid) {
		this.stockdeliverydetailid = stockdeliverydetailid;
	}

	public void setStockdeliveryid(String stockdeliveryid) {
		this.stockdeliveryid = stockdeliveryid;
	}

	public void setStockindate(String stockindate) {
		this.stockindate = stockindate;
	}

	public void setStockinidentity(String stockinidentity) {
		this.stockinidentity = stockinidentity;
	}

	public void setStockinman(String stockinman) {
		this.stockinman = stockinman;
	}

	public void setStockinno(String stockinno) {
		this.stockinno = stockinno;
	}

	public void setStockinnoGPO(String stockinnoGPO) {
		this.stockinnoGPO = stockinnoGPO;
	}

	public void setStockinnum(String stockinnum) {
		this.stockinnum = stockinnum;
	}

	public void setStockinremark(String stockinremark) {
		this.stockinremark = stockinremark;
	}

	public void setStockintotal(String stockintotal) {
		this.stockintotal = stockintotal;
	}

	public void setStockintype(String stockintype) {
		this.stockintype = stockintype;
	}

	public void setStockname(String stockname) {
		this.stockname = stockname;
	}

	public void setStockoutdate(String stockoutdate) {
		this.stockoutdate = stockoutdate;
	}

	public void setStockoutidentity(String stockoutidentity) {
		this.stockoutidentity = stockoutidentity;
	}

	public void setStockoutman(String stockoutman) {
		this.stockoutman = stockoutman;
	}

	public void setStockoutno(String stockoutno) {
		this.stockoutno = stockoutno;
	}

	public void setStockoutnum(String stockoutnum) {
		this.stockoutnum = stockoutnum;
	}

	public void setStockoutremark(String stockoutremark) {
		this.stockoutremark = stockoutremark;
	}

	public void setStockouttotal(String stockouttotal) {
		this.stockouttotal = stockouttotal;
	}

	public void setStockpurchaseid(String stockpurchaseid) {
		this.stockpurchaseid = stockpurchaseid;
	}

	public void setStockroomid(String stockroomid) {
		this.stockroomid = stockroomid;
	}

	public void setStsuppier(String stsuppier) {
		this.stsuppier = stsuppier;
	}

	public void setStsupplierid(String stsupplierid) {
		this.stsupplierid = stsupplierid;
	}

	public void setTottolnum(String tottolnum) {
		this.tottolnum = tottolnum;
	}

	/**
	 * 入库出库时间
	 */
	public long getTime(int state) {
		// State 1 uses stockindate and any other state uses stockoutdate. An empty or unparseable
		// date lands in the catch and yields 0, so callers get 0 instead of an exception.
		long time = 0;
		try {
			String d = state == 1 ? getStockindate() : getStockoutdate();
			time = AppConstants.dateFormat.parse(d).getTime();
		} catch (Exception e) {
			time = 0;
		}
		return time;
	}

	public String getUpdateTime() {
		if (updateTime == null) {
			updateTime = "";
		}
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public void fromJson(JSONObject jo) {
		// A null object leaves every field as it was.
		if (jo == null)
			return;
		// Keys read without has() are always written and become "" when absent. Keys read inside a
		// has() check keep their earlier value when absent.
		setDeliveryno(jo.optString("deliveryno"));
		setStockinnum(jo.optString("stockinnum"));
		// In-side and out-side keys feed the same fields. inreviewer and outreviewer fill
		// confirmstaff, isdeleted and outisdeleted fill isdeleted, stbackman and recipientman fill
		// stbackman, and stsuppier and supplier fill stsuppier; when both keys are present, the
		// later out-side one wins.
		if (jo.has("inreviewer")) {
			setConfirmstaff(jo.optString("inreviewer"));
		}
		if (jo.has("isdeleted")) {
			setIsdeleted(jo.optString("isdeleted"));
		}
		setPurchaseno(jo.optString("purchaseno"));
		if (jo.has("stbackman")) {
			setStbackman(jo.optString("stbackman"));
		}
		setStockdeliveryid(jo.optString("stockdeliveryid"));
		setStockindate(jo.optString("stockindate"));
		setStockinidentity(jo.optString("stockinidentity"));
		setStockinman(jo.optString("stockinman"));
		setStockinno(jo.optString("stockinno"));
		setStockinremark(jo.optString("stockinremark"));
		// optInt gives 0 for a value that is not numeric; the status changes only when the key
		// exists.
		if ((jo.has("stockinstatus"))) {
			setStockStatus(jo.optInt("stockinstatus"));
		}
		setStockintotal(jo.optString("stockintotal"));
		setStockintype(jo.optString("stockintype"));
		setStockpurchaseid(jo.optString("stockpurchaseid"));
		if (jo.has("stsuppier")) {
			setStsuppier(jo.optString("stsuppier"));
		}
		setSuppierNo(jo.optString("suppierno"));

		setUpdateTime(jo.optString("updatetime"));

		setStockname(jo.optString("stockname"));

		setSentnum(jo.optString("sentnum"));
		setStockroomid(jo.optString("stockroomid"));
		setStockdeliverydetailid(jo.optString("stockdeliverydetailid"));
		setClaimno(jo.optString("claimno"));
		setCosttotal(jo.optString("costtotal"));
		setEmployerman(jo.optString("employerman"));
		setEmployermanid(jo.optString("employermanid"));
		if (jo.has("outisdeleted")) {
			setIsdeleted(jo.optString("outisdeleted"));
		}
		if (jo.has("outreviewer")) {
			setConfirmstaff(jo.optString("outreviewer"));
		}
		setOuttype(jo.optString("outtype"));
		if (jo.has("recipientman")) {
			setStbackman(jo.optString("recipientman"));
		}
		setStockclaimidentity(jo.optString("stockclaimidentity"));

		setStockoutdate(jo.optString("stockoutdate"));
		setStockoutidentity(jo.optString("stockoutidentity"));
		setStockoutman(jo.optString("stockoutman"));
		setStockoutno(jo.optString("stockoutno"));
		setStockoutnum(jo.optString("stockoutnum"));
		setStockoutremark(jo.optString("stockoutremark"));
		// Out status 2 is stored as 3 so it stays separate from in status 2. The display helpers
		// treat 3 like 2, and getStockStatus maps it back to 2.
		if (jo.has("stockoutstatus")) {
			setStockStatus(jo.optInt("stockoutstatus") == 2 ? 3
					: jo.optInt("stockoutstatus"));
		}
		setStockouttotal(jo.optString("stockouttotal"));
		if (jo.has("supplier")) {
			setStsuppier(jo.optString("supplier"));
		}
	}

	/**
	 * @param state
	 *            1入库 2 出库
	 */
	public boolean showBottomOrderState(int state) {
		// A state above 2 returns false. State 1 checks the in-type, and every other value,
		// including 0 or a negative number, checks the out-type.
		if (state > 2) {
			return false;
		}
		String str = state == 1 ? getStockintype() : getOuttype();
		// Only these four exact labels turn the bottom state on; any other wording, or extra
		// spaces, gives false.
		if ("盘亏".equals(str) || "盘点".equals(str) || "调拨".equals(str)
				|| "采购（供应商发货）".equals(str)) {
			return true;
		} else {
			return false;
		}
	}

}
