/*
 * An abstract paged course list with pull-to-refresh, load-more on scroll, and item clicks that
 * open a course. Subclasses supply the adapter, the loading of data into `courses`, and the
 * deletion of a history record. `onCreate` posts the first load. `onRefresh` restarts from page 1
 * with an empty list, and `onLoad` moves to the next page. Each load must end in
 * `OnResponseResults` with a Boolean success flag, which redraws the list, sets the empty view and
 * has-more state, and stops whichever spinner is running. Tapping a course either opens its detail
 * screen or asks the server for a live room URL before opening the player.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.CourseApi;
import com.jalraria.doctor.task.RequestTask;
import com.jalraria.doctor.app.adapter.BaseListAdapter2;
import com.jalraria.doctor.app.adapter.J8_PurchaseHistorysAdapter;
import com.jalraria.doctor.app.adapter.J8_StudyHistorysAdapter;
import com.jalraria.doctor.app.bean.Course;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.view.RefreshLayout;
import com.jalraria.doctor.app.view.SwipeFooterView;
import com.jalraria.doctor.app.view.SwipeListView;

import java.util.ArrayList;
import java.util.List;

public abstract class CourseListActivity<T extends Course> extends BaseActivity
		implements
			ResponseResultInterface,
			SwipeRefreshLayout.OnRefreshListener,
			RefreshLayout.OnLoadListener,
			AdapterView.OnItemClickListener,
			J8_StudyHistorysAdapter.OnMenusListener {

	/**
	 * One-based page counter. onLoad increments it before loading, and OnResponseResults rolls it
	 * back when a load-more fails, so the next scroll retries the same page.
	 */
	protected int pageNumber = 1;
	protected int pageSize = 10;
	protected List<T> courses = new ArrayList<T>(pageSize);
	protected BaseListAdapter2 adapter;
	private View emptyView;
	private RefreshLayout refreshLayout;
	private SwipeListView listView;
	/**
	 * True from onRefresh until OnResponseResults. During that window `courses` has just been
	 * cleared, so onItemClick ignores taps.
	 */
	private boolean refreshing;
	/**
	 * Set just before the live room is opened, so that onResume on return runs exactly one
	 * pull-to-refresh and then clears the flag.
	 */
	private boolean pendingLiveRefresh;
    protected CourseApi purchaseApi;
    private CourseApi courseApi;
    protected abstract BaseListAdapter2 createAdapter();
    protected abstract void loadData();
    @Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_swipe_refresh_list);
		refreshing = false;
		courseApi=new CourseApi(context);
		initViews();
        emptyView.setVisibility(View.GONE);
        SwipeFooterView footer = new SwipeFooterView(context);
        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light,
                android.R.color.holo_green_light,
                android.R.color.holo_blue_bright,
                android.R.color.holo_orange_light);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
        refreshLayout.setChildView(listView);
        refreshLayout.setFooterView(footer);
        listView.addFooterView(footer);
        listView.setOnItemClickListener(this);
        purchaseApi=new CourseApi(context);
        // The first load is posted 50 ms later on the main thread. It shows the refresh spinner
        // and then calls loadData, so that OnResponseResults has a running refresh to stop.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                loadData();
            }
        }, 50L);
	}
    @Override
    public void onLoad() {
        pageNumber++;
        loadData();
    }
    @Override
    protected void onResume() {
        super.onResume();
        if (pendingLiveRefresh) {
            refreshLayout.setRefreshing(true);
            pendingLiveRefresh = false;
            onRefresh();
        }
    }
	@Override
	public void OnResponseResults(int refreshType, Object result) {
		// The result must be a Boolean. Any other type fails the cast, and null fails the
		// unboxing.
		boolean successful = (Boolean) result;
		refreshAdapter();
		int size = courses.size();
		if (size == 0) {
			emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.GONE);
		}

		// A failed load-more undoes the increment made in onLoad. A failed refresh leaves
		// pageNumber at 1.
		if (!successful) {
			if (refreshLayout.isLoading()) {
				pageNumber -= 1;
			}
		}
		// Reports more pages only when every requested page came back full. For example, on page 2
		// with pageSize 10, a size of 15 gives 15 < 20, so there are no more pages, while a size
		// of 20 keeps load-more enabled.
		if (size < pageNumber * pageSize) {
			refreshLayout.updateHasMore(false);
		} else {
			refreshLayout.updateHasMore(true);
		}

		if (refreshLayout.isRefreshing()) {
			refreshLayout.setRefreshing(false);
		} else if (refreshLayout.isLoading()) {
			refreshLayout.setLoading(false);
		}

		refreshing = false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		if (CommonUtils.isFastDoubleClick()||refreshing) {
			return;
		}
		int size = courses.size();
		// The row id is used as an index into `courses`, so it must fit both the adapter count and
		// the list size. Footer rows and stale ids fall through and do nothing.
		if (id >= 0 && id < adapter.getCount() && id < size && size > 0) {
			Course course = (Course) courses.get((int) id);
			if (course.getDatastatus() == 2) {// 已下架
				DialogHelper helper = new DialogHelper(context);
				helper.showAlertWithButtons("提示", "该课程已经下架", "知道了", null, null);
				return;
			}
			// Only the purchase-history adapter opens the detail screen, with the course, its
			// class type and true as extras. Every other adapter goes straight to playback.
			if (adapter instanceof J8_PurchaseHistorysAdapter) {
				Intent intent = new Intent(context,
						J4_CourseDetailActivity.class);
				intent.putExtra("key_1", course);
				intent.putExtra("key_2", course.getClasstype());
				intent.putExtra("key_3", true);
				startActivity(intent);
			} else {
				openCourseVideo(course);
			}
		}
	}

	@Override
	public void onRefresh() {
		refreshing = true;
		pageNumber = 1;
		// The list is cleared before the reload, so the size check in OnResponseResults counts
		// only fresh results.
		courses.clear();
		loadData();
	}
	/**
     * 打开课程，非直播课程无播放地址时提示
     */
    private void openCourseVideo(Course course) {
        // A non-live course needs at least one video, and the first video must have a non-empty
        // URL. Live courses skip this check.
        if (!course.isLiveCource() && ((course.getVideos().size() == 0)||
                (course.getVideos().size() > 0 && TextUtils.isEmpty(course.getVideos().get(0).getUrl())))) {
            showToast("播放地址为空");
            return;
        }
        requestLiveRoom(course);
    }
    /**
     * 请求直播讲堂路径
     */
    public void requestLiveRoom(final Course course) {
        showLoading("正在加载中...");
        // Request 6366 runs getRoleType for the course identity and hands back its result as a
        // String URL. An empty or null URL only dismisses the loading dialog, and nothing opens.
        new RequestTask(context, 6366, new ResponseResultInterface() {
            @Override
            public void OnResponseResults(int what, Object t) {
                dismissLoading();
                String url = (String) t;
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                // The flag is set before the live room starts, so that returning to this screen
                // triggers the refresh in onResume.
                pendingLiveRefresh = true;
                if (course != null) {
                    Intent intent = new Intent(context, J2_LiveRoomActivity.class);
                    intent.putExtra("key_2", url);
                    intent.putExtra("key_1", course);
                    startActivity(intent);
                }
            }
        }) {
            @Override
            public Object executeRunnableRequestData() {
                return courseApi.getRoleType(course.getIdentity());
            }
        };
    }
	protected abstract void deleteHistory(Course course);
    private void initViews() {
        emptyView = findViewOf(R.id.txt_list_empty);
        refreshLayout = (RefreshLayout) findViewOf(R.id.srl_view);
        listView = (SwipeListView) findViewOf(R.id.lv_list);
        initTitleBar();

    }
	@Override
	public void onDeleteHistoryRecord(final Course course) {
		final DialogHelper helper = new DialogHelper(context);
		helper.showAlert("提示", "确定删除该记录吗？", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteHistory(course);
                helper.dismiss2();
			}
		}, null);
	}
	/**
     * 刷新适配器
     */
    protected void refreshAdapter() {
        // The first call builds the adapter through createAdapter and attaches it. Later calls
        // only push the current `courses` into the existing adapter.
        if (adapter != null) {
            adapter.updateDatas(courses);
        } else {
            adapter = createAdapter();
            listView.setAdapter(adapter);
        }
    }

}
