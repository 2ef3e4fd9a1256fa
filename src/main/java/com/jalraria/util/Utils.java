package com.jalraria.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.Window;

import com.jalraria.activity.DocterMainAty;
import com.jalraria.basedata.MyApplication;
import com.jalraria.protocol.CLINIC;
import com.jalraria.protocol.USER;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helpers of the older screens. The saved values live in the preferences file "Utils".
 */
public class Utils {
	public static final DisplayImageOptions Banner_options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).build();
	public static final DisplayImageOptions Gift_options = Banner_options;

	/**
	 * The address with the request in its query, as the form posts send it:
	 * url?param=[{"params":request}], encoded.
	 */
	public static String getUrl(String url, JSONObject request) {
		try {
			return url + "?param=" + URLEncoder.encode("[{\"params\":" + request + "}]", "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return url;
		}
	}

	/**
	 * Lets a dialog's window fill the screen's width over a clear background.
	 */
	public static void windowDeploy(Window window) {
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * An amount with thousands separators, e.g. 1234567 as "1,234,567".
	 */
	public static String formatTosepara(int data) {
		return new DecimalFormat("#,###").format(data);
	}

	/**
	 * The first run of four to six digits in an SMS, or null.
	 */
	public static String getVerifyCode(String message) {
		Matcher matcher = Pattern.compile("(?<!\\d)\\d{4,6}(?!\\d)").matcher(message);
		return matcher.find() ? matcher.group() : null;
	}

	/**
	 * Signs out after the session was taken over: forgets the saved login and the account, and
	 * opens the main screen signed out.
	 */
	public static void ReLoginClear(Context context) {
		context.getSharedPreferences("LoginModel_14_56789", Context.MODE_PRIVATE).edit()
				.putString("userid", "").putString("password", "").commit();
		MyApplication.LOGIN_STATUS = 0;
		MyApplication.m_user = new USER();
		MyApplication.m_clinic = new CLINIC();
		Intent intent = new Intent(context, DocterMainAty.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * The app's cache folder, on the external storage when it has one.
	 */
	public static String getDiskCacheDir(Context context) {
		File dir = context.getExternalCacheDir();
		return (dir != null ? dir : context.getCacheDir()).getPath();
	}

	public static void saveStringByKey(Context context, String key, String value) {
		context.getSharedPreferences("Utils", Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	/**
	 * "" when nothing was saved under key.
	 */
	public static String getStringByKey(Context context, String key) {
		return context.getSharedPreferences("Utils", Context.MODE_PRIVATE).getString(key, "");
	}

	/**
	 * Saves the account under the key it is read back with.
	 */
	public static void SaveUserInfo(Context context, USER user, String key) {
		try {
			saveStringByKey(context, "user_" + key, user.toJson().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The account saved under key; an empty one when none was saved.
	 */
	public static USER GetUserInfo(Context context, String key) {
		USER user = new USER();
		try {
			user.fromJson(new JSONObject(getStringByKey(context, "user_" + key)));
		} catch (JSONException e) {
		}
		return user;
	}

	public static DisplayMetrics getScreenWidthAndSizeInPx(Activity activity) {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		return displayMetrics;
	}

	/**
	 * Writes the bitmap as a JPEG named fileName into the folder path; false when writing fails.
	 */
	public static boolean saveBitmap(Bitmap bitmap, String path, String fileName) {
		new File(path).mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(path + fileName);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * A mobile number with its middle four digits hidden, e.g. 138****5678; other text as given.
	 */
	public static String getStringHide(String phone) {
		if (phone == null || phone.length() != 11) {
			return phone;
		}
		return phone.substring(0, 3) + "****" + phone.substring(7);
	}

	/**
	 * Opens the dialer with the number.
	 */
	public static void getCall(Context context, String phone) {
		context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
	}

	/**
	 * Downloads a picture; null when it is no picture. Runs on the calling thread.
	 */
	public static Bitmap getBitmap(String url) throws IOException {
		InputStream in = new URL(url).openStream();
		Bitmap bitmap = BitmapFactory.decodeStream(in);
		in.close();
		return bitmap;
	}

	/**
	 * Reads a date shown as "yyyy年M月d日"; today when the text cannot be read.
	 */
	public static Date getDateString(String date) {
		try {
			return new SimpleDateFormat("yyyy年MM月dd日").parse(date);
		} catch (Exception e) {
			return new Date();
		}
	}

	public static String getStringDay(Date date) {
		return new SimpleDateFormat("yyyy年MM月dd日").format(date);
	}

	/**
	 * Reads "HH:mm"; now when the text cannot be read.
	 */
	public static Date getStringTime(String time) {
		try {
			return new SimpleDateFormat("HH:mm").parse(time);
		} catch (ParseException e) {
			return new Date();
		}
	}
}
