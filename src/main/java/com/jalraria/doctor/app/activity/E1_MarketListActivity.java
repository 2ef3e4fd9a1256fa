/*
 * Shows a paged, pull-to-refresh list of market articles for the channel in the MarketType passed
 * by intent, and opens a tapped article in BrowseActivity with a share URL. onCreate must read the
 * intent before initView, because initView reads marketType. The first load, pull-down refresh and
 * pull-up load all go through loadMarkets. The background result comes back to OnResponseResults
 * as a flag saying whether more pages exist, and the shared pageNum, loadType and marketList
 * decide which page is fetched and which spinner stops.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.res.util.ToastUtils;

import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.MarketApi;
import com.jalraria.doctor.task.RequestTask;
import com.jalraria.doctor.app.adapter.E1_MarketListAdapter;
import com.jalraria.doctor.app.basedata.ApiInterface;
import com.jalraria.doctor.app.bean.ClinicInfo;
import com.jalraria.doctor.app.bean.Market;
import com.jalraria.doctor.app.bean.MarketType;
import com.jalraria.doctor.app.bean.UserInfo;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.view.RefreshLayout3;
import com.jalraria.doctor.app.view.SwipeFooterView;

import java.util.ArrayList;

public class E1_MarketListActivity extends BaseActivity implements
        ResponseResultInterface, SwipeRefreshLayout.OnRefreshListener,
        RefreshLayout3.OnLoadListener, AdapterView.OnItemClickListener {

    private ListView listView;
    private View emptyView;
    private TextView channelNameView;

    private MarketApi marketApi;

    private E1_MarketListAdapter adapter;

    private SwipeFooterView footerView;
    private RefreshLayout3 refreshLayout;
    private DialogHelper loadingDialog;
    /**
     * Backing list handed both to the market API call and to the adapter; onRefresh empties it
     * before fetching page 1.
     */
    private ArrayList<Market> marketList = new ArrayList<Market>();

    /**
     * pageNum is the page being requested, starting at 1. loadType is 0 for the first load, 1 for
     * pull-down and 2 for pull-up, and it is never reset.
     */
    private int pageNum = 1, loadType = 0;
    private MarketType marketType;

    /**
     * The footer goes both into the list and into the refresh layout, so the layout can drive the
     * load-more footer state.
     */
    private void initView() {
        footerView = new SwipeFooterView(context);
        emptyView = findViewById(R.id.base_empty_result);
        listView = (ListView) findViewById(R.id.base_listview);
        listView.setOnItemClickListener(this);
        listView.addFooterView(footerView);
        refreshLayout = (RefreshLayout3) findViewById(R.id.base_swiperefreshlayout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
        refreshLayout.setFooterView(footerView);
        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light,
                android.R.color.holo_green_light,
                android.R.color.holo_blue_bright,
                android.R.color.holo_orange_light);
        refreshLayout.setChildView(listView);
        channelNameView = (TextView) findViewById(R.id.e1_content_title);
        if (!TextUtils.isEmpty(marketType.getChannelname())) {
            channelNameView.setText(marketType.getChannelname());
        }
        findViewById(R.id.immersion_holder).setVisibility(View.GONE);
    }

    /**
     * Reads pageNum when the task runs; 3611 is the request code handed back to OnResponseResults
     * on this activity.
     */
    private void loadMarkets(){
        new RequestTask(context, 3611, this) {
            @Override
            public Object executeRunnableRequestData() {
                ClinicInfo clinicInfo = UserSession.getCurrentClinic();
                return marketApi.getMarkets(clinicInfo.getClinicid(),
                        marketType.getChannelid(), pageNum, marketList);
            }
        };
    }

    private void initData() {
        marketApi = new MarketApi(context);
        loadingDialog = new DialogHelper(activity);
        loadingDialog.showLoading();
        loadMarkets();
    }

    /**
     * Creates the adapter on the first response and afterwards pushes the same marketList into it
     * again.
     */
    private void refreshList() {
        if (null != adapter) {
            adapter.updateList(marketList);
        } else {
            adapter = new E1_MarketListAdapter(context, marketList);
            listView.setAdapter(adapter);
        }
    }

    @Override
    public void OnResponseResults(int requestCode, Object object) {
        loadingDialog.dismissQuietly();
        // Stops only the spinner belonging to the gesture that started this load.
        if (loadType == 1) {
            refreshLayout.setRefreshing(false);
        } else if (loadType == 2) {
            refreshLayout.setLoading(false);
        }
        refreshList();
        refreshLayout.resetFooter();
        // The empty view follows the adapter's data set, not the response value.
        ArrayList<Market> list = adapter.getDataSet();
        if (null != list && list.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else if (emptyView.getVisibility() == View.GONE) {
            emptyView.setVisibility(View.VISIBLE);
        }
        // The result must be a Boolean telling whether more pages follow.
        boolean hasMore = (Boolean) object;
        if (!hasMore) {
            // The page is stepped back before the toast check, so pageNum 4 drops to 3 and shows
            // the no-more-data toast, while pageNum 2 drops to 1 silently. The next pull-up then
            // asks for the same page again.
            if (pageNum != 1) {
                --pageNum;
            }
            refreshLayout.resetFooter();
            if (pageNum != 1) {
                ToastUtils.showWithDuration(context, "没有更多数据了！",
                        Toast.LENGTH_SHORT);
            }
        } else {
            // With more data, the footer state is refreshed after a 500 ms delay.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    refreshLayout.refreshFooterState();
                }
            }, 500);
        }
    }

    /**
     * 上拉加载
     */
    @Override
    public void onLoad() {
        loadType = 2;
        // Advances the page before fetching; OnResponseResults steps it back if nothing more
        // exists.
        pageNum += 1;
        loadMarkets();
    }

    public void readIntent(){
        Intent intent = getIntent();
        if(null != intent){
            marketType = (MarketType) intent.getSerializableExtra("market_type");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.e1_activity_market_list);
        readIntent();
        initView();
        initData();
    }

    /**
     * 下拉刷新
     */

    @Override
    public void onRefresh() {
        loadType = 1;
        // Restarts from page 1 with an empty list so refreshed rows do not stack onto old ones.
        pageNum = 1;
        marketList.clear();
        loadMarkets();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        ArrayList<Market> list = adapter.getDataSet();
        // The row id is used as the index into the adapter's data set, and negative ids are
        // ignored.
        int index = (int) id;
        if (id < 0 || id > list.size()) {
            return;
        }
        StringBuffer buffer;
        // The base share URL depends on the debug flag; the article, clinic and user ids are then
        // appended as query parameters.
        if (ApiInterface.IS_DEBUG) {
            //测试环境
            buffer = new StringBuffer(
                    "https://test.clinic-share.example/sharearticle/index.php?a=show&articleid=");
        } else {
            //线上环境
            buffer = new StringBuffer(
                    "https://www.clinic-share.example/app/sharearticle/index.php?a=show&articleid=");
        }
        Market market = list.get(index);
        ClinicInfo clinic = UserSession.getCurrentClinic();
        UserInfo userInfo = UserSession.getUserInfo();
        buffer.append(market.getArticleid()).append("&clinicid=")
                .append(clinic.getClinicid()).append("&userid=")
                .append(userInfo.getUserid());
        Intent intent = new Intent();
        intent.setClass(context, BrowseActivity.class);
        intent.putExtra("id", market.getArticleid());
        intent.putExtra("isShare", true);
        intent.putExtra("url", buffer.toString());
        intent.putExtra("title", market.getArticletitle());
        intent.putExtra("description", market.getSummary());
        intent.putExtra("img_url", market.getImgsrc());
        startActivity(intent);
        return;
    }
}
