/*
 * Confirms a paid consultation order and sends the doctor onward. The order bean and order id come
 * from the launching intent. On create, a RecordUploader is asked to check the professor's user
 * id, and its listener callbacks record whether the check has answered (payChecked) and what it
 * answered (payCheckResult). The confirm button opens a chat with the professor only after a
 * positive check; otherwise it starts the check again, and either way the screen closes. The
 * detail button fetches the order detail and opens the order detail screen when the status is 1.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.base.bean.ProfessorBean;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.ConsultOrderApi;
import com.jalraria.doctor.task.RequestTask;
import com.jalraria.doctor.app.bean.ConsultOrderDetail;
import com.jalraria.doctor.app.bean.ConsultantionBean;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.sql.ChatItem;
import com.jalraria.doctor.app.utils.RecordUploader;

public class ConsultationPayActivity extends BaseActivity implements
        View.OnClickListener, RecordUploader.UploadListener {

    private ConsultantionBean orderInfo;
    private RecordUploader payHelper;
    private String orderid;
    /**
     * This is the answer of the last check, and it only means something while payChecked is true.
     */
    private boolean payCheckResult;
    /**
     * Cleared before each requestCheck and set by either listener callback, so it tells a pending
     * check from a finished one.
     */
    private boolean payChecked;
    private TextView mPriceText;
    private boolean isQuerying;// 标记是否正在查询会诊订单状态

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consultation_pay);
        loadOrderInfo();
        initTitleBar();
        initViews();

    }

    private void loadOrderInfo() {
        Intent intent = getIntent();
        orderInfo = (ConsultantionBean) intent.getSerializableExtra("orderInfo");
        orderid = getIntent().getStringExtra("orderid");
        // The activity registers itself as the UploadListener, so onUploadFailed and
        // onUploadResult update the two check flags.
        payHelper = new RecordUploader(this.context, this);
        if (orderInfo != null) {
            payChecked = false;
            payHelper.requestCheck(orderInfo.getProfessor().getUserId());
        }
    }

    private void initViews() {
        titleBar.titleView.setText("支付成功");
        titleBar.setActionVisible(false);
        mPriceText = (TextView) findViewById(R.id.tv_pay_money);
        if (orderInfo != null) {
            // The price is shown as ¥ followed by the plain string form of getDoubleWxMoney; no
            // formatting is applied here.
            mPriceText.setText("¥" + orderInfo.getDoubleWxMoney());
        }
        findViewById(R.id.btn_consult_detail).setOnClickListener(this);
        findViewById(R.id.btn_confirm_pay).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm_pay:
                // Taps do nothing while there is no order or while the helper reports busy.
                if (orderInfo != null && !payHelper.isBusy()) {
                    ProfessorBean professor = orderInfo.getProfessor();
                    if (professor == null) {
                        return;
                    }
                    // Both flags are required: payChecked false means no answer has arrived yet,
                    // so the default false of payCheckResult is not read as a refusal.
                    if (payChecked && payCheckResult) {
                        Intent intent = new Intent();
                        intent.setClass(ConsultationPayActivity.this.context,
                                D11_ChattingAty.class);
                        ChatItem item = new ChatItem();
                        item.setOpenid(professor.getUserId());
                        item.setCustomername(professor.getName());
                        item.setCanim("1");
                        item.setMsgsource(1);
                        item.setHeadimgurl(professor.getHeaderIcon());
                        item.setSex(professor.getSex());
                        intent.putExtra("chat", item);
                        intent.putExtra("iscustomer", false);
                        startActivity(intent);
                    } else {
                        payChecked = false;
                        payHelper.requestCheck(orderInfo.getProfessor()
                                .getUserId());
                    }
                    // finish runs on both branches. After a negative or pending check, the screen
                    // closes right after starting a new check.
                    finish();
                }

                break;
            case R.id.btn_consult_detail:
                if (orderInfo == null)
                    return;
                // isQuerying blocks a second detail request while one is in flight; onOrderQueried
                // clears it.
                if (!isQuerying) {
                    queryOrderDetail(orderInfo);
                }
                break;
            default:
                break;
        }
    }

    public void queryOrderDetail(final ConsultantionBean consultBean) {
        // With no order id, the method returns before isQuerying is set, so the button stays
        // usable.
        if (TextUtils.isEmpty(orderid))
            return;
        isQuerying = true;
        new RequestTask(0, new ResponseResultInterface() {

            @Override
            public void OnResponseResults(int requestType, Object data) {
                onOrderQueried(consultBean, requestType, data);

            }

        }) {

            @Override
            public Object executeRunnableRequestData() {
                return ConsultOrderApi.loadConsultOrderDetail(ConsultationPayActivity.this.context,
                        ConsultationPayActivity.this.orderid);
            }

        };
    }

    private void onOrderQueried(ConsultantionBean orderInfo, int requestType,
                                Object data) {
        // This is cleared first, so the detail button works again even when data is null or the
        // status is not 1.
        isQuerying = false;
        if (data != null) {
            ConsultOrderDetail detail = (ConsultOrderDetail) data;
            // Only status 1 navigates. Any other status leaves the user on this screen with no
            // message.
            if (detail.getOrderStatus() == 1) {
                Intent intent = new Intent(context,
                        ConsultantionOrderDetailActivity.class);
                intent.putExtra("orderInfo", orderInfo);
                intent.putExtra("orderid", orderid);
                intent.putExtra("headType", 1);
                startActivity(intent);
                finish();
            }

        }
    }

    @Override
    protected void onDestroy() {
        if (payHelper != null)
            payHelper = null;
        super.onDestroy();
    }

    @Override
    public void onUploadFailed() {
        // A failed check counts as finished with a negative answer, so the next confirm tap starts
        // a new check.
        payChecked = true;
        payCheckResult = false;
    }

    @Override
    public boolean onUploadResult(boolean result) {
        payCheckResult = result;
        payChecked = true;
        return true;
    }

}
