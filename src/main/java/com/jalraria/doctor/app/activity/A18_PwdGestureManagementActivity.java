/*
 * Lets the user manage a per-user gesture password. onCreate builds the user-scoped trail key and
 * binds the views. onResume then calls refreshGestureState, which reads the trail setting, whether
 * the session user has a gesture password, and how recent the stored verify time is. The two flags
 * hasGesturePassword and gestureVerified decide in onClick whether a tap opens the draw screen or
 * the user-verification screen, and which pwd_gesture_type and title extras go with it. Refreshing
 * on each resume picks up changes made on those screens.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.RoundingUtils;

import java.util.Date;

public class A18_PwdGestureManagementActivity extends BaseActivity implements  View.OnClickListener {
	
	private TextView titleView;//标题详情
	private LinearLayout gestureManageLayout;
	private LinearLayout gestureResetLayout;
	private LinearLayout drawGestureLayout;
	private LinearLayout verifyGestureLayout;
	private ImageView gestureStateIcon;
	private CheckBox gestureSwitch;
	/**
	 * Config key made of the user id plus a fixed suffix, so each user keeps their own trail
	 * setting.
	 */
	private String gestureTrailKey;//是否显示解锁轨迹
	private boolean hasGesturePassword = false;
    /**
     * True only when the stored verify time lies within three hours of now; set in
     * refreshGestureState.
     */
    private boolean gestureVerified = false;
	
	private void initUserKey() {
		// Must run before initView and onResume, since the switch listener and refreshGestureState
		// both use this key.
		gestureTrailKey = UserSession.getUserInfo().getUserid() + "is_open_gesture_trail";
	}
	
	private void refreshGestureState() {
        String gestureTrail = RoundingUtils.getInfoConfigString(context, gestureTrailKey);
        // An empty value counts as on, so the trail stays shown until the user turns it off.
        if(TextUtils.isEmpty(gestureTrail) || gestureTrail.equals("1")) {
            // When the state actually changes, setChecked fires the listener registered in
            // initView, which stores "1" or "0" back under the same key.
            gestureSwitch.setChecked(true);
        } else {
            gestureSwitch.setChecked(false);
        }
        
        // A stored gesture password shows the manage and reset rows and the "on" icon; without
        // one, those rows are hidden.
        if(!TextUtils.isEmpty(UserSession.getUserInfo().getGesturepassword())) {
            hasGesturePassword = true;
            gestureStateIcon.setImageResource(R.drawable.pwd_gesture_on);
            gestureManageLayout.setVisibility(View.VISIBLE);
            gestureResetLayout.setVisibility(View.VISIBLE);
        } else {
            hasGesturePassword = false;
            gestureStateIcon.setImageResource(R.drawable.pwd_gesture_off);
            gestureManageLayout.setVisibility(View.GONE);
            gestureResetLayout.setVisibility(View.GONE);
        }

        String verifyTime = RoundingUtils.getInfoConfigString(context, UserSession.getUserInfo().getUserid() + "verify_time");
        if(!TextUtils.isEmpty(verifyTime)) {
            Date now = new Date();
            // Absolute difference in milliseconds, so a time in the future also counts. For
            // example, a time stored 2 hours ago gives 7,200,000, under the 10,800,000 limit, so
            // gestureVerified becomes true; 4 hours ago gives 14,400,000 and false.
            long delaySecond = Math.abs(RoundingUtils.parseDateTime(verifyTime).getTime() - now.getTime());
            if(delaySecond <= 3 * 60 * 60 * 1000) {
                gestureVerified = true;
            } else {
                gestureVerified = false;
            }
        } else {
            gestureVerified = false;
        }
    }
	
    private void initView() {
		findViewById(R.id.btn_module_right).setVisibility(View.GONE);//隐藏右侧按钮
		titleView = (TextView)findViewById(R.id.txt_title);
		titleView.setText(getString(R.string.gesture_password));
		gestureManageLayout = (LinearLayout) findViewById(R.id.gesture_manage_layout);
		gestureResetLayout = (LinearLayout) findViewById(R.id.gesture_reset_layout);
		drawGestureLayout = (LinearLayout) findViewById(R.id.draw_gesture_layout);
		verifyGestureLayout = (LinearLayout) findViewById(R.id.verify_gesture_layout);
		gestureStateIcon = (ImageView) findViewById(R.id.gesture_state_icon);
		gestureSwitch = (CheckBox) findViewById(R.id.gesture_switch);
		drawGestureLayout.setOnClickListener(this);
		verifyGestureLayout.setOnClickListener(this);
		gestureStateIcon.setOnClickListener(this);
        // Saves every toggle immediately as "1" or "0" under gestureTrailKey.
        gestureSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    RoundingUtils.putInfoConfigString(context, gestureTrailKey, "1");
                } else {
                    RoundingUtils.putInfoConfigString(context, gestureTrailKey, "0");
                }
			}
		});
	}
    
            
    @Override  
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        setContentView(R.layout.a18_pwd_gesture_layout);
        initUserKey();
        
        initView();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads state on every return to this screen, not only at creation.
        refreshGestureState();
    }

	@Override
	public void onClick(View v) {
		if (RoundingUtils.isRapidRepeatTwoHundredMs()) {return;}// 防连续点击
		
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.gesture_state_icon://手势密码锁
			// With no gesture password, the icon opens the draw screen with type 1000. With one, a
			// recent verification routes to the verify screen and otherwise to the draw screen,
			// both with type 1003.
			if(!hasGesturePassword) {
				intent.setClass(context, A19_PwdGestureDrawActivity.class);
                intent.putExtra("pwd_gesture_type", 1000);
                intent.putExtra("title", getString(R.string.gesture_password_title));
                startActivity(intent);
			}
            else if(gestureVerified) {
                intent.setClass(context, A8_VerifyUserActivity.class);
                intent.putExtra("is_next", false);
                intent.putExtra("pwd_gesture", true);
                intent.putExtra("pwd_gesture_type", 1003);
                startActivity(intent);
            }
            else {
                intent.setClass(context, A19_PwdGestureDrawActivity.class);
                intent.putExtra("pwd_gesture_type", 1003);
                intent.putExtra("title", getString(R.string.delete_gesture_title));
                startActivity(intent);
            }
			break;
		case R.id.verify_gesture_layout://手势密码校验
			intent.setClass(context, A8_VerifyUserActivity.class);
            intent.putExtra("pwd_gesture", true);
            intent.putExtra("pwd_gesture_type", 1004);
            startActivity(intent);
			break;
		case R.id.draw_gesture_layout://手势密码绘制
			// Follows the same rule as the icon branch: a recent verification goes to the verify
			// screen, otherwise to the draw screen, both with type 1001. The startActivity call
			// below serves both.
			if(gestureVerified) {
                intent.setClass(context, A8_VerifyUserActivity.class);
                intent.putExtra("pwd_gesture", true);
                intent.putExtra("pwd_gesture_type", 1001);
            }
            else {
                intent.setClass(context, A19_PwdGestureDrawActivity.class);
                intent.putExtra("pwd_gesture_type", 1001);
                intent.putExtra("title", getString(R.string.edit_gesture_title));
            }
            startActivity(intent);
			break;
		default:
			break;
		}
	}
}
