/*
 * Feeds a ListView of plain strings with a check mark on the selected string; while nothing is
 * selected, the first row is marked. It keeps the caller's list by reference, so edits to that
 * list appear after the next refresh.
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

public class TextFilterListAdapter extends BaseAdapter {
	public LayoutInflater mInflater;
	public List<String> filter_list;
	public Context m_context;
	public String select_str="";
	public TextFilterListAdapter(Context context, List<String> list) {
		this.filter_list=list;
		mInflater = LayoutInflater.from(context);
		m_context=context;
	}

	@Override
	public int getCount() {
		return filter_list.size();
	}

	@Override
	public Object getItem(int position) {
		return filter_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row returns id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_textfilter_dialog, null);
			holder = new ViewHolder();
			holder.tv_title = (TextView) convertView
					.findViewById(R.id.item_textfilter_tv_title);
			holder.line_title=convertView.findViewById(R.id.item_textfilter_line);
			holder.select_img=(ImageView)convertView.findViewById(R.id.item_textfilter_img_select);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String temp=filter_list.get(position);
		holder.tv_title.setText(temp);
		// Example: with select_str "" only row 0 is checked; with select_str "B", every row whose
		// text equals "B" is checked.
		if(select_str.equals(temp) || (select_str.equals("") && position==0)){
			holder.select_img.setVisibility(View.VISIBLE);
		}else{
			holder.select_img.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	/**
	 * Does not call notifyDataSetChanged, so the caller has to refresh the list for the check mark
	 * to move.
	 */
	public void setSelect(String tag){
		this.select_str=tag;
	}
	class ViewHolder {
		TextView tv_title;
		View line_title;
		ImageView select_img;
	}
}
