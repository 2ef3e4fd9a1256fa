/*
 * Shows the signed-in doctor's customers grouped by clinic in one collapsible list, with search, a
 * favourites filter, registration of new customers and, in selection mode, multi-select of
 * customers to return. installClinicCustomer fills per-clinic lists one clinic at a time: each
 * installCinic callback runs setClinicData and starts the next clinic, and the last one posts
 * SEND_UPDATE_ADAPTER so that CustomerHandler calls updateList. Group index i is shared by
 * m_listCustomers[i], m_adapterCustomers[i], m_mapGroupExpanded and m_mapGroupIndex, and
 * m_mapKey2Index maps a clinic ID to that index. Flat list positions are turned back into (group,
 * customer) by walking the groups, counting one header row per group. Selection state lives as a
 * "checked" string inside each customer's info map.
 */
package com.jalraria.doctor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.jalraria.common.CustomerInfoActivity;
import com.jalraria.common.FSApplication;
import com.jalraria.common.RegisterCustomerActivity;
import com.jalraria.object.Clinic;
import com.jalraria.object.Customer;
import com.quaretor.base.MyActivity;
import com.quaretor.base.MyCategoryAdapter;
import com.quaretor.base.MyImageView;
import com.quaretor.base.MyListView;
import com.quaretor.base.MyListView.OnRefreshListener;
import com.quaretor.base.MyUtil;
import com.quaretor.base.MyUtil.onListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The lint check is silenced because CustomerHandler is a non-static inner handler that holds a
 * reference to this activity.
 */
@SuppressLint("HandlerLeak")
public class CustomerActivity extends MyActivity{
	/**
	 * Values of the "mode" intent extra; only MODE_SELECTED is tested later, and it makes customer
	 * rows show a check box.
	 */
	public static final int MODE_SELECTED=10;
	public static final int MODE_VIEW=20;
		
	private FSApplication m_app=null;
		
	protected EditText m_etSearch=null;
	protected Button m_btnCancel=null;
			
	protected TextView m_tvInfo=null;	
	protected View m_vInfo=null;

	protected MyListView m_lvCustomer=null;
	protected ListView m_lvKey=null;
	
	//不同诊所将会拥有不同的唯一的key作为键
	Iterator<String> m_iterClinic=null;
	/**
	 * Receives SEND_UPDATE_MESSAGE, SEND_CUSTOMER_GET and SEND_UPDATE_ADAPTER so that list
	 * rebuilding after async callbacks runs through dispatchMessage.
	 */
	public CustomerHandler m_handler=new CustomerHandler();
	/**
	 * Recreated on every installClinicCustomer, because addCategory only appends and a reused
	 * adapter would collect duplicate clinic groups.
	 */
	CustomerCategoryAdapter m_categoryAdapter = new CustomerCategoryAdapter();
	
	protected HashMap<String,HashMap<String,String>> m_mapClinic=null;
	/**
	 * Clinic user ID to group index, assigned in load order from 0; entries are overwritten, not
	 * cleared, on reload.
	 */
	protected HashMap<String, Integer> m_mapKey2Index = new HashMap<String, Integer>();
	
	/**
	 * Both arrays have one slot per clinic in m_mapClinic; the SimpleAdapter in slot i is bound to
	 * the list in slot i, so the lists are edited in place and then notified.
	 */
	protected SimpleAdapter m_adapterCustomers[] = null;
	protected List<HashMap<String, String>> m_listCustomers[] = null;
	protected int m_nUpdateNum = 1;
	/**
	 * Stays true until the first clinic callback arrives; together with m_bHasCustomer false it
	 * makes updateList show the info view instead of the list.
	 */
	private Boolean m_bShowInfo = true;
	/**
	 * Counts finished clinic callbacks over the activity's life; the loading dialog is shown only
	 * while it is still 0.
	 */
	private int m_nRefresh = 0;
	
	/**
	 * Rows of the search-key list, each a map whose "key" entry is the key text; row 0 gets
	 * special add or delete handling.
	 */
	protected List<HashMap<String, String>> m_listSearchKey = new ArrayList<HashMap<String, String>>();
	
	protected View m_rlKey = null;
	
	/**
	 * When set, updateKeyList moves the row with this key to the top and SearchKeyAdapter compares
	 * it against the user's saved keys.
	 */
	protected String m_key = null;
	protected SearchKeyAdapter m_adapterKey;

	protected ImageView m_ivFavorite = null;
	protected boolean m_bFavorite = false;
	/**
	 * Recomputed by SearchKeyAdapter.getView; true when neither m_key nor row 0's key is among the
	 * saved keys, so tapping row 0 saves it first.
	 */
	protected boolean m_bNewKey = false;

	protected boolean m_bIsSearching = false;
	protected boolean m_bHasCustomer;//是否有顾客
	/**
	 * True while installClinicCustomer runs; refresh and clinic-refresh callbacks post nothing
	 * while it is set. It is cleared once installCinic for the first clinic has returned, not when
	 * every clinic has called back.
	 */
	protected boolean m_bRefreshing = true;

	/**
	 * Group index to expanded flag, defaulting to true; values are unboxed directly, so every
	 * group index that is read must already have an entry.
	 */
	protected HashMap<Integer, Boolean> m_mapGroupExpanded = new HashMap<Integer, Boolean>();
	/**
	 * Group index to the number passed as getTopCustomer's third argument; starts at 1 and grows
	 * by one with each "load more" tap.
	 */
	protected HashMap<Integer, Integer> m_mapGroupIndex = new HashMap<Integer, Integer>();
	protected View m_vRegister=null;
	protected LinearLayout m_llCheckBox=null;//可选状态的工具条
	protected CheckBox m_checkBoxAll=null;//全选
	protected TextView m_tvSure=null;//确定
	
	
	protected int m_nMode;
	/**
	 * List position restored by the SEND_UPDATE_ADAPTER handler after the adapters are refreshed.
	 */
	protected int m_nSelection = 0;//当前条目序号
	
	/**
	 * Two roles: while installing it is the group index of the clinic being loaded, advanced in
	 * each callback; during a search reload it counts finished clinic callbacks until it equals
	 * the clinic count.
	 */
	protected int m_nClinicLoadData = 0;
	
	/**
	 * Binds views, wires every listener, and last of all starts loading customers, so each handler
	 * exists before any data callback can arrive.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer);
		m_app=((FSApplication)getApplication());
		m_vBack=findViewById(R.id.back);
		m_tvTitle= (TextView)findViewById(R.id.title);
		m_btnOperator=((Button) findViewById(R.id.buttonOperator));
		m_etSearch=((EditText) findViewById(R.id.etSearch));
		m_btnCancel=(Button)findViewById(R.id.btnCancel);
		m_ivFavorite = (ImageView)findViewById(R.id.ivFavorite);
		m_vRegister=findViewById(R.id.ivRegister);
		m_tvInfo=(TextView)findViewById(R.id.tvInfo);
		m_vInfo=findViewById(R.id.vInfo);
		m_lvCustomer=((MyListView) findViewById(R.id.lvCustomer));
		m_lvKey = ((ListView) findViewById(R.id.lvKey));
		m_rlKey = findViewById(R.id.rlKey);
		m_llCheckBox=(LinearLayout)findViewById(R.id.llCheckBox);
		m_checkBoxAll=(CheckBox)findViewById(R.id.checkBoxAll);
		m_tvSure=(TextView)findViewById(R.id.tvSure);
		m_vBack.setVisibility(View.VISIBLE);
		// Every loaded customer is reset to unchecked before leaving, because the maps in the
		// lists are the customers' own info maps and a stale "true" would show up as pre-checked
		// next time.
		m_vBack.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				//回到主界面的时候，还原为未选中状态
				for(int i=0;i<m_listCustomers.length;i++){
					List<HashMap<String, String>> listItem=m_listCustomers[i];
				
					if(listItem!=null){
						for(int j = 0;j<listItem.size();j++){
							HashMap<String , String> customerInfo=listItem.get(j);
							if(customerInfo!=null){
								customerInfo.put("checked", "false");
							}
						}
					}
				}
				finish();
			}
		});
		
		// "mode" defaults to MODE_VIEW when missing; with no extras at all m_nMode stays 0, which
		// getView treats like view mode, and the tool bar keeps its layout visibility.
		Bundle bundle=this.getIntent().getExtras();
		if(bundle!=null){
			m_nMode=bundle.getInt("mode",MODE_VIEW);
			if(MODE_VIEW==m_nMode){
				m_llCheckBox.setVisibility(View.GONE);
			}
			else{
				m_llCheckBox.setVisibility(View.VISIBLE);
			}
		}
		// Select-all checks only customers with a non-empty phone, matching the per-row rule that
		// phoneless customers cannot be picked; unchecking clears every loaded customer. Only rows
		// now held in the group lists are touched, so collapsed or filtered-out customers are not
		// affected.
		m_checkBoxAll.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {			
				if(m_checkBoxAll.isChecked()){
					//如果全选的CheckBox变成选中状态，就把所有顾客设置为选中状态
					for(int i=0;i<m_listCustomers.length;i++){
						List<HashMap<String, String>> listItem=m_listCustomers[i];
						if(listItem==null) continue;
						
						for(int j = 0;j<listItem.size();j++){
							HashMap<String , String> customerInfo=listItem.get(j);
							if(customerInfo!=null){
								String phone =customerInfo.get("phone");						
								if(phone!=null && phone.length()>0){
									customerInfo.put("checked", "true");	
								}
							}
						}
					}
					m_categoryAdapter.notifyDataSetChanged();
				}
				else{
					//如果全选的CheckBox变成非选中状态，就把所有顾客设置为非选中状态
					for(int i=0;i<m_listCustomers.length;i++){
						List<HashMap<String, String>> listItem=m_listCustomers[i];
						if(listItem==null) continue;
						
						for(int j = 0;j<listItem.size();j++){
							HashMap<String , String> customerInfo=listItem.get(j);
							if(customerInfo!=null){						
								customerInfo.put("checked", "false");
								}
							}
						}
					m_categoryAdapter.notifyDataSetChanged();
					}
				}
			});
		
		// Collects name and phone of every checked customer into two parallel lists in display
		// order, so index k in "listname" and "listphone" describes the same customer. The result
		// is returned as RESULT_OK and the flags are reset before finishing. The casts hold
		// because both lists are created as ArrayList.
		m_tvSure.setOnClickListener(new OnClickListener(){			
			@Override
			public void onClick(View arg0) {
				List<String> listname=new ArrayList<String>();
				List<String> listphone=new ArrayList<String>();
				for(int i=0;i<m_listCustomers.length;i++){
					List<HashMap<String, String>> listItem=m_listCustomers[i];
					if(listItem==null) continue;
					for(int j = 0;j<listItem.size();j++){
						HashMap<String , String> customerInfo=listItem.get(j);
						if(customerInfo!=null){
							String checked =customerInfo.get("checked");
							//如果是选中的话，把顾客的姓名和电话存到list中					
							if("true".equals(checked)){
								String name =customerInfo.get("name");
								String phone =customerInfo.get("phone");
								listname.add(name);
								listphone.add(phone);
							}
						}
					}
				}
				
				//回到上级界面的时候，把电话号码和姓名传过去
				Intent intent=new Intent();
				Bundle bundle=new Bundle();
				bundle.putStringArrayList("listname", (ArrayList<String>) listname);
				bundle.putStringArrayList("listphone", (ArrayList<String>) listphone);
				intent.putExtras(bundle);
				setResult(RESULT_OK,intent);
				//回到上级界面的时候，把选中的顾客重置为非选中状态
				for(int i=0;i<m_listCustomers.length;i++){
					List<HashMap<String, String>> listItem=m_listCustomers[i];
					if(listItem==null) continue;
					for(int j = 0;j<listItem.size();j++){
						HashMap<String , String> customerInfo=listItem.get(j);
						if(customerInfo!=null){
							customerInfo.put("checked", "false");			
						}
					}
				}
				finish();
			}
		});
		
		m_btnOperator.setText("  添加  ");
		m_btnOperator.setVisibility(View.GONE);
		
		m_vRegister.setVisibility(View.VISIBLE);
		// The register screen is started for a result with request code RESULT_REGISTER;
		// onActivityResult adds the new customer to its clinic.
		m_vRegister.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				Bundle bundle = new Bundle();
				bundle.putInt("role", 4);
				bundle.putInt("mode", 30);
				intent.putExtras(bundle);
				intent.setClass(CustomerActivity.this, RegisterCustomerActivity.class);
				startActivityForResult(intent, RESULT_REGISTER);
			}			
		});
		
		
		// Registers this instance in MyActivity's shared s_mapActivity map under its class.
		s_mapActivity.put(getClass(), this);
		m_btnCancel.setVisibility(View.GONE);
		
		m_etSearch.setImeOptions(EditorInfo.IME_ACTION_DONE);
		
		// Losing focus hides the key panel; a touch scroll on the customer list takes focus, which
		// hides it as well.
		m_etSearch.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					m_rlKey.setVisibility(View.GONE);
				}
			}
		});
		
		m_etSearch.setHint("顾客名、电话、最近就诊");
		
		// A change with before == 0 removed no characters, so the new text only narrows the
		// current match and the loaded lists are filtered in place. Any deletion or replacement
		// reloads from the clinics. Clearing the text reloads the unfiltered lists.
		m_etSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String strKey = m_etSearch.getText().toString();
				if (strKey.length() > 0) {
					m_bIsSearching = true;
					m_btnCancel.setVisibility(View.VISIBLE);
					// Example: typing "b" after "a" gives before 0, so "ab" filters the rows that
					// already match "a"; backspacing "ab" to "a" gives before 1 and forces a
					// reload with "a".
					if (before == 0) {
						onSearchLocal(strKey, true);
					} else {
						onSearchLocal(strKey, false);
					}
				} else {
					m_bIsSearching = false;
					m_rlKey.setVisibility(View.GONE);
					m_btnCancel.setVisibility(View.GONE);
					onSearchLocal(null, false);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
		
		// Setting empty text fires the watcher above, which reloads the unfiltered lists; the soft
		// keyboard is then hidden using the window's token.
		m_btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				m_etSearch.setText("");
				m_btnCancel.setVisibility(View.GONE);
				m_rlKey.setVisibility(View.GONE);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if( imm != null ) {
				    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
				}
			}
		});
		
		m_ivFavorite.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onFavorite();
			}
		});
		
		m_vInfo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onRefreshCustomer();
			}
		});
		
		m_lvCustomer.setOnItemClickListener(new CustomerOnItemListener());
		
		// Pull-to-refresh posts SEND_UPDATE_MESSAGE, whose handler runs onRefreshCustomer, unless
		// an install is in progress. The empty AsyncTask only defers onRefreshComplete to
		// onPostExecute, so the refresh header is reset on the UI thread after this callback
		// returns.
		m_lvCustomer.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				if( !m_bRefreshing ) {
					m_handler.sendEmptyMessage(SEND_UPDATE_MESSAGE);
				}
				
				if( m_lvCustomer.getFirstVisiblePosition() == 0 ) {
					new AsyncTask<Void, Void, Void>() {
						@Override
						protected Void doInBackground(Void... params) {
							return null;
						}
						
						@Override
						protected void onPostExecute(Void result) {
							m_lvCustomer.onRefreshComplete();
						}
					}.execute();
				}
			}
		});
		
		// Requesting focus for the list on a finger drag pulls focus from the search box and so
		// closes the key panel.
		m_lvCustomer.setOnScrollListener(new OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				 switch (scrollState) {
	                case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:// 手指拖动滑动
	                	m_lvCustomer.requestFocus();
	                    break;    
	                default:
	                    break;
				 }
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				
			}
		});
		
		// Row 0 for a key that is not yet saved is stored first; setting the text then triggers
		// the watcher and so the search itself.
		m_lvKey.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String strClickKey = m_listSearchKey.get(position).get("key");
				if (position == 0 && m_bNewKey) {
					m_app.g_user.addSearchKey("customer", strClickKey);
					showToast("已添加" + strClickKey + "关键字", m_handler);
					m_adapterKey.notifyDataSetChanged();
				}
				
				m_etSearch.setText(strClickKey);
				m_rlKey.setVisibility(View.GONE);
			}
		});
		// The existing comment names the goal; the group lists and adapters used by every listener
		// above are created here.
		this.installClinicCustomer();//加载各诊所的顾客信息		
	}
	
	/**
	 * With no rows, the existing adapter is only notified. Otherwise the row whose key equals
	 * m_key is swapped into position 0 and a fresh adapter is bound.
	 */
	protected void updateKeyList() {
		if( m_listSearchKey.size() == 0 ) {
			m_adapterKey.notifyDataSetChanged();//listSearchKey没有数据时直接刷新
		} else {//如果有找到的数据，则放在listSearchKey的第一条
			if( m_key != null && m_key.length() > 0 ) {
				HashMap<String, String> firstMap = m_listSearchKey.get(0);//存放着第一条数据
				if( !m_key.equals(firstMap.get("key")) ) {
					// Example: rows [b, a, c] with m_key "a" become [a, b, c]; if m_key matches no
					// row the order is kept.
					for (int i=0; i < m_listSearchKey.size(); i++) {
						HashMap<String, String> mapItem = m_listSearchKey.get(i);
						String resultKey = mapItem.get("key");
						if( m_key.equals(resultKey) ) {
							m_listSearchKey.set(0, mapItem);//将找到的值放到第一条
							m_listSearchKey.set(i, firstMap);
							break;
						}
					}
				}
			}
			
			// "key" is mapped twice: to tvKey as text and to rlInfo, where m_viewKeyBinder uses
			// the same value to wire the add and delete buttons.
			m_adapterKey = new SearchKeyAdapter(this, m_listSearchKey, R.layout.cell_customer_search_key,
					new String[]{"key", "key"}, new int[]{R.id.tvKey, R.id.rlInfo});
			m_adapterKey.setViewBinder(m_viewKeyBinder);
			m_lvKey.setAdapter(m_adapterKey);
			m_lvKey.setDivider(null);
		}
	}
	
	/**
	 * Turns the favourites filter off and asks the user object to refresh its clinics; its
	 * callback posts SEND_CUSTOMER_GET, whose handler rebuilds every group, unless an install is
	 * already running. The search text itself is left as it is.
	 */
	void onRefreshCustomer() {
		m_btnCancel.setVisibility(View.GONE);
		m_bFavorite = false;
		m_ivFavorite.setBackgroundResource(R.drawable.icon_favorite_off);
		
		m_app.g_user.refreshClinic(new onListener() {
			@Override
			public void onResult(Object objResult) {
				if( !m_bRefreshing ) {
					m_handler.sendEmptyMessage(SEND_CUSTOMER_GET);
				}
			}
		});
		
		if( m_lvCustomer.getFirstVisiblePosition() == 0 ) {
			new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					return null;
				}
				
				@Override
				protected void onPostExecute(Void result) {
					m_lvCustomer.onRefreshComplete();
				}
			}.execute();
		}
	}
	
	/*一级分类是诊所,二级分类是顾客*/
	void updateList() {
		// The info view replaces the list only before any clinic has called back and while no
		// clinic has yielded a customer. Each group is then sorted by "recentdate" via
		// MyUtil.sortList with mode 1 before its adapter and the category adapter are notified.
		if(!m_bHasCustomer && m_bShowInfo) {
			m_vInfo.setVisibility(View.VISIBLE);
			m_lvCustomer.setVisibility(View.GONE);
		} else {
			m_vInfo.setVisibility(View.GONE);
			m_lvCustomer.setVisibility(View.VISIBLE);
			m_lvCustomer.setAdapter(m_categoryAdapter);
		}
		
		for(int i=0; i<m_adapterCustomers.length; i++){//adapterCustomers相当于一级分类,即诊所
			if(m_adapterCustomers[i]!=null){
				MyUtil.sortList(m_listCustomers[i], "recentdate", 1);
				m_adapterCustomers[i].notifyDataSetChanged();
			}	
		}
		m_categoryAdapter.notifyDataSetChanged();
	}
	
	/**
	 * bIncrease true filters the loaded lists in place; false empties every group and asks each
	 * clinic again, either with the key or with the group's current count. The reload result is
	 * shown only when the last clinic's callback has arrived.
	 */
	void onSearchLocal(String strKey, boolean bIncrease) {
		try {
			if( bIncrease) {//关键字增加时，只在当前列表中过滤
				for(int i=0; i<m_listCustomers.length; i++){
					List<HashMap<String, String>> listCustomer = m_listCustomers[i];
					Iterator<HashMap<String, String>> it = listCustomer.iterator();
					while (it.hasNext()) {
						HashMap<String, String> mapCustomerInfo = it.next();
						String strName = mapCustomerInfo.get("name");
						String strNamePinYin = mapCustomerInfo.get("namepinyin");
						String strPhone = mapCustomerInfo.get("phone");
						String strRecentInfo = mapCustomerInfo.get("recentinfo");
						String strUserID = mapCustomerInfo.get("userid");
						String strPatientID = mapCustomerInfo.get("patientid");
						// The name, phone, recent info, user ID and patient ID tests are
						// case-sensitive substring matches of the raw key; only the pinyin test
						// uses the lowercased key. Example: key "Li" matches namepinyin "lixiao"
						// through "li", but matches name "Lin" directly.
						String keyPinYinLOW = strKey.toLowerCase();
						
						if( strName != null && strName.indexOf(strKey) >= 0 ) {//判断顾客信息中是否存在搜索内容
						} else if( strNamePinYin != null && strNamePinYin.indexOf(keyPinYinLOW) >= 0 ) {
						} else if( strPhone != null && strPhone.indexOf(strKey) >= 0 ) {
						} else if( strRecentInfo != null && strRecentInfo.indexOf(strKey) >= 0 ) {
						} else if( strUserID != null && strUserID.indexOf(strKey) >= 0 ) {
						} else if( strPatientID != null && strPatientID.indexOf(strKey) >= 0 ) {
						} else {
							it.remove();//以上都不符合，则移除
						}
					}
				}	
				updateList();
			} else {//否则清空列表，重新获取各诊所的顾客
				// Clearing first is needed because each callback below appends to its group's
				// list.
				for(int i=0; i<m_listCustomers.length; i++){
					List<HashMap<String, String>> listCustomer = m_listCustomers[i];
					listCustomer.clear();
				}
				
				// Reset so the callbacks can count up to the clinic count.
				m_nClinicLoadData = 0;
				Iterator<String> iterClinic = m_app.g_user.m_mapClinic.keySet().iterator();
				while(iterClinic.hasNext()) {
					String key = iterClinic.next();
					final Clinic clinic = m_app.g_user.m_mapClinic.get(key);
					final String strClinicID = clinic.m_strUserID;
					if(strClinicID != null){
						if(strKey != null && strKey.length() != 0){
							clinic.getTopCustomer(m_app.g_user, null, 0, true, strKey, new onListener() {
								@Override
								public void onResult(Object arg0) {
									m_nClinicLoadData++;
									if(clinic.m_mapCustomer.size() > 0 ){
										Iterator<String> iterCustomer = clinic.m_mapCustomer.keySet().iterator();
										while(iterCustomer.hasNext()){
											final String strCustomerID = iterCustomer.next();
											Customer customer = clinic.m_mapCustomer.get(strCustomerID);
											if( customer != null && m_mapKey2Index != null) {
												// Customers go only into expanded groups, and only
												// favourites when that filter is on. No "load more"
												// row is added on this path.
												if( m_mapKey2Index.get(clinic.m_strUserID) <  m_listCustomers.length ) {//不大于一级分类list的长度
													boolean isExpanded = m_mapGroupExpanded.get(m_mapKey2Index.get(clinic.m_strUserID));
													if(isExpanded && (!m_bFavorite || "1".equals(customer.m_mapInfo.get("favorite")))){
														m_listCustomers[m_mapKey2Index.get(clinic.m_strUserID)].add(customer.m_mapInfo);
													}
												}
											}
										}
									}
									// The update is posted once, by whichever callback brings the
									// count up to the number of clinics, and the view is scrolled
									// back to the top.
									if(m_nClinicLoadData == m_app.g_user.m_mapClinic.size() ) {
										m_nSelection = 0;
										m_handler.sendEmptyMessage(SEND_UPDATE_ADAPTER);
									}
								}
							});
						}
						else{
							// Passing the group's current count keeps as many customers as earlier
							// "load more" taps had reached.
							int index = m_mapKey2Index.get(clinic.m_strUserID);
							int num = m_mapGroupIndex.get(index);
							clinic.getTopCustomer(m_app.g_user, null, num, false, null, new onListener() {
								@Override
								public void onResult(Object arg0) {
									m_nClinicLoadData++;
									if(clinic.m_mapCustomer.size() > 0 ){
										Iterator<String> iterCustomer = clinic.m_mapCustomer.keySet().iterator();
										while(iterCustomer.hasNext()){
											final String strCustomerID = iterCustomer.next();
											Customer customer = clinic.m_mapCustomer.get(strCustomerID);
											if( customer != null && m_mapKey2Index != null) {
												if( m_mapKey2Index.get(clinic.m_strUserID) < m_listCustomers.length) {
													boolean isExpanded = m_mapGroupExpanded.get(m_mapKey2Index.get(clinic.m_strUserID));
													if(isExpanded && (!m_bFavorite || "1".equals(customer.m_mapInfo.get("favorite")))){
														m_listCustomers[m_mapKey2Index.get(clinic.m_strUserID)].add(customer.m_mapInfo);
													}
												}
											}
										}
									}
									if(m_nClinicLoadData == m_app.g_user.m_mapClinic.size() ) {
										m_nSelection = 0;
										m_handler.sendEmptyMessage(SEND_UPDATE_ADAPTER);
									}
								}
							});
						}
					}
				}	
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Rebuilds the adapter and both per-clinic arrays sized to the clinic count, then starts the
	 * chain with the first clinic. Expanded flags and load counts are kept, and since they are
	 * keyed by group index, they follow position, not clinic. With no clinics nothing is requested
	 * and no update is posted.
	 */
	protected synchronized void installClinicCustomer() {
		try {
			m_bRefreshing = true;
			if( m_app.g_user.m_mapClinic != null ) {
				m_categoryAdapter = new CustomerCategoryAdapter();//这个不清除的话，就越加越多
				m_bHasCustomer = false;
				m_adapterCustomers = new SimpleAdapter[m_app.g_user.m_mapClinic.size()];
				m_listCustomers = new List[m_app.g_user.m_mapClinic.size()];
				
				if(m_categoryAdapter != null)
					m_categoryAdapter.notifyDataSetChanged();
				
				//用索引的方法加载数据,0代表第一个诊所	
				m_nClinicLoadData = 0;
				// m_iterClinic is shared with installCinic's callback, which advances it, so
				// clinics load strictly one after another and each clinic's group index equals the
				// order in which it was reached.
				m_iterClinic = m_app.g_user.m_mapClinic.keySet().iterator();
				if(m_iterClinic.hasNext()){//每个诊所循环加载顾客信息
					// m_nRefresh is still 0 only before any clinic callback, so later reloads run
					// without a dialog.
					if(m_nRefresh == 0)
						showProcessDialog("顾客", "正在加载", m_handler);//只在第一次加载时显示进度框，加载完成后取消
					String key=m_iterClinic.next();
					Clinic clinic = m_app.g_user.m_mapClinic.get(key);
					installCinic(clinic);      //每个诊所的顾客信息
				} 	
				m_bRefreshing = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sets up group m_nClinicLoadData for one clinic: index mapping, default expanded true and
	 * count 1, a new list with its SimpleAdapter, and a category titled with the clinic's name, or
	 * its ID when the name is missing or empty. It then requests the clinic's customers.
	 */
	void installCinic(final Clinic clinic){
		final String strClinicID = clinic.m_strUserID;
		if(strClinicID != null){
			m_mapKey2Index.put(clinic.m_strUserID, m_nClinicLoadData );//把诊所唯一ID作为keY,给诊所加上序号
			if(m_mapGroupExpanded.get(m_nClinicLoadData) == null)
				m_mapGroupExpanded.put(m_nClinicLoadData, true);
			if(m_mapGroupIndex.get(m_nClinicLoadData) == null)
				m_mapGroupIndex.put(m_nClinicLoadData, 1);//映射初始化
			m_listCustomers[m_nClinicLoadData] = new ArrayList<HashMap<String,String>>(); 
			m_adapterCustomers[m_nClinicLoadData] = new SimpleAdapter(CustomerActivity.this, m_listCustomers[m_nClinicLoadData], R.layout.cell_customer, 
					new String[]{"name"}, new int[]{R.id.tvCustomerName});//adapterCustomers相当于一级分类
			
			String strClinicName = clinic.m_strUserID;    //获取诊所ID
			if(clinic.m_mapInfo.get("name") != null && !"".equals(clinic.m_mapInfo.get("name"))){//判断诊所名称							
				strClinicName = clinic.m_mapInfo.get("name");//获取诊所名称								 
			}
			m_categoryAdapter.addCategory( strClinicName, m_adapterCustomers[m_nClinicLoadData] );
			// The callback advances the shared index before the next clinic is installed.
			// setClinicData is not affected by this because it finds the group through
			// m_mapKey2Index.
			clinic.getTopCustomer(m_app.g_user, null, m_mapGroupIndex.get(m_nClinicLoadData), false, null,new onListener() {				 
				@Override
				public void onResult(Object objResult) {
					 m_nClinicLoadData++;
					 m_nRefresh ++;
					 m_bShowInfo = false;
					 setClinicData(clinic);
					 if(m_iterClinic.hasNext()){//还有未加载的诊所
						  String key = m_iterClinic.next();
						  Clinic clinic = m_app.g_user.m_mapClinic.get(key);
						  installCinic(clinic);//加载下一个诊所的客户信息
					   } else {//所有诊所加载完毕
						   cancelProcessDialog(m_handler);
						   m_nSelection = 0;
						   m_handler.sendEmptyMessage(SEND_UPDATE_ADAPTER);//此处只能发送一次，否则adapter会重复添加
					   } 						
				}
			});
		}
	}
	
	/**
	 * Rebuilds one group's list from clinic.m_mapCustomer, writing the default name and "checked"
	 * into each customer's own info map. It appends a "load more" row when more customers exist,
	 * and removes non-favourites when that filter is on.
	 */
	void setClinicData(Clinic clinic){//此方法主要加载m_listCustomers[index]，即各诊所的客户
		try {
			int index = m_mapKey2Index.get(clinic.m_strUserID);
			boolean isExpanded = m_mapGroupExpanded.get(index);
			// Read before the list is cleared; it may query the database on first use.
			int count = getCustomerCount(clinic);
			m_listCustomers[index].clear();
			Iterator<String> iterCustomer = clinic.m_mapCustomer.keySet().iterator();//获得当前诊所的客户
			while(iterCustomer.hasNext()){
				String strCustomerID = iterCustomer.next();
				Customer customer = clinic.m_mapCustomer.get(strCustomerID);//客户ID和客户本身信息相对应
				if( customer == null ) {
					continue;
				}
				String strName = customer.m_mapInfo.get("name");
				// A customer without a name is listed under its customer ID.
				if(strName == null || strName.length() == 0){		
					strName=strCustomerID;
				}
				customer.m_mapInfo.put("name", strName);
				
				// An existing "checked" value is kept, so a selection survives the group being
				// rebuilt.
				String strChecked = customer.m_mapInfo.get("checked");
				if(strChecked == null || strChecked.length() == 0) {
					customer.m_mapInfo.put("checked", "false");
				}
				
				// A collapsed group ends up empty but still sets m_bHasCustomer, so a clinic whose
				// group is folded is still counted as having customers.
				if( !isExpanded ) {
					m_listCustomers[m_mapKey2Index.get(clinic.m_strUserID)].clear();//如果被关闭，就把数据清空
					m_bHasCustomer = true;
					break;
				} else {
					m_listCustomers[m_mapKey2Index.get(clinic.m_strUserID)].add(customer.m_mapInfo);//顾客信息
					m_bHasCustomer = true;
				}
			}
			
			/*分类折叠的时候不加载更多*/
			if(isExpanded){//展开的情况下才可增加
				//如果返回数据个数与分类下列表数据个数相等的话,则添加"加载更多"item
				if(m_listCustomers[m_mapKey2Index.get(clinic.m_strUserID)].size() == clinic.m_mapCustomer.size()
					&& m_listCustomers[m_mapKey2Index.get(clinic.m_strUserID)].size() < count) {//如果没有加载全的诊所客户，则默认有"查看更多"的标签
					HashMap<String, String> mapInfo = new HashMap<String, String>();
					mapInfo.put("loadmoreflag", "这是加载更多的标签");
					mapInfo.put("clinicid", clinic.m_strUserID);
					m_listCustomers[m_mapKey2Index.get(clinic.m_strUserID)].add(mapInfo);
				}
			}		
			/*
			 * 收藏功能,删除映射中的不满足条件的item
			 */
			if( m_bFavorite && isExpanded) {
				List<HashMap<String, String>> listCustomer = m_listCustomers[m_mapKey2Index.get(clinic.m_strUserID)];
				Iterator<HashMap<String, String>> it = listCustomer.iterator();
				while (it.hasNext()) {					
					HashMap<String, String> mapCustomerInfo = it.next();
					String strFavorite = mapCustomerInfo.get("favorite");
					if( strFavorite == null ||  !strFavorite.equals("1") ) {
						it.remove();
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the clinic's customer count from the local t_customer table, cached in
	 * clinic.m_nDBCustomerNum. Zero means "not yet counted", so a clinic that really has no rows
	 * is queried again on every call. It returns 0 for a null clinic or when there is no database.
	 */
	public int getCustomerCount(Clinic clinic){
		int num = 0;
		if(clinic != null){
			if( clinic.m_nDBCustomerNum == 0 ) {//第一次进入页面它的值是0，所以查询数据库
				List<String> listArgs = new ArrayList<String>();
				// Example: user "u1" with data ID "d7" recorded for clinic "c3" gives "(doctorid=?
				// OR doctorid=?) AND clinicid=? AND datastatus!=?" with arguments [u1, d7, c3, 0];
				// without a data ID the OR part is left out.
				String strCondition = "(doctorid=?";
				listArgs.add(String.valueOf(m_app.g_user.m_strUserID));
				Iterator<String> iter = m_app.g_user.m_mapClinicDataID.keySet().iterator();
				while( iter.hasNext() ) {
					String strClinicID = iter.next();
					if(strClinicID.equals(clinic.m_strUserID)){
						String strDataID = m_app.g_user.m_mapClinicDataID.get(strClinicID);
						strCondition += " OR doctorid=?";
						listArgs.add(String.valueOf(strDataID));
					}
				}
				strCondition += ")";
				strCondition += " AND clinicid=?";//构造搜索条件
				listArgs.add(String.valueOf(clinic.m_strUserID));
				if(m_app.g_database != null) {
					listArgs.add("0");
					//select的字段名一定要有as
					Cursor cursor = m_app.g_database.m_DB.rawQuery("select count(*)as num from t_customer where "+strCondition + " AND datastatus!=?", listArgs.toArray(new String[listArgs.size()]));
					if(cursor != null && cursor.moveToFirst()) {
						clinic.m_nDBCustomerNum = cursor.getInt(cursor.getColumnIndex("num"));//本地中病人的个数
					}
					if(cursor != null) cursor.close();
				}
			}
			num = clinic.m_nDBCustomerNum;
		}
		return num;
	}
	
	/**
	 * Adds group index's adapter under the name returned by clinic.getInfo, or under the clinic ID
	 * when getInfo returns null.
	 */
	void createClinicCategory(final int index,final Clinic clinic){//创建不同诊所的分类
		clinic.getInfo(new onListener() {
			@Override
			public void onResult(Object objResult) {
				//在此获取诊所名称,如果没有返回信息的话,就使用诊所ID来命名
				String strClinicName = clinic.m_strUserID;    //获取诊所ID
				if(objResult!=null){								
					strClinicName = ((HashMap<String, String>)objResult).get("name");//获取诊所名称								 
				}
				m_categoryAdapter.addCategory( strClinicName, m_adapterCustomers[index] );
			}
		});
	}
	
	/**
	 * After a successful registration, a Customer is built from the returned extras, stamped with
	 * "新增顾客" and the current time formatted by g_formatter, and put into its clinic's map. Then
	 * the clinic's customers are fetched and all groups are rebuilt. Nothing is stored when the
	 * clinic ID is missing or not among the user's clinics.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if( requestCode == RESULT_REGISTER ) {
			if( resultCode == RESULT_OK ) {
				if( intent != null ) {
					try {
						Bundle bundle = intent.getExtras();
						String clinicid = bundle.getString("clinicid");       //诊所id
						String customerid = bundle.getString("userid");       //顾客id
						
						String customername = bundle.getString("customername");
					
						String phone = bundle.getString("phone");  //顾客电话
						
						if(customerid != null) {							
							Customer customer = new Customer(m_app, customerid);
							customer.m_mapInfo.put("name", customername);
							customer.m_mapInfo.put("phone", phone);
							customer.m_mapInfo.put("recentinfo", "新增顾客");
							Calendar calendar = Calendar.getInstance();
							customer.m_mapInfo.put("recentdate", m_app.g_formatter.format(calendar.getTime()));
							
							if(clinicid != null){
								customer.m_mapInfo.put("clinicid", clinicid);
								Clinic clinic = m_app.g_user.m_mapClinic.get(clinicid);
								if( clinic != null ) {
									customer.m_strOwnerClinicID = clinicid;
									clinic.m_mapCustomer.put(customerid, customer);//获取对应诊所的顾客信息，可查看
									clinic.getCustomer(m_app.g_user, new onListener() {
										
										@Override
										public void onResult(Object arg0) {
											//重新进行一级分类和二级分类处理									
											installClinicCustomer();
										}
									});
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	/**
	 * Turning the filter on drops non-favourites from the loaded lists in place, including any
	 * "load more" row. Turning it off cannot restore them, so the lists are reloaded for the
	 * current search text; empty text takes the no-key branch.
	 */
	void onFavorite() {
		m_bFavorite = !m_bFavorite;
		if( m_bFavorite ) {
			m_ivFavorite.setBackgroundResource(R.drawable.icon_favorite_on);
			for(int i=0; i<m_listCustomers.length; i++){
				List<HashMap<String, String>> listCustomer = m_listCustomers[i];
				Iterator<HashMap<String, String>> it = listCustomer.iterator();
				while (it.hasNext()) {					
					HashMap<String, String> mapCustomerInfo = it.next();
					String strFavorite = mapCustomerInfo.get("favorite");
					if( strFavorite == null ||  !strFavorite.equals("1") ) {
						it.remove();
					}
				}
			}
			updateList();
		} else {
			m_ivFavorite.setBackgroundResource(R.drawable.icon_favorite_off);
			String strKey = m_etSearch.getText().toString();
			onSearchLocal(strKey, false);
		}
	}	
	
	/**
	 * The hardware back key does the same unchecking as the title-bar back button and is consumed
	 * by returning true.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN ) {
			//回去,全部取消选中
			for(int i=0;i<m_listCustomers.length;i++){
				List<HashMap<String, String>> listItem=m_listCustomers[i];
			
				if(listItem!=null){
					for(int j = 0;j<listItem.size();j++){
						HashMap<String , String> customerInfo=listItem.get(j);
						if(customerInfo!=null){
							customerInfo.put("checked", "false");
						}
					}
				}
			}
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Flattens the groups for m_lvCustomer: each group is one header row followed by its customer
	 * rows, and getItem and the click handlers rely on that layout.
	 */
	class CustomerCategoryAdapter extends MyCategoryAdapter {
		/**
		 * Holds a customer row's subviews; a new holder is built on every bind, so the stored tag
		 * is never read back.
		 */
		private final class ViewHolder {
			RelativeLayout 		m_vCustomer;
			RelativeLayout 		m_vMore;
			MyImageView m_ivCustomerPicture;
			ImageView   m_ivFavorite;
			TextView    m_tvCustomerName;
			TextView    m_tvDoctorName;
			TextView    m_tvRecentDate;
			TextView    m_tvRecentInfo; 
			RelativeLayout 		m_vDoctorName;
			CheckBox    m_checkBoxCustomer;
		}
		
		private final class TitleViewHolder {
			ImageView m_group_indicator;
			TextView  m_group_name ;
			LinearLayout m_group_item_layout;
		}
		
		/**
		 * Finds the clinic for this group by searching m_mapKey2Index for the matching index and
		 * builds the title "name(shown/total)". If no clinic is found, the passed title is shown.
		 * Tapping the header flips the group's expanded flag and rebuilds just that group.
		 */
		@Override  
	    protected View getTitleView(String title, final int index, View convertView, ViewGroup parent) {				
			TitleViewHolder holder;
			
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.customer_group, null);
				holder = new TitleViewHolder();
				holder.m_group_indicator=(ImageView)convertView.findViewById(R.id.group_indicator);
				holder.m_group_name=(TextView)convertView.findViewById(R.id.group_name) ;
				holder.m_group_item_layout = (LinearLayout)convertView.findViewById(R.id.group_item_layout);
				convertView.setTag(holder);
			} else {
				holder = (TitleViewHolder)convertView.getTag();
			}
			
			Iterator<String> iter = m_mapKey2Index.keySet().iterator();
			while( iter.hasNext()) {
				String key = iter.next();
				int value = m_mapKey2Index.get(key).intValue();
				if( value == index ) {
					String strClinicID = key;
					Clinic clinic = m_app.g_user.m_mapClinic.get(strClinicID);
					boolean isExpanded = m_mapGroupExpanded.get(index);
					if( clinic != null ) {
						       
						String strClinicName = clinic.m_strUserID;    //获取诊所ID
						if(clinic.m_mapInfo.get("name") != null && !"".equals(clinic.m_mapInfo.get("name"))){//判断诊所名称							
							strClinicName = clinic.m_mapInfo.get("name");//获取诊所名称								 
						}
						int count = getCustomerCount(clinic);
						// When the last row is the "load more" marker it is left out of the shown
						// count. Example: 20 customers plus the marker and a total of 53 give
						// "Name(20/53)". A collapsed group shows the size of the clinic's customer
						// map instead.
						if(isExpanded){
							if(m_listCustomers[index].size() > 0 ){
								String loadmoreflag = m_listCustomers[index].get(m_listCustomers[index].size()-1).get("loadmoreflag");
								if(loadmoreflag != null && loadmoreflag.length() > 0 ){
									strClinicName += "(" + (m_listCustomers[index].size() - 1) + "/" + (count) + ")";
								}
								else{
									strClinicName += "(" + (m_listCustomers[index].size()) + "/" + (count) + ")";
								}
							}
							else{
								strClinicName += "(" + (m_listCustomers[index].size()) + "/" + (count) + ")";
							}
						}
						else{
							strClinicName += "(" + (clinic.m_mapCustomer.size()) + "/" + (count) + ")";
						}
						title = strClinicName;
					}
				}
			}
						
			holder.m_group_name.setText(title);
			boolean isExpanded = m_mapGroupExpanded.get(index);
			if(isExpanded){
				holder.m_group_indicator.setImageResource(R.drawable.expanded_down);
			}
			else{
				holder.m_group_indicator.setImageResource(R.drawable.unexpanded_right);
			}
			
			// The listener is attached on every bind so that it captures the current index;
			// setClinicData refills or empties the group, and updateList refreshes the list.
			holder.m_group_item_layout.setOnClickListener(new OnClickListener() {		
				@Override
				public void onClick(View v) {
					boolean isExpanded = m_mapGroupExpanded.get(index);
					if(!isExpanded){
						m_mapGroupExpanded.put(index, true);
					}
					else{
						m_mapGroupExpanded.put(index, false);
					}
					
					Iterator<String> iter = m_mapKey2Index.keySet().iterator();
					while( iter.hasNext()) {
						String key = iter.next();
						int value = m_mapKey2Index.get(key).intValue();
						if( value == index ) {
							String strClinicID = key;
							Clinic clinic = m_app.g_user.m_mapClinic.get(strClinicID);
							setClinicData(clinic);
							updateList();
						}
					}
				}
			});
			
			return convertView;  
	    }	
		
		/**
		 * Maps a flat position to a customer's info map. A header row, any position past the last
		 * group, and a caught exception all give an empty map; only a negative position gives
		 * null.
		 */
		@Override
		public Object getItem(int position){
			HashMap<String, String> customerInfo = new HashMap<String, String>();
		
			if(position < 0){
				return null;
			}
			else{
				int index = position;   //记录滚动到的位置,合法范围是[1,inf]
				int nPass = 0;          //nPass过的是标识item个数，相当于滚轮在标识item上停留
				int nClass = 0;         //当前滚轮所处分类的索引
				try {
					// Example with group sizes [2, 3]: position 0 is header 0, 1 and 2 are group
					// 0's items, 3 equals group 0's end (positionClassMax) and is header 1, and 4
					// to 6 are group 1's items; position 4 becomes index 4 - 4 = 0 in group 1.
					for(int i = 0; i < m_listCustomers.length; i++){
						nPass += 1;
						List<HashMap<String, String>> listItem=m_listCustomers[i];
						int positionClassMax = nPass + listItem.size();   //第nClass分类列表最大索引值
					
						if(index == 0 || positionClassMax == index   ){//当滚轮停留在标识item和第nClass个列表的末尾时，返回空的信息
							break;
						}
						
						if(index < positionClassMax){         //第指定分类的第imIndex-imstart项
							index -= nPass;        //nPass是相对于每一个分类滚动起始位置的偏移量
							customerInfo=listItem.get(index);
							break;						
						}
						else{
							nPass += listItem.size();
							nClass += 1;                   //已越过第nClass个分类，定位指向nClass+1
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}	
				return customerInfo;
			}
			
		}
		
		/**
		 * Customer rows are filled only when the cell from MyCategoryAdapter is a RelativeLayout;
		 * other cells are returned unchanged. For header positions the map from getItem is empty,
		 * so its lookups give null.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			HashMap<String, String> mapItem = (HashMap<String, String>) getItem(position);
			
			ViewHolder holder = null;
			
			View cellView = null;

			try {
				cellView = super.getView(position, convertView, parent);
				if( cellView instanceof RelativeLayout ) {
			        holder = new ViewHolder();  
			        
			        holder.m_vCustomer = (RelativeLayout) cellView.findViewById(R.id.vCustomer);  
			        
			        holder.m_vMore = (RelativeLayout)cellView.findViewById(R.id.vMore);
			        holder.m_checkBoxCustomer=(CheckBox)cellView.findViewById(R.id.checkBoxCustomer);
			        holder.m_ivCustomerPicture = (MyImageView) cellView.findViewById(R.id.ivCustomerPicture);
			        holder.m_ivFavorite = (ImageView) cellView.findViewById(R.id.ivFavorite);
			        holder.m_tvCustomerName = (TextView) cellView.findViewById(R.id.tvCustomerName);    
			        holder.m_tvRecentDate = (TextView) cellView.findViewById(R.id.tvRecentDate);
			        holder.m_tvRecentInfo = (TextView) cellView.findViewById(R.id.tvRecentInfo);
			        holder.m_vDoctorName = (RelativeLayout) cellView.findViewById(R.id.vDoctorName);
			        holder.m_tvDoctorName = (TextView) cellView.findViewById(R.id.tvDoctorName);
			        cellView.setTag(holder); 													
			        
					// In selection mode the check box is drawn from the map's "checked" value, so
					// recycled cells cannot show another customer's state.
					if(MODE_SELECTED==m_nMode) {
						//选择顾客的模式下显示checkbox
						holder.m_checkBoxCustomer.setVisibility(View.VISIBLE);	
						//保持选中状态的统一
						String checked=mapItem.get("checked");
						if("true".equals(checked)){
							
							holder.m_checkBoxCustomer.setChecked(true);
						}
						else{
							
							holder.m_checkBoxCustomer.setChecked(false);
						}
					} 	
					else{
						//不出现
						holder.m_checkBoxCustomer.setVisibility(View.GONE);
					}
			        
			        
			        String loadmoreflag = mapItem.get("loadmoreflag");
			        if(loadmoreflag != null && loadmoreflag.length() > 0){					       
			        	holder.m_vMore.setVisibility(View.VISIBLE);
			        	holder.m_vCustomer.setVisibility(View.GONE);
			        	/*
			        	 * 将eventlistener设置在holder对象对应的条目下vMore
			        	 */
			        	final String clinicid = mapItem.get("clinicid");
			        	final int index = m_mapKey2Index.get(clinicid);
			        	// "load more" raises the group's count by one, empties the group, and asks
			        	// the clinic again with the larger count; the callback refills the group
			        	// and posts SEND_UPDATE_ADAPTER. m_nSelection is set after the post and is
			        	// read only when the message is dispatched.
			        	holder.m_vMore.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {			
								int num = m_mapGroupIndex.get(index);
								m_listCustomers[index].clear();
								num ++;
								
								m_mapGroupIndex.put(index, num);
								
								m_lvCustomer.setSelection(position);
								final Clinic clinic = m_app.g_user.m_mapClinic.get(clinicid);
								clinic.getTopCustomer(m_app.g_user, null, num, false, null, new onListener() {
									@Override
									public void onResult(Object objResult) {
										setClinicData(clinic);
										m_handler.sendEmptyMessage(SEND_UPDATE_ADAPTER);
										m_nSelection = position;
									}
								});
							}
						});
			        	
			        }
			        else{			        	
			        	holder.m_vMore.setVisibility(View.GONE);
			        	holder.m_vCustomer.setVisibility(View.VISIBLE);
			        }
			        
			        
			        // Avatars are drawn as 48 dp circles, and the cache size is set to the same 48
			        // dp in pixels.
			        holder.m_ivCustomerPicture.setCircle(true, MyUtil.dip2px(m_app, 48), MyUtil.dip2px(m_app, 48));
			        holder.m_ivCustomerPicture.m_nCacheWidth = MyUtil.dip2px(m_app, 48);
					holder.m_ivCustomerPicture.m_nCacheHeight = MyUtil.dip2px(m_app, 48);
					holder.m_ivCustomerPicture.setTag((String)mapItem.get("picture"));					
			        holder.m_ivCustomerPicture.setImageResource(R.drawable.icon_customer);
			        
			        String strPicture = mapItem.get("picture");
			        // The size request is appended only when "WADO.php?" appears after the first
			        // character; for example, if dip2px gives 96 pixels, "&Columns=96&Rows=96" is
			        // added.
			        if(strPicture != null && strPicture.indexOf("WADO.php?")>0){
			        	strPicture += String.format("&Columns=%1$d&Rows=%2$d", holder.m_ivCustomerPicture.m_nCacheWidth, holder.m_ivCustomerPicture.m_nCacheHeight);
			        }			       
			        
			        MyUtil.showPicture(holder.m_ivCustomerPicture, strPicture, R.drawable.icon_customer);
			        
			        holder.m_tvRecentDate.setText(MyUtil.getDateInfo(mapItem.get("recentdate")));
			        String strFavorite = mapItem.get("favorite");
					if( strFavorite != null && strFavorite.equals("1") ) {
						holder.m_ivFavorite.setVisibility(View.VISIBLE);
					} else {
						holder.m_ivFavorite.setVisibility(View.GONE);
					}
					
					final String clinicid = mapItem.get("clinicid");
					if( clinicid != null ) {
						// Only clinics whose type in m_mapClinicType is "1" show the owning
						// doctor; a missing name or the literal text "null" is shown as blank.
						String type = m_app.g_user.m_mapClinicType.get(clinicid);
						if( "1".equals(type) ) {
							holder.m_vDoctorName.setVisibility(View.VISIBLE);
							String ownerdoctorname = mapItem.get("ownerdoctorname");
							//避免显示为null
							if( "null".equals(ownerdoctorname)|| null == ownerdoctorname)
								ownerdoctorname = "";
							
							holder.m_tvDoctorName.setText(ownerdoctorname + "");
						} else {
							holder.m_vDoctorName.setVisibility(View.GONE);
						}
					} else {
						holder.m_vDoctorName.setVisibility(View.GONE);
					}
			        
			        holder.m_tvCustomerName.setText(mapItem.get("name") + "");
			        holder.m_tvRecentInfo.setText(mapItem.get("recentinfo") + "");
			        
			        // Repeats getItem's walk to reach this row's map. A customer without a phone
			        // is forced to unchecked with a toast; any other customer has its "checked"
			        // string toggled. The list is then redrawn from the maps.
			        holder.m_checkBoxCustomer.setOnClickListener(new OnClickListener(){
			        	@Override
			        	public void onClick(View v) {
			        		//如果没有电话，弹出提示信息
			        			
			        			if(position<0){
									return;
								}
								else{
									int index = position;   //记录滚动到的位置,合法范围是[1,inf]
									int nPass = 0;          //nPass过的是标识item个数，相当于滚轮在标识item上停留
									int nClass = 0;         //当前滚轮所处分类的索引
									for(int i = 0; i < m_listCustomers.length; i++){
										nPass += 1;
										List<HashMap<String, String>> listItem=m_listCustomers[i];
										int positionClassMax = nPass + listItem.size();   //第nClass分类列表最大索引值
										
										if(index == 0 || positionClassMax == index   ){//当滚轮停留在标识item和第nClass个列表的末尾时，直接返回
											break;
										}
											
										if(index < positionClassMax){         //第指定分类的第imIndex-imstart项
											index -= nPass;        //nPass是相对于每一个分类滚动起始位置的偏移量
											HashMap<String, String> customerInfo = listItem.get(index);
											if(customerInfo!=null){
												String phone=customerInfo.get("phone");
												String checked=customerInfo.get("checked");
												if(phone==null||0 == phone.length()){
													showToast("该顾客没有填写手机号码,不能发送短信", m_handler);
													customerInfo.put("checked","false");
													m_categoryAdapter.notifyDataSetChanged();
													break;
													}
												
												if("true".equals(checked)){
													customerInfo.put("checked", "false");
												}
												else{
													customerInfo.put("checked", "true");
												}
												m_categoryAdapter.notifyDataSetChanged();
												break;			
											}
											break;
										}
										else{
											
											nPass += listItem.size();
											nClass += 1;                   //已越过第nClass个分类，定位指向nClass+1
										}	
										
									}
								}
			        	}
			        	
			        });
									
				}
			
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return cellView;
		}
	}
	
	/**
	 * Runs the base dispatch first and then handles this screen's three message codes; other codes
	 * fall through unchanged.
	 */
	public class CustomerHandler extends MyActivity.MyHandler{
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch(msg.what){
				case SEND_UPDATE_MESSAGE:
					onRefreshCustomer();
					break;
				/*诊所刷新后，重新加载顾客数据*/	
				case SEND_CUSTOMER_GET:
					installClinicCustomer();
					break;
				/*
				 * 数据返回后刷新列表并定位到当前条目
				 */	
				case SEND_UPDATE_ADAPTER:
					updateList();
					try {
						// The bound check keeps a position saved before a reload from pointing
						// past a shorter list.
						if( m_nSelection < m_lvCustomer.getCount() ) {
							m_lvCustomer.setSelection(m_nSelection);
						}
					} catch( Exception e ) {
						e.printStackTrace();
					}
					break; 
				default:
					break;
			}
		}
	}
	
	/**
	 * Message codes for CustomerHandler; RESULT_REGISTER is the request code used when starting
	 * the register screen.
	 */
	public static final int SEND_UPDATE_MESSAGE = 21;
	public static final int SEND_CUSTOMER_GET = 22;	
	public static final int SEND_UPDATE_ADAPTER = 23;
	protected static final int RESULT_SEARCH=0;//从搜索顾客返回
	protected static final int RESULT_REGISTER=1;
	/**
	 * Opens CustomerInfoActivity, with mode 3, the clinic ID and the customer ID, for a tapped
	 * customer row; header rows and rows with neither "userid" nor "customerid" open nothing.
	 */
	class CustomerOnItemListener implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View view, int pos,long id) {
			if(pos < 0){
				return;
			}
			else{
				// Click positions are one higher than getItem's positions, so the walk starts from
				// pos - 1. Example with group sizes [2, 3]: pos 2 becomes index 1, which is group
				// 0's first customer.
				int index = pos-1;   //记录滚动到的位置,合法范围是[1,inf]
				int nPass = 0;          //nPass过的是标识item个数，相当于滚轮在标识item上停留
				int nClass = 0;         //当前滚轮所处分类的索引
				for(int i = 0; i < m_listCustomers.length; i++){
					nPass += 1;

					List<HashMap<String, String>> listItem=m_listCustomers[i];
					int positionClassMax = nPass + listItem.size();   //第nClass分类列表最大索引值
					
					
					if(index == 0 || positionClassMax == index   ){//当滚轮停留在标识item和第nClass个列表的末尾时，直接返回
						break;
					}
						
					if(index < positionClassMax){         //第指定分类的第imIndex-imstart项
						index -= nPass;        //nPass是相对于每一个分类滚动起始位置的偏移量
						HashMap<String, String> customerInfo = listItem.get(index);
						if(customerInfo != null) {
							String strUserID = customerInfo.get("userid");
							if( strUserID == null || strUserID.length() == 0 ) {
								strUserID = customerInfo.get("customerid");
							}
							
							if(strUserID != null && strUserID.length() > 0 ) {
								Intent intent = new Intent();
								Bundle bundle = new Bundle();
								//传递顾客ID给下一界面
				            	bundle.putInt("mode", 3);
				            	//将nClass作为键
				            	String strClinicID = null;
				            	// nClass holds the group index reached by the walk, and the clinic
				            	// ID is the key of m_mapKey2Index whose value equals it.
				            	Iterator<String> iter = m_mapKey2Index.keySet().iterator();
				    			while( iter.hasNext()) {
				    				String key = iter.next();
				    				int value = m_mapKey2Index.get(key).intValue();
				    				if( value == nClass ) {
				    					strClinicID = key;
				    				}
				    			}
				            	bundle.putString("clinicid", strClinicID);
				            	bundle.putString("userid", strUserID);
				            	intent.putExtras(bundle);
				            	intent.setClass(CustomerActivity.this, CustomerInfoActivity.class);
				            	startActivity(intent);
							}
							
							// When the key panel is open, the search text is cleared, which also
							// reloads the unfiltered lists through the watcher.
							if(m_rlKey.getVisibility() == View.VISIBLE ) {
								//清空内容
								m_etSearch.setText("");
								//隐藏关键字界面
								m_rlKey.setVisibility(View.GONE);
							}
						}
						
						break;						
					}
					else{
						nPass += listItem.size();
						nClass += 1;                   //已越过第nClass个分类，定位指向nClass+1
					}
				
				
				}
			}
		}
	}
	
	/**
	 * Binds only rlInfo: it attaches an add and a delete click handler for this row's key and
	 * returns true, so SimpleAdapter skips its own binding for that view. For tvKey it returns
	 * false, so the default text binding shows the key.
	 */
	private SimpleAdapter.ViewBinder m_viewKeyBinder = new SimpleAdapter.ViewBinder() {
		public boolean setViewValue(View view, Object data, String textRepresentation) {
			boolean bProcess = false;
			
			if (view.getId() == R.id.rlInfo) {
				final String strKey = (String)data;
				View lvAdd = view.findViewById(R.id.lvAdd);
				View lvCancel = view.findViewById(R.id.lvCancel);
				lvAdd.setOnClickListener(new OnClickListener() {
					public void onClick(View view) {
						m_app.g_user.addSearchKey("customer", strKey);
						showToast("已添加" + strKey + "关键字", m_handler);
						m_adapterKey.notifyDataSetChanged();
					}
				});
				
				// Delete removes the key from the user's saved keys and from the first matching
				// row, then rebuilds the key list through updateKeyList.
				lvCancel.setOnClickListener(new OnClickListener() {
					public void onClick(View view) {
						m_app.g_user.delSearchKey("customer", strKey);
						showToast("已删除" + strKey + "关键字", m_handler);
						
						for(int i=0; i < m_listSearchKey.size(); i++) {
							String resultKey = m_listSearchKey.get(i).get("key");
							if( strKey.equals(resultKey) ) {
								m_listSearchKey.remove(i);
								updateKeyList();
								break;
							}
						}
					}
				});
				bProcess = true;
			}
			
			return bProcess;
		}
	};
	
	/**
	 * getView chooses between the add and the delete button of each key row.
	 */
	class SearchKeyAdapter extends SimpleAdapter {
		public SearchKeyAdapter(Context context, List<? extends Map<String, ?>> data,
				int resource, String[] from, int[] to) {
			super(context, data, resource, from, to);
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View cellView = super.getView(position, convertView, parent);
			View lvAdd = cellView.findViewById(R.id.lvAdd);
			View lvCancel = cellView.findViewById(R.id.lvCancel);
			// The m_bNewKey test does not depend on position, so every row computes the same
			// value, and row 0 uses it to show add for a new key and delete otherwise. Other rows
			// always show delete.
			if( m_key != null && m_key.length() > 0 ) {
				m_bNewKey = false;
				HashMap<String, HashMap<String, String>> mapSearchKey = m_app.g_user.getSearchKey("customer", m_key);
				String firstKey = m_listSearchKey.get(0).get("key");//将已选的放在第一条
				
				if (mapSearchKey.get(m_key) != null && !"".equals(mapSearchKey.get(m_key))) {
					m_bNewKey = false;
				} else if( mapSearchKey.get(firstKey) != null && !"".equals(mapSearchKey.get(firstKey))) {
					m_bNewKey = false;
				} else {
					m_bNewKey = true;
				}
				
				if( position == 0 ) {
					if( m_bNewKey ) {
						lvAdd.setVisibility(View.VISIBLE);
						lvCancel.setVisibility(View.GONE);
					} else {
						lvCancel.setVisibility(View.VISIBLE);
						lvAdd.setVisibility(View.GONE);
					}
				} else {
					lvCancel.setVisibility(View.VISIBLE);
					lvAdd.setVisibility(View.GONE);
				}
			} else {
				// With no m_key, only delete is made visible; the add button keeps whatever
				// visibility the layout or the recycled cell had.
				lvCancel.setVisibility(View.VISIBLE);
			}
			return cellView;
		}
	}
}
