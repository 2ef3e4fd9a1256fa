/*
 * Lets the user pick a customer and hands the choice back to the calling screen as an activity
 * result, building on the customer list, search box and info views it inherits. List rows come
 * from one of two sources. The inherited categorised lists give each category a header row
 * followed by its customers. Server search results are held in m_listSearch. The adapter, the item
 * listener and m_bSearch decide which source a clicked position refers to. Tapping a row finishes
 * with the customer's details, tapping a row's picture opens that customer's info screen, and a
 * customer registered from the register button is passed straight back through onActivityResult.
 */
package com.jalraria.doctor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.jalraria.common.CustomerInfoActivity;
import com.jalraria.common.FSApplication;
import com.jalraria.common.RegisterCustomerActivity;
import com.quaretor.base.MyImageView;
import com.quaretor.base.MySimpleAdapter;
import com.quaretor.base.MyUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerSelectActivity extends CustomerActivity {
	private FSApplication m_app = null;
	/**
	 * Set true only when a search response with code 1 has refilled m_listSearch; the picture
	 * click handler reads it to choose how to map a row position, and the cancel button clears it.
	 */
	private boolean m_bSearch = false;
	
	protected SimpleAdapter m_adapterSearch = null;
	/**
	 * One map per search record, holding every record field as a string; it backs m_adapterSearch,
	 * so it is cleared and refilled in place rather than replaced.
	 */
	protected List<HashMap<String, String>> m_listSearch = new ArrayList<HashMap<String, String>>();
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		m_app = (FSApplication) getApplication();
		m_vRegister.setVisibility(View.VISIBLE);
		// Uses request code 1 so that onActivityResult can return the newly registered customer to
		// this screen's caller.
		m_vRegister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				Bundle b = new Bundle();
				b.putInt("role", 4);
			    b.putInt("mode", 40);
				i.putExtras(b);
				i.setClass(CustomerSelectActivity.this, RegisterCustomerActivity.class);
			    startActivityForResult(i, 1);
			}
		});
		
		// Uses the same row layout as the category list, with m_viewBinder handling the picture
		// and date columns.
		m_adapterSearch = new MySimpleAdapter(this, m_listSearch, R.layout.cell_customer,
				new String[] { "name", "picture", "recentinfo", "recentdate" },
				new int[] { R.id.tvCustomerName, R.id.ivCustomerPicture,
							R.id.tvRecentInfo, R.id.tvRecentDate },
				m_viewBinder);
		
		m_lvCustomer.setOnItemClickListener(new CustomerOnItemListener());
		
		// Returns to the category view by reinstalling the category adapter and its listener
		// before reloading the clinic's customers, so positions again refer to the categorised
		// lists; the no-customer message is shown only when the inherited list is empty.
		m_btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m_etSearch.setText("");
				m_btnCancel.setVisibility(View.GONE);
				if (!m_bHasCustomer) {
					m_vInfo.setVisibility(View.VISIBLE);
					m_tvInfo.setVisibility(View.VISIBLE);
					m_tvInfo.setText("您还没有顾客！");
				} else {
					m_vInfo.setVisibility(View.GONE);
				}
				m_bSearch = false;
				m_lvCustomer.setAdapter(m_categoryAdapter);
				m_lvCustomer.setOnItemClickListener(new CustomerOnItemListener());
				installClinicCustomer();
			}
		});	
	}
	

	private SimpleAdapter.ViewBinder m_viewBinder = new SimpleAdapter.ViewBinder() {
		@Override
		public boolean setViewValue(View view, Object data, String textRepresentation) {
			boolean bReturn = false;
			// Returning false for any other view leaves SimpleAdapter's default text binding in
			// place; the picture is bound here only when the view really is a MyImageView.
			if (view.getId() == R.id.ivCustomerPicture)  {
				if (view.getClass() == MyImageView.class) {
					MyImageView picture = (MyImageView) view;
					picture.setCircle(true, MyUtil.dip2px(m_app, 48),
							MyUtil.dip2px(m_app, 48));
					picture.m_nCacheWidth = MyUtil.dip2px(m_app, 48);
					picture.m_nCacheHeight = MyUtil.dip2px(m_app, 48);
					String path = (String) data;
					MyUtil.showPicture(picture, path, R.drawable.icon_customer);
					try {
						view.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Map the clicked picture to its list row, skipping the list header
								int[] locationList = new int[2];
								int[] locationView = new int[2];
								v.getLocationInWindow(locationView);
								m_lvCustomer.getLocationInWindow(locationList);
								// pointToPosition gives the adapter position under the picture's
								// top-left corner, relative to the list; subtracting one drops the
								// list header, and a miss (INVALID_POSITION, -1) becomes -2 and
								// fails the check below.
								int position = m_lvCustomer.pointToPosition(locationView[0] - locationList[0],
										locationView[1] - locationList[1]) - 1;
								if (position >= 0) {
									if (!m_bSearch) {
										int nPass = 0;
										int nClass = 0;
										// Walks the categories like the item listener, e.g. with
										// categories of 2 and 3 customers, position 5 passes the
										// first (nPass becomes 3), then nPass 4 in the second
										// gives index 1.
										for (int i = 0; i < m_listCustomers.length; i++) {
											nPass++;
											List<HashMap<String, String>> listItem = m_listCustomers[i];
											// As in the item listener, position here already
											// excludes the list header row, so the bound is the
											// same.
											int positionClassMax = nPass + listItem.size();
											if (position == 0 || positionClassMax == position)
												break;
											
											if (position >= positionClassMax) {
												nPass += listItem.size();
												nClass++;
												continue;
											}
											position -= nPass;
											HashMap<String, String> customerInfo = new HashMap<String, String>();
											if (position < listItem.size())
												customerInfo = listItem.get(position);
											
											if (customerInfo != null) {
												Intent intent = new Intent();
												Bundle b = new Bundle();
												// Opens the details screen rather than returning a
												// selection; userid is added only when the row has
												// one.
												b.putInt("mode", 3);
												String strUserid = customerInfo.get("userid");
												if (strUserid != null)
													b.putString("userid", strUserid);
												intent.putExtras(b);
												intent.setClass(CustomerSelectActivity.this, CustomerInfoActivity.class);
												startActivity(intent);
											}
											break;
										}
									} else {
										// In search mode rows map one-to-one onto m_listSearch, so
										// the header-adjusted position is the index itself.
										if (position >= 0 && position < m_listSearch.size()) {
											HashMap<String, String> customerInfo = m_listSearch.get(position);
											if (customerInfo != null) {
												Intent intent = new Intent();
												Bundle b = new Bundle();
												b.putInt("mode", 3);
												String strUserid = customerInfo.get("userid");
												if (strUserid != null)
													b.putString("userid", strUserid);
												intent.putExtras(b);
												intent.setClass(CustomerSelectActivity.this, CustomerInfoActivity.class);
												startActivity(intent);
											}
										}
									}
								}
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					bReturn = true;
				}
			} else if (view.getId() == R.id.tvRecentDate)  {
				// Recent dates arrive as raw strings and are shown in the form MyUtil.getDateInfo
				// returns.
				TextView tvTime = (TextView) view;
				String strTime = (String) data;
				tvTime.setText(MyUtil.getDateInfo(strTime));
				bReturn = true;
			}
			return bReturn;
		}
	};
	
    void onSearchServer(final int role, String strKey, int page) {
    	// An empty key leaves the current list, adapter and listener untouched.
    	if (strKey.length() == 0) {
    		return;
		}
    	// The list switches to the search adapter before the request returns, so until a
    	// successful response it shows what m_listSearch held from the previous search.
    	m_lvCustomer.setAdapter(m_adapterSearch);
    	m_lvCustomer.setOnItemClickListener(new CustomerSearchOnItemListener());
    	m_app.g_FSWebService.userSearch(role, strKey, page, new MyUtil.onListener() {
			@Override
			public void onResult(Object objResult) {
				try {
					JSONObject jsonResult =(JSONObject) objResult;
					if (jsonResult != null) {
						int code = jsonResult.getInt("code");
						// Only code 1 counts as success; any other code or a null result leaves
						// m_listSearch and m_bSearch as they were.
						if (1 == code) {
							m_bSearch = true;
							// Cleared first so each response replaces, rather than appends to, the
							// earlier results.
							m_listSearch.clear();
							JSONArray jsonRecords = jsonResult.getJSONObject("data").getJSONArray("records");
							for (int i = 0; i < jsonRecords.length(); i++) {
								JSONObject jsonRecord = jsonRecords.getJSONObject(i);
								HashMap<String, String> mapResult = new HashMap<String, String>();
				            	Iterator<?> it = jsonRecord.keys();
				                while(it.hasNext()) {
				        			String name = it.next().toString();
				        			// getString turns each field into text, so numeric fields are
				        			// stored as strings for the adapter.
				        			String value = jsonRecord.getString(name);
				        			mapResult.put(name, value); 
				        		}
				                String strName = mapResult.get("name");
				                // A record with a missing or empty name shows its userid in the
				                // name column instead.
				                if (strName == null || strName.length() == 0) {
				                	mapResult.put("name", mapResult.get("userid"));
				                }
				                m_listSearch.add(mapResult);
							}
							m_adapterSearch.notifyDataSetChanged();
							
							if (jsonRecords.length() == 0) {
								m_vInfo.setVisibility(View.VISIBLE);
								m_tvInfo.setText("找不到该顾客！");
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
        });
    };
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any exception, such as a result Intent without extras, is only printed and the screen
		// stays open.
		try {
			// Request 0 returns only the userid as customerid, while request 1 (registration from
			// the register button) also passes customername and clinicid; both finish with
			// RESULT_OK, and cancelled or empty results keep this screen open.
			if (requestCode == 0 && resultCode == RESULT_OK
					&& null != data) {
				String strUserID = data.getExtras().getString("userid");

				Intent i = new Intent();
				Bundle b = new Bundle();
			    b.putString("customerid", strUserID);
				i.putExtras(b);		
				
				setResult(RESULT_OK, i);  
				finish();
			} else if (requestCode == 1 && resultCode == RESULT_OK
					&& null != data) {
				Bundle bundle = data.getExtras();
				String strUserID = bundle.getString("userid");
				String strName = bundle.getString("customername");
				String StrClinicID = bundle.getString("clinicid");

				Intent i = new Intent();
				Bundle b = new Bundle();
			    b.putString("customerid", strUserID);
			    b.putString("customername", strName);
			    b.putString("clinicid", StrClinicID);
				i.putExtras(b);		
				
				setResult(RESULT_OK, i);  
				finish();
			}
        }
        catch(Exception e) {
        	e.printStackTrace();
        }
	}
	

	/**
	 * Maps a category-list click back to a customer and returns its customerid, name and clinicid
	 * to the caller.
	 */
	class CustomerOnItemListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			int nPass = 0;
			int nClass = 0;
			// Drops the list header row, so position 0 is the first category's header.
			position--;		
			// Each category takes one header row (the nPass++) followed by its customers; nPass
			// becomes the row of the category's first customer and positionClassMax the next
			// header. E.g. with categories of 2 and 3, rows are header 0, customers 1-2, header 3,
			// customers 4-6: position 3 stops on a header, position 5 gives nPass 4 and index 1.
			for (int i = 0; i < m_listCustomers.length; i++) {
				nPass++;
				List<HashMap<String, String>> listItem = m_listCustomers[i];
				int positionClassMax = nPass + listItem.size();
				// Header rows select nothing.
				if (position == 0 || positionClassMax == position)
					break;
				
				if (position >= positionClassMax) {
					nPass += listItem.size();
					nClass++;
					continue;
				}
				HashMap<String, String> customerInfo = listItem.get(position - nPass);
				if (customerInfo != null) {
					Intent intent = new Intent();
					Bundle b = new Bundle();
				    b.putString("customerid", customerInfo.get("customerid"));
				    b.putString("customername", customerInfo.get("name"));
				    b.putString("clinicid", customerInfo.get("clinicid"));
					intent.putExtras(b);		
					
					setResult(RESULT_OK, intent);  
					finish();
				}
				break;
			}
		}
	}
	
	/**
	 * Search rows return the record's userid as customerid, and no clinicid.
	 */
	class CustomerSearchOnItemListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
			// Subtracting one skips the list header so the position indexes m_listSearch directly.
			HashMap<String, String> customerInfo = m_listSearch.get(position - 1);
			if (customerInfo != null) {
				Intent i = new Intent();
				Bundle b = new Bundle();
			    b.putString("customerid", customerInfo.get("userid"));
			    b.putString("customername", customerInfo.get("name"));
				i.putExtras(b);		
				
				setResult(RESULT_OK, i);  
				finish();
			}
		}
	}
}
