/*
 * Shows one row per tooth group: the group name plus a nested FillListView of its solutions,
 * handled by CB14_SolutionsAdapter. The row list, context and inflate helper come from
 * BaseListAdapter. The listener given to the constructor is passed on to every nested adapter this
 * class creates, so a +1 or -1 press in any group reaches the same callback.
 */
package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.Solution;
import com.jalraria.doctor.app.bean.Tooth;
import com.jalraria.doctor.app.view.FillListView;

import java.util.ArrayList;
import java.util.List;

public class CB14_SolutionGroupsAdapter
        extends BaseListAdapter<Tooth> {

    /**
     * Only handed to nested adapters when they are created; this class never calls it.
     */
    private CB14_SolutionsAdapter.OnSolutionListener mSolutionListener;

    public CB14_SolutionGroupsAdapter(Context context, List<Tooth> datas
            , CB14_SolutionsAdapter.OnSolutionListener listener) {
        super(context, datas);
        this.mSolutionListener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflate(R.layout.activity_cb0_disposes_solgroup_item, parent, false);
            holder = new ViewHolder(convertView);
            holder.tv_tooth_list = (TextView) holder.init(R.id.tv_activity_cb0_dispose_solgroup_itemlist);
            holder.lvSolutions = (FillListView) holder.init(R.id.lv_activity_cb0_dispose_solgroup_list);
            holder.vDivider = holder.init(R.id.view_activity_cb0_dispose_solgroup_bg);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Visibility changes only when needed: the first row hides the divider above it, and all
        // others show it.
        if (position == 0 && holder.vDivider.getVisibility() == View.VISIBLE) {
            holder.vDivider.setVisibility(View.GONE);
        } else if (position != 0 && holder.vDivider.getVisibility() != View.VISIBLE) {
            holder.vDivider.setVisibility(View.VISIBLE);
        }

        Tooth tooth = listDatas.get(position);
        holder.tv_tooth_list.setText(tooth.getName());
        ArrayList<Solution> solutions = tooth.getSolutions();
        // A recycled row reuses its nested adapter and gives it only the new solutions; that
        // adapter keeps the listener it was created with, which is always mListener.
        CB14_SolutionsAdapter solgroupAdapter = (CB14_SolutionsAdapter) holder.lvSolutions.getAdapter();
        if (solgroupAdapter != null) {
            solgroupAdapter.updateDatas(solutions);
        } else {
            CB14_SolutionsAdapter nowSolgroupAdapter = new CB14_SolutionsAdapter(context, solutions
                    , mSolutionListener);
            holder.lvSolutions.setAdapter(nowSolgroupAdapter);
        }
        return convertView;
    }

    private static class ViewHolder
            extends BaseViewHolder {
        FillListView lvSolutions;
        TextView tv_tooth_list;
        View vDivider;

        public ViewHolder(View parentView) {
            super(parentView);
        }
    }
}
