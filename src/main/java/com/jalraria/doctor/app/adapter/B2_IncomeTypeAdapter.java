/*
 * Lists income amounts by payment style. Each row shows the style name, an icon whose level comes
 * from matching the name against seven fixed style names, a first-character badge for unmatched
 * styles, and the amount with a currency prefix. The row count is cached in count and refreshed
 * only in the overridden notifyDataSetChanged, which addDataSet and clearDataset both call. The
 * constructor keeps the caller's list rather than a copy, so addDataSet and clearDataset change
 * that list too.
 */
package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.B2_PayType;

import java.util.ArrayList;
import java.util.List;

public class B2_IncomeTypeAdapter extends BaseAdapter {

    /**
     * May be null when the constructor is given null; addDataSet then creates a list.
     */
    private List<B2_PayType> mDataSet; // 数据源
    private LayoutInflater mInflater;
    /**
     * Reassigned on every getView call, so it only refers to the current row during that call.
     */
    private ViewHolder mHolder;
    private final String UNIT_MONEY = "¥ ";

    /**
     * Compared with equals, so only exact names match; the seven matched styles take icon levels 0
     * to 6 in this order.
     */
    private final String STYLE_CASH = "现金";
    private final String STYLE_BANK_CARD = "银行卡";
    private final String STYLE_VIP = "会员";
    private final String STYLE_WEICHART = "微信";
    private final String STYLE_ALIPAY = "支付宝";
    private final String STYLE_MEI_TUAN = "美团";
    private final String STYLE_ADVANCE = "预付款";

    /**
     * getCount returns this cached value, so edits made directly to the list from getDataSet show
     * only after notifyDataSetChanged.
     */
    private int count = 0;

    public B2_IncomeTypeAdapter(Context context, List<B2_PayType> dataSet) {
        mDataSet = dataSet;
        // A null list gives zero rows.
        count = (mDataSet != null ? mDataSet.size() : 0);
        mInflater = LayoutInflater.from(context);
    }

    /**
     * 加载更多数据
     * @param dataSet
     */
    public void addDataSet(List<B2_PayType> dataSet) {
        // A null argument is ignored without a refresh.
        if(dataSet == null)
            return;

        if(mDataSet == null) {
            mDataSet = new ArrayList<>();
        }
        mDataSet.addAll(dataSet);
        notifyDataSetChanged();
    }

    /**
     * 清除所有数据
     */
    public void clearDataset() {
        // When no list is held, nothing happens, not even a refresh.
        if(mDataSet != null) {
            mDataSet.clear();
            notifyDataSetChanged();
        }

    }

    @Override
    public int getCount() {
        return count;
    }

    public List<B2_PayType> getDataSet() { return mDataSet; }

    @Override
    public Object getItem(int position) {
        return mDataSet.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 做空值判断，处理convertView
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.layout_item_b2_incometype, parent, false);
            mHolder = new ViewHolder();
            mHolder.ivPaymentIcon = (ImageView) convertView.findViewById(R.id.iv_payment_icon);
            mHolder.tvIconText = (TextView) convertView.findViewById(R.id.tv_icon_text);
            mHolder.tvPaymentType = (TextView) convertView.findViewById(R.id.tv_payment_type);
            mHolder.tvMoney = (TextView) convertView.findViewById(R.id.tv_money);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        // With no list the row is returned as inflated or as last bound.
        if(mDataSet != null) {
            // data
            B2_PayType item = mDataSet.get(position);
            String style = item.getFeestyle();
            mHolder.tvPaymentType.setText(style);

            String textOfIcon = "";

            // Needs a non-null feestyle, since equals is called on it.
            if (style.equals(STYLE_CASH)) {
                mHolder.ivPaymentIcon.setImageLevel(0);
            } else if (style.equals(STYLE_BANK_CARD)) {
                mHolder.ivPaymentIcon.setImageLevel(1);
            } else if (style.equals(STYLE_VIP)) {
                mHolder.ivPaymentIcon.setImageLevel(2);
            } else if (style.equals(STYLE_WEICHART)) {
                mHolder.ivPaymentIcon.setImageLevel(3);
            } else if (style.equals(STYLE_ALIPAY)) {
                mHolder.ivPaymentIcon.setImageLevel(4);
            } else if (style.equals(STYLE_MEI_TUAN)) {
                mHolder.ivPaymentIcon.setImageLevel(5);
            } else if (style.equals(STYLE_ADVANCE)) {
                mHolder.ivPaymentIcon.setImageLevel(6);
            } else {
                // Unmatched styles cycle through levels 7 to 10 by position and show the name's
                // first character, e.g. position 6 gives 6 % 4 = 2, so level 9.
                int temp = position%4;
                mHolder.ivPaymentIcon.setImageLevel(7 + temp);
                textOfIcon = style.substring(0, 1);
            }

            // Matched styles set an empty badge so a recycled row does not keep an earlier
            // character.
            mHolder.tvIconText.setText(textOfIcon);

            //金额
            if(!TextUtils.isEmpty(item.getPayfee()))
                mHolder.tvMoney.setText(UNIT_MONEY +item.getPayfee());
            else
                mHolder.tvMoney.setText(UNIT_MONEY+"0.00");
        }

        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        // The count is updated before the super call so the list sees the new size when it
        // re-queries.
        if(mDataSet != null)
            count = mDataSet.size();
        super.notifyDataSetChanged();
    }

    static class ViewHolder{
        ImageView ivPaymentIcon;
        TextView tvIconText;
        TextView tvPaymentType;
        TextView tvMoney;
    }
}
