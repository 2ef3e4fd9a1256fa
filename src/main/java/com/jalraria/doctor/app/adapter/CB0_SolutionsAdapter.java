/*
 * Lists the solutions of one tooth group. Each row shows the name, optional remarks, the price, a
 * count and, when the clinic flag read at construction equals 1, a line naming the doctor,
 * assistant and nurse. The spacer and divider views are shown or hidden depending on whether the
 * row is last, whether the row has remarks or a staff line, and the is_need_hide_bottom flag set
 * by the parent adapter through the constructor, setIsNeedHideBottom or updateDatas.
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
import com.jalraria.doctor.app.bean.Solution;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.CommonUtils;

import java.util.ArrayList;

public class CB0_SolutionsAdapter extends BaseAdapter {
    private ArrayList<Solution> listData;
    private LayoutInflater mInflater;
    /**
     * Read once from the current clinic when the adapter is built; a later change of clinic does
     * not reach an adapter that already exists.
     */
    private int versionType;
    /**
     * When true, the last row hides its bottom spacer; rows other than the last are not affected.
     */
    private boolean is_need_hide_bottom = false;

    public CB0_SolutionsAdapter(Context context, ArrayList<Solution> datas, boolean param) {
        if (datas == null || datas.isEmpty()) {
            this.listData = new ArrayList<>(10);
        } else {
            this.listData = new ArrayList<>(datas.size());
            this.listData.addAll(datas);
        }
        this.mInflater = LayoutInflater.from(context);
        this.is_need_hide_bottom = param;
        this.versionType = UserSession.getCurrentClinic().getIsprofessional();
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
            convertView = this.mInflater.inflate(R.layout.activity_cb0_disposes_solutions_item, parent, false);
            holder = new ViewHolder();
            holder.tvDisposeName = (TextView) convertView.findViewById(R.id.tv_activity_cb0_dispose_solutions_disposename);
            holder.tvRemarkers = (TextView) convertView.findViewById(R.id.tv_activity_cb0_dispose_solutions_remarks);
            holder.tvDisposePrice = (TextView) convertView.findViewById(R.id.tv_activity_cb0_dispose_solutions_price);
            holder.tvCounts = (TextView) convertView.findViewById(R.id.tv_activity_cb0_dispose_solutions_count);
            holder.tvNurse = (TextView) convertView.findViewById(R.id.tv_activity_cb0_dispose_solutions_nurse);
            holder.view_bottom = convertView.findViewById(R.id.view_activity_cb0_dispose_solutions_item_bottom);
            holder.view_mid = convertView.findViewById(R.id.view_activity_cb0_dispose_solutions_item_mid);
            holder.view_bottom_line = convertView.findViewById(R.id.view_activity_cb0_dispose_list_bottom_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Solution solution = this.listData.get(position);
        holder.tvDisposeName.setText(solution.getName());
        String remarks = solution.getRemarks();
        // Empty remarks blank the text and collapse the view, and non-empty remarks are shown
        // behind a "Remarks:" label. Visibility changes only when it differs from the current
        // state.
        if (TextUtils.isEmpty(remarks)) {
            holder.tvRemarkers.setText("");
            if (holder.tvRemarkers.getVisibility() == View.VISIBLE) {
                holder.tvRemarkers.setVisibility(View.GONE);
            }
        } else {
            if (holder.tvRemarkers.getVisibility() != View.VISIBLE) {
                holder.tvRemarkers.setVisibility(View.VISIBLE);
            }
            holder.tvRemarkers.setText("备注:" + remarks);
        }
        holder.tvDisposePrice.setText("¥" + CommonUtils.formatMoney(solution.getPrice()));
        holder.tvCounts.setText(String.valueOf(solution.getCounts()));
        // Stays empty unless versionType is 1; the check below that sets param reads it in both
        // branches.
        StringBuffer assistantNurseBuilder = new StringBuffer();
        // Each label is added only when that person's name is non-empty; the assistant and nurse
        // labels begin with four spaces to separate them from the previous entry.
        if (this.versionType == 1) {
            if (!TextUtils.isEmpty(solution.getDoctor().getDoctorname())) {
                assistantNurseBuilder.append("医生：").append(solution.getDoctor().getDoctorname());
            }
            if (!TextUtils.isEmpty(solution.getAssitant().getDoctorname())) {
                assistantNurseBuilder.append("    助理：").append(solution.getAssitant().getDoctorname());
            }
            if (!TextUtils.isEmpty(solution.getNurse().getDoctorname())) {
                assistantNurseBuilder.append("    护士：").append(solution.getNurse().getDoctorname());
            }
            // When no staff names were added, both the staff line and the middle separator are
            // hidden.
            if (TextUtils.isEmpty(assistantNurseBuilder.toString())) {
                holder.tvNurse.setVisibility(View.GONE);
                holder.tvNurse.setText("");
                holder.view_mid.setVisibility(View.GONE);
            } else {
                holder.tvNurse.setVisibility(View.VISIBLE);
                holder.tvNurse.setText(assistantNurseBuilder.toString());
                // The middle separator appears only when both the remarks and the staff line are
                // shown, because it sits between them.
                if (TextUtils.isEmpty(remarks)) {
                    holder.view_mid.setVisibility(View.GONE);
                } else {
                    holder.view_mid.setVisibility(View.VISIBLE);
                }
            }
        } else {
            holder.view_mid.setVisibility(View.GONE);
            holder.tvNurse.setVisibility(View.GONE);
        }
        // True when the row has neither remarks nor a staff line. For example, with remarks "x"
        // and versionType 0, the builder stays empty but the remarks are not, so param is false.
        boolean param = false;
        if (TextUtils.isEmpty(remarks) && TextUtils.isEmpty(assistantNurseBuilder)) {
            param = true;
        }
        // On the last row the bottom line is always hidden, and the spacer is hidden when the
        // parent asked for it or when there are no extras. On other rows the line is always shown
        // and the spacer follows param alone.
        if (position == getCount() - 1) {
            if (this.is_need_hide_bottom || param) {
                holder.view_bottom.setVisibility(View.GONE);
            } else {
                holder.view_bottom.setVisibility(View.VISIBLE);
            }
            holder.view_bottom_line.setVisibility(View.GONE);
        } else {
            holder.view_bottom_line.setVisibility(View.VISIBLE);
            if (param) {
                holder.view_bottom.setVisibility(View.GONE);
            } else {
                holder.view_bottom.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    /**
     * Changes the flag without refreshing, so it takes effect only the next time rows are bound.
     */
    public void setIsNeedHideBottom(boolean is_need_hide_bottom) {
        this.is_need_hide_bottom = is_need_hide_bottom;
    }

    /**
     * Sets the flag before the data is replaced so that the refresh triggered at the end binds
     * with the new value; null or empty input leaves no rows.
     */
    public void updateDatas(ArrayList<Solution> listDate, boolean param) {
        this.listData.clear();
        this.is_need_hide_bottom = param;
        if (listDate != null && !listDate.isEmpty()) {
            this.listData.addAll(listDate);
        }
        notifyDataSetChanged();
    }

    private static class ViewHolder {
        TextView tvCounts;
        TextView tvDisposeName;
        TextView tvDisposePrice;
        TextView tvNurse;
        TextView tvRemarkers;
        View view_bottom;
        View view_bottom_line;
        View view_mid;

        private ViewHolder() {
        }
    }
}
