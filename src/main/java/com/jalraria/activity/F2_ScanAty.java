/*
 * Scans barcodes and QR codes from the camera preview with ZBar and returns the decoded text to
 * the caller under "Code". onCreate reads optional "title" and tips extras, which onResume shows
 * or replaces with defaults. init opens the camera, sets up the scanner and preview view, starts a
 * repeating autofocus loop and prepares a beep. Each preview frame is scanned; the first hit stops
 * the preview, beeps and vibrates, and finishes with the result. The previewing flag is shared by
 * the frame callback, the focus loop and the lifecycle methods: clearing it stops refocusing.
 * onPause stops the preview, onResume restarts it, and onDestroy releases the camera and player.
 */
package com.jalraria.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalraria.doctor.R;
import com.jalraria.model.BusinessResponse;
import com.jalraria.doctor.app.utils.Logger;
import com.jalraria.view.MyCameraPreview;

import java.io.IOException;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 扫描二维码页面
 */
public class F2_ScanAty extends BaseActivity implements BusinessResponse{
	private MyCameraPreview mPreview;
	private Button top_btn_right;
	private TextView top_title, tv_scantips;
	private FrameLayout preview;
	private Camera camera;
	private String strtitle, strtips;
	/**
	 * Created only when the camera opened; otherwise it stays null.
	 */
	ImageScanner scanner;// 二维码解析类

	private static final float BEEP_VOLUME = 0.10f;// 音量大小
	private static final long VIBRATE_DURATION = 200L;// 震动时长
	private boolean playBeep = true;
	private MediaPlayer mediaPlayer;

	private Handler autoFocusHandler;

	/**zbar调用c库*/
	static {
		// Runs once when the class is loaded, so the native library is present before any ZBar
		// class is used.
		System.loadLibrary("iconv");
	}
	/**预览是否开启*/
	private boolean previewing = true;
	
	/**可提示参数*/
	public static final String KEY_TIPS = "tips";
	
	/**
	 * 对焦线程
	 */
	private Runnable doAutoFocus = new Runnable() {
		public void run() {
			// The guard ends the focus loop after a pause or a successful scan.
			if (previewing)
				camera.autoFocus(autoFocusCB);
		}
	};

	/**
	 *
	 *zbar回调
	 */
	Camera.PreviewCallback previewCb = new Camera.PreviewCallback() {
		public void onPreviewFrame(byte[] data, Camera camera) {
			Camera.Parameters parameters = camera.getParameters();
			Camera.Size size = parameters.getPreviewSize();
			// Y800 is 8-bit greyscale; ZBar reads the frame's leading width × height luminance
			// bytes as that image.
			Image barcode = new Image(size.width, size.height, "Y800"); // 创建一个Image存储照片编码为zbar的数据格式
			barcode.setData(data);// 给编码后的image设置照片数据
			int result = scanner.scanImage(barcode); // 调用扫描器扫描照片内容如果成功时result！=0

			if (result != 0) {
				// Scanning stops before the results are handled: the flag ends the focus loop, and
				// removing the callback stops further frames.
				previewing = false;
				camera.setPreviewCallback(null);
				camera.stopPreview();
				SymbolSet syms = scanner.getResults();
				playBeepSoundAndVibrate();//播放声音并且震动
				// Each symbol calls setResult and finish, and the last setResult wins, so with
				// several symbols the last one's text is returned.
				for (Symbol sym : syms) {
					Intent intent = new Intent();
					intent.putExtra("Code", sym.getData());
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
			}
		}
	};

	/**
	 * 对焦回调，延时后再次对焦
	 */
	Camera.AutoFocusCallback autoFocusCB = new Camera.AutoFocusCallback() {
		public void onAutoFocus(boolean success, Camera camera) {
			// Focus is retried 1000 ms after every attempt, whether or not it succeeded.
			autoFocusHandler.postDelayed(doAutoFocus, 1000);
		}
	};

	/**
	 * 声音播放完成回调
	 */
	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer mediaPlayer) {
			// Rewinds the beep so the next start plays it from the beginning.
			mediaPlayer.seekTo(0);
		}
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.f2_scan);
		initView();
		strtitle = getIntent().getStringExtra("title");
		strtips = getIntent().getStringExtra(KEY_TIPS);
		init();
	}

	private void initView() {
		top_title = (TextView) findViewById(R.id.tv_title);
		top_btn_right = (Button) findViewById(R.id.btn_right);
		tv_scantips = (TextView) findViewById(R.id.tv_scan_tips);
		preview = (FrameLayout) findViewById(R.id.cameraPreview);
	}

	@Override
	protected void onResume() {
		super.onResume();
		top_btn_right.setVisibility(View.GONE);
		if (strtitle != null) {
			top_title.setText(strtitle);
		} else {
			top_title.setText("扫描二维码");
		}
		
		if(strtips != null){
			tv_scantips.setText(strtips);
		}else{
			tv_scantips.setText("将条码或二维码放在取景器中既可自动扫描");
		}

		// If the camera failed to open, nothing is restarted and the screen only shows the earlier
		// toast.
		if (camera != null) {
			camera.startPreview();
			previewing = true;
		}
	}

	/**
	 * 初始化
	 */
	private void init() {
		autoFocusHandler = new Handler();
		// 实例化Camera 对象
		camera = getCameraInstance();
		if (camera == null) {
			Toast.makeText(this, "连接不到手机相机，请重启手机再试", Toast.LENGTH_SHORT).show();
		} else {
			// 实例化扫描器
			scanner = new ImageScanner();
			// 设置二维码
			scanner.setConfig(0, Config.X_DENSITY, 3);
			scanner.setConfig(0, Config.Y_DENSITY, 3);
			// 实例化预览
			mPreview = new MyCameraPreview(this, camera, previewCb, autoFocusCB);
			// 添加预览视图
			preview.addView(mPreview);
			camera.setPreviewCallback(previewCb);
			Logger.info("camera----------START");
			previewing = true;
			try {
				// Autofocus can throw on some devices; the error is swallowed so setup continues.
				camera.autoFocus(autoFocusCB);
			} catch (Exception e) {

			}

			AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
			// In silent or vibrate ringer mode no beep player is prepared, but
			// playBeepSoundAndVibrate still vibrates.
			if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
				playBeep = false;
			}
			initBeepSound();
			camera.startPreview();// 开，开始预览
		}
	}

	@Override
	public void onPause() 
	{
		super.onPause();
		// Clearing previewing stops the focus loop while paused; onResume sets it again.
		previewing = false;
		if (camera != null) {
			camera.stopPreview();// 关，停止预览
		}
	}

	protected void onDestroy() 
	{
		super.onDestroy();
		// releaseCamera removes the preview callback before stopping and releasing, so no frame
		// reaches a released camera.
		releaseCamera(); // 释放相机占用资源
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, int funcid) throws JSONException {
		
	}

	// 返回
	public void on_btn_back(View view) {
		this.finish();
	}

	public void onBackPressed() {
		super.onBackPressed();
		this.finish();
	}

	/** 实例化相机OBJ*/
	public static Camera getCameraInstance() {
		Camera c = null;
		try {
			// Camera.open throws when the camera is busy or absent; the caller then receives null.
			c = Camera.open(); // 实例化相机obj
		} catch (Exception e) {
			// 相机正在使用或者不存在
		}
		return c; // 返回相机obj
	}

	/**释放相机*/
	private void releaseCamera() 
	{
		if (camera != null) {
			previewing = false;
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release(); // 相机释放
			camera = null;
		}
	}

	/**
	 * 初始化声音
	 */
	private void initBeepSound() {
		// A player is built at most once. If setDataSource or prepare fails with IOException, it
		// is released and left null, and no beep plays.
		if (playBeep && mediaPlayer == null) {
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);

			AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
				mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				mediaPlayer.prepare();
			} catch (IOException e) {
				mediaPlayer.release();
				mediaPlayer = null;
			} finally {
				try {
					// The descriptor is closed whether or not preparation succeeded.
					file.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * 播放声音并震动
	 */
	private void playBeepSoundAndVibrate() {
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		// Vibrates for 200 ms on every scan, independent of playBeep.
		vibrator.vibrate(VIBRATE_DURATION);
	}
}
