/*
 * Shows one consultation order and drives its payment, cancellation, refund, confirmation,
 * consultation entry and evaluation actions. The order is either a checkout preview built from a
 * ConsultantionBean passed in the intent or a ConsultOrderDetail loaded from the server. onCreate
 * binds whatever the intent carried, then loadOrderDetail fetches the order in the background, and
 * onOrderDetailLoaded rebinds it and calls refreshStatusView, which maps orderStatus to texts,
 * panel visibility and button tags. onClick dispatches on the clicked view id and that button's
 * integer tag, so the button layout methods and onClick must agree on tag values. The confirm,
 * refund and cancel callbacks set a provisional orderStatus and reload the detail, and WeChat
 * payment results come back through the WXStatusListener methods.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.res.util.ToastUtils;

import com.base.bean.ProfessorBean;
import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.ConsultOrderApi;
import com.jalraria.doctor.task.RequestTask;
import com.jalraria.doctor.app.bean.ConsultOrderDetail;
import com.jalraria.doctor.app.bean.ConsultantionBean;
import com.jalraria.doctor.app.bean.WXOrder;
import com.jalraria.doctor.app.glide.ImageLoader;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.wxapi.WXStatusListener;
import com.jalraria.doctor.wxapi.WXUtils;

import java.util.Date;

/**
 * Acts as the click listener for the footer button, both action buttons, the expand indicator and
 * the customer row. It is registered with WXUtils as a status listener just before a payment
 * request is sent.
 */
public class ConsultantionOrderDetailActivity extends BaseActivity implements View.OnClickListener, WXStatusListener
{
    private ImageView headerIcon;

    private TextView productName;
    private TextView pricePerSlot;

    private TextView priceLabel;
    private TextView quantityText;
    private TextView paidFeeText;
    private TextView originFeeText;

    private TextView organizationText;
    private TextView positionText;

    private TextView appointDateText;
    private TextView appointDurationText;
    private TextView appointDoctorText;
    private TextView customerInfoText;
    private TextView remarkText;

    private ImageView expandArrow;
    /**
     * 1 means the professor panel is expanded and 0 collapsed; the same value is used directly as
     * the arrow's image level.
     */
    private int expandState = 1;
    private View expandPanel;

    private TextView orderIdText;
    private TextView payTimeText;
    private TextView createTimeText;

    private TextView confirmTimeText;
    private TextView refundTimeText;
    private TextView refundFeeText;

    /**
     * Status header area, visible for every status except -1.
     */
    private View statusView;
    /**
     * Bar holding the two action buttons; updateStatusPanels sets its visibility first and the
     * per-status button methods may override it afterwards.
     */
    private View actionBar;

    /**
     * Footer button whose tag is 3 (pay) or 9 (start consultation); onClick branches on that tag.
     */
    private Button payButton;
    /**
     * The tags on the two action buttons decide their action in onClick and are reassigned on
     * every status refresh.
     */
    private Button primaryButton;
    private Button secondaryButton;

    private View startPanel;
    private View refundPanel;
    private View cancelPanel;

    private View refundNotice;
    private View clinicRow;
    private View customerRow;
    private View evaluateRow;
    /**
     * Hidden by initActionButtons; shown again in payment mode and for the customer's cancel
     * button in status 1.
     */
    private View footerGroup;

    /**
     * Shared by every confirmation prompt: created lazily on the first prompt and dismissed before
     * each new prompt, so only one is open at a time.
     */
    private DialogHelper confirmDialog;
    /**
     * Status subtitle, looked up in refreshStatusView; it shows the unpaid countdown, the
     * cancellation text or a network-failure note.
     */
    private TextView countdownText;

    /**
     * Unpaid-order countdown; cancelled on every status rebuild and in onDestroy so an old timer
     * cannot overwrite the subtitle or trigger a reload.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set when the unpaid countdown finishes; onRefundResult reads it after a successful cancel to
     * decide whether to show the reorder buttons immediately.
     */
    private boolean timedOut;

    /**
     * Server order id. While it is empty the screen is in payment mode, and loading, confirming,
     * refunding and cancelling all return early.
     */
    private String orderNo;
    private ConsultantionBean consultation;
    private ConsultOrderDetail orderDetail;
    /**
     * Status code: -1 none (payment mode), 0 awaiting payment, 1 paid and awaiting expert
     * confirmation, 2 waiting to start, 3 in progress, 4 to 6 finished (4 still awaiting
     * evaluation), 7 cancelled with refund in progress, 8 refunded, 9 cancelled, 10 refund failed.
     * These meanings follow the status texts in refreshStatusView.
     */
    private int orderStatus;
    /**
     * Professor id sent to the add-evaluation screen; it comes from the preview's professor or
     * from the loaded detail, whichever was bound last.
     */
    private String professorId;

    /**
     * Payment request shared by submitOrderForPay, the payment APIs, WXUtils and the two status
     * callbacks, which read its order id.
     */
    private WXOrder wxOrder;


    public ConsultantionOrderDetailActivity()
    {
        super();
        // Starts the ids as empty strings rather than null so TextUtils.isEmpty checks work before
        // the intent is read. wxOrder exists from the start because the payment task hands it to
        // the payment APIs.
        orderNo = "";
        timedOut = false;
        professorId = "";
        expandState = 1;
        wxOrder = new WXOrder();
    }

    /**
     * Returns 0 when the text is empty or CommonUtils.parseDateTime yields null, so an unusable
     * begin time reads as the epoch, which is always in the past.
     */
    private long parseBeginMillis(String beginTime)
    {
        long millis = 0L;
        if (!TextUtils.isEmpty(beginTime))
        {
            Date beginDate = CommonUtils.parseDateTime(beginTime);
            if (beginDate != null)
            {
                millis = beginDate.getTime();
            }
        }
        return millis;
    }

    /**
     * Returns 0 for an empty or unparsable end time, which makes endMillis - now negative, so
     * updateConsultButton treats the consultation as over.
     */
    private long parseEndMillis(String endTime)
    {
        long millis = 0L;
        if (!TextUtils.isEmpty(endTime))
        {
            Date endDate = CommonUtils.parseDateTime(endTime);
            if (endDate != null)
            {
                millis = endDate.getTime();
            }
        }
        return millis;
    }

    /**
     * Formats remaining milliseconds as zero-padded minutes and seconds. For example, 125000 ms
     * gives 125000 / 60000 = 2 minutes and (125000 - 120000) / 1000 = 5 seconds, producing
     * "02分05秒".
     */
    private String formatCountdown(long millisUntilFinished)
    {
        // Integer division drops the partial minute; the leftover milliseconds become the seconds
        // part on the next line.
        long totalSeconds = millisUntilFinished / DateUtils.MINUTE_IN_MILLIS;
        long remainSeconds = (millisUntilFinished - 60 * totalSeconds * 1000) / 1000;
        StringBuilder builder = new StringBuilder("");
        if (totalSeconds < 10)
        {
            builder.append("0" + totalSeconds + "分");
        }
        else
        {
            builder.append(totalSeconds + "分");
        }
        if (remainSeconds < 10)
        {
            builder.append("0" + remainSeconds + "秒");
        }
        else
        {
            builder.append(remainSeconds + "秒");
        }
        return builder.toString();
    }

    /**
     * Each action-button layout method calls this first. It hides the footer group by default and
     * re-binds both action buttons and their click listener; callers re-show the footer only where
     * they need it.
     */
    private void initActionButtons()
    {
        footerGroup.setVisibility(View.GONE);
        primaryButton = (Button) findViewById(R.id.cosultantion_order_detail_action_button1);
        secondaryButton = (Button) findViewById(R.id.cosultantion_order_detail_action_button2);
        primaryButton.setOnClickListener(this);
        secondaryButton.setOnClickListener(this);
    }

    /**
     * Confirm handler of the cancel-consultation prompt (tag 5): it closes the dialog, then
     * refunds through requestRefund rather than requestCancelOrder.
     */
    private void onConfirmCancelConsult(View v)
    {
        if (confirmDialog != null)
        {
            confirmDialog.dismiss2();
        }
        requestRefund();
    }

    /**
     * Buttons for a cancelled order (status 9): tag 1 reorders through the professor's detail page
     * and tag 2 deletes the order.
     */
    private void showReorderButtons()
    {
        initActionButtons();
        primaryButton.setTag(1);
        secondaryButton.setTag(2);
        primaryButton.setText("重新下单");
        secondaryButton.setText("删除订单");
        secondaryButton.setBackgroundResource(R.drawable.ic_login_register_background_selector);
        secondaryButton.setTextColor(getResources().getColor(R.color.login_btn_valid));
    }

    private void dismissCancelConsultDialog(View v)
    {
        if (confirmDialog != null)
        {
            confirmDialog.dismiss2();
        }
    }

    /**
     * Confirm handler for cancelling an unpaid order (tag 4); false skips the zero-refund guard
     * and routes the result to the plain-cancel branch of onRefundResult.
     */
    private void onConfirmCancelOrder(View v)
    {
        if (confirmDialog != null)
        {
            confirmDialog.dismiss2();
        }
        requestCancelOrder(false);
    }

    private void dismissCancelOrderDialog(View v)
    {
        if (confirmDialog != null)
        {
            confirmDialog.dismiss2();
        }
    }

    /**
     * Professor-side cancel of a paid order (tag 12); true makes requestCancelOrder refuse a zero
     * refund amount before sending anything.
     */
    private void onConfirmCancelPaid(View v)
    {
        if (confirmDialog != null)
        {
            confirmDialog.dismiss2();
        }
        requestCancelOrder(true);
    }

    private void dismissCancelPaidDialog(View v)
    {
        if (confirmDialog != null)
        {
            confirmDialog.dismiss2();
        }
    }

    /**
     * Customer-side cancel of a paid order (tag 13); it sends the same request as the professor
     * path.
     */
    private void onConfirmCancelNew(View v)
    {
        if (confirmDialog != null)
        {
            confirmDialog.dismiss2();
        }
        requestCancelOrder(true);
    }

    private void dismissCancelNewDialog(View v)
    {
        if (confirmDialog != null)
        {
            confirmDialog.dismiss2();
        }
    }

    /**
     * Tag 10: opens ConsultAddEvaluateActivity with isAdd false and passes the grade, content and
     * anonymity flag already stored on the order.
     */
    private void openEvaluate()
    {
        if (orderDetail == null)
        {
            return;
        }
        Intent intent = new Intent(context, ConsultAddEvaluateActivity.class);
        intent.putExtra("professorid", orderDetail.getProfessorid());
        intent.putExtra("isAdd", false);
        intent.putExtra("grade", orderDetail.getGrade());
        intent.putExtra("content", orderDetail.getContent());
        intent.putExtra("isanonymous", orderDetail.isIsanonymous());
        startActivity(intent);
    }

    /**
     * Tag 11, the professor's confirm: calls ConsultOrderApi.finishOrder in the background and
     * hands the result to onStartConsultResult.
     */
    private void requestConfirmOrder()
    {
        if (TextUtils.isEmpty(orderNo))
        {
            return;
        }
        showLoading("正在加载中...");
        new RequestTask(0, (errcode, obj) -> onStartConsultResult(errcode, obj))
        {
            @Override
            public Object executeRunnableRequestData()
            {
                return ConsultOrderApi.finishOrder(context, orderNo);
            }
        };
    }

    /**
     * A true result sets the local status to 2 (waiting to start); the reload then replaces it
     * with the status from the fetched detail.
     */
    private void onStartConsultResult(int errCode, Object result)
    {
        dismissLoading();
        if ((Boolean) result)
        {
            orderStatus = 2;
            loadOrderDetail(true);
        }
    }

    /**
     * Refund used when cancelling a scheduled consultation. It needs a loaded detail and an order
     * id, and a computed refund of "0" is refused with a toast, since the toast states the minimum
     * refund is 0.01 yuan.
     */
    private void requestRefund()
    {
        if (orderDetail == null)
        {
            return;
        }
        if (TextUtils.isEmpty(orderNo))
        {
            return;
        }
        // Computed once and captured by the background task, so the amount checked here is the
        // amount sent.
        String refoundfee = orderDetail.computeRefoundfee();
        if ("0".equals(refoundfee))
        {
            ToastUtils.show(context, "退款金额不能小于0.01元");
            return;
        }
        showLoading("正在退款中。。。");
        new RequestTask(0, (errcode, obj) -> onRefundRequestResult(errcode, obj))
        {
            @Override
            public Object executeRunnableRequestData()
            {
                return ConsultOrderApi.refundOrder(context, orderNo, orderDetail.getPaidfee(), refoundfee);
            }
        };
    }

    private void onRefundRequestResult(int errCode, Object result)
    {
        dismissLoading();
        // Only a true result counts as success: status 7 (refund in progress), then reload from
        // the server.
        if (Boolean.TRUE.equals(result))
        {
            orderStatus = 7;
            loadOrderDetail(true);
        }
    }

    /**
     * Both consultation-start buttons (footer tag 9, action tag 6) end here. Passing showHint true
     * makes updateConsultButton explain by toast when entry is not yet, or no longer, possible.
     */
    private void onConsultButtonClick(boolean isPrimary, TextView button)
    {
        if (orderDetail == null)
        {
            return;
        }
        updateConsultButton(orderDetail.getBegintime(), orderDetail.getEndtime(), button, true);
    }

    /**
     * Decides whether the consultation can be entered, relabelling the button as it goes. It
     * returns true from 15 minutes before the begin time until the end time, and false otherwise.
     * Example with begin 10:00 and end 10:30: at 09:40 remainMillis is 20 minutes, so it returns
     * false (with the 15-minute toast if showHint is set); at 09:50 it returns true labelled 开始会诊;
     * at 10:10 it returns true labelled 进入会诊; at 10:31 it returns false with the ended toast.
     */
    private boolean updateConsultButton(String startTime, String endTime, TextView button, boolean showHint)
    {
        long now = System.currentTimeMillis();
        long beginMillis = parseBeginMillis(startTime);
        long endMillis = parseEndMillis(endTime);
        // Positive before the start, zero or negative once the begin time is reached.
        long remainMillis = beginMillis - now;
        if (button != null)
        {
            button.setText("开始会诊");
        }
        if (showHint)
        {
            if (remainMillis > 15 * DateUtils.MINUTE_IN_MILLIS)
            {
                ToastUtils.show(context, "会诊开始前15分钟可进入");
            }
        }
        // Inside the 15-minute window before the start. remainMillis exactly 0 is excluded here
        // and falls through to the in-progress branch.
        if (remainMillis <= 15 * DateUtils.MINUTE_IN_MILLIS && remainMillis > 0)
        {
            if (button != null)
            {
                button.setText("开始会诊");
            }
            return true;
        }
        if (showHint && now > beginMillis)
        {
            if (endMillis - now <= 0)
            {
                ToastUtils.show(context, "会诊已结束");
            }
        }
        // Covers both a consultation more than 15 minutes away and one that has finished,
        // including one whose end time did not parse.
        if (now < beginMillis || endMillis - now <= 0)
        {
            return false;
        }
        if (button != null)
        {
            button.setText("进入会诊");
        }
        return true;
    }

    /**
     * Pay action (tag 3). An existing order with an id is paid through submitConsultPayment;
     * otherwise a new order is created from the preview consultation. With neither, false is
     * returned. The result continues in onWxPayPrepared.
     */
    private void submitOrderForPay()
    {
        showLoading("正在加载中....");
        new RequestTask(0, (errcode, obj) -> onWxPayPrepared(errcode, obj))
        {
            @Override
            public Object executeRunnableRequestData()
            {
                if (orderDetail != null)
                {
                    if (!TextUtils.isEmpty(orderDetail.getOrderid()))
                    {
                        return ConsultOrderApi.submitConsultPayment(context, wxOrder, orderDetail);
                    }
                }
                if (consultation != null)
                {
                    return ConsultOrderApi.createProfessorOrder(context, consultation, wxOrder);
                }
                return false;
            }
        };
    }

    /**
     * Returns silently without an order id. showLoadingDialog is false only for the first fetch in
     * onCreate, so no dialog covers the content already bound from the intent.
     */
    public void loadOrderDetail(boolean showLoadingDialog)
    {
        if (TextUtils.isEmpty(orderNo))
        {
            return;
        }
        if (showLoadingDialog)
        {
            showLoading("正在加载中...");
        }
        new RequestTask(0, (errcode, obj) -> onOrderDetailLoaded(errcode, obj))
        {
            @Override
            public Object executeRunnableRequestData()
            {
                return ConsultOrderApi.loadConsultOrderDetail(context, orderNo);
            }
        };
    }

    /**
     * A null result leaves the current bindings untouched. Otherwise the fetched detail replaces
     * whatever the intent or preview bound, the status is taken from it, and refreshStatusView
     * rebuilds panels and buttons before the order id, times and refund amount are filled in.
     */
    private void onOrderDetailLoaded(int errCode, Object result)
    {
        dismissLoading();
        if (result != null)
        {
            orderDetail = (ConsultOrderDetail) result;
            bindOrderDetail();
            // Must follow bindOrderDetail and precede refreshStatusView, which reads orderStatus
            // and orderDetail to choose texts and buttons.
            orderStatus = orderDetail.getOrderStatus();
            refreshStatusView();
            if (orderDetail == null)
            {
                return;
            }
            if (orderIdText != null)
            {
                orderIdText.setText(orderDetail.getOrderid());
            }
            if (createTimeText != null)
            {
                createTimeText.setText(orderDetail.getCreatetime());
            }
            if (payTimeText != null)
            {
                payTimeText.setText(orderDetail.getPaytime());
            }
            if (confirmTimeText != null)
            {
                confirmTimeText.setText(orderDetail.getConfirmtime());
            }
            if (refundTimeText != null)
            {
                refundTimeText.setText(orderDetail.getRefundtime());
            }
            if (refundFeeText != null)
            {
                refundFeeText.setText("¥" + orderDetail.getRefundfee());
            }
        }
    }

    /**
     * Continues the payment once the order step returns true. Name and price start from the
     * preview consultation, and a loaded detail overrides both when present. The product name gets
     * a fixed suffix before it goes to WeChat.
     */
    private void onWxPayPrepared(int errCode, Object result)
    {
        dismissLoading();
        if ((Boolean) result)
        {
            String productName;
            double price;

            if (consultation != null)
            {
                productName = consultation.getProfessor().getName();
                price = consultation.getDoubleWxMoney();
            }
            else
            {
                productName = "";
                price = 0.0d;
            }
            if (orderDetail != null)
            {
                productName = orderDetail.getName();
                price = orderDetail.getDoubleWxMoney();
            }
            wxOrder.setProductName(productName + " 3D云会诊");
            wxOrder.setPayType(1);
            wxOrder.setMoney(price);
            // A zero price skips WeChat entirely and goes straight to the paid path in
            // onStatusEnded.
            if (price == 0)
            {
                onStatusEnded();
            }
            else if (!WXUtils.isWeChatInstalled())
            {
                ToastUtils.show(context, getString(R.string.wx_is_not_installed));
            }
            else
            {
                // Registers the order and this activity with WXUtils before the request is sent;
                // onDestroy clears the listeners again.
                WXUtils.setPendingOrder(wxOrder);
                WXUtils.addStatusListener(this);
                WXUtils.sendPayRequest(wxOrder);
            }
        }
    }

    /**
     * Reads the preview ("orderInfo"), an existing detail ("orderDetail"), an order id ("orderid")
     * and an initial status ("headType", default -1). It then binds what it has and starts a load
     * without a dialog.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consultantion_order_detail);
        if (getIntent() != null)
        {
            if (getIntent().hasExtra("orderInfo"))
            {
                consultation = (ConsultantionBean) getIntent().getSerializableExtra("orderInfo");
            }
            if (getIntent().hasExtra("orderDetail"))
            {
                orderDetail = (ConsultOrderDetail) getIntent().getSerializableExtra("orderDetail");
            }
            if (getIntent().hasExtra("orderid"))
            {
                orderNo = getIntent().getStringExtra("orderid");
            }
            orderStatus = getIntent().getIntExtra("headType", -1);
        }
        // An order id carried by a passed detail takes precedence over the "orderid" extra.
        if (orderDetail != null)
        {
            orderNo = orderDetail.getOrderid();
        }
        initTitleBar();
        // A non-negative status titles the screen as order details; -1 titles it as payment.
        titleBar.titleView.setText(orderStatus >= 0 ? "订单详情" : "支付");
        bindViews();
        bindConsultationPreview();
        // A preview, when present, stays bound until the server detail arrives; the passed detail
        // and its status are applied only when there is no preview.
        if (consultation == null)
        {
            if (orderDetail != null)
            {
                orderNo = orderDetail.getOrderid();
                orderStatus = orderDetail.getOrderStatus();
                bindOrderDetail();
            }
        }
        refreshStatusView();
        // With an empty orderNo this does nothing, and the screen stays in payment mode with the
        // pay button shown.
        loadOrderDetail(false);
    }

    /**
     * Looks up the views used later. It must run before the bind and refresh methods, which
     * dereference most of these fields without null checks. The footer button starts tagged 3
     * (pay).
     */
    private void bindViews()
    {
        cancelPanel = findViewById(R.id.cosultantion_order_detail_refund_status_cantainer);
        refundPanel = findViewById(R.id.cosultantion_order_detail_refund_container);
        refundTimeText = (TextView) findViewById(R.id.cosultantion_order_detail_refund_time_text);
        refundFeeText = (TextView) findViewById(R.id.cosultantion_order_detail_refund_fee_text);
        actionBar = findViewById(R.id.cosultantion_order_detail_action_container);
        refundNotice = findViewById(R.id.cosultantion_order_detail_refund_notice_container);
        confirmTimeText = (TextView) findViewById(R.id.cosultantion_order_detail_professor_confirm_text);
        evaluateRow = findViewById(R.id.cosultantion_order_detail_evaluate_container);
        clinicRow = findViewById(R.id.cosultantion_order_detail_clinic_container);
        startPanel = findViewById(R.id.cosultantion_order_detail_consultation_container);
        footerGroup = findViewById(R.id.cosultantion_order_detail_footer_container);
        orderIdText = (TextView) findViewById(R.id.cosultantion_order_detail_professor_ordernumber_text);
        payTimeText = (TextView) findViewById(R.id.cosultantion_order_detail_professor_paytime_text);
        createTimeText = (TextView) findViewById(R.id.cosultantion_order_detail_professor_create_text);
        customerRow = findViewById(R.id.cosultantion_order_check_container1);
        organizationText = (TextView) findViewById(R.id.cosultantion_order_detail_organization_text);
        expandPanel = findViewById(R.id.cosultantion_order_detail_professor_view_container);
        originFeeText = (TextView) findViewById(R.id.cosultantion_order_detail_price_text);
        headerIcon = (ImageView) findViewById(R.id.cosultantion_order_list_item_professor_header_icon);
        productName = (TextView) findViewById(R.id.cosultantion_order_detail_consultant_professor_name_text);
        positionText = (TextView) findViewById(R.id.cosultantion_order_detail_consultant_professor_info_text);
        pricePerSlot = (TextView) findViewById(R.id.cosultantion_order_list_item_professor_consultant_price_text);
        payButton = (Button) findViewById(R.id.product_order_action_btn);
        priceLabel = (TextView) findViewById(R.id.cosultantion_order_detail_profess_summary_price_label);
        quantityText = (TextView) findViewById(R.id.tv_consultantion_time);
        paidFeeText = (TextView) findViewById(R.id.cosultantion_order_detail_create_time_text);
        appointDateText = (TextView) findViewById(R.id.cosultantion_order_detail_consultant_date_text);
        appointDurationText = (TextView) findViewById(R.id.cosultantion_order_detail_consultant_time_text);
        appointDoctorText = (TextView) findViewById(R.id.cosultantion_order_detail_consultant_doctor_text);
        customerInfoText = (TextView) findViewById(R.id.cosultantion_order_detail_consultant_customer_text);
        remarkText = (TextView) findViewById(R.id.cosultantion_order_detail_consultant_remark_text);
        expandArrow = (ImageView) findViewById(R.id.cosultantion_order_detail_professor_indicator_icon);
        statusView = findViewById(R.id.cosultantion_order_refound_price_fee);
        findViewById(R.id.cosultantion_order_detail_professor_indicator_container).setOnClickListener(this);
        payButton.setTag(3);
        payButton.setOnClickListener(this);
    }

    /**
     * Fills the shared header and appointment views from the server detail.
     * bindConsultationPreview fills the same views from the preview, and whichever runs last wins.
     * An empty organization is made INVISIBLE rather than GONE, so it keeps its space in the
     * layout.
     */
    private void bindOrderDetail()
    {
        if (orderDetail == null)
        {
            return;
        }
        professorId = orderDetail.getProfessorid();
        ImageLoader.loadRoundedCorners(context, orderDetail.getHeaderIcon(), headerIcon, 6);
        // Price is shown per 15-minute slot, in both the header and the summary.
        pricePerSlot.setText(orderDetail.getPrice() + "元/15分钟");
        priceLabel.setText(orderDetail.getPrice() + "元/15分钟");

        productName.setText(orderDetail.getName());
        quantityText.setText(orderDetail.getNum() + "");
        paidFeeText.setText("¥" + orderDetail.getPaidfee());
        originFeeText.setText("¥" + orderDetail.getOriginfee());
        appointDateText.setText(orderDetail.getAppointDate());
        appointDurationText.setText(orderDetail.getAppointDuration());
        appointDoctorText.setText(orderDetail.getAppointdoctor());
        customerInfoText.setText(orderDetail.getCustomerInfo());
        remarkText.setText(orderDetail.getRemark());
        String organization = orderDetail.getOrganization();
        if (TextUtils.isEmpty(organization))
        {
            organizationText.setVisibility(View.INVISIBLE);
        }
        else
        {
            organizationText.setVisibility(View.VISIBLE);
            organizationText.setText(organization);
        }
        positionText.setText(orderDetail.getPosition());
        // Reapplies the current expand state so a rebind after a reload keeps the panel as the
        // user left it.
        expandArrow.setImageLevel(expandState);
        expandPanel.setVisibility(expandState == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Binds the checkout preview; both the paid and original fee views show the preview's total
     * money.
     */
    private void bindConsultationPreview()
    {
        if (consultation == null)
        {
            return;
        }
        ProfessorBean professor = consultation.getProfessor();
        if (professor != null)
        {
            professorId = professor.getUserId();
        }
        ImageLoader.loadRoundedCorners(context, consultation.getProfessor().getHeaderIcon(), headerIcon, 6);
        pricePerSlot.setText(consultation.getProfessor().getPrice() + "元/15分钟");
        priceLabel.setText(consultation.getProfessor().getPrice() + "元/15分钟");
        productName.setText(consultation.getProfessor().getName());
        quantityText.setText(consultation.getNum() + "");
        paidFeeText.setText("¥" + consultation.getTottolMoney());
        originFeeText.setText("¥" + consultation.getTottolMoney());
        appointDateText.setText(consultation.getAppointDate());
        appointDurationText.setText(consultation.getAppointDuration());
        appointDoctorText.setText(consultation.getAppointDoctor());
        customerInfoText.setText(consultation.getAppointCustomer());
        remarkText.setText(consultation.getAppointRemark());
        String organization = consultation.getProfessor().getOrganization();
        if (TextUtils.isEmpty(organization))
        {
            organizationText.setVisibility(View.INVISIBLE);
        }
        else
        {
            organizationText.setVisibility(View.VISIBLE);
            organizationText.setText(organization);
        }
        positionText.setText(consultation.getProfessor().getPosition());
        expandArrow.setImageLevel(expandState);
        expandPanel.setVisibility(expandState == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Sets only the refund panel, cancel panel and action bar from a status; unlisted codes such
     * as 10 and -1 leave them as they were. refreshStatusView calls this before the per-status
     * button methods, which may change actionBar again.
     */
    public void updateStatusPanels(int status)
    {
        switch (status)
        {
            default:
            {
                break;
            }
            case 0:
            {
                cancelPanel.setVisibility(View.GONE);
                refundPanel.setVisibility(View.GONE);
                actionBar.setVisibility(View.GONE);
                break;
            }
            case 1:
            {
                refundPanel.setVisibility(View.VISIBLE);
                cancelPanel.setVisibility(View.GONE);
                actionBar.setVisibility(View.GONE);
                break;
            }
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            {
                refundPanel.setVisibility(View.VISIBLE);
                cancelPanel.setVisibility(View.GONE);
                actionBar.setVisibility(View.VISIBLE);
                break;
            }
            case 7:
            case 8:
            {
                refundPanel.setVisibility(View.VISIBLE);
                cancelPanel.setVisibility(View.VISIBLE);
                actionBar.setVisibility(View.VISIBLE);
                break;
            }
            case 9:
            {
                refundPanel.setVisibility(View.GONE);
                cancelPanel.setVisibility(View.GONE);
                actionBar.setVisibility(View.GONE);
                break;
            }
        }
    }

    /**
     * Rebuilds the status area from orderStatus and orderDetail. It first stops any countdown so a
     * previous unpaid timer can't keep writing into the subtitle, then resets base visibility from
     * whether an order id exists, and returns early for -1. Otherwise it applies
     * updateStatusPanels and then the button layout for the status. iconLevel picks the status
     * icon's drawable level and stays 0 for statuses 2, 3 and unlisted codes.
     */
    private void refreshStatusView()
    {
        if (countDownTimer != null)
        {
            countDownTimer.cancel();
        }
        statusView.setVisibility(this.orderStatus != -1 ? View.VISIBLE : View.GONE);
        // With an order id, the detail rows and start panel are shown and the pay button and
        // footer hidden; without one, the reverse.
        updateActionVisibility(!TextUtils.isEmpty(orderNo));
        titleBar.titleView.setText(this.orderStatus >= 0 ? "订单详情" : "支付");
        if (this.orderStatus == -1)
        {
            return;
        }
        int iconLevel = 0;
        // Status views are looked up on each refresh; countdownText is kept in a field for the
        // timer and the cancel callback.
        ImageView icon = (ImageView) findViewById(R.id.cancal_condition_imageView);
        TextView statusText = (TextView) findViewById(R.id.cosultantion_order_detail_status_text);
        countdownText = (TextView) findViewById(R.id.cosultantion_order_detail_status_des_text1);
        updateStatusPanels(orderStatus);
        switch (orderStatus)
        {
            default:
            {
                break;
            }
            case 0:
            {
                iconLevel = 4;
                countdownText.setVisibility(View.VISIBLE);
                showUnpaidButtons();
                statusText.setText("订单待支付");
                countdownText.setText("15分 后未支付订单自动取消");
                break;
            }
            case 1:
            {
                iconLevel = 1;
                countdownText.setVisibility(View.GONE);
                statusText.setText("购买成功，等待专家确认");
                showPaidStatusButtons();
                break;
            }
            case 2:
            {
                countdownText.setVisibility(View.GONE);
                statusText.setText("购买成功，咨询服务待开始");
                showConsultPendingButtons();
                break;
            }
            case 3:
            {
                countdownText.setVisibility(View.GONE);
                statusText.setText("购买成功，咨询服务进行中");
                showStartConsultButton();
                break;
            }
            case 4:
            case 5:
            case 6:
            {
                iconLevel = 3;
                countdownText.setVisibility(View.GONE);
                statusText.setText(orderStatus == 4 ? "咨询服务已完成，等待医生评价" : "咨询服务已完成");
                showFinishedButtons(orderStatus);
                break;
            }
            case 7:
            {
                iconLevel = 4;
                countdownText.setVisibility(View.VISIBLE);
                statusText.setText("订单已取消，退款进行中");
                if (orderDetail != null)
                {
                    // For statuses 7 to 10 the subtitle shows the detail's cancellation text when
                    // a detail is loaded.
                    countdownText.setText(orderDetail.getCancletypeContent());
                }
                showRefundingPanel();
                break;
            }
            case 8:
            {
                iconLevel = 1;
                countdownText.setVisibility(View.VISIBLE);
                statusText.setText("订单已取消，退款成功");
                if (orderDetail != null)
                {
                    countdownText.setText(orderDetail.getCancletypeContent());
                }
                showRefundingPanel();
                break;
            }
            case 10:
            {
                iconLevel = 2;
                countdownText.setVisibility(View.VISIBLE);
                statusText.setText("订单已取消，退款失败");
                if (orderDetail != null)
                {
                    countdownText.setText(orderDetail.getCancletypeContent());
                }
                showRefundingPanel();
                break;
            }
            case 9:
            {
                iconLevel = 2;
                countdownText.setVisibility(View.VISIBLE);
                statusText.setText("订单已取消");
                if (orderDetail != null)
                {
                    countdownText.setText(orderDetail.getCancletypeContent());
                }
                showReorderButtons();
                break;
            }
        }
        icon.setImageLevel(iconLevel);
    }

    /**
     * Applies the base layout for order mode (visible true) versus payment mode. The action bar
     * and refund status container are hidden here in both modes and re-shown by the per-status
     * methods that follow.
     */
    private void updateActionVisibility(boolean visible)
    {
        if (evaluateRow != null)
        {
            evaluateRow.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (clinicRow != null)
        {
            clinicRow.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (customerRow != null)
        {
            customerRow.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        // The click listener, which opens the customer detail, is attached only when an order
        // exists.
        if (customerRow != null && visible)
        {
            customerRow.setOnClickListener(this);
        }
        if (payButton != null)
        {
            // Retagging to 3 makes the footer button pay again, unless showStartConsultButton
            // later retags it 9 for status 3.
            payButton.setVisibility(visible ? View.GONE : View.VISIBLE);
            payButton.setTag(3);
        }
        if (startPanel != null)
        {
            startPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (footerGroup != null)
        {
            footerGroup.setVisibility(visible ? View.GONE : View.VISIBLE);
        }
        if (actionBar != null)
        {
            actionBar.setVisibility(View.GONE);
        }
        findViewById(R.id.cosultantion_order_detail_refund_status_cantainer).setVisibility(View.GONE);
    }

    /**
     * Tag 1 (reorder): opens the professor's detail page and closes this screen.
     */
    private void openProfessorDetail()
    {
        if (orderDetail == null)
        {
            return;
        }
        Intent intent = new Intent(context, ProfessorDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("professorid", orderDetail.getProfessorid());
        intent.putExtras(bundle);
        context.startActivity(intent);
        finish();
    }

    /**
     * Delete result: a non-null result closes the screen; a null one leaves it as is, with no
     * message.
     */
    private void onDeleteResult(int errCode, Object result)
    {
        if (result != null)
        {
            finish();
        }
    }

    /**
     * Callback of requestCancelOrder. For a plain cancel, success marks the order cancelled (9)
     * and reloads, while failure writes a network-failure note into the subtitle. For a refund
     * cancel, success marks the refund in progress (7) and reloads.
     */
    private void onRefundResult(boolean isRefund, int errCode, Object result)
    {
        dismissLoading();
        if (!isRefund)
        {
            // requestCancelOrder
            if ((Boolean) result)
            {
                if (!timedOut)
                {
                    timedOut = false;
                }
                else
                {
                    // Once the unpaid countdown has expired, the reorder buttons appear
                    // immediately, ahead of the reload.
                    showReorderButtons();
                }
                orderStatus = 9;
                loadOrderDetail(true);
            }
            else if (countdownText != null)
            {
                countdownText.setText("网络请求失败,待支付");
            }
        }
        else if ((Boolean) result)
        {
            orderStatus = 7;
            loadOrderDetail(true);
        }
    }

    /**
     * Cancels an order through ConsultOrderApi.refundOrder. isRefund decides only the zero-amount
     * guard and which result branch runs. The request itself depends on the detail's datastatus:
     * "1" sends the paid fee and computed refund fee, and anything else sends nulls.
     */
    private void requestCancelOrder(boolean isRefund)
    {
        if (TextUtils.isEmpty(orderNo))
        {
            ToastUtils.show(context, "orderid is null");
            return;
        }
        if (isRefund && "0".equals(orderDetail.computeRefoundfee()))
        {
            ToastUtils.show(context, "退款金额不能小于0.01元");
            return;
        }
        showLoading("正在加载中...");
        new RequestTask(0, (errcode, obj) -> onRefundResult(isRefund, errcode, obj))
        {
            @Override
            public Object executeRunnableRequestData()
            {
                if ("1".equals(orderDetail.getDatastatus()))
                {
                    return ConsultOrderApi.refundOrder(context, orderDetail.getOrderid(),
                            orderDetail.getPaidfee(), orderDetail.computeRefoundfee());
                }
                return ConsultOrderApi.refundOrder(context, orderDetail.getOrderid(), null, null);
            }
        };
    }

    /**
     * Tag 2 (delete): the detail's id replaces orderNo first, then ConsultOrderApi.cancelOrder
     * runs with no loading dialog, and onDeleteResult closes the screen.
     */
    private void requestDeleteOrder()
    {
        if (orderDetail != null)
        {
            orderNo = orderDetail.getOrderid();
        }
        if (TextUtils.isEmpty(orderNo))
        {
            return;
        }
        new RequestTask(0, (errcode, obj) -> onDeleteResult(errcode, obj))
        {
            @Override
            public Object executeRunnableRequestData()
            {
                return ConsultOrderApi.cancelOrder(context, orderNo);
            }
        };
    }

    /**
     * Buttons for status 1. When selfProfessor() is true, the refund notice shows and the buttons
     * are cancel (tag 12) and confirm (tag 11). Otherwise, with a loaded detail, a single
     * cancel-order button (tag 13) shows in the footer together with the notice. Without a detail,
     * nothing is set beyond initActionButtons and the hidden notice.
     */
    public void showPaidStatusButtons()
    {
        initActionButtons();
        boolean isSelf = orderDetail != null && orderDetail.selfProfessor();
        refundNotice.setVisibility(isSelf ? View.VISIBLE : View.GONE);
        if (isSelf)
        {
            primaryButton.setTag(12);
            secondaryButton.setTag(11);
            primaryButton.setText("取消");
            secondaryButton.setText("确认");
            primaryButton.setBackgroundResource(R.drawable.ad_login_background_selector);
            secondaryButton.setBackgroundResource(R.drawable.ad_blue_background_selector);
            primaryButton.setTextColor(getResources().getColor(R.color.login_btn_valid));
            secondaryButton.setTextColor(getResources().getColor(R.color.login_register_fb09));
        }
        else if (orderDetail != null)
        {
            primaryButton.setTag(13);
            primaryButton.setText("取消订单");
            primaryButton.setVisibility(View.VISIBLE);
            secondaryButton.setVisibility(View.GONE);
            payButton.setVisibility(View.GONE);
            // Re-shows the footer that initActionButtons just hid.
            footerGroup.setVisibility(View.VISIBLE);
            refundNotice.setVisibility(View.VISIBLE);
            primaryButton.setBackgroundResource(R.drawable.ad_login_background_selector);
            primaryButton.setTextColor(getResources().getColor(R.color.login_btn_valid));
        }
    }

    /**
     * Buttons for statuses 4 to 6: tag 7 opens the consultation plan. The second button is tag 8
     * (write an evaluation) for status 4 and tag 10 (view it) for 5 and 6.
     */
    public void showFinishedButtons(int statusValue)
    {
        initActionButtons();
        primaryButton.setTag(7);
        secondaryButton.setTag(statusValue == 4 ? 8 : 10);
        primaryButton.setText("会诊方案");
        secondaryButton.setText(statusValue == 4 ? "会诊评价" : "查看评价");
        boolean isSelf = orderDetail != null && orderDetail.selfProfessor();
        // The professor sees the evaluation only once it exists; the customer always sees it
        boolean showSecondary = (isSelf && statusValue != 4)
                || (!isSelf && (statusValue == 4 || statusValue == 5 || statusValue == 6));
        secondaryButton.setVisibility(showSecondary ? View.VISIBLE : View.GONE);
        secondaryButton.setBackgroundResource(R.drawable.ic_consulting_button_selecator);
        secondaryButton.setTextColor(getResources().getColor(R.color.login_register_fb09));
        actionBar.setVisibility(View.VISIBLE);
    }

    /**
     * Used for statuses 7, 8 and 10. It shows the action bar and refund status container and hides
     * the refund notice, and leaves the action buttons' tags and texts untouched.
     */
    public void showRefundingPanel()
    {
        actionBar.setVisibility(View.VISIBLE);
        refundNotice.setVisibility(View.GONE);
        findViewById(R.id.cosultantion_order_detail_refund_status_cantainer).setVisibility(View.VISIBLE);
    }

    /**
     * Status 3: the footer button is retagged 9, so onClick routes it to the time check.
     * updateConsultButton labels it start or enter without toasts, and the start panel is hidden
     * in its favour.
     */
    public void showStartConsultButton()
    {
        Button station = (Button) findViewById(R.id.product_order_action_btn);
        station.setTag(9);
        station.setVisibility(View.VISIBLE);
        station.setText("开始会诊");
        if (orderDetail != null)
        {
            updateConsultButton(orderDetail.getBegintime(), orderDetail.getEndtime(), station, false);
        }
        startPanel.setVisibility(View.GONE);
        actionBar.setVisibility(View.VISIBLE);
    }

    /**
     * Status 0: cancel (tag 4) and pay now (tag 3), plus a countdown to automatic cancellation.
     */
    public void showUnpaidButtons()
    {
        initActionButtons();
        primaryButton.setText("取消订单");
        secondaryButton.setText("立即支付");
        primaryButton.setTag(4);
        secondaryButton.setTag(3);
        primaryButton.setBackgroundResource(R.drawable.ad_login_background_selector);
        secondaryButton.setBackgroundResource(R.drawable.background_blue_login_selecf8);
        primaryButton.setTextColor(getResources().getColor(R.color.login_btn_valid));
        secondaryButton.setTextColor(getResources().getColor(R.color.login_register_fb09));
        if (countDownTimer != null)
        {
            countDownTimer.cancel();
        }
        // Unpaid orders are cancelled 15 minutes after creation
        long remaining = 15 * DateUtils.MINUTE_IN_MILLIS;
        // Example: created 10:00 and now 10:05 give remaining = 15 min + created - now = 10 min.
        // Without a create time the full 15 minutes is used. With a create time that fails to
        // parse, only now is subtracted, the value goes negative and no timer starts.
        if (orderDetail != null)
        {
            String createTime = orderDetail.getCreatetime();
            if (!TextUtils.isEmpty(createTime))
            {
                Date createDate = CommonUtils.parseDateTime(createTime);
                if (createDate != null)
                {
                    remaining += createDate.getTime();
                }
                remaining -= System.currentTimeMillis();
            }
        }
        // An already expired order starts no timer, so the fixed 15-minute text set by
        // refreshStatusView stays.
        if (remaining > 0)
        {
            countDownTimer = new CountDownTimer(remaining, DateUtils.SECOND_IN_MILLIS)
            {
                @Override
                public void onFinish()
                {
                    // Reloading lets the fetched status replace the unpaid layout.
                    timedOut = true;
                    loadOrderDetail(true);
                }

                @Override
                public void onTick(long millisUntilFinished)
                {
                    if (countdownText != null)
                    {
                        countdownText.setText(formatCountdown(millisUntilFinished) + " 后未支付订单自动取消");
                    }
                }
            }.start();
        }
    }

    /**
     * Status 2: cancel consultation (tag 5, hidden when selfProfessor() is true) and start (tag 6,
     * checked against the begin time when tapped).
     */
    public void showConsultPendingButtons()
    {
        initActionButtons();
        primaryButton.setTag(5);
        secondaryButton.setTag(6);
        primaryButton.setText("取消会诊");
        secondaryButton.setText("开始会诊");
        primaryButton.setVisibility(orderDetail != null && orderDetail.selfProfessor() ? View.GONE : View.VISIBLE);
        secondaryButton.setBackgroundResource(R.drawable.ic_consulting_button_selecator);
        secondaryButton.setTextColor(getResources().getColor(R.color.login_register_fb09));
        actionBar.setVisibility(View.VISIBLE);
    }

    /**
     * Dispatches first on view id, then on the integer tag set by the layout methods; a null tag
     * does nothing. The same value can mean different actions on different buttons: 1 reorders on
     * the first action button and 2 deletes on the second, while 3 means pay on both the footer
     * and the second action button.
     */
    @Override
    public void onClick(View v)
    {
        Object tag = v.getTag();
        switch (v.getId())
        {
            case R.id.product_order_action_btn:
            {
                if (tag == null)
                {
                    return;
                }
                if (((Integer) tag).intValue() == 3)
                {
                    submitOrderForPay();
                    return;
                }
                if (((Integer) tag).intValue() == 9)
                {
                    onConsultButtonClick(true, (TextView) v);
                    return;
                }
                break;
            }
            case R.id.cosultantion_order_detail_action_button1:
            {
                if (tag == null)
                {
                    return;
                }
                if (((Integer) tag).intValue() == 1)
                {
                    openProfessorDetail();
                    return;
                }
                if (((Integer) tag).intValue() == 7)
                {
                    if (orderDetail == null)
                    {
                        return;
                    }
                    Intent intent = new Intent(context, ConsultationPlanActivity.class);
                    // showEdit is true only when selfProfessor() reports the viewer as the order's
                    // professor.
                    intent.putExtra("showEdit", orderDetail.selfProfessor());
                    intent.putExtra("customerid", orderDetail.getCustomerid());
                    intent.putExtra("professorname", orderDetail.getName());
                    intent.putExtra("orderid", orderDetail.getOrderid());
                    intent.putExtra("clinicid", orderDetail.getClinicid());
                    intent.putExtra("appointdoctorname", orderDetail.getAppointdoctor());
                    intent.putExtra("starttime", orderDetail.getBegintime());
                    startActivity(intent);
                    return;
                }
                if (((Integer) tag).intValue() == 5)
                {
                    if (orderDetail == null)
                    {
                        return;
                    }
                    // The dialog helper is created once and reused; dismiss2 closes any prompt
                    // still open before the new one is shown.
                    if (confirmDialog == null)
                    {
                        confirmDialog = new DialogHelper(context);
                    }
                    confirmDialog.dismiss2();
                    confirmDialog.showConfirm("确定取消会诊？", orderDetail.getCancleHuizhenContent(),
                            "确定", "取消", v1 -> onConfirmCancelConsult(v1), v1 -> dismissCancelConsultDialog(v1));
                    return;
                }
                if (((Integer) tag).intValue() == 4)
                {
                    if (confirmDialog == null)
                    {
                        confirmDialog = new DialogHelper(context);
                    }
                    confirmDialog.dismiss2();
                    confirmDialog.showConfirm("确定取消订单？", "您确定取消订单吗？", "确定",
                            "取消", v1 -> onConfirmCancelOrder(v1), v1 -> dismissCancelOrderDialog(v1));
                    return;
                }
                if (((Integer) tag).intValue() == 12)
                {
                    if (confirmDialog == null)
                    {
                        confirmDialog = new DialogHelper(context);
                    }
                    confirmDialog.dismiss2();
                    confirmDialog.showConfirm("确定取消订单？", "请您先与医生沟通后，再取消订单", "确定",
                            "取消", v1 -> onConfirmCancelPaid(v1), v1 -> dismissCancelPaidDialog(v1));
                    return;
                }
                if (((Integer) tag).intValue() == 13)
                {
                    if (confirmDialog == null)
                    {
                        confirmDialog = new DialogHelper(context);
                    }
                    confirmDialog.dismiss2();
                    confirmDialog.showConfirm("", "确定取消订单？", "确定", "取消", v1 -> onConfirmCancelNew(v1), v1 -> dismissCancelNewDialog(v1));
                    return;
                }
                break;
            }
            case R.id.cosultantion_order_detail_action_button2:
            {
                if (tag == null)
                {
                    return;
                }
                if (((Integer) tag).intValue() == 2)
                {
                    requestDeleteOrder();
                    return;
                }
                // Tag 8 (status 4): opens ConsultAddEvaluateActivity for this order with the bound
                // professorId.
                if (((Integer) tag).intValue() == 8)
                {
                    Intent intent = new Intent(context, ConsultAddEvaluateActivity.class);
                    intent.putExtra("orderid", orderDetail.getOrderid());
                    intent.putExtra("professorid", professorId);
                    startActivity(intent);
                    return;
                }
                if (((Integer) tag).intValue() == 6)
                {
                    onConsultButtonClick(false, (TextView) v);
                    return;
                }
                if (((Integer) tag).intValue() == 3)
                {
                    submitOrderForPay();
                    return;
                }
                if (((Integer) tag).intValue() == 10)
                {
                    openEvaluate();
                    return;
                }
                if (((Integer) tag).intValue() == 11)
                {
                    requestConfirmOrder();
                    return;
                }
                break;
            }
            case R.id.cosultantion_order_detail_professor_indicator_container:
            {
                // The arrow gets the opposite of the old state, which equals the new state
                // assigned on the next line.
                expandArrow.setImageLevel(expandState == 1 ? 0 : 1);
                expandState = expandState == 1 ? 0 : 1;
                if (expandPanel != null)
                {
                    expandPanel.setVisibility(expandState != 0 ? View.VISIBLE : View.GONE);
                }
                break;
            }
            // Opens the customer's detail from the loaded order when there is one, otherwise from
            // the preview. Both the customer id and the clinic id must be non-empty, or a toast is
            // shown instead.
            case R.id.cosultantion_order_check_container1:
            {
                String customerId = "";
                String clinicId = "";
                String customerName = "";
                if (orderDetail == null && consultation != null)
                {
                    customerId = consultation.getCustomer_id();
                    clinicId = consultation.getCutomer_clinic();
                    customerName = consultation.getCustomer_name();
                }
                else if (orderDetail != null)
                {
                    customerId = orderDetail.getCustomerid();
                    clinicId = orderDetail.getClinicid();
                    customerName = orderDetail.getReformName();
                }
                if (!TextUtils.isEmpty(customerId) && !TextUtils.isEmpty(clinicId))
                {
                    Intent detailIntent = new Intent();
                    detailIntent.setClass(context, C1_CustomerDetailActivity.class);
                    detailIntent.putExtra("clinic_id", clinicId);
                    detailIntent.putExtra("customer_id", customerId);
                    detailIntent.putExtra("key_2", customerName);
                    detailIntent.putExtra("key_1", true);
                    startActivity(detailIntent);
                }
                else
                {
                    ToastUtils.show(context, "customerid is null");
                }
                break;
            }
        }
    }

    /**
     * Tears down before calling super: closes the prompt, detaches all WeChat listeners and stops
     * the countdown, so its onFinish can't start a reload after the screen is gone.
     */
    @Override
    protected void onDestroy()
    {
        if (confirmDialog != null)
        {
            confirmDialog.dismiss2();
            confirmDialog = null;
        }
        WXUtils.clearStatusListeners();
        if (countDownTimer != null)
        {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Reached from WXUtils or directly for a zero price. It sets status 1, opens
     * ConsultationPayActivity with wxOrder's order id and the preview, then closes this screen.
     */
    @Override
    public void onStatusEnded()
    {
        dismissLoading();
        orderStatus = 1;
        Intent intent = new Intent(context, ConsultationPayActivity.class);
        intent.putExtra("orderid", wxOrder.getOrderid());
        intent.putExtra("orderInfo", consultation);
        startActivity(intent);
        finish();
    }

    /**
     * The other WeChat status callback: it sets status 0, takes the order id from wxOrder and
     * reloads, so the fetched order replaces the payment layout.
     */
    @Override
    public void onStatusStarted()
    {
        dismissLoading();
        orderStatus = 0;
        orderNo = wxOrder.getOrderid();
        loadOrderDetail(true);
    }
}
