package com.jalraria.doctor.appointments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.activity.H0_AppointmentActivity;
import com.jalraria.doctor.app.activity.H0_AppointmentListActivity;
import com.jalraria.doctor.app.activity.H12_AppointmentArriveActivity;
import com.jalraria.doctor.app.activity.H2_AppointmentItemsActivity;
import com.jalraria.doctor.app.activity.H3_AppointmentDetailActivity;
import com.jalraria.doctor.app.activity.H4_AppointmentRemarkersActivity;
import com.jalraria.doctor.app.activity.H7_AppointmentSearchActivity;
import android.view.inputmethod.EditorInfo;
import com.jalraria.doctor.app.activity.H1_AppointmentAddActivity;
import com.jalraria.doctor.app.activity.H9_TimeActivity;
import com.jalraria.doctor.app.bean.AppointeTime;
import com.jalraria.doctor.app.bean.Appointment;
import com.jalraria.doctor.app.bean.CustomerBean;
import com.jalraria.doctor.app.bean.DoctorInfo;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import server.BackendStandIn;

public class AppointmentTest extends SignedInTest {

	private static int slot(GridView grid, String text) {
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			if (text.equals(((AppointeTime) grid.getAdapter().getItem(i)).getText())) return i;
		throw new AssertionError("no slot " + text);
	}

	private static void pick(GridView grid, int i) {
		grid.performItemClick(null, i, i);
	}

	@Test
	public void addAppointmentThenSeeItInTomorrowsBook() {
		signIn();
		BackendStandIn.seed("scheduleitem", "{\"clinicid\":\"c1\",\"scheduleitemidentity\":\"i1\",\"scheduleitem\":\"洗牙\",\"workminute\":\"30\",\"datastatus\":\"1\",\"updatetime\":\"\"}");
		String doctorId = "d1";
		BackendStandIn.seed("appointment", "{\"clinicid\":\"c1\",\"doctorid\":\"d1\",\"customerid\":\"x\",\"datastatus\":1,\"status\":1,"
				+ "\"starttime\":\"" + day(1) + " 09:00:00\",\"endtime\":\"" + day(1) + " 09:30:00\"}");
		H1_AppointmentAddActivity add = open(H1_AppointmentAddActivity.class, new Intent(app, H1_AppointmentAddActivity.class).putExtra("type", 1));
		click(add, R.id.ib_userId);
		assertEquals(add.getString(R.string.tip_plase_choose_customer), toast());

		click(add, R.id.h1_customer_relativeLayout);
		CustomerBean customer = new CustomerBean();
		customer.setCustomerid("k1");
		customer.setName("张三");
		answer(add, new Intent().putExtra("customer", customer).putExtra("customerid", "k1").putExtra("customername", "张三"));
		click(add, R.id.h1_doctor_relativeLayout);
		DoctorInfo doctor = new DoctorInfo();
		doctor.setDoctorid(doctorId);
		doctor.setDoctorname("王医生");
		answer(add, new Intent().putExtra("doctor", doctor));
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		click(add, R.id.time_relative);
		answer(add, new Intent().putExtra("key_1", tomorrow.getTimeInMillis()));

		// the time picker marks the booked 09:00 slot and returns the chosen range
		click(add, R.id.project_relative);
		Intent timeIntent = lastForResult(add);
		H9_TimeActivity time = open(H9_TimeActivity.class, timeIntent);
		GridView grid = time.findViewById(R.id.gv_hospital);
		await(() -> !((AppointeTime) grid.getAdapter().getItem(slot(grid, "09:00"))).getMarkAppointment().isEmpty());
		assertEquals("预", ((AppointeTime) grid.getAdapter().getItem(slot(grid, "09:00"))).getMarkAppointment());
		pick(grid, slot(grid, "10:00"));
		pick(grid, slot(grid, "11:00"));
		click(time, R.id.base_title_bar_rightTxt);
		shadowOf(add).receiveResult(timeIntent, Activity.RESULT_OK, shadowOf(time).getResultIntent());
		settle();

		// the clinic's items picker
		click(add, R.id.project_relative_add);
		Intent itemsIntent = lastForResult(add);
		H2_AppointmentItemsActivity items = open(H2_AppointmentItemsActivity.class, itemsIntent);
		items.onChildClick(null, null, 0, 0, 0);
		click(items, R.id.btn_scheduleitems_complete);
		shadowOf(add).receiveResult(itemsIntent, Activity.RESULT_OK, shadowOf(items).getResultIntent());
		settle();
		save(add, R.id.ib_userId);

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
		await(() -> list.getAdapter().getCount() == 3);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("k1", ((Appointment) list.getAdapter().getItem(0)).getCustomer().getCustomerid());
		assertEquals("x", ((Appointment) list.getAdapter().getItem(1)).getCustomer().getCustomerid());
	}

	@Test
	public void pastDayOffersNoTime() {
		signIn();
		Intent intent = new Intent(app, H9_TimeActivity.class).putExtra("key_1", day(-1) + " 00:00:00").putExtra("key_3", "d1");
		H9_TimeActivity time = open(H9_TimeActivity.class, intent);
		GridView grid = time.findViewById(R.id.gv_hospital);
		pick(grid, slot(grid, "10:00"));
		click(time, R.id.base_title_bar_rightTxt);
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
		assertEquals("3", saved.get("status"));
		assertEquals("d1", saved.get("doctoridexam"));
		assertTrue(arrive.isFinishing());
	}

	@Test
	public void searchByNameOpensDetail() {
		signIn();
		for (String[] c : new String[][] {{"s1", "k1", "张三"}, {"s2", "k2", "李四"}})
			BackendStandIn.seed("appointment", "{\"scheduleidentity\":\"" + c[0] + "\",\"clinicid\":\"c1\",\"doctorid\":\"d1\",\"customerid\":\"" + c[1]
					+ "\",\"customername\":\"" + c[2] + "\",\"status\":1,\"starttime\":\"" + day(1) + " 10:00:00\",\"endtime\":\"" + day(1) + " 11:00:00\"}");
		H7_AppointmentSearchActivity search = open(H7_AppointmentSearchActivity.class, null);
		ListView list = search.findViewById(R.id.lv_appointmentlist_unom);
		search.searchEdit.setText("李四");
		search.searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		assertEquals(2, list.getAdapter().getCount()); // 李四 and the list footer
		list.performItemClick(null, 0, 0);
		Intent detailIntent = lastForResult(search);
		H3_AppointmentDetailActivity detail = open(H3_AppointmentDetailActivity.class, detailIntent);
		await(() -> !text(detail, R.id.appointment_detail_text_patient_name).isEmpty());
		assertEquals("李四", text(detail, R.id.appointment_detail_text_patient_name));
	}

	@Test
	public void bookShowsTodaysAppointmentAndEmptyDays() {
		signIn();
		BackendStandIn.seed("appointment", "{\"scheduleidentity\":\"s1\",\"clinicid\":\"c1\",\"doctorid\":\"d1\",\"customerid\":\"k1\",\"customername\":\"张三\",\"status\":1,"
				+ "\"starttime\":\"" + day(0) + " 23:00:00\",\"endtime\":\"" + day(0) + " 23:30:00\"}");
		// as the workbench's appointment entry opens it; the days beside today have no appointment
		H0_AppointmentActivity book = open(H0_AppointmentActivity.class, new Intent(app, H0_AppointmentActivity.class).putExtra("appointment_flag", "day").putExtra("key_1", 1));
		List<String> shown = new ArrayList<>();
		await(() -> {
			shown.clear();
			shownIn(book.getWindow().getDecorView(), shown);
			return !shown.isEmpty();
		});
		assertEquals(List.of("张三"), shown);
	}

	/** Customer names of the appointments that the day lists under the view show. */
	private static void shownIn(View view, List<String> names) {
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
		Appointment appointment = new Appointment();
		appointment.setScheduleidentity("s1");
		appointment.setStarttime(day(1) + " 10:00:00");
		appointment.setEndtime(day(1) + " 11:00:00");
		H4_AppointmentRemarkersActivity remark = open(H4_AppointmentRemarkersActivity.class,
				new Intent(app, H4_AppointmentRemarkersActivity.class).putExtra("appointment", appointment).putExtra("position", 0));
		type(remark, R.id.remarker_input, "带上片子");
		save(remark, R.id.btn_right);
		assertEquals("带上片子", BackendStandIn.records("appointment").get(0).get("remark"));
		assertEquals(1, BackendStandIn.records("appointment").size());
		assertEquals("带上片子", shadowOf(remark).getResultIntent().getStringExtra("remark"));
	}
}
