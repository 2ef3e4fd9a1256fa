/*
 * Backs a ListView with the given DoctorListitem list. Each doctor is drawn in the platform's
 * two-line row, and a tap on the row starts F7_1_DoctorInfoAty with the doctor as JSON.
 */
package com.jalraria.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalraria.activity.F7_1_DoctorInfoAty;
import com.jalraria.protocol.MYCLINICINFO.DoctorListitem;

import org.json.JSONException;

import java.util.ArrayList;

/**
 * Lists a clinic's doctors by name and speciality; a tap opens the doctor's details.
 */
public class F7_0_ClinicInfoListAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<DoctorListitem> doctorList;

	public F7_0_ClinicInfoListAdapter(ArrayList<DoctorListitem> mlist, Context context) {
		doctorList = mlist;
		mContext = context;
	}

	/**
	 * Replaces the list reference rather than its contents, then redraws. The list must not be
	 * null, because getCount reads its size.
	 */
	public void updateList(ArrayList<DoctorListitem> mlist) {
		doctorList = mlist;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return doctorList.size();
	}

	@Override
	public Object getItem(int position) {
		return doctorList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A row is inflated only when there is no recycled view. A recycled row gets new texts
			// and a new click listener below.
			convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		final DoctorListitem doctor = doctorList.get(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(doctor.doctorname);
		((TextView) convertView.findViewById(android.R.id.text2)).setText(doctor.expert);
		// The listener captures this position's doctor, so a recycled row opens the doctor it now
		// shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, F7_1_DoctorInfoAty.class);
				try {
					intent.putExtra("doctorinfo", doctor.toJson().toString());
				} catch (JSONException e) {
					// On a JSON failure the trace is printed and the activity still starts,
					// without "doctorinfo".
					e.printStackTrace();
				}
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}
}
