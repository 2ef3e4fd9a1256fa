/*
 * Walks a customer's relation page from adding a relative to deleting it. Test data holds one
 * clinic group with two customers and one relation type. Customer p1's info screen is opened as
 * editable, and the relative and the relation type are picked through two chooser screens. The
 * relative record is then saved and its stored relation type checked. The info screen is reopened
 * with the same intent to see the new row, which is deleted through its delete layout and the
 * confirm dialog. Both the stored records and the list must end empty.
 */
package com.jalraria.doctor.customers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.activity.AddRelationShipActivity;
import com.jalraria.doctor.app.activity.C2_Joe_CustomerInfoActivity;
import com.jalraria.doctor.app.bean.RelativeRelationShipBean;

import app.res.ViewIds;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import server.BackendStandIn;

public class RelationTest extends CustomerScreens {

	@Test
	public void relationIsAddedListedAndDeleted() {
		signIn(null, DOCTOR);
		// The group's CustomerNum of 2 agrees with the two customers seeded next, both in clinic
		// c1.
		BackendStandIn.seed("customergroup", "{\"clinicid\":\"c1\",\"dictionaryidentity\":\"990001\",\"dictionaryname\":\"未分组\",\"CustomerNum\":2}");
		BackendStandIn.seed("customer", "{\"customerid\":\"p1\",\"clinicid\":\"c1\",\"name\":\"李小明\"}");
		BackendStandIn.seed("customer", "{\"customerid\":\"p2\",\"clinicid\":\"c1\",\"name\":\"李大明\"}");
		// The only relation type, active through datastatus 1, so the type list's first row is
		// this one.
		BackendStandIn.seed("dictionary", "{\"clinicid\":\"c1\",\"dictionarytype\":\"PatRelation\",\"dictionaryname\":\"父子\",\"datastatus\":1}");
		Activity info = open(C2_Joe_CustomerInfoActivity.class, new Intent(app, C2_Joe_CustomerInfoActivity.class)
				.putExtra("clinic_id", "c1").putExtra("customer_id", "p1").putExtra("is_editable", true));
		click(info, R.id.tab_third);
		click(info, R.id.btn_add_relationship);
		Activity add = next();
		assertTrue(String.valueOf(add), add instanceof AddRelationShipActivity);
		// Saving before any relative is chosen must stop with the missing-name toast.
		click(add, R.id.tv_right);
		assertEquals("请填写亲友姓名！", toast());
		click(add, R.id.customer_name_rl);
		Activity choose = next();
		ExpandableListView groups = choose.findViewById(R.id.act1_expandable_list_view);
		// In an expanded group the flat positions count the group header as 0, p1 as 1 and p2 as
		// 2.
		groups.performItemClick(null, 2, 0); // 李大明, the group's second customer
		settle();
		// Hands the chooser's result back to the add screen, so the chosen name is set before the
		// relation type is picked.
		answer(add, choose);
		click(add, R.id.rl_choose_relation);
		Activity types = next();
		((ListView) types.findViewById(R.id.listView)).performItemClick(null, 0, 0);
		answer(add, types);
		click(add, R.id.tv_right);
		// The saved record takes its relation type from row 0 of the type list.
		assertEquals("父子", BackendStandIn.records("relative").get(0).get("prelationtype"));
		assertTrue(add.isFinishing());
		// the relation page lists it with the relative's name
		info = open(C2_Joe_CustomerInfoActivity.class, info.getIntent());
		ListView list = info.findViewById(R.id.list_relation);
		assertEquals(1, list.getAdapter().getCount());
		RelativeRelationShipBean shown = (RelativeRelationShipBean) list.getAdapter().getItem(0);
		assertEquals("李大明", shown.getName());
		assertEquals("父子", shown.getPrelationtype());
		// and deleted from its row's swipe menu, once confirmed
		list.getAdapter().getView(0, null, list).findViewById(R.id.relation_delet_layout).performClick();
		ShadowDialog.getLatestDialog().findViewById(ViewIds.tvOK).performClick();
		// Lets the delete request and the list update finish before the record store and the
		// adapter are checked.
		settle();
		assertTrue(BackendStandIn.records("relative").isEmpty());
		assertEquals(0, list.getAdapter().getCount());
	}
}
