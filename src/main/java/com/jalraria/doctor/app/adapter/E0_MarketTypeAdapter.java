/*
 * Shows market channel types as rows of a logo and a name. The list given to the constructor is
 * kept as is, and addDataSet appends to it, first creating a list if none was given. getView
 * reuses inflated rows through a tagged ViewHolder and fills them from the item at the given
 * position.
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
import com.jalraria.doctor.app.bean.MarketType;
import com.jalraria.doctor.app.glide.GlideRequestFactory;

import java.util.ArrayList;
import java.util.List;

public class E0_MarketTypeAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Context mContext;
    private ArrayList<MarketType> mDataSet;
    private ViewHolder mHolder;

    static class ViewHolder {
        TextView tvName;
        ImageView ivPicture;
    }


    public E0_MarketTypeAdapter(Context context, ArrayList<MarketType> dataSet) {
        mDataSet = dataSet;
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Null input adds nothing but still triggers notifyDataSetChanged, so the list redraws either
     * way.
     */
    public void addDataSet(List<MarketType> dataSet) {
        if (dataSet != null) {
            if (mDataSet == null) {
                // Only reached when the constructor got null. getCount then switches from 0 to the
                // size of the appended items.
                mDataSet = new ArrayList<MarketType>();
            }

            mDataSet.addAll(dataSet);
        }

        notifyDataSetChanged();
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated without a parent, so the layout_ attributes on the item layout's root are
            // not applied.
            convertView = mInflater.inflate(R.layout.e0_market_type_item, null);

            mHolder = new ViewHolder();
            mHolder.ivPicture = (ImageView)convertView.findViewById(R.id.e0_iv_picture);
            mHolder.tvName = (TextView)convertView.findViewById(R.id.e0_tv_name);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder)convertView.getTag();
        }

        if (mDataSet != null) {
            MarketType type = mDataSet.get(position);

            // The img_load_error image is shown as the placeholder until the channel logo loads.
            GlideRequestFactory.with2(mContext.getApplicationContext())
                    .load(type.getChannellogo())
                    .placeholder(R.mipmap.img_load_error)
                    .into(mHolder.ivPicture);

            if (!TextUtils.isEmpty(type.getChannelname())) {
                mHolder.tvName.setText(type.getChannelname());
            } else {
                // Clearing matters for recycled rows, which would otherwise keep a previous
                // channel name.
                mHolder.tvName.setText("");
            }
        }

        return convertView;
    }
}
