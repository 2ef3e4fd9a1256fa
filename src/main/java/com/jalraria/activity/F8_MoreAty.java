/*
 * Builds the "more" settings screen, a list of rows where the about, protocol, customer-service
 * and update rows open another screen, an external chat link or an update check through
 * APPUpdateModel_4. onCreate creates the model and binds each row to onClick. Every onResume
 * resets the title bar and rewrites the version label. Each click first goes through
 * CommonUtils.isFastDoubleClick, so rapid repeats are dropped.
 */
package com.jalraria.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalraria.doctor.R;
import com.jalraria.model.APPUpdateModel_4;
import com.jalraria.model.BusinessResponse;
import com.jalraria.util.Utils;
import com.jalraria.doctor.app.utils.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更多
 */
public class F8_MoreAty extends BaseActivity implements View.OnClickListener,
		BusinessResponse {

	private RelativeLayout RL_high_opinion;// 高见
	private RelativeLayout RL_about_self;// 关于本软件
	private RelativeLayout RL_protocol;// 用户协议
	private RelativeLayout RL_custom_service;// 在线客服
	private RelativeLayout RL_newversion;// 检查更新

	private TextView top_title;
	private Button top_btn_right;

	/**
	 * Account number appended to the chat URL below; it is fixed here, not read from settings.
	 */
	private String uin = "1000000000";
	private String version;
	private TextView tv_version;

	private APPUpdateModel_4 model;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.f8_more);
		// The model is created before the views, so it already exists once the update row becomes
		// clickable.
		initData();
		initView();
	}

	private void initView() {
		top_title = (TextView) findViewById(R.id.tv_title);
		top_btn_right = (Button) findViewById(R.id.btn_right);

		RL_high_opinion = (RelativeLayout) findViewById(R.id.f8_RL_high_opinion);
		RL_high_opinion.setOnClickListener(this);

		RL_about_self = (RelativeLayout) findViewById(R.id.f8_RL_about_self);
		RL_about_self.setOnClickListener(this);

		RL_protocol = (RelativeLayout) findViewById(R.id.f8_RL_protocol);
		RL_protocol.setOnClickListener(this);

		RL_custom_service = (RelativeLayout) findViewById(R.id.f8_RL_custom_service);
		RL_custom_service.setOnClickListener(this);

		RL_newversion = (RelativeLayout) findViewById(R.id.f8_RL_newversion);
		RL_newversion.setOnClickListener(this);
		tv_version = (TextView) findViewById(R.id.f8_tv_version);
	}

	private void initData() {
		model = new APPUpdateModel_4(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		top_title.setText("更多");
		top_btn_right.setVisibility(View.GONE);

		// Runs on every resume, so the version label is recomputed each time the screen returns to
		// the front.
		updateData();
	}

	private void updateData() {

		version = CommonUtils.getVersionName(getApplicationContext());
		// An empty or null version name leaves only the app name in the label; otherwise "Ver" and
		// the version name are appended with no space between them.
		if (!TextUtils.isEmpty(version)) {
			tv_version.setText("牙医管家 Ver" + version);
		} else {
			tv_version.setText("牙医管家 ");
		}
	}

	@Override
	public void onClick(View v) {
		if (CommonUtils.isFastDoubleClick()) {
			return;
		}

		Intent i = new Intent();
		switch (v.getId()) {
		case R.id.f8_RL_about_self:
			i.setClass(this, F8_1_AboutSelfAty.class);
			startActivity(i);
			break;

		case R.id.f8_RL_protocol:
			i.setClass(this, H0_1_ProtocolAty.class);
			startActivity(i);
			break;

		case R.id.f8_RL_custom_service:
			// Opened with ACTION_VIEW; if no installed app handles this scheme, startActivity
			// throws and the catch shows a toast instead of crashing.
			String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + uin;
			try {
				startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse(url)));
			} catch (Exception e) {
				Toast.makeText(this, "您未安装QQ客户端", Toast.LENGTH_LONG)
						.show();
			}
			break;

		case R.id.f8_RL_newversion:
			// This only starts the check; this activity's own OnMessageResponse does nothing with
			// a reply.
			model.checkUpdate();
			break;

		default:
			break;
		}
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, int funcid)
			throws JSONException {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	/**
	 * Public with a single View parameter, the form a layout onClick attribute needs; it simply
	 * closes the screen.
	 */
	public void on_btn_back(View view) {
		finish();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
}
