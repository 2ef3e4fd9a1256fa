/*
 * Shows one clinic bill. onCreateView inflates the layout and reads the clinic id, bill identity
 * and whether the current clinic is professional. onActivityCreated then runs initViews to bind
 * the views and wire pull-to-refresh to loadBill. loadBill starts a background request through the
 * shared billInfo object, with this fragment as the result callback. OnResponseResults stops the
 * refresh spinner and either hands billInfo to the host activity or switches the screen to its
 * empty state, while showBill fills the money fields and picks which sections are visible from the
 * bill's contents and the professional flag.
 */
package com.jalraria.doctor.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.api.BillManager;
import com.jalraria.doctor.task.RequestTask;
import com.jalraria.doctor.app.activity.C2_Joe_BillInfoActivity;
import com.jalraria.doctor.app.adapter.C2_Joe_BillSubTotalAdapter;
import com.jalraria.doctor.app.bean.ClinicInfo;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.view.MyGridView;

public class BillSubtotalFragment2 extends BaseFragment  implements ResponseResultInterface
{
	private LinearLayout detailLayout;
	public LinearLayout unpaidLayout,professionalLayout;
	private C2_Joe_BillSubTotalAdapter subTotalAdapter;
	private TextView  amountText, receivedText;
	public TextView totalText, paymentTitleText, originalFeeText, discountText, dueText,
			paidText, refundText, payerText, dateText, patientNameText, chargeText, doctorNameText, feeText;
	private SwipeRefreshLayout refreshLayout; 
	public TextView hintText;
	private View rootView, subTotalView, discountView, chargeView, refundView, emptyStateView;
	public View divider;
	private MyGridView itemGrid;
	private Activity hostActivity;
	private String clinicId, billIdentity;
	/**
	 * Shared between loadBill's background request and OnResponseResults, which passes this same
	 * instance to the host activity on success.
	 */
	private BillManager billInfo;
	/**
	 * Set in onCreateView from the current clinic: true only when its isprofessional value is 1.
	 * showBill uses it to choose between the professional block and the unpaid block.
	 */
	private boolean isProfessional = false;
	public LinearLayout emptyLayout;
	/**
	 * Runs from onActivityCreated, after onCreateView has set rootView and hostActivity. Every
	 * lookup goes through rootView, so calling this earlier would throw.
	 */
	private void initViews() 
	{
		billInfo = new BillManager();
		subTotalAdapter=new C2_Joe_BillSubTotalAdapter(hostActivity);
		detailLayout=(LinearLayout)rootView.findViewById(R.id.ll_historymedicalrecord_billdetail);
		emptyLayout=(LinearLayout)rootView.findViewById(R.id.ll_historymedicalrecord_billempty);
		amountText=(TextView)rootView.findViewById(R.id.tv_hor_bill_amount1);
		receivedText=(TextView)rootView.findViewById(R.id.tv_hor_bill_received1);
		subTotalView = rootView.findViewById(R.id.fl_historymedicalrecord_billsubtotalcontainer);
		discountView=rootView.findViewById(R.id.v_historymedicalrecord_billdiscountmethod);
		chargeView=rootView.findViewById(R.id.v_historymedicalrecord_billchangemethod);
		refundView=rootView.findViewById(R.id.v_historymedicalrecord_billrefundmethod);
		divider = rootView.findViewById(R.id.v_historymedicalrecord_billseperatedivider);
		refreshLayout = (SwipeRefreshLayout)rootView.findViewById(R.id.sw_hor_bill_refresher);
		refreshLayout.setColorSchemeResources(
                android.R.color.holo_red_light,
                android.R.color.holo_green_light,
                android.R.color.holo_blue_bright,
                android.R.color.holo_orange_light);
		
		itemGrid=(MyGridView)rootView.findViewById(R.id.gv_hor_bill_itemlist);
		emptyStateView = rootView.findViewById(R.id.bg_empty);
		// Pulling down reloads the bill; OnResponseResults clears the spinner whether the load
		// succeeds or fails.
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() 
		{
			
			@Override
			public void onRefresh() 
			{
				loadBill();
			}
		}
		);
		itemGrid.setAdapter(subTotalAdapter);
		professionalLayout=(LinearLayout)rootView.findViewById(R.id.ll_historymedicalrecord_bill);
		originalFeeText=(TextView)rootView.findViewById(R.id.tv_historymedicalrecord_bill_bill);
		discountText=(TextView)rootView.findViewById(R.id.tv_historymedicalrecord_bill_discount);
		dueText=(TextView)rootView.findViewById(R.id.tv_historymedicalrecord_bill_due);
		paidText=(TextView)rootView.findViewById(R.id.tv_historymedicalrecord_bill_payed);
		refundText=(TextView)rootView.findViewById(R.id.tv_historymedicalrecord_bill_refund);
		totalText=(TextView)rootView.findViewById(R.id.tv_historymedicalrecord_bill_total);
		hintText = (TextView)rootView.findViewById(R.id.tv_hor_bill_hint);
		hintText.setText(getString(R.string.st_CannotStatistics));
		paymentTitleText=(TextView)rootView.findViewById(R.id.tv_historymedicalrecord_billtotaldue);
		paymentTitleText.setText("本次费用");
		totalText.setTextColor(0xffa58ced);
		LinearLayout amountLayout = (LinearLayout)rootView.findViewById(R.id.ll_hor_bill_amountlayout);
		// showBill still writes amountText and receivedText, while their row is hidden here.
		amountLayout.setVisibility(View.GONE);
		unpaidLayout=(LinearLayout)rootView.findViewById(R.id.ll_historymedicalrecord_billunspend);
		payerText=(TextView)rootView.findViewById(R.id.tv_historymedicalrecord_billchargeperson);
		dateText=(TextView)rootView.findViewById(R.id.tv_historymedicalrecord_billdate);
		patientNameText=(TextView)rootView.findViewById(R.id.tv_historymedicalrecord_billpatientname);
		doctorNameText=(TextView)rootView.findViewById(R.id.tv_historymedicalrecord_billdoctorname);
		feeText=(TextView)rootView.findViewById(R.id.tv_historymedicalrecord_billfee);
		chargeText=(TextView)rootView.findViewById(R.id.tv_historymedicalrecord_billchargemoney);
		LinearLayout unpaidNameLayout = (LinearLayout)rootView.findViewById(R.id.ll_historymedicalrecord_billunspendname);
		// INVISIBLE rather than GONE hides the row but keeps its space in the layout.
		unpaidNameLayout.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * The ids go into a Bundle under the keys clinicid and billidentity, which onCreateView reads
	 * back. A fragment built without this method has no arguments, so both ids are null.
	 */
	public static BillSubtotalFragment2 newInstance(String clinicId, String billIdentity)
	{
		BillSubtotalFragment2 fragment = new BillSubtotalFragment2();
		Bundle args = new Bundle();
		args.putString("clinicid", clinicId);
		args.putString("billidentity", billIdentity);
		fragment.setArguments(args);
		return fragment;
	}
	
	public void loadBill()
	{
		// Tag 800921 marks this request and the fragment is passed as the ResponseResultInterface;
		// OnResponseResults does not check the tag. The background body reads the logged-in user
		// id and asks billInfo to load the bill for the stored clinic id and bill identity,
		// returning that call's result.
		new RequestTask(hostActivity, 800921, this)
		{

			@Override
			public Object executeRunnableRequestData()
			{
				String userid = UserSession.getUserInfo().getUserid();
				return billInfo.loadBill(hostActivity, userid, clinicId, billIdentity);
			}
			
		};
	}
	
	/**
	 * TextUtils.isEmpty treats null and "" alike. The bill counts as empty only when all four
	 * amounts are empty: with empty total, debts and discount but a full fee of "0", the result is
	 * false.
	 */
	public boolean isBillEmpty(BillManager bill)
	{
		return (TextUtils.isEmpty(bill.getTotalFee()) && TextUtils.isEmpty(bill.getDebts()) 
				&& TextUtils.isEmpty(bill.getFullFee()) && TextUtils.isEmpty(bill.getDiscountFee()));
	}
	
	/**
	 * The cast assumes the host is C2_Joe_BillInfoActivity and throws ClassCastException
	 * otherwise. getActivity returns null once the fragment is detached, and then nothing happens.
	 */
	public void openBillInfo(BillManager bill)
	{
		C2_Joe_BillInfoActivity activity = (C2_Joe_BillInfoActivity)getActivity();
		if (null != activity)
		{
			activity.updateBillInfo(bill);
		}
	}
	
	public void showBill(BillManager bill)
	{
		originalFeeText.setText(CommonUtils.formatMoneyString(bill.getPayFeeTotal()));
		discountText.setText(CommonUtils.formatMoneyString(bill.getDebts()));
		dueText.setText(CommonUtils.formatMoneyString(bill.getTotalFee()));
		paidText.setText(CommonUtils.formatMoneyString(bill.getDiscountFee()));
		refundText.setText(CommonUtils.formatMoneyString(bill.getDischargeFee()));
		totalText.setText(CommonUtils.formatMoneyString(bill.getFullFee()));
		// The label is set even for an empty payer; the row is then hidden.
		String payer = bill.getReceiver();
		payerText.setText("收款人："+payer);
		if (TextUtils.isEmpty(payer))
		{
			payerText.setVisibility(View.GONE);			
		}
		else
		{
			payerText.setVisibility(View.VISIBLE);
		}
		dateText.setText(CommonUtils.formatMoneyString(bill.getLastDebts()));
		patientNameText.setText(CommonUtils.formatMoneyString(bill.getTotalFee()));
		doctorNameText.setText(CommonUtils.formatMoneyString(bill.getFullFee()));
		feeText.setText(CommonUtils.formatMoneyString(bill.getDiscountFee()));
		chargeText.setText(CommonUtils.formatMoneyString(bill.getDebts()));
		// For a non-empty bill the detail, discount and charge views start visible. The
		// professional flag then picks the professional block or the unpaid block, and a
		// non-professional clinic also loses the detail and discount views.
		if(!isBillEmpty(bill))
		{
			emptyStateView.setVisibility(View.GONE);
			amountText.setText(CommonUtils.formatMoneyString(bill.getHandleTypeTotal())+"元");
			receivedText.setText(bill.getReceiver());
			detailLayout.setVisibility(View.VISIBLE);
			discountView.setVisibility(View.VISIBLE);
			chargeView.setVisibility(View.VISIBLE);
			if(isProfessional)
			{
				professionalLayout.setVisibility(View.VISIBLE);
				emptyLayout.setVisibility(View.GONE);
				refundView.setVisibility(View.GONE);
				unpaidLayout.setVisibility(View.GONE);
				detailLayout.setVisibility(View.VISIBLE);
				discountView.setVisibility(View.VISIBLE);
			}
	 		else
			{
	 			professionalLayout.setVisibility(View.GONE);
				emptyLayout.setVisibility(View.GONE);
				refundView.setVisibility(View.GONE);
				unpaidLayout.setVisibility(View.VISIBLE);
				detailLayout.setVisibility(View.GONE);
				discountView.setVisibility(View.GONE);
			}
			// Because this check runs after the professional branch, a bill with no subtotals has
			// its detail, discount and charge views hidden again, whatever that branch chose.
			// getSubTotals must not return null, since size is called on it.
			if(bill.getSubTotals().size() <=0)
			{
				subTotalView.setVisibility(View.GONE);
				itemGrid.setVisibility(View.GONE);
				detailLayout.setVisibility(View.GONE);
				discountView.setVisibility(View.GONE);
				chargeView.setVisibility(View.GONE);
			}
			else
			{
				subTotalView.setVisibility(View.VISIBLE);
				itemGrid.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			emptyStateView.setVisibility(View.VISIBLE);
			detailLayout.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.GONE);
			discountView.setVisibility(View.GONE);
			chargeView.setVisibility(View.GONE);
			refundView.setVisibility(View.GONE);
			professionalLayout.setVisibility(View.GONE);
			unpaidLayout.setVisibility(View.GONE);
			subTotalView.setVisibility(View.GONE);
			itemGrid.setVisibility(View.GONE);
		}
		// The adapter gets the subtotal list in both cases. The divider follows the same non-empty
		// test as the subtotal container.
		subTotalAdapter.updateList(bill.getSubTotals());
		if (bill.getSubTotals().size()>0)
		{
			divider.setVisibility(View.VISIBLE);
		}
		else
		{
			divider.setVisibility(View.GONE);
		}
		
	}
	
	@Override
	public void OnResponseResults(int tag, Object out)
	{
		// The spinner is stopped before anything else, so a failed load or a failing cast still
		// ends the refresh.
		refreshLayout.setRefreshing(false);
		// out must be a non-null Boolean; the cast unboxes it and throws otherwise.
		boolean result = (boolean)out;
		if (result) 
		{
			openBillInfo(billInfo);
		} 
		else 
		{
			// Failure hides the sections the same way as an empty bill in showBill, and still
			// passes billInfo's current subtotals to the adapter.
			emptyStateView.setVisibility(View.VISIBLE);
			detailLayout.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.GONE);
			discountView.setVisibility(View.GONE);
			chargeView.setVisibility(View.GONE);
			refundView.setVisibility(View.GONE);
			professionalLayout.setVisibility(View.GONE);
			unpaidLayout.setVisibility(View.GONE);
			subTotalView.setVisibility(View.GONE);
			subTotalAdapter.updateList(billInfo.getSubTotals());
			itemGrid.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// Views are bound here, once onCreateView has set rootView and hostActivity.
		initViews();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		hostActivity=getActivity();
		rootView=inflater.inflate(R.layout.fragment_bill_subtotal, container, false);
		// Missing arguments leave both ids null, and loadBill then sends them as null.
		clinicId = getArguments() != null ? getArguments().getString("clinicid") : null;
		billIdentity = getArguments() != null ? getArguments().getString("billidentity") : null;
		ClinicInfo infos=null;
		infos=UserSession.getCurrentClinic();
		// getCurrentClinic's result is used without a check, so a current clinic must be set
		// before the view is created.
		if(1==infos.getIsprofessional())
		{
			isProfessional=true;			
		}
		else 
		{
			isProfessional=false;			
		}
		return rootView;
	}

}
