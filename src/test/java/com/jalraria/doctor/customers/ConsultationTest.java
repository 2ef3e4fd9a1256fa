/*
 * Drives a customer's consultation and insurance screens through their views and checks the
 * outcome in two places: on screen, and in the records that BackendStandIn holds. Each test signs
 * in with DOCTOR's clinic fields and seeds the records it needs. It then opens a screen with an
 * Intent carrying the ids that the screen reads, and follows each screen the app starts by taking
 * it from next(). A result goes back to the screen that asked for it only through answer(), so a
 * check made before answer() sees only what the tapped screen saved itself.
 */
package com.jalraria.doctor.customers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.activity.C1_ConsultationActivity;
import com.jalraria.doctor.app.activity.C1_CustomerDetailActivity;
import com.jalraria.doctor.app.activity.C2_AddOrEditConsultationActivity;
import com.jalraria.doctor.app.activity.C2_Joe_CustomerInfoActivity;
import com.jalraria.doctor.app.activity.C3_ChangeInsuranceClaimActivity;
import com.jalraria.doctor.app.bean.C1_CustomerDetailItem;
import com.jalraria.doctor.app.bean.CustomerBean;

import org.json.JSONObject;
import org.junit.Test;

import server.BackendStandIn;

public class ConsultationTest extends CustomerScreens {

	@Test
	public void addedConsultationShowsInList() {
		signIn(null, DOCTOR);
		CustomerBean customer = new CustomerBean();
		// The bean is parsed from the JSON that seed returns, so the customer handed over as
		// customerData matches the stored record field for field.
		customer.fromJson(new JSONObject(BackendStandIn.seed("customer", "{\"customerid\":\"p1\",\"clinicid\":\"c1\",\"name\":\"李小明\"}")));
		// 会诊 on the customer's screen opens their consultations
		Activity detail = open(C1_CustomerDetailActivity.class, new Intent(app, C1_CustomerDetailActivity.class).putExtra("customerData", customer));
		GridView menu = detail.findViewById(R.id.customer_detail_flow_detail_layout);
		// Finds the consultation entry by its string id rather than by a fixed grid position; if
		// no entry matches, the loop stops at getCount() and the assert below fails.
		int at = 0;
		while (at < menu.getCount() && ((C1_CustomerDetailItem) menu.getAdapter().getItem(at)).name_string_id != R.string.consultation) at++;
		assertTrue("no 会诊 entry", at < menu.getCount());
		menu.performItemClick(null, at, 0);
		settle();
		Activity consultations = next();
		assertTrue(String.valueOf(consultations), consultations instanceof C1_ConsultationActivity);
		click(consultations, R.id.lay_add);
		Activity add = next();
		assertTrue(String.valueOf(add), add instanceof C2_AddOrEditConsultationActivity);
		// Submitting before any mark has been entered must be refused with the empty-input toast.
		click(add, R.id.btn_change_titlebar_20);
		assertEquals(app.getString(R.string.consultation_edit_init_submit_null_text), toast());
		enter(add, R.id.rl_root_mark, R.id.multi_input, "想做种植牙，先了解费用");
		click(add, R.id.btn_change_titlebar_20);
		// The record list was empty before, so index 0 is the new consultation; it is checked
		// before answer(), which shows the submit itself stores it.
		assertEquals("想做种植牙，先了解费用", BackendStandIn.records("consultation").get(0).get("faceconsultmark"));
		// Passing the add screen's result back makes the consultation list load again, and it now
		// shows one row.
		answer(consultations, add);
		assertEquals(1, ((ListView) consultations.findViewById(R.id.list)).getAdapter().getCount());
	}

	@Test
	public void consultationWithRecordingShowsItsVoiceRow() {
		signIn(null, DOCTOR);
		// This record carries recordidentity, recordlength and url, which is what the voice row is
		// expected to show for.
		BackendStandIn.seed("consultation", "{\"faceconsultidentity\":\"f1\",\"clinicid\":\"c1\",\"facepatientidentity\":\"p1\",\"faceconsultmark\":\"想做种植牙\","
				+ "\"recordidentity\":\"r1\",\"recordlength\":30,\"url\":\"http://127.0.0.1/r1.amr\"}");
		// The extras clinicid and customerid match the seeded record, so the list loads that one
		// consultation.
		Activity consultations = open(C1_ConsultationActivity.class, new Intent(app, C1_ConsultationActivity.class).putExtra("clinicid", "c1").putExtra("customerid", "p1"));
		ListView list = consultations.findViewById(R.id.list);
		assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.LL_consult_record).getVisibility());
	}

	@Test
	public void impressionsClearedInThePickerLeaveNone() {
		// Adds productversion 3 to the sign-in fields, besides the doctor's.
		signIn(null, DOCTOR, ",\"productversion\":3");
		BackendStandIn.seed("customer", "{\"customerid\":\"p1\",\"clinicid\":\"c1\",\"name\":\"李小明\"}");
		Activity add = open(C2_AddOrEditConsultationActivity.class, new Intent(app, C2_AddOrEditConsultationActivity.class)
				.putExtra("customerid", "p1").putExtra("customername", "李小明"));
		click(add, R.id.rl_root_impression);
		// the picker answers OK with no tag list when nothing is left selected
		answer(add, new Intent());
		assertEquals(View.VISIBLE, add.findViewById(R.id.tv_empty_text).getVisibility());
	}

	@Test
	public void insuranceClaimRatesAreChangedAndChecked() {
		signIn(null, DOCTOR);
		// Only the commercial ratio is seeded, at 80.
		BackendStandIn.seed("customer", "{\"customerid\":\"p1\",\"clinicid\":\"c1\",\"name\":\"李小明\",\"comminsurance\":\"平安保险\",\"comminsuranceratio\":\"80\"}");
		Activity info = open(C2_Joe_CustomerInfoActivity.class, new Intent(app, C2_Joe_CustomerInfoActivity.class)
				.putExtra("clinic_id", "c1").putExtra("customer_id", "p1").putExtra("is_editable", true));
		click(info, R.id.tab_second);
		// A takes the seeded 80, while B and C read 100% with nothing stored for them.
		assertEquals("A:80% B:100% C:100%", text(info, R.id.tv_insurance_claim_ratio));
		click(info, R.id.layout_insurance_claim);
		Activity claim = next();
		assertTrue(String.valueOf(claim), claim instanceof C3_ChangeInsuranceClaimActivity);
		assertEquals("80", text(claim, R.id.et_1));
		type(claim, R.id.et_1, "120");
		// The earlier click on layout_insurance_claim came just before, so this waits out the
		// one-second repeat guard; 120 lies outside 0 to 100 and is refused.
		clickAgain(claim, R.id.base_title_bar_rightTxt);
		assertEquals("请填写0-100的数字", toast());
		type(claim, R.id.et_1, "90");
		clickAgain(claim, R.id.base_title_bar_rightTxt);
		// After a valid 90 is saved, handing the result back makes the info page redraw A with the
		// new rate.
		answer(info, claim);
		assertEquals("90", BackendStandIn.records("customer").get(0).get("comminsuranceratio"));
		assertEquals("A:90% B:100% C:100%", text(info, R.id.tv_insurance_claim_ratio));
	}
}
