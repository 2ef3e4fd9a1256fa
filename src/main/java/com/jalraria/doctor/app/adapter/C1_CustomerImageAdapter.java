/*
 * Shows customer images as dated groups, one row per group, each row holding a grid of that
 * group's images. updateList replaces the group list and redraws. For every bound row, getView
 * builds the image URLs and a study key per image. It then creates a fresh grid adapter and hands
 * it the row's images, the stored clinic, customer and mode flags, and the downloadable flag.
 * Those settings take effect only for rows bound after setIntentData or setDownloadable is called.
 */
package com.jalraria.doctor.app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.C1_CustomerImageGroupBean;
import com.jalraria.doctor.app.bean.C1_CustomerImgBean;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.view.CustomerImageGridView;

import java.util.ArrayList;
import java.util.List;

public class C1_CustomerImageAdapter extends BaseAdapter {


    public LayoutInflater mInflater;
	private static final String TAG = "C1_CustomerImageAdapter";
    /**
     * Copied into each grid adapter at bind time, so changing it needs a redraw to reach rows
     * already shown.
     */
    public boolean is_download_able = false;
    
    /**
     * Holds the groups shown; updateList clears it and copies the new contents in rather than
     * keeping the caller's list.
     */
    public List<C1_CustomerImageGroupBean> m_imgList;
    public Activity mAcitivty;
    /**
     * Passed unchanged to every grid adapter this class creates.
     */
    private int availableSize;
    private String clinic_id,customer_id;
    private boolean is_weixin = false;
    private boolean is_choose_img = false;
    private boolean isOnlySee = false;

    
    public C1_CustomerImageAdapter(Activity ctx, int availableSize) {
    	this.availableSize = availableSize;
        m_imgList = new ArrayList<C1_CustomerImageGroupBean>();
        mInflater = LayoutInflater.from(ctx);
        mAcitivty = ctx;
    }

    @Override
    public int getCount() {
        
        return m_imgList.size();
    }

    @Override
    public Object getItem(int position) {
        return m_imgList.get(position);
    }

    @Override
    public long getItemId(int position) {
        
        // Every row reports id 0.
        return 0;
    }

    class ViewHolder {
        TextView tvDate;
        CustomerImageGridView img_gridview;
    }
    
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	ViewHolder holder = null;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.layout_item_joe_customer_photo_group, null);
            holder = new ViewHolder();
            holder.tvDate = (TextView) convertView.findViewById(R.id.tv_img_date); ;
            holder.img_gridview = (CustomerImageGridView) convertView.findViewById(R.id.lv_customer_photo_grid);

 
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        // A null group returns the row without rebinding it.
        final C1_CustomerImageGroupBean detailBean = (C1_CustomerImageGroupBean)m_imgList.get(position);
        if(detailBean == null)
        	return convertView;
        holder.tvDate.setText(detailBean.StudyTime);



        C1_CustomerImgBean detailImageBean;
		List<C1_CustomerImgBean> m_imags = detailBean.getM_img_list();
		// A null image list gives size 0, so both arrays are empty and the grid gets no URLs.
		int mSize =m_imags != null ?m_imags.size(): 0;
		String[] studyUID = new String[mSize];
		String[] imageUrl = new String[mSize];
		for(int i = 0;i < mSize;i++){
			if(m_imags!=null){
				if(m_imags.size()>i){
					detailImageBean = m_imags.get(i);
					if(detailImageBean!=null){
						UserSession.getUserInfo().getImage();
						imageUrl[i] = detailImageBean.getUrl();
						// Each key joins the study, series and instance UIDs with "|" in that
						// order; a null image leaves both slots at that index null.
						studyUID[i] = detailImageBean.StudyUID+"|"+detailImageBean.SeriesUID+"|"+detailImageBean.SOPInstanceUID;
					}
				}
			}

		}
		
		// A new grid adapter is built on every bind, so it always carries the flags and intent
		// data current at that moment.
		C1_CustomerImageGridViewAdapter imgGrAdapter = new C1_CustomerImageGridViewAdapter(mAcitivty, detailBean.getM_img_list(),availableSize);
		imgGrAdapter.setIntentData(clinic_id, customer_id, is_weixin, studyUID,is_choose_img,isOnlySee);
        imgGrAdapter.setDownloadable(is_download_able);
        
        holder.img_gridview.setAdapter(imgGrAdapter);
		// URLs are handed over after the adapter is attached, index-aligned with the image list
		// and the study keys.
		imgGrAdapter.setImageUrls(imageUrl);

        return convertView;
    }
    public void setDownloadable(boolean downloadable) {
        is_download_able = downloadable;
    }
    public void setIntentData(String clinic_id,String customer_id,boolean is_weixin,boolean is_choose_img,boolean isOnlySee){
    	this.customer_id = customer_id;
    	this.clinic_id = clinic_id;
    	this.is_weixin = is_weixin;
    	this.is_choose_img = is_choose_img;
    	this.isOnlySee = isOnlySee;
    }
    public void updateList(String key, List<C1_CustomerImageGroupBean> imgsList) {
        // A null list leaves the current groups and display unchanged; any other list replaces
        // them and triggers a redraw.
        if (imgsList == null) {
            return;
        }
        m_imgList.clear();
        m_imgList.addAll(imgsList);
        notifyDataSetChanged();
    }
}
