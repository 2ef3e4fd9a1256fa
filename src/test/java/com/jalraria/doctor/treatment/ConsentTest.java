/*
 * Drives the informed-consent screens with Robolectric, each test starting from loginDoctor in
 * ClinicTest and checking what reaches BackendStandIn. openConsent seeds one consent form for
 * clinic c1, opens customer p1's consent list and taps its first row to reach the detail screen.
 * The signing and refusal tests both start from that detail screen, and the form's electsign value
 * decides which path the action button takes. The photo test instead enters the consent screen
 * from the dispose records list and hands it a camera result.
 */
package com.jalraria.doctor.treatment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.activity.CB0_DisposeRecordsActivity;
import com.jalraria.doctor.app.activity.CB8_InformendConsentActivity;
import com.jalraria.doctor.app.activity.ConformedConsentDetailActivity;
import com.jalraria.doctor.app.activity.ConformedConsentListActivity;
import com.jalraria.doctor.app.activity.ElectronicSignatureActivity;
import com.jalraria.doctor.app.utils.CommonUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import server.BackendStandIn;

public class ConsentTest extends ClinicTest {

	/** Opens the clinic's consent form with the given signers from the customer's consent list. */
	private Activity openConsent(String signers) {
		loginDoctor();
		// An empty signers string makes the form unsignable, as unsignableConsentIsRefused shows.
		BackendStandIn.seed("consent", "{\"clinicid\":\"c1\",\"clinicuniqueid\":\"c1\",\"fileidentity\":\"f1\",\"filefun\":\"拔牙同意书\",\"electsign\":\""
				+ signers + "\",\"picurl\":\"http://127.0.0.1:" + port + "/files/f1.png\"}");
		Activity list = open(ConformedConsentListActivity.class, new Intent(app, ConformedConsentListActivity.class).putExtra("customerid", "p1"));
		// row() measures and lays out the list at 480 by 800 first, because an unlaid list has no
		// child at position 0 to click.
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
		// Tapping next uploads the signed form once, so exactly one file record is expected.
		assertEquals(1, BackendStandIn.records("file").size());
		Intent shown = nextIntent();
		assertEquals(ConformedConsentDetailActivity.class.getName(), shown.getComponent().getClassName());
		// The reopened detail screen must show the uploaded file's url, not the seeded picurl.
		assertEquals(BackendStandIn.records("file").get(0).get("url"), shown.getStringExtra("url"));
	}

	/** Informed consent of a dispose: a photo of the filled form is uploaded and kept with the dispose. */
	@Test
	public void consentPhotoIsKept() {
		loginDoctor();
		// These grants let the take-photo button start the camera right away instead of asking for
		// permissions first.
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
		CB0_DisposeRecordsActivity records = disposeRecords("\"doctoridexam\":\"d1\",\"examdoct\":\"王医生\"", "[]");
		tapRow(records, R.id.lv_customer, 0, R.id.RL_informend_consent);
		Activity consent = next();
		assertTrue(consent instanceof CB8_InformendConsentActivity);
		click(consent, R.id.image_add);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_take_photo).performClick();
		settle();
		// the camera app saves the photo where it was asked to
		Intent camera = shadowOf(consent).getNextStartedActivityForResult().intent;
		Bitmap photo = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
		// The consent screen reads the photo from this fixed file name, so the JPEG must be in
		// place before the result arrives.
		try (FileOutputStream out = new FileOutputStream(CommonUtils.getPicturesDir() + "/canmer.jpg")) {
			photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		// The data intent is null because the screen takes the photo from the file and not from
		// the result.
		shadowOf(consent).receiveResult(camera, Activity.RESULT_OK, null);
		settle();
		assertEquals(consent.getString(R.string.upload_success), toast());
		consent.finish();
		// Handing the finished screen back lets the records list reload, and the dispose then
		// keeps one image.
		answer(records, consent);
		assertEquals(1, ((List<?>) BackendStandIn.records("study").get(0).get("image")).size());
	}

	/** A form with no signers can't be signed. */
	@Test
	public void unsignableConsentIsRefused() {
		click(openConsent(""), R.id.action_button);
		assertEquals("该同意书暂无电子签名！", toast());
	}
}
