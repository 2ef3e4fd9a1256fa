/*
 * Runs the doctor's "me" tab. It shows the profile header, the bound-mobile state and a
 * self-introduction video area, and links rows to other screens. onCreate wires every listener,
 * restores two checkbox settings from SharedPreferences, then calls updateUIDoctor to fill the
 * views from the global user. Picking a video returns through onActivityResult, which stores
 * m_filePath and a thumbnail in m_bitmap. Submit then runs onUpload, which sends the thumbnail,
 * then the video file, then onSubmit to save both returned addresses. Background work reports back
 * through mHandler, and m_filePath, m_bitmap, m_imagePath and m_mapDoctorInfo carry state between
 * these steps.
 */
package com.jalraria.doctor;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalraria.common.DoctorInfoActivity;
import com.jalraria.common.FSApplication;
import com.jalraria.common.LoginActivity;
import com.jalraria.common.PasswordActivity;
import com.jalraria.common.RegisterMobileActivity;
import com.jalraria.common.SettingsActivity;
import com.jalraria.common.UserBlogActivity;
import com.jalraria.common.VideoPlayActivity;
import com.jalraria.common.ZoneListActivity;
import com.jalraria.object.Clinic;
import com.jalraria.object.Doctor;
import com.quaretor.base.MyActivity;
import com.quaretor.base.MyImageView;
import com.quaretor.base.MyUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 医生模块：我
public class DoctorActivity extends MyActivity {
	/**
	 * Request code for LoginActivity after logout; onActivityResult resets the main tabs on
	 * RESULT_CANCELED and rebuilds m_doctor on RESULT_OK.
	 */
	public static final int REQUEST_LOGIN_OUT = 1;
	/**
	 * Used as a request code (value 0) when opening the verification screen; only a RESULT_OK
	 * reply for it refreshes the header.
	 */
	private final int RESULT_DOCTOR_INFO = 0;
	/**
	 * Request code shared by both video-picker launchers (the info row and the prompt text).
	 */
	public static final int REQUEST_VIDEO = 20;

	private MyImageView m_ivDoctorPicture; // 头像
	private TextView m_tvDoctorName; // 名字
	private TextView m_tvMobile; // 手机
	private View m_vID;
	private View m_vClinic;
	private View m_vInfo;
	private View m_vZone; //动态
	private View m_vBlog; //博客
	private View m_vShare; //共享设置
	private View m_vMobile;
	private View m_vPassword;
	private Button m_btExit;
	private TextView m_tvVideoInfo; // 视频信息
	/**
	 * Label switches between the bind and unbind wording, set in updateUIDoctor alongside
	 * isBinded.
	 */
	private TextView tvBindState; // 绑定状态
	/**
	 * Panel holding the cancel and submit actions; shown only once a thumbnail was made from a
	 * picked video, hidden again on cancel or upload success.
	 */
	private View m_vVideoResult;
	private MyImageView m_ivVideoInfo;
	private TextView m_tvCancel; // 取消
	private TextView m_tvSubmit; //提交

	private ImageView m_ivPlay; // 播放视频
	/**
	 * Its visibility doubles as a flag: m_vInfo re-opens the picker only while it is visible,
	 * which happens when a stored video exists or after an upload succeeds.
	 */
	private ImageView m_ivAdd; //加添(logo)
	private CheckBox m_cbCalendar; //日历
	private CheckBox m_cbContact; //通讯录
	private Button btnMore;

	private Dialog m_dialogCalendar;
	private Dialog m_dialogContact;

	private FSApplication m_app = null;

	/**
	 * Fields sent to modInfo in onSubmit; filled with "video" and "videopic" after the file upload
	 * succeeds, then merged into the global user's info map on success.
	 */
	public HashMap<String, String> m_mapDoctorInfo = new HashMap<>();
	/**
	 * Mirrors the binding state computed in updateUIDoctor and is passed to RegisterMobileActivity
	 * as "isBinded".
	 */
	private boolean isBinded = false;

	/**
	 * Message codes for mHandler: progress text, hiding the progress text, and the contact-import
	 * result whose count travels in arg1.
	 */
	private static final int SEND_UI_TEXTVIEW_UPDATE = 0x11;
	private static final int SEND_UI_INFO_UPDATE = 0x12;
	private static final int ADD_CONTACT = 0x10001;
	/**
	 * Built from the current user id in onCreate and rebuilt after a successful re-login, so its
	 * id follows the logged-in account.
	 */
	private Doctor m_doctor = null;

	// 处理上传进度与通讯录添加结果
	private Handler mHandler = new Handler() {
		// Created during field initialisation on the UI thread, so the no-argument Handler binds
		// to that thread's looper; the contact thread and the upload callbacks post here so view
		// changes happen on the UI thread.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SEND_UI_TEXTVIEW_UPDATE: {
				if (m_tvVideoInfo.getVisibility() == View.GONE) {
					m_tvVideoInfo.setVisibility(View.VISIBLE);
				}
				int current = msg.arg1;
				// A negative progress value is clamped, e.g. arg1 = -3 displays "视频已上传0%".
				if (current < 0)
					current = 0;
				m_tvVideoInfo.setText("视频已上传" + current + "%");
				break;
			}
			case SEND_UI_INFO_UPDATE:
				m_tvVideoInfo.setVisibility(View.GONE);
				break;
			case ADD_CONTACT: {
				// The sender's counter starts at 0 and only increments, so the count is zero or
				// positive.
				int count = msg.arg1;
				if (count == 0) {
					Toast.makeText(DoctorActivity.this, "没有顾客可以添加", Toast.LENGTH_SHORT).show();
				} else if (count > 0) {
					Toast.makeText(DoctorActivity.this, "成功添加" + count + "位顾客到通讯录", Toast.LENGTH_SHORT).show();
				}
				break;
			}
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctor);
		m_app = (FSApplication)getApplication();
		// g_user is dereferenced here, so a logged-in user must already exist when this screen is
		// created.
		m_doctor = new Doctor(m_app, m_app.g_user.m_strUserID);
		m_vBack = findViewById(R.id.back);
		m_tvTitle = (TextView)findViewById(R.id.title);
		m_btnOperator = (Button) findViewById(R.id.buttonOperator);
		btnMore = (Button)findViewById(R.id.buttonAdd);

		m_vInfo= findViewById(R.id.vInfo);
		m_vClinic = findViewById(R.id.vClinic);
		m_vZone = findViewById(R.id.vZone);
		m_vBlog = findViewById(R.id.vBlog);
		m_vShare = findViewById(R.id.rlShare);
		m_vMobile = findViewById(R.id.vMobile);
		m_vID = findViewById(R.id.vID);
		m_vPassword = findViewById(R.id.vPassword);
		m_btExit = (Button)findViewById(R.id.btExit);

		m_ivDoctorPicture = (MyImageView)findViewById(R.id.ivDoctorPicture);
		// The picture is cached and clipped as an 80 dp square circle, converted to pixels for the
		// current screen density.
		m_ivDoctorPicture.m_nCacheWidth = MyUtil.dip2px(this, 80);
		m_ivDoctorPicture.m_nCacheHeight = MyUtil.dip2px(this, 80);
		m_ivDoctorPicture.setCircle(true, MyUtil.dip2px(this,80), MyUtil.dip2px(this,80));
		m_tvDoctorName = (TextView)findViewById(R.id.tvDoctorName);
		m_tvMobile = (TextView)findViewById(R.id.tvMobile);
		tvBindState = (TextView)findViewById(R.id.tvBindState);

		m_cbCalendar = (CheckBox)findViewById(R.id.checkBoxCalendar);
		m_cbContact= (CheckBox)findViewById(R.id.checkBoxContact);

		m_tvVideoInfo = (TextView)findViewById(R.id.tvVideoInfo);
		m_ivVideoInfo = (MyImageView)findViewById(R.id.ivVideoInfo);
		m_vVideoResult = findViewById(R.id.vVideoResult);
		m_tvCancel = (TextView)findViewById(R.id.tvCancel);
		m_tvSubmit = (TextView)findViewById(R.id.tvSubmit);
		m_ivPlay = (ImageView)findViewById(R.id.ivPlay);
		m_ivAdd = (ImageView)findViewById(R.id.ivAdd);

		m_vBack.setVisibility(View.GONE);
		m_vBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		m_tvTitle.setText("我");

		btnMore.setVisibility(View.VISIBLE);
		btnMore.setBackgroundResource(R.drawable.tab_icon_more);
		btnMore.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(DoctorActivity.this, SettingsActivity.class);
				startActivity(intent);
			}
		});

		m_btnOperator.setVisibility(View.VISIBLE);
		m_btnOperator.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(DoctorActivity.this, DoctorInfoActivity.class);
				startActivity(intent);
			}
		});

		//重新选择自我介绍视频
		m_vInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Re-picking from this row works only when a video is already shown (m_ivAdd
				// visible) and m_filePath is non-empty; the first selection goes through
				// m_tvVideoInfo instead.
				if (m_ivAdd.getVisibility() == View.VISIBLE) {
					if (m_filePath != null && m_filePath.length() > 0) {
						Intent intent = new Intent(
								Intent.ACTION_GET_CONTENT);
						String VIDEO_UNSPECIFIED = "video/*";
						intent.setType(VIDEO_UNSPECIFIED);
						Intent wrapperIntent = Intent.createChooser(intent,
								null);
						DoctorActivity.this.startActivityForResult(wrapperIntent,
								REQUEST_VIDEO);
					}
				}
			}
		});
		//医生认证
		m_vID.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// Started for a result so that returning with RESULT_OK triggers updateUIDoctor in
				// onActivityResult.
				bundle.putInt("mode", 12);
				bundle.putString("userid", m_doctor.m_strUserID);

				intent.putExtras(bundle);
				intent.setClass(DoctorActivity.this, DoctorInfoActivity.class);
				DoctorActivity.this.startActivityForResult(intent, RESULT_DOCTOR_INFO);
			}
		});
		// 诊所
		m_vClinic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("doctorid", m_doctor.m_strUserID);
				intent.putExtras(bundle);
				intent.setClass(DoctorActivity.this, DoctorClinicActivity.class);
				startActivity(intent);
			}
		});
		//医界动态ZoneListActivity
		m_vZone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Behind the global debug flag; otherwise the row only shows a toast.
				if (!m_app.g_bDebug) {
					showToast("开发中，敬请期待", m_handler);
				} else {
					Intent intent = new Intent();
					intent.setClass(DoctorActivity.this, ZoneListActivity.class);
					startActivity(intent);
				}
			}
		});
		//医生博客UserBlogActivity
		m_vBlog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!m_app.g_bDebug) {
					showToast("开发中，敬请期待", null);
				} else {
					Intent intent = new Intent();
					intent.setClass(DoctorActivity.this, UserBlogActivity.class);
					startActivity(intent);
				}
			}
		});
		//共享设置
		m_vShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(DoctorActivity.this, UserShareSettingsActivity.class);
				startActivity(intent);

			}
		});

		// 绑定手机
		m_vMobile.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Sends the binding state as of the last updateUIDoctor call.
				intent.putExtra("isBinded",isBinded);
				intent.setClass(DoctorActivity.this, RegisterMobileActivity.class);
				startActivity(intent);
			}
		});

		// 退出
		m_btExit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onExit();
			}
		});

		m_vPassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putInt("mode", 20);
				intent.putExtras(bundle);
				intent.setClass(DoctorActivity.this, PasswordActivity.class);
				startActivity(intent);
			}
		});

		//添加自我介绍视频
		m_tvVideoInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(
						Intent.ACTION_GET_CONTENT);
				String VIDEO_UNSPECIFIED = "video/*";
				intent.setType(VIDEO_UNSPECIFIED);
				Intent wrapperIntent = Intent.createChooser(intent,
						null);
				DoctorActivity.this.startActivityForResult(wrapperIntent,
						REQUEST_VIDEO);
			}
		});
		//取消
		m_tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel throws away the picked video's preview and restores the stored-video
				// state from the global user's info, using the same two-way check as
				// updateUIDoctor.
				String strVideoUrl = "";
				String strVideopicUrl = "";
				if (m_app != null && m_app.g_user != null && m_app.g_user.m_mapInfo != null) {
					strVideoUrl = m_app.g_user.m_mapInfo.get("video");
					strVideopicUrl = m_app.g_user.m_mapInfo.get("videopic");

					// An empty value or the literal text "null" for either address counts as no
					// stored video.
					if (strVideoUrl.length() <= 0 || strVideopicUrl.length() <= 0
							|| "null".equals(strVideoUrl) || "null".equals(strVideopicUrl)) {
						m_vVideoResult.setVisibility(View.GONE);
						m_ivVideoInfo.setImageResource(R.drawable.bg_user_info);
						m_ivPlay.setVisibility(View.GONE);
						m_tvVideoInfo.setVisibility(View.VISIBLE);
						m_tvVideoInfo.setText("点击添加自我介绍视频");
						m_ivAdd.setVisibility(View.GONE);
					} else {
						m_tvVideoInfo.setVisibility(View.GONE);
						m_ivVideoInfo.m_nCacheHeight = MyUtil.dip2px(m_app, 160);
						m_ivVideoInfo.m_nCacheWidth = MyUtil.dip2px(m_app, 160);
						MyUtil.showPicture(m_ivVideoInfo, strVideopicUrl, R.drawable.bg_user_info);

						m_vVideoResult.setVisibility(View.GONE);
						m_ivPlay.setVisibility(View.VISIBLE);
						// Points playback back at the stored remote address instead of the local
						// file that was picked.
						m_filePath = strVideoUrl;
						m_ivAdd.setVisibility(View.VISIBLE);
					}
				}

			}
		});

		//提交
		m_tvSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both actions are disabled to block a second submit; onUploadFailed and the
				// empty-response branch of onUpload re-enable them, and on success the panel is
				// hidden instead.
				m_tvSubmit.setClickable(false);
				m_tvCancel.setClickable(false);
				onUpload();
			}
		});
		m_ivPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// m_filePath is either the stored remote video address or the local path of a
				// freshly picked file.
				bundle.putString("url", m_filePath);
				bundle.putString("name", "自我介绍");
				intent.putExtras(bundle);
				intent.setClass(DoctorActivity.this, VideoPlayActivity.class);
				startActivity(intent);
			}
		});

		// The calendar checkbox is restored from preference file "setCalendar", key "isChecked",
		// defaulting to unchecked.
		SharedPreferences setCalendar = getSharedPreferences("setCalendar", MODE_PRIVATE);
		boolean isChecked = setCalendar.getBoolean("isChecked", false);
		m_cbCalendar.setChecked(isChecked);
		m_cbCalendar.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("InflateParams")
			@Override
			public void onClick(View v) {
				// The click listener runs after the checkbox toggles, so isChecked is the new
				// state: checking asks for confirmation (OK stores true, Cancel unchecks), while
				// unchecking stores false at once.
				if (m_cbCalendar.isChecked()) {
					LinearLayout view_dialogCalendar = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_nomore, null);
					TextView tv_title = (TextView) view_dialogCalendar.findViewById(R.id.tvTitle);
					tv_title.setText("是否要把您的日程同步到到本机日历中");
					TextView tvOK = (TextView) view_dialogCalendar.findViewById(R.id.tvOK);
					TextView tvCancel = (TextView) view_dialogCalendar.findViewById(R.id.tvCancel);
					tvOK.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							SharedPreferences setCalendar = getSharedPreferences("setCalendar", MODE_PRIVATE);
							SharedPreferences.Editor calendarEditor = setCalendar.edit();
							calendarEditor.putBoolean("isChecked", true);
							calendarEditor.commit();
							m_dialogCalendar.cancel();
						}
					});
					tvCancel.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							m_cbCalendar.setChecked(false);
							m_dialogCalendar.cancel();
						}
					});

					// The OK and Cancel listeners read m_dialogCalendar only when clicked, which
					// is after this assignment.
					m_dialogCalendar = new Dialog(DoctorActivity.this);
					m_dialogCalendar.show();
					// A fully transparent background (colour 0) lets the inflated layout draw its
					// own shape; the content view is set after show() so the window exists.
					m_dialogCalendar.getWindow().setBackgroundDrawable(new ColorDrawable(0));
					WindowManager.LayoutParams params = new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					m_dialogCalendar.getWindow().setContentView(view_dialogCalendar, params);
				} else {
					SharedPreferences setCalendar = getSharedPreferences("setCalendar", MODE_PRIVATE);
					SharedPreferences.Editor calendarEditor = setCalendar.edit();
					calendarEditor.putBoolean("isChecked", false);
					calendarEditor.commit();
				}
			}
		});

		// Same pattern as the calendar box, using preference file "setContact" and key
		// "addContact".
		SharedPreferences setContact = getSharedPreferences("setContact", MODE_PRIVATE);
		boolean isContactChecked = setContact.getBoolean("addContact", false);
		m_cbContact.setChecked(isContactChecked);
		m_cbContact.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("InflateParams")
			@Override
			public void onClick(View v) {
				if (m_cbContact.isChecked()) {
					LinearLayout view_dialogContact = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_nomore, null);
					TextView tv_title = (TextView) view_dialogContact.findViewById(R.id.tvTitle);
					tv_title.setText("是否要把顾客添加到通讯录中");
					TextView tvOK = (TextView) view_dialogContact.findViewById(R.id.tvOK);
					TextView tvCancel = (TextView) view_dialogContact.findViewById(R.id.tvCancel);
					tvOK.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							SharedPreferences setContact = getSharedPreferences("setContact", MODE_PRIVATE);
							SharedPreferences.Editor contactEditor = setContact.edit();
							contactEditor.putBoolean("addContact", true);
							contactEditor.commit();
							m_dialogContact.cancel();
							//添加通讯录
							insert2Contact();
						}
						//获得要插入联系人的电话
						private void insert2Contact() {
							// Reading and writing the contacts provider is done off the UI thread,
							// and the result count is posted to mHandler.
							new Thread() {
								@Override
								public void run() {
									int counter = 0;
									// Numbers already on the device are removed from the candidate
									// map by exact String equality, so "138 0000 0000" and
									// "13800000000" count as different numbers.
									List<String> baseContacts = getContacts();
									HashMap<String, String> guessContact = getGuesContacts();
									if (baseContacts != null && guessContact != null) {
										for (int i = 0; i < baseContacts.size(); i++) {
											String id_c = baseContacts.get(i);
											// 把要插入的电话号,过恁按一遍手机自带的通讯录,如果本身存在,去掉要插入的这个人
											Iterator<Map.Entry<String, String>> it = guessContact.entrySet().iterator();
											while (it.hasNext()) {
												Map.Entry<String, String> entry = it.next();
												String phone = entry.getKey();
												if (phone.equals(id_c)) {
													it.remove();
												}
											}
										}
										// Each remaining candidate is inserted and counter counts
										// only inserts that returned true.
										if (guessContact != null && !guessContact.isEmpty()) {
											//得到要加入数据库的电话
											Iterator<String> itInsert = guessContact.keySet().iterator();
											while (itInsert.hasNext()) {
												String phone = itInsert.next();
												String name = guessContact.get(phone);
												boolean insert = insert(name, phone);
												if (insert) {
													counter++;
												}
											}
										}
									}
									// The message is sent on every path, so if either list is null
									// the user sees the zero-count toast.
									Message msg = new Message();
									msg.what = ADD_CONTACT;
									msg.arg1 = counter;
									mHandler.sendMessage(msg);
								}
								//的到接受用户/所有诊所/员工的数据，全部放在guess这个hashmap里
								private HashMap<String, String> getGuesContacts() {
									// Result is keyed by phone with the name as value, so the same
									// phone found under several clinics or names keeps only the
									// last name written.
									HashMap<String, String> mapContacts = new HashMap<>();
									Doctor user = m_app.g_user;
									//功能：获取用户/诊所/员工的。phone ,name(暂时没有email)
									HashMap<String, Clinic> mapClinics = user.m_mapClinic;
									//迭代取得每一个诊所
									Iterator<String> it_clinics = mapClinics.keySet().iterator();
									while (it_clinics.hasNext()) {
										String key = it_clinics.next();
										// TextUtils.isEmpty already treats null as empty, so
										// clinics with a null or empty key are skipped.
										if (key != null && !TextUtils.isEmpty(key)) {
											Clinic clinic = mapClinics.get(key);

											// 得到用户可见的诊所自身用户;
											HashMap<String, String> mapPhone = clinic.getPhoneAndName(clinic.m_strUserID, m_app.g_user.m_strUserID);
											if (mapPhone != null && !mapPhone.isEmpty()) {
												Iterator<String> it = mapPhone.keySet().iterator();
												while (it.hasNext()) {
													String name = it.next();
													// getPhoneAndName's map is keyed by name with phone
													// as value, and it is inverted here into phone to
													// name.
													String phone = mapPhone.get(name);
													mapContacts.put(phone, name);
												}
											}
										}
									}
									return mapContacts;
								}
								//得到手机联系人的电话
								private List<String> getContacts() {
									List<String> contacts = new ArrayList<>();
									ContentResolver resolver = getContentResolver();
									// Passing null for the projection and selection returns every
									// phone row of every contact; only the NUMBER column is read.
									Cursor cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
									if (cursor == null)
										return contacts;
									else {
										while (cursor.moveToNext()) {
											String phoneNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
											// Rows without a number are skipped.
											if (phoneNumber == null || TextUtils.isEmpty(phoneNumber))
												continue;
											contacts.add(phoneNumber);
										}
										// The cursor is closed only after the loop has read every
										// row.
										cursor.close();
									}
									return contacts;
								}
							}.start();
						}
						//添加联系人
						private boolean insert(String name, String phone) {
							try {
								// First inserts an empty raw contact to obtain an id, then
								// attaches a name row and a mobile-type phone row to it; any
								// exception makes the insert count as failed.
								ContentValues values = new ContentValues();
								Uri rawContactUri = getContentResolver()
										.insert(ContactsContract.RawContacts.CONTENT_URI, values);

								// parseId reads the numeric id at the end of the returned content
								// URI.
								long rawContactId = ContentUris.parseId(rawContactUri);

								// A name row is written only for a non-empty name, and the phone
								// row below follows the same rule.
								if (!"".equals(name)) {
									values.clear();

									values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
									values.put(ContactsContract.Data.MIMETYPE,
											"vnd.android.cursor.item/name");
									values.put(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME,
											name);
									getContentResolver().insert(
											ContactsContract.Data.CONTENT_URI, values);
								}

								if (!"".equals(phone)) {
									values.clear();
									values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
									values.put(ContactsContract.Data.MIMETYPE,
											"vnd.android.cursor.item/phone_v2");
									values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, phone);
									values.put(ContactsContract.CommonDataKinds.Phone.TYPE,
											ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
									getContentResolver()
											.insert(ContactsContract.Data.CONTENT_URI, values);
								}
								// Returns true once the raw contact exists, even if both name and
								// phone were empty and no data rows were added.
								return true;
							} catch (Exception e) {
								e.printStackTrace();
								return false;
							}
						}
					});
					tvCancel.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							m_cbContact.setChecked(false);
							m_dialogContact.cancel();
						}
					});
					// Built after the listeners, as in the calendar dialog, since they use
					// m_dialogContact only when clicked.
					m_dialogContact = new Dialog(DoctorActivity.this);
					m_dialogContact.show();
					m_dialogContact.getWindow().setBackgroundDrawable(new ColorDrawable(0));
					WindowManager.LayoutParams params = new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					m_dialogContact.getWindow().setContentView(view_dialogContact, params);
				} else {
					SharedPreferences setContact = getSharedPreferences("setContact", MODE_PRIVATE);
					SharedPreferences.Editor contactEditor = setContact.edit();
					contactEditor.putBoolean("addContact", false);
					contactEditor.commit();
				}
			}
		});

		// First fill of the header and video area once every view has been looked up.
		updateUIDoctor();
	}

	/**
	 * Fills the header from the global user: binding state synchronously, picture and name through
	 * an async getInfo callback, and the video area in one of two states.
	 */
	private void updateUIDoctor() {

		String strUsername = "";
		if (m_app != null && m_app.g_user != null) {
			strUsername = m_app.g_user.m_strUsername;
		}
		// A null, blank or literal "null" bound mobile is treated as unbound.
		if (m_app.g_user.m_strBindMobile == null || "".equals(m_app.g_user.m_strBindMobile.trim()) || "null".equals(m_app.g_user.m_strBindMobile.trim())){
			m_tvMobile.setText("绑定手机可找回密码");
			tvBindState.setText("绑定手机");
			isBinded = false;
		}else {
			m_tvMobile.setText(m_app.g_user.m_strBindMobile);
			tvBindState.setText("解绑手机");
			isBinded = true;

		}
		//获取用户信息，并异步更新头像
		m_doctor.getInfo(new MyUtil.onListener() {
			@Override
			public void onResult(Object objResult) {
				// Runs when getInfo returns; the name falls back to "username" when "name" is
				// missing or empty.
				if (m_doctor != null && m_doctor.m_mapInfo != null) {
					MyUtil.showPicture(m_ivDoctorPicture, m_doctor.m_mapInfo.get("picture"), R.drawable.icon_doctor);
					String strName = m_doctor.m_mapInfo.get("name");
					if (strName == null || strName.length() == 0)
						strName = m_doctor.m_mapInfo.get("username");
					m_tvDoctorName.setText(strName);
				}
			}
		});

		String strVideoUrl = "";
		String strVideopicUrl = "";
		if (m_app != null && m_app.g_user != null && m_app.g_user.m_mapInfo != null) {
			strVideoUrl = m_app.g_user.m_mapInfo.get("video");
			strVideopicUrl = m_app.g_user.m_mapInfo.get("videopic");

			// Either no usable video (show the add prompt, hide play and add) or a stored video
			// (show its cover, enable play, and point m_filePath at the remote address).
			if (strVideoUrl.length() <= 0 || strVideopicUrl.length() <= 0
					|| "null".equals(strVideoUrl) || "null".equals(strVideopicUrl)) {
				m_vVideoResult.setVisibility(View.GONE);
				m_ivVideoInfo.setImageResource(R.drawable.bg_user_info);
				m_ivPlay.setVisibility(View.GONE);
				m_tvVideoInfo.setVisibility(View.VISIBLE);
				m_tvVideoInfo.setText("点击添加自我介绍视频");
				m_ivAdd.setVisibility(View.GONE);
			} else {
				m_tvVideoInfo.setVisibility(View.GONE);
				m_ivVideoInfo.m_nCacheHeight = MyUtil.dip2px(m_app, 160);
				m_ivVideoInfo.m_nCacheWidth = MyUtil.dip2px(m_app, 160);
				MyUtil.showPicture(m_ivVideoInfo, strVideopicUrl, R.drawable.bg_user_info);

				m_vVideoResult.setVisibility(View.GONE);
				m_ivPlay.setVisibility(View.VISIBLE);
				m_filePath = strVideoUrl;
				m_ivAdd.setVisibility(View.VISIBLE);
			}
		}
	}

	//退出系统
	public void onExit() {
		// On confirm it logs out, clears local user data, turns off auto-login, blanks the saved
		// password and saves the config, then opens login with autoLogin false and waits for its
		// result.
		DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				m_app.g_user.logout(null);
				m_app.g_user.resetData();
				m_app.g_conf.setValue("user", "auto", String.valueOf(false));// 退出系统要置空自动登录状态
				m_app.g_conf.setValue("user", "pw", "");
				m_app.g_conf.save();
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putBoolean("autoLogin", false);
				intent.putExtras(bundle);
				intent.setClass(DoctorActivity.this, LoginActivity.class);
				DoctorActivity.this.startActivityForResult(intent, REQUEST_LOGIN_OUT);
			}
		};
		// Logout happens only through the positive button of this confirmation dialog.
		showAlertDialog("系统", "退出当前用户", m_handler, click, null);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			FSMainActivity tab = (FSMainActivity) s_mapActivity.get(FSMainActivity.class);
			tab.setTag("HOME");
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	/**
	 * Thumbnail of the picked video, made in onActivityResult; it is the first upload and must be
	 * non-null for onUpload to do anything.
	 */
	private Bitmap m_bitmap = null;
	/**
	 * Server reply "info" from the thumbnail upload, later saved as "videopic".
	 */
	private String m_imagePath = "";

	// 上传失败后提示，并让用户可以重新提交或取消
	private void onUploadFailed() {
		// Re-enables submit and cancel so the user can retry or back out.
		showToast("上传失败", m_handler);
		m_tvSubmit.setClickable(true);
		m_tvCancel.setClickable(true);
	}

	/**
	 * Two-stage upload: the thumbnail is posted first, and only if that reply has code 1 is the
	 * video file at m_filePath uploaded.
	 */
	private void onUpload() {
		if (m_bitmap != null) {
			HashMap<String, Object> params = new HashMap<String,Object>();
			params.put("file", m_bitmap);
			MyUtil.post(m_app.g_strUploadURL, params, new MyUtil.onListener() {

				@Override
				public void onResult(Object objResult) {
					try {
						String strResult = (String)objResult;
						// An empty or null reply re-enables the buttons without the failure toast.
						if (strResult != null && strResult.length() > 0) {
							// The reply must be a JSON array; only its first object is read, and
							// any code other than 1, or an empty array, ends in onUploadFailed.
							JSONArray jsonArray = new JSONArray(strResult);
							if (jsonArray.length() > 0) {
								JSONObject jsonResult = jsonArray.getJSONObject(0);
								int nCode = jsonResult.getInt("code");
								String info = jsonResult.getString("info");
								if (nCode == 1) {
									m_imagePath = info;
									String type = "video/mp4";
									// m_filePath must be a local file path at this point, as set
									// by onActivityResult.
									File file = new File(m_filePath);
									//上传视频
									MyUtil.upload(m_app.g_strUploadURL, type, file,
											new MyUtil.onListener() {

												@Override
												public void onResult(Object objResult) {
													try {
														// This listener handles several reply codes: 1 is
														// success with the video address in info, 0 is
														// failure, and 2 is progress, e.g. info "42" shows
														// "视频已上传42%" and keeps waiting.
														JSONObject jsonResult = new JSONObject(objResult.toString());
														if (jsonResult != null) {
															int code = jsonResult.getInt("code");
															String info = jsonResult.getString("info");
															if (code == 1) {
																m_vVideoResult.setVisibility(View.GONE);
																m_ivAdd.setVisibility(View.VISIBLE);
																mHandler.sendEmptyMessage(SEND_UI_INFO_UPDATE);
																showToast("视频上传成功", m_handler);
																String videoUrl = info;
																// Both addresses are recorded before onSubmit, which
																// sends m_mapDoctorInfo.
																m_mapDoctorInfo.put("video", videoUrl);
																m_mapDoctorInfo.put("videopic", m_imagePath);
																//提交数据
																onSubmit();
																return;
															} else if (code == 0) {
																onUploadFailed();
																mHandler.sendEmptyMessage(SEND_UI_INFO_UPDATE);
																return;
															} else if (code == 2) {
																Message msg = Message.obtain();
																int nInfo = 0;
																if (info != null && info.length() > 0)
																	nInfo = Integer.valueOf(info);
																msg.arg1 = nInfo;
																msg.what = SEND_UI_TEXTVIEW_UPDATE;
																mHandler.sendMessage(msg);
																return;
															} else {
																// Any other code is logged and then falls through to
																// onUploadFailed below.
																Log.e("TAG", info);
															}
														}
														onUploadFailed();
													} catch (JSONException e) {
														e.printStackTrace();
														onUploadFailed();
													}
												}
											});
									return;
								}
							}
							onUploadFailed();
						} else {
							m_tvSubmit.setClickable(true);
							m_tvCancel.setClickable(true);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						onUploadFailed();
					}

				}
			});
		}
	}

	//提交基本信息
	public void onSubmit() {
		// Sends m_mapDoctorInfo with the session; on code 1 every entry is copied into the global
		// user's info so later refreshes show the new video, otherwise the server's info text is
		// shown.
		if (m_doctor != null) {
			m_doctor.modInfo(m_app.g_user.m_strSession, m_mapDoctorInfo,
					new MyUtil.onListener() {
						@Override
						public void onResult(Object objResult) {

							if (objResult != null) {
								try {
									// This callback receives a JSONObject, unlike the upload
									// callbacks, which parse a string.
									JSONObject jsonResult = (JSONObject) objResult;
									int code = jsonResult.getInt("code");
									if (1 == code) {
										showToast("修改信息成功", m_handler);
										Iterator<String> iter = m_mapDoctorInfo.keySet().iterator();
										while (iter.hasNext()) {
											String key = iter.next();
											String value = m_mapDoctorInfo.get(key);
											m_app.g_user.m_mapInfo.put(key, value);
										}
									} else {
										showAlertDialog("修改信息失败",
												jsonResult.getString("info"), m_handler);
									}
									// Returning here skips the generic failure dialog for both the
									// success and the server-error branch; only a null result or a
									// JSON error reaches it.
									return;
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							showAlertDialog("医生信息", "修改信息失败", m_handler);
						}
					});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles three independent request codes; each check tests both requestCode and
		// resultCode.
		super.onActivityResult(requestCode, resultCode, data);

		// 若从个人信息页返回，刷新显示
		if (requestCode == RESULT_DOCTOR_INFO
				&& resultCode == RESULT_OK) {
			updateUIDoctor();
		}
		//退出登录页返回，将下标置为0,重新登陆
		if (REQUEST_LOGIN_OUT == requestCode && resultCode == RESULT_CANCELED) {
			FSMainActivity fsMainActivity = (FSMainActivity)MyActivity.s_mapActivity.get(FSMainActivity.class);
			fsMainActivity.m_radioHome.setChecked(true);
			fsMainActivity.m_radioSchedule.setChecked(false);
			fsMainActivity.m_radioChat.setChecked(false);
			fsMainActivity.m_radioCellLog.setChecked(false);
			fsMainActivity.m_radioMore.setChecked(false);
			fsMainActivity.m_host.setCurrentTabByTag("HOME");
		} else if (REQUEST_LOGIN_OUT == requestCode
				&& resultCode == RESULT_OK) {
			// Rebuilt from the newly logged-in user id before refreshing, since m_doctor was built
			// for the previous account.
			m_doctor = new Doctor(m_app, m_app.g_user.m_strUserID);
			updateUIDoctor();
		}
		// 选择视频返回处理
		if (requestCode == REQUEST_VIDEO && resultCode == RESULT_OK
				&& data != null) {
			try {
				Uri uri = data.getData();
				// The DATA column of the picked URI gives a filesystem path; with no cursor, the
				// URI's own path is used instead.
				String[] proj = { MediaStore.Images.Media.DATA };
				Cursor actualimagecursor = managedQuery(uri, proj, null, null,
						null);
				if (actualimagecursor != null) {
					int actual_image_column_index = actualimagecursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					// Only the first row is read; a picker URI refers to a single item.
					actualimagecursor.moveToFirst();
					String img_path = actualimagecursor
							.getString(actual_image_column_index);
					m_filePath = img_path;
				} else {
					m_filePath = uri.getPath();
				}

				// The thumbnail is made from the local path; if it comes back null the view is
				// left as it was and m_bitmap stays null, so submit uploads nothing.
				m_bitmap = ThumbnailUtils.createVideoThumbnail(
						m_filePath,
						MediaStore.Images.Thumbnails.MINI_KIND);
				if (m_bitmap != null) {
					m_tvVideoInfo.setVisibility(View.GONE);
					m_ivVideoInfo.setImageBitmap(m_bitmap);
					m_vVideoResult.setVisibility(View.VISIBLE);
					m_ivPlay.setVisibility(View.VISIBLE);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Holds either the stored remote video address (from updateUIDoctor or cancel) or the local
	 * path of a picked video; empty until one of those sets it.
	 */
	private String m_filePath = "";

}
