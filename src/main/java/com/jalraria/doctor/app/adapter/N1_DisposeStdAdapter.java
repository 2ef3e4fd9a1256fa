/*
 * Editable list of charge items. Each row shows name, teeth, price, count, discount and total,
 * plus a delete control. One shared listener per row reads the row position from a view tag and
 * forwards the tapped item to OnDisposeListener without changing it. addOModifyDispose merges by
 * name, and removeDispose deletes an item.
 */
package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.Dispose;
import com.jalraria.doctor.app.callinterface.TaggedClickListener;
import com.jalraria.doctor.app.utils.CommonUtils;

import java.util.List;

public class N1_DisposeStdAdapter extends BaseListAdapter<Dispose> {
	
	private OnDisposeListener mlistener;
	
	public N1_DisposeStdAdapter(Context context, List<Dispose> data, OnDisposeListener mlistener) {
		super(context, data);
		this.mlistener = mlistener;
	}

	/**
	 * 添加或修改套餐
	 * @param name
	 * @param price
	 */
	public void addOModifyDispose(String name, double price) {
		// The first item whose name equals the given name gets the new price, and money is
		// recomputed as counts × price × discount / 100. For example, 2 × 150 × 80 / 100 gives
		// 240, and this charge gets the same value.
		Dispose temp = null;
		for (Dispose dispose : listDatas) {
			if (dispose.getName().equals(name)) {
				dispose.setPrice(price);
				double money = dispose.getCounts() * price
						* dispose.getDiscount() / 100;
				dispose.setMoney(money);
				dispose.setThisfee(money);
				temp = dispose;
				break;
			}
		}
		// With no match, a new item is appended with count 1 and discount 100, so its money and
		// this charge equal the price.
		if (temp == null) {
			temp = new Dispose();
			temp.setFeeType(name);
			temp.setName(name);
			temp.setPrice(price);
			temp.setCounts(1);
			temp.setDiscount(100);
			temp.setMoney(price);
			temp.setThisfee(price);
			listDatas.add(temp);
		}

		this.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			convertView = inflate(R.layout.item_n0_item_dispose_ly, parent, false);
			holder = new ViewHolder(convertView);
			holder.rl_tooth = holder.init(R.id.rel_tooth);
			holder.rl_price = holder.init(R.id.rel_price);
			holder.rl_counts = holder.init(R.id.rel_counts);
			holder.rl_discounts = holder.init(R.id.rel_discounts);
			holder.rl_total_money = holder.init(R.id.rel_total_money);
			holder.ll_delete = holder.init(R.id.ll_delete);
			holder.tv_name = (TextView) holder.init(R.id.tv_name);
			holder.tv_tooth = (TextView) holder.init(R.id.tv_tooth);
			holder.tv_price = (TextView) holder.init(R.id.tv_price);
			holder.tv_counts = (TextView) holder.init(R.id.tv_counts);
			holder.tv_discounts = (TextView) holder.init(R.id.tv_discounts);
			holder.tv_total_money = (TextView) holder.init(R.id.tv_total_money);
			
			// The position comes from arg2[0], which getView keeps current under the tag key
			// convertView.getId() passed here.
			TaggedClickListener clickListener = new TaggedClickListener(convertView, convertView.getId()) {
				
				@Override
				public void onClickCallBack(View containView, View v, int... arg2) {
					// Rapid repeated taps, as reported by CommonUtils, are dropped.
					if(CommonUtils.isRapidRepeatTwoHundredMs()){
						return;
					}
					int position = arg2[0];
					Dispose dispose = listDatas.get(position);
					
					// Each cell id maps to exactly one callback. Ids not listed here do nothing.
					switch (v.getId()) {
					case R.id.ll_delete:
						mlistener.onDeleteDispose(dispose);
						break;
					case R.id.rel_counts:
						mlistener.onModifyCounts(dispose);
						break;
					case R.id.rel_discounts:
						mlistener.onModifyDiscount(dispose);
						break;
					case R.id.rel_price:
						mlistener.onModifyPrice(dispose);
						break;
					case R.id.rel_tooth:
						mlistener.onModifyTooth(dispose);
						break;
					case R.id.rel_total_money:
						mlistener.onModifyTotalMoney(dispose);
						break;
					}
				}
			};
			holder.rl_tooth.setOnClickListener(clickListener);
			holder.rl_price.setOnClickListener(clickListener);
			holder.rl_counts.setOnClickListener(clickListener);
			holder.rl_discounts.setOnClickListener(clickListener);
			holder.rl_total_money.setOnClickListener(clickListener);
			holder.ll_delete.setOnClickListener(clickListener);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Refreshes the position on every bind so recycled rows dispatch for their current item.
		convertView.setTag(convertView.getId(), position);
		Dispose dispose = listDatas.get(position);
		holder.tv_name.setText(dispose.getName());
		holder.tv_tooth.setText(dispose.getTeeth());
		holder.tv_price.setText("¥"+CommonUtils.formatMoney(dispose.getPrice()));
		holder.tv_counts.setText(String.valueOf(dispose.getCounts()));
		// The discount is shown as the plain String.valueOf of the stored value, without a percent
		// sign or money formatting.
		holder.tv_discounts.setText(String.valueOf(dispose.getDiscount()));
		holder.tv_total_money.setText("¥"+CommonUtils.formatMoney(dispose.getMoney()));
		
		return convertView;
	}
	
	/**
	 * List.remove removes the first item equal to the argument, and the list is then redrawn.
	 */
	public void removeDispose(Dispose dispose){
		listDatas.remove(dispose);
		this.notifyDataSetChanged();
	}
	
	private static class ViewHolder extends BaseViewHolder {

		View ll_delete;
		View rl_discounts;
		View rl_total_money;
		View rl_counts;
		View rl_price;
		View rl_tooth;
		TextView tv_total_money;
		TextView tv_discounts;
		TextView tv_counts;
		TextView tv_price;
		TextView tv_tooth;
		TextView tv_name;
		public ViewHolder(View view) {
			super(view);
		}
		
	}
	
	/**
	 * Each callback receives the tapped item. The adapter does not change it, so the caller
	 * applies the edit and redraws, for example through addOModifyDispose or removeDispose.
	 */
	public static interface OnDisposeListener{
		void onModifyTooth(Dispose dispose);
		void onModifyCounts(Dispose dispose);
		void onModifyPrice(Dispose dispose);
		void onModifyTotalMoney(Dispose dispose);
		void onModifyDiscount(Dispose dispose);
		void onDeleteDispose(Dispose dispose);
	}

}
