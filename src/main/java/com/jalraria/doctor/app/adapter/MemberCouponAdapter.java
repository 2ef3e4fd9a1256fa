/*
 * Binds MemberCoupon items in a RecyclerView adapter that supports headers and footers.
 * getHolderView supplies an ItemContainerLayout that uses the coupon item layout. bindData then
 * fills the holder through chained MultiViewHolder setters. Coupon validity switches the side
 * colours between normal and gray, and the market type decides which symbol is shown.
 */
package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.MemberCoupon;
import com.jalraria.doctor.app.utils.recyclerutil.HeaderFooterRecyclerAdapter;
import com.jalraria.doctor.app.utils.recyclerutil.ItemContainerLayout;
import com.jalraria.doctor.app.utils.recyclerutil.MultiViewHolder;

import java.util.List;

public class MemberCouponAdapter extends HeaderFooterRecyclerAdapter<MemberCoupon> {
    
    public MemberCouponAdapter(Context context, List<MemberCoupon> items) {
        super(context, items);
    }

    @Override
    protected ItemContainerLayout getHolderView(Context context, int position, View headerView, View footerView) {

        // The anonymous subclass only fixes the item layout; position, header and footer handling
        // is left to ItemContainerLayout.
        return new ItemContainerLayout(context, position, headerView, footerView) {
            @Override
            public int getItemLayoutId() {
                return R.layout.item_member_coupons;
            }
        };
    }

    @Override
    public void bindData(@NonNull MultiViewHolder holder, int position) {
        // The data list is indexed directly by position, and a null entry leaves the holder
        // unchanged.
        MemberCoupon coupon = (MemberCoupon) getData().get(position);
        if (coupon==null) {
            return;
        }
        // The root view gets the shared child listener with the position as its tag, and only when
        // a listener has been set.
        if (mChildListener != null) {
            holder.setClickListenerWithTag(R.id.item_root_view,mChildListener,position);
        }
        // valid() is read once and drives the enabled state of item_desc_ext and both side
        // backgrounds.
        boolean valid = coupon.valid();
        // item_symbol is set twice, and the second call is made last. It passes false when
        // markettype is 2 or the coupon is an "other" coupon, and in the markettype 2 case
        // item_symbol_Vip is shown.
        holder.setText2(R.id.item_discount, coupon.getGiftdiscount())
                .setText2(R.id.item_desc, coupon.getCardname())
                .setText2(R.id.item_desc_ext, coupon.getCardtype())
                .setVisible(R.id.item_symbol,!coupon.isOtherCoupon())
                .setVisible(R.id.item_discount,!coupon.isOtherCoupon())
                .setVisible(R.id.item_symbol,coupon.getMarkettype() != 2 && !coupon.isOtherCoupon())
                .setVisible(R.id.item_symbol_Vip,coupon.getMarkettype() == 2)
                .setVisible(R.id.item_desc_ext,!TextUtils.isEmpty(coupon.getCardtype()))
                .setItemEnabled(R.id.item_desc_ext,valid)
                .setText2(R.id.item_valid_time,"有效期："+coupon.getExpirydate())
                .setBackgroundRes(R.id.item_coupon_left,valid?R.color.ico_coupon_left:R.color.ico_coupon_left_gray)
                .setBackgroundRes(R.id.item_valid_left,valid?R.color.ico_coupon_right:R.color.ico_coupon_right_gray);
    }
}
