/*
 * Shows a grid of customer images, one cell per item in the list passed to the constructor. Each
 * image is loaded asynchronously by Universal Image Loader from a WADO.php URL built from the
 * logged-in user's image base and the item's study, series and SOP instance UIDs. getView recycles
 * cells and asks for a thumbnail one third of the display width. The shared display options show a
 * default drawable while loading, on failure or for an empty URI, and cache images in memory and
 * on disk.
 */
package com.jalraria.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jalraria.basedata.MyApplication;
import com.jalraria.doctor.R;
import com.jalraria.model.C1_CustomerImgDataMode;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class C1_CustomerImageGridViewAdapter extends BaseAdapter{

	public LayoutInflater mInflater;
	public List<C1_CustomerImgDataMode> imgList;
	private DisplayImageOptions options;
	private MyApplication m_app;
	private Activity mAcitivty;
	public C1_CustomerImageGridViewAdapter(Activity acitivty,List<C1_CustomerImgDataMode> img_list,MyApplication app)
	{
		imgList = img_list;
		mInflater = LayoutInflater.from(acitivty);
		 options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.icon_bg_default)
			.showImageOnFail(R.drawable.icon_bg_default)
			.showImageOnLoading(R.drawable.icon_bg_default)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.considerExifParams(true)
			.build();
		 m_app = app;
		 mAcitivty = acitivty;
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
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ImageView customer_img;
		// A cell is inflated only when no recycled view is offered; its ImageView is kept as the
		// tag so reused cells skip findViewById.
		if(view == null){
			view = mInflater.inflate(R.layout.c2_cell_customer_img_gridview, null);
			customer_img = (ImageView)view.findViewById(R.id.customer_img);
			
			view.setTag(customer_img);
		}else{
			customer_img = (ImageView)view.getTag();
		}
		
		C1_CustomerImgDataMode mImg = imgList.get(position);
		
		// request a thumbnail one third of the screen width
		WindowManager wm = mAcitivty.getWindowManager();
		// Integer arithmetic truncates, so a 1000-pixel-wide display gives 1000 * 1 / 3 = 333
		// columns.
		int nWidth = wm.getDefaultDisplay().getWidth() * 1 / 3;
		String strPicture = String.format(
				"%1$s/WADO.php?action=LoadImage&StudyUID=%2$s&SeriesUID=%3$s&SopUID=%4$s&Columns=%5$d",
				MyApplication.m_user.image,
				mImg.StudyUID,
				mImg.SeriesUID,
				mImg.SOPInstanceUID,nWidth);
		String strPictureOld = String
				.format("%1$s/WADO.php?action=LoadImage&StudyUID=%2$s&SeriesUID=%3$s&SopUID=%4$s",
						MyApplication.m_user.image, mImg.StudyUID,
						mImg.SeriesUID, mImg.SOPInstanceUID);
		ImageLoader.getInstance().displayImage(strPicture, customer_img, options);
		return view;
	}

}
