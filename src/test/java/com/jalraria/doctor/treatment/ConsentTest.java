package com.jalraria.doctor.treatment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.activity.ConformedConsentDetailActivity;
import com.jalraria.doctor.app.activity.ConformedConsentListActivity;
import com.jalraria.doctor.app.activity.ElectronicSignatureActivity;

import org.junit.Test;

import server.BackendStandIn;

public class ConsentTest extends ClinicTest {

	/** Opens the clinic's consent form with the given signers from the customer's consent list. */
	private Activity openConsent(String signers) {
		loginDoctor();
		BackendStandIn.seed("consent", "{\"clinicid\":\"c1\",\"clinicuniqueid\":\"c1\",\"fileidentity\":\"f1\",\"filefun\":\"拔牙同意书\",\"electsign\":\""
				+ signers + "\",\"picurl\":\"http://127.0.0.1:" + port + "/files/f1.png\"}");
		Activity list = open(ConformedConsentListActivity.class, new Intent(app, ConformedConsentListActivity.class).putExtra("customerid", "p1"));
		row(list, R.id.recycler_patient_info, 0).performClick();
		Activity detail = next();
		assertTrue(detail instanceof ConformedConsentDetailActivity);
		return detail;
	}

	/** Informed consent: a listed form is signed by the patient and the signed form is uploaded and shown. */
	@Test
	public void consentIsSigned() {
		click(openConsent("患者签名"), R.id.action_button);
		Activity sign = next();
		assertTrue(sign instanceof ElectronicSignatureActivity);
		click(sign, R.id.bt_next);
		assertEquals(1, BackendStandIn.records("file").size());
		Intent shown = nextIntent();
		assertEquals(ConformedConsentDetailActivity.class.getName(), shown.getComponent().getClassName());
		assertEquals(BackendStandIn.records("file").get(0).get("url"), shown.getStringExtra("url"));
	}

	/** A form with no signers can't be signed. */
	@Test
	public void unsignableConsentIsRefused() {
		click(openConsent(""), R.id.action_button);
		assertEquals("该同意书暂无电子签名！", toast());
	}
}
