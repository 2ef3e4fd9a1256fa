/*
 * Binds each consultation order into an order_item card and turns its two action buttons and the
 * card tap into navigation or network actions, chosen by the order's status code and by whether
 * the viewing user is the order's professor. The order is stored as the tag on both buttons and on
 * the item, and every listener reads it back from the clicked view. Confirming and refunding run
 * as RequestTasks whose true result is passed on as true to the ValueCallback. Paying is posted on
 * the default EventBus instead. Entering the consult room chains two requests, order detail and
 * then customer info, under one shared loading dialog, before opening CaptureActivity.
 */
package com.jalraria.doctor.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import app.res.util.AppFlags;
import app.res.util.ToastUtils;

import com.jalraria.doctor.app.bean.CustomerBean;
import com.jalraria.doctor.app.bean.EventBusBean;
import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.ConsultOrderApi;
import com.jalraria.doctor.app.activity.CaptureActivity;
import com.jalraria.doctor.app.activity.ConsultAddEvaluateActivity;
import com.jalraria.doctor.app.activity.ConsultantionOrderDetailActivity;
import com.jalraria.doctor.app.activity.ConsultationPlanActivity;
import com.jalraria.doctor.app.activity.ProfessorDetailActivity;
import com.jalraria.doctor.app.bean.ConsultOrderDetail;
import com.jalraria.doctor.app.callinterface.ValueCallback;
import com.jalraria.doctor.app.utils.recyclerutil.HeaderFooterRecyclerAdapter;
import com.jalraria.doctor.app.utils.recyclerutil.ItemContainerLayout;
import com.jalraria.doctor.app.utils.recyclerutil.MultiViewHolder;
import com.jalraria.doctor.task.RequestTask;

import de.greenrobot.event.EventBus;

import java.util.List;

public class ConsultOrderItemAdapter extends HeaderFooterRecyclerAdapter<ConsultOrderDetail> {
    private Context context;

    /**
     * canclePayDialog is created on the first cancel prompt and reused for every row after that.
     * dialog is the loading dialog shared by getOrderDetail and customerInfoRequest.
     */
    private DialogHelper canclePayDialog;
    private DialogHelper dialog;
    /**
     * Both colors are resolved once here, so bindData does no resource lookup for each row.
     */
    private final int color_FFFBE6;
    private final int white;

    private ValueCallback listener;

    public ConsultOrderItemAdapter(Context context, List<ConsultOrderDetail> data, ValueCallback listener) {
        super(context, data, -1);
        this.context = context;
        this.listener = listener;
        color_FFFBE6 = context.getResources().getColor(R.color.color_FFFBE6);
        white = context.getResources().getColor(R.color.white);
    }

    @Override
    protected ItemContainerLayout getHolderView(Context context, int viewType, View convertView, View parent) {
        return new ItemContainerLayout(context, viewType, convertView, parent) {
            @Override
            public int getItemLayoutId() {
                return R.layout.order_item;
            }
        };
    }

    // 正对每一个 holder, 提供单独处理item数据方法
    @Override
    public void bindData(@NonNull MultiViewHolder holder, int position) {
        // A null entry returns at once and leaves the row unbound.
        final ConsultOrderDetail consultOrderDetail = getData().get(position);
        if (consultOrderDetail == null) return;

        consultOrderDetail.setButtonTextColor(context,
                (Button) holder.findView(R.id.detail_self_btn),
                (Button) holder.findView(R.id.detail_leftButton));

        // The highlight color stays only when the status is 1 and the viewer is not the order's
        // professor. For example, status 1 seen by another user gives color_FFFBE6, status 1 seen
        // by the professor gives white, and any other status gives white.
        int background = color_FFFBE6;
        if (consultOrderDetail.selfProfessor() || (!consultOrderDetail.selfProfessor() && consultOrderDetail.getOrderStatus() != 1)) {
            background = white;
        }

        // detail_self_btn takes the bean's Left* text, background and visibility, while
        // detail_leftButton takes the Right* ones. Price is shown per 15 minutes, and paidfee is
        // shown after a yuan sign.
        holder.setCardColor(R.id.order_item_layout, background)
                .setText2(R.id.order_status, consultOrderDetail.getorderStatusContent())
                .setText2(R.id.order_reservation_time, consultOrderDetail.getCreatetime())
                .setText2(R.id.order_professor_name, consultOrderDetail.getName())
                .setText2(R.id.order_professor_position, consultOrderDetail.getPosition())
                .setText2(R.id.order_price, consultOrderDetail.getPrice() + "元/15分钟")
                .setText2(R.id.order_money, "¥" + consultOrderDetail.getPaidfee())
                .setText2(R.id.order_hospital, consultOrderDetail.getOrganization())
                .setVisible(R.id.order_hospital, !TextUtils.isEmpty(consultOrderDetail.getOrganization()))
                .setVisible(R.id.order_buttons, consultOrderDetail.isShowBtn())
                .setBackgroundRes(R.id.detail_self_btn, consultOrderDetail.getLeftbtnBackground())
                .setBackgroundRes(R.id.detail_leftButton, consultOrderDetail.getRightbtnBackground())
                .setText2(R.id.detail_self_btn, consultOrderDetail.getLeftContent())
                .setText2(R.id.detail_leftButton, consultOrderDetail.getRightContent())
                .setVisible(R.id.detail_self_btn, consultOrderDetail.isShowLedttBtn())
                .setVisible(R.id.detail_leftButton, consultOrderDetail.isShowRightBtn())
                .loadRoundImage(context, R.id.order_avatar, consultOrderDetail.getHeaderIcon(), 6)

                .setClickListenerWithTag(R.id.detail_self_btn, v -> {
                    ConsultOrderDetail tag = (ConsultOrderDetail) v.getTag();
                    if (tag == null) return;
                    int orderStatus = tag.getOrderStatus();
                    // Left button: status 4 opens the treatment plan, and status 1 asks the
                    // professor to confirm cancelling. Any other status does nothing.
                    if (orderStatus == 4) {
                        goToConsultPlan(tag);
                    } else if (orderStatus == 1 && tag.selfProfessor()) {
                        cancleConfirm(tag);
                    }
                }, consultOrderDetail)

                .setClickListenerWithTag(R.id.detail_leftButton, v -> {
                    ConsultOrderDetail tag = (ConsultOrderDetail) v.getTag();
                    if (tag == null) return;
                    int orderStatus = tag.getOrderStatus();
                    // Right button: statuses 2 and 3 enter the room only if enterConsult allows
                    // it, with the cancleOrder flag false or true. Status 4 opens evaluation,
                    // whereas the left button opens the plan for the same status. Status 5 opens
                    // the plan, status 9 opens professor details for non-professors, status 0
                    // pays, and status 1 lets the professor confirm.
                    if (orderStatus == 2 && tag.enterConsult(context)) {
                        enterHuizhenRoom(false, tag);
                    } else if (orderStatus == 3 && tag.enterConsult(context)) {
                        enterHuizhenRoom(true, tag);
                        //去评价
                    } else if (orderStatus == 4) {
                        Intent intent = new Intent(context, ConsultAddEvaluateActivity.class);
                        intent.putExtra("orderid", tag.getOrderid());
                        intent.putExtra("professorid", tag.getProfessorid());
                        intent.putExtra("isAdd", true);
                        context.startActivity(intent);
                    } else if (orderStatus == 5) {
                        goToConsultPlan(tag);
                    } else if (orderStatus == 9 && !tag.selfProfessor()) {
                        goToProfessorDetial(tag);
                    } else if (orderStatus == 0) {
                        payOrder(tag);
                    } else if (orderStatus == 1 && tag.selfProfessor()) {
                        professorConfirmOrder(tag);
                    }
                }, consultOrderDetail)

                .setItemClick(v -> {
                    ConsultOrderDetail tag = (ConsultOrderDetail) v.getTag();
                    if (tag == null) return;
                    Intent intent = new Intent(context, ConsultantionOrderDetailActivity.class);
                    // headType is the raw status code. The whole bean goes in as an extra, which
                    // putExtra accepts only for Parcelable or Serializable types.
                    intent.putExtra("headType", tag.getOrderStatus());
                    intent.putExtra("orderDetail", tag);
                    context.startActivity(intent);
                }, consultOrderDetail)

        ;
    }

    private void enterHuizhenRoom(boolean cancleOrder, ConsultOrderDetail data) {
        // While AppFlags.inConsultRoom is set, no request is made and a single-top intent is
        // started. Otherwise the flag is handed to getOrderDetail.
        if (AppFlags.inConsultRoom) {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
        } else {
            getOrderDetail(data.getOrderid(), cancleOrder);
        }
    }

    /**
     * 去诊疗方案界面
     */
    private void goToConsultPlan(ConsultOrderDetail detail) {
        Intent intent = new Intent(context, ConsultationPlanActivity.class);
        // Editing is offered only when the viewer is the order's professor.
        intent.putExtra("showEdit", detail.selfProfessor());
        // Customer info and name are added only when non-empty, so the receiving screen finds them
        // absent rather than blank.
        if (!TextUtils.isEmpty(detail.getCustomerInfo())) {
            intent.putExtra("customerInfo", detail.getCustomerInfo());
        }
        if (!TextUtils.isEmpty(detail.getReformName())) {
            intent.putExtra("customername", detail.getReformName());
        }
        intent.putExtra("customerid", detail.getCustomerid());
        intent.putExtra("professorname", detail.getName());
        intent.putExtra("orderid", detail.getOrderid());
        intent.putExtra("clinicid", detail.getClinicid());
        intent.putExtra("appointdoctorname", detail.getAppointdoctor());
        intent.putExtra("starttime", detail.getBegintime());
        context.startActivity(intent);
    }

    /**
     * 跳到专家详情界面
     */
    private void goToProfessorDetial(ConsultOrderDetail detailBean) {
        Intent intent2 = new Intent(context, ProfessorDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("professorid", detailBean.getProfessorid());
        intent2.putExtras(bundle);
        context.startActivity(intent2);
        // After the launch, an Activity context is finished, so the list screen closes. With any
        // other context, only the launch happens.
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /**
     * 点击了去支付按钮,发送支付订单请求
     */
    private void payOrder(ConsultOrderDetail detail) {
        // No request is sent from here. The event carries the tag, the "payOrder" action and the
        // order itself on the default bus.
        EventBusBean eventBusBean = new EventBusBean();
        eventBusBean.setTag("ConsultOrderListActivity");
        eventBusBean.setAction("payOrder");
        eventBusBean.setData(detail);
        EventBus.getDefault().post(eventBusBean);
    }

    /**
     * 专家确认订单
     */
    private void professorConfirmOrder(final ConsultOrderDetail detail) {
        if (detail == null) return;
        // The listener hears only a true result. A false result gives the user no feedback.
        new RequestTask(0, (code, value) -> {
            Boolean result = (Boolean) value;
            if (result) {
                if (null != listener) {
                    listener.onValue(true);
                }
            }
        }) {
            @Override
            public Object executeRunnableRequestData() {
                return ConsultOrderApi.finishOrder(context, detail.getOrderid());
            }
        };
    }

    /**
     * 专家取消接单
     */
    private void cancleOrder(final ConsultOrderDetail detail) {
        if (detail == null) {
            return;
        }
        // A computed refund of exactly "0" is refused with a toast before any request is made.
        String reformFee = detail.computeRefoundfee();
        if ("0".equals(reformFee)) {
            ToastUtils.showToast(context, "退款金额不能小于0.01元");
            return;
        }

        new RequestTask(0, (code, value) -> {
            Boolean result = (Boolean) value;
            if (result) {
                if (null != listener) {
                    listener.onValue(true);
                }
            }
        }) {
            @Override
            public Object executeRunnableRequestData() {
                // With datastatus "1", the paid fee and the computed refund are sent. Any other
                // status sends null for both amounts.
                if ("1".equals(detail.getDatastatus())) {
                    return ConsultOrderApi.refundOrder(context,
                            detail.getOrderid(),
                            detail.getPaidfee(),
                            detail.computeRefoundfee());
                } else {
                    return ConsultOrderApi.refundOrder(context,
                            detail.getOrderid(),
                            null,
                            null);
                }
            }
        };
    }

    /**
     * 取消接单提示
     */
    private void cancleConfirm(ConsultOrderDetail detail) {
        if (canclePayDialog == null) {
            canclePayDialog = new DialogHelper(context);
        }
        // The reused dialog is dismissed before each showConfirm, so one prompt object serves
        // repeated taps.
        canclePayDialog.dismiss2();
        canclePayDialog.showConfirm(
                "确定取消订单？",
                "请您先与医生沟通后，再取消订单",
                "确定",
                "取消",
                v -> {
                    // Confirm closes the prompt and then starts the refund. Cancel below only
                    // closes it.
                    if (canclePayDialog != null) {
                        canclePayDialog.dismiss2();
                    }
                    cancleOrder(detail);
                },
                v -> {
                    if (canclePayDialog != null) {
                        canclePayDialog.dismiss2();
                    }

                });
    }

    /**
     * 获取订单明细
     */
    public void getOrderDetail(final String orderDetailId, final boolean cancleOrder) {
        // A null or empty id returns before the loading dialog is shown.
        if (TextUtils.isEmpty(orderDetailId)) {
            return;
        }

        if (null == dialog) {
            dialog = new DialogHelper(context);
        }
        dialog.dismiss2();
        dialog.showLoading();

        new RequestTask(0, (code, value) -> {
            // A non-null detail goes on to the customer request. The loading dialog is dismissed
            // here whether or not a value came back.
            boolean result = value != null;

            if (null != value) {
                ConsultOrderDetail consultOrderDetail = (ConsultOrderDetail) value;
                customerInfoRequest(consultOrderDetail, cancleOrder);
            }
            if (null != dialog) {
                dialog.dismiss2();
            }
        }) {
            @Override
            public Object executeRunnableRequestData() {
                // The callback casts this result to ConsultOrderDetail and passes it on with the
                // unchanged cancleOrder flag.
                return ConsultOrderApi.loadConsultOrderDetail(context, orderDetailId);
            }
        };
    }

    // 获取顾客信息后进入扫码界面
    public void customerInfoRequest(ConsultOrderDetail detail, boolean cancleOrder) {
        if (detail == null) return;
        new RequestTask(context, 3570, (code, value) -> {
            if (null != value) {
                // The customer takes the order's clinicid as its clinic unique id before it is
                // attached to the order. A null customer opens nothing.
                CustomerBean customer = (CustomerBean) value;
                customer.setClinicuniqueid(detail.getClinicid());
                detail.setCustomerBean(customer);
                if (dialog != null) {
                    dialog.dismiss2();
                }
                // CaptureActivity receives the enriched order and two true flags under key_2 and
                // key_3.
                Intent intent = new Intent(context, CaptureActivity.class);
                intent.putExtra("ConsultOrderDetail", detail);
                intent.putExtra("key_2", true);
                intent.putExtra("key_3", true);
                context.startActivity(intent);
            }
        }) {
            @Override
            public Object executeRunnableRequestData() {
                return ConsultOrderApi.loadCustomerSimple(
                        context, detail.getCustomerid(), detail.getClinicid());
            }
        };
    }
}
