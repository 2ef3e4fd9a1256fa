/*
 * Paged list of blocked users, with pull-to-refresh and load-more. onRefresh resets the page to 1
 * and onLoad moves it forward. Both start RequestTask 6345, which asks CourseApi.loadBlackUsers
 * for a page of 20 into the shared blackUsers list. OnResponseResults then updates the adapter,
 * decides whether more pages exist and toggles the empty view. When the adapter reports a removal,
 * the activity stores removingUserId and starts RequestTask 6346, and a successful response sends
 * a command and calls the adapter's removeSuccess.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import app.res.util.ToastUtils;

import com.jalraria.doctor.R;
import com.jalraria.doctor.api.CourseApi;
import com.jalraria.doctor.task.RequestTask;
import com.jalraria.doctor.app.adapter.J3_BlacklistAdapter;
import com.jalraria.doctor.app.bean.BlackUser;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.utils.CommandUtils;
import com.jalraria.doctor.app.view.RefreshLayout;
import com.jalraria.doctor.app.view.SwipeFooterView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class J3_BlacklistActivity extends BaseActivity implements J3_BlacklistAdapter.OnBlacklistListener,
        SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener, ResponseResultInterface {

    private RefreshLayout refreshLayout;
    private ListView listView;
    private J3_BlacklistAdapter adapter;
    private CourseApi courseApi;
    private View emptyView;

    /**
     * The page number is 1-based and is the one requested next or last requested. A failed
     * load-more steps it back.
     */
    private int page = 1;
    private final int PAGE_SIZE = 20;
    private String title = "";
    private String groupId;
    /**
     * Defaults to 1 when the intent lacks "key_1". Type 1 loads with an empty category id and
     * clears groupId before the removal command.
     */
    private int type;
    private String actionName = "";
    /**
     * The same list object is passed to loadBlackUsers and to the adapter, so the response handler
     * reads whatever that call put into it.
     */
    private List<BlackUser> blackUsers = new ArrayList();
    /**
     * Holds the id for the removal command while request 6346 is running. It is cleared after
     * every 6346 response.
     */
    private String removingUserId = "";

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.j3_blacklist);
        // The intent must be read before initViews, because initViews copies this.title into the
        // title bar.
        searchContacts();
        initViews();
        // The footer is both added to the list and handed to refreshLayout, which uses it for
        // load-more.
        SwipeFooterView footerView = new SwipeFooterView(context);
        listView.addFooterView(footerView);
        this.refreshLayout.setColorSchemeResources(new int[]{
                android.R.color.holo_red_light,
                android.R.color.holo_green_light,
                android.R.color.holo_blue_bright,
                android.R.color.holo_orange_light
        });
        this.refreshLayout.setOnRefreshListener(this);
        this.refreshLayout.setOnLoadListener(this);
        this.refreshLayout.setChildView(this.listView);
        this.refreshLayout.setFooterView(footerView);
        this.emptyView.setVisibility(View.GONE);
        // courseApi must exist before the delayed first refresh below calls loadBlacklist.
        this.courseApi = new CourseApi(this.context);
        // Starts the first load 50 ms later on the main thread and shows the refresh spinner, the
        // same as a user pull would.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

            @Override
            public void run() {

                J3_BlacklistActivity.this.refreshLayout.setRefreshing(true);
                J3_BlacklistActivity.this.onRefresh();
            }
        }, 50);
    }

    private void searchContacts() {
        Intent intent = getIntent();
        if (intent != null) {
            this.title = intent.getStringExtra("title");
            this.actionName = intent.getStringExtra("customername");
            this.type = intent.getIntExtra("key_1", 1);
            this.groupId = intent.getStringExtra("key_2");
        }
    }

    private void initViews() {
        this.emptyView = findViewById(R.id.view_nodata_blacklist);
        this.refreshLayout = (RefreshLayout) findViewById(R.id.rl_blacklist_listview);
        this.listView = (ListView) findViewById(R.id.ll_blacklist_listview);
        initTitleBar();
        this.titleBar.titleView.setText(this.title);
    }

    private void loadBlacklist() {
        new RequestTask(this.context, 6345, this) {

            public Object executeRunnableRequestData() {
                // Type 1 sends an empty category id, and any other type sends groupId.
                String categoryId = J3_BlacklistActivity.this.type == 1 ? "" : J3_BlacklistActivity.this.groupId;

                return J3_BlacklistActivity.this.courseApi.loadBlackUsers(J3_BlacklistActivity.this.page, PAGE_SIZE, categoryId,
                        J3_BlacklistActivity.this.blackUsers);
            }
        };
    }

    private void showBlackUsers(List<BlackUser> banList) {
        // The adapter is created on the first successful load only. Later loads hand it the list
        // again through updateDatas.
        if (this.adapter != null) {
            this.adapter.updateDatas(banList);
            return;
        }

        this.adapter = new J3_BlacklistAdapter(this.context, banList, this, this.actionName);
        this.listView.setAdapter(this.adapter);
    }

    public void OnResponseResults(int requestCode, Object obj) {
        boolean result = (Boolean) obj;
        if (6345 == requestCode) {
            if (result) {
                showBlackUsers(this.blackUsers);
                int count = this.adapter.getCount();

                // Page 1 with 15 users has no more pages, and page 1 with a full 20 does. On page
                // 3, an adapter count of 60 means more pages, since 3 × 20 ≤ 60, while a count of
                // 45 means no more.
                if (this.page == 1 && this.blackUsers.size() < PAGE_SIZE) {
                    this.refreshLayout.updateHasMore(false);
                } else if (this.page <= 1 || (this.page * PAGE_SIZE) <= count) {
                    this.refreshLayout.updateHasMore(true);
                } else {
                    this.refreshLayout.updateHasMore(false);
                }
                // Only the indicator that started this load is cleared.
                if (this.refreshLayout.isRefreshing()) {
                    this.refreshLayout.setRefreshing(false);
                } else if (this.refreshLayout.isLoading()) {
                    this.refreshLayout.setLoading(false);
                }
            } else {
                if (this.refreshLayout.isLoading()) {
                    this.refreshLayout.setLoading(false);
                    // A failed load-more steps the page back, so the next onLoad asks for the same
                    // page again.
                    if (this.page > 1) {
                        this.page--;
                    }
                }
                this.refreshLayout.setRefreshing(false);
                // The failure toast is built around the screen title.
                ToastUtils.show(this.context, "\u83b7\u53d6" + this.title + "\u5931\u8d25", Toast.LENGTH_SHORT);
            }
            // The empty view follows the list size after both success and failure.
            if (this.blackUsers.size() == 0) {
                this.emptyView.setVisibility(View.VISIBLE);
            } else {
                this.emptyView.setVisibility(View.GONE);
            }
        } else if (6346 == requestCode) {
            // 移除黑名单
            if (result) {
                // For type 1, the command below is sent with an empty group id.
                if (this.type == 1) {
                    this.groupId = "";
                }
                // Command "15" is sent with a JSON body holding the removed user's id, but only
                // when an id was recorded for this removal.
                if (!TextUtils.isEmpty(this.removingUserId)) {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("userid", this.removingUserId);
                        CommandUtils.sendCollegeCommandAsync(this.context, "15", json.toString(), this.groupId, null);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The adapter is told the removal succeeded before the toast built from the action
                // label is shown.
                this.adapter.removeSuccess();
                showToast(this.actionName + "\u6210\u529f");
            } else {
                showToast(this.actionName + "\u5931\u8d25");
            }
            this.removingUserId = "";
        }
    }

    public void onLoad() {
        this.page++;
        loadBlacklist();
    }

    public void onRefresh() {
        this.page = 1;
        loadBlacklist();
    }


    public void onRemoveFromBlacklist(final BlackUser user) {
        // The command later uses getForbiduserid, while the request itself uses getUid.
        this.removingUserId = user.getForbiduserid();
        new RequestTask(this.context, 6346, this) {

            public Object executeRunnableRequestData() {
                return J3_BlacklistActivity.this.courseApi.isUserAllowed(user.getUid());
            }
        };
    }
}
