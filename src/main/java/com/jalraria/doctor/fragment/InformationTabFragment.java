/*
 * Shows seven tab labels in a horizontal strip above a ViewPager of pages from
 * G0_InformationPageAdapter, and keeps the two in step. onCreateView binds the views and click
 * listeners, then onActivityCreated sizes the tabs, attaches the adapter and builds the
 * ColorTransition that the page listener reads. A tap calls selectTab, which jumps the pager and
 * restyles every label at once. A finger swipe instead blends color and text size between the two
 * neighboring tabs and scrolls the strip to follow, and the tabSelecting flag keeps a tap's
 * animated jump out of that blending.
 */
package com.jalraria.doctor.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.jalraria.doctor.app.adapter.G0_InformationPageAdapter;
import com.jalraria.doctor.app.utils.ColorTransition;
import com.jalraria.doctor.R;

import java.util.ArrayList;

public class InformationTabFragment extends BaseFragment implements OnClickListener {

	private HorizontalScrollView tabScroll;
	private TextView tab0, tab1, tab2, tab3, tab4, tab5, tab6;
	private ViewPager viewPager;
	private G0_InformationPageAdapter pagerAdapter;
	/**
	 * Labels in page order, so index i in this list matches pager page i in onPageScrolled.
	 */
	private ArrayList<TextView> tabs = new ArrayList<TextView>(7);
	private ColorTransition colorTransition;
	private int normalTextSize;
	private int selectedTextSize;
	private int normalColor = 0xFF999999;
	private int selectedColor = 0xFF01C7B5;
	/**
	 * One fifth of the screen width, so five labels fill the screen and the seven-tab strip
	 * scrolls by at most two tab widths.
	 */
	private int tabWidth;
	/**
	 * True from a tap until the pager next reports the idle scroll state; while it is set,
	 * onPageScrolled skips the per-frame blending.
	 */
	private boolean tabSelecting = false;

	
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_information_tab,null);
		bindViews(rootView);
		return rootView;
	}
	
	private void setupTabs() {
		tabs.clear();
		tabs.add(tab0);
		tabs.add(tab1);
		tabs.add(tab2);
		tabs.add(tab3);
		tabs.add(tab4);
		tabs.add(tab5);
		tabs.add(tab6);
		
		WindowManager windowManager = (WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE);
		// For example, a 1080 px wide display gives 216 px per tab and a 1512 px strip.
		tabWidth = windowManager.getDefaultDisplay().getWidth() / 5;
		
		LayoutParams tab0Params = tab0.getLayoutParams();
		tab0Params.width = tabWidth;
		tab0.setLayoutParams(tab0Params);
		
		LayoutParams tab1Params = tab1.getLayoutParams();
		tab1Params.width = tabWidth;
		tab1.setLayoutParams(tab1Params);
		
		LayoutParams tab2Params = tab2.getLayoutParams();
		tab2Params.width = tabWidth;
		tab2.setLayoutParams(tab2Params);
		
		LayoutParams tab3Params = tab3.getLayoutParams();
		tab3Params.width = tabWidth;
		tab3.setLayoutParams(tab3Params);
		
		LayoutParams tab4Params = tab4.getLayoutParams();
		tab4Params.width = tabWidth;
		tab4.setLayoutParams(tab4Params);
		
		LayoutParams tab5Params = tab5.getLayoutParams();
		tab5Params.width = tabWidth;
		tab5.setLayoutParams(tab5Params);
		
		LayoutParams tab6Params = tab6.getLayoutParams();
		tab6Params.width = tabWidth;
		tab6.setLayoutParams(tab6Params);
		
		
		// getFragmentManager is the manager this fragment belongs to, so the pages are hosted by
		// that same manager.
		pagerAdapter = new G0_InformationPageAdapter(getFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		
		Resources resources = this.getResources();
		normalTextSize = resources.getDimensionPixelSize(R.dimen.tab_text_normal);
		selectedTextSize = resources.getDimensionPixelSize(R.dimen.tab_text_selected);
		
		// The start values are the unselected look and the end values the selected look;
		// onPageScrolled samples between them by scroll offset.
		colorTransition = new ColorTransition();
		colorTransition.setStartColor(normalColor);
		colorTransition.setEndColor(selectedColor);
		colorTransition.setStartSize(normalTextSize);
		colorTransition.setEndSize(selectedTextSize);
	}
	
	/**
	 * Runs after onCreateView, so the views bound there exist when setupTabs sizes them and the
	 * listener's state is ready before the user can swipe.
	 */
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setupTabs();
	}

	
	private void bindViews(View rootView) {
		tabScroll = (HorizontalScrollView)rootView.findViewById(R.id.info_tab_scrollView);
		
		tab0 = (TextView)rootView.findViewById(R.id.tab_all);
		tab1 = (TextView)rootView.findViewById(R.id.tab_arrive);
		tab2 = (TextView)rootView.findViewById(R.id.tab_wechat);
		tab3 = (TextView)rootView.findViewById(R.id.tab_call_in);
		tab4 = (TextView)rootView.findViewById(R.id.tab_call_out);
		tab5 = (TextView)rootView.findViewById(R.id.tab_zip);
		tab6 = (TextView)rootView.findViewById(R.id.tab_remind);
		
		tab0.setOnClickListener(this);
		tab1.setOnClickListener(this);
		tab2.setOnClickListener(this);
		tab3.setOnClickListener(this);
		tab4.setOnClickListener(this);
		tab5.setOnClickListener(this);
		tab6.setOnClickListener(this);
		
		viewPager = (ViewPager)rootView.findViewById(R.id.info_viewPager);
		viewPager.setOnPageChangeListener(pageChangeListener);
	}

	
	@Override
	public void onClick(View view) {
		
		switch(view.getId()) {
		case R.id.tab_all:
			selectTab(0);
			break;
		case R.id.tab_arrive:
			selectTab(1);
			break;
		case R.id.tab_wechat:
			selectTab(2);
			break;
		case R.id.tab_call_in:
			selectTab(3);
			break;
		case R.id.tab_call_out:
			selectTab(4);
			break;
		case R.id.tab_zip:
			selectTab(5);
			break;
		case R.id.tab_remind:
			selectTab(6);
			break;
		}
	}

	/**
	 * The flag is set before setCurrentItem so scroll callbacks raised by the jump skip blending.
	 * All seven labels are then reset, and only the chosen one gets the selected color and size;
	 * an index outside 0 to 6 leaves all of them in the normal style.
	 */
	private void selectTab(int index) {
		tabSelecting = true;
		viewPager.setCurrentItem(index);
		
		tab0.setTextColor(normalColor);
		tab0.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);
		
		tab1.setTextColor(normalColor);
		tab1.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);
		
		tab2.setTextColor(normalColor);
		tab2.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);
		
		tab3.setTextColor(normalColor);
		tab3.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);
		
		tab4.setTextColor(normalColor);
		tab4.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);
		
		tab5.setTextColor(normalColor);
		tab5.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);
		
		tab6.setTextColor(normalColor);
		tab6.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);
		
		switch(index) {
		case 0:
		{
			tab0.setTextColor(selectedColor);
			tab0.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize);
		}
			break;
		case 1:
		{
			tab1.setTextColor(selectedColor);
			tab1.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize);
		}
			break;
		case 2:
		{
			tab2.setTextColor(selectedColor);
			tab2.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize);
		}
			break;
		case 3:
		{
			tab3.setTextColor(selectedColor);
			tab3.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize);
		}
			break;
		case 4:
		{
			tab4.setTextColor(selectedColor);
			tab4.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize);
		}
			break;
		case 5:
		{
			tab5.setTextColor(selectedColor);
			tab5.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize);
		}
			break;
		case 6:
		{
			tab6.setTextColor(selectedColor);
			tab6.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize);
		}
			break;
		}
	}
	
	private OnPageChangeListener pageChangeListener = new OnPageChangeListener(){

		@Override
		public void onPageScrollStateChanged(int state) {
			// 0 is ViewPager's idle state, reached once the jump or drag settles.
			if(state==0 && tabSelecting) {
				tabSelecting = false;
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// A positive offset means the pager sits between page position and position + 1, so
			// both tabs exist, with position + 1 at most 6.
			if(positionOffset > 0) {
				if(!tabSelecting) {
					// The incoming tab samples the transition at the offset and the outgoing one
					// at 1 - offset, so as one moves toward the selected look the other moves back
					// toward the normal look.
					int positionColor = colorTransition.evaluateColor(positionOffset);
					int previousColor = colorTransition.evaluateColor(1.0f-positionOffset);
					TextView previousTab = tabs.get(position);
					TextView nextTab = tabs.get(position + 1);
					previousTab.setTextColor(previousColor);
					nextTab.setTextColor(positionColor);
					
					float positionSize = colorTransition.evaluateSize(positionOffset);
					float previousSize = colorTransition.evaluateSize(1.0f - positionOffset);
					previousTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, previousSize);
					nextTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, positionSize);
				}
				
				// Pages 0 and 1 keep the strip at its left edge; moving from page 2 to 3 scrolls
				// through the first tab width, from 3 to 4 through the second, and later pages
				// hold it at two widths, where the last five tabs show. With 216 px tabs, halfway
				// from page 3 to 4 gives 216 + 108 = 324.
				if(position < 2) {
					tabScroll.smoothScrollTo(0, 0);
				}else if(2 == position) {
					int scrollX = (int)(tabWidth*positionOffset);
					tabScroll.smoothScrollTo(scrollX,0);
				}else if(3 == position) {
					int scrollX = tabWidth + (int)(tabWidth*positionOffset);
					tabScroll.smoothScrollTo(scrollX, 0);
				}else {
					tabScroll.smoothScrollTo(tabWidth*2, 0);
				}
			}
		}

		@Override
		public void onPageSelected(int position) {
			
		}
		
	};

}
