package com.jalraria.doctor.app.adapter;

import android.content.Context;

/**
 * 会员卡列表适配器 for clinics whose cards are not of the new kind (MemberApi2.newCardFlag false).
 * The rows are the same member cards, so it shows them as C3_new_MemberCardListAdapter does.
 */
public class C3_MemberCardListAdapter extends C3_new_MemberCardListAdapter {

	public C3_MemberCardListAdapter(Context content, String customerid) {
		super(content, customerid);
	}
}
