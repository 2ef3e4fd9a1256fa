/*
 * Drives the customer image screens, checking what is listed and what BackendStandIn stores. A
 * photo can come in through the album dialog, through the visit upload screen, or be edited from
 * the photo pager. openAlbum backs the media store with one photo and grants storage access.
 * pickPhoto then walks the album's bucket and photo screens and hands the choice back up the
 * stack, innermost screen first. The image list shows one leading row and then one row per study,
 * newest first, each row holding a grid of that study's photos.
 */
package com.jalraria.doctor.customers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.activity.C1_ImagActivity;
import com.jalraria.doctor.app.activity.C3_ImagePagerActivity;
import com.jalraria.doctor.app.activity.C4_EditImageActivity;
import com.jalraria.doctor.app.activity.ImageUploadActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import server.BackendStandIn;

public class ImageTest extends CustomerScreens {

	/** An image of customer p1 as an upload leaves it in the stand-in. */
	static void seedImage(String study, String sop, String time) {
		// Every image is for customer p1 in clinic c1, and the series id and file name are built
		// from the sop id; for example, sop i2 gives series si2 and a file named i2.jpg.
		BackendStandIn.seed("image", "{\"clinicid\":\"c1\",\"customerid\":\"p1\",\"studyuid\":\"" + study + "\",\"seriesuid\":\"s" + sop
				+ "\",\"sopuid\":\"" + sop + "\",\"updatetime\":\"" + time + "\",\"url\":\"http://127.0.0.1/files/" + sop + ".jpg\"}");
	}

	/** A phone album holding one photo: the media store that the album screens read, which the host leaves empty. */
	void openAlbum() throws IOException {
		// A small file in the app's files directory is the one photo that the album lists.
		File photo = new File(app.getFilesDir(), "tooth.jpg");
		Files.write(photo.toPath(), new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
		// Registering under MediaStore.AUTHORITY routes every media query the album screens make
		// to this provider.
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
			@Override
			public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
				// The row's five values follow the column order that the album screens ask for;
				// MatrixCursor.addRow throws if a query asks for a different number of columns.
				MatrixCursor album = new MatrixCursor(columns);
				album.addRow(new Object[] {7, photo.getPath(), "b1", "Camera", 1765000000L});
				return album;
			}

			public boolean onCreate() { return true; }
			public String getType(Uri uri) { return null; }
			public Uri insert(Uri uri, ContentValues values) { return null; }
			public int delete(Uri uri, String where, String[] args) { return 0; }
			public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
		});
		// Storage permissions are granted up front, so the album screens can read the media store.
		shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
		// the all-files access (Environment.isExternalStorageManager) is asked of the first shared storage
		ShadowEnvironment.addExternalDir("sdcard");
	}

	/** Picks the album's photo on the album screens the app opened, and hands it back to the screen that opened them. */
	void pickPhoto(Activity parent) {
		Activity buckets = next();
		((ListView) buckets.findViewById(R.id.list)).performItemClick(null, 0, 0);
		settle();
		Activity choose = next();
		GridView grid = choose.findViewById(R.id.gridView);
		// The photo's selection box is clicked on a cell built through the adapter, not on the
		// grid's laid-out children.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.image_selected).performClick();
		click(choose, R.id.btn_commit);
		// Results go back innermost first: the photo screen answers the bucket screen, and then
		// the bucket screen answers the opener.
		answer(buckets, choose);
		answer(parent, buckets);
	}

	@Test
	public void albumPhotoIsUploaded() throws IOException {
		signIn(null, DOCTOR);
		openAlbum();
		C1_ImagActivity images = open(C1_ImagActivity.class, new Intent(app, C1_ImagActivity.class).putExtra("clinic_id", "c1").putExtra("customer_id", "p1"));
		// With no images stored, the empty tip shows.
		assertEquals(View.VISIBLE, images.findViewById(R.id.activity_img_empty_tip).getVisibility());
		click(images, R.id.activity_img_btn_upload);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_from_alum).performClick();
		settle();
		pickPhoto(images);
		settle();
		assertEquals("p1", BackendStandIn.records("image").get(0).get("customerid"));
		// One leading row plus one study row gives 2 after a single upload.
		assertEquals(2, ((ListView) images.findViewById(R.id.activity_img_list)).getAdapter().getCount());
	}

	@Test
	public void visitPhotoIsUploadedToItsStudy() throws IOException {
		// Unlike albumPhotoIsUploaded, this sign-in adds productversion 3, and the upload button
		// then opens ImageUploadActivity instead of a dialog.
		signIn(null, DOCTOR, ",\"productversion\":3");
		BackendStandIn.seed("study", "{\"studyidentity\":\"st9\",\"clinicid\":\"c1\",\"customerid\":\"p1\",\"examdate\":\"2026-12-12 09:30\"}");
		openAlbum();
		C1_ImagActivity images = open(C1_ImagActivity.class, new Intent(app, C1_ImagActivity.class).putExtra("clinic_id", "c1").putExtra("customer_id", "p1"));
		click(images, R.id.activity_img_btn_upload);
		Activity upload = next();
		assertTrue(String.valueOf(upload), upload instanceof ImageUploadActivity);
		// The time shown is the exam date of the seeded study st9.
		assertEquals("2026-12-12 09:30", text(upload, R.id.id_txt_selec_time));
		click(upload, R.id.title_btn_right);
		// Submitting with no photo chosen is refused.
		assertEquals("请先选择需要上传的影像!", toast());
		((GridView) upload.findViewById(R.id.gv_imageUpload)).performItemClick(null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_album).performClick();
		settle();
		pickPhoto(upload);
		click(upload, R.id.title_btn_right);
		answer(images, upload);
		settle();
		// The upload is stored under the seeded study's id.
		assertEquals("st9", BackendStandIn.records("image").get(0).get("studyuid"));
		ListView list = images.findViewById(R.id.activity_img_list);
		assertEquals(2, list.getAdapter().getCount());
		// The study row shows the exam date of the study the photo was uploaded to.
		assertEquals("2026-12-12 09:30", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_img_date)).getText().toString());
	}

	@Test
	public void imagesAreGroupedByStudyAndEdited() {
		signIn(null, DOCTOR);
		// Study st1 gets two photos and study st2, updated later, gets one.
		seedImage("st1", "i1", "2026-12-01 10:00:00");
		seedImage("st1", "i2", "2026-12-01 10:05:00");
		seedImage("st2", "i3", "2026-12-10 09:00:00");
		C1_ImagActivity images = open(C1_ImagActivity.class, new Intent(app, C1_ImagActivity.class).putExtra("clinic_id", "c1").putExtra("customer_id", "p1"));
		ListView list = images.findViewById(R.id.activity_img_list);
		ListAdapter groups = list.getAdapter();
		// One leading row plus two study rows makes 3.
		assertEquals(3, groups.getCount());
		View newest = groups.getView(1, null, list);
		// Row 1 is the newest study, st2, which has one photo.
		assertEquals(1, ((GridView) newest.findViewById(R.id.lv_customer_photo_grid)).getAdapter().getCount());
		GridView older = groups.getView(2, null, list).findViewById(R.id.lv_customer_photo_grid);
		assertEquals(2, older.getAdapter().getCount());
		// Opens the second photo of st1 in the pager.
		older.getAdapter().getView(1, null, older).findViewById(R.id.iv_customer_img).performClick();
		settle();
		Activity pager = next();
		assertTrue(String.valueOf(pager), pager instanceof C3_ImagePagerActivity);
		click(pager, R.id.photo_editbtn);
		Activity edit = next();
		assertTrue(String.valueOf(edit), edit instanceof C4_EditImageActivity);
		click(edit, R.id.desc_layout);
		Activity input = next();
		// 151 characters is over the description limit, so the confirm is refused with the limit
		// toast.
		type(input, R.id.edit_caseInfo, "x".repeat(151));
		click(input, R.id.btn_menu);
		assertEquals(app.getString(R.string.str_limit_input_tips), toast());
		type(input, R.id.edit_caseInfo, "术前正面照");
		click(input, R.id.btn_menu);
		answer(edit, input);
		click(edit, R.id.mark_tooth_pos_layout);
		Activity teeth = next();
		// Marking top-left tooth 6 is what later appears in bodyposition as LT 6.
		click(teeth, R.id.tooth_top_left_layout_6);
		click(teeth, R.id.btn_save);
		answer(edit, teeth);
		click(edit, R.id.bottom_confirm_btn);
		// Records are kept in seed order, so index 1 is i2, the second st1 photo that was opened.
		java.util.Map<String, Object> stored = BackendStandIn.records("image").get(1);
		assertEquals("术前正面照", stored.get("contentdescription"));
		assertTrue(String.valueOf(stored.get("bodyposition")), String.valueOf(stored.get("bodyposition")).contains("\"LT\":\"6\""));
		answer(pager, edit);
		// Handing the edit screen's result back makes the pager show the new description.
		assertEquals("术前正面照", text(pager, R.id.tv_content));
	}
}
