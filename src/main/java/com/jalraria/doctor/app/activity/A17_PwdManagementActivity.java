/*
 * Builds the password-management menu: onCreate reads the boolean extra "key_1" into
 * showSecurityItems, then initView binds three entry rows to this listener and sets their
 * visibility. Each tap, after a 200 ms repeat guard, opens the matching screen.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.utils.RoundingUtils;

/**
 * 账户安全设置：管理账户密码
 */
public class A17_PwdManagementActivity extends BaseActivity implements android.view.View.OnClickListener{

	private TextView titleView;//标题
	private LinearLayout changePwdLayout;// 修改密码和登录
	private LinearLayout cashPwdLayout;// 收银密码
	private LinearLayout gesturePwdLayout;// 手势密码
	/**
	 * Read from the launching intent before initView runs; false when the extra is absent.
	 */
	private boolean showSecurityItems;
	
	private void initView() {
		findViewById(R.id.btn_module_right).setVisibility(View.GONE);//隐藏右侧按钮
		
		titleView = (TextView)findViewById(R.id.txt_title);
		titleView.setText(getString(R.string.password_management));
		
		changePwdLayout = (LinearLayout) findViewById(R.id.modify_pwd_layout);
		gesturePwdLayout = (LinearLayout) findViewById(R.id.gesture_pwd_layout);
		cashPwdLayout = (LinearLayout) findViewById(R.id.cash_pwd_layout);
		cashPwdLayout.setOnClickListener(this);
		changePwdLayout.setOnClickListener(this);
		gesturePwdLayout.setOnClickListener(this);
		
		// The divider follows the flag, but the cash row's visibility set here is overridden
		// below.
		if(!showSecurityItems) {
			findViewById(R.id.divider_line11).setVisibility(View.GONE);
			cashPwdLayout.setVisibility(View.GONE);
		} else {
			findViewById(R.id.divider_line11).setVisibility(View.VISIBLE);
			cashPwdLayout.setVisibility(View.VISIBLE);
		}
		// 收银密码入口始终隐藏
		cashPwdLayout.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		// Drops taps repeated within the guard window so one tap opens a single screen.
		if (RoundingUtils.isRapidRepeatTwoHundredMs()) {return;}// 防连续点击
		
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.modify_pwd_layout:// 修改登录密码
				intent.setClass(context, A7_ChangePwdActivity.class);
				startActivity(intent);
			break;
		case R.id.gesture_pwd_layout:
				intent.setClass(context, A18_PwdGestureManagementActivity.class);
				startActivity(intent);
			break;
		case R.id.cash_pwd_layout:
				intent.setClass(context, A23_PwdCashManagementActivity.class);
				startActivity(intent);
			break;
		default:
			break;
		}
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a17_pwd_management_layout);
      	
      	// Must come before initView, which branches on this flag.
      	showSecurityItems = getIntent().getBooleanExtra("key_1", false);
        
        initView();
    }

}
