package com.jalraria.doctor.treatment;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.jalraria.doctor.AppTest;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.DoctorApi;
import com.jalraria.doctor.app.activity.CB0_DisposeRecordsActivity;
import com.jalraria.doctor.app.utils.CommonUtils;

import org.robolectric.shadows.ShadowDialog;

import server.BackendStandIn;

/** Logs in as the doctor of clinic c1 (a customer p1 in it) and loads the clinic's staff as the clinic tab does. */
abstract class ClinicTest extends AppTest {

	protected static final String DOCTOR = "d1";

	/** The clinic's productversion (and isprofessional): 0 standard, 1 professional, 3 flagship. */
	protected int professional;

	/** More fields of the clinic's record (",\"useprice\":\"0\"" ...). */
	protected String clinicFields = "";

	protected void loginDoctor() {
		BackendStandIn.seed("account", "{\"userid\":\"" + DOCTOR + "\",\"username\":\"" + MOBILE + "\",\"mobile\":\"" + MOBILE
				+ "\",\"userstatus\":1,\"name\":\"王医生\",\"password\":\"" + CommonUtils.md5Hex(PASSWORD) + "\"}");
		BackendStandIn.seed("clinic", "{\"clinicid\":\"c1\",\"name\":\"仁心口腔\",\"memberid\":\"" + DOCTOR + "\",\"koalaid\":\"" + DOCTOR
				+ "\",\"docduty\":\"老板\",\"isprofessional\":" + professional + ",\"productversion\":" + professional + clinicFields + "}");
		BackendStandIn.seed("doctor", "{\"clinicid\":\"c1\",\"doctorid\":\"" + DOCTOR + "\",\"doctorname\":\"王医生\",\"doctorphone\":\"" + MOBILE
				+ "\",\"picture\":\"\",\"docduty\":\"医生\",\"stopped\":0,\"sex\":\"1\",\"age\":\"40\",\"signature\":\"\",\"doctorpinyin\":\"wangyisheng\","
				+ "\"datastatus\":1,\"reciverid\":\"\",\"senderid\":\"\"}");
		BackendStandIn.seed("customer", "{\"customerid\":\"p1\",\"clinicid\":\"c1\",\"name\":\"李小明\"}");
		loginWith(openLogin(), MOBILE, PASSWORD);
		// the main screen that the login opens, once the login's answer is in (it can take longer than one settle)
		await(() -> shadowOf(app).peekNextStartedActivity() != null);
		shadowOf(app).getNextStartedActivity();
		DoctorApi.syncDoctorsToCache(app, "c1");
	}

	/** Taps the row that opens the amount keypad, types the amount and confirms it. */
	static void keypad(Activity screen, int row, String amount) {
		keypad(screen.getWindow().getDecorView(), row, amount);
	}

	static void keypad(View screen, int row, String amount) {
		screen.findViewById(row).performClick();
		settle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.et_number)).setText(amount);
		dialog.findViewById(R.id.btn_left).performClick();
		settle();
	}

	/** The dispose records of customer p1, listing the dispose s1 made by the doctor (the study's doctor fields) with the items (its handle list). */
	protected CB0_DisposeRecordsActivity disposeRecords(String doctor, String handles) {
		BackendStandIn.seed("study", "{\"studyidentity\":\"s1\",\"clinicid\":\"c1\",\"customerid\":\"p1\"," + doctor
				+ ",\"examdate\":\"2026-01-05 10:00:00\",\"isfirstvisit\":0,\"handle\":" + handles + "}");
		return open(CB0_DisposeRecordsActivity.class, new Intent(app, CB0_DisposeRecordsActivity.class).putExtra("clinic", "c1").putExtra("customerid", "p1"));
	}

	/** Taps the button of the list's row at the position, and lets the screen answer. */
	static void tapRow(Activity screen, int list, int position, int button) {
		row(screen, list, position).findViewById(button).performClick();
		settle();
	}

	/** Types the text into the input screen that the screen opened, confirms it and hands it back. */
	void enter(Activity screen, String text) {
		Activity input = next();
		type(input, R.id.single_input, text);
		click(input, R.id.btnright);
		answer(screen, input);
	}

	/** The list's row at the position, laid out as the screen shows it. */
	static View row(Activity screen, int list, int position) {
		View view = screen.findViewById(list);
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, 800);
		return ((ViewGroup) view).getChildAt(position);
	}
}
