/*
 * Shows a pinyin-sorted, letter-indexed list of names read from a bundled JSON raw resource, which
 * the incoming request code selects, and passes results from the screens it opens back to its
 * caller. onCreate reads the extras, binds the views and calls refreshView. refreshView reads and
 * parses the file on a background thread, where setContactList fills sourceDateList and sections
 * and then posts to dataHandler. dataHandler then builds the adapter, the search header and the
 * sidebar on the main thread.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.app.adapter.LargeListViewAdapter;
import com.jalraria.doctor.app.bean.ListChonseBean;
import com.jalraria.doctor.app.utils.Logger;
import com.jalraria.doctor.app.utils.RoundingUtils;
import com.jalraria.doctor.app.view.SideBar;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChangeInfoLargeListSearchActivity extends BaseActivity implements View.OnClickListener{
	private LargeListViewAdapter adapter;
	private ArrayList<ListChonseBean> sourceDateList;
	private DialogHelper loader;
	private String text;
	private int requestCode;
	private String title;
	private TextView tvTitle;
	private TextView tvRight;
	private LinearLayout llRight;// 添加
	private ImageView ivSearch;
	private TextView dialog;
	private SideBar sidebar;
	private ListView sortListView;
	private String jsonData;
	/**
	 * Last first-visible list position reported by the scroll listener; it stays -1 until the
	 * first scroll event.
	 */
	private int listFirstVisibleItem = -1;

	private void initView(){
		findViewById(R.id.btn_right).setVisibility(View.GONE);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText(title);
		tvRight = (TextView) findViewById(R.id.tv_right);
		tvRight.setText(getString(R.string.add));
		
		llRight = (LinearLayout) findViewById(R.id.ll_right);
		llRight.setVisibility(View.VISIBLE);
		llRight.setOnClickListener(this);
		ivSearch=(ImageView) findViewById(R.id.iv_search);
		ivSearch.setBackgroundResource(R.drawable.search_pic);
		ivSearch.setVisibility(View.VISIBLE);
		sortListView = (ListView) findViewById(R.id.contactlistview);
		dialog = (TextView) findViewById(R.id.dialog);
		sidebar = (SideBar) findViewById(R.id.sidebar);
		sidebar.setDialogTextView(dialog);
		sourceDateList = new ArrayList<ListChonseBean>();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_info_large_list_act);
		Intent jumpIntent=getIntent();
		title=jumpIntent.getStringExtra("title");
		// The "requst" extra selects both the raw file in loadFromRawFile and the branch taken in
		// onClick.
		requestCode=jumpIntent.getIntExtra("requst", 0);
		text=getIntent().getStringExtra("text");
		initView();
		refreshView();
	}
	/**
	 * The field initializer creates this handler on the main thread, so handleMessage runs there
	 * even though the message comes from the loader thread. The message is sent only after parsing
	 * and sorting, so the list and sections are already complete when it arrives.
	 */
	private Handler dataHandler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			loader.dismissQuietly();
			// The header is added before setAdapter, which older platform versions require for
			// ListView headers. It occupies list position 0, which shifts every row down by one.
			addSearchView();
			adapter=new LargeListViewAdapter(context, text);

			sortListView.setAdapter(adapter);
			adapter.updateData(sourceDateList);

			// The sidebar only receives letters that have at least one kept entry.
			sidebar.setLetterMap(sections);
			setSidebarActionListener();
		};
	};
	private void refreshView(){
		loader=new DialogHelper(activity);
		loader.showLoading();
		// Reading and parsing run off the main thread, and the loading dialog stays up until
		// dataHandler dismisses it.
		new Thread(new Runnable() {
			public void run() {
				jsonData = loadFromRawFile(requestCode);
				setContactList(jsonData);
			}
		}).start();
	}
	/*
	 * 获取数据
	 */
	public HashMap<String, String> sections=new HashMap<String, String>();
	/**
	 * Only a null jsonData skips the handler message. loadFromRawFile never returns null, so an
	 * unknown request code yields "", the JSONObject constructor throws, the empty catch swallows
	 * it, and the handler still shows an empty list.
	 */
	protected void setContactList(String jsonData) {
		if (jsonData != null) {
			try {
				JSONObject tempJson = new JSONObject(jsonData);
				// 获取到所有的列表
				JSONArray list = tempJson.getJSONArray("records");

				if (list != null) {
					int len = list.length();
					Logger.error("strJson:" + len);
					for (int i = 0; i < len; i++) {
						// A failure on one record, such as a missing "pinyin" key or an empty
						// pinyin whose charAt(0) throws, skips just that record.
						try {
							JSONObject objItem = list.getJSONObject(i);
							ListChonseBean detailBean = new ListChonseBean();
							
							detailBean.setName(objItem.getString("name"));
							String str=objItem.getString("pinyin");
							if (null != str) {
								detailBean.setPinyin(str);
								//首字母分组
								String index = str.charAt(0)+"";
								// Example: the pinyin "beijing" gives "b", which becomes "B", so
								// the entry is kept and "B" is put in sections. A pinyin starting
								// with a digit fails the [A-Z] test, and that entry is dropped
								// from the list, not only from the index.
								index=index.toUpperCase(Locale.US);
                                
								if (index.matches("[A-Z]")) {
									sections.put(index, index);
									sourceDateList.add(detailBean);
								}

							}
						} catch (Exception e) {
							continue;
						}
					}

				}
				Collections.sort(sourceDateList, new RoundingUtils.ChoosePinyinComparator());

			} catch (Exception e) {
			}
			dataHandler.sendMessage(dataHandler.obtainMessage());
		}
	}
	/**
	 * Lines are joined without separators, which JSON parsing does not need. Codes 416 and 413
	 * each map to one raw file; any other code leaves the stream null and returns an empty string.
	 */
	private String loadFromRawFile(int rquest) {
		StringBuffer jsonResponse = new StringBuffer();
		InputStream open = null;
		BufferedReader reader = null;
		try {
			if(rquest==416){
				open = getResources().openRawResource(R.raw.y360_school);
			}else if(rquest==413){
				open = getResources()
						.openRawResource(R.raw.y360_dental_provice);
			}
			
			if (null != open) {
				reader = new BufferedReader(new InputStreamReader(open, "UTF-8"));
			}
			if (null != reader) {
				String line = null;
				while (null != (line = reader.readLine())) {
					jsonResponse.append(line);
				}
			}
			if (null != open) {
				open.close();
			}

		} catch (java.io.IOException e) {
			e.printStackTrace();
		}

		return jsonResponse.toString();
	}

	/**
	 * The same code is put in the "requst" extra and passed to startActivityForResult, so the
	 * input screen and onActivityResult see one value.
	 */
	private void startInputActivity(String title, String text,Boolean ifSingline,int requst) {
		Intent intent = new Intent();
		intent.putExtra("title", title);
		intent.putExtra("text", text);
		intent.putExtra("issingline", ifSingline);
		intent.putExtra("requst", requst);
		intent.setClass(context, ChangeInfoInputAty.class);
		startActivityForResult(intent, requst);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// -1 is RESULT_OK. A successful result from the input screen or the search header (request
		// 55) is handed straight to this screen's caller, and this screen closes; other results
		// leave it open.
		if(resultCode==-1){
			setResult(RESULT_OK, data);
			finish();
		}
	}
	@Override
	public void onClick(View v) {
		// Taps that RoundingUtils reports as a rapid repeat are ignored, so the input screen is
		// not opened twice.
		if(RoundingUtils.isRapidRepeatTwoHundredMs()){
			return;
		}
		switch (v.getId()) {
		case R.id.ll_right:
			if(requestCode==416){
				startInputActivity("添加学校", "", true, 416);
			}else if(requestCode==413){
				// Both branches open the input screen with code 416. This branch starts it with
				// the current text, while the 416 branch starts it empty.
				startInputActivity(getString(R.string.change_info_title_city), text, true, 416);
			}
			break;
		
		default:
			break;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	public void on_btn_back(View view) {
		finish();
	}

	public void addSearchView() {
		View headView = getLayoutInflater().inflate(R.layout.search_layout, null);
		sortListView.addHeaderView(headView);
		headView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, SearchActivity.class);
				intent.putExtra("search", 2);
				// jsonData is already set here, because the header is only added from dataHandler,
				// after loading has finished.
				intent.putExtra("str_jsondata", jsonData);
				startActivityForResult(intent, 55);
			}
		});
	}

	public void setSidebarActionListener() {
		sidebar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String letter) {
				// Jumps to the touched letter's first entry. -1 means no entry starts with that
				// letter, so the list does not move.
				int position = adapter.getPositionForSection(letter.charAt(0));
				if (position != -1) {
					sortListView.setSelection(position);
				}

			}
		});
		sortListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {
				// firstVisibleItem counts the search header, so subtracting one gives the adapter
				// position; for example, a firstVisibleItem of 5 maps to adapter row 4.
				int selectIndex = adapter.getSectionForPosition(firstVisibleItem-1);
				// Scrolling only moves the sidebar highlight while the sidebar's dialog view is
				// hidden.
				if (!sidebar.getDialogTextView().isShown()) {
					sidebar.setSelction(selectIndex);
				}
				listFirstVisibleItem = firstVisibleItem;
			}
		});
	}

}
