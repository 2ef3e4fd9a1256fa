/*
 * Lists fee types with their names and amounts. If a listener is set before the rows are inflated,
 * each row shows an arrow and a tap on its money cell forwards that FeeType to
 * onModifyFeetypeMoney. Otherwise the arrow is hidden and the money cell gets no click handler.
 */
package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.FeeType;
import com.jalraria.doctor.app.callinterface.TaggedClickListener;
import com.jalraria.doctor.app.utils.CommonUtils;

import java.util.List;

public class N0_FeetypeStatisticsAdapter extends BaseListAdapter<FeeType>{
	
    private OnFeetypeListener listener;
	private int colorGray;
	
	public N0_FeetypeStatisticsAdapter(Context context, List<FeeType> data) {
		super(context, data);
		colorGray = ContextCompat.getColor(context,
				R.color.color_gray);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			convertView = inflate(R.layout.item_n0_statistics_company_dispose_type, parent, false);
			holder = new ViewHolder(convertView);
			holder.tv_money = (TextView) holder.init(R.id.tv_money);
			holder.rl_money = holder.init(R.id.rl_money);
			holder.tv_name = (TextView) holder.init(R.id.tv_name);
			// This is decided only at inflation. A listener set later adds no arrow or click
			// handling to rows already inflated.
			if(null != listener){
				holder.init(R.id.view_arrow).setVisibility(View.VISIBLE);
				holder.rl_money.setOnClickListener(new TaggedClickListener(convertView, convertView.getId()) {
					
					@Override
					public void onClickCallBack(View containerView, View v, int... arg2) {
						if(CommonUtils.isRapidRepeatTwoHundredMs()){
							return;
						}
						// The position comes from the tag set at each bind under
						// convertView.getId(), so recycled rows report their current item.
						int position = arg2[0];
						FeeType feetype = listDatas.get(position);
						listener.onModifyFeetypeMoney(feetype);
					}
				});
			}else{
				holder.init(R.id.view_arrow).setVisibility(View.GONE);
			}
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		convertView.setTag(convertView.getId(), position);
		FeeType feetype = listDatas.get(position);
		holder.tv_name.setText(feetype.getName());
		// The amount is left blank only when the name is empty and the money is exactly 0. A named
		// fee type with 0 still shows the formatted amount.
		if(TextUtils.isEmpty(feetype.getName()) && 0 == feetype.getMoney()){
			holder.tv_money.setText("");
		}else{
			holder.tv_money.setText(CommonUtils.formatMoney(feetype.getMoney()));
		}
		
		return convertView;
	}
	
	private static class ViewHolder extends BaseViewHolder{
		
		View rl_money;
		TextView tv_money;
		TextView tv_name;
		public ViewHolder(View view) {
			super(view);
		}
		
	}
	
	public static interface OnFeetypeListener{
		void onModifyFeetypeMoney(FeeType feetype);
	}

	public void setOnFeetypeListener(OnFeetypeListener listener){
		this.listener = listener;
	}

}
