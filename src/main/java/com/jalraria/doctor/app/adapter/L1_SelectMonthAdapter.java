/*
 * Shows a list of month choices in a ListView, one text row per item, taken from each item's own
 * display text. Rows are recycled, with the view lookups kept in a ViewHolder.
 */
package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.L1_Month;

import java.util.List;

public class L1_SelectMonthAdapter extends BaseListAdapter<L1_Month>{

    public L1_SelectMonthAdapter(Context context, List<L1_Month> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = inflate(R.layout.l1_select_month_item, parent, false);
            holder = new ViewHolder(convertView);
            holder.tvMonth = (TextView) holder.init(R.id.tv_month);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        L1_Month month = listDatas.get(position);
        // The text is set on every bind, so a recycled row always shows the month at its current
        // position.
        holder.tvMonth.setText(month.getText());


        return convertView;
    }

    private static class ViewHolder extends BaseViewHolder {
        TextView tvMonth;
        public ViewHolder(View baseView) {
            super(baseView);
        }
    }
}
