/*
 * Shows a list of charge entries in a ListView through C2_ChargeDetailAdapter, taking the list and
 * two mode flags from the arguments built by newInstance. onCreateView reads those arguments and
 * seeds lastRowNo from the last entry's row number. It then sets up the adapter and a header whose
 * add button appends a new blank entry. The header joins the list only when pay-debt mode and
 * handle mode are both off. ProgressCallback events are forwarded to the host when it is a
 * C2_ChargeHandleORDetailActivity: onStart2 resets the discount, onComplete updates a subtotal and
 * onCancel refreshes the summary.
 */
package com.jalraria.doctor.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.activity.C2_ChargeHandleORDetailActivity;
import com.jalraria.doctor.app.adapter.C2_ChargeDetailAdapter;
import com.jalraria.doctor.app.bean.C2_Joe_BillChargeInfoBean;
import com.jalraria.doctor.app.callinterface.ProgressCallback;
import com.jalraria.doctor.app.utils.CommonUtils;

import java.io.Serializable;
import java.util.List;

public class ChargeDetailFragment extends BaseFragment implements ProgressCallback{

	private ListView listView;
	private C2_ChargeDetailAdapter adapter;
	private View rootView; 
	private List<C2_Joe_BillChargeInfoBean> chargeList;
	private Activity hostActivity;
	private LinearLayout addButton,totalLayout;
	/**
	 * The default is replaced in onCreateView: it takes the argument value, or false when there
	 * are no arguments.
	 */
	private boolean payDebtMode = true;
	/**
	 * Row number of the last entry, used to number new rows. With an empty list it stays 1, so the
	 * first added row gets "2".
	 */
	private int lastRowNo = 1;
	private boolean handleMode = false;
	
	public ChargeDetailFragment(){
		
	}
	
	private void setupHeader(){
		// The header is inflated and its views are looked up even when it is not attached, so
		// addButton is non-null for the listener below.
		View header =  LayoutInflater.from(hostActivity).inflate(R.layout.c2_item_handle_charge_detail_add_delete_layout, null);
		addButton = (LinearLayout)header.findViewById(R.id.ll_charge_info_item_add);
		totalLayout = (LinearLayout)header.findViewById(R.id.ll_charge_info_item_total);
		if(payDebtMode==false&&handleMode==false){
			listView.addHeaderView(header);
		}
		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When the adapter holds entries, the row number is re-read from the last one, so
				// numbering follows the current list. Otherwise the previous value is kept.
				// Example: a last bdrowno of "5" gives the new row "6".
				if (adapter.getList()==null||adapter.getList().size()==0) {
					
				}else {
					if (chargeList.size()>0) {
						// bdrowno must parse as an int, or NumberFormatException is thrown.
						lastRowNo = Integer.parseInt(adapter.getList().get(adapter.getList().size()-1).bdrowno);
					}
				} 
				lastRowNo = lastRowNo+1;
				C2_Joe_BillChargeInfoBean bean = new C2_Joe_BillChargeInfoBean();
				bean.bdrowno=lastRowNo+"";
				// The discount comes from the host activity, and bddiscount is its money-formatted
				// text followed by "%".
				bean.int_discount =  getDiscount();
				bean.bddiscount = CommonUtils.formatMoney(bean.int_discount)+"%";
				// chargeList is refilled with the adapter's current entries plus the new one, then
				// handed to the adapter as its new list.
				chargeList.clear();
				chargeList.addAll(adapter.getList());
				chargeList.add(bean);
				adapter.updateList(chargeList);
			}
		});
	}
	
	public static ChargeDetailFragment newInstance(List<C2_Joe_BillChargeInfoBean> list,boolean payDebtMode,boolean handleMode) {
		
		ChargeDetailFragment myFragment = new ChargeDetailFragment();

		Bundle args = new Bundle();
		// The cast needs a serializable List implementation, or ClassCastException is thrown.
		args.putSerializable("charge_info_list", (Serializable) list);
		args.putBoolean("is_pay_debt", payDebtMode);
		args.putBoolean("is_handle_mode", handleMode);
		myFragment.setArguments(args);

		return myFragment;
	}
	
	/**
	 * Includes any rows added through the header button.
	 */
	public List<C2_Joe_BillChargeInfoBean> getChargeList(){
		return adapter.getList();
		
	}
	
	public int getDiscount(){
		// Returns 100 when the host is any other activity, or when getActivity() is null.
		if (getActivity() instanceof C2_ChargeHandleORDetailActivity) {
			return ((C2_ChargeHandleORDetailActivity)getActivity()).getDiscountPercent();
		}else{
			return 100;
		}
		
	}
	
	public void refreshAdapter(){
		adapter.notifyDataSetChanged();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		hostActivity = getActivity();
		rootView = inflater.inflate(R.layout.c2_common_charge_detail_layout, container,false);
		// Expects the arguments from newInstance: without them chargeList is null and the size
		// check below throws.
		chargeList = getArguments()!=null?(List<C2_Joe_BillChargeInfoBean>)getArguments().getSerializable("charge_info_list"):null;
		if (chargeList.size()>0) {
			lastRowNo = Integer.parseInt(chargeList.get(chargeList.size()-1).bdrowno);
		}
		payDebtMode = getArguments()!=null?getArguments().getBoolean("is_pay_debt"):false;
		handleMode = getArguments()!=null?getArguments().getBoolean("is_handle_mode"):false;
		listView = (ListView) rootView.findViewById(R.id.charge_detail_list);
		adapter = new C2_ChargeDetailAdapter(hostActivity,this);
		// Both modes reach the adapter before the header is set up and before the first
		// updateList, so the first render uses them.
		adapter.setHandleMode(handleMode);
		adapter.setPayDebtMode(payDebtMode);
		// The header is added before setAdapter(), which older Android versions require.
		setupHeader();
		listView.setAdapter(adapter);
		adapter.updateList(chargeList);
		return rootView;
	}

	@Override
	public void onScaleChanged(String className, float scale) {
		
	}

	@Override
	public void onStart2() {
		if (getActivity() instanceof C2_ChargeHandleORDetailActivity) {
			((C2_ChargeHandleORDetailActivity)getActivity()).resetDiscount();
		}
	}

	@Override
	public void onComplete(String className, String info) {
		if (getActivity() instanceof C2_ChargeHandleORDetailActivity) {
			((C2_ChargeHandleORDetailActivity)getActivity()).updateSubTotal(className,info);
		}
	}

	@Override
	public void onCancel() {
		if (getActivity() instanceof C2_ChargeHandleORDetailActivity) {
			((C2_ChargeHandleORDetailActivity)getActivity()).refreshSummary();
		}
	}
}
