/*
 * Shows a teacher's profile page, with header info, follow state, a short series list and a short
 * single-course list inside one ListView. The teacher comes from the intent, and key_3 can
 * override the user id. onCreate and onRefresh each send three RequestTasks: teacher info as a
 * JSON string (6315), up to three series courses (6317) and up to three single courses (6316).
 * OnResponseResults dispatches on the request code. The follow button flips followState at once,
 * sends a request and restores the earlier state if that request fails.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.res.util.ToastUtils;

import com.jalraria.doctor.R;
import com.jalraria.doctor.api.CourseApi;
import com.jalraria.doctor.task.RequestTask;
import com.jalraria.doctor.app.adapter.J2_CourseAdapter;
import com.jalraria.doctor.app.bean.Course;
import com.jalraria.doctor.app.bean.DoctorInfo;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.glide.CircleTransform;
import com.jalraria.doctor.app.glide.GlideRequestFactory;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.utils.ShareHelper;
import com.jalraria.doctor.app.view.FillListView;
import com.jalraria.doctor.app.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 老师个人页
 *
 */
public class J6_TeacherActivity extends BaseActivity implements ResponseResultInterface, View.OnClickListener
        , SwipeRefreshLayout.OnRefreshListener, J2_CourseAdapter.OnItemClickListener{
    private TextView tvTitle, tvShortIntro, tvAnchorIntro, tvName, tvFollowCount, tvFanCount;
    private CheckBox expandCheckBox;
    private RoundImageView avatar;
    private FillListView seriesListView;                                     // 系列课列表
    private View emptySeriesView;                                            // 系列课为空时显示
    private View emptySingleView;                                            // 单课程为空时显示
    private Button btnFollow;                                                // 关注按钮
    private ShareHelper shareHelper;                                         // 分享
    private SwipeRefreshLayout refreshLayout;
    private ListView listView;
    private CourseApi dataService;                                          // 数据中心

    private DoctorInfo doctor;                                               // 老师
    private int[] fanCounts = new int[2];                                    // 粉丝:[0]粉丝数, [1]关注数
    private List<Course> singleCourses = new ArrayList<>(10);                // 单课程列表
    private List<Course> seriesCourses = new ArrayList<>(3);                 // 系列课程列表
    private J2_CourseAdapter singleAdapter;                                  // 单课程adapted
    private J2_CourseAdapter seriesAdapter;                                  // 系列课adapted
    private int followState = 0;                                             // 关注状态   1 关注, 0 未关注
    private String shareUrl = "";                                            // 分享链接
    private String doctorName = "";                                          // 教授名字
    private String shareText = "";                                           // 分享文案
    private String picture = "";                                             // 教授头像
    private String intro = "无";                                        // 教授简介
    private String userId = "";                                              // 前页传来的userId

    /** 请求 关注/取消关注 */
    private void requestFollow(final boolean follow) {
        // follow true sends code 6307 and false sends 6306. OnResponseResults uses the code to
        // decide which state to restore on failure.
        int action = follow ? 6307 : 6306;
        new RequestTask(context, action, this) {
            @Override
            public Object executeRunnableRequestData() {
                return dataService.updateAnchorFollow(doctor.getUserid(), follow);
            }
        };
    }

    /** 打开课程列表 (0 听课学习, 1 直播预告, 2 系列课) */
    private void openCourseList(int type) {
        // Passes the teacher id as key_2, so J5_CourseListActivity uses its teacher-specific
        // loaders whenever that id is non-empty. For example, type 2 leads to
        // loadAnchorCourseList.
        Intent intent = new Intent(context, J5_CourseListActivity.class);
        intent.putExtra("key_1", type);
        intent.putExtra("key_2", doctor.getUserid());
        startActivity(intent);
    }

    /** 初始化 下拉刷新 UI控件 */
    private void initRefresh() {
        //设置刷新控件样式
        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light,
                android.R.color.holo_green_light,
                android.R.color.holo_blue_bright,
                android.R.color.holo_orange_light);
        refreshLayout.setOnRefreshListener(this);
        avatar.setOnClickListener(this);
        // Runs after initHeader, which assigns every view used here. At this point the header
        // shows zero counts and the intro "无" until the 6315 response arrives.
        updateHeader();
        titleBar.titleView.setText("个人主页");
        // Shows the follow state from the intent until the server's isfollow value replaces it.
        updateFollowButton();
        titleBar.resetTitleBar();
    }

    private void initHeader() {
        // Inflated with no parent because it is added as a ListView header below, not into the
        // layout.
        View headerView = LayoutInflater.from(context).inflate(R.layout.j6_teacher_layout_header, null);
        expandCheckBox = (CheckBox) headerView.findViewById(R.id.checkbox);
        headerView.findViewById(R.id.tv_more).setOnClickListener(this);
        expandCheckBox.setOnClickListener(this);
        tvAnchorIntro = (TextView) headerView.findViewById(R.id.tv_anchor_intro);
        tvShortIntro = (TextView) headerView.findViewById(R.id.tv_short_intro);
        tvTitle = (TextView) headerView.findViewById(R.id.tv_title);
        avatar = (RoundImageView) headerView.findViewById(R.id.iv_avatar);
        tvName = (TextView) headerView.findViewById(R.id.tv_name);
        tvFollowCount = (TextView) headerView.findViewById(R.id.tv_follow_count);
        // btnFollow, refreshLayout and listView are looked up in the activity layout, not in the
        // header.
        btnFollow = (Button) findViewById(R.id.btn_follow);
        tvFanCount = (TextView) headerView.findViewById(R.id.tv_fan_count);
        emptySeriesView = headerView.findViewById(R.id.empty_series);
        seriesListView = (FillListView) headerView.findViewById(R.id.series_list);
        headerView.findViewById(R.id.serial_course_more).setOnClickListener(this);
        headerView.findViewById(R.id.aa1).setOnClickListener(this);
        emptySingleView = headerView.findViewById(R.id.empty_single);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        listView = (ListView) findViewById(R.id.listView);
        // The header is added here, before updateSingleList ever sets an adapter on listView.
        listView.addHeaderView(headerView);
        initTitleBar();
        btnFollow.setOnClickListener(this);
        titleBar.setRightButton(R.drawable.share_icon_black, this);
    }

    private void requestDoctorInfo() {
        // The 6315 response is a String. OnResponseResults handles it before the boolean cast that
        // the other codes use.
        new RequestTask(context, 6315, this) {
            @Override
            public Object executeRunnableRequestData() {
                return dataService.getAnchorInfo(doctor.getUserid());
            }
        };
    }

    private void requestSeries(final boolean refresh) {
        new RequestTask(context, 6317, this) {
            @Override
            public Object executeRunnableRequestData() {
                // Only page 1 with at most 3 items is loaded for this preview. The "more" entries
                // open the full list in J5_CourseListActivity.
                return dataService.loadAnchorCourseList(doctor.getUserid(), 1, 3, seriesCourses, refresh);
            }
        };
    }

    private void requestSingle(final boolean refresh) {
        new RequestTask(context, 6316, this) {
            @Override
            public Object executeRunnableRequestData() {
                // Same preview limit as the series list: page 1, three items, filled into
                // singleCourses.
                return dataService.loadCourseList(doctor.getUserid(), 1, 3, singleCourses, refresh);
            }
        };
    }

    /** 解析 通过id返回的老师数据 */
    private void parseDoctorInfo(String result) {
        // Every key is optional. An empty picture or name still replaces the local field but
        // leaves doctor unchanged.
        try {
            JSONObject json = new JSONObject(result);
            if (json.has("picture")) {
                picture = json.getString("picture");
                if (!TextUtils.isEmpty(picture)) {
                    doctor.setPicture(picture);
                }
            }
            if (json.has("doctorname")) {
                doctorName = json.getString("doctorname");
                if (!TextUtils.isEmpty(doctorName)) {
                    doctor.setDoctorname(doctorName);
                }
            }
            if (json.has("shareurl")) {
                shareUrl = json.getString("shareurl");
            }
            if (json.has("isfollow")) {
                // The server's isfollow value replaces the state that came from the intent.
                followState = json.getInt("isfollow");
                updateFollowButton();
            }
            if (json.has("anchorintro")) {
                intro = json.getString("anchorintro");
                // A missing or empty intro falls back to "无", so updateHeader always has non-null
                // text to trim.
                if (TextUtils.isEmpty(intro)) {
                    intro = "无";
                }
            }

            // When doctorname is absent, the text uses the current doctorName, which starts as an
            // empty string.
            shareText = doctorName + "最新课程，尽在示例课堂学习吧";
            // shareHelper is created only when parsing reaches this point. If an earlier
            // JSONException occurs it stays null, and the share click checks for that.
            shareHelper = new ShareHelper(J6_TeacherActivity.this, shareUrl, doctorName, shareText, picture);

            if (json.has("fans")) {
                fanCounts[0] = json.getInt("fans");
            }
            if (json.has("follower")) {
                fanCounts[1] = json.getInt("follower");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void openPicture(String url) {
        Intent intent = new Intent();
        intent.setClass(context, C3_CustomerHeadviewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("is_download_able", true);
        startActivity(intent);
    }

    /** 更新header */
    private void updateHeader() {
        tvFollowCount.setText("关注  " + fanCounts[1]);
        tvFanCount.setText("粉丝  " + fanCounts[0]);

        tvAnchorIntro.setText(intro);
        tvName.setText(doctor.getDoctorname());
        String url = doctor.getPicture();
        // The avatar reacts to presses only when a picture URL exists; Glide still loads with the
        // placeholder when it does not.
        if (TextUtils.isEmpty(url)) {
            avatar.setIsNeedOnpress(false);
        } else {
            avatar.setIsNeedOnpress(true);
        }
        GlideRequestFactory.with2(context.getApplicationContext())
                .load(url)
                .centerCrop()
                .placeholder(R.drawable.defalt_image)
                .transform(new CircleTransform(context))
                .into(avatar);

        // The short intro is the first line of the trimmed intro followed by "......". Without a
        // line break, text longer than 23 characters is cut to 23. For example, "A\nB" gives
        // "A......", and a 30-character line gives its first 23 characters plus "......".
        int a = intro.trim().indexOf("\n");
        if (a != -1) {
            String temp = intro.trim().substring(0,a);
            tvShortIntro.setText(temp + "......");
        } else {
            if (intro.trim().length() > 23) {
                tvShortIntro.setText(intro.trim().substring(0, 23) + "......");
            } else {
                tvShortIntro.setText(intro);
            }
        }
    }

    /** 更新关注按钮 0 未关注, 1 关注 */
    private void updateFollowButton() {
        if (followState == 0) {
            btnFollow.setText("关注TA");
        } else {
            btnFollow.setText("取消关注");
        }
    }

    /** 更新系列课列表 */
    private void updateSeriesList() {
        // The first call creates the adapter with type 2. Later calls hand the same list to
        // updateDatas.
        if (seriesAdapter != null) {
            seriesAdapter.updateDatas(seriesCourses);
            return;
        }
        seriesAdapter = new J2_CourseAdapter(context, seriesCourses, 2,this);
        seriesListView.setAdapter(seriesAdapter);
    }

    /** 更新单课程列表 */
    private void updateSingleList() {
        if (singleAdapter != null) {
            singleAdapter.updateDatas(singleCourses);
            return;
        }
        singleAdapter = new J2_CourseAdapter(context, singleCourses, 0,this);
        listView.setAdapter(singleAdapter);
    }

    @Override
    public void OnResponseResults(int requestCode, Object response) {
        // 6315 is handled separately because its response is a String. updateHeader runs even when
        // that string is empty.
        if (requestCode == 6315) {
            String result = (String) response;
            if (!TextUtils.isEmpty(result)) {
                parseDoctorInfo(result);
            }
            updateHeader();
            return;
        }

        // Every other code expects a Boolean; a null response would throw when unboxed.
        boolean b = (boolean) response;
        switch (requestCode) {
            case 6306:    // 关注老师
                // On failure, followState goes back to the value it had before the click in
                // onClick.
                if (!b) {
                    ToastUtils.show(context, "关注失败", Toast.LENGTH_SHORT);
                    followState = 0;
                    updateFollowButton();
                }
                break;
            case 6307:  // 取消关注老师
                if (!b) {
                    ToastUtils.show(context, "取消关注失败", Toast.LENGTH_SHORT);
                    followState = 1;
                    updateFollowButton();
                }
                break;
            case 6316:             // 单课程
                updateSingleList();
                if (singleCourses.size() == 0) {
                    emptySingleView.setVisibility(View.GONE);
                } else if(emptySingleView.getVisibility() != View.VISIBLE) {
                    emptySingleView.setVisibility(View.VISIBLE);
                }
                break;
            case 6317:      // 系列课
                updateSeriesList();
                if (seriesCourses.size() == 0) {
                    emptySeriesView.setVisibility(View.GONE);
                } else if(emptySeriesView.getVisibility() != View.VISIBLE) {
                    emptySeriesView.setVisibility(View.VISIBLE);
                }
                break;
        }

        // The first response to arrive stops the spinner, while other requests may still be
        // pending.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onClick(View v) {
        if (CommonUtils.isRapidRepeatTwoHundredMs()) {
            return;
        }
        switch (v.getId()) {
            case R.id.base_title_bar_rightIcon: // 分享
                if (shareHelper != null) {
                    shareHelper.show();
                }
                break;
            case R.id.checkbox://收起展开
            case R.id.tv_more:
                // A tap on tv_more toggles the checkbox by hand, and a tap on the checkbox toggles
                // itself. Then checked shows the full intro and unchecked shows the short one.
                if (v.getId() == R.id.tv_more) expandCheckBox.setChecked(!expandCheckBox.isChecked());
                if (tvAnchorIntro != null) {
                    tvAnchorIntro.setVisibility(expandCheckBox.isChecked() ? View.VISIBLE : View.GONE);
                }
                if (tvShortIntro != null) {
                    tvShortIntro.setVisibility(expandCheckBox.isChecked() ? View.GONE : View. VISIBLE);
                }
                break;
            case R.id.btn_follow:
                // followState is flipped before the request is sent. OnResponseResults restores it
                // if the request fails.
                if (followState == 1) {
                    followState = 0;
                    requestFollow(true);
                } else {
                    followState = 1;
                    requestFollow(false);
                }
                updateFollowButton();
                break;
            case R.id.iv_avatar:        // 头像
                // Only a non-empty picture opens the image viewer.
                if(!TextUtils.isEmpty(doctor.getPicture())){
                    openPicture(doctor.getPicture());
                }
                break;
            case R.id.serial_course_more:
                openCourseList(2);
                break;
            case R.id.aa1:              // 单课程更多
                openCourseList(0);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.j6_teacher_layout);
        Intent intent = getIntent();
        // Without a key_1 extra, an empty DoctorInfo is used, and its id can still come from
        // key_3.
        doctor = (DoctorInfo) intent.getSerializableExtra("key_1");
        followState = intent.getIntExtra("key_2",0);
        if (doctor == null) {
            doctor = new DoctorInfo();
        }
        userId = intent.getStringExtra("key_3");
        if (!TextUtils.isEmpty(userId)) {
            doctor.setUserid(userId);
        }
        initHeader();
        initRefresh();
        // dataService must exist before the three requests below run.
        dataService = new CourseApi(context);

        refreshLayout.setRefreshing(true);
        requestDoctorInfo();
        requestSeries(true);
        requestSingle(true);
    }

    @Override
    public void onRefresh() {
        // The lists are cleared before each reload, and the loaders receive refresh = true.
        requestDoctorInfo();

        seriesCourses.clear();
        requestSeries(true);

        singleCourses.clear();
        requestSingle(true);
    }

    @Override
    public void onItemClick(int position, Course course) {
        if (course == null) {
            return;
        }
        Intent intent = new Intent(context, J4_CourseDetailActivity.class);
        intent.putExtra("key_1", course);
        // Here key_2 carries the item position and key_3 is false, whereas J5_CourseListActivity
        // sends listType and true.
        intent.putExtra("key_2", position);
        intent.putExtra("key_3", false);
        startActivity(intent);
    }
}
