/*
 * Fetches a clinic bill and its payment history from the server and keeps the parsed result in
 * instance fields that the UI reads through getters. loadBill posts a request and takes the
 * summary amounts from the first element of the reply's records array. It builds charge rows from
 * that element's billdetail array and subtotal rows from its billtype array, then sorts both
 * lists. loadBillHistory fills a separate history list the same way. Both loaders are synchronized
 * on the instance and clear their lists before the request, and the getters hand out those same
 * lists, so callers see them emptied and refilled.
 */
package com.jalraria.doctor.api;

import android.content.Context;

import com.jalraria.doctor.core.task.AsyncRequestTask;
import com.jalraria.doctor.app.basedata.ApiInterface;
import com.jalraria.doctor.app.bean.C2_Joe_BillChargeInfoBean;
import com.jalraria.doctor.app.bean.C2_Joe_BillHistoryBean;
import com.jalraria.doctor.app.bean.C2_Joe_BillSubTotalBean;
import com.jalraria.doctor.app.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BillManager {
	/**
	 * Charge rows of the last loaded bill; getChargeInfos returns this very list, so a caller
	 * holding it sees each loadBill clear and refill it.
	 */
	private List<C2_Joe_BillChargeInfoBean> chargeInfos = new ArrayList<C2_Joe_BillChargeInfoBean>();

	public List<C2_Joe_BillChargeInfoBean> getChargeInfos() {
		return chargeInfos;
	}

	private String handleTypeTotal;
	/**
	 * Amounts are kept exactly as the server's strings; the constructor sets each to an empty
	 * string so getters never return null before a load, but handleTypeTotal has no initializer
	 * and stays null until a reply supplies it.
	 */
	private String totalFee, payFeeTotal, debts, discountFee, dischargeFee,
			receiver, lastDebts, fullFee;
	private List<C2_Joe_BillSubTotalBean> subTotals = new ArrayList<C2_Joe_BillSubTotalBean>();
	private List<C2_Joe_BillHistoryBean> histories = new ArrayList<C2_Joe_BillHistoryBean>();

	public BillManager() {
		totalFee = "";
		payFeeTotal = "";
		debts = "";
		discountFee = "";
		dischargeFee = "";
		receiver = "";
		lastDebts = "";
		fullFee = "";
	}

	/**
	 * 账单列表
	 */
	public synchronized boolean loadBill(Context context, String userid,
			String clinicid, String billidentity) {
		// false only when building the request throws or no reply arrives; everything after that
		// reports true.
		boolean result = true;
		// Lists are cleared before the request, so after a failed call they are empty while the
		// summary strings still hold the previous bill's values.
		chargeInfos.clear();
		subTotals.clear();
		JSONObject json = new JSONObject();
		String response;
		try {
			json.put("funcid", 3561);
			json.put("userid", userid);
			json.put("clinicid", clinicid);
			json.put("billidentity", billidentity);

			response = AsyncRequestTask.postJson(context,
					ApiInterface.getURL(), json, true);
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		if (response == null)
			result = false;
		else {
			// 解析出错时仍返回true
			try {
				JSONObject responseJson = new JSONObject(response);
				JSONArray records = responseJson.getJSONArray("records");

				// 底部统计
				JSONObject lastRecord = records.getJSONObject(0);
				// lastRecord is element 0 of records; a missing key throws JSONException, which
				// ends parsing there and leaves every later field with its old value.
				totalFee = lastRecord.getString("totalfee");
				payFeeTotal = lastRecord.getString("payfeetotal");
				debts = lastRecord.getString("debts");
				dischargeFee = lastRecord.getString("dischargefee");
				discountFee = lastRecord.getString("discountfee");
				receiver = lastRecord.getString("reciver");
				lastDebts = lastRecord.getString("lastdebts");
				handleTypeTotal = lastRecord.getString("handletypetotal");
				// records is reused to point at this element's billdetail array, the source of the
				// charge rows.
				records = lastRecord.getJSONArray("billdetail");
				int resultCount = records.length();
				JSONObject item = null;
				C2_Joe_BillChargeInfoBean chargeInfo;
				for (int i = 0; i < resultCount; i++) {
					item = records.getJSONObject(i);
					chargeInfo = new C2_Joe_BillChargeInfoBean();
					chargeInfo.fromJson(item);
					chargeInfos.add(chargeInfo);
				}

				JSONArray billtypeArr = lastRecord.getJSONArray("billtype");
				// With at least one bill type, two header rows with identical labels (charge item,
				// fee in yuan) and displayorder 0 and 1 are added before the parsed subtotals; the
				// final sort decides where they end up.
				if (billtypeArr.length() > 0) {
					C2_Joe_BillSubTotalBean orderBean = new C2_Joe_BillSubTotalBean();
					orderBean.billfeetype = "收费项目";
					orderBean.handletotal = "费用（元）";
					orderBean.displayorder = 0;
					subTotals.add(orderBean);

					C2_Joe_BillSubTotalBean secondOrderBean = new C2_Joe_BillSubTotalBean();
					secondOrderBean.billfeetype = "收费项目";
					secondOrderBean.handletotal = "费用（元）";
					secondOrderBean.displayorder = 1;
					subTotals.add(secondOrderBean);
				}
				C2_Joe_BillSubTotalBean subTotal;
				for (int i = 0; i < billtypeArr.length(); i++) {
					item = billtypeArr.getJSONObject(i);
					subTotal = new C2_Joe_BillSubTotalBean();
					subTotal.fromJson(item);
					subTotals.add(subTotal);
				}
				// fullfee is read only after both arrays parse, so an error in either leaves
				// fullFee from the previous load.
				fullFee = lastRecord.getString("fullfee");
				// Sorting happens only after all rows are added; a parse error skips both sorts
				// and leaves whatever rows were added in arrival order.
				Collections.sort(chargeInfos, new CommonUtils.BillChargeRowComparator());
				Collections.sort(subTotals, new CommonUtils.SubTotalOrderComparator());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 历史账单
	 */
	public synchronized boolean loadBillHistory(Context context, String userid,
			String clinicid, String billidentity) {
		// Same result rule as loadBill; histories is cleared first, so a failed request leaves it
		// empty.
		boolean result = true;
		JSONObject json = new JSONObject();
		histories.clear();
		String response;
		try {
			json.put("funcid", 3562);
			json.put("userid", userid);
			json.put("clinicid", clinicid);
			json.put("billidentity", billidentity);

			response = AsyncRequestTask.postJson(context,
					ApiInterface.getURL(), json, true);
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		if (response == null)
			result = false;
		else {
			// 解析出错时仍返回true
			try {
				JSONObject responseJson = new JSONObject(response);
				JSONArray records = responseJson.getJSONArray("records");
				int resultCount = records.length();
				JSONObject item = null;
				C2_Joe_BillHistoryBean billHistory;
				for (int i = 0; i < resultCount; i++) {
					item = records.getJSONObject(i);
					billHistory = new C2_Joe_BillHistoryBean();
					billHistory.fromJson(item);
					histories.add(billHistory);
				}
				// Runs only when the whole array parses; an error partway leaves the rows added so
				// far unsorted.
				Collections.sort(histories, new CommonUtils.BillHistoryPayDateComparator());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public List<C2_Joe_BillSubTotalBean> getSubTotals() {
		return subTotals;
	}

	public List<C2_Joe_BillHistoryBean> getBillHistories() {
		return histories;
	}

    public String getDischargeFee() {
        return dischargeFee;
    }

    public String getTotalFee() {
    	return totalFee;
    }
    
    public String getPayFeeTotal() {
    	return payFeeTotal;
    }
    
    public String getDebts() {
    	return debts;
    }
    
    public String getDiscountFee() {
    	return discountFee;
    }
    
    public String getReceiver() {
    	return receiver;
    }
    
    public String getLastDebts() {
    	return lastDebts;
    }
    
    public String getFullFee() {
    	return fullFee;
    }
    
    public String getHandleTypeTotal() {
    	return handleTypeTotal;
    }
}
