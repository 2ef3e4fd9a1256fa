/*
 * Grid showing the name of each node in a caller-supplied list; updateList copies the nodes in,
 * and getView shows only nodename and hides the layout's divider.
 */
package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.C3_RecordTempBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 病历模板格子Adapter：显示所选模板下的目录和模板名称
 */
public class C3_RecordTempGridAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<C3_RecordTempBean> m_data = new ArrayList<C3_RecordTempBean>();

	public C3_RecordTempGridAdapter(Context context) {
		this.mInflater = LayoutInflater.from(context);
	}

	public List<C3_RecordTempBean> getList() {
		// Returns the live list, not a copy, so a caller that changes it also changes the grid's
		// data, with no redraw until notifyDataSetChanged.
		return m_data;
	}

	/**
	 * A null argument, as a leaf's m_list, leaves the grid empty.
	 */
	public void updateList(List<C3_RecordTempBean> content) {
		m_data.clear();
		if (content != null)
			m_data.addAll(content);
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
		TextView title;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.c3_recordtempitem_layout, parent, false);
			title = (TextView) convertView.findViewById(R.id.c3_temptitem_text_title);
			// Hidden once at inflation; every reused cell comes from this branch, so the divider
			// stays hidden.
			convertView.findViewById(R.id.c3_temptitem_view_line).setVisibility(View.GONE);
			// The tag holds the TextView itself, the only view bound again later, instead of a
			// holder object.
			convertView.setTag(title);
		} else {
			title = (TextView) convertView.getTag();
		}
		title.setText(m_data.get(position).nodename);
		return convertView;
	}
}
