/*
 * Shows a paged, pull-to-refresh list of information items of type "3" fetched through Info, and
 * opens a tapped item's url in WebBrowserActivity. Each fetch result is merged by info id into
 * m_mapInfo. updateInfoList then copies that map into m_listInfo, formats dates, sorts the list
 * and tells InfoAdapter to redraw. Tapping an item marks it read in the local t_info table and
 * refetches the page it sits on; the adapter draws read items in grey. The paging arithmetic
 * assumes 20 items per page, and m_nInfoCount decides whether scrolling to the end requests
 * another page.
 */
package com.jalraria.common;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.jalraria.base.MyListView;
import com.jalraria.base.WebBrowserActivity;
import com.jalraria.doctor.R;
import com.jalraria.object.Info;
import com.quaretor.base.MyActivity;
import com.quaretor.base.MyImageView;
import com.quaretor.base.MyUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/*******************************************************************************
 * 功能 : 资讯 
 ******************************************************************************/
public class InfoActivity extends MyActivity
{
	private FSApplication m_app = null;
	
	private MyListView m_lvInfo; //资讯Listview
	private InfoAdapter m_adapterInfo = null; //资讯Adapter
	private List<HashMap<String, String>> m_listInfo = new ArrayList<HashMap<String, String>>(); //资讯信息list，用于显示
	/**
	 * Keyed by info id, so an item returned again on a later fetch replaces its earlier entry
	 * rather than duplicating it in the list.
	 */
	private HashMap<String, HashMap<String, String>> m_mapInfo = new HashMap<String, HashMap<String, String>>(); //资讯信息map	
	/**
	 * One-based page index passed to getInfo.
	 */
	private int m_nInfoPage = 1; //资讯信息页数
	/**
	 * Stays 0 until a fetch reports a positive count, so onLoad requests no further page before
	 * then.
	 */
	private int m_nInfoCount = 0; //资讯信息数量
	private Info m_info = null; //资讯类

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info);
		
		m_app = (FSApplication)getApplication();

		m_vBack = findViewById(R.id.back);
		m_tvTitle = (TextView)findViewById(R.id.title);		
		m_btnOperator = (Button)findViewById(R.id.buttonOperator);
		m_lvInfo = (MyListView)findViewById(R.id.lvInfo);
		
		m_vBack.setVisibility(View.VISIBLE);
		m_vBack.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				finish();
			}
		});
		m_tvTitle.setText("资讯");

		m_btnOperator.setText("  操作 ");
		m_btnOperator.setVisibility(Button.GONE);
		
		m_btnOperator.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				
			}
		});		
		
		// Used as the fetcher; results arrive asynchronously in getInfoOnListener.
		m_info = new Info(m_app, null);
		
		m_adapterInfo = 
			new InfoAdapter(this, m_listInfo, R.layout.cell_info, new String[] {"picture", "overview", "date", "read"}, 
					new int[] {R.id.imgInfoPicture, R.id.tvInfoOverview, R.id.tvInfoDate, R.id.rlInfo});
		m_lvInfo.setAdapter(m_adapterInfo);
		
		m_lvInfo.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Position 0 and positions past the list size have no entry in m_listInfo, which
				// is why the lookup below uses position - 1.
				if(position <= 0)
				{
					return;
				}
				else if(position > m_listInfo.size())
				{
					return;
				}
				
				HashMap<String, String> mapInfo = m_listInfo.get(position - 1);
				if(mapInfo == null)
				{
					return;
				}
				
				String strInfoId = mapInfo.get("infoid");
				if(m_app.g_database != null)
				{
					// Builds "UPDATE t_info SET read=1 WHERE infoid=?" with the id bound as a
					// parameter.
					String strSQL = String.format("UPDATE %1$s SET %2$s=%3$s WHERE %4$s=?", 
							"t_info", "read", "1", "infoid");
					m_app.g_database.m_DB.execSQL(strSQL, new Object[] {strInfoId});
				}
				
				// Converts the position to a page of 20, e.g. position 20 gives page 1 and
				// position 21 gives page 2. That page is refetched and merged through
				// getInfoOnListener.
				int nPage = (position % 20 == 0) ? (position / 20) : (position / 20) + 1;
				m_info.getInfo(null, "3", null, null, null, nPage, new getInfoOnListener());
				
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				
				bundle.putString("url", mapInfo.get("url"));
				intent.putExtras(bundle);
				intent.setClass(InfoActivity.this, WebBrowserActivity.class);
				startActivity(intent);
				
				// Reports service code "416"; the result is ignored.
				m_app.g_user.serviceCount("416", null, null, null, new MyUtil.onListener() {
					@Override
					public void onResult(Object result) {
						
					}
				});
			}
		});
		m_lvInfo.setOnRefreshListener(new MyListView.OnRefreshListener()
		{
			public void onRefresh()
			{
				//只刷新第一页
				m_info.getInfo(null, "3", null, null, null, 1, new getInfoOnListener());
				
				//判断是否在第一页
				if(m_lvInfo.getFirstVisiblePosition() == 0)
				{
					// The empty background task only defers onRefreshComplete to a later UI-thread
					// callback. It does not wait for the fetch, and it only runs when the list is
					// scrolled to the top.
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
							m_lvInfo.onRefreshComplete();
						}
					}.execute();	
				}
			}
		});
		
		m_lvInfo.setOnLoadListener(new MyListView.OnLoadListener()
		{
			public void onLoad()
			{
				//判断是否需要加载下一页
				if(m_listInfo.size() < m_nInfoCount)
				{
					// Integer division gives the next page, e.g. 40 loaded items give page 3,
					// while 45 also give page 3.
					m_nInfoPage = (m_listInfo.size() / 20) + 1;
					m_info.getInfo(null, "3", null, null, null, m_nInfoPage, new getInfoOnListener());
				}

		        // The loading indicator is completed whether or not a page was requested.
		        // getInfoOnListener completes it again when a fetch returns data.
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
						m_lvInfo.onLoadComplete();
					}
				}.execute();
			}
		});
		
		// Initial load of page 1.
		m_info.getInfo(null, "3", null, null, null, m_nInfoPage, new getInfoOnListener());
	}
	
	
	/**
	 * Rebuilds the displayed list from m_mapInfo. This has to run after every merge, because the
	 * adapter reads m_listInfo only.
	 */
	private void updateInfoList()
	{
		MyUtil.map2List(m_mapInfo, m_listInfo);
		for(int i = 0;i < m_listInfo.size();i ++)
		{
			HashMap<String, String> mapInfo = m_listInfo.get(i);
			
			// Parses the leading yyyy-MM-dd part of updatetime and writes it back as "date". If
			// parsing fails, "date" is left unset for that item.
			SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
			Date date = null;
			try 
			{
				date = sdfDate.parse(mapInfo.get("updatetime"));
			}
			catch (ParseException e) 
			{
				e.printStackTrace();
			}
			
			if(date != null)
			{
				mapInfo.put("date", sdfDate.format(date));
			}
		}
		// Sorting is needed because the map copy gives no useful order.
		MyUtil.sortList(m_listInfo, "updatetime", 1);

		if(m_adapterInfo != null) 
		{
			m_adapterInfo.notifyDataSetChanged();
		}
	}

	/**
	 * Merges one fetch result into m_mapInfo. Every getInfo call in this class shares this
	 * handler, whatever the page.
	 */
	class getInfoOnListener implements MyUtil.onListener 
	{
		@Override
		public void onResult(Object objResult) 
		{
			//如果获取资讯信息失败则退出刷新
			if(objResult == null) 
			{
				// A null result means the fetch failed. The list and the loading indicator are
				// left as they are.
				return;
			}
			
			@SuppressWarnings("unchecked")
			HashMap<String, Info> mapBlog = (HashMap<String, Info>) objResult;
			Iterator<String> iterInfo = mapBlog.keySet().iterator();
			while (iterInfo.hasNext())
			{
				String strInfoID = iterInfo.next();
				Info info = mapBlog.get(strInfoID);
				HashMap<String, String> mapInfoInfo = info.m_mapInfo;
				
				String strDataStatus = mapInfoInfo.get("datastatus");
				// Entries lacking a datastatus or an id are skipped and leave the map unchanged.
				if (strDataStatus == null || strInfoID == null)
				{
					continue;
				}
					
				int nDataStatus = Integer.valueOf(strDataStatus);					
				// A datastatus of 0 removes the item; any other value inserts or replaces it.
				if (nDataStatus == 0)
				{
					m_mapInfo.remove(strInfoID);
				}
				else
				{
					m_mapInfo.put(strInfoID, mapInfoInfo);
				}
			}
			
			// Only a positive count replaces the stored total, so a response without one keeps the
			// previous value.
			int nCount = m_info.getCount();
			if(nCount > 0)
			{
				m_nInfoCount = nCount;
			}

			updateInfoList();
			
			m_lvInfo.onLoadComplete();
		}
	}
	
    class InfoAdapter extends SimpleAdapter
	{
		public InfoAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) 
		{
			super(context, data, resource, from, to);
		}
		
		@Override
		public Object getItem(int position)
		{			
			// Reads m_listInfo directly; it is the same list object given to the superclass.
			HashMap<String, String> mapItem = m_listInfo.get(position);
			return mapItem;
		}
		
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			final HashMap<String, String> mapItem = (HashMap<String, String>)getItem(position);

			// Reuses recycled cells through a ViewHolder kept in the view tag, so findViewById
			// runs only when a cell is first inflated.
			ViewHolder viewHolder = null;
			if (convertView == null) 
			{
				viewHolder = new ViewHolder();
				
				convertView = getLayoutInflater().inflate(R.layout.cell_info, null);
				viewHolder.m_imgInfoPicture = (MyImageView)convertView.findViewById(R.id.imgInfoPicture);
				viewHolder.m_tvInfoDate = (TextView)convertView.findViewById(R.id.tvInfoDate);
				viewHolder.m_tvInfoOverview = (TextView)convertView.findViewById(R.id.tvInfoOverview);
				
				convertView.setTag(viewHolder);
			}
			else
			{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			//缩略图
			viewHolder.m_imgInfoPicture.m_nCacheWidth = MyUtil.dip2px(m_app, 80);
			viewHolder.m_imgInfoPicture.m_nCacheHeight = MyUtil.dip2px(m_app, 64);	
			String url = mapItem.get("picture");
			viewHolder.m_imgInfoPicture.setTag(url);
			// The placeholder is set first so a recycled cell does not keep showing the previous
			// item's picture while the new one loads.
			viewHolder.m_imgInfoPicture.setImageResource(R.drawable.pic_xray);
			MyUtil.showPicture(viewHolder.m_imgInfoPicture, url, R.drawable.pic_xray);
			
			//日期
			viewHolder.m_tvInfoDate.setText("" + mapItem.get("date"));
			
			//简介
			viewHolder.m_tvInfoOverview.setText("" + mapItem.get("overview"));
			String strRead = mapItem.get("read");
			// Only the string "1" counts as read and turns the text grey; a missing or other value
			// shows black.
			if ("1".equals(strRead)) 
			{
				viewHolder.m_tvInfoOverview.setTextColor(0xFF9A9A9A);
			}
			else
			{
				viewHolder.m_tvInfoOverview.setTextColor(0xFF000000);
			}
			
			return convertView;
		}
		
		private final class ViewHolder
		{
			public MyImageView m_imgInfoPicture;
			public TextView m_tvInfoDate;
			public TextView m_tvInfoOverview;
		}
	}
}
