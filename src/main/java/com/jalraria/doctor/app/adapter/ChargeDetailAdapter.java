/*
 * Lists the billing items (Dispose) of a charge with a summary footer (ChargeDetail) and turns
 * taps into OnItemClickListener calls. bindData fills each row and wires its discount, given and
 * total cells only in edit mode and for rows that are neither free nor given; staff cells are
 * wired on every bind. bindFooterData fills the totals and wires coupon, whole-bill discount,
 * expense, remark and custom-info taps. The listener, edit flag, footer data and custom-info flag
 * must be set before binding, because their setters do not redraw; the update methods change the
 * models and then redraw everything.
 */
package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.ChargeDetail;
import com.jalraria.doctor.app.bean.Dispose;
import com.jalraria.doctor.app.bean.DoctorInfo;
import com.jalraria.doctor.app.utils.recyclerutil.HeaderFooterRecyclerAdapter;
import com.jalraria.doctor.app.utils.recyclerutil.ItemContainerLayout;
import com.jalraria.doctor.app.utils.recyclerutil.MultiViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ChargeDetailAdapter extends HeaderFooterRecyclerAdapter<Dispose> implements View.OnClickListener {

    /**
     * Null until setOnItemClickListener; while null, the editable row cells and every footer cell
     * get no click listener.
     */
    private OnItemClickListener listener;
    private ChargeDetail detail;
    /**
     * Set by editDispose; decides which edit icons are visible and which cells react to taps.
     */
    private boolean edit;
    /**
     * Set by setShowDefind; shows the footer's custom-info entry and makes it tappable.
     */
    private boolean showDefind;

    public ChargeDetailAdapter(Context context, List<Dispose> datas) {
        super(context, datas, -1);
    }

    @Override
    protected ItemContainerLayout getHolderView(Context context, int viewType, View headerOrFooterView, View item) {
        return new ItemContainerLayout(context, viewType, headerOrFooterView, item) {
            @Override
            public int getItemLayoutId() {
                return R.layout.item_list_charge_detail;
            }
        };
    }

    @Override
    public void bindData(@NonNull MultiViewHolder multiViewHolder, int position) {
        Dispose item = getData().get(position);
        int yearServiceBdfree = item.getBdfree();
        // A row counts as given or year-service when either bdfree or discountPresent is 1. Such
        // rows hide delete and edit, and their value-edit clicks are ignored, except that a row
        // made free (bdfree) can still be switched back to charged.
        boolean yearServiceSelected = (1 == yearServiceBdfree) || (1 == item.getDiscountPresent());
        // The count gets + "" to become a String, the discount gets a percent sign, and the given
        // column reads 是 (yes) or 否 (no) from the combined flag.
        multiViewHolder
                .setText2(R.id.tv_name_item_charge_detail, item.getHandlename())
                .setText2(R.id.tv_price_item_charge_detail, item.getHandlefeeStr())
                .setText2(R.id.tv_count_item_charge_detail, item.getHandlenum() + "")
                .setText2(R.id.tv_discount_item_charge_detail, item.getDiscountStr() + "%")
                .setText2(R.id.tv_present_item_charge_detail, yearServiceSelected ? "是" : "否")
                .setText2(R.id.tv_d_item_charge_detail, item.getThisChargeStr())
                .setText2(R.id.tv_type_item_charge_detail, item.getBillfeetype())
                .setText2(R.id.tv_total_item_charge_detail, item.getTotolStr())
                .setText2(R.id.tv_pay_item_charge_detail, item.getPdpayfeeStr())
                .setText2(R.id.tv_credit_charge_detail, item.getCreditStr())
                .setText2(R.id.tv_doctor_item_charge_detail, item.getDoctorname())
                .setText2(R.id.tv_nurse_item_charge_detail, item.getBhnurse())
                .setText2(R.id.tv_assistant_item_charge_detail, item.getAssistant())
                .setVisible(R.id.iv_del_item_charge_detail, edit && !yearServiceSelected)
                .setVisible(R.id.iv_edit_item_charge_detail, edit && !yearServiceSelected)
                .setVisible(R.id.iv_edit_charge_detail, edit);
        if (listener != null && edit && !yearServiceSelected) {
            multiViewHolder
                    .setClickListenerWithTag(R.id.rl_discount_item_charge_detail, this, position)
                    .setClickListenerWithTag(R.id.rl_present_item_charge_detail, this, position)
                    .setClickListenerWithTag(R.id.rl_total_item_charge_detail, this, position);
        }
        // Staff cells are wired whatever the edit mode or listener; onClick checks the listener
        // itself.
        multiViewHolder
                .setClickListenerWithTag(R.id.rl_doctor_item_charge_detail, this, position)
                .setClickListenerWithTag(R.id.rl_nurse_item_charge_detail, this, position)
                .setClickListenerWithTag(R.id.rl_assistant_item_charge_detail, this, position)
        ;
    }

    @Override
    public void bindFooterData(@NonNull MultiViewHolder multiViewHolder, int position) {
        // With no footer data set, the footer is left unbound.
        if (detail == null) return;
        // When the coupon list is empty the coupon cell reads 无可用优惠券 (no coupon available) and,
        // below, is not made tappable.
        multiViewHolder
                .setText2(R.id.tv_total_charge_detail, detail.getAllpriceStr())
                .setText2(R.id.tv_discount_charge_detail, detail.getAlldiscount1() + "%")
                .setText2(R.id.tv_expend_charge_detail, detail.getDischargefee())
                .setText2(R.id.tv_pay_charge_detail, detail.getRecievedfee())
                .setText2(R.id.tv_total_d_charge_detail, detail.getTotolpriceStr())
                .setText2(R.id.tv_can_discount_charge_detail, detail.getBillquerymarkethandlelevel().size() == 0 ? "无可用优惠券" : detail.getAvalableItem())
                .setText2(R.id.tv_credit_charge_detail, detail.getCreadamountStr())
                .setVisible(R.id.iv_one_for_charge_detail, edit)
                .setVisible(R.id.tv_discount_edit_charge_detail, edit)
                .setVisible(R.id.iv_arrow_for_charge_detail, edit)
                .setVisible(R.id.iv_edit_charge_detail, edit);

        if (listener != null) {
            if (edit) {
                //可用优惠券
                if (detail.getBillquerymarkethandlelevel().size() > 0) {
                    multiViewHolder.setClickListenerWithTag(R.id.rl_can_discount_charge_detail, this, position);
                }
                //整单优惠
                multiViewHolder.setClickListenerWithTag(R.id.rl_discount_charge_detail, this, position);
                //支出费用
                multiViewHolder.setClickListenerWithTag(R.id.rl_expend_charge_detail, this, position);
            }
            //收费备注
            multiViewHolder.setClickListenerWithTag(R.id.tv_remark_charge_detail, this, position);

            //自定义信息
            multiViewHolder.setVisible(R.id.tv_custom_charge_detail, showDefind);

            if (showDefind)
                multiViewHolder.setClickListenerWithTag(R.id.tv_custom_charge_detail, this, position);
        }
    }


    @Override
    public void onClick(View v) {
        // Every cell wired here carries a position as an Integer tag from setClickListenerWithTag;
        // that row is looked up before dispatching by view id.
        int position = (int) v.getTag();
        Dispose item = getData().get(position);
        switch (v.getId()) {
            case R.id.rl_discount_item_charge_detail:
                if (listener != null && canEditValues(item)) listener.onChargeDiscount(item);
                break;
            case R.id.rl_present_item_charge_detail:
                // Checks discountPresent alone, which is what lets a bdfree row reach
                // onChargePresent.
                if (listener != null && edit && 1 != item.getDiscountPresent()) listener.onChargePresent(item);
                break;
            case R.id.rl_total_item_charge_detail:
                if (listener != null && canEditValues(item)) listener.onChargeTotol(item);
                break;
            // The staff type passed is 1 for doctor with the current doctor id, 2 for nurse with
            // an empty id, and 3 for assistant with the assistant id.
            case R.id.rl_doctor_item_charge_detail:
                if (listener != null)
                    listener.onEditeStaff(item, 1, item.getDoctorid());
                break;
            case R.id.rl_nurse_item_charge_detail:
                if (listener != null)
                    listener.onEditeStaff(item, 2,"");
                break;
            case R.id.rl_assistant_item_charge_detail:
                if (listener != null)
                    listener.onEditeStaff(item, 3, item.getAssistantidentity());
                break;
            case R.id.rl_can_discount_charge_detail:
                if (listener != null)
                    listener.onChargeAvalibleDiscount();
                break;
            case R.id.rl_discount_charge_detail:
                if (listener != null)
                    listener.onChargeAllDiscount();
                break;
            case R.id.rl_expend_charge_detail:
                if (listener != null)
                    listener.onChargeAfterDiscount();
                break;
            case R.id.tv_remark_charge_detail:
                if (listener != null)
                    listener.onChargeRemark();
                break;
            case R.id.tv_custom_charge_detail:
                if (listener != null)
                    listener.onChargeItemDefine();
                break;
        }
    }


    /**
     * Same test as the flag in bindData: values are editable only in edit mode and when the row is
     * neither bdfree nor discountPresent.
     */
    private boolean canEditValues(Dispose item) {
        return edit && !((1 == item.getBdfree()) || (1 == item.getDiscountPresent()));
    }

    public void setShowDefind(boolean rsdefineflag){
        showDefind=rsdefineflag;
    }






    public interface OnItemClickListener {
        void onChargeDiscount(Dispose item);

        void onChargePresent(Dispose item);

        void onChargeTotol(Dispose item);

        void onChargeAccount(Dispose item);

        void onEditeStaff(Dispose item, int type, String ids);

        void onChargeAfterDiscount();

        void onChargeAllDiscount();

        void onChargeAvalibleDiscount();

        void onChargeRemark();
        void onChargeItemDefine();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }


    /**
     * Lenient parse: null, empty or unparseable text gives 0, e.g. "12.5" gives 12.5 and "abc"
     * gives 0.
     */
    public double getDouble(String s) {
        if (TextUtils.isEmpty(s)) return 0;
        double i = 0;
        try {
            i = Double.parseDouble(s);
        } catch (Exception e) {

        }
        return i;
    }

    /**
     * 修改单据项：4-6 修改人员，1-3 修改数值
     */
    public void updateBillDetailItem(int i, Dispose iteme, Object o) {
        // For codes 4 to 6, o must be a DoctorInfo, and for 1 to 3 a String, or the cast throws
        // ClassCastException; any other code changes nothing but still redraws.
        if (iteme == null || o == null) return;
        if (i == 4 || i ==5 || i ==6) {
            updateDetialItemStaffInfo(i, iteme, (DoctorInfo) o);
        } else if (i == 1) {// 修改折扣
            iteme.setDiscount(getDouble((String) o));
        } else if (i == 2) {// 修改合计
            iteme.setTotol(getDouble((String) o));
        } else if (i == 3) {// 修改本次收费
            iteme.setThisCharge(getDouble((String) o));
        }
        notifyDataSetChanged();
    }

    /**
     * Code 4 copies the doctor's name and id, 5 copies only the name into the nurse field, and 6
     * copies name and id into the assistant fields.
     */
    private void updateDetialItemStaffInfo(int i, Dispose iteme, DoctorInfo infomation) {
        if (i == 4) {
            iteme.setDoctorname(infomation.getDoctorname());
            iteme.setDoctorid(infomation.getDoctorid());
        } else if (i == 5) {
            iteme.setBhnurse(infomation.getDoctorname());
        } else if (i == 6) {
            iteme.setAssistant(infomation.getDoctorname());
            iteme.setAssistantidentity(infomation.getDoctorid());
        }
    }

    /**
     * Changes the ChargeDetail passed in, which need not be the one held for the footer. Code 1
     * strips the percent sign first, e.g. "85%" becomes 85.0, and needs a non-null value; code 2
     * turns null into 0 and code 3 stores it as is.
     */
    public void updateFooterData(ChargeDetail detail, int i, String value) {
        if (i == 1) {//整单优惠
            detail.setAlldiscount(getDouble(value.replace("%", "")));
        } else if (i == 2) { //支出费用
            detail.setDischargefee(getDouble(value));
        } else if (i == 3) {// 收费备注
            detail.setChargeRemark(value);
        }
        notifyDataSetChanged();
    }

    /**
     * Whole-bill discount as an int: 100 when no footer is set or the text does not parse as an
     * int, e.g. "90" gives 90 but "90.5" gives 100.
     */
    public int getWholeDisCount() {
        if (detail == null) return 100;

        int r = 100;
        try {
            r = Integer.parseInt(detail.getAlldiscount());
        } catch (Exception e) {

        }
        return r;
    }

    /**
     * Only stores the flag; rows pick it up after the next notifyDataSetChanged.
     */
    public void editDispose(boolean enable) {
        this.edit = enable;
    }

    /**
     * Kept by reference and read on each footer bind; like editDispose, it does not redraw.
     */
    public void setFooterData(ChargeDetail data) {
        this.detail = data;
    }

    /**
     * A null or empty list is ignored, so this never empties the adapter; otherwise the adapter's
     * own list is refilled in place.
     */
    public void updateList(List<Dispose> data) {
        if (data == null || data.size() == 0) return;
        getData().clear();
        getData().addAll(data);
        notifyDataSetChanged();
    }

    public void setCustomizeInfo(ArrayList<ChargeDetail.Customizeinfo> customizeinfo) {
    }
}
