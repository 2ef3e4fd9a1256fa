/*
 * Builds the home list: a header with four shortcut tiles, followed by rows of banners, courses
 * and shop items loaded on RequestTasks. A refresh round starts two loads, the top banners and the
 * block list. The block result decides which further loads to start. Each load reports to
 * onLoadDone: pendingCount counts the reports received and expectedCount the reports due. When the
 * last report arrives, the adapter is refreshed and the loading dialog is closed. The lists live
 * in fields shared between rounds. onRefresh clears them, but it will not start a new round while
 * one is still counting.
 */
package com.jalraria.doctor.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.res.util.ToastUtils;

import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.CourseApi;
import com.jalraria.doctor.app.activity.B2_TodayWorkActivity;
import com.jalraria.doctor.app.activity.BrowseActivity;
import com.jalraria.doctor.app.activity.C0_CustomerMainActivity;
import com.jalraria.doctor.app.activity.H0_AppointmentActivity;
import com.jalraria.doctor.app.activity.I2_ReVisitActivity;
import com.jalraria.doctor.app.activity.J5_CourseListActivity;
import com.jalraria.doctor.app.adapter.HomeMutiItemAdapter;
import com.jalraria.doctor.app.bean.BlockItem;
import com.jalraria.doctor.app.bean.CollegeBanner;
import com.jalraria.doctor.app.bean.Course;
import com.jalraria.doctor.app.bean.ShopBean;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.utils.recyclerutil.CusLinearLayoutManager;
import com.jalraria.doctor.app.view.GridSpacingDecoration;
import com.jalraria.doctor.app.view.RefreshLayout3;
import com.jalraria.doctor.task.RequestTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 主界面  "我的",有 总接诊,预约,复诊待办
 */
public class HomeFragment extends BaseFragment  implements HomeMutiItemAdapter.OnViewClickLsitener,View.OnClickListener,SwipeRefreshLayout.OnRefreshListener {
    private RefreshLayout3 refreshLayout;
    private RecyclerView recyclerView;
    DialogHelper loadingDialog;
    /**
     * onLoadDone sets this when a round completes. onResume only finishes a stalled round while it
     * is still false.
     */
    private boolean dataLoaded;

    private CourseApi dataController;

    /**
     * These lists are passed to the CourseApi loaders and then read by the callbacks. shopBeans is
     * also the list passed to the adapter's constructor, and the row loaders add their beans to
     * it.
     */
    private ArrayList<CollegeBanner> topBanners = new ArrayList<>(6);
    private ArrayList<BlockItem> blockItems = new ArrayList<>(4);
    private ArrayList<ShopBean> shopBeans = new ArrayList<>(10);

    /**
     * Filled by the top-course, series-course and banner loaders of the current round.
     */
    private ArrayList<Course> courses = new ArrayList<Course>(3);
    private ArrayList<Course> preCourses = new ArrayList<Course>(5);
    private ArrayList<CollegeBanner> hotBanners =  new ArrayList<CollegeBanner>(5);

    /**
     * Reports received in the current round. It goes back to 0 when the round completes.
     */
    private int pendingCount = 0;
    /**
     * Reports the round must receive before it completes. The base value of 2 covers the top
     * banner and block loads, and dispatchBlocks raises it for each load it starts.
     */
    private int expectedCount = 2;
    private HomeMutiItemAdapter  adapter;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_home_layout,container,false);
        initViews(v);
        // The controller is created the first time this instance builds its view. Data is
        // requested every time the view is built, because onDestroyView empties the lists.
        if (null==dataController){
            loadingDialog = new DialogHelper(context);
            dataController = new CourseApi(context);
        }
        onRefresh();
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearLists();
    }

    /**
     * Runs at the start of each round as well as on onDestroyView. The load callbacks only append,
     * so without this a new round would add its rows beside the old ones.
     */
    private void clearLists(){
        if (courses!=null)
            courses.clear();
        if (topBanners!=null)
            topBanners.clear();
        if (hotBanners!=null)
            hotBanners.clear();
        if (blockItems!=null)
            blockItems.clear();
        if (shopBeans!=null)
            shopBeans.clear();
    }

    /**
     * The adapter is created over shopBeans and given the header before it is set on the
     * RecyclerView. The four header tiles send their clicks to onClick.
     */
    private void initViews(View v) {
        recyclerView = v.findViewById(R.id.home_rec);
        refreshLayout = v.findViewById(R.id.swiperefresh_widget);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);//禁用刷新动画
        adapter = new HomeMutiItemAdapter(context,shopBeans,getChildFragmentManager());
        recyclerView.addItemDecoration(new GridSpacingDecoration(1, Color.parseColor("#f0f0f0")));
        recyclerView.setLayoutManager(new CusLinearLayoutManager(context,1,false,refreshLayout));
        //set Header View
        View headerView = LayoutInflater.from(context).inflate(R.layout.item_header_home,null,true);
        headerView.findViewById(R.id.ll_appointment_home).setOnClickListener(this);
        headerView.findViewById(R.id.ll_reserver_home).setOnClickListener(this);
        headerView.findViewById(R.id.ll_revisit_home).setOnClickListener(this);
        headerView.findViewById(R.id.ll_todaywork_home).setOnClickListener(this);
        adapter.addHeader(headerView);
        adapter.setOnViewClickListener(this);

        recyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setChildView(recyclerView);
        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light,
                android.R.color.holo_blue_bright, android.R.color.holo_orange_light);
        refreshLayout.setOnRefreshListener(this);
    }

    // the page is refreshed once all expected loads have reported back
    private synchronized void onLoadDone(String tag){
        // Synchronized so that reports arriving together cannot lose an increment.
        pendingCount++;
        // Example: blocks of types 1 and 4 raise expectedCount from 2 to 5. The round completes on
        // the fifth report, after top banner, blocks, seckill, hot banner and hot course have all
        // reported, in whatever order they arrive.
        if (pendingCount==expectedCount){
            // Returning before the reset leaves the count at expectedCount. onResume looks for that state to
            // finish the round later.
            if (adapter==null)
                return;
            dataLoaded = true;
            // Resetting the count to 0 lets onRefresh start the next round.
            pendingCount = 0;
            adapter.notifyChangeWithSort();
            refreshLayout.setRefreshing(false);
            if (loadingDialog!=null)
                loadingDialog.dismiss2();
        }
    }
    public void loadBlocks(){
        new RequestTask(getActivity(),0,new ResponseResultInterface(){
            @Override
            public void OnResponseResults(int type, Object result) {
                // Sorts the blocks by ascending display order. It then starts their loads before
                // counting its own report. This order matters: dispatchBlocks must raise
                // expectedCount first, or the round could complete early. For example, if the top
                // banner has already reported, counting this report first would make pendingCount
                // 2, equal to the base expectedCount of 2.
                if ((boolean)result){
                    Collections.sort(blockItems, new Comparator<BlockItem>() {
                        @Override
                        public int compare(BlockItem b1, BlockItem b2) {
                            if (b1==null||b2==null)
                                return 0;
                            return b1.getDisplayorder()-b2.getDisplayorder();
                        }
                    });
                    dispatchBlocks();
                }
                onLoadDone("Blocks");
            }
        }
        ){
            @Override
            public Object executeRunnableRequestData() {
                return dataController.loadBlockItems(blockItems,true);
            }
        };
    }
    /**
     * Maps each block type to a load: 1 starts the seckill rows, 2 the pack-cluster rows, 3 the
     * pre-course row and 4 the hot banner. Other types start nothing and add nothing to
     * expectedCount. Each load receives the block's display order and name for the rows it builds.
     */
    private synchronized void  dispatchBlocks(){
        BlockItem blockItem;
        for (int i=0;i<blockItems.size();i++){
            blockItem = blockItems.get(i);
            switch (blockItem.getType()){
                case 1:
                    expectedCount++;
                    loadSeckillPrice(blockItem.getDisplayorder(),blockItem.getName());
                    break;
                case 2:
                    expectedCount++;
                    loadPackCluster(blockItem.getDisplayorder(),blockItem.getName());
                    break;
                case 3:
                    expectedCount++;
                    loadPreCourse(blockItem.getDisplayorder(),blockItem.getName());
                    break;
                case 4:
                    // Type 4 counts two reports, because loadHotBanner reports and then starts
                    // loadHotCourse, which reports again.
                    expectedCount+=2;
                    loadHotBanner(blockItem.getDisplayorder(),blockItem.getName());
                    break;
            }

        }
    }
    public void loadTopBanner(){
        // One of the two base reports. On success, topBanners goes to the adapter through
        // updateTopBanner rather than as a shopBeans row.
        new RequestTask(getActivity(),0,new ResponseResultInterface(){
            @Override
            public void OnResponseResults(int type, Object result) {
                if ((boolean)result&&adapter!=null)
                    adapter.updateTopBanner(topBanners);
                onLoadDone("TopBanner");
            }
        }
        ){
            @Override
            public Object executeRunnableRequestData() {
                return dataController.loadHomeBanners(topBanners,true);
            }
        };
    }

    public void loadPreCourse(final int order,final String blockName){
        // On success, adds a single row of layout type 11 that holds preCourses, tagged with the
        // block's order and name. On failure, it only reports.
        new RequestTask(getActivity(),0,new ResponseResultInterface(){
            @Override
            public void OnResponseResults(int type, Object result) {
                if ((boolean)result){
                    ShopBean bean =  new ShopBean();
                    bean.setBlockName(blockName);
                    bean.setOrder(order);
                    bean.setCourses(preCourses);
                    bean.setLayoutViewType(11);
                    shopBeans.add(bean);
                }
                onLoadDone("PreCource");
            }
        }
        ){
            @Override
            public Object executeRunnableRequestData() {
                return dataController.loadSeriesCourses(1,5,preCourses,true);
            }
        };
    }

    private void loadHotCourse(final int order,final String blockName){
        // Started from loadHotBanner's callback, after hotBanners has been loaded. On success, it
        // adds one row of layout type 12 per course, each holding the whole courses list, and only
        // the first row carries hotBanners. For example, 3 courses give 3 rows, with the banners
        // on row 0.
        new RequestTask(getActivity(),0,new ResponseResultInterface(){
            @Override
            public void OnResponseResults(int type, Object result) {
                if ((boolean)result){
                    int i=0;
                    while (i<courses.size()){
                        ShopBean bean =  new ShopBean();
                        bean.setCourses(courses);
                        bean.setBlockName(blockName);
                        if (i==0)
                            bean.setHotBanner(hotBanners);
                        bean.setOrder(order);
                        bean.setLayoutViewType(12);
                        shopBeans.add(bean);
                        i++;
                    }
                }
                onLoadDone("tHotCourse");

            }
        }
        ){
            @Override
            public Object executeRunnableRequestData() {
                return dataController.loadTopCourses(courses,true);
            }
        };

    }
    private void loadHotBanner(final int order,final String blockName){
        new RequestTask(getActivity(),0,new ResponseResultInterface(){
            @Override
            public void OnResponseResults(int type, Object result) {
                if ((boolean)result){
                }
                // This report cannot complete the round, because dispatchBlocks already counted
                // the hot-course report that follows. loadHotCourse then starts whatever the
                // banner result was.
                onLoadDone("HotCourseBanner");
                loadHotCourse(order,blockName);
            }
        }
        ){
            @Override
            public Object executeRunnableRequestData() {
                return dataController.loadBanners(hotBanners,true);
            }
        };
    }

    private void loadPackCluster(final int order,final String blockName) {
        new RequestTask(getActivity(),0,new ResponseResultInterface(){
            @Override
            public void OnResponseResults(int type, Object result) {
                if ((boolean)result){
                }
                onLoadDone("PackBluster");
            }
        }
        ){
            @Override
            public Object executeRunnableRequestData() {
                // Builds two fixed rows of layout type 10 on the request side and adds them to
                // shopBeans from there. The callback above only reports.
                int i=0;
                while (i<2){
                    ShopBean bean =  new ShopBean();
                    bean.setGoodsId(i);
                    bean.setDiscountPrice("10.12");
                    bean.setStartTime(12644552);
                    bean.setEndTime(12644552);
                    bean.setBlockName(blockName);
                    bean.setGoodsName("商品"+i);
                    bean.setHasCoupon(true);
                    bean.setOriginPrice("50.12");
                    bean.setOrder(order);
                    bean.setAvaterUrl("http://pic13.nipic.com/20110409/7119492_114440620000_2.jpg");
                    bean.setLayoutViewType(10);
                    shopBeans.add(bean);
                    i++;
                }
                return true ;
            }
        };
    }
    private void loadSeckillPrice(final int order,final String blockName) {
        new RequestTask(getActivity(),0,new ResponseResultInterface(){
            @Override
            public void OnResponseResults(int type, Object result) {
                if ((boolean)result){
                }
                onLoadDone("ShopTimeLimitPrice");
            }
        }
        ){
            @Override
            public Object executeRunnableRequestData() {
                // Uses the same pattern with layout type 9. personTag ends up 0 for even i and 1
                // for odd i, so the two rows get 0 and 1.
                int i=0;
                while (i<2){
                    ShopBean bean =  new ShopBean();
                    bean.setGoodsId(i);
                    bean.setDiscountPrice("10.12");
                    bean.setStartTime(12644552);
                    bean.setEndTime(12644552);
                    bean.setBlockName(blockName);
                    bean.setGoodsName("商品"+i);
                    bean.setHasCoupon(true);
                    bean.setOriginPrice("50.12");
                    bean.setPersonTag(1);
                    if(i%2==0){
                        bean.setPersonTag(0);
                    }
                    bean.setOrder(order);
                    bean.setAvaterUrl("http://img5.imgtn.bdimg.com/it/u=3300305952,1328708913&fm=26&gp=0.jpg");
                    bean.setLayoutViewType(9);
                    shopBeans.add(bean);
                    i++;
                }
                return true ;
            }
        };
    }

    @Override
    public void onClick(View v) {
        // Handles the four header tiles. Any other view id is ignored.
        switch (v.getId()){
            case R.id.ll_appointment_home://接诊
                Intent intent = new Intent();
                intent.setClass(getActivity(), C0_CustomerMainActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_revisit_home://复诊
                intent = new Intent();
                intent.setClass(context, I2_ReVisitActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_reserver_home://预约
                intent = new Intent();
                intent.setClass(context, H0_AppointmentActivity.class);
                intent.putExtra("appointment_flag", "day");
                startActivity(intent);
                break;
            case R.id.ll_todaywork_home://今日工作
                intent = new Intent();
                intent.setClass(context, B2_TodayWorkActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }

    }

    @Override
    public void onRefresh() {
        // A round that is still counting is left to finish. Starting a new one would reset
        // expectedCount and clear the lists while the earlier loads are still reporting.
        if (pendingCount!=0)
            return;
        clearLists();
        // The base of two reports: top banner and block list.
        expectedCount = 2;
        refreshLayout.setRefreshing(false);//防动画
        // loadingDialog must already exist. onCreateView creates it before its first call here.
        loadingDialog.showLoading();
        //开始加载数据
        loadTopBanner();
        loadBlocks();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Finishes a round that reached all its reports while the adapter was null. Until this runs,
        // onRefresh refuses to start a new round.
        if (!dataLoaded&&pendingCount==expectedCount&&adapter!=null) {
            adapter.notifyChangeWithSort();
            pendingCount = 0;
            dataLoaded = false;
            refreshLayout.setRefreshing(false);
            if (loadingDialog != null)
                loadingDialog.dismiss2();
        }
    }

    //List Item Click Listener

    @Override
    public void onBtn_Pack_ClusterClick() {
        // These are the adapter's row callbacks. The button and item handlers only show a toast,
        // while the "all" handlers open another screen.
        ToastUtils.show(context,"还差1人");
    }

    @Override
    public void onBtn_Pack_ClusterGetCouponClick() {
        ToastUtils.show(context,"领取商城卷");
    }

    @Override
    public void onBtn_SeckKillClick() {
        ToastUtils.show(context,"马上抢");
    }

    @Override
    public void onSeck_KillAllClick() {
        // Opens BrowseActivity with is_no_topview set and a fixed page URL.
        // onPack_ClusterAllCouponClick below does the same.
        Intent intent = new Intent(context, BrowseActivity.class);
        intent.putExtra("is_no_topview",true);
        intent.putExtra("url","http://www.baidu.com");
        startActivity(intent);
    }

    @Override
    public void onSeck_KillItemClick(View v, ShopBean data, int pos) {
        ToastUtils.show(context,"秒杀详情");
    }

    @Override
    public void onPack_ClusterAllCouponClick() {
        Intent intent = new Intent(context, BrowseActivity.class);
        intent.putExtra("is_no_topview",true);
        intent.putExtra("url","http://www.baidu.com");
        startActivity(intent);
    }

    @Override
    public void onPack_ClusterItemClick(View v, ShopBean data, int pos) {
        ToastUtils.show(context,"拼团详情");
    }

    @Override
    public void onPre_courseAllClick() {
        Intent intent = new Intent(context,J5_CourseListActivity.class);
        intent.putExtra("key_1",1);
        startActivity(intent);
    }
}
