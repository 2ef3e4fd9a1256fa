/*
 * Shows a list of charge records with an outstanding balance, one row per record, filled by
 * updateList. getView reuses a recycled row when the ListView offers one, finds the row's views
 * through the tag holder, and then writes customer, doctor, treatment tag, debt and payment date.
 * The last row gets a bottom divider instead of the middle one. Records are copied into the
 * adapter's own list, so later changes to the caller's list do not show until updateList is called
 * again.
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

public class B6_HistoryDebtListAdapter extends BaseAdapter {
	/**
	 * Starts empty and is never null; updateList copies records into it rather than keeping the
	 * caller's list.
	 */
	private List<B2_Charge> datalist = new ArrayList<B2_Charge>();
	private Context mContext;
	/**
	 * Holder of the row being bound right now; each getView call reassigns it before use.
	 */
	private ViewHolder mHolder;
	private LayoutInflater mInflater;

	public B6_HistoryDebtListAdapter(final Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return datalist.size();
	}

	@Override
	public Object getItem(int position) {
		return datalist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		B2_Charge data = datalist.get(position);
		View view;
		// Only a fresh row needs inflating and view lookups; a recycled row carries its holder as
		// its tag.
		if (convertView == null) {
			view = mInflater.inflate(R.layout.b6_list_item, parent, false);
			mHolder = new ViewHolder();
			mHolder.tvCustomerName = (TextView) view.findViewById(R.id.tv_customer_name);
			mHolder.tvDoctorName = (TextView) view.findViewById(R.id.tv_doctor_name);
			mHolder.tvItem = (TextView) view.findViewById(R.id.tv_item);
			mHolder.tvDebt = (TextView) view.findViewById(R.id.tv_debt);
			mHolder.tvDate = (TextView) view.findViewById(R.id.tv_time);
			mHolder.mid_line=view.findViewById(R.id.mid_line);
			mHolder.bottom_line=view.findViewById(R.id.bottom_line);
			view.setTag(mHolder);
		} else {
			view = convertView;
			mHolder = (ViewHolder) view.getTag();
		}

		// 客户名称
		if (!TextUtils.isEmpty(data.getCustomername())) {
			mHolder.tvCustomerName.setText(data.getCustomername());
			mHolder.tvCustomerName.setVisibility(View.VISIBLE);
		} else {
			mHolder.tvCustomerName.setVisibility(View.GONE);
		}

		// 医生
		if (!TextUtils.isEmpty(data.getDoctorname())) {
			mHolder.tvDoctorName.setText(data.getDoctorname());
			mHolder.tvDoctorName.setVisibility(View.VISIBLE);
		} else {
			mHolder.tvDoctorName.setVisibility(View.GONE);
		}

		// 项目
		CommonUtils.setTagView(mContext, mHolder.tvItem,mHolder.tvItem, data.getTreatment(), position);

		// 欠款
		if (!TextUtils.isEmpty(data.getDebts())) {
			mHolder.tvDebt.setText("欠 ¥ " + CommonUtils.formatMoneyString(data.getDebts()));
		} else {
			mHolder.tvDebt.setText("欠 ¥0.00");
		}

		// 时间
		if (!TextUtils.isEmpty(data.getPaydate())) {
			mHolder.tvDate.setText(CommonUtils.formatDateMinute(CommonUtils.parseDateTime(data.getPaydate())));
		} else {
			mHolder.tvDate.setText("");
		}
		
		// Both lines are set in each branch because recycled rows keep the visibility from their
		// last position. With 5 records, only position 4 shows bottom_line.
		if(position==getCount()-1){
			mHolder.mid_line.setVisibility(View.GONE);
			mHolder.bottom_line.setVisibility(View.VISIBLE);
		}else{
			mHolder.bottom_line.setVisibility(View.GONE);
			mHolder.mid_line.setVisibility(View.VISIBLE);
		}
		return view;
	}

	static class ViewHolder {
		TextView tvCustomerName; // 客户
		TextView tvDoctorName; // 医生
		TextView tvItem; // 项目
		TextView tvDebt; // 欠款
		TextView tvDate; // 时间
		View mid_line;
		View bottom_line;
	}

	/**
	 * A null list simply empties the adapter. Either way the list is told to redraw.
	 */
	public void updateList(final List<B2_Charge> list) {
		datalist.clear();
		if (list != null) {
			datalist.addAll(list);
		}
		this.notifyDataSetChanged();
	}
}
