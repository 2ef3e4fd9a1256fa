/*
 * Progress listener passed to FileUploader.uploadPicture for one picture. Each call turns the byte
 * counts into a whole percentage stored on the picture, and a PictureProgressUpdater is posted
 * only when that percentage changes.
 */
package com.jalraria.doctor.app.activity;

import com.jalraria.doctor.app.bean.MyPicture;
import com.jalraria.doctor.app.callinterface.UploadProgressListener;
import com.jalraria.doctor.app.utils.Logger;

class PictureUploadListener implements UploadProgressListener {

    final M7_PicturesActivity activity;
    final MyPicture picture;

    PictureUploadListener(M7_PicturesActivity a, MyPicture p) {
        this.activity = a;
        this.picture = p;
    }

    @Override
    public void uploadProgress(long uploadTotal, long total) {
        Logger.debugTagged(activity.simpleName, "图片上传：" + uploadTotal + "  /  " + total);
        // For example, 512 of 2048 bytes gives 25, and any value above 100 is capped at 100.
        int progress = (int) ((uploadTotal * 100) / total);
        if (progress > 100) {
            progress = 100;
        }

        if (picture.getUploadProgress() == progress) {
            return;
        }

        picture.setUploadProgress(progress);
        Logger.infoTagged(activity.simpleName, "图片上传：" + progress + "% ");
        activity.mainHandler.post(new PictureProgressUpdater(this));
    }
}
