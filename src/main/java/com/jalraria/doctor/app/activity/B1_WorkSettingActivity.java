/*
 * Lets the user reorder workbench items by dragging. The items arrive as the parcelable "items"
 * list, are shown through B1_WorkbenchItemsAdapter on a DragListView, and each drop is passed to
 * the adapter's change call. Only rows whose isshow is 1 can start a drag. finish always returns
 * the same workItems list, which was handed to the adapter, with RESULT_OK.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.adapter.B1_WorkbenchItemsAdapter;
import com.jalraria.doctor.app.bean.WorkBenchItem;
import com.jalraria.doctor.app.view.DragListView;

import java.util.ArrayList;

/**
 * 工作台项目排序Activity
 */
public class B1_WorkSettingActivity extends BaseActivity implements
		DragListView.DragChangeListener {

	private TextView titleView;
	private DragListView dragListView;

	private ArrayList<WorkBenchItem> workItems;
	private B1_WorkbenchItemsAdapter workAdapter;

	/*
	 * (非 Javadoc)
	 * 
	 * @see com.jalraria.doctor.app.activity.BaseActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so it is already in place while the base class's onCreate
		// runs.
		tintEnabled = false;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_work_setting);
		// The order matters: setupAdapter needs both workItems from readItems and dragListView
		// from initView.
		readItems();
		initView();
		setupAdapter();
	}

	/**
	 * 从Intent读取 传递过来的数据
	 */
	private void readItems() {
		Intent intent = getIntent();
		if (intent != null) {
			workItems = intent.getParcelableArrayListExtra("items");
		}
	}

	/**
	 * 设置适配器
	 */
	private void setupAdapter() {
		workAdapter = new B1_WorkbenchItemsAdapter(context, workItems);
		dragListView.setAdapter(workAdapter);
	}

	private void initView() {
		dragListView = (DragListView) findViewById(R.id.workbenchitem_listview);
		dragListView.setOnChangeListener(this);

		titleView = (TextView) findViewById(R.id.toolbar_title);
		titleView.setText(getString(R.string.workbenchsetting));

		findViewById(R.id.drag_select_done).setVisibility(View.VISIBLE);
		findViewById(R.id.little_button).setVisibility(View.GONE);
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see com.jalraria.doctor.app.view.DragListView.DragChangeListener#onItemMoved(int, int)
	 */
	@Override
	public void onItemMoved(int from, int to) {
		if (workAdapter != null) {
			workAdapter.change(from, to);
		}
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see com.jalraria.doctor.app.view.DragListView.DragChangeListener#canStartDrag(int)
	 */
	@Override
	public boolean canStartDrag(int index) {
		// Defaults to true, so an index at or past getCount, or a missing adapter, still allows a
		// drag.
		boolean canDrag = true;
		if (workAdapter != null) {

			if (index < workAdapter.getCount()) {

				WorkBenchItem item = null;
				item = (WorkBenchItem) workAdapter.getItem(index);
				// Only items with isshow equal to 1 can be dragged; any other value, such as 0,
				// keeps the row fixed.
				canDrag = item.getIsshow() == 1 ? true : false;
			}
		}
		return canDrag;
	}

	@Override
	public void finish() {
		Intent intent = new Intent();
		intent.putParcelableArrayListExtra("items", workItems);
		setResult(RESULT_OK, intent);
		super.finish();
	}
}
