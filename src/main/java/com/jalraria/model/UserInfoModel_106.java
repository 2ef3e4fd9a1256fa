/*
 * Requests a user's profile from the server and, when the reply reports success, loads a doctor's
 * details into the application's shared user object. getUserInfo builds the request object, wraps
 * its JSON as the single element of an array under a "params" key, and posts it asynchronously as
 * the form field "param". The response handler passes the parsed reply to the base class hooks and
 * hands the "records" array to updateData.
 */
package com.jalraria.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalraria.doctor.app.basedata.ApiInterface;
import com.jalraria.basedata.MyApplication;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import org.apache.http.Header;
import com.loopj.android.http.RequestParams;
import com.jalraria.protocol.BASESTATUS;
import com.jalraria.protocol.request.userinfoRequest_106;
import com.jalraria.doctor.app.utils.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserInfoModel_106 extends BaseModel
{
	/**
	 * Status parsed from the latest reply; it is replaced each time a reply parses as far as the
	 * status step.
	 */
	public BASESTATUS responsestatus;
	public String TAG="UserInfoModel_106";
	/**
	 * Last request built; each getUserInfo call overwrites it.
	 */
	private userinfoRequest_106 request;
	private SharedPreferences.Editor editor;
	private SharedPreferences shared;
	public UserInfoModel_106(Context ctx) {
		super(ctx);
		// The preferences are named by TAG and opened in MODE_PRIVATE, so only this app can read
		// them.
		shared=ctx.getSharedPreferences(TAG, ctx.MODE_PRIVATE);
		editor=shared.edit();
	}
	/**
	 * getClinicInfo and getDoctorInfo both send funcid 106 with the given id as userid and no chat
	 * id or update time.
	 */
	public void getClinicInfo(String session,String clinicid)
	{
		getUserInfo(106, session, clinicid, null, null);
	}
	public void getDoctorInfo(String session,String doctorid)
	{
		getUserInfo(106, session, doctorid, null, null);
	}
	/**
	 * funcid is final so the anonymous handler can capture it and report the same id the request
	 * was sent with.
	 */
	public void getUserInfo(final int funcid,String session, String userid, String chatid,String updatetime) {
		request = new userinfoRequest_106();
		request.funcid = funcid;
	
		request.session = session;
		request.userid = userid;
		request.chatid = chatid;
		request.updatetime = updatetime;
		JSONObject params = new JSONObject();
		JSONArray param = new JSONArray();
		try {
			params.put("params", request.toJson());

			// The request is sent as a one-element array such as [{"params":{...}}]; the reply is
			// likewise read as an array and only its first element is used.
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
						public void onSuccess(int statusCode, Header[] headers, String content) {
							JSONObject jo = null;
							try {
								Logger.info(content);
								// A body that is not a JSON array, or an empty array, throws here.
								// jo then stays null and control goes straight to the finally
								// block.
								JSONArray jarray = new JSONArray(content);
								jo = jarray.getJSONObject(0);
								callback(ApiInterface.getURL(), jo, funcid);
								try {
									responsestatus = new BASESTATUS();
									responsestatus.fromJson(jo);
									// Only code 1 triggers the data update. Any other code still
									// reaches the finally block and OnMessageResponse.
									if(jo !=null && responsestatus.code==1){
										JSONArray data=responsestatus.data.getJSONArray("records");
										updateData(data);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							} catch (Exception e) {
								e.printStackTrace();
							} finally {
								// finally runs after both a good parse and a parse failure, so
								// listeners get OnMessageResponse once per reply, with jo null
								// when parsing failed.
								try {
									OnMessageResponse(ApiInterface.getURL(),
											jo, funcid);
									Logger.info("finally-------" + funcid);
								} catch (Exception e2) {

								}
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, String content, Throwable error) {
							// On a transport failure the listener is notified with a null object
							// before the error toast is shown.
							try {
								OnMessageResponse(ApiInterface.getURL(), null,
										funcid);
							} catch (Exception e) {
							}
							ToastErr();

						}

					});
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}
	/**
	 * @更新对应数据
	 * @param data
	 */
    protected void updateData(JSONArray data) {
		try {
	    // Only the first record is used. An empty array throws here, and the exception is only
	    // printed.
	    JSONObject j=data.getJSONObject(0);
	    // role arrives as a string and is parsed to int. Role 3 updates doctor data and any other
	    // value is ignored. A missing or non-numeric role throws and is printed.
	    int role= Integer.parseInt(j.getString("role"));
		switch (role) {
		case 3:
			getDoctorData(j);
			break;
		}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
	/**
	 * @更新医生信息
	 */
	private void getDoctorData(JSONObject j) {
	try {
		// Fills the shared doctor info object in place from the record. Any exception is swallowed
		// without logging.
		MyApplication.m_user.docoter_info.fromJson(j);
	} catch (Exception e2) {
	}
	}
 
}
