/*
 * Shows a row of eleven tab views over a ViewPager of video pages and keeps the two in step. Taps
 * map each tab to a fixed page index through tabSelected. Drags go to onPageScrolled, which blends
 * the progress of the two neighbouring tabs. Both paths record the current page in index, and
 * onSearch forwards a keyword to the page fragment the pager adapter returns for that index. On
 * creation it also starts a live-video request through its model with itself registered as the
 * listener, and it reports page start and end to the analytics agent on resume and pause.
 */
package com.jalraria.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalraria.adapter.B0_1_VodPagerAdapter;
import com.jalraria.doctor.R;
import com.jalraria.model.B0_LiveVideoModel;
import com.jalraria.model.BusinessResponse;
import com.jalraria.doctor.app.view.TrackView;
import com.jalraria.view.vpindicator.MyHorizontalScrollView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class B0_OnlineSchoolFragment extends Fragment implements View.OnClickListener,
		ViewPager.OnPageChangeListener, BusinessResponse {

	/** 首页 */
	private TrackView tvHomepage;
	/** 种牙 */
	private TrackView tvPlant;
	/** 充牙 */
	private TrackView tvRepair;
	/** 美白 */
	private TrackView tvBleach;
	/** 一般管理 */
	private TrackView tvManage;
	/** 护士 */
	private TrackView tvNurse;
	/** 技工 */
	private TrackView tvTechnician;
	/** 根管 */
	private TrackView tvRootcanal;
	/** 牙周 */
	private TrackView tvPeriodontal;
	/** 正畸 */
	private TrackView tvOrthodontic;
	/** 檢查 */
	private TrackView tvExam;
	private ViewPager vpVod;

	/**
	 * Tab views in page order; a tab's position in this list is the page index handed to the
	 * ViewPager by tabSelected and read back by onPageScrolled.
	 */
	private ArrayList<TrackView> mTabs = new ArrayList<TrackView>(11);
	private B0_1_VodPagerAdapter mPagerAdapter;
	/**
	 * Current page, written by both taps and drags; onSearch reads it to choose which page
	 * receives the keyword.
	 */
	private int index = 0;
	/** 页签控制栏 */
	private MyHorizontalScrollView svScrollbar;

	public B0_LiveVideoModel liveVideoModel;

	/**
	 * The same name goes to onPageStart and onPageEnd so the two analytics calls pair up.
	 */
	private final String namePage = "B0_OnlineSchoolFragment";

	/** 上下文对象 */
	private Activity activity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Captured before initData, which builds the model with this activity.
		activity = getActivity();
		View view = inflater.inflate(R.layout.b0_fragment_onlineschool, null);
		// 初始化数据
		initData();
		// 初始化视图
		initView(view);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(namePage);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(namePage);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// The listener is registered before getLiveVideo is called, so replies are delivered to
		// OnMessageResponse.
		liveVideoModel = new B0_LiveVideoModel(activity);
		liveVideoModel.addResponseListener(this);
		// 获取直播视频
		liveVideoModel.getLiveVideo();
	}


	/**
	 * 初始化视图
	 */
	private void initView(View view) {
		svScrollbar = view.findViewById(R.id.sv_scroll_bar);
		tvHomepage = view.findViewById(R.id.tv_homepage);
		tvRepair = view.findViewById(R.id.tv_repair);
		tvBleach = view.findViewById(R.id.tv_bleach);
		tvRootcanal = view.findViewById(R.id.tv_root_canal);
		tvPeriodontal = view.findViewById(R.id.tv_periodontal);
		tvOrthodontic = view.findViewById(R.id.tv_orthodontic);
		tvExam = view.findViewById(R.id.tv_exam);
		tvPlant = view.findViewById(R.id.tv_plant);
		tvManage = view.findViewById(R.id.tv_manage);
		tvNurse = view.findViewById(R.id.tv_nurse);
		tvTechnician = view.findViewById(R.id.tv_technician);
		tvHomepage.setOnClickListener(this);
		tvRepair.setOnClickListener(this);
		tvBleach.setOnClickListener(this);
		tvRootcanal.setOnClickListener(this);
		tvPeriodontal.setOnClickListener(this);
		tvOrthodontic.setOnClickListener(this);
		tvExam.setOnClickListener(this);
		tvPlant.setOnClickListener(this);
		tvManage.setOnClickListener(this);
		tvNurse.setOnClickListener(this);
		tvTechnician.setOnClickListener(this);

		// The list lives in a field created once, so clearing it keeps a recreated view from
		// appending a second set of eleven tabs.
		mTabs.clear();
		mTabs.add(tvHomepage);
		mTabs.add(tvRepair);
		mTabs.add(tvBleach);
		mTabs.add(tvRootcanal);
		mTabs.add(tvPeriodontal);
		mTabs.add(tvOrthodontic);
		mTabs.add(tvExam);
		mTabs.add(tvPlant);
		mTabs.add(tvManage);
		mTabs.add(tvNurse);
		mTabs.add(tvTechnician);

		// The adapter gets the child fragment manager and the tab count, 11.
		mPagerAdapter = new B0_1_VodPagerAdapter(getChildFragmentManager(), mTabs.size());

		vpVod = view.findViewById(R.id.vp_vod);
		vpVod.setOnPageChangeListener(this);
		vpVod.setAdapter(mPagerAdapter);
	}

	@Override
	public void onClick(View v) {
			// Each case maps a tab to its slot in mTabs, not to its order in this switch; tv_plant
			// is the eighth entry, so it selects 7.
			switch (v.getId()) {
			case R.id.tv_homepage:
				// 首页
				tabSelected(0);
				break;
			case R.id.tv_manage:
				// 一般管理
				tabSelected(8);
				break;
			case R.id.tv_repair:
				// 充牙类
				tabSelected(1);
				break;
			case R.id.tv_plant:
				// 种植类
				tabSelected(7);
				break;
			case R.id.tv_bleach:
				// 美白
				tabSelected(2);
				break;

			case R.id.tv_root_canal:
				// 根管
				tabSelected(3);
				break;
			case R.id.tv_periodontal:
				// 牙周
				tabSelected(4);
				break;
			case R.id.tv_orthodontic:
				// 正畸
				tabSelected(5);
				break;
			case R.id.tv_exam:
				// 检查
				tabSelected(6);
				break;
			case R.id.tv_nurse:
				// 护理
				tabSelected(9);
				break;
			case R.id.tv_technician:
				tabSelected(10);
				break;
			default:
				break;
			}
	}

	/*
	 * tab按項選擇
	 */
	private void tabSelected(int position) {
		// Every tab is reset to 0 before the chosen one is set to 1, so only the chosen tab ends
		// highlighted; the pager then jumps to that page without animation.
		index = position;
		for (TrackView ctv : mTabs) {
			ctv.setProgress(0);
		}
		mTabs.get(position).setProgress(1);
		vpVod.setCurrentItem(position, false);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		index = position;
		// The offset is 0 when a page rests in place, and nothing is blended then; otherwise
		// progress is split between this page and the next, so position 2 with offset 0.25 gives
		// tab 2 0.75 and tab 3 0.25.
		if (positionOffset > 0) {
			TrackView left = mTabs.get(position);
			TrackView right = mTabs.get(position + 1);

			left.setProgress(1 - positionOffset);
			right.setProgress(positionOffset);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// setCurrentItem also triggers this callback, so the tab bar follows taps as well as
		// swipes.
		svScrollbar.smoothScroll(position);
	}

	/**
	 * 返回消息处理
	 */
	@Override
	public void OnMessageResponse(String url, JSONObject jo, int funcid) throws JSONException {

	}

	/*
	 * 搜索内容
	 */
	public void onSearch(String key) {
		// Goes to whichever page index last recorded; during a drag that is the left-hand page.
		mPagerAdapter.getFragment(index).onSearch(key);
	}
}
