/*
 * Shows a dialog offering a newer app version, downloads its package file in the background and
 * hands the file to the system installer. initData loads the update info and decides whether the
 * update is forced, and initView builds the dialog and checks whether a complete file of the same
 * version is already saved. A click on the OK button either installs that file or starts the
 * download. Progress reported through uploadProgress is stored in two shared size fields and
 * posted to a handler that redraws the button on the main thread. OnResponseResults puts the
 * button back if the handler never marked the file as downloaded.
 */
package com.jalraria.doctor.app.activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.res.util.ToastUtils;

import com.jalraria.doctor.R;
import com.jalraria.doctor.api.AppVersionApi;
import com.jalraria.doctor.task.RequestTask;
import com.jalraria.doctor.app.bean.AppUpdateInfo;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.callinterface.UploadProgressListener;
import com.jalraria.doctor.app.dao.AppUpdateParser;
import com.jalraria.doctor.app.utils.NetworkUtils;
import com.jalraria.doctor.app.utils.PermissionHelper;
import com.jalraria.doctor.app.utils.CommonUtils;

import java.io.File;

/**
 * Acts as its own click listener, request callback and progress listener, so the download task
 * reports both progress and completion back to this instance.
 */
public class MyUpdateActivity extends BaseActivity implements View.OnClickListener, ResponseResultInterface, UploadProgressListener {
    private View dividerLine;
    private Button cancelButton;
    private Button okButton;
    private RelativeLayout marginLayout;
    private TextView noteText;
    private ProgressBar progressBar;
    private LinearLayout checkLayout;
    private CheckBox updateCheckBox;
    private AppUpdateInfo updateInfo;
    /**
     * Set once a complete file is known to exist; it switches the OK button from downloading to
     * installing and keeps the handler from installing twice.
     */
    private boolean downloaded = false;
    /**
     * True when the update info's isupgrade is above zero; it hides the cancel controls, ignores
     * outside taps and swallows the back key.
     */
    private boolean forceUpdate = false;
    /**
     * Save path plus versionCode and ".apk", so versionCode 42 gives ".../42.apk"; the same string
     * is also a config key whose value is the version name of a finished download.
     */
    private String apkPath;
    /**
     * Written by uploadProgress and read by the handler, which turns the pair into a percentage.
     */
    private long downloadedSize = 0L;
    private long totalSize = 0L;
    /**
     * Look of the OK button before a download starts; OnResponseResults restores it, and a
     * non-null value shows a download was started.
     */
    private CharSequence okButtonText;
    private Drawable okButtonBackground;
    private ColorStateList okButtonTextColors;
    // Refreshes the download progress on the UI thread and starts the install when done
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Long integer division, so 3,500,000 of 7,000,000 bytes gives 50; a zero total gives
            // 0 instead of dividing by zero.
            int percent = MyUpdateActivity.this.totalSize != 0 ? Integer.valueOf("" + ((MyUpdateActivity.this.downloadedSize * 100) / MyUpdateActivity.this.totalSize)).intValue() : 0;
            MyUpdateActivity.this.progressBar.setProgress(percent);
            // Progress scaled to the bar's maximum; text turns white once it is above 55 percent
            // and black otherwise.
            int progressPercent = (int) ((float) MyUpdateActivity.this.progressBar.getProgress() / MyUpdateActivity.this.progressBar.getMax() * 100.0f);
            if (progressPercent > 55) {
                MyUpdateActivity.this.okButton.setTextColor(MyUpdateActivity.this.myResources.getColor(R.color.white));
            } else {
                MyUpdateActivity.this.okButton.setTextColor(MyUpdateActivity.this.myResources.getColor(R.color.black));
            }
            MyUpdateActivity.this.okButton.setText(progressPercent + "%");
            // The downloaded flag makes the install and the version record run once, even if more
            // progress messages arrive at the maximum.
            if (MyUpdateActivity.this.progressBar.getProgress() == MyUpdateActivity.this.progressBar.getMax() && !MyUpdateActivity.this.downloaded) {
                MyUpdateActivity.this.downloaded = true;
                MyUpdateActivity.this.okButton.setText(MyUpdateActivity.this.getString(R.string.appupdate_install));
                MyUpdateActivity.this.okButton.setEnabled(true);
                MyUpdateActivity.this.okButton.setBackgroundResource(R.drawable.update_fullscreen_button);
                MyUpdateActivity.this.installApk();
                // Remember which version the downloaded file belongs to
                CommonUtils.putInfoConfigString(MyUpdateActivity.this.mContext, MyUpdateActivity.this.apkPath, MyUpdateActivity.this.updateInfo.getVersionName());
            }
        }
    };
    /**
     * Assigned first in initData; the handler only reads it after a download starts, by which time
     * it is set.
     */
    private Resources myResources;

    private void initData() {
        this.myResources = getResources();
        this.updateInfo = AppUpdateParser.getAppUpdateInfo();
        // Update info counts as usable only with a nonzero version code and a non-empty url;
        // otherwise the activity closes with RESULT_CANCELED.
        if (this.updateInfo.getVersionCode() != 0 && !this.updateInfo.getUrl().isEmpty()) {
            if (this.updateInfo.getIsupgrade() > 0) {
                this.forceUpdate = true;
            }
            this.apkPath = CommonUtils.getSavePath(null) + File.separator + this.updateInfo.getVersionCode() + ".apk";
            // Returning here skips the finish below for valid update info.
            return;
        }
        setResult(RESULT_CANCELED);
        finish();
    }

    private void initView() {
        this.okButton = (Button) findViewById(R.id.updateshow_bt_ok);
        this.okButton.setOnClickListener(this);
        this.cancelButton = (Button) findViewById(R.id.updateshow_bt_cancel);
        this.cancelButton.setOnClickListener(this);
        this.dividerLine = findViewById(R.id.bt_divider_line);
        this.progressBar = (ProgressBar) findViewById(R.id.updateshow_pb);
        this.marginLayout = (RelativeLayout) findViewById(R.id.marg_update);
        // Taps on the surrounding area are handled like the cancel button in onClick.
        this.marginLayout.setOnClickListener(this);
        this.noteText = (TextView) findViewById(R.id.update_note);
        this.noteText.setText(this.updateInfo.getNote());
        this.checkLayout = (LinearLayout) findViewById(R.id.update_checkLayout);
        this.updateCheckBox = (CheckBox) findViewById(R.id.cb_update);
        if (this.forceUpdate) {
            this.dividerLine.setVisibility(View.GONE);
            this.cancelButton.setVisibility(View.GONE);
            this.checkLayout.setVisibility(View.GONE);
            this.okButton.setBackgroundResource(R.drawable.update_fullscreen_button_single);
        }
        // The checkbox state is kept per version name under the key "appupdate" plus the name, as
        // "1" or "0".
        String savedCheckState = CommonUtils.getInfoConfigString(this.mContext, "appupdate" + this.updateInfo.getVersionName());
        if (!TextUtils.isEmpty(savedCheckState) && savedCheckState.equals("1")) {
            this.updateCheckBox.setChecked(true);
        }
        // The listener is attached after the saved state is restored, so restoring it does not
        // write the value back.
        this.updateCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    CommonUtils.putInfoConfigString(MyUpdateActivity.this.mContext, "appupdate" + MyUpdateActivity.this.updateInfo.getVersionName(), "1");
                } else {
                    CommonUtils.putInfoConfigString(MyUpdateActivity.this.mContext, "appupdate" + MyUpdateActivity.this.updateInfo.getVersionName(), "0");
                }
            }
        });
        try {
            // An already downloaded apk of this version can be installed directly
            String downloadedVersion = CommonUtils.getInfoConfigString(this.mContext, this.apkPath);
            File file = new File(this.apkPath);
            // Both checks are needed: startDownload clears the recorded version, so a partly
            // written file has an empty record and is downloaded again.
            if (downloadedVersion.equals(this.updateInfo.getVersionName()) && file.exists()) {
                this.downloaded = true;
                this.okButton.setText(getString(R.string.appupdate_install));
                this.okButton.setEnabled(true);
                this.okButton.setTextColor(this.myResources.getColor(R.color.white));
                this.dividerLine.setVisibility(View.GONE);
                this.cancelButton.setVisibility(View.GONE);
                this.okButton.setBackgroundResource(R.drawable.update_fullscreen_button);
            }
        } catch (Exception unused) {
        }
    }

    /**
     * Drops pending progress messages (what 0) so none redraw the button after the task has
     * reported back.
     */
    private void stopProgressUpdates() {
        this.progressHandler.removeMessages(0);
    }

    /**
     * Does nothing when the path is empty or the file is missing; otherwise opens the file with a
     * VIEW intent of the package-archive MIME type.
     */
    public void installApk() {
        if (TextUtils.isEmpty(this.apkPath)) {
            return;
        }
        File file = new File(this.apkPath);
        if (this.mContext != null && file.exists()) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri uri = null;
            // Both branches get the uri from PermissionHelper; from API 24 the grant flags are
            // added so the installer may read the uri.
            if (Build.VERSION.SDK_INT >= 24) {
                uri = PermissionHelper.getFileUri(this.mContext, file);
                file.setReadable(true);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } else {
                uri = PermissionHelper.getFileUri(this.mContext, file);
            }
            intent.putExtra("return-data", false);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            try {
                // A failure to start the installer is ignored and the dialog stays open.
                this.mContext.startActivity(intent);
            } catch (Exception unused) {
            }
        }
    }

    @Override
    public void OnResponseResults(int requestCode, Object result) {
        stopProgressUpdates();
        if (!this.downloaded && this.okButtonText != null) {
            this.progressBar.setProgress(0);
            this.okButton.setText(this.okButtonText);
            this.okButton.setTextColor(this.okButtonTextColors);
            this.okButton.setBackgroundDrawable(this.okButtonBackground);
            this.okButton.setEnabled(true);
            // A forced update keeps the cancel button and divider hidden.
            if (!this.forceUpdate) {
                this.cancelButton.setVisibility(View.VISIBLE);
                this.cancelButton.setEnabled(true);
                this.dividerLine.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Every finish, including the early one in initData, slides the dialog out downward.
        overridePendingTransition(0, R.anim.update_slide_out_down);
    }

    @Override
    public void onClick(View view) {
        // Clicks arriving too soon after the previous one are ignored.
        if (CommonUtils.isFastClick()) {
            return;
        }
        int id = view.getId();
        // The outside area and cancel share the dismiss path below; ids other than these three are
        // ignored.
        if (id != R.id.marg_update && id != R.id.updateshow_bt_cancel) {
            if (id != R.id.updateshow_bt_ok) {
                return;
            }
            if (this.downloaded) {
                installApk();
                return;
            } else {
                startDownload();
                return;
            }
        }
        // Dismissal is refused for a forced update, so the dialog stays until installed.
        if (!this.forceUpdate) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        this.tintEnabled = false;
        this.swipeBackEnabled = false;
        super.onCreate(bundle);
        setContentView(R.layout.activity_update);
        // initData must run first because initView reads updateInfo, forceUpdate and apkPath.
        initData();
        initView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // A forced update cannot be dismissed with the back key
        if (keyCode == KeyEvent.KEYCODE_BACK && this.forceUpdate) {
            return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    private void startDownload() {
        // Clearing the record first means an interrupted download is never taken as a complete
        // file.
        CommonUtils.putInfoConfigString(this.mContext, this.apkPath, "");
        // When offline only a toast is shown and the dialog is left unchanged.
        if (!NetworkUtils.isNetworkConnected(this.mContext)) {
            ToastUtils.show(this, getString(R.string.error_network_not_connected), Toast.LENGTH_LONG);
            return;
        }
        this.progressBar.setVisibility(View.VISIBLE);
        this.cancelButton.setVisibility(View.GONE);
        this.dividerLine.setVisibility(View.GONE);
        // Saved before the button is turned into a progress display, for OnResponseResults to
        // restore.
        this.okButtonText = this.okButton.getText();
        this.okButtonBackground = this.okButton.getBackground();
        this.okButtonTextColors = this.okButton.getTextColors();
        this.okButton.setText("0%");
        this.okButton.setBackgroundResource(R.color.update_progress_background);
        this.cancelButton.setEnabled(false);
        this.okButton.setEnabled(false);
        // The task is given request code 4 and this activity as callback; its body downloads the
        // url to apkPath and passes this activity as progress listener.
        new RequestTask(this.mContext, 4, this) {
            @Override
            public Object executeRunnableRequestData() {
                return AppVersionApi.downloadFile(MyUpdateActivity.this.mContext, MyUpdateActivity.this.updateInfo.getUrl(), MyUpdateActivity.this.apkPath, false, MyUpdateActivity.this);
            }
        };
    }

    @Override
    public void uploadProgress(long current, long total) {
        this.downloadedSize = current;
        this.totalSize = total;
        this.progressHandler.sendEmptyMessage(0);
    }
}
