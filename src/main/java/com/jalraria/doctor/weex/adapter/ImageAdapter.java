package com.jalraria.doctor.weex.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.jalraria.doctor.R;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.common.WXImageStrategy;
import com.taobao.weex.dom.WXImageQuality;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;

public class ImageAdapter implements IWXImgLoaderAdapter {

    /**
     * Used for asset access, and its application context is used for Glide, so loads are not tied
     * to a single screen.
     */
    private Context mContex;

    public ImageAdapter(Context mContex) {
        this.mContex = mContex;
    }

    private int getImageIdByReflect(String url) {
// 通过对象的类获得类定义
        Class drawable = null;
        if (url.startsWith("drawable://")) {
            drawable = R.drawable.class;
            url = url.split("drawable://")[1];
        } else if (url.startsWith("mipmap://")) {
            drawable = R.mipmap.class;
            url = url.split("mipmap://")[1];
        }
        // 获得所有的字段
        Field[] drawables = drawable.getDeclaredFields();
        try {
            for (Field f : drawables) {
                if (url.equals(f.getName())) {
// 获得字段值，即图片的ID
                    return f.getInt(f);
                }
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public void setImage(String url, ImageView view, WXImageQuality quality, WXImageStrategy strategy) {
        // Quality and strategy are not used; the load is posted with no delay so Glide always
        // starts from the UI thread.
        WXSDKManager.getInstance().postOnUiThread(new ImageLoadTask(url, view), 0);
    }

    class ImageLoadTask implements Runnable {

        private String url;
        private ImageView view;

        public ImageLoadTask(String url, ImageView view) {
            this.url = url;
            this.view = view;
        }

        @Override
        public void run() {
            Object imgSrc = url;
            if (!TextUtils.isEmpty(url)) {
                if (url.startsWith("drawable://") || url.startsWith("mipmap://")) {
                    int index = url.lastIndexOf(".");
                    if (index != -1) {
                        url = url.substring(0, index);
                    }
                    imgSrc = getImageIdByReflect(url);
                } else if (url.startsWith("assets")) {
                    try {
                        // The stream is closed in finally even if decoding throws; on an
                        // IOException, imgSrc keeps the raw URL string.
                        InputStream ins = mContex.getAssets().open(url.split("assets://")[1]);
                        try {
                            imgSrc = BitmapFactory.decodeStream(ins);
                        } finally {
                            ins.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // An empty URL loads nothing and leaves the view's current image as it is.
                Glide.with(mContex.getApplicationContext()).load(imgSrc).into(view);
            }
        }
    }
}
