/*
 * Exposes native actions to Weex JavaScript: phone calls, a photo source dialog, the recording
 * screen, audio playback with a download cache, native pages, loading dialogs and file upload with
 * progress. Audio state is shared: startPalyAudio, the As download task, onCompletion and
 * stopPalyAudio all read or reset playAudioCall and mediaPlayerManager, so a stop clears the
 * callback that later steps check. Photo and recorder callbacks and the camera target Uri are kept
 * in public static fields, reachable outside the module instance. Uploads run on their own thread
 * and report progress through this module acting as the UploadProgressListener.
 */
package com.jalraria.doctor.weex.module;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.jalraria.doctor.app.bean.EventBusBean;
import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.api.FileUploader;
import com.jalraria.doctor.app.activity.BrowseActivity;
import com.jalraria.doctor.app.activity.CM_RecordingActivity;
import com.jalraria.doctor.app.activity.DoctorMainActivity;
import com.jalraria.doctor.app.activity.M0_InstallmentActivity;
import com.jalraria.doctor.app.bean.ClinicInfo;
import com.jalraria.doctor.app.callinterface.UploadProgressListener;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.CommonUtils;
import com.jalraria.doctor.app.utils.Logger;
import com.jalraria.doctor.app.utils.PermissionHelper;
import com.jalraria.doctor.app.utils.media.AudioPlayer;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * The module is itself the completion listener given to AudioPlayer in ensurePlayer and the
 * progress listener passed to FileUploader in uploadFile.
 */
public class EventMoudle extends WXModule implements MediaPlayer.OnCompletionListener, UploadProgressListener {

    /**
     * Holds the callback of the latest start or stop call; kept-alive invokes let it receive
     * "playing" and later "finished", and a null value tells a pending download not to play.
     */
    private JSCallback playAudioCall;
    private Dialog mDialog;
    /**
     * Created lazily by ensurePlayer and set back to null in onCompletion, so the next play builds
     * a fresh player.
     */
    private AudioPlayer mediaPlayerManager;
    /**
     * Set by each uploadFile call, so with two uploads at once, progress from both goes to the
     * newer callback.
     */
    private JSCallback progressCall;
    /**
     * Used only by showOrHideWaiting, independent of the dialog field below, which
     * showOrHideSimpleWaiting uses.
     */
    public DialogHelper myDialog;
    private DialogHelper dialog;
    /**
     * Set when the camera button is pressed, to the Uri the capture is written to.
     */
    public static Uri mCurrentPhotoPath;

    /**
     * Stored before the permission check in getPhoto, so it is set even when the dialog is not
     * shown.
     */
    public static JSCallback photoCallback;
    public static JSCallback recoderCall;


    /**
     * 检查手机号码拨号权限
     */
    public void checkPhonePermission(Activity mActivity, String phone) {
        // Without permission it only requests it with code 1 and places no call; the call has to
        // be asked for again after the grant.
        int checkPermission = ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CALL_PHONE);
        if (checkPermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(mActivity,
                    new String[]{Manifest.permission.CALL_PHONE}, 1);

        } else {
            Intent intent = new Intent(Intent.ACTION_CALL);
            // Dashes are stripped before building the tel: Uri, so "010-1234" becomes
            // "tel:0101234".
            Uri data = Uri.parse("tel:" + phone.replaceAll("-", ""));
            intent.setData(data);
            mActivity.startActivity(intent);
        }
    }

    @JSMethod(uiThread = true)
    public void backNativeHome() {
        // The cast requires the Weex instance context to be an Activity.
        Activity activity = (Activity) mWXSDKInstance.getContext();
        activity.startActivity(new Intent(mWXSDKInstance.getContext(), DoctorMainActivity.class));
    }

    @JSMethod(uiThread = true)
    public void phoneCall(String phone) {

        // Null or empty numbers return without dialing.
        if (TextUtils.isEmpty(phone)) {
            return;
        }

        // API 23 and later check the runtime permission first; below that the call is started
        // directly.
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            checkPhonePermission((Activity) mWXSDKInstance.getContext(), phone);
        } else {
            Intent intent = new Intent(Intent.ACTION_CALL);
            Uri data = Uri.parse("tel:" + phone.replaceAll("-", ""));
            intent.setData(data);
            mWXSDKInstance.getContext().startActivity(intent);

        }
    }

    public boolean hasCamraPermission(Activity mActivity) {
        // Returns false right after issuing a request with code 1; true only when the permission
        // was already granted.
        int checkPermission = ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA);
        if (checkPermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(mActivity,
                    new String[]{Manifest.permission.CAMERA}, 1);
            return false;
        }
        return true;
    }


    @JSMethod(uiThread = true)
    public void getPhoto(JSCallback callback) {
        photoCallback = callback;
        // Lacking camera permission, it posts an EventBus event addressed to "WeexActivity"
        // instead of requesting here, and no dialog is shown on this call.
        if (ContextCompat.checkSelfPermission(mWXSDKInstance.getContext(), Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED
                ) {
            EventBus.getDefault().post(new EventBusBean<>("WeexActivity", "requestCamera", ""));
        } else {
            showHeadviewDialog((Activity) mWXSDKInstance.getContext());
        }

    }

    @JSMethod(uiThread = true)
    public void getRecorder(JSCallback callback) {
        // The callback is only stored here; this method never invokes it.
        recoderCall = callback;
        Context context = mWXSDKInstance.getContext();
        Intent voicedetail = new Intent(context, CM_RecordingActivity.class);
        voicedetail.putExtra("key_3", 60);
        context.startActivity(voicedetail);

    }

    @JSMethod(uiThread = true)
    public void startPalyAudio(String audioInfo, JSCallback callBack) {

        // Expects a JSON object with "path" and "voiceid"; an empty string yields an empty map, so
        // both values are null.
        HashMap<String, String> audioMap = TextUtils.isEmpty(audioInfo)
                ? new HashMap<String, String>() : JSON.parseObject(audioInfo, HashMap.class);
        String pathRL = audioMap.get("path");
        String voiceid = audioMap.get("voiceid");
        playAudioCall = callBack;
        ensurePlayer();

        // Empty input reports "failed" at once.
        if (TextUtils.isEmpty(audioInfo)) {
            callBack.invokeAndKeepAlive("failed");
        } else {
            File file = new File(pathRL);
            // An existing local file plays directly; otherwise path is treated as a URL and the
            // cache is consulted.
            if (file.exists()) {
                mediaPlayerManager.playUrl(pathRL);
                callBack.invokeAndKeepAlive("playing");
            } else {
                String localPath = getAudioLocalPath(pathRL, voiceid);
                // A null result means a download was started or the path was rejected; no callback
                // is sent now, and As.onPostExecute reports later for a download.
                if (localPath != null) {
                    mediaPlayerManager.playUrl(localPath);
                    callBack.invokeAndKeepAlive("playing");
                }
            }
        }
    }

    @JSMethod(uiThread = true)
    public void stopPalyAudio(String audioInfo, JSCallback callBack) {

        playAudioCall = callBack;
        if (mediaPlayerManager != null) {
            mediaPlayerManager.stopPlayback();
        }
        // Invoked once, not kept alive; clearing playAudioCall afterwards makes a pending download
        // and onCompletion skip their callbacks.
        callBack.invoke("stoped");
        playAudioCall = null;
    }

    public String getAudioLocalPath(String pathRL, String urid) {
        String cacheDir = CommonUtils.getCachePath(mWXSDKInstance.getContext());
        // The cache file name comes from urid, e.g. urid "12" gives cacheDir +
        // "/send_voice12.amr"; a null urid concatenates as "null".
        String mLocalFilePath = cacheDir +
                "/send_voice" + urid + ".amr";
        // A name that resolves outside cacheDir, such as one containing "/../", returns null and
        // starts no download.
        if (!isInsideDir(cacheDir, mLocalFilePath)) {
            return null;
        }
        //根据下载路径检查本地是否存在此音频文件
        boolean isHasCache = new File(mLocalFilePath).exists();
        // A cache hit returns the path; a miss starts As to fetch pathRL into that file and
        // returns null, so the caller waits for onPostExecute.
        if (isHasCache) {
            return mLocalFilePath;
        } else {
            new As(mWXSDKInstance.getContext(), mLocalFilePath).execute(pathRL);
        }
        return null;
    }

    private static boolean isInsideDir(String dir, String path) {
        try {
            // Canonical paths resolve ".." segments and symbolic links before comparing.
            String base = new File(dir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // The trailing separator keeps "/cache" from matching "/cache2/x"; the directory
            // itself does not match either.
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            // A path that cannot be resolved is treated as outside.
            return false;
        }
    }

    private void ensurePlayer() {
        // Also called from onPostExecute, because onCompletion may have dropped the player while a
        // download was running.
        if (mediaPlayerManager == null) {
            mediaPlayerManager = new AudioPlayer();
            mediaPlayerManager.setCompletionListener(this);
        }
    }

    /**
     * Downloads the URL in params[0] to filepath and returns filepath, or null on a non-200 status
     * or any exception.
     */
    public class As extends AsyncTask<String, Integer, String> {
        String filepath;
        Context mcontext;

        public As(Context context, String path) {
            filepath = path;
            mcontext = context;
        }

        @Override
        protected String doInBackground(String... params) {
            HttpURLConnection conn = null;
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                URL url = new URL(params[0]);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setReadTimeout(5000);
                int responseCode = conn.getResponseCode();
                // Any other status writes nothing and returns null, as an exception does.
                if (responseCode == 200) {
                    is = conn.getInputStream();
                    File file = new File(filepath);
                    // An older copy is deleted before writing so the new content replaces it.
                    if (file.exists()) {
                        file.delete();
                    }
                    fos = new FileOutputStream(file);
                    byte[] buffer = new byte[8192];
                    int len = 0;
                    while ((len = is.read(buffer, 0, buffer.length)) != -1) {
                        fos.write(buffer, 0, len);
                    }
                    // Streams are closed here on success and passed to closeQuietly again in
                    // finally.
                    fos.close();
                    is.close();
                } else {
                    return null;
                }
                Logger.error("voice_file_path" + filepath);
            } catch (Exception e) {
                // A partly written file is removed so it is not later taken as a cached copy.
                if (fos != null) {
                    new File(filepath).delete();
                }
                return null;
            } finally {
                CommonUtils.closeQuietly(fos);
                CommonUtils.closeQuietly(is);
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return filepath;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread, where the player and the Weex callback are used.
            super.onPostExecute(result);
            // A stop during the download clears playAudioCall, so nothing is played then.
            if (playAudioCall == null) {
                return;
            }
            if (result == null) {
                playAudioCall.invokeAndKeepAlive("failed");
                return;
            }
            // The player is rebuilt if needed, then the downloaded file is played.
            ensurePlayer();
            mediaPlayerManager.playUrl(filepath);
            playAudioCall.invokeAndKeepAlive("playing");
        }
    }

    @JSMethod(uiThread = true)
    public void toNativeOpenKingfuxiaWebPage() {
        Context context = mWXSDKInstance.getContext();
        ClinicInfo clinicInfo = UserSession.getCurrentClinic();
        Intent intent = new Intent();
        // Requires a current clinic; base URL "B" and dentalid "7" give "B?dentalid=7".
        String url = UserSession.getUserInfo().getJfxurl() + "?dentalid=" + clinicInfo.getDentalid();
        intent.setClass(context, BrowseActivity.class);
        intent.putExtra("title", "看牙无忧");
        intent.putExtra("isback", false);
        intent.putExtra("isShare", false);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @JSMethod(uiThread = true)
    public void toNativeKingfuxiaPage() {
        Context context = mWXSDKInstance.getContext();

        Intent toKingfuxiaPage = new Intent(context, M0_InstallmentActivity.class);
        context.startActivity(toKingfuxiaPage);
    }


    @Override
    public void onCompletion(MediaPlayer mp) {
        // The player is stopped and discarded, then "finished" is sent with invoke, which is not
        // kept alive.
        if (mediaPlayerManager != null) {
            mediaPlayerManager.stopPlayback();
            mediaPlayerManager = null;
        }
        if (playAudioCall != null) {
            playAudioCall.invoke("finished");
        }
    }

    //显示头像Dialog
    private void showHeadviewDialog(final Activity mActivity) {
        // A null or finishing activity, or on API 17+ a destroyed one, gets no dialog.
        boolean isFinishing = mActivity == null || mActivity.isFinishing();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (isFinishing || mActivity.isDestroyed()) {
                return;
            }
        } else if (isFinishing) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        View baseView = inflater.inflate(R.layout.my_dialog6, null);
        mDialog = new Dialog(mActivity, R.style.BottomDialog);
        Window window = mDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams dl_params = new WindowManager.LayoutParams();
        // The dialog content spans the full display width and sits at the bottom of the window.
        dl_params.width = ((mActivity.getWindowManager()
                .getDefaultDisplay().getWidth()));
        Button btn_cancel = (Button) baseView.findViewById(R.id.btn_cancel);
        Button btn_capture = (Button) baseView.findViewById(R.id.btn_capture);
        Button btn_select = (Button) baseView.findViewById(R.id.btn_select);

        btn_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks for which CommonUtils.isRapidRepeatTwoHundredMs() returns true are
                // ignored; each button does the same.
                if (CommonUtils.isRapidRepeatTwoHundredMs()) {
                    return;
                }
                mDialog.cancel();
            }

        });
        btn_capture.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CommonUtils.isRapidRepeatTwoHundredMs()) {
                    return;
                }
                // 调用系统相机应用程序，并存储拍下来的照片
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The yyyyMMdd-HHmmss pattern gives one name per second, so two captures in the
                // same second reuse a file name.
                String timeStamp = new SimpleDateFormat("yyyyMMdd-HHmmss",
                        Locale.CHINA).format(new Date());
                String imageFileName = timeStamp + ".png";
                File file = new File(Environment.getExternalStorageDirectory(),
                        imageFileName);
                // The Uri is stored in the static field before launching; request code 300 marks
                // the camera and 100 the album.
                mCurrentPhotoPath = PermissionHelper.getFileUriWithGrant(mActivity, intent, file);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, mCurrentPhotoPath);
                mActivity.startActivityForResult(intent, 300);
                mDialog.cancel();

            }
        });
        btn_select.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CommonUtils.isRapidRepeatTwoHundredMs()) {
                    return;
                }
                Intent album = new Intent(Intent.ACTION_PICK);
                album.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        "image/*");
                mActivity.startActivityForResult(album, 100);
                mDialog.cancel();
            }
        });

        CommonUtils.applyDialogWindowStyle(window);

        mDialog.setCanceledOnTouchOutside(true); // 外部点击取消

        mDialog.addContentView(baseView, dl_params);
        mDialog.show();
    }

    /**
     * 此方法针对的是Activity,不能传ApplicationContext
     */
    @JSMethod(uiThread = true)
    public void showOrHideWaiting(final boolean isShow, final String hint) {
        // A show first dismisses any existing dialog, so repeated shows never stack; a hide with
        // none open does nothing.
        final Context mActivity = mWXSDKInstance.getContext();
        if (activityDestoyed(mActivity)) {
            return;
        }

        if (isShow) {
            if (myDialog != null) {
                myDialog.dismiss2();
                myDialog = null;
            }
            myDialog = new DialogHelper(mActivity);
            myDialog.showLoadingWithText(hint);

        } else {
            if (myDialog != null) {
                myDialog.dismiss2();
                myDialog = null;
            }
        }
    }

    /**
     * 此方法针对的是Activity,不能传ApplicationContext
     */
    @JSMethod(uiThread = true)
    public void showOrHideSimpleWaiting(final boolean isShow) {
        // Same pattern as showOrHideWaiting, with a loading dialog without text held in the
        // separate dialog field.
        final Context mActivity = mWXSDKInstance.getContext();
        if (activityDestoyed(mActivity)) {
            return;
        }

        if (isShow) {
            if (dialog != null) {
                dialog.dismiss2();
                dialog = null;
            }
            dialog = new DialogHelper(mActivity);
            dialog.showLoading();

        } else {
            if (dialog != null) {
                dialog.dismiss2();
                dialog = null;
            }
        }
    }

    /**
     * On API 17+ a null context or isDestroyed decides; below that, a null or finishing context
     * counts as destroyed.
     */
    private boolean activityDestoyed(Context mActivity) {
        boolean isDestroyed = false;
        // Only used below API 17; there, a non-Activity context is not treated as finishing.
        isDestroyed = (mActivity == null ||
                (mActivity instanceof Activity && ((Activity) mActivity).isFinishing()));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (mActivity == null || ((Activity) mActivity).isDestroyed()) {
                return true;
            }
        } else {
            if (isDestroyed) {
                return true;
            }
        }
        return false;
    }


    @JSMethod(uiThread = false)
    public void uploadFile(final String filePath, final JSCallback progressCall, final JSCallback successCall, final JSCallback errorCall) {
        // Stored before the thread starts so uploadProgress can reach it as soon as the upload
        // reports.
        this.progressCall = progressCall;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A null context or file path ends the thread without invoking any callback.
                if (mWXSDKInstance.getContext() == null || filePath == null) {
                    return;
                }


                // Runs on this background thread, so the success or error callback is invoked from
                // it, not from the UI thread.
                HashMap res = FileUploader.uploadFromJson(mWXSDKInstance.getContext(), filePath, EventMoudle.this);

                if (res != null) {
                    successCall.invoke(res);
                } else {
                    // Failure is reported as a map whose "data" key holds a fixed message.
                    HashMap<String, Object> hashMap = new HashMap<>();
                    hashMap.put("data", "上传失败");
                    errorCall.invoke(hashMap);
                }


            }
        }).start();
    }

    @Override
    public void uploadProgress(long current, long max) {

        float fcurrent = current;
        float fmax = max;
        // Gives a fraction, e.g. 512 of 2048 yields 0.25; with max 0 the result is NaN or
        // Infinity.
        float i = fcurrent / (fmax * 1.0f);

        if (progressCall != null) {
            progressCall.invokeAndKeepAlive(i);
        }
    }


}
