package com.jalraria.doctor.college;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.view.WindowManagerGlobal;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.activity.BrowseActivity;
import com.jalraria.doctor.app.activity.CaptureActivity;
import com.jalraria.doctor.app.activity.D4_DocInfoAcitivity;
import com.jalraria.doctor.app.utils.RoundingUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.jalraria.doctor.app.callinterface.JavaScriptObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Web pages: the app's browser with its JS bridge, sharing a page without WeChat installed; QR scan results. */
public class WebTest extends SessionTest {

	@Test
	public void browserLoadsPageBridgeAndShare() {
		signIn(null);
		String url = "http://127.0.0.1:" + port + "/page.html";
		Intent intent = new Intent(app, BrowseActivity.class).putExtra("url", url).putExtra("title", "口腔资讯")
				.putExtra("isShare", true).putExtra("is_no_topview", true);
		BrowseActivity browse = open(BrowseActivity.class, intent);
		assertEquals("口腔资讯", text(browse, R.id.tv_title_browse));
		WebView web = findWebView(browse);
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		click(browse, R.id.layout_share);
		android.view.View friends = null;
		for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
			android.view.View found = WindowManagerGlobal.getInstance().getRootView(name).findViewById(R.id.tv_sharedlg_friends);
			friends = found == null ? friends : found;
		}
		friends.performClick();
		assertEquals(browse.getString(R.string.share_no_wx), toast());
		JavaScriptObject bridge = (JavaScriptObject) shadowOf(web).getJavascriptInterface("obj");
		assertNotNull(bridge);
		bridge.onReturn();
		assertTrue(browse.isFinishing());
	}

	@Test
	public void scanFriendCodeOpensProfileElseRejects() {
		signIn(null);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0)); // the beep
		Intent friends = new Intent(app, CaptureActivity.class).putExtra("key_1", true);
		CaptureActivity scan = open(CaptureActivity.class, friends);
		scan.handleDecode(new Result("{\"userid\":\"42\",\"sign\":\"" + RoundingUtils.md5Hex("42_fuserid").toUpperCase() + "\"}", null, null, BarcodeFormat.QR_CODE), null);
		settle();
		Intent profile = nextIntent();
		assertEquals(D4_DocInfoAcitivity.class.getName(), profile.getComponent().getClassName());
		assertEquals("42", profile.getStringExtra("key_3"));
		assertTrue(scan.isFinishing());
		scan = open(CaptureActivity.class, friends);
		scan.handleDecode(new Result("{\"userid\":\"42\",\"sign\":\"forged\"}", null, null, BarcodeFormat.QR_CODE), null);
		settle();
		assertEquals("无效二维码", toast());
	}

	private static WebView findWebView(android.app.Activity screen) {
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
}
