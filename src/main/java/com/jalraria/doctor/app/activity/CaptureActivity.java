/*
 * Scans barcodes and QR codes with the camera and routes the decoded text. onResume opens the
 * camera once the preview surface exists, either directly or from surfaceCreated, and creates a
 * CaptureActivityHandler; onPause quits that handler and closes the camera driver. Decoded text
 * reaches handleDecode. If a beep is available, the text is kept in lastResult and handled after
 * the beep finishes; otherwise it is handled at once. handleResult opens goods search for scan
 * types 1 and 2, opens customer detail for "cstm_id:" text, opens doctor info for signed user
 * JSON, and otherwise returns the text as "code" unless in friend mode.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.res.util.ToastUtils;

import com.jalraria.doctor.app.bean.EventBusBean;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.ClinicCheckApi;
import com.jalraria.doctor.task.RequestTask;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.Logger;
import com.jalraria.doctor.app.utils.RoundingUtils;
import com.jalraria.doctor.app.view.pullcode.decoding.CaptureActivityHandler;
import com.jalraria.doctor.app.view.pullcode.decoding.InactivityTimer;
import com.jalraria.doctor.app.view.pullcode.view.ViewfinderView;
import com.jalraria.doctor.app.view.scan.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.IOException;
import java.util.Vector;

import org.json.JSONObject;

/**
 * 二维码扫描页面
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback {

	private final String TAG = "CaptureActivity";

	private CaptureActivityHandler handler;
	private ViewfinderView viewfinder;
	/**
	 * When true, onResume opens the camera at once; when false, it registers for surfaceCreated
	 * and opening waits until then.
	 */
	private boolean hasSurface;
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	private InactivityTimer inactivityTimer;
	private MediaPlayer beepPlayer;

	/**
	 * Recomputed on every onResume from the ringer mode.
	 */
	private boolean playBeep = true;
	private boolean vibrate;
	private boolean friendMode = false; // 是否是添加好友
	private TextView titleView;
	private TextView subtitleView;
	private String title;
	private String tipText;
	private String subtitleText;
	private int scanType = 0;
	/**
	 * Holds the decoded text between handleDecode and the end of the beep, when beepListener
	 * passes it to handleResult.
	 */
	private String lastResult;
	private String customerId;
	private ClinicCheckApi customerDataService;

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		finish();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result for request 131 that carries data shows the viewfinder again.
		if (requestCode == 131 && data != null) {
			View view = viewfinder;
			if (view != null) {
				view.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void onDestroy() {
		inactivityTimer.shutdown();

		CameraManager.get().closeDriver();
		if (beepPlayer != null) {
			beepPlayer.release();
			beepPlayer = null;
		}

		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	public void btn_finisActivity(View v) {
		finish();
	}

	public void drawViewfinder() {
		viewfinder.drawViewfinder();
	}

	public Handler getHandler() {
		return handler;
	}

	public ViewfinderView getViewfinderView() {
		return viewfinder;
	}

	public void handleDecode(final Result result, Bitmap barcode) {
		// Handling waits for beepListener only when the beep is on and loaded; vibration, if
		// enabled, fires immediately.
		if (playBeep && beepPlayer != null) {
			lastResult = result.getText();
			playBeepAndVibrate();
		} else {
			handleResult(result.getText());
		}
	}

	private void handleResult(String codeResult) {
		lastResult = codeResult;

		// Scan types 1 and 2 with non-empty text open goods search with key_1=5, the type, and the
		// code; empty text falls through to the checks below.
		if (scanType == 1 || scanType == 2) {
			if (!TextUtils.isEmpty(codeResult)) {
				Intent intent = new Intent(context, StorageGoodsSearchActivity.class);
				intent.putExtra("key_1", 5);
				intent.putExtra("key_4", scanType);
				intent.putExtra("key_5", codeResult); // 条形码
				startActivity(intent);
				finish();
				return;
			}
		}
		if (!friendMode && !TextUtils.isEmpty(lastResult) && lastResult.contains("cstm_id:")) {// 穿透
			if (handler != null) {
				handler.removeCallbacksAndMessages(null);
			}
			// Strips the prefix and trims, so "cstm_id: 42 " becomes "42". The check request is
			// fired before the detail page opens, and pending handler messages are removed first.
			customerId = codeResult.replace("cstm_id:", "").trim();
			submitData(customerId);
			Intent intent = new Intent();
			intent.setClass(context, C1_CustomerDetailActivity.class);
			intent.putExtra("is_hide_add", true);
			intent.putExtra("clinic_id", UserSession.getCurrentClinic().getClinicid());
			intent.putExtra("customer_id", customerId);
			startActivity(intent);
			finish();
			return;
		}

		String userid = "";
		String sign = "";
		// Text that is not JSON leaves userid and sign empty, which rules out the user-code
		// branch.
		try {
			JSONObject jsonObject = new JSONObject(codeResult);
			String rawSign = "";
			if (jsonObject.has("sign")) {
				rawSign = jsonObject.getString("sign");
			}
			if (jsonObject.has("userid")) {
				userid = jsonObject.getString("userid");
			}
			sign = rawSign.toLowerCase();
		} catch (Exception e) {
			// 非JSON内容，按普通扫描结果处理
		}
		// The expected sign is md5Hex of userid + "_fuserid". The scanned sign is lower-cased
		// before the comparison.
		String nsign_str = RoundingUtils.md5Hex(userid + "_fuserid");
		Logger.errorTagged(TAG, "codeResult=" + codeResult + "    sign=" + sign + "   userid=" + userid
			+ "  nsign_str=" + nsign_str);
		Intent intent = new Intent();
		// A user code needs a non-empty sign, a non-empty userid, and an exact match with the
		// computed value.
		if (!TextUtils.isEmpty(sign) && !TextUtils.isEmpty(userid) && sign.equals(nsign_str)) // 用户二维码
		{
			// Doc info opens only when isRapidRepeatTwoHundredMs returns false; the page finishes
			// either way.
			if (!RoundingUtils.isRapidRepeatTwoHundredMs()) {
				intent.setClass(context, D4_DocInfoAcitivity.class);
				intent.putExtra("key_1", false);
				intent.putExtra("key_3", userid);
				startActivity(intent);
			}
		} else {
			if (friendMode) {
				ToastUtils.showToast(context, "无效二维码", Toast.LENGTH_LONG);
			} else {
				// 其他，穿透
				intent.putExtra("code", codeResult);
				setResult(RESULT_OK, intent);
			}
		}

		// Every path that reaches here ends the page, including an invalid code in friend mode.
		finish();
	}

	/**
	 * 初始化哔哔声音效
	 */
	private void initBeepSound() {

		// The player is built once. On an IOException it is released and set to null, so later
		// scans are handled without a beep.
		if (playBeep && beepPlayer == null) {
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			beepPlayer = new MediaPlayer();
			beepPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			beepPlayer.setOnCompletionListener(beepListener);

			AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
			try {
				beepPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
				beepPlayer.setVolume(0.1f, 0.1f);
				beepPlayer.prepare();
			} catch (IOException e) {
				beepPlayer.release();
				beepPlayer = null;
			} finally {
				try {
					// The asset descriptor is closed whether or not prepare succeeded.
					file.close();
				} catch (IOException e) {
				}
			}
		}
	}

	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			// If opening fails, no handler is created, so nothing is decoded until the next
			// successful open.
			CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			return;
		} catch (RuntimeException e) {
			return;
		}
		// The handler is created only when none exists; onPause nulls it, so each resume creates a
		// new one.
		if (handler == null) {
			handler = new CaptureActivityHandler(this, decodeFormats, characterSet);
		}
	}

	/**
	 * 播放声音
	 */
	private void playBeepAndVibrate() {

		if (playBeep && beepPlayer != null) {
			beepPlayer.start();
		}

		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(200L);
		}
	}

	/**
	 * When the beep has finished playing, rewind it and handle the scan result.
	 */
	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			// Rewinds so the next scan's beep plays from the start.
			mp.seekTo(0);
			handleResult(lastResult);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);

		// This registration is paired with unregister in onDestroy.
		EventBus.getDefault().register(this);

		statusBarTint.setTintColor(getResources().getColor(R.color.color_ffffff));

		// The camera manager must be initialised here, before onResume and initCamera call
		// CameraManager.get().
		CameraManager.init(getApplication());

		viewfinder = (ViewfinderView) findViewById(R.id.viewfinder_view);
		// 标题
		titleView = (TextView) findViewById(R.id.t_tv_title);
		// 标题下面的文字
		subtitleView = (TextView) findViewById(R.id.tv_scan_result);

		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);

		// 提示的文字
		if (getIntent().hasExtra("strtips")) {
			tipText = getIntent().getStringExtra("strtips");
		}
		if (getIntent().hasExtra("type")) { // 存放是什么扫描对象
			scanType = getIntent().getIntExtra("type", 0);
		}
		title = getIntent().getStringExtra("title"); // xx扫描
		subtitleText = getIntent().getStringExtra("text");
		friendMode = getIntent().getBooleanExtra("key_1", false);

		// 加载声音
		initBeepSound();
	}

	@Override
	public void on_btn_back(View v) {
		finish();
	}

	@Subscribe(threadMode = ThreadMode.MainThread)
	public void onEventMainThread(EventBusBean<Boolean> event) {
		// Closes only for tag "CaptureActivity", action "closeActvity", and data true.
		if (event != null && "CaptureActivity".equals(event.getTag()) && "closeActvity".equals(event.getAction())
			&& event.getData().booleanValue()) {
			finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (handler != null) {
			handler.quit();
			handler = null;
		}
		CameraManager.get().closeDriver();
	}

	@Override
	protected void onResume() {

		super.onResume();
		// 设置标题
		if (!TextUtils.isEmpty(title)) {
			titleView.setText(title);
		} else {
			titleView.setText(getString(R.string.scan_title));
		}
		// 设置提示文字
		if (!TextUtils.isEmpty(tipText)) {
			viewfinder.setTips(tipText);
		} else if (friendMode) {
			viewfinder.setTips("扫一扫二维码添加好友");
		} else {
			viewfinder.setTips(getString(R.string.scan_tips));
		}

		// 设置标题下面的文字
		if (!TextUtils.isEmpty(subtitleText)) {
			subtitleView.setText(subtitleText);
		} else {
			subtitleView.setText("");
		}

		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();

		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		decodeFormats = null;
		characterSet = null;

		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		// Any ringer mode other than normal turns the beep off; vibration stays enabled in every
		// mode.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;

		}
		vibrate = true;
	}

	public void submitData(String id) {
		if (customerDataService == null) {
			customerDataService = new ClinicCheckApi();
		}

		// RequestTask runs with task code 0. executeRunnableRequestData returns the checkClinic
		// result, and the callback casts it to Boolean and shows a toast only when it is true.
		new RequestTask(context, 0, new ResponseResultInterface() {
			@Override
			public void OnResponseResults(int taskCode, Object obj) {
				Boolean result = (Boolean) obj;
				if (result) {
					ToastUtils.showText(CaptureActivity.this.context, "提交数据成功啦");
				}
			}
		}) {
			@Override
			public Object executeRunnableRequestData() {
				return customerDataService.checkClinic(CaptureActivity.this.context, id);
			}
		};
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The guard keeps a repeated surfaceCreated callback from opening the camera twice.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}

	}
}
