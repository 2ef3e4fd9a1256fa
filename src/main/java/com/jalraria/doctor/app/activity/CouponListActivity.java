/*
 * Lets the user pick coupons from a paged, tab-filtered list and send them, either to the customer
 * id passed in or, when opened from a message, to the message id. onCreate reads the intent,
 * builds the tabs and list, then loads page 1; pull-to-refresh, tab clicks and scrolling to the
 * end all go through loadCoupons, whose result lands in onCouponsLoaded. Checkbox clicks keep
 * selectedCoupons in step with the beans, and markSelected re-applies that selection to every
 * newly loaded page. sendCoupons posts the selection, and onSendResult closes the screen on
 * success.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import app.res.util.ToastUtils;

import com.jalraria.doctor.R;
import com.jalraria.doctor.api.MemberApi2;
import com.jalraria.doctor.task.RequestTask;
import com.jalraria.doctor.app.adapter.SendCouponAdapter;
import com.jalraria.doctor.app.bean.SendCouponBean;
import com.jalraria.doctor.app.utils.recyclerutil.CusLinearLayoutManager;
import com.jalraria.doctor.app.view.C_HorizontalScrollView;
import com.jalraria.doctor.app.view.RefreshLayout3;
import com.jalraria.doctor.app.view.SwipeFooterView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CouponListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, RefreshLayout3.OnLoadListener
{
    private RefreshLayout3 refreshLayout;
    private RecyclerView recyclerView;
    private SendCouponAdapter adapter;
    private SwipeFooterView footerView;
    /**
     * Holds only the rows currently shown; it is cleared on each refresh or tab change.
     */
    private List<SendCouponBean> coupons = new ArrayList<SendCouponBean>(1);
    /**
     * The chosen coupons, matched by addcouponid. The list is not cleared by refresh or tab
     * changes, so a selection survives across pages and tabs; it is only emptied after a
     * successful send.
     */
    private List<SendCouponBean> selectedCoupons = new ArrayList<SendCouponBean>(1);
    private String customerId = "";
    /**
     * One-based page number of the most recent request; onLoad moves it forward and
     * onCouponsLoaded moves it back when a load-more returns nothing.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    private boolean fromSendMsg;
    private String sendMsgId;
    private C_HorizontalScrollView tabScrollView;
    private String[] tabTitles;
    /**
     * Index into tabTitles; index 0 is the "all" tab.
     */
    private int selectedTabIndex;

    private View emptyView;
    private int selectedColor;
    private int unselectedColor;

    private View sendButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_list);
        readIntent(getIntent());
        initTitleBar();
        initViews();
        // Shows the spinner by hand because the first load is not started by a pull gesture.
        refreshLayout.setRefreshing(true);
        loadCoupons(false);
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        loadCoupons(true);
    }
    
    @Override
    public void onLoad() {
        // Advanced before the request is built, so the task asks for the next page;
        // onCouponsLoaded undoes this if that page is empty.
        pageIndex++;
        loadCoupons(false);
    }
    
    
    private void readIntent(Intent intent){
        if(intent == null){
            return;
        }
        if(intent.hasExtra("key_1")){
            customerId = intent.getStringExtra("key_1");
        }
        
        if(customerId == null){
            customerId = "";
        }
        
        // Decides both the send target and the tab set below.
        if(intent.hasExtra("send_msg")){
            fromSendMsg = intent.getBooleanExtra("send_msg", false);
        }
        
        if(intent.hasExtra("send_msg_id")){
            sendMsgId = intent.getStringExtra("send_msg_id");
        }
        
        if(sendMsgId == null){
            sendMsgId = "";
        }
        
        // When sending from a message, the gift-pack tab is left out, so that flow cannot filter
        // by type code 6.
        tabTitles = fromSendMsg ? (new String[]{"全部","代金券","折扣券","套餐券"}) : (new String[]{"全部","代金券","折扣券","套餐券","优惠券礼包"});
    }
    
    @SuppressWarnings("deprecation")
    private void initViews(){
        titleBar.titleView.setText("优惠券发放");
        Resources resources = getResources();
        selectedColor = resources.getColor(R.color.common_text_blue);
        unselectedColor = resources.getColor(R.color.common_text_gray_3);
        emptyView = findViewById(R.id.empty_view);
        tabScrollView = (C_HorizontalScrollView) findViewById(R.id.tab_bar_scroll_view);
        refreshLayout = (RefreshLayout3) findViewById(R.id.coupon_refresh_layout);
        recyclerView = (RecyclerView) findViewById(R.id.coupon_recycle_view);
        
        sendButton = findViewById(R.id.send_button);
        
        if(sendButton != null){
            // Gray while nothing is selected, blue once at least one coupon is chosen;
            // updateSelection repeats this rule after each change.
            sendButton.setBackgroundColor(selectedCoupons.size() > 0 ? selectedColor : unselectedColor);
        }
        findViewById(R.id.send_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSendClick(v);
            }
        });
        
        tabScrollView.setTabs(tabTitles, 0);
        tabScrollView.setOnTittleClickListner(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshLayout.setRefreshing(true);
                // Each tab view carries its own index as an Integer tag, which is then used to
                // index tabTitles in loadCoupons.
                selectedTabIndex = (Integer) v.getTag();
                pageIndex = 1;
                tabScrollView.setTittleSelected(selectedTabIndex);
                // Clear mode replaces the rows of the previous tab instead of appending to them.
                loadCoupons(true);
            }
        });
        
        refreshLayout.setColorSchemeResources(R.color.progress_color, R.color.progress_color, R.color.progress_color, R.color.progress_color);
        adapter = new SendCouponAdapter(context, coupons);
        adapter.setViewCLickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCheckChanged(v);
            }
        });
        adapter.setItemCLickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(v);
            }
        });
        
        footerView = new SwipeFooterView(context);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
        refreshLayout.setChildView(recyclerView);
        refreshLayout.setFooterView(footerView);
        
        // The same footer is handed to both the refresh layout and the adapter, so it appears as
        // the last row.
        adapter.addFooter(footerView);
        
        CusLinearLayoutManager layoutManager = new CusLinearLayoutManager(context, 1, false, refreshLayout);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }
    
    private void onItemClick(View view){
        
        // Item views are tagged with their row position; a stale tag past the end of the list is
        // ignored.
        int index = (Integer) view.getTag();
        if(index >= coupons.size()){
            return;
        }
        
        SendCouponBean bean = coupons.get(index);
        
        // type "6" is a coupon gift pack
        if("6".equals(bean.getMarketcardtypeid())){
            Intent intent = new Intent(context, CouponPackageActivity.class);
            intent.putExtra("marketcardid", bean.getAddcouponid());
            startActivity(intent);
            return;
        }
        
        Intent intent = new Intent(context, MemberDiscountCouponDetailActivity.class);
        // All non-pack coupons open the detail screen in send mode, with the customer id so that
        // screen knows the recipient.
        intent.putExtra("coupontype", 2);
        intent.putExtra("marketcardid", bean.getAddcouponid());
        intent.putExtra("customerid", customerId);
        intent.putExtra("isSend", true);
        startActivity(intent);
    }
    
    private void onSendClick(View v){
        
        sendCoupons();
    }
    
    private void sendCoupons(){
        
        // Nothing is sent while the selection is empty; only a toast is shown.
        if(selectedCoupons.size() == 0){
            ToastUtils.showToast(context, "请选择要发的券！");
            return;
        }
        
        showLoading("发送中...");
        new RequestTask(context, 0, (code, result) -> onSendResult(code, result)) {
            @Override
            public Object executeRunnableRequestData() {
                boolean flag = false;
                // Message mode sends to sendMsgId, and the normal mode sends to customerId; the
                // Boolean returned here is what onSendResult unboxes.
                if(fromSendMsg){
                    flag = MemberApi2.submitCouponsToOpenid(CouponListActivity.this.context, selectedCoupons, sendMsgId);
                }else{
                    flag = MemberApi2.submitCouponGift(CouponListActivity.this.context, selectedCoupons, customerId);
                }
                return Boolean.valueOf(flag);
            }
        };
    }
    
    private void onSendResult(int code, Object object){
        boolean isSuccess = ((Boolean) object).booleanValue();
        if(isSuccess){
            dismissLoading();
            // Clearing first keeps a stale selection from outliving the screen; on failure the
            // selection is kept so the user can retry.
            selectedCoupons.clear();
            if(fromSendMsg){
                Intent data = new Intent();
                // In message mode the caller gets RESULT_OK with key_1 set to true.
                data.putExtra("key_1", true);
                setResult(RESULT_OK, data);
            }
            ToastUtils.showToast(context, "发送成功！");
            finish();
        }else{
            dismissLoading();
        }
    }
    
    // maps a tab title to the coupon type sent to the server, -1 for "all"
    private int getCouponTypeCode(String title){
        if(TextUtils.isEmpty(title)){
            return -1;
        }
        
        int code = -1;
        // Titles not listed here, including the "all" tab, keep -1. For example, "折扣券" gives 2,
        // and loadCoupons sends it as "2".
        switch(title){
        case "代金券":
            code = 1;
            break;
        case "折扣券":
            code = 2;
            break;
        case "套餐券":
            code = 3;
            break;
        case "优惠券礼包":
            code = 6;
            break;
        }
        
        return code;
    }
    
    private void loadCoupons(boolean clear){
    
        new RequestTask(context, 0, (code, result) -> onCouponsLoaded(clear, code, result)) {
            @Override
            public Object executeRunnableRequestData() {
                // Tab and page are read when the request body runs, not when loadCoupons is
                // called, so they reflect the fields at that moment.
                int couponTypeCode = getCouponTypeCode(tabTitles[selectedTabIndex]);
                // A -1 code is sent as an empty string, which leaves the type filter unset.
                List<SendCouponBean> list = MemberApi2.listSendCoupons(CouponListActivity.this.context, pageIndex+"", pageSize+"", couponTypeCode != -1 ? couponTypeCode + "" : "", !fromSendMsg);
                return list;
            }
        };
    }
    
    private void onCouponsLoaded(boolean clear, int code, Object result){
        
        // In clear mode the old rows are dropped even when the new request fails, so a failed
        // refresh leaves the empty view showing.
        if(clear){
            coupons.clear();
        }
        
        if(result == null){
            if(!clear){
                // A failed load-more rolls the page back. For example, if page 3 fails, pageIndex
                // returns to 2 and the next onLoad asks for page 3 again.
                pageIndex--;
            }
        }else{
            List<SendCouponBean> list = (List<SendCouponBean>) result;
            if(list.size() > 0){
                // Runs before the rows are added so they appear already checked when they are
                // drawn.
                markSelected(list);
                coupons.addAll(list);
            }else{
                // An empty page in append mode means there is nothing more to show, so the page
                // number is rolled back as in the failure case.
                if(!clear){
                    pageIndex--;
                }
            }
        }
        
        adapter.notifyDataSetChanged();
        if(emptyView != null){
            emptyView.setVisibility(coupons.size() > 0 ? View.GONE : View.VISIBLE);
        }
        refreshLayout.setRefreshing(false);
    }

    private void onCheckChanged(View view){
        // The adapter's click view is the row's CheckBox, tagged with the row index, so its
        // checked state is already the new state.
        CheckBox checked = (CheckBox) view;
        int index = (Integer) view.getTag();
        if(coupons.size() > index){
            SendCouponBean bean = coupons.get(index);
            bean.setSeleted(checked.isChecked());
            updateSelection(checked.isChecked(), bean);
        }
    }
    
    // restores the checked state of newly loaded coupons that are already selected
    public void markSelected(List<SendCouponBean> list){
        for(SendCouponBean bean1 : list){
            for(SendCouponBean bean2 : selectedCoupons){
                // Matches by addcouponid, the same key updateSelection uses, so a coupon reloaded
                // as a new bean object is still recognized.
                if(bean1.getAddcouponid().equals(bean2.getAddcouponid())){
                    bean1.setSeleted(bean2.isSeleted());
                    break;
                }
            }
        }
    }
    
    public void updateSelection(boolean isSelected, SendCouponBean bean){
        
        if(bean == null){
            return;
        }
        String marketcardid = bean.getAddcouponid();
        
        // A null id is compared as the empty string.
        if(marketcardid == null){
            marketcardid = "";
        }
        
        boolean contains = false;
        Iterator<SendCouponBean> iterator = selectedCoupons.iterator();
        while(iterator.hasNext()){
            // Any existing entry with the same id counts as already selected, which stops
            // duplicates. For example, selecting A twice adds it once, and unselecting A removes
            // that entry.
            if(iterator.next().getAddcouponid().equals(marketcardid)){
                contains = true;
                if(!isSelected){
                    iterator.remove();
                }
                break;
            }
        }
        
        // The bean itself is stored, so later setSeleted calls on it are seen through
        // selectedCoupons.
        if(isSelected && !contains){
            selectedCoupons.add(bean);
        }
        
        if(sendButton != null){
            sendButton.setBackgroundColor(selectedCoupons.size() > 0 ? selectedColor : unselectedColor);
        }
    }
}
