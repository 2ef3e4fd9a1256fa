/*
 * Shows a web page passed in by the Intent extras "url", "title" and "overview" inside a WebView,
 * and lets the user share that page together with the app logo. onCreate reads the extras and
 * builds the DialogHelper before wiring the views. onResume then shows the loading dialog and
 * loads strUrl, and the WebViewClient dismisses that dialog when the page finishes. The share icon
 * opens a bottom PopDialog whose rows route back into onClick, where each choice calls
 * WXEntryActivity.shareWebpage with the same url, title and overview and then closes the dialog.
 */
package com.jalraria.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalraria.basedata.MyApplication;
import com.jalraria.doctor.R;
import com.jalraria.doctor.app.utils.BitmapUtil;
import com.jalraria.doctor.wxapi.WXEntryActivity;
import com.jalraria.doctor.app.utils.Logger;
import com.jalraria.util.PopDialog;
import com.jalraria.util.Utils;
import com.jalraria.view.HeadView;
import com.base.view.DialogHelper;
import com.jalraria.doctor.app.utils.CommonUtils;

public class A0_1_InfoBrowserAty extends BaseActivity implements View.OnClickListener {
	private WebView webView;
	MyApplication app;
	private DialogHelper m_dialog;
	private String strUrl;
	private ImageView ivShare;
	private String strTitle;
	private HeadView mHeadView;
	private String strOverView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a0_1_infomation_detail);
		app = (MyApplication) this.getApplication();
		mContext = this;
		mInflater = LayoutInflater.from(this);
		// getBundleData must run before any page load, because it creates m_dialog, which both
		// loadUrl and onPageFinished use.
		getBundleData();
		initView();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		webView = (WebView) findViewById(R.id.webView);
		ivShare = (ImageView) findViewById(R.id.iv_share);
		ivShare.setOnClickListener(this);
		mHeadView = new HeadView(mActivity);
		mHeadView.ivBack.setOnClickListener(this);
		mHeadView.tvTitle.setText("资讯详情");
		WebSettings webSettings = webView.getSettings();
		webSettings.setAllowFileAccess(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSettings.setUseWideViewPort(false);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setSaveFormData(true);
		webSettings.setDomStorageEnabled(true);
		webView.requestFocus();
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// Links tapped inside the page are loaded in this same WebView instead of leaving the
		// activity; returning true tells WebView the navigation is already handled.
		webView.setWebViewClient(new WebViewClient() {

			public boolean shouldOverrideUrlLoading(WebView view, String url) {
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

	private void getBundleData() {

		Intent intent = this.getIntent();
		if (intent != null) {
			strUrl = intent.getStringExtra("url");
			strTitle = intent.getStringExtra("title");
			strOverView = intent.getStringExtra("overview");
			Logger.info("url---" + strUrl);
		}
		m_dialog = new DialogHelper(A0_1_InfoBrowserAty.this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so coming back to this screen, for example from a share target,
		// loads strUrl again and shows the loading dialog again.
		loadUrl();
	}

	private void loadUrl() {
		// Exceptions from showing the dialog or loading the page are swallowed, which leaves the
		// screen without a page.
		try {
			m_dialog.showLoading("正在加载");
			webView.loadUrl(strUrl);
		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(View v) {
		// One listener serves the header, the share icon and the three controls inside the share
		// dialog, and a click is ignored whenever CommonUtils.isFastDoubleClick() reports it as a
		// repeat.
		if (!CommonUtils.isFastDoubleClick()) {
			switch (v.getId()) {
			case R.id.iv_share:
				onShare();
				break;
			case R.id.ll_share_weichat_friends:
				share2WeichatFriends();
				break;
			case R.id.ll_share_weichat_sns:
				share2WeichatSns();
				break;
			case R.id.btn_share_cancel:
				dismissDialog();
				break;
			case R.id.back:
				this.finish();
				break;
					}
		}
	}

	private void share2WeichatSns() {
		// The logo is decoded from resources on each share and passed as PNG bytes at quality 100,
		// or as null if decoding fails; the final true is the only difference from
		// share2WeichatFriends, which passes false.
		Bitmap bmpLogo = BitmapFactory.decodeResource(getResources(), R.drawable.ic_logo);
		WXEntryActivity.shareWebpage(strUrl, strTitle, strOverView, bmpLogo == null ? null : BitmapUtil.bitmapToPngBytes(bmpLogo, 100), true);
		dismissDialog();

	}

	private void share2WeichatFriends() {
		Bitmap bmpLogo = BitmapFactory.decodeResource(getResources(), R.drawable.ic_logo);
		WXEntryActivity.shareWebpage(strUrl, strTitle, strOverView, bmpLogo == null ? null : BitmapUtil.bitmapToPngBytes(bmpLogo, 100), false);
		dismissDialog();

	}

	private LinearLayout llShare2WeichatFriends;
	private LinearLayout llShare2WeichatSns;
	private Button btnShareCancel;
	private LayoutInflater mInflater;
	private Context mContext;
	private PopDialog mDialog;

	/**
	 * Inflates a fresh share layout and a new PopDialog on every tap and replaces mDialog, so
	 * dismissDialog closes only the most recent one; the dialog's two rows and its cancel button
	 * send their clicks back to onClick.
	 */
	private void onShare() {
		View view = mInflater.inflate(R.layout.a0_dialog_info_share, null);
		llShare2WeichatFriends = (LinearLayout) view.findViewById(R.id.ll_share_weichat_friends);
		llShare2WeichatSns = (LinearLayout) view.findViewById(R.id.ll_share_weichat_sns);
		btnShareCancel = (Button) view.findViewById(R.id.btn_share_cancel);
		btnShareCancel.setOnClickListener(this);
		llShare2WeichatFriends.setOnClickListener(this);
		llShare2WeichatSns.setOnClickListener(this);
		WindowManager wm = this.getWindowManager();
		@SuppressWarnings("deprecation")
		int width = wm.getDefaultDisplay().getWidth();
		mDialog = new PopDialog(mContext, R.style.dialog);
		mDialog.show(view, Gravity.BOTTOM, width);
		Utils.windowDeploy(mDialog.getWindow());
		mDialog.setCanceledOnTouchOutside(true);
	}

	private void dismissDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}
}
