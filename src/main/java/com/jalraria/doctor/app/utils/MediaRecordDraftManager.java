/*
 * Keeps one media prescription draft per patient as a JSON file in the drafts directory. A
 * SharedPreferences entry per patient holds the draft's file name, or "0" once the draft is
 * deleted. Drafts are serialized with one lazily created Gson, written on a new background thread,
 * and read back synchronously. showSaveDraftDialog is the usual entry point: its yes button saves
 * or overwrites the draft, its no button deletes it, and both close the activity. Because writes
 * and deletes run on their own threads, the activity may finish before the disk has changed.
 */
package com.jalraria.doctor.app.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;

import com.base.view.DialogHelper;
import com.jalraria.doctor.R;
import com.jalraria.doctor.app.bean.C1_MediaRecordBean;
import com.jalraria.doctor.app.dao.UserSession;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 媒体处方的草稿箱功能
 */
public class MediaRecordDraftManager {
    /**
     * One dialog per manager, created on first use and reused by later calls.
     */
    private DialogHelper dialog;
    private Gson gson = null;

    private Gson getGson(){
        if (gson == null){
            gson = new Gson();
        }
        return gson;
    }

    /**
     * 根据文件名查找保存的草稿信息，没找到返回null
     *
     * @param fileName
     */
    private C1_MediaRecordBean readRecord(final String fileName) {
        // The name is resolved against the drafts directory, the same place writeFile and
        // deleteDraft use.
        String dirTemp = CommonUtils.getDraftsDir() + File.separator + fileName;
        File file = new File(dirTemp);

        if(!file.exists()){//文件不存在
            return null;
        }

        try {
            InputStream instream = new FileInputStream(dirTemp);
            // The whole file is read into one buffer sized by available() and decoded with the
            // platform default charset, matching the getBytes() used when writing.
            byte[] buffer = new byte[instream.available()];
            instream.read(buffer);
            instream.close();
            String jsonInfo = new String(buffer);
            return getGson().fromJson(jsonInfo, C1_MediaRecordBean.class);
        } catch (IOException | JsonParseException e) {
            // Read and JSON errors are logged and end in the null result, the same as a missing
            // file.
            Logger.errorTagged("Record_DraftBox", "-----------getMediaRecord-----------e=" + e);
        }
        return null;
    }



    private void writeFile(final String jsonInfo, final String fileName) {
        // A null or empty name writes nothing and starts no thread.
        if (TextUtils.isEmpty(fileName)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                StringBuffer decriptinfo = new StringBuffer();
                FileOutputStream fos = null;
                try {
                    // Writes only while external storage is mounted; otherwise the draft is
                    // dropped without any notice to the caller.
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        String sdCardDir = CommonUtils.getDraftsDir();
                        File sdFile = new File(sdCardDir);
                        // Creates the drafts directory on the first save.
                        if (!sdFile.exists()) {
                            sdFile.mkdirs();
                        }

                        // FileOutputStream truncates an existing file, so saving under an old name
                        // replaces the previous draft completely.
                        fos = new FileOutputStream(sdCardDir + File.separator + fileName);
                        decriptinfo.append(jsonInfo);
                        fos.write(decriptinfo.toString().getBytes());
                        fos.close();
                        decriptinfo.setLength(0);
                    }

                } catch (Exception e) {
                    // 写入失败时忽略
                } finally {
                    try {
                        if (fos != null) {
                            fos.flush();
                            fos.close();
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * 保存媒体处方
     * @param fileName
     * @param record
     */
    public void saveRecord(String fileName, C1_MediaRecordBean record) {
        // Serializing happens on the caller's thread; only the file write is moved to the
        // background.
        String result = getGson().toJson(record);
        writeFile(result, fileName);
    }

    /**
     * 删除草稿
     * @param context
     * @param patId
     */
    public  void deleteDraft(final Context context, final String patId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Without a cache key for this patient, there is no stored file name to look up,
                // so nothing is deleted.
                String cacheKey = UserSession.getCacheKey(patId);
                if (TextUtils.isEmpty(cacheKey))
                    return;
                String oldFileName = SharedPrefUtils.getString(context,cacheKey,"");
                if (!TextUtils.isEmpty(oldFileName)){

                    String dirTemp = CommonUtils.getDraftsDir() + File.separator + oldFileName;
                    File file = new File(dirTemp);

                    if (file.exists()){
                        file.delete();
                    }
                    // The entry is set to "0" rather than removed. showSaveDraftDialog treats "0"
                    // like an empty value and starts a new file next time.
                    SharedPrefUtils.putValue(cacheKey,
                            "0", String.class);
                }
            }
        }).start();
    }


    /**
     * 显示保存草稿提示框
     * @param act
     */
    public void showSaveDraftDialog(final Activity act, final C1_MediaRecordBean bean, final String patid){
        if (TextUtils.isEmpty(patid))
            return;
        if (dialog == null){
            dialog = new DialogHelper(act);
        }
        // Closes any earlier prompt before the same dialog is shown again.
        dialog.dismiss2();
        if (dialog != null){
            dialog.showConfirm(act.getString(R.string.saveorclear), "保存草稿?", "是",
                    "否", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String cacheKey = UserSession.getCacheKey(patid);
                            if (!TextUtils.isEmpty(cacheKey)) {
                                String oldFileName = SharedPrefUtils.getString(act,cacheKey,"");
                                // No stored name, or "0" after a delete, means a new file named
                                // after the cache key, so key "k1" gives "k1.json", and that name
                                // is then stored under the key. Otherwise the file already named
                                // is overwritten in place.
                                if (TextUtils.isEmpty(oldFileName) || "0".equals(oldFileName)){
                                    saveRecord(cacheKey + ".json", bean);
                                    SharedPrefUtils.putValue(cacheKey,
                                            cacheKey + ".json", String.class);
                                }else{
                                    saveRecordToFile(oldFileName, bean);
                                }
                            }
                            dialog.dismiss2();
                            // The activity finishes at once, while the background write may still
                            // be running.
                            act.finish();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            deleteRecord(act, patid);
                            dialog.dismiss2();
                            act.finish();
                        }
                    });
        }
    }

    /**
     * 根据患者id加载草稿箱的媒体处方
     * @param context
     * @param patId
     */
    public  C1_MediaRecordBean loadRecord(final Context context,  final String patId){
        C1_MediaRecordBean bean = null;
        if (!TextUtils.isEmpty(patId)){
            // The stored file name is looked up with the patient id itself as the key. If the
            // value found is "0" after a delete, readRecord finds no such file and returns null.
            String oldFileName = SharedPrefUtils.getString(context,patId,"");
            if (!TextUtils.isEmpty(oldFileName)){
                bean = readRecord(oldFileName);
            }
        }
        return bean;
    }

    /**
     * 根据患者id删除草稿箱
     * @param context
     * @param patId
     */
    public void deleteRecord(final Context context, final String patId) {
        // Deletion runs on a background thread, so the file may still exist when this returns.
        deleteDraft(context,patId);
    }

    /**
     * 根据文件名更新草稿文件
     * @param oldFileName
     * @param record
     */
    public void saveRecordToFile(String oldFileName, C1_MediaRecordBean record) {
        String result = getGson().toJson(record);
        writeFile(result, oldFileName);
    }
}
