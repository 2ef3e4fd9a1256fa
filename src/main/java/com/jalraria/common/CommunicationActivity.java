/*
 * Shows a searchable list of patient-communication items read from the shared
 * g_user.m_mapCommunicate map, with a sliding drawer whose list narrows it by class1 and then
 * class2. getCommunicate fills m_listCommunicate from that map and posts UPDATE_MESSAGE; the
 * handler refreshes the adapter and rebuilds the class1 drawer menu. Tapping a type "0" item opens
 * VideoPlayActivity; any other item is treated as a zip. The zip is downloaded if not already
 * cached, unpacked flat into a folder named after it, ordered by the first .json file inside, and
 * opened in FSImageActivity. m_isParentMenu and m_strClassFlag carry the drawer level and the
 * active filter between the click handlers.
 */
package com.jalraria.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.SlidingDrawer;
import android.widget.SlidingDrawer.OnDrawerCloseListener;
import android.widget.SlidingDrawer.OnDrawerOpenListener;
import android.widget.TextView;

import com.jalraria.base.FSImageActivity;
import com.jalraria.doctor.R;
import com.quaretor.base.MyActivity;
import com.quaretor.base.MyImageView;
import com.quaretor.base.MyUtil;
import com.quaretor.base.MyUtil.onListener;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own OnTouchListener only for the m_vHandleOther area next to the drawer
 * handle.
 */
public class CommunicationActivity extends MyActivity implements
		OnTouchListener
{
	/**
	 * Row adapter bound to m_listCommunicate; its getItem reads that list directly, so the list
	 * must be changed in place, never replaced.
	 */
	private CommunicateAdapter	m_adapter;
	private View				m_vHandleOther;
	private View				m_vInfo;
	private TextView			m_tvMenuNmae;
	/**
	 * Backs the drawer list at both levels; getSonMenu and getCommunnicateClass each build a new
	 * adapter over their own list and install it.
	 */
	private SimpleAdapter		m_adapterParentMenu;
	protected static final int	REQUEST_VIDEO	= 0;

	// 下载及解压文件的存放目录
	private static final String	FILE_PATH		= Environment.getExternalStorageDirectory() + "/牙医管家/";

	private FSApplication		m_app			= null;

	/**
	 * Entries currently shown; each is a value map taken from g_user.m_mapCommunicate, so removing
	 * one from this list leaves the shared map untouched.
	 */
	private List<HashMap<String, String>>	m_listCommunicate	=	new ArrayList<HashMap<String, String>>();
	/**
	 * Every file found under the unzipped folder, each as "path", "absolutepath" and "name";
	 * cleared and refilled on each unzip, then reordered by sort.
	 */
	private List<HashMap<String, String>>	m_listFileInfo		=	new ArrayList<HashMap<String, String>>();

	/**
	 * Distinct class1 values, one single-key map each, for the drawer's top level.
	 */
	private List<HashMap<String, String>>	m_listParentMenu	=	new ArrayList<HashMap<String, String>>();

	private Button			m_btUpLoad;
	private ListView		m_lvCommunicate;

	private SlidingDrawer	m_sd;
	private ListView		m_lvClasses;


	private EditText	m_etSearch;
	private Button		m_btnCancel;


	/**
	 * Distinct class2 values under the chosen class1, one single-key map each.
	 */
	private List<HashMap<String, String>>	m_listSonMenu	=	new ArrayList<HashMap<String, String>>();
	/**
	 * Created in a field initializer, so it is bound to the thread that builds the activity;
	 * posting to it moves list refreshes onto that thread.
	 */
	private CommunicateHandler  m_handler = new CommunicateHandler();

	/**
	 * True while the drawer shows class1 entries. The drawer click handler reads it to choose
	 * between the class1 and class2 lists, so it must match whichever adapter is installed.
	 */
	private boolean m_isParentMenu = true;
	/**
	 * Active filter: empty shows everything, a class1 value after a top-level pick
	 * (setParentCommunicate), a class2 value after a second-level pick (setCommunicate).
	 */
	private String	m_strClassFlag = "";
	/**
	 * Name of the last non-video item tapped, passed to the image viewer as its title.
	 */
	private String	m_strTitle = "";

	/**
	 * Wires every view before the first getCommunicate call, because that call's refresh touches
	 * m_adapter, m_lvClasses and the drawer lists.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_communication);

		m_app =	(FSApplication)getApplication();

		m_vBack					=	findViewById(R.id.back);
		m_tvTitle				=	(TextView)findViewById(R.id.title);
		m_btnOperator			=	(Button) findViewById(R.id.btMenu);
		m_vHandleOther			=	findViewById(R.id.vHandleOther);
		m_lvCommunicate			=	(ListView)findViewById(R.id.lvContent);
		m_tvMenuNmae			=	(TextView)findViewById(R.id.tvMenuNmae);
		m_btUpLoad				=	(Button) findViewById(R.id.btUpLoad);
		m_etSearch				=	(EditText)findViewById(R.id.etSearch);
		m_btnCancel				=	(Button)findViewById(R.id.btnCancel);

		m_tvMenuNmae.setText("目录");
		// Tapping the breadcrumb clears the filter and shows all entries again; setCommunicate's
		// refresh also resets the drawer to the class1 level.
		m_tvMenuNmae.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				m_tvMenuNmae.setText("目录");
				m_strClassFlag = "";
				setCommunicate();
			}
		});

		m_tvTitle.setText("医患沟通");
		m_vBack.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				CommunicationActivity.this.finish();
			}
		});

		// 上传
		m_btUpLoad.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Started for result so onActivityResult can reload the list when the upload
				// screen returns.
				Intent intent = new Intent();
				intent.setClass(CommunicationActivity.this, UploadFileActivity.class);
				startActivityForResult(intent,REQUEST_VIDEO);
			}
		});

		// 设置
		m_btnOperator.setVisibility(View.VISIBLE);
		// Toggles the drawer; opening it also clears the filter, so the drawer always starts from
		// the full class1 list.
		m_btnOperator.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (m_sd.isOpened())
					m_sd.animateClose();
				else
				{
					m_sd.animateOpen();
					m_strClassFlag = "";
					setCommunicate();
				}
			}
		});
		// 获取控件对象
		m_sd = (SlidingDrawer) findViewById(R.id.slidingDrawer);
		// m_sd is looked up just above, before any listener that uses it can fire.
		m_vHandleOther.setOnTouchListener(this);

		m_vInfo =	findViewById(R.id.vInfo);
		m_lvClasses = (ListView) findViewById(R.id.lvMenu);

		// Tapping the info area closes an open drawer and hides the area itself.
		m_vInfo.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (m_sd.isOpened())
				{
					m_vInfo.setVisibility(View.GONE);
					m_sd.animateClose();
				}
			}
		});


		// 监听抽屉打开
		m_sd.setOnDrawerOpenListener(new OnDrawerOpenListener()
		{
			@Override
			public void onDrawerOpened()
			{
			}
		});

		// 监听抽屉闭合
		m_sd.setOnDrawerCloseListener(new OnDrawerCloseListener()
		{
			@Override
			public void onDrawerClosed()
			{
			}
		});

		// Columns map picture, info, name and type to the row views, but getView fills the rows
		// itself from the same keys.
		m_adapter = new CommunicateAdapter(this, m_listCommunicate,
				R.layout.cell_communicate_item, new String[]
				{ "picture", "info", "name","type"},
				new int[]
				{ R.id.ivPhotoItem, R.id.tvInfo, R.id.tvName,R.id.vPlay});
		m_lvCommunicate.setAdapter(m_adapter);

		// 获取视频信息
		getCommunicate();

		// 列表点击事件监听
		m_lvCommunicate.setOnItemClickListener(new OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Guards against a position outside the list, for example when a search has just
				// shrunk it.
				if (position < 0 || position >= m_listCommunicate.size())
					return;
				HashMap<String, String> mapInfo = m_listCommunicate.get(position);
				if(mapInfo != null)
				{
					Intent intent = new Intent();
					Bundle bundle = new Bundle();

					bundle.putString(
							"url",
							mapInfo.get("url"));
					bundle.putString(
							"name",
							mapInfo.get("name"));

					intent.putExtras(bundle);

					String strType = mapInfo.get("type");
					// Type "0" items are videos and open the player with their url and name. Every
					// other type is handled as a downloadable zip of pictures.
					if("0".equals(strType))
					{
						intent.setClass(CommunicationActivity.this,
								VideoPlayActivity.class);
						startActivity(intent);

						// Calls g_user.serviceCount with the code "476"; the listener ignores the
						// result.
						m_app.g_user.serviceCount("476", null, null, null,new onListener()
						{
							@Override
							public void onResult(Object result)
							{


							}
						});
					}
					else
					{
						// The title is stored before onDownLoad, because the image viewer it opens
						// reads m_strTitle.
						m_strTitle = mapInfo.get("name");
						onDownLoad(mapInfo.get("url"));
					}
					if (m_sd.isOpened())
						m_sd.animateClose();
				}

			}
		});

		m_lvCommunicate.setOnScrollListener(new OnScrollListener()
		{

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				switch (scrollState)
				{
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING: // 手指用力滑动，屏幕产生惯性滚动状态
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: // 停滞状态（即静止）
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL: // 手指触摸屏幕状态（即滚动）
					// Starting a finger drag on the list closes an open drawer; flings and idle
					// states do nothing.
					if (m_sd.isOpened())
						m_sd.animateClose();
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount)
			{

			}
		});


		m_lvClasses.setOnItemClickListener(new OnItemClickListener()
		{


			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				// Top-level pick: filters by class1 with setParentCommunicate, which notifies
				// m_adapter directly. It does not use setCommunicate, whose posted UPDATE_MESSAGE
				// would rebuild the class1 menu and undo the class2 list that getSonMenu installs
				// next.
				if (m_isParentMenu)
				{
					m_isParentMenu = false;
					HashMap<String, String> mapItem = m_listParentMenu.get(position);
					m_strClassFlag	=	mapItem.get("class1");
					setParentCommunicate();
					m_tvMenuNmae.setText("目录/"+m_strClassFlag);
					getSonMenu(m_strClassFlag);
				}
				else
				{
					// Second-level pick: filters by class2. setCommunicate posts the refresh,
					// which puts the class1 menu back, matching m_isParentMenu being true again.
					m_isParentMenu = true;
					HashMap<String, String> mapItem = m_listSonMenu.get(position);
					m_strClassFlag	=	mapItem.get("class2");
					setCommunicate();
					m_sd.animateClose();
					m_tvMenuNmae.setText("目录");
				}
			}
		});


		// 词条搜索
		m_etSearch.setHint("视频分类,名称,信息");
		m_etSearch.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after)
			{
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count)
			{
				// Any non-empty text filters the list and shows the cancel button. Empty text
				// reloads the full list from the server.
				String strKey = m_etSearch.getText().toString();
				if (strKey.length() > 0)
				{
					m_btnCancel.setVisibility(View.VISIBLE);
					onSearchLocal(strKey);
				}
				else
				{
					getCommunicate();
					m_btnCancel.setVisibility(View.GONE);
				}
			}

			@Override
			public void afterTextChanged(Editable s)
			{

			}
		});

		m_btnCancel.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Setting the text to "" also fires the watcher's empty branch, which calls
				// getCommunicate as well.
				m_etSearch.setText("");
				m_btnCancel.setVisibility(View.GONE);
				getCommunicate();
			}
		});

	}

	/**
	 * Removes in place every entry whose name, info, class1 or class2 does not contain the key.
	 * Each keystroke therefore filters what the list holds now: typing "a" and then "ab" matches
	 * "ab" against the entries left after "a".
	 */
	private void onSearchLocal(String strKey)
	{
		Iterator<HashMap<String, String>> it = m_listCommunicate.iterator();
		while(it.hasNext()){
			HashMap<String, String> mapCommunicateInfo = it.next();
			String strName 		= mapCommunicateInfo.get("name");
			String strInfo 	= mapCommunicateInfo.get("info");
			String class1 	= mapCommunicateInfo.get("class1");
			String class2 	= mapCommunicateInfo.get("class2");
			if((strName!=null&&strName.indexOf(strKey)>=0)
					|| (strInfo!=null&&strInfo.indexOf(strKey)>=0) 
					|| (class1!=null&&class1.indexOf(strKey)>=0) 
					|| (class2!=null&&class2.indexOf(strKey)>=0)){
				continue;
			}
			it.remove();
		}
		// Refreshes through the handler, which also rebuilds the class1 menu from the filtered
		// entries.
		m_handler.sendEmptyMessage(CommunicateHandler.UPDATE_MESSAGE);
	}

	/*
	 * 获取子菜单
	 */

	@SuppressWarnings("deprecation")
	private void getSonMenu(String menuClass)
	{
		// With nothing listed there is nothing to group, so the drawer keeps its current adapter.
		if (m_listCommunicate.size() < 1)
			return;

		m_isParentMenu = false;
		m_listSonMenu.clear();

		// A fresh adapter over m_listSonMenu replaces the class1 adapter. Later notifies go to
		// this one, and drawer clicks index m_listSonMenu.
		m_adapterParentMenu = new SimpleAdapter(CommunicationActivity.this,
				m_listSonMenu, R.layout.cell_communicate_menu, new String[]
				{ "class2" }, new int[]
				{ R.id.tvClass1, });
		m_lvClasses.setAdapter(m_adapterParentMenu);

		Iterator<String> iter = m_app.g_user.m_mapCommunicate.keySet().iterator();
		while (iter.hasNext())
		{
			String key = iter.next();
			HashMap<String, String> mapInfo =	m_app.g_user.m_mapCommunicate.get(key);  
			HashMap<String, String>		mapItem	=	new HashMap<String, String>();

			String class1 	= 	mapInfo.get("class1");
			String class2 	= 	mapInfo.get("class2");

			// Reads from the full shared map, not the filtered list. HashMap equality makes
			// contains a value check: class2 values "A", "A", "B" under the chosen class1 give the
			// two items A and B.
			if(menuClass.equals(class1))
			{
				mapItem.put("class2",class2);

				if(!(m_listSonMenu.contains(mapItem)))
				{
					m_listSonMenu.add(mapItem);
				}
			}
		}
		MyUtil.sortList(m_listSonMenu, "name", 1);
		m_adapterParentMenu.notifyDataSetChanged();
	}

	/*
	 * 获取父菜单
	 */

	@SuppressWarnings("deprecation")
	private void getCommunnicateClass()
	{
		// Builds the class1 menu from the entries currently shown, not the full map. After a
		// search, only the classes of the matches appear.
		if (m_listCommunicate.size() < 1)
			return;

		m_isParentMenu = true;
		m_listParentMenu.clear();

		m_adapterParentMenu = new SimpleAdapter(CommunicationActivity.this,
				m_listParentMenu, R.layout.cell_communicate_menu, new String[]
				{ "class1" }, new int[]
				{ R.id.tvClass1 });
		m_lvClasses.setAdapter(m_adapterParentMenu);

		for (int i = 0; i < m_listCommunicate.size(); i++)
		{
			HashMap<String, String>		mapItem	=	new HashMap<String, String>();

			String class1 =	m_listCommunicate.get(i).get("class1");
			mapItem.put("class1",class1);

			// Each candidate is a new single-key map; contains compares by content, so each class1
			// value appears once.
			if(!(m_listParentMenu.contains(mapItem)))
			{
				m_listParentMenu.add(mapItem);
			}
		}
		MyUtil.sortList(m_listParentMenu, "name", 1);
		m_adapterParentMenu.notifyDataSetChanged();

	}

	/*
	 * 获取视频信息
	 */

	private void getCommunicate()
	{
		// The listener ignores the returned object apart from its null check and copies
		// g_user.m_mapCommunicate, which communicateGet is expected to have filled.
		m_app.g_user.communicateGet(null, new MyUtil.onListener()
		{
			@Override
			public void onResult(Object objResult)
			{
				// A null result leaves the current list and menus unchanged.
				if (objResult == null)
					return;
				m_listCommunicate.clear();
				Iterator<String> iter = m_app.g_user.m_mapCommunicate.keySet().iterator();
				while (iter.hasNext())
				{
					String key = iter.next();
					HashMap<String, String> mapInfo =	m_app.g_user.m_mapCommunicate.get(key);   
					// All values are taken regardless of the current search or class filter; the
					// list is then handed to MyUtil.sortList with key "name".
					m_listCommunicate.add(mapInfo);
				}
				MyUtil.sortList(m_listCommunicate, "name", 1);
				m_handler.sendEmptyMessage(CommunicateHandler.UPDATE_MESSAGE);
			}
		});
	}

	/*
	 * 获取视频信息
	 */

	private void setParentCommunicate()
	{
		// Filters the full shared map by class1 against m_strClassFlag; an empty flag keeps every
		// entry.
		m_listCommunicate.clear();
		Iterator<String> iter = m_app.g_user.m_mapCommunicate.keySet().iterator();
		while (iter.hasNext())
		{
			String key = iter.next();
			HashMap<String, String> mapInfo =	m_app.g_user.m_mapCommunicate.get(key);  
			String class1 	= 	mapInfo.get("class1");
			if(m_strClassFlag.length()==0)
			{
				m_listCommunicate.add(mapInfo);
			}
			else if(m_strClassFlag.equals(class1))
			{
				m_listCommunicate.add(mapInfo);
			}

		}
		MyUtil.sortList(m_listCommunicate, "name", 1);
		// Notifies the adapter directly instead of posting UPDATE_MESSAGE, so the drawer's class2
		// menu stays in place.
		m_adapter.notifyDataSetChanged();
	}

	/*
	 * 获取视频信息
	 */

	private void setCommunicate()
	{
		// Same as setParentCommunicate but matches class2, and it refreshes through the handler,
		// which also rebuilds the class1 menu.
		m_listCommunicate.clear();
		Iterator<String> iter = m_app.g_user.m_mapCommunicate.keySet().iterator();
		while (iter.hasNext())
		{
			String key = iter.next();
			HashMap<String, String> mapInfo =	m_app.g_user.m_mapCommunicate.get(key);  
			String class2 	= 	mapInfo.get("class2");
			if(m_strClassFlag.length()==0)
			{
				m_listCommunicate.add(mapInfo);
			}
			else if(m_strClassFlag.equals(class2))
			{
				m_listCommunicate.add(mapInfo);
			}
		}
		MyUtil.sortList(m_listCommunicate, "name", 1);
		m_handler.sendEmptyMessage(CommunicateHandler.UPDATE_MESSAGE);
	}



	/**
	 * Handles only UPDATE_MESSAGE; every other code is ignored.
	 */
	public class CommunicateHandler extends Handler
	{
		public static final int UPDATE_MESSAGE = 17;

		/**
		 * Overrides dispatchMessage itself, so posted Runnables and any Handler.Callback are
		 * bypassed for this handler.
		 */
		@Override
		public void dispatchMessage(Message msg)
		{
			switch (msg.what)
			{
			case UPDATE_MESSAGE:
				m_adapter.notifyDataSetChanged();
				// Rebuilding the class1 menu also sets m_isParentMenu to true, so any list refresh
				// sends the drawer back to the top level.
				getCommunnicateClass();
				break;

			default:
				break;
			}
		}
	}

	/*
	 * 视频列表适配器
	 */
	class CommunicateAdapter extends SimpleAdapter
	{
		/**
		 * Rows come from m_listCommunicate, the same list passed in as data.
		 */
		public CommunicateAdapter(Context context,
				List<? extends Map<String, ?>> data, int resource,
				String[] from, int[] to)
		{
			super(context, data, resource, from, to);
		}

		@Override
		public Object getItem(int position)
		{

			HashMap<String, String> mapItem = m_listCommunicate.get(position);
			return mapItem;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			HashMap<String, String> mapItem = (HashMap<String, String>) getItem(position);
			ViewHolder viewHolder = null;
			// The row views are looked up once per inflated row and kept in its tag. A recycled
			// convertView reuses them instead of searching again.
			if (convertView == null)
			{
				viewHolder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.cell_communicate_item, null);
				viewHolder.m_ivPhotoItem = (MyImageView) convertView
						.findViewById(R.id.ivPhotoItem);
				viewHolder.m_tvInfo = (TextView) convertView
						.findViewById(R.id.tvInfo);
				viewHolder.m_tvName = (TextView) convertView
						.findViewById(R.id.tvName);
				viewHolder.m_vPlay = convertView
						.findViewById(R.id.vPlay);
				convertView.setTag(viewHolder);
			}
			else
			{
				viewHolder = (ViewHolder) convertView.getTag();
			}


			String path = mapItem.get("picture");
			String type = mapItem.get("type");
			String name = mapItem.get("name");
			String info = mapItem.get("info");

			// The image cache size is set to 160dp in pixels before showPicture, with
			// pic_pictures_no as the placeholder.
			viewHolder.m_ivPhotoItem.m_nCacheWidth  =	MyUtil
					.dip2px(m_app,160.0F);
			viewHolder.m_ivPhotoItem.m_nCacheHeight =	MyUtil
					.dip2px(m_app,160.0F);
			MyUtil.showPicture(viewHolder.m_ivPhotoItem,path,R.drawable.pic_pictures_no);

			viewHolder.m_tvName.setText(name);
			viewHolder.m_tvInfo.setText(info);
			// The play marker shows only for type "0", matching the rows that open the video
			// player on tap.
			if("0".equals(type))
			{
				viewHolder.m_vPlay.setVisibility(View.VISIBLE);
			}
			else
			{
				viewHolder.m_vPlay.setVisibility(View.GONE);
			}

			return convertView;
		}


		private final class ViewHolder
		{
			MyImageView		m_ivPhotoItem;
			TextView		m_tvInfo;
			TextView		m_tvName;
			View			m_vPlay;
		}
	}

	/*
	 * 下载文件
	 */
	private void onDownLoad(final String url)
	{
		// mkdir creates just the last folder level, so this relies on external storage already
		// existing.
		File file = new File(FILE_PATH);
		if (!file.exists())
		{
			file.mkdir();
		}

		// The cache file is named after the last URL segment: ".../docs/teeth.zip" gives
		// "teeth.zip" inside FILE_PATH.
		final String fileName	=	url.substring(url
				.lastIndexOf("/") + 1);
		final File myZipFile	=	new File(FILE_PATH, fileName);
		// A file already on disk is reused without a new download and is unpacked on the calling
		// thread.
		if(myZipFile.exists())
		{
			unZipFiles(myZipFile);
		}
		else 
		{
			// The network fetch runs on a new thread. Unzipping and opening the viewer then follow
			// on that same thread.
			Thread thread = new Thread()
			{

				@Override
				public void run()
				{
					InputStream input = null;
					OutputStream output = null;
					try
					{
						HttpClient httpClient = new DefaultHttpClient();
						HttpGet httpGet = new HttpGet(url);
						HttpResponse response = null;
						response = httpClient.execute(httpGet);
						// Any status other than 200 OK does nothing: no file is written and no
						// error is shown.
						if (response.getStatusLine().getStatusCode() == org.apache.http.HttpStatus.SC_OK)
						{
							try
							{
								myZipFile.createNewFile();
							}
							catch (IOException e1)
							{
								e1.printStackTrace();
							}
							input = response.getEntity().getContent();
							output = new FileOutputStream(myZipFile);
							byte[] buffer = new byte[1024];
							while (true)
							{
								int len = input.read(buffer);
								if (len == -1)
								{
									break;
								}

								output.write(buffer, 0, len);
							}
							// unZipFiles runs only after the copy loop has hit end of stream.
							unZipFiles(myZipFile);
						}
					}
					catch (FileNotFoundException e)
					{
						// A failed download deletes the partial file, so the next tap downloads
						// again instead of reusing a broken cache.
						myZipFile.delete();
						e.printStackTrace();
					}
					catch (IOException e)
					{
						myZipFile.delete();
						e.printStackTrace();
					}
					finally
					{
						if(input!=null)
						{
							try{
								input.close();
							}
							catch (IOException ioException) {
								ioException.printStackTrace();
							}
						}
						if(output!=null)
						{
							try{
								output.close();
							}
							catch (IOException ioException) {
								ioException.printStackTrace();
							}
						}
					}

				}
			};
			thread.start();
		}
	}

	/*
	 * 解压文件
	 */
	private void unZipFiles(File zipFile)
	{
		// Unpacks the zip into a folder named after it, lists every file there, orders the list by
		// the first .json file found, and opens the pictures.
		File file = new File(FILE_PATH);
		if (!file.exists())
		{
			file.mkdir();
		}

		String url = zipFile.getPath();
		String fileName = url.substring(url.lastIndexOf("/") + 1);
		// Drops the extension only when the last dot is past index 0: "teeth.zip" gives "teeth",
		// while ".zip" and "teeth" stay as they are.
		if (fileName.lastIndexOf(".") - 1 > -1)
			fileName = fileName.substring(0, fileName.lastIndexOf("."));

		File myUnZipFile = new File(FILE_PATH, fileName);
		if (!myUnZipFile.exists())
		{
			myUnZipFile.mkdir();
		}

		FileInputStream fis = null;
		FileOutputStream fos	=	null;
		ZipInputStream zis	=	null;
		BufferedOutputStream bos	=	null;

		try
		{
			fis = new FileInputStream(zipFile.getPath());
			zis = new ZipInputStream(new BufferedInputStream(fis));

			ZipEntry entry;
			while ((entry = zis.getNextEntry()) != null)
			{
				// Folder entries are skipped: their base name is empty and files land flat anyway.
				if (entry.isDirectory())
					continue;
				byte data[] = new byte[1024];
				String temp	=	entry.getName();
				// Only the base name is kept, so "a/x.jpg" and "b/x.jpg" both write to "x.jpg",
				// and the later entry overwrites the earlier one.
				String name = temp.substring(temp
						.lastIndexOf("/") + 1);
				File filelist = new File(myUnZipFile.getPath(), name);
				filelist.createNewFile();

				fos = new FileOutputStream(filelist);
				bos = new BufferedOutputStream(fos, 1024);
				int count;
				while ((count = zis.read(data, 0, 1024)) != -1)
				{
					bos.write(data, 0, count);
				}
				bos.flush();
				fos.flush();
			}
			zis.close();
			fis.close();

			// 获取该文件下路径
			m_listFileInfo.clear();
			// readFile also picks up files left in the folder by earlier unzips of the same name.
			readFile(myUnZipFile.getPath());
			JSONArray jsonResult = null;
			for (int i = 0; i < m_listFileInfo.size(); i++)
			{
				HashMap<String, String> mapItem = m_listFileInfo.get(i);
				String name = mapItem.get("name");
				// Only the first .json file found is parsed, as an array. If there is none,
				// jsonResult stays null and sort leaves the listing order.
				if (name.endsWith(".json"))
				{
					String path = mapItem.get("path");
					String jsonInfo = readJSONFile(path);

					jsonResult = new JSONArray(jsonInfo);
					break;
				}
			}

			// A read failure returns "", which makes the JSONArray constructor throw; the catch
			// below then skips both sort and showPhotos.
			sort(jsonResult);

			showPhotos();

		}
		catch (ZipException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		finally
		{
			if(bos!=null)
			{
				try{
					bos.close();
				}
				catch (IOException ioException) {
					ioException.printStackTrace();
				}
			}
			if(fos!=null)
			{
				try{
					fos.close();
				}
				catch (IOException ioException) {
					ioException.printStackTrace();
				}
			}
		}
	}

	// 读取文件夹(getAbsolutePath() 获取绝对路径)
	private void readFile(String filepath) throws FileNotFoundException, IOException
	{

		try
		{
			// Appends every file under filepath to m_listFileInfo, going depth first into
			// subfolders. A path that is a plain file is added as itself.
			File file = new File(filepath);
			if (!file.isDirectory())
			{
				HashMap<String, String> mapFileInfo = new HashMap<String, String>();

				System.out.println("文件");
				String path = file.getPath();
				String absolutepath = file.getAbsolutePath();
				String name = file.getName();
				name = name.substring(name.lastIndexOf("/") + 1);

				mapFileInfo.put("path", path);
				mapFileInfo.put("absolutepath", absolutepath);
				mapFileInfo.put("name", name);
				m_listFileInfo.add(mapFileInfo);
			}
			else if (file.isDirectory())
			{

				System.out.println("文件夹");
				// The order of file.list() is kept as returned; only sort reorders it afterwards.
				String[] filelist = file.list();
				for (int i = 0; i < filelist.length; i++)
				{
					File readfile = new File(filepath + "/" + filelist[i]);
					if (!readfile.isDirectory())
					{
						HashMap<String, String> mapFileInfo = new HashMap<String, String>();

						String path = readfile.getPath();
						String absolutepath = readfile.getAbsolutePath();
						String name = readfile.getName();
						name = name.substring(name.lastIndexOf("/") + 1);

						mapFileInfo.put("path", path);
						mapFileInfo.put("absolutepath", absolutepath);
						mapFileInfo.put("name", name);
						m_listFileInfo.add(mapFileInfo);
					}
					else if (readfile.isDirectory())
					{
						readFile(filepath + "/" + filelist[i]);
					}
				}
			}

		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
	}

	/*
	 * 读取JSON文件
	 */
	private String readJSONFile(String path)
	{
		// Reads the whole file as text for the JSON parser. Lines are joined with no separator,
		// and any error returns what was read up to that point.
		File file = new File(path);
		BufferedReader reader = null;
		String strResult = "";
		try
		{
			reader = new BufferedReader(new FileReader(file));
			String strTemp = "";
			while ((strTemp = reader.readLine()) != null)
			{
				// Dropping line breaks is harmless to JSON structure, but it does join text inside
				// a string value that spans lines.
				strResult = strResult + strTemp;
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (reader != null)
				try
			{
					reader.close();
			}
					catch (IOException e)
					{
						e.printStackTrace();
					}
		}
		return strResult;
	}

	/*
	 * 对json中的文件进行排序
	 */
	private void sort(JSONArray jsonResult)
	{
		// Reorders m_listFileInfo so that the file named in JSON entry i sits at index i, by
		// swapping it in from wherever it is. Example: the list holds [b, a, c] and the JSON lists
		// [a, b]. Step 0 swaps a to the front, giving [a, b, c]. Step 1 finds b already in place.
		// Files the JSON does not name end up after the named ones. Entries past the number of
		// files have no place and are skipped. An entry without "file" makes getString throw,
		// which ends the whole pass at that point.
		if (jsonResult == null)
			return;

		try
		{
			for (int i = 0; i < jsonResult.length() && i < m_listFileInfo.size(); i++)
			{
				JSONObject jsonInfo = jsonResult.getJSONObject(i);
				String strFile = jsonInfo.getString("file");
				if (strFile == null)
					continue;

				HashMap<String, String> mapItem = m_listFileInfo.get(i);
				if (strFile.equals(mapItem.get("name")))
					continue;

				for (int j = 0; j < m_listFileInfo.size(); j++)
				{
					HashMap<String, String> mapTemp = m_listFileInfo.get(j);
					if (strFile.equals(mapTemp.get("name")))
					{
						m_listFileInfo.set(i, mapTemp);
						m_listFileInfo.set(j, mapItem);
						break;
					}
				}
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}


	}

	// 展示图片
	private void showPhotos()
	{
		// No files means no viewer is opened.
		if (m_listFileInfo.size() < 1)
			return;
		try
		{
			Intent intent = new Intent();
			Bundle bundle = new Bundle();

			// Builds {"pictures":[{"picture":path,"type":"file"},...]} from the sorted list. The
			// loop covers indices 0 to size−2, and entries with an empty path are skipped.
			JSONObject json = new JSONObject();
			JSONArray json_pictures = new JSONArray();

			// 将图片路径存在JSON格式中

			for (int i = 0; i < m_listFileInfo.size() - 1; i++)
			{
				HashMap<String, String> mapFileInfo = m_listFileInfo.get(i);
				String path = mapFileInfo.get("path");

				JSONObject json_picture = new JSONObject();

				if (path != null && path.length() > 0)
				{
					json_picture.put("picture", path);
					json_picture.put("type", "file");
					json_pictures.put(json_picture);
					json.put("pictures", json_pictures);
				}
			}

			// If no picture was added, json is still "{}" with no "pictures" key, and the viewer
			// is opened anyway.
			bundle.putString("pictures", json.toString());
			bundle.putInt("index", 0);  // 选中的图片
			bundle.putInt("fsmode", 19);  // 查看多张图片
			bundle.putInt("mode", 0);
			bundle.putString("title", m_strTitle);
			intent.putExtras(bundle);
			intent.setClass(this, FSImageActivity.class);
			startActivity(intent);

		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * Clearing the search text on return from upload fires the watcher's empty branch, which
	 * reloads the list from the server.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		if(requestCode ==	REQUEST_VIDEO)
		{
			m_etSearch.setText("");
			if (m_sd.isOpened())
				m_sd.animateClose();
		}
	}

	/**
	 * Consumes a press on the area next to the drawer handle, so it does not reach views
	 * underneath. Other actions return false.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		return event.getAction() == MotionEvent.ACTION_DOWN;
	}

}
