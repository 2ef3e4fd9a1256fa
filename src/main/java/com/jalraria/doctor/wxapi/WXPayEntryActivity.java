/*
 * Shows the outcome of a WeChat payment for the pending order taken from WXUtils. onCreate binds
 * the views, fills defaults and passes the intent to the SDK, whose onResp sets the result text,
 * icon level and background; for pay type 1 it only notifies WXUtils and closes. On success it
 * starts queryOrderResult, and OnResponseResults keeps re-querying while the answer is false and
 * the activity is active. Once the answer is true, it shows the order details and notifies WXUtils
 * that the status ended.
 */
package com.jalraria.doctor.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.api.CourseApi;
import com.jalraria.doctor.app.activity.BaseActivity;
import com.jalraria.doctor.app.bean.WXOrder;
import com.jalraria.doctor.app.bean.WXOrderResult;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.utils.Logger;
import com.jalraria.doctor.task.RequestTask;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler, ResponseResultInterface {

    private View resultBackground;
    private ImageView statusIcon;
    private TextView statusLabel, totalFeeText, productNameText, purchaserNameText,
            purchaserPhoneText, outTradeNoText, timeEndText, resultText;
    private WXOrder order;
    /**
     * Cleared in onDestroy so the polling in OnResponseResults stops once the screen is gone;
     * onResp sets it again before each success query.
     */
    private boolean active = true;
    /**
     * Passed to queryOrderResult on each poll and read by showOrderResult, so it starts empty and
     * shows blank defaults in onCreate.
     */
    private WXOrderResult orderResult = new WXOrderResult();
    /**
     * Created lazily inside the first task and reused by later polls.
     */
    private CourseApi orderService;
    /**
     * Latest answer of the order query. onResume uses it to redraw the details once and then
     * resets it.
     */
    private boolean paid;

    private void bindViews() {
        resultBackground = findViewOf(R.id.result_background);
        statusIcon = (ImageView) findViewOf(R.id.status_icon);
        statusLabel = (TextView) findViewOf(R.id.status_label);
        totalFeeText = (TextView) findViewOf(R.id.total_fee);
        productNameText = (TextView) findViewOf(R.id.product_name);
        purchaserNameText = (TextView) findViewOf(R.id.purchaser_name);
        purchaserPhoneText = (TextView) findViewOf(R.id.purchaser_phone);
        outTradeNoText = (TextView) findViewOf(R.id.out_trade_no);
        timeEndText = (TextView) findViewOf(R.id.time_end);
        resultText = (TextView) findViewOf(R.id.result);

        findViewOf(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void queryOrderResult() {
        // Each call starts a new task under 6323, using the id of the order set in onCreate.
        new RequestTask(6323, this) {
            @Override
            public Object executeRunnableRequestData() {
                if (orderService == null) {
                    orderService = new CourseApi(WXPayEntryActivity.this.context);
                }
                return orderService.queryOrderResult(order.getOrderid(), orderResult);
            }
        };
    }

    private void showOrderResult() {
        outTradeNoText.setText(orderResult.getOut_trade_no());
        String totoalFee = CommonUtils.formatMoneyString(orderResult.getTotal_fee());
        SpannableString fmtTotalFee = CommonUtils.spanWithDefaultSize(context, totoalFee);
        totalFeeText.setText(fmtTotalFee);
        timeEndText.setText(orderResult.getTime_end());
        // Purchaser name and phone are overwritten only when non-empty, so an empty result keeps
        // the text already shown.
        if (!TextUtils.isEmpty(orderResult.getPurchasername())) {
            purchaserNameText.setText(orderResult.getPurchasername());
        }
        if (!TextUtils.isEmpty(orderResult.getPurchaserphone())) {
            purchaserPhoneText.setText(orderResult.getPurchaserphone());
        }
    }

    @Override
    public void OnResponseResults(int requestCode, Object resultObj) {
        // This is an assignment, not a comparison: the query answer is stored in paid and then
        // tested.
        if (paid = (Boolean) resultObj) {
            showOrderResult();
            WXUtils.notifyStatusEnded();
        }

        // A false answer re-queries at once while active, so the query repeats until it returns
        // true or onDestroy clears active.
        if (!paid && active) {
            queryOrderResult();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weixin_pay);

        bindViews();

        // With no pending order, an empty WXOrder is used so later reads of the order never meet
        // null.
        order = WXUtils.getPendingOrder();
        if (order == null) {   // 没有待支付订单时使用空订单
            order = new WXOrder();
        }
        productNameText.setText(order.getProductName());

        // 显示默认值
        statusIcon.setImageLevel(0);
        // The icon stays at level 0 until onResp sets 1 on success or 2 on any other result.
        statusLabel.setText("");
        showOrderResult();
        resultText.setText("");

        // Handled last so every view is bound and the order is set before onResp runs.
        WXUtils.api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onDestroy() {
        active = false;
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        WXUtils.api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        Logger.infoTagged(simpleName, "onPayFinish, errCode = " + baseResp.errCode);

        // Pay type 1 skips this screen's result display: it only notifies WXUtils (ended on
        // success, started otherwise) and finishes.
        int type = order.getPayType();
        // Responses of any other type leave the screen unchanged.
        if(baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX){
            String result;
            int status;
            switch (baseResp.errCode) {
                case 0:
                    if (type == 1) {
                        WXUtils.notifyStatusEnded();
                        finish();
                        return;
                    }
                    // active is set before the query so OnResponseResults keeps polling on false
                    // answers.
                    active = true;
                    queryOrderResult();
                    // 支付成功
                    result = "支付成功";
                    status = 1;        // 图标状态设为成功的状态
                    if (resultBackground != null) {
                        resultBackground.setBackgroundResource(R.drawable.background_bg_gradient_lime_green_510dp);
                    }
                    break;
                case -1:
                    if (type == 1) {
                        WXUtils.notifyStatusStarted();
                        finish();
                        return;
                    }
                    // 支付异常
                    result = "支付异常";
                    status = 2;        // 图标状态设为失败的状态
                    // Every non-success outcome shows the fail background and notifies WXUtils
                    // that the status started, not ended.
                    resultBackground.setBackgroundResource(R.drawable.background_wx_pay_fail_gradient_300dp);
                    WXUtils.notifyStatusStarted();
                    break;
                case -2:
                    if (type == 1) {
                        WXUtils.notifyStatusStarted();
                        finish();
                        return;
                    }
                    // 用户取消
                    result = "用户取消";
                    status = 2;        // 图标状态设为失败的状态
                    resultBackground.setBackgroundResource(R.drawable.background_wx_pay_fail_gradient_300dp);
                    WXUtils.notifyStatusStarted();
                    break;
                default:
                    if (type == 1) {
                        WXUtils.notifyStatusStarted();
                        finish();
                        return;
                    }
                    // 支付失败
                    result = "支付失败";
                    status = 2;        // 图标状态设为失败的状态
                    resultBackground.setBackgroundResource(R.drawable.background_wx_pay_fail_gradient_300dp);
                    WXUtils.notifyStatusStarted();
                    break;
            }

            resultText.setText(result);
            statusIcon.setImageLevel(status);
            statusLabel.setText(result);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the details once after a successful query, e.g. on returning to the screen, then
        // clears the flag.
        if (paid) {
            paid = false;
            showOrderResult();
        }
    }
}
