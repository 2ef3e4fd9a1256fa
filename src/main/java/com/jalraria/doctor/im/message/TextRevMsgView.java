/*
 * Text row for messages from others: it gives TextBaseMsgView the received-text layout and leaves
 * setRole empty, so the role has no effect.
 */
package com.jalraria.doctor.im.message;

import android.content.Context;

import com.jalraria.doctor.R;

public class TextRevMsgView extends TextBaseMsgView{
    public TextRevMsgView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ry_his_text_msg_view_item;
    }

    @Override
    public void setRole(String role) {

    }
}
