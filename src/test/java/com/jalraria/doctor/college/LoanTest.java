package com.jalraria.doctor.college;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.activity.M0_InstallmentActivity;
import com.jalraria.doctor.app.activity.M10_XPicturesActivity;
import com.jalraria.doctor.app.activity.M11_FaceSignResultActivity;
import com.jalraria.doctor.app.activity.M1_ApplyActivity;
import com.jalraria.doctor.app.activity.M2_QrCodeActivity;
import com.jalraria.doctor.app.activity.M3_ProductListActivity;
import com.jalraria.doctor.app.activity.M5_ApplyListActivity;
import com.jalraria.doctor.app.activity.M7_PicturesActivity;
import com.jalraria.doctor.app.bean.C1_BillBean;
import com.jalraria.doctor.app.bean.C1_CustomerImgBean;
import com.jalraria.doctor.app.bean.C1_MediaRecordBean;
import com.jalraria.doctor.app.bean.CustomerBean;
import com.jalraria.doctor.app.utils.CommonUtils;

import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.BackendStandIn;

/** Installment loans: products, records with their QR code, statistics, and applying from a bill with its amount, fee rate and pictures. */
public class LoanTest extends FlowTest {

	private static final String SORT = "\"sortid\":\"p1\",\"sortfullname\":\"种植分期\",\"sortappterm\":\"12\",\"entecode\":\"e1\",\"busicode\":\"b1\",\"subbusicode\":\"s1\",\"sortdownpaymentamount\":\"0\",\"sortdownpaymentflag\":\"1\",\"sortintotext\":\"\",\"sortdownpaymentratio\":\"0\",\"loanamountmin\":\"1000\",\"loanamountmax\":\"50000\",\"imgurl\":\"\"";

	private static String apply(String id, String amount, String notify, String status) {
		return "{\"clinicid\":\"c1\",\"applyid\":\"" + id + "\",\"productid\":\"p1\",\"productname\":\"种植牙分期\",\"proposename\":\"张三\",\"createdate\":\"2026-12-01 10:00:00\",\"orderid\":\"o" + id
				+ "\",\"orderno\":\"JFQ" + id + "\",\"feemode\":1,\"customerrate\":\"1.5\",\"enterate\":\"2\",\"total\":\"" + amount + "\",\"amount\":\"" + amount + "\",\"firstpay\":\"0\",\"notifytype\":\"" + notify + "\",\"applystatus\":\"" + status + "\"}";
	}

	@Test
	public void installmentTabsShowRecordsQrCodeAndStatistics() {
		signIn(null);
		BackendStandIn.seed("loanproduct", "{\"clinicid\":\"c1\"," + SORT + "}");
		BackendStandIn.seed("loanapply", apply("a1", "3000", "fussen", "100"));
		BackendStandIn.seed("loanapply", apply("a2", "5000", "nt-apvrst", "00"));
		BackendStandIn.seed("loanapply", apply("a3", "2000", "nt-video", "00"));
		BackendStandIn.seed("loanqrcode", "{\"clinicid\":\"c1\",\"otherid\":\"a1\",\"url\":\"http://127.0.0.1:" + port + "/files/qr.png\",\"qr_url\":\"q\",\"scene_id\":\"a1\",\"updatetime\":\"\"}");
		M0_InstallmentActivity home = open(M0_InstallmentActivity.class, null);
		assertEquals(2, ((ListView) home.findViewById(R.id.h21_projectfragment_listview)).getCount()); // the header and the product
		// the clinic tab: totals and counts over the clinic's applications, one row per product
		((RadioButton) home.findViewById(R.id.btn_my)).setChecked(true);
		assertEquals("诊所", text(home, R.id.base_title_bar_title));
		assertEquals("¥ 10,000.00", text(home, R.id.frmstc_tv_header));
		assertEquals("1", text(home, R.id.frmstc_tv_pass));
		assertEquals("2", text(home, R.id.frmstc_tv_wait));
		ListView sums = home.findViewById(R.id.frmstc_lv_content);
		sums.performItemClick(null, 1, sums.getItemIdAtPosition(1));
		Activity byProduct = next();
		assertTrue(byProduct instanceof M5_ApplyListActivity);
		assertEquals(3, ((ListView) byProduct.findViewById(R.id.lv_applies)).getAdapter().getCount() - 1); // less the footer
		// the apply tab: all records; the one still collecting shows its QR code
		((RadioButton) home.findViewById(R.id.btn_apply)).setChecked(true);
		settle();
		assertEquals("1", text(home, R.id.h2_apply_waitsign)); // waiting for the video signing
		ListView records = home.findViewById(R.id.list_view);
		View row = records.getAdapter().getView(0, null, records);
		assertEquals("自动采集", ((TextView) row.findViewById(R.id.tv_progress)).getText().toString());
		row.findViewById(R.id.iv_qrcode).performClick();
		Activity qr = next();
		assertTrue(qr instanceof M2_QrCodeActivity);
		assertEquals(View.VISIBLE, qr.findViewById(R.id.progressBar).getVisibility());
		// the video-signing result screen, which nothing opens: opened directly, it closes on "OK"
		M11_FaceSignResultActivity signed = open(M11_FaceSignResultActivity.class, null);
		click(signed, R.id.but_submit);
		assertTrue(signed.isFinishing());
	}

	@Test
	public void applyWithLoanAmountFeeRateAndPictures() {
		signIn(null);
		BackendStandIn.seed("loanproduct", "{\"clinicid\":\"c1\"," + SORT + ",\"info\":{\"productid\":\"p1\",\"productfullname\":\"种植牙分期\",\"productintr\":\"\",\"entecode\":\"e1\",\"busicode\":\"b1\",\"imgurl\":\"\"},"
				+ "\"prolob\":{\"prodesc\":\"零首付\",\"period\":\"12期\",\"condition\":\"年满18岁\",\"risk\":\"\"},\"rate\":{\"rateid\":\"r1\",\"custcollmode\":2,\"dtls\":[{\"allomode\":2,\"allomodevalue\":\"\",\"isfixed\":0,"
				+ "\"dtlitems\":[{\"term\":12,\"totalrate\":8.5,\"custrate\":5,\"enterate\":3.5}]}]},\"sort\":{" + SORT + "}}");
		BackendStandIn.seed("loanterm", "{\"productid\":\"p1\",\"term\":12,\"amount\":\"700\",\"enddate\":\"2027-12-01\"}");
		// the bill screen hands its bill and patient to the product list
		C1_BillBean bill = new C1_BillBean();
		bill.setBillidentity("b1");
		bill.setBillno("NO1");
		bill.setTotalfee("10000");
		CustomerBean patient = new CustomerBean();
		patient.setCustomerid("p9");
		patient.setName("张三");
		M3_ProductListActivity list = open(M3_ProductListActivity.class, new Intent(app, M3_ProductListActivity.class).putExtra("key_1", bill).putExtra("key_2", patient));
		ListView products = list.findViewById(R.id.h21_projectfragment_listview);
		products.performItemClick(null, 1, products.getItemIdAtPosition(1));
		Activity detail = next();
		assertEquals("零首付", text(detail, R.id.descriptionView));
		click(detail, R.id.nextButton);
		Activity apply = next();
		assertTrue(apply instanceof M1_ApplyActivity);
		assertEquals("10,000.00", text(apply, R.id.total_cost));
		// the loan amount, typed on the input screen
		click(apply, R.id.loan_amount_layout);
		Activity amount = next();
		type(amount, R.id.multi_input, "8000");
		click(amount, R.id.btnright);
		answer(apply, amount);
		assertEquals("8,000.00", text(apply, R.id.amount));
		assertEquals(1, ((android.widget.AdapterView<?>) apply.findViewById(R.id.loan_type_list)).getAdapter().getCount()); // the repayment plan
		assertEquals(View.GONE, apply.findViewById(R.id.empty_view).getVisibility()); // no empty-list view beside it
		// the applicant's share of the term's rate
		click(apply, R.id.user_rate_layout);
		Activity rate = next();
		type(rate, R.id.rate_input, "5");
		click(rate, R.id.base_title_bar_rightTxt);
		answer(apply, rate);
		assertEquals("5.0%", text(apply, R.id.user_rate));
		assertEquals("3.5%", text(apply, R.id.ente_rate));
		type(apply, R.id.remark_input, "张三");
		click(apply, R.id.nextButton); // to the pictures step
		click(apply, R.id.nextButton);
		assertEquals("请选择病历", toast());
		// the face photo: taken where the device is, by the camera, uploaded to the server
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);
		android.location.Location here = new android.location.Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(23.1);
		here.setLongitude(113.3);
		shadowOf((LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE)).simulateLocation(here);
		click(apply, R.id.photo_upload_face_photo);
		shown(R.id.tvOK).performClick();
		settle();
		shoot(apply);
		Map<String, Object> upload = BackendStandIn.records("file").get(0);
		assertEquals("正面照", upload.get("comefrom"));
		assertEquals("23.1", upload.get("latitude"));
		assertEquals("已上传", text(apply, R.id.photo_upload_face_photo_upload));
		// the group photo: taken by the camera, then uploaded on the pictures screen, which hands the list back
		click(apply, R.id.photo_upload_group_photos);
		shoot(apply);
		Activity group = next();
		assertTrue(group instanceof M7_PicturesActivity);
		((GridView) group.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
		assertEquals("1/1", text(next(), R.id.index_text)); // the picture, full size
		await(() -> BackendStandIn.records("file").size() >= 2); // the upload, on a busy machine
		settle();
		group.onBackPressed();
		answer(apply, group);
		assertEquals("1", text(apply, R.id.photo_upload_group_photos_count));
		assertEquals("合影", BackendStandIn.records("file").get(1).get("comefrom"));
		// both sides of the ID card
		click(apply, R.id.photo_upload_idcard_photos_front);
		shoot(apply);
		click(apply, R.id.photo_upload_idcard_photos_back);
		shoot(apply);
		assertEquals("已上传", text(apply, R.id.photo_upload_idcard_upload_front));
		assertEquals("已上传", text(apply, R.id.photo_upload_idcard_upload_back));
		// X-rays, chosen among the patient's stored images, and the visit record: what their screens hand back
		BackendStandIn.seed("image", "{\"clinicid\":\"c1\",\"customerid\":\"p9\",\"sopuid\":\"s1\",\"url\":\"http://127.0.0.1:" + port + "/files/x.jpg\"}");
		C1_CustomerImgBean xray = new C1_CustomerImgBean();
		xray.setUrl("http://127.0.0.1:" + port + "/files/x.jpg");
		xray.StudyUID = "st1";
		xray.SeriesUID = "se1";
		xray.SOPInstanceUID = "s1";
		click(apply, R.id.photo_upload_record_photos);
		answer(apply, new Intent().putExtra("customer_image_list", new ArrayList<>(List.of(xray))));
		click(apply, R.id.photo_upload_record_photos); // once chosen, they show on the X-ray screen
		Activity xrays = open(M10_XPicturesActivity.class, shadowOf(apply).getNextStartedActivityForResult().intent);
		assertEquals(1, ((GridView) xrays.findViewById(R.id.gridview)).getCount());
		C1_MediaRecordBean visit = new C1_MediaRecordBean();
		visit.setMediarecordidentity("m1");
		visit.setExamdate("2026-12-01");
		click(apply, R.id.photo_upload_record);
		answer(apply, new Intent().putExtra("customer_record", visit));
		click(apply, R.id.nextButton);
		assertEquals(M2_QrCodeActivity.class.getName(), shadowOf(apply).getNextStartedActivityForResult().intent.getComponent().getClassName());
		Map<String, Object> applied = BackendStandIn.records("loanapply").get(0);
		assertEquals("p9", applied.get("patientidentity"));
		assertEquals("b1", applied.get("billidentity"));
		assertEquals("m1", applied.get("medicalidentity"));
		assertEquals(12L, applied.get("term"));
		assertEquals("0.20", applied.get("firstpayscale")); // 2,000 down of 10,000
		assertEquals(5, String.valueOf(applied.get("images")).split(",").length); // face, ID card sides, group photo, X-ray
	}

	/** The camera the app opened last takes its picture. */
	private static void shoot(Activity screen) {
		Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		photo(new File(CommonUtils.getPicturesDir() + "/camera/", ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getLastPathSegment()));
		shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
		settle();
	}

	/** What the camera leaves at the path it was given: a small JPEG. */
	private static void photo(File file) {
		try {
			java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB);
			file.getParentFile().mkdirs();
			javax.imageio.ImageIO.write(image, "jpg", file);
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
