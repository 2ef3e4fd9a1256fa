/*
 * Shows one category page of the online school: a list of on-demand videos with a live-video
 * banner as its header. The position argument maps to a category string. That string, a search
 * key, a page and a mode go to B0_VodModel.getVod, and OnMessageResponse rebuilds vodList from the
 * model, sorts it and toggles an empty-state view. For the banner, a Timer posts a message to
 * m_handler every 100 ms, and the handler polls the live-video cache. Once the cache has entries,
 * the handler copies them, stops the timer, shows the banner and builds its page dots. Tapping a
 * video opens B0_1_VODAty and reports a play to VideoCountModel_476. When that report answers, the
 * tapped item's play count goes up locally.
 */
package com.jalraria.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalraria.activity.B0_1_VODAty;
import com.jalraria.adapter.B0_1_VodAdapter;
import com.jalraria.adapter.B0_LiveVideoPagerAdapter;
import com.jalraria.basedata.MyApplication;
import com.jalraria.doctor.R;
import com.jalraria.model.B0_LiveVideoModel;
import com.jalraria.model.B0_VodModel;
import com.jalraria.model.BusinessResponse;
import com.jalraria.model.VideoCountModel_476;
import com.jalraria.doctor.app.bean.Video;
import com.jalraria.util.ConvertUtil;
import com.jalraria.doctor.app.utils.Logger;
import com.jalraria.util.Utils;
import com.base.view.AutoScrollViewPager;
import com.jalraria.doctor.app.view.CircleView;
import com.jalraria.view.xlistview.XListView;
import com.umeng.analytics.MobclickAgent;
import com.quaretor.base.MyUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class B0_1_OnlineSchoolPageFragment extends Fragment implements XListView.IXListViewListener, AdapterView.OnItemClickListener, BusinessResponse
{
	private Activity activity;
	private MyApplication app;

	/**
	 * Intent extra keys read by B0_1_VODAty; KEY_LIVE_ID carries the video's url, and KEY_FREE
	 * carries a boolean worked out from the item's kq value.
	 */
	public static final String KEY_GAME_ID = "game_id";
	public static final String KEY_TITLE = "title";
	public static final String KEY_PLAY_NUM = "play_num";
	public static final String KEY_TEACHER_NAME = "teacher_name";
	public static final String KEY_INTRODUCTION = "introduction";
	public static final String KEY_LIVE_ID = "live_id";
	public static final String KEY_FREE = "free";	//是否免费

	private B0_LiveVideoPagerAdapter mLivePagerAdapter;
	private XListView lvVideos;

	//Banner
	private AutoScrollViewPager vpBanner;
	private View vBanner;
	private LinearLayout llLiveVideoGroup;
	private TextView tvPlayTime;

	private Timer liveVideoTimer;
	private TimerTask liveVideoTimerTask;
	private final int MSG_UPDATE_LIVE_VIDEO = 1; //定时器刷新回调
	/**
	 * strClass1 stays null for the "all" tab and for positions without a case; strKey stays null
	 * until onSearch sets it.
	 */
	private String strClass1 = null;
	private String strKey = null;
	private int mPage = 1;
	/**
	 * 0 for the first load, 1 for refresh or search, 2 for load more; OnMessageResponse sets it
	 * back to 0 after stopping the matching animation.
	 */
	private int mode = 0;

	private B0_1_VodAdapter mVodAdapter;
	/**
	 * The banner pager adapter holds this same list, so it is cleared and refilled in place.
	 */
	private ArrayList<Video> liveVideos = new ArrayList<Video>(10);
	private B0_VodModel vodModel;

	private ArrayList<Video> vodList = new ArrayList<Video>(10);

	private View no_info;
	public B0_LiveVideoModel liveVideoModel;
	/**
	 * The item last tapped; mPlayCountListener raises this item's play count, so a tap must come
	 * before any play-count response.
	 */
	private Video curVodItem;
	private final String namePage = "B0_1_OnlineSchoolPageFragment";
	private VideoCountModel_476 playCountModel;

	/**
	 * Stores the position in the arguments, where getBundleData reads it; without this,
	 * getArguments would return null there.
	 */
	public static final B0_1_OnlineSchoolPageFragment newInstance(int position)
	{
		B0_1_OnlineSchoolPageFragment f = new B0_1_OnlineSchoolPageFragment();

		Bundle bdl = new Bundle(2);
		bdl.putInt("position", position);

		f.setArguments(bdl);

		return f;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		activity = getActivity();
		app = (MyApplication)activity.getApplication();

		View rootView = inflater.inflate(R.layout.b0_1_fragment_onlineschool_page, null);
		//add header
		vBanner = inflater.inflate(R.layout.b0_layout_banner_live_video, null);

		getBundleData();
		// initData must run before initView, because initView attaches the pager and list adapters
		// that initData creates.
		initData();
		initView(rootView);

		return rootView;
	}

	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// The first video request runs here in mode 0, after onCreateView has set up the model and
		// the list.
		vodModel.getVod(strClass1, strKey, mPage, mode);
	}

	@Override
	public void onResume()
	{
		super.onResume();

		MobclickAgent.onPageStart(namePage);
	}

	@Override
	public void onPause()
	{
		super.onPause();

		MobclickAgent.onPageEnd(namePage);
	}

	@Override
	public void onDestroyView()
	{
		// The timer is stopped before the view goes away, so the handler gets no further banner
		// updates from it.
		stopGetLiveVideoTimer();
		super.onDestroyView();
	}

	private void initView(View view)
	{
		// The banner stays hidden until the handler finds live videos in the cache.
		vBanner.setVisibility(View.GONE);
		vpBanner = (AutoScrollViewPager)vBanner.findViewById(R.id.vp_banner_live_video);
		vpBanner.setInterval(8000);
		vpBanner.startAutoScroll();
		vpBanner.setAdapter(mLivePagerAdapter);
		vpBanner.setOnPageChangeListener(mBannerListener);

		tvPlayTime = (TextView)vBanner.findViewById(R.id.tv_play_time);
		tvPlayTime.setText("");

		llLiveVideoGroup = (LinearLayout)vBanner.findViewById(R.id.ll_live_video_group);
		// The dot row starts empty so that the first updateBanner call creates the dots.
		llLiveVideoGroup.removeAllViews();

		lvVideos = (XListView)view.findViewById(R.id.lv_vod);
		lvVideos.setRefreshTimeVisibility(View.GONE);// 设置刷新时间不显示
		lvVideos.setPullRefreshEnable(true);
		lvVideos.setPullLoadEnable(false);
		lvVideos.setXListViewListener(this);
		lvVideos.setOnItemClickListener(this);
		// The header is added before setAdapter, which ListView required on older platform
		// versions.
		lvVideos.addHeaderView(vBanner);
		lvVideos.setAdapter(mVodAdapter);

		no_info = view.findViewById(R.id.no_info);
	}

	private void initData()
	{
		liveVideoModel = new B0_LiveVideoModel(activity);
		liveVideoModel.setShowErr(false);
		// If the cache already holds live videos, the banner list starts from them; polling still
		// begins below.
		if (liveVideoModel.CACHE_LIVE_VIDEO.size() != 0)
		{
			liveVideos.clear();
			liveVideos.addAll(liveVideoModel.CACHE_LIVE_VIDEO);
		}
		mLivePagerAdapter = new B0_LiveVideoPagerAdapter(liveVideos, activity);

		startGetLiveVideo();

		playCountModel = new VideoCountModel_476(activity);
		playCountModel.addResponseListener(mPlayCountListener);

		vodModel = new B0_VodModel(activity, app.g_database.m_DB);
		vodModel.addResponseListener(this);
		this.mVodAdapter = new B0_1_VodAdapter(vodList, activity);
	}

	private void getBundleData()
	{
		// Positions 1 to 10 map to category strings, and 0 or an unmatched value leaves strClass1
		// null.
		int position = getArguments().getInt("position");
		switch (position)
		{
			case 0:	//全部
				strClass1 = null;
				break;
			case 1:	//修复
				strClass1 = "修复";
				break;
			case 2:	//美白
				strClass1 = "美白";
				break;
			case 3:	//根管
				strClass1 = "根管";
				break;
			case 4:	//牙周
				strClass1 = "牙周";
				break;
			case 5:	//正畸
				strClass1 = "正畸";
				break;
			case 6:	//考试
				strClass1 = "考试";
				break;
			case 7:	//种植
				strClass1 = "种植";
				break;
			case 8:	//管理
				strClass1 = "管理";
				break;
			case 9:	//护士
				strClass1 = "护士";
				break;
			case 10: //技师
				strClass1 = "技师";
				break;
		}
	}

	/**
	 * Reuses the Timer and task if they exist, and schedules polling 100 ms from now and every 100
	 * ms after that.
	 */
	private void startGetLiveVideo()
	{
		//开始定时器
		if (this.liveVideoTimer == null)
		{
			this.liveVideoTimer = new Timer();
		}
		if (this.liveVideoTimerTask == null)
		{
			this.liveVideoTimerTask = new TimerTask()
			{
				@Override
				public void run()
				{
					m_handler.sendEmptyMessage(MSG_UPDATE_LIVE_VIDEO);
				}
			};
		}

		if (this.liveVideoTimer != null && this.liveVideoTimerTask != null)
		{
			// A cancelled Timer cannot be scheduled again; stopGetLiveVideoTimer nulls both fields
			// so that a later start builds new ones.
			this.liveVideoTimer.schedule(this.liveVideoTimerTask, 100, 100);
		}
	}

	//停止liveVideoTimer
	private void stopGetLiveVideoTimer()
	{
		if (this.liveVideoTimer != null)
		{
			this.liveVideoTimer.cancel();
			this.liveVideoTimer = null;
		}
		if (this.liveVideoTimerTask != null)
		{
			this.liveVideoTimerTask.cancel();
			this.liveVideoTimerTask = null;
		}
	}

	private void updateLiveVideos()
	{
		if (mLivePagerAdapter != null)
		{
			mLivePagerAdapter.notifyDataSetChanged();
		}
		else
		{
			mLivePagerAdapter = new B0_LiveVideoPagerAdapter(liveVideos, activity);
			vpBanner.setAdapter(mLivePagerAdapter);
		}

		if (mLivePagerAdapter != null)
		{
			mLivePagerAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// A row whose id is negative or not below the list size is ignored.
		if (id >= 0 && (int)id < vodList.size())
		{
			// The row id is used as the index into vodList, after the range check above.
			curVodItem = vodList.get((int)id);
			String strPlayNum = curVodItem.getPlaynum();
			String strVideoId = curVodItem.getUrl();
			String strIntroduce = curVodItem.getInfo();
			String strExpense = curVodItem.getKq();
			String strVideoame = curVodItem.getName();
			String strTeacherName = curVodItem.getTeachername();

			Intent intent = new Intent();
			intent.setClass(activity, B0_1_VODAty.class);
			intent.putExtra(KEY_LIVE_ID, strVideoId);
			intent.putExtra(KEY_TITLE, strVideoame);
			intent.putExtra(KEY_PLAY_NUM, strPlayNum);
			intent.putExtra(KEY_TEACHER_NAME, strTeacherName);
			intent.putExtra(KEY_INTRODUCTION, strIntroduce);
			//设置是否免费
			if (strExpense != null)
			{
				// kq is parsed as an int, and only 0 counts as free: "0" gives true, while "5", a
				// non-numeric value that stays -1, and null all give false.
				int kqb = -1;
				try
				{
					kqb = Integer.valueOf(strExpense);
				}
				catch (Exception e)
				{

				}

				if (kqb == 0)
				{
					intent.putExtra(KEY_FREE, true);
				}
				else
				{
					intent.putExtra(KEY_FREE, false);
				}
			}
			else
			{
				intent.putExtra(KEY_FREE, false);
			}

			startActivity(intent);

			// Reports the play by the item's video identity after the player has started; the
			// reply goes to mPlayCountListener.
			playCountModel.vodPlayCount(curVodItem.getVideoidentity());
		}
	}

	@Override
	public void onRefresh()
	{
		mode = 1;
		// Refresh goes back to page 1 with the same category and search key.
		mPage = 1;
		this.vodModel.getVod(strClass1, strKey, mPage, mode);
	}

	@Override
	public void onLoadMore()
	{
		mode = 2;
		// The page is raised before the request, so the first load more asks for page 2.
		mPage++;
		this.vodModel.getVod(strClass1, strKey, mPage, mode);
	}

	//播放计数器返回监听
	private BusinessResponse mPlayCountListener = new BusinessResponse()
	{
		@Override
		public void OnMessageResponse(String url, JSONObject jo, int funcid) throws JSONException
		{
			//自动累计（前提服务器累计成功情况下）
			String strPlaynum = curVodItem.getPlaynum();

			// -1 marks a play count that is missing or not numeric, and such a count is left as it
			// is; "12" becomes "13". The raise happens on any response, without looking at its
			// content.
			int intPlaynum = -1;
			if (strPlaynum != null)
			{
				try
				{
					intPlaynum = Integer.valueOf(strPlaynum);
				}
				catch (NumberFormatException e)
				{

				}

				if (intPlaynum > -1)
				{
					intPlaynum += 1;
					curVodItem.setPlaynum(String.valueOf(intPlaynum));
					updateVideoList();
				}
			}
		}
	};

	@Override
	public void OnMessageResponse(String url, JSONObject jo, int funcid) throws JSONException
	{
		if (1 == mode)
		{
			mode = 0;
			lvVideos.stopRefresh();
		}
		else
			if (2 == mode)
			{
				mode = 0;
				lvVideos.stopLoadMore();
			}

		// The list is fully replaced by the model's current data on every response, then sorted
		// with vodModel.videoDescSort.
		this.vodList.clear();
		ConvertUtil<Video> util = new ConvertUtil<Video>();
		util.map2list(vodModel.getVideo(), vodList);
		Collections.sort(this.vodList, vodModel.videoDescSort);//按时间倒序排列

		updateVideoList();

		// The empty-state view shows only when the rebuilt list has no items.
		if (vodList.size() == 0)
		{
			no_info.setVisibility(View.VISIBLE);
		}
		else
		{
			no_info.setVisibility(View.GONE);
		}

		lvVideos.setPullLoadEnable(true);
	}

	public void updateVideoList()
	{
		if (mVodAdapter != null)
		{
			mVodAdapter.notifyDataSetChanged();
		}
		else
		{
			mVodAdapter = new B0_1_VodAdapter(vodList, activity);
			lvVideos.setAdapter(mVodAdapter);
		}
	}

	//Process messages
	public Handler m_handler = new Handler()
	{
		@Override
		public void dispatchMessage(Message msg)
		{
			super.dispatchMessage(msg);

			switch (msg.what)
			{
				case MSG_UPDATE_LIVE_VIDEO:
					// Until the cache has entries, each tick does nothing and the timer keeps
					// firing; the first entries stop it, so the banner fills only once.
					if (liveVideoModel.CACHE_LIVE_VIDEO.size() > 0)
					{
						liveVideos.clear();
						liveVideos.addAll(liveVideoModel.CACHE_LIVE_VIDEO);
						stopGetLiveVideoTimer();

						vBanner.setVisibility(View.VISIBLE);
						// Selects page 0 first; because the dot row is still empty, this call also
						// creates one dot per live video.
						updateBanner(0);

						updateLiveVideos();
					}
					break;
				default:
					System.out.println("nothing to do");
			}
		}
	};

	private void updateBanner(int position)
	{
		// A position at or past the end of liveVideos is ignored.
		if (position < liveVideos.size())
		{
			Video curLiveVideo = liveVideos.get(position);
			String strStartTime = curLiveVideo.getStarttime();

			if (strStartTime != null && !TextUtils.isEmpty(strStartTime))
			{
				// A non-empty start time is formatted by MyUtil.getDateInfo; a missing one clears
				// the label.
				strStartTime = MyUtil.getDateInfo(strStartTime);
				tvPlayTime.setText(strStartTime);
			}
			else
			{
				tvPlayTime.setText("");
			}

			int childCount = llLiveVideoGroup.getChildCount();
			// When dots already exist, they are recoloured so that only the dot at the selected
			// position gets the highlight colour; otherwise one dot is created for each live
			// video.
			if(childCount > 0)
			{
				for (int i = 0; i < childCount; i++)
				{
					View view = llLiveVideoGroup.getChildAt(i);
					if (view instanceof CircleView)
					{
						CircleView circleView = (CircleView)view;
						if (i == position)
						{
							circleView.setColor(0xFF00BFFF);
						}
						else
						{
							circleView.setColor(0x66FFFFFF);
						}
					}
				}
			}
			else
			{
				int size = liveVideos.size();
				for (int i = 0; i < size; i++)
				{
					CircleView circleView = new CircleView(activity, null);
					if (i == position)
					{
						circleView.setColor(0xFF00BFFF);
					}
					else
					{
						circleView.setColor(0x66FFFFFF);
					}

					// Each dot is 16 by 16 with 8 on its left and right, in pixels, because
					// LayoutParams takes raw pixels.
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(16, 16);
					layoutParams.setMargins(8, 0, 8, 0);
					circleView.setLayoutParams(layoutParams);

					llLiveVideoGroup.addView(circleView);
				}
			}
		}
	}

	private ViewPager.OnPageChangeListener mBannerListener = new ViewPager.OnPageChangeListener()
	{
		@Override
		public void onPageSelected(int position)
		{
			// Checks the position against the list so that updateBanner runs only for a page that
			// has a live video.
			if (position < liveVideos.size())
			{
				updateBanner(position);
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2)
		{
		}

		@Override
		public void onPageScrollStateChanged(int arg0)
		{
		}
	};

	public void onSearch(String key)
	{
		Logger.info("B0_1_OnlineSchoolPageFragment---" + strClass1 + "---onSearch---key:" + key);

		// A search keeps the current category, goes back to page 1 and uses mode 1, so the reply
		// stops the refresh animation.
		strKey = key;
		mPage = 1;
		mode = 1;
		this.vodModel.getVod(strClass1, strKey, mPage, mode);
	}
}
