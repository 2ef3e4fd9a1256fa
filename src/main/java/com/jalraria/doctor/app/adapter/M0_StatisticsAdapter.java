/*
 * Lists installment statistics, one row per InstallmentStatistics. Each row shows the product
 * name, the total count, the formatted amount and a product icon. Rows are recycled through a
 * ViewHolder stored as the view's tag, and every field is rebound on each call.
 */
package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.jfx.InstallmentStatistics;
import com.jalraria.doctor.app.utils.CommonUtils;

import java.util.List;

/**
 * 分期统计项目Adapter
 *
 */
public class M0_StatisticsAdapter extends BaseListAdapter<InstallmentStatistics> {

    public M0_StatisticsAdapter(Context context, List<InstallmentStatistics> listDatas) {
        super(context, listDatas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = inflate(R.layout.item_list_m0_statistics, parent, false);
            viewHolder = new ViewHolder(convertView);
            viewHolder.tvName = (TextView) viewHolder.init(R.id.tv_name);
            viewHolder.tvCounts = (TextView) viewHolder.init(R.id.tv_counts);
            viewHolder.tvMoney = (TextView) viewHolder.init(R.id.tv_money);
            viewHolder.ivIcon = (ImageView) viewHolder.init(R.id.iv_icon);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // getProduct() is dereferenced without a null check, so every item must carry a product.
        InstallmentStatistics statistics = listDatas.get(position);
        viewHolder.tvName.setText(statistics.getProduct().getName());
        // Wraps the count in fixed text, for example a count of 12 becomes "累计12笔".
        String counts = "累计" + statistics.getCounts() + "笔";
        viewHolder.tvCounts.setText(counts);
        // The amount goes through CommonUtils.formatMoney and is prefixed with "¥ ", so 1500.0 is
        // shown as "¥ " followed by the formatted value.
        String money = "¥ " + CommonUtils.formatMoney(statistics.getMoney());
        viewHolder.tvMoney.setText(money);
        // Same keyword order as the product list: the first matching keyword picks the icon, and
        // an unmatched name gets icon_product_clean.
        String title = statistics.getProduct().getName();
        if (title.contains("修复")) {
            viewHolder.ivIcon.setImageResource(R.mipmap.icon_product_repair);
        } else if (title.contains("种植")) {
            viewHolder.ivIcon.setImageResource(R.mipmap.icon_product_plant);
        } else if (title.contains("正畸")) {
            viewHolder.ivIcon.setImageResource(R.mipmap.icon_product_correct);
        } else if (title.contains("贴面")) {
            viewHolder.ivIcon.setImageResource(R.mipmap.icon_product_patch);
        } else {
            viewHolder.ivIcon.setImageResource(R.mipmap.icon_product_clean);
        }
        return convertView;
    }

    private static class ViewHolder extends BaseViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        private ImageView ivIcon;
        private TextView tvName, tvCounts, tvMoney;
    }
}
