/*
 * Four Robolectric tests of the clinic's staff screens. Each one logs in, seeds backend records
 * through BackendStandIn, opens a screen and drives it with clicks, typed text and keyboard
 * actions. It then checks the views that are shown and the records that were stored. Helpers from
 * AppTest carry the flow: next() picks up the screen a click opened, and settle() lets pending
 * work finish before the assertions run.
 */
package com.jalraria.doctor.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.jalraria.doctor.AppTest;
import com.jalraria.doctor.R;
import com.jalraria.doctor.app.activity.EmployeeActivity;
import com.jalraria.doctor.app.activity.EmployeeInfoAcitivity;
import com.jalraria.doctor.app.activity.MembersActivity;
import com.jalraria.doctor.app.activity.R0_PermissionsGradeListAty;
import com.jalraria.doctor.app.activity.R1_PermissionsListActivity;
import com.jalraria.doctor.app.activity.SearchActivity;

import org.junit.Test;

import server.BackendStandIn;

/** The clinic's staff: the list of its employees, one employee's card and the staff search; roles and their permissions; a course's members. */
public class StaffTest extends AppTest {

	@Test
	public void employeesListAndCard() {
		login();
		// Adds a second staff member, d2, to clinic c1 so that a row for the nurse can be looked
		// for beside the logged-in user.
		BackendStandIn.seed("doctor", "{\"clinicid\":\"c1\",\"doctorid\":\"d2\",\"doctorname\":\"李护士\",\"doctorphone\":\"13800000002\",\"picture\":\"\","
				+ "\"docduty\":\"护士\",\"stopped\":0,\"sex\":\"2\",\"age\":\"30\",\"signature\":\"\",\"doctorpinyin\":\"lihushi\",\"datastatus\":1,"
				+ "\"reciverid\":\"\",\"senderid\":\"\"}");
		Activity staff = open(EmployeeActivity.class, null);
		ListView list = staff.findViewById(R.id.lv_releasepateintinfolistaty);
		ListAdapter rows = list.getAdapter();
		// The index stays -1 when no row's item text contains the name, and the loop keeps the
		// last match rather than the first.
		int at = -1;
		for (int i = 0; i < rows.getCount(); i++) {
			if (rows.getItem(i) != null && rows.getItem(i).toString().contains("李护士")) {
				at = i;
			}
		}
		assertTrue("no row for the nurse", at >= 0);
		// The clickable view inside the row is looked up by a raw numeric id, not an R constant;
		// the click must open the employee card.
		rows.getView(at, null, list).findViewById(2131296433).performClick();
		Activity card = next();
		assertTrue(card instanceof EmployeeInfoAcitivity);
		assertEquals("李护士", text(card, R.id.tv_doctorinfo_name));

		// search among the staff by a part of the name
		rows.getView(0, null, list).performClick();
		Activity search = next();
		assertTrue(search instanceof SearchActivity);
		android.widget.EditText input = search.findViewById(R.id.et_search);
		input.setText("护士");
		// Sends the keyboard's search action as a user pressing search would; settle() then lets
		// the lookup fill the result list.
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		settle();
		ListView found = search.findViewById(R.id.lv_items);
		// Only the last result is checked, so the seeded nurse is expected to sort after any other
		// match for the duty text.
		assertTrue(found.getAdapter().getItem(found.getAdapter().getCount() - 1).toString().contains("李护士"));
	}

	@Test
	public void chooserHighlightsTheChosenNurse() {
		login();
		BackendStandIn.seed("doctor", "{\"clinicid\":\"c1\",\"doctorid\":\"d2\",\"doctorname\":\"李护士\",\"doctorphone\":\"13800000002\",\"picture\":\"\","
				+ "\"docduty\":\"护士\",\"stopped\":0,\"sex\":\"2\",\"age\":\"30\",\"signature\":\"\",\"doctorpinyin\":\"lihushi\",\"datastatus\":1,"
				+ "\"reciverid\":\"\",\"senderid\":\"\"}");
		// as the charge's dispose screen asks for its nurse (ChargingDisposeFragment.selectNurse)
		Activity chooser = open(EmployeeActivity.class, new Intent(app, EmployeeActivity.class).putExtra("title", "选择护士").putExtra("select", true)
				.putExtra("doctorId", "d2").putExtra("rt_type", 500).putExtra("is_no_doc", false));
		ListView list = chooser.findViewById(R.id.lv_releasepateintinfolistaty);
		ListAdapter rows = list.getAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			if (rows.getItem(i) != null && rows.getItem(i).toString().contains("李护士")) {
				android.widget.TextView name = rows.getView(i, null, list).findViewById(R.id.tv_name);
				// getCurrentTextColor returns an ARGB int, so the expected colour is written with
				// its full alpha byte.
				assertEquals(0xFF00C6B4, name.getCurrentTextColor());
				return;
			}
		}
		// Reached only when no row's item text contains the name; a matching row returns after its
		// colour check.
		org.junit.Assert.fail("no row for the nurse");
	}

	@Test
	public void rolesListAndSavePermissions() {
		login();
		// The role carries one permission entry, 10101, which the save below must keep.
		BackendStandIn.seed("role", "{\"clinicid\":\"c1\",\"usergroupid\":\"g5\",\"usergroupname\":\"护士\",\"appprivileges\":\"10101;\","
				+ "\"displayorder\":\"1\",\"rttype\":\"500\"}");
		Activity roles = open(R0_PermissionsGradeListAty.class, null);
		ListView list = roles.findViewById(R.id.rolePermissionsListView);
		// A null convertView makes the adapter build a fresh row for position 0.
		android.view.View row = list.getAdapter().getView(0, null, list);
		assertEquals("护士", ((android.widget.TextView) row.findViewById(R.id.itemCaptionTxtView)).getText().toString());
		row.findViewById(R.id.common_activity_win_row).performClick();
		Activity permissions = next();
		assertTrue(permissions instanceof R1_PermissionsListActivity);
		click(permissions, R.id.edit_button);
		// The save finishes the permissions screen; isFinishing confirms it closed after the edit
		// button.
		assertTrue(permissions.isFinishing());
		// saved unchanged: the role keeps its permission
		assertTrue(String.valueOf(BackendStandIn.records("role").get(0).get("appprivileges")).contains("10101"));
	}

	@Test
	public void courseMemberMadeSpeaker() {
		login();
		// The member starts with roletype 0, which the row shows as 听众 (listener).
		BackendStandIn.seed("coursemember", "{\"clinicid\":\"c1\",\"signleid\":\"s1\",\"inviterguid\":\"g2\",\"invitedid\":\"13800000002\","
				+ "\"userid\":\"u2\",\"name\":\"李讲师\",\"roletype\":\"0\",\"picture\":\"\"}");
		// as the course's menu (MenusDialog) opens it
		Activity members = open(MembersActivity.class, new Intent(app, MembersActivity.class).putExtra("key_1", "s1"));
		ListView list = members.findViewById(R.id.activity_memberlist_list);
		android.view.View row = list.getAdapter().getView(0, null, list);
		assertEquals("李讲师", ((android.widget.TextView) row.findViewById(R.id.tv_member_name)).getText().toString());
		assertEquals("听众", ((android.widget.TextView) row.findViewById(R.id.tv_member_role)).getText().toString());
		row.findViewById(R.id.iv_more_menus).performClick();
		settle();
		// The more-menu click shows a popup window; its fourth entry is the one that makes the
		// member the speaker.
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_fourth).performClick();
		// the role change, then the list reloaded
		settle();
		settle();
		// The stored roletype becomes 2, which the reloaded list shows as 主讲人 (speaker).
		assertEquals("2", BackendStandIn.records("coursemember").get(0).get("roletype"));
		// The row is built again from the adapter, because the earlier view still holds the old
		// role text.
		row = list.getAdapter().getView(0, null, list);
		assertEquals("主讲人", ((android.widget.TextView) row.findViewById(R.id.tv_member_role)).getText().toString());
	}
}
