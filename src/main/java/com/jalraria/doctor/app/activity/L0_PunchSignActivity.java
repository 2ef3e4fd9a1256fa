/*
 * Check-in screen: it shows today's date and a HH:mm clock, loads today's punch records into a
 * list, and submits a punch with the address, latitude and longitude fields when the punch button
 * is tapped. Both requests run through RequestTask, code 39 to load and code 37 to submit, and
 * both results come back to OnResponseResults as a boolean success flag. A successful submit
 * clears punchSigns and reloads it. While the screen is resumed, a timer checks the clock every
 * second and posts to minuteHandler only when the minute changes, which redraws the clock; onPause
 * stops the timer.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.res.util.ToastUtils;

import com.jalraria.doctor.R;
import com.jalraria.doctor.api.PunchSignApi;
import com.jalraria.doctor.task.RequestTask;
import com.jalraria.doctor.app.adapter.L0_PunchSignAdapter;
import com.jalraria.doctor.app.bean.PunchSign;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.utils.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 签到
 *
 */
public class L0_PunchSignActivity extends BaseActivity implements View.OnClickListener,ResponseResultInterface {

    private ImageView signIcon;
    private TextView statusText;
    private TextView hintText;
    private TextView timeText;
    private TextView dateText;
    private View punchButton;
    private TextView rangeText;
    private ListView recordList;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());
    private Timer timer;
    private final float accuracy = 15;
    private double longitude;
    private double latitude;
    private String address;
    private MinuteTickTask tickTask;
    /**
     * Starts at -1 so the first tick after the timer starts always differs and posts a redraw.
     */
    private int lastMinute = -1;
    /**
     * Field initialisation runs on the thread that builds the activity, the main thread, so
     * handleMessage can touch views. It ignores the message and reads the clock afresh.
     */
    private Handler minuteHandler = new Handler(Looper.myLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Calendar cal = Calendar.getInstance();
            int h = cal.get(Calendar.HOUR_OF_DAY);
            int m = cal.get(Calendar.MINUTE);
            showTime(h, m);
        }
    };
    private boolean ready = true;
    /**
     * The load request is handed this list to fill, and the adapter is then built on or updated
     * with the same list.
     */
    private ArrayList<PunchSign> punchSigns = new ArrayList<PunchSign>(10);
    private PunchSignApi punchService;
    /**
     * Blocks a second submit while one is in flight; only a code-37 response resets it.
     */
    private boolean submitting = false;
    private int rangeMeters = 200;

    private void initData() {
        punchService = new PunchSignApi(context);
        rangeText.setText("有效位置为诊所地理位置"+rangeMeters+"米范围内");

        Calendar cal = Calendar.getInstance();
        int h = cal.get(Calendar.HOUR_OF_DAY);
        int m = cal.get(Calendar.MINUTE);
        String dataTxt = dateFormat.format(cal.getTime());
        dateText.setText(dataTxt);
        showTime(h, m);
        punchButton.setOnClickListener(this);
        punchButton.setEnabled(true);
        hintText.setText("");
        statusText.setText("");
        signIcon.setImageLevel(0);
        loadPunchSigns();
    }

    private void bindViews() {
        rangeText = (TextView) findViewById(R.id.range_text);
        recordList = (ListView) findViewById(R.id.punch_records_list);
        dateText = (TextView) findViewById(R.id.date_text);
        timeText = (TextView) findViewById(R.id.time_text);
        punchButton = findViewById(R.id.punch_btn);
        signIcon = (ImageView) findViewById(R.id.sign_icon);
        statusText = (TextView) findViewById(R.id.status_text);
        hintText = (TextView) findViewById(R.id.hint_text);

        findViewById(R.id.back_to_fill_detail_btn).setOnClickListener(this);
        initTitleBar();
        titleBar.titleView.setText("打卡签到");
        titleBar.showRightView();
        titleBar.rightView.setText("打卡记录");
        titleBar.rightView.setOnClickListener(this);
    }
    
    private void loadPunchSigns(){
        // Request code 39 routes the result to the record-list branch of OnResponseResults.
        new RequestTask(context,39,this){

            @Override
            public Object executeRunnableRequestData() {
                return punchService.getTodayPunchSigns(punchSigns);
            }
        };
    }

    private void submitSign(){
        // A tap while a submit is still pending does nothing.
        if(submitting){return;}
        submitting = true;;
        new RequestTask(context,37,this){

            @Override
            public Object executeRunnableRequestData() {
                return punchService.submitPunchSign(address,latitude,longitude);
            }
        };
    }
    /**
     * Zero-pads both fields, e.g. h=9, m=5 gives "09:05".
     */
    private void showTime(int h,int m){
        StringBuilder sb = new StringBuilder();
        if(h<10){
            sb.append("0");
        }
        sb.append(h).append(":");
        if(m<10){
            sb.append("0");
        }
        sb.append(m);

        timeText.setText(sb.toString());
    }

    private void startTimer() {
        // A daemon Timer, so its thread does not keep the process alive.
        timer = new Timer(true);
        tickTask = new MinuteTickTask();
        // The first check runs after 1 s and then every 1 s, so the clock can lag a minute
        // boundary by up to a second.
        timer.schedule(tickTask,1000,1000);
    }

    private void stopTimer() {
        // Both are nulled because a cancelled Timer or TimerTask cannot be scheduled again;
        // startTimer in the next onResume builds fresh ones.
        if(timer != null){
            timer.cancel();
            timer = null;
        }
        if(tickTask != null){
            tickTask.cancel();
            tickTask = null;
        }
    }

    // Notifies the handler once per minute change so the clock label is refreshed.
    private class MinuteTickTask extends TimerTask{
        @Override
        public void run() {
            // Runs on the timer thread, so it only compares minutes and posts a message; the view
            // is updated by minuteHandler.
            Calendar cal = Calendar.getInstance();
            int minute = cal.get(Calendar.MINUTE);
            if(minute != lastMinute){
                lastMinute = minute;
                Message msg = new Message();
                // The handler never reads what; any message triggers a redraw.
                msg.what = 1;
                minuteHandler.sendMessage(msg);
            }
        }
    }

    @Override
    public void OnResponseResults(int requestCode, Object obj) {
        boolean suc = (boolean) obj;
        if(requestCode == 37){
            // Reset first, so the button works again whether the submit succeeded or failed.
            submitting = false;
            String msg = suc ? "签到成功" : "签到失败";
            if(suc){
                // Cleared so the reload starts from an empty list.
                punchSigns.clear();
                loadPunchSigns();
            }
            ToastUtils.show(context,msg, Toast.LENGTH_SHORT);
        }else if(requestCode == 39){
            if(suc){
                // The first successful load creates the adapter over punchSigns; later loads pass
                // the same list to updateDatas.
                L0_PunchSignAdapter adapter = (L0_PunchSignAdapter) recordList.getAdapter();
                if(adapter != null){
                    adapter.updateDatas(punchSigns);
                }else{
                    adapter = new L0_PunchSignAdapter(context,punchSigns);
                    recordList.setAdapter(adapter);
                }
            }
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        fullScreen =false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.l0_punch_sign);
        // bindViews must follow setContentView so findViewById finds the views, and initData must
        // follow bindViews because it writes to them.
        bindViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if(CommonUtils.isRapidRepeatTwoHundredMs()){return;}
        int id = v.getId();
        switch (id){
            case R.id.base_title_bar_rightTxt:
                Intent recordIntent = new Intent(context,L1_SignHistoryActivity.class);
                startActivity(recordIntent);
                break;
            case R.id.punch_btn:
                submitSign();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopping here and restarting in onResume keeps the clock ticking only while the screen
        // is in the foreground.
        stopTimer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        startTimer();
    }
}
