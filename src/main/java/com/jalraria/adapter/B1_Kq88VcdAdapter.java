/*
 * Fills grid cells of the b1_item_kq88vcd layout from a list of Video items with cover, play
 * count, duration and title, reusing cells through a ViewHolder held in the view tag. A null list
 * yields zero cells, and getView then binds nothing.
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
import com.jalraria.doctor.app.bean.Video;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * @Pakage com.jalraria.adapter
 * 88VCD网格显示
 */
public class B1_Kq88VcdAdapter extends BaseAdapter {
	private ArrayList<Video> data;
	private LayoutInflater mInflater;
	private DisplayImageOptions imgOpts;
	/**
	 * Scratch slot reassigned on each getView to the holder of the cell being bound.
	 */
	private ViewHolder mHolder;
	
	public B1_Kq88VcdAdapter(ArrayList<Video> data, Context context) {
		this.data = data;
		this.mInflater = LayoutInflater.from(context);				//xml布局转视图对象
		
		imgOpts = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.pic_video_default)
					.showImageOnFail(R.drawable.pic_video_default)
					.showImageOnLoading(R.drawable.pic_video_default)
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.considerExifParams(true)
					.build();
	}

	@Override
	public int getCount() {
		return (data != null) ? data.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (data != null) ? data.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if(view == null){
			view = mInflater.inflate(R.layout.b1_item_kq88vcd, null);	//填充内容到适配器
			mHolder = new ViewHolder();
			mHolder.ivPicture = (ImageView)view.findViewById(R.id.iv_picture);		//图片
			mHolder.tvPlaynum = (TextView)view.findViewById(R.id.tv_playnum);		//收看人数
			mHolder.tvDuration = (TextView)view.findViewById(R.id.tv_duration);		//时长
			mHolder.tvTitle = (TextView)view.findViewById(R.id.tv_title);			//标题

			view.setTag(mHolder);
		}else{
			mHolder = (ViewHolder)view.getTag();
		}
		
		if(data != null){
			Video video = data.get(position);
			ImageLoader.getInstance().displayImage(video.getPicture(), mHolder.ivPicture, imgOpts);
			
			// Null shows empty text, but an empty string is shown as is, unlike duration, which
			// falls back to "0".
			if(video.getPlaynum() != null){
				mHolder.tvPlaynum.setText(video.getPlaynum());
			}else{
				mHolder.tvPlaynum.setText("");
			}
			
			if(video.getClasstime() != null && !TextUtils.isEmpty(video.getClasstime())){
				// Minutes are split into hours and minutes without zero-padding the minute part:
				// 45 gives "00:45", 90 gives "1:30", 120 gives "2:00", and 65 gives "1:5". Text
				// that is not an integer, or a negative number, is shown raw.
				int duration = -1;	//设置整数的初始值为-1
				try {
					duration = Integer.valueOf(video.getClasstime());
				} catch (NumberFormatException e) {
				}
				
				if(duration >= 0){
					int hour = duration/60;
					int min = duration%60;
					if(hour == 0){
						mHolder.tvDuration.setText("00:"+min);
					}else{
						if(min == 0){
							mHolder.tvDuration.setText(hour+":00");
						}else{
							mHolder.tvDuration.setText(hour+":"+min);
						}
					}
				}else{
					mHolder.tvDuration.setText(video.getClasstime());
				}
				
			}else{
				mHolder.tvDuration.setText("0");
			}
			
			if(video.getName() != null){
				mHolder.tvTitle.setText(video.getName());
			}else{
				mHolder.tvTitle.setText("");
			}
		}
		
		return view;
	}
	
	/**
	 * Stored as the cell's tag so recycled cells keep their four child views without looking them
	 * up again.
	 */
	class ViewHolder
	{
		ImageView ivPicture;		//图片
		TextView tvPlaynum;			//收看人数
		TextView tvDuration;		//时长
		TextView tvTitle;			//标题
	}

}
