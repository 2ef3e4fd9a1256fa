/*
 * Shows a customer's member cards. Each row is filled from a MembersCardBean with the card number,
 * type, clinic, applicable clinics, holder name, avatar and expiry. Data enters only through
 * updateList, which replaces the cards and refreshes the list. When a row's background image is
 * tapped, the customerid from the constructor is passed on, together with that card, to the card
 * detail activity. The background image's drawable level comes from the card's vipicon, and a
 * bottom spacer shows only under the last card.
 */
package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.activity.C4_Membercard_InfoActivity;
import com.jalraria.doctor.app.bean.MembersCardBean;
import com.jalraria.doctor.app.glide.ImageLoader;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 功能描述：会员卡列表适配器
 * </p>
 * <p>
 * 使用示例：只需要实例化adapter后，赋值给listview，并在updatelist中调用
 * </p>
 */
public class C3_new_MemberCardListAdapter extends BaseAdapter {
	private Context m_context;
	private String customerid;
	public LayoutInflater mInflater;

	/**
	 * Owned by the adapter; getList hands out this same instance.
	 */
	private List<MembersCardBean> m_list = new ArrayList<MembersCardBean>();

	public C3_new_MemberCardListAdapter(Context content, String customerid) {
		super();

		this.m_context = content;
		this.mInflater = LayoutInflater.from(content);
		this.customerid = customerid;
	}

	public int getCount() {
		return m_list.size();
	}

	public Object getItem(int position) {
		return m_list.get(position);
	}

	public List<MembersCardBean> getList() {
		return m_list;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (null == convertView) {
			convertView = mInflater.inflate(R.layout.c3_new_membercard_listitem,
					null);
			vh = new ViewHolder();
			vh.RL_card = (RelativeLayout) convertView
					.findViewById(R.id.RL_card);
			vh.RoundImg_card_headview = (RoundImageView) convertView.findViewById(R.id.RoundImg_card_headview);
			vh.tv_clinic_name = (TextView) convertView
					.findViewById(R.id.tv_clinic_name);
			vh.tv_card_type = (TextView) convertView
					.findViewById(R.id.tv_card_type);
			vh.tv_card_num = (TextView) convertView
					.findViewById(R.id.tv_card_num);
			vh.tv_card_use = (TextView) convertView
					.findViewById(R.id.tv_card_use);
			vh.tv_card_person_name = (TextView) convertView
					.findViewById(R.id.tv_card_person_name);
			vh.tv_card_duetime = (TextView) convertView
					.findViewById(R.id.tv_card_duetime);
			vh.view_bottom = convertView.findViewById(R.id.view_bottom);
			vh.img_bg = (ImageView)convertView.findViewById(R.id.img_bg);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		final MembersCardBean item = m_list.get(position);

		vh.tv_card_num.setText("NO:" + item.getCard_num());
		vh.tv_card_type.setText(item.getType());
		vh.tv_clinic_name.setText(item.getClinicname());
		vh.tv_card_use.setText(item.getApplyclinic());
		// A null due date means the card never expires. Otherwise the date goes through
		// CommonUtils.formatSlashDate after the expiry label.
		if (item.getDue_date() == null)
			vh.tv_card_duetime.setText("永久有效");
		else
			vh.tv_card_duetime.setText("有效期至"
					+ CommonUtils.formatSlashDate(item
							.getDue_date()));
		vh.tv_card_person_name.setText(item.getCustomer().getName());
		// The customer's sex string is parsed as the avatar icon id, and empty or non-numeric
		// values fall back to 0. For example "1" gives 1 and "x" gives 0.
		int headIconId = 0;
		if (!TextUtils.isEmpty(item.getCustomer().getSex())) {
			try {
				headIconId = Integer.parseInt(item.getCustomer().getSex());
			} catch (Exception e) {
				headIconId = 0;
			}
		}
		ImageLoader.loadPatientAvatar(m_context, item.getCustomer().getPicture(), headIconId,
				vh.RoundImg_card_headview);
		// Only the last row shows the bottom spacer; with 3 cards that is position 2.
		if (position == m_list.size() - 1) {
			vh.view_bottom.setVisibility(View.VISIBLE);
		} else {
			vh.view_bottom.setVisibility(View.GONE);
		}
		// A new listener is set on every bind, so after recycling the captured item matches the
		// row's current position.
		vh.img_bg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(m_context, C4_Membercard_InfoActivity.class);
				// The bean goes into the intent as an extra, which compiles only because
				// MembersCardBean is Serializable or Parcelable.
				intent.putExtra("membercard_item", item);
				intent.putExtra("customerid", customerid);
				m_context.startActivity(intent);
			}
		});
		
		
		// The vipicon value becomes the drawable's level. This changes the look only for drawables
		// that react to levels, such as a level-list.
		vh.img_bg.setImageLevel(item.getVipicon());
		return convertView;
	}

	/**
	 * A null list is ignored and the current cards stay. An empty list clears them.
	 */
	public void updateList(List<MembersCardBean> list) {
		if (list != null) {
			m_list.clear();
			m_list.addAll(list);
			notifyDataSetChanged();
		}
	}

	class ViewHolder {
		RelativeLayout RL_card;
		RoundImageView RoundImg_card_headview;
		TextView tv_clinic_name;
		TextView tv_card_person_name;
		TextView tv_card_num;
		TextView tv_card_type;
		TextView tv_card_use;
		TextView tv_card_duetime;
		View view_bottom;
		ImageView img_bg;
	}

}
