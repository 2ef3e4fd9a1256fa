/*
 * Returns the session's user, current clinic and doctor to Weex JavaScript, each as JSON or a map,
 * or an error JSON string when the session holds no value; the string arguments are not read.
 */
package com.jalraria.doctor.weex.module;

import com.jalraria.doctor.app.basedata.MyApplication;
import com.jalraria.doctor.app.bean.ClinicInfo;
import com.jalraria.doctor.app.bean.UserInfo;
import com.jalraria.doctor.app.dao.UserSession;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;
import java.util.Map;

public class UserModule extends WXModule {
	@JSMethod(uiThread = true)
	public void getUserData(String userInfo,JSCallback callback) {

		UserInfo user = UserSession.getUserInfo();
		String json;
		if (user != null) {
		  // Serialized with the application's shared Gson instance.
		  json = MyApplication.mgson.toJson(user);

		} else {
		  json = "{\"error\":\"no data\"}";
		}
		callback.invoke(json);
	}

	@JSMethod(uiThread = true)
	public void getDefaultClinicData(String clinicInfo,JSCallback callback) {
		ClinicInfo defaultclinic = UserSession.getCurrentClinic();
		String result;
		if (defaultclinic != null) {
			 result = MyApplication.mgson.toJson(defaultclinic);

		} else {
			 result = "{\"error\":\"no data\"}";
		}
		callback.invoke(result);
	}

	@JSMethod(uiThread = true)
	public void getCurrentDoctor(String doctorInfo,JSCallback callback){
		ClinicInfo mClinicInfo = UserSession.getCurrentClinic();
		Object result ;
		if (mClinicInfo != null) {
			// Unlike the other two methods, success returns a map with doctorid, name and docduty,
			// while failure returns the error JSON string.
			String id = mClinicInfo.getKoalaid();
			String name = mClinicInfo.getDocname();
			String docduty =mClinicInfo.getDocduty();
			Map<String, String>  map = new HashMap<String, String>();
			map.put("doctorid", id);
			map.put("name", name);
			map.put("docduty", docduty);
			result = map;
		}else {
			result = "{\"error\":\"no data\"}";
		}
		callback.invoke(result);
	}
}
