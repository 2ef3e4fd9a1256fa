/*
 * Backs a ListView with a list of CLINIC records, one single-line platform row per clinic showing
 * its name. updateList swaps in a new list and redraws.
 */
package com.jalraria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalraria.protocol.CLINIC;

import java.util.ArrayList;

/**
 * Lists the doctor's clinics by name.
 */
public class F7_ClinicListAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<CLINIC> clinicList;

	public F7_ClinicListAdapter(ArrayList<CLINIC> mlist, Context context) {
		clinicList = mlist;
		mContext = context;
	}

	/**
	 * Keeps the list passed in, so later changes to it show only after notifyDataSetChanged.
	 */
	public void updateList(ArrayList<CLINIC> mlist) {
		clinicList = mlist;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return clinicList.size();
	}

	@Override
	public Object getItem(int position) {
		return clinicList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Only a missing row is inflated; a recycled row just gets the new name.
			convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(clinicList.get(position).name);
		return convertView;
	}
}
