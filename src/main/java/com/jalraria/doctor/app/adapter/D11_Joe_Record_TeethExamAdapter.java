/*
 * Binds a list of TeethPosBean records into rows that show a tooth-position string, an exam name
 * and a remark, with a divider under every row but the last. The position string is built by
 * CommonUtils.buildCharIndexString from the bean's four quadrant strings LT, RT, LB and RB.
 * Tapping it opens C3_Joe_MarkTeethPosActivity in read-only mode with those same four strings.
 * Rows are recycled through a ViewHolder kept in the view's tag.
 */
package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.activity.C3_Joe_MarkTeethPosActivity;
import com.jalraria.doctor.app.bean.TeethPosBean;
import com.jalraria.doctor.app.utils.CommonUtils;

import java.util.List;

public class D11_Joe_Record_TeethExamAdapter extends BaseAdapter {
	public LayoutInflater mInflater;
	public Context m_context;
	/**
	 * Held by reference, not copied, so getCount and getView always read the caller's current
	 * list.
	 */
	List<TeethPosBean> list_data;

	public D11_Joe_Record_TeethExamAdapter(Context m_context, List<TeethPosBean> list_data) {
		super();
		this.list_data = list_data;
		mInflater = LayoutInflater.from(m_context);
		this.m_context = m_context;
	}

	@Override
	public int getCount() {
		return list_data.size();
	}

	@Override
	public Object getItem(int position) {
		return list_data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Child views are inflated and looked up only for a new row; a recycled row gets its
		// holder back from the tag, so every per-row value below must be set on each bind.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.d11_joe_record_check_items, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_teeth = (TextView) convertView.findViewById(R.id.tv_teeth);
			viewHolder.tv_remark = (TextView) convertView.findViewById(R.id.tv_remark);
			viewHolder.tv_teeth_exam = (TextView) convertView.findViewById(R.id.tv_teeth_exam);
			viewHolder.line_exam_bottom = convertView.findViewById(R.id.line_exam_bottom);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final TeethPosBean m_pos = list_data.get(position);
		viewHolder.tv_teeth.setText(CommonUtils.buildCharIndexString(m_pos.LT, m_pos.RT, m_pos.LB, m_pos.RB));
		viewHolder.tv_teeth.setClickable(true);
		if (m_pos.LB.length() <= 0 && m_pos.LT.length() <= 0 && m_pos.RB.length() <= 0 && m_pos.RT.length() <= 0) {
			viewHolder.tv_teeth.setClickable(false);
		} else {
			viewHolder.tv_teeth.setClickable(true);
		}
		// A new listener is set on each bind, capturing this position's bean, so a recycled row
		// opens the record it now shows.
		viewHolder.tv_teeth.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(m_context, C3_Joe_MarkTeethPosActivity.class);
				intent.putExtra("LT", m_pos.LT);
				intent.putExtra("LB", m_pos.LB);
				intent.putExtra("RT", m_pos.RT);
				intent.putExtra("RB", m_pos.RB);
				intent.putExtra("ID", 0);
				intent.putExtra("select", false);// 不可编辑
				m_context.startActivity(intent);
			}
		});
		// setOnClickListener makes a view clickable again, so clickability is decided after it:
		// true when at least one quadrant string is non-empty, e.g. LT non-empty and the rest
		// empty gives true.
		viewHolder.tv_teeth.setClickable(m_pos.LB.length() > 0 || m_pos.LT.length() > 0 || m_pos.RB.length() > 0 || m_pos.RT.length() > 0);
		viewHolder.tv_teeth_exam.setText(m_pos.name);
		viewHolder.tv_remark.setText(m_pos.Text);
		// Only the last row hides its bottom divider; the else branch restores it on recycled
		// rows.
		if (position == list_data.size() - 1) {
			viewHolder.line_exam_bottom.setVisibility(View.GONE);
		} else {
			viewHolder.line_exam_bottom.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	class ViewHolder {
		TextView tv_teeth;
		TextView tv_remark;
		TextView tv_teeth_exam;
		View line_exam_bottom;
	}

}
