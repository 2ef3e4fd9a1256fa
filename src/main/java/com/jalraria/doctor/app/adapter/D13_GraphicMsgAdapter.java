/*
 * Single-choice list of graphic messages on the shared BaseListAdapter: the chosen bean lives in
 * selectItem, getView marks the row whose id matches it, and a tap toggles the choice, redraws,
 * and asks the hosting activity to refresh its send button.
 */
package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.activity.D13_GraphicMsgListAty;
import com.jalraria.doctor.app.bean.GraphicMsgBean;
import com.jalraria.doctor.app.glide.ImageLoader;

import java.util.List;

/**
 * 图文信息单选列表，点击一项选中（再点取消），并刷新发送按钮
 */
public class D13_GraphicMsgAdapter extends BaseListAdapter<GraphicMsgBean> {
	/**
	 * Null when nothing is chosen; it holds the bean from the tap, which after updateData can be a
	 * bean from the earlier data set.
	 */
	private GraphicMsgBean selectItem;

	public D13_GraphicMsgAdapter(Context context, List<GraphicMsgBean> listDatas) {
		super(context, listDatas);
	}

	/**
	 * 选中的图文，没有则为null
	 */
	public GraphicMsgBean getSelectItem() {
		return selectItem;
	}

	public void updateData(List<GraphicMsgBean> list) {
		updateDatas(list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflate(R.layout.d13_graphic_msg_item, parent, false);
			holder = new ViewHolder(convertView);
			holder.ivPicture = holder.init(R.id.iv_picture);
			holder.tvTitle = holder.init(R.id.tv_title);
			holder.tvContent = holder.init(R.id.tv_content);
			holder.ivSelect = holder.init(R.id.iv_select);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final GraphicMsgBean bean = listDatas.get(position);
		ImageLoader.loadImage(context, bean.getPictureurl(), holder.ivPicture);
		holder.tvTitle.setText(bean.getTitle());
		holder.tvContent.setText(bean.getDescription());
		// Matched by id, so the choice survives a reload that builds new beans.
		boolean selected = selectItem != null && TextUtils.equals(selectItem.getId(), bean.getId());
		// Level 1 marks the row as chosen, level 0 as not.
		holder.ivSelect.setImageLevel(selected ? 1 : 0);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the chosen row clears the choice and tapping another replaces it, so at
				// most one is selected. The cast below requires the adapter's context to be a
				// D13_GraphicMsgListAty; any other context throws ClassCastException on a tap.
				selectItem = (selectItem != null && TextUtils.equals(selectItem.getId(), bean.getId())) ? null : bean;
				notifyDataSetChanged();
				((D13_GraphicMsgListAty) context).updateSendButton();
			}
		});
		return convertView;
	}

	private static class ViewHolder extends BaseViewHolder {
		ImageView ivPicture;
		TextView tvTitle;
		TextView tvContent;
		ImageView ivSelect;

		public ViewHolder(View convertView) {
			super(convertView);
		}
	}
}
