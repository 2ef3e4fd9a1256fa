package com.jalraria.doctor.start;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.GridView;

import com.jalraria.doctor.AppTest;
import com.jalraria.doctor.R;
import com.jalraria.doctor.app.activity.A19_PwdGestureDrawActivity;
import com.jalraria.doctor.app.activity.A1_UserInfoActivity;
import com.jalraria.doctor.app.activity.A20_MessageNotifyActivity;
import com.jalraria.doctor.app.activity.A21_NewFunctionActivity;
import com.jalraria.doctor.app.activity.A22_MyQRCodeActivity;
import com.jalraria.doctor.app.activity.A24_VerifyMobileActivity;
import com.jalraria.doctor.app.activity.A25_ChangePwdCashActivity;
import com.jalraria.doctor.app.activity.A3_SettingActivity;
import com.jalraria.doctor.app.activity.A2_QRCardActivity;
import com.jalraria.doctor.app.activity.A5_BindMobileActivity;
import com.jalraria.doctor.app.activity.A6_AboutUsActivity;
import com.jalraria.doctor.app.activity.A7_ChangePwdActivity;
import com.jalraria.doctor.app.activity.A8_VerifyUserActivity;
import com.jalraria.doctor.app.activity.A9_FeedBackActivity;
import com.jalraria.doctor.app.activity.BrowseActivity;
import com.jalraria.doctor.app.activity.F0_GuideActivity;
import com.jalraria.doctor.app.activity.LogoutActivity;
import com.jalraria.doctor.app.activity.MyConfigIPAty;
import com.jalraria.doctor.app.activity.MyUpdateActivity;
import com.jalraria.doctor.app.basedata.ApiInterface;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.service.PushIntentService;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.utils.SharedPrefUtils;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import server.BackendStandIn;

/** From the mine tab: user info, head image and QR codes; settings: account deletion, about, bound mobile, login, gesture and cash passwords, message notify, update, log out; feedback; the server address setting. */
public class AccountTest extends AppTest {

	private Activity settings() {
		// login() gives the main screen; the mine tab shows the setting button.
		Activity main = login();
		click(main, R.id.tab_patient);
		click(main, R.id.btn_setting);
		Activity settings = next();
		// Later taps run on the screen returned here, so the type check fails early if the button
		// opened something else.
		assertTrue(settings instanceof A3_SettingActivity);
		return settings;
	}

	@Test
	public void changePassword() {
		Activity settings = settings();
		click(settings, R.id.ll_pwd_manage);
		// The password management screen opens a second screen for each kind of password.
		click(next(), R.id.modify_pwd_layout);
		Activity change = next();
		assertTrue(change instanceof A7_ChangePwdActivity);
		type(change, R.id.oldpwd_input, "wrong1");
		type(change, R.id.pwd_input, "Abcdef1!");
		type(change, R.id.confirm_oldpwd_input, "Abcdef1!");
		click(change, R.id.submit_button);
		// The wrong old password is rejected with a toast, and the screen stays open for the next
		// try.
		assertEquals("原密码错误", toast());
		type(change, R.id.oldpwd_input, PASSWORD);
		click(change, R.id.submit_button);
		assertTrue(change.isFinishing());
		// The stored password is the MD5 hex of the new one, not the plain text.
		assertEquals(CommonUtils.md5Hex("Abcdef1!"), BackendStandIn.records("account").get(0).get("password"));
	}

	@Test
	public void editUserInfo() {
		Activity main = login();
		click(main, R.id.tab_patient);
		click(main, R.id.btn_user_info);
		Activity info = next();
		assertTrue(info instanceof A1_UserInfoActivity);
		click(info, R.id.layout_sex);
		// The sex is picked in a dialog, which is found as the latest one shown.
		ShadowDialog.getLatestDialog().findViewById(R.id.female).performClick();
		settle();
		assertEquals("女", text(info, R.id.sex));
		assertEquals("女", BackendStandIn.records("account").get(0).get("sex"));
	}

	@Test
	public void changeBoundMobile() {
		click(settings(), R.id.ll_bind_mobile);
		Activity verify = next();
		assertTrue(verify instanceof A8_VerifyUserActivity);
		type(verify, R.id.verify_pwd_input, "wrong1");
		click(verify, R.id.title_right_text);
		// A wrong password keeps the user on the verify screen with the error toast.
		assertEquals(verify.getString(R.string.input_pwd_error_tip), toast());
		type(verify, R.id.verify_pwd_input, PASSWORD);
		click(verify, R.id.title_right_text);
		Activity bind = next();
		assertTrue(bind instanceof A5_BindMobileActivity);
		String mobile = "13800000009";
		type(bind, R.id.a5_input_mobile, mobile);
		click(bind, R.id.a5_send_sms_btn);
		// The send tap brings up a slide check, which must be passed before the code is sent.
		LoginTest.passSlide(bind);
		type(bind, R.id.a5_input_code, BackendStandIn.smsCode(mobile));
		// Leaving by the title bar's left button is enough to save the binding, as the stored
		// mobile shows.
		click(bind, R.id.titlebar_btn_left);
		assertEquals(mobile, BackendStandIn.records("account").get(0).get("bindmobile"));
	}

	@Test
	public void setCashPassword() {
		Activity settings = settings();
		click(settings, R.id.ll_pwd_manage);
		click(next(), R.id.cash_pwd_layout);
		click(next(), R.id.ll_change_pwd);
		Activity cash = next();
		assertTrue(cash instanceof A25_ChangePwdCashActivity);
		type(cash, R.id.pswView, "123456");
		// The same field takes both entries; a second entry that differs brings the mismatch
		// toast.
		type(cash, R.id.pswView, "654321");
		assertEquals("两次输入密码不一致", toast());
		type(cash, R.id.pswView, "123456");
		type(cash, R.id.pswView, "123456");
		click(cash, R.id.btn_confirm);
		assertTrue(cash.isFinishing());
		// The cash password is stored as MD5 hex under withdrawalpw.
		assertEquals(CommonUtils.md5Hex("123456"), BackendStandIn.records("account").get(0).get("withdrawalpw"));
	}

	@Test
	public void setGesturePassword() {
		Activity settings = settings();
		click(settings, R.id.ll_pwd_manage);
		click(next(), R.id.gesture_pwd_layout);
		click(next(), R.id.gesture_state_icon);
		Activity draw = next();
		assertTrue(draw instanceof A19_PwdGestureDrawActivity);
		android.view.ViewGroup pad = draw.findViewById(R.id.fl_parent);
		// The lock view is the last child of the pad layout.
		android.view.View lock = pad.getChildAt(pad.getChildCount() - 1);
		// Three nodes are too few, and the screen says so.
		drawPattern(lock, 0, 1, 2);
		assertEquals(draw.getString(R.string.password_invalid), text(draw, R.id.tv_message));
		drawPattern(lock, 0, 1, 2, 5);
		// The pattern is drawn twice, as the screen asks for a confirmation.
		drawPattern(lock, 0, 1, 2, 5);
		// Nodes 0, 1, 2 and 5 are stored as 1, 2, 3 and 6, each node number plus one.
		assertEquals("1236", BackendStandIn.records("account").get(0).get("gesturepassword"));
	}

	/** Moves a finger over the lock's 3 x 3 nodes (0 top left ... 8 bottom right), as GestureLockView lays them out. */
	private static void drawPattern(android.view.View lock, int... nodes) {
		// The lock's nodes sit in a square of side min(width, height), centred. For a 300 x 400
		// view, cell is 100, and node 5 lands at x = 0 + 200 + 50 = 250 and y = 50 + 100 + 50 =
		// 200.
		float cell = Math.min(lock.getWidth(), lock.getHeight()) / 3f;
		// The loop runs once more than there are nodes: the last pass repeats the last node with
		// ACTION_UP.
		for (int i = 0; i <= nodes.length; i++) {
			int node = nodes[Math.min(i, nodes.length - 1)];
			float x = (lock.getWidth() - cell * 3) / 2 + cell * (node % 3) + cell / 2;
			float y = (lock.getHeight() - cell * 3) / 2 + cell * (node / 3) + cell / 2;
			int action = i == 0 ? android.view.MotionEvent.ACTION_DOWN : i == nodes.length ? android.view.MotionEvent.ACTION_UP : android.view.MotionEvent.ACTION_MOVE;
			lock.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, x, y, 0));
		}
		// Work posted by the lock is run before the caller reads the result.
		settle();
	}

	@Test
	public void messageNotifyWithoutSound() {
		click(settings(), R.id.ll_msg_notify);
		Activity notify = next();
		assertTrue(notify instanceof A20_MessageNotifyActivity);
		click(notify, R.id.notify_with_voice_cb);
		// The stored "1" goes with sound being off, as the push service's flag shows.
		assertEquals("1", CommonUtils.getInfoConfigString(app, "message_notify_voice"));
		assertFalse(PushIntentService.soundEnabled);
	}

	@Test
	public void messageNotifyKeepsVibrationOff() {
		Activity settings = settings();
		click(settings, R.id.ll_msg_notify);
		Activity notify = next();
		assertEquals(android.view.View.VISIBLE, notify.findViewById(R.id.ll_detail).getVisibility());
		click(notify, R.id.notify_with_shake_cb);
		// the user leaves the screen and comes back to it
		click(settings, R.id.ll_msg_notify);
		assertTrue(next() instanceof A20_MessageNotifyActivity);
		// The shake setting is still "1" after the screen is opened again.
		assertEquals("1", CommonUtils.getInfoConfigString(app, "message_notify_shake"));
	}

	@Test
	public void sendFeedback() {
		login();
		Activity feedback = open(A9_FeedBackActivity.class, null);
		type(feedback, R.id.content_input, "预约提醒没有声音");
		// no kind of feedback chosen yet: nothing to send
		assertFalse(feedback.findViewById(R.id.submit_button).isEnabled());
		GridView kinds = feedback.findViewById(R.id.options_grid);
		// Feedback kinds are picked by tapping a cell's content layout, not by a grid item click.
		kinds.getAdapter().getView(0, null, kinds).findViewById(R.id.content_layout).performClick();
		click(feedback, R.id.submit_button);
		assertTrue(feedback.isFinishing());
		Map<String, Object> sent = BackendStandIn.records("feedback").get(0);
		assertEquals("预约提醒没有声音", sent.get("feedbackcontent"));
		// The kind sent is the grid's first item as it stands.
		assertEquals(kinds.getAdapter().getItem(0), sent.get("feedbackstyle"));
	}

	@Test
	public void forcedUpdateBlocksBack() {
		BackendStandIn.seed("appversion", "{\"system\":\"牙医管家\",\"ver1\":\"9\",\"ver2\":\"0\",\"ver3\":\"00\",\"ver4\":\"00\","
				+ "\"url\":\"http://127.0.0.1:" + port + "/files/doctor.apk\",\"note\":\"修复已知问题\",\"isupgrade\":1}");
		click(settings(), R.id.ll_version_update);
		Activity update = next();
		assertTrue(update instanceof MyUpdateActivity);
		assertEquals("修复已知问题", text(update, R.id.update_note));
		update.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		click(update, R.id.updateshow_bt_cancel);
		// Neither the back key nor the cancel button finishes a forced update.
		assertFalse(update.isFinishing());
	}

	@Test
	public void failedUpdateDownloadCanBeRetried() {
		// the package is not on the server, so its download fails
		BackendStandIn.seed("appversion", "{\"system\":\"牙医管家\",\"ver1\":\"9\",\"ver2\":\"0\",\"ver3\":\"00\",\"ver4\":\"00\","
				+ "\"url\":\"http://127.0.0.1:" + port + "/files/doctor.apk\",\"note\":\"修复已知问题\",\"isupgrade\":1}");
		click(settings(), R.id.ll_version_update);
		Activity update = next();
		String offered = text(update, R.id.updateshow_bt_ok);
		click(update, R.id.updateshow_bt_ok);
		// The download runs off the main thread, so the test waits until the button is enabled
		// again.
		await(() -> update.findViewById(R.id.updateshow_bt_ok).isEnabled());
		assertTrue(update.findViewById(R.id.updateshow_bt_ok).isEnabled());
		// The button shows its first label again, ready for another try.
		assertEquals(offered, text(update, R.id.updateshow_bt_ok));
	}

	@Test
	public void logoutOpensGuide() {
		Activity settings = settings();
		click(settings, R.id.btn_logout);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
		settle();
		assertTrue(next() instanceof F0_GuideActivity);
		assertTrue(UserSession.getClinicList().isEmpty());
		// The saved login's user id is read back empty, with "" as the fallback.
		assertEquals("", app.getSharedPreferences("LoginModel_14_56789", 0).getString("userid", ""));
	}

	@Test
	public void uploadHeadImage() throws IOException {
		Activity main = login();
		click(main, R.id.tab_patient);
		click(main, R.id.btn_user_info);
		Activity info = next();
		// what the crop screen leaves where the app asked it to
		File cropped = new File(CommonUtils.getCameraPhotoPath(app));
		cropped.getParentFile().mkdirs();
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", cropped);
		byte[] picture = java.nio.file.Files.readAllBytes(cropped.toPath());
		// Request code 200 with RESULT_OK makes the user info screen take the written file as the
		// cropped head image.
		shadowOf(info).callOnActivityResult(200, Activity.RESULT_OK, new Intent());
		settle();
		String url = (String) BackendStandIn.records("account").get(0).get("picture");
		assertTrue(url, url.startsWith("http://127.0.0.1:" + port + "/files/"));
		try (InputStream in = new URL(url).openStream()) {
			// The bytes served at the stored URL must equal those written, so the file was
			// uploaded unchanged.
			assertArrayEquals(picture, in.readAllBytes());
		}
	}

	@Test
	@Config(qualifiers = "xxhdpi")
	public void myQrCodeAndClinicCard() {
		Activity main = login();
		click(main, R.id.tab_patient);
		click(main, R.id.btn_user_info);
		click(next(), R.id.layout_qrcode);
		Activity mine = next();
		assertTrue(mine instanceof A22_MyQRCodeActivity);
		settle();
		assertEquals("王医生", text(mine, R.id.tv_name));
		String userid = UserSession.getUserInfo().getUserid();
		// the form the app's scanner (CaptureActivity) takes as a doctor's card
		assertEquals("{\"userid\":\"" + userid + "\",\"sign\":\"" + CommonUtils.md5Hex(userid + "_fuserid") + "\"}", qrText(mine, R.id.iv_qr_code));

		click(main, R.id.tab_consult);
		click(main, R.id.layout_add);
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_phone_card).performClick();
		settle();
		Activity card = next();
		assertTrue(card instanceof A2_QRCardActivity);
		// the clinic's code, which joining by scan takes
		assertEquals(BackendStandIn.records("clinic").get(0).get("qrcode"), qrText(card, R.id.iv_qrcode));
	}

	/** The text of the QR code the screen shows in the image view. */
	private static String qrText(Activity screen, int id) {
		// The image view must hold a BitmapDrawable, or the cast fails.
		android.graphics.Bitmap bitmap = ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) screen.findViewById(id)).getDrawable()).getBitmap();
		// getPixels fills one int per pixel, in rows of the bitmap's width.
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		try {
			return new com.google.zxing.qrcode.QRCodeReader().decode(new com.google.zxing.BinaryBitmap(new com.google.zxing.common.HybridBinarizer(
					new com.google.zxing.RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
		} catch (com.google.zxing.ReaderException e) {
			// A QR code that cannot be read fails the test with the reader's exception as cause.
			throw new AssertionError("no readable QR code", e);
		}
	}

	@Test
	public void deleteAccountThenWithdraw() {
		click(settings(), R.id.btn_service);
		Activity deletion = next();
		assertTrue(deletion instanceof LogoutActivity);
		// the hint's link to the questions and answers
		android.text.Spanned hint = (android.text.Spanned) ((android.widget.TextView) deletion.findViewById(R.id.hint_text)).getText();
		// The first clickable span in the hint opens the questions and answers.
		hint.getSpans(0, hint.length(), android.text.style.ClickableSpan.class)[0].onClick(deletion.findViewById(R.id.hint_text));
		Activity faq = next();
		assertTrue(text(faq, R.id.faq_text).startsWith("注销账号常见问题"));
		// The text names a cooling-off period of 3 days.
		assertTrue(text(faq, R.id.faq_text).contains("3天的冷静期"));
		click(faq, R.id.finish_button);
		assertTrue(faq.isFinishing());
		click(deletion, R.id.finish_button);
		assertEquals("注销成功", toast());
		Activity waiting = next();
		assertEquals("1", BackendStandIn.records("writeoff").get(0).get("writeoff"));
		// The request was just filed, so less than three days remain and the countdown starts with
		// 2 days and 23.
		assertTrue(text(waiting, R.id.countdown_text), text(waiting, R.id.countdown_text).startsWith("您的账号将在2天23"));
		click(waiting, R.id.finish_button);
		assertEquals("撤销成功", toast());
		assertTrue(next() instanceof A3_SettingActivity);
		// Withdrawing sets the write-off flag back to "0".
		assertEquals("0", BackendStandIn.records("writeoff").get(0).get("writeoff"));
	}

	@Test
	public void deletionFiledThreeDaysAgoLogsOut() {
		Activity settings = settings();
		// 4 days ago, 4 x 24 x 3600 x 1000 = 345,600,000 ms, is past the 3-day period.
		String filed = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 4 * 24 * 3600 * 1000L));
		BackendStandIn.seed("writeoff", "{\"userid\":\"" + UserSession.getUserInfo().getUserid() + "\",\"writeoff\":\"1\",\"applytime\":\"" + filed + "\"}");
		// The local flag marks a deletion as filed, so the settings screen checks how it stands.
		SharedPrefUtils.putBoolean(app, "accountLogout", true);
		click(settings, R.id.btn_service);
		// The deletion screen opened by the tap is skipped; the toast and guide follow.
		next();
		assertEquals("账号已注销！", toast());
		assertTrue(next() instanceof F0_GuideActivity);
		assertTrue(UserSession.getClinicList().isEmpty());
	}

	@Test
	public void verifyMobileForCashPassword() {
		Activity settings = settings();
		click(settings, R.id.ll_pwd_manage);
		click(next(), R.id.cash_pwd_layout);
		click(next(), R.id.ll_verify_mobile);
		Activity verify = next();
		assertTrue(verify instanceof A24_VerifyMobileActivity);
		click(verify, R.id.send_code_bt);
		String code = BackendStandIn.smsCode(MOBILE);
		// A code that differs from the real one: "000000", or "111111" if the real code is
		// "000000".
		type(verify, R.id.code_input, "000000".equals(code) ? "111111" : "000000");
		click(verify, R.id.confirm_bt);
		assertEquals("验证码错误", toast());
		type(verify, R.id.code_input, code);
		click(verify, R.id.confirm_bt);
		assertTrue(next() instanceof A25_ChangePwdCashActivity);
	}

	@Test
	public void aboutAndNewFunctions() {
		click(settings(), R.id.ll_about_us);
		Activity about = next();
		assertTrue(about instanceof A6_AboutUsActivity);
		assertEquals("400-000-0000", text(about, R.id.phone_num));
		click(about, R.id.private_policy_layout);
		Activity policy = next();
		assertTrue(policy instanceof BrowseActivity);
		assertEquals("https://help.doctor-app.example/android_policy/", policy.getIntent().getStringExtra("url"));

		// nothing in the app opens it
		Activity news = open(A21_NewFunctionActivity.class, null);
		// The image is sized only when the window gains focus.
		news.onWindowFocusChanged(true);
		android.graphics.Bitmap banner = android.graphics.BitmapFactory.decodeResource(news.getResources(), R.mipmap.banner_new_function);
		// The image height keeps the banner's ratio at screen width; a 1080 wide screen with a 720
		// x 360 banner gives 540.
		assertEquals(CommonUtils.getScreenWidth(news) * banner.getHeight() / banner.getWidth(),
				news.findViewById(R.id.new_function_image).getLayoutParams().height);
	}

	@Test
	public void serverAddressSetting() {
		Activity config = open(MyConfigIPAty.class, null);
		type(config, R.id.my_config_et, "");
		click(config, R.id.my_config_test);
		// An empty address fails the test tap with a toast.
		assertEquals(config.getString(2131690665), toast());
		String address = "127.0.0.1:" + port;
		type(config, R.id.my_config_et, address);
		click(config, R.id.my_config_test);
		// The address is tested before it is saved.
		click(config, R.id.save_ip);
		assertTrue(config.isFinishing());
		assertEquals(address, CommonUtils.getInfoConfigString(app, "CONFIG_IP"));
		// The saved address goes both to the config and to the static field that API calls read.
		assertEquals(address, ApiInterface.TEST_IP);
	}
}
