/*
 * Builds a home screen with an auto-scrolling image banner fed by a network model and four tiles
 * that open other screens. onCreateView inflates the layout, then onActivityCreated reads the
 * screen metrics, sizes the banner and tile rows in initView, and requests banner data in
 * initData. When the model answers through OnMessageResponse, initBannerData builds the pages, dot
 * indicators and adapter. The page listener and setImageBackground share index, isChanged, size
 * and tips to keep the pager and dots in step. Auto-scroll and the analytics page events start and
 * stop together on resume, pause and hide.
 */
package com.jalraria.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jalraria.activity.A0_InformationAty;
import com.jalraria.activity.B0_ShipinAty;
import com.jalraria.activity.BindAccountIntroduceAty;
import com.jalraria.activity.C0_GukeAtyNew;
import com.jalraria.activity.D0_YewuAty;
import com.jalraria.activity.H0_LoginAty;
import com.jalraria.activity.MyConfigIPAty;
import com.jalraria.activity.WebviewAty;
import com.jalraria.basedata.MyApplication;
import com.jalraria.doctor.R;
import com.jalraria.model.BusinessResponse;
import com.jalraria.model.RelaseInfomationModel_415;
import com.jalraria.doctor.app.utils.Logger;
import com.jalraria.util.Utils;
import com.base.view.AutoScrollViewPager;
import com.jalraria.doctor.app.view.RoundRectImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.jalraria.doctor.app.utils.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment implements OnClickListener,
		BusinessResponse {

	private Context sContext;

	private DisplayMetrics displayMetrics;

	private RelativeLayout RL_banner;

	/** banner滚动的广告条 */
	private AutoScrollViewPager viewpager = null;
	/** 控制 轮换显示 */
	private RoundRectImageView[] mImageViews;
	/** banner底部点 */
	private ImageView[] tips;
	/** banner中图片数目 */
	private int size;
	/** banner底部点布局 */
	private ViewGroup group;

	private int imgIdArray[] ;

	private LinearLayout LL_one,LL_two;
	
	private RelativeLayout RL_zixun, RL_shipin, RL_guke, RL_yewu;

	private RelaseInfomationModel_415 infoModel;

	private View rootView;

	/**
	 * The same name is passed to both onPageStart and onPageEnd so that the analytics calls pair
	 * up.
	 */
	private final String namePage = "HomeFragment";

	/**
	 * type, mclass and page are passed to getBannerInfo together with 415 as the request
	 * arguments.
	 */
	private String type = "2";

	private String mclass = "2";

	private int page = 1;

	public HomeFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The activity context is kept here and later used to build every Intent this fragment
		// starts.
		sContext = getActivity();

		rootView = inflater.inflate(R.layout.homefragement,
				container, false);

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// This must run before initView, because dynamicLayout computes all of its sizes from
		// widthPixels.
		displayMetrics = Utils.getScreenWidthAndSizeInPx(getActivity());

		initView();
		// Registers this fragment as the model's listener, so the banner is built only later, in
		// OnMessageResponse.
		initData();
	}

	private void initData() {

		infoModel = new RelaseInfomationModel_415(sContext);
		infoModel.addResponseListener(this);

		infoModel.getBannerInfo(415, type, mclass, page);

	}

	@Override
	public void onResume() {

		super.onResume();

		// size stays 0 until a response arrives, so an early resume starts nothing; initBannerData
		// starts scrolling itself. A single banner has no wrap pages and is never auto-scrolled.
		if (viewpager != null && size > 1) {
			viewpager.startAutoScroll();
		}

		MobclickAgent.onPageStart(namePage);

	}

	@Override
	public void onPause() {
		super.onPause();
		if (viewpager != null) {
			viewpager.stopAutoScroll();
		}

		MobclickAgent.onPageEnd(namePage);

	}

	/**
	 * Showing or hiding a fragment through a transaction does not call onResume or onPause, so
	 * this repeats their scroll and analytics handling.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {

		super.onHiddenChanged(hidden);

		if (hidden) {
			if (viewpager != null) {
				viewpager.stopAutoScroll();
			}

			MobclickAgent.onPageEnd(namePage);

		} else {
			if (viewpager != null && size > 1) {
				viewpager.startAutoScroll();
			}

			MobclickAgent.onPageStart(namePage);

		}
	}

	private void initView() {

		RL_banner = (RelativeLayout) rootView.findViewById(R.id.RL_banner);
		
		RL_zixun = (RelativeLayout) rootView.findViewById(R.id.RL_zixun);
		RL_zixun.setOnClickListener(this);
		RL_shipin = (RelativeLayout) rootView.findViewById(R.id.RL_shipin);
		RL_shipin.setOnClickListener(this);
		RL_guke = (RelativeLayout) rootView.findViewById(R.id.RL_guke);
		RL_guke.setOnClickListener(this);
		RL_yewu = (RelativeLayout) rootView.findViewById(R.id.RL_yewu);
		RL_yewu.setOnClickListener(this);
		
		LL_one = (LinearLayout) rootView.findViewById(R.id.LL_one);
		LL_two = (LinearLayout) rootView.findViewById(R.id.LL_two);


		dynamicLayout();

	}

	private void dynamicLayout() {

		// banner宽为屏幕宽的600/640，宽高比600:340
		LayoutParams bannerParams = RL_banner.getLayoutParams();

 		// The banner takes 600/640 of the screen width; for example, widthPixels 1080 gives
 		// 1012.5, truncated to 1012.
 		int bannerwidth = (int) ((double)displayMetrics.widthPixels/640*600);

 		
 		
		Logger.info("width-----" + displayMetrics.widthPixels+ "----height------"
				+ displayMetrics.heightPixels);

		// The height keeps the 600:340 ratio, so a width of 1012 gives 573.46, truncated to 573.
		int bannerheight = (int) ((double) bannerwidth / 600 * 340);

		bannerParams.width = bannerwidth;
		bannerParams.height = bannerheight;
		
		Logger.info("bannerwidthbefore-----" + bannerParams.width + "----bannerwidth------"
				+ bannerwidth);

		Logger.info("bannerheightbefore-----" + bannerParams.height + "----bannerheight------"
				+ bannerheight);
		
		RL_banner.setLayoutParams(bannerParams);
		
 		
 		LayoutParams zixunParams = RL_zixun.getLayoutParams();
 		
 		
 		LayoutParams Params = LL_one.getLayoutParams();

		Logger.info("zixunParamswidth-----" + zixunParams.width + "----Paramswidth------"
				+ Params.width);
		
		Logger.info("zixunParamsheight-----" + zixunParams.height + "----Paramsheight------"
				+ Params.height);
  		
 		// With bannerwidth 1012, this gives 978, so each tile row is set to 978/2-3 = 486 px high
 		// and 1012 px wide.
 		int width =(int) (((double)bannerwidth)/600*580);
 		
 		Logger.info("width--------"+width);
 		
 		Params.width = bannerwidth;
 		Params.height = width/2-3 ;
 		
 		// One LayoutParams object taken from LL_one is applied to both rows, so both rows get
 		// identical sizes.
 		LL_one.setLayoutParams(Params);
 		LL_two.setLayoutParams(Params);

	}

	private void initBannerData() {

		// size is read again on each response and is shared with the page listener and onResume.
		size = infoModel.bannerInfoList.size();

		if (size > 0) {
			// The pager and its listener are looked up and attached only on the first response;
			// later responses reuse them.
			if (null == viewpager) {
				viewpager = (AutoScrollViewPager) rootView
						.findViewById(R.id.home_viewpager);
				group = (ViewGroup) rootView.findViewById(R.id.home_viewgroup);
				viewpager
						.setOnPageChangeListener(new OnPageChangeListener() {

							// Pages 0 and size+1 are wrap copies. With size 3, for example,
							// selecting page 4 gives index 1 and page 0 gives index 3, while real
							// pages map to themselves.
							@Override
							public void onPageSelected(final int arg0) {

								// 当size==1时，滚动试图处理
								if (size != 1) {
									isChanged = true;
									if (arg0 > size) {
										index = 1;
									} else if (arg0 < 1) {
										index = size;
									} else {
										index = arg0;
									}

									setImageBackground(index - 1);
								} else {
									isChanged = false;
								}

							}

							@Override
							public void onPageScrolled(int arg0,
									float arg1, int arg2) {
							}

							@Override
							public void onPageScrollStateChanged(int arg0) {

								// The jump from a wrap copy to its real page waits until scrolling
								// goes idle and uses no animation, so the swap is not seen.
								if (arg0 == ViewPager.SCROLL_STATE_IDLE) {
									if (isChanged) {
										isChanged = false;
										viewpager
												.setCurrentItem(index, false);
									}
								}
							}
						});
			}
			// The old dots are cleared so that a repeated response does not stack up a second row
			// of them.
			group.removeAllViews();

			if (size != 1) {
				// 给集合创建对应数量的元素
				if (infoModel.isTwoBanner) {
					// In two-banner mode there is one dot for each pair of banners, for example 4
					// banners give 2 dots.
					tips = new ImageView[size / 2];
				} else {
					tips = new ImageView[size];
				}

				for (int i = 0; i < tips.length; i++) {
					// 创建底部小点的ImageView对象
					ImageView imageView = new ImageView(getActivity().getApplicationContext());
					// 设置他们的长和宽参数，小点放在LinearLayout中，所以用LinearLayout.LayoutParams
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(16, 16);
					//给小点之间添加间隙
					params.setMargins(8, 0, 8, 0);
					imageView.setLayoutParams(params);
					//添加到集合中
					tips[i] = imageView;
					//设置背景
					

					int in = index;
					if (infoModel.isTwoBanner) {
						in = index % 2;
					}
					
					if (i == in) {
						tips[i].setBackgroundResource(R.drawable.circle_blue);
					} else {
						tips[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
					}
					// 添加到LinearLayout布局的组件中去
					group.addView(imageView);

				}
 
				
 
				// 在滚动之前，需要创建几个不同的视图元素，一首一尾的图片要和第一张相同，最后一张
				// 要和最后一张的图片相同，，不然无法完美的显示 屏幕滚动的差异
				mImageViews = new RoundRectImageView[2 + size];

				// 添加数据到集合当中去 从第二个元素开始
				for (int i = 1; i < size + 1; i++) {
					RoundRectImageView imageView = new RoundRectImageView(getActivity().getApplicationContext(), null);
					// 装载图片，设置每张图片对应的点击事件，集合当中的索引是从1开始的。

					ImageLoader.getInstance().displayImage(
							infoModel.bannerInfoList.get(i - 1).picture, imageView,
							Utils.Banner_options);
					Logger.info(infoModel.bannerInfoList.get(i - 1).picture);
					imageView.setScaleType(ScaleType.CENTER_CROP); // 设置图片的缩放方式
					// The tag holds the 0-based list position as a string, which
					// BannerOnClickListener parses back to choose the item.
					imageView.setTag(i - 1 + ""); // 设置tag值
					imageView.setOnClickListener(BannerOnClickListener); // 使用统一的一个点击事件监听器

					// The long-click jump to MyConfigIPAty is attached only when the debug flag is
					// set.
					if (MyApplication.g_bDebug) {
						imageView.setOnLongClickListener(longclicklistener); // 长按进入ip配置界面
					}

					mImageViews[i] = imageView;
				}
				// 设置首位图片以保证他们之间滚动的完整性；
				mImageViews[0] = mImageViews[size];
				// The ends reuse existing view objects: with size 3 the array is [v3, v1, v2, v3,
				// v1], so the same view is used at two positions.
				mImageViews[size + 1] = mImageViews[1];

				viewpager.setOffscreenPageLimit(1);
				// 设置适配器
				viewpager.setAdapter(new MPagerAdapter(mImageViews));
				viewpager.setInterval(5000);
				// index starts at 1, the first real page; on later responses it keeps the last
				// page the user saw.
				viewpager.setCurrentItem(index);
				viewpager.startAutoScroll();
			} else {

				// A single banner gets a one-page adapter with no wrap copies, no dots and no
				// auto-scroll.
				mImageViews = new RoundRectImageView[size];

				// 添加数据到集合当中去 从第一个元素开始
				for (int i = 1; i < size + 1; i++) {
					RoundRectImageView imageView = new RoundRectImageView(getActivity().getApplicationContext(), null);
					// 装载图片，设置每张图片对应的点击事件

					ImageLoader.getInstance().displayImage(
							infoModel.bannerInfoList.get(i - 1).picture, imageView,
							Utils.Banner_options);
					Logger.info(infoModel.bannerInfoList.get(i - 1).picture);
					imageView.setScaleType(ScaleType.CENTER_CROP); // 设置图片的缩放方式
					imageView.setTag(i - 1 + ""); // 设置tag值
					imageView.setOnClickListener(BannerOnClickListener); // 使用统一的一个点击事件监听器

					mImageViews[i - 1] = imageView;

				}

				viewpager.setAdapter(new MPagerAdapter(mImageViews));
				viewpager.setCurrentItem(index);

			}

		}

	}

	private boolean isChanged = false;

	/** 用于计算当前轮播的图片归属 */
	private int index = 1;

	/**
	 * 设置广告点的位置
	 */
	private void setImageBackground(int selectItems) {

		// selectItems is 0-based; in two-banner mode it is folded by %2 onto the halved dot count,
		// for example index 3 gives 2, then 0.
		if (infoModel.isTwoBanner) {
			selectItems = selectItems % 2;
		}

		for (int i = 0; i < tips.length; i++) {
			if (i == selectItems) {
				tips[i].setBackgroundResource(R.drawable.circle_blue);
			} else {
				tips[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
			}
		}
	}

	/**
	 * ViewPager适配器
	 */
	public class MPagerAdapter extends PagerAdapter {
		private RoundRectImageView[] mImageview;

		public MPagerAdapter(RoundRectImageView[] imageViews) {
			this.mImageview = imageViews;
		}

		@Override
		public int getCount() {
			// The count includes the two wrap copies when there is more than one banner.
			return mImageview.length;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page object is its own view, because instantiateItem returns the view itself.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// 首尾共用同一个视图，这里不移除
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			RoundRectImageView view = mImageview[position];
			// A shared end view may still be attached at its other position; adding it without
			// detaching it first would make addView throw, because a view can have only one
			// parent.
			ViewParent vp = view.getParent();
			if (vp != null) {
				ViewGroup parent = (ViewGroup) vp;
				parent.removeView(view);
			}
			container.addView(view);
			return view;
		}

	};

	OnClickListener BannerOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The fast double-click guard stops repeated taps from opening the web page twice.
			if (!CommonUtils.isFastDoubleClick()) {
				final int position = Integer.parseInt((String) v.getTag());

				Intent i = new Intent();
				i.setClass(sContext, WebviewAty.class);
				i.putExtra("title", infoModel.bannerInfoList.get(position).title);
				i.putExtra("url", infoModel.bannerInfoList.get(position).url);

				// A failure while logging the item as JSON is only printed, and the web page still
				// opens.
				try {
					Logger.info(infoModel.bannerInfoList.get(position).toJson()
							.toString());
				} catch (JSONException e1) {

					e1.printStackTrace();
				}

				startActivity(i);

			}
		}
	};

	/**
	 * 长按打开ip配置界面
	 */
	OnLongClickListener longclicklistener = new OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
			Intent i = new Intent();
			i.setClass(sContext, MyConfigIPAty.class);
			startActivity(i);
			// Returning true consumes the long press, so the banner's click listener does not also
			// fire.
			return true;
		}
	};

	@Override
	public void onClick(View v) {
		if (!CommonUtils.isFastDoubleClick()) {
			
			Intent i = new Intent();
			switch (v.getId()) {
			case R.id.RL_zixun:

				i.setClass(sContext, A0_InformationAty.class);
				startActivity(i);

				break;
			case R.id.RL_shipin:

				i.setClass(sContext, B0_ShipinAty.class);
				startActivity(i);

				break;
			case R.id.RL_guke:
				
				// Any status other than 1 opens the login screen; request code 9 lets
				// onActivityResult continue to the customer tile's target.
				if (MyApplication.LOGIN_STATUS != 1) {
					i.setClass(getActivity(), H0_LoginAty.class);
					startActivityForResult(i, 9);
				} else {
					// A logged-in user with at least one entry in clinic_list goes to
					// C0_GukeAtyNew; a null or empty list leads to the bind-account intro instead.
					if (MyApplication.m_user.clinic_list != null
							&& MyApplication.m_user.clinic_list.size() > 0) {
						i.setClass(sContext, C0_GukeAtyNew.class);
						startActivityForResult(i, 1);
					} else {
						i.setClass(sContext, BindAccountIntroduceAty.class);
						startActivityForResult(i, 1);
					}
			}
 
				break;
			case R.id.RL_yewu:
				
				// This follows the same pattern with request code 10, and after login the result
				// is routed to D0_YewuAty.
				if (MyApplication.LOGIN_STATUS != 1) {
					i.setClass(getActivity(), H0_LoginAty.class);
					startActivityForResult(i, 10);
				} else {
					if (MyApplication.m_user.clinic_list != null
							&& MyApplication.m_user.clinic_list.size() > 0) {
						i.setClass(sContext, D0_YewuAty.class);
						startActivity(i);
				} else {
					i.setClass(sContext, BindAccountIntroduceAty.class);
					startActivityForResult(i, 1);
					}

			} 
 
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, int funcid)
			throws JSONException {
		
		// The banner is built from the model's bannerInfoList rather than from jo, and only when
		// that list has items.
		if(infoModel.bannerInfoList.size() != 0 ) {
			initBannerData();
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The result code is ignored; only the login status checked after returning decides
		// whether to continue, and request code 9 resumes the customer tile.
		if (requestCode == 9 && MyApplication.LOGIN_STATUS == 1) {
			if (MyApplication.m_user.clinic_list != null
					&& MyApplication.m_user.clinic_list.size() > 0) {
				Intent i = new Intent();
				i.setClass(sContext, C0_GukeAtyNew.class);
				startActivityForResult(i, 1);
			} else {
				Intent i = new Intent();
				i.setClass(sContext, BindAccountIntroduceAty.class);
				startActivityForResult(i, 1);
			}
		} else if (requestCode == 10 && MyApplication.LOGIN_STATUS == 1) {
			if (MyApplication.m_user.clinic_list != null
					&& MyApplication.m_user.clinic_list.size() > 0) {
				Intent i = new Intent();
				i.setClass(sContext, D0_YewuAty.class);
				startActivityForResult(i, 1);
		} else {
			Intent  i = new Intent();
			i.setClass(sContext, BindAccountIntroduceAty.class);
			startActivityForResult(i, 1);
		}
	}
	}

}
