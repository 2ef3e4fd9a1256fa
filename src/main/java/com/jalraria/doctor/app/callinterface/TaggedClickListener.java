/*
 * Click and long-click listener for adapter rows. It reads integer tags from the row view under
 * the given keys and passes them to the subclass callbacks. The values are read when the event
 * fires rather than at construction, so a recycled row reports its current tags.
 */
package com.jalraria.doctor.app.callinterface;

import android.view.View;

import com.jalraria.doctor.app.utils.CommonUtils;

/**
 * 对应于适配器View中的点击事件
 */
public abstract class TaggedClickListener implements View.OnClickListener, View.OnLongClickListener {

	private View convertView;
	private int[] positionIds;

	public TaggedClickListener(View convertView, int... positionIds) {
		super();
		this.convertView = convertView;
		this.positionIds = positionIds;
		if (positionIds != null) {
			int length = positionIds.length;
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks within the rapid-repeat window checked by CommonUtils are dropped; long clicks
		// are not filtered.
		if (CommonUtils.isRapidRepeatTwoHundredMs())
			return;
		if (positionIds != null) {
			int[] is = new int[positionIds.length];
			for (int i = 0, length = is.length; i < length; i++) {
				Object tag = convertView.getTag(positionIds[i]);
				if (tag != null) {
					// A missing tag leaves 0 in that slot, and a tag that is not an Integer throws
					// ClassCastException.
					is[i] = (int) tag;
				}
			}
			if (is.length > 0)
				onClickCallBack(convertView, v, is);
		}
	}

	@Override
	public boolean onLongClick(View v) {
		if (positionIds != null) {
			int[] is = new int[positionIds.length];
			for (int i = 0, length = is.length; i < length; i++) {
				Object tag = convertView.getTag(positionIds[i]);
				if (tag != null) {
					is[i] = (int) tag;
				}
			}
			if (is.length > 0)
				onLongClickCallBack(convertView, v, is);
		}
		return true;
	}

	/**
	 * 点击回调方法
	 *
	 * @param convertView
	 * @param v
	 * @param positionIds
	 */
	public abstract void onClickCallBack(View convertView, View v, int... positionIds);

	/**
	 * 长按点击事件
	 * @param convertView
	 * @param v
	 * @param positionIds
	 */
	public void onLongClickCallBack(View convertView, View v, int... positionIds) {

	}

}
