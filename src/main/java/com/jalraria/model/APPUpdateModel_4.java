/*
 * Checks the server for a newer app build and reacts to the answer. checkUpdate() splits the
 * installed version code into four strings and passes them to the six-argument overload, which
 * posts the request. The reply handler fills the shared responsestatus and info fields, then shows
 * an error toast, an up-to-date toast or the update screen. Listeners are notified through
 * OnMessageResponse after every reply or failure.
 */
package com.jalraria.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.jalraria.activity.MyUpadateAty;
import com.jalraria.doctor.app.basedata.ApiInterface;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import org.apache.http.Header;
import com.loopj.android.http.RequestParams;
import com.jalraria.protocol.APPUPDATEINFO;
import com.jalraria.protocol.BASESTATUS;
import com.jalraria.protocol.request.appupdateRequest_4;
import com.jalraria.doctor.app.utils.Logger;
import com.jalraria.util.Utils;
import com.base.view.DialogHelper;
import com.jalraria.doctor.app.utils.CommonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class APPUpdateModel_4 extends BaseModel{
	
	private SharedPreferences shared;
	private SharedPreferences.Editor editor;
	public APPUpdateModel_4(Context context) {
		super(context);
		shared = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);		
		editor=shared.edit();
		responsestatus = new BASESTATUS();
		// Sent as request.system by checkUpdate(), so every check from this model uses the same
		// value.
		system = "牙医管家";
		info = new APPUPDATEINFO();
	}
	
	public appupdateRequest_4 request;
	public BASESTATUS responsestatus;
	public APPUPDATEINFO info;
	public String system;
	public String VersionName;
	public int VersionCode;
	public String TAG = "APPUpdateModel_4" ;
	/**
	 * When false, no loading dialog is shown, but the reply handlers still call dismissQuietly.
	 */
	public boolean isShowDialog = true;
	/** 
	 * 按当前应用的版本号检查更新
	 */
	public void checkUpdate() {
	    VersionCode = CommonUtils.getVersionCode(mContext);	    
	    // A zero code stops here with the error toast, so no request is sent.
	    if(VersionCode == 0){
	    	ToastErr(); 
	    	return;
	    }
	    // 版本号拆分为四段
	    String ver1 = Integer.toString(VersionCode/1000);
	    // ver1 takes the thousands and everything above them, while ver2 to ver4 take one decimal
	    // digit each: 1234 gives "1","2","3","4" and 12345 gives "12","3","4","5".
	    String ver2 = Integer.toString((VersionCode%1000)/100);
	    String ver3 = Integer.toString((VersionCode%100)/10);
	    String ver4 = Integer.toString(VersionCode%10);
		checkUpdate(4, system, ver1, ver2, ver3, ver4);
	}
	
	public void checkUpdate(int funcid,String system,String ver1,String ver2,String ver3,String ver4) {
		
	    request=new appupdateRequest_4();
	    request.funcid=funcid;
	    request.system=system;
	    request.ver1=ver1;
		request.ver2=ver2;
		request.ver3=ver3;
		request.ver4=ver4;
	    // The body is a one-element JSON array holding {"params": request}, posted as the single
	    // form field "param".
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
		final DialogHelper pd = new DialogHelper(mContext);
		AsyncHttpClient client = new AsyncHttpClient();
		try {
			client.post(mContext, ApiInterface.getURL(), mRequestParams, new TextHttpResponseHandler() {
				@Override
				public void onStart() {
					if (isShowDialog) {
						pd.showLoading("检查更新中");
					}
				}
				@Override
				public void onSuccess(int statusCode, Header[] headers, String result) {
					pd.dismissQuietly();
					JSONObject jo = null;
					boolean ok = false;
					try {
						Logger.info(result);
						JSONArray ja = new JSONArray(result);
						// Only the first element of the reply array is read; a reply that is not a
						// non-empty JSON array throws here and leaves ok false.
						jo = ja.getJSONObject(0);
						callback(ApiInterface.getURL(), jo, funcid);
						try {
							responsestatus.fromJson(jo);
							if(jo != null && responsestatus.code ==1){
								ok = true;
								try {
									JSONObject json = responsestatus.data;
									// Only the first record is used; if records is missing or
									// empty the error is swallowed, ok stays true and info keeps
									// its earlier values.
									info.fromJson(json.getJSONArray("records").getJSONObject(0));
								} catch (Exception e) {
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}	
						
					} catch (Exception e1) {
						e1.printStackTrace();
					}finally{
						// This runs even after a parse failure. The update screen opens only when
						// the reply succeeded and neither toast branch is taken.
						if(!ok){
							ToastErr();
						}else if(info.versionCode == 0 && isShowErr){
							Toast.makeText(mContext, "当前已是最新版本", Toast.LENGTH_LONG).show();								
						}else{
							try{
								// Request code 100 returns to the starting Activity's
								// onActivityResult; if mContext is not an Activity the cast throws
								// and the screen is silently skipped.
								Intent i = new Intent();
								i.setClass(mContext, MyUpadateAty.class);
								i.putExtra("updateinfo", info.toJson().toString());
								((Activity)mContext).startActivityForResult(i,100);
							}catch(Exception e){									
							}								
						}
						try {
							// Runs after the toast or screen, with jo null when parsing failed.
							OnMessageResponse(ApiInterface.getURL(), jo, funcid);
							Logger.info("finally-------" + funcid);
						} catch (Exception e2) {}
					}
				}
				@Override
				public void onFailure(int statusCode, Header[] headers, String content, Throwable error) {
					pd.dismissQuietly();
					try {
						OnMessageResponse(ApiInterface.getURL(), null, funcid);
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
}
