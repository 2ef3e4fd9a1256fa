/*
 * Shows a list of filter titles with a check mark beside the selected one, matched by title text.
 * setSelect only stores the choice, so the caller must refresh the list. When nothing is selected,
 * the first row is shown as selected.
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

import java.util.List;

public class C1_TextFilterListAdapter extends BaseAdapter {
	public Context m_context;
	public List<String> filter_list;
	public LayoutInflater mInflater;
	/**
	 * An empty string means no choice has been made, which makes position 0 appear selected.
	 */
	public String select_str = "";
	@Override
	public int getCount() {
		return filter_list.size();
	}

	@Override
	public Object getItem(int position) {
		return filter_list.get(position);
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}
	
	/**
	 * Keeps the caller's list itself, not a copy, so later edits to it show up after the list is
	 * refreshed.
	 */
	public C1_TextFilterListAdapter(Context context, List<String> filter_list) {
		this.filter_list = filter_list;
		this.mInflater = LayoutInflater.from(context);
		this.m_context = context;
	}
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.filter_right_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			viewHolder.line_title = convertView.findViewById(R.id.line_title);
			viewHolder.select_img = (ImageView)convertView.findViewById(R.id.select_img);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)convertView.getTag();  
		}
		String title = filter_list.get(position);
		viewHolder.tv_title.setText(title);

		// 未选择时默认选中第一项
		if(select_str.equals(title) || (select_str.equals("") && position == 0)){
			viewHolder.select_img.setVisibility(View.VISIBLE);
		}else{
			// INVISIBLE rather than GONE keeps the mark's space, so titles stay aligned whether or
			// not a row is selected.
			viewHolder.select_img.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}
	
	/**
	 * Only records the title; call notifyDataSetChanged afterwards to redraw the marks.
	 */
	public void setSelect(String str){
		select_str = str;
	}
	
	class ViewHolder{
		TextView tv_title;
		ImageView select_img;
		View line_title;
	}
}
