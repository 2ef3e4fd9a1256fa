/*
 * Binds coupon beans into full-screen-width rows of a header/footer recycler adapter, with an
 * optional checkbox on each row. Rows with card type "6" show the card type text at the smaller
 * size and hide the tag and the bottom area. Other rows show the discount value at the larger
 * size. The bean's validity sets the tag's enabled state and switches the left panel and circle
 * between normal and disabled colors.
 */
package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.SendCouponBean;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.utils.recyclerutil.ItemContainerLayout;
import com.jalraria.doctor.app.utils.recyclerutil.HeaderFooterRecyclerAdapter;
import com.jalraria.doctor.app.utils.recyclerutil.MultiViewHolder;

import java.util.List;

public class SendCouponAdapter extends HeaderFooterRecyclerAdapter<SendCouponBean> {

    /**
     * When false, the checkbox is hidden and no child click listener is attached to it.
     */
    private boolean showCheckBox = true;
    private int size_36;
    private int size_26;

    public SendCouponAdapter(Context context, List<SendCouponBean> data) {
        super(context, data,-1);
        Resources resources = context.getResources();
        // Two text sizes in pixels, read once from dimension resources and chosen per row by card
        // type.
        size_36 = (int) resources.getDimension(R.dimen.x36);
        size_26 = (int) resources.getDimension(R.dimen.x26);

    }

    @Override
    public void bindData(@NonNull MultiViewHolder holder, int position) {
        SendCouponBean mData = getData().get(position);
        // A null entry is skipped, so the row keeps whatever it showed before.
        if (mData == null) {
            return;
        }
        double discountStr = mData.getDiscountStr();
        boolean isCardType6 = "6".equals(mData.getMarketcardtypeid());
        boolean notCardType6 = !isCardType6;
        // Both listeners come from base class fields, and the row position is passed with them so
        // handlers can find the row.
        if (mItemListener != null) holder.setItemClick(mItemListener, position);
        if (mChildListener != null && showCheckBox) holder.setClickListenerWithTag(R.id.cb, mChildListener, position);
        boolean valid = mData.valid();
        // rl_bottom is made visible and then set again a few calls later, so only the later rule
        // counts. It is shown only for coupons that are not discount coupons and not card type 6.
        // Example: a discount coupon of type 3 shows iv_discount and hides rl_bottom.
        holder.setText2(R.id.tv_right_text, notCardType6 ? ("" + discountStr) : mData.getCardtype())
                .setChecked2(R.id.cb, mData.isSeleted())
                .setVisible(R.id.cb, showCheckBox)
                .setText2(R.id.tv_title, mData.getCouponname())
                .setText2(R.id.tv_tag, mData.getCardtype())
                .setVisible(R.id.rl_bottom, true)
                .setVisible(R.id.tv_right_text, true)
                .setTextSize2(R.id.tv_right_text, notCardType6 ? size_36 : size_26)
                .setVisible(R.id.rl_bottom, !mData.isDiscountCoupon() && notCardType6)
                .setVisible(R.id.iv_discount, mData.isDiscountCoupon())
                .setVisible(R.id.tv_tag, !TextUtils.isEmpty(mData.getCardtype()) && notCardType6)
                .setText2(R.id.tv_valid, "有效期：" + mData.getEnddate())
                .setItemEnabled(R.id.tv_tag,valid)
                .setBackgroundRes(R.id.rl_left_container,valid?R.color.bg_send_coupon_left:R.color.bg_send_coupon_left_disable)
                .setBackgroundRes(R.id.view_circle,valid?R.color.bg_send_coupon_circle:R.color.bg_send_coupon_circle_diable)
        ;
    }

    @Override
    protected ItemContainerLayout getHolderView(Context context, int viewType, View headerView, View footerView) {
        return new ItemContainerLayout(context, viewType, headerView, footerView) {
            @Override
            public FrameLayout.LayoutParams getItemLayoutParams() {
                // Each row is as wide as the screen, whatever the parent's width.
                return new FrameLayout.LayoutParams(CommonUtils.getScreenWidth(context), ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            @Override
            public int getItemLayoutId() {
                return R.layout.adapter_send_coupon_item;
            }
        };
    }

    public void setShowCheckBox(boolean showCheckBox) {
        this.showCheckBox = showCheckBox;
    }
}
