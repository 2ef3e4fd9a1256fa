/*
 * Shows ten tab views above a ViewPager of video pages and keeps the highlight, the pager and the
 * tab bar in step. onCreateView only looks up views and wires click and page listeners. The tab
 * list and the pager adapter are built later in onStart, after the views exist. Taps go through
 * tabSelected and drags through onPageScrolled, both recording the current page in index, which
 * onSearch uses to pass a keyword to that page's fragment. Page start and end are reported to the
 * analytics agent on resume and pause.
 */
package com.jalraria.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalraria.adapter.B1_VcdPagerAdapter;
import com.jalraria.doctor.R;
import com.jalraria.doctor.app.utils.Logger;
import com.jalraria.doctor.app.view.TrackView;
import com.jalraria.view.vpindicator.MyHorizontalScrollView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class B1_Kq88VCDFragment extends Fragment implements View.OnClickListener, ViewPager.OnPageChangeListener {

	/** 首页 */
	private TrackView tvHomepage;
	/** 口内照相机 */
	private TrackView tvIntraoral;
	/** 修复 */
	private TrackView tvRepair;
	/** 正畸 */
	private TrackView tvOrthodontic;
	/** 种牙 */
	private TrackView tvPlant;
	/** 儿童牙 */
	private TrackView tvChildtooth;
	/** 口外相机 */
	private TrackView tvMouthout;
	/** 护士 */
	private TrackView tvNurse;
	/** 一般管理 */
	private TrackView tvManage;
	/** 检查 */
	private TrackView tvExam;

	private ViewPager vpVcd;
	private B1_VcdPagerAdapter mPageAdapter;

	/** 页签控制栏 */
	private MyHorizontalScrollView svScrollbar;

	/**
	 * Null until onStart runs initData, and replaced by a new list on each onStart call.
	 */
	private ArrayList<TrackView> mTabs;

	/**
	 * Last page chosen by tap or drag; onSearch reads it.
	 */
	private int index = 0;

	private final String namePage = "B1_Kq88VCDFragment";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.b1_fragment_kq88vcd, null);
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
	 * 初始化视图
	 */
	private void initView(View view) {
		vpVcd = view.findViewById(R.id.vp_vcd);
		vpVcd.setOnPageChangeListener(this);
		// On first creation mPageAdapter is still null here, and updatePager attaches the real
		// adapter from onStart; when the view is recreated the existing adapter is attached again.
		vpVcd.setAdapter(mPageAdapter);

		svScrollbar = view.findViewById(R.id.sv_scroll_bar);
		tvHomepage = view.findViewById(R.id.tv_homepage);
		tvIntraoral = view.findViewById(R.id.tv_intraoral);
		tvRepair = view.findViewById(R.id.tv_repair);
		tvOrthodontic = view.findViewById(R.id.tv_orthodontics);
		tvPlant = view.findViewById(R.id.tv_plant);
		tvChildtooth = view.findViewById(R.id.tv_child_tooth);
		tvMouthout = view.findViewById(R.id.tv_mouth_out);
		tvNurse = view.findViewById(R.id.tv_nurse);
		tvManage = view.findViewById(R.id.tv_manage);
		tvExam = view.findViewById(R.id.tv_exam);

		tvHomepage.setOnClickListener(this);
		tvIntraoral.setOnClickListener(this);
		tvRepair.setOnClickListener(this);
		tvOrthodontic.setOnClickListener(this);
		tvPlant.setOnClickListener(this);
		tvChildtooth.setOnClickListener(this);
		tvMouthout.setOnClickListener(this);
		tvNurse.setOnClickListener(this);
		tvManage.setOnClickListener(this);
		tvExam.setOnClickListener(this);
	}

	/**
	 * Runs after onCreateView, so the tab views gathered by initData have already been found.
	 */
	@Override
	public void onStart() {
		super.onStart();
		// 初始化数据
		initData();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// This order is the page order, homepage 0 through exam 9, and it matches both the indices
		// in onClick and the pageIndex cases in B1_Kq88VCDPageFragment.getVideo.
		mTabs = new ArrayList<TrackView>(10);
		mTabs.add(tvHomepage);
		mTabs.add(tvIntraoral);
		mTabs.add(tvRepair);
		mTabs.add(tvOrthodontic);
		mTabs.add(tvPlant);
		mTabs.add(tvChildtooth);
		mTabs.add(tvMouthout);
		mTabs.add(tvNurse);
		mTabs.add(tvManage);
		mTabs.add(tvExam);
		// 更新Pager
		updatePager();
	}

	private void updatePager() {
		// Later onStart calls reuse the adapter and only notify it; the first call creates it with
		// the tab count, 10, and attaches it to the pager.
		if (mPageAdapter != null) {
			mPageAdapter.notifyDataSetChanged();
		} else {
			mPageAdapter = new B1_VcdPagerAdapter(getChildFragmentManager(), mTabs.size());
			vpVcd.setAdapter(mPageAdapter);
		}
	}

	@Override
	public void onClick(View v) {
		// Indices follow mTabs, not the order of these cases; tv_exam is the last entry, so it
		// selects 9.
		switch (v.getId()) {
		case R.id.tv_homepage:
			// 首页
			tabSelected(0);
			break;
		case R.id.tv_manage:
			// 一般管理
			tabSelected(8);
			break;
		case R.id.tv_intraoral:
			// 口内照相机
			tabSelected(1);
			break;
		case R.id.tv_orthodontics:
			// 正畸
			tabSelected(3);
			break;
		case R.id.tv_repair:
			// 修复
			tabSelected(2);
			break;
		case R.id.tv_plant:
			// 种植
			tabSelected(4);
			break;
		case R.id.tv_exam:
			// 检查
			tabSelected(9);
			break;
		case R.id.tv_nurse:
			// 护士
			tabSelected(7);
			break;
		case R.id.tv_child_tooth:
			// 儿童牙
			tabSelected(5);
			break;
		case R.id.tv_mouth_out:
			// 口外照相机
			tabSelected(6);
			break;
		default:
			break;
		}
	}

	/*
	 * tab按項選擇
	 */
	private void tabSelected(int position) {
		// All tabs are reset to 0 and the chosen one is set to 1, then the pager jumps to that
		// page without animation.
		index = position;
		for (TrackView ctv : mTabs) {
			ctv.setProgress(0);
		}
		mTabs.get(position).setProgress(1);
		vpVcd.setCurrentItem(position, false);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		index = position;
		// Tabs are blended only while a page sits between positions; position 0 with offset 0.4
		// gives homepage 0.6 and intraoral 0.4.
		if (positionOffset > 0) {
			TrackView left = mTabs.get(position);
			TrackView right = mTabs.get(position + 1);

			left.setProgress(1 - positionOffset);
			right.setProgress(positionOffset);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// setCurrentItem from a tap also lands here, so the tab bar follows taps and swipes alike.
		svScrollbar.smoothScroll(position);
	}

	/*
	 * 搜索内容
	 */
	public void onSearch(String key) {
		Logger.info(namePage + "---onSearch---key:" +key);

		// The key goes to the fragment the adapter returns for the current index.
		mPageAdapter.getFragment(index).onSearch(key);
	}
}
