/*
 * Lets the user pick up to six images, by camera or from an album picker, and choose a clinic
 * visit date, then returns both to the caller. The images list is shared by the activity and the
 * inner adapter. It keeps an add slot at its end until six images fill it, and the grid draws that
 * slot as a plus icon that opens the camera/album dialog. Camera, album and date results come back
 * through onActivityResult under request codes 5, 6 and 60. Clinic dates load through a
 * RequestTask at start, and again on the arrow tap when none were found. The done button strips
 * the add slot and sends studyid and uploadImages back.
 */
package com.jalraria.doctor.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import app.res.util.ToastUtils;

import com.jalraria.doctor.R;
import com.jalraria.doctor.api.MediaRecordManager;
import com.jalraria.doctor.task.RequestTask;
import com.jalraria.doctor.app.bean.C2_ImageItem;
import com.jalraria.doctor.app.bean.ClinicDateBean;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.glide.ImageLoader;
import com.jalraria.doctor.app.utils.PermissionHelper;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.utils.PermissionRequester;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ImageUploadActivity extends BaseActivity implements View.OnClickListener {
    private GridView gv_imageUpload;
    private ImageAdapter2 adapter;
    private TextView date;
    private String studyId = "";
    private Uri photoUri = null;
    /**
     * Default target only; openCamera replaces it with a fresh UUID-named file before each
     * capture, and a camera result (code 5) adds whatever path is held here.
     */
    private String photoPath = CommonUtils.getPicturesDir() + "/canmer.jpg";
    /**
     * Visits from the last clinic-date load; cleared on each response so a reload does not
     * duplicate entries.
     */
    private ArrayList<ClinicDateBean> clinicDates = new ArrayList(5);
    private PermissionHelper imagePicker;
    private String customerId;
    private String clinicId;
    /**
     * Raised by the date-arrow tap so that an empty date reload shows a toast once; the load
     * started from onCreate stays silent.
     */
    private boolean pendingEmptyToast;
    /**
     * Backing list for ImageAdapter2 and the list handed back by finishWithResult; picked images
     * followed by the add slot while fewer than six are held.
     */
    private ArrayList<C2_ImageItem> images= new ArrayList<>();
    
    private void initViews(){
    	this.initTitleBarViews();
    	date = (TextView) findViewById(R.id.id_txt_selec_time);
    	findViewById(R.id.imag_arrow).setOnClickListener(this);
    	gv_imageUpload = (GridView) findViewById(R.id.gv_imageUpload);
        // Creating the adapter seeds images with the add slot, so it happens once, before any
        // image can be added.
        adapter = new ImageAdapter2(context);
        gv_imageUpload.setAdapter(adapter);
        gv_imageUpload.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int count = adapter.getCount();
				// Only a tap on the last cell counts, and only when it is the add slot; with six
				// photos the slot is gone, the last cell is a photo, and the tap does nothing.
				if(position == count-1){
					if(count <= 6){
						C2_ImageItem imageItem = (C2_ImageItem) adapter.getItem(position);
						if(imageItem != null && imageItem.isButton){
							showChooseDialog();
						}
					}
					
				}
			}
		});

    }
    private void openAlbum(){
        if (imagePicker == null) {
            imagePicker = PermissionHelper.newInstance();
        }
        // The picker opens only after storage permission is granted and checkManageStorage passes;
        // it is told how many more images fit (6 if there is no adapter yet) and answers under
        // request code 6.
        imagePicker.requestStorage((Activity) context, null, false, new PermissionRequester.PermissionCallback() {
            @Override
            public void onGranted() {
                if(imagePicker.checkManageStorage()){
                    Intent intent = new Intent();
                    intent.setClass(context, C2_ImageBucketChooseActivity.class);
                    intent.putExtra("extra_can_add_image_size", adapter==null?6:adapter.getRemainingCount());
                    startActivityForResult(intent, 6);
                }

            }

            @Override
            public void onDenied() {

            }
        });
    }
    /*打开相机*/
    private void openCamera(){
        if (imagePicker == null) {
            imagePicker = PermissionHelper.newInstance();
        }
        imagePicker.requestCamera((Activity) context, null, false, new PermissionRequester.PermissionCallback() {
            @Override
            public void onGranted() {
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                // A new UUID file name per shot keeps earlier captures from being overwritten; the
                // path stays in photoPath so onActivityResult can add it once the camera returns
                // RESULT_OK.
                photoPath = CommonUtils.getPicturesDir() + "/"+ CommonUtils.generateUuidNumber() +".jpg";
                File file = new File(photoPath);
                // The URI comes from PermissionHelper with a grant on the intent, and goes in
                // EXTRA_OUTPUT so the camera writes the full image to that file.
                photoUri = PermissionHelper.getFileUriWithGrant(context, intent, file);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri); //指定图片的输出地址
                startActivityForResult(intent, 5);
            }

            @Override
            public void onDenied() {

            }
        });
    }
    /**
     * 是否为添加按钮或没有图片的空项
     */
    private boolean isAddButton(C2_ImageItem imageItem){
    	boolean isButton = imageItem.isButton;
    	if(isButton){
    		return isButton;
    	}else{
    		// An item not flagged as a button still counts as an add slot when it has neither a
    		// sourcePath nor an imageId, so an empty entry shows the plus icon and no delete
    		// button.
    		return TextUtils.isEmpty(imageItem.sourcePath) && TextUtils.isEmpty(imageItem.imageId);
    	}
    	
    }
    
    //拍照dialog
	private void showChooseDialog(){
		final Dialog dialog;
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_simple, null);
		dialog = new Dialog(this, R.style.dialogStyle1);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		Display display = getWindowManager().getDefaultDisplay();
		// The dialog sits at the bottom of the screen and is laid out at the full display width.
		params.width = display.getWidth();
		
		final Button btn_cancel = (Button) view.findViewById(R.id.dialog_btn_cancel);
		final Button btn_camera = (Button) view.findViewById(R.id.dialog_btn_camera);
		final Button btn_album = (Button) view.findViewById(R.id.dialog_btn_album);
		
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each button ignores taps that CommonUtils.isRapidRepeatTwoHundredMs reports as
				// rapid repeats, so a double tap cannot start the camera or album twice.
				if(CommonUtils.isRapidRepeatTwoHundredMs()){
		            return;
		        }
				dialog.cancel();
			}
		});
		btn_camera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(CommonUtils.isRapidRepeatTwoHundredMs()){
		            return;
		        }
				
				// The dialog is cancelled right after the permission request starts; the camera
				// itself opens later, from the permission callback.
				openCamera();
				dialog.cancel();
			}
		});
		btn_album.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(CommonUtils.isRapidRepeatTwoHundredMs()){
		            return;
		        }
				
				openAlbum();
				dialog.cancel();
			}
		});
		
		dialog.setCanceledOnTouchOutside(true);
		dialog.addContentView(view, params);
		dialog.show();
	}
	
	/**
	 * Draws images as a grid: the add slot as a plus icon, every other item as a thumbnail with a
	 * delete button.
	 */
	public class ImageAdapter2 extends BaseAdapter {

		private LayoutInflater inflater;
		
		class ViewHolder{
			ImageView photo;
			ImageView addIcon;
			ImageView deleteButton;
		}

		public ImageAdapter2(Context c) {
			inflater = LayoutInflater.from(c);
			
			images.add(new C2_ImageItem(true));
		}
		
		private boolean isEmptyList(List<C2_ImageItem> imgs){
			boolean isEmpty = false;
			if(imgs == null || imgs.size() == 0){
				isEmpty = true;
			}
			
			return isEmpty;
		}
		public void addImages(List<C2_ImageItem> imageName){
			if(isEmptyList(imageName)){
				return;
			}
			// Size counts the add slot too. With 3 images plus the slot (size 4) and 2 new ones, 6
			// is not over the cap, so they go in before the slot at index 3. With 3 new ones, 7 is
			// over the cap, so the slot is dropped and the grid is full.
			if(images.size()+imageName.size()>6){
				images.remove(images.size()-1);
				images.addAll(imageName);
			}else{
				images.addAll(images.size()-1, imageName);
			}
			
			notifyDataSetChanged();
		}
		public void addImage(C2_ImageItem imageItem){
			if(imageItem == null){
				return;
			}
			// With 5 images plus the slot (size 6), one more would pass the cap, so the image
			// replaces the slot and the grid holds six photos with no add cell.
			if(images.size()+1>6){
				images.remove(images.size()-1);
				images.add(imageItem);
			}else{
				images.add(images.size()-1, imageItem);
			}
			
			notifyDataSetChanged();
		}
		
		public int getRemainingCount(){
			// When the last item is the add slot it is not an image, hence the +1: 3 images plus
			// the slot gives 6-4+1 = 3, while six images and no slot gives 6-6 = 0.
			C2_ImageItem addButton = (C2_ImageItem) getItem(images.size()-1);
			int size = images.size();
			if(addButton == null || !addButton.isButton){
				//有上传照片
				return 6-size;
			}
			
			return 6-size+1;
		}
		
		public void removeImage(int position){
			images.remove(position);
			// After a removal the add slot is put back if the last item is now an image; deleting
			// one of six photos leaves five plus the slot.
			if(images.size()>0){
				C2_ImageItem addButton = images.get(images.size()-1);
				if(!isAddButton(addButton)){
					images.add(new C2_ImageItem(true));
				}
			}
			
		    notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object getItem(int position) {
			return images.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView==null){
				holder= new ViewHolder();
				convertView = inflater.inflate(R.layout.grid_upload_image,null,false);
				holder.photo = (ImageView) convertView.findViewById(R.id.id_grid_img);
				holder.addIcon = (ImageView) convertView.findViewById(R.id.iv_add_photo);
				holder.deleteButton = (ImageView) convertView.findViewById(R.id.iv_delete_photo);
				
				convertView.setTag(holder);
			}else{
				holder= (ViewHolder) convertView.getTag();
			}
			
			final C2_ImageItem viewItem = images.get(position);
			
			final boolean isAddButton = isAddButton(viewItem);
				holder.deleteButton.setVisibility(isAddButton?View.GONE:View.VISIBLE);
				// The position is stored as the tag on each bind and read back on click, so a
				// recycled cell deletes the item it shows now.
				holder.deleteButton.setTag(Integer.valueOf(position));
				holder.deleteButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int p2 = ((Integer) v.getTag()).intValue();
						removeImage(p2);
					}
				});
				holder.addIcon.setVisibility(isAddButton?View.VISIBLE:View.GONE);
				holder.photo.setVisibility(isAddButton?View.GONE:View.VISIBLE);
				
				//显示加号与显示图片部分
				if(isAddButton){
					holder.addIcon.setImageResource(R.drawable.imagus_jia);
				}else{
					// Thumbnails load from the item's sourcePath through ImageLoader.
					ImageLoader.loadThumbnail(context, viewItem.sourcePath, holder.photo);
				}
			
			return convertView;
		}
	}
	/**
	 * Fetches visits for customerId and clinicId through MediaRecordManager in a RequestTask (key
	 * 0) and handles the list in OnResponseResults; passing true opens the date picker once dates
	 * arrive.
	 */
	private void loadClinicDates(final boolean showDateSelector) {
		new RequestTask(context, 0, new ResponseResultInterface() {
			@Override
			public void OnResponseResults(int key, Object datas) {
				ArrayList<ClinicDateBean> clinics = (ArrayList<ClinicDateBean>) datas;
				clinicDates.clear();
				if(clinics.size() == 0){
					// An empty answer clears the date text and, only after an arrow tap, shows the
					// no-visit toast once and then lowers the flag.
					date.setText("");
					if(pendingEmptyToast){
						ToastUtils.showToast(context, "该患者未就诊");
						pendingEmptyToast = false;
					}
				}else{
					if (clinics.size() > 0) {
						clinicDates.addAll(clinics);
						// The first visit is preselected: its exam date fills the text view and
						// its study identity becomes studyId.
						date.setText(clinics.get(0).getExamdate());
						studyId = clinics.get(0).getStudyidentity();
					}
					if (showDateSelector) {
						showDateSelector();
					}
				}
				
			}
		}) {
			@Override
			public Object executeRunnableRequestData() {
				return MediaRecordManager.getClinicDates(context, customerId, clinicId);
			}
		};
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawableResource(R.color.white);
		setContentView(R.layout.dt_uploadimage);
		// Extras are read first because the date request built next reads customerId and clinicId.
		readIntentExtras();
		loadClinicDates(false);
		
		this.initViews();
	}

    private void readIntentExtras(){
        pendingEmptyToast = false;
		customerId = getIntent().getStringExtra("customer_id");
		clinicId = getIntent().getStringExtra("clinic_id");
	}

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(imagePicker != null){
            // Forwarded so PermissionHelper can run the onGranted or onDenied callback of the
            // pending camera or storage request; nothing is forwarded before the first request
            // creates it.
            imagePicker.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void initTitleBarViews() {
		TextView titleView = (TextView) findViewById(R.id.title);
		titleView.setVisibility(View.VISIBLE);
		titleView.setText(getString(R.string.upload_photo));
		
		TextView textview = (TextView) this.findViewById(R.id.id_txt_only);
		textview.setText(getString(R.string.records));
		
		Button btn_rightButton = (Button) this.findViewById(R.id.title_btn_right);
		btn_rightButton.setText(getString(R.string.done));
		btn_rightButton.setOnClickListener(this);
	}
	
	/**
	 * 启动就诊日期选择界面
	 */
	public void showDateSelector() {
		if (clinicDates.size() <= 0) {
			return;
		}
		int size = clinicDates.size();
		List<HashMap<String, String>> result = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> map;
		for (int i = 0; i < size; i++) {
			// Each visit becomes a map with its exam date under name and its study identity under
			// id, the form the selector gets as dataStr and hands back under date.
			map = new HashMap<String, String>(2);
			map.put("name", clinicDates.get(i).getExamdate());
			map.put("id", clinicDates.get(i).getStudyidentity());
			result.add(map);
		}
		Intent intent = new Intent();
		intent.setClass(context, ClinicDateSelectorActivity.class);
		intent.putExtra("dataStr", (ArrayList<HashMap<String, String>>) result);
		String selectedDate = studyId;
		if (TextUtils.isEmpty(selectedDate)) {
			// 默认选中上次就诊时间
			if (clinicDates.size() > 0) {
				selectedDate = clinicDates.get(0).getStudyidentity();
			}
		}
		intent.putExtra("selectedDate", selectedDate);

		// The choice returns under request code 60; the bottom_in animation slides the selector
		// up.
		startActivityForResult(intent, 60);
		overridePendingTransition(R.anim.bottom_in, 0);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultcode, Intent data) {
		super.onActivityResult(requestCode, resultcode, data);
		// Code 60 replaces the shown date and studyId with the chosen map's name and id.
		if (requestCode == 60 && data != null) {
			@SuppressWarnings("unchecked")
			HashMap<String, String> map = (HashMap<String, String>) data.getSerializableExtra("date");
			String strTime = map.get("name");
			String id = map.get("id");
			this.date.setText(strTime);
			this.studyId = id;
		}else if(requestCode==5){
			// Code 5 adds the file named by photoPath only on RESULT_OK, so a cancelled capture
			// adds nothing.
			if(resultcode==RESULT_OK){
                adapter.addImage(new C2_ImageItem(photoPath));
			}
		}else if(requestCode==6){
			// Code 6 with no data is ignored; only result code 18 carries an image_list, whose
			// items are added in one batch.
			if(requestCode==6 && data==null){
				return;
			}
			switch (resultcode) {
			case 18:
				List<C2_ImageItem> imageList = (List<C2_ImageItem>) data.getSerializableExtra("image_list");
				if(imageList != null && imageList.size()>0){
					adapter.addImages(imageList);
				}
				
				break;

			
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id=v.getId();
		switch (id) {
		case R.id.imag_arrow:
			// The flag goes up before any reload so that an empty result tells the user there are
			// no visits.
			pendingEmptyToast = true;
			if (clinicDates != null && clinicDates.size() > 0) {
				showDateSelector();
			} else {
				// 没有就诊记录时点击输入框，重新下载就诊日期，展示选择框
				loadClinicDates(true);
			}
			break;
			
		case R.id.title_btn_right:{
			int size = images.size();
			if(size>0){
				C2_ImageItem addButton = images.get(0);
				// The grid counts as empty when it holds one item whose sourcePath is empty, i.e.
				// only the add slot; the user is then asked to pick images first.
				if(addButton != null && TextUtils.isEmpty(addButton.sourcePath) && size == 1){
					ToastUtils.showToast(context, "请先选择需要上传的影像!");
					return;
				}
			}
			finishWithResult();
		}
			break;
		
		default:
			break;
		}
		
	}
	/**
	 * Removes the trailing add slot from images itself before the list goes into the result, so
	 * the caller gets only picked images plus the chosen studyid, with RESULT_OK.
	 */
	public void finishWithResult() {
		Intent intent = new Intent(context, C1_ImagActivity.class);
		int size = images.size();
		if(size>0){
			C2_ImageItem addButton = images.get(size-1);
			if(isAddButton(addButton)){
				images.remove(size-1);
			}
		}
		
		intent.putExtra("studyid", studyId);
		intent.putExtra("uploadImages", images);
		setResult(RESULT_OK, intent);
		finish();
	}
	
}
