/*
 * Keeps a clinic's schedule items in memory in mapItems, keyed by scheduleitemidentity, first from
 * the local ItemDB and then from server changes. getItems clears the map and loads matching local
 * rows through queryAppointments. It then notifies listeners with a null result and requests page
 * 0 of changes, passing the value the local query returned as updatetime. In a code-1 response,
 * records with datastatus 0 are removed from the map and records with 1 are added or replaced. The
 * whole batch then goes to Write2DBRunnable, which applies the same rule to the database on the
 * background writer, and listeners are notified a second time.
 */
package com.jalraria.model;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.jalraria.doctor.app.basedata.ApiInterface;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import org.apache.http.Header;
import com.loopj.android.http.RequestParams;
import com.jalraria.protocol.BASESTATUS;
import com.jalraria.protocol.E1_CLINICITEM;
import com.jalraria.protocol.request.e1_ItemsGetRequest_204;
import com.jalraria.sql.ItemDB;
import com.jalraria.doctor.app.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class E1_ItemModel extends BaseModel 
{
	private static final long serialVersionUID = 1L;

	private final String TAG = E1_ItemModel.class.getSimpleName();
	
	private e1_ItemsGetRequest_204 request;

	/**
	 * Private, but getItems() hands out this same instance, so callers see every later clear, put
	 * and remove.
	 */
	private HashMap<String, E1_CLINICITEM> mapItems = new HashMap<String, E1_CLINICITEM>(10);
	public BASESTATUS responsestatus;

	private ItemDB itemDb = null;

	public E1_ItemModel(Context context,SQLiteDatabase db)
	{
		super(context);
		itemDb = new ItemDB(db);
	}

	
	public void getItems(String clinicid)
	{
		mapItems.clear();
		
		// sqlEscapeString wraps the id in single quotes and doubles any embedded quote;
		// String.valueOf turns a null id into the text null.
		String conditionAppointment = itemDb.CLINICID + "=" + DatabaseUtils.sqlEscapeString(String.valueOf(clinicid));
		final String updateTime = itemDb.queryAppointments(conditionAppointment,mapItems);
		
		try 
		{
			// This first notification comes before the network call, so listeners see the locally
			// loaded map; the second one follows the server response.
			OnMessageResponse(ApiInterface.getURL(), null, 204);
		} 
		catch (Exception e) 
		{
			Logger.errorTagged("===========",e.toString());

			e.printStackTrace();
		}

		// Only page 0 is requested; no further pages are fetched here.
		getItemsFromNet(clinicid,null,updateTime,0);
	}
	
	private void getItemsFromNet(String clinicid,String scheduleitemidentity,String updatetime,int page) 
	{
		request = new e1_ItemsGetRequest_204();

		request.clinicid = clinicid;
		request.scheduleitemidentity = scheduleitemidentity;
		request.updatetime = updatetime;
		request.page = page;
		
		JSONObject json = new JSONObject();
		JSONArray param = new JSONArray();
		try {
			json.put("params", request.toJson());
			param.put(json);
		} catch (Exception e) {
			e.printStackTrace();
		}
		RequestParams mRequestParams = new RequestParams();
		
		mRequestParams.put("param", param.toString());
		Logger.infoTagged("获取事项>>", mRequestParams.toString());
		AsyncHttpClient client = new AsyncHttpClient();
		try {
			client.post(mContext, ApiInterface.getURL(),
					mRequestParams, new TextHttpResponseHandler() {

						@Override
						public void onStart() {
							
						}

						@Override
						public void onFinish() {
							
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers, String result) {
							JSONObject jsonResult = null;
							try 
							{
								Logger.infoTagged("获取事项", result);
								JSONArray jsons = new JSONArray(result);
								jsonResult = jsons.getJSONObject(0);
								
								callback(ApiInterface.getURL(), jsonResult,
										request.funcid);

								responsestatus = new BASESTATUS();
								responsestatus.fromJson(jsonResult);
								if (jsonResult != null
										&& responsestatus.code == 1) 
								{
									JSONArray array=responsestatus.data.getJSONArray("records");
									updateItems(array);
									// Returning inside try still runs the finally block, so
									// listeners are notified exactly once per response on this
									// path too.
									return;
								}
								
							} catch (Exception e) {
								Logger.errorTagged(TAG, "异常：" + e.toString());
							} finally 
							{
								try {
									OnMessageResponse(ApiInterface.getURL(),
											jsonResult, request.funcid);
								} catch (Exception e) {

								}
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, String content, Throwable error) {
							try {
								OnMessageResponse(ApiInterface.getURL(), null,
										request.funcid);
							} catch (Exception e) {

							}
							ToastErr();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/** 更新事项 */
	private void updateItems(JSONArray array) throws JSONException
	{
		if(array == null || array.length() <= 0)
		{
			return;
		}
		int length = array.length();
		// Holds every record of the batch, whatever its status, for the database writer.
		HashMap<String, E1_CLINICITEM> mapNewAppointment = new HashMap<String, E1_CLINICITEM>(length);
		
		for (int i = 0; i < length; i++)
		{
			JSONObject jsonappointment = array.getJSONObject(i);
			if(jsonappointment != null)
			{
				E1_CLINICITEM mItemCalendar = new E1_CLINICITEM();
				mItemCalendar.fromJson(jsonappointment);

				int datastatus = -1;
				
				try 
				{
					// A null or non-numeric status throws NumberFormatException and leaves -1, so
					// the record is neither removed nor added, in memory or in the database.
					datastatus = Integer.valueOf(mItemCalendar.datastatus);
				} 
				catch (NumberFormatException e) 
				{
				}
				
				if(0 == datastatus)
				{
					//需要删除的项
					mapItems.remove(mItemCalendar.scheduleitemidentity);
				}
				else if(1 == datastatus)
				{
					//需要添加的项
					mapItems.put(mItemCalendar.scheduleitemidentity, mItemCalendar);
				}
				
				// Duplicate ids in one batch: mapItems applies each in order, while this map keeps
				// only the last, so both end with the same final status. Example: id A with 1 then
				// 0 is removed from memory and reaches the writer only as a delete.
				mapNewAppointment.put(mItemCalendar.scheduleitemidentity, mItemCalendar);
			}
			
		}
		
		// The batch map is not touched again by this model after being handed over, so the
		// runnable alone uses it.
		writeToDataBase(mapNewAppointment);
	}
	
	private void writeToDataBase(HashMap<String, E1_CLINICITEM> mapNewData)
	{
		// Batches are written one after another, in arrival order, on a single background thread.
		// Their writes may finish after listeners have already been notified.
		DB_WRITER.execute(new Write2DBRunnable(mapNewData));
	}
	
	/**
	 * Returns the live map, not a copy.
	 */
	public HashMap<String, E1_CLINICITEM> getItems()
	{
		return mapItems;
	}

	/**
	 * Inner class so run() can use the enclosing model's itemDb.
	 */
	public class Write2DBRunnable implements Runnable
	{
		private HashMap<String, E1_CLINICITEM> mapNewData;
		
		public Write2DBRunnable(HashMap<String, E1_CLINICITEM> mapNewData)
		{
			this.mapNewData = mapNewData;
		}
		
		@Override
		public void run()
		{
			if(mapNewData == null || mapNewData.isEmpty())
			{
				return;
			}
			
			// Deletes are collected and applied in one deleteById call after every insert of the
			// batch has been made.
			ArrayList<String> deleteList = new ArrayList<String>(mapNewData.size());
			int line = 0;
			for (Iterator<String> i = mapNewData.keySet().iterator(); i.hasNext();)
			{
				String scheduleitemidentity = i.next();
				E1_CLINICITEM mItemCalendar = mapNewData.get(scheduleitemidentity);
				
				int datastatus = -1;
				
				try 
				{
					datastatus = Integer.valueOf(mItemCalendar.datastatus);
				} 
				catch (NumberFormatException e) 
				{
					e.printStackTrace();
				}
				
				// Statuses other than 0 and 1, including the -1 from a parse failure, are skipped.
				if(0 == datastatus)
				{
					//加入到需要删除的项
					deleteList.add(mItemCalendar.scheduleitemidentity);
				}
				else if(1 == datastatus)
				{
					itemDb.insertAppointment(mItemCalendar);
				}
			}
			
			/**批量删除本地数据*/
			if(deleteList.size() > 0)
			{
				// The returned count is only logged.
				line = itemDb.deleteById(deleteList);
				Logger.errorTagged("删除本地数据","删除行  line="+line);
			}
		}
	}
}
