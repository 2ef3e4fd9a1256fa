/*
 * Drives the storage screens end to end against a test backend seeded through BackendStandIn,
 * starting from the storage home list. Each test signs in with a privilege set, seeds rows, opens
 * a screen, taps rows or buttons, then checks texts, toasts, the next screen or the records the
 * backend stored. seedStock supplies the shared goods, storeroom, category and supplier. pickFirst
 * repeats the form → list → answer round trip. Navigation helpers from FlowTest must run in order:
 * open, tap or click, settle, then next or answer.
 */
package com.jalraria.doctor.college;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.jalraria.doctor.R;
import com.jalraria.doctor.api.StorageApi;
import com.jalraria.doctor.app.activity.AddStorageActivity;
import com.jalraria.doctor.app.activity.ListSelctorActivity;
import com.jalraria.doctor.app.activity.ProductStorageActivity;
import com.jalraria.doctor.app.activity.SingleGoodsActivity;
import com.jalraria.doctor.app.activity.StorageGoodsDetailActivity;
import com.jalraria.doctor.app.activity.StorageGoodsSearchActivity;
import com.jalraria.doctor.app.activity.StorageHomeActivity;
import com.jalraria.doctor.app.activity.StorageMyActivity;
import com.jalraria.doctor.app.activity.StorageOrderDetialActivity;
import com.jalraria.doctor.app.activity.StorageProductActivity;
import com.jalraria.doctor.app.activity.StoreDetailActivity;
import com.jalraria.doctor.app.bean.StorageBean;
import com.jalraria.doctor.app.bean.StorageOrder;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.BackendStandIn;

/** Inventory: the storage home behind the clinic's privileges, stock, goods, orders, adding an order, products. */
public class StorageTest extends FlowTest {

	/**
	 * The privilege list most tests sign in with; tests that probe one screen's gate sign in with
	 * a single code instead, such as 11926, 11917 or 11925.
	 */
	private static final String PRIVILEGES = "11901,11902,11904,11905,11907,11926";

	/**
	 * Seeds clinic c1 with storeroom r1, category k1, goods g1 in r1 and one supplier s1; the
	 * goods hold 5 units worth 62.5 against a lower limit of 10, so the warning count 1 and the
	 * average price 12.5 asserted below both come from these numbers.
	 */
	private static void seedStock() {
		BackendStandIn.seed("stockroom", "{\"clinicid\":\"c1\",\"stockroomid\":\"r1\",\"stockname\":\"一号库\",\"datastatus\":1,\"storekeeper\":\"王医生\"}");
		BackendStandIn.seed("stockcategory", "{\"clinicid\":\"c1\",\"id\":\"k1\",\"name\":\"麻药\"}");
		BackendStandIn.seed("stockitem", "{\"clinicid\":\"c1\",\"stockroomid\":\"r1\",\"stockitemidentity\":\"g1\",\"stockitemname\":\"阿替卡因\",\"stockitemcode\":\"A01\",\"stockitemtypeid\":\"k1\",\"stocknum\":\"5\",\"stocktotal\":\"62.5\",\"lowerlimit\":\"10\",\"unithex\":\"1\",\"enterprice\":\"12.5\",\"stockitemuom\":\"支\"}");
		BackendStandIn.seed("supplier", "{\"clinicid\":\"c1\",\"supplieridentity\":\"s1\",\"suppliername\":\"华南医药\"}");
	}

	@Test
	public void storageHomeWarnsAndOpensMyStoragesWithPrivilege() {
		// With only this one privilege, the current-stock row 0 answers with a refusal toast while
		// the my-storages row 5 opens.
		signIn("11926");
		seedStock();
		StorageHomeActivity home = open(StorageHomeActivity.class, null);
		RecyclerView rows = home.findViewById(R.id.storage_list);
		assertTrue(lists(rows, "1")); // the warning badge: one item below its lower limit
		tap(rows, 0);
		assertEquals("你没有查看当前库存权限", toast());
		tap(rows, 5);
		Activity mine = next();
		assertTrue(mine instanceof StorageMyActivity);
		RecyclerView stores = mine.findViewById(R.id.storage_list);
		// Only the single seeded storeroom r1 is listed.
		assertEquals(1, stores.getAdapter().getItemCount());
		tap(stores, 0);
		Activity store = next();
		assertTrue(store instanceof StoreDetailActivity);
		assertEquals("一号库", text(store, R.id.tv_storedetail_name)); // the store, as its detail request answers it
	}

	@Test
	public void currentStockGoodsDetailRecordOrderAndSearch() {
		signIn(PRIVILEGES, ",\"docname\":\"王医生\"");
		seedStock();
		// A record for another goods code B02 is seeded first, so the goods screen must filter by
		// its own code A01 rather than show whichever record comes first.
		BackendStandIn.seed("stockrecord", "{\"clinicid\":\"c1\",\"stockitemcode\":\"B02\",\"stockno\":\"SO0002\",\"innum\":\"0\",\"outnum\":\"2\",\"updatedate\":\"2026-12-02\",\"datatype\":\"领用\"}");
		BackendStandIn.seed("stockrecord", "{\"clinicid\":\"c1\",\"stockitemcode\":\"A01\",\"stockno\":\"SI0001\",\"innum\":\"5\",\"outnum\":\"0\",\"updatedate\":\"2026-12-01\",\"datatype\":\"进货\"}");
		// The stock-in order SI0001 that A01's record names, still at status 1, with one line for
		// g1; its supplier is edited and its status confirmed further down.
		BackendStandIn.seed("stockin", "{\"clinicid\":\"c1\",\"stockinidentity\":\"i1\",\"stockinno\":\"SI0001\",\"stockroomid\":\"r1\",\"stockname\":\"一号库\",\"stockintype\":\"进货\",\"stockinstatus\":1,"
				+ "\"stockdetails\":[{\"ststockitemidentity\":\"g1\",\"stockitemname\":\"阿替卡因\",\"enternum\":5,\"enterprice\":\"12.5\",\"unithex\":\"1\"}]}");
		StorageHomeActivity home = open(StorageHomeActivity.class, null);
		tap(home.findViewById(R.id.storage_list), 0);
		Activity stock = next();
		assertEquals("5", text(stock, R.id.tv_purchase_tips)); // the quantity and the value in stock
		assertEquals("¥ 62.5", text(stock, R.id.tv_store_time));
		assertTrue(lists(stock.findViewById(R.id.swipe_target), "均价：¥12.5")); // the goods' value over its quantity
		tap(stock.findViewById(R.id.swipe_target), 0);
		Activity goods = next();
		assertTrue(goods instanceof StorageGoodsDetailActivity);
		// The quantity 5 joined with the unit taken from stockitemuom.
		assertEquals("5 支", text(goods, R.id.tv_stockinnum));
		// The goods screen stays open underneath the product page, so its record list is still
		// reached through goods afterwards.
		click(goods, R.id.new_myinfo);
		Activity single = next();
		assertTrue(single instanceof SingleGoodsActivity);
		assertEquals("阿替卡因", text(single, R.id.tv_goods_name));
		// the goods' stock record, not another goods', opens its stock-in order, with its lines
		assertFalse(lists(goods.findViewById(R.id.ac_rvlist_material_recyclerview), "领用出库"));
		tap(goods.findViewById(R.id.ac_rvlist_material_recyclerview), 0);
		Activity order = next();
		assertTrue(order instanceof StorageOrderDetialActivity);
		assertEquals("入库单详情", text(order, R.id.base_title_bar_title));
		assertTrue(lists(order.findViewById(R.id.recycler_view), "阿替卡因"));
		// editing the order: its supplier, picked from the list
		click(order, R.id.cb2);
		Activity edit = next();
		assertEquals("入库单修改", text(edit, R.id.base_title_bar_title));
		RecyclerView form = edit.findViewById(R.id.recycler_view);
		// Its answer is ignored; the call is there so the form's rows are shown before pickFirst
		// looks up a row inside them.
		lists(form, "");
		pickFirst(edit, form, R.id.tv_supplier);
		// cb3 on the edit screen saves; the backend's one stockin record then carries the picked
		// supplier's name under stsuppier.
		click(edit, R.id.cb3);
		assertEquals("修改成功", toast());
		assertEquals("华南医药", BackendStandIn.records("stockin").get(0).get("stsuppier"));
		click(order, R.id.cb3); // confirming the order
		// The confirm dialog's OK button; once settled, the order screen finishes and the stored
		// status moves from 1 to 2, kept as text.
		shown(R.id.tvOK).performClick();
		settle();
		assertTrue(order.isFinishing());
		assertEquals("2", BackendStandIn.records("stockin").get(0).get("stockinstatus"));
		// searching the stock by name
		click(stock, R.id.base_title_bar_rightIcon);
		Activity search = next();
		assertTrue(search instanceof StorageGoodsSearchActivity);
		EditText keyword = search.findViewById(R.id.storage_goodssearch_searchinput2_edittext);
		// A keyword that matches no seeded goods shows the no-record view.
		keyword.setText("丙胺");
		keyword.onEditorAction(3);
		settle();
		assertEquals(View.VISIBLE, search.findViewById(R.id.storage_goodssearch_norecord).getVisibility());
		keyword.setText("阿替");
		// Reset because the second search follows the first at once and would otherwise be held
		// back.
		com.jalraria.doctor.app.utils.CommonUtils.resetThrottle();
		keyword.onEditorAction(3);
		settle();
		// The keyword is part of the seeded goods' name, so results show and the no-record view is
		// gone.
		assertEquals(View.GONE, search.findViewById(R.id.storage_goodssearch_norecord).getVisibility());
	}

	@Test
	public void addStockInOrderWithPickedGoods() {
		signIn(PRIVILEGES, ",\"docname\":\"王医生\"");
		seedStock();
		StorageHomeActivity home = open(StorageHomeActivity.class, null);
		// Row 1 opens the order list; its title-bar icon shows a menu whose cb_add entry opens the
		// new stock-in form.
		tap(home.findViewById(R.id.storage_list), 1);
		Activity orders = next();
		click(orders, R.id.base_title_bar_rightIcon);
		shown(R.id.cb_add).performClick();
		settle();
		AddStorageActivity add = (AddStorageActivity) next();
		assertEquals("新增进货", text(add, R.id.base_title_bar_title));
		// Submitting before any goods are picked is refused with a toast; the single stored record
		// counted at the end shows this submit stored nothing.
		click(add, R.id.btn_order_state3);
		assertEquals("请先选择物品！", toast());
		// the goods: picked in the product list of their category
		RecyclerView form = add.findViewById(R.id.recycler_view);
		lists(form, "");
		form.findViewById(R.id.linear_add_goods).performClick();
		settle();
		Activity picker = next();
		assertTrue(picker instanceof StorageProductActivity);
		RecyclerView goods = picker.findViewById(R.id.rycAddition);
		lists(goods, "");
		// img_add on the first product row picks g1, the only goods seeded.
		goods.findViewById(R.id.img_add).performClick();
		click(picker, R.id.btnConfirm);
		// Hands the picker's result back to the form, which then lists the picked goods.
		answer(add, picker);
		assertTrue(lists(form, "阿替卡因"));
		// the supplier and the storage: picked from their lists
		for (int row : new int[] {R.id.rela_supllier, R.id.rela_storages}) pickFirst(add, form, row);
		click(add, R.id.btn_order_state3);
		assertEquals("添加成功", toast());
		List<Map<String, Object>> stored = BackendStandIn.records("stockin");
		assertEquals(1, stored.size());
		assertEquals("r1", stored.get(0).get("stockroomid"));
		assertEquals("华南医药", stored.get(0).get("stsuppier"));
		assertEquals("g1", ((Map<?, ?>) ((List<?>) stored.get(0).get("stockdetails")).get(0)).get("ststockitemidentity"));
	}

	@Test
	public void supplierListHighlightsOnlyTheChosenOne() {
		signIn(PRIVILEGES);
		seedStock();
		// 30 more suppliers, 31 in all, so the 400-pixel list cannot show them at once and
		// scrolling has to reuse row views.
		for (int i = 0; i < 30; i++) BackendStandIn.seed("supplier", "{\"clinicid\":\"c1\",\"supplieridentity\":\"t" + i + "\",\"suppliername\":\"供应商" + i + "\"}");
		// as the stock-in order form asks for its supplier (AddStorageActivity), naming the current one
		Activity suppliers = open(ListSelctorActivity.class, new Intent(app, ListSelctorActivity.class).putExtra("key_1", 1)
				.putExtra("key_2", "华南医药").putExtra("tittle", "选择供应商"));
		RecyclerView list = suppliers.findViewById(R.id.recycler_view);
		int blue = suppliers.getResources().getColor(R.color.text_color_blue);
		// Measured and laid out by hand so the RecyclerView creates real child rows for getChildAt
		// to return.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 400);
		// scrolled down to the last one, the rows are reused for other suppliers
		List<String> seen = new ArrayList<>();
		// Ten passes, each checking the rows on screen and then scrolling 200 pixels; a reused row
		// must drop the blue of the supplier it showed before, and only the row naming the current
		// supplier is blue. The row's name serves as the failure message.
		for (int step = 0; step < 10; step++, list.scrollBy(0, 200)) {
			for (int i = 0; i < list.getChildCount(); i++) {
				android.widget.TextView name = list.getChildAt(i).findViewById(R.id.tv_content);
				seen.add(name.getText().toString());
				assertEquals(name.getText().toString(), "华南医药".equals(name.getText().toString()), name.getCurrentTextColor() == blue);
			}
		}
		// Proves the passes covered both the highlighted supplier and the last added one, so
		// reused rows were really checked.
		assertTrue(seen.contains("华南医药") && seen.contains("供应商29"));
	}

	@Test
	public void pickedGoodsConfirmFromAnotherCategory() {
		signIn(PRIVILEGES);
		seedStock();
		BackendStandIn.seed("stockcategory", "{\"clinicid\":\"c1\",\"id\":\"k2\",\"name\":\"器械\"}");
		// Opened directly with key_1 2 and no form behind it, so the result is read from the
		// activity's shadow.
		StorageProductActivity picker = open(StorageProductActivity.class, new Intent(app, StorageProductActivity.class).putExtra("key_1", 2));
		RecyclerView goods = picker.findViewById(R.id.rycAddition);
		lists(goods, "");
		goods.findViewById(R.id.img_add).performClick();
		// the goods picked under "all", then another category shown, with nothing picked in it
		tap(picker.findViewById(R.id.rycProduct), 2);
		click(picker, R.id.btnConfirm);
		assertTrue(picker.isFinishing());
		// The picks come back as a serializable list under key_1.
		List<?> picked = (List<?>) shadowOf(picker).getResultIntent().getSerializableExtra("key_1");
		assertEquals("g1", ((StorageBean) picked.get(0)).getStockitemidentity());
	}

	@Test
	public void stockOutLinesCarryTheirOwnTotals() {
		signIn(PRIVILEGES);
		ArrayList<StorageBean> lines = new ArrayList<>();
		// Two lines: 4 at 2.5 is 10.0 and 3 at 1 is 3.0, so the order total is 13.0 while the
		// second line's own total stays 3.0.
		for (String[] line : new String[][] {{"4", "2.5"}, {"3", "1"}}) {
			StorageBean goods = new StorageBean();
			goods.setOutnum(line[0]);
			goods.setOutprice(line[1]);
			lines.add(goods);
		}
		// Called directly with an empty order; its boolean answer is asserted true before the
		// stored record is read.
		assertTrue(StorageApi.uploadStockOut(app, new StorageOrder(), lines, true));
		Map<String, Object> stored = BackendStandIn.records("stockout").get(0);
		assertEquals("13.0", stored.get("stockouttotal"));
		assertEquals("3.0", ((Map<?, ?>) ((List<?>) stored.get("outdetails")).get(1)).get("outtotal")); // 3 × 1, not the running sum
	}

	@Test
	public void confirmedSurplusOrderNeedsItsRightToBeRevoked() {
		signIn(PRIVILEGES);
		// A surplus order already confirmed at status 2, seeded so the detail screen can load it;
		// key_3 carries the matching order object.
		BackendStandIn.seed("stockin", "{\"clinicid\":\"c1\",\"stockinidentity\":\"i5\",\"stockinno\":\"PY0001\",\"stockinstatus\":2}");
		StorageOrder surplus = new StorageOrder();
		surplus.setStockinidentity("i5");
		surplus.setStockStatus(2);
		Activity order = open(StorageOrderDetialActivity.class, new Intent(app, StorageOrderDetialActivity.class).putExtra("key_1", 5).putExtra("key_3", surplus));
		// cb1 on a confirmed order asks to revoke it; PRIVILEGES lacks that right, so only a toast
		// answers.
		click(order, R.id.cb1);
		assertEquals("你没有撤销权限", toast());
	}

	@Test
	public void firstCountOrdersShowTheirNumber() {
		// This one privilege alone is enough for row 3 to open the count orders, whose list shows
		// the seeded number PD0001.
		signIn("11917");
		seedStock();
		BackendStandIn.seed("inventory", "{\"clinicid\":\"c1\",\"inventoryidentity\":\"p1\",\"inventoryno\":\"PD0001\",\"inventorydate\":\"2026-12-03\"}");
		StorageHomeActivity home = open(StorageHomeActivity.class, null);
		tap(home.findViewById(R.id.storage_list), 3);
		assertTrue(lists(next().findViewById(R.id.swipe_target), "PD0001"));
	}

	@Test
	public void productLibraryOpensGoodsAndSearch() {
		signIn("11925");
		seedStock();
		StorageHomeActivity home = open(StorageHomeActivity.class, null);
		// Row 4 opens the product library; its first goods row opens the goods page.
		tap(home.findViewById(R.id.storage_list), 4);
		Activity products = next();
		assertEquals("产品库", text(products, R.id.base_title_bar_title));
		tap(products.findViewById(R.id.rycAddition), 0);
		assertEquals("阿替卡因", text(next(), R.id.tv_goods_name));
		// nothing opens it: opened directly
		ProductStorageActivity library = open(ProductStorageActivity.class, null);
		// Its title-bar icon opens the goods search.
		click(library, R.id.base_title_bar_rightIcon);
		assertTrue(next() instanceof StorageGoodsSearchActivity);
	}

	/** Taps the form's row and picks the first entry of the list screen it opens, handed back to the screen. */
	private void pickFirst(Activity screen, View form, int row) {
		// Settled so the list screen has started before next() takes it.
		form.findViewById(row).performClick();
		settle();
		Activity list = next();
		tap(list.findViewById(R.id.recycler_view), 0);
		answer(screen, list);
	}
}
