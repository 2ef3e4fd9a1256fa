/*
 * Binds each SchedulingColor to a row of the inherited list adapter as a tinted swatch and a name.
 * Rows are inflated once and then reused, with their views kept in a holder stored on the row's
 * tag.
 */
package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.SchedulingColor;

import java.util.List;

/**
 * Lists scheduling colours, each as a swatch and a name.
 */
public class K6_ColorsAdapter extends BaseListAdapter<SchedulingColor> {

    public K6_ColorsAdapter(Context context, List<SchedulingColor> listDatas) {
        super(context, listDatas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a fresh row is inflated and has its views looked up; a recycled convertView brings
        // its holder back through its tag.
        if (convertView == null) {
            convertView = inflate(R.layout.k6_color_item, parent, false);
            holder = new ViewHolder(convertView);
            holder.ivColor = (ImageView) holder.init(R.id.k6_iv_color);
            holder.tvName = (TextView) holder.init(R.id.k6_tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Both the swatch and the name are reset on every bind, so a recycled row shows nothing of
        // the item it held before.
        SchedulingColor color = listDatas.get(position);

        // The swatch drawable must be a GradientDrawable; getHex supplies the colour and alpha 255
        // makes it opaque.
        GradientDrawable myGrad = (GradientDrawable) holder.ivColor.getDrawable().mutate();
        // The mutate() call above gives this row its own drawable state, so setting its colour
        // does not change the swatch of other rows loaded from the same resource.
        myGrad.setColor(color.getHex());
        myGrad.setAlpha(255);
        holder.ivColor.setImageDrawable(myGrad);

        String name = color.getName();
        // A null or empty name is shown as empty text.
        if(TextUtils.isEmpty(name)){
            name = "";
        }

        holder.tvName.setText(name);

        return convertView;
    }

    private static class ViewHolder extends BaseViewHolder {
        ImageView ivColor;
        TextView tvName;

        public ViewHolder(View view) {
            super(view);
        }
    }
}
