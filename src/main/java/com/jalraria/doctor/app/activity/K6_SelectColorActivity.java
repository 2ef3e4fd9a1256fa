/*
 * Shows a list of scheduling colours filled in by ScheduleDao and returns the tapped colour to the
 * caller under "key_1" with RESULT_OK. The cancel button and the container view both close the
 * screen without setting a result. Every exit plays the push-down transition. Taps that fall
 * inside CommonUtils' rapid-repeat window are dropped.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.adapter.K6_ColorsAdapter;
import com.jalraria.doctor.app.bean.SchedulingColor;
import com.jalraria.doctor.app.dao.ScheduleDao;
import com.jalraria.doctor.app.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class K6_SelectColorActivity extends BaseActivity implements AdapterView.OnItemClickListener,View.OnClickListener{
	private ListView colorList;
	/**
	 * ScheduleDao.fillSchedulingColors fills this list in place, and the adapter is given the same
	 * list; 10 is only the initial capacity.
	 */
	private List<SchedulingColor> colors = new ArrayList<SchedulingColor>(10);
	
	private void setupColorList(){
		ScheduleDao.fillSchedulingColors(colors);
		K6_ColorsAdapter adapter = new K6_ColorsAdapter(context,colors);
		colorList.setAdapter(adapter);
		colorList.setOnItemClickListener(this);
	}

	private void bindViews() {
		colorList = (ListView) findViewById(R.id.color_list);
		findViewById(R.id.cancel_btn).setOnClickListener(this);
		findViewById(R.id.container).setOnClickListener(this);
	}
	
	@Override
	public void finish() {
		super.finish();
		// Calling this after super.finish means every exit path, including a chosen colour, uses
		// the push-down animation.
		overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
	}

	@Override
	public void onClick(View v) {
		if (CommonUtils.isRapidRepeatTwoHundredMs()) {return;}
		switch (v.getId()) {
		case R.id.container:
		case R.id.cancel_btn:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		fullScreen = false;
		tintEnabled = false;
		// Both flags are set before super.onCreate, so they are already in place when the base
		// class's onCreate runs.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.k6_select_color);
		bindViews();
		
		setupColorList();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long resId) {
		if (CommonUtils.isRapidRepeatTwoHundredMs()) {return;}
		K6_ColorsAdapter adapter = (K6_ColorsAdapter) parent.getAdapter();
		// The row id, not the position, is cast to int and used as the index into the adapter's
		// list, so it must fall within that list's range.
		SchedulingColor color = adapter.getDatas().get((int) resId);
		Intent data = new Intent();
		data.putExtra("key_1", color);
		setResult(RESULT_OK, data);
		finish();
	}
	
}
