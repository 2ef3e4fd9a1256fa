/*
 * Shows a flat list of message customers, one row each with the name, a short relative update
 * time, an avatar chosen partly by sex, and a marker when the customer has an id. The rows come
 * only from updateList, which replaces the whole contents and redraws. getList returns the same
 * backing list, so changes made through it show only after the next redraw. The last row can also
 * show a footer with the total count, switched by showLastDes, which takes effect on the next
 * redraw.
 */
package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalraria.doctor.app.bean.D2_MessageCustomerBean;
import com.jalraria.doctor.app.glide.ImageLoader;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.view.RoundRectImageView;
import com.jalraria.doctor.R;

import java.util.ArrayList;
import java.util.List;

public class D2_MessageCustomerListNoCatalogAdapter extends BaseAdapter {

	/**
	 * Backing list; never null, since the constructor creates it empty and later code only clears
	 * and refills it.
	 */
	private List<D2_MessageCustomerBean> m_list = null;
	private Context mContext;
	/**
	 * Whether the last row shows the footer block; true unless showLastDes(false) is called.
	 */
	private boolean is_show_last_des = true;

	public D2_MessageCustomerListNoCatalogAdapter(Context mContext) {
		this.mContext = mContext;
		this.m_list = new ArrayList<D2_MessageCustomerBean>();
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
		return 0;
	}

	public List<D2_MessageCustomerBean> getList() {
		return m_list;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		D2_MessageCustomerBean bean = m_list.get(position);
		// A row view is inflated and its child views cached in a ViewHolder tag only when the list
		// has no recycled view to hand over; otherwise the cached holder is reused.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.d2_message_customer_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.d2_tv_name);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.bind_clinic = (ImageView) convertView
					.findViewById(R.id.iv_bind_clinic);
			holder.head_pic = (RoundRectImageView) convertView
					.findViewById(R.id.head_pic);

			holder.last_des = (RelativeLayout) convertView
					.findViewById(R.id.rl_last_des);
			holder.text_count = (TextView) convertView
					.findViewById(R.id.text_count);
			holder.text_des = (TextView) convertView
					.findViewById(R.id.text_des);
			holder.gray_line = convertView.findViewById(R.id.gray_line);

			holder.last_gray_line = convertView
					.findViewById(R.id.last_gray_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Each visibility is set in both branches because a recycled view may have been the last
		// row before; e.g. with 5 customers only position 4 shows the footer and its own
		// separator, while positions 0 to 3 show the normal gray line.
		if (position == m_list.size() - 1 && is_show_last_des) {
			holder.last_des.setVisibility(View.VISIBLE);
			holder.last_gray_line.setVisibility(View.VISIBLE);
			holder.gray_line.setVisibility(View.GONE);
		} else {
			holder.last_des.setVisibility(View.GONE);
			holder.last_gray_line.setVisibility(View.GONE);
			holder.gray_line.setVisibility(View.VISIBLE);
		}

		holder.name.setText(bean.getCustomername());
		holder.time.setText(CommonUtils.formatRelativeDayShort(bean
				.getUpdatetime()));

		// The footer shows the size of the whole list followed by a string resource, not a per-row
		// value; with 5 customers the number is 5.
		holder.text_count.setText(m_list.size()
				+ mContext.getString(R.string.wei));

		// The default picture is set first so a recycled row does not keep the previous customer's
		// avatar while the new one loads.
		holder.head_pic.setImageResource(R.drawable.customer_picture_normal_for_sex);
		// Sex is passed to the avatar loader as an integer; an empty or non-numeric value falls
		// back to 0.
		int gender = 0;
		if(!TextUtils.isEmpty(bean.getSex())) {
			try{
				gender = Integer.parseInt(bean.getSex());
			} catch (Exception e) {
				gender = 0;
			}
		}

		ImageLoader.loadPatientAvatar(mContext,bean.getHeadimgurl(),gender,holder.head_pic);

		// 有客户id时显示绑定图标
		if (!TextUtils.isEmpty(bean.getCustomerid())) {
			holder.bind_clinic.setVisibility(View.VISIBLE);
		} else {
			holder.bind_clinic.setVisibility(View.GONE);
		}

		holder.last_des.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		return convertView;
	}

	class ViewHolder {
		TextView name;
		TextView time;
		ImageView bind_clinic;
		RoundRectImageView head_pic;

		RelativeLayout last_des;
		TextView text_count;
		TextView text_des;
		View gray_line;
		View last_gray_line;
	}

	public void showLastDes(boolean is_show_last_des) {
		this.is_show_last_des = is_show_last_des;
	}

	public void updateList(List<D2_MessageCustomerBean> list) {
		// Replaces rather than appends, and copies the elements into the adapter's own list; a
		// null argument simply empties it.
		m_list.clear();
		if (list != null) {
			m_list.addAll(list);
		}
		notifyDataSetChanged();
	}

}
