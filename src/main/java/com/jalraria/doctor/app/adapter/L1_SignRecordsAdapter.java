/*
 * Fills a ListView with one card per day of punch history: the date, the weekday and a
 * description. Rows are recycled through a ViewHolder stored in the row's tag. Each field is reset
 * on every bind, with fallbacks for empty values.
 */
package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.PunchSignHistory;

import java.util.List;

/**
 * 打卡记录卡片 列表适配器
 */

public class L1_SignRecordsAdapter extends BaseListAdapter<PunchSignHistory> {

    public L1_SignRecordsAdapter(Context context, List<PunchSignHistory> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = inflate(R.layout.a1_punch_sign_records_l_item, parent, false);

            holder = new ViewHolder(convertView);
            holder.tvDate = (TextView) holder.init(R.id.tv_sign_date);
            holder.tvDayOfWeek = (TextView) holder.init(R.id.tv_day_of_week);
            holder.tvDescription = (TextView) holder.init(R.id.tv_description);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PunchSignHistory history = listDatas.get(position);

        // An empty or null date is written as "" instead of being skipped, so a recycled row does
        // not keep the previous day's date.
        if (!TextUtils.isEmpty(history.getDate())) {
            holder.tvDate.setText(history.getDate());
        } else {
            holder.tvDate.setText("");
        }

        // The weekday gets the same empty-value reset as the date.
        if (!TextUtils.isEmpty(history.getDayOfWeek())) {
            holder.tvDayOfWeek.setText(history.getDayOfWeek());
        } else {
            holder.tvDayOfWeek.setText("");
        }

        // 无有效记录 或者 描述为空时 显示 无有效打卡记录
        if (!history.isValid() || TextUtils.isEmpty(history.getDescription())) {
            holder.tvDescription.setText("无有效打卡记录");
        } else {
            holder.tvDescription.setText(history.getDescription());
        }

        return convertView;
    }

    private static class ViewHolder extends BaseViewHolder {

        TextView tvDate;
        TextView tvDayOfWeek;
        TextView tvDescription;

        public ViewHolder(View baseView) {
            super(baseView);
        }
    }
}
