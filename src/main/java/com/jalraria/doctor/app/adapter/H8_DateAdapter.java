/*
 * Lists months, each row showing a month title above a nested grid of that month's days backed by
 * H81_CalDateAdapter. A fresh row gets a new day adapter. A recycled row keeps its grid's adapter
 * and receives the new month's days through updateDatas, posted to run later on the grid's message
 * queue. The item click listener from the constructor is set on every nested grid, so one listener
 * serves all months, and the setShowSameText flag is passed down to each day adapter.
 */
package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.AppointmentDate;
import com.jalraria.doctor.app.bean.CalDate;
import com.jalraria.doctor.app.view.FillGridView;

import java.util.ArrayList;
import java.util.Vector;

/**
 * 预约日期
 */
public class H8_DateAdapter extends BaseListAdapter<AppointmentDate> {

    /**日期监听*/
    private AdapterView.OnItemClickListener listener;
    private boolean showSameText;

    public H8_DateAdapter(Context context, ArrayList<AppointmentDate> data, AdapterView.OnItemClickListener listener) {
        super(context, data);
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = inflate(R.layout.h8_item_appointment_caldates, parent, false);
            holder = new ViewHolder(convertView);
            holder.tvMonth = (TextView) holder.init(R.id.tvMonth);
            holder.gvDates = (FillGridView) holder.init(R.id.gvDates);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The callback's parent argument is the nested grid that was clicked, which is how one
        // shared listener tells months apart.
        holder.gvDates.setOnItemClickListener(listener);

        AppointmentDate bean = listDatas.get(position);
        String strText = bean.getText();
        holder.tvMonth.setText(strText);
        //日期资源
        final Vector<CalDate> dates = bean.getDays();

        H81_CalDateAdapter adapter = (H81_CalDateAdapter) holder.gvDates.getAdapter();
        if (adapter != null) {
            // The runnable reads the grid's adapter again when it runs instead of reusing the one
            // found here, and does nothing if the grid has none by then.
            final ViewHolder postHolder = holder;
            //延迟添加日期数据至面板
            holder.gvDates.post(() -> {
                H81_CalDateAdapter datesAdapter = (H81_CalDateAdapter) postHolder.gvDates.getAdapter();
                if (null != datesAdapter) {
                    datesAdapter.setShowSameText(showSameText);
                    datesAdapter.updateDatas(dates);
                }
            });
        } else {
            // The flag is set before the adapter is attached so the first bind of the day cells
            // already uses it.
            adapter = new H81_CalDateAdapter(context, dates);
            adapter.setShowSameText(showSameText);
            holder.gvDates.setAdapter(adapter);
        }
        return convertView;
    }

    private class ViewHolder extends BaseViewHolder {
        TextView tvMonth;
        FillGridView gvDates;

        public ViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Like the day adapter's setter, this does not repaint; it reaches only rows bound afterwards.
     */
    public void setShowSameText(boolean showSameText) {
        this.showSameText = showSameText;
    }
}
