package com.jalraria.doctor.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.activity.D4_DocInfoAcitivity;
import com.jalraria.doctor.app.activity.D7_SearchDocRelationActivity;

import org.junit.Test;

import java.util.Map;

import server.BackendStandIn;

public class ContactsTest extends SignedInTest {

	private D7_SearchDocRelationActivity search(String mobile) {
		D7_SearchDocRelationActivity screen = open(D7_SearchDocRelationActivity.class,
				new Intent(app, D7_SearchDocRelationActivity.class).putExtra("key_1", true));
		EditText input = (EditText) screen.findViewById(R.id.input_keywords);
		input.setText(mobile);
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		settle();
		return screen;
	}

	/** Add a doctor: search by phone (as the add-doctor screen opens it), open the doctor, add as friend. */
	@Test
	public void addDoctorFoundByPhone() {
		Map<String, Object> me = signIn();
		Map<String, Object> other = BackendStandIn.seed("account", "{\"mobile\":\"13900000002\",\"name\":\"张医生\",\"picture\":\"\","
				+ "\"sex\":1,\"age\":\"40\",\"datastatus\":-2}");
		D7_SearchDocRelationActivity screen = search("13900000002");
		ListView list = (ListView) screen.findViewById(R.id.lv_result);
		assertEquals(1, list.getAdapter().getCount());
		list.getAdapter().getView(0, null, list).findViewById(2131296433).performClick();
		Activity info = next();
		assertTrue(info instanceof D4_DocInfoAcitivity);
		click(info, R.id.btn_add_friend);
		Map<String, Object> friend = BackendStandIn.records("doctorfriend").get(0);
		assertEquals(other.get("userid"), friend.get("bounduserid"));
		assertEquals(me.get("userid"), friend.get("belonguserid"));
	}

	/** A phone number that no doctor has shows the empty view. */
	@Test
	public void unknownPhoneFindsNobody() {
		signIn();
		D7_SearchDocRelationActivity screen = search("13900000009");
		assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_null).getVisibility());
	}
}
