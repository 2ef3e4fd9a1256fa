/*
 * Displays medicine search results as rows of category, name and price, highlighting the part of
 * each name that matched the search. The match range comes from each Medicine's color_start and
 * color_end. The highlight color is read once in the constructor.
 */
package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.Medicine;

import java.util.List;

public class HomePriceListAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    /**
     * Resolved once from R.color.search_match, so getView does not query resources for every row.
     */
    private final int matchColor;
    private Context context;
    private List<Medicine> list;

    public HomePriceListAdapter(Context context,
                                List<Medicine> list) {
        super();
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
        matchColor = context.getResources().getColor(R.color.search_match);
    }

    @Override
    public int getCount() {
        // A null list is treated as empty.
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    @Override
    public Object getItem(int postion) {
        return list.get(postion);
    }

    @Override
    public long getItemId(int postion) {
        return postion;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_home_price_list,
                    null);
            holder.tv_catogoryName = (TextView) convertView
                    .findViewById(R.id.tv_catogory_name);
            holder.tv_medicinName = (TextView) convertView
                    .findViewById(R.id.tv_medicineName);
            holder.tv_medicinPrice = (TextView) convertView
                    .findViewById(R.id.tv_medicine_price);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Medicine mMedicine = list.get(position);
        int start = mMedicine.getColor_start();
        int end = mMedicine.getColor_end();
        // A value of -1 in either bound marks no match, and the whole name is then shown unstyled.
        // Otherwise the span covers start up to, but not including, end: with start 0 and end 2 on
        // a four-character name, the first two characters take matchColor. Bounds outside the
        // name's length make setSpan throw.
        if (start != -1 && end != -1) {
            SpannableString mSpannableString = new SpannableString(mMedicine.getName());
            ForegroundColorSpan mForegroundColorSpan = new ForegroundColorSpan(matchColor);
            mSpannableString.setSpan(mForegroundColorSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.tv_medicinName.setText(mSpannableString);
        } else {
            holder.tv_medicinName.setText(mMedicine.getName());
        }

        // Price and category are set on every bind, so recycled rows never show the values of a
        // previous medicine.
        holder.tv_medicinPrice.setText(mMedicine.getPrice());
        holder.tv_catogoryName.setText(mMedicine.getCatogoryName());
        return convertView;
    }

    class ViewHolder {
        private TextView tv_catogoryName;// 药品分类
        private TextView tv_medicinName; // 药品名称
        private TextView tv_medicinPrice;// 药品价格
    }

}
