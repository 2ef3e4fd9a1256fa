/*
 * Manages a grid of pictures for upload, with subclasses doing the actual upload through
 * uploadPicture. The title bar's right button opens a bottom menu, and from it the camera or the
 * image bucket chooser is started once permission is granted. Results come back through
 * onActivityResult and are routed by request code: 5 for the camera, 6 for the chooser and 1 for
 * the picture viewer. New MyPicture entries are added to the adapter, and the pictures field is
 * then re-pointed at adapter.getDatas(). imagePath carries the camera output path across the
 * camera round trip, including activity recreation through saved state.
 */
package com.jalraria.doctor.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import app.res.util.ToastUtils;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.adapter.CM_GridPicturesAdapter;
import com.jalraria.doctor.app.bean.C2_ImageItem;
import com.jalraria.doctor.app.bean.MyPicture;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.utils.BottomDialog;
import com.jalraria.doctor.app.utils.PermissionHelper;
import com.jalraria.doctor.app.utils.PermissionRequester;
import com.jalraria.doctor.app.utils.RoundingUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述：图片处理基类
 */
public abstract class BasePictureActivity
		extends BaseActivity
		implements View.OnClickListener, CM_GridPicturesAdapter.OnPictureListener, ResponseResultInterface,
		AdapterView.OnItemClickListener
{
	/**
	 * Built in onCreate, after setContentView has inflated the layout that holds the grid.
	 */
	protected GridView                  gridView;
	protected CM_GridPicturesAdapter    adapter;
	/**
	 * Starts as the list from the launching intent, or a new empty list, and is shared with the
	 * adapter. After each change it is reassigned to the adapter's data.
	 */
	protected ArrayList<MyPicture> pictures;

	protected final int sourceType  = 1;
	protected final String cacheDir = RoundingUtils.getPicturesDir()
			+ "/";
	protected final String captureFileName = "canmer.jpg";
	/**
	 * Upper bound on pictures in the grid, checked before the menu opens and when chooser results
	 * are added.
	 */
	protected       int           maxPictures = 9;

	private PermissionHelper pickerHelper;
	private BottomDialog     dialog;
	/**
	 * Both are set in launchCamera. Only imagePath is saved and restored, so it survives if the
	 * activity is recreated while the camera is open.
	 */
	private Uri    imageUri;
	private String imagePath;


	private void initViews()
	{
		gridView = (GridView) findViewById(R.id.gridview);

		initTitleBar();
	}

	@Override
	public void OnResponseResults(int resultCode,
			Object reqData)
	{
		// Any upload result just redraws the grid, whatever the result code is.
		adapter.notifyDataSetChanged();
	}

	protected void dismissDialog()
	{
		if (dialog != null && dialog.isShowing())
		{
			dialog.dismiss();
		}
	}

	protected void startCamera()
	{
		File imageCacheDir = new File(cacheDir);
		// A directory that can neither be found nor created aborts the capture with a toast, so
		// the camera never gets an unwritable target.
		if (!imageCacheDir.exists() && !imageCacheDir.mkdirs())
		{
			ToastUtils.show(context, "缓存图片目录创建失败,不能拍照", Toast.LENGTH_SHORT);
			return;
		}
		// The millisecond timestamp prefix makes each target path distinct, for example a base
		// name of 1700000000000_canmer.jpg.
		launchCamera(cacheDir + System.currentTimeMillis() + "_" + captureFileName);
	}

	protected void launchCamera(String outPath)
	{
		Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File imageFile = new File(outPath);
		// The URI comes from PermissionHelper together with the intent, so the camera app is
		// allowed to write to the file.
		imageUri = PermissionHelper.getFileUriWithGrant(context, takePicture, imageFile);
		imagePath = outPath;
		takePicture.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		// Request code 5 is the one handlePickerResult treats as a camera capture.
		startActivityForResult(takePicture, 5);
	}

	protected void handleSelectedImages(Intent data)
	{
		List<C2_ImageItem> dataList
				= (List<C2_ImageItem>) data.getSerializableExtra("image_list");
		if (dataList != null)
		{
			ArrayList<MyPicture> newPictures = new ArrayList<>(dataList.size());
			for (C2_ImageItem item : dataList)
			{
				// Room left is maxPictures minus the current count. With 9 allowed and 7 present,
				// two items are taken, and the third shows the toast and stops the loop.
				if (newPictures.size() >= maxPictures - adapter.getDatas().size())
				{
					ToastUtils.show(context, "图片数量不能超过" + maxPictures + "张", Toast.LENGTH_SHORT);
					break;
				}
				MyPicture picture = new MyPicture();
				picture.setLocalPath(item.sourcePath);
				// Inserting at index 0 stores the chosen items in reverse of the chooser's order.
				newPictures.add(0, picture);
			}
			adapter.addPictures(newPictures);
			pictures = adapter.getDatas();

			// Uploads start only after the adapter holds the new entries, so each upload has a
			// grid cell to report into.
			for (MyPicture picture : newPictures)
			{
				uploadPicture(picture);
			}
		}
	}

	protected void handleCapturedImage()
	{
		ToastUtils.show(context, "图片开始上传", Toast.LENGTH_SHORT);
		// Every capture uses its own file name, so a new photo does not overwrite an earlier one.
		String localPath = imagePath;
		MyPicture picture = new MyPicture();
		picture.setLocalPath(localPath);
		// A progress of -1 is set only on captured photos, not on chooser picks.
		picture.setUploadProgress(-1);
		adapter.addPicture(picture);
		pictures = adapter.getDatas();

		uploadPicture(picture);
	}

	protected abstract void uploadPicture(final MyPicture picture);

	protected void handlePickerResult(int requestCode, int resultCode, Intent data)
	{
		// The camera result needs RESULT_OK. The chooser result instead needs the custom result
		// code 18 along with request 6.
		if (resultCode == Activity.RESULT_OK && requestCode == 5)
		{
			handleCapturedImage();
		}
		else if (resultCode == 18 && requestCode
				== 6 && data != null)
		{
			handleSelectedImages(data);
		}
		else if (resultCode == Activity.RESULT_OK && 1 == requestCode
				&& null != data)
		{
			// Strings returned by the viewer under "key_1". A picture is kept in leavePictures
			// when its url, local path or old url equals one of them.
			String[] delPictures = data.getStringArrayExtra("key_1");
			ArrayList<MyPicture> allPictures = adapter.getDatas();
			ArrayList<MyPicture> leavePictures = new ArrayList<>(allPictures.size() - 1);

			for (String delPic : delPictures)
			{
				for (MyPicture picture : allPictures)
				{
					// getUrl, getLocalPath and getOldUrl are each dereferenced here, so all three
					// must be non-null for every picture.
					if (picture.getUrl().equals(delPic) || picture.getLocalPath().equals(delPic)
							|| picture.getOldUrl().equals(delPic))
					{
						leavePictures.add(picture);
					}
				}
			}

			pictures.clear();
			adapter.updateDatas(leavePictures);
			pictures = adapter.getDatas();
		}
	}

	protected void showPictureMenu()
	{
		showPickerDialog();
	}

	protected void openBucketChooser()
	{
		startBucketChooser(6);
	}

	/**
	 * Overridable so the chooser can be started with other request codes. openBucketChooser uses
	 * 6.
	 */
	protected void startBucketChooser(int reqCode)
	{
		Intent pickSingle = new Intent(context, C2_ImageBucketChooseActivity.class);
		startActivityForResult(pickSingle, reqCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		handlePickerResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v)
	{
		// Taps that RoundingUtils reports as rapid repeats are ignored, so one tap cannot open the
		// menu or start a request twice.
		if (RoundingUtils.isRapidRepeatTwoHundredMs())
		{
			return;
		}

		switch (v.getId())
		{
			case R.id.base_title_bar_rightTxt:
				// The limit is checked before the menu opens. A multi-selection from the
				// chooser is trimmed to the remaining room in handleSelectedImages.
				if (pictures.size() >= maxPictures)
				{
					ToastUtils.show(context, "图片数量不能超过" + maxPictures + "张", Toast.LENGTH_SHORT);
					return;
				}
				showPictureMenu();
				break;
			case R.id.btn_camera:
				if (null == pickerHelper)
				{
					// Created on first use and kept. onRequestPermissionsResult forwards results
					// to this same instance.
					pickerHelper = PermissionHelper.newInstance();
				}
				pickerHelper.requestCamera((Activity) context, null, false, new PermissionRequester.PermissionCallback()
				{
					@Override
					public void onGranted()
					{
						startCamera();
					}
					
					@Override
					public void onDenied()
					{

					}
				});
				break;
			case R.id.btn_album:
				if (null == pickerHelper)
				{
					pickerHelper = PermissionHelper.newInstance();
				}
				pickerHelper.requestStorage((Activity) context, null, false, new PermissionRequester.PermissionCallback()
				{
					@Override
					public void onGranted()
					{
						// A storage grant alone is not enough: checkManageStorage must also pass
						// before the chooser opens.
						if (pickerHelper.checkManageStorage())
						{
							openBucketChooser();
						}
					}
					
					@Override
					public void onDenied()
					{
					
					}
				});
				break;
			case R.id.btn_cancel:
				// Closes the bottom menu opened by showPickerDialog.
				dismissDialog();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Restores the capture path first, so a camera result that arrives after recreation still
		// finds its file.
		if (savedInstanceState != null)
		{
			imagePath = savedInstanceState.getString("imagePath");
		}
		setContentView(R.layout.p3_picture_upload);
		Intent first = getIntent();
		String title = first.getStringExtra("key_1");
		pictures = first.getParcelableArrayListExtra("key_2");
		if (null == pictures)
		{
			pictures = new ArrayList<>(5);
		}

		initViews();
		gridView.setOnItemClickListener(this);

		// The adapter is given the same list object held in pictures.
		adapter = new CM_GridPicturesAdapter(context, pictures, this);
		gridView.setAdapter(adapter);

		if (title == null)
		{
			title = "图片";
		}
		titleBar.titleView.setText(title);
		titleBar.setRightButton(R.string.find_picture, this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		if (RoundingUtils.isRapidRepeatTwoHundredMs())
		{
			return;
		}

		// Shadows the field on purpose to read the adapter's current data. The row id is used as
		// an index into that list.
		ArrayList<MyPicture> pictures = adapter.getDatas();
		if (id < 0 || id >= pictures.size())
		{
			return;
		}

		List<String> urls = new ArrayList<>(pictures.size());
		// Builds a list with duplicates removed, using the local path when set and the url
		// otherwise. Pictures that have neither are left out.
		for (MyPicture picture : pictures)
		{
			String localPath = picture.getLocalPath();
			if (!urls.contains(localPath))
			{
				if (!TextUtils.isEmpty(localPath))
				{
					urls.add(picture.getLocalPath());
				}
				else
				{
					if (!TextUtils.isEmpty(picture.getUrl()))
					{
						urls.add(picture.getUrl());
					}
				}
			}
		}
		String[] views = urls.toArray(new String[urls.size()]);
		MyPicture select = pictures.get((int) id);
		int index = 0;
		// Finds the selected picture's position in that list. For A (local a), B (no local, url b)
		// and C (local a), the list is [a, b], and selecting C gives index 0.
		for (int i = 0; i < urls.size(); i++)
		{
			String item = urls.get(i);
			if (select.getLocalPath().equals(item) || select.getUrl().equals(item))
			{
				index = i;
				break;
			}
		}
		Intent toView = new Intent(context, M8_PicturesViewActivity.class);
		toView.putExtra("image_urls", views);
		toView.putExtra("image_index", index);
		toView.putExtra("hide_info", true);
		toView.putExtra("is_download_able", false);
		// Request code 1 brings the viewer's result to the third branch of handlePickerResult.
		startActivityForResult(toView, 1);
	}

	@Override
	public void onPictureReUpload(final MyPicture picture)
	{
		this.uploadPicture(picture);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putString("imagePath", imagePath);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
			@NonNull int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (pickerHelper != null)
		{
			// Passes the system callback on, so the callbacks given to requestCamera and
			// requestStorage can fire.
			pickerHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	protected void showPickerDialog()
	{
		View menu = LayoutInflater.from(context).inflate(R.layout.p3_p4_picture_from, null);
		menu.findViewById(R.id.btn_cancel).setOnClickListener(this);
		menu.findViewById(R.id.btn_camera).setOnClickListener(this);
		menu.findViewById(R.id.btn_album).setOnClickListener(this);

		// Each call builds a new dialog and overwrites the field, and dismissDialog only closes
		// the latest one.
		dialog = new BottomDialog(context, R.style.transparentFrameWindowStyle);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentLayout(menu, Gravity.BOTTOM, R.style.main_menu_animstyle);
		dialog.show();
	}
	
}
