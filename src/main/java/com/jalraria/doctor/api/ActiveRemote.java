/*
 * Wraps the clinic's promotion and QR-code server calls. Each public method builds a JSON request
 * tagged with a funcid, usually with the current clinic's id. It posts the request through
 * ConnectManager and hands any usable reply to the ActiveManager singleton to parse, reporting
 * only success or failure as a boolean. The three QR-code methods share one request builder and
 * differ only in how they parse the reply, so the parsed state lives in ActiveManager rather than
 * here.
 */
package com.jalraria.doctor.api;

import android.content.Context;
import android.text.TextUtils;

import com.jalraria.doctor.net.ConnectManager;
import com.jalraria.doctor.app.basedata.ApiInterface;
import com.jalraria.doctor.app.bean.Active;
import com.jalraria.doctor.app.dao.ActiveManager;
import com.jalraria.doctor.app.dao.UserSession;

import java.text.ParseException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActiveRemote {
	
	/**
	 * Context passed to every ConnectManager post; it is set once in the constructor.
	 */
	private Context context;
	
	public ActiveRemote(Context context) {
		super();
		this.context = context;
	}
	
	/**
	 * Builds and posts the funcid 6141 request used by syncQrCodes, saveQrCode and refreshQrCode.
	 * A null or empty qrcodeid omits the key, which is how syncQrCodes asks without naming a code.
	 * Returns ConnectManager's raw reply unchanged, so callers test it for null.
	 */
	private String requestQrCode(String qrcodeid) throws JSONException{
		String clinicid = UserSession.getCurrentClinic().getClinicid();
		JSONObject json = new JSONObject();
		json.put("funcid", 6141);
		json.put("clinicid", clinicid);
		if (!TextUtils.isEmpty(qrcodeid)) {
			json.put("qrcodeid", qrcodeid);
		}
		String result = ConnectManager.
				postJson(context, ApiInterface.getURL(), json, true);
		return result;
	}
	
	/** 上传促销活动
	 * @param active
	 * @return */
	public boolean updateActive(Active active) {
		// The reply is parsed into the caller's own Active object. A ParseException from that
		// parsing is logged and returns false, like a JSONException.
		String clinicid = UserSession.getCurrentClinic().getClinicid();
		
		JSONObject json = new JSONObject();
		try {
			String result;
			
			json.put("funcid", 6140);
			json.put("clinicid", clinicid);
			json.put("qrcodeid", active.getIdentity());
			result = ConnectManager.
					postJson(context, ApiInterface.getURL(), json, true);
			if (result == null) {
				return false;
			}
			
			ActiveManager.getInstance().parseActive(result, active);
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/** 获取促销活动分页信息
	 * @param page */
	public boolean loadActivePage(int page) {
		String clinicid = UserSession.getCurrentClinic().getClinicid();
		JSONObject json = new JSONObject();
		try {
			json.put("funcid", 6139);
			json.put("clinicid", clinicid);
			json.put("page", page);
			String result = ConnectManager.
					postJson(context, ApiInterface.getURL(), json, true);
			if (result == null) {
				return false;
			}
			
			// The page number is only forwarded; how a page is merged is left to parseActives.
			ActiveManager.getInstance().parseActives(result);
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/** 同步二维码和病人 */
	public boolean syncQrCodes() {
		try {
			String result = requestQrCode(null);
			if (result == null) {
				return false;
			}
			
			// Returns true whenever a reply came back and no JSONException was thrown.
			ActiveManager.getInstance().parseExtentionActives(result);
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
	/** 同步二维码和病人 */
	public boolean saveQrCode(String qrcodeid) {
		try {
			String result = requestQrCode(qrcodeid);
			if (result == null) {
				return false;
			}
			// Sends the same request as syncQrCodes but names one code, and the reply is parsed as
			// users rather than as promotions.
			ActiveManager.getInstance().parseUsers(result);
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
	public boolean refreshQrCode(String qrcodeid) {
		try {
			String result = requestQrCode(qrcodeid);
			if (result == null) {
				return false;
			}
			// Unlike saveQrCode, the reply is attached to the promotion identified by this
			// qrcodeid.
			ActiveManager.getInstance().addUsersToActive(qrcodeid, result);
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
	/**
	 * 同步客户赠送及优惠项目信息
	 * @param clinicid
	 * @param userId
	 * @return
	 */
	public boolean syncChargingRecord(String clinicid, String userId) {
		JSONObject json = new JSONObject();
		try {
			json.put("funcid", 302);
			json.put("clinicid", clinicid);
			json.put("customerid", userId);
			
			JSONObject params = new JSONObject();
			params.put("params", json);
			
			JSONArray array = new JSONArray();
			array.put(params);
			
			// Unlike the other calls, this posts to the charging URL through postJsonFull and
			// sends the caller's clinicid rather than the session clinic. It also treats an empty
			// reply as failure, not only null.
			String result = ConnectManager.
					postJsonFull(context, ApiInterface.getChargingURL(), json, 
							false, true, true, 8765);
			if (TextUtils.isEmpty(result)) {
				return false;
			}
			 
			// Promotions are parsed together with userId, so ActiveManager can file them under
			// that customer.
			ActiveManager.getInstance().parsePromotions(result, userId);
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
}
