/*
 * Shows charge records for a period: customer, doctor, treatment tag, signed payment amount, debt
 * or "no debt", and date text. Records come from the constructor and addDataSet, which appends, so
 * pages can be loaded one after another. getView reuses recycled rows through a tag holder. Every
 * field is written on each bind so no text or colour is left over from an earlier record.
 */
package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.B2_Charge;
import com.jalraria.doctor.app.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class B8_Period_BusinessListAdapter extends BaseAdapter {
	private Context mcontext;
	private LayoutInflater mInflater;
	private List<B2_Charge> mDataSet;
	/**
	 * Prefix put before a non-zero debt amount.
	 */
	private final String DEBT_MONEY = "欠";
	/**
	 * ARGB colours: the debt colour for rows that owe money, the grey one for rows that do not.
	 */
	private int colorDebt = 0xFFF86D5A;
	private int colorNoDebt = 0xFFBEBEBE;
	private ViewHolder mHolder;


	public B8_Period_BusinessListAdapter(Context context,
			List<B2_Charge> datalist) {
		mcontext = context;
		mDataSet = new ArrayList<B2_Charge>();
		// Copies the given records, so the caller's list is not shared; null or empty leaves the
		// adapter empty.
		if (datalist != null && datalist.size() > 0) {
			mDataSet.addAll(datalist);
		}

		mInflater = LayoutInflater.from(mcontext);
	}

	/**
	 * Appends to the records already held. A null list returns without a redraw; an empty list
	 * still triggers one.
	 */
	public void addDataSet(List<B2_Charge> datas) {
		if (datas == null) {
			return;
		}

		if (datas != null && datas.size() > 0) {
			mDataSet.addAll(datas);
		}

		notifyDataSetChanged();
	}

	/**
	 * Does not call notifyDataSetChanged, so the list keeps showing old rows until the next
	 * notification, for example from addDataSet.
	 */
	public void clearDataSet() {
		if (mDataSet != null) {
			mDataSet.clear();
		}
	}

	@Override
	public int getCount() {
		return mDataSet != null ? mDataSet.size() : 0;
	}

	/**
	 * Returns the adapter's own list, so changes made through it appear only after the next
	 * notification.
	 */
	public List<B2_Charge> getDataSet() {
		return mDataSet;
	}
	@Override
	public Object getItem(int position) {
		return mDataSet != null ? mDataSet.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {		
		View view;
		if (convertView == null) {
			view = mInflater.inflate(R.layout.b8_item_business, parent, false);
			mHolder = new ViewHolder();
			mHolder.tvCustomerName = (TextView) view.findViewById(R.id.tv_customername);
			mHolder.tvDoctorName = (TextView) view.findViewById(R.id.tv_doctorname);
			mHolder.tvItem = (TextView) view.findViewById(R.id.tv_item);
			mHolder.tvPayfee = (TextView) view.findViewById(R.id.tv_payfee);
			mHolder.tvDebt = (TextView) view.findViewById(R.id.tv_debt);
			mHolder.tvDate = (TextView) view.findViewById(R.id.tv_date);
			view.setTag(mHolder);
		} else {
			view = convertView;
			mHolder = (ViewHolder) view.getTag();
		}
		
		// Guard before reading a record; the constructor always sets mDataSet, so it stays in
		// place as written.
		if (mDataSet == null) {
			return view;
		}
		
		B2_Charge data = mDataSet.get(position);

		// 客户
		String customerstring = data.getCustomername();
		if(!TextUtils.isEmpty(customerstring)){
			mHolder.tvCustomerName.setText(customerstring);
		}else{
			mHolder.tvCustomerName.setText("");
		}
		
		// 医生
		String doctorstring = data.getDoctorname();
		if (!TextUtils.isEmpty(doctorstring)) {
			mHolder.tvDoctorName.setText(doctorstring);
		} else {
			mHolder.tvDoctorName.setText("");
		}

		// 项目
		CommonUtils.setTagView(mcontext, mHolder.tvItem, mHolder.tvItem,
				data.getTreatment(), position);

		// 支付费用
		String payfeestring = data.getPayfee();
		// Adds a plus sign unless the amount already starts with a minus: "12.50" becomes "+12.50"
		// and "-3.00" stays as it is. An empty fee shows "0.00".
		if (!TextUtils.isEmpty(payfeestring)) {
			if(payfeestring.charAt(0) != '-'){
				mHolder.tvPayfee.setText("+" + payfeestring);
			}else{
				mHolder.tvPayfee.setText(payfeestring);
			}
		} else {
			mHolder.tvPayfee.setText("0.00");
		}

		// 欠款
		String debtstring = data.getDebts();
		if (!TextUtils.isEmpty(debtstring)) {
			// Only the exact text "0.00" counts as no debt. Any other non-empty text, such as
			// "15.00", is shown in the debt colour after the prefix.
			if ("0.00".equals(debtstring)) {
				mHolder.tvDebt.setTextColor(colorNoDebt);
				mHolder.tvDebt.setText("无欠款");
			} else {
				mHolder.tvDebt.setTextColor(colorDebt);
				mHolder.tvDebt.setText(DEBT_MONEY + debtstring);
			}
		} else {
			mHolder.tvDebt.setTextColor(colorNoDebt);
			mHolder.tvDebt.setText("无欠款");
		}

		// 时间
		String datestring = data.getPayDateText();
		if (!TextUtils.isEmpty(datestring)) {
			mHolder.tvDate.setText(datestring);
		} else {
			mHolder.tvDate.setText("");
		}

		return view;
	}

	static class ViewHolder {
		TextView tvCustomerName;
		TextView tvDoctorName;
		TextView tvItem;
		TextView tvPayfee;
		TextView tvDebt;
		TextView tvDate;
	}
}
