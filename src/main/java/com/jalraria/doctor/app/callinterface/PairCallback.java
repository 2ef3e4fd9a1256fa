package com.jalraria.doctor.app.callinterface;

/**
 * 结果回调
 */
public interface PairCallback {

    /**
     *
     * @param t
     * @param u
     * @param tag
     */
    void onResult(Object t, Object u, int tag);
}
