/*
 * Renders a list of coupon codes. Each row shows the discount, the code and a caption saying
 * whether the coupon is usable, stopped or used up. A tap on the row's background image reports
 * the row position through the IntCallback. The list starts empty and is filled only through
 * updateList, and getList exposes the same list the adapter draws from.
 */
package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.CouponBean;
import com.jalraria.doctor.app.callinterface.IntCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠码列表适配器
 */

public class J18_CouponListAdapter extends BaseAdapter {
    /**
     * Backing data. It is created once and refilled in place, never replaced.
     */
    private List<CouponBean> m_list = new ArrayList<>();
    private IntCallback listener ;

    public LayoutInflater mInflater;
    private Context m_context;

    public J18_CouponListAdapter(Context context, IntCallback listener) {
        this.m_context = context;
        mInflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return m_list.size();
    }

    @Override
    public Object getItem(int position) {
        return m_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    public List<CouponBean> getList() {
        return m_list;
    }

    /**
     * The view lookups run only when a new row is inflated. Recycled rows reuse the holder stored
     * in the tag.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.j18_coupon_item, null);
            holder = new ViewHolder();
            holder.RL_layout = (RelativeLayout) convertView.findViewById(R.id.layout);
            holder.tv_discount = (TextView) convertView.findViewById(R.id.discount);
            holder.tv_discount_text = (TextView) convertView.findViewById(R.id.discount_text);
            holder.tv_text = (TextView) convertView.findViewById(R.id.text);
            holder.tv_coupon_text = (TextView) convertView.findViewById(R.id.coupon_text);
            holder.tv_coupon_code = (TextView) convertView.findViewById(R.id.coupon_code);
            holder.view_bottom = convertView.findViewById(R.id.view_bottom);
            holder.img_bg = (ImageView) convertView.findViewById(R.id.img_bg);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CouponBean couponBean = m_list.get(position);
        StringBuilder discount = new StringBuilder();
        int nDiscount = couponBean.getDiscount();

        // The discount is a whole number in which 100 means no reduction. A value of 0 shows the
        // free label, 100 shows the no-discount label, and any other value is shown in tenths by
        // the last branch. In the two label branches the discount builder stays empty.
        if(nDiscount == 0){
            holder.tv_discount.setVisibility(View.GONE);
            holder.tv_discount_text.setVisibility(View.GONE);
            holder.tv_text.setVisibility(View.VISIBLE);
            holder.tv_text.setText("免費");
        }else if( nDiscount == 100){
            holder.tv_text.setText("无折扣");
            holder.tv_text.setVisibility(View.VISIBLE);
            holder.tv_discount.setVisibility(View.GONE);
            holder.tv_discount_text.setVisibility(View.GONE);
        }else{
            holder.tv_text.setVisibility(View.GONE);
            holder.tv_discount.setVisibility(View.VISIBLE);
            holder.tv_discount_text.setVisibility(View.VISIBLE);
            // The tens digit goes before a decimal point and the units digit after it; the decimal
            // part is dropped when the units digit is zero. For example, 85 becomes "8.5" and 80
            // becomes "8".
            discount.append(nDiscount / 10);
            int re = nDiscount % 10 ;
            if(re != 0){
                discount.append(".").append(re);
            }
        }

        // An open coupon gets the valid color and background. The exception is a positive
        // limitcount that usednum has reached, such as a limit of 5 with 5 used: that coupon is
        // grayed out like a closed one. A limitcount of 0 or less skips the limit check.
        if(couponBean.getIsopen()==1){
            holder.tv_discount.setTextColor(m_context.getResources().getColor(R.color.coupon_valid));
            holder.tv_discount_text.setTextColor(m_context.getResources().getColor(R.color.coupon_valid));
            holder.tv_text.setTextColor(m_context.getResources().getColor(R.color.coupon_valid));
            holder.img_bg.setImageResource(R.drawable.selector_coupon_use_bg);
            //已到达使用数量上限时显示为灰色
            if (couponBean.getLimitcount() > 0) {
                if (couponBean.getUsednum() >= couponBean.getLimitcount()) {
                    holder.tv_discount.setTextColor(m_context.getResources().getColor(R.color.text_gray_light));
                    holder.tv_discount_text.setTextColor(m_context.getResources().getColor(R.color.text_gray_light));
                    holder.tv_text.setTextColor(m_context.getResources().getColor(R.color.text_gray_light));
                    holder.img_bg.setImageResource(R.drawable.selector_coupon_unuse_bg);
                }

            }
        }else{
            holder.tv_discount.setTextColor(m_context.getResources().getColor(R.color.text_gray_light));
            holder.tv_discount_text.setTextColor(m_context.getResources().getColor(R.color.text_gray_light));
            holder.tv_text.setTextColor(m_context.getResources().getColor(R.color.text_gray_light));
            holder.img_bg.setImageResource(R.drawable.selector_coupon_unuse_bg);
        }

        holder.tv_discount.setText(discount.toString());
        holder.tv_coupon_code.setText(couponBean.getCodevalue());

        // The caption follows the same three cases as the colors: stopped when the coupon is
        // closed, limit reached when it is open and used up, and the plain label otherwise.
        if(couponBean.getIsopen()==1){
            if (couponBean.getLimitcount() > 0) {
                if (couponBean.getUsednum() >= couponBean.getLimitcount()) {
                    holder.tv_coupon_text.setText("优惠码(已到达使用数量上限)");
                } else {
                    holder.tv_coupon_text.setText("优惠码");
                }
            } else {
                holder.tv_coupon_text.setText("优惠码");
            }
        }else{
            holder.tv_coupon_text.setText("优惠码(已停用)");
        }

        //设置点击事件
        holder.img_bg.setOnClickListener(new View.OnClickListener() {
            // The listener is set again on every bind, so a recycled row reports its current
            // position rather than the one it was first built for.
            @Override
            public void onClick(View v) {
                listener.onIndexChanged(position);
            }
        });
        // Only the last row shows the bottom spacer view.
        if(position == getCount()-1){
            holder.view_bottom.setVisibility(View.VISIBLE);
        }else{
            holder.view_bottom.setVisibility(View.GONE);
        }


        return convertView;
    }

    class ViewHolder {
        ImageView img_bg;
        RelativeLayout RL_layout;
        TextView tv_discount;
        TextView tv_discount_text;
        TextView tv_text;
        TextView tv_coupon_text;
        TextView tv_coupon_code;
        View view_bottom;
    }

    /**
     * A null list is ignored, which keeps the current data and skips the notify. An empty list
     * clears the rows.
     */
    public void updateList(List<CouponBean> list) {
        if (list != null) {
            m_list.clear();
            m_list.addAll(list);
            notifyDataSetChanged();
        }
    }
}
