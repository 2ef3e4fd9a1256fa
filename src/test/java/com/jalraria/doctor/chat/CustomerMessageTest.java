package com.jalraria.doctor.chat;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.activity.D2_SearchMessageCustomerActivity;

import org.junit.Test;

import server.BackendStandIn;

public class CustomerMessageTest extends SignedInTest {

	private static void seedFollower(String name, String openid) {
		BackendStandIn.seed("customer", "{\"clinicid\":\"c1\",\"customername\":\"" + name + "\",\"openid\":\"" + openid + "\",\"datastatus\":\"1\","
				+ "\"canim\":\"1\",\"customerid\":\"\",\"groupid\":\"\",\"headimgurl\":\"\",\"pinyin\":\"\",\"sex\":\"2\",\"updatetime\":\"2026-01-05 09:00:00\"}");
	}

	private D2_SearchMessageCustomerActivity search(String key) {
		D2_SearchMessageCustomerActivity screen = open(D2_SearchMessageCustomerActivity.class, null);
		EditText input = (EditText) screen.findViewById(R.id.searchbar_input_edittext);
		input.setText(key);
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		settle();
		return screen;
	}

	/** Customer messages: search by name finds the customer; one not yet linked opens the customer info screen. */
	@Test
	public void searchCustomerAndOpenInfo() {
		signIn();
		seedFollower("陈女士", "o1");
		seedFollower("李先生", "o2");
		D2_SearchMessageCustomerActivity screen = search("陈");
		ListView list = (ListView) screen.findViewById(R.id.customer_lv);
		assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		Activity info = next();
		assertEquals("陈女士", text(info, R.id.tv_customer_name));
	}

	/** An empty keyword sends no search. */
	@Test
	public void emptyKeywordAsksForOne() {
		signIn();
		search("");
		assertEquals("请输入搜索关键字", toast());
	}
}
