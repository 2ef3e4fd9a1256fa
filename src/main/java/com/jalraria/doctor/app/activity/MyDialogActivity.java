/*
 * Shows a modal alert whose title, message, button labels and button visibility all come from
 * intent extras. Either button returns RESULT_OK with a result_id telling which one was pressed.
 * The exception is re-login mode: there OK runs LoginManager.autoLogin under request code 6100,
 * and OnResponseResults either closes the dialog or clears the session and restarts at the guide
 * screen. When the iscancancel extra is false the back key is swallowed, leaving the buttons as
 * the way out.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.res.util.ToastUtils;

import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.LoginManager;
import com.jalraria.doctor.app.basedata.AppConst;
import com.jalraria.doctor.core.task.AsyncRequestTask;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.RoundingUtils;

public class MyDialogActivity extends BaseActivity implements View.OnClickListener,ResponseResultInterface{
    private TextView messageView, leftButton, rightButton, titleView;
	private String title,info,leftText,rightText;
    private boolean cancelable = true;
    private int requestCode;
    private DialogHelper loadingDialog;
    private boolean hideLeft = false;
    private boolean hideRight = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	tintEnabled = false;
    	swipeBackEnabled = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_alert);
        readIntentExtras();
        initView();
    }

    private void readIntentExtras() {
        // Extra keys are read as spelled, including "requst". cancelable defaults to true and both
        // hide flags to false.
        requestCode = getIntent().getIntExtra("requst", 0);
        cancelable = getIntent().getBooleanExtra("iscancancel", true);
        title = getIntent().getStringExtra("title");
        info = getIntent().getStringExtra("info");
        leftText = getIntent().getStringExtra("text_left");
        rightText = getIntent().getStringExtra("text_right");
        hideLeft = getIntent().getBooleanExtra("is_hide_left", false);
    	hideRight = getIntent().getBooleanExtra("is_hide_right", false);
    }

    private void initView() {
        leftButton = (TextView) findViewById(R.id.btn_cancel);
        leftButton.setOnClickListener(this);
        rightButton = (TextView) findViewById(R.id.btn_ok);
        rightButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title);
        // Starts from the default hint title. The title, left and right extras replace defaults
        // only when non-empty, while the message is set as given.
        titleView.setText(getResources().getString(R.string.hint));
        messageView = (TextView) findViewById(R.id.msg);
        findViewById(R.id.img_close).setVisibility(View.GONE);
        if(!TextUtils.isEmpty(title))
        {
        	titleView.setText(title);
        }
        messageView.setText(info);
        if(!TextUtils.isEmpty(leftText))
        {
        	leftButton.setText(leftText);
        }
        if(!TextUtils.isEmpty(rightText))
        {
        	rightButton.setText(rightText);
        }
        // Hiding both buttons removes the whole bar. Hiding one also hides the divider and gives
        // the remaining button the bottom-corner selector background.
        if (hideLeft && hideRight )
        	findViewById(R.id.button_bar).setVisibility(View.GONE);
        else if (hideLeft) {
        	leftButton.setVisibility( View.GONE);
        	findViewById(R.id.split_divider).setVisibility(View.GONE);
        	rightButton.setBackgroundResource(R.drawable.white_bottom_coner_list_selector);
		}
        else if (hideRight) {
        	rightButton.setVisibility( View.GONE);
        	findViewById(R.id.split_divider).setVisibility(View.GONE);
        	leftButton.setBackgroundResource(R.drawable.white_bottom_coner_list_selector);
		}
    }

    @Override
    public void finish() {
        super.finish();
        // setFlagSet(false) runs on every close, whichever path calls finish.
        setFlagSet(false);
        overridePendingTransition(0, R.anim.dialog_push_out_bottom);
    }

    @Override
    public void onClick(View v) {
        if(RoundingUtils.isRapidRepeatTwoHundredMs()) return;
        // Created up front so each button branch only has to add its result_id.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.btn_ok:
                // With REQUEST_CODE_RE_LOGIN, OK starts auto-login and leaves the dialog open instead of
                // returning a result.
                if(requestCode==AppConst.REQUEST_CODE_RE_LOGIN)//重新登陆
                {
                	new AsyncRequestTask(this,6100,this){

						@Override
						public Object executeRunnableRequestData() {
							return new LoginManager(context).autoLogin();
						}
                	};
                	loadingDialog = new DialogHelper(activity);
                    loadingDialog.showLoadingWithText("重新登陆中");
                    return;
                }
                // Both buttons return RESULT_OK. Callers tell them apart by result_id: RESULT_DIALOG_TEXT_RIGHT for OK,
                // RESULT_DIALOG_TEXT_LEFT for cancel.
                intent.putExtra("result_id", AppConst.RESULT_DIALOG_TEXT_RIGHT);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.btn_cancel:
                intent.putExtra("result_id", AppConst.RESULT_DIALOG_TEXT_LEFT);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }
    
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only when the dialog is not cancelable; otherwise the base class
        // handles it as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK && !cancelable) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

	@Override
	public void OnResponseResults(int request, Object data) {
		switch (request) {
		case 6100:
			// loadingDialog is created only in the 75 branch, which is the only sender of 6100.
			loadingDialog.dismissQuietly();
			// A null result only dismisses the loader and leaves the dialog open for another try.
			if(data!=null)
			{
				if((Boolean)data)
				{
					// On success the dialog closes without setting a result.
					setFlagSet(false);
					finish();
				}else
				{
					ToastUtils.showToastFor(context, "重新登陆失败，请重试~！", Toast.LENGTH_LONG);
					// On failure every activity is closed and the session cleared before the guide
					// screen is started from this context.
					exitAllActivities();
					UserSession.clearSession(context);
          Intent intent = new Intent();
          intent.setClass(context, F0_GuideActivity.class);
          context.startActivity(intent);
				}
			}
			break;

		}
	}
}
