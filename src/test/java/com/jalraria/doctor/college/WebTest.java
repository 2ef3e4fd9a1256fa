/*
 * Tests the app's web-facing entry points against a local server on port: the in-app browser with
 * its script bridge and share dialog, QR and barcode scan results, weex page modules, and WeChat's
 * order, pay and share answers with WeChat absent. The weex tests reach the page's private
 * instance and the engine's module registry by reflection and call module methods as a page's
 * script would. The Answer callback records what a module hands back, and await polls it when the
 * answer comes later. fromWeChat builds the intent the app's WeChat entry screens receive, so pay
 * and share answers can be tested without WeChat.
 */
package com.jalraria.doctor.college;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.jalraria.doctor.AppTest;
import com.jalraria.doctor.R;
import com.jalraria.doctor.app.activity.BrowseActivity;
import com.jalraria.doctor.app.activity.C1_CustomerDetailActivity;
import com.jalraria.doctor.app.activity.CaptureActivity;
import com.jalraria.doctor.app.activity.D4_DocInfoAcitivity;
import com.jalraria.doctor.app.activity.M0_InstallmentActivity;
import com.jalraria.doctor.app.activity.StorageGoodsSearchActivity;
import com.jalraria.doctor.app.activity.WexinOrderActivity;
import com.jalraria.doctor.app.activity.weexActivity.WeexActivity;
import com.jalraria.doctor.app.bean.OfflineCourse;
import com.jalraria.doctor.app.bean.WXOrder;
import com.jalraria.doctor.app.callinterface.JavaScriptObject;
import com.jalraria.doctor.app.utils.RoundingUtils;
import com.jalraria.doctor.weex.module.EventMoudle;
import com.jalraria.doctor.weex.module.UserModule;
import com.jalraria.doctor.weex.module.WXGlobalEventModule;
import com.jalraria.doctor.wxapi.WXEntryActivity;
import com.jalraria.doctor.wxapi.WXPayEntryActivity;
import com.jalraria.doctor.wxapi.WXUtils;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Map;

/** Web pages: the browser with its JS bridge and share; weex pages and the modules the app registers; WeChat order, pay and share answers with no WeChat installed; QR scan results. */
public class WebTest extends AppTest {

	@Test
	public void browserLoadsPageBridgeAndShare() {
		signIn(null);
		// The local test server on port serves the page.
		String url = "http://127.0.0.1:" + port + "/page.html";
		Intent intent = new Intent(app, BrowseActivity.class).putExtra("url", url).putExtra("title", "口腔资讯")
				.putExtra("isShare", true).putExtra("is_no_topview", true);
		BrowseActivity browse = open(BrowseActivity.class, intent);
		assertEquals("口腔资讯", text(browse, R.id.tv_title_browse));
		// Found by walking the window's view tree.
		WebView web = findWebView(browse);
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		click(browse, R.id.layout_share);
		android.view.View friends = null;
		// The share dialog is its own window, so every root view is searched; a root without the
		// friends button leaves the earlier find in place.
		for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
			android.view.View found = WindowManagerGlobal.getInstance().getRootView(name).findViewById(R.id.tv_sharedlg_friends);
			friends = found == null ? friends : found;
		}
		friends.performClick();
		// No WeChat is installed, so sharing to friends ends in this toast.
		assertEquals(browse.getString(R.string.share_no_wx), toast());
		// The bridge the page's script reaches as obj; its onReturn closes the browser.
		JavaScriptObject bridge = (JavaScriptObject) shadowOf(web).getJavascriptInterface("obj");
		assertNotNull(bridge);
		bridge.onReturn();
		assertTrue(browse.isFinishing());
	}

	@Test
	public void scanResultsOpenProfileOrGoodsSearchElseReject() {
		signIn(null);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0)); // the beep
		// key_1 true scans a friend's code: a JSON user id with a sign the app checks against that
		// id; a match opens the user's profile with the id under key_3 and closes the scanner.
		Intent friends = new Intent(app, CaptureActivity.class).putExtra("key_1", true);
		CaptureActivity scan = open(CaptureActivity.class, friends);
		scan.handleDecode(new Result("{\"userid\":\"42\",\"sign\":\"" + RoundingUtils.md5Hex("42_fuserid").toUpperCase() + "\"}", null, null, BarcodeFormat.QR_CODE), null);
		settle();
		Intent profile = nextIntent();
		assertEquals(D4_DocInfoAcitivity.class.getName(), profile.getComponent().getClassName());
		assertEquals("42", profile.getStringExtra("key_3"));
		assertTrue(scan.isFinishing());
		scan = open(CaptureActivity.class, friends);
		// A sign that does not match is rejected with a toast.
		scan.handleDecode(new Result("{\"userid\":\"42\",\"sign\":\"forged\"}", null, null, BarcodeFormat.QR_CODE), null);
		settle();
		assertEquals("无效二维码", toast());
		// a goods barcode, scanned while picking goods for a stock order, searches the goods
		scan = open(CaptureActivity.class, new Intent(app, CaptureActivity.class).putExtra("type", 1));
		scan.handleDecode(new Result("6901234567892", null, null, BarcodeFormat.EAN_13), null);
		settle();
		// type 1 hands the raw EAN-13 digits to the goods search under key_5.
		Intent search = nextIntent();
		assertEquals(StorageGoodsSearchActivity.class.getName(), search.getComponent().getClassName());
		assertEquals("6901234567892", search.getStringExtra("key_5"));
		// a customer's code opens the customer, though no camera (and so no decode handler) ever opened
		scan = open(CaptureActivity.class, new Intent(app, CaptureActivity.class));
		// With no extras, text after the cstm_id: prefix names the customer, c9 here, passed on as
		// customer_id.
		scan.handleDecode(new Result("cstm_id:c9", null, null, BarcodeFormat.QR_CODE), null);
		settle();
		Intent customer = nextIntent();
		assertEquals(C1_CustomerDetailActivity.class.getName(), customer.getComponent().getClassName());
		assertEquals("c9", customer.getStringExtra("customer_id"));
	}

	/** What a weex page's script gets back from a module call. */
	private static final class Answer implements JSCallback {
		/**
		 * volatile so an answer given off the test thread is visible to await's polling.
		 */
		volatile Object data;

		public void invoke(Object data) {
			this.data = data;
		}

		/**
		 * Answered the same way as invoke; only the latest answer is kept.
		 */
		public void invokeAndKeepAlive(Object data) {
			this.data = data;
		}
	}

	@Test
	public void weexPageModulesAnswerFromSessionAndUpload() throws Exception {
		signIn(null, ",\"docname\":\"王医生\"");
		// the "my company" entry of the mine tab opens the weex page; it has no bundle, so nothing renders
		WeexActivity page = open(WeexActivity.class, new Intent(app, WeexActivity.class).putExtra("recivePermission", false));
		// An empty container shows nothing rendered.
		assertEquals(0, ((ViewGroup) page.findViewById(R.id.container_weex)).getChildCount());
		// what the page's script calls: the modules the app registered when it started the engine
		java.lang.reflect.Field registry = WXSDKEngine.class.getDeclaredField("MODULES");
		registry.setAccessible(true);
		Map<?, ?> modules = (Map<?, ?>) registry.get(null);
		java.lang.reflect.Field field = WeexActivity.class.getDeclaredField("weexInstance");
		field.setAccessible(true);
		WXSDKInstance instance = (WXSDKInstance) field.get(page);
		UserModule user = (UserModule) ((Class<?>) modules.get("user")).getDeclaredConstructor().newInstance();
		EventMoudle event = (EventMoudle) ((Class<?>) modules.get("event")).getDeclaredConstructor().newInstance();
		WXGlobalEventModule global = (WXGlobalEventModule) ((Class<?>) modules.get("globalEvent")).getDeclaredConstructor().newInstance();
		user.mWXSDKInstance = event.mWXSDKInstance = global.mWXSDKInstance = instance;
		Answer answer = new Answer();
		// Empty options; the answer is the signed-in user's data, which holds the mobile used to
		// sign in.
		user.getUserData("", answer);
		assertTrue(String.valueOf(answer.data).contains(MOBILE));
		user.getCurrentDoctor("", answer);
		assertEquals("王医生", ((Map<?, ?>) answer.data).get("name"));
		// The toast module echoes its text back under data.
		global.toast(answer, "已保存");
		assertEquals("已保存", ((Map<?, ?>) answer.data).get("data"));
		// a file the page uploads goes to the address it names
		java.io.File photo = java.io.File.createTempFile("weex", ".jpg");
		java.nio.file.Files.write(photo.toPath(), new byte[] {1, 2, 3});
		Answer done = new Answer();
		event.uploadFile("{\"url\":\"http://127.0.0.1:" + port + "/jfx/upload\",\"filePath\":\"" + photo + "\",\"fileType\":\"weex.jpg\",\"parameters\":{}}", new Answer(), done, new Answer());
		await(() -> done.data != null);
		// The backend keeps one file record, and the answer carries a path under /files/.
		assertEquals(1, server.BackendStandIn.records("file").size());
		assertTrue(String.valueOf(done.data).contains("/files/"));
		event.toNativeKingfuxiaPage();
		assertTrue(next() instanceof M0_InstallmentActivity);
	}

	/** A weex page's upload whose parameters hold a number sends the number as text. */
	@Test
	public void weexUploadSendsNumberParameter() throws Exception {
		EventMoudle event = weexEvent();
		java.io.File photo = java.io.File.createTempFile("weex", ".jpg");
		Answer done = new Answer();
		// An empty temp file; the number 7 in parameters must reach the server as the text 7.
		event.uploadFile("{\"url\":\"http://127.0.0.1:" + port + "/jfx/upload\",\"filePath\":\"" + photo + "\",\"fileType\":\"weex.jpg\",\"parameters\":{\"days\":7}}", new Answer(), done, new Answer());
		await(() -> done.data != null);
		assertEquals("7", String.valueOf(server.BackendStandIn.records("file").get(0).get("days")));
	}

	/** The intent WeChat would send to the app's entry screen with its answer. */
	private Intent fromWeChat(Class<?> entry, BaseResp answer) {
		// The answer writes its fields into the extras, from which the entry screen reads them
		// back.
		android.os.Bundle extras = new android.os.Bundle();
		answer.toBundle(extras);
		String content = "weixin://sendresp?appid=" + app.getPackageName();
		// The extras the entry screen's SDK handling checks: token key, content naming this app's
		// package, SDK version, sending package and a checksum computed by the SDK from the same
		// content, version and package.
		return new Intent(app, entry).putExtras(extras).putExtra("wx_token_key", "com.tencent.mm.openapi.token")
				.putExtra("_mmessage_content", content).putExtra("_mmessage_sdkVersion", 1).putExtra("_mmessage_appPackage", "com.tencent.mm")
				.putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, 1, "com.tencent.mm"));
	}

	@Test
	public void wechatOrderWithoutWechatThenPayAndShareAnswers() {
		// A signed-up account, then a doctor record seeded for its userid.
		Map<String, Object> account = seedAccount(MOBILE, PASSWORD);
		server.BackendStandIn.seed("account", "{\"userid\":\"" + account.get("userid") + "\",\"role\":\"3\",\"doctorid\":\"d1\",\"department\":\"种植科\",\"grade\":\"\",\"duty\":\"主任\","
				+ "\"phone\":\"\",\"birthday\":\"\",\"age\":\"\",\"sex\":\"\",\"videothumb\":\"\",\"video\":\"\",\"picture\":\"\",\"name\":\"王医生\",\"area\":\"广东省广州市\"}"); // a doctor's account
		loginWith(openLogin(), MOBILE, PASSWORD);
		// the course detail's "sign up and pay" opens the order page
		OfflineCourse course = new OfflineCourse();
		course.setIdentity("c9");
		course.setName("种植精讲");
		course.setClasstype(2); // a series
		course.setNeedfee(99);
		// key_1 2 with the course opens the order page as the course detail does.
		Intent signUp = new Intent(app, WexinOrderActivity.class).putExtra("key_1", 2).putExtra("course", course);
		WexinOrderActivity order = open(WexinOrderActivity.class, signUp);
		// An empty name is refused with a toast.
		type(order, R.id.weixinEditText6, "");
		click(order, R.id.relativeLayout3);
		assertEquals("姓名不能为空", toast());
		type(order, R.id.weixinEditText6, "王医生");
		click(order, R.id.relativeLayout3);
		// With a name, the order reaches the server before the app finds WeChat missing, so the
		// record read below exists despite the toast.
		assertEquals(order.getString(R.string.not_install_wechat), toast());
		java.util.List<Map<String, Object>> orders = server.BackendStandIn.records("order");
		assertEquals("c9", orders.get(0).get("classid"));
		assertEquals("王医生", orders.get(0).get("purchasername"));
		// WeChat's pay answers: cancelled; paid, for the order sent to it, once the server has it paid
		PayResp cancelled = new PayResp();
		cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
		assertEquals("用户取消", text(open(WXPayEntryActivity.class, fromWeChat(WXPayEntryActivity.class, cancelled)), R.id.result));
		WXOrder sent = new WXOrder();
		sent.setOrderid(String.valueOf(orders.get(0).get("orderid")));
		// The pending order is set and the server marks it paid before the paid answer arrives, so
		// the pay screen can confirm that order.
		WXUtils.setPendingOrder(sent);
		server.BackendStandIn.markPaid(sent.getOrderid());
		PayResp paid = new PayResp();
		paid.errCode = BaseResp.ErrCode.ERR_OK;
		WXPayEntryActivity result = open(WXPayEntryActivity.class, fromWeChat(WXPayEntryActivity.class, paid));
		assertEquals("支付成功", text(result, R.id.result));
		assertEquals(sent.getOrderid(), text(result, R.id.out_trade_no));
		// WeChat's answer to a share the user cancelled
		SendMessageToWX.Resp share = new SendMessageToWX.Resp();
		share.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
		WXEntryActivity entry = open(WXEntryActivity.class, fromWeChat(WXEntryActivity.class, share));
		assertEquals(entry.getString(R.string.str_canceled), toast());
		assertTrue(entry.isFinishing());
	}

	private static WebView findWebView(android.app.Activity screen) {
		// Breadth-first from the decor view; the first WebView met is returned, null when there is
		// none.
		java.util.ArrayDeque<android.view.View> views = new java.util.ArrayDeque<>();
		views.add(screen.getWindow().getDecorView());
		while (!views.isEmpty()) {
			android.view.View v = views.poll();
			if (v instanceof WebView) return (WebView) v;
			if (v instanceof android.view.ViewGroup)
				for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) views.add(((android.view.ViewGroup) v).getChildAt(i));
		}
		return null;
	}

	/** A weex page's voice with no audio info, or one the server cannot send, is answered "failed", not "playing". */
	@Test
	public void weexAudioWithoutInfoOrFileAnswersFailed() throws Exception {
		EventMoudle event = weexEvent();
		Answer empty = new Answer();
		// An empty argument carries no path, so failed comes back at once with no waiting.
		event.startPalyAudio("", empty);
		assertEquals("failed", empty.data);
		Answer missing = new Answer();
		// A path the local server cannot send; the failure comes back later, hence the await.
		event.startPalyAudio("{\"path\":\"http://127.0.0.1:" + port + "/files/none.amr\",\"voiceid\":\"v404\"}", missing);
		await(() -> missing.data != null);
		assertEquals("failed", missing.data);
	}

	/** The event module of a weex page opened by a signed-in user, as the page's script calls it. */
	private EventMoudle weexEvent() throws Exception {
		// Signs in, so every test using this helper runs as a signed-in user.
		signIn(null);
		WeexActivity page = open(WeexActivity.class, new Intent(app, WeexActivity.class).putExtra("recivePermission", false));
		java.lang.reflect.Field field = WeexActivity.class.getDeclaredField("weexInstance");
		field.setAccessible(true);
		// A fresh module bound to the page's private instance, as the registry's modules are bound
		// above.
		EventMoudle event = new EventMoudle();
		event.mWXSDKInstance = (WXSDKInstance) field.get(page);
		return event;
	}
}
