/*
 * Runs the runtime-permission flow for an Activity or a support Fragment. checkPermissions asks
 * the system only for permissions not yet granted, and the host must forward its
 * onRequestPermissionsResult here so the outcome reaches the callback. On denial it calls onDenied
 * and shows a confirm dialog leading to the app's details settings page, or to the
 * all-files-access screen when specialPermission selects that case. The static
 * MyApplication.requestPermissioning flag is raised while a request is pending and cleared when
 * all are granted or the dialog is dismissed.
 */
package com.jalraria.doctor.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.PermissionChecker;
import android.view.View;

import com.base.view.DialogHelper;
import com.jalraria.doctor.app.basedata.MyApplication;

import java.util.ArrayList;
import java.util.List;

public class PermissionRequester {

    /**
     * When this equals "isExternalStorageManager", showRationaleDialog switches both its message
     * and its settings button to the all-files-access flow.
     */
    public String specialPermission = "";   //特殊权限名，如 "isExternalStorageManager"
    /**
     * Sent with the system request; onRequestPermissionsResult ignores results carrying any other
     * code.
     */
    private final int REQUEST_CODE = 1028;
    protected String[] permissions = null;
    private Context context;
    private DialogHelper dialog;
    private String rationaleMessage;
    private PermissionCallback callback;
    private Activity activity;
    private boolean finishOnDeny;
    /**
     * checkPermissions only asks the system while this is true; the shown paths only ever set it
     * to true.
     */
    private boolean shouldRequest = true;
    private boolean initialized = false;
    /**
     * Once true, later checkPermissions calls skip the system check and call onGranted directly.
     */
    public boolean allGranted;
    public boolean permanentlyDenied;
    /**
     * Filled by initContext; stays 0 if the package lookup fails.
     */
    int targetSdk = 0;
    private Fragment fragment;

    /**
     * finishOnDeny lets the dialog's deny button finish this activity.
     */
    public PermissionRequester(Activity activity, String[] permissions, boolean finishOnDeny, String rationaleMessage, PermissionCallback callback) {
        this.callback = callback;
        this.activity = activity;
        this.permissions = permissions;
        this.rationaleMessage = rationaleMessage;
        this.finishOnDeny = finishOnDeny;
        allGranted = false;
        shouldRequest = true;
        fragment = null;
        initContext(true);
    }

    /**
     * A Fragment host never finishes on deny, because activity stays null and the deny button's
     * finish check needs it.
     */
    public PermissionRequester(Fragment fragment, String[] permissions, String rationaleMessage, PermissionCallback callback) {
        this.callback = callback;
        this.fragment = fragment;
        this.activity = null;
        this.permissions = permissions;
        this.rationaleMessage = rationaleMessage;
        allGranted = false;
        this.finishOnDeny = false;
        shouldRequest = true;
        initContext(false);
    }

    /**
     * Asks only for ungranted permissions, e.g. asking for CAMERA and STORAGE with CAMERA already
     * held sends only STORAGE. If none remain, no system dialog appears and onGranted fires
     * synchronously.
     */
    private void requestPermissions(String... permissions) {
        allGranted = false;
        //只弹出没有获得授权的权限
        List<String> deniedPermissions = getDeniedPermissions(permissions);
        if (deniedPermissions != null && deniedPermissions.size() > 0) {
            // On the fragment path the result goes to the fragment's onRequestPermissionsResult,
            // which must call through to this object.
            if (activity != null)
                ActivityCompat.requestPermissions(activity, deniedPermissions.toArray(new String[deniedPermissions.size()]), REQUEST_CODE);
            else
                fragment.requestPermissions(deniedPermissions.toArray(new String[deniedPermissions.size()]), REQUEST_CODE);
        }
        //全部授权，直接回调
        if (deniedPermissions.size() == 0) {
            allGranted = true;
            MyApplication.requestPermissioning = false;
            if (callback != null)
                callback.onGranted();
        }
    }

    /**
     * 返回未开启的权限
     */
    private List<String> getDeniedPermissions(String[] permissions) {
        List<String> needRequestPermissionList = new ArrayList<>();
        for (String perm : permissions) {
            if (!isPermissionGranted(perm)) {
                needRequestPermissionList.add(perm);
            }
        }
        return needRequestPermissionList;
    }

    /**
     * Reads targetSdkVersion from the package manager, returning 0 when the lookup throws
     * NameNotFoundException.
     */
    private int getTargetSdkVersion(Context context) {
        try {
            final PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            return info.applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * A single PERMISSION_DENIED fails the whole set; an empty array counts as granted, but
     * onRequestPermissionsResult returns before calling this in that case.
     */
    private boolean allResultsGranted(@NonNull int[] grantResults) {
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_DENIED)
                return false;
        }
        return true;
    }

    private void initContext(boolean isActivity) {
        // Resolved once at construction; a detached fragment gives a null context, and
        // getTargetSdkVersion then throws NullPointerException.
        context = isActivity ? activity : fragment.getActivity();
        targetSdk = getTargetSdkVersion(context);
    }

    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + context.getPackageName()));  // 根据包名跳转到系统自带的应用程序信息界面
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // 设置为新的 Activity 模式
        context.startActivity(intent);
    }

    /**
     * Acts only on Android 11 and above and only when the access is not yet held; the outcome
     * returns to the host's onActivityResult under request code 11117.
     */
    private void requestAllFilesAccess() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) { //Android 11以上
            if (!Environment.isExternalStorageManager()) {//如果没有授权
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);//设置intent 跳转到授权管理界面
                intent.setData(Uri.parse("package:" + context.getPackageName()));//设置为本应用的包名
                if (activity != null)//根据不同的上下文，使用不同的跳转
                    activity.startActivityForResult(intent, 11117);
                else if (fragment != null)
                    fragment.startActivityForResult(intent, 11117);
            }
        }
    }

    public void setRationaleMessage(String msg) {
        rationaleMessage = msg;
    }

    public void setFinishOnDeny(boolean b) {
        finishOnDeny = b;
    }

    public void checkPermissions() {
        // Below API 21 everything counts as granted, matching isPermissionGranted.
        if (allGranted || Build.VERSION.SDK_INT < 21) {
            allGranted = true;
            MyApplication.requestPermissioning = false;
            if (callback != null)
                callback.onGranted();
        } else if (shouldRequest) {
            MyApplication.requestPermissioning = true;
            requestPermissions(permissions);
        }
    }

    public boolean isPermissionGranted(String permission) {
        // Pre-Lollipop always reports granted; API 23 and above use the platform check, and 21 to
        // 22 go through PermissionChecker.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            return true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED ? true : false;
        } else {
            return PermissionChecker.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED ? true : false;
        }
    }

    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }

    public DialogHelper getDialog() {
        return dialog;
    }

    /**
     * An empty grantResults array returns early and leaves requestPermissioning unchanged.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE) {//授权请求返回
            if (grantResults.length <= 0) {
                return;
            }
            permanentlyDenied = false;
            if (!allResultsGranted(grantResults)) {
                // onDenied fires before the rationale dialog is shown.
                if (callback != null)
                    callback.onDenied();
                allGranted = false;
                // With permanentlyDenied cleared just above, this branch shows the rationale
                // dialog.
                if (!permanentlyDenied) {//有一些权限未被授权
                    shouldRequest = true;
                    showRationaleDialog();
                } else {
                    MyApplication.requestPermissioning = false;
                }
            } else {
                allGranted = true;
                MyApplication.requestPermissioning = false;
                if (callback != null)
                    callback.onGranted();
            }
        }
    }

    /**
     * Lets the host report the user's choice directly: allowed clears the global flag and calls
     * onGranted, denied calls onDenied and re-raises the dialog. Nothing happens when no callback
     * is set.
     */
    public void handleUserDecision(boolean allowed) {
        if (callback != null) {
            if (allowed) {
                MyApplication.requestPermissioning = false;
                callback.onGranted();
            } else {
                callback.onDenied();
                showRationaleDialog();
            }
        }
    }

    /**
     * Reuses one DialogHelper and dismisses any earlier showing first, so repeated denials do not
     * stack dialogs. The message embeds rationaleMessage unless specialPermission selects the
     * fixed all-files text.
     */
    public void showRationaleDialog() {
        if (dialog == null)
            dialog = new DialogHelper(context);
        dialog.dismiss2();
        String msg = "该功能需要打开" + rationaleMessage + ",否则功能无法正常使用.";
        if ("isExternalStorageManager".equals(specialPermission)) {
            msg = "应用需要打开 管理所有文件权限，否则会影响图片的上传和下载功能！";
        }
        dialog.showConfirm("提示", msg, "去设置", "拒绝", new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss2();
                // Marks the requester ready so a later checkPermissions asks again after the user
                // returns from settings.
                shouldRequest = true;
                if ("isExternalStorageManager".equals(specialPermission)) {
                    requestAllFilesAccess();
                } else {
                    openAppSettings();
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss2();
                // With finishOnDeny and an Activity host the activity is finished; otherwise the
                // requester stays ready for another checkPermissions.
                if (!finishOnDeny) {
                    shouldRequest = true;
                }
                if (finishOnDeny && activity != null) {
                    activity.finish();
                }
            }
        });
        // Dismissing the dialog clears the global request flag.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                MyApplication.requestPermissioning = false;
            }
        });
    }
}
