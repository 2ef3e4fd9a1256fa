/*
 * Backs a ranked list of treatment items. Each row shows a rank, the treatment name, the name's
 * first character as a badge, and a value. The value is a count with a person suffix or a money
 * amount, depending on the type given at construction. The constructor copies the given items into
 * the adapter's own list, updateList replaces that content and refreshes, and getView reuses rows
 * through a ViewHolder kept in each row's tag.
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
import com.jalraria.doctor.app.bean.HotItemBean;
import com.jalraria.doctor.app.utils.CommonUtils;

import java.util.ArrayList;

public class B2_HotItemAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    /**
     * Elements are copied in here, so later changes to the caller's list are not seen until
     * updateList is called.
     */
    private ArrayList<HotItemBean> m_list = new ArrayList<>();
    private int type; //0 次数 非0 金额
    private Context mcontext;
    /**
     * Read once from resources in the constructor and appended after each count when type is 0.
     */
    private String strTextPerson = "";

    public B2_HotItemAdapter(Context context, ArrayList<HotItemBean> m_list, int type) {
        mInflater = LayoutInflater.from(context);
        // A null or empty input leaves the list empty, so getCount returns 0.
        if (null != m_list && m_list.size() > 0)
            this.m_list.addAll(m_list);
        this.type = type;
        this.mcontext = context;
        strTextPerson = context.getString(R.string.str_person);
    }

    @Override
    public int getCount() {
        return m_list.size();
    }

    @Override
    public Object getItem(int position) {
        return m_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final HotItemBean bean = m_list.get(position);
        ViewHolder holder;
        // Child views are looked up only when a row is first inflated; recycled rows get the same
        // holder back from the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.layout_item_b2_hotitem, parent, false);
            holder = new ViewHolder();
            holder.b2_img_ranking = (ImageView) convertView.findViewById(R.id.b2_img_ranking);
            holder.b2_tv_ranking = (TextView) convertView.findViewById(R.id.b2_tv_ranking);
            holder.item_bg = (ImageView) convertView.findViewById(R.id.item_bg);
            holder.b2_tv_name = (TextView) convertView.findViewById(R.id.b2_tv_name);
            holder.item_title = (TextView) convertView.findViewById(R.id.item_title);
            holder.b2_tv_text = (TextView) convertView.findViewById(R.id.b2_tv_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Both views get their visibility set on every bind because a recycled row may come from
        // the other branch. Positions 0 to 2 show the image with level equal to position. Later
        // rows show a one-based number, e.g. position 3 shows "4".
        if ((position <= 2)) {
            holder.b2_img_ranking.setVisibility(View.VISIBLE);
            holder.b2_tv_ranking.setVisibility(View.GONE);
            holder.b2_img_ranking.setImageLevel(position);
        } else {
            holder.b2_img_ranking.setVisibility(View.GONE);
            holder.b2_tv_ranking.setVisibility(View.VISIBLE);
            holder.b2_tv_ranking.setText(position + 1 + "");
        }

        // With type 0 and num 12 this shows "12" plus the person suffix; any other type shows "¥
        // " plus the formatted payfee.
        if (type == 0) {
            holder.b2_tv_text.setText(bean.getNum() + strTextPerson);
        } else {
            holder.b2_tv_text.setText("\u00A5  " + CommonUtils.formatMoney(bean.getPayfee()));
        }
        holder.b2_tv_name.setText(bean.getTreatment());

        final String treatment = bean.getTreatment();
        // The resource is set before the level so the level applies to this selector. Keywords are
        // tested in this order and the first match wins, so a name containing two keywords takes
        // the earlier one's level.
        holder.item_bg.setImageResource(R.drawable.selector_item_hotitem);
        if (treatment.contains(mcontext.getString(R.string.str_register)))
            holder.item_bg.setImageLevel(0);
        else if (treatment.contains(mcontext.getString(R.string.str_consult)))
            holder.item_bg.setImageLevel(1);
        else if (treatment.contains(mcontext.getString(R.string.str_frst)))
            holder.item_bg.setImageLevel(2);
        else if (treatment.contains(mcontext.getString(R.string.str_caries)))
            holder.item_bg.setImageLevel(3);
        else if (treatment.contains(mcontext.getString(R.string.str_pulp)))
            holder.item_bg.setImageLevel(4);
        else if (treatment.contains(mcontext.getString(R.string.str_rcfilling)))
            holder.item_bg.setImageLevel(5);
        else if (treatment.contains(mcontext.getString(R.string.str_impacted)))
            holder.item_bg.setImageLevel(6);
        else {
            // Names matching no keyword cycle through levels 7 to 9 by position, e.g. position 4
            // gives 4 % 3 = 1, so level 8.
            switch (position % 3) {
                case 0:
                    holder.item_bg.setImageLevel(7);
                    break;
                case 1:
                    holder.item_bg.setImageLevel(8);
                    break;
                case 2:
                    holder.item_bg.setImageLevel(9);
                    break;
            }
        }

        // Needs a non-empty treatment name; an empty one makes substring throw
        // StringIndexOutOfBoundsException.
        holder.item_title.setText(bean.getTreatment().substring(0, 1));

        return convertView;
    }

    class ViewHolder {
        ImageView b2_img_ranking;
        ImageView item_bg;
        TextView b2_tv_ranking;
        TextView b2_tv_name;
        TextView b2_tv_text;
        TextView item_title;
    }

    /**
     * mlist must not be null because its size is read; an empty list clears the rows.
     */
    public void updateList(ArrayList<HotItemBean> mlist) {
        m_list.clear();
        if (mlist.size() > 0)
            m_list.addAll(mlist);
        notifyDataSetChanged();
    }
}
