/*
 * Builds a course home screen as a ListView whose header holds a banner carousel, three course
 * carousels, a category grid, entry icons and three recommended-course images, followed by a paged
 * course list. onCreateView wires the views and calls onRefresh, which starts one RequestTask per
 * section. Tasks that pass this fragment as their callback come back through OnResponseResults,
 * which switches on the request code (6300, 6302, 6305, 6383, 6389, 6394) to rebuild the matching
 * section. Each list field is handed to the CourseApi repository to fill and is also the list an
 * adapter shows, so the lists and adapters are shared state. Paging is driven by pageIndex and
 * pendingCourses, and carousel pages are remembered per pager id in pagePositions.
 */
package com.jalraria.doctor.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.base.view.AutoScrollViewPager;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.CourseApi;
import com.jalraria.doctor.task.RequestTask;
import com.jalraria.doctor.app.activity.BrowseActivity;
import com.jalraria.doctor.app.activity.CourceListActivity;
import com.jalraria.doctor.app.activity.J4_CourseDetailActivity;
import com.jalraria.doctor.app.activity.J5_CourseListActivity;
import com.jalraria.doctor.app.activity.J6_TeacherActivity;
import com.jalraria.doctor.app.adapter.CardViewPagerAdapter;
import com.jalraria.doctor.app.adapter.J2_BannerPagerAdapter;
import com.jalraria.doctor.app.adapter.J2_CourseAdapter;
import com.jalraria.doctor.app.adapter.RecyclerGridViewAdapter;
import com.jalraria.doctor.app.basedata.MyApplication;
import com.jalraria.doctor.app.bean.CataItem;
import com.jalraria.doctor.app.bean.CollegeBanner;
import com.jalraria.doctor.app.bean.Course;
import com.jalraria.doctor.app.bean.OfflineCourse;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.glide.ImageLoader;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.view.RefreshLayout3;
import com.jalraria.doctor.app.view.SwipeFooterView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 学习页：轮播图、分类入口、推荐课程与课程列表
 */
public class HomeFragment2 extends BaseFragment implements View.OnClickListener, J2_CourseAdapter.OnItemClickListener, RefreshLayout3.OnLoadListener, SwipeRefreshLayout.OnRefreshListener,ResponseResultInterface{

	/**
	 * Banner carousel whose adapter carries one extra page at each end for looping, so page 1 is
	 * the first real banner and the dot count is the banner count minus two.
	 */
	private AutoScrollViewPager bannerPager;
	private RadioGroup bannerIndicators;
	private AutoScrollViewPager offlinePager;// 最新课程轮播
	private ViewPager secondPager;
	private ViewPager topPager;
	private View topIndicatorSection;
	private View secondIndicatorSection;
	private View offlineSection;
	private View bannerSection;
	private RefreshLayout3 refreshLayout;
	private ListView courseList;
	private SwipeFooterView footerView;
	private J2_CourseAdapter courseAdapter;
	private J2_BannerPagerAdapter bannerAdapter;
	private CardViewPagerAdapter offlinePagerAdapter;
	private CardViewPagerAdapter topPagerAdapter;
	private CardViewPagerAdapter secondPagerAdapter;
	private RadioGroup offlineIndicators;
	private RadioGroup secondIndicators;
	private RadioGroup topIndicators;
	private Resources resources;
	private TextView moreCountText;
	/**
	 * Rows shown by courseAdapter; on refresh page 1 is loaded straight into this list, while
	 * later pages arrive through pendingCourses and are appended here.
	 */
	private List<Course> courses = new ArrayList<>();
	/**
	 * Holds only the page fetched by onLoad; OnResponseResults merges it into courses and then
	 * empties it.
	 */
	private List<Course> pendingCourses = new ArrayList<>();
	private List<Course> secondCourses = new ArrayList<>(3);
	private List<OfflineCourse> offlineCourses = new ArrayList<>(5);
	/**
	 * Declared as ArrayList because it is put into Intents as the "catagorys" extra, which needs a
	 * concrete list type.
	 */
	private ArrayList<CataItem> catalogItems = new ArrayList<>(8);
	private CourseApi repository;
	private List<Course> topCourses = new ArrayList<>(5);
	private List<Course> recommendedCourses = new ArrayList<>(5);
	private List<CollegeBanner> banners = new ArrayList<>(5);
	private View backToTopView;
	/**
	 * 按首个可见位置记录的子项高度与顶部位置
	 */
	private SparseArray<ScrollMetrics> scrollStates = new SparseArray<>(0);

	/**
	 * Maps a pager's view id to the page it last selected; written by the page listener in
	 * bindBannerPager and read back through getSavedPosition.
	 */
	private SparseArray<Integer> pagePositions = new SparseArray<>(2);

	/**
	 * Latest list offset from computeScrollOffset, set by the scroll listener; computeScrollOffset
	 * reads the previous value when it first records lastScrollTop.
	 */
	int scrollOffset = 0;
	private RecyclerGridViewAdapter gridAdapter;
	/**
	 * Set while the category request runs and cleared on response 6383; while set, taps that need
	 * categories start another load instead of opening a list.
	 */
	private boolean catalogLoading = false;
	/**
	 * 1-based page of the course list; onLoad raises it before requesting, and OnResponseResults
	 * lowers it again when that page came back short.
	 */
	private int pageIndex = 1;
	private int pageSize = 6;

	private ImageView freeCourseIcon;// 免费课程
	private ImageView broadcastIcon;// 明星主播
	private ImageView limitedPriceIcon;// 限时低价
	private ImageView teacherEntryIcon;// 讲师入驻

	private ImageView recommendIconLeft;// 推荐课程
	private ImageView recommendIconMiddle;
	private ImageView recommendIconRight;

	private View topSectionView;
	private View secondSectionView;
	private View courseListSection;// 课程列表区域

	private RecyclerView courseGrid;// gridview-分类显示

	private View serialCourseButton;// 系列课程
	private int lastScrollTop = -1;// 首个可见位置为1时记下的滚动偏移量，-1表示未记录
	/**
	 * Filled by loadTeacherCode; category 7 in the grid opens the teacher page only once this is
	 * non-empty.
	 */
	private String teacherCode = null;
	private View recommendEmptyView;// 推荐区域，无推荐课程时隐藏
	private View recommendContentView;// 有推荐课程时显示的控件

	/**
	 * Rebuilds the top carousel after response 6305: the old adapter is cleared and replaced, so
	 * every reload binds a fresh adapter to the current topCourses.
	 */
	private void setupTopCarousel() {
		if (topPagerAdapter != null) {
			topPagerAdapter.clear();
			topPagerAdapter = null;
		}
		topPagerAdapter = new CardViewPagerAdapter(getChildFragmentManager(), this.topCourses, true, -1);
		topPager.setAdapter(topPagerAdapter);
		// Listeners are cleared before adding, otherwise each reload would stack another listener
		// on the same pager.
		topPager.clearOnPageChangeListeners();
		topPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				if (position >= 0 && position < topIndicators.getChildCount()) {
					RadioButton childAt = (RadioButton)topIndicators.getChildAt(position);
					if (childAt != null) {
						childAt.setChecked(true);
					}
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		// With one course the pager shows but the dots are hidden; with none the whole section and
		// pager are hidden.
		int topCount = this.topCourses.size();
		this.topIndicatorSection.setVisibility(topCount > 1 ? View.VISIBLE : View.GONE);
		this.buildIndicators(this.topIndicators, R.drawable.yuandian_selecetor, false, topCount);
		topSectionView.setVisibility(0 == topCount ? View.GONE : View.VISIBLE);
		topPager.setVisibility(0 == topCount ? View.GONE : View.VISIBLE);
	}

	/**
	 * 刷新离线课程
	 */
	private void refreshOfflineCourses() {
		// The offline adapter was created once in onCreateView and is updated in place here,
		// unlike the top and second carousels, which get new adapters.
		int count = this.offlineCourses.size();
		this.offlinePagerAdapter.updateData(this.offlineCourses);
		this.offlineIndicators.setVisibility(count > 1 ? View.VISIBLE : View.GONE);
		this.offlineSection.setVisibility(0 == count ? View.GONE : View.VISIBLE);
		// Passes allowInfiniteScroll true, so page index and dot index match and the default page
		// is 0.
		this.bindPagerGroup(this.offlinePager, this.offlinePagerAdapter, this.offlineIndicators, R.drawable.yuandian_selecetor,
				false, this.offlineCourses.size(), true);
	}

	/**
	 * Same rebuild as setupTopCarousel, for secondCourses after response 6302.
	 */
	private void setupSecondCarousel() {
		if (secondPagerAdapter != null) {
			secondPagerAdapter.clear();
			secondPagerAdapter = null;
		}
		secondPagerAdapter = new CardViewPagerAdapter(this.getChildFragmentManager(), this.secondCourses, false, -2);
		secondPager.setAdapter(secondPagerAdapter);

		secondPager.clearOnPageChangeListeners();
		secondPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				if (position >= 0 && position < secondIndicators.getChildCount()) {
					RadioButton childAt = (RadioButton)secondIndicators.getChildAt(position);
					if (childAt != null) {
						childAt.setChecked(true);
					}
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		int secondCount = this.secondCourses.size();
		this.secondIndicatorSection.setVisibility(secondCount > 1 ? View.VISIBLE : View.GONE);
		this.buildIndicators(this.secondIndicators, R.drawable.yuandian_selecetor, false, secondCount);
		secondSectionView.setVisibility(0 == secondCount ? View.GONE : View.VISIBLE);
		secondPager.setVisibility(0 == secondCount ? View.GONE : View.VISIBLE);
	}// setupSecondCarousel end

	/**
	 * Creates the adapter on the first call (from onCreateView, with an empty list) and afterwards
	 * only pushes the current courses into it; the list section is hidden while courses is empty.
	 */
	private void refreshCourseList() {

		if (null != courseAdapter) {
			courseAdapter.updateDatas(this.courses);
		} else {
			courseAdapter = new J2_CourseAdapter(context, this.courses, 0, this);
			this.courseList.setAdapter(courseAdapter);
		}
		courseListSection.setVisibility((this.courses.size() == 0) ? View.GONE : View.VISIBLE);
	}

	/**
	 * Fetches the teacher code from the repository; a null result leaves the previous teacherCode
	 * in place.
	 */
	private void loadTeacherCode() {
		new RequestTask(context, 0, new ResponseResultInterface() {
			@Override
			public void OnResponseResults(int requestCode, Object resultObj) {

				if (resultObj != null) {
					HomeFragment2.this.teacherCode = (String)resultObj;
				}
			}
		}) {
			@Override
			public Object executeRunnableRequestData() {
				return HomeFragment2.this.repository.getVipUserId();
			}

		};
	}

	/**
	 * Returns the saved page for a pager id, defaulting to 1 for looped pagers (page 0 is a loop
	 * page) and 0 otherwise.
	 */
	private int getSavedPosition(int id, boolean allowInfiniteScroll) {
		int savePosition = !allowInfiniteScroll ? 1 : 0;
		try {
			// SparseArray.get returns null for an unknown id and unboxing null into int throws, so
			// the catch keeps the default; for example, a never-scrolled looped banner yields 1.
			savePosition = this.pagePositions.get(id);
		} catch (Exception ignored) {

		}

		return savePosition;
	}

	/**
	 * 获取讲师入驻页面地址并打开
	 */
	private void requestTeacherEntry() {
		new RequestTask(context, 0, new ResponseResultInterface() {

			@Override
			public void OnResponseResults(int requestCode, Object resultObj) {
				if (resultObj != null) {
					String addressUrl = (String)resultObj;
					// The browser page opens only when the returned address is non-empty;
					// otherwise the tap has no visible effect.
					if (!TextUtils.isEmpty(addressUrl)) {
						Intent intent = new Intent(context, BrowseActivity.class);
						intent.putExtra("title", "讲师入驻");
						intent.putExtra("url", addressUrl);
						startActivity(intent);
					}
				}
			}
		}) {

			@Override
			public Object executeRunnableRequestData() {
				return HomeFragment2.this.repository.getClinicAddress();
			}
		};
	}

	/**
	 * 开始课程目录列表
	 * 
	 * @param position
	 *                     0 单课程 1 直播预告 2 系列课
	 */
	private void openCourseList(int position) {
		// Returns early when CommonUtils reports a rapid repeat tap, so one tap cannot open two
		// lists.
		if (CommonUtils.isRapidRepeatOneSecond()) {
			return;
		}
		if (position == 0) {
			Intent intent = new Intent(context, CourceListActivity.class);
			intent.putExtra("activityType", 0);
			// The single-course list needs the category list; if it is empty or still loading,
			// this tap only starts loading it and the user has to tap again.
			if (catalogItems != null && catalogItems.size() > 0 && !this.catalogLoading) {
				MobclickAgent.onEvent(context, "studybar_module_access_count", MyApplication.UMParamsnew[0]);
				intent.putExtra("catagorys", catalogItems);
				intent.putExtra("tittleName", "单课程");
				intent.putExtra("position", 0);
				context.startActivity(intent);
			} else {
				loadCatalogItems();
			}
		} else {
			// Positions other than 0 open J5_CourseListActivity, passing the position under
			// "key_1".
			Intent intent = new Intent(context, J5_CourseListActivity.class);
			intent.putExtra("key_1", position);
			startActivity(intent);
		}
	}

	/**
	 * 初始化分类网格
	 */
	private void initCatalogGrid(View contentView) {
		// Category grid with four columns; each item view carries its category id as an Integer
		// tag.
		courseGrid = (RecyclerView)contentView.findViewById(R.id.course_classify);
		courseGrid.setLayoutManager(new GridLayoutManager(this.context, 4));
		gridAdapter = new RecyclerGridViewAdapter(this.context);
		gridAdapter.setOnItemCickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (CommonUtils.isRapidRepeatOneSecond()) {
					return;
				}
				Object objectId = v.getTag();
				if (objectId == null) {
					return;
				}
				// A tag that is not an Integer would throw here; the null case is already filtered
				// above.
				int categoryId = (Integer)objectId;
				Intent intent = new Intent(context, CourceListActivity.class);

				// Category 7 goes to the teacher page rather than a course list, and needs
				// teacherCode; without it the tap only starts loading the code.
				if (7 == categoryId) {
					if (TextUtils.isEmpty(teacherCode)) {
						loadTeacherCode();
					} else {
						Intent t_intent = new Intent(context, J6_TeacherActivity.class);
						t_intent.putExtra("key_3", teacherCode);
						startActivity(t_intent);
					}
				} else {
					intent.putExtra("activityType", 20); // 添加额外标识,课程类别
					if (null != catalogItems && catalogItems.size() > 0 && catalogLoading == false) {
						// -1 means the category id is not among catalogItems, in which case
						// nothing opens.
						int indexInArray = gridAdapter.getTagPosition(catalogItems, categoryId);
						if (indexInArray != -1) {
							if (indexInArray < catalogItems.size()) {
								// The analytics parameter array is indexed by the raw category id,
								// not by its position in catalogItems.
								MobclickAgent.onEvent(context, "studybar_module_access_count", MyApplication.UMParamsnew[categoryId]);
								intent.putExtra("multiLevel", true);
								intent.putExtra("catagorys", catalogItems);
								intent.putExtra("tittleName", catalogItems.get(indexInArray).getTagname());
								intent.putExtra("position", indexInArray);
								context.startActivity(intent);
							}
						}
					} else {
						loadCatalogItems();
					}
				}
			}
		});
		courseGrid.setAdapter(gridAdapter);
	}

	private void initTopIcons(View headerView) {
		recommendIconLeft = (ImageView)headerView.findViewById(R.id.iv_recommend_left);
		recommendIconMiddle = (ImageView)headerView.findViewById(R.id.iv_recommend_middle);
		recommendIconRight = (ImageView)headerView.findViewById(R.id.iv_recommend_right);
		recommendIconLeft.setOnClickListener(this);
		recommendIconMiddle.setOnClickListener(this);
		recommendIconRight.setOnClickListener(this);
	}

	/**
	 * 初始化免费，直播等按钮
	 */
	private void initEntryIcons(View contentView) {
		freeCourseIcon = (ImageView)contentView.findViewById(R.id.iv_icon_free_course);// 免费课程
		broadcastIcon = (ImageView)contentView.findViewById(R.id.iv_icon_stars_broadcast);// 明星主播
		limitedPriceIcon = (ImageView)contentView.findViewById(R.id.iv_icon_time_low_price);// 限时低价
		teacherEntryIcon = (ImageView)contentView.findViewById(R.id.iv_icon_teacher_enter);// 讲师入驻
		freeCourseIcon.setOnClickListener(this);
		broadcastIcon.setOnClickListener(this);
		limitedPriceIcon.setOnClickListener(this);
		teacherEntryIcon.setOnClickListener(this);
	}

	/**
	 * @param allowInfiniteScroll
	 *                                为 true 时页码即指示点索引；为 false 时首尾各有一页用于循环，指示点索引为页码减一
	 */
	private <T> void bindBannerPager(final AutoScrollViewPager pager, final FragmentStatePagerAdapter adapter, final RadioGroup pageIndicatorGroup,
			final List<T> items, final boolean allowInfiniteScroll) {
		// Interval in milliseconds between automatic page flips.
		pager.setInterval(5000);// 5秒轮播

		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

				int selectIndex;
				if (allowInfiniteScroll) {
					selectIndex = position;
				} else {
					// On a looped pager dots are offset by one because page 0 is a loop page: with
					// 3 real banners (5 pages), page 1 checks dot 0 and page 3 checks dot 2, while
					// page 4 maps to 3 and is skipped by the bounds check below.
					selectIndex = (position > 0 ? (position - 1) : 0);
				}

				// Every selection is recorded, so bindPagerGroup can restore it after a reload.
				pagePositions.put(pager.getId(), position);
				if (selectIndex >= 0 && selectIndex < pageIndicatorGroup.getChildCount()) {
					RadioButton childAt = (RadioButton)pageIndicatorGroup.getChildAt(selectIndex);
					if (childAt != null) {
						childAt.setChecked(true);
					}
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {

				if (allowInfiniteScroll == false) {
					// 停在首尾用于循环的页时，跳回第1页
					if (state == 0 && adapter != null) {
						if (adapter.getCount() == 0) {
							return;
						}
						int savedPosition = getSavedPosition(pager.getId(), allowInfiniteScroll);
						// Compares the saved page with the first and last index of the items list
						// and, if it matches, jumps to page 1 without animation.
						if (pager != null && (savedPosition == 0 || savedPosition == items.size() - 1)) {
							pager.setCurrentItem(1, false);
						}
					}
				}
			}
		});
	}

	/**
	 * 加载顶部轮播图
	 */
	private void loadBanners() {
		// Auto-scroll and swiping are turned off while the banners reload; bindPagerGroup turns
		// them back on when response 6300 arrives.
		if (bannerPager != null) {
			bannerPager.stopAutoScroll();
		}
		if (null != bannerPager) {
			bannerPager.setCanScroll(false);// 加载数据后，会再次启用
		}

		// Result code 6300 routes the answer to refreshBanners in OnResponseResults.
		new RequestTask(context, 6300, this) {

			@Override
			public Object executeRunnableRequestData() {
				return repository.loadCarouselBanners(banners);
			}
		};
	}

	private void loadCatalogItems() {
		new RequestTask(context, 6383, this) {

			@Override
			public Object executeRunnableRequestData() {
				// The flag is raised inside the task body, so it is set only once the request
				// actually runs and stays set until response 6383.
				catalogLoading = true;
				return repository.loadCatalogs(catalogItems);
			}
		};
	}

	/**
	 * 加载推荐课程
	 */
	private void loadRecommendedCourses() {
		new RequestTask(context, 0, new ResponseResultInterface() {

			@Override
			public void OnResponseResults(int requestCode, Object resultObj) {

				// Section visibility follows the list size whatever the result, so a failed load
				// that leaves the list empty hides the section.
				int size = HomeFragment2.this.recommendedCourses.size();
				recommendEmptyView.setVisibility(0 == size ? View.GONE : View.VISIBLE);
				recommendContentView.setVisibility(0 == size ? View.GONE : View.VISIBLE);

				// A true result means the repository filled recommendedCourses; it is then ordered
				// by greatid ascending (ids 3, 1, 2 become 1, 2, 3), which fixes which course
				// lands left, middle and right.
				if ((Boolean)resultObj) {
					Collections.sort(HomeFragment2.this.recommendedCourses, new Comparator<Course>() {

						@Override
						public int compare(Course first, Course second) {
							if (first == null || second == null) {
								return 0;
							}
							int id0 = first.getGreatid();
							int id1 = second.getGreatid();

							return id0 - id1;
						}
					});
					// Images are placed only when exactly three courses came back; see
					// loadRecommendImages.
					loadRecommendImages();// 加载推荐课程的3个图片
				}
			}
		}) {

			@Override
			public Object executeRunnableRequestData() {
				return repository.loadTopCourses(recommendedCourses, true);
			}
		};
	}

	/**
	 * 加载最新课程
	 */
	private void loadOfflineCourses() {
		if (offlinePager != null) {
			offlinePager.stopAutoScroll();
		}
		if (null != offlinePager) {
			offlinePager.setCanScroll(false);// 加载数据后，会再次启用
		}
		new RequestTask(context, 6394, this) {

			@Override
			public Object executeRunnableRequestData() {
				return repository.loadLatestCourses((List) offlineCourses);
			}
		};
	}

	/**
	 * 添加中间的轮播图的课程
	 */
	private void loadTopCourses() {
		new RequestTask(context, 6305, this) {

			@Override
			public Object executeRunnableRequestData() {
				return repository.loadCourseFirstPage(topCourses);
			}
		};
	}

	private void loadSecondCourses() {
		new RequestTask(context, 6302, this) {

			@Override
			public Object executeRunnableRequestData() {
				return repository.loadAllCourses(secondCourses);
			}
		};
	}

	/**
	 * Request 6389 fills the given list; refresh passes courses with page 1, and onLoad passes
	 * pendingCourses with the next page.
	 */
	private void loadCourses(final int page, final int pageSize, final List<Course> courses, final boolean refresh) {
		new RequestTask(context, 6389, this) {
			@Override
			public Object executeRunnableRequestData() {
				return repository.loadLiveCourses(page, pageSize, courses, refresh);
			}
		};
	}

	/**
	 * 点击特殊入口：免费课程、明星主播、限时低价和讲师入驻
	 */
	private void onEntryClick(int src) {
		// The teacher entry first needs a server address; the other three icons open
		// CourceListActivity with types 21, 22 and 23.
		switch (src) {
			case R.id.iv_icon_teacher_enter :
				requestTeacherEntry();// 先请求入驻页面地址
				break;

			default : {
				Intent intent = new Intent(context, CourceListActivity.class);
				// An id with no matching case would open the list with type 0 and an empty title.
				int activityType = 0;
				String tittle = "";
				switch (src) {
					case R.id.iv_icon_free_course :
						activityType = 21;
						tittle = "免费课程";
						break;
					case R.id.iv_icon_stars_broadcast :
						activityType = 22;
						tittle = "明星主播";
						break;
					case R.id.iv_icon_time_low_price :
						activityType = 23;
						tittle = "限时低价";
						break;
				}
				intent.putExtra("tittleName", tittle);
				intent.putExtra("activityType", activityType); // 添加额外标识
				startActivity(intent);
			}
		}
	}

	/**
	 * 直接跳转课程详情页面
	 */
	private void onRecommendClick(Course course) {
		onItemClick(course.getClasstype(), course);
	}

	/**
	 * 加载推荐课程的课程图片
	 */
	private void loadRecommendImages() {
		// Any other count leaves the three icons untouched, since each icon is bound to a fixed
		// index 0, 1 or 2.
		if (recommendedCourses.size() != 3) {
			return;
		}
		if (context == null) {
			return;
		}
		// Skips image loading when the host Activity is finishing, so no load is started for a
		// screen that is going away.
		if ((context instanceof Activity) && ((Activity)context).isFinishing()) {
			return;
		}
		ImageLoader.loadWithPlaceholders(context, R.drawable.question_default_photo, R.drawable.question_photo_click, R.drawable.question_default_photo,
				this.recommendedCourses.get(0).getPicture(), recommendIconLeft);
		ImageLoader.loadWithPlaceholders(context, R.drawable.question_default_photo, R.drawable.question_photo_click, R.drawable.question_default_photo,
				this.recommendedCourses.get(1).getPicture(), recommendIconMiddle);
		ImageLoader.loadWithPlaceholders(context, R.drawable.question_default_photo, R.drawable.question_photo_click, R.drawable.question_default_photo,
				this.recommendedCourses.get(2).getPicture(), recommendIconRight);
	}

	private void startAutoScrollIfIdle(AutoScrollViewPager viewPager) {
		if (viewPager == null) {
			return;
		}
		// Only starts scrolling if it is not already running, so repeated onResume calls do not
		// restart the timer.
		if (!viewPager.isAutoScrolling()) {
			viewPager.startAutoScroll();
		}
	}

	private void stopAutoScrollIfRunning(AutoScrollViewPager viewPager) {
		if (viewPager != null && viewPager.isAutoScrolling()) {
			viewPager.stopAutoScroll();
		}
	}

	/**
	 * 恢复保存的页码、重建指示圆点并按数据量开关自动轮播
	 * 
	 * @param allowInfiniteScroll
	 *                                为 true 时页码即指示点索引；为 false 时首尾各有一页用于循环
	 */
	private <T> void bindPagerGroup(final AutoScrollViewPager pager, final FragmentStatePagerAdapter adapter, final RadioGroup pageIndicatorGroup,
			final int indicatorBackground, final boolean showGroupBackground, final int dataSize, final boolean allowInfiniteScroll) {
		// Re-enables swiping that loadBanners or loadOfflineCourses turned off before the request.
		if (pager != null) {
			pager.setCanScroll(true);
			int defPaqe = getSavedPosition(pager.getId(), allowInfiniteScroll);
			// The saved page is applied only if it still exists in the reloaded adapter; for
			// example, saved page 4 with only 3 pages keeps the pager where it is.
			if (defPaqe >= 0 && defPaqe < adapter.getCount()) {
				pager.setCurrentItem(defPaqe, false);
			}
			this.buildIndicators(pageIndicatorGroup, indicatorBackground, showGroupBackground, dataSize);
			// No data stops the carousel; any data starts it if it is idle.
			if (dataSize == 0 && pager.isAutoScrolling()) {
				pager.stopAutoScroll();
			} else if (dataSize > 0 && !pager.isAutoScrolling()) {
				pager.startAutoScroll();
			}
		}
	}

	/**
	 * 刷新轮播图列表和指示圆点
	 */
	private void refreshBanners() {
		bannerAdapter.notifyDataSetChanged();
		int bannerCount = banners.size();
		this.bannerSection.setVisibility(bannerCount <= 0 ? View.GONE : View.VISIBLE);

		// With 5 banner pages this asks for 3 dots; with fewer than 2 pages there are no dots and
		// auto-scroll stops. The banner dot group also gets a background drawable.
		bindPagerGroup(bannerPager, bannerAdapter, bannerIndicators, R.drawable.dot_selector, true, bannerCount >= 2 ? (bannerCount - 2) : 0, false);
	}

	@Override
	public void OnResponseResults(int resultCode, Object obj) {
		// Responses arriving before the context is set are dropped entirely, including the
		// refresh-indicator reset at the end.
		if (context == null) {
			return;
		}

		switch (resultCode) {
			case 6305 :// 中间轮播课程
				this.setupTopCarousel();
				break;
			case 6302 :// 第二组轮播课程
				this.setupSecondCarousel();
				break;
			case 6394 :// 最新课程
				this.refreshOfflineCourses();

				break;
			case 6389 :// 课程列表分页
				// Shows the total count reported by the repository when one is available, else the
				// plain "查看全部" label.
				this.moreCountText.setText(TextUtils.isEmpty(repository.totalNum) ? "查看全部" : ("查看全部" + repository.totalNum + "个"));
				// Non-empty only for onLoad responses; refresh loads fill courses directly.
				if (pendingCourses.size() > 0) {
					this.courses.addAll(pendingCourses);// 上拉加载的下一页并入列表
				}
				this.refreshCourseList();
				// There may be more rows if the list is at least pageIndex * pageSize long: on
				// page 2 with size 6 it needs 12, so 10 rows means the last page, pageIndex goes
				// back to 1 and loading more is disabled.
				int menimum = pageIndex * pageSize;// 第1页，6*1，后面都加6
				if (courses.size() >= menimum) {
					this.refreshLayout.updateHasMore(true);
				} else {
					pageIndex--;
					this.refreshLayout.updateHasMore(false);
				}

				if (refreshLayout.isLoading()) {
					refreshLayout.setLoading(false);
				}
				// Cleared after merging so the next page starts empty.
				pendingCourses.clear();
				break;
			case 6383 :// 分类目录
				// Ends the category load, which lets grid and single-course taps open their lists.
				this.catalogLoading = false;
				break;
			case 6300 :// 顶部轮播图
				this.refreshBanners();
				break;
			default :
				break;
		}
		// The first response from this callback ends the pull-to-refresh spinner, even while other
		// section requests are still pending.
		if (refreshLayout.isRefreshing()) {
			refreshLayout.setRefreshing(false);
		}
	}

	public void buildIndicators(RadioGroup group, int indicatorBackground, boolean showGroupBackground, int count) {
		// Dots are rebuilt from scratch each time, so their count always matches the latest data
		// size.
		group.removeAllViews();
		// The same size is used for each dot's width, height and left margin, and one LayoutParams
		// object is shared by all dots.
		int dimen = getResources().getDimensionPixelSize(R.dimen.indicators_margin);
		RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(dimen, dimen);
		params.setMargins(dimen, 0, 0, 0);
		// 每页一个指示圆点
		for (int i = 0; i < count; i++) {
			RadioButton button = new RadioButton(context);
			button.setLayoutParams(params);
			button.setButtonDrawable(null);
			button.setBackgroundResource(indicatorBackground);
			button.setClickable(false);
			button.setFocusable(false);
			button.setChecked(false);
			group.addView(button);
		}
		// 默认选择第一个
		if (group.getChildCount() > 0) {
			RadioButton button0 = (RadioButton)group.getChildAt(0);
			button0.setChecked(true);
		}
		if (showGroupBackground) {
			if (group.getChildCount() > 0) {
				// Only groups that ask for a background get one, and it switches to transparent
				// when there are no dots.
				group.setBackgroundDrawable(resources.getDrawable(R.drawable.banner_indicator_bg));
			} else {
				group.setBackgroundColor(resources.getColor(R.color.transparent));
			}
		}

	}

	@Override
	public void onLoad() {
		// Increments pageIndex before the call, so the request asks for the next page and the
		// result lands in pendingCourses.
		this.loadCourses(++pageIndex, pageSize, pendingCourses, false);
	}

	/**
	 * 计算列表的滚动偏移量
	 */
	public int computeScrollOffset(AbsListView scrollView) {

		// With no child views the list has not laid out yet and the offset is 0.
		View firstVisiableChild = scrollView.getChildAt(0);
		if (firstVisiableChild == null) {
			return 0;
		}
		int firstVisiablePosition = scrollView.getFirstVisiblePosition();
		int top = firstVisiableChild.getTop();

		// lastScrollTop is set once, from the previous offset, when the first visible position
		// first becomes 1, and reset when position 0 is back in view.
		if (firstVisiablePosition == 1 && lastScrollTop == -1) {
			lastScrollTop = scrollOffset;
		} else if (firstVisiablePosition == 0 && lastScrollTop != -1) {
			lastScrollTop = -1;
		}
		// Local variable shadowing the field; for example, lastScrollTop 800, position 1, child
		// top -50 and height 200 give 50 + 800 + 200 = 1050.
		int scrollOffset = -top + lastScrollTop + firstVisiablePosition * firstVisiableChild.getHeight();
		return scrollOffset;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The teacher code is requested here as well as in onRefresh, which onCreateView already
		// calls.
		loadTeacherCode();
	}

	@Override
	public void onClick(View v) {
		// Every click passes a 200 ms repeat check first; the free-course icon also has a
		// one-second check below.
		if (CommonUtils.isRapidRepeatTwoHundredMs()) {
			return;
		}
		switch (v.getId()) {
			case R.id.course_btn_serial :
				openCourseList(2);
				MobclickAgent.onEvent(context, "studybar_module_access_count", "xilieke_module");
				break;
			case R.id.course_btn_single :
				openCourseList(0);
				MobclickAgent.onEvent(context, "studybar_module_access_count", "dankecheng_module");
				break;
			case R.id.course_btn_broadcast :
				openCourseList(1);
				MobclickAgent.onEvent(context, "studybar_module_access_count", "zhiboyugao_module");
				break;
			case R.id.back_to_top :
				courseList.setSelection(0);// 回到顶部
				break;
			case R.id.iv_icon_free_course :// 免费课程
				if (CommonUtils.isRapidRepeatOneSecond()) {
					return;
				}
				onEntryClick(v.getId());
				MobclickAgent.onEvent(context, "studybar_module_access_count", "mianfeikecheng_module");
				break;
			case R.id.iv_icon_stars_broadcast :
				onEntryClick(v.getId());
				MobclickAgent.onEvent(context, "studybar_module_access_count", "mingxingzhubo_module");
				break;
			case R.id.iv_icon_time_low_price :
				onEntryClick(v.getId());
				MobclickAgent.onEvent(context, "studybar_module_access_count", "xianshidijia_module");
				break;
			case R.id.iv_icon_teacher_enter :
				onEntryClick(v.getId());
				MobclickAgent.onEvent(context, "studybar_module_access_count", "jiangshiruzhu_module");
				break;
			case R.id.iv_recommend_left :
				// Each recommended icon opens its course only if the list holds that index; the
				// icons stay clickable while empty.
				if (recommendedCourses.size() > 0) {
					onRecommendClick(recommendedCourses.get(0));
				}
				break;
			case R.id.iv_recommend_right :
				if (recommendedCourses.size() > 2) {
					onRecommendClick(recommendedCourses.get(2));
				}
				break;
			case R.id.iv_recommend_middle :
				if (recommendedCourses.size() > 1) {
					onRecommendClick(recommendedCourses.get(1));
				}
				break;
			default :
				break;

		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// context is filled from the host Activity only if BaseFragment has not already set it.
		if (context == null) {
			context = getActivity();
		}

		View contentView = inflater.inflate(R.layout.sub_fragment_1, container, false);
		// The header is inflated without a parent because it is attached later as the ListView
		// header.
		View headerView = inflater.inflate(R.layout.activity_course_priced, null);
		secondIndicatorSection = headerView.findViewById(R.id.course_second_indicators_section);
		topIndicatorSection = headerView.findViewById(R.id.course_top_indicators_section);
		offlineSection = headerView.findViewById(R.id.course_offline_section);
		this.bannerSection = headerView.findViewById(R.id.course_banner_section);
		this.courseListSection = headerView.findViewById(R.id.course_list_section);
		this.secondSectionView = headerView.findViewById(R.id.ll_runing_section);
		this.topSectionView = headerView.findViewById(R.id.ll_top_section);
		this.moreCountText = (TextView)headerView.findViewById(R.id.tv_alldata_num);
		this.recommendEmptyView = headerView.findViewById(R.id.rl_trmmend_section);
		this.recommendContentView = headerView.findViewById(R.id.rl_recommend_jobs);

		initTopIcons(headerView);

		this.offlineSection.setVisibility(View.GONE);
		topIndicators = (RadioGroup)headerView.findViewById(R.id.course_top_indicators);
		secondIndicators = (RadioGroup)headerView.findViewById(R.id.vp_running_indicators);
		offlineIndicators = (RadioGroup)headerView.findViewById(R.id.course_offline_indicators);
		this.topPager = (ViewPager)headerView.findViewById(R.id.vp_running);
		this.offlinePager = (AutoScrollViewPager)headerView.findViewById(R.id.course_offline_viewpager);
		this.secondPager = (ViewPager)headerView.findViewById(R.id.vp_course_running);

		this.courseList = (ListView)contentView.findViewById(R.id.course_listview);
		backToTopView = contentView.findViewById(R.id.back_to_top);

		initCatalogGrid(headerView);
		initEntryIcons(headerView);

		backToTopView.setOnClickListener(this);
		resources = this.context.getResources();
		courseList.setOnScrollListener(new AbsListView.OnScrollListener() {
			// Measured list height, read on the first scroll event after it becomes non-zero; half
			// of it is the offset that shows the back-to-top button.
			int ListHeight;

			int btt_state = View.GONE;

			@Override
			public void onScroll(AbsListView scrollView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				scrollOffset = computeScrollOffset(scrollView);

				if (ListHeight == 0) {
					ListHeight = courseList.getMeasuredHeight();// 列表可显示的高度：用于隐藏 显示 回到顶部按钮
				}

				// btt_state remembers the last decision, so visibility is changed only when the
				// offset crosses half the list height, not on every scroll event.
				if (backToTopView != null && scrollOffset <= ListHeight / 2 && btt_state == View.VISIBLE) {
					backToTopView.setVisibility(View.GONE);
				} else if (backToTopView != null && scrollOffset > ListHeight / 2 && btt_state == View.GONE) {
					backToTopView.setVisibility(View.VISIBLE);
				}
				btt_state = scrollOffset >= ListHeight / 2 ? View.VISIBLE : View.GONE;

				View child0 = scrollView.getChildAt(0);
				if (child0 != null) {
					ScrollMetrics scrollMetrics = scrollStates.get(firstVisibleItem);
					if (scrollMetrics == null) {
						scrollMetrics = new ScrollMetrics();
					}
					scrollMetrics.height = child0.getHeight();
					scrollMetrics.top = child0.getTop();
					// Records the first visible child's height and top under its position;
					// SparseArray.append falls back to put when the key is not larger than
					// existing keys.
					scrollStates.append(firstVisibleItem, scrollMetrics);

				}
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

		});

		headerView.findViewById(R.id.course_btn_broadcast).setOnClickListener(this);

		serialCourseButton = headerView.findViewById(R.id.course_btn_serial);
		serialCourseButton.setOnClickListener(this);
		headerView.findViewById(R.id.course_btn_single).setOnClickListener(this);
		bannerPager = (AutoScrollViewPager)headerView.findViewById(R.id.course_viewpager);
		// Set before the adapter is attached; bindPagerGroup later restores page 1 as the default
		// for this looped pager.
		bannerPager.setCurrentItem(1);// 默认显示第一页（第0页仅用于循环）
		bannerIndicators = (RadioGroup)headerView.findViewById(R.id.course_banner_indicators);

		footerView = new SwipeFooterView(context);
		// Header and footer are added before setAdapter is called in refreshCourseList.
		courseList.addHeaderView(headerView);
		courseList.addFooterView(footerView);

		refreshLayout = (RefreshLayout3)contentView.findViewById(R.id.course_swipeRefreshLayout);
		refreshLayout.setOnLoadListener(this);
		// The refresh layout is given the list and footer so it can drive onLoad from the footer.
		refreshLayout.setChildView(courseList);
		refreshLayout.setFooterView(footerView);
		refreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light, android.R.color.holo_blue_bright,
				android.R.color.holo_orange_light);
		refreshLayout.setOnRefreshListener(this);

		bannerAdapter = new J2_BannerPagerAdapter(getChildFragmentManager(), this.banners);
		bannerPager.setAdapter(bannerAdapter);

		// The offline pager is not looped, so it is bound with allowInfiniteScroll true below.
		offlinePagerAdapter = new CardViewPagerAdapter(getChildFragmentManager(), offlineCourses, false, -3);
		offlinePager.setAdapter(offlinePagerAdapter);

		// Page listeners are added once here; unlike the top and second pagers, these pagers keep
		// their adapters across reloads.
		this.bindBannerPager(bannerPager, bannerAdapter, bannerIndicators, this.banners, false);
		this.bindBannerPager(offlinePager, offlinePagerAdapter, offlineIndicators, this.offlineCourses, true);
		// Must be created before onRefresh, because every request body calls the repository.
		repository = new CourseApi(context);

		// Binds the still-empty courses list so the list has an adapter before any data arrives.
		this.refreshCourseList();
		this.onRefresh();
		return contentView;
	}

	@Override
	public void onDestroyView() {
		// Stops both timers so they do not keep flipping pages once the views are gone.
		this.stopAutoScrollIfRunning(bannerPager);
		this.stopAutoScrollIfRunning(offlinePager);
		super.onDestroyView();
	}

	@Override
	public void onItemClick(int catalogsId, Course course) {
		if (course == null) {
			return;
		}
		// Blocks a second detail screen opened by a repeated tap within the one-second window.
		if (CommonUtils.isRapidRepeatOneSecond()) {
			return;
		}
		Intent intent = new Intent(context, J4_CourseDetailActivity.class);
		intent.putExtra("key_1", course);
		intent.putExtra("key_2", catalogsId);
		startActivity(intent);
	}

	@Override
	public void onPause() {
		// Auto-scroll is paused while the fragment is not visible; onResume starts it again.
		this.stopAutoScrollIfRunning(bannerPager);
		this.stopAutoScrollIfRunning(offlinePager);
		super.onPause();
	}

	@Override
	public void onRefresh() {
		if (refreshLayout != null) {
			refreshLayout.setRefreshing(true);
		}

		// Clears the recorded offset so scroll tracking starts fresh after the reload.
		lastScrollTop = -1;

		loadTeacherCode();
		this.loadBanners();
		// Lists handed to the repository are emptied first because their adapters and section
		// visibility are rebuilt from their contents on response.
		this.topCourses.clear();
		this.loadTopCourses();
		this.loadRecommendedCourses();
		this.secondCourses.clear();
		this.loadSecondCourses();
		loadOfflineCourses();
		// Paging restarts at page 1, with more pages assumed until the first response says
		// otherwise.
		pageIndex = 1;

		if (refreshLayout != null) {
			refreshLayout.updateHasMore(true);
		}
		this.courses.clear();
		// Loads page 1 into courses itself, using 6 rows, which matches pageSize.
		this.loadCourses(1, 6, courses, true);

		// Category loading restarts on every refresh, so catalogLoading is set again until 6383
		// arrives.
		this.loadCatalogItems();
	}

	@Override
	public void onResume() {
		// Starts only pagers that are idle; lists that came back empty still start their timer
		// here.
		this.startAutoScrollIfIdle(bannerPager);
		this.startAutoScrollIfIdle(offlinePager);
		super.onResume();
	}

	// 列表首个可见子项的高度与顶部位置
	class ScrollMetrics {
		/**
		 * Filled from the first visible child's getHeight and getTop by the scroll listener in
		 * onCreateView.
		 */
		int height = 0;
		int top = 0;
	}
}// fragment end
