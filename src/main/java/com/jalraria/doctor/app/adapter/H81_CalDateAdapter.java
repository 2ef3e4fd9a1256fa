/*
 * Binds one calendar day cell: the day number, a small mark beneath it, and a round highlight when
 * selected. Days earlier than CalendarHelper's today value are drawn grey unless
 * setShowSameText(true) was called. The grey rule takes precedence over the white selected text
 * colour, though a selected past day still gets the circle background.
 */
package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.CalDate;
import com.jalraria.doctor.app.utils.CalendarHelper;

import java.util.Vector;

public class H81_CalDateAdapter extends BaseListAdapter<CalDate> {

    /**文字默认颜色*/
    private int mTextColor = 0xff333333;
    /**文字过期颜色*/
    private int mTextColor_L = 0xffbebebe;
    /**日期选中颜色*/
    private int mColorDateSeledted;
    /**是否不将过期日期置灰*/
    private boolean showSameText;
    private CalendarHelper calManager = CalendarHelper.getInstance();

    private int colorApointment;

    public H81_CalDateAdapter(Context context, Vector<CalDate> data) {
        super(context, data);
        // The selected-day colour and the appointment mark colour both come from the same theme
        // colour resource.
        this.mColorDateSeledted = ContextCompat.getColor(context, R.color.public_theam_color);
        this.colorApointment=ContextCompat.getColor(context, R.color.public_theam_color);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView==null) {
            convertView=inflate(R.layout.h81_item_caldate, parent, false);
            holder = new ViewHolder(convertView);

            holder.tvDay = (TextView) holder.init(R.id.tvDay);
            holder.tvMark = (TextView) holder.init(R.id.tvMark);

            convertView.setTag(holder);
        }else {
            holder= (ViewHolder) convertView.getTag();
        }

        // Every property below is reset on each branch because cells are recycled between days.
        CalDate bean = listDatas.get(position);
        String strText = bean.getText();
        if (!TextUtils.isEmpty(strText)) {
            holder.tvDay.setText(strText);
        }else {
            holder.tvDay.setText("");
        }
        //文字颜色判断
        if (bean.getMillisecond()<calManager.getTodayMillis()&&!showSameText) {
            holder.tvDay.setTextColor(mTextColor_L);
        }else if (bean.isSelected()) {
            //选中日期
            holder.tvDay.setTextColor(Color.WHITE);
        }else {
            holder.tvDay.setTextColor(mTextColor);
        }

        // An appointment mark takes priority over a schedule mark, and the schedule mark uses the
        // colour carried by the day itself; with neither, only the text is cleared.
        if (!TextUtils.isEmpty(bean.getMarkAppointment())) {
            holder.tvMark.setText(bean.getMarkAppointment());
            holder.tvMark.setTextColor(colorApointment);
        }else if (!TextUtils.isEmpty(bean.getMarkArrange())) {
            //排班标记
            holder.tvMark.setText(bean.getMarkArrange());
            holder.tvMark.setTextColor(bean.getMarkArrangeColor());
        }else {
            holder.tvMark.setText("");
        }
        //选中颜色判断
        if (bean.isSelected()) {
            holder.tvDay.setBackgroundResource(R.drawable.bg_circle_solid_theam);
        }else {
            holder.tvDay.setBackgroundColor(Color.TRANSPARENT);
        }
        return convertView;
    }

    private static class ViewHolder extends BaseViewHolder{
        TextView tvDay;
        TextView tvMark;

        public ViewHolder(View view) {
            super(view);
        }
    }

    /**
     * This does not repaint; the flag applies from the next bind, which is why H8_DateAdapter sets
     * it before assigning or updating the day data.
     */
    public void setShowSameText(boolean showSameText) {
        this.showSameText = showSameText;
    }
}
