/*
 * Keeps one zone's info, member list and blog list in memory, filling each from a local database
 * table first and then merging the web service's reply on top. Each fetch reads rows with an SQL
 * condition and hands the local result to the listener at once. It then passes the update time
 * returned by the read to the service, and the reply callback merges its records and calls the
 * listener again only when records arrived. Records whose datastatus is 0 are removed and all
 * others are put. The join, exit, addBlog and delBlog methods patch the cached maps from the
 * service's reply and then pass that raw reply on.
 */
package com.jalraria.object;

import com.jalraria.common.FSApplication;
import com.quaretor.base.MyUtil;
import com.quaretor.object.Group;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The maps below are filled in place by both the local reads and the reply callbacks, and
 * listeners are handed these same map objects, so a listener sees later changes to them.
 */
public class Zone extends Group {

	/**
	 * Replaced by the local row when one exists; server fields are then merged into it key by key.
	 */
	public HashMap<String, String> m_mapInfo = new HashMap<String, String>();
	/**
	 * Keyed by user id and derived from m_mapUserIndex by getUserIndexOnListener, or patched
	 * directly by join and exit.
	 */
	public HashMap<String, FSUser> m_mapUser = new HashMap<String, FSUser>();
	/**
	 * Keyed by blog id; each Blog carries the info map fetched for it in getBlogOnListener.
	 */
	public HashMap<String, Blog> m_mapBlog = new HashMap<String, Blog>();
	
	/**
	 * Keyed by zoneuserid; the same map is passed to the database read and updated by the server
	 * merge, so both sources accumulate here.
	 */
	private HashMap<String, HashMap<String, String>> m_mapUserIndex = new HashMap<String, HashMap<String, String>>();
	private HashMap<String, HashMap<String, String>> m_mapBlogIndex = new HashMap<String, HashMap<String, String>>();
	
	private FSApplication m_app;
	public String m_strZoneID;

	/**
	 * Set from the "count" field of the blog reply and stays 0 until a successful blog fetch.
	 */
	public int m_nBlogCount = 0;
	
	public Zone(FSApplication app, String strZoneID) {
		super(app, strZoneID);
		m_app = app;
		m_strZoneID = strZoneID;
	}
	
	/**
	 * Doubles embedded single quotes and wraps the result in quotes, e.g. O'Hara becomes
	 * 'O''Hara'; a null argument becomes 'null' through String.valueOf.
	 */
	private static String sqlQuote(String str) {
		return "'" + String.valueOf(str).replace("'", "''") + "'";
	}
	
	/**
	 * Accepts ids either bare or already quoted, e.g. " x , 'y''z' " becomes 'x','y''z', because
	 * quoted items are unwrapped and un-doubled before sqlQuote quotes them again. A null list
	 * yields NULL, and IN(NULL) matches no rows in SQL.
	 */
	private static String sqlQuoteList(String strIDs) {
		if (strIDs == null) {
			return "NULL";
		}
		StringBuilder sb = new StringBuilder();
		for (String strID : strIDs.split(",")) {
			strID = strID.trim();
			if (strID.length() >= 2 && strID.startsWith("'") && strID.endsWith("'")) {
				strID = strID.substring(1, strID.length() - 1).replace("''", "'");
			}
			if (sb.length() > 0) {
				sb.append(",");
			}
			sb.append(sqlQuote(strID));
		}
		return sb.toString();
	}
	
	/**
	 * Fetches several zones by a comma-separated id list; the listener receives a map from zoneid
	 * to that zone's field map, first from the local table and possibly again after the server
	 * reply.
	 */
	public static boolean getInfo(final FSApplication app, String strIDs, final MyUtil.onListener listener) {
		final HashMap<String, HashMap<String, String>> mapZone = new HashMap<String, HashMap<String, String>>();
		
		// For "1,2" this gives zoneid IN('1','2').
		String strCondition = String.format("zoneid IN(%1$s)", sqlQuoteList(strIDs));
		String strUpdatetime = app.g_database.read("t_zone", "zoneid", strCondition, mapZone);
		
		if (listener != null) {
			listener.onResult(mapZone) ;
		}
		
		return app.g_FSWebService.serverZoneGet(strIDs, null, null, null, null, strUpdatetime, 0, new MyUtil.onListener() {
			public void onResult(Object objResult) {
				try {
					JSONObject jsonResult = (JSONObject)objResult;
					if (jsonResult == null) {
						return;
				    }
					int code = jsonResult.getInt("code");
					if (1 == code) {
						JSONArray jsonRecords = jsonResult.getJSONObject("data").getJSONArray("records");
						for (int i = 0; i < jsonRecords.length(); i++) {
							JSONObject jsonRecord = jsonRecords.getJSONObject(i);
							
							HashMap<String, String> mapResult = new HashMap<String, String>();
							
							Iterator iter = jsonRecord.keys(); 
							while (iter.hasNext()) {
								String name = iter.next().toString();
								String value = jsonRecord.getString(name);
								mapResult.put(name, value);
							}
							
							// The datastatus field must be present and numeric. Otherwise
							// Integer.valueOf throws, and the JSONException catch below does not
							// handle that exception.
							int nDataStatus = Integer.valueOf(mapResult.get("datastatus")).intValue();
							if (nDataStatus == 0) {
								mapZone.remove(mapResult.get("zoneid"));
							}
							else {
								mapZone.put(mapResult.get("zoneid"), mapResult);
							}
						}
						
						// An empty record list leaves the local result that the listener already
						// received as the final answer.
						if (jsonRecords.length() > 0) {
							if (listener != null) {
								listener.onResult(mapZone);
							}
						}
					}
				}
				catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
    }
	
	@Override
	public boolean getInfo(final MyUtil.onListener listener) {
		HashMap<String, HashMap<String, String>> mapZone = new HashMap<String, HashMap<String, String>>();
		
		String strCondition = String.format("zoneid IN(%1$s)", sqlQuote(m_strZoneID));
		String strUpdatetime = m_app.g_database.read("t_zone", "zoneid", strCondition, mapZone);
		
		// With no local row, m_mapInfo keeps whatever it held before, so an earlier result is not
		// wiped.
		if (mapZone.get(m_strZoneID) != null){
			m_mapInfo = mapZone.get(m_strZoneID);
		}
		
		if (listener != null) {
			listener.onResult(m_mapInfo);
		}
		
		return m_app.g_FSWebService.serverZoneGet(m_strZoneID, null, null, null, null, strUpdatetime, 0, new MyUtil.onListener() {
			public void onResult(Object objResult) {
				if (objResult != null) {
					try {
						JSONObject jsonResult = (JSONObject)objResult;
						int code = jsonResult.getInt("code");
						
						if (1 == code) {
							JSONArray jsonRecords = jsonResult.getJSONObject("data").getJSONArray("records");
							if (jsonRecords.length() > 0) {
								JSONObject jsonRecord = jsonRecords.getJSONObject(0);
								
								// Only the first record is used and its datastatus is not checked;
								// keys missing from the reply keep their local values.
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
					}
					catch (JSONException e) {
						e.printStackTrace();
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
    }
	
	/**
	 * Runs the index fetch and converts each index result into FSUser entries, so the listener can
	 * be called up to twice: once for the local rows and once after the server merge.
	 */
	public boolean getUser(final int page, final MyUtil.onListener listener) {
		return getUserIndex(page, new getUserIndexOnListener(listener));
	}
	
	class getUserIndexOnListener implements MyUtil.onListener {
		MyUtil.onListener m_listener;
		
		getUserIndexOnListener(MyUtil.onListener listener) {
			m_listener = listener;
		}
		
		/**
		 * Adds an FSUser only when the id is not cached yet, so existing user objects are kept.
		 * Rows lacking datastatus or userid are skipped.
		 */
		public void onResult(Object objResult) {
			HashMap<String, HashMap<String, String>> mapUserIndex = (HashMap<String, HashMap<String, String>>)objResult;
			
			for (Iterator<String> iterUser = mapUserIndex.keySet().iterator(); iterUser.hasNext(); ) {
				String key = iterUser.next();
				HashMap<String, String> mapUser = mapUserIndex.get(key);
				
				String strDataStatus = mapUser.get("datastatus");
				String strUserID = mapUser.get("userid");
				
				if (strDataStatus != null && strUserID != null) {
					int nDataStatus = Integer.valueOf(strDataStatus).intValue();
					if (nDataStatus == 0) {
						m_mapUser.remove(strUserID);
					}
					else {
						if (m_mapUser.get(strUserID) == null) {
							FSUser user = new FSUser(m_app, strUserID);
							m_mapUser.put(strUserID, user);
						}
					}
				}
			}
			
			if (m_listener != null) {
				m_listener.onResult(m_mapUser);
			}
		}
	}
	
	/**
	 * Page 0 loads every member row of the zone. Page n loads ten rows newest-first, e.g. page 3
	 * gives LIMIT 20,10, which is rows 21 to 30.
	 */
	public boolean getUserIndex(final int page, final MyUtil.onListener listener) {
		String strCondition;
		if (page == 0) {
			strCondition = String.format("zoneid=%1$s ORDER BY updatetime DESC", sqlQuote(m_strZoneID));
		}
		else {
			strCondition = String.format("zoneid=%1$s ORDER BY updatetime DESC LIMIT %2$d,10", sqlQuote(m_strZoneID), (page-1) * 10);
		}
		String strUpdatetime = m_app.g_database.read("t_zone_user", "zoneuserid", strCondition, m_mapUserIndex);
		
		if (listener != null) {
			listener.onResult(m_mapUserIndex);
		}
		
		return m_app.g_FSWebService.serverZoneGetMember(m_strZoneID, strUpdatetime, page, new MyUtil.onListener() {
			public void onResult(Object objResult) {
				try {
					if (null != objResult) {
						JSONObject jsonResult = (JSONObject)objResult;
						int code = jsonResult.getInt("code");
						if (1 == code) {
							JSONArray jsonRecords = jsonResult.getJSONObject("data").getJSONArray("records");
							//\u66F4\u65B0map
							for (int i = 0; i < jsonRecords.length(); i++) {
								JSONObject jsonRecord = jsonRecords.getJSONObject(i);

								HashMap<String, String> mapResult = new HashMap<String, String>();
								
								Iterator iter = jsonRecord.keys(); 
								while (iter.hasNext()) {
									String name = iter.next().toString();
									String value = jsonRecord.getString(name);
									mapResult.put(name, value);
								}
								
								int nDataStatus = Integer.valueOf(mapResult.get("datastatus")).intValue();
								String strZoneUserID = mapResult.get("zoneuserid");
								String strUserID = mapResult.get("userid");
								
								// The user is removed here too, because once the index row is gone
								// the follow-up listener never sees its datastatus of 0 and would
								// leave the FSUser behind.
								if (nDataStatus == 0) {
									m_mapUserIndex.remove(strZoneUserID);
									m_mapUser.remove(strUserID);
								}
								else {
									m_mapUserIndex.put(mapResult.get("zoneuserid"), mapResult);
								}
							}
							// As in getInfo, the second callback happens only when the server
							// returned records.
							if (jsonRecords.length() > 0) {
								if (listener != null) {
									listener.onResult(m_mapUserIndex);
								}
							}
						}
					}
				}
				catch (JSONException e) {
					e.printStackTrace();
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
    }
	
	/**
	 * Asks only the server, with no local read, for the default zones and reports a map of bare
	 * Zone objects whose info is not loaded; call getInfo on each one to fill it.
	 */
	public static boolean getDefault(final FSApplication app, final MyUtil.onListener listener) {
		return app.g_FSWebService.serverZoneGet(null, null, "\u5708\u5B50", null, null, null, 1, new MyUtil.onListener() {
			public void onResult(Object objResult) {
				HashMap<String, Zone> mapZone = new HashMap<String, Zone>();
				try {
					JSONObject jsonResult = (JSONObject)objResult;
					// Returning here still runs the finally block, so the listener receives null.
					if (jsonResult == null) {
						return;
					}
					int code = jsonResult.getInt("code");
					if (1 == code) {
						JSONArray jsonRecords = jsonResult.getJSONObject("data").getJSONArray("records");
						
						for (int i = 0; i < jsonRecords.length(); i++) {
							JSONObject jsonRecord = jsonRecords.getJSONObject(i);
							int nDataStatus = jsonRecord.getInt("datastatus");
							String strZoneID = jsonRecord.getString("zoneid");
							// The map starts empty in this call, so removal only drops an earlier
							// record with the same zoneid in this same reply.
							if (nDataStatus == 0) {
								mapZone.remove(strZoneID);
							}
							else {
								Zone zone = new Zone(app, strZoneID);
								mapZone.put(strZoneID, zone);
							}
						}
						
					}
				}
				catch (JSONException e) {
					e.printStackTrace();
					// Discards zones parsed before the malformed record, so a partial list is
					// never reported.
					mapZone.clear();
				}
				finally {
					// Callers ask for the defaults again on an empty map, so a failed or empty reply
					// is reported as null.
					if (listener != null) {
						listener.onResult(mapZone.isEmpty() ? null : mapZone);
					}
				}
			}
		});
    }
	
	/**
	 * Chains three steps: the blog index, then Blog.getInfos for the listed ids, then Blog objects
	 * in m_mapBlog handed to the listener.
	 */
	public boolean getBlog(final int page, final MyUtil.onListener listener) {
		return getBlogIndex(page, new getBlogIndexOnListener(listener));
	}
	
	class getBlogIndexOnListener implements MyUtil.onListener {
		MyUtil.onListener m_listener;
		
		getBlogIndexOnListener(MyUtil.onListener listener) {
			m_listener = listener;
		}
		
		public void onResult(Object objResult) {
			// A null index result stops the chain, and the caller's listener is not called for it.
			if (objResult != null) {
				HashMap<String, HashMap<String, String>> mapBlogIndex = (HashMap<String, HashMap<String, String>>)objResult;
				// Joins the blogid of every index row with commas, e.g. "7,9"; it stays null when
				// the index map is empty.
				String strBlogIDs = null;
				for (Iterator<String> iterBlog = mapBlogIndex.keySet().iterator(); iterBlog.hasNext(); ) {
					String key = iterBlog.next();
					String strBlogID = mapBlogIndex.get(key).get("blogid");
					
					if (strBlogIDs == null) {
						strBlogIDs = strBlogID;
					}
					else {
						strBlogIDs = strBlogIDs + "," + strBlogID;
					}
				}
				// Each index callback, local or from the server, starts its own info fetch, so the
				// listener may fire more than once.
				Blog.getInfos(m_app, strBlogIDs, new getBlogOnListener(m_listener));
			}
		}
	}
	
	class getBlogOnListener implements MyUtil.onListener {
		MyUtil.onListener m_listener;
		
		getBlogOnListener(MyUtil.onListener listener) {
			m_listener = listener;
		}
		
		/**
		 * Unlike the user path, every live blog is replaced by a new Blog holding the freshly
		 * fetched info map.
		 */
		public void onResult(Object objResult) {
			if (objResult != null) {
				HashMap<String, HashMap<String, String>> mapBlogInfo = (HashMap<String, HashMap<String, String>>)objResult;
				
				for (Iterator<String> iterBlog = mapBlogInfo.keySet().iterator(); iterBlog.hasNext(); ) {
					String key = iterBlog.next();
					HashMap<String, String> blogInfo = mapBlogInfo.get(key);
					String strDataStatus = blogInfo.get("datastatus");
					String strBlogID = blogInfo.get("blogid");
					
					if (strDataStatus != null && strBlogID != null) {
						int nDataStatus = Integer.valueOf(strDataStatus).intValue();
						if (nDataStatus == 0) {
							m_mapBlog.remove(strBlogID);
						}
						else {
							Blog blog = new Blog(m_app, strBlogID);
							blog.m_mapInfo = blogInfo;
							m_mapBlog.put(strBlogID, blog);
						}
					}
				}
				
				if (m_listener != null) {
					m_listener.onResult(m_mapBlog);
				}
			}
		}
	}

	/**
	 * Mirrors getUserIndex for t_zone_blog rows keyed by zoneblogid, with the same paging (page 2
	 * gives LIMIT 10,10), and also records the server's total blog count.
	 */
	public boolean getBlogIndex(final int page, final MyUtil.onListener listener) {
		String strCondition;
		if (page == 0) {
			strCondition = String.format("zoneid=%1$s ORDER BY updatetime DESC", sqlQuote(m_strZoneID));
		}
		else {
			strCondition = String.format("zoneid=%1$s ORDER BY updatetime DESC LIMIT %2$d,10", sqlQuote(m_strZoneID), (page-1) * 10);
		}
		String strUpdatetime = m_app.g_database.read("t_zone_blog", "zoneblogid", strCondition, m_mapBlogIndex);
		
		if (listener != null) {
			listener.onResult(m_mapBlogIndex);
		}
		
		return m_app.g_FSWebService.serverZoneGetBlog(m_strZoneID, strUpdatetime, page, new MyUtil.onListener() {
			public void onResult(Object objResult) {
				try {
					if (null != objResult) {
						JSONObject jsonResult = (JSONObject)objResult;
						int code = jsonResult.getInt("code");
						if (1 == code) {
							JSONObject jsonData = jsonResult.getJSONObject("data");
							JSONArray jsonRecords = jsonData.getJSONArray("records");
							// The count is read before any record is merged, so a reply without
							// "count" throws and merges nothing.
							m_nBlogCount = jsonData.getInt("count");
							
							for (int i = 0; i < jsonRecords.length(); i++) {
								JSONObject jsonRecord = jsonRecords.getJSONObject(i);
								
								HashMap<String, String> mapResult = new HashMap<String, String>();
								
								Iterator iter = jsonRecord.keys(); 
								while (iter.hasNext()) {
									String name = iter.next().toString();
									String value = jsonRecord.getString(name);
									mapResult.put(name, value);
								}
								
								int nDataStatus = Integer.valueOf(mapResult.get("datastatus")).intValue();
								if (nDataStatus == 0) {
									m_mapBlogIndex.remove(mapResult.get("zoneblogid"));
									// The Blog object is removed with its index row for the same
									// reason as in getUserIndex.
									m_mapBlog.remove(mapResult.get("blogid"));
								}
								else {
									m_mapBlogIndex.put(mapResult.get("zoneblogid"), mapResult);
								}
							}
							if (jsonRecords.length() > 0) {
								if (listener != null) {
									listener.onResult(m_mapBlogIndex);
								}
							}
						}
					}
				}
				catch (JSONException e) {
					e.printStackTrace();
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
    }
	
	/**
	 * Scans the cached member keys, which gives the same result as m_mapUser.containsKey. It
	 * returns false for an empty map or a null id.
	 */
	public boolean isInZone(String strUserID) {
		boolean bFlag = false;
		for (Iterator<String> iterUser = m_mapUser.keySet().iterator(); iterUser.hasNext(); ) {
			String key = iterUser.next();
			if (key.equals(strUserID)) {
				bFlag = true;
				break;
			}
			else {
				bFlag = false;
			}
		}
		return bFlag;
	}
	
	/**
	 * Sends the current app user's session. On success it adds an index row (with datastatus "1"
	 * and the server's updatetime) and a bare FSUser, but only when that zoneuserid is not cached
	 * yet.
	 */
	public boolean join(final String strUserID, final MyUtil.onListener listener) {
		return m_app.g_FSWebService.serverZoneJoin(m_app.g_user.m_strSession, strUserID, m_strZoneID, new MyUtil.onListener() {
			public void onResult(Object objResult) {
				if (null != objResult) {
					try {
						JSONObject jsonResult = (JSONObject)objResult;
						int code = jsonResult.getInt("code");
						if (1 == code) {
							JSONArray jsonRecords = jsonResult.getJSONObject("data").getJSONArray("records");
							for (int i = 0; i < jsonRecords.length(); i++) {
								JSONObject jsonRecord = jsonRecords.getJSONObject(i);
								String strZoneUserID = jsonRecord.getString("zoneuserid");
								if (strZoneUserID != null) {
									//\u6CA1\u6709\u8FD9\u4E2Ausermember\u624D\u66F4\u65B0
									HashMap<String, String> mapZoneUserIndex = m_mapUserIndex.get(strZoneUserID);
									if (mapZoneUserIndex == null) {
										HashMap<String, String> userIndexInfo = new HashMap<String, String>();
										userIndexInfo.put("zoneuserid", strZoneUserID);
										userIndexInfo.put("zoneid", m_strZoneID);
										userIndexInfo.put("userid", strUserID);
										userIndexInfo.put("datastatus", "1");
										userIndexInfo.put("updatetime", jsonRecord.getString("updatetime"));
										
										m_mapUserIndex.put(strZoneUserID, userIndexInfo);
										
										FSUser user = new FSUser(m_app, strUserID);
										m_mapUser.put(strUserID, user);
									}
								}
							}
						}
					}
					catch (JSONException e) {
						e.printStackTrace();
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
				// The listener always gets the raw reply, including null or a failure code, so it
				// must check the code itself.
				if (listener != null) {
					listener.onResult(objResult);
				}
			}
		});
    }
	
	/**
	 * Removes a member only when the reply marks the zoneuserid with datastatus 0 and that row is
	 * cached. The user id to drop comes from the cached index row, not from the argument.
	 */
	public boolean exit(String strUserID, final MyUtil.onListener listener) {
		return m_app.g_FSWebService.serverZoneExit(m_app.g_user.m_strSession, m_strZoneID, strUserID, new MyUtil.onListener() {
			public void onResult(Object objResult) {
				if (null != objResult) {
					try {
						JSONObject jsonResult = (JSONObject)objResult;
						int code = jsonResult.getInt("code");
						if (1 == code) {
							JSONArray jsonRecords = jsonResult.getJSONObject("data").getJSONArray("records");
							for (int i = 0; i < jsonRecords.length(); i++) {
								JSONObject jsonRecord = jsonRecords.getJSONObject(i);
								
								String strZoneUserID = jsonRecord.getString("zoneuserid");
								int nDataStatus = jsonRecord.getInt("datastatus");
								if (strZoneUserID != null && nDataStatus == 0) {
									//\u6709\u8FD9\u4E2Ausermember\u624D\u66F4\u65B0
									HashMap<String, String> mapZoneUserIndex = m_mapUserIndex.get(strZoneUserID);
									if (mapZoneUserIndex != null) {
										String strUserID = mapZoneUserIndex.get("userid");
										if (strUserID != null) {
											m_mapUserIndex.remove(strZoneUserID);
											m_mapUser.remove(strUserID);
										}
									}
								}
							}
						}
					}
					catch (JSONException e) {
						e.printStackTrace();
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (listener != null) {
					listener.onResult(objResult);
				}
			}
		});
    }
	
	/**
	 * Mirrors join for blogs but uses the caller's session. The new Blog has no info until getBlog
	 * runs again.
	 */
	public boolean addBlog(String strSession, final String strBlogID, final MyUtil.onListener listener) {
		return m_app.g_FSWebService.serverZoneAddBlog(strSession, m_strZoneID, strBlogID, new MyUtil.onListener() {
			public void onResult(Object objResult) {
				if (null != objResult) {
					try {
						JSONObject jsonResult = (JSONObject)objResult;
						int code = jsonResult.getInt("code");
						if (1 == code) {
							JSONArray jsonRecords = jsonResult.getJSONObject("data").getJSONArray("records");
							for (int i = 0; i < jsonRecords.length(); i++) {
								JSONObject jsonRecord = jsonRecords.getJSONObject(i);
								String strZoneBlogID = jsonRecord.getString("zoneblogid");
								if (strZoneBlogID != null) {
									//\u6CA1\u6709\u8FD9\u4E2Ablogmember\u624D\u66F4\u65B0
									HashMap<String, String> mapZoneBlogIndex = m_mapBlogIndex.get(strZoneBlogID);
									if (mapZoneBlogIndex == null) {
										HashMap<String, String> userIndexInfo = new HashMap<String, String>();
										userIndexInfo.put("zoneblogid", strZoneBlogID);
										userIndexInfo.put("zoneid", m_strZoneID);
										userIndexInfo.put("blogid", strBlogID);
										userIndexInfo.put("datastatus", "1");
										userIndexInfo.put("updatetime", jsonRecord.getString("updatetime"));
										
										m_mapBlogIndex.put(strZoneBlogID, userIndexInfo);
										
										Blog blog = new Blog(m_app, strBlogID);
										m_mapBlog.put(strBlogID, blog);
									}
								}
							}
						}
					}
					catch (JSONException e) {
						e.printStackTrace();
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (listener != null) {
					listener.onResult(objResult);
				}
			}
		});
    }
	
	/**
	 * Mirrors exit for blogs: the blog id removed is the one stored in the cached index row for
	 * the returned zoneblogid.
	 */
	public boolean delBlog(String strSession, final String strBlogID, final MyUtil.onListener listener) {
		return m_app.g_FSWebService.serverZoneDelBlog(strSession, m_strZoneID, strBlogID, new MyUtil.onListener() {
			public void onResult(Object objResult) {
				if (null != objResult) {
					try {
						JSONObject jsonResult = (JSONObject)objResult;
						int code = jsonResult.getInt("code");
						if (1 == code) {
							JSONArray jsonRecords = jsonResult.getJSONObject("data").getJSONArray("records");
							for (int i = 0; i < jsonRecords.length(); i++) {
								JSONObject jsonRecord = jsonRecords.getJSONObject(i);
								
								String strZoneBlogID = jsonRecord.getString("zoneblogid");
								int nDataStatus = jsonRecord.getInt("datastatus");
								if (strZoneBlogID != null && nDataStatus == 0) {
									//\u6709\u8FD9\u4E2Ablogmember\u624D\u66F4\u65B0
									HashMap<String, String> mapZoneBlogIndex = m_mapBlogIndex.get(strZoneBlogID);
									if (mapZoneBlogIndex != null) {
										String strBlogID = mapZoneBlogIndex.get("blogid");
										if (strBlogID != null) {
											m_mapBlogIndex.remove(strZoneBlogID);
											m_mapBlog.remove(strBlogID);
										}
									}
								}
							}
						}
					}
					catch (JSONException e) {
						e.printStackTrace();
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
				// The raw reply is forwarded whether or not anything was removed.
				if (listener != null) {
					listener.onResult(objResult);
				}
			}
		});
    }
	
}
