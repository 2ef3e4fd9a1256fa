/*
 * Shows a web page with a title bar, taking the title and address from the KEY_TITLE and KEY_URL
 * extras. Each onResume sets the title and reloads the page while a loading dialog is shown. The
 * dialog is closed either by onPageFinished or by the handler five seconds later, whichever
 * happens first. Links stay inside the WebView, except chat links matched in
 * shouldOverrideUrlLoading, which are passed to an external app when its package is installed.
 */
package com.jalraria.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.jalraria.doctor.R;
import com.base.view.DialogHelper;

public class WebviewAty extends BaseActivity {
	public static final String KEY_TITLE = "title";
	public static final String KEY_URL = "url";
	private TextView top_title;
	private Button top_btn_right;
	private WebView webview;
	private String strtitle;
	private String url;
	/**
	 * Loaded only when loading url throws.
	 */
	private String baseurl = "http://www.clinic-portal.example/";

	private DialogHelper m_dialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
		initData();
		initView();
	}

	private void initView() {
		top_title = (TextView) findViewById(R.id.tv_title);
		top_btn_right = (Button) findViewById(R.id.btn_right);
		webview = (WebView) findViewById(R.id.webview);
		WebSettings webSettings = webview.getSettings();
		// 允许WebView使用File协议
		webSettings.setAllowFileAccess(true);
		webSettings.setBuiltInZoomControls(true);
		// 启用JS脚本
		webSettings.setJavaScriptEnabled(true);
		// 设置支持缩放
		webSettings.setBuiltInZoomControls(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS); // 适应屏幕
		webSettings.setUseWideViewPort(false);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setSaveFormData(true);
		webSettings.setDomStorageEnabled(true);
		webview.requestFocus();
		webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// For a chat link, a missing app shows a toast and loads nothing; otherwise the
				// link opens in an external activity and this screen finishes.
				if (url.contains("mqqwpa://im/chat?chat_type")) {
					boolean isQQexist = isApkInstalled(WebviewAty.this,
							"com.tencent.mobileqq");
					if (!isQQexist) {
						Toast.makeText(WebviewAty.this, "未安装QQ客户端",
								Toast.LENGTH_SHORT).show();
					} else {
						startActivity(new Intent(
								Intent.ACTION_VIEW,
								Uri.parse(url)));
						finish();
					}
				} else {
					view.loadUrl(url);
				}
				// Returning true for every link keeps the WebView from navigating on its own;
				// ordinary links are loaded by the loadUrl call above.
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				m_dialog.dismissQuietly();
			}

		});

	}

	private void initData() {
		strtitle = getIntent().getStringExtra(KEY_TITLE);
		url = getIntent().getStringExtra(KEY_URL);
		m_dialog = new DialogHelper(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		top_btn_right.setVisibility(View.GONE);
		if (!TextUtils.isEmpty(strtitle)) {
			top_title.setText(strtitle);
		} else {
			// An empty string is set so that a missing title leaves the bar blank.
			top_title.setText("");
		}
		loadUrl();

	}

	private void loadUrl() {
		try {
			m_dialog.showLoading("正在加载");
			webview.loadUrl(url);
		} catch (Exception e) {
			m_dialog.showLoading("正在加载");
			webview.loadUrl(baseurl);
		}
		// Backstop that dismisses the loading dialog after 5000 ms even if onPageFinished never
		// fires.
		handler.sendEmptyMessageDelayed(0, 5000);
	}

	Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			m_dialog.dismissQuietly();
		}
	};
	private final static int CANCEL_DIALOG = 0;

	public void on_btn_back(View view) {
		finish();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	
	/**
	 * 判断是否安装该apk
	 * 
	 * @param context
	 * @param appPackage
	 * @return
	 */
	public static final boolean isApkInstalled(Context context, String appPackage) {
		try {
			// getApplicationInfo throws NameNotFoundException for an unknown package; the flag
			// also counts packages that were uninstalled but kept their data.
			context.getPackageManager().getApplicationInfo(appPackage,
					PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return false;
	}
	
}
