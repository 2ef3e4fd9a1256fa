/*
 * Checks customer-facing chat screens fed by seeded customer, chatvideogroup and chatvideo
 * records. It covers the name search with its guard against an empty keyword, and the customer
 * info screen filled from intent extras and the server. It also covers the chat-video list, where
 * tapping a row either starts the player or starts nothing. Each test signs in and seeds records
 * first. It then opens the screen directly and asserts on view text, toasts, or the next started
 * activity.
 */
package com.jalraria.doctor.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.jalraria.doctor.AppTest;
import com.jalraria.doctor.R;
import com.jalraria.doctor.app.activity.D12_ChatVideoActivity;
import com.jalraria.doctor.app.activity.D14_ChatVideoPlayerActivity;
import com.jalraria.doctor.app.activity.D2_SearchMessageCustomerActivity;
import com.jalraria.doctor.app.activity.D8_CustomerInfoAcitivity;

import org.junit.Test;

import server.BackendStandIn;

public class CustomerMessageTest extends AppTest {

	/**
	 * Only the name and openid vary between seeded followers; every other field is fixed, so a
	 * search can only tell them apart by name.
	 */
	private static void seedFollower(String name, String openid) {
		BackendStandIn.seed("customer", "{\"clinicid\":\"c1\",\"customername\":\"" + name + "\",\"openid\":\"" + openid + "\",\"datastatus\":\"1\","
				+ "\"canim\":\"1\",\"customerid\":\"\",\"groupid\":\"\",\"headimgurl\":\"\",\"pinyin\":\"\",\"sex\":\"2\",\"updatetime\":\"2026-01-05 09:00:00\"}");
	}

	/**
	 * Uses the same keyboard-search pattern as the contact search; settling before returning lets
	 * the caller read either the filtered list or the toast.
	 */
	private D2_SearchMessageCustomerActivity search(String key) {
		D2_SearchMessageCustomerActivity screen = open(D2_SearchMessageCustomerActivity.class, null);
		EditText input = (EditText) screen.findViewById(R.id.searchbar_input_edittext);
		input.setText(key);
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		settle();
		return screen;
	}

	/** Customer messages: search by name finds the customer; one not yet linked opens the customer info screen. */
	@Test
	public void searchCustomerAndOpenInfo() {
		signIn();
		seedFollower("陈女士", "o1");
		seedFollower("李先生", "o2");
		D2_SearchMessageCustomerActivity screen = search("陈");
		ListView list = (ListView) screen.findViewById(R.id.customer_lv);
		// Only the first seeded follower's name contains the keyword, so one data row remains
		// after header and footer views are removed.
		assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		// performItemClick takes a list position, so the header count is added to reach the first
		// data row.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		Activity info = next();
		assertEquals("陈女士", text(info, R.id.tv_customer_name));
	}

	/** An empty keyword sends no search. */
	@Test
	public void emptyKeywordAsksForOne() {
		signIn();
		search("");
		// The empty keyword is rejected before any search runs, so the prompt toast is the only
		// visible outcome.
		assertEquals("请输入搜索关键字", toast());
	}

	/** Customer info, as the customer detail screen's menu opens it: name, sex, age, allergies and diseases from the server. */
	@Test
	public void customerInfo() {
		signIn();
		BackendStandIn.seed("customer", "{\"customerid\":\"p1\",\"clinicid\":\"c1\",\"name\":\"陈女士\",\"sex\":\"女\",\"age\":\"35\","
				+ "\"allergichistory\":\"青霉素\",\"diseasehistory\":\"高血压\"}");
		// The three extras match the seeded record's customerid, clinicid and name, which the
		// screen uses to look the customer up.
		Activity info = open(D8_CustomerInfoAcitivity.class, new Intent(app, D8_CustomerInfoAcitivity.class)
				.putExtra("key_1", "p1").putExtra("key_2", "c1").putExtra("key_3", "陈女士"));
		assertEquals("陈女士", text(info, R.id.name_text));
		assertEquals("35", text(info, R.id.age_text));
		assertEquals("青霉素", text(info, R.id.allergy_text));
		assertEquals("高血压", text(info, R.id.disease_text));
	}

	/** Chat videos, as the clinic tab opens them: the first folder's videos are listed; a paid one not bought stays shut, a free one plays. */
	@Test
	public void playChatVideo() {
		signIn();
		BackendStandIn.seed("chatvideogroup", "{\"clinicid\":\"c1\",\"parentpathid\":\"g1\",\"parentname\":\"种植\",\"parentorder\":\"1\","
				+ "\"childrecords\":[{\"childpathid\":\"k1\",\"childname\":\"术前须知\",\"childorder\":\"1\"}]}");
		// The format fields, in order, are identity, name, URL stem, state and order. Both videos
		// have buystate 0, and v1 is given state 1 while v2 is given state 0.
		String video = "{\"clinicid\":\"c1\",\"parentpathid\":\"g1\",\"childpathid\":\"k1\",\"videoidentity\":\"%s\",\"videoname\":\"%s\",\"picture\":\"\","
				+ "\"videourl\":\"http://127.0.0.1/%s.mp4\",\"state\":\"%s\",\"buystate\":\"0\",\"videoorder\":\"%s\"}";
		BackendStandIn.seed("chatvideo", String.format(video, "v1", "种植全过程", "v1", "1", "1"));
		BackendStandIn.seed("chatvideo", String.format(video, "v2", "种植术前准备", "v2", "0", "2"));
		Activity videos = open(D12_ChatVideoActivity.class, new Intent(app, D12_ChatVideoActivity.class).putExtra("key_1", false));
		ListView list = (ListView) videos.findViewById(R.id.d12_chatvideos_listview);
		assertEquals(2, list.getAdapter().getCount());
		// Tapping the state-1 video with buystate 0 starts no activity, so nothing is waiting to
		// be started.
		list.performItemClick(null, 0, 0);
		assertEquals(null, shadowOf(app).getNextStartedActivity());
		// The state-0 video does open the player, which receives its name as the title and its URL
		// under the url extra.
		list.performItemClick(null, 1, 1);
		Activity player = next();
		assertTrue(player instanceof D14_ChatVideoPlayerActivity);
		assertEquals("种植术前准备", text(player, R.id.base_title_bar_title));
		assertEquals("http://127.0.0.1/v2.mp4", player.getIntent().getStringExtra("url"));
	}
}
