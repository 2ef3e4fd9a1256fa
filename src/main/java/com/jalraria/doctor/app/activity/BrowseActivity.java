/*
 * Shows a web page in a WebView, with a title bar, optional sharing to WeChat, and special
 * handling for mall pages, payment apps, phone links and a logout page. onCreate reads the intent
 * extras first, then configures and loads the WebView. After that, the WebViewClient routes each
 * link according to returnCode and loadWeixinPayOnly. The payInProgress flag is shared by the link
 * router, onResume and every back handler: it blocks back navigation while another app handles a
 * payment. exitState drives a logout flow that loads a logout page and finishes the activity once
 * that page ends or fails. The share thumbnail is prepared in the background before the share
 * dialog uses it.
 */
package com.jalraria.doctor.app.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.res.util.ToastUtils;

import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.ArticleLikeApi;
import com.jalraria.doctor.task.RequestTask;
import com.jalraria.doctor.app.basedata.ApiInterface;
import com.jalraria.doctor.app.bean.ClinicInfo;
import com.jalraria.doctor.app.callinterface.JavaScriptObject;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.callinterface.ToggleCallback;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.PermissionHelper;
import com.jalraria.doctor.app.utils.BottomDialog;
import com.jalraria.doctor.app.utils.RoundingUtils;
import com.jalraria.doctor.app.utils.PermissionRequester;
import com.jalraria.doctor.app.utils.Logger;
import com.jalraria.doctor.wxapi.WXEntryActivity;
import com.jalraria.doctor.wxapi.WXUtils;

import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/** 网页浏览页面 */
public class BrowseActivity extends BaseActivity implements OnClickListener,
		ToggleCallback, ResponseResultInterface {
	private boolean noTopView = false;// 默认带topview 处理不带topview的页面
	private WebView webView;
	/**
	 * Created on the main thread, so every Runnable posted or delayed through it runs on the UI
	 * thread.
	 */
	private Handler handler = new Handler();
	private boolean errorOccurred = false, returnEnsure = false;// 默认不需要提示
	private LinearLayout shareLayout;
	private DialogHelper prgDialog;
	private TextView titleView;
	private ImageView shareIcon;

	/**
	 * 返回按钮
	 * 
	 * @param paramView
	 */
	@Override
	public void on_btn_back(View paramView) {
		// While a payment app has been launched, the back button is ignored entirely.
		if (payInProgress)
			return;
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
			// returnCode becomes 1 from the "code" extra or when a mall page is opened; in that
			// mode each back steps two history entries instead of one.
			if (this.returnCode == 1) {
				webView.goBack();
			}
		} else
			onBackPressed();
	}

	@Override
	public void onBackPressed() {
		// Same guard as the back button, so the system back key cannot leave the page mid-payment
		// either.
		if (payInProgress)
			return;

		if (returnEnsure) {
			if (prgDialog != null) {
				// The confirmation names the page title; the negative button does nothing, which
				// keeps the user on the page. If prgDialog is still null, nothing happens at all.
				prgDialog.showAlert(getString(R.string.app_name), "您确定要退出"
						+ title + "吗?", new OnClickListener() {
					@Override
					public void onClick(View v) {
						handleBack();
					}
				}, new OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
			}
		} else {
			handleBack();
		}
	}

	public void handleBack() {
		// With keyType 1 and the normal state, leaving starts the logout flow rather than
		// finishing. Once logout has moved exitState to 2, a second back finishes directly.
		if (this.keyType == 1 && exitState == 1) {
			logout();
		} else {
			// When the page was opened from the welcome screen, the main screen is started first
			// so the user lands there instead of leaving the app.
			if (fromWelcome) { // 返回首页
				Intent intent = new Intent();
				intent.setClass(context, DoctorMainActivity.class);
				startActivity(intent);
			}
			this.finish();
		}
	}

	private int imageWidth, imageHeight;
	private String title;
	private String description;
	private String imageUrl;
	private String url;
	private String shareUrl;
	/**
	 * Thumbnail bytes handed to every share call; filled either by ImageLoadTask when it completes
	 * or from the launcher icon.
	 */
	private byte[] shareThumb;
	private boolean isShare;
	private BottomDialog shareDialog;
	private View shareView;
	/**
	 * Read from the "key_1" extra; only the value 1 enables the logout-on-back flow.
	 */
	private int keyType;
	/**
	 * Transitions are 1 to 2 in logout(), then 2 to 3 in onPageFinished or onReceivedError, which
	 * also finish the activity.
	 */
	private int exitState = 1;// 3,表示已成功退出登陆 1,表示正常 2,点击退出登陆按钮
	private String docId;
	/**
	 * Limits loadMallHome to one automatic redirect per activity, even when the session has no
	 * token and the URL never gains login parameters.
	 */
	private boolean redirectTried = false;// 已经尝试跳转商城首页
	private boolean loadWeixinPayOnly;// 只加载微信支付相关连接
	/**
	 * -1 when no "code" extra is given; shouldOverrideUrlLoading picks its routing branch from
	 * this value (-1, 1, or anything else).
	 */
	private int returnCode;
	private boolean fromWelcome;
	private boolean backEnabled = true;
	/**
	 * Set when a payment link is handed to another app. Cleared by the returning payment URL, by
	 * onResume, on launch failure, or after 5 seconds in the returnCode 1 branch.
	 */
	private boolean payInProgress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Both flags are read before super.onCreate, so swipeBackEnabled is already false when the
		// base activity's creation runs.
		returnEnsure = getIntent().getBooleanExtra("is_return_ensure", false);
		loadWeixinPayOnly = getIntent().getBooleanExtra("load_weixin_pay_only",
				false);
		if (returnEnsure) {
			swipeBackEnabled = false;
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_browse);
		WXEntryActivity.setShareCallback(this);
		redirectTried = false;
		// The WebView must be found before readIntentExtras and initView, which use it to attach
		// listeners and load the URL.
		webView = (WebView) findViewById(R.id.webViewBrowse);
		readIntentExtras();
		initView();
		// Created after initView, but WebView callbacks arrive on the main thread only after
		// onCreate returns, so they see a non-null dialog.
		prgDialog = new DialogHelper(this);
		prgDialog.showLoading();
	}

	/**
	 * Starts empty rather than null so the contains check in onResume is valid before any link was
	 * seen.
	 */
	private String lastUrl = "";

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	/**
	 * 获取Intent里面传值
	 */
	private void readIntentExtras() {
		Intent intent = getIntent();
		this.returnCode = intent.getIntExtra("code", -1);
		this.keyType = intent.getIntExtra("key_1", -1);
		noTopView = intent.getBooleanExtra("is_no_topview", false);
		backEnabled = intent.getBooleanExtra("isback", true);
		if (intent.hasExtra("isWelcomAct"))
			fromWelcome = intent.getBooleanExtra("isWelcomAct", false);
		isShare = intent.getBooleanExtra("isShare", false);
		this.docId = intent.getStringExtra("id");
		this.url = intent.getStringExtra("url");// 获取浏览地址

		webView.getTitle();
		/**
		 * 只加载微信支付时不返回首页、不处理网页回退、不显示分享
		 */
		if (loadWeixinPayOnly) {
			// Pay-only mode overrides the extras: no return to the main screen, the back key
			// ignores web history, and the share button stays hidden.
			fromWelcome = false;
			backEnabled = false;
			isShare = false;
		}
		// Without the top view, this separate back area gets the same behavior as on_btn_back.
		if (noTopView) {
			View view = findViewById(R.id.layout_browse_back);
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (payInProgress)
						return;
					if (webView != null && webView.canGoBack()) {
						webView.goBack();
						if (returnCode == 1) {
							webView.goBack();
						}
					} else {
						onBackPressed();
					}
				}
			});
		}
		this.title = intent.getStringExtra("title");
		this.description = intent.getStringExtra("description");
		this.imageUrl = intent.getStringExtra("img_url");
		// 获取分享URL网页地址
		this.shareUrl = intent.getStringExtra("shareurl");
		// The share link falls back to the page URL when no separate "shareurl" extra was given.
		if (TextUtils.isEmpty(this.shareUrl)) {
			this.shareUrl = this.url;
		}
		if (isShare) {
			if (!TextUtils.isEmpty(this.imageUrl)) {
				// The task receives the current shareThumb, which is still unset here, and writes
				// its result back to shareThumb only when it completes.
				ImageLoadTask task = new ImageLoadTask(this.shareThumb);
				this.imageWidth = this.getResources().getDimensionPixelSize(
						R.dimen.appwidget_width);
				// Keeps a 4:3 ratio; for example, a width of 400 px gives a height of 300 px.
				this.imageHeight = this.imageWidth * 3 / 4;
				// For URLs containing that marker, the target size is appended as query
				// parameters; with 400 and 300 this adds "&Columns=400&Rows=300&outfit=1".
				if (this.imageUrl.contains("WADO"))
					this.imageUrl = this.imageUrl + "&Columns=" + this.imageWidth
							+ "&Rows=" + this.imageHeight + "&outfit=1";
				task.execute(this.imageUrl);
			} else {
				// Without an image URL, the launcher icon is used as a PNG thumbnail, and that
				// bitmap is recycled after encoding.
				Bitmap defaultbmp = BitmapFactory.decodeResource(
						this.getResources(), R.drawable.ic_launcher);
				this.shareThumb = bitmapToPngBytes(defaultbmp, true);
			}
		}
	}

	/**
	 * Downloads the share image on a background thread and shrinks it to under 32 KB; the result
	 * is delivered on the main thread.
	 */
	class ImageLoadTask extends AsyncTask<String, Integer, byte[]> {
		Context appContext = null;
		byte[] data = null;

		public ImageLoadTask(byte[] d) {
			this.data = d;
		}

		@Override
		protected byte[] doInBackground(String... params) {

			try {
				data = RoundingUtils.downloadBytes(params[0]);
				// Integer division means only downloads of 32768 bytes or more are resampled and
				// recompressed; smaller ones are returned as downloaded.
				if ((data.length / 1024) >= 32) {
					Bitmap bmp = decodeSampledBitmap(data, imageWidth,
							imageHeight);
					data = compressToLimit(bmp);
				}
				Logger.error("data----" + data.length / 1024);
			} catch (Exception e) {
			}
			// On any exception, whatever data holds at that point is returned, which is null if
			// the download itself failed.
			return data;
		}

		@Override
		protected void onPostExecute(byte[] result) {
			super.onPostExecute(result);
			shareThumb = result;
		}
	}

	/**
	 * 压缩图片对应32k
	 * 
	 * @param b
	 * @return
	 */
	private byte[] compressToLimit(Bitmap b) {

		// Compresses once at quality 100. The first loop pass re-encodes at 100 again, and later
		// passes step down by 10 (90, 80, ...) until the output drops under 32 KB.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;
		b.compress(CompressFormat.JPEG, 100, baos);
		// The loop exits once the size is at most 32767 bytes, since 32767 / 1024 is 31.
		while (baos.toByteArray().length / 1024 >= 32) {
			baos.reset();
			b.compress(CompressFormat.JPEG, quality, baos);
			quality -= 10;
		}
		return baos.toByteArray();
	}

	/**
	 * 按比例缩放图片
	 * 
	 * @param data
	 * @param reqWidth
	 * @param reqHeight
	 * @return
	 */
	private Bitmap decodeSampledBitmap(byte[] data, int reqWidth, int reqHeight) {
		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// The first decode only fills outWidth and outHeight without allocating pixels; the second
		// decode uses the computed sample size.
		options.inJustDecodeBounds = true;
		Bitmap dstBitmap = BitmapFactory.decodeByteArray(data, 0, data.length,
				options);
		// Calculate inSampleSize
		options.inSampleSize = calculateSampleSize(options, reqWidth, reqHeight);

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		dstBitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
		return dstBitmap;
	}

	private int calculateSampleSize(Options options, int reqWidth, int reqHeight) {
		// outHeight is compared with reqHeight and outWidth with reqWidth, each through the local
		// named for the other side.
		int width = options.outHeight;
		int height = options.outWidth;
		int scale = 1;
		// A zero requested size keeps the scale at 1, so the image is decoded at full size.
		if (reqWidth != 0 && reqHeight != 0) {
			if (width > reqHeight || height > reqWidth) {
				int widthScale = Math.round((float) width
						/ (float) reqHeight);
				int heightScale = Math.round((float) height
						/ (float) reqWidth);
				// The smaller ratio is used so the result does not fall under the requested size.
				// For example, 900 high by 1600 wide against 300 by 400 gives ratios 3 and 4, so
				// the scale is 3.
				scale = widthScale < heightScale ? widthScale : heightScale;
			}
		}
		return scale;
	}

	private void createShareDialog() {
		shareView = LayoutInflater.from(context)
				.inflate(R.layout.share_dialog, null);
		shareView.findViewById(R.id.layout_sharedlg_cut)
				.setOnClickListener(this);
		TextView shareToFriends = (TextView) shareView
				.findViewById(R.id.tv_sharedlg_friends);
		TextView shareToTimeline = (TextView) shareView
				.findViewById(R.id.tv_sharedlg_timeline);
		TextView shareWarning = (TextView) shareView
				.findViewById(R.id.tv_sharedlg_info);
		TextView shareWarningAgain = (TextView) shareView
				.findViewById(R.id.tv_sharedlg_info_again);
		TextView cancelButton = (TextView) shareView
				.findViewById(R.id.tv_sharedlg_cancel);

		// The warning and cancel views are hidden and get no listener, so only the two share
		// targets and the outside area react.
		shareWarning.setVisibility(View.GONE);
		shareWarningAgain.setVisibility(View.GONE);
		cancelButton.setVisibility(View.GONE);

		shareToFriends.setOnClickListener(this);
		shareToTimeline.setOnClickListener(this);

		Resources resources = this.getResources();
		int iconSize = resources.getDimensionPixelSize(R.dimen.GSP050_px);
		Drawable drawable = resources.getDrawable(R.drawable.ic_share_wechat);
		// setCompoundDrawables uses the drawable's own bounds, so each icon is sized to a square
		// of the dimension before it is attached.
		drawable.setBounds(0, 0, iconSize, iconSize);
		shareToFriends.setCompoundDrawables(null, drawable, null, null);
		drawable = resources.getDrawable(R.drawable.ic_share_timeline);
		drawable.setBounds(0, 0, iconSize, iconSize);
		shareToTimeline.setCompoundDrawables(null, drawable, null, null);
		// Created once and reused; showShareDialog only builds it while shareDialog is still null.
		shareDialog = new BottomDialog(context,
				R.style.ActionSheetDialogStyle);
		shareDialog.setCanceledOnTouchOutside(true);
	}

	private void dismissShareDialog() {
		if (shareDialog != null && shareDialog.isShowing()) {
			shareDialog.dismiss();
		}
	}

	/**
	 * 返回商城主页
	 */
	private void loadMallHome() {
		// Mall pages are not shareable, so the share button is turned off and hidden.
		this.isShare = false;
		// 不是分享链接直接隐藏图片
		if (this.shareLayout != null)
			this.shareLayout.setVisibility(View.GONE);
		String storeToken = UserSession.getUserInfo().getStoreToken(); // 商城令牌
		String userId = UserSession.getUserInfo().getMallUserid(); // 商城用户编号

		this.url = ApiInterface.IS_DEBUG ? "https://h5.mall-test.example/#/"
				: "https://m.clinic-mall.example/#/";
		// Login parameters are appended only when both token and user id exist; otherwise the bare
		// mall home is loaded.
		if (!TextUtils.isEmpty(storeToken) && !TextUtils.isEmpty(userId)) {
			this.url = this.url + "?token=" + storeToken + "&userId=" + userId
					+ "&mobile="
					+ UserSession.getUserInfo().getMobile(); // 商城首页地址 【针对云商业相关页面】
		}

		if (this.webView != null)
			this.webView.loadUrl(this.url);
	}

	/**
	 * 拨打电话
	 * 
	 * @param strPhone
	 */
	private void dialPhone(String strPhone) {
		Intent intent = new Intent(Intent.ACTION_DIAL);
		intent.setData(Uri.parse(strPhone));
		// If no app can handle the dial intent, a toast is shown instead of starting an activity.
		if (!RoundingUtils.canHandleIntent(context, intent)) {
			ToastUtils.show(context, "您的设备无法拨打电话", Toast.LENGTH_SHORT);
			return;
		}
		context.startActivity(intent);
	}

	private void showShareDialog() {
		if (this.shareDialog == null) {
			createShareDialog();
		}
		int dialogWidth = RoundingUtils.getScreenWidth(this);
		this.shareDialog.showAtLocation(this.shareView,
				Gravity.BOTTOM, dialogWidth);
	}

	private void shareToSession() {
		// The share dialog is closed whether or not WeChat is installed.
		boolean result = WXUtils.isWeChatInstalled();
		// The final argument is false here and true in shareToTimeline; that is the only
		// difference between the two calls.
		if (result)
			WXEntryActivity.shareWebpage(this.shareUrl, this.title,
					this.description, this.shareThumb, false);
		else {
			ToastUtils.show(context,
					getResources().getString(R.string.share_no_wx),
					Toast.LENGTH_LONG);
		}
		this.dismissShareDialog();
	}

	private void shareToTimeline() {
		boolean result = WXUtils.isWeChatInstalled();
		if (result)
			WXEntryActivity.shareWebpage(this.shareUrl, this.title,
					this.description, this.shareThumb, true);
		else {
			ToastUtils.show(context,
					getResources().getString(R.string.share_no_wx),
					Toast.LENGTH_LONG);
		}
		this.dismissShareDialog();
	}

	private void shareCancelled() {

	}

	private void showEmptyShareWarning() {
		// The toast appears only when title, image URL and description are all empty.
		if (TextUtils.isEmpty(this.title) && TextUtils.isEmpty(this.imageUrl)
				&& TextUtils.isEmpty(this.description)) {
			ToastUtils.show(context, "标题、简介和图片至少有一个不为空",
					Toast.LENGTH_SHORT);
		}
	}

	private void showEmptyShareWarningAgain() {
		if (TextUtils.isEmpty(this.title) && TextUtils.isEmpty(this.imageUrl)
				&& TextUtils.isEmpty(this.description)) {
			ToastUtils.show(context, "标题、简介和图片至少有一个不为空",
					Toast.LENGTH_SHORT);
		}
	}

	public byte[] bitmapToPngBytes(Bitmap bitmap, boolean isRecycle) {
		ByteArrayOutputStream outstr = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value of 50 is ignored by compress.
		bitmap.compress(CompressFormat.PNG, 50, outstr);
		// Once recycled, the caller must not use the bitmap again.
		if (isRecycle) {
			bitmap.recycle();
		}
		byte[] datas = outstr.toByteArray();
		try {
			outstr.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return datas;
	}

	@JavascriptInterface
	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	private void initView() {
		WebSettings webSettings = webView.getSettings();
		webSettings.setAllowFileAccess(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setGeolocationEnabled(true);
		webSettings.setDisplayZoomControls(false);
		webView.setHorizontalScrollbarOverlay(false);// 滚动条在WebView内侧显示
		webView.setVerticalScrollBarEnabled(false);// 垂直不显示

		webSettings.setUseWideViewPort(true);// 自适应
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setSaveFormData(true);
		webSettings.setUseWideViewPort(false);
		webSettings.setDomStorageEnabled(true);// 本地DOM存储
		webSettings.setDefaultTextEncodingName("utf-8");// 页面字符编码

		// Removes these named built-in JavaScript bridges before any page loads.
		webView.removeJavascriptInterface("searchBoxJavaBridge_");// 移除JSBridge引用
		webView.removeJavascriptInterface("accessibility");
		webView.removeJavascriptInterface("accessibilityTraversal");

		// Mixed content mode exists only from Lollipop on; older versions keep their default.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// 设置在安全网站中可以使用包含不安全内容的图片
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		CookieManager.getInstance().setAcceptCookie(true);

		webView.requestFocus();// 让webview取得焦点

		// Loading starts before the clients are attached; their callbacks run only after this
		// method returns on the main thread.
		webView.loadUrl(url);
		Logger.errorTagged("tag", "------------------strUrl="
				+ (TextUtils.isEmpty(url) ? "null" : url));
		if (!TextUtils.isEmpty(url))
			Logger.error(url);

		webView.setWebChromeClient(new WebChromeClient() {
			// 处理javascript中的alert
			public boolean onJsAlert(WebView view, String url, String message,
					final android.webkit.JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}

			// 对标题的控制
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// The page's title is shown only when no "title" extra was given.
				if (titleView != null && TextUtils.isEmpty(BrowseActivity.this.title))
					titleView.setText(title);

			}

		});

		// 微信支付请求使用的 Referer 地址
		final String mUrl = loadWeixinPayOnly ? "https://clinic-mall.example"
				: "https://m.clinic-mall.example";
		// Any link starting with this mall prefix switches routing to the mall branch, except in
		// pay-only mode.
		final String startUrl = ApiInterface.IS_DEBUG ? "https://h5.mall-test.example"
				: "https://m.clinic-mall.example";
		final String vUrl = "https://a.app.qq.com/o/simple.jsp?pkgname=com.yyb.shop&fromcase=40003";
		webView.setWebViewClient(new WebViewClient() {
			// URL of the page most recently started, compared with new links in the fallback
			// branch.
			String strUrl = "";
			@Override
			public void onFormResubmission(WebView view, Message dontResend,
					Message resend) {
				// Resubmits forms without asking the user.
				resend.sendToTarget();
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				strUrl = url;
			}
			// Set when the returnCode 1 branch loads an order page. In pay-only mode, the next
			// history update clears the history, so canGoBack turns false and back leaves the
			// page.
			private boolean historyPending;

			@Override
			public void doUpdateVisitedHistory(WebView view, String url,
					boolean isReload) {
				super.doUpdateVisitedHistory(view, url, isReload);
				if (loadWeixinPayOnly) {
					if (historyPending) {
						historyPending = false;
						view.clearHistory();
					}
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// During logout, the end of the logout page finishes the activity and skips the
				// normal loading cleanup.
				if (keyType == 1 && exitState == 2) { // 退出登陆
					exitState = 3;
					finish();
					Logger.error("onPageFinished---退出登入");
					return;
				}
				super.onPageFinished(view, url);
				Logger.error("onPageFinished---");
				// After 200 ms, the loading dialog closes. The top view is hidden only in
				// noTopView mode, and only if no load error has been seen.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						prgDialog.dismissQuietly();
						if (noTopView && !errorOccurred) {
							View topView = BrowseActivity.this
									.findViewById(R.id.layout_topview);
							topView.setVisibility(View.GONE);
						}
					}
				}, 200);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// A failed logout page also counts as finished, so the activity closes either way.
				if (keyType == 1 && exitState == 2) { // 退出登陆
					exitState = 3;
					finish();
					Logger.error("onReceivedError---退出登入");
					return;
				}
				super.onReceivedError(view, errorCode, description, failingUrl);
				Logger.error("onReceivedError---错误");
				dismissProgress();
				errorOccurred = true;
				// After an error, the top view is shown again in noTopView mode, and errorOccurred
				// keeps later page loads from hiding it.
				if (noTopView) {
					View topView = findViewById(R.id.layout_topview);
					topView.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				dismissProgress();
				// Certificate errors cancel the load; they never proceed.
				handler.cancel();// 证书错误时停止加载
			}

			/**
			 * 页面跳转
			 */
			@Override
			public boolean shouldOverrideUrlLoading(WebView view,
					final String url) {
				Logger.errorTagged(
						BrowseActivity.class.getSimpleName(),
						"-------------shouldOverrideUrlLoading-----------------url="
								+ (TextUtils.isEmpty(url) ? "null" : url));
				// 处理在下载APP页面
				if (vUrl.equals(url)) {

				}

				// This compares the link with the prefix but checks login parameters on the
				// activity's url field, not on the link being opened.
				if (url.startsWith(startUrl) && !loadWeixinPayOnly) {
					returnCode = 1;
					if (!redirectTried) { // 尚未尝试跳转商城首页
						if (!(BrowseActivity.this.url.contains("token=")
								&& BrowseActivity.this.url.contains("&userId=") && BrowseActivity.this.url
									.contains("&mobile="))) {
							redirectTried = true;
							loadMallHome();
							// After redirecting to the mall home, false lets the WebView continue
							// with the original link as well.
							return false;
						}
					}
				}

				String debugInfo = "---------------shouldOverrideUrlLoading-------keyCode1="
						+ returnCode
						+ "   loadWeixin_pay_only="
						+ loadWeixinPayOnly + " url=" + url;
				// Matches links that contain "tel" and no "http". The call permission is requested
				// first, and dialPhone runs only in onGranted.
				if (url.contains("tel") && !url.contains("http")) {
					if (permissionHelper == null)
						permissionHelper = PermissionHelper.newInstance();
					permissionHelper.requestCallPhone((Activity) context,
							null, false, new PermissionRequester.PermissionCallback() {

								@Override
								public void onGranted() {
									dialPhone(url);
								}

								@Override
								public void onDenied() {
								}
							});
					return true;
				} else if (url.contains("platformapi/startApp")) { // 打开支付宝
					// Links with the payment app's startApp path are opened as intents outside the
					// WebView.
					openIntentUrl(url);
					return true;
				} else if (Build.VERSION.SDK_INT > 23
						&& url.contains("platformapi")
						&& url.contains("startApp")) { // 安卓6.0 之后打开支付宝
					// On SDK versions above 23, the two path parts only need to appear somewhere
					// in the URL, not next to each other.
					openIntentUrl(url);
					return true;
				} else {
					if (returnCode == -1) {
						// In the default branch, the pay scheme is handed to another app. If none
						// can handle it, startActivity throws, payInProgress is reset and a toast
						// is shown.
						if (url.startsWith("weixin://wap/pay?")) {
							/**
							 * 微信支付
							 */
							try {
								payInProgress = true;
								Intent intent = new Intent();
								intent.setAction(Intent.ACTION_VIEW);
								Uri content_url = Uri.parse(url);
								intent.setData(content_url);
								startActivity(intent);
								return true;
							} catch (Exception e) {
								payInProgress = false;
								ToastUtils.showMessage(context, "未检测到微信客户端");
								return true;
							}
						} else {
							// Remembered for onResume, which looks for a redirect_url in it after
							// returning from the payment app.
							lastUrl = url;
						}
						if (payInProgress) {
							if (url.startsWith("https://wx.tenpay.com/cgi-bin/mmpayweb-bin/")) {
								payInProgress = false;
								// The payment host and path segment are cut out, so whatever
								// followed them becomes the host of the new https URL.
								String loadUrl = url
										.replace(
												"wx.tenpay.com/cgi-bin/mmpayweb-bin/",
												"");
								if (!TextUtils.isEmpty(loadUrl))
									webView.loadUrl(loadUrl);
								return true;
							}
						}
						// Other links in this branch are handled by the WebView's default
						// behavior.
						return super.shouldOverrideUrlLoading(view, url);
					}
					if (returnCode == 1) {
						historyPending = false;
						// Order page links get the Referer header and an encoded redirect_url,
						// both taken from mUrl.
						if (url.startsWith("https://wx.tenpay.com")) { // 微信下订单支付页面
							Logger.errorTagged("BrowseActivity", "---------------下订单页面---");
							Map<String, String> extraHeaders = new HashMap<String, String>();
							extraHeaders.put("Referer", mUrl);
							view.loadUrl(
									url + "&redirect_url="
											+ URLEncoder.encode(mUrl),
									extraHeaders);
							return false;
						} else if (url.startsWith("weixin://wap/pay?")) { // 调起微信支付
							// Here payInProgress is also cleared by a 5-second timer, so back
							// navigation is not blocked forever if the user never returns through
							// a payment link.
							payInProgress = true;
							Logger.errorTagged("BrowseActivity",
									"------------22222---调起微信---");
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_VIEW);
							Uri content_url = Uri.parse(url);
							intent.setData(content_url);
							startActivity(intent);

							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									payInProgress = false;
								}
							}, 5000); // 5秒钟之后自动恢复
							return true;
						} else {
							// Any other link in this branch is loaded explicitly and marked so
							// pay-only mode clears the history afterward.
							historyPending = true;
							Logger.errorTagged("BrowseActivity", "---------------查询订单页面---");
							view.loadUrl(url);
							return false;
						}
					}
					Logger.errorTagged("BrowseActivity",
							"---------------startUrl="
									+ (!TextUtils.isEmpty(strUrl) ? strUrl
											: "null") + " ee="
									+ (strUrl.equals(url)));
					// Reached only when returnCode is neither -1 nor 1: a link equal to the page
					// that just started is reloaded explicitly.
					if (!TextUtils.isEmpty(strUrl) && strUrl.equals(url)) {
						view.loadUrl(url);
						return true;
					} else {
						return super.shouldOverrideUrlLoading(view, url);
					}
				}
			}
		});

		// Downloads go to an external viewer; if no app handles the URL, the exception is ignored.
		webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				try {
					Uri uri = Uri.parse(url);
					Intent in = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(in);
				} catch (Exception e) {
					// 没有可处理的应用时忽略
				}
			}
		});

		titleView = (TextView) findViewById(R.id.tv_title_browse);
		titleView.setText(title);
		findViewById(R.id.btn_online).setVisibility(View.GONE);
		shareLayout = (LinearLayout) findViewById(R.id.layout_share);
		// The share button is visible and clickable only when sharing is enabled.
		shareLayout.setVisibility(isShare ? View.VISIBLE : View.GONE);
		if (isShare) {
			shareIcon = (ImageView) findViewById(R.id.iv_title_share);
			shareLayout.setOnClickListener(this);
			shareIcon.setImageResource(R.drawable.ic_share);
		}
		// The JavaScript bridge named "obj" is added only for pages without the top view.
		if (noTopView) {
			webView.addJavascriptInterface(new JavaScriptObject(context),
					"obj"); // 暴露给H5调用的接口
		}
	}

	/**
	 * 跳转到相应的应用页面
	 * 
	 * @param urlString
	 */
	private void openIntentUrl(String urlString) {
		try {
			// Parses an intent: URI into an Intent. Parse errors and launch failures are both
			// caught below.
			Intent intent = Intent.parseUri(urlString, Intent.URI_INTENT_SCHEME);
			intent.addCategory(Intent.CATEGORY_BROWSABLE);
			// Clearing the component and selector, together with the BROWSABLE category, means the
			// URI cannot name the exact activity to start; only activities matching by action and
			// data can receive it.
			intent.setComponent(null);
			intent.setSelector(null);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void dismissProgress() {
		// Posted through the main-thread handler, and only when the dialog is currently showing.
		if (handler != null && prgDialog != null && prgDialog.isShowing()) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					prgDialog.dismissQuietly();
				}
			});
		}
	}

	@Override
	public void OnResponseResults(int requestcode, Object result) {
	}

	@Override
	public void onClick(View v) {
		// One handler serves both the title bar's share button and the share dialog's views,
		// dispatching by view id.
		switch (v.getId()) {
		case R.id.layout_share: {
			this.showShareDialog();
		}
			break;
		case R.id.tv_sharedlg_friends: {
			this.shareToSession();
		}
			break;
		case R.id.tv_sharedlg_timeline: {
			this.shareToTimeline();
		}
			break;
		case R.id.tv_sharedlg_cancel: {
			this.shareCancelled();
		}
			break;
		case R.id.tv_sharedlg_info: {
			this.showEmptyShareWarning();
		}
			break;
		case R.id.tv_sharedlg_info_again: {
			this.showEmptyShareWarningAgain();
		}
			break;
		case R.id.layout_sharedlg_cut: {
			this.dismissShareDialog();
		}
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (payInProgress && lastUrl.contains("&redirect_url")) {
			if (lastUrl.startsWith("https://wx.tenpay.com/cgi-bin/mmpayweb-bin/")) {
				payInProgress = false;
				// Loads only when the marker splits the URL into exactly two parts and the second
				// part is non-empty.
				String[] array = lastUrl.split("&redirect_url=");
				if (array != null && array.length == 2
						&& !TextUtils.isEmpty(array[1])) {
					String real = "https://" + array[1];
					webView.loadUrl(real);
				}
			}
		}
	}

	@Override
	public void onToggled(boolean isOn) {
		// Only the "on" state with a document id sends a request; turning it off does nothing.
		if (isOn && !TextUtils.isEmpty(this.docId)) {
			// Passes this activity as the result listener with request code 0; OnResponseResults
			// here has an empty body.
			new RequestTask(this.context, 0, this) {

				@Override
				public Object executeRunnableRequestData() {
					ClinicInfo clinic = UserSession.getCurrentClinic();
					return ArticleLikeApi.likeArticle(BrowseActivity.this.context,
							BrowseActivity.this.docId, clinic.getClinicid());
				}
			};
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// backEnabled is false in pay-only mode, so there the back key skips web history and falls
		// through to the branches below.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack() && backEnabled) {
			if (payInProgress)
				return true;

			webView.goBack();
			if (this.returnCode == 1) {
				webView.goBack();
			}
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK && keyType == 1
				&& exitState == 1) {
			// The back key starts logout directly, without the confirmation in onBackPressed.
			logout();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 退出登陆
	 */
	private void logout() {
		dismissProgress();
		// Marks logout as running, so the next page finish or load error closes the activity.
		exitState = 2;

		String strUrl = ApiInterface.IS_DEBUG ? "http://203.0.113.10:8181"
				: "https://www.portal.example";
		strUrl = strUrl + "/report/mobile/logout";

		if (webView != null) {
			webView.loadUrl(strUrl);
			// The logout page loads hidden, so the user never sees it.
			webView.setVisibility(View.INVISIBLE);
		}
		Logger.errorTagged("tag", "===========exitLoginNet=======strUrl="
				+ strUrl);
	}

	@Override
	protected void onDestroy() {
		// Clears the share callback registered in onCreate.
		WXEntryActivity.setShareCallback(null);

		if (prgDialog != null)
			prgDialog.dismiss2();

		// The WebView is detached from its parent and stopped before destroy; an error from
		// destroy is swallowed.
		ViewParent parent = webView.getParent();
		if (parent != null) {
			((ViewGroup) parent).removeView(webView);
		}
		webView.stopLoading();
		webView.getSettings().setJavaScriptEnabled(false);
		webView.clearHistory();
		webView.clearView();
		webView.removeAllViews();
		try {
			webView.destroy();
			webView = null;
		} catch (Throwable ex) {

		}

		super.onDestroy();
	}

	private PermissionHelper permissionHelper;

	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// permissionHelper exists only after a phone link was tapped, so results arriving earlier
		// are passed only to the base class.
		if (this.permissionHelper != null)
			this.permissionHelper.onRequestPermissionsResult(requestCode,
					permissions, grantResults);
	}
}
