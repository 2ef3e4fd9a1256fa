/*
 * Shows a list of customers as rows with name, phone, avatar and a right arrow, and opens a
 * customer detail screen when a row is tapped. The adapter keeps its own copy of the customer
 * list, filled by the constructor, addDataSet or updateDataSet. getView binds each row through a
 * cached ViewHolder. When CurrentClinicPrivileges.lacksPrivilege10006() is true and the customer's
 * getIsmy() equals "0", the row shows a hint instead of the arrow, and a tap shows a toast instead
 * of opening the detail screen.
 */
package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.res.util.ToastUtils;

import com.jalraria.doctor.app.bean.CustomerBean;
import com.jalraria.doctor.R;
import com.jalraria.doctor.app.activity.C1_CustomerDetailActivity;
import com.jalraria.doctor.app.basedata.CurrentClinicPrivileges;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.glide.ImageLoader;
import com.jalraria.doctor.app.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class C4_Membercard_SharedUserListAdapter extends BaseAdapter {
    /**
     * A single holder field shared across all rows; each getView call overwrites it with the
     * holder of the row being bound, so it only ever refers to the most recently bound row.
     */
    private ViewHolder mHolder;
    private Context mContext;
    private List<CustomerBean> mDataSet;
    private LayoutInflater mInflater;

    /**
     * Copies the given customers into a new list, so later changes to the caller's list do not
     * reach this adapter; a null list leaves it empty.
     */
    public C4_Membercard_SharedUserListAdapter(Context context, List<CustomerBean> datas) {
        this.mContext = context;
        this.mDataSet = new ArrayList<>();
        if (datas != null) {
            this.mDataSet.addAll(datas);
        }
        this.mInflater = LayoutInflater.from(context);
    }

    /**
     * Appends to the existing rows and refreshes the list; a null argument is ignored and triggers
     * no refresh.
     */
    public void addDataSet(List<CustomerBean> datas) {
        if (datas == null) {
            return;
        }
        this.mDataSet.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * Empties the backing list without calling notifyDataSetChanged, so the ListView shows the
     * change only when it next refreshes.
     */
    public void clearDataSet() {
        if (this.mDataSet != null) {
            this.mDataSet.clear();
        }
    }

    public int getCount() {
        return this.mDataSet != null ? this.mDataSet.size() : 0;
    }

    /**
     * Returns the adapter's own list, not a copy, so edits made through it change the rows without
     * notifying the ListView.
     */
    public List<CustomerBean> getDataSet() {
        return this.mDataSet;
    }

    public CustomerBean getItem(int Index) {
        return this.mDataSet != null ? this.mDataSet.get(Index) : null;
    }

    /**
     * Uses the position as the id, so ids are not stable across data changes.
     */
    public long getItemId(int Index) {
        return Index;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // The customer is looked up before the view is bound, and the click listener below
        // captures this value.
        CustomerBean customer = mDataSet.get(position);
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.activity_c1_customermanage_first_level_listitem, parent, false);
            mHolder = new ViewHolder();
            mHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_activity_c1_customermanage_listitem_name);
            mHolder.headview = (RoundImageView) convertView.findViewById(R.id.activity_c1_customermanage_first_level_listitem_headView);
            mHolder.top_line = convertView.findViewById(R.id.view_activity_c1_customermanage_first_level_listitem_top);
            mHolder.RL_listitem = (RelativeLayout) convertView.findViewById(R.id.RL_activity_c1_customermanage_first_level_listitem);
            mHolder.tv_num = (TextView) convertView.findViewById(R.id.tv_activity_c1_customermanage_listitem_ordercount);
            mHolder.img_raw = (ImageView) convertView.findViewById(R.id.img_activity_c1_customermanage_first_level_listitem_arrow_right);
            mHolder.tv_hint = (TextView) convertView.findViewById(R.id.tv_activity_c1_customermanage_listitem_aboutrights);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        mHolder.tv_name.setText(customer.getName());
        mHolder.tv_num.setText(customer.getPhone());

        // A new listener is attached on every bind and captures this position's customer, so a
        // recycled row opens the customer it now shows, not the one it showed before.
        mHolder.RL_listitem.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Must match the check further down that swaps the arrow for the hint, so that a
                // row that looks blocked also acts blocked.
                if (CurrentClinicPrivileges.lacksPrivilege10006() && customer.getIsmy().equals("0")) {
                    ToastUtils.show(mContext, "您没有访问患者" + customer.getName() + "的权限", 1);
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(mContext, C1_CustomerDetailActivity.class);
                // The clinic id comes from the current session when the row is tapped, not when it
                // is bound; the two true flags go to the detail screen under the keys is_hide_add
                // and is_has_membercard.
                intent.putExtra("clinic_id", UserSession.getCurrentClinic().getClinicid());
                intent.putExtra("customer_id", customer.getCustomerid());
                intent.putExtra("is_hide_add", true);
                intent.putExtra("is_has_membercard", true);
                C4_Membercard_SharedUserListAdapter.this.mContext.startActivity(intent);
            }
        });

        // Only the first row shows the top line; every other row sets it to GONE, so a recycled
        // first-row view does not keep it.
        if (position == 0) {
            mHolder.top_line.setVisibility(View.VISIBLE);
        } else {
            mHolder.top_line.setVisibility(View.GONE);
        }

        // The age defaults to 0. For example, "35" becomes 35, while an empty string, "abc" or
        // "35.5" all stay 0, and that value is what the avatar loader receives.
        int age = 0;
        if (!TextUtils.isEmpty(customer.getAge())) {
            try {
                age = Integer.parseInt(customer.getAge());
            } catch (Exception e) {
                // unparsable value falls back to 0
            }
        }

        ImageLoader.loadPatientAvatar(mContext, customer.getPicture(), age, mHolder.headview);

        if (CurrentClinicPrivileges.lacksPrivilege10006() && customer.getIsmy().equals("0")) {
            mHolder.img_raw.setVisibility(View.GONE);
            mHolder.tv_hint.setVisibility(View.VISIBLE);
        } else {
            mHolder.img_raw.setVisibility(View.VISIBLE);
            mHolder.tv_hint.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Replaces all rows with the given list and refreshes; null clears the list and still
     * refreshes.
     */
    public void updateDataSet(List<CustomerBean> datas) {
        this.mDataSet.clear();
        if (datas != null) {
            this.mDataSet.addAll(datas);
        }
        notifyDataSetChanged();
    }

    static class ViewHolder {
        RelativeLayout RL_listitem;
        RoundImageView headview;
        ImageView img_raw;
        View top_line;
        TextView tv_hint;
        TextView tv_name;
        TextView tv_num;
    }
}
