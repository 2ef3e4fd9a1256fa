/*
 * Exercises the member screens reached from a customer's detail: card list and card info, member
 * info with card records and scores, and coupons. The coupon tests cover the status tabs, sending
 * a coupon or pack, and the discount screen used while charging. Each test seeds BackendStandIn
 * records for clinic c1 and customer k1. It then opens a screen with the extras its caller passes
 * and follows clicks into the next screen. The last step is to check the adapters, toasts, stored
 * records or the result intent. RecyclerView lists are measured and laid out at a fixed size
 * first, because they create child rows only after layout.
 */
package com.jalraria.doctor.members;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jalraria.doctor.AppTest;
import com.jalraria.doctor.R;
import com.jalraria.doctor.app.activity.AvalibleDiscountDetailActivity;
import com.jalraria.doctor.app.activity.C3_MemberCardListActivity;
import com.jalraria.doctor.app.activity.C4_Membercard_InfoActivity;
import com.jalraria.doctor.app.activity.C5_Membercard_RecordInfoActivity;
import com.jalraria.doctor.app.activity.CouponListActivity;
import com.jalraria.doctor.app.activity.CouponPackageActivity;
import com.jalraria.doctor.app.activity.MemberDiscountCouponDetailActivity;
import com.jalraria.doctor.app.activity.MemberDiscountCouponListActivity;
import com.jalraria.doctor.app.activity.MemberInfoActivity;
import com.jalraria.doctor.app.activity.MemberScoreActivity;
import com.jalraria.doctor.app.bean.CustomerBean;
import com.jalraria.doctor.app.bean.Dispose;
import com.jalraria.doctor.fragment.MemberCardRecordFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.BackendStandIn;

/** Member cards, their shared users, and a customer's discount coupons, as the customer detail screen opens them. */
public class MemberCardTest extends AppTest {

	@Test
	public void cardListOpensCardWithSharedUsers() {
		signIn();
		// Card v1 is current (isexpire 0) and v2 expired; both belong to k1.
		BackendStandIn.seed("vipcard", "{\"clinicid\":\"c1\",\"customerid\":\"k1\",\"vipcardidentity\":\"v1\",\"vipnumber\":\"8801\",\"deposit\":\"100\",\"customername\":\"张三\",\"isexpire\":0,\"isshare\":0}");
		BackendStandIn.seed("vipcard", "{\"clinicid\":\"c1\",\"customerid\":\"k1\",\"vipcardidentity\":\"v2\",\"vipnumber\":\"8802\",\"isexpire\":1}");
		// Customer k2 names card v1 in vipcardid, so k2 is the user the shared list must show.
		BackendStandIn.seed("customer", "{\"clinicid\":\"c1\",\"customerid\":\"k2\",\"customername\":\"李四\",\"vipcardid\":\"v1\",\"picture\":\"\",\"phone\":\"13900000002\",\"sex\":\"1\",\"ismy\":\"0\"}");
		// The card list is opened for customer k1 through the customerid extra.
		C3_MemberCardListActivity list = open(C3_MemberCardListActivity.class, new Intent().putExtra("customerid", "k1"));
		ListView cards = list.findViewById(R.id.list_view);
		assertEquals("the expired card is left out", 1, cards.getAdapter().getCount());
		View row = cards.getAdapter().getView(0, null, cards);
		// The card number is shown with a NO: prefix.
		assertEquals("NO:8801", ((TextView) row.findViewById(R.id.tv_card_num)).getText().toString());
		// The card image is the clickable part of the row that opens the card's info screen.
		row.findViewById(R.id.img_bg).performClick();
		Activity info = next();
		assertTrue(info instanceof C4_Membercard_InfoActivity);
		ListView shared = null;
		// The shared-users list is found by its view id among the info screen's fragments,
		// whatever fragment holds it; fragments without a view are skipped.
		for (Fragment f : ((FragmentActivity) info).getSupportFragmentManager().getFragments())
			if (f.getView() != null && f.getView().findViewById(R.id.member_shared_id_listview) != null)
				shared = f.getView().findViewById(R.id.member_shared_id_listview);
		assertEquals("header + the one customer sharing card v1", 2, shared.getAdapter().getCount());
	}

	@Test
	public void memberInfoShowsTheCardWithItsRecordsAndScores() {
		signIn();
		BackendStandIn.seed("vipcard", "{\"clinicid\":\"c1\",\"customerid\":\"k1\",\"vipcardidentity\":\"v1\",\"vipnumber\":\"8801\",\"principal\":\"100\",\"isexpire\":0}");
		// The first argument fills both vipcardid and, through %1$s, vipcardidentity; the second
		// is the record id. So r1 is on card v1 and r2 on v2.
		String record = "{\"clinicid\":\"c1\",\"customerid\":\"k1\",\"vipcardid\":\"%s\",\"vipfeelistidentity\":\"%s\",\"vipcardidentity\":\"%1$s\",\"advpaybillidentity\":\"\",\"paystyle\":0,"
				+ "\"vipfeedatetime\":\"2024-05-01 10:00:00\",\"feepayin\":\"100\",\"feepayout\":\"0\",\"totalfee\":\"100\",\"feestyle\":\"现金\",\"name\":\"张三\",\"picture\":\"\",\"sex\":\"1\",\"integral\":0}";
		BackendStandIn.seed("vipcardrecord", String.format(record, "v1", "r1"));
		BackendStandIn.seed("vipcardrecord", String.format(record, "v2", "r2"));
		BackendStandIn.seed("scorerecord", "{\"clinicid\":\"c1\",\"customerid\":\"k1\",\"integral\":\"5\",\"integraltype\":\"消费\",\"clinicname\":\"仁心口腔\"}");
		// A score record of customer k2, which must not reach k1's list.
		BackendStandIn.seed("scorerecord", "{\"clinicid\":\"c1\",\"customerid\":\"k2\",\"integral\":\"-3\"}");
		CustomerBean customer = new CustomerBean();
		customer.setCustomerid("k1");
		customer.setName("张三");
		customer.setClinicuniqueid("c1");
		// as the customer detail screen opens it
		MemberInfoActivity info = open(MemberInfoActivity.class, new Intent().putExtra("customerid", "k1").putExtra("customer", customer));
		assertEquals("8801", text(info, R.id.card_num));
		assertEquals("张三", text(info, R.id.patient_name));
		ListView records = null;
		for (Fragment f : info.getSupportFragmentManager().getFragments())
			if (f instanceof MemberCardRecordFragment) records = f.getView().findViewById(R.id.listView);
		// Header and footer views are taken off the adapter's count so only data rows remain: r1,
		// since r2 is on a card that is not shown.
		assertEquals("the card's one record", 1, records.getAdapter().getCount() - records.getFooterViewsCount() - records.getHeaderViewsCount());
		// The first data row's position equals the header count, as the headers come first in the
		// adapter.
		records.getAdapter().getView(records.getHeaderViewsCount(), null, records).findViewById(R.id.RL_listitem).performClick();
		Activity recordInfo = next();
		assertTrue(recordInfo instanceof C5_Membercard_RecordInfoActivity);
		assertEquals("r1", text(recordInfo, R.id.ddrecord_info_id_tv));
		// Only the start is checked: pay-in 100 is shown with a plus sign.
		assertTrue(text(recordInfo, R.id.ddrecord_info_amount_tv).startsWith("+100"));
		// The score layout of the member info screen opens the score list.
		click(info, R.id.layout_score);
		Activity scores = next();
		assertTrue(scores instanceof MemberScoreActivity);
		ListView list = scores.findViewById(R.id.lv_swipe_list);
		assertEquals("the customer's one record (and the footer)", 2, list.getAdapter().getCount());
		// K1's integral of 5 is shown signed, as +5 with its suffix.
		assertEquals("+5积分", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.txt_integral)).getText().toString());
		// a pull to refresh that the server does not answer keeps the record shown
		BackendStandIn.stop();
		((MemberScoreActivity) scores).onRefresh();
		settle();
		assertEquals(2, list.getAdapter().getCount());
		// The blank placeholder stays hidden because the earlier record is still listed.
		assertEquals(View.GONE, scores.findViewById(R.id.include_blank).getVisibility());
	}

	@Test
	public void couponsAreSplitByStatusAndOpenTheirDetail() {
		signIn();
		// cardstatus 1 puts m1 in the unused tab and 2 puts m2 in the used tab.
		BackendStandIn.seed("membercoupon", "{\"clinicid\":\"c1\",\"customerid\":\"k1\",\"marketcardid\":\"m1\",\"cardid\":\"m1\",\"cardname\":\"洁牙券\",\"cardstatus\":1,\"usecondition\":\"满100可用\"}");
		BackendStandIn.seed("membercoupon", "{\"clinicid\":\"c1\",\"customerid\":\"k1\",\"marketcardid\":\"m2\",\"cardid\":\"m2\",\"cardname\":\"已用券\",\"cardstatus\":2}");
		MemberDiscountCouponListActivity list = open(MemberDiscountCouponListActivity.class,
				new Intent().putExtra("customerid", "k1").putExtra("clinicid", "c1"));
		// Indexed by each fragment's param1 argument, which the checks below read as 1 unused, 2
		// used and 3 expired.
		int[] counts = new int[4];
		RecyclerView unused = null;
		for (Fragment f : list.getSupportFragmentManager().getFragments()) {
			RecyclerView rv = f.getView().findViewById(R.id.recyclerview);
			int type = f.getArguments().getInt("param1");
			counts[type] = rv.getAdapter().getItemCount();
			if (type == 1) unused = rv;
		}
		assertEquals("unused", 1, counts[1]);
		assertEquals("used", 1, counts[2]);
		assertEquals("expired", 0, counts[3]);
		// A fixed 480 by 800 measure and layout makes the RecyclerView create its rows, so
		// getChildAt(0) is the first coupon.
		unused.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		unused.layout(0, 0, 480, 800);
		unused.getChildAt(0).findViewById(R.id.item_root_view).performClick();
		Activity detail = next();
		assertTrue(detail instanceof MemberDiscountCouponDetailActivity);
		// The detail screen shows the coupon's usecondition.
		assertEquals("满100可用", text(detail, R.id.txt_condition));
	}

	@Test
	public void couponIsSentToTheCustomer() {
		signIn();
		// t1 is a discount coupon type. p1, with marketcardtypeid 6, is a gift pack whose contents
		// come from the giftpack record with the same id.
		BackendStandIn.seed("coupontype", "{\"clinicid\":\"c1\",\"addcouponid\":\"t1\",\"couponname\":\"洁牙8折\",\"marketcardtypeid\":\"2\",\"discount\":\"8\"}");
		BackendStandIn.seed("coupontype", "{\"clinicid\":\"c1\",\"addcouponid\":\"p1\",\"couponname\":\"新人礼包\",\"marketcardtypeid\":\"6\"}");
		BackendStandIn.seed("giftpack", "{\"clinicid\":\"c1\",\"giftpackguid\":\"p1\",\"cardlist\":[{\"addcouponid\":\"t2\",\"couponname\":\"检查券\"}]}");
		MemberDiscountCouponListActivity owned = open(MemberDiscountCouponListActivity.class,
				new Intent().putExtra("customerid", "k1").putExtra("clinicid", "c1"));
		// The title bar's right text opens the coupon-sending screen.
		click(owned, R.id.base_title_bar_rightTxt);
		Activity send = next();
		assertTrue(send instanceof CouponListActivity);
		// Sending with nothing ticked stops with a toast.
		click(send, R.id.send_button);
		assertEquals("请选择要发的券！", toast());
		RecyclerView list = send.findViewById(R.id.coupon_recycle_view);
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		((ViewGroup) list.getChildAt(1)).getChildAt(0).performClick();
		Activity pack = next();
		assertTrue(pack instanceof CouponPackageActivity);
		// The pack lists its one coupon, t2, plus a footer row.
		assertEquals("the pack's coupon and the footer", 2, ((RecyclerView) pack.findViewById(R.id.companent_recycler_view)).getAdapter().getItemCount());
		// a pack with no coupons yet has no card list: it opens empty and its loading closes
		BackendStandIn.seed("giftpack", "{\"clinicid\":\"c1\",\"giftpackguid\":\"p2\"}");
		// Opened directly with the pack's id as marketcardid, for a record with no cardlist field.
		Activity empty = open(CouponPackageActivity.class, new Intent().putExtra("marketcardid", "p2"));
		assertEquals(0, ((RecyclerView) empty.findViewById(R.id.companent_recycler_view)).getAdapter().getItemCount());
		// The loading dialog must be closed even though no cards arrived.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Ticks the checkbox of row 0, coupon type t1, then sends it.
		list.getChildAt(0).findViewById(R.id.cb).performClick();
		click(send, R.id.send_button);
		assertEquals("发送成功！", toast());
		assertTrue(send.isFinishing());
		List<Map<String, Object>> sent = BackendStandIn.records("membercoupon");
		assertEquals(1, sent.size());
		// issued to the customer as an unused coupon of theirs: what their coupon list (10015) asks for
		Map<String, Object> c = sent.get(0);
		// Joined into one string so a single assertion shows every field that differs; cardstatus
		// 1 is the unused status the tab test uses.
		assertEquals("c1 k1 1 洁牙8折", c.get("clinicid") + " " + c.get("customerid") + " " + c.get("cardstatus") + " " + c.get("cardname"));
	}

	@Test
	public void availableVoucherIsTakenOffTheItem() {
		signIn();
		// Arguments are status, card id, name and spend threshold. Each coupon takes 50 off and is
		// tied to template t1 through handle_list.
		String coupon = "{\"clinicid\":\"c1\",\"customerid\":\"k1\",\"cardstatus\":%s,\"cardid\":\"%s\",\"cardname\":\"%s\",\"cardtype\":1,\"discount\":50,\"flag\":1,"
				+ "\"satisfymoney\":%s,\"handle_list\":[{\"handleid\":\"t1\"}]}";
		BackendStandIn.seed("membercoupon", String.format(coupon, 1, "m1", "50元代金券", "0"));
		BackendStandIn.seed("membercoupon", String.format(coupon, 1, "m2", "满500减50", "500"));
		BackendStandIn.seed("membercoupon", String.format(coupon, 2, "m3", "已用券", "0"));
		// One unit of template t1 at 200, matching the handle_list of the seeded coupons.
		Dispose scaling = new Dispose();
		scaling.setTemplateId("t1");
		scaling.setName("洗牙");
		scaling.setPrice(200);
		scaling.setCounts(1);
		scaling.setDiscount(100);
		// Wrapped in an ArrayList so the list is Serializable as an intent extra.
		ArrayList<Dispose> disposes = new ArrayList<>(List.of(scaling));
		// as the charging screen opens it for the study's items
		Activity discounts = open(AvalibleDiscountDetailActivity.class, new Intent().putExtra("studyidentity", "s1").putExtra("customerid", "k1").putExtra("disposes", disposes));
		RecyclerView list = discounts.findViewById(R.id.recyclerView);
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		// m3 has status 2 and is left out; m1 and m2 remain.
		assertEquals("the used coupon is not offered", 2, list.getAdapter().getItemCount());
		// the 500 threshold is not reached by the 200 item: its coupon takes no click
		list.getChildAt(1).findViewById(R.id.rl_all).performClick();
		// Row 0 is m1, which has no threshold, so its click takes it.
		list.getChildAt(0).findViewById(R.id.rl_all).performClick();
		// The title bar's right text confirms and sets the result intent.
		click(discounts, R.id.base_title_bar_rightTxt);
		List<?> charged = (List<?>) shadowOf(discounts).getResultIntent().getSerializableExtra("data");
		// The item's 200 less m1's 50 gives the 150 charged.
		assertEquals(150.0, ((Dispose) charged.get(0)).getMoney(), 0.001);
		// The multibean extra lists the chosen coupons: only m1, as m2's click was refused.
		assertEquals("only the voucher taken", 1, ((List<?>) shadowOf(discounts).getResultIntent().getSerializableExtra("multibean")).size());
	}

	/** An item counted three times is charged as three units of its own price. Guards "Mend DiscountCalculator.java". */
	@Test
	public void countedItemChargesEachUnitOnce() {
		signIn();
		BackendStandIn.seed("membercoupon", "{\"clinicid\":\"c1\",\"customerid\":\"k1\",\"cardstatus\":1,\"cardid\":\"m1\",\"cardname\":\"50元代金券\",\"cardtype\":1,\"discount\":50,\"flag\":1,"
				+ "\"satisfymoney\":0,\"handle_list\":[{\"handleid\":\"t1\"}]}");
		Dispose scaling = new Dispose();
		scaling.setTemplateId("t1");
		scaling.setPrice(200);
		// Three units of 200 on one entry.
		scaling.setCounts(3);
		scaling.setDiscount(100);
		Activity discounts = open(AvalibleDiscountDetailActivity.class, new Intent().putExtra("studyidentity", "s1").putExtra("customerid", "k1")
				.putExtra("disposes", new ArrayList<>(List.of(scaling))));
		// Confirmed with no coupon chosen, so the seeded voucher changes no unit's price.
		click(discounts, R.id.base_title_bar_rightTxt);
		List<?> charged = (List<?>) shadowOf(discounts).getResultIntent().getSerializableExtra("data");
		// The one entry with counts 3 comes back as three entries, each charged 200.
		assertEquals(3, charged.size());
		for (Object unit : charged)
			assertEquals(200.0, ((Dispose) unit).getMoney(), 0.001);
	}
}
