/*
 * Lists a bill's fee-style entries, one row per entry with its style name and an amount formatted
 * by CommonUtils. It uses the same row layout as the breakdown inside the bill list. Data and
 * inflation come from BaseListAdapter through listDatas and inflate.
 */
package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.C1_FeestyleBean;
import com.jalraria.doctor.app.utils.CommonUtils;

import java.util.List;

public class C1_RealFeesAdapter extends BaseListAdapter<C1_FeestyleBean> {

	/**
	 * 构造方法
	 * 
	 * @param context
	 *            上下文
	 */
	public C1_RealFeesAdapter(Context context, List<C1_FeestyleBean> list) {
		super(context, list);
	}

	/**
	 * Views are found once per inflated row and kept in its tag. Only the last position hides the
	 * divider: with four entries, positions 0 to 2 show it and 3 does not. Visibility is changed
	 * only when it differs from the state needed.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflate(R.layout.bill_normal_item_feetype, parent, false);
			viewHolder = new ViewHolder(convertView);
			viewHolder.tvStyle = (TextView) viewHolder.init(R.id.fee_style);
			viewHolder.tvFee = (TextView) viewHolder.init(R.id.fee_number);
			viewHolder.vDivider = viewHolder.init(R.id.divider);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		C1_FeestyleBean item = listDatas.get(position);
		viewHolder.tvStyle.setText(item.getFeestyle());
		viewHolder.tvFee.setText(CommonUtils.formatMoneyString(item.getPayfee()));

		if (position == listDatas.size() - 1) {
			if (viewHolder.vDivider.getVisibility() == View.VISIBLE) {
				viewHolder.vDivider.setVisibility(View.GONE);
			}
		} else {
			if (viewHolder.vDivider.getVisibility() != View.VISIBLE) {
				viewHolder.vDivider.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}

	/**
	 * Holds a row's three views, looked up through init on the row given to the constructor.
	 */
	private static class ViewHolder extends BaseViewHolder {

		TextView tvStyle;
		TextView tvFee;
		View vDivider;

		public ViewHolder(View convertView) {
			super(convertView);
		}

	}

}
