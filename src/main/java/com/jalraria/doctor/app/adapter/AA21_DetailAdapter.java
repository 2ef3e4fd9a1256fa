/*
 * Binds ExtentionUser rows with a name, a date, a state icon and a phone icon. Tapping the phone
 * icon passes that row's user to the OnCallListener given at construction. Rows are reused through
 * a ViewHolder kept in the view tag, and each field is reset on every bind.
 */
package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.ExtentionUser;

import java.util.ArrayList;

public class AA21_DetailAdapter extends BaseListAdapter<ExtentionUser> {

  private OnCallListener mListener;

  public AA21_DetailAdapter(Context context, ArrayList<ExtentionUser> listDatas, OnCallListener l) {
    super(context, listDatas);
    mListener = l;
  }

  /**
   * Implemented by the caller to act on a tapped phone icon; with a null listener, taps do
   * nothing.
   */
  public interface OnCallListener {
    void onCall(ExtentionUser user);
  }

  @Override public View getView(final int i, View view, ViewGroup parent) {
    ViewHolder viewHolder = null;
    if (view == null) {
      view = inflate(R.layout.layout_item_call_task_detail,null);
      viewHolder = new ViewHolder(view);
      viewHolder.tvName = viewHolder.init(R.id.tv_name);
      viewHolder.tvDate = viewHolder.init(R.id.tv_date);
      viewHolder.ivPhone = viewHolder.init(R.id.iv_phone);
      viewHolder.ivState = viewHolder.init(R.id.iv_state);
      view.setTag(viewHolder);
    } else {
      viewHolder = (ViewHolder) view.getTag();
    }

    final ExtentionUser extention = listDatas.get(i);
    String name = extention.getName();
    if (!TextUtils.isEmpty(name)) {
      viewHolder.tvName.setText(name);
    } else {
      viewHolder.tvName.setText("");
    }
    String date = extention.getDate();
    if(!TextUtils.isEmpty(date)) {
      viewHolder.tvDate.setText(date);
    } else {
      viewHolder.tvDate.setText("");
    }
    // State 1 hides the state icon, and any other value shows it at level 2.
    if(1 == extention.getState()) {
      if(viewHolder.ivState.getVisibility() == View.VISIBLE) {
        viewHolder.ivState.setVisibility(View.GONE);
      }
    } else {
      if(viewHolder.ivState.getVisibility() != View.VISIBLE) {
        viewHolder.ivState.setVisibility(View.VISIBLE);
      }
      viewHolder.ivState.setImageLevel(2); // 显示联系
    }
    // With no phone the icon is GONE, so a listener left from an earlier binding of this recycled
    // row cannot fire.
    if (TextUtils.isEmpty(extention.getPhone())) {
      if (viewHolder.ivPhone.getVisibility() == View.VISIBLE) {
        viewHolder.ivPhone.setVisibility(View.GONE);
      }
    } else {
      if (viewHolder.ivPhone.getVisibility() != View.VISIBLE) {
        viewHolder.ivPhone.setVisibility(View.VISIBLE);
      }
      // A new listener is attached on each bind and captures, through the final local, the user
      // bound in this call.
      viewHolder.ivPhone.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          if(mListener != null) {
            mListener.onCall(extention);
          }
        }
      });
    }
    return view;
  }

  private static class ViewHolder extends BaseViewHolder {

    private TextView tvName;
    private TextView tvDate;
    private ImageView ivPhone;
    private ImageView ivState;

    public ViewHolder(View view) {
      super(view);
    }
  }

}
