/*
 * Shows a full-screen splash advert for the current clinic, then moves on to DoctorMainActivity
 * after a three-second countdown, or earlier if the user taps skip. loadAd decides when the
 * countdown starts: at once when there is no picture, or only after Glide either finishes or fails
 * to load it. A daemon Timer posts one empty message per second to the handler, which counts down
 * on the handler's thread and calls goToMain at zero. The stopped flag is shared by the timer,
 * handler and click paths, and is set by stopTimer so that ticks arriving after leaving do nothing
 * further.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.AdvertisBean;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.glide.GlideRequestFactory;
import com.jalraria.doctor.app.utils.AppActionUtils;
import com.jalraria.doctor.app.utils.CommonUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 开屏图界面
 *
 */
public class AdActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Seconds left, shown on the skip button; each tick subtracts one, so the sequence is 2, 1, 0,
     * and 0 ends the countdown.
     */
    private int countdown = 3;
    private final long delayMillis = 3 * 1000;

    /**
     * Set only by stopTimer and read by startTimer and handleMessage, so a countdown is never
     * started or acted on once the screen is leaving.
     */
    private boolean stopped;// Activity已经结束或者即将结束标志

    private Timer timer;
    private CountdownTask task;

    private ImageView adImage;
    private TextView skipButton; //跳过按钮

    /**
     * 倒计时任务
     */
    class CountdownTask extends TimerTask {

        /**
         * Runs on the Timer's background thread and only posts an empty message, leaving all view
         * and navigation work to the handler.
         */
        @Override
        public void run() {
            if (handler == null) {
                return;
            }
            Message message = handler.obtainMessage();
            handler.sendMessage(message);
        }
    }

    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * creates the activity, and handleMessage runs there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            countdown--;
            if (skipButton != null) {
                skipButton.setText("跳过(" + countdown + "s)");
            }
            // The label is updated before this check, so a tick that slips through after stopping
            // still changes the text but never navigates.
            if (stopped) {
                //Activity已退出或者即将退出
                return;
            }

            // The fields are cleared before goToMain; its call to stopTimer then finds timer null
            // and skips the cancel branch.
            if (countdown == 0) {
                timer.cancel();
                task.cancel();
                timer = null;
                task = null;
                //跳转到主界面
                goToMain();
            }
        }
    };

    private void startTimer() {
        if (stopped) {
            return;
        }
        // A daemon timer whose first tick comes after one second, then one every second, so
        // countdown reaches 0 at about three seconds.
        timer = new Timer(true);
        task = new CountdownTask();
        timer.schedule(task, 1000, 1000);
    }

    private void goToMain() {
        // Stopping first means no queued tick can call goToMain a second time while the transition
        // is in progress.
        stopTimer();
        Intent intent = new Intent();
        intent.setClass(context.getApplicationContext(), DoctorMainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * 加载广告
     */
    private void loadAd() {
        AdvertisBean adv = UserSession.getCurrentClinic().getMainadv();
        final View adView = findViewById(R.id.viewgroup_adview);
        // With no advert picture, the view is shown at full opacity and the countdown starts
        // immediately.
        if (adv == null || TextUtils.isEmpty(adv.getPicurl())) {
            adView.setAlpha(1);
            adView.setVisibility(View.VISIBLE);
            startTimer();
        } else {
            if (adView != null) {
                // Alpha 0 keeps the ad area invisible while the image downloads, so a half-loaded
                // picture is never seen.
                adView.setAlpha(0);
                adView.setVisibility(View.VISIBLE);
            }
            GlideRequestFactory.with2(context.getApplicationContext())
                    .load(adv.getPicurl())
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(
                                @Nullable GlideException e, Object model,
                                Target<Drawable> target,
                                boolean isFirstResource){
                            // A failed load still starts the countdown, but the view stays
                            // transparent, so the screen simply waits and then moves on.
                            startTimer();
                            // Returning false lets Glide carry on with its normal handling of the
                            // target.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource,
                                                       Object model, Target<Drawable> target,
                                                       DataSource dataSource,
                                                       boolean isFirstResource) {
                            // The view is revealed only once the picture is ready, and the
                            // countdown runs from that moment.
                            adView.setAlpha(1);
                            startTimer();
                            return false;
                        }

                    }).into(adImage);
        }
    }

    /**
     * 停止倒计时
     */
    private void stopTimer() {
        stopped = true;
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
        if (handler != null) {
            // A null token removes every pending message and runnable, including queued ticks and
            // a posted ad-click runnable.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onClick(View view) {
        // Taps repeated within the 200 ms window reported by CommonUtils are ignored, so one
        // double tap cannot open two screens.
        if (CommonUtils.isRapidRepeatTwoHundredMs()) {
            return;
        }
        int id = view.getId();
        if (id == R.id.textview_skip) {
            goToMain();
        } else if (id == R.id.imageview_ad) {
            // The runnable re-reads the clinic's advert when it runs, stops the countdown, opens
            // the advert target marked as coming from the launch advert, and closes this screen.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    AdvertisBean adv = UserSession.getCurrentClinic().getMainadv();
                    if (context !=null && adv != null) {
                        stopTimer();
                        boolean carousel = true;//是启动广告页跳转
                        AppActionUtils.openAdvert(context, adv, carousel);//跳转到广告对应的页面
                        finish();
                    }

                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These flags are assigned before super.onCreate, so they are already in place when the
        // base class's onCreate runs.
        swipeBackEnabled = false; //充满手机屏幕
        tintEnabled = false;//沉浸式状态栏
        fullScreen = true;//隐藏状态栏
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad);
        stopped = false;

        skipButton = findViewById(R.id.textview_skip);
        adImage = findViewById(R.id.imageview_ad);
        adImage.setOnClickListener(this);
        if (skipButton != null) {
            skipButton.setOnClickListener(this);
        }
        loadAd();
    }

    @Override
    protected void onDestroy() {
        // Cancels the timer and clears queued messages so nothing fires against a destroyed
        // activity.
        stopTimer();
        super.onDestroy();
    }
}
