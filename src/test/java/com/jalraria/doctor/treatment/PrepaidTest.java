/*
 * Tests the prepaid deposit and refund screens for customer p1 of clinic c1, each test starting
 * with loginDoctor. Amounts are typed through ClinicTest.keypad, which taps a row, fills the
 * keypad dialog and confirms it. Each test first submits with no amount to check the refusal toast
 * and that nothing is stored, then enters an amount and checks the stored record.
 */
package com.jalraria.doctor.treatment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.activity.C2_PrepaidActivity;
import com.jalraria.doctor.app.activity.C3_PrePaidListActivity;
import com.jalraria.doctor.app.activity.C3_TuiFeiActivity;
import com.jalraria.doctor.app.bean.C3_PrePaidBean;

import org.junit.Test;

import java.util.Map;

import server.BackendStandIn;

public class PrepaidTest extends ClinicTest {

	/**
	 * Called twice in the deposit test; the second screen loads the list again so that it shows
	 * the stored deposit.
	 */
	private C3_PrePaidListActivity openList() {
		return open(C3_PrePaidListActivity.class, new Intent(app, C3_PrePaidListActivity.class).putExtra("clinicid", "c1").putExtra("customerid", "p1"));
	}

	/** Prepaid deposit: a cash deposit is stored and listed; a zero amount is refused. */
	@Test
	public void depositShowsInPrepaidList() {
		loginDoctor();
		click(openList(), R.id.add_layout);
		Activity prepaid = next();
		assertTrue(prepaid instanceof C2_PrepaidActivity);
		// Nothing has been typed yet, so this submit must be refused.
		click(prepaid, R.id.id_prepaid_button_ok);
		assertEquals("现金支付金额不能为空", toast());
		assertTrue(BackendStandIn.records("advancepay").isEmpty());
		keypad(prepaid, R.id.id_rl_prepaid2, "200");
		click(prepaid, R.id.id_prepaid_button_ok);
		assertTrue(prepaid.isFinishing());
		// The deposit is stored with two decimals, and the check trims any surrounding spaces
		// first.
		assertEquals("200.00", String.valueOf(BackendStandIn.records("advancepay").get(0).get("advancepayin")).trim());
		ListView list = openList().findViewById(R.id.prepaid_list_view);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("200.00", ((C3_PrePaidBean) list.getAdapter().getItem(0)).advancepaytotal);
	}

	/** Refund: a refund needs an amount, then it is stored with the amount entered. */
	@Test
	public void refundIsStored() {
		loginDoctor();
		Activity refund = open(C3_TuiFeiActivity.class, new Intent(app, C3_TuiFeiActivity.class).putExtra("qiankuan", "100").putExtra("customerid", "p1"));
		click(refund, R.id.submit_btn);
		assertEquals(refund.getString(R.string.cf_refund_amount_tip), toast());
		assertTrue(BackendStandIn.records("refund").isEmpty());
		keypad(refund, R.id.freefee_amount_layout, "30");
		click(refund, R.id.submit_btn);
		assertEquals(refund.getString(R.string.refund_success), toast());
		// The typed "30" is stored as "30.0" under the record's data map.
		assertEquals("30.0", ((Map<?, ?>) BackendStandIn.records("refund").get(0).get("data")).get("refundfee"));
	}
}
