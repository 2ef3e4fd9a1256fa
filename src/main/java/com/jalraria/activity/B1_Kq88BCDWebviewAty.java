/*
 * Loads a URL into a WebView and shows a title, both taken from the KEY_URL and KEY_TITLE extras.
 * initData reads both values and builds the loading dialog before initView wires the WebView. The
 * WebView's client keeps link navigation inside it and dismisses the dialog when a page finishes.
 * onResume sets the header every time, starts the first load, and schedules a CANCEL_DIALOG
 * message five seconds later as a second way to dismiss the dialog.
 */
package com.jalraria.activity;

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

import com.jalraria.doctor.R;
import com.base.view.DialogHelper;

public class B1_Kq88BCDWebviewAty extends BaseActivity{
	public static final String KEY_TITLE = "title";
	public static final String KEY_URL = "url";
	private static final int CANCEL_DIALOG = 0;

	private String strtitle;
	private String url;
	private TextView top_title;
	private Button top_btn_right;
	private DialogHelper m_dialog;
	private WebView webview;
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
		webSettings.setAllowFileAccess(true);// 设置可以访问文件   
		webSettings.setJavaScriptEnabled(true);// 设置支持javascript脚本
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSettings.setUseWideViewPort(false);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setSaveFormData(true);
		webSettings.setDomStorageEnabled(true);
		webview.requestFocus();
		webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);// 滚动条风格
		webview.setWebViewClient(new WebViewClient() {           
			// Returning true after loading the URL in this view keeps link taps inside the
			// WebView.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {//覆盖WebView某些功能的代码
				view.loadUrl(url);       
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
		m_dialog = new DialogHelper(B1_Kq88BCDWebviewAty.this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		top_btn_right.setVisibility(View.GONE);

		// A missing or empty title clears the header text.
		if (!TextUtils.isEmpty(strtitle)) {
			top_title.setText(strtitle);
		} else {
			top_title.setText("");
		}
		// Loads only while no page is shown yet, so returning keeps the page the user navigated to.
		if (webview.getUrl() == null) {
			loadUrl();
			handler.sendEmptyMessageDelayed(CANCEL_DIALOG, 5000);
		}

	}

	/**
	 * Because dispatchMessage is overridden, every message posted to this handler dismisses the
	 * dialog, whatever its what value, and it does so even if the page has already finished.
	 */
	Handler handler = new Handler() {
		public void dispatchMessage(Message msg) {
			m_dialog.dismissQuietly();
		}
	};

	private void loadUrl() {
		try {
			m_dialog.showLoading("正在加载");
			webview.loadUrl(url);
		} catch (Exception e) {
			m_dialog.showLoading("正在加载");
		}
	}

	/**
	 * A public method taking a View, the signature used by layout onClick attributes; it finishes
	 * the activity.
	 */
	public void on_btn_back(View view) {
		this.finish();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

}
