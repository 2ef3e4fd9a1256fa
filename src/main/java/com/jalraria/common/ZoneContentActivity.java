/*
 * Shows one zone's blog feed in a pull-to-refresh, load-more list and keeps it in step with server
 * replies. Blog records arrive page by page through getBlogOnListener and merge into
 * m_mapBlogInfo, keyed by blog id. updateBlogList then rebuilds the adapter's row list m_listBlog
 * from that map, adds display fields and sorts it. Row clicks open the blog URL, avatar clicks
 * open a profile chosen by role, and a long click deletes a blog from the zone after the user
 * confirms. The zone object must exist before refresh, load or delete can use it.
 */
package com.jalraria.common;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.jalraria.base.WebBrowserActivity;
import com.jalraria.doctor.R;
import com.jalraria.object.Blog;
import com.jalraria.object.FSUser;
import com.jalraria.object.Zone;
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

public class ZoneContentActivity extends MyActivity {
	
	/**
	 * Application object; its g_user session authorises blog deletion.
	 */
	private FSApplication m_app = null;
	
	private MyListView m_lvBlog = null;
	
	/**
	 * Reads m_listBlog, so every change to that list is followed by notifyDataSetChanged.
	 */
	private SimpleAdapter m_adapterBlog = null;

	/**
	 * Adapter rows in display order, rebuilt by updateBlogList; row i is list position i + 1
	 * because position 0 is the header.
	 */
	private List<HashMap<String, String>> m_listBlog = new ArrayList<HashMap<String, String>>();
	/**
	 * Merged blog data across all loaded pages, keyed by blog id, so a page that is fetched again
	 * replaces entries rather than adding duplicates.
	 */
	private HashMap<String, HashMap<String, String>> m_mapBlogInfo = new HashMap<String, HashMap<String, String>>();
	
	/**
	 * Stays null unless the launching intent carries a "zoneid" extra.
	 */
	private Zone m_zone = null;
	
	/**
	 * Last page requested by load-more, starting at page 1, which onCreate fetches.
	 */
	private int m_nBlogPage = 1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zone_content);

        m_app = (FSApplication)getApplication();
        
        m_vBack = findViewById(R.id.back);
    	m_tvTitle = (TextView)findViewById(R.id.title);
    	m_btnOperator = (Button)findViewById(R.id.buttonOperator);
        
    	m_lvBlog = (MyListView)findViewById(R.id.lvBlog);
    	
    	m_vBack.setVisibility(View.VISIBLE);
        m_vBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ZoneContentActivity.this.finish();
			}
        });
        m_tvTitle.setText("圈子");
        
        m_btnOperator.setText("  详情  ");
        m_btnOperator.setVisibility(View.VISIBLE);
        m_btnOperator.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Does nothing until a zone id was supplied; mode 0 is passed to the details
				// screen.
				if (m_zone != null) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putInt("mode", 0);
					bundle.putString("zoneid", m_zone.m_strZoneID);
					intent.putExtras(bundle);
					intent.setClass(ZoneContentActivity.this, ZoneInfoActivity.class);
					ZoneContentActivity.this.startActivity(intent);
				}
			}
        });
    
        // Binds the two image columns through MyUtil.showPicture with a fallback drawable.
        // Returning true for vBlog keeps SimpleAdapter from binding the url value into that view,
        // and any other view falls back to default binding.
        SimpleAdapter.ViewBinder viewBinder = new SimpleAdapter.ViewBinder() {
			public boolean setViewValue(View view, Object data, String textRepresentation) {
				boolean bResult = false;
				
				if (view.getId() == R.id.ivUserPicture) {
					MyUtil.showPicture((MyImageView)view, (String)data, R.drawable.icon_user);
					
					view.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {

							// The avatar's own click handler does not receive a row index, so the
							// row is found from the avatar's window position relative to the list.
							int x,y, left[], top[];
								
							left = new int[2]; 
							top = new int[2]; 

							v.getLocationInWindow(top);
							m_lvBlog.getLocationInWindow(left);
								
							// Example: avatar at window (40, 520) and list at (0, 100) give the
							// point (40, 420) inside the list.
							x = top[0] - left[0];
							y = top[1] - left[1];

							int position = m_lvBlog.pointToPosition(x, y);
							// Position 0 is the header, so a valid row maps to m_listBlog index
							// position - 1.
							if (position > 0 && position <= m_listBlog.size()) {
								HashMap<String, String> blogInfo = m_listBlog.get(position - 1);
								if (blogInfo != null) {
									String strUserID = blogInfo.get("userid");
									String strRole = blogInfo.get("role");
									// Role arrives later through updateUserItem, so a tap before
									// the profile loads is ignored.
									if (strRole == null) {
										return;
									}
									
									int nRole = Integer.valueOf(strRole);
									
									Intent intent = new Intent();
									Bundle bundle = new Bundle();
									
									// Role 2 opens the clinic screen, 3 the doctor screen and 4
									// the customer screen; any other role opens nothing.
									if (nRole == 2) {
										bundle.putString("userid", strUserID);
										intent.setClass(ZoneContentActivity.this, ClinicInfoActivity.class);
									} else if (nRole == 3) {
										bundle.putString("userid", strUserID);
										intent.setClass(ZoneContentActivity.this, DoctorInfoActivity.class);
									} else if (nRole == 4) {
										bundle.putString("userid", strUserID);
										intent.setClass(ZoneContentActivity.this, CustomerInfoActivity.class);
									} else {
										return;
									}
									
									intent.putExtras(bundle);
									ZoneContentActivity.this.startActivity(intent);
								}
							}
						}
					});
	                
	                bResult = true;
	    		} else if (view.getId() == R.id.ivBlogPicture) {
	    			MyUtil.showPicture((MyImageView)view, (String)data, R.drawable.icon_picture);
	    			
	                bResult = true;
	    		} else if (view.getId() == R.id.vBlog) {
	    			bResult = true;
	    		}
	    		
				return bResult;
			}
		};
        
        m_adapterBlog = new MySimpleAdapter(
        	this, 
        	m_listBlog,
        	R.layout.cell_zone_blog,
    		new String[] {"userpicture", "username", "bloginfo", "blogpicture", "title", "url", "blogdate"},
    		new int[] {R.id.ivUserPicture, R.id.tvUserName, R.id.tvBlogInfo, R.id.ivBlogPicture, R.id.tvBlogTitle, R.id.vBlog, R.id.tvBlogDate},
    		viewBinder
    	);
    	m_lvBlog.setAdapter(m_adapterBlog);
    	m_lvBlog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    			// position 0 is the list header
    			if (position <= 0 || position > m_listBlog.size()) {
    				return;
    			}
    			HashMap<String, String> blogInfo = m_listBlog.get(position - 1);
				if (blogInfo != null) {
					Intent intent = new Intent();
					Bundle bundle;
					
					bundle = new Bundle();
					bundle.putString("title", blogInfo.get("title"));
					bundle.putString("url", blogInfo.get("url"));
					
					intent.putExtras(bundle);
					intent.setClass(ZoneContentActivity.this, WebBrowserActivity.class);
					ZoneContentActivity.this.startActivity(intent);
				}
    		}
    	}
    	);
    	
    	m_lvBlog.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
    		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
    			// Uses the same header offset as the row click.
    			if (position > 0 && position <= m_listBlog.size()) {
    				HashMap<String, String> blogInfo = m_listBlog.get(position - 1);
					if (blogInfo != null) {
						final String strBlogID = blogInfo.get("blogid");
						
						AlertDialog.Builder dialog = new AlertDialog.Builder(ZoneContentActivity.this);
						dialog.setTitle("提示");
						dialog.setMessage(String.format("您确认要从圈子中删除\"%1$s\"的博客吗?", blogInfo.get("title")));
						dialog.setNegativeButton("取消", null);        		
						dialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// On code 1 the blog is dropped from the merged map and the list
								// is rebuilt; any other code or a null result leaves the list
								// unchanged.
								m_zone.delBlog(m_app.g_user.m_strSession, strBlogID, new MyUtil.onListener() {
	        						public void onResult(Object objResult) {
	        							if (objResult != null) {
	        								JSONObject jsonResult = (JSONObject)objResult;
	        								
	        								try {
	        									int code = jsonResult.getInt("code");
	        									if (1 == code) {
	        										m_mapBlogInfo.remove(strBlogID);
	        										updateBlogList();
	        									}
	        								} catch (JSONException e) {
	        									e.printStackTrace();
	        								}
	        							}
	        						}
								});
							}
						});
						dialog.show();
					}
	    		}

    			// Consumes every long press, so the ordinary item click does not fire as well.
    			return true;
    		}
    	}
    	);
    	
    	m_lvBlog.setOnRefreshListener(new MyListView.OnRefreshListener() {
    		public void onRefresh() {
    			// Requests page 1 again; the reply merges into the existing map instead of
    			// clearing it.
    			m_zone.getBlog(1, new getBlogOnListener());

    			// The empty background task only delays onRefreshComplete to its onPostExecute on
    			// the main thread, so the indicator closes without waiting for the blog reply.
    			if (m_lvBlog.getFirstVisiblePosition() == 0) {
    				new AsyncTask<Void, Void, Void>() {
    					protected Void doInBackground(Void... params) {
    						return null;
    					}

    					protected void onPostExecute(Void result) {
    						m_lvBlog.onRefreshComplete();
    					};
    				}.execute();
    			}
    		};
    	});
    	
    	m_lvBlog.setOnLoadListener(new MyListView.OnLoadListener() {
    		public void onLoad() {
    			m_nBlogPage++;
    			m_zone.getBlog(m_nBlogPage, new getBlogOnListener());

    			int last = m_lvBlog.getLastVisiblePosition();
    			// The list holds one header row plus m_listBlog.size() data rows, so with 10 blogs
    			// any last visible position up to 11 ends the loading state.
    			if (last <= m_listBlog.size() + 1) {
    				new AsyncTask<Void, Void, Void>() {
    					protected Void doInBackground(Void... params) {
    						return null;
    					}

    					protected void onPostExecute(Void result) {
    						m_lvBlog.onLoadComplete();
    					};
    				}.execute();
    			}
    		};
    	});
    	
    	Bundle bundle = getIntent().getExtras();
    	if (bundle != null) {
    		String strZoneID = bundle.getString("zoneid");
    		if (strZoneID != null) {
    			// The zone's info and its first blog page are both requested here, so title and
    			// list fill in asynchronously.
    			m_zone = new Zone(m_app, strZoneID);
    			
    			m_zone.getInfo(new getZoneOnListener());
    			m_zone.getBlog(1, new getBlogOnListener());
    		}
    	}
    }
	
	/**
	 * Rebuilds the display list from m_mapBlogInfo, adds the derived fields to every row, sorts by
	 * updatetime and redraws.
	 */
	private void updateBlogList() {
		MyUtil.map2List(m_mapBlogInfo, m_listBlog);

		for (int i = 0; i < m_listBlog.size(); i++) {
			HashMap<String, String> mapBlog = m_listBlog.get(i);
			
			// Sends a user-info request for every row on each rebuild; the name first shows as the
			// user id until that reply arrives.
			updateUserItem(mapBlog, mapBlog.get("userid"), 0);
			
        	mapBlog.put("blogdate", MyUtil.getDateInfo(mapBlog.get("updatetime")));
        	
        	boolean bContent = false;
        	
			try {
				String strContent = mapBlog.get("content");
				// Content is a JSON array; any element marks the blog as having content, and the
				// first element with a "picture" key gives the row image.
				if (strContent != null && strContent.length() > 0) {
					
					JSONArray jsonContent = new JSONArray(strContent);
					for (int j = 0; j < jsonContent.length(); j++) {
						bContent = true;
						
						JSONObject jsonContentItem = jsonContent.getJSONObject(j);
						if (jsonContentItem.has("picture")) {
							String strPicture = jsonContentItem.getString("picture");
							if (strPicture != null) {
								mapBlog.put("blogpicture", strPicture);
								break;
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			// Only blogs without content get the shared-link label, and content blogs get an empty
			// label.
			if (bContent == false) {
				mapBlog.put("bloginfo", "分享的链接");
			} else {
				mapBlog.put("bloginfo", "");
			}

		}
		
		MyUtil.sortList(m_listBlog, "updatetime", 1);
		
		m_adapterBlog.notifyDataSetChanged();
	}
    
    /**
     * Fills one row from a single blog's fetched info: title and url only when present, date
     * always, first picture from the content array, and a label that depends on whether the
     * content array has any element.
     */
    void updateBlogItem(final HashMap<String, String> item, Blog blog) {
    	blog.getInfo(new MyUtil.onListener() {
			public void onResult(Object objResult) {
				if (objResult != null) {
					HashMap<String, String> blogInfo = (HashMap<String, String>)objResult;
					
					if (blogInfo.get("title") != null) {
						item.put("title", blogInfo.get("title"));
	    			}
	    			if (blogInfo.get("url") != null) {
	    				item.put("url", blogInfo.get("url"));
	    			}
	    			item.put("blogdate", MyUtil.getDateInfo(blogInfo.get("updatetime")));
	    			
	    			boolean bHasContent = false;
	    			
	    			try {
						String strContent = blogInfo.get("content");
						if (strContent != null) {
	    					JSONArray jsonContent = new JSONArray(strContent);
	    					for (int j = 0; j < jsonContent.length(); j++) {
	    						bHasContent = true;
	    						
	    						JSONObject jsonContentItem = jsonContent.getJSONObject(j);
	    						if (jsonContentItem.has("picture")) {
	    							String strPicture = jsonContentItem.getString("picture");
	    							if (strPicture != null) {
	    								item.put("blogpicture", strPicture);
	    								break;
	    							}
	    						}
	    					}
	    				}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					if (bHasContent) {
						item.put("bloginfo", "原创博客");
					} else {
						item.put("bloginfo", "转载的链接");
					}
					
    				m_adapterBlog.notifyDataSetChanged();
    			}
			}
		});
    }
    
    /**
     * Writes the user id as a placeholder name at once. The reply replaces it only when the name
     * is non-empty, and it sets picture and role, which the avatar click needs.
     */
    void updateUserItem(final HashMap<String, String> item, String strUserID, int role) {
    	item.put("username", strUserID);
    	FSUser user = new FSUser(m_app, strUserID);
		user.getInfo(role, new MyUtil.onListener() {
			public void onResult(Object objResult) {
				if (objResult != null) {
					HashMap<String, String> userInfo = (HashMap<String, String>)objResult;
					
					String strName = userInfo.get("name");
					if (strName != null && strName.length() > 0) {
						item.put("username", strName);
	    			}
					item.put("userpicture", userInfo.get("picture"));
	    			item.put("role", userInfo.get("role"));
	                
					m_adapterBlog.notifyDataSetChanged();
    			}
			}
		});
    }
	
	/**
	 * Merges one page of blogs. An entry with datastatus 0 is removed from the map, any other
	 * status is stored, and an entry without a status is skipped. The list is then rebuilt.
	 */
	class getBlogOnListener implements MyUtil.onListener {
		public void onResult(Object objResult) {
			if (objResult != null) {
    			HashMap<String, Blog> mapBlog = (HashMap<String, Blog>)objResult;
    			
    			Iterator<String> iterBlog = mapBlog.keySet().iterator();
				while (iterBlog.hasNext()) {
					String strBlogID = iterBlog.next();
					
					Blog blog = mapBlog.get(strBlogID);
					HashMap<String, String> mapBlogInfo = blog.m_mapInfo;
					
					String strDataStatus = mapBlogInfo.get("datastatus");
					
					if (strDataStatus != null && strBlogID != null) {
						
						int nDataStatus = Integer.valueOf(strDataStatus);
						if (nDataStatus == 0) {
							m_mapBlogInfo.remove(strBlogID);
						} else {
							m_mapBlogInfo.put(strBlogID, mapBlogInfo);
						}
					}
				}
				
				updateBlogList();
    		}
		}
	}
	
	/**
	 * Replaces the placeholder title with the zone's name once the zone info arrives.
	 */
	class getZoneOnListener implements MyUtil.onListener {
		public void onResult(Object objResult) {
			if (objResult != null) {
				HashMap<String, String> mapZoneInfo = (HashMap<String, String>)objResult;
				
				m_tvTitle.setText(mapZoneInfo.get("name"));
    		}
		}
	}
}
