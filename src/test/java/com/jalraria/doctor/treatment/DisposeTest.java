package com.jalraria.doctor.treatment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;

import app.res.ViewIds;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.activity.CB0_DisposeRecordsActivity;
import com.jalraria.doctor.app.activity.CB11_TeethNextActivity;
import com.jalraria.doctor.app.activity.CB12_TeethOnlySelectActivity;
import com.jalraria.doctor.app.activity.CB13_TeethAndSolutionSelectActivity;
import com.jalraria.doctor.app.activity.CB15_SelectSolutionNextActivity;
import com.jalraria.doctor.app.activity.CB16_SelectSolutionBackActivity;
import com.jalraria.doctor.app.activity.CB1_SelectTeethActivity;
import com.jalraria.doctor.app.activity.CB2_SelectSolutionsActivity;
import com.jalraria.doctor.app.activity.CB4_SetRPActivity;
import com.jalraria.doctor.app.activity.CB5_RPTempEditActivity;
import com.jalraria.doctor.app.activity.CB6_EditSolutionActivity;
import com.jalraria.doctor.app.activity.CM_RecordingActivity;
import com.jalraria.doctor.app.utils.media.MediaRecorderManager;
import com.jalraria.doctor.app.activity.CB7_ModifyDisposeNameActivity;
import com.jalraria.doctor.app.activity.CB18_AddDisposeActiviry;
import com.jalraria.doctor.app.activity.CB19_ModifyDisposeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import server.BackendStandIn;

public class DisposeTest extends ClinicTest {

	/** The clinic's prescription templates, as the stand-in answers them (flag 1). */
	private static final String PRESCRIPTIONS = "{\"clinicid\":\"c1\",\"flag\":1,\"handleset\":[{\"handlesetguid\":\"r1\",\"handlename\":\"阿莫西林\","
			+ "\"handmark\":\"一日三次\",\"feetype\":\"药费\",\"handleprice\":\"15\",\"uom\":\"盒\",\"displayorder\":1,\"datastatus\":1}]}";

	/** The first item of the dispose that the stand-in stored. */
	private static Map<?, ?> savedHandle() {
		return (Map<?, ?>) ((List<?>) BackendStandIn.records("study").get(0).get("handle")).get(0);
	}

	/** Dispose records: a dispose added from a customer's records is stored and listed. */
	@Test
	public void addedDisposeShowsInRecords() {
		loginDoctor();
		Intent intent = new Intent(app, CB0_DisposeRecordsActivity.class).putExtra("clinic", "c1").putExtra("customerid", "p1");
		CB0_DisposeRecordsActivity records = open(CB0_DisposeRecordsActivity.class, intent);
		click(records, R.id.ll_add);
		Activity add = next();
		assertTrue(add instanceof CB18_AddDisposeActiviry);
		click(add, R.id.tv_jh_edit_disposedetail_save);
		assertEquals("添加处置成功", toast());
		assertEquals(DOCTOR, BackendStandIn.records("study").get(0).get("doctoridexam"));
		answer(records, add);
		assertEquals(1, ((ListView) records.findViewById(R.id.lv_customer)).getAdapter().getCount());
	}

	/** Modify a dispose: a listed dispose opened for editing can be deleted, and leaves the list. */
	@Test
	public void editedDisposeCanBeDeleted() {
		loginDoctor();
		CB0_DisposeRecordsActivity records = disposeRecords("\"doctorid\":\"d1\",\"doctorname\":\"王医生\"", "[]");
		tapRow(records, R.id.lv_customer, 0, R.id.ll_item_edit);
		Activity edit = next();
		assertTrue(edit instanceof CB19_ModifyDisposeActivity);
		click(edit, R.id.bt_cb14_free_charge);
		ShadowDialog.getLatestDialog().findViewById(ViewIds.tvOK).performClick();
		settle();
		assertEquals("删除成功", toast());
		assertTrue(BackendStandIn.records("study").isEmpty());
		answer(records, edit);
		assertEquals(0, ((ListView) records.findViewById(R.id.lv_customer)).getAdapter().getCount());
	}

	/** Voice recording: a recording made for a listed dispose is uploaded for it. */
	@Test
	public void disposeVoiceIsUploaded() throws Exception {
		loginDoctor();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
		CB0_DisposeRecordsActivity records = disposeRecords("\"doctoridexam\":\"d1\",\"examdoct\":\"王医生\"", "[]");
		tapRow(records, R.id.lv_customer, 0, R.id.rl_add_recording_container);
		Activity recording = next();
		assertTrue(recording instanceof CM_RecordingActivity);
		click(recording, R.id.moduleRecordIvRecordButton);
		assertEquals("正在录音", text(recording, R.id.moduleRecordTvStatus));
		// the host's recorder writes no sound: the file gets what the microphone would have given
		Field recorder = CM_RecordingActivity.class.getDeclaredField("recorder");
		recorder.setAccessible(true);
		Files.write(((MediaRecorderManager) recorder.get(recording)).getOutputFile().toPath(), "#!AMR\nvoice".getBytes());
		click(recording, R.id.moduleRecordIvRecordButton);
		click(recording, R.id.base_title_bar_rightTxt);
		answer(records, recording);
		Map<String, Object> voice = BackendStandIn.records("file").get(0);
		assertEquals("s1", voice.get("guid"));
	}

	/** Voice recording: a recording that was playing when the screen was left plays again when play is tapped on return. */
	@Test
	public void recordingPlaysAgainAfterLeaving() throws Exception {
		loginDoctor();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
		// opened as the dispose list opens it
		Intent opening = new Intent(app, CM_RecordingActivity.class).putExtra("key_1", "处置语音").putExtra("key_2", false).putExtra("key_3", 1800);
		ActivityController<CM_RecordingActivity> screen = Robolectric.buildActivity(CM_RecordingActivity.class, opening).setup();
		settle();
		Activity recording = screen.get();
		click(recording, R.id.moduleRecordIvRecordButton);
		Field recorder = CM_RecordingActivity.class.getDeclaredField("recorder");
		recorder.setAccessible(true);
		Files.write(((MediaRecorderManager) recorder.get(recording)).getOutputFile().toPath(), "#!AMR\nvoice".getBytes());
		click(recording, R.id.moduleRecordIvRecordButton);
		click(recording, R.id.moduleRecordIvPlayButton);
		assertEquals("录音播放中...", text(recording, R.id.moduleRecordTvStatus));
		screen.pause().stop().restart().start().resume();
		settle();
		click(recording, R.id.moduleRecordIvPlayButton);
		assertEquals("录音播放中...", text(recording, R.id.moduleRecordTvStatus));
	}

	/** Select teeth and solutions: a price-list item picked for a tooth, then edited (another item of the list, two of it), goes into the new dispose. */
	@Test
	public void selectedSolutionIsSaved() {
		loginDoctor();
		BackendStandIn.seed("handleset", "{\"clinicid\":\"c1\",\"flag\":0,\"feetype\":\"治疗\",\"displayorder\":1,\"handleset\":[{\"handlesetguid\":\"h1\","
				+ "\"handlename\":\"补牙\",\"handleprice\":\"120\",\"uom\":\"颗\",\"displayorder\":1,\"datastatus\":\"1\"},{\"handlesetguid\":\"h2\","
				+ "\"handlename\":\"拔牙\",\"handleprice\":\"200\",\"uom\":\"颗\",\"displayorder\":2,\"datastatus\":\"1\"}]}");
		Activity add = open(CB18_AddDisposeActiviry.class, new Intent(app, CB18_AddDisposeActiviry.class).putExtra("customerid", "p1").putExtra("clinicid", "c1"));
		nextIntent(); // the first visit's guide screen
		click(add, R.id.btn_title_bar_right);
		Activity solutions = next();
		assertTrue(solutions instanceof CB2_SelectSolutionsActivity);
		tapRow(solutions, R.id.solution_list, 0, R.id.ivAdd);
		click(solutions, R.id.bottom_ok_btn);
		Activity teeth = next();
		assertTrue(teeth instanceof CB1_SelectTeethActivity);
		click(teeth, R.id.tooth_top_right_layout_1);
		click(teeth, R.id.base_title_bar_rightTxt);
		answer(solutions, teeth);
		answer(add, solutions);
		row(add, R.id.elv_jh_edit_disposedetail_solutionlist, 0);
		add.findViewById(R.id.ivModify).performClick();
		settle();
		Activity edit = next();
		assertTrue(edit instanceof CB6_EditSolutionActivity);
		click(edit, R.id.layout_cb_editsolution_titlelayout);
		Activity rename = next();
		assertTrue(rename instanceof CB7_ModifyDisposeNameActivity);
		ListView templates = rename.findViewById(R.id.modify_disposename_right_listview);
		templates.performItemClick(null, 1, 1);
		answer(edit, rename);
		click(edit, R.id.cb_editsolution_add);
		click(edit, R.id.base_title_bar_rightTxt);
		answer(add, edit);
		click(add, R.id.tv_jh_edit_disposedetail_save);
		Map<?, ?> handle = savedHandle();
		assertEquals("拔牙", handle.get("handlename"));
		assertEquals("h2", handle.get("handlesetguid"));
		assertEquals(2L, handle.get("billnumber"));
		assertEquals(400L, ((Number) handle.get("fee")).longValue());
		assertEquals("1", handle.get("rt"));
		// each item gets its id, without which charging folds it away
		assertFalse(String.valueOf(handle.get("handleidentity")).matches("|null"));
	}

	/** Teeth, then solutions (the pickers that go forward or back, opened directly: nothing opens them): picked teeth and more teeth go into a new dispose with the default item, or back to the caller. */
	@Test
	public void pickedTeethStartDispose() {
		loginDoctor();
		Activity teeth = open(CB11_TeethNextActivity.class, new Intent(app, CB11_TeethNextActivity.class).putExtra("customerid", "p1"));
		click(teeth, R.id.tooth_top_right_layout_1);
		click(teeth, R.id.base_title_bar_rightTxt);
		Activity solutions = next();
		assertTrue(solutions instanceof CB15_SelectSolutionNextActivity);
		click(solutions, R.id.moreToothView);
		Activity more = next();
		assertTrue(more instanceof CB12_TeethOnlySelectActivity);
		click(more, R.id.tooth_top_right_layout_2);
		click(more, R.id.base_title_bar_rightTxt);
		answer(solutions, more);
		click(solutions, R.id.btn_ohtersolution);
		Activity add = next();
		assertTrue(add instanceof CB18_AddDisposeActiviry);
		nextIntent(); // the first visit's guide screen
		click(add, R.id.tv_jh_edit_disposedetail_save);
		List<?> handles = (List<?>) BackendStandIn.records("study").get(0).get("handle");
		assertEquals(2, handles.size());
		assertEquals("其他", ((Map<?, ?>) handles.get(0)).get("handlename"));
		assertEquals("1", ((Map<?, ?>) handles.get(0)).get("rt"));
		assertEquals("2", ((Map<?, ?>) handles.get(1)).get("rt"));

		Activity back = open(CB13_TeethAndSolutionSelectActivity.class, null);
		click(back, R.id.tooth_top_right_layout_1);
		click(back, R.id.base_title_bar_rightTxt);
		Activity backSolutions = next();
		assertTrue(backSolutions instanceof CB16_SelectSolutionBackActivity);
		click(backSolutions, R.id.btn_ohtersolution);
		answer(back, backSolutions);
		assertTrue(back.isFinishing());
		assertEquals(1, shadowOf(back).getResultIntent().getParcelableArrayListExtra("key_1").size());
	}

	/** Changing a dispose's teeth: a stored tooth name with a space after the comma ("11, 12", split on the comma as the dispose screens do) opens the tooth picker with both teeth ticked, as "11,12" does. */
	@Test
	public void spacedToothNameOpensPicker() {
		loginDoctor();
		Activity plain = open(CB12_TeethOnlySelectActivity.class, new Intent(app, CB12_TeethOnlySelectActivity.class)
				.putStringArrayListExtra("tooth", new ArrayList<>(Arrays.asList("11", "12"))));
		click(plain, R.id.base_title_bar_rightTxt);
		assertFalse(shadowOf(plain).getResultIntent().getStringArrayListExtra("key_1").get(0).trim().isEmpty());
		Activity spaced = open(CB12_TeethOnlySelectActivity.class, new Intent(app, CB12_TeethOnlySelectActivity.class)
				.putStringArrayListExtra("tooth", new ArrayList<>(Arrays.asList("11", " 12"))));
		click(spaced, R.id.base_title_bar_rightTxt);
		assertEquals(shadowOf(plain).getResultIntent().getStringArrayListExtra("key_1"), shadowOf(spaced).getResultIntent().getStringArrayListExtra("key_1"));
	}

	/** Prescriptions: a template picked on the prescription screen goes into the new dispose. */
	@Test
	public void prescriptionIsSaved() {
		loginDoctor();
		BackendStandIn.seed("handleset", PRESCRIPTIONS);
		Activity add = open(CB18_AddDisposeActiviry.class, new Intent(app, CB18_AddDisposeActiviry.class).putExtra("customerid", "p1").putExtra("clinicid", "c1"));
		nextIntent(); // the first visit's guide screen
		click(add, R.id.rl_jh_edit_disposedetail_prescription_entry);
		Activity rp = next();
		assertTrue(rp instanceof CB4_SetRPActivity);
		tapRow(rp, R.id.rp_lv, 0, R.id.cb4_rp_plus);
		click(rp, R.id.submit);
		answer(add, rp);
		click(add, R.id.tv_jh_edit_disposedetail_save);
		Map<?, ?> handle = savedHandle();
		assertEquals("阿莫西林", handle.get("handlename"));
		assertEquals(1L, handle.get("handletype"));
	}

	/** Prescription templates: a price edited in the template editor is sent to the clinic's templates. */
	@Test
	public void templatePriceIsEdited() {
		loginDoctor();
		BackendStandIn.seed("handleset", PRESCRIPTIONS);
		Activity rp = open(CB4_SetRPActivity.class, new Intent(app, CB4_SetRPActivity.class).putExtra("clinicid", "c1"));
		click(rp, R.id.btn_more);
		Activity edit = next();
		assertTrue(edit instanceof CB5_RPTempEditActivity);
		((EditText) row(edit, R.id.rpt_edit_lv, 0).findViewById(R.id.cb5_template_et_price)).setText("18");
		click(edit, R.id.save_btn);
		assertTrue(edit.isFinishing());
		Map<?, ?> template = (Map<?, ?>) ((List<?>) BackendStandIn.records("handleset").get(1).get("handleset")).get(0);
		assertEquals("阿莫西林", template.get("handlename"));
		assertEquals(18L, ((Number) template.get("handleprice")).longValue());
	}
}
