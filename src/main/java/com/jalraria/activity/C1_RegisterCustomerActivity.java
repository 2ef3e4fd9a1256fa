/*
 * Collects a new patient's name and optional mobile number, and lets the user pick a clinic
 * through F7_ClinicAty or a phone contact through the system contact picker. It then submits the
 * patient through C1_AddCutomerMode. Clinic name, clinic id and doctor id arrive as intent extras,
 * and a clinic pick can replace them. The name and phoneNum fields carry the typed or picked text
 * across each picker round trip into UpdateUI. Submitting is asynchronous: RegisterCustomer shows
 * a loading dialog, and OnMessageResponse closes it, then either returns result code 17 and
 * finishes or shows the server's error info.
 */
package com.jalraria.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalraria.basedata.MyApplication;
import com.jalraria.doctor.R;
import com.jalraria.model.BusinessResponse;
import com.jalraria.model.C1_AddCutomerMode;
import com.jalraria.protocol.CLINIC;
import com.jalraria.util.Utils;
import com.base.view.DialogHelper;
import com.quaretor.base.MyUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class C1_RegisterCustomerActivity extends BaseActivity implements View.OnClickListener,BusinessResponse {

	private ImageView m_vBack;
	private TextView m_tvTitle;
	private EditText m_etName, m_etMobile, m_etClinic;
	private Button m_btRegister;
	
	private Button btnCallLog, btnClinic;

	private DialogHelper mDialog;
	private MyApplication m_app;

	/**
	 * Filled from the launching intent's extras. A clinic picked later replaces clinic_id and
	 * clinic_name, but replaces doctor_id only when the picked clinic is found in the user's
	 * clinic list.
	 */
	private String clinic_name, clinic_id, doctor_id;
	/**
	 * Buffers for the mobile and name boxes that outlive a picker round trip. getContactPhone
	 * overwrites them with the picked contact's values, and UpdateUI writes them back into the
	 * boxes.
	 */
	private String phoneNum = "";
	private String name = "";
	
	private C1_AddCutomerMode addCutomerMode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.c1_register_customer);
		
		m_vBack 		= (ImageView) findViewById(R.id.back);
		m_tvTitle		= (TextView) findViewById(R.id.title);
		m_etName 		= (EditText) findViewById(R.id.etName);
		m_etMobile 		= (EditText) findViewById(R.id.etMobile);
		m_btRegister	= (Button) findViewById(R.id.btRegister);
		m_etClinic		= (EditText) findViewById(R.id.etClinic);
		
		btnCallLog		= (Button) findViewById(R.id.btnCallLog);
		btnClinic		= (Button) findViewById(R.id.btnClinic);
		
		m_etName.setHintTextColor(getResources().getColor(R.color.customer_text_gray));
		m_etMobile.setHintTextColor(getResources().getColor(R.color.customer_text_gray));
		
		btnCallLog.setOnClickListener(this);
		btnClinic.setOnClickListener(this);
		m_vBack.setOnClickListener(this);
		m_btRegister.setOnClickListener(this);

		m_tvTitle.setText("新增患者");

		mDialog 	= new DialogHelper(this);
		m_app 		= (MyApplication) this.getApplication();
		
		Bundle bundle = this.getIntent().getExtras();
		if(bundle!=null)
		{
			clinic_name	= bundle.getString("clinic_name");
			clinic_id   = bundle.getString("clinic_id");
			doctor_id   = bundle.getString("doctor_id");
		}
		
		this.UpdateUI();
	}
	
	public void UpdateUI() {
		m_etClinic.setText(clinic_name);
		m_etMobile.setText(phoneNum);
		m_etName.setText(name);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.btRegister:
				RegisterCustomer();
				break;
			case R.id.btnCallLog:
				ChoosePhoneNumber();
				break;
			case R.id.btnClinic:
				ChooseClinic();
				break;
		}
	}
	
	public void RegisterCustomer() {
		String strName 		= m_etName.getText().toString();
		String strMobile 	= m_etMobile.getText().toString();
		
		strMobile = strMobile.trim();
		strName	  = strName.trim();
		
		// The checks run in this order and only the first failure is shown. An empty mobile is
		// allowed and skips the format check, while name and clinic are required. Example: a blank
		// name with mobile 123 reports the mobile format error first.
		if ( strMobile.length()> 0 && !MyUtil.isMobileNO(strMobile)) {
			mDialog.showAlert("新增患者","手机号码格式不正确", null, new View.OnClickListener() {
				@Override
				public void onClick(View v) {}
			});
		} else if(strName==null||strName.length()==0){
			mDialog.showAlert("新增患者", "请填写患者名", null, new View.OnClickListener() {
				@Override
				public void onClick(View v) {}
			});
		} else if(clinic_id==null||clinic_id.length()<=0){
			mDialog.showAlert("新增患者", "请选择诊所", null, new View.OnClickListener() {
				@Override
				public void onClick(View v) {}
			});
		}else {
			mDialog.showLoading("正在新增患者");
			
			// The customer id is made on the client as a fresh GUID, so each tap that passes
			// validation submits a new id. Passing this activity as the listener routes the reply
			// to OnMessageResponse.
			String strCustomerID = MyUtil.getGUID();
			addCutomerMode = new C1_AddCutomerMode(C1_RegisterCustomerActivity.this, C1_RegisterCustomerActivity.this, m_app);
			addCutomerMode.addCustomer(MyApplication.m_user.session, clinic_id, strCustomerID, doctor_id, strName, strMobile);
		}
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, int funcid) throws JSONException {
		// The loading dialog opened by RegisterCustomer is closed before the status is read. Code
		// 1 means success, and any other code shows the server's info text.
		mDialog.dismissQuietly();
		if(addCutomerMode.responseStatus.code==1)
		{
			Toast.makeText(this, "添加患者成功", Toast.LENGTH_SHORT).show();
			// Result code 17 tells the caller that a patient was added.
			setResult(17);
			finish();
		}
		else{
			mDialog.showAlert("新增患者失败", addCutomerMode.responseStatus.info,null,new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		}
	}
	
	public void ChoosePhoneNumber(){
		// Request code 8 marks a contact pick, which onActivityResult routes to getContactPhone.
		Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
		startActivityForResult(intent, 8);
	}
	
	public void ChooseClinic(){
		Intent i = new Intent();
		i.setClass(this, F7_ClinicAty.class);
		i.putExtra("isChooseClinic", true);
		// Request code 7 marks a clinic pick, and onActivityResult accepts it only together with
		// result code 3.
		startActivityForResult(i, 7);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The typed name and mobile are kept, so that UpdateUI below writes them back.
		name = m_etName.getText().toString();
		phoneNum = m_etMobile.getText().toString();
		
		if (requestCode == 7 && resultCode == 3) {
			
			clinic_id	= data.getStringExtra("clinicId");
			clinic_name	= data.getStringExtra("clinicName");

			// The doctor id is the dataid of the first clinic list entry whose clinicid matches
			// the picked id. With no match, or an empty list, doctor_id keeps its previous value.
			for(int i=0;i<MyApplication.m_user.clinic_list.size(); i++){
				CLINIC m_clinic	= MyApplication.m_user.clinic_list.get(i);
				if(clinic_id.equals(m_clinic.clinicid))
				{
					doctor_id	= m_clinic.dataid;
					break;
				}
			}
		} else if(requestCode==8&&data!=null){
			getContactPhone(data);
		}
		// This runs for every result, cancelled ones included. Typed name and mobile text is
		// replaced only by the values of a contact picked now.
		this.UpdateUI();
	}
	
	private void getContactPhone(Intent data){
		Uri result = data.getData();
		String uri = result.toString();
		ContentResolver contentResolver = getContentResolver();  
		// The picked contact's own row gives the display name and _ID, and that _ID then filters
		// the phone table by CONTACT_ID.
		Cursor cursor = contentResolver.query(result, null, null, null, null);  
		if (cursor.moveToFirst()){  
			// The name is replaced as soon as the contact row is read, even when the contact has
			// no phone number; phoneNum then keeps its typed text.
			name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));  
			String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
			Cursor phones = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id, null, null);
			// only the first number of the contact is taken
			if (phones.moveToNext()) {
				phoneNum = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            
			}
			phones.close();
		} else {
			Toast.makeText(this, "获取联系人失败", Toast.LENGTH_SHORT).show();
		}
		cursor.close();
	}
	
}
