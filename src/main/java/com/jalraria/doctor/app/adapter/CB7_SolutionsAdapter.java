/*
 * Shows each Solution as a row with its name, fee type and a price string built from the price and
 * an optional unit, using the list and inflate helper from BaseListAdapter.
 */
package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.Solution;
import com.jalraria.doctor.app.utils.CommonUtils;

import java.util.ArrayList;

/**
 * 选择方案Adapter
 * */
public class CB7_SolutionsAdapter extends BaseListAdapter<Solution>{

	public CB7_SolutionsAdapter(Context context, ArrayList<Solution> listDatas) {
		super(context, listDatas);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		if(convertView==null){
			convertView = inflate(R.layout.cb7_select_type_listitem, parent, false);
			holder = new ViewHolder(convertView);
			holder.tvName = (TextView) convertView.findViewById(R.id.cb7_name);
			holder.tvType = (TextView) convertView.findViewById(R.id.cb7_type);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.cb7_price);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		Solution dispose = listDatas.get(position);
		
		String name = dispose.getName();
		// Empty or null values set "" so a recycled row does not keep the previous item's text.
		if(!TextUtils.isEmpty(name)){
			holder.tvName.setText(name);
		}else{
			holder.tvName.setText("");
		}
		
		String type = dispose.getFeeType();
		if(!TextUtils.isEmpty(type)){
			holder.tvType.setText(type);
		}else{
			holder.tvType.setText("");
		}
		
		// If formatMoney gives "120.00" and the unit is "box", the row shows "¥120.00/box"; with
		// no unit it shows "¥120.00".
		String price = "¥" + CommonUtils.formatMoney(dispose.getPrice());
		String unit = dispose.getUnit();
		if (!TextUtils.isEmpty(unit)) {
			price = price + "/" + unit;
		}
		holder.tvPrice.setText(price);
		
		return convertView;
	}

	/**
	 * Holds the three row TextViews so they are looked up once, when the row is inflated.
	 */
	private static class ViewHolder extends BaseViewHolder{
		TextView tvName;
		TextView tvType;
		TextView tvPrice;
		public ViewHolder(View itemView) {
			super(itemView);
		}
	}
	
}
