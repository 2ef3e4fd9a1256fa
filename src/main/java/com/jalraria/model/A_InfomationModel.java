/*
 * Keeps an in-memory map of information items keyed by infoid, filled first from the local SQLite
 * table and then updated from the server. Each public getter fixes a type, class and tag filter
 * and calls getInfo. getInfo queries the database on a worker thread, merges the rows on the
 * Handler's thread, notifies listeners, then posts function 415 with the update time the query
 * returned. updateData applies the server records to the map and queues the batch for
 * Write2DBRunnable.
 */
package com.jalraria.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;

import com.jalraria.doctor.app.basedata.ApiInterface;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import org.apache.http.Header;
import com.loopj.android.http.RequestParams;
import com.jalraria.protocol.A_INFORMATION;
import com.jalraria.protocol.BASESTATUS;
import com.jalraria.protocol.request.infomationListRequest_415;
import com.jalraria.sql.InformationDB;
import com.jalraria.doctor.app.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资讯，基础资料 —— 信息发布：信息
 */
public class A_InfomationModel extends BaseModel {
	
	private static final long serialVersionUID = 1L;
	public String TAG = "RelaseInfomationModel_415";
	
	private infomationListRequest_415 request;
	public BASESTATUS responsestatus;
	private InformationDB infoDB;
	private HashMap<String, A_INFORMATION> mapInformation = new HashMap<String, A_INFORMATION>(10);
	
	/**0:从本地读取
		1:刷新 2：更多
	*/
	private int mode = 0;
	
	
	public A_InfomationModel(Context context,SQLiteDatabase mOutDb) {
		super(context);
		infoDB = new InformationDB(mOutDb);
	}
	
	/**
	 * Like the getters below, stores mode for getInfo and uses class "2"; the tag getters leave
	 * type null, while getNewInfo and getHomepageInfo use types "1" and "5" with no tag.
	 */
	public void getPlantInfo(int page,int mode) {
		this.mode = mode;
		String type = null;
		String _class = "2";
		String tag = "种植";
		getInfo(type, _class, tag, page);
	}
	
	public void getRepairInfo(int page,int mode) {
		this.mode = mode;
		String type = null;
		String _class = "2";
		String tag = "修复";
		getInfo(type, _class, tag, page);
	}
	
	public void getOrthodonticsInfo(int page,int mode) {
		this.mode = mode;
		String type = null;
		String _class = "2";
		String tag = "正畸";
		getInfo(type, _class, tag, page);
	}
	
	public void getIntraoralInfo(int page,int mode) {
		this.mode = mode;
		String type = null;
		String _class = "2";
		String tag = "口内";
		getInfo(type, _class, tag, page);
	}
	
	public void getManageInfo(int page,int mode) {
		this.mode = mode;
		String type = null;
		String _class = "2";
		String tag = "管理";
		getInfo(type, _class, tag, page);
	}

	public void getNewInfo(int page,int mode) {
		this.mode = mode;
		String type ="1";
		String _class = "2";
		String tag = null;
		getInfo(type, _class, tag, page);
	}
	
	/**
	 * 首页的信息
	 * @param page
	 */
	public void getHomepageInfo(int page,int mode) {
		this.mode = mode;
		String type ="5";
		String _class = "2";
		String tag = null;
		getInfo(type, _class, tag, page);
	}
	
	private void getInfo(final String type, final String _class, final String tag, final int page){
		// Mode 1 clears the map so a refresh starts again from the database rows; mode 2 keeps the
		// existing items. Either way mode is reset to 0, so each fetch must set it again.
		if(1 == mode){
			mode = 0;
			mapInformation.clear(); //刷新的时候需要先清空内存数据
		}else if(2 == mode){
			mode = 0;
		}
		
		final HashMap<String, A_INFORMATION> mapLocal = new HashMap<String, A_INFORMATION>(10);
		// A no-argument Handler binds to the calling thread's Looper, so getInfo must be called
		// from a thread that has one, such as the main thread.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				mapInformation.putAll(mapLocal);
				String strUpdatetime = null;
				
				try {
					// Listeners are notified once for the local data here and again after the
					// server reply or failure.
					OnMessageResponse(ApiInterface.getURL(), null,415);
				} catch (Exception e) {
					Logger.errorTagged(TAG,e.toString());
				}
				
				strUpdatetime = (String) msg.obj;
				getInfoFromNet(415,null, type, _class, tag, null, null, strUpdatetime, page);
			}
		};
		
		// The database query runs off the calling thread; its rows are merged into mapInformation
		// on the Handler's thread.
		Thread connectThread = new Thread() {
			@Override
			public void run() {
				String strWhere = "";
				// The AND after type relies on _class being non-null, as every caller here passes
				// "2": getNewInfo gives " type='1' AND  (class='0' OR class='2')" and getPlantInfo
				// gives " (class='0' OR class='2') AND  tag='种植'".
				if(type != null){
					strWhere += String.format(" type='%1$s'", type);
					strWhere += " AND ";
				}
				
				if(_class != null){
					strWhere += String.format(" (class='0' OR class='%1$s')", _class);
				}
				
				if(tag != null){
					strWhere += " AND ";
					strWhere += String.format(" tag='%1$s'", tag);
				}
				
				String strOrder = "datetime";
				String strLimit = null;
				
				// Pages start at 1 with 20 rows each: page 3 gives the limit "40,20", skipping 40
				// rows, and page 0 leaves the query unlimited.
				if(0 != page){
					strLimit = String.format("%1$d,20", (page-1)*20);
				}
				
				String strUpdatetime = null;
				// The query fills mapLocal, and its returned update time becomes the updatetime
				// field of the 415 request.
				strUpdatetime = infoDB.query(strWhere, strOrder, strLimit, mapLocal);
				handler.sendMessage(handler.obtainMessage(0, strUpdatetime));
			}
		};
		connectThread.start();
	}
	
	public void getInfoFromNet(int funcid,String infoid,String type, String _class, String tag, String province, String city, String updatetime,int page) {
		
		// Replaced on every call; when called from getInfo, infoid, province and city are null and
		// updatetime comes from the local query.
		request = new infomationListRequest_415();
		request.funcid = funcid;
		request.infoid = infoid;
		request.type = type;
		request.mclass = _class;
		request.tag = tag;
		request.province = province;
		request.city = city;
		request.updatetime = updatetime;
		request.page = page;
		

	    JSONObject params=new JSONObject();
		JSONArray param=new JSONArray();
		try {
			params.put("params", request.toJson());
			param.put(params);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		RequestParams mRequestParams = new RequestParams();
		mRequestParams.put("param", param.toString());
		Logger.info(mRequestParams.toString());
		AsyncHttpClient client = new AsyncHttpClient();
		try {
			client.post(mContext, ApiInterface.getURL(), mRequestParams, new TextHttpResponseHandler() {
				@Override
				public void onStart() {
				}
				@Override
				public void onSuccess(int statusCode, Header[] headers, String result) {
					JSONObject jo = null;
					try {
						Logger.info(result);
						JSONArray ja = new JSONArray(result);
						jo = ja.getJSONObject(0);
						callback(ApiInterface.getURL(), jo,funcid);
						
						responsestatus = new BASESTATUS();
						responsestatus.fromJson(jo);
						
						// Records are applied only for status code 1; any other code still
						// notifies listeners in finally.
						if(jo != null && responsestatus.code ==1){
							JSONArray jArray = responsestatus.data.getJSONArray("records");

							// If updateData throws partway, the records before the failure are
							// already applied to the map but none reach the database, since the
							// write is queued only at the end.
							updateData(jArray);
						}
					} catch (Exception e) {
						Logger.errorTagged(TAG, e.toString());
					}finally{
						try {
							OnMessageResponse(ApiInterface.getURL(), jo,funcid);
							Logger.info("finally-------" + funcid);
						} catch (Exception e2) {}
					}
				}
				@Override
				public void onFailure(int statusCode, Header[] headers, String content, Throwable error) {
					try {
						OnMessageResponse(ApiInterface.getURL(), null,funcid);
					} catch (Exception e2) {}
					ToastErr();
				}
				@Override
				public void onFinish() {
				}

			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	protected void updateData(JSONArray resultArr) throws JSONException{
		if(resultArr == null){ 
			return;
		}
		
		int i = 0;
		int nLength = resultArr.length();
		if(nLength <= 0){
			return;
		}
		
		// Holds every parsed record, including ones with an unknown status, so the writer sees the
		// whole batch; a repeated infoid keeps only its last record here and in mapInformation.
		HashMap<String, A_INFORMATION> mapNew = new HashMap<String, A_INFORMATION>(nLength);
		
		for(i = 0 ; i < nLength; i++){
			JSONObject jsonItem = resultArr.getJSONObject(i);
			if(jsonItem == null){
				continue;
			}

			A_INFORMATION info = new A_INFORMATION();
			info.fromJson(jsonItem);
			
			//datastatus:0删除  1新增
			int status = -1;
			try {
				// A missing or non-numeric datastatus leaves status at -1, so the record changes
				// neither the map nor, later, the database.
				status = Integer.valueOf(info.datastatus);
			} catch (NumberFormatException e) {
			}
			
			if(status == 0){
				//delete
				mapInformation.remove(info.infoid);
			}else if(1 == status){
				mapInformation.put(info.infoid, info);
			}
			
			mapNew.put(info.infoid, info);
		}
		
		// Write to database.
		writeToDataBase(mapNew);
	}
	
	public HashMap<String, A_INFORMATION> getInfo(){
		// Returns the field itself, not a copy, so later merges and refresh clears show through to
		// the caller.
		return mapInformation;
	}
	
	private void writeToDataBase(HashMap<String, A_INFORMATION> mapNew){
		// Batches are written one after another, in arrival order, on a single background thread.
		DB_WRITER.execute(new Write2DBRunnable(mapNew));
	}

	/**
	 * 把信息写入数据库
	 */
	public class Write2DBRunnable implements Runnable{

		private HashMap<String, A_INFORMATION> mapInfo;
		
		public Write2DBRunnable(HashMap<String, A_INFORMATION> mapInfo){
			this.mapInfo = mapInfo;
		}
		
		@Override
		public void run() {
			if(mapInfo == null || mapInfo.isEmpty())
				return;
			
			// Inserts run record by record inside the loop, while deletions are collected and sent
			// in one delete call afterwards.
			ArrayList<String> deleteList = new ArrayList<String>(mapInfo.size());
			Iterator<String> keyIte = mapInfo.keySet().iterator();
			while(keyIte.hasNext()){
				
				String key = keyIte.next();
				A_INFORMATION info = mapInfo.get(key);
				
				//datastatus:0删除  1新增
				int status = -1;
				try {
					status = Integer.valueOf(info.datastatus);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				
				if(status == 0){  //delete
					deleteList.add(info.infoid);
				}else if(1 == status){  //insert
					infoDB.insert(info);
				}
			}
			
			//delete
			if(deleteList.size() > 0)
				infoDB.delete(deleteList);
		}
		
	}
}
