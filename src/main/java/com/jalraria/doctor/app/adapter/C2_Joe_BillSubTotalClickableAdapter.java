/*
 * Shows bill settlement lines as name and amount rows, and lets the user edit amounts from the
 * third row on. Tapping an editable amount opens one shared NumberInputDialog filled with the
 * shown amount. Confirming writes the entered value back to both the row's text and its bean, then
 * reports the fee type and the value rounded by roundFloatToTwo through the ProgressCallback.
 * updateList replaces the contents and redraws.
 */
package com.jalraria.doctor.app.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.C2_Joe_BillSubTotalBean;
import com.jalraria.doctor.app.callinterface.ProgressCallback;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.view.NumberInputDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：账单结算--明细
 */
public class C2_Joe_BillSubTotalClickableAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Activity m_context;
	/**
	 * getAdapterList and getList both return this same live list, including any handletotal values
	 * edited through the dialog.
	 */
	private List<C2_Joe_BillSubTotalBean> m_list = new ArrayList<C2_Joe_BillSubTotalBean>();

	/**
	 * One dialog instance serves every row; each tap rebinds it with that row's fee type, value
	 * and listeners.
	 */
	private NumberInputDialog m_dialog;

	private ProgressCallback m_update;

	public C2_Joe_BillSubTotalClickableAdapter(Activity context,
			ProgressCallback update) {
		super();
		mInflater = LayoutInflater.from(context);
		m_context = context;
		m_dialog = new NumberInputDialog(context);
		m_update = update;
	}

	public List<C2_Joe_BillSubTotalBean> getAdapterList() {
		return m_list;
	}

	public List<C2_Joe_BillSubTotalBean> getList() {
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
		ViewHolder holder;
		final C2_Joe_BillSubTotalBean m_charge_info = m_list.get(position);

		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.c2_joe_bill_subtotal_item2, parent, false);
			holder = new ViewHolder();
			holder.text_name = (TextView) convertView
					.findViewById(R.id.text_name);
			holder.text_total = (TextView) convertView
					.findViewById(R.id.text_total);
			holder.last_line = convertView.findViewById(R.id.last_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.text_name.setText(m_charge_info.billfeetype);

		// A handletotal containing the marker text is shown as it is; any other value goes through
		// formatMoneyString.
		if (m_charge_info.handletotal.contains("费用")) {
			holder.text_total.setText(m_charge_info.handletotal);
		} else {
			holder.text_total.setText(CommonUtils
					.formatMoneyString(m_charge_info.handletotal));
		}

		if (position == m_list.size() - 1) {
			holder.last_line.setVisibility(View.GONE);
		} else {
			holder.last_line.setVisibility(View.VISIBLE);
		}

		// Captured as final so the click listeners can reach this row's text view.
		final ViewHolder finalHolder = holder;

		holder.text_total.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The current text is passed with commas removed, so a shown 1,234.50 opens in the
				// dialog as 1234.50; the second listener does nothing.
				m_dialog.showDecimalInput(
						m_charge_info.billfeetype,
						finalHolder.text_total.getText().toString()
								.replace(",", ""), true, new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								String disccount_rate = m_dialog.getInputText();
								// 若是为空，则直接输入0.00
								if (TextUtils.isEmpty(disccount_rate))
									disccount_rate = "0.00";
								finalHolder.text_total.setText(disccount_rate);
								// 赋值给item
								m_charge_info.handletotal = disccount_rate;
								// The callback is optional; with a null m_update the edit is still
								// kept in the view and the bean.
								if (m_update != null)
									m_update.onScaleChanged(
											m_charge_info.billfeetype,
											CommonUtils.roundFloatToTwo(Float
													.parseFloat(disccount_rate)));
							}
						}, new View.OnClickListener() {

							@Override
							public void onClick(View v) {

							}
						});
			}
		});

		// This runs after setOnClickListener, which on Android makes a view clickable, so setting
		// clickability here afterwards is what keeps the first two rows read-only. Editable rows
		// get the blue bordered background.
		if (position == 0 || position == 1) {
			// 前两项不可编辑
			holder.text_total.setClickable(false);
			holder.text_total.setBackgroundColor(m_context.getResources()
					.getColor(R.color.transparent));
		} else {
			holder.text_total.setClickable(true);
			holder.text_total
					.setBackgroundResource(R.drawable.selector_common_border_blue_bg);
		}

		return convertView;
	}

	/**
	 * Null is ignored; otherwise the elements are copied into the adapter's list and the view is
	 * redrawn.
	 */
	public void updateList(List<C2_Joe_BillSubTotalBean> list) {
		if (list != null) {
			m_list.clear();
			m_list.addAll(list);
			notifyDataSetChanged();
		}
	}

	class ViewHolder {
		TextView text_name;
		TextView text_total;
		View last_line;
	}
}
