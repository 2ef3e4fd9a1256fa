/*
 * Drives the clinic's marketing screens against records seeded into BackendStandIn, then checks
 * the next screen, intent or toast each step produces. The article test goes from the channel grid
 * to the channel's article list and into BrowseActivity. The campaign tests go from the campaign
 * list to the detail screen, its share dialog and the QR screen. Other steps reach the clinic-wide
 * extension results, and the per-campaign extension detail with its all, used and not-used tab
 * pages. page finds a tab's list by the fragment argument "position", and clickItem clicks a list
 * row and waits for its work.
 */
package com.jalraria.doctor.members;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalraria.doctor.AppTest;
import com.jalraria.doctor.R;
import com.jalraria.doctor.app.activity.AA0_ActiveListActivity;
import com.jalraria.doctor.app.activity.AA1_ActiveDetailActivity;
import com.jalraria.doctor.app.activity.AA21_ExtentionDetailActivity;
import com.jalraria.doctor.app.activity.AA22_ExtentionResultActivity;
import com.jalraria.doctor.app.activity.AA3_ActiveQrcodeActivity;
import com.jalraria.doctor.app.activity.BrowseActivity;
import com.jalraria.doctor.app.activity.E0_MarketActivity;
import com.jalraria.doctor.app.activity.E1_MarketListActivity;
import com.jalraria.doctor.app.bean.Active;
import com.jalraria.doctor.app.dao.ActiveManager;

import app.res.ViewIds;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import server.BackendStandIn;

/** Marketing articles by channel, and campaigns with their detail, QR code and the users they reached, as the clinic page opens them. */
public class MarketingTest extends AppTest {

	/** The campaigns' holder is process-wide; the screens drop it when they close. */
	@Before
	public void dropCampaigns() {
		// Runs before every test, so each one starts with no campaigns held over from an earlier
		// test's screens.
		ActiveManager.clearInstance();
	}

	/** The list of the screen's tab page at the position (0: all, 1: used, 2: not used). */
	private static ListView page(Activity screen, int position, int list) {
		// Fragments without arguments are skipped, and null comes back when no page has that
		// position, so the caller's next call on the list fails.
		for (Fragment f : ((FragmentActivity) screen).getSupportFragmentManager().getFragments())
			if (f.getArguments() != null && f.getArguments().getInt("position") == position) return f.getView().findViewById(list);
		return null;
	}

	private static void clickItem(AdapterView<?> list, int position) {
		// Passes a real row view and the adapter's item id, as a touch would, then settles so the
		// started screen or request is in place before the caller checks.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
		settle();
	}

	@Test
	public void channelListsItsArticlesAndOpensOne() {
		signIn();
		// The only channel seeded, so the grid has one cell.
		BackendStandIn.seed("markettype", "{\"clinicid\":\"c1\",\"channelid\":\"ch1\",\"channelname\":\"口腔科普\",\"channellogo\":\"\",\"articlecount\":\"1\",\"orderid\":\"1\",\"status\":\"1\",\"datastatus\":\"1\"}");
		// The template starts mid-object: the format fills only the title, and the clinic, channel
		// and article id are put in front by each seed call.
		String article = "\"articletitle\":\"%s\",\"summary\":\"\",\"senddatetime\":\"2024-05-01 10:00:00\",\"publisher\":\"\",\"likes\":\"0\",\"platform\":\"\",\"imgsrc\":\"\"}";
		BackendStandIn.seed("market", "{\"clinicid\":\"c1\",\"channelid\":\"ch1\",\"articleid\":\"a1\"," + String.format(article, "如何刷牙"));
		// Article a2 is in channel ch2, so it must not show in ch1's list.
		BackendStandIn.seed("market", "{\"clinicid\":\"c1\",\"channelid\":\"ch2\",\"articleid\":\"a2\"," + String.format(article, "别的频道"));
		E0_MarketActivity market = open(E0_MarketActivity.class, null);
		AdapterView<?> grid = market.findViewById(R.id.result_listview);
		assertEquals(1, grid.getAdapter().getCount());
		clickItem(grid, 0);
		Activity list = next();
		assertTrue(list instanceof E1_MarketListActivity);
		assertEquals("口腔科普", text(list, R.id.e1_content_title));
		ListView articles = list.findViewById(R.id.base_listview);
		// One article plus the footer row makes the 2.
		assertEquals("only the channel's article (and the footer)", 2, articles.getAdapter().getCount());
		clickItem(articles, 0);
		Intent browse = nextIntent();
		// The article is checked through the started intent: BrowseActivity with the article's id
		// and title as extras.
		assertEquals(BrowseActivity.class.getName(), browse.getComponent().getClassName());
		assertEquals("a1", browse.getStringExtra("id"));
		assertEquals("如何刷牙", browse.getStringExtra("title"));
	}

	@Test
	public void campaignOpensDetailAndQrCode() {
		signIn();
		// The qrurl here is what the QR screen must receive inside the campaign object.
		BackendStandIn.seed("active", "{\"clinicid\":\"c1\",\"qrcodeid\":\"q1\",\"promotionname\":\"洁牙季\",\"money\":50,\"qrurl\":\"http://127.0.0.1/q1.png\",\"startdate\":\"2024-05-01 00:00:00\",\"enddate\":\"2099-05-31 23:59:59\"}");
		AA0_ActiveListActivity actives = open(AA0_ActiveListActivity.class, null);
		ListView list = actives.findViewById(R.id.listView1);
		assertEquals(1, list.getAdapter().getCount());
		clickItem(list, 0);
		Activity detail = next();
		assertTrue(detail instanceof AA1_ActiveDetailActivity);
		assertEquals("洁牙季", text(detail, R.id.base_title_bar_title));
		click(detail, R.id.activity_aa1_active_detail_shareBtn);
		// The share button opens a dialog; its code option is what starts the QR screen.
		Dialog share = ShadowDialog.getLatestDialog();
		share.findViewById(R.id.share_dialog_code_txt).performClick();
		settle();
		Intent qr = nextIntent();
		assertEquals(AA3_ActiveQrcodeActivity.class.getName(), qr.getComponent().getClassName());
		// The campaign travels as a Serializable extra under key_1 and keeps its QR url.
		assertEquals("http://127.0.0.1/q1.png", ((Active) qr.getSerializableExtra("key_1")).getQrcodeUrl());
	}

	@Test
	public void extensionResultsAndDetailCountTheCampaignsUsers() {
		signIn();
		BackendStandIn.seed("active", "{\"clinicid\":\"c1\",\"qrcodeid\":\"q1\",\"promotionname\":\"洁牙季\",\"createtime\":\"2024-05-01\",\"startdate\":\"2024-05-01 00:00:00\",\"enddate\":\"2099-05-31 23:59:59\"}");
		// Values are campaign id, name, mobile, the day digit of the receive date, and usestatus.
		// The checks below show status 1 counted as used and 2 as not used.
		String user = "{\"clinicid\":\"c1\",\"qrcodeid\":\"%s\",\"customername\":\"%s\",\"customermobile\":\"%s\",\"receivedate\":\"2024-05-0%s\",\"usestatus\":%s}";
		BackendStandIn.seed("activeuser", String.format(user, "q1", "张三", "13900000002", "2", "1"));
		BackendStandIn.seed("activeuser", String.format(user, "q1", "李四", "123", "3", "2"));
		// Wang Wu belongs to q9, which has no campaign record: counted in the clinic-wide totals,
		// but not under q1.
		BackendStandIn.seed("activeuser", String.format(user, "q9", "王五", "13900000003", "4", "2"));
		AA0_ActiveListActivity actives = open(AA0_ActiveListActivity.class, null);
		click(actives, R.id.base_title_bar_rightTxt);
		Activity results = next();
		assertTrue(results instanceof AA22_ExtentionResultActivity);
		// All three seeded users count as received; only Zhang San has usestatus 1, which gives
		// the used 1.
		assertEquals("used, of all the clinic's campaigns", "1", text(results, R.id.countTextView1));
		assertEquals("received", "3", text(results, R.id.countTextView2));
		// Page 0 of the results lists the campaigns, and only q1 exists.
		ListView groups = page(results, 0, R.id.aaa_extention_call_list_id_listview);
		assertEquals(1, groups.getAdapter().getCount());
		// expanding the campaign loads its users
		groups.getAdapter().getView(0, null, groups).findViewById(R.id.rl_item_navigation_title).performClick();
		settle();
		// The row is built again after settle so it reflects the loaded users: two, as the q9 user
		// is not q1's.
		ListView users = groups.getAdapter().getView(0, null, groups).findViewById(R.id.lv_item_navigation_content);
		assertEquals(2, users.getAdapter().getCount());
		// Goes back to the campaign list, which is still open, to reach q1's users through its
		// detail screen.
		clickItem(actives.findViewById(R.id.listView1), 0);
		Activity detail = next();
		click(detail, R.id.base_title_bar_rightTxt);
		Activity extension = next();
		assertTrue(extension instanceof AA21_ExtentionDetailActivity);
		// Counts for q1 alone: Zhang San used, and both q1 users received.
		assertEquals("1", text(extension, R.id.countTextView1));
		assertEquals("2", text(extension, R.id.countTextView2));
		assertEquals(2, page(extension, 0, R.id.lv_messages).getAdapter().getCount());
		// Page 2 holds only not-used users, here Li Si, whose mobile is 123.
		ListView notUsed = page(extension, 2, R.id.lv_messages);
		assertEquals(1, notUsed.getAdapter().getCount());
		// a number that is no mobile is not called
		notUsed.getAdapter().getView(0, null, notUsed).findViewById(R.id.iv_phone).performClick();
		assertEquals("123不是电话号码", toast());
	}

	@Test
	public void callingAUserAsksForTheCallPermissionFirst() {
		signIn();
		// One campaign with one not-used user, so page 2 has exactly one row to call.
		BackendStandIn.seed("active", "{\"clinicid\":\"c1\",\"qrcodeid\":\"q1\",\"promotionname\":\"洁牙季\",\"startdate\":\"2024-05-01 00:00:00\",\"enddate\":\"2099-05-31 23:59:59\"}");
		BackendStandIn.seed("activeuser", "{\"clinicid\":\"c1\",\"qrcodeid\":\"q1\",\"customername\":\"张三\",\"customermobile\":\"13900000002\",\"receivedate\":\"2024-05-02\",\"usestatus\":2}");
		AA0_ActiveListActivity actives = open(AA0_ActiveListActivity.class, null);
		clickItem(actives.findViewById(R.id.listView1), 0);
		click(next(), R.id.base_title_bar_rightTxt);
		Activity extension = next();
		ListView notUsed = page(extension, 2, R.id.lv_messages);
		// The phone icon first shows a confirm dialog; its OK button is what leads to the
		// permission request.
		notUsed.getAdapter().getView(0, null, notUsed).findViewById(R.id.iv_phone).performClick();
		ShadowDialog.getLatestDialog().findViewById(ViewIds.tvOK).performClick();
		settle();
		// the call permission is not granted: it is asked for, and no call is placed yet
		for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; )
			assertNotEquals(Intent.ACTION_CALL, started.getAction());
		// The permission is requested by the extension screen itself, with CALL_PHONE first.
		assertEquals(Manifest.permission.CALL_PHONE, shadowOf(extension).getLastRequestedPermission().requestedPermissions[0]);
	}
}
