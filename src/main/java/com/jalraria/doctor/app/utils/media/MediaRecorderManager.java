/*
 * Records microphone audio into AMR-NB files and manages them afterwards. startRecording2 and
 * startTempRecording build a file inside the current record directory and pass it to
 * startRecordingToFile, which configures and starts the shared MediaRecorder; stopRecording stops
 * and discards it. mergeAudioFiles joins several AMR recordings into one file, and the delete
 * helpers remove the current output or a list of paths.
 */
package com.jalraria.doctor.app.utils.media;

import android.media.MediaRecorder;
import android.os.Environment;
import android.text.TextUtils;

import com.jalraria.doctor.app.callinterface.EmptyMarker;
import com.jalraria.doctor.app.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 声音录制
 */

public class MediaRecorderManager {

  private final String tag = MediaRecorderManager.class.getSimpleName();
  /**
   * Null after stopRecording; startRecordingToFile then creates a new one, otherwise it resets
   * this one to idle before reconfiguring it.
   */
  private MediaRecorder recorder;
  // 文件存放的目录
  private File recordDir;
  // 录音的输出文件
  private File outputFile;
  // 文件存储位置是否可用
  private boolean storageMounted;
  // 文件命名后缀名
  private final String fileSuffix = ".amr";

  private EmptyMarker callback;

  /**
   * With no directory, recordDir stays null and startTempRecording returns false until
   * startRecording2 supplies one.
   */
  public MediaRecorderManager() {
    this(null, null);
  }

  public MediaRecorderManager(String recordDirPath, EmptyMarker callback) {
    this.callback = callback;
    recorder = new MediaRecorder();
    storageMounted = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    if (storageMounted && !TextUtils.isEmpty(recordDirPath)) {
      recordDir = new File(recordDirPath);
      if (!recordDir.exists()) {
        boolean mkdirs = recordDir.mkdirs();
        Logger.infoTagged(tag, "MediaRecorderManager(),创建录音文件目录，" + mkdirs);
      }
    }
  }

  public boolean deleteOutputFile() {
    if (outputFile != null) {
      if (outputFile.exists()) {
        return outputFile.delete();
      }
    }
    return false;
  }

  /**
   * Returns the number actually deleted: a missing or undeletable path is logged with its index
   * and skipped, so three paths with one missing give 2.
   */
  public int deleteFiles(List<String> filePaths) {
    int deletedCount = 0;
    int outfilesize = filePaths.size();
    for (int i = 0; i < outfilesize; i++) {
      File file = new File(filePaths.get(i));
      if (file.exists()) {
        if (file.delete()) {
          deletedCount++;
        } else {
          Logger.warnTagged(tag, "文件" + i + "删除失败," + file.getName());
        }
      } else {
        Logger.warnTagged(tag, "文件" + i + "不存在," + file.getName());
      }
    }

    return deletedCount;
  }

  public File getOutputFile() {
    return outputFile;
  }

  /**
   * 获取录音的振幅
   */
  public int getMaxAmplitude() {
    // Returns 0 once stopRecording has dropped the recorder, or when the recorder call throws.
    try {
      return recorder != null ? recorder.getMaxAmplitude() : 0;
    } catch (Exception e) {
      Logger.error(e.toString());
      return 0;
    }
  }

  public boolean isStorageMounted() {
    return storageMounted;
  }

  private String timestamp() {
    return new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date(System.currentTimeMillis()));
  }

  /**
   * The timestamp has second resolution, so two merges into one directory within the same second
   * target the same file, and the later one truncates the earlier.
   */
  public File mergeRecordings(List<String> fileSet, String recordPath) {
    return mergeAudioFiles(fileSet, recordPath, "录音_" + timestamp() + fileSuffix);
  }

  public File mergeAudioFiles(List<String> wavaFileList, String path, String outfile) {
    // 创建合并后的音频文件
    File file = new File(path);
    if (!file.exists()) {
      if (!file.mkdirs()) {
        Logger.infoTagged(tag, "创建合并文件的目录失败");
        return null;
      }
    }

    File combineFile = new File(file, outfile);
    if (!combineFile.exists()) {
      try {
        if (!combineFile.createNewFile()) {
          Logger.errorTagged(tag, "创建录音文件失败");
          return null;
        }
      } catch (IOException ex) {
        ex.printStackTrace();
        return null;
      }
    }

    FileOutputStream fos = null;
    try {
      fos = new FileOutputStream(combineFile);
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    }
    if (fos == null) {
      return null;
    }

    int outfilesize = wavaFileList.size();
    Logger.infoTagged(tag, "合并文件数量：" + outfilesize);
    FileInputStream fis;
    int bytes_read;
    for (int i = 0; i < wavaFileList.size(); i++) {
      fis = null;
      try {
        file = new File(wavaFileList.get(i));
        fis = new FileInputStream(file);
        // read on a zero-length buffer returns 0 rather than -1, so without the size check below
        // the loop would never end; the buffer size only affects how many reads the loop needs.
        int outfilelen = fis.available();
        byte[] buffer = new byte[outfilelen];
        if (outfilelen > 0) {
          // Only the first file keeps its 6-byte AMR header, so the merged result has a single
          // header.
          if (i == 0) {
            while ((bytes_read = fis.read(buffer)) != -1) {
              fos.write(buffer, 0, bytes_read);
            }
          } else {
            // 后续文件跳过6字节的文件头
            int skip = 6;
            // skip carries across reads so exactly 6 bytes are dropped: a first read of 4 bytes
            // writes nothing and leaves skip at 2, while one of 100 bytes writes 94 and leaves 0.
            while ((bytes_read = fis.read(buffer)) != -1) {
              int off = Math.min(skip, bytes_read);
              fos.write(buffer, off, bytes_read - off);
              skip -= off;
            }
          }
          fos.flush();
        }
      } catch (IOException e) {
        e.printStackTrace();
      } finally {
        try {
          if (fis != null) {
            fis.close();
          }
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }

    Logger.infoTagged(tag, "合并后文件大小：" + combineFile.length());

    try {
      fos.close();
    } catch (IOException e) {
      e.printStackTrace();
    }
    return combineFile;
  }

  ////////////////////////////the following is for media record////////////////////////////////////
  public boolean startRecordingToFile(File outputFile) {
    // Stored before setup, so getOutputFile and deleteOutputFile see this file even when starting
    // fails.
    this.outputFile = outputFile;

    if (recorder == null) {
      recorder = new MediaRecorder();
    } else {
      recorder.reset();
    }
    boolean result = true;
    try {
      // MediaRecorder requires this order: source, format, encoder, output path, prepare, then
      // start; any exception in these steps makes the method return false.
      recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
      recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
      recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
      recorder.setOutputFile(outputFile.getAbsolutePath());
      Logger.debugTagged(tag, "录音文件保存在这里：" + outputFile.getAbsolutePath());
      recorder.prepare();
      recorder.start();
    } catch (Exception e) {
      result = false;
      e.printStackTrace();
    }
    return result;
  }

  public boolean startTempRecording() {
    return startRecording2(null, "temp_" + timestamp() + fileSuffix);
  }

  /**
   * 创建录音文件并录音
   *
   * @param fileName 录音文件的名字
   */
  public boolean startRecording2(String tempFileDirPath, String fileName) {
    // A non-empty directory replaces recordDir for later calls too, so startTempRecording, which
    // passes null, reuses it.
    if (storageMounted && !TextUtils.isEmpty(tempFileDirPath)) {
      recordDir = new File(tempFileDirPath);
      if (!recordDir.exists()) {
        boolean mkdirs = recordDir.mkdirs();
        Logger.infoTagged(tag, "MediaRecorderManager(),创建录音文件目录，" + mkdirs);
      }
    }
    if (recordDir == null) {
      Logger.errorTagged(tag, "startRecording(),录音文件目录为空!");
      return false;
    }
    outputFile = new File(recordDir, fileName);

    return startRecordingToFile(outputFile);
  }

  public void stopRecording() {

    if (recorder != null) {
      try {
        // stop throws when no valid audio was captured, for example right after start; the
        // recorder is released either way and set to null, so the next start builds a new one.
        recorder.stop();
        recorder.release();
      } catch (Exception e) {
        e.printStackTrace();
        recorder.release();
        recorder = null;
      }
      recorder = null;
    }
  }
}
