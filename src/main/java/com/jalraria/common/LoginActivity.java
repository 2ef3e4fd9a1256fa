/*
 * Drives the login screen. It fills the account fields from saved configuration, from a
 * registration SMS in the inbox, or from the register screen's result, then sends the credentials
 * through the application's user object and navigates on success. A second path reads a scanned QR
 * code as a JSON array. It then either logs in with a one-time code, or first joins a clinic with
 * the device's phone number and logs in with the code the server returns. The checkbox and
 * password-field listeners write to the shared application configuration as soon as they fire.
 * m_mode, read from the launching intent, decides whether success returns a result to the caller
 * or opens the main screen.
 */
package com.jalraria.common;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.jalraria.activity.F2_ScanAty;
import com.jalraria.doctor.FSMainActivity;
import com.jalraria.doctor.R;
import com.quaretor.base.MyActivity;
import com.quaretor.base.MyUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends MyActivity {
	static public final int MODE_GUIDE		 						= 30;	//引导页转入
	/**
	 * SCAN_LOGIN and REGISTER_MESSAGE are request codes given to startActivityForResult and
	 * matched in onActivityResult; MODE_GUIDE is only compared against m_mode.
	 */
	static public final int SCAN_LOGIN		 						= 40;	//扫描二维码登陆
	static public final int REGISTER_MESSAGE						= 20;	//注册返实现的Message
	static public final String SMS_URI_INBOX 						= "content://sms/inbox";

	/** 登陆 */
	private Button 		m_btLogin;
	/** 扫描 */
	private Button 		m_btScan;
	/** 给手机发送的短信用户忘记密码文字跳转 */
	private TextView 	m_tvForgetPassword;

	/** 记住密码的多选按钮 */
	private CheckBox 	m_checkBoxRemember;
	/** 自动登录的多选按钮 */
	private CheckBox 	m_checkBoxAuto;
	/** 密码信息 */
	private EditText    m_etPassword;
	/** 用户账号信息 */
	private EditText    m_etUserID;
	
	private FSApplication m_app = null;

	/**
	 * Chooses the back-button behaviour in onCreate: 0 hides it, 1 cancels and finishes,
	 * MODE_GUIDE opens the main screen; any other value leaves the back view without a listener.
	 */
	private int 		m_mode = 1;	//1为手动进入，0为开机进入
	private LoginHandler m_handler = new LoginHandler();
	/**
	 * Kept in a field because the asynchronous clinic-join callback reuses this number as the user
	 * ID for the code login.
	 */
	private String		m_strMobile	= null;//手机号码

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		m_app = (FSApplication)getApplication();
	
		m_vBack = findViewById(R.id.back);
		m_tvTitle = (TextView)findViewById(R.id.title);
		m_btnOperator = (Button)findViewById(R.id.buttonOperator);
		m_etUserID = (EditText)findViewById(R.id.etUserID);
		m_etPassword = (EditText)findViewById(R.id.etPassword);
		m_checkBoxAuto = (CheckBox)findViewById(R.id.checkBoxAuto);
		m_checkBoxRemember = (CheckBox)findViewById(R.id.checkBoxRemember);
		m_tvForgetPassword = (TextView)findViewById(R.id.tvForgetPassword);
		m_btLogin = (Button)findViewById(R.id.btLogin);
		m_btScan = (Button)findViewById(R.id.btScan);
		
		Bundle bundleExtras = getIntent().getExtras();
		if (null != bundleExtras)
		{
			// The mode defaults to 1 when the extra is absent.
			m_mode = bundleExtras.getInt("mode",1);
			// install() later overwrites this flag from configuration, so it only matters until
			// then.
			m_app.g_user.m_bAutoLogin = bundleExtras.getBoolean("autoLogin",true);
		}			
		if (0 == m_mode)
		{
			m_vBack.setVisibility(View.GONE);
		}
		else if(1 == m_mode){
			m_vBack.setVisibility(View.VISIBLE);
			m_vBack.setOnClickListener(new View.OnClickListener() {
					@Override
				public void onClick(View v) {
					setResult(RESULT_CANCELED);
					finish();				
				}				
			});
		}
		else if (MODE_GUIDE == m_mode) {
			m_vBack.setVisibility(View.VISIBLE);
			m_vBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intentMain = new Intent();
					intentMain.setClass(LoginActivity.this, FSMainActivity.class);		
					startActivity(intentMain);	
				}				
			});
		}
	
		m_tvTitle.setText("登录");
		m_btnOperator.setText(" 注册 ");
		m_btnOperator.setVisibility(View.VISIBLE);
		m_btnOperator.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intentRegister = new Intent();
				intentRegister.setClass(LoginActivity.this, RegisterActivity.class);										
				startActivityForResult(intentRegister, REGISTER_MESSAGE);	
			}
		});
		
		m_checkBoxRemember.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Written and saved on every click, so the choice persists even if the user never
				// logs in.
				m_app.g_conf.setValue("user", "remember", String.valueOf(m_checkBoxRemember.isChecked()) );
				m_app.g_conf.save();
			}
		});
		m_checkBoxAuto.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				m_app.g_conf.setValue("user", "auto", String.valueOf(m_checkBoxAuto.isChecked()) );
				m_app.g_conf.save();
			}
		});
		m_btLogin.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if (checkInput())
				{
					onLogin();
				}
			}
		});		
		
		m_tvForgetPassword.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intentRegister = new Intent();
				intentRegister.setClass(LoginActivity.this, PasswordActivity.class);										
				startActivity(intentRegister);		
			}
		});
		
		
		m_etUserID.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// This watcher also fires on programmatic setText. Any non-empty user ID clears
				// the password, so callers must set the user ID before the password.
				String strKey = m_etUserID.getText().toString();
				if (strKey.length()>0)
				{
					m_etPassword.setText(""); //清空上次密码
				}
			}
		});
		
		
		m_etPassword.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {	//密码被修改，标记为非MD5密码
				// Any password change, typed or set in code, marks the stored password as not MD5
				// and saves at once.
				m_app.g_conf.setValue("user", "pwmd5", String.valueOf(false) );
				m_app.g_conf.save();
			}
		});
				
		m_btScan.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Intent intent = new Intent();
				intent.setClass(LoginActivity.this, F2_ScanAty.class);
				Bundle bundle = new Bundle();			
				bundle.putString("title", "扫描电脑端二维码登录");
				intent.putExtras(bundle);
				startActivityForResult(intent, SCAN_LOGIN);		
			}
		});
		
		//安装配置
		install();	
		
		// The SMS inbox is searched only when install() left the user ID empty, so saved
		// configuration wins over the SMS.
		if(m_etUserID.getText().toString() == null || m_etUserID.getText().toString().length() == 0){
			getMessage();
		}
	}
	/**
	 *  从收件箱的注册短信中读取账号和密码
	 */
	private void getMessage(){
		Uri uri = Uri.parse(SMS_URI_INBOX);
		ContentResolver resolver = getContentResolver();  
		String[]projection = new String[] { "body", "date" }; //查询的列
		// 15552000000 ms is 180 days × 86,400,000 ms per day.
		Long startDate = 15552000000L;//获取最近六个月的短信
		String selection = "date>" + (System.currentTimeMillis() - startDate);//查询的date>？
		// Sorted newest first, so the first matching message is the most recent one.
		Cursor cursor = resolver.query(uri, projection, selection, null, "date desc");
		if (null == cursor) {
			return;
		}

		if (cursor.moveToFirst()) {
			do {
				String body= cursor.getString(cursor.getColumnIndex("body"));//获取记录里的内容信息

				// A message counts only if it starts with the fixed bracketed prefix and contains
				// all three fixed phrases.
				if(body.startsWith("【牙医管家】") && body.contains("您申请的帐户") && body.contains("密码为") && body.contains("点击下载APP")){
					// Splitting on the opening bracket leaves an empty temp[0] and the prefix in
					// temp[1]; temp[2] and temp[3] begin with the account and password, each cut
					// at the closing bracket. For example, "【P】…【abc123】…【pw9】…" yields "abc123"
					// and "pw9".
					String[] temp = body.split("【");
					String useridtemp = temp[2];
					String passwordtemp = temp[3];
					String userid = useridtemp.split("】")[0];
					String password = passwordtemp.split("】")[0];
					// The user ID goes in before the password because the user-ID watcher clears
					// the password field.
					m_etUserID.setText(userid);
					m_etPassword.setText(password);
					break;
				}

			} while (cursor.moveToNext());
		}
		// The cursor is closed after a match too, since the break leaves only the loop.
		cursor.close();
	}
	private void install() {
		
		// Auto-login needs both the stored "auto" flag (default false) and the intent's autoLogin
		// extra (default true).
		m_app.g_user.m_bAutoLogin = Boolean.valueOf(m_app.g_conf.getValue("user","auto","false")) && getIntent().getBooleanExtra("autoLogin", true);
		m_app.g_user.m_strUserID = m_app.g_conf.getValue("user","id","");
		
		if (m_app.g_user.m_strUserID != null)
		{
			m_etUserID.setText(m_app.g_user.m_strUserID);
			m_etPassword.setText(m_app.g_conf.getValue("user","pw",""));
		}
		// The checkboxes default to checked when the key is missing, unlike the false default used
		// for the flag above.
		m_checkBoxAuto.setChecked(Boolean.valueOf(m_app.g_conf.getValue("user","auto","true")));
		m_checkBoxRemember.setChecked(Boolean.valueOf(m_app.g_conf.getValue("user","remember","true")));
		// With auto-login on, both boxes are forced on and login starts straight from onCreate if
		// the user ID passes checkInput.
		if (m_app.g_user.m_bAutoLogin)
		{
			m_checkBoxAuto.setChecked(true);
			m_checkBoxRemember.setChecked(true);
			m_etPassword.setText(m_app.g_conf.getValue("user","pw",""));
			if (checkInput())	{onLogin();}
		}
	}
	private void onLogin()
	{
		String strUsername = m_etUserID.getText().toString();
		String strPassword = m_etPassword.getText().toString();
		strUsername = strUsername.trim();
		strPassword.trim();
		
		// The progress dialog opened here is dismissed first thing in the login callback.
		showProcessDialog(null,"正在登录",m_handler);	
		// The null third argument is the scan code; the code login passes a code with a null
		// password instead.
		m_app.g_user.login(strUsername,strPassword,null, new MyUtil.onListener() 
		{
			@Override
			public void onResult(Object objResult)
			{
				cancelProcessDialog(m_handler);
				String strInfo = "登录异常";
				if (objResult != null) 
				{
					try 
					{
						JSONObject jsonResult = (JSONObject)objResult;
						if (jsonResult != null)
						{			
							int code = jsonResult.getInt("code");
							if (1 == code) 
							{	
								// Saves the auto checkbox state with the raw field text, not the
								// trimmed user name sent above.
								m_app.g_user.saveConf(m_checkBoxAuto.isChecked(), m_etUserID.getText().toString(), m_etPassword.getText().toString());
								// Guide mode has no caller waiting for a result, so it opens the
								// main screen; other modes return RESULT_OK with "return" set to
								// true.
								if (MODE_GUIDE == m_mode)
								{
									Intent intentMain = new Intent();
									intentMain.setClass(LoginActivity.this, FSMainActivity.class);		
									startActivity(intentMain);	
									finish();
								}
								else
								{
									//结果返回第一个Activity并结束本Activity
			               			Intent intent = new Intent();
			               			Bundle bundle = new Bundle();
			               			bundle.putBoolean("return", true );
			               			intent.putExtras(bundle);
			                		setResult(RESULT_OK, intent);
			                		finish();	
								}
								return;
							}
							else
							{
								// On a non-1 code the server's "info" text is shown; a null result
								// or a parse failure keeps the default message.
								strInfo = jsonResult.getString("info");	
							}
						}
					}
					catch (JSONException e) {e.printStackTrace();}
					catch (Exception e){e.printStackTrace();}
				}
				showAlertDialog("用户登录", strInfo, m_handler);
			}
		});
	}	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Only in guide mode does Back open the main screen; every other key, or Back in other
		// modes, goes to the base class.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN) && (MODE_GUIDE == m_mode)) {	
			Intent intentMain = new Intent();
			intentMain.setClass(LoginActivity.this, FSMainActivity.class);		
			startActivity(intentMain);	
			finish();
			result = true;
		}
		else
		{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	public boolean checkInput()
	{
		boolean bRet = true;
		// Accepts 6 to 32 characters from letters, digits, '.', '@' and '_'. For example, "ab12"
		// fails for length and "ab cd12" fails for the space. Only the user ID is checked, never
		// the password.
		String strMatch = "[a-zA-Z0-9.@_s]{6,32}";
		String strUserID = m_etUserID.getText().toString().trim();
		if (!strUserID.matches(strMatch))
		{
			showAlertDialog("用户登录", "用户名为6-32位字母、数字或 _.@字符", m_handler);
			bRet = false;
		}
		return bRet;
	}
	@Override 
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);           
	    	// The register screen's name and password fill the fields in watcher-safe order, and
	    	// login then starts straight away.
	    	if (requestCode == REGISTER_MESSAGE && resultCode == RESULT_OK && null != data ) {
	    		Bundle bundle = data.getExtras();
	    		String username = (String) bundle.get("name");
	    		String password = bundle.getString("password");
	    		
	    		m_etUserID.setText(username);
	    		m_etPassword.setText(password);
	    		if (checkInput())
				{
					onLogin();
				}
	    	}
	    	
	    	// The scanner's raw text comes back in the "Code" extra.
	    	if (requestCode == SCAN_LOGIN && resultCode == RESULT_OK && null != data ) {
	    		Bundle bundle = data.getExtras();
	    		String result = (String) bundle.get("Code");
	    		onScan(result);
	    	}	
	}
	private void onScan(String result)
	{
		// Only the text after the last '=' is used, so "a=b=[…]" yields "[…]", which must be a
		// JSON array.
		String[] temp = result.split("=");
		if (null != temp && temp.length >0)
		{
			String strResult = temp[temp.length-1];
			if (null != strResult && strResult.length() >0)
			{
				String strUserID = null; 
				String strCode = null; 
				String fid = null; 
				String strClinicid = null; 
			
				try 
				{
					JSONArray jsonArray = new JSONArray(strResult);	
					// The loop stops at the first element whose ps.fid is 102, 241 or 122.
					// Otherwise fid keeps the last value read.
					for (int i = 0; i < jsonArray.length(); i++)						//fid多次存在								
					{
						// Each element must hold a "ps" object with a "fid" string; if either is
						// missing, a JSONException ends in the invalid-code toast.
						JSONObject jsonResult = ((JSONObject)jsonArray.get(i)).getJSONObject("ps");
						fid = jsonResult.getString("fid");
						//将脚标为i的子节点，作为一个JSONObject进行读取，并从中获取名称为fid的参数值

						if (null != fid && Integer.valueOf(fid) == 102)
						{
				    		strUserID = jsonResult.getString("uid");
					        strCode = jsonResult.getString("code");
							break;
						}
						else if (null != fid && Integer.valueOf(fid) == 241)
						{
				    		strClinicid = jsonResult.getString("cid");	//手机端加入诊所
					        break;
						}
						else if (null != fid && Integer.valueOf(fid) == 122)
						{
							// For fid 122 only this alert is shown; neither branch below runs.
							String info = "您的医生账户还未激活手机访问暂不能扫描登陆，请到pc端员工管理中输入手机号码并勾选手机访问，或在手机端注册账户后再扫描此二维码绑定账户";  //未激活手机号码不能扫码登陆并提示
							showAlertDialog("用户登录", info, m_handler);
					        break;
						}						
					}
					// fid stays null only when the array is empty, because getString either
					// returns a value or throws.
					if (fid == null){MyActivity.showToast("扫描的二维码不正确", m_handler);return;}
					if(Integer.valueOf(fid) == 102)
					{
						onScanLongin(strUserID, strCode);
					}
					else if(Integer.valueOf(fid) == 241)
					{
			            TelephonyManager mTelephonyMgr;
			            mTelephonyMgr = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
			            m_strMobile = mTelephonyMgr.getLine1Number();
			            
			            // Keeps the last 11 characters, so "+8613800000000" (14 characters)
			            // becomes "13800000000".
			            if (null != m_strMobile && m_strMobile.length() >11)
			            	m_strMobile = m_strMobile.substring(m_strMobile.length()-11,m_strMobile.length());
			            //如果电话号码有效，则传给服务器，如果服务器返回的code为1，则用返回的code扫码登录
			            if (null == m_strMobile || !MyUtil.isMobileNO(m_strMobile) || m_strMobile.length() == 0)
			            {
							MyActivity.showToast("获取手机号异常", m_handler);
			            }
			            else
			            {
			            	// On success the first record's "code" becomes the one-time code, and
			            	// the phone number stands in as the user ID.
			            	m_app.g_user.registerAndJionClinic(3, m_strMobile, strClinicid,  new MyUtil.onListener() 
			       	 		{
								@Override
								public void onResult(Object objResult) 
								{
									JSONObject	jsonResult = (JSONObject)objResult;
								    String strInfo = "加入诊所异常";
									if (null != jsonResult)
									{		
										try 
										{
											int code = jsonResult.getInt("code");
											// "info" is read before the code check, so a failure
											// toast shows the server's message instead of the
											// default.
											strInfo = jsonResult.getString("info");
											if (1 == code) 
											{					  						
												JSONObject data = jsonResult.getJSONObject("data");
												JSONArray records = data.getJSONArray("records");
												JSONObject 	 jsonRecord 	= records.getJSONObject(0);	
												String code1 = jsonRecord.getString("code");
												onScanLongin(m_strMobile,code1);
												return;
											}									
										}
										catch (JSONException e) {e.printStackTrace();}									
									}
									MyActivity.showToast(strInfo, m_handler);
								}
			       	 		});
			            }

					}
				}
				catch (JSONException e) {e.printStackTrace(); MyActivity.showToast("扫描的二维码不正确", m_handler);}	
			}
		}
		else
		{
			MyActivity.showToast("扫描的二维码不正确", m_handler);
		}
	}
	
	private void  onScanLongin(String strUserID,String strCode)
	{
		// A null ID or code means the QR payload or server reply lacked the fields, so no request
		// is sent.
		if (strUserID == null || strCode == null)
		{
			MyActivity.showToast("扫描的二维码不正确", m_handler);
			return;
		}
		showProcessDialog(null,"正在登录",m_handler);	
		// Logs in with a null password and the one-time code.
		m_app.g_user.login(strUserID,null,strCode, new MyUtil.onListener() 
		{
			@Override
			public void onResult(Object objResult)
			{
				cancelProcessDialog(m_handler);
				String info = "登陆异常" ;
				try 
				{
					JSONObject jsonResult = (JSONObject)objResult;
					if (jsonResult != null)
					{			
						int code = jsonResult.getInt("code");
						info = jsonResult.getString("info");	
						if (1 == code) 
						{	
							// Auto-login is always saved as on here, using the name and password
							// held on the user object instead of the form fields.
							m_app.g_user.saveConf(true, m_app.g_user.m_strUsername, m_app.g_user.m_strPassword);
							Intent intentMain = new Intent();
							intentMain.setClass(LoginActivity.this, FSMainActivity.class);		
							startActivity(intentMain);	
							finish();
							return;

						}
					}
				}
				catch (JSONException e) {e.printStackTrace();}
				MyActivity.showToast(info , m_handler);	
			}
		});
	}
	/**
	 * Lets the base handler process each message first, then turns message 17 into a login alert
	 * built from the message's "info" bundle value.
	 */
	public class LoginHandler extends MyActivity.MyHandler
	{
		public static final int LOGIN_ERROR_MESSAGE				= 17; 	//登录失败的Message
			
		public LoginHandler()
		{
			super();
		}
		@Override 
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what)
			{
				case LOGIN_ERROR_MESSAGE:	
		        {
					// The login progress dialog is closed before the alert so the two don't stack.
					cancelProcessDialog(m_handler);
					Bundle data = msg.getData();
					String strInfo = data.getString("info");
					showAlertDialog("用户登录", strInfo, m_handler);

		        }
		        break;
			}
		}
	}
	

	
}
