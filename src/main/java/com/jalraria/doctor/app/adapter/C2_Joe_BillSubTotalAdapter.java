/*
 * Reuses the editable bill-detail rows for a read-only view by letting the parent build each row
 * and then disabling the total cell.
 */
package com.jalraria.doctor.app.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.jalraria.doctor.R;

/**
 * 账单详情--明细（只读）：与可编辑的明细同一行布局，合计不可点击
 */
public class C2_Joe_BillSubTotalAdapter extends C2_Joe_BillSubTotalClickableAdapter {

	public C2_Joe_BillSubTotalAdapter(Activity context) {
		super(context, null);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		View total = view.findViewById(R.id.text_total);
		// Set after the parent's binding on every call, recycled rows included, so whatever the
		// parent set on this cell is overridden each time.
		total.setClickable(false);
		total.setBackgroundColor(Color.TRANSPARENT);
		return view;
	}
}
