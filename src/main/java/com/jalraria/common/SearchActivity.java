/*
 * Lists users of one role and lets the screen either return a picked user to its caller or open
 * that user's profile. Each edit of the search box sends a request through the application's web
 * service. Replies whose key no longer matches the box are dropped; the others are parsed into
 * string maps and merged into m_mapSearch, keyed by userid. searchOnListener then calls
 * updateSearchList, which rebuilds the adapter's list from that map, orders it and redraws. A row
 * tap sets the activity result to the row's userid; an avatar tap opens a profile screen chosen by
 * the record's role.
 */
package com.jalraria.common;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.quaretor.base.MyActivity;
import com.quaretor.base.MyImageView;
import com.quaretor.base.MyListView;
import com.quaretor.base.MySimpleAdapter;
import com.quaretor.base.MyUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends MyActivity {
	private FSApplication m_app = null;
	protected MyListView m_lvSearch;
	protected SimpleAdapter m_adapterSearch = null;
	/**
	 * Backing list of the adapter; updateSearchList refills it from m_mapSearch, so it holds only
	 * what the map held at the last redraw.
	 */
	protected List<HashMap<String, String>> m_listSearch = new ArrayList<HashMap<String, String>>();
	/**
	 * Keyed by each record's userid, so a user returned twice is stored once, with the later reply
	 * replacing the earlier one.
	 */
	protected HashMap<String, HashMap<String, String>> m_mapSearch = new HashMap<String, HashMap<String, String>>();
	/**
	 * Role sent with every search request; it also picks the title below, and any value other than
	 * 2, 3 or 4 gets the generic title.
	 */
	protected int m_nRole = 4; //搜索角色
	protected boolean m_bFinish = true; //选中后是否调用finish
	/**
	 * Page sent with typed searches; the first search in onCreate passes 1 directly.
	 */
	protected int m_nPage = 1;
	
	private EditText m_etSearch;
	private Button m_btnCancel;
	private View m_vInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_search);
		
		m_app = (FSApplication) getApplication();

		m_vBack  = findViewById(R.id.back);
		m_tvTitle = (TextView) findViewById(R.id.title);
		m_btnOperator = (Button) findViewById(R.id.buttonOperator);
		m_vInfo = findViewById(R.id.vInfo);
		m_etSearch = (EditText) findViewById(R.id.etSearch);
		m_btnCancel = (Button) findViewById(R.id.btnCancel);

		m_lvSearch = (MyListView) findViewById(R.id.lvZone);

		m_vBack.setVisibility(View.VISIBLE);
		m_vBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		Bundle bd = this.getIntent().getExtras();
		// Without extras the defaults stay: role 4, and finish after a pick.
		if(bd != null){
			m_nRole =  bd.getInt("role",4);
			m_bFinish = bd.getBoolean("finish",true);
		}
		
		if(2 == m_nRole)
			m_tvTitle.setText("诊所搜索");
		else if(3 == m_nRole)
			m_tvTitle.setText("医生搜索");
		else if(4 == m_nRole)
			m_tvTitle.setText("顾客搜索");
		else
			m_tvTitle.setText("用户搜索");
		
		m_btnOperator.setText("  加入 ");
		// The operator button is hidden here and its click handler does nothing.
		m_btnOperator.setVisibility(View.GONE);
		m_btnOperator.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		
		// Shown only while there are no results; a tap opens the SMS composer with an invite text.
		m_vInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendSMS("欢迎使用示例软件,移动客户端点击下载:http://203.0.113.10/fs/image/fdoctor_0.1.0.apk");
			}
		});
		
		m_etSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Responses are merged into the map as they arrive, so this clear separates one
				// key's results from the previous key's.
				m_mapSearch.clear();
				String strKey = m_etSearch.getText().toString();
				// An empty key sends no request, so the cleared map is shown at once.
				if(strKey.length() > 0)	{
					onSearch(m_nRole, strKey, m_nPage, new searchOnListener());
				}else{
					updateSearchList();
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		m_btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m_etSearch.setText("");
				m_mapSearch.clear();
				updateSearchList();
			}
		});
		
		SimpleAdapter.ViewBinder viewBinder = new SimpleAdapter.ViewBinder(){
			@Override
			public boolean setViewValue(View view, Object data, String textRepresentation) {
				boolean bResult = false;
				if(view.getId() == R.id.ivCustomerPicture) {
					MyImageView myImageView = (MyImageView) view;
					MyUtil.showPicture(myImageView, (String) data, R.drawable.icon_customer);					// 设置头像显示
					
					//点击头像查看用户信息
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The click listener does not know its row, so it turns the avatar's
							// window position into a position inside the list and asks
							// pointToPosition for the row. Example: avatar at (40, 520), list at
							// (0, 200), so the list point is (40, 320).
							int [] listLocation = new int[2];
							int [] viewLocation = new int[2];
							v.getLocationInWindow(viewLocation);
							m_lvSearch.getLocationInWindow(listLocation);
							int viewX = viewLocation[0] - listLocation[0];
							int viewY = viewLocation[1] - listLocation[1];
							final int nPosition = m_lvSearch.pointToPosition(viewX,viewY);
							// List positions are offset by one from m_listSearch: position 0 is
							// skipped and position p reads entry p - 1, as in the row click
							// listener.
							if(nPosition > 0 && nPosition <= m_listSearch.size()){
								HashMap<String, String> map = m_listSearch.get(nPosition - 1);
								if(null != map){
									String strUserID = map.get("userid");
									String strRole = map.get("role");	
									int nRole = Integer.valueOf(strRole);
									Intent intent = new Intent();
									Bundle bundle = new Bundle();
									// Roles 2, 3 and 4 open the clinic, doctor and customer
									// profile screens; any other role returns without navigating.
									if(2 == nRole){
										bundle.putString("userid", strUserID);
										intent.setClass(SearchActivity.this, ClinicInfoActivity.class);
									}else if(3 == nRole){
										bundle.putString("userid", strUserID);
										intent.setClass(SearchActivity.this, DoctorInfoActivity.class);
									}else if(4 == nRole){
										bundle.putString("userid", strUserID);	
										intent.setClass(SearchActivity.this, CustomerInfoActivity.class);
									}else{
										return ;
									}
									intent.putExtras(bundle);
									startActivity(intent);
								}
							}
						}
					});
					
					bResult = true;
				}
				return bResult;
			}
		};
		//设置匹配器
		m_adapterSearch = new MySimpleAdapter(this, m_listSearch, R.layout.cell_customer,
				new String[]{"name","picture"},
				new int[]{R.id.tvCustomerName,R.id.ivCustomerPicture},viewBinder);
		m_lvSearch.setAdapter(m_adapterSearch);
		
		m_lvSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Same offset as the avatar handler: position 3 reads entry 2.
				if(position > 0 && position <= m_listSearch.size()){
					HashMap<String, String> map = m_listSearch.get(position - 1);
					if(null != map){
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putString("userid", map.get("userid"));
						intent.putExtras(bundle);
						//Activity对象调用setResult(int resultCode, Intent result)方法返回到调用这个Activity的Activity中
						//resultCode 这是返回数据的标示  -1：表示返回的数据很成功。0表示返回数据失败。
						setResult(RESULT_OK, intent);
						// With m_bFinish false the screen stays open, and the result reaches the
						// caller only when it later finishes.
						if(m_bFinish)
							finish();//关闭Activity
					}
				}
			}
		});
		
		// Loads the starting list with an empty key; its reply passes the key check only while the
		// box is still empty.
		onSearch(m_nRole,"",1, new searchOnListener());
	}
	
	/**
	 * The listener is called only for a reply with code 1 whose key still equals the box text,
	 * after the records have been merged.
	 */
	void  onSearch(int role, String strKey, int page, MyUtil.onListener listener) {
		m_app.g_FSWebService.userSearch(role, strKey, page, new MyUtil.onListener() {
			@Override
			public void onResult(Object objResult) {
				try {
					JSONObject json = (JSONObject) objResult;
					if(json==null)
						return;
					// Drops stale replies: a reply for "ab" that arrives while the box reads "abc"
					// is ignored, so the results never mix keys.
					if(!strKey.equals(m_etSearch.getText().toString()))
						return;
					int nCode = json.getInt("code");
					if(1 == nCode) {
						JSONObject jsonData = json.getJSONObject("data");
						JSONArray jsonRecords = jsonData.getJSONArray("records");
						for(int i=0; i<jsonRecords.length(); i++){
							JSONObject jsonRecord = jsonRecords.getJSONObject(i);
							HashMap<String, String> mapResult = new  HashMap<String, String>();
							for (Iterator<?> it = jsonRecord.keys(); it.hasNext(); ) {
								String key = it.next().toString();
								// Each field is copied as its string form, so numbers in the
								// record become text in the map.
								String value = jsonRecord.getString(key);
								mapResult.put(key, value);
							}
							// A record with no userid is stored under the null key, so all such
							// records share a single entry.
							m_mapSearch.put(mapResult.get("userid"), mapResult);
						}
						// The listener is handed the shared map itself, not a copy.
						if(listener!=null) listener.onResult(m_mapSearch);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		});				
	}	
	
	/*
	 * 更新搜索列表
	 */
	private void updateSearchList(){
		if(m_mapSearch.size() == 0){
			m_vInfo.setVisibility(View.VISIBLE);
		}else{
			m_vInfo.setVisibility(View.GONE);
		}
		//更新List
		MyUtil.map2List(m_mapSearch, m_listSearch);
		MyUtil.sortList(m_listSearch, "updatetime", 1);
		m_adapterSearch.notifyDataSetChanged();
	}
	
	/*
	 * 发送短信
	 */
	private void sendSMS(String smsBody) {            
        // Opens the platform SMS composer with the body passed as the "sms_body" extra; nothing is
        // sent until the user sends it.
        Uri smsToUri = Uri.parse("smsto:10000");            
        Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);                                     
        intent.putExtra("sms_body", smsBody);             
        startActivity(intent);            
    }	
	
	/**
	 * Ignores its argument and redraws from m_mapSearch, which onSearch has just filled.
	 */
	class searchOnListener implements  MyUtil.onListener {
		@Override
		public void onResult(Object objResult) {
			updateSearchList();
		}
	}	
}
