/*
 * RecyclerView adapter for customer images that also moves and removes items through
 * ItemTouchCallback. Each bind sets a colored title badge and a remark badge, and loads the image
 * from a local file with Glide or from a remote URL with ImageLoader. Pressing an image dims it,
 * and a tap opens C3_ImagePagerActivity with the whole list and the tapped index. The flags sent
 * depend on isInformentImg and is_select. The given list is kept by reference, not copied, so
 * moves and removals change the caller's list too.
 */
package com.jalraria.doctor.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.activity.C3_ImagePagerActivity;
import com.jalraria.doctor.app.basedata.CurrentClinicPrivileges;
import com.jalraria.doctor.app.bean.C1_CustomerImgBean;
import com.jalraria.doctor.app.callinterface.ItemTouchCallback;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.glide.GlideRequestFactory;
import com.jalraria.doctor.app.glide.ImageLoader;
import com.jalraria.doctor.app.callinterface.ImageLoadListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CB8_RecyclerViewAdapter extends RecyclerView.Adapter<CB8_RecyclerViewAdapter.ItemViewHolder> implements ItemTouchCallback{
	private List<C1_CustomerImgBean> imgList;
	private Activity acitivty;
	/** 是不是知情同意书图片 */
	private boolean isInformentImg = true;
	/**
	 * Appended to remote image URLs as the Columns parameter.
	 */
	private int nWidth = 200;
	/** 患者id */
	private String customer_id;
	/** 是否是选择图片 */
	private boolean is_select = false;

	public CB8_RecyclerViewAdapter(final Activity acitivty,
								   List<C1_CustomerImgBean> imgList, String customer_id, boolean isInformentImg, boolean is_select){
		this.acitivty = acitivty;
		this.imgList = imgList;
		// A null list is replaced with an empty one so getItemCount and binding never see null.
		if(imgList==null){
			this.imgList= new ArrayList<C1_CustomerImgBean>();
		}
		this.customer_id = customer_id;
		this.isInformentImg = isInformentImg;
		this.is_select = is_select;
	}

	@Override
	public int getItemCount() {
		return imgList.size();
	}

	@Override
	public void onItemDismiss(int position) {
		// Removes the item from the shared list and animates only that position.
		imgList.remove(position);
		notifyItemRemoved(position);
	}

	@Override
	public boolean onItemMove(int fromPosition, int toPosition) {

		C1_CustomerImgBean bean = imgList.get(fromPosition);
		// The item is inserted first and then the old slot is removed. Moving 1 to 3 in
		// [A,B,C,D,E] inserts B at 4, giving [A,B,C,D,B,E], then removes index 1 to leave
		// [A,C,D,B,E]. Moving 3 to 1 inserts D at 1, then removes index 4, because the original
		// has shifted right by one.
		imgList.add(fromPosition<toPosition ? toPosition+1 : toPosition, bean);
		if(fromPosition<toPosition){
			imgList.remove(fromPosition);
		}else{
			imgList.remove(fromPosition+1);
		}
		notifyItemMoved(fromPosition, toPosition);

		return true;
	}

	public void updateData(List<C1_CustomerImgBean> imgList){
		// Keeps a reference to the new list rather than a copy, and rebinds everything.
		this.imgList = imgList;
		if(imgList==null){
			this.imgList= new ArrayList<C1_CustomerImgBean>();
		}
		notifyDataSetChanged();
	}

	public class ItemViewHolder extends RecyclerView.ViewHolder {
		private RelativeLayout status_layout;
		private TextView text_status;
		private ImageView customer_img;
		private ImageView img_remark;// 图片提示有内容的标签

		public ItemViewHolder(View view) {
			super(view);
			customer_img = (ImageView) view.findViewById(R.id.customer_img);
			status_layout = (RelativeLayout) view.findViewById(R.id.img_status_layout);
			text_status = (TextView) view.findViewById(R.id.text_status);
			img_remark = (ImageView) view.findViewById(R.id.img_remark);
		}
	}

	/***
	 * 创建视图holder
	 */
	@Override
	public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.c1_customer_image_cell, null);
		ItemViewHolder m_holder = new ItemViewHolder(v);
		return m_holder;
	}
	@Override
	public void onBindViewHolder(final ItemViewHolder m_holder, final int position) {

		C1_CustomerImgBean bean = imgList.get(position);
		// No title hides the badge; 治疗前 gets a blue background, 治疗后 green, and any other title
		// orange.
		if (TextUtils.isEmpty(bean.title)) {
			m_holder.status_layout.setVisibility(View.GONE);
		} else {
			m_holder.status_layout.setVisibility(View.VISIBLE);
			m_holder.text_status.setText(bean.title);
			if (bean.title.equals("治疗前")) {
				//矩形框背景为蓝色
				m_holder.status_layout.setBackgroundResource(R.drawable.c1_customer_img_status_blue);
			} else if (bean.title.equals("治疗后")) {
				//矩形框背景为绿色
				m_holder.status_layout.setBackgroundResource(R.drawable.c1_customer_img_status_green);
			} else {
				//矩形框背景为黄色
				m_holder.status_layout.setBackgroundResource(R.drawable.c1_customer_img_status_orange);
			}
		}

		//设置单个图片的触摸监听
		m_holder.customer_img.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int eventCode = event.getAction();
				// Returning false and letting the parent intercept keeps the click listener
				// working and lets drag and scroll gestures take over.
				m_holder.customer_img.getParent().requestDisallowInterceptTouchEvent(false);

				switch (eventCode) {
					case MotionEvent.ACTION_DOWN:
						//按下去时进行遮罩
						m_holder.customer_img.setColorFilter(0x22000000);
						break;
					case MotionEvent.ACTION_CANCEL:
						//若移出图片则不想要遮罩
						m_holder.customer_img.clearColorFilter();
						break;
					case MotionEvent.ACTION_UP:
						//抬起时清除遮罩
						m_holder.customer_img.clearColorFilter();
						break;
				}
				return false;
			}
		});

		//设置图片内容
		if (!TextUtils.isEmpty(bean.local_path)) {
			GlideRequestFactory.with(acitivty)
					.load("file://" + bean.local_path)
					.placeholder(R.drawable.dd_tooth_bg)//设置加载过程中的图片
					.error(R.drawable.img_default)//设置加载失败时显示的图片
					.fallback(R.drawable.nodata)//设置加载地址为空时显示的图片
					.into(m_holder.customer_img);//加载到ImageView上
		} else {
			UserSession.getUserInfo().getImage();
			// The remote URL gets the width appended, for example ...&Columns=200.
			String url = bean.getUrl() + "&Columns=" + nWidth;
			ImageLoader.loadWithOptions(acitivty,url, m_holder.customer_img,Boolean.TRUE,Boolean.FALSE, new ImageLoadListener(acitivty,handler, m_holder.customer_img,url));
		}

		m_holder.customer_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				intent.setClass(acitivty, C3_ImagePagerActivity.class);
				// The position is read from the holder at click time.
				int index = m_holder.getAdapterPosition();
				// NO_POSITION means the holder is no longer tied to an item, for example just
				// after a removal, so the click is ignored.
				if (index == RecyclerView.NO_POSITION) {
					return;
				}
				intent.putExtra("image_index", index);
				// The whole list goes to the pager. The cast needs a Serializable runtime list,
				// which the ArrayList made here is.
				intent.putExtra("image_data", (Serializable) imgList);
				// In select mode both editing and deletion are turned off; otherwise only images
				// that are not consent forms can be edited.
				if(is_select){
					//如果是图片选择
					intent.putExtra("is_can_edit", false);//砍掉备注设置
					intent.putExtra("is_can_delete", false);//砍掉删除按钮
				}else{
					//如果是正常查看的图片
					intent.putExtra("is_can_edit", !isInformentImg);//非知情同意书图片可编辑
				}
				intent.putExtra("iswechat", false);
				intent.putExtra("is_delete_internet", false);// 是否删除网上图片
				intent.putExtra("is_show_tooth",!isInformentImg );
				intent.putExtra("customer_id", customer_id);
				// Downloading is allowed only if the current clinic has that privilege.
				intent.putExtra("is_download_able", CurrentClinicPrivileges.hasPrivilege10304());
				intent.putExtra("is_choose_image", false);
				acitivty.startActivityForResult(intent,74);
			}
		});
		//图片有备注--显示备注标签
		if (TextUtils.isEmpty(bean.contentdescription)) {
			m_holder.img_remark.setVisibility(View.GONE);
		} else {
			m_holder.img_remark.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Created when the adapter is constructed and given to every ImageLoadListener.
	 */
	private Handler handler = new Handler();

}
