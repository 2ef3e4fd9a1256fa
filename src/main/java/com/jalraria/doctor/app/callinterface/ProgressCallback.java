package com.jalraria.doctor.app.callinterface;

/**
 * 进度监听
 */
public interface ProgressCallback {

    /**
     * 缩放改变
     *
     * @param resultPath
     * @param scale
     */
     void onScaleChanged(String resultPath, float scale);

    /**
     * 开始
     */
    void onStart2();


    /**
     * 完成
     *
     * @param resultPath
     * @param scale
     */
    void onComplete(String resultPath, String scale);

    /**
     * 取消
     */
    void onCancel();
}
