/*
 * Lets the user turn push message notifications on or off and, when they are on, choose sound and
 * vibration. The main switch and the two detail switches each write "0" (on) or "1" (off) to
 * CommonUtils config. Each also mirrors the value into a static field of PushIntentService
 * (notifyMode, soundEnabled, vibrateEnabled). onResume calls refreshShakeSetting, which asks
 * NotificationUtils whether system notifications are allowed and stores the answer in
 * shakeEnabled. While that is false, the main switch does not toggle, a tap opens the system
 * settings instead, and a tip dialog is shown.
 */
package com.jalraria.doctor.app.activity;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.service.PushIntentService;
import com.jalraria.doctor.app.utils.NotificationUtils;
import com.jalraria.doctor.app.utils.CommonUtils;

/**
 * 消息通知
 */
public class A20_MessageNotifyActivity extends BaseActivity {
    private TextView titleText;
    private TextView subtitleText;
    private CheckBox notifyCheckBox;
    private CheckBox voiceCheckBox;
    private CheckBox shakeCheckBox;
    private LinearLayout detailLayout;

    private View tipDialogView=null;
    private Dialog tipDialog;
    /**
     * Set to true only after refreshShakeSetting learns that notifications are allowed, or at once
     * on SDK 19 and below. It decides both the switch's check state and whether the main switch
     * accepts touches.
     */
    private boolean shakeEnabled;

    private void initView(){
        this.findViewById(R.id.title_left_bt).setVisibility(View.GONE);
        this.findViewById(R.id.title_right_bt).setVisibility(View.VISIBLE);
       ImageView titleRightView = (ImageView) this.findViewById(R.id.title_right_img);
        titleRightView.setImageResource(R.drawable.title_bar_more);
        titleRightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTipDialog();
            }
        });
        titleText = (TextView) this.findViewById(R.id.title);
        titleText.setText(getString(R.string.activity_a20_title));
        subtitleText = (TextView) this.findViewById(R.id.notify_subtitle);
        subtitleText.setText(getString(R.string.activity_a20_subtitle));
        notifyCheckBox = (CheckBox) this.findViewById(R.id.allow_notify_cb);
        voiceCheckBox = (CheckBox) this.findViewById(R.id.notify_with_voice_cb);
        shakeCheckBox = (CheckBox) this.findViewById(R.id.notify_with_shake_cb);
        detailLayout = (LinearLayout) this.findViewById(R.id.ll_detail);

        // initView runs only from onCreate, before onResume has called refreshShakeSetting, so
        // shakeEnabled still holds its default false here and the else branch is always taken. The
        // real state is applied in onResume.
        if(    PushIntentService.notifyMode.equals("0") && shakeEnabled){
            notifyCheckBox.setChecked(true);
            detailLayout.setVisibility(View.VISIBLE);
        }else{
            notifyCheckBox.setChecked(false);
            detailLayout.setVisibility(View.GONE);
        }

        // While shakeEnabled is false the touch is consumed, so the box never toggles and the
        // click listener below never runs; lifting the finger (ACTION_UP) opens the app's
        // notification settings instead.
        notifyCheckBox.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(!shakeEnabled && event.getAction() == MotionEvent.ACTION_UP) {
                    //跳转到app的通知设置界面
                    NotificationUtils.openAppNotificationSettings(context.getApplicationContext());
                }
                // Returning false when notifications are allowed hands the event back to the
                // CheckBox, so it toggles normally and then fires onClick.
                return !shakeEnabled;

            }
        });
       // onClick runs after the CheckBox has toggled, so isChecked is already the new state.
       // Checked stores "0" and shows the sound and vibration rows; unchecked stores "1" and hides
       // them.
       notifyCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox cb = (CheckBox)v;
                if(cb.isChecked()){
                    CommonUtils.putInfoConfigString(context, "message_notify", "0");
                    PushIntentService.notifyMode = "0";
                    detailLayout.setVisibility(View.VISIBLE);
                }else{
                    CommonUtils.putInfoConfigString(context, "message_notify", "1");
                    PushIntentService.notifyMode = "1";
                    detailLayout.setVisibility(View.GONE);
                }
            }
        });


        bindVoiceAndShakeListeners();
    }

    /**
     * 检测是否开启了通知权限
     */
    private void refreshShakeSetting(){
        // Above API 19 the result comes through the NotificationUtils listener; at 19 and below,
        // notifications are treated as allowed. When they are allowed, the main switch follows
        // PushIntentService.notifyMode ("0" checks it and shows the detail rows). When they are
        // not, the switch can only be unchecked and the tip dialog is shown.
        if (Build.VERSION.SDK_INT > 19) {
            NotificationUtils.checkNotificationStatus(context, new NotificationUtils.NotificationStateListener() {
                @Override
                public void onEnabled() {
                    shakeEnabled = true;
                    if(PushIntentService.notifyMode.equals("0")){
                        notifyCheckBox.setChecked(true);
                        detailLayout.setVisibility(View.VISIBLE);
                    }else{
                        notifyCheckBox.setChecked(false);
                        detailLayout.setVisibility(View.GONE);
                    }
                }
                @Override
                public void onDisabled() {
                    //没打开且选中了全部通知
                    shakeEnabled = false;
                    // setChecked does not fire the OnClickListener, so unchecking here leaves the
                    // stored "message_notify" value as it was. The switch comes back checked once
                    // notifications are allowed again.
                    if(notifyCheckBox!=null && notifyCheckBox.isChecked()){
                        notifyCheckBox.setChecked(false);
                        detailLayout.setVisibility(View.GONE);
                    }
                    showTipDialog();

                }
            });

        }else{
            shakeEnabled = true;
            if(PushIntentService.notifyMode.equals("0")){
                notifyCheckBox.setChecked(true);
                detailLayout.setVisibility(View.VISIBLE);
            }else{
                notifyCheckBox.setChecked(false);
                detailLayout.setVisibility(View.GONE);
            }

        }

    }


    /**
     * Builds the permission tip dialog on first use and reuses the same Dialog and view
     * afterwards. A dialog already on screen is dismissed and shown again rather than stacked. The
     * close button calls dismiss, and touches outside the dialog do not cancel it.
     */
    private void showTipDialog() {
        if(tipDialog==null){
            this.tipDialogView = LayoutInflater.from(context).inflate(R.layout.layout_permission_dialog,null,false);
            View closeView = tipDialogView.findViewById(R.id.btn_close);
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(tipDialog!=null)
                     tipDialog.dismiss();
                }
            });
            tipDialog = new    Dialog(context, R.style.tipDialogStyle){
                        @Override
                        public void dismiss() {
                            if(isActivityAlive()) return;
                            super.dismiss();
                        }
                        @Override
                        public void show() {
                            if(isActivityAlive()) return;
                            super.show();
                        }
                    };
            tipDialog.setContentView(tipDialogView);

        }
        if(tipDialog.isShowing())
        {
            tipDialog.dismiss();
        }
        tipDialog.show();
        tipDialog.setCanceledOnTouchOutside(false);


    }

    /**
     * Both detail switches are set from the PushIntentService flags before their listeners are
     * attached, so this initial setChecked writes nothing back to the config.
     */
    private void bindVoiceAndShakeListeners(){
        //语音开关
        voiceCheckBox.setChecked(PushIntentService.soundEnabled);
        //振动开关
        shakeCheckBox.setChecked(PushIntentService.vibrateEnabled);
        // Checked stores "0" under "message_notify_voice" and sets soundEnabled; unchecked stores
        // "1" and clears it, the same on/off strings the main switch uses.
        voiceCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    CommonUtils.putInfoConfigString(context, "message_notify_voice", "0");
                    PushIntentService.soundEnabled = true;

                }else{
                    CommonUtils.putInfoConfigString(context, "message_notify_voice", "1");
                    PushIntentService.soundEnabled = false;

                }
            }
        });

        // Same convention: "0" means on and "1" means off, kept in "message_notify_shake" and
        // PushIntentService.vibrateEnabled together.
        shakeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    CommonUtils.putInfoConfigString(context, "message_notify_shake", "0");
                    PushIntentService.vibrateEnabled = true;
                }else{
                    CommonUtils.putInfoConfigString(context, "message_notify_shake", "1");
                    PushIntentService.vibrateEnabled = false;
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_notify);
        this.initView();


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from the notification settings opened by the touch
        // listener updates shakeEnabled and the switch.
        this.refreshShakeSetting();

    }
}
