/*
 * Lists market articles, each with an optional picture, a title and a summary stripped of
 * whitespace. The adapter keeps its own ArrayList: the constructor and updateList copy the given
 * items into it, so the caller's list is not shared, and getDataSet exposes the internal one. The
 * constructor precomputes a picture size from a dimension resource, which is appended to certain
 * image URLs. getView reuses rows through a tagged ViewHolder.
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
import com.jalraria.doctor.app.bean.Market;
import com.jalraria.doctor.app.glide.GlideRequestFactory;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class E1_MarketListAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<Market> data;
    private LayoutInflater mInflater;
    private ViewHolder mHolder;
    private Pattern mPattern;
    private int pic_with,pic_height;

    class ViewHolder {
        ImageView ivPicture;
        TextView tvTitle;
        TextView tvOverview;

        private ViewHolder() {
        }
    }

    public E1_MarketListAdapter(Context context, ArrayList<Market> markets) {
        mContext = context;
        // This list is never reassigned, so the null checks in getCount and getItem never take
        // their 0 or null branch.
        this.data = new ArrayList();
        if ((markets != null) && (markets.size() > 0)) {
            this.data.addAll(markets);
        }

        mInflater = LayoutInflater.from(context);
        // An alternation of optional whitespace with tab, carriage return and newline. Replacing
        // its matches removes all whitespace from the summary, not only line breaks.
        mPattern = Pattern.compile("\\s*|\t|\r|\n");//表达式
        pic_with = mContext.getResources().getDimensionPixelSize(R.dimen.x160);
        // Keeps a 4:3 ratio. For example, if x160 resolves to 160 px, the height is 120 px.
        pic_height = pic_with * 3 / 4 ;
    }

    public int getCount() {
        if (data != null) {
            return data.size();
        }

        return 0;
    }

    /**
     * Returns the internal list itself, so any change made through it affects the adapter and
     * needs notifyDataSetChanged.
     */
    public ArrayList<Market> getDataSet() {
        return this.data;
    }

    public Object getItem(int position) {
        if (data != null) {
            return data.get(position);
        }

        return null;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.e1_market_list_item, null);

            mHolder = new ViewHolder();
            mHolder.ivPicture = ((ImageView) convertView.findViewById(R.id.e1_iv_picture));
            mHolder.tvTitle = ((TextView) convertView.findViewById(R.id.e1_tv_title));
            mHolder.tvOverview = ((TextView) convertView.findViewById(R.id.tv_overview));
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        // Guards against a position past the end. In that case the recycled row is returned with
        // its old content.
        if ((data != null) && (position < data.size())) {
            Market market = data.get(position);

            String imgUrl = market.getImgsrc();
            if (!TextUtils.isEmpty(imgUrl)) {
                this.mHolder.ivPicture.setVisibility(View.VISIBLE);
                // Only URLs containing "WADO" get Columns, Rows and outfit parameters, built from
                // the precomputed width and height.
                if (imgUrl.contains("WADO")) {
                    imgUrl = imgUrl + "&Columns=" + pic_with + "&Rows=" + pic_height + "&outfit=1";
                }
                GlideRequestFactory.with2(mContext.getApplicationContext())
                        .load(imgUrl)
                        .placeholder(R.mipmap.img_load_error)
                        .into(mHolder.ivPicture);
            } else {
                // GONE removes the picture's space, so the text fills the row.
                this.mHolder.ivPicture.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(market.getArticletitle())) {
                this.mHolder.tvTitle.setText(market.getArticletitle());
            } else {
                this.mHolder.tvTitle.setText("");
            }

            String content = market.getSummary();
            if (!TextUtils.isEmpty(content)) {
                // For example, "Hello world\n&nbsp;!" becomes "Helloworld!".
                Matcher m = this.mPattern.matcher(content);
                content = m.replaceAll("");
                // Literal "&nbsp;" entities are deleted as well, so they do not show up as text.
                content = content.replaceAll("&nbsp;", "");
                this.mHolder.tvOverview.setText(content);
            } else {
                mHolder.tvOverview.setText("");
            }
        }

        return convertView;
    }

    /**
     * Replaces the contents rather than the list reference, so callers holding the list from
     * getDataSet keep seeing the same object. Null or empty input leaves the list empty.
     */
    public void updateList(ArrayList<Market> data) {
        this.data.clear();
        if(data!=null&&data.size()>0){
            this.data.addAll(data);
        }
        notifyDataSetChanged();
    }
}
