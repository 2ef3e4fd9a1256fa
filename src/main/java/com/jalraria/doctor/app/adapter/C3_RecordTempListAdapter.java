/*
 * Shows a list of record templates, each row with the template's nodename, and highlights the row
 * whose emrtemplateidentity equals the selected id. Callers replace the data through updateList
 * and move the highlight through selectItem. Both call notifyDataSetChanged, so getView repaints
 * every visible row. Rows are recycled through a ViewHolder kept as the view tag.
 */
package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.C3_RecordTempBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 病历模板列表Adapter
 */
public class C3_RecordTempListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context m_context;
	/**
	 * Id of the highlighted template. Because it starts empty, no row matches until selectItem is
	 * called, unless a template has an empty id.
	 */
	private String select_id = "";

	public C3_RecordTempListAdapter(Context context) {
		this.mInflater = LayoutInflater.from(context);
		this.m_context = context;
	}

	private List<C3_RecordTempBean> m_data = new ArrayList<C3_RecordTempBean>();

	/**
	 * Returns the backing list itself, so changes made through it show only after the next
	 * notifyDataSetChanged.
	 */
	public List<C3_RecordTempBean> getList() {
		return m_data;
	}

	/**
	 * The list is cleared before copying, so a null argument leaves it empty rather than keeping
	 * the old rows.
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

	/**
	 * 选择对应的item
	 */
	public void selectItem(String id) {
		// Only the id is stored here; getView compares it with each row's emrtemplateidentity.
		select_id = id;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			view = mInflater.inflate(R.layout.c3_recordtempitem_layout, parent, false);
			holder.main_layout = (RelativeLayout) view.findViewById(R.id.c3_temptitem_layout);
			holder.text_temp_head = (TextView) view.findViewById(R.id.c3_temptitem_text_title);
			holder.buttom_line = view.findViewById(R.id.c3_temptitem_view_line);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		
		C3_RecordTempBean item = m_data.get(position);
		
		// Each branch sets background, text colour and bottom line visibility, because a recycled
		// row may still carry the other state.
		if(select_id.equals(item.emrtemplateidentity)){
			holder.main_layout.setBackgroundColor(m_context.getResources().getColor(R.color.c_fffffc));
			holder.text_temp_head.setTextColor(m_context.getResources().getColor(R.color.c_22a1f6));
			holder.buttom_line.setVisibility(View.VISIBLE);
		} else {
			holder.main_layout.setBackgroundColor(m_context.getResources().getColor(R.color.c_eff0f1));
			holder.text_temp_head.setTextColor(m_context.getResources().getColor(R.color.c_383838));
			holder.buttom_line.setVisibility(View.GONE);
		}

		holder.text_temp_head.setText(item.nodename);
		
		return view;
	}

	/**
	 * Caches the row's child views so findViewById runs only when a row is first inflated.
	 */
	class ViewHolder {
		RelativeLayout main_layout;
		TextView text_temp_head;
		View buttom_line;
	}
}
