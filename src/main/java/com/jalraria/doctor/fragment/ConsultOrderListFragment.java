/*
 * Lists consult orders of one type with pull-to-refresh, scroll-triggered load-more and a footer
 * that shows the load state. newInstance stores type and mode, onCreate reads them back, and mode
 * chooses which ConsultOrderApi call loadData makes; both calls fill consultOrders in place.
 * onDataLoaded compares the list size with lastCount to choose between a full rebind and an insert
 * notification, and to roll page back when nothing new came in. Each onResume runs onRefresh, so
 * returning to the screen reloads from page 1. scrollToItem, scrollPending and scrollTarget form a
 * two-step smooth scroll that the scroll listener finishes.
 */
package com.jalraria.doctor.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.res.recycler.LoadMoreScrollListener;

import com.jalraria.doctor.R;
import com.jalraria.doctor.api.ConsultOrderApi;
import com.jalraria.doctor.app.adapter.ConsultOrderItemAdapter;
import com.jalraria.doctor.app.bean.ConsultOrderDetail;
import com.jalraria.doctor.app.callinterface.ValueCallback;
import com.jalraria.doctor.app.utils.recyclerutil.CusLinearLayoutManager;
import com.jalraria.doctor.app.view.RefreshLayout3;
import com.jalraria.doctor.app.view.SwipeFooterView;
import com.jalraria.doctor.task.RequestTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 会诊订单列表
 * Use the {@link ConsultOrderListFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ConsultOrderListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, ValueCallback<Boolean> {
	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";
	
	private int type;
	
	private RecyclerView recyclerView;
	private RefreshLayout3 refreshLayout;
	private SwipeFooterView footerView;
	
	
	private List<ConsultOrderDetail> consultOrders = new ArrayList<>(20);
	private ConsultOrderItemAdapter adapter;
	private int page = 1;
	/**
	 * Size of consultOrders after the previous non-null result; the next load's new rows start at
	 * this index.
	 */
	private int lastCount;
	/**
	 * A mode of 1 selects loadValidConsultOrders and a mode of 2 selects loadConsultOrders.
	 */
	private int mode;
	/**
	 * Set when scrollToItem had to bring a far row on screen first; the scroll listener then runs
	 * the second step toward scrollTarget.
	 */
	private boolean scrollPending;
	private int scrollTarget;
	
	/**
	 * Use this factory method to create a new instance of
	 * this fragment using the provided parameters.
	 *
	 * @param type 订单类型
	 * @param mode 1，2
	 * @return A new instance of fragment ConsultOrderListFragment.
	 */
	public static ConsultOrderListFragment newInstance(int type,int mode) {
		ConsultOrderListFragment fragment = new ConsultOrderListFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_PARAM1, type);
		args.putInt(ARG_PARAM2, mode);
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			type = getArguments().getInt(ARG_PARAM1);
			mode = getArguments().getInt(ARG_PARAM2);
			
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container
			, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_consult_order_list, container, false);
		recyclerView = view.findViewById(R.id.recyclerView);
		refreshLayout = view.findViewById(R.id.refreshLayout3);
		refreshLayout.setColorSchemeResources(
				android.R.color.holo_red_light, android.R.color.holo_green_light,
				android.R.color.holo_blue_bright, android.R.color.holo_orange_light);
		footerView = new SwipeFooterView(context);
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setChildView(recyclerView);
		((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
		recyclerView.setLayoutManager(new CusLinearLayoutManager(context,
				CusLinearLayoutManager.VERTICAL,false));
		adapter = new ConsultOrderItemAdapter(context, consultOrders,this);
		
		adapter.addFooter(footerView);
		recyclerView.addOnScrollListener(new LoadMoreScrollListener() {
			@Override
			public void onLoad() {
				// Advances the page and puts the footer into state 1, then loads without the
				// refresh spinner.
				page++;
				if (adapter != null) {
					adapter.setLoadState(1);
				}
				loadData(false);
			}
			
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				// Once a far-target scroll comes to rest, the target is on screen, so the second
				// scrollToItem call takes the in-range branch and aligns the top of that row.
				if (scrollPending && newState == RecyclerView.SCROLL_STATE_IDLE) {
					scrollPending = false;
					scrollToItem(ConsultOrderListFragment.this.recyclerView, scrollTarget);
				}
			}
		});
		recyclerView.setAdapter(adapter);
		return view;
	}
	
	private void scrollToItem(RecyclerView recyclerView, int position) {
		// 第一个可见位置
		int firstItem = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0));
		// 最后一个可见位置
		int lastItem = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(recyclerView.getChildCount() - 1));
		// Example: with rows 5 to 9 visible, position 7 gives a movePosition of 2, so the list
		// scrolls by the top of the third child and row 7 lands at the top.
		if (position < firstItem) {
			// 情况一：如果要跳转的位置在第一个可见位置之前，就smoothScrollToPosition可以直接跳转
			recyclerView.smoothScrollToPosition(position);
		} else if (position <= lastItem) {
			// 情况二：要跳转的位置在可见范围内，滚动到该项的顶部
			int movePosition = position - firstItem;
			if (movePosition >= 0 && movePosition < recyclerView.getChildCount()) {
				int top = recyclerView.getChildAt(movePosition).getTop();
				recyclerView.smoothScrollBy(0, top);
			}
		} else {
			// 情况三：如果要跳转的位置在最后可见项之后，则先调用smoothScrollToPosition将要跳转的位置滚动到可见位置
			// 再通过onScrollStateChanged控制再次调用当前方法，从而走到上面的else if逻辑处理中
			recyclerView.smoothScrollToPosition(position);
			scrollTarget = position;
			scrollPending = true;
		}
	}
	
	public void loadData(final boolean isRefresh) {
		if (refreshLayout != null) {
			// Shows the spinner for a refresh and hides it for a load-more.
			refreshLayout.setRefreshing(isRefresh);
		}
		
		// 使用该请求方式，不指定appCallBack，而是直接处理数据
		new RequestTask(0,(inputdata, outputData) -> onDataLoaded(inputdata, outputData)) {
			@Override
			public Object executeRunnableRequestData() {
				// Stays null when mode is neither 1 nor 2, and onDataLoaded then returns early.
				Object executeInsertStatus = null;
				if (mode == 1) {
					executeInsertStatus = ConsultOrderApi.loadValidConsultOrders(context
							, page
							, type
							, consultOrders
							, isRefresh);
				} else if ((mode == 2)) {
					executeInsertStatus = ConsultOrderApi.loadConsultOrders(context
							, page
							, type
							, consultOrders
							, isRefresh);
				}
				
				return executeInsertStatus;
			}
		};
	}
	
	@Override
	public void onRefresh() {
		// Resetting lastCount makes onDataLoaded rebind the whole list after the refresh load.
		page = 1;
		lastCount = 0;
		loadData(true);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		onRefresh();
	}
	
	
	/**
	 * The first parameter receives the request code, not the type field that it shadows.
	 */
	private void onDataLoaded(int type, Object outputData) {
		if (refreshLayout != null) {
			if (refreshLayout.isRefreshing()) {
				refreshLayout.setRefreshing(false);
			}
		}
		// A null result leaves page and lastCount unchanged.
		if (outputData == null) {
			return;
		}
		int currentCount = consultOrders.size();
		if (currentCount > lastCount) {
			if (adapter != null) {
				// 每页10条，满页时还可以继续加载
				boolean hasMore = currentCount >= page * 10;
				// Example: page 2, a lastCount of 10 and 20 rows now gives 20 >= 20, so state 2 is
				// set and rows 10 to 19 are inserted; 15 rows would give state 3.
				adapter.setLoadState(hasMore ? 2 : 3);
				if (lastCount == 0) {
					adapter.notifyDataSetChanged();
				} else {
					adapter.notifyItemRangeInserted(lastCount, currentCount - lastCount);
				}
			}
		} else {
			// With no new rows, page steps back so the next load-more asks for the same page; a
			// list that shrank after a refresh keeps its page and is fully rebound.
			if (currentCount == lastCount) {
				page--;
			}
			if (adapter != null) {
				adapter.setLoadState(3);
				adapter.notifyDataSetChanged();
			}
		}
		// Recorded after every non-null result, so the next load works out its inserted range from
		// here.
		lastCount = consultOrders.size();
		
	}
	
	@Override
	public void onValue(Boolean aValue) {
		// A true value from the adapter reloads with isRefresh true, but keeps the current page
		// and lastCount.
		if (aValue != null && aValue) {
			loadData(true);
		}
	}
}
