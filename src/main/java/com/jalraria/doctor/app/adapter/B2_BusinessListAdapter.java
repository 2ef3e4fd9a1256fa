/*
 * Shows charge records in a list, one row per B2_Charge, with customer, doctor, treatment tag,
 * signed payment amount, debt status and payment date. The list passed to the constructor is kept
 * as the backing list itself, so addDataSet and clearDataSet change the caller's list too.
 * addDataSet appends and refreshes at once. clearDataSet only empties the list, so the screen
 * changes on the next notifyDataSetChanged.
 */
package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.B2_Charge;
import com.jalraria.doctor.app.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class B2_BusinessListAdapter extends BaseAdapter {
    private Context mcontext;

    private List<B2_Charge> mDataSet;

    private LayoutInflater mInflater;

    private ViewHolder mHolder;

    /**
     * Prefix placed before the amount owed; strTextNoDebt is shown instead of any amount when
     * nothing is owed.
     */
    private final String DEBT_MONEY;

    /**
     * Opaque ARGB text colours: this one for rows that owe money, colorNoDebt for rows that do
     * not.
     */
    private int colorDebt = 0xFFf86d5a;

    private int colorNoDebt = 0xFFbebebe;
    
    private String strTextNoDebt;

    public B2_BusinessListAdapter(Context context, List<B2_Charge> mDataSet) {
        this.mcontext = context;
        this.mDataSet = mDataSet;
        mInflater = LayoutInflater.from(context);
        DEBT_MONEY = context.getString(R.string.have_debt);
        strTextNoDebt = context.getString(R.string.no_debt);
    }
    
    /**
     * 追加数据并刷新列表
     * @param list 要追加的数据，为 null 时不处理
     */
    public void addDataSet(List<B2_Charge> list) {
        if (list == null) {
            return;
        }
        // A null list given to the constructor is replaced on the first append. Until then
        // getCount reports 0 and getItem returns null.
        if (mDataSet == null) {
            mDataSet = new ArrayList<B2_Charge>();
        }
        mDataSet.addAll(list);
        notifyDataSetChanged();
    }
    
    /**
     * Empties the list in place without notifying, so rows already on screen remain until the next
     * refresh.
     */
    public void clearDataSet() {
        if(mDataSet != null){
            mDataSet.clear();
        }
    }

    @Override
    public int getCount() {
        if(mDataSet != null){
            return mDataSet.size();
        }
        return 0;
    }
    
    public List<B2_Charge> getDataSet() {
    	return mDataSet;
    }

    @Override
    public Object getItem(int position) {
        if(mDataSet != null){
            return mDataSet.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id shifts whenever items before it are
        // added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // mHolder is a field, but it only describes the row being bound in this call and is
        // overwritten on each bind.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.b2_fufei_list_item, parent, false);
            mHolder = new ViewHolder();
            mHolder.tvCustomerName = (TextView) convertView
                    .findViewById(R.id.tv_consume_name);
            mHolder.tvDoctorName = (TextView) convertView
                    .findViewById(R.id.tv_clinic_doctor);
            mHolder.tvItem = (TextView) convertView.findViewById(R.id.tv_clinic_project);
            mHolder.tvPayfee = (TextView) convertView.findViewById(R.id.tv_clinic_money);
            mHolder.tvDebt = (TextView) convertView.findViewById(R.id.tv_clinic_debt);
            mHolder.tvDate = (TextView) convertView.findViewById(R.id.tv_consume_date);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        if(mDataSet != null){
            B2_Charge b2Charge = mDataSet.get(position);
            // 客户名称
            if (!TextUtils.isEmpty(b2Charge.getCustomername())) {
                mHolder.tvCustomerName.setText(b2Charge.getCustomername());
            } else {
                mHolder.tvCustomerName.setText("");
            }
            // 医生名称
            if (!TextUtils.isEmpty(b2Charge.getDoctorname())) {
                mHolder.tvDoctorName.setText(b2Charge.getDoctorname());
            } else {
                mHolder.tvDoctorName.setText("");
            }
            CommonUtils.setTagView(mcontext, mHolder.tvItem, mHolder.tvItem, b2Charge.getTreatment(), position);
            // 消费金额
            if (!TextUtils.isEmpty(b2Charge.getPayfee())) {
                // Amounts that do not start with a minus get a plus sign: "120.00" shows as
                // "+120.00" and "-30.00" stays as it is. A null or empty amount shows "0.00".
                if (b2Charge.getPayfee().charAt(0) != '-') {
                    mHolder.tvPayfee.setText("+" + b2Charge.getPayfee());
                } else {
                    mHolder.tvPayfee.setText(b2Charge.getPayfee());
                }
            } else {
                mHolder.tvPayfee.setText("0.00");
            }
            // 欠款金额
            if (!TextUtils.isEmpty(b2Charge.getDebts())) {
                // Only the exact text "0.00", or an empty or null value, counts as no debt. Any
                // other text, such as "15.50", is shown as the prefix followed by "15.50" in
                // colorDebt.
                if ("0.00".equals(b2Charge.getDebts())) {
                    // 不欠款
                    mHolder.tvDebt.setTextColor(colorNoDebt);
                    mHolder.tvDebt.setText(strTextNoDebt);
                } else {
                    mHolder.tvDebt.setTextColor(colorDebt);
                    mHolder.tvDebt.setText(DEBT_MONEY + b2Charge.getDebts());
                }
            } else {
                // 不欠款
                mHolder.tvDebt.setTextColor(colorNoDebt);
                mHolder.tvDebt.setText(strTextNoDebt);
            }
            // Recycled rows get an empty date when the charge has none, so no earlier date stays
            // visible.
            String strdatetime = b2Charge.getPayDateText();
            if (!TextUtils.isEmpty(strdatetime)) {
                mHolder.tvDate.setText(strdatetime);
            } else {
                mHolder.tvDate.setText("");
            }
        }
        return convertView;
    }

    static class ViewHolder {
        /** 客户名 */
        TextView tvCustomerName;

        /** 医生名 */
        TextView tvDoctorName;

        /** 就诊项目 */
        TextView tvItem;

        /** 付费金额 */
        TextView tvPayfee;

        /** 欠款金额 */
        TextView tvDebt;

        /** 时间 */
        TextView tvDate;
    }
}
