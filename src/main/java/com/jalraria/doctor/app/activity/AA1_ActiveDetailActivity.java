/*
 * Shows the Active passed in the intent, sends it to ActiveRemote.updateActive on a background
 * task, and lets the user share it. onCreate reads the Active from extra "key_1", finds the views
 * and fills the title bar. initData also starts a background download of the share picture, and
 * then onCreate starts the detail request; when that request answers, bindActiveInfo copies the
 * Active's fields into the views. A picture of 32 KB or more is shrunk and recompressed, and the
 * result is kept in shareImageBytes for the WeChat share calls. The share bottom dialog is built
 * on first use, and its buttons, the share button and the title-bar text all go through onClick.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.res.util.ToastUtils;

import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.ActiveRemote;
import com.jalraria.doctor.app.bean.Active;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.glide.GlideRequestFactory;
import com.jalraria.doctor.app.utils.BottomDialog;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.task.RequestTask;
import com.jalraria.doctor.wxapi.WXUtils;

import java.io.ByteArrayOutputStream;

/**
 * 活动详情页面。
 */
public class AA1_ActiveDetailActivity extends BaseActivity implements View.OnClickListener, ResponseResultInterface {

    /**
     * Read from extra "key_1" and shared with the background tasks below; initData, the share
     * methods and loadSharePicture call its getters directly, and bindActiveInfo is the only
     * method that checks it for null.
     */
    private Active active;

    /* 活动图片 */
    private ImageView pictureView;
    /* 活动价格 */
    private TextView moneyView;
    /* 适用客户 */
    private TextView applyTypeView;
    /* 活动类型 */
    private TextView activeTypeView;
    /* 活动时间 */
    private TextView startTimeView;
    /* 领券时间 */
    private TextView couponTimeView;
    /* 活动份数 */
    private TextView countsView;
    /* 活动角色 */
    private TextView roleView;
    /**
     * Created in initData, which onCreate runs before loadActiveDetail, so it exists by the time
     * OnResponseResults dismisses it.
     */
    private DialogHelper loadingDialog;

    /**
     * Written by the background task in loadSharePicture and read on the UI thread by the share
     * methods; volatile makes the write visible across threads. It is null until the download
     * finishes, and also when the download or the shrinking yields nothing; the share calls pass
     * it on as is.
     */
    private volatile byte[] shareImageBytes;
    /**
     * Null until showShareDialog first needs it; createShareDialog builds it once and later taps
     * reuse it.
     */
    private BottomDialog shareDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aa1_active_detail);
        // The order matters: active must be read before initData uses its name and picture, and
        // initViews runs initTitleBar before initData writes to titleBar.
        readActiveFromIntent();
        initViews();
        initData();
        // Started last, so the picture download from initData is already under way; the views stay
        // empty until the response calls bindActiveInfo.
        loadActiveDetail();
    }

    /**
     * 从Intent的extra中获取活动数据
     */
    private void readActiveFromIntent() {
        Intent intent = getIntent();
        // Callers put the Active under "key_1"; this screen passes it on under the same key to
        // AA21_ExtentionDetailActivity and AA3_ActiveQrcodeActivity.
        active = (Active) intent.getSerializableExtra("key_1");
    }

    private void initViews() {
        pictureView = (ImageView)findViewById(R.id.activity_aa1_active_detail_picView);
        moneyView = (TextView)findViewById(R.id.activity_aa1_active_detail_moneyTxt);
        applyTypeView = (TextView)findViewById(R.id.activity_aa1_active_detail_applyTypeTxt);
        activeTypeView = (TextView)findViewById(R.id.activity_aa1_active_detail_activeTypeTxt);
        startTimeView = (TextView)findViewById(R.id.activity_aa1_active_detail_startTimeTxt);
        couponTimeView = (TextView)findViewById(R.id.activity_aa1_active_detail_couponTimeTxt);
        countsView = (TextView)findViewById(R.id.activity_aa1_active_detail_countsTxt);
        roleView = (TextView)findViewById(R.id.activity_aa1_active_detail_roleTxt);

        // The share button only opens the bottom dialog; onClick routes it by id to
        // showShareDialog.
        findViewById(R.id.activity_aa1_active_detail_shareBtn).setOnClickListener(this);

        initTitleBar();
    }

    private void initData() {
        loadingDialog = new DialogHelper(activity);

        // A null or empty name falls back to the default title string.
        String title = active.getName();
        if (!TextUtils.isEmpty(title)) {
            titleBar.titleView.setText(title);
        } else {
            titleBar.titleView.setText(getString(R.string.activity_aa1_active_detail_title));
        }
        titleBar.showRightText();
        // onClick recognises this text by the base_title_bar_rightTxt id and opens
        // AA21_ExtentionDetailActivity with the same Active.
        titleBar.rightText.setText(getString(R.string.extension_detail));
        titleBar.rightText.setOnClickListener(this);

        loadSharePicture();
    }

    /**
     * 底部弹出式分享对话框
     */
    private void createShareDialog() {

        // Inflated with no parent because BottomDialog receives the view through setContentLayout.
        View layout = LayoutInflater.from(context).inflate(R.layout.share_dialog_layout, null);
        TextView btnSession = (TextView)layout.findViewById(R.id.share_dialog_session_txt);
        TextView btnTimeline = (TextView)layout.findViewById(R.id.share_dialog_timeline_txt);
        TextView btnCode = (TextView)layout.findViewById(R.id.share_dialog_code_txt);
        TextView btnLink = (TextView)layout.findViewById(R.id.share_dialog_linkTxt);
        TextView btnCheck = (TextView)layout.findViewById(R.id.share_dialog_checkTxt);
        TextView btnPoster = (TextView)layout.findViewById(R.id.share_dialog_posterTxt);
        // Every button in the dialog, cancel included, is handled by this activity's onClick.
        layout.findViewById(R.id.share_dialog_cancelTxt).setOnClickListener(this);
        btnTimeline.setOnClickListener(this);
        btnSession.setOnClickListener(this);
        btnCode.setOnClickListener(this);
        btnLink.setOnClickListener(this);
        btnCheck.setOnClickListener(this);
        btnPoster.setOnClickListener(this);

        // 设置图标
        Resources res = getResources();
        // setCompoundDrawables draws a drawable only within bounds already set, so each icon gets
        // an iconSize square; the second argument puts it above the label.
        int iconSize = res.getDimensionPixelSize(R.dimen.ItemSize4);
        Drawable wxDrawable = res.getDrawable(R.drawable.share_wx_round);
        wxDrawable.setBounds(0, 0, iconSize, iconSize);
        btnSession.setCompoundDrawables(null, wxDrawable, null, null);

        Drawable momentDrawable = res.getDrawable(R.drawable.share_moments_round);
        momentDrawable.setBounds(0, 0, iconSize, iconSize);
        btnTimeline.setCompoundDrawables(null, momentDrawable, null, null);

        Drawable codeDrawable = res.getDrawable(R.drawable.share_code_round);
        codeDrawable.setBounds(0, 0, iconSize, iconSize);
        btnCode.setCompoundDrawables(null, codeDrawable, null, null);

        Drawable linkDrawable = ContextCompat.getDrawable(context, R.drawable.ic_share_link_round);
        linkDrawable.setBounds(0, 0, iconSize, iconSize);
        btnLink.setCompoundDrawables(null, linkDrawable, null, null);

        Drawable checkDrawable = ContextCompat.getDrawable(context, R.drawable.ic_share_check_round);
        checkDrawable.setBounds(0, 0, iconSize, iconSize);
        btnCheck.setCompoundDrawables(null, checkDrawable, null, null);

        Drawable posterDrawable = ContextCompat.getDrawable(context, R.drawable.ic_share_poster_round);
        posterDrawable.setBounds(0, 0, iconSize, iconSize);
        btnPoster.setCompoundDrawables(null, posterDrawable, null, null);

        // Tapping outside cancels the dialog, and the content is anchored at the bottom of the
        // screen.
        shareDialog = new BottomDialog(context, R.style.My_Dialog3);
        shareDialog.setCanceledOnTouchOutside(true);
        shareDialog.setContentLayout(layout, Gravity.BOTTOM, R.style.My_Dialog2);
    }

    @Override
    public void OnResponseResults(int tag, Object data) {
        // tag and data are ignored; the views are rebound from the active field, so only what that
        // object holds appears on screen.
        loadingDialog.dismissQuietly();
        bindActiveInfo();
    }

    /**
     * 把实体Active的数据解析并显示到页面上
     */
    private void bindActiveInfo() {
        // Leaves the views untouched when no Active was passed in.
        if (active == null) {
            return;
        }

        //Picture
        GlideRequestFactory.with(context.getApplicationContext())
                .load(active.getPicture())
                .placeholder(R.drawable.active_bg)
                .into(pictureView);

        //Money
        double money = active.getMoney();
        // CommonUtils.formatMoney produces the number text, and the yen sign and a space are put
        // in front of it here.
        String priceStr = CommonUtils.formatMoney(money);
        moneyView.setText("¥ " + priceStr);
        //apply Type
        String common = active.getApplyType();
        // Null or empty values are written as "" so that any text from the layout is cleared; the
        // same holds for the active type and the role below.
        if(!TextUtils.isEmpty(common)) {
            applyTypeView.setText(common);
        } else {
            applyTypeView.setText("");
        }
        //active type
        String type = active.getActiveType();
        if(!TextUtils.isEmpty(type)) {
            activeTypeView.setText(type);
        } else {
            activeTypeView.setText("");
        }
        //active time
        String startTime = active.getStarttime();
        String endTime = active.getEndtime();
        // Start and end each go through parseDateTime and then formatDate, and are joined with "~"
        // into "start~end".
        String starts = CommonUtils.formatDate(CommonUtils.parseDateTime(startTime));
        String end = CommonUtils.formatDate(CommonUtils.parseDateTime(endTime));
        String activeTime = starts + "~" + end;
        startTimeView.setText(activeTime);
        //CouponTime
        String couponStartTime = active.getCouponStarttime();
        String couponEndTime = active.getCouponEndtime();
        // Coupon times are joined as stored, without the parse and format step used for the active
        // time.
        String couponTime = couponStartTime + "~" + couponEndTime;
        couponTimeView.setText(couponTime);
        //Count
        String doseTime = active.getCounts() + getString(R.string.labeltimesday);
        countsView.setText(doseTime);
        //role
        String role = active.getRole();
        if (!TextUtils.isEmpty(role)) {
            roleView.setText(role);
        } else {
            roleView.setText("");
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only calls super; the new intent is not read, so active keeps the value from onCreate.
        super.onNewIntent(intent);
    }

    @Override
    public void onClick(View v) {
        // One handler serves the title-bar text, the share button and every share-dialog button,
        // and tells them apart by view id.
        switch (v.getId()) {
        case R.id.base_title_bar_rightTxt:
                Intent intent = new Intent(AA1_ActiveDetailActivity.this, AA21_ExtentionDetailActivity.class);
                intent.putExtra("key_1", active);
                startActivity(intent);
            break;
            case R.id.share_dialog_cancelTxt:
                dismissShareDialog();
                break;
            case R.id.share_dialog_session_txt:
                shareToSession();
                break;
            case R.id.share_dialog_timeline_txt:
                shareToTimeline();
                break;
            case R.id.share_dialog_code_txt:
                openQrcodePage();
                break;
            case R.id.share_dialog_linkTxt:
                onCopyLinkClick();
                break;
            case R.id.share_dialog_checkTxt:
                checkShareContent();
                break;
            case R.id.share_dialog_posterTxt:
                onPosterClick();
                break;
            case R.id.activity_aa1_active_detail_shareBtn:
                showShareDialog();
                break;
        default:
            break;
        }
    }

    private void dismissShareDialog() {
        // Does nothing when the dialog has not been created yet or is already hidden.
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
        }
    }

    private void showShareDialog() {
        // The dialog and its icons are built on the first share tap only.
        if (shareDialog == null) {
            createShareDialog();
        }
        shareDialog.show();
    }

    /**
     * 分享到微信好友
     */
    private void shareToSession() {
        String shareLink = active.getShareUrl();
        String title = active.getName();
        String sharePic = active.getPicture();
        // The picture is checked before the title, so when both are missing only the picture toast
        // appears; either failure returns with the dialog still open.
        if (TextUtils.isEmpty(sharePic)) {
            ToastUtils.show(context, getString(R.string.share_no_pic_info), 0);
            return;
        }
        if (TextUtils.isEmpty(title)) {
            ToastUtils.show(context, getString(R.string.share_no_title_info), 0);
            return;
        }

        if (WXUtils.isWeChatInstalled()) {
            // Differs from shareToTimeline only in the final argument, 0 here and 1 there;
            // shareImageBytes may still be null if the background download has not finished.
            WXUtils.shareWebPage(shareLink, title, sharePic, shareImageBytes, 0);
        } else {
            ToastUtils.show(context, getResources().getString(R.string.not_install_wechat), 1);
        }
        // Reached whether or not WeChat is installed, so the dialog closes after either the share
        // call or the toast.
        dismissShareDialog();
    }

    /**
     * 分享到朋友圈
     */
    private void shareToTimeline() {
        String shareLink = active.getShareUrl();
        String title = active.getName();
        String sharePic = active.getPicture();
        if (TextUtils.isEmpty(sharePic)) {
            ToastUtils.show(context, getString(R.string.share_no_pic_info), 0);
            return;
        }
        if (TextUtils.isEmpty(title)) {
            ToastUtils.show(context, getString(R.string.share_no_title_info), 0);
            return;
        }

        if (WXUtils.isWeChatInstalled()) {
            WXUtils.shareWebPage(shareLink, title, sharePic, shareImageBytes, 1);
        } else {
            ToastUtils.show(context, getResources().getString(R.string.not_install_wechat), 1);
        }

        dismissShareDialog();
    }

    private void onCopyLinkClick() {

    }

    /**
     * 检查分享内容
     */
    private void checkShareContent() {
        String shareLink = active.getShareUrl();
        String title = active.getName();
        String shareDesc = active.getPicture();
        String sharePic = active.getPicture();

        // Only shows a toast when all three values are empty; nothing is shared and the dialog
        // stays open.
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(sharePic) && TextUtils.isEmpty(shareDesc)) {
            ToastUtils.show(context, "标题、简介和图片至少有一个不为空", 0);
        }
    }

    private void openQrcodePage() {
        // Opens the QR code page with the same Active under "key_1", then closes the share dialog.
        Intent intent = new Intent(this, AA3_ActiveQrcodeActivity.class);
        intent.putExtra("key_1", active);
        startActivity(intent);
        dismissShareDialog();
    }

    private void onPosterClick() {

    }

    /**
     * 从网络请求活动详情数据
     */
    private void loadActiveDetail() {
        // The task is not kept and no call follows its construction; this activity is the
        // callback, so the result arrives in OnResponseResults.
        new RequestTask(context, 6140, AA1_ActiveDetailActivity.this) {
            @Override
            public Object executeRunnableRequestData() {
                ActiveRemote request = new ActiveRemote(context);
                return request.updateActive(active);
            }
        };
    }

    /**
     * 从网络请求活动图片，并进行缩略。
     */
    private void loadSharePicture() {
        // No callback is passed, so the shareImageBytes field is the only result, and nothing on
        // screen is rebound when the task finishes.
        new RequestTask(context, 0, null) {
            @Override
            public Object executeRunnableRequestData() {
                String url = active.getPicture();
                byte[] data = CommonUtils.downloadBytes(url);
                // Only downloads of 32 KB or more are shrunk: 40,000 bytes gives 40000/1024 = 39
                // and is shrunk, while 30,000 bytes gives 29 and is kept as downloaded; a null
                // download skips this and leaves the field null.
                if(data != null && data.length/1024 >= 32) {
                    int width = getResources().getDimensionPixelSize(R.dimen.ItemSize7);
                    // The target height is three quarters of the ItemSize7 width in integer
                    // arithmetic, e.g. 400 px wide gives 1200/4 = 300 px high.
                    int height = width * 3/4;
                    Bitmap bitmap = decodeSampledBitmap(data, width, height);
                    // compressToBytes returns null when decoding failed, and the field then
                    // becomes null.
                    byte[] bytes = compressToBytes(bitmap);
                    data = bytes;
                }
                shareImageBytes = data;
                return null;
            }
        };

    }

    /**
     * 从字节数组中解码出缩略的Bitmap
     * @param date 字节数组
     * @param reqWidth 要求长度
     * @param reqHeight 要求宽度
     * @return 返回一个缩略了的Bitmap
     */
    private Bitmap decodeSampledBitmap(byte[] date, int reqWidth, int reqHeight) {
        // The first pass sets inJustDecodeBounds, so only outWidth and outHeight are filled and no
        // pixels are allocated; the second pass decodes for real with the computed inSampleSize.
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(date, 0, date.length, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateSampleSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        // Returns null when the bytes cannot be decoded; the decoder applies inSampleSize as a
        // power of two and rounds other values down.
        return BitmapFactory.decodeByteArray(date, 0, date.length, options);
    }

    /**
     * 计算缩略的系数
     * @param options options
     * @param reqWidth 目标长度
     * @param reqHeight 目标宽度
     * @return 缩略系数
     */
    private int calculateSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        // These are the dimensions that the bounds-only pass in decodeSampledBitmap stored in
        // options.
        final int width = options.outWidth;
        int inSampleSize = 1;

        // A zero target size returns 1, so the image is decoded at full size and no ratio is
        // computed.
        if (reqWidth == 0 || reqHeight == 0) {
            return 1;
        }

        // An image already within the target in both dimensions keeps 1.
        if (height > reqHeight || width > reqWidth) {

            // Calculate ratios of height and width to requested height and
            // width
            final int heightRatio = Math.round((float) height / reqHeight);
            // The smaller rounded ratio wins: a 1000x500 image for a 400x300 target gives
            // widthRatio round(2.5) = 3 and heightRatio round(1.67) = 2, so the result is 2.
            final int widthRatio = Math.round((float) width / reqWidth);
            // Choose the smallest ratio as inSampleSize value
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }


    private byte[] compressToBytes(Bitmap bitmap) {
        // A null bitmap from a failed decode gives null.
        if(bitmap == null) return null;
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // Starts at full JPEG quality and steps down by 10 until the output is under 32 KB or
        // quality reaches 0, so at most 11 encodings run (100, 90, ... 0); if quality 0 is still
        // 32 KB or more, that last encoding is returned anyway.
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
        byte[] bytes = null;
        while(true) {
            bytes = outputStream.toByteArray();
            int size = bytes.length;
            if(size / 1024 < 32 || quality <= 0) {
                break;
            }

            // reset empties the stream so each encoding starts fresh instead of being appended to
            // the previous one.
            outputStream.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
        }

        return bytes;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
