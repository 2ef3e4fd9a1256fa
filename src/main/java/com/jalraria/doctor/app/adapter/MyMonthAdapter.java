/*
 * Lists months, each row showing the month text above a grid of that month's days. Every grid
 * shares the one selected date and the one item-click listener passed to the constructor, and a
 * recycled row reuses its grid adapter, which is refilled with the new month's days.
 */
package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.MyMonth;
import com.jalraria.doctor.app.bean.SelectDate;
import com.jalraria.doctor.app.view.FillGridView;

import java.util.List;
import java.util.Vector;

public class MyMonthAdapter extends BaseListAdapter<MyMonth>{

	private long selectedDate;
	private AdapterView.OnItemClickListener listener;
	
	public MyMonthAdapter(Context context, List<MyMonth> datas, long selectedDate,
			AdapterView.OnItemClickListener listener) {
		super(context, datas);
		this.selectedDate = selectedDate;
		this.listener = listener;
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		ViewHolder holder;
		if(view == null){
			view = inflate(R.layout.item_lv_month_select_date, arg2, false);
			holder = new ViewHolder(view);
			holder.tvMonth = (TextView) holder.init(R.id.tv_month);
			holder.gvDates = (FillGridView) holder.init(R.id.gv_date_items);
			// The listener is attached only when a row is first inflated, and recycled rows keep
			// it.
			holder.gvDates.setOnItemClickListener(listener);
			view.setTag(holder);
		}else{
			holder = (ViewHolder) view.getTag();
		}
		
		MyMonth entity = listDatas.get(position);
		holder.tvMonth.setText(entity.getText());
		
		Vector<SelectDate> datas = entity.getDays();
		// A recycled row refills its existing adapter instead of building a new one on every bind.
		// The cast relies on this grid only ever holding the SelectDateAdapter set below.
		SelectDateAdapter datesAdapter = (SelectDateAdapter) holder.gvDates.getAdapter();
		if(datesAdapter != null){
			datesAdapter.updateDatas(datas, selectedDate);
		}else{
			datesAdapter = new SelectDateAdapter(context, datas, selectedDate);
			holder.gvDates.setAdapter(datesAdapter);
		}
		
		return view;
	}
	
	private class ViewHolder extends BaseViewHolder{
		TextView tvMonth;
		FillGridView gvDates;
		public ViewHolder(View view) {
			super(view);
		}
	}
}
