/*
 * Extends a ListView with a pull-down header that triggers a refresh and a pull-up footer that
 * triggers a load. Both are built in code and hidden by a negative top padding equal to their
 * measured height. onTouchEvent turns finger travel, divided by RATIO, into padding and moves
 * stateRefresh and stateLoad through pull, release and busy states. changeHeaderViewByState and
 * changeFooterViewByState redraw each view for its state, and onScroll can also start a load when
 * a fling reaches the last row. Callers register listeners to enable each feature, then end the
 * busy state with onRefreshComplete or onLoadComplete.
 */
package com.jalraria.base;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class MyListView extends ListView implements AbsListView.OnScrollListener{

	private 	final	static		String	TAG						=	"listview";
	
	/**
	 * States shared by stateRefresh and stateLoad: the header uses RELEASE_To_REFRESH,
	 * PULL_To_REFRESH, REFRESHING and DONE, while the footer uses DONE, LOADING, PULL_To_LOAD and
	 * RELEASE_To_LOAD.
	 */
	private		final	static		int		RELEASE_To_REFRESH		=	0;
	private		final	static		int		PULL_To_REFRESH			=	1;
	private		final	static		int		REFRESHING				=	2;
	private		final	static		int		DONE					=	3;
	private		final	static		int		LOADING					=	4;
	private		final	static		int		PULL_To_LOAD			=	6;
	private		final	static		int		RELEASE_To_LOAD			=	7;
	
	/**
	 * Finger travel is divided by this in integer arithmetic before it becomes padding, so with a
	 * 60 px header the pull must cover 180 px before a release starts a refresh.
	 */
	private		final	static		int		RATIO					=	3;
	
	/**
	 * First visible adapter position from onScroll, with the header counted as position 0; a
	 * pull-down is recorded only while it is 0.
	 */
	private 	int 						firstItemIndex			=	0;
	/**
	 * Last value from onScrollStateChanged; onScroll starts an automatic load only while this is
	 * SCROLL_STATE_FLING.
	 */
	private 	int 						m_CurrentScrollState;
//	 external scroll listener
	private 	AbsListView.OnScrollListener	m_OnScrollListener;
	/**
	 * Both listeners are set only through the setters below, which also switch the matching
	 * feature on.
	 */
	private     OnRefreshListener 			m_refreshListener;
	private     OnLoadListener				m_loadListener;
	
	/**
	 * True once startY has been taken for a pull-down in the current gesture; while true,
	 * ACTION_MOVE drives the header, otherwise it may drive the footer.
	 */
	private 	boolean 					isRecored				=	false;
	/**
	 * Set when the header reaches the release state, cleared by the redraw methods on the next
	 * pull state and by touch up or cancel.
	 */
	private 	boolean 					isBack;
	
	/**
	 * Y of the touch that distances are measured from: a positive tempY minus startY is a downward
	 * pull, and a positive startY minus tempY is an upward one.
	 */
	private		int 						startY;
	private 	int 						stateRefresh			=	DONE;
	private 	int							stateLoad				=	DONE;
//	header view relative member variable
	private 	int 						headContentWidth;
	/**
	 * Measured header height; the header is hidden by a top padding of minus this value and is
	 * revealed by adding the scaled pull.
	 */
	private 	int 						headContentHeight;
	private 	LinearLayout 				headView;
	private 	ProgressBar 				progressBar;
	private 	TextView 					lastUpdatedTextView;
	private 	TextView 					tipsTextview;
	/**
	 * All of onTouchEvent's own handling is gated on this flag, so the footer drag also needs a
	 * refresh listener; the fling load in onScroll needs only m_isLoadable.
	 */
	private 	boolean 					m_isRefreshable			=	false;
//	footer view relative member variable
	private 	int 						m_FooterViewHeight;
	private 	LinearLayout 				m_FooterView;
	private		ProgressBar					m_FooterViewProgress;
	private		TextView 					m_FooterViewText;
	private		TextView 					m_FooterViewLastUpdated;
	private 	boolean 					m_isLoadable			=	false;

	
	public		MyListView(Context context){
		super(context);
		init(context);
	}
	
	public		MyListView(Context context,	AttributeSet	attrs){
		super(context,	attrs);
		init(context);
	}
	
	public		MyListView(Context context,	AttributeSet	attrs,	int	defParam){
		super(context,attrs,defParam);
		init(context);
	}
	
	/**
	 * Builds the header and footer trees, measures each to learn its height, hides each with a
	 * negative top padding and attaches it, then registers this view as its own scroll listener.
	 */
	private		void		init(Context	context){
		this.setVerticalScrollBarEnabled(true);
//		header view init
		headView	=	new LinearLayout(getContext());
		headView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		headView.setOrientation(LinearLayout.HORIZONTAL);
//		loading layout
		RelativeLayout loadingLayout=new RelativeLayout(getContext());
		RelativeLayout.LayoutParams lp_loadingLayout = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		lp_loadingLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
		loadingLayout.setLayoutParams(lp_loadingLayout);
		headView.addView(loadingLayout);
		
		LinearLayout linearLayout=new LinearLayout(getContext());
		RelativeLayout.LayoutParams lp_linearLayout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp_linearLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
		lp_linearLayout.addRule(RelativeLayout.CENTER_VERTICAL);
		linearLayout.setLayoutParams(lp_linearLayout);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		loadingLayout.addView(linearLayout);
		
		progressBar =	new ProgressBar(getContext());
		RelativeLayout.LayoutParams lp_progressBar	=	new RelativeLayout.LayoutParams(48,48);
		lp_progressBar.setMargins(8, 8, 8, 8);
		lp_linearLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
		lp_linearLayout.addRule(RelativeLayout.CENTER_VERTICAL);
		progressBar.setLayoutParams(lp_progressBar);
		linearLayout.addView(progressBar);
		
		LinearLayout linearLayout_2 = new LinearLayout(getContext());
		LayoutParams lp_linearLayout_2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		linearLayout_2.setOrientation(LinearLayout.VERTICAL);
		linearLayout_2.setLayoutParams(lp_linearLayout_2);
		linearLayout.addView(linearLayout_2);
		
		tipsTextview =	new TextView(getContext());
		tipsTextview.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
		linearLayout_2.addView(tipsTextview);
		
		lastUpdatedTextView =	new TextView(getContext());
		lastUpdatedTextView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
		linearLayout_2.addView(lastUpdatedTextView);
		
		// Measuring before the view is attached gives the height needed to hide it; measureView
		// uses an unspecified height, so the content reports its natural size.
		this.measureView(headView);
		headContentHeight	= headView.getMeasuredHeight();
		headContentWidth	= headView.getMeasuredWidth();
		
		headView.setPadding(0, 0-headContentHeight, 0, 0);
		headView.invalidate();
		
		Log.v("size","width:"+headContentWidth+" height:"+headContentHeight);
		
		// Added as non-selectable with no data, so the header occupies adapter position 0 but
		// cannot be picked as a row.
		this.addHeaderView(headView,	null,	false);
		stateRefresh	=	DONE;
		m_isRefreshable	=	false;
		
//		footer view definition
		m_FooterView = new LinearLayout(getContext());
		m_FooterView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		m_FooterView.setOrientation(LinearLayout.HORIZONTAL);
//		loadingfootLayout
		RelativeLayout loadingfootLayout = new RelativeLayout(getContext());
		
		loadingfootLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
		m_FooterView.addView(loadingfootLayout);
		
		m_FooterViewProgress = new ProgressBar(getContext());
		RelativeLayout.LayoutParams lp_m_FooterViewProgress	= new RelativeLayout.LayoutParams(48,48);
		lp_m_FooterViewProgress.setMargins(48, 0, 16, 0);
		lp_m_FooterViewProgress.addRule(RelativeLayout.CENTER_VERTICAL);
		m_FooterViewProgress.setLayoutParams(lp_m_FooterViewProgress);
		loadingfootLayout.addView(m_FooterViewProgress);
		
		LinearLayout loadingfootLayout2 = new LinearLayout(getContext());
		RelativeLayout.LayoutParams lp_loadingfootLayout2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp_loadingfootLayout2.addRule(RelativeLayout.CENTER_IN_PARENT);
		loadingfootLayout2.setLayoutParams(lp_loadingfootLayout2);
		loadingfootLayout2.setOrientation(LinearLayout.VERTICAL);
		loadingfootLayout.addView(loadingfootLayout2);
		
		m_FooterViewText = new TextView(getContext());
		m_FooterViewText.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
		loadingfootLayout2.addView(m_FooterViewText);
		m_FooterViewLastUpdated = new TextView(getContext());
		m_FooterViewLastUpdated.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
		loadingfootLayout2.addView(m_FooterViewLastUpdated);
		
		this.measureView(m_FooterView);
		m_FooterViewHeight 	=		m_FooterView.getMeasuredHeight();
		m_FooterView.setPadding(0,0-m_FooterViewHeight, 0, 0);
		m_FooterView.invalidate();
		// The footer adds one row to the adapter count, so getAdapter().getCount()-1 in
		// onTouchEvent is the footer's position.
		this.addFooterView(m_FooterView);

		// Calls the superclass directly because the override of setOnScrollListener below only
		// stores an outside listener; that listener is then fed from onScroll and
		// onScrollStateChanged.
		super.setOnScrollListener(this);
	}
	
	@Override
	public void onScroll(AbsListView view,	int	firstVisibleItem,	int	visibleItemCount,	int	totalItemCount){
		firstItemIndex	=	firstVisibleItem;
		
		if(m_isLoadable){
			// Example: firstVisibleItem 5 plus visibleItemCount 10 equals totalItemCount 15, so
			// the footer is in view. Setting LOADING before onLoad stops later scroll callbacks of
			// the same fling from firing it again.
			if(m_CurrentScrollState	==	SCROLL_STATE_FLING
			   && stateRefresh != REFRESHING
			   && stateLoad != LOADING
			   && (firstVisibleItem+visibleItemCount==totalItemCount)){
					int iPos = this.getLastVisiblePosition();
					this.setSelection(iPos -1);
					stateLoad	=	LOADING;
					changeFooterViewByState();
					onLoad();
			}
		}
		
		// The outside listener receives every callback after this view's own handling.
		if(m_OnScrollListener!=null){
			m_OnScrollListener.onScroll(view,	firstVisibleItem,	visibleItemCount,	totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view,	int	scrollState){
		m_CurrentScrollState	=	scrollState;
		
		if(m_OnScrollListener!=null){
			m_OnScrollListener.onScrollStateChanged(view,	scrollState);
		}
	}
	
	/**
	 * Changes only the footer's time line; null hides it, but changeFooterViewByState makes it
	 * visible again on the next state change.
	 */
	public	void	setLastUpdated(CharSequence	lastUpdated){
		if(lastUpdated	!= null){
			m_FooterViewLastUpdated.setVisibility(View.VISIBLE);
			m_FooterViewLastUpdated.setText(lastUpdated);
		}else{
			m_FooterViewLastUpdated.setVisibility(View.GONE);
		}
	}
	
	@Override
	public	boolean	onTouchEvent(MotionEvent	event){
		// Every event still reaches super.onTouchEvent, so the list keeps scrolling normally while
		// the header or footer is being dragged.
		if(m_isRefreshable){
			switch(event.getAction()){
			case	MotionEvent.ACTION_DOWN:
				startY	=	(int)	event.getY();
				if(firstItemIndex	==	0&&!isRecored){
					isRecored	=	true;
					startY	=	(int)	event.getY();
				}
				break;
				
			case	MotionEvent.ACTION_UP:
				if(!this.isVerticalScrollBarEnabled())this.setVerticalScrollBarEnabled(true);
				// A release does not change either state while a refresh or load is running.
				if(stateRefresh	!=	REFRESHING	&&stateLoad!= LOADING){
					// A release before the threshold hides the header again, and a release past it
					// shows the header in full and calls the refresh listener. The first branch
					// leaves DONE, so one release cannot pass both checks.
					if(stateRefresh	==	PULL_To_REFRESH){
						stateRefresh	=	DONE;
						changeHeaderViewByState();
						Log.v(TAG,	"由下拉刷新状态，到done状态");
					}
					if(stateRefresh	==	RELEASE_To_REFRESH){
						stateRefresh	=	REFRESHING;
						changeHeaderViewByState();
						onRefresh();
					}
					
					// The footer counts as pulled far enough when its top sits at least one footer
					// height above the list's bottom. With an 800 px list and a 60 px footer, a
					// top of 740 or less in RELEASE_To_LOAD starts a load, while a top below 740
					// resets the footer.
					if(m_isLoadable && this.getLastVisiblePosition()==(this.getAdapter().getCount()-1)){
						if((m_FooterView.getTop()<=(this.getMeasuredHeight()-m_FooterViewHeight))&&stateLoad == RELEASE_To_LOAD){
							stateLoad = LOADING;
							changeFooterViewByState();
							onLoad();
						}else if(m_FooterView.getTop()>(this.getMeasuredHeight()-m_FooterViewHeight)){
								resetFoot();
						}
					}
				}
				
				// Clearing isRecored lets the next gesture take a fresh startY for a pull-down.
				isRecored	=	false;
				isBack	=	false;
				break;
				
			case	MotionEvent.ACTION_CANCEL:
				// Unless something is busy, a cancelled gesture always returns the header to DONE
				// and resets the footer if it is not already idle.
				if(stateRefresh	!=	REFRESHING	&&stateLoad!= LOADING){
					stateRefresh	=	DONE;
					changeHeaderViewByState();
					if(stateLoad	!=	DONE)resetFoot();
				}
				isRecored	=	false;
				isBack	=	false;
				break;
				
			case	MotionEvent.ACTION_MOVE:
				int	tempY	=	(int)	event.getY();
				
				// startY is taken at every ACTION_DOWN, and for a pull down once more per gesture
				// when the first row is at the top. isRecored is cleared on ACTION_UP, so every
				// pull measures from its own start.
				if(!isRecored&&firstItemIndex==0){
					Log.v(TAG,	"在move时候记录下位置");
					isRecored	=	true;
					startY	=	tempY;
				}
				
				// Dragging changes nothing while a refresh or load is running.
				if(stateRefresh!= REFRESHING && stateLoad != LOADING){
					if(isRecored){
						// The state checks run one after another, so a single move can pass
						// through several of them; from DONE, a downward move becomes
						// PULL_To_REFRESH and the padding block below applies in the same event.
						if(stateRefresh	==	RELEASE_To_REFRESH){
							// Keeps the list pinned to its first row while the header is being
							// pulled.
							setSelection(0);
							
							// With a 60 px header and RATIO 3, a 150 px pull gives 50, which is
							// under 60, so the state drops back to PULL_To_REFRESH; a 180 px pull
							// gives 60 and moves to RELEASE_To_REFRESH.
							if(((tempY-startY)/RATIO	<	headContentHeight)
								&&(tempY	-	startY)	>	0){
								stateRefresh	=	PULL_To_REFRESH;
								changeHeaderViewByState();
							}else if(tempY	-	startY	<=	0){
								stateRefresh	=	DONE;
								changeHeaderViewByState();
							}
						}
						
						if(stateRefresh	==	PULL_To_REFRESH){
							setSelection(0);
							
							if((tempY-startY)/RATIO	>=	headContentHeight){
								stateRefresh	=	RELEASE_To_REFRESH;
								isBack	=	true;
								changeHeaderViewByState();
							}else if(tempY	- startY	<=	0){
								stateRefresh	=	DONE;
								changeHeaderViewByState();
							}
						}
						
						if(stateRefresh	==	DONE){
							if(tempY	-	startY	>	0){
								stateRefresh	=	PULL_To_REFRESH;
								changeHeaderViewByState();
							}
						}
						
						if(stateRefresh	==	PULL_To_REFRESH){
							// Top padding is the scaled pull minus the header height: a 150 px
							// pull gives 50-60 = -10, leaving 10 px hidden, and past the threshold
							// the padding turns positive and pushes the header further down.
							headView.setPadding(0,	((tempY-startY)/RATIO)-headContentHeight,	0,	0);
						}
						
						if(stateRefresh	==	RELEASE_To_REFRESH){
							headView.setPadding(0,((tempY-startY)/RATIO)-headContentHeight,0,0);
						}
					}else{
						// Reached only when no pull-down was recorded in this gesture and the
						// footer row is the last visible one; travel is measured upward, as startY
						// minus tempY.
						if(m_isLoadable && this.getLastVisiblePosition()==(this.getAdapter().getCount()-1)){
							if(stateLoad==RELEASE_To_LOAD){
								if(((startY-tempY)/RATIO<m_FooterViewHeight)
								&&startY-tempY>0){
									stateLoad = PULL_To_LOAD;
									changeFooterViewByState();
								}else if(startY-tempY<=0){
									stateLoad = DONE;
									changeFooterViewByState();
								}
							}
							
							if(stateLoad==PULL_To_LOAD){
								// Same threshold rule as the header: the upward travel divided by
								// RATIO must reach the footer height.
								if((startY-tempY)/RATIO>=m_FooterViewHeight){
									stateLoad = RELEASE_To_LOAD;
									changeFooterViewByState();
								}else if(startY-tempY<=0){
									stateLoad = DONE;
									changeFooterViewByState();
								}
							}
							
							if(stateLoad==DONE){
								if(startY-tempY > 0){
								stateLoad = PULL_To_LOAD;
								changeFooterViewByState();
								}
							}
							
							if(stateLoad==PULL_To_LOAD){
								// The padding grows from minus the footer height as the finger
								// moves up, revealing the footer.
								m_FooterView.setPadding(0, ((startY-tempY)/RATIO)-m_FooterViewHeight, 0, 0);
							}
							
							if(stateLoad==RELEASE_To_LOAD){
								m_FooterView.setPadding(0, ((startY-tempY)/RATIO)-m_FooterViewHeight, 0, 0);
							}
						}
					}
				}
				break;
			}
		}
		return	super.onTouchEvent(event);
	}

	/**
	 * Redraws the header for stateRefresh; only REFRESHING and DONE set the padding, to fully
	 * shown and fully hidden, while the pull states leave the padding to onTouchEvent.
	 */
	private	void	changeHeaderViewByState(){
		switch(stateRefresh){
		case	RELEASE_To_REFRESH:
			tipsTextview.setVisibility(VISIBLE);
			lastUpdatedTextView.setVisibility(VISIBLE);
			
			tipsTextview.setText("松开刷新");
			
			Log.v(TAG,	"当前状态，松开刷新");
			break;
			
		case	PULL_To_REFRESH:
			tipsTextview.setVisibility(VISIBLE);
			lastUpdatedTextView.setVisibility(VISIBLE);
			
			if(isBack){
				isBack	=	false;
				tipsTextview.setText("下拉刷新");
			}else{
				tipsTextview.setText("下拉刷新");
			}
			
			Log.v(TAG,	"当前状态，下拉刷新");
			break;
			
		case	REFRESHING:
			headView.setPadding(0,	0,	0,	0);
			
			tipsTextview.setText("正在刷新...");
			lastUpdatedTextView.setVisibility(VISIBLE);
			
			Log.v(TAG,	"当前状态,正在刷新...");
			break;
			
		case	DONE:
			headView.setPadding(0,	0	-	headContentHeight,	0,	0);
			
			tipsTextview.setText("下拉刷新");
			lastUpdatedTextView.setVisibility(VISIBLE);
			
			Log.v(TAG,	"当前状态，done");
			break;
		}
	}
	
	/**
	 * Redraws the footer for stateLoad: DONE hides it with GONE and a negative padding, LOADING
	 * shows it at full height, and the pull states leave the padding to onTouchEvent.
	 */
	private	void	changeFooterViewByState(){
		switch(stateLoad){
		case PULL_To_LOAD:
			
			m_FooterView.setVisibility(View.VISIBLE);
			m_FooterViewText.setVisibility(View.VISIBLE);
			m_FooterViewLastUpdated.setVisibility(View.VISIBLE);
			
			if(isBack){
				isBack = false;
				m_FooterViewText.setText("上拉加载");
			}else{
				m_FooterViewText.setText("上拉加载");
			}
			
			Log.v(TAG, "当前状态，上拉加载");
			
			break;
			
		case RELEASE_To_LOAD:
			m_FooterView.setVisibility(View.VISIBLE);
			m_FooterViewText.setVisibility(View.VISIBLE);
			m_FooterViewLastUpdated.setVisibility(View.VISIBLE);
			m_FooterViewText.setText("松开加载");
			
			Log.v(TAG, "当前状态，松开加载");
			
			break;
			
		case LOADING:
			m_FooterView.setVisibility(View.VISIBLE);
			m_FooterViewText.setText("正在加载...");
			m_FooterViewLastUpdated.setVisibility(View.VISIBLE);
			m_FooterView.setPadding(0, 0, 0, 0);
			
			Log.v(TAG, "当前状态,正在加载...");
			break;

		case DONE:
			m_FooterView.setVisibility(View.GONE);
			m_FooterViewText.setText("上拉加载");
			m_FooterViewLastUpdated.setVisibility(View.VISIBLE);
			m_FooterView.setPadding(0, 0-m_FooterViewHeight, 0, 0);
			
			Log.v(TAG, "当前状态，done");
			break;
		}
	}

	/**
	 * Registering a refresh listener also enables all touch handling, including the footer drag.
	 */
	public void setOnRefreshListener(OnRefreshListener refreshListener){
		m_refreshListener	=	refreshListener;
		m_isRefreshable	=	true;
		
	}

	public	interface	OnRefreshListener{
		public	void	onRefresh();
	}

	/**
	 * Returns the header to DONE 600 ms later. The Timer runs on its own thread, so it posts
	 * through m_handler, and the views are changed on the thread that constructed this list.
	 */
	public	void	onRefreshComplete(){
		final Timer timer = new Timer();
		timer.schedule(new TimerTask(){

			@Override
			public void run() {
				m_handler.sendEmptyMessage(REFRESH_FINISH_MESSAGE);
				// Cancelling after the single run ends the timer's thread.
				timer.cancel();
			}
		}, 600);
		
	}

	private	void	onRefresh(){
		if(m_refreshListener!=null){
			m_refreshListener.onRefresh();
		}
	}
	
	/**
	 * Enables loading by fling in onScroll; loading by drag also needs a refresh listener, because
	 * touch handling is gated on m_isRefreshable.
	 */
	public	void	setOnLoadListener(OnLoadListener	loadListener){
		m_loadListener	=	loadListener;
		m_isLoadable	=	true;
	}
	
	public	interface	OnLoadListener{
		public	void	onLoad();
	}

	/**
	 * Unlike onRefreshComplete, this runs at once and touches views, so it belongs on the UI
	 * thread; it stamps the footer with the current HH:mm time and hides the footer.
	 */
	public	void	onLoadComplete(){
		stateLoad=DONE;
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
		Date curDate = new Date(System.currentTimeMillis());
		String str = formatter.format(curDate);
		m_FooterViewLastUpdated.setText("最近更新:"+str);		
		changeFooterViewByState();
	}

	private	void	onLoad(){
		if(m_loadListener!=null){
			m_loadListener.onLoad();
		}
	}
	
	/**
	 * A parent spec of 0 means an unspecified parent, so the width is left unconstrained. The
	 * height is EXACTLY when the layout params give a positive pixel height and UNSPECIFIED
	 * otherwise, so WRAP_CONTENT views report their content height.
	 */
	private void measureView(View child) {    
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		}

		int childWidthSpec = ViewGroup.getChildMeasureSpec(0,0 + 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,MeasureSpec.EXACTLY);
		}else {
		    childHeightSpec = MeasureSpec.makeMeasureSpec(0,MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}
    
	
	/**
	 * An overload taking BaseAdapter rather than an override of setAdapter(ListAdapter); callers
	 * reach it only when the argument's static type is BaseAdapter, and it stamps the header's
	 * time line before passing the adapter on.
	 */
	public	void	setAdapter(BaseAdapter	adapter){
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm"); 
		Date curDate = new Date(System.currentTimeMillis());
		String str = formatter.format(curDate);
		lastUpdatedTextView.setText("最近更新:"+str);
		
		super.setAdapter(adapter);
	}
	
	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener l) {
		m_OnScrollListener =	l;
	}
	
	private void resetFoot(){
		stateLoad=DONE;
		changeFooterViewByState();
	}
	
	/**
	 * Sets LOADING without a redraw, which blocks new pulls and fling loads until onLoadComplete
	 * sets DONE.
	 */
	public void prepareForLoad(){
		m_FooterViewText.setText("释放加载更多");
		stateLoad=LOADING;
	}
	
	//=================================================
    	public static final int REFRESH_FINISH_MESSAGE = 1;

    	/**
    	 * Created when the view is constructed, so it delivers on that thread's looper; the
    	 * refresh-finish message returns the header to DONE and stamps the current HH:mm time.
    	 */
    	public Handler m_handler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
	                case REFRESH_FINISH_MESSAGE:
					stateRefresh	=	DONE;
					SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
					Date curDate = new Date(System.currentTimeMillis());
					String str = formatter.format(curDate);
					lastUpdatedTextView.setText("最近更新:"+str);
					changeHeaderViewByState();
					break;
                }
            }
        };
	//=================================================
}
