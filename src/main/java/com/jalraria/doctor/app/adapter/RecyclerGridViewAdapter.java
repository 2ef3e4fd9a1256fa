/*
 * Shows a fixed grid of eight category cells; each cell is a CheckBox with a background drawable
 * and a label taken from two parallel arrays. One click listener can be registered and is attached
 * to every cell, with the cell position placed in the tag. Two getTagPosition overloads find a
 * category's index in a list of CataItem tags, one by grid index and one by name.
 */
package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.CataItem;

import java.util.List;

public class RecyclerGridViewAdapter extends RecyclerView.Adapter<RecyclerGridViewAdapter.ViewHolder> {
    /**
     * images and names are parallel, so index i of each describes the same cell. getItemCount uses
     * images.length, so both arrays must keep the same length.
     */
    private int[] images = new int[]{
            R.drawable.select_danger_bg,
            R.drawable.select_dentistry_bg,
            R.drawable.select_dentist_bg,
            R.drawable.select_nurse_bg,
            R.drawable.select_door_bg,
            R.drawable.select_show_bg,
            R.drawable.select_myself_bg,
            R.drawable.select_manage_bg};

    private String[] names = new String[]{
            "种植","正畸", "修复", "护士专区",
            "门诊管理", "业绩增长", "自我提升", "管家中心"};
    private final LayoutInflater inflater;
    private View.OnClickListener listener;

    public RecyclerGridViewAdapter(Context context) {
        // The backgrounds of cells 5 and 7 are swapped for alternate drawables. The array is an
        // instance field, so this affects only this adapter.
        images[5] = R.drawable.select_show_exc_bg;
        images[7] = R.drawable.select_manage_exc_bg;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return images != null ? images.length : 0;
    }

    /**
     * Looks up names[index] among the tag names and returns the first matching list position. It
     * returns -1 for a null list, for an index past the end of names, or when nothing matches.
     * Example: index 1 with a list whose entry 3 carries the same name as names[1] returns 3.
     */
    public int getTagPosition(List<CataItem> dientTagList,int index) {
        if (dientTagList == null || names.length <= index) {
            return -1;
        }
        for (int i = 0; i < dientTagList.size(); i++) {
            String tagname = dientTagList.get(i).getTagname();
            if (!TextUtils.isEmpty(tagname) && tagname.equals(names[index])) {
                return i;
            }
        }
        return -1;
    }

    public void setOnItemCickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.imageView.setBackgroundResource(images[position]);
        holder.imageView.setText(names[position]);
        holder.imageView.setOnClickListener(listener);
        // The listener is always set, even when null, which clears any listener left on a recycled
        // cell. The position tag is set only when a listener exists.
        if (listener != null) holder.imageView.setTag(position);
    }

    @Override
    public @NonNull
    ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.adapter_recycler_gridview, null, false));
    }

    /**
     * Same search as the index overload, but by a given tag name; entries with empty tag names are
     * skipped.
     */
    public int getTagPosition(List<CataItem> dientTagList, String dientTag) {
        if (dientTagList == null) {
            return -1;
        }
        for (int i = 0; i < dientTagList.size(); i++) {
            String tagname = dientTagList.get(i).getTagname();
            if (!TextUtils.isEmpty(tagname) && tagname.equals(dientTag)) {
                return i;
            }
        }
        return -1;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Holds the cell's CheckBox found by R.id.cb; it carries both the background and the
         * label.
         */
        private CheckBox imageView;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = (CheckBox) itemView.findViewById(R.id.cb);
        }
    }
}
