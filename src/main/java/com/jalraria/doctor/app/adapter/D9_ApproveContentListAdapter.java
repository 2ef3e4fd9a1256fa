/*
 * Shows approval details as title and content pairs, giving every title view the same width so the
 * contents line up in one column. That width is maxCharacter plus one, times a dimension resource;
 * maxCharacter comes from the constructor and from updateDataSet. Both copy the given items into
 * the adapter's own list and treat null as empty, so later changes to the caller's list do not
 * reach the adapter.
 */
package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.ApproveBean;

import java.util.ArrayList;
import java.util.List;

public class D9_ApproveContentListAdapter extends BaseAdapter {

    private List<ApproveBean.mContent> mDataSet;
    private Context mContext;
    private LayoutInflater mInflater;
    private int maxCharacter;

    public D9_ApproveContentListAdapter(Context context, List<ApproveBean.mContent> Dataset, int maxCharacter) {
        super();
        this.mContext = context;
        this.mDataSet = new ArrayList<>();
        if (Dataset != null) {
            this.mDataSet.addAll(Dataset);
        }
        this.mInflater = LayoutInflater.from(context);
        this.maxCharacter = maxCharacter;
    }

    /**
     * Does not redraw; the caller must call notifyDataSetChanged for the change to show.
     */
    public void clearDataSet() {
        if (this.mDataSet != null) {
            this.mDataSet.clear();
        }
    }

    @Override
    public int getCount() {
        if (this.mDataSet != null) {
            return this.mDataSet.size();
        } else {
            return 0;
        }

    }

    public List<ApproveBean.mContent> getDataSet() {
        return mDataSet;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ApproveBean.mContent mData = mDataSet.get(position);

        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.d9_approve_content_item, parent, false);
            holder = new ViewHolder();
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ViewGroup.LayoutParams lp = holder.tv_title.getLayoutParams();
        int pxMarginTitle = (int) mContext.getResources().getDimension(R.dimen.y24);
        // One unit more than maxCharacter leaves room for the colon appended to each title; e.g.
        // maxCharacter 4 with a 24 px dimension gives 24 * 5 = 120 px.
        int width = pxMarginTitle * (maxCharacter + 1);
        // A width of 0, e.g. from maxCharacter -1, leaves the layout's own title width.
        if (width != 0) {
            lp.width = width;
        }

        holder.tv_title.setText(mData.getTitle() + ":");
        holder.tv_content.setText(mData.getContent());

        return convertView;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Sets both the rows and the title width used on the next bind, then redraws.
     */
    public void updateDataSet(List<ApproveBean.mContent> mDataSet, int maxCharacter) {
        this.mDataSet.clear();
        if (mDataSet != null) {
            this.mDataSet.addAll(mDataSet);
        }
        this.maxCharacter = maxCharacter;
        notifyDataSetChanged();
    }

    @Override
    public ApproveBean.mContent getItem(int position) {
        if (this.mDataSet != null) {
            return this.mDataSet.get(position);
        } else {
            return null;
        }

    }

    static class ViewHolder {
        TextView tv_title;
        TextView tv_content;
    }

}
