/*
 * Shows the clinics the signed-in doctor belongs to, and lets the doctor join one by scanning a
 * code or leave one by long-pressing its row. updateClinicList turns each Clinic's m_mapInfo into
 * a row of m_listClinic, and updateClinicItem fills in the name, picture and address
 * asynchronously and then redraws. A scan returns through onActivityResult, which either binds at
 * once or first joins and then binds through onBindUser. A successful bind or a pull-to-refresh
 * reloads the clinics through getClinicOnListener, which replaces the map and rebuilds the list.
 */
package com.jalraria.doctor;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.jalraria.activity.F2_ScanAty;
import com.jalraria.common.ClinicInfoActivity;
import com.jalraria.common.FSApplication;
import com.jalraria.object.Clinic;
import com.quaretor.base.MyActivity;
import com.quaretor.base.MyImageView;
import com.quaretor.base.MyListView;
import com.quaretor.base.MySimpleAdapter;
import com.quaretor.base.MyUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DoctorClinicActivity extends MyActivity {
	/**
	 * Request code of the scanner started to join a clinic; onActivityResult handles only this
	 * code.
	 */
	private static final int RESULT_BIND_USER = 0;
	
	/**
	 * Values of the "type" extra read in onCreate; without extras m_nMode stays 0, which is
	 * MODE_VIEW, and any other value makes row taps do nothing.
	 */
	public static final int MODE_VIEW = 0;
	public static final int MODE_SELECT = 10;

	private FSApplication m_app = null;

	protected MyListView m_lvClinic;
	protected SimpleAdapter m_adapterClinic = null;
	/**
	 * Holds each Clinic's own m_mapInfo map, so values that updateClinicItem writes into those
	 * maps appear here once the adapter is notified.
	 */
	protected List<HashMap<String, String>> m_listClinic = new ArrayList<HashMap<String, String>>();
	/**
	 * Keyed by clinic id; set in onCreate and replaced by getClinicOnListener after each reload.
	 */
	protected HashMap<String, Clinic> m_mapClinic = null;

	/**
	 * Second data set for the search box: rows come from m_mapClinicSearch through
	 * searchOnListener, and the list view switches to this adapter while the search text is
	 * non-empty.
	 */
	protected SimpleAdapter m_adapterClinicSearch = null;
	protected List<HashMap<String, String>> m_listClinicSearch = new ArrayList<HashMap<String, String>>();
	protected HashMap<String, HashMap<String, String>> m_mapClinicSearch = new HashMap<String, HashMap<String, String>>();

	private View m_vSearch;
	private View m_vInfo;
	private EditText m_etSearch;
	private Button m_btnCancel;

	private int m_nMode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctor_clinic);
		m_app = (FSApplication) getApplication();

		m_vBack = findViewById(R.id.back);
		m_tvTitle = (TextView) findViewById(R.id.title);
		m_btnOperator = (Button) findViewById(R.id.buttonOperator);
		m_vSearch = findViewById(R.id.vSearch);
		m_vInfo = findViewById(R.id.vInfo);
		m_etSearch = (EditText) findViewById(R.id.etSearch);
		m_btnCancel = (Button) findViewById(R.id.btnCancel);
		m_lvClinic = (MyListView) findViewById(R.id.lvZone);

		Bundle bundle = getIntent().getExtras();
		if (null != bundle) {
			m_nMode = bundle.getInt("type", 0);
		}

		m_vBack.setVisibility(View.VISIBLE);
		m_vBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		m_tvTitle.setText("我的诊所");

		// The search bar starts hidden, so the list opens on the clinic adapter.
		m_vSearch.setVisibility(View.GONE);

		m_btnOperator.setText("  加入 ");
		m_btnOperator.setVisibility(View.VISIBLE);
		// Starts the scanner with request code RESULT_BIND_USER; the scanned text comes back to
		// onActivityResult.
		m_btnOperator.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				it.setClass(DoctorClinicActivity.this,
						F2_ScanAty.class);
				Bundle b = new Bundle();
				b.putString("title", "扫一扫加入诊所");
				it.putExtras(b);
				startActivityForResult(it, RESULT_BIND_USER);
			}
		});

		m_etSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Only non-empty text switches the list to the search adapter; clearing the text
				// does not switch back, only the cancel button does.
				String strKey = m_etSearch.getText().toString();
				if (strKey.length() > 0) {
					m_lvClinic.setAdapter(m_adapterClinicSearch);
					m_lvClinic
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(
										AdapterView<?> parent, View view,
										int position, long id) {
									HashMap<String, String> blogInfo = m_listClinicSearch
											.get(position);
									if (blogInfo != null) {
										Intent it = new Intent();
										Bundle b = new Bundle();
										b.putString("zoneid",
												blogInfo.get("zoneid"));
										it.putExtras(b);
										startActivity(it);
									}
								}
							});
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		m_btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Restores the clinic adapter together with a click listener over m_listClinic,
				// which takes the place of the mode-aware listener set later in onCreate.
				m_lvClinic.setAdapter(m_adapterClinic);
				m_lvClinic
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								HashMap<String, String> blogInfo = m_listClinic
										.get(position);
								if (blogInfo != null) {
									Intent it = new Intent();
									Bundle b = new Bundle();
									b.putString("zoneid",
											blogInfo.get("zoneid"));
									it.putExtras(b);
									startActivity(it);
								}
							}
						});
				m_adapterClinic.notifyDataSetChanged();
			}
		});

		// Binds only the picture view: it caches and crops the image as a 56dp circle with
		// icon_clinic as the fallback, and returning false for every other view lets SimpleAdapter
		// set the name and address text itself.
		SimpleAdapter.ViewBinder listViewBinder = new SimpleAdapter.ViewBinder() {
			@Override
			public boolean setViewValue(View view, Object data,
					String textRepresentation) {
				boolean bRet = true;
				switch (view.getId()) {
				case R.id.ivClinicPicture:
					MyImageView ivYuyinPic = (MyImageView) view;
					ivYuyinPic.m_nCacheHeight = MyUtil.dip2px(m_app, 56);
					ivYuyinPic.m_nCacheWidth = MyUtil.dip2px(m_app, 56);
					ivYuyinPic.setCircle(true, MyUtil.dip2px(m_app, 56),
							MyUtil.dip2px(m_app, 56));
					MyUtil.showPicture(ivYuyinPic, (String) data, R.drawable.icon_clinic);
					break;
				default:
					bRet = false;
					break;
				}
				return bRet;
			}
		};
		m_adapterClinic = new SimpleAdapter(this, m_listClinic,
				R.layout.cell_clinic, new String[] { "picture", "name",
						"address" }, new int[] { R.id.ivClinicPicture,
						R.id.tvClinicName, R.id.tvClinicAddress });
		m_adapterClinic.setViewBinder(listViewBinder);
		// Uses the same row layout and binder as the clinic adapter, so search rows look like
		// clinic rows.
		m_adapterClinicSearch = new MySimpleAdapter(this, m_listClinicSearch,
				R.layout.cell_clinic, new String[] { "picture", "name",
						"address" }, new int[] { R.id.ivClinicPicture,
						R.id.tvClinicName, R.id.tvClinicAddress },
				listViewBinder);

		m_lvClinic.setAdapter(m_adapterClinic);
		m_lvClinic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 1 maps to index 0 of m_listClinic, so position 0 and positions past the
				// end are ignored; with three clinics, positions 1 to 3 map to indexes 0 to 2.
				if (position >= 1 && position <= m_listClinic.size()) {
					HashMap<String, String> clinicInfo = m_listClinic
							.get(position - 1);
					if (clinicInfo != null) {
						Intent it = new Intent();
						Bundle b = new Bundle();
						// The clinic id travels under the key "userid" in both modes.
						b.putString("userid", clinicInfo.get("clinicid"));
						it.putExtras(b);
						// MODE_VIEW opens the clinic's details; MODE_SELECT hands the same intent
						// back with RESULT_OK and closes.
						if (m_nMode == MODE_VIEW) {
							it.setClass(DoctorClinicActivity.this,
									ClinicInfoActivity.class);
							startActivity(it);
						} else if (MODE_SELECT == m_nMode) {
							DoctorClinicActivity.this.setResult(
									RESULT_OK, it);
							finish();
						}
					}
				}
			}
		});
		
		m_lvClinic.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {  
				// Same one-row offset as the click listener; the long press is consumed even when
				// no dialog appears, except for a row without a clinic id, which returns false.
				if (position >= 1 && position <= m_listClinic.size()) {
					 HashMap<String, String> clinicInfo = m_listClinic
								.get(position - 1);
					if (clinicInfo != null) {
						final String strClinicID = clinicInfo.get("clinicid");
						if (strClinicID == null) {
							return false;
						}
						showAlertDialog(
								"提示",
								"退出诊所后将不能访问诊所的顾客信息，您确定要退出"
										+ '"' + clinicInfo.get("name") + '"'
										+ "诊所吗？",
								
								m_handler,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// Runs only from the dialog's confirm button; code 1 from
										// the server means success, and any other code shows the
										// server's info text.
										m_app.g_user.exitClinic(strClinicID,
												new MyUtil.onListener() {
													@Override
													public void onResult(
															Object objResult) {
														try {
															JSONObject jsonResult = (JSONObject) objResult;
															if (jsonResult != null) {
																int code = jsonResult
																		.getInt("code");
																if (1 == code) {
																	showToast(
																			"成功退出诊所",
																			m_handler);

																	// While m_mapClinic is still the map taken in
																	// onCreate, this also removes the clinic from
																	// m_app.g_user.m_mapClinic.
																	m_mapClinic
																			.remove(strClinicID);

																	updateClinicList();
																} else {
																	showAlertDialog(
																			"退出诊所失败",
																			jsonResult
																					.getString("info"),
																			m_handler);
																}
															}

														} catch (JSONException e) {
															e.printStackTrace();
														}
													}
												});
									}
								}, null);
					}
				}
				return true;
			}
		});
		
		m_lvClinic.setOnRefreshListener(new MyListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The reload answers later through getClinicOnListener; the empty AsyncTask only
				// brings onRefreshComplete back to the main thread after one background pass, and
				// only when the list is scrolled to the top, so the indicator stops without
				// waiting for the reload.
				m_app.g_user
				.getClinic(new getClinicOnListener());
				if (m_lvClinic.getFirstVisiblePosition() == 0) {
					new AsyncTask<Void, Void, Void>() {
						protected Void doInBackground(Void... params) {
							return null;

						}

						// 当完成下来刷新的任务时，就会回到主线程中的onPostExecute()，
						@Override
						protected void onPostExecute(Void result) {
							// 调用m_lvClinic.onRefreshComplete()完成刷新
							m_lvClinic.onRefreshComplete();
						}
					}.execute(); // 启动执行
				}
			}
		});

		// Assigns the user's map object itself, not a copy.
		m_mapClinic = m_app.g_user.m_mapClinic;
		Bundle bunres = getIntent().getExtras();
		if (null != bunres) {
			// With the "band" extra set and no clinics yet, the scanner opens at once so the
			// doctor can join a first clinic.
			boolean band = bunres.getBoolean("band", false);
			if (m_mapClinic.size() == 0 && band == true) {
				Intent intent = new Intent();
				intent.setClass(this,
						F2_ScanAty.class);
				Bundle b = new Bundle();
				b.putString("title", "扫一扫加入诊所");
				intent.putExtras(b);
				startActivityForResult(intent, RESULT_BIND_USER);
			}
		}
		updateClinicList();
	}

	/**
	 * Rebuilds m_listClinic in the map's iteration order and shows the empty-state view when there
	 * are no clinics; each clinic's m_strUserID is stored under "clinicid" for the click handlers,
	 * and the adapter is notified from updateClinicItem's callback rather than here.
	 */
	private void updateClinicList() {
		if (m_mapClinic.size() == 0) {
			m_vInfo.setVisibility(View.VISIBLE);
		} else {
			m_vInfo.setVisibility(View.GONE);
		}
		m_listClinic.clear();

		Iterator<String> iterZone = m_mapClinic.keySet().iterator();
		while (iterZone.hasNext()) {
			String key = iterZone.next();
			Clinic clinic = m_mapClinic.get(key);
			clinic.m_mapInfo.put("clinicid", clinic.m_strUserID);

			updateClinicItem(clinic);
			m_listClinic.add(clinic.m_mapInfo);
		}
	}

	void updateClinicItem(final Clinic clinic) {
		// Shows the clinic id as the name until getInfo answers; a missing or empty name in the
		// answer falls back to its "userid".
		clinic.m_mapInfo.put("name", clinic.m_strUserID);

		clinic.getInfo(new MyUtil.onListener() {
			@Override
			public void onResult(Object objResult) {
				if (objResult != null) {
					HashMap<String, String> clinicInfo = (HashMap<String, String>) objResult;
					if (clinicInfo.get("name") == null
							|| "".equals(clinicInfo.get("name"))) {
						clinic.m_mapInfo.put("name", clinicInfo.get("userid"));
					} else {
						clinic.m_mapInfo.put("name", clinicInfo.get("name"));
					}
					clinic.m_mapInfo.put("picture", clinicInfo.get("picture"));
					clinic.m_mapInfo.put("address", clinicInfo.get("address"));

					// Calls MyUtil.sortList on the whole list with the key "updatetime" each time
					// an answer arrives, then redraws.
					MyUtil.sortList(m_listClinic, "updatetime", 1);
					m_adapterClinic.notifyDataSetChanged();
				}

			}
		});
	}

	/**
	 * Binds the doctor's account to a clinic using the session and user id. Code 1 reloads the
	 * clinics and shows a toast; a null result, a JSON error or any other code shows the server's
	 * info text or the default message.
	 */
	private void onBindUser(String strClinicId, String strkoalaId) {
		m_app.g_FSWebService.bindUserData(m_app.g_user.m_strSession,
				m_app.g_user.m_strUserID, strClinicId, strkoalaId,
				new MyUtil.onListener() {
					@Override
					public void onResult(Object objResult) {
						String strInfo = "加入诊所异常";
						if (objResult != null) {
							try {
								JSONObject jsonResult = (JSONObject) objResult;
								if (jsonResult != null) {
									int code = jsonResult.getInt("code");
									strInfo = jsonResult.getString("info");
									if (1 == code) {
										m_app.g_user
												.getClinic(new getClinicOnListener());
										showToast("加入诊所成功", m_handler);
										return;
									}

								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						showAlertDialog("加入诊所异常", strInfo, m_handler);
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (requestCode == RESULT_BIND_USER) {
			if (resultCode == RESULT_OK && intent != null) {
				Bundle bunres = intent.getExtras();
				JSONArray jarrayCode = null;
				String Code = null;
				String strFuncId = null;
				// Cleared first so that ids from an earlier scan are not reused; they are fields
				// because the join callback reads m_strClinicId after this method returns.
				m_strClinicId = null;
				m_strkoalaId = null;

				try {
					// Only the text after the last "=" is parsed, as a JSON array; for "x=y=[...]"
					// the array text is "[...]". The first entry whose "ps" object has fid 122 or
					// 241 supplies cid and kid.
					String[] temp = ((String) bunres.get("Code")).split("=");
					if (null != temp && temp.length > 0) {
						Code = temp[temp.length - 1];
						if (null != Code && Code.length() > 0) {
							jarrayCode = new JSONArray(Code);
							JSONObject jsonResult;
							for (int i = 0; i < jarrayCode.length(); i++) {
								jsonResult = (JSONObject) jarrayCode.get(i);
								jsonResult = jsonResult.getJSONObject("ps");
								strFuncId = jsonResult.getString("fid");
								if (null != strFuncId && Integer.valueOf(strFuncId) == 122) {
									m_strClinicId = jsonResult.getString("cid");
									m_strkoalaId = jsonResult.getString("kid");
									break;
								} else if (null != strFuncId && Integer.valueOf(strFuncId) == 241) {
									// 医生扫描二维码加入诊所
									m_strClinicId = jsonResult
											.getString("cid");
									m_strkoalaId = jsonResult
											.getString("kid");
									break;
								}
							}
						}
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				} catch (NumberFormatException e1) {
					e1.printStackTrace();
					// A non-numeric fid counts as no fid, which leads to the invalid-code toast
					// below.
					strFuncId = null;
				}

				// strFuncId keeps the last fid read, so when no entry matched, a value other than
				// 122 or 241 reaches neither branch and no message is shown.
				if (null != strFuncId && strFuncId.length() > 0) {

					// Code 122 carries both ids and binds at once; both must be present.
					if (Integer.valueOf(strFuncId) == 122) {

						if ((m_strClinicId != null && m_strkoalaId != null)) {
							onBindUser(m_strClinicId, m_strkoalaId);
						} else {
							showToast("扫描的二维码不正确", m_handler);
						}
					} else if (Integer.valueOf(strFuncId) == 241) {
						// 处理医生加入诊所

						if (m_strClinicId == null) {
							showToast("扫描的二维码不正确", m_handler);
							return;
						}

						// Code 241 needs only cid, and a clinic already in the user's map is
						// rejected before the server is asked to join.
						if (m_app.g_user.m_mapClinic.get(m_strClinicId) != null) {
							showToast("此诊所已添加", m_handler);
							return;
						}

						// Joining sends the user's m_mapInfo. On code 1, data.records[0].doctorid
						// becomes the kid for onBindUser; a missing data object or records entry
						// throws JSONException and ends in the dialog with the server's info text.
						m_app.g_user.joinClinic(
								m_strClinicId,
								m_app.g_user.m_mapInfo,
								new MyUtil.onListener() {
									@Override
									public void onResult(Object objResult) {
										String strInfo = "加入诊所异常";
										if (objResult != null) {
											try {
												JSONObject jsonResult = (JSONObject) objResult;
												if (jsonResult != null) {
													int code = jsonResult
															.getInt("code");
													strInfo = jsonResult
															.getString("info");

													if (1 == code) {
														JSONObject jsonData = jsonResult
																.getJSONObject("data");
														JSONArray jarrayRecords = null;
														JSONObject jsonRecords = null;
														String strkoalaId = null;
														jarrayRecords = jsonData
																.getJSONArray("records");
														jsonRecords = jarrayRecords
																.getJSONObject(0);
														strkoalaId = jsonRecords
																.getString("doctorid");
														onBindUser(
																m_strClinicId,
																strkoalaId);
														return;
													}
												}

											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
										showAlertDialog("加入诊所", strInfo,
												m_handler);
									}
								});
					}

				} else {
					showToast("扫描的二维码不正确", m_handler);
				}
			}
		}
	}
	private String m_strClinicId = null;
	private String m_strkoalaId = null;

	/**
	 * Shows the empty-state view when there are no search results, copies m_mapClinicSearch into
	 * m_listClinicSearch through MyUtil.map2List, sorts on "updatetime" and redraws the search
	 * list.
	 */
	class searchOnListener implements MyUtil.onListener {
		@Override
		public void onResult(Object objResult) {
			if (m_mapClinicSearch.size() == 0) {
				m_vInfo.setVisibility(View.VISIBLE);
			} else {
				m_vInfo.setVisibility(View.GONE);
			}

			MyUtil.map2List(m_mapClinicSearch, m_listClinicSearch);
			MyUtil.sortList(m_listClinicSearch, "updatetime", 1);
			m_adapterClinicSearch.notifyDataSetChanged();
		}
	}

	/**
	 * Replaces m_mapClinic with the map passed in, calls getScheduleItem(null) on every clinic,
	 * then rebuilds the list; a null result leaves the current list unchanged.
	 */
	class getClinicOnListener implements MyUtil.onListener {
		@Override
		public void onResult(Object objResult) {
			if (objResult != null) {
				m_mapClinic = (HashMap<String, Clinic>) objResult;

				Iterator<String> iter = m_mapClinic.keySet().iterator();
				while (iter.hasNext()) {
					String strClinicID = iter.next();
					Clinic clinic = m_mapClinic.get(strClinicID);
					clinic.getScheduleItem(null);
				}

				updateClinicList();
			}
		}
	}
}
