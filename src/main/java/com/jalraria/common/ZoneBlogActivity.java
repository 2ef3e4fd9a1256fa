/*
 * Shows a merged, newest-first feed of blog posts from every zone held by the current user, with
 * pull-to-refresh and load-more paging. On start the zone map comes from the user object; if it is
 * empty, a default zone set is requested first and getZoneOnListener then starts the page-1 fetch.
 * Each zone's blog page arrives in getBlogOnListener, which merges the posts into m_mapBlogInfo
 * keyed by blog ID. updateBlogList then rebuilds the adapter's list from that map, fills in
 * display fields and sorts it. Taps open a poster's profile by role, or the post URL in a web
 * browser, and writing a post asks for login first.
 */
package com.jalraria.common;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ProgressBar;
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

public class ZoneBlogActivity extends MyActivity 
{
	/**
	 * Request code for the login screen; onActivityResult uses it to recognise a login that should
	 * continue to m_intentNext.
	 */
	private static final int LOGIN_REQUEST = 0;
	
	private FSApplication m_app = null;
	
	private MyListView m_lvZone;
	private Button m_btnWriteBlog;
	private ProgressBar m_pbLoad;
	
	private MyImageView m_ivHostPicture;
	
    /**
     * Binds each row of m_listBlog to cell_zone_blog; every notifyDataSetChanged call redraws from
     * that list.
     */
    private SimpleAdapter m_adapterZoneBlog = null;	
	/**
	 * The adapter's backing list, rebuilt from m_mapBlogInfo in updateBlogList and indexed by list
	 * position minus one in the click handlers.
	 */
	private List<HashMap<String, String>> m_listBlog = new ArrayList<HashMap<String, String>>();
	/**
	 * Blog ID to info map holding every post merged so far across zones and pages, so a post
	 * returned twice replaces its own entry.
	 */
	private HashMap<String, HashMap<String, String>> m_mapBlogInfo = new HashMap<String, HashMap<String, String>>();
	
	/**
	 * Zone name to Zone map; it is replaced by the result of a default-zone request when the
	 * user's map is empty.
	 */
	private HashMap<String, Zone> m_mapZone = null;
	
	//记录离开后，到下一个界面的跳转信息
	private Intent m_intentNext = new Intent();

	//记录查询的博客页码
	private int m_nBlogPage = 1;
    
	public void onCreate(Bundle savedInstanceState) 
	{
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_zone_blog);

	    m_app = (FSApplication)getApplication();

        m_vBack = findViewById(R.id.back);
        m_tvTitle = (TextView) findViewById(R.id.title);
        m_btnOperator = (Button) findViewById(R.id.buttonOperator);
        m_pbLoad = (ProgressBar)findViewById(R.id.pbLoad);
        m_lvZone = (MyListView) findViewById(R.id.lvZone);
        m_btnWriteBlog = (Button)findViewById(R.id.buttonAdd);
        
        m_ivHostPicture = (MyImageView)findViewById(R.id.ivHostPicture);
        // The host picture is drawn as a 72dp circle, and the cache size matches so the decoded
        // bitmap is not larger than shown.
        m_ivHostPicture.setCircle(true, MyUtil.dip2px(m_app, 72), MyUtil.dip2px(m_app, 72));
        m_ivHostPicture.m_nCacheWidth = MyUtil.dip2px(m_app, 72);
        m_ivHostPicture.m_nCacheHeight = MyUtil.dip2px(m_app, 72);
        MyUtil.showPicture(m_ivHostPicture, m_app.g_user.m_mapInfo.get("picture"), R.drawable.icon_user);
        
        m_vBack.setVisibility(View.VISIBLE);
        m_vBack.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v)
			{
				finish();
			}
        	
        });
        
        m_tvTitle.setText("医生圈");
        
        m_btnOperator.setBackgroundResource(R.drawable.icon_add);
        m_btnOperator.setVisibility(View.GONE);
        m_btnOperator.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent();
				
				intent.setClass(ZoneBlogActivity.this, ZoneListActivity.class);
				
				startActivity(intent);        
		    }});
        
        m_btnWriteBlog.setVisibility(View.VISIBLE);
        m_btnWriteBlog.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v)
			{
		    	Bundle bundle = new Bundle();
		    	
		    	// The extras bundle is empty; m_intentNext is kept in a field so onActivityResult
		    	// can start the same screen after login.
		    	m_intentNext.putExtras(bundle);
		    	m_intentNext.setClass(ZoneBlogActivity.this, BlogInfoActivity.class);
				
				// Any status other than 1 is treated as not logged in and goes to the login screen
				// instead.
				if(m_app.g_user.m_Status != 1)
				{
					Intent intentLogin = new Intent();
				
					intentLogin.setClass(ZoneBlogActivity.this, LoginActivity.class);
				
					startActivityForResult(intentLogin, LOGIN_REQUEST);
				}
				else
				{
					startActivity(m_intentNext);			
				}
			}});
        
        // Custom binding for the row views named below; returning false hands a view back to
        // SimpleAdapter's default text binding.
        SimpleAdapter.ViewBinder viewBinderZoneDoctor = new SimpleAdapter.ViewBinder() 
        {
            @Override
            public boolean setViewValue(View view, Object data, String textRepresentation) 
            {
                // 判断是否为我们要处理的对象
            	if (view.getId() == R.id.ivUserPicture)
            	{
                    MyImageView pic = (MyImageView) view;
                    
                    pic.setCircle(true, MyUtil.dip2px(m_app, 48), MyUtil.dip2px(m_app, 48));
                    
                    pic.m_nCacheWidth = MyUtil.dip2px(m_app, 48);
                    pic.m_nCacheHeight = MyUtil.dip2px(m_app, 48);
                    
                    MyUtil.showPicture((MyImageView) view, (String) data, R.drawable.icon_customer);
                    
                    view.setOnClickListener(new View.OnClickListener()
                    {
						@Override
						public void onClick(View v)
						{
							//显示用户详细信息
							int [] beginPos = new int[2];//被点击view的位置
							int [] endPos = new int[2];//列表的位置
							v.getLocationInWindow(beginPos);
							m_lvZone.getLocationInWindow(endPos);
							// The tapped picture's window position is made relative to the list so
							// pointToPosition can find its row; for example, a picture at y 640 in
							// a list starting at y 200 gives y 440.
							int x = beginPos[0] - endPos[0];
							int y = beginPos[1] - endPos[1];
							
							// A tap at row position 3 maps to m_listBlog index 2; position 0 and
							// positions past the list size are ignored.
							int position = m_lvZone.pointToPosition(x, y);
							if (position > 0 && position <= m_listBlog.size())
							{
								//position, listview 从 1 开始！！！！！
								HashMap<String, String> item = m_listBlog.get(position-1);				
								if(item != null)
								{
									String strDoctor = item.get("userid");
									String strRole = item.get("role");
									if(strRole == null)
										return;
									
									// Role 2 opens the clinic page, 3 the doctor page and 4 the
									// customer page; any other role does nothing.
									int nRole = Integer.valueOf(strRole);

									Intent intent = new Intent();
									Bundle bundle = new Bundle();
									
									if(nRole == 2)
									{																					
										bundle.putString("userid", strDoctor);
										intent.setClass(ZoneBlogActivity.this, ClinicInfoActivity.class);
									}
									else if(nRole == 3)
									{																					
										bundle.putString("userid", strDoctor);
										intent.setClass(ZoneBlogActivity.this, DoctorInfoActivity.class);
									}
									else if(nRole == 4)
									{																					
										bundle.putString("userid", strDoctor);
										intent.setClass(ZoneBlogActivity.this, CustomerInfoActivity.class);
									}
									else
									{
										return;
									}
									
									intent.putExtras(bundle);
									startActivity(intent);									
								}
							}
						}
                    });
            		
                	return true;
            	}
            	else if (view.getId() == R.id.rlPictureInfo)
            	{
            		// The same "blogpicture" key is bound twice, here to show or hide the picture
            		// frame and below to load the image.
            		String picturePath = (String)data;
            		if (picturePath == null || "".equals(picturePath))
            		{
            			view.setVisibility(View.GONE);
            		}
            		else
            		{
                		view.setVisibility(View.VISIBLE);
            		}
            		
            		return true;
            	}
                else if (view.getId() == R.id.ivBlogPicture)
                {
                    MyImageView imageView = (MyImageView)view;
                    imageView.m_nCacheWidth = MyUtil.dip2px(m_app, 48);
                    imageView.m_nCacheHeight = MyUtil.dip2px(m_app, 48);
                    MyUtil.showPicture(imageView, (String)data, R.drawable.icon_picture);
                    
                	return true;
                }
                else if (view.getId() == R.id.vBlog)
                {
                	return false;
                }
                else
                {
                    return false;
                }
            }
        };
        
		m_adapterZoneBlog = new MySimpleAdapter(this, m_listBlog,	
			R.layout.cell_zone_blog,
			new String[] {"userpicture", "username", "bloginfo", "blogpicture", "blogpicture", "title", "blogdate"},
			new int[] {R.id.ivUserPicture, R.id.tvUserName, R.id.tvBlogInfo, R.id.rlPictureInfo, R.id.ivBlogPicture, R.id.tvBlogTitle, R.id.tvBlogDate}, viewBinderZoneDoctor);       

		m_lvZone.setAdapter(m_adapterZoneBlog);
		m_lvZone.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
        	@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				if (position > 0 && position <= m_listBlog.size())
				{
					//position, listview 从 1 开始
					HashMap<String, String> item = m_listBlog.get(position-1);
					
					if(item != null)
					{
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						
						bundle.putString("title", item.get("username") + "的博客");						
						bundle.putString("url", item.get("url"));
						
						intent.putExtras(bundle);
						intent.setClass(ZoneBlogActivity.this, WebBrowserActivity.class);
						
						startActivity(intent);			
					}
				}
			}
        });
		
		m_lvZone.setOnRefreshListener(new MyListView.OnRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				// Pull-to-refresh asks the user object for zones again, and getZoneOnListener then
				// reloads page 1 of each zone.
				m_pbLoad.setVisibility(View.VISIBLE);
				
				m_app.g_user.getZone(0, new getZoneOnListener());

				if(m_lvZone.getFirstVisiblePosition() == 0)
				{		
					// The empty background task only runs onPostExecute on the UI thread after a
					// round trip, ending the refresh animation without waiting for the zone
					// request.
					new AsyncTask<Void, Void, Void>()
					{
						@Override
						protected Void doInBackground(Void... params)
						{
							return null;
						}

						@Override
						protected void onPostExecute(Void result)
						{
							m_pbLoad.setVisibility(View.GONE);							
							m_lvZone.onRefreshComplete();
						}
					}.execute();
				}
			}});
	
	    m_lvZone.setOnLoadListener(new MyListView.OnLoadListener()
	    {
			@Override
			public void onLoad()
			{
				m_pbLoad.setVisibility(View.VISIBLE);
				
				// Adds up the blog counts of all zones; for example, zones with 10 and 5 posts
				// give 15, so a list of 12 rows requests the next page and a list of 15 does not.
				int nBlogCount = 0;
				Iterator<String> iterZone = m_mapZone.keySet().iterator();
				while(iterZone.hasNext())
				{
					String key = iterZone.next();
					Zone zone = m_mapZone.get(key);
					
					nBlogCount += zone.m_nBlogCount;
				}

				//自己查询的条数小于博客数则下载
				if(m_listBlog.size() < nBlogCount)
				{
					// The page number only ever grows here; each increment requests that page from
					// every zone.
					++m_nBlogPage;
					getZoneBlog(m_nBlogPage);
				}

				new AsyncTask<Void, Void, Void>()
				{
					@Override
					protected Void doInBackground(Void... params)
					{
						return null;
					}

					@Override
					protected void onPostExecute(Void result)
					{
						m_pbLoad.setVisibility(View.GONE);							
						m_lvZone.onLoadComplete();
					}
				}.execute();
			}});
	    
	    // The same zone-or-default fetch is also done in onStart, which runs right after onCreate;
	    // repeated page-1 results overwrite existing entries because they are keyed by blog ID.
	    m_mapZone = m_app.g_user.m_mapZone;
	    if(m_mapZone.size() == 0)
		{
	    	Zone.getDefault(m_app, new getZoneOnListener());
		}
	    else
	    {
	    	getZoneBlog(1);
	    }
	}

	/**
	 * Requests the given page from every zone. Each zone answers on its own, so getBlogOnListener
	 * can run several times for one call.
	 */
	private void getZoneBlog(int page)
	{		  
		if(m_mapZone != null)
		{
			Iterator<String> iterZone = m_mapZone.keySet().iterator();
			while(iterZone.hasNext())
			{
				String key = iterZone.next();
				Zone zone = m_mapZone.get(key);
				
				zone.getBlog(page, new getBlogOnListener());
			}
		}
	}
	
	private void updateBlogList()
	{
		// Fills m_listBlog from the merged map before the display fields are set on each entry.
		MyUtil.map2List(m_mapBlogInfo, m_listBlog);
		
		for(int i = 0; i < m_listBlog.size(); ++i)
		{
			HashMap<String, String> mapBlog = m_listBlog.get(i);
			
			// Sets the user name to the raw user ID first; updateUserItem replaces it once the
			// user's info arrives.
			updateUserItem(mapBlog, mapBlog.get("userid"));
								
			mapBlog.put("blogdate", MyUtil.getDateInfo(mapBlog.get("updatetime")));
			
			boolean bHasContent = false;			
			// Cleared first so a post without a picture hides the picture frame through the view
			// binder.
			mapBlog.put("blogpicture", "");
			try
			{
				String strContent = mapBlog.get("content");
				if(strContent != null && strContent.length() > 0)
				{
						// The content field is read as a JSON array; the first item with a
						// "picture" value supplies the thumbnail and ends the scan.
						JSONArray jsonContent = new JSONArray(strContent);				
			
						for(int j = 0; j < jsonContent.length(); ++j)
						{
							// Any item in the array counts as content; an empty or missing array
							// leaves bHasContent false.
							bHasContent = true;
							
							JSONObject jsonContentItem = jsonContent.getJSONObject(j);

							if(jsonContentItem.has("picture"))
							{
								String strPicture = jsonContentItem.getString("picture");
								if(strPicture != null)
								{
									mapBlog.put("blogpicture", strPicture);
									break;
								}
							}			
						}					
				}
			}
			catch (JSONException e)
			{
				//nothing	
			}
			
			if(bHasContent)
			{
				mapBlog.put("bloginfo", "");
			}
			else
			{
				// Posts without content get a fixed label in place of text, which marks them as
				// shared links.
				mapBlog.put("bloginfo", "分享的链接");
			}
		}
		
		// Sorted by update time so the merged posts from all zones appear in one order rather than
		// grouped by zone.
		MyUtil.sortList(m_listBlog, "updatetime", 1);
		
		m_adapterZoneBlog.notifyDataSetChanged();
	}

	void updateUserItem(final HashMap<String, String> item, String strUserID)
	{				
		// The role is read right away so the row has one before the info callback returns; the
		// callback then replaces it with the role from the user's info.
		FSUser user = new FSUser(m_app, strUserID);
		final int role = user.getRole();
		
		item.put("username", strUserID);
		item.put("role",  "" + role);
		
		user.getInfo(role, new MyUtil.onListener()
		{
			@Override
			public void onResult(Object objResult)
			{
				if(objResult != null)
				{
					HashMap<String, String> userInfo = (HashMap<String, String>)objResult;
					
					String strName = userInfo.get("name");
					if(strName != null && strName.length() > 0)
					{
						// An empty or missing name keeps the user ID already stored as the display
						// name.
						item.put("username", strName);    						
					}
					
					item.put("role", userInfo.get("role"));    							
					item.put("userpicture", userInfo.get("picture"));
					                        		
					m_adapterZoneBlog.notifyDataSetChanged();
				}
			}});
	}
	
	/**
	 * Reloads page 1 each time the screen becomes visible, picking up zone changes made on other
	 * screens such as ZoneListActivity.
	 */
	protected void onStart()
	{
		super.onStart();
	    
	    m_mapZone = m_app.g_user.m_mapZone;
	    
	    if(m_mapZone.size() == 0)
		{
	    	Zone.getDefault(m_app, new getZoneOnListener());
		}
	    else
	    {
	    	getZoneBlog(1);
	    }
  	}
	
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == LOGIN_REQUEST && resultCode == Activity.RESULT_OK) 
        {
			// Continues to the post editor only when the login result carries data.
			if(data != null)
			{
				//登录成功
				try
				{
					startActivity(m_intentNext);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
        }
    }

	class getZoneOnListener implements MyUtil.onListener
	{
		@Override
		public void onResult(Object objResult)
		{
			if(objResult != null)				
			{
				m_pbLoad.setVisibility(View.VISIBLE);
					
				// The result replaces the zone map; an empty map requests the defaults again
				// instead of loading blogs.
				m_mapZone = (HashMap<String, Zone>)objResult;				
				if(m_mapZone.size() == 0)
				{
			    	Zone.getDefault(m_app, new getZoneOnListener());
				}
				else
				{
					getZoneBlog(1);
				}
			}
		}
	}

	/**
	 * Merges one zone's page of posts into m_mapBlogInfo and refreshes the list when the page was
	 * not empty.
	 */
	class getBlogOnListener implements MyUtil.onListener
	{
		@Override
		public void onResult(Object objResult)
		{
			if(objResult != null)				
			{
				HashMap<String, Blog> mapBlog = (HashMap<String, Blog>)objResult;
				
				Iterator<String> iterBlog = mapBlog.keySet().iterator();				
				while(iterBlog.hasNext())
				{
					String strBlogID = iterBlog.next();
					Blog blog = mapBlog.get(strBlogID);
					
					HashMap<String, String> mapBlogInfo = blog.m_mapInfo;
					
					String strDataStatus = mapBlogInfo.get("datastatus");
					// Posts with no data status or no ID are skipped and never shown.
					if(strDataStatus == null || strBlogID == null)
					{
						continue;
					}
					
					int nDataStatus = Integer.valueOf(strDataStatus);
					// A status of 0 marks a deleted post, so it is removed even if an earlier page
					// had added it.
					if(nDataStatus == 0)
					{
						//去掉被删除的blog,列表中不显示
						m_mapBlogInfo.remove(strBlogID);
					}
					else
					{
						m_mapBlogInfo.put(strBlogID, mapBlogInfo);
					}
				}
				
				// An empty page skips the rebuild, but the progress bar is still hidden below.
				if(mapBlog.size() > 0)
				{
					updateBlogList();
				}
				
				m_pbLoad.setVisibility(View.GONE);
			}
		}
	}
}
