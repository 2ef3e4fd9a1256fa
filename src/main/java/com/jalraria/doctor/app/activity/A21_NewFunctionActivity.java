/*
 * Shows the new-feature intro screen, with a banner image sized to the full screen width at the
 * banner bitmap's own aspect ratio.
 */
package com.jalraria.doctor.app.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.utils.CommonUtils;

/**
 * 新功能介绍
 */

public class A21_NewFunctionActivity extends BaseActivity {
    private ImageView bannerImage;
    /**
     * Makes the sizing in onWindowFocusChanged happen once, since that callback can run many times
     * as focus comes and goes.
     */
    private boolean imageSized;

    private void initView(){
        TextView titleView = (TextView) this.findViewById(R.id.title);
        titleView.setText(getString(R.string.new_function_intro));
        this.findViewById(R.id.title_left_bt).setVisibility(View.GONE);
        bannerImage = (ImageView) this.findViewById(R.id.new_function_image);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_function);
        this.initView();
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(imageSized == false && hasFocus) {
            imageSized = true;
            int screenWidth = CommonUtils.getScreenWidth(this);
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.banner_new_function);
            // Keeps the aspect ratio in integer math, multiplying before dividing. For example, a
            // 1080 px screen and a 750×300 bitmap give 1080*300/750 = 432 px. The bitmap is
            // decoded only to read its size.
            int height = screenWidth * bitmap.getHeight()/bitmap.getWidth();
            ViewGroup.LayoutParams params = bannerImage.getLayoutParams();
            params.height = height;
            bannerImage.setLayoutParams(params);
        }
    }
}
