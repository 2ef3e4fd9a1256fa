/*
 * Feeds a two-level expandable list of video groups and their children, where each group row shows
 * a name and an arrow whose image level follows the expanded state. The adapter keeps its own
 * ArrayList of groups, filled from the constructor argument and replaced by updateDatas, while
 * each group's children are read straight from the group. One child can be marked through
 * setSelectedChild. Child rows compare identities against it, painting the match white and every
 * other child with the color_e2e2e2 resource.
 */
package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.ChatVideoChild;
import com.jalraria.doctor.app.bean.ChatVideoGroup;

import java.util.ArrayList;
import java.util.List;

public class D12_GroupNamesAdapter extends BaseExpandableListAdapter {
	private List<ChatVideoGroup> listDatas;
	private LayoutInflater mInflater;
	private ChatVideoChild childSelected;
	/**
	 * Resolved once in the constructor so getChildView does not look up the resource on each row.
	 */
	private int color_e2e2e2;

	public D12_GroupNamesAdapter(Context context, List<ChatVideoGroup> listDatas) {
		// The groups are copied into a new list, so later changes to the caller's list are not
		// seen; null or empty input gives an empty list and getGroupCount returns 0.
		if (listDatas == null || listDatas.isEmpty()) {
			this.listDatas = new ArrayList<ChatVideoGroup>();
		} else {
			this.listDatas = new ArrayList<ChatVideoGroup>(listDatas.size());
			this.listDatas.addAll(listDatas);
		}
		mInflater = LayoutInflater.from(context);
		color_e2e2e2 = ContextCompat.getColor(context, R.color.color_e2e2e2);
	}

	/**
	 * Returns the internal list itself, so changes made through it show only after
	 * notifyDataSetChanged is called.
	 */
	public List<ChatVideoGroup> getDatas() {
		return listDatas;
	}

	public void updateDatas(List<ChatVideoGroup> infos) {
		// Cleared first, so passing null or an empty list leaves the adapter empty.
		listDatas.clear();
		if (infos != null && !infos.isEmpty()) {
			listDatas.addAll(infos);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return listDatas.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// getChildren() must return a non-null list for every group, or this and getChildView
		// fail.
		return listDatas.get(groupPosition).getChildren().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return listDatas.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return listDatas.get(groupPosition).getChildren().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids repeat across groups, e.g. the first child of every group gets id 0;
		// hasStableIds returns false.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.lv_item_group_caneclick, parent, false);
			holder = new GroupHolder();
			holder.ivArrow = (ImageView) convertView.findViewById(R.id.iv_arrow);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_keyword);
			convertView.setTag(holder);
		} else {
			holder = (GroupHolder) convertView.getTag();
		}
		// Level 1 when expanded, 0 when collapsed, set in both cases because group rows are
		// recycled.
		if (isExpanded) {
			holder.ivArrow.setImageLevel(1);
		} else {
			holder.ivArrow.setImageLevel(0);
		}
		ChatVideoGroup group = listDatas.get(groupPosition);
		holder.tvName.setText(group.getName());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ChildHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.lv_item_group_chidren, parent, false);
			holder = new ChildHolder();
			holder.tvName = (TextView) convertView.findViewById(R.id.d12_tv_name);
			holder.vContainer = convertView.findViewById(R.id.v_root_container);
			convertView.setTag(holder);
		} else {
			holder = (ChildHolder) convertView.getTag();
		}
		ChatVideoChild child = listDatas.get(groupPosition).getChildren().get(childPosition);
		holder.tvName.setText(child.getName());
		// Matched by identity value, not by reference, so a child object from refreshed data still
		// shows as selected.
		if (childSelected != null && childSelected.getIdentity().equals(child.getIdentity())) {
			holder.vContainer.setBackgroundColor(0xFFFFFFFF);
		} else {
			holder.vContainer.setBackgroundColor(color_e2e2e2);
		}

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {

		// Every child is selectable, so child clicks are delivered for every row.
		return true;
	}

	private static class GroupHolder {
		ImageView ivArrow;
		TextView tvName;
	}

	private static class ChildHolder {
		TextView tvName;
		View vContainer;
	}

	/**
	 * Passing null clears the mark; the redraw repaints the previously marked row with the default
	 * color.
	 */
	public void setSelectedChild(ChatVideoChild child) {
		childSelected = child;
		notifyDataSetChanged();
	}
}
