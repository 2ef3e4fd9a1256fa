/*
 * Runs runtime-permission requests through a PermissionRequester and converts between files and
 * shareable URIs. Each request method builds a new requester for an activity or a fragment and
 * stores it as the single current request, replacing any earlier one. Below Android 6.0 the grant
 * is decided locally and passed to handleUserDecision; from 6.0 the method calls the requester's
 * checkPermissions. The host screen must forward its onRequestPermissionsResult here so the
 * current requester gets the system answer. The setters and dialog accessors act on that requester
 * and do nothing, or return null or false, when none exists.
 */
package com.jalraria.doctor.app.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;

import app.res.util.ToastUtils;

import com.base.view.DialogHelper;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class PermissionHelper {
    /**
     * The one current request. Every request method overwrites it, so a request started before an
     * earlier one's result arrives also receives that forwarded result.
     */
    private PermissionRequester permissionRequest;

    public static Uri getFileUri(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file);
        } else {
            return Uri.fromFile(file);
        }
    }

    public static Uri getFileUriWithGrant(Context context, Intent intent, File file) {
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // setFlags replaces any flags already on the intent with these two grant flags, so
            // other flags must be added after this call.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file);
        } else {
            uri = Uri.fromFile(file);
        }

        return uri;
    }

    /**
     * Maps a content URI back to a file path. It finds an installed provider whose authority
     * matches and, if that provider is a FileProvider, asks its path strategy through reflection.
     * It returns null when no provider matches, when the match is not a FileProvider, or when the
     * reflective calls fail or do not yield a File.
     */
    public static String getFilePathFromUri(Context mContext, Uri uri) {
        try {
            PackageManager pm = mContext.getPackageManager();
            // Scans the providers of every installed package, so the cost grows with the number of
            // installed apps.
            List<PackageInfo> packList = pm.getInstalledPackages(PackageManager.GET_PROVIDERS);
            if (packList != null) {
                String fileClassName = FileProvider.class.getName();
                for (PackageInfo info : packList) {
                    ProviderInfo[] providers = info.providers;
                    if (providers == null) {
                        continue;
                    }
                    for (ProviderInfo provider : providers) {
                        // A URI with a null authority throws here; the outer catch handles it and
                        // the method returns null.
                        if (uri.getAuthority().equals(provider.authority)) {
                            if (provider.name.equalsIgnoreCase(fileClassName)) {
                                try {
                                    Class<FileProvider> fileProviderClass = FileProvider.class;
                                    // getPathStrategy is private and static, which is why
                                    // setAccessible is needed and invoke gets a null receiver.
                                    Method getPathStrategy = fileProviderClass.getDeclaredMethod("getPathStrategy", Context.class, String.class);
                                    getPathStrategy.setAccessible(true);
                                    Object pathStrategy = getPathStrategy.invoke(null, mContext, uri.getAuthority());
                                    if (pathStrategy != null) {
                                        // PathStrategy is a nested type of FileProvider, so it is
                                        // loaded by its binary name with '$'.
                                        String strategyClassName = FileProvider.class.getName() + "$PathStrategy";
                                        Class<?> strategyClass = Class.forName(strategyClassName);
                                        Method fileProviderClassPathStrategy = strategyClass.getDeclaredMethod("getFileForUri", Uri.class);
                                        fileProviderClassPathStrategy.setAccessible(true);
                                        Object file = fileProviderClassPathStrategy.invoke(pathStrategy, uri);
                                        if (file instanceof File) {
                                            String filePath = ((File) file).getAbsolutePath();
                                            return filePath;
                                        }
                                    }
                                } catch (NoSuchMethodException e) {
                                    e.printStackTrace();
                                } catch (InvocationTargetException e) {
                                    e.printStackTrace();
                                } catch (IllegalAccessException e) {
                                    e.printStackTrace();
                                } catch (ClassNotFoundException e) {
                                    e.printStackTrace();
                                }
                            }
                            // Stops scanning this package's providers after the first authority
                            // match, whatever the outcome; the outer loop still continues to other
                            // packages.
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 基于 Activity 创建权限请求对象
     */
    private PermissionRequester createActivityRequest(Activity activity, String[] permissions, String permissionMessage, boolean finishOnDeny,
                                                      PermissionRequester.PermissionCallback callback) {
        // The constructor takes finishOnDeny before the message, the reverse of this method's
        // parameter order.
        return new PermissionRequester(activity, permissions, finishOnDeny, permissionMessage, callback);
    }

    /**
     * 基于 Fragment 创建权限请求对象
     */
    private PermissionRequester createFragmentRequest(Fragment fragment, String[] permissions, String permissionMessage,
                                                      PermissionRequester.PermissionCallback callback) {
        // Fragment requests take no finish-on-deny argument.
        return new PermissionRequester(fragment, permissions, permissionMessage, callback);
    }

    public static PermissionHelper newInstance() {
        return new PermissionHelper();
    }

    /**
     * Stops at the first permission not granted. An empty array yields true.
     */
    private boolean checkPermissions(Context context, String[] permissions) {
        boolean result = true;
        for (int i = 0; i < permissions.length; i++) {
            result = isPermissionGranted(context, permissions[i]);
            if (!result) {
                break;
            }
        }
        return result;
    }

    //是否支持摄像头
    private static boolean isCameraAvailable() {
        // Tests the default camera by opening it, writing its own parameters back and releasing
        // it. Camera.open returns null when there is no back-facing camera, and it throws when the
        // camera is held elsewhere. Both cases end in the catch, which releases a camera that did
        // open and reports false.
        boolean isAvailable;
        Camera camera = null;
        try {
            camera = Camera.open();
            Camera.Parameters params = camera.getParameters();
            camera.setParameters(params);
            camera.release();
            isAvailable = true;
        } catch (Exception e) {
            if (camera != null) {
                camera.release();
            }
            isAvailable = false;
        }
        return isAvailable;
    }

    /**
     * 测试开启录音
     *
     * @return 1为正常，-1为未进入录音状态（视为被占用），-2为启动或读取失败
     */
    public int testRecordAudio() {
        int frequency = 44100;
        int channel = AudioFormat.CHANNEL_IN_MONO;
        int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
        // Records 44.1 kHz mono 16-bit PCM with a recorder buffer 100 times the reported minimum,
        // then reads one minimum-size chunk. For example, a minimum of 4096 gives a 409600-byte
        // buffer and a read of up to 4096 samples.
        int bufferSize = AudioRecord.getMinBufferSize(frequency, channel, audioEncoding);//obtain buffer min size
        //初始化录音器
        AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.DEFAULT, frequency, channel,
                audioEncoding, bufferSize * 100);
        short[] data = new short[bufferSize];
        try {
            // startRecording can throw, for example IllegalStateException on a recorder that
            // failed to initialize; the recorder is released and -2 returned.
            audioRecord.startRecording();
        } catch (Exception e) {
            audioRecord.release();
            return -2;
        }

        // Starting without an exception but not reaching the RECORDING state gives -1, after the
        // recorder is stopped and released.
        if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            audioRecord.stop();
            audioRecord.release();
            return -1;
        } else {
            int read = audioRecord.read(data, 0, bufferSize);
            // Zero, or a negative error code from read, means no audio arrived.
            if (read <= 0) {
                audioRecord.stop();
                audioRecord.release();
                return -2;
            }
        }
        // Every return path releases the recorder, so the microphone is not left held after the
        // test.
        audioRecord.stop();
        audioRecord.release();
        //录音正常
        return 1;
    }

    /**
     * 判断是否有某项权限（当前总是返回 true）
     */
    public boolean isPermissionGranted(Context context, String permission) {
        // Neither argument is read, so callers may pass a null context.
        boolean isGranted = true;
        return isGranted;
    }

    /**
     * 设置请求对象的特殊权限标识
     */
    public void setPermissionMessage(String specialPermissionMessage) {
        // Affects only the current requester; checkManageStorage passes "isExternalStorageManager"
        // here.
        if (permissionRequest != null) {
            permissionRequest.specialPermission = specialPermissionMessage;
        }
    }

    /**
     * 显示权限说明弹窗并返回该弹窗
     */
    public DialogHelper showDialog() {
        if (permissionRequest != null) {
            // Shows the rationale dialog first and then returns the requester's dialog; returns
            // null when no request exists.
            permissionRequest.showRationaleDialog();
            return permissionRequest.getDialog();
        }
        return null;
    }

    /**
     * android 11 及以上检查所有文件管理权限，未授予时弹出说明
     */
    public boolean checkManageStorage() {
        boolean isManageStorage = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {//如果是安卓11
            if (!Environment.isExternalStorageManager()) {//判断是否有此权限
                // Every step is guarded by the same field. With no requester none of them runs,
                // yet the method still returns false. Otherwise the message, the no-finish setting
                // and the marker are all set before the dialog is shown.
                if (permissionRequest != null) {
                    permissionRequest.permanentlyDenied = false;
                }
                if (permissionRequest != null) {
                    showRationaleMessage("管理所有文件权限");
                }
                if (permissionRequest != null) {
                    setFinishOnDeny(false);
                }
                if (permissionRequest != null) {
                    setPermissionMessage("isExternalStorageManager");
                }
                if (permissionRequest != null) {
                    showDialog();
                }
                isManageStorage = false;
            }
        }
        // Returns true below Android 11 or when all-files access is already held.
        return isManageStorage;
    }

    /**
     * 此权限是否已授权
     */
    public boolean hasPermission(String permission) {
        // Returns false when no request has been started, whatever the permission's real state.
        if (permissionRequest != null) {
            return permissionRequest.isPermissionGranted(permission);
        }
        return false;
    }

    public DialogHelper getDialog() {
        if (permissionRequest != null) {
            return permissionRequest.getDialog();
        }
        return null;
    }

    /**
     * 获取执行获取权限请求的对象
     */
    public PermissionRequester getRequest() {
        return permissionRequest;
    }

    /**
     * 基于 Activity 请求自定义权限
     */
    public PermissionRequester requestWithActivity(Activity activity, String[] permissions, String permissionMessage, boolean cancelable,
                                                   PermissionRequester.PermissionCallback callback) {
        // The cancelable argument fills the constructor's finishOnDeny slot.
        permissionRequest = new PermissionRequester(activity, permissions, cancelable, permissionMessage, callback);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Below 6.0, permissions are granted at install. The local check yields true here
            // because isPermissionGranted returns true for any input.
            boolean granted = checkPermissions(activity, permissions);
            permissionRequest.handleUserDecision(granted);
        } else {
            // From 6.0 the requester checks and may ask the system; the answer returns through
            // onRequestPermissionsResult.
            permissionRequest.checkPermissions();
        }
        return permissionRequest;
    }

    /**
     * 基于 Fragment 请求自定义权限
     */
    public PermissionRequester requestWithFragment(Fragment fragment, String[] permissions, String permissionMessage,
                                                   PermissionRequester.PermissionCallback callback) {
        permissionRequest = new PermissionRequester(fragment, permissions, permissionMessage, callback);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // getActivity may be null for a detached fragment; the check never reads the context.
            boolean granted = checkPermissions(fragment.getActivity(), permissions);
            permissionRequest.handleUserDecision(granted);
        } else {
            permissionRequest.checkPermissions();
        }
        return permissionRequest;
    }

    /**
     * 接管系统回调。系统权限同意状态发生变化时会执行此回调
     * 用在 onRequestPermissionsResult 中
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results go only to the current requester and are dropped when no request has been
        // started.
        if (permissionRequest != null) {
            permissionRequest.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * 设置使用权限的提示文字。如：请给权限，用于保存头像
     */
    public void showRationaleMessage(String rationaleMessage) {
        if (permissionRequest != null) {
            permissionRequest.setRationaleMessage(rationaleMessage);
        }
    }

    public void setFinishOnDeny(boolean cancelable) {
        if (permissionRequest != null) {
            permissionRequest.setFinishOnDeny(cancelable);
        }
    }

    /**
     * 请求相机权限
     */
    public void requestCamera(Activity activity, Fragment fragment, boolean cancelable, PermissionRequester.PermissionCallback callback) {
        // Cleared first so that, when both activity and fragment are null, no stale requester
        // stays current; nothing is checked and the callback never runs. The activity wins when
        // both are given.
        permissionRequest = null;
        String[] permissions = {Manifest.permission.CAMERA};
        if (activity != null) {
            permissionRequest = createActivityRequest(activity, permissions, "相机权限", cancelable, callback);
        } else if (fragment != null) {
            permissionRequest = createFragmentRequest(fragment, permissions, "相机权限", callback);
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Below 6.0 the grant comes from isCameraAvailable, so a camera that cannot be opened
            // and configured counts as denied.
            boolean granted = isCameraAvailable();
            if (permissionRequest != null) {
                permissionRequest.handleUserDecision(granted);
            }
        } else {
            if (permissionRequest != null) {
                permissionRequest.checkPermissions();
            }
        }
    }

    /**
     * 请求日历权限
     */
    public void requestCalendar(Activity activity, Fragment fragment, boolean cancelable, PermissionRequester.PermissionCallback callback) {
        permissionRequest = null;
        String[] permissions = {Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};
        if (activity != null) {
            permissionRequest = createActivityRequest(activity, permissions, "读取日历权限", cancelable, callback);
        } else if (fragment != null) {
            permissionRequest = createFragmentRequest(fragment, permissions, "读取日历权限", callback);
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Below 6.0 only WRITE_CALENDAR is checked, always with the activity argument, even on
            // the fragment path.
            boolean granted = isPermissionGranted(activity, Manifest.permission.WRITE_CALENDAR);
            if (permissionRequest != null) {
                permissionRequest.handleUserDecision(granted);
            }
        } else {
            if (permissionRequest != null) {
                permissionRequest.checkPermissions();
            }
        }
    }

    /**
     * 请求读取通讯录权限
     */
    public void requestContacts(Activity activity, Fragment fragment, boolean cancelable, PermissionRequester.PermissionCallback callback) {
        permissionRequest = null;
        String[] permissions = {Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS};
        if (activity != null) {
            permissionRequest = createActivityRequest(activity, permissions, "读取联系人权限", cancelable, callback);
        } else if (fragment != null) {
            permissionRequest = createFragmentRequest(fragment, permissions, "读取联系人权限", callback);
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Below 6.0 only WRITE_CONTACTS is checked.
            boolean granted = isPermissionGranted(activity, Manifest.permission.WRITE_CONTACTS);
            if (permissionRequest != null) {
                permissionRequest.handleUserDecision(granted);
            }
        } else {
            if (permissionRequest != null) {
                permissionRequest.checkPermissions();
            }
        }
    }

    /**
     * 请求存储空间权限
     */
    public void requestStorage(Activity activity, Fragment fragment, boolean cancelable, PermissionRequester.PermissionCallback callback) {
        permissionRequest = null;
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (activity != null) {
            permissionRequest = createActivityRequest(activity, permissions, "储存空间权限", cancelable, callback);
        } else if (fragment != null) {
            permissionRequest = createFragmentRequest(fragment, permissions, "储存空间权限", callback);
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Below 6.0 only WRITE_EXTERNAL_STORAGE is checked.
            boolean granted = isPermissionGranted(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permissionRequest != null) {
                permissionRequest.handleUserDecision(granted);
            }
        } else {
            if (permissionRequest != null) {
                permissionRequest.checkPermissions();
            }
        }
    }

    /**
     * 请求拨打电话权限
     */
    public void requestCallPhone(Activity activity, Fragment fragment, boolean cancelable, PermissionRequester.PermissionCallback callback) {
        permissionRequest = null;
        String[] permissions = {Manifest.permission.CALL_PHONE};
        if (activity != null) {
            permissionRequest = createActivityRequest(activity, permissions, "拨打电话权限", cancelable, callback);
        } else if (fragment != null) {
            permissionRequest = createFragmentRequest(fragment, permissions, "拨打电话权限", callback);
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            boolean granted = isPermissionGranted(activity, Manifest.permission.CALL_PHONE);
            if (permissionRequest != null) {
                permissionRequest.handleUserDecision(granted);
            }
        } else {
            if (permissionRequest != null) {
                permissionRequest.checkPermissions();
            }
        }
    }

    /**
     * 请求录音权限，会检测录音占用情况
     */
    public void requestRecordAudio(Activity activity, Fragment fragment, boolean cancelable, PermissionRequester.PermissionCallback callback) {
        permissionRequest = null;
        String[] permissions = {Manifest.permission.RECORD_AUDIO};
        if (activity != null) {
            permissionRequest = createActivityRequest(activity, permissions, "录音权限", cancelable, callback);
        } else if (fragment != null) {
            permissionRequest = createFragmentRequest(fragment, permissions, "录音权限", callback);
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {//6.0以下
            // Below 6.0 the grant comes from an actual recording test. Only 1 counts as granted,
            // so -1 and -2 are both denials, and -1 also shows a toast.
            int permissionRecord = testRecordAudio();
            boolean granted = permissionRecord == 1;
            if (permissionRequest != null) {
                permissionRequest.handleUserDecision(granted);
            }
            if (permissionRecord == -1) {//录音被占用
                ToastUtils.show(activity, "录音被占用");
            }
        } else {
            if (permissionRequest != null) {
                permissionRequest.checkPermissions();
            }
        }
    }

    /**
     * 请求发送短信权限
     */
    public void requestSendSms(Activity activity, Fragment fragment, boolean cancelable, PermissionRequester.PermissionCallback callback) {
        permissionRequest = null;
        String[] permissions = {Manifest.permission.SEND_SMS};
        if (activity != null) {
            permissionRequest = createActivityRequest(activity, permissions, "发送短信权限", cancelable, callback);
        } else if (fragment != null) {
            permissionRequest = createFragmentRequest(fragment, permissions, "发送短信权限", callback);
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            boolean granted = isPermissionGranted(activity, Manifest.permission.SEND_SMS);
            if (permissionRequest != null) {
                permissionRequest.handleUserDecision(granted);
            }
        } else {
            if (permissionRequest != null) {
                permissionRequest.checkPermissions();
            }
        }
    }
}
