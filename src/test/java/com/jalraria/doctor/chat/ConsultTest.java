/*
 * Covers booking a consultation with an expert and the screens around it. It checks the date and
 * patient pickers, order creation, the order list, evaluations, the expert's written plan, and
 * which time slots may be picked. book() opens the booking screen for the expert with id 2001, and
 * three of the tests start from it. Screens pass data back through result intents that the tests
 * hand over with receiveResult, using the intent the calling screen started so request and result
 * stay paired. Stored orders, evaluations and records are then read from BackendStandIn.
 */
package com.jalraria.doctor.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.base.bean.ProfessorBean;
import com.jalraria.doctor.AppTest;
import com.jalraria.doctor.R;
import com.jalraria.doctor.app.activity.AppointConsultationActivity;
import com.jalraria.doctor.app.activity.C2_AddRecordActivity;
import com.jalraria.doctor.app.activity.ConsultAddEvaluateActivity;
import com.jalraria.doctor.app.activity.ConsultOrderListActivity;
import com.jalraria.doctor.app.activity.ConsultantionOrderDetailActivity;
import com.jalraria.doctor.app.activity.ConsultationDateActivity;
import com.jalraria.doctor.app.activity.ConsultationPlanActivity;
import com.jalraria.doctor.app.bean.CustomerBean;
import com.jalraria.doctor.app.bean.ConsultantionBean;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import server.BackendStandIn;

public class ConsultTest extends AppTest {

	/** The booking screen as the expert's detail screen opens it. */
	private AppointConsultationActivity book() {
		// The expert's id 2001 is what a created order must carry as its payee.
		ProfessorBean professor = new ProfessorBean();
		professor.setUserId("2001");
		professor.setName("赵专家");
		professor.setPrice("100");
		return open(AppointConsultationActivity.class, new Intent(app, AppointConsultationActivity.class)
				.putExtra("consultBean", new ConsultantionBean(professor)));
	}

	/** Book an expert: a day and time picked on the dates screen, the patient from the picker, then the order is created unpaid. */
	@Test
	public void bookConsultationCreatesUnpaidOrder() {
		signIn();
		AppointConsultationActivity screen = book();
		click(screen, R.id.full_item_set_date_layout);
		// Taking the started intent lets the dates screen open with exactly the extras the booking
		// screen gave it.
		Intent pick = shadowOf(screen).getNextStartedActivity();
		Activity dates = open(ConsultationDateActivity.class, pick);
		((GridView) dates.findViewById(R.id.grid_view)).performItemClick(null, 4, 4);
		click(dates, R.id.layout_consult_ok);
		// A 15-minute slot travels with its length in milliseconds after "##": 15 × 60 × 1000 =
		// 900000.
		assertEquals("10:00-10:15##900000", shadowOf(dates).getResultIntent().getStringExtra("duration"));
		// Returning the dates result under the same started intent fills in the booking screen's
		// date.
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, shadowOf(dates).getResultIntent());
		CustomerBean customer = new CustomerBean();
		customer.setPatientid("p1");
		customer.setName("陈女士");
		click(screen, R.id.full_item_customer_layout);
		// The patient picker's result carries a customer with patientid p1.
		shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("customer", customer));
		click(screen, R.id.base_title_bar_rightTxt);
		Activity detail = next();
		assertTrue(detail instanceof ConsultantionOrderDetailActivity);
		// The order is created only by the detail screen's action button, so it is read back after
		// that click.
		click(detail, R.id.product_order_action_btn);
		Map<String, Object> order = BackendStandIn.records("consultorder").get(0);
		assertEquals("2001", order.get("payeeid"));
		// Compared as a long because the stored number's boxed type is not fixed; 0 means unpaid.
		assertEquals(0L, ((Number) order.get("paystatus")).longValue());
	}

	/** Order list: the doctor's own consultation orders are listed with their expert. */
	@Test
	public void orderListShowsOwnOrders() {
		Map<String, Object> me = signIn();
		BackendStandIn.seed("consultorder", "{\"orderid\":\"o1\",\"payUserid\":\"" + me.get("userid") + "\",\"name\":\"赵专家\",\"paystatus\":0}");
		// The second order belongs to payer 9999 and must not be listed.
		BackendStandIn.seed("consultorder", "{\"orderid\":\"o2\",\"payUserid\":\"9999\",\"name\":\"钱专家\",\"paystatus\":0}");
		Activity list = open(ConsultOrderListActivity.class, new Intent(app, ConsultOrderListActivity.class).putExtra("key_1", 1));
		RecyclerView orders = (RecyclerView) list.findViewById(R.id.recyclerView);
		// Two adapter items: the doctor's one order plus the load-more footer.
		assertEquals("one order and the load-more footer", 2, orders.getAdapter().getItemCount());
		orders.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		// Without a measure and layout the RecyclerView creates no child views to read.
		orders.layout(0, 0, 1080, 1920);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < orders.getChildCount(); i++) {
			TextView name = (TextView) orders.getChildAt(i).findViewById(R.id.order_professor_name);
			// Rows without an expert name view, such as the footer, are skipped.
			if (name != null) {
				names.add(name.getText().toString());
			}
		}
		assertEquals(List.of("赵专家"), names);
	}

	/** Evaluate a finished consultation, as its order detail opens it: the rating and words are stored. */
	@Test
	public void evaluateConsultation() {
		signIn();
		Activity evaluate = open(ConsultAddEvaluateActivity.class, new Intent(app, ConsultAddEvaluateActivity.class)
				.putExtra("orderid", "o1").putExtra("professorid", "2001"));
		// The fourth star sets the grade to 4.
		click(evaluate, R.id.iv_star4);
		type(evaluate, R.id.et_evaluate_content, " 讲解很清楚 ");
		click(evaluate, R.id.btn_submit);
		Map<String, Object> stored = BackendStandIn.records("evaluate").get(0);
		assertEquals("2001", stored.get("professorid"));
		// The content is stored without the typed leading and trailing spaces.
		assertEquals("讲解很清楚", stored.get("content"));
		assertEquals("4", String.valueOf(stored.get("grade")));
		assertTrue(evaluate.isFinishing());
	}

	/** The expert writes the plan of their consultation, as its order opens it: the record is stored with the order and shown. */
	@Test
	public void writeConsultationPlan() {
		// Signs in as doctor d1 with a single code.
		signIn("10402", ",\"koalaid\":\"d1\"");
		Activity plan = open(ConsultationPlanActivity.class, new Intent(app, ConsultationPlanActivity.class).putExtra("showEdit", true)
				.putExtra("orderid", "o1").putExtra("customerid", "p1").putExtra("clinicid", "c1").putExtra("professorname", "王医生"));
		assertEquals(View.VISIBLE, plan.findViewById(2131301127).getVisibility());
		click(plan, 2131296316);
		Intent edit = shadowOf(plan).getNextStartedActivity();
		Activity record = open(C2_AddRecordActivity.class, edit);
		// Saving before any text is entered stores no record.
		click(record, R.id.save_button);
		assertEquals("an empty plan is not saved", 0, BackendStandIn.records("record").size());
		click(record, R.id.zs_layout);
		// The typed plan comes back as the "text" extra and is stored in the record's pc field.
		shadowOf(record).receiveResult(shadowOf(record).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("text", "右下6牙髓炎，建议根管治疗"));
		click(record, R.id.save_button);
		Map<String, Object> stored = BackendStandIn.records("record").get(0);
		assertEquals("o1", stored.get("orderid"));
		assertEquals("右下6牙髓炎，建议根管治疗", stored.get("pc"));
		// Returning the editor's result with no data is enough for the plan screen to reload and
		// show the record.
		shadowOf(plan).receiveResult(edit, Activity.RESULT_OK, null);
		settle();
		assertEquals(View.VISIBLE, plan.findViewById(2131298871).getVisibility());
	}

	/** On the dates screen, swiping the pager to the next day selects that day, as tapping it does (first swipe included). */
	@Test
	public void swipeSelectsDay() {
		signIn();
		AppointConsultationActivity screen = book();
		click(screen, R.id.full_item_set_date_layout);
		Activity dates = open(ConsultationDateActivity.class, shadowOf(screen).getNextStartedActivity());
		((ViewPager) dates.findViewById(R.id.vp_dates)).setCurrentItem(1);
		settle();
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		click(dates, R.id.layout_consult_ok);
		// Calendar.MONTH is zero-based, hence the +1; %02d pads single digits, so month 3, day 5
		// gives "03-05（".
		assertTrue(shadowOf(dates).getResultIntent().getStringExtra("date").startsWith(
				String.format("%02d-%02d（", tomorrow.get(Calendar.MONTH) + 1, tomorrow.get(Calendar.DAY_OF_MONTH))));
	}

	/** Without a date the booking goes no further. */
	@Test
	public void bookingNeedsDate() {
		signIn();
		AppointConsultationActivity screen = book();
		click(screen, R.id.base_title_bar_rightTxt);
		// Without a date the submit only shows this toast.
		assertEquals("会诊日期不能为空", toast());
	}

	/** On an expert's day, booked (2) and rest (0) slots cannot be picked; a free one can. */
	@Test
	public void bookedAndRestSlotsNotSelectable() throws Exception {
		com.jalraria.doctor.app.bean.ProfessorMeetingBean day = new com.jalraria.doctor.app.bean.ProfessorMeetingBean();
		// The check string has 60 characters, "201" followed by 57 ones, one per slot in order.
		day.fromJson(new org.json.JSONObject().put("durationCheckSumString", "201" + "1".repeat(57)));
		List<com.jalraria.doctor.app.bean.AppointeTime> am = day.getAppointAmTime(false);
		// The first three morning slots map from 2 (booked), 0 (rest) and 1 (free): only the third
		// is available.
		assertEquals(List.of(false, false, true), List.of(am.get(0).isAvailable(), am.get(1).isAvailable(), am.get(2).isAvailable()));
	}

	/** The paid consultation's screen, for a professor who is no friend yet, opens and takes the chat tap once its check is over. Guards "Mend RecordUploader.java". */
	@Test
	public void paidConsultationOpensWithoutFriendship() {
		signIn();
		ProfessorBean professor = new ProfessorBean();
		professor.setUserId("2001");
		Activity paid = open(com.jalraria.doctor.app.activity.ConsultationPayActivity.class,
				new Intent(app, com.jalraria.doctor.app.activity.ConsultationPayActivity.class).putExtra("orderInfo", new ConsultantionBean(professor)));
		// Once the check is over, the tap must close the paid consultation's screen.
		paid.findViewById(2131297058).performClick();
		assertTrue(paid.isFinishing());
	}
}
