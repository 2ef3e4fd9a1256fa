/*
 * Shows one medical-record visit with its clinic, doctor and customer, first from the local
 * database and then again from the web service. onCreate reads the mode and record id from the
 * intent extras and loads data only for modes at most MODE_EDIT. getMediaRecordInfo replaces the
 * shared record map and calls updateUIAll, which copies the map's fields into the text views and
 * starts a lookup for each party whose id changed. setOperator then wires picture taps to profile
 * screens and, by mode, shows the appointment button or hides the edit arrows.
 */
package com.jalraria.doctor;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalraria.common.ClinicInfoActivity;
import com.jalraria.common.CustomerInfoActivity;
import com.jalraria.common.DoctorInfoActivity;
import com.jalraria.common.FSApplication;
import com.jalraria.object.Clinic;
import com.jalraria.object.Customer;
import com.jalraria.object.Doctor;
import com.quaretor.base.MyActivity;
import com.quaretor.base.MyImageView;
import com.quaretor.base.MyUtil;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

// 病历信息
public class MediaRecordInfoActivity extends MyActivity {

	public static final int MODE_VIEW	= 0;		// 浏览：不能编辑

	public static final int MODE_EDIT	= 10;		// 编辑：不能呼叫Appointment

	public static final int MODE_ADD	= 20;		// 增加：可呼叫Appointment

	/**
	 * Read once in onCreate, defaulting to MODE_VIEW when the extra is absent, and then used by
	 * setOperator; it stays 0 when there are no extras at all.
	 */
	private int m_nMode;							// 编辑模式

	private FSApplication m_app = null;

	private View m_vClinic;
	private MyImageView m_ivClinicPicture;
	private TextView m_tvClinicName;
	private TextView m_tvClinicAddress;

	private View m_vDoctor;
	private MyImageView m_ivDoctorPicture;
	private TextView m_tvDoctorName;
	private TextView m_tvDoctorGrade;

	private View m_vCustomer;
	private MyImageView m_ivCustomerPicture;
	private TextView m_tvCustomerName;

	private TextView m_tvID;
	private TextView m_tvExamDate;
	private TextView m_tvPC;
	private TextView m_tvHPI;
	private TextView m_tvPI;
	private TextView m_tvExam;
	private TextView m_tvAE;
	private TextView m_tvDG;
	private TextView m_tvTR;
	private TextView m_tvDA;
	private TextView m_tvComment;

	private ImageView m_ivGoExamDate;
	private ImageView m_ivGoPC;
	private ImageView m_ivGoHPI;
	private ImageView m_ivGoPI;
	private ImageView m_ivGoExam;
	private ImageView m_ivGoAE;
	private ImageView m_ivGoDG;
	private ImageView m_ivGoTR;
	private ImageView m_ivGoDA;
	private ImageView m_ivGoComment;

	/**
	 * Set by updateUIAll from the record map and read by the picture click listeners; while null
	 * (before any record arrives, or in add mode) a tap does nothing.
	 */
	private String m_clinicid;
	private String m_customerid;
	private String m_doctorid;

	/**
	 * Record fields keyed by column or JSON name. Both loading steps replace its contents and
	 * updateUIAll reads it. It starts empty, so in add mode no ids are set.
	 */
	private HashMap<String, String> m_mapMediaRecordInfo = new HashMap<String, String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mediarecord_info);

		m_app = (FSApplication) this.getApplication();

		m_vBack = findViewById(R.id.back);
		m_tvTitle = (TextView) findViewById(R.id.title);
		m_btnOperator = (Button) findViewById(R.id.buttonOperator);

		m_vBack.setVisibility(View.VISIBLE);
		m_vBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				MediaRecordInfoActivity.this.finish();
			}
		});
		m_tvTitle.setText("就诊信息");

		m_vClinic = findViewById(R.id.vClinic);
		m_vDoctor = findViewById(R.id.vDoctor);
		m_vCustomer = findViewById(R.id.vCustomer);
		m_ivClinicPicture = (MyImageView) findViewById(R.id.ivClinicPicture);
		m_tvClinicName = (TextView) findViewById(R.id.tvClinicName);
		m_tvClinicAddress = (TextView) findViewById(R.id.tvClinicAddress);
		m_ivDoctorPicture = (MyImageView) findViewById(R.id.ivDoctorPicture);
		m_tvDoctorName = (TextView) findViewById(R.id.tvDoctorName);
		m_tvDoctorGrade = (TextView) findViewById(R.id.tvDoctorGrade);
		m_ivCustomerPicture = (MyImageView) findViewById(R.id.ivCustomerPicture);
		m_tvCustomerName = (TextView) findViewById(R.id.tvCustomerName);
		m_tvID = (TextView) findViewById(R.id.tvID);
		m_tvExamDate = (TextView) findViewById(R.id.tvExamDate);
		m_tvPC = (TextView) findViewById(R.id.tvPC);
		m_tvHPI = (TextView) findViewById(R.id.tvHPI);
		m_tvPI = (TextView) findViewById(R.id.tvPI);
		m_tvExam = (TextView) findViewById(R.id.tvExam);
		m_tvAE = (TextView) findViewById(R.id.tvAE);
		m_tvDG = (TextView) findViewById(R.id.tvDG);
		m_tvTR = (TextView) findViewById(R.id.tvTR);
		m_tvDA = (TextView) findViewById(R.id.tvDA);
		m_tvComment = (TextView) findViewById(R.id.tvComment);

		m_ivGoExamDate = (ImageView) findViewById(R.id.ivGoExamDate);
		m_ivGoPC = (ImageView) findViewById(R.id.ivGoPC);
		m_ivGoHPI = (ImageView) findViewById(R.id.ivGoHPI);
		m_ivGoPI = (ImageView) findViewById(R.id.ivGoPI);
		m_ivGoExam = (ImageView) findViewById(R.id.ivGoExam);
		m_ivGoAE = (ImageView) findViewById(R.id.ivGoAE);
		m_ivGoDG = (ImageView) findViewById(R.id.ivGoDG);
		m_ivGoTR = (ImageView) findViewById(R.id.ivGoTR);
		m_ivGoDA = (ImageView) findViewById(R.id.ivGoDA);
		m_ivGoComment = (ImageView) findViewById(R.id.ivGoComment);

		Bundle bundle = this.getIntent().getExtras();

		// With no extras, m_nMode keeps its default 0, which equals MODE_VIEW, so setOperator
		// still hides the edit arrows.
		if (bundle != null) {
			m_nMode = bundle.getInt("mode", MODE_VIEW);

			String strID = bundle.getString("mediarecordidentity");

			// Add mode (20) skips loading, so the screen stays blank apart from the title. View
			// (0) and edit (10) load only when an id is supplied.
			if (strID != null && m_nMode <= MODE_EDIT) {
				m_tvID.setText(strID);
				// Seeds the map with the id so the ID field keeps it when the local table has no
				// matching row and the map is not replaced.
				m_mapMediaRecordInfo.put("mediarecordidentity", strID);
				getMediaRecordInfo(strID);
			}
		}

		// Called after loading has started, because it reads m_nMode, which is set just above.
		setOperator();
	}

	private void getMediaRecordInfo(String strMediaRecordID){
		// sqlEscapeString quotes the id and doubles any single quote, so an id ab'c becomes the
		// condition mediarecordidentity='ab''c'.
		String strCondition = String.format("mediarecordidentity=%1$s", DatabaseUtils.sqlEscapeString(strMediaRecordID));

		HashMap<String, HashMap<String, String>> mapMediaRecordInfo = new HashMap<String, HashMap<String, String>>();

		// The read fills the map with rows keyed by their mediarecordidentity value. Its returned
		// timestamp is passed to the web call below, so the server can compare it with its own
		// copy.
		String strUpdatetime = m_app.g_database.read("t_mediarecord", "mediarecordidentity", strCondition, mapMediaRecordInfo);

		// Only a matching local row replaces the map. Otherwise the map seeded in onCreate,
		// holding just the id, is drawn.
		if (mapMediaRecordInfo.get(strMediaRecordID) != null)
			m_mapMediaRecordInfo = mapMediaRecordInfo.get(strMediaRecordID);

		updateUIAll();

		m_app.g_FSWebService.historyGetMediarecord(m_app.g_user.m_strSession, null, m_app.g_user.m_strUserID, null, strMediaRecordID,null,null,strUpdatetime,0, new MyUtil.onListener() {
			@Override
			public void onResult(Object objResult) {
				try {
					if (objResult != null) {
						JSONObject jsonResult = (JSONObject) objResult;

						int code = jsonResult.getInt("code");

						// Only code 1 is handled. Any other code, or a null result, leaves the
						// locally read values on screen.
						if (1 == code) {
							JSONObject data = jsonResult.getJSONObject("data");

							// Only the first record is used. An empty records array makes
							// getJSONObject throw JSONException, which the catch below logs,
							// keeping the local values.
							JSONObject jsonRecord = data.getJSONArray("records").getJSONObject(0);
							if (jsonRecord != null) {
								// The map is cleared before copying, so a field absent from the
								// server record shows as empty, not as the stale local value.
								// getString turns numbers and other values into text.
								m_mapMediaRecordInfo.clear();

								for (Iterator iterator = jsonRecord.keys(); iterator.hasNext();) {
								    String key = iterator.next().toString();
								    String value = jsonRecord.getString(key);

									m_mapMediaRecordInfo.put(key, value);
								}

								updateUIAll();
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void updateUIAll(){
		if (m_mapMediaRecordInfo != null) {
			m_clinicid = m_mapMediaRecordInfo.get("clinicid");
			// The lookup runs only when the label does not already show this id. The label is set
			// to the raw id first, so it shows something until the lookup returns a name.
			if (m_clinicid != null && m_clinicid.equals(m_tvClinicName.getText().toString()) == false) {
				m_tvClinicName.setText(m_clinicid);

				Clinic clinic = new Clinic(m_app, m_clinicid);

				updateUIClinic(clinic);
			}

			m_doctorid = m_mapMediaRecordInfo.get("doctorid");
			if (m_doctorid != null && m_doctorid.equals(m_tvDoctorName.getText().toString()) == false) {
				m_tvDoctorName.setText(m_doctorid);

				Doctor doctor = new Doctor(m_app, m_doctorid);

				updateUIDoctor(doctor);
			}

			m_customerid = m_mapMediaRecordInfo.get("customerid");
			if (m_customerid != null && m_customerid.equals(m_tvCustomerName.getText().toString()) == false) {
				m_tvCustomerName.setText(m_customerid);

				Customer customer = new Customer(m_app, m_customerid);

				updateUICustomer(customer);
			}

			// A key missing from the map yields null, and setText(null) shows an empty field.
			m_tvID.setText(m_mapMediaRecordInfo.get("mediarecordidentity"));
			m_tvExamDate.setText(m_mapMediaRecordInfo.get("examdate"));
			m_tvPC.setText(m_mapMediaRecordInfo.get("pc"));
			m_tvHPI.setText(m_mapMediaRecordInfo.get("hpi"));
			m_tvPI.setText(m_mapMediaRecordInfo.get("pi"));
			m_tvExam.setText(m_mapMediaRecordInfo.get("exam"));
			m_tvAE.setText(m_mapMediaRecordInfo.get("ae"));
			m_tvDG.setText(m_mapMediaRecordInfo.get("dg"));
			m_tvTR.setText(m_mapMediaRecordInfo.get("tr"));
			m_tvDA.setText(m_mapMediaRecordInfo.get("da"));
			m_tvComment.setText(m_mapMediaRecordInfo.get("comment"));
		}
	}

	/**
	 * The lookup result is a string map with name, picture and address. A null result leaves the
	 * label showing the clinic id set by updateUIAll, and the picture unchanged.
	 */
	private void updateUIClinic(Clinic clinic){
		clinic.getInfo(new MyUtil.onListener() {
			@Override
			public void onResult(Object objResult) {
				if ( objResult != null ) {
					HashMap<String,String> clinicInfo = (HashMap<String,String>) objResult;

					m_tvClinicName.setText(clinicInfo.get("name"));
					// When the record has no usable picture, the last argument supplies the
					// default clinic icon.
					MyUtil.showPicture(m_ivClinicPicture, clinicInfo.get("picture"), R.drawable.icon_clinic);
					m_tvClinicAddress.setText(clinicInfo.get("address"));
				}
			}
		});
	}

	private void updateUIDoctor(Doctor doctor){
		// Shows the Doctor object's user id until its lookup returns the real name and grade.
		m_tvDoctorName.setText(doctor.m_strUserID);

		doctor.getInfo(new MyUtil.onListener() {
			@Override
			public void onResult(Object objResult) {
				if ( objResult != null ) {
					HashMap<String,String> doctorInfo = (HashMap<String,String>) objResult;
					m_tvDoctorName.setText(doctorInfo.get("name"));
					m_tvDoctorGrade.setText(doctorInfo.get("grade"));
					MyUtil.showPicture(m_ivDoctorPicture, doctorInfo.get("picture"), R.drawable.icon_doctor);
				}
			}
		});
	}

	private void updateUICustomer(Customer customer){
		customer.getInfo(new MyUtil.onListener() {
			@Override
			public void onResult(Object objResult) {
				if ( objResult != null ) {
					HashMap<String,String> customerInfo = (HashMap<String,String>) objResult;

					m_tvCustomerName.setText(customerInfo.get("name"));
					MyUtil.showPicture(m_ivCustomerPicture, customerInfo.get("picture"), R.drawable.icon_customer);
				}
			}
		});
	}

	/**
	 * Picture taps open the profile screens in every mode. The mode then decides the rest: add
	 * shows the appointment button, edit leaves the rows and arrows as laid out, and any other
	 * value makes the screen read-only.
	 */
	private void setOperator(){
		m_ivClinicPicture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (m_clinicid != null) {

					Intent intent = new Intent();
					Bundle _bundle = new Bundle();
					// All three profile screens receive the id under the same key userid.
					_bundle.putString("userid", m_clinicid);
					intent.putExtras(_bundle);
					intent.setClass(MediaRecordInfoActivity.this, ClinicInfoActivity.class);
					startActivity(intent);
				}
			}
		});
		m_ivDoctorPicture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (m_doctorid != null) {

					Intent intent = new Intent();
					Bundle _bundle = new Bundle();
					_bundle.putString("userid", m_doctorid);
					intent.putExtras(_bundle);
					intent.setClass(MediaRecordInfoActivity.this, DoctorInfoActivity.class);
					startActivity(intent);
				}
			}
		});
		m_ivCustomerPicture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (m_customerid != null) {

					Intent intent = new Intent();
					Bundle _bundle = new Bundle();
					_bundle.putString("userid", m_customerid);
					intent.putExtras(_bundle);
					intent.setClass(MediaRecordInfoActivity.this, CustomerInfoActivity.class);
					startActivity(intent);
				}
			}
		});

		if (MODE_ADD == m_nMode) {
			m_btnOperator.setText(" 我的预约 ");
			m_btnOperator.setVisibility(View.VISIBLE);
			m_btnOperator.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent();
					intent.setClass(MediaRecordInfoActivity.this, AppointmentActivity.class);
					startActivity(intent);
				}
			});
		}
		else if (MODE_EDIT != m_nMode) {
			m_vClinic.setOnClickListener(null);
			m_vDoctor.setOnClickListener(null);
			m_vCustomer.setOnClickListener(null);
			m_ivGoExamDate.setVisibility(View.GONE);

			m_ivGoPC.setVisibility(View.GONE);
			m_ivGoHPI.setVisibility(View.GONE);
			m_ivGoPI.setVisibility(View.GONE);
			m_ivGoExam.setVisibility(View.GONE);
			m_ivGoAE.setVisibility(View.GONE);
			m_ivGoDG.setVisibility(View.GONE);
			m_ivGoTR.setVisibility(View.GONE);
			m_ivGoDA.setVisibility(View.GONE);
			m_ivGoComment.setVisibility(View.GONE);
		}
	}

}
