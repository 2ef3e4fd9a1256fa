/*
 * Fills the grid of images inside one bucket for picking, each cell showing the picture, a
 * selection overlay and a checkbox. A single TaggedClickListener is made per new cell, and it
 * reads the cell's current position from a keyed tag written on every bind. A checkbox tap asks
 * the hosting C2_ImageChooseActivity to flip that item's selection. An image tap starts
 * C3_ImagePagerActivity for result with code 19, passing index, bucket id, remaining slots and the
 * compress flag. Clicks therefore require the context to be that activity.
 */
package com.jalraria.doctor.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.activity.C2_ImageChooseActivity;
import com.jalraria.doctor.app.activity.C3_ImagePagerActivity;
import com.jalraria.doctor.app.bean.C2_ImageItem;
import com.jalraria.doctor.app.callinterface.TaggedClickListener;
import com.jalraria.doctor.app.glide.GlideRequestFactory;

import java.util.List;

public class C2_ImageGridAdapter extends BaseAdapter {
	/**
	 * Fixed at construction; it decides whether loading checks isFinishing or just non-null
	 * context.
	 */
	private final boolean isActivity;
	private List<C2_ImageItem> mDataList;
	private Context mContext;
	private String buck_id;
	private boolean isCompress = false;
	/**
	 * Passed to the pager as can_add_image_size.
	 */
	private int availableSize;

	public C2_ImageGridAdapter(Context context, List<C2_ImageItem> dataList, String bucketId, boolean isCompress, int availableSize) {
		mContext = context;
		mDataList = dataList;
		buck_id = bucketId;
		this.isCompress = isCompress;
		this.availableSize = availableSize;
		this.isActivity = mContext != null && mContext instanceof Activity;
	}

	@Override
	public int getCount() {
		// A null list yields zero cells, so updateData may pass null.
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.c2_image_grid, null);
			viewHolder = new ViewHolder();
			viewHolder.img_image = (ImageView) convertView.findViewById(R.id.img_image);
			viewHolder.image_selected_bg = (ImageView) convertView.findViewById(R.id.image_selected_bg);
			viewHolder.img_selected = (ImageView) convertView.findViewById(R.id.image_selected);
			convertView.setTag(viewHolder);

			// The listener is only created for new cells. tags[0] must be the position stored by
			// the keyed setTag below, not a position captured here.
			TaggedClickListener listener = new TaggedClickListener(convertView, convertView.getId()) {
				@Override
				public void onClickCallBack(View parentView, View childView, int... tags) {
					int position = tags[0];
					C2_ImageItem item = mDataList.get(position);
					// The activity receives the item and the negated flag, e.g. an unselected item
					// is sent with true.
					if (childView.getId() == R.id.image_selected) {
						((C2_ImageChooseActivity) mContext).toggleImageSelection(item, !item.isSelected);
					} else if(childView.getId() == R.id.img_image){
						// The pager opens at the tapped index within this bucket, with choose mode
						// on.
						Intent intent = new Intent();
						intent.setClass(mContext, C3_ImagePagerActivity.class);
						intent.putExtra("image_index", position);
						intent.putExtra("buck_id", buck_id);
						intent.putExtra("is_choose_image",true);
						intent.putExtra("can_add_image_size",availableSize);
						intent.putExtra("is_compress",isCompress);
						((C2_ImageChooseActivity) mContext).startActivityForResult(intent,19);
					}
				}
			};

			viewHolder.img_selected.setOnClickListener(listener);
			viewHolder.img_image.setOnClickListener(listener);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Written on every bind so a recycled cell's listener reports its new position.
		convertView.setTag(convertView.getId(), position);

		C2_ImageItem item = mDataList.get(position);
		// Reset before loading so a recycled cell does not show the previous picture while the new
		// one loads.
		viewHolder.img_image.setImageResource(R.drawable.icon_default_image);
		String path = item.sourcePath;
		
		// The image is loaded only when the path is non-empty, the context is non-null and an
		// Activity context is not finishing. Otherwise the default image stays.
		if (!TextUtils.isEmpty(path) && (isActivity ? !((Activity) mContext).isFinishing() : mContext != null)) {
			GlideRequestFactory.with2(mContext.getApplicationContext()).load(path).placeholder(R.drawable.icon_default_image).into(viewHolder.img_image);
		} else {
			viewHolder.img_image.setImageResource(R.drawable.icon_default_image);
		}

		// isSelected drives both the overlay visibility and the checkbox drawable, so both are set
		// in each branch.
		if (item.isSelected) {
			viewHolder.image_selected_bg.setVisibility(View.VISIBLE);
			viewHolder.img_selected.setBackgroundResource(R.drawable.selected_checkbox);
		} else {
			viewHolder.image_selected_bg.setVisibility(View.GONE);
			viewHolder.img_selected.setBackgroundResource(R.drawable.unselected_checkbox);
		}

		return convertView;
	}

	static class ViewHolder {
		private ImageView image_selected_bg;
		private ImageView img_image;
		private ImageView img_selected;
	}

	/**
	 * Swaps the reference rather than copying, so later changes to that list show after the next
	 * notify.
	 */
	public void updateData(List<C2_ImageItem> data) {
		mDataList = data;
		notifyDataSetChanged();
	}
}
