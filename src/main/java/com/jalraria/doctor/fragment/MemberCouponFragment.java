/*
 * Lists a member's coupons of one type at one clinic with pull-to-refresh, and opens a coupon's
 * detail on click. newInstance packs type, customer id and clinic id into the arguments, and
 * onCreate reads them back. onCreateView builds the views and starts onRefresh. loadData asks
 * listMemberCoupons for the list on a background task and passes the result to onLoaded. onLoaded
 * clears or appends to the coupons list the adapter shows, and toggles the empty view.
 */
package com.jalraria.doctor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalraria.doctor.R;
import com.jalraria.doctor.api.MemberApi2;
import com.jalraria.doctor.app.activity.MemberDiscountCouponDetailActivity;
import com.jalraria.doctor.app.adapter.MemberCouponAdapter;
import com.jalraria.doctor.app.bean.MemberCoupon;
import com.jalraria.doctor.app.utils.recyclerutil.CusLinearLayoutManager;
import com.jalraria.doctor.app.view.RefreshLayout3;
import com.jalraria.doctor.app.view.SwipeFooterView;
import com.jalraria.doctor.task.RequestTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 会员优惠券列表
 * Use the {@link MemberCouponFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MemberCouponFragment extends BaseFragment implements
		SwipeRefreshLayout.OnRefreshListener, RefreshLayout3.OnLoadListener,View.OnClickListener {
	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";
	private static final String ARG_PARAM3 = "param3";
	
	private int type;
	private String clinicId;
	
	private RecyclerView recyclerView;
	private RefreshLayout3 refreshLayout;
	private MemberCouponAdapter adapter;
	private List<MemberCoupon> coupons;
	private View emptyView;
	
	private int page = 1;
	private String customerId;

	
	/**
	 * Use this factory method to create a new instance of
	 * this fragment using the provided parameters.
	 *
	 * @param type 优惠券类型
	 * @return A new instance of fragment MemberCouponFragment.
	 */

	public static MemberCouponFragment newInstance(int type, String clinicid,String customerid) {
		MemberCouponFragment fragment = new MemberCouponFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_PARAM1, type);
		// The customer id goes under param2 and the clinic id under param3, the reverse of the
		// parameter order; onCreate reads them with the same keys.
		args.putString(ARG_PARAM2, customerid);
		args.putString(ARG_PARAM3,clinicid);
		fragment.setArguments(args);
		return fragment;
	}
	
	public MemberCouponFragment() {
		// Required empty public constructor
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			type = getArguments().getInt(ARG_PARAM1);
			customerId = getArguments().getString(ARG_PARAM2);
			clinicId = getArguments().getString(ARG_PARAM3);
		}
	}
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container
			, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_memeber_coupon,container,false);
		// initViews must run before onRefresh, because loadData and onLoaded use refreshLayout,
		// adapter and coupons.
		initViews(view);
		onRefresh();
		return view;
	}
	
	private void initViews(View view) {
		 refreshLayout =  view.findViewById(R.id.memberCardSwipe);
		recyclerView = view.findViewById(R.id.recyclerview);
		emptyView = view.findViewById(R.id.emptyView);
		refreshLayout.setColorSchemeResources(
				android.R.color.holo_red_light, android.R.color.holo_green_light,
				android.R.color.holo_blue_bright, android.R.color.holo_orange_light);
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setOnLoadListener(this);
		refreshLayout.setChildView(recyclerView);
		refreshLayout.setFooterView(new SwipeFooterView(context));
		// Created here and passed to the adapter; onLoaded edits this list and then notifies the
		// adapter.
		coupons = new ArrayList<>();
		adapter = new MemberCouponAdapter(context,coupons);
		recyclerView.setLayoutManager(new CusLinearLayoutManager(context,CusLinearLayoutManager.VERTICAL,false,refreshLayout));
		recyclerView.setAdapter(adapter);
		adapter.setViewCLickListener(this);
	}
	
	
	@Override
	public void onRefresh() {
		page = 1;
		loadData(true);
	}
	
	@Override
	public void onLoad() {
	
	}
	
	public void loadData(final boolean clear) {
		// Turns the spinner on only when a pull gesture has not already done so.
		if (refreshLayout != null && !refreshLayout.isRefreshing()) {
			refreshLayout.setRefreshing(true);
		}
		// Request code 0 with a lambda routes the result to onLoaded and carries the clear flag
		// along.
		new RequestTask(context, 0, (intRequestCode, bundleResult) -> onLoaded(clear, intRequestCode, bundleResult)) {
			@Override
			public Object executeRunnableRequestData() {
				// The coupons for this clinic, type and customer come back in one call; page is
				// not part of the request.
				return MemberApi2.listMemberCoupons(context, clinicId,type,customerId);
			}
		};
	}

	private  void  onLoaded(boolean clear,int intRequestCode, Object bundleResult){
		if (refreshLayout != null) {
			refreshLayout.setRefreshing(false);
		}
		// A null result leaves the current list in place, even when clear was asked for.
		if (bundleResult != null) {
			List<MemberCoupon> loadedCoupons = (List<MemberCoupon>) bundleResult;
			// Clearing first makes a refresh replace the rows instead of adding duplicates.
			if (clear) {
				coupons.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
			// An empty result adds nothing.
			if(adapter != null && loadedCoupons.size() > 0) {
				coupons.addAll(loadedCoupons);
				adapter.notifyDataSetChanged();
			}
		}
		if(emptyView != null) {
			// The empty view follows the final list size: it shows at 0 and hides otherwise.
			emptyView.setVisibility(coupons.size()>0?View.GONE:View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		// The view's tag is used as an index into coupons; a null tag fails on unboxing here.
		int tag = (int) v.getTag();
		// Tags at or past the end of the list are ignored.
		if(tag >= coupons.size()) {
			return;
		}
		MemberCoupon coupon = coupons.get(tag);
		Intent intent = new Intent(context, MemberDiscountCouponDetailActivity.class);
		intent.putExtra("clinicid",clinicId);
		intent.putExtra("marketcardid",coupon.getMarketcardid());
		intent.putExtra("customerid",customerId);
		startActivity(intent);
	}
}
