/*
 * Shows the user's zones in a list view with a refresh listener, plus a search box that filters
 * them locally as text is typed and asks the server when the search view is tapped. Two adapters
 * share one list view and one view binder: m_adapterZone shows m_listZone, which updateZoneList
 * rebuilds from m_mapZone, and m_adapterZoneSearch shows m_listZoneSearch. Typing and the cancel
 * button swap which adapter and click listener are active. Tapping a zone opens
 * ZoneContentActivity, a long press offers to leave the zone, and a refresh reloads the map
 * through the user object.
 */
package com.jalraria.common;

import android.app.AlertDialog;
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

import com.jalraria.doctor.R;
import com.jalraria.object.Zone;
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

public class ZoneListActivity extends MyActivity {

	/**
	 * Request code for opening a zone's content; onActivityResult rebuilds the list only for this
	 * code.
	 */
	private static final int ZONE_REQUEST = 0;
	// data member
	private FSApplication m_app = null;

	// UI
	private SimpleAdapter m_adapterZone = null;
	/**
	 * Rows hold the keys zoneid, name, type and picture; onSearchLocal puts these same map objects
	 * into m_listZoneSearch rather than copies.
	 */
	public List<HashMap<String, String>> m_listZone = new ArrayList<HashMap<String, String>>();// UI的数据,只在updateZoneList中被修改
	private SimpleAdapter m_adapterZoneSearch = null;
	private List<HashMap<String, String>> m_listZoneSearch = new ArrayList<HashMap<String, String>>();
	/**
	 * Server search results keyed by zoneid, so a later record with the same id replaces an
	 * earlier one.
	 */
	private HashMap<String, HashMap<String, String>> m_mapZoneSearch = new HashMap<String, HashMap<String, String>>();
	/**
	 * Set in onCreate to the user's own map object, so removing a zone here also changes
	 * m_app.g_user.m_mapZone until getZoneIndexOnListener swaps in a new map.
	 */
	private HashMap<String, Zone> m_mapZone = null;
	public boolean m_bGetDefault = true;

	private TextView m_tvInfo;
	private EditText m_etSearch;
	private View m_vSearch;
	private Button m_btnCancel;
	protected View m_vInfo;
	public MyListView m_lvZone;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_zonelist);
		m_app = (FSApplication) this.getApplication();

		m_vBack = this.findViewById(R.id.back);
		m_tvTitle = (TextView) this.findViewById(R.id.title);
		m_btnOperator = (Button) this.findViewById(R.id.buttonOperator);
		m_vInfo = this.findViewById(R.id.vInfo);
		m_tvInfo = (TextView) this.findViewById(R.id.tvInfo);
		m_etSearch = (EditText) this.findViewById(R.id.etSearch);
		m_vSearch = this.findViewById(R.id.tvSearch);
		m_btnCancel = (Button) this.findViewById(R.id.btnCancel);
		m_lvZone = (MyListView) this.findViewById(R.id.lvZone);

		// 标题栏
		m_vBack.setVisibility(View.VISIBLE);
		m_vBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		m_tvTitle.setText("我的圈子");

		// The button is hidden, but if shown it would reopen this same activity with mode 20;
		// onCreate here never reads that extra.
		m_btnOperator.setText("  加入 ");
		m_btnOperator.setVisibility(View.GONE);
		m_btnOperator.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putInt("mode", 20);
				intent.putExtras(bundle);
				intent.setClass(ZoneListActivity.this, ZoneListActivity.class);
				startActivity(intent);
			}
		});

		// 搜索框
		m_etSearch.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each edit hides the info view, so an earlier "nothing found" or empty-list hint
				// does not stay over the new results.
				m_vInfo.setVisibility(View.GONE);
				String strKey = m_etSearch.getText().toString();
				// A non-empty key swaps in the search adapter and filters the local rows; an empty
				// key restores the full list and its click listener.
				if (strKey.length() > 0) {
					m_vSearch.setVisibility(View.VISIBLE);
					m_lvZone.setAdapter(m_adapterZoneSearch);
					m_lvZone.setOnItemClickListener(new ZoneOnSearchItemListener());
					onSearchLocal(strKey);
				} else {
					m_lvZone.setAdapter(m_adapterZone);
					m_lvZone.setOnItemClickListener(new ZoneOnItemListener());
					m_adapterZone.notifyDataSetChanged();
				}

			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});
		m_vSearch.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String strKey = m_etSearch.getText().toString();
				if (strKey.length() > 0) {
					m_lvZone.setAdapter(m_adapterZoneSearch);
					m_lvZone.setOnItemClickListener(new ZoneOnSearchItemListener());
					// Refreshing before the request shows the current local matches until the
					// server replies through searchOnListener.
					m_adapterZoneSearch.notifyDataSetChanged();
					onSearchServer(strKey, new searchOnListener());
				}
			}
		});
		m_btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Clearing the text already fires onTextChanged with an empty key, which restores
				// the main adapter; the lines after repeat that step directly.
				m_etSearch.setText("");
				m_lvZone.setAdapter(m_adapterZone);
				m_lvZone.setOnItemClickListener(new ZoneOnItemListener());
				m_adapterZone.notifyDataSetChanged();
			}
		});

		// list
		SimpleAdapter.ViewBinder viewBinder = new SimpleAdapter.ViewBinder() {
			// Returning true marks the view as bound here; name returns false, so SimpleAdapter
			// sets it as plain text.
			public boolean setViewValue(View view, Object data, String textRepresentation) {
				boolean bRet = true;
				if (view.getId() == R.id.ivZonePicture) {
					MyUtil.showPicture((MyImageView) view, (String) data, R.drawable.pic_xray);
				} else if (view.getId() == R.id.tvZoneType) {
					TextView textView = (TextView) view;
					String strType = (String) data;
					// Type codes 1, 2 and 3 get a fixed label; any other value, including null
					// before getInfo returns, leaves the text as it was.
					if ("1".equals(strType))
						textView.setText("诊所圈");
					else if ("2".equals(strType))
						textView.setText("医生圈");
					else if ("3".equals(strType))
						textView.setText("爱牙圈");
				} else
					bRet = false;
				return bRet;
			}
		};

		m_adapterZone = new MySimpleAdapter(this, m_listZone, R.layout.cell_zone, new String[] { "picture", "name", "type" },
				new int[] { R.id.ivZonePicture, R.id.tvZoneName, R.id.tvZoneType }, viewBinder);
		m_adapterZoneSearch = new MySimpleAdapter(this, m_listZoneSearch, R.layout.cell_zone,
				new String[] { "picture", "name", "type" }, new int[] { R.id.ivZonePicture, R.id.tvZoneName,
						R.id.tvZoneType }, viewBinder);

		m_lvZone.setAdapter(m_adapterZone);
		// list 点击和长按 事件
		m_lvZone.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Index is position minus one, so position 0 never opens anything; for example
				// position 3 opens m_listZone.get(2).
				if (position > 0 && position <= m_listZone.size()) {
					HashMap<String, String> zoneInfo = m_listZone.get(position - 1);
					if (zoneInfo != null) {
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putString("zoneid", zoneInfo.get("zoneid"));
						intent.putExtras(bundle);
						intent.setClass(ZoneListActivity.this, ZoneContentActivity.class);
						// This listener and ZoneOnItemListener both start the content screen for a
						// result, so returning triggers the rebuild in onActivityResult.
						startActivityForResult(intent, ZONE_REQUEST);
					}
				}
			}
		});
		m_lvZone.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				if (position > 0 && position <= m_listZone.size()) {
					HashMap<String, String> zoneInfo = m_listZone.get(position - 1);
					if (zoneInfo != null) {
						final String strZoneID = zoneInfo.get("zoneid");
						AlertDialog.Builder dialog = new AlertDialog.Builder(ZoneListActivity.this);
						dialog.setTitle("提示");
						dialog.setMessage(String.format("您确认要退出\"%1$s\"圈子吗?", zoneInfo.get("name")));
						// The positive button only closes the dialog; the exit request is sent
						// from the negative button's handler below.
						dialog.setPositiveButton("取消", null);
						dialog.setNegativeButton("确认", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The zone is looked up again at confirm time, so if it left the
								// map meanwhile nothing is sent.
								Zone zone = m_mapZone.get(strZoneID);
								if (zone != null) {
									zone.exit(m_app.g_user.m_strUserID, new MyUtil.onListener() {
										public void onResult(Object objResult) {
											try {
												JSONObject jsonResult = (JSONObject) objResult;
												if (jsonResult != null) {
													int code = jsonResult.getInt("code");
													// Code 1 means success: the zone is dropped from the
													// shared map and the list rebuilt; any other code
													// shows the server's info text.
													if (1 == code) {
														showToast("成功退出圈子", m_handler);
														m_mapZone.remove(strZoneID);
														updateZoneList();
													} else {
														showAlertDialog("退出圈子失败", jsonResult.getString("info"), m_handler);
													}
												}
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
									});
								}

							}
						});
						dialog.show();

					}
				}
				return true;
			}
		});

		// 加入监听器
		m_lvZone.setOnRefreshListener(new MyListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The reload answers asynchronously through getZoneIndexOnListener, which rebuilds
				// the list when data arrives.
				m_app.g_user.getZone(0, new getZoneIndexOnListener());
				if (m_lvZone.getFirstVisiblePosition() == 0) {
					// The background step does nothing, so onRefreshComplete runs on the UI thread
					// soon after, without waiting for getZone to finish.
					new AsyncTask<Void, Void, Void>() {
						@Override
						protected Void doInBackground(Void... params) {
							return null;
						}

						@Override
						protected void onPostExecute(Void result) {
							m_lvZone.onRefreshComplete();
						}
					}.execute();
				}
			}
		});
		// 第一次更新数据-----------------------------------------------
		m_mapZone = m_app.g_user.m_mapZone;
		// Shows the zones already held by the user object before any refresh.
		updateZoneList();
	}

	protected void updateZoneList() {
		// The hint depends only on whether the map is empty; the rows below are rebuilt either
		// way.
		if (m_mapZone.size() == 0) {
			m_tvInfo.setText("您还没有自己的圈子，赶快搜索加入吧!");
			m_vInfo.setVisibility(View.VISIBLE);
		} else
			m_vInfo.setVisibility(View.GONE);

		// Rows are rebuilt from scratch on each call, so every zone gets a fresh map and a fresh
		// getInfo request.
		m_listZone.clear();
		Iterator<String> iterZone = m_mapZone.keySet().iterator();
		while (iterZone.hasNext()) {
			String key = iterZone.next();
			Zone zone = m_mapZone.get(key);
			final HashMap<String, String> mapZoneInfo = new HashMap<String, String>();
			mapZoneInfo.put("zoneid", zone.m_strZoneID);
			updateZoneItem(mapZoneInfo, zone);
			m_listZone.add(mapZoneInfo);
		}
		MyUtil.sortList(m_listZone, "updatetime", 1);// 按updatetime排序
		m_adapterZone.notifyDataSetChanged();
	}

	void updateZoneItem(final HashMap<String, String> item, Zone zone) {
		// The id is shown as the name until getInfo answers; a null answer keeps it.
		item.put("name", zone.m_strZoneID);//没有获取getInfo之前为zone.m_strZoneID
		zone.getInfo(new MyUtil.onListener() {
			@Override
			public void onResult(Object objResult) {
				if (objResult != null) {
					// The callback fills the same map already added to m_listZone, so notifying
					// the adapter is enough to show the new name, type and picture.
					HashMap<String, String> zoneInfo = (HashMap<String, String>) objResult;
					item.put("name", zoneInfo.get("name"));
					item.put("type", zoneInfo.get("type"));
					item.put("picture", zoneInfo.get("picture")); // 小图 url
					m_adapterZone.notifyDataSetChanged();
				}
			}
		});
	}

	// 在线搜索
	void onSearchServer(String strKey, MyUtil.onListener listener) {
		// Only the key is given; the other filters are null and the numeric argument is 0.
		m_app.g_FSWebService.serverZoneGet(null, null, strKey, null, null, null, 0, new MyUtil.onListener() {
			public void onResult(Object objResult) {
				try {
					JSONObject jsonResult = (JSONObject) objResult;
					if (jsonResult != null) {
						int code = jsonResult.getInt("code");
						// On any code other than 1 the old results stay in m_mapZoneSearch and the
						// listener is not called.
						if (1 == code) {// 返回成功
							m_mapZoneSearch.clear();
							JSONArray jsonRecords = jsonResult.getJSONObject("data").getJSONArray("records");
							for (int i = 0; i < jsonRecords.length(); i++) {
								JSONObject jsonRecord = jsonRecords.getJSONObject(i);
								HashMap<String, String> mapResult = new HashMap<String, String>();
								Iterator<?> it = jsonRecord.keys();
								// Every field of the record is copied as a string, so the row
								// carries whatever keys the server sends.
								while (it.hasNext()) {
									String name = it.next().toString();
									String value = jsonRecord.getString(name);
									mapResult.put(name, value);
								}
								// datastatus为0表示记录已删除
								int nDataStatus = Integer.valueOf(mapResult.get("datastatus"));
								// A record with datastatus 0 removes any earlier entry with that
								// zoneid instead of adding one.
								if (nDataStatus == 0) {
									m_mapZoneSearch.remove(mapResult.get("zoneid"));
								} else {
									m_mapZoneSearch.put(mapResult.get("zoneid"), mapResult);
								}
							}
							if (listener != null) {
								listener.onResult(m_mapZoneSearch);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}

	// 本地搜索（在本地已经有的圈子中查询）
	void onSearchLocal(String strKey) {
		// Called only with a non-empty key, from the text watcher.
		m_listZoneSearch.clear();
		for (int j = 0; j < m_listZone.size(); j++) {
			HashMap<String, String> mapZoneInfo = m_listZone.get(j);
			String strName = mapZoneInfo.get("name");
			// Matches on a substring of the name first, then of the zone id; continue keeps a row
			// that matches both from being added twice. For example key 12 matches id A123 even if
			// the name does not contain it.
			if (strName != null && strName.indexOf(strKey) >= 0) {
				m_listZoneSearch.add(mapZoneInfo);
				continue;
			}
			String strZoneID = mapZoneInfo.get("zoneid");
			if (strZoneID != null && strZoneID.indexOf(strKey) >= 0) {
				m_listZoneSearch.add(mapZoneInfo);
				continue;
			}

		}
		m_adapterZoneSearch.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The list is rebuilt whatever the result code, so changes made on the content screen show
		// on return.
		if(requestCode == ZONE_REQUEST){
			updateZoneList();
		}
	}

	// classes
	class ZoneOnItemListener implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (position > 0 && position <= m_listZone.size()) {
				HashMap<String, String> blogInfo = m_listZone.get(position - 1);
				if (blogInfo != null) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("zoneid", blogInfo.get("zoneid"));
					intent.putExtras(bundle);
					intent.setClass(ZoneListActivity.this, ZoneContentActivity.class);
					startActivityForResult(intent, ZONE_REQUEST);
				}
			}
		}
	}

	class ZoneOnSearchItemListener implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Same offset as the full list, but indexes the search rows; opening with
			// startActivity means returning does not rebuild the list.
			if (position > 0 && position <= m_listZoneSearch.size()) {
				HashMap<String, String> blogInfo = m_listZoneSearch.get(position - 1);
				if (blogInfo != null) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("zoneid", blogInfo.get("zoneid"));
					intent.putExtras(bundle);
					intent.setClass(ZoneListActivity.this, ZoneContentActivity.class);
					startActivity(intent);
				}
			}
		}
	}

	/**
	 * Replaces the whole zone map with the loaded one; a null result changes nothing.
	 */
	class getZoneIndexOnListener implements MyUtil.onListener {
		public void onResult(Object objResult) {
			if (objResult != null) {
				m_mapZone = (HashMap<String, Zone>) objResult;
				if (m_mapZone.size() > 0)
					updateZoneList();
				else {// 说明没有圈子,那么就下载默认圈子
					// With no zones, default zones are requested with a new listener of this same
					// class, so that result goes through this check again.
					Zone.getDefault(m_app, new getZoneIndexOnListener());
				}
			}
		}
	}

	class searchOnListener implements MyUtil.onListener {
		public void onResult(Object objResult) {
			// The result argument is ignored; the listener reads m_mapZoneSearch, which
			// onSearchServer has just filled.
			if (m_mapZoneSearch.size() == 0) {
				m_tvInfo.setText("没有找到您搜索的圈子!");
				m_vInfo.setVisibility(View.VISIBLE);
			} else
				m_vInfo.setVisibility(View.GONE);

			// Copies the map into the list that the search adapter shows, then sorts it before
			// notifying the adapter.
			MyUtil.map2List(m_mapZoneSearch, m_listZoneSearch);
			MyUtil.sortList(m_listZoneSearch, "updatetime", 1);// 按updatetime排序
			m_adapterZoneSearch.notifyDataSetChanged();
		}
	}

}
