/*
 * Displays a read-only list of Prescription items, each row with name, remarks shown as usage
 * instructions, price and quantity. The adapter keeps its own list, filled by the constructor and
 * replaced wholesale by updateDatas. getDatas exposes that same list.
 */
package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.Prescription;
import com.jalraria.doctor.app.utils.RoundingUtils;

import java.util.ArrayList;

public class CB3_PrecriptionsAdapter extends BaseAdapter {
	
	private ArrayList<Prescription> listData;
	private LayoutInflater mInflater;
	
	/**
	 * Copies the given items into a new list, so later edits to the caller's list do not reach the
	 * adapter; a null or empty argument yields an empty adapter.
	 */
	public CB3_PrecriptionsAdapter(Context mContext, ArrayList<Prescription> selectedList) {
		if (selectedList == null || selectedList.isEmpty()) {
			listData = new ArrayList<Prescription>();
		} else {
			listData = new ArrayList<Prescription>(selectedList.size());
			listData.addAll(selectedList);
		}
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return listData.size();
	}
	
	public ArrayList<Prescription> getDatas() {
		// Returns the internal list itself, so a caller's edits change the adapter's data, though
		// they show only after notifyDataSetChanged.
		return listData;
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change whenever items are replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.lvitem_cb3_selected_prescription_left, parent, false);
			holder = new ViewHolder();
			
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.tvInstruction = (TextView) convertView.findViewById(R.id.tvInstruction);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
			holder.tvCounts = (TextView) convertView.findViewById(R.id.tvCounts);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Prescription presData = listData.get(position);
		
		// 1.名称
		holder.tvName.setText(presData.getName());
		
		// 2.用法
		holder.tvInstruction.setText(presData.getRemarks());
		
		// 3.价格
		double price = presData.getPrice();
		holder.tvPrice.setText("¥" + RoundingUtils.formatMoney(price));
		
		// 4.数量
		int counts = presData.getCounts();
		// A count of zero is shown as "0" here; no view is hidden.
		holder.tvCounts.setText(String.valueOf(counts));
		
		return convertView;
	}
	
	public void updateDatas(ArrayList<Prescription> tmppData) {
		// The list is cleared first, so null or empty input empties it rather than keeping the old
		// rows.
		listData.clear();
		if (tmppData == null || tmppData.isEmpty()) {
			// Do nothing
		} else {
			listData.addAll(tmppData);
		}
		notifyDataSetChanged();
	}
	
	private static class ViewHolder {
		
		TextView tvName;
		
		TextView tvInstruction;
		
		TextView tvPrice;
		
		TextView tvCounts;
	}

}
