/*
 * Records audio in segments and hands the finished file back to the caller. Each start/pause cycle
 * of the recorder yields one temp file, and its path is appended to recordedFiles. Playback merges
 * several segments into one cache file before playing it. "完成" merges everything into recordDir,
 * reports the length and path through EventMoudle.recoderCall if it is set, and returns a
 * Recording as the activity result. A RecordTimer thread posts once a second to timerHandler,
 * which counts remainingSeconds down from maxDuration and stops recording at zero. While recording
 * the play button is disabled, and while playing the record button is disabled, so the two never
 * run at once.
 */
package com.jalraria.doctor.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.res.util.ToastUtils;

import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.Recording;
import com.jalraria.doctor.app.callinterface.EmptyMarker;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.callinterface.UploadProgressListener;
import com.jalraria.doctor.app.utils.Logger;
import com.jalraria.doctor.app.utils.PermissionHelper;
import com.jalraria.doctor.app.utils.PermissionRequester;
import com.jalraria.doctor.app.utils.RoundingUtils;
import com.jalraria.doctor.app.utils.media.AudioPlayer;
import com.jalraria.doctor.app.utils.media.MediaRecorderManager;
import com.jalraria.doctor.weex.module.EventMoudle;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 录音页面
 */
public class CM_RecordingActivity extends BaseActivity implements View.OnClickListener, MediaPlayer.OnCompletionListener, UploadProgressListener, ResponseResultInterface {
    private TextView statusText;
    private ImageView recordButton;
    private ImageView playButton;
    private TextView timeText;

    private String recordDir;// 录音文件保存路径
    private String cacheDir;// 缓存文件路径

    private RecordTimer timer;
    private int remainingSeconds;// 剩余时间（秒）
    private MediaRecorderManager recorder;
    private AudioPlayer player;
    private DialogHelper progressDialog;
    private DialogHelper confirmDialog;

    private final int STATE_IDLE = -1; // 空闲，初始状态，既没有开始播放录音，也没有开始录制录音
    private final int STATE_PAUSED = 0;  // 动作正在进行中，但是已经被暂停了
    private final int STATE_RECORDING = 1;   // 正在录音（或正在播放）状态
    private final int DEFAULT_MAX_DURATION = 1800;  // 默认最大录音时长是1800秒（30分钟）。

    private int recordState = STATE_IDLE;   // 录音状态，初始状态为空闲状态。
    private int playState = STATE_IDLE;     // 录音播放状态，初始状态为空闲状态。

    /**
     * Segment paths in recording order. After a merge the list holds only the merged path.
     * onDestroy deletes whatever is listed at that time.
     */
    private ArrayList<String> recordedFiles = new ArrayList<>(5);   // 录音文件路径集合
    private Recording recording = new Recording();

    private String recordingTag = "";
    private int maxDuration = DEFAULT_MAX_DURATION;  // 最大录音时长

    PermissionHelper permissionHelper = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_recording);

        final Intent intent = getIntent();
        recordingTag = intent.getStringExtra("key_1");
        // The limit comes from extra key_3 and falls back to 1800; for example 600 makes the
        // countdown start at 00:10:00.
        maxDuration = intent.getIntExtra("key_3", DEFAULT_MAX_DURATION);
        remainingSeconds = maxDuration;

        // bindViews must run before initRecorder, because initRecorder sets click listeners on
        // recordButton and playButton and resetUi writes to them.
        bindViews();
        initRecorder();

        progressDialog = new DialogHelper(activity);
        confirmDialog = new DialogHelper(activity);
    }

    @Override
    protected void onDestroy() {
        // Pausing first closes an active segment and adds its path to recordedFiles, so
        // deleteFiles below also removes it; if recording never started, pauseRecording returns at
        // once.
        pauseRecording();
        // The ticker loop sees the stopped flag only after its current one-second sleep.
        if (timer != null)
            timer.setStopped(true);
        // 删除所有的临时文件
        recorder.deleteFiles(recordedFiles);
        if (permissionHelper != null)
            permissionHelper = null;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionHelper != null)
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onStop() {
        // If playback was running, onCompletion is called with null to put the buttons and status
        // back to the idle look; onCompletion does not use its argument.
        player.stopPlayback();
        if (playState == STATE_RECORDING)
            onCompletion(null);
        playState = STATE_IDLE;
        super.onStop();
    }

    /**
     * 申请录音权限，授权后切换录制状态
     */
    public void requestRecordPermission() {
        if (permissionHelper == null) {
            permissionHelper = PermissionHelper.newInstance();
        }
        // Only a grant toggles recording; a denial leaves the page unchanged.
        permissionHelper.requestRecordAudio((Activity) context, null, false, new PermissionRequester.PermissionCallback() {
            @Override
            public void onGranted() {
                toggleRecording();
            }

            @Override
            public void onDenied() {
            }
        });
    }

    @Override
    public void onClick(View v) {

        // When isThrottled(400L) returns true the click is dropped, so a quick double tap does not
        // toggle a state twice.
        if (RoundingUtils.isThrottled(400L))
            return;

        switch (v.getId()) {
            case R.id.moduleRecordIvRecordButton: // 点击录音按钮
                requestRecordPermission();
                break;
            case R.id.moduleRecordIvPlayButton: // 点击播放录音按钮
                togglePlayback();
                break;
            case R.id.base_title_bar_rightTxt://完成
                saveAndFinish();
                break;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        statusText.setText("录音播放结束");
        recordButton.setEnabled(true);
        playButton.setEnabled(true);
        playState = STATE_IDLE;
        playButton.setImageLevel(0);
    }

    /**
     * Background ticker that runs for the rest of the page's life once started. About once a
     * second, but only while not paused, it posts to timerHandler, which lowers remainingSeconds
     * on the main thread. It keeps looping while paused, so the countdown resumes from where it stopped.
     */
    private class RecordTimer extends Thread {
        private volatile boolean stopped = false;
        private volatile boolean paused = false;

        public void setStopped(boolean value) {
            stopped = value;
        }

        void setPaused(boolean value) {
            paused = value;
        }

        @Override
        public void run() {
            while (!stopped) {
                try {
                    // 延迟1s
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                if (paused)
                    continue;
                // remainingSeconds is lowered by timerHandler on the main thread, where
                // toggleRecording and the pause logic also read it.
                timerHandler.sendMessage(timerHandler.obtainMessage());
            }
        }
    }

    /**
     * 用于可用录音的时间
     */
    private Handler timerHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each tick removes one second. When the count reaches 0 it is clamped there, the
            // current segment is saved through pauseRecording, and recording cannot restart; with
            // the default of 1800, the 1800th tick ends it and the display shows 00:00:00.
            remainingSeconds--;

            if (remainingSeconds <= 0) {
                remainingSeconds = 0;
                pauseRecording();
                recordButton.setEnabled(false);
            }

            // refresh time
            updateTimeDisplay(remainingSeconds);
        }
    };

    /**
     * 开始播放录制的音频， 如果有未合并的音频，先合并文件。
     */
    private void playRecordings() {

        final int size = recordedFiles.size();
        if (size == 0) {
            ToastUtils.showToast(context, "您还没有录音", Toast.LENGTH_SHORT);
            return;
        }

        // STATE_RECORDING is reused here to mean playing, and the record button is disabled for
        // the whole playback.
        playState = STATE_RECORDING;
        statusText.setText("录音播放中...");
        recordButton.setEnabled(false);
        playButton.setImageLevel(1);

        File mergedFile;
        // A single segment is played directly. Several segments are merged into cacheDir, the
        // originals are deleted, and the list is replaced by the merged path, so later playback or
        // saving works on one file.
        if (1 == size) {
            mergedFile = new File(recordedFiles.get(0));
        } else {
            mergedFile = recorder.mergeRecordings(recordedFiles, cacheDir);
            if (mergedFile == null) {
                // If the merge fails, the paused look is restored; the record button is re-enabled
                // only while recording time remains.
                playState = STATE_PAUSED;
                statusText.setText("录音播放暂停");
                if (remainingSeconds <= 0) {
                    recordButton.setEnabled(false);
                } else {
                    recordButton.setEnabled(true);
                }
                playButton.setImageLevel(0);
                ToastUtils.showToast(context, "文件合并失败", Toast.LENGTH_SHORT);
                return;
            } else {
                int count = recorder.deleteFiles(recordedFiles);
                Logger.info("成功删除" + count + "个文件");
                recordedFiles.clear();
                String mergedFilePath = mergedFile.getPath();
                Logger.info("合并后文件路径：" + mergedFilePath);
                recordedFiles.add(mergedFilePath);
            }
        }

        final String path = mergedFile.getPath();
        player.playUrl(path);
    }

    /**
     * 初始化录音器
     */
    private void initRecorder() {
        // cacheDir, under recordDir, receives the temp segments and the merged playback files,
        // while the final saved file is merged into recordDir itself.
        this.recordDir = RoundingUtils.getSavePath(Environment.DIRECTORY_MUSIC) + "/recording";
        // 缓存文件存储目录
        this.cacheDir = recordDir + "/cache";
        // 初始化录制器
        this.recorder = new MediaRecorderManager(cacheDir, new EmptyMarker() {
        });


        this.player = new AudioPlayer();
        this.player.setCompletionListener(this);

        recordButton.setOnClickListener(this);
        playButton.setOnClickListener(this);

        // Shows the full limit, for example 1800 as "00:30:00", with only the record button
        // enabled.
        resetUi();

        // 显示标题
        titleBar.titleView.setText("录音");
        titleBar.rightTextView.setText("完成");
        titleBar.rightTextView.setOnClickListener(this);

    }

    /**
     * 绑定View
     */
    private void bindViews() {
        this.statusText = (TextView) findViewById(R.id.moduleRecordTvStatus);
        this.recordButton = (ImageView) findViewById(R.id.moduleRecordIvRecordButton);
        this.playButton = (ImageView) findViewById(R.id.moduleRecordIvPlayButton);
        this.timeText = (TextView) findViewById(R.id.moduleRecordTvTime);
        initTitleBar();
    }

    /**
     * Caches the result of saveAndFinish, so a second tap on "完成" skips merging. toggleRecording
     * clears it, so any new recording forces a fresh merge.
     */
    private File outputFile = null;

    /**
     * 合并本地录音文件并返回录音结果
     */
    private void saveAndFinish() {
        if (outputFile == null) {
            // 点击完成的时候判断是否再录音，如果是就停止录音
            if (recordState == STATE_RECORDING) {
                pauseRecording();
            }

            outputFile = recorder.mergeRecordings(recordedFiles, recordDir);
            if (outputFile == null) {
                ToastUtils.showToast(context, "文件合并失败", Toast.LENGTH_SHORT);
                return;
            } else {

                // After the clear, the merged file's path is no longer in recordedFiles, so
                // onDestroy does not delete it.
                int count = recorder.deleteFiles(recordedFiles);

                Logger.debugTagged(simpleName, "成功删除" + count + "个文件");
                recordedFiles.clear();

                timer.setPaused(true);
                resetUi();
            }
        } else {
            Logger.infoTagged(simpleName, "已经录音，不需要合成");
        }

        // A zero-length result leaves through onBackPressed without setting a result.
        if (outputFile.length() <= 0) {
            onBackPressed();
        } else {
            recording.setLocalpath(outputFile.getPath());
            // The value from getDuration2 is divided by 1000 with truncation; for example 65400
            // gives 65.
            int length = player.getDuration2(outputFile.getPath()) / 1000;//录音时长
            recording.setLength(length);
            recording.setIsamr("1");
            recording.setDevice(1);

            // recoderCall is a static hook. When it is set, it receives the length as a string and
            // the same path under both wavPath and amrPath.
            if (EventMoudle.recoderCall != null) {
                HashMap map = new HashMap();
                map.put("length", "" + length);
                map.put("wavPath", outputFile.getPath());
                map.put("amrPath", outputFile.getPath());
                EventMoudle.recoderCall.invoke(map);
            }

            Intent intent = new Intent();
            intent.putExtra("key_1", (Serializable) recording);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * 切换播放状态
     */
    private void togglePlayback() {
        if (playState == STATE_IDLE) {
            playRecordings();
        } else if (playState == STATE_PAUSED) {
            // If recording resumed after playback paused, the list holds more than one file again.
            // Playback is then stopped and the files are re-merged from the start instead of
            // resumed.
            if (recordedFiles.size() > 1) {
                player.stopPlayback();
                playRecordings();
            } else {
                startPlayback();
            }
        } else {
            pausePlayback();
        }
    }

    /**
     * 暂停播放并更新UI
     */
    private void pausePlayback() {
        playState = STATE_PAUSED;
        statusText.setText("录音播放暂停");
        if (remainingSeconds <= 0) {
            recordButton.setEnabled(false);
        } else {
            recordButton.setEnabled(true);
        }
        playButton.setImageLevel(0);
        player.pausePlayback();
    }

    private void startPlayback() {
        playState = STATE_RECORDING;
        statusText.setText("录音播放中...");
        recordButton.setEnabled(false);
        playButton.setImageLevel(1);
        player.startPlayback();
    }

    /**
     * 切换录制状态
     */
    private void toggleRecording() {
        outputFile = null;
        // 检查录音时间，录音时间结束就不允许录音。
        if (remainingSeconds <= 0) {
            int minutes = maxDuration / 60;
            ToastUtils.showToast(context, "录音时间不能超过" + minutes + "分钟", Toast.LENGTH_SHORT);
            return;
        }

        // Init the timer if needed
        if (timer == null) {
            timer = new RecordTimer();
            timer.start();
        }
        // 判断当前录制状态，如果是初始状态或者暂停，则开启录制。
        if (recordState == STATE_PAUSED || recordState == STATE_IDLE) {
            startRecording();
        } else {
            pauseRecording();
        }
    }

    /**
     * 录制暂停
     */
    private void pauseRecording() {

        // Idle means no recording has started, so there is no recorder to stop and no segment to
        // store.
        if (STATE_IDLE == recordState)
            return;

        recordState = STATE_PAUSED;
        recordButton.setImageLevel(0);
        playButton.setEnabled(true);
        statusText.setText("录音暂停");
        if (timer != null)
            timer.setPaused(true);

        recorder.stopRecording();
        // The segment path is stored only when the recorder reports an output file.
        File tempFile = recorder.getOutputFile();
        if (tempFile != null) {
            recordedFiles.add(tempFile.getPath());
        }

        titleBar.refresh();
    }

    /**
     * 开始录制
     */
    private void startRecording() {

        if (!recorder.isStorageMounted()) {
            Toast.makeText(context, "请插入SD card", Toast.LENGTH_LONG).show();
            return;
        }
        // 初始化输出文件,并开启录制
        boolean success = recorder.startTempRecording();
        if (success) {
            recordState = STATE_RECORDING;
            recordButton.setImageLevel(1);
            statusText.setText("正在录音");
            playButton.setEnabled(false);
            // The countdown resumes only after the recorder has started; on failure it stays
            // paused and a dialog points the user to the permission settings.
            timer.setPaused(false);
        } else {
            timer.setPaused(true);
            confirmDialog.showAlertWithButtons("提示", "开启录音失败，请到“系统设置”中检查录音权限是否开启。", "知道了",
                    null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
            Logger.errorTagged("", "开启录音失败");
        }
    }

    /**
     * 更新UI，在录音完成之后，或者没有录音的时候调用。
     */
    private void resetUi() {
        recordButton.setImageLevel(0);
        playButton.setImageLevel(0);
        recordButton.setEnabled(true);
        playButton.setEnabled(false);
        statusText.setText("准备录音");
        updateTimeDisplay(maxDuration);
    }

    /**
     * Formats seconds as hh:mm:ss with each part zero-padded to two digits; for example 3725 gives
     * h=1, m=2, s=5, so "01:02:05".
     */
    private void updateTimeDisplay(int remainingSecond) {
        int h = remainingSecond / 3600;
        int m = (remainingSecond % 3600) / 60;
        int s = remainingSecond % 60;

        final StringBuilder builder = new StringBuilder();
        if (h < 10)
            builder.append("0").append(h);
        else
            builder.append(h);

        if (m < 10)
            builder.append(":").append("0").append(m);
        else
            builder.append(":").append(m);

        if (s < 10)
            builder.append(":").append("0").append(s);
        else
            builder.append(":").append(s);

        timeText.setText(builder.toString());
    }

    /**
     * 上传进度回调。
     *
     * @param progress 上传进度
     * @param total    文件总大小。
     */
    @Override
    public void uploadProgress(long progress, long total) {
        String strProgress;
        // Shows a whole-number percentage; for example progress 512 of total 2048 gives 25, so
        // "上传中：25%". Progress equal to or above total shows the processing message instead.
        if (progress < total) {
            int p = (int) (((float) progress / (float) total) * 100);
            strProgress = "上传中：" + p + '%';
        } else {
            strProgress = "上传完成，处理中...";
        }
        progressDialog.setMessage(strProgress);
        Logger.infoTagged("CM_RecordingActivity", "uploadProgress（） " + strProgress + ",当前时间：" + System.currentTimeMillis());
    }

    /**
     * 任务执行完成，OnUi线程调用。
     *
     * @param taskCode      任务编号
     * @param responseValue 返回值
     */
    @Override
    public void OnResponseResults(int taskCode, Object responseValue) {
        // The task result is expected to be a Boolean, and the comparison with true unboxes it.
        Boolean result = (Boolean) responseValue;

        Logger.infoTagged("CM_RecordingActivity", "OnResponseResults()  文件上传完成.,当前时间：" + System.currentTimeMillis());

        progressDialog.dismiss2();
        if (result == true) {
            ToastUtils.showToast(context, "文件上传成功", Toast.LENGTH_SHORT);

            // The returned Recording points at the file merged by saveAndFinish.
            recording.setLocalpath(outputFile.getPath());

            recording.setDevice(1);

            Intent intent = new Intent();
            intent.putExtra("key_1", (Serializable) recording);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            confirmDialog.showAlert("提示", "录音上传失败，确定重新上传吗？", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            }, null);
        }
    }

}
