/*
 * Keeps a list of release-information records in memory and mirrors it as Gson JSON in private
 * preferences under the key "info". getBannerInfo first delivers any cached list through
 * OnMessageResponse with a null URL and object, then requests fresh data. The reply replaces and
 * re-caches the list only when the status code is 1 and the type is "2", and every reply ends with
 * OnMessageResponse. A list of exactly two records is padded to four by repeating them.
 */
package com.jalraria.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.jalraria.doctor.app.basedata.ApiInterface;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import org.apache.http.Header;
import com.loopj.android.http.RequestParams;
import com.jalraria.protocol.BASESTATUS;
import com.jalraria.protocol.RELEASEINFORMATION;
import com.jalraria.protocol.request.releaseinfomationRequest_415;
import com.jalraria.doctor.app.utils.Logger;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RelaseInfomationModel_415 extends BaseModel {

	public String TAG = RelaseInfomationModel_415.class.getSimpleName();

	private static final long serialVersionUID = 1L;
	private releaseinfomationRequest_415 request;
	private SharedPreferences shared;
	private SharedPreferences.Editor editor;
	private Gson gson;
	private String info;
	/**
	 * Public so callers can read the result after OnMessageResponse; parsing the cache swaps in a
	 * new list, while a network reply with records clears this one in place.
	 */
	public List<RELEASEINFORMATION> bannerInfoList;
	public BASESTATUS responsestatus;
	// 广告条只有两个时，是否已重复填充
	public boolean isTwoBanner = false;

	public RelaseInfomationModel_415(Context context) {
		super(context);
		shared = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
		editor = shared.edit();
		gson = new Gson();
		bannerInfoList = new ArrayList<RELEASEINFORMATION>();

	}

	/**
	 * Callers may be notified twice per call: once at once from a non-empty cache, and once when
	 * the request completes or fails. Only funcid, type, mclass and page reach the request; the
	 * other fields are sent as null.
	 */
	public void getBannerInfo(int funcid, String type, String mclass, int page) {
		// 1.读缓存
		info = shared.getString("info", "");
		Logger.infoTagged("gson.fromJson----info", info);
		if (!TextUtils.isEmpty(info)) {
			// The cache holds the list before padding, so a cached pair [A, B] becomes [A, B, A,
			// B] here too.
			bannerInfoList = gson.fromJson(info,
					new TypeToken<ArrayList<RELEASEINFORMATION>>() {
					}.getType());
			FixTwoBannerError();
			try {
				OnMessageResponse(null, null, funcid);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		getRelaseInfomation(funcid, null, type, mclass, null, null, null, null,
				page);
	}

	/**
	 * 网络请求
	 */
	public void getRelaseInfomation(final int funcid, final String infoid,
			final String type, final String mclass, final String tag,
			final String province, final String city, final String updatetime,
			final int page) {

		// Callbacks read funcid from the parameter, so each reports the funcid of its own
		// call.
		request = new releaseinfomationRequest_415();
		request.funcid = funcid;
		request.infoid = infoid;
		request.type = type;
		request.mclass = mclass;
		request.tag = tag;
		request.province = province;
		request.city = city;
		request.updatetime = updatetime;
		request.page = page;
		JSONObject params = new JSONObject();

		// The body is a one-element array wrapping the request, sent as the form field "param":
		// [{"params": {...}}].
		JSONArray param = new JSONArray();
		try {
			params.put("params", request.toJson());
			param.put(params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		RequestParams mRequestParams = new RequestParams();
		mRequestParams.put("param", param.toString());
		Logger.info(mRequestParams.toString());

		AsyncHttpClient client = new AsyncHttpClient();

		try {
			client.post(mContext, ApiInterface.getURL(), mRequestParams,
					new TextHttpResponseHandler() {

						@Override
						public void onStart() {

						}

						@Override
						public void onFinish() {

						}

						@Override
						public void onSuccess(int statusCode, Header[] headers, String result) {
							JSONObject jo = null;
							try {

								try {
									Logger.infoTagged("415", result);
									JSONArray arr = new JSONArray(result);
									jo = arr.getJSONObject(0);
									callback(ApiInterface.getURL(), jo,
											funcid);
									responsestatus = new BASESTATUS();
									responsestatus.fromJson(jo);
									// Records are read only for status code 1; a parse error or a
									// missing "records" array is caught below and leaves
									// bannerInfoList unchanged.
									if (jo != null
											&& responsestatus.code == 1) {
										JSONArray data = responsestatus.data
												.getJSONArray("records");
										updateData(data, type);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							} finally {
								try {
									// Runs after every success reply, with jo still null if the
									// body was not a JSON array.
									OnMessageResponse(ApiInterface.getURL(),
											jo, funcid);
									Logger.info("finally-------"
											+ funcid);
								} catch (Exception e) {
								}

							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, String content, Throwable error) {
							try {
								OnMessageResponse(ApiInterface.getURL(), null,
										funcid);
							} catch (Exception e) {
							}
						}
					});

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	protected void updateData(JSONArray data, String type) {
		// A null type throws here, and the success handler's catch swallows it. Only type "2"
		// touches the list and cache.
		if (type.equals("2")) {
			updateData(data);
		}
	}

	/**
	 * 更新缓存以及内存
	 * 
	 * @param records
	 */
	private void updateData(JSONArray records) {
		int len = records.length();
		// An empty records array keeps the previous list; records that fail to parse are skipped
		// without stopping the loop.
		if (len > 0) {
			bannerInfoList.clear();
		}
		JSONObject RelaseInfomationListitem = null;
		RELEASEINFORMATION Listitem = null;
		for (int i = 0; i < len; i++) {
			try {
				RelaseInfomationListitem = records.getJSONObject(i);
				Listitem = new RELEASEINFORMATION();
				Listitem.fromJson(RelaseInfomationListitem);
				bannerInfoList.add(Listitem);

			} catch (Exception e) {
			}
		}

		// Written before padding and only if at least one record parsed, so a reply of [A, B]
		// stores two entries while memory ends with four.
		if (bannerInfoList.size() != 0) {
			editor.putString("info", gson.toJson(bannerInfoList));
			editor.commit();
		}
		// 少数据填充广告条数
		FixTwoBannerError();
	}

	/**
	 * 广告条只有两个时，将这两个再重复添加一遍
	 */
	private void FixTwoBannerError() {
		// Only a size of exactly two pads; the added entries are the same object references.
		// Nothing in this class sets isTwoBanner back to false.
		if (bannerInfoList.size() == 2) {
			RELEASEINFORMATION Listitem1 = bannerInfoList.get(0);
			RELEASEINFORMATION Listitem2 = bannerInfoList.get(1);
			bannerInfoList.add(Listitem1);
			bannerInfoList.add(Listitem2);
			isTwoBanner = true;
		}
	}
}
