/*
 * Shows a customer's bills at one clinic in a pull-to-refresh list, with paid, owed and prepaid
 * totals in the list header. Each load, the first one posted from onCreateView and each pull on
 * either refresh layout, first asks C1_GetCustomerInfoMode for the customer's amounts. Only when
 * that reply has code 1 are they copied into the static amount fields and the bills requested
 * through C1_GetBillMode. The bill reply, or a failed customer reply, stops both spinners. It then
 * shows either the list with totals or the empty layout, depending on whether m_billList holds
 * entries.
 */
package com.jalraria.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalraria.adapter.C1_BillListAdapter;
import com.jalraria.basedata.MyApplication;
import com.jalraria.doctor.R;
import com.jalraria.model.BusinessResponse;
import com.jalraria.model.C1_BillDataMode;
import com.jalraria.model.C1_GetBillMode;
import com.jalraria.model.C1_GetCustomerInfoMode;
import com.jalraria.protocol.C_CustomerInfo;
import com.jalraria.util.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class C1_BillFragment extends Fragment 
{
	public String clinic_id;
	public String customer_id;
	public MyApplication m_app;
	public C1_BillListAdapter billAdatper;
	public C1_GetBillMode m_getBillMode;
	public C1_GetCustomerInfoMode getCustomerInfo;
	/**
	 * The same list object is given to the adapter and to the bill model, so the adapter shows
	 * whatever the list holds when notifyDataSetChanged runs.
	 */
	public List<C1_BillDataMode> m_billList;
	/**
	 * Handed to the customer-info model; the reply reads its amounts only when the code is 1.
	 */
	public C_CustomerInfo m_customer;
	

	
	private final String namePage = "C1_BillFragment";
	
	//UI
	public View rootView;
	public ListView bill_listview;
	public LinearLayout sum_layout;
	public SwipeRefreshLayout swipe_refresh_listview,pull_to_refresh_no_bill;
	public TextView tvPaidfee_sum;
	public TextView tvDebtfee_sum;
	public TextView tvTPrePaidfee_sum;
	/**
	 * Static, so amounts set by one instance's constructor or customer reply are seen by every
	 * instance of this fragment and outlive it.
	 */
	public static int  m_advancepay;
	public static String m_debts,m_payment;
	
	/**
	 * No-argument form used when the system recreates the fragment; the ids stay null until
	 * onCreateView reads them from the arguments.
	 */
	public C1_BillFragment() {
		m_billList = new ArrayList<C1_BillDataMode>();
	}

	@SuppressLint("ValidFragment")
	public C1_BillFragment(String m_clinic_id, String m_customer_id,int advancepay,String debts,String payment) {	
		clinic_id = m_clinic_id;
		customer_id = m_customer_id;
		m_billList = new ArrayList<C1_BillDataMode>();
		m_advancepay=advancepay;
		m_debts=debts;
		m_payment=payment;
		// Only the two ids go into the arguments. The amounts live solely in the static fields
		// until the next successful customer reply replaces them.
		Bundle args = new Bundle();
		args.putString("clinic_id", m_clinic_id);
		args.putString("customer_id", m_customer_id);
		setArguments(args);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// the ids come from the arguments, which a fragment restored by the system keeps
		clinic_id = getArguments().getString("clinic_id");
		customer_id = getArguments().getString("customer_id");
		m_app = (MyApplication) getActivity().getApplication();
		billAdatper = new C1_BillListAdapter(getActivity(), m_billList);
		
		rootView = inflater.inflate(R.layout.c1_bill, container, false);
		
		

		pull_to_refresh_no_bill=(SwipeRefreshLayout)rootView.findViewById(R.id.pull_to_refresh_no_bill);
		// SwipeRefreshLayout初始的时候自动加载数据
        pull_to_refresh_no_bill.post(new Runnable() {

            @Override
            public void run() {
            	pull_to_refresh_no_bill.setRefreshing(true);
				// getCustomerInfo is assigned further down in onCreateView. The post defers this
				// call until after onCreateView has returned, so the reference is set by the time
				// it runs.
				getCustomerInfo.getCustomerInfo(customer_id,clinic_id);
            }
        });
		
		
		swipe_refresh_listview=(SwipeRefreshLayout)rootView.findViewById(R.id.swipe_refresh_listview);
		bill_listview=(ListView)rootView.findViewById(R.id.bill_listview);
		
		View m_head_view = inflater.inflate(R.layout.c1_cell_bill_head, null);
		sum_layout=(LinearLayout)m_head_view.findViewById(R.id.sum_layout);
		tvPaidfee_sum=(TextView)m_head_view.findViewById(R.id.tvPaidfee_sum);
		tvDebtfee_sum=(TextView)m_head_view.findViewById(R.id.tvDebtfee_sum);
		tvTPrePaidfee_sum=(TextView)m_head_view.findViewById(R.id.tvTPrePaidfee_sum);
		// Added before the adapter is set below, since older ListView versions reject
		// addHeaderView after setAdapter; being a header, the totals scroll with the bills.
		bill_listview.addHeaderView(m_head_view);
	    //设置下拉进度的颜色
		swipe_refresh_listview.setColorScheme(android.R.color.holo_red_light,
				android.R.color.holo_green_light,
				android.R.color.holo_blue_bright,
				android.R.color.holo_orange_light);
		pull_to_refresh_no_bill.setColorScheme(android.R.color.holo_red_light,
				android.R.color.holo_green_light,
				android.R.color.holo_blue_bright,
				android.R.color.holo_orange_light);
		
		
		bill_listview.setAdapter(billAdatper);

		
		m_getBillMode = new C1_GetBillMode(
				getActivity(), new BusinessResponse()
				{
					@Override
					public void OnMessageResponse(String url, JSONObject jo,int funcid) throws JSONException 
					{
						// Both spinners are stopped because the load may have started from either
						// layout or from the initial post.
						pull_to_refresh_no_bill.setRefreshing(false);
						swipe_refresh_listview.setRefreshing(false);
						// Which layout shows depends only on whether the list has entries; the
						// status code is checked separately afterwards.
						if(m_billList.size() > 0)
						{
							billAdatper.notifyDataSetChanged();
							pull_to_refresh_no_bill.setVisibility(View.INVISIBLE);
							swipe_refresh_listview.setVisibility(View.VISIBLE);
							sum_layout.setVisibility(View.VISIBLE);
							updateSumFeeUI();
						}
						else
						{
							pull_to_refresh_no_bill.setVisibility(View.VISIBLE);
							swipe_refresh_listview.setVisibility(View.GONE);
							sum_layout.setVisibility(View.GONE);
						}
						// Code 1 counts as success; any other code shows the reply's info text as
						// a toast, and only when that text is non-empty.
						if(m_getBillMode.responseStatus.code != 1)
						{
		    				Context m_context = m_app.getApplicationContext();
		    				if(m_context != null)
		    				{
		    					if(m_getBillMode.responseStatus.info != null && m_getBillMode.responseStatus.info.length() > 0)
		    					Toast.makeText(m_context, m_getBillMode.responseStatus.info, Toast.LENGTH_SHORT).show();
		    				}
		    			}
					}
				}, m_billList, m_app);
		
		//先获取客户信息，成功后再加载账单
				m_customer = new C_CustomerInfo();
	    		getCustomerInfo = new C1_GetCustomerInfoMode(
	    				getActivity(), new BusinessResponse()
	    				{
	    					@Override
	    					public void OnMessageResponse(String url, JSONObject jo,int funcid) throws JSONException 
	    					{
	    						// Bills are requested only after the customer amounts arrive, so
	    						// updateSumFeeUI in the bill reply sees the new values.
	    						if(getCustomerInfo.responseStatus.code == 1)
	    						{
	    							m_advancepay=m_customer.advancepay;
	    							// Concatenation gives the string form that updateSumFeeUI
	    							// parses back with Integer.parseInt, e.g. a debt of 200
	    							// becomes "200".
	    							m_debts=m_customer.debts+"";
	    							m_payment=m_customer.payment;
	    							// Session and user id come from the application's logged-in
	    							// user; the remaining arguments are sent as null or 0.
	    							m_getBillMode.getBill(MyApplication.m_user.session, clinic_id, 
	    									MyApplication.m_user.userid, customer_id, 
	    									null, null, null, null, 0, 0);
	    						}
	    						else
	    						{
	    							// On failure the bill request is skipped, and the screen is
	    							// settled with the current list the same way the bill reply
	    							// does.
	    							pull_to_refresh_no_bill.setRefreshing(false);
	    							swipe_refresh_listview.setRefreshing(false);
	    							if(m_billList.size() > 0)
	    							{
	    								billAdatper.notifyDataSetChanged();
	    								pull_to_refresh_no_bill.setVisibility(View.INVISIBLE);
	    								swipe_refresh_listview.setVisibility(View.VISIBLE);
	    								sum_layout.setVisibility(View.VISIBLE);
	    								updateSumFeeUI();
	    							}
	    							else
	    							{
	    								pull_to_refresh_no_bill.setVisibility(View.VISIBLE);
	    								swipe_refresh_listview.setVisibility(View.GONE);
	    								sum_layout.setVisibility(View.GONE);
	    							}
	    						}
	    					}
	    				}, m_customer, m_app);
		
		//无记录的加载刷新
		pull_to_refresh_no_bill.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Each pull restarts the whole chain from the customer-info request, so the totals
				// and the bills are fetched again together.
				getCustomerInfo.getCustomerInfo(customer_id,clinic_id);
			}
		});
		
		//有记录的加载刷新
		swipe_refresh_listview.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getCustomerInfo.getCustomerInfo(customer_id,clinic_id);
			}
		});

		return rootView;
	}
	
	
	
	//更新列表外的金额信息
	 public void updateSumFeeUI() 
	 {
	    // Runs only once the header views exist and both amount strings are set. Both strings must
	    // be plain integers, because Integer.parseInt throws NumberFormatException for text such
	    // as "12.50".
	    if (tvPaidfee_sum != null && tvDebtfee_sum != null && tvTPrePaidfee_sum != null && m_payment != null && m_debts != null) 
	    {
	      // e.g. m_payment "1500" becomes 1500 before Utils.formatTosepara turns it into the
	      // displayed text.
	      int m_payment_int = Integer.parseInt(m_payment);
	      int m_debts_int = Integer.parseInt(m_debts);
	      tvPaidfee_sum.setText(Utils.formatTosepara(m_payment_int));
	      tvDebtfee_sum.setText(Utils.formatTosepara(m_debts_int));
	      // A prepaid amount of zero is written as the literal "0.00" instead of going through the
	      // formatter.
	      if (m_advancepay == 0)
	        tvTPrePaidfee_sum.setText("0.00");
	      else
	        tvTPrePaidfee_sum.setText(Utils.formatTosepara(m_advancepay));
	      
	    }
	 }
	 
	 	@Override
		public void onResume() {
			super.onResume();
			// Paired with onPageEnd in onPause, so the analytics agent times this page under
			// namePage.
			MobclickAgent.onPageStart(namePage); //统计页面
		}
		@Override
		public void onPause() {
			super.onPause();
			MobclickAgent.onPageEnd(namePage);
		}
}
