/*
 * Shows a bottom sheet for sharing a web page to a WeChat chat or to the WeChat timeline. The
 * constructor stores the link, title, description and picture in a ShareBean and starts loading
 * the thumbnail at once. onBitmapReady later puts the image bytes into that same bean. show builds
 * the sheet, and a button click shares the bean's current contents and closes the sheet. Sharing
 * before the thumbnail has arrived sends whatever bytes the bean holds at that moment.
 */
package com.jalraria.doctor.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.ShareBean;
import com.jalraria.doctor.app.callinterface.BitmapCallback;
import com.jalraria.doctor.wxapi.WXEntryActivity;
import com.jalraria.doctor.wxapi.WXUtils;

import app.res.util.ToastUtils;

/**
 * 移动端分享工具
 */
public class ShareHelper implements View.OnClickListener, BitmapCallback{

    /**活动上下文*/
    private Context context;
    /**需要传递到分享界面的数据对象*/
    private ShareBean shareBean;
    /**底部对话框关联的View对象*/
    private View contentView;
    /**分享对话框*/
    private BottomDialog bottomDialog;
    /**当前界面关联活动的对象*/
    private Activity activity;
    /**如果缩略图为空，需要给一个默认的图片URL*/
    private String defaultIconUrl = "http://static.example/app_icon.png";


    /**
     * 创建分享的工具类
     * @param activity :当前界面的上下文
     * @param url : 需要分享的页面URL
     * @param title : 标题
     * @param description : 概述
     * @param picture : 缩略图
     */
    public ShareHelper(Activity activity,String url,String title, String description,String picture){
        context = (Context)activity;
        shareBean = new ShareBean();
        shareBean.setUrl(url);
        shareBean.setTitle(title);
        shareBean.setDescription(description);
        shareBean.setPicture(picture);
        this.activity = activity;
        // Loading starts here so the image bytes can be ready before the user opens the sheet.
        loadIcon();
    }

    /**
     * 关闭弹出窗口
     */
    private void dismissDialog(){
        if (bottomDialog!=null && bottomDialog.isShowing())
            bottomDialog.dismiss();
    }

    /**
     * @description 加载缩略图
     *
     */
    private void loadIcon(){
        // A null or empty picture is replaced by the default icon URL, so a thumbnail load is
        // always attempted.
        if (TextUtils.isEmpty(shareBean.getPicture())){
            shareBean.setPicture(defaultIconUrl);
        }
        BitmapUtil.loadThumbnailAsync(shareBean.getPicture(),this);

    }

    private void buildDialog()
    {
        // The view is inflated again on each show with no parent, and all three buttons send their
        // clicks to this object.
        contentView = LayoutInflater.from(activity).inflate(R.layout.dlg_share, null);
        contentView.findViewById(R.id.tv_ShareCancel).setOnClickListener(this);
        TextView tvWechat = (TextView) contentView.findViewById(R.id.tv_ShareWechat);
        TextView tvGroup = (TextView) contentView.findViewById(R.id.tv_ShareGroup);

        //点击监听
        tvWechat.setOnClickListener(this);
        tvGroup.setOnClickListener(this);

        //设置图标
        Resources resources = activity.getResources();
        //设置图标大小
        int pixels = resources.getDimensionPixelSize(R.dimen.share_icon);

        // setCompoundDrawables draws nothing without bounds, so each icon first gets a square the
        // size of the share_icon dimension.
        Drawable drawable = resources.getDrawable(R.drawable.ico_share_wechat);
        drawable.setBounds(0, 0, pixels, pixels);//前两个参数设置这个drawable的左上点位置 ，后两个参数设置这个drawable的显示大小
        tvWechat.setCompoundDrawables(null, drawable, null, null);

        drawable = resources.getDrawable(R.drawable.ico_share_group);
        drawable.setBounds(0, 0, pixels, pixels);
        tvGroup.setCompoundDrawables(null, drawable, null, null);

        // A new dialog is created on every show, and a tap outside it closes it.
        bottomDialog = new BottomDialog(activity, R.style.transparentFrameWindowStyle);
        bottomDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * @description 分享到微信
     */
    private void shareToWeChat(){
        // An empty description is replaced by "无" before sharing, and the bean keeps that value
        // for later shares.
        if (TextUtils.isEmpty(shareBean.getDescription()))
            shareBean.setDescription("无");

        if (WXUtils.isWeChatInstalled()){
            // The last argument, false, sends to a chat; shareToTimeline passes true for the
            // timeline.
            WXEntryActivity.shareWebpage(shareBean.getUrl(),shareBean.getTitle(),
                    shareBean.getDescription(), shareBean.getByteBitmapData(),false);

        }else{
            ToastUtils.showToast(activity,
                    activity.getResources().getString(R.string.wechat_not_installed),
                    1);
        }
        // The sheet closes whether or not WeChat was found.
        dismissDialog();
    }

    /**
     * @description 分享到朋友圈
     */
    private void shareToTimeline(){
        if (TextUtils.isEmpty(shareBean.getDescription()))
            shareBean.setDescription("无");

        if (WXUtils.isWeChatInstalled()){
            WXEntryActivity.shareWebpage(shareBean.getUrl(),shareBean.getTitle(),
                    shareBean.getDescription(), shareBean.getByteBitmapData(),true);

        }else{
            ToastUtils.showToast(activity,
                    activity.getResources().getString(R.string.wechat_not_installed),
                    1);
        }
        dismissDialog();
    }

    /**
     * @description 图像加载完成的通知
     * @param imgUrl : 图像URL
     * @param drawable : 加载得到的位图，为空时使用默认图标
     * @param bytes : 位图数据
     */
    @Override
    public void onBitmapReady(String imgUrl, Bitmap drawable, byte[] bytes) {
        // When the load gives no bitmap, the bundled app icon is decoded and encoded as PNG at
        // quality 100. If that decode also fails, the bytes passed in are kept.
        if (drawable == null){
            drawable = BitmapFactory.decodeResource(activity.getResources(), R.drawable.app_icon);
            if (drawable!=null){
                bytes = BitmapUtil.bitmapToPngBytes(drawable, 100);
            }
        }
        // The bytes are stored even when null, replacing any earlier value.
        shareBean.setByteBitmapData(bytes);
    }



    public void show(){
        buildDialog();
        // The sheet is anchored at the bottom of the screen and given the screen width.
        bottomDialog.showAtLocation(contentView, Gravity.BOTTOM, CommonUtils.getScreenWidth(context));
    }

    @Override
    public void onClick(View view) {
        // Rapid repeated clicks, as judged by CommonUtils, are dropped so a double tap does not
        // share twice.
        if (CommonUtils.isRapidRepeatTwoHundredMs())
            return;

        int id = view.getId();
        switch (id) {
            case R.id.tv_ShareWechat: //分享至微信
                shareToWeChat();
                break;

            case R.id.tv_ShareGroup: //分享至朋友圈
               shareToTimeline();
                break;

            case R.id.tv_ShareCancel:
                dismissDialog();
                break;

        }

    }
}
