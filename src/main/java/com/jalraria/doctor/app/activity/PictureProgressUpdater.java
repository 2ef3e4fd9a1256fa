/*
 * Runnable posted on the activity's main-thread handler that redraws the grid cell of the picture
 * whose upload progress changed.
 */
package com.jalraria.doctor.app.activity;

class PictureProgressUpdater implements Runnable {
    final PictureUploadListener listener;

    PictureProgressUpdater(PictureUploadListener l) {
        this.listener = l;
    }

    @Override
    public void run() {
        PictureUploadListener l = listener;
        listener.activity.adapter.updatePicture(l.activity.gridView, l.picture);
    }
}
