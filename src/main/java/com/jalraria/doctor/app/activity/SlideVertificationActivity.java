/*
 * Runs a slide-puzzle check before a request tied to the given mobile number. It downloads an
 * ImageValidation holding a background and a tile, scales the background to a fixed display height
 * and places the tile at its scaled position. Dragging the SeekBar moves the tile along x; on
 * release, the offset is converted back to bitmap pixels and sent with reqFuncId, mobile and the
 * captcha key. On success the activity shows a toast, returns RESULT_OK and finishes. On failure
 * it shows the server message, resets the slider and loads a new puzzle.
 * MyApplication.requestPermissioning stays true from onCreate until onDestroy.
 */
package com.jalraria.doctor.app.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import app.res.util.ToastUtils;

import com.jalraria.doctor.R;
import com.jalraria.doctor.api.AppVersionApi;
import com.jalraria.doctor.app.basedata.MyApplication;
import com.jalraria.doctor.app.bean.ImageValidation;
import com.jalraria.doctor.app.bean.NetResultBean;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.task.RequestTask;

public class SlideVertificationActivity extends FragmentActivity implements ResponseResultInterface {

	private Context context;
	private ImageValidation imageValidation;
	/**
	 * Created with the activity, so runnables posted to it run on the main thread.
	 * applyCaptchaLayout is posted here because it touches views.
	 */
	private Handler handler = new Handler();

	/**
	 * Bitmap pixels per displayed pixel along x. It is set in applyCaptchaLayout and used both to
	 * place the tile and to turn dragOffset back into bitmap pixels.
	 */
	private float bodyScaleX;
	private float bodyScaleY;
	private float displayHeight;
	private float dragOffset = 0;
	private int reqFuncId;
	private String mobile;

	/** 小图 */
	private ImageView tileImageView;
	/** 大图 */
	private ImageView bodyImageView;

	private SeekBar seekBar;	// 拖动条
	private boolean requesting;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_slide_vertification);

		MyApplication.requestPermissioning = true;
		context = this;

		displayHeight = context.getResources().getDimension(R.dimen.slideVertificationBodyView_mHeight);

		readIntentExtras();

		initView();
		loadCaptcha();
	}

	private void readIntentExtras(){
		Intent intent = getIntent() ;
		if(intent != null){
			// Without the extra, reqFuncId is -1 and is still sent as is.
			reqFuncId = intent.getIntExtra("reqfuncid", -1);
			mobile = intent.getStringExtra("mobile");
		}
	}

	private void onImageValidationLoaded(int requestId, Object result) {
		// Cleared even on a null result, so a failed load does not block later refreshes.
		requesting = false;
		if (result != null) {
			imageValidation = (ImageValidation) result;
			handler.post(new Runnable() {

				@Override
				public void run() {
					applyCaptchaLayout();
				}
			});
		}
	}

	private void applyCaptchaLayout() {
		//把控件都恢复初始位置，默认0
		dragOffset = 0;
		if (imageValidation == null) {
			return;
		}

		if (tileImageView != null) {
			tileImageView.setImageBitmap(imageValidation.getTittleBitmap(false));
		}
		if (bodyImageView != null) {
			bodyImageView.setImageBitmap(imageValidation.getBodyBitmap(false));
		}

		if (tileImageView != null && bodyImageView != null) {
			Bitmap bodyBitmap = imageValidation.getBodyBitmap(true);

			try {
				// Keeps the bitmap's aspect ratio at the fixed height. A 600x300 bitmap with
				// displayHeight 150 gives bodyWidth 300, so bodyScaleX and bodyScaleY are both 2.
				float bodyWidth = bodyBitmap.getWidth() * 1.0f /  bodyBitmap.getHeight() * displayHeight;
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) bodyImageView.getLayoutParams();
				if (params != null) {
					params.width = (int) bodyWidth;
					params.height = (int) displayHeight;
					bodyImageView.setLayoutParams(params);
				}

				bodyScaleX = bodyBitmap.getWidth() * 1.0f / bodyWidth;
				bodyScaleY = bodyBitmap.getHeight() * 1.0f / displayHeight;
			} catch (Exception e) {
			}

			// Tile size and position are divided by the same scales. With both at 2, a 100x100
			// tile at (40, 80) becomes 50x50 drawn at (20, 40).
			double tileWidth = imageValidation.getTile_width() / bodyScaleX;
			double tileHeight = imageValidation.getTile_height() / bodyScaleY;

			float marginLeft = (float) (imageValidation.getTileX() / bodyScaleX);
			float marginTop = (float) (imageValidation.getTileY() / bodyScaleY);

			FrameLayout.LayoutParams tileParams = (FrameLayout.LayoutParams) tileImageView.getLayoutParams();
			if (tileParams != null) {
				tileParams.width = (int) Math.floor(tileWidth);
				tileParams.height = (int) Math.floor(tileHeight);

				tileImageView.setLayoutParams(tileParams);
			}
			tileImageView.setX(marginLeft);
			tileImageView.setY(marginTop);
		}

		if (seekBar != null) {
			seekBar.setProgress(0);
		}
	}

	private void initView() {
		tileImageView = findViewById(R.id.tittle_image);
		bodyImageView = findViewById(R.id.body_image);
		seekBar = findViewById(R.id.slider);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				verifyCaptcha();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Progress is mapped onto the bar's measured width: progress 25 of max 100 on an
				// 800 px bar gives dragOffset 200.
				float scale = progress * 1.0f / seekBar.getMax();
				dragOffset = scale * seekBar.getMeasuredWidth();

				if (tileImageView != null) {
					tileImageView.setX(dragOffset);
				}
			}
		});
	}

	public void btn_delete(View view) {
		finish();
	}

	public void btn_refresh(View view) {
		// Goes through loadCaptcha, so a refresh tapped while a load is running is ignored.
		loadCaptcha();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyApplication.requestPermissioning = false;
	}

	@Override
	public void OnResponseResults(int requestId, Object resultObj) {

		if (resultObj != null && ((NetResultBean)resultObj).isSucess()) {
			ToastUtils.show(context, getString(R.string.mobile_sms_success), Toast.LENGTH_LONG);
			setResult(RESULT_OK);
			finish();
		} else {
			// A null response shows no toast but still resets the slider and fetches a new puzzle.
			if (resultObj != null) {
				String errorMsg = ((NetResultBean)resultObj).getInfo();
				ToastUtils.show(context, errorMsg, Toast.LENGTH_LONG);
			}
			if (seekBar != null) {
				seekBar.setProgress(0);
			}
			loadCaptcha();
		}
	}
	
	// 加载验证图片数据
	public void loadCaptcha() {
		// Skips overlapping loads. The flag is set here before the request starts and cleared in
		// onImageValidationLoaded.
		if (requesting) {
			return;
		}
		requesting = true;
		new RequestTask(context, 0, (requestId, resultObj) -> onImageValidationLoaded(requestId, resultObj)) {

			@Override
			public Object executeRunnableRequestData() {
				return AppVersionApi.fetchImageValidation(context);
			}
		};
	}

	public void verifyCaptcha() {
		if (imageValidation == null) {
			loadCaptcha();
			return;
		}
		// Uses request id 111 with this activity as the callback, so the outcome arrives in
		// OnResponseResults.
		new RequestTask(this, 111, this) {

			@Override
			public Object executeRunnableRequestData() {
				// dragOffset 200 with bodyScaleX 2 gives x 404. The y part is the server's tileY
				// unchanged, so the coordinate sent is "404,80" when tileY is 80.
				int x = (int) (dragOffset * bodyScaleX) + 4;
				String coordinate = x + "," + imageValidation.getTileY() ;
				dragOffset = 0;
				return AppVersionApi.fetchNetResult(context, reqFuncId, mobile, imageValidation.getCaptcha_key(), coordinate);
			}
		};
	}
	
}
