/*
 * Shows promotions in a list with two row layouts: a full-minus layout for styles 3 and 4, and a
 * discount layout for all other styles. It also keeps a map of the promotions the user has
 * selected. The map is keyed by promotion identity, and updateSelected either replaces it from a
 * list or toggles one item; both forms redraw the list. getView reads the map on every bind to set
 * the row's check box, so a recycled row never keeps an old check state.
 */
package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.Promotions;

import java.util.HashMap;
import java.util.List;

public class N2_PromotionsAdapter extends BaseListAdapter<Promotions> {
    private final int TYPE_DISCOUNT = 0;
    private final int TYPE_FULL_MINUS = 1;
    /**
     * Keyed by getIdentity, so two promotions with the same identity count as one selection.
     */
    private HashMap<String, Promotions> mapSelected;

    public N2_PromotionsAdapter(Context context, List<Promotions> list) {
        super(context, list);
        mapSelected = new HashMap<>(3);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        Promotions item = listDatas.get(position);
        // The type picked here decides which layout getView inflates. The list reuses a row only
        // for a position of the same type, which keeps the holder's fields matching the layout.
        return item.getStyle() == 3 || item.getStyle() == 4 ? TYPE_FULL_MINUS : TYPE_DISCOUNT;
    }

    public HashMap<String, Promotions> getMapSelected() {
        return mapSelected;
    }

    public void updateSelected(List<Promotions> list) {
        // A null list just clears every selection; with duplicate identities the later item wins.
        mapSelected.clear();
        if (list != null) {
            for (Promotions item : list) {
                mapSelected.put(item.getIdentity(), item);
            }
        }
        notifyDataSetChanged();
    }

    public void updateSelected(Promotions item) {
        // Toggles: an identity that is already selected is removed, otherwise the item is added.
        Promotions selected = mapSelected.get(item.getIdentity());
        if (selected != null)
            mapSelected.remove(item.getIdentity());
        else
            mapSelected.put(item.getIdentity(), item);

        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            if (getItemViewType(position) == TYPE_FULL_MINUS) {//满减
                convertView = inflate(R.layout.item_n2_promotions_full_minus, parent, false);
                holder = new ViewHolder(convertView);
                holder.cb_icon_check = (CheckBox) holder.init(R.id.cb_icon_check);
                holder.tv_name = (TextView) holder.init(R.id.tv_name);
                // The full-minus layout has no tv_discount_item, so that field stays null for
                // these holders.
                holder.tv_discount = (TextView) holder.init(R.id.tv_discount);
            } else {//打折
                convertView = inflate(R.layout.item_n2_promotions_discount, parent, false);
                holder = new ViewHolder(convertView);
                holder.cb_icon_check = (CheckBox) holder.init(R.id.cb_icon_check);
                holder.tv_name = (TextView) holder.init(R.id.tv_name);
                holder.tv_discount_item = (TextView) holder.init(R.id.tv_discount_item);
                holder.tv_discount = (TextView) holder.init(R.id.tv_discount);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Promotions item = listDatas.get(position);
        holder.tv_name.setText(item.getName());
        int style = item.getStyle();
        StringBuilder builderItem = new StringBuilder();
        StringBuilder builderAll = new StringBuilder();

        switch (style) {
            case 0:
                builderAll.append("整单打折");
                // A negative discount leaves tv_discount empty; otherwise it reads 折扣, then the
                // value, then a percent sign.
                if (item.getDiscount() >= 0) {
                    builderItem.append("折扣");
                    builderItem.append(item.getDiscount());
                    builderItem.append("%");
                }
                holder.tv_discount.setText(builderItem.toString());
                holder.tv_discount_item.setText(builderAll.toString());
                break;
            case 1:
            case 2:
                if (item.getDiscount() >= 0) {
                    builderItem.append("折扣");
                    builderItem.append(item.getDiscount());
                    builderItem.append("%");
                }
                holder.tv_discount.setText(builderItem.toString());

                // Produces text of the form 单项打折:class:item from getDiscountclass and
                // getDiscountitem.
                builderAll.append("单项打折");
                builderAll.append(":");
                builderAll.append(item.getDiscountclass());
                builderAll.append(":");
                builderAll.append(item.getDiscountitem());
                holder.tv_discount_item.setText(builderAll.toString());
                break;
            case 3:
                // The cast drops any fraction, so a full of 200.5 and a minus of 30 show as
                // 满200减30.
                int full = (int) item.getFull();
                builderItem.append("满");
                builderItem.append(full);

                int minus = (int) item.getMinus();
                builderItem.append("减");
                builderItem.append(minus);
                holder.tv_discount.setText(builderItem.toString());
                break;
            case 4:
                holder.tv_discount.setText("");
                break;
            default:
                holder.tv_discount.setText("");
                // Styles outside 0 to 4 clear both texts; the null check guards holders built from
                // the full-minus layout.
                if (holder.tv_discount_item != null) holder.tv_discount_item.setText("");
                break;
        }

        // Selection is decided by identity, not by object, so a copy with the same identity from
        // another list still shows as checked.
        Promotions selected = mapSelected.get(item.getIdentity());
        holder.cb_icon_check.setChecked(selected != null ? true : false);
        return convertView;
    }

    private static class ViewHolder extends BaseViewHolder {
        TextView tv_name;
        TextView tv_discount_item;
        TextView tv_discount;
        CheckBox cb_icon_check;

        public ViewHolder(View conv) {
            super(conv);
        }
    }
}
