/*
 * Shows clinic items as a checklist. Each row shows an item name, and its check box is ticked when
 * the shared selection map holds an entry under that item's scheduleitemidentity. The adapter only
 * reads the map, so whoever changes the selection must refresh the list for the boxes to update.
 */
package com.jalraria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.protocol.E1_CLINICITEM;

import java.util.ArrayList;
import java.util.HashMap;

public class E1_ItemAdapter extends BaseAdapter {
	private ArrayList<E1_CLINICITEM> data;
	
	/**
	 * The same map object the caller passed in, holding the selected items keyed by
	 * scheduleitemidentity.
	 */
	private HashMap<String, E1_CLINICITEM> mapSelectItem;
	
	private LayoutInflater mInflater;
	private ViewHolder mHolder;
	
	class ViewHolder {
		TextView tvName;
		CheckBox cbCheck;
	}
	
	public E1_ItemAdapter(ArrayList<E1_CLINICITEM> data, HashMap<String, E1_CLINICITEM> mapSelectItem, Context context) {
		this.data = data;
		this.mapSelectItem = mapSelectItem;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return data != null ? data.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return data != null ? data.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if(view == null) {
			view = mInflater.inflate(R.layout.e1_item_items, null);
			mHolder = new ViewHolder();
			mHolder.tvName = (TextView) view.findViewById(R.id.tv_name);
			mHolder.cbCheck = (CheckBox) view.findViewById(R.id.cb_check);
			view.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) view.getTag();
		}
		
		if(data != null) {
			E1_CLINICITEM item = data.get(position);
			if(item.scheduleitem != null) {
				mHolder.tvName.setText(item.scheduleitem);
			} else {
				mHolder.tvName.setText("");
			}
			
			String strScheduleitemidentity = item.scheduleitemidentity;
			// The box is set on every path, checked or not, because a recycled row keeps the
			// previous row's state; items without an identity never show as selected.
			if(strScheduleitemidentity != null) {
				
				E1_CLINICITEM selectedItem = mapSelectItem.get(item.scheduleitemidentity);
				
				if(selectedItem != null) {
					mHolder.cbCheck.setChecked(true);
				} else {
					mHolder.cbCheck.setChecked(false);
				}
			} else {
				mHolder.cbCheck.setChecked(false);
			}
		}
		return view;
	}

}
