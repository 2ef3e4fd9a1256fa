package com.jalraria.doctor.appointments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.activity.I1_AddOrEditVisitActivity;
import com.jalraria.doctor.app.activity.I2_ReVisitActivity;
import com.jalraria.doctor.app.activity.I3_ReVisitDetailActivity;
import com.jalraria.doctor.app.activity.I4_SearchVisitActivity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import com.jalraria.doctor.app.bean.ReVisit;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.BackendStandIn;

public class VisitTest extends SignedInTest {

	@Test
	public void addRevisitNeedsCustomerAndRecord() {
		signIn("10702;10703;10705;10706");
		I1_AddOrEditVisitActivity empty = open(I1_AddOrEditVisitActivity.class, null);
		click(empty, R.id.save_btn);
		assertEquals(empty.getString(R.string.customer_no_blank), toast());

		I1_AddOrEditVisitActivity add = open(I1_AddOrEditVisitActivity.class, new Intent(app, I1_AddOrEditVisitActivity.class)
				.putExtra("customerid", "k1").putExtra("customername", "张三"));
		click(add, R.id.save_btn);
		assertEquals(add.getString(R.string.visit_record_cant_be_blank), toast());
		click(add, R.id.visit_mood_and_content_ted);
		answer(add, new Intent().putExtra("text", "术后无不适"));
		save(add, R.id.save_btn);

		List<Map<String, Object>> stored = BackendStandIn.records("visit");
		assertEquals(1, stored.size());
		assertEquals("k1", stored.get(0).get("customerid"));
		assertTrue(add.isFinishing());

		I2_ReVisitActivity revisits = open(I2_ReVisitActivity.class, null);
		// today's page of the revisit calendar lists it; its detail edits it
		List<ReVisit> shown = new ArrayList<>();
		await(() -> {
			shown.clear();
			for (Fragment page : revisits.getSupportFragmentManager().getFragments()) {
				ListView list = page.getView().findViewById(R.id.i3_list_listview);
				for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
					if (list.getAdapter().getItem(i) instanceof ReVisit) shown.add((ReVisit) list.getAdapter().getItem(i));
			}
			return !shown.isEmpty();
		});
		assertEquals(1, shown.size());
		assertEquals("k1", shown.get(0).getCustomer().getCustomerid());
		I3_ReVisitDetailActivity detail = open(I3_ReVisitDetailActivity.class, new Intent(app, I3_ReVisitDetailActivity.class).putExtra("revisit", shown.get(0)));
		await(() -> !text(detail, R.id.recordText).isEmpty());
		assertEquals("术后无不适", text(detail, R.id.recordText));
		click(detail, R.id.editLayout);
		I1_AddOrEditVisitActivity edit = open(I1_AddOrEditVisitActivity.class, lastForResult(detail));
		click(edit, R.id.visit_mood_and_content_ted);
		answer(edit, new Intent().putExtra("text", "已拆线"));
		save(edit, R.id.save_btn);
		stored = BackendStandIn.records("visit");
		assertEquals(1, stored.size());
		assertEquals("已拆线", stored.get(0).get("record"));
	}

	@Test
	public void searchRevisitsByCustomerName() {
		signIn("10702;10703;10705;10706");
		for (String[] c : new String[][] {{"k1", "张三"}, {"k2", "李四"}})
			BackendStandIn.seed("visit", "{\"visitidentity\":\"v" + c[0] + "\",\"clinicid\":\"c1\",\"customerid\":\"" + c[0] + "\",\"name\":\"" + c[1] + "\",\"date\":\"" + day(1)
					+ " 10:00:00\",\"state\":\"0\",\"record\":\"复查\",\"remark\":\"\",\"useridentity\":\"\",\"visusername\":\"王医生\",\"retexamdoct\":\"\"}");
		I4_SearchVisitActivity search = open(I4_SearchVisitActivity.class, null);
		EditText input = search.findViewById(R.id.et_input_text);
		input.setText("李四");
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		ListView list = search.findViewById(R.id.lv_revisits);
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (list.getAdapter().getItem(i) instanceof ReVisit) names.add(((ReVisit) list.getAdapter().getItem(i)).getCustomer().getName());
		assertEquals(List.of("李四"), names);
	}
}
