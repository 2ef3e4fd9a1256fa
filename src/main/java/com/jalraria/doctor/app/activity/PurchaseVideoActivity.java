/*
 * Video-time purchase screen built on ProductSelectActivity with doctorMode off. It loads item
 * type 2 into the inherited purchase list through its own ChargingApi and shows the first item's
 * price. Choosing an item opens BrowseActivity on a payment URL for it.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.text.TextUtils;

import app.res.util.ToastUtils;

import com.jalraria.doctor.R;
import com.jalraria.doctor.api.ChargingApi;
import com.jalraria.doctor.app.bean.PurchaseItem;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.core.task.AsyncRequestTask;

public class PurchaseVideoActivity extends ProductSelectActivity {

    /**
     * Created on the first loadItems call and reused afterwards; onPurchase assumes loadItems has
     * already created it.
     */
    private ChargingApi videoService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the superclass sees the value during its own onCreate.
        doctorMode = false;
        super.onCreate(savedInstanceState);
    }

    @StringRes
    @Override
    public int getTitleResId() {
        return R.string.title_purchase_video;
    }

    @Override
    public String getFooterText() {
        return "使用时间";
    }

    @Override
    public void loadItems() {
        showLoading("加载中...");
        if (videoService == null) {
            videoService = new ChargingApi(context);
        }
        // Code and result are ignored: the list from getPurchaseItems() is read again and the
        // adapter refreshed, so whatever loadPurchaseItems put there is displayed.
        new AsyncRequestTask(context, 0, new ResponseResultInterface() {
            @Override
            public void OnResponseResults(int code, Object result) {
                dismissLoading();
                // Shows the first item's total; an empty list leaves the price view unchanged.
                if (priceView != null && getPurchaseItems().size() > 0) {
                    priceView.setText("¥" + getPurchaseItems().get(0).getCurrTotalPrice());
                }
                getPurchaseAdapter().notifyDataSetChanged();
            }
        }) {
            @Override
            public Object executeRunnableRequestData() {
                return videoService.loadPurchaseItems(2, getPurchaseItems());
            }
        };
    }

    @Override
    public void onItemSelected(PurchaseItem item) {
        if (priceView != null) {
            priceView.setText("¥" + item.getCurrTotalPrice());
        }
    }

    @Override
    public void onPurchase(double price, PurchaseItem item) {
        // Unlike the recharge screen, this one has no pay-status check; only a missing commodity
        // id stops the purchase.
        if (TextUtils.isEmpty(item.getCommodityidentity())) {
            ToastUtils.showToast(context, "视频商品id不能为空");
            return;
        }
        String url = videoService.buildPayUrl(item.getCommodityidentity(), price);
        Intent intent = new Intent();
        intent.setClass(context, BrowseActivity.class);
        intent.putExtra("url", url);
        // Same extras as the recharge screen, so BrowseActivity gets the same payment settings
        // apart from the URL.
        intent.putExtra("code", 1);
        intent.putExtra("load_weixin_pay_only", true);
        startActivity(intent);
    }
}
