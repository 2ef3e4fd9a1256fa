/*
 * Shows one image from a URL: once the content view has been laid out, it loads the image with
 * Glide as a bitmap, centre-cropped and sized to that view minus horizontal padding. The progress
 * bar hides on either result, and a retry button appears on failure and reruns the load. Taps on
 * the content are forwarded to a CoursePlayerFragment.PlayerCallback through onPlaybackEnd; that
 * callback can be set or cleared at any time. The URL comes from the "url" argument written by
 * newInstance and read in onAttach.
 */
package com.jalraria.doctor.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.jalraria.doctor.R;
import com.jalraria.doctor.app.utils.CommonUtils;

public class ImageDisplayFragment extends BaseFragment{

    private ImageView imageView;
    private Button retryButton;
    private ProgressBar progressBar;
    private String url;
    private CoursePlayerFragment.PlayerCallback imageClickListener;
    private Handler handler = new Handler();
    private View contentView;
    /**
     * Pixel size requested from Glide; measureTarget recomputes it before every load.
     */
    private int targetWidth;
    private int targetHeight;

    public static ImageDisplayFragment newInstance(String url){
        ImageDisplayFragment fragment = new ImageDisplayFragment();
        Bundle args = new Bundle();
        args.putSerializable("url",url);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Measures first, then requests the bitmap; both listener callbacks return false, so Glide
     * still puts the result or error into the ImageView itself.
     */
    private void loadImage(){

        measureTarget();

        RequestOptions requestOptions = new RequestOptions();
        requestOptions.centerCrop();
        requestOptions.override(targetWidth,targetHeight);

        Glide.with(context)
                .asBitmap()
                .apply(requestOptions)
                .load(url)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        // On failure the spinner goes and the retry button appears.
                        if(progressBar.getVisibility() == View.VISIBLE)
                            progressBar.setVisibility(View.GONE);
                        if(retryButton != null)
                            retryButton.setVisibility(View.VISIBLE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        // On success the retry button is hidden again, which matters after a
                        // retry.
                        if(progressBar.getVisibility() == View.VISIBLE)
                            progressBar.setVisibility(View.GONE);
                        if(retryButton != null)
                            retryButton.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(imageView);
    }

    /**
     * Uses the content view's measured size when both sides are positive, otherwise the screen
     * width and the player-height dimension. The padding is then taken off both sides of the width
     * only, e.g. 1080 px wide with 16 px padding gives 1048.
     */
    private void measureTarget(){

        int view_height = contentView.getMeasuredHeight();
        int view_width = contentView.getMeasuredWidth();
        if(view_height > 0 && view_width > 0){
            targetWidth = view_width;
            targetHeight = view_height;
        } else {
            targetWidth = CommonUtils.getScreenWidth(activity);
            targetHeight = (int) activity.getResources().getDimension(R.dimen.tencent_player_height);
        }
        targetWidth -= activity.getResources().getDimension(R.dimen.preview_image_padding) * 2;
    }

    /**
     * Loads again with a freshly measured size.
     */
    public void reload(){
        loadImage();
    }

    public void setImageClickListener(CoursePlayerFragment.PlayerCallback listener){
        imageClickListener = listener;
    }

    public void clearImageClickListener(){
        if(imageClickListener != null){
            imageClickListener = null;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Attached here because contentView is only set once onCreateView has run.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(imageClickListener != null) {
                    imageClickListener.onPlaybackEnd();
                }
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Relies on arguments being present, as newInstance always sets them.
        url = this.getArguments().getString("url");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.preview_image_page,container,false);

        imageView = view.findViewById(R.id.preview_image);
        retryButton = view.findViewById(R.id.bt_retry);
        progressBar = view.findViewById(R.id.prgLoading);
        contentView = view.findViewById(R.id.content);

        // Retry reruns the whole load, measuring again.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadImage();
            }
        });

        // Waits for the first layout so the measured size is known, loads once, then removes
        // itself so later layouts do not reload. The sizes set here are recomputed by
        // measureTarget anyway. removeOnGlobalLayoutListener exists from Jelly Bean on; older
        // versions use the deprecated name.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                targetHeight = contentView.getMeasuredHeight();
                targetWidth = contentView.getMeasuredWidth();
                loadImage();
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                    contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    contentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });

        return view;
    }
}
