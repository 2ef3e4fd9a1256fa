/*
 * Shows a prescription list in which each row gives the drug name, a price in yuan, a count and
 * the remarks. The adapter keeps its own copy of the prescriptions, set by the constructor and
 * replaced by updateDatas, and getView binds each row through a cached ViewHolder.
 */
package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.Prescription;
import com.jalraria.doctor.app.utils.CommonUtils;

import java.util.ArrayList;

public class CB0_DisposePrescriptionAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<Prescription> listData;
    private LayoutInflater mInflater;

    /**
     * Empty or null input starts with an empty list of capacity 10. Otherwise the items are
     * copied, so the caller's list can change without affecting the rows.
     */
    public CB0_DisposePrescriptionAdapter(Context context, ArrayList<Prescription> datas) {
        this.context = context;
        if (datas == null || datas.isEmpty()) {
            this.listData = new ArrayList<>(10);
        } else {
            this.listData = new ArrayList<>(datas.size());
            this.listData.addAll(datas);
        }
        this.mInflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return this.listData.size();
    }

    public Object getItem(int position) {
        return this.listData.get(position);
    }

    public long getItemId(int position) {
        return (long) position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = this.mInflater.inflate(R.layout.activity_cb0_disposes_prescription_item, parent, false);
            holder = new ViewHolder();
            holder.tvDrug = (TextView) convertView.findViewById(R.id.tv_activity_cb0_dispose_prescription_drug);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_activity_cb0_dispose_prescription_price);
            holder.tvCounts = (TextView) convertView.findViewById(R.id.tv_activity_cb0_dispose_prescription_counts);
            holder.tvinstruction = (TextView) convertView.findViewById(R.id.tv_activity_cb0_dispose_prescription_instruction);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Prescription prescription = this.listData.get(position);
        String drug = prescription.getName();
        // An empty or null name is written as "" rather than skipped, because a recycled view
        // would otherwise keep the previous row's drug name.
        if (TextUtils.isEmpty(drug)) {
            holder.tvDrug.setText("");
        } else {
            holder.tvDrug.setText(drug);
        }
        // The price is prefixed with a yuan sign, and the number is formatted by
        // CommonUtils.formatMoney.
        holder.tvPrice.setText("¥" + CommonUtils.formatMoney(prescription.getPrice()));
        // The count is turned into text with String.valueOf; setText with a bare int would be read
        // as a resource id.
        holder.tvCounts.setText(String.valueOf(prescription.getCounts()));
        String instruction = prescription.getRemarks();
        // Empty remarks are cleared in the same way as the name, so a recycled row does not keep
        // old remarks.
        if (TextUtils.isEmpty(instruction)) {
            holder.tvinstruction.setText("");
        } else {
            holder.tvinstruction.setText(instruction);
        }
        return convertView;
    }

    /**
     * Clears the list, copies the new items if there are any, and always refreshes, so null or
     * empty input leaves an empty list on screen.
     */
    public void updateDatas(ArrayList<Prescription> listDate) {
        this.listData.clear();
        if (listDate != null && !listDate.isEmpty()) {
            this.listData.addAll(listDate);
        }
        notifyDataSetChanged();
    }

    private static class ViewHolder {
        TextView tvCounts;
        TextView tvDrug;
        TextView tvPrice;
        TextView tvinstruction;

        private ViewHolder() {
        }
    }
}
