/*
 * Lets the user pick local JPEG and PNG images, or take a new photo, and returns the chosen file
 * paths to the caller as a "listimage" string list. onCreate picks a writable file for the camera
 * output and calls getImage, whose background thread fills m_listImage from MediaStore and then
 * messages PhotoHandler, which calls installPhoto to sort the list and bind it to the grid. A
 * camera placeholder is kept at index 0, so grid positions run one ahead of the real images.
 * Checked paths collect in m_listSelectedImang, capped by the "maxAddNum" extra, and are returned
 * on the operator button, after a camera shot, or after the full-screen viewer reports OK.
 */
package com.jalraria.common;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.jalraria.base.FSImageActivity;
import com.jalraria.doctor.R;
import com.quaretor.base.MyActivity;
import com.quaretor.base.MyApplication;
import com.quaretor.base.MyImageView;
import com.quaretor.base.MyUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoActivity extends MyActivity {
	/**
	 * Request codes that let onActivityResult tell a camera result from a full-screen viewer
	 * result.
	 */
	public static final int REQUEST_CAMERA = 20;
	public static final int REQUEST_PHOTO_VIEW = 17;
	private FSApplication m_app = null;
	
	protected PhotoHandler m_handler = new PhotoHandler();
	protected GridView m_gvPhoto;//图片列表
	protected PhotoAdapter m_adapter;
	/**
	 * Each entry maps "path" and "date"; entry 0 is the camera placeholder, whose "path" is marker
	 * text, not a file.
	 */
	protected List <HashMap<String, String>> m_listImage = new ArrayList<HashMap<String, String>>();
	/**
	 * Paths checked by the user, in the order checked; this is the list handed back to the caller.
	 */
	protected List <String> m_listSelectedImang = new ArrayList<String>();
	/**
	 * File the camera is told to write to; it is added to the selections after a successful shot.
	 */
	protected String m_strCurPhotoPath;
	/**
	 * Taken from the "maxAddNum" extra and left at 0 when there are no extras or no such key; at 0
	 * no image can be checked and the camera tile only shows the limit toast.
	 */
	protected int m_maxAddNum;
	/**
	 * Image tapped last, returned as the single selection when the viewer reports OK and nothing
	 * was checked.
	 */
	protected String m_strSelectedPath = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		m_app = (FSApplication)getApplication();
		setContentView(R.layout.activity_photo);
		m_vBack = findViewById(R.id.back);
		m_tvTitle = (TextView)findViewById(R.id.title);
		m_btnOperator = (Button)findViewById(R.id.buttonOperator);
		m_tvTitle.setText("本地相册");//标题栏
		m_btnOperator.setVisibility(View.VISIBLE);
		m_btnOperator.setText("使用");//选中已拍照片
		m_gvPhoto = (GridView)findViewById(R.id.gvPhoto);
		// Tries seven candidate directories in turn, creating a missing one, and stops at the
		// first writable one with "/photo.jpg" appended. For example, if external storage is
		// writable, the first pass sets "<external>/photo.jpg" and breaks. If none is writable,
		// the field is left as "/udisk" with no suffix, which the check below catches.
		for(int i=0; i<7; i++) {
			try{
				if(i == 0)
					m_strCurPhotoPath = Environment.getExternalStorageDirectory().getPath();
				else if(1 == i)
					m_strCurPhotoPath = Environment.getDataDirectory().getPath();
				else if(2 == i)
					m_strCurPhotoPath = Environment.getDownloadCacheDirectory().getPath();
				else if(3 == i)
					m_strCurPhotoPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath();
				else if(4 == i)
					m_strCurPhotoPath = Environment.getRootDirectory().getPath();
				else if(5 == i)
					m_strCurPhotoPath = "/";
				else if(6 == i)
					m_strCurPhotoPath = "/udisk";
				File file = new File(m_strCurPhotoPath);
				if(!file.exists())
					file.mkdir();				
				if(file.canWrite()) {
					m_strCurPhotoPath += "/photo.jpg";
					break;
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The application's PATH is used when the loop found no writable directory.
		if(m_strCurPhotoPath == null || !m_strCurPhotoPath.endsWith("/photo.jpg")) {
			MyApplication app = (MyApplication)getApplicationContext();
			m_strCurPhotoPath = app.PATH+"photo/photo.jpg";
		}
		Bundle bundle = getIntent().getExtras();
		if(bundle != null)
			m_maxAddNum = bundle.getInt("maxAddNum");
		m_vBack.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				finish();
			}
		});
		m_btnOperator.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// The cast holds because the field was created as an ArrayList.
				bundle.putStringArrayList("listimage", (ArrayList)m_listSelectedImang);
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		getImage();
	}
	
	/**
	 * 搜索本地图片
	 */
	private void getImage() {
		m_listImage.clear();
		// installPhoto finds this entry by the exact marker string, so the two literals must stay
		// identical.
		final HashMap<String, String> mapFirstItem = new HashMap<String, String>();
		mapFirstItem.put("path", "第一张图片为照相机");
		mapFirstItem.put("date", String.valueOf(new Date()));
		m_listImage.add(mapFirstItem);
		new Thread(new Runnable() {
			@Override
			public void run() {
				Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;  
				ContentResolver mContentResolver = PhotoActivity.this.getContentResolver();  
				// The rows come ordered by DATE_MODIFIED, but installPhoto sorts again once the
				// list is complete.
				Cursor cursor = mContentResolver.query(mImageUri, null,  
						MediaStore.Images.Media.MIME_TYPE + "=? or "  
								+ MediaStore.Images.Media.MIME_TYPE + "=?",  
								new String[] { "image/jpeg", "image/png" },  
								MediaStore.Images.Media.DATE_MODIFIED);
				Log.e("TAG", "" + cursor.getCount());
				while (cursor.moveToNext()) {  
					HashMap<String, String> mapImage = new HashMap<String, String>();
					// 获取图片的路径  
					String path = cursor.getString(cursor  
							.getColumnIndex(MediaStore.Images.Media.DATA));
					String date = cursor.getString(cursor  
							.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED));
					mapImage.put("path", path);
					mapImage.put("date", date);
					m_listImage.add(mapImage);
				}
				cursor.close();
				// The grid is built only after the whole cursor is read, through the handler
				// rather than from this thread.
				m_handler.sendEmptyMessage(PhotoHandler.UPDATE_IMAGE_UI);
			}
		}).start();
	}
	
	private void installPhoto() {
		// The placeholder's date is a Date.toString text, while the others are DATE_MODIFIED
		// values, so sorting can move it away from index 0; the swap below puts it back.
		MyUtil.sortList(m_listImage, "date", 1);//按日期排序
		HashMap<String, String> mapFirstItem = m_listImage.get(0);
		if(!"第一张图片为照相机".equals(mapFirstItem.get("path"))) {
			for(int i=0; i<m_listImage.size(); i++) {
				HashMap<String, String> mapImage = m_listImage.get(i);
				if("第一张图片为照相机".equals(mapImage.get("path")))
				{
					m_listImage.set(0, mapImage);
					m_listImage.set(i, mapFirstItem);
				}
			}
		}
		// The adapter is rebuilt on every load and shares m_listImage as its data.
		m_adapter = new PhotoAdapter(this, m_listImage, R.layout.cell_photo_item, new String[]{"path"}, new int[]{R.id.ivPhotoItem});
		m_gvPhoto.setAdapter(m_adapter);
	}
	
	public class PhotoAdapter extends SimpleAdapter{
		public PhotoAdapter (Context context, List<? extends Map<String, ?>> data,
				int resource, String[] from, int[] to){
			super(context, data, resource, from, to);
		}
		
		/**
		 * Reads m_listImage directly; it is the same list the adapter was given in installPhoto.
		 */
		public Object getItem(int position) {
			return m_listImage.get(position);
		}
		
		@SuppressLint("InflateParams")
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = null;
			ViewHolder viewHolder = null;
			HashMap<String, String> mapItem = (HashMap<String, String>)getItem(position);
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.cell_photo_item, null);
				viewHolder = new ViewHolder();
				viewHolder.m_ivPhotoItem = (MyImageView)convertView.findViewById(R.id.ivPhotoItem);
				viewHolder.m_btSelected = (ImageButton)convertView.findViewById(R.id.btSelected);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			final String path = mapItem.get("path");
			// Position 0 shows the camera icon instead of loading a file, since its "path" is not
			// a file.
			if(position == 0) {//设置照相机图标
				viewHolder.m_ivPhotoItem.setImageResource(R.drawable.pic_take_photo);
			} else {
				viewHolder.m_ivPhotoItem.setImageResource(R.drawable.pic_pictures_no);//防止图片显示异常（列表拉动时）
				viewHolder.m_btSelected.setImageResource(R.drawable.picture_unselected);//防止前面选中现在又显示选中
				//使用缓存加载图片
            	viewHolder.m_ivPhotoItem.m_nCacheHeight = MyUtil.dip2px(m_app, 256);//设置缓存高度
    			viewHolder.m_ivPhotoItem.m_nCacheWidth = MyUtil.dip2px(m_app, 256);
	    		viewHolder.m_ivPhotoItem.setLocalPicture(path, 1, 
	    				viewHolder.m_ivPhotoItem.m_nCacheWidth, viewHolder.m_ivPhotoItem.m_nCacheHeight);
			}
			final ImageButton btSelected = viewHolder.m_btSelected;//选中按钮
			final MyImageView ivPhotoItem = viewHolder.m_ivPhotoItem;//图片控件
			if(position == 0)//拍照不需选中按钮
				btSelected.setVisibility(View.GONE);
			else
				btSelected.setVisibility(View.VISIBLE);
			ivPhotoItem.setColorFilter(null);//清除颜色过滤
			// Tapping the check button toggles the path in the selection list and updates this
			// cell's icon and tint at once.
			btSelected.setOnClickListener(new View.OnClickListener(){//选中按钮监听
				public void onClick(View v) {
					if(m_listSelectedImang.contains(path)) {//列表中已经包含它
						m_listSelectedImang.remove(path);
						btSelected.setImageResource(R.drawable.picture_unselected);
						ivPhotoItem.setColorFilter(null);
					} else {
						// In single-select mode, any earlier choice is dropped and the whole grid
						// is redrawn, so the old cell loses its check mark and the new one gets it
						// through the check at the end of getView.
						if(m_maxAddNum == 1) {//单选
							if(m_listSelectedImang.size() > 0)
								m_listSelectedImang.clear();
							m_listSelectedImang.add(path);
							notifyDataSetChanged();
						} else if(m_maxAddNum > 1) {//多选
							// With a limit of 3 and three paths already checked, the add is
							// refused and only the toast appears.
							if(m_listSelectedImang.size() < m_maxAddNum) {
								m_listSelectedImang.add(path);
								btSelected.setImageResource(R.drawable.pictures_selected);
								ivPhotoItem.setColorFilter(Color.parseColor("#77000000"));
							}
							else
								showToast("最多只能添加"+m_maxAddNum+"张照片", m_handler);
						}
					}
				}
			});
			ivPhotoItem.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					// 照相机
					if(position == 0) {
						// Taking a photo is allowed only while the selection count is below the
						// limit, because the shot is added to it afterwards.
						if(m_listSelectedImang.size() < m_maxAddNum) {
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							if(m_strCurPhotoPath != null && m_strCurPhotoPath.length() > 0) {
								Uri imageUri  = Uri.fromFile(new File(m_strCurPhotoPath));
				        		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
							}
			        		startActivityForResult(intent, REQUEST_CAMERA);
						} else
							showToast("最多只能添加"+m_maxAddNum+"张照片", m_handler);
					} else {//弹出获得焦点时的图片
						// Any other image opens the full-screen viewer at that image.
						m_strSelectedPath = path;//记录设置焦点时的图片
						onImageClick(position);
					}
				}
			});
			// Restores the checked look for a recycled cell whose path is already selected; the
			// reset above has already cleared it for unselected paths.
			if(m_listSelectedImang.contains(path)) {//列表中已经包含它
				btSelected.setImageResource(R.drawable.pictures_selected);
				ivPhotoItem.setColorFilter(Color.parseColor("#77000000"));
			}
			view = convertView;
			return view;
		}
		
		private final class ViewHolder {
			ImageButton m_btSelected;
	        MyImageView m_ivPhotoItem;
	    }
	}
	
	
	private void onImageClick(int position) {
		try {
			// Position 0 is the camera tile, so it never opens the viewer.
			if(position >= 1) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				JSONObject json = new JSONObject();
		        JSONArray json_pictures = new JSONArray();
				// Starts at 1 to leave out the camera placeholder; entries with a null or empty
				// path are skipped.
				for(int i=1; i<m_listImage.size(); i++) {
					String path = m_listImage.get(i).get("path");
					JSONObject json_picture = new JSONObject();
					
					if(path != null && path.length() > 0) {
						json_picture.put("picture", path);
						json_picture.put("type", "file");
				        json_pictures.put(json_picture);	
						json.put("pictures", json_pictures);	
					}
				}
				bundle.putString("pictures", json.toString());
				// Minus one because the viewer's list lacks the placeholder; grid position 3
				// becomes viewer index 2.
				bundle.putInt("index", position-1);
				bundle.putInt("fsmode", 19);
				bundle.putString("flag", "PhotoActivity");
		        intent.putExtras(bundle);
		    	intent.setClass(this, FSImageActivity.class);
				startActivityForResult(intent, REQUEST_PHOTO_VIEW);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == REQUEST_CAMERA){
        	//调用相机返回
        	try {
        		Thread.sleep(1000);
        	} catch (InterruptedException e) {
              e.printStackTrace();
        	}
        	// The captured path is added to any checked ones only when the camera returns OK; the
        	// checked ones are returned and the activity finishes however the camera returns.
        	if(m_strCurPhotoPath != null && m_strCurPhotoPath.length() > 0) {
        		if(resultCode == RESULT_OK)
        			m_listSelectedImang.add(m_strCurPhotoPath);
        		Intent intent = new Intent();
        		Bundle bundle = new Bundle();
        		bundle.putStringArrayList("listimage", (ArrayList)m_listSelectedImang);
        		intent.putExtras(bundle);
        		setResult(RESULT_OK, intent);
        	}
        	finish();
        } else if(requestCode == REQUEST_PHOTO_VIEW) {
			// The viewer's OK counts as confirming: the checked paths, or else the tapped image,
			// are returned with "isclear" set, and the activity closes; other results leave the
			// grid open.
			if(resultCode == RESULT_OK){
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putBoolean("isclear", true);
				if(m_listSelectedImang.size() == 0 && m_strSelectedPath != null)
					m_listSelectedImang.add(m_strSelectedPath);
				bundle.putStringArrayList("listimage", (ArrayList)m_listSelectedImang);
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	}
	
	public class PhotoHandler extends MyHandler {
		public static final int UPDATE_IMAGE_UI = 0x11;

		/**
		 * The superclass handles the message first; UPDATE_IMAGE_UI, posted by getImage's thread,
		 * then builds the grid.
		 */
		public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
			switch(msg.what)
			{
			case UPDATE_IMAGE_UI:
				installPhoto();
				break;
			}
		}
	}
}
