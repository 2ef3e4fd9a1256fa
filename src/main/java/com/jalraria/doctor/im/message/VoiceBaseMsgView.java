/*
 * Renders one voice chat message in a list row and routes taps on it to the shared message
 * listener. The constructor inflates the subclass's layout and attaches one tagged listener to the
 * bubble and the avatar. setContent hands off to bindData, which stops any running animation and
 * then chooses between the downloaded and downloading states. It also loads the avatar, sizes the
 * bubble by duration and shows the send state. Whether the voice has been downloaded gates both
 * the display and the click handling.
 */
package com.jalraria.doctor.im.message;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.adapter.AdapterUtils;
import com.jalraria.doctor.app.bean.CollegeMessage;
import com.jalraria.doctor.app.bean.UserInfo;
import com.jalraria.doctor.app.callinterface.TaggedClickListener;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.glide.GlideRequestFactory;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.view.RoundImageView;
import com.jalraria.doctor.im.OnMsgListener;
import com.jalraria.doctor.im.controller.ChatListAdapter;
import com.jalraria.doctor.im.entry.Message;
import com.jalraria.doctor.im.entry.VoiceMessage;

/**
 * Subclasses supply only the layout; that layout must contain every view id looked up here,
 * because each field below is used without a null check.
 */
public abstract class VoiceBaseMsgView extends BaseMsgView<CollegeMessage> {

	private final String userid;
	private RoundImageView iv_user_avatar;
	private ImageView iv_red_circle;
	private TextView tv_username;
	private TextView tv_role;
	protected TextView tv_message;
	private View messageLayout;
	private ImageView iv_fail_icon;
	private TextView tv_voice_duration;
	private ImageView iv_voice_icon;
	private ProgressBar pb_sending;
	private ImageView iv_voice_unload;
	/**
	 * Kept so bindData can cast it to Activity and skip avatar loading once that Activity is
	 * finishing.
	 */
	private Context context;

	public VoiceBaseMsgView(Context context) {
		super(context);
		this.context=context;
		// getLayoutId runs during the superclass constructor, before subclass fields are set, so
		// an override must return a constant and not read its own instance state.
		int layoutID = getLayoutId();
		userid = UserSession.getUserInfo().getUserid();

		// Inflating with this as the root attaches the layout directly to this view, so each
		// findViewById below searches that layout.
		View view = LayoutInflater.from(context).inflate(layoutID, this);
		iv_user_avatar = (RoundImageView) view
				.findViewById(R.id.iv_user_avatar);
		iv_red_circle = (ImageView) view.findViewById(R.id.iv_red_circle);
		tv_username = (TextView) view.findViewById(R.id.tv_username);
		tv_role = (TextView) view.findViewById(R.id.tv_role);

		tv_message = (TextView) view.findViewById(R.id.tv_message);
		messageLayout=view.findViewById(R.id.messageLayout);
		iv_fail_icon = (ImageView) view.findViewById(R.id.iv_fail_icon);
		tv_voice_duration = (TextView) view.findViewById(R.id.tv_voice_duration);
		iv_voice_icon = (ImageView) view.findViewById(R.id.iv_voice_icon);
		pb_sending = (ProgressBar) view.findViewById(R.id.pb_sending);

		iv_voice_unload= (ImageView) view.findViewById(R.id.iv_voice_unload);
		

	// actions[0] is taken as the row's index into listDatas; any call with no actions, an empty
	// list or an index past the end is ignored.
	TaggedClickListener clickListener = new TaggedClickListener(view,view.getId()){
		
			@Override
			public void onClickCallBack(View v,View childView,int... actions) {
				if(actions==null||actions.length<=0)return;
				if(listDatas==null||listDatas.size()<=0)return;
				Message vMessage=null;
				int vMsgPosition=actions[0];
				if(listDatas.size()>vMsgPosition)
					vMessage=listDatas.get(vMsgPosition);
				if(vMessage==null||vMessage.getContent()==null)
					return;
				VoiceMessage vVoiceMessage= (VoiceMessage) vMessage.getContent();
				// Taps do nothing until the voice file is downloaded, so the avatar does not
				// respond during a download either.
				if(vVoiceMessage==null||!vVoiceMessage.isDownload())return;
				int vViewId=childView.getId();
				switch (vViewId){
					case R.id.iv_user_avatar:
						if (msgListener != null) 
							msgListener.onPortraitClick(vMessage);
						break;
					case R.id.tv_message:
						if (iv_red_circle == null|| iv_voice_icon == null) {
							return;
						}
						// Hides the unplayed marker and sets the show-animation flag so the next
						// bindData restarts the icon animation; the listener receives the icon's
						// drawable so it can drive playback animation itself.
						iv_red_circle.setVisibility(View.GONE);
						vVoiceMessage.setShowAnim(true);
						AnimationDrawable drawable = (AnimationDrawable) iv_voice_icon.getDrawable();
						if (msgListener != null&&drawable!=null) 
							msgListener.onVoiceClick(vMessage,vMsgPosition,drawable);
						break;
				}
			}

		@Override
		public void onLongClickCallBack(View v, View childView, int... actions) {
			if(actions==null||actions.length<=0)return;
			if(listDatas==null||listDatas.size()<=0)return;
			Message vMessage=null;
			int vMsgPosition=actions[0];
			if(listDatas.size()>vMsgPosition)
				vMessage=listDatas.get(vMsgPosition);
			if(vMessage==null)return;

			int[] window_xy = new int[2];

			int bubble_w = 0;
			int bubble_h = 0;

			int vBubbleId=R.id.tv_message;
			View iv_chat_content=v.findViewById(vBubbleId);
			if(iv_chat_content==null)return;

			iv_chat_content.getLocationOnScreen(window_xy);
			bubble_w = iv_chat_content.getWidth();
			bubble_h = iv_chat_content.getHeight();

			// The popup x is half the bubble container's right edge minus a half-frame dimension;
			// for example, a right edge of 600 px and a dimension of 40 px give 260.
			int w = messageLayout.getRight()/2
					- getResources().getDimensionPixelSize(R.dimen.chat_cart_frame_img_w_half);
			// The y coordinate sits one bubble height above the bubble's top on screen; a top of
			// 800 and a height of 100 give 700.
			int h = window_xy[1] - bubble_h;

			int vViewId=childView.getId();
			switch (vViewId){
				case R.id.tv_message:
					if (msgListener != null) 
						msgListener.onLongClick(vMessage,childView, w, h);
					break;
			}

		}

	};
	tv_message.setOnLongClickListener(clickListener);
	tv_message.setOnClickListener(clickListener);
	iv_user_avatar.setOnClickListener(clickListener);
	}

	protected abstract int getLayoutId();

	private void bindData(ChatListAdapter mAdapter,
			CollegeMessage vMessage) {
		if(vMessage==null)return;
		VoiceMessage vVoiceMessage = (VoiceMessage) vMessage.getContent();
		if (vVoiceMessage != null) {
			boolean isPlay = vVoiceMessage.isPlay();
			AnimationDrawable loadDrawable =(AnimationDrawable) iv_voice_icon.getDrawable();
			AnimationDrawable unloadDrawable =(AnimationDrawable) iv_voice_unload.getDrawable();
			// Both animations are stopped and reset to frame 0 first, so state left over from an
			// earlier bind does not carry into this one.
			stopAnim(true,loadDrawable);
			stopAnim(true,unloadDrawable);
			
			if (vVoiceMessage.isDownload()) {
				iv_voice_unload.setVisibility(View.GONE);
				messageLayout.setVisibility(View.VISIBLE);

				// The icon animation starts only when the flag set by a bubble tap is on, and only
				// if it is not already running.
				boolean isRun=vVoiceMessage.isShowAnim();
				if(isRun){
					if(loadDrawable==null)
						loadDrawable =(AnimationDrawable) iv_voice_icon.getDrawable();
					if(loadDrawable!=null&&!loadDrawable.isRunning()){
						loadDrawable.start();
					}
				}
				// The marker stays visible until the message is flagged as played.
				iv_red_circle.setVisibility(isPlay ? View.GONE : View.VISIBLE);
			} else {
				showDownLoad(vVoiceMessage, unloadDrawable);
			}
		}

		UserInfo vUserInfo = vVoiceMessage.getUserInfo();
		String userCover = vUserInfo.getPicture();
		String nickName = vUserInfo.getName();
		if(TextUtils.isEmpty(nickName)){
			// With no nickname, the name falls back to a fixed prefix followed by the last four
			// characters of the user id.
			nickName="用户"+CommonUtils.lastFourChars(vUserInfo.getUserid());
		}
		if (context!=null&&!((Activity) context).isFinishing()) {
			GlideRequestFactory.with2(context.getApplicationContext())
					.load(userCover)
					.dontAnimate()
					.placeholder(R.mipmap.more_frined_icon)
					.error(R.mipmap.more_frined_icon)
					.into(iv_user_avatar);
		}

		tv_username.setText(nickName);
		tv_role.setText(AdapterUtils.getRoleName(vMessage.getRole()));

		// The cast drops the fraction, so 12.9 seconds shows as 12″.
		int duration = (int) vVoiceMessage.getDuration();
		String durationText = duration + "″";
		tv_voice_duration.setText(durationText);

		float d = mAdapter.getVoiceBtnMax() - mAdapter.getVoiceBtnMin();
		// Width grows linearly from the minimum to the maximum over 60 seconds and is clamped
		// after that. With min 100 and max 300, 30 s gives 200 and 90 s gives 400, clamped to 300.
		int w = (int) ( mAdapter.getVoiceBtnMin() +  (float) duration  * d/60);
		int maxWidth=mAdapter.getVoiceBtnMax();
		if(w>maxWidth)w=maxWidth;

		// Adjust the width of audio controller by duration
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tv_message
				.getLayoutParams();
		lp.width = w;
		tv_message.setLayoutParams(lp);

		lp = (RelativeLayout.LayoutParams) iv_voice_unload
				.getLayoutParams();
		// The download placeholder gets the same width so the row does not change size when the
		// download finishes.
		lp.width = w;
		iv_voice_unload.setLayoutParams(lp);

		// show sending or send fail status
		if (vMessage.getStatus() == 2) {
			// The visibility checks avoid calling setVisibility when the view is already in the
			// wanted state.
			if (iv_fail_icon.getVisibility() != View.VISIBLE) {
				iv_fail_icon.setVisibility(View.VISIBLE);
			}
			if (pb_sending.getVisibility() == View.VISIBLE) {
				pb_sending.setVisibility(View.GONE);
			}
		} else if (vMessage.getStatus() == 1) {
			if (iv_fail_icon.getVisibility() == View.VISIBLE) {
				iv_fail_icon.setVisibility(View.GONE);
			}
			if (pb_sending.getVisibility() != View.VISIBLE) {
				pb_sending.setVisibility(View.VISIBLE);
			}
		} else {
			if (iv_fail_icon.getVisibility() == View.VISIBLE) {
				iv_fail_icon.setVisibility(View.GONE);
			}
			if (pb_sending.getVisibility() == View.VISIBLE) {
				pb_sending.setVisibility(View.GONE);
			}
		}
	}

	private void showDownLoad(VoiceMessage vVoiceMessage,
			AnimationDrawable unloadDrawable) {
		// While downloading, the placeholder animates in place of the bubble; INVISIBLE keeps the
		// bubble's space so the row height stays the same.
		iv_voice_unload.setVisibility(View.VISIBLE);
		if(unloadDrawable==null)
			unloadDrawable =(AnimationDrawable) iv_voice_unload.getDrawable();
		if(!unloadDrawable.isRunning()){
		unloadDrawable.start();
		}
		iv_red_circle.setVisibility(View.GONE);
		messageLayout.setVisibility(View.INVISIBLE);
	}

	/**
	 * 停止动画
	 * @param isReset  true 停在起点，false 从起点重新播放
	 */
	public void stopAnim(boolean isReset,AnimationDrawable drawable){
		// A drawable that is null or not running is left untouched, so nothing is rewound or
		// restarted in that case.
		if(drawable!=null&&drawable.isRunning()){
			drawable.stop();
			drawable.selectDrawable(0);
			
			if(!isReset){
				drawable.start();
			}
		}
	}

	@Override
	public void setContent(int position,
			ChatListAdapter mAdapter, CollegeMessage vMessage) {
		bindData(mAdapter,vMessage);
	}
}
