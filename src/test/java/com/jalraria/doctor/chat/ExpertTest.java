package com.jalraria.doctor.chat;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.activity.AppointConsultationActivity;
import com.jalraria.doctor.app.activity.ProfessorDetailActivity;
import com.jalraria.doctor.app.activity.ProfessorPriceSettingActivity;

import org.junit.Test;

import java.util.Map;

import server.BackendStandIn;

public class ExpertTest extends SignedInTest {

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

	/** More than two decimals are refused, and nothing is stored. */
	@Test
	public void priceTakesTwoDecimals() {
		Activity edit = editPrice();
		type(edit, R.id.ed_price, "12.345");
		click(edit, R.id.btn_finish);
		assertEquals("只能输入两位小数", toast());
		assertEquals("100", BackendStandIn.records("professor").get(0).get("price"));
	}
}
