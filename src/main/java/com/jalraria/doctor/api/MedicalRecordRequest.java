/*
 * Sends treatment-record operations to the clinic server as JSON posts through ConnectManager.
 * Each method builds a request with a numeric funcid and a clinic id, usually the current clinic
 * from UserSession. Success means only that the response is non-null. Every method catches
 * JSONException and returns false or whatever it has filled so far. saveRecord flattens a
 * DisposeRecord's per-tooth solutions and prescriptions into one "handle" array plus an image
 * array. downloadRecords and the three ICD flag methods pass raw responses to DisposeCache for
 * parsing, and uploadRecord removes the local upload-queue entry after a successful post.
 */
package com.jalraria.doctor.api;

import android.content.Context;
import android.text.TextUtils;

import com.jalraria.doctor.app.basedata.ApiInterface;
import com.jalraria.doctor.app.bean.C1_CustomerImgBean;
import com.jalraria.doctor.app.bean.Dispose;
import com.jalraria.doctor.app.bean.DisposeRecord;
import com.jalraria.doctor.app.bean.DoctorInfo;
import com.jalraria.doctor.app.bean.IcdItem;
import com.jalraria.doctor.app.bean.Prescription;
import com.jalraria.doctor.app.bean.RecodTagBean;
import com.jalraria.doctor.app.bean.Solution;
import com.jalraria.doctor.app.bean.Tooth;
import com.jalraria.doctor.app.dao.DisposeCache;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.sql.DBHelper;
import com.jalraria.doctor.net.ConnectManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MedicalRecordRequest {
	/**
	 * Used for every ConnectManager call and for DBHelper.getInstance, so it must stay valid while
	 * this object makes requests.
	 */
	private Context context;
	public MedicalRecordRequest(Context context) {
		this.context = context;
	}

	/**
	 * Posts funcid 3555 with only the record header (study identity, visit status, doctor, date)
	 * and an empty recordidentity; no handle or image arrays are sent. UserSession must have a
	 * current clinic, and the record's doctor must not be null.
	 */
	public boolean uploadRecord(String customerid, DisposeRecord dispose) {
		String currentClinicid = UserSession.getCurrentClinic()
				.getClinicid();
		JSONObject jsonRequest = new JSONObject();
		boolean result = false;
		try {
			jsonRequest.put("funcid", 3555);
			jsonRequest.put("clinicid", currentClinicid);
			jsonRequest.put("customerid", customerid);
			jsonRequest.put("recordidentity", "");
			jsonRequest.put("studyidentity", dispose.getIdentity());
			jsonRequest.put("isfirstvisit", dispose.getTreatStatus());
			jsonRequest.put("doctorid", dispose.getDoctor().getDoctorid());
			jsonRequest.put("doctorname", dispose.getDoctor().getDoctorname());
			jsonRequest.put("examdate", dispose.getDate());
			String response = ConnectManager.postJson(context,
					ApiInterface.getURL(), jsonRequest,true);
			// The queue entry, keyed by clinic, customer, type 2 and study identity, is removed
			// only after a non-null response; a null response leaves it in place and returns
			// false.
			if (response != null) {
				result = true;
				// SQLite: delete record in upload queue
				DBHelper.getInstance(context).deleteUploadItem(currentClinicid, customerid, 2, dispose.getIdentity());
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		return result;
	}
	
	/**
	 * Posts funcid 3548 for one study identity and reports true for any non-null response; nothing
	 * local is changed.
	 */
	public boolean deleteStudy(String studyIdentity) {
		String currentClinicid = UserSession.getCurrentClinic()
				.getClinicid();
		JSONObject jsonRequest = new JSONObject();
		boolean result = false;
		try {
			jsonRequest.put("funcid", 3548);
			jsonRequest.put("clinicid", currentClinicid);
			jsonRequest.put("studyidentity", studyIdentity);
			String response = ConnectManager.postJson(context,
					ApiInterface.getURL(), jsonRequest,true);
			if (response != null) {
				result = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	// 保存诊疗单
	public boolean saveRecord(String customerid,
			DisposeRecord disposeRecord) {
		// Builds one funcid 3555 request from the whole record. It sends header fields, a handle
		// array with one item per tooth solution and then one per prescription, and an image array
		// or a deleteall flag. On success it may write the server's study identity back into
		// disposeRecord.
		String currentClinicid = UserSession.getCurrentClinic()
				.getClinicid();
		JSONObject jsonRequest = new JSONObject();
		boolean result = false;
		try {
			jsonRequest.put("funcid", 3555);

			jsonRequest.put("clinicid", currentClinicid);
			jsonRequest.put("customerid", customerid);
			
			// handlediagnoses is sent only for flagship clinics; for other clinics the key is
			// absent.
			if(UserSession.getCurrentClinic().isFlagshipVersion()) {
				jsonRequest.put("handlediagnoses", disposeRecord.getHandlediagnoses());
			}
			String recoder = disposeRecord.getCounselor();
			String scheduleidentity = disposeRecord.getScheduleidentity();
			
			jsonRequest.put("isfirstvisit", disposeRecord.getTreatStatus());
			jsonRequest.put("doctorid", disposeRecord.getDoctor()
					.getDoctorid());
			jsonRequest.put("doctorname", disposeRecord.getDoctor()
					.getDoctorname());
			jsonRequest.put("examdate", disposeRecord.getDate());
			
			jsonRequest.put("expectdocname", disposeRecord.getExpectdocname());
			jsonRequest.put("expectdocid", disposeRecord.getExpectdocid());
			// Counselor and schedule identity are added only when non-empty, so the request then
			// has no such key instead of an empty string.
			if (!TextUtils.isEmpty(recoder)) {
				jsonRequest.put("counselor", recoder);
			}
			if (!TextUtils.isEmpty(scheduleidentity)) {
				jsonRequest.put("scheduleidentity", scheduleidentity);
			}
			
			String identity = disposeRecord.getIdentity();
			// A record that was never saved has no identity, so studyidentity is left out and the
			// response's first record is read for the new one further down.
			if (!TextUtils.isEmpty(identity)) {
				jsonRequest.put("studyidentity", identity);
			}
			
			// 传递handle数据
			JSONArray handleList = new JSONArray();
			// The array is attached before it is filled; the JSONObject holds the same array, so
			// items added later are part of the request.
			jsonRequest.put("handle", handleList);
			String recordidentity = disposeRecord.getRecording().getIdentity();
			// A null recording identity is sent as an empty string.
			jsonRequest.put("recordidentity", recordidentity == null ? ""
					: recordidentity);
			ArrayList<Tooth> teeths = disposeRecord.getTeeth();
			int teethCount = teeths.size();
			ArrayList<Prescription> prescriptions = disposeRecord
					.getPrescriptions();
			int chufaCount = prescriptions.size();
			// 不是专业版
			if (UserSession.getCurrentClinic().getIsprofessional() == 0) {
				if (teethCount == 0 && chufaCount == 0) {
					String amounttypelist = UserSession.getCurrentClinic()
							.getAmounttypelist();
					// The fee type is the entry of the clinic's semicolon-separated amount type
					// list that equals "其他" once spaces are removed, kept with its own spacing.
					// For example, "检查;其 他" yields "其 他". With no such entry it stays "其他".
					String[] types = TextUtils.split(amounttypelist, ";");
					String typetemp = "其他";
					for (int i = 0; i < types.length; i++) {
						if (types[i].replaceAll(" ", "").equals("其他")) {
							typetemp = types[i];
							break;
						}
					}
					String teeth ="";
					double price = 0;
					int counts = 1;
					int datastatus = 1;
					Solution fanst = new Solution();
					fanst.setTeeth(teeth);
					fanst.setName(typetemp);
					fanst.setFeeType(typetemp);
					fanst.setType(0);
					fanst.setPrice(price);
					fanst.setCounts(counts);
					fanst.setDatastatus(datastatus);
					Tooth tooth = new Tooth();
					ArrayList<Solution> solutions = tooth.getSolutions();
					solutions.add(fanst);
					teeths.add(tooth);
					// teethCount was taken before the placeholder was added, and the loop below
					// uses this count rather than teeths.size(), so it must be set to 1 here.
					teethCount = 1;
				}
			}
			// Each solution becomes a handle item with handletype 0. bhrowno is the solution's
			// index within its tooth, so it restarts at 0 for every tooth.
			for (int toothIndex = 0; toothIndex < teethCount; toothIndex++) {
				Tooth tooth = teeths.get(toothIndex);
				ArrayList<Solution> solutions = tooth.getSolutions();
				int solutionSize = solutions.size();

				for (int solutionIndex = 0; solutionIndex < solutionSize; solutionIndex++) {
					Dispose solution = solutions.get(solutionIndex);
					JSONObject handleItem = new JSONObject();
					handleList.put(handleItem);
					handleItem.put("handleidentity", solution.getIdentity());
					// The template link is sent only when the solution has a non-empty template
					// id.
					if (!TextUtils.isEmpty(solution.getTemplateId())) {
						handleItem.put("bhhandlesetidentity", solution.getTemplateId());
					}
					handleItem.put("handletype", 0); // 治疗项目
					handleItem.put("bhrowno", solutionIndex);// 网络请求提交编号
					handleItem.put("bhbilltype", 0);// 收费标记
					handleItem.put("billfeetype", solution.getFeeType()); // 营收分类
					// The fee is computed here as count times unit price; for example, 2 × 30.0
					// gives 60.0. Prescriptions below send getMoney() instead.
					handleItem.put("fee", solution.getCounts() * solution
							.getPrice());// 金额（营收）
					handleItem.put("unitprice", solution.getPrice());
					handleItem.put("billnumber", solution.getCounts());
					handleItem.put("name", solution.getName()); // 名称
					handleItem.put("bhuom", solution.getUnit()); // 单位
					handleItem.put("remark", solution.getRemarks());
					handleItem.put("datastatus", solution.getDatastatus());
					handleItem.put("bhcalbyvip", solution.getCalbyvip());

					DoctorInfo doctor = solution.getDoctor();// 主管医师
					// Doctor, nurse and assistant ids and names are each sent only when non-empty.
					// getDoctor, getNurse and getAssitant must return non-null objects.
					if (!TextUtils.isEmpty(doctor.getDoctorid())) {
						handleItem.put("bhdoctidentity", doctor.getDoctorid());
					}
					if (!TextUtils.isEmpty(doctor.getDoctorname())) {
						handleItem.put("bhdoct", doctor.getDoctorname());
					}

					DoctorInfo nurse = solution.getNurse();// 护士
					if (!TextUtils.isEmpty(nurse.getDoctorid())) {
						handleItem.put("bhnurseid", nurse.getDoctorid());
					}
					if (!TextUtils.isEmpty(nurse.getDoctorname())) {
						handleItem.put("bhnurse", nurse.getDoctorname());
					}

					DoctorInfo assistant = solution.getAssitant();// 助手
					if (!TextUtils.isEmpty(assistant.getDoctorid())) {
						handleItem.put("assistantidentity",
								assistant.getDoctorid());
					}
					if (!TextUtils.isEmpty(assistant.getDoctorname())) {
						handleItem.put("assistant",
								assistant.getDoctorname());
					}
					// The first digit of each tooth token picks the quadrant and the rest is the
					// position. A single token such as "23" gives rt "3" and empty lt, rb and lb.
					// A first digit outside 1–4 adds none of the four keys, and an empty string
					// sends all four empty. getTeeth must not be null, and a non-digit first
					// character throws NumberFormatException, which the JSONException catch does
					// not handle.
					String toothnumbers = solution.getTeeth().trim();
					if (TextUtils.isEmpty(toothnumbers)
							|| !toothnumbers.contains(",")) {
						if (!TextUtils.isEmpty(toothnumbers)) {
							int qudrant = Integer.valueOf(toothnumbers
									.substring(0, 1));
							String currentnumbers = toothnumbers.substring(1,
									toothnumbers.length());
							switch (qudrant) {
							case 1:
								handleItem.put("lt", currentnumbers);
								handleItem.put("rt", "");
								handleItem.put("rb", "");
								handleItem.put("lb", "");
								break;
							case 2:
								handleItem.put("rt", currentnumbers);
								handleItem.put("lt", "");
								handleItem.put("rb", "");
								handleItem.put("lb", "");
								break;
							case 3:
								handleItem.put("rb", currentnumbers);
								handleItem.put("lt", "");
								handleItem.put("rt", "");
								handleItem.put("lb", "");
								break;
							case 4:
								handleItem.put("lb", currentnumbers);
								handleItem.put("lt", "");
								handleItem.put("rt", "");
								handleItem.put("rb", "");
								break;
							default:
								break;
							}
						} else {
							handleItem.put("lt", "");
							handleItem.put("rt", "");
							handleItem.put("rb", "");
							handleItem.put("lb", "");
						}
					} else {
						// Each comma token adds its digits after the first to that quadrant's
						// buffer, with no separator. For example, "11,12,23" gives lt "12", rt "3"
						// and empty rb and lb. Empty tokens, such as those from a trailing comma,
						// are skipped.
						String[] numbers = TextUtils.split(toothnumbers,",");
						StringBuffer lt = new StringBuffer();
						StringBuffer rt = new StringBuffer();
						StringBuffer rb = new StringBuffer();
						StringBuffer lb = new StringBuffer();
						if (numbers != null) {
							for (String str : numbers) {
								if (TextUtils.isEmpty(str)) {
									continue;
								}
								if (TextUtils.isEmpty(str.substring(0, 1))) {
									continue;
								}
								int start = Integer.valueOf(str.substring(0, 1));
								switch (start) {
								case 1:
									lt.append(str.substring(1, str.length()));
									break;
								case 2:
									rt.append(str.substring(1, str.length()));
									break;
								case 3:
									rb.append(str.substring(1, str.length()));
									break;
								case 4:
									lb.append(str.substring(1, str.length()));
									break;
								default:
									break;
								}
							}
							handleItem.put("lt", lt);
							handleItem.put("lb", lb);
							handleItem.put("rt", rt);
							handleItem.put("rb", rb);
						}
					}

				}
			}
			// Prescriptions follow all tooth solutions in the same array, with handletype 1 and
			// their own bhrowno counter starting at 0.
			for (int j = 0; j < chufaCount; j++) {
				Prescription chufaString = prescriptions.get(j);
				JSONObject handleItem = new JSONObject();
				handleList.put(handleItem);
				handleItem.put("handleidentity", chufaString.getIdentity());
				handleItem.put("handletype", 1); // 处方
				handleItem.put("bhrowno", j);// 网络请求提交编号
				handleItem.put("bhbilltype", 0);// 收费标记
				handleItem.put("billfeetype", chufaString.getFeeType()); // 营收分类
				handleItem.put("fee", chufaString.getMoney());// 金额（营收）
				handleItem.put("unitprice", chufaString.getPrice());
				handleItem.put("billnumber", chufaString.getCounts());
				handleItem.put("name", chufaString.getName()); // 名称
				handleItem.put("bhuom", chufaString.getUnit()); // 单位
				handleItem.put("remark", chufaString.getRemarks());
				handleItem.put("datastatus", chufaString.getDatastatus());
				handleItem.put("bhcalbyvip", chufaString.getCalbyvip());
			}
			
			List<C1_CustomerImgBean> imgs = disposeRecord.getImglist();
			int imgCount = imgs.size();
			// Each image's displayorder is reset to its list position before serializing, so the
			// sent order matches the list. An empty list sends deleteall 1 and no "image" key.
			if (imgCount > 0) {
				JSONArray imageList = new JSONArray();
				for (int j = 0; j < imgCount; j++) {
					C1_CustomerImgBean img = imgs.get(j);
					img.displayorder = j;
					imageList.put(img.toInformendConsentJson());
				}
				jsonRequest.put("image", imageList);
			} else {
				jsonRequest.put("deleteall", 1);
			}

			String response = ConnectManager.postJson(context,
					ApiInterface.getURL(), jsonRequest, true);
			// 成功，更新诊疗单id
			if (response != null) {
				result = true;
				// 本地创建诊疗单时，从服务器返回studyidentity
				if (TextUtils.isEmpty(disposeRecord.getIdentity())) {
					// The first record's studyidentity is stored on disposeRecord, so later saves
					// send it. An empty records array returns true without an identity. A missing
					// "records" or "studyidentity" key throws JSONException and returns false even
					// though the post went through.
					JSONObject jsonData = new JSONObject(response);
					JSONArray records = jsonData.getJSONArray("records");
					if (records.length() == 0) {
						return true;
					}
					result = true;
					String studyIdentity = records.getJSONObject(0).getString(
							"studyidentity");
					disposeRecord.setIdentity(studyIdentity);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		return result;
	}
	
	// 下载诊疗单
	public synchronized boolean downloadRecords(String clinicId, String customerId, String billIdentity, List<DisposeRecord> outputRecords, boolean needClear, boolean isSync) {
		// The method is synchronized on this instance, so overlapping downloads through one object
		// run one at a time. isnew 1 is sent only for professional clinics, and billidentity only
		// when given. The caller's list is cleared only after a non-null response and only when
		// needClear is set, so a failed download leaves it untouched. The method returns true
		// whenever a response arrives, and DisposeCache.parseDisposeRecords2 fills the list.
		JSONObject jsonRequest = new JSONObject();
		try {
			jsonRequest.put("funcid", 800920);

			jsonRequest.put("clinicid", clinicId);
			jsonRequest.put("customerid", customerId);
			
			if(UserSession.getCurrentClinic().getIsprofessional()==1){
				jsonRequest.put("isnew", 1);
			}
			if(!TextUtils.isEmpty(billIdentity)){
				jsonRequest.put("billidentity", billIdentity);
			}
			
			String response = ConnectManager.postJsonToServer(context,
					jsonRequest, true, 3);
			// 成功，解析数据
			if (response != null) {
				if (needClear) {
					outputRecords.clear();
				}
				DisposeCache.getInstance().parseDisposeRecords2(response, outputRecords, context, clinicId, customerId, isSync);
				return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * 获取icd列表
	 */
	public ArrayList<IcdItem> getIcdItems(){
		// The capacity of 10 is only an initial size. A null or empty response, a missing
		// "records" key or a JSONException yields an empty list or the items added before the
		// error.
		ArrayList<IcdItem> itemList = new ArrayList<IcdItem>(10);
		JSONObject jsonRequest = new JSONObject();
		try {
			jsonRequest.put("funcid", 6020);
			jsonRequest.put("clinicid", UserSession.getCurrentClinic().getClinicid());
			
			String url = ApiInterface.getURL();
			String response=ConnectManager.postJsonDefault(context, url, jsonRequest,false, true, true);
			if(!TextUtils.isEmpty(response)){
				JSONObject jsonObject=new JSONObject(response);
				if(jsonObject.has("records")){
					JSONArray jsonArray=jsonObject.optJSONArray("records");
					int count=jsonArray.length();
					for(int i=0;i<count;i++){
						JSONObject jsonPeople=jsonArray.optJSONObject(i);
						IcdItem item = new IcdItem();
						item.fromJson(jsonPeople);
						itemList.add(item);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return itemList;
	}
	
	/**
	 * 获取编辑锁以及开关
	 */
	public HashMap<String, Object> getEmrLockInfo(String clinicId) {
		// The map may hold "icdstatus" as an Integer and "unlocktime" as a Long, each only when
		// the response has the matching key. A null response returns an empty map.
		HashMap<String, Object> infoMap = new HashMap<String, Object>();
		JSONObject jsonRequest = new JSONObject();

		try {
			jsonRequest.put("funcid", 6019);
			jsonRequest.put("clinicid", clinicId);

			// 发送数据
			String url = ApiInterface.getURL();
			String response = ConnectManager.postJsonDefault(context, url, jsonRequest,false, true, true);
			if (response == null) {
				return infoMap;
			}

			JSONObject jsonObj = new JSONObject(response);
			if (jsonObj.has("icdstatus")) {
				infoMap.put("icdstatus", jsonObj.optInt("icdstatus"));
			}

			if (jsonObj.has("emrlocktime")) {
				// An empty emrlocktime is stored as unlocktime -1L instead of a computed time.
				if (jsonObj.optString("emrlocktime").equals("")) {
					infoMap.put("unlocktime", -1l);
				} else {
					int hours = jsonObj.optInt("emrlocktime");

					long querytime = 0;
					if (jsonObj.has("querytime")) {
						// querytime is parsed in the device's default time zone. If it is missing
						// or fails to parse, the value stays 0 and the device clock is used
						// instead.
						SimpleDateFormat format = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss");
						try {
							Date date = format.parse(jsonObj
									.optString("querytime"));
							querytime = date.getTime();
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
					if (querytime <= 0) {
						querytime = new Date().getTime();
					}
					// The 60L makes the product a long. For example, hours 2 subtracts 7,200,000
					// ms, so querytime 10,000,000,000 gives unlocktime 9,992,800,000.
					long unlocktime = querytime - hours * 60L * 60 * 1000;
					infoMap.put("unlocktime", unlocktime); // 可编辑时间
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return infoMap;
	}
	
	/**
	 * setIcdFlagOn, setIcdFlagOff and setIcdFlagPending all post funcid 3549 and differ only in
	 * flag (1, 0, 2). Each passes a non-null response to a different DisposeCache parser:
	 * prescription templates, solution groups or template groups.
	 */
	public boolean setIcdFlagOn() {
		String currentClinicid = UserSession.getCurrentClinic()
				.getClinicid();
		JSONObject jsonRequest = new JSONObject();
		boolean result = false;
		try {
			jsonRequest.put("funcid", 3549);
			jsonRequest.put("clinicid", currentClinicid);
			jsonRequest.put("flag", 1);

			String response = ConnectManager.postJson(context,
					ApiInterface.getURL(), jsonRequest,true);
			if (response != null) {
				result = true;
				DisposeCache.getInstance().parsePrescriptionTemplate2(response);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		return result;
	}
	
	public ArrayList<RecodTagBean> getRecodTags(int type, String clinicId) {
		ArrayList<RecodTagBean> itemList = new ArrayList<RecodTagBean>(10);
		JSONObject jsonRequest = new JSONObject();
		try {
			
			jsonRequest.put("funcid", 10003);
			// Type 2 requests "medical"; any other value requests "impressiontype".
			jsonRequest.put("type",type==2?"medical":"impressiontype");
			jsonRequest.put("clinicid", clinicId);

			// Unlike the other methods, this one posts to the charging URL rather than the main
			// API URL.
			String url = ApiInterface.getChargingURL();
			String response = ConnectManager.postJsonDefault(context, url,
					jsonRequest, false, true, true);
			if (!TextUtils.isEmpty(response)) {
				JSONObject jsonObject = new JSONObject(response);
				if (jsonObject.has("records")) {
					JSONArray jsonArray = jsonObject.optJSONArray("records");
					if (jsonArray != null) {
						int count = jsonArray.length();
						for (int i = 0; i < count; i++) {
							JSONObject jsonPeople = jsonArray.optJSONObject(i);
							RecodTagBean item = new RecodTagBean();
							item.fromJson(jsonPeople);
							itemList.add(item);
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return itemList;

	}
	
	public boolean setIcdFlagOff() {
		String currentClinicid = UserSession.getCurrentClinic()
				.getClinicid();
		JSONObject jsonRequest = new JSONObject();
		boolean result = false;
		try {
			jsonRequest.put("funcid", 3549);
			jsonRequest.put("clinicid", currentClinicid);
			jsonRequest.put("flag", 0);

			String response = ConnectManager.postJson(context,
					ApiInterface.getURL(), jsonRequest,true);
			if (response != null) {
				result = true;
				DisposeCache.getInstance().parseSolutionGroups(response);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		return result;
	}
	
	public boolean setIcdFlagPending() {
		String currentClinicid = UserSession.getCurrentClinic()
				.getClinicid();
		JSONObject jsonRequest = new JSONObject();
		boolean result = false;
		try {
			jsonRequest.put("funcid", 3549);
			jsonRequest.put("clinicid", currentClinicid);
			jsonRequest.put("flag", 2);

			String response = ConnectManager.postJson(context,
					ApiInterface.getURL(), jsonRequest,true);
			if (response != null) {
				result = true;
				DisposeCache.getInstance().parseTemplateGroups(response);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		return result;
	}
	
	/**
	 * Map keys are ignored and only the values are sent. HashMap iteration order is unspecified,
	 * so the handleset array order can vary between calls. A JSONException leaves result false.
	 */
	public boolean uploadHandleSets(HashMap<String, Prescription> templateMap) {
		String currentClinicid = UserSession.getCurrentClinic()
				.getClinicid();
		JSONObject jsonRequest = new JSONObject();
		boolean result = false;
		try {
			jsonRequest.put("funcid", 3547);

			jsonRequest.put("clinicid", currentClinicid);

			// 传递handle数据
			JSONArray handleList = new JSONArray();
			jsonRequest.put("handleset", handleList);
			for (Map.Entry<String, Prescription> entry : templateMap.entrySet()) {
				Prescription chufaString = entry.getValue();
				JSONObject handleItem = new JSONObject();
				handleList.put(handleItem);

				handleItem.put("handlesetguid", chufaString.getIdentity());
				handleItem.put("handlename", chufaString.getName());
				handleItem.put("handleprice", chufaString.getPrice());
				handleItem.put("uom", chufaString.getUnit()); // 单位
				handleItem.put("remark", chufaString.getRemarks());
				handleItem.put("datastatus", chufaString.getDatastatus());
			}

			String response = ConnectManager.postJson(context,
					ApiInterface.getURL(), jsonRequest,true);
			if (response != null) {
				result = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
}
