package com.jalraria.doctor.app.callinterface;

/**
 * 值回调
 */
public interface ValueCallback<T> {

    /**
     * 返回值的回调
     * @param t
     */
    void onValue(T t);
}
