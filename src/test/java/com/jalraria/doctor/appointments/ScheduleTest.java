/*
 * Drives the scheduling screens end to end under Robolectric: shift types, agenda items, the
 * appointment book's day and week pages, punch sign-in with its history, and a doctor's monthly
 * arrangement. Each test signs in, may seed BackendStandIn tables with JSON rows, then works the
 * screens through clicks and returned intents. It checks both the toast text and the rows
 * BackendStandIn holds afterwards. A screen opened for a result is launched from the intent its
 * caller sent. Its result intent is then handed back by hand, so the order is click, capture the
 * intent, open, pick, return.
 */
package com.jalraria.doctor.appointments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.activity.AgendaDetailActivity;
import com.jalraria.doctor.app.activity.AgendaEditOrAddActivity;
import com.jalraria.doctor.app.activity.H0_AppointmentActivity;
import com.jalraria.doctor.app.activity.K1_SetArrangeTypeActivity;
import com.jalraria.doctor.app.activity.K3_ModifyTypeActivity;
import com.jalraria.doctor.app.activity.K4_AddTypeActivity;
import com.jalraria.doctor.app.activity.K5_SelectTimeActivity;
import com.jalraria.doctor.app.activity.K6_SelectColorActivity;
import com.jalraria.doctor.app.activity.K0_ArrangeActivity;
import com.jalraria.doctor.app.activity.L0_PunchSignActivity;
import com.jalraria.doctor.app.activity.L1_SignHistoryActivity;
import com.jalraria.doctor.app.bean.Arrange;
import com.jalraria.doctor.app.bean.PunchSignHistory;

import com.jalraria.doctor.agenda.WeekView;
import com.jalraria.doctor.agenda.WeekViewEvent;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.fragment.AgendaFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import server.BackendStandIn;

/**
 * Inherits sign-in, launch, click, answer, wait and toast helpers from SignedInTest; the tests
 * here call them in the order the screens expect.
 */
public class ScheduleTest extends SignedInTest {

	@Test
	public void addShiftTypeNeedsNameAndColour() {
		signIn();
		K4_AddTypeActivity add = open(K4_AddTypeActivity.class, null);
		// Saving with neither field set shows the name prompt first, so the name is checked before
		// the colour.
		click(add, R.id.base_title_bar_rightTxt);
		assertEquals("请输入班次名称", toast());
		click(add, R.id.scheduling_type_edit_name_view);
		answer(add, new Intent().putExtra("text", "早班"));
		click(add, R.id.base_title_bar_rightTxt);
		assertEquals("请选择班次颜色", toast());

		click(add, R.id.scheduling_type_edit_color_view);
		Intent colorIntent = lastForResult(add);
		K6_SelectColorActivity colors = open(K6_SelectColorActivity.class, colorIntent);
		ListView list = colors.findViewById(R.id.color_list);
		// Position 1 picks the second colour row; the choice travels back only through the colour
		// screen's result intent.
		list.performItemClick(null, 1, 1);
		// Robolectric does not deliver results between activities here, so the colour screen's
		// result is passed to the add screen with the request intent it was started from.
		shadowOf(add).receiveResult(colorIntent, Activity.RESULT_OK, shadowOf(colors).getResultIntent());
		settle();
		save(add, R.id.base_title_bar_rightTxt);

		assertEquals("添加班次成功", toast());
		// Index 0 is safe because this save created the only workshift row.
		assertEquals("早班", BackendStandIn.records("workshift").get(0).get("workshiftname"));
		ListView types = open(K1_SetArrangeTypeActivity.class, null).findViewById(R.id.listView);
		// The type list fills asynchronously, so the adapter is null-checked before its count is
		// read.
		await(() -> types.getAdapter() != null && types.getAdapter().getCount() > 0);
		assertEquals(1, types.getAdapter().getCount());
	}

	@Test
	public void addAgendaNeedsItem() {
		signIn("10607");
		AgendaEditOrAddActivity add = open(AgendaEditOrAddActivity.class, null);
		// With nothing filled in, the doctor is asked for first, and the item only after a doctor
		// is set.
		click(add, R.id.common_right_btn);
		assertEquals("请选择医生", toast());
		click(add, R.id.add_leave_doctor_layout);
		com.jalraria.doctor.app.bean.DoctorInfo doctor = new com.jalraria.doctor.app.bean.DoctorInfo();
		doctor.setDoctorid("d1");
		doctor.setDoctorname("王医生");
		answer(add, new Intent().putExtra("doctor", doctor));
		click(add, R.id.common_right_btn);
		assertEquals("请输入事项", toast());
		click(add, R.id.item_agenda_title_item);
		answer(add, new Intent().putExtra("text", "科室例会"));
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		click(add, R.id.add_leave_date_layout);
		// The date screen's answer is a millisecond timestamp under key_1, here tomorrow at the
		// current time of day.
		answer(add, new Intent().putExtra("key_1", tomorrow.getTimeInMillis()));
		click(add, R.id.add_leave_time_layout);
		answer(add, new Intent().putExtra("key_1", "14:00").putExtra("key_2", "15:00").putExtra("key_3", 60L));
		save(add, R.id.common_right_btn);

		List<Map<String, Object>> stored = BackendStandIn.records("agenda");
		assertEquals(1, stored.size());
		assertEquals("科室例会", stored.get(0).get("agendaitem"));
		// Stored with day(1) because the chosen date was tomorrow.
		assertEquals(day(1), stored.get(0).get("agendadate"));
		assertTrue(add.isFinishing());

		// its detail, then edited from there
		AgendaDetailActivity detail = open(AgendaDetailActivity.class, new Intent(app, AgendaDetailActivity.class)
				.putExtra("clinicid", "c1").putExtra("agendaidentity", (String) stored.get(0).get("agendaidentity")));
		// The detail screen loads its record after opening, so the test waits for the title field
		// to fill.
		await(() -> !text(detail, R.id.item_agenda_title_item).isEmpty());
		assertEquals("科室例会", text(detail, R.id.item_agenda_title_item));
		click(detail, R.id.edit_leave);
		// The edit screen is opened from the intent the detail screen launched, which carries the
		// existing record.
		AgendaEditOrAddActivity edit = open(AgendaEditOrAddActivity.class, lastForResult(detail));
		click(edit, R.id.item_agenda_title_item);
		answer(edit, new Intent().putExtra("text", "院务会"));
		save(edit, R.id.common_right_btn);
		assertTrue(edit.isFinishing());
		stored = BackendStandIn.records("agenda");
		// Still one row: editing updates the stored agenda instead of adding a second one.
		assertEquals(1, stored.size());
		assertEquals("院务会", stored.get(0).get("agendaitem"));
	}

	@Test
	public void agendaDayShowsItsItemsAndOpensTheirDetail() {
		signIn("10602;10605;10607", ",\"productversion\":3");
		// A single agenda item for today from 14:00 to 15:00, keyed g1.
		BackendStandIn.seed("agenda", "{\"agendaidentity\":\"g1\",\"clinicid\":\"c1\",\"agendaitem\":\"科室例会\",\"agendadate\":\"" + day(0)
				+ "\",\"starttime\":\"14:00:00\",\"endtime\":\"15:00:00\"}");
		// a flagship clinic's book opens on the day's agenda
		H0_AppointmentActivity book = open(H0_AppointmentActivity.class, new Intent(app, H0_AppointmentActivity.class).putExtra("appointment_flag", "day").putExtra("key_1", 1));
		// Page 0 is the day page; page 1 is read later for the week view.
		AgendaFragment day = book.getDayPage(0);
		List<WeekViewEvent> items = new ArrayList<>();
		// The events list is copied on each poll so it can change while loading; only type 1
		// events are kept, the type the later asserts treat as agenda items.
		await(() -> {
			items.clear();
			for (WeekViewEvent e : new ArrayList<>(day.events)) if (e != null && e.getEventType() == 1) items.add(e);
			return !items.isEmpty();
		});
		// distinct() makes the check "g1 is the only agenda id", however many events carry it.
		assertEquals(List.of("g1"), items.stream().map(WeekViewEvent::getAgendaId).distinct().toList());
		assertEquals("科室例会", items.get(0).getNames()[0]);
		// the week view opens on this week and shows it too
		click(book, R.id.weekTabText);
		AgendaFragment week = book.getDayPage(1);
		await(() -> new ArrayList<>(week.events).stream().anyMatch(e -> e != null && "g1".equals(e.getAgendaId())));
		assertTrue(new ArrayList<>(week.events).stream().anyMatch(e -> e != null && "g1".equals(e.getAgendaId())));
		// The click handler is called directly with a null view; next() returns the activity it
		// started.
		day.onEventClick(items.get(0), null);
		AgendaDetailActivity detail = (AgendaDetailActivity) next();
		await(() -> !text(detail, R.id.item_agenda_title_item).isEmpty());
		assertEquals("科室例会", text(detail, R.id.item_agenda_title_item));
		// The clinic id reaches the detail screen through the launching intent.
		assertEquals("c1", detail.getIntent().getStringExtra("clinicid"));
	}

	@Test
	public void longPressAboveTheDayGridLeavesAHiddenAgendaInPlace() {
		signIn("10602;10605;10607", ",\"productversion\":3");
		// The agenda is placed two to three hours after the clinic opens. If opening is minute
		// 480, from is 600 → "10:00:00" and to is 660 → "11:00:00".
		int open = UserSession.getClinicInfo().getIntStartMinute();
		String from = String.format("%02d:%02d:00", (open + 120) / 60, (open + 120) % 60);
		String to = String.format("%02d:%02d:00", (open + 180) / 60, (open + 180) % 60);
		BackendStandIn.seed("agenda", "{\"agendaidentity\":\"g1\",\"clinicid\":\"c1\",\"agendaitem\":\"科室例会\",\"agendadate\":\"" + day(0)
				+ "\",\"starttime\":\"" + from + "\",\"endtime\":\"" + to + "\"}");
		H0_AppointmentActivity book = open(H0_AppointmentActivity.class, new Intent(app, H0_AppointmentActivity.class).putExtra("appointment_flag", "day").putExtra("key_1", 1));
		AgendaFragment day = book.getDayPage(0);
		await(() -> new ArrayList<>(day.events).stream().anyMatch(e -> e != null && "g1".equals(e.getAgendaId())));
		// today's agenda with its first half scrolled above the grid: a long press on the top
		// edge, where that half is clipped away, lifts and moves nothing
		WeekView grid = day.weekView;
		Calendar today = Calendar.getInstance();
		// Calendar.MONTH is zero-based, so one is added before passing it to goToDate.
		grid.goToDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH));
		grid.scrollToMinute(150);
		// One drawing pass onto an off-screen bitmap runs before any touch arrives.
		grid.draw(new Canvas(Bitmap.createBitmap(grid.getWidth(), grid.getHeight(), Bitmap.Config.ARGB_8888)));
		long down = SystemClock.uptimeMillis();
		// The press sits 2 px below the top edge in the middle column, where the scrolled-away
		// half of the agenda would be.
		grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, grid.getWidth() / 2f, 2, 0));
		// A second of main-looper time runs past the platform long-press timeout before the finger
		// lifts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, grid.getWidth() / 2f, 2, 0));
		settle();
		// An unchanged starttime shows the long press moved nothing.
		assertEquals(from, BackendStandIn.records("agenda").get(0).get("starttime"));
	}

	@Test
	public void punchSignIsStoredAndShownInHistory() {
		signIn();
		// An earlier punch for today at 00:00:01, under the signed-in account's user id, so that
		// today already has a first punch.
		BackendStandIn.seed("punch", "{\"clinicid\":\"c1\",\"userid\":\"" + BackendStandIn.records("account").get(0).get("userid") + "\",\"attendancedate\":\"" + day(0) + " 00:00:01\",\"attendanceaddr\":\"\",\"isvalid\":\"1\"}");
		L0_PunchSignActivity punch = open(L0_PunchSignActivity.class, null);
		click(punch, R.id.punch_btn);
		// The toast comes after an asynchronous request, so the test waits for any text with the
		// sign-in prefix and then asserts the exact message.
		await(() -> String.valueOf(toast()).startsWith("签到"));
		assertEquals("签到成功", toast());
		List<Map<String, Object>> stored = BackendStandIn.records("punch");
		// Two rows: the seeded punch plus the new one appended after it.
		assertEquals(2, stored.size());
		assertEquals("c1", stored.get(1).get("clinicid"));
		assertTrue(((String) stored.get(1).get("attendancedate")).startsWith(day(0)));

		// the history shows today's first and last punch
		click(punch, R.id.base_title_bar_rightTxt);
		L1_SignHistoryActivity history = (L1_SignHistoryActivity) next();
		ListView list = history.findViewById(R.id.records_list);
		await(() -> list.getAdapter() != null);
		// Both punches fall on one day, so history shows a single row.
		assertEquals(1, list.getAdapter().getCount());
		String times = ((PunchSignHistory) list.getAdapter().getItem(0)).getDescription();
		// The description spans the first to the last punch, "00:00" from the seed to the current
		// hour and minute.
		assertTrue(times, times.matches("00:00-\\d\\d:\\d\\d"));
	}

	@Test
	public void punchButtonTakesAFingerTap() {
		signIn();
		L0_PunchSignActivity punch = open(L0_PunchSignActivity.class, null);
		View button = punch.findViewById(R.id.punch_btn);
		long down = SystemClock.uptimeMillis();
		// Raw down and up events go through the view's touch handling instead of performClick.
		button.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 2, 2, 0));
		button.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 2, 2, 0));
		await(() -> String.valueOf(toast()).startsWith("签到"));
		assertEquals("签到成功", toast());
	}

	@Test
	public void arrangeADoctorsMonth() {
		signIn("10610");
		BackendStandIn.seed("doctor", "{\"clinicid\":\"c1\",\"doctorid\":\"d1\",\"doctorname\":\"王医生\"}");
		BackendStandIn.seed("workshift", "{\"clinicid\":\"c1\",\"worktype\":\"0\",\"workshiftidentity\":\"w1\",\"workshiftname\":\"早班\",\"workshiftcolor\":\"15052914\","
				+ "\"workstarttime\":\"" + day(0) + " 08:00:00\",\"workendtime\":\"" + day(0) + " 12:00:00\",\"displayorder\":\"1\",\"datastatus\":1}");
		K0_ArrangeActivity arrange = open(K0_ArrangeActivity.class, null);
		// The add button launches an editing K0_ArrangeActivity for a result, which is opened from
		// that intent.
		click(arrange, R.id.layout_add);
		K0_ArrangeActivity edit = open(K0_ArrangeActivity.class, lastForResult(arrange));
		click(edit, R.id.layout_save);
		// Saving before any change is refused with a toast.
		assertEquals("排班没有改动", toast());

		// the doctor's whole month gets the early shift
		ListView rows = edit.findViewById(R.id.schedule_list);
		await(() -> rows.getAdapter().getCount() > 0);
		// getView builds the first row on demand, and clicking its doctor name selects that
		// doctor.
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.k0_tv_doctor_name).performClick();
		click(edit, R.id.layout_setting_type);
		ListView types = ShadowDialog.getLatestDialog().findViewById(R.id.lv_arrange_types);
		// Position 0 picks the first type in the dialog, the seeded early shift.
		types.performItemClick(null, 0, 0);
		save(edit, R.id.layout_save);
		assertEquals("排班设置成功", toast());
		// One arrangement row per day of the current month, e.g. 30 rows for a 30-day month.
		int days = Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH);
		List<Map<String, Object>> stored = BackendStandIn.records("arrange");
		assertEquals(days, stored.size());
		assertEquals("d1", stored.get(0).get("doctoridentity"));
		assertEquals("w1", stored.get(0).get("workshiftidentity"));
		// The first row is the month's first day: on the 17th, day(1 - 17) = day(-16) is the 1st.
		assertEquals(day(1 - Calendar.getInstance().get(Calendar.DAY_OF_MONTH)) + " 00:00:00", stored.get(0).get("workshiftdate"));

		K0_ArrangeActivity book = open(K0_ArrangeActivity.class, null);
		ListView bookRows = book.findViewById(R.id.schedule_list);
		await(() -> bookRows.getAdapter().getCount() > 0);
		// A fresh K0_ArrangeActivity reads the stored rows back, so the doctor's row lists every
		// day.
		assertEquals(days, ((Arrange) bookRows.getAdapter().getItem(0)).getListScheduling().size());
		assertEquals("早班", ((Arrange) bookRows.getAdapter().getItem(0)).getListScheduling().get(0).getType().getName());
	}

	@Test
	public void modifyTheChosenShiftTypesTime() {
		signIn();
		BackendStandIn.seed("workshift", "{\"clinicid\":\"c1\",\"worktype\":\"0\",\"workshiftidentity\":\"w1\",\"workshiftname\":\"早班\",\"workshiftcolor\":\"15052914\","
				+ "\"workstarttime\":\"" + day(0) + " 08:00:00\",\"workendtime\":\"" + day(0) + " 12:00:00\",\"displayorder\":\"1\",\"datastatus\":1}");
		K1_SetArrangeTypeActivity types = open(K1_SetArrangeTypeActivity.class, null);
		ListView list = types.findViewById(R.id.listView);
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		assertEquals(1, list.getAdapter().getCount());
		// Tapping the only type launches the modify screen for a result.
		list.performItemClick(null, 0, 0);
		K3_ModifyTypeActivity modify = open(K3_ModifyTypeActivity.class, lastForResult(types));
		assertEquals("早班", text(modify, R.id.scheduling_type_edit_name));
		assertEquals("08:00~12:00", text(modify, R.id.scheduling_type_edit_time));

		// a new working time, saved when leaving the screen
		click(modify, R.id.scheduling_type_edit_time_view);
		Intent timeIntent = lastForResult(modify);
		K5_SelectTimeActivity time = open(K5_SelectTimeActivity.class, timeIntent);
		GridView slots = time.findViewById(R.id.gridview);
		// Per the assertion below, positions 18 and 34 become 09:00 and 17:00.
		slots.performItemClick(null, 18, 18);
		click(time, R.id.base_title_bar_rightTxt);
		// Confirming with only a start time picked prompts for the end time.
		assertEquals("请选择下班时间", toast());
		slots.performItemClick(null, 34, 34);
		click(time, R.id.base_title_bar_rightTxt);
		shadowOf(modify).receiveResult(timeIntent, Activity.RESULT_OK, shadowOf(time).getResultIntent());
		assertEquals("09:00~17:00", text(modify, R.id.scheduling_type_edit_time));
		// Leaving the screen is what saves the change, and the screen finishes asynchronously.
		modify.onBackPressed();
		await(modify::isFinishing);
		assertEquals("修改班次成功", toast());
		Map<String, Object> saved = BackendStandIn.records("workshift").get(0);
		assertEquals("早班", saved.get("workshiftname"));
		// The date part from the seed is kept; only the time of day changes.
		assertEquals(day(0) + " 09:00:00", saved.get("workstarttime"));
		assertEquals(day(0) + " 17:00:00", saved.get("workendtime"));
	}
}
