/*
 * Image row for messages from others: it gives ImageBaseMsgView the received-image layout and
 * ignores role changes.
 */
package com.jalraria.doctor.im.message;

import android.content.Context;

import com.jalraria.doctor.R;

public class ImageRevMsgView extends ImageBaseMsgView {
    public ImageRevMsgView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ry_his_image_msg_view;
    }

    @Override
    public void setRole(String role) {

    }
}
