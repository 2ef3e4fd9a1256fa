/*
 * Binds a list of bill-history records to list rows, one record per row. Callers fill it through
 * updateList, which replaces the held list and asks for a redraw. getView then reuses inflated
 * rows through a ViewHolder tag and rewrites every field from the record. It also resets per-row
 * state on each bind, so a recycled row does not keep the look of the record it showed before.
 * Each row also rebuilds a column of payment-method lines from the record's feedetail entries.
 */
package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.C2_Joe_BillHistoryBean;
import com.jalraria.doctor.app.bean.C2_Joe_BillHistoryPayWayBean;
import com.jalraria.doctor.app.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：账单历史
 */
public class C2_Joe_BillHistoryAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context m_context;
	/**
	 * Owned by the adapter; getAdapterList returns this same live list, so direct edits to it need
	 * notifyDataSetChanged before the list view shows them.
	 */
	private List<C2_Joe_BillHistoryBean> m_list = new ArrayList<C2_Joe_BillHistoryBean>();

	public C2_Joe_BillHistoryAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		m_context = context;
	}

	public List<C2_Joe_BillHistoryBean> getAdapterList(){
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
		// Every row reports id 0, so rows cannot be told apart by id.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		C2_Joe_BillHistoryBean m_charge_list_info = m_list.get(position);
		// A null convertView means no recycled row is available: one is inflated and its child
		// views are cached in a ViewHolder stored as the tag, so later binds skip the findViewById
		// lookups.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.c2_joe_bill_history_item,
					parent, false);
			holder = new ViewHolder();
			holder.text_date = (TextView) convertView
					.findViewById(R.id.text_date);
			holder.text_cashier = (TextView) convertView
					.findViewById(R.id.text_cashier);
			holder.text_charge_id = (TextView) convertView
					.findViewById(R.id.text_charge_id);
			holder.text_charge_status = (TextView) convertView
					.findViewById(R.id.text_charge_status);
			holder.text_charge_total = (TextView) convertView
					.findViewById(R.id.text_charge_total);

			holder.charge_info1 = (TextView) convertView
					.findViewById(R.id.charge_info1);
			holder.charge_info2 = (TextView) convertView
					.findViewById(R.id.charge_info2);
			holder.charge_info3 = (TextView) convertView
					.findViewById(R.id.charge_info3);

			holder.text_charge_remark = (TextView) convertView
					.findViewById(R.id.text_charge_remark);
			holder.img_is_cancle = (ImageView) convertView
					.findViewById(R.id.img_is_cancle);
			holder.last_blank_view = (RelativeLayout) convertView
					.findViewById(R.id.last_blank_view);
			holder.layout_charge_way = (LinearLayout) convertView
					.findViewById(R.id.layout_charge_way);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Only the last row hides the bottom spacer; the else branch is needed because a recycled
		// view may have come from the last position.
		if (position == getCount() - 1) {
			holder.last_blank_view.setVisibility(View.GONE);
		} else {
			holder.last_blank_view.setVisibility(View.VISIBLE);
		}

		holder.text_date.setText(CommonUtils
				.dropLastThreeChars(m_charge_list_info.paydate));
		holder.text_cashier.setText(m_charge_list_info.reciver);
		holder.text_charge_id.setText(m_charge_list_info.payno);

		// 默认是正常的。而且是不显示图片作废图片的。
		holder.img_is_cancle.setVisibility(View.GONE);
		holder.text_charge_remark.setTextColor(m_context.getResources()
				.getColor(R.color.common_gray_333));

		// The status text is picked from paystate: 0 and 100 share one label, while 200, 300, 900
		// and 410 each have their own. Only 900 also shows the cancel image and greys the remark.
		// A code outside these leaves text_charge_status as it was on the recycled view.
		if (m_charge_list_info.paystate == 0
				|| m_charge_list_info.paystate == 100) {
			holder.text_charge_status.setText("正常");
		} else if (m_charge_list_info.paystate == 200) {
			holder.text_charge_status.setText("被冲账");
		} else if (m_charge_list_info.paystate == 300) {
			holder.text_charge_status.setText("冲账");
		} else if (m_charge_list_info.paystate == 900) {
			holder.text_charge_status.setText("作废");
			holder.img_is_cancle.setVisibility(View.VISIBLE);
			holder.text_charge_remark.setTextColor(m_context.getResources()
					.getColor(R.color.common_gray_ccc));
		} else if (m_charge_list_info.paystate == 410) {
			holder.text_charge_status.setText("退款");
		}

		holder.text_charge_total.setText(m_charge_list_info.payfee);
		holder.text_charge_remark.setText(m_charge_list_info.payremark);

		// 收费方式
		holder.layout_charge_way.removeAllViews();
		// Children are removed first because a recycled row still holds the previous record's
		// payment lines; without this step, lines would pile up across binds.
		holder.layout_charge_way.setGravity(Gravity.RIGHT
				| Gravity.CENTER_VERTICAL);
		// Adds one right-aligned 12sp TextView per feedetail entry, reading feestyle, a colon and
		// the money-formatted payfee; an empty feedetail leaves the column blank.
		for (int i = 0; i < m_charge_list_info.feedetail.size(); i++) {
			C2_Joe_BillHistoryPayWayBean way_bean = m_charge_list_info.feedetail
					.get(i);
			TextView text = new TextView(m_context);
			text.setTextColor(m_context.getResources().getColor(
					R.color.common_gray_333));
			text.setTextSize(12);
			text.setGravity(Gravity.RIGHT);
			text.setText(way_bean.feestyle + ":"
					+ CommonUtils.formatMoneyString(way_bean.payfee));
			holder.layout_charge_way.addView(text);
		}

		return convertView;
	}

	/**
	 * A null list is ignored and the current rows stay. Otherwise the elements are copied into the
	 * adapter's own list, so later changes to the argument list do not reach the adapter.
	 */
	public void updateList(List<C2_Joe_BillHistoryBean> list) {
		if (list != null) {
			m_list.clear();
			m_list.addAll(list);
			notifyDataSetChanged();
		}
	}

	class ViewHolder {
		TextView text_date;
		TextView text_cashier;
		TextView text_charge_id;
		TextView text_charge_status;
		TextView text_charge_total;

		TextView charge_info1;
		TextView charge_info2;
		TextView charge_info3;

		TextView text_charge_remark;
		ImageView img_is_cancle;
		RelativeLayout last_blank_view;
		LinearLayout layout_charge_way;
	}

}
