/*
 * Lists the terms of a loan schedule, one row per LoanTerm, showing the term number, repayment
 * amount and due date. A dashed gap line separates rows and is hidden only under the last one.
 */
package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.LoanTerm;

import java.util.List;

public class M1_LoanTypesAdapter extends BaseListAdapter<LoanTerm> {
    public M1_LoanTypesAdapter(Context context, List<LoanTerm> listDatas) {
        super(context, listDatas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder hilder = null;
        if(convertView == null) {
            convertView = inflate(R.layout.item_list_m1_loantypes, parent, false);
            hilder = new ViewHolder(convertView);

            hilder.vDeshGapLine = hilder.init(R.id.view_desh_gap_line);
            hilder.tvNumber = (TextView) hilder.init(R.id.tv_number);
            hilder.tvMoney = (TextView) hilder.init(R.id.tv_money);
            hilder.tvDate = (TextView) hilder.init(R.id.tv_date);

            convertView.setTag(hilder);
        }else {
            hilder = (ViewHolder) convertView.getTag();
        }

        // Recycled views can carry either state, so both branches set the line explicitly. For
        // example, with three terms the line shows under positions 0 and 1 and is hidden under
        // position 2.
        if(position == listDatas.size() - 1) {
            if(hilder.vDeshGapLine.getVisibility() == View.VISIBLE) {
                hilder.vDeshGapLine.setVisibility(View.GONE);
            }
        }else {
            if(hilder.vDeshGapLine.getVisibility() != View.VISIBLE) {
                hilder.vDeshGapLine.setVisibility(View.VISIBLE);
            }
        }

        LoanTerm term = listDatas.get(position);
        // The term number is wrapped in fixed text, so term 3 becomes "第3期". Amount and due date
        // are shown as the strings LoanTerm returns.
        String strNumber = "第" + term.getNumber() + "期";
        hilder.tvNumber.setText(strNumber);
        hilder.tvMoney.setText(term.getRepaymentamount());
        hilder.tvDate.setText(term.getDuedate());
        return convertView;
    }

    private static class ViewHolder extends BaseViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        private View vDeshGapLine;
        private TextView tvMoney;
        private TextView tvNumber;
        private TextView tvDate;
    }
}
