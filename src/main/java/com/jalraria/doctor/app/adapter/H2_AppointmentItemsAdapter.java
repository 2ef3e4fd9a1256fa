/*
 * Drives a two-level expandable list of appointment item groups: group rows show a title, and
 * child rows show an item name with a checkbox. A child's box is ticked when any entry in
 * listSelectedItems has the same item name, so selection is matched by name, not by object.
 * Callers seed the selection with addSelectedItems and reach it through getSelectedItems, which
 * hands out the same list the views read. A null data set yields zero groups and no content.
 */
package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.AppointmentItemGroup;
import com.jalraria.doctor.app.bean.ItemsBean;

import java.util.ArrayList;
import java.util.List;

public class H2_AppointmentItemsAdapter extends BaseExpandableListAdapter {
	private List<AppointmentItemGroup> mDataSet;
	private LayoutInflater mInflater;
	/**
	 * These holders refer only to the row bound last; each getChildView or getGroupView call
	 * reassigns them.
	 */
	private ChildViewHolder mChildHolder;
	private GroupViewHolder mGroupHolder;
	private ArrayList<ItemsBean> listSelectedItems;
	
	public H2_AppointmentItemsAdapter(Context context, List<AppointmentItemGroup> dataSet) {
		this.mDataSet = dataSet;
		this.mInflater = LayoutInflater.from(context);
		// Capacity 3 is only a starting size; the list grows as items are added.
		listSelectedItems = new ArrayList<ItemsBean>(3);
	}
	
	/**
	 * 添加已经选中的项目项
	 */
	public void addSelectedItems(ArrayList<ItemsBean> items) {
		// Null or empty input is ignored; other items are appended without checking for
		// duplicates.
		if ((items == null) || (items.isEmpty())) {
			return;
		}
		this.listSelectedItems.addAll(items);
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		if (mDataSet != null) {
			return mDataSet.get(groupPosition).getChildren().get(childPosition);
		}
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are positions, which hasStableIds calls stable; this holds only while the order of
		// groups and children does not change.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,boolean isLastChild, View convertView,
			ViewGroup parent) {
		// A negative group position returns the given view unchanged, and that view may be null.
		if (groupPosition < 0) {
			return convertView;
		}
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.a_h2_item_l3_appointment_item, parent, false);
			mChildHolder = new ChildViewHolder();
			mChildHolder.tvItemName = (TextView)convertView.findViewById(R.id.tv_a_h2_item_l3_item_name);
			mChildHolder.cbCheck = (CheckBox)convertView.findViewById(R.id.cb_a_h2_item_l3_item);
			convertView.setTag(mChildHolder);
		} else {
			mChildHolder = (ChildViewHolder)convertView.getTag();
		}
		if (mDataSet != null) {
			ItemsBean item = mDataSet.get(groupPosition).getChildren().get(childPosition);
			if ((item == null)) {
				return convertView;
			}
			String itemName = item.getScheduleitem();
			if (!TextUtils.isEmpty(itemName)) {
				mChildHolder.tvItemName.setText(itemName);
			} else {
				mChildHolder.tvItemName.setText("");
			}
			
			// Computed on every bind and always written, so a recycled row never keeps the tick of
			// the item it showed before; the scan grows with the size of the selection.
			boolean binding = false;
			for (ItemsBean selected : listSelectedItems) {
				if (selected.getScheduleitem().equals(itemName)) {
					binding = true;
					break;
				}
			}
			mChildHolder.cbCheck.setChecked(binding);
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		if (mDataSet != null) {
			return mDataSet.get(groupPosition).getChildren().size();
		}
		return 0;
	}
	
	public List<AppointmentItemGroup> getDataSet() {
		return mDataSet;
	}

	@Override
	public Object getGroup(int groupPosition) {
		if (mDataSet != null) {
			return mDataSet.get(groupPosition);
		}
		return null;
	}

	@Override
	public int getGroupCount() {
		if (mDataSet != null) {
			return mDataSet.size();
		}
		return 0;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		if (groupPosition < 0) {
			return convertView;
		}
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.a_h2_item_l1_item_group_item, parent, false);
			mGroupHolder = new GroupViewHolder();
			mGroupHolder.tvTitle = (TextView)convertView.findViewById(R.id.tv_a_h2_item_l1_group_item_title);
			convertView.setTag(mGroupHolder);
		} else {
			mGroupHolder = (GroupViewHolder)convertView.getTag();
		}
		if (mDataSet != null) {
			AppointmentItemGroup group = mDataSet.get(groupPosition);
			String title = group.getTitle();
			if (!TextUtils.isEmpty(title)) {
				mGroupHolder.tvTitle.setText(title);
			} else {
				mGroupHolder.tvTitle.setText("");
			}
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	/**
	 * Returns the field itself, not a copy, so changes the caller makes show on the next bind.
	 */
	public ArrayList<ItemsBean> getSelectedItems() {
		return listSelectedItems;
	}

	static class GroupViewHolder {
		TextView tvTitle;
	}
	
	static class ChildViewHolder {
		TextView tvItemName;
		CheckBox cbCheck;
	}
}
