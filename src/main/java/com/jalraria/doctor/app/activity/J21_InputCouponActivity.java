/*
 * Lets the user enter a coupon code for the Course passed as "key_1". The title bar's right button
 * runs verifyCode, which stores the trimmed code in couponPayBean and, when the code is non-empty,
 * starts RequestTask 6340 calling CouponApi.loadCouponPay with that same bean. On a true result,
 * the bean is handed back to the caller under "key_1" with RESULT_OK.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import app.res.util.ToastUtils;

import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.CouponApi;
import com.jalraria.doctor.task.RequestTask;
import com.jalraria.doctor.app.bean.CouponPayBean;
import com.jalraria.doctor.app.bean.Course;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.utils.CommonUtils;

/**
 * 输入课程优惠码
 */
public class J21_InputCouponActivity extends BaseActivity implements View.OnClickListener, ResponseResultInterface {

	private EditText codeEdit;
    private Course course;
	private DialogHelper loadingDialog;
	private CouponPayBean couponPayBean = new CouponPayBean();

	@
	Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.j21_input_coupon);
		course = (Course) getIntent().getSerializableExtra("key_1");
		initViews();

		loadingDialog = new DialogHelper(context);

		titleBar.titleView.setText("兑换优惠码");
		titleBar.setRightButton("兑换", this);
	}

	private void initViews() {
		codeEdit = (EditText) findViewById(R.id.et_code);
		initTitleBar();
	}

	private void verifyCode() {
		String code = codeEdit.getText().toString().trim();
		// The code is put on the bean before the empty check, so the bean always holds the last
		// text entered.
		couponPayBean.setCode(code);
		if (TextUtils.isEmpty(code)) {
			ToastUtils.showShort(context, "请输入兑换码后再验证");
		} else {
			requestCouponPay(code);
		}
	}

	private void requestCouponPay(final String code) {
		loadingDialog.showLoading();
		new RequestTask(context, 6340, this) {

			@
			Override
			public Object executeRunnableRequestData() {
				// A course whose classtype is 2 is sent as "系列课", and every other value is sent as
				// "单课程".
				String classtype = "系列课";
				if (2 != course.getClasstype()) {
					classtype = "单课程";
				}
				return CouponApi.loadCouponPay(J21_InputCouponActivity.this.context, code, course.getIdentity(), classtype, couponPayBean);
			}
		};
	}

	public void OnResponseResults(int requestType, Object ret) {
		// The result is cast before the request type is checked, so every response delivered here
		// must be a Boolean.
		boolean result = (Boolean) ret;
		if (requestType == 6340) {
			// On false the loading dialog closes and the screen stays open, with no message shown
			// from this method.
			loadingDialog.dismissQuietly();
			if (result) {
				Intent intent = new Intent();
				intent.putExtra("key_1", couponPayBean);
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	}

	@
	Override
	public void onClick(View v) {
		// isFastClick drops rapid repeat taps so one tap does not start two verify requests.
		if (CommonUtils.isFastClick()) {
			return;
		}
		switch (v.getId()) {
		case R.id.base_title_bar_rightTxt: // the title bar's right button
			verifyCode();
			break;
		default:
			break;
		}
	}
}
