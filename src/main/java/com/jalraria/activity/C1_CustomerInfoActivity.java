/*
 * Shows one customer's details as six swipeable pages (personal, history, bill, image, record,
 * visit) and lets the user add images and visit notes. Intent extras read in onCreate become the
 * ids handed to each page's fragment, and the tab strip in mTabs is kept in step with the
 * ViewPager through onPageScrolled, onPageSelected and tabSelected. A shared operator button is
 * shown only on the image and visit pages, and is_visit decides which dialog it opens. Images from
 * the camera or gallery are downscaled into the disk cache and posted with AsyncHttpClient. Visit
 * notes go through C2_AddVisitMode, and its reply comes back to mResponse, which refreshes the
 * visit fragment.
 */
package com.jalraria.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalraria.adapter.C1_CustomerInfoVPAdapter;
import com.jalraria.doctor.app.basedata.ApiInterface;
import com.jalraria.basedata.MyApplication;
import com.jalraria.doctor.R;
import com.jalraria.fragment.C1_BillFragment;
import com.jalraria.fragment.C1_HandleFragment;
import com.jalraria.fragment.C1_ImagFragment;
import com.jalraria.fragment.C1_PersonalFragment;
import com.jalraria.fragment.C1_RecordFragment;
import com.jalraria.fragment.C1_VisitFragment;
import com.jalraria.model.BusinessResponse;
import com.jalraria.model.C2_AddVisitMode;
import com.jalraria.util.Utils;
import com.base.view.DialogHelper;
import com.jalraria.doctor.app.view.TrackView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.utils.PermissionHelper;
import com.quaretor.base.MyUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Customer detail screen: a ViewPager with personal info, history, bill,
 * image, record and visit tabs.
 */
public class C1_CustomerInfoActivity extends BaseActivity implements
		OnClickListener, OnPageChangeListener,BusinessResponse {
	/** Personal info tab */
	public static final int SWITCH_PERSONAL = 1;
	/** History tab */
	public static final int SWITCH_HANDLE = 2;
	/** Bill tab */
	public static final int SWITCH_BILL = 3;
	/** Image tab */
	public static final int SWITCH_IMAGE = 4;
	/** Record tab */
	public static final int SWITCH_RECORD = 5;
	/** Visit tab */ public static final int SWITCH_VISIT = 6;

	/**
	 * Pager for the six fragment pages; a page index here is also the index of that page's tab in
	 * mTabs.
	 */
	private ViewPager vp_customerinformation;

	public TextView mTitle;
	public ImageView mBack;
	private Button  mButtonOperator;// shown only on the image and visit tabs
	
	/**
	 * Each tab shows a progress from 0 to 1, driven by swiping and by taps.
	 */
	public TrackView  tvInfo, tvHandle, tvBill, tvImage, tvRecord, tvVisit;

	/**
	 * Order must match fragment_list, because onPageScrolled and tabSelected look up tabs by page
	 * index.
	 */
	private ArrayList<TrackView> mTabs = new ArrayList<TrackView>();
	
	private C1_CustomerInfoVPAdapter m_VPAdataper;
	
	private ArrayList<Fragment> fragment_list;

	public String customerData;
	
	public String name;
	
	public String clinic_id;//clinic id
	
	public String customer_id;//customer id
	
	public String ownerDoctorName;//attending doctor
	
	public int advancepay;//advance payment
	
	public String debts;//outstanding debts
	
	public String payment;//amount paid
	
	private DialogHelper m_dialog;
	
	public String patientid;
	
	/** Personal info */
	public C1_PersonalFragment   personalFragment;
	/** History */
	public C1_HandleFragment   handleFragment;
	/** Bill */
	public C1_BillFragment   billFragment;
	/** Images */
	public C1_ImagFragment   imagFragment;
	/** Records */
	public C1_RecordFragment   recordFragment;
	/** Visits */
	public C1_VisitFragment   visitFragment;
	
	public FragmentManager fMgr;
	
	// true: operator button adds a visit; false: it uploads an image
	public boolean is_visit =false;
	
	/**
	 * Reassigned each time the visit dialog is built; the submit listener reads whichever dialog's
	 * fields were set last.
	 */
	private EditText visit_edit_content;
	private EditText visit_edit_resault;
	
	/**
	 * Built in onCreate with mResponse, so the reply to an added visit goes to mResponse and not
	 * to this activity's own OnMessageResponse.
	 */
	private C2_AddVisitMode addVisit;
	private MyApplication m_app;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: getData must run before initView, which puts name in the title, and
		// before initData, which passes the ids to the fragments.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.c1_customerinfo);
		getData();
		initView();
		initData();
		m_app =((MyApplication)getApplication());
		// The camera button reads cacheFile, so it is only usable after this line has run.
		cacheFile = Utils.getDiskCacheDir(this) + "/canmer.jpg";
		// mResponse is a field initializer, so it is already set when the activity's constructor
		// finishes and is not null here.
		addVisit = new C2_AddVisitMode(this, mResponse,m_app);
	}

	/**
	 * Reads the parameters passed in the intent.
	 */
	public void getData(){
		Intent intent = getIntent();
		customerData = intent.getStringExtra("customerData");
		name = intent.getStringExtra("name");
		clinic_id = intent.getStringExtra("clinic_id");
		customer_id = intent.getStringExtra("customer_id");
		ownerDoctorName = intent.getStringExtra("ownerDoctorName");
		
		// The only int extra: a missing advancepay becomes 0, while missing String extras leave
		// their fields null.
		advancepay = intent.getIntExtra("advancepay", 0);
		debts = intent.getStringExtra("debts");
		payment = intent.getStringExtra("payment");
		
		patientid = intent.getStringExtra("patientid");
	}
	
	public void initView() {
		vp_customerinformation = (ViewPager) findViewById(R.id.vp_customerinformation);
		mTitle = (TextView) findViewById(R.id.title);
		mBack = (ImageView) findViewById(R.id.back);
		
		tvInfo = (TrackView) findViewById(R.id.tv_personal);
		tvHandle = (TrackView) findViewById(R.id.tv_handle);
		tvBill = (TrackView) findViewById(R.id.tv_bill);
		tvImage = (TrackView) findViewById(R.id.tv_image);
		tvRecord = (TrackView) findViewById(R.id.tv_record);
		tvVisit = (TrackView) findViewById(R.id.tv_visit);

		mButtonOperator = (Button) findViewById(R.id.buttonOperator);
		
		// Hidden at start because the pager opens on page 0; onPageSelected shows it again for
		// pages 3 and 5.
		mButtonOperator.setVisibility(View.GONE);
		mButtonOperator.setText("\u5f71\u50cf\u62cd\u7167");
		mButtonOperator.setOnClickListener(this);

		
		tvInfo.setOnClickListener(this);
		tvHandle.setOnClickListener(this);
		tvBill.setOnClickListener(this);
		tvImage.setOnClickListener(this);
		tvRecord.setOnClickListener(this);
		tvVisit.setOnClickListener(this);
		
		mBack.setOnClickListener(this);

		// Same order as the fragments added in initData and the indexes used in onClick.
		mTabs.add(tvInfo);
		mTabs.add(tvHandle);
		mTabs.add(tvBill);
		mTabs.add(tvImage);
		mTabs.add(tvRecord);
		mTabs.add(tvVisit);
		
		mTitle.setText(name);
		
		// One loading dialog shared by the image upload and add-visit flows; each success or
		// failure path closes it with dismissQuietly.
		m_dialog = new DialogHelper(this);
	}


	public void initData() {

		billFragment = new C1_BillFragment(clinic_id,customer_id,advancepay,debts,payment);
		handleFragment = new C1_HandleFragment(clinic_id,customer_id);
		imagFragment = new C1_ImagFragment(clinic_id,customer_id);
		personalFragment = new C1_PersonalFragment(customerData,clinic_id);
		recordFragment = new C1_RecordFragment(clinic_id,customer_id);
		visitFragment = new C1_VisitFragment(clinic_id,customer_id);
		
		fMgr = getSupportFragmentManager();
		fragment_list = new ArrayList<Fragment>();
		// Index 0 to 5 here is the page index used by onPageSelected (3 is images, 5 is visits).
		fragment_list.add(personalFragment);
		fragment_list.add(handleFragment);
		fragment_list.add(billFragment);
		fragment_list.add(imagFragment);
		fragment_list.add(recordFragment);
		fragment_list.add(visitFragment);

		m_VPAdataper = new C1_CustomerInfoVPAdapter(fMgr, mTabs, fragment_list);
		vp_customerinformation.setAdapter(m_VPAdataper);
		// With six pages, a limit of 6 keeps every page alive while another is shown, so the
		// fragment fields called later (updateImg, updateVisit, updateSumFeeUI) refer to fragments
		// that were not destroyed by swiping away.
		vp_customerinformation.setOffscreenPageLimit(6);
		vp_customerinformation.setOnPageChangeListener(this);

	}

	@Override
	public void onClick(View v) {
		// Tab ids map to page indexes 0 to 5 in mTabs order; for the operator button, is_visit
		// chooses between the visit dialog and the image-source dialog.
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		case R.id.tv_personal:
			tabSelected(0);
			break;
		case R.id.tv_handle:
			tabSelected(1);
			break;
		case R.id.tv_bill:
			tabSelected(2);
			break;
		case R.id.tv_image:
			tabSelected(3);
			break;
		case R.id.tv_record:
			tabSelected(4);
			break;
		case R.id.tv_visit:
			tabSelected(5);
			break;
		case R.id.buttonOperator:
			// is_visit is true only while page 5 is selected; see onPageSelected.
			if(is_visit){
				showAddVistDialog();
			} else {
				showUploadImgDialog();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		// The offset is above 0 only while the view lies between page position and position+1, so
		// position+1 is in range. At offset 0.25 the left tab gets progress 0.75 and the right tab
		// 0.25, which cross-fades the highlight.
		if (positionOffset > 0) {
			TrackView left = mTabs.get(position);
			TrackView right = mTabs.get(position + 1);

			left.setProgress(1 - positionOffset);
			right.setProgress(positionOffset);
		}
	}

	@Override
	public void onPageSelected(int num) {
		// Page 3 (images) and page 5 (visits) are the only ones with an operator action. This also
		// sets is_visit, which onClick reads.
		if (num == 3) {
			mButtonOperator.setVisibility(View.VISIBLE);
			mButtonOperator.setText("\u5f71\u50cf\u62cd\u7167");
			is_visit = false;
		} else if (num == 5) {
			is_visit = true;
			mButtonOperator.setText("\u6dfb\u52a0\u56de\u8bbf");
			mButtonOperator.setVisibility(View.VISIBLE);
		} else {
			is_visit = false;
			mButtonOperator.setVisibility(View.GONE);
		}
	}

	/**
	 * Clears every tab and then marks the chosen one fully, because a jump does not run the
	 * gradual cross-fade. The pager still reports onPageSelected when the page changes, which
	 * updates the operator button.
	 */
	private void tabSelected(int position) {
		for (TrackView tab : mTabs) {
			tab.setProgress(0);
		}
		mTabs.get(position).setProgress(1);
		vp_customerinformation.setCurrentItem(position, false);
	}
	/**
	 * Bottom-anchored, full-width sheet offering camera (request code 5) or gallery (request code
	 * 6); each button ignores taps that CommonUtils.isFastDoubleClick reports as too quick.
	 */
	private void showUploadImgDialog() {
		LayoutInflater inflater = LayoutInflater.from(this);
		View popuwindow = inflater.inflate(R.layout.f1_dialog_headview, null);
		final Dialog mDialog = new Dialog(this, R.style.dialog);
		mDialog.getWindow().setGravity(Gravity.BOTTOM); // show the dialog at the bottom
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		WindowManager wm = this.getWindowManager();
		Display display = wm.getDefaultDisplay();
		lp.width = display.getWidth(); // full screen width
		Button btn_cancel = (Button) popuwindow.findViewById(R.id.f1_btn_cancel);
		Button btn_camera = (Button) popuwindow.findViewById(R.id.f1_btn_camera);
		Button btn_photo = (Button) popuwindow.findViewById(R.id.f1_btn_photo);
		btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {// cancel
				if (!CommonUtils.isFastDoubleClick()) {
					mDialog.cancel();
				}
			}
		});
		
		btn_camera.setOnClickListener(new OnClickListener() {// camera
			@Override
			public void onClick(View v) {
				if (!CommonUtils.isFastDoubleClick()) {
					Intent openAlbumIntent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					File file = new File(cacheFile);
					// Uri for cacheFile obtained through PermissionHelper and passed to the camera
					// as its output location, so the photo lands in cacheFile.
					mafurl = PermissionHelper.getFileUriWithGrant(C1_CustomerInfoActivity.this, openAlbumIntent, file);
					openAlbumIntent.putExtra(MediaStore.EXTRA_OUTPUT, mafurl);
					// Request code 5 is matched in onActivityResult as the camera result.
					startActivityForResult(openAlbumIntent, 5);
					mDialog.cancel();
				}
			}
		});
		btn_photo.setOnClickListener(new OnClickListener() {// pick from gallery
			@Override
			public void onClick(View v) {
				if (!CommonUtils.isFastDoubleClick()) {
					Intent intent = new Intent(Intent.ACTION_PICK,
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					// Request code 6 is matched in onActivityResult as the gallery result.
					startActivityForResult(intent, 6);
					mDialog.cancel();
				}
			}
		});
		mDialog.setCanceledOnTouchOutside(true);
		// lp carries the full display width set above, so the sheet spans the screen.
		mDialog.addContentView(popuwindow, lp);
		mDialog.show();
	}

	/**
	 * Output Uri last handed to the camera for cacheFile.
	 */
	Uri mafurl = null;
	/**
	 * One fixed file in the app's own cache folder, set in onCreate; each camera shot overwrites
	 * the previous one and is removed once read for upload.
	 */
	String cacheFile;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 5) {// camera
			if (resultCode == Activity.RESULT_OK) {
				m_dialog.showLoading("\u6b63\u5728\u4e0a\u4f20");
				uploadCustomerImg(cacheFile);
			}
			// The upload sends the scaled copy made from the shot, so the shot itself is not kept.
			new File(cacheFile).delete();
		} else if (requestCode == 6) {// gallery
			// A gallery reply without data returns here before resultCode is checked, so nothing
			// is shown and no upload starts.
			if (data == null)
				return;
			if (resultCode == Activity.RESULT_OK) {
				
				m_dialog.showLoading("\u6b63\u5728\u4e0a\u4f20");
				uploadImgFromAlb(data);
			}
		}
	}
	
	/*
	 * Uploads an image picked from the gallery.
	 */
	public void uploadImgFromAlb(Intent data){
		// Turns the picked content Uri into a file path by querying the MediaStore DATA column,
		// then uploads that path.
		Uri photoUri = data.getData();
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor actualimagecursor = managedQuery(photoUri, proj, null, null,
				null);
		// Without a cursor the Uri's own path is tried; a null or empty path shows an error toast
		// instead.
		if (actualimagecursor == null) {// no media store entry, use the uri path
			String get_path = photoUri.getPath();
			if (get_path != null && get_path.length() > 0) {
				uploadCustomerImg(get_path);
			} else {
				Toast.makeText(this, "\u9009\u62e9\u56fe\u7247\u5931\u8d25", Toast.LENGTH_SHORT).show();
			}

		} else {
			int actual_image_column_index = actualimagecursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			// An empty cursor means no row for the Uri, so the user gets a toast and nothing is
			// uploaded.
			if (actualimagecursor.moveToFirst()) {
				String img_path = actualimagecursor
						.getString(actual_image_column_index);
				uploadCustomerImg(img_path);
			} else {
				Toast.makeText(this, "\u5f53\u524d\u624b\u673a\u7cfb\u7edf\u4e0d\u652f\u6301\u9009\u62e9\u76f8\u518c\u56fe\u7247", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}
	
	/*
	 * Uploads a customer image.
	 */
	public void uploadCustomerImg(String filepath){
		// A null or empty path skips scaling and the request, and only shows a toast.
		if (filepath != null && filepath.length() > 0) {
			// getNewImage runs synchronously, so the scaled upload_img.jpg exists before
			// params.put opens it and before a camera shot is deleted in onActivityResult.
			String new_file = getNewImage(filepath);
			AsyncHttpClient mclient = new AsyncHttpClient();
			RequestParams params = new RequestParams();			
			// The id is made on the device and sent as imageuid; the same value goes to
			// imagFragment.updateImg on success so the fragment can refer to the new image.
			final String randomUID = MyUtil.getGUID();
			try {
				params.put("file", new File(new_file), "image/jpg");
				
				params.put("patientid", customer_id);
				params.put("clinicid", clinic_id);
				params.put("imageuid", randomUID);

			} catch (FileNotFoundException e1) {
				// params.put throws when the scaled file does not exist; the loading dialog is
				// closed and no request is sent.
				e1.printStackTrace();
				Toast.makeText(this, "\u4e0a\u4f20\u5f71\u50cf\u5931\u8d25", Toast.LENGTH_SHORT).show();
				m_dialog.dismissQuietly();
				return;
			}
			String url = ApiInterface.getUploadCustomerImageUrl();
			
			mclient.post(url, params, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONArray response) {
					// Only the JSONArray success body is handled here; exceptions from updateImg
					// are caught so they cannot escape the callback.
					super.onSuccess(statusCode, headers, response);
					try {
						imagFragment.updateImg(randomUID);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

				// This and the two other onFailure overloads cover failures whose body is a
				// String, a JSONArray or a JSONObject; each shows the same toast and closes the
				// loading dialog.
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					super.onFailure(statusCode, headers, responseString, throwable);
					Toast.makeText(C1_CustomerInfoActivity.this, "\u4e0a\u4f20\u5f71\u50cf\u5931\u8d25", Toast.LENGTH_SHORT).show();
					m_dialog.dismissQuietly();
				}
				
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
					super.onFailure(statusCode, headers, throwable, errorResponse);
					Toast.makeText(C1_CustomerInfoActivity.this, "\u4e0a\u4f20\u5f71\u50cf\u5931\u8d25", Toast.LENGTH_SHORT).show();
					m_dialog.dismissQuietly();
				}

				

				@Override
				public void onProgress(int bytesWritten, int totalSize) {
					// Whole percent sent so far, for example 512 of 2048 bytes gives 25.
					int i = bytesWritten*100/totalSize;

					super.onProgress(bytesWritten, totalSize);
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, JSONObject errorResponse) {
					super.onFailure(statusCode, headers, throwable,
							errorResponse);
					Toast.makeText(C1_CustomerInfoActivity.this, "\u4e0a\u4f20\u5f71\u50cf\u5931\u8d25", Toast.LENGTH_SHORT).show();
					m_dialog.dismissQuietly();
				}

				@Override
				public void onFinish() {
					super.onFinish();
				}
			});
			
		} else {
			Toast.makeText(this, "\u5f53\u524d\u624b\u673a\u7cfb\u7edf\u4e0d\u652f\u6301\u9009\u62e9\u76f8\u518c\u56fe\u7247", Toast.LENGTH_SHORT).show();
		}

	}
	
	/*
	 * Shows the dialog for adding a visit record.
	 */
	public void showAddVistDialog(){
		// Builds the same kind of bottom, full-width sheet as the image dialog, with two text
		// fields and a submit button.
		LayoutInflater inflater = LayoutInflater.from(this);
		View popuwindow = inflater.inflate(R.layout.c1_add_visit_dialog, null);
		final Dialog mDialog = new Dialog(this, R.style.dialog);
		mDialog.getWindow().setGravity(Gravity.BOTTOM); // show the dialog at the bottom
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		WindowManager wm = this.getWindowManager();
		Display display = wm.getDefaultDisplay();
		lp.width = display.getWidth(); // full screen width
		
		visit_edit_content = (EditText) popuwindow.findViewById(R.id.visit_edit_content);
		visit_edit_resault = (EditText) popuwindow.findViewById(R.id.visit_edit_resault);
		visit_edit_content.setHintTextColor(getResources().getColor(R.color.customer_text_gray));
		visit_edit_resault.setHintTextColor(getResources().getColor(R.color.customer_text_gray));
		
		TextView tv_sub = (TextView) popuwindow.findViewById(R.id.submit);
		tv_sub.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Content is checked before result, so with both fields empty only the content
				// toast appears; submission needs both fields non-empty.
				if(visit_edit_content.getText().toString().length()<=0){
					Toast.makeText(C1_CustomerInfoActivity.this, "\u56de\u8bbf\u5185\u5bb9\u4e0d\u80fd\u4e3a\u7a7a", Toast.LENGTH_SHORT).show();
				} else if(visit_edit_resault.getText().toString().length()<=0){
					Toast.makeText(C1_CustomerInfoActivity.this, "\u56de\u8bbf\u7ed3\u679c\u4e0d\u80fd\u4e3a\u7a7a", Toast.LENGTH_SHORT).show();
				} else {
					// The input sheet closes before the loading dialog opens; mResponse later
					// closes the loading dialog.
					mDialog.dismiss();
					m_dialog.showLoading("\u6b63\u5728\u6dfb\u52a0\u56de\u8bbf");
					// Session and user id come from MyApplication.m_user; the result is read by
					// mResponse from addVisit.responseStatus.
					addVisit.addVisit(MyApplication.m_user.session,
							MyApplication.m_user.userid, customer_id, clinic_id, customer_id,visit_edit_content.getText().toString(), visit_edit_resault.getText().toString());
				}
			}
		});
		
		
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.addContentView(popuwindow, lp);
		mDialog.show();
	}
	
	
	/**
	 * Receives the reply to addVisit; it closes the loading dialog first whatever the outcome.
	 */
	public BusinessResponse mResponse = new BusinessResponse() {
		
		@Override
		public void OnMessageResponse(String url, JSONObject jo, int funcid)
				throws JSONException {
			
			m_dialog.dismissQuietly();
			// A status code of 1 counts as success and reloads the visit page; any other code
			// shows the failure toast.
			if (addVisit.responseStatus.code == 1) {
				Toast.makeText(C1_CustomerInfoActivity.this, "\u6dfb\u52a0\u56de\u8bbf\u6210\u529f", Toast.LENGTH_SHORT).show();
				visitFragment.updateVisit();
			} else {
				Toast.makeText(C1_CustomerInfoActivity.this, "\u6dfb\u52a0\u56de\u8bbf\u5931\u8d25", Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Left empty; the visit model in this class reports to mResponse instead.
	 */
	@Override
	public void OnMessageResponse(String url, JSONObject jo, int funcid)
			throws JSONException {
		
	}
	/**
	 * Passes a bill-total refresh on to the bill page's fragment.
	 */
	public void updateBillSumFee() {
		billFragment.updateSumFeeUI();
	}
	
	/**
	 * Downscales the image for upload and saves it to the disk cache.
	 * 
	 * @param srcPath
	 * @return path of the scaled image
	 */
	private String getNewImage(String srcPath) {
		// Two passes: the first decodes only the bounds to read outWidth and outHeight, the second
		// decodes pixels with a sample size chosen from them.
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		newOpts.inJustDecodeBounds = true;// read only the bounds, do not load the pixels
		String tempFilename = null;
		if (srcPath != null) {
			// For a null path, or a file that cannot be decoded, the sizes stay 0, so neither
			// branch below applies and be stays 1.
			BitmapFactory.decodeFile(srcPath, newOpts);
		}

		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		float hh = 1024f;
		float ww = 1024f;
		int be = 1; // be=1 means no scaling
		// The longer side sets the factor. A 3000x2000 image gives (int)(3000/1024) = 2. A square
		// image is scaled by its width.
		if (w >= h && w > ww) {
			be = (int) (newOpts.outWidth / ww);
		} else if (w < h && h > hh) {// taller than wide: scale by height
			be = (int) (newOpts.outHeight / hh);
		}
		// Keeps the sample size at least 1, which means full size.
		if (be <= 0) {
			be = 1;
		}

		// Android applies only powers of two here and rounds others down: a 2000x4000 photo gives
		// be 3 (4000/1024 = 3.9), is decoded at factor 2 and comes out 1000x2000.
		newOpts.inSampleSize = be;// sampling factor
		Bitmap scaleBmp = BitmapFactory.decodeFile(srcPath, newOpts);
		// A fixed name in the disk cache, so each upload overwrites the previous scaled copy. The
		// path is returned without checking that saveBitmap wrote it; a missing file surfaces as
		// the FileNotFoundException in uploadCustomerImg.
		tempFilename = Utils.getDiskCacheDir(C1_CustomerInfoActivity.this) + "/upload_img.jpg";
		String new_file = Utils.getDiskCacheDir(C1_CustomerInfoActivity.this) + "/";

		Utils.saveBitmap(scaleBmp, new_file, "upload_img.jpg");
		return tempFilename;
	}
	
	/**
	 * Counterpart to the upload failure handlers: it closes the shared loading dialog and shows a
	 * short toast.
	 */
	public void cancleProcessDialog(){
		m_dialog.dismissQuietly();
		Toast.makeText(this, "\u4e0a\u4f20\u5f71\u50cf\u6210\u529f", Toast.LENGTH_SHORT).show();
	}
}
