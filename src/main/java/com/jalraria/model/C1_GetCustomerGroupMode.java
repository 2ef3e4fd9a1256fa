/*
 * Downloads the customer groups of a clinic and caches them locally. On a status code of 1,
 * getCustomerGroup creates the group table and writes data into t_customer_group keyed by
 * dictionaryuniqueid. It then saves the reply's habit in preferences for each record's clinic. All
 * of this runs in onSuccess, before onFinish notifies the listener. sortCustomerGroup orders a
 * list in place and is not called from getCustomerGroup.
 */
package com.jalraria.model;

import android.content.Context;

import com.jalraria.doctor.app.basedata.ApiInterface;
import com.jalraria.basedata.MyApplication;
import com.jalraria.basedata.MyPreference;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import org.apache.http.Header;
import com.loopj.android.http.RequestParams;
import com.jalraria.protocol.BASESTATUS;
import com.jalraria.protocol.C1_GetCustomerGroupRequest;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class C1_GetCustomerGroupMode extends BaseModel {

	private MyApplication m_app;
	private BusinessResponse m_response;
	public BASESTATUS responseStatus;
	private Context m_context;
	private C1_GetCustomerGroupRequest request;
	public C1_GetCustomerGroupMode(Context context, BusinessResponse response, MyApplication app) {
		super(context);
		m_app = app;
		m_response = response;
		request= new C1_GetCustomerGroupRequest();
		responseStatus = new BASESTATUS();
        m_context = context;
        isShowErr  = false;
	}

	public void getCustomerGroup(String doctorid, String clinicid,String strUpdatetime) {
		request.doctorid = doctorid;
		request.clinicid = clinicid;
		request.strUpdatetime = strUpdatetime;
		
		JSONObject params = new JSONObject();
		JSONArray param = new JSONArray();
		try {
			params.put("params", request.toJson());
			param.put(params);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	    RequestParams mRequestParams = new RequestParams();
	    mRequestParams.put("param",param.toString());
        
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(m_context, ApiInterface.getURL(), mRequestParams,
                new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String result) {
                        try {
                        	JSONArray jsons = new JSONArray(result); 
                        	JSONObject json = jsons.getJSONObject(0);
                        	callback(ApiInterface.getURL(),json,request.funcid);
                        	responseStatus.fromJson(json);
                        	
                            if (json != null && responseStatus.code ==1) {
                            	JSONObject jsDatas = json.getJSONObject("data");
                            	JSONArray jsonRecords = jsDatas.getJSONArray("records");
                            	// Reading type and habit before the write means a reply missing
                            	// either key fails into the catch with code 0, and nothing is
                            	// stored.
                            	int type = jsDatas.getInt("type");
                            	int habit = jsDatas.getInt("habit");

                            	// The table is created before the write so the write has a table
                            	// to fill on a first run.
                            	m_app.g_database.createCustomerGroup();
                            	m_app.g_database.writeToDatabase(jsDatas, "t_customer_group", "dictionaryuniqueid");
                            	MyPreference m_preference = new MyPreference(m_context);
                        		// Every record gets the same habit from the data object, so
                        		// records sharing a clinic id overwrite one key with the same
                        		// value. The key joins the logged-in user's id and the clinic id:
                        		// user "u1" and clinic "c9" give "u1_c9". MyApplication.m_user
                        		// must be set.
                        		for (int i = 0; i < jsonRecords.length(); i++) {
                        			JSONObject js = jsonRecords.getJSONObject(i);
                        			// A record without clinicuniqueid throws here after the
                        			// database write has already happened. Earlier records keep
                        			// their saved habit.
                        			String clinic_id = js.getString("clinicuniqueid");
                        				m_preference.setCurrentClinicHabit(MyApplication.m_user.userid
            									+"_"+clinic_id, habit);
						        }
                            }
                        } catch (JSONException e) {
                            responseStatus.code = 0;
                            e.printStackTrace();
                        }
                    };
                    
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String content, Throwable error) {
                    	responseStatus.code = 0;
                    	ToastErr();
                    }
                    
                    public void onFinish() {
                    	if(m_response != null){
    						try {
    							m_response.OnMessageResponse(null, null, request.funcid);
    						} catch (JSONException e) {
    							e.printStackTrace();
    						}
    					}
                        super.onFinish();
                    }

                });
       
	}
	/**
	 * Bubble sort by displayorder, ascending, in place. The comparison uses a strict greater-than,
	 * so equal orders keep their relative positions. Lists of zero or one entry make no passes.
	 * Example: orders 3, 1, 2 become 1, 3, 2 and then 1, 2, 3 in the first pass, and the second
	 * pass swaps nothing.
	 */
	void sortCustomerGroup(List<C1_CustomerListMode> m_list)
	{
		for(int i=0;i<m_list.size()-1;i++)  
	    {  
	        for(int j=0;j<m_list.size()-1-i;j++)  
	        {  
	            if(m_list.get(j).displayorder>m_list.get(j+1).displayorder)   //比较两个整数的大小  
	            {  
	            	C1_CustomerListMode m_temp ; //声明一个临时变量  
	            	m_temp = m_list.get(j);    //交换a[j]和a[j+1]  
	            	m_list.set(j, m_list.get(j+1));
	            	m_list.set(j+1, m_temp); 
	            }  
	        }  
	    }  
		
	}
}
