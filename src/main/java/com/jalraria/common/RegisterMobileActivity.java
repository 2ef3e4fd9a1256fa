/*
 * Binds or unbinds the user's mobile number through an SMS verification code, and the isBinded
 * intent extra chooses which. The submit button drives two steps: while m_vInfo is hidden it
 * requests a code (getCode or getUnBindCode), and once a request succeeds m_vInfo is shown so the
 * next tap sends the typed code (onSubmit or onSubmitUnBindCode). A successful code request also
 * locks the number field and starts a 60-second MyCount timer that re-enables the resend link. A
 * successful submit updates the user's bound mobile and opens FSMainActivity.
 */
package com.jalraria.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalraria.doctor.FSMainActivity;
import com.jalraria.doctor.R;
import com.quaretor.base.MyActivity;
import com.quaretor.base.MyUtil;

import org.json.JSONException;
import org.json.JSONObject;

//绑定手机号
public class RegisterMobileActivity extends MyActivity{
	
	private EditText m_etMobile;
	private EditText m_etCode;
	private TextView m_tvCount;
	private Button   m_btSubmit;
	
	private View	 m_vInfo;
	private FSApplication m_app = null;
	
	private ProgressBar m_proBarConfirm; 
	/**
	 * Resend countdown, created on each successful code request and cancelled in onDestroy.
	 */
	private MyCount m_myCount;
	
	private TextView tvBindTips;
	//是不是 解绑手机号
	private boolean isBinded = false;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile);
        
        m_app = (FSApplication)getApplication();
        if(getIntent() != null) {
			// True switches the whole screen to unbind mode: the title, the tip text, both code
			// requests and the final submit use the unbind calls.
			isBinded = getIntent().getBooleanExtra("isBinded", false);
		}
        
        m_vBack = findViewById(R.id.back);
        m_etMobile = (EditText)findViewById(R.id.etMobile);
        m_etCode = (EditText)findViewById(R.id.etCode);
        m_btSubmit = (Button)findViewById(R.id.btSubmit);
		m_tvTitle = (TextView)findViewById(R.id.title);
		m_vInfo = findViewById(R.id.vInfo);
        m_proBarConfirm = (ProgressBar) this.findViewById(R.id.proBarConfirm);
        tvBindTips = (TextView)findViewById(R.id.tv_mobile_tip);
        
        m_tvCount = (TextView)findViewById(R.id.tvCount);
        // Resend stays disabled until a countdown finishes, so the first code can only be
        // requested through the submit button.
        m_tvCount.setClickable(false);

        m_tvCount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!isBinded) {
					getCode();
				}else {
					getUnBindCode();
				}
			}
		});
        
		m_vBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		if(!isBinded) {
			m_tvTitle.setText("绑定手机");
			tvBindTips.setText("请输入您要绑定的手机号码");
		}else {
			m_tvTitle.setText("解绑手机");
			tvBindTips.setText("按下一步提交验证码后进行解绑");
		}
		// The literal string "null" counts as empty, so only a real stored number is shown;
		// otherwise the device's line number is tried as a prefill.
		if(m_app.g_user.m_strBindMobile == null ||"".equals(m_app.g_user.m_strBindMobile.trim()) || "null".equals(m_app.g_user.m_strBindMobile.trim())) {
			TelephonyManager mTelephonyMgr = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE); 
			String strMobile = mTelephonyMgr.getLine1Number();
			if(strMobile != null) {
				// Keeps only the last 11 characters, dropping a country prefix: a 14-character
				// value such as +86 followed by 11 digits becomes substring(3, 14).
				if(strMobile.length()>11){
					strMobile = strMobile.substring(strMobile.length()-11,strMobile.length());
				}
				if(MyUtil.isMobileNO(strMobile)) {
					m_etMobile.setText(strMobile);
				}
			}
		}else {
			m_etMobile.setText(m_app.g_user.m_strBindMobile);
		}
        
        m_btSubmit.setOnClickListener(new View.OnClickListener() {
        	
			@Override
			public void onClick(View v) {
				// Blocks repeated taps while a request is in flight; each network callback
				// re-enables the button, and a failed checkInput re-enables it at once.
				m_btSubmit.setClickable(false);
				if(checkInput()) {
					// Hidden m_vInfo means no code has been sent yet on this screen, so this tap
					// requests one; after a successful request it is visible and the tap submits
					// the code.
					if(View.GONE == m_vInfo.getVisibility()) {
						if(!isBinded) {
							getCode();
						}else {
							getUnBindCode();
						}
						
						m_proBarConfirm.setVisibility(View.VISIBLE);
						m_btSubmit.setFocusable(false);
					} else {
						if(!isBinded) {
							onSubmit();
						}else {
							onSubmitUnBindCode();
						}
						m_proBarConfirm.setVisibility(View.VISIBLE);
						m_btSubmit.setFocusable(false);
					}
				}else {
					m_btSubmit.setClickable(true);
				}
				
			}
		});
    }

	/**
	 * Only the mobile field is validated, in both steps; the code text is sent as typed, even when
	 * empty.
	 */
	public boolean checkInput() {
		boolean bRet = true;
		String strMobile = m_etMobile.getText().toString();
		if(!MyUtil.isMobileNO(strMobile)) {
			showAlertDialog("绑定手机号", "请输入正确的手机号", m_handler);
			bRet = false;
		} 
	   
		return bRet;
	}
	
	private void getUnBindCode() {
		String strMobile = m_etMobile.getText().toString();
		
		m_app.g_user.getUnbindCode(strMobile, m_app.g_user.m_strUserID, new MyUtil.onListener() {
			
			@Override
			public void onResult(Object result) {
				m_btSubmit.setClickable(true);
				JSONObject jsonResult = (JSONObject)result;
				try {
					if(jsonResult != null) {
						int code = jsonResult.getInt("code");
						if(1 == code) {
							showAlertDialog("解绑手机", "短信验证码已发送，请在1分钟内输入验证码解绑手机号", m_handler);
							m_etMobile.setClickable(false);
							m_vInfo.setVisibility(View.VISIBLE);
							m_tvCount.setClickable(false);
							// Dims the resend link to translucent black while the countdown runs;
							// MyCount.onFinish restores opaque black.
							m_tvCount.setTextColor(0x5f000000);
							// 60000 ms in total with 1000 ms ticks, so the label updates about
							// once a second.
							m_myCount = new MyCount(1000*60,1000);
							m_myCount.start();
							
							// Returning "" rejects every insertion, and for a deletion (empty
							// source) the filter returns the text being removed, so it stays.
							// Together with setFocusable(false), this freezes the number the code
							// was sent to.
							m_etMobile.setFilters(new InputFilter[]{new InputFilter() {
								
								@Override
								public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
										int dstart, int dend) {
									if(source.length()<1){
										return dest.subSequence(dstart, dend);
									}
									return "";
								}
							}
							});
							m_etMobile.setFocusable(false);
							m_btSubmit.setText("提交");
							m_proBarConfirm.setVisibility(View.GONE);
						}
						else {
							showToast(jsonResult.getString("info"), m_handler);
							m_proBarConfirm.setVisibility(View.GONE);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		
	}

	private void onSubmitUnBindCode() {
		String strCode = m_etCode.getText().toString();
		m_app.g_user.submitUnbindCode(strCode , m_app.g_user.m_strUserID, new MyUtil.onListener() {
			
			@Override
			public void onResult(Object result) {
				m_btSubmit.setClickable(true);
				JSONObject jsonResult = (JSONObject)result;
				try {
					if(jsonResult != null) {
						int code = jsonResult.getInt("code");
						if(1 == code) {
							// An empty string marks no bound mobile, which the prefill check in
							// onCreate treats like null.
							m_app.g_user.m_strBindMobile = "";
							showToast("解绑成功", m_handler);
							Intent intent = new Intent();
							intent.setClass(RegisterMobileActivity.this, FSMainActivity.class);
							startActivity(intent);
							finish();
						}
						else {
							showAlertDialog("解绑手机", jsonResult.getString("info"), m_handler);
							m_proBarConfirm.setVisibility(View.GONE);
							m_btSubmit.setFocusable(true);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	
	private void getCode() {
		String strMobile = m_etMobile.getText().toString();
		
		m_app.g_user.getCode(strMobile, new MyUtil.onListener() {
			
			@Override
			public void onResult(Object objResult) {
				m_btSubmit.setClickable(true);
				JSONObject jsonResult = (JSONObject)objResult;
				if(jsonResult != null) {
					try {
						int code = jsonResult.getInt("code");
						if(1 == code) {
							showAlertDialog("绑定手机", "短信验证码已发送，请在1分钟内输入验证码绑定手机", m_handler);
							m_etMobile.setClickable(false);
							m_vInfo.setVisibility(View.VISIBLE);
							m_tvCount.setClickable(false);
							m_tvCount.setTextColor(0x5f000000);
							m_myCount = new MyCount(1000*60,1000);
							m_myCount.start();
				
							// Same freeze of the number field as in getUnBindCode.
							m_etMobile.setFilters(new InputFilter[]{new InputFilter() {
								
								@Override
								public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
										int dstart, int dend) {
									if(source.length()<1){
										return dest.subSequence(dstart, dend);
									}
									return "";
								}
							}
							});
							m_etMobile.setFocusable(false);
							m_btSubmit.setText("提交");
						}
						else {
							showToast(jsonResult.getString("info"), m_handler);
						}
					}catch (JSONException e) {
						e.printStackTrace();
					}finally {
						// Hides the progress bar whether the response succeeded, failed or could
						// not be parsed; a null result skips this block and leaves it shown.
						m_proBarConfirm.setVisibility(View.GONE);
					}
				}
			}
		});
		
	}

	private void onSubmit() {
		String strCode = m_etCode.getText().toString();
		
		m_app.g_user.submitCode(strCode, new MyUtil.onListener() {
			
			@Override
			public void onResult(Object objResult) {
				m_btSubmit.setClickable(true);
				JSONObject jsonResult = (JSONObject)objResult;
				if(jsonResult != null) {
					try {
						int code = jsonResult.getInt("code");
						if(1 == code) {
							// Stores the number in the field, which the input filter has locked
							// since the code was sent.
							m_app.g_user.m_strBindMobile = m_etMobile.getText().toString();
							showToast("绑定手机成功", m_handler);
							Intent intent = new Intent();
							intent.setClass(RegisterMobileActivity.this, FSMainActivity.class);
							startActivity(intent);
							finish();
						}
						else {
							showAlertDialog("绑定手机", jsonResult.getString("info"), m_handler);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}finally {
						 m_proBarConfirm.setVisibility(View.GONE);
						 m_btSubmit.setFocusable(true);
					}
				}
		
			}
		});
	}

	// 验证码重发倒计时
    class MyCount extends CountDownTimer {

    	public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			m_tvCount.setText("重发验证码");
			m_tvCount.setTextColor(0xff000000);
			m_tvCount.setClickable(true);
		}
		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division floors the remaining time: 45500 ms shows "45秒后重发".
			m_tvCount.setText(millisUntilFinished / 1000+"秒后重发");    
		}
    }
    
    /**
     * Dereferences m_myCount without a check, so it needs a timer started by a successful code
     * request; onDestroy checks for null first.
     */
    public void cancel() {
    	m_myCount.cancel();
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Null when no code was ever requested. Cancelling stops onTick and onFinish from updating
    	// views after the activity is destroyed.
    	if(m_myCount != null) {
    		cancel();
    		m_myCount = null;
    	}
    }
}
