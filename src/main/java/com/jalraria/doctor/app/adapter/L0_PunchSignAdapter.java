/*
 * Renders each punch record as one row of a vertical timeline in a ListView, with the clock time,
 * a valid or invalid label and the address. getView reuses rows through a ViewHolder kept in the
 * row's tag. Every field is rebound on each call, so a recycled row never shows the previous
 * record's values.
 */
package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.PunchSign;
import com.jalraria.doctor.app.utils.AppConstants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 打卡上班 打卡下班 适配器
 */

public class L0_PunchSignAdapter extends BaseListAdapter<PunchSign> {

    /**
     * Turns the full date-time parsed from each record into an hour:minute label; one instance is
     * shared by every row.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

    public L0_PunchSignAdapter(Context context, List<PunchSign> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = inflate(R.layout.a0_punch_sign_item, parent, false);
            holder = new ViewHolder(convertView);
            holder.vTopLine = holder.init(R.id.v_top_line);
            holder.tvTime = (TextView) holder.init(R.id.tv_time);
            holder.tvValidity = (TextView) holder.init(R.id.tv_validity);
            holder.tvAddress = (TextView) holder.init(R.id.tv_address);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The connector line above the first row is hidden so the timeline starts at the first
        // entry; every later row shows it. Both branches are needed because a recycled row may
        // come from either case.
        if (position == 0) {
            if (holder.vTopLine.getVisibility() == View.VISIBLE) {
                holder.vTopLine.setVisibility(View.INVISIBLE);
            }
        } else {
            if (holder.vTopLine.getVisibility() != View.VISIBLE) {
                holder.vTopLine.setVisibility(View.VISIBLE);
            }
        }

        PunchSign punchSign = listDatas.get(position);

        String time = punchSign.getDate();
        if (!TextUtils.isEmpty(time)) {
            try {
                // The stored string is parsed with the shared app-wide date-time pattern and then
                // re-formatted. If parsing fails, the raw string is shown unchanged; an empty or
                // null date shows as blank.
                Date date = AppConstants.dateTimeFormat.parse(time);
                time = simpleDateFormat.format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            time = "";
        }
        holder.tvTime.setText(time);

        if (punchSign.isValidity()) {
            holder.tvValidity.setText("有效");
            // The enabled flag is changed together with the label, so a reused row never keeps the
            // previous record's state.
            holder.tvValidity.setEnabled(true);
        } else {
            holder.tvValidity.setText("无效");
            holder.tvValidity.setEnabled(false);
        }

        String address = punchSign.getAddress();
        address = !TextUtils.isEmpty(address) ? address : "";
        holder.tvAddress.setText(address);


        return convertView;
    }

    private static class ViewHolder extends BaseViewHolder {

        View vTopLine;

        TextView tvTime;
        TextView tvValidity;
        TextView tvAddress;

        public ViewHolder(View baseView) {
            super(baseView);
        }
    }


}
