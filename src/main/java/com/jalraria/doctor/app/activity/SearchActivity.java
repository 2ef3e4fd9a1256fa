/*
 * Runs one of three in-screen searches chosen by the "search" extra: doctors/employees from the
 * session (1), a list of name and pinyin records passed in as JSON (2), or contacts (3).
 * readIntentExtras loads the extras, and for type 2 parses the JSON into `searchItems`. initView
 * then adjusts the hint for that type, and bindListeners wires the input. The search runs only
 * when the keyboard's search action fires. The list is hidden first, then the chosen search either
 * fills and shows it with a new adapter or shows the empty view.
 */
package com.jalraria.doctor.app.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.res.util.ToastUtils;

import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.ContactApi;
import com.jalraria.doctor.app.adapter.ContactSearchListAdapter;
import com.jalraria.doctor.app.adapter.EmployeeListAdapter;
import com.jalraria.doctor.app.adapter.LargeListViewAdapter;
import com.jalraria.doctor.app.bean.Contact;
import com.jalraria.doctor.app.bean.DoctorInfo;
import com.jalraria.doctor.app.bean.ListChonseBean;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.RoundingUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchActivity extends BaseActivity implements ResponseResultInterface {
	private List<ListChonseBean> searchItems;
	private int searchType; //搜索类型: 1: 员工、2: 本地列表、3: 联系人
	private String jsonData;
	/**
	 * The select flag, rtType, rtCode and sendId only affect the doctor search. They pick between
	 * the plain and the scoped session query, and the select flag is passed on to the adapter.
	 */
	private boolean selectMode = false; // default is false.
	private int rtType = 10000;	// return type.
	private int rtCode = 0;	// return code.
	private boolean sendId = false;

	private DialogHelper loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_activity);
		// readIntentExtras must run before initView, because initView reads `searchType` to choose
		// the hint.
		readIntentExtras();
		initView();
		bindListeners();
	}

	private ImageView clearButton;
	private EditText searchInput;
	private View emptyView;
	private ListView resultList;

	private TextView footerText;
	private RelativeLayout footerLayout;
	private void initView(){
		emptyView = findViewById(R.id.empty_view);
		clearButton = findViewById(R.id.iv_clear);
		searchInput = findViewById(R.id.et_search);
		resultList = findViewById(R.id.lv_items);

		View footerView = getLayoutInflater().inflate(R.layout.c1_search_header, null);
		footerText = footerView.findViewById(R.id.tv_footer_text);
		footerLayout = footerView.findViewById(R.id.rl_footer);

		if(searchType == 2){
			searchInput.setHint(getString(R.string.large_list_search_hint));
		}
	}

	private void readIntentExtras() {
		// `searchItems` is filled once here. Later local searches filter it and never change it.
		searchItems = new ArrayList<>();
		searchType = getIntent().getIntExtra("search", -1);
		jsonData = getIntent().getStringExtra("str_jsondata");
		selectMode = getIntent().getBooleanExtra("select", false);
		rtType = getIntent().getIntExtra("rt_type", 10000);
		rtCode = getIntent().getIntExtra("rt_code", 0);
		sendId = getIntent().getBooleanExtra("is_sendid", false);
		loadingDialog = new DialogHelper(activity);

		// Only type 2 uses the JSON extra. An empty or missing extra leaves `searchItems` empty,
		// so every local search shows the empty view.
		if (searchType == 2) {//搜索数据
			if(!TextUtils.isEmpty(jsonData)) {
				parseJsonRecords(jsonData);
			}
		}
	}


	/**
	 * searchLocalList builds a new filtered list and a new adapter on each search; nothing is kept
	 * between searches.
	 */
	private void searchLocalList(String name) {
		List<ListChonseBean> list = new ArrayList<ListChonseBean>();
		for(ListChonseBean bean : searchItems){
			// The name is matched case-sensitively, while the pinyin is matched ignoring case
			// under Locale.US. For example, the query "Zhang" matches a record whose pinyin is
			// "zhangsan" even if its name does not contain it.
			if(bean.getName().contains(name) || bean.getPinyin().toLowerCase(Locale.US).contains(name.toLowerCase(Locale.US))){
				list.add(bean);
			}
		}
		// On no match, the list stays hidden because the editor action hid it before calling this.
		if (list.size() == 0) {
			emptyView.setVisibility(View.VISIBLE);
		} else {
			resultList.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
			LargeListViewAdapter adapter = new LargeListViewAdapter(context,"");
			resultList.setAdapter(adapter);
			adapter.updateData(list);
		}
	}


	/**
	 * A null or empty contact result is treated as no match.
	 */
	private void searchContacts(String name) {
		List<Contact> contacts = ContactApi.getInstance(context).searchContacts(name);
		if (contacts == null || contacts.size() == 0) {
			emptyView.setVisibility(View.VISIBLE);
		} else {
			resultList.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
			ContactSearchListAdapter doctorListAdapter = new ContactSearchListAdapter(this, contacts);
			resultList.setAdapter(doctorListAdapter);
		}
	}

	private void searchDoctors(String name) {
		ArrayList<DoctorInfo> doctors = new ArrayList<DoctorInfo>();
		// A zero rtCode, or an rtType of 500, uses the session search keyed by rtType. Any other
		// combination searches within the rtCode scope, passing the `sendId` flag along.
		if (rtCode == 0 || rtType == 500) {
			doctors = UserSession.searchDoctors(name, rtType);
		} else {
			doctors = UserSession.searchDoctorsInScope(name, rtCode, sendId);
		}
		if (doctors == null || doctors.size() == 0) {
			emptyView.setVisibility(View.VISIBLE);
		} else {
			resultList.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
			EmployeeListAdapter doctorListAdapter = new EmployeeListAdapter(this);
			resultList.setAdapter(doctorListAdapter);
			doctorListAdapter.setChooseDoctor(selectMode);
			doctorListAdapter.updateListView(doctors);
		}
	}
	
	private void bindListeners(){
		searchInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				// The clear icon is shown only while the input has text.
				if(arg0.toString().length()>0){
					clearButton.setVisibility(View.VISIBLE);
				}else{
					clearButton.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
										  int arg3) {
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				searchInput.setText("");
			}
		});
		searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the IME search action is handled. Other actions return false so the system
				// can process them.
				if(actionId==EditorInfo.IME_ACTION_SEARCH){
					// When the repeat guard reports a repeat, the action is not consumed and no
					// search runs.
					if (RoundingUtils.isRapidRepeatTwoHundredMs()) {
						return false;
					}
					String name = searchInput.getText().toString();
					// An empty query only shows a toast; the current results stay as they are.
					if(TextUtils.isEmpty(name)){
						ToastUtils.showToastWithDuration(context, getString(R.string.input_search), Toast.LENGTH_LONG);
						return true;
					}else{
						// The list is hidden before dispatch, and each search shows it again only
						// on hits. A `searchType` outside 1..3, such as the default -1, leaves the
						// list hidden with no empty view.
						resultList.setVisibility(View.GONE);
						if(searchType == 1){
							searchDoctors(name);
						}else if(searchType == 2){
							searchLocalList(name);
						}else if(searchType == 3){
							searchContacts(name);
						}
					}
					return true;
				}
				return false;
			}
		});
	}


	/**
	 * This only dismisses the loading dialog; no result data is used here.
	 */
	@Override
	public void OnResponseResults(int requestCode, Object bean) {
		loadingDialog.dismissQuietly();
	}


	/**
	 * parseJsonRecords expects an object with a "records" array of objects holding string "name"
	 * and "pinyin" fields.
	 */
	protected void parseJsonRecords(String jsonData){
		if(jsonData!=null){
			try {
				JSONObject jObject = new JSONObject(jsonData);
				JSONArray jsonArray = jObject.getJSONArray("records");
				if(jsonArray== null){
					return;
				}
				int length = jsonArray.length();
				for(int i=0;i<length;i++){
					// A record that is not an object, or lacks either field, is skipped, and
					// parsing goes on with the next record. Malformed JSON or a missing "records"
					// array stops parsing and keeps the records already added.
					try{
						JSONObject jsData = jsonArray.getJSONObject(i);
						ListChonseBean bean = new ListChonseBean();
						bean.setName(jsData.getString("name"));
						bean.setPinyin(jsData.getString("pinyin"));
						searchItems.add(bean);
					}catch (Exception e){
					}
				}
			} catch (Exception e1) {
			}
		}
	}
}
