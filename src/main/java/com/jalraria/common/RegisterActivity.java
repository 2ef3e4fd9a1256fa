/*
 * Registers a user account in one of two modes: one-key registration using the phone's own number
 * from the telephony service, or entry of a username and password. onCreate picks the starting
 * mode from whether a valid number was found, shows or hides the matching fields, and wires the
 * toggle, register, back and protocol clicks. The register click routes by m_nMode, either
 * straight to onMobileRegister or through checkInput to onRegister. Both call the app's g_user
 * under a progress dialog and, on code 1, return name and password to the caller with RESULT_OK
 * and finish; any other outcome shows an alert.
 */
package com.jalraria.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.quaretor.base.MyActivity;
import com.quaretor.base.MyUtil;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 用户注册
 */
public class RegisterActivity extends MyActivity {

	/**
	 * Request code that onActivityResult compares against.
	 */
	public static final int LOGIN_REQUEST = 0;

	public static final int MODE_REGISTER		= 10;		// 正常注册(输入用户名及密码)
	public static final int MODE_MOBILE_REGISTER	= 20;	// 用手机号注册(一键注册)
	/**
	 * Holds one of the two MODE_ constants and decides which path the register button runs; the
	 * toggle button rewrites it.
	 */
	private int m_nMode;

	private FSApplication	m_app = null;

	private EditText	m_etUsername;
	private EditText	m_etPassword;
	private EditText	m_etPassword2;
	private EditText	m_etMobile;

	private View		m_vUsernameLine;
	private View		m_vPasswordLine;

	private View		m_vPassword;
	private View		m_vPassword2;

	private CheckBox	m_cbAgreeProtocol;		// 接受软件使用授权协议
	private Button		m_btRegister;			// 注册按钮

	private Intent	m_intentNext = new Intent();
	
	/**
	 * Phone number from the SIM, or null when the device reports none; cut to its last 11
	 * characters in onCreate.
	 */
	private String	m_strMobile = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);

		m_app = (FSApplication)getApplication();

		m_vBack = findViewById(R.id.back);
		m_tvTitle = (TextView)findViewById(R.id.title);
		m_btnOperator = (Button)findViewById(R.id.buttonOperator);
		m_etUsername = (EditText)findViewById(R.id.etUsername);
		m_etPassword = (EditText)findViewById(R.id.etPassword);
		m_etPassword2 = (EditText)findViewById(R.id.etPassword2);
		m_etMobile = (EditText)findViewById(R.id.etMobile);

		m_vUsernameLine = findViewById(R.id.vUsernameLine);
		m_vPasswordLine = findViewById(R.id.vPasswordLine);
		m_vPassword = findViewById(R.id.vPassword);
		m_vPassword2 = findViewById(R.id.vPassword2);

		m_cbAgreeProtocol = (CheckBox)findViewById(R.id.cbAgreeProtocol);
		m_btRegister = (Button)findViewById(R.id.btRegister);

		TelephonyManager mTelephonyMgr = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		// 获得手机号码
		m_strMobile = mTelephonyMgr.getLine1Number();
		// A number longer than 11 characters keeps only its final 11; for example, a 14-character
		// value loses its first 3 characters.
		if (m_strMobile!=null && m_strMobile.length()>11) {
			m_strMobile = m_strMobile.substring(m_strMobile.length()-11, m_strMobile.length());			
		}
		
        // One-key mode is chosen only for a non-empty number that passes MyUtil.isMobileNO. It is
        // the only branch that makes the mode toggle visible, and the toggle never changes its own
        // visibility, so switching modes is reachable only when a usable number exists.
        if (m_strMobile!=null && m_strMobile.length()>0 && MyUtil.isMobileNO(m_strMobile)) {
        	m_nMode = MODE_MOBILE_REGISTER;
        	m_etUsername.setText(m_strMobile);
        	m_etUsername.setEnabled(false);
        	m_vPassword.setVisibility(View.GONE);
        	m_vPassword2.setVisibility(View.GONE);
        	m_vUsernameLine.setVisibility(View.GONE);
        	m_vPasswordLine.setVisibility(View.GONE);
        	m_btnOperator.setVisibility(View.VISIBLE);
        }
        else {
        	m_nMode = MODE_REGISTER;
        	m_etUsername.setText("");
        	m_etUsername.setEnabled(true);
        	m_vPassword.setVisibility(View.VISIBLE);
        	m_vPassword2.setVisibility(View.VISIBLE);
        	m_vUsernameLine.setVisibility(View.VISIBLE);
        	m_vPasswordLine.setVisibility(View.VISIBLE);
        	m_btnOperator.setVisibility(View.GONE);
        }

		// 回到登录界面
		m_vBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		if (m_tvTitle != null) {
			if (m_nMode == MODE_MOBILE_REGISTER) {
				m_tvTitle.setText("一键注册");				
			}
			else if (m_nMode == MODE_REGISTER) {
				m_tvTitle.setText("账号注册");
			}
		}
		// The label names the mode the button switches to, not the current one. The click handler
		// below reads this text to decide the direction, so the label and m_nMode must change
		// together.
		m_btnOperator.setText("账号注册");
		// 切换框注册按钮事件
		m_btnOperator.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (m_btnOperator.getText().toString().equals("账号注册")) {
					m_btnOperator.setText("一键注册");
					m_tvTitle.setText("账号注册");
		        	m_vPassword.setVisibility(View.VISIBLE);
		        	m_vPassword2.setVisibility(View.VISIBLE);
		        	m_vUsernameLine.setVisibility(View.VISIBLE);
		        	m_vPasswordLine.setVisibility(View.VISIBLE);
		        	m_nMode = MODE_REGISTER;
		        	m_etUsername.setText("");
		        	m_etUsername.setEnabled(true);
				}
				else {
					m_btnOperator.setText("账号注册");
					m_tvTitle.setText("一键注册");
		        	m_vPassword.setVisibility(View.GONE);
		        	m_vPassword2.setVisibility(View.GONE);
		        	m_vUsernameLine.setVisibility(View.GONE);
		        	m_vPasswordLine.setVisibility(View.GONE);
		        	m_nMode = MODE_MOBILE_REGISTER;
		        	// Restores the detected number, which is locked against editing so one-key
		        	// registration always submits it.
		        	m_etUsername.setText(m_strMobile);
		        	m_etUsername.setEnabled(false);
				}
			}
		});

		// 注册按钮事件
		m_btRegister.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (m_nMode == MODE_REGISTER) {
					if (checkInput()) {
						onRegister();
					}					
				}
				else if (m_nMode == MODE_MOBILE_REGISTER) {
					// One-key mode checks only the agreement box, because the username is the
					// detected number and there is no password field.
					if (!m_cbAgreeProtocol.isChecked()) {
						showAlertDialog("用户注册", "请查看并接受软件许可使用协议", m_handler);
					}
					else {
						onMobileRegister();
					}
				}
			}
		});

		// 点击查看使用协议内容
		TextView textViewShowProtocol = (TextView)findViewById(R.id.textViewShowProtocol);
		if (textViewShowProtocol!=null) {
			textViewShowProtocol.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(RegisterActivity.this, ProtocolActivity.class);
					RegisterActivity.this.startActivity(intent);
				}
			});			
		}
	}

	private void onMobileRegister() {
		final String	strUsername = m_etUsername.getText().toString();

		strUsername.trim();

		showProcessDialog(null, "正在注册", m_handler);
		// Runs asynchronously; the listener below receives the parsed JSON result or null.
		m_app.g_user.mobileRegister(strUsername, 3, new MyUtil.onListener() {

			@Override
			public void onResult(Object objResult) {
				cancelProcessDialog(m_handler);

				// Shown when the result is null or parsing throws before a server message is read.
				String strInfo = "注册异常";

				try {
					JSONObject jobjResult = (JSONObject)objResult;
					if (jobjResult != null) {
						int nCode = jobjResult.getInt("code");
						if (1 == nCode) {
							showToast("注册账号成功", m_handler);
							
							{
								// Flattens every key of every record in data.records into one map.
								// A key repeated in a later record overwrites the earlier value,
								// and the password is null if no record has one.
								JSONObject jobjData = jobjResult.getJSONObject("data");
								JSONArray jarrayRecords = jobjData.getJSONArray("records");
								HashMap<String, String> mapResult = new HashMap<String, String>();
								for (int i=0; i<jarrayRecords.length(); i++) {
									JSONObject jobjRecord = jarrayRecords.getJSONObject(i);
									@SuppressWarnings("rawtypes")
									Iterator it = jobjRecord.keys();
									while (it.hasNext()) {
										String strKey = it.next().toString();
										String strValue = jobjRecord.getString(strKey);
										mapResult.put(strKey, strValue);
									}
								}
								String strPassword = mapResult.get("password");
								
								Intent intent=new Intent();
								Bundle b = new Bundle();
								b.putString("name", strUsername);
								b.putString("password", strPassword);
								intent.putExtras(b);
								// Hands the new credentials back to the activity that started this
								// one; the password comes from the server, not from the user.
								RegisterActivity.this.setResult(RESULT_OK, intent);
								RegisterActivity.this.finish();
							}
							
							// Returns so the failure alert after the try block is skipped.
							return;
						}
						else {
							// If the reply has no "info" field, getString throws and the default
							// message is shown instead.
							strInfo = jobjResult.getString("info");
						}
					}
				}
				catch (JSONException e) {
					e.printStackTrace();
				}
				catch (Exception ex) {
					ex.printStackTrace();
				}

				showAlertDialog("用户注册", strInfo, m_handler);
			}
		});

	}

	// 检查注册输入
	public boolean checkInput() {
		boolean bResult = false;

		String strUsername = m_etUsername.getText().toString();
		String strPassword = m_etPassword.getText().toString();
		String strPassword2 = m_etPassword2.getText().toString();
		String strMobile = m_etMobile.getText().toString();

		// Accepts 6 to 32 characters drawn from letters, digits, '.', '@' and '_'. For example,
		// "abc" fails for being 3 characters, and "user_01" passes.
		String strMatch = "[a-zA-Z0-9.@_s]{6,32}";

		
		strUsername = strUsername.trim();
		strPassword.trim();
		strPassword2.trim(); 
		strMobile = strMobile.trim();
		
		// 判断输入
		if (!strUsername.matches(strMatch)) {
			showAlertDialog("用户注册", "用户名为6-32位字母、数字或 _.@字符", m_handler);
		}
		else if (!strPassword.equals(strPassword2)) {
			showAlertDialog("用户注册", "请重新确认密码", m_handler);
		}
		else if (strMobile.length()>0 && !MyUtil.isMobileNO(strMobile) ) {
			showAlertDialog("用户注册", "请输入正确的手机号码", m_handler);
		}
		else if (!m_cbAgreeProtocol.isChecked()) {
			showAlertDialog("用户注册", "请查看并接受软件许可使用协议", m_handler);
		}
		else {
			bResult = true;
		}

		return bResult;
	}

	void onRegister() {
		// The username is trimmed before sending, but the password is sent exactly as typed.
		final String	strUsername = m_etUsername.getText().toString().trim();
		final String	strPassword = m_etPassword.getText().toString();
		
		strUsername.trim();
		strUsername.trim();

		showProcessDialog(null, "正在注册", m_handler);
		// Passes null for the fourth argument. Success and failure are handled as in
		// onMobileRegister, except that the returned password is the one the user entered.
		m_app.g_user.register(3, strUsername, strPassword, null, new MyUtil.onListener() {

			@Override
			public void onResult(Object objResult) {
				cancelProcessDialog(m_handler);

				String strInfo = "注册异常";

				try {
					JSONObject jobjResult = (JSONObject)objResult;
					if (jobjResult != null) {
						int nCode = jobjResult.getInt("code");
						if (1 == nCode) {
							showToast("注册账号成功", m_handler);

							Intent intent=new Intent();
							Bundle b = new Bundle();
							b.putString("name", strUsername);
							b.putString("password", strPassword);
							intent.putExtras(b);
							RegisterActivity.this.setResult(RESULT_OK, intent);
							RegisterActivity.this.finish();
							return ;
						}
						else {
							strInfo = jobjResult.getString("info");
						}
					}
				}
				catch (JSONException e) {
					e.printStackTrace();
				}
				catch (Exception ex) {
					ex.printStackTrace();
				}

				showAlertDialog("用户注册", strInfo, m_handler);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When login reports success with data, starts m_intentNext and closes. Any exception from
		// starting it is printed, and the activity stays open.
		if (requestCode == LOGIN_REQUEST) {
			if (resultCode == RESULT_OK && data !=null ) {
				try {
					startActivity(m_intentNext);
					finish();	
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

}
