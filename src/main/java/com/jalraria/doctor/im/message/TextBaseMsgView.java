/*
 * Shared row view for text messages; each subclass supplies its layout through getLayoutId.
 * bindData shows the sender, the emoji-parsed text, an optional quoted question, the role label
 * and the send status. It also records the first web link in the shown text in textLink. On a tap
 * of the message, that link is checked first: if one is recorded, the browser opens and the
 * listener is not told. Long presses on the message or question block and taps on the avatar go to
 * the OnMsgListener, with the message looked up in listDatas by position.
 */
package com.jalraria.doctor.im.message;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.adapter.AdapterUtils;
import com.jalraria.doctor.app.bean.CollegeMessage;
import com.jalraria.doctor.app.bean.UserInfo;
import com.jalraria.doctor.app.callinterface.TaggedClickListener;
import com.jalraria.doctor.app.glide.GlideRequestFactory;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.view.RoundImageView;
import com.jalraria.doctor.im.controller.ChatListAdapter;
import com.jalraria.doctor.im.controller.EmojiManager;
import com.jalraria.doctor.im.entry.Message;
import com.jalraria.doctor.im.entry.TextMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class TextBaseMsgView extends BaseMsgView<Message> {
    /**
     * This is a separate field from the inherited context; the constructor sets both, and the
     * click handler and bindData read this one.
     */
    private Context context;
    /**
     * The first link found by the last bindData, or empty; goToBrower reads it when the message is
     * tapped.
     */
    private String textLink;
    private View message_layout;
    private RoundImageView iv_user_avatar;//头像
    private TextView tv_username;
    private TextView tv_role;//角色
    private TextView tv_question;//问题描述
    protected TextView tv_message;//消息内容
    private ImageView iv_fail_icon;//消息发送失败 叹号
    private ProgressBar pb_sending;//消息发送中 圈圈
    private View question_layout;//问题的布局

    public TextBaseMsgView(Context context) {
        super(context);
        this.context = context;
        // This runs inside the constructor, before any subclass field is initialized, so
        // getLayoutId must return a fixed resource id.
        int layoutId = getLayoutId();
        LayoutInflater inflater = LayoutInflater.from(context);

        View view = inflater.inflate(layoutId, this);
        message_layout = view.findViewById(R.id.message_layout);
        iv_user_avatar = (RoundImageView) view.findViewById(R.id.iv_user_avatar);
        tv_question = (TextView) view.findViewById(R.id.tv_question);
        tv_username = (TextView) view.findViewById(R.id.tv_username);
        tv_role = (TextView) view.findViewById(R.id.tv_type);
        tv_message = (TextView) view.findViewById(R.id.tv_message);
        iv_fail_icon = (ImageView) view.findViewById(R.id.iv_fail_icon);
        pb_sending = (ProgressBar) view.findViewById(R.id.pb_sending);
        question_layout = view.findViewById(R.id.question_layout);

        final TaggedClickListener onClickListener = new TaggedClickListener(view, view.getId()) {
            @Override
            public void onClickCallBack(View parentview, View view, int... pos) {
                int position = pos[0];// 此处的position就是传递过来的参数
                Message targetMessage = TextBaseMsgView.this.listDatas.get(position);
                switch (view.getId()) {
                    case R.id.tv_message: {//文本消息
                        // A recorded link claims the tap: the browser opens and onTextClick is not
                        // called.
                        if (goToBrower(context)) {
                            return;
                        }
                        if (TextBaseMsgView.this.msgListener != null)
                            TextBaseMsgView.this.msgListener.onTextClick(targetMessage);
                        break;
                    }
                    case R.id.iv_user_avatar: {//头像
                        if (TextBaseMsgView.this.msgListener != null)
                            TextBaseMsgView.this.msgListener.onPortraitClick(targetMessage);
                        break;
                    }
                }
            }

            @Override
            public void onLongClickCallBack(View view, View v, int... pos) {
                if (pos.length <= 0) return;
                int position = pos[0];
                final Message targetMessage = TextBaseMsgView.this.listDatas.get(position);
                if (targetMessage == null) {
                    return;
                }
                int[] location = new int[2];

                // y is the window y of message_layout minus the Pop_Width_Height_128 size, placing
                // the popup above the bubble.
                view.findViewById(R.id.message_layout).getLocationInWindow(location);
                // x is half the bubble's right edge minus Pop_Width_Height_23. For example, 500 px
                // and 46 px give 204.
                int x = message_layout.getRight() / 2 - getResources().getDimensionPixelSize(R.dimen.Pop_Width_Height_23);
                int y = location[1] - getResources().getDimensionPixelSize(R.dimen.Pop_Width_Height_128);


                // Only the message text and the question block produce onLongClick; they are the
                // two views given the long-press listener below.
                switch (v.getId()) {
                    case R.id.tv_message:
                    case R.id.question_layout:
                        if (TextBaseMsgView.this.msgListener != null)
                            TextBaseMsgView.this.msgListener.onLongClick(targetMessage, v, x, y);
                        break;
                }
            }
        };

        tv_message.setOnLongClickListener(onClickListener);//长按监听
        question_layout.setOnLongClickListener(onClickListener);//长按监听
        tv_message.setOnClickListener(onClickListener);//短按
        iv_user_avatar.setOnClickListener(onClickListener);//头像点击
    }

    protected abstract int getLayoutId();//读取不同的子类的图层

    protected void onLongClick(TaggedClickListener onClickListener) {

    }

    @Override
    public void setContent(final int pos, final ChatListAdapter adapter, Message message) {
        bindData(message);
    }

    private void bindData(Message targetMessage) {

        // The content must be a TextMessage; any other type fails the cast.
        TextMessage content = (TextMessage) targetMessage.getContent() ;
        // textLink is cleared first so a link from an earlier bind cannot be opened from this
        // message.
        textLink = "";

        final UserInfo userInfo = content.getUserInfo();

        String portrait = userInfo.getPicture();
        String name = userInfo.getName();
        if (TextUtils.isEmpty(name)) {
            name = "用户"+ CommonUtils.lastFourChars(userInfo.getUserid());
        }

        if (context != null) {
            GlideRequestFactory.with2(context.getApplicationContext()).load(portrait).circleCrop().placeholder(R.drawable.icon_defaultimg).into(iv_user_avatar);
        }

        tv_username.setText(name);
        if (!TextUtils.isEmpty(content.getText())) {
            //消息扩展内容
            String extra = targetMessage.getExtra();//返回扩展字段
            if (TextUtils.isEmpty(extra)) {
                if (!TextUtils.isEmpty(targetMessage.getContent().getExtra())) {//获取消息内容中的附加内容
                    extra = targetMessage.getContent().getExtra();

                }
            }
            CollegeMessage collegeMessage = new CollegeMessage();
            collegeMessage.fromExtraJson(extra);

            String questionmsgcontent = collegeMessage.getMessagecontent();
            int issue = collegeMessage.getReplyIssue();

            String qestionname = collegeMessage.getName();

            // The question block is hidden first; only the question branch below shows it again.
            question_layout.setVisibility(View.GONE);//隐藏问题布局
            // There are three cases. With no quoted content, only the text is shown. With quoted
            // content equal to the text, "@name：content" is shown as a reply. Anything else shows
            // the question block above the answer.
            if (TextUtils.isEmpty(questionmsgcontent)) {
                tv_message.setText(EmojiManager.parse(content.getText(), tv_message.getTextSize()));
            } else {
                String messageStr = content.getText();
                if (questionmsgcontent.equals(messageStr)) {//如果是回答 当questionmsgcontent与messageStr内容相同时当做是回答
                    tv_message.setText("@" + qestionname + "：" + questionmsgcontent);
                } else {//显示问题
                    question_layout.setVisibility(View.VISIBLE);
                    //处理问答的字显示
                    CharSequence questionParse = EmojiManager.parse("@" + qestionname + ": " + questionmsgcontent, tv_message.getTextSize());
                    SpannableString spString = new SpannableString(questionParse);
                    // The grey span's length uses a full-width colon, which is one character. For
                    // the name "Tom" it therefore covers indices 0..5, the "@Tom:" prefix.
                    spString.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")),0, ("@" + qestionname + "："+"").length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                    //问题图标
                    if (issue == 1) {
                        Drawable drawable = getResources().getDrawable(R.drawable.issue_icon_small);

                        int px = (int) getResources().getDimension(R.dimen.Pop_Width_Height_14);
                        // 必须设置图片大小，否则不显示
                        drawable.setBounds(0, 0, px, px);
                        ImageSpan imageSpan = new ImageSpan(drawable);
                        // The icon goes in the same place as in the reply layout: "@Tom: " has
                        // length 6, so the span 5..6 turns the space after the colon into the
                        // icon.
                        String subString = "@" + qestionname + ": ";
                        int start = subString.length();
                        int subStart = start - 1;//图标替换内容前的空格
                        int end = subStart + 1;
                        spString.setSpan(imageSpan, subStart, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    tv_question.setText(spString);//问题显示
                    tv_message.setText(EmojiManager.parse(content.getText(), tv_message.getTextSize()));//回答的内容
                }
            }

            // Only the first Patterns.WEB_URL match is considered, and it is kept only if isUrl
            // accepts its scheme. A match with no scheme prefix leaves textLink empty and gets no
            // link colour.
            String text = tv_message.getText().toString().trim();
            Pattern p = Patterns.WEB_URL;//正则表达式匹配url,
            Matcher m = p.matcher(text);
            if (m.find()) {
                textLink = m.group();
                if (!isUrl(textLink)) {
                    textLink = "";
                } else {
                    //改变字体颜色
                    SpannableString spannableString = new SpannableString(tv_message.getText());
                    // The offset is found in the untrimmed text because the colour span is applied
                    // to that text; trimming could shift the position.
                    int indexOf = tv_message.getText().toString().indexOf(textLink);
                    if (indexOf != -1) {
                        // Only the link's characters turn blue6. The span is not clickable; the
                        // tap is handled by goToBrower.
                        spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.blue6)), indexOf, indexOf + textLink.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        tv_message.setText(spannableString);
                    }
                }
            }
        } else {
            tv_message.setText("");
        }

        // The role label and send status are set even when the text is empty.
        tv_role.setText(AdapterUtils.getRoleName(targetMessage.getRole()));

        // Status 2 and 1 follow the existing comments, and any other value is treated as sent.
        // Each branch sets both indicators, so nothing carries over from the previous bind.
        if (targetMessage.getStatus() == 2) {//发送失败
            if (iv_fail_icon.getVisibility() != View.VISIBLE) {
                iv_fail_icon.setVisibility(View.VISIBLE);//显示红色感叹号
            }
            if (pb_sending.getVisibility() == View.VISIBLE) {
                pb_sending.setVisibility(View.GONE);
            }//隐藏进度条
        } else if (targetMessage.getStatus() == 1) {//发送中
            if (iv_fail_icon.getVisibility() == View.VISIBLE) {
                iv_fail_icon.setVisibility(View.GONE);//隐藏红色感叹号
            }
            if (pb_sending.getVisibility() != View.VISIBLE) {
                pb_sending.setVisibility(View.VISIBLE);
            }//显示进度条
        } else {//发送成功
            if (iv_fail_icon.getVisibility() == View.VISIBLE) {
                iv_fail_icon.setVisibility(View.GONE);
            }
            if (pb_sending.getVisibility() == View.VISIBLE) {
                pb_sending.setVisibility(View.GONE);
            }//隐藏进度条
        }
    }

    //文本中有链接时用浏览器打开
    private boolean goToBrower(Context context) {
        // This starts an ACTION_VIEW intent for the stored link and returns true, so the caller
        // skips onTextClick. An empty or unaccepted link returns false. If no activity can handle
        // the link, startActivity throws ActivityNotFoundException.
        if (isUrl(textLink)) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(textLink));
            context.startActivity(intent);
            return true;
        } else {
            return false;
        }
    }

    //判断url
    public boolean isUrl(String url) {
        // Only non-empty strings starting with http:, https:, ftp:, rtsp: or mms: are accepted.
        // The check is case-sensitive, so an upper-case scheme fails.
        return !TextUtils.isEmpty(url) && (url.startsWith("http:") ||
                url.startsWith("https:") ||
                url.startsWith("ftp:") ||
                url.startsWith("rtsp:") ||
                url.startsWith("mms:"));
    }

}
