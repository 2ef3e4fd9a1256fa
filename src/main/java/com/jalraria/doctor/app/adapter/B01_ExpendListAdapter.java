/*
 * Binds each BillExpend in the list to one row of the b01_add_bill_listitem layout, showing its
 * type, fee, person, date and style in five text views. Rows are recycled: a ViewHolder is built
 * once for each newly inflated row, stored as that view's tag, and read back whenever the list
 * hands the same view in again.
 */
package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.BillExpend;

import java.util.ArrayList;

public class B01_ExpendListAdapter extends BaseListAdapter<BillExpend> {

	public B01_ExpendListAdapter(Context mContext,
			ArrayList<BillExpend> listDatas) {
		super(mContext, listDatas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		
		// A row is inflated only when the list has none to recycle. The holder finds its five text
		// views once, here, and is kept in the view's tag so later binds skip the lookups.
		if (convertView == null) {
			convertView = inflate(R.layout.b01_add_bill_listitem, parent, false);
			viewHolder = new ViewHolder(convertView);
			viewHolder.tvType = (TextView) viewHolder.init(R.id.b01_choose_pay_textview);
			viewHolder.tvMoney = (TextView) viewHolder.init(R.id.b01_money_edittext);
			viewHolder.tvPerson = (TextView) viewHolder.init(R.id.b01_person_edittext);
			viewHolder.tvDate = (TextView) viewHolder.init(R.id.b01_choose_date_textview);
			viewHolder.tvStyle = (TextView) viewHolder.init(R.id.tv_pay_style);

			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Every field is written on every call, with an empty string when the value is null or
		// empty. This way a recycled row never keeps text from the item it showed before.
		BillExpend expend = listDatas.get(position);
		if(!TextUtils.isEmpty(expend.getType())){
			viewHolder.tvType.setText(expend.getType());
		}else{
			viewHolder.tvType.setText("");
		}
		if(!TextUtils.isEmpty(expend.getFee())){
			viewHolder.tvMoney.setText(expend.getFee());
		}else{
			viewHolder.tvMoney.setText("");
		}
		if(!TextUtils.isEmpty(expend.getPerson())){
			viewHolder.tvPerson.setText(expend.getPerson());
		}else{
			viewHolder.tvPerson.setText("");
		}
		if(!TextUtils.isEmpty(expend.getDate())){
			viewHolder.tvDate.setText(expend.getDate());
		}else{
			viewHolder.tvDate.setText("");
		}
		if(!TextUtils.isEmpty(expend.getStyle())){
			viewHolder.tvStyle.setText(expend.getStyle());
		}else{
			viewHolder.tvStyle.setText("");
		}
		return convertView;
	}
	
	private static class ViewHolder extends BaseViewHolder {
		TextView tvType ;
		TextView tvMoney ;
		TextView tvPerson ;
		TextView tvDate ;
		TextView tvStyle ;
		public ViewHolder(View view) {
			super(view);
		}
	}
	
}
