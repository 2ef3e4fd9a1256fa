/*
 * Backs a two-level expandable list of bills. Each CollegeBillGroup is a group row with its name,
 * total and an expand indicator, and its getBills() entries are child rows with a name, an amount
 * and a date to the minute. The adapter keeps its own list: it is copied in the constructor and
 * refilled in place by updateList, so the reference returned by getDatas stays valid across
 * updates. Group and child views are recycled through the holder kept in their tag, and ids are
 * plain positions, which is why hasStableIds reports false.
 */
package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.CollegeBill;
import com.jalraria.doctor.app.bean.CollegeBillGroup;
import com.jalraria.doctor.app.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 账单适配器
 */

public class J12_CollegeBillAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<CollegeBillGroup> listDatas;

    /**
     * Copies the caller's list, so later changes to that list do not reach the adapter until
     * updateList is called. Null or empty input gives an empty list.
     */
    public J12_CollegeBillAdapter(Context context, List<CollegeBillGroup> datas) {
        this.context = context;
        if (datas == null || datas.size() == 0) {
            listDatas = new ArrayList<>();
        } else {
            listDatas = new ArrayList<>(datas.size());
            listDatas.addAll(datas);
        }
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return listDatas.get(groupPosition).getBills().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * A recycled convertView already carries its ChildHolder in its tag, so a view is inflated
     * only when there is none to reuse. The amount is formatted by formatMoney and prefixed with
     * ¥. The date string is parsed first and then formatted to the minute.
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder childHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.j12_college_bill_child, parent, false);
            childHolder = new ChildHolder(convertView);
            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildHolder) convertView.getTag();
        }

        CollegeBill collegeBill = listDatas.get(groupPosition).getBills().get(childPosition);
        childHolder.tv_name.setText(collegeBill.getName());
        childHolder.tv_money.setText("¥" + CommonUtils.formatMoney(collegeBill.getMoney()));
        childHolder.tv_date.setText(CommonUtils.formatDateMinute(CommonUtils.parseDateTime(collegeBill.getDate())));

        // The last child of a group hides its divider with INVISIBLE, which keeps the row height.
        // Every other child shows the divider. Both branches are needed because a recycled view
        // may come from either kind of position.
        if (isLastChild) {
            //最后一个item
            if (childHolder.v_divider.getVisibility() == View.VISIBLE) {
                childHolder.v_divider.setVisibility(View.INVISIBLE);
            }
        } else {
            //非最后一个item
            if (childHolder.v_divider.getVisibility() != View.VISIBLE) {
                childHolder.v_divider.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return listDatas.get(groupPosition).getBills().size();
    }

    public List<CollegeBillGroup> getDatas() {
        return listDatas;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return listDatas.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return listDatas.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder groupHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.j12_college_bill_group, parent, false);
            groupHolder = new GroupHolder(convertView);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) convertView.getTag();
        }

        // The checkbox mirrors the expanded state for display only. It is reset on every bind, so
        // a recycled group view never shows a stale state.
        groupHolder.cb_check_icon.setChecked(isExpanded);
        CollegeBillGroup collegeBillGroup = listDatas.get(groupPosition);
        groupHolder.tv_name.setText(collegeBillGroup.getName());
        groupHolder.tv_money.setText("¥" + CommonUtils.formatMoney(collegeBillGroup.getMoney()));

        // The group divider is shown only while the group is expanded. It is removed with GONE
        // when the group is collapsed, so it takes no space then.
        if (isExpanded) {
            if (groupHolder.v_divider.getVisibility() != View.VISIBLE) {
                groupHolder.v_divider.setVisibility(View.VISIBLE);
            }
        } else {
            if (groupHolder.v_divider.getVisibility() == View.VISIBLE) {
                groupHolder.v_divider.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Clears and refills the same list instance, then notifies the list. Null or empty input
     * leaves the list empty.
     */
    public void updateList(List<CollegeBillGroup> datas) {
        listDatas.clear();
        if (datas != null && datas.size() > 0) {
            listDatas.addAll(datas);
        }
        notifyDataSetChanged();
    }

    /**
     * 支出账单子Holder
     */
    public static class ChildHolder extends BaseListAdapter2.BaseViewHolder {
        public TextView tv_name;
        public TextView tv_money;
        public TextView tv_date;
        public View v_divider;

        public ChildHolder(View contentView) {
            super(contentView);
        }
    }

    /**
     * 月账单
     */
    public static class GroupHolder extends BaseListAdapter2.BaseViewHolder {
        public CheckBox cb_check_icon;
        public TextView tv_name;
        public TextView tv_money;
        public View v_divider;

        public GroupHolder(View contentView) {
            super(contentView);
        }
    }
}
