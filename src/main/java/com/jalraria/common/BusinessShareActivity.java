/*
 * Shows one clinic's or doctor's index score with four metric values and a percentile line, and
 * shares an image of that panel to WeChat. onCreate reads the clinic id, doctor id, time range and
 * type from the intent extras, sets the name header, wires the two share buttons, then calls
 * getIndex. The callback from g_user.getIndex fills m_mapInfo and posts SEND_UI_UPDATE to
 * m_handler, whose dispatchMessage calls updateUI to write the values into the views. onShare
 * uploads a bitmap of m_vShare the first time, keeps the returned URL, and reuses it for later
 * shares.
 */
package com.jalraria.common;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalraria.doctor.R;
import com.quaretor.base.MyActivity;
import com.quaretor.base.MyUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class BusinessShareActivity extends MyActivity {
	/**
	 * Posted by the index callback and matched in BusinessIndexHandler, so the views are written
	 * from the handler rather than inside the callback.
	 */
	private static final int SEND_UI_UPDATE = 30;

	/**
	 * getIndex compares m_nType against the literals 1 and 2, which these constants name.
	 */
	private static final int TYPE_WEEK = 1; // 1周

	private static final int TYPE_MONTH = 2; // 1月
	
	private FSApplication m_app = null;
	String m_strClinicID;
	String m_strDoctorID;
	String m_strTimeBegin;
	String m_strTimeEnd;
	/**
	 * Read with Bundle.getInt, which gives 0 when the "type" extra is absent.
	 */
	int m_nType;
	
	TextView m_tvName;
	TextView m_tvDentalIndex;
	TextView m_tvAverageFeeIndex;
	TextView m_tvScheduleRateIndex;
	TextView m_tvVisitRateIndex;
	TextView m_tvRestudyRateIndex;
	
	/**
	 * Parsed from "dentalpos" in updateUI, and stays 0 until then. Texts show 100 minus this
	 * value, so 12 gives 88%, and a share made before parsing reports 100%.
	 */
	int m_nDentalIndexPos;
	TextView m_tvPKInfo;
	Button m_btShare;
	Button m_btShareZone;
	View m_vShare;
	
	/**
	 * The bitmap and URL work as a cache: once an upload returns a URL, later shares skip the
	 * upload and send this same bitmap again.
	 */
	Bitmap m_bitmapShare;
	String m_strShareURL;
	
	/**
	 * Flat map of the last record's fields ("dental", "dentalpos" and so on). getIndex clears it
	 * before each request.
	 */
	protected HashMap<String, Object> m_mapInfo = new HashMap<String, Object>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_business_share);

		// m_vBack, m_tvTitle and m_btnOperator are inherited header views, bound here like the
		// local ones.
		m_app = (FSApplication)getApplication();
		m_vBack = findViewById(R.id.back);
		m_tvTitle = (TextView)findViewById(R.id.title);
		m_btnOperator = (Button)findViewById(R.id.buttonOperator);
		
		
		m_vShare = findViewById(R.id.vShare);
		m_tvDentalIndex = (TextView)findViewById(R.id.tvDentalIndex);
		m_tvAverageFeeIndex = (TextView)findViewById(R.id.tvAverageFee);
		m_tvScheduleRateIndex = (TextView)findViewById(R.id.tvScheduleRate);
		m_tvVisitRateIndex = (TextView)findViewById(R.id.tvVisitRate);
		m_tvRestudyRateIndex = (TextView)findViewById(R.id.tvRestudyRate);
		m_btShare = (Button)findViewById(R.id.btShare);
		m_btShareZone = (Button)findViewById(R.id.btShareZone);
		m_tvName = (TextView)findViewById(R.id.tvClinicName);
		m_tvPKInfo = (TextView)findViewById(R.id.tvPKInfo);
		
		m_vBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		m_btnOperator.setVisibility(View.GONE);
		m_tvTitle.setText("管家指数");
		
		// Without extras the ids stay null, and getIndex then sends no request.
		Bundle bundle = getIntent().getExtras();
		if(null!=bundle){
			m_strClinicID = bundle.getString("clinicid");
			m_strDoctorID = bundle.getString("doctorid");
			m_strTimeBegin = bundle.getString("timebegin");
			m_strTimeEnd = bundle.getString("timeend");
			m_nType = bundle.getInt("type");
		}
		
		// Clinic type "1" shows the clinic's name. Any other type, a missing entry or a null
		// clinic id shows the user's own name.
		if(null!=m_strClinicID && "1".equals(m_app.g_user.m_mapClinicType.get(m_strClinicID))){
			String strName = m_app.g_user.getClinicName(m_strClinicID);
			m_tvName.setText(strName);
		}else{
			m_tvName.setText(m_app.g_user.getName());
		}
		
		// The two buttons differ only in the scene value passed through onShare to shareToWeiXin:
		// 1 here, 0 for btShareZone.
		m_btShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onShare(1);
			}
		});
		m_btShareZone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onShare(0);
			}
		});
		
		// Called last, after every view is bound, because updateUI writes to those views.
		getIndex();
	}
	
	
	private void getIndex() {
		m_mapInfo.clear();
		
		// Only types 1 and 2 pass through. Any other value, including the default 0, is sent as 0.
		int nType = 0;
		if(1 == m_nType){
			nType = 1;
		}else if(2 == m_nType){
			nType = 2;
		}

		// With no clinic id no request is made, and the screen keeps its layout defaults.
		if(null!=m_strClinicID){
			String strUserID = null;
			// A clinic of type "0" sends the user's own id. Other types send null, so a type "1"
			// query carries only the clinic id.
			if("0".equals(m_app.g_user.m_mapClinicType.get(m_strClinicID))){
				strUserID = m_app.g_user.m_strUserID;
			}
			
			m_app.g_user.getIndex(m_app.g_user, nType, m_strClinicID, strUserID, m_strTimeBegin, m_strTimeEnd, new MyUtil.onListener(){
				@Override
				public void onResult(Object objResult) {
					try {
						JSONObject jsonResponse = (JSONObject)objResult;
						if(null!=jsonResponse){
							// Only code 1 updates the screen. Other codes are dropped without any
							// message.
							int code = jsonResponse.getInt("code");
							if(1==code){
								JSONObject jsonData = jsonResponse.getJSONObject("data");
								JSONArray jsonRecords = jsonData.getJSONArray("records");
								// Each record writes the same keys, so only the last record
								// survives. With zero records the map stays empty, and updateUI
								// returns early.
								for(int i=0; i<jsonRecords.length(); i++){
									JSONObject jsonRecord = jsonRecords.getJSONObject(i);
                                    String strIdentity = jsonRecord.getString("businessidentity");
                                    String strUserID = jsonRecord.getString("userid");
    								m_mapInfo.put("businessidentity", strIdentity);
    								m_mapInfo.put("userid", strUserID);
    
									// "index" holds JSON as a string and is parsed a second time.
									// A missing key throws JSONException, which skips the UI
									// message.
									String strIndex = jsonRecord.getString("index");
									JSONObject jsonIndex = new JSONObject(strIndex);
									
									String strDental = jsonIndex.getString("dental");
									String strSchedule = jsonIndex.getString("schedule");
									String strSchedulePos = jsonIndex.getString("schedulepos");
									String strDentalPos = jsonIndex.getString("dentalpos");
									String strAverageFee = jsonIndex.getString("averagefee");
									String strRestudyPos = jsonIndex.getString("restudypos");
									String strRestudy = jsonIndex.getString("restudy");
									String strVisit = jsonIndex.getString("visit");
									String strVisitPos = jsonIndex.getString("visitpos");
									String strAverageFeePos = jsonIndex.getString("averagefeepos");
							
									m_mapInfo.put("dental", strDental);
									m_mapInfo.put("schedule", strSchedule);
									m_mapInfo.put("schedulepos", strSchedulePos);
									m_mapInfo.put("dentalpos", strDentalPos);
									m_mapInfo.put("averagefee", strAverageFee);
									m_mapInfo.put("restudypos", strRestudyPos);
									m_mapInfo.put("restudy", strRestudy);
									m_mapInfo.put("visit", strVisit);
									m_mapInfo.put("visitpos", strVisitPos);
									m_mapInfo.put("averagefeepos", strAverageFeePos);
								}
								
								m_handler.sendEmptyMessage(SEND_UI_UPDATE);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	
	private void updateUI() {
		if(m_mapInfo.isEmpty()){
			return;
		}
		// String concatenation shows a missing key as the text "null".
		m_tvDentalIndex.setText(""+m_mapInfo.get("dental"));
		m_tvAverageFeeIndex.setText(""+m_mapInfo.get("averagefee"));
		m_tvScheduleRateIndex.setText(""+m_mapInfo.get("schedule"));
		m_tvVisitRateIndex.setText(""+m_mapInfo.get("visit"));
		m_tvRestudyRateIndex.setText(""+m_mapInfo.get("restudy"));
		
		String strPos = (String)m_mapInfo.get("dentalpos");
		if(null!=strPos){
			// The value must be an integer string, otherwise Integer.valueOf throws
			// NumberFormatException.
			m_nDentalIndexPos = Integer.valueOf(strPos);
			
			// The same type check as the header picks "clinics" or "doctors". For example,
			// dentalpos "12" reads as exceeding 88%.
			if("1".equals(m_app.g_user.m_mapClinicType.get(m_strClinicID))){
				m_tvPKInfo.setText("管家指数超过"+(100-m_nDentalIndexPos)+"%的诊所");
			}else{
				m_tvPKInfo.setText("管家指数超过"+(100-m_nDentalIndexPos)+"%的医生");
			}
		}
	}
	
	
	/**
	 * Sends SEND_UI_UPDATE to updateUI after the base dispatch. Other codes get only the base
	 * handling.
	 */
	public class BusinessIndexHandler extends MyActivity.MyHandler {
		public BusinessIndexHandler() {
			super();
		}

		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			
			switch(msg.what){
				case SEND_UI_UPDATE:
					updateUI();
					break;
			}
		}
	};
	/**
	 * Created with the activity instance, and also passed to cancelProcessDialog and
	 * showAlertDialog.
	 */
	public BusinessIndexHandler m_handler = new BusinessIndexHandler();
	
	/**
	 * The description is built from the current dental text and 100 - m_nDentalIndexPos. For
	 * example, "85" with position 12 gives "85" and 88%.
	 */
	void onShare(int nScene) {
		if(null!=m_strShareURL && m_strShareURL.length()>0){
			MyUtil.shareToWeiXin(this, m_app.g_shareWeChatAppID, nScene, m_bitmapShare, m_strShareURL, "牙医管家指数", "", "管家指数"+m_tvDentalIndex.getText()+"打败全国"+(100-m_nDentalIndexPos)+"%的医生");
		}else{
			// 微信分享
			m_bitmapShare = MyUtil.createViewBitmap(m_vShare);
			HashMap<String, Object> params = new HashMap<String, Object>(); 
			params.put("file", m_bitmapShare);  
			MyUtil.post(m_app.g_strUploadURL, params, new MyUtil.onListener(){
				public void onResult(Object objResult){
					try {
						// Runs before parsing, so the dialog closes whatever the outcome.
						cancelProcessDialog(m_handler);
						
						String strResult = (String)objResult;
						if(null!=strResult && strResult.length()>0){
							// Expects a JSON array whose first element has a "code" and, on code
							// 1, the file URL in "info".
							JSONArray jsonResult = new JSONArray(strResult);
							if(jsonResult.length()>0){
								JSONObject jsonFile = jsonResult.getJSONObject(0);
								int nCode = jsonFile.getInt("code");
								if(1 == nCode){
									// Storing the URL sends later onShare calls down the first
									// branch, so the upload is not repeated.
									m_strShareURL = jsonFile.getString("info");
									MyUtil.shareToWeiXin(BusinessShareActivity.this, m_app.g_shareWeChatAppID, nScene, m_bitmapShare, m_strShareURL, "牙医管家指数", "", "管家指数"+m_tvDentalIndex.getText()+"打败全国"+(100-m_nDentalIndexPos)+"%的医生");
									
									// Skips the alert below. An empty reply, an empty array, a
									// code other than 1 or a parse error all reach the alert.
									return;
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						
						// On a parse error the header operator button, which onCreate hides, is
						// shown.
						m_btnOperator.setVisibility(View.VISIBLE);
					}
					showAlertDialog("指数秀", "图片上传失败", m_handler);
				}
			});
		}
	}
	
}
