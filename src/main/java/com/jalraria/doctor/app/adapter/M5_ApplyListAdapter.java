/*
 * Lists installment applications, one row per InstallmantApply. Each row shows the date, the
 * operator's doctor name, the applicant, bill and order numbers, and the product name. It also
 * shows expense, down payment and loan amounts formatted as money, the fee-bearing mode, and two
 * rate percentages. Rows are recycled through a ViewHolder kept in the view's tag, and the
 * position is also stored as a keyed tag.
 */
package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.DoctorInfo;
import com.jalraria.doctor.app.bean.jfx.InstallmantApply;
import com.jalraria.doctor.app.bean.jfx.Product;
import com.jalraria.doctor.app.utils.CommonUtils;

import java.util.List;

/**
 * 申请发起记录列表项目Adapter
 *
 */
public class M5_ApplyListAdapter extends BaseListAdapter<InstallmantApply> {

    public M5_ApplyListAdapter(Context context, List<InstallmantApply> listDatas) {
        super(context, listDatas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflate(R.layout.item_list_m5_applyfound, parent, false);
            holder = new ViewHolder(convertView);
            holder.tvDate = (TextView) holder.init(R.id.tv_date);
            holder.tvTextProgress = (TextView) holder.init(R.id.tv_text_progress);
            holder.tvProgress = (TextView) holder.init(R.id.tv_progress);
            holder.tvProposer = (TextView) holder.init(R.id.tv_proposer);
            holder.tvName = (TextView) holder.init(R.id.tv_name);
            holder.tvOrderid = (TextView) holder.init(R.id.tv_orderid);
            holder.tvNumber = (TextView) holder.init(R.id.tv_number);
            holder.tvExpense = (TextView) holder.init(R.id.tv_expense);
            holder.tvDownpayment = (TextView) holder.init(R.id.tv_downpayment);
            holder.tvDownpaymentState = (TextView) holder.init(R.id.tv_downpayment_state);
            holder.tvLoan = (TextView) holder.init(R.id.tv_loan);

            // These settings are the same for every row, so they are applied once when the row is
            // inflated and not repeated on recycle.
            holder.vSigned = holder.init(R.id.view_signed);
            holder.vSigned.setVisibility(View.GONE);
            holder.tvDownpaymentState.setVisibility(View.GONE);
            // The progress label is relabelled as the operator, and tvProgress below is filled
            // with the doctor's name.
            holder.tvTextProgress.setText("操作人:");
            //承担方式
            holder.tv_chendanWay = (TextView) holder.init(R.id.tv_chendanWay);
            holder.tv_cuChendanWayRate = (TextView) holder.init(R.id.tv_cuChendanWayRate);
            holder.tv_apChendanWayRate = (TextView) holder.init(R.id.tv_apChendanWayRate);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Stores the row's position under the row id key on every bind, so recycled views always
        // carry their current position.
        convertView.setTag(convertView.getId(), position);
        InstallmantApply apply = listDatas.get(position);
        holder.tvDate.setText(apply.getDate());
        DoctorInfo doctor = apply.getDoctor();
        // getDoctor() and getProduct() are used without null checks, so every apply must carry
        // both.
        holder.tvProgress.setText(doctor.getDoctorname());
        holder.tvProposer.setText(apply.getProposename());
        holder.tvOrderid.setText(apply.getBillno());
        Product product = apply.getProduct();
        holder.tvName.setText(product.getName());
        holder.tvNumber.setText(apply.getOrderno());
        double expense = apply.getExpense();
        // All three amounts are doubles formatted by CommonUtils.formatMoney before display.
        holder.tvExpense.setText(CommonUtils.formatMoney(expense));
        double downpayment = apply.getDownpayment();
        holder.tvDownpayment.setText(CommonUtils.formatMoney(downpayment));
        double loan = apply.getLoan();
        holder.tvLoan.setText(CommonUtils.formatMoney(loan));
        //承担方式 1 商户独立承担，2 共同承担
        int feemode = apply.getFeemode();
        // Any fee mode other than 1 or 2, including the unset value 0, is shown as "未知".
        if (feemode == 1) {
            holder.tv_chendanWay.setText("商户独立承担");
        } else if (feemode == 2) {
            holder.tv_chendanWay.setText("共同承担");
        } else {
            holder.tv_chendanWay.setText("未知");
        }
        String enterate = apply.getEnterate();
        String customerrate = apply.getCustomerrate();

        // A null or empty rate is shown as "0%"; otherwise "%" is appended, so "0.5" becomes
        // "0.5%". tv_cuChendanWayRate shows the enterprise rate and tv_apChendanWayRate the
        // customer rate.
        holder.tv_cuChendanWayRate.setText(!TextUtils.isEmpty(enterate) ? (enterate + "%") : "0%");
        holder.tv_apChendanWayRate.setText(!TextUtils.isEmpty(customerrate) ? (customerrate + "%") : "0%");

        return convertView;
    }


    private static class ViewHolder extends BaseViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        private TextView tvDate, tvTextProgress, tvProgress, tvProposer,
                tvName, tvOrderid, tvNumber, tvExpense, tvDownpayment, tvDownpaymentState, tvLoan;
        private View vSigned;
        //承担方式
        TextView tv_chendanWay;
        TextView tv_cuChendanWayRate;
        TextView tv_apChendanWayRate;

    }
}
