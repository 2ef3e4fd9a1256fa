/*
 * Shows solution template groups as a list. The selected group has a white background, the others
 * a light grey one, and an optional check icon can mark the selection. The selection is held as a
 * group object but matched by name, so any group with the same name shows as selected.
 * setSelectedGroup changes it and refreshes the list.
 */
package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.SolutionTemplateGroup;

import java.util.ArrayList;

public class CB2_FeeTypeListAdapter extends BaseListAdapter<SolutionTemplateGroup> {
	private SolutionTemplateGroup mSelectedGroup;
	private int mColorWhite = Color.WHITE;
	private int mColorf0f0f0 = 0xfff0f0f0;
	private boolean isShowCheckIcon = false;

	public CB2_FeeTypeListAdapter(Context context, ArrayList<SolutionTemplateGroup> mList) {
		this(context, mList, 0);
	}

	/**
	 * An out-of-range position, which includes any position on an empty list, leaves no group
	 * selected. The short constructor passes 0, which selects the first group when there is one.
	 */
	public CB2_FeeTypeListAdapter(Context context, ArrayList<SolutionTemplateGroup> mList, int selectPosition) {
		super(context, mList);
		if (selectPosition >= 0 && selectPosition < listDatas.size()) {
			mSelectedGroup = listDatas.get(selectPosition);
		}
		mColorWhite = Color.WHITE;
		mColorf0f0f0 = 0xfff0f0f0;
	}
	
	public SolutionTemplateGroup getSelectedGroup() {
		return mSelectedGroup;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (null == convertView) {
			convertView = inflate(R.layout.cb2_item_type, parent, false);
			holder = new ViewHolder();
			holder.vContainer = convertView.findViewById(R.id.cb2_title_item_father);
			holder.tvName = (TextView) convertView.findViewById(R.id.item_list_cb2_title);
			holder.ivCheckIcon = (ImageView) convertView.findViewById(R.id.ivSelected);
			// The icon's starting visibility is set only here, when a row is first inflated. Later
			// binds switch it between visible and invisible only while isShowCheckIcon is true.
			if (isShowCheckIcon) {
				holder.ivCheckIcon.setVisibility(View.VISIBLE);
			} else {
				holder.ivCheckIcon.setVisibility(View.GONE);
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		SolutionTemplateGroup item = listDatas.get(position);

		holder.tvName.setText(item.getName());

		// Matching by name needs the selected group's name to be non-null. Unselected rows use
		// INVISIBLE rather than GONE, so the icon keeps its space in the row.
		if (null != mSelectedGroup && (mSelectedGroup.getName().equals(item.getName()))) {
			holder.vContainer.setBackgroundColor(mColorWhite);
			if (isShowCheckIcon) {
				if (holder.ivCheckIcon.getVisibility() != View.VISIBLE) {
					holder.ivCheckIcon.setVisibility(View.VISIBLE);
				}
			}
		} else {
			holder.vContainer.setBackgroundColor(mColorf0f0f0);
			if (isShowCheckIcon) {
				if (holder.ivCheckIcon.getVisibility() == View.VISIBLE) {
					holder.ivCheckIcon.setVisibility(View.INVISIBLE);
				}
			}
		}
		return convertView;
	}

	public void setSelectedGroup(SolutionTemplateGroup data){
		mSelectedGroup = data;
		notifyDataSetChanged();
	}
	
	/**
	 * Does not call notifyDataSetChanged, and rows created before the call keep their earlier icon
	 * setup.
	 */
	public void setShowCheckIcon(boolean isShowCheckIcon) {
		this.isShowCheckIcon = isShowCheckIcon;
	}

	private static class ViewHolder {
		View vContainer;
		TextView tvName;
		ImageView ivCheckIcon;
	}
}
