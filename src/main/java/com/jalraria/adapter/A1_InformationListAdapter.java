/*
 * Binds a list of A_INFORMATION news items to rows of the item_information_list layout. getView
 * reuses recycled rows through a ViewHolder kept as the view tag, then fills the cover, title,
 * shortened overview and time from the item at that position. Every field is set on each call,
 * even to empty text, so a recycled row never shows values left from an earlier item. Covers load
 * asynchronously through the shared ImageLoader, with one placeholder for loading, failure and an
 * empty URI.
 */
package com.jalraria.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.protocol.A_INFORMATION;
import com.jalraria.util.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaretor.base.MyUtil;

import java.util.ArrayList;

/**
 * @Pakage com.jalraria.adapter
 * 资讯列表适配器
 */
public class A1_InformationListAdapter extends BaseAdapter{
	/**
	 * Held by reference, not copied, so later changes the caller makes to this list are what
	 * getCount and getView read; neither method checks it for null.
	 */
	private ArrayList<A_INFORMATION> data;			//资讯列表
	private LayoutInflater mInflater;
	/**
	 * Scratch slot reassigned on every getView call; it only holds the holder of the row being
	 * bound at that moment.
	 */
	private ViewHolder mHolder;							// Holder
	private DisplayImageOptions options;			//UIL显示配置
	
	public A1_InformationListAdapter(Context context, ArrayList<A_INFORMATION> data) {
		this.data = data;
		this.mInflater = LayoutInflater.from(context);			//xml布局转视图对象
		
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.pic_video_default)			//图片为空时显示默认图片
				.showImageOnFail(R.drawable.pic_video_default)				//图片加载失败时显示默认图片
				.showImageOnLoading(R.drawable.pic_video_default)			//加载图片未显示时显示默认图片
				.cacheInMemory(true) 					//缓存到内存
				.build();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// A null view means there is no row to recycle, so one is inflated and its child views are
		// looked up once and stored in the tag; recycled rows skip the findViewById calls.
		if(view == null){
			view = mInflater.inflate(R.layout.item_information_list, null);		//填充布局item_information_list
			mHolder = new ViewHolder();
			
			mHolder.ivPicture = (ImageView)view.findViewById(R.id.iv_picture);			//封面
			mHolder.tvTitle = (TextView) view.findViewById(R.id.tv_title);				//标题
			mHolder.tvOverView = (TextView)view.findViewById(R.id.tv_overview);			//简介
			mHolder.tvDatetime = (TextView)view.findViewById(R.id.tv_datetime);			//时间
			
			view.setTag(mHolder);
		}else{
			mHolder = (ViewHolder)view.getTag();
		}
		
		A_INFORMATION information = data.get(position);  //资讯信息实体类
		
		// A null entry hides the whole row; the row is made visible again when it is reused for a
		// non-null item.
		if(information != null){
			/** 显示一行资讯控件 */
			view.setVisibility(View.VISIBLE);
			
			/** 封面图片 */
			if(information.picture != null && !TextUtils.isEmpty(information.picture))
			{
				// Set back to VISIBLE because a recycled row may have had its cover hidden by an
				// earlier item with no picture.
				mHolder.ivPicture.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(information.picture, mHolder.ivPicture, options); 
			}else{
				mHolder.ivPicture.setVisibility(View.GONE);
			}
			
			/** 标题 */
			if(information.title != null && !TextUtils.isEmpty(information.title)){
				mHolder.tvTitle.setText(information.title);
			}else{
				mHolder.tvTitle.setText("");
			}
			
			/** 内容简介 */
			if(information.overview != null && !TextUtils.isEmpty(information.overview)){
				// Trimmed first, so outer spaces do not count toward the limit. A 30-character
				// overview becomes its first 26 characters plus "...", 29 in all; one of exactly
				// 26 is shown whole.
				String strOverView = information.overview.trim();
				if(strOverView.length() > 26){
					strOverView =  strOverView.substring(0, 26);
					strOverView += "...";
					mHolder.tvOverView.setText(strOverView);
				}else{
					mHolder.tvOverView.setText(strOverView);
				}
			}else{
				mHolder.tvOverView.setText("");
			}
			
			/** 时间 */
			if(information.datetime != null && !TextUtils.isEmpty(information.datetime)){
				String strDatetime = MyUtil.getDateInfo(information.datetime);
				mHolder.tvDatetime.setText(strDatetime);
			}else{
				mHolder.tvDatetime.setText("");
			}
		}else{
			/** 隐藏一行资讯控件 */
			view.setVisibility(View.GONE);
		}
		
		return view;
	}

	/**
	 * Kept as the row's tag so each recycled row carries its own four child views.
	 */
	class ViewHolder {
		ImageView ivPicture;		//资讯封面照片
		TextView tvTitle;			//资讯标题
		TextView tvOverView;		//简介
		TextView tvDatetime;		//时间
	}
}
