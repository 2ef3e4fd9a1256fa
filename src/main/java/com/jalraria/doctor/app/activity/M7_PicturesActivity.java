/*
 * Takes photos into a picture grid and uploads each one to the server directory given by the key_3
 * extra. showPictureMenu prepares pendingPicture and asks for camera permission.
 * handleCapturedImage watermarks the file, adds it to the adapter and uploads it after 100 ms, and
 * onCreate also schedules uploads for pictures without a URL. Each upload runs in a RequestTask
 * whose PictureUploadListener posts percentage changes to mainHandler, and the task ends by
 * setting progress to -2 on failure or -3 on success. Back presses go through confirmExit, which
 * returns pictures under key_1.
 */
package com.jalraria.doctor.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.base.view.DialogHelper;
import com.jalraria.doctor.api.FileUploader;
import com.jalraria.doctor.app.bean.MyPicture;
import com.jalraria.doctor.app.callinterface.UploadProgressListener;
import com.jalraria.doctor.app.utils.BitmapUtil;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.utils.Logger;
import com.jalraria.doctor.app.utils.PermissionHelper;
import com.jalraria.doctor.app.utils.PermissionRequester;
import com.jalraria.doctor.task.RequestTask;

import java.io.File;
import java.util.ArrayList;

public class M7_PicturesActivity extends BasePictureActivity {
	/**
	 * Set by showPictureMenu and read again by handleCapturedImage, including in its delayed
	 * upload.
	 */
	private MyPicture pendingPicture;           // 正在拍摄的
	private String uploadDir;   // 图片上传到服务器的目录
	private String cameraDir;   // 本地拍摄的图片所在目录
	private DialogHelper confirmDialog;
	/**
	 * Shared with PictureUploadListener, which posts grid redraws through it.
	 */
	Handler mainHandler = new Handler(Looper.getMainLooper());

	// 返回时如果有没上传成功的数据，进行询问
	private void confirmExit() {
		// Uploading counts as finished only if every picture has progress -3, the value set after
		// a successful upload; an empty list counts as finished and returns at once.
		boolean allFinished = true;
		for (MyPicture p : pictures) {
			if (p.getUploadProgress() == -3) {
				continue;
			}
			allFinished = false;
			break;
		}

		if (allFinished) {
			Intent data = new Intent();
			data.putParcelableArrayListExtra("key_1", pictures);
			setResult(RESULT_OK, data);
			finish();
		} else {
			if (confirmDialog == null) {
				confirmDialog = new DialogHelper(activity);
			}
			confirmDialog.showAlert("提示", "还有图片未上传，按“确定”后将丢失未完成的图片。", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ArrayList<MyPicture> okUrls = new ArrayList<MyPicture>(pictures.size());
					for (MyPicture m : pictures) {
						// Only pictures at progress -3 are returned when leaving with unfinished
						// uploads.
						if (m.getUploadProgress() == -3) {
							okUrls.add(m);
						}
					}

					Intent data = new Intent();
					data.putParcelableArrayListExtra("key_1", okUrls);
					setResult(RESULT_OK, data);
					finish();
				}
			}, null);
		}
	}

	private void uploadPendingPictures() {
		for (MyPicture m : pictures) {
			// Pictures with a non-empty URL are skipped, and each of the others starts its own
			// upload.
			if (!TextUtils.isEmpty(m.getUrl())) {
				continue;
			}
			uploadPicture(m);
		}
	}

	@Override
	public void OnResponseResults(int requestCode, Object result) {
		// Request code 1 is the upload task, and redrawing the whole grid shows its final -2 or -3
		// status.
		if (requestCode == 1) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void handleCapturedImage() {
		String path = pendingPicture.getLocalPath();
		// The watermark is written into the file at path before the picture is shown or uploaded.
		BitmapUtil.addWatermark(context, path);

		adapter.addPicture(pendingPicture);
		// Takes the adapter's list so that confirmExit and uploadPendingPictures see the new
		// picture.
		pictures = adapter.getDatas();
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				uploadPicture(pendingPicture);
			}
		}, 100);
	}

	private PermissionHelper permissionHelper;

	@Override
	protected void showPictureMenu() {
		final String path = cameraDir + "group_photo_" + System.currentTimeMillis() + ".jpg";
		pendingPicture = new MyPicture();
		pendingPicture.setLocalPath(path);
		pendingPicture.setUploadProgress(-1);
		if (permissionHelper == null) {
			permissionHelper = PermissionHelper.newInstance();
		}
		// launchCamera runs only after camera permission is granted; on denial nothing is
		// launched, although pendingPicture has already been replaced.
		permissionHelper.requestCamera((Activity) context, null, false
				, new PermissionRequester.PermissionCallback() {
					@Override
					public void onGranted() {
						launchCamera(path);
					}

					@Override
					public void onDenied() {
					}
				});
	}

	@Override
	public void onBackPressed() {
		confirmExit();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		uploadDir = getIntent().getStringExtra("key_3");

		// The trailing slash lets showPictureMenu append a file name directly; a failed mkdirs is
		// only logged.
		cameraDir = CommonUtils.getPicturesDir() + "/camera/";
		File fileDir = new File(cameraDir);
		if (!fileDir.exists()) {
			boolean success = fileDir.mkdirs();
			if (!success) {
				Logger.warnTagged(simpleName, "创建文件目录失败, fileDir:" + cameraDir);
			}
		}

		mainHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				uploadPendingPictures();
			}
		}, 100);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// The helper exists only after showPictureMenu has run, so results that arrive before that
		// are not forwarded.
		if (permissionHelper != null) {
			permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
    public void on_btn_back(View v) {
		confirmExit();
    }


	@Override
	protected void uploadPicture(MyPicture picture) {
		final MyPicture p = picture;

		// 上传文件
		final UploadProgressListener uploadListener = new PictureUploadListener(this, picture);
		new RequestTask(context, 1, this) {
			@Override
			public Object executeRunnableRequestData() {
				// The final -2 or -3 replaces whatever percentage the listener last set, and the
				// picture itself is returned as the result.
				boolean ok = FileUploader.uploadPicture(uploadDir, p.getLocalPath(), p, uploadListener);
				if (!ok) {
					p.setUploadProgress(-2);
				} else {
					p.setUploadProgress(-3);
				}
				return p;
			}
		};
	}
}
