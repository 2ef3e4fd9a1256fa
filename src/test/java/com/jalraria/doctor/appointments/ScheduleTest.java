package com.jalraria.doctor.appointments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.activity.AgendaDetailActivity;
import com.jalraria.doctor.app.activity.AgendaEditOrAddActivity;
import com.jalraria.doctor.app.activity.K1_SetArrangeTypeActivity;
import com.jalraria.doctor.app.activity.K3_ModifyTypeActivity;
import com.jalraria.doctor.app.activity.K4_AddTypeActivity;
import com.jalraria.doctor.app.activity.K6_SelectColorActivity;
import com.jalraria.doctor.app.activity.L0_PunchSignActivity;

import org.junit.Test;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

import server.BackendStandIn;

public class ScheduleTest extends SignedInTest {

	@Test
	public void addShiftTypeNeedsNameAndColour() {
		signIn();
		K4_AddTypeActivity add = open(K4_AddTypeActivity.class, null);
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
		list.performItemClick(null, 1, 1);
		shadowOf(add).receiveResult(colorIntent, Activity.RESULT_OK, shadowOf(colors).getResultIntent());
		settle();
		save(add, R.id.base_title_bar_rightTxt);

		assertEquals("添加班次成功", toast());
		assertTrue(BackendStandIn.records("workshift").toString().contains("早班"));
	}

	@Test
	public void addAgendaNeedsItem() {
		signIn("10607");
		AgendaEditOrAddActivity add = open(AgendaEditOrAddActivity.class, null);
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
		answer(add, new Intent().putExtra("key_1", tomorrow.getTimeInMillis()));
		click(add, R.id.add_leave_time_layout);
		answer(add, new Intent().putExtra("key_1", "14:00").putExtra("key_2", "15:00").putExtra("key_3", 60L));
		save(add, R.id.common_right_btn);

		List<Map<String, Object>> stored = BackendStandIn.records("agenda");
		assertEquals(1, stored.size());
		assertEquals("科室例会", stored.get(0).get("agendaitem"));
		assertEquals(day(1), stored.get(0).get("agendadate"));
		assertTrue(add.isFinishing());

		// its detail, then edited from there
		AgendaDetailActivity detail = open(AgendaDetailActivity.class, new Intent(app, AgendaDetailActivity.class)
				.putExtra("clinicid", "c1").putExtra("agendaidentity", (String) stored.get(0).get("agendaidentity")));
		await(() -> !text(detail, R.id.item_agenda_title_item).isEmpty());
		assertEquals("科室例会", text(detail, R.id.item_agenda_title_item));
		click(detail, R.id.edit_leave);
		AgendaEditOrAddActivity edit = open(AgendaEditOrAddActivity.class, lastForResult(detail));
		click(edit, R.id.item_agenda_title_item);
		answer(edit, new Intent().putExtra("text", "院务会"));
		save(edit, R.id.common_right_btn);
		assertTrue(edit.isFinishing());
		stored = BackendStandIn.records("agenda");
		assertEquals(1, stored.size());
		assertEquals("院务会", stored.get(0).get("agendaitem"));
	}

	@Test
	public void punchSignIsStored() {
		signIn();
		L0_PunchSignActivity punch = open(L0_PunchSignActivity.class, null);
		click(punch, R.id.punch_btn);
		await(() -> String.valueOf(toast()).startsWith("签到"));
		assertEquals("签到成功", toast());
		List<Map<String, Object>> stored = BackendStandIn.records("punch");
		assertEquals(1, stored.size());
		assertEquals("c1", stored.get(0).get("clinicid"));
	}

	@Test
	public void shiftTypesListOpensTheChosenType() {
		signIn();
		BackendStandIn.seed("workshift", "{\"clinicid\":\"c1\",\"worktype\":\"0\",\"workshiftidentity\":\"w1\",\"workshiftname\":\"早班\",\"workshiftcolor\":\"15052914\","
				+ "\"workstarttime\":\"" + day(0) + " 08:00:00\",\"workendtime\":\"" + day(0) + " 12:00:00\",\"displayorder\":\"1\",\"datastatus\":1}");
		K1_SetArrangeTypeActivity types = open(K1_SetArrangeTypeActivity.class, null);
		ListView list = types.findViewById(R.id.listView);
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		K3_ModifyTypeActivity modify = open(K3_ModifyTypeActivity.class, lastForResult(types));
		assertEquals("早班", text(modify, R.id.scheduling_type_edit_name));
		assertEquals("08:00~12:00", text(modify, R.id.scheduling_type_edit_time));
	}
}
