/*
 * Shows doctor search results in the contact row layout but without section headings: every row
 * gets a bottom line, and only the last row adds the bottom spacer. Tapping a row opens the doctor
 * detail screen unless the type set by setType is 4, in which case the tap goes to the listener
 * from setOnInvateClickListner. updateListView replaces the contents, and a null or empty argument
 * clears the list.
 */
package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.res.util.ToastUtils;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.activity.D4_DocInfoAcitivity;
import com.jalraria.doctor.app.bean.DoctorInfo;
import com.jalraria.doctor.app.glide.GlideRequestFactory;
import com.jalraria.doctor.app.view.RoundRectImageView;

import java.util.ArrayList;
import java.util.List;

public class D7_SearchDocListAdapter extends BaseAdapter {

	private List<DoctorInfo> m_list = null;
	private Context mContext;

	public D7_SearchDocListAdapter(Context mContext) {
		this.mContext = mContext;
		this.m_list = new ArrayList<DoctorInfo>();
	}

	@Override
	public int getCount() {
		return this.m_list.size();
	}

	@Override
	public Object getItem(int position) {
		return m_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public List<DoctorInfo> getList() {
		return m_list;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		final DoctorInfo m_doctor = m_list.get(position);
		ViewHolder viewHolder = null;
		View view = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(
					R.layout.d3_doc_contact_item, null);
			viewHolder.tv_title = (TextView) view.findViewById(R.id.tv_title);
			viewHolder.tv_name = (TextView) view.findViewById(R.id.tv_name);
			viewHolder.tv_grade = (TextView) view.findViewById(R.id.tv_grade);
			viewHolder.iv_picture = (RoundRectImageView) view
					.findViewById(R.id.iv_picture);
			viewHolder.bottom_line = view.findViewById(R.id.bottom_line);
			viewHolder.mid_line = view.findViewById(R.id.mid_line);
			viewHolder.title_line = view.findViewById(R.id.title_line);
			viewHolder.RL_list_item = (RelativeLayout) view
					.findViewById(R.id.rl_list_item);
			viewHolder.bottom_view = view.findViewById(R.id.bottom_view);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
			view = convertView;
		}
		// Stores the row index on the clickable layout, so the listener receiving the view can
		// read which row was tapped.
		viewHolder.RL_list_item.setTag(position);

		// Heading and middle line are hidden on every bind because results are not grouped and
		// recycled views may come from any row.
		viewHolder.tv_title.setVisibility(View.GONE);
		viewHolder.title_line.setVisibility(View.GONE);
		viewHolder.mid_line.setVisibility(View.GONE);
		viewHolder.bottom_line.setVisibility(View.VISIBLE);
		if (position == m_list.size() - 1) {
			viewHolder.bottom_view.setVisibility(View.VISIBLE);
		} else {
			viewHolder.bottom_view.setVisibility(View.GONE);
		}
		// The default avatar is set before loading so a recycled row does not show the previous
		// doctor's picture meanwhile.
		viewHolder.iv_picture.setImageResource(R.mipmap.ic_default_avatar);
		GlideRequestFactory.with2(mContext.getApplicationContext()).load(m_doctor.getPicture()).placeholder(R.mipmap.ic_default_avatar).into(viewHolder.iv_picture);

		viewHolder.tv_name.setText(m_doctor.getDocRelationName());
		viewHolder.tv_grade.setText(m_doctor.getMobile());

		viewHolder.RL_list_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// type starts at 0, so opening the detail screen is the default; the check runs at
				// tap time, so setType also applies to rows already shown.
				if (type != 4) {
					Intent intent = new Intent();
					intent.setClass(mContext, D4_DocInfoAcitivity.class);
					intent.putExtra("key_2", m_doctor);
					intent.putExtra("key_1", true);
					// Same extras and keys as the contact list sends to the detail screen.
					intent.putExtra("key_3", m_doctor.getUserid());
					mContext.startActivity(intent);
				} else {
					if (listner != null) {
						listner.onClick(v);
					}
				}
			}
		});
		return view;
	}

	private void sendNetMessage() {
		ToastUtils.show(mContext, "已邀请用户");
	}

	public void updateListView(List<DoctorInfo> list) {
		m_list.clear();
		if (list != null && list.size() > 0) {
			m_list.addAll(list);
		}
		notifyDataSetChanged();
	}

	static final class ViewHolder {
		TextView tv_title;
		TextView tv_name;
		TextView tv_grade;
		RoundRectImageView iv_picture;
		View bottom_line;
		View mid_line;
		View title_line;
		RelativeLayout RL_list_item;
		View bottom_view;
	}

	private int type;
	private View.OnClickListener listner;

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Used only when type is 4; with no listener set, the tap does nothing.
	 */
	public void setOnInvateClickListner(View.OnClickListener listner) {
		this.listner = listner;
	}
}
