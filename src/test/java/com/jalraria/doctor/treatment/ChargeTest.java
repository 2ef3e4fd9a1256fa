package com.jalraria.doctor.treatment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.activity.C3_BillChargeTypeActiivty;
import com.jalraria.doctor.app.activity.CB0_DisposeRecordsActivity;
import com.jalraria.doctor.app.activity.N1_ChargingStdActivity;
import com.jalraria.doctor.app.activity.PriceListActivity;

import org.junit.Test;

import java.util.Map;

import server.BackendStandIn;

public class ChargeTest extends ClinicTest {

	/** Charging: a listed dispose is priced on the charging screen and the bill is stored. */
	@Test
	public void disposeIsCharged() {
		loginDoctor();
		BackendStandIn.seed("study", "{\"studyidentity\":\"s1\",\"clinicid\":\"c1\",\"customerid\":\"p1\",\"doctorid\":\"d1\",\"doctorname\":\"王医生\","
				+ "\"examdate\":\"2026-01-05 10:00:00\",\"isfirstvisit\":0,\"handle\":[{\"handleidentity\":\"x1\",\"handletype\":0,\"billfeetype\":\"治疗\","
				+ "\"fee\":120,\"unitprice\":120,\"billnumber\":1,\"handlename\":\"补牙\",\"bhuom\":\"颗\",\"datastatus\":1,\"rt\":\"1\",\"lt\":\"\",\"rb\":\"\",\"lb\":\"\"}]}");
		CB0_DisposeRecordsActivity records = open(CB0_DisposeRecordsActivity.class, new Intent(app, CB0_DisposeRecordsActivity.class).putExtra("clinic", "c1").putExtra("customerid", "p1"));
		row(records, R.id.lv_customer, 0).findViewById(R.id.ll_charging).performClick();
		settle();
		Activity charge = next();
		assertTrue(charge instanceof N1_ChargingStdActivity);
		click(charge, R.id.base_title_bar_rightTxt);
		assertEquals("划价提交成功", toast());
		Map<String, Object> bill = BackendStandIn.records("bill").get(0);
		assertEquals("s1", bill.get("studyidentity"));
		assertEquals(120L, ((Number) bill.get("totalfee")).longValue());
	}

	/** Charge type: an amount to collect above what the customer owes in total is refused. */
	@Test
	public void amountOverDebtIsRefused() {
		loginDoctor();
		BackendStandIn.seed("deposit", "{\"clinicid\":\"c1\",\"customerid\":\"p1\",\"debts\":\"20\",\"lastdebts\":\"0\",\"advancepay\":\"0\"}");
		Activity type = open(C3_BillChargeTypeActiivty.class, new Intent(app, C3_BillChargeTypeActiivty.class).putExtra("customerid", "p1")
				.putExtra("intent_fee_no_discount", 100f).putExtra("intent_fee_with_discount", 100f));
		assertEquals("120.00", text(type, R.id.tv_new_fee_receivable).replace(",", ""));
		keypad(type, R.id.rl_save_fee, "150");
		click(type, R.id.btn_save);
		assertEquals(type.getString(R.string.offer_amount_cannot_greater_total), toast());
	}

	/** Price list: the clinic's price items are listed under their fee type. */
	@Test
	public void priceListShowsItems() {
		loginDoctor();
		BackendStandIn.seed("handleset", "{\"clinicid\":\"c1\",\"flag\":0,\"feetype\":\"治疗\",\"displayorder\":1,\"handleset\":[{\"handlesetguid\":\"h1\","
				+ "\"handlename\":\"补牙\",\"handleprice\":\"120\",\"uom\":\"颗\",\"displayorder\":1,\"datastatus\":\"1\"}]}");
		Activity prices = open(PriceListActivity.class, null);
		assertEquals(2, ((RecyclerView) prices.findViewById(R.id.place_recycler_category)).getAdapter().getItemCount());
		assertEquals(1, ((RecyclerView) prices.findViewById(R.id.place_recycler_medicine)).getAdapter().getItemCount());
	}
}
