/*
 * Covers the SMS screens: doctor advice templates filled for a customer, sending a clinic SMS
 * against the account's balance, buying an SMS pack when the balance is empty, and picking a
 * birthday wish. Each test seeds BackendStandIn records for clinic c1, opens the screen with the
 * extras its callers pass, and reads the toasts, stored records or result intent. customer()
 * builds the k1 bean used as the message_entity extra, and adviceText opens the advice screen,
 * picks the template and returns the text it sends back.
 */
package com.jalraria.doctor.members;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;

import com.jalraria.doctor.AppTest;
import com.jalraria.doctor.R;
import com.jalraria.doctor.app.activity.BrowseActivity;
import com.jalraria.doctor.app.activity.DoctorAdviceActivity;
import com.jalraria.doctor.app.activity.DoctorAdviceBirthdayWishListAty;
import com.jalraria.doctor.app.activity.MsgChooseActivity;
import com.jalraria.doctor.app.activity.PurchaseMsgActivity;
import com.jalraria.doctor.app.bean.CustomerBean;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import server.BackendStandIn;

/** Doctor advice templates filled for a customer, sending them as clinic SMS, and buying SMS packs. */
public class SmsTest extends AppTest {

	private static CustomerBean customer() {
		// Customer k1 of clinic c1, whose name fills the templates' customer placeholder.
		CustomerBean c = new CustomerBean();
		c.setCustomerid("k1");
		c.setName("张三");
		c.setClinicuniqueid("c1");
		return c;
	}

	@Test
	public void adviceTemplateIsFilledWithCustomerAndAppointment() {
		signIn();
		// Template 1 is active (datastatus 1); its bracketed placeholders take the customer's
		// name, the appointment's day and start time, and the doctor's name.
		BackendStandIn.seed("smstemplate", "{\"clinicid\":\"c1\",\"smstemplateidentity\":\"1\",\"smstemplatetype\":\"复诊\",\"datastatus\":\"1\",\"updatetime\":\"\","
				+ "\"smstemplatecontent\":\"【患者姓名】请于【预约日】日【预约开始时间】找【就诊医生】复诊\"}");
		// Template 2 has datastatus 0 and must not be listed.
		BackendStandIn.seed("smstemplate", "{\"clinicid\":\"c1\",\"smstemplateidentity\":\"2\",\"smstemplatetype\":\"复诊\",\"datastatus\":\"0\",\"updatetime\":\"\",\"smstemplatecontent\":\"停用\"}");
		BackendStandIn.seed("doctor", "{\"clinicid\":\"c1\",\"doctorid\":\"d1\",\"doctorname\":\"王医生\"}");
		// The second value completes starttime with day and time; s2 is the later appointment and
		// s1 the earlier.
		String appointment = "{\"clinicid\":\"c1\",\"customerid\":\"k1\",\"doctorid\":\"d1\",\"scheduleidentity\":\"%s\",\"starttime\":\"2024-06-%s:00\",\"endtime\":\"\"}";
		BackendStandIn.seed("appointment", String.format(appointment, "s2", "25 14:00"));
		BackendStandIn.seed("appointment", String.format(appointment, "s1", "18 09:30"));
		// as the appointment detail screen opens it for a customer without a number: the filled text goes back to it
		assertEquals("张三请于18日09:30找王医生复诊", adviceText(new Intent().putExtra("schdulidentity", "s1")));
		// as the customer screens open it (no schedule id): the customer's latest appointment, and nothing is stored
		assertEquals("张三请于25日14:00找王医生复诊", adviceText(new Intent().putExtra("number", "")));
		// Only the two seeded appointments are still stored after both openings.
		assertEquals(2, BackendStandIn.records("appointment").size());
	}

	/** The text the one active template gets for customer k1 when the advice screen is opened with these extras. */
	private String adviceText(Intent intent) {
		// The customer extras are added to whatever intent the caller built, so only the schedule
		// or number extra differs between calls.
		DoctorAdviceActivity advice = open(DoctorAdviceActivity.class, intent.putExtra("customerid", "k1").putExtra("message_entity", customer()).putExtra("customername", "张三"));
		ExpandableListView list = advice.findViewById(R.id.advice_expand_listview);
		// getCount counts flat rows: the group header at 0 and its one child at 1, while the
		// stopped template adds none.
		assertEquals("the group and its one active template", 2, list.getCount());
		// Clicking flat position 1 picks the template, and the screen sets its result right away.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, list.getAdapter().getItemId(1));
		// The result code must be 58.
		assertEquals(58, shadowOf(advice).getResultCode());
		return shadowOf(advice).getResultIntent().getStringExtra("text");
	}

	@Test
	public void clinicSmsIsSentWithinTheBalance() {
		signIn();
		// A balance of 5 messages for clinic c1.
		BackendStandIn.seed("smsaccount", "{\"clinicid\":\"c1\",\"estimatetotal\":5}");
		MsgChooseActivity send = open(MsgChooseActivity.class, new Intent().putExtra("message_entity", customer())
				.putExtra("msg_content", "").putExtra("msg_number", "13900000002"));
		// An empty text is refused with a toast before anything is sent.
		click(send, R.id.save_but);
		assertEquals("短信内容不能为空", toast());
		type(send, R.id.msg_content, "张三您好，请按时复诊");
		click(send, R.id.save_but);
		assertEquals("发送成功", toast());
		assertTrue(send.isFinishing());
		// The stored record carries the number from the msg_number extra, the typed text and k1
		// from the customer bean.
		List<Map<String, Object>> sent = BackendStandIn.records("sms");
		assertEquals(1, sent.size());
		assertEquals("13900000002", sent.get(0).get("mobile"));
		assertEquals("张三您好，请按时复诊", sent.get(0).get("content"));
		assertEquals("k1", sent.get(0).get("customerid"));
		// Reopening reads the balance again: 5 less the one just sent.
		send = open(MsgChooseActivity.class, new Intent().putExtra("message_entity", customer()).putExtra("msg_content", "").putExtra("msg_number", "13900000002"));
		assertEquals("one of the 5 is spent", "剩余4条短信", text(send, R.id.msg_total));
	}

	@Test
	public void emptyBalanceLeadsToAnUnpaidSmsPurchase() {
		signIn("11001");
		// With a balance of 0 the send button shows the top-up text, and clicking it opens the
		// purchase screen instead of sending.
		BackendStandIn.seed("smsaccount", "{\"clinicid\":\"c1\",\"estimatetotal\":0}");
		// The only SMS pack on sale, so the purchase grid has one item.
		BackendStandIn.seed("commodity", "{\"clinicid\":\"c1\",\"commoditytype\":\"1\",\"commodityidentity\":\"sms100\",\"commodityname\":\"100条\",\"commoditynum\":100,\"itemnum\":100,\"curprice\":10}");
		MsgChooseActivity send = open(MsgChooseActivity.class, new Intent().putExtra("message_entity", customer())
				.putExtra("msg_content", "复诊提醒").putExtra("msg_number", "13900000002"));
		Button button = send.findViewById(R.id.save_but);
		assertEquals("短信剩余数量不足，请充值", button.getText().toString());
		click(send, R.id.save_but);
		assertTrue(BackendStandIn.records("sms").isEmpty());
		Activity purchase = next();
		assertTrue(purchase instanceof PurchaseMsgActivity);
		GridView items = purchase.findViewById(R.id.gv_purchase_list);
		assertEquals(1, items.getAdapter().getCount());
		click(purchase, R.id.btn_payment);
		// Confirming the payment dialog opens the pay page in BrowseActivity, with the pack's id
		// in its url.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_enter).performClick();
		settle();
		Intent pay = nextIntent();
		assertEquals(BrowseActivity.class.getName(), pay.getComponent().getClassName());
		assertTrue(pay.getStringExtra("url").contains("sms100"));
		// Opening the pay page must store no order with paystatus 1.
		assertFalse("nothing is paid", BackendStandIn.records("order").stream().anyMatch(o -> "1".equals(String.valueOf(o.get("paystatus")))));
	}

	@Test
	public void birthdayWishIsChosenFromItsTemplates() {
		signIn();
		// Values are template id, type and content, all with datastatus 1.
		String wish = "{\"clinicid\":\"c1\",\"smstemplateidentity\":\"%s\",\"smstemplatetype\":\"%s\",\"datastatus\":\"1\",\"updatetime\":\"\",\"smstemplatecontent\":\"%s\"}";
		BackendStandIn.seed("smstemplate", String.format(wish, "1", "生日祝福", "祝您生日快乐"));
		BackendStandIn.seed("smstemplate", String.format(wish, "2", "复诊", "请按时复诊"));
		// nothing in the app opens this screen: opened directly
		Activity wishes = open(DoctorAdviceBirthdayWishListAty.class, null);
		ListView list = wishes.findViewById(R.id.birthday_wish_listview);
		// The repeat-visit template has another type and is filtered out.
		assertEquals("only the birthday templates", 1, list.getAdapter().getCount());
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		// Picking a wish opens a confirm dialog, and its OK button sets RESULT_OK with the
		// template's text.
		ShadowDialog.getLatestDialog().findViewById(R.id.opt_ok_btn).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(wishes).getResultCode());
		assertEquals("祝您生日快乐", shadowOf(wishes).getResultIntent().getStringExtra("text"));
	}
}
