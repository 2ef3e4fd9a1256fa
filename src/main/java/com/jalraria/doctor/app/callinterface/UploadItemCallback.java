package com.jalraria.doctor.app.callinterface;

import com.jalraria.doctor.app.sql.UploadItem;

/**
 * 此接口用于上传项回调
 *
 */
public interface UploadItemCallback {

    /**
     * 上传项回调方法
     *
     * @param item 上传项
     */
    void onUploadItem(UploadItem item);
}
