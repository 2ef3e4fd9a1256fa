/*
 * Checks server reachability, app updates and review status, and fetches image-validation and
 * verification results. Each method posts a funcid-tagged JSON request through ConnectManager and
 * reads the first record of the reply. Every method except downloadFile is static synchronized, so
 * these calls run one at a time across threads. checkAppVersion and isAppApproved both pad the
 * installed version name to four parts before sending, and checkAppVersion then hands off to
 * promptUpdateIfNeeded, which may open MyUpdateActivity on the UI thread.
 */
package com.jalraria.doctor.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.jalraria.doctor.R;
import com.jalraria.doctor.net.ConnectManager;
import com.jalraria.doctor.app.activity.MyUpdateActivity;
import com.jalraria.doctor.app.basedata.ApiInterface;
import com.jalraria.doctor.app.bean.AppUpdateInfo;
import com.jalraria.doctor.app.bean.ImageValidation;
import com.jalraria.doctor.app.bean.NetResultBean;
import com.jalraria.doctor.app.callinterface.UploadProgressListener;
import com.jalraria.doctor.app.dao.AppUpdateParser;
import com.jalraria.doctor.app.utils.CommonUtils;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppVersionApi {
	
	/**
	 * Any non-empty reply to funcid 103 counts as available; the body is never inspected. A
	 * JSONException while building the request reports false.
	 */
	public static synchronized boolean isServiceAvailable(Context context, boolean showLoading) {
		JSONObject json;
		try {
			json = new JSONObject();
			json.put("funcid", 103);
			
			String result = ConnectManager.postJsonDefault(context, ApiInterface.getURL(), json, showLoading, true, false);
			if (TextUtils.isEmpty(result)){
				return false;
			}
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**获取图片验证信息*/
	public static synchronized ImageValidation fetchImageValidation(Context context) {
		// Returns null unless the store-base reply holds a non-empty records array whose first
		// element is an object. Only that first record is read, and a reply that fails to parse
		// also yields null.
		ImageValidation imageValidation = null;
		JSONObject json;
		try {
			json = new JSONObject();
			json.put("funcid", 800600);
			
			String result = ConnectManager.postJsonDefault(context, ApiInterface.getStoreBaseURL(), json, true, true, true);
			if (!TextUtils.isEmpty(result)){
				JSONObject jsonBase = new JSONObject(result);
				JSONArray jsonArray = jsonBase.optJSONArray("records");
				if (jsonArray != null && jsonArray.length() > 0){
					JSONObject jsonValidation = jsonArray.optJSONObject(0);
					if (jsonValidation != null){
						imageValidation = new ImageValidation();
						imageValidation.fromJson(jsonValidation);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return imageValidation;
		}
		return imageValidation;
	}
	
	/**
	 * 查看软件更新信息
	 * @param context
	 * @param ver1
	 * @param ver2
	 * @param ver3
	 * @param ver4
	 * @param showLoading
	 */
	private static synchronized boolean promptUpdateIfNeeded(Context context, String ver1, String ver2, String ver3, String ver4, boolean showLoading) {
		// updateInfo starts as a fresh object and is replaced by the parser's result only when the
		// reply carries a first record. ret becomes true only when that result has a non-zero
		// version code.
		AppUpdateInfo updateInfo = new AppUpdateInfo();
		boolean ret = false;
		JSONObject json;
		try {
			json = new JSONObject();
			json.put("funcid", 4);
			// The system name sent depends on ApiInterface.IS_Malong, so the request identifies
			// which build is asking.
			if (ApiInterface.IS_Malong == 1) {
				json.put("system", "牙医管家马泷");
			} else {
				json.put("system", "牙医管家");
			}
			json.put("channel", "guanwang");
			json.put("ver1", ver1);
			json.put("ver2", ver2);
			json.put("ver3", ver3);
			json.put("ver4", ver4);
			
			String reponseStr = ConnectManager.postJson(context, ApiInterface.getURL(), json, showLoading);
			if (!TextUtils.isEmpty(reponseStr)) {
				JSONObject jsonBase = new JSONObject(reponseStr);
				if (jsonBase.has("records")) {
					JSONArray jsonArray = jsonBase.getJSONArray("records");
					if ((jsonArray != null) && jsonArray.length() > 0) {
						JSONObject jsonUpdate = jsonArray.optJSONObject(0);
						if (jsonUpdate != null) {
							updateInfo = AppUpdateParser.parseUpdateInfo(context, jsonUpdate);
							if (updateInfo != null && (updateInfo.getVersionCode() != 0)) {
								ret = true;
							}
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Returns without prompting when parsing produced no object or no version code.
		if (updateInfo == null || updateInfo.getVersionCode() == 0) {
			return ret;
		}
		// A skipped version is recorded under the key appupdate plus its version name with the
		// value 1; for example, version 3.2 is checked under appupdate3.2. The skip is honoured
		// only for quiet checks, where showLoading is false, so a check started with a loading
		// indicator still prompts.
		String hasIgnored = CommonUtils.getInfoConfigString(context, "appupdate" + updateInfo.getVersionName());
		if (!showLoading && !TextUtils.isEmpty(hasIgnored) && hasIgnored.equals("1")) {
			return ret;
		}
		// The update screen opens only when context is an Activity, and it is posted to that
		// Activity's UI thread because this method runs on the caller's thread. The return value
		// is the same whether or not the screen opens.
		if (context != null && context instanceof Activity) {
			 ((Activity) context).runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						Intent intent = new Intent();
						intent.setClass(context, MyUpdateActivity.class);
						context.startActivity(intent);
						((Activity) context).overridePendingTransition(R.anim.activity_buttom_open_in, 0);
					}
				});
		}
		
		return ret;
	}
	
	/**
	 * 检查app版本
	 * @param context
	 */
	public static synchronized boolean checkAppVersion(Context context, boolean showLoading) {
		String versionName = CommonUtils.getVersionName(context);
		if (versionName == null) {
			return false;
		}
		
		// Splits the version name on dots and pads or truncates it to exactly four parts. For
		// example, 2.3 becomes 2, 3, 0, 0, and 1.2.3.4.5 loses its fifth part; an empty name gives
		// one empty part followed by three zeros. index always equals i.
		String[] versionStr = versionName.split("\\.");
		if(versionStr == null || versionStr.length == 0){
    		return false;
    	}
    	String[] versionTmp = new String[4];
    	int index = 0;
    	int len = versionStr.length;
    	for (int i = 0; i < 4; i++) {
			if (i >= len) {
				versionTmp[index] = "0";
			} else {
				versionTmp[index] = versionStr[i];
			}
			index++;
		}
    	return promptUpdateIfNeeded(context, versionTmp[0], versionTmp[1], versionTmp[2], versionTmp[3], showLoading);
	}
	
	/**
	 * 下载文件
	 * @param context
	 * @param url
	 * @return
	 */
	public static long downloadFile(Context context, String url, String destPath, boolean showLoading, UploadProgressListener progressListener) {
		// Not synchronized, unlike the other methods, so a download does not hold the class lock
		// that version and validation calls wait on. The returned number comes straight from
		// ConnectManager.
		return ConnectManager.downloadFile(context, url, new File(destPath), showLoading, progressListener);
	}
	
	public static synchronized NetResultBean fetchNetResult(Context context, int funcId, String mobile, String key, String point) {
		NetResultBean netResult = null;
		JSONObject json;
		try {
			json = new JSONObject();
			json.put("funcid", 800601);
			// A funcId of -1 leaves out reqfuncid; any other value is sent as a string, so 12
			// becomes "12".
			if (funcId != -1) {
				json.put("reqfuncid", "" + funcId);
			}
			json.put("key", key);
			json.put("point", point);
			json.put("mobile", mobile);
			String result = ConnectManager.postJsonDefault(context, ApiInterface.getStoreBaseURL(), json, true, false, false);
			if (!TextUtils.isEmpty(result)){
				// Unlike fetchImageValidation, this reply is read as a top-level JSON array rather
				// than through records. An empty reply or an empty array gives null.
				JSONArray jsonArray = new JSONArray(result);
				if (jsonArray.length() > 0){
					JSONObject jsonValidation = jsonArray.optJSONObject(0);
					netResult = new NetResultBean();
					netResult.fromJson(jsonValidation);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return netResult;
		}
		return netResult;
	}
	
	/**查询程序是否已过审核 
	 * @return true是过了审核*/
	public static synchronized boolean isAppApproved(Context context, boolean showLoading) {
		boolean ret = false;
		// IS_DEBUG chooses which platform name the review check is made for.
		String strSystem = ApiInterface.IS_DEBUG ? "牙医管家内测版Android" : "牙医管家安卓应用市场版Android"; //应用平台 牙医管家Android
		String versionName = CommonUtils.getVersionName(context);
		if (versionName == null) {
			return false;
		}
		
		// Uses the same four-part padding as checkAppVersion, so a version of 2.3 is sent as ver1
		// 2, ver2 3, ver3 0 and ver4 0.
		String[] versionStr = versionName.split("\\.");
		if(versionStr == null || versionStr.length == 0){
    		return false;
    	}
    	String[] versionTmp = new String[4];
    	int index = 0;
    	int len = versionStr.length;
    	for (int i = 0; i < 4; i++) {
			if (i >= len) {
				versionTmp[index] = "0";
			} else {
				versionTmp[index] = versionStr[i];
			}
			index++;
		}
		String ver1 = versionTmp[0];
		String ver2 = versionTmp[1];
		String ver3 = versionTmp[2];
		String ver4 = versionTmp[3];
		
		try {
			JSONObject json = new JSONObject();
			json.put("funcid", 6390);
			json.put("system", strSystem);
			json.put("ver1", ver1);
			json.put("ver2", ver2);
			json.put("ver3", ver3);
			json.put("ver4", ver4);
			
			String response = ConnectManager.postJsonDefault(context, ApiInterface.getURL(), json, showLoading, true, false);
			if (!TextUtils.isEmpty(response)) {
				JSONArray array = new JSONArray(response);
				// An empty array makes getJSONObject throw, and the catch turns that into false.
				JSONObject jsonResult = array.getJSONObject(0);
				int code = -1;
				String msg = null;
				if (jsonResult.has("code")) {
					code = jsonResult.optInt("code");
				}
				if (jsonResult.has("info")) {
					msg = jsonResult.optString("info");
				}
				// Approved only when code is 1 and info differs from the exact text compared
				// below. Code 1 with no info counts as approved, while any other code, or no code
				// at all, counts as not approved.
				if (code == 1){
					if("bu zai shenhe zhong".equals(msg)) {
						ret = false;
					}else {
						ret = true;
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret;
	}
}
