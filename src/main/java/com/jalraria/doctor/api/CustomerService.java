/*
 * Builds customer, dictionary, visit-template and QR-code requests as JSON and posts them through
 * ConnectManager, treating a null reply as failure. Static methods send role and user-type
 * bindings and turn nested dictionary JSON into a three-level SourceBean tree, recording ids in
 * the shared static selectedDictionaryIds. Instance methods that load data store it in fields
 * (customer, url, qrUrl, visitTemps, headImageUrl), so the matching load call must run before its
 * getter is read. Most instance methods are synchronized, so on one instance those calls run one
 * at a time, network call included.
 */
package com.jalraria.doctor.api;

import android.content.Context;
import android.text.TextUtils;

import com.jalraria.doctor.app.bean.CustomerBean;
import com.jalraria.doctor.app.basedata.ApiInterface;
import com.jalraria.doctor.app.bean.C3_VisitTempBean;
import com.jalraria.doctor.app.bean.SourceBean;
import com.jalraria.doctor.app.bean.SourceItem1;
import com.jalraria.doctor.app.bean.SourceItem2;
import com.jalraria.doctor.app.callinterface.UploadProgressListener;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.net.ConnectManager;
import com.jalraria.doctor.net.ProgressMultipartEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerService {

	/**
	 * Filled in place by loadFloatCustomer; getCustomer returns this same instance rather than a
	 * new one per load.
	 */
	private CustomerBean customer = new CustomerBean();
	/**
	 * Set to the upload reply by uploadHeadImage, and reset to empty at the start of each upload.
	 */
	public String headImageUrl;
	/**
	 * url and qrUrl hold the values from the last record that loadQrUrls read.
	 */
	private String url;
	private String qrUrl;

	/**
	 * Shared by all instances and threads. Each parseSources call resets it to two empty strings,
	 * then [0] ends as the last second-level dictionaryid seen and [1] as the last third-level
	 * one.
	 */
	public static String[] selectedDictionaryIds;

	/**
	 * Each top-level element becomes a SourceBean of type 1, its child entries become SourceItem1
	 * of type 2, and their child entries SourceItem2 of type 3, all marked unselected. Example:
	 * [{dictionaryname:"A", child:[{dictionaryid:"5", child:[{dictionaryid:"9"}]}]}] gives one
	 * SourceBean "A" holding one item1 with id 5, which holds one item2 with id 9, and leaves
	 * selectedDictionaryIds as {"5","9"}. A non-object element throws JSONException to the caller.
	 */
	public static ArrayList<SourceBean> parseSources(JSONArray jsonArray)
			throws JSONException {
		// 初始化
		selectedDictionaryIds = new String[] { "", "" };
		// The reset runs before this check, so even a null array clears the shared ids.
		if (jsonArray == null) {
			return null;
		}
		ArrayList<SourceBean> resultList = new ArrayList<SourceBean>();
		for (int i = 0; i < jsonArray.length(); i++) {
			SourceBean source = new SourceBean();
			ArrayList<SourceItem1> items1 = new ArrayList<SourceItem1>();
			source.setSelected(false); // 默认未选中
			source.setSourceType(1);
			// Defaults to empty, so a top-level entry with no dictionaryname still gets a non-null
			// name.
			source.setDictionaryname(""); // 一级
			JSONObject next = jsonArray.getJSONObject(i);
			if (next.has("dictionaryname")) {
				source.setDictionaryname(next.getString("dictionaryname"));
			}
			// Without a child key, setSourceItem1s is never called for this SourceBean.
			if (next.has("child")) {
				JSONArray child1 = next.getJSONArray("child");
				for (int j = 0; j < child1.length(); j++) {
					ArrayList<SourceItem2> items2 = new ArrayList<SourceItem2>();
					SourceItem1 sourceItem1 = new SourceItem1();
					sourceItem1.setSelected(false); // 默认未选中
					sourceItem1.setSourceType(2);
					JSONObject next1 = child1.getJSONObject(j);
					if (next1.has("dictionaryid")) {
						sourceItem1.setDictionaryid(next1
								.getString("dictionaryid")); // 二级id
						// Every second-level entry with an id overwrites this slot, so only the
						// last one remains.
						selectedDictionaryIds[0] = sourceItem1.getDictionaryid();
					}
					if (next1.has("dictionaryname")) {
						sourceItem1
								.setDictionaryname(next1
										.getString("dictionaryname")); // 二级名称
					}
					// The item is added before its children are parsed; setSourceItem2s later
					// fills this same object.
					items1.add(sourceItem1);
					if (next1.has("child")) {
						JSONArray child2 = next1.getJSONArray("child");
						for (int k = 0; k < child2.length(); k++) {
							SourceItem2 sourceItem2 = new SourceItem2();
							sourceItem2.setSelected(false); // 默认未选中
							sourceItem2.setSourceType(3);
							JSONObject next2 = child2.getJSONObject(k);
							if (next2.has("dictionaryid")) {
								sourceItem2
										.setDictionaryid(next2
												.getString("dictionaryid")); // 三级来源id
								selectedDictionaryIds[1] = sourceItem2.getDictionaryid();
							}
							if (next2.has("dictionaryname")) {
								sourceItem2
										.setDictionaryname(next2
												.getString("dictionaryname")); //三级来源
							}
							items2.add(sourceItem2);
						}
						sourceItem1.setSourceItem2s(items2);
					}
				}
				source.setSourceItem1s(items1);
			}
			resultList.add(source);
		}
		return resultList;
	}

	/**
	 * Sends funcid 1907 with roleid fixed at 4. Any non-null reply counts as success whatever its
	 * content, and a JSONException while building the request is swallowed and gives false.
	 */
	public static boolean bindRole(Context context, String kuserid,
			String clinicid, String openid) {
		boolean flag = false;
		try {
			JSONObject json = new JSONObject();
			json.put("funcid", 1907);
			json.put("clinicid", clinicid);// 诊所ID
			json.put("kuserid", kuserid);// 医疗人员ID
			json.put("roleid", 4);// 角色ID
			json.put("openid", openid);
			String strResult = ConnectManager.postJson(context,
					ApiInterface.getURL(), json, true);
			if (strResult != null) {
				flag = true;
			}
		} catch (JSONException e) {
		}
		return flag;
	}

	/**
	 * Same shape as bindRole, but posts funcid 1909 with a fixed usertype of 4.
	 */
	public static boolean bindUserType(Context context, String kuserid,
			String clinicid, String openid) {
		boolean flag = false;
		try {
			JSONObject json = new JSONObject();
			json.put("funcid", 1909);
			json.put("clinicid", clinicid);// 诊所ID
			json.put("kuserid", kuserid);// 医疗人员ID
			json.put("usertype", 4);// 用户类型
			json.put("openid", openid);
			String strResult = ConnectManager.postJson(context,
					ApiInterface.getURL(), json, true);
			if (strResult != null) {
				flag = true;
			}
		} catch (JSONException e) {
		}
		return flag;
	}

	/**
	 * 只传图片
	 */
	public boolean uploadPicture(Context context, String cid, String clinicid,
			String picture) {
		// Sends only the ids and picture under funcid 800923, the funcid that saveCustomer,
		// updateRemark and updatePatGroup also use. Unlike those methods, this one is not
		// synchronized.
		JSONObject json = new JSONObject();
		boolean flag = false;
		try {
			json.put("funcid", 800923);
			json.put("customerid", cid);// 客户标识。
			json.put("clinicid", clinicid);// 诊所ID
			json.put("picture", picture);// 图片地址
			String strResult = ConnectManager.postJsonToServer(context, json,
					true, 3);
			if (strResult != null) {
				flag = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * 保存客户
	 */
	public synchronized boolean saveCustomer(Context context,
			CustomerBean customerBean) {
		// Each getter result is copied to a local, and only non-empty values go into the request.
		// Blank fields are left out rather than sent as empty strings, so a customer with no
		// customerid sends no customerid key.
		String customerid = customerBean.getCustomerid();
		String clinicid = customerBean.getClinicuniqueid();
		String name = customerBean.getName();
		String picture = customerBean.getPicture();
		String phone = customerBean.getPhone();
		String phonevestee = customerBean.getPhonevestee();
		String phone1 = customerBean.getPhone1();
		String phonevestee1 = customerBean.getPhonevestee1();
		String sex = customerBean.getSex();
		String age = customerBean.getAge();
		String birthday = customerBean.getBirthday();
		String birthday1 = customerBean.getBirthday1();
		String address = customerBean.getAddress();
		String allergichistory = customerBean.getAllergichistory();
		String diseasehistory = customerBean.getDiseasehistory();
		String treatment = customerBean.getTreatment();
		String remark = customerBean.getRemark();
		String comefrom = customerBean.getComefrom();
		JSONObject json = new JSONObject();
		try {
			json.put("funcid", 800923);
			if (!TextUtils.isEmpty(customerid)) {
				json.put("customerid", customerid);// 客户标识。
			}
			if (!TextUtils.isEmpty(clinicid)) {
				json.put("clinicid", clinicid);// 诊所ID
			}
			if (!TextUtils.isEmpty(picture)) {
				json.put("picture", picture);// 图片地址
			}
			if (!TextUtils.isEmpty(name)) {
				json.put("name", name);// 输入客户名字。
			}
			if (!TextUtils.isEmpty(phone)) {
				json.put("phone", phone);// 输入客户电话号码。
			}
			if (!TextUtils.isEmpty(phonevestee)) {
				json.put("phonevestee", phonevestee);
			}
			if (!TextUtils.isEmpty(phone1)) {
				json.put("phone1", phone1);// 第二联系方式。
			}
			if (!TextUtils.isEmpty(phonevestee1)) {
				json.put("phonevestee1", phonevestee1);
			}

			if (!TextUtils.isEmpty(sex)) {
				json.put("sex", sex);// 性别
			}
			if (!TextUtils.isEmpty(age)) {
				json.put("age", age);// 年龄
			}
			if (!TextUtils.isEmpty(birthday)) {
				json.put("birthday", birthday);// 生日
			}
			if (!TextUtils.isEmpty(address)) {
				json.put("address", address);// 地址
			}
			if (!TextUtils.isEmpty(allergichistory)) {
				json.put("allergichistory", allergichistory);// 过敏史
			}
			if (!TextUtils.isEmpty(diseasehistory)) {
				json.put("diseasehistory", diseasehistory);// 病史
			}
			if (!TextUtils.isEmpty(treatment)) {
				json.put("treatment", treatment);// 疗程
			}
			if (!TextUtils.isEmpty(remark)) {
				json.put("remark", remark);// 备注
			}
			if (!TextUtils.isEmpty(comefrom)) {
				json.put("comefrom", comefrom);// 客户来源
			}
			if (!TextUtils.isEmpty(birthday1)) {
				json.put("birthday1", birthday1);
			}

			// The reply body is not inspected; any non-null result is taken as success.
			String strResult = ConnectManager.postJsonToServer(context, json,
					true, 3);

			if (strResult != null) {

				return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 更新客户备注
	 */
	public synchronized boolean updateRemark(Context context,
			CustomerBean customerBean, String remark) {
		// Unlike saveCustomer, the three values are put without checks. JSONObject.put with a null
		// value removes the key, so a null remark sends no remark key.
		String customerid = customerBean.getCustomerid();
		String clinicid = customerBean.getClinicuniqueid();
		JSONObject json = new JSONObject();
		boolean flag = false;
		try {
			json.put("funcid", 800923);
			json.put("customerid", customerid);// 客户标识。
			json.put("clinicid", clinicid);// 诊所ID
			json.put("remark", remark);// 备注

			String strResult = ConnectManager.postJsonToServer(context, json,
					true, 3);

			if (strResult != null) {

				flag = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * 删除客户
	 */
	public synchronized boolean deleteCustomer(Context context,
			String customerid, String clinicid) {
		// Uses funcid 252 through postJson on ApiInterface.getURL() rather than postJsonToServer;
		// true means only that a reply arrived.
		JSONObject json = new JSONObject();
		boolean flag = false;
		try {
			json.put("funcid", 252);
			json.put("customerid", customerid);// 客户标识。
			json.put("clinicid", clinicid);// 诊所ID

			String strResult = ConnectManager.postJson(context,
					ApiInterface.getURL(), json, true);

			if (strResult != null) {
				flag = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * 返回customer对象
	 */
	public CustomerBean getCustomer() {
		return customer;
	}

	/**
	 * 返回头像路径
	 */
	public String getHeadImageUrl() {
		return headImageUrl;
	}

	/**
	 * 查询客户详情，结果写入customer
	 */
	public synchronized boolean loadFloatCustomer(Context context,
			String customerid, String clinicid) {
		// The result is true as soon as a reply arrives, even if that reply cannot be parsed or
		// has no records; in those cases customer keeps its previous contents.
		JSONObject json = new JSONObject();
		boolean flag = false;
		try {
			json.put("funcid", 10311);
			json.put("customerid", customerid);// 客户标识。
			json.put("clinicid", clinicid);// 诊所ID
			json.put("isfloat", "isfloat");// 标识
			String strResult = ConnectManager.postJson(context,
					ApiInterface.getURL(), json, true);

			if (strResult != null) {
				flag = true;
				try {
					JSONObject resultJson = new JSONObject(strResult);
					JSONArray recordsArray = resultJson.getJSONArray("records");
					// An empty records array is skipped, so the data from any earlier load stays
					// in customer.
					if (recordsArray.length() > 0) {
						JSONObject record = recordsArray.getJSONObject(0);

						customer.fromJson(record);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return flag;
	}
	
	/**
	 * 查询二维码信息
	 */
	public synchronized boolean loadQrUrls(Context context,
			 String kUserId,String clinicID) {
		boolean flag = false;
		try {
			JSONObject json = new JSONObject();
				json.put("funcid", 1996);
				json.put("clinicid", clinicID);//机构ID
				json.put("kuserid", kUserId);//医生ID
				json.put("session", UserSession.getUserInfo().getSession());//登录返回
				String strResult = ConnectManager.postJson(context,
						ApiInterface.getURL(), json, true);

				if (strResult != null) {
					JSONObject resultJson = new JSONObject(strResult);
					JSONArray recordsArray = resultJson.getJSONArray("records");
					// Each record overwrites url and qrUrl, so with several records the last one
					// wins. With none, the fields keep older values, yet flag still becomes true.
					for (int i = 0, len = recordsArray.length(); i < len; i++) {
						JSONObject each = recordsArray.getJSONObject(i);
						// getString throws if the key is absent. The exception skips flag = true,
						// but values set by earlier records in this loop remain.
						url = each.getString("url");
						qrUrl = each.getString("qr_url");
					}
					flag = true;
				}
			
		} catch (JSONException e) {
		}
		return flag;
	}	
	public String getQrUrl(){
		return qrUrl;
	}

	/**
	 * Returns the raw records JSONArray typed as Object, or null when there is no reply or it has
	 * no records key. A caller must cast the result to use it.
	 */
	public synchronized Object loadDictionaryRecords(Context context,
			String dictionarytype, String clinicid) {
		JSONObject json = new JSONObject();
		try {
			json.put("funcid", 6005);
			json.put("dictionarytype", dictionarytype);// 字典类型
			json.put("clinicid", clinicid);// 诊所ID
			String strResult = ConnectManager.postJson(context,
					ApiInterface.getURL(), json, true);

			if (strResult != null) {
				try {
					JSONObject resultJson = new JSONObject(strResult);
					JSONArray recordsArray = resultJson.getJSONArray("records");
					return recordsArray;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;

	}

	/**
	 * Refilled by each loadVisitTemps call; getVisitTemps returns this live list, not a copy.
	 */
	public List<C3_VisitTempBean> visitTemps = new ArrayList<C3_VisitTempBean>();

	/**
	 * 拉取模板
	 */
	public synchronized boolean loadVisitTemps(Context context,
			String dictionarytype, String clinicid) {
		// Clears visitTemps before the request, so a failed request leaves it empty. Only records
		// whose datastatus is 1 are kept, then sorted by C3_VisitTempBean's natural ordering.
		boolean flag = false;
		visitTemps.clear();
		JSONObject json = new JSONObject();
		try {
			json.put("funcid", 6005);
			json.put("dictionarytype", dictionarytype);// 字典类型
			json.put("clinicid", clinicid);// 诊所ID
			String strResult = ConnectManager.postJson(context,
					ApiInterface.getURL(), json, true);

			if (strResult != null) {
				flag = true;
				try {
					JSONObject resultJson = new JSONObject(strResult);
					JSONArray recordsArray = resultJson.getJSONArray("records");
					for (int i = 0, len = recordsArray.length(); i < len; i++) {
						JSONObject each = recordsArray.getJSONObject(i);
						C3_VisitTempBean tempBean = new C3_VisitTempBean();
						tempBean.fromJson(each);
						if (tempBean.datastatus == 1) {
							// dictionarytype must be non-null here. For Insurance the name gets
							// the value appended, e.g. dictionaryname "A" with dictvalue "10"
							// becomes "A 10".
							if (dictionarytype.equals("Insurance")) {
								tempBean.dictionaryname = tempBean.dictionaryname
										+ " " + tempBean.dictvalue;
							}
							visitTemps.add(tempBean);

						}
					}
					// Sorting happens only after the whole array parses; a JSONException partway
					// through leaves the list partly filled and unsorted.
					Collections.sort(visitTemps);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return flag;
	}

	public List<C3_VisitTempBean> getVisitTemps() {
		return visitTemps;
	}

	/**
	 * 搜索客户
	 */
	public synchronized boolean searchCustomers(Context context, int pagenum,
			int pagecount, String search, List<CustomerBean> cList,
			boolean isphoneSearch, String clinicid) {
		// Sends page and size as strings, and puts search under phone or name depending on
		// isphoneSearch. Results are appended to the caller's cList. The result is true only when
		// the page had at least one record, so false marks both failure and the end of results.
		JSONObject json = new JSONObject();
		boolean flag = false;
		try {
			json.put("funcid", 10230);
			json.put("page", pagenum + "");// 页数
			json.put("num", pagecount + "");// 每页条数
			if (isphoneSearch) {
				json.put("phone", search);// 手机号
			} else {
				json.put("name", search);// 客户姓名
			}
			json.put("clinicid", clinicid);// 诊所ID

			String strResult = ConnectManager.postJson(context,
					ApiInterface.getURL(), json, true);
			// Runs after the request whatever its outcome, so a failed first-page load still
			// empties the list; later pages accumulate onto earlier ones.
			if (pagenum == 1) {
				cList.clear();
			}
			if (strResult != null) {
				try {
					JSONObject resultJson = new JSONObject(strResult);
					JSONArray recordsArray = resultJson.getJSONArray("records");

					if (recordsArray.length() > 0) {
						flag = true;
					}
					for (int i = 0, leng = recordsArray.length(); i < leng; i++) {
						JSONObject each = recordsArray.getJSONObject(i);
						CustomerBean customerBean = new CustomerBean();
						customerBean.fromJson(each);
						cList.add(customerBean);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return flag;

	}

	/**
	 * 查询就诊模版
	 */
	public synchronized List<C3_VisitTempBean> searchVisitTemps(
			Context context, String dictionarytype, String search,
			String clinicid) {
		// Builds a new list on each call and leaves visitTemps untouched. The result is never
		// null: on any failure it comes back empty.
		List<C3_VisitTempBean> tempBeans = new ArrayList<C3_VisitTempBean>();

		JSONObject json = new JSONObject();
		try {
			json.put("funcid", 6005);
			json.put("dictionarytype", dictionarytype);// 字典类型
			// An empty or null clinicid falls back to the current clinic held by UserSession.
			if (TextUtils.isEmpty(clinicid)) {
				clinicid = UserSession.getCurrentClinic().getClinicid();
			}
			json.put("clinicid", clinicid);// 诊所ID
			String strResult = ConnectManager.postJson(context,
					ApiInterface.getURL(), json, true);

			if (strResult != null) {
				try {
					JSONObject resultJson = new JSONObject(strResult);
					JSONArray recordsArray = resultJson.getJSONArray("records");
					for (int i = 0, len = recordsArray.length(); i < len; i++) {
						JSONObject each = recordsArray.getJSONObject(i);
						C3_VisitTempBean tempBean = new C3_VisitTempBean();
						tempBean.fromJson(each);
						if (tempBean.datastatus == 1) {
							if (dictionarytype.equals("Insurance")) {
								tempBean.dictionaryname = tempBean.dictionaryname
										+ " " + tempBean.dictvalue;
							}
							if (search != "") {
								// 筛选
								if (tempBean.dictionaryname.contains(search)) {
									tempBeans.add(tempBean);
								}
							} else
								tempBeans.add(tempBean);

						}
					}
					Collections.sort(tempBeans);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return tempBeans;
	}

	/**
	 * 更新分组病例
	 */
	public synchronized boolean updatePatGroup(Context context,
			String customerid, String clinicid, String patgroup) {
		// Sends only patgroup with the two ids under funcid 800923; true means only that
		// postJsonToServer returned a non-null reply.
		JSONObject json = new JSONObject();
		boolean flag = false;
		try {
			json.put("funcid", 800923);
			json.put("customerid", customerid);// 客户标识
			json.put("clinicid", clinicid);// 诊所ID
			json.put("patgroup", patgroup);// 患者分组

			String strResult = ConnectManager.postJsonToServer(context, json,
					true, 3);

			if (strResult != null) {

				flag = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * 上传头像
	 */
	public synchronized boolean uploadHeadImage(Context context,
			String imagePath) {
		// Cleared first, so after a failed upload the field is empty or null rather than holding
		// an older URL. The reply string itself becomes the URL, and success means that string is
		// non-empty.
		headImageUrl = "";

		// Progress reports are received here and discarded.
		UploadProgressListener listener = new UploadProgressListener() {

			@Override
			public void uploadProgress(long totalBytes, long uploadedBytes) {
			}
		};

		MultipartEntity entity = new ProgressMultipartEntity(listener);

		File file = new File(imagePath);
		// The part is always labeled image/jpg and sent under the field name file, whatever the
		// file's actual format.
		FileBody fileBody = new FileBody(file, "image/jpg");
		entity.addPart("file", fileBody);

		String url = ApiInterface.getUploadCustomerHeadImageUrl();
		String strResult = ConnectManager.postUpload(context, url, entity,
				imagePath);
		headImageUrl = strResult;
		return !TextUtils.isEmpty(strResult);
	}
}
