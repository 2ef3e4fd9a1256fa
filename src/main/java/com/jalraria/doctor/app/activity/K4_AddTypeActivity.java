/*
 * Adds a new scheduling type using the shared edit screen from SchedulingTypeEditActivity.
 * onCreate clears the swatch, name and range and wires the title bar's 完成 text to this activity.
 * fillDefaultTimes checks the name and color before saving schedulingType. OnResponseResults
 * finishes with RESULT_OK on success or keeps the screen open on failure.
 */
package com.jalraria.doctor.app.activity;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import app.res.util.ToastUtils;

import com.jalraria.doctor.api.SchedulingApi;
import com.jalraria.doctor.task.RequestTask;

/**
 * 用于添加班次
 * 
 */
public class K4_AddTypeActivity extends SchedulingTypeEditActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleBar.titleView.setText("添加班次");
		titleBar.showRightButton();
		titleBar.rightText.setText("完成");
		titleBar.rightText.setOnClickListener(this);

		GradientDrawable gradientDrawable = (GradientDrawable) colorView.getDrawable();
		gradientDrawable.setColor(Color.TRANSPARENT);
		gradientDrawable.setAlpha(255);
		colorView.setImageDrawable(gradientDrawable);
		nameText.setText("");
		timeRangeText.setText("");
	}

	@Override
	public void OnResponseResults(int requestCode, Object response) {
		Boolean result = (Boolean) response;
		if (result) {
			ToastUtils.show(context, "添加班次成功", Toast.LENGTH_SHORT);
			contentHelper.dismiss2();
			setResult(Activity.RESULT_OK);
			finish();
		} else {
			ToastUtils.show(context, "添加班次失败", Toast.LENGTH_SHORT);
			contentHelper.dismiss2();
		}
	}

	@Override
	protected void fillDefaultTimes() {
		// The super call runs first; then the name check and the color check can each stop the
		// submit with a toast.
		super.fillDefaultTimes();
		if (TextUtils.isEmpty(schedulingType.getName())) {
			ToastUtils.show(context, "请输入班次名称", Toast.LENGTH_SHORT);
			return;
		}
		// A color of 0, the same value as the Color.TRANSPARENT swatch set in onCreate, counts as
		// no color chosen.
		if (0 == schedulingType.getColor()) {
			ToastUtils.show(context, "请选择班次颜色", Toast.LENGTH_SHORT);
			return;
		}
		
		contentHelper.showLoadingWithText("正在提交...");
		new RequestTask(context, 0, this) {
			
			@Override
			public Object executeRunnableRequestData() {
				return SchedulingApi.saveSchedulingType(context, schedulingType);
			}
		};
	}
}
