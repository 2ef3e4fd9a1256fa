/*
 * Shows a chat sender's circular avatar, loaded through Glide, and their name in a closable
 * dialog. The constructor that takes requestType sets up the bottom button for the friendship
 * state: chat, send a request, or already requested. The three-argument constructor instead
 * inflates a label stub marking the sender as the current host when teacherID matches the sender
 * id, and as a regular student otherwise. Taps are ignored when repeated too quickly, and
 * life_close dismisses the dialog.
 */
package com.jalraria.doctor.im;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.UserInfo;
import com.jalraria.doctor.app.glide.CircleTransform;
import com.jalraria.doctor.app.glide.GlideRequestFactory;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.im.entry.Message;

/**
 * 普通学员和学员的对话框
 */

public class ChatUserDialog extends Dialog implements View.OnClickListener {
    private Message message;
    private Button btn_message;
    private String teacherID;//主播的ID;
    private View.OnClickListener btnClick;
    /**
     * True only for requestType 1.
     */
    private boolean isFriend;
    /**
     * Values handled: 1 means already friends, -2 means a request is pending, and any other value
     * shows the friend-request label.
     */
    private int requestType;

    /**
     * @param message   接收到的消息
     * @param teacherID 主播的user_id;所有者id
     * @param btnClick  底部btn_message 的点击事件
     */
    public ChatUserDialog(@NonNull Context context, Message message, String teacherID, int requestType, View.OnClickListener btnClick) {
        super(context, R.style.dialog);
        // Example: requestType 1 gives the chat label with white text and btnClick attached; 0
        // gives the request label with btnClick; -2 gets the pending-state text below and no click
        // handler.
        isFriend = requestType==1;
        this.requestType = requestType;
        this.btnClick = btnClick;
        this.message = message;
        this.teacherID = teacherID;
        View view = LayoutInflater.from(context).inflate(R.layout.view_chat_userdialog, null);
        setContentView(view);
        // This constructor ignores taps outside the dialog, while the three-argument one lets them
        // close it.
        setCanceledOnTouchOutside(false);
        btn_message = ((Button) view.findViewById(R.id.btn_message));
        ImageView head = (ImageView) view.findViewById(R.id.head);
        TextView title = (TextView) view.findViewById(R.id.title);

        view.findViewById(R.id.life_close).setOnClickListener(this);

        // message.getContent() and its user info must both be non-null, or construction fails
        // here.
        UserInfo userInfo = message.getContent().getUserInfo();
        btn_message.setText(isFriend?"我要聊天":"申请好友");
        btn_message.setTextColor(CommonUtils.getColorFromRes(R.color.white));
        if(requestType==-2){
            btn_message.setTextColor(CommonUtils.getColorFromRes(R.color.form_text_color));
            setBtnContent("已申请，请等待添加好友", CommonUtils.getColorFromRes(R.color.public_view_line_color));
        }


        // A pending request (-2) gets no listener, so its button does nothing when tapped.
        if(btnClick != null && requestType != -2){
            btn_message.setOnClickListener(btnClick);
        }
        String pic = userInfo.getPicture();
        String name = userInfo.getName();
        GlideRequestFactory.with2(context.getApplicationContext())
                .load(pic)
                .centerCrop()
                .placeholder(R.mipmap.icon_default)
                .transform(new CircleTransform(context))
                .into(head);
        title.setText(name);
    }

    /**
     * Compares from teacherID's side, so teacherID must be non-null while a null sender id simply
     * yields false.
     */
    private boolean isTeacher() {
        if (teacherID.equals(message.getSenderuserid())) {
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Drops a tap that CommonUtils reports as a rapid repeat, so a double tap cannot run an
        // action twice.
        if (CommonUtils.isRapidRepeatTwoHundredMs()) {
            return;
        }
        switch (v.getId()) {
            case R.id.life_close:
                dismiss();
                break;
            case R.id.life_jinyan:
                addBlacklist("");
                break;
            default:
                break;
        }
    }

    private void addBlacklist(String reason){//加入黑名单
    }
    public void setBtnColor(@ColorInt int color){
        if(btn_message!=null)
        btn_message.setTextColor(color);
    }
    /**
     * Sets the background, not the text color, and shrinks the button to wrap its text. The cast
     * requires the button's parent in the layout to be a RelativeLayout.
     */
    public void setBtnContent(String text,@ColorInt int color){
       if(btn_message!=null){
           btn_message.setBackgroundColor(color);
           btn_message.setText(text);
           RelativeLayout.LayoutParams ll = (RelativeLayout.LayoutParams) btn_message.getLayoutParams();
           if(ll!=null){
               ll.width = ViewGroup.LayoutParams.WRAP_CONTENT;
               ll.height = ViewGroup.LayoutParams.WRAP_CONTENT;
               btn_message.setLayoutParams(ll);
           }
       }


    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Leaves requestType at 0, isFriend false and btnClick null, so the bottom button keeps its
     * layout text and has no handler.
     */
    public ChatUserDialog(@NonNull Context context, Message message, String teacherID) {
        super(context, R.style.dialog);
        this.message = message;
        this.teacherID = teacherID;
        View view = LayoutInflater.from(context).inflate(R.layout.view_chat_userdialog, null);
        setContentView(view);
        setCanceledOnTouchOutside(true);
        btn_message = ((Button) view.findViewById(R.id.btn_message));
        ImageView head = (ImageView) view.findViewById(R.id.head);
        TextView title = (TextView) view.findViewById(R.id.title);

        view.findViewById(R.id.life_close).setOnClickListener(this);

        UserInfo userInfo = message.getContent().getUserInfo();
        String pic = userInfo.getPicture();
        String name = userInfo.getName();
        GlideRequestFactory.with2(context.getApplicationContext())
                .load(pic)
                .centerCrop()
                .placeholder(R.mipmap.icon_default)
                .transform(new CircleTransform(context))
                .into(head);
        title.setText(name);
        // The stub can be inflated only once; this runs a single time per dialog instance, after
        // which user_type can be found.
        ViewStub stub = (ViewStub) view.findViewById(R.id.vs_listener);
        stub.inflate();
        TextView text = (TextView) view.findViewById(R.id.user_type);

        if (isTeacher()) {
            text.setText("当前主播");
        } else {
            text.setText("普通学员");
        }
    }
}
