/*
 * Wraps the installment-loan requests a clinic makes: loading products, loan terms, QR codes,
 * statistics and server settings, submitting an application, and paging through submitted
 * applications. Each method builds a JSON request carrying a funcid, the current clinic id from
 * UserSession and usually "isnew": 1. It posts the request through ConnectManager with the Context
 * given at construction, then fills caller-supplied lists or beans from the reply. Most loaders
 * read a reply object's "records" array. submitApply and loadServerConfig read a top-level array
 * and check a "code" field. Loaders return false on a null reply or a JSON error, and true when
 * the records are empty. All request methods are synchronized on the instance, so one
 * InstallmentApi runs one request at a time.
 */
package com.jalraria.doctor.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import app.res.util.ToastUtils;

import com.jalraria.doctor.app.bean.CustomerBean;
import com.jalraria.doctor.app.basedata.ApiInterface;
import com.jalraria.doctor.app.basedata.ServerConfig;
import com.jalraria.doctor.app.bean.C1_BillBean;
import com.jalraria.doctor.app.bean.C1_MediaRecordBean;
import com.jalraria.doctor.app.bean.InstallmentSummaryStatistics;
import com.jalraria.doctor.app.bean.LoanTerm;
import com.jalraria.doctor.app.bean.jfx.ApplyQrcode;
import com.jalraria.doctor.app.bean.jfx.InstallmantApply;
import com.jalraria.doctor.app.bean.jfx.InstallmentStatistics;
import com.jalraria.doctor.app.bean.jfx.Product;
import com.jalraria.doctor.app.bean.jfx.Rate;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.net.ConnectManager;

import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分期接口
 */
public class InstallmentApi {
	/**
	 * Used both for the network calls and, in submitApply, for the failure toast posted to the
	 * main thread.
	 */
	private Context context;
	/**
	 * Exposed only through getPageSize; no request built here sends it.
	 */
	private int pageSize = 10;

	public int getPageSize() {
		return pageSize;
	}

	public InstallmentApi(Context context) {
		this.context = context;
	}

	/**
	 * Returns the applyid from the server's first record on success and "" in every other case:
	 * null reply, JSON error, or a record without applyid.
	 */
	public synchronized String submitApply(float proposerInterest, //投保人利息
	                                       Product product, //商品
										   CustomerBean customerBean, //用户
	                                       String proposerName, //投保人姓名
	                                       String relationship, //投保人与用户的关系
	                                       C1_BillBean billBean, //账单
	                                       double amtbfac, //分期金额
	                                       double firstamount, //首付金额
	                                       String firstpayscale,//首付比例
	                                       int term, //期数
	                                       C1_MediaRecordBean C1_mediaecordBean, //病历
	                                       List<String> imglist //影像
	) {
		String clinicid = UserSession.getCurrentClinic().getClinicid();

		String productid = product.getIdentity();
		String productname = product.getName();
		String entecode = product.getEnteCode();

		String patientidentity = customerBean.getCustomerid();
		String patientname = customerBean.getName();
		String patientid = customerBean.getPatientid();

		String billidentity = billBean.getBillidentity();
		String billno = billBean.getBillno();
		double total=billBean.getJFXCost();

		// Rates are read as percentages: the fee is amount × rate / 100.
		Rate rate = product.getRate();
		int ratemode = rate.getMode();//分期费率模式
		double enterate =rate.getEnteRate();//服务费率
		double concentraterate = rate.getCustRate();//合作商利率
		// Ends as ratemode when any detail entry's allomode equals it; otherwise stays at the
		// default 1, so unmatched modes are sent as 1.
		int allomode=1;
		for (Rate.DTLS dtls : rate.getDtls()) {
			if (dtls.getAllomode() == ratemode) {
				allomode=dtls.getAllomode();
				break;
			}
		}

		// With amtbfac 10000 and a customer rate of 1.5, the customer fee is 10000 × 1.5 / 100 =
		// 150; an ente rate of 2 gives an ente fee of 200.
		double concentratefee = (amtbfac*concentraterate)/100.00;//合作商利息
		double entefee = (amtbfac*enterate)/100.00; //通道费

		String medicalidentity = C1_mediaecordBean.getMediarecordidentity();


		// Joins the non-empty image strings with commas; for ["a", "", "b"] this builds "a,b".
		StringBuilder sb = new StringBuilder();
		int size = imglist.size();
		for(int i=0;i<size;i++){
			String s = imglist.get(i);//病历&处方图片，多张以逗号分割
			if(!TextUtils.isEmpty(s)) {
				if (i != size - 1) {
					sb.append(s);
					sb.append(",");
				} else {
					sb.append(s);
				}
			}
		}
		String images = sb.toString();

		// Maps the relationship label to a code: 本人 is 1, 父母 2, 子女 3, 配偶 4, and any other label
		// falls back to 1.
		int propronrelete2propersonrelation=1;
		if(relationship.equals("本人")){
			propronrelete2propersonrelation=1;
		}else if(relationship.equals("父母")){
			propronrelete2propersonrelation=2;
		}else if(relationship.equals("子女")){
			propronrelete2propersonrelation=3;
		}else if(relationship.equals("配偶")){
			propronrelete2propersonrelation=4;
		}

		String result;
		JSONObject reqObject = new JSONObject();
		try {
			reqObject.put("funcid", 6222);
			reqObject.put("proposerinterest",proposerInterest);
			reqObject.put("clinicid", clinicid);
			reqObject.put("isnew", 1);
			reqObject.put("productid", productid);
			reqObject.put("productname", productname);
			reqObject.put("entecode", entecode);
			reqObject.put("proposename", proposerName);
			reqObject.put("relationship", propronrelete2propersonrelation);
			reqObject.put("patientidentity", patientidentity);
			reqObject.put("patientname", patientname);
			reqObject.put("patientid", patientid);
			reqObject.put("billidentity", billidentity);
			reqObject.put("billno", billno);
			reqObject.put("total", total);
			reqObject.put("amount", amtbfac);//分期金额
			reqObject.put("firstpay", firstamount);//首期
			reqObject.put("firstpayscale", firstpayscale);//首期比例
			reqObject.put("term", term);//期数
			reqObject.put("enterate", enterate);
			reqObject.put("medicalidentity", medicalidentity);//病历id
			reqObject.put("images", images);//影像
			reqObject.put("feemode", allomode);
			reqObject.put("enterate", enterate);//通道率
			reqObject.put("entefee", entefee);//通道费
			reqObject.put("customerrate", concentraterate);//合作商利率
			reqObject.put("customerfee", concentratefee);//合作商利息
			result = ConnectManager.postJsonDefault(context, ApiInterface.getURL(), reqObject,
					true,true,false);
			if (result != null) {
				// This reply is parsed as a bare JSON array, not as an object with "records", and
				// only its first element is read.
				JSONArray records = new JSONArray(result);
				JSONObject resultObject = records.getJSONObject(0);
				if(resultObject.has("applyid")){
					String applyid = resultObject.getString("applyid");
					return applyid;
				}
				// A code other than 1 is shown as a toast; the Handler on the main Looper moves
				// the toast to the UI thread, because this method may be called from a worker
				// thread.
				if(1!=resultObject.getInt("code")){
					final String info = resultObject.getString("info");
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							ToastUtils.show(context,"提交申请失败，"+info,Toast.LENGTH_SHORT);
						}
					});
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Loads one unfiltered page; removeBeforeData decides whether earlier pages are kept.
	 */
	public synchronized boolean loadApplies(int page,List<InstallmantApply> applies,boolean removeBeforeData) {
		return queryApplies(null,null,null,page,applies,removeBeforeData);
	}

	public synchronized boolean loadAppliesByProduct(String productid,int page,List<InstallmantApply> applies,boolean removeBeforeData) {
		return queryApplies(productid,null,null,page,applies,removeBeforeData);
	}

	/**
	 * Appends one page of applications to the caller's list; with removeBeforeData false,
	 * successive pages accumulate for paging. Null or empty filters are left out of the request
	 * rather than sent as empty strings. Returns false on a null reply or JSON error, and true
	 * even when the page is empty.
	 */
	public synchronized boolean queryApplies(String productid,String notifytype,String applystatus, int page,List<InstallmantApply> applies,boolean removeBeforeData) {
		// The clear happens before the request, so a failed load with removeBeforeData true leaves
		// the caller's list empty.
		if(removeBeforeData)applies.clear();
		boolean res = true;
		String clinicid = UserSession.getCurrentClinic().getClinicid();
		JSONObject reqObject = new JSONObject();
		try {
			reqObject.put("funcid", 6223);
			reqObject.put("clinicid", clinicid);
			reqObject.put("isnew", 1);
			if(!TextUtils.isEmpty(productid))reqObject.put("productid",productid);
			if(!TextUtils.isEmpty(notifytype))reqObject.put("notifytype",notifytype);
			if(!TextUtils.isEmpty(applystatus))reqObject.put("applystatus",applystatus);
			reqObject.put("page", page);
			String result = ConnectManager.postJson(context, ApiInterface.getURL(), reqObject, false);
			if (result != null) {
				JSONObject responseObject = new JSONObject(result);
				JSONArray records = responseObject.getJSONArray("records");
				if (records != null && records.length() != 0) {
					int length = records.length();
					for (int i = 0; i < length; i++) {
						JSONObject itemObject = records.getJSONObject(i);
						InstallmantApply apply = new InstallmantApply();
						apply.fromJson(itemObject);
						applies.add(apply);
					}
				}

			} else {
				res = false;
			}
		} catch (JSONException e) {
			res = false;
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * Copies addresses, ports and keys from the reply into static ServerConfig fields, so the
	 * result affects every later user of ServerConfig. A field is overwritten only when its value
	 * is non-empty.
	 */
	public synchronized boolean loadServerConfig() {

		String clinicid = UserSession.getCurrentClinic().getClinicid();
		JSONObject reqObject = new JSONObject();
		try {
			reqObject.put("funcid", 6232);
			reqObject.put("clinicid", clinicid);
			reqObject.put("isnew", 1);

			String result = ConnectManager.postJsonDefault(context, ApiInterface.getURL(), reqObject, false,true,false);
			if (result != null) {
				JSONArray jsonArray = new JSONArray(result);
				JSONObject jsonObject = jsonArray.getJSONObject(0);
				// A code other than 1 returns false before any ServerConfig field is touched.
				if (jsonObject.getInt("code") != 1) return false;
				String appkey = jsonObject.getString("appkey");
				if(!TextUtils.isEmpty(appkey)){
					ServerConfig.appSecret =appkey;
				}
				String apptoken = jsonObject.getString("apptoken");
				if(!TextUtils.isEmpty(apptoken)){
					ServerConfig.appSecret =apptoken;
				}
				// getString throws when a key is missing, which returns false; fields already
				// assigned above remain updated.
				String connect = jsonObject.getString("connect");
				if(!TextUtils.isEmpty(connect)){
					ServerConfig.mainHost =connect;
				}
				String connectport = jsonObject.getString("connectport");
				if(!TextUtils.isEmpty(connectport)){
					ServerConfig.mainPort =connectport;
				}
				String lvs= jsonObject.getString("lvs");
				if(!TextUtils.isEmpty(lvs)){
					ServerConfig.secondHost =lvs;
				}
				String lvsport = jsonObject.getString("lvsport");
				if(!TextUtils.isEmpty(lvsport)){
					ServerConfig.secondPort =lvsport;
				}
				String file = jsonObject.getString("file");
				if(!TextUtils.isEmpty(file)){
					ServerConfig.thirdHost =file;
				}
				String fileport = jsonObject.getString("fileport");
				if(!TextUtils.isEmpty(fileport)){
					ServerConfig.thirdPort =fileport;
				}
				// contactid is the only optional key, checked with has before reading, so its
				// absence does not fail the load.
				if(jsonObject.has("contactid")){
					String contactid = jsonObject.getString("contactid");
					if(!TextUtils.isEmpty(contactid)){
						ServerConfig.hotline =contactid;
					}

				}

			} else {
				return false;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Fills the caller's Product from the first record for the given sort id; an empty record list
	 * returns true and leaves the product unchanged.
	 */
	public synchronized boolean loadProductDetail(String sortId,Product product) {
		String clinicid = UserSession.getCurrentClinic().getClinicid();
		JSONObject reqObject = new JSONObject();
		try {
			reqObject.put("funcid", 6227);
			reqObject.put("clinicid", clinicid);
			reqObject.put("sortid", sortId);
			reqObject.put("isnew", 1);

			String result = ConnectManager.postJson(context, ApiInterface.getURL(), reqObject, false);
			if (result != null) {
				JSONObject responseObject = new JSONObject(result);
				JSONArray records = responseObject.getJSONArray("records");
				if (records == null || records.length() == 0) return true;
				JSONObject jsonObject = records.getJSONObject(0);
				product.fromJson(jsonObject);
			} else {
				return false;
			}

		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * The list is cleared before the request, so it stays empty after any failure.
	 */
	public synchronized boolean loadProducts(List<Product> products) {
		products.clear();
		String clinicid = UserSession.getCurrentClinic().getClinicid();
		String entecode = UserSession.getCurrentClinic().getEntecode();
		JSONObject reqObject = new JSONObject();
		try {
			reqObject.put("funcid", 6220);
			reqObject.put("clinicid", clinicid);
			reqObject.put("entecode", entecode);
			reqObject.put("isnew", 1);

			String result = ConnectManager.postJson(context, ApiInterface.getURL(), reqObject, true);
			if (result != null) {
				JSONObject responseObject = new JSONObject(result);
				JSONArray records = responseObject.getJSONArray("records");
				if (records == null || records.length() == 0) return true;
				int length = records.length();
				for(int i=0;i<length;i++){
					JSONObject jsonObject = records.getJSONObject(i);
					Product product = new Product();
					// Only the sort part of each new Product is filled from the record.
					product.getSort().fromJson(jsonObject);
					products.add(product);
				}

			} else {
				return false;
			}

		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * An empty record list returns true without touching the caller's ApplyQrcode, so callers
	 * cannot tell "no code" from success by the return value alone.
	 */
	public synchronized boolean loadQrcode(String otherid,ApplyQrcode Qrcode) {
		String clinicid = UserSession.getCurrentClinic().getClinicid();
		JSONObject reqObject = new JSONObject();
		try {
			reqObject.put("funcid", 6226);
			reqObject.put("clinicid", clinicid);
			reqObject.put("otherid", otherid);
			reqObject.put("isnew", 1);

			String result = ConnectManager.postJson(context, ApiInterface.getURL(), reqObject, true);
			if (result != null) {
				JSONObject responseObject = new JSONObject(result);
				JSONArray records = responseObject.getJSONArray("records");
				if (records == null || records.length() == 0) return true;
				JSONObject jsonObject = records.getJSONObject(0);
				Qrcode.setQr_url(jsonObject.getString("qr_url"));
				Qrcode.setUrl(jsonObject.getString("url"));
				Qrcode.setSceene_id(jsonObject.getString("scene_id"));
				Qrcode.setUpdatetime(jsonObject.getString("updatetime"));
			} else {
				return false;
			}

		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Requests the loan options for the given amounts and replaces the contents of stages with
	 * them. excludesTerm is sent under the key "term", and the customer rate comes from the
	 * product's Rate.
	 */
	public synchronized boolean loadLoanTerms(Product product, double total,double amount,double firstpay,int excludesTerm,List<LoanTerm> stages) {
		stages.clear();
		String clinicid = UserSession.getCurrentClinic().getClinicid();
		String productid = product.getIdentity();
		Rate rate = product.getRate();

		rate.getMode();
		double customerrate =rate.getCustRate();
		JSONObject reqObject = new JSONObject();
		try {
			reqObject.put("funcid", 6221);
			reqObject.put("clinicid", clinicid);
			reqObject.put("productid", productid);
			reqObject.put("total", total);
			reqObject.put("amount", amount);
			reqObject.put("firstpay", firstpay);
			reqObject.put("term", excludesTerm);
			reqObject.put("isnew", 1);
			reqObject.put("customerrate", customerrate);

			String result = ConnectManager.postJson(context, ApiInterface.getURL(), reqObject, true);
			if (result != null) {
				JSONObject responseObject = new JSONObject(result);
				JSONArray records = responseObject.getJSONArray("records");
				if (records == null || records.length() == 0) return true;
				int length = records.length();
				for(int i=0;i<length;i++){
					JSONObject jsonObject = records.getJSONObject(i);
					LoanTerm loan = new LoanTerm();
					loan.fromJson(jsonObject);
					stages.add(loan);
				}
				// Sorted by LoanTerm's own natural ordering, so LoanTerm must implement
				// Comparable.
				Collections.sort(stages);

			} else {
				return false;
			}

		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * With clear false, new rows are appended to whatever the list already holds.
	 */
	public synchronized boolean loadStatistics(List<InstallmentStatistics> statisticses, boolean clear) {
		if(clear) statisticses.clear();
		String clinicid = UserSession.getCurrentClinic().getClinicid();
		JSONObject reqObject = new JSONObject();
		try {
			reqObject.put("funcid", 6225);
			reqObject.put("clinicid", clinicid);
			reqObject.put("isnew", 1);

			String result = ConnectManager.postJson(context, ApiInterface.getURL(), reqObject, true);
			if (result != null) {
				JSONObject responseObject = new JSONObject(result);
				JSONArray records = responseObject.getJSONArray("records");
				if (records == null || records.length() == 0) return true;
				int length = records.length();
				for(int i=0;i<length;i++){
					JSONObject jsonObject = records.getJSONObject(i);
					InstallmentStatistics statistics = new InstallmentStatistics();
					statistics.fromJson(jsonObject);
					statisticses.add(statistics);
				}

			} else {
				return false;
			}

		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Only the first record fills the caller's summary object; an empty record list returns true
	 * and leaves it unchanged.
	 */
	public synchronized boolean loadSummaryStatistics(InstallmentSummaryStatistics statistics) {
		String clinicid = UserSession.getCurrentClinic().getClinicid();
		JSONObject reqObject = new JSONObject();
		try {
			reqObject.put("funcid", 6224);
			reqObject.put("clinicid", clinicid);
			reqObject.put("isnew", 1);

			String result = ConnectManager.postJson(context, ApiInterface.getURL(), reqObject, true);
			if (result != null) {
				JSONObject responseObject = new JSONObject(result);
				JSONArray records = responseObject.getJSONArray("records");
				if (records == null || records.length() == 0) return true;
				JSONObject jsonObject = records.getJSONObject(0);
				statistics.fromJson(jsonObject);
			} else {
				return false;
			}

		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Always replaces the list with page 0 of applications filtered by notify type "nt-video" and
	 * apply status "00".
	 */
	public synchronized boolean loadVideoApplies(List<InstallmantApply> applies) {
		return queryApplies(null,"nt-video","00",0,applies,true);
	}
}
