/*
 * Displays a consent form image and either starts an electronic signature or hands the saved image
 * on. loadConsent reads the consent and customer id from the intent and derives signType from the
 * "|"-separated electSign parts; onCreate then builds the views and loads the picture with Glide.
 * When a new intent arrives, signType becomes -1, the picture comes from its "url" extra, the
 * loaded bitmap is saved to a cache file, and the button turns into "保存", which passes that file
 * onward. While confirmBackNeeded is set, back asks for confirmation first.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.res.util.ToastUtils;

import com.base.view.DialogHelper;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.ConformConsentList;
import com.jalraria.doctor.app.glide.GlideRequestFactory;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.view.photoview.ImageZoomHelper;

import java.io.File;

/**
 * 点击某个预览图片的展示
 */
public class ConformedConsentDetailActivity extends BaseActivity {

    private ImageView imageView;
    private String localPath = null;
    private ImageZoomHelper photoZoomHelper;
    private ConformConsentList consent;
    private String title;
    private String picUrl = "";
    private Button actionButton;
    private String customerId = "";
    private String fileIdentity = "";
    private String electSign = "";
    /**
     * -3 means no signature parts were found, a positive value counts the parts, and -1 marks the
     * signed-image mode entered through onNewIntent.
     */
    private int signType = -3;
    private DialogHelper leaveDialog;
    private boolean firstResume = true;
    /**
     * Set only by onNewIntent, and cleared before leaving for the signature screen.
     */
    private boolean confirmBackNeeded = false;


    private void initView() {
        imageView = (ImageView) findViewById(R.id.image);
        photoZoomHelper = new ImageZoomHelper(imageView);
        photoZoomHelper.setScale(0.5f);

        actionButton = (Button) findViewById(R.id.action_button);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When signature parts exist, opens the signature screen with them as an array.
                if (signType > 0) {
                    //对同意书签名
                    confirmBackNeeded = false;
                    Intent intent = new Intent(context, ElectronicSignatureActivity.class);
                    intent.putExtra("customerid", customerId);
                    String[] sign = electSign.split("\\|");
                    intent.putExtra("electsign", sign);
                    intent.putExtra("fileidentity", fileIdentity);
                    intent.putExtra("tittle", title);
                    intent.putExtra("type", signType);
                    startActivity(intent);
                } else if (signType == -1 && !TextUtils.isEmpty(localPath) && new File(localPath).exists()) {
                    //跳转到“签名知情同意书”界面
                    Intent intent = new Intent(context, CB8_InformendConsentActivity.class);
                    intent.putExtra("clinicid", consent.getClinicuniqueid());
                    intent.putExtra("data", localPath);
                    intent.putExtra("typeName", electSign);

                    // The list activity's simple name is passed along with the intent, and this
                    // screen closes right after.
                    finishWithResult(ConformedConsentListActivity.class.getSimpleName(), intent);
                    finish();
                } else {
                    // Also reached in signed mode before the bitmap has been saved to localPath.
                    ToastUtils.show(context, "该同意书暂无电子签名！");
                }
            }
        });
    }

    private void loadConsent() {
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("data")) {
                consent = (ConformConsentList) intent.getSerializableExtra("data");
            }
            if (intent.hasExtra("customerid")) {
                customerId = intent.getStringExtra("customerid");
            }
        }

        if (consent != null) {
            title = consent.getFilefun();

            fileIdentity = consent.getFileidentity();

            electSign = consent.getElectsign();
            if (!TextUtils.isEmpty(electSign)) {
                // For example, "a|b|c" gives signType 3, while an empty electSign leaves it at -3.
                String[] sign = electSign.split("\\|");
                if (sign != null) {
                    signType = sign.length;
                }
            }

            picUrl = consent.getPicurl();
        }
    }

    private void loadImage() {
        // Set before the URL check so the label matches the mode even when no image loads.
        actionButton.setText(signType == -1 ? "保存" : "电子签名");

        if (TextUtils.isEmpty(picUrl)) {
            ToastUtils.show(context, "该同意书暂无电子签名！");
            return;
        }

        // Requests the bitmap at 1080 by 1920. Both listener methods return false, so Glide still
        // puts the result into imageView.
        GlideRequestFactory.with2(context.getApplicationContext())
                .asBitmap()
                .load(picUrl)
                .override(1080, 1920)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        // Only in signed mode is the bitmap written to a new cache file, named
                        // with a freshly generated id on each load. Until this runs, localPath
                        // stays null and the save branch is not taken.
                        if (signType == -1) {
                            //本地保存一张图片
                            String id = CommonUtils.generateUuidNumber();
                            localPath = CommonUtils.getCachePath(context) + "/upload_img" + id + ".jpg";
                            CommonUtils.saveBitmapToPath(resource, localPath);
                        }
                        return false;
                    }

                })
                .into(imageView);
    }

    private void showLeaveDialog() {
        if (leaveDialog == null) {
            leaveDialog = new DialogHelper(context);
        }
        // Confirming dismisses the dialog, passes the list activity's name to
        // finishActivitiesNamed, and closes this screen; the second listener only dismisses.
        leaveDialog.showAlert("提示", "返回将会丢失已签名内容！", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leaveDialog.dismiss2();

                finishActivitiesNamed(ConformedConsentListActivity.class.getSimpleName());
                finish();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leaveDialog.dismiss2();
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (confirmBackNeeded) {
            showLeaveDialog();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consented_detail);
        loadConsent();
        // initView must come before loadImage, which sets the button label and loads into
        // imageView.
        initView();
        initTitleBar();
        TextView titleView = titleBar.titleView;
        titleView.setText((title == null) ? "" : title);

        loadImage();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Switches to signed mode and drops any earlier cache path before loading the new picture.
        signType = -1;
        picUrl = "";
        localPath = null;
        confirmBackNeeded = true;

        if (intent.hasExtra("url")) {
            picUrl = intent.getStringExtra("url");
        }

        loadImage();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // firstResume limits this notice to the first onResume that has no picture URL.
        if (firstResume && TextUtils.isEmpty(picUrl)) {
            firstResume = false;
            ToastUtils.show(context, "该同意书模板不存在");
        }
    }
}
