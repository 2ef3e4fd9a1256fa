/*
 * Shows one category's videos in a grid with pull-to-refresh and load-more, fetching through a
 * model and redrawing when the model answers. The category comes from the position argument set by
 * newInstance and read in initData. getVideo turns that position into one of ten model requests,
 * each carrying the current search key and page number. onRefresh, onLoad and onSearch change
 * mode, mPage or strKey before asking again, and OnMessageResponse uses mode to decide which
 * indicator to stop. Tapping a grid item opens a web view screen on a player address built from
 * that video's fields.
 */
package com.jalraria.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.jalraria.activity.B1_Kq88BCDWebviewAty;
import com.jalraria.adapter.B1_Kq88VcdAdapter;
import com.jalraria.doctor.R;
import com.jalraria.model.B1_Kq88VCDModel;
import com.jalraria.model.BusinessResponse;
import com.jalraria.doctor.app.bean.Video;
import com.jalraria.util.ConvertUtil;
import com.jalraria.doctor.app.utils.Logger;
import com.jalraria.doctor.app.view.RefreshLayout;
import com.base.view.DialogHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * VCD分页面Fragment
 */
public class B1_Kq88VCDPageFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
		RefreshLayout.OnLoadListener, BusinessResponse {

	/** 上下文对象 */
	private Activity activity;

	/** 下拉刷新控件 */
	private RefreshLayout refreshLayout;
	/** gridview控件 */
	private GridView gvContainer;
	/** 没有内容 */
	private View no_info;
	/** 等待对象 */
	private DialogHelper pd;

	/** 请求方式 【0：默认方式；1：下拉刷新；2：上拉加载】 */
	private int mode = 0;

	/** 获取Pager的索引 */
	private int pageIndex = 0;
	/** Key */
	public static final String KEY_POSITION = "position";

	/** VCD model对象 */
	private B1_Kq88VCDModel kq88VcdModel;
	/** 视频的适配器 */
	private B1_Kq88VcdAdapter mVideoAdapter;

	/** 搜索的关键字 */
	private String strKey;
	/** 视频数据列表 */
	private ArrayList<Video> mVcdVideos = new ArrayList<Video>(10);
	/** 分页 */
	private int mPage = 1;

	private final String namePage = "B1_Kq88VCDPageFragment";

	/**
	 * The category is not a constructor parameter; newInstance passes it through the arguments
	 * bundle.
	 */
	public B1_Kq88VCDPageFragment() {
	}

	/**
	 * 创建一个新的实例
	 */
	public static final B1_Kq88VCDPageFragment newInstance(int position) {
		B1_Kq88VCDPageFragment instance = new B1_Kq88VCDPageFragment();
		// Kept as a fragment argument, so the position survives when the system recreates the
		// fragment.
		Bundle args = new Bundle(2);
		args.putInt(KEY_POSITION, position);
		instance.setArguments(args);
		return instance;
	}

	/**
	 * 创建视图
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = getActivity();
		View view = inflater.inflate(R.layout.b1_fragment_kq88vcd_page, null);
		initView(view);
		return view;
	}

	/**
	 * Activity创建的回调事件
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initData runs here, after onCreateView has captured the activity that the model is built
		// with.
		initData();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Requests again on every resume with the current key and page, so returning to the screen
		// reloads; on first display this follows the request already made in initData.
		getVideo();
		MobclickAgent.onPageStart(namePage);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(namePage);
	}

	/**
	 * 初始化视图
	 */
	private void initView(View view) {

		refreshLayout = view.findViewById(R.id.refreshLayout);
		gvContainer = view.findViewById(R.id.gv_container);
		gvContainer.setOnItemClickListener(listener);
		// mVideoAdapter is null on first creation; updateVideoList attaches it when the first
		// response arrives.
		gvContainer.setAdapter(mVideoAdapter);

		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setOnLoadListener(this);
		refreshLayout.setColorSchemeResources(android.R.color.holo_red_light,
				android.R.color.holo_green_light, android.R.color.holo_blue_bright,
				android.R.color.holo_orange_light);
		refreshLayout.setChildView(gvContainer);

		no_info = view.findViewById(R.id.no_info);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		kq88VcdModel = new B1_Kq88VCDModel(activity);
		kq88VcdModel.addResponseListener(this);

		Bundle bundle = getArguments();
		// Without arguments pageIndex stays 0 and no request is made here.
		if (bundle != null) {
			pageIndex = bundle.getInt(KEY_POSITION);
			getVideo();
		}
	}

	/**
	 * 获取VCD列表
	 */
	private void getVideo() {
		// An index outside 0 to 9 falls to default and sends no request.
		switch (pageIndex) {
		// 首页
		case 0:
			kq88VcdModel.getHomePageVideo(strKey, mPage);
			break;
		// 一般管理
		case 8:
			kq88VcdModel.getManageVideo(strKey, mPage);
			break;
		// 口内照相机
		case 1:
			kq88VcdModel.getIntraoralVideo(strKey, mPage);
			break;
		// 正畸
		case 3:
			kq88VcdModel.getOrthodonticVideo(strKey, mPage);
			break;
		// 修复
		case 2:
			kq88VcdModel.getRepairVideo(strKey, mPage);
			break;
		// 种植
		case 4:
			kq88VcdModel.getPlantVideo(strKey, mPage);
			break;
		// 检查
		case 9:
			kq88VcdModel.getExamVideo(strKey, mPage);
			break;
		// 护士
		case 7:
			kq88VcdModel.getNurseVideo(strKey, mPage);
			break;
		// 儿童牙
		case 5:
			kq88VcdModel.getChildtoothVideo(strKey, mPage);
			break;
		// 口外照相机
		case 6:
			kq88VcdModel.getMouthoutVideo(strKey, mPage);
			break;
		default:
			break;
		}
	}

	/**
	 * 返回消息处理
	 */
	@Override
	public void OnMessageResponse(String url, JSONObject jo, int funcid) throws JSONException {
		// 刷新结束
		refreshLayout.setRefreshing(false);
		// 上下拉
		if (1 == mode) {
			refreshLayout.setRefreshing(false);
		} else if (2 == mode) {
			refreshLayout.setLoading(false);
		}
		// Setting mode back to 0 keeps a later plain request, such as one from onResume, from
		// being treated as a refresh or load.
		mode = 0;

		// The list is cleared and refilled from the model's current data on each response, then
		// ordered with the model's videoDescSort comparator.
		mVcdVideos.clear();
		ConvertUtil<Video> convert = new ConvertUtil<Video>();
		convert.map2list(kq88VcdModel.getVideo(), mVcdVideos);
		Collections.sort(mVcdVideos, kq88VcdModel.videoDescSort);
		updateVideoList();

		// An empty result shows the no_info view instead of a blank grid.
		if (mVcdVideos.size() == 0) {
			no_info.setVisibility(View.VISIBLE);
		} else {
			no_info.setVisibility(View.GONE);
		}
	}
	/**
	 * 更新视频列表
	 */
	private void updateVideoList() {
		// The first response creates the adapter over mVcdVideos; later responses only invalidate
		// it.
		if (mVideoAdapter != null) {
			mVideoAdapter.notifyDataSetInvalidated();
		} else {
			mVideoAdapter = new B1_Kq88VcdAdapter(mVcdVideos, activity);
			gvContainer.setAdapter(mVideoAdapter);
		}
	}
	/**
	 * 刷新操作
	 */
	@Override
	public void onRefresh() {
		mode = 1;
		mPage = 1;
		getVideo();
	}

	@Override
	public void onLoad() {
		// Loading more asks for the next page: from page 1 this sends page 2, and the number keeps
		// rising with each load until a refresh or search sets it back to 1.
		mode = 2;
		mPage++;
		getVideo();
	}

	/**
	 * 在GridView里面添加事件
	 */
	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {

			// position indexes mVcdVideos directly, the same list the adapter was built with.
			Video viedeo = mVcdVideos.get(position);
			// The player address carries the video's source and url as query parameters and is
			// sent with a fixed title to the web view activity.
			String url = "http://203.0.113.10/web11/meiya/KQPlayer.php?s=" + viedeo.getSource() + "&u="
					+ viedeo.getUrl();
			Intent i = new Intent();
			i.setClass(activity, B1_Kq88BCDWebviewAty.class);
			i.putExtra("title", "视频");
			i.putExtra("url", url);
			startActivity(i);
		}
	};

	/**
	 * 查询按钮事件
	 */
	public void onSearch(String key) {
		Logger.info("B0_1_OnlineSchoolPageFragment" + "---" + pageIndex + "---onSearch---key:" + key);

		// A search acts like a refresh, with page 1 and mode 1; the key stays in strKey, so later
		// refresh, load and resume requests use it too.
		mode = 1;
		mPage = 1;
		strKey = key;
		getVideo();
	}

}
