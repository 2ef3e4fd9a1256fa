/*
 * Shows each SchedulingType as a row with its name and a colour swatch, reading the caller's list
 * directly. getView inflates a row only when no recycled view is given, keeps its views in a
 * tagged holder, then binds the item at that position. getCount reports 0 for a null list.
 */
package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.SchedulingType;

import java.util.List;

/**
 * 排班类型适配器
 */
public class K0_ArrangeTypeAdapter extends BaseAdapter {
    /**
     * The caller's list itself, not a copy; getDataSet returns the same list.
     */
    private List<SchedulingType> data;
    private LayoutInflater mInflater;

    public K0_ArrangeTypeAdapter(Context context, List<SchedulingType> data) {

        this.data = data;
        mInflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        return data!=null?data.size():0;
    }

    /**
     * Returns the live list, so changes made through it change what getCount and getView read; the
     * list redraws after notifyDataSetChanged.
     */
    public List<SchedulingType> getDataSet(){
        return data;
    }

    @Override
    public Object getItem(int position) {
        return data!=null?data.get(position):null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they shift when the list changes.
        return position;
    }

    /**
     * A field reassigned at the start of each getView call; it only ever points at the holder of
     * the row being bound.
     */
    private ViewHolder mHolder;
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView==null){
            convertView = mInflater.inflate(R.layout.k0_arrange_type_item, parent, false);
            mHolder = new ViewHolder();
            mHolder.ivColor = (ImageView) convertView.findViewById(R.id.iv_color);
            mHolder.tvName = (TextView) convertView.findViewById(R.id.k0_tv_text);
            convertView.setTag(mHolder);
        }else{
            mHolder = (ViewHolder) convertView.getTag();
        }

        // With no data, the row is returned unbound.
        if(data==null){
            return convertView;
        }

        SchedulingType schedulingType = data.get(position);
        String name = schedulingType.getName();

        mHolder.tvName.setText(name);
        // The "撤销" entry has no colour swatch.
        if ("撤销".equals(name)) {
            mHolder.ivColor.setVisibility(View.GONE);
        } else {
            // Visibility is set in both branches because a recycled row may come from a "撤销" row
            // that hid the swatch.
            mHolder.ivColor.setVisibility(View.VISIBLE);
            // The swatch drawable must be a GradientDrawable; it takes the type's colour and is
            // made fully opaque.
            GradientDrawable myGrad = (GradientDrawable)mHolder.ivColor.getDrawable().mutate();
            // The mutate() call above gives this row its own drawable state, so its colour does
            // not reach other views loaded from the same resource.
            myGrad.setColor(schedulingType.getColor());
            myGrad.setAlpha(255);
            mHolder.ivColor.setImageDrawable(myGrad);
        }

        return convertView;
    }


    static class ViewHolder {
        ImageView ivColor;
        TextView tvName;
    }

}
