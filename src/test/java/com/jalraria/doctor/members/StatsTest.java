package com.jalraria.doctor.members;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.PopupWindow;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.activity.B01_ExpendListActivity;
import com.jalraria.doctor.app.activity.B0_BusinessDetailActivity;
import com.jalraria.doctor.app.activity.B10_OutComeActivity;
import com.jalraria.doctor.app.activity.B2_HotItemActivity;
import com.jalraria.doctor.app.activity.B2_RealIncomeDetailActivity;
import com.jalraria.doctor.app.activity.B2_TodayWorkActivity;
import com.jalraria.doctor.app.activity.B3_DoctorRankActivity;
import com.jalraria.doctor.app.activity.B4_DoctorPerformanceActivity;
import com.jalraria.doctor.app.activity.B2_TodayWorkCustomerListActivity;
import com.jalraria.doctor.app.activity.B6_HistoryDebtActivity;
import com.jalraria.doctor.app.activity.B7_TotalPeriodActivity;
import com.jalraria.doctor.app.bean.B2_Charge;
import com.jalraria.doctor.app.bean.DoctorInfo;
import com.jalraria.doctor.app.bean.HotItemBean;
import com.jalraria.doctor.fragment.BusinessListFragment;
import com.jalraria.doctor.fragment.DoctorPerformanceFragment;
import com.jalraria.doctor.fragment.HotItemStatFragment;
import com.jalraria.doctor.fragment.IncomeFragment2;
import com.jalraria.doctor.fragment.IncomeTypeFragment;

import org.junit.Test;

import server.BackendStandIn;

/** Clinic statistics from what the server holds: today's work and its customers, and history debts by kind. */
public class StatsTest extends SignedIn {

	@Test
	public void todayWorkOpensTheCustomersOfATag() {
		signIn("10006");
		BackendStandIn.seed("todaywork", "{\"clinicid\":\"c1\",\"tagname\":\"今日预约\",\"picture\":\"\",\"flag\":1,\"count\":\"1\",\"displayorder\":1}");
		BackendStandIn.seed("todaywork", "{\"clinicid\":\"c1\",\"tagname\":\"今日就诊\",\"picture\":\"\",\"flag\":2,\"count\":\"1\",\"displayorder\":2}");
		BackendStandIn.seed("customer", "{\"clinicid\":\"c1\",\"customerid\":\"k1\",\"customername\":\"张三\",\"flag\":1}");
		BackendStandIn.seed("customer", "{\"clinicid\":\"c1\",\"customerid\":\"k2\",\"customername\":\"李四\",\"flag\":2}");
		B2_TodayWorkActivity work = open(B2_TodayWorkActivity.class, null);
		ListView tags = work.findViewById(R.id.appoint_list_view);
		assertEquals(2, tags.getAdapter().getCount());
		View row = tags.getAdapter().getView(0, null, tags);
		assertEquals("今日预约", ((TextView) row.findViewById(R.id.tv_tagname)).getText().toString());
		row.findViewById(R.id.LL_layout).performClick();
		Activity customers = next();
		assertTrue(customers instanceof B2_TodayWorkCustomerListActivity);
		ListView list = customers.findViewById(R.id.activity_b2_customer_list_content_list);
		assertEquals("only the appointed customer", 1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
	}

	@Test
	public void historyDebtsFilterByKind() {
		signIn("10006");
		String debt = "{\"clinicid\":\"c1\",\"customerid\":\"%s\",\"customername\":\"%s\",\"referraldoct\":\"王医生\",\"debts\":\"%s\",\"referraldate\":\"2024-05-01\",\"treatment\":\"%s\"}";
		BackendStandIn.seed("debt", String.format(debt, "k1", "张三", "300", "种植"));
		BackendStandIn.seed("debt", String.format(debt, "k2", "李四", "80", "洗牙"));
		B6_HistoryDebtActivity debts = open(B6_HistoryDebtActivity.class, null);
		assertEquals(2, debts.listAdapter.getCount());
		click(debts, R.id.rl_b6_historydebt_kindfilterlayout);
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		ListView kinds = popup.getContentView().findViewById(R.id.lv_popup_listfilter);
		int implant = 3; // all;治疗;修复;种植;...
		kinds.performItemClick(kinds.getAdapter().getView(implant, null, kinds), implant, implant);
		settle();
		assertEquals("种植", text(debts, R.id.tv_b6_historydebt_kindtext));
		assertEquals(1, debts.listAdapter.getCount());
		assertEquals("张三", ((B2_Charge) debts.listAdapter.getItem(0)).getCustomername());
	}

	@Test
	public void hotItemsAreRankedByCount() {
		signIn("10006");
		BackendStandIn.seed("personfee", "{\"clinicid\":\"c1\",\"person\":[{\"treatment\":\"洗牙\",\"num\":3},{\"treatment\":\"种植\",\"num\":7}],"
				+ "\"fee\":[{\"treatment\":\"种植\",\"payfee\":9000}]}");
		// as the day's business page opens it
		Activity hot = open(B2_HotItemActivity.class, new Intent().putExtra("title", "今日").putExtra("type", 1)
				.putExtra("starttime", "2024-05-01").putExtra("endtime", "2024-05-01"));
		ListView list = null;
		for (Fragment f : ((FragmentActivity) hot).getSupportFragmentManager().getFragments())
			if (f instanceof HotItemStatFragment) list = f.getView().findViewById(R.id.listview);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("种植", ((HotItemBean) list.getAdapter().getItem(0)).getTreatment());
	}

	@Test
	public void doctorRankPutsTheHighestIncomeFirst() {
		signIn("10006;10803");
		String doctor = "{\"clinicid\":\"c1\",\"doctorid\":\"%s\",\"doctorname\":\"%s\",\"duty\":\"医生\",\"payfee\":\"%s\",\"picture\":\"\"}";
		BackendStandIn.seed("doctor", String.format(doctor, "d1", "王医生", "120"));
		BackendStandIn.seed("doctor", String.format(doctor, "d2", "李医生", "300"));
		String result = "{\"clinicid\":\"c1\",\"doctorid\":\"%s\",\"payfee\":\"%s\",\"debts\":\"0\",\"totalfee\":\"%s\",\"discountfee\":\"0\",\"firstnum\":\"1\",\"returnnum\":\"0\"}";
		BackendStandIn.seed("performance", String.format(result, "d1", "120", "120"));
		BackendStandIn.seed("performance", String.format(result, "d2", "300", "300"));
		// as the day's business page opens it
		Activity rank = open(B3_DoctorRankActivity.class, new Intent().putExtra("title", "今日").putExtra("type", 1)
				.putExtra("starttime", "2024-05-01").putExtra("endtime", "2024-05-01"));
		ListView list = rank.findViewById(R.id.act_doctor_rank_listview);
		assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		assertEquals("李医生", ((DoctorInfo) list.getAdapter().getItem(list.getHeaderViewsCount())).getDoctorname());
		// a row opens that doctor's performance, with privilege 10803
		list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.RL_listitem).performClick();
		Activity performance = next();
		assertTrue(performance instanceof B4_DoctorPerformanceActivity);
		TextView payfee = null;
		for (Fragment page : ((FragmentActivity) performance).getSupportFragmentManager().getFragments())
			if (page instanceof DoctorPerformanceFragment && page.getUserVisibleHint()) payfee = page.getView().findViewById(R.id.paymount_payfee_text);
		assertEquals("300", payfee.getText().toString().replace(".00", ""));
	}

	@Test
	public void businessDetailShowsTheDayAndOpensHotItemsAndPeriod() {
		signIn("10802;10006");
		BackendStandIn.seed("business", "{\"clinicid\":\"c1\",\"payfee\":\"800\",\"debts\":\"200\",\"totalfee\":\"1000\",\"discountfee\":\"0\",\"patient\":\"3\",\"url\":\"\","
				+ "\"begindebts\":\"0\",\"enddebts\":\"200\",\"curdebts\":\"200\",\"curpayfee\":\"800\",\"beginpayfee\":\"0\",\"data\":[{\"hour\":\"9\",\"money\":\"800\"}]}");
		// as the clinic page's business banner opens it, for the day
		Activity detail = open(B0_BusinessDetailActivity.class, new Intent().putExtra("type", 0));
		TextView total = null;
		for (Fragment page : ((FragmentActivity) detail).getSupportFragmentManager().getFragments())
			if (page instanceof IncomeFragment2 && page.getUserVisibleHint()) total = page.getView().findViewById(R.id.c08_2_total_fee_text_view);
		assertEquals("1,000", total.getText().toString().replace(".00", ""));
		View page = (View) total.getRootView();
		page.findViewById(R.id.c08_2_hot_item_button).performClick();
		settle();
		assertEquals(B2_HotItemActivity.class.getName(), nextIntent().getComponent().getClassName());
		page.findViewById(R.id.c08_2_income_total_period_layout).performClick();
		Activity period = next();
		assertTrue(period instanceof B7_TotalPeriodActivity);
		assertEquals("800", text(period, R.id.tv_b7_totalperiod_payfee).replace(".00", ""));
	}

	@Test
	public void expensesOfTheDayOpenTheirDetail() {
		signIn("10802;10006");
		String expense = "{\"clinicid\":\"c1\",\"principal\":\"王医生\",\"payoutdetail\":\"%s\",\"payoutremark\":\"\",\"payouttype\":\"材料\",\"payoutfee\":\"%s\","
				+ "\"payoutman\":\"李四\",\"payoutdate\":\"%s\",\"payoutstyle\":\"现金\"}";
		BackendStandIn.seed("billexpend", String.format(expense, "手套", "50", "2024-05-01 10:00:00"));
		BackendStandIn.seed("billexpend", String.format(expense, "口罩", "30", "2024-04-30 10:00:00"));
		// as the day's business page opens it
		Activity list = open(B01_ExpendListActivity.class, new Intent().putExtra("title", "今日支出明细")
				.putExtra("starttime", "2024-05-01 00:00:00").putExtra("endtime", "2024-05-01 23:59:59"));
		ListView expenses = list.findViewById(R.id.listview);
		assertEquals("only the day's expense", 1, expenses.getAdapter().getCount() - expenses.getFooterViewsCount());
		expenses.performItemClick(expenses.getAdapter().getView(0, null, expenses), 0, 0);
		settle();
		Activity detail = next();
		assertTrue(detail instanceof B10_OutComeActivity);
		assertEquals("手套", text(detail, R.id.tv_outcome_details));
		assertEquals("50", text(detail, R.id.tv_outcome_money));
	}

	@Test
	public void realIncomeListsTheDaysChargesAndPayTypes() {
		signIn("10802;10006");
		String charge = "{\"clinicid\":\"c1\",\"customerid\":\"%s\",\"customername\":\"%s\",\"doctorname\":\"王医生\",\"treatment\":\"洗牙\",\"billidentity\":\"b1\","
				+ "\"payfee\":\"200\",\"debts\":\"0\",\"paydate\":\"%s\"}";
		BackendStandIn.seed("businessdetail", String.format(charge, "k1", "张三", "2024-05-01 09:30:00"));
		BackendStandIn.seed("businessdetail", String.format(charge, "k2", "李四", "2024-05-02 09:30:00"));
		BackendStandIn.seed("paytype", "{\"clinicid\":\"c1\",\"payfee\":\"200\",\"feestyle\":\"微信\"}");
		// as the day's business page opens it
		Activity income = open(B2_RealIncomeDetailActivity.class, new Intent().putExtra("title", "今日").putExtra("type", 0)
				.putExtra("starttime", "2024-05-01 00:00:00").putExtra("endtime", "2024-05-01 23:59:59"));
		ListView charges = null, types = null;
		for (Fragment f : ((FragmentActivity) income).getSupportFragmentManager().getFragments()) {
			if (f instanceof BusinessListFragment) charges = f.getView().findViewById(R.id.listview);
			if (f instanceof IncomeTypeFragment) types = f.getView().findViewById(R.id.income_type_listview);
		}
		assertEquals("only the day's charge", 1, charges.getAdapter().getCount() - charges.getFooterViewsCount() - charges.getHeaderViewsCount());
		assertEquals("张三", ((B2_Charge) charges.getAdapter().getItem(charges.getHeaderViewsCount())).getCustomername());
		assertEquals(1, types.getAdapter().getCount() - types.getFooterViewsCount() - types.getHeaderViewsCount());
	}
}
