/*
 * Shows the user's live courses in a paged list with pull-to-refresh and pull-up load-more. Both
 * gestures go through loadCourses, which passes pageIndex, pageSize and the shared courses list to
 * CourseApi.loadMyCourses inside a RequestTask. OnResponseResults then updates the adapter, the
 * empty view, the has-more footer and the spinners. A refresh resets to page 1 and clears the
 * list; a load-more advances the page and steps back if it fails. Tapping a course opens its
 * detail screen.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.api.CourseApi;
import com.jalraria.doctor.task.RequestTask;
import com.jalraria.doctor.app.adapter.J10_MyLiveCourseAdapter;
import com.jalraria.doctor.app.bean.Course;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.view.RefreshLayout;
import com.jalraria.doctor.app.view.SwipeFooterView;

import java.util.ArrayList;
import java.util.List;

public class J10_MyLiveCourseActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        RefreshLayout.OnLoadListener, ResponseResultInterface, AdapterView.OnItemClickListener {
    private RefreshLayout refreshLayout;
    private ListView listView;
    private View emptyView;
    /**
     * Pages count from 1; onLoad increments before requesting, and a failed load-more decrements
     * it again.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    private CourseApi courseService;
    /**
     * Filled across pages by loadMyCourses and shown by the adapter; onRefresh clears it before
     * page 1 is requested.
     */
    private List<Course> courses = new ArrayList<>(pageSize);
    private J10_MyLiveCourseAdapter adapter;

    private void initViews() {
        emptyView = findViewOf(R.id.empty_txt);
        refreshLayout = (RefreshLayout) findViewOf(R.id.swipe_journal_concentration);
        listView = (ListView) findViewOf(R.id.list_journal_concentration);
        initTitleBar();
    }

    private void loadCourses() {
        new RequestTask(context, 0, this) {

            @Override
            public Object executeRunnableRequestData() {
                return courseService.loadMyCourses(pageIndex, pageSize, courses);
            }

        };
    }

    private void refreshAdapter() {
        if (adapter != null) {
            adapter.updateDatas(courses);
        } else {
            adapter = new J10_MyLiveCourseAdapter(context, courses);
            listView.setAdapter(adapter);
        }
    }

    @Override
    public void OnResponseResults(int taskKey, Object datas) {
        // The task result is cast to Boolean, so the request must deliver a non-null success flag.
        boolean success = ((Boolean) datas).booleanValue();
        refreshAdapter();
        // 数据为空时显示空视图
        if (courses.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else if (emptyView.getVisibility() == View.VISIBLE) {
            emptyView.setVisibility(View.GONE);
        }
        if (!success) {
            // 加载更多失败时恢复页码
            if (refreshLayout.isLoading()) {
                pageIndex -= 1;
            }
        }
        // A short page means the end. On page 2, 35 courses is under 2*20 = 40, so the footer
        // hides; exactly 40 keeps load-more on.
        if (courses.size() < pageIndex*pageSize) {
            // 不能再加载更多了，隐藏加载更多的尾布局
            refreshLayout.updateHasMore(false);
        } else {
            refreshLayout.updateHasMore(true);
        }
        // Only the spinner belonging to the gesture that started this request is stopped.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        } else if (refreshLayout.isLoading()) {
            refreshLayout.setLoading(false);
        }
    }

    @Override
    public void onLoad() {
        // 上拉加载
        pageIndex++;
        loadCourses();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_journal_concentration);
        initViews();
        emptyView.setVisibility(View.GONE);
        final SwipeFooterView footerView = new SwipeFooterView(context);
        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light,
                android.R.color.holo_blue_bright, android.R.color.holo_orange_light);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
        refreshLayout.setChildView(listView);
        refreshLayout.setFooterView(footerView);
        // ListView添加尾布局
        listView.addFooterView(footerView);
        listView.setOnItemClickListener(this);
        titleBar.titleView.setText("我的直播");
        courseService = new CourseApi(context);
        // The first refresh is posted 20 ms later on the main looper, showing the spinner and then
        // calling onRefresh directly.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                onRefresh();
            }
        }, 20L);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        if(CommonUtils.isRapidRepeatTwoHundredMs()){
            return;
        }
        // The row id serves as an index into the adapter's data; the range check drops ids outside
        // it, such as that of the footer row.
        if (id >= 0 && id < adapter.getCount()) {
            Course course = adapter.getDatas().get((int) id);
            if (course == null) {
                return;
            }
            // 跳转
            Intent intent = new Intent(context, J4_CourseDetailActivity.class);
            // The detail screen gets the course, its class type and a true flag under key_1, key_2
            // and key_3.
            intent.putExtra("key_1", course);
            intent.putExtra("key_2", course.getClasstype());
            intent.putExtra("key_3", true);
            startActivity(intent);
        }
    }

    @Override
    public void onRefresh() {
        // 下拉刷新
        if (refreshLayout.isLoading()) {
            refreshLayout.setRefreshing(false);
            return;
        }
        pageIndex = 1;
        courses.clear();
        loadCourses();
    }
}
