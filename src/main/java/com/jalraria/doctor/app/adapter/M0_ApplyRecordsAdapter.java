/*
 * Lists installment applications, one card per InstallmantApply, in a ListView. Each card shows
 * the amounts, the fee-sharing mode and rates, and a coloured status label. Rows are recycled
 * through a ViewHolder. Each row's QR-code and e-signature views share one TaggedClickListener,
 * which looks up the record at the row's current position and forwards it to the
 * OnApplyRecordListener. The status code decides both the label and which of those two action
 * views is visible.
 */
package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.jfx.InstallmantApply;
import com.jalraria.doctor.app.bean.jfx.Product;
import com.jalraria.doctor.app.callinterface.TaggedClickListener;
import com.jalraria.doctor.app.utils.CommonUtils;

import java.util.List;

/**
 * 申请信息
 */
public class M0_ApplyRecordsAdapter extends BaseListAdapter<InstallmantApply> {


    /**
     * This receives the QR-code and sign taps. It may be null, in which case taps do nothing.
     */
    private OnApplyRecordListener listener;

    private int greenColor;
    private int blueColor;
    private int yellowColor;
    private int redColor;

    public M0_ApplyRecordsAdapter(Context context, List<InstallmantApply> list, OnApplyRecordListener listener) {
        super(context, list);
        this.listener = listener;

        // The four status colours are resolved once here and reused for every row.
        greenColor = ContextCompat.getColor(context, R.color.holo_green_dark); //绿
        blueColor = ContextCompat.getColor(context, R.color.text_blue_status);  //蓝
        yellowColor = ContextCompat.getColor(context, R.color.text_yellow_fonts); //黄
        redColor = ContextCompat.getColor(context, R.color.text_red_itemall); //红

    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = inflate(R.layout.m0_apply_record_item, parent, false);
            holder = new ViewHolder(convertView);
            holder.tvDate = (TextView) holder.init(R.id.tv_date);
            holder.tvProgress = (TextView) holder.init(R.id.tv_progress);
            holder.tvProposer = (TextView) holder.init(R.id.tv_proposer);
            holder.tvName = (TextView) holder.init(R.id.tv_name);
            holder.tvOrderid = (TextView) holder.init(R.id.tv_orderid);
            holder.tvNumber = (TextView) holder.init(R.id.tv_number);
            holder.tvExpense = (TextView) holder.init(R.id.tv_expense);
            holder.vDownpayState = holder.init(R.id.v_downpay_state);
            holder.ivQrcode = (ImageView) holder.init(R.id.iv_qrcode);
            holder.tvLoan = (TextView) holder.init(R.id.tv_loan);
            holder.vSigned = holder.init(R.id.fl_signed);
            holder.tv_chendanWay = (TextView) holder.init(R.id.tv_chendan_way);
            holder.tv_cuChendanWayRate = (TextView) holder.init(R.id.tv_customer_chendan_way_rate); //学员
            holder.tv_apChendanWayRate = (TextView) holder.init(R.id.tv_apply_chendan_way_rate);  //申请者

            // One listener is built per new row and shared by both clickable views; it tells them
            // apart by view id.
            TaggedClickListener clickListener = new TaggedClickListener(convertView, convertView.getId()) {
                @Override
                public void onClickCallBack(View viewHolder, View view, int... index) {

                    // Clicks that CommonUtils.isFastClick flags as too quick are ignored.
                    if (CommonUtils.isFastClick())
                        return;

                    int position = index[0];
                    InstallmantApply apply = listDatas.get(position);
                    if (view.getId() == R.id.fl_signed) { //分期电子签名
                        if (listener != null) {
                            listener.onApplySign(apply);
                        }

                    } else if (view.getId() == R.id.iv_qrcode) {
                        if (listener != null) {
                            listener.onQrCodeClick(apply);
                        }
                    }
                }
            };
            holder.vSigned.setOnClickListener(clickListener);
            holder.ivQrcode.setOnClickListener(clickListener);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The current position is stored on the row under its own id on every bind. The click
        // listener was created with this same row and id, so taps on a reused row reach the record
        // now bound to it.
        convertView.setTag(convertView.getId(), position);

        InstallmantApply apply = listDatas.get(position);

        holder.tvDate.setText(apply.getDate());
        holder.tvProposer.setText(apply.getProposename());//申请人
        holder.tvOrderid.setText(apply.getBillno()); //单据编号
        Product product = apply.getProduct();
        // The product must be non-null, or this line throws.
        holder.tvName.setText(product.getName()); //产品名称
        holder.tvNumber.setText(apply.getOrderno()); //分期编号
        double expenseamount = apply.getExpense();
        holder.tvExpense.setText(CommonUtils.formatAmount(expenseamount)); //消费金额
        double downpayment = apply.getDownpayment(); //首付

        double loan = apply.getLoan();
        holder.tvLoan.setText(CommonUtils.formatAmount(loan)); //申请金额

        int feemode = apply.getFeemode(); //	手续费计算方式：1商户独立承担，2共同承担

        // A fee mode of 1 means the merchant pays alone and 2 means the fee is shared; any other
        // value shows as unknown.
        if (feemode == 1) {
            holder.tv_chendanWay.setText("商户独立承担");
        } else if (feemode == 2) {
            holder.tv_chendanWay.setText("共同承担");
        } else {
            holder.tv_chendanWay.setText("未知");
        }

        String enterate = apply.getEnterate();
        String customerrate = apply.getCustomerrate();  //申请者
        //enterate 学员； customerrate 申请者

        if (!TextUtils.isEmpty(enterate)) {
            // The enterate value goes to the rate field commented as the customer, and
            // customerrate goes to the applicant's field. An empty rate shows as "0%".
            holder.tv_cuChendanWayRate.setText(enterate + "%");
        } else {
            holder.tv_cuChendanWayRate.setText("0%");
        }

        if (!TextUtils.isEmpty(customerrate)) {
            holder.tv_apChendanWayRate.setText(customerrate + "%");
        } else {
            holder.tv_apChendanWayRate.setText("0%");
        }


        int status = apply.getStatus(); //状态
        // The QR-code button appears only for status 1. The visibility is changed only when it
        // differs from the current state.
        if (status == 1) {
            if (holder.ivQrcode.getVisibility() != View.VISIBLE) {
                holder.ivQrcode.setVisibility(View.VISIBLE);
            }
        } else {
            if (holder.ivQrcode.getVisibility() == View.VISIBLE) {
                holder.ivQrcode.setVisibility(View.GONE);
            }
        }

        // The e-signature button appears only for status 5, the status waiting for a face-to-face
        // signing.
        if (status == 5) { // 待面签
            if (holder.vSigned.getVisibility() != View.VISIBLE) {
                holder.vSigned.setVisibility(View.VISIBLE);

            }
        } else {
            if (holder.vSigned.getVisibility() == View.VISIBLE) {
                holder.vSigned.setVisibility(View.GONE);

            }
        }

        // Each status code maps to a label and one of the four colours. Codes 1 to 12 and 14 to 17
        // are named, while 13 and any other value fall to default.
        switch (status) {
            case 1:
                holder.tvProgress.setText("自动采集");
                holder.tvProgress.setTextColor(blueColor);
                break;
            case 2:
                holder.tvProgress.setText("采集过期");
                holder.tvProgress.setTextColor(redColor);
                break;
            case 3:
                holder.tvProgress.setText("签约过期");
                holder.tvProgress.setTextColor(redColor);
                break;
            case 4:
                holder.tvProgress.setText("待预审");
                holder.tvProgress.setTextColor(yellowColor);
                break;
            case 5:
                holder.tvProgress.setText("待面签");
                holder.tvProgress.setTextColor(yellowColor);
                break;
            case 6:
                holder.tvProgress.setText("待审批");
                holder.tvProgress.setTextColor(yellowColor);
                break;
            case 7:
                holder.tvProgress.setText("面签挂起");
                holder.tvProgress.setTextColor(blueColor);
                break;
            case 8:
                holder.tvProgress.setText("面签过期");
                holder.tvProgress.setTextColor(redColor);
                break;
            case 9:
                holder.tvProgress.setText("审批成功(未放款)");
                holder.tvProgress.setTextColor(yellowColor);
                break;
            case 10:
                holder.tvProgress.setText("审批成功(已放款)");
                holder.tvProgress.setTextColor(greenColor);
                break;
            case 11:
                holder.tvProgress.setText("审批失败");
                holder.tvProgress.setTextColor(redColor);
                break;
            case 12:
                holder.tvProgress.setText("采集失败");
                holder.tvProgress.setTextColor(redColor);
                break;
            case 14:
                holder.tvProgress.setText("认证失败");
                holder.tvProgress.setTextColor(redColor);
                break;
            case 15:
                holder.tvProgress.setText("审批成功");
                holder.tvProgress.setTextColor(greenColor);
                break;
            case 16:
                holder.tvProgress.setText("首付过期");
                holder.tvProgress.setTextColor(redColor);
                break;
            case 17:
                holder.tvProgress.setText("待签约");
                holder.tvProgress.setTextColor(yellowColor);
                break;
            default:
                holder.tvProgress.setText("  未知  ");
                holder.tvProgress.setTextColor(redColor);
                break;
        }


        return convertView;
    }

    /*****************************************************************/

    public interface OnApplyRecordListener {

        /**
         * This is called with the record when its QR-code view is tapped.
         */
        void onQrCodeClick(InstallmantApply apply);

        /**
         * This is called with the record when its e-signature view is tapped.
         */
        void onApplySign(InstallmantApply apply);
    }


    private static class ViewHolder extends BaseViewHolder {

        TextView tvDate; //订单日期

        TextView tvProgress; //审批状态
        TextView tvProposer; //提交人

        TextView tvName; //产品信息
        TextView tvOrderid; //订单号

        TextView tvNumber; //分期编号

        TextView tvExpense; //消费金额
        View vDownpayState; //首付状态

        ImageView ivQrcode; // 点击生成二维码
        TextView tvLoan; //申请金额

        TextView tv_chendanWay;
        TextView tv_cuChendanWayRate;
        TextView tv_apChendanWayRate;

        View vSigned;

        public ViewHolder(View baseView) {
            super(baseView);
        }
    }
}
