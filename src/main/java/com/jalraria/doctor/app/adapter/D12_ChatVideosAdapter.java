/*
 * Lists chat videos, each row showing a thumbnail, a name and a paid-content marker, while the
 * selection icon of the shared row layout stays hidden. Rows are reused through a BaseViewHolder
 * subclass, and each bind stores the item's position on the row under the row's view id. The
 * marker appears only for videos that are charged and not yet bought.
 */
package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.ChatVideo;
import com.jalraria.doctor.app.glide.GlideRequestFactory;

import java.util.List;

public class D12_ChatVideosAdapter extends BaseListAdapter<ChatVideo> {
	private OnVideoListener mListener;

	public D12_ChatVideosAdapter(Context context, List<ChatVideo> listDatas, OnVideoListener mListener) {
		super(context, listDatas);
		this.mListener = mListener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflate(R.layout.lv_item_chat_videos, parent, false);
			viewHolder = new ViewHolder(convertView);
			viewHolder.ivPicture = viewHolder.init(R.id.iv_picture);
			viewHolder.tvName = viewHolder.init(R.id.tv_name);
			viewHolder.tvFeeState = viewHolder.init(R.id.tv_fee_state);
			viewHolder.ivPlay = viewHolder.init(R.id.iv_play);
			viewHolder.ivSelect = viewHolder.init(R.id.iv_select);
			// The row layout lv_item_chat_videos is shared with the select adapter; here the
			// selection icon is hidden once at inflation and never shown again.
			viewHolder.ivSelect.setVisibility(View.GONE);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Stored on every bind so a recycled row always carries the position it now shows.
		convertView.setTag(convertView.getId(), position);
		ChatVideo video = listDatas.get(position);
		// 加载时显示占位图
		GlideRequestFactory.with2(context.getApplicationContext()).load(video.getPicture()).placeholder(R.drawable.loading_pic).into(viewHolder.ivPicture);
		int feestate = video.getFeestate();
		int buystate = video.getBuystate();
		// Example: feestate 1 with buystate 0 shows the marker; feestate 1 with buystate 1, or
		// feestate 0, hides it. Both branches set visibility because rows are recycled.
		if (feestate == 1 && buystate == 0) {
			// 收费无购买的都显示收费主题
			viewHolder.tvFeeState.setVisibility(View.VISIBLE);
		} else {
			viewHolder.tvFeeState.setVisibility(View.GONE);
		}
		viewHolder.tvName.setText(video.getName());
		return convertView;
	}

	private static class ViewHolder extends BaseViewHolder {
		ImageView ivPicture;
		TextView tvName;
		TextView tvFeeState;
		ImageView ivSelect;
		ImageView ivPlay;

		public ViewHolder(View convertView) {
			super(convertView);
		}

	}

	/**
	 * Callback type for playing a video; the adapter keeps the instance passed to its constructor.
	 */
	public interface OnVideoListener {

		public void onVideoPlay(ChatVideo video);

	}
}
