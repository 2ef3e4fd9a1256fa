/*
 * Wraps the clinic billing endpoint at ApiInterface.getChargingURL(). Each method puts a funcid
 * and the current clinic id from UserSession into a JSON object, then either posts it through
 * ConnectManager and turns the reply into a return value, or, for payment, embeds it in a URL.
 * Static methods need only a Context; instance methods use the Context given to the constructor.
 * loadPurchaseItems also stores a pay status and error text on the instance, and getPayStatus and
 * getErrorInfo read them afterwards, so those getters reflect only the last call made with
 * billType 1.
 */
package com.jalraria.doctor.api;

import android.content.Context;
import android.text.TextUtils;

import com.jalraria.doctor.app.basedata.ApiInterface;
import com.jalraria.doctor.app.bean.PurchaseItem;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.net.ConnectManager;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChargingApi {

	private Context context;
	/**
	 * Set from the reply's erinfo by loadPurchaseItems when billType is 1, and reset to empty at
	 * the start of such a call; null until then.
	 */
	private String errorInfo;
	/**
	 * Set from the reply's ispay under the same condition; 0 before any such reply.
	 */
	private int payStatus;

	public ChargingApi(Context context) {
		super();
		this.context = context;
	}

	/**
	 * 加载计费信息
	 */
	public static int fetchEstimatedTotal(Context context) {
		// Stays -1 when the reply is empty, lacks estimatetotal or cannot be parsed, so callers
		// can tell -1 apart from a real total.
		int result = -1;
		JSONObject params = new JSONObject();
		try {
			params.put("funcid", 10006);
			// getCurrentClinic() must return a clinic before any method here runs, since each one
			// reads its id.
			params.put("clinicid", UserSession.getCurrentClinic().getClinicid());
			String jsonString = ConnectManager.postJson(context, ApiInterface.getChargingURL(), params, false);
			if (!TextUtils.isEmpty(jsonString)) {
				JSONObject jo = new JSONObject(jsonString);
				if (jo.has("estimatetotal")) {
					result = jo.getInt("estimatetotal");
				}
				jo.has("total");
				jo.has("used");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}
	
	public String getErrorInfo() {
		return errorInfo;
	}
	
	public int getPayStatus() {
		return payStatus;
	}

	/** 发送短信 */
	public static boolean sendSms(Context context, String phoneNUmber, String content, String customerId) {
		// Success means only that ConnectManager returned a non-empty string; the reply body is
		// not inspected.
		boolean result = false;

		JSONObject params = new JSONObject();
		try {
			params.put("funcid", 10007);
			params.put("clinicid", UserSession.getCurrentClinic().getClinicid());
			params.put("mobile", phoneNUmber);
			params.put("content", content);
			params.put("customerid", customerId);
			// The send time is the device's current time, formatted by CommonUtils.
			params.put("senddate", CommonUtils.nowDateTimeString());

			String ret = ConnectManager.postJsonDefault(context, ApiInterface.getChargingURL(), params, true, true, true);
			if (!TextUtils.isEmpty(ret)) {
				result = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 获取URL地址, 生成支付订单 
	 */
	public String buildPayUrl(String guid, double payFee) {
		JSONObject params = new JSONObject();
		try {
			params.put("funcid", 422);
			params.put("Commodityidentity", guid);
			params.put("clinicid", UserSession.getCurrentClinic().getClinicid());   // 诊所guid
			params.put("ordernum", 1);                      // 数量
			params.put("paytype", 0);
			params.put("payfee", payFee);                   // 金额
			params.put("userid", UserSession.getUserInfo().getUserid());  // 操作用户
			// Reads the instance context, so this needs the Context passed to the constructor.
			params.put("version", CommonUtils.getVersionName(context));  // APP版本
			params.put("device", 1);                        // 客户端，安卓 : 1
			params.put("channel", "guanwang");              // 渠道      guanwang ：官网 
			params.put("session", UserSession.getUserInfo().getSession());          // SessionId
			params.put("childuserid", UserSession.getCurrentClinic().getUserid()); // 诊所所属userid
			String orderUrl = ApiInterface.getChargingURL();
			// The request is wrapped as a one-element array holding {"params": {...}}, so the URL
			// ends in ?param=[{"params":{"funcid":422,"ordernum":1,...}}] with the JSON text
			// appended as it is.
			JSONObject json = new JSONObject();
			json.put("params", params);
			JSONArray jsonArray = new JSONArray();
			jsonArray.put(json);
			String strJson = jsonArray.toString();

			StringBuffer sb = new StringBuffer(orderUrl);
			sb.append("?param=");
			sb.append(strJson);

			return sb.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached only when building the JSON fails; callers then get an empty string, not null.
		return "";
	}
	
	/** 
	 * 加载充值和消费记录，有返回数据时返回false，无返回数据时返回true
	 */
	public boolean loadPurchaseItems(int billType, List<PurchaseItem> records) {
		// Returned only when a JSONException is thrown, so a parse failure also reads as "data
		// returned".
		boolean result = false;
		// Only a billType 1 query resets and later refreshes payStatus and errorInfo; other types
		// leave the values from the previous call.
		if (billType == 1) {
			payStatus = 0;
			errorInfo = "";
		}
		JSONObject params = new JSONObject();
		try {
			params.put("funcid", 421);
			params.put("commoditytype", String.valueOf(billType));
			params.put("clinicid", UserSession.getCurrentClinic().getClinicid());

			String jsonString = ConnectManager.postJsonFull(context, ApiInterface.getChargingURL(), params, true, true, true, 8765);
			if (!TextUtils.isEmpty(jsonString)) {
				JSONObject jo = new JSONObject(jsonString);
				if (jo.has("records")) {
					if (billType == 1) {
						payStatus = jo.optInt("ispay");
						errorInfo = jo.optString("erinfo");
					}
					JSONArray itemArray = jo.optJSONArray("records");
					if (itemArray != null) {
						int size = itemArray.length();
						// Items are appended to the caller's list, which is not cleared here, so
						// repeated calls accumulate; null array entries are skipped.
						for (int index = 0; index < size; index++) {
							JSONObject itemObject = itemArray.optJSONObject(index);
							if (itemObject != null) {
								PurchaseItem item = new PurchaseItem();
								item.fromJson(itemObject);
								records.add(item);
							}
						}
					}
				}
				// Any non-empty reply returns false, even one with no records key that added
				// nothing.
				return false;
			}
			// An empty or null reply returns true.
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
}
