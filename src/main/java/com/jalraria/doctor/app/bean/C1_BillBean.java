/*
 * Holds one outpatient bill parsed from an org.json JSONObject, with its list of fee-style items,
 * and works out display and money values from it. fromJson clears the fee list, reads optional
 * keys under has checks, and maps notifytype and applystatus through CommonUtils.mapCodeType into
 * jfxApplyStatus, which it then sorts into jfxStatus 0, 1 or 2. It then reads the required fields
 * and the feestyle array. Most string getters turn null into "" and store it back, and the money
 * getters remove commas before parsing. getJFXCost also reads the current clinic from UserSession,
 * so it needs a session clinic. Bills sort newest first by billdate.
 */
package com.jalraria.doctor.app.bean;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.utils.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 门诊单
 */
public class C1_BillBean implements Serializable, Comparable<C1_BillBean> {
    /**
     * The public fields can be written directly, skipping the setters; their getters still turn a
     * null into "" when read.
     */
    public String billidentity;
    public String billdate;
    private String billclinicid;
    private String clinicuniqueid;
    private String clinicname;
    public String billdoctidentity;
    public String billdoct;
    public String billno;
    public String totalfee;
    public String discountfee;
    public String thispaid;
    public String payfeetotal;
    public String dischargefee;
    public String billstate;
    private int billtype;
    public String debts;
    public String discountrate;
    public String handlenumber;
    public String billstudyidentity;
    public String billremark;
    public String reciver;
    public String paydate;
    private int thirappno;
    public String cancelmark;
    public String billnurse;
    private String paytotalfee;// 总实收

    private int jfxStatus;// 由 jfxApplyStatus 归为 0、1、2
    // 诊费详情列表
    public ArrayList<C1_FeestyleBean> m_feeStyleList=new ArrayList<>();
    private int oastatus;

    private int jfxApplyStatus;// 由 notifytype 和 applystatus 换算的申请状态

	/**
	 * The getString and getJSONArray calls need their keys. If one key is missing, the
	 * JSONException is caught and printed, and parsing stops at that point: fields read earlier
	 * keep their new values and later ones keep their old values. A null argument returns at once
	 * without clearing anything.
	 */
	public void fromJson(JSONObject o) {
		if (o == null) {
			return;
		}
		// Cleared first so that parsing the same instance again does not add a second copy of the
		// fee items.
		m_feeStyleList.clear();
		try {
			if (o.has("paytotalfee")) {
				paytotalfee = o.getString("paytotalfee");
			}
			String notifytype = "";
			if (o.has("notifytype")) {
				notifytype = o.getString("notifytype");
			}
			String applystatus="";
			if (o.has("applystatus")) {
				applystatus = o.getString("applystatus");
			}
			if (o.has("oastatus")) {
				oastatus = o.getInt("oastatus");
			}
			// Both codes must be non-empty. Otherwise jfxStatus is reset to 0 while jfxApplyStatus
			// keeps whatever value it had before.
			if(!TextUtils.isEmpty(notifytype)&&!TextUtils.isEmpty(applystatus)){
				// 换算申请状态
				jfxApplyStatus= CommonUtils.mapCodeType(notifytype,applystatus);
				// Sorts the mapped code into three groups: 10 and 15 give 1; 1 to 9, 11, 12, 14,
				// 16 and 17 give 2; any other value, including 0 and 13, gives 0. For example, a
				// mapped 12 sets jfxStatus to 2.
				switch (jfxApplyStatus) {
					case 1:
					case 2:
					case 3:
					case 4:
					case 5:
					case 6:
					case 7:
					case 8:
					case 9:
					case 11:
					case 12:
					case 14:
					case 16:
					case 17:
						jfxStatus = 2;
						break;
					case 10:
					case 15:
						jfxStatus = 1;
						break;
					default:
						jfxStatus=0;
						break;
				}
			}else{
				jfxStatus=0;
			}

			billidentity = o.getString("billidentity");
			billdate = o.getString("billdate");
			// optString returns "" for a missing key, so these three fields never cause an
			// exception and never end up null after this point.
			billclinicid = o.optString("billclinicid");

			clinicuniqueid = o.optString("clinicuniqueid");

			clinicname = o.optString("clinicname");

			// Guarded, so a bill without thirappno keeps its previous value, which is 0 on a fresh
			// instance; isZhifubao reads this field.
			if (o.has("thirappno")) {
				thirappno = o.optInt("thirappno");
			}

			billdoctidentity = o.getString("billdoctidentity");
			billdoct = o.getString("billdoct");
			billno = o.getString("billno");
			totalfee = o.getString("totalfee");
			discountfee = o.getString("discountfee");
			thispaid = o.getString("thispaid");
			payfeetotal = o.getString("payfeetotal");
			dischargefee = o.getString("dischargefee");
			billstate = o.getString("billstate");
			// optInt gives 0 for a missing or non-numeric billtype instead of throwing, unlike the
			// getString calls around it.
			billtype = o.optInt("billtype");
			debts = o.getString("debts");
			discountrate = o.getString("discountrate");
			handlenumber = o.getString("handlenumber");
			billstudyidentity = o.getString("billstudyidentity");
			billremark = o.getString("billremark");
			reciver = o.getString("reciver");
			paydate = o.getString("paydate");
			cancelmark = o.getString("cancelmark");
			billnurse = o.getString("billnurse");

			// A missing feestyle array throws and is caught, which leaves the list empty. Each
			// element is parsed in array order by C1_FeestyleBean.fromJson and added to the list.
			JSONArray jsonArray = o.getJSONArray("feestyle");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				C1_FeestyleBean bean = new C1_FeestyleBean();
				bean.fromJson(jsonObject);
				m_feeStyleList.add(bean);

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getBillclinicid() {
		return billclinicid;
	}

	public String getBilldate() {
		if (billdate == null) {
			billdate = "";
		}
		return billdate;
	}

	public String getBilldoct() {
		if (billdoct == null) {
			billdoct = "";
		}
		return billdoct;
	}

	public String getBilldoctidentity() {
		if (billdoctidentity == null) {
			billdoctidentity = "";
		}
		return billdoctidentity;
	}

	public String getBillidentity() {
		if (billidentity == null) {
			billidentity = "";
		}
		return billidentity;
	}

	public String getBillno() {
		if (billno == null) {
			billno = "";
		}
		return billno;
	}

	public String getBillnurse() {
		if (billnurse == null) {
			billnurse = "";
		}
		return billnurse;
	}

	public String getBillremark() {
		if (billremark == null) {
			billremark = "";
		}
		return billremark;
	}

	public String getBillstate() {
		if (billstate == null) {
			billstate = "";
		}
		return billstate;
	}

	public String getBillstudyidentity() {
		if (billstudyidentity == null) {
			billstudyidentity = "";
		}
		return billstudyidentity;
	}

	public int getBilltype() {
		return billtype;
	}

	public String getCancelmark() {
		if (cancelmark == null) {
			cancelmark = "";
		}
		return cancelmark;
	}

	public String getClinicname() {
		return clinicname;
	}

	public String getClinicuniqueid() {
		return clinicuniqueid;
	}

	/*
	 * 欠款数（数值型）
	 */
	public double getDebtdouble() {
		// Reads through getDebts, so a null debt becomes "" first. Commas are removed: "1,250.50"
		// gives 1250.5. Empty text gives 0, and unparseable text is logged and gives 0.
		String string = getDebts();
		string = string.replaceAll(",", "");
		if(!TextUtils.isEmpty(string)){
			try {
				return Double.valueOf(string);
			} catch (NumberFormatException e) {
				Logger.errorTagged("getDebtdouble()", e.toString());
			}
		}
		return 0;
	}

	public String getDebts() {
		if (debts == null) {
			debts = "";
		}
		return debts;
	}

	public String getDischargefee() {
		if (dischargefee == null) {
			dischargefee = "";
		}
		return dischargefee;
	}

	public String getDiscountfee() {
		if (discountfee == null) {
			discountfee = "";
		}
		return discountfee;
	}

	public String getDiscountrate() {
		if (discountrate == null) {
			discountrate = "";
		}
		return discountrate;
	}

	public String getHandlenumber() {
		if (handlenumber == null) {
			handlenumber = "";
		}
		return handlenumber;
	}

	/**
	 * Reads the field directly, not through getBillstate. It returns 0 for null, empty or
	 * non-integer text, so "2" gives 2 and "2.0" gives 0.
	 */
	public int getIntBillState() {
		if (TextUtils.isEmpty(billstate)) {
			return 0;
		}
		int val = 0;
		try {
			val = Integer.parseInt(billstate);
		} catch (Exception e) {
		}
		return val;
	}

	/**
	 * 获取总实收
	 */
	public double getIntPayfeetotal() {
		// Commas are removed first, so "1,200.00" parses as 1200.0.
		if (TextUtils.isEmpty(payfeetotal)) {
			return 0;
		}
		// Text that still fails to parse after the commas are removed also gives 0, because the
		// exception is swallowed.
		double val = 0;
		try {
			val = Double.parseDouble(payfeetotal.replaceAll(",", ""));
		} catch (Exception e) {
		}
		return val;
	}

	/**
	 * 诊疗费总费用
	 */
	public double getJFXCost() {
		// isprofessional 为 1 时，金额为欠款
		if (UserSession.getCurrentClinic().getIsprofessional() == 1) {
			// The amount comes from getDebtdouble, so a malformed debt is logged and counts as 0
			// here.
			return getDebtdouble();
		}
		// 否则金额为总应收-总实收-折扣
		String totalFeeText = getTotalfee();
		// Example: totalfee "1,000.00", paytotalfee "600.00" and discountfee "50.00" give 1000 -
		// 600 - 50 = 350. paytotalfee is the only input here not turned from null into "", so a
		// null value is passed to parseDoubleWithComma unchanged.
		String paidFeeText;
		String discountFeeText;
		if (!TextUtils.isEmpty(totalFeeText)) {
			totalFeeText = totalFeeText.replaceAll(",", "");
		}
		paidFeeText = getPaytotalfee();
		if (!TextUtils.isEmpty(paidFeeText)) {
			paidFeeText = paidFeeText.replaceAll(",", "");
		}

		discountFeeText = getDiscountfee();
		if (!TextUtils.isEmpty(discountFeeText)) {
			discountFeeText = discountFeeText.replaceAll(",", "");
		}
		return CommonUtils.parseDoubleWithComma(totalFeeText) - CommonUtils.parseDoubleWithComma(paidFeeText)
				- CommonUtils.parseDoubleWithComma(discountFeeText);
	}

	public int getJfxApplyStatus() {
		return jfxApplyStatus;
	}

	public int getJfxStatus() {
		return jfxStatus;
	}

	/**
	 * Creates an empty list if setM_feeStyleList was given null, so this getter never returns
	 * null.
	 */
	public List<C1_FeestyleBean> getM_feeStyleList() {
		if (m_feeStyleList == null) {
			m_feeStyleList = new ArrayList<C1_FeestyleBean>(3);
		}
		return m_feeStyleList;
	}

	public int getOastatus() {
		return oastatus;
	}

	public String getPaydate() {
		if (paydate == null) {
			paydate = "";
		}
		return paydate;
	}

	public String getPayfeetotal() {
		if (payfeetotal == null) {
			payfeetotal = "";
		}
		return payfeetotal;
	}

	/**
	 * Unlike most getters here, this can return null, because fromJson sets the field only when
	 * the key is present.
	 */
	public String getPaytotalfee() {
		return paytotalfee;
	}

	public String getReciver() {
		if (reciver == null) {
			reciver = "";
		}
		return reciver;
	}

	public String getThispaid() {
		if (thispaid == null) {
			thispaid = "";
		}
		return thispaid;
	}

	/**
	 * 获取门诊单费用种类
	 */
	public String getTypeString() {
		// Joins the feestyle of each item with commas: items "A" and "B" give "A,B", and an empty
		// list gives "". The field is read directly, so it needs a non-null list.
		String typeString = "";
		for (int i = 0; i < m_feeStyleList.size(); i++) {
			if (i == 0) {
				typeString += m_feeStyleList.get(i).feestyle;
			} else {
				typeString += "," + m_feeStyleList.get(i).feestyle;
			}
		}
		return typeString;
	}

	public String getTotalfee() {
		if (totalfee == null) {
			totalfee = "";
		}
		return totalfee;
	}

	public boolean isZhifubao() {
		// True only when thirappno equals 3.
		return thirappno == 3;
	}

	public void setBillclinicid(String billclinicid) {
		this.billclinicid = billclinicid;
	}

	public void setBilldate(String billdate) {
		this.billdate = billdate;
	}

	public void setBilldoct(String billdoct) {
		this.billdoct = billdoct;
	}

	public void setBilldoctidentity(String billdoctidentity) {
		this.billdoctidentity = billdoctidentity;
	}

	public void setBillidentity(String billidentity) {
		this.billidentity = billidentity;
	}

	public void setBillno(String billno) {
		this.billno = billno;
	}

	public void setBillnurse(String billnurse) {
		this.billnurse = billnurse;
	}

	public void setBillremark(String billremark) {
		this.billremark = billremark;
	}

	public void setBillstate(String billstate) {
		this.billstate = billstate;
	}

	public void setBillstudyidentity(String billstudyidentity) {
		this.billstudyidentity = billstudyidentity;
	}

	public void setBilltype(int billtype) {
		this.billtype = billtype;
	}

	public void setCancelmark(String cancelmark) {
		this.cancelmark = cancelmark;
	}

	public void setClinicname(String clinicname) {
		this.clinicname = clinicname;
	}

	public void setClinicuniqueid(String clinicuniqueid) {
		this.clinicuniqueid = clinicuniqueid;
	}

	public void setDebts(String debts) {
		this.debts = debts;
	}

	public void setDischargefee(String dischargefee) {
		this.dischargefee = dischargefee;
	}

	public void setDiscountfee(String discountfee) {
		this.discountfee = discountfee;
	}

	public void setDiscountrate(String discountrate) {
		this.discountrate = discountrate;
	}

	public void setHandlenumber(String handlenumber) {
		this.handlenumber = handlenumber;
	}

	public void setJfxApplyStatus(int jfxApplyStatus) {
		this.jfxApplyStatus = jfxApplyStatus;
	}

	public void setJfxStatus(int jfxStatus) {
		this.jfxStatus = jfxStatus;
	}

	public void setM_feeStyleList(ArrayList<C1_FeestyleBean> feeStyleList) {
		// Stores the caller's list reference itself, so the caller's later changes show up in this
		// bill, and a later fromJson call clears the caller's list.
		m_feeStyleList = feeStyleList;
	}

	public void setOastatus(int oastatus) {
		this.oastatus = oastatus;
	}

	public void setPaydate(String paydate) {
		this.paydate = paydate;
	}

	public void setPayfeetotal(String payfeetotal) {
		this.payfeetotal = payfeetotal;
	}

	public void setPaytotalfee(String paytotalfee) {
		this.paytotalfee = paytotalfee;
	}

	public void setReciver(String reciver) {
		this.reciver = reciver;
	}

	public void setThispaid(String thispaid) {
		this.thispaid = thispaid;
	}

	public void setTotalfee(String totalfee) {
		this.totalfee = totalfee;
	}

	@Override
	public int compareTo(@NonNull C1_BillBean another) {
		// Compares billdate strings in reverse, so a later date sorts first when all dates share
		// one fixed-width format. A null date is read as "" through getBilldate and sorts after
		// all non-empty dates.
		return another.getBilldate().compareTo(getBilldate());
	}
}
