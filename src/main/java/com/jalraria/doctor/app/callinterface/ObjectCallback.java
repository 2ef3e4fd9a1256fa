package com.jalraria.doctor.app.callinterface;

/**
 * 对象回调接口
 */
public interface ObjectCallback {

    /**
     * 请求成功
     *
     * @param tag
     * @param what
     */
    void onSucceeded(Object tag, int what);

    /**
     * 请求失败
     *
     * @param tag
     * @param what
     */
    void onFailed(Object tag, int what);

    /**
     * 请求进度
     *
     * @param tag
     * @param what
     */
    void onProgress(Object tag, int what);
}
