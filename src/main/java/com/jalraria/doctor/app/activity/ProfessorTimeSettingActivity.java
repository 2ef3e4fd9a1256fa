/*
 * Shows or edits the expert's weekly reception times as a horizontal list of seven day slots. The
 * "isedite" extra chooses the mode, and relaunches with FLAG_ACTIVITY_SINGLE_TOP switch modes
 * through onNewIntent. View mode loads the saved times and merges them into the slots. Edit mode
 * lets the list items be clicked and uploads `times` on save. The adapter is built once in
 * onCreate over the `times` list itself. Merging and saving therefore act on the same object the
 * list displays, and a refresh needs only notifyDataSetChanged.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.api.ConsultOrderApi;
import com.jalraria.doctor.app.adapter.AcceptTimeAdapter;
import com.jalraria.doctor.app.bean.AcceptTime;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.recyclerutil.CusLinearLayoutManager;
import com.jalraria.doctor.app.utils.recyclerutil.ItemDividerDecoration;
import com.jalraria.doctor.task.RequestTask;

import java.util.ArrayList;

public class ProfessorTimeSettingActivity extends BaseActivity {

	/**
	 * Filled in place and never reassigned, because the adapter keeps this same list; after a
	 * merge it holds exactly seven slots, one per weekday 1 to 7.
	 */
	private ArrayList<AcceptTime> times = new ArrayList<>(7);
	private RecyclerView recyclerView;
	private AcceptTimeAdapter adapter;
	private boolean isEdit;

	/**
	 * Always starts from the seven default weekdays. A server entry whose weekday is one of 1 to 7
	 * replaces the slot of that weekday (slot weekday - 1); the server answers only saved days.
	 */
	private void mergeTimes(ArrayList<AcceptTime> data) {
		times.clear();
		times.addAll(buildDefaultTimes());
		// With no saved data the page shows the seven defaults.
		if (data == null || data.isEmpty()) return;
		//如果已经有接诊时间记录， 则合并服务器返回的接诊时间数据到界面
		for (AcceptTime dt : data) {
			// After the defaults are in place, containsWeekday is true for any weekday 1 to 7, so
			// weekday 3 goes to slot 2; a later entry for the same weekday replaces an earlier
			// one.
			if (containsWeekday(dt, times))
				times.set(dt.getWeekday() - 1, dt);
		}
	}

	//网络操作

	private void loadTimes(){
		new RequestTask(context, 0, (taskId, returnObj) -> {
			onTimesLoaded(taskId, returnObj);
		}) {
			@Override
			public Object executeRunnableRequestData() {
				return ConsultOrderApi.loadAcceptTimes(ProfessorTimeSettingActivity.this.context, UserSession.getUserInfo().getUserid());
			}

		};
	}


	/**
	 * Runs on create and on every relaunch with a new intent, so the buttons and listeners always
	 * match the current mode.
	 */
	private void initViews(Intent data) {
		isEdit = data.getBooleanExtra("isedite", false);//是否编辑分支
		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		findViewById(R.id.text_edit).setVisibility(!isEdit ? View.VISIBLE : View.GONE);
		findViewById(R.id.btn_edit).setVisibility(!isEdit ? View.GONE : View.VISIBLE);
		((View) findViewById(R.id.imv_nav_back)).setOnClickListener(view -> onBackClick(view));
		if (isEdit) {
			findViewById(R.id.btn_edit).setOnClickListener(view -> onSaveClick(view));
			findViewById(R.id.btn_finish).setOnClickListener(view -> onFinishClick(view));
			((Button) findViewById(R.id.btn_finish)).setText("完成");
		} else {
			// Edit mode does not reload; when reached by relaunching this instance it keeps the
			// slots from the view-mode load.
			loadTimes();
			findViewById(R.id.text_edit).setOnClickListener(view -> onEditClick(view));
			((ImageView) findViewById(R.id.imv_nav_right)).setImageResource(R.drawable.ic_calendar);
		}
		((TextView) findViewById(R.id.tv_nav_title)).setText("接诊时间");
	}

	private void onTimesLoaded(int taskID, Object returnObj) {
		// A null result leaves the current slots unchanged.
		if (returnObj == null) return;
		ArrayList<AcceptTime> data = (ArrayList<AcceptTime>) returnObj;
		mergeTimes(data);
		// In view mode the load starts inside initViews, before onCreate builds the adapter, hence
		// the null check.
		if (adapter != null) adapter.notifyDataSetChanged();
	}

	private void onBackClick(View view) {
		finish();
	}

	private void onSaveClick(View view) {
		submitTimes();
	}

	private void onFinishClick(View view) {
		submitTimes();
	}

	private void onEditClick(View view) {
		Intent goIntent = new Intent(context, ProfessorTimeSettingActivity.class);
		goIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		goIntent.putExtra("isedite", true);
		startActivity(goIntent);
	}

	private void onSaveResult(int taskId, Object returnObj) {
		dismissLoading();
		boolean ret = (Boolean) returnObj;
		if (ret) {
			Intent goIntent = new Intent(context, ProfessorTimeSettingActivity.class);
			goIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			goIntent.putExtra("isedite", false);
			startActivity(goIntent);
		}
	}

	private void submitTimes() {
		showLoading("正在提交中...");
		new RequestTask(context, 0,
				(taskID, returnObj) -> onSaveResult(taskID, returnObj)) {
			@Override
			public Object executeRunnableRequestData() {
				// Uploads the shared `times` list as it stands when the request body runs.
				return ConsultOrderApi.saveSchedule(ProfessorTimeSettingActivity.this.context, times);
			}

		};
	}

	//创建默认的接诊时间集
	public ArrayList<AcceptTime> buildDefaultTimes() {
		ArrayList<AcceptTime> ret = new ArrayList<>();
		// Weekdays are numbered 1 to 7 and added in order, so each slot's index is its weekday
		// minus 1, which mergeTimes relies on.
		for (int i = 1; i < 8; i++) {
			AcceptTime dt = new AcceptTime();
			dt.setWeekday(i);
			ret.add(dt);
		}
		return ret;
	}

	/**
	 * A linear scan over the list; a null list gives false.
	 */
	public boolean containsWeekday(AcceptTime at, ArrayList<AcceptTime> times) {
		if (times == null)
			return false;

		boolean ret = false;
		int size = times.size();
		for (int i = 0; i < size; i++) {
			if (times.get(i).getWeekday() == at.getWeekday()) {
				ret = true;
				break;
			}
		}

		return ret;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_professor_time_setting);
		initViews(getIntent());
		// The adapter is given the `times` field itself, not a copy.
		adapter = new AcceptTimeAdapter(context, times);
		((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);//禁止默认动画效果
		recyclerView.setLayoutManager(new CusLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
		recyclerView.addItemDecoration(new ItemDividerDecoration.DividerBuilder(this)
				.setColor(Color.parseColor("#e4e4e4"))
				.setSizeRes(R.dimen.divider_height)
				.build());
		recyclerView.setAdapter(adapter);
		//仅编辑状态允许点击
		adapter.setCanItemViewClick(isEdit);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		initViews(intent);
		// Item clicks are re-enabled or disabled to match the mode the new intent carries.
		if (adapter != null) adapter.setCanItemViewClick(isEdit);
	}
}
