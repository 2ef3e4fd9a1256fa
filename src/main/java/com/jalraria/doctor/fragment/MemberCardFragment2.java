/*
 * Shows one member card. onCreateView inflates the layout, reads the card bean and customer id
 * from the fragment arguments and looks up the views. onActivityCreated then fills those views
 * from the card, once they exist. Money amounts and the due date go through the CommonUtils
 * formatters. The avatar is loaded from the customer's picture together with a gender code parsed
 * from the customer's sex field.
 */
package com.jalraria.doctor.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.MembersCardBean;
import com.jalraria.doctor.app.glide.ImageLoader;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.view.RoundImageView;

public class MemberCardFragment2 extends BaseFragment{
	private TextView balanceText;
	private TextView cumulativeChargeText;
	private TextView cumulativeConsumptionText;
	private TextView customerNameText;
	private TextView cardNumText;
	private TextView integrationText;
	private TextView cardTypeText;
	private TextView dueDateText;
	
	private RoundImageView avatar;
	private Context context;
	
	private MembersCardBean card;
	private String customerId;
	
	/**
	 * Fills every view from card. It needs findViews and the argument reads in onCreateView to
	 * have run first, which the lifecycle order of onCreateView before onActivityCreated provides.
	 */
	private void bindCard(){
		balanceText.setText(CommonUtils.formatMoneyString(card.getBalance()));
		cumulativeChargeText.setText(CommonUtils.formatMoneyString(card.getCumulative_charge()));
		cumulativeConsumptionText.setText(CommonUtils.formatMoneyString(card.getCumulative_consumption()));
		customerNameText.setText(card.getCustomer().getName());
		cardNumText.setText(card.getCard_num());
		integrationText.setText(card.getIntergration());
		cardTypeText.setText(card.getType());
		dueDateText.setText(CommonUtils.formatDate(card.getDue_date()));
		
		// The sex string becomes the gender code passed to the avatar loader. It stays 0 when the
		// string is empty or not an integer, so "1" gives 1 while "M" gives 0.
		int gender = 0;
		if(!TextUtils.isEmpty(card.getCustomer().getSex())){
			try{
				gender = Integer.parseInt(card.getCustomer().getSex());
			}catch(Exception e){
				// not a number: keep the default
			}
		}
		ImageLoader.loadPatientAvatar(context, card.getCustomer().getPicture(), gender, avatar);
	}

	private void findViews(View rootView){
		balanceText = (TextView) rootView.findViewById(R.id.id_balance);
		cumulativeChargeText = (TextView) rootView.findViewById(R.id.id_cumulative_charge);
		cumulativeConsumptionText = (TextView) rootView.findViewById(R.id.id_cumulative_consumption);
		customerNameText = (TextView) rootView.findViewById(R.id.id_customer_name);
		cardNumText = (TextView) rootView.findViewById(R.id.id_card_num);
		integrationText = (TextView) rootView.findViewById(R.id.id_integration);
		cardTypeText = (TextView) rootView.findViewById(R.id.id_card_type);
		dueDateText = (TextView) rootView.findViewById(R.id.id_due_date);
		
		avatar = (RoundImageView)rootView.findViewById(R.id.membercard_avatar_iv);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		bindCard();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// card and customerId come from the arguments under "membercard_item" and "customerid", so
		// whoever creates this fragment must put both there before it is shown.
		context = getActivity();
		View rootView = inflater.inflate(R.layout.fragemnt_member_card2, container,false);
		Bundle bundle = getArguments();
		card = (MembersCardBean) bundle.getSerializable("membercard_item");
		customerId = bundle.getString("customerid");
		findViews(rootView);
		return rootView;
	}
	
	
}
