/*
 * Sends the app's HTTP requests through the Apache HttpClient API and turns server replies into
 * strings or maps for callers. JSON calls wrap the request object as a one-element array
 * [{"params": ...}] in a form field named param, add version, device, channel and session fields,
 * and read back the first array element's code, info and data. handleResultCode maps those codes,
 * plus the local failure codes -2, -3 and -4, to main-thread toasts, a re-login dialog or process
 * exit, and its true result marks success. Multipart uploads, a resumable download and plain form
 * posts share the same client builders, which build a fresh client on each call. Most of the
 * static methods are synchronized on the class, so calls to those run one at a time across
 * threads.
 */
package com.jalraria.doctor.net;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;
import android.widget.Toast;

import app.res.util.ToastUtils;

import com.jalraria.doctor.R;
import com.jalraria.doctor.app.activity.MyDialogActivity;
import com.jalraria.doctor.app.activity.BaseActivity;
import com.jalraria.doctor.app.basedata.ApiInterface;
import com.jalraria.doctor.app.basedata.AppConst;
import com.jalraria.doctor.app.basedata.MyApplication;
import com.jalraria.doctor.app.callinterface.UploadProgressListener;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.NetworkUtils;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.utils.Logger;
import com.igexin.sdk.PushManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 发起网络请求.
 */
public class ConnectManager
{

    /**
     * Holds the client built most recently by createClient or createShortTimeoutClient; each build
     * replaces it, and the methods here use the returned instance instead of reading this field.
     */
    private static HttpClient httpClient;

    /**
     * Written only by handleResultCode's code-0 branch: reset to true for each such message and
     * set to false when the info text contains the no-matching-application phrase, in which case
     * no toast is shown. Volatile, so reads on other threads see the last main-thread write.
     */
    public static volatile boolean ERROR_ALERT_FLAG = true;

    /**
     * 文件上传
     */
    public synchronized static String uploadFile(String urlStr, String path, String fileName, HashMap<String, List<ContentBody>> map, final UploadProgressListener listener)
    {
        // Builds a progress-reporting multipart body from the extra parts in map plus the file at
        // path, then posts it with postMultipart and returns the reply body, or null on a non-200
        // status or any exception. A null map adds no extra parts.
        Logger.infoTagged("ConnectManager","文件上传 path:" + path);
        Logger.infoTagged("ConnectManager","文件上传 type:" + fileName);
        // Progress is relayed through a handler bound to the main looper, so the listener always
        // runs on the main thread whichever thread writes the body; with a null listener each
        // message does nothing.
        @SuppressLint("HandlerLeak") final Handler handler = new Handler(Looper.getMainLooper())
        {
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);

                if (listener == null) return;

                Bundle data = msg.getData();
                // These key strings must match the ones written in the callback below; a
                // mismatched key would read back as 0 from the Bundle.
                long totalBytes = data.getLong("totleBytes");
                long instantBytes = data.getLong("uploadProgressBytes");

                listener.uploadProgress(instantBytes, totalBytes);
            }
        };

        File file = new File(path);
        Logger.infoTagged("ConnectManager","文件上传 文件大小：" + file.length());
        // file.length() is handed to the entity as the total size; for a missing file
        // File.length() returns 0.
        ProgressMultipartEntity entity = new ProgressMultipartEntity(new UploadProgressListener()
        {

            @Override
            public void uploadProgress(long instantBytes, long totleBytes)
            {
                Bundle data = new Bundle();
                data.putLong("uploadProgressBytes", instantBytes);
                data.putLong("totleBytes", totleBytes);

                Message msg = new Message();
                msg.what = 0;
                msg.setData(data);
                handler.sendMessage(msg);
            }
        }, file.length());

        if (map != null)
        {
            // Every body in each list is added under the same map key, so one key can carry
            // several parts, e.g. a key mapped to two StringBody items yields two form parts with
            // that name.
            for (Map.Entry<String, List<ContentBody>> data : map.entrySet())
            {
                for (ContentBody body : data.getValue())
                {
                    String upkey = data.getKey();
                    entity.addPart(upkey, body);
                    Logger.infoTagged("ConnectManager  fileUpLoad", "文件上传key:" + upkey + ":" + body);
                }

            }
        }
        // fileName is the part's MIME type; a recording passes none ("").
        entity.addPart("file", new FileBody(file, TextUtils.isEmpty(fileName) ? "application/octet-stream" : fileName));
        return postMultipart(urlStr, entity);
    }

    /**
     * 录音文件上传.
     */
    public synchronized static String uploadRecording(String path, String fileName, HashMap<String, List<ContentBody>> map, final UploadProgressListener listener)
    {
        // Same as uploadFile with the recording endpoint from ApiInterface; the nested call
        // re-enters the class lock this thread already holds, which Java allows, so it does not
        // block.
        return uploadFile(ApiInterface.getRecordingURL(), path, fileName, map, listener);
    }

    /**
     * Posts any prebuilt entity on a fresh default client and returns the UTF-8 body on HTTP 200;
     * any other status or a thrown exception yields null.
     */
    public synchronized static String postMultipart(String urlStr, HttpEntity entity)
    {

        Logger.errorTagged("ConnectManager  fileUpLoad", "url:" + urlStr);
        try
        {
            HttpClient client = createDefaultClient();
            logCookies(client);
            HttpPost post = new HttpPost(urlStr);
            post.setEntity(entity);
            // 设置超时时间为30s
            client.getParams().setParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 30000);
            // Setting these after createDefaultClient overrides its 10 s connect and 15 s read
            // timeouts for this request only, since every call builds a new client.
            client.getParams().setParameter(HttpConnectionParams.SO_TIMEOUT, 30000);
            HttpResponse response = client.execute(post);
            int result = response.getStatusLine().getStatusCode();

            if (result == HttpStatus.SC_OK)
            {
                HttpEntity resEntity = response.getEntity();
                // A 200 with no body returns null, the same value a failure returns.
                String resultStr = (resEntity == null) ? null : EntityUtils.toString(resEntity, HTTP.UTF_8);
                Logger.errorTagged("ConnectManager  fileUpLoad", "文件上传返回：" + resultStr);
                return resultStr;
            }
        }
        catch (Exception e)
        {
            Logger.errorTagged("ConnectManager  fileUpLoad", "----------------e=" + e);
        }
        return null;
    }

    /**
     * The cast requires an AbstractHttpClient; the builders here return DefaultHttpClient, which
     * qualifies.
     */
    private synchronized static void logCookies(HttpClient client)
    {
        CookieStore cs = ((AbstractHttpClient) client).getCookieStore();
        List<Cookie> cookies = cs.getCookies();
        String cookieStr = cs.getCookies().toString();
        if (!cookies.isEmpty())
        {
            for (int i = 0; i < cookies.size(); i++)
            {
                Cookie cookie = cookies.get(i);
                String cookieName = cookie.getName();
                String cookieValue = cookie.getValue();
            }
        }
    }

    /**
     * 文件下载.
     */
    public synchronized static long downloadFile(Context context, String urlStr, File file, boolean isPicture, UploadProgressListener listener)
    {
        // Returns -10 when offline; otherwise the reply's Content-Length plus the local length
        // kept. Example: a 1000-byte partial file sends Range bytes=999-, and a 206 reply of 501
        // bytes returns 501 + 1000 = 1501. A 200 reply resets the kept length to 0 and returns
        // just the Content-Length; any other status returns -10 plus the current file length.
        long instreamTotalLength = -10;
        if (!checkNetwork(context)) return -10;
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        RandomAccessFile accessFile = null;
        long fileLength = file.length();
        HttpClient client = createDefaultClient();
        logCookies(client);
        HttpGet get = new HttpGet(urlStr);
        // Pictures are always fetched whole; other files resume only when something is already on
        // disk. The range starts at the last byte already held (length - 1), and the 206 branch
        // seeks to that same offset, so that byte is written again.
        if (!isPicture && fileLength > 0)
        {
            get.setHeader("Range", "bytes=" + (fileLength - 1) + "-");
        }
        try
        {
            HttpResponse response = client.execute(get);
            HttpEntity entity = response.getEntity();
            int result = response.getStatusLine().getStatusCode();

            // A 200 means the server sent the whole file, so the kept length becomes 0 for the
            // return value.
            if (result == HttpStatus.SC_OK)
            {
                instreamTotalLength = entity.getContentLength();
                inputStream = entity.getContent();
                // Opening FileOutputStream without append truncates any partial file before the
                // full body is written.
                outputStream = new FileOutputStream(file);
                fileLength = 0;
            }
            else if (result == 206)
            {
                // 206 Partial Content: bytes are written from the seek offset through a
                // RandomAccessFile opened read-write, leaving earlier bytes in place.
                instreamTotalLength = entity.getContentLength();
                inputStream = entity.getContent();
                accessFile = new RandomAccessFile(file, "rw");
                accessFile.seek(fileLength - 1);
            }
            else return instreamTotalLength + fileLength;

            // 断点续传时总是按字节写入
            if (isPicture && accessFile == null)
            {
                // Picture mode decodes the whole stream into a Bitmap and re-encodes it as JPEG at
                // quality 100 into the file, so the saved bytes are a re-encoding of what was
                // served, and no progress is reported.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = false;
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, options);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                bitmap.recycle();

            }
            else
            {
                // Byte mode copies in 1 KB chunks to whichever sink was opened and reports the
                // running total against the Content-Length; on a resume both figures cover only
                // this response, e.g. 200 of 501 bytes, not the whole file.
                int count = 0;
                long writeLength = 0 ;
                byte[] buffer = new byte[1024];

                while ((count = inputStream.read(buffer)) != -1)
                {
                    if (accessFile != null)
                    {
                        accessFile.write(buffer, 0, count);
                    }
                    else
                    {
                        outputStream.write(buffer, 0, count);
                    }

                    writeLength += count;
                    if(listener!=null) {
                        listener.uploadProgress(writeLength,instreamTotalLength);
                    }
                    // Only the full-download stream is flushed per chunk; the RandomAccessFile
                    // writes straight to the file.
                    if (outputStream != null) outputStream.flush();
                }

            }
        }
        catch (Exception e)
        {
            // Exceptions are printed and not rethrown; the return value is then computed from
            // whatever lengths were set before the failure.
            e.printStackTrace();
        }
        finally
        {
            // Each stream is closed in its own try, so one failing close does not skip the others.
            if (accessFile != null) try
            {
                accessFile.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }

            if (outputStream != null)
            {
                try
                {
                    outputStream.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
            if (inputStream != null) try
            {
                inputStream.close();
            }
            catch (IOException e)
            {

                e.printStackTrace();
            }

        }
        return instreamTotalLength + fileLength;
    }

    /**
     * 创建网络中间件.
     */
    public synchronized static HttpClient createDefaultClient()
    {
        // Every call builds a new client with the shared default settings of createClient.
        return createClient(80, 443);
    }

    /**
     * 创建网络中间件结构构造函数.
     */

    public static synchronized HttpClient createClient(int port, int port1)
    {
        // This configuration is passed to the DefaultHttpClient returned below.
        HttpParams params = new BasicHttpParams();

        // Builds a new DefaultHttpClient on every call: HTTP/1.1, UTF-8 content charset, Expect:
        // 100-continue, a fixed mobile browser User-Agent, a 5 s wait for a pooled connection, and
        // 10 s connect and 15 s socket read timeouts. The result also replaces the static
        // httpClient field.
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);

        HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

        // With expect-continue on, a POST first asks the server for 100 Continue before sending
        // its body.
        HttpProtocolParams.setUseExpectContinue(params, true);

        HttpProtocolParams
                .setUserAgent(
                        params,
                        "Mozilla/5.0(Linux;U;Android 2.2.1;en-us;Nexus One Build.FRG83) AppleWebKit/553.1(KHTML,like Gecko) Version/4.0 Mobile Safari/533.1");

        ConnManagerParams.setTimeout(params, 5000);

        HttpConnectionParams.setConnectionTimeout(params, 10000);

        HttpConnectionParams.setSoTimeout(params, 15000);

        httpClient = new DefaultHttpClient(params);

        return httpClient;
    }

    /**
     * 创建特定超时时间的中间件.
     */
    public synchronized static HttpClient createShortTimeoutClient()
    {
        // Same settings as createClient except that the pooled-connection wait, connect and read
        // timeouts are all 3 s; postJsonForMap uses this builder, so a slow server fails quickly
        // there.
        HttpParams params = new BasicHttpParams();


        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);

        HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

        HttpProtocolParams.setUseExpectContinue(params, true);

        HttpProtocolParams
                .setUserAgent(
                        params,
                        "Mozilla/5.0(Linux;U;Android 2.2.1;en-us;Nexus One Build.FRG83) AppleWebKit/553.1(KHTML,like Gecko) Version/4.0 Mobile Safari/533.1");

        //连接超时
        ConnManagerParams.setTimeout(params, 3000);
        HttpConnectionParams.setConnectionTimeout(params, 3000);
        //超时时间
        HttpConnectionParams.setSoTimeout(params, 3000);

        httpClient = new DefaultHttpClient(params);

        return httpClient;

    }

    /**
     * 处理返回码
     */
    public synchronized static boolean handleResultCode(final Context context, int resultCode, final String info, final boolean msgWhenSuccess)
    {
        // Returns true only for code 1; every other code returns false after optionally posting a
        // message to a main-looper handler, which shows the UI for that code on the main thread.
        // Codes -4, -3, -2 and 0 post only when msgWhenSuccess is true, so callers pass their
        // isNotify flag here to keep those silent; -1 and 2 always post, and any unlisted code,
        // e.g. 3, is silent.
        Handler mHandler = null;
        if (Looper.getMainLooper() != null) mHandler = new Handler(Looper.getMainLooper())
        {
            public void handleMessage(Message msg)
            {

                // The info text arrives as msg.obj; only the code-0 branch reads it.
                String str = (String) msg.obj;
                switch (msg.what)
                {
                    case -4:
                        // 服务器返回数据格式不对
                        if (context != null) ToastUtils.show(context,"服务器返回数据错误", Toast.LENGTH_LONG);

                        break;
                    case -3:
                        // 网络错误
                        if (context != null)
                        {
                            ToastUtils.show(context,"服务器连接错误", Toast.LENGTH_LONG);
                        }
                        break;
                    case -2:
                        if (context != null)
                        {
                            ToastUtils.show(context,context.getString(R.string.net_exception), Toast.LENGTH_LONG);
                        }
                        break;
                    // Session lost on a request that needs login: after the toast call the whole
                    // app process is killed, so nothing after a -1 message runs.
                    case -1:

                        // 未登录
                        ToastUtils.show(context,"session 失效，请重新登入",Toast.LENGTH_LONG);
                        // killProcess ends every activity and thread of the app; System.exit is
                        // reached only if it returns.
                        Process.killProcess(Process.myPid());
                        System.exit(1);
                        break;
                    // Code 0 carries a server error text in info; it is toasted on the application
                    // context unless it contains the no-matching-application phrase, which instead
                    // clears ERROR_ALERT_FLAG.
                    case 0:
                        ERROR_ALERT_FLAG = true;
                        if (context != null)
                        {
                            if (str.contains("未找到对应的申请"))
                            {
                                ERROR_ALERT_FLAG = false;
                            }
                            else
                            {
                                if (ERROR_ALERT_FLAG) ToastUtils.show(context.getApplicationContext(), str,Toast.LENGTH_LONG);
                            }
                        }
                        break;

                    // Expired login: the context must be a BaseActivity, and its flag makes this
                    // branch run once, so repeated code-2 replies open one dialog. The push alias
                    // bound to the user id is removed, then a MyDialogActivity with re-login and
                    // exit buttons is started for result under REQUEST_SESSION_NULL.
                    case 2:
                        // 未登录

                        if (context != null && !((BaseActivity) context).isFlagSet())
                        {
                            ((BaseActivity) context).setFlagSet(true);
                            Intent it = new Intent();

                            // The alias unbind runs only for a non-empty user id.
                            String id = UserSession.getUserInfo().getUserid();
                            if (!TextUtils.isEmpty(id))
                            {
                                PushManager.getInstance().unBindAlias(MyApplication.getInstance().getApplicationContext(), id, true, id);
                            }


                            it.setClass(context, MyDialogActivity.class);
                            it.putExtra("text_right", "重新登录");
                            it.putExtra("text_left", "退出");
                            it.putExtra("requst", AppConst.REQUEST_CODE_RE_LOGIN);
                            it.putExtra("iscancancel", false);
                            it.putExtra("info", context.getString(R.string.loginover));

                            ((BaseActivity) context).startActivityForResult(it, AppConst.REQUEST_SESSION_NULL);
                            ((Activity) context).overridePendingTransition(R.anim.fade_in, 0);


                        }
                        break;
                }
            }
        };
        // Messages carry the code in what and the info in obj; a null handler means no UI for any
        // code, but the return value is unchanged.
        switch (resultCode)
        {
            case -3:
                // 网络错误
                if (mHandler != null && msgWhenSuccess)
                {
                    Message msg = new Message();
                    msg.obj = info;
                    msg.what = resultCode;
                    mHandler.sendMessage(msg);
                }
                break;
            case -2:
            case -4:
                if (mHandler != null && msgWhenSuccess)
                {
                    Message msg = new Message();
                    msg.obj = info;
                    msg.what = resultCode;
                    mHandler.sendMessage(msg);
                }
                break;
            case -1:
                // -1 and 2 are posted regardless of msgWhenSuccess, because both end the session:
                // one exits the app, the other opens the re-login dialog.
                if (mHandler != null)
                {
                    Message msg = new Message();
                    msg.obj = info;
                    msg.what = resultCode;
                    mHandler.sendMessage(msg);

                }
                break;
            case 1:
                // 成功
                return true;
            case 0:
                if (mHandler != null && msgWhenSuccess)
                {
                    Message msg = new Message();
                    msg.obj = info;
                    msg.what = resultCode;
                    mHandler.sendMessage(msg);

                }
                break;
            case 2:
                // 未登录
                if (mHandler != null)
                {
                    Message msg = new Message();
                    msg.obj = info;
                    msg.what = resultCode;
                    mHandler.sendMessage(msg);
                }
                break;
        }
        return false;
    }

    /**
     * 检查网络状况.
     */
    public synchronized static boolean checkNetwork(final Context context)
    {
        // Returns false for a null context without any toast; otherwise returns NetworkUtils'
        // availability answer and, when it is false, posts a short net_exception toast to the main
        // thread.
        if (context == null) return false;

        Handler mHandler = null;

        if (Looper.getMainLooper() != null)
        {
            mHandler = new Handler(Looper.getMainLooper())
            {
                public void handleMessage(Message msg)
                {
                    ToastUtils.show(context,context.getString(R.string.net_exception), Toast.LENGTH_SHORT);
                }
            };
        }

        boolean hasConnect = NetworkUtils.isNetworkAvailable(context);
        if (!hasConnect && mHandler != null) mHandler.sendEmptyMessage(0);
        return hasConnect;
    }

    /**
     * 检查网络状况.
     */
    public synchronized static boolean checkNetworkNotify(final Context context, boolean isNotify)
    {
        // Same check as checkNetwork, but the toast handler is created only when isNotify is true,
        // so callers can fail silently. With a null context the method returns false before the
        // handler is ever used.
        Handler mHandler = null;
        if (isNotify && Looper.getMainLooper() != null)
        {
            mHandler = new Handler(Looper.getMainLooper())
            {
                public void handleMessage(Message msg)
                {
                    ToastUtils.show(context,context.getString(R.string.net_exception), Toast.LENGTH_SHORT);
                }
            };

        }
        if (context == null) return false;

        boolean hasConnect = NetworkUtils.isNetworkAvailable(context);
        if (!hasConnect && mHandler != null) mHandler.sendEmptyMessage(0);
        return hasConnect;
    }

    /**
     * 日志中隐藏session.
     */
    private static String maskSession(String text, String session)
    {
        // Replaces each occurrence of the session as a JSON string literal with "***", e.g.
        // session abc turns "session":"abc" into "session":"***"; an empty or null session returns
        // the text unchanged. Only the quoted form is matched, so the session must appear
        // JSON-quoted in the text.
        if (TextUtils.isEmpty(session)) return text;
        return text.replace(JSONObject.quote(session), "\"***\"");
    }

    /**
     * Default form of postJsonFull: notify as asked, a missing session takes the logout path (flag
     * true), JSON reply parsing on, port 80.
     */
    public static String postJson(Context context, String urlStr, JSONObject json, boolean isNotify)
    {
        return postJsonFlagged(context, urlStr, json, isNotify, true);
    }

    /**
     * Lets the caller choose whether a missing session forces the logout path; see postJsonFull.
     */
    public static String postJsonFlagged(Context context, String urlStr, JSONObject json, boolean isNotify, boolean flag)
    {
        return postJsonDefault(context, urlStr, json, isNotify, flag, true);
    }

    /**
     * isjson false makes postJsonFull return the raw body instead of parsing the code/info/data
     * reply.
     */
    public static String postJsonDefault(Context context, String urlStr, JSONObject json, boolean isNotify, boolean flag, boolean isjson)
    {
        return postJsonFull(context, urlStr, json, isNotify, flag, isjson, 80);
    }

    /**
     * Posts json to urlStr in the request envelope and returns null when offline, on a missing
     * session that forces logout, or on a non-200 status; the raw body when isjson is false;
     * otherwise the data object as text if the reply has one, else "1" when handleResultCode
     * accepts the code, else null. The json argument is modified in place with the added fields.
     */
    public static String postJsonFull(Context context, String urlStr, JSONObject json, boolean isNotify, boolean flag, boolean isjson, int port)
    {
        if (!checkNetworkNotify(context, isNotify)) return null;
        // result starts at -3 so that an exception before the reply is parsed is reported as a
        // connection error in the catch block.
        int result = -3;
        String info = "";
        String resultStr = null;
        try
        {
            // 版本号
            json.put("version", CommonUtils.getVersionName(context));
            // 设备类型 1：android
            json.put("device", 1);
            // 渠道guanwang 官网
            json.put("channel", "guanwang");
            //门店账号
            String childUserId = json.optString("childuserid");
            // A caller-supplied childuserid is kept only when it is the literal 588888; any other
            // or absent value is replaced with the current clinic's user id.
            if (!"588888".equals(childUserId))
            {
                childUserId = UserSession.getCurrentClinic().getUserid();
            }
            json.put("childuserid", childUserId);

            // 已登录状态下 session和userid不允许为空
            String session = UserSession.getUserInfo().getSession();
            String userid = UserSession.getUserInfo().getUserid();

            // With no session or user id, the request is refused when the activity requires login
            // or flag is true, via code -1, which exits the app. If context is not a BaseActivity
            // the cast throws first, the empty catch swallows it and the request goes on without
            // session fields, even when flag is true.
            if (TextUtils.isEmpty(session) || TextUtils.isEmpty(userid))
            {
                try
                {

                    if (((BaseActivity) context).isLoginRequired() || flag)
                    {
                        handleResultCode(context, -1, null, true);
                        return null;
                    }
                }
                catch (Exception e)
                {
                }
            }
            else
            {

                json.put("session", session);
                json.put("userid", userid);
            }

            // Envelope: [{"params": {...}}], sent as the single form field param, URL-encoded in
            // UTF-8.
            JSONObject jses = new JSONObject();
            jses.put("params", json);
            JSONArray array = new JSONArray();
            array.put(jses);

            List<NameValuePair> paras = new ArrayList<NameValuePair>();
            paras.add(new BasicNameValuePair("param", array.toString()));
            // Requests with funcid 10221 are not logged; others are logged with the session
            // masked.
            if (!"10221".equals(json.optString("funcid")))
            {
                if (paras.get(0) != null) Logger.errorTagged("ConnectManager  post", urlStr + "?" + maskSession(paras.get(0).toString(), session));
                else
                {
                    Logger.errorTagged("ConnectManager  post", "" + urlStr);
                }
            }
            HttpClient client = createClient(port, port);
            logCookies(client);
            HttpPost post = new HttpPost(urlStr);
            // Requests an uncompressed body, which EntityUtils.toString below reads as plain UTF-8
            // text.
            post.setHeader("Accept-Encoding", "identity");
            post.setEntity(new UrlEncodedFormEntity(paras, "UTF-8"));
            HttpResponse response = client.execute(post);
            int statusCode = response.getStatusLine().getStatusCode();
            // Non-200 reports a -3 connection error (toast only if isNotify); funcid 800915 then
            // gets the string "-1" rather than null.
            if (statusCode != HttpStatus.SC_OK)
            {
                Logger.errorTagged("ConnectManager  post", "网络响应码：" + statusCode + "  funcid=" + json.getString("funcid"));
                handleResultCode(context, -3, null, isNotify);
                if ("800915".equals(json.getString("funcid")))
                {
                    return "-1";
                }
                return null;
            }

            HttpEntity entitys = response.getEntity();
            if (entitys != null)
            {
                // Buffering reads the whole body into memory before conversion.
                entitys = new BufferedHttpEntity(entitys);
            }
            else
            {
                entitys = null;
            }

            String responseStr = EntityUtils.toString(entitys, HTTP.UTF_8);
            if (!isjson)
            {
                return responseStr;
            }
            // Only the first element of the reply array is read; its code is parsed from text, so
            // a non-numeric code throws into the catch block.
            JSONArray jsonarray = new JSONArray(responseStr);
            JSONObject jsOb = jsonarray.getJSONObject(0);
            result = Integer.valueOf(jsOb.get("code").toString());

            // info is taken from errinfo when that is non-empty, else from info; neither is read
            // unless an info key exists.
            if (jsOb.has("info"))
            {
                info = jsOb.optString("errinfo");
                if (TextUtils.isEmpty(info)) info = jsOb.get("info").toString();
            }
            // A true result stores the code as text, "1"; the data check below can still replace a
            // null result, so a rejected code with a data object returns that object's text.
            if (handleResultCode(context, result, info, isNotify)) resultStr = "" + result;
            else
                resultStr = null;

            if (jsOb.has("data"))
            {
                String dataText = jsOb.getString("data");
                // data is used only when its text passes CommonUtils.isJsonString and is not the
                // literal null; the cast then expects a JSON object, and an array there throws
                // into the catch block.
                if (!TextUtils.isEmpty(dataText) && CommonUtils.isJsonString(dataText) && !"null".equals(dataText))
                {
                    JSONObject checkjson = (JSONObject) jsOb.get("data");
                    if (checkjson != null) resultStr = checkjson.toString();
                }
            }

            return resultStr;
        }
        catch (Exception e)
        {
            // Error code for the catch: still -3 if nothing was parsed; a parsed code of 0 or more
            // with empty info becomes -4, server data error, e.g. code 1 with a data array;
            // otherwise the parsed code is reported. resultStr may already hold "1" and is
            // returned as is.
            handleResultCode(context, result >= 0 && TextUtils.isEmpty(info) ? -4 : result, info, isNotify);
            e.printStackTrace();
            return resultStr;
        }
    }

    public static String postJsonToServer(Context context, JSONObject json, boolean isNotify, int urlType)
    {
        // Chooses the endpoint by urlType: in cases 1, 2 and 3 the last assignment wins, so all
        // three post to getStoreBaseURL; any other value posts to getURL. It then posts with flag
        // true, so a missing session forces the logout path.
        String urlStr = ApiInterface.getURL();
        switch (urlType)
        {
            case 1:
                urlStr = ApiInterface.getURL();
                urlStr = ApiInterface.getChargingURL();
                urlStr = ApiInterface.getStoreBaseURL();
                break;
            case 2:
                urlStr = ApiInterface.getChargingURL();
                urlStr = ApiInterface.getStoreBaseURL();
                break;
            case 3:
                urlStr = ApiInterface.getStoreBaseURL();
                break;
            default:
                break;

        }
        return ConnectManager.postJsonFlagged(context, urlStr, json, isNotify, true);
    }

    public static String postFileMessage(Context context, String urlStr, JSONObject json, String filetype, String path)
    {
        // Posts one file plus the JSON envelope as a multipart form and returns the reply's data
        // object as text, "1" when data is absent or not an object, and null when offline, on a
        // non-200 status, a rejected code or any other failure.
        if (!checkNetwork(context)) return null;
        String resultStr = null;
        try
        {
            // The progress callback is empty, so this upload reports no progress.
            MultipartEntity multipartEntity = new ProgressMultipartEntity(new UploadProgressListener()
            {
                @Override
                public void uploadProgress(long instantBytes, long totleBytes)
                {
                }
            });
            // version here is MyApplication.APP_NAME, not the version name that postJsonFull
            // sends.
            json.put("version", MyApplication.APP_NAME);
            // 设备类型
            json.put("device", 1);
            json.put("channel", "guanwang");

            // Session fields are added only when both are present, with childuserid then taken
            // from the current clinic; unlike postJsonFull there is no logout check.
            if (!TextUtils.isEmpty(UserSession.getUserInfo().getSession()) && !TextUtils.isEmpty(UserSession.getUserInfo().getUserid()))
            {
                json.put("session", UserSession.getUserInfo().getSession());
                json.put("userid", UserSession.getUserInfo().getUserid());
                json.put("childuserid", UserSession.getCurrentClinic().getUserid());
            }

            JSONObject jses = new JSONObject();
            jses.put("params", json);
            Logger.errorTagged("ConnectManager   postFileMessage", maskSession(json.toString(), UserSession.getUserInfo().getSession()));
            JSONArray array = new JSONArray();
            array.put(jses);

            String filePath = "file";
            String type = null;
            // MIME type of the file part: image/jpg for image, amr for voice, null for any other
            // filetype.
            if ("image".equals(filetype)) type = "image/jpg";
            else if ("voice".equals(filetype))
            {
                type = "amr";
            }
            multipartEntity.addPart(filePath, new FileBody(new File(path), type));
            multipartEntity.addPart("param", new StringBody(array.toString(), Charset.forName("UTF-8")));

            HttpClient client = createDefaultClient();
            logCookies(client);
            HttpPost post = new HttpPost(urlStr);
            post.setEntity(multipartEntity);

            HttpResponse response = client.execute(post);
            int result = response.getStatusLine().getStatusCode();

            if (result == HttpStatus.SC_OK)
            {
                HttpEntity entitys = response.getEntity();
                String responseStr = (entitys == null) ? null : EntityUtils.toString(entitys, HTTP.UTF_8);

                JSONArray jsonarray = new JSONArray(responseStr);

                JSONObject jsOb = jsonarray.getJSONObject(0);

                result = Integer.valueOf(jsOb.get("code").toString());
                // info is required: a reply without it throws and the method returns null.
                String info = jsOb.get("info").toString();
                // msgWhenSuccess is false, so only codes -1 and 2 produce UI here.
                if (handleResultCode(context, result, info, false))
                {
                    resultStr = "" + result;
                    // get throws when data is absent, and a JSON null fails the cast; either way
                    // resultStr keeps the code text "1".
                    JSONObject checkjson = (JSONObject) jsOb.get("data");
                    if (checkjson != null) resultStr = checkjson.toString();
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return resultStr;
    }

    public synchronized static String postForm(Context context, String urlStr, List<NameValuePair> params)
    {
        // Posts form params and returns the raw UTF-8 body on 200; null when offline, on other
        // statuses or on any exception. A null params list sends the POST without a body entity.
        if (!checkNetwork(context)) return null;
        int result = -3;
        HttpEntity formEntity = null;
        try
        {
            HttpClient client = createDefaultClient();
            logCookies(client);
            if (params != null) formEntity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
            HttpPost post = new HttpPost(urlStr);
            post.setHeader("Accept-Encoding", "identity");
            // The Content-Type names UTF-8, the same charset used to encode the form entity.
            post.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=" + HTTP.UTF_8);
            post.setEntity(formEntity);

            HttpResponse response = client.execute(post);
            result = response.getStatusLine().getStatusCode();
            if (result != HttpStatus.SC_OK) return null;

            HttpEntity entitys = response.getEntity();
            if (entitys != null) entitys = new BufferedHttpEntity(entitys);
            else
                entitys = null;
            String resultStr = EntityUtils.toString(entitys, HTTP.UTF_8);
            return resultStr;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    public synchronized static Map<String, String> postJsonForMap(Context context, String urlStr, JSONObject json, boolean isNotify,
                                                                  boolean flag)
    {
        // The map starts as code -2 with an empty response, which callers receive when offline or
        // when handleResultCode rejects the reply code; the network check here toasts regardless
        // of isNotify.
        Map<String, String> map = new HashMap<String, String>();
        map.put("response", "");
        map.put("code", "-2");
        int result = -3;
        String info = "";
        if (!checkNetwork(context)) return map;
        try
        {
            json.put("version", CommonUtils.getVersionName(context));
            json.put("device", 1);
            json.put("channel", "guanwang");

            String session = UserSession.getUserInfo().getSession();
            String userid = UserSession.getUserInfo().getUserid();

            // A missing session with login required or flag true returns null, not the map, after
            // the -1 exit path. The cast here is unguarded, so a non-BaseActivity context throws
            // into the catch block and the -2 map is returned.
            if (TextUtils.isEmpty(session) || TextUtils.isEmpty(userid))
            {
                if (((BaseActivity) context).isLoginRequired() || flag)
                {
                    handleResultCode(context, -1, null, true);
                    return null;
                }
            }
            else
            {
                json.put("session", session);
                json.put("userid", userid);

                // childuserid is added only for a simulating user (hassimulate 1) whose current
                // clinic has an id, and it then holds the clinic's user id, not the clinic id that
                // was checked.
                String childuserid = UserSession.getCurrentClinic().getClinicid();
                if (UserSession.getUserInfo().getHassimulate() == 1 && !TextUtils.isEmpty(childuserid))
                    json.put("childuserid", UserSession.getCurrentClinic().getUserid());
            }

            JSONObject jses = new JSONObject();
            jses.put("params", json);
            JSONArray array = new JSONArray();
            array.put(jses);

            List<NameValuePair> paras = new ArrayList<NameValuePair>();
            paras.add(new BasicNameValuePair("param", array.toString()));

            try
            {
                Logger.errorTagged("ConnectManager  postReturnMap", urlStr);
                Logger.errorTagged("ConnectManager  postReturnMap", maskSession(paras.get(0).toString(), session));
            }
            catch (Exception e)
            {
            }

            // Uses the short-timeout builder, so the client it returns applies the 3-second
            // timeouts.
            HttpClient client = createShortTimeoutClient();
            logCookies(client);
            HttpPost post = new HttpPost(urlStr);
            post.setHeader("Accept-Encoding", "identity");
            post.setEntity(new UrlEncodedFormEntity(paras, "UTF-8"));
            HttpResponse response = client.execute(post);
            int statusCode = response.getStatusLine().getStatusCode();
            // Non-200 sets code -3 and returns with an empty response.
            if (statusCode != HttpStatus.SC_OK)
            {
                handleResultCode(context, -3, null, isNotify);
                map.put("code", "-3");
                return map;
            }

            HttpEntity entitys = response.getEntity();
            if (entitys != null)
            {
                entitys = new BufferedHttpEntity(entitys);
            }
            else
            {
                entitys = null;
            }

            String resultStr = EntityUtils.toString(entitys, HTTP.UTF_8);
            Logger.errorTagged("ConnectManager  postReturnMap", resultStr);
            JSONArray jsonarray = new JSONArray(resultStr);
            JSONObject jsOb = jsonarray.getJSONObject(0);
            result = Integer.valueOf(jsOb.get("code").toString());
            // info is required here too; a reply without it throws into the catch, which maps a
            // parsed code of 0 or more to -4.
            info = jsOb.get("info").toString();
            // Only an accepted code, 1, is written into the map; otherwise the -2 default is
            // returned.
            if (handleResultCode(context, result, info, isNotify)) map.put("code", result + "");
            else
            {
                return map;
            }

            try
            {
                // A missing or non-object data leaves response empty while code stays 1.
                JSONObject checkjson = (JSONObject) jsOb.get("data");
                if (checkjson != null) map.put("response", checkjson.toString());
            }
            catch (Exception e)
            {
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Same error-code choice as postJsonFull: -3 before parsing, -4 for a parsed
            // non-negative code with empty info, else the parsed code.
            handleResultCode(context, result >= 0 && TextUtils.isEmpty(info) ? -4 : result, info, isNotify);
        }
        return map;
    }

    public static String postUpload(Context context, String urlStr, HttpEntity entity, String type)
    {
        // Shorthand for postUploadResult with isSource false, returning only the info text of a
        // code-1 reply.
        return postUploadResult(context, urlStr, entity, type, false);
    }

    public static String postUploadResult(Context context, String urlStr, HttpEntity entity, String type, boolean isSource)
    {
        // Offline calls log and return null.
        if (!checkNetwork(context))
        {

            Logger.errorTagged("ConnectManager  postUpLoad","上传网络错误");
            return null;
        }
        String uploadResult = null;
        try
        {
            HttpClient client = createDefaultClient();
            logCookies(client);
            HttpPost post = new HttpPost(urlStr);

            post.setEntity(entity);
            // 100 s timeouts replace the client's default connect and read timeouts for this
            // request.
            client.getParams().setParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 100000);
            client.getParams().setParameter(HttpConnectionParams.SO_TIMEOUT, 100000);
            HttpResponse response = client.execute(post);
            int result = response.getStatusLine().getStatusCode();

            if (result == HttpStatus.SC_OK)
            {
                HttpEntity resEntity = response.getEntity();
                String resultStr = (resEntity == null) ? null : EntityUtils.toString(resEntity, HTTP.UTF_8);
                // Non-JSON text or a null body gives null. isSource true returns the raw JSON
                // text; otherwise the first array element's info is returned only when its code is
                // 1, e.g. [{"code":1,"info":"x"}] gives x, while any other code or an empty array
                // gives null.
                if (resultStr != null && CommonUtils.isJsonString(resultStr))
                {
                    if (!isSource)
                    {
                        JSONArray resjson = new JSONArray(resultStr);
                        if (resjson.length() > 0)
                        {
                            JSONObject js = resjson.getJSONObject(0);
                            if (js.optInt("code") == 1) uploadResult = js.get("info").toString();
                        }
                    }
                    else
                        uploadResult = resultStr;
                    // Only replies that pass the JSON check are logged.
                    Logger.errorTagged("ConnectManager  postUpLoad",resultStr);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return uploadResult;
    }

}
