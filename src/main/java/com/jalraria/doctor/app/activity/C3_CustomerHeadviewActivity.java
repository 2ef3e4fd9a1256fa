/*
 * Shows a customer's photo in a HeadviewFragment and lets the user download it, rotate the screen,
 * slide the top and bottom bars away, or replace the photo. onCreate reads the intent extras,
 * binds the views, then configures them and loads the image URL into the fragment, in that order,
 * because initContent needs both the views and the flags set before it. Replacing runs the album
 * (100) or camera (300) picker, then a square system crop (200) into cropFilePath, then an upload.
 * A successful upload reloads the fragment, saves the new URL on the customer record and returns
 * it as the activity result. Downloads run on a worker thread that reports back to the main thread
 * through handler.
 */
package com.jalraria.doctor.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.res.util.ToastUtils;

import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.AppActionUtils;
import com.jalraria.doctor.app.utils.BitmapUtil;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.utils.Logger;
import com.jalraria.doctor.app.utils.PermissionHelper;
import com.jalraria.doctor.app.utils.PermissionRequester;
import com.jalraria.doctor.api.CustomerService;
import com.jalraria.doctor.fragment.HeadviewFragment;
import com.jalraria.doctor.task.RequestTask;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class C3_CustomerHeadviewActivity extends BaseActivity implements OnClickListener, ResponseResultInterface{
	
	private TextView titleText;
	private LinearLayout topPanel;
	private LinearLayout bottomPanel;
	private LinearLayout editBar;
	private Button actionButton;
	private RelativeLayout titleBar2;
	
	private ImageView pickButton;
	private ImageView downloadButton;
	private View statusBarView;  //透明的虚拟的状态栏,用于填充状态栏
	private ImageView rotateButton;
	
	/**
	 * Set from intent extras in initData; initContent uses them to show or hide the edit bar and
	 * the download button.
	 */
	private boolean canEdit = false;
	private boolean downloadable = false;
	/**
	 * Starts true because both bars are visible when the screen opens; togglePanel flips it before
	 * acting, so the first call hides them.
	 */
	private boolean panelShown = true;
	
	private Dialog pickerDialog;
	
	private String title;
	
	private String clinicId;
	private String customerId;
	private String imageUrl;
	
	private String saveDir;
	
	private File imageFile;
	private String fileName;
	
	private CustomerService customerService;
	
	private HeadviewFragment headviewFragment;
	
	/**
	 * Output file for the system crop; startCrop recreates it empty and the upload reads it once
	 * the crop returns code 200.
	 */
	private String cropFilePath;
	/**
	 * Fixed camera.jpg in the pictures directory; the camera writes there through EXTRA_OUTPUT, so
	 * each capture overwrites the previous one.
	 */
	private String cameraPath;
	private DialogHelper progressDialog;
	/**
	 * Request code given to the upload task, so OnResponseResults can tell an upload response
	 * apart from a save response (800923).
	 */
	private final int noResultCode = -1;
	/**
	 * Built on the thread that creates the activity, so handleMessage runs on the main thread and
	 * may touch the dialog and show toasts for the download thread. Message 1 means the file was
	 * written; any other value reports a network failure.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			progressDialog.dismissQuietly();
			if (msg.what == 1) { 
				if (downloadButton != null) {
					downloadButton.setVisibility(View.GONE);
				}
				// imageFile was set to the target file before the thread started, so its path is
				// the saved location.
				Toast.makeText(context, getString(R.string.downloaded_save_at)+imageFile.getPath(), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(context, getString(R.string.download_failed_headview_reason_network_broken), Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	private PermissionHelper photoHelper;
	
	private void initData(){
		saveDir = CommonUtils.getPicturesDir();
		progressDialog = new DialogHelper(this);
		title = this.getIntent().getStringExtra("title");
		if(TextUtils.isEmpty(title)){
			title = getString(R.string.customer_photo);
		}
		// An empty or missing clinic id falls back to the current session clinic, which onClick
		// then passes to the access check.
		clinicId = this.getIntent().getStringExtra("clinicid_id");
		if(TextUtils.isEmpty(clinicId)){
			clinicId = UserSession.getCurrentClinic().getClinicid();
		}
		customerId = this.getIntent().getStringExtra("customer_id");
		imageUrl = this.getIntent().getStringExtra("url");
		canEdit = this.getIntent().getBooleanExtra("is_can_edit", false);
		downloadable = this.getIntent().getBooleanExtra("is_download_able", false);
		
		customerService = new CustomerService(); 
	}	
	
	/**
	 * 获取系统dimen资源的像素值
	 * @return status_bar_height(等)	如果失败则返回0
	 */
	private int getSystemDimen(Resources res, String key){
		// Looks the key up among the platform's own dimen resources; getIdentifier returns 0 when
		// no such resource exists, so the method returns 0 rather than throwing.
		int result = 0;
		int resourceId = res.getIdentifier(key, "dimen", "android");
		if (resourceId > 0) {
			result = res.getDimensionPixelSize(resourceId);
		}
		return result;
	}
	
	/**
	 * 初始化状态栏填充的布局
	 */
	private void initStatusBar(){
		// Sizing the spacer to the status bar height keeps the title bar below the translucent
		// status bar set in onCreate.
		Resources resources = getResources();
		statusBarView = findViewById(R.id.view_space);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
        	/*
             * 4.4以下，隐藏虚拟状态栏
             */
        	statusBarView.setVisibility(View.GONE);
        } else {
        	//4.4及以上，虚拟状态栏高度设为系统状态栏高度
        	int height = getSystemDimen(resources, "status_bar_height");
        	LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);  
        	statusBarView.setLayoutParams(layoutParams);
        }
	}
	
	/**
	 * Must run after initData and initView, since it reads canEdit and downloadable and uses the
	 * bound views. The fragment gets the URL through its arguments bundle.
	 */
	private void initContent(){
		initStatusBar();
		
		if (canEdit) {
			editBar.setVisibility(View.VISIBLE);
		} else {
			editBar.setVisibility(View.GONE);
		}
		
		pickButton.setOnClickListener(this);
		if (downloadable) {
			downloadButton.setVisibility(View.VISIBLE);
		} else {
			downloadButton.setVisibility(View.GONE);
		}
		downloadButton.setOnClickListener(this);
		rotateButton.setOnClickListener(this);
		
		headviewFragment = new HeadviewFragment();
		Bundle data = new Bundle();
		data.putString("url", imageUrl);
		headviewFragment.setArguments(data);
		
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

		fragmentTransaction.replace(R.id.flContainer, headviewFragment);
		fragmentTransaction.commit();
	}	
	
	/**
	 * The action button is bound twice under two names and hidden; the title bar and the status
	 * bar share one colour so they read as one band.
	 */
	private void initView(){
		topPanel = (LinearLayout) findViewById(R.id.ll_top_bar);
		titleText = (TextView) findViewById(R.id.tv_title);
		actionButton = (Button) findViewById(R.id.btn_action);
		titleBar2 = (RelativeLayout) findViewById(R.id.titlebar2);
		editBar = (LinearLayout) findViewById(R.id.toolbar);
		
		pickButton = (ImageView) findViewById(R.id.iv_select_from_album);
		pickButton.setImageResource(R.drawable.ic_face_manage);
		
		Button menuButton = (Button) findViewById(R.id.btn_action);
		menuButton.setVisibility(View.GONE);
		titleBar2.setBackgroundColor(getResources().getColor(R.color.title_bar_background_color_nav)); //style换色
		setStatusBarColor(R.color.title_bar_background_color_nav);//状态栏换色
		titleText.setText(title);
		
		downloadButton = (ImageView) findViewById(R.id.iv_download);
		rotateButton = (ImageView) findViewById(R.id.iv_rotate);
		bottomPanel = (LinearLayout) this.findViewById(R.id.ll_bottom_bar);
	}
	
	/**
	 * Both bars slide from just off their edges back to their places in 300 ms; fillAfter keeps
	 * them at the end position.
	 */
	private void showBottomPanel(){
		TranslateAnimation ta1 = new TranslateAnimation(0f, 0f, bottomPanel.getHeight(), 0f);
        ta1.setDuration(300);
        ta1.setFillAfter(true);
        bottomPanel.startAnimation(ta1);
        
        TranslateAnimation ta2 = new TranslateAnimation(0f, 0f, -topPanel.getHeight(), 0f);
        ta2.setDuration(300);
        ta2.setFillAfter(true);
        topPanel.startAnimation(ta2);
        
        topPanel.setVisibility(View.VISIBLE);
	}
	
	/**
	 * The bottom bar moves down by the sum of both bar heights and the top bar up by its own
	 * height. Visibility is set to GONE only when the top bar's animation ends, so the slide stays
	 * visible while it runs.
	 */
	private void hideBottomPanel(){
		TranslateAnimation ta1 = new TranslateAnimation(0f, 0f, 0f, bottomPanel.getHeight() + topPanel.getHeight());
        ta1.setDuration(300);
        ta1.setFillAfter(true);
        bottomPanel.startAnimation(ta1);
        
        TranslateAnimation ta2 = new TranslateAnimation(0f, 0f, 0f, -topPanel.getHeight());
        ta2.setDuration(300);
        ta2.setFillAfter(true);
        topPanel.startAnimation(ta2);
        
        ta2.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				topPanel.setVisibility(View.GONE);
				bottomPanel.setVisibility(View.GONE);
			}
		});
        
	}
	
	/**
	 * The show branch makes the bottom bar VISIBLE before animating, because hideBottomPanel left
	 * it GONE.
	 */
	public void togglePanel(){
		panelShown = !panelShown;
		
		if (panelShown) {
			bottomPanel.setVisibility(View.VISIBLE);
			showBottomPanel();
		} else {
			hideBottomPanel();
		}
	}
	
	/**
	 * Builds a bottom sheet as wide as the display, with camera, album and cancel buttons. Camera
	 * and album both refuse in a demo clinic, ignore taps repeated within 200 ms, and close the
	 * sheet after starting their activity.
	 */
	private void showPickDialog() {
		View photoView = LayoutInflater.from(this).inflate(R.layout.fragment_pic_select, null);
		pickerDialog = new Dialog(this, R.style.styleDialog);
		Window dialogWindow = pickerDialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams dialogParams = new WindowManager.LayoutParams();
		dialogParams.width = getWindowManager().getDefaultDisplay().getWidth();
		
		Button cancel = (Button) photoView.findViewById(R.id.btn_cancel);
		Button camera = (Button) photoView.findViewById(R.id.btn_camera);
		Button album = (Button) photoView.findViewById(R.id.btn_album);
		
		cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(CommonUtils.isRapidRepeatTwoHundredMs()){
					return;
				}
				pickerDialog.cancel();
			}
		});
		
		camera.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (UserSession.isDemoClinic()) {
					UserSession.showDemoClinicUnavailable(context);
					return;
				}
				if(CommonUtils.isRapidRepeatTwoHundredMs()){
					return;
				}
				Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// 传递照片的存储路径
				cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri = PermissionHelper.getFileUriWithGrant(context, cameraIntent, new File(cameraPath)));
				startActivityForResult(cameraIntent, 300);
				pickerDialog.cancel();
			}
		});
		
		album.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (UserSession.isDemoClinic()) {
					UserSession.showDemoClinicUnavailable(context);
					return;
				}
				if(CommonUtils.isRapidRepeatTwoHundredMs()){
					return;
				}
				Intent albumIntent = new Intent(Intent.ACTION_PICK);   
				albumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(albumIntent, 100);
				pickerDialog.cancel();
			}
		});
		
		CommonUtils.applyDialogWindowStyle(dialogWindow);
		pickerDialog.setCanceledOnTouchOutside(true);
		pickerDialog.addContentView(photoView, dialogParams);
		pickerDialog.show();
	}
	
	private String getCameraImagePath(){
		return CommonUtils.getPicturesDir()+"/"+ "camera.jpg";
	}

	/**
	 * Sends the cropped file with request code -1; the service keeps the resulting URL, which
	 * OnResponseResults reads back through getHeadImageUrl.
	 */
	private void requestUpload(final String path) {
		new RequestTask(context, -1, this) {
			@Override
			public Object executeRunnableRequestData() {
				return customerService.uploadHeadImage(context, path);
			}
		};
	}
	
	/**
	 * Reads the URL held by customerService from the last upload, so it only makes sense after an
	 * upload has succeeded. It uses the session clinic, not the clinicId field.
	 */
	private void requestSaveHeadview() {
		new RequestTask(context, 800923, this) {
			@Override
			public Object executeRunnableRequestData() {
				return customerService.uploadPicture(context, customerId, UserSession.getCurrentClinic().getClinicid(), customerService.getHeadImageUrl());
			}
		};
	}
	
	/**
	 * The file name is the MD5 hex of the URL, so the same URL always maps to the same file, and a
	 * second download stops at the exists check with a toast.
	 */
	private void downloadImage() {
		fileName = CommonUtils.md5Hex(imageUrl) + ".jpg";
		if (fileName == null || fileName.length() <= 0) {
			Toast.makeText(context, getString(R.string.save_faile_make_sure_storage_permission), Toast.LENGTH_SHORT).show();
			return;
		}
		
		imageFile = new File(saveDir);
		if (!imageFile.exists()){
			imageFile.mkdirs();
		}
		
		imageFile = new File(saveDir, fileName);
		if (imageFile.exists()){
			Toast.makeText(context, getString(R.string.head_exist), Toast.LENGTH_SHORT).show();
			return;
		}
		progressDialog.showLoadingWithText(getString(R.string.download_headview));
		new Thread() {
			@Override
			public void run() {
				try {
					if(!TextUtils.isEmpty(imageUrl)){
						HttpClient client = new DefaultHttpClient();
						try {
							HttpGet get = new HttpGet(imageUrl);
							HttpResponse response = client.execute(get);
							// Only status 200 decodes and saves; any other status, an empty URL or
							// an exception all end at the failure message below.
							if (response.getStatusLine().getStatusCode() == 200) {
								HttpEntity entity = response.getEntity();
								InputStream content = entity.getContent();
								try {
									Bitmap bitmap = BitmapFactory.decodeStream(content);
									CommonUtils.saveImageToGallery(context, bitmap, imageFile);
								} finally {
									content.close();
								}
								// Message 1 is the success path. 0 is sent otherwise.
								handler.sendEmptyMessage(1);
								return;
							}
						} finally {
							// Runs on both the success return and the failure path, so the client
							// is released before the thread ends.
							client.getConnectionManager().shutdown();
						}
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					Logger.errorTagged("tag", " 下载错误："+e.toString());
				}
				handler.sendEmptyMessage(0);
			};
		}.start();
	}
	
	/**
	 * Taps repeated within 200 ms and demo clinics stop here for every button. A failed access
	 * check blocks only the pick and download buttons; rotate still works.
	 */
	@Override
	public void onClick(View v) {
		if(CommonUtils.isRapidRepeatTwoHundredMs()){
			return;
		}
		if (UserSession.isDemoClinic()) {
			UserSession.showDemoClinicUnavailable(context);
			return;
		}
		if (! AppActionUtils.checkAccess(context, clinicId, "onClick-上传或者下载")){
			if(v.getId()==R.id.iv_select_from_album || v.getId()==R.id.iv_download){
				return;
			}
		}
		switch (v.getId()) {
		case R.id.iv_select_from_album:
			if(photoHelper==null){
				photoHelper = PermissionHelper.newInstance();
			}
			// The picker opens only after the camera permission is granted; a denial does nothing.
			photoHelper.requestCamera((Activity) context, null, false ,new PermissionRequester.PermissionCallback() {
				@Override
				public void onGranted() {
					showPickDialog();
				}
				
				@Override
				public void onDenied() {
				}
			});
			break;
		case R.id.iv_download:
			if(photoHelper==null){
				photoHelper = PermissionHelper.newInstance();
			}
			photoHelper.requestStorage((Activity) context, null, false ,new PermissionRequester.PermissionCallback() {
				
				@Override
				public void onGranted() {
					// A granted storage permission is still not enough: checkManageStorage must
					// also pass before the download starts.
					if(photoHelper.checkManageStorage()) downloadImage();
				}
				
				@Override
				public void onDenied() {
				}
			});
			break;
			
		case R.id.iv_rotate:
			// Any requested orientation other than landscape, including the unspecified default,
			// switches to landscape, so the first tap always goes landscape.
			if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * The framework calls this only when the activity handles the change itself instead of being
	 * recreated. Landscape goes full screen and drops the status bar spacer; portrait restores the
	 * translucent status bar, and the spacer only from KitKat on, matching initStatusBar.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		WindowManager.LayoutParams attrs = this.getWindow().getAttributes();

		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// 设置横屏 
			attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			this.getWindow().setAttributes(attrs);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

			statusBarView.setVisibility(View.GONE);
		} else {
			// 设置竖屏 
			attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			this.getWindow().setAttributes(attrs);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
				statusBarView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Set when the camera intent is built and read when the camera returns 300.
	 */
	private Uri cameraUri = null;

	/**
	 * 100 is the album, 300 the camera and 200 the crop. Album and camera both lead to cropImage,
	 * which asks for code 200. A crop result needs RESULT_OK and non-null data, but the upload
	 * reads cropFilePath, not the returned data. Any exception falls through to the default
	 * handling at the end.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try{
			if (requestCode == 100) {

				if (null == data) {
					super.onActivityResult(requestCode, resultCode, data);
					return;
				}
				cropImage(data.getData(), false);
				return;

			} else if (requestCode == 200 && resultCode == RESULT_OK) {

				if (null != data) {
					try {
						requestUpload(cropFilePath);
						progressDialog.showLoadingWithText(getString(R.string.uploading_));
					} catch (Exception e) {
						ToastUtils.showToast(context, getString(R.string.uploading_failed_bet), Toast.LENGTH_LONG);
					}
				}
				return;

			} else if (requestCode == 300 && resultCode == RESULT_OK) {
				cropImage(cameraUri, true);
				return;
			}
		}catch(Exception e){
			// 出错时交给默认处理
		}
		

		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Any stale crop file is deleted and recreated empty so the crop tool writes into a fresh
	 * file. The grant flags are added only for camera URIs on Android N or later. The aspect ratio
	 * is fixed at 1:1 and return-data is false, so the image comes back only in the file.
	 */
	public void startCrop(Uri uri, int width, int height, int requestCode, boolean writePermission) {
		// 调用系统裁剪
		Intent cameraIntent = new Intent("com.android.camera.action.CROP");
		cameraIntent.setDataAndType(uri, "image/*");
		cameraIntent.putExtra("crop", "true");
		cameraIntent.putExtra("scale", "true");

		// 建立裁剪后存储的文件
		File file = new File(cropFilePath);
		try {
			if (file.exists()) {
				file.delete();
			}
			file.createNewFile();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		if (writePermission && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		}
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));

		// 裁剪比例与输出尺寸
		cameraIntent.putExtra("aspectX", 1);
		cameraIntent.putExtra("aspectY", 1);
		cameraIntent.putExtra("outputX", width);
		cameraIntent.putExtra("outputY", height);

		cameraIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		cameraIntent.putExtra("noFaceDetection", true);
		cameraIntent.putExtra("return-data", false);

		startActivityForResult(cameraIntent, requestCode);
	}
	
	/**
	 * 裁切图片,从本地或者从相机
	 * @param uri
	 * @param isCamera
	 */
	public void cropImage(Uri uri, boolean isCamera) {
		// Example: an 800x500 image is not larger than 600 on both sides, so w = h = 500, the
		// shorter side; a 1200x900 image gives 600x600. A null URI or an undecodable bitmap keeps
		// 600x600.
		int w = 600;
		int h = 600;
		if (uri != null) {
			final Bitmap bp = BitmapUtil.loadBitmapSafely(BitmapUtil.getRealPathFromUri(context, uri));

			if (bp != null) {
				int width = bp.getWidth();
				int height = bp.getHeight();
				// 宽高都超过600时按600裁切，否则取较短边
				if (!(height > 600 & width > 600)) {
					w = width <= height ? width : height;
					h = w;
				}
			}
		}
		startCrop(uri, w, h, 200, isCamera);
	}
	
	/**
	 * tintEnabled is set before super.onCreate so the base class sees it while setting up. The two
	 * paths must be set before initData and the views, since both the pick dialog and the crop use
	 * them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		tintEnabled = false;
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		this.setContentView(R.layout.activity_customer_headview);
		cropFilePath = CommonUtils.getCameraPhotoPath(context);
		cameraPath = getCameraImagePath();
		initData();
		initView();
		initContent();
	}
	
	/**
	 * A false upload response only closes the loading dialog. A successful upload leaves the
	 * dialog open and starts the save request, whose response (800923) closes it. The new URL goes
	 * back to the caller in the result intent.
	 */
	@Override
	public void OnResponseResults(int requestCode, Object response) {
		Boolean isSuccess = (Boolean) response;
		if (10311 == requestCode || requestCode == 800923) {
			progressDialog.dismissQuietly();
		} 
		
		if (! isSuccess) {
			if (requestCode == noResultCode) {  //等于noResult
				progressDialog.dismissQuietly();
			}
		} else {
			if (noResultCode == requestCode) {
				imageUrl = customerService.getHeadImageUrl();
				headviewFragment.loadImage(imageUrl);
				requestSaveHeadview();
				Intent data = new Intent();
				data.putExtra("url", imageUrl);
				setResult(RESULT_OK, data);
			}
		}
	}
	/**
	 * Forwards results to photoHelper so the onGranted or onDenied callbacks given in onClick can
	 * run.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (photoHelper!=null) {
			photoHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
}
