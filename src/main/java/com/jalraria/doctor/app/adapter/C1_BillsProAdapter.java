/*
 * Binds one row of a selectable bill list. On first inflation it caches the row's views in a
 * holder, hides the two divider lines and the subdate background, and shows the checkbox. On every
 * call it fills dates, amounts, doctor, nurse and cancel mark from the bean at that position. Bill
 * state codes decide the voided stamp and the debt shading. The checkbox and dark overlay are on
 * only for the row whose bill identity equals the inherited selectedBill. Because rows are
 * recycled, each optional view is set in both branches so no state leaks from the previous bill.
 */
package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.C1_BillBean;
import com.jalraria.doctor.app.utils.CommonUtils;

import java.util.List;

/**
 * 更新最新账单界面适配器，包含选择功能
 */
public class C1_BillsProAdapter extends C1_BillsAdapter {
	
	private String customer_id;
	
	/**
	 * Context and list go to the parent; listDatas, inflate and selectedBill used in getView are
	 * inherited rather than declared here.
	 */
	public C1_BillsProAdapter(Context ctx, List<C1_BillBean> datas, String customer_id) {
		super(ctx, datas);
		this.customer_id = customer_id;
	}

	/**
	 * Holds the row's child views so a recycled row is rebound without looking them up again; init
	 * comes from BaseViewHolder.
	 */
	private static class ViewHolder extends BaseViewHolder {

		View vLine1, vLine2;
		CheckBox cbSelect;
		View vBGDark;
		TextView bill_date, bill_handle_count, text_main_doc, text_bill_id;
		ImageView bill_total_fee_right;
		TextView text_bill_total_fee, text_discount_fee, text_discount_per, //折前收费，优惠金额，优惠折扣
				text_bill_should_pay, text_bill_have_pay, text_reduction_fee, text_debt;//  应缴费用，已缴费用，减免费用， 欠费
        RelativeLayout bill_handle_count_layout, bill_total_fee_layout, have_pay_layout, bill_should_pay_layout;
        RelativeLayout jianmian_info_layout;
        ImageView img_is_cancle;//作废印章
        TextView text_jianmian_info;
        RelativeLayout fee_style_layout;
        TextView text_fee_style;
        
        View line_fee_style;
        TextView  text_nurse;
        View vDebtContainer; // 欠费的阴影块
        ImageView bill_should_pay_right, bill_have_pay_right;
        View line_nurse;
		RelativeLayout nurse_layout;
		
		public ViewHolder(View v) {
			super(v);
		}
		
	}
	
	/**
	 * Returns the row for position, inflating and wiring a new view only when no recycled one is
	 * given, then rebinding every field from the current bean.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
    	if (null == convertView) {
    		// attachToRoot is false so the parent's layout params apply but the list, not this
    		// call, adds the row.
    		convertView = this.inflate(R.layout.layout_item_joe_bill_pro, parent, false);
    		holder = new ViewHolder(convertView);
    		
    		holder.vLine1 = holder.init(R.id.v_line_01);
    		holder.vLine2 = holder.init(R.id.v_line_02);
    		holder.cbSelect = (CheckBox)holder.init(R.id.cb_select);
    		holder.vBGDark = holder.init(R.id.v_bg_dark);
    		holder.bill_date = (TextView)holder.init(R.id.bill_date);
    		holder.bill_handle_count = (TextView)holder.init(R.id.bill_handle_count);
    		holder.text_main_doc = (TextView)holder.init(R.id.text_main_doc);
    		holder.text_bill_id = (TextView)holder.init(R.id.text_bill_id);
    		holder.bill_total_fee_right = (ImageView)holder.init(R.id.bill_total_fee_right);
    		holder.text_bill_total_fee = (TextView)holder.init(R.id.text_bill_total_fee);
    		holder.text_discount_fee = (TextView)holder.init(R.id.text_discount_fee);
    		holder.text_discount_per = (TextView)holder.init(R.id.text_discount_per);
    		holder.bill_should_pay_right = (ImageView)holder.init(R.id.bill_should_pay_right);
    		holder.text_bill_should_pay = (TextView)holder.init(R.id.text_bill_should_pay);
    		holder.bill_have_pay_right = (ImageView)holder.init(R.id.bill_have_pay_right);
    		holder.text_bill_have_pay = (TextView)holder.init(R.id.text_bill_have_pay);
    		holder.text_reduction_fee = (TextView)holder.init(R.id.text_reduction_fee);
    		
    		holder.text_debt = (TextView)holder.init(R.id.text_debt);
    		holder.vDebtContainer = holder.init(R.id.v_bg_debt);
    		holder.bill_handle_count_layout = (RelativeLayout)holder.init(R.id.bill_handle_count_layout);
    		holder.bill_total_fee_layout = (RelativeLayout)holder.init(R.id.bill_total_fee_layout);
    		holder.bill_should_pay_layout = (RelativeLayout)holder.init(R.id.bill_should_pay_layout);
    		holder.have_pay_layout = (RelativeLayout)holder.init(R.id.have_pay_layout);
    		
    		holder.jianmian_info_layout = (RelativeLayout)holder.init(R.id.jianmian_info_layout);
    		holder.text_jianmian_info = (TextView)holder.init(R.id.text_jianmian_info);
    		holder.img_is_cancle = (ImageView)holder.init(R.id.img_is_cancle);
    		holder.fee_style_layout = (RelativeLayout)holder.init(R.id.fee_style_layout);
    		holder.text_fee_style = (TextView)holder.init(R.id.text_fee_style);
    		holder.line_fee_style = holder.init(R.id.line_fee_style);
    		holder.text_nurse = (TextView)holder.init(R.id.text_nurse);
    		holder.line_nurse = holder.init(R.id.line_nurse);
    		holder.nurse_layout = (RelativeLayout)holder.init(R.id.nurse_layout);
    		// The subdate background is looked up only to hide it and is not kept, since no later
    		// bind touches it.
    		holder.init(R.id.v_bg_subdate).setVisibility(View.GONE);
    		
    		// These visibility settings are made once per inflated view and hold for its whole
    		// life, because the bind steps below never change them.
    		holder.vLine1.setVisibility(View.GONE);
    		holder.vLine2.setVisibility(View.GONE);
    		
    		holder.cbSelect.setVisibility(View.VISIBLE);
    		
            // The holder is the view's plain tag; the recycled branch reads it back from there.
            convertView.setTag(holder);
        } else {
    	    holder = (ViewHolder)convertView.getTag();
    	}
        // Records the position under a key equal to the row's own id, separate from the holder
        // tag, and rewrites it on every bind so it names the position the view shows now.
        convertView.setTag(convertView.getId(), position);
        
        final C1_BillBean bean = listDatas.get(position);
        holder.bill_date.setText(CommonUtils.dropLastThreeChars(bean.getBilldate()));
		// A handle number of 3 shows as "3项".
		holder.bill_handle_count.setText(bean.getHandlenumber()+"项");
		holder.text_main_doc.setText(bean.getBilldoct());
		holder.text_bill_id.setText(bean.getBillno());
		holder.text_bill_total_fee.setText(CommonUtils.formatMoneyString(bean .getTotalfee()));
		holder.text_discount_fee.setText(CommonUtils.formatMoneyString(bean .getDiscountfee()));
		holder.text_discount_per.setText(bean.getDiscountrate());
		holder.text_bill_should_pay.setText(CommonUtils.formatMoneyString(bean .getThispaid()));
		holder.text_bill_have_pay.setText(CommonUtils.formatMoneyString(bean .getPayfeetotal()));
		holder.text_reduction_fee.setText(CommonUtils.formatMoneyString(bean .getDischargefee()));
		
		holder.text_debt.setText(CommonUtils.formatMoneyString(bean.getDebts()));
		// 显示账单上的护士姓名
        if (!TextUtils.isEmpty(bean.getBillnurse())) {
        	holder.text_nurse.setText(bean.getBillnurse());
        	holder.nurse_layout.setVisibility(View.VISIBLE);
        	holder.line_nurse.setVisibility(View.VISIBLE);
        } else {
    		// Hiding both the layout and its divider is needed because a recycled row may still
    		// show the previous bill's nurse.
    		holder.nurse_layout.setVisibility(View.GONE);
    		holder.line_nurse.setVisibility(View.GONE);
    	}
        
        
        // An empty or null cancel mark hides the 减免 info block; otherwise the mark text fills it.
        if(TextUtils.isEmpty(bean.getCancelmark())){
        	holder.jianmian_info_layout.setVisibility(View.GONE);
        }else{
        	holder.jianmian_info_layout.setVisibility(View.VISIBLE);
        	holder.text_jianmian_info.setText(bean.getCancelmark());
        }
        // Only state "900" shows the 作废 stamp; any other state hides it on this row.
        if(bean.getBillstate().equals("900")){
        	holder.img_is_cancle.setVisibility(View.VISIBLE);
        }else{
        	holder.img_is_cancle.setVisibility(View.GONE);
        }
        
        // States "500", "610" and "620" hide the debt shading and every other state shows it;
        // visibility is changed only when it differs from the current value.
        if((bean.getBillstate().equals("500"))||(bean.getBillstate().equals("610"))||(bean.getBillstate().equals("620"))){
        	if(holder.vDebtContainer.getVisibility() == View.VISIBLE){
        		holder.vDebtContainer.setVisibility(View.GONE);
        	}
        }else{
        	if(holder.vDebtContainer.getVisibility() != View.VISIBLE){
        		holder.vDebtContainer.setVisibility(View.VISIBLE);
        	}
        }
        holder.text_fee_style.setText(bean.getTypeString());
        
        //每行的选中项根据bill_identity去匹配
        if(selectedBill != null && selectedBill.getBillidentity().equals(bean.getBillidentity())){
        	// Selection is matched by bill identity, not position, so the check follows its bill
        	// if the list is reloaded or reordered; with no selectedBill every row is unchecked.
        	holder.cbSelect.setChecked(true);
        	if(holder.vBGDark.getVisibility() != View.VISIBLE)
        		holder.vBGDark.setVisibility(View.VISIBLE);
        }else{
        	// Unchecking and hiding the overlay here clears a check left on a recycled row by
        	// another bill.
        	holder.cbSelect.setChecked(false);
        	if(holder.vBGDark.getVisibility() == View.VISIBLE)
        		holder.vBGDark.setVisibility(View.GONE);
        }
        
    	return convertView;
	}


}
