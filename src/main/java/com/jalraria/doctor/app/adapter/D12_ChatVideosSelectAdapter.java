/*
 * Lists chat videos and lets the user pick one, kept in videoSelected and readable through
 * getSelectedChatVideo. Tapping a row's select icon looks up the video by the position stored on
 * that row, records it through setSelectedVideo, which redraws the list, and then posts the video
 * on the default EventBus. While binding, the row whose identity matches the selection gets a
 * highlighted background and image level 1 on its icon. Charged videos not yet bought show a fee
 * marker in place of the icon, so they cannot be picked from the list.
 */
package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.ChatVideo;
import com.jalraria.doctor.app.callinterface.TaggedClickListener;
import com.jalraria.doctor.app.glide.GlideRequestFactory;
import com.jalraria.doctor.app.utils.CommonUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

public class D12_ChatVideosSelectAdapter extends BaseListAdapter<ChatVideo> {
	/**
	 * null until a pick or a setSelectedVideo call; matched by getIdentity rather than by
	 * reference, so an equal video from a reloaded list still shows as selected.
	 */
	private ChatVideo videoSelected;

	public D12_ChatVideosSelectAdapter(Context context, List<ChatVideo> listDatas) {
		super(context, listDatas);
	}

	/**
	 * 获取选中的视频，没有则为null
	 */
	public ChatVideo getSelectedChatVideo() {
		return videoSelected;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflate(R.layout.lv_item_chat_videos, parent, false);
			viewHolder = new ViewHolder(convertView);
			viewHolder.vRootContainer = viewHolder.init(R.id.v_root_container);
			viewHolder.ivPicture = viewHolder.init(R.id.iv_picture);
			viewHolder.ivSelect = viewHolder.init(R.id.iv_select);
			viewHolder.tvName = viewHolder.init(R.id.tv_name);
			viewHolder.tvFeeState = viewHolder.init(R.id.tv_fee_state);
			viewHolder.ivPlay = viewHolder.init(R.id.iv_play);
			viewHolder.ivPlay.setVisibility(View.GONE);
			convertView.setTag(viewHolder);
			// Created once per inflated row, not per bind; the video is found from the position
			// tag set on each bind instead of a captured position, so the listener stays correct
			// after recycling.
			TaggedClickListener selectClickListener = new TaggedClickListener(convertView, convertView.getId()) {

				@Override
				public void onClickCallBack(View parentView, View subView, int... viewTags) {
					// Rapid repeated taps, as judged by CommonUtils, are ignored.
					if (CommonUtils.isRapidRepeatTwoHundredMs())
						return;
					int tag = viewTags[0];
					ChatVideo video = listDatas.get(tag);
					setSelectedVideo(video);
					// Posted after the adapter has stored the choice and requested a redraw, so
					// subscribers see a selection that getSelectedChatVideo already returns.
					EventBus.getDefault().post(video);
				}
			};
			viewHolder.ivSelect.setOnClickListener(selectClickListener);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Refreshed on every bind; the select listener reads this value back to find the tapped
		// video.
		convertView.setTag(convertView.getId(), position);
		ChatVideo video = listDatas.get(position);
		GlideRequestFactory.with2(context).load(video.getPicture()).placeholder(R.drawable.chat_video_default).into(viewHolder.ivPicture);
		int feestate = video.getFeestate();
		int buystate = video.getBuystate();
		if (feestate == 1 && buystate == 0) {
			// 收费无购买的都显示收费主题
			viewHolder.tvFeeState.setVisibility(View.VISIBLE);
			// A charged, unbought video (feestate 1, buystate 0) hides the select icon, so it
			// cannot be tapped.
			viewHolder.ivSelect.setVisibility(View.GONE);
		} else {
			viewHolder.tvFeeState.setVisibility(View.GONE);
			viewHolder.ivSelect.setVisibility(View.VISIBLE);
		}
		// Both branches set the background and the icon level so a recycled row loses any earlier
		// highlight.
		if (videoSelected != null && videoSelected.getIdentity().equals(video.getIdentity())) {
			viewHolder.ivSelect.setImageLevel(1);
			viewHolder.vRootContainer.setBackgroundColor(0xFFCCF3F0);
		} else {
			viewHolder.vRootContainer.setBackgroundColor(0xFFFFFFFF);
			viewHolder.ivSelect.setImageLevel(0);
		}
		viewHolder.tvName.setText(video.getName());
		return convertView;
	}

	/**
	 * Also usable by the host to preselect a video or clear the choice with null; each call
	 * redraws all visible rows.
	 */
	public void setSelectedVideo(ChatVideo videoSelected) {
		this.videoSelected = videoSelected;
		notifyDataSetChanged();
	}

	private static class ViewHolder extends BaseViewHolder {
		ImageView ivPicture;
		TextView tvName;
		TextView tvFeeState;
		ImageView ivSelect;
		ImageView ivPlay;
		View vRootContainer;

		public ViewHolder(View convertView) {
			super(convertView);
		}
	}
}
