/*
 * Shows a list of CataItem tag names, colouring the row at subposition as selected and the other
 * rows in the normal colour. Each row's root view carries its position as a tag, so one shared
 * click listener can tell which row was tapped.
 */
package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.CataItem;

import java.util.ArrayList;

public class PopAdapter extends RecyclerView.Adapter<PopAdapter.ViewHolder> {
    private final int color_FF333333;
    private final int CatogorySubSelectedColor;
    private final int color_FFFFFFFF;
    private final LayoutInflater inflater;
    private ArrayList<CataItem> items;


    /**
     * Index of the highlighted row; -1, or any index outside the list, leaves every row
     * unhighlighted.
     */
    private int subposition =-1;
    private View.OnClickListener mlistener;


    public void setOnItemClickListener(View.OnClickListener itemClickListener) {
        this.mlistener = itemClickListener;
    }
    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public PopAdapter(Context context, ArrayList<CataItem> items, int subposition) {
        inflater = LayoutInflater.from(context);
        this.items = items;
        this.subposition = subposition;
        color_FF333333 = context.getResources().getColor(R.color.color_ff333333);
        CatogorySubSelectedColor = context.getResources().getColor(R.color.color_FF0173CD);
        color_FFFFFFFF = context.getResources().getColor(R.color.color_FFFFFFFF);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.item_pop_layout, null, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        CataItem item = items.get(i);
        viewHolder.line.setVisibility(View.VISIBLE);
        // Colour and background are set on every bind, because rows are recycled and would
        // otherwise keep the highlight of a previous position.
        viewHolder.tv.setTextColor(subposition == i ?  CatogorySubSelectedColor: color_FF333333);
        viewHolder.tv.setBackgroundColor(color_FFFFFFFF);
        viewHolder.tv.setText(item.getTagname());
        // An Integer tag that the listener reads to find the tapped row.
        viewHolder.rootView.setTag(i);

        // The listener is attached only at bind time, so it must be set before the rows are bound,
        // or the rows must be rebound afterwards.
        if (mlistener != null) viewHolder.rootView.setOnClickListener(mlistener);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private TextView tv;
        private View line;

        public ViewHolder(@NonNull View rootView) {
            super(rootView);
            tv = rootView.findViewById(R.id.top);
            line = rootView.findViewById(R.id.line);
            this.rootView = rootView;
        }
    }
}
