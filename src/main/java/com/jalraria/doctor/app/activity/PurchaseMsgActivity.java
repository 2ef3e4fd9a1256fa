/*
 * Recharge screen built on ProductSelectActivity in doctor mode. It fills the inherited purchase
 * list through smsService with item type 1, shows prices with a yuan sign, and sends the chosen
 * item to a payment page in BrowseActivity. loadItems also records a pay status and message from
 * smsService, and onPurchase checks them before building the payment URL.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import app.res.util.ToastUtils;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.PurchaseItem;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.core.task.AsyncRequestTask;

public class PurchaseMsgActivity extends ProductSelectActivity {
    private double quantity = 1.0d;

    private int purchaseType;

    private String payUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the flag is already in place while the superclass's
        // onCreate runs.
        doctorMode = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getTitleResId() {
        return R.string.recharge;
    }

    @Override
    public String getFooterText() {
        return "充值数量";
    }

    @Override
    public void loadItems() {
        showLoading("加载中...");
        // The callback ignores both code and result and reads getPurchaseItems() again, so what is
        // shown is whatever loadPurchaseItems left in that list.
        new AsyncRequestTask(context, 0, new ResponseResultInterface() {
            @Override
            public void OnResponseResults(int code, Object result) {
                // Read after the load, so purchaseType and payUrl reflect what smsService holds
                // once loadPurchaseItems has run; onPurchase depends on both.
                purchaseType = smsService.getPayStatus();
                payUrl = smsService.getErrorInfo();
                dismissLoading();
                // The price view starts at the first item's total; with an empty list it keeps its
                // previous text.
                if (priceView != null && getPurchaseItems().size() > 0) {
                    priceView.setText("¥" + ((PurchaseItem) getPurchaseItems().get(0)).getCurrTotalPrice());
                }
                getPurchaseAdapter().notifyDataSetChanged();
            }
        }) {
            @Override
            public Object executeRunnableRequestData() {
                return smsService.loadPurchaseItems(1, getPurchaseItems());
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
        // When the status is 2 and a message is present, the message is shown instead of opening
        // the payment page. With status 2 but an empty message, the purchase goes ahead.
        if (purchaseType == 2 && !TextUtils.isEmpty(payUrl)) {
            ToastUtils.showToast(context, payUrl);
            return;
        }
        if (TextUtils.isEmpty(item.getCommodityidentity())) {
            ToastUtils.showToast(context, "短信商品id不能为空");
            return;
        }
        // The URL is built by smsService from the commodity id and the price passed in by the
        // superclass.
        String url = smsService.buildPayUrl(item.getCommodityidentity(), price);
        Intent intent = new Intent();
        intent.setClass(context, BrowseActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("code", 1);
        intent.putExtra("load_weixin_pay_only", true);
        startActivity(intent);
    }
}
