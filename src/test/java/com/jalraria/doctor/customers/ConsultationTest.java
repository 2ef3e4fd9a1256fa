package com.jalraria.doctor.customers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.activity.C1_ConsultationActivity;
import com.jalraria.doctor.app.activity.C2_AddOrEditConsultationActivity;
import com.jalraria.doctor.app.activity.C3_ChangeInsuranceClaimActivity;

import org.junit.Test;

import server.BackendStandIn;

public class ConsultationTest extends CustomerScreens {

	@Test
	public void addedConsultationShowsInList() {
		loginToClinic();
		BackendStandIn.seed("customer", "{\"customerid\":\"p1\",\"clinicid\":\"c1\",\"name\":\"李小明\"}");
		Intent intent = new Intent(app, C1_ConsultationActivity.class).putExtra("clinicid", "c1")
				.putExtra("customerid", "p1").putExtra("customername", "李小明");
		C1_ConsultationActivity consultations = open(C1_ConsultationActivity.class, intent);
		click(consultations, R.id.lay_add);
		Activity add = next();
		assertTrue(String.valueOf(add), add instanceof C2_AddOrEditConsultationActivity);
		click(add, R.id.btn_change_titlebar_20);
		assertEquals(app.getString(R.string.consultation_edit_init_submit_null_text), toast());
		click(add, R.id.rl_root_mark);
		Activity input = next();
		type(input, R.id.multi_input, "想做种植牙，先了解费用");
		click(input, R.id.btnright);
		answer(add, input);
		click(add, R.id.btn_change_titlebar_20);
		assertEquals("想做种植牙，先了解费用", BackendStandIn.records("consultation").get(0).get("faceconsultmark"));
		answer(consultations, add);
		assertEquals(1, ((ListView) consultations.findViewById(R.id.list)).getAdapter().getCount());
	}

	@Test
	public void insuranceClaimRatesAreChecked() {
		loginToClinic();
		Activity claim = open(C3_ChangeInsuranceClaimActivity.class, new Intent(app, C3_ChangeInsuranceClaimActivity.class).putExtra("key_1", 100));
		type(claim, R.id.et_1, "120");
		clickAgain(claim, R.id.base_title_bar_rightTxt);
		assertEquals("请填写0-100的数字", toast());
		type(claim, R.id.et_1, "80");
		clickAgain(claim, R.id.base_title_bar_rightTxt);
		assertEquals(450, shadowOf(claim).getResultCode());
		assertEquals(80, shadowOf(claim).getResultIntent().getIntExtra("key_1", 0));
	}
}
