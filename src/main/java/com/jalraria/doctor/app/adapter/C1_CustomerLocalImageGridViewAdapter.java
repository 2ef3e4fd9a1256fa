/*
 * Shows images queued for upload from local files. Each cell loads its file path through Glide and
 * labels its upload state from getLocalsendstatus: 0 uploaded, 1 uploading, 2 failed. updateList
 * replaces the contents and rebuilds the path array handed to the pager on click. uploadProgress
 * and updateOneView rewrite the label of one visible cell in the host's localImageGrid without
 * rebinding the grid. Tapping a failed cell's status bar retries: the status becomes 1 and the
 * host's uploadImage is called with the stored group type and study id.
 */
package com.jalraria.doctor.app.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.activity.C1_ImagActivity;
import com.jalraria.doctor.app.activity.C3_ImagePagerActivity;
import com.jalraria.doctor.app.glide.GlideRequestFactory;
import com.jalraria.doctor.app.sql.UploadItem;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.utils.Logger;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("SdCardPath")
public class C1_CustomerLocalImageGridViewAdapter extends BaseAdapter {

	public LayoutInflater mInflater;
	/**
	 * Owned by the adapter. updateList copies entries into it, so the caller's list object is not
	 * retained.
	 */
	public List<UploadItem> imgList = new ArrayList<UploadItem>();
	private Activity mAcitivty;
	private String[] img_urls;
	/**
	 * These defaults are used on retry unless setStudyid or setGrouptype runs first.
	 */
	private String studyid = "";
	private int grouptype = 2;
	public C1_CustomerLocalImageGridViewAdapter(Activity context) {
		mInflater = LayoutInflater.from(context);
		this.mAcitivty = context;
	}

	@Override
	public int getCount() {
		return imgList.size();
	}

	@Override
	public Object getItem(int position) {
		return imgList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		ImageView customer_img;
		RelativeLayout status_layout;
		TextView text_status;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// '@@本地图片@@'
		final ViewHolder holder;
		final UploadItem item = imgList.get(position);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.c1_item_customer_local_image_grid_view, null);
			holder = new ViewHolder();
			holder.customer_img = (ImageView) convertView.findViewById(R.id.iv_customer_img);
			holder.status_layout = (RelativeLayout) convertView.findViewById(R.id.c1_rl_status_layout);
			holder.text_status = (TextView) convertView.findViewById(R.id.text_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ViewHolder m_holder = holder;
		/**降低图片亮度**/
		holder.customer_img.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				m_holder.customer_img.getParent().requestDisallowInterceptTouchEvent(false);
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					m_holder.customer_img.setColorFilter(0x22000000);
					break;
				case MotionEvent.ACTION_MOVE:

					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					m_holder.customer_img.clearColorFilter();
					break;
				}
				return false;
			}
		});
		String url="file://"+item.getLocalfilepath();
		GlideRequestFactory.with(mAcitivty).load(url).placeholder(R.mipmap.img_load_error).into(holder.customer_img);
		holder.customer_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mAcitivty, C3_ImagePagerActivity.class);
				// The position lines up with img_urls because setImageUrls builds the array in the
				// same order as imgList.
				intent.putExtra("image_index", position);
				intent.putExtra("image_urls", img_urls);
				intent.putExtra("hide_info", true);
				intent.putExtra("is_download_able", false);
				mAcitivty.startActivity(intent);
			}
		});
		int status = item.getLocalsendstatus();
		// A status outside 0–2 sets nothing, so a recycled cell would keep its previous label and
		// clickability.
		switch (status) {
		case 0:
			holder.text_status.setText("已上传");
			holder.status_layout.setClickable(false);
			break;
		case 1:
			holder.text_status.setText("上传中");
			holder.status_layout.setClickable(false);
			break;
		case 2:
			holder.text_status.setText("上传失败,点击重传");
			// Only failed uploads make the status bar clickable for a retry.
			holder.status_layout.setClickable(true);
			break;
		}

		holder.status_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap is dropped when isRapidRepeatTwoHundredMs reports a repeat, so a double
				// tap cannot start two uploads.
				if (CommonUtils.isRapidRepeatTwoHundredMs()) return;
				// The status is rechecked at click time because it may have changed since the cell
				// was bound. Setting it to 1 first makes updateOneView show "上传中:0%".
				if (item.getLocalsendstatus() == 2) {
					item.setLocalsendstatus(1);
					updateOneView(item,0);
					((C1_ImagActivity) mAcitivty).uploadImage(item.getIntGrouptype(grouptype), item.getLocalfilepath(), item.getGuid(), false,studyid);
				}
			}
		});
		return convertView;
	}
	public void setStudyid(String studyid) {
		this.studyid = studyid;
	}
	public void setGrouptype(int grouptype) {
		this.grouptype = grouptype;
	}
	/**
	 * 获取本地图片
	 * @param url 文件路径
	 * @return 本地图片
	 */
	public static Bitmap getLoacalBitmap(String url) {
		FileInputStream fis = null;
		Bitmap bitmap=null;
		try {
			 fis = new FileInputStream(url);
			 bitmap = BitmapFactory.decodeStream(fis); // /把流转化为Bitmap图片  
	            
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}finally{
			if (fis!=null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}
	public void updateList(List<UploadItem> list) {
		// Clearing before adding makes this a full replace. The URL array is rebuilt before
		// notifyDataSetChanged so the new cells' click positions match it.
		imgList.clear();
		imgList.addAll(list);
		setImageUrls();
		this.notifyDataSetChanged();
	}
	private void setImageUrls() {
		int count = imgList.size();
		String[] urls = new String[count];
		for (int i = 0; i < count; i++) {
			UploadItem item = imgList.get(i);
			urls[i] = item.getLocalfilepath();
		}
		img_urls = urls;
	}

	public void uploadProgress(UploadItem item, long progress) {
		Logger.error("uploadProgress---" + item.getGuid() + "---" + progress);
		updateOneView(item,progress);
	}
	
	public void updateOneView(UploadItem item, long progress) {
		// Progress above 100 is clamped, so a report of 130 shows as 100%.
		if (progress > 100) {
			progress = 100;
		}
		GridView gridview = ((C1_ImagActivity) mAcitivty).localImageGrid;
		int firstPosition = gridview.getFirstVisiblePosition();
		// This uses equals to find the item. A missing item gives -1, which makes the offset
		// negative and skips the update.
		int index = imgList.indexOf(item);
		// 获取指定index对应的item view
		int target_index = index - firstPosition;
		if (target_index >= 0) {
			View view = gridview.getChildAt(target_index);
			if (view == null) {
				return;
			}
			ViewHolder holder = (ViewHolder) view.getTag();
			int status = item.getLocalsendstatus();
			// Only the label text is rewritten here, not clickability, so clickability changes
			// still come from a full rebind.
			switch (status) {
			case 0:
				holder.text_status.setText("已上传");
				break;
			case 1:
				holder.text_status.setText("上传中:" + progress + "%");
				break;
			case 2:
				holder.text_status.setText("上传失败,点击重传");
				break;
			}
		}
	}

}
