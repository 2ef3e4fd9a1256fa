/*
 * Runs a check-in form that collects a doctor's name, clinic, phone, SMS verification code and
 * area, and then offers a WeChat share. The flow goes in steps: requesting a code starts a
 * 60-second button countdown, and submitting first checks the code. A successful code check
 * triggers the check-in request, and a successful check-in opens the share dialog. The share
 * result, or a refusal, is reported with a further request, and the server replies come back
 * through OnMessageResponse keyed by funcid. A background thread parses the bundled area JSON into
 * m_area for the province/city/county picker.
 */
package com.jalraria.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalraria.basedata.MyApplication;
import com.jalraria.doctor.app.broadcast.SMSBroadcastReceiver;
import com.jalraria.doctor.R;
import com.jalraria.doctor.app.utils.BitmapUtil;
import com.jalraria.doctor.app.callinterface.ToggleCallback;
import com.jalraria.doctor.wxapi.WXEntryActivity;
import com.jalraria.model.BundorUnbundModel_117_118_132_133;
import com.jalraria.model.BusinessResponse;
import com.jalraria.model.SignModel_633_634;
import com.jalraria.protocol.CLINIC;
import com.jalraria.protocol.SHAKEANDSHAREGIFTITEM;
import com.jalraria.protocol.USERINFO_DOCTOR;
import com.jalraria.doctor.app.utils.Logger;
import com.jalraria.util.ToastUtil;
import com.jalraria.util.Utils;
import com.jalraria.view.wheelview.Area;
import com.jalraria.view.wheelview.AreaPicker;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.quaretor.base.MyUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class F4_SignAty extends BaseActivity implements OnClickListener,BusinessResponse,Runnable
{
	/**
	 * Intent extra key for the game id; onCreate reads it into m_strGameID, which is later sent
	 * with the check-in request.
	 */
	public static final String KEY_SID = "kid";
	private TextView top_title;
	private Button top_btn_right;
	private EditText et_name,et_clinicname,et_tel,et_verify,et_clinic_address;
	private Button btn_verify;
	private RelativeLayout RL_area;
	private RelativeLayout RL_cliciname;
	private ImageView img_rr;
	private TextView tv_area;
	private Button btn_ensure;
	/**
	 * timer and mTask exist only while a countdown runs; both are null before the first code
	 * request and after the countdown ends.
	 */
	private Timer timer = null;
	private MyTimerTask mTask = null;
	/**
	 * Seconds left on the verify button; it counts down once per tick and goes back to 60 when the
	 * countdown ends or the code request fails.
	 */
	private int sign_time = 60;
	/**
	 * Province tree used by the area picker; it is only changed on the main thread through
	 * handler.post, so it stays empty until parsing finishes.
	 */
	ArrayList<Area> m_area = new ArrayList<Area>(34);
	//消息
	private static final int MSG_VERIFY_CODE_UPDATE = 1;//验证码倒计时
	private static final int MSG_CITYS_PARSE_FINISH = 2;//解析城市json数据完成
	private static final int MSG_REQUEST_ERR = 3;//获取信息失败执行的消息
	/**
	 * Created on the main thread with the default constructor, so it uses the main looper and its
	 * messages can touch views even when timer or worker threads send them.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what)
			{
				// Example: the countdown starts at 60 and the first tick makes it 59, shown on the
				// button; after 60 ticks it reaches 0, the timer is cancelled, and the button and
				// phone field are enabled again.
				case MSG_VERIFY_CODE_UPDATE:
					sign_time--;
					if(sign_time == 0)
					{
						timer.cancel();
						mTask.cancel();
						mTask = null;
						timer = null;
						btn_verify.setText("获取验证码");
						btn_verify.setBackgroundResource(R.drawable.f4_btn_blue_bg);
						btn_verify.setClickable(true);
						et_tel.setEnabled(true);
						sign_time = 60;
					}
					else{
						btn_verify.setText("等待" + sign_time + "秒");
					}
					break;
				// A failed code request ends the countdown early and restores the button, so the
				// user can ask again at once.
				case MSG_REQUEST_ERR:
					btn_verify.setText("获取验证码");
					btn_verify.setBackgroundResource(R.drawable.f4_btn_blue_bg);
					btn_verify.setClickable(true);
					et_tel.setEnabled(true);
					timer.cancel();
					mTask.cancel();
					sign_time = 60;
					break;
 			}
		}
	};
	//短信接受
	private SMSBroadcastReceiver mSMSBroadcastReceiver;
	private static final String ACTION = "android.provider.Telephony.SMS_RECEIVED";
	//model
	private BundorUnbundModel_117_118_132_133 msgcodeModel;//短信
	private SignModel_633_634 signModel;
	/**
	 * 签到送礼信息
	 */
	private String m_strGameID;  //小游戏id
	private String m_strName; //姓名
	
	private String m_strPhone;//手机号码
	private String m_strClinicName;// 诊所名称
	private String m_strProvince; //省
	private String m_strCity;//市
	private String m_strCounty;//县
	/**
	 * Province, city and county joined with no separator; it is shown in the area views and put in
	 * front of the street address on submit.
	 */
	private String m_strSimpleAddress;//省市县
	private String m_strCode;//验证码
	/**
	 * 弹出框部分控件
	 */
	private TextView m_tvSelectedCity;
	private AreaPicker m_vAreaPicker;
	/**
	 * Shared by the clinic list dialog and the share dialog, so dismiss calls act on whichever of
	 * the two was created last.
	 */
	private Dialog mDialog = null;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.f4_sign);
		// The extra may be missing; initData then shows a toast but the activity stays open.
		m_strGameID = getIntent().getStringExtra(KEY_SID);
		initData();
		initView();
		updateData();
	}
	private void initView() {
		top_title = (TextView) findViewById(R.id.tv_title);
		top_btn_right = (Button) findViewById(R.id.btn_right);
		top_btn_right.setOnClickListener(this);
		et_name = (EditText) findViewById(R.id.f4_et_name);
		et_clinicname = (EditText) findViewById(R.id.f4_et_clinicname);
		et_tel = (EditText) findViewById(R.id.f4_et_tel);
		et_verify = (EditText) findViewById(R.id.f4_et_verify);
		btn_verify = (Button) findViewById(R.id.f4_btn_verify);
		btn_verify.setOnClickListener(this);
		et_clinic_address = (EditText) findViewById(R.id.f4_et_clinic_address);
		RL_area = (RelativeLayout) findViewById(R.id.f4_RL_area);
		RL_area.setOnClickListener(this);
		tv_area = (TextView) findViewById(R.id.f4_tv_area);
		btn_ensure = (Button) findViewById(R.id.f4_btn_ensure);
		btn_ensure.setOnClickListener(this);
		RL_cliciname = (RelativeLayout) findViewById(R.id.f4_RL_clinicname);
		img_rr = (ImageView) findViewById(R.id.f4_img_rr);
		
		top_title.setText("签到有礼");
		top_btn_right.setText("放弃");
		
	}
	private void initData() 
	{
		// The area JSON is parsed on a background thread and fills m_area. The picker reads m_area
		// when the area dialog opens, so it may be empty if opened early.
		new Thread(new ParseCityJsonRunnable(), "Parse-CitysJson-Thread").start();
		msgcodeModel = new BundorUnbundModel_117_118_132_133(this);
		signModel = new SignModel_633_634(this);
		// TextUtils.isEmpty already returns true for null, so the whole condition is true for a
		// null or empty id.
		if(m_strGameID == null || TextUtils.isEmpty(m_strGameID))
		{
			Toast.makeText(this, "获取sid出错，请重新扫描二维码", Toast.LENGTH_SHORT).show();
		}
		
	}
	@Override
	protected void onStart()
	{
		super.onStart();
		// onStart runs each time the activity becomes visible; this guard keeps the SMS receiver
		// from being registered twice, and onDestroy unregisters it.
		if(mSMSBroadcastReceiver != null)
		{
			return;
		}
		
		mSMSBroadcastReceiver = new SMSBroadcastReceiver();
		//实例化过滤器并设置要过滤的广播
		IntentFilter intentFilter = new IntentFilter(ACTION);
		// The highest filter priority asks for this receiver to get the SMS broadcast before
		// lower-priority receivers.
		intentFilter.setPriority(Integer.MAX_VALUE);
		//注册广播
		registerReceiver(mSMSBroadcastReceiver, intentFilter);
		//监听接收到短信的返回信息
		mSMSBroadcastReceiver.setListener(new SMSBroadcastReceiver.SmsListener() 
		{
			@Override
			public void onSmsReceived(String message) {
				//根据验证码的固定格式，获取验证码
				String code = Utils.getVerifyCode(message);
				// Fills the code field from the incoming SMS, so the user does not have to type
				// it.
				et_verify.setText(code);
			}
		});
	}
	@Override
	protected void onResume()
	{
		super.onResume();
	}
	
	@Override
	protected void onDestroy()
	{
		unregisterReceiver(mSMSBroadcastReceiver);
		// If no countdown was ever started, timer is null and the first cancel throws; the empty
		// catch absorbs that so the rest of onDestroy still runs.
		try
		{
			timer.cancel();
			mTask.cancel();
			timer = null;
			mTask = null;
		}
		catch (Exception e){}
		super.onDestroy();
	}
	/**
	 * 更新用户信息
	 */
	private void updateData() 
	{
		// Depends on MyApplication.m_user and its doctor info and clinic list being loaded before
		// this activity opens.
		USERINFO_DOCTOR info = MyApplication.m_user.docoter_info;
		ArrayList<CLINIC> cliniclist = MyApplication.m_user.clinic_list;
		if(!TextUtils.isEmpty(info.name))
		{
			et_name.setText(info.name);
		}
		// A phone number already bound is shown and locked, so the code is requested for that
		// number.
		if(!TextUtils.isEmpty(info.bindmobile))
		{
			et_tel.setText(info.bindmobile);
			et_tel.setEnabled(false);
		}
		if(cliniclist.size() != 0)
		{
			et_clinicname.setText(cliniclist.get(0).name);
			// With more than one clinic, the arrow is shown and tapping the row opens a list to
			// choose from; with exactly one, the row is not made clickable.
			if(cliniclist.size() > 1)
			{
				img_rr.setVisibility(View.VISIBLE);
				RL_cliciname.setOnClickListener(new OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{
						showClinicName(MyApplication.m_user.clinic_list);
					}
				});
			} 
		}
	}
	/**
	 * Builds a dialog as wide as the screen listing the clinics; picking a row fills the clinic
	 * name field and dismisses mDialog.
	 */
	protected void showClinicName(ArrayList<CLINIC> cliniclist)
	{
		View popu_view = LayoutInflater.from(this).inflate(R.layout.f4_dialog_cliniclist, null);
		mDialog = new Dialog(this, R.style.dialog);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		WindowManager wm = this.getWindowManager();
		Display display = wm.getDefaultDisplay();
		lp.width = display.getWidth();
		ListView listView = (ListView) popu_view.findViewById(R.id.listview_normal);
		ListViewAdapter adapter = new ListViewAdapter(cliniclist);
		listView.setAdapter(adapter);
		mDialog.addContentView(popu_view, lp);
		mDialog.show();
		mDialog.setCanceledOnTouchOutside(true);
	}
	@Override
	public void onClick(View v) 
	{
		// Drops clicks that come too close together, so one tap cannot send two requests.
		if(CommonUtils.isFastDoubleClick()) return;
		switch (v.getId()) 
		{
			case R.id.btn_share_weichat_friends:
				shareWeiChatFriends();//微信好友
				break;
			case R.id.btn_share_weichat_sns:
				shareWeiChatSns();//微信朋友圈
				break;
			// After finish() the method keeps running, so share_REFUSE still reports the refusal
			// with type 0 after the activity has been asked to close.
			case R.id.btn_refuse:
				
				Logger.info("btn_refuse");
				mDialog.dismiss();
				finish();
				share_REFUSE();
				break;
			case R.id.f4_btn_ensure:
				Logger.info("f4_btn_ensure");
				onSubmitVerify();
				break;
			case R.id.f4_btn_verify:
				beginTimer();
				break;
			case R.id.f4_RL_area:
				popCitySelectDialog();
				break;
			case R.id.btn_right:
				finish();
				break;
			default:
				break;
		}
	}
	/**
	 * 提交验证
	 */
	private void onSubmitVerify() 
	{
		// Validation stops at the first empty field, or at a phone number that fails
		// MyUtil.isMobileNO, and shows a toast for it; only when all four pass is the code sent to
		// the server.
		m_strName = et_name.getText().toString().trim(); //姓名
		m_strClinicName = et_clinicname.getText().toString().trim();//诊所名称
		m_strPhone = et_tel.getText().toString().trim();//手机号码
		m_strCode = et_verify.getText().toString().trim();
		if(m_strName == null || TextUtils.isEmpty(m_strName))
		{
			Toast.makeText(this, "请输入正确的姓名", Toast.LENGTH_LONG).show();
			return;
		}
		if(m_strClinicName == null || TextUtils.isEmpty(m_strClinicName))
		{
			Toast.makeText(this, "请输入正确的诊所名称", Toast.LENGTH_LONG).show();
			return;
		}
		if(m_strPhone == null || TextUtils.isEmpty(m_strPhone) || !MyUtil.isMobileNO(m_strPhone))
		{
			Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_LONG).show();
			return;
		}
		if(m_strCode == null || TextUtils.isEmpty(m_strCode))
		{
			Toast.makeText(this, "请输入正确的验证码", Toast.LENGTH_LONG).show();
			return;
		}
		// Sends only the session and the code; the check-in itself waits for the 118 reply with
		// code 1.
		msgcodeModel.BundSubmit(MyApplication.m_user.session, m_strCode);
	}
	/**
	 * 开始签到
	 */
	private void onSubmit()
	{
		/*******提交数据*******/
		String strEndAddress = et_clinic_address.getText().toString().trim();
		// Example: province "P", city "C", county "D" and street "No.5" give "PCDNo.5"; with no
		// area chosen, only the street text is sent.
		if(m_strSimpleAddress != null)
		{
			strEndAddress = m_strSimpleAddress + strEndAddress;
		}
		// The 633 passed here matches the funcid branch in OnMessageResponse that handles the
		// check-in reply.
		signModel.Sign(633, MyApplication.m_user.session, MyApplication.m_user.userid, m_strGameID, 
				m_strName, m_strPhone, m_strClinicName, m_strProvince,
				m_strCity, m_strCounty, strEndAddress);
	}
	/**
	 * Last picker selection; the picker reopens at these indices, which start at 2 for each level.
	 */
	private int provinceIndex = 2, cityIndex = 2, countyIndex = 2;
	private void popCitySelectDialog()
	{
		View view = LayoutInflater.from(this).inflate(R.layout.f4_dialog_area_select, null);
		m_tvSelectedCity = (TextView) view.findViewById(R.id.tv_selected_text);
		if(!TextUtils.isEmpty(m_strSimpleAddress))
		{
			m_tvSelectedCity.setText(m_strSimpleAddress);
		}
		m_vAreaPicker = (AreaPicker) view.findViewById(R.id.v_area_picker);
		m_vAreaPicker.setOnTextChangedListener(mCityChangedListener);
		// If parsing has not finished yet, the picker gets the list while it is still empty.
		m_vAreaPicker.setAreas(m_area);
		// Restores the previous selection so reopening the dialog keeps the user's choice.
		m_vAreaPicker.setSelectedIndex(provinceIndex, cityIndex, countyIndex);
		Dialog dialog = new Dialog(this, R.style.dialog);
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.anim_bottom_in_out);
		window.setGravity(Gravity.BOTTOM);
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = display.getWidth();
		Utils.windowDeploy(window);
		dialog.getWindow().setAttributes(lp);
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
		Utils.windowDeploy(window);
	}
	private void beginTimer()
	{
		String tel = et_tel.getText().toString().trim();
		// The code is requested only for a phone number that passes MyUtil.isMobileNO.
		if(TextUtils.isEmpty(tel) || !MyUtil.isMobileNO(tel))
		{
			Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_LONG).show();
			return;
		}
		msgcodeModel.BundRequest(MyApplication.m_user.session,1, tel);
		// A daemon timer does not keep the process alive; its first tick comes one second after
		// the request and then one every second.
		timer = new Timer(true);
		mTask = new MyTimerTask();
		timer.schedule(mTask, 1000, 1000);
		btn_verify.setBackgroundResource(R.drawable.f4_btn_gray_bg);
		btn_verify.setText("等待" + sign_time + "秒");
		btn_verify.setClickable(false);
		et_tel.setEnabled(false);
	}
	/**
	 * Runs on the timer's thread, so it only posts a message and leaves the view updates to the
	 * main-thread handler.
	 */
	class MyTimerTask extends TimerTask
	{
		@Override
		public void run()
		{
			Message message= handler.obtainMessage(MSG_VERIFY_CODE_UPDATE);
			handler.sendMessage(message);
		}
	}
	/**
	 * Each reply is routed by funcid; a null jo is handled only for 117, where it counts as a
	 * failed code request.
	 */
	@Override
	public void OnMessageResponse(String url, JSONObject jo, int funcid) throws JSONException
	{
		
		if(jo == null)
		{
			if(funcid == 117)
			{
				handler.obtainMessage(MSG_REQUEST_ERR).sendToTarget();
			}
 		}
		else
		{
			if(funcid == 117)
			{
				if(jo.getInt("code") == 1)
				{
					Toast.makeText(this, "验证码已经发送，请注意查收", Toast.LENGTH_LONG).show();
				}
				else{//获取验证码失败

					handler.obtainMessage(MSG_REQUEST_ERR).sendToTarget();
				}
			}
			else if(funcid == 118)//验证成功
			{
				// Only a code of 1 moves on to the check-in; any other code is ignored here with
				// no message to the user.
				if(jo.getInt("code") == 1)
				{
					onSubmit();//开始签到
				}
			}
			else if(funcid == 633)//签到成功
			{
				// After a successful check-in the submit button is greyed out and disabled so it
				// cannot be sent again, and then the share dialog opens.
				if(jo.getInt("code") == 1)
				{
					btn_ensure.setText("已签到");
					btn_ensure.setBackgroundResource(R.drawable.btn_gray_bg);
					btn_ensure.setClickable(false);
					showShareDialog();
				}
			}
			else if(funcid == 634)//分享结果
			{
				// A reply of 1 closes the share dialog and the activity, whether the user shared
				// or refused.
				if(jo.getInt("code") == 1)
				{
					mDialog.dismiss();
					// request_634.type holds the value sent with the last share report: 1 from
					// share_Success, 0 from share_REFUSE; only 1 shows the toast and opens the
					// gift list.
					if(signModel.request_634.type == 1)
					{
						Toast.makeText(this, "签到分享成功", Toast.LENGTH_LONG).show();
						Intent i = new Intent();
						i.setClass(this, F3_GiftListAty.class);
						startActivity(i);
					}
					finish();
				}
			}
		}
		
	}
	
	/**
	 * 解析省市县
	 */
	private class ParseCityJsonRunnable implements Runnable
	{
		/**
		 * Reads and parses the area file off the main thread, because the file can be large.
		 */
		public void run()
		{
			boolean bInit = initAreaData();
			if (bInit)
			{
				handler.handleMessage(handler.obtainMessage(MSG_CITYS_PARSE_FINISH));
			}
		}

		/**
		 * Builds a three-level tree, provinces to cities to counties, each an Area with id, name
		 * and child list; the finished list is handed to the main thread at the end.
		 */
		private boolean initAreaData()
		{
			String strJson = jsonFile2Stream();
			boolean flag = false;
			final ArrayList<Area> parsed = new ArrayList<Area>(34);
			try
			{
				if (strJson != null)
				{
					JSONObject jsonObj = new JSONObject(strJson);
					JSONArray jsonArrObj = jsonObj.getJSONArray("data");
					if (jsonArrObj != null)
					{
						int length = jsonArrObj.length();
						for (int i = 0; i < length; i++)
						{
							JSONObject jsonProvinces = jsonArrObj.getJSONObject(i);
							Area province = new Area();
							int id = jsonProvinces.getInt("id");
							String strName = jsonProvinces.getString("name");
							province.id = id;
							province.name = strName;
							// 城市
							JSONArray jsonArrCity = jsonProvinces.getJSONArray("child");
							if (jsonArrCity != null)
							{
								int cityLenght = jsonArrCity.length();
								ArrayList<Area> citys = new ArrayList<Area>(cityLenght);
								province.child = citys;
								for (int j = 0; j < cityLenght; j++)
								{
									JSONObject jsonCity = jsonArrCity.getJSONObject(j);
									Area city = new Area();
									int cityId = jsonCity.getInt("id");
									String strCityName = jsonCity.getString("name");
									city.id = cityId;
									city.name = strCityName;
									citys.add(city);
									// 县
									JSONArray jsonArrCounty = jsonCity.getJSONArray("child");
									if (jsonArrCounty != null)
									{
										int countyLength = jsonArrCounty.length();
										ArrayList<Area> countys = new ArrayList<Area>(cityLenght);
										city.child = countys;
										for (int k = 0; k < countyLength; k++)
										{
											JSONObject jsonCounty = jsonArrCounty.getJSONObject(k);
											Area county = new Area();
											int countyId = jsonCounty.getInt("id");
											String strcountyName = jsonCounty.getString("name");
											county.id = countyId;
											county.name = strcountyName;
											countys.add(county);
										}
									}
								}
							}
							parsed.add(province);
						}
						flag = true;
					}
				}
			}
			catch (JSONException e)
			{
				Logger.errorTagged("init()", "JSONException" + e.toString());
			}
			// Provinces parsed before a JSONException are still posted, so m_area can hold a
			// partial tree even when this method returns false.
			handler.post(new Runnable()
			{
				@Override
				public void run()
				{
					m_area.addAll(parsed);
				}
			});
			return flag;
		}

		/**
		 * Reads the raw area resource as UTF-8 and joins its lines with no line breaks, which JSON
		 * allows; a read error is printed and the text read so far is returned.
		 */
		private String jsonFile2Stream()
		{
			BufferedReader br = null;
			StringBuffer jsonStr = new StringBuffer();
			try
			{
				InputStream fil = getResources().openRawResource(R.raw.area);
				if (fil != null)
				{
					 br = new BufferedReader(new InputStreamReader(fil,"UTF-8"));
				}
				// Loops only while a reader exists and ends at the first null line, which marks
				// the end of the stream.
				for(;br != null;)
				{
					String temp = br.readLine();
					if (temp == null)
						break;
					jsonStr.append(temp);
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			finally
			{
				if (br != null)
				{
					try
					{
						br.close();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}
			}
			return jsonStr.toString();
		}
	}
	// 在主线程中刷新所选地区的显示
	public void run()
	{
		// Posted from the picker listener to refresh both the form field and the dialog header
		// with the joined address; m_tvSelectedCity is set when the area dialog is built.
		tv_area.setText(m_strSimpleAddress);
		m_tvSelectedCity.setText(m_strSimpleAddress);
	}
	
	/**
	 * Stores the indices so the next dialog can restore them, saves each level for the request,
	 * and joins the non-null names into the short address.
	 */
	private AreaPicker.OnTextChangedListener mCityChangedListener = new AreaPicker.OnTextChangedListener()
	{
		public void onTextChanged(String province, String city, String county, int _provinceIndex, int _cityIndex, int _countyIndex)
		{
			F4_SignAty.this.provinceIndex = _provinceIndex;
			F4_SignAty.this.cityIndex = _cityIndex;
			F4_SignAty.this.countyIndex = _countyIndex;
			StringBuffer strSimpleAddress = new StringBuffer();
			if (province != null)
			{
				strSimpleAddress.append(province);
			}
			if (city != null)
			{
				strSimpleAddress.append(city);
			}
			if (county != null)
			{
				strSimpleAddress.append(county);
			}
			m_strProvince = province;
			m_strCity = city;
			m_strCounty = county;
			m_strSimpleAddress = strSimpleAddress.toString();
			handler.post(F4_SignAty.this);
		}
	};
	/**
	 * listview加载控件
	 */
	class ListViewAdapter extends BaseAdapter
	{
		/**
		 * Holds the list object passed in, not a copy, so rows show the same clinic objects as
		 * MyApplication.m_user.
		 */
		ArrayList<CLINIC> list;
		ListViewAdapter(ArrayList<CLINIC> mlist)
		{
			list = mlist;
		}
		public void setData(ArrayList<CLINIC> mlist)
		{
			list = mlist;
			this.notifyDataSetChanged();
		}
		@Override
		public int getCount()
		{
			return list.size();
		}
		@Override
		public Object getItem(int position) 
		{
			return list.get(position);
		}
		@Override
		public long getItemId(int position) 
		{
			return position;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) 
		{
			// Inflates a new row each time instead of reusing convertView, which is enough for a
			// short clinic list.
			View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.f4_dialog_cliniclistitem, null);
			TextView tv_text = (TextView) view.findViewById(R.id.tv_text);
			tv_text.setText(list.get(position).name);
			LinearLayout LL_clinicname = (LinearLayout) view.findViewById(R.id.LL_clinicname);
			// Only the last row gets the background with rounded bottom corners, matching the
			// bottom of the dialog.
			if(position == list.size() - 1)
			{
				LL_clinicname.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_bottom_coner_list_selector));
			}
			LL_clinicname.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// position is final so the click handler fills in the clinic of the row it was
					// made for.
					et_clinicname.setText(list.get(position).name);
					mDialog.dismiss();
				}
			});
			return view;
		}
		
	}
	/**
	 * Public with a single View parameter, the form Android needs for a click handler set from a
	 * layout.
	 */
	public void on_btn_back(View view)
	{
		finish();
	}
	/**
	 * The extra finish() after super makes the activity close even if the base class handles back
	 * in a different way.
	 */
	@Override
	public void onBackPressed() 
	{
		super.onBackPressed();
		finish();
	}
	/**
	 * 签到成功，去分享界面
	 */
	private void showShareDialog()
	{
		View popuwindow = LayoutInflater.from(this).inflate(R.layout.f4_dialog_share, null);
		mDialog = new Dialog(this, R.style.dialog);
		Window window = mDialog.getWindow();
		window.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		WindowManager wm = this.getWindowManager();
		Display display = wm.getDefaultDisplay();
		// Example: on a display 1080 pixels wide, the share dialog is 810 pixels wide.
		lp.width = (int) (display.getWidth() * 0.75);
		popuwindow.findViewById(R.id.btn_share_weichat_friends).setOnClickListener(this);
		popuwindow.findViewById(R.id.btn_share_weichat_sns).setOnClickListener(this);
		popuwindow.findViewById(R.id.btn_refuse).setOnClickListener(this);
		Utils.windowDeploy(window);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.addContentView(popuwindow, lp);
		// Not cancelable by back or an outside touch, so the user must pick one of the share
		// buttons or refuse.
		mDialog.setCancelable(false);
		mDialog.show();
		// Only a successful share is reported; a failed one leaves the dialog open so the user can
		// try again or refuse.
		WXEntryActivity.setShareCallback(new ToggleCallback() 
		{
			@Override
			public void onToggled(boolean isSuccess) 
			{
				if(isSuccess)
				{
					share_Success();
				}
			}
		});
	}
	
	/**
	 * 分享到微信朋友圈
	 */
	private void shareWeiChatSns() 
	{
		SHAKEANDSHAREGIFTITEM shareitem = signModel.shareitem;
		if(shareitem.ShareURL == null || TextUtils.isEmpty(shareitem.ShareURL))
		{
			ToastUtil.show(this, "分享地址为空，不可分享", 0);
		}
		else
		{
			if(shareitem.ShareTitle == null || TextUtils.isEmpty(shareitem.ShareTitle))
			{
				shareitem.ShareTitle = "签到分享";
			}
			// true sends the share to the Moments timeline; shareWeiChatFriends passes false to
			// share with a friend.
			shareInBackground(shareitem, true);
		}
	}
	/**
	 * 分享微信
	 */
	private void shareWeiChatFriends()
	{
		SHAKEANDSHAREGIFTITEM shareitem = signModel.shareitem;
		if(shareitem.ShareURL == null || TextUtils.isEmpty(shareitem.ShareURL))
		{
			ToastUtil.show(this, "分享地址为空，不可分享", 0);
		}
		else
		{
			if(shareitem.ShareTitle == null || TextUtils.isEmpty(shareitem.ShareTitle))
			{
				shareitem.ShareTitle = "签到分享";
			}
			shareInBackground(shareitem, false);
		}
	}
	/**
	 * Fetches the share image off the main thread, then shares on the main thread.
	 */
	private void shareInBackground(final SHAKEANDSHAREGIFTITEM item, final boolean timeline)
	{
		// Downloads the share image off the main thread; the bitmap stays null when the image URL
		// is empty or the download throws IOException.
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				Bitmap bitmap = null;
				if(!TextUtils.isEmpty(item.ShareImgURL))
				{
					try {
						bitmap = Utils.getBitmap(item.ShareImgURL);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				final Bitmap shareBitmap = bitmap;
				handler.post(new Runnable()
				{
					@Override
					public void run()
					{
						// Runs on the main thread; with no image the share goes out with null
						// thumbnail bytes, otherwise as PNG bytes with quality 100.
						WXEntryActivity.shareWebpage(item.ShareURL, item.ShareTitle, item.ShareDescription, shareBitmap == null ? null : BitmapUtil.bitmapToPngBytes(shareBitmap, 100), timeline);
					}
				});
			}
		}).start();
	}
	public interface callbackShare
	{
		void callbackWeiChatShare(boolean isSuccess);
	}
	/**
	 * 分享成功
	 */
	private void share_Success()
	{
		// Reports the share with type 1, which OnMessageResponse later reads back to show the
		// success toast and the gift list.
		Logger.info("share_Success");
		signModel.Sign_Share_634(634, MyApplication.m_user.userid, 1, signModel.shareitem.gameid, signModel.shareitem.prizeid);
	}
	/**
	 * 放弃
	 */
	private void share_REFUSE()
	{
		Logger.info("share_REFUSE");
		// Reports the refusal with type 0 and the same game and prize ids, so the 634 reply closes
		// the activity without the gift list.
		signModel.Sign_Share_634(634, MyApplication.m_user.userid, 0, signModel.shareitem.gameid, signModel.shareitem.prizeid);
	}
}
