/*
 * Shows the current clinic's customers in an expandable list grouped by category, and lets the
 * user search, open a customer, return one to a caller, switch clinic or register a new customer.
 * getCustomer asks the server for the groups. On success, responseGetGroup reloads the local
 * database copy and requests the selected group's customers, and that handler reloads from the
 * database again. Searching goes through the key model instead, and responseGetCustomerByKey
 * displays its results. One list instance, m_group_customer_list, is shared by the adapter, the
 * database loader and the key model, while current_group_id and is_frist_in decide what each
 * database load fetches.
 */
package com.jalraria.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.jalraria.adapter.C0_CustomerExpandableAdapter_New;
import com.jalraria.basedata.MyApplication;
import com.jalraria.basedata.MyPreference;
import com.jalraria.doctor.R;
import com.jalraria.model.BusinessResponse;
import com.jalraria.model.C0_GetCustomerFormDBNew;
import com.jalraria.model.C1_CustomerListMode;
import com.jalraria.model.C1_GetCustomerByGroupMode;
import com.jalraria.model.C1_GetCustomerByKeyMode;
import com.jalraria.model.C1_GetCustomerGroupMode;
import com.jalraria.protocol.CLINIC;
import com.jalraria.protocol.C_CustomerInfo;
import com.base.view.DialogHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class C0_GukeAtyNew extends BaseActivity implements OnClickListener, BusinessResponse{
	private ImageView mBack;
	private TextView mTitle;
	private ImageView img_more;
	private CLINIC mCurrentClinic;
	private int loading_count=0;
	/**
	 * Set when search is exited. The next successful by-group response, or a group response with
	 * an empty list, hides the soft keyboard and clears the flag.
	 */
	public boolean is_hide_keyboard=false;
	/**
	 * While true, getCustomerFromDB loads every customer. OnMessageResponse clears it after the
	 * first non-empty load, and choosing another clinic sets it back to true.
	 */
	public boolean is_frist_in=true;
	private ExpandableListView exp_list;
	public C0_GetCustomerFormDBNew m_customer_db;
	private EditText etSearch;
	private C0_CustomerExpandableAdapter_New m_adapter;
	private  LinearLayout change_clinic;
	
	public C1_GetCustomerGroupMode m_getGroup;
	public C1_GetCustomerByGroupMode m_getCustomerByGroup;
	public C1_GetCustomerByKeyMode m_getCustomerByKey;
	/**
	 * Created once in initView and handed to the adapter and the key model. Update it in place and
	 * never reassign it, or those holders keep the old instance.
	 */
	public List<C1_CustomerListMode> m_group_customer_list;
	private MyApplication m_app;
	private DialogHelper m_dialog;
	private MyPreference m_preference;
	private Button btnCancel;
	private TextView btn_exit_Search;
	private SwipeRefreshLayout pull_to_refresh_no_cutomer;
	private SwipeRefreshLayout swipe_refresh;
	public static final int UPDATE_LIST=1;
	public static final int LOAD_MORE=2;
	/**
	 * Comes from the launching intent. When true, a tapped customer is returned to the caller and
	 * the change-clinic entry is hidden.
	 */
	private boolean isChooseCustomer=false;
	/**
	 * Static, so it is shared by every instance of this activity. searchCustomer sets it,
	 * getCustomer clears it, and onResume skips the database reload while it is set so search
	 * results are not replaced.
	 */
	public static boolean isSearchMode=false;
	private LinearLayout refresh_customer;
	/**
	 * Empty means no group is chosen yet, and the database load and group response then fall back
	 * to the first group.
	 */
	public String current_group_id="";
	public String last_group_id="";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.c0_guke);
		// Must run before the models are built: it assigns m_app and creates the shared list, and
		// both are passed to the constructors below.
		initView();
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// A missing extra or bundle leaves browse mode.
			isChooseCustomer=bundle.getBoolean("isChooseCustomer",false);
		}
		m_getGroup=new C1_GetCustomerGroupMode(this,responseGetGroup,m_app);
		m_getCustomerByGroup=new C1_GetCustomerByGroupMode(this,responseGetCustomerByGroup,m_app);
		m_getCustomerByKey=new C1_GetCustomerByKeyMode(this,responseGetCustomerByKey,m_group_customer_list,m_app);
		m_preference=new MyPreference(this);
		mCurrentClinic = new CLINIC();
		mCurrentClinic=MyApplication.m_clinic;
		updateUI();
		m_dialog=new DialogHelper(this);
		exp_list.setOnChildClickListener(new OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				List<C_CustomerInfo> m_list=m_group_customer_list.get(groupPosition).m_customer_list;
				if(m_list!=null){
					C_CustomerInfo m_customer=m_list.get(childPosition);
					if(m_customer!=null){
						// Choose mode: return the name and id with RESULT_OK and close, so the
						// caller's onActivityResult receives the pick.
						if(isChooseCustomer){
							Intent intent = new Intent();
							intent.putExtra("customername", m_customer.name);
							intent.putExtra("customerid", m_customer.customerid);
							C0_GukeAtyNew.this.setResult(RESULT_OK, intent);
							C0_GukeAtyNew.this.finish();
						}else{
							Intent intent = new Intent();

							String customerData = m_customer.toJson().toString();
							intent.putExtra("customerData", customerData);
							intent.putExtra("name", m_customer.name);
							intent.putExtra("clinic_id", mCurrentClinic.clinicid);
							intent.putExtra("customer_id", m_customer.customerid);
							intent.putExtra("ownerDoctorName", m_customer.ownerdoctorname);
							intent.putExtra("advancepay", m_customer.advancepay);
							// Concatenating with an empty string puts debts and patientid into the
							// intent as strings.
							intent.putExtra("debts", ""+ m_customer.debts);
							intent.putExtra("payment", m_customer.payment);
							intent.putExtra("patientid", ""+ m_customer.patientid);
							intent.setClass(C0_GukeAtyNew.this, C1_CustomerInfoActivity.class);
							startActivity(intent);
						}
					}
				}
				// Returning true consumes the click, so the list does no default child handling.
				return true;
			}
		});
		exp_list.setOnGroupClickListener(new OnGroupClickListener() {
			
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Example: current "A", last "", tap group "B" gives last "A", then current
				// becomes "B" and a reload runs. Tapping "B" again sets last to "B", but current
				// already matches, so nothing reloads.
				if(!last_group_id.equals(m_group_customer_list.get(groupPosition).dictionaryidentity)){
					last_group_id=current_group_id;
				}
					if(current_group_id.length()<=0||!current_group_id.equals(m_group_customer_list.get(groupPosition).dictionaryidentity)){
						current_group_id=m_group_customer_list.get(groupPosition).dictionaryidentity;
						getCustomerFromDB();
						getCustomer();
					}
				// Returning false lets the list expand or collapse the group as usual, which
				// triggers the expand listener below.
				return false;
			}
		});
		
		exp_list.setOnGroupExpandListener(new OnGroupExpandListener() {
			
			@Override
			public void onGroupExpand(int groupPosition) {
				// keep only the expanded group open
				int count = m_group_customer_list.size();
				for(int i = 0; i < count; i++){
					if(i != groupPosition){
						exp_list.collapseGroup(i);
					}
				}
			}
		});
		
		refresh_customer=(LinearLayout)findViewById(R.id.refresh_customer);
		refresh_customer.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both indicators are switched on because only one of the two layouts is visible
				// at any time.
				swipe_refresh.setRefreshing(true);
				pull_to_refresh_no_cutomer.setRefreshing(true);
				getCustomer();
			}
		});
		change_clinic=(LinearLayout)findViewById(R.id.change_clinic);
		change_clinic.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i=new Intent();
				i.setClass(C0_GukeAtyNew.this, F7_ClinicAty.class);
				i.putExtra("isChooseClinic", true);
				// Request code 4 is the one onActivityResult treats as a clinic change.
				startActivityForResult(i,4);
			}
		});
		// Posted so the indicator is set after the view is attached and laid out, where
		// setRefreshing(true) shows reliably.
		pull_to_refresh_no_cutomer.post(new Runnable(){

			@Override
			public void run() {
				pull_to_refresh_no_cutomer.setRefreshing(true);
			}
			
		});
		getCustomer();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes from the database when coming back, for example from the detail or register
		// screen, unless search results are on screen.
		if(!isSearchMode){
			getCustomerFromDB();
		}
	
	}
	public void getCustomer(){
		// Leaving search mode here lets onResume reload from the database again.
		isSearchMode=false;
		m_getGroup.getCustomerGroup(mCurrentClinic.dataid, mCurrentClinic.clinicid, null);
	}
	public void getCustomerFromDB(){
		// A new loader is built on each call, so it always uses the current clinic and the shared
		// list.
		m_customer_db=new C0_GetCustomerFormDBNew(m_app,mCurrentClinic,m_group_customer_list);
		if(is_frist_in){
			m_customer_db.getAllCustomer(this);
		}else{
			// Example: with groups "g1","g2" and no selection, current_group_id becomes "g1" and
			// only g1's customers are loaded.
			if(current_group_id.length()==0){
				if(m_group_customer_list.size()>0&&m_group_customer_list.get(0)!=null){
					if(m_group_customer_list.get(0).dictionaryidentity!=null){
						current_group_id=m_group_customer_list.get(0).dictionaryidentity;	
					}
					
				}
			}
			m_customer_db.getAllCustomerByGroup(this,current_group_id);
		}
	}
	public BusinessResponse responseGetGroup = new BusinessResponse() {
		@Override
		public void OnMessageResponse(String url, JSONObject jo, int funcid)
				throws JSONException {
			// Code 1 is the success status. Anything else goes to the error branch.
			if (m_getGroup.responseStatus.code == 1) {
				loading_count=0;
					// The list is reloaded from the database before its size is checked below.
					getCustomerFromDB();
				
				if(m_group_customer_list.size()==0){
					hideProgress();
					hideCustomerList();
					if(is_hide_keyboard){
						InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
						 imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
						 is_hide_keyboard=false;
					}
				}else{
					MyPreference m_pre=new MyPreference(C0_GukeAtyNew.this);
					// The habit is stored per user and clinic, e.g. user "u1" with clinic "c9"
					// reads key "u1_c9".
					int  habit=m_pre.getCurrentClinicHabit(MyApplication.m_user.userid+"_"+ mCurrentClinic.clinicid);
						// Stays null here, so the by-group request is always sent without an
						// update time.
						String get_update_time=null;
						if(current_group_id.length()==0){
							if(m_group_customer_list.size()>0){
								C1_CustomerListMode m_group=m_group_customer_list.get(0);
								m_getCustomerByGroup.getCustomerByGoup(mCurrentClinic.dataid, mCurrentClinic.clinicid, m_group.dictionaryidentity,habit ,mCurrentClinic.type,get_update_time,m_group.dictionaryname);	
							}
						}else{
							// Only the group matching current_group_id is requested. If none
							// matches, no request is sent and the indicators stay as they are.
							for(int i=0;i<m_group_customer_list.size();i++){
								C1_CustomerListMode m_group=m_group_customer_list.get(i);
								if(current_group_id.equals(m_group.dictionaryidentity)){
									m_getCustomerByGroup.getCustomerByGoup(mCurrentClinic.dataid, mCurrentClinic.clinicid, m_group.dictionaryidentity,habit ,mCurrentClinic.type,get_update_time,m_group.dictionaryname);	
									break;
								}
							}
						}
						
				}
			} else {
				hideProgress();
					// The empty view is shown only if nothing has been loaded yet, so an error
					// does not hide a list already on screen.
					if(m_group_customer_list==null||m_group_customer_list.size()==0){
						hideCustomerList();
					}
					// A toast appears only when the server sent a non-empty message.
					if (m_getGroup.responseStatus.info != null
							&& m_getGroup.responseStatus.info.length() > 0) {
						Toast.makeText(C0_GukeAtyNew.this,
								m_getGroup.responseStatus.info, Toast.LENGTH_SHORT)
								.show();
					}
			}
		}
	};
	public BusinessResponse responseGetCustomerByGroup = new BusinessResponse() {
		@Override
		public void OnMessageResponse(String url, JSONObject jo, int funcid)
				throws JSONException {
			if (m_getCustomerByGroup.responseStatus.code == 1) {
				hideProgress();
				showCustomerList();
				if(is_hide_keyboard){
					InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
					 imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
					 is_hide_keyboard=false;
				}
				// The server data has been stored, so reading the database again shows the fresh
				// customers.
				getCustomerFromDB();
			} else {
				hideProgress();
					if(m_group_customer_list==null||m_group_customer_list.size()==0){
						hideCustomerList();
					}
					if (m_getCustomerByGroup.responseStatus.info != null
							&& m_getCustomerByGroup.responseStatus.info.length() > 0) {
						Toast.makeText(C0_GukeAtyNew.this,
								m_getCustomerByGroup.responseStatus.info, Toast.LENGTH_SHORT)
								.show();
					}
			}
		}
	};
	public BusinessResponse responseGetCustomerByKey = new BusinessResponse() {

		@Override
		public void OnMessageResponse(String url, JSONObject jo, int funcid)
				throws JSONException {
			// Both indicators stop whatever the outcome, because a search always ends here.
			swipe_refresh.setRefreshing(false);
			pull_to_refresh_no_cutomer.setRefreshing(false);
			if(m_group_customer_list==null||m_group_customer_list.size()==0){
				hideCustomerList();
			}else{
				showCustomerList();
				// Search results are opened on the first group so they are visible without a tap.
				exp_list.expandGroup(0);
			}
			// On failure, the list still shows whatever the key model put into the shared list.
			if(m_getCustomerByKey.responseStatus.code!=1){
				if(m_getCustomerByKey.responseStatus.info!=null&&m_getCustomerByKey.responseStatus.info.length()>0){
					Toast.makeText(C0_GukeAtyNew.this, m_getCustomerByKey.responseStatus.info, Toast.LENGTH_SHORT).show();
				}
			}
			// The key model was given the shared list at construction, so the adapter is told to
			// redraw from it.
			m_adapter.update(m_group_customer_list);
		}
	};
	public void initView(){
		mBack = (ImageView) findViewById(R.id.back);
		mTitle = (TextView) findViewById(R.id.title);
		img_more=(ImageView) findViewById(R.id.img_more);
		// The application object is fetched here because onCreate passes it to the models right
		// after this method.
		m_app = (MyApplication) getApplication();
		img_more.setVisibility(View.VISIBLE);
		mBack.setOnClickListener(this);
		img_more.setOnClickListener(this);
		exp_list=(ExpandableListView)findViewById(R.id.exp_list);
		// Passing null removes the default expand arrow on group rows.
		exp_list.setGroupIndicator(null);
		etSearch=(EditText)findViewById(R.id.etSearch);
		etSearch.setHintTextColor(this.getResources().getColor(R.color.customer_text_gray));
		InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		 imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
		 // This is the single list instance shared by the adapter and, later, the models and
		 // database loader.
		 m_group_customer_list=new ArrayList<C1_CustomerListMode>();
		 m_adapter=new C0_CustomerExpandableAdapter_New(this, m_group_customer_list);
		exp_list.setAdapter(m_adapter);
		swipe_refresh=(SwipeRefreshLayout)findViewById(R.id.swipe_refresh);
		swipe_refresh.setColorScheme(android.R.color.holo_red_light,  
                android.R.color.holo_green_light,  
                android.R.color.holo_blue_bright,   
                android.R.color.holo_orange_light);
		// Pulling on either layout, the list or the empty view, runs the same full reload.
		swipe_refresh.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				getCustomer();
			}
		});
		pull_to_refresh_no_cutomer=(SwipeRefreshLayout)findViewById(R.id.pull_to_refresh_no_cutomer);
		pull_to_refresh_no_cutomer.setColorScheme(android.R.color.holo_red_light,  
                android.R.color.holo_green_light,  
                android.R.color.holo_blue_bright,   
                android.R.color.holo_orange_light);
		pull_to_refresh_no_cutomer.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				getCustomer();
			}
		});
		btn_exit_Search=(TextView) findViewById(R.id.btn_exit_Search);
		btnCancel=(Button) findViewById(R.id.btnCancel);
		
		etSearch.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// A non-empty query shows both the exit and clear buttons. Clearing the text hides
				// only the clear button, so the exit button stays until it is pressed.
				if(s.length()>0){	
					btn_exit_Search.setVisibility(View.VISIBLE);
					btnCancel.setVisibility(View.VISIBLE);
				}else {
					btnCancel.setVisibility(View.GONE);
					}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			
			}
		});
		
		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {       
	        @Override    
	        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
	        	// Searches on the keyboard's send action or an Enter key event. event is null for
	        	// plain IME actions, hence the null check.
	        	if(actionId==EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)){     
	        		searchCustomer();  
	        		return true;    
	        	} 
				return false;     
	        }    
	    });  
		
		btnCancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				etSearch.setText("");
			}
		});
		
		btn_exit_Search.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				btn_exit_Search.setVisibility(View.GONE);
				pull_to_refresh_no_cutomer.setRefreshing(true);
				swipe_refresh.setRefreshing(true);
				// Clearing the text also hides the clear button through the watcher above.
				etSearch.setText("");
				getCustomer();
				// The keyboard is hidden by whichever success handler runs next, not here.
				is_hide_keyboard=true;
				
			}
		});
	}
	public void searchCustomer(){
		// Set first so onResume will not overwrite the results with a database load.
		isSearchMode=true;
		pull_to_refresh_no_cutomer.setRefreshing(true);
		swipe_refresh.setRefreshing(true);
		
		MyPreference m_preference=new MyPreference(this);
	    int  habit=m_preference.getCurrentClinicHabit(MyApplication.m_user.userid+"_"+ mCurrentClinic.clinicid);
		// The request is sent before the list is cleared. The clear and update then empty the
		// screen while the results are pending.
		m_getCustomerByKey.getCustomerByKey(mCurrentClinic.dataid, mCurrentClinic.clinicid, etSearch.getText().toString(), habit, mCurrentClinic.type);
		m_group_customer_list.clear();
		m_adapter.update(m_group_customer_list);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.img_more:
			showPopWindow();
			break;
		default:
			break;
		}
	}
	@Override
	public void OnMessageResponse(String url, JSONObject jo, int funcid)
			throws JSONException {
		// OnMessageResponse handles results from the local loader, which receives this activity in
		// getCustomerFromDB.
		if (m_group_customer_list.size()> 0) {
			swipe_refresh.setRefreshing(false);
			pull_to_refresh_no_cutomer.setRefreshing(false);
			// Only the first non-empty load expands group 0. Clearing the flag switches later
			// database loads to the selected group.
			if(is_frist_in){
				exp_list.expandGroup(0);
				is_frist_in=false;
			}
			showCustomerList();
		} else {
				hideCustomerList();	
			
		}
		m_adapter.update(m_group_customer_list);
	}
	public void updateUI(){
		mTitle.setText(mCurrentClinic.name);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 4 returning result 3 means a clinic was chosen. The new clinic is read from
		// MyApplication.m_clinic rather than from the intent.
		if (requestCode == 4 && resultCode == 3) {
			data.getStringExtra("clinicId");
			mCurrentClinic = MyApplication.m_clinic;
			updateUI();
			// Resetting the group and the first-load flag makes the next database load fetch every
			// customer of the new clinic.
			current_group_id="";
			is_frist_in=true;
			getCustomer();
			swipe_refresh.setRefreshing(true);
			pull_to_refresh_no_cutomer.setRefreshing(true);
			getCustomerFromDB();
		} else if (16 == requestCode && resultCode == 17) {
			getCustomer();
		}
	}
	/**
	 * Shows the empty-view layout in place of the list.
	 */
	public void hideCustomerList(){
		swipe_refresh.setVisibility(View.GONE);
		pull_to_refresh_no_cutomer.setVisibility(View.VISIBLE);
	}
	public void showCustomerList(){
		swipe_refresh.setVisibility(View.VISIBLE);
		pull_to_refresh_no_cutomer.setVisibility(View.GONE);
	}
	public void hideProgress(){
		swipe_refresh.setRefreshing(false);
		pull_to_refresh_no_cutomer.setRefreshing(false);
		// Also closes the DialogHelper dialog, if one is showing.
		m_dialog.dismissQuietly();
	}
	public void showPopWindow(){
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.c0_customer_popwindow, null);
		LinearLayout chang_clinic=(LinearLayout)contentView.findViewById(R.id.chang_clinic);
		LinearLayout add_customer=(LinearLayout)contentView.findViewById(R.id.add_customer);
		View chang_clinic_line=(View)contentView.findViewById(R.id.chang_clinic_line);
		// The change-clinic row and its divider are hidden in choose mode, so picking a customer
		// cannot also switch the clinic.
		if(isChooseCustomer){
			chang_clinic.setVisibility(View.GONE);
			chang_clinic_line.setVisibility(View.GONE);
		}else{
			chang_clinic.setVisibility(View.VISIBLE);
			chang_clinic_line.setVisibility(View.VISIBLE);
		}
		// The last argument makes the popup focusable, so it receives touches and Back.
		final PopupWindow popupWindow = new PopupWindow(contentView,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		chang_clinic.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i=new Intent();
				i.setClass(C0_GukeAtyNew.this, F7_ClinicAty.class);
				i.putExtra("isChooseClinic", true);
				startActivityForResult(i,4);
				popupWindow.dismiss();
			}
		});
		add_customer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i=new Intent();
				i.putExtra("clinic_name", mCurrentClinic.name);
				i.putExtra("clinic_id", mCurrentClinic.clinicid);
				i.putExtra("doctor_id", mCurrentClinic.dataid);
				i.setClass(C0_GukeAtyNew.this, C1_RegisterCustomerActivity.class);
				startActivityForResult(i,16);
				popupWindow.dismiss();
			}
		});
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		ColorDrawable cd = new ColorDrawable(0x000000);  
		// A background drawable is set, here fully transparent, because PopupWindow needs one for
		// outside touches to dismiss it. The popup then drops below the more button, 20 pixels
		// down.
		popupWindow.setBackgroundDrawable(cd);
		WindowManager systemService = (WindowManager) getSystemService(Context.WINDOW_SERVICE);  
		//获取系统的WindowManager  
		
		popupWindow.showAsDropDown(img_more, 0, 20);
	}
}
