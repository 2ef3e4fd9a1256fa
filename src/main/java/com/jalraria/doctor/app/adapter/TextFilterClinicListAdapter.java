/*
 * Feeds a ListView of clinics, showing each clinic's name and dentalid and a check mark on the row
 * whose clinic id matches select_clinic. The constructor copies the given items into its own list,
 * so a null or empty list gives an empty adapter. setSelect swaps the selection and refreshes the
 * list.
 */
package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.ClinicInfo;

import java.util.ArrayList;
import java.util.List;

public class TextFilterClinicListAdapter extends BaseAdapter {
    public LayoutInflater mInflater;
    public List<ClinicInfo> filter_list=new ArrayList<ClinicInfo>();
    public Context m_context;
    /**
     * Starts as a new ClinicInfo; getView calls equals on its getClinicid, so that id must be
     * non-null before any row draws.
     */
    public ClinicInfo select_clinic;
    public TextFilterClinicListAdapter(Context context,List<ClinicInfo> filter_list) {
        select_clinic=new ClinicInfo();
        if(filter_list!=null && !filter_list.isEmpty())
            this.filter_list.addAll(filter_list);
        mInflater = LayoutInflater.from(context);
        m_context=context;
    }

    @Override
    public int getCount() {
        return filter_list.size();
    }

    @Override
    public Object getItem(int position) {
        return filter_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder=null;
        // A new row inflates the layout once and keeps its views in a ViewHolder tag; recycled
        // rows reuse that holder.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_textfilter_list, null);
            holder = new ViewHolder();
            holder.tv_title = (TextView) convertView
                    .findViewById(R.id.item_textfilter_tv_title);
            holder.tv_clinic_dentalid = (TextView) convertView
                    .findViewById(R.id.item_textfilter_tv_clinic_dentalid);
            holder.line_title=convertView.findViewById(R.id.item_textfilter_line);
            holder.select_img=(ImageView)convertView.findViewById(R.id.item_textfilter_img_select);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ClinicInfo info=filter_list.get(position);
        holder.tv_title.setText(info.getName());

        // The dentalid row is always made visible, so a recycled row shows it whatever state it
        // came in with.
        holder.tv_clinic_dentalid.setText("管家号:"+info.getDentalid());
        holder.tv_clinic_dentalid.setVisibility(View.VISIBLE);
        // The check image uses INVISIBLE rather than GONE, so rows keep the same width whether
        // selected or not.
        if(select_clinic.getClinicid().equals(info.getClinicid())){
            holder.select_img.setVisibility(View.VISIBLE);
        }else{
            holder.select_img.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    /**
     * Calls notifyDataSetChanged, so the check mark moves right away.
     */
    public void setSelect(ClinicInfo select){
        this.select_clinic=select;
        notifyDataSetChanged();
    }
    class ViewHolder {
        TextView tv_title;
        TextView tv_clinic_dentalid;
        View line_title;
        ImageView select_img;
    }
}
