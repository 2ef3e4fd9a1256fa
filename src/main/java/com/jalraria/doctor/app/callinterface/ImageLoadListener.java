/*
 * Glide request listener that acts when an image load fails. It rewrites the URL to an alternate
 * image-service address and posts a retry through ImageLoader.loadThumbnail on the given Handler.
 * Both callbacks return false, so Glide's default handling still runs.
 */
package com.jalraria.doctor.app.callinterface;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.jalraria.doctor.app.glide.ImageLoader;

import java.lang.ref.SoftReference;

/**
 * Glide加载图片的中间接口
 * @see ImageLoader
 */
public class ImageLoadListener implements RequestListener {

    private String url;
    private Handler handler;
    private ImageView imageView;
    private Context context;
    private SoftReference<Activity> activityRef;

    public ImageLoadListener(Context context, Handler handler, ImageView imageView, String url) {
        this.url = url;
        this.imageView = imageView;
        this.handler = handler;
        // activityRef is always null at this point in the constructor, so a new SoftReference is
        // created for each instance; the context must be an Activity or the cast throws
        // ClassCastException.
        if (activityRef == null)
            activityRef = new SoftReference<>((Activity) context);
        this.context = activityRef.get();
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
        // 若未加载成功, 使用转换地址
        if(url.startsWith("http://saas.clinic.example/image/WADO.php?action=LoadImage&")){
            url = url.replace("http://saas.clinic.example/image/WADO.php?action=LoadImage&", "https://wador.imaging.example/wado/getimage?");
        }else if(url.startsWith("https://wador.imaging.example/wado/getimage?")){
            url = url.replace("https://wador.imaging.example/wado/getimage?", "http://saas.clinic.example/image/WADO.php?action=LoadImage&");
        }else if(url.contains("wado.imaging.example")){
            url = url.replace("wado.imaging.example", "wador.imaging.example");
        }
        // With no handler the URL is still rewritten, but no retry is made.
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ImageLoader.loadThumbnail(context, url, imageView);
                }
            });
        }
        return false;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        return false;
    }
}
