package com.jalraria.doctor.members;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.PopupWindow;

import com.jalraria.doctor.AppTest;
import com.jalraria.doctor.R;
import com.jalraria.doctor.app.activity.B01_ExpendListActivity;
import com.jalraria.doctor.app.activity.B0_BusinessDetailActivity;
import com.jalraria.doctor.app.activity.B10_OutComeActivity;
import com.jalraria.doctor.app.activity.B1_WorkSettingActivity;
import com.jalraria.doctor.app.activity.B2_HotItemActivity;
import com.jalraria.doctor.app.activity.B2_RealIncomeDetailActivity;
import com.jalraria.doctor.app.activity.B2_TodayWorkActivity;
import com.jalraria.doctor.app.activity.B3_DoctorRankActivity;
import com.jalraria.doctor.app.activity.B4_DoctorPerformanceActivity;
import com.jalraria.doctor.app.activity.B5_DoctorPerformanceListActivity;
import com.jalraria.doctor.app.activity.B2_TodayWorkCustomerListActivity;
import com.jalraria.doctor.app.activity.B6_HistoryDebtActivity;
import com.jalraria.doctor.app.activity.B7_TotalPeriodActivity;
import com.jalraria.doctor.app.activity.B8_PeriodBusinessListActivity;
import com.jalraria.doctor.app.activity.B9_BusinessMoreDateActivity;
import com.jalraria.doctor.app.activity.B_DateSelectorActivity;
import com.jalraria.doctor.app.activity.DoctorMainActivity;
import com.jalraria.doctor.app.bean.B2_Charge;
import com.jalraria.doctor.app.bean.B2_PayType;
import com.jalraria.doctor.app.bean.DoctorInfo;
import com.jalraria.doctor.app.bean.HotItemBean;
import com.jalraria.doctor.app.bean.WorkBenchItem;
import com.jalraria.doctor.fragment.BusinessListFragment;
import com.jalraria.doctor.fragment.ClinicFragment;
import com.jalraria.doctor.fragment.DoctorPerformanceFragment;
import com.jalraria.doctor.fragment.IncomeFragment;
import com.jalraria.doctor.fragment.HotItemStatFragment;
import com.jalraria.doctor.fragment.IncomeFragment2;
import com.jalraria.doctor.fragment.IncomeTypeFragment;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import server.BackendStandIn;

/** Clinic statistics from what the server holds, from the clinic page's banner to the period lists, and the workbench order. */
public class StatsTest extends AppTest {

	@Test
	public void todayWorkOpensTheCustomersOfATag() {
		// The two tags differ only by flag, and customers carry the same flag, so the counts below
		// come from matching flags: flag 1 has one customer and flag 2 has two.
		signIn("10006");
		BackendStandIn.seed("todaywork", "{\"clinicid\":\"c1\",\"tagname\":\"今日预约\",\"picture\":\"\",\"flag\":1,\"displayorder\":1}");
		BackendStandIn.seed("todaywork", "{\"clinicid\":\"c1\",\"tagname\":\"今日就诊\",\"picture\":\"\",\"flag\":2,\"displayorder\":2}");
		BackendStandIn.seed("customer", "{\"clinicid\":\"c1\",\"customerid\":\"k1\",\"customername\":\"张三\",\"flag\":1}");
		BackendStandIn.seed("customer", "{\"clinicid\":\"c1\",\"customerid\":\"k2\",\"customername\":\"李四\",\"flag\":2}");
		BackendStandIn.seed("customer", "{\"clinicid\":\"c1\",\"customerid\":\"k3\",\"customername\":\"王五\",\"flag\":2}");
		// Opened with no extras, so the tag list is not narrowed by any date range.
		B2_TodayWorkActivity work = open(B2_TodayWorkActivity.class, null);
		ListView tags = work.findViewById(R.id.appoint_list_view);
		assertEquals(2, tags.getAdapter().getCount());
		View row = tags.getAdapter().getView(0, null, tags);
		assertEquals("今日预约", ((TextView) row.findViewById(R.id.tv_tagname)).getText().toString());
		assertEquals("1人", ((TextView) row.findViewById(R.id.tv_count)).getText().toString());
		assertEquals("2人", ((TextView) tags.getAdapter().getView(1, null, tags).findViewById(R.id.tv_count)).getText().toString());
		// The first row is the flag 1 tag, so its customer list should hold only k1.
		row.findViewById(R.id.LL_layout).performClick();
		Activity customers = next();
		assertTrue(customers instanceof B2_TodayWorkCustomerListActivity);
		ListView list = customers.findViewById(R.id.activity_b2_customer_list_content_list);
		// Header and footer rows are taken off the adapter count so that only customer rows are
		// counted.
		assertEquals("only the appointed customer", 1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		// the customer's arrival, with no first-visit mark
		list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.customer_arrival_layout).performClick();
		// The arrival row starts an activity for a result, and its intent carries the mark under
		// key_4, with -1 as the fallback if it is absent.
		assertEquals(0, shadowOf(customers).getNextStartedActivityForResult().intent.getIntExtra("key_4", -1));
	}

	@Test
	public void historyDebtsFilterByKind() {
		signIn("10006");
		// Template filled in order: customer id, name, treatment, bill identity, debts and pay
		// date; every charge pays 100.
		String charge = "{\"clinicid\":\"c1\",\"customerid\":\"%s\",\"customername\":\"%s\",\"doctorname\":\"王医生\",\"treatment\":\"%s\",\"billidentity\":\"%s\","
				+ "\"payfee\":\"100\",\"debts\":\"%s\",\"paydate\":\"%s\"}";
		BackendStandIn.seed("businessdetail", String.format(charge, "k1", "张三", "种植", "b1", "300", "2024-05-01 09:00:00"));
		BackendStandIn.seed("businessdetail", String.format(charge, "k2", "李四", "洗牙", "b2", "80", "2024-05-01 10:00:00"));
		// 王五's bill is paid off by its second charge
		BackendStandIn.seed("businessdetail", String.format(charge, "k3", "王五", "种植", "b3", "100", "2024-05-01 11:00:00"));
		BackendStandIn.seed("businessdetail", String.format(charge, "k3", "王五", "种植", "b3", "0", "2024-05-02 11:00:00"));
		B6_HistoryDebtActivity debts = open(B6_HistoryDebtActivity.class, null);
		// Of the three bills only b1, which owes 300, and b2, which owes 80, are listed, since
		// b3's later charge brings it to 0.
		assertEquals(2, debts.listAdapter.getCount());
		// The kind filter opens as a popup window, which the shadow application hands back as the
		// latest one.
		click(debts, R.id.rl_b6_historydebt_kindfilterlayout);
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		ListView kinds = popup.getContentView().findViewById(R.id.lv_popup_listfilter);
		int implant = 3; // all;治疗;修复;种植;...
		kinds.performItemClick(kinds.getAdapter().getView(implant, null, kinds), implant, implant);
		// Item clicks post their work to the main looper, so it is run before the label and list
		// are read.
		settle();
		assertEquals("种植", text(debts, R.id.tv_b6_historydebt_kindtext));
		// Two listed bills are left unfiltered and only b1 is for the picked kind, so one remains.
		assertEquals(1, debts.listAdapter.getCount());
		assertEquals("张三", ((B2_Charge) debts.listAdapter.getItem(0)).getCustomername());
	}

	@Test
	public void hotItemsAreRankedByCount() {
		// The extra JSON gives the signed-in user doctor id d1, which matches every charge seeded
		// below.
		signIn("10006", ",\"koalaid\":\"d1\"");
		String charge = "{\"clinicid\":\"c1\",\"doctorid\":\"d1\",\"customerid\":\"k1\",\"customername\":\"张三\",\"doctorname\":\"王医生\",\"treatment\":\"%s\",\"billidentity\":\"b1\","
				+ "\"payfee\":\"100\",\"debts\":\"0\",\"paydate\":\"%s\"}";
		// Four cleaning charges, two on the picked day and two on the day before, so only two of
		// them fall in the range.
		for (String day : new String[] {"2024-05-01", "2024-05-01", "2024-04-30", "2024-04-30"}) BackendStandIn.seed("businessdetail", String.format(charge, "洗牙", day + " 09:00:00"));
		// Three implant charges, all on the picked day, so implant outranks cleaning, 3 to 2.
		for (int i = 0; i < 3; i++) BackendStandIn.seed("businessdetail", String.format(charge, "种植", "2024-05-01 10:00:00"));
		// as the day's business page opens it
		Activity hot = open(B2_HotItemActivity.class, new Intent().putExtra("title", "今日").putExtra("type", 1)
				.putExtra("starttime", "2024-05-01").putExtra("endtime", "2024-05-01"));
		ListView list = null;
		for (Fragment f : ((FragmentActivity) hot).getSupportFragmentManager().getFragments())
			if (f instanceof HotItemStatFragment) list = f.getView().findViewById(R.id.listview);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("种植", ((HotItemBean) list.getAdapter().getItem(0)).getTreatment());
		// Cleaning counts 2, not 4, because the two charges of the previous day fall outside the
		// range.
		assertEquals("only the day's", 2, ((HotItemBean) list.getAdapter().getItem(1)).getNum());
	}

	@Test
	public void doctorRankPutsTheHighestIncomeFirst() {
		// Two codes, joined by a semicolon, are granted at sign-in.
		signIn("10006;10803");
		String doctor = "{\"clinicid\":\"c1\",\"doctorid\":\"%s\",\"doctorname\":\"%s\",\"duty\":\"医生\",\"picture\":\"\"}";
		BackendStandIn.seed("doctor", String.format(doctor, "d1", "王医生"));
		BackendStandIn.seed("doctor", String.format(doctor, "d2", "李医生"));
		String charge = "{\"clinicid\":\"c1\",\"doctorid\":\"%s\",\"customerid\":\"k1\",\"customername\":\"张三\",\"doctorname\":\"医生\",\"treatment\":\"种植\","
				+ "\"billidentity\":\"b%s\",\"payfee\":\"%s\",\"debts\":\"0\",\"paydate\":\"%s\"}";
		// Doctor d1 earns more overall, 400 against 300, but on the previous day, so the day's
		// rank has only d2's income to go on.
		BackendStandIn.seed("businessdetail", String.format(charge, "d1", "1", "400", "2024-04-30 09:30:00"));
		BackendStandIn.seed("businessdetail", String.format(charge, "d2", "2", "300", "2024-05-01 09:30:00"));
		// as the day's business page opens it
		Activity rank = open(B3_DoctorRankActivity.class, new Intent().putExtra("title", "今日").putExtra("type", 1)
				.putExtra("starttime", "2024-05-01 00:00:00").putExtra("endtime", "2024-05-01 23:59:59"));
		ListView list = rank.findViewById(R.id.act_doctor_rank_listview);
		// Both doctors are listed, including d1 with no income in the range.
		assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		assertEquals("the day's income ranks", "李医生", ((DoctorInfo) list.getAdapter().getItem(list.getHeaderViewsCount())).getDoctorname());
		// a row opens that doctor's performance, with privilege 10803
		list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.RL_listitem).performClick();
		Activity performance = next();
		assertTrue(performance instanceof B4_DoctorPerformanceActivity);
		TextView payfee = null;
		// The performance pages are child fragments of the main content fragment, and only the
		// visible one is read.
		for (Fragment page : ((FragmentActivity) performance).getSupportFragmentManager().findFragmentById(R.id.main_content).getChildFragmentManager().getFragments())
			if (page instanceof DoctorPerformanceFragment && page.getUserVisibleHint()) payfee = page.getView().findViewById(R.id.paymount_payfee_text);
		// The fee may be shown with two decimals, so ".00" is removed before comparing.
		assertEquals("300", payfee.getText().toString().replace(".00", ""));
		assertEquals("one new bill", "1", ((TextView) payfee.getRootView().findViewById(R.id.paymount_firstnum_text)).getText().toString());
		// its detail lists the doctor's charges of the period
		payfee.getRootView().findViewById(R.id.dashboard_detail_btn).performClick();
		Activity charges = next();
		assertTrue(charges instanceof B5_DoctorPerformanceListActivity);
		ListView detail = charges.findViewById(R.id.charge_list);
		assertEquals(1, detail.getAdapter().getCount() - detail.getFooterViewsCount());
	}

	@Test
	public void businessDetailShowsTheDayAndOpensHotItemsAndPeriod() {
		signIn("10802;10006");
		// Both dates end with a space so that a time can be appended directly; yesterday is the
		// current time less 86,400,000 ms, which is one day.
		String today = new SimpleDateFormat("yyyy-MM-dd ").format(new Date()), yesterday = new SimpleDateFormat("yyyy-MM-dd ").format(new Date(System.currentTimeMillis() - 86400000L));
		String charge = "{\"clinicid\":\"c1\",\"customerid\":\"%s\",\"customername\":\"%s\",\"doctorname\":\"王医生\",\"treatment\":\"洗牙\",\"billidentity\":\"%s\","
				+ "\"payfee\":\"%s\",\"debts\":\"%s\",\"paydate\":\"%s\"}";
		// 张三's bill of yesterday is paid off today; 李四's of today still owes 400
		BackendStandIn.seed("businessdetail", String.format(charge, "k1", "张三", "b1", "300", "200", yesterday + "10:00:00"));
		BackendStandIn.seed("businessdetail", String.format(charge, "k1", "张三", "b1", "200", "0", today + "09:30:00"));
		BackendStandIn.seed("businessdetail", String.format(charge, "k2", "李四", "b2", "600", "400", today + "10:30:00"));
		// as the clinic page's business banner opens it, for the day
		Activity detail = open(B0_BusinessDetailActivity.class, new Intent().putExtra("type", 0));
		TextView total = null;
		for (Fragment page : ((FragmentActivity) detail).getSupportFragmentManager().getFragments())
			if (page instanceof IncomeFragment2 && page.getUserVisibleHint()) total = page.getView().findViewById(R.id.c08_2_total_fee_text_view);
		// Only b2 is billed today: 600 paid plus 400 still owed gives 1,000. The "1,000" form
		// shows grouping by thousands.
		assertEquals("billed today: 600 paid and 400 owed", "1,000", total.getText().toString().replace(".00", ""));
		View page = (View) total.getRootView();
		page.findViewById(R.id.c08_2_hot_item_button).performClick();
		settle();
		// Only the started intent is checked, so the hot item screen itself is not created here.
		assertEquals(B2_HotItemActivity.class.getName(), nextIntent().getComponent().getClassName());
		page.findViewById(R.id.c08_2_income_total_period_layout).performClick();
		Activity period = next();
		assertTrue(period instanceof B7_TotalPeriodActivity);
		// Paid today: 200 on b1 plus 600 on b2, which gives 800.
		assertEquals("800", text(period, R.id.tv_b7_totalperiod_payfee).replace(".00", ""));
		assertEquals("on yesterday's bill", "200", text(period, R.id.tv_b7_totalperiod_beginpayfee).replace(".00", ""));
		// Only b2 still owes at the end of the day; b1's debt dropped to 0 with today's charge.
		assertEquals("400", text(period, R.id.tv_b7_totalperiod_enddebts).replace(".00", ""));
		// each section lists its charges: the day's, those on earlier bills, the bills still owing
		int[][] sections = {{R.id.ll_b7_totalperiod_pay, 2}, {R.id.ll_b7_totalperiod_prepaid, 1}, {R.id.ll_b7_totalperiod_debt, 1}};
		for (int[] section : sections) {
			click(period, section[0]);
			Activity listed = next();
			assertTrue(listed instanceof B8_PeriodBusinessListActivity);
			ListView charges = listed.findViewById(R.id.lv_b8_b6_historydebt_recordlistview);
			// The footer row is taken off the count; this list has no header.
			assertEquals(section[1], charges.getAdapter().getCount() - charges.getFooterViewsCount());
			// The debt section must list b2's customer, who still owes 400.
			if (section[0] == R.id.ll_b7_totalperiod_debt) assertEquals("李四", ((B2_Charge) charges.getAdapter().getItem(0)).getCustomername());
		}
	}

	@Test
	public void periodSectionOfOneDoctorListsOnlyTheirCharges() {
		signIn("10802;10006");
		String today = new SimpleDateFormat("yyyy-MM-dd ").format(new Date());
		String charge = "{\"clinicid\":\"c1\",\"doctorid\":\"%s\",\"customerid\":\"k1\",\"customername\":\"张三\",\"doctorname\":\"王医生\",\"treatment\":\"洗牙\",\"billidentity\":\"%s\","
				+ "\"payfee\":\"100\",\"debts\":\"0\",\"paydate\":\"%s\"}";
		// Both charges fall on today, one for each doctor, so only the doctor filter can drop one.
		BackendStandIn.seed("businessdetail", String.format(charge, "d1", "b1", today + "09:00:00"));
		BackendStandIn.seed("businessdetail", String.format(charge, "d2", "b2", today + "10:00:00"));
		// as the totals screen of doctor d1 opens its paid section
		Activity listed = open(B8_PeriodBusinessListActivity.class, new Intent().putExtra("starttime", today + "00:00:00")
				.putExtra("endtime", today + "23:59:59").putExtra("doctorId", "d1").putExtra("option", 1));
		ListView charges = listed.findViewById(R.id.lv_b8_b6_historydebt_recordlistview);
		assertEquals(1, charges.getAdapter().getCount() - charges.getFooterViewsCount());
	}

	@Test
	public void expensesOfTheDayOpenTheirDetail() {
		signIn("10802;10006");
		// Template filled with the item, the fee and the date; every expense is paid in cash by
		// the same person.
		String expense = "{\"clinicid\":\"c1\",\"principal\":\"王医生\",\"payoutdetail\":\"%s\",\"payoutremark\":\"\",\"payouttype\":\"材料\",\"payoutfee\":\"%s\","
				+ "\"payoutman\":\"李四\",\"payoutdate\":\"%s\",\"payoutstyle\":\"现金\"}";
		BackendStandIn.seed("billexpend", String.format(expense, "手套", "50", "2024-05-01 10:00:00"));
		BackendStandIn.seed("billexpend", String.format(expense, "口罩", "30", "2024-04-30 10:00:00"));
		// as the day's business page opens it
		Activity list = open(B01_ExpendListActivity.class, new Intent().putExtra("title", "今日支出明细")
				.putExtra("starttime", "2024-05-01 00:00:00").putExtra("endtime", "2024-05-01 23:59:59"));
		ListView expenses = list.findViewById(R.id.listview);
		// The second expense falls the day before the range, so one row remains once the footer is
		// removed.
		assertEquals("only the day's expense", 1, expenses.getAdapter().getCount() - expenses.getFooterViewsCount());
		// The row's view, position and id go to performItemClick as they would from a real tap.
		expenses.performItemClick(expenses.getAdapter().getView(0, null, expenses), 0, 0);
		settle();
		Activity detail = next();
		assertTrue(detail instanceof B10_OutComeActivity);
		// The detail screen shows the expense's item and its fee, 50, as given in the record.
		assertEquals("手套", text(detail, R.id.tv_outcome_details));
		assertEquals("50", text(detail, R.id.tv_outcome_money));
	}

	@Test
	public void realIncomeListsTheDaysChargesAndPayTypes() {
		signIn("10802;10006");
		String charge = "{\"clinicid\":\"c1\",\"customerid\":\"%s\",\"customername\":\"%s\",\"doctorname\":\"王医生\",\"treatment\":\"洗牙\",\"billidentity\":\"b1\","
				+ "\"payfee\":\"200\",\"debts\":\"0\",\"paydate\":\"%s\",\"feestyle\":\"微信\"}";
		BackendStandIn.seed("businessdetail", String.format(charge, "k1", "张三", "2024-05-01 09:30:00"));
		// This charge falls the day after the range and must not be counted in either list.
		BackendStandIn.seed("businessdetail", String.format(charge, "k2", "李四", "2024-05-02 09:30:00"));
		// as the day's business page opens it
		Activity income = open(B2_RealIncomeDetailActivity.class, new Intent().putExtra("title", "今日").putExtra("type", 0)
				.putExtra("starttime", "2024-05-01 00:00:00").putExtra("endtime", "2024-05-01 23:59:59"));
		// The charge list and the pay-type list live in two separate fragments of the same screen.
		ListView charges = null, types = null;
		for (Fragment f : ((FragmentActivity) income).getSupportFragmentManager().getFragments()) {
			if (f instanceof BusinessListFragment) charges = f.getView().findViewById(R.id.listview);
			if (f instanceof IncomeTypeFragment) types = f.getView().findViewById(R.id.income_type_listview);
		}
		assertEquals("only the day's charge", 1, charges.getAdapter().getCount() - charges.getFooterViewsCount() - charges.getHeaderViewsCount());
		assertEquals("张三", ((B2_Charge) charges.getAdapter().getItem(charges.getHeaderViewsCount())).getCustomername());
		assertEquals(1, types.getAdapter().getCount() - types.getFooterViewsCount() - types.getHeaderViewsCount());
		// The single pay type sums the single charge in range, 200.
		assertEquals("200", ((B2_PayType) types.getAdapter().getItem(types.getHeaderViewsCount())).getPayfee().replace(".00", ""));
	}

	@Test
	public void aPickedRangeOpensItsBusinessSummary() throws InterruptedException {
		// Sign-in gives doctor id d1, the doctor seedCharge uses.
		signIn("10802;10006", ",\"koalaid\":\"d1\"");
		// A charge made now falls within today's range, which the picker returns below.
		seedCharge("800", "200");
		Activity detail = open(B0_BusinessDetailActivity.class, new Intent().putExtra("type", 0));
		click(detail, R.id.edt_right_img);
		Activity picker = next();
		assertTrue(picker instanceof B_DateSelectorActivity);
		// The range button is tapped before confirm, so the picker answers with a start and an
		// end.
		click(picker, R.id.bt_range);
		Thread.sleep(1000); // the picker drops a tap within a second of the last one
		click(picker, R.id.b_date_selector_btn_confirm_button);
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		Intent range = shadowOf(picker).getResultIntent();
		// The picker finishes with result code 105 and today's bounds, from the first to the last
		// second of the day.
		assertEquals(105, shadowOf(picker).getResultCode());
		assertEquals(today + " 00:00:00", range.getStringExtra("starttime"));
		assertEquals(today + " 23:59:59", range.getStringExtra("endtime"));
		// The detail screen is handed the picker's result by hand, as if the picker had returned
		// to it.
		shadowOf(detail).receiveResult(picker.getIntent(), 105, range);
		settle();
		Activity summary = next();
		assertTrue(summary instanceof B9_BusinessMoreDateActivity);
		// The summary for today shows the 800 paid by the seeded charge.
		assertEquals("800", text(summary, R.id.tv_payfee).replace(".00", ""));
	}

	/** Stores a charge of 张三's made now by doctor d1, as the charge lists read it and the summaries add it up. */
	private static void seedCharge(String payfee, String debts) {
		// The pay date is the current time, so the charge falls within any range covering today.
		// Both fees are passed as strings and written unquoted inside the JSON quotes, so they
		// must be plain numbers.
		BackendStandIn.seed("businessdetail", "{\"clinicid\":\"c1\",\"doctorid\":\"d1\",\"customerid\":\"k1\",\"customername\":\"张三\",\"doctorname\":\"王医生\",\"treatment\":\"洗牙\","
				+ "\"billidentity\":\"b1\",\"payfee\":\"" + payfee + "\",\"debts\":\"" + debts + "\",\"paydate\":\"" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + "\"}");
	}

	/** Presses a row of the list long enough to pick it up and moves it onto another row. */
	private static void drag(ListView list, int from, int to) {
		// Touches land at the list's middle and 1 px below each row's top. Both from and to are
		// indices of visible children, so the list must be laid out with both rows on screen, or
		// getChildAt returns null.
		float x = list.getWidth() / 2f, y = list.getChildAt(from).getTop() + 1, toY = list.getChildAt(to).getTop() + 1;
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		// The main looper is run 700 ms with the finger down, long enough for a long press to pick
		// the row up before it moves.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
		// Down time and event time are both 0; only the action and the position matter to the list
		// here.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, toY, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, toY, 0));
	}

	@Test
	public void workbenchItemsAreReorderedByDragging() {
		signIn();
		ArrayList<WorkBenchItem> items = new ArrayList<>();
		for (String name : new String[] {"客户", "预约", "商城"}) {
			WorkBenchItem item = new WorkBenchItem();
			item.setStrname(name);
			// Only the last item is hidden, with isshow 0.
			item.setIsshow(name.equals("商城") ? 0 : 1);
			// Orders start at 5, 6 and 7, so a rewritten order shows up as a different number.
			item.setOrder(items.size() + 5);
			items.add(item);
		}
		// as the clinic page opens it with its workbench items
		Activity setting = open(B1_WorkSettingActivity.class, new Intent().putParcelableArrayListExtra("items", items));
		ListView list = setting.findViewById(R.id.workbenchitem_listview);
		drag(list, 2, 0); // a hidden item stays where it is
		// This move swaps the first two visible rows, giving the second item first and the first
		// second.
		drag(list, 0, 1);
		// Finishing the screen puts the reordered items into its result intent.
		setting.finish();
		List<WorkBenchItem> sorted = shadowOf(setting).getResultIntent().getParcelableArrayListExtra("items");
		assertEquals("预约", sorted.get(0).getStrname());
		assertEquals("客户", sorted.get(1).getStrname());
		assertEquals("商城", sorted.get(2).getStrname());
		// The item now second has order 1 in place of its seeded 5, so orders follow positions
		// from 0.
		assertEquals(1, sorted.get(1).getOrder());
	}

	@Test
	public void clinicBannerShowsTheDayAndItsWorkbench() {
		// The charge is seeded before sign-in; it still owes 200, which gives the debt count
		// below.
		seedCharge("800", "200");
		signIn("10802");
		FragmentActivity main = (FragmentActivity) open(DoctorMainActivity.class, null);
		// The consult tab shows the clinic fragment, whose child pages hold the income banners.
		click(main, R.id.tab_consult);
		IncomeFragment day = null;
		for (Fragment f : main.getSupportFragmentManager().getFragments())
			if (f instanceof ClinicFragment)
				for (Fragment page : f.getChildFragmentManager().getFragments())
					if (page.getArguments().getInt("position") == 1) day = (IncomeFragment) page;
		View page = day.getView();
		assertEquals("800", ((TextView) page.findViewById(R.id.pay_fee_text)).getText().toString().replace(".00", ""));
		assertEquals("one customer still owes", "1", text(main, R.id.tv_debt_count));
		// The switch hides the figure, and the view is set to GONE rather than blanked.
		page.findViewById(R.id.pay_fee_switch).performClick();
		settle();
		assertEquals("the eye hides the figure", View.GONE, page.findViewById(R.id.pay_fee_text).getVisibility());
		// the workbench lists its items, and its setting opens with them to reorder
		GridView bench = main.findViewById(R.id.my_work_gridview);
		assertEquals("客户", ((WorkBenchItem) bench.getAdapter().getItem(0)).getStrname());
		// The main screen has already started activities while opening, so these are cleared
		// before nextIntent reads the one started by the tap.
		shadowOf(app).clearNextStartedActivities(); // what the main screen opened before
		click(main, R.id.layout_fee);
		Intent setting = nextIntent();
		assertEquals(B1_WorkSettingActivity.class.getName(), setting.getComponent().getClassName());
		// The setting is given every item on the bench, the same number as the grid shows.
		assertEquals(bench.getAdapter().getCount(), setting.getParcelableArrayListExtra("items").size());
		// 看牙无忧, shown on this build's workbench, opens its page (the clinic has no installment code)
		for (int i = 0; i < bench.getAdapter().getCount(); i++)
			if (((WorkBenchItem) bench.getAdapter().getItem(i)).getId() == 13) bench.performItemClick(null, i, i);
		assertEquals("看牙无忧", nextIntent().getStringExtra("title"));
	}
}
