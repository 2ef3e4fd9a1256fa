/*
 * Shows a full-width chat-room menu anchored to the bottom of the screen. Member management and
 * the mute list open activities with ids supplied through setters. The destroy button dismisses
 * the dialog and notifies OnMenusListener. Two checkboxes mirror the all-silent and manager-only
 * flags passed to their setters.
 */
package com.jalraria.doctor.im;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.activity.J3_BlacklistActivity;
import com.jalraria.doctor.app.activity.MembersActivity;
import com.jalraria.doctor.app.utils.CommonUtils;

public class MenusDialog extends Dialog implements View.OnClickListener,CompoundButton.OnCheckedChangeListener {
	private String signleid;
	private String classid;
	private CheckBox cb_show_mananger_chats;
	private boolean isOnlyManagerChat=false;
	private CheckBox cb_chatroom_enable;
	private boolean isAllSilent=false;
	private OnMenusListener listener;

	public MenusDialog(@NonNull Context context, OnMenusListener listener) {
		// Uses the pop_menus_dialog style.
		this(context, R.style.pop_menus_dialog, listener);
	}

	public MenusDialog(@NonNull Context context, @StyleRes int themeResId, OnMenusListener listener) {
		super(context, themeResId);
		this.listener = listener;
		// Inflated without a parent; width and height are set through the window's attributes
		// below instead.
		View contentView = LayoutInflater.from(context).inflate(R.layout.msg_menus_dialog, null);
		setContentView(contentView);
		Window window = getWindow();
		if (window != null) {
			window.setWindowAnimations(R.style.pop_anim_bottom);
			window.setGravity(Gravity.BOTTOM);

			WindowManager.LayoutParams layoutParams = window.getAttributes();
			layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
			layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		}
		setCanceledOnTouchOutside(true);

		contentView.findViewById(R.id.ll_manage_member).setOnClickListener(this);
		contentView.findViewById(R.id.ll_blacklist).setOnClickListener(this);
		contentView.findViewById(R.id.btn_destroy_chatroom).setOnClickListener(this);
		cb_show_mananger_chats = (CheckBox) contentView.findViewById(R.id.cb_show_mananger_chats);
		cb_show_mananger_chats.setOnCheckedChangeListener(this);
		cb_chatroom_enable = (CheckBox) contentView.findViewById(R.id.cb_chatroom_enable);
		cb_chatroom_enable.setOnCheckedChangeListener(this);
	}


	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

	}

	@Override
	public void onClick(View v) {
		// Clicks that CommonUtils reports as a rapid repeat are ignored, so a double tap opens
		// only one screen.
		if (CommonUtils.isRapidRepeatTwoHundredMs()) {
			return;
		}
		switch (v.getId()) {
		case R.id.ll_manage_member:
			manageMember();
			break;
		case R.id.btn_destroy_chatroom:
			// Dismisses before notifying, so the dialog is already closed when the listener runs.
			dismiss();
			if (listener != null)
				listener.onDestroyChatRoom();
			break;
		case R.id.ll_blacklist:
			obtainBlacklist();
			break;
		default:
			break;

		}
	}

	private void manageMember() {
		Intent intent = new Intent(getContext(), MembersActivity.class);
		// signleid goes out as key_1, so setSignleid must be called before the click or the extra
		// is null.
		intent.putExtra("key_1", signleid);
		getContext().startActivity(intent);
		dismiss();
	}

	/**
	 * 获取黑名单，禁言名单
	 */
	private void obtainBlacklist(){
		Intent intent=new Intent(getContext(), J3_BlacklistActivity.class);
		intent.putExtra("title", "禁言列表");
		intent.putExtra("customername", "解除禁言");
		// The mute list gets 0 as key_1 and classid as key_2; setClassid must be called
		// beforehand.
		intent.putExtra("key_1",0);
		intent.putExtra("key_2", classid);
		getContext().startActivity(intent);
		dismiss();
	}
	
	public void setAllSilent(boolean isAllSilent) {
		this.isAllSilent = isAllSilent;
		// setChecked fires onCheckedChanged, because this dialog is the checkbox's listener.
		if (cb_chatroom_enable != null)
			cb_chatroom_enable.setChecked(isAllSilent);
	}

	public void setClassid(String classid) {
		this.classid = classid;
	}

	public void setOnlyManagerChat(boolean isOnlyManagerChat) {
		this.isOnlyManagerChat = isOnlyManagerChat;
		if (cb_show_mananger_chats != null) {
			cb_show_mananger_chats.setChecked(isOnlyManagerChat);
		}
	}

	public void setSignleid(String signleid) {
		this.signleid = signleid;
	}

	public interface OnMenusListener {

		void onDestroyChatRoom();
	}
}
