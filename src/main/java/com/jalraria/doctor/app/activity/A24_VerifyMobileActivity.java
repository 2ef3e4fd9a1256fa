/*
 * Verifies the user's bound mobile number with an SMS code before a withdrawal password is set.
 * Sending a code locks the send button behind a 60-second countdown, driven by a Timer that posts
 * ticks to a main-thread Handler. It also starts request 6326 with the bound number and registers
 * an SMS receiver that copies digits from incoming messages into the code box. Confirming sends
 * the entered code as request 6327. Both answers return through OnResponseResults, which unlocks
 * the send button after a failed send and, after a successful check, replaces this screen with
 * A25_ChangePwdCashActivity.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.res.util.ToastUtils;

import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.WithdrawalPasswordApi;
import com.jalraria.doctor.task.RequestTask;
import com.jalraria.doctor.app.broadcast.SMSBroadcastReceiver;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.CommonUtils;

import java.util.Timer;
import java.util.TimerTask;

public class A24_VerifyMobileActivity extends BaseActivity implements View.OnClickListener,ResponseResultInterface {

	protected DialogHelper loadingDialog;
    private TextView titleText;
    private Button skipButton;
    private TextView mobileText;
    private EditText codeInput;
    private Button sendCodeButton;
    private Timer countdownTimer;
    private Button confirmButton;
    private CountdownTask countdownTask;
    /**
     * Seconds left on the send-code button; set back to 60 whenever the countdown ends or is
     * reset.
     */
    private int countdown = 60;
    private String mobile;
    private String code;
    private SMSBroadcastReceiver smsReceiver;
    /**
     * Action of the system SMS-received broadcast that smsReceiver is registered for.
     */
    private final String smsAction =   "android.provider.Telephony.SMS_RECEIVED";

    /**
     * Message codes for handler; CountdownTask sends MSG_COUNTDOWN once a second.
     */
    private final int MSG_COUNTDOWN = 1;
    private final int MSG_RESET = 2;
    private final int MSG_FINISH = 3;

    
    private void initView(){
        titleText = (TextView) this.findViewById(R.id.title);
        mobileText = (TextView) this.findViewById(R.id.mobile_text);
        skipButton = (Button) this.findViewById(R.id.title_left_bt);
        skipButton.setOnClickListener(this);
        codeInput = (EditText) this.findViewById(R.id.code_input);
        sendCodeButton = (Button) this.findViewById(R.id.send_code_bt);
        sendCodeButton.setOnClickListener(this);
        confirmButton = (Button) this.findViewById(R.id.confirm_bt);
        confirmButton.setOnClickListener(this);
        codeInput.addTextChangedListener(inputWatcher);

    }
    /**
     * Timer(true) runs its ticks on a daemon thread, the first after 1 s and then every 1 s. The
     * button shows the full count at once and takes no clicks until the count reaches 0 or
     * MSG_RESET arrives.
     */
    private void startCountdown(){
        countdownTimer = new Timer(true);
        countdownTask = new CountdownTask();
        countdownTimer.schedule(countdownTask, 1000,1000);
        sendCodeButton.setTextColor(getResources().getColor(R.color.send_code_bg_text_color));
        sendCodeButton.setText(getResources().getString(R.string.text_running_time,countdown));
        sendCodeButton.setClickable(false);
    }
    /**
     * The Handler is created with no looper while the activity is being built, so it runs on the
     * main thread, where all button updates from ticks happen. Starting from 60, the button reads
     * 60, then 59 after the first tick. After the 60th tick the count reaches 0, the timer is
     * dropped, and the button is clickable again.
     */
    private Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {

            switch(msg.what) {
            case MSG_COUNTDOWN:
                countdown--;
                if (countdown == 0) {
                    countdownTimer.cancel();
                    countdownTask.cancel();
                    countdownTimer = null;
                    countdownTask = null;
                    sendCodeButton.setText(getResources().getString(R.string.text_get_taoken));
                    sendCodeButton.setTextColor(getResources().getColorStateList(R.color.send_code_bg_text_color2));
                    sendCodeButton.setClickable(true);
                    countdown = 60;
                } else {
                    sendCodeButton.setText(getResources().getString(R.string.text_running_time,countdown));
                }
                break;
            // Posted when the send-code request fails, to end the countdown early so the user can
            // ask again.
            case MSG_RESET:
                sendCodeButton.setText(getResources().getString(R.string.text_get_taoken));
                sendCodeButton.setTextColor(getResources().getColorStateList(R.color.send_code_bg_text_color2));
                sendCodeButton.setClickable(true);
                countdownTimer.cancel();
                countdownTask.cancel();
                countdownTimer = null;
                countdownTask = null;
                countdown = 60;
                break;
            case  MSG_FINISH:
                finish();
            }
        }
    };

    /**
     * Runs on the timer thread, so it only posts a message and never touches views itself.
     */
    class CountdownTask extends TimerTask{
        @Override
        public void run() {
            Message message = handler.obtainMessage(MSG_COUNTDOWN);
            handler.sendMessage(message);
        }
    }

    /**
     * The countdown starts before the request, so the button stays locked while the request runs.
     * The receiver is registered only on the first click and stays until onDestroy.
     */
    private void onSendCodeClicked(){
        this.startCountdown();
        this.requestSmsCode();
        if(null==this.smsReceiver){
            smsReceiver = new SMSBroadcastReceiver();
            IntentFilter intentFilter = new IntentFilter(smsAction);
            intentFilter.setPriority(Integer.MAX_VALUE);
            this.registerReceiver(smsReceiver, intentFilter);
            smsReceiver.setListener(new SMSBroadcastReceiver.SmsListener() {
                @Override
                public void onSmsReceived(String message) {
                    // The result of CommonUtils.keepDigits replaces the input, which fires
                    // inputWatcher and so enables confirm when the result is non-empty.
                    String charcodes = CommonUtils.keepDigits(message);
                    codeInput.setText(charcodes);
                }
            });
        }


    }

    private void onConfirmClicked(){
        // The trimmed input is kept in code and sent as request 6327 behind a loading dialog,
        // which OnResponseResults dismisses.
        code = codeInput.getText().toString().trim();
        loadingDialog.showLoadingWithText(getString(R.string.text_committing_txt));
        this.verifyCode(code);

    }
    /**
     * mobile is read from the session here, before any send-code click, because requestSmsCode
     * sends it. It is shown only after passing through CommonUtils.maskMiddleDigits.
     */
    private void showBoundMobile(){
        this.titleText.setText(getString(R.string.withdrawal_verify_mobile));
        this.skipButton.setVisibility(View.GONE);
        this.mobile = UserSession.getUserInfo().getBindmobile();
        this.mobileText.setText(getString(R.string.text_sms_message_tip2,CommonUtils.maskMiddleDigits(mobile)));

    }
    /**
     * The loading dialog is dismissed on every response first. Null results and method 0 are then
     * ignored, and any other result must be a Boolean. For 6326, the send-code request, a failure
     * posts MSG_RESET. For 6327, the code check, success closes this screen and opens
     * A25_ChangePwdCashActivity with key_1 = 1 so a new password can be set.
     */
    @Override
	public void OnResponseResults(int method, Object result) {
        this.loadingDialog.dismissQuietly();
        if(result==null) return;
        if(method == 0) return;

        boolean success = (Boolean) result;

        if(method == 6326){
            if(success){
                ToastUtils.show(context, getString(R.string.text_sms_message_hint), Toast.LENGTH_LONG);
            }else{
               Message message =  handler.obtainMessage(MSG_RESET);
                handler.sendMessage(message);
            }
        }else if(method == 6327){
            if(success){
                finish();
                Intent intent = new Intent();
                intent.setClass(context, A25_ChangePwdCashActivity.class);
                intent.putExtra("key_1", 1);
                startActivity(intent);
            }
        }
	}

    @Override
    public void onClick(View v) {
        if(CommonUtils.isRapidRepeatTwoHundredMs()){
            return;
        }
        switch (v.getId()){
            case R.id.send_code_bt:{
                this.onSendCodeClicked();
                break;
            }
            case R.id.confirm_bt:{
                this.onConfirmClicked();
                break;
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_mobile);
        loadingDialog = new DialogHelper(this);
        this.initView();
        this.showBoundMobile();

    }

    /**
     * Checks the whole input, not the changed slice: any text enables confirm with the active
     * background, and empty text disables it.
     */
    TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if(codeInput.getText().toString().length() != 0){
                confirmButton.setBackgroundResource(R.drawable.login_button_selector);
                confirmButton.setClickable(true);
            }else{
                confirmButton.setBackgroundResource(R.drawable.login_not_button_selector);
                confirmButton.setClickable(false);
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    protected void onDestroy() {
        // Stops the timer and drops any tick already queued, so no countdown message reaches the
        // handler after destroy. Any exception from unregisterReceiver is printed, not thrown.
        super.onDestroy();
        if(countdownTimer!=null){
            countdownTimer.cancel();
        }
        handler.removeMessages(MSG_COUNTDOWN);
        try{
            if(smsReceiver!=null){
                this.unregisterReceiver(smsReceiver);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * mobile must already be set by showBoundMobile; the answer comes back to OnResponseResults as
     * a Boolean under 6326.
     */
    protected void requestSmsCode() {
        new RequestTask(A24_VerifyMobileActivity.this,
                6326, A24_VerifyMobileActivity.this) {
            @Override
            public Object executeRunnableRequestData() {
                return WithdrawalPasswordApi.sendSmsCode(context,mobile);
            }
        };

    }
    /**
     * code is final so the anonymous task can capture it; the answer arrives as a Boolean under
     * 6327.
     */
    protected void verifyCode(final String code) {
        new RequestTask(A24_VerifyMobileActivity.this,
                6327, A24_VerifyMobileActivity.this) {
            @Override
            public Object executeRunnableRequestData() {
                return WithdrawalPasswordApi.verifySmsCode(context,code);
            }
        };

    }
}
