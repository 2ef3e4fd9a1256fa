/*
 * Static helpers that move files between the device and the server over HTTP. The two download
 * methods stream a GET response body into a local file and return that file's path. The upload
 * methods build a map from form-field name to a one-element list of UTF-8 StringBody parts and
 * pass it to ConnectManager along with the file. They then parse the JSON reply to decide success
 * and copy server-issued identifiers back into the Recording or MyPicture they were given. The
 * public static currentLocation is shared state read by both picture uploads, and all four upload
 * methods are static synchronized, so at most one of them runs at a time.
 */
package com.jalraria.doctor.api;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.jalraria.doctor.net.ConnectManager;
import com.jalraria.doctor.app.basedata.ApiInterface;
import com.jalraria.doctor.app.basedata.MyApplication;
import com.jalraria.doctor.app.bean.LocationInfo;
import com.jalraria.doctor.app.bean.MyPicture;
import com.jalraria.doctor.app.bean.Recording;
import com.jalraria.doctor.app.callinterface.UploadProgressListener;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.BitmapUtil;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.utils.FileSizeUtils;
import com.jalraria.doctor.app.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FileUploader {
    private static final String TAG = "";
    /**
     * Written from outside this class and read by uploadPicture and uploadImageWithLocation; while
     * it is null those uploads send 0.0 for both coordinates and uploadImageWithLocation sends no
     * address.
     */
    public static LocationInfo currentLocation;

    // Downloads serverUrl into a local image file; returns the local path, or null on failure.
    public static String downloadImage(String serverUrl, String urlString) {
        // The name comes from the caller's key, so urlString "42" gives <image dir>/recod_42.jpg
        // and a second download with the same key overwrites the first file.
        String targetUrl = CommonUtils.getDentalLinkImageDir() + File.separator + "recod_" + urlString + ".jpg";
        if (targetUrl == null) {
            return null;
        }
        FileOutputStream outputStream = null;
        try {
            // An empty serverUrl returns null before any client or connection is created.
            if (TextUtils.isEmpty(serverUrl)) {
                return null;
            }
            HttpClient httpClient = new DefaultHttpClient();
            HttpGet getMethod = new HttpGet(serverUrl);
            HttpResponse response = httpClient.execute(getMethod);
            // Only an exact 200 counts; any other status, including other 2xx codes, returns null
            // before the target file is opened, so nothing is written.
            if (response.getStatusLine().getStatusCode() != 200) {
                return null;
            }
            InputStream inputStream = response.getEntity().getContent();
            outputStream = new FileOutputStream(targetUrl);
            // Copies in chunks of up to 1204 bytes until read() reports end of stream with -1,
            // writing only the bytes actually read each time.
            byte[] buf = new byte[1204];
            while (true) {
                int read = inputStream.read(buf);
                if (read == -1) {
                    break;
                }
                outputStream.write(buf, 0, read);
            }
            outputStream.flush();
            outputStream.close();
            return targetUrl;
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            return null;
        } finally {
            // Runs on every path, so the stream is closed even when reading fails partway; in that
            // case a partly written file can stay on disk while the method returns null.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // Downloads serverUrl into the local path built by buildLocalPath; returns that path, or null on failure.
    public static String downloadFile(String serverUrl, String urlString) {
        // buildLocalPath returns null when either argument is empty or serverUrl has no '/', and
        // the method then stops before touching the network.
        String targetUrl = buildLocalPath(serverUrl, urlString);
        if (targetUrl == null) {
            return null;
        }
        FileOutputStream outputStream = null;
        try {
            if (TextUtils.isEmpty(serverUrl)) {
                return null;
            }
            HttpClient httpClient = new DefaultHttpClient();
            HttpGet getMethod = new HttpGet(serverUrl);
            HttpResponse response = httpClient.execute(getMethod);
            if (response.getStatusLine().getStatusCode() != 200) {
                return null;
            }
            InputStream inputStream = response.getEntity().getContent();
            outputStream = new FileOutputStream(targetUrl);
            // Same chunked copy as downloadImage: the loop ends only when read() returns -1, and
            // each write covers just the bytes read.
            byte[] buf = new byte[1204];
            while (true) {
                int read = inputStream.read(buf);
                if (read == -1) {
                    break;
                }
                outputStream.write(buf, 0, read);
            }
            outputStream.flush();
            outputStream.close();
            return targetUrl;
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            return null;
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Turns a JSON object text into multipart form fields by parsing it with fastjson and
     * converting every value to text with String.valueOf, so numbers become their decimal text and
     * a JSON null becomes the text "null". The input must be a JSON object; parseObject returns
     * null for empty text, and the size() call on the next line would then throw.
     */
    public static HashMap<String, List<ContentBody>> toContentBodyMap(String params) {
        HashMap<String, Object> paramsMap = JSON.parseObject(params, HashMap.class);
        HashMap<String, List<ContentBody>> contentBodyMap = new HashMap(paramsMap.size());
        for (Map.Entry<String, Object> entry : paramsMap.entrySet()) {
            String key = entry.getKey();
            String value = String.valueOf(entry.getValue());
            List<ContentBody> contentBodyList = new ArrayList(1);
            try {
                // If building the UTF-8 part ever threw, the key would still be added with an
                // empty list.
                contentBodyList.add(new StringBody(value, Charset.forName("UTF-8")));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            contentBodyMap.put(key, contentBodyList);
        }
        return contentBodyMap;
    }

    /**
     * Returns the voice directory for a non-empty url and null for a null or empty one.
     */
    public static String getFilePath(String url) {
        if (!TextUtils.isEmpty(url)) {
            return CommonUtils.getVoiceDirFor(url);
        }
        return null;
    }

    public static String buildLocalPath(String serverUrl, String identity) {
        if (TextUtils.isEmpty(serverUrl) || TextUtils.isEmpty(identity)) {
            return null;
        }
        // Everything after the last '/' is kept, so a query string stays in the file name, and a
        // URL ending in '/' leaves only identity as the name.
        int iPosition = serverUrl.lastIndexOf("/");
        if (iPosition != -1) {
            return CommonUtils.getVoiceDirFor(identity) + File.separator + identity + serverUrl.substring(iPosition + 1);
        }
        return null;
    }

    public static synchronized boolean uploadRecording(String url, String action, String date, String guid, String table, String customerID, UploadProgressListener listener, Recording recording) {
        // getCurrentClinic() is dereferenced directly, so a current clinic must be set before this
        // is called.
        String clinicid = UserSession.getCurrentClinic().getClinicid();
        String doctorid = UserSession.getCurrentClinic().getKoalaid();
        // Capacity 2 is only a starting size; the map ends up holding seven fixed fields plus up
        // to four optional ones.
        HashMap<String, List<ContentBody>> contentBodyMap = new HashMap(2);
        List<ContentBody> bodyList = new ArrayList(1);
        try {
            bodyList.add(new StringBody(clinicid, Charset.forName("UTF-8")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        contentBodyMap.put("clinicid", bodyList);
        // Optional fields such as date, guid, table and customerid are left out of the request
        // entirely when null or empty, rather than sent blank.
        if (!TextUtils.isEmpty(date)) {
            bodyList = new ArrayList(1);
            try {
                bodyList.add(new StringBody(date, Charset.forName("UTF-8")));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            contentBodyMap.put("date", bodyList);
        }
        if (!TextUtils.isEmpty(guid)) {
            bodyList = new ArrayList(1);
            try {
                bodyList.add(new StringBody(guid, Charset.forName("UTF-8")));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            contentBodyMap.put("guid", bodyList);
        }
        if (!TextUtils.isEmpty(table)) {
            bodyList = new ArrayList(1);
            try {
                bodyList.add(new StringBody(table, Charset.forName("UTF-8")));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            contentBodyMap.put("table", bodyList);
        }
        if (!TextUtils.isEmpty(customerID)) {
            bodyList = new ArrayList(1);
            try {
                bodyList.add(new StringBody(customerID, Charset.forName("UTF-8")));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            contentBodyMap.put("customerid", bodyList);
        }
        // Each field needs its own new list because the map keeps a reference to the list it was
        // given; adding to the previous list would attach this value to the previous key.
        bodyList = new ArrayList(1);
        try {
            bodyList.add(new StringBody(doctorid, Charset.forName("UTF-8")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        contentBodyMap.put("doctorid", bodyList);
        bodyList = new ArrayList(1);
        try {
            bodyList.add(new StringBody("1", Charset.forName("UTF-8")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        contentBodyMap.put("device", bodyList);
        bodyList = new ArrayList(1);
        try {
            bodyList.add(new StringBody(UserSession.getUserInfo().getUserid(), Charset.forName("UTF-8")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        contentBodyMap.put("userid", bodyList);
        bodyList = new ArrayList(1);
        try {
            bodyList.add(new StringBody(MyApplication.APP_NAME, Charset.forName("UTF-8")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        contentBodyMap.put("version", bodyList);
        bodyList = new ArrayList(1);
        try {
            bodyList.add(new StringBody(action, Charset.forName("UTF-8")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        contentBodyMap.put("action", bodyList);
        bodyList = new ArrayList(1);
        try {
            bodyList.add(new StringBody("", Charset.forName("UTF-8")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        contentBodyMap.put("type", bodyList);
        // The logged values are a summary for diagnostics; the fields actually sent are the ones
        // in contentBodyMap.
        StringBuilder append = new StringBuilder().append("文件上传参数---{clinicid=").append(clinicid).append(",docoterid=").append(doctorid).append(",type=").append("amr").append(",action=").append(action).append(",table=").append(table).append(",guid=").append(guid).append(",customerid=").append(customerID).append(",device=").append("1").append("}");
        Logger.error(append.toString());
        String strResponse = ConnectManager.uploadRecording(url, "", contentBodyMap, listener);
        if (TextUtils.isEmpty(strResponse)) {
            return false;
        }
        try {
            // The reply must be a JSON array whose first element has code 1. Object-shaped text,
            // an empty array, another code or a missing key all end as false, either through the
            // JSONException catch or the final return.
            JSONArray jsonArray = new JSONArray(strResponse);
            if (jsonArray.length() > 0) {
                JSONObject jsonObject = jsonArray.getJSONObject(0);
                if (jsonObject.getInt("code") == 1) {
                    if (recording != null) {
                        // The server's recordidentity is copied into the recording only when a
                        // Recording was passed; a null recording still yields true.
                        recording.setIdentity(jsonObject.getString("recordidentity"));
                    }
                    return true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * requestData is a JSON object with url, filePath, fileType and a parameters object. The reply
     * text is returned parsed into a HashMap, and null is returned on any missing piece or empty
     * reply.
     */
    public static synchronized HashMap uploadFromJson(Context context, String requestData, UploadProgressListener listener) {
        try {
            JSONObject jsonObject = new JSONObject(requestData);
            String url = jsonObject.optString("url");
            String filePath = jsonObject.optString("filePath");
            // contains() is used rather than a prefix check, so either URI marker anywhere in the
            // string triggers resolution to a file-system path.
            if (filePath.contains("content://") || filePath.contains("file:///")) {
                filePath = FileSizeUtils.getPathFromUri(context, Uri.parse(filePath));
            }
            String fileType = jsonObject.optString("fileType");
            // Parsed before the emptiness check below, so a missing "parameters" object throws
            // JSONException and ends in null even when url, filePath and fileType are all present.
            HashMap<String, List<ContentBody>> contentBodyMap = toContentBodyMap(jsonObject.getJSONObject("parameters").toString());
            // Also catches a URI that getPathFromUri resolved to null or empty.
            if (TextUtils.isEmpty(url) || TextUtils.isEmpty(filePath) || TextUtils.isEmpty(fileType)) {
                return null;
            }
            String strResponse = ConnectManager.uploadFile(url, filePath, fileType, contentBodyMap, listener);
            if (!TextUtils.isEmpty(strResponse)) {
                return JSON.parseObject(strResponse, HashMap.class);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static synchronized boolean uploadPicture(String type, String strComme, MyPicture myPicture, UploadProgressListener listener) {
        // Runs before the upload, so the file sent at strComme is the one left after BitmapUtil
        // applies its 512000-byte (500 × 1024) limit.
        BitmapUtil.limitFileSize(strComme, 512000);
        String clinicid = UserSession.getCurrentClinic().getClinicid();
        // These defaults are sent when currentLocation is null; String.valueOf(0.0d) gives "0.0".
        double latitude = 0.0d;
        double longitude = 0.0d;
        if (currentLocation != null) {
            latitude = currentLocation.getLatitude();
            longitude = currentLocation.getLongitude();
        }
        HashMap<String, List<ContentBody>> contentBodyMap = new HashMap(5);
        List<ContentBody> bodyList = new ArrayList(1);
        try {
            bodyList.add(new StringBody(clinicid, Charset.forName("UTF-8")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        contentBodyMap.put("clinicid", bodyList);
        bodyList = new ArrayList(1);
        try {
            bodyList.add(new StringBody("jpg", Charset.forName("UTF-8")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        contentBodyMap.put("type", bodyList);
        bodyList = new ArrayList(1);
        try {
            bodyList.add(new StringBody(type, Charset.forName("UTF-8")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The caller's type argument goes out as the "comefrom" field, while the "type" field is
        // always "jpg".
        contentBodyMap.put("comefrom", bodyList);
        bodyList = new ArrayList(1);
        try {
            bodyList.add(new StringBody(String.valueOf(longitude), Charset.forName("UTF-8")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        contentBodyMap.put("longitude", bodyList);
        bodyList = new ArrayList(1);
        try {
            bodyList.add(new StringBody(String.valueOf(latitude), Charset.forName("UTF-8")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        contentBodyMap.put("latitude", bodyList);
        String url = ApiInterface.getJFXImageUploadURL();
        // strComme is the local image path uploaded as the file part, and the file type is passed
        // as an empty string.
        String strResponse = ConnectManager.uploadFile(url, strComme, "", contentBodyMap, listener);
        Logger.infoTagged(TAG, "示例平台图片上传，strResponse:" + strResponse);
        if (TextUtils.isEmpty(strResponse)) {
            return false;
        }
        try {
            JSONObject jsonObject = new JSONObject(strResponse);
            // Success needs a JSON object reply with a "list" object carrying url and imageid.
            // myPicture must be non-null at this point, or setUrl throws NullPointerException,
            // which is not caught here.
            if (jsonObject.has("list")) {
                JSONObject item = jsonObject.getJSONObject("list");
                myPicture.setUrl(item.getString("url"));
                myPicture.setIdentity(item.getString("imageid"));
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Instead of uploading bytes, posts a JSON request that ties an image's study, series and
     * image uids to the clinic and current location. The returned url and imageid are then stored
     * in myPicture. The upload progress records the outcome: -3 after success and -2 after a
     * failed or unusable reply.
     */
    public static synchronized boolean uploadImageWithLocation(Context context, String studyuid, String seruid, String imageuid, MyPicture myPicture) {
        String clinicid = UserSession.getCurrentClinic().getClinicid();
        double dLatitude = 0.0d;
        double dLongitude = 0.0d;
        if (currentLocation != null) {
            dLatitude = currentLocation.getLatitude();
            dLongitude = currentLocation.getLongitude();
        }
        JSONObject parameter = new JSONObject();
        try {
            parameter.put("funcid", 6231);
            parameter.put("clinicid", clinicid);
            parameter.put("studyuid", studyuid);
            parameter.put("seriesuid", seruid);
            parameter.put("imageuid", imageuid);
            parameter.put("latitude", dLatitude);
            parameter.put("longitude", dLongitude);
            // With org.json, putting a null value removes the key, so "address" is simply omitted
            // when there is no location.
            parameter.put("address", currentLocation != null ? currentLocation.getDetailAddress() : null);
            String strResponse = ConnectManager.postJsonDefault(context, ApiInterface.getURL(), parameter, false, true, false);
            // A null reply returns false here without setting upload progress to -2, unlike the
            // other failure paths.
            if (strResponse == null) {
                return false;
            }
            // The reply must be a JSON array; an empty array makes getJSONObject(0) throw, which
            // ends in progress -2 and false.
            JSONObject item = new JSONArray(strResponse).getJSONObject(0);
            if (item.has("list")) {
                JSONObject listObj = item.getJSONObject("list");
                // The previous url is saved as oldUrl before being overwritten by the server's
                // url.
                myPicture.setOldUrl(myPicture.getUrl());
                myPicture.setUrl(listObj.getString("url"));
                myPicture.setIdentity(listObj.getString("imageid"));
                myPicture.setUploadProgress(-3);
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached both when the first element has no "list" and after any JSONException.
        myPicture.setUploadProgress(-2);
        return false;
    }
}
