/*
 * Lists the charge items of a bill with name, unit price, quantity, discount, total, and either a
 * teeth-position row or a remark row. Whether the clinic is professional is read once from
 * UserSession in the constructor. When it is, the teeth row is hidden and the remark row shown;
 * otherwise the reverse. The adapter owns its list, which updateList replaces and getAdapterList
 * exposes live. Recycled rows get every field and visibility rewritten on each bind.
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
import com.jalraria.doctor.app.bean.C2_Joe_BillChargeInfoBean;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class C2_Joe_BillChargeInfoAdapter extends BaseAdapter {
	class ViewHolder {
		RelativeLayout last_blank_view; // 最后面的空白布局
		TextView text_handle_name; // 项目名称
		TextView text_unit_price; // 单价
		TextView text_count; // 数量
		TextView text_discount; // 折扣
		TextView text_total_price; // 总价
		TextView text_remark; // 备注

		RelativeLayout teeth_layout;
		RelativeLayout remark_layout;

		TextView text_teeth_pos; // 牙位码
		View teeth_line;

		View remark_line;
	}

	private LayoutInflater mInflater;
	private List<C2_Joe_BillChargeInfoBean> m_list;
	/**
	 * Fixed for the adapter's lifetime; a clinic change needs a new adapter to take effect.
	 */
	private boolean isprofessional = false;

	public C2_Joe_BillChargeInfoAdapter(Context context) {
		m_list = new ArrayList<C2_Joe_BillChargeInfoBean>();
		mInflater = LayoutInflater.from(context);
		// UserSession must have a current clinic here, or construction throws.
		if (UserSession.getCurrentClinic().getIsprofessional() == 1) {
			isprofessional = true;
		} else {
			isprofessional = false;
		}
	}

	public List<C2_Joe_BillChargeInfoBean> getAdapterList() {
		// The internal list itself, not a copy.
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
		C2_Joe_BillChargeInfoBean bean = m_list.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.c2_joe_billchargeinfo_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.text_handle_name = (TextView) convertView.findViewById(R.id.text_handle_name);
			viewHolder.text_unit_price = (TextView) convertView.findViewById(R.id.text_unit_price);
			viewHolder.text_count = (TextView) convertView.findViewById(R.id.text_count);
			viewHolder.text_discount = (TextView) convertView.findViewById(R.id.text_discount);
			viewHolder.text_total_price = (TextView) convertView.findViewById(R.id.text_total_price);
			viewHolder.text_remark = (TextView) convertView.findViewById(R.id.text_remark);
			viewHolder.text_teeth_pos = (TextView) convertView.findViewById(R.id.text_teeth_code);

			viewHolder.last_blank_view = (RelativeLayout) convertView.findViewById(R.id.last_blank_view);
			viewHolder.teeth_layout = (RelativeLayout) convertView.findViewById(R.id.teeth_layout);
			viewHolder.teeth_line = convertView.findViewById(R.id.teeth_line);

			viewHolder.remark_layout = (RelativeLayout) convertView.findViewById(R.id.handle_name_layout);
			viewHolder.remark_line = convertView.findViewById(R.id.remark_line);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Every row but the last shows a blank spacer below it, so the last row ends flush.
		if (position == getCount() - 1) {
			viewHolder.last_blank_view.setVisibility(View.GONE);
		} else {
			viewHolder.last_blank_view.setVisibility(View.VISIBLE);
		}

		// The teeth text is built from the four quadrant fields on every bind, even when the
		// professional mode hides the teeth row.
		String teeth_pos = CommonUtils.buildCharIndexString(bean.lt, bean.rt, bean.lb, bean.rb);
		viewHolder.text_teeth_pos.setText(teeth_pos);
		// Both the layout and its separator line are toggled together so no stray line is left.
		if (isprofessional) {
			viewHolder.teeth_layout.setVisibility(View.GONE);
			viewHolder.teeth_line.setVisibility(View.GONE);

			viewHolder.remark_layout.setVisibility(View.VISIBLE);
			viewHolder.remark_line.setVisibility(View.VISIBLE);
		} else {
			viewHolder.teeth_layout.setVisibility(View.VISIBLE);
			viewHolder.teeth_line.setVisibility(View.VISIBLE);

			viewHolder.remark_layout.setVisibility(View.GONE);
			viewHolder.remark_line.setVisibility(View.GONE);
		}

		viewHolder.text_handle_name.setText(bean.handlename);
		// Prices go through formatMoneyString, while quantity and discount are shown as stored.
		viewHolder.text_unit_price.setText(CommonUtils.formatMoneyString(bean.handlefee));
		viewHolder.text_count.setText(bean.handlenum);
		viewHolder.text_discount.setText(bean.bddiscount);
		viewHolder.text_total_price.setText(CommonUtils.formatMoneyString(bean.handletotal));
		// The remark row shows billfeetype.
		viewHolder.text_remark.setText(bean.billfeetype);

		return convertView;
	}

	public void updateList(List<C2_Joe_BillChargeInfoBean> bean) {
		// A null list is ignored and the current rows stay.
		if (bean != null) {
			m_list.clear();
			m_list.addAll(bean);
			notifyDataSetChanged();
		}
	}
}
