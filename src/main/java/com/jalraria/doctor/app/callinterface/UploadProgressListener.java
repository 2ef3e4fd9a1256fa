package com.jalraria.doctor.app.callinterface;

/**
 * 此接口用于文件或对象的上传进度
 */
public interface UploadProgressListener {
    
    /**
     * 文件或对象上传进度的回调方法
     *
     * @param progress     更新进度值
     * @param contentLength 文件总长度
     */
    void uploadProgress(long progress, long contentLength);
}
