/*
 * Shows a flat list of CollegeBill rows, each with a name, a ¥-prefixed amount and a date,
 * formatted the same way as the child rows of the college bill adapter. The base adapter inflates
 * rows through onCreateViewHolder and fills them in onBindData.
 */
package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.CollegeBill;
import com.jalraria.doctor.app.utils.CommonUtils;

import java.util.List;

/**
 * 支出账单列表适配器
 */

public class J12_ExpenseBillAdapter extends BaseListAdapter2<CollegeBill, J12_ExpenseBillAdapter.ViewHolder> {

    public J12_ExpenseBillAdapter(Context context, List<CollegeBill> datas) {
        super(context, datas);
    }

    /**
     * Every row uses the same layout, so viewType is ignored.
     */
    @Override
    protected ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflate(R.layout.j12_expense_bill_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(itemView);
        return viewHolder;
    }

    /**
     * The date string is parsed first and then formatted to minute precision.
     */
    @Override
    protected void onBindData(ViewHolder baseHolder, CollegeBill item, int position) {
        baseHolder.tv_name.setText(item.getName());
        baseHolder.tv_money.setText("¥" + CommonUtils.formatMoney(item.getMoney()));
        baseHolder.tv_date.setText(CommonUtils.formatDateMinute(CommonUtils.parseDateTime(item.getDate())));
    }

    /**
     * 支出
     */
    public static class ViewHolder extends BaseViewHolder {
        public TextView tv_name;
        public TextView tv_money;
        public TextView tv_date;

        public ViewHolder(View contentView) {
            super(contentView);
        }
    }
}
