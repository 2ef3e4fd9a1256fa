/*
 * Manages the signed-in doctor's links to other doctors on the server. It binds, unbinds, flags
 * and annotates relations, looks doctors up by id or mobile, and loads the bound-doctor list. Each
 * method posts a funcid-tagged JSON request through ConnectManager, every method is static
 * synchronized so calls run one at a time, and the relation-changing calls take any non-null reply
 * as success. The bound list lives in two places: syncDoctorList rebuilds the DoctorCache
 * singleton with sort letters, while loadDoctorPage fills a caller-supplied list page by page and
 * stores an update time under the user id plus 10228, which syncDoctorList and getDoctorPageNum
 * send back as createtime.
 */
package com.jalraria.doctor.api;

import android.content.Context;
import android.text.TextUtils;

import com.jalraria.doctor.net.ConnectManager;
import com.jalraria.doctor.app.basedata.ApiInterface;
import com.jalraria.doctor.app.bean.DoctorInfo;
import com.jalraria.doctor.app.dao.DoctorCache;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.utils.SortLetterComparator;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DoctorRemote {
	
	/** 绑定医生，自己绑定别人的医生(与bindDoctorForUser对应)*/
	public static synchronized boolean bindDoctor(Context context, String otherUserId) {
		// Sends the current user as belonguserid and otherUserId as bounduserid under funcid
		// 10216.
		return bindDoctorForUser(context, otherUserId, UserSession.getUserInfo().getUserid());
	}
	/** 绑定医生，指定某个人绑定别人的医生(与bindCurrentDoctor对应)*/
	public static synchronized boolean bindDoctorForUser(Context context, String otherUserId, String userId) {
		boolean result = false;
		JSONObject json = new JSONObject();
		try {
			json.put("funcid", 10216);
			json.put("belonguserid", userId);
			json.put("bounduserid", otherUserId);
			// Success means only that ConnectManager returned a reply; its content is not checked.
			String response = ConnectManager.postJson(context, ApiInterface.getURL(), json, true);
			if (response != null) {
				result = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	/** 解绑医生*/
	public static synchronized boolean unbindDoctor(Context context, String otherUserId) {
		boolean result = false;
		JSONObject json = new JSONObject();
		try {
			json.put("funcid", 10217);
			// The current user is always the owning side of the relation being removed.
			json.put("belonguserid", UserSession.getUserInfo().getUserid());
			json.put("bounduserid", otherUserId);
			String response = ConnectManager.postJson(context, ApiInterface.getURL(), json, true);
			if (response != null) {
				result = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/** 按id查询医生*/
	public static synchronized boolean searchDoctorById(Context context, String searchid, DoctorInfo doctor) {
		JSONObject json = new JSONObject();
		
		try {
			// If the put fails, the request still goes out, just without a searchid.
			json.put("searchid", searchid);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return fillDoctorInfo(context, json, doctor);
	}
	/**
	 * Adds funcid 10223 to the caller's query object, so searchDoctorById and searchDoctorByMobile
	 * share one lookup and differ only in the key they set. Fields are copied from the first
	 * record with strict getters. A missing field, an empty records array or a non-JSON reply
	 * throws and returns false, but any fields already set on doctor before the throw stay set.
	 */
	private static synchronized boolean fillDoctorInfo(Context context, JSONObject json, DoctorInfo doctor) {
		try {
			json.put("funcid", 10223);
			String response = ConnectManager.postJson(context, ApiInterface.getURL(), json, true);
			if (response != null) {
				JSONObject jsonObject = new JSONObject(response);
				JSONArray jsonArray = jsonObject.getJSONArray("records");
				
				JSONObject jsonDoctor = jsonArray.getJSONObject(0);
				doctor.setDoctorname(jsonDoctor.getString("name"));
				doctor.setPicture(jsonDoctor.getString("picture"));
				int sex = jsonDoctor.getInt("sex");
				String sexStr = "";
				// A sex of 1 maps to 男 and 2 maps to 女; any other value leaves an empty string.
				if (sex == 1) {
					sexStr = "男";
				} else if (sex == 2) {
					sexStr = "女";
				}
				doctor.setSex(sexStr);
				doctor.setAge(jsonDoctor.getString("age"));
				doctor.setUserid(jsonDoctor.getString("userid"));
				//状态
				doctor.setRequeststatus(jsonDoctor.getInt("datastatus"));
				doctor.setDatastatus(jsonDoctor.getInt("datastatus"));
				//签名
				doctor.setSignature(jsonDoctor.getString("signature"));
				//电话
				doctor.setMobile(jsonDoctor.getString("mobile"));
				//备注
				doctor.setRemark(jsonDoctor.getString("remark"));
				
				return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/** 按手机号查询医生*/
	public static synchronized boolean searchDoctorByMobile(Context context, String searchid, DoctorInfo doctor) {
		JSONObject json = new JSONObject();
		
		try {
			json.put("mobile", searchid);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return fillDoctorInfo(context, json, doctor);
	}
	
	public static synchronized boolean searchDoctorList(Context context, int page, int num, String searchid, List<DoctorInfo> list) {
		JSONObject json = new JSONObject();
		
		try {
			json.put("funcid", 6361);
			// The search is scoped to the current clinic, and searchid is sent as the mobile.
			json.put("clinicid", UserSession.getCurrentClinic().getClinicid());
			json.put("mobile", searchid);
			json.put("page", page);
			json.put("num", num);
			String response = ConnectManager.postJsonDefault(context, ApiInterface.getURL(), json, true, true, true);
			if (response != null) {
				JSONObject jsonObject = new JSONObject(response);
				JSONArray jsonArray = jsonObject.getJSONArray("records");
				JSONObject jsonDoctor;
				// Appends to the caller's list without clearing it, so repeated calls accumulate.
				// optString gives an empty string for a missing field, so incomplete records are
				// still added instead of failing.
				for (int i = 0; i < jsonArray.length(); i++) {
					jsonDoctor = jsonArray.getJSONObject(i);
					DoctorInfo doctor = new DoctorInfo();
					doctor.setUserid(jsonDoctor.optString("userid"));
					doctor.setDoctorname(jsonDoctor.optString("name"));
					doctor.setPicture(jsonDoctor.optString("picture"));
					
					list.add(doctor);
				}
				return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**获取绑定医生的列表*/
	public static synchronized int syncDoctorList(Context context) {
		// Returns the page count from the reply's request.num, or 0 on any failure.
		JSONObject json = new JSONObject();
		int pageNum = 0;
		
		try {
			json.put("funcid", 10227);
			// createtime is read from the config key built from the user id plus 10228, the same
			// key loadDoctorPage writes.
			json.put("createtime", CommonUtils.getInfoConfigString(context, UserSession.getUserInfo().getUserid() + "10228"));
			String response = ConnectManager.postJson(context, ApiInterface.getURL(), json, true);
			if (response != null) {
				// The cache is cleared only once a reply arrives, so a failed request keeps the
				// old list. A parse error later in the loop, caught below as any Exception, leaves
				// the cache partly rebuilt.
				DoctorCache.getInstance().getDoctors().clear();
				DoctorCache.getInstance().getLookupMap().clear();
				
				JSONObject jsonObject = new JSONObject(response);
				JSONArray jsonArray = jsonObject.getJSONArray("records");
				JSONObject jsonDoctor;
				
				int len = jsonArray.length();
				for (int i = 0; i < len; i++) {
					jsonDoctor = jsonArray.getJSONObject(i);
					DoctorInfo doctor = new DoctorInfo();
					doctor.setDoctorname(jsonDoctor.getString("name"));
					doctor.setPicture(jsonDoctor.getString("picture"));
					doctor.setUserid(jsonDoctor.getString("userid"));
					doctor.setDatastatus(1);
					
					doctor.setUpdatetime(jsonDoctor.getString("createtime"));
					
					doctor.setRemark(jsonDoctor.getString("remark"));
					doctor.setDoctorpinyin(jsonDoctor.getString("pinyin"));
					
					// The sort letter is the first pinyin character, upper-cased. For example,
					// zhang gives Z, while an empty pinyin or a first character outside A to Z, as
					// in 3abc, gives #.
					String sortLetter = "";
					if (!TextUtils.isEmpty(doctor.getDoctorpinyin())) {
						sortLetter = doctor.getDoctorpinyin().substring(0, 1).toUpperCase(Locale.US);
					}
					if(sortLetter.matches("[A-Z]")){
						doctor.setSortLetters(sortLetter.toUpperCase(Locale.US));
					}else{
						doctor.setSortLetters("#");
					}
					
					doctor.setMobile(jsonDoctor.getString("mobile"));
					DoctorCache.getInstance().getDoctors().add(doctor);
					// Each letter is stored as both key and value, so the map ends up with one
					// entry per distinct sort letter present.
					DoctorCache.getInstance().getLookupMap().put(doctor.getSortLetters(), doctor.getSortLetters());
				}
				
				// request.num is read after the loop, so a reply without it throws after the cache
				// is already filled, and the method then returns 0.
				JSONObject request = jsonObject.getJSONObject("request");
				pageNum = request.getInt("num");
				
				//修改排序
				Collections.sort(DoctorCache.getInstance().getDoctors(), new SortLetterComparator());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pageNum;
	}
	
	/**获取绑定医生的列表页码*/
	public static synchronized int getDoctorPageNum(Context context) {
		JSONObject json = new JSONObject();
		int pageNum = 0;
		try {
			// Sends the same stored createtime as syncDoctorList but reads only request.num. A
			// result of 0 means no reply or a parse failure.
			json.put("funcid", 10228);
			json.put("createtime", CommonUtils.getInfoConfigString(context, UserSession.getUserInfo().getUserid() + "10228"));
			String response = ConnectManager.postJson(context, ApiInterface.getURL(), json, true);
			if (response != null) {
				JSONObject jsonObject = new JSONObject(response);
				JSONObject request = jsonObject.getJSONObject("request");
				pageNum = request.getInt("num");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return pageNum;
	}
	
	/**获取医生的二维码字符串*/
	public static synchronized String getDoctorQrString(Context context) {
		JSONObject json = new JSONObject();
		// Returns an empty string, not null, when there is no reply or when the first element
		// lacks qrstring.
		String result = "";
		try {
			json.put("funcid", 10222);
			String response = ConnectManager.postJsonDefault(context, ApiInterface.getURL(), json, true, true, false);
			if (response != null) {
				JSONArray jsonArray = new JSONArray(response);
				JSONObject jsonResult = jsonArray.getJSONObject(0);
				result = jsonResult.getString("qrstring");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/** 分页加载绑定医生，列表不足 page*20 条时返回true*/
	public static synchronized boolean loadDoctorPage(Context context, List<DoctorInfo> list, int page) {
		JSONObject json = new JSONObject();
		boolean result;
		try {
			json.put("funcid", 10224);
			json.put("page", page);
			result = true;
			String response = ConnectManager.postJson(context, ApiInterface.getURL(), json, true);
			if (response == null) {
				return false;
			}
			// Page 1 starts from an empty list; any other page appends to what the list already
			// holds.
			if (page == 1) {
				list.clear();
			}
			JSONObject jsonObject = new JSONObject(response);
			
			JSONArray jsonArray = jsonObject.getJSONArray("records");
			JSONObject jsonDoctor;
			
			int len = jsonArray.length();
			for (int i = 0; i < len; i++) {
				jsonDoctor = jsonArray.getJSONObject(i);
				DoctorInfo doctor = new DoctorInfo();
				doctor.setDoctorname(jsonDoctor.getString("name"));
				doctor.setPicture(jsonDoctor.getString("picture"));
				doctor.setUserid(jsonDoctor.getString("userid"));
				doctor.setRequeststatus(jsonDoctor.getInt("datastatus"));
				doctor.setDatastatus(jsonDoctor.getInt("datastatus"));
				
				doctor.setUpdatetime(jsonDoctor.getString("createtime"));
				
				list.add(doctor);
			}
			// The count covers the whole list, not only this page's records. For example, page 2
			// with 40 entries in the list gives 40 <= 40 and returns false, while 33 entries
			// leaves it true.
			if (page * 20 <= list.size()) {
				result = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure while reading the reply returns false, and records added before the
			// failure stay in the list.
			return false;
		}
		try {
			//按时间的修改时间排序
			Collections.sort(UserSession.getDoctorList(), new UpdateTimeComparator());
			
			// The first list entry's update time is saved under the user id plus 10228 for
			// syncDoctorList and getDoctorPageNum to send. An empty list makes get(0) throw, which
			// this catch absorbs without changing the result.
			CommonUtils.putInfoConfigString(context, UserSession.getUserInfo().getUserid() + "10228", list.get(0).getUpdatetime());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	/**查询指定医生的绑定关系*/
	public static synchronized int getRelationStatus(Context context, String otherUserId) {
		JSONObject json = new JSONObject();
		try {
			json.put("funcid", 10209);
			json.put("belonguserid", UserSession.getUserInfo().getUserid());
			json.put("bounduserid", otherUserId);
			String response = ConnectManager.postJson(context, ApiInterface.getURL(), json, true);
			// No reply, an empty reply or a JSONException all return -1. A flag missing from the
			// reply stays at -1.
			if (TextUtils.isEmpty(response)) {
				return -1;
			}
			JSONObject jsonResult = new JSONObject(response);
			int bindFlag1 = -1;
			if (jsonResult.has("relation1")) {
				bindFlag1 = jsonResult.optInt("relation1");
			}
			int bindFlag2 = -1;
			if (jsonResult.has("relation2")) {
				bindFlag2 = jsonResult.optInt("relation2");
			}
			// relation1/relation2 的组合映射为关系码
			if (bindFlag1 == 1 && bindFlag1 == bindFlag2) {
				return 1;
			}
			if (bindFlag1 == 1 && bindFlag2 == 0) {
				return 2;
			}
			if (bindFlag1 == 0 && bindFlag2 == 1) {
				return 0;
			}
			if (bindFlag1 == 0 && bindFlag1 == bindFlag2) {
				return 3;
			}
			if (bindFlag2 == -2 && bindFlag1 != -2) {
				return -2;
			}
			if (bindFlag2 != -2 && bindFlag1 == -2) {
				return -3;
			}
			
			return -4;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	/**绑定当前医生，别人绑定自己的医生(与bindDoctorForUserPair对应)*/
	public static synchronized boolean bindCurrentDoctor(Context context, String otherUserId) {
		// Sends the same pair as bindDoctor, with the current user as belonguserid, but under
		// funcid 10215 instead of 10216.
		return bindDoctorForUserPair(context, UserSession.getUserInfo().getUserid(), otherUserId);
	}
	public static synchronized boolean bindDoctorForUserPair(Context context, String belongUserId, String otherUserId) {
		boolean result = false;
		JSONObject json = new JSONObject();
		try {
			json.put("funcid", 10215);
			json.put("belonguserid", belongUserId);
			json.put("bounduserid", otherUserId);
			String response = ConnectManager.postJson(context, ApiInterface.getURL(), json, true);
			if (response != null) {
				result = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**修改详细的备注*/
	public static synchronized boolean updateDoctorRemark(Context context, String otherUserId, String remark) {
		boolean result = false;
		JSONObject json = new JSONObject();
		try {
			json.put("funcid", 10225);
			// The request carries only bounduserid and remark, with no belonguserid.
			json.put("bounduserid", otherUserId);
			json.put("remark", remark);
			String response = ConnectManager.postJson(context, ApiInterface.getURL(), json, true);
			if (response != null) {
				result = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	/**允许绑定*/
	public static synchronized boolean setDoctorFlag(Context context, String otherUserId) {
		boolean result = false;
		JSONObject json = new JSONObject();
		try {
			json.put("funcid", 10226);
			// Uses the same pair as unbindDoctor, under funcid 10226; success again means only a
			// non-null reply.
			json.put("belonguserid", UserSession.getUserInfo().getUserid());
			json.put("bounduserid", otherUserId);
			String response = ConnectManager.postJson(context, ApiInterface.getURL(), json, true);
			if (response != null) {
				result = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Orders doctors by their update-time strings through CommonUtils.isStartAfter, and
	 * loadDoctorPage sorts with it. Pairs where neither is after the other compare equal, and
	 * because Collections.sort is stable they keep their existing order.
	 */
	public static class UpdateTimeComparator implements Comparator<DoctorInfo> { 
		@Override
		public int compare(DoctorInfo o1, DoctorInfo o2) {
			// Returns 1 when isStartAfter holds for o1 against o2, -1 when it holds for o2 against
			// o1, otherwise 0.
			if (CommonUtils.isStartAfter(o1.getUpdatetime(), o2.getUpdatetime())) {
				return 1;
			}
			if (CommonUtils.isStartAfter(o2.getUpdatetime(), o1.getUpdatetime())) {
				return -1;
			}
			return 0;
		}
		
	}
	
}
