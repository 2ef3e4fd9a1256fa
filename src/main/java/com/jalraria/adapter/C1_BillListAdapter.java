/*
 * Lists bills, one row per C1_BillDataMode, reading the caller's list directly without copying it.
 * Each row rewrites the bill time with Chinese year, month and day markers, maps the numeric state
 * to a label, colour and border, and shows discount, total and paid amounts. Debt is derived on
 * each bind as total minus paid minus discount.
 */
package com.jalraria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.model.C1_BillDataMode;
import com.jalraria.util.Utils;

import java.util.List;

/** 账单列表 */
public class C1_BillListAdapter extends BaseAdapter {
    public LayoutInflater mInflater;
    /**
     * Kept by reference, so the caller's later edits show once the adapter is notified.
     */
    public List<C1_BillDataMode> m_billList;
    public Context m_context;

    public C1_BillListAdapter(Context activity, List<C1_BillDataMode> billList) {
        m_billList = billList;
        mInflater = LayoutInflater.from(activity);
        m_context = activity;
    }

    @Override
    public int getCount() {
        return m_billList.size();
    }

    @Override
    public Object getItem(int position) {
        return m_billList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports ID 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        // Subviews are looked up once per inflated row and reused through the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.c1_cell_bill, null);
            mHolder = new ViewHolder();
            mHolder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
            mHolder.tvBillStatus = (TextView) convertView.findViewById(R.id.tvBillStatus);
            mHolder.tvDiscountfee = (TextView) convertView.findViewById(R.id.tvDiscountfee);
            mHolder.tvTotalfee = (TextView) convertView.findViewById(R.id.tvTotalfee);
            mHolder.tvPaidfee = (TextView) convertView.findViewById(R.id.tvPaidfee);
            mHolder.tvDebtfee = (TextView) convertView.findViewById(R.id.tvDebtfee);
            mHolder.tvRemark = (TextView) convertView.findViewById(R.id.tvRemark);

            mHolder.status_layout =(RelativeLayout) convertView.findViewById(R.id.status_layout);
            mHolder.billDoctor = (TextView) convertView.findViewById(R.id.billDoctor);

            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        C1_BillDataMode mBill = m_billList.get(position);

        // date must look like "Y-M-D time": one space splitting off the time and dashes splitting
        // the date into three parts. Fewer parts throw ArrayIndexOutOfBoundsException, and extra
        // parts are ignored. The output is "Y年M月D日 time".
        String[] dates = mBill.date.split(" ");
        String date = dates[0];
        String time = dates[1];
        String[] temp = date.split("-");
        String year = temp[0];
        String month = temp[1];
        String day = temp[2];
        mHolder.tvDate.setText(new StringBuilder(year).append("年").append(month).append("月").append(day).append("日").append(" ").append(time).toString());

        // States 0 to 2 get black text and a black-outlined background, while 3 (refund) gets red.
        // Any other state sets nothing, so a recycled row keeps its previous label and colours.
        switch (mBill.state) {
            case 0:
                mHolder.tvBillStatus.setText("未收费");
                mHolder.tvBillStatus.setTextColor(m_context.getResources().getColor(R.color.customer_text_black));
                mHolder.status_layout.setBackgroundResource(R.drawable.bg_black_strok_corners);
                break;
            case 1:
                mHolder.tvBillStatus.setText("正常收费");
                mHolder.tvBillStatus.setTextColor(m_context.getResources().getColor(R.color.customer_text_black));
                mHolder.status_layout.setBackgroundResource(R.drawable.bg_black_strok_corners);
                break;
            case 2:
                mHolder.tvBillStatus.setText("收欠费");
                mHolder.tvBillStatus.setTextColor(m_context.getResources().getColor(R.color.customer_text_black));
                mHolder.status_layout.setBackgroundResource(R.drawable.bg_black_strok_corners);

                break;
            case 3:
                mHolder.tvBillStatus.setText("退费");
                mHolder.tvBillStatus.setTextColor(m_context
                        .getResources().getColor(R.color.wp7_red));
                mHolder.status_layout.setBackgroundResource(R.drawable.bg_red_strok_corners);
                break;
        }

        // 优惠金额
        if(mBill.discountfee == 0){
            // A zero amount is shown as the literal "0.00"; other amounts go through
            // Utils.formatTosepara.
            mHolder.tvDiscountfee.setText("0.00");
        } else {
            mHolder.tvDiscountfee.setText(Utils.formatTosepara(mBill.discountfee));
        }
        //应收
        if(mBill.totalfee == 0){
            mHolder.tvTotalfee.setText("0.00");
        } else {
            mHolder.tvTotalfee.setText(Utils.formatTosepara(mBill.totalfee));
        }
        // 已收
        if(mBill.paidfee == 0){
            mHolder.tvPaidfee.setText("0.00");
        } else {
            mHolder.tvPaidfee.setText(Utils.formatTosepara(mBill.paidfee));
        }
        // 欠费
        int debs = mBill.totalfee - mBill.paidfee - mBill.discountfee;
        // Example: a total of 1000, paid 600 and discount 100 give a debt of 300. A negative
        // result is passed to the formatter like any other non-zero value.
        if(debs == 0){
            mHolder.tvDebtfee.setText("0.00");
        } else {
            mHolder.tvDebtfee.setText(Utils.formatTosepara(debs));
        }
        // 优惠原因
        mHolder.tvRemark.setText(mBill.discountmemo);

        mHolder.billDoctor.setText(mBill.doctorname);

        return convertView;
    }

    /**
     * Holds one bill row's views so that getView can rebind without searching the layout again.
     */
    class ViewHolder {
        TextView tvDate;
        TextView tvBillStatus;
        TextView tvPaidfee;
        TextView tvTotalfee;
        TextView tvDiscountfee;
        TextView tvDebtfee;
        TextView tvRemark;
        TextView billDoctor;
        RelativeLayout status_layout;
    }
}
