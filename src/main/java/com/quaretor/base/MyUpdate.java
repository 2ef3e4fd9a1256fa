/*
 * Checks a web service for a newer APK, downloads it and hands it to the package installer,
 * reporting each stage to the caller's Handler with the message codes declared here. checkUpdate()
 * sends the app's four-part version; a reply with code 1 stores the URL, note and file name and
 * posts NOTIFY_UPDATE, and anything else posts NOTIFY_UPGRADE_ERROR. downloadAPK() streams m_url
 * on a pool thread into the first writable directory, posting DOWN_UPDATE with m_progress, then
 * DOWN_FINISH or DOWN_ERROR. installAPK() opens the saved file, so it depends on the path the
 * download chose.
 */
package com.quaretor.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.jalraria.doctor.app.utils.PermissionHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyUpdate {
    public static final int DOWN_UPDATE = 1;
    public static final int DOWN_FINISH = 2;
    public static final int DOWN_ERROR = 3;
    public static final int NOTIFY_UPDATE = 4;
    public static final int NOTIFY_UPGRADE_ERROR = 5;
    public String m_strNote;
    private Context m_context = null;
    private MyApplication m_app = null;
    private String m_strFileName;
    private String m_url = null;
    /**
     * Default target directory; the download runnable overwrites it with whichever candidate
     * directory it writes to.
     */
    private String m_savePath = Environment.getExternalStorageDirectory().getPath();
    public int m_progress;
    /**
     * When true, it ends the copy loop, and the download then reports DOWN_ERROR.
     */
    private boolean m_bInterceptFlag = false;
    private int m_nOption = 0;
    private String m_filePath;

    private Handler m_handler = null;

    /**
     * Set while a version check is in flight so that further checkUpdate() calls are ignored; the
     * reply callback clears it.
     */
    private boolean m_bUpdate = false;

    public MyUpdate (Context context, Handler handler) {
        m_context = context;
        m_app = (MyApplication) context.getApplicationContext();
        m_handler = handler;

        // If external storage yields no path, the app's private files directory is used instead.
        if (m_savePath == null || m_savePath.length() == 0) {
            m_savePath = m_app.PATH;
        }
    }

    public void checkUpdate (final String system, String strUserID) {
        String version = m_app.getVersionName();
        final String[] versions = version.split("\\.");

		if (!m_bUpdate) {
            m_bUpdate = true;
            m_app.g_MyWebService.systemUpgrade(system, versions[0], versions[1], versions[2], versions[3], strUserID,
					new MyUtil.onListener() {

						@Override
						public void onResult(Object object) {
                            try {
                                // Cleared first so that a new check is allowed whatever this reply
                                // holds.
                                m_bUpdate = false;
                                if (object != null) {
								JSONObject result = (JSONObject) object;
								int code = result.getInt("code");
								if (1 == code) {
                                    int ver1, ver2, ver3, ver4;

                                    JSONObject data = result.getJSONObject("data");
                                    JSONArray jsonlist = data.getJSONArray("records");

                                    // Only the first record is used; an empty list throws and ends
                                    // in NOTIFY_UPGRADE_ERROR.
                                    JSONObject info = jsonlist.getJSONObject(0);

                                    ver1 = info.getInt("ver1");
                                    ver2 = info.getInt("ver2");
                                    ver3 = info.getInt("ver3");
                                    ver4 = info.getInt("ver4");

                                    m_url = info.getString("url");

                                        m_strNote = info.getString("note");

                                    m_strFileName = String.format("%1$s_%2$d.%3$d.%4$d.%5$d.apk", system, ver1, ver2,
                                        ver3, ver4);

									m_handler.sendEmptyMessage(NOTIFY_UPDATE);
									return;
								} else {
									// A missing "info" field throws, and NOTIFY_UPGRADE_ERROR is
									// then posted below without a data bundle.
									String strInfo = result.getString("info");

									Message msg = m_handler.obtainMessage();
									msg.what = NOTIFY_UPGRADE_ERROR;

									Bundle bundle = new Bundle();
									if (strInfo != null) {
										bundle.putString("info", strInfo);
									}
									msg.setData(bundle);
									m_handler.sendMessage(msg);
									return;
								}
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

							// Reached on a null reply or any parse failure; the success and
							// server-error paths return above.
							m_handler.sendEmptyMessage(NOTIFY_UPGRADE_ERROR);
						}

					});
        }
    }

    public void downloadAPK () {
        MyThreadPoolUtils.execute(new DownloadRunnable());
    }

    public boolean installAPK () {
        if (m_nOption == 1) {
            File file = new File(m_savePath);
            File[] files = file.listFiles();
			if (files != null && files.length > 0) {
				for (int i = 0; i < files.length; i++) {
                    MyUtil.delete(files[i]);
                }
                file.delete();
            }
        }
        // m_filePath is assigned only by the download runnable; false means no file exists at that
        // path.
        File apkfile = new File(m_filePath);
        if (!apkfile.exists()) {
            return false;
        }
        Intent i = new Intent(Intent.ACTION_VIEW);
        // The file is passed as a content URI from PermissionHelper, and the read grant lets the
        // installer open it.
        i.setDataAndType(PermissionHelper.getFileUri(m_context, apkfile), "application/vnd.android.package-archive");
        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        m_context.startActivity(i);

        return true;
    }

    private class DownloadRunnable implements Runnable {
        @Override
        public void run () {
            HttpURLConnection conn = null;
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                // Without a connection, nothing is opened and DOWN_ERROR is posted at the end.
                if (MyUtil.isConnect(m_context)) {
                    URL url = new URL(m_url);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.connect();
                    // The content length is -1 when the server does not send one.
                    int length = conn.getContentLength();
                    is = conn.getInputStream();

                    // Try the candidate directories in turn until one is writable
                    for (int i = 0; i < 7; i++) {
                        try {
                            if (0 == i) {
                                m_savePath = Environment.getExternalStorageDirectory().getPath();
                            } else if (1 == i) {
                                m_savePath = Environment.getDownloadCacheDirectory().getPath();
                            } else if (2 == i) {
                                m_savePath = Environment.getDataDirectory().getPath();
                            } else if (3 == i) {
                                m_savePath = Environment
                                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath();
                            } else if (4 == i) {
                                m_savePath = Environment.getRootDirectory().getPath();
                            } else if (5 == i) {
                                m_savePath = "/";
                            } else if (6 == i) {
                                m_savePath = "/udisk";
                            }

                            // mkdir creates only the last directory level; if the stream below
                            // cannot be opened, the next candidate is tried. On success,
                            // m_savePath and m_filePath name the directory and file in use.
                            File file = new File(m_savePath);
                            if (!file.exists()) {
                                file.mkdir();
                            }
                            m_filePath = m_savePath + "/" + m_strFileName;
                            File ApkFile = new File(m_filePath);
                            fos = new FileOutputStream(ApkFile);
                            break;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // fos stays null if no candidate could be opened; that path skips the copy and
                    // posts DOWN_ERROR.
                    if (fos != null) {
                        int count = 0;
                        byte buf[] = new byte[1024];

                        do {
                            int numread = is.read(buf);
                            count += numread;

                            // Percent of the advertised length: 512 KiB read out of 2048 KiB gives
                            // 25.
                            m_progress = (int) (((float) count / length) * 100);

                            m_handler.sendEmptyMessage(DOWN_UPDATE);

                            // read returns -1 at end of stream, so the file is closed and
                            // DOWN_FINISH posted. The finally block still runs on this return and
                            // closes the streams again.
                            if (numread <= 0) {
                                fos.close();
                                is.close();
                                m_handler.sendEmptyMessage(DOWN_FINISH);
                                return;
                            }
                            fos.write(buf, 0, numread);
                        } while (!m_bInterceptFlag);

                        fos.close();
                        is.close();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closing is repeated here so an exception mid-copy does not leave the file or
                // connection open.
                if (fos != null) {
                    try { fos.close(); } catch (Exception e) { e.printStackTrace(); }
                }
                if (is != null) {
                    try { is.close(); } catch (Exception e) { e.printStackTrace(); }
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }

            // Reached whenever the run does not return at DOWN_FINISH, including a copy ended by
            // m_bInterceptFlag.
            m_handler.sendEmptyMessage(DOWN_ERROR);
        }
    }
}
