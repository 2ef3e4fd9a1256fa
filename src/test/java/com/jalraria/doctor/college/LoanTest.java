package com.jalraria.doctor.college;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.activity.M1_ApplyActivity;
import com.jalraria.doctor.app.activity.M3_ProductListActivity;
import com.jalraria.doctor.app.activity.M4_ProductDetailActivity;

import org.junit.Test;

import server.BackendStandIn;

/** Installment loans: the clinic's products, a product's detail and applying, which needs a patient. */
public class LoanTest extends SessionTest {

	private static final String SORT = "\"sortid\":\"p1\",\"sortfullname\":\"种植分期\",\"sortappterm\":\"12\",\"entecode\":\"e1\",\"busicode\":\"b1\",\"subbusicode\":\"s1\",\"sortdownpaymentamount\":\"0\",\"sortdownpaymentflag\":\"1\",\"sortintotext\":\"\",\"sortdownpaymentratio\":\"0\",\"loanamountmin\":\"1000\",\"loanamountmax\":\"50000\",\"imgurl\":\"\"";

	@Test
	public void productListOpensDetailAndApply() {
		signIn(null);
		BackendStandIn.seed("loanproduct", "{\"clinicid\":\"c1\"," + SORT + ",\"info\":{\"productid\":\"p1\",\"productfullname\":\"种植牙分期\",\"productintr\":\"\",\"entecode\":\"e1\",\"busicode\":\"b1\",\"imgurl\":\"\"},"
				+ "\"prolob\":{\"prodesc\":\"零首付\",\"period\":\"12期\",\"condition\":\"年满18岁\",\"risk\":\"\"},\"rate\":{\"rateid\":\"r1\",\"custcollmode\":1,\"dtls\":[],\"allomode\":1,\"allomodevalue\":\"0\",\"isfixed\":1,\"dtlitems\":[]},\"sort\":{" + SORT + "}}");
		M3_ProductListActivity list = open(M3_ProductListActivity.class, null);
		ListView products = list.findViewById(R.id.h21_projectfragment_listview);
		assertEquals(2, products.getCount()); // the header and the product
		products.performItemClick(null, 1, products.getItemIdAtPosition(1));
		Activity detail = next();
		assertTrue(detail instanceof M4_ProductDetailActivity);
		assertEquals("零首付", text(detail, R.id.descriptionView));
		click(detail, R.id.nextButton);
		Activity apply = next();
		assertTrue(apply instanceof M1_ApplyActivity);
		click(apply, R.id.nextButton); // to the pictures step
		click(apply, R.id.nextButton);
		assertEquals("请选择就诊人", toast());
		assertTrue(BackendStandIn.records("loanapply").isEmpty());
	}
}
