/*
 * Drives the patient record screens, checking what the forms store in BackendStandIn and what the
 * record list shows. Tests either open the record list for customer p1 through openRecords, or
 * open a stored record in C2_ModRecordActivity, passing its JSON as the data extra. Text fields
 * are filled through the input screen that each row opens, via enter or typeDiagnosis. Teeth are
 * marked on the two tooth screens, whose results come back under the keys LT, LB, RT and RB.
 */
package com.jalraria.doctor.customers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.activity.C1_RecordActivity;
import com.jalraria.doctor.app.activity.C2_AddRecordActivity;
import com.jalraria.doctor.app.activity.C2_ModRecordActivity;
import com.jalraria.doctor.app.activity.C3_Joe_MarkTeethPosActivity;
import com.jalraria.doctor.app.activity.C3_MarkTeethPosActivity;
import com.jalraria.doctor.app.activity.C3_RecordTempActivity;
import com.jalraria.doctor.app.view.TeethItem;

import org.junit.Test;

import server.BackendStandIn;

public class RecordTest extends CustomerScreens {

	/** A customer of clinic c1 and their records screen, opened as the customer's detail screen opens it. */
	C1_RecordActivity openRecords() {
		signIn(null, DOCTOR);
		BackendStandIn.seed("customer", "{\"customerid\":\"p1\",\"clinicid\":\"c1\",\"name\":\"李小明\"}");
		// The screen reads the customer from the clinic_id and customer_id extras, which match the
		// seeded record.
		Intent intent = new Intent(app, C1_RecordActivity.class).putExtra("clinic_id", "c1").putExtra("customer_id", "p1");
		return open(C1_RecordActivity.class, intent);
	}

	/** Types text into the first diagnosis row of the record form, through the input screen its row opens. */
	void typeDiagnosis(Activity form, int list, String text) {
		ListView diagnosis = form.findViewById(list);
		// The remark of diagnosis row 0 is clicked on a view built through the adapter; settle
		// lets the input screen start before next() takes it.
		diagnosis.getAdapter().getView(0, null, diagnosis).findViewById(R.id.remark).performClick();
		settle();
		Activity input = next();
		type(input, R.id.multi_input, text);
		click(input, R.id.btnright);
		// Handing the input's result back fills the diagnosis row on the form.
		answer(form, input);
	}

	@Test
	public void addedRecordShowsInList() {
		C1_RecordActivity records = openRecords();
		click(records, R.id.base_rightLayout);
		Activity add = next();
		assertTrue(String.valueOf(add), add instanceof C2_AddRecordActivity);
		click(add, R.id.save_button);
		// Saving an empty form is refused with the TreatmentPlanEmpty toast.
		assertEquals(app.getString(R.string.TreatmentPlanEmpty), toast());
		// The chief-complaint row stores its text under pc.
		enter(add, R.id.zs_layout, R.id.multi_input, "左下后牙疼痛三天");
		// a revisit keeps the diagnosis that its form shows
		click(add, R.id.revist_radio);
		typeDiagnosis(add, R.id.zd_editable, "深龋");
		click(add, R.id.save_button);
		assertEquals("左下后牙疼痛三天", BackendStandIn.records("record").get(0).get("pc"));
		// dg is checked with contains because the stored value holds more than the typed text.
		assertTrue(String.valueOf(BackendStandIn.records("record").get(0).get("dg")), String.valueOf(BackendStandIn.records("record").get(0).get("dg")).contains("深龋"));
		answer(records, add);
		// the list's own rows, without its footer
		assertEquals(1, ((android.widget.HeaderViewListAdapter) ((ListView) records.findViewById(R.id.record_list_listview)).getAdapter()).getWrappedAdapter().getCount());
	}

	/** A record of an older form (emrversion 3) whose exam item names no tooth is still listed. Guards "Mend C1_MediaRecordBean.java". */
	@Test
	public void olderRecordWithoutTeethIsListed() {
		// The record is seeded before openRecords signs in, and the count below shows it is still
		// listed; its exam item has an empty teeth string.
		BackendStandIn.seed("record", "{\"mediarecordidentity\":\"r1\",\"clinicid\":\"c1\",\"customerid\":\"p1\",\"pc\":\"牙痛\",\"docname\":\"王医生\",\"doctorid\":\"d1\","
				+ "\"datastatus\":1,\"emrversion\":3,\"exam\":\"{\\\"item\\\":[{\\\"describe\\\":\\\"叩痛\\\",\\\"itemname\\\":\\\"叩诊\\\",\\\"teeth\\\":\\\"\\\"}]}\"}");
		C1_RecordActivity records = openRecords();
		assertEquals(1, ((android.widget.HeaderViewListAdapter) ((ListView) records.findViewById(R.id.record_list_listview)).getAdapter()).getWrappedAdapter().getCount());
	}

	@Test
	public void modifiedRecordIsStored() {
		signIn(null, DOCTOR);
		// The same JSON is both stored and passed as the data extra, so the form and the stored
		// record start out alike.
		String record = "{\"mediarecordidentity\":\"r1\",\"clinicid\":\"c1\",\"customerid\":\"p1\",\"pc\":\"牙痛\",\"docname\":\"王医生\",\"doctorid\":\"d1\"}";
		BackendStandIn.seed("record", record);
		Intent intent = new Intent(app, C2_ModRecordActivity.class).putExtra("data", record).putExtra("clinic_id", "c1")
				.putExtra("customer_id", "p1").putExtra("isEditable", true);
		C2_ModRecordActivity mod = open(C2_ModRecordActivity.class, intent);
		// Entering empty text and then saving is refused with the cannot-be-empty toast.
		enter(mod, R.id.mrpctychintlayout2, R.id.multi_input, "");
		click(mod, R.id.button_savemodrecords);
		assertEquals(app.getString(R.string.toast_input_cannotbeempty), toast());
		enter(mod, R.id.mrpctychintlayout2, R.id.multi_input, "牙龈出血一周");
		// the exam's teeth are marked on the full teeth screen
		ListView exam = mod.findViewById(R.id.jc_listview_2);
		// The teeth button of exam row 0 opens the full teeth screen, C3_MarkTeethPosActivity.
		exam.getAdapter().getView(0, null, exam).findViewById(R.id.teeth_pos).performClick();
		Activity teeth = next();
		assertTrue(String.valueOf(teeth), teeth instanceof C3_MarkTeethPosActivity);
		click(teeth, R.id.upper_left_tooth6);
		click(teeth, R.id.btn_confirm_button);
		answer(mod, teeth);
		click(mod, R.id.button_savemodrecords);
		assertEquals("牙龈出血一周", BackendStandIn.records("record").get(0).get("pc"));
		// Upper-left tooth 6 is stored in the exam JSON as LT 6.
		assertTrue(String.valueOf(BackendStandIn.records("record").get(0).get("exam")), String.valueOf(BackendStandIn.records("record").get(0).get("exam")).contains("\"LT\":\"6\""));
		assertEquals(38, shadowOf(mod).getResultCode());
	}

	@Test
	public void revisitRecordKeepsItsDiagnosisAndPlainTextPlan() {
		signIn(null, DOCTOR);
		String record = "{\"mediarecordidentity\":\"r1\",\"clinicid\":\"c1\",\"customerid\":\"p1\",\"pc\":\"牙痛\",\"docname\":\"王医生\",\"doctorid\":\"d1\",\"plan\":\"拔除智齿\"}";
		BackendStandIn.seed("record", record);
		C2_ModRecordActivity mod = openRecord(record);
		click(mod, R.id.revisitradio);
		// On the edit form the diagnosis list is zd_listview_2, not the add form's zd_editable.
		typeDiagnosis(mod, R.id.zd_listview_2, "深龋");
		click(mod, R.id.button_savemodrecords);
		assertTrue(String.valueOf(BackendStandIn.records("record").get(0).get("dg")), String.valueOf(BackendStandIn.records("record").get(0).get("dg")).contains("深龋"));
		// a plan of plain text, not JSON, is kept as it was
		String plan = String.valueOf(BackendStandIn.records("record").get(0).get("plan"));
		assertTrue(plan, plan.contains("拔除智齿"));
	}

	@Test
	public void templateFillsRecord() {
		signIn(null, DOCTOR);
		// Leaf template t2, not a directory (isdir 0), under parent t1, with no records of its
		// own.
		String leaf = "{\"clinicid\":\"c1\",\"emrtemplateidentity\":\"t2\",\"nodename\":\"龋齿\",\"searchcode\":\"\",\"isdir\":\"0\",\"parentidentity\":\"t1\",\"displayorder\":\"1\",\"datastatus\":\"1\",\"updatetime\":\"\",\"records\":[]}";
		// The parent is derived from the leaf text: t2 becomes t1, the name and isdir change to a
		// directory, and the empty records array is replaced by the untouched leaf. Because the
		// replacements run before the leaf is nested, the nested copy keeps id t2.
		BackendStandIn.seed("emrtemplate", leaf.replace("t2", "t1").replace("龋齿", "牙体").replace("\"isdir\":\"0\"", "\"isdir\":\"1\"").replace("[]", "[" + leaf + "]"));
		// The text for leaf t2 wraps pc and dg in span tags, and the preview below shows them
		// without the tags.
		BackendStandIn.seed("emrtemplatetext", "{\"clinicid\":\"c1\",\"emrtemplateidentity\":\"t2\",\"pc\":\"<span>冷热刺激痛</span>\",\"hpi\":\"\",\"exam\":\"\",\"ae\":\"\",\"dg\":\"<span>深龋</span>\",\"tr\":\"\",\"da\":\"\",\"plan\":\"\",\"pi\":\"\"}");
		String record = "{\"mediarecordidentity\":\"r1\",\"clinicid\":\"c1\",\"customerid\":\"p1\",\"pc\":\"牙痛\"}";
		C2_ModRecordActivity mod = openRecord(record);
		click(mod, R.id.btn_right_0);
		Activity templates = next();
		assertTrue(String.valueOf(templates), templates instanceof C3_RecordTempActivity);
		((ListView) templates.findViewById(R.id.template_listview)).performItemClick(null, 0, 0);
		((GridView) templates.findViewById(R.id.template_gridview)).performItemClick(null, 0, 0);
		settle();
		// List position 0 is directory t1, whose grid then holds leaf t2 at position 0.
		Activity preview = next();
		assertEquals("冷热刺激痛", text(preview, R.id.zs_tv));
		assertEquals("深龋", text(preview, R.id.zd_tv));
		click(preview, R.id.submit_button);
		// Results go back innermost first: the preview answers the template screen, and the
		// template screen answers the form.
		answer(templates, preview);
		answer(mod, templates);
		// The template's complaint fills the form's pc field.
		assertEquals("冷热刺激痛", text(mod, R.id.pc));
	}

	@Test
	public void markedTeethAreReturned() {
		signIn(null, DOCTOR);
		// LT starts as 6, the other quadrants are empty, and ID is 2.
		Activity teeth = open(C3_Joe_MarkTeethPosActivity.class, new Intent(app, C3_Joe_MarkTeethPosActivity.class).putExtra("LT", "6")
				.putExtra("LB", "").putExtra("RT", "").putExtra("RB", "").putExtra("ID", 2));
		// The tooth passed in through LT shows as already checked.
		assertTrue(((TeethItem) teeth.findViewById(R.id.tooth_top_left_layout_6)).isChecked());
		click(teeth, R.id.tooth_bottom_left_layout_8);
		// A second click on top-left tooth 6 unchecks it, which is why LT comes back empty.
		click(teeth, R.id.tooth_top_left_layout_6);
		click(teeth, R.id.tv_lower_teeth);
		click(teeth, R.id.id_lower_1_5_view);
		click(teeth, R.id.btn_save);
		// The result holds LB as 8E, after lower-left tooth 8 and the lower view are clicked.
		Intent result = shadowOf(teeth).getResultIntent();
		assertEquals("8E", result.getStringExtra("LB"));
		assertEquals("", result.getStringExtra("LT"));
		// ID comes back as the 2 that was passed in.
		assertEquals(2, result.getIntExtra("ID", 0));
	}

	/** Opens a record of customer p1 in clinic c1 for editing. */
	private C2_ModRecordActivity openRecord(String record) {
		// The same extras as modifiedRecordIsStored, with editing allowed.
		return open(C2_ModRecordActivity.class, new Intent(app, C2_ModRecordActivity.class).putExtra("data", record)
				.putExtra("clinic_id", "c1").putExtra("customer_id", "p1").putExtra("isEditable", true));
	}
}
