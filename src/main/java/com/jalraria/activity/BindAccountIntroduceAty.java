/*
 * Builds its layout in code and drives one chain. A tap starts CaptureActivity for a result, and a
 * non-empty "Code" from it is sent as request 151. A successful 151 reply triggers request 152,
 * and a successful 152 reply ends the screen once MyApplication.m_user.clinic_list holds a clinic.
 * Both models report back through OnMessageResponse, told apart by funcid.
 */
package com.jalraria.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalraria.basedata.MyApplication;
import com.jalraria.doctor.app.activity.CaptureActivity;
import com.jalraria.model.AssociatedClinicModel_151_123;
import com.jalraria.model.BusinessResponse;
import com.jalraria.model.GetMyClinicListModel_152;
import com.jalraria.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定诊所说明: a doctor without a clinic scans the clinic's QR code here. The clinic is bound
 * (151), the clinic list fetched again (152), and once it holds a clinic the screen closes with
 * RESULT_OK.
 */
public class BindAccountIntroduceAty extends BaseActivity implements View.OnClickListener, BusinessResponse {
	/**
	 * Ties CaptureActivity's result to this screen; onActivityResult ignores any other request
	 * code.
	 */
	private static final int RESULT_SCAN = 444;
	private AssociatedClinicModel_151_123 associatedClinicModel;
	private GetMyClinicListModel_152 myclinicModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		associatedClinicModel = new AssociatedClinicModel_151_123(this);
		myclinicModel = new GetMyClinicListModel_152(this);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView tvIntroduce = new TextView(this);
		tvIntroduce.setText("您还没有绑定诊所，扫描诊所的二维码即可绑定");
		Button btnScan = new Button(this);
		btnScan.setText("扫一扫");
		btnScan.setOnClickListener(this);
		layout.addView(tvIntroduce);
		layout.addView(btnScan);
		setContentView(layout);
	}

	@Override
	public void onClick(View v) {
		startActivityForResult(new Intent(this, CaptureActivity.class), RESULT_SCAN);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled scan, or one that returns no data intent, does nothing.
		if (requestCode == RESULT_SCAN && resultCode == RESULT_OK && data != null) {
			String code = data.getStringExtra("Code");
			if (TextUtils.isEmpty(code)) {
				ToastUtil.show(this, "无效二维码", 1);
			} else {
				// The scanned text goes out with the signed-in session and user id, and the reply
				// comes back with funcid 151.
				associatedClinicModel.AssociatedClinic(151, MyApplication.m_user.session, MyApplication.m_user.userid, code);
			}
		}
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, int funcid) throws JSONException {
		// A reply whose code is not 1 stops the chain with no message. jo.getInt throws
		// JSONException when "code" is absent.
		if (jo == null || jo.getInt("code") != 1) {
			return;
		}
		if (funcid == 151) {
			myclinicModel.getMyclinicList(MyApplication.m_user.session, MyApplication.m_user.userid);
		} else if (funcid == 152 && MyApplication.m_user.clinic_list.size() > 0) {
			ToastUtil.show(this, "添加诊所成功", 1);
			setResult(RESULT_OK);
			finish();
		}
	}
}
