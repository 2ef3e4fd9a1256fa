/*
 * Collects a customer's name and mobile number, picks a clinic from the signed-in user's clinic
 * map, and asks that clinic to add the customer. The form can be prefilled from launch extras or
 * from an entry picked in CallLogActivity. The clinic can be changed through
 * DoctorClinicSelectActivity, and both pickers report back through onActivityResult using the
 * request codes declared here. m_clinic is the shared selection: updateUI sets a default, clinic
 * selection replaces it, and onRegister refuses to submit while it is null. After a successful
 * add, the mode decides whether the new customer's IDs go back to the caller at once or only after
 * a confirmation dialog.
 */
package com.jalraria.common;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalraria.doctor.DoctorClinicSelectActivity;
import com.jalraria.doctor.R;
import com.jalraria.object.Clinic;
import com.quaretor.base.MyActivity;
import com.quaretor.base.MyUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterCustomerActivity extends MyActivity {

	/**
	 * Values read from the "mode" launch extra. MODE_CALL hides the call-log button, while
	 * MODE_ADD and MODE_SELECT each choose what a successful add does. With any other mode, a
	 * successful add takes neither branch and the activity stays open.
	 */
	public static final int MODE_CALL = 1;
	public static final int MODE_ADD = 30;
	public static final int MODE_SELECT = 40;

	/**
	 * Used as the request code when starting DoctorClinicSelectActivity, and matched against
	 * requestCode when that activity returns.
	 */
	public static final int RESULT_CLINICID = 20;	//返回的诊所ID

	/**
	 * Request codes compared in onActivityResult. PHONE_NUM_REQUEST tags the CallLogActivity
	 * launch, and LOGIN_REQUEST triggers starting m_intentNext.
	 */
	public static final int PHONE_NUM_REQUEST = 1;
	public static final int LOGIN_REQUEST = 0;

	private Button m_btRegister;

	private EditText m_etName;
	private EditText m_etMobile;

	private Button m_btnCallLog;
	/**
	 * Stays 0 when the activity is started without extras, because the MODE_ADD default is only
	 * applied when a bundle exists.
	 */
	private int m_nMode;

	private FSApplication m_app = null;
	/**
	 * Started after a RESULT_OK reply to LOGIN_REQUEST. This class never sets a target or extras
	 * on it.
	 */
	private Intent m_intentNext = new Intent();

	/**
	 * Set in onCreate to the same map as m_app.g_user.m_mapClinic. onActivityResult looks entries
	 * up in it by the clinic ID returned from selection.
	 */
	protected HashMap<String, Clinic> m_mapClinic = null;
	protected Clinic m_clinic = null;
	/**
	 * 默认诊所
	 */
	protected View m_vClinic;

	/**
	 * 默认诊所
	 */
	protected EditText m_etClinic;

	/**
	 * 默认诊所
	 */
	private Button m_btnClinic;

	// onCreate is called on the creation of the activity
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_customer);

		m_app = (FSApplication) getApplication();

		m_vBack = findViewById(R.id.back);
		m_tvTitle = (TextView) findViewById(R.id.title);
		m_btnOperator = (Button) findViewById(R.id.buttonOperator);

		// find references to the widgets on the screen
		m_etName = (EditText) findViewById(R.id.etName);
		m_etMobile = (EditText) findViewById(R.id.etMobile);
		m_btRegister = (Button) findViewById(R.id.btRegister);
		m_btnCallLog = (Button) findViewById(R.id.btnCallLog);

		m_vClinic = findViewById(R.id.vClinic);
		m_etClinic = (EditText) findViewById(R.id.etClinic);
		// Not focusable, so the clinic can only be changed through the clinic button rather than
		// typed in.
		m_etClinic.setFocusable(false);
		m_btnClinic = (Button) findViewById(R.id.btnClinic);

		// button listener
		m_vBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		if (m_tvTitle != null) {
			m_tvTitle.setText("新增顾客");
		}
		m_btnOperator.setVisibility(View.GONE);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			m_nMode = bundle.getInt("mode", MODE_ADD);
			String strNumber = bundle.getString("number");
			String strName = bundle.getString("name");
			if (strNumber != null) {
				m_etMobile.setText(strNumber);
			}
			// A name equal to the placeholder "未知" is skipped, which leaves the field blank.
			if (strName != null && !"未知".equals(strName)) {
				m_etName.setText(strName);
			}
			if (m_nMode == MODE_CALL) {
				m_btnCallLog.setVisibility(View.GONE);
			}
		}

		m_btnClinic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With zero or one clinic there is nothing to choose, so a toast is shown instead
				// of opening the selector. In the one-clinic case, updateUI has already selected
				// it.
				if (m_app.g_user.m_mapClinic.size() == 0) {
					showToast("您还没有加入诊所", m_handler);
				} else if (m_app.g_user.m_mapClinic.size() == 1) {
					showToast("只有一个诊所", m_handler);
				} else {
					Intent intent = new Intent();
					intent.setClass(RegisterCustomerActivity.this,
							DoctorClinicSelectActivity.class);
					startActivityForResult(intent, RESULT_CLINICID);
				}
			}
		});

		m_btRegister.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onRegister();
			}
		});

		m_btnCallLog.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// Starts CallLogActivity in call mode. The number and name it picks come back
				// under PHONE_NUM_REQUEST.
				bundle.putInt("mode", MODE_CALL);
				intent.putExtras(bundle);
				intent.setClass(RegisterCustomerActivity.this,
						CallLogActivity.class);
				startActivityForResult(intent, PHONE_NUM_REQUEST);
			}
		});

		// present data
		m_mapClinic = m_app.g_user.m_mapClinic;
		// Must run after m_mapClinic is assigned above, since updateUI reads it.
		updateUI();
	}

	private void updateUI() {
		// Takes whichever clinic the HashMap iteration yields first and then breaks, so with
		// several clinics the default is not tied to any ordering. The shown text comes from
		// getClinicName using that clinic's m_strUserID. With an empty map, m_clinic stays null
		// and onRegister blocks submission.
		if (m_mapClinic.size() != 0) {
			// 默认选中第一个诊所
			for (String key : m_mapClinic.keySet()) {
				m_clinic = m_mapClinic.get(key);
				String clinicid = m_clinic.m_strUserID;
				String clinicname = m_app.g_user.getClinicName(clinicid);
				m_etClinic.setText(clinicname);
				break;
			}
		}

	}

	/**
	 * Checks run in a fixed order: a non-empty mobile must pass MyUtil.isMobileNO (an empty one is
	 * allowed), then the name must be non-empty, then a clinic must be selected. The first failure
	 * shows its alert and stops. For example, an empty name with an empty mobile skips the phone
	 * check and fails on the name.
	 */
	void onRegister() {
		final String strName = m_etName.getText().toString().trim();
		final String strMobile = m_etMobile.getText().toString().trim();
		if (strMobile.length() > 0 && !MyUtil.isMobileNO(strMobile)) {
			showAlertDialog("新增顾客",
					"手机号码格式不正确", m_handler);
			return;
		}
		if (strName == null || strName.length() == 0) {
			showAlertDialog("新增顾客", "请填写顾客名",
					m_handler);
			return;
		}

		if (m_clinic == null) {
			showAlertDialog("新增顾客", "请选择诊所",
					m_handler);
			return;
		}

		HashMap<String, String> mapInfo = new HashMap<String, String>();
		mapInfo.put("name", strName);
		mapInfo.put("phone", strMobile);

		// A new GUID is generated for each attempt and passed to addCustomer. The ID handed back
		// to callers is read from the reply's customerid field instead.
		final String strCustomerID = MyUtil.getGUID();
		showProcessDialog(null, "正在新增用户", m_handler);
		m_clinic.addCustomer(m_app.g_user, strCustomerID, mapInfo,
				new MyUtil.onListener() {
					@Override
					public void onResult(Object objResult) {
						// The progress dialog is closed first, whatever the outcome.
						cancelProcessDialog(m_handler);
						try {
							JSONObject jsonResult = (JSONObject) objResult;
							// Success requires code 1 plus a data.records array, and only the
							// first record is read. A code-1 reply with an empty records array
							// returns with no message and leaves the form open.
							if (jsonResult != null) {
								int code = jsonResult.getInt("code");
								if (1 == code) {
									jsonResult.getString("info");
									JSONObject jsonData = jsonResult
											.getJSONObject("data");
									JSONArray jsonRecords = jsonData
											.getJSONArray("records");
									if (jsonRecords.length() > 0) {
										JSONObject jsonRecord = jsonRecords
												.getJSONObject(0);
										final String strUserID = jsonRecord
												.getString("customerid");

										// In add mode, a toast is shown first. The name and phone
										// are then re-read from the fields and written to the
										// device contacts only when both are non-empty. The result
										// bundle carries userid, customername, clinicid and phone.
										if (MODE_ADD == m_nMode) {
											showToast("添加顾客成功", m_handler);
											String name = m_etName.getText()
													.toString().trim();// 姓名
											String phone = m_etMobile.getText()
													.toString().trim(); // 电话
											if (name != null
													&& !TextUtils.isEmpty(name)
													&& phone != null
													&& !TextUtils
															.isEmpty(phone))
												insert2Contact(name, phone);
											Intent intent = new Intent();
											Bundle bundle = new Bundle();
											bundle.putString("userid",
													strUserID);
											bundle.putString(
													"customername",
													strName);
											bundle.putString("clinicid",
													m_clinic.m_strUserID);
											bundle.putString("phone", strMobile);
											intent.putExtras(bundle);
											RegisterCustomerActivity.this
													.setResult(
															RESULT_OK,
															intent);
											finish();
										} else if (MODE_SELECT == m_nMode) {
											// In select mode, a dialog asks before leaving. OK
											// returns userid, customername and clinicid (without
											// phone) as RESULT_OK. Cancel finishes without calling
											// setResult.
											DialogInterface.OnClickListener onOKlistener = new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													Intent intent = new Intent();
													Bundle bundle = new Bundle();
													bundle.putString("userid",
															strUserID);
													bundle.putString(
															"customername",
															strName);
													bundle.putString(
															"clinicid",
															m_clinic.m_strUserID);
													intent.putExtras(bundle);
													setResult(
															RESULT_OK,
															intent);
													finish();
												}
											};

											DialogInterface.OnClickListener onCancellistener = new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													finish();
												}
											};

											// This dialog is shown through
											// MyActivity.s_activityCur's handler, not this
											// activity's m_handler.
											MyActivity.showAlertDialog(
													"新增顾客",
													"添加顾客成功,要继续预约他吗?",
													MyActivity.s_activityCur.m_handler,
													onOKlistener,
													onCancellistener);

										}

									}
									// Returning here skips the generic failure alert below.
									return;
								} else {
									jsonResult.getString("info");
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();

						} catch (Exception e) {
							e.printStackTrace();
						}
						// 空结果、失败或解析异常时提示
						String strInfo = "新增异常";
						// Reached on a null reply, a code other than 1, or any exception such as a
						// missing JSON field; all of these show the same message.
						showAlertDialog("新增顾客",
								strInfo, m_handler);
					}
				});
	}

	/**
	 * 插入联系人和电话
	 */
	private boolean insert2Contact(String name, String phone) {
		// Inserts one raw contact, then a structured-name row and a mobile-phone row linked to it
		// by its raw contact ID. Any exception makes the method return false and keeps the rows
		// already inserted. The caller ignores the returned flag.
		boolean bFlag = true;
		try {
			ContentValues values = new ContentValues();
			// The empty ContentValues creates a bare raw contact, whose ID is then parsed from the
			// returned URI for the data rows.
			Uri rawContactUri = getContentResolver().insert(
					ContactsContract.RawContacts.CONTENT_URI, values);
			long rawContactId = ContentUris.parseId(rawContactUri);
			// 往data表入姓名数据
			if (name != "") {
				values.clear();
				values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
				values.put(ContactsContract.Data.MIMETYPE,
						ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
				values.put(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, name);
				getContentResolver().insert(
						android.provider.ContactsContract.Data.CONTENT_URI,
						values);
			}

			if (phone != "") {
				values.clear();
				values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
				values.put(ContactsContract.Data.MIMETYPE,
						ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
				values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, phone);
				values.put(ContactsContract.CommonDataKinds.Phone.TYPE,
						ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
				getContentResolver().insert(
						android.provider.ContactsContract.Data.CONTENT_URI,
						values);
			}
		} catch (Exception e) {
			bFlag = false;
			e.printStackTrace();
		}
		return bFlag;
	}

	// onActivityResult handles the results of login, the CallLogActivity
	// with the selected phone number and the clinic selection
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		try {
			// Each branch needs RESULT_OK and non-null data; any other combination is ignored.
			if (requestCode == LOGIN_REQUEST && resultCode == RESULT_OK
					&& data != null) {
				startActivity(m_intentNext);
			} else if (requestCode == PHONE_NUM_REQUEST
					&& resultCode == RESULT_OK && data != null) {
				// Both fields are cleared first, so a picked entry without a usable name does not
				// keep the previous name. The "未知" name is skipped just as in onCreate.
				m_etMobile.setText("");
				m_etName.setText("");
				Bundle bundle = data.getExtras();
				String strNumber = bundle.getString("number");
				String strName = bundle.getString("name");
				if (strNumber != null) {
					m_etMobile.setText(strNumber);
				}
				if (strName != null && !"未知".equals(strName)) {
					m_etName.setText(strName);
				}
			} else if (requestCode == RESULT_CLINICID
					&& resultCode == RESULT_OK && data != null) {
				// If the returned ID is not a key in m_mapClinic, m_clinic becomes null and
				// registration stays blocked even though the clinic text is updated.
				String strClinicID = data.getExtras().getString("clinicid");
				// 重新填充数据
				if (m_mapClinic != null) {
					m_clinic = m_mapClinic.get(strClinicID);
				}

				String clinicname = m_app.g_user.getClinicName(strClinicID);
				m_etClinic.setText(clinicname);
			}
		} catch (Exception e) {
			// Exceptions in any branch, such as missing extras, are only logged.
			e.printStackTrace();
		}

	}
}
