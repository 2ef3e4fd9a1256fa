/*
 * Keeps one customer's account figures (outstanding debt, last debt, advance-payment balance) and
 * the lists of fee subtotals and prepayment records, and sends refund and advance-payment requests
 * for them. Each method builds a JSON request with a numeric funcid and the clinic and user ids
 * from UserSession (or from a passed ClinicInfo), posts it through ConnectManager to
 * ApiInterface.getURL(), and parses the reply's "records" array into this object's fields. Every
 * public method that loads or posts is synchronized on the instance, so loads run one at a time
 * and never rebuild a list concurrently. The getters are plain reads of whatever the last load
 * left.
 */
package com.jalraria.doctor.api;

import android.content.Context;

import com.jalraria.doctor.app.basedata.ApiInterface;
import com.jalraria.doctor.app.bean.C2_Joe_BillSubTotalBean;
import com.jalraria.doctor.app.bean.C3_PrePaidBean;
import com.jalraria.doctor.app.bean.ClinicInfo;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.net.ConnectManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//用户押金
public class CustomerDeposit {
	/**
	 * Filled as raw strings by loadDebts; these stay null until a reply has been parsed.
	 */
	private String debts;// 剩余欠费总金额
	private String lastDebts;// 最后一次欠费
	private String remark;// 欠费说明
	private String advancePay;// 余额
	/**
	 * Rebuilt in place by loadBillSubTotals; getBillSubTotals hands out this same list instance,
	 * so callers see each later reload.
	 */
	private List<C2_Joe_BillSubTotalBean> billSubTotals = new ArrayList<C2_Joe_BillSubTotalBean>();
	private List<C3_PrePaidBean> prePaids = new ArrayList<C3_PrePaidBean>();

	public String getAdvancePay() {
		return advancePay;
	}

	public String getDebts() {
		return debts;
	}

	/**
	 * Returns true as soon as any non-null reply arrives, even if parsing it fails afterwards; in
	 * that case debts, lastDebts and advancePay keep their previous values.
	 */
	public synchronized boolean loadDebts(Context context, String customerId) {
		JSONObject reqestObject = new JSONObject();
		boolean res = false;
		try {
			reqestObject.put("funcid", 3631);
			String clinicid = UserSession.getCurrentClinic().getClinicid();
			String userid = UserSession.getCurrentClinic().getKoalaid();
			reqestObject.put("clinicid", clinicid);
			reqestObject.put("customerid", customerId);
			reqestObject.put("userid", userid);
			String result = ConnectManager.postJson(context, ApiInterface.getURL(), reqestObject, true);
			if (result != null) {
				res = true;
				try {
					JSONObject responseObject = new JSONObject(result);
					JSONArray records = responseObject.getJSONArray("records");
					// Only the first record is read; an empty array makes getJSONObject throw
					// JSONException, which the inner catch absorbs while the method still returns
					// true.
					JSONObject jsonObject = records.getJSONObject(0);
					debts = jsonObject.getString("debts");
					lastDebts = jsonObject.getString("lastdebts");
					advancePay = jsonObject.getString("advancepay");

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return res;
	}

	/**
	 * 加载项目分类小计
	 */
	public synchronized boolean loadBillSubTotals(Context context) {
		// Returns false only when the post yields null; true after a reply, even if its JSON fails
		// to parse part-way through the rebuild.
		boolean res = false;
		try {
			JSONObject reqObject = new JSONObject();
			reqObject.put("funcid", 6005);
			reqObject.put("clinicid", UserSession.getCurrentClinic().getClinicid());
			reqObject.put("dictionarytype", "AmountType");
			String str = ConnectManager.postJson(context, ApiInterface.getURL(), reqObject, true);
			if (str == null)
				return res;
			res = true;
			// Cleared before the heading rows are added, so a reply that fails to parse leaves
			// just the two heading rows in the list.
			billSubTotals.clear();

			// Two heading rows with the same captions take display orders 0 and 1, the slots below
			// those given to server rows.
			C2_Joe_BillSubTotalBean headBean = new C2_Joe_BillSubTotalBean();
			headBean.billfeetype = "收费项目";
			headBean.handletotal = "费用（元）";
			headBean.displayorder = 0;// 用displayOrder做新项目的Order的基点
			billSubTotals.add(headBean);

			C2_Joe_BillSubTotalBean billBean_pyrm = new C2_Joe_BillSubTotalBean();
			billBean_pyrm.billfeetype = "收费项目";
			billBean_pyrm.handletotal = "费用（元）";
			billBean_pyrm.displayorder = 1;// 用displayOrder做新项目的Order的基点
			billSubTotals.add(billBean_pyrm);

			JSONObject resObj = new JSONObject(str);
			JSONArray records = resObj.getJSONArray("records");
			for (int i = 0; i < records.length(); i++) {
				JSONObject recObj = records.getJSONObject(i);
				C2_Joe_BillSubTotalBean bean = new C2_Joe_BillSubTotalBean();
				bean.handletotal = "0.00";
				bean.billfeetype = recObj.getString("dictionaryname");
				// The +2 offset keeps server rows clear of the two heading slots; a record with
				// displayorder "0" becomes 2 and one with "3" becomes 5.
				bean.displayorder = Integer.parseInt(recObj.getString("displayorder")) + 2;// 用displayOrder做新项目的Order的基点
				billSubTotals.add(bean);
			}
			// Sorted with the comparator from CommonUtils once all rows, headings included, are in
			// the list.
			Collections.sort(billSubTotals, new CommonUtils.SubTotalOrderComparator());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return res;
	}

	public String getLastDebts() {
		return lastDebts;
	}

	public List<C3_PrePaidBean> getPrePaids() {
		return prePaids;
	}

	public List<C2_Joe_BillSubTotalBean> getBillSubTotals() {
		return billSubTotals;
	}

	public String getRemark() {
		return remark;
	}

	/**
	 * Unlike the other loaders, the clinic and user ids come from the ClinicInfo argument instead
	 * of the current session.
	 */
	public synchronized boolean loadPrePaids(Context context, ClinicInfo info, String patientIdentity) {
		JSONObject object = new JSONObject();
		boolean res = false;
		try {
			object.put("funcid", 3651);
			String clinicid = info.getClinicid();
			String userid = info.getKoalaid();
			object.put("clinicid", clinicid);
			object.put("advpaypatientidentity", patientIdentity);
			object.put("userid", userid);
			String result = ConnectManager.postJson(context, ApiInterface.getURL(), object, true);
			if (result != null) {
				res = true;
				try {
					// Cleared only after a non-null reply, so a failed post keeps the previous
					// list.
					prePaids.clear();
					JSONObject responseObject = new JSONObject(result);
					JSONArray jsonArray = responseObject.getJSONArray("records");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject item = jsonArray.getJSONObject(i);
						C3_PrePaidBean bean = new C3_PrePaidBean();
						bean.fromJson(item);
						// Only records whose datastatus is 1 are kept; every other row from the
						// reply is dropped.
						if (bean.datastatus == 1)
							prePaids.add(bean);
					}
					Collections.sort(prePaids, new CommonUtils.PrePaidRowComparator());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * Posts a refund and returns true whenever the post returns a non-null string; the reply's
	 * content is not examined.
	 */
	public synchronized boolean refund(Context context, String customerId, float refundFee, String refundDoctor,
									   String refundDoctorId, String refundPerson, String refundPersonId, String refundWay, String remark) {
		boolean res = false;
		JSONObject object = new JSONObject();
		try {
			object.put("funcid", 3634);
			String clinicid = UserSession.getCurrentClinic().getClinicid();
			String userid = UserSession.getCurrentClinic().getKoalaid();
			object.put("clinicid", clinicid);
			object.put("customerid", customerId);
			object.put("userid", userid);
			object.put("action", "退费");
			JSONObject data = new JSONObject();
			// The amount is rounded via CommonUtils.roundFloatToTwo and sent as a string through
			// concatenation, not as a JSON number.
			data.put("refundfee", "" + CommonUtils.roundFloatToTwo(refundFee));
			data.put("refunddoctor", refundDoctor);
			data.put("refunddoctorid", refundDoctorId);
			data.put("refundperson", refundPerson);
			data.put("refundpersonid", refundPersonId);
			data.put("refundway", refundWay);
			data.put("remark", remark);
			object.put("data", data);
			String result = ConnectManager.postJson(context, ApiInterface.getURL(), object, true);
			if (result != null) {
				res = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * Records an advance payment for the given patient identity and returns true on any non-null
	 * reply; the amounts are passed through as the caller's strings.
	 */
	public synchronized boolean saveAdvancePay(Context context, String patientIdentit, int payStyle, String advancePayIn,
											   String advancePayBack, String feeStyle, String advPayMan, String advPayRemark, String relatePatIdentity) {
		boolean res = false;
		JSONObject object = new JSONObject();
		try {
			object.put("funcid", 3650);
			String clinicid = UserSession.getCurrentClinic().getClinicid();
			String userid = UserSession.getCurrentClinic().getKoalaid();
			object.put("clinicid", clinicid);
			object.put("advpaypatientidentity", patientIdentit);
			object.put("userid", userid);

			//退回金额不为0时，paystyle 0 改为 1
			if(payStyle == 0&&CommonUtils.parseFloatSafe(advancePayBack)!=0) payStyle=1;


			// For example, payStyle 0 with advancePayBack "50" is sent as 1, while payStyle 0 with
			// "0" stays 0; a payStyle other than 0 is never changed.
			object.put("paystyle", payStyle);
			object.put("advancepayin", advancePayIn);
			object.put("advancepayback", advancePayBack);
			object.put("feestyle", feeStyle);
			object.put("advpayman", advPayMan);
			object.put("advpayremark", advPayRemark);
			object.put("relatepatidentity", relatePatIdentity);
			String result = ConnectManager.postJson(context, ApiInterface.getURL(), object, true);
			if (result != null) {
				res = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return res;
	}
}
