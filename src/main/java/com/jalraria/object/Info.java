/*
 * Loads info records as string maps in two ways: one record by ID straight from the web service,
 * or a filtered, paged list that is read first from the local "t_info" table and then updated with
 * records from the server. The list path calls the listener twice with the same m_mapInfoResult
 * map: once with the local rows, then again after server records have added, replaced or removed
 * entries. m_nCount keeps the server's total from the last successful list call.
 */
package com.jalraria.object;

import com.jalraria.common.FSApplication;
import com.quaretor.base.MyActivity;
import com.quaretor.base.MyUtil;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Info {
	/**
	 * Field values of one record, keyed by column or JSON name.
	 */
	public HashMap<String, String> m_mapInfo = new HashMap<String, String>();
	private FSApplication m_app;
	protected static final MyActivity.MyHandler m_handler = null;

	public Info(FSApplication app, String strID) {
		m_app = app;
		m_strID = strID;
	}

	public String m_strID;
	public int m_nCount = 0;
	/**
	 * Results of the last list call keyed by infoid; each list call clears it first.
	 */
	public HashMap<String, Info> m_mapInfoResult = new HashMap<String, Info>();

	/**
	 * Asks the server for this ID only, with page 0. On code 1 it copies the first record's fields
	 * into m_mapInfo, adding to or overwriting existing keys without clearing, and hands that map
	 * to the listener. A null result, another code, no records or a parse error leaves the
	 * listener uncalled.
	 */
	public boolean getInfo(final MyUtil.onListener listener) {
		return m_app.g_FSWebService.serverInfoGet(m_strID, null, null, null, null, null, 0, new MyUtil.onListener() {
			@Override
			public void onResult(Object objResult) {
				if (objResult == null) {
					return;
				}
				try {
					JSONObject jsonResult = (JSONObject) objResult;
					int code = jsonResult.getInt("code");
					switch (code) {
					case 1: {
						JSONArray jsonRecords = jsonResult.getJSONObject("data").getJSONArray("records");
						if (jsonRecords.length() > 0) {
							JSONObject jsonRecord = jsonRecords.getJSONObject(0);

							Iterator iter = jsonRecord.keys();
							while (iter.hasNext()) {
								String name = iter.next().toString();
								String value = jsonRecord.getString(name);
								m_mapInfo.put(name, value);
							}

							if (listener != null) {
								listener.onResult(m_mapInfo);
							}
						}
					}
						break;
					default:
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public boolean getInfo(String strInfoID, String strType, String strClass, String strProvince, String strCity, final int page, final MyUtil.onListener listener) {
		m_mapInfoResult.clear();

		//先本地查询
		String strCondition = "";
		// Clauses are joined with AND. The ID text goes into the IN list unchanged, so it may hold
		// several comma-separated IDs. Text filters have single quotes doubled.
		if (strInfoID != null) {
			strCondition = String.format("infoid IN(%1$s)", strInfoID);
		}
		if (strType != null) {
			strCondition += (strCondition.isEmpty() ? "" : " AND") + String.format(" type='%1$s'", strType.replace("'", "''"));
		}
		if (strClass != null) {
			strCondition += (strCondition.isEmpty() ? "" : " AND") + String.format(" class='%1$s'", strClass.replace("'", "''"));
		}
		if (strProvince != null) {
			strCondition += (strCondition.isEmpty() ? "" : " AND") + String.format(" province='%1$s'", strProvince.replace("'", "''"));
		}
		if (strCity != null) {
			strCondition += (strCondition.isEmpty() ? "" : " AND") + String.format(" city='%1$s'", strCity.replace("'", "''"));
		}
		// Page 0 reads every matching row. Page n reads 20 rows from offset (n-1)*20, so page 3
		// gives LIMIT 40,20.
		if (page == 0) {
			strCondition += String.format(" ORDER BY updatetime DESC");
		} else {
			strCondition += String.format(" ORDER BY updatetime DESC LIMIT %1$d,20", (page - 1) * 20);
		}
		HashMap<String, HashMap<String, String>> mapInfo = new HashMap<String, HashMap<String, String>>();
		// The string that read returns is passed on as the update-time argument of the server call
		// below.
		String strUpdatetime = m_app.g_database.read("t_info", "infoid", strCondition, mapInfo);

		Iterator<String> iterInfo = mapInfo.keySet().iterator();
		while (iterInfo.hasNext()) {
			String key = iterInfo.next();
			HashMap<String, String> info = mapInfo.get(key);
			if (m_mapInfoResult.get(key) == null) {
				Info objInfo = new Info(m_app, key);
				objInfo.m_mapInfo = info;
				m_mapInfoResult.put(key, objInfo);
			}
		}
		// The first, synchronous report holds local rows only.
		if (listener != null) {
			listener.onResult(m_mapInfoResult);
		}

		return m_app.g_FSWebService.serverInfoGet(strInfoID, strType, strClass, strProvince, strCity, strUpdatetime, page, new MyUtil.onListener() {
			@Override
			public void onResult(Object objResult) {
				if (objResult != null) {
					try {
						JSONObject jsonResult = (JSONObject) objResult;
						int code = jsonResult.getInt("code");
						switch (code) {
						case 1: {
							JSONObject jsonData = jsonResult.getJSONObject("data");
							JSONArray jsonRecords = jsonData.getJSONArray("records");
							// Stored before the records are merged, so getCount reflects the
							// server even if a later record fails to parse.
							m_nCount = jsonData.getInt("count");

							for (int i = 0; i < jsonRecords.length(); i++) {
								JSONObject jsonRecord = jsonRecords.getJSONObject(i);
								HashMap<String, String> mapInfo = new HashMap<String, String>();

								Iterator iter = jsonRecord.keys();
								while (iter.hasNext()) {
									String name = iter.next().toString();
									String value = jsonRecord.getString(name);
									mapInfo.put(name, value);
								}

								// A missing or non-numeric datastatus throws here; the catch below
								// then skips the remaining records.
								int nDataStatus = Integer.valueOf(mapInfo.get("datastatus"));
								String strInfoID = mapInfo.get("infoid");

								// Status 0 drops the ID from the results. Any other status adds
								// the record or replaces the local copy.
								if (nDataStatus == 0) {
									m_mapInfoResult.remove(strInfoID);
								} else {
									Info objInfo = new Info(m_app, strInfoID);
									objInfo.m_mapInfo = mapInfo;
									m_mapInfoResult.put(strInfoID, objInfo);
								}
							}
						}
							break;
						default: {
							String strInfo = jsonResult.getString("info");
							MyActivity.showToast(strInfo, m_handler);
						}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Runs after any server reply, even a null or failed one, so the listener always
				// gets the current map a second time.
				if (listener != null) {
					listener.onResult(m_mapInfoResult);
				}
			}
		});
	}

	public int getCount() {
		return m_nCount;
	}
}
