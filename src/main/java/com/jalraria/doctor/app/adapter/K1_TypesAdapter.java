/*
 * Lists SchedulingType entries as rows with a colour swatch, a name and a start~end time range in
 * hours and minutes. getView reuses rows through a ViewHolder stored as the view's tag and tints
 * the swatch to the type's colour. It then reformats the stored start and end date-times from
 * AppConstants.dateTimeFormat into the HH:mm pattern held by the adapter.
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
import com.jalraria.doctor.app.bean.SchedulingType;
import com.jalraria.doctor.app.utils.AppConstants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class K1_TypesAdapter extends BaseListAdapter<SchedulingType> {

    private SimpleDateFormat simpleDateFormat;

    public K1_TypesAdapter(Context context, List<SchedulingType> listDatas) {
        super(context, listDatas);
        simpleDateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflate(R.layout.k1_type_item, parent, false);
            holder = new ViewHolder(convertView);
            holder.ivColor = (ImageView) holder.init(R.id.k1_iv_color);
            holder.tvName = (TextView) holder.init(R.id.k1_tv_name);
            holder.tvTime = (TextView) holder.init(R.id.k1_tv_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        SchedulingType schedulingType = listDatas.get(position);


        // mutate() gives this row its own drawable state, so tinting one swatch does not recolour
        // others sharing the same resource; the layout's image must be a GradientDrawable for the
        // cast.
        GradientDrawable myGrad = (GradientDrawable) holder.ivColor.getDrawable().mutate();
        myGrad.setColor(schedulingType.getColor());
        // 255 makes the swatch fully opaque whatever alpha the drawable had.
        myGrad.setAlpha(255);
        holder.ivColor.setImageDrawable(myGrad);
        String name = schedulingType.getName();
        if(TextUtils.isEmpty(name)){
            name = "";
        }
        holder.tvName.setText(name);

        StringBuilder stringBuilder = new StringBuilder();
        try {
            // Both times must be present. Each is parsed with AppConstants.dateTimeFormat and
            // reprinted as hours and minutes, so a stored time of 08:30 on any day becomes 08:30.
            if(!TextUtils.isEmpty(schedulingType.getStarttime())&&!TextUtils.isEmpty(schedulingType.getEndtime())) {
                String start = simpleDateFormat.format(AppConstants.dateTimeFormat.parse(schedulingType.getStarttime()));
                String end = simpleDateFormat.format(AppConstants.dateTimeFormat.parse(schedulingType.getEndtime()));
                stringBuilder.append(start);
                stringBuilder.append("~");
                stringBuilder.append(end);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String s = stringBuilder.toString();
        // Missing or unparseable times show the zero range.
        if(TextUtils.isEmpty(s)){
            s = "00:00~00:00";
        }
        holder.tvTime.setText(s);
        return convertView;
    }

    private static class ViewHolder extends BaseViewHolder {
        ImageView ivColor;
        TextView tvName;
        TextView tvTime;

        public ViewHolder(View view) {
            super(view);
        }
    }
}
