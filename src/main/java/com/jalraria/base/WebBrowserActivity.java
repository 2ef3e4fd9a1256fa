/*
 * Shows a web page from the launching intent's "url" extra in a WebView, with a loading progress
 * bar and a heading from the "title" extra, and lets the user share the page. When no "userid"
 * extra is present, the top-right button toggles a share panel. Its entries send the link to
 * WeChat through MyUtil.shareToWeiXin or post it to a chosen zone. Zone sharing runs as a chain of
 * activity results: an optional login screen, then the zone picker, whose returned zone id goes to
 * shareToZone. That method forwards the page as a blog and then adds that blog to the zone.
 */
package com.jalraria.base;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalraria.common.FSApplication;
import com.jalraria.common.LoginActivity;
import com.jalraria.common.ZoneListSelectActivity;
import com.jalraria.doctor.R;
import com.jalraria.object.Zone;
import com.quaretor.base.MyActivity;
import com.quaretor.base.MyUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebBrowserActivity extends MyActivity {
	/**
	 * Request codes that onActivityResult uses to tell the zone picker's reply from the login
	 * screen's.
	 */
	private static final int ZONE_REQUEST = 0;
	private static final int LOGIN_REQUEST = 1;

	private FSApplication m_app = null;
	private WebView m_webView = null;  //获得WebView引用;
	private	String m_strTitle=null,m_strURL=null;
	private View m_llView,m_llShare = null;
	private ProgressBar m_proBarWebView;
	/**
	 * Built once and reused. Its target is set before login is checked, so after a successful
	 * login onActivityResult can start the zone picker from it without rebuilding it.
	 */
	private Intent m_intentNext = new Intent();
	private String m_userid = null;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_webbrowser);

		m_app = (FSApplication) this.getApplication();
		m_webView = (WebView) findViewById(R.id.webView);
		// m_vBack, m_tvTitle and m_btnOperator are not declared in this class, so they come from
		// MyActivity; onCreate binds them to this layout.
		m_vBack = findViewById(R.id.back);
		m_tvTitle = (TextView) findViewById(R.id.title);
		m_btnOperator = (Button) findViewById(R.id.buttonOperator);
		m_llView = findViewById(R.id.llView);
		m_llShare = findViewById(R.id.llShare);
		m_proBarWebView = (ProgressBar) findViewById(R.id.proBarWebView);
		
		m_vBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		// Default heading, replaced below when the intent carries a non-null title.
		m_tvTitle.setText("资讯");
		
		// 默认隐藏分享面板
		m_llShare.setVisibility(View.GONE);

		// 允许使用javascript
		m_webView.getSettings().setJavaScriptEnabled(true);
		m_webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		WebSettings webSettings = m_webView.getSettings();
		webSettings.setAllowFileAccess(false);
		webSettings.setBuiltInZoomControls(false);		
		
		// The overlay view acts as a dismiss area: tapping it hides both itself and the share
		// panel.
		m_llView.setOnClickListener(new View.OnClickListener(){
		      public void onClick(View v){  
		    	  m_llView.setVisibility(View.GONE);
		    	  m_llShare.setVisibility(View.GONE);
		      }
		});

	    //设置分享页面事件监听
	    Bundle extras = getIntent().getExtras();
	    // Without extras nothing is loaded, no progress handler is set and the operator button
	    // keeps its layout defaults.
	    if(extras!=null){

			m_strTitle = extras.getString("title");
			if(m_strTitle==null){
				// An empty title is kept rather than null, so the later share calls receive a
				// string.
				m_strTitle = "";
			}else{
				m_tvTitle.setText(m_strTitle);
			}
	    	m_strURL = extras.getString("url");
	    	
			//new WebChromeClient();实现进度条显示
			m_webView.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onProgressChanged(WebView view, int newProgress) {
			        super.onProgressChanged(view, newProgress);
			        m_proBarWebView.setProgress(newProgress);

			        // The bar is removed once loading reports 100 and is not shown again for later
			        // loads on this view.
			        if(newProgress ==100){
			        	m_proBarWebView.setVisibility(View.GONE);
			        }
				}
			});

	    	m_webView.loadUrl(m_strURL);

	    	m_userid = extras.getString("userid");
	    	// A user id puts the button in a hidden state with a no-op handler, so the share panel
	    	// cannot be opened.
	    	if(m_userid!=null ){
	    		m_btnOperator.setText("进入店铺");
	    		m_btnOperator.setVisibility(View.GONE);
	    		m_btnOperator.setOnClickListener(new View.OnClickListener(){
				      public void onClick(View v){  
				      }
	    		});
	    	}else {
	    		//显示右边的分享按钮
	    		m_btnOperator.setText("  分享  ");
	    		m_btnOperator.setVisibility(View.VISIBLE);
	    		m_btnOperator.setOnClickListener(new View.OnClickListener(){
				      public void onClick(View v){  
				    	  m_llView.setVisibility(View.VISIBLE);
				    	  // The share button toggles: the first tap shows the panel and attaches
				    	  // the item listeners again, and the next tap hides it; the overlay stays
				    	  // visible either way.
				    	  if(View.GONE == m_llShare.getVisibility()){
				    		  m_llShare.setVisibility(View.VISIBLE);
							findViewById(R.id.llShareZone).setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									m_llShare.setVisibility(View.GONE);
									
									m_intentNext.setClass(WebBrowserActivity.this, ZoneListSelectActivity.class);
									// A status other than 1 sends the user to login first; the
									// zone picker is then started from onActivityResult.
									if(m_app.g_user.m_Status!=1){
										//去登录
										Intent intent = new Intent();
										intent.setClass(WebBrowserActivity.this, LoginActivity.class);
										startActivityForResult(intent,LOGIN_REQUEST);
									}else{
										startActivityForResult(m_intentNext, ZONE_REQUEST);
									}
								}
							});

							findViewById(R.id.llShareWeiXin).setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									
									// Both WeChat entries decode the app logo on each tap and pass
									// it with the page URL. They differ in the context passed
									// (this activity or the application), the integer argument and
									// the texts; this one uses fixed texts plus the page title.
									Bitmap bmpLogo = BitmapFactory.decodeResource(getResources(), R.drawable.ic_logo);
									MyUtil.shareToWeiXin(WebBrowserActivity.this, m_app.g_shareWeChatAppID, 1, bmpLogo, m_strURL,
											"Hi,我正在用牙医管家", m_strTitle, "手机APP拍摄牙齿照片直接归档到诊所端，太方便了！！！你也来试试吧！");

									m_llShare.setVisibility(View.GONE);
								}
							});

							findViewById(R.id.llShareWeiXinSNS).setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									
									Bitmap bmpLogo = BitmapFactory.decodeResource(getResources(), R.drawable.ic_logo);

									MyUtil.shareToWeiXin(m_app, m_app.g_shareWeChatAppID,0, bmpLogo, m_strURL, 
											m_strTitle, m_strTitle, 
											m_strTitle);

									m_llShare.setVisibility(View.GONE);
								}
							});
				    	  }else{
				    		  m_llShare.setVisibility(View.GONE);
				    	  }
				      }
	    		});
	    	}
	    }
	}

	/**
	 * Posts the page title and URL as a blog via forwardBlog. Only a reply with code 1 and exactly
	 * one record yields a blog id, which is then added to the zone looked up by strZoneID in the
	 * user's zone map. Toasts go through m_handler because the replies arrive in listener
	 * callbacks.
	 */
	void shareToZone(final String strZoneID){
		m_app.g_user.forwardBlog(m_strTitle, m_strURL, new MyUtil.onListener() {
			
			@Override
			public void onResult(Object objResult) {

				try {
					JSONObject jsonResult = (JSONObject) objResult;
					if(jsonResult!=null){
						int code = jsonResult.getInt("code");
						if(1==code){
							JSONObject jsonData = jsonResult.getJSONObject("data");
							JSONArray jsonRecords = jsonData.getJSONArray("records");
							if(jsonRecords.length()==1){
								String strBlogID = jsonRecords.getJSONObject(0).getString("blogid");
								Zone zone = m_app.g_user.m_mapZone.get(strZoneID);
								if(zone!=null){

									zone.addBlog(m_app.g_user.m_strSession, strBlogID, new MyUtil.onListener() {
										
										@Override
										public void onResult(Object objResult) {
											try {
												JSONObject jsonResult = (JSONObject) objResult;
												if(jsonResult!=null){
													int code = jsonResult.getInt("code");
													if(1==code){
														// Returning skips the failure toast below; a non-1
														// code, a null reply or a JSON error falls through
														// to it.
														showToast("已分享到我的圈子", m_handler);
														return;
													}
												}
											} catch (JSONException e) {
												e.printStackTrace();
											}

											showToast("分享到我的圈子失败", m_handler);
										}
									});
								}
								// Reached after any one-record reply, so no forward-failure toast
								// is shown even when the zone id is not found in the map.
								return;
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Reached for a null reply, a code other than 1, a record count other than one, or
				// a JSON error.
				showToast("转发博客失败",m_handler);
			}
			
		});
		
	}

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Exceptions, such as a picker result without extras, are caught and logged so the
		// activity keeps running.
		try
		{
		    if(requestCode == ZONE_REQUEST && resultCode == RESULT_OK && data!=null){ 
		    	// The picker returns the chosen id under "zoneid".
		    	String strZoneID = data.getExtras().getString("zoneid");
		    	shareToZone(strZoneID);
		    	m_llShare.setVisibility(View.GONE);
		    }
		    else if(requestCode == LOGIN_REQUEST && resultCode == RESULT_OK && data!=null){ 
		    	//登录成功后跳转
		    	startActivityForResult(m_intentNext, ZONE_REQUEST);
		    }
		}
		catch(Exception e)
		{	    	
			e.printStackTrace();
		}
    }
}
