package com.jalraria.doctor.treatment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.activity.C1_BillActivity;
import com.jalraria.doctor.app.activity.C1_BillNormalActivity;
import com.jalraria.doctor.app.activity.C1_BillSelectActivity;
import com.jalraria.doctor.app.activity.C2_Joe_BillHistoryActivity;
import com.jalraria.doctor.app.activity.C2_Joe_BillInfoActivity;
import com.jalraria.doctor.app.activity.CB0_DisposeRecordsActivity;
import com.jalraria.doctor.app.activity.ChargeAutoDefindActivity;
import com.jalraria.doctor.app.activity.ChargeConfirmActivity;
import com.jalraria.doctor.app.activity.ChargeDetailActivity;
import com.jalraria.doctor.app.activity.ChargeItemSelectorActivity;
import com.jalraria.doctor.app.activity.ChangeInfoExpertListSearchActivity;
import com.jalraria.doctor.app.bean.BillStatistics;
import com.jalraria.doctor.app.bean.C1_BillBean;
import com.jalraria.doctor.app.bean.ChargeMethod;
import com.jalraria.doctor.app.bean.DisposeRecord;
import com.jalraria.doctor.app.bean.ListChonseBean;
import com.jalraria.doctor.fragment.BillDetailFragment;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import server.BackendStandIn;

public class BillTest extends ClinicTest {

	/** Customer p1's bill b1 as the charging screen stores it (120, 100 due after a 20 discount), and 60 of it charged in cash. */
	private void seedBill() {
		BackendStandIn.seed("study", "{\"studyidentity\":\"s1\",\"clinicid\":\"c1\",\"customerid\":\"p1\",\"examdate\":\"2026-01-05 10:00:00\"}");
		BackendStandIn.seed("bill", "{\"billidentity\":\"b1\",\"clinicid\":\"c1\",\"customerid\":\"p1\",\"studyidentity\":\"s1\",\"totalfee\":120,\"needpay\":100,"
				+ "\"discountfee\":20,\"billdoctidentity\":\"d1\",\"billdoct\":\"王医生\",\"BillDetails\":[{\"handlename\":\"补牙\",\"handlefee\":120,\"handlenum\":1,"
				+ "\"handletotal\":120,\"billfeetype\":\"治疗\",\"bddiscount\":100,\"lt\":\"\",\"lb\":\"\",\"rt\":\"1\",\"rb\":\"\"}]}");
		BackendStandIn.seed("charge", "{\"clinicid\":\"c1\",\"billidentity\":\"b1\",\"payfee\":\"60\",\"clinicdocname\":\"王医生\","
				+ "\"paystylelist\":[{\"paystyle\":\"现金\",\"payfee\":\"60\"}]}");
	}

	private Intent bills(Class<?> type) {
		return new Intent(app, type).putExtra("clinic_id", "c1").putExtra("customer_id", "p1");
	}

	static String money(Activity screen, int position) {
		return ((BillStatistics) ((GridView) screen.findViewById(R.id.statistics_gv)).getAdapter().getItem(position)).getMoney();
	}

	/** Bills: a customer's bills are listed under their totals, each with who took it (for a bill paid by a charge without a bill, that charge's receiver), and a bill opens on its detail with what is due and who took it. */
	@Test
	public void billIsListedAndShown() {
		loginDoctor();
		BackendStandIn.seed("bill", "{\"billidentity\":\"b0\",\"clinicid\":\"c1\",\"customerid\":\"p1\",\"totalfee\":10,\"needpay\":10,\"discountfee\":0,\"billdate\":\"2026-01-01 09:00:00\"}");
		seedBill();
		// the older bill b0 paid, and 10 of b1 waived, on a later charge of the customer's made without a bill (charge type screen)
		BackendStandIn.seed("charge", "{\"clinicid\":\"c1\",\"customerid\":\"p1\",\"billidentity\":\"\",\"payfee\":\"10\",\"discountfee\":\"10\",\"clinicdocname\":\"李医生\",\"paystylelist\":[]}");
		Activity bills = open(C1_BillNormalActivity.class, bills(C1_BillNormalActivity.class));
		assertEquals("130.00", money(bills, 0));
		assertEquals("70.00", money(bills, 1));
		assertEquals("30.00", money(bills, 4));
		ExpandableListView list = bills.findViewById(R.id.listView);
		View b0 = list.getExpandableListAdapter().getChildView(1, 0, true, null, list);
		assertEquals("李医生", ((TextView) b0.findViewById(R.id.text_cashier)).getText().toString());
		View row = list.getExpandableListAdapter().getChildView(0, 0, true, null, list);
		assertEquals("30.00", ((TextView) row.findViewById(R.id.text_debt)).getText().toString());
		row.findViewById(R.id.bill_detail_layout).performClick();
		Activity info = next();
		assertTrue(info instanceof C2_Joe_BillInfoActivity);
		BillDetailFragment detail = (BillDetailFragment) ((FragmentActivity) info).getSupportFragmentManager().getFragments().get(0);
		assertEquals("收款人：王医生", detail.payeeView.getText().toString());
		assertEquals("100.00", detail.summaryActualView.getText().toString());
		assertEquals("30.00", detail.summaryReceiptNoView.getText().toString());
		assertEquals("30.00", detail.summaryReceivableView.getText().toString());
		assertEquals("10.00", detail.dischargeFeeView.getText().toString());
	}

	/** A bill whose row discount is stored with decimals, as the charge detail writes it ("85.00%"), still opens on its detail. Guards "Mend C2_Joe_BillChargeInfoBean.java". */
	@Test
	public void billWithDecimalRowDiscountIsShown() {
		loginDoctor();
		BackendStandIn.seed("bill", "{\"billidentity\":\"b1\",\"clinicid\":\"c1\",\"customerid\":\"p1\",\"totalfee\":120,\"needpay\":102,\"discountfee\":18,"
				+ "\"billdoctidentity\":\"d1\",\"billdoct\":\"王医生\",\"BillDetails\":[{\"handlename\":\"补牙\",\"handlefee\":120,\"handlenum\":1,"
				+ "\"handletotal\":102,\"billfeetype\":\"治疗\",\"bddiscount\":\"85.00%\",\"lt\":\"\",\"lb\":\"\",\"rt\":\"1\",\"rb\":\"\"}]}");
		BackendStandIn.seed("charge", "{\"clinicid\":\"c1\",\"billidentity\":\"b1\",\"payfee\":\"60\",\"clinicdocname\":\"王医生\","
				+ "\"paystylelist\":[{\"paystyle\":\"现金\",\"payfee\":\"60\"}]}");
		Activity bills = open(C1_BillNormalActivity.class, bills(C1_BillNormalActivity.class));
		ExpandableListView list = bills.findViewById(R.id.listView);
		list.getExpandableListAdapter().getChildView(0, 0, true, null, list).findViewById(R.id.bill_detail_layout).performClick();
		Activity info = next();
		assertTrue(info instanceof C2_Joe_BillInfoActivity);
		BillDetailFragment detail = (BillDetailFragment) ((FragmentActivity) info).getSupportFragmentManager().getFragments().get(0);
		assertEquals("收款人：王医生", detail.payeeView.getText().toString());
	}

	/** Bill history: a professional clinic's bill opens its pay history, with the amount and the way it was paid, and its own dispose (not the customer's others). */
	@Test
	public void billHistoryShowsCharges() {
		professional = 1;
		loginDoctor();
		seedBill();
		BackendStandIn.seed("study", "{\"studyidentity\":\"s2\",\"clinicid\":\"c1\",\"customerid\":\"p1\",\"examdate\":\"2026-01-09 10:00:00\"}");
		Activity bills = open(C1_BillActivity.class, bills(C1_BillActivity.class));
		row(bills, R.id.listView, 1).findViewById(R.id.bill_handle_count_layout).performClick();
		Activity records = next();
		assertTrue(records instanceof CB0_DisposeRecordsActivity);
		ListView disposes = records.findViewById(R.id.lv_customer);
		assertEquals(1, disposes.getAdapter().getCount());
		assertEquals("s1", ((DisposeRecord) disposes.getAdapter().getItem(0)).getIdentity());
		row(bills, R.id.listView, 1).findViewById(R.id.have_pay_layout).performClick();
		Activity history = next();
		assertTrue(history instanceof C2_Joe_BillHistoryActivity);
		ListView list = history.findViewById(R.id.list_view);
		View charge = list.getAdapter().getView(0, null, list);
		assertEquals("60", ((TextView) charge.findViewById(R.id.text_charge_total)).getText().toString());
		assertEquals("正常", ((TextView) charge.findViewById(R.id.text_charge_status)).getText().toString());
	}

	/** Charging a bill (flagship clinic): the clinic's own field is filled from its choices, the items are confirmed and paid in cash; paying more than is due is refused. */
	@Test
	public void billIsChargedInCash() {
		professional = 3;
		clinicFields = ",\"chargemethods\":\"现金;微信\"";
		loginDoctor();
		seedBill();
		BackendStandIn.seed("customizeinfo", "{\"clinicid\":\"c1\",\"colname\":\"来源\",\"fildtype\":1,\"itemname\":\"渠道\",\"child\":[{\"key\":\"朋友介绍\"},{\"key\":\"网络\"}]}");
		Activity bills = open(C1_BillActivity.class, bills(C1_BillActivity.class));
		tapRow(bills, R.id.listView, 1, R.id.tv_charge);
		Activity detail = next();
		assertTrue(detail instanceof ChargeDetailActivity);
		tapRow(detail, R.id.recyclerView, 1, R.id.tv_custom_charge_detail);
		Activity fields = next();
		assertTrue(fields instanceof ChargeAutoDefindActivity);
		tapRow(fields, R.id.recyclerview, 0, R.id.tv_content);
		Activity choices = next();
		assertTrue(choices instanceof ChargeItemSelectorActivity);
		row(choices, R.id.recyclerView, 1).findViewById(R.id.rl_item_charge_choose).performClick();
		click(choices, R.id.base_title_bar_rightTxt);
		answer(fields, choices);
		click(fields, R.id.base_title_bar_rightTxt);
		answer(detail, fields);
		click(detail, R.id.base_title_bar_rightTxt);
		Activity confirm = next();
		assertTrue(confirm instanceof ChargeConfirmActivity);
		assertEquals("60.0", text(confirm, R.id.charge_separate_receivable_tv));
		EditText cash = addFirstPayMethod(confirm);
		cash.setText("150");
		click(confirm, R.id.btn_charge);
		assertEquals("收款总额不可超过应收金额", toast());
		cash.setText("60");
		click(confirm, R.id.btn_charge);
		assertEquals("收费成功", toast());
		Map<String, Object> charge = BackendStandIn.records("charge").get(1);
		assertEquals("b1", charge.get("billidentity"));
		assertEquals("60.0", charge.get("payfee"));
		assertEquals("网络", ((Map<?, ?>) ((List<?>) charge.get("paycustomize")).get(0)).get("colval"));
	}

	/** Charging with a whole-bill discount: a clinic that lets bills be edited (useoa) takes 80% on the charge detail, and the charge asks and stores the rest. */
	@Test
	public void billIsChargedWithWholeDiscount() {
		Activity detail = chargeDetailOfOneItemBill();
		tapRow(detail, R.id.recyclerView, 1, R.id.rl_discount_charge_detail);
		enter(detail, "80");
		click(detail, R.id.base_title_bar_rightTxt);
		Activity confirm = next();
		assertEquals("160.0", text(confirm, R.id.charge_separate_receivable_tv));
		EditText cash = addFirstPayMethod(confirm);
		cash.setText("160");
		click(confirm, R.id.btn_charge);
		assertEquals("收费成功", toast());
		assertEquals("160.0", BackendStandIn.records("charge").get(0).get("payfee"));
	}

	/** Charging with the amount after discount cleared (an empty entry is allowed): no discount is taken, the item is still charged in full. */
	@Test
	public void clearedAmountAfterDiscountChargesInFull() {
		Activity detail = chargeDetailOfOneItemBill();
		tapRow(detail, R.id.recyclerView, 1, R.id.rl_expend_charge_detail);
		enter(detail, "");
		assertEquals("200.0", ((TextView) row(detail, R.id.recyclerView, 0).findViewById(R.id.tv_d_item_charge_detail)).getText().toString());
	}

	/** Opens the charge detail of a 200.00 bill of one item, in a clinic that lets bills be edited (useoa). */
	private Activity chargeDetailOfOneItemBill() {
		professional = 3;
		clinicFields = ",\"useoa\":1,\"chargemethods\":\"现金\"";
		loginDoctor();
		BackendStandIn.seed("bill", "{\"billidentity\":\"b2\",\"clinicid\":\"c1\",\"customerid\":\"p1\",\"totalfee\":200,\"needpay\":200,\"discountfee\":0,\"billdoctidentity\":\"d1\","
				+ "\"billdoct\":\"王医生\",\"BillDetails\":[{\"handlename\":\"补牙\",\"handlefee\":200,\"handlenum\":1,\"handletotal\":200,\"billfeetype\":\"治疗\",\"bddiscount\":100}]}");
		Activity bills = open(C1_BillActivity.class, bills(C1_BillActivity.class));
		tapRow(bills, R.id.listView, 1, R.id.tv_charge);
		return next();
	}

	/** Charging a given item: an item of the bill marked given (赠送) and then charged again on the charge detail is charged at its full price, with nothing taken off the bill. */
	@Test
	public void givenItemChargedAgainCostsFullPrice() {
		Activity detail = chargeDetailOfOneItemBill();
		tapRow(detail, R.id.recyclerView, 0, R.id.rl_present_item_charge_detail);
		assertEquals("是", ((TextView) row(detail, R.id.recyclerView, 0).findViewById(R.id.tv_present_item_charge_detail)).getText().toString());
		tapRow(detail, R.id.recyclerView, 0, R.id.rl_present_item_charge_detail);
		View item = row(detail, R.id.recyclerView, 0);
		assertEquals("否", ((TextView) item.findViewById(R.id.tv_present_item_charge_detail)).getText().toString());
		assertEquals("200.0", ((TextView) item.findViewById(R.id.tv_d_item_charge_detail)).getText().toString()); // charged now
		assertEquals("0.0", ((TextView) row(detail, R.id.recyclerView, 1).findViewById(R.id.tv_credit_charge_detail)).getText().toString()); // nothing taken off
	}

	/** The charge-method picker, opened as the confirm screen opens it, finds a method by its pinyin typed in lower case. */
	@Test
	public void payMethodIsFoundByPinyin() {
		loginDoctor();
		ChargeMethod cash = new ChargeMethod();
		cash.setId("1");
		cash.setMethodName("现金");
		ChargeMethod online = new ChargeMethod();
		online.setId("2");
		online.setMethodName("网上支付");
		Activity methods = open(ChangeInfoExpertListSearchActivity.class, new Intent(app, ChangeInfoExpertListSearchActivity.class)
				.putExtra("charge", new ArrayList<>(Arrays.asList(cash, online))).putExtra("text", new ArrayList<ChargeMethod>()).putExtra("key_2", 4));
		ListView list = methods.findViewById(R.id.list_view);
		assertEquals(2, list.getAdapter().getCount());
		((EditText) methods.findViewById(R.id.et_search)).setText("xian");
		settle();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("现金", ((ListChonseBean) list.getAdapter().getItem(0)).getName());
	}

	/** Paying in points on a bill that carries no points-to-money rule: no points pay no money, the whole 60 is still to pay. */
	@Test
	public void pointsWithoutRulePayNothing() {
		professional = 3;
		clinicFields = ",\"chargemethods\":\"积分\"";
		loginDoctor();
		seedBill();
		tapRow(open(C1_BillActivity.class, bills(C1_BillActivity.class)), R.id.listView, 1, R.id.tv_charge);
		click(next(), R.id.base_title_bar_rightTxt);
		Activity confirm = next();
		addFirstPayMethod(confirm).setText("0");
		assertEquals("60.0", text(confirm, R.id.charge_separate_balance_tv));
	}

	/** Adds the clinic's first charge method on the confirm screen and returns its amount field, touched as a user does. */
	private EditText addFirstPayMethod(Activity confirm) {
		click(confirm, R.id.ll_addpaytype);
		Activity methods = next();
		row(methods, R.id.list_view, 0).findViewById(R.id.cb_checkbox).performClick();
		click(methods, R.id.btn_action);
		answer(confirm, methods);
		EditText cash = row(confirm, R.id.lv_pay, 0).findViewById(R.id.receipts_et);
		cash.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		return cash;
	}

	/** Bill select: a bill of the customer still owing is picked and handed back; nothing can be handed back before. */
	@Test
	public void billIsSelected() {
		loginDoctor();
		seedBill();
		C1_BillSelectActivity select = open(C1_BillSelectActivity.class, new Intent(app, C1_BillSelectActivity.class).putExtra("key_1", "p1"));
		assertFalse(select.findViewById(R.id.base_title_bar_rightTxt).isEnabled());
		ListView list = select.findViewById(R.id.listview_bills);
		list.performItemClick(null, 0, list.getAdapter().getItemId(0));
		settle();
		click(select, R.id.base_title_bar_rightTxt);
		assertEquals("b1", ((C1_BillBean) shadowOf(select).getResultIntent().getSerializableExtra("key_1")).getBillidentity());
	}
}
