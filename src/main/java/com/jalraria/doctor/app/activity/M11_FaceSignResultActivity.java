/*
 * Shows the video face-sign result screen, whose single button closes it. OnResponseResults takes
 * a Boolean response: on false it re-enables the button and shows a toast asking the user to tap
 * again, and on true it finishes the screen.
 */
package com.jalraria.doctor.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import app.res.util.ToastUtils;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.utils.CommonUtils;

//======================================================================================
// M11 视频面签结果
//======================================================================================

public class M11_FaceSignResultActivity extends BaseActivity implements 
		View.OnClickListener,ResponseResultInterface
{
    private View mClose;

	//======================================================================================

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.m11_face_sign_result);
		initTitleBar();
		titleBar.titleView.setText("视频面签结果");
		
		mClose = findViewById(R.id.but_submit);
		mClose.setOnClickListener(this);
	}

	//======================================================================================

	@Override
	public void onClick(View arg0) {
		// Rapid repeated taps are dropped before any work is done.
		if(CommonUtils.isRapidRepeatTwoHundredMs())
			return;

		int id = arg0.getId();
		if(id == R.id.but_submit){
            // The button is disabled before closing so a second tap cannot run this again. Only
            // OnResponseResults turns it back on.
            mClose.setClickable(false);
			closeScreen();
		}
	}

	//======================================================================================
	
	private void closeScreen(){
		finish();
	}

	@Override
	public void OnResponseResults(int type, Object data) {
		// data must be a Boolean. A null value would throw a NullPointerException when it is
		// unboxed.
		boolean result = (Boolean) data;
        mClose.setClickable(true);
		if (!result) {
			ToastUtils.showToast(context, "提交为待审核失败，请从新点击“好的”提交", Toast.LENGTH_SHORT);
		} else {
			finish();
		}
	}

}
