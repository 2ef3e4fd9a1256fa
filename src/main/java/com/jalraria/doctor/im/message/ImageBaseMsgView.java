/*
 * Shared row view for image messages; each subclass chooses its layout through getLayoutId. The
 * constructor inflates that layout and installs one TaggedClickListener for taps on the avatar and
 * the image and for long presses on the image and its container. Each callback finds the message
 * in listDatas by position and forwards it to the OnMsgListener. bindData fills in the avatar,
 * name, role label and image, then shows the failure icon or the progress bar according to the
 * message's send status.
 */
package com.jalraria.doctor.im.message;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalraria.doctor.R;
import com.jalraria.doctor.app.adapter.AdapterUtils;
import com.jalraria.doctor.app.bean.UserInfo;
import com.jalraria.doctor.app.callinterface.TaggedClickListener;
import com.jalraria.doctor.app.glide.GlideRequestFactory;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.view.RoundImageView;
import com.jalraria.doctor.im.controller.ChatListAdapter;
import com.jalraria.doctor.im.entry.ImageMessage;
import com.jalraria.doctor.im.entry.Message;

public abstract class ImageBaseMsgView extends BaseMsgView<Message> {
    private Context mContext;
    private View rl_image_container;
    private RoundImageView iv_user_avatar;//头像
    private TextView tv_username;
    private TextView tv_role;
    private ImageView iv_image;
    private ImageView iv_fail_icon;
    private ProgressBar pb_sending;

    public ImageBaseMsgView(Context context) {
        super(context);
        this.mContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        // getLayoutId runs inside this constructor, before any subclass field is initialized, so
        // implementations must return a fixed resource id.
        View view = inflater.inflate(getLayoutId(), this);//最外层布局

        rl_image_container = view.findViewById(R.id.rl_image_container);
        iv_user_avatar = (RoundImageView) view.findViewById(R.id.iv_user_avatar);
        tv_username = (TextView) view.findViewById(R.id.tv_username);
        tv_role = (TextView) view.findViewById(R.id.tv_type);
        iv_image = (ImageView) view.findViewById(R.id.iv_image);
        iv_fail_icon = (ImageView) view.findViewById(R.id.iv_fail_icon);
        pb_sending = view.findViewById(R.id.pb_sending);

        final TaggedClickListener onClickListener = new TaggedClickListener(view, view.getId()) {
            @Override
            public void onClickCallBack(View parentview, View view, int... pos) {
                // When CommonUtils reports a rapid repeat, the tap is dropped before any list
                // lookup.
                if (CommonUtils.isRapidRepeatTwoHundredMs()) {
                    return;
                }
                int position = pos[0];// 此处的position就是传递过来的参数
                Message targetMessage = ImageBaseMsgView.this.listDatas.get(position);
                switch (view.getId()) {
                    // Image taps go to onPictureClick and avatar taps to onPortraitClick; any
                    // other view id does nothing.
                    case R.id.iv_image: {
                        if (ImageBaseMsgView.this.msgListener != null)
                            ImageBaseMsgView.this.msgListener.onPictureClick(targetMessage);
                        break;
                    }
                    case R.id.iv_user_avatar: {
                        if (ImageBaseMsgView.this.msgListener != null)
                            ImageBaseMsgView.this.msgListener.onPortraitClick(targetMessage);
                        break;
                    }
                }
            }

            @Override
            public void onLongClickCallBack(View view, View v, int... pos) {
                // A long press without a position is ignored, and so is a null list entry.
                if (pos.length <= 0) return;
                int position = pos[0];
                final Message targetMessage = ImageBaseMsgView.this.listDatas.get(position);
                if (targetMessage == null) {
                    return;
                }
                int[] imageViewLocation = new int[2];
                int[] typeViewLocation = new int[2];
                View imageView = view.findViewById(R.id.iv_image);
                imageView.getLocationOnScreen(imageViewLocation);

                int imageViewWidth = imageView.getWidth();
                // Popup x is half the container's right edge minus the Pop_Width_Height_23 size.
                // For example, a 600 px right edge and a 46 px dimension give x = 254.
                int x = rl_image_container.getRight() / 2- getResources().getDimensionPixelSize(R.dimen.Pop_Width_Height_23);
                View typeView = view.findViewById(R.id.tv_type);
                typeView.getLocationOnScreen(typeViewLocation);
                int typeViewHeight = typeView.getHeight();
                // y is the role label's screen y minus the label's height and the
                // Pop_Width_Height_5 size, which puts the popup above the label.
                int y = typeViewLocation[1] - typeViewHeight - getResources().getDimensionPixelSize(R.dimen.Pop_Width_Height_5);

                // Only the image and its container produce onLongClick; these are the two views
                // given the long-press listener below.
                switch (v.getId()) {
                    case R.id.iv_image:
                    case R.id.rl_image_container:
                        if (ImageBaseMsgView.this.msgListener != null)
                            ImageBaseMsgView.this.msgListener.onLongClick(targetMessage, v, x, y);
                        break;
                }
            }
        };

        // The avatar is wired for taps only, so a long press on it reaches no callback here.
        iv_user_avatar.setOnClickListener(onClickListener);
        iv_image.setOnClickListener(onClickListener);

        iv_image.setOnLongClickListener(onClickListener);//长按监听
        rl_image_container.setOnLongClickListener(onClickListener);
    }

    protected abstract int getLayoutId();//读取不同的子类的图层

    @Override
    public void setContent(final int pos, final ChatListAdapter adapter, Message message) {
        bindData( message);
    }

    private void bindData(Message targetMessage) {

        // The content must be an ImageMessage; any other type fails the cast.
        ImageMessage content = (ImageMessage) targetMessage.getContent() ;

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
        tv_role.setText(AdapterUtils.getRoleName(targetMessage.getRole()));

        // A non-empty local path takes precedence over the remote image URL.
        String localUri = content.getLocalPath();
        if (TextUtils.isEmpty(localUri)) {
            localUri = content.getImageUrl();
        }
        // The image is requested at the Pop_Width_Height_160 by Pop_Width_Height_223 pixel size,
        // and Glide keeps the decoded result in its disk cache. The same default drawable covers
        // both loading and errors.
        int width = (int) context.getResources().getDimension(R.dimen.Pop_Width_Height_160);
        int height = (int) context.getResources().getDimension(R.dimen.Pop_Width_Height_223);
        if (context != null) {
            GlideRequestFactory.with2(context.getApplicationContext()).load(localUri).diskCacheStrategy(DiskCacheStrategy.RESOURCE).override(width, height).placeholder(R.drawable.im_default_image).error(R.drawable.im_default_image).into(iv_image);
        }

        // Status 2 and 1 follow the existing comments, and any other value is treated as sent.
        // Each branch sets both indicators, so a row never keeps the previous bind's state. The
        // visibility checks only skip redundant setVisibility calls.
        if (targetMessage.getStatus() == 2) {//发送失败
            if (iv_fail_icon.getVisibility() != View.VISIBLE) {
                iv_fail_icon.setVisibility(View.VISIBLE);//显示红色感叹号
            }
            if(pb_sending.getVisibility() == View.VISIBLE) {
                pb_sending.setVisibility(View.GONE);//隐藏进度条
            }
        } else if (targetMessage.getStatus() == 1) {//发送中
            if (iv_fail_icon.getVisibility() == View.VISIBLE) {
                iv_fail_icon.setVisibility(View.GONE);//隐藏红色感叹号
            }
            if(pb_sending.getVisibility() != View.VISIBLE) {
                pb_sending.setVisibility(View.VISIBLE);//显示进度条
            }
        } else {//发送成功
            if (iv_fail_icon.getVisibility() == View.VISIBLE) {
                iv_fail_icon.setVisibility(View.GONE);
            }
            if(pb_sending.getVisibility() == View.VISIBLE) {
                pb_sending.setVisibility(View.GONE);//隐藏进度条
            }
        }
    }

}
