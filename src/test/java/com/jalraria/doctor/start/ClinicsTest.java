/*
 * Robolectric tests for the doctor's clinics: joining a clinic by dental id, by password or by
 * scanned code, leaving one, and creating one from the basic-information form. Each test seeds
 * clinic or account records into BackendStandIn, logs in, and taps through the screens. It then
 * checks the toast, the clinic list and current clinic held in UserSession, and the records
 * BackendStandIn keeps. Started screens such as the scanner and the text input are never run;
 * their result is handed straight back to the calling screen with receiveResult. That is what the
 * enter and scan helpers do.
 */
package com.jalraria.doctor.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.jalraria.doctor.AppTest;
import com.jalraria.doctor.R;
import com.jalraria.doctor.app.activity.A10_MyClinicActivity;
import com.jalraria.doctor.app.activity.A15_AssociateClinicByPwdActivity;
import com.jalraria.doctor.app.activity.A16_AssociateClinicByDentalidActivity;
import com.jalraria.doctor.app.activity.A4_AccountActivity;
import com.jalraria.doctor.app.activity.CaptureActivity;
import com.jalraria.doctor.app.activity.ChangeInfoInputAty;
import com.jalraria.doctor.app.activity.DoctorMainActivity;
import com.jalraria.doctor.app.activity.F5_ClinicBasicInfoActivity;
import com.jalraria.doctor.app.activity.F7_AddClinicActivity;
import com.jalraria.doctor.app.activity.PCDescActivity;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.CommonUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import server.BackendStandIn;

/**
 * My clinics: associate another clinic by its dental id, then leave it again; associate one by its password; add one
 * by scanning its code, from the account screen and, with no clinic yet, from the add-clinic screen; a clinic's
 * basic information.
 */
public class ClinicsTest extends AppTest {

	@Test
	public void associateByDentalIdThenLeave() {
		// The logged-in account already has one clinic, so the list reaching 2 below shows c2 was
		// added.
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
		// An unknown dental id only toasts; the screen stays open, so the same activity is typed
		// into again.
		type(byId, R.id.a16_edit_dentalid, "99999");
		click(byId, R.id.a15_btn_confirm);
		assertEquals("未找到对应的诊所", toast());
		type(byId, R.id.a16_edit_dentalid, "88002");
		click(byId, R.id.a15_btn_confirm);
		assertTrue(byId.isFinishing());
		assertEquals("c2", UserSession.getCurrentClinic().getClinicid());
		assertEquals(2, UserSession.getClinicList().size());

		// Opened afresh so its grid is built from the two-clinic list.
		clinics = open(A10_MyClinicActivity.class, null);
		// The test relies on the grid showing clinics in the same order as
		// UserSession.getClinicList().
		int at = UserSession.getClinicList().indexOf(UserSession.getClinicById("c2"));
		GridView grid = clinics.findViewById(R.id.a6_grid);
		// The cell is built from the adapter with no view to reuse; tapping its click layout
		// raises the confirm dialog used on the next line.
		grid.getAdapter().getView(at, null, grid).findViewById(R.id.a8_layout_clinic_click).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.clinic_btn_ok).performClick();
		// Lets the leave request finish before the list is checked.
		settle();
		assertEquals(1, UserSession.getClinicList().size());
		// Leaving shrinks only the session's list; BackendStandIn still holds exactly one c2
		// clinic record.
		assertEquals(1, BackendStandIn.records("clinic").stream().filter(c -> "c2".equals(c.get("clinicid"))).count());
	}

	@Test
	public void associateByClinicPassword() {
		BackendStandIn.seed("clinic", "{\"clinicid\":\"c3\",\"name\":\"博雅口腔\",\"dentalid\":\"88003\",\"doctorname\":\"王医生\",\"password\":\"pc1234\","
				+ "\"koalaid\":\"k3\",\"memberid\":\"9\"}");
		login();
		Activity byPassword = open(A15_AssociateClinicByPwdActivity.class, null);
		type(byPassword, R.id.a15_edit_dentalid, "88003");
		// The clinicid field takes the doctor's name, matching the seeded doctorname.
		type(byPassword, R.id.a15_edit_clinicid, "王医生");
		// A wrong password gives the same not-found toast as an unknown dental id.
		type(byPassword, R.id.a15_edit_password, "wrong1");
		click(byPassword, R.id.a15_btn_confirm);
		assertEquals("未找到对应的诊所", toast());
		type(byPassword, R.id.a15_edit_password, "pc1234");
		click(byPassword, R.id.a15_btn_confirm);
		assertTrue(byPassword.isFinishing());
		assertEquals("c3", UserSession.getCurrentClinic().getClinicid());
	}

	@Test
	public void accountAddsClinicByScan() {
		BackendStandIn.seed("clinic", "{\"clinicid\":\"c4\",\"name\":\"康华口腔\",\"qrcode\":\"qr44\",\"koalaid\":\"k4\",\"memberid\":\"9\"}");
		Activity main = login();
		click(main, R.id.tab_patient);
		click(main, R.id.btn_setting);
		click(next(), R.id.ll_account_manage);
		Activity account = next();
		assertTrue(account instanceof A4_AccountActivity);
		// An empty code is refused with clinic_code_required; the qr44 scan then matches the
		// seeded qrcode.
		scan(account, R.id.a4_layout_add_clinic, "");
		assertEquals(account.getString(R.string.clinic_code_required), toast());
		scan(account, R.id.a4_layout_add_clinic, "qr44");
		assertEquals("c4", UserSession.getCurrentClinic().getClinicid());
		assertEquals(2, UserSession.getClinicList().size());
	}

	@Test
	public void firstClinicByScan() {
		BackendStandIn.seed("clinic", "{\"clinicid\":\"c4\",\"name\":\"康华口腔\",\"qrcode\":\"qr44\",\"koalaid\":\"k4\",\"memberid\":\"9\"}");
		// The account is seeded with an md5Hex password and no clinic, so the login lands on
		// F7_AddClinicActivity, as asserted next.
		BackendStandIn.seed("account", "{\"username\":\"" + MOBILE + "\",\"mobile\":\"" + MOBILE + "\",\"bindmobile\":\"" + MOBILE
				+ "\",\"userstatus\":1,\"name\":\"王医生\",\"password\":\"" + CommonUtils.md5Hex(PASSWORD) + "\"}");
		loginWith(openLogin(), MOBILE, PASSWORD);
		Activity add = next();
		assertTrue(add instanceof F7_AddClinicActivity);
		click(add, R.id.ll_demo_row);
		Activity desc = next();
		assertTrue(desc instanceof PCDescActivity);
		// An empty code on this screen gives scan_qr_code_error rather than the account screen's
		// clinic_code_required.
		scan(desc, R.id.capture_scanLayout, "");
		assertEquals(desc.getString(R.string.scan_qr_code_error), toast());
		// The add screen still sits under the description screen and takes the scan result itself.
		scan(add, R.id.ll_clinic_row, "qr44");
		assertEquals("关联诊所成功", toast());
		assertTrue(next() instanceof DoctorMainActivity);
		assertEquals("c4", UserSession.getCurrentClinic().getClinicid());
	}

	@Test
	public void addClinicFromAccountGoesBackKeepingTheSession() {
		login();
		// as the account screen's add-clinic row opens it (A4_AccountActivity.addClinic)
		Activity add = open(F7_AddClinicActivity.class, null);
		// Opened while a session is live, back only finishes the screen; the one clinic is kept.
		add.onBackPressed();
		settle();
		assertTrue(add.isFinishing());
		assertEquals(1, UserSession.getClinicList().size());
	}

	@Test
	public void clinicBasicInfo() {
		login();
		// the row of PCDescActivity that opens it is hidden: opened directly
		Activity info = open(F5_ClinicBasicInfoActivity.class, null);
		// Submitting with nothing filled in is refused.
		click(info, R.id.btn_submit_button);
		assertEquals("请认真填写所有必填项目", toast());
		// The saved record below shows where each row's text ends up: the name row's text in
		// contact, the contact row's in clinicname, and the category row's in address.
		enter(info, R.id.f5_ll_name_row, "李娜");
		enter(info, R.id.ll_contact_row, "仁心口腔");
		enter(info, R.id.ll_category_row, "种植 正畸");
		// the introduction is typed as free text
		CommonUtils.resetThrottle();
		click(info, R.id.ll_intro_row);
		// No result is handed back, so the introduction stays empty; the later successful submit
		// shows it is not required.
		assertEquals(ChangeInfoInputAty.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		click(info, R.id.f5_ll_region_row);
		// a tap on the district wheel picks the region shown
		android.view.View district = ShadowDialog.getLatestDialog().findViewById(R.id.threeWheel_district);
		// A down and up at (10, 10) make one tap on the district wheel; computeScroll then lets
		// its scroll finish before the dialog's choice is read.
		district.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
		district.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 10, 10, 0));
		district.computeScroll();
		settle();
		// The region text joins province, city and area, the same three fields checked on the
		// created record.
		assertEquals("北京市北京东城区", text(info, R.id.tv_region_view));
		// Reset again before the second tap on the same submit button, as before every tap in
		// enter and scan.
		CommonUtils.resetThrottle();
		click(info, R.id.btn_submit_button);
		assertEquals("诊所创建成功！", toast());
		assertTrue(next() instanceof DoctorMainActivity);
		// The last clinic record is taken to be the one just created.
		java.util.Map<String, Object> created = BackendStandIn.records("clinic").get(BackendStandIn.records("clinic").size() - 1);
		assertEquals("种植 正畸", created.get("address"));
		assertEquals("仁心口腔|李娜|北京市北京东城区", created.get("clinicname") + "|" + created.get("contact") + "|" + created.get("province") + created.get("city") + created.get("area"));
		// The clinic from login plus the new one.
		assertEquals(2, UserSession.getClinicList().size());
	}

	/** Taps the row and hands back the text as the app's input screen does. */
	private void enter(Activity screen, int row, String text) {
		// Reset so this tap is not held back by the tap before it.
		CommonUtils.resetThrottle();
		click(screen, row);
		Intent input = shadowOf(app).getNextStartedActivity();
		// Robolectric only queues the started input screen; receiveResult delivers the typed text
		// to the row's screen as if that input screen had returned it.
		shadowOf(screen).receiveResult(input, Activity.RESULT_OK, new Intent().putExtra("text", text));
		settle();
	}

	/** Taps the screen's scan button and hands the code back as the app's scanner does. */
	private void scan(Activity screen, int button, String code) {
		// Granted first so the tap can reach the scanner, which the CaptureActivity assertion then
		// checks.
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
		CommonUtils.resetThrottle();
		click(screen, button);
		Intent scanner = shadowOf(app).getNextStartedActivity();
		assertEquals(CaptureActivity.class.getName(), scanner.getComponent().getClassName());
		// The code goes back in the "code" extra; an empty string tests each screen's refusal.
		shadowOf(screen).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("code", code));
		settle();
	}

	@Test
	public void clinicPageAddsClinicByScan() {
		BackendStandIn.seed("clinic", "{\"clinicid\":\"c4\",\"name\":\"康华口腔\",\"qrcode\":\"qr44\",\"koalaid\":\"k4\",\"memberid\":\"9\"}");
		Activity main = login();
		// Granted before the popup's scan button is tapped, since this test does not use scan().
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
		click(main, R.id.tab_consult);
		click(main, R.id.layout_add);
		// layout_add opens a popup window; its scan button starts the scanner.
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_scan).performClick();
		settle();
		Intent scanner = shadowOf(app).getNextStartedActivity();
		assertEquals(CaptureActivity.class.getName(), scanner.getComponent().getClassName());
		// The result goes to the main screen, which started the scanner.
		shadowOf(main).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("code", "qr44"));
		settle();
		assertEquals("c4", UserSession.getCurrentClinic().getClinicid());
	}

	@Test
	public void leaveTheOnlyClinic() {
		signIn();
		// as the customers screen of a flagship clinic makes it
		UserSession.setPrimaryClinic(UserSession.getClinicById("c1"));
		// what leaving it from my clinics does once the server agrees
		UserSession.removeClinic(app, UserSession.getClinicById("c1"));
		// The clinic marked primary is removed all the same, leaving the list empty.
		assertEquals(0, UserSession.getClinicList().size());
	}
}
