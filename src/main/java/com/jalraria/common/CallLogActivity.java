/*
 * Reads up to 128 of the newest entries from the device call log and shows them in a list split
 * into day sections. Section titles are "今天", "昨天", "前天", or MM-dd for older days. The customers
 * of each of the current user's clinics load asynchronously into a map from phone number to
 * customer ID. A shared view binder uses that map to show a customer's name, picture and
 * appointment action, or a register action for unknown numbers. The intent extra "mode" decides
 * what a row tap does: offer to dial, return the number to the caller, or return customer details.
 * onStart and onResume re-read the log and rebuild the sections when the user or the newest call
 * changes.
 */
package com.jalraria.common;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.CallLog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.jalraria.doctor.FSMainActivity;
import com.jalraria.doctor.R;
import com.jalraria.object.Clinic;
import com.jalraria.object.Customer;
import com.quaretor.base.MyActivity;
import com.quaretor.base.MyCategoryAdapter;
import com.quaretor.base.MyImageView;
import com.quaretor.base.MyListView;
import com.quaretor.base.MyUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CallLogActivity extends MyActivity {
	/**
	 * Application object that holds the current user (g_user), whose clinics and customers this
	 * screen reads.
	 */
	private FSApplication		m_app = null;

	/**
	 * Request code for RegisterCustomerActivity; onActivityResult checks it before opening the
	 * appointment page.
	 */
	private static final int RESULT_REGISTER = 1;				// 注册成功返回

	/**
	 * Launch modes, read from the intent extra "mode"; MODE_CALL applies when the extra is absent.
	 */
	protected final static int MODE_CALL = 0;
	protected final static int MODE_APPO = 1;
	protected final static int MODE_CUSTOMER = 2;

	/**
	 * Sectioned adapter for the unfiltered list; installCallLog replaces it on every rebuild, and
	 * getCustomerMessage refreshes it.
	 */
	CallsLogCategoryAdapter m_categoryAdapter = new CallsLogCategoryAdapter();
	/**
	 * Sectioned adapter for the filtered lists built by onSelectCustomer and filterCallLog.
	 */
	CallsLogCategoryAdapter m_categoryAdapterCustomer = new CallsLogCategoryAdapter();
	protected CheckBox		m_cbFilter;

	protected String		m_listDare = null;

	protected int			m_nMode;

    protected MyListView 	m_lvCall;
    protected SimpleAdapter	m_adapterCall = null;
    protected SimpleAdapter.ViewBinder m_viewBinder;
    protected View			m_vinfo;
    protected TextView		m_tvInfo;
    /**
     * Raw call rows, newest first, as built by getCallsLog; each map holds time, number, status
     * (call type), name, contacts (row _ID) and callDate (MM-dd).
     */
    protected List<HashMap<String, Object>> m_listCall = new ArrayList<HashMap<String, Object>>();
	
    /**
     * Progress counters for customer loading: m_customerSize adds each clinic's customer count as
     * it arrives, and m_customerNum counts the customers processed so far.
     */
    protected int				m_customerNum = 0;
	protected int				m_customerSize = 0;
    
	/**
	 * The back key is intercepted in onKeyDown only while this is true.
	 */
	protected boolean			m_bBackNotify = true;

	/**
	 * User ID seen at the last rebuild; onStart compares it with the current user to decide
	 * whether customer matches must be cleared.
	 */
	protected String			m_strUserId = null;

	/**
	 * Set once a clinic's customer callback has finished; in customer mode a row tap returns a
	 * result only after this.
	 */
	protected boolean			m_bGetCustomerInfo = false;

	/**
	 * _ID of the newest call-log row at the last rebuild; onResume compares it to detect new
	 * calls.
	 */
	protected int				m_nCallId = 0;
    
	protected CallLogHandler	m_handler = new CallLogHandler();

	/**
	 * Section title to the list of call rows backing that section's adapter.
	 */
	protected HashMap<String, List<HashMap<String, Object>>> m_mapListCall 
				= new HashMap<String, List<HashMap<String, Object>>>();
	
	protected HashMap<String, List<HashMap<String, Object>>> m_mapListCustomer
				= new HashMap<String, List<HashMap<String, Object>>>();
	
	/**
	 * Section title to the SimpleAdapter for that section; getCustomerMessage refreshes every
	 * adapter here once customers are loaded.
	 */
	protected HashMap<String, SimpleAdapter>	m_mapAdapterCell 
				= new HashMap<String, SimpleAdapter>();

	protected HashMap<String, SimpleAdapter>	m_mapAdapterCustomer
				= new HashMap<String, SimpleAdapter>();
	
	/**
	 * Number as shown in a row, mapped to customer ID; the tvNumber binding fills it, and the
	 * rlCell binding for the same row reads it.
	 */
	protected HashMap<String, String>			m_mapCuotomer
				= new HashMap<String, String>();

	/**
	 * Customer mobile (last 11 characters) or phone, mapped to customer ID; getCustomerMessage
	 * fills it, and every match lookup reads it.
	 */
	protected HashMap<String, String>			m_mapCuotomerInfo
				= new HashMap<String, String>();

	/**
	 * Call-log cached contact names keyed by number; used to prefill the name when registering an
	 * unknown caller.
	 */
	protected HashMap<String, String>			m_mapLocalCuotomerInfo
				= new HashMap<String, String>();

	/**
	 * Flat list index to section title; each section header and each row take one slot, and the
	 * item click listener walks it to find a tapped row's section.
	 */
	protected HashMap<Object, String>			m_mapIndex
				= new HashMap<Object, String>();
	
	protected HashMap<Object, String>			m_mapIndexCustomer
				= new HashMap<Object, String>();

	protected List<HashMap<String, Object>>		m_listCellLog
				= new ArrayList<HashMap<String, Object>>();
	
	protected List<HashMap<String, String>>		m_listCustomer
				= new ArrayList<HashMap<String, String>>();
	
	/**
	 * Timer for the one-shot delayed customer reload that installCallLog schedules.
	 */
	protected Timer m_timer;
	protected TimerTask m_timerTask;

	@Override
	protected void onDestroy()
	{
		// Cancelling stops a still-pending task from posting to the handler after the activity is
		// destroyed.
		if (m_timer != null) {
			m_timer.cancel();
		}
		super.onDestroy();
	}

    @SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_log);
        m_app = (FSApplication) getApplication();
        // Remember the user at creation so onStart can tell whether the account has changed.
        m_strUserId = m_app.g_user.m_strUserID;
        
        m_categoryAdapter = new CallsLogCategoryAdapter();
        m_cbFilter = (CheckBox) findViewById(R.id.cbFilter);
        m_tvTitle = (TextView) findViewById(R.id.title);
        m_btnOperator = (Button) findViewById(R.id.buttonOperator);
        m_vBack = findViewById(R.id.back);
        
    	m_lvCall = (MyListView) findViewById(R.id.lvCall);

        m_vinfo = findViewById(R.id.vInfo);
        m_tvInfo = (TextView)findViewById(R.id.tvInfo);
        
        m_tvTitle.setText("通话记录");
        m_nMode = MODE_CALL;
        // With no extras, or no "mode" key, the screen stays in MODE_CALL.
        Bundle b = this.getIntent().getExtras();
        if (b != null) {
        	m_nMode = b.getInt("mode", MODE_CALL);
        }
        
        if (m_nMode == MODE_CALL) 
        {
        	m_vBack.setVisibility(View.GONE);
        	m_btnOperator.setText("  匹配  ");
        	m_btnOperator.setVisibility(View.VISIBLE);
            
        	m_btnOperator.setOnClickListener(new View.OnClickListener() 
        	{
        		public void onClick(View v) 
        		{
        			// The button label doubles as its state: "匹配" means the next tap filters to
        			// customer calls, and any other label restores the full list.
        			CharSequence strOpertator = m_btnOperator.getText();
        			if ("  匹配  ".equals(strOpertator)) {
                    	m_btnOperator.setText("  全部  ");
                    	onSelectCustomer();
                    }
        			else {
        				m_btnOperator.setText("  匹配  ");
        				installCallLog();
        				// When the full list is empty, the info panel shows the no-call-log text
        				// instead.
        				if (m_listCall.size() > 0) {
        		            if (m_vinfo.getVisibility() == View.VISIBLE) {
        		            	m_vinfo.setVisibility(View.GONE);
        		            }
        				}
        				else {
        					m_vinfo.setVisibility(View.VISIBLE);
        					m_tvInfo.setText("该设备还没有通话记录");
        				}
        			}
        		}
            });
        }
        else if (MODE_APPO == m_nMode) { // 返回按钮
            m_vBack.setVisibility(View.VISIBLE);
            m_vBack.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v) 
                {
                    finish();
                }
            });

        	m_cbFilter.setVisibility(View.GONE);
        }
        // Registered for every mode, so it replaces the listener set just above in appointment
        // mode with an equivalent one.
        m_vBack.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v) 
            {
                finish();
            }
        });
        
        // Whatever the branch above chose, the filter starts unchecked and the operator button is
        // hidden; the checkbox is the switch between all calls and customer-matched calls.
        m_cbFilter.setChecked(false);
        m_btnOperator.setText("  匹配  ");
        m_btnOperator.setVisibility(View.GONE);
        m_cbFilter.setOnClickListener(new View.OnClickListener() 
        {
			public void onClick(View v) 
			{
				if (m_cbFilter.isChecked()) {
					onSelectCustomer();
				} else {
					installCallLog();
    				if (m_listCall.size() > 0) {
    		            if (m_vinfo.getVisibility() == View.VISIBLE) {
    		            	m_vinfo.setVisibility(View.GONE);
    		            }
    				}
    				else {
    					m_vinfo.setVisibility(View.VISIBLE);
    					m_tvInfo.setText("该设备还没有通话记录");
    				}
				}
			}
		});
        // Fills m_listCall before the empty check and the first build below.
        getCallsLog();
        
        // Binder shared by every section adapter. It handles ivType, tvNumber and rlCell, and
        // returns false for any other view so SimpleAdapter's default binding applies there.
        m_viewBinder = new SimpleAdapter.ViewBinder() 
        {
			@SuppressLint("ResourceAsColor")
			public boolean setViewValue(View view, Object data, String textRepresentation) 
			{
				boolean bHandler = true;
	            if (view.getId() == R.id.ivType) 
	            {
					// Only outgoing calls get an icon; incoming and missed calls clear the
					// background, which matters because row views are recycled.
					int nType = (Integer) data;
	                if (CallLog.Calls.INCOMING_TYPE == nType) {
	            		view.setBackgroundResource(0);
	                }
	                if (CallLog.Calls.OUTGOING_TYPE == nType) {
	            		view.setBackgroundResource(R.drawable.icon_callout);
	                }
	                if (CallLog.Calls.MISSED_TYPE == nType) {
	            		view.setBackgroundResource(0);
	                }
	            } 
	            else if (view.getId() == R.id.tvNumber) 
	            {
	            	// tvNumber is bound twice per row: once from "status" (Integer) and once from
	            	// "number" (String). The data's class picks the branch: the string sets the
	            	// text and looks for a customer, and the integer colours missed calls red and
	            	// all other calls grey.
	            	if (data.getClass() == String.class) {
		            	String strMobile = (String) data;
		            	TextView tv = (TextView) view;
						tv.setText(strMobile);
						String strName = null;
						boolean bContact = false;
						strName = m_mapCuotomerInfo.get(strMobile);
						if (strName != null) {
							bContact = true;
						}
						// If the full number has no match, its last 11 characters are tried; a
						// 14-character number with a country prefix is looked up by its final 11.
						if (strName == null && strMobile.length() > 11) {
							String strNumber = strMobile.substring(strMobile.length() - 11, strMobile.length());
							strName = m_mapCuotomerInfo.get(strNumber);
							if (strName != null) {
								bContact = true;
							}
						}
						// The match is stored under the full displayed number, because rlCell is
						// mapped after tvNumber and looks the customer up by that same string
						// while the same row binds.
						if (bContact) {
				    		m_mapCuotomer.put(strMobile, strName);
							m_listCustomer.add(m_mapCuotomer);
						}
	            	}
	            	else if (data.getClass() == Integer.class) {
						int nType = (Integer) data;
		            	TextView tv = (TextView) view;
	            		if (CallLog.Calls.MISSED_TYPE == nType) {
	            			tv.setTextColor(0xffec3b48);
	            		}
	            		else {
	            			tv.setTextColor(0xff9a9a9a);
	            		}
	            	}
	            }
	            else if (view.getId() == R.id.rlCell) 
	            {
					// Receives the row's number; the customer ID comes from m_mapCuotomer, filled
					// by the earlier tvNumber binding for this row.
					String strMobile = (String) data;
					String name = null;
					final String strName = m_mapCuotomer.get(strMobile);
					String strPicture = null;
					
					View viewItem = view;
		            MyImageView ivContacts = (MyImageView) viewItem.findViewById(R.id.ivContacts);
		            ivContacts.m_nCacheWidth = MyUtil.dip2px(m_app, 48.0F);
		            ivContacts.m_nCacheHeight = MyUtil.dip2px(m_app, 48.0F);
		            TextView tvCustomerName = (TextView) viewItem.findViewById(R.id.tvCustomerName);
					TextView tvAppointment = (TextView) viewItem.findViewById(R.id.tvAppointment);
					View vAppointment = viewItem.findViewById(R.id.vAppointment);
					ImageView ivRegister = (ImageView) viewItem.findViewById(R.id.ivRegister);
		            
					// A known customer gets the appointment label, name and picture. Tapping the
					// appointment area opens AppointmentInfoActivity in mode 20, and tapping the
					// picture opens CustomerInfoActivity in mode 3.
					if (strName != null) {
						Customer customer = m_app.g_user.getCustomer(strName);
						HashMap<String, String> mapInfo = customer.m_mapInfo;
						if (tvAppointment != null && vAppointment != null) {
							tvAppointment.setVisibility(View.VISIBLE);
							ivRegister.setVisibility(View.GONE);
							tvAppointment.setText("预约");
							vAppointment.setOnClickListener(new View.OnClickListener() 
							{
								public void onClick(View v) 
								{
									Intent intent = new Intent();
									Bundle b = new Bundle();
									b.putInt("mode", 20);
									b.putString("customerId", strName);
									intent.putExtras(b);
									intent.setClass(CallLogActivity.this, AppointmentInfoActivity.class);
									startActivity(intent);
								}
							});
						}
						if (tvCustomerName != null) {
							name = mapInfo.get("name");
							if (name != null) {
								tvCustomerName.setVisibility(View.VISIBLE);
								tvCustomerName.setText(name);
							}
						}
						if (ivContacts != null) {
							strPicture = mapInfo.get("picture");
							MyUtil.showPicture(ivContacts, strPicture, R.drawable.icon_user_call);						
						} 
						ivContacts.setOnClickListener(new View.OnClickListener() 
			            {
							public void onClick(View v) 
							{
								Intent intent = new Intent();
		        				Bundle bundle = new Bundle();
		        				bundle.putInt("mode", 3);
		        				bundle.putString("userid", strName);
		        				intent.putExtras(bundle);
                    			intent.setClass(CallLogActivity.this, CustomerInfoActivity.class);
                    			startActivity(intent);
							}
			            });
					} 
					else {
						// Recycled views may still show a previous customer, so each of these is
						// reset: default picture, hidden name and appointment label, no picture
						// click.
						MyUtil.showPicture(ivContacts, strPicture, R.drawable.icon_user_call);
		                tvCustomerName.setVisibility(View.GONE);
		                tvAppointment.setVisibility(View.GONE);
		                ivContacts.setOnClickListener(null);
		                // Only in call mode can an unknown number be registered; the register
		                // result is handled in onActivityResult.
		                if (m_nMode == MODE_CALL) 
		                {
							ivRegister.setVisibility(View.VISIBLE);
							if (ivRegister != null && vAppointment != null) {
								vAppointment.setOnClickListener(new View.OnClickListener() 
								{
									public void onClick(View v) 
									{
				        				Intent intent = new Intent();
				        				Bundle bundle = new Bundle();
				        				bundle.putString("number", strMobile);
				        				// Passes the call log's cached contact name, if there is
				        				// one, so the registration form can be prefilled.
				        				String strName = m_mapLocalCuotomerInfo.get(strMobile);
				        				if (strName != null) {
				        					bundle.putString("name", strName);
				        				}
				        				bundle.putInt("mode", 1);
				        				intent.putExtras(bundle);
				        				intent.setClass(CallLogActivity.this,RegisterCustomerActivity.class);
				        				startActivityForResult(intent, RESULT_REGISTER);
									}
					            });
							}
						}
		                else if (MODE_APPO == m_nMode) 
		                {
		                	ivRegister.setVisibility(View.GONE);
						}
					}
	            }
	            else {
	            	bHandler = false;
	            }
	            return bHandler;
			}
        };
        // Shows the placeholder when the log has no rows.
        if (m_listCall.size() > 0) {
            m_vinfo.setVisibility(View.GONE);
        }
        else {
            m_vinfo.setVisibility(View.VISIBLE);
            m_tvInfo.setText("该设备还没有通话记录");
        }
        m_lvCall.setOnItemClickListener(new CallLogOnItemListener());
        // Call mode shows every call. Appointment mode starts loading customers, then builds a
        // list of only the calls whose number does not match a customer.
        if (m_nMode == MODE_CALL) {
            installCallLog();
        }
        else if (MODE_APPO == m_nMode) {
    		getCustomerMessage();
	        filterCallLog();
        } 
    }
	
    /**
     * Rebuilds the sections from m_listCall and keeps only rows whose number, or its last 11
     * characters, has no customer ID in m_mapCuotomerInfo. The new adapter goes on the list, and
     * the info panel shows when no section is left.
     */
    private void filterCallLog()
    {
    	m_mapListCall.clear();
    	m_mapAdapterCell.clear();
    	m_mapIndex.clear();
    	
    	m_categoryAdapterCustomer = new CallsLogCategoryAdapter();
        int index = 0;
        for (int i = 0; i < m_listCall.size(); i++) {
        	HashMap<String, Object> itemCallsLog = m_listCall.get(i);
    		String itemDate = (String) itemCallsLog.get("callDate");
    		String strMobile = (String) itemCallsLog.get("number");
    		boolean bContact = false;
    		String strName = null;
    		strName = m_mapCuotomerInfo.get(strMobile);
    		if (strName != null) {
    			bContact = true;
    		}
    		// The shortened-number lookup overwrites strName, but bContact stays true once either
    		// lookup has matched.
    		if (strMobile.length() > 11) {
    			strMobile = strMobile.substring(strMobile.length() - 11, strMobile.length());
    			strName = m_mapCuotomerInfo.get(strMobile);
    			if (strName != null) {
    				bContact = true;
    			}
    		}
    		if (bContact) {
    			bContact = true;
    		}
    		else {
    			bContact = false;
    		}
    		// Rows are newest first, so the first row's _ID marks the newest call for onResume's
    		// change check.
    		if (i == 0) {
            	m_nCallId = (Integer) itemCallsLog.get("contacts");
            }
            // The row's MM-dd is compared with the MM-dd of today, yesterday and the day before;
            // other dates keep MM-dd as the section title.
            SimpleDateFormat sfdDate = new SimpleDateFormat("MM-dd");
            Calendar c = Calendar.getInstance();
    		Date date = c.getTime();
    		String strToday = sfdDate.format(date);
    		c.add(Calendar.DATE, -1);
    		date = c.getTime();
    		String strYesterday = sfdDate.format(date);
    		c.add(Calendar.DATE, -1);
    		date = c.getTime();
    		String strBeforeYesterday = sfdDate.format(date);
    		
    		if (itemDate.equals(strToday)) {
    			itemDate = "今天";
    		}
    		else if (itemDate.equals(strYesterday)) {
    			itemDate = "昨天";
    		}
    		else if (itemDate.equals(strBeforeYesterday)) {
    			itemDate = "前天";
    		} 
    		// The first row under a title creates its list, adapter and category; rows arrive
    		// newest first, so sections are added newest first.
    		List<HashMap<String, Object>> listCellLog = m_mapListCall.get(itemDate);
			SimpleAdapter adapterCell = m_mapAdapterCell.get(itemDate);

			// only calls that don't belong to a known customer
			if (!bContact) {
        		if (adapterCell == null && listCellLog == null) {
        			listCellLog = new ArrayList<HashMap<String, Object>>();
        			SimpleAdapter mapAdapterCall = new SimpleAdapter(this, listCellLog, R.layout.call_log, 
                        new String[]{"callDate", "name", "status", "time", "status", "number", "number"},
                        new int[]{
                        	R.id.tvCallDate,
                        	R.id.tvName, 
                        	R.id.tvNumber,
                        	R.id.tvTime,
                        	R.id.ivType,
                        	R.id.tvNumber,
                        	R.id.rlCell});
        			mapAdapterCall.setViewBinder(m_viewBinder);
        			m_mapListCall.put(itemDate, listCellLog);
	    			m_mapAdapterCell.put(itemDate, mapAdapterCall);
	    			// A new section takes one index slot for its header here, and each row takes
	    			// another just below. Example: three rows under "今天" use slots 0 to 3.
	    			m_mapIndex.put(index++, itemDate);
	    			m_categoryAdapterCustomer.addCategory(itemDate, mapAdapterCall);
    			}
            	m_mapIndex.put(index++, itemDate);
            	listCellLog.add(itemCallsLog);
			}
        }
        // When every call matches a customer, there are no sections and the panel explains that
        // nothing matched.
        if (m_categoryAdapterCustomer.isEmpty()) {
			m_vinfo.setVisibility(View.VISIBLE);
			m_tvInfo.setText("没有与通话记录匹配的顾客");
    	}
		else
			m_vinfo.setVisibility(View.GONE);
        m_lvCall.setAdapter(m_categoryAdapterCustomer);
    }
    
    /**
     * Builds one section per day title from every row in m_listCall and installs the result on the
     * list. It then schedules a single customer reload one second later through m_handler, so the
     * matching names and pictures appear when the adapters are refreshed.
     */
    private void installCallLog()
    {
        // Clearing all three maps keeps section lists, adapters and index slots consistent with
        // the new build.
        m_mapListCall.clear();
        m_mapAdapterCell.clear();
        m_mapIndex.clear();

        m_categoryAdapter = new CallsLogCategoryAdapter();
        int index = 0;
       
        for (int i = 0; i < m_listCall.size(); i++) {
    		HashMap<String, Object> itemCallsLog = m_listCall.get(i);
    		String itemDate = (String) itemCallsLog.get("callDate");
    		if (i == 0) {
            	// Records the newest call's _ID, as the filtered builds do.
            	m_nCallId = (Integer) itemCallsLog.get("contacts");
            }
            SimpleDateFormat sfdDate = new SimpleDateFormat("MM-dd");
            Calendar c = Calendar.getInstance();
            Date date = c.getTime();
    		String strToday = sfdDate.format(date);
    		c.add(Calendar.DATE, -1);
    		date = c.getTime();
    		String strYesterday = sfdDate.format(date);
    		c.add(Calendar.DATE, -1);
    		date = c.getTime();
    		String strBeforeYesterday = sfdDate.format(date);
    		
    		if (itemDate.equals(strToday)) {
    			itemDate = "今天";
    		}
    		else if (itemDate.equals(strYesterday)) {
    			itemDate = "昨天";
    		}
    		else if (itemDate.equals(strBeforeYesterday)) {
    			itemDate = "前天";
    		}
			List<HashMap<String, Object>> listCellLog = m_mapListCall.get(itemDate);
	        SimpleAdapter adapterCell = m_mapAdapterCell.get(itemDate);

	        if (adapterCell == null && listCellLog == null) {
	        	listCellLog = new ArrayList<HashMap<String, Object>>();
	        	SimpleAdapter mapAdapterCall = new SimpleAdapter(this, listCellLog, R.layout.call_log, 
                    new String[]{"callDate", "name", "status", "time", "status", "number", "number"},
                    new int[]{
                    	R.id.tvCallDate,
                    	R.id.tvName, 
                    	R.id.tvNumber,
                    	R.id.tvTime,
                    	R.id.ivType,
                    	R.id.tvNumber,
                    	R.id.rlCell});
	        	mapAdapterCall.setViewBinder(m_viewBinder);
				m_mapListCall.put(itemDate, listCellLog);
    			m_mapAdapterCell.put(itemDate, mapAdapterCall);
    			// Header slot for the new section; the row slot is added below for every row,
    			// including this first one.
    			m_mapIndex.put(index++, itemDate);
    			m_categoryAdapter.addCategory(itemDate, mapAdapterCall);
	        }
			m_mapIndex.put(index++, itemDate);
			listCellLog.add(itemCallsLog);
       }
       m_lvCall.setAdapter(m_categoryAdapter);
	   m_timerTask = new TimerTask() {
            public void run() {
                m_handler.sendEmptyMessage(CallLogHandler.HEADLINES_UPDATE_MESSAGE);
            }
        };
        // Cancelling the previous timer leaves only the latest rebuild's reload pending.
        if (m_timer != null) {
            m_timer.cancel();
        }
        m_timer = new Timer();
        m_timer.schedule(m_timerTask, 1000);
    }

    /**
     * Runs getCustomerMessage when the timer's HEADLINES_UPDATE_MESSAGE arrives; other message
     * codes are ignored.
     */
    public class CallLogHandler extends MyHandler 
    {
    	public static final int HEADLINES_UPDATE_MESSAGE = 0x0011;

        public void dispatchMessage(Message msg)
        {
            switch(msg.what) 
            {
            case HEADLINES_UPDATE_MESSAGE:
            {
            	getCustomerMessage();
                break;
            }
            default:
                break;
            }
        }
    }
	
	/**
	 * Asks every clinic of the current user for its customers. Each callback maps the customer's
	 * mobile (last 11 characters) and phone to the customer ID. When the processed count reaches
	 * the total reported so far, it refreshes every section adapter and the unfiltered category
	 * adapter so the binder can show the matches.
	 */
	public void getCustomerMessage()
	{	
		// Counters restart per reload. The total grows as each clinic answers, so a refresh can
		// fire after each clinic's batch: clinic A with 3 customers gives 3 of 3 and a refresh,
		// then clinic B with 2 gives 5 of 5 and another refresh.
		m_customerSize = 0;
		m_customerNum = 0;
		HashMap<String, Clinic> mapClinic = m_app.g_user.m_mapClinic;
		for (Iterator<String> iterClinic = mapClinic.keySet().iterator(); iterClinic.hasNext();)
		{
			String key = iterClinic.next(); 
			final Clinic clinic = mapClinic.get(key);
			m_bGetCustomerInfo = false;
			clinic.getTopCustomer(m_app.g_user, null, 0, true, null, new MyUtil.onListener() 
			{
				public void onResult(Object result) 
				{
					final HashMap<String, Customer> mapCustomer = clinic.m_mapCustomer;
					
					m_customerSize += mapCustomer.size();
					for (Iterator<String> iterCustomer = mapCustomer.keySet().iterator(); iterCustomer.hasNext();) 
					{
						String strCustomerID = iterCustomer.next(); 
						Customer customer = mapCustomer.get(strCustomerID);
						HashMap<String, String> mapInfo = customer.m_mapInfo;
						String strMobile = mapInfo.get("mobile");
						String strPhone = mapInfo.get("phone");
						boolean bInstall = false;
						// Mobiles are cut to their last 11 characters to match the shortened
						// lookup of call numbers; landline phones are stored as given; empty or
						// missing values are skipped.
						if (strMobile != null && !"".equals(strMobile)) {
							String strtelphone = strMobile.length() > 11
									? strMobile.substring(strMobile.length()-11, strMobile.length()) : strMobile;
							m_mapCuotomerInfo.put(strtelphone, strCustomerID);
							bInstall = true;
						}
						if (strPhone != null && !"".equals(strPhone)) {
							m_mapCuotomerInfo.put(strPhone, strCustomerID);
							bInstall = true;
						}
						// Every customer is counted, with or without a mobile or phone, so the
						// refresh below fires once all customers seen so far are processed.
						m_customerNum++;
						if (m_customerSize == m_customerNum)
						{
							for (Iterator<String> iterAdapterCell = m_mapAdapterCell.keySet().iterator(); iterAdapterCell.hasNext();) {
								String key = iterAdapterCell.next();
                                SimpleAdapter simpleAdapter = m_mapAdapterCell.get(key);
								simpleAdapter.notifyDataSetChanged();			
							}
							m_categoryAdapter.notifyDataSetChanged();
						}
					}
					// Marks that at least one clinic's customers are in the map.
					m_bGetCustomerInfo = true;
				}
			});
		}
	}
		
	/**
	 * In call mode, a back press asks FSMainActivity to switch to its "HOME" tag and consumes the
	 * event; in appointment mode it closes this screen; other keys and modes use the default
	 * handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
    	if (m_nMode == MODE_CALL) {
    		if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (event.getAction() == KeyEvent.ACTION_DOWN && m_bBackNotify) {
					((FSMainActivity) s_mapActivity.get(FSMainActivity.class)
                            ).setTag("HOME");
					return true;
				}
			}
    	}
    	else if (MODE_APPO == m_nMode)
		{
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (event.getAction() == KeyEvent.ACTION_DOWN && m_bBackNotify) {					
					finish();
					return true;
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}
  	
    /**
     * Appends up to 128 call-log rows, newest first, to m_listCall. It does not clear the list, so
     * onStart and onResume clear it first.
     */
    private void getCallsLog()
    {
    	Uri uri = CallLog.Calls.CONTENT_URI;
    	String[] projection = { CallLog.Calls.DATE,
    							CallLog.Calls.NUMBER,
    							CallLog.Calls.TYPE,
    							CallLog.Calls.CACHED_NAME,
    							CallLog.Calls._ID};
    	
    	ContentResolver cr = getContentResolver();
    	int nLimit = 128;
    	// The row limit is appended to the sort-order string passed to the content provider.
    	Cursor cursor = cr.query(uri, projection, null, null, CallLog.Calls.DATE + " DESC limit " + nLimit);
    	// An empty log leaves m_listCall unchanged.
    	if (cursor.moveToFirst()) {
        	Date date = null;
        	SimpleDateFormat sfdDate = null;
        	SimpleDateFormat sfdTime = null;
        	String callDate = null;
        	String time = null;
        	String strNumber = null;
        	String number = null;
        	int type = 0;
        	String cachedName = null;
        	int id = 0;

        	do 
        	{
        		HashMap<String, Object> mapItem = new HashMap<String, Object>();
        		date = new Date(cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DATE)));
        		sfdDate = new SimpleDateFormat("MM-dd");
        		sfdTime = new SimpleDateFormat("HH:mm");
        		callDate = sfdDate.format(date);
        		time = sfdTime.format(date);
        		strNumber = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER));
        		// Spaces are removed so numbers compare equal to the customer map keys.
        		number = strNumber.replaceAll(" ", "");
        		type = cursor.getInt(cursor.getColumnIndex(CallLog.Calls.TYPE));
        		
        		cachedName = cursor.getString(cursor.getColumnIndex(CallLog.Calls.CACHED_NAME));
        		// A missing cached name becomes "未知", which also keeps it out of the local name
        		// map below.
        		if (cachedName == null || "".equals(cachedName)) {
        			cachedName = "未知";
        		}
        		
        		id = cursor.getInt(cursor.getColumnIndex(CallLog.Calls._ID));
        		
        		mapItem.put("time", time);
        		mapItem.put("number", number);
        		// Call type constant; the binder uses it for the direction icon and the number
        		// colour.
        		mapItem.put("status", type);
        		mapItem.put("name", cachedName);
        		mapItem.put("contacts", id);
        		mapItem.put("callDate", callDate);     		
        		
        		m_listCall.add(mapItem);
        		if (!"未知".equals(cachedName)) {
        			m_mapLocalCuotomerInfo.put(number, cachedName); 
        		}
        	}
        	while (cursor.moveToNext());
    	}
    	cursor.close();
    }
    
    /**
     * Rebuilds the sections from m_listCall, keeping only rows whose number, or its last 11
     * characters, maps to a customer ID. Grouping and index slots work as in installCallLog, and
     * the new adapter goes on the list.
     */
    private void onSelectCustomer()
    {
    	m_mapListCall.clear();
    	m_mapAdapterCell.clear();
    	m_mapIndex.clear();

    	m_categoryAdapterCustomer = new CallsLogCategoryAdapter();
        int index = 0;
        for (int i = 0; i < m_listCall.size(); i++) {
        	HashMap<String, Object> itemCallsLog = m_listCall.get(i);
    		String itemDate = (String) itemCallsLog.get("callDate");
    		String strMobile = (String) itemCallsLog.get("number");
    		boolean bContact = false;
    		String strName = null;
    		strName = m_mapCuotomerInfo.get(strMobile);
    		if (strName != null) {
    			bContact = true;
    		}
    		if (strMobile.length() > 11) {
    			strMobile = strMobile.substring(strMobile.length() - 11, strMobile.length());
    			strName = m_mapCuotomerInfo.get(strMobile);
    			if (strName != null) {
    				bContact = true;
    			}
    		}
    		if (bContact) {
    			bContact = true;
    		}
    		else {
    			bContact = false;
    		}
    		if (i == 0) {
            	m_nCallId = (Integer) itemCallsLog.get("contacts");
            }
            SimpleDateFormat sfdDate = new SimpleDateFormat("MM-dd");
            Calendar c = Calendar.getInstance();
    		Date date = c.getTime();
    		String strToday = sfdDate.format(date);
    		c.add(Calendar.DATE, -1);
    		date = c.getTime();
    		String strYesterday = sfdDate.format(date);
    		c.add(Calendar.DATE, -1);
    		date = c.getTime();
    		String strBeforeYesterday = sfdDate.format(date);
    		
    		if (itemDate.equals(strToday)) {
    			itemDate = "今天";
    		}
    		else if (itemDate.equals(strYesterday)) {
    			itemDate = "昨天";
    		}
    		else if (itemDate.equals(strBeforeYesterday)) {
    			itemDate = "前天";
    		} 
    		List<HashMap<String, Object>> listCellLog = m_mapListCall.get(itemDate);
			SimpleAdapter adapterCell = m_mapAdapterCell.get(itemDate);

			if (bContact) {
        		if (adapterCell == null && listCellLog == null) {
        			listCellLog = new ArrayList<HashMap<String, Object>>();
        			// This mapping also sends "number" to tvAppointment; the binder returns false
        			// there, so the number is written by default, and the later rlCell binding
        			// replaces it with the appointment label for these matched rows.
        			SimpleAdapter mapAdapterCall = new SimpleAdapter(this, listCellLog, R.layout.call_log, 
                        new String[]{"callDate", "name", "status", "time", "status", "number", "number", "number"},
                        new int[]{
                        	R.id.tvCallDate,
                        	R.id.tvName, 
                        	R.id.tvNumber,
                        	R.id.tvTime,
                        	R.id.ivType,
                        	R.id.tvAppointment,
                        	R.id.tvNumber,
                        	R.id.rlCell});
        			mapAdapterCall.setViewBinder(m_viewBinder);
        			m_mapListCall.put(itemDate, listCellLog);
	    			m_mapAdapterCell.put(itemDate, mapAdapterCall);
	    			m_mapIndex.put(index++, itemDate);
	    			m_categoryAdapterCustomer.addCategory(itemDate, mapAdapterCall);
    			}
            	m_mapIndex.put(index++, itemDate);
            	listCellLog.add(itemCallsLog);
			}
        }
        if (m_categoryAdapterCustomer.isEmpty()) {
			m_vinfo.setVisibility(View.VISIBLE);
			m_tvInfo.setText("没有与通话记录匹配的顾客");
    	}
		else
			m_vinfo.setVisibility(View.GONE);
        m_lvCall.setAdapter(m_categoryAdapterCustomer);
    }
    
	/**
	 * The log is re-read on every start. The list is rebuilt only when the current user ID differs
	 * from the one remembered; the customer matches of the previous user are dropped first.
	 */
	protected void onStart() 
	{
		super.onStart();

		m_listCall.clear();
		getCallsLog();
		String strUserId = m_app.g_user.m_strUserID;
		if (m_strUserId != strUserId) {
			m_strUserId = strUserId;
			m_mapCuotomerInfo.clear();
			m_mapCuotomer.clear();
			m_listCustomer.clear();
			// The rebuild follows the filter checkbox, so the visible mode is kept.
			if (m_cbFilter.isChecked()) {
				onSelectCustomer();
			} else {
				installCallLog();
				if (m_listCall.size() > 0) {
					if (m_vinfo.getVisibility() == View.VISIBLE) {
						m_vinfo.setVisibility(View.GONE);
					}
				} else {
					m_vinfo.setVisibility(View.VISIBLE);
					m_tvInfo.setText("该设备还没有通话记录");
				}
			}
		}
	}

	/**
	 * Re-reads the log and rebuilds only when the newest row's _ID differs from m_nCallId, as
	 * after a new call; an empty log leaves the current sections in place.
	 */
	protected void onResume() 
	{
		super.onResume();

		m_listCall.clear();
		getCallsLog();
		if (m_listCall.size() != 0) {
			int nCallId = (Integer) (m_listCall.get(0).get("contacts"));
			if (nCallId != m_nCallId) {
				m_nCallId = nCallId;
				if (m_cbFilter.isChecked()) {
					onSelectCustomer();
				} else {
					installCallLog();
					if (m_listCall.size() > 0) {
						if (m_vinfo.getVisibility() == View.VISIBLE) {
							m_vinfo.setVisibility(View.GONE);
						}
					} else {
						m_vinfo.setVisibility(View.VISIBLE);
						m_tvInfo.setText("该设备还没有通话记录");
					}
				}
			}
		}
	}

	/**
	 * After a customer is registered from an unknown call, the appointment page opens for the new
	 * customer ID in mode 20, as the appointment button does.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == RESULT_REGISTER && resultCode == RESULT_OK && data != null) {// 注册顾客
			String strUserId = data.getExtras().getString("userid");
			
			Intent intent = new Intent();
			Bundle b = new Bundle();
			b.putString("customerId", strUserId);
			b.putInt("mode", 20);
			intent.putExtras(b);
			intent.setClass(this, AppointmentInfoActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Category adapter whose section headers are plain text views from view_category_title, reused
	 * when the list supplies a convertView.
	 */
	class CallsLogCategoryAdapter extends MyCategoryAdapter 
    {
    	@SuppressLint("InflateParams")
		protected View getTitleView(String title, int index, View convertView, ViewGroup parent) 
    	{
    		TextView tv;
  
    		if (convertView == null) {
    			tv = (TextView) getLayoutInflater().inflate(R.layout.view_category_title, null);
    		} else {
    			tv = (TextView) convertView;
    		}
  
    		tv.setText(title);
    		return tv;
    	}
    }
    
    /**
     * Maps a tapped flat position to a section and row, then acts by mode. Call mode asks to dial,
     * appointment mode returns the number and cached name, and customer mode returns the shortened
     * number, the name and whether it belongs to a customer.
     */
    class CallLogOnItemListener implements AdapterView.OnItemClickListener 
    {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) 
		{
		    int nPass = 0;
			int nClass = 0;
			// The flat position is shifted down by one before mapping. nPass is the slot of the
			// section's first row. Example with sections of 3 and 2 rows: raw position 6 becomes
			// 5, the first section spans up to 4, and the second section's rows start at slot 5,
			// so row 0 of the second section is chosen.
			position -= 1;
			for (int i = 0; i < m_mapListCall.size(); i++) {
				String indexDate = m_mapIndex.get(nPass++);
				List<HashMap<String, Object>> listItem = m_mapListCall.get(indexDate);
					
				int positionClassMax = nPass + listItem.size();
				// Taps on position 0 or on a slot equal to positionClassMax land on a section
				// header and are ignored.
				if (position == 0 || positionClassMax == position) {
					return;
				} else if (position < positionClassMax) {
					HashMap<String, Object> callInfo = listItem.get(position - nPass);
					if (callInfo != null) {
						final String strMobile = (String) callInfo.get("number");
						String strName = (String) callInfo.get("name");
						if (m_nMode == MODE_CALL) {
							DialogInterface.OnClickListener onOKlistener = new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									Intent intent = new Intent(
											Intent.ACTION_CALL, Uri
													.parse("tel:" + strMobile));
									startActivity(intent);
								}
							};
							// Dialling starts only after the user confirms in the dialog.
							showAlertDialog("拨打电话", "要拨打" + strMobile + "号码吗？",
									s_activityCur.m_handler, onOKlistener, null);
						} else if (MODE_APPO == m_nMode) {
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							bundle.putString("number", strMobile);
							bundle.putString("name", strName);
							intent.putExtras(bundle);
							setResult(RESULT_OK, intent);
							finish();
						} else if (MODE_CUSTOMER == m_nMode) {
                            Intent intent = new Intent();
							Bundle bundle = new Bundle();
                            boolean bCustomer = false;
                            String mobile = strMobile.length() > 11
                                    ? strMobile.substring(strMobile.length() - 11, strMobile.length()) : strMobile;
                            
                            // Until a clinic's customers have loaded, a tap in customer mode does
                            // nothing.
                            if (m_bGetCustomerInfo) {
    							String strCustomerID = m_mapCuotomerInfo.get(mobile);
    							if (strCustomerID != null) {
    								bCustomer = true;
    								Customer customer = m_app.g_user.getCustomer(strCustomerID);
    								HashMap<String, String> mapInfo = customer.m_mapInfo;
    								// A non-empty customer name replaces the call log's cached
    								// name in the result.
    								if (mapInfo.get("name") != null && mapInfo.get("name").length() > 0) {
    									strName = mapInfo.get("name");
    								}
    								bundle.putString("customerid", strCustomerID);
    							}
    							bundle.putBoolean("isCustomer", bCustomer);
    							bundle.putString("number", mobile);
    							bundle.putString("name", strName);
    							intent.putExtras(bundle);
    							setResult(RESULT_OK, intent);
    							finish();
						    }
                        }
					}
					break;
				} else {
					// Skips past this section's rows; the next loop pass reads the following
					// section's header slot.
					nPass += listItem.size();
					nClass++;
				}
			}
		}
	}
}
