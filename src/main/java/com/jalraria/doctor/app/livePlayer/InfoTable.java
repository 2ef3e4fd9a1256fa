/*
 * Builds a two-column label/value table by inflating a row layout into the wrapped TableLayout and
 * filling its two TextViews. Rows are appended in call order. Each row caches its TextViews in a
 * RowHolder stored as the view's tag, so later bindValue calls on the same row skip the view
 * lookup.
 */
package com.jalraria.doctor.app.livePlayer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TextView;
import com.jalraria.doctor.R;

public class InfoTable {

	private Context context;

	public TableLayout table;

	public ViewGroup container;

	public InfoTable(Context context, TableLayout divTable) {
		this.context = context;
		this.table = divTable;
		container = divTable;
	}

	public View addRow(int layoutId, String label, String value) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// attachToRoot is false so the row gets layout params from the table but is not added yet;
		// with true, inflate would return the table itself and the explicit addView below would be
		// wrong.
		ViewGroup row = (ViewGroup) inflater.inflate(layoutId, table, false);
		bindRow(row, label, value);
		table.addView(row);
		return row;
	}

	public View addRowFromResource(int resourceId, String value) {
		return addRowText(context.getString(resourceId), value);
	}

	public View addRowText(String label, String value) {
		return addRow(R.layout.field_text, label, value);
	}

	public RowHolder getRowHolder(View row) {
		// The tag must be null or a RowHolder; a row tagged with another object would throw
		// ClassCastException here.
		RowHolder holder = (RowHolder) row.getTag();
		if (holder == null) {
			holder = new RowHolder();
			holder.labelView = (TextView) row.findViewById(R.id.fieldLabel);
			holder.valueView = (TextView) row.findViewById(R.id.fieldValue);
			row.setTag(holder);
		}
		return holder;
	}

	public void bindRow(View row, String label, String value) {
		RowHolder holder = getRowHolder(row);
		holder.setLabel(label);
		holder.setValue(value);
	}

	public void bindValue(View row, String value) {
		RowHolder holder = getRowHolder(row);
		holder.setValue(value);
	}

	private static class RowHolder {
		public TextView labelView;
		public TextView valueView;

		public void setLabel(String label) {
			// A row layout without the label or value id is tolerated; that column is simply left
			// unset.
			if (labelView != null) {
				labelView.setText(label);
			}
		}

		public void setValue(String value) {
			if (valueView != null) {
				valueView.setText(value);
			}
		}
	}
}
