package com.quaretor.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shared helpers of the app: sizes, dates, lists, digests, files, bitmaps, sharing and the HTTP
 * calls. The HTTP calls run on MyThreadPoolUtils and answer their listener on the main thread.
 */
public class MyUtil
{
	/**
	 * Receives the result of an asynchronous call; null means the call failed.
	 */
	public interface onListener
	{
		void onResult(Object objResult);
	}

	private static final String BOUNDARY = "----quaretor" + System.currentTimeMillis();
	private static Handler s_handler = new Handler(Looper.getMainLooper());

//	========================== 尺寸、日期、列表 ==============================================//
	public static int dip2px(Context context, float dpValue)
	{
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	private static long parseTime(String strDate)
	{
		if (strDate == null)
			return 0;
		String[] patterns = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd" };
		for (String pattern : patterns)
		{
			try
			{
				return new SimpleDateFormat(pattern).parse(strDate).getTime();
			}
			catch (Exception e)
			{
			}
		}
		return 0;
	}

	/**
	 * Returns 1, 0 or -1 as strDate plus lOffset milliseconds is later than, equal to or earlier
	 * than date. A null or unreadable text counts as the earliest time.
	 */
	public static int dateCompare(String strDate, Date date, long lOffset)
	{
		long lDiff = parseTime(strDate) + lOffset - (date == null ? 0 : date.getTime());
		return lDiff > 0 ? 1 : (lDiff < 0 ? -1 : 0);
	}

	public static int dateCompare(String strDate1, String strDate2, long lOffset)
	{
		return dateCompare(strDate1, new Date(parseTime(strDate2)), lOffset);
	}

	/**
	 * Short text for a "yyyy-MM-dd HH:mm:ss" time: HH:mm today, 昨天 for yesterday, MM-dd in this
	 * year and yyyy-MM-dd before it. An unreadable text is returned as given, null as "".
	 */
	public static String getDateInfo(String strDate)
	{
		long lTime = parseTime(strDate);
		if (lTime == 0)
			return strDate == null ? "" : strDate;
		Calendar calNow = Calendar.getInstance();
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(lTime);
		if (cal.get(Calendar.YEAR) != calNow.get(Calendar.YEAR))
			return new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
		int nDays = calNow.get(Calendar.DAY_OF_YEAR) - cal.get(Calendar.DAY_OF_YEAR);
		if (nDays == 0)
			return new SimpleDateFormat("HH:mm").format(cal.getTime());
		if (nDays == 1)
			return "昨天";
		return new SimpleDateFormat("MM-dd").format(cal.getTime());
	}

	/**
	 * Sorts in place by the text under key: nOrder 0 ascending, any other value descending. The
	 * sort is stable, and a missing value sorts as "".
	 */
	public static void sortList(List<HashMap<String, String>> list, final String key, final int nOrder)
	{
		if (list == null)
			return;
		Collections.sort(list, new Comparator<HashMap<String, String>>()
		{
			@Override
			public int compare(HashMap<String, String> map1, HashMap<String, String> map2)
			{
				String str1 = map1.get(key) == null ? "" : map1.get(key);
				String str2 = map2.get(key) == null ? "" : map2.get(key);
				return nOrder == 0 ? str1.compareTo(str2) : str2.compareTo(str1);
			}
		});
	}

	/**
	 * Refills list in place with the values of map.
	 */
	public static void map2List(HashMap<String, HashMap<String, String>> map, List<HashMap<String, String>> list)
	{
		list.clear();
		if (map != null)
			list.addAll(map.values());
	}

	public static void setListViewHeightBasedOnChildren(ListView listView)
	{
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null)
			return;
		int nHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++)
		{
			View item = adapter.getView(i, null, listView);
			item.measure(0, 0);
			nHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = nHeight + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}

//	========================== 文本、摘要、系统 ==============================================//
	public static boolean isMobileNO(String strMobile)
	{
		return strMobile != null && strMobile.matches("^1[3-9]\\d{9}$");
	}

	public static String getMD532Str(String str)
	{
		try
		{
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			byte[] byteArray = messageDigest.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : byteArray)
				sb.append(String.format("%02x", b & 0xFF));
			return sb.toString();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The middle 16 digits (8 to 23) of the 32-digit MD5 text.
	 */
	public static String getMD516Str(String str)
	{
		String strMD5 = getMD532Str(str);
		return strMD5 == null ? null : strMD5.substring(8, 24);
	}

	public static String getGUID()
	{
		return UUID.randomUUID().toString();
	}

	/**
	 * An address held as an int with the first byte lowest, as Android reports it.
	 */
	public static String ipIntToString(int nIP)
	{
		return (nIP & 0xFF) + "." + ((nIP >> 8) & 0xFF) + "." + ((nIP >> 16) & 0xFF) + "." + ((nIP >> 24) & 0xFF);
	}

	public static int getNumCores()
	{
		return Runtime.getRuntime().availableProcessors();
	}

	public static boolean isConnect(Context context)
	{
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

//	========================== 文件 ==============================================//
	private static byte[] readBytes(InputStream is) throws Exception
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int nLen;
		while ((nLen = is.read(buffer)) != -1)
			out.write(buffer, 0, nLen);
		is.close();
		return out.toByteArray();
	}

	/**
	 * The file's text in UTF-8, or null when it can't be read.
	 */
	public static String readFileData(String strPath)
	{
		try
		{
			return new String(readBytes(new FileInputStream(strPath)), "UTF-8");
		}
		catch (Exception e)
		{
			return null;
		}
	}

	public static void writeFileData(String strPath, String strData)
	{
		try
		{
			FileOutputStream fout = new FileOutputStream(strPath);
			fout.write(strData.getBytes("UTF-8"));
			fout.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public static void writeBitmapToFile(String strPath, Bitmap bitmap)
	{
		try
		{
			FileOutputStream fout = new FileOutputStream(strPath);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fout);
			fout.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Deletes a file, or a folder with all it holds.
	 */
	public static void delete(File file)
	{
		File[] files = file.listFiles();
		if (files != null)
			for (File child : files)
				delete(child);
		file.delete();
	}

//	========================== 图片 ==============================================//
	/**
	 * The picture's size only, read without decoding it.
	 */
	public static BitmapFactory.Options getOptions(String strPath)
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(strPath, options);
		return options;
	}

	private static int sampleSize(BitmapFactory.Options options, int nWidth, int nHeight)
	{
		int nSample = 1;
		while (nWidth > 0 && nHeight > 0
				&& options.outWidth / (nSample * 2) >= nWidth && options.outHeight / (nSample * 2) >= nHeight)
			nSample *= 2;
		return nSample;
	}

	/**
	 * Decodes the file at the largest power-of-two reduction that still covers nWidth x nHeight.
	 */
	public static Bitmap getBitmapByPath(String strPath, BitmapFactory.Options options, int nWidth, int nHeight)
	{
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = sampleSize(options, nWidth, nHeight);
		return BitmapFactory.decodeFile(strPath, opts);
	}

	public static Bitmap inputStream2Bitmap(InputStream is, int nWidth, int nHeight)
	{
		try
		{
			byte[] data = readBytes(is);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, options);
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inSampleSize = sampleSize(options, nWidth, nHeight);
			return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	public static Bitmap bitmapRotation(Bitmap bitmap, int nDegree)
	{
		Matrix matrix = new Matrix();
		matrix.postRotate(nDegree);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * Shrinks the bitmap, keeping its shape, until it fits nWidth x nHeight; a smaller one is
	 * returned as it is.
	 */
	public static Bitmap bitmapSizeLimit(Bitmap bitmap, int nWidth, int nHeight)
	{
		float fScale = Math.min((float) nWidth / bitmap.getWidth(), (float) nHeight / bitmap.getHeight());
		if (fScale >= 1)
			return bitmap;
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * fScale)),
				Math.max(1, (int) (bitmap.getHeight() * fScale)), true);
	}

	/**
	 * A grey copy of the bitmap.
	 */
	public static Bitmap Bitmap2Black(Bitmap bitmap)
	{
		Bitmap bitmapGray = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		ColorMatrix matrix = new ColorMatrix();
		matrix.setSaturation(0);
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(matrix));
		new Canvas(bitmapGray).drawBitmap(bitmap, 0, 0, paint);
		return bitmapGray;
	}

	public static Bitmap createViewBitmap(View view)
	{
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	private static byte[] bitmapToBytes(Bitmap bitmap)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	/**
	 * The bitmap as Base64 JPEG text.
	 */
	public static String bitmapToString(Bitmap bitmap)
	{
		return Base64.encodeToString(bitmapToBytes(bitmap), Base64.NO_WRAP);
	}

	/**
	 * Shows nRes at once and then the picture at strURL, at the view's cache size.
	 */
	public static void showPicture(MyImageView imageView, String strURL, int nRes)
	{
		imageView.setImageResource(nRes);
		if (strURL != null && strURL.length() > 0)
			imageView.setWebPicture(strURL);
	}

	/**
	 * Like showPicture, with the picture at its own size.
	 */
	public static void showPictures(MyImageView imageView, String strURL, int nRes)
	{
		imageView.setImageResource(nRes);
		if (strURL != null && strURL.length() > 0)
			imageView.setWebPicture(strURL, 0, 0, 0);
	}

	/**
	 * Sends a web page to WeChat: nScene 0 a chat, 1 the moments, where strTimelineTitle (when not
	 * empty) stands for the title.
	 */
	public static void shareToWeiXin(Context context, String strAppID, int nScene, Bitmap bitmap, String strURL,
			String strTitle, String strTimelineTitle, String strDescription)
	{
		IWXAPI api = WXAPIFactory.createWXAPI(context, strAppID, true);
		api.registerApp(strAppID);
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = strURL;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = (nScene == 1 && strTimelineTitle != null && strTimelineTitle.length() > 0) ? strTimelineTitle : strTitle;
		msg.description = strDescription;
		if (bitmap != null)
			msg.thumbData = bitmapToBytes(Bitmap.createScaledBitmap(bitmap, 120, 120, true));
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = msg;
		req.scene = nScene == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}

//	========================== 网络 ==============================================//
	private static void answer(final onListener listener, final Object objResult)
	{
		if (listener != null)
			s_handler.post(new Runnable()
			{
				public void run()
				{
					listener.onResult(objResult);
				}
			});
	}

	/**
	 * The first object of a [{...}] reply, or the reply itself when it is one object.
	 */
	private static JSONObject firstObject(String strReply) throws Exception
	{
		strReply = strReply.trim();
		return strReply.startsWith("[") ? new JSONArray(strReply).getJSONObject(0) : new JSONObject(strReply);
	}

	private static byte[] request(String strURL, Map<String, String> mapHeader, byte[] data, int nTimeout) throws Exception
	{
		HttpURLConnection conn = (HttpURLConnection) new URL(strURL).openConnection();
		conn.setConnectTimeout(nTimeout);
		conn.setReadTimeout(nTimeout);
		if (mapHeader != null)
			for (String key : mapHeader.keySet())
				conn.setRequestProperty(key, mapHeader.get(key));
		if (data != null)
		{
			conn.setDoOutput(true);
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.close();
		}
		try
		{
			return readBytes(conn.getInputStream());
		}
		finally
		{
			conn.disconnect();
		}
	}

	/**
	 * Same as the four-argument get with a timeout of 10000 ms.
	 */
	public static void get(String strURL, JSONObject json, onListener listener)
	{
		get(strURL, json, 10000, listener);
	}

	/**
	 * Posts json as the form field param=[json] and answers the reply's first JSONObject, or null
	 * when the call or the reply fails.
	 */
	public static void get(final String strURL, final JSONObject json, final int nTimeout, final onListener listener)
	{
		MyThreadPoolUtils.execute(new Runnable()
		{
			public void run()
			{
				JSONObject jsonResult = null;
				try
				{
					HashMap<String, String> mapHeader = new HashMap<String, String>();
					mapHeader.put("Content-Type", "application/x-www-form-urlencoded");
					String strBody = "param=" + URLEncoder.encode("[" + json + "]", "UTF-8");
					jsonResult = firstObject(new String(request(strURL, mapHeader, strBody.getBytes("UTF-8"), nTimeout), "UTF-8"));
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				answer(listener, jsonResult);
			}
		});
	}

	/**
	 * Fetches strURL (posting data when it isn't null) and answers the reply's bytes, or null.
	 */
	public static void getData(final String strURL, final Map<String, String> mapHeader, final byte[] data, final onListener listener)
	{
		MyThreadPoolUtils.execute(new Runnable()
		{
			public void run()
			{
				byte[] result = null;
				try
				{
					result = request(strURL, mapHeader, data, 30000);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				answer(listener, result);
			}
		});
	}

	private static void writePart(OutputStream out, String strName, String strFilename, String strType) throws Exception
	{
		String strHead = "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + strName + "\""
				+ (strFilename == null ? "" : "; filename=\"" + strFilename + "\"\r\nContent-Type: " + strType) + "\r\n\r\n";
		out.write(strHead.getBytes("UTF-8"));
	}

	/**
	 * Sends params as a multipart form: a Bitmap value as a JPEG file, anything else as text. The
	 * listener gets the reply text, or null.
	 */
	public static void post(final String strURL, final HashMap<String, Object> params, final onListener listener)
	{
		MyThreadPoolUtils.execute(new Runnable()
		{
			public void run()
			{
				String strResult = null;
				try
				{
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					Iterator<String> iter = params.keySet().iterator();
					while (iter.hasNext())
					{
						String key = iter.next();
						Object value = params.get(key);
						if (value instanceof Bitmap)
						{
							writePart(out, key, key + ".jpg", "image/jpeg");
							out.write(bitmapToBytes((Bitmap) value));
						}
						else
						{
							writePart(out, key, null, null);
							out.write(String.valueOf(value).getBytes("UTF-8"));
						}
						out.write("\r\n".getBytes());
					}
					out.write(("--" + BOUNDARY + "--\r\n").getBytes());
					HashMap<String, String> mapHeader = new HashMap<String, String>();
					mapHeader.put("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
					strResult = new String(request(strURL, mapHeader, out.toByteArray(), 60000), "UTF-8");
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				answer(listener, strResult);
			}
		});
	}

	private static JSONObject uploadState(int nCode, String strInfo)
	{
		JSONObject json = new JSONObject();
		try
		{
			json.put("code", nCode);
			json.put("info", strInfo);
		}
		catch (Exception e)
		{
		}
		return json;
	}

	/**
	 * Streams the file as the multipart field "file". The listener hears {"code":2,"info":percent}
	 * while it goes, then the reply's first object ({"code":1,"info":url} on success), or
	 * {"code":0,...} when the upload fails.
	 */
	public static void upload(final String strURL, final String strType, final File file, final onListener listener)
	{
		MyThreadPoolUtils.execute(new Runnable()
		{
			public void run()
			{
				JSONObject jsonResult;
				HttpURLConnection conn = null;
				InputStream in = null;
				try
				{
					conn = (HttpURLConnection) new URL(strURL).openConnection();
					conn.setDoOutput(true);
					conn.setChunkedStreamingMode(64 * 1024);
					conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
					OutputStream out = conn.getOutputStream();
					writePart(out, "file", file.getName(), strType);
					in = new FileInputStream(file);
					byte[] buffer = new byte[64 * 1024];
					long lSent = 0, lTotal = Math.max(1, file.length());
					int nLen, nPercent = -1;
					while ((nLen = in.read(buffer)) != -1)
					{
						out.write(buffer, 0, nLen);
						lSent += nLen;
						if (nPercent != (int) (lSent * 100 / lTotal))
						{
							nPercent = (int) (lSent * 100 / lTotal);
							answer(listener, uploadState(2, String.valueOf(nPercent)));
						}
					}
					in.close();
					out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes());
					out.close();
					jsonResult = firstObject(new String(readBytes(conn.getInputStream()), "UTF-8"));
					conn.disconnect();
				}
				catch (Exception e)
				{
					e.printStackTrace();
					jsonResult = uploadState(0, "上传失败");
				}
				finally
				{
					if (in != null)
						try
						{
							in.close();
						}
						catch (Exception e)
						{
						}
					if (conn != null)
						conn.disconnect();
				}
				answer(listener, jsonResult);
			}
		});
	}
}
