package com.jalraria.doctor.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.jalraria.doctor.R;
import com.jalraria.doctor.app.activity.C3_CustomerHeadviewActivity;
import com.jalraria.doctor.app.activity.C3_ImagePagerActivity;
import com.jalraria.doctor.app.glide.GlideRequestFactory;
import com.jalraria.doctor.app.glide.ImageLoader;
import com.jalraria.doctor.app.utils.Logger;
import com.jalraria.doctor.app.view.photoview.ImageZoomHelper;
import com.jalraria.doctor.app.view.photoview.PhotoView;

/**
 * 查看图片的fragment的实现类
 */
public class HeadviewFragment extends BaseFragment {
    /**
     * Holds the current image URL. The failure listener in loadImage overwrites it, so after a
     * failed load it holds the rewritten URL that the retry uses.
     */
    private String url;
    private PhotoView photoView;
    private ProgressBar progressBar;
    /**
     * Static, so every instance shares it. new Handler() binds to the looper of the thread that
     * first initializes this class.
     */
    private static Handler handler = new Handler();
    /**
     * Stores the URL under the "url" key, which onCreate reads back. Fragment arguments are kept
     * when the system re-creates the fragment.
     */
    public static HeadviewFragment newInstance(String imageUrl){
        final HeadviewFragment f = new HeadviewFragment();

        final Bundle args = new Bundle();
        args.putString("url", imageUrl);
        f.setArguments(args);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_headview, container, false);
        photoView = (PhotoView) v.findViewById(R.id.image);
        // A tap only has an effect inside the two listed host activities. In any other activity,
        // or when getActivity() returns null, both instanceof checks fail and nothing happens.
        photoView.setOnPhotoTapListener(new ImageZoomHelper.OnPhotoTapListener() {

            @Override
            public void onPhotoTap(View view, float x, float y) {
                FragmentActivity ac = HeadviewFragment.this.getActivity();
                if(ac instanceof C3_ImagePagerActivity) {
                    ((C3_ImagePagerActivity)ac).toggleBars();
                }else if(ac instanceof C3_CustomerHeadviewActivity) {
                    ((C3_CustomerHeadviewActivity)ac).togglePanel();
                }
            }

        });
        progressBar = (ProgressBar) v.findViewById(R.id.loading);
        return v;
    }
    /**
     * Needs progressBar, photoView and context to be set, which is why onActivityCreated calls it
     * after onCreateView has run.
     */
    public void loadImage(String imageUrl){
        url = imageUrl;
        if(imageUrl!=null)
            Logger.error(imageUrl);
        if (TextUtils.isEmpty(url)||url.contains("http://")){
            progressBar.setVisibility(View.VISIBLE);
            GlideRequestFactory.with2(context.getApplicationContext())
                    .load(url).dontAnimate()
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            progressBar.setVisibility(View.GONE);
                            // Returning false lets Glide set the drawable on photoView as usual.
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // A null URL has nothing to rewrite, so the failure is reported at
                            // once with a toast and no retry.
                            if (url == null) {
                                if (context != null)
                                    Toast.makeText(context, "图片无法显示", Toast.LENGTH_SHORT).show();
                                progressBar.setVisibility(View.GONE);
                                return false;
                            }
                            // switch to the alternate image server and retry
                            if(url.startsWith("http://saas.clinic.example/image/WADO.php?action=LoadImage&")){
                                url = url.replace("http://saas.clinic.example/image/WADO.php?action=LoadImage&","https://wador.images.example/wado/getimage?");
                            }else if(url.startsWith("https://wador.images.example/wado/getimage?")){
                                url = url.replace("https://wador.images.example/wado/getimage?","http://saas.clinic.example/image/WADO.php?action=LoadImage&");
                            }else if(url.contains("wado.images.example")){
                                url = url.replace("wado.images.example","wador.images.example");
                            }
                            if (handler!=null){
                                // Posting starts the retry after this callback returns rather than
                                // inside it. The Runnable reads url when it runs, so it sees the
                                // rewritten value.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // This listener only reports the outcome and hides the
                                        // progress bar. It never rewrites url, so one failed load
                                        // leads to at most one retry.
                                        ImageLoader.loadWithOptions(context,url,photoView,false,false, new RequestListener() {
                                            @Override
                                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                                                if (context != null)
                                                    Toast.makeText(context, "图片无法显示", Toast.LENGTH_SHORT).show();
                                                progressBar.setVisibility(View.GONE);
                                                return false;
                                            }

                                            @Override
                                            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                                                progressBar.setVisibility(View.GONE);
                                                return false;
                                            }
                                        });
                                    }
                                });
                            }

                            // Returning false lets Glide apply its usual failure handling to
                            // photoView while the retry waits in the queue.
                            return false;
                        }
                    })
                    .into(photoView);

        }else {
            GlideRequestFactory.with2(context.getApplicationContext()).load(url).dontAnimate().into(photoView);
        }
    }
    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // url was set in onCreate. The views it loads into were created in onCreateView.
        loadImage(url);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // With no arguments, url stays null. loadImage then takes the listener branch, where a
        // failure with a null url shows a toast.
        url = getArguments() != null ? getArguments().getString("url") : null;
    }
}
