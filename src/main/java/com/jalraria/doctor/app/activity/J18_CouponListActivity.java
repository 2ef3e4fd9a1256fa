/*
 * Lists the user's coupons for a course or class and reloads the list on creation, on
 * pull-to-refresh and after returning from the add or detail pages. onCreate reads the coupon
 * code, course id and class id from the intent, shows a loading dialog and calls onRefresh, which
 * sends the load request with flag 6338. OnResponseResults closes both loading indicators, fills
 * the adapter created on first use, and shows or hides the empty view by item count. The adapter
 * gets this page as its IntCallback, and onIndexChanged opens the detail page for the given index.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.CouponApi;
import com.jalraria.doctor.task.RequestTask;
import com.jalraria.doctor.app.adapter.J18_CouponListAdapter;
import com.jalraria.doctor.app.bean.CouponBean;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.callinterface.IntCallback;

import java.util.List;

public class J18_CouponListActivity extends BaseActivity implements ResponseResultInterface, SwipeRefreshLayout.OnRefreshListener, IntCallback {
    /** 领劵码 */
    private String cardCouponsCode;
    /** 课程id */
    private String courseId;
    /** 班级id */
    private String classId;
    private SwipeRefreshLayout refreshLayout;
    private ListView couponList;
    private View emptyView;
    private J18_CouponListAdapter couponAdapter;
    private TextView tvTitle;
    private TextView tvSubtitle;
    private ImageView ivBack;
    public DialogHelper loadingDialog;
    private int selectedPosition;

    private void readIntentExtras() {
        Intent intent = getIntent();
        cardCouponsCode = intent.getStringExtra("key_1");
        courseId = intent.getStringExtra("key_2");
        classId = intent.getStringExtra("key_3");
        // Created before initView and the first load, because onCreate shows it right away and
        // every reply dismisses it.
        loadingDialog = new DialogHelper(this);
    }

    private void initView() {
        initTitleBarViews();
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.couponList);
        couponList = (ListView) findViewById(R.id.zhshj_ybj_club_station_class_listview);
        emptyView = findViewById(R.id.emptyView);

        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light, android.R.color.holo_blue_bright, android.R.color.holo_orange_light);
        refreshLayout.setOnRefreshListener(this);
    }

    private void initTitleBarViews() {
        tvTitle = (TextView) findViewById(R.id.titleView);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(getString(R.string.fh44_50_myCoupon));
        tvSubtitle = (TextView) findViewById(R.id.title_des_txt);
        tvSubtitle.setText(getString(R.string.addcoupons));
        findViewById(R.id.nexttext).setVisibility(View.GONE);
        findViewById(R.id.next).setVisibility(View.VISIBLE);
        ivBack = (ImageView) findViewById(R.id.backImg);
        ivBack.setImageResource(R.drawable.btn_close);
        findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, J20_AddCouponActivity.class);
                intent.putExtra("key_1", cardCouponsCode);//领券码
                intent.putExtra("key_2", courseId);
                intent.putExtra("key_3", classId);
                // Request code 100 marks the add-coupon page; onActivityResult reloads after a
                // short delay when it returns RESULT_OK.
                startActivityForResult(intent, 100);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.couponlist_nw_13);
        readIntentExtras();
        initView();
        loadingDialog.showLoading();
        onRefresh();
    }

    @Override
    public void onIndexChanged(int index) {
        selectedPosition = index;
        // The index has to be valid in the adapter's current list. The chosen coupon goes to the
        // detail page with the course id, under request code 200.
        CouponBean coupon = (CouponBean) couponAdapter.getItem(index);

        Intent intent = new Intent();
        intent.setClass(context, J19_CouponDetailActivity.class);
        intent.putExtra("key_1", coupon);
        intent.putExtra("key_2", courseId);
        startActivityForResult(intent, 200);
    }

    @Override
    @SuppressWarnings({"unchecked"})
    public void OnResponseResults(int flag, Object msg) {
        // Both the first-load dialog and the pull-to-refresh spinner are closed on every reply,
        // since either may be showing.
        loadingDialog.dismissQuietly();
        refreshLayout.setRefreshing(false);

        try {
            // The local list hides the ListView field, hence this.couponList below. If msg is not
            // a List the cast throws, the catch ignores it, and the adapter keeps its previous
            // items.
            List<CouponBean> couponList = (List<CouponBean>) msg;
            if (couponAdapter == null) {
                couponAdapter = new J18_CouponListAdapter(context, this);
                this.couponList.setAdapter(couponAdapter);
            }
            couponAdapter.updateList(couponList);
        } catch (Exception e) {
            //ignore
        }
        // The empty view follows the adapter's count: it shows at zero and hides otherwise.
        if (couponList.getAdapter().getCount() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRefresh() {
        loadCoupons();
    }

    public void loadCoupons() {
        new RequestTask(context, 6338, this) {
            @Override
            public Object executeRunnableRequestData() {
                return CouponApi.listCoupons(context, cardCouponsCode, 0, 0,classId);
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A return from the add page (100) with RESULT_OK reloads after 200 ms. The only other
        // request code this page uses is 200 from the detail page, and that reloads at once on
        // RESULT_OK.
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                // new Handler() binds to the current thread's looper, which is the main thread
                // because onActivityResult runs there.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onRefresh();
                    }
                }, 200);
            }
        } else {
            if (resultCode == RESULT_OK) {
                onRefresh();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
