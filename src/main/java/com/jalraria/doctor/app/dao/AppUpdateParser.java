/*
 * Turns a JSON object from the server into update details on one shared AppUpdateInfo and returns
 * it. Besides copying the fields, it builds a dotted version name and a numeric version code from
 * the four version parts, padding the code with a trailing zero so its digit count can match the
 * installed version code.
 */
package com.jalraria.doctor.app.dao;

import android.content.Context;
import android.text.TextUtils;

import com.jalraria.doctor.app.bean.AppUpdateInfo;
import com.jalraria.doctor.app.utils.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AppUpdateParser {
	
	/**
	 * Shared by every parse, so each call overwrites the same object that earlier callers already
	 * hold.
	 */
	private static AppUpdateInfo appUpdateInfo;
	
	public static AppUpdateInfo parseUpdateInfo(Context context, final JSONObject jsonObject) throws JSONException {
		// Runs before the null check, so the shared object exists even when null is returned.
		appUpdateInfo = getAppUpdateInfo();
		
		if (jsonObject == null) {
			return null;
		}
		
		String ver1=jsonObject.getString("ver1");//版本号1如1
	 	String ver2=jsonObject.getString("ver2");//版本号2如0
	 	String ver3=jsonObject.getString("ver3");//版本号3如00
	 	String ver4=jsonObject.getString("ver4");//版本号4如00
	 	
	 	appUpdateInfo.setVer1(ver1);
	 	appUpdateInfo.setVer2(ver2);
	 	appUpdateInfo.setVer3(ver3);
	 	appUpdateInfo.setVer4(ver4);
	 	
	 	// Optional fields are set only when present, so a value from an earlier parse survives
	 	// when the key is missing.
	 	if(jsonObject.has("url")){
	 		appUpdateInfo.setUrl(jsonObject.optString("url"));
	 	}
	 	if(jsonObject.has("verific")){
	 		appUpdateInfo.setVerific(jsonObject.optString("verific"));
	 	}
	 	if(jsonObject.has("note")){
	 		appUpdateInfo.setNote(jsonObject.optString("note"));
	 	}
	 	if(jsonObject.has("isupgrade")){
	 		appUpdateInfo.setIsupgrade(jsonObject.optInt("isupgrade"));
	 	}
		 	
        String versionName = ver1+"."+ver2+"."+ver3+"."+ver4;//转换后的版本如1.0.00.00
        appUpdateInfo.setVersionName(versionName);
        
        versionName = ver1+ver2+ver3+ver4;//若当前versionCode的长度比拼接结果多一位，则补齐一位
		String  vCode=CommonUtils.getVersionCode(context)+"";
		int deLen= vCode.length()- versionName.length();
		// Example: parts 1, 0, 00, 00 join to "10000"; if the installed code has six digits, a
		// zero is added to give "100000", which parses as 100000.
		if(deLen==1){
			versionName+="0";//如果位数少一位补一个0
		}
	 	int versionCode=0;
		if(!TextUtils.isEmpty(versionName)){
			try {
				versionCode=Integer.parseInt(versionName);
			} catch (Exception e) {
				// Text that is not numeric, or too large for an int, gives 0.
				versionCode=0; //解析失败，赋值为0
			}
			
		}
		appUpdateInfo.setVersionCode(versionCode);
		
		return appUpdateInfo;
	}
	
	public synchronized static AppUpdateInfo getAppUpdateInfo()
	{
		if(appUpdateInfo==null)
			appUpdateInfo = new AppUpdateInfo();
		
		return appUpdateInfo;
	}
}
