/*
 * Lets the user pick appointment items for one clinic and add free-text custom items, then returns
 * the whole selection to the caller. Any incoming selection is split in two. Entries that have a
 * scheduleitemidentity go into mapSelectItem, keyed by that identity. Entries without one are
 * joined with "、" into the custom-item text box. On every onResume the model is asked for the
 * clinic's items. OnMessageResponse rebuilds and sorts listItems, and the adapter, which holds the
 * same list and map, redraws them. Taps toggle entries in the map; submit returns RESULT_OK with a
 * "selected_item" list, and back returns RESULT_CANCELED.
 */
package com.jalraria.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.jalraria.adapter.E1_ItemAdapter;
import com.jalraria.basedata.MyApplication;
import com.jalraria.doctor.R;
import com.jalraria.model.BusinessResponse;
import com.jalraria.model.E1_ItemModel;
import com.jalraria.protocol.E1_CLINICITEM;
import com.jalraria.util.ConvertUtil;
import com.jalraria.view.HeadView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择预约事项
 */
public class E1_ItemsSelectAty extends BaseActivity implements View.OnClickListener,
		BusinessResponse, AdapterView.OnItemClickListener {
	// UI control
	private HeadView mHeadView;
	private Button btnSubmit;
	private ListView lvItems;
	private EditText etCustomItem;
	private CheckBox cbCustomItem;
	// data
	private ArrayList<E1_CLINICITEM> listItems = new ArrayList<E1_CLINICITEM>(10);
	/**
	 * Holds list items keyed by scheduleitemidentity, and custom items keyed "0", "1", … once
	 * onSubmit adds them. The adapter holds this same map, so changes here show up after a
	 * refresh.
	 */
	private HashMap<String, E1_CLINICITEM> mapSelectItem = new HashMap<String, E1_CLINICITEM>(2); // 选择的事项
	private MyApplication app;
	private E1_ItemAdapter mItemAdapter;
	private E1_ItemModel itemsModel;
	private String strClinicID; // 诊所ID
	/**
	 * Starts as "" so that appending in getBundleData builds from an empty string and not from
	 * null.
	 */
	String strCustomerItem = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e1_aty_items_select);
		app = (MyApplication) getApplication();
		getBundleData();
		initData();
		initView();
	}

	private void initView() {
		btnSubmit = (Button) findViewById(R.id.bt_submit);
		btnSubmit.setOnClickListener(this);
		// 事项列表
		lvItems = (ListView) findViewById(R.id.lv_items);
		lvItems.setOnItemClickListener(this);
		// On first creation mItemAdapter is still null here; the real adapter is created and
		// attached in updateListView when the first response arrives.
		lvItems.setAdapter(mItemAdapter);
		// 自定义事项
		etCustomItem = (EditText) findViewById(R.id.et_custom_item);
		if (strCustomerItem != null) {
			etCustomItem.setText(strCustomerItem);
		}
		etCustomItem.addTextChangedListener(mCustomItemInputListener);
		cbCustomItem = (CheckBox) findViewById(R.id.cb_custom_item);
		// The checkbox starts ticked only when custom items were passed in.
		if (strCustomerItem != null && !TextUtils.isEmpty(strCustomerItem)) {
			cbCustomItem.setChecked(true);
		} else {
			cbCustomItem.setChecked(false);
		}
		// TopBar
		mHeadView = new HeadView(mActivity);
		mHeadView.ivBack.setOnClickListener(this);
		mHeadView.tvTitle.setText("预约事项");
	}

	private void getBundleData() {
		Intent intent = getIntent();
		if (intent != null) {
			strClinicID = intent.getStringExtra("clinic_id");
			ArrayList<E1_CLINICITEM> listSelect = intent
					.getParcelableArrayListExtra("selected_item");
			if (listSelect != null && listSelect.size() > 0) {
				for (E1_CLINICITEM temp : listSelect) {
					if ((temp.scheduleitemidentity) != null) {
						mapSelectItem.put(temp.scheduleitemidentity, temp);
					} else {
						// Each custom item is followed by "、", so "A" and "B" build "A、B、"; the
						// trailing mark is cut off below to give "A、B".
						strCustomerItem += temp.scheduleitem + "、";
					}
				}
				if ((strCustomerItem != null)
						&& (strCustomerItem.length() > "、".length())) {
					strCustomerItem = strCustomerItem.substring(0, strCustomerItem.length()
							- "、".length());
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The request runs on every resume, so the list reloads whenever the screen returns to the
		// foreground; results arrive in OnMessageResponse.
		itemsModel.getItems(strClinicID);
	}

	private void initData() {
		itemsModel = new E1_ItemModel(this, app.g_database.m_DB);
		// Registers this activity so the model's responses reach OnMessageResponse.
		itemsModel.addResponseListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_submit:
			onSubmit();
			break;
		case R.id.back:
			onBack();
			break;
		default:
			break;
		}
	}

	private void onSubmit() {
		// 自定义事项(顿号分割)
		strCustomerItem = etCustomItem.getText().toString().trim();
		if (strCustomerItem != null && !TextUtils.isEmpty(strCustomerItem)) {
			// Text is split on "、", so "A、B" becomes two custom items keyed "0" and "1". These are
			// put into the same map as the list selections.
			String[] strArr = strCustomerItem.split("、");
			for (int i = 0; i < strArr.length; i++) {
				E1_CLINICITEM customItem = new E1_CLINICITEM();
				customItem.scheduleitemidentity = null;
				customItem.scheduleitem = strArr[i];
				mapSelectItem.put(String.valueOf(i), customItem);
			}
		}
		ArrayList<E1_CLINICITEM> listResult = new ArrayList<E1_CLINICITEM>(2);
		ConvertUtil<E1_CLINICITEM> cu = new ConvertUtil<E1_CLINICITEM>();
		cu.map2list(mapSelectItem, listResult);
		Intent intent = new Intent();
		intent.putParcelableArrayListExtra("selected_item", listResult);
		this.setResult(android.app.Activity.RESULT_OK, intent);
		finish();
	}

	private void onBack() {
		hideSoftInput(etCustomItem); // 隐藏输入法
		// The result is cancelled, so the caller gets no selection and whatever it held before
		// stays as it was.
		this.setResult(android.app.Activity.RESULT_CANCELED);
		finish();
	}

	/**
	 * 关闭输入法
	 * 
	 * @param v
	 */
	private void hideSoftInput(View v) {
		InputMethodManager imm = (InputMethodManager) v.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
		}
	}

	@Override
	public void onBackPressed() {
		// System back takes the same path as the back icon: the keyboard is hidden and the result
		// is cancelled.
		onBack();
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, int funcid)
			throws JSONException {
		// The url and funcid are not used. The whole list is rebuilt from the model's item map and
		// ordered by E1_CLINICITEM's own comparison.
		listItems.clear();
		ConvertUtil<E1_CLINICITEM> cu = new ConvertUtil<E1_CLINICITEM>();
		cu.map2list(itemsModel.getItems(), listItems);
		Collections.sort(listItems);
		updateListView();
	}

	/**
	 * 更新ListView
	 */
	private void updateListView() {
		// The adapter is built once with references to listItems and mapSelectItem, so later
		// updates only need notifyDataSetChanged.
		if (mItemAdapter != null) {
			mItemAdapter.notifyDataSetChanged();
		} else {
			mItemAdapter = new E1_ItemAdapter(listItems, mapSelectItem,
					mContext);
			lvItems.setAdapter(mItemAdapter);
		}
	}

	private TextWatcher mCustomItemInputListener = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// The checkbox follows the text: ticked when the box is non-empty, cleared when it is
			// empty.
			if (s != null) {
				if (TextUtils.isEmpty(s)) {
					cbCustomItem.setChecked(false);
				} else {
					cbCustomItem.setChecked(true);
				}
			} else {
				cbCustomItem.setChecked(false);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row id from the adapter is used as the index into listItems.
		E1_CLINICITEM item = listItems.get((int) id);
		E1_CLINICITEM temp = mapSelectItem.get(item.scheduleitemidentity);
		// Selection toggles by identity: a second tap on the same item removes it from the map.
		if (temp != null) {
			mapSelectItem.remove(item.scheduleitemidentity);
		} else {
			mapSelectItem.put(item.scheduleitemidentity, item);
		}
		updateListView();
	}
}
