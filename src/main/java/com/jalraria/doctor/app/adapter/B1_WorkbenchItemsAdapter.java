package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.WorkBenchItem;

import java.util.ArrayList;

/**
 * 工作台项目排序列表的adapter
 * The list is the caller's own, so a move shows in the list that the setting screen returns.
 */
public class B1_WorkbenchItemsAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ArrayList<WorkBenchItem> items;

	public B1_WorkbenchItemsAdapter(Context context, ArrayList<WorkBenchItem> items) {
		this.mInflater = LayoutInflater.from(context);
		this.items = items != null ? items : new ArrayList<WorkBenchItem>();
	}

	/**
	 * 移动项目: the item at from goes to to, and every item takes its new index as its order,
	 * which the workbench sorts by.
	 */
	public void change(int from, int to) {
		items.add(to, items.remove(from));
		for (int i = 0; i < items.size(); i++) {
			items.get(i).setOrder(i);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.b0_workbench_item, parent, false);
		}
		WorkBenchItem item = items.get(position);
		((ImageView) convertView.findViewById(R.id.img_workbench_item)).setImageLevel(item.getImglevel());
		((TextView) convertView.findViewById(R.id.tv_workbench_item)).setText(item.getStrname());
		convertView.findViewById(R.id.b0_num_workbench_item).setVisibility(View.GONE);
		return convertView;
	}
}
