/*
 * Renders another user's text message row: avatar, name, time, message text with an optional
 * question icon, and an optional quoted reply above it. The constructor inflates the layout and
 * wires the more-menu button. That handler finds the clicked message in listDatas by position and
 * passes it, with a popup anchor, to the listener. setRole stores the viewer role, which bindData
 * later reads to decide whether the menu button is shown. setContent only forwards the message to
 * bindData.
 */
package com.jalraria.doctor.im.message;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.CollegeMessage;
import com.jalraria.doctor.app.bean.UserInfo;
import com.jalraria.doctor.app.callinterface.TaggedClickListener;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.glide.GlideRequestFactory;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.view.RoundImageView;
import com.jalraria.doctor.im.controller.ChatListAdapter;
import com.jalraria.doctor.im.controller.EmojiManager;
import com.jalraria.doctor.im.entry.Message;
import com.jalraria.doctor.im.entry.TextMessage;

public class HisTextMsgView extends BaseMsgView<Message> {

    /**
     * Viewer role stored by setRole. In bindData, "0" combined with a message from someone else
     * hides the more-menu button.
     */
    private String roletype = "0";
    private RoundImageView iv_user_avatar;//头像
    private View reply_layout;//回复布局
    private TextView tv_username;

    private TextView tv_reply;//回复内容
    private TextView tv_date;//时间
    private TextView tv_message;//消息内容
    private TextView tv_issue;//是否是问题

    private ImageView iv_more_menus;//更多
    private final Resources resources;

    public HisTextMsgView(Context context) {
        super(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.his_text_msg_view, this);

        resources = context.getResources();

        iv_user_avatar = (RoundImageView) view.findViewById(R.id.iv_user_avatar);
        reply_layout = view.findViewById(R.id.ll_reply_view_container);
        tv_username = (TextView) view.findViewById(R.id.tv_username);

        tv_reply = (TextView) view.findViewById(R.id.tv_replyed_message);
        tv_date = (TextView) view.findViewById(R.id.tv_date);
        tv_message = (TextView) view.findViewById(R.id.tv_message);

        tv_issue =  (TextView) view.findViewById(R.id.tv_issue);
        tv_issue.setVisibility(GONE);

        iv_more_menus = (ImageView) view.findViewById(R.id.iv_more_menus);

        iv_more_menus.setOnClickListener(new TaggedClickListener(view, view.getId()) {
            @Override
            public void onClickCallBack(View parentview, View view, int... pos) {
                int position = pos[0];// 此处的position就是传递过来的参数
                // pos[0] is used directly as an index into listDatas, so the list must hold
                // messages in the same order the adapter binds them.
                Message message = HisTextMsgView.this.listDatas.get(position);
                if (view.getId() == R.id.iv_more_menus) {//更多
                    int[] xy = new int[2];
                    view.getLocationInWindow(xy);
                    // The popup is placed above the button: y is the button's window y minus the
                    // Pop_Width_Height_57 size, and x is the button's left edge within its parent.
                    int y_padding =  context.getResources().getDimensionPixelSize(R.dimen.Pop_Width_Height_57);
                    int y = xy[1] - y_padding;
                    if (HisTextMsgView.this.msgListener != null)
                        HisTextMsgView.this.msgListener.onMenuClick(message, view,view.getLeft(), y);
                }
            }
        });
    }

    @Override
    public void setRole(String role) {
        this.roletype = role;
    }

    /**
     * pos and adapter are not used; everything shown comes from the message and from roletype.
     */
    @Override
    public void setContent(final int pos, final ChatListAdapter adapter,Message message) {

        bindData(message);

    }

    private void bindData(Message targetMessage) {
        // The cast requires the content to be a TextMessage; any other content type throws
        // ClassCastException here.
        TextMessage content = (TextMessage) targetMessage.getContent();

        boolean self = false;
        boolean visitorRole = false;

        // A message counts as the viewer's own when its sender id equals the logged-in user's id
        // from UserSession.
        if (UserSession.getUserInfo().getUserid().equals(targetMessage.getSenderuserid())) {
            self = true;
        }
        if(!self && "0".equals(roletype)){
            visitorRole = true;
        }

        //如果是自己发出的消息或者不是游客身份的查看

        if (self || !visitorRole) {
            // The menu is hidden only when the message is someone else's and roletype is "0". Own
            // messages, or any other role, show it. Both branches set the visibility, so the
            // result never depends on the previous bind.
            if (iv_more_menus.getVisibility() != VISIBLE) {
                iv_more_menus.setVisibility(VISIBLE);
            }
        } else {
            if (iv_more_menus.getVisibility() != GONE) {
                iv_more_menus.setVisibility(GONE);
            }
        }

        final UserInfo userInfo = content.getUserInfo();

        String portrait = userInfo.getPicture();
        String name = userInfo.getName();
        // Users without a name are shown as "用户" followed by the last four characters of their
        // user id.
        if (TextUtils.isEmpty(name)) {
            name = "用户"+ CommonUtils.lastFourChars(userInfo.getUserid());
        }

        GlideRequestFactory.with2(context.getApplicationContext()).load(portrait).circleCrop().placeholder(R.drawable.icon_defaultimg).into(iv_user_avatar);

        tv_username.setText(name);

        tv_date.setText(targetMessage.getFormattime());

        // The message object itself must be a CollegeMessage; any other Message type fails this
        // cast.
        CollegeMessage collegeMessage = (CollegeMessage) targetMessage;
        //消息中的问题状态
        int msgissue = targetMessage.getIssue();
        // When the message reports -1, the issue flag is taken from the CollegeMessage getter
        // instead. A value of 1 selects the question layout below.
        if (msgissue == -1) {
            msgissue = collegeMessage.getIssue();
        }
        if (!TextUtils.isEmpty(content.getText())) {
            String text = EmojiManager.parse(content.getText(), tv_message.getTextSize()).toString();
            if (msgissue == 1) {//问题
                // The text gets two leading spaces, but the image span covers only index 0. The
                // icon therefore replaces the first space and the second keeps a gap. For "hi" the
                // string is "  hi", and the icon sits at 0..1.
                SpannableString spannableString = new SpannableString("  "+text);
                Drawable drawable = getResources().getDrawable(R.drawable.issue_icon_small);

                int px = (int) getResources().getDimension(R.dimen.Pop_Width_Height_14);
                // 必须设置图片大小，否则不显示
                drawable.setBounds(0, 0, px, px);
                ImageSpan imageSpan = new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BOTTOM);
                spannableString.setSpan(imageSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                tv_message.setText(spannableString);
            } else {//聊天消息
                tv_message.setText(text);
            }
        } else {
            tv_message.setText("");
        }

        // If the message has no extra of its own, the content's extra JSON is parsed into the
        // message so the reply fields read below are filled. If the message already has extra,
        // those fields are read as they stand.
        String extra = collegeMessage.getExtra();
        if (TextUtils.isEmpty(extra)) {
            if(!TextUtils.isEmpty(collegeMessage.getContent().getExtra())){
                extra = collegeMessage.getContent().getExtra();
                collegeMessage.fromExtraJson(extra);
            }
        }

        String qestionname = collegeMessage.getName();
        String qestionmsgcontent = collegeMessage.getMessagecontent();
        int issue = collegeMessage.getReplyIssue();

            // The quoted-reply block is shown only when there is quoted content; otherwise it is
            // hidden and tv_reply is left untouched.
            reply_layout.setVisibility(TextUtils.isEmpty(qestionmsgcontent) ? GONE : VISIBLE);
            if(!TextUtils.isEmpty(qestionmsgcontent)){
                //回复消息
                if(issue==1) {
                    //在回复内容前添加问题图标
                    SpannableString spannableString = new SpannableString("@" + qestionname + ": " + qestionmsgcontent);
                    Drawable drawable = getResources().getDrawable(R.drawable.issue_icon_small);

                    int px = (int) getResources().getDimension(R.dimen.Pop_Width_Height_14);
                    // 必须设置图片大小，否则不显示
                    drawable.setBounds(0, 0, px, px);
                    ImageSpan imageSpan = new ImageSpan(drawable);
                    // For the name "Tom", "@Tom: " has length 6, so the span covers 5..6 and the
                    // icon replaces the space after the colon.
                    String subString = "@" + qestionname + ": ";
                    int start = subString.length();
                    int subStart = start - 1;//图标替换内容前的空格
                    int end = subStart + 1;
                    spannableString.setSpan(imageSpan, subStart, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    tv_reply.setText(spannableString);
                }else{//不带问题图标
                    // Without the icon, the separator is a full-width colon with no space after
                    // it.
                    tv_reply.setText("@" + qestionname + "："+ qestionmsgcontent);
                }
            }
    }

}
