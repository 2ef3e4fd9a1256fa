/*
 * Wraps one RecyclerView with a horizontal LinearLayoutManager inside a LinearLayout. The
 * two-argument constructor goes through the three-argument one, which creates the list and adds it
 * as the only child.
 */
package com.jalraria.doctor.app.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class HorizontalRecyclerView extends LinearLayout {
	private RecyclerView recyclerView;



	public HorizontalRecyclerView(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Stores the list in the field and returns it for addView. The layout manager uses the view's
	 * own context.
	 */
	private RecyclerView createRecyclerView(Context context) {
		recyclerView = new RecyclerView(context);
		LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
		recyclerView.setLayoutManager(layoutManager);
		return recyclerView;
	}

	public HorizontalRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		addView(createRecyclerView(context));
	}
}
