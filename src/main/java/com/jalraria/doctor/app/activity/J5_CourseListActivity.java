/*
 * Shows one paged, pull-to-refresh list of courses, and the kind of list comes from the launching
 * intent. Refreshing sets page back to 1 and clears the shared courses list. Loading more raises
 * page by one. Each load runs a RequestTask whose CourseApi loader fills courses and returns a
 * boolean to OnResponseResults. That callback may pin the course passed in at the top, refreshes
 * the adapter, toggles the empty view, steps page back when a load-more fails and stops both
 * spinners. The first load is posted 50 ms after onCreate, by which time dataService exists.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.jalraria.doctor.R;
import com.jalraria.doctor.api.CourseApi;
import com.jalraria.doctor.task.RequestTask;
import com.jalraria.doctor.app.adapter.CourceRecyclerAdapter;
import com.jalraria.doctor.app.bean.Course;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.utils.recyclerutil.CusLinearLayoutManager;
import com.jalraria.doctor.app.view.GridSpacingDecoration;
import com.jalraria.doctor.app.view.RefreshLayout3;
import com.jalraria.doctor.app.view.SwipeFooterView;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程列表(听课学习、直播预告、系列课)
 *
 */
public class J5_CourseListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, RefreshLayout3.OnLoadListener, ResponseResultInterface, View.OnClickListener{
    private String teacherId;                                                // 老师id
    private Course course;                                                   // 首页进入线下课的课程
    private boolean isPurchasedMode;                                         // 是否线下好课
    private View emptyView;
    private RefreshLayout3 refreshLayout;
    private SwipeFooterView footerView;
    private RecyclerView recyclerView;
    private CourceRecyclerAdapter adapter;
    private CourseApi dataService;                                          // 数据中心

    private int listType;                                                   // 列表类型 (0单课程, 1直播预告, 2系列课, 3线下好课)
    private int page = 1;
    private int pageSize = 20;
    private List<Course> courses = new ArrayList<>(pageSize);

    /**
     * Returns the position of the first element whose identity equals the given course's identity,
     * or -1 for a null list, a null course or no match. getIdentity() of the given course is
     * dereferenced for every element, so that identity must be non-null.
     */
    private int indexOfCourse(List<Course> list, Course course) {
        if (list == null || course == null) {
            return -1;
        }
        int size = list.size();
        for (int i = 0; i < size; i++) {
            if (course.getIdentity().equals(list.get(i).getIdentity())) {
                return i;
            }
        }
        return -1;
    }

    /**读取前页传值*/
    private void readIntentExtras() {
        Intent intent = getIntent();
        // When key_1 is absent, listType keeps its default of 0.
        if (intent.hasExtra("key_1")) {
            // 0 听课学习, 1 直播预告, 2 系列课
            listType = intent.getIntExtra("key_1", 0);
        }
        // Type 3 is folded into type 0 with isPurchasedMode set, so listType is never 3 after this
        // point. For example, key_1 = 3 gives isPurchasedMode true, listType 0 and the title
        // "线下好课".
        if (listType == 3) {
            isPurchasedMode = true;
            listType = 0;
        } else {
            isPurchasedMode = false;
        }
        if (intent.hasExtra("key_2")) {
            teacherId = intent.getStringExtra("key_2");
        }
        // course is read only in purchased mode and stays null otherwise. updateAdapter and
        // OnResponseResults both test it for null.
        if (isPurchasedMode && intent.hasExtra("key_3")) {
            course = (Course) intent.getSerializableExtra("key_3");
        }
    }

    /** 初始化控件 */
    private void initViews() {
        // The empty view stays hidden until the first response decides whether the list is empty.
        emptyView.setVisibility(View.GONE);

        //设置刷新控件样式
        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light,
                android.R.color.holo_green_light,
                android.R.color.holo_blue_bright,
                android.R.color.holo_orange_light);

        // 上拉加载 footer
        footerView = new SwipeFooterView(context);
        // footerView has to exist before updateAdapter below, because the adapter adds it as its
        // footer when it is created.
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
        refreshLayout.setChildView(recyclerView);
        refreshLayout.setFooterView(footerView);
        // adapter is still null here, so this call builds the adapter and sets up the
        // RecyclerView.
        updateAdapter();

        // 标题
        String title = "单课程";
        // listType 0 falls to default and keeps "单课程" unless purchased mode changes it.
        switch (listType) {
            case 1:
                title = "直播预告";
                break;
            case 2:
                title = "系列课";
                break;
            default:
                if (isPurchasedMode) {
                    title = "线下好课";
                }
                break;
        }
        titleBar.titleView.setText(title);
    }

    private void findViews() {
        emptyView = findViewOf(R.id.empty_view);
        refreshLayout = (RefreshLayout3) findViewOf(R.id.swipe_container);
        recyclerView = (RecyclerView) findViewOf(R.id.recyclerView);

        initTitleBar();
    }

    /** 获取课程数据 */
    private void loadCourses(final boolean refresh) {
        // Request code 0. The Object returned from executeRunnableRequestData reaches
        // OnResponseResults, which casts it to boolean. page is read when the method runs, so
        // onLoad and onRefresh set it first.
        new RequestTask(context, 0, this) {

            @Override
            public Object executeRunnableRequestData() {
                // Loader choice: purchased mode uses loadNormalCourses. Type 1 uses
                // loadSeriesCourses. Type 2 uses loadAnchorCourseList when a teacher id exists and
                // loadUnfinishedCourses otherwise. Every other type uses loadCourseList with a
                // teacher id and loadCourseFeed without one.
                if (isPurchasedMode) {
                    return dataService.loadNormalCourses(page, pageSize, courses, refresh);
                }
                if (listType == 1) {
                    return dataService.loadSeriesCourses(page, pageSize, courses, refresh);
                } else if (listType == 2) {
                    if (!TextUtils.isEmpty(teacherId)) {
                        return dataService.loadAnchorCourseList(teacherId, page, pageSize, courses, refresh);
                    } else {
                        return dataService.loadUnfinishedCourses(page, pageSize, courses, refresh);
                    }
                } else {
                    if (!TextUtils.isEmpty(teacherId)) {
                        return dataService.loadCourseList(teacherId, page, pageSize, courses, refresh);
                    } else {
                        return dataService.loadCourseFeed(page, pageSize, courses, refresh);
                    }
                }
            }
        };
    }

    /** 更新 adapter */
    private void updateAdapter() {
        // Later calls only refresh the from-home flag and notify. The adapter was built with the
        // courses list, so the new rows show up through notifyDataSetChanged.
        if (adapter != null) {
            adapter.setIsFromHomePage(course != null);
            adapter.notifyDataSetChanged();
            return;
        }
        if (isPurchasedMode) {
            // The five-argument constructor is used only in purchased mode. Its last flag is true
            // only when a course arrived in the intent.
            adapter = new CourceRecyclerAdapter(context, courses, listType, true, isPurchasedMode && course != null);
        } else {
            adapter = new CourceRecyclerAdapter(context, courses, listType);
        }
        adapter.setCardLayout(false);
        adapter.addFooter(footerView);
        // Layout manager, divider decoration and click listener are attached once, together with
        // the adapter.
        recyclerView.setLayoutManager(new CusLinearLayoutManager(context, RecyclerView.VERTICAL, false, refreshLayout));
        recyclerView.addItemDecoration(new GridSpacingDecoration(1, Color.parseColor("#f0f0f0")));
        recyclerView.setAdapter(adapter);
        adapter.setItemViewClickListener(this);
    }

    @Override
    public void OnResponseResults(int requestCode, Object response) {
        // A null or non-Boolean response throws here, through unboxing or the cast.
        boolean result = (boolean) response;

        // The passed course is removed wherever it occurs and then put back at index 0, so each
        // page response keeps it first and never listed twice. For example, if it comes back at
        // index 5, it moves to 0.
        if (isPurchasedMode && course != null) {
            int index = indexOfCourse(courses, course);
            if (index != -1) {
                courses.remove(index);
            }
            courses.add(0, course);
        }
        updateAdapter();

        if (courses.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else if(emptyView.getVisibility() == View.VISIBLE) {
            emptyView.setVisibility(View.GONE);
        }

        // This test must come before setLoading(false) below. Once loading is cleared, a failed
        // load-more could no longer be told apart. For example, a failed request for page 3 sets
        // page back to 2, so the next load-more asks for page 3 again.
        if (!result && refreshLayout.isLoading()) {
            page--;
        }
        if (refreshLayout.isLoading()) {
            refreshLayout.setLoading(false);
        }

        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onLoad() {
        // page is raised before the request. OnResponseResults undoes this if the load fails.
        page++;
        loadCourses(false);
    }

    @Override
    public void onClick(View view) {
        // Taps repeated within the 200 ms window are ignored.
        if (CommonUtils.isRapidRepeatTwoHundredMs()) {
            return;
        }
        // The view's tag carries the list position as an Integer; a null tag would throw on
        // unboxing. The size check below guards against a position that is out of range.
        int pos = (int)view.getTag();
        if (courses.size() <= pos) {
            return;
        }
        Course course = courses.get(pos);
        if (course == null) {
            return;
        }
        Intent intent = new Intent(context, J4_CourseDetailActivity.class);
        // The detail screen receives the course, the list type and true under key_1..key_3.
        intent.putExtra("key_1", course);
        intent.putExtra("key_2", listType);
        intent.putExtra("key_3", true);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.j5_course_list_layout);

        readIntentExtras();
        findViews();

        initViews();
        dataService = new CourseApi(context);
        //模拟swiperefreshlayout第一次执行刷新
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                onRefresh();
            }
        }, 50);
    }

    @Override
    public void onRefresh() {
        // courses is cleared before the request, and the loader also receives refresh = true.
        page = 1;
        courses.clear();
        loadCourses(true);
    }
}
