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
import java.util.Map;

/**
 * Filter list whose rows are maps: "title" is shown, "data" is the value the caller filters by.
 * The row equal to the selected map is marked.
 */
public class TextFilterMapListAdapter extends BaseAdapter {
	public LayoutInflater mInflater;
	/**
	 * The caller's list is kept by reference, so rows it adds later show after a refresh.
	 */
	public List<Map<String, String>> filter_list;
	public Map<String, String> select_map;

	public TextFilterMapListAdapter(Context context, List<Map<String, String>> list) {
		this.filter_list = list;
		mInflater = LayoutInflater.from(context);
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_textfilter_dialog, null);
			holder = new ViewHolder();
			holder.tv_title = (TextView) convertView.findViewById(R.id.item_textfilter_tv_title);
			holder.select_img = (ImageView) convertView.findViewById(R.id.item_textfilter_img_select);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map<String, String> temp = filter_list.get(position);
		holder.tv_title.setText(temp.get("title"));
		holder.select_img.setVisibility(temp.equals(select_map) ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}

	public void setSelect(Map<String, String> map) {
		this.select_map = map;
		notifyDataSetChanged();
	}

	class ViewHolder {
		TextView tv_title;
		ImageView select_img;
	}
}
