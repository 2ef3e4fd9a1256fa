package com.jalraria.doctor.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.GridView;

import com.jalraria.doctor.AppTest;
import com.jalraria.doctor.R;
import com.jalraria.doctor.app.activity.A10_MyClinicActivity;
import com.jalraria.doctor.app.activity.A15_AssociateClinicByPwdActivity;
import com.jalraria.doctor.app.activity.A16_AssociateClinicByDentalidActivity;
import com.jalraria.doctor.app.dao.UserSession;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import server.BackendStandIn;

/** My clinics: associate another clinic by its dental id, then leave it again; associate one by its password. */
public class ClinicsTest extends AppTest {

	@Test
	public void associateByDentalIdThenLeave() {
		BackendStandIn.seed("clinic", "{\"clinicid\":\"c2\",\"name\":\"安康口腔\",\"dentalid\":\"88002\",\"koalaid\":\"k2\",\"memberid\":\"9\"}");
		Activity main = login();
		click(main, R.id.tab_patient);
		click(main, R.id.btn_modify_pwd);
		Activity clinics = next();
		assertTrue(clinics instanceof A10_MyClinicActivity);
		click(clinics, R.id.order_add);
		click(next(), R.id.layout_set_add);
		Activity byId = next();
		assertTrue(byId instanceof A16_AssociateClinicByDentalidActivity);
		type(byId, R.id.a16_edit_dentalid, "99999");
		click(byId, R.id.a15_btn_confirm);
		assertEquals("未找到对应的诊所", toast());
		type(byId, R.id.a16_edit_dentalid, "88002");
		click(byId, R.id.a15_btn_confirm);
		assertTrue(byId.isFinishing());
		assertEquals("c2", UserSession.getCurrentClinic().getClinicid());
		assertEquals(2, UserSession.getClinicList().size());

		clinics = open(A10_MyClinicActivity.class, null);
		int at = UserSession.getClinicList().indexOf(UserSession.getClinicById("c2"));
		GridView grid = clinics.findViewById(R.id.a6_grid);
		grid.getAdapter().getView(at, null, grid).findViewById(R.id.a8_layout_clinic_click).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.clinic_btn_ok).performClick();
		settle();
		assertEquals(1, UserSession.getClinicList().size());
		assertEquals(1, BackendStandIn.records("clinic").stream().filter(c -> "c2".equals(c.get("clinicid"))).count());
	}

	@Test
	public void associateByClinicPassword() {
		BackendStandIn.seed("clinic", "{\"clinicid\":\"c3\",\"name\":\"博雅口腔\",\"dentalid\":\"88003\",\"doctorname\":\"王医生\",\"password\":\"pc1234\","
				+ "\"koalaid\":\"k3\",\"memberid\":\"9\"}");
		login();
		Activity byPassword = open(A15_AssociateClinicByPwdActivity.class, null);
		type(byPassword, R.id.a15_edit_dentalid, "88003");
		type(byPassword, R.id.a15_edit_clinicid, "王医生");
		type(byPassword, R.id.a15_edit_password, "wrong1");
		click(byPassword, R.id.a15_btn_confirm);
		assertEquals("未找到对应的诊所", toast());
		type(byPassword, R.id.a15_edit_password, "pc1234");
		click(byPassword, R.id.a15_btn_confirm);
		assertTrue(byPassword.isFinishing());
		assertEquals("c3", UserSession.getCurrentClinic().getClinicid());
	}
}
