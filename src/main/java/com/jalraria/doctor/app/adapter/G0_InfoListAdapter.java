/*
 * Lists information articles, each with an optional thumbnail, a title, a shortened overview and a
 * relative date. The adapter holds its own list: the constructor fills it by copying, addDataSet
 * appends to it and clearDataSet empties it. getView reuses rows through a tagged ViewHolder and
 * formats each field, appending size parameters to certain picture URLs.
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
import com.jalraria.doctor.app.bean.InformationBean;
import com.jalraria.doctor.app.glide.ImageLoader;
import com.jalraria.doctor.app.utils.CommonUtils;

import java.util.ArrayList;

public class G0_InfoListAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<InformationBean> mDataSet;
    private LayoutInflater mInflater;
    private ViewHolder mHolder;
    private int pic_with,pic_height;

    public G0_InfoListAdapter(Context context, ArrayList<InformationBean> dataSet) {
        this.mContext = context;
        // Created here and only ever replaced by another new list, so getCount and getItem use it
        // without null checks.
        this.mDataSet = new ArrayList<InformationBean>();
        if (dataSet != null && dataSet.size() > 0) {
            mDataSet.addAll(dataSet);
        }

        mInflater = LayoutInflater.from(context);

        pic_with = mContext.getResources().getDimensionPixelSize(R.dimen.x580);
        // Half the width. For example, if x580 resolves to 580 px, the height is 290 px.
        pic_height = pic_with * 1 / 2;
    }

    /**
     * Appends after the existing items. Null input adds nothing but still triggers a redraw.
     */
    public void addDataSet(ArrayList<InformationBean> dataSet) {
        if (dataSet != null) {
            if (mDataSet == null) {
                mDataSet = new ArrayList<InformationBean>();
            }

            mDataSet.addAll(dataSet);
        }

        notifyDataSetChanged();
    }

    /**
     * Does not notify the list, so the old rows stay on screen until a later notifyDataSetChanged,
     * such as the one in addDataSet.
     */
    public void clearDataSet() {
        if (mDataSet != null) {
            mDataSet.clear();
        }
    }

    @Override
    public int getCount() {
        return mDataSet.size();
    }

    /**
     * Returns the internal list itself, so changes made through it need notifyDataSetChanged.
     */
    public ArrayList<InformationBean> getDataSet() {
        return mDataSet;
    }

    @Override
    public Object getItem(int position) {
        return mDataSet.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating with the parent and attachToRoot false keeps the row's layout_ attributes
            // without attaching the row.
            convertView = mInflater.inflate(R.layout.g0_info_list_item, parent, false);

            mHolder = new ViewHolder();
            mHolder.ivPicture = (ImageView) convertView.findViewById(R.id.g0_iv_picture);
            mHolder.tvTitle = (TextView) convertView.findViewById(R.id.g0_tv_title);
            mHolder.tvOverView = (TextView) convertView.findViewById(R.id.tv_over_view);
            mHolder.tvDate = (TextView) convertView.findViewById(R.id.g0_tv_date);

            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        InformationBean info = mDataSet.get(position);
        String picturUrl = info.getPicture();
        if (!TextUtils.isEmpty(picturUrl)) {
            mHolder.ivPicture.setVisibility(View.VISIBLE);
            // URLs containing "WADO" get Columns, Rows and outfit parameters, built from the
            // precomputed 2:1 size, before the thumbnail is loaded.
            if (picturUrl.contains("WADO")) {
                picturUrl = picturUrl + "&Columns=" + pic_with + "&Rows=" + pic_height + "&outfit=1";
            }
            ImageLoader.loadThumbnail(mContext, picturUrl, mHolder.ivPicture);
        } else {
            mHolder.ivPicture.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(info.getTitle())) {
            mHolder.tvTitle.setText(info.getTitle());
        } else {
            mHolder.tvTitle.setText("");
        }

        // 显示摘要前26个字符
        if (!TextUtils.isEmpty(info.getOverview())) {
            String content = info.getOverview().trim();
            // The trim runs first, so leading and trailing spaces are not counted. A 30-character
            // overview shows its first 26 characters plus "...", while one of exactly 26
            // characters is shown whole.
            if (content.length() > 26) {
                mHolder.tvOverView.setText(content.substring(0, 26) + "...");
            } else {
                mHolder.tvOverView.setText(content);
            }
        } else {
            mHolder.tvOverView.setText("");
        }

        if (!TextUtils.isEmpty(info.getDatetime())) {
            // The raw datetime is passed to CommonUtils.formatRelativeTime. Empty dates clear the
            // field so that recycled rows do not show an old date.
            String dateText = CommonUtils.formatRelativeTime(info.getDatetime());
            mHolder.tvDate.setText(dateText);
        } else {
            mHolder.tvDate.setText("");
        }

        return convertView;
    }

    static class ViewHolder {
        TextView tvTitle;
        TextView tvOverView;
        TextView tvDate;
        ImageView ivPicture;
    }
}
