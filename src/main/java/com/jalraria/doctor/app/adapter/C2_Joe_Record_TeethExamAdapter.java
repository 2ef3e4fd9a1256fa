/*
 * Lists tooth-exam entries. Each row shows the tooth-position index string built from the four
 * quadrant fields, the entry name and its remark. The list is the caller's own and is read
 * directly, so changes to it show up after a notify. Tapping a row's tooth text opens the
 * tooth-position marking screen with the row's quadrants, ID 0 and select false.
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

public class C2_Joe_Record_TeethExamAdapter extends BaseAdapter {

	public LayoutInflater mInflater = null;
	List<TeethPosBean> list_data;
	public Context m_context;

	public C2_Joe_Record_TeethExamAdapter(Context context,
			List<TeethPosBean> mteethlist) {
		this.list_data = mteethlist;
		mInflater = LayoutInflater.from(context);
		m_context = context;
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
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null) {
			// Rows are inflated once and their views are cached in a ViewHolder tag for reuse.
			convertView = mInflater.inflate(
					R.layout.c2_problem_record_teethpos_item, null);
			vh = new ViewHolder();
			vh.tv_teeth = (TextView) convertView
					.findViewById(R.id.tv_teeth_mutilply);
			vh.tv_remark = (TextView) convertView
					.findViewById(R.id.tv_remark_multiply);
			vh.tv_teeth_exam = (TextView) convertView
					.findViewById(R.id.tv_teethpos_mutilply);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		final TeethPosBean m_pos = list_data.get(position);
		vh.tv_teeth.setText(CommonUtils.buildCharIndexString(m_pos.LT, m_pos.RT,
				m_pos.LB, m_pos.RB));
		vh.tv_teeth.setClickable(true);
		
		if (m_pos.LB.length() > 0 || m_pos.LT.length() > 0
				|| m_pos.RB.length() > 0 || m_pos.RT.length() > 0) {
			vh.tv_teeth.setClickable(true);
		} else {
			vh.tv_teeth.setClickable(false);
		}

		// The listener hands over the quadrant strings of the m_pos captured for this bind, so a
		// recycled view opens the current row's data.
		vh.tv_teeth.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(m_context, C3_Joe_MarkTeethPosActivity.class);

				intent.putExtra("LT", m_pos.LT);
				intent.putExtra("LB", m_pos.LB);
				intent.putExtra("RT", m_pos.RT);
				intent.putExtra("RB", m_pos.RB);
				intent.putExtra("ID", 0);
				intent.putExtra("select", false);
				m_context.startActivity(intent);
			}
		});
		// Must come after setOnClickListener, since that call makes the view clickable again; this
		// keeps rows whose four quadrants are all empty from opening the marking screen.
		if (m_pos.LB.length() == 0 && m_pos.LT.length() == 0
				&& m_pos.RB.length() == 0 && m_pos.RT.length() == 0) {
			vh.tv_teeth.setClickable(false);
		}

		vh.tv_teeth_exam.setText(m_pos.name);
		vh.tv_remark.setText(m_pos.Text);

		return convertView;
	}

	class ViewHolder {
		TextView tv_teeth;
		TextView tv_remark;
		TextView tv_teeth_exam;
	}

}
