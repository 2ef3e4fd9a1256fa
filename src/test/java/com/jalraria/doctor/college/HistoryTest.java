/*
 * Drives the learner's purchase-history and study-history screens against records seeded through
 * BackendStandIn for the signed-in user. Each test opens a screen and lays out its list so that
 * rows exist. It taps the first row to check where it leads. It then deletes a row through the
 * row's delete view and the confirmation dialog, and checks both the backend records and what the
 * list still holds.
 */
package com.jalraria.doctor.college;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.jalraria.doctor.AppTest;
import com.jalraria.doctor.R;
import com.jalraria.doctor.app.activity.J4_CourseDetailActivity;
import com.jalraria.doctor.app.activity.J8_PurchaseHistoryActivity;
import com.jalraria.doctor.app.activity.J8_StudyHistoryActivity;
import com.jalraria.doctor.app.bean.Course;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import server.BackendStandIn;

/** The learner's own lists: purchase and study history. */
public class HistoryTest extends AppTest {

	/**
	 * Measuring and laying out at a fixed 480 by 1600 creates the row views; without it getChildAt
	 * returns null and delete cannot reach a row.
	 */
	private static ListView list(Activity screen, int id) {
		ListView list = screen.findViewById(id);
		list.measure(0, 0);
		list.layout(0, 0, 480, 1600);
		return list;
	}

	/** Deletes the row through its swipe menu and the confirmation. */
	private static void delete(ListView list, int position) {
		// The position is a child index among laid-out views, which equals the adapter position
		// only while the list sits unscrolled at its top.
		list.getChildAt(position).findViewById(R.id.tv_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tvOK).performClick();
		settle();
	}

	@Test
	public void purchaseHistoryOpensAndDeletes() {
		String userid = String.valueOf(signIn().get("userid"));
		BackendStandIn.seed("purchase", "{\"userid\":\"" + userid + "\",\"signleid\":\"s1\",\"title\":\"根管治疗\",\"buytime\":\"2026-11-03 10:00:00\",\"paidfee\":80,\"originalfee\":100,\"orderid\":\"o1\"}");
		BackendStandIn.seed("purchaserecord", "{\"userid\":\"" + userid + "\",\"signleid\":\"s2\",\"title\":\"种植实操\",\"buytime\":\"2026-11-05 10:00:00\",\"paidfee\":30,\"originalfee\":30,\"orderid\":\"o2\"}");
		J8_PurchaseHistoryActivity history = open(J8_PurchaseHistoryActivity.class, null);
		ListView list = list(history, R.id.lv_list);
		assertEquals(3, list.getCount()); // the course list, the single records (newest first) and the footer
		list.performItemClick(null, 0, list.getItemIdAtPosition(0));
		Intent detail = nextIntent();
		assertEquals(J4_CourseDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("s2", ((Course) detail.getSerializableExtra("key_1")).getIdentity());
		// Row 1 holds the seeded "purchase" record, so deleting it empties that table and leaves
		// two entries, 3 - 1.
		delete(list, 1);
		assertEquals("删除成功", toast());
		assertTrue(BackendStandIn.records("purchase").isEmpty());
		assertEquals(2, list.getCount());
	}

	@Test
	public void studyHistoryNeedsVideoAndDeletes() {
		String userid = String.valueOf(signIn().get("userid"));
		BackendStandIn.seed("learnrecord", "{\"userid\":\"" + userid + "\",\"learnid\":\"l1\",\"signleid\":\"s1\",\"title\":\"根管治疗\",\"type\":1}");
		J8_StudyHistoryActivity history = open(J8_StudyHistoryActivity.class, null);
		ListView list = list(history, R.id.lv_list);
		assertEquals(2, list.getCount()); // the course and the footer
		list.performItemClick(null, 0, list.getItemIdAtPosition(0));
		// The seeded learn record carries no video address, so tapping the row ends in a toast
		// instead of playback.
		assertEquals("播放地址为空", toast());
		delete(list, 0);
		assertEquals("删除成功", toast());
		assertTrue(BackendStandIn.records("learnrecord").isEmpty());
	}
}
