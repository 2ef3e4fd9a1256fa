/*
 * Implements an emoji picker panel that pages emoji grids in a ViewPager, shows one dot per page
 * and writes picks into an EditText. onFinishInflate loads the pages from EmojiManager2 and then
 * runs init, which wires child views, builds the grids, the dots and the pager in that order. The
 * page-change listener keeps currentPage in step, and onItemClick uses it to pick the clicked
 * adapter. The delete item removes a whole known "/:" code before the cursor, or else one
 * character. Any other emoji is reported to the listener and appended as a span.
 */
package com.jalraria.doctor.app.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.adapter.D11_FaceAdapter;
import com.jalraria.doctor.app.adapter.D11_FaceViewPagerAdapter;
import com.jalraria.doctor.app.bean.CHATEMOJI;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.utils.EmojiManager2;
import com.jalraria.doctor.app.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情显示的布局
 */

public class FaceRelativeLayout extends RelativeLayout implements AdapterView.OnItemClickListener {
	private Context context;
	private ViewPager viewPager;
	private LinearLayout dotsContainer;
	private EditText inputEdit;

	/**
	 * Index of the visible page. It selects the adapter in onItemClick, so it must match the index
	 * used in pageViews and adapters.
	 */
	private int currentPage = 0;

	/**
	 * One emoji list per page. It is filled in onFinishInflate before init reads it.
	 */
	private List<List<CHATEMOJI>> emojiPages;
	/**
	 * Parallel to pageViews by index. Every grid shares this class as its click listener, so
	 * currentPage is what tells the grids apart.
	 */
	private List<D11_FaceAdapter> adapters;

	private ArrayList<View> pageViews;
	private ArrayList<ImageView> dotViews;

	/**
	 * 表情选择监听器
	 */
	private OnCorpusSelectedListener corpusListener;

	/**
	 * Called only for non-delete emojis with a non-empty character, and before the span is
	 * appended.
	 */
	public interface OnCorpusSelectedListener {

		void onCorpusSelected(CHATEMOJI emoji);

	}

	public void setOnCorpusSelectedListener(OnCorpusSelectedListener listener) {

		corpusListener = listener;
	}

	/**
	 * The only constructor takes attributes, so this view is built from XML and its children are
	 * looked up later, in onFinishInflate.
	 */
	public FaceRelativeLayout(Context context, AttributeSet attrs) {

		super(context, attrs);
		this.context = context;

	}

	/**
	 * Needs pageViews and dotViews already built, so the pager starts at page 0 with the first dot
	 * selected.
	 */
	private void initViewPager() {
		viewPager.setAdapter(new D11_FaceViewPagerAdapter(pageViews));
		viewPager.setCurrentItem(0);
		currentPage = 0;
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int page) {
				currentPage = page;
				selectDot(page);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

	}

	/**
	 * Makes one 4dp dot with 10dp side margins per page. The first dot is selected to match
	 * setCurrentItem(0). No pages means no dots.
	 */
	private void initDots() {

		LinearLayout.LayoutParams params;
		dotViews = new ArrayList<ImageView>();

		ImageView iv;
		for (int i = 0; i < pageViews.size(); i++) {
			iv = new ImageView(context);
			params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			int margin = CommonUtils.dpToPx(context, 10.0F);
			params.leftMargin = margin;
			params.rightMargin = margin;

			params.width = CommonUtils.dpToPx(context, 4.0F);
			params.height = CommonUtils.dpToPx(context, 4.0F);
			dotsContainer.addView(iv, params);

			if (i == 0) {
                iv.setBackgroundResource(R.drawable.d11_point_select);
			} else {
                iv.setBackgroundResource(R.drawable.d11_point_normal);
			}

			dotViews.add(iv);
		}

	}

	/**
	 * The ids must be among this layout's inflated children, or later calls on these fields fail.
	 */
	private void findViews() {

		viewPager = (ViewPager) findViewById(R.id.chatting_vp);
		inputEdit = (EditText) findViewById(R.id.chatting_input_edit);
		dotsContainer = (LinearLayout) findViewById(R.id.d11_chatting_input_vp_pageBg);

	}

	/**
	 * With no emoji pages, it leaves both lists empty and returns. Otherwise it builds exactly six
	 * pages from emojiPages indexes 0 to 5.
	 */
	private void initGridPages() {

		pageViews = new ArrayList<View>();
		adapters = new ArrayList<D11_FaceAdapter>();

		if (emojiPages.size() == 0) {
			return;
		}

		View pageView;
		GridView pageGrid;
		D11_FaceAdapter adapter;
		
		for (int i = 0; i < 6; i++) {
			pageView = LayoutInflater.from(context).inflate(
					R.layout.d11_chatting_gridview, null);
			pageGrid = (GridView) pageView
					.findViewById(R.id.chatting_gridview);

			adapter = new D11_FaceAdapter(context,
					emojiPages.get(i));

			pageGrid.setAdapter(adapter);
			adapters.add(adapter);
			// The click position is relative to the grid of the current page.
			pageGrid.setOnItemClickListener(this);

			pageViews.add(pageView);
		}

	}

	/**
	 * Order matters: views first, then the grids, whose count sizes the dots and feeds the pager
	 * adapter.
	 */
	private void init() {

		findViews();

		initGridPages();

		initDots();

		initViewPager();

	}

	/**
	 * A position outside the dot range leaves every dot in the normal state.
	 */
	public void selectDot(int position) {

		for (int i = 0; i < dotViews.size(); i++) {
			if (position == i) {
                dotViews.get(i).setBackgroundResource(R.drawable.d11_point_select);
			} else {
                dotViews.get(i).setBackgroundResource(R.drawable.d11_point_normal);
			}
		}

	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		emojiPages = EmojiManager2.getInstance().getPages(context);

		init();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		Logger.error("before:" + inputEdit.getText().toString());
		
		// Ignores clicks before the grids exist or when currentPage has no adapter.
		if (adapters == null || adapters.size() <= currentPage)
			return;

		CHATEMOJI emoji = (CHATEMOJI) adapters.get(currentPage).getItem(
				position);

		if (emoji == null) {
			return;
		}

		// The delete key is recognised by its drawable id.
		if (emoji.getId() == R.drawable.emotion_del_normal) {

			int selection = inputEdit.getSelectionStart();

			String text = inputEdit.getText().toString();

			// With the cursor at 0 nothing is deleted, and only the selection start is used.
			if (selection > 0) {
				// 光标前若是完整的表情代码则整体删除
				int start = text.lastIndexOf("/:", selection - 1);
				// Example: with text "hi/:abc" and the cursor at 7, start is 2 and subStr is
				// "/:abc". If that maps to a non-empty name, chars 2 to 7 go and "hi" is left.
				// Otherwise only "c" is removed below.
				if (start != -1 && text.length() >= selection) {
					String subStr = text.substring(start, selection);
					if (!TextUtils.isEmpty(EmojiManager2.getInstance().emojiNameMap.get(subStr))) {
						Editable editable = inputEdit.getText();
						if (editable != null && editable.length() >= selection) {
							editable.delete(start, selection);
						}
						Logger.error("after:" + inputEdit.getText().toString());
						return;
					} 
				}
				
				Editable editable = inputEdit.getText();
				if (editable != null && editable.length() >= selection) {
					// Fallback that removes one UTF-16 char before the cursor.
					editable.delete(selection - 1, selection);
				}
			}
		} else {
			if (!TextUtils.isEmpty(emoji.getCharacter())) {
				if (corpusListener != null) {
					corpusListener.onCorpusSelected(emoji);
				}
				SpannableString spannableString = EmojiManager2.getInstance()
						.buildEmojiSpan(getContext(), emoji);
				// Appends at the end of the text, not at the cursor.
				inputEdit.append(spannableString);
			}
		}
		Logger.error("after:" + inputEdit.getText().toString());

	}

}
