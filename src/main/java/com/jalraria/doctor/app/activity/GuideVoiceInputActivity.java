/*
 * Shows a dialog-styled guide explaining voice input; tapping the tip text closes it.
 */
package com.jalraria.doctor.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalraria.doctor.R;

/**
 * 语音输入引导页：说明语音输入的用法，点击任意处关闭
 */
public class GuideVoiceInputActivity extends BaseDialogActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide_voice_input);
		TextView tipText = (TextView) findViewById(R.id.guide_voice_tip);
		tipText.setText("点击输入框下方的麦克风按钮，对着手机说话，说完后识别的文字会自动填入输入框，可再手动修改。\n\n点击任意处关闭");
		tipText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// finish() only closes the guide; no result is set for the caller.
				finish();
			}
		});
	}
}
