package com.jalraria.doctor.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.GridView;

import com.jalraria.doctor.AppTest;
import com.jalraria.doctor.R;
import com.jalraria.doctor.app.activity.A19_PwdGestureDrawActivity;
import com.jalraria.doctor.app.activity.A1_UserInfoActivity;
import com.jalraria.doctor.app.activity.A20_MessageNotifyActivity;
import com.jalraria.doctor.app.activity.A25_ChangePwdCashActivity;
import com.jalraria.doctor.app.activity.A3_SettingActivity;
import com.jalraria.doctor.app.activity.A5_BindMobileActivity;
import com.jalraria.doctor.app.activity.A7_ChangePwdActivity;
import com.jalraria.doctor.app.activity.A8_VerifyUserActivity;
import com.jalraria.doctor.app.activity.A9_FeedBackActivity;
import com.jalraria.doctor.app.activity.F0_GuideActivity;
import com.jalraria.doctor.app.activity.MyConfigIPAty;
import com.jalraria.doctor.app.activity.MyUpdateActivity;
import com.jalraria.doctor.app.basedata.ApiInterface;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.service.PushIntentService;
import com.jalraria.doctor.app.utils.CommonUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import server.BackendStandIn;

/** From the mine tab: user info; settings: bound mobile, login, gesture and cash passwords, message notify, update, log out; feedback; the server address setting. */
public class AccountTest extends AppTest {

	private Activity settings() {
		Activity main = login();
		click(main, R.id.tab_patient);
		click(main, R.id.btn_setting);
		Activity settings = next();
		assertTrue(settings instanceof A3_SettingActivity);
		return settings;
	}

	@Test
	public void changePassword() {
		Activity settings = settings();
		click(settings, R.id.ll_pwd_manage);
		click(next(), R.id.modify_pwd_layout);
		Activity change = next();
		assertTrue(change instanceof A7_ChangePwdActivity);
		type(change, R.id.oldpwd_input, "wrong1");
		type(change, R.id.pwd_input, "Abcdef1!");
		type(change, R.id.confirm_oldpwd_input, "Abcdef1!");
		click(change, R.id.submit_button);
		assertEquals("原密码错误", toast());
		type(change, R.id.oldpwd_input, PASSWORD);
		click(change, R.id.submit_button);
		assertTrue(change.isFinishing());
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
		assertEquals(verify.getString(R.string.input_pwd_error_tip), toast());
		type(verify, R.id.verify_pwd_input, PASSWORD);
		click(verify, R.id.title_right_text);
		Activity bind = next();
		assertTrue(bind instanceof A5_BindMobileActivity);
		String mobile = "13800000009";
		type(bind, R.id.a5_input_mobile, mobile);
		click(bind, R.id.a5_send_sms_btn);
		LoginTest.passSlide(bind);
		type(bind, R.id.a5_input_code, BackendStandIn.smsCode(mobile));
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
		type(cash, R.id.pswView, "654321");
		assertEquals("两次输入密码不一致", toast());
		type(cash, R.id.pswView, "123456");
		type(cash, R.id.pswView, "123456");
		click(cash, R.id.btn_confirm);
		assertTrue(cash.isFinishing());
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
		android.view.View lock = pad.getChildAt(pad.getChildCount() - 1);
		drawPattern(lock, 0, 1, 2);
		assertEquals(draw.getString(R.string.password_invalid), text(draw, R.id.tv_message));
		drawPattern(lock, 0, 1, 2, 5);
		drawPattern(lock, 0, 1, 2, 5);
		assertEquals("1236", BackendStandIn.records("account").get(0).get("gesturepassword"));
	}

	/** Moves a finger over the lock's 3 x 3 nodes (0 top left ... 8 bottom right), as GestureLockView lays them out. */
	private static void drawPattern(android.view.View lock, int... nodes) {
		float cell = Math.min(lock.getWidth(), lock.getHeight()) / 3f;
		for (int i = 0; i <= nodes.length; i++) {
			int node = nodes[Math.min(i, nodes.length - 1)];
			float x = (lock.getWidth() - cell * 3) / 2 + cell * (node % 3) + cell / 2;
			float y = (lock.getHeight() - cell * 3) / 2 + cell * (node / 3) + cell / 2;
			int action = i == 0 ? android.view.MotionEvent.ACTION_DOWN : i == nodes.length ? android.view.MotionEvent.ACTION_UP : android.view.MotionEvent.ACTION_MOVE;
			lock.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, x, y, 0));
		}
		settle();
	}

	@Test
	public void messageNotifyWithoutSound() {
		click(settings(), R.id.ll_msg_notify);
		Activity notify = next();
		assertTrue(notify instanceof A20_MessageNotifyActivity);
		click(notify, R.id.notify_with_voice_cb);
		assertEquals("1", CommonUtils.getInfoConfigString(app, "message_notify_voice"));
		assertFalse(PushIntentService.soundEnabled);
	}

	@Test
	public void sendFeedback() {
		login();
		Activity feedback = open(A9_FeedBackActivity.class, null);
		type(feedback, R.id.content_input, "预约提醒没有声音");
		// no kind of feedback chosen yet: nothing to send
		assertFalse(feedback.findViewById(R.id.submit_button).isEnabled());
		GridView kinds = feedback.findViewById(R.id.options_grid);
		kinds.getAdapter().getView(0, null, kinds).findViewById(R.id.content_layout).performClick();
		click(feedback, R.id.submit_button);
		assertTrue(feedback.isFinishing());
		Map<String, Object> sent = BackendStandIn.records("feedback").get(0);
		assertEquals("预约提醒没有声音", sent.get("feedbackcontent"));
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
		assertFalse(update.isFinishing());
	}

	@Test
	public void logoutOpensGuide() {
		Activity settings = settings();
		click(settings, R.id.btn_logout);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
		settle();
		assertTrue(next() instanceof F0_GuideActivity);
		assertTrue(UserSession.getClinicList().isEmpty());
		assertEquals("", app.getSharedPreferences("LoginModel_14_56789", 0).getString("userid", ""));
	}

	@Test
	public void serverAddressSetting() {
		Activity config = open(MyConfigIPAty.class, null);
		type(config, R.id.my_config_et, "");
		click(config, R.id.my_config_test);
		assertEquals(config.getString(2131690665), toast());
		String address = "127.0.0.1:" + port;
		type(config, R.id.my_config_et, address);
		click(config, R.id.my_config_test);
		click(config, R.id.save_ip);
		assertTrue(config.isFinishing());
		assertEquals(address, CommonUtils.getInfoConfigString(app, "CONFIG_IP"));
		assertEquals(address, ApiInterface.TEST_IP);
	}
}
