/*
 * Shows a web portal inside a WebView and keeps navigation inside it. onCreateView inflates the
 * layout, turns JavaScript on and file access off, and loads m_url. The custom WebViewClient
 * intercepts each link and records it in m_url, so setUrl can reload the last requested page.
 * Chat-scheme links go to an installed app through an ACTION_VIEW intent instead of the WebView.
 * canBack and goBack let a host route the back key through the page history, and page start and
 * end are reported to the analytics agent on resume and pause.
 */
package com.jalraria.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.jalraria.basedata.MyApplication;
import com.jalraria.doctor.R;
import com.jalraria.model.BusinessResponse;
import com.jalraria.model.LoginModel_14_56789;
import com.jalraria.doctor.app.utils.Logger;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

//诊所在线网页

@SuppressLint("ValidFragment")
public class B2_OperateFragment extends Fragment implements BusinessResponse {

	private Activity mActivity;
	private MyApplication m_app;
	private WebView m_webView;

	/**
	 * Start address; from the first intercepted link on, it holds the latest link the client saw.
	 */
	private String m_url = "http://clinic-portal.example/";
	
	private LoginModel_14_56789 loginModel;
	
	private final String namePage = "B2_OperateFragment";

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mActivity = getActivity();
		m_app = (MyApplication) mActivity.getApplication();
		View view = inflater.inflate(R.layout.b2_fragment_operate, container,false);
		initView(view);

		m_webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// With this client set, every link the page follows passes through
		// shouldOverrideUrlLoading below instead of the default handling.
		m_webView.setWebViewClient(mWebViewClient);
		WebSettings webSettings = m_webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(false);
		webSettings.setBuiltInZoomControls(true); // 显示放大缩小
		m_webView.loadUrl(m_url);
		gotoKQ88();

		return view;

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(namePage); //统计页面
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(namePage);
	}
	
	// 初始化控件
	private void initView(View view) {
		m_webView = (WebView) view.findViewById(R.id.webView);

	}

	/**
	 * Valid only after onCreateView has assigned m_webView.
	 */
	public boolean canBack() {
		return m_webView.canGoBack();
	}

	public void goBack() {
		if (m_webView.canGoBack())
			m_webView.goBack();// 返回前一个页面
	}

	// 重写网页浏览
	private WebViewClient mWebViewClient = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Recorded before branching, so even a chat link handed to another app becomes the
			// page that setUrl reloads.
			m_url = url;
			Logger.info("url---" + url);

			//点击QQ图标，判断是否安装QQ客户端
			if (url.contains("mqqwpa://im/chat?chat_type")) {

				// 判断QQ客户端是否安装
				if (!isApkInstalled(mActivity, "com.tencent.mobileqq")) { // 未安装QQ客户端
					Toast.makeText(mActivity, "未安装QQ客户端", Toast.LENGTH_SHORT).show();

				} else { // 打开QQ和指定的好友聊天界面
					Intent sendIntent = new Intent(Intent.ACTION_VIEW);
					sendIntent.setData(Uri.parse(url));

					startActivity(sendIntent);
				}
			} else{
				// Loading the link here and returning true keeps the page in this WebView rather
				// than leaving the choice to the default handling.
				view.loadUrl(url);
			}

			 return true;// 表示当前WebView可以处理打开新网页的请求，不用借助系统浏览器
		}
	};

	private void gotoKQ88() {

		String name = MyApplication.m_user.username;
		String psw = MyApplication.m_user.password;
		if(name != null){
			loginModel = new LoginModel_14_56789(mActivity);
			loginModel.isShowDialog = false;
			loginModel.addResponseListener(this);
		}

	}
	
	@Override
	public void OnMessageResponse(String url, JSONObject jo, int funcid)
			throws JSONException {
	}
	
	/**
	 * Reloads the last link the client intercepted, or the start address if none has been
	 * intercepted yet.
	 */
	public void setUrl(){
		m_webView.loadUrl(m_url);
	}

	/**
	 * 判断指定应用是否已安装
	 * 
	 * @param context
	 * @param packageName
	 * @return
	 */
	public static final boolean isApkInstalled(Context context, String packageName) {

		boolean installed = false;

		try {
			// getApplicationInfo throws NameNotFoundException for an unknown package, so reaching
			// the next line means the package is known; GET_UNINSTALLED_PACKAGES also counts
			// packages that were uninstalled but kept their data.
			context.getPackageManager().getApplicationInfo(packageName,
					PackageManager.GET_UNINSTALLED_PACKAGES);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}

		return installed;
	}
}
