/*
 * Lists prizes a user has won, one row per gift item, showing the picture, name, win time, contact
 * details, delivery address, status tag and express number. updateList swaps the backing list and
 * triggers a redraw. getView binds each item into a cached holder, loads the picture through
 * ImageLoader, and puts prompt text where contact name, mobile or address is missing. Status codes
 * "1" to "4" choose the tag text, its background and whether the express number is shown.
 */
package com.jalraria.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.protocol.GIFTLISTITEM;
import com.jalraria.util.Utils;
import com.jalraria.doctor.app.view.RoundRectImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class F3_GiftListAdapter extends BaseAdapter {
	private Context mContext;
	private List<GIFTLISTITEM> giftList;

	public F3_GiftListAdapter(List<GIFTLISTITEM> mlist, Context sContext) {
		super();
		giftList = mlist;
		mContext = sContext;
	}

	/**
	 * Replaces the list reference rather than copying it, then notifies so the visible rows
	 * rebind.
	 */
	public void updateList(List<GIFTLISTITEM> mlist) {
		giftList = mlist;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// giftList must be non-null here and in getView.
		return giftList.size();
	}

	@Override
	public Object getItem(int position) {
		return giftList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		GIFTLISTITEM item = giftList.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.f3_gift_listitem, null);
			holder = new ViewHolder();
			holder.RL_layout = (RelativeLayout) convertView
					.findViewById(R.id.f3_RL_layout);
			holder.img_prizepicture = (RoundRectImageView) convertView
					.findViewById(R.id.f3_img_prizepicture);
			holder.tv_prizename = (TextView) convertView
					.findViewById(R.id.f3_tv_prizename);
			holder.tv_status = (TextView) convertView
					.findViewById(R.id.f3_tv_status);
			holder.tv_dateTime = (TextView) convertView
					.findViewById(R.id.f3_tv_dateTime);
			holder.tv_expressid = (TextView) convertView
					.findViewById(R.id.f3_tv_expressid);
			holder.tv_contactname = (TextView) convertView
					.findViewById(R.id.f3_tv_contactname);
			holder.tv_mobile = (TextView) convertView
					.findViewById(R.id.f3_tv_mobile);
			holder.tv_address = (TextView) convertView
					.findViewById(R.id.f3_tv_address);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// ImageLoader loads the picture asynchronously with Gift_options and targets the reused
		// image view, so a recycled row gets the new item's picture.
		ImageLoader.getInstance().displayImage(item.prizepicture,
				holder.img_prizepicture, Utils.Gift_options);
		holder.tv_prizename.setText(item.prizename);
		holder.tv_dateTime.setText("中奖时间：" + item.datetime);
		// TextUtils.isEmpty is true for both null and "", and either case shows a prompt to fill
		// in the name.
		if (item.contactname != null
				&& !TextUtils.isEmpty(item.contactname)) {
			holder.tv_contactname.setText("联系人：" + item.contactname);
		} else {
			holder.tv_contactname.setText("联系人："+"请填写姓名");
		}
		if (item.mobile != null && !TextUtils.isEmpty(item.mobile)) {
			holder.tv_mobile.setText(item.mobile);
		} else {
			holder.tv_mobile.setText("请填写联系方式");
		}
		if (item.address != null && !TextUtils.isEmpty(item.address)) {
			holder.tv_address.setText("收奖地址：" + item.address);
		} else {
			holder.tv_address.setText("收奖地址："+"请填写收奖地址");
		}
		// Statuses "1" and "2" have not shipped, so the express line reads not sent, while "3" and
		// "4" show the express number; status must be non-null for equals.
		if (item.status.equals("1")) {
			holder.tv_status.setText("待完善");
			holder.tv_status.setBackgroundResource(R.drawable.f3_btn_green_bg);
			holder.tv_expressid.setText("快递单号：未寄出");
		} else if (item.status.equals("2")) {
			holder.tv_status.setText("已中奖");
			holder.tv_status.setBackgroundResource(R.drawable.f3_btn_yellow_bg);
			holder.tv_expressid.setText("快递单号：未寄出");
		} else if (item.status.equals("3")) {
			holder.tv_status.setText("已寄出");
			holder.tv_status.setBackgroundResource(R.drawable.f3_btn_blue_bg);
			holder.tv_expressid.setText("快递单号："+item.expressid);
		} else if (item.status.equals("4")) {
			holder.tv_status.setText("已收到");
			holder.tv_status.setBackgroundResource(R.drawable.f3_btn_gray_bg);
			holder.tv_expressid.setText("快递单号："+item.expressid);
		}
		return convertView;
	}

	/**
	 * Views of one gift row, kept in the row's tag so reused rows skip the lookups.
	 */
	static class ViewHolder {
		RelativeLayout RL_layout;
		RoundRectImageView img_prizepicture;
		TextView tv_prizename, tv_status, tv_dateTime,tv_expressid, tv_contactname,
				tv_mobile, tv_address;
	}
}
