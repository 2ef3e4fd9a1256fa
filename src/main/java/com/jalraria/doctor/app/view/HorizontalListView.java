/*
 * Lays every adapter row out at once in a horizontal LinearLayout, with no recycling or scrolling.
 * Each row reports clicks through an AdapterView-style listener.
 */
package com.jalraria.doctor.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

//就是线性布局，加载listview
public class HorizontalListView extends LinearLayout {
	private AdapterView.OnItemClickListener itemClickListener;
	private BaseAdapter adapter;
	private Context context;
	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	      this.context = context;
	       setOrientation(HORIZONTAL);//设置水平
	}
 
	/**
	 * Each call appends one child per row and keeps the existing children. Every row is built with
	 * a null convertView.
	 */
	public void setAdapter(BaseAdapter adapter){
		this.adapter = adapter;
		for (int i = 0; i < adapter.getCount(); i++) {
			final View itemView = adapter.getView(i, null, this);
			final int position = i;
			itemView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(itemClickListener!=null){
						// The parent argument is null and the id equals the position. The listener
						// is read at click time, so it can be set after setAdapter.
						itemClickListener.onItemClick(null, itemView, position, position);
					}
				}
			});
			addView(itemView);
		}
	}
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener){
		this.itemClickListener = listener;
	}
}
