/*
 * Feeds a grid of detail buttons: updateUI replaces the adapter's own list with a copy of the
 * given items and redraws, and getView binds each cell's icon and label from the item's drawable
 * and string resource ids, reusing cells through a ViewHolder kept in the view tag.
 */
package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.C1_CustomerDetailItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 病人详情功能按钮格子Adapter：每格一个图标和名称
 */
public class C1_CustomerDetailGridAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * Owned by the adapter; callers change its contents only through updateUI.
	 */
	private List<C1_CustomerDetailItem> m_data = new ArrayList<C1_CustomerDetailItem>();

	public C1_CustomerDetailGridAdapter(Context context) {
		this.mInflater = LayoutInflater.from(context);
	}

	public void updateUI(List<C1_CustomerDetailItem> items) {
		m_data.clear();
		// A null list leaves the grid empty instead of failing.
		if (items != null)
			m_data.addAll(items);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return m_data.size();
	}

	@Override
	public Object getItem(int position) {
		return m_data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.c1_customer_detail_grid_item, parent, false);
			holder = new ViewHolder();
			holder.img_icon = (ImageView) convertView.findViewById(R.id.grid_item_img);
			holder.text_name = (TextView) convertView.findViewById(R.id.grid_item_text);
			// The holder is stored once per inflated cell, so later binds skip findViewById.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		C1_CustomerDetailItem item = m_data.get(position);
		holder.img_icon.setImageResource(item.img_drawable_id);
		// name_string_id is passed as a resource id, so setText looks up the string instead of
		// showing a number.
		holder.text_name.setText(item.name_string_id);
		return convertView;
	}

	class ViewHolder {
		ImageView img_icon;
		TextView text_name;
	}
}
