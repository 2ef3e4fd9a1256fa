/*
 * Lists items as name rows with checkboxes and ticks a row when the caller's selection holds an
 * item with the same name.
 */
package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.ItemsBean;

import java.util.ArrayList;

public class H2_ItemListAdapter extends BaseAdapter {
	private ArrayList<ItemsBean> mDataSet;
	private LayoutInflater mInflater;
	/**
	 * Refers only to the holder of the row bound last; every getView call reassigns it.
	 */
	private ViewHolder mHolder;
	private ArrayList<ItemsBean> mSelectedItems;
	
	public H2_ItemListAdapter(Context context, ArrayList<ItemsBean> dataSet, ArrayList<ItemsBean> listSelectedItems) {
		mDataSet = dataSet;
		// Keeps the caller's list itself, so later additions or removals by the caller change
		// which rows appear ticked after the next refresh.
		mSelectedItems = listSelectedItems;
		mInflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		if (mDataSet != null) {
			return mDataSet.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if (mDataSet != null) {
			return mDataSet.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they shift if the data set's order changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.a_h2_item_l2_item, parent, false);
			mHolder = new ViewHolder();
			mHolder.tvName = (TextView)convertView.findViewById(R.id.tv_a_h2_item_l2_item_name);
			mHolder.cbCheck = (CheckBox)convertView.findViewById(R.id.cb_a_h2_item_l3_item);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder)convertView.getTag();
		}
		if (mDataSet != null) {
			ItemsBean item = mDataSet.get(position);
			String name = item.getScheduleitem();
			if (!TextUtils.isEmpty(name)) {
				mHolder.tvName.setText(item.getScheduleitem());
			} else {
				mHolder.tvName.setText("");
			}
			// Cleared first because a recycled row would otherwise keep the checked state of the
			// item it showed before; the loop then ticks it on the first name match.
			mHolder.cbCheck.setChecked(false);
			for (ItemsBean mSelectedItem : mSelectedItems) {
				if (mSelectedItem.getScheduleitem().equals(item.getScheduleitem())) {
					mHolder.cbCheck.setChecked(true);
					break;
				}
			}
		}
		return convertView;
	}
	
	class ViewHolder {
		TextView tvName;
		CheckBox cbCheck;
	}
}
