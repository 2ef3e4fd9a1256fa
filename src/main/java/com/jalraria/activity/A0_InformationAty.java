/*
 * Hosts a ViewPager of information pages whose tabs are TrackView headers inside a
 * MyHorizontalScrollView. The order in which initView adds tabs to mTabs defines each page index:
 * the same list is handed to A0_InfromationPagerAdapter, and the hard-coded indices 0 to 6 in
 * onClick rely on it. Tapping a tab jumps straight to its page, while swiping blends the progress
 * of neighbouring tabs and scrolls the tab bar to the selected one. The loading dialog shown in
 * onCreate is dismissed only when OnMessageResponse is called.
 */
package com.jalraria.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.jalraria.adapter.A0_InfromationPagerAdapter;
import com.jalraria.doctor.R;
import com.jalraria.model.BusinessResponse;
import com.jalraria.view.HeadView;
import com.base.view.DialogHelper;
import com.jalraria.doctor.app.view.TrackView;
import com.jalraria.view.vpindicator.MyHorizontalScrollView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Information screen with seven TrackView tabs over a ViewPager. The tab colouring follows
 * swipes.
 */
public class A0_InformationAty extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, BusinessResponse {
	private TrackView tvHomepage;
	private TrackView tvNews;
	private TrackView tvManage;
	private TrackView tvIntraoral;
	private TrackView tvOrthodontics;
	private TrackView tvRepair;
	private TrackView tvPlant;

	private A0_InfromationPagerAdapter mInfoPagerAdapter;
	private MyHorizontalScrollView svInfoScrollbar;
	private ViewPager vpInfoPage;
	private DialogHelper pd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a0_information);
		initView();
		pd = new DialogHelper(A0_InformationAty.this);
		pd.showLoading("加载中...");

	}

	private HeadView mHeadView;

	private void initView() {
		svInfoScrollbar = (MyHorizontalScrollView) findViewById(R.id.sv_scroll_bar);
		tvHomepage = (TrackView) findViewById(R.id.tv_homepage);
		tvNews = (TrackView) findViewById(R.id.tv_news);
		tvManage = (TrackView) findViewById(R.id.tv_manage);
		tvIntraoral = (TrackView) findViewById(R.id.tv_intraoral);
		tvOrthodontics = (TrackView) findViewById(R.id.tv_orthodontics);
		tvRepair = (TrackView) findViewById(R.id.tv_repair);
		tvPlant = (TrackView) findViewById(R.id.tv_plant);
		tvHomepage.setOnClickListener(this);
		tvNews.setOnClickListener(this);
		tvManage.setOnClickListener(this);
		tvIntraoral.setOnClickListener(this);
		tvOrthodontics.setOnClickListener(this);
		tvRepair.setOnClickListener(this);
		tvPlant.setOnClickListener(this);
		mTabs.add(tvHomepage);
		mTabs.add(tvNews);
		mTabs.add(tvManage);
		mTabs.add(tvIntraoral);
		mTabs.add(tvOrthodontics);
		mTabs.add(tvRepair);
		mTabs.add(tvPlant);
		mInfoPagerAdapter = new A0_InfromationPagerAdapter(getSupportFragmentManager(), mTabs);
		vpInfoPage = (ViewPager) findViewById(R.id.vp_information);
		vpInfoPage.setOnPageChangeListener(this);
		vpInfoPage.setAdapter(mInfoPagerAdapter);

		mHeadView = new HeadView(mActivity);
		mHeadView.ivBack.setOnClickListener(this);
		mHeadView.tvTitle.setText("资讯");
		mHeadView.btnOperator.setVisibility(View.VISIBLE);

	}

	/**
	 * Initialised at construction, so the list already exists when initView adds to it during
	 * onCreate; the capacity of 7 matches the seven tabs.
	 */
	private ArrayList<TrackView> mTabs = new ArrayList<TrackView>(7);

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_homepage:
			tabSelected(0);
			break;
		case R.id.tv_news:
			tabSelected(1);
			break;
		case R.id.tv_manage:
			tabSelected(2);
			break;
		case R.id.tv_intraoral:
			tabSelected(3);
			break;
		case R.id.tv_orthodontics:
			tabSelected(4);
			break;
		case R.id.tv_repair:
			tabSelected(5);
			break;
		case R.id.tv_plant:
			tabSelected(6);
			break;
		case R.id.back:
			this.finish();
			break;
		}

	}

	/**
	 * Clears every tab to progress 0 and sets only the chosen one to 1, then switches pages
	 * without animation.
	 */
	private void tabSelected(int position) {
		for (TrackView tView : mTabs) {
			tView.setProgress(0);
		}
		mTabs.get(position).setProgress(1);
		vpInfoPage.setCurrentItem(position, false);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// positionOffset is the fraction scrolled from page position toward position + 1, so it is
		// above 0 only while a right neighbour exists. Example: position 2 with offset 0.3 gives
		// tab 2 progress 0.7 and tab 3 progress 0.3.
		if (positionOffset > 0) {
			TrackView left = mTabs.get(position);
			TrackView right = mTabs.get(position + 1);
			left.setProgress(1 - positionOffset);
			right.setProgress(positionOffset);
		}

	}

	@Override
	public void onPageSelected(int position) {
		// Keeps the selected tab visible by scrolling the tab bar to that tab's index.
		svInfoScrollbar.smoothScroll(position);
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, int funcid) throws JSONException {
		pd.dismissQuietly();

	}
	



}
