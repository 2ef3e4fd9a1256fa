/*
 * Shows a prize the user has won, taken from the JSON "data" intent extra, and collects a contact
 * name, mobile and address to claim it. The contact fields are pre-filled from the logged-in user,
 * and submitting passes them to the gift model. When a response comes back with code 1, the submit
 * button is locked and a share dialog opens. That dialog shares a webpage to WeChat friends or the
 * timeline through WXEntryActivity. A successful share, the refuse button or the back key all set
 * RESULT_OK and finish the screen.
 */
package com.jalraria.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalraria.basedata.MyApplication;
import com.jalraria.doctor.R;
import com.jalraria.doctor.app.utils.BitmapUtil;
import com.jalraria.doctor.app.callinterface.ToggleCallback;
import com.jalraria.doctor.wxapi.WXEntryActivity;
import com.jalraria.model.BusinessResponse;
import com.jalraria.model.GiftListModel_624_625_626;
import com.jalraria.protocol.SHAKEANDSHAREGIFTITEM;
import com.jalraria.doctor.app.utils.Logger;
import com.jalraria.util.ToastUtil;
import com.jalraria.util.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalraria.doctor.app.utils.CommonUtils;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the submit button and the share dialog buttons. It also handles
 * the gift model's replies through OnMessageResponse.
 */
public class F3_2_ShakeSuccessAty extends BaseActivity implements View.OnClickListener,BusinessResponse{
	private TextView m_tvPrizeName;
	private ImageView m_ivPirzePicture;

	private EditText m_edContactName,m_edMobile,m_edAddress;
	private Button m_btnSubmit;


	/**
	 * Filled once by initData from the intent JSON. m_strShareTitile may be overwritten with a
	 * default title the first time a share is attempted with it empty.
	 */
	private String m_strPrizeID,m_strPrizename,m_strPrizepicture,m_strContactName,m_strMobile,m_strAddress,m_strShareUrl,m_strShareTitile,m_strSharePicture,m_strShareDescription;

	/**
	 * Constructed with this activity, which implements BusinessResponse.
	 */
	private GiftListModel_624_625_626 model;
	private AlertDialog m_dialogShare;

	/**
	 * The order is required: initData fills the string fields, initView looks up the views, and
	 * updateData writes the fields into those views, so calling updateData before initView would
	 * dereference null views.
	 */
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.f3_2_shake_success);
		initData();
		initView();
		updateData();
	}

	private void initView(){
		m_tvPrizeName=(TextView)findViewById(R.id.tv_prize_name);
		m_ivPirzePicture=(ImageView)findViewById(R.id.iv_prize);
		m_edContactName=(EditText)findViewById(R.id.ed_contact_name);
		m_edMobile=(EditText)findViewById(R.id.ed_mobile);
		m_edAddress=(EditText)findViewById(R.id.ed_address);
		m_btnSubmit=(Button)findViewById(R.id.btn_prize_get);

		m_btnSubmit.setOnClickListener(this);

	}

	private SHAKEANDSHAREGIFTITEM giftitem;
	/**
	 * If the JSON fails to parse, the exception is only printed and every prize and share field
	 * stays null. The share methods then refuse with a toast because the URL is empty.
	 */
	private void initData(){
		model=new GiftListModel_624_625_626(this);
		String data=getIntent().getStringExtra("data");
		Logger.info(data.toString());
		if(!TextUtils.isEmpty(data)){
			try {
				JSONObject ob=new JSONObject(data);
				giftitem=new SHAKEANDSHAREGIFTITEM();
				giftitem.fromJson(ob);
				m_strPrizeID=giftitem.prizeid;
				m_strPrizename=giftitem.prizename;
				m_strPrizepicture=giftitem.prizepicture;
				m_strShareUrl=giftitem.ShareURL;
				m_strShareTitile=giftitem.ShareTitle;
				m_strSharePicture=giftitem.ShareImgURL;
				m_strShareDescription=giftitem.ShareDescription;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onResume() {

		super.onResume();

	}

	/**
	 * The contact name falls back to the username when the real name is empty. The try block keeps
	 * a missing user or doctor_info object from crashing the screen; the fields are simply left
	 * blank.
	 */
	private void updateData(){
		m_tvPrizeName.setText(m_strPrizename);
		ImageLoader.getInstance().displayImage(m_strPrizepicture, m_ivPirzePicture, Utils.Gift_options);
		try {
			if(TextUtils.isEmpty(MyApplication.m_user.docoter_info.name)){

				m_edContactName.setText(MyApplication.m_user.docoter_info.username);
			}else{

				m_edContactName.setText(MyApplication.m_user.docoter_info.name);
			}
			
			m_edMobile.setText(MyApplication.m_user.docoter_info.bindmobile);
			
		} catch (Exception e) {
		}
	}
	/**
	 * Repeated fast taps are dropped before dispatch. The three share-dialog ids only arrive here
	 * after onShare has wired those buttons to this listener.
	 */
	@Override
	public void onClick(View v) {
		if(CommonUtils.isFastDoubleClick()){
			return;
		}
		switch (v.getId()) {
		case R.id.btn_share_weichat_friends:
			shareWeiChatFriends();
			break;
		case R.id.btn_share_weichat_sns:
			shareWeiChatSns();
			break;
		// Refusing to share still counts as a completed claim, so the caller gets RESULT_OK.
		case R.id.btn_refuse:
			dismissShareDialog();
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.btn_prize_get:
			onReceive();
			break;
		default:
			break;
		}
	}
	/**
	 * mDialog is only assigned in onShare, so the null check covers a refuse or callback that
	 * arrives before any dialog exists.
	 */
	private void dismissShareDialog(){
		if(mDialog!=null&&mDialog.isShowing()){
			mDialog.dismiss();
		}
	}

	/**
	 * Passes true to shareInBackground for the timeline. An empty share URL aborts with a toast,
	 * and an empty title is replaced with a fixed default before sharing.
	 */
	private void shareWeiChatSns() {
		if (m_strShareUrl==null||TextUtils.isEmpty(m_strShareUrl)) {
			ToastUtil.show(this, "分享地址为空，不可分享", Toast.LENGTH_SHORT);
			return;
		}

		if (m_strShareTitile==null||TextUtils.isEmpty(m_strShareTitile)) {
			m_strShareTitile="摇奖";
		}
		shareInBackground(true);
	}
	/**
	 * Same checks as shareWeiChatSns, but passes false to shareInBackground to send to a friend
	 * chat instead of the timeline.
	 */
	private void shareWeiChatFriends() {
		if (m_strShareUrl==null||TextUtils.isEmpty(m_strShareUrl)) {
			ToastUtil.show(this, "分享地址为空，不可分享", Toast.LENGTH_SHORT);
			return;
		}
		if (m_strShareTitile==null||TextUtils.isEmpty(m_strShareTitile)) {
			m_strShareTitile="摇奖";
		}
		shareInBackground(false);

	}
	/**
	 * Fetches the share picture off the main thread, then shares on the main thread.
	 */
	private void shareInBackground(final boolean timeline) {
		// If there is no picture URL or the download throws IOException, bitmap stays null and the
		// webpage is shared without thumbnail bytes.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				if (!TextUtils.isEmpty(m_strSharePicture)) {
					try {
						bitmap = Utils.getBitmap(m_strSharePicture);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// Copied into a final local so the inner Runnable can capture it.
				final Bitmap shareBitmap = bitmap;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Runs on the UI thread; timeline picks the share target chosen by the
						// caller.
						WXEntryActivity.shareWebpage(m_strShareUrl, m_strShareTitile, m_strShareDescription,shareBitmap == null ? null : BitmapUtil.bitmapToPngBytes(shareBitmap, 100),timeline);
					}
				});
			}
		}).start();
	}
	private Dialog mDialog = null;
	/**
	 * The dialog cannot be dismissed by back or an outside touch, so the user must share or
	 * refuse. Its width is 75% of the display, for example 1080 px becomes 810.
	 */
	private void onShare(){
		View popuwindow = LayoutInflater.from(this).inflate(R.layout.f3_2_dialog_shake_success_share, null);
		mDialog = new Dialog(this, R.style.dialog);
		Window window = mDialog.getWindow();
		window.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		WindowManager wm=getWindowManager();
		Display display = wm.getDefaultDisplay();
		lp.width = (int)(display.getWidth()*0.75);

		popuwindow.findViewById(R.id.btn_share_weichat_friends).setOnClickListener(this);
		popuwindow.findViewById(R.id.btn_share_weichat_sns).setOnClickListener(this);
		popuwindow.findViewById(R.id.btn_refuse).setOnClickListener(this);
		
		Utils.windowDeploy(window);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.addContentView(popuwindow, lp);
		mDialog.setCancelable(false);
		mDialog.show();
		
		// Only a successful share closes the dialog and finishes with RESULT_OK. A failed share
		// leaves the dialog open so the user can retry or refuse.
		WXEntryActivity.setShareCallback(new ToggleCallback() {
			
			@Override
			public void onToggled(boolean isSuccess) {
				if (isSuccess) {
					dismissShareDialog();
					setResult(RESULT_OK);
					finish();
				}
			}
		});
	}

	/**
	 * All three fields are trimmed, so whitespace-only input counts as empty and blocks submission
	 * with a toast. The request carries the stored session and user id together with the prize id.
	 */
	private void onReceive() {
		m_strContactName=m_edContactName.getText().toString().trim();
		m_strMobile=m_edMobile.getText().toString().trim();
		m_strAddress=m_edAddress.getText().toString().trim();
		if (TextUtils.isEmpty(m_strContactName)||TextUtils.isEmpty(m_strMobile)||TextUtils.isEmpty(m_strAddress)) {
			ToastUtil.show(this, "请填写完整信息", Toast.LENGTH_SHORT);
			return;
		}
		model.perfectInfo(MyApplication.m_user.session,MyApplication.m_user.userid, m_strPrizeID,m_strContactName, m_strMobile, m_strAddress);
	}

	/**
	 * A null response is ignored. Code 1 greys out and disables submit, then opens the share
	 * dialog; any other code re-enables the button and shows the server's "info" text.
	 */
	@Override
	public void OnMessageResponse(String url, JSONObject jo, int funcid) throws JSONException {
		if (jo!=null) {
			if (jo.getInt("code")==1) {
				m_btnSubmit.setText("奖品已领取");
				m_btnSubmit.setBackgroundResource(R.drawable.btn_gray_bg);
				m_btnSubmit.setClickable(false);
				onShare();
			}else{
				m_btnSubmit.setClickable(true);
				String strInfo=jo.getString("info");
				ToastUtil.show(this, strInfo, Toast.LENGTH_LONG);

			}
		}

	}

	/**
	 * Skips super so the result is always RESULT_OK before finishing.
	 */
	@Override
	public void onBackPressed() {
		setResult(RESULT_OK);
		finish();
	}

}
