/*
 * Sends patient requests as JSON and reads the results back. addCustomer turns a bean into a
 * create request and writes the returned id into that same bean. queryInfo and queryInfoByKeys
 * send free-form key/value pairs to the store endpoint and return its "info" text, and isVisible
 * reduces two flags to 0 or 1. loadCustomerDetail fills the instance's own bean, which
 * getCustomerInfo then returns. The static methods lock on the class and the instance methods on
 * the object, so the two groups do not block each other.
 */
package com.jalraria.doctor.api;

import android.content.Context;
import android.text.TextUtils;

import com.jalraria.doctor.core.task.AsyncRequestTask;
import com.jalraria.doctor.app.basedata.ApiInterface;
import com.jalraria.doctor.app.bean.C2_CustomerInfoBean;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.CommonUtils;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerApi2 {

	/**
	 * Only loadCustomerDetail writes into this bean, so it stays in its default state until a load
	 * succeeds with at least one record.
	 */
	private C2_CustomerInfoBean customerInfo=new C2_CustomerInfoBean();

	/**
	 * Returns true only when a response arrives and its first record carries "customerid", which
	 * is then stored back into customerInfoBean; a null response leaves b false.
	 */
	public synchronized static boolean addCustomer(Context context, String clinicId, C2_CustomerInfoBean customerInfoBean) {				
		JSONObject params = new JSONObject();
		boolean b = false;
		try {
			params.put("funcid",3573);
			// With Android's JSONObject, putting a null value removes the key, so bean fields that
			// are null are left out of the request.
			params.put("picture", customerInfoBean.picture); 
			params.put("clinicid", clinicId); 
			params.put("name", customerInfoBean.name); 
			params.put("patientid", customerInfoBean.patientid); 
			params.put("sex", customerInfoBean.sex); 
			params.put("age", customerInfoBean.age); 
			// "birthday" is sent only when an age is present: a given birthday wins, otherwise one
			// is derived from the age. "birthday1" below always carries the raw birthday field.
			if(!TextUtils.isEmpty(customerInfoBean.age)){
				if(TextUtils.isEmpty(customerInfoBean.birthday)){
					// derive the birthday from the age when none was given
					Date birthday = new Date();
					@SuppressWarnings("deprecation")
					int year=birthday.getYear()-Integer.parseInt(customerInfoBean.age);
					birthday.setYear(year);
					params.put("birthday",CommonUtils.formatDateTime(birthday)); 
				}else{
					params.put("birthday", customerInfoBean.birthday); 
				}
			}
			params.put("epidemiology", customerInfoBean.emrepidemiology);
			params.put("birthday1", customerInfoBean.birthday); 
			params.put("occupation", customerInfoBean.occupation);
			params.put("education", customerInfoBean.education); 
			params.put("behaviour", customerInfoBean.behaviour); 
			params.put("economy", customerInfoBean.economy); 
			params.put("email", customerInfoBean.email); 
			params.put("qq",customerInfoBean.qq);
			params.put("phone", customerInfoBean.phone1);
			params.put("phonevestee", customerInfoBean.phonevestee1);
			params.put("phone1", customerInfoBean.phone2); 
			params.put("phonevestee1", customerInfoBean.phonevestee2); 
			params.put("insurancenumber", customerInfoBean.insurancenumber); 
			params.put("counselor", customerInfoBean.counselor); 
			params.put("referraldoct", customerInfoBean.referraldoct);
			params.put("comefrom", customerInfoBean.comefrom);
			params.put("comefrom2", customerInfoBean.comefrom2);
			params.put("comefrom2pid", customerInfoBean.comefrom2pid);
			params.put("comefrom3", customerInfoBean.comefrom3);
			params.put("comefrom3pid", customerInfoBean.comefrom3pid);
			params.put("introducer", customerInfoBean.introducer);
			params.put("firtstcounselor", customerInfoBean.firtstcounselor);
			params.put("treatment", customerInfoBean.treatment);
			params.put("brushtype", customerInfoBean.brushtype);
			params.put("visithistory", customerInfoBean.visithistory);
			params.put("allergichistory", customerInfoBean.allergichistory);
			params.put("diseasehistory", customerInfoBean.diseasehistory);
			params.put("patrequire", customerInfoBean.patrequire);
			params.put("address", customerInfoBean.address);
			params.put("remark", customerInfoBean.remark);
			params.put("vip", customerInfoBean.vip);
			params.put("vipcardid", customerInfoBean.vipcardid);
			params.put("dictdescribe", customerInfoBean.dictdescribe);
			params.put("firstdoctidentity",customerInfoBean.firstdoctidentity);
			params.put("firstdoct",customerInfoBean.firstdoct);
			params.put("firstdate",customerInfoBean.firstdate);
			params.put("referraldate",customerInfoBean.referraldate);
			params.put("referraldoctidentity", customerInfoBean.referraldoctidentity);
			params.put("openid", customerInfoBean.openid);
			params.put("patientstar", customerInfoBean.patientstar);
			params.put("impressioninfo", customerInfoBean.impressioninfo);
			// The developer, the impression dictionary ids and names, and the fixed dictionary
			// type "impressiontype" are sent only for a flagship clinic.
			if(UserSession.getCurrentClinic().isFlagshipVersion()){
				params.put("developer", customerInfoBean.developer);
				params.put("dictionarytype", "impressiontype");
				params.put("dictionaryid", customerInfoBean.getDictionaryIdArray());
				params.put("dictionaryname",customerInfoBean.getDictionarynameArray());
			}
			params.put("nation", customerInfoBean.nation);
			params.put("province", customerInfoBean.province);
			params.put("city",customerInfoBean.city);
			params.put("town",customerInfoBean.town);
			params.put("idno", customerInfoBean.idno);
			params.put("comminsurance", customerInfoBean.comminsurance);
			params.put("comminsuranceid", customerInfoBean.comminsuranceid);
			params.put("comminsuranceratio", customerInfoBean.comminsuranceratio);
			params.put("comminsuranceratio1", customerInfoBean.comminsuranceratio1);
			params.put("comminsuranceratio2", customerInfoBean.comminsuranceratio2);
			String json = AsyncRequestTask.postJson(context,ApiInterface.getURL(), params,true);
			if (json != null) {
				JSONObject jObject = new JSONObject(json);
				JSONArray array = jObject.getJSONArray("records");
				// An empty records array throws JSONException here, so b stays false.
				JSONObject obj = array.getJSONObject(0);
				customerInfoBean.customerid = obj.getString("customerid");
				b = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return b;
	}
	
	/**
	 * Up to three optional extra pairs are added, and a pair is skipped when its key is empty.
	 * Returns "info" only when the store replies with a non-empty array whose first element has
	 * code 0 and an info field; otherwise returns null.
	 */
	public synchronized static String queryInfo(Context context, String clinicId, String customerId,
			String keyValue1, String value1, String keyValue2, String value2,String keyValue3, String value3) {
		String info = null;
		JSONObject params = new JSONObject();
		try {
			params.put("funcid",800923);
			params.put("clinicid", clinicId);
			params.put("customerid", customerId);
			
			if(!TextUtils.isEmpty(keyValue1)){
				params.put(keyValue1, value1);
			}
			if(!TextUtils.isEmpty(keyValue2)){
				params.put(keyValue2, value2);
			}
			if(!TextUtils.isEmpty(keyValue3)){
				params.put(keyValue3, value3);
			}
			// This call uses the store base URL and expects a top-level JSON array, not an object
			// holding "records".
			String json =  AsyncRequestTask.postJsonDefault(context,ApiInterface.getStoreBaseURL(), params,true,true,false);
			if(!TextUtils.isEmpty(json)){
				JSONArray jArray = new JSONArray(json);
				if(jArray.length() >0){
					JSONObject jsonObject = jArray.getJSONObject(0);
					if(jsonObject.has("code") && jsonObject.getInt("code")==0){
						if(jsonObject.has("info")){
							info = jsonObject.getString("info"); 
						}
					}
				}
			}
		} 
		catch (JSONException e) {
			e.printStackTrace();
		}
		return info;
	}
	/**
	 * keys 和 values的长度应该是相同的
	 */
	public synchronized static String queryInfoByKeys(Context context, String clinicId, String customerId,
			String[] keys, String[] values) {
		String info = null;
		JSONObject params = new JSONObject();
		try {
			params.put("funcid",800923);
			params.put("clinicid", clinicId);
			params.put("customerid", customerId);
			
			// If either array is null, no extra pairs are sent. A length mismatch throws
			// RuntimeException, which is not caught here and reaches the caller. Pairs with an
			// empty key or a null value are skipped.
			if(keys!=null && values!=null){
				if(keys.length!=values.length) throw new RuntimeException("keys's length must be equals values");
				int len = keys.length;
				for(int i=0;i<len;i++){
					String key = keys[i];
					String value = values[i];
					if(!TextUtils.isEmpty(key) && value!=null){
						params.put(key, value);
					}
				}
			}
			
			String json =  AsyncRequestTask.postJsonDefault(context,ApiInterface.getStoreBaseURL(), params,true,true,false);
			if(!TextUtils.isEmpty(json)){
				JSONArray jArray = new JSONArray(json);
				if(jArray.length() >0){
					JSONObject jsonObject = jArray.getJSONObject(0);
					if(jsonObject.has("code") && jsonObject.getInt("code")==0){
						if(jsonObject.has("info")){
							info = jsonObject.getString("info"); 
						}
					}
				}
			}
		} 
		catch (JSONException e) {
			e.printStackTrace();
		}
		return info;
	}
	
	/**
	 * Returns 1 when the first record has ismy or issee equal to 1, and 0 in every other case: an
	 * empty response, missing or non-integer flags, or any parse error.
	 */
	public synchronized static int isVisible (Context context,String clinicId,String customerId,String senderId) {
		 
		try {
			JSONObject params = new JSONObject();
			params.put("funcid",6031);
			params.put("clinicid", clinicId);
			params.put("customerid", customerId);
		    params.put("senderid", senderId);
		    
			String json =  AsyncRequestTask.postJson(context,ApiInterface.getURL(), params,false);
			if(TextUtils.isEmpty(json)){
				return 0;
			}
			JSONObject jsonObject = new JSONObject(json);
			JSONArray jsonArray = jsonObject.getJSONArray("records");
			JSONObject jo = jsonArray.getJSONObject(0);
			try{
				int ismy = jo.getInt("ismy");
				int issee = jo.getInt("issee");
				if(ismy == 1 || issee == 1){
					return 1;
				}
			}catch(Exception e){
				return 0;
			}
		 
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	/**
	 * Returns the bean that loadCustomerDetail fills; callers read the loaded patient here after a
	 * true return.
	 */
	public C2_CustomerInfoBean getCustomerInfo() {
		if(customerInfo == null){
			customerInfo = new C2_CustomerInfoBean();
		}
		return customerInfo;
	}
	
	/**
	 * 获取患者信息
	 */
	public synchronized boolean loadCustomer(Context context,String customerid,String clinicId) {
		// Same as loadCustomerDetail with issimple set to 0.
		return loadCustomerDetail( context, customerid, clinicId, 0);
	}
	/**
	 * Returns false only when the request cannot be built or no response arrives. Once a response
	 * exists the result is true even if it fails to parse or has no records, and in that case
	 * customerInfo keeps its previous contents.
	 */
	public synchronized boolean loadCustomerDetail(Context context,String customerid,String clinicId,int isSimple) {
		JSONObject object = new JSONObject();
		boolean b = true;
		String json;
		try {
			object.put("funcid", 3570);
			object.put("customerid", customerid);
			object.put("clinicid", clinicId);
			object.put("issimple", isSimple);

			json = AsyncRequestTask.postJson(context,ApiInterface.getURL(), object,true);
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}

		if (json == null)
			return false;
		try {
			JSONObject jObject = new JSONObject(json);
			JSONArray array = jObject.getJSONArray("records");
			if (array.length() > 0) {
				JSONObject obj = array.getJSONObject(0);
				customerInfo.fromJson(obj);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return b;
	}
}
