/*
 * Lets the user pick appointment items from a grouped, alphabetically indexed list and returns the
 * picks to the caller. Items already chosen arrive in the item extra. The groups and the letter
 * map are filled in the background by AppointmentApi2.getAppointments, and on success the adapter
 * is built once with those picks preselected. Each child tap toggles an item in the adapter's
 * selection and updates the count on the finish button. Finishing with a non-empty selection
 * returns it under item with RESULT_OK; an empty selection and both back paths return
 * RESULT_CANCELED.
 */
package com.jalraria.doctor.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import app.res.util.ToastUtils;

import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.AppointmentApi2;
import com.jalraria.doctor.app.adapter.H2_AppointmentItemsAdapter;
import com.jalraria.doctor.app.bean.AppointmentItemGroup;
import com.jalraria.doctor.app.bean.ClinicInfo;
import com.jalraria.doctor.app.bean.ItemsBean;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.view.PinnedListView;
import com.jalraria.doctor.app.view.SideBar;
import com.jalraria.doctor.core.task.AsyncRequestTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 预约事项
 */
public class H2_AppointmentItemsActivity extends BaseActivity implements
		ResponseResultInterface, View.OnClickListener, ExpandableListView.OnChildClickListener,
		ExpandableListView.OnGroupClickListener {

	private DialogHelper progressDialog;
	private TextView titleText;
	private PinnedListView listView;
	private SideBar sideBar;
	private TextView dialogText;
	private Button submitButton;

	private H2_AppointmentItemsAdapter adapter;
	private List<AppointmentItemGroup> groups;
	/**
	 * Passed to presenter.getAppointments together with groups, and handed to the side bar once
	 * loading succeeds.
	 */
	private HashMap<String, String> alphabetMap = new HashMap<String, String>(28);
	private ArrayList<ItemsBean> selectedItems;
	private AppointmentApi2 presenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.h2_activity_appointment_items);
		readIntent();
		initView();
		initList();
	}

	// 读取传递过来的信息
	private void readIntent() {
		Intent intent = getIntent();
		if (null != intent) {
			selectedItems = intent.getParcelableArrayListExtra("item");
		}
	}

	// 初始化
	private void initView() {
		dialogText = (TextView) findViewById(R.id.h2_fast_position_txt);
		sideBar = (SideBar) findViewById(R.id.h2_items_sidebar);
		sideBar.setDialogTextView(dialogText);
		sideBar.setOnTouchingLetterChangedListener(sideBarListener);
		listView = (PinnedListView) findViewById(R.id.h2_items_listview);
		submitButton = (Button) findViewById(R.id.btn_scheduleitems_complete);
		submitButton.setText("完成(0)");
		submitButton.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.take_photo_title);
		titleText.setText(getString(R.string.appoint_reservation_item));
	}

	// 初始化数据
	private void initList() {
		listView.setCanPinned(false);
		listView.setOnChildClickListener(this);
		listView.setOnGroupClickListener(this);
		listView.setOnPinnedListViewScrollListener(pinnedScrollListener);
		presenter = new AppointmentApi2(this);
		groups = new ArrayList<AppointmentItemGroup>(20);
		progressDialog = new DialogHelper(activity);
		// The loading dialog is shown before the request and dismissed in OnResponseResults on
		// either outcome.
		progressDialog.showLoading();
		loadItems();
		// Shows the incoming selection count on the button before the list loads; for example, two
		// passed items show a count of 2.
		if (null != selectedItems) {
			int selectedCount = selectedItems.size();
			String text = "完成(" + selectedCount + ")";
			submitButton.setText(text);
		}
	}
	
	// 加载预约事项数据
	private void loadItems() {
		// Request code 204. The task returns the Boolean from getAppointments, which
		// OnResponseResults unboxes.
		new AsyncRequestTask(context, 204, this) {
			@Override
			public Object executeRunnableRequestData() {
				ClinicInfo clinic = UserSession.getCurrentClinic();
				return presenter.getAppointments(clinic.getClinicid(), groups, alphabetMap);
			}
		};
	}

	/** 完成 */
	private void confirmSelection() {
		ArrayList<ItemsBean> selected = null;
		if (null != adapter)
			selected = adapter.getSelectedItems();
		// Confirming with nothing selected, or before the adapter exists, is treated as a cancel.
		if (null != selected && !selected.isEmpty()) {
			Intent intent = new Intent();
			intent.putParcelableArrayListExtra("item", selected);
			setResult(Activity.RESULT_OK, intent);
			finish();
		} else {
			cancelAndFinish();
		}
	}

	private void cancelAndFinish() {
		setResult(Activity.RESULT_CANCELED);
		finish();
	}

	/** 完成按钮的点击 */
	@Override
	public void onClick(View v) {
		if (CommonUtils.isRapidRepeatTwoHundredMs()) {
			return;
		}
		switch (v.getId()) {
		case R.id.btn_scheduleitems_complete:
			confirmSelection();
			break;
		}
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		// Consuming every group click keeps groups from collapsing, since refreshAdapter expands
		// them all.
		return true;
	}

	/** 更新被选中的item的状态 */
	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
			int childPosition, long id) {
		List<AppointmentItemGroup> data = adapter.getDataSet();
		ArrayList<ItemsBean> selectedData = adapter.getSelectedItems();
		AppointmentItemGroup group = data.get(groupPosition);
		List<ItemsBean> children = group.getChildren();
		ItemsBean child = children.get(childPosition);

		// Toggles by schedule item name, not by object: a matching name is removed, otherwise the
		// child is added. Breaking right after the remove matters, because continuing the for-each
		// over the changed list would throw ConcurrentModificationException.
		if (selectedData.isEmpty()) {
			selectedData.add(child);
		} else {
			boolean isAdd = true;
			for (ItemsBean item : selectedData) {
				if (item.getScheduleitem().equals(child.getScheduleitem())) {
					isAdd = false;
					selectedData.remove(item);
					break;
				}
			}
			if (isAdd) {
				selectedData.add(child);
			}
		}
		int selectedCount = selectedData.size();
		String text = "完成(" + selectedCount + ")";
		submitButton.setText(text);
		// Redraws the rows after the selection list changed.
		adapter.notifyDataSetChanged();
		return true;
	}

	private SideBar.OnTouchingLetterChangedListener sideBarListener = new SideBar.OnTouchingLetterChangedListener() {
		@Override
		public void onTouchingLetterChanged(String letter) {
			if (null == adapter)
				return;
			// When no group title equals the touched letter, groupPos stays 0 and the list jumps
			// to the first group.
			int groupPos = 0;
			List<AppointmentItemGroup> data = adapter.getDataSet();
			int count = data.size();
			for (int i = 0; i < count; i++) {
				AppointmentItemGroup group = data.get(i);
				String pre = group.getTitle();
				if (pre.equals(letter)) {
					groupPos = i;
					break;
				}
			}
			listView.setSelectedGroup(groupPos);
		}
	};

	private PinnedListView.OnPinnedScrollListener pinnedScrollListener = new PinnedListView.OnPinnedScrollListener() {
		@Override
		public void onPinnedScroll(int firstVisibleItemIndex, int childNumberOnGroup) {
			List<AppointmentItemGroup> data = adapter.getDataSet();
			// The first visible index is used as a group index. Out-of-range values and empty
			// titles leave the side bar unchanged; otherwise the title's first character is
			// highlighted.
			if (!(firstVisibleItemIndex >= 0 && firstVisibleItemIndex < data.size()))
				return;
			AppointmentItemGroup group = data.get(firstVisibleItemIndex);
			String groupTitle = group.getTitle();
			if (TextUtils.isEmpty(groupTitle))
				return;
			sideBar.setSelction(groupTitle.charAt(0));
		}
	};

	@Override
	public void OnResponseResults(int requestCode, Object result) {
		progressDialog.dismissQuietly();
		boolean success = (Boolean) result;
		if (success) {
			// The letter map is given to the side bar only after a successful load, once it has
			// been filled.
			sideBar.setLetterMap(alphabetMap);
			refreshAdapter();
		} else {
			ToastUtils.show(context, "获取预约事项失败", Toast.LENGTH_SHORT);
		}
	}

	private void refreshAdapter() {
		// The adapter is created once, with the incoming picks preselected; later refreshes only
		// notify it, so the current selection is kept.
		if (null != adapter) {
			adapter.notifyDataSetChanged();
		} else {
			adapter = new H2_AppointmentItemsAdapter(context, groups);
			adapter.addSelectedItems(selectedItems);
			listView.setAdapter(adapter);
		}
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			listView.expandGroup(i);
		}
	}
	
	@Override
	public void onBackPressed() {
		cancelAndFinish();
	}
	
	@Override
	public void on_btn_back(View view) {
		cancelAndFinish();
	}
}
