/*
 * Shows two vertical RecyclerViews side by side from one inflated layout and keeps their vertical
 * scrolling in step. A touch listener records which list the finger is on, and each list's scroll
 * listener forwards its dy to the other list only when it is that touched list. setAdapters must
 * be called with two non-null adapters before the lists show anything.
 */
package com.jalraria.doctor.app.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.utils.recyclerutil.CusLinearLayoutManager;
import com.jalraria.doctor.app.utils.recyclerutil.HeaderFooterRecyclerAdapter;

public class HorizontalStorageView extends FrameLayout {
	private Context context;
	private RecyclerView leftRecycler;
	private RecyclerView rightRecycler;
	/**
	 * Id of the list last touched. It is 0 until the first touch.
	 */
	private int touchedId;
	private HeaderFooterRecyclerAdapter leftAdapter;
	private HeaderFooterRecyclerAdapter rightAdapter;

	public HorizontalStorageView(@NonNull Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void initView(Context context) {
		this.context = context;
		// Inflated without attaching, then added by hand, so the layout's root takes this
		// FrameLayout's params.
		View inflate = LayoutInflater.from(context).inflate(R.layout.horizontal_recycler_view, this, false);
		leftRecycler = inflate.findViewById(R.id.recyclerView_left);
		leftRecycler.canScrollHorizontally(0);

		rightRecycler = inflate.findViewById(R.id.recyclerView_right);
		addView(inflate);
	}

	/**
	 * Throws for a null adapter. The decoration, the vertical layout manager, the touch listener
	 * and the scroll sync are set per list.
	 */
	private void setupRecycler(RecyclerView recyclerView, HeaderFooterRecyclerAdapter adapter) {
		if (adapter==null){
			throw new RuntimeException(" adpter can not be null!");
		}
		recyclerView.setAdapter(adapter);
		recyclerView.addItemDecoration(new GridSpacingDecoration(1, Color.parseColor("#f0f0f0")));
		recyclerView.setLayoutManager(new CusLinearLayoutManager(context, CusLinearLayoutManager.VERTICAL, false));
		recyclerView.setOnTouchListener((v, event) -> onRecyclerTouch(v, event));
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// 只由被触摸的列表带动另一列表同步纵向滚动
				int moved = recyclerView.getId();
				// scrollBy on the other list fires that list's own onScrolled. Its id is not
				// touchedId, so it stops here, which prevents an endless back-and-forth.
				if (moved != touchedId) {
					return;
				}
				if (touchedId == leftRecycler.getId()) {
					rightRecycler.scrollBy(0, dy);
				} else if (touchedId == rightRecycler.getId()) {
					leftRecycler.scrollBy(0, dy);
				}
			}
		});
		recyclerView.setItemViewCacheSize(10);
		recyclerView.setHasFixedSize(true);
	}

	/**
	 * Returns false so the RecyclerView still handles the touch and scrolls.
	 */
	private boolean onRecyclerTouch(View v, MotionEvent event) {
		touchedId = v.getId();
		return false;
	}

	public void setAdapters(HeaderFooterRecyclerAdapter leftAdapter,
							HeaderFooterRecyclerAdapter rightAdapter) {
		this.leftAdapter = leftAdapter;
		this.rightAdapter = rightAdapter;
		setupRecycler(leftRecycler, leftAdapter);
		setupRecycler(rightRecycler, rightAdapter);
	}

	public HorizontalStorageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}


}
