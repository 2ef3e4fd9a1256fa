/*
 * Shows the user's own blog entries in a list with pull-to-refresh and load-more. A tap opens an
 * entry in WebBrowserActivity, a long press offers deletion, and the top button opens
 * BlogInfoActivity to write a new one. Every fetch, refresh, page load and delete passes a new
 * getBlogOnListener to m_app.g_user. Its callback rebuilds m_mapBlogInfo, keyed by blog id, from
 * the returned Blog objects. updateBlogList then copies that map into m_listBlog, adds display
 * fields, sorts the rows and notifies the adapter, which was built over m_listBlog.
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

public class UserBlogActivity extends MyActivity {
    private MyListView m_lvBlog;

    private FSApplication m_app = null;
	private SimpleAdapter m_adapterBlog = null;
	/**
	 * Adapter rows, one string map per blog, read by the key names passed to MySimpleAdapter;
	 * updateBlogList refills this list.
	 */
	private List<HashMap<String, String>> m_listBlog = new ArrayList<HashMap<String, String>>();
    /**
     * Blog id to that blog's info map; the stored map is the Blog object's own m_mapInfo, not a
     * copy.
     */
    private HashMap<String, HashMap<String, String>> m_mapBlogInfo = new HashMap<String, HashMap<String, String>>();
    /**
     * Page number for getBlog, starting at 1; onLoad raises it and nothing in this class lowers
     * it.
     */
    private int m_nBlogPage = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_zone_content);
		m_app = (FSApplication) getApplication();

		m_vBack = findViewById(R.id.back);
		m_tvTitle = (TextView) findViewById(R.id.title);
		m_btnOperator = (Button) findViewById(R.id.buttonOperator);
		m_lvBlog = (MyListView) findViewById(R.id.lvBlog);

		// Set widgets.
		m_vBack.setVisibility(View.VISIBLE);
		m_vBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		m_tvTitle.setText("我的博客");

        m_btnOperator.setText("  写博客  ");
        m_btnOperator.setVisibility(View.VISIBLE);
        m_btnOperator.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(UserBlogActivity.this, BlogInfoActivity.class);
                startActivity(intent);
            }
        });

		// The picture column is loaded with MyUtil.showPicture, using icon_picture as the fallback
		// image. The vBlog column, which receives "url", is marked handled without drawing
		// anything. Other views return false and get the adapter's default binding.
		SimpleAdapter.ViewBinder viewBinder = new SimpleAdapter.ViewBinder() {

			@Override
			public boolean setViewValue(View view, Object data, String textRepresentation) {
				boolean bHandled = true;

                int nViewID = view.getId();

                if (nViewID == R.id.ivBlogPicture) {
                    MyImageView ivBlogPicture = (MyImageView) view;
                    String strPicture = (String) data;
                    MyUtil.showPicture(ivBlogPicture, strPicture, R.drawable.icon_picture);
                } else if (nViewID == R.id.vBlog) {
                } else {
                    bHandled = false;
                }

				return bHandled;
			}

		};

		// Keys pair with view ids by position: bloginfo to tvBlogInfo, blogpicture to
		// ivBlogPicture, title to tvBlogTitle, blogdate to tvBlogDate and url to vBlog.
		m_adapterBlog = new MySimpleAdapter(this, m_listBlog, R.layout.cell_blog, new String[] { "bloginfo", "blogpicture", "title", "blogdate", "url" },
				new int[] { R.id.tvBlogInfo, R.id.ivBlogPicture, R.id.tvBlogTitle, R.id.tvBlogDate, R.id.vBlog }, viewBinder);
		m_lvBlog.setAdapter(m_adapterBlog);

        m_lvBlog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions are shifted by one because position 0 is not a data row, so position 1
                // opens m_listBlog.get(0). The bounds check also drops any position past the last
                // entry.
                if (position > 0 && position <= m_listBlog.size()) {
                    HashMap<String, String> blogInfo = m_listBlog.get(position - 1);

                    if (blogInfo != null) {
                        // 跳转到WebBrowserActivity类。
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("title", "我的博客");
                        bundle.putString("url", blogInfo.get("url"));
                        intent.putExtras(bundle);
                        intent.setClass(UserBlogActivity.this, WebBrowserActivity.class);
                        startActivity(intent);
                    }
                }
            }

		});

        m_lvBlog.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (position > 0 && position <= m_listBlog.size()) {
                    HashMap<String, String> blogInfo = m_listBlog.get(position - 1);

                    if (blogInfo != null) {
                        final String strBlogIDDel = blogInfo.get("blogid");

                        AlertDialog.Builder dialog = new AlertDialog.Builder(UserBlogActivity.this);
                        dialog.setTitle("提示");
                        dialog.setMessage(String.format("您确认要删除\"%1$s\"的博客吗?", blogInfo.get("title")));
                        // The positive button is labelled cancel and does nothing; the negative
                        // button is labelled confirm and deletes.
                        dialog.setPositiveButton("取消", null);
                        dialog.setNegativeButton("确认", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The delete reply goes through getBlogOnListener, so the list is
                                // rebuilt from whatever delBlog returns.
                                m_app.g_user.delBlog(strBlogIDDel, new getBlogOnListener());
                            }

                        });
                        dialog.show();
                    }
                }

                // Returning true consumes the long press so the item click does not fire as well.
                return true;
            }

        });

        m_lvBlog.setOnRefreshListener(new MyListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Refresh requests the current m_nBlogPage, not page 1.
                m_app.g_user.getBlog(m_nBlogPage, new getBlogOnListener());

                // The empty AsyncTask only defers onRefreshComplete to a later turn of the UI
                // thread. It does not wait for getBlog's reply.
                if (m_lvBlog.getFirstVisiblePosition() == 0) {
                    new AsyncTask<Void, Void, Void>() {
                        protected Void doInBackground(Void... params) {
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void result) {
                            m_lvBlog.onRefreshComplete();
                        }

                    }.execute();
                }
            }

        });

        m_lvBlog.setOnLoadListener(new MyListView.OnLoadListener() {

            @Override
            public void onLoad() {
                // The next page is requested only while the server count exceeds the rows held.
                // For example, a count of 25 with 20 rows moves m_nBlogPage from 1 to 2.
                if (m_app.g_user.m_nBlogCount > m_listBlog.size()) {
                    m_nBlogPage++;

                    m_app.g_user.getBlog(m_nBlogPage, new getBlogOnListener());
                }

                int last = m_lvBlog.getLastVisiblePosition();

                // The load footer is closed once the last visible position is no further than the
                // list size plus one, allowing for the offset row.
                if (last <= (m_listBlog.size() + 1)) {
                    new AsyncTask<Void, Void, Void>() {

                        @Override
                        protected Void doInBackground(Void... params) {
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void result) {
                            m_lvBlog.onLoadComplete();
                        }

                    }.execute();
                }
            }
        });

        m_app.g_user.getBlog(m_nBlogPage, new getBlogOnListener());
	}

    @Override
    protected void onRestart() {
        super.onRestart();

        // Coming back to this screen, for example from BlogInfoActivity, reloads page 1;
        // m_nBlogPage is left unchanged.
        m_app.g_user.getBlog(1, new getBlogOnListener());
    }

    private void updateBlogList() {
        // Rows come from m_mapBlogInfo, and the fields added below are written into those row
        // maps.
        MyUtil.map2List(m_mapBlogInfo, m_listBlog);
        
        // 填充额外的字段。
        for (int i = 0; i < m_listBlog.size(); i++) {
            HashMap<String, String> mapBlog = m_listBlog.get(i);

            // blogdate is derived from the raw updatetime each time the list is rebuilt.
            mapBlog.put("blogdate", MyUtil.getDateInfo(mapBlog.get("updatetime")));

            boolean bHasContent = false;

            try {
                String strContent = mapBlog.get("content");

                // content is read as a JSON array. Any element at all marks the blog as original,
                // and the first element carrying "picture" supplies the thumbnail. Null or empty
                // content leaves it labelled as a shared link.
                if (strContent != null && strContent.length() > 0) {
                    JSONArray jsonContent = new JSONArray(strContent);

                    for (int j = 0; j < jsonContent.length(); j++) {
                        bHasContent = true;

                        JSONObject jsonContentItem = jsonContent.getJSONObject(j);

                        if (jsonContentItem.has("picture")) {
                            String strPicture = jsonContentItem.getString("picture");

                            if (strPicture != null) {    // 找到第1张就好。
                                mapBlog.put("blogpicture", strPicture);
                                break;
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                // A parse error stops the scan, and the row keeps whatever was set before it.
                e.printStackTrace();
            }

            if (bHasContent) {
                mapBlog.put("bloginfo", "原创");
            } else {
                mapBlog.put("bloginfo", "分享的链接");
            }
        }

        // The rows are ordered by updatetime before the adapter is notified.
        MyUtil.sortList(m_listBlog, "updatetime", 1);

        m_adapterBlog.notifyDataSetChanged();
    }

    /**
     * Patches a single row in place from blog.getInfo instead of rebuilding the whole list. title
     * and url are replaced only when the reply has them, while blogdate is always overwritten. The
     * bloginfo labels here differ from those written by updateBlogList.
     */
    void updateBlogItem(final HashMap<String, String> item, Blog blog) {
       blog.getInfo(new MyUtil.onListener() {

            @Override
            @SuppressWarnings("unchecked")
            public void onResult(Object objResult) {
                // A null reply leaves the row unchanged and does not notify the adapter.
                if (objResult != null) {
                    HashMap<String, String> blogInfo = (HashMap<String, String>) objResult;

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

                        // Only null is checked here, so empty content fails to parse, is caught,
                        // and the row is labelled as a reposted link.
                        if (strContent != null) {
                            JSONArray jsonContent = new JSONArray(strContent);

                            for (int j = 0; j < jsonContent.length(); j++) {
                                bHasContent = true;

                                JSONObject jsonContentItem = jsonContent.getJSONObject(j);

                                if (jsonContentItem.has("picture")) {
                                    String strPicture = jsonContentItem.getString("picture");

                                    if (strPicture != null) {    // 找到第1张就好。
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
                        item.put("bloginfo", "");
                    } else {
                        item.put("bloginfo", "转载的链接");
                    }

                    m_adapterBlog.notifyDataSetChanged();
                }
            }
        });
    }

	/**
	 * Shared callback for all requests in this class; each instance rebuilds the list from the
	 * reply it receives.
	 */
	class getBlogOnListener implements MyUtil.onListener {

		@SuppressWarnings("unchecked")
		@Override
		public void onResult(Object objResult) {
			if (objResult != null) {
                // The map is cleared on every non-null reply, so the list shows only the blogs in
                // the latest reply.
                m_mapBlogInfo.clear();

				HashMap<String, Blog> mapBlog = (HashMap<String, Blog>) objResult;
				Iterator<String> iterBlog = mapBlog.keySet().iterator();

				while (iterBlog.hasNext()) {
					String strBlogID = iterBlog.next();
					Blog blog = mapBlog.get(strBlogID);
					HashMap<String, String> mapBlogInfo = blog.m_mapInfo;

					String strDataStatus = mapBlogInfo.get("datastatus");

					// Entries with no datastatus are skipped and do not appear in the list.
					if (strDataStatus == null || strBlogID == null) {
						continue;
					}

					// A non-numeric datastatus throws NumberFormatException here, and nothing in
					// this method catches it.
					int nDataStatus = Integer.valueOf(strDataStatus);

					if (nDataStatus == 0) {	// 删除行。
						// Removal only drops an entry placed earlier in this same reply, because
						// the map was cleared above.
						m_mapBlogInfo.remove(strBlogID);
					} else {
						m_mapBlogInfo.put(strBlogID, mapBlogInfo);
					}
				}

                // Runs once per reply, after every entry has been merged.
                updateBlogList();
            }
        }
    }

}
