/*
 * Drives the appointment screens end to end against the BackendStandIn server. Each test signs in
 * through the login screens, seeds server records as JSON rows, opens a screen with the intent the
 * app would send, and checks what the screen lists, toasts, returns or stores. Pickers opened for
 * a result are reached with lastForResult, and their answers come back either through answer or
 * through receiveResult on the intent that opened them, so the request codes match. Background
 * requests land only during settle or await, which is why each check on loaded data waits first.
 * Dates are written relative to today with day(n).
 */
package com.jalraria.doctor.appointments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.activity.C0_CustomerMainActivity;
import com.jalraria.doctor.app.activity.EmployeeActivity;
import com.jalraria.doctor.app.activity.H0_AppointmentActivity;
import com.jalraria.doctor.app.activity.H0_AppointmentListActivity;
import com.jalraria.doctor.app.activity.H10_TriageActivity;
import com.jalraria.doctor.app.activity.H11_SelectDoctorTypeActivity;
import com.jalraria.doctor.app.activity.H12_AppointmentArriveActivity;
import com.jalraria.doctor.app.activity.H2_AppointmentItemsActivity;
import com.jalraria.doctor.app.activity.H3_AppointmentDetailActivity;
import com.jalraria.doctor.app.activity.H4_AppointmentRemarkersActivity;
import com.jalraria.doctor.app.activity.H5_NetAppointmenActivity;
import com.jalraria.doctor.app.activity.H6_SelectDateActivity;
import com.jalraria.doctor.app.activity.H7_AppointmentSearchActivity;
import com.jalraria.doctor.app.activity.H8_DateActivity;
import android.view.inputmethod.EditorInfo;
import com.jalraria.doctor.app.activity.H1_AppointmentAddActivity;
import com.jalraria.doctor.app.activity.H9_TimeActivity;
import com.jalraria.doctor.app.bean.AppointeTime;
import com.jalraria.doctor.app.adapter.H6_TimeAdapter;
import com.jalraria.doctor.app.adapter.TextFilterMapListAdapter;
import com.jalraria.doctor.app.bean.Appointment;
import com.jalraria.doctor.app.bean.AppointmentDate;
import com.jalraria.doctor.app.bean.CalDate;
import com.jalraria.doctor.app.bean.CalendarMarkers;
import com.jalraria.doctor.app.bean.CustomerBean;
import com.jalraria.doctor.app.bean.DoctorInfo;
import com.jalraria.doctor.app.bean.ItemsBean;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import server.BackendStandIn;

public class AppointmentTest extends SignedInTest {

	/**
	 * Searches the slot grid linearly for the position whose text equals the given text, such as
	 * "09:00". A missing slot fails with that text rather than with a later index error.
	 */
	private static int slot(GridView grid, String text) {
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			if (text.equals(((AppointeTime) grid.getAdapter().getItem(i)).getText())) return i;
		throw new AssertionError("no slot " + text);
	}

	/**
	 * Clicks position i with no view; the grid's item click listener receives i as both position
	 * and id.
	 */
	private static void pick(GridView grid, int i) {
		grid.performItemClick(null, i, i);
	}

	@Test
	public void addAppointmentThenSeeItInTomorrowsBook() {
		// With null privileges the record gets no appprivileges; DOCTOR goes in as more fields of
		// clinic c1's record.
		signIn(null, DOCTOR);
		// The clinic's only schedule item: later group 0, child 0 of the items picker, and the
		// items value that gets saved.
		BackendStandIn.seed("scheduleitem", "{\"clinicid\":\"c1\",\"scheduleitemidentity\":\"i1\",\"scheduleitem\":\"洗牙\",\"workminute\":\"30\",\"datastatus\":\"1\",\"updatetime\":\"\"}");
		String doctorId = "d1";
		// An existing booking for d1 tomorrow at 09:00. The time grid must mark it, and it stays
		// first among the stored records.
		BackendStandIn.seed("appointment", "{\"clinicid\":\"c1\",\"doctorid\":\"d1\",\"customerid\":\"x\",\"datastatus\":1,\"status\":1,"
				+ "\"starttime\":\"" + day(1) + " 09:00:00\",\"endtime\":\"" + day(1) + " 09:30:00\"}");
		H1_AppointmentAddActivity add = open(H1_AppointmentAddActivity.class, new Intent(app, H1_AppointmentAddActivity.class).putExtra("type", 1));
		// Clicking ib_userId before a customer is chosen gives the choose-customer tip.
		click(add, R.id.ib_userId);
		assertEquals(add.getString(R.string.tip_plase_choose_customer), toast());

		click(add, R.id.h1_customer_relativeLayout);
		CustomerBean customer = new CustomerBean();
		customer.setCustomerid("k1");
		customer.setName("张三");
		// Hands the customer picker's answer to the pending request, with the bean and the plain
		// id and name extras all included.
		answer(add, new Intent().putExtra("customer", customer).putExtra("customerid", "k1").putExtra("customername", "张三"));
		click(add, R.id.h1_doctor_relativeLayout);
		DoctorInfo doctor = new DoctorInfo();
		doctor.setDoctorid(doctorId);
		doctor.setDoctorname("王医生");
		answer(add, new Intent().putExtra("doctor", doctor));
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		click(add, R.id.time_relative);
		// The date picker answers with tomorrow's time in milliseconds under key_1.
		answer(add, new Intent().putExtra("key_1", tomorrow.getTimeInMillis()));

		// the time picker marks the booked 09:00 slot and returns the chosen range
		click(add, R.id.project_relative);
		// The intent the add screen started for a result. Opening it, and later passing the same
		// intent to receiveResult, lets the add screen match the answer to its request.
		Intent timeIntent = lastForResult(add);
		H9_TimeActivity time = open(H9_TimeActivity.class, timeIntent);
		GridView grid = time.findViewById(R.id.gv_hospital);
		// The mark arrives with a background request, so the test waits until the 09:00 slot's
		// mark is filled.
		await(() -> !((AppointeTime) grid.getAdapter().getItem(slot(grid, "09:00"))).getMarkAppointment().isEmpty());
		assertEquals("预", ((AppointeTime) grid.getAdapter().getItem(slot(grid, "09:00"))).getMarkAppointment());
		// The first pick sets the start and the second sets the end, so 10:00 and 11:00 become the
		// saved range.
		pick(grid, slot(grid, "10:00"));
		pick(grid, slot(grid, "11:00"));
		click(time, R.id.base_title_bar_rightTxt);
		shadowOf(add).receiveResult(timeIntent, Activity.RESULT_OK, shadowOf(time).getResultIntent());
		settle();

		// the clinic's items picker
		click(add, R.id.project_relative_add);
		Intent itemsIntent = lastForResult(add);
		H2_AppointmentItemsActivity items = open(H2_AppointmentItemsActivity.class, itemsIntent);
		// Picks group 0, child 0 of the items list, which is the one seeded schedule item.
		items.onChildClick(null, null, 0, 0, 0);
		click(items, R.id.btn_scheduleitems_complete);
		shadowOf(add).receiveResult(itemsIntent, Activity.RESULT_OK, shadowOf(items).getResultIntent());
		settle();
		save(add, R.id.ib_userId);

		// The seeded appointment stays at index 0, so the new one is at index 1.
		List<Map<String, Object>> stored = BackendStandIn.records("appointment");
		assertEquals("新增预约成功", toast());
		assertEquals(2, stored.size());
		Map<String, Object> saved = stored.get(1);
		assertEquals("k1", saved.get("customerid"));
		assertEquals(day(1) + " 10:00:00", saved.get("starttime"));
		assertEquals(day(1) + " 11:00:00", saved.get("endtime"));
		assertEquals("洗牙", saved.get("items"));
		assertTrue(add.isFinishing());

		H0_AppointmentListActivity book = open(H0_AppointmentListActivity.class,
				new Intent(app, H0_AppointmentListActivity.class).putExtra("appointment_flag", "tomorrow"));
		ListView list = book.findViewById(R.id.listView);
		// Three adapter rows, latest first: the new 10:00 booking at position 0 and the seeded
		// 09:00 one at position 1.
		await(() -> list.getAdapter().getCount() == 3);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("k1", ((Appointment) list.getAdapter().getItem(0)).getCustomer().getCustomerid());
		assertEquals("x", ((Appointment) list.getAdapter().getItem(1)).getCustomer().getCustomerid());
	}

	@Test
	public void tomorrowsBookAddsAtTheNextWholeHourTomorrow() {
		signIn(null, DOCTOR);
		// now is read before the book opens, so any delay can only make the measured lead larger.
		long now = System.currentTimeMillis();
		H0_AppointmentListActivity book = open(H0_AppointmentListActivity.class,
				new Intent(app, H0_AppointmentListActivity.class).putExtra("appointment_flag", "tomorrow"));
		click(book, R.id.addActionLayout);
		// the add screen opens on the clinic's next whole hour (60-minute slots), a day ahead
		Calendar start = ((Appointment) lastForResult(book).getSerializableExtra("appointment")).getStartCalendar();
		// Minutes and seconds are folded into one number, which is 0 only when both are 0.
		assertEquals(0, start.get(Calendar.MINUTE) * 60 + start.get(Calendar.SECOND));
		long ahead = start.getTimeInMillis() - now;
		// A whole hour a day ahead: at 14:20 the start is 15:00 tomorrow, 24 h 40 min away. The
		// window runs from one minute under 24 h to 25 h.
		assertTrue(ahead > 24 * 3600_000L - 60_000L && ahead <= 25 * 3600_000L);
	}

	@Test
	public void flagshipChooserPicksACustomerOfAGroup() {
		// Empty privileges, plus productversion 3 on clinic c1's record.
		signIn("", ",\"productversion\":3");
		// Parent group t1 (groupcategory 1) with subgroup t2. Customer k1 belongs to t2 through
		// patgroup and k2 to no group, so only k1 is listed.
		BackendStandIn.seed("customergroup", "{\"clinicid\":\"c1\",\"dictionaryidentity\":\"t1\",\"dictionaryname\":\"自定义分组\",\"groupcategory\":1}");
		BackendStandIn.seed("customergroup", "{\"clinicid\":\"c1\",\"dictionaryidentity\":\"t2\",\"dictionaryname\":\"种植\",\"parentgroupid\":\"t1\"}");
		BackendStandIn.seed("customer", "{\"customerid\":\"k1\",\"clinicid\":\"c1\",\"name\":\"张三\",\"patgroup\":\"t2\"}");
		BackendStandIn.seed("customer", "{\"customerid\":\"k2\",\"clinicid\":\"c1\",\"name\":\"李四\"}");
		H1_AppointmentAddActivity add = open(H1_AppointmentAddActivity.class, new Intent(app, H1_AppointmentAddActivity.class).putExtra("type", 1));
		click(add, R.id.h1_customer_relativeLayout);
		C0_CustomerMainActivity chooser = open(C0_CustomerMainActivity.class, lastForResult(add));
		// the group 自定义分组 holds the subgroup 种植, which lists its one customer
		ExpandableListView groups = chooser.findViewById(R.id.act1_expandable_list_view);
		// Group 0 has a single child, the subgroup t2.
		assertEquals(1, groups.getExpandableListAdapter().getChildrenCount(0));
		groups.expandGroup(0);
		// With group 0 expanded, flat position 0 is its header and position 1 is its first child,
		// the subgroup.
		groups.performItemClick(null, 1, 0);
		C0_CustomerMainActivity members = open(C0_CustomerMainActivity.class, lastForResult(chooser));
		ListView list = members.findViewById(R.id.common_listview);
		assertEquals(2, list.getAdapter().getCount()); // the count header and 张三
		// Position 1 is past the count header: the one customer, k1.
		list.performItemClick(null, 1, 1);
		// The member list's result goes back to the chooser as a parcelled copy, as it would
		// between real screens.
		answer(chooser, members);
		// the chooser hands the picked customer back to the new appointment
		assertTrue(chooser.isFinishing());
		assertEquals("k1", shadowOf(chooser).getResultIntent().getStringExtra("customerid"));
	}

	@Test
	public void datePickerMarksTheDoctorsShiftAndAppointments() {
		signIn();
		BackendStandIn.seed("doctor", "{\"clinicid\":\"c1\",\"doctorid\":\"d1\",\"doctorname\":\"王医生\"}");
		BackendStandIn.seed("workshift", "{\"clinicid\":\"c1\",\"workshiftidentity\":\"w1\",\"workshiftname\":\"早班\",\"workshiftcolor\":\"15052914\",\"worktype\":\"0\"}");
		BackendStandIn.seed("arrange", "{\"clinicid\":\"c1\",\"doctoridentity\":\"d1\",\"workshiftidentity\":\"w1\",\"workshiftdate\":\"" + day(1) + " 00:00:00\"}");
		BackendStandIn.seed("appointment", "{\"clinicid\":\"c1\",\"doctorid\":\"d1\",\"customerid\":\"x\",\"status\":1,"
				+ "\"starttime\":\"" + day(1) + " 09:00:00\",\"endtime\":\"" + day(1) + " 09:30:00\"}");
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		// Midnight of tomorrow: the calendar's days are matched on their millisecond value, so the
		// time of day must be zero.
		tomorrow.set(Calendar.HOUR_OF_DAY, 0);
		tomorrow.set(Calendar.MINUTE, 0);
		tomorrow.set(Calendar.SECOND, 0);
		tomorrow.set(Calendar.MILLISECOND, 0);
		// as the add-appointment screen opens it for the chosen doctor
		H8_DateActivity dates = open(H8_DateActivity.class, new Intent(app, H8_DateActivity.class).putExtra("key_1", tomorrow.getTimeInMillis()).putExtra("key_2", "d1"));
		ListView months = dates.findViewById(R.id.h8_date_listview);
		// Finds the month row whose days include tomorrow, then tomorrow's cell in it. Both loops
		// run past the end and fail if the day is missing.
		int row = 0, cell = 0;
		while (((AppointmentDate) months.getAdapter().getItem(row)).getDays().stream().noneMatch(d -> d.getMillisecond() == tomorrow.getTimeInMillis())) row++;
		List<CalDate> days = ((AppointmentDate) months.getAdapter().getItem(row)).getDays();
		while (days.get(cell).getMillisecond() != tomorrow.getTimeInMillis()) cell++;
		CalDate marked = days.get(cell);
		// The shift and appointment marks come from background requests, so the test waits for the
		// appointment mark first.
		await(() -> "预".equals(marked.getMarkAppointment()));
		assertEquals("预", marked.getMarkAppointment());
		assertEquals("早", marked.getMarkArrange());

		// getView builds a fresh row for that month, and its day grid uses the cell index as the
		// position.
		GridView grid = months.getAdapter().getView(row, null, months).findViewById(R.id.gvDates);
		grid.performItemClick(null, cell, cell);
		assertTrue(dates.isFinishing());
		// The picked day comes back as its millisecond value under key_1.
		assertEquals(tomorrow.getTimeInMillis(), shadowOf(dates).getResultIntent().getLongExtra("key_1", 0));
	}

	@Test
	public void datePickerLoadsTheMonthsAfterTheLast() {
		signIn();
		H8_DateActivity dates = open(H8_DateActivity.class, new Intent(app, H8_DateActivity.class).putExtra("key_1", System.currentTimeMillis()).putExtra("key_2", "d1"));
		ListView months = dates.findViewById(R.id.h8_date_listview);
		// loading more at the bottom adds the months after the last one shown
		dates.onLoad();
		settle();
		List<Integer> shown = new ArrayList<>();
		// Rows that aren't months are skipped. Each month becomes year * 12 + month, so
		// consecutive months differ by one even across a year's end: month 11 of year Y gives 12Y
		// + 11 and the next month gives 12Y + 12.
		for (int i = 0; i < months.getAdapter().getCount(); i++)
			if (months.getAdapter().getItem(i) instanceof AppointmentDate)
				shown.add(((AppointmentDate) months.getAdapter().getItem(i)).getYear() * 12 + ((AppointmentDate) months.getAdapter().getItem(i)).getMonth());
		assertEquals(12, shown.size());
		for (int i = 1; i < shown.size(); i++) assertEquals(shown.get(i - 1) + 1, (int) shown.get(i));
	}

	@Test
	public void hoursPickerMarksBookedHoursAndReturnsTheRange() {
		signIn(null, DOCTOR);
		// the doctor works that day: the picker opens on it
		BackendStandIn.seed("doctor", "{\"clinicid\":\"c1\",\"doctorid\":\"d1\",\"doctorname\":\"王医生\"}");
		// A shift from 08:00 to 12:00 tomorrow, with d1 assigned to it through the arrange row.
		BackendStandIn.seed("workshift", "{\"clinicid\":\"c1\",\"workshiftidentity\":\"w1\",\"workshiftname\":\"早班\",\"workshiftcolor\":\"15052914\",\"worktype\":\"0\","
				+ "\"workstarttime\":\"" + day(1) + " 08:00:00\",\"workendtime\":\"" + day(1) + " 12:00:00\",\"displayorder\":\"1\"}");
		BackendStandIn.seed("arrange", "{\"workshiftdoctoridentity\":\"a1\",\"clinicid\":\"c1\",\"doctoridentity\":\"d1\",\"workshiftidentity\":\"w1\",\"workshiftdate\":\"" + day(1) + " 00:00:00\"}");
		// Booked from 09:00 to 10:00, so hour 9 is the only one of the shift's hours expected to
		// be booked.
		BackendStandIn.seed("appointment", "{\"clinicid\":\"c1\",\"doctorid\":\"d1\",\"customerid\":\"x\",\"status\":1,"
				+ "\"starttime\":\"" + day(1) + " 09:00:00\",\"endtime\":\"" + day(1) + " 10:00:00\"}");
		// The appointment passed in holds only a start at tomorrow's midnight and doctor d1.
		Appointment appointment = new Appointment();
		appointment.setStarttime(day(1) + " 00:00:00");
		appointment.getDoctor().setDoctorid("d1");
		H6_SelectDateActivity picker = open(H6_SelectDateActivity.class, new Intent(app, H6_SelectDateActivity.class).putExtra("appointment", appointment));
		// Completing before any hour is tapped gives the start-time tip.
		click(picker, R.id.btn_complete);
		assertEquals("请选择开始时间", toast());
		GridView hours = picker.findViewById(R.id.time_grid);
		List<H6_SelectDateActivity.TimeSlot> slots = ((H6_TimeAdapter) hours.getAdapter()).getDataSet();
		await(() -> slots.stream().anyMatch(H6_SelectDateActivity.TimeSlot::isBooked));
		assertEquals(List.of(9), slots.stream().filter(H6_SelectDateActivity.TimeSlot::isBooked).map(H6_SelectDateActivity.TimeSlot::getHour).toList());

		// from 10 to 11
		tapHour(hours, slots, 10);
		((RadioButton) picker.findViewById(R.id.btn_end)).setChecked(true);
		// With the end button checked, the next tap sets the end hour.
		tapHour(hours, slots, 11);
		click(picker, R.id.btn_complete);
		Intent range = shadowOf(picker).getResultIntent();
		assertEquals(day(1) + " 10:00:00", range.getStringExtra("starttime"));
		assertEquals(day(1) + " 11:00:00", range.getStringExtra("endtime"));
		// The duration is the range in minutes: 10:00 to 11:00 gives 60.
		assertEquals(60, range.getIntExtra("duration", 0));
	}

	/**
	 * Finds the slot index for the hour and clicks the container in a freshly built cell view. An
	 * hour that isn't among the slots runs past the end of the list.
	 */
	private static void tapHour(GridView hours, List<H6_SelectDateActivity.TimeSlot> slots, int hour) {
		int i = 0;
		while (slots.get(i).getHour() != hour) i++;
		hours.getAdapter().getView(i, null, hours).findViewById(R.id.public_containerLinearlayout).performClick();
	}

	@Test
	public void durationsParsedOnTwoThreadsAtOnce() throws Exception {
		// a request thread (AppointmentParser, each row) and the main thread (H1_AppointmentAddActivity) at once
		java.util.concurrent.ExecutorService threads = java.util.concurrent.Executors.newFixedThreadPool(2);
		// 4000 parses on a two-thread pool, so the parses overlap many times.
		List<java.util.concurrent.Future<Integer>> parsed = new ArrayList<>();
		for (int i = 0; i < 4000; i++)
			parsed.add(threads.submit(() -> new Appointment().setDuration(day(1) + " 09:00:00", day(1) + " 10:30:00")));
		// get() rethrows a failed parse, and 09:00 to 10:30 must give 90 minutes every time.
		for (java.util.concurrent.Future<Integer> minutes : parsed) assertEquals(90, (int) minutes.get());
		threads.shutdown();
	}

	@Test
	public void pastDayOffersNoTime() {
		signIn();
		// Yesterday's date under key_1 and doctor d1 under key_3.
		Intent intent = new Intent(app, H9_TimeActivity.class).putExtra("key_1", day(-1) + " 00:00:00").putExtra("key_3", "d1");
		H9_TimeActivity time = open(H9_TimeActivity.class, intent);
		GridView grid = time.findViewById(R.id.gv_hospital);
		pick(grid, slot(grid, "10:00"));
		click(time, R.id.base_title_bar_rightTxt);
		// A past day accepts no start, so the tip appears and the screen stays open.
		assertEquals("请选择开始时间", toast());
		assertFalse(time.isFinishing());
	}

	@Test
	public void arrivalNeedsDoctorThenMarksArrived() {
		signIn();
		BackendStandIn.seed("appointment", "{\"scheduleidentity\":\"s1\",\"clinicid\":\"c1\",\"doctorid\":\"d1\",\"customerid\":\"k1\",\"status\":1,"
				+ "\"starttime\":\"" + day(0) + " 23:00:00\",\"endtime\":\"" + day(0) + " 23:30:00\"}");
		CustomerBean customer = new CustomerBean();
		customer.setCustomerid("k1");
		customer.setName("张三");
		// key_3 is a DoctorInfo with nothing set, so the first save asks for the doctor.
		H12_AppointmentArriveActivity arrive = open(H12_AppointmentArriveActivity.class, new Intent(app, H12_AppointmentArriveActivity.class)
				.putExtra("key_1", "s1").putExtra("key_2", customer).putExtra("key_3", new DoctorInfo()).putExtra("key_4", 0));
		click(arrive, R.id.base_title_bar_rightTxt);
		assertEquals("请选择主治医生", toast());

		click(arrive, R.id.h12_doctor_layout);
		DoctorInfo doctor = new DoctorInfo();
		doctor.setDoctorid("d1");
		doctor.setDoctorname("王医生");
		answer(arrive, new Intent().putExtra("doctor", doctor));
		save(arrive, R.id.base_title_bar_rightTxt);
		Map<String, Object> saved = BackendStandIn.records("appointment").get(0);
		// Record s1 is updated in place: its status becomes "3" and doctoridexam becomes the
		// chosen doctor.
		assertEquals("3", saved.get("status"));
		assertEquals("d1", saved.get("doctoridexam"));
		assertTrue(arrive.isFinishing());
	}

	@Test
	public void triageNeedsDoctorTypeAndDoctor() {
		signIn("10005");
		Appointment appointment = new Appointment();
		ItemsBean item = new ItemsBean();
		item.setScheduleitem("洗牙");
		appointment.getItems().add(item);
		H10_TriageActivity triage = open(H10_TriageActivity.class, new Intent(app, H10_TriageActivity.class).putExtra("key_1", appointment));
		assertEquals("洗牙", text(triage, R.id.h10_items_text));
		click(triage, R.id.base_title_bar_rightTxt);
		assertEquals("请选择医生类型", toast());

		click(triage, R.id.h10_doctortype_layout);
		Intent typeIntent = lastForResult(triage);
		H11_SelectDoctorTypeActivity types = open(H11_SelectDoctorTypeActivity.class, typeIntent);
		((ListView) types.findViewById(R.id.h11_listview)).performItemClick(null, 1, 1);
		// Row 1 of the doctor types is picked and handed back under the request that opened the
		// list.
		shadowOf(triage).receiveResult(typeIntent, Activity.RESULT_OK, shadowOf(types).getResultIntent());
		assertEquals("张三1", text(triage, R.id.h10_doctortype_text));
		click(triage, R.id.base_title_bar_rightTxt);
		assertEquals("请选择医生", toast());

		click(triage, R.id.h10_doctor_layout);
		DoctorInfo doctor = new DoctorInfo();
		doctor.setDoctorname("王医生");
		answer(triage, new Intent().putExtra("doctor", doctor));
		click(triage, R.id.base_title_bar_rightTxt);
		// All three choices appear in the submit toast: the doctor type, the doctor and the
		// appointment's item.
		assertEquals("提交:\n 医生类型：张三1\n诊疗医生：王医生\n预约事项：洗牙", toast());
	}

	@Test
	public void netAppointmentsByStatus() {
		signIn();
		// Two web appointments today, one with status 0 and one with status 2.
		for (String[] c : new String[][] {{"s1", "张三", "0"}, {"s2", "李四", "2"}})
			BackendStandIn.seed("appointment", "{\"scheduleidentity\":\"" + c[0] + "\",\"clinicid\":\"c1\",\"customername\":\"" + c[1] + "\",\"status\":" + c[2]
					+ ",\"starttime\":\"" + day(0) + " 10:00:00\",\"endtime\":\"" + day(0) + " 11:00:00\"}");
		// waiting for confirmation at first, then all of the month
		H5_NetAppointmenActivity net = open(H5_NetAppointmenActivity.class, null);
		ListView list = net.findViewById(R.id.appointment_list);
		// Waits past the first load. Of the two, only the status-0 appointment is listed at first.
		await(() -> list.getAdapter().getCount() > 1);
		assertEquals(List.of("张三"), names(list));
		assertEquals("c1", ((Appointment) list.getAdapter().getItem(0)).getClinic().getClinicid());
		// The status filter opens a popup; its row 0 shows all statuses, after which both
		// appointments are listed.
		click(net, R.id.statusfilterlayout);
		((ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.filter_list_view)).performItemClick(null, 0, 0);
		await(() -> names(list).size() == 2);
		assertEquals(List.of("张三", "李四"), names(list));
	}

	/**
	 * Customer names of the list's Appointment rows, in order; header or footer rows of other
	 * types are skipped.
	 */
	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (list.getAdapter().getItem(i) instanceof Appointment) names.add(((Appointment) list.getAdapter().getItem(i)).getCustomer().getName());
		return names;
	}

	@Test
	public void searchByNameOpensDetail() {
		signIn(null, DOCTOR);
		// Two appointments tomorrow for d1 with different customers; searching for the second name
		// must list only that one.
		for (String[] c : new String[][] {{"s1", "k1", "张三"}, {"s2", "k2", "李四"}})
			BackendStandIn.seed("appointment", "{\"scheduleidentity\":\"" + c[0] + "\",\"clinicid\":\"c1\",\"doctorid\":\"d1\",\"customerid\":\"" + c[1]
					+ "\",\"customername\":\"" + c[2] + "\",\"status\":1,\"starttime\":\"" + day(1) + " 10:00:00\",\"endtime\":\"" + day(1) + " 11:00:00\"}");
		H7_AppointmentSearchActivity search = open(H7_AppointmentSearchActivity.class, null);
		ListView list = search.findViewById(R.id.lv_appointmentlist_unom);
		search.searchEdit.setText("李四");
		// The search runs on the keyboard's search action, not on typing.
		search.searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		assertEquals(2, list.getAdapter().getCount()); // 李四 and the list footer
		// Position 0 is the match; the detail screen loads the name in the background, so the test
		// waits for it.
		list.performItemClick(null, 0, 0);
		Intent detailIntent = lastForResult(search);
		H3_AppointmentDetailActivity detail = open(H3_AppointmentDetailActivity.class, detailIntent);
		await(() -> !text(detail, R.id.appointment_detail_text_patient_name).isEmpty());
		assertEquals("李四", text(detail, R.id.appointment_detail_text_patient_name));
	}

	@Test
	public void bookShowsTodaysAppointmentsSortedAndEmptyDays() {
		signIn(null, DOCTOR);
		// Today at 23:00 and 22:00, seeded in that order.
		for (String[] c : new String[][] {{"s1", "k1", "张三", "23"}, {"s2", "k2", "李四", "22"}})
			BackendStandIn.seed("appointment", "{\"scheduleidentity\":\"" + c[0] + "\",\"clinicid\":\"c1\",\"doctorid\":\"d1\",\"customerid\":\"" + c[1]
					+ "\",\"customername\":\"" + c[2] + "\",\"status\":1,\"starttime\":\"" + day(0) + " " + c[3] + ":00:00\",\"endtime\":\"" + day(0) + " " + c[3] + ":30:00\"}");
		// as the workbench's appointment entry opens it; the days beside today have no appointment
		H0_AppointmentActivity book = open(H0_AppointmentActivity.class, new Intent(app, H0_AppointmentActivity.class).putExtra("appointment_flag", "day").putExtra("key_1", 1));
		List<String> shown = new ArrayList<>();
		// Collects the shown names afresh on each round until any appear.
		await(() -> {
			shown.clear();
			shownIn(book.getWindow().getDecorView(), shown);
			return !shown.isEmpty();
		});
		// Latest first: 23:00 before 22:00.
		assertEquals(List.of("张三", "李四"), shown);
		// the month calendar marks today with the day's count
		Map<String, CalendarMarkers> marked = ReflectionHelpers.getField(book.getCalendarPage(), "appointmentCounts");
		assertEquals(2, marked.get(day(0) + " 00:00:00").getTotalcount());
		// the order icon switches between the latest and the earliest first
		click(book, R.id.imgTabOrder);
		settle(); // a second tap a while after the first
		click(book, R.id.imgTabOrder);
		shown.clear();
		shownIn(book.getWindow().getDecorView(), shown);
		// After the two taps the earliest appointment comes first.
		assertEquals(List.of("李四", "张三"), shown);
	}

	@Test
	public void bookFiltersByDoctor() {
		signIn("10601;10602;10605");
		// One doctor row template; the three %s take the id, the name and the pinyin.
		String doctor = "{\"clinicid\":\"c1\",\"doctorid\":\"%s\",\"doctorname\":\"%s\",\"doctorphone\":\"\",\"picture\":\"\",\"docduty\":\"\",\"stopped\":0,\"sex\":\"\","
				+ "\"age\":\"\",\"signature\":\"\",\"doctorpinyin\":\"%s\",\"datastatus\":1,\"reciverid\":\"\",\"senderid\":\"\",\"appprivileges\":\"10601\"}";
		BackendStandIn.seed("doctor", String.format(doctor, "d1", "王医生", "wang"));
		BackendStandIn.seed("doctor", String.format(doctor, "d2", "李医生", "li"));
		// Both appointments at 23:00 today, one per doctor.
		for (String[] c : new String[][] {{"s1", "d1", "张三"}, {"s2", "d2", "李四"}})
			BackendStandIn.seed("appointment", "{\"scheduleidentity\":\"" + c[0] + "\",\"clinicid\":\"c1\",\"doctorid\":\"" + c[1] + "\",\"customername\":\"" + c[2]
					+ "\",\"status\":1,\"starttime\":\"" + day(0) + " 23:00:00\",\"endtime\":\"" + day(0) + " 23:30:00\"}");
		// the staff list loads the clinic's doctors into the session
		open(EmployeeActivity.class, null);
		H0_AppointmentActivity book = open(H0_AppointmentActivity.class, new Intent(app, H0_AppointmentActivity.class).putExtra("appointment_flag", "day").putExtra("key_1", 1));
		List<String> shown = new ArrayList<>();
		await(() -> {
			shown.clear();
			shownIn(book.getWindow().getDecorView(), shown);
			return shown.size() == 2;
		});
		((CheckBox) book.findViewById(R.id.doctorCheckBox)).setChecked(true);
		// Ticking the doctor box fills the filter list on the calendar page.
		settle();
		ListView doctors = book.getCalendarPage().getView().findViewById(R.id.lvFilter);
		// Finds the filter row titled with the second doctor's name; its position is what the
		// list's click receives.
		int li = 0;
		while (!"李医生".equals(((TextFilterMapListAdapter) doctors.getAdapter()).filter_list.get(li).get("title"))) li++;
		doctors.performItemClick(null, li, li);
		await(() -> {
			shown.clear();
			shownIn(book.getWindow().getDecorView(), shown);
			return shown.size() == 1;
		});
		// Only the second doctor's appointment remains.
		assertEquals(List.of("李四"), shown);
	}

	/** Customer names of the appointments that the day lists under the view show. */
	private static void shownIn(View view, List<String> names) {
		// Any list with this id counts, at any depth. Other lists and rows that aren't Appointment
		// objects are ignored, and names are added in view-tree order.
		if (view.getId() == R.id.h0_main_schedules_list && ((ListView) view).getAdapter() != null)
			for (int i = 0; i < ((ListView) view).getAdapter().getCount(); i++)
				if (((ListView) view).getAdapter().getItem(i) instanceof Appointment)
					names.add(((Appointment) ((ListView) view).getAdapter().getItem(i)).getCustomer().getName());
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) shownIn(((ViewGroup) view).getChildAt(i), names);
	}

	@Test
	public void remarkIsSavedOnItsAppointment() {
		signIn();
		BackendStandIn.seed("appointment", "{\"scheduleidentity\":\"s1\",\"clinicid\":\"c1\",\"doctorid\":\"d1\",\"customerid\":\"k1\",\"status\":1,"
				+ "\"starttime\":\"" + day(1) + " 10:00:00\",\"endtime\":\"" + day(1) + " 11:00:00\"}");
		// The appointment passed in names s1 and its times, which identifies the record the remark
		// is saved to.
		Appointment appointment = new Appointment();
		appointment.setScheduleidentity("s1");
		appointment.setStarttime(day(1) + " 10:00:00");
		appointment.setEndtime(day(1) + " 11:00:00");
		H4_AppointmentRemarkersActivity remark = open(H4_AppointmentRemarkersActivity.class,
				new Intent(app, H4_AppointmentRemarkersActivity.class).putExtra("appointment", appointment).putExtra("position", 0));
		type(remark, R.id.remarker_input, "带上片子");
		save(remark, R.id.btn_right);
		assertEquals("带上片子", BackendStandIn.records("appointment").get(0).get("remark"));
		// Saving updates s1 rather than adding a record.
		assertEquals(1, BackendStandIn.records("appointment").size());
		// The remark also goes back to the caller in the result.
		assertEquals("带上片子", shadowOf(remark).getResultIntent().getStringExtra("remark"));
	}

	/** The book's week strip: a week away shows the today button, going back to today's week hides it. */
	@Test
	public void weekBackToTodayHidesTodayButton() {
		signIn(null, DOCTOR);
		H0_AppointmentActivity book = open(H0_AppointmentActivity.class, new Intent(app, H0_AppointmentActivity.class).putExtra("appointment_flag", "day").putExtra("key_1", 1));
		com.jalraria.doctor.app.view.calendar.WeekCalendar week = book.getCalendarPage().getView().findViewById(R.id.custom_week_calendar);
		week.goNextWeek();
		assertEquals(View.VISIBLE, book.findViewById(R.id.btn_today).getVisibility());
		week.goPrevWeek();
		assertEquals(View.GONE, book.findViewById(R.id.btn_today).getVisibility());
	}

	@Test
	public void bookListsOnlyTheClinicsSenders() {
		// Clinic c1's senderid is d12; doctors d1 and d12 are seeded from the same template.
		signIn("10601;10602", ",\"senderid\":\"d12\"");
		String doctor = "{\"clinicid\":\"c1\",\"doctorid\":\"%s\",\"doctorname\":\"%s\",\"doctorphone\":\"\",\"picture\":\"\",\"docduty\":\"\",\"stopped\":0,\"sex\":\"\","
				+ "\"age\":\"\",\"signature\":\"\",\"doctorpinyin\":\"%s\",\"datastatus\":1,\"reciverid\":\"\",\"senderid\":\"\",\"appprivileges\":\"10601\"}";
		BackendStandIn.seed("doctor", String.format(doctor, "d1", "王医生", "wang"));
		BackendStandIn.seed("doctor", String.format(doctor, "d12", "李医生", "li"));
		// The staff list loads the doctors, as in bookFiltersByDoctor.
		open(EmployeeActivity.class, null);
		H0_AppointmentActivity book = open(H0_AppointmentActivity.class, new Intent(app, H0_AppointmentActivity.class).putExtra("appointment_flag", "day").putExtra("key_1", 1));
		((CheckBox) book.findViewById(R.id.doctorCheckBox)).setChecked(true);
		settle();
		List<String> titles = new ArrayList<>();
		// Collects the title of each row in the doctor filter list.
		for (Map<String, String> row : ((TextFilterMapListAdapter) ((ListView) book.getCalendarPage().getView().findViewById(R.id.lvFilter)).getAdapter()).filter_list)
			titles.add(row.get("title"));
		// d12 sends for the clinic; d1, whose id is only a part of it, does not
		assertTrue(titles.toString(), titles.contains("李医生"));
		assertFalse(titles.toString(), titles.contains("王医生"));
	}
}
