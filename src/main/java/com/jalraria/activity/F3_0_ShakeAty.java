/*
 * Listens to the accelerometer only while in the foreground. One strong shake becomes one request
 * 623 for the game in "game_id", and the answer is read from the same ShakeModel_623: an empty
 * prizeid means no prize, otherwise the first won record is handed to F3_2_ShakeSuccessAty. The
 * isShaking flag allows only one open request at a time.
 */
package com.jalraria.activity;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.jalraria.basedata.MyApplication;
import com.jalraria.model.BusinessResponse;
import com.jalraria.model.ShakeModel_623;
import com.jalraria.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 摇一摇: every game of a scanned code ("game_id") is played here. A shake of the phone plays
 * once (623); a prize opens F3_2_ShakeSuccessAty with the won record. With "return" set, the
 * screen closes with RESULT_OK once that screen does.
 */
public class F3_0_ShakeAty extends BaseActivity implements SensorEventListener, BusinessResponse {
	private static final int REQUEST_SUCCESS = 1;
	/** Acceleration beyond gravity, in m/s², that counts as a shake. */
	private static final float SHAKE_THRESHOLD = 15f;
	private SensorManager sensorManager;
	private ShakeModel_623 shakeModel;
	private String strGameId;
	private boolean isShaking;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		strGameId = getIntent().getStringExtra("game_id");
		shakeModel = new ShakeModel_623(this);
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		TextView tvTips = new TextView(this);
		tvTips.setText("摇一摇手机，试试手气");
		setContentView(tvTips);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered here and removed in onPause, so shakes do not count while
		// F3_2_ShakeSuccessAty or any other screen covers this one.
		sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_UI);
	}

	@Override
	protected void onPause() {
		super.onPause();
		sensorManager.unregisterListener(this);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// At rest the magnitude is about 9.81, so nothing is beyond gravity. (20, 15, 5) gives
		// sqrt(650) ≈ 25.5, minus 9.81 ≈ 15.7, which is above 15, so it plays.
		float x = event.values[0], y = event.values[1], z = event.values[2];
		if (!isShaking && Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH > SHAKE_THRESHOLD) {
			isShaking = true;
			shakeModel.getShake(623, MyApplication.m_user.session, MyApplication.m_user.userid, strGameId);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, int funcid) throws JSONException {
		// Cleared before any check, so the next shake can play after any reply, whether it failed
		// or not.
		isShaking = false;
		if (jo == null || jo.getInt("code") != 1) {
			return;
		}
		if (TextUtils.isEmpty(shakeModel.giftitem.prizeid)) {
			ToastUtil.show(this, "很遗憾，没有中奖", 0);
			return;
		}
		Intent intent = new Intent(this, F3_2_ShakeSuccessAty.class);
		// Passes the first entry of the reply's "records" array as JSON text. A missing array or
		// entry throws JSONException out of this method.
		intent.putExtra("data", shakeModel.responsestatus.data.getJSONArray("records").getJSONObject(0).toString());
		startActivityForResult(intent, REQUEST_SUCCESS);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Without "return", the screen stays open after the prize screen, ready for another shake.
		if (requestCode == REQUEST_SUCCESS && resultCode == RESULT_OK && getIntent().getBooleanExtra("return", false)) {
			setResult(RESULT_OK);
			finish();
		}
	}
}
