/*
 * Lists doctor contacts grouped by the first character of each doctor's sort letters, with a
 * heading on the first row of each group and different separators inside and between groups.
 * Grouping assumes the list is already ordered by sort letters when updateListView is called,
 * because a heading goes on the first index whose key starts with that character. A row click goes
 * to the listener from setOnItemclickListener when invite mode is on, and otherwise opens the
 * doctor detail screen with the doctor passed as an extra. When choose mode is on, the doctor
 * whose id matches the one given to setDocId is drawn in a highlight color.
 */
package com.jalraria.doctor.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.activity.D4_DocInfoAcitivity;
import com.jalraria.doctor.app.bean.DoctorInfo;
import com.jalraria.doctor.app.glide.GlideRequestFactory;
import com.jalraria.doctor.app.view.RoundRectImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class D3_DocContactListAdapter extends BaseAdapter implements
		SectionIndexer {
	private List<DoctorInfo> m_list = null;
	private Activity mContext;

	private boolean is_choose_doctor = false;
	/**
	 * Name text colors in ARGB form, one for normal rows and one for the highlighted doctor in
	 * choose mode.
	 */
	private int mColorNormal = 0xFF333333;
	private int mColorSelected = 0xFF00C6B4;
	/**
	 * Id of the doctor to highlight; the empty default highlights nobody.
	 */
	private String doc_id = "";

	public D3_DocContactListAdapter(Activity mContext) {
		this.mContext = mContext;
		this.m_list = new ArrayList<DoctorInfo>();
	}

	/**
	 * Returns the whole sort key of the row at position, not a single character.
	 */
	public String charAt(int position) {
		return this.m_list.get(position).getSortLetters();
	}

	@Override
	public int getCount() {
		return this.m_list.size();
	}

	@Override
	public Object getItem(int position) {
		return m_list.get(position);
	}

	public List<DoctorInfo> getList() {
		return m_list;
	}

	/**
	 * 根据ListView的当前位置获取分类的首字母的Char ascii值
	 */
	public int getSectionForPosition(int position) {
		// Returns the first character of the row's sort key as an int, e.g. a key "B" gives 66; an
		// empty list gives -1.
		if (m_list.size() <= 0) {
			return -1;
		}
		if (position >= 0 && position <= m_list.size()) {
			return m_list.get(position).getSortLetters().charAt(0);
		}
		return -1;
	}

	/**
	 * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
	 */
	public int getPositionForSection(int section) {
		// Linear scan returning the first index whose upper-cased first character equals section,
		// or -1 when no row matches; getView runs it for every row it binds.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = m_list.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase(Locale.US).charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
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

		viewHolder.RL_list_item.setTag(position);

		// 每组第一项显示标题行
		int section = getSectionForPosition(position);
		// Row 0 always gets a heading, and so does any row that is the first of its section; e.g.
		// for keys A, A, B rows 0 and 2 show a heading and row 1 does not.
		if (position == 0 || position == getPositionForSection(section)) {
			viewHolder.tv_title.setVisibility(View.VISIBLE);
			viewHolder.tv_title.setText(m_doctor.getSortLetters());
			viewHolder.title_line.setVisibility(View.VISIBLE);
		} else {
			viewHolder.tv_title.setVisibility(View.GONE);
			viewHolder.title_line.setVisibility(View.GONE);
		}
		// The last row of the whole list shows the bottom line and bottom spacer; a row followed
		// by one of the same section shows the middle line; a row that ends a section shows only
		// the bottom line. With keys A, A, B: row 0 middle line, row 1 bottom line, row 2 bottom
		// line and spacer.
		if (position == m_list.size() - 1) {
			viewHolder.mid_line.setVisibility(View.GONE);
			viewHolder.bottom_line.setVisibility(View.VISIBLE);
			viewHolder.bottom_view.setVisibility(View.VISIBLE);
		} else {
			int nextSection = getSectionForPosition(position + 1);
			if (section == nextSection) {
				viewHolder.mid_line.setVisibility(View.VISIBLE);
				viewHolder.bottom_line.setVisibility(View.GONE);
				viewHolder.bottom_view.setVisibility(View.GONE);
			} else {
				viewHolder.mid_line.setVisibility(View.GONE);
				viewHolder.bottom_line.setVisibility(View.VISIBLE);
				viewHolder.bottom_view.setVisibility(View.GONE);
			}
		}
		GlideRequestFactory.with2(mContext.getApplicationContext()).load(m_doctor.getPicture()).placeholder(R.mipmap.ic_default_avatar).into(viewHolder.iv_picture);
		viewHolder.tv_name.setText(m_doctor.getDocRelationName());
		viewHolder.tv_grade.setText(m_doctor.getMobile());
		// The color is set on every path because a recycled row may still carry the highlight from
		// another doctor.
		if (is_choose_doctor) {
			if (!TextUtils.isEmpty(doc_id) && doc_id.equals(m_doctor.getDoctorid())) {
				viewHolder.tv_name.setTextColor(mColorSelected);
			} else {
				viewHolder.tv_name.setTextColor(mColorNormal);
			}
		} else {
			viewHolder.tv_name.setTextColor(mColorNormal);
		}

		viewHolder.RL_list_item.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// isInvate and listener are read when the row is tapped, so setInvate applies to
				// rows already on screen without a redraw; with invite mode on and no listener,
				// the tap does nothing.
				if (isInvate) {
					if (listener != null) {
						listener.onClick(v);
					}
				} else {
					// 点击跳转到医生详情页面
					Intent intent = new Intent();
					intent.setClass(mContext, D4_DocInfoAcitivity.class);
					// The detail screen receives the doctor object, a true flag and the doctor's
					// user id under these keys.
					intent.putExtra("key_2", m_doctor);
					intent.putExtra("key_1", true);
					intent.putExtra("key_3", m_doctor.getUserid());
					mContext.startActivity(intent);
				}
			}
		});
		return view;
	}

	public void updateListView(List<DoctorInfo> list) {
		// Replaces the contents; the argument must not be null because its size is read.
		m_list.clear();
		if (list.size() > 0) {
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

	@Override
	public Object[] getSections() {

		return null;
	}

	/**
	 * Redraws at once so the highlight moves to the new doctor.
	 */
	public void setDocId(String doc_id) {
		this.doc_id = doc_id;
		notifyDataSetChanged();
	}

	private String signleid;

	public void setSignleid(String signleid) {
		this.signleid = signleid;
	}

	// 是否邀请
	private boolean isInvate = false;

	public void setInvate(boolean isInvate) {
		this.isInvate = isInvate;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private View.OnClickListener listener;

	public void setOnItemclickListener(View.OnClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Does not redraw by itself; the new mode shows on the next redraw, such as the one setDocId
	 * triggers.
	 */
	public void setChooseDoctor(boolean is_choose_doctor){
		this.is_choose_doctor = is_choose_doctor;
	}
}
