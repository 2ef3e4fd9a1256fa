/*
 * Exercises the revisit screens for a doctor signed in with a set of codes: adding, listing,
 * editing, searching and picking dates for follow-up visits. Each test seeds records in
 * BackendStandIn and opens a screen with the intent its caller would pass. It then drives clicks
 * and hands back result intents as the started screens would. Finally it polls with await or
 * settle and checks what the screen lists or what BackendStandIn stored. Seeded dates come from
 * day(offset), so every case is relative to the day the test runs.
 */
package com.jalraria.doctor.appointments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.activity.I0_VisitMainActivity;
import com.jalraria.doctor.app.activity.LoopViewDateSelectorActivity;
import com.jalraria.doctor.app.view.loopview.LoopView;
import com.jalraria.doctor.app.activity.I1_AddOrEditVisitActivity;
import com.jalraria.doctor.app.activity.I2_ReVisitActivity;
import com.jalraria.doctor.app.activity.I3_ReVisitDetailActivity;
import com.jalraria.doctor.app.activity.I4_SearchVisitActivity;
import com.jalraria.doctor.app.activity.I6_SelectDateActivity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.ListView;
import com.jalraria.doctor.app.bean.CalendarMarkers;
import com.jalraria.doctor.app.bean.MyMonth;
import com.jalraria.doctor.app.bean.ReVisit;
import com.jalraria.doctor.app.bean.SelectDate;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.BackendStandIn;

public class VisitTest extends SignedInTest {

	/**
	 * Walks one revisit through its life: the add screen's two blank checks, a save with a
	 * wheel-picked time, the calendar listing it, the detail's stars, and an edit that rewrites
	 * the same record.
	 */
	@Test
	public void addRevisitNeedsCustomerAndRecord() {
		signIn("10702;10703;10705;10706");
		// The customer's patientstar of 2 is what the detail screen must later draw as exactly two
		// star views.
		BackendStandIn.seed("customer", "{\"clinicid\":\"c1\",\"customerid\":\"k1\",\"name\":\"张三\",\"patientstar\":2}");
		// With no intent there is no customer, so the first save stops at the customer check
		// before the record is looked at.
		I1_AddOrEditVisitActivity empty = open(I1_AddOrEditVisitActivity.class, null);
		click(empty, R.id.save_btn);
		assertEquals(empty.getString(R.string.customer_no_blank), toast());

		I1_AddOrEditVisitActivity add = open(I1_AddOrEditVisitActivity.class, new Intent(app, I1_AddOrEditVisitActivity.class)
				.putExtra("customerid", "k1").putExtra("customername", "张三"));
		// With customerid and customername passed in, the customer check passes and the blank
		// record is the next rule hit.
		click(add, R.id.save_btn);
		assertEquals(add.getString(R.string.visit_record_cant_be_blank), toast());
		click(add, R.id.visit_mood_and_content_ted);
		// answer feeds the record editor's result back as its "text" extra, as if the doctor had
		// typed it.
		answer(add, new Intent().putExtra("text", "术后无不适"));
		// the date wheel: today at 08:30
		click(add, R.id.add_visit_date_rl);
		// The intent the date row asked for is reused, so the wheel screen opens with the same
		// extras the app gave it.
		Intent dateIntent = lastForResult(add);
		LoopViewDateSelectorActivity wheels = open(LoopViewDateSelectorActivity.class, dateIntent);
		((LoopView) wheels.findViewById(R.id.loop_hour)).setInitPosition(8);
		((LoopView) wheels.findViewById(R.id.loop_minute)).setInitPosition(30);
		// Wheel positions 8 and 30 select hour 8 and minute 30, which confirm writes into the
		// wheel screen's result intent.
		click(wheels, R.id.btn_confirm);
		// Delivers the wheel screen's result to the add screen under request code 59, as though
		// the started screen had returned it.
		shadowOf(add).receiveResult(dateIntent, 59, shadowOf(wheels).getResultIntent());
		save(add, R.id.save_btn);

		List<Map<String, Object>> stored = BackendStandIn.records("visit");
		assertEquals(1, stored.size());
		assertEquals("k1", stored.get(0).get("customerid"));
		// The hour and minute from the wheels come back on today's date with zero seconds, e.g.
		// day(0) followed by " 08:30:00".
		assertEquals(day(0) + " 08:30:00", stored.get(0).get("date"));
		assertTrue(add.isFinishing());

		I2_ReVisitActivity revisits = open(I2_ReVisitActivity.class, null);
		// today's page of the revisit calendar lists it; its detail edits it
		List<ReVisit> shown = new ArrayList<>();
		// Each poll clears the list first, so repeated passes don't add the same revisit twice.
		// Pages whose list or adapter isn't built yet are skipped by the loop's guard.
		await(() -> {
			shown.clear();
			for (Fragment page : revisits.getSupportFragmentManager().getFragments()) {
				ListView list = page.getView().findViewById(R.id.i3_list_listview);
				for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
					if (list.getAdapter().getItem(i) instanceof ReVisit) shown.add((ReVisit) list.getAdapter().getItem(i));
			}
			return !shown.isEmpty();
		});
		// Exactly one revisit across all calendar pages, so no page lists it twice.
		assertEquals(1, shown.size());
		// the month calendar marks today with the day's count
		Map<String, CalendarMarkers> marked = ReflectionHelpers.getField(revisits, "markers");
		// The markers map is keyed by the day at midnight, and today's entry counts the single
		// revisit.
		assertEquals(1, marked.get(day(0) + " 00:00:00").getTotalcount());
		assertEquals("张三", shown.get(0).getCustomer().getName());
		// the detail adds the customer's stars
		I3_ReVisitDetailActivity detail = open(I3_ReVisitDetailActivity.class, new Intent(app, I3_ReVisitDetailActivity.class).putExtra("revisit", shown.get(0)));
		LinearLayout stars = detail.findViewById(R.id.customerTagLayout);
		// The stars load after the detail opens, so the test waits for the first child before
		// counting them against the seeded 2.
		await(() -> stars.getChildCount() > 0);
		assertEquals(2, stars.getChildCount());
		assertEquals("术后无不适", text(detail, R.id.recordText));
		click(detail, R.id.editLayout);
		// The edit opens the add screen with the intent the detail asked for, so it carries the
		// revisit being edited.
		I1_AddOrEditVisitActivity edit = open(I1_AddOrEditVisitActivity.class, lastForResult(detail));
		click(edit, R.id.visit_mood_and_content_ted);
		answer(edit, new Intent().putExtra("text", "已拆线"));
		save(edit, R.id.save_btn);
		stored = BackendStandIn.records("visit");
		// Still one stored visit after the edit, so saving an existing revisit replaced its record
		// rather than adding another.
		assertEquals(1, stored.size());
		assertEquals("已拆线", stored.get(0).get("record"));
	}

	@Test
	public void revisitsWithoutTheQueryPrivilegeStopLoading() {
		// Only one of the four codes the other tests use.
		signIn("10703");
		// as the customer's record opens them, for a doctor who may not look revisits up
		I0_VisitMainActivity visits = open(I0_VisitMainActivity.class, new Intent(app, I0_VisitMainActivity.class)
				.putExtra("clinicid", "c1").putExtra("customerid", "k1").putExtra("customername", "张三"));
		settle();
		// Without the other codes the screen must hide its loading view once pending work has run,
		// not leave it showing.
		assertFalse(visits.loadingView.isShowing());
	}

	@Test
	public void customersRevisitsFromTheirRecord() {
		signIn("10702;10703;10705;10706");
		BackendStandIn.seed("customer", "{\"clinicid\":\"c1\",\"customerid\":\"k1\",\"name\":\"张三\"}");
		// Two customers each get one revisit tomorrow at 10:00, so filtering by customer is what
		// keeps k2's out.
		for (String c : new String[] {"k1", "k2"})
			BackendStandIn.seed("visit", "{\"visitidentity\":\"v" + c + "\",\"clinicid\":\"c1\",\"customerid\":\"" + c + "\",\"date\":\"" + day(1)
					+ " 10:00:00\",\"state\":\"0\",\"record\":\"复查\",\"remark\":\"\",\"useridentity\":\"\",\"visusername\":\"王医生\",\"retexamdoct\":\"\"}");
		// as the customer's record opens them
		I0_VisitMainActivity visits = open(I0_VisitMainActivity.class, new Intent(app, I0_VisitMainActivity.class)
				.putExtra("clinicid", "c1").putExtra("customerid", "k1").putExtra("customername", "张三"));
		ListView list = visits.findViewById(R.id.lv_visit);
		// Waits for more than one row; rows that are not ReVisit are skipped by the instanceof
		// filter below.
		await(() -> list.getAdapter().getCount() > 1);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (list.getAdapter().getItem(i) instanceof ReVisit) names.add(((ReVisit) list.getAdapter().getItem(i)).getCustomer().getName());
		// Only k1's customer is listed even though k2's revisit falls on the same day.
		assertEquals(List.of("张三"), names);
		click(visits, R.id.ll_right);
		// The add button asks the add/edit screen for a result, passing the customer the list was
		// opened for.
		Intent add = lastForResult(visits);
		assertEquals(I1_AddOrEditVisitActivity.class.getName(), add.getComponent().getClassName());
		assertEquals("k1", add.getStringExtra("customerid"));
	}

	@Test
	public void revisitRecordingShowsItsPlayRowAndAFailedClipOnlyWarns() {
		signIn("10702;10703;10705;10706");
		BackendStandIn.seed("customer", "{\"clinicid\":\"c1\",\"customerid\":\"k1\",\"name\":\"张三\"}");
		String url = "http://127.0.0.1:" + port + "/files/gone.amr";
		// The visit carries a recording with id r1 at an address that serves no file.
		BackendStandIn.seed("visit", "{\"visitidentity\":\"vk1\",\"clinicid\":\"c1\",\"customerid\":\"k1\",\"date\":\"" + day(1)
				+ " 10:00:00\",\"state\":\"0\",\"record\":\"复查\",\"remark\":\"\",\"useridentity\":\"\",\"visusername\":\"王医生\",\"retexamdoct\":\"\","
				+ "\"recordlength\":30,\"recordtype\":\"0\",\"isamr\":\"1\",\"url\":\"" + url + "\",\"starttime\":\"\",\"recordidentity\":\"r1\",\"device\":1}");
		I0_VisitMainActivity visits = open(I0_VisitMainActivity.class, new Intent(app, I0_VisitMainActivity.class)
				.putExtra("clinicid", "c1").putExtra("customerid", "k1").putExtra("customername", "张三"));
		ListView list = visits.findViewById(R.id.lv_visit);
		await(() -> list.getAdapter().getCount() > 1);
		int row = 0;
		while (!(list.getAdapter().getItem(row) instanceof ReVisit)) row++;
		// Builds that row fresh (no recycled view) so its play control reflects the seeded
		// recording.
		View play = list.getAdapter().getView(row, null, list).findViewById(R.id.rl_record_paly);
		assertEquals(View.VISIBLE, play.getVisibility());
		// the check finds no file at the address, the lookup by id gives it again, and the player fails on it (a 404 on a device)
		BackendStandIn.seed("file", "{\"fileid\":\"r1\",\"url\":\"" + url + "\"}");
		ShadowMediaPlayer.MediaInfo gone = new ShadowMediaPlayer.MediaInfo(3000, 0);
		// The clip lasts 3000 ms, prepares with no delay, and reports MEDIA_ERROR_UNKNOWN with
		// extra MEDIA_ERROR_IO 1 ms in.
		gone.scheduleErrorAtOffset(1, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), gone);
		play.performClick();
		settle();
		// The failure ends only in the customer_call_lable45 warning toast.
		assertEquals(visits.getString(R.string.customer_call_lable45), toast());
	}

	@Test
	public void revisitDatePickerMarksOwnShifts() {
		// DOCTOR makes the signed-in doctor d1, the doctor the arrangement below names.
		signIn("10702;10703;10705;10706", DOCTOR);
		BackendStandIn.seed("doctor", "{\"clinicid\":\"c1\",\"doctorid\":\"d1\",\"doctorname\":\"王医生\"}");
		BackendStandIn.seed("workshift", "{\"clinicid\":\"c1\",\"workshiftidentity\":\"w1\",\"workshiftname\":\"早班\",\"workshiftcolor\":\"15052914\",\"worktype\":\"0\"}");
		// d1 works shift w1 tomorrow at midnight, the only arranged day.
		BackendStandIn.seed("arrange", "{\"clinicid\":\"c1\",\"doctoridentity\":\"d1\",\"workshiftidentity\":\"w1\",\"workshiftdate\":\"" + day(1) + " 00:00:00\"}");
		I6_SelectDateActivity picker = open(I6_SelectDateActivity.class, null);
		ListView months = picker.findViewById(R.id.listview_monthSelect);
		List<SelectDate> marked = new ArrayList<>();
		// Polls until some day in any month carries a mark, clearing the collected days on each
		// pass.
		await(() -> {
			marked.clear();
			for (int i = 0; i < months.getAdapter().getCount(); i++)
				for (SelectDate d : ((MyMonth) months.getAdapter().getItem(i)).getDays()) if (!TextUtils.isEmpty(d.getMark())) marked.add(d);
			return !marked.isEmpty();
		});
		assertEquals(1, marked.size());
		// The expected mark is the first character of the shift's name.
		assertEquals("早", marked.get(0).getMark());
		// The marked day's milliseconds format back to tomorrow's date.
		assertEquals(day(1), new SimpleDateFormat("yyyy-MM-dd").format(marked.get(0).getMillisecond()));
	}

	@Test
	public void searchRevisitsByCustomerName() {
		signIn("10702;10703;10705;10706");
		// Each customer gets one revisit tomorrow, so both would match a search that ignored the
		// name.
		for (String[] c : new String[][] {{"k1", "张三"}, {"k2", "李四"}}) {
			BackendStandIn.seed("customer", "{\"clinicid\":\"c1\",\"customerid\":\"" + c[0] + "\",\"name\":\"" + c[1] + "\"}");
			BackendStandIn.seed("visit", "{\"visitidentity\":\"v" + c[0] + "\",\"clinicid\":\"c1\",\"customerid\":\"" + c[0] + "\",\"date\":\"" + day(1)
					+ " 10:00:00\",\"state\":\"0\",\"record\":\"复查\",\"remark\":\"\",\"useridentity\":\"\",\"visusername\":\"王医生\",\"retexamdoct\":\"\"}");
		}
		I4_SearchVisitActivity search = open(I4_SearchVisitActivity.class, null);
		EditText input = search.findViewById(R.id.et_input_text);
		input.setText("李四");
		// Triggers the editor's search action, as the keyboard's search key does.
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		ListView list = search.findViewById(R.id.lv_revisits);
		// The adapter stays null until the search answers, and more than one row is needed before
		// counting.
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (list.getAdapter().getItem(i) instanceof ReVisit) names.add(((ReVisit) list.getAdapter().getItem(i)).getCustomer().getName());
		assertEquals(List.of("李四"), names);
	}
}
