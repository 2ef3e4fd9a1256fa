/*
 * Fills grid cells of the b0_1_item_vod layout from a list of Video items: cover, teacher name,
 * duration, play count and a paid marker. Cells are recycled through a ViewHolder kept in the view
 * tag, and getView writes every field on each call so a reused cell keeps nothing from its
 * previous item. A null list gives a count of zero, and the else branch in getView fills
 * placeholder values instead.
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
import com.jalraria.doctor.app.view.RoundRectImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 点评：在线学堂点播视频网格适配器
 *
 */
public class B0_1_VodAdapter extends BaseAdapter {
	private ArrayList<Video> data;
	private LayoutInflater mInflater;
	private DisplayImageOptions imgOpts;
	/**
	 * Scratch slot reassigned on each getView to the holder of the cell being bound.
	 */
	private ViewHolder mHolder;
	
	public B0_1_VodAdapter(ArrayList<Video> data, Context context) {
		this.data = data;
		this.mInflater = LayoutInflater.from(context);
		
		imgOpts = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.banner_default)		//图片为空时显示默认图片
				.showImageOnFail(R.drawable.banner_default)				//图片加载失败时显示默认图片
				.showImageOnLoading(R.drawable.banner_default)			//加载图片未显示时显示默认图片
				.cacheInMemory(true) 									//是否缓存
				.cacheOnDisk(true)										//是否缓存磁盘
				.considerExifParams(true)								//在下载新照片前是否考虑EXIF配置的方向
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
			view = mInflater.inflate(R.layout.b0_1_item_vod, null);
			mHolder = new ViewHolder();
			mHolder.ivPicture = (RoundRectImageView)view.findViewById(R.id.iv_picture);		//封面
			mHolder.tvTeacherName = (TextView)view.findViewById(R.id.tv_teacher_name);			//老师姓名
			mHolder.tvDuration = (TextView)view.findViewById(R.id.tv_play_duration);			//播放时长
			mHolder.tvPlayNum = (TextView)view.findViewById(R.id.tv_play_num);					//播放次数
			mHolder.ivExpense = (ImageView)view.findViewById(R.id.iv_expense);					//是否收费
			// Hidden when the cell is created; the paid check below sets its visibility again on
			// every bind.
			mHolder.ivExpense.setVisibility(View.GONE);
			mHolder.tvTeacherType = (TextView)view.findViewById(R.id.tv_doctor_type);			//老师类型:如专家...
			// Teacher type is hidden when the cell is created and nothing in this adapter shows it
			// again.
			mHolder.tvTeacherType.setVisibility(View.GONE);
			view.setTag(mHolder);
		}else{
			mHolder = (ViewHolder)view.getTag();
		}
		
		if(data != null){
			Video vod = data.get(position);	//得到Vod实例
			
			/**视频封面*/
			ImageLoader.getInstance().displayImage(vod.getPicture(), mHolder.ivPicture, imgOpts);
		
			/**老师姓名*/
			if(vod.getTeachername() != null && !TextUtils.isEmpty(vod.getTeachername())){
				mHolder.tvTeacherName.setText(vod.getTeachername());
			}else{
				mHolder.tvTeacherName.setText("");
			}
			
			/**播放时长*/
			if(vod.getClasstime() != null && !TextUtils.isEmpty(vod.getClasstime())){			//分钟数转成时:分:秒的形式
				// classtime holds minutes. Text that is not an integer leaves -1, and any negative
				// value falls through to showing the raw string. Worked: 45 gives "45:00", 60
				// gives "1:00:00", 90 gives "1:30:00", and 65 gives "1:5:00" since the minute part
				// is not zero-padded.
				int duration = -1;
				try {
					duration = Integer.valueOf(vod.getClasstime());
				} catch (NumberFormatException e) {
				}
				
				if(duration >= 0){
					int hour = duration/60;
					int min = duration%60;
					if(hour == 0){
						mHolder.tvDuration.setText(min+":00");
					}else{
						if(min == 0){
							mHolder.tvDuration.setText(hour+":00:00");
						}else{
							mHolder.tvDuration.setText(hour+":"+min+":00");
						}
					}
				}else{
					mHolder.tvDuration.setText(vod.getClasstime());
				}
			}else{
				mHolder.tvDuration.setText("0");
			}
			
			/**播放次数*/
			if(vod.getPlaynum() != null && !TextUtils.isEmpty(vod.getPlaynum())){
				mHolder.tvPlayNum.setText(vod.getPlaynum());
			}else{
				mHolder.tvPlayNum.setText("0");
			}
			
			/**是否收费*/
			if(vod.getKq() != null && !TextUtils.isEmpty(vod.getKq())){
				// Only a value that parses to exactly 0 hides the paid icon; any other number, and
				// any text that fails to parse (kqb stays -1), shows it. A null or empty kq hides
				// it.
				int kqb = -1;
				try {
					kqb = Integer.valueOf(vod.getKq());
				} catch (NumberFormatException e) {
				}
				
				if(kqb == 0){
					mHolder.ivExpense.setVisibility(View.GONE);
				}else{
					mHolder.ivExpense.setVisibility(View.VISIBLE);
				}
				
			}else{
				mHolder.ivExpense.setVisibility(View.GONE);
			}
			
		}else{
			// An empty URI makes ImageLoader show the banner_default placeholder set by
			// showImageForEmptyUri.
			ImageLoader.getInstance().displayImage("", mHolder.ivPicture, imgOpts);		//视频封面
			mHolder.tvTeacherName.setText("");		//老师名称
			mHolder.tvDuration.setText("0分钟");	//播放时长
			mHolder.tvPlayNum.setText("0");			//播放次数
			mHolder.ivExpense.setVisibility(View.GONE);	//是否收费
		}
		
		return view;
	}
	
	/**
	 * ivPicture is typed as RoundRectImageView, so the layout's iv_picture view must be of that
	 * class for the cast at inflate time to succeed.
	 */
	class ViewHolder{
		RoundRectImageView ivPicture;
		TextView tvTeacherName;
		TextView tvDuration;
		TextView tvPlayNum;
		TextView tvTeacherType;
		ImageView ivExpense;
	}
}
