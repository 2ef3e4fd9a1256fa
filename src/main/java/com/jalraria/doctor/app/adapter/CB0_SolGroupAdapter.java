/*
 * Shows one row per tooth group: the group name above a nested FillListView that lists that
 * group's solutions through a CB0_SolutionsAdapter. When a row is bound, the nested adapter
 * already attached to that row's view is reused and fed the new solutions, or a new one is created
 * the first time. Each call also passes the nested adapter a flag for whether this is the last
 * group, which it uses to hide the bottom spacer of its final item.
 */
package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.Solution;
import com.jalraria.doctor.app.bean.Tooth;
import com.jalraria.doctor.app.view.FillListView;

import java.util.ArrayList;

public class CB0_SolGroupAdapter extends BaseAdapter {
    /**
     * Kept so that getView can build nested CB0_SolutionsAdapter instances.
     */
    private Context context;
    private ArrayList<Tooth> listData;
    private LayoutInflater mInflater;

    /**
     * Copies non-empty input into a list sized to fit; null or empty input starts with an empty
     * list of capacity 10.
     */
    public CB0_SolGroupAdapter(Context context, ArrayList<Tooth> datas) {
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
            convertView = this.mInflater.inflate(R.layout.activity_cb0_disposes_solgroup_item, parent, false);
            holder = new ViewHolder();
            holder.tv_tooth_list = (TextView) convertView.findViewById(R.id.tv_activity_cb0_dispose_solgroup_itemlist);
            holder.lvSolutions = (FillListView) convertView.findViewById(R.id.lv_activity_cb0_dispose_solgroup_list);
            holder.vDivider = convertView.findViewById(R.id.view_activity_cb0_dispose_solgroup_bg);
            holder.llToothContainer = (LinearLayout) convertView.findViewById(R.id.llToothContainer);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The divider above a group is hidden on the first row and shown on all others, and both
        // branches set it so that recycled views are correct.
        if (position == 0) {
            holder.vDivider.setVisibility(View.GONE);
        } else {
            holder.vDivider.setVisibility(View.VISIBLE);
        }
        Tooth tooth = this.listData.get(position);
        holder.tv_tooth_list.setText(tooth.getName());
        // True only for the final group; for example, with 3 groups only position 2 passes true to
        // the nested adapter.
        boolean is_last_position = false;
        if (position == getCount() - 1) {
            is_last_position = true;
        }
        ArrayList<Solution> solutions = tooth.getSolutions();
        // A recycled row view still holds the nested adapter from its earlier group, so
        // updateDatas swaps in this group's solutions and last-row flag instead of building a new
        // adapter on every bind.
        CB0_SolutionsAdapter solgroupAdapter = (CB0_SolutionsAdapter) holder.lvSolutions.getAdapter();
        if (solgroupAdapter != null) {
            solgroupAdapter.updateDatas(solutions, is_last_position);
        } else {
            CB0_SolutionsAdapter nowSolgroupAdapter = new CB0_SolutionsAdapter(this.context, solutions, is_last_position);
            holder.lvSolutions.setAdapter(nowSolgroupAdapter);
        }
        return convertView;
    }

    /**
     * Replaces all groups and refreshes; null or empty input leaves no rows.
     */
    public void updateDatas(ArrayList<Tooth> listDate) {
        this.listData.clear();
        if (listDate != null && !listDate.isEmpty()) {
            this.listData.addAll(listDate);
        }
        notifyDataSetChanged();
    }

    private static class ViewHolder {
        LinearLayout llToothContainer;
        FillListView lvSolutions;
        TextView tv_tooth_list;
        View vDivider;

        private ViewHolder() {
        }
    }
}
