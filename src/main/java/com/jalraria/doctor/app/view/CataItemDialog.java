/*
 * Builds one dialog with a scrolling vertical list when constructed, and refills that list on each
 * show2 call, so the same instance can be shown again with other items. Tapping a row first
 * dismisses the dialog, then passes the row to the caller's listener, which reads the row's tag to
 * find the index.
 */
package com.jalraria.doctor.app.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalraria.doctor.app.bean.CataItem;

import java.util.ArrayList;

/**
 * List of course categories to pick from; the selected one is highlighted. Each row is tagged
 * with its index for the click listener.
 */
public class CataItemDialog {
    private final Dialog dialog;
    private final LinearLayout list;

    public CataItemDialog(Context context) {
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(context);
        scroll.addView(list);
        dialog = new Dialog(context);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(scroll);
    }

    public void show2(ArrayList<CataItem> items, int selectedIndex, final View.OnClickListener listener) {
        // Clears rows left by an earlier call, so rows never pile up across calls.
        list.removeAllViews();
        // 14 dp in pixels: density 2 gives 28 px on every side.
        int padding = (int) (14 * list.getResources().getDisplayMetrics().density);
        // An empty item list still shows the dialog, with no rows in it.
        for (int i = 0; i < items.size(); i++) {
            TextView row = new TextView(list.getContext());
            row.setText(items.get(i).getTagname());
            row.setTag(i);
            row.setGravity(Gravity.CENTER);
            row.setPadding(padding, padding, padding, padding);
            // A selectedIndex outside the list, such as -1, leaves every row grey.
            row.setTextColor(i == selectedIndex ? 0xFF1E88E5 : Color.DKGRAY);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    listener.onClick(v);
                }
            });
            list.addView(row);
        }
        dialog.show();
    }

    public void dismiss3() {
        // Dismisses only while showing, so calling it on a hidden dialog does nothing.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
