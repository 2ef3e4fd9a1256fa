/*
 * Binds Active items to list rows and reuses inflated rows through a ViewHolder stored as the view
 * tag. Every branch sets both outcomes of each visibility and text, so a recycled row keeps
 * nothing from the item it showed before. The last row swaps the divider for a bottom view. Status
 * 3 shows the status icon and greys out the name.
 */
package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.Active;
import com.jalraria.doctor.app.glide.ImageLoader;

import java.util.ArrayList;

public class AA0_ExtentionListAdapter extends BaseListAdapter<Active> {

  public AA0_ExtentionListAdapter(Context mContext, ArrayList<Active> listDatas) {
    super(mContext, listDatas);
  }

  @Override
  public View getView(int i, View view, ViewGroup parent) {

    ViewHolder viewHolder = null;
    if (view == null) {
      view = inflate(R.layout.layout_item_call_task, parent, false);
      viewHolder = new ViewHolder(view);
      viewHolder.ivPicture = viewHolder.init(R.id.iv_picture);
      viewHolder.tvName = viewHolder.init(R.id.tv_name);
      viewHolder.tvApplyType = viewHolder.init(R.id.tv_apply_type);
      viewHolder.tvActiveType = viewHolder.init(R.id.tv_active_type);
      viewHolder.ivStatus = viewHolder.init(R.id.iv_status);
      viewHolder.vDivider = viewHolder.init(R.id.view_line);
      viewHolder.view_bottom = viewHolder.init(R.id.view_bottom);
      view.setTag(viewHolder);
    } else {
      viewHolder = (ViewHolder) view.getTag();
    }
    // With 5 items, only position 4 hides the divider and shows view_bottom. A single item is both
    // first and last, so it gets view_bottom.
    if (i == getCount() - 1) {
      viewHolder.vDivider.setVisibility(View.GONE);
      viewHolder.view_bottom.setVisibility(View.VISIBLE);
    } else {
      viewHolder.vDivider.setVisibility(View.VISIBLE);
      viewHolder.view_bottom.setVisibility(View.GONE);
    }
    Active active = listDatas.get(i);
    ImageLoader.loadThumbnail(context, active.getPicture(), viewHolder.ivPicture);
    viewHolder.tvName.setText(active.getName());
    String applyType = active.getApplyType();
    // An empty or null value clears the text, so a recycled row does not show the previous item's
    // value.
    if (!TextUtils.isEmpty(applyType)) {
      viewHolder.tvApplyType.setText(applyType);
    } else {
      viewHolder.tvApplyType.setText("");
    }
    String activeType = active.getActiveType();
    if (!TextUtils.isEmpty(activeType)) {
      viewHolder.tvActiveType.setText(activeType);
    } else {
      viewHolder.tvActiveType.setText("");
    }
    // The level is set for every status, even when the icon is hidden below; only status 3 makes
    // it visible.
    viewHolder.ivStatus.setImageLevel(active.getStatus());
    //当活动状态为 “线索已经被领取完” 时, 显示提示抢完标记, 活动名称变灰色
    if (active.getStatus() == 3) {
      // Visibility is changed only when it differs from the wanted state.
      if (viewHolder.ivStatus.getVisibility() != View.VISIBLE) {
        viewHolder.ivStatus.setVisibility(View.VISIBLE);
      }
      viewHolder.tvName.setTextColor(context.getResources().getColor(R.color.gray));
    } else {
      if (viewHolder.ivStatus.getVisibility() == View.VISIBLE) {
        viewHolder.ivStatus.setVisibility(View.GONE);
      }
      viewHolder.tvName.setTextColor(context.getResources().getColor(R.color.grey_black));
    }
    return view;
  }

  private static class ViewHolder extends BaseViewHolder {
    ImageView ivPicture;
    TextView tvName;
    TextView tvApplyType;
    TextView tvActiveType;
    ImageView ivStatus;
    View vDivider;
    View view_bottom;

    public ViewHolder(View view) {
      super(view);
    }
  }

}
