/*
 * Lists sort option labels and marks the selected row by showing its flag view. The selection
 * starts at row 0 and changes only through updateSelectedPosition, which redraws the list only
 * when the index actually changes.
 */
package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalraria.doctor.R;

import java.util.ArrayList;

public class H0_AppointmentSortAdapter extends BaseAdapter {

	/**
	 * Index of the marked row; it is not checked against the list size.
	 */
	private int mSelectedPosition = 0;
	private ViewHolder mHolder;
	
	/**
	 * The caller's list is held, not copied, so changes the caller makes show up at the next
	 * redraw; a null list makes getCount throw.
	 */
	private ArrayList<String> mDataSet;
	private LayoutInflater mInflater;

	public H0_AppointmentSortAdapter(Context context, ArrayList<String> dataSet) {
		this.mDataSet = dataSet;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mDataSet.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataSet.get(position);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_appointment_sort, parent, false);

			mHolder = new ViewHolder();
			mHolder.tvText = (TextView) convertView.findViewById(R.id.textView_text);
			mHolder.vFlag = convertView.findViewById(R.id.v_appointment_sort);
			
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		String temp = mDataSet.get(position);
        mHolder.tvText.setText(temp);
        
        // Each bind sets the flag explicitly because the row may be recycled from the selected
        // one.
        if(mSelectedPosition == position){
    		mHolder.vFlag.setVisibility(View.VISIBLE);
    	} else {
    		mHolder.vFlag.setVisibility(View.GONE);
    	}
		return convertView;
	}

	/**
	 * 更换选中项。
	 */
	public void updateSelectedPosition(int position) {
		// Selecting the row already marked does nothing, which avoids a needless redraw.
		if(mSelectedPosition != position){
			mSelectedPosition = position;
            notifyDataSetChanged();
		}
	}

	/**
	 * Caches the label and flag views of one inflated row.
	 */
	static class ViewHolder {
		TextView tvText;
		View vFlag;
	}
}
