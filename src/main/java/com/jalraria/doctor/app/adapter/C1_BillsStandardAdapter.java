/*
 * Binds one row of a bill list with an expandable panel of payment methods and a link to the
 * bill's detail screen. Each inflated row gets one click listener shared by the detail layout and
 * the fee layout. That listener reads the row index from a keyed tag that getView rewrites on
 * every bind. Expansion state per position lives in mapExpended: a click toggles it and calls
 * notifyDataSetChanged, and the next getView shows or hides the nested fee list from it. Selection
 * is drawn from the inherited selectedBill by bill identity, as in the other bill adapter.
 */
package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.activity.C2_Joe_BillInfoActivity;
import com.jalraria.doctor.app.bean.C1_BillBean;
import com.jalraria.doctor.app.bean.C1_FeestyleBean;
import com.jalraria.doctor.app.callinterface.TaggedClickListener;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.view.FillListView;

import java.util.List;

public class C1_BillsStandardAdapter extends C1_BillsAdapter {

    /**
     * 标记指定位置的展开状态
     */
    private SparseBooleanArray mapExpended = new SparseBooleanArray(5);

    /**
     * Caches every child view of the row, including the nested fee list and its arrow, so
     * rebinding skips view lookups.
     */
    private static class ViewHolder extends BaseViewHolder {

        CheckBox cbSelect;
        View vBGDark;

        TextView tvTitleTime;
        TextView text_main_doc, text_bill_id;
        FillListView lvRealFees;
        TextView text_this_fee, text_get_fee;
        TextView text_discount_fee, text_debt;
        ImageView img_is_cancle, img_up;
        RelativeLayout get_fee_layout;

        TextView text_remark;
        TextView text_bill_time;
        TextView text_cashier;
        RelativeLayout bill_detail_layout;
        RelativeLayout nurse_layout;// 收费护士
        TextView text_nurse;// 收费护士
        View line_nurse;// 收费护士

        public ViewHolder(View v) {
            super(v);
        }
    }

    /**
     * The context and list are handed to the parent; listDatas, context, inflate and selectedBill
     * below are inherited.
     */
    public C1_BillsStandardAdapter(Context ctx, List<C1_BillBean> listDatas) {
        super(ctx, listDatas);
    }

    /**
     * Inflates and wires a row only when no recycled view exists, then rebinds all fields, the
     * nested fee list and the expansion and selection state for position.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (null == convertView) {
            convertView = this.inflate(R.layout.layout_item_joe_bill_standard, parent, false);
            holder = new ViewHolder(convertView);

            holder.cbSelect = (CheckBox) holder.init(R.id.cb_select);
            holder.vBGDark = holder.init(R.id.v_bg_dark);

            holder.tvTitleTime = (TextView) holder.init(R.id.tv_title_time);
            holder.text_main_doc = (TextView) holder.init(R.id.text_main_doc);
            holder.text_bill_id = (TextView) holder.init(R.id.text_bill_id);
            holder.text_bill_time = (TextView) holder.init(R.id.text_bill_time);
            holder.text_this_fee = (TextView) holder.init(R.id.text_this_fee);
            holder.text_get_fee = (TextView) holder.init(R.id.text_get_fee);
            holder.text_discount_fee = (TextView) holder.init(R.id.text_discount_fee);
            holder.text_debt = (TextView) holder.init(R.id.text_debt);
            holder.text_remark = (TextView) holder.init(R.id.text_remark);
            holder.text_cashier = (TextView) holder.init(R.id.text_cashier);
            holder.bill_detail_layout = (RelativeLayout) holder.init(R.id.bill_detail_layout);
            holder.img_is_cancle = (ImageView) holder.init(R.id.img_is_cancle);
            holder.img_up = (ImageView) holder.init(R.id.img_up);
            holder.lvRealFees = (FillListView) holder.init(R.id.fill_listview);
            holder.nurse_layout = (RelativeLayout) holder.init(R.id.nurse_layout);
            holder.text_nurse = (TextView) holder.init(R.id.text_nurse);
            holder.line_nurse = holder.init(R.id.line_nurse);
            holder.get_fee_layout = (RelativeLayout) holder.init(R.id.get_fee_layout);

            // 点击事件
            TaggedClickListener clickListener = new TaggedClickListener(convertView, convertView.getId()) {
                // One listener per inflated view serves both clickable layouts and tells them
                // apart by the clicked view's id.
                @Override
                public void onClickCallBack(View parent, View v, int... params) {

                    // params[0] is used as the row index; because getView rewrites the position
                    // stored under this view's id on each bind, a recycled row acts on the bill it
                    // shows now.
                    int posi = params[0];
                    final C1_BillBean bean = listDatas.get(posi);
                    int id = v.getId();
                    if (id == R.id.bill_detail_layout) {//进入账单详情
                        // The detail screen receives the current clinic id and this bill's
                        // identity as extras.
                        String clinic_id = UserSession.getCurrentClinic().getClinicid();
                        Intent intent = new Intent();
                        intent.setClass(context, C2_Joe_BillInfoActivity.class);
                        intent.putExtra("clinic_id", clinic_id);
                        intent.putExtra("billidentity", bean.billidentity);
                        context.startActivity(intent);
                    } else if (id == R.id.get_fee_layout) {//点击展开收费方式
                        // An absent key reads as false, so the first click on position 3 stores
                        // true and a second click stores false.
                        if(!mapExpended.get(posi))
                            mapExpended.put(posi, true);
                        else
                            mapExpended.put(posi, false);
                        // Rebinding the visible rows lets getView apply the new expansion state;
                        // nothing else redraws the fee list.
                        notifyDataSetChanged();
                    }

                }
            };
            // The same listener is set on both layouts, so it is created once per inflated view
            // rather than once per bind.
            holder.bill_detail_layout.setOnClickListener(clickListener);
            holder.get_fee_layout.setOnClickListener(clickListener);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Must run on every bind, recycled rows included, since the click listener depends on it
        // for the current position.
        convertView.setTag(convertView.getId(), position);

        C1_BillBean bean = listDatas.get(position);
        holder.tvTitleTime.setText(CommonUtils.dropLastThreeChars(bean.getBilldate()));
        // This adapter shows the stamp for state "6", not the state code tested in the Pro
        // adapter.
        if (bean.getBillstate().equals("6")) {
            holder.img_is_cancle.setVisibility(View.VISIBLE);
        } else {
            holder.img_is_cancle.setVisibility(View.GONE);
        }
        // 显示账单上的护士姓名
        if (!TextUtils.isEmpty(bean.getBillnurse())) {
            holder.text_nurse.setText(bean.getBillnurse());

            holder.nurse_layout.setVisibility(View.VISIBLE);
            holder.line_nurse.setVisibility(View.VISIBLE);
        } else {

            holder.nurse_layout.setVisibility(View.GONE);
            holder.line_nurse.setVisibility(View.GONE);
        }
        // The time line shows the pay date, while the title shows the bill date.
        holder.text_bill_time.setText(CommonUtils.dropLastThreeChars(bean.getPaydate()));
        holder.text_main_doc.setText(bean.getBilldoct());
        holder.text_bill_id.setText(bean.getBillno());
        holder.text_cashier.setText(bean.getReciver());//经手人
        holder.text_this_fee.setText(CommonUtils.formatMoneyString(bean.getTotalfee()));
        holder.text_get_fee.setText(CommonUtils.formatMoneyString(bean.getPayfeetotal()));
        holder.text_discount_fee.setText(CommonUtils.formatMoneyString(bean.getDiscountfee()));
        holder.text_debt.setText(CommonUtils.formatMoneyString(bean.getDebts()));
        holder.text_remark.setText(bean.getBillremark());

        // When the current clinic's isprofessional value is 2, the detail layout is hidden, which
        // also removes its click target.
        if (UserSession.getCurrentClinic().getIsprofessional()== 2) { //专业版隐藏点击进入账单详情界面功能
            holder.bill_detail_layout.setVisibility(View.GONE);
        } else {
            holder.bill_detail_layout.setVisibility(View.VISIBLE);
        }

        
        //收费方式
        List<C1_FeestyleBean> feestyleList = bean.getM_feeStyleList();
        //收款方式（更新lv）
        C1_RealFeesAdapter adapter = (C1_RealFeesAdapter) holder.lvRealFees.getAdapter();
        if (adapter != null) {
            // The nested list's adapter is created once per row view and refilled on later binds
            // instead of being replaced.
            adapter.updateDatas(feestyleList);
        } else {
            adapter = new C1_RealFeesAdapter(context, feestyleList);
            holder.lvRealFees.setAdapter(adapter);
        }
        // 是否有收费方式，确定能否点击查看详情
        if(feestyleList.size() > 0) {
            if(holder.img_up.getVisibility() != View.VISIBLE)
                holder.img_up.setVisibility(View.VISIBLE);
            holder.get_fee_layout.setClickable(true);
        } else {
            if(holder.img_up.getVisibility() == View.VISIBLE)
                holder.img_up.setVisibility(View.GONE);
            holder.get_fee_layout.setClickable(false);
        }

        // 按照记录中的只读/展开事件进行显示
        if(!this.mapExpended.get(position)) {
            holder.img_up.setImageLevel(0);
            if(holder.lvRealFees.getVisibility() == View.VISIBLE)
                holder.lvRealFees.setVisibility(View.GONE);
        } else {
            holder.img_up.setImageLevel(1);
            if(holder.lvRealFees.getVisibility() != View.VISIBLE)
                holder.lvRealFees.setVisibility(View.VISIBLE);
        }

        //每行的选中项根据bill_identity去匹配
        if (selectedBill != null && selectedBill.getBillidentity().equals(bean.getBillidentity())) {
            // Matched by bill identity, and the else branch clears checks a recycled row carried
            // from another bill.
            holder.cbSelect.setChecked(true);
            if (holder.vBGDark.getVisibility() != View.VISIBLE)
                holder.vBGDark.setVisibility(View.VISIBLE);
        } else {
            holder.cbSelect.setChecked(false);
            if (holder.vBGDark.getVisibility() == View.VISIBLE)
                holder.vBGDark.setVisibility(View.GONE);
        }
        return convertView;
    }

}
