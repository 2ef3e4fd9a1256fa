/*
 * Shows a doctor's appointments in one sectioned list: new (status 0), confirmed (status 1) and
 * history (status 2 and up, loaded ten at a time). Each load first reads matching `t_schedule`
 * rows from the local database into a map keyed by `scheduleidentity` and shows them at once. It
 * then asks the web service for changes, passing the value the database read returned, and merges
 * the returned records into the same map before rebuilding the display lists. Tapping a row opens
 * `AppointmentInfoActivity`, and an OK result clears both maps and reloads from history page 0.
 */
package com.jalraria.doctor;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.jalraria.common.AppointmentInfoActivity;
import com.jalraria.common.FSApplication;
import com.jalraria.object.FSUser;
import com.quaretor.base.MyActivity;
import com.quaretor.base.MyCategoryAdapter;
import com.quaretor.base.MyListView;
import com.quaretor.base.MyUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppointmentActivity extends MyActivity {
	private FSApplication m_app = null;
	private SimpleAdapter m_adapterNew;
	private SimpleAdapter m_adapterConfirm;
	private SimpleAdapter m_adapterHistory;
	private MyListView m_lvSchedule;
	/**
	 * Section titles reuse `convertView` as the `TextView` when the list passes one back;
	 * otherwise they inflate `view_category_title` with no parent.
	 */
	private MyCategoryAdapter m_categoryAdapter = new MyCategoryAdapter() {
		@Override
		protected View getTitleView(String title, int index, View convertView, ViewGroup parent) {
			TextView tvTitle;
			if (convertView == null) {
				tvTitle = (TextView) getLayoutInflater().inflate(R.layout.view_category_title, null);
			} else {
				tvTitle = (TextView) convertView;
			}
			tvTitle.setText(title);
			return tvTitle;
		}
	};

	/**
	 * The three lists are what the adapters display and are rebuilt from the two maps below. They
	 * hold the same `HashMap` objects as the maps, so fields added for display are also written
	 * into the map entries.
	 */
	private List<HashMap<String, String>> m_listNew = new ArrayList<HashMap<String, String>>();
	/**
	 * Records with status 0 or 1, keyed by `scheduleidentity`, so a later server record for the
	 * same id replaces the earlier one.
	 */
	private HashMap<String, HashMap<String, String>> m_mapAppointment = new HashMap<String, HashMap<String, String>>();
	private List<HashMap<String, String>> m_listConfirm = new ArrayList<HashMap<String, String>>();
	private List<HashMap<String, String>> m_listHistory = new ArrayList<HashMap<String, String>>();
	private HashMap<String, HashMap<String, String>> m_mapHistory = new HashMap<String, HashMap<String, String>>();
	/**
	 * Index of the last history page requested; it starts at -1 so that the first pre-increment
	 * asks for page 0.
	 */
	private int m_nConfirmPage = -1;

	/**
	 * One request code is used for every launch of the info screen, so `onActivityResult` reloads
	 * the same way whichever row or button started it.
	 */
	private final static int ACTIVITY_SCHEDULE_INFO = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appointment);

		m_app = (FSApplication) getApplication();

		m_vBack = findViewById(R.id.back);
		m_tvTitle = (TextView) findViewById(R.id.title);
		m_btnOperator = (Button) findViewById(R.id.buttonOperator);

		m_lvSchedule = (MyListView) findViewById(R.id.lvSchedule);

		m_vBack.setVisibility(View.VISIBLE);
		m_vBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		m_tvTitle.setText("预约列表");

		m_btnOperator.setText("  开始预约  ");
		// The button is hidden here; if shown, it opens the info screen in mode 20 with no id.
		m_btnOperator.setVisibility(View.GONE);
		m_btnOperator.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putInt("mode", 20);
				intent.putExtras(bundle);
				intent.setClass(AppointmentActivity.this, AppointmentInfoActivity.class);
				startActivityForResult(intent, ACTIVITY_SCHEDULE_INFO);
			}
		});

		// All three adapters bind the same seven keys, which `updateAppointmentUI` and
		// `updateHistoryUI` fill in, to the same cell layout.
		m_adapterNew = new SimpleAdapter(
				this,
				m_listNew,
				R.layout.cell_appointment,
				new String[] { "name", "items", "scheduledate", "timefrom", "timeto", "submitdate", "statusinfo" },
				new int[] { R.id.tvName, R.id.tvItems, R.id.tvDate, R.id.tvTimeFrom, R.id.tvTimeTo, R.id.tvSubmitDate,
						R.id.tvStatus });
		m_adapterConfirm = new SimpleAdapter(
				this,
				m_listConfirm,
				R.layout.cell_appointment,
				new String[] { "name", "items", "scheduledate", "timefrom", "timeto", "submitdate", "statusinfo" },
				new int[] { R.id.tvName, R.id.tvItems, R.id.tvDate, R.id.tvTimeFrom, R.id.tvTimeTo, R.id.tvSubmitDate,
						R.id.tvStatus });
		m_adapterHistory = new SimpleAdapter(
				this,
				m_listHistory,
				R.layout.cell_appointment,
				new String[] { "name", "items", "scheduledate", "timefrom", "timeto", "submitdate", "statusinfo" },
				new int[] { R.id.tvName, R.id.tvItems, R.id.tvDate, R.id.tvTimeFrom, R.id.tvTimeTo, R.id.tvSubmitDate,
						R.id.tvStatus });

		// The order added here (new, confirmed, history) must match the list order in the item
		// click handler, which counts one title row before each section.
		m_categoryAdapter.addCategory("新的预约", m_adapterNew);
		m_categoryAdapter.addCategory("确认预约", m_adapterConfirm);
		m_categoryAdapter.addCategory("历史预约", m_adapterHistory);
		m_lvSchedule.setAdapter(m_categoryAdapter);
		m_lvSchedule.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Each pass adds one title row to `nPass`, and sections wholly before the tapped
				// position are skipped. Example: with 2 new and 3 confirmed items, position 5
				// gives `max=3` in pass one, so `nPass` becomes 3. Pass two gives `nPass=4` and
				// `max=7`, selecting confirmed index 1. Positions 0, 3 and 7 are titles and do
				// nothing.
				List<HashMap<String, String>>[] list = new List[] { m_listNew, m_listConfirm, m_listHistory };
				int nPass = 0;
				int nClass = 0;
				for (int i = 0; i < list.length; i++) {
					nPass++;
					List<HashMap<String, String>> listItem = list[i];
					int positionClassMax = nPass + listItem.size();
					// 点击项为标题项
					if (position == 0 || positionClassMax == position) {
						break;
					} else if (position >= positionClassMax) {
						nPass += listItem.size();
						nClass++;
						continue;
					}
					HashMap<String, String> scheduleInfo = listItem.get(position - nPass);
					if (scheduleInfo != null) {
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						// New appointments open in mode 10; confirmed and history rows open in
						// mode 0. The info screen gets the record's `scheduleidentity` as `id`.
						if (nClass == 0) {
							bundle.putInt("mode", 10);
						} else {
							bundle.putInt("mode", 0);
						}
						bundle.putString("id", scheduleInfo.get("scheduleidentity"));
						intent.putExtras(bundle);
						intent.setClass(AppointmentActivity.this, AppointmentInfoActivity.class);
						startActivityForResult(intent, ACTIVITY_SCHEDULE_INFO);
					}
					break;
				}
			}
		});
		m_lvSchedule.setOnLoadListener(new MyListView.OnLoadListener() {
			@Override
			public void onLoad() {
				// Scrolling to load more requests the next history page. `onLoadComplete` is
				// called only when the last visible position is at most the total item count plus
				// 1. The empty `AsyncTask` makes that call from `onPostExecute`, after the current
				// UI-thread pass.
				loadHistoryAppointment(++m_nConfirmPage);
				int last = m_lvSchedule.getLastVisiblePosition();
				if (last <= m_listNew.size() + m_listConfirm.size() + m_listHistory.size() + 1) {
					new AsyncTask<Void, Void, Void>() {
						@Override
						protected Void doInBackground(Void... params) {
							return null;
						}

						protected void onPostExecute(Void result) {
							m_lvSchedule.onLoadComplete();
						}
					}.execute();
				}
			}
		});
		// Open appointments load first, then history page 0 via the pre-increment from -1.
		loadAppointment();
		loadHistoryAppointment(++m_nConfirmPage);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void loadAppointment() {
		// `%1$s` is the current user's id; only statuses 0 and 1 are read locally, newest update
		// first.
		String strCondition = String.format(
				"doctorid='%1$s' AND status<=1 ORDER BY updatetime DESC", m_app.g_user.m_strUserID);
		String strUpdatetime = m_app.g_database.read("t_schedule", "scheduleidentity", strCondition,
				m_mapAppointment);

		updateAppointmentUI();

		// The server is asked only for statuses `"0,1"`. It gets the value returned by the
		// database read and the number of records already held.
		m_app.g_FSWebService.clinicGetSchedule(m_app.g_user.m_strSession, null, m_app.g_user.m_strUserID, null, null,
				null, null, "0,1", null, strUpdatetime, 0, m_mapAppointment.size(), new MyUtil.onListener() {
					@Override
					public void onResult(Object objResult) {
						try {
							if (objResult != null) {
								JSONObject jsonResult = (JSONObject) objResult;
								int code = jsonResult.getInt("code");
								// Records are merged only when `code` is 1. The UI is rebuilt only
								// if at least one record came back, so an empty reply leaves the
								// cached display as it is.
								if (1 == code) {
									JSONArray jsonRecords = jsonResult.getJSONObject("data").getJSONArray("records");
									for (int i = 0; i < jsonRecords.length(); i++) {
										JSONObject jsonRecord = jsonRecords.getJSONObject(i);
										HashMap<String, String> mapResult = new HashMap<String, String>();
										for (Iterator<?> it = jsonRecord.keys(); it.hasNext();) {
											String name = it.next().toString();
											String value = jsonRecord.getString(name);
											mapResult.put(name, value);
										}
										// A returned status of 0 or 1 stores or replaces the record
										// under its scheduleidentity. Any other status removes it
										// from this map.
										int nStatus = Integer.valueOf(mapResult.get("status"));
										if (nStatus == 0 || nStatus == 1) {
											m_mapAppointment.put(mapResult.get("scheduleidentity"), mapResult);
										} else {
											m_mapAppointment.remove(mapResult.get("scheduleidentity"));
										}
									}
									if (jsonRecords.length() > 0) {
										updateAppointmentUI();
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	private void loadHistoryAppointment(int page) {
		// Offset is `page * 10`; for example, page 2 reads "limit 20,10". Rows read from each page
		// accumulate in `m_mapHistory` across pages.
		String strCondition = String.format(
				"doctorid='%1$s' AND status>=2 ORDER BY updatetime DESC limit %2$d,10", m_app.g_user.m_strUserID,
				page * 10);
		String strUpdatetime = m_app.g_database.read("t_schedule", "scheduleidentity", strCondition, m_mapHistory);

		updateHistoryUI();

		m_app.g_FSWebService.clinicGetSchedule(m_app.g_user.m_strSession, null, m_app.g_user.m_strUserID, null, null,
				null, null, "2,3,4", null, strUpdatetime, page, m_mapHistory.size(), new MyUtil.onListener() {
					@Override
					public void onResult(Object objResult) {
						try {
							if (objResult != null) {
								JSONObject jsonResult = (JSONObject) objResult;
								int code = jsonResult.getInt("code");
								if (1 == code) {
									JSONArray jsonRecords = jsonResult.getJSONObject("data").getJSONArray("records");
									for (int i = 0; i < jsonRecords.length(); i++) {
										JSONObject jsonRecord = jsonRecords.getJSONObject(i);
										HashMap<String, String> mapResult = new HashMap<String, String>();
										for (Iterator<?> it = jsonRecord.keys(); it.hasNext();) {
											String name = it.next().toString();
											String value = jsonRecord.getString(name);
											mapResult.put(name, value);
										}
										int nStatus = Integer.valueOf(mapResult.get("status"));
										// Any positive status is stored in the history map; only a
										// status of 0 removes the record.
										if (nStatus > 0) {
											m_mapHistory.put(mapResult.get("scheduleidentity"), mapResult);
										} else {
											m_mapHistory.remove(mapResult.get("scheduleidentity"));
										}
									}
									if (jsonRecords.length() > 0) {
										updateHistoryUI();
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	void updateAppointmentUI() {
		// Both lists are rebuilt from the map on every call, so removed records vanish. A map
		// entry whose status is neither 0 nor 1 is not shown.
		m_listNew.clear();
		m_listConfirm.clear();
		for (Iterator<String> iter = m_mapAppointment.keySet().iterator(); iter.hasNext();) {
			String key = iter.next();
			HashMap<String, String> item = m_mapAppointment.get(key);
			int nStatus = Integer.valueOf(item.get("status"));
			if (nStatus == 0) {
				m_listNew.add(item);
			} else if (1 == nStatus) {
				m_listConfirm.add(item);
			}
		}

		List<HashMap<String, String>>[] list = new List[] { m_listNew, m_listConfirm };
		for (int i = 0; i < list.length; i++) {
			List<HashMap<String, String>> listContent = list[i];
			for (int j = 0; j < listContent.size(); j++) {
				HashMap<String, String> item = listContent.get(j);
				if (item != null) {
					String userid = "";
					int type = 0;
					// For role 3 the row is named from `customerid` with type 1, and for role 4
					// from `doctorid` with type 2. Any other role passes an empty id and type 0.
					if (m_app.g_user.m_role == 3) {
						userid = item.get("customerid");
						type = 1;
					} else if (m_app.g_user.m_role == 4) {
						userid = item.get("doctorid");
						type = 2;
					}
					updateItem(listContent.get(j), userid, type);

					String starttime = item.get("starttime");
					String endtime = item.get("endtime");

					// For a `starttime` of the form "date 09:30:00", `scheduledate` is the text
					// before the first space and `timefrom` is "09:30", cut at the last colon.
					// `starttime`, `endtime` and `date` must contain a space, and the two times
					// must also contain a colon after it, or `substring` throws.
					item.put("scheduledate", starttime.substring(0, starttime.indexOf(" ")));
					item.put("timefrom", starttime.substring(starttime.indexOf(" ") + 1, starttime.lastIndexOf(":")));
					item.put("timeto", endtime.substring(endtime.indexOf(" ") + 1, endtime.lastIndexOf(":")));

					String date = item.get("date");
					item.put("submitdate", date.substring(0, date.indexOf(" ")));
					item.put("statusinfo", AppointmentInfoActivity.getScheduleStatus(item));
				}
			}
		}

		// Both the new list and the confirm list are sorted by updatetime.
		MyUtil.sortList(m_listNew, "updatetime", 1);
		MyUtil.sortList(m_listConfirm, "updatetime", 1);
		m_categoryAdapter.notifyDataSetChanged();
	}

	void updateHistoryUI() {
		// History rows are taken from `m_mapHistory` through `MyUtil.map2List` and then get the
		// same name and date fields as open appointments.
		MyUtil.map2List(m_mapHistory, m_listHistory);
		for (int i = 0; i < m_listHistory.size(); i++) {
			HashMap<String, String> item = m_listHistory.get(i);
			if (item != null) {
				String userid = "";
				int type = 0;
				if (m_app.g_user.m_role == 3) {
					userid = item.get("customerid");
					type = 1;
				} else if (m_app.g_user.m_role == 4) {
					userid = item.get("doctorid");
					type = 2;
				}
				updateItem(m_listHistory.get(i), userid, type);

				String starttime = item.get("starttime");
				String endtime = item.get("endtime");

				item.put("scheduledate", starttime.substring(0, starttime.indexOf(" ")));
				item.put("timefrom", starttime.substring(starttime.indexOf(" ") + 1, starttime.lastIndexOf(":")));
				item.put("timeto", endtime.substring(endtime.indexOf(" ") + 1, endtime.lastIndexOf(":")));

				String date = item.get("date");
				item.put("submitdate", date.substring(0, date.indexOf(" ")));
				item.put("statusinfo", AppointmentInfoActivity.getScheduleStatus(item));
			}
		}
		MyUtil.sortList(m_listHistory, "updatetime", 1);
		m_categoryAdapter.notifyDataSetChanged();
	}

	void updateItem(final HashMap<String, String> item, String strUserID, int role) {
		// The raw user id is shown as the name until `getInfo` answers. A non-null result replaces
		// it with the looked-up name and notifies `m_adapterConfirm`, whichever list the item is
		// in.
		item.put("name", strUserID);

		FSUser user = new FSUser(m_app, strUserID);
		user.getInfo(role, new MyUtil.onListener() {
			@Override
			public void onResult(Object objResult) {
				if (objResult != null) {
					HashMap<String, String> user = (HashMap<String, String>) objResult;
					item.put("name", user.get("name"));
					m_adapterConfirm.notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && data != null) {
			switch (requestCode) {
			case ACTIVITY_SCHEDULE_INFO:// 预约信息界面
				try {
					// Both maps are cleared before reloading so records changed or removed on the
					// info screen do not linger. History restarts at page 0, and this resets the
					// counter so the next scroll load asks for page 1.
					m_mapAppointment.clear();
					m_mapHistory.clear();
					loadAppointment();
					m_nConfirmPage = 0;
					loadHistoryAppointment(m_nConfirmPage);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	}
}
