/*
 * Edits or deletes one scheduling type passed in under key_1, using SchedulingTypeEditActivity's
 * views and its schedulingType. onCreate shows the incoming type and copies its times, identity
 * and colordec into schedulingType. onSave becomes a confirmed delete, and back saves the type
 * when changed is set. Both requests report to OnResponseResults, which finishes with RESULT_OK on
 * success and on failure clears changed so the next back simply finishes.
 */
package com.jalraria.doctor.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import app.res.util.ToastUtils;

import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.SchedulingApi;
import com.jalraria.doctor.app.bean.SchedulingType;
import com.jalraria.doctor.app.utils.AppConstants;
import com.jalraria.doctor.task.RequestTask;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

/**
 * 用于修改和删除班次
 * 
 */
public class K3_ModifyTypeActivity extends SchedulingTypeEditActivity {
	private DialogHelper dialog;
	private final int editRequestCode = 1;
	private final int deleteRequestCode = 2;
	/**
	 * Set by onActivityResult when a child screen returns RESULT_OK with data, and read by
	 * onBackPressed to choose between saving and finishing.
	 */
	private boolean changed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleBar.titleView.setText("编辑班次");
		titleBar.showBackButton();
		titleBar.backButton.setImageResource(R.drawable.backicon);
		titleBar.backButton.setOnClickListener(this);

		SchedulingType type = (SchedulingType) getIntent().getSerializableExtra("key_1");
		// A missing extra falls back to an empty SchedulingType, so the name shows as blank and
		// both times stay empty.
		if (null == type) {
			type = new SchedulingType();
		}
		GradientDrawable gradientDrawable = (GradientDrawable) colorView.getDrawable();
		gradientDrawable.setColor(type.getColor());
		gradientDrawable.setAlpha(255);
		colorView.setImageDrawable(gradientDrawable);
		String name = type.getName();
		name = TextUtils.isEmpty(name) ? "" : name;
		nameText.setText(name);

		StringBuilder sb = new StringBuilder();
		// Both times are parsed with AppConstants.dateTimeFormat and shown in timeFormat; the
		// range is appended only after both parse, so a ParseException leaves it blank rather than
		// half filled.
		try {
			String startString = "";
			if (!TextUtils.isEmpty(type.getStarttime())) {
				Date startDate = AppConstants.dateTimeFormat.parse(type.getStarttime());
				startString = timeFormat.format(startDate);
			}
			String endString = "";
			if (!TextUtils.isEmpty(type.getEndtime())) {
				Date endDate = AppConstants.dateTimeFormat.parse(type.getEndtime());
				endString = timeFormat.format(endDate);
			}
			sb = sb.append(startString).append("~").append(endString);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		timeRangeText.setText(sb.toString());

		schedulingType.setStarttime(type.getStarttime());
		schedulingType.setEndtime(type.getEndtime());
		schedulingType.setIdentity(type.getIdentity());
		schedulingType.setColordec(type.getColordec());
	}

	@Override
	protected void onSave() {//确认后删除班次
		// The alert dialog is created once and reused on later taps; its confirm click dismisses
		// it before starting the delete.
		if (null == dialog) {
			dialog = new DialogHelper(activity);
		}

		dialog.showAlert("", "确定删除该班次？", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss2();
				deleteType();
			}
		}, null);
	}

	private void deleteType() {
		contentHelper.showLoadingWithText("正在删除...");
		new RequestTask(context, deleteRequestCode, this) {
			@Override
			public Object executeRunnableRequestData() {
				return SchedulingApi.deleteSchedulingType(context, schedulingType);
			}
		};
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (Activity.RESULT_OK == resultCode) {
			if (editRequestCode == requestCode && null != data) {
				changed = true;
			} else if (3 == requestCode && null != data) {
				changed = true;
			} else if (deleteRequestCode == requestCode && null != data) {
				changed = true;
			}
		}
	}

	@Override
	public void OnResponseResults(int requestCode, Object response) {
		Boolean result = (Boolean) response;
		StringBuilder sb = new StringBuilder();
		// The request code picks the verb, so a successful delete shows 删除班次成功.
		if (deleteRequestCode == requestCode) {
			sb.append("删除");
		} else if (editRequestCode == requestCode) {
			sb.append("修改");
		}

		sb.append("班次");
		if (result) {
			sb.append("成功");
			ToastUtils.show(context, sb.toString(), Toast.LENGTH_SHORT);
			contentHelper.dismiss2();
			setResult(Activity.RESULT_OK);
			finish();
		} else {
			sb.append("失败");
			ToastUtils.show(context, sb.toString(), Toast.LENGTH_SHORT);
			contentHelper.dismiss2();
			// Clearing changed after a failed request means the next back finishes without trying
			// the save again.
			changed = false;
		}
	}

	@Override
	public void on_btn_back(View view) {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		// With changes, the screen stays open until saveType's response arrives, and that response
		// finishes it with RESULT_OK on success.
		if (changed) {
			saveType();
		} else {
			finish();
		}
	}

	private void saveType() {
		// Empty start or end times are filled with today at 00:00:00, formatted with
		// AppConstants.dateTimeFormat, before the save is sent.
		Calendar instance = Calendar.getInstance();
		instance.set(Calendar.HOUR_OF_DAY, 0);
		instance.set(Calendar.MINUTE, 0);
		instance.set(Calendar.SECOND, 0);
		String currentDateString = AppConstants.dateTimeFormat.format(instance.getTime());

		if (TextUtils.isEmpty(schedulingType.getStarttime())) {
			schedulingType.setStarttime(currentDateString);
		}
		if (TextUtils.isEmpty(schedulingType.getEndtime())) {
			schedulingType.setEndtime(currentDateString);
		}
		contentHelper.showLoadingWithText("正在提交...");
		new RequestTask(context, editRequestCode, this) {	
			@Override
			public Object executeRunnableRequestData() {
				return SchedulingApi.saveSchedulingType(context, schedulingType);
			}
		};
	}
}
