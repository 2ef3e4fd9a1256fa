/*
 * Pages a list of live videos in a ViewPager, one b0_item_live_video view per position, using each
 * page's own view as the pager's key object. instantiateItem loads the cover, labels the page from
 * its start and end times against the current clock, and wires a cover click that rechecks those
 * times when tapped. A tap inside the window opens B0_VideoRtMultiAty with the video's url, name
 * and game url; before or after it a toast is shown instead.
 */
package com.jalraria.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalraria.activity.B0_VideoRtMultiAty;
import com.jalraria.doctor.app.basedata.AppConst;
import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.Video;
import com.jalraria.util.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

/**
 * 点评：在线学堂：直播视频viewPage的适配器
 *
 */
public class B0_LiveVideoPagerAdapter extends PagerAdapter {
	private ArrayList<Video> data;
	private LayoutInflater mInflater;			//获取系统服务的LayoutInflater
	private DisplayImageOptions imgOpts;		//运用UIL相关
	
	private Activity activity;					
	/**
	 * These fields are shared by all pages. They are cleared before each page parses its times,
	 * so a failed parse leaves them null and the label is not changed.
	 */
	private Date startDate = null;
	private Date endDate = null;
	
	public B0_LiveVideoPagerAdapter(ArrayList<Video> data, Activity activity) {
		this.data = data;
		this.activity = activity;
		this.mInflater = LayoutInflater.from(activity);
		
		imgOpts = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.pic_video_default)		//图片为空时显示默认图片
				.showImageOnFail(R.drawable.pic_video_default)			//图片加载失败时显示默认图片
				.showImageOnLoading(R.drawable.pic_video_default)		//加载图片未显示时显示默认图片
				.cacheInMemory(true) 									//是否缓存内存
				.cacheOnDisk(true)										//是否缓存磁盘
				.considerExifParams(true)								//在下载新照片前，是否考虑方向
				.build();
	}
	
	@Override
	public int getCount() {
		return (data != null) ? data.size() : 0;
	}
	
	/**
	 * Replaces the list by reference and calls notifyDataSetChanged so the count and pages follow
	 * the new list.
	 */
	public void setList(ArrayList<Video> data)			//在线学堂 更新直播视频里面的界面
	{
		this.data = data;
		notifyDataSetChanged();
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		// instantiateItem returns the inflated view itself, so identity comparison matches a page
		// to its key.
		return view == obj;
	}

	/**
	 * Removes the view added by instantiateItem; the object passed in is that same view.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager)container).removeView((View)object);		//移除子界面
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The video this page is built from is captured now, so the click opens the video this
		// page shows.
		final int index = position;
		final Video pageVideo = data.get(position);
		View view = mInflater.inflate(R.layout.b0_item_live_video, null);		//获取视图
		ImageView ivPicture = (ImageView)view.findViewById(R.id.iv_live_video_picture);		
		
		/**监听直播视频封面的点击*/
		ivPicture.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				Video video = pageVideo;
				String strLiveId = video.getUrl();
				String strGameId = video.getGameurl();
				String strTitle = video.getName();
				String strStartTime = video.getStarttime();
				String strEndTime = video.getEndtime();
				
				Date nowDate = new Date();
				try {
					// These locals hide the shared fields of the same names, so parsing on tap
					// reads and writes nothing that instantiateItem uses.
					Date startDate = null;
					Date endDate = null;
					if(strStartTime != null){
						startDate = AppConst.sdf.parse(strStartTime);
					}
					
					if(strEndTime != null){
						endDate = AppConst.sdf.parse(strEndTime);
					}
					
					// A missing or unparsable time makes the tap do nothing. For start 10:00 and
					// end 11:00: a tap at 10:30 opens the player if the url is non-null, 9:50
					// shows "还没到播放时间", 11:05 shows "已过时"; a tap exactly at 10:00 opens the player,
					// since only a later start blocks it.
					if(startDate != null && endDate != null){
						if(startDate.getTime()	> nowDate.getTime()){
							ToastUtil.show(activity, "还没到播放时间", Toast.LENGTH_SHORT);
						}else if(endDate.getTime() > nowDate.getTime()){
							//就播放
							if (strLiveId != null) {
								Intent intent = new Intent();
								intent.setClass(activity, B0_VideoRtMultiAty.class);
								intent.putExtra("liveId", strLiveId);
								intent.putExtra("title", strTitle);
								intent.putExtra("game_id", strGameId);						
								activity.startActivity(intent);					
							}
						}else{
							ToastUtil.show(activity, "已过时", Toast.LENGTH_SHORT);
						}					
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}	
			}
		});
				
		TextView tvVideoType = (TextView)view.findViewById(R.id.tv_video_type);		//获取视图
		if(data != null){
			Video video = data.get(position);
			String strStartTime = video.getStarttime();
			String strEndTime = video.getEndtime();
			
			ImageLoader.getInstance().displayImage(video.getPicture(), ivPicture, imgOpts);
			
			if(strStartTime != null && strEndTime != null){
				startDate = null;
				endDate = null;
				try {
					startDate = AppConst.sdf.parse(strStartTime);
					endDate = AppConst.sdf.parse(strEndTime);
				} catch (ParseException e) {
					e.printStackTrace();
					startDate = null;
					endDate = null;
				}
				
				if(startDate != null && endDate != null){
					Date date = new Date();
					// Both bounds are strict: now between start and end gives the yellow "直播"
					// label, now before start the blue "预告" label, and anything else, including
					// now exactly at start, hides it. If either time is missing or unparsed the
					// label keeps the layout's own state.
					if(startDate.getTime() < date.getTime() && date.getTime() < endDate.getTime()){
						tvVideoType.setBackgroundResource(R.drawable.shape_lb_corner_yellow);
						tvVideoType.setVisibility(View.VISIBLE);
						tvVideoType.setText("直播");
					}
					else if(date.getTime() < startDate.getTime()){
						tvVideoType.setBackgroundResource(R.drawable.shape_lb_corner_blue);
						tvVideoType.setVisibility(View.VISIBLE);
						tvVideoType.setText("预告");
					}
					else{
						tvVideoType.setVisibility(View.GONE);
					}	
				}
			}
		}else{
			ImageLoader.getInstance().displayImage("", ivPicture, imgOpts);		//打开的时候加载默认封面图片
			tvVideoType.setVisibility(View.GONE);
		}
		// The page must be attached to the container here; destroyItem later removes this same
		// view.
		container.addView(view);
		
		return view;
	}
}
