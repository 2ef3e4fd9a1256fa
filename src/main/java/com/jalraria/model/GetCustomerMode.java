/*
 * Downloads a clinic's customer records page by page and writes each page into the app database
 * table t_customer, keyed by customerid. getCustomer builds the request URL from the request JSON
 * and posts with no body. A code-1 page is written to the database, and if it held records the
 * next page is requested the same way. Paging ends at the first empty page, a code other than 1,
 * or a JSONException, and only those endings reach m_response. getCustomerByClinic starts from the
 * update time stored in the local rows, while getAllCustmer starts every clinic with an empty
 * update time.
 */
package com.jalraria.model;

import android.content.Context;
import android.database.DatabaseUtils;

import com.jalraria.doctor.app.basedata.ApiInterface;
import com.jalraria.basedata.MyApplication;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import org.apache.http.Header;
import com.jalraria.protocol.BASESTATUS;
import com.jalraria.protocol.CLINIC;
import com.jalraria.protocol.GetCustomerRequest;
import com.jalraria.doctor.app.utils.Logger;
import com.jalraria.util.Utils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCustomerMode extends BaseModel{
	/**
	 * The context given to the constructor; it is the one passed to client.post.
	 */
	private Context mContext;
	private MyApplication m_app;
	private BusinessResponse m_response;
	
	/**
	 * One client is reused for every page and every clinic.
	 */
	private AsyncHttpClient client;
	/**
	 * Overwritten by each page's response, so it reflects whichever response was parsed last.
	 */
	public BASESTATUS responseStatus;
	
	/**
	 * Replaced by every getCustomer call; the callbacks read funcid from whichever request was
	 * built last.
	 */
	private GetCustomerRequest request;
	public GetCustomerMode(Context context,MyApplication app)
	{
		super(context);
		mContext = context;
		m_app = app;
		m_response = null;
		client = new AsyncHttpClient();
		responseStatus = new BASESTATUS();
	}
	
	public GetCustomerMode(Context context,BusinessResponse response,MyApplication app)
	{
		super(context);
		mContext = context;
		m_app = app;
		m_response = response;
		client = new AsyncHttpClient();
		responseStatus = new BASESTATUS();
	}
	
	public void getCustomer(final String clinicid,final String update_time,final int page)
	{
		request = new GetCustomerRequest(clinicid, update_time, page, m_app);
		
		// The request travels in the URL; the post below sends a null body with a JSON content
		// type.
		String get_url = Utils.getUrl(ApiInterface.getURL(),request.toJson());
		client.post(mContext, get_url, null, "application/json",new TextHttpResponseHandler(){
			@Override
			public void onStart() {
				super.onStart();
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String content) {
				// A null body ends the chain without notifying anyone.
				if(content!=null)
				{
					try {
						JSONObject jsonResult = new JSONArray(content)
						.getJSONObject(0);
						responseStatus.fromJson(jsonResult);
						if(responseStatus.code==1)
						{
							JSONObject jsonData = jsonResult.getJSONObject("data");
							Logger.infoTagged("CustomerSync", "写入数据库 :"+content);
							// Each page is written before the next one is requested.
							m_app.g_database.writeToDatabase(jsonData, "t_customer", "customerid");
							
							JSONArray jsonRecords = jsonData.getJSONArray("records");
							if(jsonRecords.length()>0)
							{
								// Same update time, next page. Example: records on pages 1 and 2
								// and none on page 3 gives three requests and one notification
								// after page 3.
								getCustomer(clinicid,update_time,page+1);
							}
							else
							{
								if(m_response!=null)
								{
									// Only the final empty page notifies m_response, and only if
									// one was given to the constructor. A code other than 1 or a
									// JSONException stops paging and notifies it too.
									m_response.OnMessageResponse(null, jsonResult, request.funcid);
								}
							}
						}
						else if(m_response!=null)
						{
							m_response.OnMessageResponse(null, jsonResult, request.funcid);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						if(m_response!=null)
						{
							try {
								m_response.OnMessageResponse(null, null, request.funcid);
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
						}
					}
					
				}
			}
			
			// Failure neither retries nor notifies, so the chain just stops.
			@Override
			public void onFailure(int statusCode, Header[] headers, String content, Throwable error) {
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}
	
	/**更新所有诊所的客户信息*/
	public void getAllCustmer()
	{
		// Starts one paging chain per clinic without waiting for the previous one; all chains
		// share the request and responseStatus fields.
		for(int i=0;i<MyApplication.m_user.clinic_list.size();i++)
		{
			CLINIC m_clinic = MyApplication.m_user.clinic_list.get(i);
			getCustomer(m_clinic.clinicid, "", 1);
		}
	}
	
	/**按诊所更新客户信息
	 * @param mclinic
	 * @param page
	 */
	public void getCustomerByClinic(CLINIC mclinic,int page)
	{
		/**更新customer*/
		final HashMap<String, HashMap<String, String>> mapCustomer = new HashMap<String, HashMap<String,String>>();
		String strCondition;
		// Example: userid U1, dataid D2, clinicid C1 gives (doctorid='U1' OR doctorid='D2') AND
		// clinicid='C1' AND datastatus!=0; the parentheses keep the OR from spanning the ANDs.
		if(mclinic.dataid!=null&&mclinic.dataid.length()>0)
		{
			strCondition =" (doctorid="+quote(MyApplication.m_user.userid)+" OR doctorid="+quote(mclinic.dataid)+")";
		}
		else
		{
			strCondition = "doctorid="+quote(MyApplication.m_user.userid);
		}
		strCondition += " AND clinicid="+quote(mclinic.clinicid)+" AND  datastatus!=0";
		// read fills mapCustomer and returns a string that becomes the update_time of the first
		// request, page 1.
		String m_strUpdatetimeCustomer = m_app.g_database.read
				("t_customer", "customerid", 
				strCondition, mapCustomer);
		getCustomer(mclinic.clinicid, m_strUpdatetimeCustomer, 1);
	}
	
	private static String quote(String value)
	{
		// Wraps the value in single quotes and doubles embedded quotes; null becomes the quoted
		// text null.
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}
}
