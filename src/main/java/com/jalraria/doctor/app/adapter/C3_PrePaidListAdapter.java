/*
 * Shows prepayment movements in Android's built-in two-line list item, so no ViewHolder or custom
 * layout is used; updateList copies the beans into the adapter's own list and getView formats the
 * money through CommonUtils.
 */
package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalraria.doctor.app.bean.C3_PrePaidBean;
import com.jalraria.doctor.app.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 充值列表：每行一笔预交金收支，第一行日期、类别和金额，第二行余额、收款人和备注
 */
public class C3_PrePaidListAdapter extends BaseAdapter {

	private Context context;
	private List<C3_PrePaidBean> list = new ArrayList<C3_PrePaidBean>();

	public C3_PrePaidListAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Items are copied, so later changes to the given list do not reach the rows.
	 */
	public void updateList(List<C3_PrePaidBean> prePaids) {
		list.clear();
		// A null list throws NullPointerException here.
		list.addAll(prePaids);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// simple_list_item_2 supplies the text1 and text2 ids used below; passing parent with
			// false gives proper layout params without attaching the view.
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		C3_PrePaidBean bean = list.get(position);
		// A movement with money out shows "-" and that amount, any other shows "+" and the amount in.
		String payOut = CommonUtils.formatMoneyString(bean.advancepayout);
		// Zero is detected by matching the formatted text against "0.00", so this relies on
		// formatMoneyString returning exactly that text when there is no payout.
		String amount = !"0.00".equals(payOut) ? "-" + payOut : "+" + CommonUtils.formatMoneyString(bean.advancepayin);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(bean.paydate + "  " + bean.feestyle + "  " + amount);
		((TextView) convertView.findViewById(android.R.id.text2)).setText("余额：" + CommonUtils.formatMoneyString(bean.advancepaytotal)
				+ "  收款人：" + bean.advpayman + "  " + bean.advpayremark);
		return convertView;
	}
}
