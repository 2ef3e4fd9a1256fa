/*
 * Shows the coupons inside one gift pack, chosen by the marketcardid extra that CouponListActivity
 * passes for type-6 coupons. onCreate reads the id, sets up a read-only list with checkboxes
 * hidden and a fixed footer note, and then loads once under a loading dialog. The loaded list
 * replaces the rows in onPackagesLoaded.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.api.MemberApi2;
import com.jalraria.doctor.task.RequestTask;
import com.jalraria.doctor.app.adapter.SendCouponAdapter;
import com.jalraria.doctor.app.bean.SendCouponBean;
import com.jalraria.doctor.app.utils.recyclerutil.CusLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class CouponPackageActivity extends BaseActivity
{
    private SendCouponAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Shared with the adapter, so it is changed in place and never reassigned.
     */
    private List<SendCouponBean> packages = new ArrayList<SendCouponBean>(1);
    
    private String marketCardId;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_pack);
        readIntent(getIntent());
        initViews();
        loadPackages();
    }
    
    private void readIntent(Intent intent){
        if(intent == null){
            return;
        }
        
        // A missing extra is normalized to an empty id, which is still passed to the request as
        // is.
        marketCardId = intent.getStringExtra("marketcardid");
        if(marketCardId == null){
            marketCardId = "";
        }
    }
    
    @SuppressWarnings("deprecation")
    private void initViews(){
        initTitleBar();
        titleBar.titleView.setText("优惠券礼包");
        
        recyclerView = (RecyclerView) findViewById(R.id.companent_recycler_view);
        adapter = new SendCouponAdapter(context, packages);
        TextView footerView = new TextView(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        footerView.setGravity(Gravity.CENTER);
        footerView.setLayoutParams(params);
        footerView.setText("*礼包最终解释权由商家所有");
        // The dimension resource is already in pixels, so it is applied with the pixel unit to
        // avoid scaling it a second time.
        footerView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.small_text));
        footerView.setTextColor(getResources().getColor(R.color.common_hint_text));
        adapter.addFooter(footerView);
        // Pack contents are only viewed here, so the selection checkboxes are hidden.
        adapter.setShowCheckBox(false);
        // No refresh layout is passed, since this screen has no pull-to-refresh or paging.
        CusLinearLayoutManager layoutManager = new CusLinearLayoutManager(context, 1, false, null);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }
    
    private void onPackagesLoaded(int code, Object result){
        // A null result leaves the current rows untouched; only a non-null list replaces them, and
        // an empty list clears the screen.
        if(result != null){
            packages.clear();
            ArrayList<SendCouponBean> list = (ArrayList<SendCouponBean>) result;
            if(list.size() > 0){
                packages.addAll(list);
            }
            adapter.notifyDataSetChanged();
        }
        
        // Runs on both branches, so the dialog opened in loadPackages is always closed.
        dismissLoading();
    }
    
    public void loadPackages(){
        
        showLoading("正在加载中");
        new RequestTask(context, 0, (code, result) -> onPackagesLoaded(code, result)) {
            @Override
            public Object executeRunnableRequestData() {
                // The cast in onPackagesLoaded relies on this call returning an ArrayList.
                ArrayList<SendCouponBean> list = MemberApi2.listGiftPackCoupons(CouponPackageActivity.this.context, marketCardId);
                return list;
            }
        };
    }
}
