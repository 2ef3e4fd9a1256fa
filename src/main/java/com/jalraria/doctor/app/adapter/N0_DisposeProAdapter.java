/*
 * Lists charge items on a billing screen. Each row shows name, price, count, discount, total, this
 * charge and a yes/no gift flag, and for flagship clinics also doctor, assistant, nurse, remark
 * and discount scheme. Taps on row cells go through one shared listener per row that reads the row
 * position from a view tag and forwards to OnDisposeListener. Staff and remark taps remember the
 * row in staffInfoPosition, and updateStaffInfo later writes the chosen value back into that row.
 * While isZhifubao is true, taps on the money cells are not forwarded.
 */
package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.Dispose;
import com.jalraria.doctor.app.bean.DoctorInfo;
import com.jalraria.doctor.app.callinterface.TaggedClickListener;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.CommonUtils;

import java.util.List;

public class N0_DisposeProAdapter extends BaseListAdapter<Dispose> {
	
	/**
	 * The row waiting for a staff or remark result. It is set by a tap and reset to -1, meaning
	 * none, by updateStaffInfo.
	 */
	private int staffInfoPosition = -1;
	private OnDisposeListener mlistener;
	/**
	 * The row of the last tap that passed the repeat guard, even a money tap that isZhifubao then
	 * blocks. It is read back through getCurrentPosition.
	 */
	private int currentPosition = -1;
	/**
	 * Gates the four money-cell callbacks and sets the overlay visibility in zhifubaochargeConfig.
	 */
	private boolean isZhifubao;
	
	public N0_DisposeProAdapter(Context context, List<Dispose> data, OnDisposeListener mlistener) {
		super(context, data);
		this.mlistener = mlistener;
	}
	
	/**
	 * Runs on every bind so recycled rows follow the current flag. When isZhifubao is true all
	 * four views become INVISIBLE, otherwise all four are VISIBLE.
	 */
	private void zhifubaochargeConfig(ViewHolder holder){
		int faceState = isZhifubao ? View.INVISIBLE: View.VISIBLE;
		holder.init(R.id.v_hide_alipay1).setVisibility(faceState);
		holder.init(R.id.v_hide_alipay2).setVisibility(faceState);
		holder.init(R.id.v_hide_alipay3).setVisibility(faceState);
		faceState = !isZhifubao ? View.VISIBLE : View.INVISIBLE;
		holder.init(R.id.v_show_alipay).setVisibility(faceState);
	}

	public int getCurrentPosition() {
		return currentPosition;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			convertView = inflate(R.layout.item_n0_item_dispose, parent, false);
			holder = new ViewHolder(convertView);
			holder.rl_discounts = holder.init(R.id.rel_discounts);
			holder.rl_total_money = holder.init(R.id.rel_total_money);
			holder.rl_this_charge = holder.init(R.id.rel_this_charge);
			holder.rl_present = holder.init(R.id.rel_present);
			holder.tv_name = (TextView) holder.init(R.id.tv_name);
			holder.tv_price = (TextView) holder.init(R.id.tv_price);
			holder.tv_counts = (TextView) holder.init(R.id.tv_counts);
			holder.tv_discounts = (TextView) holder.init(R.id.tv_discounts);
			holder.tv_total_money = (TextView) holder.init(R.id.tv_total_money);
			holder.tv_this_fee = (TextView) holder.init(R.id.tv_this_fee);
			holder.tv_present = (TextView) holder.init(R.id.tv_present);
			holder.linear_staffs = holder.init(R.id.linear_staffs);
			holder.rel_discount_solution= holder.init(R.id.rel_discount_solution);
			holder.rl_doctor= holder.init(R.id.rel_doctor);
			holder.rl_assistant= holder.init(R.id.rel_assistant);
			holder.rl_nurse= holder.init(R.id.rel_nurse);
			holder.ll_remark= holder.init(R.id.ll_remark);
			holder.tv_doctor= (TextView) holder.init(R.id.tv_doctor);
			holder.tv_assistant= (TextView) holder.init(R.id.tv_assistant);
			holder.tv_nurse= (TextView) holder.init(R.id.tv_nurse);
			holder.tv_remark= (TextView) holder.init(R.id.tv_remark);
			holder.tv_discount_solution= (TextView) holder.init(R.id.tv_discount_solution);
			
			// One listener is created per inflated row and shared by its eight clickable cells. It
			// uses arg2[0] as the position, and getView keeps that position current under the tag
			// key convertView.getId() passed here.
			TaggedClickListener clickListener = new TaggedClickListener(convertView, convertView.getId()) {
				
				@Override
				public void onClickCallBack(View containerView, View v,
						int... arg2) {
					// Rapid repeated taps, as reported by CommonUtils, are dropped before any
					// state changes.
					if(CommonUtils.isRapidRepeatTwoHundredMs()){
						return;
					}
					int position = arg2[0];
					currentPosition = position;
					Dispose dispose = listDatas.get(position);
					// The four money cells forward only when isZhifubao is false. Staff and remark
					// cells always forward, passing the codes 1 for doctor, 2 for assistant, 3 for
					// nurse and 4 for remark, which are the same codes updateStaffInfo takes.
					if(!isZhifubao && R.id.rel_discounts == v.getId()){
						mlistener.onDisposeItemDiscountChanged(dispose);
					}else if(!isZhifubao && R.id.rel_total_money == v.getId()){
						mlistener.onDisposeItemTotalMoneyChanged(dispose);
					}else if(!isZhifubao && R.id.rel_this_charge == v.getId()){
						mlistener.onDisposeItemThisfeeChanged(dispose);
					}else if(!isZhifubao && R.id.rel_present == v.getId()){
						mlistener.onDisposeItemPresent(dispose);
					}else if(R.id.rel_doctor == v.getId()){
						staffInfoPosition = position;
						mlistener.onDisposeItemStaffInfor(1);
					}else if(R.id.rel_assistant == v.getId()){
						staffInfoPosition = position;
						mlistener.onDisposeItemStaffInfor(2);
					}else if(R.id.rel_nurse == v.getId()){
						staffInfoPosition = position;
						mlistener.onDisposeItemStaffInfor(3);
					}else if(R.id.ll_remark == v.getId()){
						staffInfoPosition = position;
						mlistener.onDisposeItemStaffInfor(4);
					}
				}
			};
			holder.rl_discounts.setOnClickListener(clickListener);
			holder.rl_total_money.setOnClickListener(clickListener);
			holder.rl_this_charge.setOnClickListener(clickListener);
			holder.rl_present.setOnClickListener(clickListener);
			holder.rl_doctor.setOnClickListener(clickListener);
			holder.rl_assistant.setOnClickListener(clickListener);
			holder.rl_nurse.setOnClickListener(clickListener);
			holder.ll_remark.setOnClickListener(clickListener);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Refreshes the position on every bind, including recycled views, so a tap reports this
		// row's current item.
		convertView.setTag(convertView.getId(), position);
		
		Dispose dispose = listDatas.get(position); 
		// The staff section appears only for flagship clinics and items of type 1. The
		// discount-scheme row appears for any item on flagship.
		holder.linear_staffs.setVisibility(UserSession.getCurrentClinic().isFlagshipVersion() && dispose.getType() == 1?View.VISIBLE:View.GONE);
		holder.rel_discount_solution.setVisibility(UserSession.getCurrentClinic().isFlagshipVersion() ? View.VISIBLE: View.GONE);
		// On flagship, getDoctor, getAssitant and getNurse must return non-null objects. Otherwise
		// these texts are not rewritten.
		if(UserSession.getCurrentClinic().isFlagshipVersion()){
			holder.tv_doctor.setText(dispose.getDoctor().getDoctorname());
			holder.tv_assistant.setText(dispose.getAssitant().getDoctorname());
			holder.tv_nurse.setText(dispose.getNurse().getDoctorname());
			holder.tv_remark.setText(dispose.getRemarks());
			holder.tv_discount_solution.setText(dispose.getDisremark());
		}
		holder.tv_name.setText(dispose.getName());
		holder.tv_price.setText("¥"+CommonUtils.formatMoney(dispose.getPrice()));
		holder.tv_counts.setText(String.valueOf(dispose.getCounts()));
		// The discount is truncated to an int before the percent sign is added, so 85.6 shows as
		// "85%".
		holder.tv_discounts.setText((int)(dispose.getDiscount())+"%");
		holder.tv_total_money.setText("¥"+CommonUtils.formatMoney(dispose.getMoney()));
		holder.tv_this_fee.setText("¥"+CommonUtils.formatMoney(dispose.getThisfee()));
		
		// Shows "是" when either the gift flag or the discount-gift flag equals 1, and "否"
		// otherwise.
		if(1 == dispose.getPresent() || 1 == dispose.getDiscountPresent()){
			holder.tv_present.setText("是");
		}else{
			holder.tv_present.setText("否");
		}
		zhifubaochargeConfig(holder);

		return convertView;
	}
	
	/**
	 * Redraws every row so the overlays and the tap gating follow the new flag at once.
	 */
	public void setIsZhifubao(boolean isZhifubao){
		this.isZhifubao = isZhifubao;
		this.notifyDataSetChanged();
	}
	
	/**
	 * Toggles the gift flag. Going from 0 to 1 sets money and this charge to 0. Going back to 0
	 * restores price × counts, so 120 × 3 gives 360. Either way the discount is reset to 0 and
	 * discountPresent is left unchanged.
	 */
	public void updatePresent(Dispose dispose){
		double money = 0;
		
		if(dispose.getPresent() == 0){
			dispose.setPresent(1);
		}else{
			dispose.setPresent(0);
			money = dispose.getPrice() * dispose.getCounts();
		}
		
		dispose.setDiscount(0.00);
		dispose.setMoney(money);
		dispose.setThisfee(money);
		this.notifyDataSetChanged();
	}
	
	public void updateStaffInfo(int type, Object obj){
		// Does nothing unless a staff or remark tap set a row that is still in range, so a result
		// that arrives after the list shrank is dropped.
		if(staffInfoPosition != -1 && staffInfoPosition < getDatas().size()){
			Dispose dispose = getDatas().get(staffInfoPosition);
			// Type 4 expects a String. Every other type expects a DoctorInfo, which is cast before
			// the switch, and types outside 1 to 3 leave the item unchanged.
			if(type == 4){
				dispose.setRemarks((String)obj);
				this.notifyDataSetChanged();
				// Clearing the pending row keeps a second result from overwriting the same item.
				staffInfoPosition = -1;
				return;
			}
			DoctorInfo info = (DoctorInfo)obj;
			switch (type) {
			case 1:
				dispose.setDoctor(info);
				break;
			case 2:
				dispose.setAssitant(info);
				break;
			case 3:
				dispose.setNurse(info);
				break;
			default:
				break;
			}
			this.notifyDataSetChanged();
			staffInfoPosition = -1;
		}
	}
	
	private static class ViewHolder extends BaseViewHolder {

		View linear_staffs;
		View rel_discount_solution;
		View rl_doctor;
		View rl_assistant;
		View rl_nurse;
		TextView tv_discount_solution;
		View ll_remark;
		TextView tv_remark;
		TextView tv_nurse;
		TextView tv_assistant;
		TextView tv_doctor;
		TextView tv_total_money;
		TextView tv_discounts;
		TextView tv_counts;
		TextView tv_price;
		TextView tv_name;
		View rl_total_money;
		View rl_discounts;
		View rl_this_charge;
		TextView tv_this_fee;
		TextView tv_present;
		View rl_present;
		public ViewHolder(View view) {
			super(view);
		}
		
	}
	
	/**
	 * The money callbacks receive the tapped item. The staff callback receives only the type code,
	 * and the caller later returns the value through updateStaffInfo.
	 */
	public static interface OnDisposeListener{
		void onDisposeItemTotalMoneyChanged(Dispose dispose);
		void onDisposeItemDiscountChanged(Dispose dispose);
		void onDisposeItemThisfeeChanged(Dispose dispose);
		void onDisposeItemPresent(Dispose dispose);
		void onDisposeItemStaffInfor(int type);
	}

}
