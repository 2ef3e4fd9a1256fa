/*
 * Holds one customer's data for a clinic session: profile fields, history records taken from local
 * tables and then merged with server replies, and a queue of photos to upload. Each history getter
 * clears all seven record maps and fills one of them from a local table. It then asks the web
 * service for more records, passing the value the local read returned, merges the reply by
 * identity according to datastatus, and hands the map to the caller's listener. Photo upload
 * starts with setImage, which resets the counters and resolves a server address before calling
 * singleUpload. Each successful upload starts the next one from inside the response callback.
 * Progress and failure reach the UI through m_handlerPhoto messages and toasts.
 */
package com.jalraria.object;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.jalraria.common.FSApplication;
import com.quaretor.base.MyActivity;
import com.quaretor.base.MyUtil;
import com.quaretor.object.User;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Customer extends FSUser {
	/**
	 * Static, so it is shared by every Customer instance. getInfo puts this object here, keyed by
	 * m_strUserID, only after a successful clinic lookup, and nothing in this class removes
	 * entries.
	 */
	private static HashMap<String, Customer> s_mapCustomerCache = new HashMap<String, Customer>();

	/**
	 * Each of these maps is keyed by a record's identity column, such as billidentity or
	 * visitidentity, and each value holds that record's fields as strings. Every history getter
	 * clears all seven, so at most one category is filled at a time.
	 */
	private HashMap<String, HashMap<String, String>> m_mapSchedule = new HashMap<String, HashMap<String, String>>();
	private HashMap<String, HashMap<String, String>> m_mapRecord = new HashMap<String, HashMap<String, String>>();
	private HashMap<String, HashMap<String, String>> m_mapVisit = new HashMap<String, HashMap<String, String>>();
	private HashMap<String, HashMap<String, String>> m_mapHandle = new HashMap<String, HashMap<String, String>>();
	private HashMap<String, HashMap<String, String>> m_mapStudy = new HashMap<String, HashMap<String, String>>();
	private HashMap<String, HashMap<String, String>> m_mapImage = new HashMap<String, HashMap<String, String>>();
	private HashMap<String, HashMap<String, String>> m_mapBill = new HashMap<String, HashMap<String, String>>();

	public String m_strOwnerClinicID;

	/**
	 * Number of m_listPhoto entries that have a photoidentity, counted by setImage. singleUpload
	 * stops when m_nUploaded reaches this value.
	 */
	public int m_nNeedUpload = 0;
	/**
	 * Count of confirmed uploads. It is also the index of the next m_listPhoto entry to send, so a
	 * failed attempt resends the same entry.
	 */
	public int m_nUploaded = 0;
    /**
     * Failed attempts across the whole batch. It is reset only in setImage, so a batch gets ten
     * retries in total, not ten per photo.
     */
    public int m_nCount = 0;
    /**
     * Set to true either when the last photo is confirmed or when the retry budget runs out. It is
     * never set back to false except by setImage.
     */
    public boolean m_bDone = false;
    public String m_strServiceUrl = null;
    
    public static final int UPLOAD_IMAGE = 0x01;
    
	public Handler m_handlerPhoto = null;
    /**
     * Starts as a single space, which has length 1. If setImage is never called, a non-empty
     * customer name still triggers encoding of both names.
     */
    private String m_strPhotoDoctorName = " ";
	/**
	 * Each entry is expected to carry "photoidentity" and "path". Entries without a photoidentity
	 * are not counted by setImage and are not sent by singleUpload.
	 */
	public List<HashMap<String, String>> m_listPhoto = new ArrayList<HashMap<String, String>>();

	@Override
	public void resetData() {
		// The superclass resets its own state first, then the seven record maps are emptied. The
		// upload counters and m_listPhoto are left untouched.
		super.resetData();

		m_mapSchedule.clear();
		m_mapRecord.clear();
		m_mapVisit.clear();
		m_mapHandle.clear();
		m_mapStudy.clear();
		m_mapImage.clear();
		m_mapBill.clear();
	}

	/**
	 * Sends the photo at index m_nUploaded as a posted bitmap, then waits for the reply callback
	 * before sending the next one. Calls therefore never overlap, and the chain advances only from
	 * inside onResult. It does nothing when m_nNeedUpload is 0.
	 */
	public void singleUpload(){
        String strCustomerName = getName();
        
		if (m_nNeedUpload > 0) {//有图片要上传
			HashMap<String, String> mapItem = m_listPhoto.get(m_nUploaded);
			String photoidentity = mapItem.get("photoidentity");
			String path = mapItem.get("path");
			if (photoidentity != null) {
				// The image is loaded from its file path with 1080 and 1920 passed as bounds, then
				// sent as the "file" parameter.
				Bitmap bitmap = MyUtil.getBitmapByPath(path, MyUtil.getOptions(path), 1080, 1920);
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("file", bitmap);

                 final String imageUID = photoidentity;
                String customername = "";
                String doctorname = "";
                
                if (strCustomerName != null){
                    try {
                        // Both names are URL-encoded only when the customer name and the doctor
                        // name are both non-empty. Otherwise both query values stay empty strings.
                        if(strCustomerName.length()>0 && m_strPhotoDoctorName != null && m_strPhotoDoctorName.length()>0){
                            customername = URLEncoder.encode(strCustomerName,"UTF-8");
                            doctorname = URLEncoder.encode(m_strPhotoDoctorName,"UTF-8");
                        }
                        
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                // The query carries the patient id, the owning clinic id, the photo identity and
                // the encoded names. If m_strServiceUrl is still null, the text "null" becomes the
                // start of the URL.
                String url = m_strServiceUrl + "/upload_file.php?"
                        + "PatientGUID=" + m_strUserID
                        + "&ClinicGUID=" + m_strOwnerClinicID
                        + "&ImageUID=" +  imageUID
                        + "&PatientName=" + customername
                        + "&DoctorName=" + doctorname;
                
                Log.e("--->>>",m_strServiceUrl);
                // Before the first photo is sent, the handler gets message code 24 with arg1 set
                // to the total and arg2 set to 0, so progress can start at 0 of n.
                if (0 == m_nUploaded && null != m_handlerPhoto) {
                    
                    Message msg_first = new Message();
                    
                    msg_first.arg1 = m_nNeedUpload;
                    msg_first.arg2 = m_nUploaded;
                    msg_first.what = 24;

                    if (null != m_handlerPhoto)
                        m_handlerPhoto.sendMessage(msg_first);
                }
                
                
				MyUtil.post(url, params, new MyUtil.onListener() {

					@Override
					public void onResult(Object objResult) {
                        // Used only as the failure message when the retry budget is exhausted. It
                        // is passed to the handler as obj and shown as a toast.
                        String info = "网络连接异常";
                        if (objResult != null) {
                            try {
                                String strResult = (String) objResult;
                                if (strResult.length() > 0) {
                                    // The reply is parsed as a JSON array and only its first
                                    // object's "code" is read. An empty string, a non-array reply
                                    // or a missing code all fall through to the retry path below.
                                    JSONArray jsonRoot = new JSONArray(strResult);
                                    JSONObject jsonObject = (JSONObject) jsonRoot
                                            .get(0);
                                    int code = jsonObject.getInt("code");
                                    if (1 == code) {
                                        // Moving the index forward here is what makes the next
                                        // singleUpload call pick the following photo.
                                        m_nUploaded++;
                                        if (null != m_handlerPhoto) {
                                            // Progress message with code 24: arg1 is the total,
                                            // arg2 is the new uploaded count, and obj is the
                                            // identity just confirmed. For example, the second
                                            // success in a batch of 3 sends arg1=3, arg2=2.
                                            Message msg = new Message();
                                            msg.arg1 = m_nNeedUpload;
                                            msg.arg2 = m_nUploaded;
                                            msg.obj = imageUID;
                                            msg.what = 24;

                                            if (null != m_handlerPhoto)
                                                m_handlerPhoto.sendMessage(msg);
                                        }

                                        // When the count equals the total, the batch is finished.
                                        // Otherwise the next upload is started before the local
                                        // row is marked below; because the post completes through
                                        // a callback, the mark still runs right after.
                                        if (m_nUploaded == m_nNeedUpload) {
                                            m_bDone = true;
                                            MyActivity.showToast("照片传送成功", null);
                                        } else {
                                            singleUpload();
                                        }

                                        if (null != m_app.g_database) {
                                            // Marks the photo as uploaded in the local t_photo
                                            // table, with the identity bound as a parameter. It
                                            // runs only when a database object exists.
                                            String sqlImage = "UPDATE t_photo SET status='1' WHERE photoidentity=? ";
                                            m_app.g_database.m_DB.execSQL(sqlImage, new Object[] { imageUID });
                                        }
                                        // Returning here keeps a success from also running the
                                        // retry logic below.
                                        return;
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // Any failure resends the same photo, because m_nUploaded is unchanged.
                        // For example, after 7 earlier failures in the batch, m_nCount is 7, so 3
                        // more retries remain before the batch stops.
                        if (m_nCount < 10) {
                            m_nCount++;
                            singleUpload();
                        } else {
                            // This failure message carries code 24 with the error text as obj and
                            // arg1 and arg2 left at 0, which tells it apart from the progress
                            // messages.
                            Message msg = new Message();
                            msg.obj = info;
                            msg.what = 24;

                            if (null != m_handlerPhoto) {
                                m_handlerPhoto.sendMessage(msg);
                            }
                            MyActivity.showToast(info, null);
                            m_bDone = true;
                        }
                           
                    }
				}); 
			}
		}
	}
	
	/**
	 * Starts a new upload batch: it resets the counters, stores the doctor name for the query,
	 * counts the uploadable photos, then resolves the server address before singleUpload runs.
	 * m_listPhoto must already be filled when this is called.
	 */
	public void setImage(String strDoctorName){
        m_nNeedUpload = 0;
        m_nUploaded = 0;
        m_nCount = 0;
        m_bDone = false;
        m_strServiceUrl = null;
        m_strPhotoDoctorName = strDoctorName;
        
		for (int i = 0; i < m_listPhoto.size(); i++) {
			HashMap<String, String> mapPhotoItem = m_listPhoto.get(i);
			if (mapPhotoItem != null) {
				String photoidentity = mapPhotoItem.get("photoidentity");
				if (photoidentity != null) {
					m_nNeedUpload++;
				}
			}
		}
		
        m_app.g_user.getClinicIP(m_strOwnerClinicID, new MyUtil.onListener() {
            
            @Override
            public void onResult(Object objResult) {
                try {
                    JSONObject jsonResult = new JSONObject(objResult.toString());
                    int nCode = jsonResult.getInt("code");
                    if (1 == nCode) {
                        JSONObject jsonData = jsonResult.getJSONArray("data").getJSONObject(0);
                        String strPort = jsonData.getString("port");
                        String strIP = jsonData.getString("ip");
                        m_strServiceUrl = "http://" + strIP
                                + ":" + strPort;
                        
                        m_app.g_user.testClinicIP(m_strOwnerClinicID, m_strServiceUrl, new MyUtil.onListener() {
                            
                            @Override
                            public void onResult(Object objResult) {
                                try{
                                JSONObject jsonResult = new JSONObject(objResult.toString());
                                int nCode = jsonResult.getInt("code");
                                    // The clinic address is kept only when the test returns code
                                    // 1. Any other code, a parse error or an exception falls
                                    // through to the app-wide image server below.
                                    if(1 == nCode){
                                        singleUpload();
                                        return;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                m_strServiceUrl = m_app.g_FSWebService.m_strImageServer;
                                singleUpload();                                
                            }
                        });
                        
                        // Returning here leaves the rest of the flow to the test callback. Without
                        // it, the fallback below would run as well, and singleUpload would be
                        // started twice.
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached when the address lookup fails or returns a code other than 1. Uploading
                // then goes to the app's image server instead of the clinic.
                m_strServiceUrl = m_app.g_FSWebService.m_strImageServer;
                singleUpload();
            }
        });
		
	}

	/**
	 * Doubles each single quote so that a value can sit inside a quoted SQL literal in the
	 * condition strings below. For example, a'b becomes a''b. Null is returned as null.
	 */
	private static String escapeSqlString(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	public Customer(FSApplication app, String userid) {
		super(app, userid);
		// Role 4 marks this object as a customer. getInfo checks the host user's role against 2
		// and 3, not this value.
		m_role = 4;
		m_app = app;
	}

	/**
	 * Sends the changed fields to the web service and passes the raw reply to the listener without
	 * parsing it. It returns true as soon as the request is handed off, so the value says nothing
	 * about success.
	 */
	public boolean modInfo(final HashMap<String, String> mapInfo, final MyUtil.onListener listener) {
		FSUser userHost = null;
		userHost = m_app.g_user;
		m_app.g_FSWebService.customerModInfo(userHost.m_strSession,
				m_strOwnerClinicID, m_strUserID, mapInfo,
				new MyUtil.onListener() {

					@Override
					public void onResult(Object objResult) {
						if (listener != null) {
							listener.onResult(objResult);
						}
					}
				});
		return true;
	}

	@Override
	public boolean getInfo(final MyUtil.onListener listener) {
		FSUser userHost = null;
		userHost = m_app.g_user;
		// Only a host user with role 3 or 2 fetches this customer through the clinic lookup. Any
		// other host, or no host at all, falls back to the superclass lookup.
		if (null != userHost && (3 == userHost.m_role || 2 == userHost.m_role)) {
			m_app.g_FSWebService.clinicGetCustomer(userHost.m_strSession,
					m_strOwnerClinicID, null, m_strUserID, null, 0,
					new MyUtil.onListener() {

						@Override
						public void onResult(Object objResult) {
							// A null reply returns early without calling the listener, so callers
							// get no signal in that case.
							if (objResult == null) {
								return;
							}
							try {
								JSONObject jsonResult = (JSONObject) objResult;
								int code = jsonResult.getInt("code");
								if (1 == code) {
									// Fields from the first returned record are copied into
									// m_mapInfo, overwriting keys with the same name. Extra
									// records are ignored.
									m_mapInfo.put("userid", m_strUserID);
									JSONArray jsonRecords = jsonResult
											.getJSONObject("data")
											.getJSONArray("records");
									if (jsonRecords.length() > 0) {
										JSONObject jsonRecord = jsonRecords
												.getJSONObject(0);

										if (null != jsonRecord) {

											Iterator<?> it = jsonRecord.keys();
											while (it.hasNext()) {
												String name = it.next()
														.toString();
												String value = jsonRecord
														.getString(name);

												m_mapInfo.put(name, value);
											}
										}
									}

									String strName = m_mapInfo.get("name");
									// When the record has no name or an empty one, the user id is
									// used instead, so a display name is always present after a
									// successful lookup.
									if (null == strName || strName.length() == 0) {
										m_mapInfo.put("name", m_strUserID);
									}

									if (listener != null) {
										listener.onResult(m_mapInfo);
									}

									// The object is cached only after a successful lookup, and
									// only after the listener has run.
									s_mapCustomerCache.put(m_strUserID, Customer.this);
								}
							} catch (JSONException e) {

								e.printStackTrace();
							} catch (Exception e) {

								e.printStackTrace();
							}
						}

					});
		} else {
			super.getInfo(listener);
		}

		return true;
	}

	/**
	 * Fills m_mapBill first from local t_bill rows for this customer, narrowed to one clinic when
	 * strClinicID is not null. It then requests bills for the date range, sending the returned
	 * update value and the current local count.
	 */
	public void getBill(final FSUser userHost, String strClinicID,
			String strStartDate, String strEndDate, final MyUtil.onListener listener) {
		m_mapSchedule.clear();
		m_mapRecord.clear();
		m_mapVisit.clear();
		m_mapHandle.clear();
		m_mapStudy.clear();
		m_mapImage.clear();
		m_mapBill.clear();

		// The local read ignores the date range, which is sent only in the server request below.
		// ORDER BY is part of the condition, so the clinic filter is placed in front of it rather
		// than after it.
		String strCondition = String
				.format("customerid='%1$s' ORDER BY updatetime DESC",
						escapeSqlString(m_strUserID));
		if (strClinicID != null) {
			strCondition = String.format("clinicid='%1$s' AND %2$s",
					escapeSqlString(strClinicID), strCondition);
		}

		// read fills m_mapBill, keyed by billidentity, and returns a string that is passed on as
		// the update-time argument of the request.
		String strUpdatetime = m_app.g_database.read("t_bill", "billidentity",
				strCondition, m_mapBill);

		m_app.g_FSWebService.historyGetBill(userHost.m_strSession, strClinicID,
				null, m_strUserID, null, strStartDate, strEndDate, 
				strUpdatetime, 0, m_mapBill.size(), new MyUtil.onListener() {

					@Override
					public void onResult(Object objResult) {
						if (objResult != null) {
							try {
								JSONObject jsonResult = (JSONObject) objResult;
								int code = jsonResult.getInt("code");
								if (1 == code) {
									JSONArray jsonRecords = jsonResult
											.getJSONObject("data")
											.getJSONArray("records");
									for (int i = 0; i < jsonRecords.length(); i++) {
										JSONObject jsonRecord = jsonRecords
												.getJSONObject(i);
										HashMap<String, String> mapResult = new HashMap<String, String>();
										Iterator<?> it = jsonRecord.keys();
										while (it.hasNext()) {
											String name = it.next().toString();
											String value = jsonRecord
													.getString(name);

											mapResult.put(name, value);
										}

										// A record without a datastatus makes Integer.valueOf
										// throw. The catch below swallows it, so the remaining
										// records are skipped, but the listener still receives the
										// partly merged map.
										int nDataStatus = Integer
												.valueOf(mapResult
														.get("datastatus"));
										// For bills, a datastatus of 0 or 1 keeps or replaces the
										// entry and anything higher removes it. The handle, visit
										// and media-record getters use a different rule, where 0
										// removes the entry.
										if (nDataStatus<=1) 
											m_mapBill.put(mapResult.get("billidentity"), mapResult);
										else 
											m_mapBill.remove(mapResult.get("billidentity"));
									}
								}
							} catch (JSONException e) {

								e.printStackTrace();
							} catch (Exception e) {

								e.printStackTrace();
							}
						}

						// The listener is called once in every case, including a null reply or a
						// failed parse, and gets whatever the map holds at that point.
						if (listener != null) {
							listener.onResult(m_mapBill);
						}
					}
				});
	}

	/**
	 * Follows the same local-then-server pattern as getBill, using t_handle keyed by
	 * handleidentity. The date arguments are not used; the request sends nulls in their place.
	 */
	public void getHandle(final FSUser userHost, String strClinicID,
			String strStartDate, String strEndDate, final MyUtil.onListener listener) {
		m_mapSchedule.clear();
		m_mapRecord.clear();
		m_mapVisit.clear();
		m_mapHandle.clear();
		m_mapStudy.clear();
		m_mapImage.clear();
		m_mapBill.clear();

		String strCondition = String
				.format("customerid='%1$s' ORDER BY updatetime DESC",
						escapeSqlString(m_strUserID));
		if (strClinicID != null) {
			strCondition = String.format("clinicid='%1$s' AND %2$s",
					escapeSqlString(strClinicID), strCondition);
		}

		String strUpdatetime = m_app.g_database.read("t_handle",
				"handleidentity", strCondition, m_mapHandle);

		m_app.g_FSWebService.historyGetHandle(userHost.m_strSession,
				strClinicID, null, m_strUserID, null, null, null, strUpdatetime,
				0, new MyUtil.onListener() {

					@Override
					public void onResult(Object objResult) {
						if (objResult != null) {
							try {
								JSONObject jsonResult = (JSONObject) objResult;
								int code = jsonResult.getInt("code");
								if (1 == code) {
									JSONArray jsonRecords = jsonResult
											.getJSONObject("data")
											.getJSONArray("records");
									for (int i = 0; i < jsonRecords.length(); i++) {
										JSONObject jsonRecord = jsonRecords
												.getJSONObject(i);
										HashMap<String, String> mapResult = new HashMap<String, String>();
										Iterator<?> it = jsonRecord.keys();
										while (it.hasNext()) {
											String name = it.next().toString();
											String value = jsonRecord
													.getString(name);

											mapResult.put(name, value);
										}

										int nDataStatus = Integer
												.valueOf(mapResult
														.get("datastatus"));
										// For handles, a datastatus of 0 removes the entry and any
										// other value keeps or replaces it.
										if (nDataStatus == 0) {
											m_mapHandle.remove(mapResult.get("handleidentity"));
										}else{
											m_mapHandle.put(mapResult.get("handleidentity"), mapResult);
										}										
									}
								}
							} catch (JSONException e) {

								e.printStackTrace();
							} catch (Exception e) {

								e.printStackTrace();
							}
						}

						if (listener != null) {
							listener.onResult(m_mapHandle);
						}
					}
				});
	}

	/**
	 * Follows the same pattern using t_visit keyed by visitidentity. As in getHandle, the dates
	 * are accepted but not sent.
	 */
	public void getVisit(final FSUser userHost, String strClinicID,
			String strStartDate, String strEndDate, final MyUtil.onListener listener) {
		m_mapSchedule.clear();
		m_mapRecord.clear();
		m_mapVisit.clear();
		m_mapHandle.clear();
		m_mapStudy.clear();
		m_mapImage.clear();
		m_mapBill.clear();

		String strCondition = String
				.format("customerid='%1$s' ORDER BY updatetime DESC",
						escapeSqlString(m_strUserID));
		if (strClinicID != null) {
			strCondition = String.format("clinicid='%1$s' AND %2$s",
					escapeSqlString(strClinicID), strCondition);
		}

		String strUpdatetime = m_app.g_database.read("t_visit", "visitidentity",
				strCondition, m_mapVisit);

		m_app.g_FSWebService.historyGetVisit(userHost.m_strSession,
				strClinicID, null, m_strUserID, null, null, null, strUpdatetime,
				0, new MyUtil.onListener() {

					@Override
					public void onResult(Object objResult) {
						if (objResult != null) {
							try {
								JSONObject jsonResult = (JSONObject) objResult;
								int code = jsonResult.getInt("code");
								if (1 == code) {
									JSONArray jsonRecords = jsonResult
											.getJSONObject("data")
											.getJSONArray("records");
									for (int i = 0; i < jsonRecords.length(); i++) {
										JSONObject jsonRecord = jsonRecords
												.getJSONObject(i);
										HashMap<String, String> mapResult = new HashMap<String, String>();
										Iterator<?> it = jsonRecord.keys();
										while (it.hasNext()) {
											String name = it.next().toString();
											String value = jsonRecord
													.getString(name);

											mapResult.put(name, value);
										}

										int nDataStatus = Integer
												.valueOf(mapResult
														.get("datastatus"));
										// A datastatus of 0 removes the visit and any other value
										// stores it.
										if (nDataStatus == 0) {
											m_mapVisit.remove(mapResult.get("visitidentity"));
										}else{
											m_mapVisit.put(mapResult.get("visitidentity"), mapResult);
										}										
									}

									// When records arrived, the listener is called here and the
									// method returns, so it runs only once with the map.
									if (jsonRecords.length() > 0) {
										if (listener != null) {
											listener.onResult(m_mapVisit);
										}
										return;
									}
								}
							} catch (JSONException e) {

								e.printStackTrace();
							} catch (Exception e) {

								e.printStackTrace();
							}
						}

						// Reached on a null reply, a failed parse, a code other than 1, or an
						// empty record list. Each path leads to a single listener call.
						if (listener != null) {
							listener.onResult(m_mapVisit);
						}
					}
				});
	}

	/**
	 * Follows the same pattern using t_mediarecord keyed by mediarecordidentity and fills
	 * m_mapRecord. The dates are not sent.
	 */
	public void getMediaRecord(final FSUser userHost, String strClinicID,
			String strStartDate, String strEndDate, final MyUtil.onListener listener) {
		m_mapSchedule.clear();
		m_mapRecord.clear();
		m_mapVisit.clear();
		m_mapHandle.clear();
		m_mapStudy.clear();
		m_mapImage.clear();
		m_mapBill.clear();

		String strCondition = String
				.format("customerid='%1$s' ORDER BY updatetime DESC",
						escapeSqlString(m_strUserID));
		if (strClinicID != null) {
			strCondition = String.format("clinicid='%1$s' AND %2$s",
					escapeSqlString(strClinicID), strCondition);
		}

		String strUpdatetime = m_app.g_database.read("t_mediarecord",
				"mediarecordidentity", strCondition, m_mapRecord);

		m_app.g_FSWebService.historyGetMediarecord(userHost.m_strSession,
				strClinicID, null, m_strUserID, null, null, null,
				strUpdatetime, 0, new MyUtil.onListener() {

					@Override
					public void onResult(Object objResult) {
						if (objResult != null) {
							try {
								JSONObject jsonResult = (JSONObject) objResult;
								int code = jsonResult.getInt("code");
								if (1 == code) {
									JSONArray jsonRecords = jsonResult
											.getJSONObject("data")
											.getJSONArray("records");
									for (int i = 0; i < jsonRecords.length(); i++) {
										JSONObject jsonRecord = jsonRecords
												.getJSONObject(i);
										HashMap<String, String> mapResult = new HashMap<String, String>();
										Iterator<?> it = jsonRecord.keys();
										while (it.hasNext()) {
											String name = it.next().toString();
											String value = jsonRecord
													.getString(name);

											mapResult.put(name, value);
										}
										
										int nDataStatus = Integer
												.valueOf(mapResult
														.get("datastatus"));
										// A datastatus of 0 removes the record and any other value
										// stores it.
										if (nDataStatus == 0) {
											m_mapRecord.remove(mapResult.get("mediarecordidentity"));
										}else{
											m_mapRecord.put(mapResult.get("mediarecordidentity"), mapResult);
										}
									}
								}
							} catch (JSONException e) {

								e.printStackTrace();
							} catch (Exception e) {

								e.printStackTrace();
							}
						}

						if (listener != null) {
							listener.onResult(m_mapRecord);
						}
					}
				});
	}

	/**
	 * Unlike the other getters, this one applies the date range to the local query against
	 * examdate and calls the listener right away with the local rows. It then calls the listener a
	 * second time only if the server returns at least one record.
	 */
	public void getStudy(final FSUser userHost, String strClinicID,
			String strStartDate, String strEndDate, final MyUtil.onListener listener) {
		m_mapSchedule.clear();
		m_mapRecord.clear();
		m_mapVisit.clear();
		m_mapHandle.clear();
		m_mapStudy.clear();
		m_mapImage.clear();
		m_mapBill.clear();

		// The ORDER BY is added last, after the optional clinic prefix and the date bounds,
		// because the date clauses are appended to the end. For example, with a clinic and a start
		// date the result reads clinicid='c' AND CustomerID='u' AND 's'<=examdate ORDER BY
		// updatetime DESC.
		String strCondition = String.format("CustomerID='%1$s'", escapeSqlString(m_strUserID));
		if (strClinicID != null) {
			strCondition = String.format("clinicid='%1$s' AND %2$s",
					escapeSqlString(strClinicID), strCondition);
		}
		if (strStartDate != null) {
			strCondition += String.format(" AND '%1$s'<=examdate", escapeSqlString(strStartDate));
		}
		if (strEndDate != null) {
			strCondition += String.format(" AND examdate<='%1$s'", escapeSqlString(strEndDate));
		}

		strCondition += " ORDER BY updatetime DESC";
		String strUpdatetime = m_app.g_database.read("t_study", "studyidentity",
				strCondition, m_mapStudy);
		// The first listener call delivers the cached rows before any network traffic. Callers
		// must expect the same map to arrive twice.
		if (listener != null) {
			listener.onResult(m_mapStudy);
		}

		m_app.g_FSWebService.historyGetStudy(userHost.m_strSession,
				strClinicID, null, m_strUserID, null, strStartDate, strEndDate,
				strUpdatetime, 0, m_mapStudy.size(), new MyUtil.onListener() {

					@Override
					public void onResult(Object objResult) {
						// Here the null check sits inside the try, and nothing runs after it. A
						// failed or empty reply therefore leaves the caller with only the earlier
						// local result.
						try {
							if (objResult != null) {
								JSONObject jsonResult = (JSONObject) objResult;
								int code = jsonResult.getInt("code");
								if (1 == code) {
									JSONArray jsonRecords = jsonResult
											.getJSONObject("data")
											.getJSONArray("records");
									for (int i = 0; i < jsonRecords.length(); i++) {
										JSONObject jsonRecord = jsonRecords
												.getJSONObject(i);
										HashMap<String, String> mapResult = new HashMap<String, String>();
										Iterator<?> it = jsonRecord.keys();
										while (it.hasNext()) {
											String name = it.next().toString();
											String value = jsonRecord
													.getString(name);

											mapResult.put(name, value);
										}

										int nDataStatus = Integer
												.valueOf(mapResult
														.get("datastatus"));
										// A datastatus of 0 or 1 stores the study and anything
										// higher removes it.
										if (nDataStatus<=1) 
											m_mapStudy.put(mapResult.get("studyidentity"), mapResult);
										else 
											m_mapStudy.remove(mapResult.get("studyidentity"));
									}

									if (jsonRecords.length() > 0) {
										if (listener != null) {
											listener.onResult(m_mapStudy);
										}
									}
								}
							}
						} catch (JSONException e) {

							e.printStackTrace();
						} catch (Exception e) {

							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Builds its condition like getStudy, but filters on the date column, then merges the server
	 * reply into m_mapImage. The listener is called once, after the reply.
	 */
	public void getImage(final FSUser userHost, String strClinicID,
			String strStartDate, String strEndDate, final MyUtil.onListener listener) {
		m_mapSchedule.clear();
		m_mapRecord.clear();
		m_mapVisit.clear();
		m_mapHandle.clear();
		m_mapStudy.clear();
		m_mapImage.clear();
		m_mapBill.clear();

		String strCondition = String.format("customerid='%1$s'", escapeSqlString(m_strUserID));
		if (strClinicID != null) {
			strCondition = String.format("clinicid='%1$s' AND %2$s",
					escapeSqlString(strClinicID), strCondition);
		}
		if (strStartDate != null) {
			strCondition += String.format(" AND '%1$s'<=date", escapeSqlString(strStartDate));
		}

		if (strEndDate != null) {
			strCondition += String.format(" AND date<='%1$s'", escapeSqlString(strEndDate));
		}

		strCondition += " ORDER BY updatetime DESC";
		String strUpdatetime = m_app.g_database.read("t_image", "imageidentity",
				strCondition, m_mapImage);

		m_app.g_FSWebService.historyGetImage(userHost.m_strSession,
				strClinicID, m_strUserID, null, strStartDate, strEndDate,
				strUpdatetime, 0, new MyUtil.onListener() {

					@Override
					public void onResult(Object objResult) {
						if (objResult != null) {
							try {
								JSONObject jsonResult = (JSONObject) objResult;
								int code = jsonResult.getInt("code");
								if (1 == code) {
									JSONArray jsonRecords = jsonResult.getJSONObject("data").getJSONArray("records");
									for (int i = 0; i < jsonRecords.length(); i++) {
										JSONObject jsonRecord = jsonRecords.getJSONObject(i);
										HashMap<String, String> mapResult = new HashMap<String, String>();
										Iterator<?> it = jsonRecord.keys();
										while (it.hasNext()) {
											String name = it.next().toString();
											String value = jsonRecord.getString(name);

											mapResult.put(name, value);
										}

										int nDataStatus = Integer.valueOf(mapResult.get("datastatus"));
										// A datastatus of 0 or 1 stores the image and anything
										// higher removes it.
										if (nDataStatus<=1) 
											m_mapImage.put(mapResult.get("imageidentity"),  mapResult);
										else 
											m_mapImage.remove(mapResult.get("imageidentity"));
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						if (listener != null) {
							listener.onResult(m_mapImage);
						}
					}
				});
	}

	/**
	 * Passes the visit changes to the web service and forwards the raw reply. No local map or
	 * table is updated here.
	 */
	public void modVisit(User userHost, String strClinicID,
			String visitidentity, HashMap<String, String> mapInfo,
			final MyUtil.onListener listener) {
		m_app.g_FSWebService.modVisit(userHost.m_strSession, strClinicID,
				visitidentity, mapInfo, new MyUtil.onListener() {

					@Override
					public void onResult(Object objReuslt) {
						if (listener != null) {
							listener.onResult(objReuslt);
						}
					}
				});
	}

	/**
	 * Creates a visit for the given doctor and customer ids, which may differ from this object's
	 * id, and forwards the raw reply.
	 */
	public void addVisit(User userHost, String strClinicID,
			String strDoctorID, String strCustomerID,
			HashMap<String, String> mapInfo, final MyUtil.onListener listener) {
		m_app.g_FSWebService.addVisit(userHost.m_strSession, strClinicID,
				strDoctorID, strCustomerID, mapInfo, new MyUtil.onListener() {

					@Override
					public void onResult(Object objReuslt) {
						if (listener != null) {
							listener.onResult(objReuslt);
						}
					}
				});
	}

	public void setFavorite(User user, String strClinicID, String strDoctorID,
			final int nFavorite, final MyUtil.onListener listener) {
		m_app.g_FSWebService.cliniCustomerFavorite(user.m_strSession,
				strClinicID, strDoctorID, m_strUserID, nFavorite, new MyUtil.onListener() {

					@Override
					public void onResult(Object objResult) {
						// On a code of 1, the new value is stored in m_mapInfo as a string, and
						// the local t_customer row is updated with bound parameters.
						if (objResult != null) {
							try {
								JSONObject jsonResult = (JSONObject) objResult;
								int code = jsonResult.getInt("code");
								if (1 == code) {
									m_mapInfo.put("favorite", "" + nFavorite);

									if (null != m_app.g_database) {
										// The local row is matched on the logged-in user's id as
										// doctorid, while the request itself sends strDoctorID.
										String sql = "UPDATE t_customer SET favorite=? WHERE customerid=? and clinicid=? and doctorid=?";
										m_app.g_database.m_DB.execSQL(sql, new Object[] {
												String.valueOf(nFavorite), String.valueOf(m_strUserID),
												String.valueOf(strClinicID), String.valueOf(m_app.g_user.m_strUserID) });
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						
						// The listener gets the raw reply in every case. A failed parse still
						// reaches it, but only JSONException is caught here.
						if (listener!=null) {
							listener.onResult(objResult);							
						}
					}

				});
	}
}
