/*
 * Displays the QR code image of an Active passed in extra "key_1" and lets the user save or share
 * it. onCreate reads the Active and sets up the views and title; loadQrcode then adds a long-press
 * save handler and has Glide load getQrcodeUrl into the image view. The Glide listener hides the
 * progress bar on either outcome. On success it keeps the bitmap in qrcodeBitmap and only then
 * shows and wires the title-bar icon that opens the share popup. The popup is built once, and its
 * buttons and the icon all go through onClick.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import app.res.util.ToastUtils;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.Active;
import com.jalraria.doctor.app.glide.GlideRequestFactory;
import com.jalraria.doctor.app.utils.BitmapUtil;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.wxapi.WXUtils;

import java.util.Date;

/**
 * 活动二维码页面。
 */
public class AA3_ActiveQrcodeActivity extends BaseActivity implements View.OnClickListener{

    private Active active;
    private ImageView qrcodeView;
    /**
     * Null until showPopupMenu first runs; it is then built once and reused.
     */
    private PopupWindow popupWindow;
    private ProgressBar progressBar;
    /**
     * Null until Glide delivers the image; the long-press handler checks for null and the share
     * cases rely on it being set.
     */
    private android.graphics.Bitmap qrcodeBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aa3_activecode);
        readActiveFromIntent();
        initViews();
        // Runs after initViews because it needs qrcodeView and progressBar.
        loadQrcode();

    }

    private void readActiveFromIntent() {
        Intent intent = getIntent();
        // Callers such as AA1_ActiveDetailActivity put the Active under "key_1".
        active = (Active) intent.getSerializableExtra("key_1");
    }

    private void initViews() {
        qrcodeView = (ImageView) findViewById(R.id.activity_aa3_activecode_imgView);
        progressBar = (ProgressBar) findViewById(R.id.activity_aa3_activecode_progress);

        initTitleBar();
        titleBar.titleView.setText(getString(R.string.activity_aa3_activecode_title));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only calls super; the new intent is not read, so active keeps the value from onCreate.
        super.onNewIntent(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.base_title_bar_rightIcon:
                showPopupMenu();
                break;
            case R.id.popwindow_share_bgColorView:
                dismissPopup();
                break;
            case R.id.popwindow_share_wxSessionView:
                // These cases are reached through the popup, which opens from the icon that is
                // shown only once qrcodeBitmap is set; the session case passes 0 and the timeline
                // case passes 1, with the bitmap's own size.
                Bitmap qrcodeForChat = qrcodeBitmap;
                WXUtils.shareImage(0, qrcodeForChat, qrcodeForChat.getWidth(), qrcodeForChat.getHeight());
                dismissPopup();
                break;
            case R.id.popwindow_share_wxTimelineView:
                Bitmap qrcodeForTimeline = qrcodeBitmap;
                WXUtils.shareImage(1, qrcodeForTimeline, qrcodeForTimeline.getWidth(), qrcodeForTimeline.getHeight());
                dismissPopup();
                break;
            case R.id.popwindow_share_copyLinkView:
                // The copy-link button only runs checkShareTitle, which shows a toast when the
                // values are empty and leaves the popup open.
                checkShareTitle();
                break;
            case R.id.popwindow_share_checkContentView:
                checkShareContent();
                break;
            case R.id.popwindow_share_cancelView:
                onCancelClick();
                break;
            default:
                break;
        }
    }

    private void onCancelClick() {

    }

    /**
     * 检查分享标题
     */
    private void checkShareTitle() {
        // The same checks as checkShareContent; the toast shows only when all three values are
        // empty.
        String shareLink = active.getShareUrl();
        String title = active.getName();
        String shareDesc = active.getPicture();
        String sharePic = active.getPicture();

        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(sharePic) && TextUtils.isEmpty(shareDesc)) {
            ToastUtils.show(context, "标题、简介和图片至少有一个不为空", 0);
        }
    }

    /**
     * 检查分享内容
     */
    private void checkShareContent() {
        String shareLink = active.getShareUrl();
        String title = active.getName();
        String shareDesc = active.getPicture();
        String sharePic = active.getPicture();

        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(sharePic) && TextUtils.isEmpty(shareDesc)) {
            ToastUtils.show(context, "标题、简介和图片至少有一个不为空", 0);
        }
    }

    /**
     * 下载图片并显示
     */
    private void loadQrcode() {
        // 添加长按监听
        qrcodeView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Every long press is consumed by returning true, whether or not a save happens.
                if(qrcodeBitmap == null){
                    // 显示不存在二维码
                    ToastUtils.show(context, getString(R.string.aa3_activecode_noexist), 0);
                    return true;
                }
                // Files go to an active_qrcode folder under the pictures directory.
                String basePath = CommonUtils.getPicturesDir() + "/active_qrcode";
                // The current time in milliseconds in the name keeps repeated saves from sharing a
                // name.
                String fileName = "qrcode_" + new Date().getTime();
                // The boolean result of saveBitmapAsPng picks the success or failure toast.
                if (BitmapUtil.saveBitmapAsPng(qrcodeBitmap, basePath, fileName)) {
                    ToastUtils.show(context, getString(R.string.aa3_activecode_save_success), 0);
                } else {
                    ToastUtils.show(context, getString(R.string.aa3_activecode_save_fail), 0);
                }
                return true;
            }
        });

        GlideRequestFactory.with(context.getApplicationContext())
                .load(active.getQrcodeUrl())
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if(progressBar.getVisibility() == View.VISIBLE) {
                            progressBar.setVisibility(View.GONE);
                        }
                        // The cast requires Glide to deliver a BitmapDrawable.
                        qrcodeBitmap = ((BitmapDrawable)resource).getBitmap();
                        if(qrcodeBitmap != null) {
                            titleBar.showRightIcon();
                            titleBar.rightIcon.setOnClickListener(AA3_ActiveQrcodeActivity.this);
                        }
                        // Returning false lets Glide still put the drawable into qrcodeView.
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        if(progressBar.getVisibility() == View.VISIBLE) {
                            progressBar.setVisibility(View.GONE);
                        }
                        ToastUtils.show(context, getString(R.string.aa21_get_qrcode_failed), 0);
                        // Returning false lets Glide carry on with its usual failure handling
                        // after the toast.
                        return false;
                    }
                }).into(qrcodeView);
    }

    /**
     * 显示分享菜单的popupWindow
     */
    private void showPopupMenu() {
        if(popupWindow == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View layout = inflater.inflate(R.layout.popwindow_share_activecode, null);
            // Tapping the dimmed backdrop closes the popup through onClick.
            layout.findViewById(R.id.popwindow_share_bgColorView).setOnClickListener(this);
            layout.findViewById(R.id.popwindow_share_wxSessionView).setOnClickListener(this);
            layout.findViewById(R.id.popwindow_share_wxTimelineView).setOnClickListener(this);
            layout.findViewById(R.id.popwindow_share_copyLinkView).setOnClickListener(this);
            layout.findViewById(R.id.popwindow_share_checkContentView).setOnClickListener(this);
            layout.findViewById(R.id.popwindow_share_cancelView).setOnClickListener(this);
            // The popup fills the screen and takes focus, so it receives touches and the back key
            // while it is shown.
            popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            popupWindow.setTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            Drawable drawable = new ColorDrawable(0xA0000000);
            // A background drawable is set because on older Android versions PopupWindow needs one
            // before outside touches and the back key dismiss it.
            popupWindow.setBackgroundDrawable(drawable);
            popupWindow.setContentView(layout);
        }

        // Anchored below the title layout on every call.
        popupWindow.showAsDropDown(titleBar.titleLayout);
    }

    /**
     * 取消显示Popup菜单
     */
    private void dismissPopup() {
        // Does nothing when the popup was never built or is already hidden.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Closing the popup before super.onDestroy keeps its window from staying attached to the
        // destroyed activity.
        dismissPopup();
        super.onDestroy();
    }
}
