/*
 * Binds chat sessions on the shared BaseListAdapter: each row shows an avatar, name, preview,
 * relative time and unread dot, and a tap opens the chat with the session passed as an extra.
 * fragType tells the chat screen whether the list holds patient sessions, and the unread count is
 * set from outside and only read back through checkUnReadData.
 */
package com.jalraria.doctor.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.activity.D11_ChattingAty;
import com.jalraria.doctor.app.glide.ImageLoader;
import com.jalraria.doctor.app.sql.ChatItem;
import com.jalraria.doctor.app.utils.CommonUtils;

import java.util.List;

/**
 * 消息页的会话列表（类型1诊所消息，类型2患者消息），点击进入聊天
 */
public class D1_ChatListAdapter extends BaseListAdapter<ChatItem> {
	/**
	 * Only the value 2 opens chats with iscustomer true; any other value gives false.
	 */
	private int fragType = 1;
	private int unreadmsgNum;

	public D1_ChatListAdapter(List<ChatItem> list, Context context) {
		super(context, list);
	}

	public void setFragType(int fragType) {
		this.fragType = fragType;
	}

	/**
	 * 未读会话数，由 ChatListFragment 统计
	 */
	public void setUnreadmsgNum(int unreadmsgNum) {
		this.unreadmsgNum = unreadmsgNum;
	}

	public boolean checkUnReadData() {
		return unreadmsgNum > 0;
	}

	public void updateList(List<ChatItem> list) {
		updateDatas(list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflate(R.layout.d1_chat_list_item, parent, false);
			holder = new ViewHolder(convertView);
			holder.ivAvatar = holder.init(R.id.iv_avatar);
			holder.tvName = holder.init(R.id.tv_name);
			holder.tvContent = holder.init(R.id.tv_content);
			holder.tvTime = holder.init(R.id.tv_time);
			holder.vUnread = holder.init(R.id.v_unread);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ChatItem item = listDatas.get(position);
		// A missing or non-numeric sex falls back to 0 for the avatar loader.
		int sex = 0;
		try {
			sex = Integer.parseInt(item.getSex());
		} catch (Exception e) {
			sex = 0;
		}
		ImageLoader.loadPatientAvatar(context, item.getHeadimgurl(), sex, holder.ivAvatar);
		holder.tvName.setText(item.getname());
		// Image and voice messages show a tag instead of their content.
		if ("image".equals(item.getMsgtype())) {
			holder.tvContent.setText(R.string.msnbdf_text_img);
		} else if ("voice".equals(item.getMsgtype())) {
			holder.tvContent.setText(R.string.msnbdf_text_sound);
		} else {
			holder.tvContent.setText(item.getContent());
		}
		holder.tvTime.setText(CommonUtils.formatRelativeDayShort(item.getUpdatetime()));
		// Same rule as ChatListFragment's count: a message updated after the last read time.
		boolean unread = !TextUtils.isEmpty(item.getMsgid())
				&& CommonUtils.isStartAfter(item.getUpdatetime(), item.getLastreadtime());
		// The dot needs a non-empty msgid, so a session without one never shows as unread,
		// whatever its times are.
		holder.vUnread.setVisibility(unread ? View.VISIBLE : View.GONE);
		// Set again on each bind so that the handler captures this row's item, not the item a
		// recycled view last showed.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap is ignored when CommonUtils.isRapidRepeatTwoHundredMs returns true.
				if (CommonUtils.isRapidRepeatTwoHundredMs()) {
					return;
				}
				Intent intent = new Intent(context, D11_ChattingAty.class);
				// The whole ChatItem goes into the intent, so it must be Serializable or
				// Parcelable for putExtra to accept it.
				intent.putExtra("chat", item);
				intent.putExtra("iscustomer", fragType == 2);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	private static class ViewHolder extends BaseViewHolder {
		ImageView ivAvatar;
		TextView tvName;
		TextView tvContent;
		TextView tvTime;
		View vUnread;

		public ViewHolder(View convertView) {
			super(convertView);
		}
	}
}
