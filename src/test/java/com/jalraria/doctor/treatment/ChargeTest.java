package com.jalraria.doctor.treatment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import android.support.v7.widget.RecyclerView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.activity.C1_BillNormalActivity;
import com.jalraria.doctor.app.activity.C2_BillChargeSubActivity;
import com.jalraria.doctor.app.activity.C2_ChargeHandleORDetailActivity;
import com.jalraria.doctor.app.activity.C3_BillChargeTypeActiivty;
import com.jalraria.doctor.app.activity.CB0_DisposeRecordsActivity;
import com.jalraria.doctor.app.activity.N0_ChargingProActivity;
import com.jalraria.doctor.app.activity.N1_ChargingSortStdActivity;
import com.jalraria.doctor.app.activity.N1_ChargingStdActivity;
import com.jalraria.doctor.app.activity.N2_SelectPromotionActivity;
import com.jalraria.doctor.app.activity.PriceListActivity;
import com.jalraria.doctor.app.activity.SetChargeFeeTypeActivity;
import com.jalraria.doctor.app.activity.SetDiscountActivity;
import com.jalraria.doctor.app.adapter.N2_PromotionsAdapter;
import com.jalraria.doctor.app.view.loopview.LoopView;

import app.res.ViewIds;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import server.BackendStandIn;

public class ChargeTest extends ClinicTest {

	/** A dispose's one item: a filling of one tooth, 120. */
	private static final String FILLING = "[{\"handleidentity\":\"x1\",\"handletype\":0,\"billfeetype\":\"治疗\",\"fee\":120,\"unitprice\":120,\"billnumber\":1,"
			+ "\"handlename\":\"补牙\",\"bhuom\":\"颗\",\"datastatus\":1,\"rt\":\"1\",\"lt\":\"\",\"rb\":\"\",\"lb\":\"\"}]";

	/** Charging: a listed dispose is priced on the charging screen and the bill is stored. */
	@Test
	public void disposeIsCharged() {
		loginDoctor();
		CB0_DisposeRecordsActivity records = disposeRecords("\"doctorid\":\"d1\",\"doctorname\":\"王医生\"", FILLING);
		tapRow(records, R.id.lv_customer, 0, R.id.ll_charging);
		Activity charge = next();
		assertTrue(charge instanceof N1_ChargingStdActivity);
		click(charge, R.id.base_title_bar_rightTxt);
		assertEquals("划价提交成功", toast());
		Map<String, Object> bill = BackendStandIn.records("bill").get(0);
		assertEquals("s1", bill.get("studyidentity"));
		assertEquals(120L, ((Number) bill.get("totalfee")).longValue());
		assertEquals("x1", ((Map<?, ?>) ((List<?>) bill.get("BillDetails")).get(0)).get("handleidentity"));
	}

	/** Charging by fee type (charging style 0): the bills' price button opens it, an amount typed for a fee type is billed; an amount after discount above the total is refused. */
	@Test
	public void feeTypeIsCharged() {
		clinicFields = ",\"isprice\":\"1\",\"useprice\":\"1\",\"feetype\":\"0\",\"amounttypelist\":\"治疗;检查\"";
		loginDoctor();
		Activity bills = open(C1_BillNormalActivity.class, new Intent(app, C1_BillNormalActivity.class).putExtra("clinic_id", "c1").putExtra("customer_id", "p1"));
		click(bills, R.id.btn_bar_price);
		Activity charge = next();
		assertTrue(charge instanceof N1_ChargingSortStdActivity);
		row(charge, R.id.n0_fragment_chargedetail_gv2, 0).findViewById(R.id.rl_money).performClick();
		enter(charge, "200");
		click(charge, R.id.n2_charge_discount_fr2);
		enter(charge, "300");
		assertEquals("优惠后金额必须小于本次费用金额", toast());
		click(charge, R.id.base_title_bar_rightTxt);
		assertEquals("划价提交成功", toast());
		Map<String, Object> bill = BackendStandIn.records("bill").get(0);
		assertEquals(200L, ((Number) bill.get("totalfee")).longValue());
		assertEquals("治疗", ((Map<?, ?>) ((List<?>) bill.get("BillDetails")).get(0)).get("billfeetype"));
	}

	/** Charging (professional clinic): a listed dispose is priced with the clinic's offer confirmed, and billed. */
	@Test
	public void proDisposeIsCharged() {
		professional = 1;
		loginDoctor();
		BackendStandIn.seed("offer", "{\"clinicid\":\"c1\",\"id\":\"m1\",\"name\":\"开业八折\",\"memotype\":\"1\",\"discount\":\"80\"}");
		CB0_DisposeRecordsActivity records = disposeRecords("\"doctoridexam\":\"d1\",\"examdoct\":\"王医生\"", FILLING);
		tapRow(records, R.id.lv_customer, 0, R.id.ll_charging);
		Activity charge = next();
		assertTrue(charge instanceof N0_ChargingProActivity);
		click(charge, R.id.rl_promotion);
		Activity promotions = next();
		assertTrue(promotions instanceof N2_SelectPromotionActivity);
		// the customer's offers come ticked
		assertTrue(((N2_PromotionsAdapter) ((ListView) promotions.findViewById(R.id.n2_listview)).getAdapter()).getMapSelected().containsKey("m1"));
		click(promotions, R.id.base_title_bar_rightTxt);
		answer(charge, promotions);
		click(charge, R.id.base_title_bar_rightTxt);
		assertEquals("划价提交成功", toast());
		Map<String, Object> bill = BackendStandIn.records("bill").get(0);
		assertEquals("s1", bill.get("studyidentity"));
		assertEquals(120L, Math.round(Double.parseDouble((String) bill.get("totalfee"))));
		assertEquals(96L, Math.round(Double.parseDouble((String) bill.get("needpay"))));
	}

	/** Charging (flagship clinic): the charging screen opens, even when the answer about the customer's offers is in before its pages are, and tells whether there is one. */
	@Test
	public void flagshipChargingShowsOffers() {
		professional = 3;
		loginDoctor();
		tapRow(disposeRecords("\"doctoridexam\":\"d1\",\"examdoct\":\"王医生\"", FILLING), R.id.lv_customer, 0, R.id.ll_charging);
		ActivityController<N0_ChargingProActivity> opening = Robolectric.buildActivity(N0_ChargingProActivity.class, nextIntent()).create();
		settle();
		Activity charge = opening.start().resume().visible().get();
		settle();
		assertEquals("无可用优惠", text(charge, R.id.tv_available_discount_text));
	}

	/** Charge type: with no discount both totals are what the customer owes; an amount above it is refused, so is more from the deposit than is left, until another fee type is picked; the receiver picked shows in its row; the charge is then stored, its plan billed in 账单 with what was paid, what is left unpaid owed. */
	@Test
	public void amountOverDebtIsRefused() {
		loginDoctor();
		BackendStandIn.seed("bill", "{\"billidentity\":\"b1\",\"clinicid\":\"c1\",\"customerid\":\"p1\",\"totalfee\":20,\"needpay\":20,\"discountfee\":0}");
		BackendStandIn.seed("advancepay", "{\"clinicid\":\"c1\",\"advpaypatientidentity\":\"p1\",\"advancepayin\":\"30\"}");
		Activity type = open(C3_BillChargeTypeActiivty.class, new Intent(app, C3_BillChargeTypeActiivty.class).putExtra("customerid", "p1")
				.putExtra("intent_fee_no_discount", 100f).putExtra("intent_fee_with_discount", 100f));
		assertEquals("120.00", text(type, R.id.tv_new_fee_receivable).replace(",", ""));
		assertEquals("120.00", text(type, R.id.tv_total_fee_no_discount).replace(",", ""));
		assertEquals("120.00", text(type, R.id.tv_total_fee_with_dicount).replace(",", ""));
		keypad(type, R.id.rl_save_fee, "150");
		click(type, R.id.btn_save);
		assertEquals(type.getString(R.string.offer_amount_cannot_greater_total), toast());
		keypad(type, R.id.rl_save_fee, "100");
		keypad(type, R.id.rl_first, "50");
		click(type, R.id.btn_save);
		assertEquals(type.getString(R.string.prepaid_not_enough), toast());
		click(type, R.id.rl_pay_type_1);
		Activity feeType = next();
		assertTrue(feeType instanceof SetChargeFeeTypeActivity);
		// the picker lists the types in the order of the screen's HashMap: the built-in ones and the clinic's (none)
		Map<String, String> types = new HashMap<>();
		for (String t : new String[] {SetChargeFeeTypeActivity.PREPAY_FEE_TYPE, "网上支付", "现金"}) types.put(t, t);
		((LoopView) feeType.findViewById(R.id.picker)).setInitPosition(new ArrayList<>(types.keySet()).indexOf("现金"));
		click(feeType, R.id.tv_confirm);
		answer(type, feeType);
		assertEquals("现金", text(type, R.id.tv_pay_type_1));
		click(type, R.id.rl_second_doctor);
		answer(type, new Intent().putExtra("doctorId", "d2").putExtra("doctorName", "李医生"));
		assertEquals("李医生", ((TextView) type.findViewById(R.id.rl_second_doctor).findViewById(R.id.tv_third_doctor)).getText().toString()); // the 收款人 row
		click(type, R.id.btn_save);
		ShadowDialog.getLatestDialog().findViewById(ViewIds.tvOK).performClick(); // 患者将欠费50.00
		settle();
		assertTrue(type.isFinishing());
		assertEquals("50.0", BackendStandIn.records("charge").get(0).get("payfee"));
		Activity again = open(C3_BillChargeTypeActiivty.class, new Intent(app, C3_BillChargeTypeActiivty.class).putExtra("customerid", "p1"));
		assertEquals("50.00", text(again, R.id.tv_new_fee_receivable).replace(",", ""));
		// 账单: the old bill and the plan's, paid 50 (the old one's 20 first), 20 waived, 50 owed, on the plan's bill taken by 李医生
		Activity bills = open(C1_BillNormalActivity.class, new Intent(app, C1_BillNormalActivity.class).putExtra("clinic_id", "c1").putExtra("customer_id", "p1"));
		assertEquals("120.00", BillTest.money(bills, 0));
		assertEquals("50.00", BillTest.money(bills, 1));
		assertEquals("50.00", BillTest.money(bills, 4));
		ExpandableListView list = bills.findViewById(R.id.listView);
		View plan = list.getExpandableListAdapter().getChildView(1, 0, true, null, list);
		assertEquals("50.00", ((TextView) plan.findViewById(R.id.text_debt)).getText().toString());
		assertEquals("李医生", ((TextView) plan.findViewById(R.id.text_cashier)).getText().toString());
	}

	/** Charge by items: a priced row counted twice and discounted goes to the charge type screen with both totals; the discount picker answers the chosen rate. */
	@Test
	public void itemsGoToChargeType() {
		clinicFields = ",\"useprice\":\"0\",\"feetype\":\"1\"";
		loginDoctor();
		Activity items = open(C2_ChargeHandleORDetailActivity.class, new Intent(app, C2_ChargeHandleORDetailActivity.class).putExtra("customerid", "p1"));
		View item = row(items, R.id.charge_detail_list, 1);
		keypad(item, R.id.count_layout, "2");
		keypad(item, R.id.price_layout, "120");
		keypad(item, R.id.discount_layout, "80");
		assertEquals("¥ 192.00", text(items, R.id.tv_total));
		click(items, R.id.btn_fee_submit);
		Intent type = nextIntent();
		assertEquals(C3_BillChargeTypeActiivty.class.getName(), type.getComponent().getClassName());
		assertEquals(240f, type.getFloatExtra("intent_fee_no_discount", 0), 0.001);
		assertEquals(192f, type.getFloatExtra("intent_fee_with_discount", 0), 0.001);
		Activity discount = open(SetDiscountActivity.class, new Intent(app, SetDiscountActivity.class).putExtra("discount", 85).putExtra("id", "r1"));
		click(discount, R.id.tv_confirm);
		assertEquals(85, shadowOf(discount).getResultIntent().getIntExtra("discount", 0));
		assertEquals("r1", shadowOf(discount).getResultIntent().getStringExtra("id"));
	}

	/** Charge by fee types: an amount put on one of the clinic's fee types, discounted, goes to the charge type screen with both totals. */
	@Test
	public void feeTypesGoToChargeType() {
		clinicFields = ",\"useprice\":\"0\",\"feetype\":\"0\"";
		loginDoctor();
		BackendStandIn.seed("dictionary", "{\"clinicid\":\"c1\",\"dictionarytype\":\"AmountType\",\"dictionaryname\":\"治疗费\",\"displayorder\":\"1\"}");
		Activity fees = open(C2_BillChargeSubActivity.class, new Intent(app, C2_BillChargeSubActivity.class).putExtra("customerid", "p1"));
		keypad(row(fees, R.id.gv_subtotal_list, 2), R.id.text_total, "200");
		keypad(fees, R.id.layout_total_discount, "-");
		assertEquals("¥0.00", text(fees, R.id.tv_zongji));
		keypad(fees, R.id.layout_total_discount, "85");
		assertEquals("¥170.00", text(fees, R.id.tv_zongji));
		click(fees, R.id.btn_bottom_ensure);
		Intent type = nextIntent();
		assertEquals(C3_BillChargeTypeActiivty.class.getName(), type.getComponent().getClassName());
		assertEquals(200f, type.getFloatExtra("intent_fee_no_discount", 0), 0.001);
		assertEquals(170f, type.getFloatExtra("intent_fee_with_discount", 0), 0.001);
	}

	/** Price list: the clinic's price items are listed under their fee type. */
	@Test
	public void priceListShowsItems() {
		loginDoctor();
		BackendStandIn.seed("handleset", "{\"clinicid\":\"c1\",\"flag\":0,\"feetype\":\"治疗\",\"displayorder\":1,\"handleset\":[{\"handlesetguid\":\"h1\","
				+ "\"handlename\":\"补牙\",\"handleprice\":\"120\",\"uom\":\"颗\",\"displayorder\":1,\"datastatus\":\"1\"}]}");
		Activity prices = open(PriceListActivity.class, null);
		assertEquals(2, ((RecyclerView) prices.findViewById(R.id.place_recycler_category)).getAdapter().getItemCount());
		assertEquals(1, ((RecyclerView) prices.findViewById(R.id.place_recycler_medicine)).getAdapter().getItemCount());
	}

	/** Discount keypad: a second minus typed after the first is dropped, the entry stays a lone minus (0 percent). */
	@Test
	public void discountSecondMinusIsDropped() {
		clinicFields = ",\"useprice\":\"0\",\"feetype\":\"0\"";
		loginDoctor();
		BackendStandIn.seed("dictionary", "{\"clinicid\":\"c1\",\"dictionarytype\":\"AmountType\",\"dictionaryname\":\"治疗费\",\"displayorder\":\"1\"}");
		Activity fees = open(C2_BillChargeSubActivity.class, new Intent(app, C2_BillChargeSubActivity.class).putExtra("customerid", "p1"));
		keypad(row(fees, R.id.gv_subtotal_list, 2), R.id.text_total, "200");
		keypad(fees, R.id.layout_total_discount, "--");
		assertEquals("¥0.00", text(fees, R.id.tv_zongji));
	}

	/** Charging: a row's discount typed as 100, no discount, keeps the row's full money. */
	@Test
	public void rowDiscountOfHundredKeepsMoney() {
		loginDoctor();
		CB0_DisposeRecordsActivity records = disposeRecords("\"doctorid\":\"d1\",\"doctorname\":\"王医生\"", FILLING);
		tapRow(records, R.id.lv_customer, 0, R.id.ll_charging);
		Activity charge = next();
		tapRow(charge, R.id.n1_charge_lv22, 0, R.id.rel_discounts);
		enter(charge, "100");
		click(charge, R.id.base_title_bar_rightTxt);
		Map<String, Object> bill = BackendStandIn.records("bill").get(0);
		assertEquals(120L, ((Number) bill.get("needpay")).longValue());
	}
}
