/*
 * Shows one remote picture full screen and lets the user save it to external storage. The address
 * comes from the "pic_url" extra and is shown through the shared ImageLoader. The download button
 * calls downLoadImag, which names the target file after the MD5 hex of the address and, unless
 * that file exists, runs m_thread's body on a new thread. That thread fetches and saves the image,
 * then reports to m_handle with what 1 for success or 0 for failure, and the handler closes the
 * dialog and shows a toast.
 */
package com.jalraria.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalraria.doctor.R;
import com.jalraria.model.BusinessResponse;
import com.jalraria.doctor.app.view.photoview.PhotoView;
import com.base.view.DialogHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class C3_CustomerImageAcitivty extends BaseActivity implements
		BusinessResponse {
	private static final String FILE_PATH = Environment.getExternalStorageDirectory()
			+ "/牙医管家/";
	private String pic_url;
	private File m_file;
	private DialogHelper m_dialog;
	private PhotoView myImg;
	private ImageView mBack;
	private TextView mTitle;
	private Button mButtonOperator;
	private String fileName;
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.c3_customer_image);
		Intent i = getIntent();
		pic_url = i.getStringExtra("pic_url");
		myImg = (PhotoView) findViewById(R.id.myImg);
		// The same default drawable covers a missing address, a failure and loading; images are
		// cached in memory and on disk, and EXIF orientation is applied.
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.icon_bg_default)
		.showImageOnFail(R.drawable.icon_bg_default)
		.showImageOnLoading(R.drawable.icon_bg_default).cacheInMemory(true)
		.cacheOnDisk(true).considerExifParams(true).build();
		ImageLoader.getInstance().displayImage(pic_url, myImg,options);
		mButtonOperator = (Button) findViewById(R.id.buttonOperator);
		mButtonOperator.setVisibility(View.VISIBLE);
		mButtonOperator.setText("下载");
		m_dialog = new DialogHelper(this);
		mTitle = (TextView) findViewById(R.id.title);
		mTitle.setText("图片浏览");
		mBack = (ImageView) findViewById(R.id.back);
		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		mButtonOperator.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				downLoadImag();
			}
		});
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, int flag)
			throws JSONException {

	}

	/**
	 * Built with the activity, so it runs on the activity's thread; the worker posts here so the
	 * dialog and toasts are handled there. Any what other than 1 counts as failure.
	 */
	Handler m_handle = new Handler() {
		public void handleMessage(Message msg) {
			m_dialog.dismissQuietly();
			if (msg.what == 1) {
				Toast.makeText(C3_CustomerImageAcitivty.this,
						"图片已保存到" + FILE_PATH + fileName, Toast.LENGTH_SHORT)
						.show();
			} else {
				Toast.makeText(C3_CustomerImageAcitivty.this, "图片下载失败",
						Toast.LENGTH_SHORT).show();
			}
		};
	};
	Thread m_thread = new Thread() {
		public void run() {
			try {
				if (pic_url != null) {
					HttpClient clinet = new DefaultHttpClient();
					HttpGet get = new HttpGet(pic_url);
					HttpResponse response = clinet.execute(get);
					if (response.getStatusLine().getStatusCode() == 200) {
						HttpEntity entity = response.getEntity();
						InputStream is = entity.getContent();
						Bitmap bitmap;
						try {
							// decodeStream returns null for bytes that are not a decodable image,
							// which ends in the failure message.
							bitmap = BitmapFactory.decodeStream(is);
						} finally {
							is.close();
						}
						if (bitmap != null) {
							OutputStream os = new FileOutputStream(m_file);
							try {
								// The file gets the decoded bitmap re-encoded as JPEG at quality
								// 100, not the downloaded bytes.
								bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
								os.flush();
							} finally {
								os.close();
							}
							m_handle.sendEmptyMessage(1);
							// Returning here skips the failure message below.
							return;
						}
					}
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Reached for a null address, a non-200 status, an undecodable image, or a caught
			// network or I/O error.
			m_handle.sendEmptyMessage(0);
		};
	};

	void downLoadImag() {
		// The same address always hashes to the same name, so the exists check below detects a
		// repeated download.
		fileName = stringToMD5(pic_url);
		if (fileName != null && fileName.length() > 0) {
			// m_file first points at the directory so it can be created, then is reassigned to the
			// target file.
			m_file = new File(FILE_PATH);
			if (!m_file.exists()) {
				m_file.mkdir();
			}

			m_file = new File(FILE_PATH, fileName);
			if (m_file.exists()) {
				Toast.makeText(C3_CustomerImageAcitivty.this, "该图片已下载",
						Toast.LENGTH_SHORT).show();
			} else {
				m_dialog.showLoading("正在下载");
				// a Thread can only be started once, so run the download task on a fresh thread
				new Thread(m_thread).start();
			}
		} else {
			Toast.makeText(C3_CustomerImageAcitivty.this, "获取文件名失败",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Hashes the UTF-8 bytes with MD5 and returns lowercase hex, 32 characters for the 16-byte
	 * digest, or null if the algorithm or charset is unavailable.
	 */
	public static String stringToMD5(String string) {
		byte[] hash;
		try {
			hash = MessageDigest.getInstance("MD5").digest(
					string.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return null;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
		StringBuilder hex = new StringBuilder(hash.length * 2);
		for (byte b : hash) {
			// toHexString drops leading zeros, so values below 0x10 get a padding zero: byte 0x0A
			// gives "0a", and byte -1 masked to 0xFF gives "ff".
			if ((b & 0xFF) < 0x10) {
				hex.append("0");
			}
			hex.append(Integer.toHexString(b & 0xFF));
		}
		return hex.toString();
	}
}
