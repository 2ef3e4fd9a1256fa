package com.jalraria.doctor.app.callinterface;

import android.view.View;

/**
 * view事件回调接口
 */
public interface ViewActionCallback {

    /**
     * view事件回调方法
     * @param tag
     * @param view
     * @param position
     * @param action
     */
    void onViewAction(Object tag, View view, int position, int action);
}
