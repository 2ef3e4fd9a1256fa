/*
 * Shows a paged list of installment applications for the product in the InstallmentStatistics
 * extra. Pull-to-refresh goes back to page 1 and load-more moves to the next page, and both call
 * loadApplies, which passes the shared applies list to InstallmentApi. OnResponseResults then
 * rebinds the adapter, stops whichever indicator is running, steps back a page after a failed
 * load-more, decides whether more pages exist and toggles the empty view. onCreate must read the
 * extra and call findViews before setupView, because setupView uses both.
 */
package com.jalraria.doctor.app.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.api.InstallmentApi;
import com.jalraria.doctor.app.adapter.M5_ApplyListAdapter;
import com.jalraria.doctor.app.bean.jfx.InstallmantApply;
import com.jalraria.doctor.app.bean.jfx.InstallmentStatistics;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.view.RefreshLayout;
import com.jalraria.doctor.app.view.SwipeFooterView;
import com.jalraria.doctor.task.RequestTask;

import java.util.ArrayList;
import java.util.List;

public class M5_ApplyListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener, ResponseResultInterface {

    /**
     * Created in setupView just before the first onRefresh, so it is set before any request.
     */
    private InstallmentApi applyService;
    /**
     * The same list object goes to loadAppliesByProduct, along with the refresh flag, and to the
     * adapter; after each response its size is taken as the number of rows loaded.
     */
    private List<InstallmantApply> applies = new ArrayList<>();
    /**
     * One-based page counter: onRefresh sets it to 1, onLoad adds 1 before requesting, and a
     * failed load-more steps it back.
     */
    private int pageNo = 1;
    private M5_ApplyListAdapter adapter;
    private InstallmentStatistics statistics;
    private RefreshLayout refreshLayout;
    private ListView listView;
    private View emptyView;

    // 获取分期申请列表
    private void loadApplies(final boolean refresh) {

        // Uses request code 6223 with this activity as the callback; it reads statistics, so the
        // intent extra must be present.
        new RequestTask(context, 6223, this) {
            @Override
            public Object executeRunnableRequestData() {
                String productId = statistics.getProduct().getIdentity();
                return applyService.loadAppliesByProduct(productId, pageNo, applies, refresh);
            }
        };
    }

    private void setupView() {
        SwipeFooterView footerView = new SwipeFooterView(context);

        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light,
                android.R.color.holo_blue_bright, android.R.color.holo_orange_light);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
        refreshLayout.setChildView(listView);
        refreshLayout.setFooterView(footerView);
        listView.addFooterView(footerView);

        applyService = new InstallmentApi(context);

        // Shows the spinner and loads page 1 at once, so the screen opens with data.
        refreshLayout.setRefreshing(true);
        onRefresh();

        titleBar.titleView.setText(statistics.getProduct().getName());
    }

    private void findViews() {
        refreshLayout = (RefreshLayout) findViewById(R.id.refresh_layout);
        listView = (ListView) findViewById(R.id.lv_applies);
        emptyView = findViewById(R.id.ll_empty);
        initTitleBar();
    }

    private void refreshList() {
        // The adapter is built on the first response; later responses hand it the same list again.
        if (adapter != null) {
            adapter.updateDatas(applies);
        } else {
            adapter = new M5_ApplyListAdapter(context, applies);
            listView.setAdapter(adapter);
        }
    }

    @Override
    public void OnResponseResults(int requestCode, Object result) {
        boolean statusOK = (Boolean) result;
        refreshList();

        // Only one indicator is cleared, and refresh is checked first.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        } else if (refreshLayout.isLoading()) {
            refreshLayout.setLoading(false);
        }

        // 当前正在加载, 并且加载失败，页码减1
        if (!statusOK && pageNo > 1) {
            // Page 1 is never stepped back, so pageNo stays at least 1.
            pageNo--;
        }

        // 判断是否还有更多数据
        int pageSize = applyService.getPageSize();
        int totalCount = applies.size();
        // Only a full last page means more may follow: with pageSize 10 and pageNo 2, 20 rows give
        // true, while 15 rows give false and stop load-more.
        boolean hasMore = pageNo * pageSize == totalCount;

        refreshLayout.updateHasMore(hasMore);

        // 判断空视图
        if (totalCount == 0) {
            if (emptyView.getVisibility() != View.VISIBLE) {
                emptyView.setVisibility(View.VISIBLE);
            }
        } else {
            if (emptyView.getVisibility() == View.VISIBLE) {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onLoad() {
        pageNo++;
        loadApplies(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m5_apply_list);
        // Key key_1 must hold an InstallmentStatistics; setupView and every request read its
        // product.
        statistics = (InstallmentStatistics) getIntent().getSerializableExtra("key_1");
        findViews();
        setupView();
    }

    @Override
    public void onRefresh() {
        pageNo = 1;
        loadApplies(true);
    }
}
