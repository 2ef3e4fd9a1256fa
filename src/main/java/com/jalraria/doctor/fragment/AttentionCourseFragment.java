/*
 * Shows the courses the user follows in a pull-to-refresh list with paging. onCreateView wires up
 * the list, adapter and RefreshLayout, then posts a first refresh. onRefresh and onLoad adjust
 * pageIndex and call loadCourses, whose background request works on the shared courses list.
 * OnResponseResults redraws the adapter, the count line and the empty view, rolls pageIndex back
 * after a failed page load, and uses the list size to decide whether more pages remain. Tapping a
 * row opens the course detail screen.
 */
package com.jalraria.doctor.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.res.util.ToastUtils;

import com.jalraria.doctor.R;
import com.jalraria.doctor.api.CourseApi;
import com.jalraria.doctor.task.RequestTask;
import com.jalraria.doctor.app.activity.J4_CourseDetailActivity;
import com.jalraria.doctor.app.adapter.J5_CourseListAdapter;
import com.jalraria.doctor.app.bean.Course;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.view.RefreshLayout;
import com.jalraria.doctor.app.view.SwipeFooterView;

import java.util.ArrayList;

/**
 * 关注的课程列表
 */
public class AttentionCourseFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener,ResponseResultInterface,AdapterView.OnItemClickListener {

    /**
     * Shared by the adapter, the request and the response handler; only onRefresh clears it.
     */
    private ArrayList<Course> courses;           //课程列表
    private TextView countText;            //总关注课程数
    private ListView listView;
    private J5_CourseListAdapter adapter;        //课程列表适配器
    private RefreshLayout refreshLayout;          //刷新控件
    private Context context;
    private View emptyView;                //没有数据提示页面
    /**
     * A 1-based page number: onLoad raises it before a request, and OnResponseResults lowers it
     * again when that page load fails.
     */
    private int pageIndex;//请求的页数
    private int pageSize ;//请求的条数
    private String countFormat;            //关注课程数的显示格式
    private CourseApi courseService;

    private View rootView;


    public AttentionCourseFragment() {
        courses = new ArrayList<Course>();
        this.pageIndex = 1;
        this.pageSize =20;
    }

    private void loadCourses() {
        // OnResponseResults checks for this same code 6374 before it updates anything.
        new RequestTask(getActivity(), 6374,this) {
            @Override
            public Object executeRunnableRequestData() {
                // courses is passed into the call, and its size afterwards is the count the
                // response handler works from.
                return courseService.loadAttentionCourses(pageIndex, pageSize, courses);
            }
        };
    }

    private void bindViews() {
        emptyView= rootView.findViewById(R.id.emptyview);
        listView = (ListView) rootView.findViewById(R.id.datalistview);
        refreshLayout = (RefreshLayout) rootView.findViewById(R.id.refreshlayout);
        countText = (TextView) rootView.findViewById(R.id.countText);
    }

    @Override
    public void OnResponseResults(int requestCode, Object reObj) {
        boolean bb=((Boolean) reObj).booleanValue();
        if (requestCode == 6374) {
            adapter.updateDatas(courses);
            // countFormat comes from a string resource read in onCreateView; the literal text is
            // used only when that format is empty.
            if(!TextUtils.isEmpty(countFormat))
                countText.setText(String.format(countFormat, courses.size()));
            else
            {
                countText.setText("共关注了"+courses.size()+"个课程");
            }

            if(!bb)
            {
                // Only a failed page load undoes the increment from onLoad, so the next scroll
                // asks for the same page again.
                if( refreshLayout.isLoading())
                    pageIndex-- ;
            }
            // A total below pageIndex full pages means the last page came back short. For example,
            // pageIndex 2 and pageSize 20 give 40, so 35 courses turns paging off while 40 leaves
            // it on.
            if (courses.size() < (pageIndex * pageSize )) {
                refreshLayout.updateHasMore(false);
            } else {
                refreshLayout.updateHasMore(true);
            }


            // Whichever indicator started the request is the one that gets stopped.
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            } else if (refreshLayout.isLoading()) {
                refreshLayout.setLoading(false);
            }

            // The count line and the empty-state view are shown in opposite cases, so at most one
            // of them is visible.
            if (courses.size() == 0) {
                countText.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                countText.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            }

            if(!bb) {

                ToastUtils.show(context,"获取课程关注列表失败 ",Toast.LENGTH_SHORT);

            }
        }

    }

    @Override
    public void onLoad() {
        pageIndex++;
        loadCourses();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context=context;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        countFormat=getString(R.string.attension_course_title);
        rootView = inflater.inflate(R.layout.no_vertical_refreshlistview, container, false);
        this.adapter = new J5_CourseListAdapter(this.context,this.courses);
        bindViews();
        // Shows a count of 0 until the first response arrives.
        countText.setText(String.format(countFormat, 0));
        SwipeFooterView footerView = new SwipeFooterView(context);
        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light,
                android.R.color.holo_blue_bright, android.R.color.holo_orange_light);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
        refreshLayout.setChildView(listView);
        refreshLayout.setFooterView(footerView);
        // The same footer view is handed to both RefreshLayout and the ListView.
        listView.addFooterView(footerView);
        listView.setOnItemClickListener(this);
        listView.setAdapter(adapter);
        this.courseService = new CourseApi(context);

        // Runs 20 ms later on the main thread, after onCreateView has returned the root view, and
        // then shows the spinner and requests page 1.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                onRefresh();
            }
        },20);

        return rootView;
    }


    @Override
    public void onRefresh() {
        // A refresh restarts at page 1 with an empty list, so the reloaded page replaces the old
        // data instead of extending it.
        this.pageIndex = 1;
        courses.clear();
        loadCourses();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Returns early when CommonUtils reports a repeated tap.
        if (CommonUtils.isRapidRepeatTwoHundredMs())
            return;
        // The row id is used as the index into courses, so ids outside 0..size-1 are ignored.
        if (id<0||id>=courses.size())
            return;
        Course course=courses.get((int)id);
        if(course==null)
            return;
        Intent intent = new Intent(context, J4_CourseDetailActivity.class);
        intent.putExtra("key_1", course);
        intent.putExtra("key_2", course.getClasstype());
        // key_3 is false here, while CourseListFragment sends true to the same screen.
        intent.putExtra("key_3", false);

        startActivity(intent);
    }

    public void onReady() {

    }
}
