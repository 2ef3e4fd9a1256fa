/*
 * Drives the customer list, search, group, sharing, QR, add and info screens through their views.
 * It checks each outcome both on screen and in the records that BackendStandIn holds. Each test
 * signs in with DOCTOR's clinic fields, seeds the records the screen will load, and opens the
 * screen by Intent. It then follows each newly started screen via next() and hands results back
 * with answer(), in the reverse order of how the screens were opened. clickAgain is used wherever
 * a click comes within a second of the one before it, so that the repeat guard does not swallow
 * it.
 */
package com.jalraria.doctor.customers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.activity.C0_CustomerMainActivity;
import com.jalraria.doctor.app.activity.C1_CustomerDetailActivity;
import com.jalraria.doctor.app.activity.C2_CustomerEditGroupActivity;
import com.jalraria.doctor.app.activity.C2_Joe_AddCustomerBaseInfoActivity;
import com.jalraria.doctor.app.activity.C2_Joe_AddCustomerPreInfoActivity;
import com.jalraria.doctor.app.activity.C2_Joe_CustomerInfoActivity;
import com.jalraria.doctor.app.activity.C3_CustomerHeadviewActivity;
import com.jalraria.doctor.app.activity.C3_CustomerQRActivity;
import com.jalraria.doctor.app.activity.ChangeInfoInputAty;
import com.jalraria.doctor.app.activity.ShareUserActivity;
import com.jalraria.doctor.app.activity.ShareUserListActivity;
import com.jalraria.doctor.app.bean.CustomerBean;
import com.jalraria.doctor.app.bean.CustomerListBean;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import java.util.Map;

import server.BackendStandIn;

public class CustomerTest extends CustomerScreens {

	@Test
	public void addedCustomerShowsInListAndIsEdited() {
		signIn(null, DOCTOR);
		// One group of clinic c1 with a count of zero gives the new customer a group to land in.
		BackendStandIn.seed("customergroup", "{\"clinicid\":\"c1\",\"dictionaryidentity\":\"990001\",\"dictionaryname\":\"未分组\",\"CustomerNum\":0}");
		C0_CustomerMainActivity list = open(C0_CustomerMainActivity.class, null);
		click(list, R.id.common_head_add_img_id);
		Activity add = next();
		assertTrue(add instanceof C2_Joe_AddCustomerBaseInfoActivity);
		// Saving with no name is refused with the nickname hint, and nothing reaches the records.
		click(add, R.id.btn_save);
		assertEquals(app.getString(R.string.nickname_null_hint), toast());
		assertTrue(BackendStandIn.records("customer").isEmpty());
		// The failed save was clicked less than a second ago, so this click waits out the repeat
		// guard.
		clickAgain(add, R.id.rl_name);
		Activity input = next();
		assertTrue(String.valueOf(input), input instanceof ChangeInfoInputAty);
		type(input, R.id.single_input, "李小明");
		click(input, R.id.btnright);
		answer(add, input);
		click(add, R.id.btn_save);
		// Handing the add screen's result to the list makes it load again; the group's count then
		// goes from 0 to 1.
		answer(list, add);
		ExpandableListView groups = list.findViewById(R.id.act1_expandable_list_view);
		ExpandableListAdapter shown = groups.getExpandableListAdapter();
		assertEquals(1, shown.getChildrenCount(0));
		assertEquals("李小明", ((CustomerBean) shown.getChild(0, 0)).getName());
		assertEquals(1, (int) ((CustomerListBean) shown.getGroup(0)).getGroup().getCustomerNum());

		// then open them and edit the name on their info page
		groups.performItemClick(null, 1, 0);
		// The click at flat position 1 sits just past group 0's header row, so it opens that
		// group's first customer.
		settle();
		Activity detail = next();
		assertTrue(String.valueOf(detail), detail instanceof C1_CustomerDetailActivity);
		((GridView) detail.findViewById(R.id.customer_detail_flow_detail_layout)).performItemClick(null, 0, 0);
		settle();
		// Grid entry 0 of the detail screen is the one that opens the customer's info page.
		Activity info = next();
		assertTrue(String.valueOf(info), info instanceof C2_Joe_CustomerInfoActivity);
		assertEquals("李小明", text(info, R.id.tv_name));
		enter(info, R.id.ll_name_row, R.id.single_input, "李晓明");
		// The new name is stored as soon as the input's result is handed back, and clinicid stays
		// c1.
		assertEquals("李晓明", BackendStandIn.records("customer").get(0).get("name"));
		assertEquals("c1", BackendStandIn.records("customer").get(0).get("clinicid"));

		// back on the list, choosing a patient kind lists only that kind's customers, under their count
		BackendStandIn.seed("customer", "{\"clinicid\":\"c1\",\"name\":\"张三\",\"treatment\":\"种植\"}");
		click(list, R.id.filter_kind_layout_id);
		((ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.filter_kind_list_id)).performItemClick(null, 3, 0); // 全部, 治疗, 修复, 种植
		// Position 3 counts the all-kinds row at 0, so it is the fourth kind, the treatment that
		// the second seeded customer carries.
		settle();
		// The renamed first customer has no treatment field, so only the second customer is
		// listed.
		ListAdapter found = ((ListView) list.findViewById(R.id.common_listview)).getAdapter();
		assertEquals(2, found.getCount()); // the count header and 张三
		assertEquals("张三", ((CustomerBean) found.getItem(1)).getName());
		assertEquals("共1位患者", list.countText.getText().toString());
	}

	@Test
	public void searchFindsCustomerByNamePhoneOrPinyin() {
		signIn(null, DOCTOR);
		// Only the first customer has a phone number, so the phone search below can only find
		// them.
		BackendStandIn.seed("customer", "{\"clinicid\":\"c1\",\"name\":\"李小明\",\"phone\":\"13900000002\"}");
		BackendStandIn.seed("customer", "{\"clinicid\":\"c1\",\"name\":\"张三\"}");
		click(open(C0_CustomerMainActivity.class, null), R.id.common_head_search_img_id);
		Activity search = next();
		EditText box = search.findViewById(R.id.searchEdit);
		box.setText("小明");
		// Sending IME_ACTION_SEARCH runs the search as the keyboard's search key would.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		settle();
		ListAdapter found = ((ListView) search.findViewById(R.id.list)).getAdapter();
		// Position 0 is not a customer row, so one match gives a count of 2 and the match sits at
		// position 1.
		assertEquals(2, found.getCount());
		assertEquals("李小明", ((CustomerBean) found.getItem(1)).getName());
		// A tail of the stored phone number is enough to find the customer.
		box.setText("0002");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		settle();
		found = ((ListView) search.findViewById(R.id.list)).getAdapter();
		assertEquals("李小明", ((CustomerBean) found.getItem(1)).getName());
		// The pinyin spelling of the second customer's name finds them, even though the stored
		// name is in characters.
		box.setText("zhangsan");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		settle();
		found = ((ListView) search.findViewById(R.id.list)).getAdapter();
		assertEquals(2, found.getCount());
		assertEquals("张三", ((CustomerBean) found.getItem(1)).getName());
		// A character found in neither name leaves no match, and the empty view shows.
		box.setText("赵");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		settle();
		assertEquals(View.VISIBLE, search.findViewById(R.id.emptyView).getVisibility());
	}

	@Test
	public void customerMovesToChosenGroup() {
		signIn(null, DOCTOR);
		// The customer starts in group 990001, which is ordered first and already counts them.
		BackendStandIn.seed("customergroup", "{\"clinicid\":\"c1\",\"dictionaryidentity\":\"990001\",\"dictionaryname\":\"未分组\",\"displayorder\":\"1\",\"CustomerNum\":1}");
		BackendStandIn.seed("customergroup", "{\"clinicid\":\"c1\",\"dictionaryidentity\":\"990002\",\"dictionaryname\":\"种植\",\"displayorder\":\"2\",\"CustomerNum\":0}");
		BackendStandIn.seed("customer", "{\"customerid\":\"p1\",\"clinicid\":\"c1\",\"name\":\"李小明\"}");
		Intent intent = new Intent(app, C2_CustomerEditGroupActivity.class).putExtra("current_group", "990001")
				.putExtra("customerid", "p1").putExtra("clinicid", "c1");
		C2_CustomerEditGroupActivity edit = open(C2_CustomerEditGroupActivity.class, intent);
		((ListView) edit.findViewById(R.id.listview)).performItemClick(null, 2, 0);
		// The row clicked at position 2 is the group ordered second, as the two asserts below
		// expect.
		click(edit, R.id.btn_base_bottom);
		assertEquals("990002", BackendStandIn.records("customer").get(0).get("patgroup"));
		// Both the stored patgroup and the result intent carry the new group id, so the calling
		// screen learns of the move without reloading.
		assertEquals("990002", shadowOf(edit).getResultIntent().getStringExtra("current_group"));
	}

	@Test
	public void sharedUserIsBoundAndListed() {
		signIn(null, DOCTOR);
		ShareUserActivity share = open(ShareUserActivity.class, null);
		click(share, R.id.btn_binding);
		// Binding with an empty phone is refused before anything is sent.
		assertEquals("手机号不能为空", toast());
		type(share, R.id.et_new_negativity_name, "13900000003");
		click(share, R.id.btn_binding);
		assertEquals("绑定子账号成功", toast());
		click(share, R.id.btn_see_list);
		Activity list = next();
		assertTrue(String.valueOf(list), list instanceof ShareUserListActivity);
		// The list screen shows the one account that was just bound.
		assertEquals(1, ((RecyclerView) list.findViewById(R.id.rv_service_list)).getAdapter().getItemCount());
	}

	@Test
	public void customerQrCodeIsDrawn() {
		signIn(null, DOCTOR);
		// kuserid matches the customer's customerid, which is how the QR record belongs to this
		// customer.
		BackendStandIn.seed("qrcode", "{\"kuserid\":\"p1\",\"url\":\"http://127.0.0.1/c/p1\",\"qr_url\":\"http://127.0.0.1/qr/p1\"}");
		CustomerBean customer = new CustomerBean();
		customer.fromJson(new JSONObject(BackendStandIn.seed("customer", "{\"customerid\":\"p1\",\"clinicid\":\"c1\",\"name\":\"李小明\",\"sex\":\"1\"}")));
		C3_CustomerQRActivity qr = open(C3_CustomerQRActivity.class, new Intent(app, C3_CustomerQRActivity.class).putExtra("customerData", customer));
		assertEquals("李小明", text(qr, R.id.textView_customerCardName));
		// A BitmapDrawable on qr_image shows that the code was drawn into a bitmap.
		assertTrue(((ImageView) qr.findViewById(R.id.qr_image)).getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void customerAddedWithPreInfo() {
		signIn(null, DOCTOR);
		Activity add = open(C2_Joe_AddCustomerBaseInfoActivity.class, new Intent(app, C2_Joe_AddCustomerBaseInfoActivity.class).putExtra("group_current_clinicid", "c1"));
		enter(add, R.id.rl_name, R.id.single_input, "王芳");
		// On this screen btn_cancel leads on to the pre-info step; clickAgain is needed because
		// enter's confirm click came just before.
		clickAgain(add, R.id.btn_cancel);
		Activity pre = next();
		assertTrue(String.valueOf(pre), pre instanceof C2_Joe_AddCustomerPreInfoActivity);
		enter(pre, R.id.c2_patient_customer_pat_require_wrapper, R.id.multi_input, "想做牙齿美白");
		clickAgain(pre, R.id.btn_add_next);
		// The record stored after the second step holds fields from both screens, the name and
		// patrequire.
		Map<String, Object> stored = BackendStandIn.records("customer").get(0);
		assertEquals("王芳", stored.get("name"));
		assertEquals("想做牙齿美白", stored.get("patrequire"));
		answer(add, pre);
		// Once the pre-info screen's result comes back, the first add screen closes too.
		assertTrue(add.isFinishing());
	}

	@Test
	public void headImageIsReplacedFromAlbum() throws IOException {
		signIn(null, DOCTOR);
		// CAMERA is granted before the head screen opens.
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
		CustomerBean customer = new CustomerBean();
		customer.fromJson(new JSONObject(BackendStandIn.seed("customer", "{\"customerid\":\"p1\",\"clinicid\":\"c1\",\"name\":\"李小明\",\"picture\":\"http://127.0.0.1/files/old.jpg\"}")));
		Activity detail = open(C1_CustomerDetailActivity.class, new Intent(app, C1_CustomerDetailActivity.class).putExtra("customerData", customer));
		click(detail, R.id.customer_detail_avatar_img);
		Activity head = next();
		assertTrue(String.valueOf(head), head instanceof C3_CustomerHeadviewActivity);
		click(head, R.id.iv_select_from_album);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_album).performClick();
		// the phone's own picker and cropper answer as they do on a device
		Intent pick = nextIntent();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// A small file in the app's files directory serves as the picked photo, and its Uri is
		// returned as the pick result's data.
		File photo = new File(app.getFilesDir(), "face.jpg");
		Files.write(photo.toPath(), new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
		shadowOf(head).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		Intent crop = nextIntent();
		// The crop request names its output file in EXTRA_OUTPUT, and the test writes the photo
		// there as a cropper would. The OK result that follows carries no data, because the screen
		// reads the cropped file from that path.
		Files.copy(photo.toPath(), Paths.get(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), StandardCopyOption.REPLACE_EXISTING);
		shadowOf(head).receiveResult(crop, Activity.RESULT_OK, new Intent());
		settle();
		String picture = (String) BackendStandIn.records("customer").get(0).get("picture");
		// The stored picture is no longer the seeded old one: it is an uploaded file under /files/
		// on the local port the test serves from.
		assertTrue(picture, picture.startsWith("http://127.0.0.1:" + port + "/files/"));
		// The result intent carries the same URL, so the detail screen can show the new image.
		assertEquals(picture, shadowOf(head).getResultIntent().getStringExtra("url"));
	}

	@Test
	public void treatmentInfoIsChosenFromLists() {
		signIn(null, DOCTOR);
		BackendStandIn.seed("customer", "{\"customerid\":\"p1\",\"clinicid\":\"c1\",\"name\":\"李小明\"}");
		// Both dictionary entries are active (datastatus 1) and belong to clinic c1, one for each
		// list screen.
		BackendStandIn.seed("dictionary", "{\"clinicid\":\"c1\",\"dictionarytype\":\"ComeFrom\",\"dictionaryname\":\"朋友介绍\",\"datastatus\":1}");
		BackendStandIn.seed("dictionary", "{\"clinicid\":\"c1\",\"dictionarytype\":\"Counselor\",\"dictionaryidentity\":\"k1\",\"dictionaryname\":\"张顾问\",\"datastatus\":1}");
		Activity info = open(C2_Joe_CustomerInfoActivity.class, new Intent(app, C2_Joe_CustomerInfoActivity.class)
				.putExtra("clinic_id", "c1").putExtra("customer_id", "p1").putExtra("is_editable", true));
		// The second tab holds the source, counselor and treatment rows.
		click(info, R.id.tab_second);
		click(info, R.id.layout_come_from);
		Activity sources = next();
		((ListView) sources.findViewById(R.id.lv_listview)).performItemClick(null, 1, 0); // below the row that clears the field
		answer(info, sources);
		click(info, R.id.layout_counselor);
		Activity counselors = next();
		click(counselors, R.id.btn_action);
		// Confirming with no counselor checked is refused.
		assertEquals("请至少选择一个项目", toast());
		ListView list = counselors.findViewById(R.id.list_view);
		// Row 0 is built through the adapter, and its checkbox is clicked there, instead of being
		// taken from the ListView's children.
		list.getAdapter().getView(0, null, list).findViewById(R.id.cb_checkbox).performClick();
		click(counselors, R.id.btn_action);
		answer(info, counselors);
		click(info, R.id.layout_treatment);
		Activity kinds = next();
		ListView options = kinds.findViewById(R.id.lv_list);
		// Row 2 of the treatment list is the kind that the stored value below expects.
		options.getAdapter().getView(2, null, options).findViewById(R.id.layout_row).performClick();
		answer(info, kinds);
		// Each choice is stored once its list screen's result is handed back, so all three are in
		// the one record.
		Map<String, Object> stored = BackendStandIn.records("customer").get(0);
		assertEquals("朋友介绍", stored.get("comefrom"));
		assertEquals("张顾问", stored.get("counselor"));
		assertEquals("种植", stored.get("treatment"));
	}

	@Test
	public void vipLevelIsSetOnceACardNumberIsSaved() {
		signIn(null, DOCTOR);
		BackendStandIn.seed("customer", "{\"customerid\":\"p1\",\"clinicid\":\"c1\",\"name\":\"李小明\"}");
		Activity info = open(C2_Joe_CustomerInfoActivity.class, new Intent(app, C2_Joe_CustomerInfoActivity.class)
				.putExtra("clinic_id", "c1").putExtra("customer_id", "p1").putExtra("is_editable", true));
		// A card number is saved first, since the level is set only once one exists.
		enter(info, R.id.ll_vip_card_row, R.id.single_input, "8801");
		click(info, R.id.ll_vip_row);
		Activity levels = next();
		// The level screen's result is set directly, with the level under the visit_mode key,
		// rather than chosen on the screen.
		levels.setResult(Activity.RESULT_OK, new Intent().putExtra("visit_mode", "金卡"));
		answer(info, levels);
		assertEquals("8801", BackendStandIn.records("customer").get(0).get("vipcardid"));
		assertEquals("金卡", BackendStandIn.records("customer").get(0).get("vip"));
	}
}
