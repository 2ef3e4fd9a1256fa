package com.jalraria.doctor.im.message;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.jalraria.doctor.im.controller.ChatListAdapter;

/**
 * Row for a message type with no registered view: a grey note in place of the content.
 */
public class UnknownMsgView extends BaseMsgView<Object> {

    public UnknownMsgView(Context context) {
        super(context);
        TextView note = new TextView(context);
        note.setText("[暂不支持的消息类型]");
        note.setTextColor(Color.GRAY);
        note.setGravity(Gravity.CENTER);
        addView(note, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void setRole(String role) {
        this.role = role;
    }

    @Override
    public void setContent(int pos, ChatListAdapter adapter, Object message) {
    }
}
