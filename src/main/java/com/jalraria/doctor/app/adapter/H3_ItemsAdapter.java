/*
 * Shows one text row per schedule item, using the item's scheduleitem text, or an empty string
 * when that text is empty. The list passed to the constructor is kept by reference, so updateItems
 * clears and refills that same list object. A null list yields zero rows.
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
import com.jalraria.doctor.app.bean.ItemsBean;

import java.util.ArrayList;
import java.util.List;

public class H3_ItemsAdapter extends BaseAdapter {

    /*
     * 数据源
     */
    private List<ItemsBean> mDataSet;
    /*
     * 加载布局Inflater
     */
    private LayoutInflater mInflater;

    /**
     * Holder of the row being bound; it is reassigned on every getView call and carries no state
     * between calls.
     */
    private ViewHolder mHolder;

    public H3_ItemsAdapter(Context context, List<ItemsBean> dataSet) {
        this.mDataSet = dataSet;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        if (mDataSet != null)
            return mDataSet.size();
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (mDataSet != null)
            return mDataSet.get(position);
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.h3_dialog_item, null);
            mHolder = new ViewHolder();
            mHolder.tvName = (TextView) convertView.findViewById(R.id.tv_dialog_item);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        if (mDataSet != null){
            ItemsBean bean = mDataSet.get(position);
            // Recycled rows keep their previous text, so the empty case must set the text
            // explicitly.
            if (!TextUtils.isEmpty(bean.getScheduleitem()))
                mHolder.tvName.setText(bean.getScheduleitem());
            else
                mHolder.tvName.setText("");
        }
        return convertView;
    }


    public void updateItems(List<ItemsBean> beans){
        // A null argument empties the current list rather than replacing it, so the adapter ends
        // with zero rows.
        if (beans == null)
        {
            if (mDataSet != null)
                mDataSet.clear();
            notifyDataSetChanged();
            return;
        }
        // Creates a backing list only when the constructor got null; otherwise the existing list
        // object is reused.
        if (mDataSet == null)
            mDataSet = new ArrayList<>();
        mDataSet.clear();
        mDataSet.addAll(beans);
        notifyDataSetChanged();
    }

    static class ViewHolder{
        TextView tvName;
    }
}
