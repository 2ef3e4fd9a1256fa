/*
 * Fills a list with one cell per handling record. The record's date is rewritten as year, month
 * and day with Chinese unit characters, followed by the time. Fee, name, the four corner fields
 * and the remark are copied into text views. Cells are recycled through a ViewHolder kept as each
 * view's tag.
 */
package com.jalraria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.model.C1_HandleDataMode;

import java.util.List;

public class C1_HandleListAdapter extends BaseAdapter{

	public LayoutInflater mInflater;
	public List<C1_HandleDataMode> m_handleList;
	public C1_HandleListAdapter(Context context,List<C1_HandleDataMode> handleList)
	{
		m_handleList = handleList;
		mInflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return m_handleList.size();
	}

	@Override
	public Object getItem(int position) {
		return m_handleList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder mHolder;
		// findViewById runs only when a cell is first inflated; recycled cells reuse the holder
		// stored in the tag.
		if(view == null)
		{
			view  = mInflater.inflate(R.layout.c1_cell_handle, null);
			mHolder = new ViewHolder();
			mHolder.tvDate = (TextView) view.findViewById(R.id.tvDate);
			mHolder.tvFee = (TextView) view.findViewById(R.id.tvFee);
			mHolder.tvName = (TextView) view.findViewById(R.id.tvName);
			mHolder.tvLT = (TextView)view.findViewById(R.id.tvLT);
			mHolder.tvLB = (TextView)view.findViewById(R.id.tvLB);
			mHolder.tvRT = (TextView)view.findViewById(R.id.tvRT);
			mHolder.tvRB = (TextView)view.findViewById(R.id.tvRB);
			mHolder.tvRemark = (TextView)view.findViewById(R.id.tvRemark);
			
			view.setTag(mHolder);
		}else{
			mHolder = (ViewHolder)view.getTag();
		}
		
		C1_HandleDataMode handle_mode = m_handleList.get(position);
		// date is "yyyy-MM-dd time"
		final String[] dates = handle_mode.date.split(" ");  
        String date = dates[0];  
        // Only the token after the first space is kept as the time, and anything after a second
        // space is dropped.
        final String time = dates[1]; 
		String[] temp = date.split("-");
		String year = temp[0];
		String month = temp[1];
		String day = temp[2];
		
		mHolder.tvDate.setText(year+"年"+month+"月"+day+"日"+" "+time);
		mHolder.tvFee.setText(handle_mode.fee);
		mHolder.tvName.setText(handle_mode.name);
		mHolder.tvLT.setText(handle_mode.lt);
		mHolder.tvLB.setText(handle_mode.lb);
		mHolder.tvRT.setText(handle_mode.rt);
		mHolder.tvRB.setText(handle_mode.rb);
		
		mHolder.tvRemark.setText(handle_mode.remark);
		
		return view;
	}
	
	
	/**
	 * Holds a cell's eight text views so that a recycled cell is filled without searching its
	 * layout again.
	 */
	class ViewHolder
	{
		TextView tvDate;
		TextView tvFee;
		TextView tvName;
		TextView tvLT;
		TextView tvLB;
		TextView tvRT;
		TextView tvRB;
		TextView tvRemark;
	}

}
