package com.jalraria.doctor.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.jalraria.doctor.AppTest;
import com.jalraria.doctor.R;
import com.jalraria.doctor.app.activity.AppointConsultationActivity;
import com.jalraria.doctor.app.activity.ConsultationEarningActivity;
import com.jalraria.doctor.app.activity.ProfessorDetailActivity;
import com.jalraria.doctor.app.activity.ProfessorPriceSettingActivity;
import com.jalraria.doctor.app.activity.ProfessorSettingActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import server.BackendStandIn;

public class ExpertTest extends AppTest {

	private Activity editPrice() {
		Map<String, Object> me = signIn();
		BackendStandIn.seed("professor", "{\"professorid\":\"" + me.get("userid") + "\",\"userid\":\"" + me.get("userid") + "\",\"price\":\"100\"}");
		Activity shown = open(ProfessorPriceSettingActivity.class, new Intent(app, ProfessorPriceSettingActivity.class));
		assertEquals("100元", text(shown, R.id.tv_about_price));
		click(shown, R.id.text_edit);
		return next();
	}

	/** Expert price setting: the saved price is stored for the expert. */
	@Test
	public void setConsultationPrice() {
		Activity edit = editPrice();
		type(edit, R.id.ed_price, "150.5");
		click(edit, R.id.btn_finish);
		assertEquals("150.5", BackendStandIn.records("professor").get(0).get("price"));
	}

	/** Expert detail, as the expert list opens it: booking opens the booking screen, but not for oneself. */
	@Test
	public void bookFromExpertDetail() {
		Map<String, Object> me = signIn();
		BackendStandIn.seed("professor", "{\"professorid\":\"2001\",\"userid\":\"2001\",\"name\":\"赵专家\",\"price\":\"100\"}");
		BackendStandIn.seed("professor", "{\"professorid\":\"" + me.get("userid") + "\",\"userid\":\"" + me.get("userid") + "\",\"name\":\"王医生\"}");
		click(open(ProfessorDetailActivity.class, new Intent(app, ProfessorDetailActivity.class).putExtra("professorid", "2001")), R.id.btn_consult);
		assertEquals(AppointConsultationActivity.class.getName(), nextIntent().getComponent().getClassName());
		click(open(ProfessorDetailActivity.class, new Intent(app, ProfessorDetailActivity.class).putExtra("professorid", String.valueOf(me.get("userid")))), R.id.btn_consult);
		assertEquals("只能预约自己以外的专家", toast());
	}

	/** Expert detail: asking to add the expert while the relation is unknown (no friendship on record) does not crash, and the wait dialog closes. */
	@Test
	public void addFriendWithUnknownRelation() {
		signIn();
		BackendStandIn.seed("professor", "{\"professorid\":\"2001\",\"userid\":\"2001\",\"name\":\"赵专家\",\"price\":\"100\"}");
		Activity detail = open(ProfessorDetailActivity.class, new Intent(app, ProfessorDetailActivity.class).putExtra("professorid", "2001"));
		click(detail, R.id.btn_add_firends);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** More than two decimals are refused, and nothing is stored. */
	@Test
	public void priceTakesTwoDecimals() {
		Activity edit = editPrice();
		type(edit, R.id.ed_price, "12.345");
		click(edit, R.id.btn_finish);
		assertEquals("只能输入两位小数", toast());
		assertEquals("100", BackendStandIn.records("professor").get(0).get("price"));
	}

	/** Reception hours, from the expert settings: Tuesday 9-10 ticked and saved is stored and shown again on Tuesday. */
	@Test
	public void setReceptionHours() {
		Map<String, Object> me = signIn();
		Activity settings = open(ProfessorSettingActivity.class, null);
		click(settings, R.id.relative_time);
		Activity shown = next();
		click(shown, R.id.text_edit);
		// the screen opens itself single-top: the same screen turns to editing, then back to showing
		Instrumentation host = new Instrumentation();
		host.callActivityOnNewIntent(shown, nextIntent());
		RecyclerView days = (RecyclerView) shown.findViewById(R.id.recyclerView);
		RecyclerView.ViewHolder tuesday = days.getAdapter().onCreateViewHolder(days, days.getAdapter().getItemViewType(1));
		days.getAdapter().onBindViewHolder(tuesday, 1);
		tuesday.itemView.findViewById(R.id.acceptitem_ivdot10).performClick();
		click(shown, R.id.btn_finish);
		Map<String, Object> stored = BackendStandIn.records("professorschedule").get(0);
		assertEquals(String.valueOf(me.get("userid")), stored.get("professorid"));
		assertEquals("2", String.valueOf(stored.get("weekday")));
		assertEquals("1", String.valueOf(stored.get("9to10")));
		host.callActivityOnNewIntent(shown, nextIntent());
		settle();
		days.getAdapter().onBindViewHolder(tuesday, 1);
		assertEquals(View.VISIBLE, shown.findViewById(R.id.text_edit).getVisibility());
		assertEquals(1, ((ImageView) tuesday.itemView.findViewById(R.id.acceptitem_ivdot10)).getDrawable().getLevel());
	}

	/** Expert info, from the expert settings: the expert's own record is shown. */
	@Test
	public void expertInfoFromSettings() {
		Map<String, Object> me = signIn();
		BackendStandIn.seed("professor", "{\"professorid\":\"" + me.get("userid") + "\",\"userid\":\"" + me.get("userid") + "\",\"name\":\"王医生\",\"position\":\"主任医师\"}");
		click(open(ProfessorSettingActivity.class, null), R.id.relative_professor_info);
		Activity info = next();
		assertEquals("王医生", text(info, R.id.device_name));
		assertEquals("主任医师", text(info, R.id.device_title));
	}

	/** Consultation earnings (opened directly: nothing opens it) sum the expert's paid orders only. */
	@Test
	public void earningsCountPaidOrders() {
		Map<String, Object> me = signIn();
		Map<String, Object> paid = BackendStandIn.seed("consultorder", "{\"payeeid\":\"" + me.get("userid") + "\",\"paidFee\":150,\"paystatus\":0}");
		BackendStandIn.seed("consultorder", "{\"payeeid\":\"" + me.get("userid") + "\",\"paidFee\":80,\"paystatus\":0}");
		BackendStandIn.markPaid(String.valueOf(paid.get("id")));
		Activity earnings = open(ConsultationEarningActivity.class, null);
		assertEquals("150.00", text(earnings, R.id.tv_today_earnings_text));
		assertEquals("150.00", text(earnings, R.id.tv_month_earnings_text));
		assertEquals("150.00", text(earnings, R.id.tv_all_earnings_text));
	}

	/** The expert's position and other (social) position each show beside their own label. */
	@Test
	public void expertInfoShowsEachPositionUnderItsLabel() {
		Map<String, Object> me = signIn();
		BackendStandIn.seed("professor", "{\"professorid\":\"" + me.get("userid") + "\",\"userid\":\"" + me.get("userid") + "\",\"name\":\"王医生\",\"position\":\"主任医师\",\"otherposition\":\"学会委员\"}");
		click(open(ProfessorSettingActivity.class, null), R.id.relative_professor_info);
		Activity info = next();
		assertEquals("主任医师", text(info, R.id.tv_position));
		assertEquals("学会委员", text(info, R.id.tv_profession));
	}
}
