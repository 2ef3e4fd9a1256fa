/*
 * Shows one customer's profile on a swipe-to-refresh screen and lets the user call, text, open a
 * QR screen, record a follow-up visit and replace the head picture. The customer arrives as a JSON
 * string. It is parsed into c_customer and also kept in the fragment arguments, so onCreateView
 * can rebuild it when the system recreates the fragment through the empty constructor. UpdateUI
 * fills the views from c_customer and rebinds the click handlers; it runs once on creation and
 * again each time a pull-to-refresh reload answers. Changing the picture goes from camera or
 * gallery to the crop activity, then to a saved JPEG, a multipart upload, and finally a second
 * request that stores the returned picture address on the customer.
 */
package com.jalraria.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalraria.activity.C1_CustomerInfoActivity;
import com.jalraria.activity.C2_CustomerQRActivity;
import com.jalraria.activity.C2_MessageSendActivityNew;
import com.jalraria.doctor.app.basedata.ApiInterface;
import com.jalraria.basedata.MyApplication;
import com.jalraria.doctor.R;
import com.jalraria.model.BusinessResponse;
import com.jalraria.model.C1_CustomerModInfoMode;
import com.jalraria.model.C1_GetCustomerInfoMode;
import com.jalraria.model.C2_AddVisitMode;
import com.jalraria.protocol.BASESTATUS;
import com.jalraria.protocol.C_CustomerInfo;
import com.jalraria.doctor.app.utils.Logger;
import com.jalraria.util.Utils;
import com.jalraria.doctor.app.view.RoundRectImageView;
import com.base.view.DialogHelper;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.quaretor.base.MyUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class C1_PersonalFragment extends Fragment {
	
	public View rootView;
	private RoundRectImageView customer_head; // 用户头像
	private TextView customer_name; // 用户姓名
	private TextView tv_patientid;// 用户编号
	private TextView tv_age; // 用户年龄
	private TextView tv_sex;// 用户性别
	private TextView tv_address;// 用户地址
	private TextView tv_debts;// 欠款
	private TextView tv_advancepay;// 预储
	private TextView tv_allergy;// 过敏史
	private TextView tv_disease;// 患病史
	private TextView tv_type;// 病人类型
	private TextView tv_vip;// 会员卡号
	/**
	 * Shows the masked mobile number; it is only written when the number passes MyUtil.isMobileNO.
	 */
	private TextView phone_num;
	
	private ImageView img_vip;	//会员背景图片
	private RelativeLayout customer_info_layout; // 用户信息布局
	private RelativeLayout phone_layout; // 用户打电话布局
	private RelativeLayout sms_layout;   //用户发短信
	private ImageView qr_code; // 用户邀请码
	private MyApplication m_app;
	/**
	 * Sends a follow-up visit record; its answer arrives in mResponse, which reads
	 * addVisit.responseStatus.
	 */
	private C2_AddVisitMode addVisit;
	/**
	 * Receives c_customer when it is built; its callback redraws from c_customer and pushes the
	 * bill totals to the host activity.
	 */
	private C1_GetCustomerInfoMode getCustomerInfo;
	private EditText visit_edit_content;
	private EditText visit_edit_resault;
	/**
	 * Assigned once, in the constructor or in onCreateView, so the reload mode and every click
	 * handler share this one instance.
	 */
	public  C_CustomerInfo c_customer;
	/**
	 * Clinic id sent with the reload, upload-picture, visit and QR requests.
	 */
	private String mClinicId;
	/**
	 * Shows the call confirmation, and the loading spinner during the picture upload and the visit
	 * submission; dismissQuietly closes the spinner.
	 */
	private DialogHelper m_dialog;
	private SwipeRefreshLayout pull_to_refresh_customer_info;
	/**
	 * Kept in a field because its own callback reads m_mod_info_mode.responseStatus to decide
	 * between success and error.
	 */
	private C1_CustomerModInfoMode m_mod_info_mode;
	/**
	 * Built in UpdateUI from the customer's sex; reused after a successful upload so the new
	 * picture gets the same placeholder.
	 */
	private DisplayImageOptions options;
	/**
	 * File Uri the camera writes into; set when the camera button is pressed and read back in
	 * onActivityResult for request code 5.
	 */
	Uri mafurl = null;
	/**
	 * Target for the full-size camera shot in the external storage root; the cropped result is
	 * saved separately in the app disk cache.
	 */
	String cacheFile = Environment.getExternalStorageDirectory()
            + "/customer_head.jpg";

	/**
	 * Page name passed to MobclickAgent so that onPageStart and onPageEnd pair up for this screen.
	 */
	private final String namePage = "C1_PersonalFragment";//统计
	/**
	 * Used when the system recreates the fragment; c_customer stays null, so onCreateView rebuilds
	 * it from the arguments.
	 */
	public C1_PersonalFragment() {
	}

	/**
	 * Parses the customer immediately and also stores the raw JSON and clinic id in the arguments,
	 * which are what survive recreation. A JSON parse error is only printed, leaving c_customer
	 * with whatever fromJson had set.
	 */
	@SuppressLint("ValidFragment")
	public C1_PersonalFragment(String data, String clinicId) {
		try {
			c_customer = new C_CustomerInfo();
			JSONObject m_json = new JSONObject(data);
			c_customer.fromJson(m_json);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		mClinicId = clinicId;
		Bundle args = new Bundle();
		args.putString("data", data);
		args.putString("clinicId", clinicId);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (c_customer == null) {// restored by the system: the customer is read again from the arguments
			try {
				c_customer = new C_CustomerInfo();
				c_customer.fromJson(new JSONObject(getArguments().getString("data")));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			mClinicId = getArguments().getString("clinicId");
		}
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		rootView = inflater.inflate(R.layout.c1_personal, container, false);
		customer_head = (RoundRectImageView) rootView
				.findViewById(R.id.customer_head);
		customer_name = (TextView) rootView.findViewById(R.id.customer_name);
		tv_patientid = (TextView) rootView.findViewById(R.id.tv_patientid);
		tv_age = (TextView) rootView.findViewById(R.id.tv_age);
		tv_sex = (TextView) rootView.findViewById(R.id.tv_sex);
		tv_address = (TextView) rootView.findViewById(R.id.tv_address);
		tv_debts = (TextView) rootView.findViewById(R.id.tv_debts);
		tv_advancepay = (TextView) rootView.findViewById(R.id.tv_advancepay);
		tv_allergy = (TextView) rootView.findViewById(R.id.tv_allergy);
		tv_disease = (TextView) rootView.findViewById(R.id.tv_disease);
		tv_type = (TextView) rootView.findViewById(R.id.tv_type);
		tv_vip = (TextView) rootView.findViewById(R.id.tv_vip);
		phone_num = (TextView) rootView.findViewById(R.id.phone_num);
		qr_code =(ImageView)rootView.findViewById(R.id.qr_code);
		customer_info_layout = (RelativeLayout) rootView
				.findViewById(R.id.customer_info_layout);
		phone_layout = (RelativeLayout) rootView
				.findViewById(R.id.phone_layout);
		sms_layout=(RelativeLayout)rootView.findViewById(R.id.sms_layout);
		img_vip=(ImageView)rootView.findViewById(R.id.img_vip);
		pull_to_refresh_customer_info = (SwipeRefreshLayout) rootView
				.findViewById(R.id.pull_to_refresh_customer_info);
		// Four colours that the refresh spinner cycles through.
		pull_to_refresh_customer_info.setColorScheme(
				android.R.color.holo_red_light,
				android.R.color.holo_green_light,
				android.R.color.holo_blue_bright,
				android.R.color.holo_orange_light);
		// These helpers need the activity, so they are built here; in the constructor the fragment
		// is not attached yet and getActivity returns null.
		m_dialog = new DialogHelper(getActivity());
		m_app = (MyApplication) getActivity().getApplication();
		addVisit = new C2_AddVisitMode(getActivity(), mResponse, m_app);
		// The reload answer stops the spinner, redraws the profile, and then updates the bill
		// header in the host activity.
		getCustomerInfo = new C1_GetCustomerInfoMode(getActivity(),
				new BusinessResponse() {
					@Override
					public void OnMessageResponse(String url, JSONObject jo,
							int funcid) throws JSONException {
						pull_to_refresh_customer_info.setRefreshing(false);
						UpdateUI();
						updateBillSumFee();// 更新账单花费
					}
				}, c_customer, m_app);
		// A pull reloads this customer for the current clinic; the redraw happens in the callback
		// above.
		pull_to_refresh_customer_info
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						getCustomerInfo.getCustomerInfo(c_customer.customerid,
								mClinicId);
					}
				});
		// The first draw uses the data parsed from the JSON argument, before any network request.
		UpdateUI();
		return rootView;
	}

	/**
	 * 更新详情
	 */
	public void UpdateUI() {
		// "男" (male) and "女" (female) pick the matching placeholder; any other value, including an
		// empty string, uses the unknown icon. The placeholder is set at once as a bitmap, and the
		// same drawable is put in options for the loading, failure and empty cases.
		if (c_customer.sex.equals("男")) {
			options = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.icon_customer_male)
					.showImageOnFail(R.drawable.icon_customer_male)
					.showImageOnLoading(R.drawable.icon_customer_male)
					.cacheInMemory(true).cacheOnDisk(true)
					.considerExifParams(true).build();
			Bitmap bm = BitmapFactory.decodeResource(getActivity()
					.getResources(),	R.drawable.icon_customer_male);
			customer_head.setImageBitmap(bm);
		}else if (c_customer.sex.equals("女")) {
			options = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.icon_customer_female)
					.showImageOnFail(R.drawable.icon_customer_female)
					.showImageOnLoading(R.drawable.icon_customer_female)
					.cacheInMemory(true).cacheOnDisk(true)
					.considerExifParams(true).build();
			Bitmap bm = BitmapFactory.decodeResource(getActivity()
					.getResources(), R.drawable.icon_customer_female);
			customer_head.setImageBitmap(bm);
		} else {
			options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.icon_customer_unknow)
			.showImageOnFail(R.drawable.icon_customer_unknow)
			.showImageOnLoading(R.drawable.icon_customer_unknow)
			.cacheInMemory(true).cacheOnDisk(true)
			.considerExifParams(true).build();
			Bitmap bm = BitmapFactory.decodeResource(getActivity()
			.getResources(),	R.drawable.icon_customer_unknow);
			customer_head.setImageBitmap(bm);
		}
		// The remote picture is loaded only when a non-empty address exists; otherwise the
		// placeholder set above stays.
		if(c_customer.picture!=null&&c_customer.picture.length()>0){
			ImageLoader.getInstance().displayImage(c_customer.picture, customer_head, options);
		}

		customer_name.setText(c_customer.name);
		tv_patientid.setText(c_customer.patientid);
		SetAge(c_customer.birthday);
		tv_sex.setText(c_customer.sex);
		tv_address.setText(c_customer.address);
		// A card id of length 0 or 1 counts as no card, so a one-character id such as "5" hides
		// both the VIP text and the badge.
		if(c_customer.vipcardid==null||c_customer.vipcardid.length()<=1){
			tv_vip.setVisibility(View.GONE);
			img_vip.setVisibility(View.GONE);
		}else{
			// Shows the level name followed by the card id in brackets; for example, vip "A" and
			// card "123" show "A[123]".
			tv_vip.setText(c_customer.vip+"["+c_customer.vipcardid+"]");
			tv_vip.setVisibility(View.VISIBLE);
			img_vip.setVisibility(View.VISIBLE);
			// dictdescribe "0" to "6" selects badges icon_patient_vip_1 to icon_patient_vip_7, and
			// any other non-null value falls back to the first badge. A null value leaves the
			// badge unchanged and instead colours the text with vip_7 and its shape.
			if (c_customer.dictdescribe!=null) {
				if(c_customer.dictdescribe.equals("0")){
					 img_vip.setBackgroundResource(R.drawable.icon_patient_vip_1);
				}else if(c_customer.dictdescribe.equals("1")){
					img_vip.setBackgroundResource(R.drawable.icon_patient_vip_2);
				}else if(c_customer.dictdescribe.equals("2")){
					img_vip.setBackgroundResource(R.drawable.icon_patient_vip_3);
				}else if(c_customer.dictdescribe.equals("3")){
					img_vip.setBackgroundResource(R.drawable.icon_patient_vip_4);
				}else if(c_customer.dictdescribe.equals("4")){
					img_vip.setBackgroundResource(R.drawable.icon_patient_vip_5);
				}else if(c_customer.dictdescribe.equals("5")){
					img_vip.setBackgroundResource(R.drawable.icon_patient_vip_6);
				}else if(c_customer.dictdescribe.equals("6")){
					img_vip.setBackgroundResource(R.drawable.icon_patient_vip_7);
				}else{
					img_vip.setBackgroundResource(R.drawable.icon_patient_vip_1);
				}		
			}else {
				 tv_vip.setTextColor(getActivity().getResources().getColor(
						 R.color.vip_7));
				 tv_vip.setBackgroundResource(R.drawable.shape_vip7);
			}
		}
		
		// Both amounts go through Utils.formatTosepara and get the currency suffix 元 (yuan).
		tv_debts.setText(Utils.formatTosepara(c_customer.debts) + "元");
		tv_advancepay.setText(Utils.formatTosepara(c_customer.advancepay)
				+ "元");
		tv_allergy.setText(c_customer.allergichistory);
		tv_disease.setText(c_customer.diseasehistory);
		tv_type.setText(c_customer.treatment);
		// A missing or non-mobile number leaves phone_num untouched.
		if(c_customer.phone!=null && MyUtil.isMobileNO(c_customer.phone)){
			phone_num.setText(Utils.getStringHide(c_customer.phone));
		}
		// setOnClickListener replaces the earlier listener, so rebinding on every refresh does not
		// stack handlers.
		qr_code.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent i = new Intent();
				i.putExtra("customerId", c_customer.customerid);
				i.putExtra("customerName", c_customer.name);
				i.putExtra("clinicId", mClinicId);
				i.putExtra("head_pic", c_customer.picture);
				i.putExtra("sex", c_customer.sex);
				i.setClass(getActivity(), C2_CustomerQRActivity.class);
				startActivity(i);
			}
		});
		// Calling goes through a confirmation and then opens the visit form.
		phone_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 打电话
				onCall();				
			}
		});
		sms_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 发短信
				onSMS();
			}
		});
		// Tapping the head picture starts the picture-change flow.
		customer_head.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showUploadImgDialog();	
			}
		});
	}
	 //判断年龄
	public void SetAge(String strBirthday){	
		// The pattern needs a full date and time, so a date-only birthday fails to parse and
		// leaves the age blank.
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date=null;
		if(strBirthday==null || "".equals(strBirthday)){
			tv_age.setText("");
			return;
		}
		boolean flag = true;
		try {
		date = sdf.parse(strBirthday);
		} catch (ParseException e) {
		flag=false;
		tv_age.setText("");
		e.printStackTrace();
		}
		if(flag==false){
			return;
		}
		 
		if(date==null){
			tv_age.setText("");
		}else{
			// The age is only the difference of years taken from the first four characters,
			// ignoring month and day. A birth year 40 years before the current year shows 40 even
			// if the birthday has not yet come this year.
			String strYearAge=strBirthday.substring(0, 4);	//年份
			int nYearAge = Integer.valueOf(strYearAge);
			int curYear=Calendar.getInstance().get(Calendar.YEAR);
			// Only differences from 0 to 100 inclusive are shown; a future year or a gap over 100
			// blanks the field.
			if(curYear-nYearAge<=100 && curYear-nYearAge>=0){
				tv_age.setText(""+(curYear-nYearAge));
			}else{
				tv_age.setText("");
			}

		}
	}
	// 打电话
	void onCall(){
		// A null or empty phone shows the "no phone number" toast. Otherwise a confirmation names
		// the customer; confirming dials through Utils.getCall and then opens the visit form so
		// the call can be logged. The cancel handler does nothing itself.
		final String strMobile = c_customer.phone;
		if (strMobile!=null && strMobile.length()>0){
			final String strName = c_customer.name;
			m_dialog.showAlert("拨打电话", "要拨打\"" + strName + "\"电话吗？", new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Utils.getCall(getActivity(), strMobile);
					showVisit();
				}
			}, new View.OnClickListener() {
				@Override
				public void onClick(View view) {

				}
			});
		}else{
			Context m_context = m_app.getApplicationContext();
			if (m_context != null) {
				Toast.makeText(m_context, "该患者没有添加电话号码", Toast.LENGTH_SHORT).show();
			}
		}
	}
	//发短信
	void onSMS(){
		// Passes only the name and number to the message screen, and only when a number exists.
		final String strMobile = c_customer.phone;
		final String strName = c_customer.name;
		final String customerid = c_customer.customerid;
		if (strMobile!=null && strMobile.length()>0){
			Intent i = new Intent();
			i.setClass(getActivity(), C2_MessageSendActivityNew.class);
			i.putExtra("name", strName);
			i.putExtra("number", strMobile);
			startActivity(i);
		}else{
			Context m_context = m_app.getApplicationContext();
			if (m_context != null) {
				Toast.makeText(m_context, "该患者没有添加电话号码", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Bottom-anchored dialog as wide as the display, with cancel, camera and gallery buttons. Each
	 * button checks CommonUtils.isFastDoubleClick, so a quick second tap is ignored.
	 */
	private void showUploadImgDialog() {
		View popuwindow = LayoutInflater.from(getActivity()).inflate(
				R.layout.f1_dialog_headview, null);
		final Dialog mDialog = new Dialog(getActivity(), R.style.dialog);
		mDialog.getWindow().setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		WindowManager wm = getActivity().getWindowManager();
		Display display = wm.getDefaultDisplay();
		lp.width = display.getWidth();
		Button btn_cancel = (Button) popuwindow.findViewById(R.id.f1_btn_cancel);
		Button btn_camera = (Button) popuwindow.findViewById(R.id.f1_btn_camera);
		Button btn_photo = (Button) popuwindow.findViewById(R.id.f1_btn_photo);
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!CommonUtils.isFastDoubleClick()) {
					mDialog.cancel();
				}
			}
		});
		
		btn_camera.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!CommonUtils.isFastDoubleClick()) {
					Intent openAlbumIntent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					// With EXTRA_OUTPUT the camera writes to cacheFile and may return no data,
					// which is why the request 5 branch uses mafurl rather than the result intent.
					File file = new File(cacheFile);
					mafurl = Uri.fromFile(file);
					openAlbumIntent.putExtra(MediaStore.EXTRA_OUTPUT, mafurl);
					// Request codes 5 (camera), 6 (gallery) and 11 (crop) must match the branches
					// in onActivityResult.
					startActivityForResult(openAlbumIntent, 5);
					mDialog.cancel();
				}
			}
		});
		
		btn_photo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!CommonUtils.isFastDoubleClick()) {
					//相册
					Intent intent = new Intent(Intent.ACTION_PICK,
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(intent, 6);
					mDialog.cancel();
				}
			}
		});
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.addContentView(popuwindow, lp);
		mDialog.show();
	}
	/**
	 * 裁剪图片方法实现
	 * 
	 * @param uri
	 */
	public void cropImage(Uri uri, int outputX, int outputY, int requestCode) {
		// Asks the system crop activity for a square crop of the given output size. With
		// return-data set, the cropped bitmap can come back in the "data" extra.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("outputFormat", "JPEG"); // 图片格式
		intent.putExtra("noFaceDetection", true); // 去除人脸检测
		intent.putExtra("return-data", true);
		startActivityForResult(intent, requestCode);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 是相机
		if (requestCode == 5) {
			if (resultCode == Activity.RESULT_OK) {
				Uri uri = mafurl;
				cropImage(uri, 200, 200, 11);
			}

		} else if (requestCode == 6) {
			// 是相册
			if (data != null && resultCode == Activity.RESULT_OK) {
				Uri photoUri = data.getData();
				cropImage(photoUri, 200, 200, 11);
			}
		}
		// 裁剪回调
		else if (requestCode == 11) {
			// The crop result is read first as a file at the returned Uri path and, if that gives
			// nothing, from the "data" extra bitmap.
			if (data != null) {
				Logger.infoTagged("headlog", "resultCode="+resultCode);
				if (resultCode == Activity.RESULT_OK) {
					Bitmap photo = null;
					Uri photoUri = data.getData();
					if (photoUri != null) {
						photo = BitmapFactory.decodeFile(photoUri.getPath());
					}
					if (photo == null) {
						Bundle extra = data.getExtras();
						if (extra != null) {
							photo = (Bitmap) extra.get("data");
							ByteArrayOutputStream stream = new ByteArrayOutputStream();
							photo.compress(Bitmap.CompressFormat.JPEG, 100,
									stream);
						}
					}
					// The bitmap is saved as customer_head.jpg in the app disk cache. A missing
					// bitmap or a failed save shows the failure toast and returns before the
					// spinner appears.
					if (photo == null || !Utils.saveBitmap(photo, Utils.getDiskCacheDir(getActivity()) + "/",
							"customer_head.jpg")) {
						Toast.makeText(getActivity(), "上传头像失败", Toast.LENGTH_SHORT).show();
						return;
					}
					// The spinner shown here is closed by the upload handlers and by onFinish.
					m_dialog.showLoading("正在上传头像");
					uploadCustomerImg(Utils.getDiskCacheDir(getActivity())
							+ "/customer_head.jpg");// 上传头像
				}
			}
		}
	}
	/**
	 * 上传头像
	 *
	 * @param filepath
	 */
	public void uploadCustomerImg(String filepath) {
		// 创建form表单的方式
		AsyncHttpClient mclient = new AsyncHttpClient();
		// Sent as a multipart form with the field "file" and type image/jpg. If the file is
		// missing, the error is only printed and the post still goes out.
		RequestParams params = new RequestParams(); // 请求参数
		try {
			params.put("file", new File(filepath), "image/jpg");
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
		String url = ApiInterface.getUploadCustomerHeadImageUrl();
		mclient.post(url, params,
				new JsonHttpResponseHandler() {
					// A JSON array reply is passed to ModeCustomerInfo, which starts the second
					// request that attaches the picture to the customer.
					public void onSuccess(int statusCode, Header[] headers,
										  JSONArray response) {
						super.onSuccess(statusCode, headers, response);
						try {
							Logger.infoTagged("headlog", "suecess :" + response.toString());
							ModeCustomerInfo(response);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,
											String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,throwable);
						Context m_context = m_app.getApplicationContext();
						if (m_context != null) {
							Toast.makeText(m_context, "上传头像失败", Toast.LENGTH_SHORT)
									.show();
						}
						m_dialog.dismissQuietly();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
											Throwable throwable, JSONArray errorResponse) {
						super.onFailure(statusCode, headers, throwable,errorResponse);
						Context m_context = m_app.getApplicationContext();
						if (m_context != null) {
							Toast.makeText(m_context, "上传头像失败", Toast.LENGTH_SHORT)
									.show();
						}
						m_dialog.dismissQuietly();
					}

					@Override
					public void onProgress(int bytesWritten, int totalSize) {
						int i = 100* bytesWritten / totalSize;
						super.onProgress(bytesWritten, totalSize);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
											Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,	errorResponse);
						Context m_context = m_app.getApplicationContext();
						if (m_context != null) {
							Toast.makeText(m_context, "上传头像失败", Toast.LENGTH_SHORT)
									.show();
						}
						m_dialog.dismissQuietly();
					}
					@Override
					public void onFinish() {
						// Runs after success or failure, so the spinner is always closed once the
						// upload ends.
						m_dialog.dismissQuietly();
						super.onFinish();
					}
				});
	}
	/**
	 * 解析json数组
	 * @param response
     */
	public void ModeCustomerInfo(JSONArray response) {
		// Reads the first array element as the status. Code 1 means the upload was accepted, and
		// info holds the picture address. Any other code ends here without a message, and an empty
		// array throws a JSONException that is only printed.
		BASESTATUS responseStatus = new BASESTATUS();
		JSONArray jsonObjects = response;
		try {
			JSONObject jsonResult;
			jsonResult = jsonObjects.getJSONObject(0);
			responseStatus.fromJson(jsonResult);
			if (jsonResult != null) {
				if (responseStatus.code == 1) {
					final String picture = responseStatus.info;
					// The callback uses the second request's own status: code 1 closes the
					// spinner, toasts success and shows the new picture; any other code shows the
					// server's info text.
					m_mod_info_mode = new C1_CustomerModInfoMode(getActivity(), new BusinessResponse() {
						@Override
						public void OnMessageResponse(String url, JSONObject jo,int funcid) throws JSONException {
							Context m_context = m_app.getApplicationContext();
							if(m_mod_info_mode.responseStatus.code==1){
								m_dialog.dismissQuietly();
								if (m_context != null) {
								Toast.makeText(m_context,"修改头像成功", Toast.LENGTH_SHORT).show();
								}
								ImageLoader.getInstance().displayImage(picture, customer_head, options);
							}else {
								if (m_context != null) {
									Toast.makeText(m_context,m_mod_info_mode.responseStatus.info, Toast.LENGTH_SHORT).show();
								}
							}
						}
					});
					// Stores the uploaded picture address on this customer, using the logged-in
					// session and clinic.
					m_mod_info_mode.ModCustomerPicture(MyApplication.m_user.session, mClinicId, c_customer.customerid, picture);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Form for recording a follow-up after a call; both the visit content and the visit result are
	 * required.
	 */
	@SuppressLint("InflateParams") void showVisit(){
		View popuwindow = LayoutInflater.from(getActivity()).inflate(
				R.layout.c1_add_visit_dialog, null);
		final Dialog mDialog = new Dialog(getActivity(), R.style.dialog);
		mDialog.getWindow().setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		WindowManager wm = getActivity().getWindowManager();
		Display display = wm.getDefaultDisplay();
		lp.width = display.getWidth();
		visit_edit_content = (EditText)popuwindow.findViewById(R.id.visit_edit_content);
		visit_edit_resault = (EditText)popuwindow.findViewById(R.id.visit_edit_resault);
		visit_edit_content.setHintTextColor(getResources().getColor(R.color.customer_text_gray));
		visit_edit_resault.setHintTextColor(getResources().getColor(R.color.customer_text_gray));
		TextView tv_sub = (TextView)popuwindow.findViewById(R.id.submit);
		tv_sub.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View view) {
				// Empty content is checked first, so only one toast shows even if both fields are
				// empty.
				if(visit_edit_content.getText().toString().length()<=0){
					Context m_context = m_app.getApplicationContext();
					if (m_context != null) {
						Toast.makeText(m_context, "回访内容不能为空", Toast.LENGTH_SHORT).show();
					} 
					return ;
				}else if(visit_edit_resault.getText().toString().length()<=0){
					Context m_context = m_app.getApplicationContext();
					if (m_context != null) {
						Toast.makeText(m_context, "回访结果不能为空", Toast.LENGTH_SHORT).show();
					}
					return ;
				}else { 
					// The form closes before the request; the spinner stays until mResponse
					// answers.
					mDialog.dismiss();
					m_dialog.showLoading("正在添加回访");
					// The customer id is passed twice, and the logged-in session and user id come
					// from MyApplication.m_user.
					addVisit.addVisit(MyApplication.m_user.session, MyApplication.m_user.userid, c_customer.customerid, mClinicId, c_customer.customerid,
						visit_edit_content.getText().toString(), visit_edit_resault.getText().toString());
				}

			}
		});
		mDialog.setCanceledOnTouchOutside(true); 
		mDialog.addContentView(popuwindow, lp);
		mDialog.show();
	}
	/** 添加回访 */
	public BusinessResponse mResponse = new BusinessResponse() {
		@Override
		public void OnMessageResponse(String url, JSONObject jo, int funcid)throws JSONException {
			m_dialog.dismissQuietly();
			Context m_context = m_app.getApplicationContext();
			if (addVisit.responseStatus.code == 1) {
				if (m_context != null) {
					Toast.makeText(m_context, "添加回访成功", Toast.LENGTH_SHORT).show();
				}
			}else {
				if (m_context != null) {
					Toast.makeText(m_context, "添加回访失败", Toast.LENGTH_SHORT).show();
				}
			}

		}
	};
	
	/**
	 * Requires the host to be C1_CustomerInfoActivity because of the cast. It copies payment,
	 * debts (turned into a string) and advance payment into static fields of C1_BillFragment, then
	 * asks the activity to redraw the bill header from them.
	 */
	public void updateBillSumFee() {
		C1_CustomerInfoActivity act = (C1_CustomerInfoActivity) getActivity();
		// 更新头部单据费用
		C1_BillFragment.m_payment = c_customer.payment;
		C1_BillFragment.m_debts = "" + c_customer.debts;
		C1_BillFragment.m_advancepay = c_customer.advancepay;
		act.updateBillSumFee();
	}
	@Override
	public void onResume() {
		super.onResume();
		// Starts page tracking; onPause ends it under the same name.
		MobclickAgent.onPageStart(namePage);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(namePage);
	}
	

}
