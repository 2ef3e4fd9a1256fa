package com.jalraria.doctor.college;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.activity.StorageHomeActivity;
import com.jalraria.doctor.app.activity.StorageMyActivity;

import org.junit.Test;

import server.BackendStandIn;

/** Inventory: the storage home and the clinic's storages, behind the clinic's privileges. */
public class StorageTest extends SessionTest {

	private static void tap(RecyclerView list, int row) {
		list.measure(0, 0);
		list.layout(0, 0, 480, 1600);
		((ViewGroup) list.getChildAt(row)).getChildAt(0).performClick();
		settle();
	}

	@Test
	public void storageHomeOpensMyStoragesWithPrivilege() {
		signIn("\"appprivileges\":\"11926\"");
		BackendStandIn.seed("stockroom", "{\"clinicid\":\"c1\",\"stockroomid\":\"r1\",\"stockroomname\":\"一号库\"}");
		BackendStandIn.seed("stockwarn", "{\"clinicid\":\"c1\",\"warnitemtotal\":3}");
		StorageHomeActivity home = open(StorageHomeActivity.class, null);
		RecyclerView rows = home.findViewById(R.id.storage_list);
		tap(rows, 0);
		assertEquals("你没有查看当前库存权限", toast());
		tap(rows, 5);
		Activity mine = next();
		assertTrue(mine instanceof StorageMyActivity);
		assertTrue(((RecyclerView) mine.findViewById(R.id.storage_list)).getAdapter().getItemCount() >= 1);
	}
}
