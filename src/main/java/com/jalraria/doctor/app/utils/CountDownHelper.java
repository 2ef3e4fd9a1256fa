/*
 * Wraps an Android CountDownTimer that ticks once a second, splitting the remaining milliseconds
 * into days, hours, minutes and seconds for a listener. setListener should be called before start
 * so that ticks are reported. finish stops the timer early but still delivers onfinish with the
 * stored tag. After the first finish, the listener and the timer are released, so later start or
 * finish calls do nothing.
 */
package com.jalraria.doctor.app.utils;

import android.os.CountDownTimer;

import java.util.Formatter;
import java.util.Locale;

/**
 * 倒计时辅助类
 *
 */
public class CountDownHelper {

    public interface TimeListener{
        /**
         * The same Formatter and StringBuilder are passed on every tick. The listener has to reset
         * the builder itself before formatting into it.
         */
        void updateTime(int days, int hours, int mins, int secs, Formatter formatter, StringBuilder builder);
        void onfinish(Object tag);
    }

    private int days = 0;
    private int hours = 0;
    private int minutes = 0;
    private int seconds = 0;
    private long tickInterval = 1000;

    private StringBuilder builder = new StringBuilder();
    private Formatter formatter = new Formatter(builder, Locale.getDefault());

    private TimeListener listener;
    private CountDownTimer timer;
    private Object tag;

    public CountDownHelper(long countDownTime){
        timer = new CountDownTimer(countDownTime, tickInterval) {
            @Override
            public void onFinish() {
                if(listener != null){
                    listener.onfinish(tag);
                    // The listener is dropped after one finish call, so onfinish is delivered at
                    // most once.
                    listener = null;
                }
                if(timer!=null){
                    // Setting timer to null makes later start() and finish() calls no-ops.
                    timer=null;
                }
            }

            @Override
            public void onTick(long millisUntilFinished) {
                updateRemaining(millisUntilFinished);
            }
        };

        // This fills the fields right away. No listener can be set yet inside the constructor, so
        // nothing is reported here.
        updateRemaining(countDownTime);
    }

    private void updateRemaining(long millisUntilFinished){
        // Remainders below one second are truncated. For example, 90061000 ms gives 90061 s, which
        // is 1 day, 1 hour, 1 minute and 1 second.
        int totalSeconds = (int) (millisUntilFinished / 1000);
        seconds = totalSeconds % 60;
        minutes = (totalSeconds / 60) % 60;
        hours = (totalSeconds / 3600) % 24;
        days = (totalSeconds / 3600) / 24;
        if(listener != null){
            listener.updateTime(days, hours, minutes, seconds, formatter, builder);
        }
    }

    /**
     * 无论是否结束都调用onfinish
     */
    public void finish(){
        if(timer != null){
            timer.cancel();
            // onFinish is called by hand after cancel, so the listener sees the same finish path
            // as a natural end.
            timer.onFinish();
        }
    }
    public void setListener(TimeListener listener) {
        this.listener = listener;
    }

    public void setTag(Object tag){
        this.tag = tag;
    }

    public void start(){
        if(timer != null)
            timer.start();
    }
}
