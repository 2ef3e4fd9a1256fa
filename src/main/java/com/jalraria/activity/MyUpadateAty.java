/*
 * Shows an update dialog built from an APPUPDATEINFO JSON extra. When the user confirms, it
 * downloads the package through the system DownloadManager and opens the installer only if the
 * archive's package name and signing certificates match the running app. The download id is kept
 * in mDownloadId and stored under a key made of the current version name plus version code, so a
 * later launch can find a finished download and install it instead of fetching again. Two
 * receivers, registered on the application context in onResume, handle download completion
 * (install) and notification clicks (open the downloads list). The dialog returns RESULT_OK after
 * update and RESULT_CANCELED on cancel or when versionCode is 0.
 */
package com.jalraria.activity;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.model.BusinessResponse;
import com.jalraria.protocol.APPUPDATEINFO;
import com.jalraria.util.Utils;
import com.jalraria.doctor.app.utils.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashSet;

public class MyUpadateAty extends BaseActivity implements OnClickListener, BusinessResponse {
	/**
	 * Intent extra key whose value is the JSON text that initData parses into info.
	 */
	public static final String UPDATEINFO="updateinfo";
	public static final int UPDATE=100;	 
	
	private TextView tv_note;
	private Button btn_cancel;
	private Button btn_update;
	private APPUPDATEINFO info;
	/**
	 * 0 means no known download; otherwise it holds the id restored in initData or returned by
	 * enqueue in DownFile, and update uses it to choose between reusing and downloading again.
	 */
	public long mDownloadId = 0;
    DownloadManager downloadManager ; 
	 /*** 
     * 接收下载完毕的广播
     */  
		BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				DownloadManager dm = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
				 String action = intent.getAction();
				 if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action))   
				 {   
		             // 获取DownloadManager.Request对应的ID   
		             long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);   
		                 // 创建查询，通过ID来获取进行中或已完成、或失败的文件   
		             DownloadManager.Query query = new DownloadManager.Query();   
		             query.setFilterById(downloadId);   
		             Cursor c = dm.query(query);   
		             // An empty cursor (unknown id) skips the install, but the cursor is still
		             // closed and the receivers released below.
		             if (c.moveToFirst())   
		             {   
		               int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);   
		               if (DownloadManager.STATUS_SUCCESSFUL == c.getInt(columnIndex))   
		               {   
		                 String uriString = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));   
		                
		                 if (isSignedLikeThisApp(uriString))
		                 {
		                 Intent i = new Intent(Intent.ACTION_VIEW);   
		                 // The new-task flag lets the installer start even though update() has
		                 // usually finished this activity by the time the download completes.
		                 i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);   
		                 i.setDataAndType(Uri.parse(uriString), "application/vnd.android.package-archive");   
		                 startActivity(i);   
		                 }
		                 }   
		              }   
		             c.close();
		             // After the first completion broadcast both receivers are released, so later
		             // broadcasts are ignored until onResume registers them again.
		             unregisterReceivers();
				    } 
				 
			}
		};
		
		/**
		 * Handles ACTION_NOTIFICATION_CLICKED by opening the system downloads list.
		 */
		BroadcastReceiver receiver2 = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// 获取DownloadManager.Request对应的ID   
				long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);  
			    String action = intent.getAction();
			    if (DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(action)) 
			    {
			    	lookDownload();
			    }
			}
		};

    /**
     * Releases both download receivers from the application context; either may be gone already
     * (lookDownload releases receiver2).
     */
    private void unregisterReceivers(){
        // Exceptions such as IllegalArgumentException for a receiver that is not registered are
        // swallowed here.
        try{
            getApplicationContext().unregisterReceiver(receiver);
            getApplicationContext().unregisterReceiver(receiver2);
        }catch (Exception e) {
        }
    }

    /** 
     * 查看下载列表 
     */  
    public void lookDownload(){	
        Intent intent = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);  
        startActivity(intent);
        // Only receiver2 is released here, so the completion receiver can still install once the
        // download finishes.
        getApplicationContext().unregisterReceiver(receiver2);
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_upadate_dialog);
		// The window takes the full screen width but only as much height as its content needs.
		getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
		initData();
		initView();
	}
	private void initData(){
		String str=getIntent().getStringExtra(this.UPDATEINFO);
		info=new APPUPDATEINFO();
		try {
			// On malformed JSON the error is printed and info keeps its default fields, which
			// leaves the versionCode check below to close the dialog.
			info.fromJson(new JSONObject(str));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(info.versionCode==0)
		{
			this.setResult(RESULT_CANCELED);
			finish();
		}
		try{
		// The stored text is the download id, keyed by version name concatenated with version
		// code, e.g. name "1.2" and code 5 give key "1.25"; a missing or unparseable value leaves
		// mDownloadId at 0.
		mDownloadId=Integer.parseInt(Utils.getStringByKey(getApplicationContext(), CommonUtils.getVersionName(getApplicationContext())+CommonUtils.getVersionCode(getApplicationContext())));
		}catch (Exception e) {
		}
	}
	private void initView(){
		tv_note=(TextView) findViewById(R.id.tv_note);
		btn_cancel=(Button) findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(this);
		btn_update=(Button) findViewById(R.id.btn_update);
		btn_update.setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		tv_note.setText(info.note);
		IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);   
		// Registering on the application context keeps both receivers alive after finish(), which
		// is how a completion after update() still reaches the installer.
		getApplicationContext().registerReceiver(receiver, filter); 
		IntentFilter filter2 = new IntentFilter(DownloadManager.ACTION_NOTIFICATION_CLICKED);   
		getApplicationContext().registerReceiver(receiver2, filter2); 
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	public void OnMessageResponse(String url, JSONObject jo, int funcid)
			throws JSONException {
	}                

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed, so the dialog closes only through its two buttons.
		if(keyCode==KeyEvent.KEYCODE_BACK){
		return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onClick(View v) {
		  // Clicks for which isFastDoubleClick returns true are ignored.
		  if(!CommonUtils.isFastDoubleClick()){	
		switch (v.getId()) {
		case R.id.btn_cancel:
			unregisterReceivers();
			this.setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.btn_update:
			update();
			break;
		default:
			break;
		}
		  }   
	}
	/**
	 * With no known id, or when Query reports no successful signed file, a fresh download is
	 * enqueued; when Query returns false it has already started the installer, so the receivers
	 * are released. Every path ends with RESULT_OK and finish().
	 */
	private void update(){
		
		if(mDownloadId==0)
		{
		 DownFile(info.url);
		}
		else if(Query(mDownloadId))
		{ 
		 DownFile(info.url);
		} 
		else
		{
		 unregisterReceivers();
		}
		Intent intent=new Intent();
		this.setResult(this.RESULT_OK, intent);
		finish();
	}
	
	/**
	 * 查询下载状态 
	 * @param DownloadId
	 * @return true:下载未成功或无此id
	 */
	public boolean Query(long DownloadId){
		DownloadManager.Query query = new DownloadManager.Query();   
	     query.setFilterById(mDownloadId);   
	     Cursor c = downloadManager.query(query);   
	     try {
	     if (c.moveToFirst())   
	     {   
	       int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);   
	       if (DownloadManager.STATUS_SUCCESSFUL == c.getInt(columnIndex))   
	       {   
	         String uriString = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));   
	         if (!isSignedLikeThisApp(uriString))
	         {
	         return true;
	         }
	         Intent i = new Intent(Intent.ACTION_VIEW);   
	         i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);   
	         i.setDataAndType(Uri.parse(uriString), "application/vnd.android.package-archive");   
	         startActivity(i);  
	         return false;
	         }  
	       return true;
	       }
	     return true;
	     } finally {
	     // Runs on every return path, so the cursor is closed even after starting the installer.
	     c.close();
	     }
	}

	/**
	 * Reads the archive at the URI's file path and accepts it only if its package name is this
	 * app's and its certificate set equals the installed one; HashSet makes the comparison ignore
	 * order. Any exception, such as an unreadable path, gives false.
	 */
	private boolean isSignedLikeThisApp(String uriString) {
		try {
			String path = Uri.parse(uriString).getPath();
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| !getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			return new HashSet<Signature>(Arrays.asList(archive.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
		} catch (Exception e) {
			return false;
		}
	}
	/**
	 * 使用系统下载服务
	 */
	public void DownFile(String url){
		DownloadManager.Request request = new DownloadManager.Request( 
				Uri.parse(url));
    	// The download may use Wi-Fi or mobile data but not roaming, and is saved to the public
    	// Downloads directory under a fixed file name, so each update writes to the same path.
    	request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI|DownloadManager.Request.NETWORK_MOBILE)  
    	       .setAllowedOverRoaming(false)  
    	       .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,"dental360.apk");  
    	mDownloadId =downloadManager.enqueue(request);
        try{
			// Must build the same version-name-plus-code key that initData reads, or a later
			// launch will not find this id.
			Utils.saveStringByKey(getApplicationContext(), CommonUtils.getVersionName(getApplicationContext())+CommonUtils.getVersionCode(getApplicationContext())
					, mDownloadId + "");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
