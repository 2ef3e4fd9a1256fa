/*
 * Drives the doctor-contact screens against seeded backend records. It covers a phone search from
 * the add-doctor screen, adding the found doctor as a friend, the contact list with its count of
 * waiting requests, and agreeing to or deleting requests on the new-friends screen. Each test
 * signs in, seeds account and doctorfriend rows, then opens a screen and acts on its views. It
 * checks both what the views show and which doctorfriend records exist afterwards. The search
 * helper is shared by the two search tests and hands back the result screen once the keyboard
 * search has settled.
 */
package com.jalraria.doctor.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalraria.doctor.AppTest;
import com.jalraria.doctor.R;
import com.jalraria.doctor.app.activity.D3_DocContactListActivity;
import com.jalraria.doctor.app.activity.D4_DocInfoAcitivity;
import com.jalraria.doctor.app.activity.D5_AddDocActivity;
import com.jalraria.doctor.app.activity.D7_SearchDocRelationActivity;

import org.junit.Test;

import java.util.Map;

import server.BackendStandIn;

public class ContactsTest extends AppTest {

	/**
	 * Fires the keyboard's search action on the keyword box rather than tapping a button, then
	 * settles before returning so callers read the finished result list or empty view.
	 */
	private D7_SearchDocRelationActivity search(String mobile) {
		// the add-doctor screen, as the contact list's invite row opens it, opens the search
		click(open(D5_AddDocActivity.class, null), R.id.ripple_search);
		// The cast holds only if tapping the search ripple starts the search screen as the next
		// activity.
		D7_SearchDocRelationActivity screen = (D7_SearchDocRelationActivity) next();
		EditText input = (EditText) screen.findViewById(R.id.input_keywords);
		input.setText(mobile);
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		settle();
		return screen;
	}

	/** Add a doctor: search by phone from the add-doctor screen, open the doctor, add as friend. */
	@Test
	public void addDoctorFoundByPhone() {
		// The signed-in account's userid is later expected on the belonging side of the new
		// friendship row.
		Map<String, Object> me = signIn();
		Map<String, Object> other = BackendStandIn.seed("account", "{\"mobile\":\"13900000002\",\"name\":\"张医生\",\"picture\":\"\",\"sex\":1,\"age\":\"40\"}");
		D7_SearchDocRelationActivity screen = search("13900000002");
		ListView list = (ListView) screen.findViewById(R.id.lv_result);
		// Exactly one seeded account carries this mobile, so exactly one result row is expected.
		assertEquals(1, list.getAdapter().getCount());
		list.getAdapter().getView(0, null, list).findViewById(2131296433).performClick();
		Activity info = next();
		assertTrue(info instanceof D4_DocInfoAcitivity);
		click(info, R.id.btn_add_friend);
		// This test seeds no doctorfriend rows, so index 0 can only be the row written by the
		// add-friend tap.
		Map<String, Object> friend = BackendStandIn.records("doctorfriend").get(0);
		assertEquals(other.get("userid"), friend.get("bounduserid"));
		assertEquals(me.get("userid"), friend.get("belonguserid"));
	}

	/** A phone number that no doctor has shows the empty view. */
	@Test
	public void unknownPhoneFindsNobody() {
		signIn();
		D7_SearchDocRelationActivity screen = search("13900000009");
		// No seeded account has this number, so the empty layout is shown in place of result rows.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_null).getVisibility());
	}

	/**
	 * Contact list (opened directly: the app opens it only to invite) shows the doctors who are friends both ways and
	 * counts the requests waiting; new friends lists the asking doctors: agreeing makes them friends, deleting drops the request.
	 */
	@Test
	public void contactsAndNewFriend() {
		Map<String, Object> me = signIn();
		Map<String, Object> friend = BackendStandIn.seed("account", "{\"mobile\":\"13900000002\",\"name\":\"张医生\",\"pinyin\":\"zhangyisheng\"}");
		Map<String, Object> asking = BackendStandIn.seed("account", "{\"mobile\":\"13900000003\",\"name\":\"李医生\",\"pinyin\":\"liyisheng\"}");
		// Rows 0 and 1 form a two-way friendship. Rows 2 and 3 are one-way requests toward the
		// signed-in user. Records keep this order, which is why the friendship written on agreeing
		// is read at index 4.
		BackendStandIn.seed("doctorfriend", "{\"belonguserid\":\"" + me.get("userid") + "\",\"bounduserid\":\"" + friend.get("userid") + "\"}");
		BackendStandIn.seed("doctorfriend", "{\"belonguserid\":\"" + friend.get("userid") + "\",\"bounduserid\":\"" + me.get("userid") + "\"}");
		BackendStandIn.seed("doctorfriend", "{\"belonguserid\":\"" + asking.get("userid") + "\",\"bounduserid\":\"" + me.get("userid") + "\"}");
		Map<String, Object> declined = BackendStandIn.seed("account", "{\"mobile\":\"13900000004\",\"name\":\"赵医生\"}");
		BackendStandIn.seed("doctorfriend", "{\"belonguserid\":\"" + declined.get("userid") + "\",\"bounduserid\":\"" + me.get("userid") + "\"}");
		Activity contacts = open(D3_DocContactListActivity.class, null);
		ListView list = (ListView) contacts.findViewById(R.id.doc_list);
		// Only the two-way friend counts as a contact; header rows are subtracted so that only
		// data rows are compared.
		assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount());
		assertEquals("张医生", ((TextView) list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.tv_name)).getText().toString());
		// The two one-way requests aimed at the signed-in user give the count of 2.
		assertEquals("2", text(contacts, R.id.friend_unread_number));

		click(contacts, R.id.header_layout);
		Activity newFriends = next();
		ListView requests = (ListView) newFriends.findViewById(R.id.swipe_target);
		// 张医生 added back already (accepted), 李医生 and 赵医生 wait
		View row = requests.getAdapter().getView(requests.getHeaderViewsCount() + 1, null, requests);
		assertEquals("李医生", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
		row.findViewById(R.id.tv_status).performClick();
		settle();
		assertEquals("请求已同意", toast());
		// Agreeing appends a reverse row from the signed-in user to the asker after the four
		// seeded rows.
		Map<String, Object> added = BackendStandIn.records("doctorfriend").get(4);
		assertEquals(me.get("userid"), added.get("belonguserid"));
		assertEquals(asking.get("userid"), added.get("bounduserid"));

		// the row's swipe menu deletes 赵医生's request
		row = requests.getAdapter().getView(requests.getHeaderViewsCount() + 2, null, requests);
		assertEquals("赵医生", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
		row.findViewById(2131296414).performClick();
		settle();
		assertEquals("请求已删除", toast());
		// Deleting removes the declined doctor's request, so no record has that userid on its
		// belonging side.
		assertTrue(BackendStandIn.records("doctorfriend").stream().noneMatch(f -> declined.get("userid").equals(f.get("belonguserid"))));
	}
}
