/*
 * Lists doctors with name, duty, photo, first-visit count, the patient now being seen, and an
 * on/off-duty icon. Each row's photo comes from the doctor record in UserSession looked up by
 * doctorid, not from the row bean. The adapter owns its list; updateList replaces its contents,
 * and getAdapterList hands out the live list. Rows are recycled through a ViewHolder, so every
 * field, including separator visibility, is rewritten on each bind.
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
import com.jalraria.doctor.app.bean.C2_FenZhenDoctorBean;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.glide.GlideRequestFactory;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.view.RoundRectImageView;

import java.util.ArrayList;
import java.util.List;

public class C2_FenZhenDoctorAdapter extends BaseAdapter {
	private Context m_context;
	private LayoutInflater mInflater;
	private List<C2_FenZhenDoctorBean> m_list;

	class ViewHolder {
		TextView doc_name;// 医生名字
		TextView doc_position;// 医生职务
		TextView text_customer;// 正在接诊的患者
		TextView text_chuzhen;// 初诊人数
		RoundRectImageView doc_head;// 医生头像
		ImageView img_status;// 上下班状态
		View last_line;
		View last_line_left;
	}

	public C2_FenZhenDoctorAdapter(Context context) {
		m_context = context;
		// Starts empty, so the list shows no rows until updateList supplies data.
		m_list = new ArrayList<C2_FenZhenDoctorBean>();
		mInflater = LayoutInflater.from(m_context);
	}

	public List<C2_FenZhenDoctorBean> getAdapterList() {
		// Returns the internal list itself; changes made through it show after the next
		// notifyDataSetChanged.
		return m_list;
	}

	@Override
	public int getCount() {
		return m_list.size();
	}

	@Override
	public Object getItem(int position) {
		return m_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		C2_FenZhenDoctorBean bean = m_list.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.choose_doc_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.doc_name = (TextView) convertView.findViewById(R.id.doc_name);
			viewHolder.doc_position = (TextView) convertView.findViewById(R.id.doc_position);
			viewHolder.doc_head = (RoundRectImageView) convertView.findViewById(R.id.doc_head);
			viewHolder.text_customer = (TextView) convertView.findViewById(R.id.text_customer);
			viewHolder.text_chuzhen = (TextView) convertView.findViewById(R.id.text_chuzhen);
			viewHolder.img_status = (ImageView) convertView.findViewById(R.id.img_status);
			viewHolder.last_line = convertView.findViewById(R.id.last_line);
			viewHolder.last_line_left = convertView.findViewById(R.id.last_line_left);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.doc_name.setText(bean.doctorname);
		// firstnum must be non-null. An empty value shows a count of 0, otherwise it is appended
		// to the same prefix, e.g. "3" gives the prefix followed by 3.
		if (bean.firstnum.isEmpty()) {
			viewHolder.text_chuzhen.setText("初诊:0");
			viewHolder.text_chuzhen.setTextColor(m_context.getResources().getColor(R.color.text_gray));
		} else {
			viewHolder.text_chuzhen.setText("初诊:" + bean.firstnum);
			viewHolder.text_chuzhen.setTextColor(m_context.getResources().getColor(R.color.text_gray));
		}
		// An empty customername blanks the text, which also clears what a recycled row showed
		// before.
		if (bean.customername.isEmpty()) {
			viewHolder.text_customer.setText("");
		} else {
			// The result of dropLastThreeChars must contain a space, since temp[1] is the second
			// space-separated piece. For example "X 09:30" yields "09:30", and with durationtime
			// 15 the text becomes name, time and "15m" in the bracket.
			String[] temp = CommonUtils.dropLastThreeChars(bean.tiptime).split(" ");
			String value = bean.customername + " " + temp[1] + "(接诊" + bean.durationtime + "m)";
			viewHolder.text_customer.setText(value);
		}
		// getDoctorById must return a record for this doctorid, or getPicture throws.
		String picture = UserSession.getDoctorById(bean.doctorid).getPicture();
		GlideRequestFactory.with2(m_context).load(picture).placeholder(R.drawable.default_doctor).into(viewHolder.doc_head);

		viewHolder.doc_position.setText(bean.duty);

		// mark must be non-null. Exactly "0" shows the off-duty icon, and any other value shows
		// on-duty.
		if (bean.mark.equals("0")) {
			viewHolder.img_status.setBackgroundResource(R.drawable.off_duty);
		} else {
			viewHolder.img_status.setBackgroundResource(R.drawable.duty_on);
		}
		// Only the last row shows the full-width bottom line; every other row shows the left-inset
		// line.
		if (position == m_list.size() - 1) {
			viewHolder.last_line.setVisibility(View.VISIBLE);
			viewHolder.last_line_left.setVisibility(View.GONE);
		} else {
			viewHolder.last_line.setVisibility(View.GONE);
			viewHolder.last_line_left.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	public void updateList(List<C2_FenZhenDoctorBean> bean) {
		// A null list is ignored and the current rows stay as they are.
		if (bean != null) {
			m_list.clear();
			m_list.addAll(bean);
			notifyDataSetChanged();
		}
	}

	public void selectDoctor(String doctor_id) {
		this.notifyDataSetChanged();
	}

}
