/*
 * Adds a pull-down-to-refresh header and a pull-up-to-load footer to a ListView, both built in
 * code in init and hidden by a negative top padding equal to their measured height. onTouchEvent
 * turns finger travel from startY, divided by RATIO, into moves of stateRefresh and stateLoad
 * through DONE, the pull state and the release state. A release in the release state moves to
 * REFRESHING or LOADING and calls the client listener. A fling that reaches the last row also
 * starts loading, through onScroll. changeHeaderViewByState and changeFooterViewByState turn each
 * state into padding, visibility and text. The client must call onRefreshComplete or
 * onLoadComplete to return to DONE; the refresh path reaches the UI through m_handler.
 */
package com.quaretor.base;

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
import java.util.Timer;
import java.util.TimerTask;

public class MyListView extends ListView implements AbsListView.OnScrollListener{
	private static final String TAG = "listview";

	/**
	 * Finger travel is divided by this before it becomes padding, using integer division: with a
	 * 60 px header, the finger must move 180 px before the header is fully shown.
	 */
	private static final int RATIO = 3;

	/**
	 * Header and footer containers; each is hidden by a top padding of minus its own measured
	 * height, not by visibility.
	 */
	private LinearLayout headView;
	private LinearLayout m_FooterView;

	private TextView tipsTextview;
	
	private TextView lastUpdatedTextView;
	/**
	 * Measured once in init and never updated; the width is only logged.
	 */
	private int headContentWidth;
	private int headContentHeight;
	private int m_FooterViewHeight;

	/**
	 * True once the current gesture has seen the header row at the top, so startY is the origin of
	 * a header pull; cleared on UP and CANCEL.
	 */
	private boolean isRecored;

	/** pull down to refresh **/
	private static final int RELEASE_To_REFRESH = 0;
	private static final int PULL_To_REFRESH = 1;
	private static final int REFRESHING = 2;
	private static final int DONE = 3;
	private static final int LOADING = 4;

	private static final int RELEASE_To_LOAD = 7;
	private static final int PULL_To_LOAD = 6;
	private TextView m_FooterViewText;
	private TextView m_FooterViewLastUpdated;
	private ProgressBar progressBar;
	private ProgressBar m_FooterViewProgress;
	private int startY;
	/**
	 * Kept up to date by onScroll; 0 means the header row, which addHeaderView makes position 0,
	 * is the first visible row.
	 */
	private int firstItemIndex = 0;
	/**
	 * Both header and footer start idle.
	 */
	private int stateRefresh = DONE;
	/**
	 * The footer reuses DONE with the header, so both machines share the idle value.
	 */
	private int stateLoad = DONE;
	/**
	 * Last state from onScrollStateChanged; onScroll reads it to start loading only during a
	 * fling.
	 */
	private int m_CurrentScrollState;

	/**
	 * Set on entering RELEASE_To_REFRESH and cleared by the next PULL_To_REFRESH update or at the
	 * end of the gesture.
	 */
	private boolean isBack;

	private OnRefreshListener m_refreshListener;
	private OnLoadListener m_loadListener;
	/**
	 * All touch handling, the footer pull included, runs only while this is true; the fling path
	 * in onScroll needs only m_isLoadable.
	 */
	private boolean m_isRefreshable = false;
	private boolean m_isLoadable = false;
	private OnScrollListener m_OnScrollListener;

	public final static int REFRESH_FINISH_MESSAGE = 1;

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the view, so
	 * onRefreshComplete's timer thread can reach the header views through it.
	 */
	public Handler m_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_FINISH_MESSAGE:
				// Returning to DONE lets changeHeaderViewByState put back the negative padding
				// that hides the header.
				stateRefresh = DONE;
				// Local time in 24-hour form, for example 14:05.
				SimpleDateFormat dateformat1 = new SimpleDateFormat("HH:mm");
				String date1 = dateformat1.format(new java.util.Date());
				lastUpdatedTextView.setText("最近更新:"+date1);//设置最后更新时间
				changeHeaderViewByState();
				break;

			default:
				break;
			}
		}
	};

	public MyListView(Context context) {
		super(context);
		init(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MyListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Header tree: headView, then a RelativeLayout, then a centred horizontal row holding a
	 * progress bar and a vertical column with the tip text and the last-updated text.
	 */
	private void init(Context context) {
		setVerticalScrollBarEnabled(true);

		headView = new LinearLayout(getContext());
		headView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		headView.setOrientation(LinearLayout.HORIZONTAL);

		RelativeLayout rlTmp = new RelativeLayout(getContext());
		RelativeLayout.LayoutParams lpTmp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		lpTmp.addRule(RelativeLayout.CENTER_IN_PARENT);
		rlTmp.setLayoutParams(lpTmp);
		headView.addView(rlTmp);

		LinearLayout layHead = new LinearLayout(getContext());
		RelativeLayout.LayoutParams lpHead = new RelativeLayout.LayoutParams(
				android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT,
				android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);

		lpHead.addRule(RelativeLayout.CENTER_IN_PARENT);
		lpHead.addRule(RelativeLayout.CENTER_VERTICAL);
		layHead.setLayoutParams(lpHead);

		layHead.setOrientation(LinearLayout.HORIZONTAL);
		rlTmp.addView(layHead);

		progressBar = new ProgressBar(getContext());
		// RelativeLayout sizes and margins given as ints are raw pixels.
		RelativeLayout.LayoutParams lpProgressBar = new RelativeLayout.LayoutParams(
				48, 48);
		lpProgressBar.setMargins(8, 8, 8, 8);
		lpHead.addRule(RelativeLayout.CENTER_IN_PARENT);
		lpHead.addRule(RelativeLayout.CENTER_VERTICAL);

		progressBar.setLayoutParams(lpProgressBar);

		layHead.addView(progressBar);

		LinearLayout layContent = new LinearLayout(getContext());
		LayoutParams lpContent = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layContent.setOrientation(LinearLayout.VERTICAL);
		layContent.setLayoutParams(lpContent);
		layHead.addView(layContent);
		
		tipsTextview = new TextView(getContext());
		tipsTextview.setLayoutParams(new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		
		layContent.addView(tipsTextview);

		lastUpdatedTextView = new TextView(getContext());
		lastUpdatedTextView.setLayoutParams(new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		layContent.addView(lastUpdatedTextView);

		// The view is measured by hand before it is attached, because the hiding padding needs its
		// height now.
		measureView(headView);
		headContentHeight = headView.getMeasuredHeight();
		headContentWidth = headView.getMeasuredWidth();

		// For a header 80 px tall the padding is -80, so none of it shows until a pull reduces
		// that.
		headView.setPadding(0, -1 * headContentHeight, 0, 0);
		headView.invalidate();

		Log.v("size", "width:" + headContentWidth + " height:"
				+ headContentHeight);

		// Passing false makes the header row unselectable.
		addHeaderView(headView, null, false);

		stateRefresh = DONE;
		m_isRefreshable = false;

		//底部Footer
		m_FooterView = new LinearLayout(getContext());
		m_FooterView.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		m_FooterView.setOrientation(LinearLayout.HORIZONTAL);

		RelativeLayout layFooter = new RelativeLayout(getContext());
		layFooter.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		m_FooterView.addView(layFooter);

		m_FooterViewProgress = new ProgressBar(getContext());
		RelativeLayout.LayoutParams lpFooterProgressBar = new RelativeLayout.LayoutParams(
				48, 48);
		lpFooterProgressBar.setMargins(48, 0, 16, 0);
		lpFooterProgressBar.addRule(RelativeLayout.CENTER_VERTICAL);

		m_FooterViewProgress.setLayoutParams(lpFooterProgressBar);

		layFooter.addView(m_FooterViewProgress);

		LinearLayout layFooterContent = new LinearLayout(getContext());
		RelativeLayout.LayoutParams lpFooterContent = new RelativeLayout.LayoutParams(
				android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT,
				android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);

		lpFooterContent.addRule(RelativeLayout.CENTER_IN_PARENT);
		layFooterContent.setLayoutParams(lpFooterContent);
		layFooterContent.setOrientation(LinearLayout.VERTICAL);
		layFooter.addView(layFooterContent);
		
		m_FooterViewText = new TextView(getContext());
		m_FooterViewText.setLayoutParams(new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		
		layFooterContent.addView(m_FooterViewText);

		m_FooterViewLastUpdated = new TextView(getContext());
		m_FooterViewLastUpdated.setLayoutParams(new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		layFooterContent.addView(m_FooterViewLastUpdated);

		// Same measuring and hiding as the header, using the footer's height.
		measureView(m_FooterView);
		m_FooterViewHeight = m_FooterView.getMeasuredHeight();

		m_FooterView.setPadding(0, -1 * m_FooterViewHeight, 0, 0);
		m_FooterView.invalidate();

		addFooterView(m_FooterView);
		// Goes to super because this class's setOnScrollListener only stores the client listener.
		super.setOnScrollListener(this);

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		firstItemIndex = firstVisibleItem;
		
		//底部Loadmore加载更多的代码
		if (m_isLoadable && m_CurrentScrollState == SCROLL_STATE_FLING  
	            && stateRefresh != REFRESHING 
	            && stateLoad != LOADING) {  

		    // True when the last row, the footer, is on screen: first 10 plus 8 visible equals a
		    // total of 18. The REFRESHING and LOADING guards stop each later scroll callback of
		    // the same fling from firing onLoad again.
		    if (firstVisibleItem + visibleItemCount == totalItemCount) {
		    	int iPos = getLastVisiblePosition();
		        setSelection(iPos - 1);
		        stateLoad = LOADING;  
		        changeFooterViewByState();
		        onLoad();  
		    }  
		  }
		//底部Loadmore加载更多的代码==END
		  
		if(m_OnScrollListener!=null){  
           // Client callbacks run after this class's own handling.
           m_OnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

        m_CurrentScrollState = scrollState;
       if(m_OnScrollListener!=null){  
          m_OnScrollListener.onScrollStateChanged(view, scrollState);
       }
	}
	
	/**
	 * A null argument hides the footer's time text, but every footer state change sets it visible
	 * again.
	 */
	public void setLastUpdated(CharSequence lastUpdated) {
        if (lastUpdated != null) {
        	m_FooterViewLastUpdated.setVisibility(View.VISIBLE);
        	m_FooterViewLastUpdated.setText(lastUpdated);
        } else {
        	m_FooterViewLastUpdated.setVisibility(View.GONE);
        }
    }

	// 当用户手指在MyListView上滑动的时候回调用的方法
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (m_isRefreshable) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// startY is taken at every down; isRecored is set only when the top row is visible.
				startY = (int) event.getY();
				if (firstItemIndex == 0 && !isRecored) {
					isRecored = true;
					startY = (int) event.getY();
				}
				break;			
			case MotionEvent.ACTION_UP:
				
				if (!isVerticalScrollBarEnabled()) {
					setVerticalScrollBarEnabled(true);
				}

				// A release changes nothing while a refresh or load is running.
				if (stateRefresh != REFRESHING && stateLoad != LOADING) {
					// PULL_To_REFRESH goes to DONE first, so the RELEASE_To_REFRESH test below
					// cannot also match on the same release.
					if (stateRefresh == PULL_To_REFRESH) {
						stateRefresh = DONE;
						changeHeaderViewByState();

						Log.v(TAG, "由下拉刷新状态，到done状态");
					}
					if (stateRefresh == RELEASE_To_REFRESH) {
						stateRefresh = REFRESHING;
						changeHeaderViewByState();
						onRefresh();
					}

					// getAdapter() returns the adapter wrapped with header and footer, so count
					// minus one is the footer's position.
					if (m_isLoadable
							&& getLastVisiblePosition() == getAdapter().getCount()-1) {
						// The footer is fully shown when its top is at most list height minus
						// footer height; for an 800 px list and a 60 px footer that is a top of
						// 740 or less. A fully shown footer outside RELEASE_To_LOAD keeps its
						// state.
						if (m_FooterView.getTop() <= getMeasuredHeight() - m_FooterViewHeight && stateLoad == RELEASE_To_LOAD) {
							stateLoad = LOADING;
							changeFooterViewByState();
							onLoad();
						}
						else if (m_FooterView.getTop() > getMeasuredHeight() - m_FooterViewHeight)
				        {
							resetFoot();
				        }
					}				
				}

				// Cleared so the next gesture records a new origin.
				isRecored = false;
				isBack = false;

				break;

			case MotionEvent.ACTION_CANCEL:
				if (stateRefresh != REFRESHING && stateLoad != LOADING) {
					stateRefresh = DONE;
					changeHeaderViewByState();
					if (stateLoad != DONE) {
						resetFoot();
					}
				}
				isRecored = false;
				isBack = false;
				break;

			case MotionEvent.ACTION_MOVE:
				int tempY = (int) event.getY();
				// Recording can start in the middle of a move when the list reaches its top during
				// the drag, so pull distance counts from that point, not from the touch down.
				if (!isRecored && firstItemIndex == 0) {
					Log.v(TAG, "在move时候记录下位置");
					isRecored = true;
					startY = tempY;
				}

				if (stateRefresh != REFRESHING && stateLoad != LOADING) {
					if (isRecored) {
						// 保证在设置padding的过程中，当前的位置一直是在head，否则如果当列表超出屏幕的话，当在上推的时候，列表会同时进行滚动

						// 可以松手去刷新了
						if (stateRefresh == RELEASE_To_REFRESH) {
							setSelection(0);

							// 往上推了，推到了屏幕足够掩盖head的程度，但是还没有推到全部掩盖的地步
							if (((tempY - startY) / RATIO < headContentHeight)
									&& (tempY - startY) > 0) {
								stateRefresh = PULL_To_REFRESH;
								changeHeaderViewByState();
							}
							// 一下子推到顶了
							else if (tempY - startY <= 0) {
								stateRefresh = DONE;
								changeHeaderViewByState();
							}
						}
						// 还没有到达显示松开刷新的时候,DONE或者是PULL_To_REFRESH状态
						if (stateRefresh == PULL_To_REFRESH) {
							setSelection(0);

							// 下拉到可以进入RELEASE_TO_REFRESH的状态
							if ((tempY - startY) / RATIO >= headContentHeight) {
								stateRefresh = RELEASE_To_REFRESH;
								isBack = true;
								changeHeaderViewByState();
							}
							// 上推到顶了
							else if (tempY - startY <= 0) {
								stateRefresh = DONE;
								changeHeaderViewByState();
							}
						}

						// done状态下
						if (stateRefresh == DONE) {
							if (tempY - startY > 0) {
								stateRefresh = PULL_To_REFRESH;
								changeHeaderViewByState();
							}
						}

						// 更新headView的size
						if (stateRefresh == PULL_To_REFRESH) {
							// Header 60 px, drag 150 px: padding -60 + 50 = -10, so 50 px of the
							// header shows.
							headView.setPadding(0, -1 * headContentHeight
									+ (tempY - startY) / RATIO, 0, 0);

						}

						// 更新headView的paddingTop
						if (stateRefresh == RELEASE_To_REFRESH) {
							// Past the threshold the padding goes above zero: a 300 px drag gives
							// 100 - 60 = 40 px of space above the header.
							headView.setPadding(0, (tempY - startY) / RATIO - headContentHeight, 0,
									0);
						}
					}
					//上拉加载的代码
					else if (m_isLoadable && getLastVisiblePosition() == getAdapter().getCount()-1)
					{
						// 可以松手去加载了
						if (stateLoad == RELEASE_To_LOAD) {
							// 上拉距离不足以显示完整的footer
							if (((startY - tempY) / RATIO < m_FooterViewHeight)
									&& (startY - tempY) > 0) {
								stateLoad = PULL_To_LOAD;
								changeFooterViewByState();
							}
							// 没有上拉
							else if (startY - tempY <= 0) {
								stateLoad = DONE;
								changeFooterViewByState();
							}
						}
						// 还没有到达显示松开加载的时候
						if (stateLoad == PULL_To_LOAD) {
							// 上拉到可以进入RELEASE_To_LOAD的状态
							if ((startY - tempY) / RATIO >= m_FooterViewHeight) {
								stateLoad = RELEASE_To_LOAD;
								changeFooterViewByState();
							}
							// 没有上拉
							else if (startY - tempY <= 0) {
								stateLoad = DONE;
								changeFooterViewByState();
							}
						}
		
						// done状态下
						if (stateLoad == DONE) {
							// From DONE, any upward move goes to PULL_To_LOAD first.
							if (startY - tempY > 0) {
								stateLoad = PULL_To_LOAD;
								changeFooterViewByState();
							}
						}
		
						// 更新footer的paddingTop
						if (stateLoad == PULL_To_LOAD) {
							// Footer 60 px, finger pushed up 90 px: padding 30 - 60 = -30.
							m_FooterView.setPadding(0, (startY - tempY) / RATIO - m_FooterViewHeight, 0,
									0);
						}
		
						// 更新footer的paddingTop
						if (stateLoad == RELEASE_To_LOAD) {
							m_FooterView.setPadding(0, (startY - tempY) / RATIO - m_FooterViewHeight, 0,
									0);
						}
					}
					//上拉加载的代码==END
				}
				break;
			}
		}

		// Every event also reaches ListView, so normal scrolling keeps working and its return
		// value is used.
		return super.onTouchEvent(event);
	}

	// 当状态改变的时候，调用该方法，以更新界面
	private void changeHeaderViewByState() {
		// Only REFRESHING and DONE set padding here; in the two pull states onTouchEvent sets the
		// padding after this call.
		switch (stateRefresh) {
		case RELEASE_To_REFRESH:
			tipsTextview.setVisibility(View.VISIBLE);
            lastUpdatedTextView.setVisibility(View.VISIBLE);
			tipsTextview.setText("松开刷新");
			
			Log.v(TAG, "当前状态，松开刷新");
			break;
		case PULL_To_REFRESH:
			tipsTextview.setVisibility(View.VISIBLE);
            lastUpdatedTextView.setVisibility(View.VISIBLE);
			//isBack为true，是由RELEASE_To_REFRESH状态转变来的
			if (isBack) {
				isBack = false;
				tipsTextview.setText("下拉刷新");
			} else {
				tipsTextview.setText("下拉刷新");
			}

			Log.v(TAG, "当前状态，下拉刷新");
			break;

		case REFRESHING:
			// Zero padding shows the header at its natural height for as long as the refresh
			// lasts.
			headView.setPadding(0, 0, 0, 0);
			tipsTextview.setText("正在刷新...");
            lastUpdatedTextView.setVisibility(View.VISIBLE);

			Log.v(TAG, "当前状态,正在刷新...");
			break;
		case DONE:
			headView.setPadding(0, -1 * headContentHeight, 0, 0);
			
			tipsTextview.setText("下拉刷新");
            lastUpdatedTextView.setVisibility(View.VISIBLE);

			Log.v(TAG, "当前状态，done");
			break;
		}
	}
	
	private void changeFooterViewByState() {
		switch (stateLoad) {
		case RELEASE_To_LOAD:
			m_FooterView.setVisibility(View.VISIBLE);
			m_FooterViewText.setVisibility(View.VISIBLE);
            m_FooterViewLastUpdated.setVisibility(View.VISIBLE);
            m_FooterViewText.setText("松开加载");
			
			Log.v(TAG, "当前状态，松开加载");
			break;
		case PULL_To_LOAD:
			m_FooterView.setVisibility(View.VISIBLE);
			m_FooterViewText.setVisibility(View.VISIBLE);
            m_FooterViewLastUpdated.setVisibility(View.VISIBLE);
			if (isBack) {
				isBack = false;
				m_FooterViewText.setText("上拉加载");
			} else {
				m_FooterViewText.setText("上拉加载");
			}

			Log.v(TAG, "当前状态，上拉加载");
			break;

		case LOADING:
			m_FooterView.setVisibility(View.VISIBLE);
			m_FooterView.setPadding(0, 0, 0, 0);
			m_FooterViewText.setText("正在加载...");
            m_FooterViewLastUpdated.setVisibility(View.VISIBLE);

			Log.v(TAG, "当前状态,正在加载...");
			break;
		case DONE:
			// In DONE the footer is both GONE and given its hiding padding; every other state
			// makes it visible again.
			m_FooterView.setVisibility(View.GONE);
			m_FooterView.setPadding(0, -1 * m_FooterViewHeight, 0, 0);

			m_FooterViewText.setText("上拉加载");
            m_FooterViewLastUpdated.setVisibility(View.VISIBLE);

			Log.v(TAG, "当前状态，done");
			break;
		}
	}
	/**
	 * Any call, even with null, enables the pull handling in onTouchEvent; onRefresh then finds no
	 * listener.
	 */
	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		m_refreshListener = refreshListener;
		m_isRefreshable = true;
	}

	//设置刷新时间
    public void onRefreshComplete() {
        // Each call starts a timer thread. After 600 ms the task posts to m_handler and cancels
        // its timer, so the header stays in REFRESHING for at least that long.
        final Timer timer = new Timer();    
	    timer.schedule(new TimerTask() {    
	      @Override    
	      public void run() {    
	         m_handler.sendEmptyMessage(REFRESH_FINISH_MESSAGE);    
	         timer.cancel();
	      }    
	    }, 600);
    }

	private void onRefresh() {
		if (m_refreshListener != null) {
			m_refreshListener.onRefresh();
		}
	}
	
	public interface OnRefreshListener {
		public void onRefresh();
	}
	
	public void setOnLoadListener(OnLoadListener loadListener) {
		m_loadListener = loadListener;
		m_isLoadable = true;
	}
	
	//设置刷新时间
	public void onLoadComplete() {
		stateLoad = DONE;
        SimpleDateFormat dateformat1 = new SimpleDateFormat("HH:mm");
        String date1 = dateformat1.format(new java.util.Date());
        m_FooterViewLastUpdated.setText("最近更新:"+date1);//设置最后更新时间
        changeFooterViewByState();
	}

	private void onLoad() {
		if (m_loadListener != null) {
			m_loadListener.onLoad();
		}
	}
	
	public interface OnLoadListener {
		public void onLoad();
	}
	/**
	 * A parent spec of 0 is UNSPECIFIED mode with size 0, so a MATCH_PARENT or WRAP_CONTENT width
	 * is measured without a limit. A positive height is used exactly; otherwise the content
	 * decides the height.
	 */
	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
					MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	/**
	 * An overload for BaseAdapter, not an override: a ListAdapter that is not a BaseAdapter goes
	 * to ListView's method and skips the time stamp.
	 */
	public void setAdapter(BaseAdapter adapter) {
		SimpleDateFormat dateformat1 = new SimpleDateFormat("HH:mm");
		String date1 = dateformat1.format(new java.util.Date());
		lastUpdatedTextView.setText("最近更新:"+date1);
		super.setAdapter(adapter);
	}
	
	//创建关联底部的拉动类  
    @Override
	public void setOnScrollListener(OnScrollListener listener){  
        // Only stored, since the view itself stays registered with super and forwards every
        // callback to this listener.
        m_OnScrollListener=listener;  
    }
	
    private void resetFoot() {
		stateLoad = DONE;
		changeFooterViewByState();
	}
    
    /**
     * Sets LOADING without calling changeFooterViewByState, so the footer's padding and visibility
     * stay as they are; pulls and flings are ignored until onLoadComplete.
     */
    public void prepareForLoad() {
    	m_FooterViewText.setText("释放加载更多");
    	
        stateLoad = LOADING;

    }
}
