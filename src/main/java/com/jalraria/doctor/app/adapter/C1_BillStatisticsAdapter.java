/*
 * Shows one bill statistic per row as a name and a formatted amount, colouring the amount by the
 * statistic's type; rows come from listDatas and are recycled through a holder tagged on each row
 * view.
 */
package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.BillStatistics;
import com.jalraria.doctor.app.utils.CommonUtils;

import java.util.List;

/**
 * 账单统计
 */
public class C1_BillStatisticsAdapter extends BaseListAdapter<BillStatistics> {
    public C1_BillStatisticsAdapter(Context context, List<BillStatistics> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflate(R.layout.c1_item_bill_statistics, parent, false);
            holder = new ViewHolder(convertView);
            holder.tvName = holder.init(R.id.tv_name);
            holder.tvMoney = holder.init(R.id.tv_money);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BillStatistics billStatistics = listDatas.get(position);
        holder.tvName.setText(billStatistics.getName());
        holder.tvMoney.setText(CommonUtils.formatMoneyString(billStatistics.getMoney()));

        // Types 3, 4 and 7 each get their own colour; every other type resets to black, which also
        // clears a colour left on a recycled row.
        switch (billStatistics.getType()){
            case 3:
                holder.tvMoney.setTextColor(ContextCompat.getColor(context, R.color.course_bought));
                break;
            case 4:
                holder.tvMoney.setTextColor(ContextCompat.getColor(context, R.color.approve_pending));
                break;
            case 7:
                holder.tvMoney.setTextColor(ContextCompat.getColor(context, R.color.text_money_other));
                break;
            default:
                holder.tvMoney.setTextColor(ContextCompat.getColor(context, R.color.text_black));
                break;
        }
        // Rows of type 0 show no amount; the formatted text set above is cleared afterwards.
        if(billStatistics.getType()== 0){
            holder.tvMoney.setText("");
        }
        return convertView;
    }

    private static class ViewHolder extends BaseViewHolder {
        TextView tvName,tvMoney;
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
