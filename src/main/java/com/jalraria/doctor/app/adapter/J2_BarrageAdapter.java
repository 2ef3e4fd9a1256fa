/*
 * Backs a short chat-style list of college messages, newest at index 0, capped at five entries by
 * dropping the tail on each insert. Each row shows a circular avatar and the message text. Text
 * flagged as an issue gets a question prefix and is disabled. Avatar taps go to OnMsgListener with
 * the message found through the row position, which getView stores as a view tag on every bind.
 */
package com.jalraria.doctor.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.CollegeMessage;
import com.jalraria.doctor.app.callinterface.TaggedClickListener;
import com.jalraria.doctor.app.glide.CircleTransform;
import com.jalraria.doctor.app.glide.GlideRequestFactory;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.view.RoundImageView;
import com.jalraria.doctor.im.OnMsgListener;
import com.jalraria.doctor.im.controller.EmojiManager;
import com.jalraria.doctor.im.entry.MessageContent;
import com.jalraria.doctor.im.entry.TextMessage;

import java.util.ArrayList;
import java.util.List;

public class J2_BarrageAdapter extends BaseListAdapter<CollegeMessage>
{
	/**
	 * Prepended to text messages whose resolved issue flag is 1.
	 */
	private final String TEXT_ISSUE = "问：";
	/**
	 * Cap on list length; adding to a list of 5 gives 6, and the last entry is removed to return
	 * to 5.
	 */
	private final int barrageNum=5;//弹幕显示消息条数
	private OnMsgListener msgListener;

	public J2_BarrageAdapter(Context context, List<CollegeMessage> listDatas,
							 OnMsgListener msgListener)
	{
		super(context, listDatas);
		glideCircleTransform = new CircleTransform(context);
		this.msgListener=msgListener;
	}

	/**
	 * Refreshes the view only when the message was in the list; the return value says whether it
	 * was.
	 */
	public boolean removeMessage(CollegeMessage msg)
	{
		boolean result=listDatas.remove(msg);
		if(result)
		{
			notifyDataSetChanged();
		}
		return result;
	}

	public void addMessage(CollegeMessage msg,boolean isNotify)
	{
		addMessage(0, msg, isNotify);
	}
	/**
	 * Insert first, then trim from the end, so any insert position still evicts the oldest tail
	 * entry. Passing isNotify false lets several inserts share one later notifyDataSetChanged.
	 */
	public void addMessage(int position,CollegeMessage msg,boolean isNotify)
	{
		listDatas.add(position, msg);
		if(listDatas.size()>barrageNum)
		{
			listDatas.remove(listDatas.size()-1);
		}
		if(isNotify)
		{
			notifyDataSetChanged();
		}
	}

	private final CircleTransform glideCircleTransform;

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder=null;
		if (convertView == null)
		{
			convertView = inflate(R.layout.hq_chat_list_item,parent,false);
			holder = new ViewHolder(convertView);
			holder.iv_user_avatar = holder.init(R.id.iv_user_avatar);
			holder.tv_message = holder.init(R.id.tv_message);
			// Attached once per inflated row. Each bind stores the current position under the
			// row's id, which is the id this listener is built with, so a recycled row resolves to
			// its new message. Taps repeated within 200 ms are dropped.
			holder.iv_user_avatar.setOnClickListener(new TaggedClickListener(convertView, convertView.getId())
			{
				@Override
				public void onClickCallBack(View convertView, View v, int... position)
				{
					if(CommonUtils.isRapidRepeatTwoHundredMs())
					{
						return;
					}
					int pos = position[0];
					CollegeMessage msg=listDatas.get(pos);
					if(msgListener!=null)
					{
						msgListener.onPortraitClick(msg);
					}
				}
			});
			convertView.setTag(holder);
		}
		else
		{
			holder= (ViewHolder) convertView.getTag();
		}
		convertView.setTag(convertView.getId(),position);
		// Only the top row, where new messages are inserted, plays the slide-in animation.
		if(position==0)
		{
			Animation operatingAnim = AnimationUtils.loadAnimation(context, R.anim.filter_enter_anim_right2left);
			convertView.startAnimation(operatingAnim);
		}
		CollegeMessage msg= listDatas.get(position);

		MessageContent content = msg.getContent();
		String pUrl =content.getUserInfo().getPicture();
		// The avatar is not loaded when the context is not an Activity or the Activity is
		// finishing.
		if(context!=null && context instanceof Activity && !((Activity)context).isFinishing())
		{
			GlideRequestFactory.with2(context.getApplicationContext())
					.load(pUrl)
					.circleCrop()
					.placeholder(R.mipmap.head)
					.into(holder.iv_user_avatar);
		}
		// Extra data on the content wins over the message's own extra. Either one is parsed into
		// the message before the issue flag is read below.
		String extra = content.getExtra();
		if(!TextUtils.isEmpty(extra))
		{
			msg.fromExtraJson(extra);
		}
		else if(!TextUtils.isEmpty(msg.getExtra()))
		{
			msg.fromExtraJson(msg.getExtra());
		}
		// Exact class comparison, so any other content type, including a TextMessage subclass,
		// shows empty text.
		if(content.getClass() == TextMessage.class)
		{
			TextMessage message = (TextMessage) content;
			if(!TextUtils.isEmpty(message.getText()))
			{
				String text=message.getText();
				holder.tv_message.setEnabled(true);
				int isSue = msg.getIssue();
				// -1 means the issue value is unset, so getIsSue is used instead; only a final
				// value of 1 adds the prefix.
				if(isSue==-1)
				{
					isSue = msg.getIsSue();
				}
				if(isSue==1)
				{
					text = TEXT_ISSUE + text;
					holder.tv_message.setEnabled(false);
				}
				holder.tv_message.setText(EmojiManager.parse(text, holder.tv_message.getTextSize()));
			}else
			{
				holder.tv_message.setText("");
			}
		}
		else
		{
			holder.tv_message.setText("");
		}
		return convertView;
	}

	private static class ViewHolder extends BaseViewHolder{
		RoundImageView iv_user_avatar;
		TextView tv_message;
		public ViewHolder(View convertView)
		{
			super(convertView);
		}

	}

}
