/*
 * Lists consult orders in six status tabs over a pager and drives payment for an order chosen
 * inside those tabs. Tab clicks check one checkbox and move the pager. EventBus events tagged
 * "ConsultOrderListActivity" either update the three count badges ("orderCount") or start payment
 * ("payOrder"). For payment, the order detail is stored, the professor is fetched and a pay
 * request is submitted. On success a WeChat payment is sent, or skipped when the amount is zero,
 * and onStatusEnded opens ConsultationPayActivity once the professor is known. The shared flag
 * awaitingProfessor lets that screen open whichever of the two async results comes back last.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import app.res.util.ToastUtils;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.EventBusBean;
import com.base.bean.ProfessorBean;
import com.jalraria.doctor.api.ConsultOrderApi;
import com.jalraria.doctor.task.RequestTask;
import com.jalraria.doctor.app.adapter.ConsultStatusAdapter;
import com.jalraria.doctor.app.bean.ConsultOrderDetail;
import com.jalraria.doctor.app.bean.ConsultantionBean;
import com.jalraria.doctor.app.bean.WXOrder;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.view.NoScrollowViewPager;
import com.jalraria.doctor.wxapi.WXStatusListener;
import com.jalraria.doctor.wxapi.WXUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class ConsultOrderListActivity extends BaseActivity implements View.OnClickListener, WXStatusListener {

    private CheckBox cbTabAll;
    private CheckBox cbTabPending;
    private CheckBox cbTabConfirmed;
    private CheckBox cbTabCancelled;
    private CheckBox cbTabRefunded;
    private CheckBox cbTabClosed;
    private NoScrollowViewPager tabPager;
    private ConsultStatusAdapter statusAdapter;
    private TextView tvCountAll;
    private TextView tvCountWaiting;
    private TextView tvCountFinished;
    private int countWaiting;
    private int countFinished;
    private int countClosed;
    /**
     * From extra key_1 (default -1). A value of 1 titles the screen "我的订单", 2 hides the waiting
     * tab, and the value is also passed to the tab adapter.
     */
    private int tabType;
    /**
     * One object is reused for the payment. onPayConfirm fills it with name, pay type and amount,
     * and startPayment reads its order id back.
     */
    private WXOrder wxOrder = new WXOrder();
    // 支付程序
    private ConsultOrderDetail orderDetail;
    /**
     * Taken from the order in the payOrder event; an empty id makes loadProfessor return without a
     * request.
     */
    private String professorId;
    private ProfessorBean professor;
    /**
     * True only while onStatusEnded is waiting for the professor. The loadProfessor callback
     * clears it before opening the payment screen, so one wait opens the screen once.
     */
    private boolean awaitingProfessor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        awaitingProfessor = false;
        // Registered before any view exists and unregistered in onDestroy; both subscriber methods
        // depend on it.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_consult_order_list);
        // key_2 to key_4 seed the three badge counters and default to 0 when missing.
        tabType = getIntent().getIntExtra("key_1", -1);
        countWaiting = getIntent().getIntExtra("key_2", 0);
        countFinished = getIntent().getIntExtra("key_3", 0);
        countClosed = getIntent().getIntExtra("key_4", 0);
        initViews();
        // Must follow initViews, because refreshCounts writes to the badge views found there.
        refreshCounts();
    }

    private void initViews() {
        initTitleBar();
        titleBar.titleView.setText(tabType == 1 ? "我的订单" : "预约管理");
        tabPager = findViewById(R.id.vp);
        cbTabAll = findViewById(R.id.cb_tabconsult_all);
        cbTabPending = findViewById(R.id.cb_tabconsult_pending);
        cbTabConfirmed = findViewById(R.id.cb_tabconsult_confirmed);
        cbTabCancelled = findViewById(R.id.cb_tabconsult_cancelled);
        cbTabRefunded = findViewById(R.id.cb_tabconsult_refunded);
        cbTabClosed = findViewById(R.id.cb_tabconsult_closed);
        tvCountAll = findViewById(R.id.tv_consult_count_all);
        tvCountWaiting = findViewById(R.id.tv_consult_count_waiting);
        tvCountFinished = findViewById(R.id.tv_consult_count_finished);
        // The "all" box starts checked to match the pager's first page.
        cbTabAll.setChecked(true);
        findViewById(R.id.layout_consult_tab_all).setOnClickListener(this);
        findViewById(R.id.layout_consult_tab_waiting).setOnClickListener(this);
        findViewById(R.id.layout_consult_tab_confirmed).setOnClickListener(this);
        findViewById(R.id.layout_consult_tab_cancelled).setOnClickListener(this);
        findViewById(R.id.layout_consult_tab_refunded).setOnClickListener(this);
        findViewById(R.id.layout_consult_tab_closed).setOnClickListener(this);
        statusAdapter = new ConsultStatusAdapter(getSupportFragmentManager(), tabType);
        tabPager.setAdapter(statusAdapter);
        View layout_tab_waiting = findViewById(R.id.layout_consult_tab_waiting);
        layout_tab_waiting.setVisibility(tabType == 2 ? View.GONE : View.VISIBLE);
    }

    /**
     * Receives the pay-request result as a Boolean; a false result only ends the loading state.
     */
    private void onPayConfirm(int tag, Object data) {
        dismissLoading();
        boolean success = (Boolean) data;
        if (success) {
            // Example: an amount of 0 from getDoubleWxMoney skips WeChat and calls onStatusEnded
            // directly, as for a completed payment.
            wxOrder.setProductName(orderDetail.getName() + " 3D云会诊");
            wxOrder.setPayType(1);
            double money = orderDetail.getDoubleWxMoney();
            wxOrder.setMoney(money);
            if (money == 0) {//免费预约
                onStatusEnded();
            } else if (!WXUtils.isWeChatInstalled()) {
                ToastUtils.show(context, getString(R.string.wx_notInstalled));
            } else {
                // The pending order and this listener are registered before sendPayRequest, so the
                // status callbacks reach this activity.
                WXUtils.setPendingOrder(wxOrder);
                WXUtils.addStatusListener(this);
                WXUtils.sendPayRequest(wxOrder);
            }
        }
    }

    @Override
    public void onStatusStarted() {
        dismissLoading();
    }

    @Override
    public void onStatusEnded() {
        dismissLoading();
        // If the professor request has not answered yet, the wait is flagged and the request is
        // sent again; its callback then finishes the flow.
        if (professor == null) {
            awaitingProfessor = true;
            loadProfessor();
        } else {
            startPayment();
            // The list closes right after the payment screen is started.
            finish();
        }
    }

    /**
     * Builds the ConsultantionBean for ConsultationPayActivity from the professor (an empty
     * ProfessorBean while still null) and from the order's appointment, customer, count and fee
     * fields. Without orderDetail only the professor part is sent.
     */
    private void startPayment() {
        // 支付
        Intent intent = new Intent(context, ConsultationPayActivity.class);
        intent.putExtra("orderid", wxOrder.getOrderid());
        ConsultantionBean consultantion = new ConsultantionBean(professor == null ? new ProfessorBean() : professor);
        if (orderDetail != null) {
            consultantion.setAppointDate(orderDetail.getAppointDate());
            consultantion.setAppointDuration(orderDetail.getAppointDuration());
            consultantion.setAppointDoctor(orderDetail.getAppointdoctor());
            consultantion.setAppointCustomer(orderDetail.getCustomerInfo());
            consultantion.setAppointRemark(orderDetail.getRemark());
            consultantion.setCutomer_clinic(orderDetail.getClinicid());
            consultantion.setCustomer_id(orderDetail.getCustomerid());
            consultantion.setCustomer_name(orderDetail.getCustomer_name());
            consultantion.setNum(orderDetail.getNum());
            consultantion.setCustomerBean(orderDetail.getCustomerBean());
            consultantion.setTottoMoney(orderDetail.getOriginfee());
            consultantion.setPayeedMoney(orderDetail.getPaidfee());
        }
        intent.putExtra("orderInfo", consultantion);
        startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MainThread)//在ui线程执行
    public void eventMainThread(EventBusBean<ConsultOrderDetail> event) {
        if (event == null) {
            return;
        }
        String tag = event.getTag();
        String message = event.getAction();
        // Only events with this class name as tag and action "payOrder" start payment.
        if ("ConsultOrderListActivity".equals(tag)) {
            if ("payOrder".equals(message)) {
                orderDetail = event.getData();
                professorId = orderDetail.getProfessorid();
                // Reset so this professor request only caches its result; the payment screen waits
                // for onStatusEnded.
                awaitingProfessor = false;
                loadProfessor();
                requestPayOrder();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)//在ui线程执行
    public void eventThread(EventBusBean<int[]> event) {
        if (event == null) {
            return;
        }
        String tag = event.getTag();
        String message = event.getAction();
        if ("ConsultOrderListActivity".equals(tag)) {
            if ("orderCount".equals(message)) {
                int[] dataCount = event.getData();
                // dataCount[0] picks the badge (0 all, 1 waiting, 2 finished; any other value is
                // ignored) and dataCount[1] is the count. Example: {1, 120} shows "120+" on the
                // waiting badge, and {2, 0} hides the finished badge.
                int countNum = dataCount[1];
                String strNumText = countNum > 99 ? countNum + "+" : String.valueOf(countNum);
                switch (dataCount[0]) {
                    case 0:
                        tvCountAll.setVisibility(countNum <= 0 ? View.GONE : View.VISIBLE);
                        tvCountAll.setText(strNumText);
                        break;
                    case 1:
                        tvCountWaiting.setVisibility(countNum <= 0 ? View.GONE : View.VISIBLE);
                        tvCountWaiting.setText(strNumText);
                        break;
                    case 2:
                        tvCountFinished.setVisibility(countNum <= 0 ? View.GONE : View.VISIBLE);
                        tvCountFinished.setText(strNumText);
                        break;
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The adapter is notified before this activity leaves the event bus.
        if (statusAdapter != null)
            statusAdapter.onDestored();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        int pos = 0;
        // Every box is cleared first, so a known id leaves exactly one box checked; an unknown id
        // keeps pos at 0.
        clearTabChecks();
        switch (view.getId()) {
            case R.id.layout_consult_tab_all:
                cbTabAll.setChecked(true);
                pos = 0;
                break;
            case R.id.layout_consult_tab_waiting:
                cbTabPending.setChecked(true);
                pos = 1;
                break;
            case R.id.layout_consult_tab_confirmed:
                cbTabConfirmed.setChecked(true);
                pos = 2;
                break;
            case R.id.layout_consult_tab_cancelled:
                cbTabCancelled.setChecked(true);
                pos = 3;
                break;
            case R.id.layout_consult_tab_refunded:
                cbTabRefunded.setChecked(true);
                pos = 4;
                break;
            case R.id.layout_consult_tab_closed:
                cbTabClosed.setChecked(true);
                pos = 5;
                break;
            default:
                break;
        }
        if (tabPager != null) tabPager.setCurrentItem(pos);
    }

    private void clearTabChecks() {
        cbTabAll.setChecked(false);
        cbTabPending.setChecked(false);
        cbTabConfirmed.setChecked(false);
        cbTabCancelled.setChecked(false);
        cbTabRefunded.setChecked(false);
        cbTabClosed.setChecked(false);
    }

    /**
     * Writes the intent-supplied counters to the badges and hides any counter that is zero or
     * negative. countWaiting goes to the "all" badge, countFinished to the waiting badge and
     * countClosed to the finished badge, with no "+" suffix.
     */
    public void refreshCounts() {
        tvCountAll.setVisibility(countWaiting <= 0 ? View.GONE : View.VISIBLE);
        tvCountAll.setText("" + countWaiting);
        tvCountWaiting.setVisibility(countFinished <= 0 ? View.GONE : View.VISIBLE);
        tvCountWaiting.setText("" + countFinished);
        tvCountFinished.setVisibility(countClosed <= 0 ? View.GONE : View.VISIBLE);
        tvCountFinished.setText("" + countClosed);
    }

    /**
     * Fetches the professor on a RequestTask, and a null response leaves professor unchanged. When
     * awaitingProfessor is set, the callback clears it, opens the payment screen and finishes.
     */
    public void loadProfessor() {
        if (TextUtils.isEmpty(professorId)) return;
        new RequestTask(context, 0, new ResponseResultInterface() {
            @Override
            public void OnResponseResults(int taskid, Object data) {
                if (data != null) {
                    professor = (ProfessorBean) data;
                    if (awaitingProfessor) {
                        awaitingProfessor = false;
                        startPayment();
                        finish();
                    }
                }
            }
        }) {
            @Override
            public Object executeRunnableRequestData() {
                return ConsultOrderApi.loadProfessorInfo(context, professorId);
            }
        };
    }

    // 支付申请
    private void requestPayOrder() {
        // Needs an order. The loading dialog shown here is dismissed in onPayConfirm.
        if (orderDetail == null) return;
        showLoading("正在加载中....");
        new RequestTask(0, (tag, data) -> onPayConfirm(tag, data)) {
            @Override
            public Object executeRunnableRequestData() {
                // The shared wxOrder is passed to the submit call together with the order detail.
                return ConsultOrderApi.submitConsultPayment(context, wxOrder, orderDetail);
            }
        };
    }

}
