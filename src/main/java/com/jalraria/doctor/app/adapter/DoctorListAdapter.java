/*
 * Binds a list of DoctorInfo rows to a row layout with an avatar, a name, a mobile number and a
 * call icon. getCount and getItem read the list passed to the constructor directly, so changes the
 * caller makes to that list appear after notifyDataSetChanged. getView reuses row views through a
 * tagged ViewHolder and fills them from the item at the given position. setSelectedId stores a
 * value and redraws the rows so that the matching name is colored differently.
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
import com.jalraria.doctor.app.bean.DoctorInfo;
import com.jalraria.doctor.app.glide.GlideRequestFactory;
import com.jalraria.doctor.app.utils.CommonUtils;

import java.util.ArrayList;

public class DoctorListAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<DoctorInfo> mDataSet;
    /**
     * Holds the row being bound in the latest getView call. It is reassigned on every call, so it
     * only has meaning inside getView.
     */
    private ViewHolder mHolder;

    /**
     * Compared against each doctor's name, not an id field. A null or empty value leaves every
     * name in the normal color.
     */
    private String strSelectedId = null; // 选中

    private int mColorNormal = 0xFF888888;
    private int mColorSelected = 0xFF00B0FF;

    public DoctorListAdapter(Context context, ArrayList<DoctorInfo> dataSet) {
        mContext = context;
        mDataSet = dataSet;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        if (mDataSet != null) {
            return mDataSet.size();
        }

        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (mDataSet != null) {
            return mDataSet.get(position);
        }

        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so an item's id changes when items before it are added
        // or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating with the parent but attachToRoot false applies the row's layout_
            // attributes without attaching the row, because the ListView adds it itself.
            convertView = mInflater.inflate(R.layout.item_doctor_list, parent, false);

            mHolder = new ViewHolder();
            mHolder.ivAvatar = (ImageView)convertView.findViewById(R.id.iv_doctor_item_avatar);
            mHolder.tvDoctorName = (TextView)convertView.findViewById(R.id.tv_doctor_name);
            mHolder.tvPhone = (TextView)convertView.findViewById(R.id.doctor_list_tv_phone);
            mHolder.ivCall = (ImageView)convertView.findViewById(R.id.iv_doctor_item_call);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder)convertView.getTag();
        }

        if (mDataSet != null) {
            final DoctorInfo doctor = mDataSet.get(position);

            GlideRequestFactory.with2(mContext.getApplicationContext())
                    .load(doctor.getPicture())
                    .placeholder(R.mipmap.ic_default_avatar)
                    .into(mHolder.ivAvatar);

            if (!TextUtils.isEmpty(doctor.getDoctorname())) {
                mHolder.tvDoctorName.setText(doctor.getDoctorname());

                // For example, with strSelectedId "Li" only rows whose name equals "Li" exactly
                // use mColorSelected. The else branch resets recycled rows that were highlighted
                // before.
                if (!TextUtils.isEmpty(strSelectedId) &&
                    strSelectedId.equals(doctor.getDoctorname())) {
                    mHolder.tvDoctorName.setTextColor(mColorSelected);
                } else {
                    mHolder.tvDoctorName.setTextColor(mColorNormal);
                }
            } else {
                // Only the text is cleared here, so a recycled row keeps whatever text color it
                // had before.
                mHolder.tvDoctorName.setText("");
            }

            if (!TextUtils.isEmpty(doctor.getMobile())) {
                mHolder.tvPhone.setText(doctor.getMobile());
                mHolder.ivCall.setClickable(true);
                mHolder.ivCall.setImageResource(R.mipmap.ic_call_enable);
            } else {
                mHolder.tvPhone.setText("");
                mHolder.ivCall.setClickable(false);
                mHolder.ivCall.setImageResource(R.mipmap.ic_call_unable);
            }

            // A new listener is set on every bind so that it captures this row's doctor. The
            // mobile number is read again at click time.
            mHolder.ivCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CommonUtils.dialPhone(mContext, doctor.getMobile());
                }
            });
            // setOnClickListener makes a view clickable, which would undo the false set above for
            // an empty mobile number, so clickability is set again after it.
            mHolder.ivCall.setClickable(!TextUtils.isEmpty(doctor.getMobile()));
        }

        return convertView;
    }

    public void setSelectedId(String selectId) {
        strSelectedId = selectId;
        // notifyDataSetChanged makes the list rebind its visible rows, so the highlight moves to
        // the new match.
        notifyDataSetChanged();
    }

    static class ViewHolder {
        ImageView ivAvatar;
        TextView tvDoctorName;
        TextView tvPhone;
        ImageView ivCall;
    }
}
