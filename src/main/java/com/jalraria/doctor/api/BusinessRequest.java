/*
 * Static request helpers for clinic business reports. Each method builds a JSON body with a
 * numeric funcid plus clinic, doctor and time filters, posts it with ConnectManager.postJson to
 * ApiInterface.getURL() (or to the store base URL for some new-business variants), and then hands
 * the reply's array to ReportJsonParser or DoctorJsonParser or maps it inline. Failures come back
 * as null lists, false flags or an empty bean, because every method catches JSONException itself.
 * Most methods pick the funcid from a type argument, and in most of them unmatched values fall
 * back to the type 0 funcid. Some loaders fill a caller-supplied list in place instead of
 * returning one. Every method is static synchronized, so all calls share the class lock and run
 * one at a time.
 */
package com.jalraria.doctor.api;

import android.content.Context;
import android.text.TextUtils;

import com.jalraria.doctor.app.bean.CustomerBean;
import com.jalraria.doctor.app.basedata.ApiInterface;
import com.jalraria.doctor.app.basedata.CurrentClinicPrivileges;
import com.jalraria.doctor.app.bean.B0_Banner;
import com.jalraria.doctor.app.bean.B2_Charge;
import com.jalraria.doctor.app.bean.B2_PayType;
import com.jalraria.doctor.app.bean.BillExpend;
import com.jalraria.doctor.app.bean.Business;
import com.jalraria.doctor.app.bean.DoctorInfo;
import com.jalraria.doctor.app.bean.TodayWorkBean;
import com.jalraria.doctor.app.dao.DoctorJsonParser;
import com.jalraria.doctor.app.dao.ReportJsonParser;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.Logger;
import com.jalraria.doctor.net.ConnectManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusinessRequest {

	/**
	 * @param identity 预存申请表中的identity
	 */
	public static synchronized boolean saveStudy(Context ctx, String doctid, String clinicid, String identity) {
		boolean ret = false;
		String url = ApiInterface.getURL();
		try {
			JSONObject json = new JSONObject();
			json.put("funcid", 6203);
			json.put("clinicid", clinicid);
			json.put("studyidentity", identity);
			json.put("doctorid", doctid);
			// Success means only that postJson returned a non-null body; the body itself is not
			// parsed.
			String result = ConnectManager.postJson(ctx, url, json, true);
			if (result != null) {
				ret = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * 获取业务列表
	 */
	public static synchronized List<B2_Charge> getBusinessDetailList(Context ctx, String clinicid, String doctorid, String period, String starttime, String endtime, int page,int type) {
		String url = ApiInterface.getURL();
		JSONObject json = new JSONObject();
		try {
			// type 1 selects funcid 3534, while type 0 and any other value, for example 2, use
			// 3603.
			if (type == 0) {
				json.put("funcid", 3603);
			} else if (1 == type) {
				json.put("funcid", 3534);
			} else {
				json.put("funcid", 3603);
			}
			json.put("clinicid", clinicid);
			json.put("page", page);
			// doctorid is added only when non-empty, so a null or empty id leaves the key out of
			// the request entirely.
			if (!TextUtils.isEmpty(doctorid)) {
				json.put("doctorid", doctorid);
			}
			// flag, starttime and endtime are always sent together here, unlike getPayTypes, which
			// sends either the flag or the range.
			json.put("flag", period);
			json.put("starttime", starttime);
			json.put("endtime", endtime);
			com.jalraria.doctor.app.utils.Logger.infoTagged("获取业务明细列表","~~~~~>> " + json.toString());
			String result = ConnectManager.postJson(ctx, url, json, true);
			com.jalraria.doctor.app.utils.Logger.infoTagged("获取业务明细列表","~~~~~<< "+result);
			if (result == null) {
				return null;
			}
			JSONObject js = new JSONObject(result);
			// getJSONArray throws JSONException when the key is absent, and the catch below turns
			// that into a null return. An empty array also yields null, so callers cannot tell an
			// empty result from a failure.
			JSONArray chargeArr = js.getJSONArray("detail");
			if (chargeArr == null || chargeArr.length() == 0) {
				return null;
			}
			return ReportJsonParser.parseChargeListByPeriod(chargeArr, period);
		} catch (JSONException e) {
			com.jalraria.doctor.app.utils.Logger.error("~~~~  获取业绩明细列表：" + e.toString());
		}
		return null;
	}
	/**
	 * 获取业务总计
	 */
	public static synchronized Business getBusinessSummary(Context ctx, String clinicid, String doctorid, String starttime, String endtime,String flag,int type ,int timeFlag) {
		String url = ApiInterface.getURL();
		// Created before the request so that every path, including a null reply or a parse error,
		// returns a non-null Business that may simply be empty.
		Business item = new Business();
		JSONObject json = new JSONObject();
		try {
			if (type == 0) {
				json.put("funcid", 3600);
			} else if (1 == type) {
				// With SHOW_NEW_BUSINESS set, type 1 goes to the store base URL with funcid 800501
				// instead of 3533 on the default URL; types 0 and 2 are unaffected.
				if (ApiInterface.SHOW_NEW_BUSINESS) {
					url= ApiInterface.getStoreBaseURL();
					json.put("funcid", 800501);
				} else {
					json.put("funcid", 3533);
				}
			} else if (2 == type) {
				json.put("funcid", 3615);
			} else {
				json.put("funcid", 3600);
			}
			json.put("clinicid", clinicid);
			json.put("doctorid", doctorid);
			json.put("flag", flag);
			json.put("starttime", starttime);
			json.put("endtime", endtime);
			String result = ConnectManager.postJson(ctx, url, json, true);
			if (result == null) {
				return item;
			}
			
			JSONArray recordArr = new JSONObject(result).getJSONArray("records");
			if (recordArr == null || recordArr.length() == 0) {
				return item;
			}
			// Only the first record is parsed, and timeFlag, starttime and endtime are passed to
			// the parser along with it.
			ReportJsonParser.parseBusinessValues(recordArr.getJSONObject(0), item,timeFlag,starttime,endtime);
			return item;
		} catch (JSONException e) {
			e.printStackTrace();
			return item;
		}
	}
	/**
	 * 快捷导航接口
	 */
	public static synchronized B0_Banner getBannerInfo(Context ctx, String clinicid, String doct_id,
                                                       String todayworkid, int type) {
		B0_Banner item = new B0_Banner();
		JSONObject json = new JSONObject();
		String url = ApiInterface.getURL();
		try {
			// Uses the same type-to-funcid and URL choice as getBusinessSummary, including the
			// SHOW_NEW_BUSINESS switch for type 1.
			if (type == 0) {
				json.put("funcid", 3600);
			} else if (1 == type) {
				if (ApiInterface.SHOW_NEW_BUSINESS) {
					url = ApiInterface.getStoreBaseURL();
					json.put("funcid", 800501);
				} else {
					json.put("funcid", 3533);
				}
			} else if (2 == type) {
				json.put("funcid", 3615);
			} else {
				json.put("funcid", 3600);
			}
			json.put("clinicid", clinicid);

			json.put("isnew",1);
			if (!TextUtils.isEmpty(doct_id))
				json.put("doctorid", doct_id);
			// The single todayworkid value can fill up to three keys: todayworkid and
			// historyworkid when the clinic lacks privilege 10006, and scheduleworkid when it
			// lacks 10605. For example, with 10006 missing and 10605 held, only todayworkid and
			// historyworkid are sent.
			if(CurrentClinicPrivileges.lacksPrivilege10006())
				json.put("todayworkid", todayworkid);
			if(!CurrentClinicPrivileges.hasPrivilege10605())
				json.put("scheduleworkid", todayworkid);
			if(CurrentClinicPrivileges.lacksPrivilege10006())
				json.put("historyworkid", todayworkid);

			String result = ConnectManager.postJson(ctx, url, json, true);
			if (result == null) {
				return item;
			}
			
			JSONArray recordArr = new JSONObject(result).getJSONArray("records");
			if (recordArr == null || recordArr.length() == 0) {
				return item;
			}
			// Only the first record is parsed into the banner; further records in the reply are
			// ignored.
			ReportJsonParser.parseBanner(recordArr.getJSONObject(0), item);
			return item;
		} catch (JSONException e) {
			e.printStackTrace();
			return item;
		}
	}
	/**
	 * 付款类型列表
	 */
	public static synchronized List<B2_PayType> getPayTypes(Context ctx, String clinicid, String doctorid, String period, String starttime, String endtime, int page, int type) {
		String url = ApiInterface.getURL();
		JSONObject json = new JSONObject();
		try {
			// type 0 and unmatched values use 3604, type 1 uses 3541, and type 2 sends funcid 2.
			if (type == 0) {
				json.put("funcid", 3604);
			} else if (1 == type) {
				json.put("funcid", 3541);
			} else if (2 == type){
				json.put("funcid", 2);
			} else {
				json.put("funcid", 3604);
			}
			json.put("clinicid", clinicid);
			json.put("page", page);
			if (!TextUtils.isEmpty(doctorid)) {
				json.put("doctorid", doctorid);
			}
			// A non-empty period replaces the range, so only flag is sent and starttime and
			// endtime are dropped. With a null or empty period, the range is sent instead and flag
			// is omitted.
			if (!TextUtils.isEmpty(period)) {
				json.put("flag", period);
			} else {
				json.put("starttime", starttime);
				json.put("endtime", endtime);
			}
			Logger.infoTagged("获取付款类型","~~~~~>> " + json.toString());
			String result = ConnectManager.postJson(ctx, url, json, true);
			Logger.infoTagged("获取付款类型","~~~~~<< "+result);
			if (result == null) {
				return null;
			}
			JSONObject js = new JSONObject(result);
			// The pay types come from the reply's "type" array; a missing key throws and ends in a
			// null return.
			JSONArray typeArr = js.getJSONArray("type");
			if (typeArr == null || typeArr.length() == 0) {
				return null;
			}
			return ReportJsonParser.parsePayTypes(typeArr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 获取医生业绩明细列表
	 */
	public static synchronized List<B2_Charge> getDoctorAchievementList(Context ctx, String clinicid, String doctorid, String period, String starttime, String endtime, int page,int type) {
		String url = ApiInterface.getURL();
		JSONObject json = new JSONObject();
		try {
			if (type == 0) {
				json.put("funcid", 3608);
			} else if (1 == type) {
				json.put("funcid", 3539);
			} else {
				json.put("funcid", 3608);
			}
			json.put("clinicid", clinicid);
			// doctorid is put unconditionally here, unlike getBusinessDetailList, which skips an
			// empty id.
			json.put("doctorid", doctorid);
			json.put("page", page);
			// Same flag-or-range choice as getPayTypes: a non-empty period suppresses starttime
			// and endtime.
			if (!TextUtils.isEmpty(period)) {
				json.put("flag", period);
			} else {
				json.put("starttime", starttime);
				json.put("endtime", endtime);
			}
			Logger.infoTagged("获取医生业绩列表","~~~~~>> " + json.toString());
			String result = ConnectManager.postJson(ctx, url, json, true);
			Logger.infoTagged("获取医生业绩列表","~~~~~<< "+result);
			if (result == null) {
				return null;
			}
			JSONObject js = new JSONObject(result);
			JSONArray chargeArr = js.getJSONArray("detail");
			if (chargeArr == null || chargeArr.length() == 0) {
				return null;
			}
			// Shares its parser with getBusinessDetailList, so both lists come back in the same
			// B2_Charge form.
			return ReportJsonParser.parseChargeListByPeriod(chargeArr, period);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获取医生业绩信息
	 */
	public static synchronized Business getDoctorPerformance(Context ctx, String clinicid, String doctorid, String period, String starttime, String endtime,int type) {
		Business item = new Business();
		HashMap<Integer, Double> itemValues = item.getValues();
		// Pre-seeds zero buckets before any network call. "day" gives hours 0 to 23, "month" gives
		// days 1 up to the count from ReportJsonParser.getLastDayOfMonth() (1 to 30 if it returns
		// 30), and "year" gives months 1 to 12. Any other period writes no buckets.
		if ("day".equals(period)) {
			for (int i = 0; i < 24; i++) {
				itemValues.put(i, 0.0);
			}
		} else if ("month".equals(period)) {
			int days = ReportJsonParser.getLastDayOfMonth();
			for (int i = 1; i <= days; i++) {
				itemValues.put(i, 0.0);
			}
		} else if ("year".equals(period)) {
			for (int i = 1; i <= 12; i++) {
				itemValues.put(i, 0.0);
			}
		}
		
		JSONObject json = new JSONObject();
		String url=ApiInterface.getURL();
		try {
			// type 0 uses 3607. Type 1 and every other value take identical paths: 3538, or 800503
			// on the store base URL when SHOW_NEW_BUSINESS is set.
			if (type == 0) {
				json.put("funcid", 3607);
			} else if (1 == type) {
				json.put("funcid", 3538);
				// The later put replaces the 3538 just stored, because JSONObject.put overwrites
				// an existing key.
				if (ApiInterface.SHOW_NEW_BUSINESS) {
					url= ApiInterface.getStoreBaseURL();
					json.put("funcid", 800503);;
				}
			} else {
				json.put("funcid", 3538);
				if (ApiInterface.SHOW_NEW_BUSINESS) {
					url= ApiInterface.getStoreBaseURL();
					json.put("funcid", 800503);
				}
			}
			json.put("clinicid", clinicid);
			json.put("doctorid", doctorid);
			json.put("flag", period);
			json.put("starttime", starttime);
			json.put("endtime", endtime);

			Logger.infoTagged("获取医生业绩","~~~~~>> "+json.toString());
			String result = ConnectManager.postJson(ctx, url, json, true);
			Logger.infoTagged("获取医生业绩","~~~~~<< "+result);
			if (result == null) {
				return item;
			}
			
			JSONArray infoArr = new JSONObject(result).getJSONArray("records");
			if (infoArr == null || infoArr.length() == 0) {
				return item;
			}
			
			// Only the first record is parsed into item; an empty or missing records array returns
			// item with just the pre-seeded buckets.
			ReportJsonParser.parseDoctorBusiness2(infoArr.getJSONObject(0), item);
			return item;
		} catch (JSONException e) {
			Logger.infoTagged("获取医生业绩","~~~~~<< "+e.toString());
			return item;
		}
	}
	/**
	 * 加载医生列表
	 *
	 * @param period 时间过滤
	 * @return 是否成功
	 */
	public static synchronized boolean loadDoctorList(Context ctx, String clinicid,String period,String starttime,String endtime,
                                                      int page, int type, ArrayList<DoctorInfo> dotctorList) {
		boolean ret = false;
		String url=ApiInterface.getURL();
		try {
			JSONObject json = new JSONObject();
			// type 1 uses 3537, or 800507 on the store base URL under SHOW_NEW_BUSINESS; type 0
			// and other values use 3605.
			if(type == 0){
				json.put("funcid",3605);
			} else if (1 == type) {
				json.put("funcid",3537);
				if(ApiInterface.SHOW_NEW_BUSINESS){
					url=ApiInterface.getStoreBaseURL();
					json.put("funcid",800507);
				}
			} else {
				json.put("funcid",3605);
			}
			json.put("clinicid", clinicid);
			json.put("flag", period);
			json.put("starttime", starttime);
			json.put("endtime", endtime);
			// page is not part of the request body; it is only passed to DoctorJsonParser with the
			// records.
			String result = ConnectManager.postJson(ctx, url, json, true);
			if (result == null) {
				return ret;
			}
			
			JSONObject summary = new JSONObject(result);
			JSONArray array = summary.getJSONArray("records");
		
			// The caller's list is cleared only after the reply has been read and has a records
			// array, so a null reply or a missing key leaves its previous contents in place.
			dotctorList.clear();
			dotctorList.addAll(DoctorJsonParser.parseDoctorList(array, page, clinicid));
			ret = true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	
	/**
	 * 加载开销
	 */
	public static synchronized boolean loadBillExpends(Context ctx, String startTime, String endTime, int page,
			ArrayList<BillExpend> billArray) {
		// The clinic comes from the current UserSession rather than from a parameter, so a current
		// clinic must be set before this is called.
		String clinicid = UserSession.getCurrentClinic().getClinicid();
		JSONObject json = new JSONObject();
		try {
			json.put("funcid", 3569);
			json.put("clinicid", clinicid);
			json.put("starttime", startTime);
			json.put("endtime", endTime);
			json.put("page", page);
			String result = ConnectManager.postJson(ctx, ApiInterface.getURL(), json, true);
			if (result == null) {
				return false;
			}
			// The parser reads the raw reply string and fills billArray; this method does not
			// clear billArray before the call.
			ReportJsonParser.parseExpenses(result, billArray);
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
	}
	/**
	 * 同步近期记录
	 *
	 * @return boolean
	 */
	public static synchronized boolean syncRecords(Context ctx, String clinicid, String starttime, String endtime) {
		boolean ret = false;
		try {
			JSONObject json = new JSONObject();
			json.put("funcid", 3563);
			json.put("clinicid", clinicid);
			json.put("starttime", starttime);
			json.put("endtime", endtime);
			// page is sent as the string "1" rather than as an int, so only the first page is
			// requested.
			json.put("page", "1");
			String result = ConnectManager.postJson(ctx, ApiInterface.getURL(), json, true);
			if (result != null) {
				JSONObject summary = new JSONObject(result);
				JSONArray array = summary.getJSONArray("records");
				// Parsed items are not returned here; the boolean reports only that a reply
				// arrived and contained a records array.
				ReportJsonParser.parseHotFinanceItems(array);
				ret = true;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret;
	}
	/**
	 * 坏账
	 *
	 * @param doctorid
	 * @param treatment 当前项目
	 * @param page 为1时先清空列表
	 * @return boolean
	 */
	public static synchronized boolean loadDebtCharges(Context ctx, String clinicid, String doctorid, String treatment, int page,
			List<B2_Charge> ret) {
		boolean rsSucess = false;
		try {
			JSONObject json = new JSONObject();
			json.put("funcid", 3536);
			json.put("clinicid", clinicid);
			json.put("doctorid", doctorid);
			json.put("treatment", treatment);
			json.put("page", page);
			String result = ConnectManager.postJson(ctx, ApiInterface.getURL(), json, true);
			if (result != null) {
				// Page 1 clears the list before parsing, so a later parse failure leaves it empty;
				// any other page appends to what is already there.
				if (page == 1) {
					ret.clear();
				}
				JSONObject summary = new JSONObject(result);
				JSONArray array = summary.getJSONArray("records");
				int len = array.length();
				// An empty records array returns false even though the request went through; on
				// page 1 the list has already been cleared by then.
				if (len == 0) {
					return false;
				}
				B2_Charge charge = null;
				for (int i = 0; i < len; i++) {
					JSONObject b = array.getJSONObject(i);
					charge = new B2_Charge();
					// getString throws on any missing field, which ends the loop through the
					// catch. Rows added before that stay in the list, unsorted, and the method
					// returns false.
					charge.setCustomername(b.getString("customername"));
					charge.setDoctorname(b.getString("referraldoct"));// 医生姓名
					charge.setDebts(b.getString("debts"));// 欠费金额
					charge.setPaydate(b.getString("referraldate"));// 就诊日期
					charge.setTreatment(b.getString("treatment"));// 项目
					charge.setCustomerid(b.getString("customerid"));
					ret.add(charge);
				}
				// The whole list, earlier pages included, is re-sorted with the newest paydate
				// first; here paydate holds the referraldate field.
				Collections.sort(ret, new ChargeDateComparator());
				rsSucess = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return rsSucess;
	}
	/**
	 * 获取收费明细列表
	 *
	 * @param clinicid
	 * @param doctorid
	 * @param option
	 * @param starttime
	 * @param endtime
	 * @return List<B2_Charge>
	 */
	public static synchronized List<B2_Charge> getChargesByOption(Context ctx, String clinicid, String doctorid, int option, String starttime, String endtime,
			int page) {
		JSONObject json = new JSONObject();
		// Stays null on a null reply, an empty or missing detail array, or any JSON error, and the
		// exception is dropped without logging.
		List<B2_Charge> ret = null;
		try {
			json.put("funcid", 3545);
			json.put("clinicid", clinicid);
			json.put("page", page);
			if (!TextUtils.isEmpty(doctorid)) {
				json.put("doctorid", doctorid);
			}
			json.put("option", option);
			json.put("starttime", starttime);
			json.put("endtime", endtime);
			String result = ConnectManager.postJson(ctx, ApiInterface.getURL(), json, true);
			if (result == null) {
				return ret;
			}
			JSONObject js = new JSONObject(result);
			JSONArray chargeArr = js.getJSONArray("detail");
			if (chargeArr == null || chargeArr.length() == 0) {
				return ret;
			}
			ret = ReportJsonParser.parseChargeList(chargeArr);
			return ret;
		} catch (JSONException e) {
			return ret;
		}
	}

	/**
	 * 获取就诊人次，收费明细
	 *
	 * @param doctorid
	 * @param period
	 * @return boolean
	 */
	public static synchronized boolean loadPersonAndFee(Context ctx, String clinicid, String doctorid,
			String period, String startTime, String endTime, int page, int type) {

		boolean ret = false;
		String url= ApiInterface.getURL();
		try {
			JSONObject json = new JSONObject();
			if (type == 0) {
				json.put("funcid", 3606);

			} else if (1 == type) {
				json.put("funcid", 3540);

			} else {
				json.put("funcid", 3606);

			}
			json.put("clinicid", clinicid);
			json.put("flag", period);
			json.put("starttime", startTime);
			json.put("endtime", endTime);
			// As in the other list requests, an empty doctorid leaves the key out of the request
			// body.
			if (!TextUtils.isEmpty(doctorid))
				json.put("doctorid", doctorid);

			String result = ConnectManager.postJson(ctx, url, json, true);
			if (result == null) {
				return ret;
			}
			JSONObject summary = new JSONObject(result);
			// Both the person and fee arrays must be present. If either is missing, getJSONArray
			// throws and the method returns false before anything is parsed.
			JSONArray personarr = summary.getJSONArray("person");
			JSONArray feearr = summary.getJSONArray("fee");

			// Results go into the parser rather than back to the caller, with person parsed before
			// fee.
			ReportJsonParser.parseHotItemsByNum(personarr);
			ReportJsonParser.parseHotItemsByFee(feearr);
			ret = true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret;
	}

	/***
	 * 获取今日工作列表
	 */

	public static synchronized boolean loadTodayWorkList(Context ctx,String clinicid,List<TodayWorkBean> list,String doctorid){

		boolean result=false;
		JSONObject json = new JSONObject();
		try {

			json.put("funcid",3601);
			json.put("clinicid",clinicid);
			json.put("doctorid",doctorid);
			json.put("isnew",1);

			String reponse = ConnectManager.postJson(ctx, ApiInterface.getURL(), json, true);
			if(reponse==null){
				return result;
			}
			// The list is cleared before records is read, so a reply without records leaves the
			// caller with an empty list and a false result.
			list.clear();
			JSONArray array=new JSONObject(reponse).getJSONArray("records");
			CurrentClinicPrivileges.hasPrivilege10602Or10605();
			CurrentClinicPrivileges.hasPrivilege10702Or10705();
			TodayWorkBean personWork=null;
			JSONObject itemOjb=null;
			int len=array.length();
			for(int i=0;i<len;i++){
				itemOjb=array.getJSONObject(i);
				personWork=new TodayWorkBean();
				// tagname, picture, flag and count are required. A missing one throws, ends the
				// loop, and returns false with only the earlier rows in the list, unsorted.
				personWork.setTagname(itemOjb.getString("tagname"));
				personWork.setPicture(itemOjb.getString("picture"));
				personWork.setFlag(itemOjb.getInt("flag"));
				personWork.setCount(itemOjb.getString("count"));
				// displayorder is optional: any exception while reading it falls back to flag, so
				// a row with flag 3 and no displayorder gets displayorder 3.
				try {
					personWork.setDisplayorder(itemOjb.getInt("displayorder"));
				} catch (Exception e) {
					// 没有排序字段时按flag排序
					personWork.setDisplayorder(personWork.getFlag());
				}
				list.add(personWork);
			}

			// Sorts by TodayWorkBean's natural ordering, so that class must implement Comparable.
			Collections.sort(list);
			result=true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}


	/*****
	 * 加载各个模块的客户列表
	 * @param ctx
	 * @param clinicid
	 * @param doctorid
	 * @param customerList
	 * @return
	 */
	public static synchronized boolean loadCustomerList(Context ctx,
                                                        String clinicid,String doctorid,int flag,int isprofessional,
                                                        List<CustomerBean> customerList,List<CustomerBean> customerList2) {

		boolean ret = false;
		try {
			JSONObject json = new JSONObject();
			json.put("funcid",3602);
			json.put("flag",flag);
			json.put("isnew",1);
			json.put("isprofessional",isprofessional);
			json.put("clinicid", clinicid);
			json.put("doctorid", doctorid);


			String reponse = ConnectManager.postJson(ctx, ApiInterface.getURL(), json, true);
			if (reponse != null) {
				// Both lists are cleared only once a reply arrives. customerList2 ends up holding
				// a subset of the same CustomerBean objects that are in customerList.
				customerList.clear();
				customerList2.clear();

				JSONObject summary = new JSONObject(reponse);
				JSONArray array = summary.getJSONArray("records");
				int len=array.length();
				JSONObject obj=null;
				CustomerBean customer=null;
				for (int i = 0; i < len; i++) {
					obj =array.getJSONObject(i);
					customer = new CustomerBean();

					// opt getters are used for every field, so a record with missing keys is still
					// added, unlike the getString calls in loadDebtCharges that abort the load.
					customer.setScheduleidentity(obj.optString("scheduleidentity"));
					customer.setCounselor(obj.optString("counselor"));
					customer.setName(obj.optString("customername"));
					customer.setPicture(obj.optString("customerpicture"));
					customer.setTreatment(obj.optString("treatment"));
					customer.setAdvancepay(obj.optString("advancepay"));
					customer.setCustomerid(obj.optString("customerid"));
					customer.setClinicuniqueid(obj.optString("clinicid"));
					customer.setRecentinfo(obj.optString("recentinfo"));
					customer.setFirstdate(obj.optString("firstdate"));
					customer.setReferraldate(obj.optString("referraldate"));
					// A non-empty referraldatesort overrides the referraldate set on the line
					// above.
					if(obj.has("referraldatesort")&&!TextUtils.isEmpty(obj.optString("referraldatesort"))){
						customer.setReferraldate(obj.optString("referraldatesort"));
					}
					customer.setDebts(obj.optString("debts"));
					customer.setImg(obj.optString("img"));
					customer.setPayment(obj.optString("payment"));
					customer.setIsweixin(obj.optString("isweixin"));
					customer.setAllergichistory(obj.optString("allergichistory"));  //过敏史
					customer.setDiseasehistory(obj.optString("diseasehistory"));
					customer.setDictdescribe(obj.optString("dictdescribe"));
					customer.setPatgroup(obj.optString("patgroup"));

					customer.setReferraldoct(obj.optString("referraldoct"));

					customer.setSex(obj.optString("sex"));//性别
					customer.setOpenid(obj.optString("openid"));//openid
					customer.setPatientid(obj.optString("patientid"));
					customer.setPhone(obj.optString("phone"));
					customer.setPhone1(obj.optString("phone1"));
					customer.setPhonevestee(obj.optString("phonevestee"));
					customer.setPhonevestee1(obj.optString("phonevestee1"));
					customer.setPatientstar(obj.optInt("patientstar"));
					customer.setStudyidentity(obj.optString("studyidentity"));
					customer.setVisitstatus(obj.optString("visitstatus"));//就诊状态
					customer.setScheduledoctidentity(obj.optString("scheduledoctidentity"));//预约医生id
					customer.setScheduledoct(obj.optString("scheduledoct"));//预约医生名
					customer.setScserverid(obj.optInt("scserverid"));

					customerList.add(customer);
					// Only customers whose visitstatus equals "1" are also added to customerList2;
					// every customer goes into customerList.
					if(customer.getVisitstatus().equals("1")){
						customerList2.add(customer);
					}

				}
				ret = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret;
	}
	/**
	 * 按付款日期倒序排列
	 */
	public static class ChargeDateComparator implements Comparator {
		/**
		 * Raw Comparator: both arguments are cast to B2_Charge, so the sorted list must hold only
		 * B2_Charge. Comparing s2 to s1 reverses string order so that larger paydate strings come
		 * first, which matches chronological order only when every paydate uses one fixed-width
		 * format with the most significant part first.
		 */
		@Override
		public int compare(Object o1, Object o2) {
			B2_Charge s1 = (B2_Charge) o1;
			B2_Charge s2 = (B2_Charge) o2;
			return s2.getPaydate().compareTo(s1.getPaydate());
		}
	}
}
