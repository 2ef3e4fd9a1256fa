/*
 * Collects the photos and records for one application step: a face photo, the two sides of an ID
 * card, group photos, business cards, customer images and a chosen medical record. Every capture
 * waits for the static FileUploader.currentLocation. When it is null, a dialog leads to the
 * location permission, then proceedAfterLocation, which fills it and repeats the action saved in
 * pendingRequestCode. Camera captures then pass the camera permission and startCameraCapture, and
 * onActivityResult watermarks, shows and (for face and ID card) uploads the file through
 * RequestTask. Upload results return to OnResponseResults by task code and progress to the
 * listener methods. onDestroy resets the shared location.
 */
package com.jalraria.doctor.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.res.util.ToastUtils;

import com.jalraria.doctor.app.bean.CustomerBean;
import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.task.RequestTask;
import com.jalraria.doctor.app.activity.C1_ImagActivity;
import com.jalraria.doctor.app.activity.C1_RecordActivity;
import com.jalraria.doctor.app.activity.M10_XPicturesActivity;
import com.jalraria.doctor.app.activity.M1_ApplyActivity;
import com.jalraria.doctor.app.activity.M7_PicturesActivity;
import com.jalraria.doctor.app.bean.C1_CustomerImgBean;
import com.jalraria.doctor.app.bean.C1_MediaRecordBean;
import com.jalraria.doctor.app.bean.LocationInfo;
import com.jalraria.doctor.app.bean.MyPicture;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.callinterface.UploadProgressListener;
import com.jalraria.doctor.app.utils.BitmapUtil;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.utils.PermissionHelper;
import com.jalraria.doctor.app.utils.PermissionRequester.PermissionCallback;
import com.jalraria.doctor.app.glide.GlideRequestFactory;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.api.FileUploader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own click listener, as the RequestTask result receiver for every upload, and as
 * the progress listener for the face photo; the two ID card sides use the listener fields at the
 * end.
 */
public class PhotoUploadFragment extends BaseFragment implements OnClickListener,
		ResponseResultInterface,UploadProgressListener {
	
	/**
	 * Request codes for startActivityForResult; onActivityResult tells results apart only by these
	 * values, so each must stay distinct from the others.
	 */
	private final int REQUEST_FACE_PHOTO = 1;			// 拍摄正面照
	private final int REQUEST_GROUP_PHOTO = 2;			// 拍摄合影
	private final int REQUEST_CUSTOMER_IMAGE = 3;		// 选择影像资料
	private final int REQUEST_MEDIA_RECORD = 4;			// 选择就诊记录
	
	/**
	 * Each equals its REQUEST_ counterpart, so a launch with RESULT_CUSTOMER_IMAGE comes back
	 * through the REQUEST_CUSTOMER_IMAGE branch of onActivityResult.
	 */
	private final int RESULT_FACE_PHOTO = REQUEST_FACE_PHOTO;
	private final int RESULT_GROUP_PHOTO = REQUEST_GROUP_PHOTO;
	private final int RESULT_CUSTOMER_IMAGE = REQUEST_CUSTOMER_IMAGE;
	private final int RESULT_MEDIA_RECORD = REQUEST_MEDIA_RECORD;
	
	/**
	 * Codes 5 to 8 are for the picture-list activities and the business card camera, and 9 and 10
	 * are for the two ID card sides.
	 */
	private final int REQUEST_GROUP_PICKER = 5;					// 合影的图片选择
	private final int REQUEST_BUSINESS_CARD = 6;				// 名片拍照
	private final int REQUEST_BUSINESS_CARD_PICKER = 7;			// 名片的图片选择
	private final int REQUEST_XRAY_PICKER = 8;					// X光片的图片选择
	private final int REQUEST_ID_CARD_FRONT=9; //身份证拍照
	private final int REQUEST_ID_CARD_BACK=10;
	
	/**
	 * Created in onActivityCreated and used only to show the location prompt, whose confirm button
	 * calls checkLocationPermission.
	 */
	private DialogHelper dialogHelper;
	
	/**拍摄正面照照片*/
	private MyPicture facePicture=new MyPicture();
	/**
	 * Upload status for the face photo that also serves as its retry button: it is made clickable
	 * only after a failed upload, and its id routes the click to uploadFacePhoto.
	 */
	private TextView facePhotoStatus;
	
	/**身份证正面照照片*/
	private MyPicture idCardFrontPicture=new MyPicture();
	private TextView idCardFrontStatus;

	/**身份证反面照片*/
	private MyPicture idCardBackPicture=new MyPicture();
	private TextView idCardBackStatus;

    /**
     * Hold the picture of the capture in progress; they are created fresh before the camera opens
     * and added to their list when the camera returns RESULT_OK.
     */
    private MyPicture businessCardPicture; //名片
    private MyPicture groupPicture; //合影
    /**合影照片集合*/
	private ArrayList<MyPicture> groupPictures = new ArrayList<MyPicture>(3);
	/**影像资料（X光片）*/
	private ArrayList<MyPicture> customerImages = new ArrayList<MyPicture>(3);
	/**名片集合*/
	private ArrayList<MyPicture> businessCardPictures = new ArrayList<MyPicture>(3);
	
	/**
	 * Counts finished customer image uploads; it is hidden again when the list viewer opens.
	 */
	private TextView customerImageStatus;	// 影像资料的上传状态
	private ImageView businessCardView;		// 名片
	private ImageView idCardFrontView; //身份证正面照展示图
	private ImageView idCardBackView;
    private ImageView facePhotoView; // 用户正脸展示图
	private ImageView groupPhotoView;		// 合影展示，ImageView控件
	private ImageView customerImageView;	// X光片展示图，ImageView控件
	/**
	 * Shows the exam date of the chosen record and is emptied by clearMediaRecord.
	 */
	private TextView recordDateView;		// 最新记录时间

    /**
     * Show the list sizes: "1" right after a first capture, then the size returned by the picker
     * activity.
     */
    private TextView groupCountView; //合影数量
    private TextView customerImageCountView; //影像资料（X光片）数量
    private TextView businessCardCountView; //名片数量

	//用于记录上次点击的相机按钮
	private int pendingRequestCode = -1;
	
	/**
	 * Set in onActivityCreated, so every path built from it before then would begin with "null".
	 */
	private String cameraDirectory;
	/**
	 * Null until a record comes back from the record chooser, and again after clearMediaRecord.
	 */
	private C1_MediaRecordBean mediaRecord;
	
	/**地理位置权限提示文案*/
	private String locationTipText = "因保证照片真实性，我们在拍照时需获取你的地理位置，允许获取？";
	
	/**
	 * Replaced by each permission request; onRequestPermissionsResult forwards system results only
	 * to the latest one.
	 */
	private PermissionHelper permissionHelper;
	/**相机权限标识*/
	private boolean cameraPermitted;
	/**地理位置 权限标识*/
	private boolean locationPermitted;
	
	/**
	 * The view check lets a caller clear the record before onCreateView has run.
	 */
	public void clearMediaRecord(){
		mediaRecord = null;
		if(recordDateView!=null){
			recordDateView.setText("");
		}
	}
	
	/**
	 * 获取名片照片
	 */
	public ArrayList<MyPicture> getBusinessCardPictures() {
		// Returns the field itself, and picker results refill it with clear and addAll, so a
		// reference held by a caller stays current.
		return businessCardPictures;
	}
	
	/**
	 * 获取脸部照片
	 */
	public MyPicture getFacePicture() {
		// The same object all along: each capture changes its local path and each upload resets
		// its url and progress.
		return facePicture;
	}
	
	/**
	 * 获取合影照片
	 */
	public ArrayList<MyPicture> getGroupPictures() {
		return groupPictures;
	}
	
	/**
	 * 获取身份证正面照照片
	 */
	public MyPicture getIdCardFrontPicture(){
		return idCardFrontPicture;
	}
	
	/**
	 * 获取身份证反面照照片
	 */
	public MyPicture getIdCardBackPicture(){
		return idCardBackPicture;
	}
	
	/**
	 * 获取当前病历记录
	 */
	public C1_MediaRecordBean getMediaRecord() {
		// May be null; callers must check.
		return mediaRecord;
	}
	
	/**
	 * 获取影像资料
	 */
	public ArrayList<MyPicture> getCustomerImages() {
		return customerImages;
	}
	
	/**
	 * The camera app writes the full image to the given file through EXTRA_OUTPUT, so
	 * onActivityResult reads the path stored in the MyPicture, not the returned Intent; the result
	 * comes back under requestCode.
	 */
	protected void startCameraCapture(String filePath, int requestCode) {
		Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        File file = new File(filePath);
        Uri imgUrl = PermissionHelper.getFileUriWithGrant(context,intent,file);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUrl);
		startActivityForResult(intent, requestCode);
	}

	/**
	 * 拍照前，先请求所需权限
	 */
	public void requestCameraAndCapture(final String path, final int requestCode) {
		// Kept in the field so that onRequestPermissionsResult can pass the system's answer to
		// this helper and its callback.
		permissionHelper = PermissionHelper.newInstance();
		permissionHelper.requestCamera(null, PhotoUploadFragment.this, false, new PermissionCallback() {
			@Override
			public void onGranted() {
                // Cached so that later captures go straight to startCameraCapture without asking
                // again.
                cameraPermitted = true;

                // An empty path or a code of -1 marks a call from pickCustomerImages, which needs
                // the camera permission before it opens the image chooser rather than the camera.
                if(!TextUtils.isEmpty(path)&&requestCode!=-1){
					startCameraCapture(path,requestCode);
				}else{//选影像资料
                    openCustomerImageChooser();
				}
			}

			@Override
			public void onDenied() {
                // Nothing is launched; the next press asks again.
                cameraPermitted = false;
			}
		});
	}

	/**
	 * 定位获取信息前，先请求地理位置权限
	 */
	public void requestLocationPermission() {
        permissionHelper = PermissionHelper.newInstance();
        // Asks for fine location only; the callback below decides whether the pending action goes
        // on.
        permissionHelper.requestWithFragment(PhotoUploadFragment.this,new String[]{Manifest.permission.ACCESS_FINE_LOCATION},"定位权限",new PermissionCallback() {
            @Override
            public void onGranted() {
                locationPermitted = true;
                // Reading the location at once resumes the action the user pressed before the
                // prompt.
                proceedAfterLocation();
            }

            @Override
            public void onDenied() {
                locationPermitted = false;
            }
        });
	}

	/**
	 * With the location permission given, takes the device's last known position (satellite, else
	 * network) and its address as the location every capture waits for, then goes on with the
	 * button pressed last.
	 */
	private void proceedAfterLocation() {
		LocationManager locations = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// Tries the cached GPS fix first and falls back to the network provider; either can return
		// null when that provider has no fix.
		Location last = locations.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (last == null) {
			last = locations.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		// Without a fix the location stays null and no action is resumed, so the next press shows
		// the location dialog again.
		if (last == null) {
			ToastUtils.show(context, "无法获取地理位置，请开启定位后重试", Toast.LENGTH_SHORT);
			return;
		}
		// The address stays null when the geocoder finds nothing or throws IOException; the
		// coordinates are stored all the same.
		String address = null;
		try {
			// Asks for at most one address and waits for it within this call.
			List<Address> found = new Geocoder(context).getFromLocation(last.getLatitude(), last.getLongitude(), 1);
			if (found != null && !found.isEmpty()) {
				address = found.get(0).getAddressLine(0);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The field is static on FileUploader, so it is shared with the upload code and outlives
		// this fragment until onDestroy resets it.
		FileUploader.currentLocation = new LocationInfo(address, last.getLatitude(), last.getLongitude());
		// Repeats the action saved by the last click; the capture methods check currentLocation
		// again, find it set now and go on to the camera. A value of -1 falls through to default.
		switch (pendingRequestCode) {
			case REQUEST_FACE_PHOTO:
				requestFacePhoto();
				break;
			case REQUEST_CUSTOMER_IMAGE:
				pickCustomerImages();
				break;
			case REQUEST_ID_CARD_FRONT:
				requestIdCardFrontPhoto();
				break;
			case REQUEST_ID_CARD_BACK:
				requestIdCardBackPhoto();
				break;
			case REQUEST_GROUP_PHOTO:
				requestGroupPhoto();
				break;
			case REQUEST_BUSINESS_CARD:
				requestBusinessCardPhoto();
				break;
			default:
				break;
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so every view field used below is already bound.
		dialogHelper=new DialogHelper(activity);

		businessCardView.setOnClickListener(this);
		idCardFrontView.setOnClickListener(this);
		idCardBackView.setOnClickListener(this);
		
		// setOnClickListener makes a view clickable, so setClickable(false) must come after it;
		// the status views take clicks only after a failed upload enables them.
		facePhotoStatus.setText("");
		facePhotoStatus.setVisibility(View.GONE);
		facePhotoStatus.setOnClickListener(this);
		facePhotoStatus.setClickable(false);
		
		idCardFrontStatus.setText("");
		idCardFrontStatus.setVisibility(View.GONE);
		idCardFrontStatus.setOnClickListener(this);
		idCardFrontStatus.setClickable(false);

		idCardBackStatus.setText("");
		idCardBackStatus.setVisibility(View.GONE);
		idCardBackStatus.setOnClickListener(this);
		idCardBackStatus.setClickable(false);

		groupPhotoView.setOnClickListener(this);
		facePhotoView.setOnClickListener(this);
		customerImageView.setOnClickListener(this);
		
        // Created if absent so that the camera app has a folder to write into.
        cameraDirectory = CommonUtils.getPicturesDir() + "/camera/";
        File directory = new File(cameraDirectory);
		if (!directory.exists()) {
			directory.mkdirs();
		}
		
		// Default paths so the getters return a path before any capture; each capture may replace
		// them with a new timestamped name.
		String filePath = cameraDirectory + "face_photo_" + System.currentTimeMillis() + ".jpg";
		facePicture.setLocalPath(filePath);

		filePath=cameraDirectory+"idcard1_photo_"+System.currentTimeMillis()+".jpg";
		idCardFrontPicture.setLocalPath(filePath);

		filePath=cameraDirectory+"idcard2_photo_"+System.currentTimeMillis()+".jpg";
		idCardBackPicture.setLocalPath(filePath);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed activity is ignored, so no picture, list or view changes.
		if (Activity.RESULT_OK == resultCode) {
			// Only the face photo is compressed, in place (source and destination are the same
			// file), before the watermark.
			if (REQUEST_FACE_PHOTO == requestCode) {
				String filePath = facePicture.getLocalPath();
				BitmapUtil.compressImageFile(filePath, filePath);
				BitmapUtil.addWatermark(context, filePath);
				// 加载图像
				String uri = "file://" + facePicture.getLocalPath();
				GlideRequestFactory.with(context).load(uri).into(facePhotoView);
				this.facePhotoView.setBackgroundResource(R.drawable.white_bg);
				// 延迟100毫秒上传图片
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
					public void run() {
						uploadFacePhoto();
					}
				}, 100);
			}else if(REQUEST_ID_CARD_FRONT==requestCode){
				// The ID card sides are watermarked but not compressed.
				String filePath = idCardFrontPicture.getLocalPath();
				BitmapUtil.addWatermark(context, filePath);
				// 加载图像
				String uri = "file://" + idCardFrontPicture.getLocalPath();
				GlideRequestFactory.with(context).load(uri).into(idCardFrontView);
				this.idCardFrontView.setBackgroundResource(R.drawable.white_bg);
				// 延迟100毫秒上传图片
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
					public void run() {
						uploadIdCardFrontPhoto();
					}
				}, 100);
			}else if(REQUEST_ID_CARD_BACK==requestCode){
				String filePath = idCardBackPicture.getLocalPath();
				BitmapUtil.addWatermark(context, filePath);
				// 加载图像
				String uri = "file://" + idCardBackPicture.getLocalPath();
				GlideRequestFactory.with(context).load(uri).into(idCardBackView);
				this.idCardBackView.setBackgroundResource(R.drawable.white_bg);
				// 延迟100毫秒上传图片
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
					public void run() {
						uploadIdCardBackPhoto();
					}
				}, 100);
			}
			else if(REQUEST_GROUP_PHOTO == requestCode){
				// Reached only when the group list was empty (requestGroupPhoto captures only
				// then), so the count becomes "1". The picture list then opens at once and returns
				// through REQUEST_GROUP_PICKER.
				String filePath = groupPicture.getLocalPath();
				BitmapUtil.addWatermark(context, filePath);
				groupPictures.add(groupPicture);
				String uri = "file://" + groupPicture.getLocalPath();
				GlideRequestFactory.with(context).load(uri).into(groupPhotoView);
				groupCountView.setText("1");
				openGroupPictures();
			}else if (REQUEST_GROUP_PICKER == requestCode && null != data) {
				@SuppressWarnings("unchecked")
				ArrayList<MyPicture> list = data.getParcelableArrayListExtra("key_1");
				groupPictures.clear();
				String uri = "";
				if(list.size()>0){
					groupPictures.addAll(list);
					uri = "file://" + groupPictures.get(0).getLocalPath();
					groupPhotoView.setBackgroundResource(R.drawable.white_bg);
				} else {
					groupPhotoView.setBackgroundResource(R.drawable.clear_bg);
				}
				GlideRequestFactory.with(context).load(uri).into(groupPhotoView);
				groupCountView.setText(String.valueOf(list.size()));
			} else if (REQUEST_CUSTOMER_IMAGE == requestCode && null != data) {
				@SuppressWarnings("unchecked")
				ArrayList<C1_CustomerImgBean> list = (ArrayList<C1_CustomerImgBean>) data.getSerializableExtra("customer_image_list");
				C1_CustomerImgBean bean;
				String uri = "";
				UserSession.getCurrentUser().getImage();
				for (int i = 0; i < list.size(); i++) {
					bean = list.get(i);
					String url = bean.getUrl();
					MyPicture mp = new MyPicture();
					mp.setUrl(url);
					mp.setStudyuid(bean.StudyUID);
					mp.setSeriesuid(bean.SeriesUID);
					mp.setImageuid(bean.SOPInstanceUID);
					mp.setUploadProgress(-1);
					// Inserting at index 0 reverses the chosen order: chosen [B, C] added to [A]
					// gives [C, B, A].
					customerImages.add(0, mp);
				}

				if(customerImages.size()>0){
					uri = customerImages.get(0).getUrl();
					customerImageView.setBackgroundResource(R.drawable.white_bg);
				} else {
					customerImageView.setBackgroundResource(R.drawable.clear_bg);
				}
				GlideRequestFactory.with(context).load(uri).into(customerImageView);
				customerImageCountView.setText(String.valueOf(customerImages.size()));
				// Uploads every entry now in the list; the chooser opens only while the list is
				// empty, so this is normally just the new batch.
				uploadCustomerImages();
			} else if (REQUEST_XRAY_PICKER == requestCode && null != data) {
                @SuppressWarnings("unchecked")
                ArrayList<MyPicture> list = data.getParcelableArrayListExtra("key_1");
                customerImages.clear();
                String uri = "";
                if(list.size()>0){
					customerImages.addAll(list);
					uri = customerImages.get(0).getUrl();
					customerImageView.setBackgroundResource(R.drawable.white_bg);
				} else {
					customerImageView.setBackgroundResource(R.drawable.clear_bg);
                }
                GlideRequestFactory.with(context).load(uri).into(customerImageView);
                customerImageCountView.setText(String.valueOf(list.size()));
            } else if (REQUEST_BUSINESS_CARD == requestCode) {
					String filePath = businessCardPicture.getLocalPath();
					BitmapUtil.addWatermark(context, filePath);
					businessCardPictures.add(businessCardPicture);
					// 加载图像
					String uri = "file://" + businessCardPicture.getLocalPath();
					GlideRequestFactory.with(context).load(uri).into(businessCardView);
					businessCardCountView.setText("1");
				openBusinessCardPictures();
			} else if (REQUEST_BUSINESS_CARD_PICKER == requestCode && null != data) {
				@SuppressWarnings("unchecked")
				ArrayList<MyPicture> list = data.getParcelableArrayListExtra("key_1");
				businessCardPictures.clear();
				String uri = "";
				if(list.size()>0){
					businessCardPictures.addAll(list);
					uri = "file://" + businessCardPictures.get(0).getLocalPath();
					businessCardView.setBackgroundResource(R.drawable.white_bg);
				} else {
					businessCardView.setBackgroundResource(R.drawable.clear_bg);
				}
				GlideRequestFactory.with(context).load(uri).into(businessCardView);
				businessCardCountView.setText(String.valueOf(list.size()));
			} else if (REQUEST_MEDIA_RECORD == requestCode && null != data) {
				// Expects the record under "customer_record"; its exam date is shown at once.
				mediaRecord = (C1_MediaRecordBean) data.getSerializableExtra("customer_record");
				recordDateView.setText(mediaRecord.getExamdate());
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		// A click that CommonUtils.isFastClick reports is dropped as a whole.
		if(CommonUtils.isFastClick())return;
		switch (v.getId()) {
			// Needs no location, so pendingRequestCode is left as it is.
			case R.id.photo_upload_record:
				openMediaRecordChooser();
				break;
			case R.id.photo_upload_face_photo:  //正脸
				// Saved before the request so that proceedAfterLocation can resume this action if
				// the location has to be fetched first.
				pendingRequestCode = REQUEST_FACE_PHOTO;
				requestFacePhoto();
				break;
			case R.id.photo_upload_record_photos://选影像资料
				// The cast expects the host to be M1_ApplyActivity; without a chosen customer
				// nothing is picked.
				if(((M1_ApplyActivity)activity).getCustomer()==null){
					ToastUtils.show(context, "请选择就诊人", Toast.LENGTH_SHORT);
					return;
				}
				pendingRequestCode = REQUEST_CUSTOMER_IMAGE;
				// Capturing needs FileUploader.currentLocation to be set first. Otherwise the dialog
				// explains why location is needed and asks for the permission.
				if (FileUploader.currentLocation != null) {
					pickCustomerImages();
				} else {
					dialogHelper.showDialog("提示", locationTipText,
							new OnClickListener() {
								@Override
								public void onClick(View view) {
									checkLocationPermission();
								}
							},null);
				}
				break;
			case R.id.photo_upload_idcard_photos_front:
				pendingRequestCode = REQUEST_ID_CARD_FRONT;
				requestIdCardFrontPhoto();
				break;
			case R.id.photo_upload_idcard_photos_back:
				pendingRequestCode = REQUEST_ID_CARD_BACK;
				requestIdCardBackPhoto();
				break;
			case R.id.photo_upload_group_photos: //合影
				pendingRequestCode = REQUEST_GROUP_PHOTO;
				// requestGroupPhoto and requestBusinessCardPhoto do not check the location
				// themselves, so the check is made here.
				if (FileUploader.currentLocation != null) {
					requestGroupPhoto();
				} else {
					dialogHelper.showDialog("提示", locationTipText, new OnClickListener() {
						@Override
						public void onClick(View view) {
                            checkLocationPermission();
                        }
					},null);
				}
				break;
			case R.id.photo_upload_business_card:
				pendingRequestCode = REQUEST_BUSINESS_CARD;
				if (FileUploader.currentLocation != null) {
					requestBusinessCardPhoto();
				} else {
					dialogHelper.showDialog("提示", locationTipText, new OnClickListener() {
						@Override
						public void onClick(View view) {
                            checkLocationPermission();
                        }
					},null);
				}
				break;
			// These ids are the status views, which are clickable only after a failed upload, so
			// these cases are retries.
			case R.id.photo_upload_face_photo_upload:
				uploadFacePhoto();
				break;
			case R.id.photo_upload_idcard_upload_front:
				uploadIdCardFrontPhoto();
				break;
			case R.id.photo_upload_idcard_upload_back:
				uploadIdCardBackPhoto();
				break;
			default:
				break;
		}
	}

	/**
	 * Clearing the url and setting progress to 0 drop the result of any earlier upload; the status
	 * stays unclickable until a result arrives.
	 */
	private void uploadIdCardFrontPhoto() {
		idCardFrontPicture.setUrl(null);
		idCardFrontPicture.setUploadProgress(0);
		
		idCardFrontStatus.setVisibility(View.VISIBLE);
		idCardFrontStatus.setText("上传中:0%");
		idCardFrontStatus.setClickable(false);

		// Only constructs the task; its Boolean result comes back to OnResponseResults under code
		// 3.
		new RequestTask(context, 3, this) {
			@Override
			public Object executeRunnableRequestData() {
				// Progress goes to idCardFrontProgressListener, not to the fragment's own
				// uploadProgress.
				return FileUploader.uploadPicture("身份证正面照", idCardFrontPicture.getLocalPath(), idCardFrontPicture, idCardFrontProgressListener);
			}
		};
	}


	/**
	 * Same steps as the front side, with task code 4 and its own progress listener.
	 */
	private void uploadIdCardBackPhoto(){
		idCardBackPicture.setUrl(null);
		idCardBackPicture.setUploadProgress(0);
		
		idCardBackStatus.setVisibility(View.VISIBLE);
		idCardBackStatus.setText("上传中:0%");
		idCardBackStatus.setClickable(false);

		new RequestTask(context, 4, this) {
			@Override
			public Object executeRunnableRequestData() {
				return FileUploader.uploadPicture("身份证反面照", idCardBackPicture.getLocalPath(), idCardBackPicture, idCardBackProgressListener);
			}
		};
	}


	/**
	 * 上传正面照
	 */
	private void uploadFacePhoto() {
		// Same steps as the ID card uploads, under task code 1, with progress going to this
		// fragment's uploadProgress.
		facePicture.setUrl(null);
		facePicture.setUploadProgress(0);
		
		facePhotoStatus.setVisibility(View.VISIBLE);
		facePhotoStatus.setText("上传中:0%");
		facePhotoStatus.setClickable(false);

		new RequestTask(context, 1, this) {
			@Override
			public Object executeRunnableRequestData() {
				return FileUploader.uploadPicture("正面照", facePicture.getLocalPath(), facePicture, PhotoUploadFragment.this);
			}
		};
	}

	@Override
	public void OnResponseResults(int requestCode, Object results) {
		// Every task must return a Boolean; a null result would throw when unboxed here.
		boolean isSuccess = (Boolean)results;
		/**收到正面照上传结果*/
		if (1 == requestCode) {
			// Failure turns the status into a retry button; success leaves it unclickable.
			if (!isSuccess) {
				facePhotoStatus.setClickable(true);
				facePhotoStatus.setText("上传失败，点击重传");
			} else {
				facePhotoStatus.setClickable(false);
				facePhotoStatus.setText("已上传");
			}
			facePhotoView.setClickable(true);
		}else if(3==requestCode){//身份证正面照
			if (!isSuccess) {
				idCardFrontStatus.setClickable(true);
				idCardFrontStatus.setText("上传失败，点击重传");
			} else {
				idCardFrontStatus.setClickable(false);
				idCardFrontStatus.setText("已上传");
			}
			idCardFrontView.setClickable(true);
		}else if(4==requestCode){//身份证反面照
			if (!isSuccess) {
				idCardBackStatus.setClickable(true);
				idCardBackStatus.setText("上传失败，点击重传");
			} else {
				idCardBackStatus.setClickable(false);
				idCardBackStatus.setText("已上传");
			}
			idCardBackView.setClickable(true);
		}
		else if(2==requestCode){//影像资料上传结果
			// Counts every result, success or failure: with 3 images the third result shows 3 and
			// makes the preview clickable.
			uploadedCount ++;
			customerImageStatus.setText("已上传:"+uploadedCount);
			if (uploadedCount == customerImages.size()) {
				customerImageView.setClickable(true);
			}
		}
	}
	
	/**
	 * Reset at the start of each batch by uploadCustomerImages.
	 */
	private int uploadedCount = 0;
	
	/**
	 * Starts one task per image, all under code 2, so results are counted, not matched to an
	 * image.
	 */
	private void uploadCustomerImages() {
		uploadedCount = 0;
		customerImageStatus.setVisibility(View.VISIBLE);
		customerImageStatus.setText("已上传："+uploadedCount);
		
		for (final MyPicture picture : customerImages) {
			// 上传影像资料图片
			new RequestTask(context, 2, this) {
				@Override
				public Object executeRunnableRequestData() {
					// Each anonymous task captures its own final loop variable, so every task
					// uploads a different picture.
					return FileUploader.uploadImageWithLocation(context, picture.getStudyuid(), picture.getSeriesuid(), picture.getImageuid(), picture);
				}
			};
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Only finds the views; their listeners are set in onActivityCreated, except the record
		// entry below.
		View view = inflater.inflate(R.layout.fragment_01_03, container, false);
		businessCardView = (ImageView) view.findViewById(R.id.photo_upload_business_card);
		idCardFrontView = view.findViewById(R.id.photo_upload_idcard_photos_front);
		idCardBackView = view.findViewById(R.id.photo_upload_idcard_photos_back);

		customerImageStatus = (TextView) view.findViewById(R.id.photo_upload_record_photos_status);
		// Stays hidden until a customer image batch starts.
		customerImageStatus.setVisibility(View.GONE);

		groupCountView = view.findViewById(R.id.photo_upload_group_photos_count);
		customerImageCountView = view.findViewById(R.id.photo_upload_record_photos_count);
		businessCardCountView = view.findViewById(R.id.photo_upload_business_card_count);

		facePhotoStatus = (TextView)view.findViewById(R.id.photo_upload_face_photo_upload);
		idCardFrontStatus = view.findViewById(R.id.photo_upload_idcard_upload_front);
		idCardBackStatus = view.findViewById(R.id.photo_upload_idcard_upload_back);

		facePhotoView = (ImageView) view.findViewById(R.id.photo_upload_face_photo);
		groupPhotoView = (ImageView) view.findViewById(R.id.photo_upload_group_photos);
		customerImageView = (ImageView) view.findViewById(R.id.photo_upload_record_photos);
		recordDateView = (TextView) view.findViewById(R.id.photo_upload_record_date);
		
		view.findViewById(R.id.photo_upload_record).setOnClickListener(this);

		return view;
	}
	
	@Override
	public void onDestroy() {
		clearCaches();
		// Because the field is static, resetting it makes the next instance ask for the location
		// again.
		FileUploader.currentLocation = null;
		super.onDestroy();
	}

	private void clearCaches() {
	}

	private void requestFacePhoto() {
		// Without a location it shows the prompt; a new path is set only when the camera is
		// already allowed, otherwise the current path is used for the capture after the grant.
		if (FileUploader.currentLocation != null) {
			if(cameraPermitted){
				String filePath = cameraDirectory + "face_photo_" + System.currentTimeMillis() + ".jpg";
				facePicture.setLocalPath(filePath);
				startCameraCapture(facePicture.getLocalPath(), REQUEST_FACE_PHOTO);
			}else{
				requestCameraAndCapture(facePicture.getLocalPath(), REQUEST_FACE_PHOTO);
			}
		} else {
			dialogHelper.showDialog("提示", locationTipText, new OnClickListener() {
				@Override
				public void onClick(View v) {
                    checkLocationPermission();
				}
			},null);
		}
	}


	private void requestIdCardFrontPhoto() {
		// Unlike the face photo, a new timestamped path is set before the permission check.
		if (FileUploader.currentLocation != null) {
			String filePath = cameraDirectory + "idcard1_photo_" + System.currentTimeMillis() + ".jpg";
			idCardFrontPicture.setLocalPath(filePath);
			if(!cameraPermitted){//如果没有相机权限，就请求
				requestCameraAndCapture(idCardFrontPicture.getLocalPath(),REQUEST_ID_CARD_FRONT);
			}else{
				startCameraCapture(idCardFrontPicture.getLocalPath(), REQUEST_ID_CARD_FRONT);
			}
		} else {
			dialogHelper.showDialog("提示", locationTipText, new OnClickListener() {
				@Override
				public void onClick(View v) {
                    checkLocationPermission();
				}
			},null);
		}
	}

	private void requestIdCardBackPhoto() {
		// Same flow as the front side, writing to an idcard2 file.
		if (FileUploader.currentLocation != null) {
			String filePath = cameraDirectory + "idcard2_photo_" + System.currentTimeMillis() + ".jpg";
			idCardBackPicture.setLocalPath(filePath);

			if(!cameraPermitted){//如果没有相机权限，就请求
				requestCameraAndCapture(idCardBackPicture.getLocalPath(),REQUEST_ID_CARD_BACK);
			}else{
				startCameraCapture(idCardBackPicture.getLocalPath(), REQUEST_ID_CARD_BACK);//请求相机
			}
		} else {
			dialogHelper.showDialog("提示", locationTipText, new OnClickListener() {
				@Override
				public void onClick(View v) {
                    checkLocationPermission();
				}
			},null);
		}
	}
	
	/**
	 * 选择影像资料
	 */
	private void pickCustomerImages() {
		// The empty path and -1 make the granted callback open the image chooser, so the camera
		// permission is asked for first.
		requestCameraAndCapture("",-1);
	}

	private void openCustomerImageChooser(){
		// With no images it opens the chooser for up to 9 images of the current clinic and
		// customer; otherwise it opens the viewer of the current list.
		if(customerImages==null){
			customerImages = new ArrayList<>();
		}
		if(customerImages.size()==0){
			//采集
			CustomerBean bean = ((M1_ApplyActivity)activity).getCustomer();
			Intent intent = new Intent(context, C1_ImagActivity.class);
			intent.putExtra("available_size", 9);
			intent.putExtra("is_choose_img",true);
			intent.putExtra("iswechat", false);
			intent.putExtra("clinic_id", UserSession.getCurrentClinic().getClinicid());
			intent.putExtra("customer_id", bean.getCustomerid());
			// RESULT_CUSTOMER_IMAGE equals REQUEST_CUSTOMER_IMAGE, so the result lands in that
			// branch.
			startActivityForResult(intent, RESULT_CUSTOMER_IMAGE);
		}else{
			//查看
			if(customerImageStatus.getVisibility()==View.VISIBLE){
				customerImageStatus.setVisibility(View.GONE);
			}
			openXRayPictures();
		}
	}

	private void requestGroupPhoto() {
		// Captures only the first group photo; once the list holds any, the list viewer opens
		// instead, where more are added or removed.
		if (groupPictures.size() == 0) {
			String filePath = cameraDirectory + "group_photo_" + System.currentTimeMillis() + ".jpg";
			groupPicture = new MyPicture();
			groupPicture.setLocalPath(filePath);// 设置照片本地存储路径
			groupPicture.setUploadProgress(-1);// 设置上传进度
			if(cameraPermitted){
				startCameraCapture(filePath, REQUEST_GROUP_PHOTO);// 打开系统摄像头
			}else{
				requestCameraAndCapture(filePath,REQUEST_GROUP_PHOTO);
			}
		} else {
			openGroupPictures();
		}
	}

	private void openGroupPictures(){
        // Passes the current list under "key_2" and labels under "key_1" and "key_3"; the edited
        // list returns under "key_1".
        Intent intent = new Intent(context, M7_PicturesActivity.class);
        intent.putExtra("key_1","合影");
        intent.putParcelableArrayListExtra("key_2", groupPictures);
		intent.putExtra("key_3","合影");
        startActivityForResult(intent, REQUEST_GROUP_PICKER);
    }

	private void openBusinessCardPictures(){
		Intent intent = new Intent(context, M7_PicturesActivity.class);
		intent.putExtra("key_1","名片");
		intent.putParcelableArrayListExtra("key_2", businessCardPictures);
		intent.putExtra("key_3","名片");
		startActivityForResult(intent, REQUEST_BUSINESS_CARD_PICKER);
	}

	private void openXRayPictures(){
		// Unlike the other viewers, "key_3" carries the customer id; the result returns under
		// REQUEST_XRAY_PICKER.
		CustomerBean bean = ((M1_ApplyActivity)activity).getCustomer();
		Intent intent =  new Intent(context, M10_XPicturesActivity.class);
		intent.putExtra("key_1","X光片");
		intent.putParcelableArrayListExtra("key_2", customerImages);
		intent.putExtra("key_3",bean.getCustomerid());
		startActivityForResult(intent, REQUEST_XRAY_PICKER);
	}

	/**
	 * 拍摄名片
	 */
	private void requestBusinessCardPhoto() {
		// Follows the group photo pattern: capture while the list is empty, otherwise open the
		// card list.
		if (businessCardPictures.size() == 0) {
			String filePath = cameraDirectory + "business_card_photo_" + System.currentTimeMillis() + ".jpg";
			businessCardPicture = new MyPicture();
			businessCardPicture.setLocalPath(filePath);
			businessCardPicture.setUploadProgress(-1);
			if(cameraPermitted){
				startCameraCapture(filePath, REQUEST_BUSINESS_CARD);
			}else{
				requestCameraAndCapture(filePath,REQUEST_BUSINESS_CARD);
			}
		} else {
			openBusinessCardPictures();
		}
	}
	
	/**
	 * 选择就诊记录
	 */
	private void openMediaRecordChooser() {
		// Needs a customer with a non-empty id; otherwise it shows a toast and opens nothing.
		CustomerBean bean = ((M1_ApplyActivity) activity).getCustomer();
		if (bean == null||TextUtils.isEmpty(bean.getCustomerid())) {
			ToastUtils.show(context, "请返返回第一步选择就诊人", Toast.LENGTH_SHORT);
		} else {
			Intent intent = new Intent(context, C1_RecordActivity.class);
			intent.putExtra("clinic_id", UserSession.getCurrentClinic().getClinicid());
			intent.putExtra("customer_id", bean.getCustomerid());
			intent.putExtra("is_choose_record", true);
			startActivityForResult(intent, REQUEST_MEDIA_RECORD);
		}
	}

	private void checkLocationPermission(){//定位权限
		// locationPermitted is set only by the permission callback, so a grant given before this
		// fragment existed still goes through one request.
		if(!locationPermitted){
			requestLocationPermission();
		}else{
			proceedAfterLocation();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only the latest helper gets the result, and its callback runs the granted or denied
		// branch.
		if(permissionHelper!=null){
			permissionHelper.onRequestPermissionsResult(requestCode,permissions,grantResults);
		}
	}

	@Override
	public void uploadProgress(final long current, final long total) {
		// Already on the main thread (ConnectManager.uploadFile's handler): posting again would put
		// the last progress after the upload's result and leave "上传中:100%" showing.
		// The product is computed in long before the cast, so large files don't overflow
		// int. For example, 512000 of 1024000 bytes gives 50. Values above 100 are capped.
		int percent = (int) (current * 100 / total);
		percent = (percent > 100 ? 100 : percent);
		facePhotoStatus.setText("上传中:" + percent + "%");
		// uploadFacePhoto sets this back to 0 before each upload, so the stored value belongs to
		// the current upload only.
		facePicture.setUploadProgress(percent);
	}

	/**
	 * A separate listener is needed because the fragment's own uploadProgress writes to the face
	 * views; the percent math is the same.
	 */
	private UploadProgressListener idCardFrontProgressListener=new UploadProgressListener() {
		@Override
		public void uploadProgress(final long current, final long total) {
			// on the main thread already, as the face photo's listener
			int percent = (int)(current*100/total);
			percent = percent>100?100:percent;
			idCardFrontStatus.setText("上传中:"+percent+"%");
			idCardFrontPicture.setUploadProgress(percent);
		}
	} ;

	/**
	 * Same math as the front side, written to the back side's status and picture.
	 */
	private UploadProgressListener idCardBackProgressListener=new UploadProgressListener() {
		@Override
		public void uploadProgress(final long current, final long total) {
			// on the main thread already, as the face photo's listener
			int percent = (int)(current*100/total);
			percent = percent>100?100:percent;
			idCardBackStatus.setText("上传中:"+percent+"%");
			idCardBackPicture.setUploadProgress(percent);
		}
	};
}
